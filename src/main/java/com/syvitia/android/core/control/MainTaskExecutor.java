/*
 * Wraps a cached thread pool so that Runner can hand it work through the plain Executor interface.
 */
package com.syvitia.android.core.control;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** The background threads on which the community API's calls run. */
public class MainTaskExecutor implements Executor {
    /**
     * A cached pool reuses idle threads and otherwise makes new ones without limit; daemon threads
     * never keep the process's JVM alive on their own.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "wegamers-net");
            thread.setDaemon(true);
            return thread;
        }
    });

    @Override
    public void execute(Runnable command) {
        pool.execute(command);
    }
}
