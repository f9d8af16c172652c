/*
 * Reports paged friend-list JSON and invite requests to native code through a jniCallback that
 * onCreate stores in a static field, next to setters that keep share text and links; most
 * lifecycle, login and dialog methods have empty bodies. executeHttpGet downloads one page and
 * hands the text to parseFriendListData. While the JSON carries paging.next, parseFriendListData
 * forwards the page to the callback and starts a new thread that calls executeHttpGet on that URL,
 * so pages arrive one after another, each on its own thread. onCreate has to run before any fetch,
 * because every page and every failure goes through the static callback.
 */
package com.syvitia.clashoflords2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {
    private static final String s_FBTag="facebook";
    /**
     * Set by onCreate by casting the host activity, so that activity has to be a col or the cast
     * throws ClassCastException.
     */
    private static col s_Instance = null;
    private static String s_FBID = null;
    /**
     * Receives every friend-list page and every failure; null until onCreate runs.
     */
    private static jniCallback s_jniCallback = null;
    private boolean canPresentShareDialog;
    private String m_strInvateMsg;
    private String m_strInvateIds;
    private String m_strPic;
    private String m_strLink;
    private String m_strCaption;
    private String m_strDesc;
    private boolean m_bSwitch=false;  //是否为切换账号
    private boolean m_isShare = false; //判断是否在share
    private static final List<String> PERMISSIONS = new ArrayList<String>() {{
        add("user_friends");
        add("public_profile");
    }};

    /**
     * Logs a Base64 SHA digest of each signing certificate of this package under the facebook tag;
     * any exception is swallowed, so nothing is logged in that case.
     */
    public void createKey(Activity activity){
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(
                    "com.syvitia.clashoflords2",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.v(s_FBTag, "hash key: "+android.util.Base64.encodeToString(md.digest(), android.util.Base64.DEFAULT));
            }
        } catch (Exception e) {

        }

    }

    public void onCreate(Activity activity, Bundle savedInstanceState, jniCallback jniCallbackObj) {
        s_jniCallback = jniCallbackObj;
        s_Instance = (col)activity;
    }

    public void onStart() {}

    public void onStop() {}

    public void getfriends() {}
    
    public void getPlayerFriends() {}

    public void getFriendList() {}
    
	public void sendFilteredRequest(Vector<String> fbIdArr,String sTitle) {}
	
	//给朋友发送游戏请求
	private void sendRequestWeb(Vector<String> fbIdArr,String sTitle){
		
		// With no ids nothing is sent; the check also keeps the trailing-comma trim below from
		// running on an empty string, where substring(0, -1) would throw.
		if(!fbIdArr.isEmpty()){
			
			String iggID=null;
			String idArr="";
			Iterator<String> iterator= fbIdArr.iterator();
			while(iterator.hasNext()){
				String str = iterator.next();
				idArr += str+",";
			}
			// Drops the comma added after the last id, e.g. ids 11 and 22 give "11,22," and then
			// "11,22".
			idArr = idArr.substring(0, idArr.length()-1);
			
			 iggID = payV2.getIggID();
			// The query is appended straight after the base URL, so that URL has to end where a
			// parameter can begin; the ids go unencoded as a comma list.
			String inUrl = col.getFacebookRequestUrl()+"iggid="+iggID+"&fb_id="+ s_FBID + "&invite_arr="+idArr;
        	ColNotify.httpGetNewThread(inUrl);
        	Log.v(s_FBTag, inUrl);
		}
	}

    private void publishFeedDialog() {
    }

	public void setInvateIds(String m_strInvateIds) {
		this.m_strInvateIds = m_strInvateIds;
	}
	public void setInvateMsg(String m_strInvateMsg) {
		this.m_strInvateMsg = m_strInvateMsg;
	}
	
	/**
	 * Appends a random-int query so each stored picture URL differs, e.g. "p.png" becomes
	 * "p.png?randdata=-4821"; setLink adds the same kind of suffix to the link.
	 */
	public void setPic(String m_strPic) {
		Random rand = new Random();// 实例化一个Random的对象rand
		int z = rand.nextInt();
		this.m_strPic = m_strPic + "?randdata="+z;
	}
	public void setLink(String link) {
		Random rand = new Random();// 实例化一个Random的对象rand
		int z = rand.nextInt();
		
		link +="?randdata="+z;
		this.m_strLink = link;
	}
	
	public void setCaption(String m_strCaption) {
		this.m_strCaption = m_strCaption;
	}
	
	public void setDesc(String m_strDesc) {
		this.m_strDesc = m_strDesc;
	}
	
	public void shareToFacebook() {
	}
	
	private void showDialogWithoutNotificationBarNew(String action, Bundle params) {
	}
	
	private void showDialogWithoutNotificationBar(String action, Bundle params) {
	}

	private void closeSession() {
	}
	
	public void inviteFbFriends(){
	}

	public void requestMe() {
	}
	
	//授权登陆
	public void onClickLogin(Activity nowAt) {
	}
	
	//切换账号
	public void onClickSwitch(Activity nowAt){
	}
	
	public void onPause(){
	}
	
	public void onResume(){
	}

	public void onDestroy(){
	}

	public void onSaveInstanceState(Bundle outState){
	}

	public void onActivityResult(Activity me, int requestCode, int resultCode,
			Intent data) {
	}
	
	//执行http get请求并解析返回的好友列表
	public void executeHttpGet(String strUrl) {
		InputStreamReader isr = null;
		HttpURLConnection httpConn = null;
		try {
			httpConn = (HttpURLConnection) new URL(strUrl).openConnection();
			isr = new InputStreamReader(httpConn.getInputStream());
			BufferedReader bReader = new BufferedReader(isr);
			StringBuffer sb = new StringBuffer();
			String line = null;

			// Lines are joined with no separator, which is enough for JSON, since line breaks
			// there can only be whitespace between tokens.
			while ((line = bReader.readLine()) != null) {
				sb.append(line);
			}
			parseFriendListData(sb.toString());
		} catch (Exception e) {
			// Any failure, including a bad URL or an HTTP error status, ends the sequence: an
			// empty string with true tells the callback no more pages follow.
			s_jniCallback.getfbFriendList("", true);
			e.printStackTrace();

		} finally {
			if (httpConn != null) {
				httpConn.disconnect();
			}
			if (isr != null) {
				try {
					isr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	/**
	 * Decides whether strObj is the last page: missing paging, a missing or empty next, or bad
	 * JSON send the page with true; otherwise the page goes with false and the next URL is fetched
	 * on a new thread.
	 */
	private void parseFriendListData(final String strObj) {
		Log.v(s_FBTag, "parseFriendListData: "+strObj);
		JSONObject jsonObj;
		final String strnext;
		try {
			jsonObj = new JSONObject(strObj);
			if (!jsonObj.has("paging")) {
				s_jniCallback.getfbFriendList(strObj, true);
				Log.v(s_FBTag,"parseFriendListData not contains paging");

				return;
			}
			JSONObject pageOBJ = jsonObj.getJSONObject("paging");
			if (pageOBJ == null) {
				s_jniCallback.getfbFriendList(strObj, true);
				Log.v(s_FBTag,"parseFriendListData paging is empty");

				return;
			}
			if (!pageOBJ.has("next")) {
				s_jniCallback.getfbFriendList(strObj, true);
				Log.v(s_FBTag,"parseFriendListData not contains next");

				return;
			}
			strnext = pageOBJ.getString("next");
			if (strnext == null || strnext.isEmpty()){
				s_jniCallback.getfbFriendList(strObj, true);
				Log.v(s_FBTag,"parseFriendListData next is empty");

				return;
			}
			
			// False marks more pages to come; it is sent before the thread starts, so the callback
			// sees this page before the next one.
			s_jniCallback.getfbFriendList(strObj,false);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
			        	executeHttpGet(strnext);  //再次请求，拿到好友列表
					} catch (Exception e) {
						Log.v(s_FBTag, "parseFriendListData Runnable err: "+e.getMessage());
						// Only exceptions that escape executeHttpGet land here; that method
						// reports its own failures, so this resends the current page with true to
						// close the sequence.
						s_jniCallback.getfbFriendList(strObj, true);
					}
				}
			}).start();
			Log.v(s_FBTag, "strnext: "+strnext);
			
		} catch (JSONException e) {
			Log.v(s_FBTag, "parseFriendListData JSONException err: "+e.getMessage());
			s_jniCallback.getfbFriendList(strObj, true);
		}
		
	}

}
