/*
 * Entry point for replay transfer that holds a game id and storage and builds a fresh downloader
 * or uploader for each call. upload turns any exception thrown by the uploader's checks into
 * onUplaoadFailed with status 103. Callers therefore see validation failures through the listener,
 * next to the uploader's 101 and 102.
 */
package com.syvitia.sdk.battle;

import android.util.Log;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGStorage;

/**
 * 战斗回放上传下载入口
 *
 */
public class IGGBattleRecordFacade {
	private static String TAG = "IGGBattleRecordFacade";
	/**
	 * gameId
	 */
	private String gameId;
	/**
	 * storage
	 */
	private IGGStorage storage;

	/**
	 * 构造方法
	 */
	public IGGBattleRecordFacade() {
		// The game id and data center are read from the shared SDK instance once, when the facade
		// is built.
		this.gameId = IGGSDK.sharedInstance().getGameId();
		this.storage = new IGGStorage(IGGSDK.sharedInstance().getDataCenter());
	}

    /**
     * 构造方法
     * @param gameId
     * @param storage
     */
    public IGGBattleRecordFacade(String gameId, IGGStorage storage) {
        this.gameId = gameId;
        this.storage = storage;
    }

	/**
	 * 下载方法
	 * 
	 * @param fileName
	 * @param localPath
	 * @param listener
	 */
	public void download(String fileName, String localPath,
			IGGBattleRecordDownloader.IGGBattleRecordDownloaderListener listener) {
		IGGBattleRecordDownloader downloader = new IGGBattleRecordDownloader(gameId, storage);
		downloader.download(fileName, localPath, listener);

	}

	/**
	 * 上传方法
	 * 
	 * @param record  待上传的战斗记录
	 * @param retryCount 重试次数
	 * @param listener 回调
	 */
	public void upload(IGGBattleRecord record, int retryCount, IGGBattleRecordUploader.IGGBattleRecordUpladerListener listener) {
		IGGBattleRecordUploader uplader = new IGGBattleRecordUploader(gameId, storage);
		// Because a new uploader is built on every call, its retry count starts at 0 for each
		// upload.
		try {
			uplader.setRetryTimes(retryCount);
			uplader.upload(record, listener);
		} catch (Exception e) {
			// Exceptions here are thrown before any request is sent, so the listener hears of them
			// synchronously.
			listener.onUplaoadFailed(record, 103, e.getMessage());
			Log.i(TAG, e.getMessage());
		}
	}

}
