/*
 * Bindable platforms; the order of the constants fixes their ordinals.
 */
package com.syvitia.sdk.account;

/** The third-party accounts an IGG account can be bound to. */
public enum IGGAccountBindType {
    GOOGLE_PLAY, FACEBOOK, TWITTER, INSTAGRAM
}
