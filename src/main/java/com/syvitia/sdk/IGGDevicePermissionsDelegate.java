package com.syvitia.sdk;

/**
 * The game's handler of device permission requests; IGGSDK only keeps it.
 */
public interface IGGDevicePermissionsDelegate {
}
