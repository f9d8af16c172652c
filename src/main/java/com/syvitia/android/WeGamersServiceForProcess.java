/*
 * Adds two launchers that target this subclass instead of the base service, one with the game's
 * params serialized by Gson under EXTRA_PARAMS_JSON and one with the action alone. Both hand the
 * explicit intent and the caller's connection to the inherited startService, which handles binding
 * and delivery.
 */
package com.syvitia.android;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.syvitia.android.core.model.WeGamersSDKParams;

/** WeGamersService in the community's own process (see WeGamersUtil.isTryWeGamersProcess). */
public class WeGamersServiceForProcess extends WeGamersService {

	public static void start(Context context, IntentServiceConnection conn, WeGamersSDKParams params, String action) {
		Intent intent = new Intent(context, WeGamersServiceForProcess.class);
		intent.putExtra(EXTRA_PARAMS_JSON, new Gson().toJson(params));
		intent.setAction(action);
		startService(context, conn, intent);
	}

	public static void start(Context context, IntentServiceConnection conn, String action) {
		Intent intent = new Intent(context, WeGamersServiceForProcess.class);
		intent.setAction(action);
		startService(context, conn, intent);
	}
}
