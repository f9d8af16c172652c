/*
 * Holds the SDK's enumerations as nested enums with no fields or methods, so each value is known
 * only by its name and ordinal.
 */
package com.syvitia.sdk;

/**
 * The SDK's enumerations.
 */
public class IGGSDKConstant {

    /** Data centres: the main one (SND) and the regional ones. */
    public enum IGGIDC {
        SND, TW, SG, EU
    }

    /** The family of hosts that serves the game. */
    public enum IGGFamily {
        IGG, FP
    }

    /** How the device register id is made; see IGGSDK.setGameId. */
    public enum DeviceIdStrategy {
        STANDARD, LEGACY
    }

    /**
     * Format in which an app config's content arrives.
     */
    public enum IGGAppConfigContentFormat {
        XML, JSON
    }

    /** Where the config server took an app config from (the X-IGG header's source code). */
    public enum IGGAppSource {
        REMOTE, LOCAL, RESCUE
    }

    /** The config CDN's primary (static) and standby (dynamic) addresses. */
    public enum CDNType {
        STATIC_ADDRESS, DYNAMIC_ADDRESS
    }

    public enum PayDNS {
        PAY_APP_IGG, PAY_SKYUNION
    }

    /**
     * IGGAccountSession saves the chosen constant with name() and restores it with valueOf, so
     * renaming a constant breaks restoring sessions that are already stored.
     */
    public enum IGGLoginType {
        IGG, GUEST, FACEBOOK, GOOGLE_PLAY, WECHAT, AMAZON, VK, TWITTER, LINE, INSTAGRAM, PHONE_NO
    }

    /**
     * Only one payment type is defined.
     */
    public enum PaymentType {
        GOOGLE_PLAY
    }

    /** Whom a push message is for: the customer-support module or the SDK. */
    public enum PushMessageBusinessType {
        CRM, SDK
    }

    public enum orderType {
        NORMAL, FRAUD_REPAY
    }
}
