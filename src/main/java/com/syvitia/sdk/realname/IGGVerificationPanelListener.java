/*
 * One callback with no argument; it carries no verification result.
 */
package com.syvitia.sdk.realname;

/**
 * Told when the real-name verification panel is closed.
 */
public interface IGGVerificationPanelListener {
    void onClose();
}
