/*
 * A client binds first through IntentServiceConnection, and intents started before the binding
 * connects wait in the connection's pending list until onServiceConnected starts them. The static
 * map remembers which connection each service component was bound with, so that stopService can
 * unbind it. The binder adds to and clears the callbacks list from binder threads.
 */
package com.syvitia.android.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.syvitia.android.client.aidl.IRemoteCallback;
import com.syvitia.android.client.aidl.IRemoteService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A started service that a client also binds to: the client registers an IRemoteCallback through
 * the binder, and the service answers each started action through the registered callbacks.
 */
public abstract class ServiceCompat extends Service {

	/** The connection bound to each service class by startService, until stopService. */
	private static final Map<ComponentName, IntentServiceConnection> BOUND = new HashMap<ComponentName, IntentServiceConnection>();

	/**
	 * Copy-on-write lets binder threads add and clear entries while an iteration works on its own
	 * snapshot without throwing; a callback registered twice is held twice.
	 */
	protected final List<IRemoteCallback> callbacks = new CopyOnWriteArrayList<IRemoteCallback>();

	private final IRemoteService.Stub binder = new IRemoteService.Stub() {
		@Override
		public void registerRemote(IRemoteCallback callback) {
			callbacks.add(callback);
		}

		@Override
		public void unregisterRemote() {
			// Clears every registered callback, not only the caller's.
			callbacks.clear();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Binds conn to the intent's service once; the intent is started as soon as conn is connected,
	 * so the client's callback is registered before the service answers the action.
	 */
	public static void startService(Context context, IntentServiceConnection conn, Intent intent) {
		// When the connection is already up, the intent is started directly without being queued.
		if (conn.mIntentService != null) {
			context.startService(intent);
			return;
		}
		// The intent is queued until the connection comes up; a second call before then adds to
		// the queue but does not bind again, because context is already set.
		conn.pending.add(intent);
		if (conn.context == null) {
			// The application context is kept so that the binding outlives a short-lived caller
			// such as an Activity.
			conn.context = context.getApplicationContext();
			// The intent must name its component, as the launchers' explicit intents do, because
			// it keys the map and the bind intent.
			BOUND.put(intent.getComponent(), conn);
			conn.context.bindService(new Intent().setComponent(intent.getComponent()), conn, Context.BIND_AUTO_CREATE);
		}
	}

	public static void stopService(Context context, Intent intent) {
		// Removing the entry first means that a second stop finds nothing to unbind.
		IntentServiceConnection conn = BOUND.remove(intent.getComponent());
		if (conn != null) {
			conn.context.unbindService(conn);
			conn.context = null;
			// Clearing both fields lets the same connection bind again on the next startService.
			conn.mIntentService = null;
		}
		context.stopService(intent);
	}

	public static class IntentServiceConnection implements ServiceConnection {
		protected IRemoteService mIntentService;
		private Context context;
		private final List<Intent> pending = new ArrayList<Intent>();

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Runs on the main thread and starts the queued intents with the stored application
			// context.
			mIntentService = IRemoteService.Stub.asInterface(service);
			for (Intent intent : pending) {
				context.startService(intent);
			}
			pending.clear();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Dropping the interface makes the next startService queue its intent; context stays
			// set, so no new bind is made and the intent waits until the system reconnects.
			mIntentService = null;
		}
	}
}
