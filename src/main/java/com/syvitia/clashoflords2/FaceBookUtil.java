/*
 * Bridges the game's native layer to the Facebook SDK for login, link sharing, game requests and
 * friend lists, reporting each outcome through the static jniCallback. A single shared instance
 * from getInstance must receive onCreate before any other call, because onCreate stores the
 * activity and callback and wires one CallbackManager to the login, share, invite and game-request
 * listeners. The host activity must forward its results to onActivityResult so the SDK can reach
 * those listeners. Login data, friend pages and share results come back asynchronously from Graph
 * requests, dialogs or a background thread.
 */
package com.syvitia.clashoflords2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceBookUtil {
    private static final String ADDITIONAL_PERMISSIONS = "publish_actions";
    private static final String s_FBTag = "col2_facebook";
    private static FaceBookUtil mFaceBookLoginUtil = null;

    /**
     * Set only by onCreate and dereferenced by every listener and request callback, so any
     * callback arriving before onCreate would fail.
     */
    private static jniCallback s_jniCallback = null;
    private FaceBookCallBackListener loginCallback = new FaceBookCallBackListener();
    private ShareCallBackListener shareCallback = new  ShareCallBackListener();
    private InviteCallBackListener inviteCallback = new  InviteCallBackListener();
    private GameRequestCallBackListener gameRequestCallback = new  GameRequestCallBackListener();

    /**
     * Created in onCreate and shared by the login manager and all four dialogs; onActivityResult
     * routes activity results through it to the matching listener.
     */
    private CallbackManager callbackManager = null;
    private ShareDialog shareDialog = null;
    private MessageDialog messageDialog = null;
    private AppInviteDialog appInviteDialog = null;
    private GameRequestDialog requestDialog = null;
    /**
     * The activity passed to onCreate; dialogs are built on it and login is launched from it,
     * whatever activity later calls pass in.
     */
    private static col s_Instance = null;
    private List<String> permissions = null;

    /**
     * Share fields filled through the setters below and read by getLinkContent when
     * shareToFacebook runs.
     */
    private String m_strCaption;
    private String m_strDesc;
    private String m_strPic;
    private String m_strLink;
    /**
     * Comma-separated recipient ids, split by inviteFbFriends.
     */
    private String m_strInvateIds;
    private String m_strInvateMsg;

    /**
     * Null selects the single "public_profile" permission; any other value becomes a one-element
     * list as given, so a comma-separated string is not split.
     */
    private void SetFaceBookReadPermission(String strPermission)
    {
        if(strPermission == null)
        {
            permissions = Arrays.asList("public_profile");
        }else{
            permissions = Arrays.asList(strPermission);
        }
    }

    /**
     * Success reports status 1 and error reports 2 to inviteFbFriendsCallBack, the same codes as
     * the invite listener; a cancel is only logged and the native side hears nothing.
     */
    private class GameRequestCallBackListener implements FacebookCallback<GameRequestDialog.Result> {
        @Override
        public void onCancel() {
            Log.d(s_FBTag, "GameRequest Canceled");
        }

        @Override
        public void onError(FacebookException exception) {
            Log.d(s_FBTag, String.format("GameRequest Error: %s", exception.toString()));
            //inviteFbFriendsCallBack  status code 1:success  2: error
            s_jniCallback.inviteFbFriendsCallBack(2);
        }

        @Override
        public void onSuccess(GameRequestDialog.Result result) {
            Log.d(s_FBTag, "GameRequest Success!");
            String strID = result.getRequestId();
            //inviteFbFriendsCallBack  status code 1:success  2: error
            s_jniCallback.inviteFbFriendsCallBack(1);
        }
    }

    /**
     * Uses the same status codes as the game-request listener; cancel sends no callback.
     */
    private class InviteCallBackListener implements FacebookCallback<AppInviteDialog.Result> {
        @Override
        public void onCancel() {
            Log.d(s_FBTag, "Invite Canceled");
        }

        @Override
        public void onError(FacebookException exception) {
            Log.d(s_FBTag, String.format("Invite Error: %s", exception.toString()));
            //inviteFbFriendsCallBack  status code 1:success  2: error
            s_jniCallback.inviteFbFriendsCallBack(2);
        }

        @Override
        public void onSuccess(AppInviteDialog.Result result) {
            Log.d(s_FBTag, "Invite Success!");
            //inviteFbFriendsCallBack  status code 1:success  2: error
            s_jniCallback.inviteFbFriendsCallBack(1);
        }
    }

    /**
     * Shared by the share dialog and the message dialog. The first shareCallback argument is 0 in
     * every call shown here; the second is 1 for success and 0 for failure, and a cancel is only
     * logged.
     */
    private class ShareCallBackListener implements FacebookCallback<Sharer.Result> {
        @Override
        public void onCancel() {
            Log.d(s_FBTag, "share Canceled");
        }

        @Override
        public void onError(FacebookException exception) {
            Log.d(s_FBTag, String.format("share  Error: %s", exception.toString()));
            s_jniCallback.shareCallback(0, 0);
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            Log.d(s_FBTag, "share  Success!");
            s_jniCallback.shareCallback(0, 1);
        }
    }

    /**
     * Login error reports facebookLoginFail(1); success does not report directly but hands the new
     * token to fetchUserInfo, which sends the final result.
     */
    private class FaceBookCallBackListener implements FacebookCallback<LoginResult>{
        @Override
        public void onCancel() {
            Log.v(s_FBTag, "FaceBookCallBackListener onCancel");
        }

        @Override
        public void onError(FacebookException error) {
            Log.v(s_FBTag, "FaceBookCallBackListener login fail, msg:" + error.getMessage());
            s_jniCallback.facebookLoginFail(1);
        }

        @Override
        public void onSuccess(LoginResult response){
            Log.v(s_FBTag, "FaceBookCallBackListener response access token received");
            fetchUserInfo(response.getAccessToken());
        }
    }

    /**
     * Creates the instance lazily on first call and then returns the same object each time.
     */
    public static FaceBookUtil getInstance(){
        if (mFaceBookLoginUtil == null){
            mFaceBookLoginUtil = new FaceBookUtil();
        }
        return mFaceBookLoginUtil;
    }

    public void OnDestory(){

    }

    /**
     * Counts as logged in only when both a current access token and a current profile exist.
     */
    private boolean isLogin(){
        if ((AccessToken.getCurrentAccessToken() == null) || Profile.getCurrentProfile() == null ){
            return false;
        }else{
            return true;
        }
    }

    /**
     * @description 创建key
     */
    public void createKey(Activity activity){
        // Computes a SHA digest of each signing certificate of the package, Base64-encodes it and
        // logs it; any failure is swallowed without a log line.
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo("com.syvitia.clashoflords2", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String s = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.v(s_FBTag, "hash key: " + s);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Must be called from the host activity's result handler after onCreate, otherwise
     * callbackManager is still null and no listener is notified.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Throws NullPointerException for a null activity; the cast of the activity to col fails with
     * ClassCastException for any other activity type.
     */
    public void onCreate(Activity activity, jniCallback _jniCallback){
        if (activity == null) throw new NullPointerException("login activity is null");
        s_Instance = (col)activity;
        s_jniCallback = _jniCallback;
        SetFaceBookReadPermission(null);
        // The manager is created before the registrations below because each of them binds its
        // listener to this same instance.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, loginCallback);

        //share
        shareDialog = new ShareDialog(s_Instance);
        shareDialog.registerCallback(callbackManager, shareCallback);
        //send facebook message
        messageDialog = new MessageDialog(s_Instance);
        messageDialog.registerCallback(callbackManager, shareCallback);
        //invite
        appInviteDialog = new AppInviteDialog(s_Instance);
        appInviteDialog.registerCallback(callbackManager, inviteCallback);

        //GameRequest
        requestDialog = new GameRequestDialog(s_Instance);
        requestDialog.registerCallback(callbackManager,gameRequestCallback);

        createKey(activity);
    }

    /**
     * Failure codes sent to facebookLoginFail: 2 for a Graph error, 3 when no current token
     * exists, 4 for an exception inside the callback; success sends the token string and the user
     * JSON to facebookLogin.
     */
    private void fetchUserInfo(AccessToken token){
        Log.v(s_FBTag, "fetchUserInfo");
        try{
            /* make the API call */
            GraphRequest request = GraphRequest.newMeRequest(
                    token,
            new GraphRequest.GraphJSONObjectCallback() {
                  public void onCompleted(JSONObject object, GraphResponse response){
                      // A response with no error but an HTTP status other than 200 falls through
                      // both branches and reports nothing.
                      try {
                          //userinfo...
                          if (response.getError() != null){
                              s_jniCallback.facebookLoginFail(2);
                          } else if (response.getConnection().getResponseCode() == 200) {
                              // Reads the SDK's current token instead of the token parameter, so
                              // the string reported is whatever token the SDK holds when the reply
                              // arrives.
                              final AccessToken accessToken = AccessToken.getCurrentAccessToken();
                              if (accessToken != null){
                                  Log.v(s_FBTag, "fetchUserInfo userinfo:" + object.toString());
                                  s_jniCallback.facebookLogin(accessToken.getToken().toString(), object.toString());
                              }else {
                                  s_jniCallback.facebookLoginFail(3);
                              }
                          }
                      }catch(Exception e){
                          s_jniCallback.facebookLoginFail(4);
                      }
                  }
             });
                request.executeAsync();
            } catch (Exception e) {
            e.printStackTrace();
         }
    }

    /**
     * Builds link content from the four share fields; the picture and link strings are parsed into
     * Uri objects.
     */
    private ShareLinkContent getLinkContent(){
        ShareLinkContent content =new ShareLinkContent.Builder()
                .setContentTitle(m_strCaption)
                .setContentDescription(m_strDesc)
                .setImageUrl(Uri.parse(m_strPic))
                .setContentUrl(Uri.parse(m_strLink))
                .build();
        return  content;
    }

    public void shareToFacebook(){
        // Built outside the try block, so an exception from building the content reaches the
        // caller instead of being caught below.
        ShareLinkContent shareLink = getLinkContent();
        try{
            // When the dialog cannot show this content, the native side gets the failure result at
            // once, since no dialog callback will follow.
            if (shareDialog.canShow(shareLink)){
                shareDialog.show(shareLink);
            } else {
                s_jniCallback.shareCallback(0, 0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void inviteFbFriends(){
        try{
            // A value such as "12,34" yields recipients "12" and "34"; entries are not trimmed, so
            // "12, 34" keeps a leading space on the second id.
            String[] idArry = m_strInvateIds.split(",");
            // Create content for the request
            GameRequestContent content = new GameRequestContent.Builder()
                    .setMessage(m_strInvateMsg)
                    .setRecipients(Arrays.asList(idArry))
                    .build();
            // When the dialog cannot be shown, nothing is sent to the native side; the outcome
            // otherwise arrives through gameRequestCallback.
            if (GameRequestDialog.canShow()){
                requestDialog.show(s_Instance,content);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends the whole /me/friends JSON object to facebookFriends; a Graph error is only logged and
     * produces no callback.
     */
    public void getfriends(){
        // The not-logged-in case is only logged, and the request below is still sent with whatever
        // current token exists.
        if (!isLogin()){
            Log.v(s_FBTag, "getfriends is not login!!!");
        }
        try
        {
            final AccessToken accessToken = AccessToken.getCurrentAccessToken();

            GraphRequest request = new GraphRequest(
                    accessToken,
                    "/me/friends",
                    null,
                    HttpMethod.GET,
                    new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse graphResponse) {
                            JSONObject object = graphResponse.getJSONObject();
                            FacebookRequestError error = graphResponse.getError();
                            if (error != null){
                                Log.v(s_FBTag,"getfriends error: " +error.getErrorMessage());
                            }else{
                                String resp = object.toString();
                                s_jniCallback.facebookFriends(resp);
                                Log.v(s_FBTag,"getfriends response: " + resp);
                            }
                        }
                    }
            );
            request.executeAsync();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reports getfbFriendListFail at once when not logged in; otherwise requests invitable friends
     * and hands the first page to parseFriendListData, which drives any further pages.
     */
    public void getFriendList(){
        if (!isLogin()){
            s_jniCallback.getfbFriendListFail();
            Log.v(s_FBTag, "getFriendList is not login!!!");
            return;
        }
        try
        {
            GraphRequest request = new GraphRequest(
                    AccessToken.getCurrentAccessToken(),
                    "/me/invitable_friends",
                    null,
                    HttpMethod.GET,
                    new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse graphResponse) {
                            JSONObject object = graphResponse.getJSONObject();
                            FacebookRequestError error = graphResponse.getError();
                            if (error != null){
                                s_jniCallback.getfbFriendListFail();
                                Log.v(s_FBTag,"getFriendList error: " +error.getErrorMessage());
                            }else{
                                final String resp = object.toString();
                                parseFriendListData(resp);
                                Log.v(s_FBTag,"getFriendList response: " + resp);
                            }
                        }
                    }
            );

            // 将所需字段放入Bundle传递给graph request
            Bundle parameters = new Bundle();
            // Asks for id, name and picture with up to 500 entries per page; further pages follow
            // the paging.next URL the reply carries.
            parameters.putString("fields", "id,name,picture");
            parameters.putString("limit", "500");
            request.setParameters(parameters);
            request.executeAsync();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends each page to getfbFriendList with a flag that is true only on the final call. A reply
     * with no paging, no paging.next or an empty next URL ends the chain; otherwise the page goes
     * out flagged false and the next URL is fetched on a new thread, which calls back here. For
     * three pages the native side sees (page1,false), (page2,false), (page3,true).
     */
    private void parseFriendListData(String result){
        Log.v(s_FBTag,"parseFriendListData: " + result);
        try {
            JSONObject job = new JSONObject(result);
            if (!job.has("paging"))
            {//没有paging，说明没有下一页
                s_jniCallback.getfbFriendList(result, true);
                Log.v(s_FBTag,"parseFriendListData not contains paging");
                return;
            }
            JSONObject paging = job.getJSONObject("paging");
            if (paging == null){//无
                s_jniCallback.getfbFriendList(result, true);
                Log.v(s_FBTag,"parseFriendListData paging is empty");
                return;
            }
            if (!paging.has("next")){
                s_jniCallback.getfbFriendList(result, true);
                Log.v(s_FBTag,"parseFriendListData not contains next");
                return;
            }
            final String strNext = paging.getString("next");
            if (strNext == null || strNext.isEmpty()){
                s_jniCallback.getfbFriendList(result, true);
                Log.v(s_FBTag,"parseFriendListData next is empty");
                return;
            }
            //还有下一页
            s_jniCallback.getfbFriendList(result, false);
            // Fetching on a separate thread keeps the network read off the thread running this
            // callback; pages after the first are therefore reported from that background thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        executeHttpGet(strNext);
                    }catch (Exception e){
                        Log.v(s_FBTag,"parseFriendListData Runnable err: " + e.getMessage());
                        // If the thread throws, the page already sent as non-final is sent again
                        // flagged true, so the consumer still receives an end marker.
                        s_jniCallback.getfbFriendList(result, true);
                    }
                }
            }).start();

            Log.v(s_FBTag,"strnext: " + strNext);
        } catch (JSONException e) {
            Log.v(s_FBTag,"parseFriendListData JSONException err: " + e.getMessage());
            s_jniCallback.getfbFriendList(result, true);
        }
    }

    /**
     * Reads the whole response body line by line into one string and passes it to
     * parseFriendListData, which may start yet another thread for the following page.
     */
    public void executeHttpGet(String url) {
        HttpURLConnection conn = null;
        InputStreamReader in = null;
        URL targetUrl = null;
        try {
            targetUrl = new URL(url);
            conn = (HttpURLConnection) targetUrl.openConnection();
            in = new InputStreamReader(conn.getInputStream());
            // 取到输入流的数据
            BufferedReader bufferedReader = new BufferedReader(in);
            StringBuffer strBuffer = new StringBuffer();
            String line = null;
            // Line breaks are dropped when appending; the JSON parser does not need them.
            while ((line = bufferedReader.readLine()) != null) {
                strBuffer.append(line);
            }
            parseFriendListData(strBuffer.toString());
        } catch (Exception e) {
            // Any network or read failure ends the chain with an empty string flagged final, so
            // the consumer must accept empty data as the last page.
            s_jniCallback.getfbFriendList("", true);
            e.printStackTrace();
        }finally {
            if (conn!=null){
                conn.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Requests friends with id and name, up to 500 entries; fbPlayerFriendsFail is sent when not
     * logged in or on a Graph error.
     */
    public void getPlayerFriends()
    {
        if (!isLogin()){
            s_jniCallback.fbPlayerFriendsFail();
            Log.v(s_FBTag, "getPlayerFriends is not login!!!");
            return;
        }

        try {
            GraphRequest request = GraphRequest.newMyFriendsRequest(
                    AccessToken.getCurrentAccessToken(),new GraphRequest.GraphJSONArrayCallback() {
                        @Override
                        public void onCompleted(JSONArray jsonArray, GraphResponse graphResponse) {

                            if (graphResponse.getError() != null){
                                Log.v(s_FBTag,"getPlayerFriends error: " +graphResponse.getError().getErrorMessage());
                                s_jniCallback.fbPlayerFriendsFail();
                            }else{
                                // Sends the full response object rather than the parsed array, so
                                // the native side receives the data list together with any paging
                                // fields.
                                JSONObject object = graphResponse.getJSONObject();
                                s_jniCallback.fbPlayerFriends(object.toString());
                                Log.v(s_FBTag,"getPlayerFriends response: " + object.toString());
                            }
                        }
                    }
            );
            Bundle parameters = new Bundle();
            parameters.putString("fields", "id,name");
            parameters.putString("limit", "500");
            request.setParameters(parameters);
            request.executeAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A stored, unexpired token skips the login dialog and goes straight to fetchUserInfo;
     * otherwise login starts on the activity stored by onCreate, and its result returns through
     * onActivityResult to loginCallback.
     */
    public void onClickLogin(Activity activity){
        Log.v(s_FBTag, "login");
        try{
            AccessToken token = AccessToken.getCurrentAccessToken();
            if(token != null && !token.isExpired()){
                fetchUserInfo(token);
            }else {
                LoginManager.getInstance().logInWithReadPermissions(s_Instance, permissions);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Logs out of the SDK first and then notifies the native side through facebookSwitch, so a
     * later onClickLogin opens the login dialog again.
     */
    public void onClickSwitch(Activity activity){
        Log.v(s_FBTag, "switch");
        try{
            LoginManager.getInstance().logOut();
            s_jniCallback.facebookSwitch();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setStrCaption(String m_strCaption) {
        this.m_strCaption = m_strCaption;
    }

    public String getStrCaption() {
        return m_strCaption;
    }

    public void setStrDesc(String m_strDesc) {
        this.m_strDesc = m_strDesc;
    }

    public String getStrDesc() {
        return m_strDesc;
    }

    public void setStrLink(String m_strLink) {
        this.m_strLink = m_strLink;
    }

    public String getStrLink() {
        return m_strLink;
    }

    public void setStrPic(String m_strPic) {
        this.m_strPic = m_strPic;
    }

    public String getStrPic() {
        return m_strPic;
    }

    public void setInvateIds(String m_strInvateIds) {
        this.m_strInvateIds = m_strInvateIds;
    }

    public void setInvateMsg(String m_strInvateMsg) {
        this.m_strInvateMsg = m_strInvateMsg;
    }
}
