/*
 * Mapped by Gson: the config with the next check's delay, and a head image.
 */
package com.syvitia.android.core.model;

/** The answer of the token check. */
public class TokenModel {
    public ConfigModel config;
    public String headImg;
}
