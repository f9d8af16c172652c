/*
 * A plain holder whose fields are filled one by one.
 */
package com.syvitia.clashoflords2;

/**
 * One reminder line: when to show it (seconds since the epoch) and its text.
 */
public class PushData {
    public int iPushTime;
    public String sPushTxt;
}
