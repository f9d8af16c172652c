/*
 * A mutable holder whose four strings start null and are set one at a time; only the message text
 * can be read back.
 */
package com.syvitia.sdk.bean;

/**
 * A push message as IGGNotificationMessageCenter hands it on.
 */
public class IGGPushCommonMessageInfo {
    private String message;
    private String mqId;
    private String display;
    /**
     * The state is kept as the string given, with no check against a fixed set of values.
     */
    private String messageState;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMqId(String mqId) {
        this.mqId = mqId;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public void setMessageState(String messageState) {
        this.messageState = messageState;
    }
}
