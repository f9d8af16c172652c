/*
 * Stand-in for Google Play services (a device service, not rebuilt): the result code of its
 * availability check.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
