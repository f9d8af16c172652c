/*
 * Receives requestState's outcome: an authorization state and any request error.
 */
package com.syvitia.sdk.realname;

import com.syvitia.sdk.error.IGGError;

public interface AuthStateListener {

	public void onResponse(State authState, IGGError error);
}
