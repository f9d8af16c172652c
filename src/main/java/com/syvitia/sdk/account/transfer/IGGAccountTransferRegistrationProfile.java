/*
 * Carries the data uploaded with a transfer registration and serialises it for the server: a name,
 * an IGGId, a version and a map of extra values. toJSONString writes the keys name, iggid, version
 * and extra, and the agent's registrationOf reads the same keys back from m_transfer_data.
 */
package com.syvitia.sdk.account.transfer;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * IGGSDK 传递的内容整合
 * 
 */
public class IGGAccountTransferRegistrationProfile {

	private HashMap<String, String> extra;
	private String name;
	private String iggId;
	private int version;
	
	

	public HashMap getExtra() {
		return extra;
	}

	public String getIGGId() {
		return iggId;
	}

	public String getName() {
		return name;
	}

	public int getVersion() {
		return version;
	}

	public void setExtra(HashMap extra) {
		this.extra = extra;
	}

	public void setIGGId(String iggId) {
		this.iggId = iggId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * A null extra map is written as an empty object. If a JSONException is raised, the method
	 * returns null instead of a string.
	 */
	public String toJSONString() {
		JSONObject obj = null;
		JSONObject extra_data=null;
		String jsonObj=null;
		try {
			extra_data=new JSONObject();
			if(extra!=null){
			Iterator keys = extra.keySet().iterator();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				extra_data.put(key, extra.get(key));
			}
			}
			obj = new JSONObject();
			obj.put("name", name);
			obj.put("iggid", iggId);
			obj.put("version", version);
			obj.put("extra", extra_data);
			
			Log.e("IGGAccountTransferRegistrationProfile",obj.toString());

			jsonObj=obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObj;
	}

}
