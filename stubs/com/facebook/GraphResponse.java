/*
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt): a Graph API reply.
 */
package com.facebook;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public final class GraphResponse {
    private final HttpURLConnection connection;
    private final JSONObject json;
    private final FacebookRequestError error;

    GraphResponse(HttpURLConnection connection, JSONObject json, FacebookRequestError error) {
        this.connection = connection;
        this.json = json;
        this.error = error;
    }

    public HttpURLConnection getConnection() {
        return connection;
    }

    public JSONObject getJSONObject() {
        return json;
    }

    public FacebookRequestError getError() {
        return error;
    }
}
