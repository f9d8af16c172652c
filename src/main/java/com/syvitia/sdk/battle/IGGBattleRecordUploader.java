/*
 * Uploads a checked replay file to the storage's push.php endpoint, with the game id sent as a
 * g_id header, and retries some failures. upload checks the game id, the record, that the file
 * exists, the name length, the .gz suffix and the size, and throws before any request is made.
 * doUpload then posts the file under its uniqueName and calls itself again from the callback while
 * retryCount is below maxRetryTimes. retryCount is shared across attempts: it is reset to 0 on a
 * final failure but not on success.
 */
package com.syvitia.sdk.battle;

import android.util.Log;

import com.syvitia.sdk.IGGStorage;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.service.IGGService;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 战斗回放上传器
 *
 */
public class IGGBattleRecordUploader {
	private static final String TAG = "IGGBattleRecordUplader";
	/**
	 * 请求URL
	 */
	private String httpUrl;
	/**
	 * gameId
	 */
	private String gameId;
	
	/**
	 * 重试次数
	 */
	private int maxRetryTimes = 0;
	/**
	 * 当前重试的次数
	 */
	private int retryCount = 0;
	/**
	 * 构造方法
	 * @param gameId
	 * @param storage
	 */
	public IGGBattleRecordUploader(String gameId, IGGStorage storage) {
		this.httpUrl = storage.getAPIURL("push.php");
		this.gameId = gameId;
	}

	/**
	 * 执行上传，失败时按重试次数重新上传
	 * @param record
	 * @param listener
	 */
	private void doUpload(final IGGBattleRecord record,
			final IGGBattleRecordUpladerListener listener) {
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("g_id", gameId);
		IGGService service = new IGGService();
		// The file is sent in the "video" form field under the name "br_" + base name.
		service.postFileRequest(httpUrl, record.getLocalFile().getPath(),
				record.uniqueName(),
				"video", headers,
				new IGGService.GeneralRequestListener() {

					@Override
					public void onGeneralRequestFinished(IGGError error,
							Integer code, String responseString) {
						if (error.isOccurred()) {
							// Transport errors are retried. For example, with maxRetryTimes 2 the
							// posts run with retryCount 0, 1 and 2 (three in total) before the
							// failure is reported with status 101.
							if (retryCount < maxRetryTimes) {
								Log.i(TAG, "try times:" + retryCount
									+ " network error");
								retryCount++;
								doUpload(record, listener);

							} else {
								Log.i(TAG, "try times:" + retryCount
									+ " network error");
								retryCount = 0;
								listener.onUplaoadFailed(record, 101,
									error.getOriginal().getMessage());
							}

						} else {
							Log.e(TAG, "responseString =>" + responseString);

							if (responseString != null
									&& !responseString.equals("")) {
								try {
									JSONObject obj = new JSONObject(responseString);
									String str = obj.getString("errcode");
									// errcode "0" means success, and retryCount+1 is the number of
									// posts made, so a success after one retry reports 2. Any
									// other errcode fails at once with status 102 and is not
									// retried.
									if (str.equals("0")) {
										Log.i(TAG, "try times:" + retryCount
												+ " startupload success");
										listener.onUploadFinished(record,retryCount+1);
									} else {
										Log.i(TAG, "try times:" + retryCount
												+ " server error");
										retryCount = 0;
										listener.onUplaoadFailed(record, 102,
												responseString);
									}
								} catch (JSONException e) {
									// Reached when the body is not JSON or has no errcode; this
									// case is retried the same way as a network error.
									if (retryCount < maxRetryTimes) {
										Log.i(TAG, "try times:" + retryCount
												+ " server error");
										retryCount++;
										doUpload(record, listener);
									} else {
										Log.i(TAG, "try times:" + retryCount
												+ " server error");
										retryCount = 0;
										listener.onUplaoadFailed(record, 102,
												responseString);
									}
								}
							} else {
								// An empty body is also retried, and only the final attempt
								// reports status 102.
								if (retryCount < maxRetryTimes) {
									Log.i(TAG, "try times:" + retryCount
											+ " server error");
									retryCount++;
									doUpload(record, listener);
								} else {
									Log.i(TAG, "try times:" + retryCount
											+ " server error");
									retryCount = 0;
									listener.onUplaoadFailed(record, 102,
											responseString);
								}
							}

						}
					}
				});
	}

	/**
	 * 获取gameId
	 * 
	 * @return
	 */
	public String getGameId() {
		return gameId;
	}

	/**
	 * 获取endpoint
	 * 
	 * @return
	 */
	public String getHttpUrl() {
		return httpUrl;
	}

	/**
	 * 设置重试次数
	 * 
	 * @param retryTimes
	 */
	public void setRetryTimes(int retryTimes) {
		// Zero or a negative value disables retrying, since retryCount starts at 0 and is never
		// below it.
		this.maxRetryTimes = retryTimes;
	}

	/**
	 * 上传文件
	 * 
	 * @param record  待上传的文件
	 * @param listener 上传结果回调
	 * @throws Exception 
	 */
	public void upload(IGGBattleRecord record,
			IGGBattleRecordUpladerListener listener) throws Exception {
		// Every check below throws before the network is touched; the facade reports these as
		// status 103.
		if (gameId == null || gameId.equals("")) {
			Log.e(TAG, "gameId is not null");
			throw new Exception("gameId is not null");
		}
		if (record == null) {
			Log.e(TAG, "recordFile is not null");
			throw new Exception("recordFile is not null");
		}

		if (!record.getLocalFile().exists()) {
			Log.e(TAG, "recordFile is not exists");
			throw new Exception("recordFile is not exists");
		}

		// At most 27 characters, so that the "br_" + name upload name stays within 30 (27 + 3).
		if (record.getBaseName().length() > 27) {
			Log.e(TAG, "recordFile name length is greater than 30");
			throw new Exception("recordFile name length is greater than 30");
		}

		// For "a.tar.gz" this yields ".gz". A name with no dot gives index -1, and substring then
		// throws, which also ends up as status 103 through the facade.
		String str = record.getBaseName().substring(record.getBaseName().lastIndexOf("."),
				record.getBaseName().length());
		Log.e(TAG, "Filename suffix required" + str);
		if (!str.equals(".gz")) {
			Log.e(TAG, "Filename suffix required .gz");
			throw new Exception("Filename suffix required .gz");
		}
		// The limit is 1024 * 1024 = 1048576 bytes; a file of exactly that size passes.
		if (record.getLocalFile().length() > 1024 * 1024) {
			Log.e(TAG, "recordFile File size is greater than 1M");
			throw new Exception("recordFile File size is greater than 1M");
		}
		
		doUpload(record, listener);
	}

	/**
	 * 上传文件的回调接口
	 * 
	 */
	public interface IGGBattleRecordUpladerListener {
		/**
		 * 上传完成的回调
		 * 
		 * @param fileName
		 * @param retryCount
		 */
		public void onUploadFinished(IGGBattleRecord fileName,final int retryCount);

		/**
		 * 上传失败的回调
		 * 
		 * @param fileName
		 * @param status
		 * @param error
		 */
		public void onUplaoadFailed(IGGBattleRecord fileName, int status, String error);

	}
}
