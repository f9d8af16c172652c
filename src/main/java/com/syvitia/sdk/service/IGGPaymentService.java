/*
 * Issues one GET to the product API with the game, user and device ids, and passes the raw reply
 * text on unparsed. Reading the error, the limits and the card data is left to the listener.
 */
package com.syvitia.sdk.service;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.error.IGGError;

import java.util.HashMap;

/**
 * The items server: the items a game sells and the purchase limits of the player and device. The
 * reply is {"error":{"code":0},"data":{"user_limit":false,"device_limit":false,"card_data":"[...]"}}.
 */
public class IGGPaymentService {

    /**
     * body is the server's reply, null when the error occurred.
     */
    public interface PaymentItemsListener {
        void onPaymentItemsLoadFinished(IGGError error, String body);
    }

    public void loadItems(String iggId, String gameId, final PaymentItemsListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("game_id", gameId);
        params.put("u_id", iggId);
        // The device register id is turned into text with String.valueOf before it is sent.
        params.put("device_id", String.valueOf(IGGSDK.sharedInstance().getDeviceRegisterId()));
        new IGGService().getRequest(IGGURLHelper.getProductAPI(), params, new IGGService.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(IGGError iggError, Integer statusCode, String responseString) {
                // statusCode is dropped; only the error and the body reach the listener.
                listener.onPaymentItemsLoadFinished(iggError, responseString);
            }
        });
    }
}
