/*
 * Stand-in for Play services' connection result codes (not rebuilt): the one code callers compare.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
