/*
 * Holds the event-name strings that TapEventReporter sends for each tracked tap.
 */
package com.syvitia.crm.ext.analytics;

public interface TapEvents {
    String TAP_HELP = "tap.help";
    String TAP_CONTACT_US = "tap.contact_us";
    String TAP_NEW_TICKET = "tap.new_ticket";
}
