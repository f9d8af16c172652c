package com.google.android.gms.common;

/**
 * Stand-in for Play services' exception: Play services needs an update or repair by the user.
 */
public class GooglePlayServicesRepairableException extends Exception {
}
