/*
 * Supplies an AES key from the Android Keystore under a given alias, returning the stored key when
 * the alias exists and otherwise generating a new 128-bit key for CBC with PKCS7 padding. init
 * must run before getKey, because getKey reads the keystore that init loads.
 */
package com.garbelix.sdk.account.utils.keystore;

import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;

import java.security.Key;
import java.security.KeyStore;

import javax.crypto.KeyGenerator;
import javax.security.auth.x500.X500Principal;

public class KeyStoreCreatorMarsImpl implements IKeyStoreCreator {

    /**
     * Null until init runs.
     */
    protected KeyStore mKeyStore;

    @Override
    public Key getKey(Context context, String alias) throws Exception {
        if (TextUtils.isEmpty(alias)) {
            return null;
        }

        // Reusing the stored entry means repeated calls with one alias yield the same key.
        if (mKeyStore.containsAlias(alias)) {
            return mKeyStore.getKey(alias, null);
        }

        // Create new key if needed
        KeyGenerator keyGenerator = null;
        KeyGenParameterSpec keySpec = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            // Randomized encryption is turned off so callers may supply their own IV.
            keySpec = new KeyGenParameterSpec.Builder(alias,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setCertificateSubject(new X500Principal("CN=gpc"))
                    .setDigests(KeyProperties.DIGEST_SHA256,
                            KeyProperties.DIGEST_SHA512)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setKeySize(128)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .setRandomizedEncryptionRequired(false)
                    .build();
        }

        keyGenerator.init(keySpec);
        // With the AndroidKeyStore provider the key is stored under the alias, so the next call
        // finds it through containsAlias.
        return keyGenerator.generateKey();
    }

    @Override
    public void init() throws Exception {
        mKeyStore = KeyStore.getInstance("AndroidKeyStore");
        // The AndroidKeyStore is loaded with a null parameter because it reads no stream.
        mKeyStore.load(null);
    }
}
