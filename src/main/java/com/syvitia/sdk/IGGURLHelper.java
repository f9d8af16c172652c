/*
 * Maps each server endpoint to a URL: CRM API, CGI, push, payment gateways, login, app config,
 * translation, ad callback and real-name verification. The host is picked from the SDK's family
 * and regional center at each call. Two static maps hold the family domains and regional-center
 * suffixes, starting from built-in defaults that initMaps can replace with values from the app's
 * manifest meta-data. Only getCRMApiURL reads these maps; every other method uses fixed host
 * strings. getHttpHead supplies the scheme for most methods, so it follows IGGSDK.isSwitchHttps()
 * at the moment of each call.
 */
package com.syvitia.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.syvitia.sdk.IGGSDKConstant.IGGFamily;

import java.util.HashMap;
import java.util.Map;

/**
 * This will help client get URLs to access the server.
 *
 */
public class IGGURLHelper {

    /**
     * Manifest meta-data keys that initMaps reads to replace the entries of familyHosts and
     * idcSuffixes.
     */
    public final static String IGG_FAMILY_HOST = "igg_family_host";
    public final static String FP_FAMILY_HOST = "fp_family_host";
    public final static String TW_IDC = "tw_idc";
    public final static String SG_IDC = "sg_idc";
    public final static String EU_IDC = "eu_idc";

    private static final String TAG = "IGGURLHelper";

    /**
     * familyHosts holds the domain a family's hosts end in, and idcSuffixes holds the text between
     * "crm" and that domain, both separators included. For example, "crm" + "-tw." +
     * "sdkhost.example" gives "crm-tw.sdkhost.example".
     */
    private static Map<IGGSDKConstant.IGGFamily, String> familyHosts = new HashMap<IGGFamily, String>();
    private static Map<IGGSDKConstant.IGGIDC, String> idcSuffixes = new HashMap<IGGSDKConstant.IGGIDC, String>();

    static {
        familyHosts.put(IGGSDKConstant.IGGFamily.IGG, "sdkhost.example");
        familyHosts.put(IGGSDKConstant.IGGFamily.FP, "familyhost.example");

        idcSuffixes.put(IGGSDKConstant.IGGIDC.TW, "-tw.");
        idcSuffixes.put(IGGSDKConstant.IGGIDC.SG, "-sg.");
        idcSuffixes.put(IGGSDKConstant.IGGIDC.EU, "-eu.");
    }

    /**
     * Return URL for CRM API call.
     *
     * @return CRM API URL
     */
    public static String getCRMApiURL() {
        // This value is kept when the regional center is null or matches no case, because the
        // switch has no default branch. SND gets its own host.
        String url = getHttpHead()+"crm.sdkhost.example";

        IGGSDKConstant.IGGIDC idc = IGGSDK.sharedInstance().getRegionalCenter();
        if(idc != null){
            switch (idc){
                case SND:
                    url = getHttpHead()+"crm-snd.sdkhost.example";
                    break;
                case TW:
                    if(IGGSDK.sharedInstance().getFamily() == IGGFamily.FP){
                        // With the built-in maps, TW with FP gives "crm-tw.familyhost.example".
                        // After initMaps, a missing meta-data key leaves a null map entry, which
                        // string concatenation renders as "null".
                        url = getHttpHead()+"crm"+idcSuffixes.get(IGGSDKConstant.IGGIDC.TW) + familyHosts.get(IGGSDKConstant.IGGFamily.FP);
                    }else{
                        url = getHttpHead()+"crm"+idcSuffixes.get(IGGSDKConstant.IGGIDC.TW) + familyHosts.get(IGGSDKConstant.IGGFamily.IGG);
                    }
                    break;
                case SG:
                    // SG and EU always use the IGG family domain, whatever the current family.
                    url = getHttpHead()+"crm"+idcSuffixes.get(IGGSDKConstant.IGGIDC.SG) + familyHosts.get(IGGSDKConstant.IGGFamily.IGG);
                    break;
                case EU:
                    url = getHttpHead()+"crm"+idcSuffixes.get(IGGSDKConstant.IGGIDC.EU) + familyHosts.get(IGGSDKConstant.IGGFamily.IGG);
                    break;
            }
        }
        Log.i(TAG, "CRM-Api-Host:" + url);

        return url;
    }

    public static String getCGIURL(String path) {
        // FP always uses port 9000 with the getHttpHead scheme. Other families ignore
        // isSwitchHttps and use https on the default port or http on 9000, depending on
        // isUMSTransportSecurityEnabled. path is appended with no separator, so it must supply its
        // own leading '/'.
        if(IGGSDK.sharedInstance().getFamily() == IGGFamily.FP){
            return (getHttpHead()+"cgi.familyhost.example:9000").concat(path);
        }
        else {
            String url = "";
            if(IGGSDK.sharedInstance().isUMSTransportSecurityEnabled()){
                url = "https://cgi.sdkhost.example".concat(path);
            }else{
                url = "http://cgi.sdkhost.example:9000".concat(path);
            }
            return url;
        }
    }

    /**
     * Return URL for device push-notification.
     *
     * @param path The path of device push-notification.
     * @return URL of the push service
     */
    public static String getDeviceRegisterAPI(String path) {
        // path is appended directly after the host, so it brings its own '/', unlike the payment
        // and login methods, which insert one.
        String url = (getHttpHead()+"push.sdkhost.example").concat(path);
        if(IGGSDK.sharedInstance().getFamily() == IGGFamily.FP){
            url = (getHttpHead()+"push.familyhost.example").concat(path);
        }
        return url;
    }

    public static String getPayGatewayAPI(IGGSDKConstant.PayDNS payDNS, String path){
        String url = null;
        switch (payDNS){
            case PAY_APP_IGG:
                url = getHttpHead()+"pay-app.sdkhost.example/".concat(path);
                break;
            case PAY_SKYUNION:
                if(IGGSDK.sharedInstance().getFamily() == IGGFamily.FP){
                    url = getHttpHead()+"pay.familyhost.example/".concat(path);
                }else{
                    url = getHttpHead()+"pay.payhost.example/".concat(path);
                }
                break;
            default:
                if(IGGSDK.sharedInstance().getFamily() == IGGFamily.FP){
                    url = getHttpHead()+"pay.familyhost.example/".concat(path);
                }else{
                    url = getHttpHead()+"pay.payhost.example/".concat(path);
                }
                break;
        }

        return url;
    }

    /**
     * Return URL for third-party account login.
     *
     * @param path The path of the login service.
     * @return URL
     */
    public static String getThirdAccoutServiceAPI(String path){
        // Both families use a "login-m" host, and a '/' is inserted before path.
        String url = "";
        if(IGGSDK.sharedInstance().getFamily() == IGGFamily.FP){
            url = getHttpHead()+"login-m.familyhost.example/".concat(path);
        }
        else{
            url = getHttpHead()+"login-m.sdkhost.example/".concat(path);
        }
        return url;
    }

    /**
     * Produces exactly the same URL as getThirdAccoutServiceAPI for the same path.
     */
    public static String getWeChatAPI(String path){
        String url = "";
        if(IGGSDK.sharedInstance().getFamily() == IGGFamily.FP){
            url = getHttpHead()+"login-m.familyhost.example/".concat(path);
        }
        else{
            url = getHttpHead()+"login-m.sdkhost.example/".concat(path);
        }

        return url;
    }

    public static String getAppConfigURL(String appName, IGGSDKConstant.IGGAppConfigContentFormat contentFormat){
        String staticAddress = getHttpHead()+"config-snd.sdkhost.example";
        // Only TW combined with FP changes the host; every other center and family uses the
        // "config-snd" address.
        if(IGGSDK.sharedInstance().getRegionalCenter() == IGGSDKConstant.IGGIDC.TW){
            if(IGGSDK.sharedInstance().getFamily() == IGGFamily.FP){
                staticAddress = getHttpHead()+ "config-snd.familyhost.example/";
            }
        }

        return buildAppConfigURL(staticAddress,appName,contentFormat);
    }

    public static String getAppConfigURL(String appName, IGGSDKConstant.IGGAppConfigContentFormat contentFormat,
                                         IGGSDKConstant.CDNType cdn) {

        String staticAddress = "";
        String dynamicAddress = "";

        // Only the address for the chosen cdn is filled in, and the ternary below picks that one.
        // For STATIC_ADDRESS, only TW with FP differs from the default host. For DYNAMIC_ADDRESS,
        // the standby host depends on family alone.
        switch (cdn){
            case STATIC_ADDRESS:
                staticAddress = getHttpHead()+"config.sdkhost.example";

                if(IGGSDK.sharedInstance().getRegionalCenter() == IGGSDKConstant.IGGIDC.TW){
                    staticAddress = getHttpHead()+"config.sdkhost.example";

                    if(IGGSDK.sharedInstance().getFamily() == IGGFamily.FP){
                        staticAddress = getHttpHead()+ "config-tw.familyhost.example";
                    }
                }
                break;
            case DYNAMIC_ADDRESS:
                dynamicAddress = getHttpHead()+"standby-config.sdkhost.example";
                if(IGGSDK.sharedInstance().getFamily() == IGGFamily.FP) {
                    dynamicAddress = getHttpHead()+"standby-config.familyhost.example";
                }
                break;
        }

        return buildAppConfigURL(cdn == IGGSDKConstant.CDNType.STATIC_ADDRESS?staticAddress:dynamicAddress,appName,contentFormat);
    }

    private static String buildAppConfigURL(String prefixAddress, String appName, IGGSDKConstant.IGGAppConfigContentFormat contentFormat){
        String format = "";
        switch (contentFormat){
            case XML:
                format = ".xml";
                break;
            case JSON:
                format = ".json";
                break;
        }

        return String.format("%s/appconf/%s/%s%s?hv=2",prefixAddress, IGGSDK.sharedInstance().getGameId(), appName, format);
    }

    public static String getProductAPI(){
        String url = "";
        // Non-FP families use the "pay-fb" host here and in getPaymentLimitStateAPI, not the
        // "pay.payhost" host used for orders.
        if(IGGSDK.sharedInstance().getFamily() == IGGFamily.FP){
            url = getHttpHead()+"pay.familyhost.example/api/get_game_card.php";
        }else {
            url = getHttpHead()+"pay-fb.sdkhost.example/api/get_game_card.php";
        }
        return url;
    }

    public static String getPaymentLimitStateAPI() {
        String url = "";
        if(IGGSDK.sharedInstance().getFamily() == IGGFamily.FP){
            url = getHttpHead()+"pay.familyhost.example/api/get_user_limit.php";
        }else {
            url = getHttpHead()+"pay-fb.sdkhost.example/api/get_user_limit.php";
        }
        return url;
    }

    /**
     * Standby counterpart of getPaymentLimitStateAPI: same path, on hosts prefixed with
     * "standby-".
     */
    public static String getStandbyPaymentLimitStateAPI() {

        String url = "";
        if(IGGSDK.sharedInstance().getFamily() == IGGFamily.FP){
            url = getHttpHead()+"standby-pay.familyhost.example/api/get_user_limit.php";
        }else {
            url = getHttpHead()+"standby-pay-fb.sdkhost.example/api/get_user_limit.php";
        }
        return url;
    }

    /**
     * Only "mycard" and "BlueMobile" are matched, case-sensitively, and any other value returns an
     * empty string. A null payType throws NullPointerException.
     */
    public static String getProductOrderNumberAPI(String payType){
        String url = "";
        if(payType.equals("mycard")){
            if(IGGSDK.sharedInstance().getFamily() == IGGFamily.FP){
                url = getHttpHead()+"pay.familyhost.example/mycard/get_transaction.php";
            }else {
                url = getHttpHead()+"pay.payhost.example/mycard/get_transaction.php";
            }
        }
        else if(payType.equals("BlueMobile")){
            if(IGGSDK.sharedInstance().getFamily() == IGGFamily.FP){
                url = getHttpHead()+"pay.familyhost.example/bluemobile/get_transaction.php";
            }else {
                url = getHttpHead()+"pay.payhost.example/bluemobile/get_transaction.php";
            }
        }
        return url;
    }

    /**
     * The default branch covers SND and any other center, and a null idc throws
     * NullPointerException. Only TW splits by family.
     */
    public static String getTranslateAPI(IGGSDKConstant.IGGIDC idc){
        String url = "";
        switch (idc){
            case TW:
                if(IGGSDK.sharedInstance().getFamily() == IGGFamily.FP) {
                    url = getHttpHead() + "translate-tw.familyhost.example/api/translate.php";
                }
                else {
                    url = getHttpHead() + "translate-tw.sdkhost.example/api/translate.php";
                }
                break;
            case SG:
                url = getHttpHead() + "translate-sg.sdkhost.example/api/translate.php";
                break;
            case EU:
                url = getHttpHead() + "translate-eu.sdkhost.example/api/translate.php";
                break;
            default:
                url = getHttpHead()+"translate.sdkhost.example/api/translate.php";
                break;
        }
        return url;
    }

    /**
     * Hosts here separate the center with dots ("collect.tw."), not the hyphen used by the
     * translate hosts, and the default branch uses "collect.snd".
     */
    public static String getGoogleAdwordsAPI(IGGSDKConstant.IGGIDC idc){
        String url = "";
        switch (idc){
            case TW:
                if(IGGSDK.sharedInstance().getFamily() == IGGFamily.FP){
                    url = getHttpHead() + "collect.familyhost.example/google_ad_words_callback.php";
                }
                else{
                    url = getHttpHead() + "collect.tw.sdkhost.example/google_ad_words_callback.php";
                }
                break;
            case SG:
                url = getHttpHead() + "collect.sg.sdkhost.example/google_ad_words_callback.php";
                break;
            case EU:
                url = getHttpHead() + "collect.eu.sdkhost.example/google_ad_words_callback.php";
                break;
            default:
                url = getHttpHead() + "collect.snd.sdkhost.example/google_ad_words_callback.php";
                break;
        }
        return url;
    }

    public static String getAlipayAPI(){
        String url = "";
        if(IGGSDK.sharedInstance().getFamily() == IGGFamily.FP){
            url = getHttpHead()+"pay.familyhost.example/alipay_mobile/create_order.php";
        }
        else{
            url = getHttpHead()+"pay.payhost.example/alipay_mobile/create_order.php";
        }
        return url;
    }

    /**
     * Same host choice as getAlipayAPI; only the path differs.
     */
    public static String getWeiXinPayAPI(){

        String url = "";
        if(IGGSDK.sharedInstance().getFamily() == IGGFamily.FP){
            url = getHttpHead()+"pay.familyhost.example/wechat/create_order.php";
        }
        else{
            url = getHttpHead()+"pay.payhost.example/wechat/create_order.php";
        }
        return url;
    }

    /**
     * Return the URL that queries the real-name verification state.
     *
     * @param signedKey access key of the user
     * @param userIGGId ID of the user
     * @param gameId ID of the game
     * @return verification state URL
     */
    public static String getRealNameVerificationURL(String signedKey, String userIGGId, String gameId) {
        // Empty arguments are only logged, and the URL is still built, leaving an empty path
        // segment in that position.
        if (TextUtils.isEmpty(signedKey)) {
            Log.e(TAG, "signedKey is empty!");
        }
        if (TextUtils.isEmpty(userIGGId)) {
            Log.e(TAG, "iggId is empty!");
        }
        if (TextUtils.isEmpty(gameId)) {
            Log.e(TAG, "gameId is empty!");
        }

        String realVerificationURL = "https://verify.checkhost.example/api/v1/get-verify-state/%s/%s/%s";
        // The log line shows "***" in place of the signed key, so the key itself is not written to
        // the log; the real URL is formatted afterwards.
        Log.i(TAG, "RealNameVerificationURL:" + String.format(realVerificationURL, "***", userIGGId, gameId));
        realVerificationURL = String.format(realVerificationURL, signedKey, userIGGId, gameId);
        return realVerificationURL;
    }

    /**
     * The maps are cleared only after getApplicationInfo succeeds, so a NameNotFoundException
     * leaves the built-in defaults in place. Call this before getCRMApiURL for the manifest values
     * to take effect.
     */
    public static void initMaps(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);

            familyHosts.clear();
            idcSuffixes.clear();

            familyHosts.put(IGGSDKConstant.IGGFamily.IGG, appInfo.metaData.getString(IGG_FAMILY_HOST));
            familyHosts.put(IGGSDKConstant.IGGFamily.FP, appInfo.metaData.getString(FP_FAMILY_HOST));

            idcSuffixes.put(IGGSDKConstant.IGGIDC.TW, appInfo.metaData.getString(TW_IDC));
            idcSuffixes.put(IGGSDKConstant.IGGIDC.SG, appInfo.metaData.getString(SG_IDC));
            idcSuffixes.put(IGGSDKConstant.IGGIDC.EU, appInfo.metaData.getString(EU_IDC));
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static String getHttpHead(){
        String httPHead = "http://";
        // Read on every call, so changing the switch affects later URLs, but not IGGURLBundle's
        // base URL, which was fixed when it was first built.
        if(IGGSDK.sharedInstance().isSwitchHttps()){
            httPHead = "https://";
        }
        return httPHead;
    }
}
