/*
 * Checked KfsException subtype, so catching KfsException also catches it.
 */
package com.huawei.wisesecurity.kfs.exception;

/**
 * Parameter Exception
 */
public class ParamException extends KfsException {
    public ParamException(String message) {
        super(message);
    }
}
