/*
 * Plain fields mapped by Gson; the nested config carries the delay until the next message check.
 */
package com.syvitia.android.core.model;

/** The community login, kept in the preferences as JSON. expireAt is in milliseconds. */
public class LoginModel {
    public String uin;
    public String gameId;
    public String accessToken;
    public String headImgUrl;
    public long expireAt;
    public String bindUin;
    public ConfigModel config;
}
