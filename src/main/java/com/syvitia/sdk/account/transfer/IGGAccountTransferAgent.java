/*
 * Drives the three server calls of an account transfer. registerForTransfer gets a transfer token
 * for a profile, registrationOf reads back the profile stored under a token, and transfer moves
 * the account using a token. Each call posts the game id given at construction and the
 * participator's access key to a CGI endpoint, then reports through a listener. Successful HTTP
 * replies have their last 32 characters stripped before JSON parsing, and the errCode field
 * decides the outcome. The registration from the latest registerForTransfer is kept so that stop
 * can end its countdown.
 */
package com.syvitia.sdk.account.transfer;

import android.util.Log;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.service.IGGFailureToRetryService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class IGGAccountTransferAgent {

	private static final String TAG = "IGGAccountTransferAgent";

	String gameId;
	/**
	 * Each registerForTransfer reply sets this field, failures included, and stop reads it;
	 * registrationOf and transfer leave it unchanged.
	 */
	IGGAccountTransferRegistration registration;

	public IGGAccountTransferAgent(String gameId) {
		this.gameId = gameId;
	}

	/**
	 * Transport error mapping for transfer: 4000, 5000 and 5001 get dedicated 1021043xxx codes and
	 * all other codes get 1021043000. Each result wraps the raw code as its underlying exception.
	 */
	private IGGException buildTransferError(IGGError error) {
		IGGException recentException = IGGException.exception(error
				.getErrorCode() + "");
		IGGException iggError = null;

		switch (error.getErrorCode()) {
		case 4000:
			iggError = IGGException.exception("1021043002", "32")
					.underlyingException(recentException);
			break;
		case 5000:
			iggError = IGGException.exception("1021043003", "20")
					.underlyingException(recentException);
			break;
		case 5001:
			iggError = IGGException.exception("1021043004", "20")
					.underlyingException(recentException);
			break;
		default:
			iggError = IGGException.exception("1021043000", "10")
					.underlyingException(recentException);
		}

		return iggError;
	}

	/**
	 * Same mapping pattern as buildTransferError, but for registrationOf, using the 1021042xxx
	 * codes.
	 */
	private IGGException buildRegistrationOfError(IGGError error) {
		IGGException recentException = IGGException.exception(error
				.getErrorCode() + "");
		IGGException iggError = null;

		switch (error.getErrorCode()) {
		case 4000:
			iggError = IGGException.exception("1021042001", "32")
					.underlyingException(recentException);
			break;
		case 5000:
			iggError = IGGException.exception("1021042002", "20")
					.underlyingException(recentException);
			break;
		case 5001:
			iggError = IGGException.exception("1021042003", "20")
					.underlyingException(recentException);
			break;
		default:
			iggError = IGGException.exception("1021042000", "10")
					.underlyingException(recentException);
		}

		return iggError;
	}

	/**
	 * Same mapping pattern as buildTransferError, but for registerForTransfer, using the
	 * 1021041xxx codes.
	 */
	private IGGException buildRegisterError(IGGError error) {
		IGGException recentException = IGGException.exception(error
				.getErrorCode() + "");
		IGGException iggError = null;

		switch (error.getErrorCode()) {
		case 4000:
			iggError = IGGException.exception("1021041001", "32")
					.underlyingException(recentException);
			break;
		case 5000:
			iggError = IGGException.exception("1021041002", "20")
					.underlyingException(recentException);
			break;
		case 5001:
			iggError = IGGException.exception("1021041003", "20")
					.underlyingException(recentException);
			break;
		default:
			iggError = IGGException.exception("1021041000", "10")
					.underlyingException(recentException);
		}

		return iggError;
	}

	public void registerForTransfer(
			IGGAccountTransferParticipator participator,
			final IGGAccountTransferRegistrationProfile profile,
			final IGGAccountTransferRegistrationListener listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("m_game_id", gameId);
		Log.i(TAG, "registerForTransfer m_game_id:" + gameId);
		params.put("access_key", participator.getAccessKey());
		// The profile is serialised by toJSONString, which returns null on a JSONException, and
		// that value is put into the map as it is.
		params.put("m_transfer_data", profile.toJSONString());
		Log.i(TAG, "registerForTransfer m_transfer_data:"
				+ profile.toJSONString());

		String urlString = IGGURLHelper.getCGIURL("/public/getTransferKey");

		IGGFailureToRetryService cgiService = new IGGFailureToRetryService();
		cgiService.setUseRetry(IGGSDK.sharedInstance()
				.isUMSTransportSecurityEnabled());
		cgiService.postCGIGeneralRequest(urlString, params,
				new IGGFailureToRetryService.IGGRequestListener() {

					@Override
					public void onIGGRequestFinished(IGGError error,
							JSONObject jsonResult, String responseString) {
						// A transport failure passes a null registration. The server-error and
						// parse-error paths below still pass a registration that carries the
						// profile.
						if (error.isOccurred()) {
							IGGException sdkError = buildRegisterError(error);
							listener.onCompleted(sdkError, null);
						} else {
							Log.i("registerForTransfer", responseString);
							// The code expects the body to end with 32 characters that are not
							// part of the JSON and strips them so the rest parses.
							responseString = responseString.substring(0,
									responseString.length() - 32);
							try {
								JSONObject jresult = new JSONObject(
										responseString);
								String errorStr = jresult
										.getString("errCode");
								// Success only when errCode is exactly "0"; any other value,
								// non-numeric ones included, takes the else branch.
								if (errorStr.equals("0")) {
									JSONObject json = jresult
											.getJSONObject("result");
									JSONObject subJSON = json
											.getJSONObject("0");
									String transferToken = subJSON
											.getString("return");

									// period_of_validity is read as seconds. For example, 600 at
									// time T gives an expiration of T plus 600000 ms.
									long secondsToExpire = subJSON
											.getLong("period_of_validity");
									long nowInMilliseconds = System
											.currentTimeMillis();
									Date expirationDate = new Date(
											nowInMilliseconds
													+ secondsToExpire * 1000);

									Log.i("IGGAccountTransferAgent",
											"registerForTransfer expire date:"
													+ new SimpleDateFormat(
															"yyyy-MM-dd HH:mm:ss")
															.format(expirationDate));

									// Stored in the field so that a later stop call can cancel
									// this registration's countdown timer.
									registration = new IGGAccountTransferRegistration(
											transferToken, expirationDate,
											profile);
									listener.onCompleted(
											IGGException.noneException(),
											registration);
								} else {
									// The value is discarded; reading errStr only raises a
									// JSONException when the field is absent, which sends control
									// to the catch block.
									jresult.getString("errStr");
									// A failure registration carries an empty token and no
									// expiration date, but keeps the profile that was sent.
									registration = new IGGAccountTransferRegistration(
											"", null, profile);
									IGGException recentException = IGGException
											.exception(errorStr);
									listener.onCompleted(
											IGGException
													.exception("1021041004",
															"10")
													.underlyingException(
															recentException),
											registration);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								registration = new IGGAccountTransferRegistration(
										"", null, profile);
								// Parse failures report 1021041003, the same code as transport
								// error 5001, along with an empty registration.
								listener.onCompleted(
										IGGException.exception("1021041003",
												"20"), registration);
							}
						}
					}
				});
	}

	/**
	 * Fetches the profile stored under transferToken. The registration it returns carries that
	 * token but never an expiration date.
	 */
	public void registrationOf(final String transferToken,
			IGGAccountTransferParticipator participator,
			final IGGAccountTransferRegistrationListener listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("m_game_id", gameId);
		params.put("access_key", participator.getAccessKey());
		params.put("m_key", transferToken);

		String urlString = IGGURLHelper
				.getCGIURL("/public/getTransferData");

		IGGFailureToRetryService cgiService = new IGGFailureToRetryService();
		cgiService.setUseRetry(IGGSDK.sharedInstance()
				.isUMSTransportSecurityEnabled());
		cgiService.postCGIGeneralRequest(urlString, params,
				new IGGFailureToRetryService.IGGRequestListener() {

					@Override
					public void onIGGRequestFinished(IGGError error,
							JSONObject jsonResult, String responseString) {
						if (error.isOccurred()) {
							IGGException sdkError = buildRegistrationOfError(error);
							listener.onCompleted(sdkError, null);
						} else {
							responseString = responseString.substring(0,
									responseString.length() - 32);
							// Created before parsing so that every non-transport outcome returns a
							// profile. The profile may be partly filled if parsing stops midway.
							IGGAccountTransferRegistrationProfile profile = new IGGAccountTransferRegistrationProfile();
							try {
								Log.i("IGGAccountTransferAgent",
										"registrationOf result:"
												+ responseString);
								JSONObject jresult = new JSONObject(
										responseString);
								String errorStr = jresult
										.getString("errCode");
								if (errorStr.equals("0")) {
									JSONObject json = jresult
											.getJSONObject("result");
									
									// m_transfer_data is itself a JSON string and is parsed a
									// second time. Its keys name, iggid, version and extra match
									// what toJSONString writes.
									String m_transfer_data = json
											.getString("m_transfer_data");
									JSONObject subJSON = new JSONObject(
											m_transfer_data);
								     
									String name = subJSON.getString("name");
									String iggid = subJSON.getString("iggid");
									profile.setVersion(subJSON.getInt("version"));
									profile.setName(name);
									profile.setIGGId(iggid);
									// Every extra value is read with getString, so the profile's
									// extra map holds only strings.
									HashMap extra = new HashMap();
									JSONObject subJSONFun = subJSON
											.getJSONObject("extra");
									Iterator keys = subJSONFun.keys();
									while (keys.hasNext()) {
										String key = (String) keys.next();
										Log.e("registrationOf", key);
										Log.e("registrationOf",
												subJSONFun.getString(key));
										extra.put(key, subJSONFun.getString(key));

									}
									profile.setExtra(extra);
									// This local variable shadows the field, so the registration
									// kept by registerForTransfer is not replaced.
									IGGAccountTransferRegistration registration = new IGGAccountTransferRegistration(
											transferToken, null, profile);
									listener.onCompleted(
											IGGException.noneException(),
											registration);
								} else {
									IGGAccountTransferRegistration registration = new IGGAccountTransferRegistration(
											transferToken, null, profile);
									IGGException recentException = IGGException
											.exception(errorStr);
									listener.onCompleted(
											IGGException
													.exception("1021042004",
															"10")
													.underlyingException(
															recentException),
											registration);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								IGGAccountTransferRegistration registration = new IGGAccountTransferRegistration(
										transferToken, null, profile);
								// Parse failures report 1021042003, the same code as transport
								// error 5001, and still return the token and profile.
								listener.onCompleted(
										IGGException.exception("1021042003",
												"20"), registration);
							}
						}
					}
				});
	}

	/**
	 * Ends only the countdown of the registration made by the latest registerForTransfer call. It
	 * does so only if that registration's timer was created through getCountdownTimer.
	 */
	public void stop() {
		if (registration != null) {
			registration.stop();
		}
	}

	/**
	 * Every transfer request sends the fixed parameter only=1, and reg must be non-null because
	 * its token is read at once.
	 */
	public void transfer(IGGAccountTransferRegistration reg,
			IGGAccountTransferParticipator participator,
			final IGGAccountTransferListener listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("m_game_id", gameId);
		params.put("access_key", participator.getAccessKey());
		params.put("m_key", reg.getTransferToken());
		params.put("only", "1");

		String urlString = IGGURLHelper.getCGIURL("/public/Transfer");

		IGGFailureToRetryService cgiService = new IGGFailureToRetryService();
		cgiService.setUseRetry(IGGSDK.sharedInstance()
				.isUMSTransportSecurityEnabled());
		cgiService.postCGIGeneralRequest(urlString, params,
				new IGGFailureToRetryService.IGGRequestListener() {

					@Override
					public void onIGGRequestFinished(IGGError error,
							JSONObject jsonResult, String responseString) {
						if (error.isOccurred()) {
							IGGException sdkError = buildTransferError(error);
							listener.onCompleted(sdkError);
						} else {
							responseString = responseString.substring(0,
									responseString.length() - 32);
							try {
								JSONObject jresult = new JSONObject(
										responseString);
								String errorStr = jresult
										.getString("errCode");
								// Success needs both errCode "0" and a result.return of "1"; any
								// other return value reports 1021043006.
								if (errorStr.equals("0")) {
									JSONObject json = jresult
											.getJSONObject("result");
									String _return = json.getString("return");
									if (_return.equals("1")) {
										listener.onCompleted(IGGException
												.noneException());
									} else {
										listener.onCompleted(IGGException
												.exception("1021043006", "10"));
									}
								} else if (errorStr.equals("100022")) {
									// Server errCode 100022 gets its own code, 1021043005. Any
									// other nonzero code falls back to 1021043000, the same code
									// the transport default uses.
									IGGException recentException = IGGException
											.exception(errorStr);
									listener.onCompleted(
											IGGException
													.exception("1021043005",
															"10")
													.underlyingException(
															recentException));
								} else {
									IGGException recentException = IGGException
											.exception(errorStr);
									listener.onCompleted(
											IGGException
													.exception("1021043000",
															"10")
													.underlyingException(
															recentException));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// Parse failures report 1021043004, the same code as transport
								// error 5001.
								listener.onCompleted(IGGException.exception(
										"1021043004", "20"));
							}
						}
					}
				});
	}

	/**
	 * The registration is null on transport errors and non-null on every other outcome, failures
	 * included.
	 */
	public interface IGGAccountTransferRegistrationListener {
		public void onCompleted(IGGException e,
				IGGAccountTransferRegistration registration);
	}

	public interface IGGAccountTransferListener {
		public void onCompleted(IGGException e);
	}

}
