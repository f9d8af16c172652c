/*
 * Fetches the purchasable card list and purchase-limit flags for one IGG id and game id from the
 * payment service, then turns the JSON reply into a Result for a listener. loadItems hands the raw
 * response body to an inner callback. That callback first checks the transport error, then the
 * error.code in the body, and only on code 0 parses the data object with parsePurchaseLimit and
 * parseItems. Every outcome reaches the listener through exactly one call: either an error with a
 * null Result, or the incoming non-occurred error together with a filled Result.
 */
package com.syvitia.sdk.payment.google.composing;

import android.support.annotation.NonNull;
import android.util.Log;

import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.payment.IGGPaymentPurchaseLimitation;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.service.IGGPaymentService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Retrieves payment cards
 */
public class IGGPaymentCardsLoader {
    /**
     * Error codes below this value are reported as business errors and the rest as remote errors.
     * The test is a plain less-than, so negative codes also count as business errors.
     */
    private static final int businessErrorLimit = 100;

    private static final String TAG = "PaymentCardsLoader";
    private String IGGId;
    private String gameId;

    /**
     * The result of the load operation.
     */
    public class Result{
        private ArrayList<IGGGameItem> items;

        /**
         * Bit flags built by parsePurchaseLimit, not a count of allowed purchases.
         */
        private int purchaseLimit;

        public Result(ArrayList<IGGGameItem> items, int purchaseLimit) {
            this.items = items;
            this.purchaseLimit = purchaseLimit;
        }

        public ArrayList<IGGGameItem> getIGGGameItems() {
            return items;
        }

        public int getPurchaseLimit() {
            return purchaseLimit;
        }

        public void setIGGGameItems(ArrayList<IGGGameItem> items) {
            this.items = items;
        }

        public void setPurchaseLimit(int purchaseLimit) {
            this.purchaseLimit = purchaseLimit;
        }
    }

    /**
     * Callback interface responsible for handling the results
     */
    public interface IGGPaymentCardsLoadedListener {
        void onPaymentCardsLoaded(IGGError error, Result result);
    }

    public IGGPaymentCardsLoader(String iggId, String gameId) {
        this.IGGId = iggId;
        this.gameId = gameId;
    }

    @NonNull
    private ArrayList<IGGGameItem> parseItems(JSONObject respData) throws JSONException {
        String cardData = respData.getString("card_data");
        JSONArray array = new JSONArray(cardData);
        ArrayList<IGGGameItem> items = new ArrayList<IGGGameItem>();
        for (int i=0; i<array.length(); ++i) {
            items.add(IGGGameItem.createFromJSON(array.getJSONObject(i)));
        }
        return items;
    }

    private int parsePurchaseLimit(JSONObject respData) throws JSONException {
        // Starts from the None flag value and ORs in the User and Device flag values for each
        // field that is true. For example, user_limit true and device_limit false gives None|User.
        // Both keys are required, because getBoolean throws when either is missing.
        boolean user_limit = respData.getBoolean("user_limit");
        int limitationFlags = IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationNone.getValue();
        if(user_limit){
            limitationFlags |= IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationUser.getValue();
        }
        Log.i(TAG, "user_limit=>" + user_limit);

        boolean device_limit = respData.getBoolean("device_limit");
        if(device_limit){
            limitationFlags |= IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationDevice.getValue();
        }
        Log.i(TAG, "ifDeviceLimit=>" + device_limit);

        return  limitationFlags;
    }

    /**
     * Loads cards from server
     */
    public void loadItems(final IGGPaymentCardsLoadedListener listener) {
        new IGGPaymentService().loadItems(IGGId, gameId, new IGGPaymentService.PaymentItemsListener() {
            @Override
            public void onPaymentItemsLoadFinished(IGGError error, String responseBody) {
                // A transport failure is passed on unchanged, and the body is not read.
                if (error.isOccurred()) {
                    listener.onPaymentCardsLoaded(error, null);
                } else {
                    try {
                        JSONObject root = new JSONObject(responseBody);
                        JSONObject errorMessage = root.getJSONObject("error");
                        int errorCode = errorMessage.getInt("code");
                        // Code 0 marks success. For example, code 42 becomes a business error and
                        // code 500 a remote error, both built with a null message.
                        if (errorCode != 0) {
                            if (errorCode < businessErrorLimit) {
                                error = IGGError.businessError(null, errorCode);
                            } else {
                                error = IGGError.remoteError(null, errorCode);
                            }
                            listener.onPaymentCardsLoaded(error, null);
                        } else {
                            JSONObject respData = root.getJSONObject("data");
                            // The limit is parsed before the items, so if either part is missing
                            // or malformed the whole reply is treated as failed and no partial
                            // Result is delivered.
                            int purchaseLimit = parsePurchaseLimit(respData);
                            ArrayList<IGGGameItem> items = parseItems(respData);
                            Result result = new Result(items, purchaseLimit);
                            listener.onPaymentCardsLoaded(error, result);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        error = IGGError.remoteError(e);
                        listener.onPaymentCardsLoaded(error, null);
                    }
                }
            }
        });
    }
}
