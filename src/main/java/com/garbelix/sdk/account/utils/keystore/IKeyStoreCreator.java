/*
 * Keys are fetched by alias from a store that must be opened with init before getKey is called,
 * and either call may throw.
 */
package com.garbelix.sdk.account.utils.keystore;

import android.content.Context;

import java.security.Key;

/**
 * Makes or finds the key stored under an alias in a key store; init() opens the store first.
 */
public interface IKeyStoreCreator {
    Key getKey(Context context, String alias) throws Exception;

    void init() throws Exception;
}
