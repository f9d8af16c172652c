/*
 * Singleton that relays push messages, rebroadcast inside the app by IGGGeTuiIntentService, to
 * listeners keyed by business type. init creates the listener map and registers the receiver once,
 * so listeners added before init are dropped. For each broadcast, a non-empty "m_crm" sends the
 * CRM text to the CRM listener, and otherwise "msg" goes to the SDK listener. Config persists the
 * flag that stops the intent service from posting its own notification.
 */
package com.syvitia.sdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.bean.IGGPushCommonMessageInfo;

import java.util.HashMap;
import java.util.Map;

public class IGGNotificationMessageCenter {

    private static final String TAG = "IGGNotificationCenter";

    private static IGGNotificationMessageCenter instance;

    public static final String ACTION_CODE_RECEIVER = "action.IGGNotification_message_rceiver";

    private Context context;
    BroadcastCodeReceiver receiver = new BroadcastCodeReceiver();

    private Map<IGGSDKConstant.PushMessageBusinessType, IGGPushMesageListener> listeners;

    /**
     * Set after the first registration. No shown code resets it, so the receiver stays registered.
     */
    private boolean ifReg;

    private Config config = new Config();

    private void registerSevicer() {
        if (!ifReg) {
            Log.i(TAG, "registerReceiver");
            IntentFilter tmpFilter = new IntentFilter();
            tmpFilter.addAction(ACTION_CODE_RECEIVER);
            // On API 33 and above the receiver is registered as not exported, so only this app's
            // broadcasts reach it. Older levels use the plain overload.
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(receiver, tmpFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, tmpFilter);
            }
            ifReg = true;
        }
    }

    public static IGGNotificationMessageCenter sharedInstance() {
        if (instance == null) {
            instance = new IGGNotificationMessageCenter();
        }
        return instance;
    }

    /**
     * 指定消息处理的界面，每次打开注册，关闭APP界面退出注销
     * @param businessType
     * @param listener
     */
    public void addPushMessageLister(IGGSDKConstant.PushMessageBusinessType businessType,
            IGGPushMesageListener listener) {
        // The map is null until init, so earlier calls are ignored. A second listener for the same
        // type replaces the first.
        if (listeners != null) {
            listeners.put(businessType, listener);
        }
    }

    public Config getConfig() {
        return config;
    }

    public static interface IGGPushMesageListener {

        void handleMessage(IGGPushCommonMessageInfo pushCommonMessageInfo, String message);
    }

    public class BroadcastCodeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "BroadcastCodeReceiver");

            Bundle bundle = intent.getExtras();
            IGGPushCommonMessageInfo pushCommonMessageInfo = new IGGPushCommonMessageInfo();
            pushCommonMessageInfo.setMessage(intent.getExtras().getString("msg"));
            pushCommonMessageInfo.setMqId(intent.getExtras().getString("m_qid"));
            pushCommonMessageInfo.setDisplay(intent.getExtras().getString("m_display"));
            pushCommonMessageInfo.setMessageState(intent.getExtras().getString("m_state"));

            //以后需要处理多种业务时，这块需要根据需求确外部分别的标记
            String crmMessage = bundle.getString("m_crm");

            // The receiver is registered only by init, which has already created the map. The CRM
            // and SDK conditions are complementary, so a message reaches at most one of them. For
            // example, m_crm="x" calls the CRM listener with "x", while a missing m_crm calls the
            // SDK listener with msg. Any other types are skipped.
            for (IGGSDKConstant.PushMessageBusinessType businessType : listeners.keySet()) {

                //判断是否是CRM 业务消息
                if (businessType == IGGSDKConstant.PushMessageBusinessType.CRM) {

                    if (crmMessage != null && !crmMessage.equals("")) {
                        listeners.get(IGGSDKConstant.PushMessageBusinessType.CRM)
                                .handleMessage(pushCommonMessageInfo, crmMessage);
                    }
                } else if (businessType == IGGSDKConstant.PushMessageBusinessType.SDK) {
                    //处理SDK业务消息
                    if (crmMessage == null || crmMessage.equals("")) {
                        listeners.get(IGGSDKConstant.PushMessageBusinessType.SDK)
                                .handleMessage(pushCommonMessageInfo, pushCommonMessageInfo.getMessage());
                    }
                }
            }
        }

    }

    /**
     * The listener map is made by the first call and kept by later ones (each push provider's
     * initialize calls this again). The receiver stays registered on the context from the first
     * call.
     */
    public void init(Context context) {
        if (listeners == null) {
            listeners = new HashMap<IGGSDKConstant.PushMessageBusinessType, IGGPushMesageListener>();
        }
        // The newest context is kept, but it is used for registration only if no receiver is
        // registered yet.
        this.context = context;
        registerSevicer();
    }

    public boolean isReg() {
        return ifReg;
    }

    public static class Config {

        /**
         * 配置是否使用自定义消息处理
         * @param isCustomHandleMessage
         */
        public void setCustomHandle(Context context, boolean isCustomHandleMessage) {
            // The flag goes to IGGPushStorageService and is read fresh on every isCustomHandle
            // call.
            IGGPushStorageService pushStorageService = new IGGPushStorageService(
                    context);
            pushStorageService.setCustomHandleMessageFlag(
                    isCustomHandleMessage);
        }

        /**
         * 是否自定义处理消息，如果使用自定义处理消息，SDK则不处理
         * @return
         */
        public boolean isCustomHandle(Context context) {
            IGGPushStorageService pushStorageService = new IGGPushStorageService(
                    context);
            Log.e(TAG, " pushStorageService.isCustomHandleMessage" + pushStorageService.isCustomHandleMessage());
            return pushStorageService.isCustomHandleMessage();
        }
    }

}
