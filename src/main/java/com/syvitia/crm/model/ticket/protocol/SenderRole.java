/*
 * Two string values that tell whether a message came from the user or from cs.
 */
package com.syvitia.crm.model.ticket.protocol;

/**
 * 消息发送者类型
 */
public interface SenderRole {

    String USER = "user";
    String CS = "cs";
}
