/*
 * Delivers the server's reply as text, or the exception that stopped the request.
 */
package com.syvitia.crm.model;

/**
 * The support server's answer as text, or the failure that stopped the request.
 */
public interface ResponseCallback {
    void onSuccess(String response);

    void onError(Exception e);
}
