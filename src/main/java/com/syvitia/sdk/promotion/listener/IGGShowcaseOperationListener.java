/*
 * Carries no showcase back, only the outcome code and its message.
 */
package com.syvitia.sdk.promotion.listener;

/**
 * Told the result of dismissing a showcase: code "0", or an error code and its message.
 */
public interface IGGShowcaseOperationListener {
    void onFinished(String code, String msg);
}
