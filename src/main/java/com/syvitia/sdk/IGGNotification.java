/*
 * Immutable event: the constructor sets name and source once, and only the name is exposed.
 */
package com.syvitia.sdk;

/**
 * A named event posted through IGGNotificationCenter, with the object that posted it.
 */
public class IGGNotification {
    private final String name;
    private final Object source;

    public IGGNotification(String name, Object source) {
        this.name = name;
        this.source = source;
    }

    public String getName() {
        return name;
    }
}
