/*
 * Public fields mapped by Gson, so their names must match the answer's JSON keys.
 */
package com.syvitia.android.core.model;

/** The answer of the new-message check: the player's latest mention and the next check's delay. */
public class NewMessageModel {
    public int maxMentionSeq;
    public int nextReqTime;
}
