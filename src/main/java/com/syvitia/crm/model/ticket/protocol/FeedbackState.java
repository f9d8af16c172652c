/*
 * Lowercase string values for the four feedback states.
 */
package com.syvitia.crm.model.ticket.protocol;

/**
 * 反馈状态
 */
public interface FeedbackState {
    String UNSOLVED = "unsolved";
    String USEFUL="useful";
    String USELESS="useless";
    String SOLVED = "solved";
}
