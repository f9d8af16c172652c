/*
 * Wraps a single server id string, fixed when constructed and never changed.
 */
package com.syvitia.sdk.bean;

/**
 * The game server the player is on.
 */
public class IGGServerInfo {
    private final String serverId;

    public IGGServerInfo(String serverId) {
        this.serverId = serverId;
    }

    public String getServerId() {
        return serverId;
    }
}
