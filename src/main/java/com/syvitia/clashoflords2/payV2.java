/*
 * Sends in-app purchase receipts to a verification server and retries the ones that fail from
 * files on disk. verifyPayment writes each receipt to a UUID-named .txt file under the cache's
 * payfile directory, posts it, deletes the file on success, and then starts a background thread
 * that retries every pending file. Each file holds signed_data, signature and an attempt count
 * joined by '&'. A failed post rewrites the file with the count raised by one, and a file that
 * reaches the limit or cannot be parsed is deleted. The user id and sign key are cached in static
 * fields and persisted through PreferencesUtils. init must run first, because pay, getIggID and
 * setIggID use the handler and the col instance it stores.
 */
package com.syvitia.clashoflords2;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.bellebex.BillingManager;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class payV2 {

	static final String TAG = "v2 iap";
	public static final String IGGID_KEY_ID = "coliggid";
	public static final String IGGSignKey_KEY_ID = "coliggsignkey";
	private static String m_IGGID_v2 = null;

	private static String m_SignKey = null;

	public static final String m_payUrl = BillingManager.SERVER_VERIFY_URL;

	/**
	 * Set by init and used as the Context for preferences and for billing calls.
	 */
	static col s_colPay = null;
	/**
	 * Created in init with no arguments, so it is bound to the looper of the thread that called
	 * init, and pay's work runs on that thread.
	 */
	private static Handler m_handler = null;
	private static String IGGID_FILE = "coliggidfile.xml";

	
	private static String PAY_END = ".txt";
	private static String PAY_SPLIT = "&";
	/**
	 * A file whose stored count has reached 10 is deleted without another post.
	 */
	private static int ITRY_SUM = 10;

	private static void autoPay(Context context) {
		try {
			String payPath = getPayPath(context);
			boolean retFlag = CommonUtility.mkDir(payPath);
			if (!retFlag)
				return;
			File file = new File(payPath);
			// Only files ending in .txt are treated as pending receipts.
			File[] files = file.listFiles(new FilenameFilter() {

				@Override
				public boolean accept(File dir, String filename) {

					return filename.endsWith(PAY_END);
				}
			});

			for (File eFile : files) {
				try {
					String eSym = CommonUtility.getFileText(eFile);
					// For example, "abc&sig&3" gives signed_data "abc", signature "sig" and count
					// 3. This parsing assumes that neither the data nor the signature contains
					// '&'.
					String[] signSt = eSym.split(PAY_SPLIT);
					String signed_data = signSt[0];
					String signature = signSt[1];
					int payTimes = Integer.parseInt(signSt[2]);
					// With a limit of 10, a file at count 9 gets one more post, and a file at
					// count 10 is removed.
					if (ITRY_SUM <= payTimes) {
						eFile.delete();
						continue;
					}
					boolean res = postToPay(signed_data, signature, context);

					if (res) {
						
						eFile.delete();
					} else {
						// The whole file is overwritten, not appended to, so the count goes from 3
						// to 4 and the data stays the same.
						String Str = getPayString(signed_data, signature, payTimes+1);
						FileWriter writer = new FileWriter(eFile, false);
						writer.write(Str);
						writer.close();
					}
				} catch (Exception e) {
					// Any read, parse or write error deletes the file, so a malformed entry is
					// never retried again.
					eFile.delete();
					
					Log.e("try autoPay error", "for (File eFile : files) error");
				}
			}

		} catch (Exception ex) {
			
		}
	}
	
	
	/**
	 * Loads the id lazily from preferences through s_colPay, so init must have run first.
	 */
	public static String  getIggID(){
		if(m_IGGID_v2 == null)
			m_IGGID_v2 = getIggidFromFile(s_colPay);
		
		return m_IGGID_v2;
	}
	
	private static String getIggidFromFile(Context context){

		return PreferencesUtils.getString(context,
				IGGID_KEY_ID);
	}
	private static String getPayPath(Context context){
		return context.getCacheDir().getPath() + "/payfile";
	}
	private static String getPayString(String signed_data, String sign, int times){
		return signed_data + PAY_SPLIT + sign + PAY_SPLIT
				+ String.valueOf(times);
	}
	
	public static String getSignKeyFromFile(Context context) {
		return PreferencesUtils.getString(context, IGGSignKey_KEY_ID);
	}
	
	public static  void pay(final String productId, final String iggid){

		m_handler.post(new Runnable() {
			@Override
			public void run() {
				try{
					writeIggid(s_colPay, iggid);
					BillingManager.getInstance().purchase(s_colPay, productId, s_colPay);
					col.requestPurchase(productId);
				}catch(Exception ex){
					Log.e("pay", ex.getMessage());
				}
			}
		});
	}
	
	/**
	 * Returns true only when the server answers HTTP 200 with a JSON "code" of 0, 1 or 2. A
	 * network error, another status, an empty body or bad JSON all yield false.
	 */
	private static boolean postToPay(String signed_data, String sign, Context context) {
		boolean ret = false;
		try {
			// Falls back to the persisted id when the cached one is missing or empty, because this
			// method can run from the background thread before getIggID is called.
			if(null == m_IGGID_v2 || m_IGGID_v2.isEmpty())
				m_IGGID_v2 = getIggidFromFile(context);
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("gameid", "YOUR_GAME_ID"));
			params.add(new BasicNameValuePair("signed_data", signed_data));
			params.add(new BasicNameValuePair("signature", sign));
			params.add(new BasicNameValuePair("u_id", m_IGGID_v2));
			UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(params);

			String url = m_payUrl;

			HttpResponse resp = CommonUtility.httpPostDo(url, urlEntity);			
			if (resp.getStatusLine().getStatusCode() == 200) {
				HttpEntity resEntity = resp.getEntity();
				if (resEntity != null) {
					String rePay = EntityUtils.toString(resEntity);

					JSONObject json = new JSONObject(rePay);
					String rc = json.getString("code");
					// The code arrives as a string. A non-numeric value throws here and ends in
					// the catch, so the method returns false.
					int res = Integer.parseInt(rc);
					
					// codes 0, 1 and 2 all count as an accepted payment
					if (res == 0 || res == 1 || res == 2) {
						ret = true;
					}				

				}
			}

		} catch (Exception e) {
			Log.e("CrashHandler", "an error occured while sending file...", e);
		}
		return ret;
	}
	
	/**
	 * A null id is ignored. Otherwise the id is cached and persisted before it is handed to col
	 * and to billing init.
	 */
	public static void setIggID(String iggidKey) {
		if (iggidKey != null) {
			m_IGGID_v2 = iggidKey;
			writeIggid(s_colPay, iggidKey);
			Log.d(TAG, "setIggID seccess--------: " + m_IGGID_v2);
			col.postAdxData(iggidKey);		
			col.tapjoyOfficeInit(iggidKey);
			col.startSponsorpay(iggidKey);
			s_colPay.sendAFSignUp(iggidKey);
			s_colPay.requestPermissions();
            BillingManager.getInstance().init(s_colPay, iggidKey);
		}
	}
	
	public static void setSignKey(String signKey) {
		if (signKey != null) {
			m_SignKey = signKey;
			writeSignKey(s_colPay, signKey);
			Log.d("v3", "setSignKey done");
		}
	}
	
	public static void starAutoPayByThread(final Context context){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				autoPay(context);
			}
		}).start();
	}
	
	void onDestoryV3(){
		BillingManager.getInstance().onDestory();
	}
	
	/**
	 * The receipt is written to disk before the post, with count 0, so a failed post stays on disk
	 * for autoPay to retry. The retry thread is started whether or not this post succeeded.
	 */
	public static boolean verifyPayment(String signed_data, String sign, Context context) {
		
		boolean res = false;

		String payFile = writePay(signed_data, sign, context);
		res = postToPay(signed_data, sign, context);
		if (res) {
			CommonUtility.delFile(payFile);
		}
		starAutoPayByThread(context);
		return res;
	}
	
	
	private static void writeIggid(Context context, String iggId){
		PreferencesUtils.putString(context, IGGID_KEY_ID, iggId);
	}
	
	/**
	 * Returns the new file's path, or null if creating or writing the file throws an IOException.
	 */
	private static String writePay(String signed_data, String sign, Context context){
		
		String payString = getPayString(signed_data, sign, 0);
		
		String dir = getPayPath(context);
		CommonUtility.mkDir(dir);
		String fileName = dir + "/" + UUID.randomUUID()
				+ PAY_END;

		File payFile = new File(fileName);
		try {
			if (!payFile.exists()) {
				payFile.createNewFile();
			}
			FileWriter writer = new FileWriter(payFile, false);
			writer.write(payString);
			writer.close();
		} catch (IOException e) {

			e.printStackTrace();
			fileName = null;
		}
		return fileName;
	}
	
	private static void writeSignKey(Context context, String signKey) {
		PreferencesUtils.putString(context, IGGSignKey_KEY_ID, signKey);
	}
	
	void init(col colPay) {

		m_handler = new Handler();

		payV2.s_colPay = colPay;
	}
}
