/*
 * Plain holder for a verification state and a minor flag, filled in through its setters.
 */
package com.syvitia.sdk.realname.bean;

/**
 * 实名认证结果类型定义
 */
public class IGGRealNameVerificationResult {
    private IGGRealNameVerificationState state;

    private boolean isMinor;

    public IGGRealNameVerificationState getState() {
        return this.state;
    }

    /**
     * 返回是否未成年
     */
    public boolean isMinor() {
        return isMinor;
    }

    public void setMinor(boolean minor) {
        isMinor = minor;
    }

    public void setState(IGGRealNameVerificationState state) {
        this.state = state;
    }

    @Override
    public String toString() {
        // Appends both fields, plus a closing parenthesis, after Object's default class-and-hash
        // text.
        return super.toString() + "state:" + state + "," + "isMinor:" + isMinor + ")";
    }
}
