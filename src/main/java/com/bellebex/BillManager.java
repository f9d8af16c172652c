/*
 * Wraps a billing service for in-app purchases. initialize builds the service once, caches whether
 * billing is supported and registers a purchase observer with ResponseHandler; requestBuy then
 * sends a purchase request or shows a dialog, and destory unregisters the observer and unbinds.
 */
package com.bellebex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.syvitia.clashoflords2.R;

public class BillManager {
	private MarketPurchaseObserver observer;
	private BillingService mBillingService;
	private boolean mBillSupport; 
	/**
	 * Static, so the last id passed to requestBuy is shared across all instances.
	 */
	public static String GameIggId;
	
	public void initialize(Activity activity){
		if(activity == null) System.out.println("activity is null");
		System.out.println(1);
		// Later calls skip this block, so only one service and observer get registered.
		if(mBillingService == null){
			System.out.println(2);
			mBillingService = new BillingService();
			System.out.println(3);
			mBillingService.setContext(activity);
			System.out.println(4);
			mBillSupport = mBillingService.checkBillingSupported();
			System.out.println(5);
			observer = new MarketPurchaseObserver(activity, new Handler());
			System.out.println(6);
			ResponseHandler.register(observer);
		}
	}
	
	public void requestBuy(Context context, String iggId, String itemId){
		// check if payment is supported
		if(!mBillSupport){
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("Billing is not supported at this device.");
			builder.setTitle(R.string.app_name);
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}else{
	    	GameIggId = iggId;
	    	boolean kk = mBillingService.requestPurchase(itemId, null);
	    	System.out.println(kk);
		}
	}
	
	public void destory(){
		// Reads fields set by initialize, so initialize must run first.
		ResponseHandler.unregister(observer);
		mBillingService.unbind();
	}
}
