/*
 * Counts down the wait before another code may be requested, using Android's CountDownTimer with
 * one tick per second, and reports ticks and the finish to a listener given to start. An instance
 * can start only once: later start calls are ignored, and stop cancels and drops the inner timer
 * for good. A duration under one second finishes at once without starting the timer.
 */
package com.syvitia.sdk.account.emailauthentication;

import android.os.CountDownTimer;
import android.util.Log;

public class IGGEmailVerficationCodeResendingCountdownTimer {
    private static final String TAG = "EmailVerficationCode";

    private CountdownTicker timer;
    private long millisInFuture;

    /**
     * Blocks a second start; nothing resets it, not even stop.
     */
    private boolean started;

    /**
     * Set by start and read by the inner ticker's callbacks.
     */
    IGGEmailVerficationCodeResendingCountdownTimerListener listener;

    public interface IGGEmailVerficationCodeResendingCountdownTimerListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    /**
     * @param millisInFuture The number of millis in the future from the call to
     *                       {@link #start(IGGEmailVerficationCodeResendingCountdownTimerListener)} until the countdown
     *                       is done and {@link IGGEmailVerficationCodeResendingCountdownTimerListener#onFinish()} is called.
     */
    public IGGEmailVerficationCodeResendingCountdownTimer(long millisInFuture) {
        this.millisInFuture = millisInFuture;
        Log.w(TAG, "millisInFuture:" + millisInFuture);
        started = false;
        // The ticker is built here, but its countdown begins only when start calls timer.start.
        timer = new CountdownTicker(millisInFuture, 1000);
    }

    /**
     * start the timer.
     */
    public synchronized void start(IGGEmailVerficationCodeResendingCountdownTimerListener listener) {

        if (!started) {
            started = true;
            this.listener = listener;
            // For example, a countdown of 0 seconds gives 0 ms, so onFinish runs at once on the
            // thread that called start.
            if (millisInFuture < 1000) {
                Log.w(TAG, "millisInFuture < 1000");
                listener.onFinish();
            } else {
                timer.start();
            }
        }
    }

    /**
     * stop the timer.
     */
    public void stop() {
        synchronized (this) {
            if (timer != null) {
                Log.i(TAG, "timer.cancel()");
                timer.cancel();
                timer = null;
            }
        }
    }

    private class CountdownTicker extends CountDownTimer {
        public CountdownTicker(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            Log.i(TAG, "finish");
            // stop clears the timer before the listener runs, and its null check makes a second
            // stop from inside the listener do nothing.
            stop();
            listener.onFinish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.i(TAG, "timer run......");
            // millisUntilFinished falls from millisInFuture in steps of about 1000 ms.
            listener.onTick(millisUntilFinished);

        }

    }

}
