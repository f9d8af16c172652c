/*
 * Posts each command to the main looper, so it runs later on the main thread even when it is
 * called from there.
 */
package com.syvitia.android.core.control;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** The main thread, on which the results of the community API's calls are handed on. */
public class UIThread implements Executor {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
