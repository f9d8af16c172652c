/*
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt): the error of a Graph reply.
 */
package com.facebook;

public final class FacebookRequestError {
    private final int status;
    private final String message;

    FacebookRequestError(int status, String message) {
        this.status = status;
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "{HttpStatus: " + status + ", errorMessage: " + message + "}";
    }
}
