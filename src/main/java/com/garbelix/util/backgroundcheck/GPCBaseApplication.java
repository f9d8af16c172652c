/*
 * Keeps the running Application in a static field when it is created, so static helpers without a
 * Context can reach one.
 */
package com.garbelix.util.backgroundcheck;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application (named in the manifest); keeps itself for the helpers that have no
 * Context of their own.
 */
public class GPCBaseApplication extends Application {

    private static GPCBaseApplication baseApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        baseApplication = this;
    }

    /**
     * Returns null until onCreate has run, so a caller during earlier startup gets no Context.
     */
    public static Context getBaseApplication() {
        return baseApplication;
    }
}
