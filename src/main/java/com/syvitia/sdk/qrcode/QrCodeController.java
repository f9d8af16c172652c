/*
 * A process-wide singleton that opens the scanner screen and relays its outcomes to one
 * caller-supplied listener at a time. present stores the listener, marks a scan as in progress and
 * starts the scanner activity. The activity reports back through the wrapper that
 * getQrCodeResultListener returns; the wrapper forwards results and, on cancel, clears the
 * in-progress flag and the stored listener. close clears the same state and broadcasts the close
 * action, which the scanner turns into an external cancel.
 */
package com.syvitia.sdk.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public class QrCodeController {

	private static final String TAG = "QrCodeController";

	private static QrCodeController controller;

	/**
	 * Blocks a second present while a scan is open; only a cancel or close resets it, so one scan
	 * can deliver several results.
	 */
	private AtomicBoolean isPresenting = new AtomicBoolean(false);

	private QrCodeResultListener listener;

	private QrCodeResultListener internalListener = new QrCodeResultListener() {

		@Override
		public void onResult(String resultMessage) {
			if (listener != null) {
				listener.onResult(resultMessage);
			}
		}

		@Override
		public void onCancel(int code) {
			if (listener != null) {
				listener.onCancel(code);
			}
			isPresenting.set(false);
			listener = null;
		}
	};

	private QrCodeController() {
	}

	public static QrCodeController shareInstance() {
		if (controller == null) {
			synchronized (QrCodeController.class) {
				if (controller == null) {
					controller = new QrCodeController();
				}
			}
		}

		return controller;
	}

	public void close(Activity activity) {
		isPresenting.set(false);
		listener = null;
		Intent intent = new Intent();
		intent.setAction(QrCodeScannerActivity.ACTION_CLOSE);
		activity.sendBroadcast(intent);
	}

	public QrCodeResultListener getQrCodeResultListener() {
		return internalListener;
	}

	/**
	 * 弹出二维码扫描界面
	 * 
	 * @param activity
	 *            来源Activity
	 * @param configure
	 *            配置文件
	 * @param listener
	 *            回调函数
	 */
	public void present(Activity activity, QrCodeConfigure configure,
			QrCodeResultListener listener) {
		// While a scan is open, later calls are dropped with a warning and their listener is never
		// stored.
		if (isPresenting.get() == true) {
			Log.w(TAG, "QrCode is presenting");
			return;
		}

		isPresenting.set(true);
		this.listener = listener;
		Intent intent = new Intent(activity, QrCodeScannerActivity.class);
		intent.putExtra(QrCodeScannerActivity.CONFIG_PARAM, configure);
		activity.startActivity(intent);
		// Both animation ids must be nonzero for the transition to be overridden; otherwise the
		// default transition stays.
		if (configure != null && configure.activityInAnimation != 0
				&& configure.activityOutAnimation != 0) {
			activity.overridePendingTransition(configure.activityInAnimation,
					configure.activityOutAnimation);
		}
	}

	/**
	 * 二维码扫描结果监听
	 * 
	 */
	public interface QrCodeResultListener {
		public static final int INTERNAL_CANCEL = 0x00000001;
		public static final int EXTERNAL_CANCEL = 0x00000002;

		/**
		 * 当扫码完成时回调的接口
		 * 
		 * @param resultMessage
		 */
		public void onResult(String resultMessage);

		/**
		 * 扫码过程中遇到的错误和取消的回调接口
		 * 
		 * @param code
		 */
		public void onCancel(int code);
	}
}
