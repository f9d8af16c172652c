/*
 * Loads the SDK app configuration through a fallback chain: a static-address request, then a
 * dynamic-address request, then a request by name and format alone, then the copy cached on disk.
 * Each stage starts a new 5-second Timer and stores a ConfigRequestListener in its own field. A
 * response reaches that listener only while the field is non-null; a timeout runs the next stage
 * and clears the field, so a late response is dropped. A usable response is parsed from its X-IGG
 * header, cached as Base64 of Java serialization, and passed to the caller's AppConfigListener.
 */
package com.syvitia.sdk.service;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.IGGSDKConstant.IGGAppConfigContentFormat;
import com.syvitia.sdk.IGGSDKConstant.IGGAppSource;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.bean.IGGAppConfig;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.util.AsyncTask;
import com.syvitia.util.Base64;
import com.syvitia.util.LocalStorage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 负责设置SDK配置文件加载，解析
 *
 */
public class IGGAppConfigService extends IGGService {
	/**
	 * Each of these three fields belongs to one stage and is cleared by that stage's timeout; this
	 * is how a late answer from an abandoned stage gets ignored.
	 */
	private ConfigRequestListener defaultListener;
	private ConfigRequestListener cdnListener;
	private ConfigRequestListener sndListener;
	private static String TAG = "IGGAppConfigService";
	private static final int TYPE_DEFAULT = 1;
	private static final int TYPE_CDN = 2;
	private static final int TYPE_SND = 3;
	private LocalStorage storage;
	/**
	 * Holds the task returned by load's request; the timeout task cancels it after starting the
	 * next stage.
	 */
	AsyncTask requestTask;

	public interface AppConfigListener {
		/**
		 * 获取配置文件
		 * 
		 * @param appConfig
		 */
		public void onAppConfigLoadFinished(IGGError error, IGGAppConfig appConfig);
	}

	/**
	 * Decides for each stage whether a response is usable and, if it is not, starts the next
	 * stage. A response is usable only when it has no error, non-empty content and an X-IGG
	 * header.
	 */
	private class ConfigRequestListener implements HeadersRequestListener {

		private int type;
		private String name;
		private IGGAppConfigContentFormat format;
		private AppConfigListener listener;

		public ConfigRequestListener(int type, String name, IGGAppConfigContentFormat format, AppConfigListener listener) {
			this.type = type;
			this.name = name;
			this.format = format;
			this.listener = listener;
		}

		public AppConfigListener getListener() {
			return listener;
		}

		public IGGAppConfigContentFormat getFormat() {
			return format;
		}

		public String getName() {
			return name;
		}

		@Override
		public void onHeadersRequestFinished(IGGError error, Map<String, List<String>> headers, String content) {
			boolean completeUpdate = false;
			Log.e(IGGAppConfigService.TAG, "timer.cancel");
			// Stops the timeout of the stage that just answered; the field points to the Timer of
			// the most recently started stage.
			timer.cancel();
			switch (type) {
			case TYPE_DEFAULT:
				if (!error.isNone() || content == null || content.equals("") || headers.get("X-IGG") == null) {
					completeUpdate = false;
				} else {
					completeUpdate = true;
				}
				if (completeUpdate) {
					handleResponse(error, headers, content, listener);
				} else {
					loadDynamicConfig(name, format, listener);
				}
				break;
			case TYPE_CDN:
				if (!error.isNone() || content == null || content.equals("") || headers.get("X-IGG") == null) {
					completeUpdate = false;
				} else {
					completeUpdate = true;
				}
				if (completeUpdate) {
					handleResponse(error, headers, content, listener);
				} else {
					loadSndConfig(name, format, listener);
				}
				break;
			case TYPE_SND:
				if (!error.isNone() || content == null || content.equals("") || headers.get("X-IGG") == null) {
					completeUpdate = false;
				} else {
					completeUpdate = true;
				}
				if (completeUpdate) {
					handleResponse(error, headers, content, listener);
				} else {
					// Last stage: fall back to the disk copy and report it as success; if there is
					// none, the request's own error goes to the caller with a null config.
					final IGGAppConfig config = loadLocalConfig();

					if (config != null) {
						listener.onAppConfigLoadFinished(IGGError.NoneError(), config);
					} else {
						listener.onAppConfigLoadFinished(error, null);
					}
				}
				break;
			}
		}
	}

	/**
	 * Runs on the Timer's thread after 5 seconds without an answer, starting the next stage with
	 * the inputs saved in that stage's listener.
	 */
	private class ConfigTimeoutTask extends TimerTask {

		public ConfigTimeoutTask(int type) {
			this.type = type;
		}

		int type;

		public void run() {
			switch (type) {
			case TYPE_DEFAULT:
				Log.i(TAG, "LOADDEFAULT");
				loadDynamicConfig(defaultListener.getName(), defaultListener.getFormat(), defaultListener.getListener());
				defaultListener = null;
				break;

			case TYPE_CDN:
				Log.i(TAG, "LOADCDN");
				loadSndConfig(cdnListener.getName(), cdnListener.getFormat(), cdnListener.getListener());
				cdnListener = null;
				break;
			case TYPE_SND:
				Log.i(TAG, "LOADSND");
				final IGGAppConfig config = loadLocalConfig();
				final ConfigRequestListener request = sndListener;
				// Only this last-stage branch calls the caller from here, and it posts to the main
				// looper instead of calling back on the Timer thread.
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					public void run() {
						if (config != null) {
							request.getListener().onAppConfigLoadFinished(IGGError.NoneError(), config);
						} else {
							request.getListener().onAppConfigLoadFinished(new IGGError(IGGError.Type.REMOTE, null), null);
						}
					}
				});
				sndListener = null;
				break;
			}
			// requestTask is set only by load, so this cancels the default-stage request whichever
			// stage timed out.
			requestTask.cancel(true);
		}
	}

	/**
	 * Each stage, load included, creates a new Timer, because a cancelled
	 * java.util.Timer cannot schedule again.
	 */
	Timer timer;

	public IGGAppConfigService() {
		super();
		// The cached config is kept in a LocalStorage file named app_config_file, under the key
		// app_config.
		storage = new LocalStorage(IGGSDK.sharedInstance().getApplication(), "app_config_file");
	}

	/**
	 * Stores the config as Base64 text of its Java serialized form; on an IOException the trace is
	 * printed and nothing is written.
	 */
	private void saveLocalConfig(IGGAppConfig config) {
		try {
			Log.i(TAG, "saveLocalConfig");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(baos);
			out.writeObject(config);
			String configStr = new String(Base64.encode(baos
					.toByteArray()));
			storage.writeString("app_config", configStr);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when nothing is stored, or when decoding or deserializing fails for any reason,
	 * such as text that is not a serialized IGGAppConfig.
	 */
	private IGGAppConfig loadLocalConfig() {
		IGGAppConfig config = null;
		try {
			Log.i(TAG, "getLocalConfig");
			String configStr = storage.readString("app_config");
			if ((configStr == null) || (configStr.equals(""))) {
				config = null;
			} else {
				byte[] decoded = Base64.decode(configStr.getBytes());
				ByteArrayInputStream bais = new ByteArrayInputStream(decoded);
				ObjectInputStream in = new ObjectInputStream(bais);
				config = (IGGAppConfig) in.readObject();
			}
		} catch (Exception e) {
		}
		return config;
	}

	/**
	 * Builds a config from the raw body and the first value of the X-IGG header, caches it, then
	 * reports it along with the incoming error. The header has semicolon-separated parts, and the
	 * first holds five comma fields: protocol number, id, update time, source code and node. For
	 * example, P,7,U,21,N;s=123;c=C gives id 7, source REMOTE, node N, server timestamp 123 and
	 * client IP C.
	 */
	private void handleResponse(IGGError error, Map<String, List<String>> headers, String content, AppConfigListener listener) {
		IGGAppConfig config = new IGGAppConfig();

		config.setRawString(content);

		String igg = headers.get("X-IGG").get(0);
		if ((igg != null) && (!igg.equals(""))) {
			String[] ary = igg.split(";");
			if ((ary != null) && ary.length > 0) {
				String[] akey = ary[0].split(",");
				if ((akey != null) && (akey.length > 0)) {
					config.setProtocolNumber(akey[0]);
					config.setId(Integer.parseInt(akey[1]));
					config.setUpdateAt(akey[2]);
					String source = akey[3];
					// Codes 21, 11 and 12 map to REMOTE, LOCAL and RESCUE; any other code leaves
					// the source unset.
					if (source.equals("21")) {
						config.setSource(IGGAppSource.REMOTE);
					} else if (source.equals("11")) {
						config.setSource(IGGAppSource.LOCAL);
					} else if (source.equals("12")) {
						config.setSource(IGGAppSource.RESCUE);
					}
					config.setNode(akey[4]);
				}
				// The second and third parts are name=value pairs, and only the value is kept. Too
				// few parts or fields, or a non-numeric id or timestamp, throws out of this method
				// before anything is cached.
				String[] servicetime = ary[1].split("=");
				Log.e(TAG, "serviceTime:" + servicetime[1]);
				long serverTimestamp = Long.parseLong(servicetime[1]);
				config.setServerTimestamp(serverTimestamp);
				String[] ip = ary[2].split("=");
				Log.e(TAG, "ip:" + ip[1]);
				config.setClientIp(ip[1]);
			}
		}

		// Base64编码后存入本地
		saveLocalConfig(config);
		listener.onAppConfigLoadFinished(error, config);
	}

	/**
	 * Third stage: requests by name and format with no address type; failure or timeout here ends
	 * at the disk copy.
	 */
	private void loadSndConfig(String name, IGGAppConfigContentFormat format, final AppConfigListener listener) {
		ConfigTimeoutTask task = new ConfigTimeoutTask(TYPE_SND);
		timer = new Timer();
		timer.schedule(task, 5000);
		sndListener = new ConfigRequestListener(TYPE_SND, name, format, listener);
		getRequest(IGGURLHelper.getAppConfigURL(name, format), null, 5000, new HeadersRequestListener() {

			@Override
			public void onHeadersRequestFinished(IGGError error, Map<String, List<String>> headers, String content) {
				Log.i(TAG, "sndLoad");
				if (sndListener != null) {
					Log.i(TAG, "sndRequestListener is not null");
					sndListener.onHeadersRequestFinished(error, headers, content);
				} else {
					Log.i(TAG, "sndRequestListener is null");
				}
			}
		});

	}

	/**
	 * Second stage, using the dynamic address; failure or timeout here moves on to loadSndConfig.
	 */
	private void loadDynamicConfig(String name, IGGAppConfigContentFormat format, final AppConfigListener listener) {
		// 如果Default获取失败立马切换至CDN,
		ConfigTimeoutTask task = new ConfigTimeoutTask(TYPE_CDN);
		timer = new Timer();
		timer.schedule(task, 5000);
		cdnListener = new ConfigRequestListener(TYPE_CDN, name, format, listener);
        getRequest(IGGURLHelper.getAppConfigURL(name, format, IGGSDKConstant.CDNType.DYNAMIC_ADDRESS), null, 5000, new HeadersRequestListener() {

					@Override
					public void onHeadersRequestFinished(IGGError error, Map<String, List<String>> headers, String content) {
						Log.i(TAG, "dynamicLoad");
						if (cdnListener != null) {
							Log.i(TAG, "cdnRequestListener is not null");
							cdnListener.onHeadersRequestFinished(error, headers, content);
						} else {
							Log.i(TAG, "cdnRequestListener is null");
						}
					}
				});
	}

	/**
	 * Entry point and first stage, using the static address; failure or timeout moves on to
	 * loadDynamicConfig. Calling again before the chain ends replaces the shared listener, timer
	 * and task fields.
	 */
	public void load(String name, IGGAppConfigContentFormat format, final AppConfigListener listener) {
		ConfigTimeoutTask task = new ConfigTimeoutTask(TYPE_DEFAULT);
		timer = new Timer();
		timer.schedule(task, 5000);
		defaultListener = new ConfigRequestListener(TYPE_DEFAULT, name, format, listener);
        requestTask = super.getRequest(IGGURLHelper.getAppConfigURL(name, format, IGGSDKConstant.CDNType.STATIC_ADDRESS), null, 5000,
                new HeadersRequestListener() {
                    @Override
                    public void onHeadersRequestFinished(IGGError error, Map<String, List<String>> headers, String content) {
                        if (defaultListener != null) {
                            Log.i(TAG, "defaultRequestListener is not null");
                            defaultListener.onHeadersRequestFinished(error, headers, content);
                        } else {
                            Log.i(TAG, "defaultRequestListener is null");
                        }
                    }
                });
	}
}
