package com.syvitia.util;

/**
 * The SDK's background task: the platform's AsyncTask, which the SDK's requests run on their own
 * executor through executeOnExecutor; results come back on the main thread.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
