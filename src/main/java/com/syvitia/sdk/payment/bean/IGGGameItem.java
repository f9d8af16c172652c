/*
 * Parses one item object from the items server into id, type and purchase cost; nothing changes
 * these fields after createFromJSON.
 */
package com.syvitia.sdk.payment.bean;

import com.syvitia.sdk.payment.IGGGameItemPurchase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An item the game sells, as the items server lists it: its id (also the store's product id), its
 * type and what buying it costs.
 */
public class IGGGameItem {
    private Integer id;
    private String type;
    private IGGGameItemPurchase purchase;

    /**
     * Reads id and type, and the purchase from the pcc_ fields of the same object.
     */
    public static IGGGameItem createFromJSON(JSONObject jsonData) throws JSONException {
        IGGGameItem item = new IGGGameItem();
        // getInt throws JSONException when id is missing or not a number, which aborts the whole
        // item; a missing type just becomes "".
        item.id = jsonData.getInt("id");
        item.type = jsonData.optString("type");
        // The purchase parser receives the whole item object, not a nested one.
        item.purchase = IGGGameItemPurchase.createFromJSON(jsonData);
        return item;
    }

    public Integer getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public IGGGameItemPurchase getPurchase() {
        return purchase;
    }
}
