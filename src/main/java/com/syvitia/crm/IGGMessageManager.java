/*
 * Keeps the CRM support-message state current and passes it to registered listeners. init()
 * creates the listener and cache maps, routes CRM push messages here, fetches the first state and
 * starts a background thread that refetches once a minute. stop() ends polling and clears the
 * listeners, and the public listener methods throw until init has run. Fetched state is cached per
 * MessageType; push codes 101 to 200 trigger a fresh fetch for matching listeners. Static helpers
 * register the device with the ADM, GCM or GeTui push service; GCM retries once and may fall back
 * to GeTui.
 */
package com.syvitia.crm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.syvitia.crm.common.utils.IGGLogUtils;
import com.syvitia.crm.ext.configure.IGGConfigure;
import com.syvitia.crm.ext.message.LoadInitMessageState;
import com.syvitia.crm.ext.message.MessageType;
import com.syvitia.crm.model.CrmModels;
import com.syvitia.crm.model.message.callback.MessageStateCallback;
import com.syvitia.crm.model.message.bean.Message;
import com.syvitia.crm.model.message.bean.State;
import com.syvitia.crm.model.message.bean.Support;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.bean.IGGPushCommonMessageInfo;
import com.syvitia.sdk.push.IGGADMPushNotification;
import com.syvitia.sdk.push.IGGGCMPushNotification;
import com.syvitia.sdk.push.IGGGeTuiPushNotification;
import com.syvitia.sdk.push.IGGNotificationMessageCenter;
import com.syvitia.sdk.push.IGGPushNotification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IGGMessageManager {

    /**
     * Reports the result of a push-service registration; ADM and GCM answer from a broadcast
     * receiver, while GeTui calls onRegisterFinish straight away.
     */
    public static interface PushServerRegisterCallback {
        public void onRegisterFinish();

        public void onRegisterFail();
    }

    /**
     * The id decides which deliveries a listener gets: 0 receives every SUPPORT dispatch, and any
     * other value receives only pushes whose message id equals it.
     */
    public interface IGGCRMMessageListener {
        public int getId();

        public void setId();

        public void onMessageReceive(boolean isInitMessage, IGGPushCommonMessageInfo pushMessageInfo,
                Message message, Support support);
    }

    /**
     * Fixes the id at 0, so an external listener receives every SUPPORT delivery, both polled and
     * pushed; setId does nothing.
     */
    public abstract static class IGGCRMExternalMessageListener implements IGGCRMMessageListener {
        @Override
        public int getId() {
            return 0;
        }

        @Override
        public void setId() {

        }

    }

    private static final String LOOP_THREAD_NAME = "loop_get_badge";
    private HandlerThread loopGetBadgeMessageHandlerThread;
    private Handler loopGetBadgeMessageHandler;
    /**
     * Posts itself again after each run, so the single post in init keeps polling going until stop
     * removes it.
     */
    private Runnable loopGetBadgeMessageTask;
    /**
     * 轮询间隔
     */
    private final static int LOOP_PERIOD = 60000;

    /**
     * Set at the end of init and cleared by stop; the public listener methods throw while it is
     * false.
     */
    private boolean isInit;

    private static final String TAG = "IGGCRMMessageManager";

    private static IGGMessageManager iggCRMMessageManager;

    /**
     * Tracks the init fetch: Loading while it is in flight, then Finish or Error; only
     * loadStateForInit writes it.
     */
    private LoadInitMessageState loadInitMessageState = LoadInitMessageState.Free;

    /**
     * Created in init; the dispatch code reads only the SUPPORT key, so listeners stored under
     * other types receive nothing from it.
     */
    private Map<MessageType, List<IGGCRMMessageListener>> allMessageTypesListeners;

    /**
     * Holds the last fetched State per type; it is written only under SUPPORT, so getMessages with
     * any other type always misses and fetches from the server.
     */
    private Map<MessageType, State> tmpCRMStates;

    /** 客户服务类型1起始 */
    private final static int SUPPORT_TYPE_START = 101;
    /** 客户服务类型100结束 */
    private final static int SUPPORT_TYPE_END = 200;

    /**
     * Private, so sharedMessageManager is the only way to get the instance; the maps stay null
     * until init.
     */
    private IGGMessageManager() {
    }

    /**
     * Synchronized because fetch callbacks and the polling thread can both write; a later put for
     * the same type replaces the earlier State.
     */
    private synchronized void cacheAppStates(MessageType type, State state) {
        tmpCRMStates.put(type, state);
    }

    /**
     * Delivers only the support part, and only to SUPPORT listeners whose id is 0; isNewMessage
     * becomes the first callback argument, false when polling and true from updateCRMState.
     */
    private void dispatchMessages(State state,
            Map<MessageType, List<IGGCRMMessageListener>> allMessageTypesListeners, boolean isNewMessage) {
        if (state.getSupport() != null) {
            List<IGGCRMMessageListener> list = allMessageTypesListeners.get(MessageType.SUPPORT);
            if (list != null && list.size() > 0) {
                for (IGGCRMMessageListener listener : list) {
                    if (listener.getId() == 0) {
                        listener.onMessageReceive(isNewMessage, null, null, state.getSupport());
                    }
                }
            }
        }
    }

    /**
     * Body of the poll loop. It caches and dispatches a non-null result with the flag false and
     * drops errors; the next run still happens because the task re-posts itself after this call.
     */
    private void getCRMState() {
        getMessages(new MessageStateCallback() {
            @Override
            public void onError(Exception exception) {
            }

            @Override
            public void onResult(State state) {
                if (state != null) {
                    cacheAppStates(MessageType.SUPPORT, state);
                    dispatchMessages(state, allMessageTypesListeners, false);
                }
            }
        });
    }

    /**
     * Used on a cache miss: only the requesting listener is notified, and nothing happens if the
     * fetch fails or its state or support part is null.
     */
    private void getMessageFromServerIfNotCache(final IGGCRMExternalMessageListener listener) {
        getMessages(new MessageStateCallback() {

            @Override
            public void onError(Exception exception) {
            }

            @Override
            public void onResult(State state) {
                if (state != null) {
                    if (state.getSupport() != null) {
                        cacheAppStates(MessageType.SUPPORT, state);
                        listener.onMessageReceive(true, null, null, state.getSupport());
                    }
                }
            }

        });
    }

    /**
     * Every fetch in this class goes through here to the message model; the result is read only
     * inside the callback.
     */
    private void getMessages(MessageStateCallback callback) {
        CrmModels.getInstance().getMessageModel().fetchState(callback);
    }

    private void handleCRMMessages(final IGGPushCommonMessageInfo pushCommonInfo, String message) {
        Gson gson = new Gson();
        final Message m;
        // A push body that is not valid JSON is logged and dropped, with no listener called.
        try {
            m = gson.fromJson(message, Message.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return;
        }
        // The code picks the category; for example, 150 lies in 101..200 and counts as support,
        // while 100 or 201 are ignored.
        final int type = m.getCode();
        final int id = m.getId();
        final List<IGGCRMMessageListener> canDispatchlisteners;
        if (type >= SUPPORT_TYPE_START && type <= SUPPORT_TYPE_END) {
            canDispatchlisteners = allMessageTypesListeners.get(MessageType.SUPPORT);
            if (canDispatchlisteners != null && canDispatchlisteners.size() > 0) { // 消息监听
                // The push only signals a change: the full State is fetched again, and its support
                // part is passed along with the parsed message.
                getMessages(new MessageStateCallback() {

                    @Override
                    public void onError(Exception exception) {

                    }

                    @Override
                    public void onResult(State state) {
                        if (state == null) {
                            return;
                        }
                        // A listener is called when its id equals the message id, and also when
                        // its id is 0.
                        for (IGGCRMMessageListener listener : canDispatchlisteners) {
                            if (listener.getId() == id) {
                                listener.onMessageReceive(true, pushCommonInfo, m, state.getSupport());
                            }
                            if (listener.getId() == 0) {
                                listener.onMessageReceive(true, pushCommonInfo, m, state.getSupport());
                            }
                        }
                    }
                });
            }
        }

    }

    private boolean isMessageListener(int type, int id) {
        boolean hasListener = false;
        // True only when the type lies in 101..200 and some SUPPORT listener has this id; once the
        // loop finds a match it keeps true.
        if (type >= SUPPORT_TYPE_START && type <= SUPPORT_TYPE_END) {
            List<IGGCRMMessageListener> list = allMessageTypesListeners
                    .get(MessageType.SUPPORT);
            if (list != null && list.size() > 0) { // 消息监听
                for (IGGCRMMessageListener listener : list) {
                    hasListener = listener.getId() == id ? true : hasListener;
                }
            }
        }

        return hasListener;
    }

    /**
     * Runs the first fetch from init. A null state counts as an error, while a state without
     * support still ends in Finish but is not cached.
     */
    private void loadStateForInit() {
        loadInitMessageState = LoadInitMessageState.Loading;// 正在获取初始信息
        getMessages(new MessageStateCallback() {
            @Override
            public void onError(Exception exception) {
                loadInitMessageState = LoadInitMessageState.Error;// 初始信息加载出现异常
            }

            @Override
            public void onResult(State state) {
                if (state != null) {
                    if (state.getSupport() != null) {
                        cacheAppStates(MessageType.SUPPORT, state);
                    }

                    loadInitMessageState = LoadInitMessageState.Finish;
                } else {
                    loadInitMessageState = LoadInitMessageState.Error;
                }
            }

        });
    }

    /**
     * Same double-checked locking as IGGCRM.sharedInstance; the instance is usable only after
     * init().
     */
    public static IGGMessageManager sharedMessageManager() {
        if (iggCRMMessageManager == null) {
            synchronized (IGGMessageManager.class) {
                if (iggCRMMessageManager == null) {
                    iggCRMMessageManager = new IGGMessageManager();
                }
            }
        }
        return iggCRMMessageManager;
    }

    /**
     * ADM模式推送服务器开启
     *
     */
    public static final void startADMPushServer(String senderId,
            final PushServerRegisterCallback callback) {
        // An empty or null sender id, or a null callback, is rejected with NullPointerException
        // before any push service is touched; the two other start methods do the same.
        if (TextUtils.isEmpty(senderId) || callback == null) {
            throw new NullPointerException("param not be null or empty!");
        }

        // Where ADM is unsupported nothing is registered and the callback is never called.
        if (IGGADMPushNotification.sharedInstance().isSupported()) {
            // initialize
            ((IGGADMPushNotification) IGGADMPushNotification.sharedInstance().initialize(
                    senderId)).registerReceiver(new BroadcastReceiver() {
                @SuppressWarnings("deprecation")
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Extract the payload from the message
                    Bundle extras = intent.getExtras();
                    String newMessage = extras
                            .getString(IGGADMPushNotification.AMAZON_BROADCAST_EXTRA_KEY);

                    IGGLogUtils.printInfo("newMessage:" + newMessage);

                    // Only this exact payload text counts as success; any other text received
                    // reports failure.
                    if ("From Amazon ADM Server: successfully added device!"
                            .equals(newMessage)) {// success

                        callback.onRegisterFinish();
                    } else {
                        callback.onRegisterFail();
                    }
                }
            });
        }
    }

    /**
     * GCM模式推送服务器开启
     *
     */
    public static final void startGCMPushServer(String senderId,
            final PushServerRegisterCallback callback) {
        if (TextUtils.isEmpty(senderId) || callback == null) {
            throw new NullPointerException("param not be null or empty!");
        }

        // Without GCM support, GeTui is tried only when the configuration allows it; otherwise the
        // callback is never called.
        if (IGGGCMPushNotification.sharedInstance().isSupported()) {
            // initialize
            ((IGGGCMPushNotification) IGGPushNotification.sharedInstance().initialize(senderId))
                    .registerReceiver(new GcmRegisterReceiver(senderId, callback));
        } else {
            if (IGGConfigure.sharedInstance().isUseGeTui()) {
                startGeTuiPushServer(senderId, callback);
            }
        }
    }

    /**
     * GeTui模式推送服务器开启
     *
     */
    public static final void startGeTuiPushServer(String senderId,
            final PushServerRegisterCallback callback) {
        if (TextUtils.isEmpty(senderId) || callback == null) {
            throw new NullPointerException("param not be null or empty!");
        }

        IGGGeTuiPushNotification.sharedInstance().initialize(senderId);
        callback.onRegisterFinish();// just exist finish state
    }

    /**
     * Keeps retry state across broadcasts: the first failure re-initialises GCM, and the second
     * falls back to GeTui or reports failure.
     */
    private static final class GcmRegisterReceiver extends BroadcastReceiver {

        private PushServerRegisterCallback callback;
        /**
         * With the limit of 1 below, the sequence is fail, retry once, then fall back.
         */
        private int retryCount = 0;
        private String senderId;

        public GcmRegisterReceiver(String senderId, PushServerRegisterCallback callback) {
            this.callback = callback;
            this.senderId = senderId;
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceive(Context context, Intent intent) {
            // Extract the payload from the message
            Bundle extras = intent.getExtras();
            String newMessage = extras.getString("com.syvitia.sdk.push.NOTIFICATION_ACTION");

            IGGLogUtils.printInfo("newMessage:" + newMessage);
            // Broadcasts carrying any other text are ignored and change no state.
            if ("From GCM Server: successfully added device!".equals(newMessage)) {
                IGGLogUtils.printInfo("GCM SUCCESS.");
                callback.onRegisterFinish();
            } else if ("From GCM Server: failed added device!".equals(newMessage)) {
                if (retryCount < 1) {// GCM FAIL, RE TRY ONCE
                    IGGLogUtils.printInfo("GCM try.");
                    retryCount++;
                    // The retry re-initialises with the stored sender id; retryCount is already 1,
                    // so the next failure message takes the else branch.
                    IGGPushNotification.sharedInstance().uninitialize();
                    IGGPushNotification.sharedInstance().initialize(senderId);

                } else {// 再次失败进入 GeTui.
                    if (IGGConfigure.sharedInstance().isUseGeTui()) {// GCM|GeTui
                        IGGLogUtils.printInfo("GCM FAIL, start GeTui");
                        startGeTuiPushServer(senderId, callback);
                    } else {// GCM only
                        IGGLogUtils.printInfo("GCM FAIL.");
                        callback.onRegisterFail();
                    }
                }
            }

        }
    }

    /**
     * ADM模式推送服务器移除
     *
     */
    public static final void stopADMPushServer() {
        IGGADMPushNotification.sharedInstance().uninitialize();
    }

    /**
     * GCM模式推送服务器移除
     *
     */
    public static final void stopGCMPushServer() {
        IGGPushNotification.sharedInstance().uninitialize();
    }

    /**
     * GeTui模式推送服务器移除
     *
     */
    public static final void stopGeTuiPushServer() {
        IGGGeTuiPushNotification.sharedInstance().uninitialize();
    }

    /**
     * when listener subscibe message listener type, it will return current message if it is ready
     */
    public void getMessages(MessageType type, IGGCRMExternalMessageListener listener) {
        // Throws until init has run, because the maps read below are created there.
        if (!isInit) {
            throw new RuntimeException(
                    "IGGCRMMessageManager is not init, please init it before you use it.");
        }

        // A cached State with support is delivered at once on the caller's thread with the flag
        // true; otherwise a fetch notifies only this listener later.
        State tmpState = tmpCRMStates.get(type);
        if (tmpState != null && tmpState.getSupport() != null) {
            listener.onMessageReceive(true, null, null, tmpState.getSupport());
        } else {
            getMessageFromServerIfNotCache(listener);
        }
    }

    public void init() {
        // New maps here drop any listeners and cached state left from an earlier init.
        allMessageTypesListeners = new HashMap<MessageType, List<IGGCRMMessageListener>>();
        tmpCRMStates = new HashMap<MessageType, State>();

        // The thread is created here but started only after the first fetch has been requested.
        loopGetBadgeMessageHandlerThread = new HandlerThread(LOOP_THREAD_NAME);
        loopGetBadgeMessageTask = new Runnable() {
            @Override
            public void run() {
                getCRMState();
                loopGetBadgeMessageHandler.postDelayed(loopGetBadgeMessageTask, LOOP_PERIOD);
            }
        };

        IGGNotificationMessageCenter.sharedInstance().addPushMessageLister(
                IGGSDKConstant.PushMessageBusinessType.CRM,
                new IGGNotificationMessageCenter.IGGPushMesageListener() {
                    @Override
                    public void handleMessage(IGGPushCommonMessageInfo pushCommonInfo,
                            String message) {
                        IGGLogUtils.printInfo(TAG, "message:" + message);
                        handleCRMMessages(pushCommonInfo, message);
                    }
                });
        // The initial fetch runs apart from polling, whose first run comes one period later.
        loadStateForInit();

        loopGetBadgeMessageHandlerThread.start();
        // The Handler is bound to the new thread's looper, so getCRMState and its re-posting run
        // off the main thread.
        loopGetBadgeMessageHandler = new Handler(loopGetBadgeMessageHandlerThread.getLooper());
        loopGetBadgeMessageHandler.postDelayed(loopGetBadgeMessageTask, LOOP_PERIOD);

        isInit = true;
    }

    public void stop() {
        // Removing the pending task and quitting the looper ends polling; cached state is kept,
        // and init must run again before the listener methods work.
        allMessageTypesListeners.clear();
        loopGetBadgeMessageHandler.removeCallbacks(loopGetBadgeMessageTask);
        loopGetBadgeMessageHandlerThread.quit();
        isInit = false;
    }

    /**
     * subcribe message
     */
    public void subscribeMessage(MessageType type, IGGCRMExternalMessageListener listener) {
        if (!isInit) {
            throw new RuntimeException(
                    "IGGCRMMessageManager is not init, please init it before you use it.");
        }

        // The list is created on first use for each type; adding the same listener twice stores it
        // twice, so it is called twice per dispatch.
        if (allMessageTypesListeners.get(type) == null) {
            allMessageTypesListeners.put(type, new ArrayList<IGGCRMMessageListener>());
        }
        allMessageTypesListeners.get(type).add(listener);
    }

    public void unsubscribeMessage(MessageType type, IGGCRMExternalMessageListener listener) {
        if (!isInit) {
            throw new RuntimeException(
                    "IGGCRMMessageManager is not init, please init it before you use it.");
        }

        List<IGGCRMMessageListener> listeners = allMessageTypesListeners.get(type);
        if (listeners != null) {
            // Removes one matching entry; a listener that was never added is ignored.
            listeners.remove(listener);
        }

    }

    /**
     * Manual refresh: like a poll, but it dispatches with the flag true and skips both cache and
     * dispatch when support is missing.
     */
    public void updateCRMState() {
        getMessages(new MessageStateCallback() {

            @Override
            public void onError(Exception exception) {
            }

            @Override
            public void onResult(State state) {
                if (state != null && state.getSupport() != null) {
                    cacheAppStates(MessageType.SUPPORT, state);
                    dispatchMessages(state, allMessageTypesListeners, true);
                }
            }
        });
    }
}
