/*
 * Holds the six identifiers of a payment order and turns them into a JSON string whose keys are
 * the names noted beside each field. Setters fill the fields in any order, and serialize reads
 * whatever values are present at call time. On a JSONException it logs every field and returns
 * null, so callers must handle a null payload.
 */
package com.syvitia.sdk.payment.bean;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Internal class to compose paymentPayload JSON
 * 
 */
public class IGGPaymentPayload {
	private static final String TAG = "IGGPaymentPayload";

	private String iggId; // u_id
	private String serverId; // server_id
	private String characterId; // cha_id
	private String itemId; // game_item_id
	private String orderType; // pm_type
	private String rmId; // 充值渠道 rmid

	public String getCharacterId() {
		return characterId;
	}

	public String getIggId() {
		return iggId;
	}

	public String getItemId() {
		return itemId;
	}

	public String getOrderType() {
		return orderType;
	}

	public String getRmId() {
		return rmId;
	}

	public String getServerId() {
		return serverId;
	}

	/**
	 * org.json's put with a null value removes the key, so unset fields are left out of the output
	 * rather than written as null.
	 */
	public String serialize() {
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("u_id", iggId);
			jsonData.put("server_id", serverId);
			jsonData.put("cha_id", characterId);
			jsonData.put("game_item_id", itemId);
			jsonData.put("pm_type", orderType);
			jsonData.put("rmid", rmId);
		} catch (JSONException e) {
			e.printStackTrace();

			Log.e(TAG, "failed to serialize:");
			Log.e(TAG, "IGGId: " + iggId);
			Log.e(TAG, "serverId: " + serverId);
			Log.e(TAG, "characterId: " + characterId);
			Log.e(TAG, "itemId: " + itemId);
			Log.e(TAG, "orderType: " + orderType);
			Log.e(TAG, "rmid: " + rmId);
			return null;
		}
		return jsonData.toString();
	}

	public void setCharacterId(String characterId) {
		this.characterId = characterId;
	}

	public void setIggId(String iggId) {
		this.iggId = iggId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public void setRmId(String rmId) {
		this.rmId = rmId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
}
