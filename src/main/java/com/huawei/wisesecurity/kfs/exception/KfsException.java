/*
 * Checked base exception, built from a message alone, that ParamException extends.
 */
package com.huawei.wisesecurity.kfs.exception;

/**
 * Kfs Exception
 */
public class KfsException extends Exception {
    public KfsException(String message) {
        super(message);
    }
}
