package com.google.android.gms.common;

/**
 * Stand-in for Play services' exception: Play services is missing on the device.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
}
