/*
 * Looks up which IGGIds are bound to one or more third-party platform account ids, posts them to
 * the CGI batch lookup endpoint, and hands the parsed pairs to a listener. The public find
 * overloads check the session and the input, and the list overload joins its ids into one
 * comma-separated string. requestRelationships then maps the bind type to a platform name, builds
 * the request and parses the reply asynchronously. The session and bind type are fixed at
 * construction and shared by every lookup, and transport failures are turned into SDK exceptions
 * by buildFindingError.
 */
package com.syvitia.sdk.account.relationship;

import android.util.Log;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.account.IGGAccountBindType;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.service.IGGFailureToRetryService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IGGAccountRelationshipFinder {
	
	private static final String TAG = "RelationshipFinder";
	
	private IGGAccountBindType bindType;
	private IGGAccountSession session;
	
	public interface IGGAccountRelationshipFinderListener {
		void onFindingFinished(IGGException error, List<IGGAccountRelationship> relationships);
	}
	
	public IGGAccountRelationshipFinder(IGGAccountSession session, IGGAccountBindType bindType) {
		this.session = session;
		this.bindType = bindType;
	}

	/**
	 * Maps the transport error code to an SDK exception: 4000, 5000 and 5001 get their own codes
	 * and any other code takes the default, with the raw code kept as the underlying exception.
	 * For example, 5001 becomes 1031071003 wrapping "5001".
	 */
	private IGGException buildFindingError(IGGError error) {
		IGGException recentException = IGGException.exception(error.getErrorCode() + "");
		IGGException iggError = null;
		
		switch (error.getErrorCode())
		{
		case 4000:
			iggError = IGGException.exception("1031071001", "32").underlyingException(recentException);
			break;
		case 5000:
			iggError = IGGException.exception("1031071002", "20").underlyingException(recentException);
			break;
		case 5001:
			iggError = IGGException.exception("1031071003", "20").underlyingException(recentException);
			break;
		default:
			iggError = IGGException.exception("1031071000", "10").underlyingException(recentException);
		}		
		
		return iggError;
	}
	
	private void requestRelationships(String thirdPlatformAccountIds, final IGGAccountRelationshipFinderListener listener) {
		// Bind types other than the four listed leave platform empty, and the request is still
		// sent with an empty s_type.
		String platform = "";
		switch (bindType) {
		case GOOGLE_PLAY:
			platform = "Google";
			break;
		case FACEBOOK:
			platform = "Facebook";
			break;
		case TWITTER:
			platform = "Twitter";
			break;
		case INSTAGRAM:
			platform = "Instagram";
			break;
		default:
			break;
		}
		
		// invoke /public/GetMIDBy3rdIdBatch
		// at CGI server.
		String urlString = IGGURLHelper.getCGIURL("/public/GetMIDBy3rdIdBatch");
		Log.i(TAG, "URL:" + urlString);
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("access_key", session.getAccesskey());
		params.put("m_game_id", IGGSDK.sharedInstance().getGameId());
		params.put("s_type", platform);
		// b_key carries either a single id or the comma-joined list built by the list overload of
		// find.
		params.put("b_key", thirdPlatformAccountIds);
		
		IGGFailureToRetryService cgiService = new IGGFailureToRetryService();
		// Retry is enabled only when UMS transport security is on in the SDK settings.
		cgiService.setUseRetry(IGGSDK.sharedInstance().isUMSTransportSecurityEnabled());
		cgiService.postCGIRequestForUnflatStruct(urlString, params, new IGGFailureToRetryService.IGGRequestListener() {
			
			@Override
			public void onIGGRequestFinished(IGGError error, JSONObject responseChunks,
	                String responseString) {
				if (error.isOccurred()) {
					Log.w(TAG, "find thirdPlatformAccountIds request failed: " + responseString);
					IGGException sdkError = buildFindingError(error);
					listener.onFindingFinished(sdkError, null);
				} else {
					Log.i(TAG, "find thirdPlatformAccountIds request : " + responseString);
					try {
						List<IGGAccountRelationship> relationships = new ArrayList<IGGAccountRelationship>();
						
						// The reply is parsed from responseString rather than from the
						// responseChunks object. Its expected shape is result, then "0", then an
						// object whose keys are platform ids and whose values are IGGIds.
						JSONObject result = new JSONObject(responseString);
						JSONObject subResult = result.getJSONObject("result");
						JSONObject resultOf0 = subResult.getJSONObject("0");
						
						// Each key becomes one relationship; for example {"abc":"123"} yields
						// relationshipId abc with IGGId 123 and this finder's bindType. An empty
						// object gives an empty list reported as success.
						Iterator<String> ids = resultOf0.keys();
						while (ids.hasNext()) {
							String platformId = (String) ids.next();
							IGGAccountRelationship relationship = IGGAccountRelationship.relationship(bindType, platformId);
							relationship.setIGGId(resultOf0.getString(relationship.getRelationshipId()));
							relationships.add(relationship);
						}
						listener.onFindingFinished(IGGException.noneException(), relationships);
					} catch (JSONException e) {
						Log.w(TAG, "find thirdPlatformAccountIds JSONException: " + e.getMessage());
						e.printStackTrace();
						IGGException sdkError = IGGException.exception("1031071003", "20");
						listener.onFindingFinished(sdkError, null);
					}
				}
			}
		});
	}
	
	/**
	 * Throws instead of calling the listener when the session, its login type or its access key is
	 * null, or when the id is null. An empty id string passes this check.
	 */
	public void find(String thirdPlatformAccountId, final IGGAccountRelationshipFinderListener listener) {
		if (session == null || session.getLoginType() == null || session.getAccesskey() == null) {
			throw new RuntimeException("param session error.");
		} else if (thirdPlatformAccountId == null) {
			throw new RuntimeException("param thirdPlatformAccountId empty.");
		}
		requestRelationships(thirdPlatformAccountId, listener);
	}
	
	/**
	 * Joins the ids as "a,b,c": each id is followed by a comma and the final comma is removed. The
	 * size check guarantees at least one comma, so deleteCharAt always has a character to remove.
	 */
	public void find(List<String> thirdPlatformAccountIds, final IGGAccountRelationshipFinderListener listener) {
		if (session == null || session.getLoginType() == null || session.getAccesskey() == null) {
			throw new RuntimeException("param session error.");
		} else if (thirdPlatformAccountIds == null || thirdPlatformAccountIds.size() == 0) {
			throw new RuntimeException("param thirdPlatformAccountIds empty.");
		}
		StringBuilder sb = new StringBuilder("");
		for (String accoundId : thirdPlatformAccountIds) {
			sb.append(accoundId).append(",");
		}
		sb.deleteCharAt(sb.length() - 1);
		requestRelationships(sb.toString(), listener);
	}
}
