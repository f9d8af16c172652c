/*
 * Wraps an in-app billing helper in a process-wide singleton that sets up billing, launches
 * purchases, and has a remote server confirm each purchase before the item is consumed. init()
 * creates the helper and starts setup. A successful setup marks billing as supported and queries
 * the inventory, and any owned items found there take the same verify path as a fresh purchase.
 * verify() posts the signed purchase data from a background VerifyThread, whose result comes back
 * through onVerifyFinished and moves to the UI thread to consume the item and notify the caller.
 * mActivity, mPurchaseCallBack and the helper are shared across these callbacks, and onDestory()
 * must run to release the helper.
 */
package com.bellebex;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.android.trivialdrives.util.IabHelper;
import com.android.trivialdrives.util.IabResult;
import com.android.trivialdrives.util.Inventory;
import com.android.trivialdrives.util.Purchase;
import com.syvitia.clashoflords2.NetTool;
import com.syvitia.clashoflords2.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BillingManager implements IabHelper.OnConsumeFinishedListener,
		IabHelper.OnIabPurchaseFinishedListener,
		IabHelper.OnIabSetupFinishedListener,
		IabHelper.QueryInventoryFinishedListener, VerifyFinishedListener {

	/**
	 * Given to the helper when it is built; the helper uses it to check purchase signatures.
	 */
	public static final String BASE64_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAw+vlxqTHYkPIsfwCD9rBTJqJVpW20nOMctPhBpm8Q2VAP5YscUjEo2MqobmrN6CdCtjD6pQSgHSE6lPACfkmswMGE0j9v2nYBb7LWPWK4vA8h2iNrx4Fi6HurVFyQnIrfNQ2nUBFqpzI01kkqyvpC9hn4BiLbyK6EAHSF/nAONYcZVldpU6GnxTHrx7hYsgUZxKpkIavtvSF/g4XpSX6FLs73Hz7UXhDCR3UdSIlrYJ2hIZ0WV919Xg5FiaZQXuf2Tbqiqtzkm6/gSwD5tpsuoOJzbZbwFPkOBnTKu+eG43DW2voU5XrfeiccqrmPD5ndm9rmA7AaWzr505ICdw4rQIDAQAB";
	/**
	 * Request code passed to launchPurchaseFlow; a purchase completes only when
	 * handleActivityResult receives a result carrying this code.
	 */
	static final int RC_REQUEST = 10001;
	/**
	 * Set only after setup succeeds and cleared by onDestory(); while it is false, purchase()
	 * answers a non-null callback with RESULT_UNSUPPORT_BLILING.
	 */
	private boolean isBillingSupport = false;

	/**
	 * Caller to notify about the purchase in progress; purchase() replaces it on each call, and
	 * the error reports clear it.
	 */
	PurchaseCallBack mPurchaseCallBack;

	private IabHelper mHelper;

	/**
	 * Product ids passed to every inventory query, so only these items are found and re-verified
	 * after setup.
	 */
	ArrayList<String> skus;

	public static final String SERVER_VERIFY_URL = "https://pay.example/android/callback.php";

	Activity mActivity;
	private static BillingManager instance = new BillingManager();

	public static BillingManager getInstance() {
		return instance;
	}

	/**
	 * Player id sent to the verify server as u_id; when it is empty, VerifyThread loads it from
	 * the preference key "coliggid".
	 */
	private static String m_sIggid = "";

	private BillingManager() {
		skus = new ArrayList<String>();
		skus.add("10245");
		skus.add("3965");
		skus.add("10040");
		skus.add("3968");
		skus.add("3962");
		skus.add("3966");
		skus.add("10035");
		skus.add("3964");
		skus.add("3967");
		skus.add("10940");
		skus.add("10941");
		skus.add("10942");
		skus.add("10943");
		skus.add("10944");
		skus.add("10945");
	}

	public interface PurchaseCallBack {
		public enum PurchaseResult {
			RESULT_OK, RESULT_UNSUPPORT_BLILING, RESULT_TRYAGAIN_LATER, RESULT_UNKNOW_ERROR
		};

		public void onPurchaseBack(PurchaseResult result, String sSku);
	}

	/**
	 * Only the first call builds the helper and starts setup; later calls update only the activity
	 * and the id, so onDestory() must run before a new helper can be made. An exception from setup
	 * is printed and leaves isBillingSupport false.
	 */
	public void init(Activity activity, String sIggid) {
		mActivity = activity;
		m_sIggid = sIggid;
		if (mHelper == null) {
			mHelper = new IabHelper(activity, BASE64_PUBLIC_KEY);
			try {
				mHelper.startSetup(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Skipped silently while another helper operation runs, because the helper runs one async
	 * operation at a time; results arrive in onQueryInventoryFinished.
	 */
	private void queryInventory() {
		try {
			if (!mHelper.isAsyncInProgress()) {
				if (mActivity != null) {
					mHelper.setContext(mActivity);
				}
				mHelper.queryInventoryAsync(false, skus, this);
			}
		} catch (Exception e) {
			Log.d("v3", "queryInventory Error:" + e.getMessage());
		}
	}

	/**
	 * Also skipped while another async operation runs; the purchase then stays owned and the next
	 * inventory query finds it again.
	 */
	private void consume(Purchase purchase) {
		try {
			if (mHelper != null && purchase != null) {
				if (!mHelper.isAsyncInProgress()) {
					mHelper.consumeAsync(purchase, this);
				}
			}

		} catch (Exception e) {
			Log.d("v3", "consume Error: " + e.getMessage());
		}
	}

	public void purchase(Activity activity, String sProductID,
			PurchaseCallBack callback) {
		// Entered when billing is set up, or whenever callback is null; a non-null callback
		// without billing support gets RESULT_UNSUPPORT_BLILING at once.
		if (isBillingSupport && mHelper != null || callback == null) {
			mPurchaseCallBack = callback;
			// A busy helper answers RESULT_TRYAGAIN_LATER instead of starting a second operation.
			if (mHelper != null && mHelper.isAsyncInProgress()
					&& callback != null) {
				callback.onPurchaseBack(
						PurchaseCallBack.PurchaseResult.RESULT_TRYAGAIN_LATER,
						"");
			} else if (mHelper != null && activity != null) {
				mHelper.setContext(activity);
				mActivity = activity;
				try {
					// The result comes back through handleActivityResult and then
					// onIabPurchaseFinished; the empty string is the developer payload.
					mHelper.launchPurchaseFlow(activity, sProductID, RC_REQUEST,
							this, "");
				} catch (Exception e) {
					if (callback != null) {
						callback.onPurchaseBack(
								PurchaseCallBack.PurchaseResult.RESULT_TRYAGAIN_LATER,
								"");
					}
				}
			}
		} else {
			callback.onPurchaseBack(
					PurchaseCallBack.PurchaseResult.RESULT_UNSUPPORT_BLILING,
					"");
		}
	}

	// 释放资源，必须调用!!!
	public void onDestory() {
		// Exceptions from dispose() are ignored, so the fields below are always reset.
		if (mHelper != null) {
			try {
				mHelper.dispose();
			} catch (Exception e) {
			}
			mHelper = null;
		}
		isBillingSupport = false;
		mActivity = null;
	}

	/**
	 * Must be called from the host activity's onActivityResult; returns false when the helper is
	 * gone, otherwise whatever the helper reports.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		Log.d("v3", "onActivityResult(" + requestCode + "," + resultCode + ","
				+ data);
		// Pass on the activity result to the helper for handling
		if (mHelper == null)
			return false;
		return mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	public void onConsumeFinished(Purchase purchase, IabResult result) {
		Log.d("v3", "Consumption finished. Purchase: " + purchase
				+ ", result: " + result);
		// if we were disposed of in the meantime, quit.
		if (mHelper == null)
			return;
		if (!result.isSuccess()) {
			Log.d("v3", "Error while consuming: " + result);
		}
		Log.d("v3", "End consumption flow.");
	}

	public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
		Log.d("v3", "Purchase finished: " + result + ", purchase: " + purchase);
		// if we were disposed of in the meantime, quit.
		if (mHelper == null)
			return;

		// Response 7 reports try-again-later and then re-queries the inventory, so an item the
		// store still holds is verified and consumed from there. Response -1008 reports an unknown
		// error. Any other failure notifies no one.
		if (result.isFailure()) {
			Log.d("v3", "Error purchasing: " + result);
			switch (result.getResponse()) {
			case 7:
				// 将商品作为未购买去消耗
				if (mPurchaseCallBack != null) {
					mPurchaseCallBack
							.onPurchaseBack(
									PurchaseCallBack.PurchaseResult.RESULT_TRYAGAIN_LATER,
									"");
					mPurchaseCallBack = null;
				}
				queryInventory();
				break;
			case -1008:
				if (mPurchaseCallBack != null) {
					mPurchaseCallBack
							.onPurchaseBack(
									PurchaseCallBack.PurchaseResult.RESULT_UNKNOW_ERROR,
									"");
					mPurchaseCallBack = null;
				}
				break;
			default:
				break;
			}
			return;
		} else if (!verifyDeveloperPayload(purchase)) {
			Log.d("v3", "Error purchasing. Authenticity verification failed.");
			return;
		}
		Log.d("v3", "Purchase successful.");
		verify(purchase);
	}

	public void onIabSetupFinished(IabResult result) {
		Log.d("v3", "Setup finished.");
		if (!result.isSuccess()) {
			// Oh noes, there was a problem.
			Log.d("v3", "Problem setting up in-app billing:" + result);
			return;
		}
		// Have we been disposed of in the meantime? If so, quit.
		if (mHelper == null)
			return;
		// Set before the query, so purchase() works even if the inventory query later fails.
		isBillingSupport = true;
		// IAB is fully set up. Now, let's get an inventory of stuff we own.
		Log.d("v3", "Setup successful. Querying inventory.");
		queryInventory();
	}

	public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
		Log.d("v3", "Query inventory finished.");

		// Have we been disposed of in the meantime? If so, quit.
		if (mHelper == null)
			return;

		// Is it a failure?
		if (result.isFailure()) {
			return;
		}

		Log.d("v3", "Query inventory was successful.");

		// Each owned item goes through server verification and is consumed if the server accepts
		// it, which settles purchases left unfinished in earlier sessions.
		List<String> OwnedProductlist = inventory.getAllOwnedSkus();
		if (OwnedProductlist != null && OwnedProductlist.size() > 0) {
			Iterator<String> iterator = OwnedProductlist.iterator();

			Purchase purchase;
			String SKU;
			while (iterator.hasNext()) {
				SKU = iterator.next();
				// 获得一个已拥有的商品的详细信息
				purchase = inventory.getPurchase(SKU);
				if (purchase != null && verifyDeveloperPayload(purchase)) {
							Log.d("v3",
							"We have gas. Consuming it.");
					verify(purchase);
				}
			}
		}
		Log.d("v3", "Initial inventory query finished; enabling main UI.");
	}

	private void verify(Purchase purchase) {
		// 服务器端验证
		Log.d("v3", "signedData:" + purchase.getOriginalJson());
		Log.d("v3", "signature: " + purchase.getSignature());

		new VerifyThread(purchase, this).start();
	}

	/**
	 * Keeps the network post off the UI thread; as a result, onVerifyFinished is called on this
	 * thread.
	 */
	class VerifyThread extends Thread {
		Purchase purchase;

		private VerifyFinishedListener listener;

		public VerifyThread(Purchase purchase,
				VerifyFinishedListener onVerifyFinishedListener) {
			this.listener = onVerifyFinishedListener;
			this.purchase = purchase;
		}

		@Override
		public void run() {
			super.run();
			Map<String, String> param = new HashMap<String, String>();
			param.put("gameid", "YOUR_GAME_ID");
			param.put("signed_data", purchase.getOriginalJson());
			param.put("signature", purchase.getSignature());
			// Falls back to the stored id only when init() passed an empty one; a missing
			// preference yields "" and so an empty u_id.
			if (m_sIggid.equals("")) {
				m_sIggid = PreferencesUtils.getString(mActivity, "coliggid");
			}
			param.put("u_id", m_sIggid);
			Log.v("v3", "pay3 "+" signed_data:"+purchase.getOriginalJson()+" signature:"+purchase.getSignature() +" iggid:"+m_sIggid+" put to url:"+SERVER_VERIFY_URL);
			// The game id is sent both in the query string and in the form body.
			String result = NetTool.httpPost(SERVER_VERIFY_URL + "?gameid=YOUR_GAME_ID", param);

			Log.v("v3", "pay3 Server Verify: " + result);
			try {
				// If the response is null or empty, is not JSON, or has no integer "code", the
				// listener is never called and the purchase stays unconsumed.
				if (result != null && result.length() > 0) {
					JSONObject root = new JSONObject(result);
					int resultCode = root.getInt("code");
					if (listener != null)
						listener.onVerifyFinished(purchase, resultCode);
				} else {
					Log.d("v3", "verify response is null");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Codes 0, 1 and 2 all consume the item, but only 0 reports RESULT_OK with the sku; any other
	 * code leaves the item owned for a later inventory query. Nothing happens when mActivity is
	 * null.
	 */
	public void onVerifyFinished(final Purchase purchase, final int code) {
		if (code == 0 || code == 1 || code == 2) {
			if (mActivity != null) {
				mActivity.runOnUiThread(new Runnable() {

					public void run() {
						consume(purchase);
						if (code == 0 && mPurchaseCallBack != null)
							mPurchaseCallBack
									.onPurchaseBack(
											PurchaseCallBack.PurchaseResult.RESULT_OK,
											purchase.mSku);
						// After this, later verification results are dropped until purchase() or
						// init() sets the activity again.
						mActivity = null;
					}
				});

			}
		}
	}

	/**
	 * Accepts every purchase; the developer payload is not checked.
	 */
	boolean verifyDeveloperPayload(Purchase p) {
		return true;
	}
}
