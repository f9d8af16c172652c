/*
 * Runs a full-screen camera scanner for QR codes with a ZXing scanner view and reports through the
 * controller's shared listener. onCreate reads the optional configuration from the launching
 * intent, builds the scanner view and wires the close, flash and photo-picker buttons. onResume
 * applies the orientation, registers a broadcast receiver and starts the camera; onPause stops
 * both. Results come from live scans in handleResult or from a picked photo, and cancels come from
 * the close button, back press or a close broadcast.
 */
package com.syvitia.sdk.qrcode;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.Result;
import com.syvitia.sdk.R;
import com.syvitia.sdk.qrcode.QrCodeController.QrCodeResultListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class QrCodeScannerActivity extends Activity implements ZXingScannerView.ResultHandler,
		View.OnClickListener {

	/**
	 * Broadcast actions the receiver listens for; the controller's close sends ACTION_CLOSE.
	 */
	public static final String ACTION_CLOSE = "close";
	public static final String ACTION_TOGGLEFLASH = "toggleflash";
	public static final String ACTION_DECODEBITMAP = "decodebitmap";
	public static final String CONFIG_PARAM = "config";
	private static final String TAG = "QrCodeScannerActivity";

	private ZXingScannerView mScannerView;

	private QrCodeConfigure configure;

	private RelativeLayout operationPanel;
	private TextView close;
	private TextView toggleFlash;
	private TextView openPhotoPicker;

	/**
	 * 初始化imageloader
	 */
	private void initImageLoader() {
		// Configures the process-wide ImageLoader with memory and disk caching, decoded images in
		// the memory cache capped at 480 by 800, and five loader threads; the loading and failure
		// drawables become the defaults for every display call.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.considerExifParams(true).cacheInMemory(true).cacheOnDisk(true)
				.resetViewBeforeLoading(false)
				.showImageOnLoading(R.drawable.ic_picture_loading)
				.showImageOnFail(R.drawable.ic_picture_loadfailed)
				.delayBeforeLoading(0).build();

		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).defaultDisplayImageOptions(options)
				.memoryCacheExtraOptions(480, 800).threadPoolSize(5).build();
		ImageLoader.getInstance().init(configuration);
	}

	/**
	 * Lets other code drive the open scanner by broadcast; it is registered only between onResume
	 * and onPause, so actions sent while paused are not received.
	 */
	private class OperationMessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (QrCodeScannerActivity.ACTION_CLOSE.equals(action)) {
				QrCodeResultListener listener = QrCodeController
						.shareInstance().getQrCodeResultListener();
				if (listener != null) {
					// EXTERNAL_CANCEL marks a close that came from outside the screen; the wrapper
					// listener also clears the controller's in-progress state.
					listener.onCancel(QrCodeResultListener.EXTERNAL_CANCEL);
				}
				finish();
			}

			if (QrCodeScannerActivity.ACTION_TOGGLEFLASH.equals(action)) {
				mScannerView.toggleFlash();
				// Only a CheckedTextView can show the flash state, so a custom layout with a plain
				// TextView under this id still toggles the flash but shows no check mark.
				if (toggleFlash instanceof CheckedTextView) {
					if (mScannerView.getFlash()) {
						((CheckedTextView) toggleFlash).setChecked(true);
						Log.i(TAG, "Checked(true)");
					} else {
						((CheckedTextView) toggleFlash).setChecked(false);
						Log.i(TAG, "Checked(false)");
					}
				}
			}

			if (QrCodeScannerActivity.ACTION_DECODEBITMAP.equals(action)) {

			}
		}

	}

	private OperationMessageReceiver operationMessageReceiver;

	private void registerOperationMessageReceiver() {
		operationMessageReceiver = new OperationMessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(QrCodeScannerActivity.ACTION_CLOSE);
		filter.addAction(QrCodeScannerActivity.ACTION_DECODEBITMAP);
		filter.addAction(QrCodeScannerActivity.ACTION_TOGGLEFLASH);
		// From Android 14 on, a receiver registered at run time must say whether other apps may reach it.
		if (android.os.Build.VERSION.SDK_INT >= 33) {
			registerReceiver(operationMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(operationMessageReceiver, filter);
		}
	}

	@Override
	public void handleResult(Result rawResult) {
		// Scanning pauses after a hit and is resumed 2000 ms later, so a code held in front of the
		// camera can be reported again every two seconds until the screen closes.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mScannerView.resumeCameraPreview(QrCodeScannerActivity.this);
			}
		}, 2000);
		QrCodeResultListener listener = QrCodeController.shareInstance()
				.getQrCodeResultListener();
		// A null result is passed on as a null message rather than skipped.
		String resultMessage = rawResult != null ? rawResult.getText() : null;
		if (listener != null) {
			listener.onResult(resultMessage);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 matches selectPicFromLocal; a cancelled pick, missing extras or an empty
		// "photos" list leaves the scanner untouched, otherwise only the first photo's original
		// path is handed to the scanner view for decoding.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					List<PhotoModel> photos = (List<PhotoModel>) bundle
							.getSerializable("photos");
					if (photos != null && !photos.isEmpty()) {
						mScannerView.decodeFromBitmap(photos.get(0).getOriginalPath());
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The listener is told INTERNAL_CANCEL after the default back handling, which finishes the
		// activity.
		super.onBackPressed();
		QrCodeResultListener listener = QrCodeController.shareInstance()
				.getQrCodeResultListener();
		if (listener != null) {
			listener.onCancel(QrCodeResultListener.INTERNAL_CANCEL);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Close reports INTERNAL_CANCEL before finishing, which also resets the controller so a
		// new present can start.
		if (id == R.id.tv_close) {
			QrCodeResultListener listener = QrCodeController.shareInstance()
					.getQrCodeResultListener();
			if (listener != null) {
				listener.onCancel(QrCodeResultListener.INTERNAL_CANCEL);
			}
			finish();
		}

		if (id == R.id.tv_open_photo_picker) {
			selectPicFromLocal();
		}

		if (id == R.id.tv_toggle_flash) {
			mScannerView.toggleFlash();

			if (toggleFlash instanceof CheckedTextView) {
				if (mScannerView.getFlash()) {
					((CheckedTextView) toggleFlash).setChecked(true);
					Log.i(TAG, "Checked(true)");
				} else {
					((CheckedTextView) toggleFlash).setChecked(false);
					Log.i(TAG, "Checked(false)");
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		// The no-title feature has to be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qrcode_scanner);
		configure = (QrCodeConfigure) getIntent().getSerializableExtra(
				CONFIG_PARAM);

		// Programmatically initialize the scanner view
		ViewGroup content = (ViewGroup) findViewById(R.id.content_frame);
		mScannerView = new ZXingScannerView(this);
		// Without a configuration, init is skipped and the view keeps its border settings as
		// constructed.
		if (configure != null) {
			mScannerView.init(configure.borderMargin, configure.borderColor);
		}
		content.addView(mScannerView);

		// init operation panel
		operationPanel = (RelativeLayout) findViewById(R.id.rl_operation_panel);
		// A nonzero layoutId replaces the default operation panel; the custom layout must contain
		// views with the tv_close, tv_open_photo_picker and tv_toggle_flash ids, because they are
		// looked up and given click listeners right after.
		if (configure != null && configure.layoutId != 0) {
			operationPanel.removeAllViews();
			View layout = LayoutInflater.from(this).inflate(
					configure.layoutId, null);
			operationPanel.addView(layout);
		}

		// init function views
		close = (TextView) findViewById(R.id.tv_close);
		openPhotoPicker = (TextView) findViewById(R.id.tv_open_photo_picker);
		toggleFlash = (TextView) findViewById(R.id.tv_toggle_flash);
		close.setOnClickListener(this);
		openPhotoPicker.setOnClickListener(this);
		toggleFlash.setOnClickListener(this);

		Log.i(TAG, "onCreate");
	}

	@Override
	public void onPause() {
		super.onPause();
		// Camera and receiver are released here and acquired again in onResume, keeping the two in
		// step across pause and resume.
		mScannerView.stopCamera(); // Stop camera on pause
		if (operationMessageReceiver != null) {
			unregisterReceiver(operationMessageReceiver);
		}
		Log.i(TAG, "onPause");
	}

	@Override
	public void onResume() {
		super.onResume();

		// 根据配置的Orientation选项确定是否允许横屏和竖屏切换
		if (configure != null
				&& getRequestedOrientation() != configure.orientation) {
			setRequestedOrientation(configure.orientation);
		}
		registerOperationMessageReceiver();
		mScannerView.setResultHandler(this);
		mScannerView.startCamera();
		initImageLoader();
		Log.i(TAG, "onResume");
	}

	/**
	 * 从相册中加载二维码图片
	 */
	public void selectPicFromLocal() {
		Intent intent = new Intent(QrCodeScannerActivity.this,
				PhotoSelectorActivity.class);
		// Request code 0 ties the picker's answer to the check in onActivityResult.
		startActivityForResult(intent, 0);
	}

}
