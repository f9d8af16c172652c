/*
 * A read-only text lookup by key that falls back to the default the caller passes in.
 */
package com.garbelix.util;

/**
 * A store of texts by key.
 */
public interface IPersistence {
    String readString(String key, String defaultValue);
}
