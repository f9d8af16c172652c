/*
 * Sends one GET whose query is already built into the URL, so no params map is sent. The callback
 * sorts the outcome into four cases, and each case ends in a single onResult call carrying either
 * a result or null.
 */
package com.syvitia.sdk.service;

import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.realname.IGGVerificationStateListener;
import com.syvitia.sdk.realname.bean.IGGRealNameVerificationResult;
import com.syvitia.sdk.realname.bean.IGGRealNameVerificationState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the verification server for a player's real-name state. The state URL answers
 * {"error":0,"msg":"","result":{"state":"UNVERIFIED"|"VERIFIED","is_minor":bool}}; a non-zero
 * error is a remote error with that code and msg, a reply that does not read so is
 * REMOTE_DATA_FORMAT_ERROR, and a failed request is the transport's error.
 */
public class IGGRealNameVerificationService extends IGGService {

    public void requestState(String accessKey, String iggId, String gameId, final IGGVerificationStateListener listener) {
        // params is null because the access key, IGG id and game id are already placed in the URL
        // by getRealNameVerificationURL.
        getRequest(IGGURLHelper.getRealNameVerificationURL(accessKey, iggId, gameId), null, new GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(IGGError error, Integer statusCode, String response) {
                if (error.isOccurred()) {
                    listener.onResult(null, error);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.getInt("error");
                    // Checked before result is read, so an error reply needs no result object.
                    if (code != 0) {
                        listener.onResult(null, IGGError.remoteError(new Exception(json.optString("msg")), code));
                        return;
                    }
                    JSONObject result = json.getJSONObject("result");
                    IGGRealNameVerificationResult verificationResult = new IGGRealNameVerificationResult();
                    // valueOf throws IllegalArgumentException for any state other than UNVERIFIED
                    // or VERIFIED, which the catch reports as a format error; "PENDING", for
                    // example, gives REMOTE_DATA_FORMAT_ERROR.
                    verificationResult.setState(IGGRealNameVerificationState.valueOf(result.getString("state")));
                    // getBoolean also fails when is_minor is absent, so both fields must be
                    // present for a result.
                    verificationResult.setMinor(result.getBoolean("is_minor"));
                    listener.onResult(verificationResult, IGGError.NoneError());
                } catch (JSONException | IllegalArgumentException e) {
                    listener.onResult(null, IGGError.systemError(e, REMOTE_DATA_FORMAT_ERROR));
                }
            }
        });
    }
}
