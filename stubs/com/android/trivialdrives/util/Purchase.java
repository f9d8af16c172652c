/*
 * Stand-in for the Play billing helper (a billing service, not rebuilt): a purchase, read from the
 * purchase data that the store signed.
 */
package com.android.trivialdrives.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    public String mSku;
    private final String itemType;
    private final String orderId;
    private final String developerPayload;
    private final String token;
    private final String originalJson;
    private final String signature;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        // Only orderId, productId, developerPayload and the token are read; the helper's own
        // Purchase also reads packageName, purchaseTime and purchaseState.
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        orderId = o.optString("orderId");
        mSku = o.optString("productId");
        developerPayload = o.optString("developerPayload");
        token = o.optString("token", o.optString("purchaseToken"));
    }

    public String getItemType() {
        return itemType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + originalJson;
    }
}
