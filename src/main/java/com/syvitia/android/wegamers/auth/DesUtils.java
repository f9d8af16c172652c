/*
 * Encrypts text with DES under a key given once and writes the cipher bytes as lowercase hex. The
 * constructor sets up one cipher, and every encrypt call reuses it.
 */
package com.syvitia.android.wegamers.auth;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with the key shared with the WeGamers app; the cipher text is written as
 * hex, so that it can stand in a URI.
 */
public class DesUtils {
    private final Cipher encryptCipher;

    public DesUtils(String key) throws Exception {
        DESKeySpec spec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
        encryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        encryptCipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(spec));
    }

    public String encrypt(String text) throws Exception {
        // PKCS5 pads to whole 8-byte blocks: 5 bytes of text give 8 cipher bytes, or 16 hex
        // characters.
        byte[] bytes = encryptCipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking turns a negative byte into 0 to 255, so -1 becomes "ff".
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
