/*
 * Pairs the background executor with the UI executor: a call runs off the main thread, and its
 * answer or its exception is posted back, so the subscriber always runs on the main thread.
 */
package com.syvitia.android.core.control;

import com.syvitia.android.core.model.BaseModel;
import com.syvitia.android.core.net.WgSubscriber;

import java.util.concurrent.Callable;

/** Runs a community API call on the task executor and hands its answer on on the UI thread. */
public class Runner {
    private final MainTaskExecutor threadExecutor;
    private final UIThread postExecutionThread;

    public Runner(MainTaskExecutor threadExecutor, UIThread postExecutionThread) {
        this.threadExecutor = threadExecutor;
        this.postExecutionThread = postExecutionThread;
    }

    /**
     * Exactly one of onNext or onError is called for each call, and a null model from the call
     * still goes to onNext. Only Exceptions are caught, so an Error on the worker thread never
     * reaches the subscriber.
     */
    public <T> void execute(final Callable<BaseModel<T>> useCase, final WgSubscriber<T> subscriber) {
        threadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final BaseModel<T> model = useCase.call();
                    postExecutionThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            subscriber.onNext(model);
                        }
                    });
                } catch (final Exception e) {
                    postExecutionThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            subscriber.onError(e);
                        }
                    });
                }
            }
        });
    }
}
