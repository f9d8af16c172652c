/*
 * Wraps any payload type T together with a status and an error.
 */
package com.syvitia.crm.model.bean;

/**
 * The support server's envelope: {"status":200,"data":...,"error":{"code":0,"message":""}}.
 */
public class ResultData<T> {
    private int status;
    private T data;
    /**
     * May be null when the reply has no error object.
     */
    private ErrorInfo error;

    public int getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }

    public ErrorInfo getError() {
        return error;
    }

    public static class ErrorInfo {
        private int code;
        private String message;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
