/*
 * Carries the credentials and options of one login request as a mutable bean. The constructor
 * starts most string fields at the empty string and keepTime at 2592000. It leaves authCode, the
 * two bind-check fields, platformSecret and verificationCode null, and flag and loginType at 0.
 * Only setDeviceType turns null into an empty string; every other setter stores its argument as
 * given, so null can reappear in fields the constructor emptied.
 */
package com.syvitia.sdk.bean;

public class IGGLoginInfo {
    private String accessKey;
    private String authCode;
    private String checkAllBindType;
    private String checkBindType;
    private String deviceType;
    /**
     * Not set by the constructor, so it is 0 until setFlag runs.
     */
    private int flag;
    private String gameId;
    private String googlePlusToken;
    private String guest;
    /**
     * Defaults to 2592000 in the constructor; the setter takes any int, including zero or negative
     * values, without a range check.
     */
    private int keepTime;
    private String key;
    private int loginType;
    private String name;
    private String pass;
    private String platformId;
    private String platformSecret;
    private String rdAccessKey;
    private String signedKey;
    private String type;
    private String verificationCode;

    /**
     * These defaults let callers read most string fields without null checks until a setter
     * overwrites them; fields not listed here keep Java's defaults of null or 0.
     */
    public IGGLoginInfo() {
        this.guest = "";
        this.key = "";
        this.deviceType = "";
        this.keepTime = 2592000;
        this.name = "";
        this.pass = "";
        this.gameId = "";
        this.googlePlusToken = "";
        this.rdAccessKey = "";
        this.accessKey = "";
        this.platformId = "";
        this.type = "";
        this.signedKey = "";
    }

    public String getAccessKey() {
        return this.accessKey;
    }

    public String getAuthCode() {
        return this.authCode;
    }

    public String getCheckAllBindType() {
        return this.checkAllBindType;
    }

    public String getCheckBindType() {
        return this.checkBindType;
    }

    public String getDeviceType() {
        return this.deviceType;
    }

    public int getFlag() {
        return this.flag;
    }

    public String getGameId() {
        return this.gameId;
    }

    public String getGooglePlusToken() {
        return this.googlePlusToken;
    }

    public String getGuest() {
        return this.guest;
    }

    public int getKeepTime() {
        return this.keepTime;
    }

    public String getKey() {
        return this.key;
    }

    public int getLoginType() {
        return this.loginType;
    }

    public String getName() {
        return this.name;
    }

    public String getPass() {
        return this.pass;
    }

    public String getPlatformId() {
        return this.platformId;
    }

    public String getPlatformSecret() {
        return this.platformSecret;
    }

    public String getRdAccessKey() {
        return this.rdAccessKey;
    }

    public String getSignedKey() {
        return this.signedKey;
    }

    public String getType() {
        return this.type;
    }

    public String getVerificationCode() {
        return this.verificationCode;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setCheckAllBindType(String checkAllBindType) {
        this.checkAllBindType = checkAllBindType;
    }

    public void setCheckBindType(String checkBindType) {
        this.checkBindType = checkBindType;
    }

    /**
     * Normalises null to the empty string so deviceType keeps the non-null guarantee the
     * constructor set up; no other setter here does this.
     */
    public void setDeviceType(String deviceType) {
        if (deviceType == null) {
            deviceType = "";
        }
        this.deviceType = deviceType;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGooglePlusToken(String googlePlusToken) {
        this.googlePlusToken = googlePlusToken;
    }

    public void setGuest(String guest) {
        this.guest = guest;
    }

    public void setKeepTime(int keepTime) {
        this.keepTime = keepTime;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Unboxes the Integer, so passing null throws NullPointerException here rather than storing a
     * value.
     */
    public void setLoginType(Integer loginType) {
        this.loginType = loginType.intValue();
    }

    /**
     * Differs from setLoginType only in the lowercase t and the primitive parameter, so it cannot
     * receive null; both write the same field.
     */
    public void setLogintype(int loginType) {
        this.loginType = loginType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    /**
     * The parameter name differs from the field, but the value goes into platformSecret, which
     * starts null.
     */
    public void setPlatformSecret(String secret) {
        this.platformSecret = secret;
    }

    public void setRdAccessKey(String rdAccessKey) {
        this.rdAccessKey = rdAccessKey;
    }

    public void setSignedKey(String signedKey) {
        this.signedKey = signedKey;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Writes verificationCode, which, like authCode, has no constructor default and starts null.
     */
    public void setVerificationCode(String code) {
        this.verificationCode = code;
    }
}
