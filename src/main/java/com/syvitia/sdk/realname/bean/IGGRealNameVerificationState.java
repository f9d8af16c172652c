package com.syvitia.sdk.realname.bean;

/**
 * The player's real-name state, as the verification server's "state" names it.
 */
public enum IGGRealNameVerificationState {
    /** No real name given yet. */
    UNVERIFIED,
    /** The real name was accepted. */
    VERIFIED
}
