/*
 * Base activity that sends activity results to the payment's IAB helper when the payment is
 * available, and to the default handling otherwise.
 */
package com.syvitia.sdk.payment.google;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class IGGPaymentActivityBase extends Activity {

	protected IGGPayment payment = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (payment.isAvailable()) {
			// Calls super only when the helper reports that it did not handle the result.
			if (!payment.getIABHelper().handleActivityResult(requestCode, resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);
			}
		} else {
			Log.d("onActivityResult", "onActivityResult");
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
