package com.syvitia.sdk.account.mobilephonenumberauthentication;

import android.os.CountDownTimer;
import android.util.Log;

/**
 * One-shot countdown. start() works only once, and stop() drops the timer, so an instance cannot
 * be restarted.
 */
public class IGGMobilePhoneNumberVerficationCodeResendingCountdownTimer {

  private static final String TAG = "MPNVerficationCode";
  private long millisInFuture;
  private boolean started;
  private CountdownTickTimer timer;
  IGGMobilePhoneNumberVerficationCodeResendingCountdownTimerListener listener;

  /**
   * @param millisInFuture The number of millis from the call to
   *            {@link #start(IGGMobilePhoneNumberVerficationCodeResendingCountdownTimerListener)}
   *            until the countdown is done.
   */
  public IGGMobilePhoneNumberVerficationCodeResendingCountdownTimer(long millisInFuture) {

    this.millisInFuture = millisInFuture;
    Log.w(TAG, "millisInFuture:" + millisInFuture);

    this.started = false;

    // A tick every 1000 ms, so onTick fires about once per second.
    timer = new CountdownTickTimer(millisInFuture, 1000);
  }

  /**
   * Start the countdown
   * @param listener Receives tick and finish callbacks.
   */
  public synchronized void start(IGGMobilePhoneNumberVerficationCodeResendingCountdownTimerListener listener) {
    // Later calls return without replacing the listener.
    if (this.started) {
      return;
    }
    this.started = true;

    this.listener = listener;

    // Under one second, onFinish is called immediately on the caller's thread and there are no
    // ticks.
    if (millisInFuture < 1000) {
      Log.w(TAG, "millisInFuture < 1000");
      listener.onFinish();

    } else {
      timer.start();
    }
  }

  public void stop() {
    synchronized (this) {

      if (timer != null) {
        Log.i(TAG, "timer.cancel()");
        timer.cancel();
        timer = null;
      }

    }
  }

  private class CountdownTickTimer extends CountDownTimer {

    /**
     * @param millisInFuture The number of millis in the future from the call
     *            to {@link #start()} until the countdown is done and {@link #onFinish()}
     *            is called.
     * @param countDownInterval The interval along the way to receive
     *            {@link #onTick(long)} callbacks.
     */
    public CountdownTickTimer(long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
    }

    @Override
    public void onFinish() {
      Log.i("MPNVerficationCode", "finish");
      // The timer is cleared before the listener runs. Later stop() calls then do nothing.
      stop();
      listener.onFinish();
    }

    @Override
    public void onTick(long millisUntilFinished) {
      Log.i("MPNVerficationCode", "timer run......");
      listener.onTick(millisUntilFinished);
    }


  }

  public interface IGGMobilePhoneNumberVerficationCodeResendingCountdownTimerListener {

    void onTick(long millisUntilFinished);

    void onFinish();
  }
}
