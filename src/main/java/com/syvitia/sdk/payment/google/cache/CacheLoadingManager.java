/*
 * Process-wide holder for the cached list of game items. setItems ignores a null or empty list, so
 * the previously stored list is kept, while getItems only logs when nothing useful is stored.
 */
package com.syvitia.sdk.payment.google.cache;

import android.util.Log;

import com.syvitia.sdk.payment.bean.IGGGameItem;

import java.util.List;

public class CacheLoadingManager {
	private static CacheLoadingManager instance;

	private final static String TAG = "CacheLoadingManager";

	private List<IGGGameItem> items;

	private CacheLoadingManager() {
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized CacheLoadingManager getInstance() {
		if (instance == null) {
			instance = new CacheLoadingManager();
		}

		return instance;
	}

	public List<IGGGameItem> getItems() {
		if (items == null || items.size() == 0) {
			Log.i(TAG, "load cache warning:list of item is null");
		}
		return items;
	}

	public void setItems(List<IGGGameItem> items) {
		if (items == null || items.size() == 0) {
			Log.i(TAG, "load cache warning:list of item is null");
		} else {
			this.items = items;
		}
	}

}
