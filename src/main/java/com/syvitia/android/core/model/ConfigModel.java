/*
 * Gson fills this public field, so its name must match the JSON key.
 */
package com.syvitia.android.core.model;

/** Settings the community API hands out: seconds until the next new-message check. */
public class ConfigModel {
    public int nextReqTime;
}
