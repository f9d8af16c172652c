/*
 * Persists the payment retry interval in a LocalStorage named "payment_message", where the reader
 * and the writer share the single "retry_interval" int key.
 */
package com.syvitia.sdk.payment.utils;

import android.content.Context;

import com.syvitia.util.LocalStorage;

public class IGGPaymentStorage {
	public final static String storagePushName = "payment_message";

	private LocalStorage storage;

	public IGGPaymentStorage(Context context) {
		storage = new LocalStorage(context, storagePushName);
	}

	public int currentRetryInterval() {
		return storage.readInt("retry_interval");
	}

	/**
	 * 更改重试时间
	 * 
	 * @param interval
	 */
	public synchronized void setRetryInterval(int interval) {
		storage.writeInt("retry_interval", interval);
	}
}
