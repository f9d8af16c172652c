/*
 * Counts down to an expiration date with an Android CountDownTimer that ticks once a second. It
 * reports the remaining seconds through the listener's tick and calls expired at the end. start
 * supplies the listener and must come before any callback. A date already in the past calls
 * expired at once without a timer, and a null date does nothing. stop cancels and clears the
 * running ticker, and onFinish calls stop before notifying the listener.
 */
package com.syvitia.sdk.account.transfer;

import android.os.CountDownTimer;
import android.util.Log;

import java.util.Date;

/**
 * 
 * IGGSDK 帐号转移注册的失效时间通知器类型定义。
 * 
 * <p>
 * 倒计时过程中每隔一秒通过 <code>tick(int)</code> 告知剩余秒数，
 * 过期时调用 <code>expired()</code>。
 * </p>
 */
public class IGGAccountTransferRegistrationExpirationCountdownTimer {

	private static final String TAG = "IGGAccountTransferRegistrationExpirationCountdownTimer";
	
	private Date expirationDate;
	private CountdownTicker timer;
	
	IGGAccountTransferRegistrationExpirationCountdownTimerListener listener;
	
	public IGGAccountTransferRegistrationExpirationCountdownTimer(Date expirationDate) {
		this.expirationDate = expirationDate;
	}
	
	public void start(IGGAccountTransferRegistrationExpirationCountdownTimerListener listener) {
		
		this.listener = listener;
		
		if (this.expirationDate != null) {
			//每秒更新一次
			long nowInMilliseconds = System.currentTimeMillis();
			Date now = new Date(nowInMilliseconds);
			if (this.expirationDate.before(now)) {
				listener.expired();
			} else {
				
				//计算到超时的时间
				Date date = this.expirationDate;
				long expirationTimestamp=date.getTime() - now.getTime();
				
				timer = new CountdownTicker(expirationTimestamp, 1000);
				timer.start();
			}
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
	
	class CountdownTicker extends CountDownTimer {
		
		public CountdownTicker(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			stop();
			listener.expired();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			Log.i(TAG, "timer run......");
			long nowInMilliseconds = System.currentTimeMillis();
			Date now = new Date(nowInMilliseconds);
			// Remaining seconds come from the wall clock rather than millisUntilFinished and are
			// truncated; for example, 90500 ms left gives 90.
			long leftSeconds = (int)(expirationDate.getTime() - now.getTime()) / 1000;
			listener.tick((int)leftSeconds);
		}
	}
}
