/*
 * Adds no behaviour of its own: the inherited class supplies readString, so the context and store
 * name go straight to its constructor.
 */
package com.garbelix.util;

import android.content.Context;

/**
 * The SDK's local storage (com.syvitia.util.LocalStorage) as an IPersistence.
 */
public class LocalStorage extends com.syvitia.util.LocalStorage implements IPersistence {

    public LocalStorage(Context context, String name) {
        super(context, name);
    }
}
