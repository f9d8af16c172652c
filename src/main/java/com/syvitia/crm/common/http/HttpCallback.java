/*
 * Delivers one of two outcomes: the raw body bytes, or an exception.
 */
package com.syvitia.crm.common.http;

/**
 * HttpClient2's answer: the response body, or the failure (any HTTP status of 400 or more).
 */
public interface HttpCallback {
    void onSuccess(byte[] result);

    void onError(Exception e);
}
