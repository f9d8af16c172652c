/*
 * Thin wrappers over the basic encoder and decoder of java.util.Base64; decode throws
 * IllegalArgumentException on invalid input.
 */
package com.syvitia.util;

/**
 * Standard Base64 (RFC 4648) without line breaks.
 */
public class Base64 {

    public static byte[] encode(byte[] data) {
        return java.util.Base64.getEncoder().encode(data);
    }

    public static byte[] decode(byte[] data) {
        return java.util.Base64.getDecoder().decode(data);
    }
}
