/*
 * Picks a payment controller when initialize runs and forwards most public calls to it by
 * reflection. Each forwarding method calls invokePayment, which takes the argument types from the
 * runtime classes of the arguments and passes them to dispatchToPayment. That method finds the
 * field marked with the delegate annotation, reads the calling method's name from the stack trace
 * and invokes the method of the same name declared on the controller. Before initialize sets the
 * controller, dispatch fails and returns null. Item loading goes through an ItemsLoadingManager,
 * which is rebuilt whenever the IGG id reported by the controller changes.
 */
package com.syvitia.sdk.payment.google;

import android.app.Activity;
import android.util.Log;

import com.android.trivialdrives.util.IabHelper;
import com.android.trivialdrives.util.Purchase;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.payment.InventoryCallback;
import com.syvitia.sdk.payment.annotation.IGGPaymentDelegate;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.payment.bean.IGGPaymentGatewayResult;
import com.syvitia.sdk.payment.configure.IGGPaymentConfigure;
import com.syvitia.sdk.payment.google.translator.DefaultPaymentTranslator;
import com.syvitia.sdk.payment.google.translator.PaymentTranslator;
import com.syvitia.sdk.payment.google.legacy.LegacyPaymentHandler;
import com.syvitia.sdk.payment.google.legacy.PaymentManager;
import com.syvitia.sdk.payment.google.legacy.PaymentController;
import com.syvitia.sdk.payment.google.composing.ItemsLoadingManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class IGGPayment {
	public enum IGGPurchaseFailureType {
		IAB_SETUP, IAB_PURCHASE, IGG_GATEWAY, IAB_CANCELED;
	}

	static final String TAG = "IGGPayment";

	/**
	 * IGG id the current items loader was built for, compared in loadItems to decide whether to
	 * rebuild the loader.
	 */
	private String lastIggId = "";

	/**
	 * Overwritten in initialize with the strategy reported by the translator.
	 */
	private IGGSDK.PaymentStrategy paymentStrategy = IGGSDK.PaymentStrategy.NEW_STRATEGY;

	public interface IGGPurchaseListener {

		void onIGGPurchasePreparingFinished(final boolean isSuccessful, String msg);

		void onIGGPurchaseStartingFinished(final boolean isAvailable);

		void onIGGPurchaseFinished(Purchase purchase, IGGPaymentGatewayResult result);

		void onIGGPurchaseFailed(IGGPurchaseFailureType failureType, Purchase purchase);

	}

	public interface IGGPaymentItemsListener {

		/**
		 * called when the creation of payment items from cache is finished
		 * 
		 * @param items
		 */
		void onLoadCachePaymentItemsFinished(List<IGGGameItem> items);

		/**
		 * called when the loading of payment items is finished
		 * 
		 * @param error
		 * @param items
		 */
		void onPaymentItemsLoadFinished(IGGError error, List<IGGGameItem> items);
	}

	private Activity activity = null;

	private IGGSDKConstant.PaymentType paymentType;

	/**
	 * dispatchToPayment finds the delegate by this annotation, not by the field name, and uses the
	 * first annotated field it meets.
	 */
	@IGGPaymentDelegate
	private PaymentController payment;

	private String gameId;

	private String iggId;

	private ItemsLoadingManager itemsLoader;

	/**
	 * initialize reads the payment strategy from this, so any replacement must be set before
	 * initialize runs.
	 */
	private PaymentTranslator translatorCompatProxy;

	public IGGPayment(Activity activity, IGGSDKConstant.PaymentType paymentType, String gameId, String iggId) {
		this.activity = activity;
		this.paymentType = paymentType;
		this.gameId = gameId;
		this.iggId = iggId;

		Log.i(TAG, "activity:" + activity);
		Log.i(TAG, "paymentType:" + paymentType);
		Log.i(TAG, "gameId:" + gameId);
		Log.i(TAG, "iggId:" + iggId);
		
		this.translatorCompatProxy = new DefaultPaymentTranslator();
	}

	/**
	 * Uses GOOGLE_PLAY as the payment type.
	 */
	public IGGPayment(Activity activity, String gameId, String iggId) {
		this(activity, IGGSDKConstant.PaymentType.GOOGLE_PLAY, gameId, iggId);
	}

	/**
	 * Looks up the field marked with {@link IGGPaymentDelegate} and invokes on it the
	 * method named like the caller found at the given stack depth.
	 */
	private Object dispatchToPayment(int methodLevel, Class[] param, Object... value) {

		Object result = null;
		try {
			Field[] fields = this.getClass().getDeclaredFields();

			Object target = null;

			for (Field field : fields) {
				IGGPaymentDelegate ann = field.getAnnotation(IGGPaymentDelegate.class);

				if (ann == null) {
					continue;
				}

				// If the field cannot be read, target stays null, so target.getClass() below
				// throws and the general catch returns null.
				try {
					target = field.get(this);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					target = null;
				}

				break;
			}

			if (target == payment) {
				Log.i(TAG, "target == payment");
			}

			// Also throws while payment is still null, before initialize, which makes the whole
			// dispatch return null.
			Class delegateClass = target.getClass();

			String name = null;

			try {
				// Frame 0 is this method and frame 1 is its direct caller. For example, pay("x")
				// calls invokePayment, which calls this method with level 2, so frame 2 gives the
				// name "pay".
				name = new Throwable().getStackTrace()[methodLevel].getMethodName();

			} catch (Exception e) {
				e.printStackTrace();
				name = null;
			}

			Method method = null;
			if (param != null) {
				Log.i(TAG, "parameterTypes != null");
				// getDeclaredMethod needs exactly matching parameter classes and only sees methods
				// declared on the delegate's own class, not inherited ones.
				method = delegateClass.getDeclaredMethod(name, param);
			} else {
				Log.i(TAG, "parameterTypes == null");
				method = delegateClass.getDeclaredMethod(name);
			}

			// Any failure is printed and leaves result null. A void target method also returns
			// null.
			result = method.invoke(target, value);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Argument types are the runtime classes, so a target method declared with a supertype or
	 * interface parameter is not found. A null argument makes getClass throw here, outside the
	 * dispatch's try block. With no arguments, the types stay null and the no-argument method is
	 * looked up.
	 */
	private Object invokePayment(Object... value) {
		Class[] parameterTypes = null;

		int argLen = value.length;
		Log.i(TAG, "argLen:" + argLen);

		if (argLen > 0) {
			parameterTypes = new Class[value.length];
			int i = 0;
			for (Object object : value) {
				parameterTypes[i++] = object.getClass();
			}
		}

		return dispatchToPayment(2, parameterTypes, value);
	}

	public void changeTranslatorCompatProxy(final PaymentTranslator translatorCompatProxy) {
		this.translatorCompatProxy = translatorCompatProxy;
	}

	@Override
	public void finalize() {
		// Forwards to the delegate's own no-argument finalize, then destroys the loader.
		invokePayment();
		if (itemsLoader != null) {
			itemsLoader.destroy();
		}
	}

	public void fraudPay(String googleProductId, String packageName) {
		invokePayment(googleProductId, packageName);
	}

	public Activity getActivity() {
		return ((Activity) invokePayment());
	}

	public String getGameId() {
		return ((String) invokePayment());
	}

	public IabHelper getIABHelper() {
		return ((IabHelper) invokePayment());
	}

	public String getIggId() {
		return ((String) invokePayment());
	}

	public IGGSDKConstant.PaymentType getPaymentType() {
		return ((IGGSDKConstant.PaymentType) invokePayment());
	}

	public int getPurchaseLimit() {
		// itemsLoader is only created in loadItems, so calling this before loadItems throws
		// NullPointerException.
		return itemsLoader.getPurchaseLimit();
	}

	public PaymentTranslator getTranslatorCompatProxy() {
		return this.translatorCompatProxy;
	}

	public void initialize(IGGPurchaseListener listener) {
		paymentStrategy = translatorCompatProxy.getPaymentStrategy();
		// Any strategy other than LEGACY_STRATEGY gets PaymentManager.
		if (paymentStrategy == IGGSDK.PaymentStrategy.LEGACY_STRATEGY) {
			payment = new LegacyPaymentHandler(activity, paymentType, gameId, iggId);
		} else {
			payment = new PaymentManager(activity, paymentType, gameId, iggId);
		}

		// The type is given explicitly because the listener's runtime class is an implementation
		// and would not match the declared interface parameter.
		Class[] parameterTypes = new Class[] { IGGPurchaseListener.class };

		// Level 1 because this method calls dispatchToPayment directly, so its own name,
		// "initialize", is looked up.
		dispatchToPayment(1, parameterTypes, listener);
	}

	public boolean isAvailable() {
		// A null dispatch result, as before initialize, makes the unboxing throw.
		return ((Boolean) invokePayment()).booleanValue();
	}

	public boolean loadItems(final IGGPaymentItemsListener listener) {
		return loadItems("android", listener);
	}

	public boolean loadItems(String storeName, final IGGPaymentItemsListener listener) {
		// getIggId asks the delegate every time. For example, after loading with id "A" and then
		// setIggId("B"), the next call destroys the old loader and builds a new one. storeName
		// only takes effect when the loader is rebuilt; with the same id, the existing loader is
		// reused whatever store name is passed.
		if (!lastIggId.equals(getIggId())) {
			lastIggId = getIggId();
			if (itemsLoader != null) {
				itemsLoader.destroy();
			}

			// The Google Play price flag is read from the configuration singleton once, when the
			// loader is created.
			itemsLoader = new ItemsLoadingManager(this, storeName, IGGPaymentConfigure.sharedInstance().isGetGooglePlayPrice());
			itemsLoader.setGameId(getGameId());

		}

		return itemsLoader.loadItems(getIggId(), listener);
	}

	public void pay(String itemId) {
		invokePayment(itemId);
	}

	public void queryInventoryAsync(ArrayList<IGGGameItem> items, InventoryCallback mGotInventoryListener) {
		Log.i(TAG, "IGGPayment--queryInventoryAsync");
		// Explicit types and level 1 are used for the same reasons as in initialize, so that a
		// subclass argument or a callback implementation still matches the declared parameters.
		dispatchToPayment(1, new Class[] { ArrayList.class, InventoryCallback.class }, items, mGotInventoryListener);
	}

	public void setGameId(String gameId) {
		invokePayment(gameId);
	}

	public void setIggId(String iggId) {
		invokePayment(iggId);
	}
}
