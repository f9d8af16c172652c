/*
 * Plain holder pairing a c instance with a boolean flag and a byte payload.
 */
package com.igexin.push.f.a;

class d {
    final c cO;
    boolean a;
    byte[] b;

    public d(c session, boolean compressed, byte[] payload) {
        this.cO = session;
        this.a = compressed;
        this.b = payload;
    }
}
