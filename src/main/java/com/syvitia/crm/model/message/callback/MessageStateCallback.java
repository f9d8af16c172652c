/*
 * Callback of the ping request; onResult may pass a null state, so implementations must check it
 * before calling getSupport.
 */
package com.syvitia.crm.model.message.callback;

import com.syvitia.crm.model.message.bean.State;

/**
 * The tickets' state from /v1/ping (null when the server refused), or the failure.
 */
public interface MessageStateCallback {
    void onResult(State state);

    void onError(Exception exception);
}
