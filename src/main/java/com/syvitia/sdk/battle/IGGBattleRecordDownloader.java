/*
 * Downloads a replay file by name from the storage's pull.php endpoint. The endpoint URL is
 * resolved once in the constructor. download appends the video and g_id query parameters and hands
 * the request to IGGService. Its callback becomes either onDownloadFinished with a new
 * IGGBattleRecord or onDownloadFailed with status 101 or 102.
 */
package com.syvitia.sdk.battle;

import android.util.Log;

import com.syvitia.sdk.IGGStorage;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.service.IGGService;

import java.io.File;

/**
 * 战斗回放下载器
 *
 */
public class IGGBattleRecordDownloader {
	private static String TAG = "IGGBattleRecordDownloader";
	/**
	 * 请求URL
	 */
	private String httpUrl;
	/**
	 * <p>
	 * gameId
	 * </p>
	 * <p>
	 * 与其他业务系统关联的游戏ID
	 * </p>
	 * <p>
	 * 为游戏本身代码对应的ID
	 * </p>
	 * <p>
	 * 注意：不同的游戏本身请使用不同的ID，否则产生数据冲突
	 * </p>
	 */
	private String gameId;

	/**
	 * 构造方法
	 * 
	 * @param gameId
	 * @param storage
	 */
	public IGGBattleRecordDownloader(String gameId, IGGStorage storage) {
		httpUrl = storage.getAPIURL("pull.php");
		this.gameId = gameId;
	}

	/**
	 * 下载和保存文件
	 * 
	 * @param fileName
	 * @param localPath
	 * @param listener
	 */
	public void download(final String fileName, String localPath,
			final IGGBattleRecordDownloaderListener listener) {
		// Values are joined as given: fileName a.gz and gameId 7 give
		// "pull.php?video=a.gz&g_id=7".
		String requestUrl = httpUrl + "?";
		requestUrl += "video" + "=" + fileName + "&";
		requestUrl += "g_id" + "=" + gameId;
		Log.i(TAG, requestUrl);
		IGGService service = new IGGService();
		service.DownloadFileRequest(requestUrl, fileName, localPath,
					new IGGService.DownloadRequestListener() {

						@Override
						public void onDownloadRequestFinished(IGGError error,
								String s, File file) {
							// Status 101 marks a transport error, and its message comes from the
							// original exception.
							if (error.isOccurred()) {
								listener.onDownloadFailed(fileName,
										101,
										error.getOriginal().getMessage());
							} else {
								// Only the exact text "success" counts as done; any other text,
								// including null, is passed on with status 102.
								if (s != null && s.equals("success")) {
									listener.onDownloadFinished(new IGGBattleRecord(
											file));
								} else {
									listener.onDownloadFailed(fileName,
											102,s);
								}
							}
						}
					});
	}

	/**
	 * 战斗回放下载的回调接口
	 * 
	 */
	public interface IGGBattleRecordDownloaderListener {
		/**
		 * 下载完成的回调方法
		 * 
		 * @param record
		 */
		public void onDownloadFinished(IGGBattleRecord record);

		/**
		 * 下载失败的回调方法
		 * 
		 * @param fileName
		 * @param status
		 * @param error
		 */
		public void onDownloadFailed(String fileName, final int status,
				String error);

	}
}
