/*
 * Generic envelope each web-service call returns: a success flag, the payload, and error, warning
 * and message lists that Gson fills, so lists absent from the JSON stay null rather than empty.
 */
package com.bravevo.ecom.db.model.responses;

import java.util.List;

public class RestResult<T> {
    private boolean success;
    private T data;
    private List<String> errors;
    private List<String> warnings;
    private List<String> messages;

    /**
     * Sets only data; success keeps its default false and all three lists stay null.
     */
    public static <T> RestResult<T> restResultFail(T data) {
        RestResult<T> result = new RestResult<>();
        result.data = data;
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }

    public List<String> getErrors() {
        return errors;
    }

    public void setErrors(List<String> errors) {
        this.errors = errors;
    }

    public List<String> getWarnings() {
        return warnings;
    }

    public List<String> getMessages() {
        return messages;
    }
}
