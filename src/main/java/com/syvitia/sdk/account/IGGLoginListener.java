/*
 * Two callbacks: one for the end of every login attempt, and one for a restored session that the
 * server later rejects, which receives the rejected session.
 */
package com.syvitia.sdk.account;

import com.syvitia.sdk.error.IGGException;

/** Told how a login ended: the exception (none on success) and the session it made. */
public interface IGGLoginListener {
    void onLoginFinished(IGGException exception, IGGAccountSession session);

    /** The restored session is no longer taken by the server; the player must sign in again. */
    void onLocalSessionExpired(boolean expired, IGGAccountSession session);
}
