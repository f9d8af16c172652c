/*
 * Receives an event report's outcome: an error with its cause, or success.
 */
package com.syvitia.crm.model.appevent.callback;

public interface AppEventCallback {
    void onError(Exception exception);

    void onSuccess();
}
