/*
 * Supplies cryptographic keys named by a string alias, using the Android Keystore when it can and
 * otherwise building a key straight from the alias bytes. It also reads persisted strings as
 * bytes. getKey sends every failure to lowKey: a keystore that will not open, a failed lookup and
 * a failed key generation all end there. getV creates its LocalStorage lazily from the application
 * object held by GPCBaseApplication.
 */
package com.garbelix.util;

import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.garbelix.util.backgroundcheck.GPCBaseApplication;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;

import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

public final class ObscureUtils {

    /**
     * Reassigned and reloaded on every getKey call, so it always holds the most recently opened
     * keystore.
     */
    private static KeyStore sKs;

    /**
     * Created on the first getV call and reused afterwards; nothing else in this class sets it.
     */
    private static IPersistence persistence;

    private static final String TAG = "ObscureUtils";

    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";

    public static Key getKey(String key) {
        Key rt = null;
        final int ver = Build.VERSION.SDK_INT;

        try {
            // load(null) is the usual way to open the Android Keystore, which takes no stream or
            // password; if the provider cannot be opened, the key is derived from the alias
            // instead.
            sKs = KeyStore.getInstance(ANDROID_KEY_STORE);
            sKs.load(null);
        } catch (Exception e) {
            rt = lowKey(key);
            return rt;
        }

        try {
            // API 23 and up gets a 128-bit AES key for CBC with PKCS7 padding. Older versions get
            // an RSA pair, and only its public half is returned. A key is generated only if none
            // exists under the alias yet; otherwise the stored one is returned.
            if (sKs.containsAlias(key)) {
                Certificate cert = sKs.getCertificate(key);
                // RSA pairs from older devices carry a certificate, so they yield the public key;
                // AES secret entries have none, so getCertificate gives null and the key is read
                // with getKey and no password.
                rt = cert != null ? cert.getPublicKey() : sKs.getKey(key, null);
                return rt;
            }
            if (ver >= 23) {
                KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
                // Disabling randomized-encryption enforcement lets callers pass their own IV for
                // CBC encryption instead of requiring the keystore to generate a fresh one.
                KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(key, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setCertificateSubject(new X500Principal("CN=" + key))
                        .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setKeySize(128)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .setRandomizedEncryptionRequired(false)
                        .build();
                keyGenerator.init(spec);
                rt = keyGenerator.generateKey();
            } else {
                KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", ANDROID_KEY_STORE);
                // The pre-23 spec builder needs a Context, taken from the application object.
                KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(GPCBaseApplication.getBaseApplication())
                        .setAlias(key)
                        .setSubject(new X500Principal("CN=" + key + " ,O=Android Authority"))
                        .setSerialNumber(BigInteger.valueOf(1337))
                        .build();
                kpg.initialize(spec);

                KeyPair kp = kpg.generateKeyPair();

                rt = kp.getPublic();
            }
        } catch (Exception e) {
            // Logged, then the caller still receives a usable key, derived from the alias, though
            // it is not stored in the keystore.
            LogUtils.e(TAG, "", e);
            rt = lowKey(key);
        }
        return rt;
    }

    public static byte[] getV(String key) {
        if (persistence == null) {
            persistence = new LocalStorage(GPCBaseApplication.getBaseApplication(), "obscure_file");
        }
        byte[] bytes = null;
        try {
            // The stored string under this key is read from the "obscure_file" storage, passing
            // the key as both arguments, and returned as UTF-8 bytes.
            String persist = persistence.readString(key, key);
            bytes = persist.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(TAG, "", e);
        }
        return bytes;
    }

    public static Key lowKey(String key) {
        SecretKeySpec secretKeySpec = null;
        try {
            // The alias's UTF-8 bytes are the raw key material, e.g. a 16-character ASCII alias
            // gives 16 bytes, a 128-bit AES key; the result is null only if UTF-8 encoding were
            // unsupported.
            secretKeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return secretKeySpec;
    }
}
