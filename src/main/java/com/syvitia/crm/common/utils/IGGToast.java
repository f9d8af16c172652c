/*
 * Keeps one process-wide Toast, created on first request, and reuses it for every message, so a
 * new text replaces the one showing.
 */
package com.syvitia.crm.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast提示
 */
public class IGGToast {
	private static IGGToast instance = null;
	private Toast toast = null;

	private IGGToast(Context context) {
		toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
	}
	
	public static IGGToast sharedInstance(Context context) {
		if (null == instance) {
			synchronized (IGGToast.class) {
				if (null == instance) {
					// Double-checked creation: only the first caller's Context builds the Toast,
					// and later contexts are ignored.
					instance = new IGGToast(context);
				}
			}
		}
		
		return instance;
	}
	
	public void show(int resid) {
        toast.setText(resid);
        toast.show();
	}
	
	public void show(String msg) {
		toast.setText(msg);
        toast.show();
	}
}
