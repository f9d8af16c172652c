/*
 * SUPPORT is the only kind, so every listener and state is kept under it.
 */
package com.syvitia.crm.ext.message;

/**
 * Kinds of support messages that IGGMessageManager keeps listeners and states for.
 */
public enum MessageType {
    SUPPORT
}
