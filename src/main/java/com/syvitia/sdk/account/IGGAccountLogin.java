package com.syvitia.sdk.account;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.syvitia.sdk.IGGAppProfile;
import com.syvitia.sdk.IGGDeviceStorage;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant.IGGLoginType;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.account.verificationcode.IGGMobilePhoneNumberVerficationCodeSender;
import com.syvitia.sdk.bean.IGGLoginInfo;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.service.IGGFailureToRetryService;
import com.syvitia.sdk.service.IGGLoginService;
import com.syvitia.sdk.service.IGGService;
import com.syvitia.util.DeviceUtil;
import com.syvitia.util.UUIDUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>IGG Account Login Operations Class</p>
 * <p>Provides methods for Guest autologin, IGG account login or registration, etc</p>
 */
public class IGGAccountLogin {

    /**
     * Within this class only login() logs under this tag; the other methods pass their own literal
     * tags to Log.
     */
    public static final String TAG = "IGGLogin";

	/** Parameter Errors */
	private static final int ERROR_INVALID_ARGUMENT = 200001;
	
	private static final int ERROR_REQUEST_FAILED = 200002;
	
	/** Response Message Parse Errors */
	private static final int ERROR_RESPONSE_PARSE = 200003;
	
	/** Unknown Errors */
	private static final int ERROR_SDK_EXCEPTION = 200010;
	
	/** Login Failed Error Code */
	private static final int ERROR_LOGIN_REJECTED = 200005;
	
	/** Account Empty Error Code */
	private static final int ERROR_EMPTY_IGG_ID = 200006;
	
	/**
	 * Has the same value as ERROR_RESPONSE_PARSE, so a VK response that fails to parse and a
	 * Google Play token fetch that returns null both report underlying code 200003.
	 */
	private static final int ERROR_RESPONSE_PARSE_ALT = ERROR_RESPONSE_PARSE;
    
	/** Session Expired Time (in Seconds) */
	public static int ACCESS_KEY_EXPIRED_IN = 2592000;

	/**
	 * Converts IGGError to IGGException(Response error code for IGGLoginOperation)
	 * @param error The IGG internal error
	 * @return Converted IGG Error code
	 */
	private IGGException convertIGGLoginError(IGGError error){
		// The raw numeric service code becomes the inner exception as a decimal string, so 5001
		// becomes "5001". The caller can then read both the mapped outer code and the original
		// one.
		IGGException outer = IGGException.exception(""+ error.getErrorCode());
		
		IGGException ex = null;
		// Only 4000, 5000 and 5001 get their own outer codes, ending in 001, 002 and 003; any
		// other value ends in 000. The other convert methods follow the same shape, and only the
		// code prefix changes per login kind (1021019 for account login).
		switch (error.getErrorCode()) {
			case 4000:
				ex = IGGException.exception("1021019001","32").underlyingException(outer);
				
				break;
				
			case 5000:
				ex = IGGException.exception("1021019002","20").underlyingException(outer);
				break;
				
			case 5001:
				ex = IGGException.exception("1021019003","20").underlyingException(outer);
				break;						
				
			default:
				// Unknown system errors
				ex = IGGException.exception("1021019000","10").underlyingException(outer);
			
				break;
		}
		
		// Each branch, including default, assigns ex, so the method never returns null.
		return ex;
	}
	
    /**
     * Converts IGGError to IGGException(Response error code for IGG account registration)
     * @param error The IGG internal error
     * @return Converted IGG Error code
     */
    private IGGException convertIGGRegisterError(IGGError error){
        // Same mapping shape as convertIGGLoginError, with prefix 1021051. registerIGGAccount also
        // uses its 5001 code, 1021051003, when the server response cannot be parsed as JSON.
        IGGException outer = IGGException.exception(""+ error.getErrorCode());
        
        IGGException ex = null;
        switch (error.getErrorCode()) {
            case 4000:
                ex = IGGException.exception("1021051001","32").underlyingException(outer);
                
                break;
                
            case 5000:
                ex = IGGException.exception("1021051002","20").underlyingException(outer);
                break;
                
            case 5001:
                ex = IGGException.exception("1021051003","20").underlyingException(outer);
                break;                        
                
            default:
                // Unknown system errors
                ex = IGGException.exception("1021051000","10").underlyingException(outer);
            
                break;
        }
        
        return ex;
    }
    
    /**
     * Builds the client-side expiry stamp for a new session: the current time plus
     * ACCESS_KEY_EXPIRED_IN seconds, formatted in the device's default time zone. Locale.US keeps
     * the digits ASCII whatever the device language is.
     */
    public static String getExpireTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		// The 1000L literal makes the product a long. 2592000 * 1000 = 2,592,000,000, which is
		// larger than Integer.MAX_VALUE (2,147,483,647) and would wrap negative in int arithmetic.
		// With the default value the stamp lands 30 days after now.
		return sdf.format(new Date().getTime() + ACCESS_KEY_EXPIRED_IN * 1000L);
    }
	/**
	 * Converts IGGError to IGGException(Response error code for GuestLogin)
	 * @param error The IGG internal error
	 * @return Converted IGG Error code
	 */
	private IGGException convertGuestLoginError(IGGError error){
		// Guest-login mapping, prefix 1021011. loginAsGuest is its only caller, and only for
		// errors the login service reports.
		IGGException outer = IGGException.exception(""+ error.getErrorCode());
		
		IGGException ex = null;
		switch (error.getErrorCode()) {
			case 4000:
				ex = IGGException.exception("1021011001","32").underlyingException(outer);
				
				break;
				
			case 5000:
				ex = IGGException.exception("1021011002","20").underlyingException(outer);
				break;
				
			case 5001:
				ex = IGGException.exception("1021011003","20").underlyingException(outer);
				break;						
				
			default:
				// Unknown system errors
				ex = IGGException.exception("1021011000","10").underlyingException(outer);
			
				break;
		}
		
		return ex;
	}
	
	/**
	 * Converts IGGError to IGGException(Response error code for FacebookAccountLogin)
	 * @param error The IGG internal error
	 * @return Converted IGG Error code
	 */
	private IGGException convertFacebookLoginError(IGGError error){
		// Facebook mapping, prefix 1021012. loginWithFacebook's own catch block reuses the 5001
		// code 1021012003, but with ERROR_INVALID_ARGUMENT as the inner code.
		IGGException outer = IGGException.exception(""+ error.getErrorCode());
		
		IGGException ex = null;
		switch (error.getErrorCode()) {
			case 4000:
				ex = IGGException.exception("1021012001","32").underlyingException(outer);
				
				break;
				
			case 5000:
				ex = IGGException.exception("1021012002","20").underlyingException(outer);
				break;
				
			case 5001:
				ex = IGGException.exception("1021012003","20").underlyingException(outer);
				break;						
				
			default:
				// Unknown system errors
				ex = IGGException.exception("1021012000","10").underlyingException(outer);
			
				break;
		}
		
		return ex;		
	}
	
	/**
	 * Converts IGGError to IGGException(Response error code for WeChatAccountLogin)
	 * @param error The IGG internal error
	 * @return Converted IGG Error code
	 */
	private IGGException convertWeChatLoginError(IGGError error){
		// WeChat mapping, prefix 1021013. loginWithWeChat's catch block reuses 1021013003 with
		// ERROR_INVALID_ARGUMENT underneath.
		IGGException outer = IGGException.exception(""+ error.getErrorCode());
		
		IGGException ex = null;
		switch (error.getErrorCode()) {
			case 4000:
				ex = IGGException.exception("1021013001","32").underlyingException(outer);
				
				break;
				
			case 5000:
				ex = IGGException.exception("1021013002","20").underlyingException(outer);
				break;
				
			case 5001:
				ex = IGGException.exception("1021013003","20").underlyingException(outer);
				break;						
				
			default:
				// Unknown system errors
				ex = IGGException.exception("1021013000","10").underlyingException(outer);
			
				break;
		}
		
		return ex;		
	}
	
	/**
	 * Converts IGGError to IGGException(Response error code for AmazonAccountLogin)
	 * @param error The IGG internal error
	 * @return Converted IGG Error code
	 */
	private IGGException convertAmazonLoginError(IGGError error){
		// Amazon mapping, prefix 1021014. loginWithAmazon's catch block reuses 1021014003 with
		// ERROR_INVALID_ARGUMENT underneath.
		IGGException outer = IGGException.exception(""+ error.getErrorCode());
		
		IGGException ex = null;
		switch (error.getErrorCode()) {
			case 4000:
				ex = IGGException.exception("1021014001","32").underlyingException(outer);
				
				break;
				
			case 5000:
				ex = IGGException.exception("1021014002","20").underlyingException(outer);
				break;
				
			case 5001:
				ex = IGGException.exception("1021014003","20").underlyingException(outer);
				break;						
				
			default:
				// Unknown system errors
				ex = IGGException.exception("1021014000","10").underlyingException(outer);
			
				break;
		}
		
		return ex;				
	}
	
	/**
	 * Converts IGGError to IGGException(Response error code for VKAccountLogin)
	 * @param error The IGG internal error
	 * @return Converted IGG Error code
	 */
	private IGGException convertVKLoginError(IGGError error){
		// VK mapping, prefix 1021015, used only when the HTTP request itself fails. loginVKAccount
		// reports its argument checks (004, 005), server-side errCode values (000) and parse
		// failures (003) without this method.
		IGGException outer = IGGException.exception(""+ error.getErrorCode());
		
		IGGException ex = null;
		switch (error.getErrorCode()) {
			case 4000:
				ex = IGGException.exception("1021015001","32").underlyingException(outer);
				
				break;
				
			case 5000:
				ex = IGGException.exception("1021015002","20").underlyingException(outer);
				break;
				
			case 5001:
				ex = IGGException.exception("1021015003","20").underlyingException(outer);
				break;						
				
			default:
				// Unknown system errors
				ex = IGGException.exception("1021015000","10").underlyingException(outer);
			
				break;
		}
		
		return ex;				
	}
	
	/**
	 * Converts IGGError to IGGException(Response error code for PhoneNumberAccountLogin)
	 * @param error The IGG internal error
	 * @return Converted IGG Error code
	 */
	private IGGException convertPhoneNumberLoginError(IGGError error){
		// Phone-number mapping, prefix 1021011300 to 1021011303. loginWithMobilePhoneNumber's
		// catch block reuses the default code 1021011300, but with "20" as the second argument
		// instead of "10".
		IGGException outer = IGGException.exception(""+ error.getErrorCode());
		
		IGGException ex = null;
		switch (error.getErrorCode()) {
			case 4000:
				ex = IGGException.exception("1021011301","32").underlyingException(outer);
				
				break;
				
			case 5000:
				ex = IGGException.exception("1021011302","20").underlyingException(outer);
				break;
				
			case 5001:
				ex = IGGException.exception("1021011303","20").underlyingException(outer);
				break;						
				
			default:
				// Unknown system errors
				ex = IGGException.exception("1021011300","10").underlyingException(outer);
			
				break;
		}
		
		return ex;				
	}
	
	/**
	 * Converts IGGError to IGGException(Response error code for TwitterAccountLogin)
	 * @param error The IGG internal error
	 * @return Converted IGG Error code
	 */
	private IGGException convertTwitterLoginError(IGGError error){
		// Twitter mapping, prefix 1021016. loginWithTwitterAccount's catch block reuses 1021016000
		// with "20" and ERROR_INVALID_ARGUMENT underneath.
		IGGException outer = IGGException.exception(""+ error.getErrorCode());
		
		IGGException ex = null;
		switch (error.getErrorCode()) {
			case 4000:
				ex = IGGException.exception("1021016001","32").underlyingException(outer);
				
				break;
				
			case 5000:
				ex = IGGException.exception("1021016002","20").underlyingException(outer);
				break;
				
			case 5001:
				ex = IGGException.exception("1021016003","20").underlyingException(outer);
				break;						
				
			default:
				// Unknown system errors
				ex = IGGException.exception("1021016000","10").underlyingException(outer);
			
				break;
		}
		
		return ex;				
	}
	
	/**
	 * Converts IGGError to IGGException(Response error code for LineAccountLogin)
	 * @param error The IGG internal error
	 * @return Converted IGG Error code
	 */
	private IGGException convertLineLoginError(IGGError error){
		// Line mapping, prefix 10210112. loginWithLineAccount uses 1021011204 and 1021011205 for
		// empty arguments and 1021011200 in its catch block.
		IGGException outer = IGGException.exception(""+ error.getErrorCode());
		
		IGGException ex = null;
		switch (error.getErrorCode()) {
			case 4000:
				ex = IGGException.exception("1021011201","32").underlyingException(outer);
				
				break;
				
			case 5000:
				ex = IGGException.exception("1021011202","20").underlyingException(outer);
				break;
				
			case 5001:
				ex = IGGException.exception("1021011203","20").underlyingException(outer);
				break;						
				
			default:
				// Unknown system errors
				ex = IGGException.exception("1021011200","10").underlyingException(outer);
			
				break;
		}
		
		return ex;				
	}

	/**
	 * Converts IGGError to IGGException(Response error code for InstagramAccountLogin)
	 * @param error The IGG internal error
	 * @return Converted IGG Error code
	 */
	private IGGException convertInstagramLoginError(IGGError error){
		// Instagram mapping, prefix 1021017. loginWithInstagramAccount uses 1021017004 and
		// 1021017005 for empty arguments and 1021017000 in its catch block.
		IGGException outer = IGGException.exception(""+ error.getErrorCode());

		IGGException ex = null;
		switch (error.getErrorCode()) {
			case 4000:
				ex = IGGException.exception("1021017001","32").underlyingException(outer);

				break;

			case 5000:
				ex = IGGException.exception("1021017002","20").underlyingException(outer);
				break;

			case 5001:
				ex = IGGException.exception("1021017003","20").underlyingException(outer);
				break;

			default:
				// Unknown system errors
				ex = IGGException.exception("1021017000","10").underlyingException(outer);

				break;
		}

		return ex;
	}

	/**
	 * Converts IGGError to IGGException(Response error code for GooglePlayAccountLogin)
	 * @param error The IGG internal error
	 * @return Converted IGG Error code
	 */
	private IGGException convertGooglePlayLoginError(IGGError error){
		// Google Play mapping, prefix 1021018. loginWithGooglePlay also uses 1021018000 when
		// starting the service throws, and 1021018008 when no token could be fetched.
		IGGException outer = IGGException.exception(""+ error.getErrorCode());

		IGGException ex = null;
		switch (error.getErrorCode()) {
			case 4000:
				ex = IGGException.exception("1021018001","32").underlyingException(outer);

				break;

			case 5000:
				ex = IGGException.exception("1021018002","20").underlyingException(outer);
				break;

			case 5001:
				ex = IGGException.exception("1021018003","20").underlyingException(outer);
				break;

			default:
				// Unknown system errors
				ex = IGGException.exception("1021018000","10").underlyingException(outer);

				break;
		}

		return ex;
	}

	/**
	 * Launches Auto Login process<br/>
	 * For situations when the application just launches, call this function to restore session saved locally<br/>
	 * Otherwise, use methods like {@link #loginAsGuest(IGGGuest, com.syvitia.sdk.account.IGGLoginListener)} instead
	 * <p>
	 * @param listener Login results processing callbacks
	 * @param delegate CMF Automatic login delegate <br>
	 *                 If there is no Facebook account rebinding requirement, you can null here
	 * 
	 * @see IGGAccountSession
	 */
	public void login(final com.syvitia.sdk.account.IGGLoginListener listener, IGGLoginDelegate delegate){

		Log.i(TAG, "Attempt to restore session from local storage");
		
		// Loads the stored session and makes it current in a single call. The result is
		// dereferenced below without a null check, both in the Facebook comparison and in
		// isValid().
		final IGGAccountSession restoredSession = IGGAccountSession.restoreAsCurrent();
		
		// Checks if Facebook account rebinding is needed
		if (delegate != null){
			// When the delegate hands over a Facebook token that does not match the restored
			// session, the stored session is discarded and a fresh Facebook login runs instead.
			// That login's result goes to the same listener, and nothing after the return
			// executes.
			IGGFaceBookPlatformAccessToken acquiredFacebookToken = delegate.thirdPlatformAccessToken();
			if (acquiredFacebookToken != null){
				// Example: the restored session is a GUEST login and the delegate holds a Facebook
				// token. The guest session is invalidated and loginWithFacebook starts with the
				// token's user id and token string.
				if (restoredSession.getLoginType() != IGGLoginType.FACEBOOK){
					
					IGGAccountSession.invalidateCurrentSession();
					loginWithFacebook(acquiredFacebookToken.getUserID(), acquiredFacebookToken.getTokenString(), listener);
					return;
				}
				
				// Same login type but a different account, for example a stored third-platform id
				// "A" against a token user "B". getUserID() must be non-null, because equals is
				// called on it.
				if (!acquiredFacebookToken.getUserID().equals(restoredSession.getThirdPlatformId())){
		
					IGGAccountSession.invalidateCurrentSession();					
					loginWithFacebook(acquiredFacebookToken.getUserID(), acquiredFacebookToken.getTokenString(), listener);
					return;
				}
				
			}
		}
		
		// A valid stored session is not reported at once. verifyIfNeed decides through its
		// callback whether the session can still be used.
		if (restoredSession.isValid()){
			
			
			Log.i(TAG, "Session fetched from local storage is valid:");
			restoredSession.dumpToLogCat();
			
			restoredSession.verifyIfNeed(new IGGAccountSession.IGGSessionListener() {
				
				@Override
				public void onSessionExpired(boolean expired, boolean requireReauth, IGGAccountSession session) {				
					
					// Success requires both flags to be false, and the last-login time is updated
					// only after the listener returns. Any other combination calls
					// onLocalSessionExpired with true and hands back the session, whichever flag
					// caused it.
					if (!expired && !requireReauth){
						
						listener.onLoginFinished(IGGException.noneException(), session);
						IGGAppProfile.sharedInstance().updateLastLoginTime();
						
					} else {
						
						listener.onLocalSessionExpired(true, session);
					}
					
					
				}
			});
			
		} else {
			
			// No usable stored session, so the method falls back to a guest login for this device.
			// It may first wait for the advertising id so that id becomes part of the device
			// identifier.
			Log.i(TAG, "Session fetched from local storage is valid. Trying to login as guest with device identifier");
			try{
			    Log.i(TAG,"IGGSDK.sharedInstance().getDeviceRegisterId() device ID:"+IGGSDK.sharedInstance().getDeviceRegisterId());
                IGGDeviceStorage deviceStorage = new IGGDeviceStorage(IGGSDK.sharedInstance().getApplication());
                // The device UID is a comma-separated list of key=value pairs, such as "uuid=abc"
                // or "uuid=abc,gaid=xyz". The rewriting code below relies on this format.
                final String deviceUid = deviceStorage.currentDeviceUID();
                boolean delayAdverIdFlag = false;

                Log.i(TAG,"IGGSDK.sharedInstance().isChinaMainland()====="+IGGSDK.sharedInstance().isChinaMainland());
                // The advertising id is fetched only outside mainland China and only when storage
                // does not flag the device as an emulator. Otherwise guest login starts at once
                // from the else branch.
                if (!IGGSDK.sharedInstance().isChinaMainland() && deviceStorage.getEmulatorFlag() == false) {
                    // The lookup is needed when the UID is empty or has no "gaid" text at all.
                    // Example: "uuid=abc" sets the flag, while "uuid=abc,gaid=xyz" does not.
                    if (deviceUid.equals("") || deviceUid.indexOf("gaid") == -1){
                        delayAdverIdFlag = true;
                        Log.e(TAG, "gaid Delay");
                    }
                    if (delayAdverIdFlag){
                        // The lookup runs asynchronously, and loginAsGuest is called from inside
                        // its callback whether or not an id came back. The guest login therefore
                        // always waits for the lookup to finish.
                        DeviceUtil.getAdvertisingId(new DeviceUtil.getAdvertisingIdListener() {
                            @Override
                            public void onRequestFinished(String gaid) {
                                // A null or empty advertising id leaves both the storage and the
                                // register id unchanged, and the login goes ahead with the old
                                // UID.
                                if (gaid != null && !gaid.equals("")){
                                    Log.i(TAG,"Delay gaid:"+gaid);
                                    String uid = "";
                                    if (!deviceUid.equals("")) {
                                        // No "gaid=" pair is present yet, so one is appended.
                                        // Example: "uuid=abc" with id G becomes "uuid=abc,gaid=G".
                                        if (deviceUid.indexOf("gaid=") == -1) {
                                            uid = deviceUid + ",gaid=" + gaid;
                                        } else {
                                            if (deviceUid.indexOf(",") == -1) {
                                                String[] elements = deviceUid.split("=");
                                                // A single pair whose key is exactly "gaid" is
                                                // replaced outright. Example: "gaid=old" becomes
                                                // "gaid=G".
                                                if (elements[0] != null && elements[0].equals("gaid")) {
                                                    uid = "gaid=" + gaid;
                                                } else {
                                                    uid = ",gaid=" + gaid;
                                                }
                                            } else if (deviceUid.indexOf(",") != -1) {
                                                // With several pairs, each pair keyed "gaid" is
                                                // replaced and the other pairs are copied in order,
                                                // each followed by a comma. Example:
                                                // "uuid=abc,gaid=old" becomes "uuid=abc,gaid=G,".
                                                String[] elementGroups = deviceUid.split(",");
                                                for (int i = 0; i < elementGroups.length; i++) {
                                                    String[] elements = elementGroups[i].split("=");
                                                    if (elements[0] != null && elements[0].equals("gaid")) {
                                                        uid += "gaid=" + gaid + ",";
                                                    } else {
                                                        uid += elementGroups[i] + ",";
                                                    }
                                                }
                                                // Drops the trailing comma left by the loop, so
                                                // "uuid=abc,gaid=G," becomes "uuid=abc,gaid=G".
                                                uid = uid.substring(0, uid.length() - 1);
                                            }
                                        }
                                        // The rebuilt UID is written both to device storage and to
                                        // the SDK's register id, so the guest login and later
                                        // requests see the same value.
                                        deviceStorage.setDeviceUID(uid);
                                        IGGSDK.sharedInstance().setDeviceRegisterId(uid);
                                    }else {
                                        // An empty stored UID simply becomes "gaid=" followed by
                                        // the fetched id.
                                        deviceStorage.setDeviceUID("gaid="+gaid);
                                        IGGSDK.sharedInstance().setDeviceRegisterId("gaid="+gaid);
                                    }
                                }
                                loginAsGuest(new IGGDeviceGuest(), listener);
                            }
                        });
                    }else {
                        // The stored UID already carries an advertising id, so no lookup is
                        // needed.
                        loginAsGuest(new IGGDeviceGuest(), listener);
                    }
                }else {
                    loginAsGuest(new IGGDeviceGuest(), listener);
                }
			} catch(Exception ex){
				
				// Exceptions thrown on this thread while reading device storage, or while starting
				// the lookup or the guest login, end as code 1021011100 with a null session. The
				// current session is not invalidated here.
				listener.onLoginFinished(IGGException.exception("1021011100","10"), null);
			}
			
		}
		
	}
	
	/**
	 * Guest login
	 * @param guest The Guest account information
     * @param listener Login action callback listener
	 */
	public void loginAsGuest(IGGGuest guest, final com.syvitia.sdk.account.IGGLoginListener listener) {
        // guestUid starts as the stored device UID and is then replaced by the guest's identifier.
        // If getIdentifier throws, the stored UID stays in place; if it returns null, guestUid
        // becomes null.
        final IGGDeviceStorage deviceStorage = new IGGDeviceStorage(IGGSDK.sharedInstance().getApplication());
        final String deviceUid = deviceStorage.currentDeviceUID();
		IGGLoginInfo loginInfo = new IGGLoginInfo();
		String guestUid = deviceUid;
        try {
            guestUid = guest.getIdentifier();
        } catch (Exception e) {
            e.printStackTrace();
        }
		// When there is no identifier, a UUID from UUIDUtil is used. It is stored with a "uuid="
		// prefix in storage and in the register id, but sent to the server without the prefix.
		if(guestUid == null || guestUid.equals("")){
            Log.i("loginAsGuest","uuid as deviceid ");
            guestUid = UUIDUtil.getUUID(IGGSDK.sharedInstance().getApplication());
            deviceStorage.setDeviceUID("uuid="+guestUid);
            IGGSDK.sharedInstance().setDeviceRegisterId("uuid="+guestUid);
		}
        
        // Reached only if UUIDUtil also returned nothing. The method then reports 1021011004 with
        // a null session and sends no request.
        if(guestUid == null || guestUid.equals("")){
            listener.onLoginFinished(IGGException.exception("1021011004","10"), null);
            return;
        }
        
		loginInfo.setGuest(guestUid);
		// The expiry is computed once, before the request, and captured by the callback. The
		// session's expiry is therefore measured from when the request was sent.
		final String expireTime = getExpireTime();
		Log.i("GuestLoginOperation", "expireTime："+expireTime);
		// The key is the current epoch time in milliseconds, written as a decimal string.
		String key = ""+System.currentTimeMillis();
		loginInfo.setKey(key);
		loginInfo.setKeepTime(ACCESS_KEY_EXPIRED_IN);
		loginInfo.setGameId(IGGSDK.sharedInstance().getGameId());
		IGGLoginService service = new IGGLoginService();
		
		service.guestLogin(loginInfo, new IGGLoginService.LoginOperationListener() {
			@Override
			public void onLoginOperationFinished(IGGError error,
					Map<String, Object> response) {
                // A service-level failure invalidates the current session, and the listener
                // receives the result of that invalidation together with the mapped guest error.
                if (error.isOccurred()){
                    listener.onLoginFinished(convertGuestLoginError(error), IGGAccountSession.invalidateCurrentSession());
                } else {
                    // The server accepts the login only when "login" is the string "1". Any other
                    // value reports 1021011005 with ERROR_LOGIN_REJECTED (200005) underneath.
                    String sessionReuslt = (String)response.get("login");
                    if(!sessionReuslt.equals("1")){
                        IGGException underlyingException = IGGException.exception(""+ERROR_LOGIN_REJECTED);
                        listener.onLoginFinished(IGGException.exception("1021011005","10").underlyingException(underlyingException), IGGAccountSession.invalidateCurrentSession());
                    } else {
                        
                        String fetchedIggId = (String)response.get("IggId");
                        // An accepted login with an empty IggId is still treated as a failure:
                        // 1021011006 with ERROR_EMPTY_IGG_ID (200006) underneath, and the session
                        // is invalidated.
                        if( fetchedIggId.equals("") ){
                            IGGException underlyingException = IGGException.exception(""+ERROR_EMPTY_IGG_ID);
                            listener.onLoginFinished(IGGException.exception("1021011006","10").underlyingException(underlyingException), IGGAccountSession.invalidateCurrentSession());
                            return;
                        }
                        
                        // Guest sessions are marked as bound only when "hasbind" is "1". Both
                        // third-platform fields are empty strings.
                        IGGAccountSession.currentSession = IGGAccountSession.quickCreate(IGGLoginType.GUEST, response.get("IggId").toString(), (String)response.get("AccessKey"), ((String)response.get("hasbind")).equals("1"), expireTime, "", "");
                        // update uuid
                        String responseUUID = (String)response.get("uuid");
                        // A uuid from the server replaces the whole device UID with "uuid=<value>"
                        // in storage and in the register id, and the bare value is saved through
                        // UUIDUtil. Any gaid pair added earlier by login() is dropped from the
                        // stored UID by this.
                        if(responseUUID != null && !responseUUID.equals("")){
                            IGGSDK.sharedInstance().setDeviceRegisterId("uuid="+responseUUID);
                            deviceStorage.setDeviceUID("uuid=" + responseUUID);
                            UUIDUtil.setUUID(IGGSDK.sharedInstance().getApplication(), responseUUID);
                        }
                        // Unlike the restored-session path in login(), the last-login time is
                        // updated before the listener is called.
                        IGGAppProfile.sharedInstance().updateLastLoginTime();
                        listener.onLoginFinished(IGGException.noneException(), IGGAccountSession.currentSession);
                    }
                }
			}
		});
	}
	
	/**
	 * Login with MobilePhoneNumber(Facebook Interface)
	 * @param mobilePhoneNumber Can't be null or ""
	 * @param verificationCode Verify code generated by mobile phone number verify code sender, cannot be null or ""
	 * @param listener Login callback
	 */
	public void loginWithMobilePhoneNumber(String mobilePhoneNumber, String verificationCode, final com.syvitia.sdk.account.IGGLoginListener listener){
		// Phone login sets no guest or key fields. It goes through the same
		// thirdFacebookAccountLogin service call as Facebook login, with the literal type
		// "phone_no", the number as platform id, and the verification code.
		IGGLoginInfo loginInfo = new IGGLoginInfo();
		final String expireTime = getExpireTime();
		Log.i("GuestLoginOperation", "expireTime："+expireTime);
		loginInfo.setKeepTime(ACCESS_KEY_EXPIRED_IN);
		loginInfo.setGameId(IGGSDK.sharedInstance().getGameId());
		loginInfo.setType("phone_no");
		loginInfo.setPlatformId(mobilePhoneNumber);
		loginInfo.setVerificationCode(verificationCode);
		
		// Captured for the callback, where the phone number becomes the session's last quickCreate
		// argument in place of a platform user id.
		final String phoneNumber = mobilePhoneNumber;
		
		try{
			IGGLoginService service = new IGGLoginService();
			
			service.thirdFacebookAccountLogin(loginInfo, new IGGLoginService.LoginOperationListener() {
				
				@Override
				public void onLoginOperationFinished(IGGError error, Map<String, Object> response) {
					if (error.isNone()){
						
						// Phone sessions are always marked as bound. The access key goes through
						// toString(), so a non-String value in the response map is accepted, while
						// IggId is cast to String.
						IGGAccountSession.currentSession = IGGAccountSession.quickCreate(IGGLoginType.PHONE_NO, (String)response.get("IggId"), response.get("AccessKey").toString(), true, expireTime, null, phoneNumber);
						listener.onLoginFinished(IGGException.noneException(), IGGAccountSession.currentSession);
						
					} else {
						
						listener.onLoginFinished(convertPhoneNumberLoginError(error), IGGAccountSession.invalidateCurrentSession());
					}
				}
			});			
			
		} catch (Exception ex){
			
			// Only exceptions thrown while creating or starting the service call reach this block.
			// They report 1021011300 with ERROR_INVALID_ARGUMENT underneath and a null session,
			// and the current session is left as it is.
			IGGException underlyingException = IGGException.exception(""+ERROR_INVALID_ARGUMENT);
			listener.onLoginFinished(IGGException.exception("1021011300","20").underlyingException(underlyingException), null);  
		}
		
	}
	
	
	/**
	 * Login with Facebook Access Token
	 * @param facebookId Can't be null or ""
	 * @param facebookAccessKey The access key, can't be null or ""
	 * @param listener Login callback
	 */
	public void loginWithFacebook(String facebookId, String facebookAccessKey, final com.syvitia.sdk.account.IGGLoginListener listener){
		IGGLoginInfo loginInfo = new IGGLoginInfo();
		final String expireTime = getExpireTime();
		Log.i("GuestLoginOperation", "expireTime："+expireTime);
		loginInfo.setKeepTime(ACCESS_KEY_EXPIRED_IN);
		loginInfo.setGameId(IGGSDK.sharedInstance().getGameId());
		loginInfo.setRdAccessKey(facebookAccessKey);
		loginInfo.setPlatformId(facebookId);
		loginInfo.setType(IGGLoginTypeNames.FACEBOOK);
		// Among the login methods here, only Facebook login sets this flag on the request.
		loginInfo.setFlag(1);
		try{
			IGGLoginService service = new IGGLoginService();
			// Copied to final locals so the anonymous listener can capture them; they end up as
			// the two third-platform fields of the new session.
			final String fbId = facebookId;
			final String fbKey = facebookAccessKey;
			
			service.thirdFacebookAccountLogin(loginInfo, new IGGLoginService.LoginOperationListener() {
				
				@Override
				public void onLoginOperationFinished(IGGError error, Map<String, Object> response) {
					if (error.isNone()){
						
						// Facebook sessions are always marked as bound and carry the access key
						// and the Facebook id. login() later compares a delegate's token user id
						// with the session's third-platform id.
						IGGAccountSession.currentSession = IGGAccountSession.quickCreate(IGGLoginType.FACEBOOK, (String)response.get("IggId"), response.get("AccessKey").toString(), true, expireTime, fbKey, fbId);
						listener.onLoginFinished(IGGException.noneException(), IGGAccountSession.currentSession);						
					} else {
						
						listener.onLoginFinished(convertFacebookLoginError(error), IGGAccountSession.invalidateCurrentSession());						
					}
				}
			});			
			
		} catch (Exception ex){
			
			IGGException underlyingException = IGGException.exception(""+ERROR_INVALID_ARGUMENT);
			// Synchronous failures reuse 1021012003, the code that convertFacebookLoginError gives
			// a service 5001, so callers can tell them apart only by the inner code.
			listener.onLoginFinished(IGGException.exception("1021012003","20").underlyingException(underlyingException), null);
		}		
	}
	
	/**
	 * Fetches a Google OAuth token for accountName off the main thread, then posts it to the login
	 * service. Every result goes to switchListener with autologin set to false.
	 */
	public void loginWithGooglePlay(final String accountName, final Activity activity, final SwitchLoginListener switchListener) {
        // doInBackground runs on a worker thread, which GoogleAuthUtil.getToken requires because
        // it blocks. onPostExecute then runs on the main thread with the returned value.
        new AsyncTask<Object, Integer, Object>() {
            @Override
            protected Object doInBackground(Object... objs) {
                try {
                    Log.i("loginWithGooglePlay",accountName+"oauth2:https://www.googleapis.com/auth/plus.me https://www.googleapis.com/auth/userinfo.profile"+activity.getApplicationContext());
                    // Requests a token for the two listed OAuth scopes on the account named by
                    // accountName.
                    String token = GoogleAuthUtil.getToken(activity.getApplicationContext(), accountName,"oauth2:https://www.googleapis.com/auth/plus.me https://www.googleapis.com/auth/userinfo.profile");
                    Log.i("loginWithGooglePlay","get google play account token");
                    // Clearing the cached token makes the next getToken call fetch a fresh one.
                    // The value just fetched is still returned and sent to the server.
                    GoogleAuthUtil.invalidateToken(activity.getApplicationContext(), token);
                    Log.i("loginWithGooglePlay","GoogleAuthUtil.invalidateToken");
                    return token;

                }catch (GooglePlayServicesAvailabilityException playEx) {
                    // This and the other failure catches only log. Control then falls through to
                    // return null, which onPostExecute reports as 1021018008.
                    Log.e("loginWithGooglePlay", "GooglePlayServicesAvailabilityException: "+playEx.getMessage());
                }catch (UserRecoverableAuthException userAuthEx) {
                    // Starts the consent screen with IGGAccountBind's request code and returns a
                    // marker string in place of a token. onPostExecute sees the marker and returns
                    // without calling the switch listener.
                    activity.startActivityForResult(userAuthEx.getIntent(), IGGAccountBind.REQUEST_CODE_RECOVER_FROM_AUTH_ERROR);
                    return "UserRecoverableAuthException";
                }catch (GoogleAuthException authEx) {
                    Log.e("loginWithGooglePlay", "GoogleAuthException: "+authEx.getMessage());
                }catch (IOException ioEx) {
                    Log.e("loginWithGooglePlay", "IOException: "+ioEx.getMessage());
                }catch (IllegalArgumentException e) {
                    Log.e("loginWithGooglePlay", "IllegalArgumentException: "+e.getMessage());
                } catch( SecurityException secEx){
                    Log.e("loginWithGooglePlay", "SecurityException: "+secEx.getMessage());
                    secEx.printStackTrace();
                } catch( Exception ex) {
                    Log.e("loginWithGooglePlay", "Exception: "+ex.getMessage());
                    ex.printStackTrace();
                }
                Log.i("loginWithGooglePlay", "========null========");
                return null;
            }

            @Override
            protected void onPostExecute(Object token) {
                if (token != null){
                    if (!((String)token).equals("UserRecoverableAuthException")){
                        // The request carries the Google token, the device register id in the
                        // guest field, a millisecond key, the game id and the keep time. No
                        // platform type is set, unlike the other third-party logins.
                        IGGLoginInfo loginInfo = new IGGLoginInfo();
                        loginInfo.setGooglePlusToken((String)token);
                        Log.i("loginWithGooglePlay","IGGSDK.sharedInstance().getDeviceRegisterId(): "+IGGSDK.sharedInstance().getDeviceRegisterId());
                        loginInfo.setGuest(IGGSDK.sharedInstance().getDeviceRegisterId());
                        String key = ""+System.currentTimeMillis();
                        loginInfo.setKey(key);
                        loginInfo.setGameId(IGGSDK.sharedInstance().getGameId());
                        loginInfo.setKeepTime(ACCESS_KEY_EXPIRED_IN);
                        // Here the expiry is measured from the moment the token is available, not
                        // from when the task started.
                        final String expireTime = getExpireTime();
                        try{

                            IGGLoginService service = new IGGLoginService();
                            service.thirdAccountLogin(loginInfo, new IGGLoginService.LoginOperationListener() {

                                @Override
                                public void onLoginOperationFinished(IGGError error, Map<String, Object> response) {
                                    if (error.isNone()) {

                                        // The "login" flag is compared as a String, and only "1"
                                        // produces a session.
                                        String flag = (String)response.get("login");
                                        IGGException ex = IGGException.noneException();
                                        if(flag.equals("1"))
                                        {
                                            // Google Play sessions keep the account name under the
                                            // "email" key of their extra map and leave both
                                            // third-platform fields empty.
                                            HashMap<String,String> extra = new HashMap<String,String>();
											extra.put("email",accountName);
                                            IGGAccountSession session = IGGAccountSession.quickCreate(IGGLoginType.GOOGLE_PLAY, (String)response.get("IggId"), response.get("AccessKey").toString(), true, expireTime, "", "");
											session.setExtra(extra);
											IGGAccountSession.currentSession = session;
                                            // The session becomes current before the listener
                                            // runs, and the last-login time is updated after the
                                            // listener returns.
                                            switchListener.onSwitchLoginFinished(ex,IGGAccountSession.currentSession,false);
                                            IGGAppProfile.sharedInstance().updateLastLoginTime();

                                        } else {
                                            switchListener.onSwitchLoginFinished(ex,IGGAccountSession.invalidateCurrentSession(),false);
                                        }

                                    } else {

                                        // Service errors invalidate the current session and are
                                        // mapped through convertGooglePlayLoginError.
                                        switchListener.onSwitchLoginFinished(convertGooglePlayLoginError(error),IGGAccountSession.invalidateCurrentSession(),false);
                                    }
                                }

                            });
                        } catch (Exception ex){

                            // Exceptions thrown while creating or starting the service call report
                            // 1021018000 with ERROR_SDK_EXCEPTION (200010) underneath and a null
                            // session.
                            IGGException underlyingException = IGGException.exception(""+ERROR_SDK_EXCEPTION);
                            switchListener.onSwitchLoginFinished(IGGException.exception("1021018000","10").underlyingException(underlyingException),null,false);
                            ex.printStackTrace();

                        }
                    }
                } else {

                    // get response token null
                    IGGException underlyingException = IGGException.exception(""+ERROR_RESPONSE_PARSE);
                    // A null result from the background task, meaning any failure other than the
                    // recoverable-auth case, reports 1021018008 with ERROR_RESPONSE_PARSE
                    // underneath.
                    switchListener.onSwitchLoginFinished(IGGException.exception("1021018008","10").underlyingException(underlyingException), null, false);
                }

            }

        }.execute();
    }

	/**
	 * Here the simple name IGGLoginListener means the nested four-argument interface. The name and
	 * password are posted as a flat form straight to the CGI endpoint, not through
	 * IGGLoginService.
	 */
	public void loginWithIGGAccount(String userName, String password, final IGGLoginListener listener) {
		String url = IGGURLHelper.getCGIURL("/public/igg_login");

		Map<String, String> args = new HashMap<String, String>();
		args.put("m_game_id", IGGSDK.sharedInstance().getGameId());
		args.put("m_name", userName);
		args.put("m_pass", password);
		args.put("m_keeptime", String.valueOf(ACCESS_KEY_EXPIRED_IN));
		final String expireTime = getExpireTime();
		// Retrying on failure is enabled exactly when the SDK's UMS transport security setting is
		// on.
		IGGFailureToRetryService manager = new IGGFailureToRetryService();
		manager.setUseRetry(IGGSDK.sharedInstance().isUMSTransportSecurityEnabled());
		manager.postCGIRequestForFlatStruct(url, args, new IGGFailureToRetryService.IGGRequestListener() {
			@Override
			public void onIGGRequestFinished(IGGError error, JSONObject json, String jsonString) {
				if (error.isOccurred()) {
					// A transport failure reports "B000" as the game-facing code with a null
					// message, and invalidates the current session.
					listener.onLoginFinished(convertIGGLoginError(error), IGGAccountSession.invalidateCurrentSession(),"B000",null);
					return;
				}
				try
				{
					// getInt throws JSONException when "login" is missing or not numeric. That
					// exception lands in the catch below as B001.
					int flag = json.getInt("login");
					if (flag == 1)
					{
						// Account sessions are always marked as bound and have empty
						// third-platform fields. The id is read with toString(), so a numeric
						// iggid in the JSON is accepted.
						IGGAccountSession.currentSession = IGGAccountSession.quickCreate(IGGLoginType.IGG, json.get("iggid").toString(), (String)json.get("access_key"), true,expireTime,"","");
						// Success passes "0" as the game-facing code and an empty message.
						listener.onLoginFinished(com.syvitia.sdk.error.IGGException.noneException(), IGGAccountSession.currentSession,"0","");
						IGGAppProfile.sharedInstance().updateLastLoginTime();
					}
					else
					{
						// The raw response text is parsed again to read errCode. A missing errCode
						// also throws JSONException and ends as B001.
						JSONObject jsonObject = new JSONObject(jsonString);
						int errorCode = 0;
						IGGException ex = null;
						String UMSErrorCode = "";
						errorCode = jsonObject.getInt("errCode");

						switch (errorCode)
						{
							// Server codes 100005 and 100006 both become B101 under 1021019004.
							// Any other code is passed through as its own text, so errCode 100007
							// gives "100007" under 1021019000.
							case 100005:
							case 100006:
								UMSErrorCode = "B101";
								ex = IGGException.exception("B101");
								ex = com.syvitia.sdk.error.IGGException.exception("1021019004","10").underlyingException(ex);
								break;

							default:
								UMSErrorCode = String.valueOf(errorCode);
								ex = IGGException.exception(UMSErrorCode);
								ex = com.syvitia.sdk.error.IGGException.exception("1021019000","10").underlyingException(ex);
								break;
						}
						// Every rejected login invalidates the current session and passes the
						// game-facing code with an empty message.
						listener.onLoginFinished(ex, IGGAccountSession.invalidateCurrentSession(),UMSErrorCode,"");
					}
			}catch (JSONException e)
				{


					e.printStackTrace();
					// Parse failures report B001 under 1021019003, the same outer code that
					// convertIGGLoginError uses for a service 5001. The game-facing code is read
					// back from the inner exception, and the message comes from the JSONException.
					IGGException ex = IGGException.exception("B001");
					ex = com.syvitia.sdk.error.IGGException.exception("1021019003","10").underlyingException(ex);
					listener.onLoginFinished(ex, IGGAccountSession.invalidateCurrentSession(),ex.getUnderlyingException().getCode(),e.getMessage());

				}
			}
		});
	}

	
	
	/**
	 * Login with WeChat account
	 */
	public void loginWithWeChat(String WeChatAccessKey, final com.syvitia.sdk.account.IGGLoginListener listener){
		// WeChat login sends only the auth code and no platform id. The server returns the
		// platform user id as "platformUid", and that becomes the session's third-platform id.
		IGGLoginInfo loginInfo = new IGGLoginInfo();
		loginInfo.setGameId(IGGSDK.sharedInstance().getGameId());
		loginInfo.setType(IGGLoginTypeNames.WECHAT);
		loginInfo.setAuthCode(WeChatAccessKey);
		final String expireTime = getExpireTime();
		Log.i("loginWithWeChat", "expireTime："+expireTime);
		loginInfo.setKeepTime(ACCESS_KEY_EXPIRED_IN);
		try{
			IGGLoginService service = new IGGLoginService();
			
			service.thirdWechatAccountLogin(loginInfo, new IGGLoginService.LoginOperationListener() {
				
				@Override
				public void onLoginOperationFinished(IGGError error, Map<String, Object> response) {
					if (error.isNone()){
						IGGAccountSession session = IGGAccountSession.quickCreate(IGGLoginType.WECHAT, (String)response.get("IggId"), response.get("AccessKey").toString(), true, expireTime, null, (String)response.get("platformUid"));
						HashMap<String,String> extra = new HashMap<String,String>();
						// The server's "wechat_info" string is copied into the session's extra
						// map. If the response lacks it, the map holds null under that key.
						extra.put("wechat_info", (String)response.get("wechat_info"));
						session.setExtra(extra);
						IGGAccountSession.currentSession = session;
						listener.onLoginFinished(IGGException.noneException(), IGGAccountSession.currentSession);
					} else {
						listener.onLoginFinished(convertWeChatLoginError(error), IGGAccountSession.invalidateCurrentSession());
					}
				}
			});			
		} catch(Exception ex){
			
			IGGException underlyingException = IGGException.exception(""+ERROR_INVALID_ARGUMENT);
			// Only exceptions thrown while starting the request reach this block. The current
			// session is not invalidated, and the session passed to the listener is null.
			listener.onLoginFinished(IGGException.exception("1021013003","20").underlyingException(underlyingException), null);
		}		
	}
	
	/**
	 * Login with Amazon Auth token account
	 */
	public void loginWithAmazon(String Token, final com.syvitia.sdk.account.IGGLoginListener listener) {
		// Same flow as WeChat login but through thirdAmazonAccountLogin, and the session gets no
		// extra map.
		IGGLoginInfo loginInfo = new IGGLoginInfo();
		loginInfo.setGameId(IGGSDK.sharedInstance().getGameId());
		loginInfo.setType(IGGLoginTypeNames.AMAZON);
		loginInfo.setAuthCode(Token);
		final String expireTime = getExpireTime();
		Log.i("loginWithAmazon", "expireTime："+expireTime);
		loginInfo.setKeepTime(ACCESS_KEY_EXPIRED_IN);
		try{
			IGGLoginService service = new IGGLoginService();

			service.thirdAmazonAccountLogin(loginInfo, new IGGLoginService.LoginOperationListener() {

				@Override
				public void onLoginOperationFinished(IGGError error, Map<String, Object> response) {
					if (error.isNone()){
						IGGAccountSession session = IGGAccountSession.quickCreate(IGGLoginType.AMAZON, (String)response.get("IggId"), response.get("AccessKey").toString(), true, expireTime, null, (String)response.get("platformUid"));
						IGGAccountSession.currentSession = session;
						listener.onLoginFinished(IGGException.noneException(), IGGAccountSession.currentSession);
					} else {
						listener.onLoginFinished(convertAmazonLoginError(error), IGGAccountSession.invalidateCurrentSession());
					}
				}
			});
		} catch(Exception ex){

			IGGException underlyingException = IGGException.exception(""+ERROR_INVALID_ARGUMENT);
			// Synchronous failures reuse 1021014003, the code the Amazon converter gives a service
			// 5001.
			listener.onLoginFinished(IGGException.exception("1021014003","20").underlyingException(underlyingException), null);
		}
	}
	
	/**
	 * Login with VK account
	 * @param platformKey VK AuthorizationCode
	 * @param platformId VK account ID
	 * @param listener Login callback
	 */
	public void loginVKAccount(String platformKey, String platformId, final com.syvitia.sdk.account.IGGLoginListener listener){
		// The arguments are checked before any request is made. An empty key reports 1021015004
		// and an empty id reports 1021015005, both synchronously and without touching the current
		// session.
		if (platformKey == null || platformKey.equals("")) {
			IGGException underlyingException = IGGException.exception(""+ERROR_INVALID_ARGUMENT);
			listener.onLoginFinished(IGGException.exception("1021015004","20").underlyingException(underlyingException), null);
			return;
		}
		
		if (platformId == null || platformId.equals("")) {
			IGGException underlyingException = IGGException.exception(""+ERROR_INVALID_ARGUMENT);
			listener.onLoginFinished(IGGException.exception("1021015005","20").underlyingException(underlyingException), null);
			return;
		}		
		
		// The request carries the access key of the session that is already current.
		// IGGAccountSession.currentSession is dereferenced here, so a session must exist before
		// this method is called.
		HashMap<String, String> paramters = new HashMap<String, String>();
		paramters.put("access_key", (String)IGGAccountSession.currentSession.getAccesskey());
		paramters.put("platform_key", platformKey);
		paramters.put("platform_id", platformId);
		paramters.put("m_game_id", IGGSDK.sharedInstance().getGameId());
				
		final String authCode = platformKey;
		IGGService service = new IGGService();
		// A GET through the general CGI service, to the URL that IGGURLHelper.getWeChatAPI builds
		// for "vk/connect", not through IGGLoginService.
		service.CGIGeneralGetRequest(IGGURLHelper.getWeChatAPI("vk/connect"), paramters, new IGGService.CGIRequestListener() {
			
			@Override
			public void onCGIRequestFinished(IGGError error, JSONObject response, String jsonString) {
				if (error.isOccurred()){
					
					listener.onLoginFinished(convertVKLoginError(error), IGGAccountSession.invalidateCurrentSession());
				} else {
					
					try{
						Log.e("LoginVKAccount", "====================================");
						String errCode = response.getString("errCode");
						Log.i("LoginVKAccount", "errCode:"+errCode);
						String errDescription = response.getString("errStr");
						Log.i("LoginVKAccount", "codeDescription:"+errDescription);
						
						// The server's errCode arrives as text and is parsed to an int. Only 0
						// counts as success.
						int errCodeNumeric = Integer.parseInt(errCode);
						
						if (errCodeNumeric == 0){
							// The account data sits one level deeper, under result and then the
							// key "0":
							// {"result":{"0":{"iggid":...,"platformUid":...,"hasbind":...,"access_key":...}}}.
							JSONObject result = response.getJSONObject("result");
							JSONObject subResult = result.getJSONObject("0");
							String fetchedIggId = subResult.getString("iggid");
							String fetchedSnsId = subResult.getString("platformUid");
							String hasBind = subResult.getString("hasbind");
							Boolean isBind = false;
                            // Only the string "1" marks the account as bound. Any other value,
                            // including "0", leaves isBind false.
                            if(hasBind != null && hasBind.equals("1"))
							{
								isBind = true;
							}
							else{
								isBind = false;
							}
							String fetchedAccessKey = subResult.getString("access_key");
                            
							// Unlike the other logins, the expiry is computed when the response
							// arrives. The auth code and the returned platform uid fill the two
							// third-platform fields.
							IGGAccountSession.currentSession = IGGAccountSession.quickCreate(IGGLoginType.VK, fetchedIggId, fetchedAccessKey, isBind, getExpireTime(), authCode, fetchedSnsId);
							
							listener.onLoginFinished(IGGException.noneException(), IGGAccountSession.currentSession);							
						} else {
							
							// A non-zero server code becomes the inner exception as text, so
							// errCode "7" gives inner "7" under 1021015000. The session passed is
							// null, and the current session is not invalidated here.
							IGGException underlyingException = IGGException.exception("" + errCodeNumeric);
							listener.onLoginFinished(IGGException.exception("1021015000","20").underlyingException(underlyingException), null);
						}
                        
					} catch (JSONException jsonException){
						
						jsonException.printStackTrace();
						// A missing or mistyped field in the response reports 1021015003 with code
						// 200003 underneath and a null session.
						IGGException underlyingException = IGGException.exception(""+ERROR_RESPONSE_PARSE_ALT);
						listener.onLoginFinished(IGGException.exception("1021015003","20").underlyingException(underlyingException), null);
					}
				}				
				
			}
		});
	}
	
	/**
	 * Login with Twitter
	 * @param platformKey User Twitter consumer keys
	 * @param platformId Current Twitter User ID
	 * @param listener Login callback
	 */
	public void loginWithTwitterAccount(String platformKey, String platformId, String platformSecret, final com.syvitia.sdk.account.IGGLoginListener listener){
		// The key and the id are checked here, giving 1021016004 and 1021016005. platformSecret is
		// sent without any check.
		if (platformKey == null || platformKey.equals("")) {
			IGGException underlyingException = IGGException.exception(""+ERROR_INVALID_ARGUMENT);
			listener.onLoginFinished(IGGException.exception("1021016004","20").underlyingException(underlyingException), null);
			return;
		}
	
		if (platformId == null || platformId.equals("")) {
			IGGException underlyingException = IGGException.exception(""+ERROR_INVALID_ARGUMENT);
			listener.onLoginFinished(IGGException.exception("1021016005","20").underlyingException(underlyingException), null);
			return;
		}
		
		IGGLoginInfo loginInfo = new IGGLoginInfo();
		loginInfo.setGameId(IGGSDK.sharedInstance().getGameId());
		loginInfo.setType(IGGLoginTypeNames.TWITTER);
		loginInfo.setAuthCode(platformKey);
		loginInfo.setPlatformId(platformId);
		loginInfo.setPlatformSecret(platformSecret);
		final String expireTime = getExpireTime();
		Log.i("loginWithWeChat", "expireTime："+expireTime);
		loginInfo.setKeepTime(ACCESS_KEY_EXPIRED_IN);
		try{
			IGGLoginService service = new IGGLoginService();
			
			// Twitter, Line and Instagram share thirdAccountCommonLogin and differ only in the
			// type name and fields set on the request.
			service.thirdAccountCommonLogin(loginInfo, new IGGLoginService.LoginOperationListener() {
				
				@Override
				public void onLoginOperationFinished(IGGError error, Map<String, Object> response) {
					if (error.isNone()){
						// Twitter sessions are always marked as bound and take their
						// third-platform id from the server's "platformUid", not from the
						// platformId argument.
						IGGAccountSession session = IGGAccountSession.quickCreate(IGGLoginType.TWITTER, (String)response.get("IggId"), response.get("AccessKey").toString(), true, expireTime, null, (String)response.get("platformUid"));
						IGGAccountSession.currentSession = session;
						listener.onLoginFinished(IGGException.noneException(), IGGAccountSession.currentSession);
					} else {
						listener.onLoginFinished(convertTwitterLoginError(error), IGGAccountSession.invalidateCurrentSession());
					}
				}
			});			
		} catch(Exception ex){
			
			IGGException underlyingException = IGGException.exception(""+ERROR_INVALID_ARGUMENT);
			listener.onLoginFinished(IGGException.exception("1021016000","20").underlyingException(underlyingException), null);
		}
	}
	
	/**
	 * Login with Line
	 * @param platformKey LINE User AuthorizationCode
	 * @param platformId LINE account ID
	 * @param listener Login callback
	 */
	public void loginWithLineAccount(String platformKey, String platformId, final com.syvitia.sdk.account.IGGLoginListener listener){
		// The key and the id are checked before any request is made, giving 1021011204 and
		// 1021011205 with ERROR_INVALID_ARGUMENT underneath.
		if (platformKey == null || platformKey.equals("")) {
			IGGException underlyingException = IGGException.exception(""+ERROR_INVALID_ARGUMENT);
			listener.onLoginFinished(IGGException.exception("1021011204","20").underlyingException(underlyingException), null);
			return;
		}
	
		if (platformId == null || platformId.equals("")) {
			IGGException underlyingException = IGGException.exception(""+ERROR_INVALID_ARGUMENT);
			listener.onLoginFinished(IGGException.exception("1021011205","20").underlyingException(underlyingException), null);
			return;
		}		
		
		IGGLoginInfo loginInfo = new IGGLoginInfo();
		loginInfo.setGameId(IGGSDK.sharedInstance().getGameId());
		loginInfo.setType(IGGLoginTypeNames.LINE);
		loginInfo.setAuthCode(platformKey);
		loginInfo.setPlatformId(platformId);
		final String expireTime = getExpireTime();
		Log.i("loginWithLineAccount", "expireTime："+expireTime);
		loginInfo.setKeepTime(ACCESS_KEY_EXPIRED_IN);
		try{
			IGGLoginService service = new IGGLoginService();
			
			service.thirdAccountCommonLogin(loginInfo, new IGGLoginService.LoginOperationListener() {
				
				@Override
				public void onLoginOperationFinished(IGGError error, Map<String, Object> response) {
					if (error.isNone()){
						
						// Line sessions are always marked as bound, and the third-platform id
						// comes from the server's "platformUid".
						IGGAccountSession.currentSession = IGGAccountSession.quickCreate(IGGLoginType.LINE, (String)response.get("IggId"), response.get("AccessKey").toString(), true, expireTime, null, (String)response.get("platformUid"));
						
						listener.onLoginFinished(IGGException.noneException(), IGGAccountSession.currentSession);
						
					} else {
						
						listener.onLoginFinished(convertLineLoginError(error), IGGAccountSession.invalidateCurrentSession());
					}
				}
			});			
		} catch(Exception ex){
			
			IGGException underlyingException = IGGException.exception(""+ERROR_INVALID_ARGUMENT);
			// Synchronous failures report 1021011200, the Line converter's default code, but with
			// "20" as the second argument.
			listener.onLoginFinished(IGGException.exception("1021011200","20").underlyingException(underlyingException), null);
		}
	}

	/**
	 * Login with Instagram
	 * @param platformKey Instagram User AuthorizationCode
	 * @param platformId Instagram account ID
	 * @param listener Login callback
	 */
	public void loginWithInstagramAccount(String platformKey, String platformId, final com.syvitia.sdk.account.IGGLoginListener listener){
		// The key and the id are checked before any request is made, giving 1021017004 and
		// 1021017005.
		if (platformKey == null || platformKey.equals("")) {
			IGGException underlyingException = IGGException.exception(""+ERROR_INVALID_ARGUMENT);
			listener.onLoginFinished(IGGException.exception("1021017004","20").underlyingException(underlyingException), null);
			return;
		}

		if (platformId == null || platformId.equals("")) {
			IGGException underlyingException = IGGException.exception(""+ERROR_INVALID_ARGUMENT);
			listener.onLoginFinished(IGGException.exception("1021017005","20").underlyingException(underlyingException), null);
			return;
		}

		IGGLoginInfo loginInfo = new IGGLoginInfo();
		loginInfo.setGameId(IGGSDK.sharedInstance().getGameId());
		loginInfo.setType(IGGLoginTypeNames.INSTAGRAM);
		loginInfo.setAuthCode(platformKey);
		loginInfo.setPlatformId(platformId);
		final String expireTime = getExpireTime();
		Log.i("loginWithWeChat", "expireTime："+expireTime);
		loginInfo.setKeepTime(ACCESS_KEY_EXPIRED_IN);
		try{
			IGGLoginService service = new IGGLoginService();

			service.thirdAccountCommonLogin(loginInfo, new IGGLoginService.LoginOperationListener() {
				@Override
				public void onLoginOperationFinished(IGGError error, Map<String, Object> response) {
					if (error.isNone()){
						IGGAccountSession session = IGGAccountSession.quickCreate(IGGLoginType.INSTAGRAM, (String)response.get("IggId"), response.get("AccessKey").toString(), true, expireTime, null, (String)response.get("platformUid"));
						HashMap<String,String> extra = new HashMap<String,String>();
						// Instagram sessions get an empty extra map, so the session's extra is set
						// even though it holds no entries.
						session.setExtra(extra);
						IGGAccountSession.currentSession = session;
						listener.onLoginFinished(IGGException.noneException(), IGGAccountSession.currentSession);
					} else {
						listener.onLoginFinished(convertInstagramLoginError(error), IGGAccountSession.invalidateCurrentSession());
					}
				}
			});
		} catch(Exception ex){

			IGGException underlyingException = IGGException.exception(""+ERROR_INVALID_ARGUMENT);
			// Synchronous failures report 1021017000 with ERROR_INVALID_ARGUMENT underneath and a
			// null session.
			listener.onLoginFinished(IGGException.exception("1021017000","20").underlyingException(underlyingException), null);
		}
	}


    /**
     * The CMF account registration
     * <p>
     * @param iggId      Account name
     * @param password   User Password
     * @param email      Users Mailbox
     * @param listener   Register callback
     *
     * @see IGGRegisterListener
     */
    public void registerIGGAccount(String iggId, String password, String email, final IGGRegisterListener listener) {
        // The short form registers without logging in, so the current session is left unchanged.
        registerIGGAccount(iggId, password, email, false, listener);
    }

    /**
     * The CMF account registration
     * <p>
     * @param iggId      Account name
     * @param password   User Password
     * @param email      Users Mailbox
     * @param login      Whether to establish a session after registering
     * @param listener   Register callback
     *
     * @see IGGRegisterListener
     */
	public void registerIGGAccount(String iggId, String password, String email, final boolean login, final IGGRegisterListener listener) {
		// Posts a flat form to the registration endpoint through the same retrying service as
		// loginWithIGGAccount, with retry tied to the same transport-security setting.
		String url = IGGURLHelper.getCGIURL("/public/igg_register");

		Map<String, String> args = new HashMap<String, String>();
		args.put("m_game_id", IGGSDK.sharedInstance().getGameId());
		args.put("m_name", iggId);
		args.put("m_pass", password);
		// The confirmation field is filled from the same argument, so it always matches the
		// password.
		args.put("m_pass2", password);
		args.put("email", email);
		args.put("m_keeptime", String.valueOf(ACCESS_KEY_EXPIRED_IN));
        // The expiry is used only when login is true and a session is created.
        final String expireTime = getExpireTime();

		IGGFailureToRetryService manager = new IGGFailureToRetryService();
		manager.setUseRetry(IGGSDK.sharedInstance().isUMSTransportSecurityEnabled());
		manager.postCGIRequestForFlatStruct(url, args, new IGGFailureToRetryService.IGGRequestListener() {
			@Override
			public void onIGGRequestFinished(IGGError error, JSONObject json, String jsonString) {
				if (error.isOccurred()) {
					// On a transport failure the iggId argument is "0" and the code and message
					// are null. Unlike the login paths, the current session is not invalidated.
					listener.onRegisterFinished(convertIGGRegisterError(error), "0", null, null);
					return;
				}
				try
				{
					int flag = json.getInt("login");
					if (flag == 1)
					{
                        // A session is created and made current only when the caller asked for it.
                        // Otherwise a successful registration leaves the current session as it
                        // was.
                        if(login) {
                            IGGAccountSession.currentSession = IGGAccountSession.quickCreate(IGGLoginType.IGG, json.get("iggid").toString(), (String)json.get("access_key"), true, expireTime,"", "");
                        }
						// Success returns the new iggid as text, with "0" as the error code and an
						// empty message.
						listener.onRegisterFinished(IGGException.noneException(), json.get("iggid").toString(), "0", "");
					}
					else
					{
						JSONObject jsonObject = new JSONObject(jsonString);
						int errorCode = 0;
						IGGException ex = null;
						String UMSErrorCode = "";
						errorCode = jsonObject.getInt("errCode");

						// Server codes are grouped: 100002 and 100003 become B101, 100005 becomes
						// B102, 100008 and 100009 become B103, and 100011 to 100013 become B104.
						// The outer codes run from 1021051004 to 1021051007. In this method 100005
						// maps to B102, whereas account login maps it to B101.
						switch (errorCode)
						{
                            case 100002:
                            case 100003:
                                UMSErrorCode = "B101";
                                ex = IGGException.exception("B101");
                                ex = IGGException.exception("1021051004", "10").underlyingException(ex);
                                break;
                            case 100005:
                                UMSErrorCode = "B102";
                                ex = IGGException.exception("B102");
                                ex = IGGException.exception("1021051005", "10").underlyingException(ex);
                                break;
                            case 100008:
                            case 100009:
                                UMSErrorCode = "B103";
                                ex = IGGException.exception("B103");
                                ex = IGGException.exception("1021051006", "10").underlyingException(ex);
                                break;
                            case 100011:
                            case 100012:
                            case 100013:
                                UMSErrorCode = "B104";
                                ex = IGGException.exception("B104");
                                ex = IGGException.exception("1021051007", "10").underlyingException(ex);
                                break;
                            // Codes outside the groups are passed through as their own text under
                            // 1021051000, so 100020 gives "100020".
                            default:
                                UMSErrorCode = String.valueOf(errorCode);
                                ex = IGGException.exception(UMSErrorCode);
                                ex = IGGException.exception("1021051000", "10").underlyingException(ex);
                                break;
						}
						// Every rejected registration reports "0" as the iggId.
						listener.onRegisterFinished(ex, "0", UMSErrorCode, "");
					}
				}catch (JSONException e)
				{
					e.printStackTrace();
					// Parse failures report B001 under 1021051003, the same outer code that
					// convertIGGRegisterError gives a service 5001.
					IGGException ex = IGGException.exception("B001");
					ex = IGGException.exception("1021051003","10").underlyingException(ex);
					listener.onRegisterFinished( ex, "0", "B001", e.getMessage());
				}
			}
		});
	}
    
    /**
     * Callback for registration. On every failure path in this class the iggId argument is "0",
     * and only a success passes the server's iggid.
     */
    public static interface IGGRegisterListener {
        
        public void onRegisterFinished(IGGException exception, String iggId, String errorCode, String errorMessage);
    }

	/**
	 * Inside this class the simple name IGGLoginListener means this four-argument interface. That
	 * is why the other methods spell out com.syvitia.sdk.account.IGGLoginListener for the two-argument
	 * listener.
	 */
	public static interface IGGLoginListener {

		/**
		 * IGG account corresponding to the type of listener
		 *
		 * @param error The error that occurred
		 * @param session The session corresponding to current login
		 * @param errorCode The CMF error code to be passed to the game
		 * @param errorMessage The error message
		 */
		public void onLoginFinished(IGGException error, IGGAccountSession session, String errorCode, String errorMessage);
	}
	
	/**
	 * Switch account process callback listener
	 *
	 */
	public static interface SwitchLoginListener {
		/**
		 * When the switch account triggered when the process finished the method will be called
		 * @param inner The running error from underlying layer
		 * @param session Investing session objects, when the switch account fails, it will be invalidated session objects
		 * @param autologin Whether it is automatic login
		 */
		void onSwitchLoginFinished(com.syvitia.sdk.error.IGGException inner, IGGAccountSession session, boolean autologin);
	}

    /**
	 * Names of all supported login types
	 */
	public static interface IGGLoginTypeNames {
		
		/** IGG Account login type*/
		public static final String IGG = "IGG";
		
		/** Guest login mode type*/
		public static final String GUEST = "Guest";
		
		/** Facebook account login type*/
		public static final String FACEBOOK = "Facebook";
		
		/** VK account login type*/
		public static final String VK = "VK";
		
		/** WeChat account login type*/
		public static final String WECHAT = "WeChat";
		
		/** Amazon account login type*/
		public static final String AMAZON = "Amazon";
				
		/** Phone number login type*/
		public static final String PHONE_NO = "phone_no";

		/** Google Play account login type*/
		public static final String GOOGLE_PLAY = "GooglePlay";

		/** Twitter account login type*/
		public static final String TWITTER = "Twitter";
		
		/** Line account login type*/
		public static final String LINE = "Line";

		/** Instagram account login type*/
		public static final String INSTAGRAM = "Instagram";

	}

	/**
	 * Verification Code Sender applied in phone number login scenes
	 */
	public IGGMobilePhoneNumberVerficationCodeSender verificationCodeSenderOfMobilePhoneNumberLogin(String phoneNumber) {
		// Each call makes a new sender bound to the given phone number. Its init call fixes the
		// scene to LOGIN, and nothing is cached between calls.
		IGGMobilePhoneNumberVerficationCodeSender sender = new IGGMobilePhoneNumberVerficationCodeSender();
		sender.init(phoneNumber, com.syvitia.sdk.account.verificationcode.IGGMobilePhoneNumberVerficationCodeSender.IGGMobilePhoneNumberVerficationCodeSceneType.LOGIN);
		return sender;
	}
	
}
