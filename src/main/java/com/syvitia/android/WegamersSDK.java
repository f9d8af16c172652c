/*
 * Runs a lazily created singleton that checks the game parameters given to setSdkParams and then
 * starts either WeGamersServiceForProcess or WeGamersService, chosen by
 * WeGamersUtil.isTryWeGamersProcess, with an action string and one shared connection object. When
 * that connection binds, WGServiceConnection registers a single IRemoteCallback stub. Through it
 * the service reports init completion, which sets isInitComplete and notifies the init listener,
 * and notice messages as JSON, which go to the red-dot listener and then to a notice dialog.
 * setSdkParams has to come before initialize, checkNewNoticeMessage and startBrowser, because each
 * of them returns an error code while the params are missing or incomplete. onDestroy stops the
 * service and discards the singleton.
 */
package com.syvitia.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syvitia.android.client.aidl.IRemoteCallback;
import com.syvitia.android.core.model.MessageEvent;
import com.syvitia.android.core.model.WeGamersSDKParams;
import com.syvitia.android.service.ServiceCompat;
import com.syvitia.android.util.DisplayUtil;
import com.syvitia.android.util.MLog;
import com.syvitia.android.util.SimpleImageLoader;
import com.syvitia.android.util.WeGamersUtil;
import com.syvitia.wegamers.sns.sdk.R;

/**
 * 调用流程
 * 游戏activity Oncreate 调用
 * WegamersSDK.getInstance().initialize(activity)
 * 或使用
 * WegamersSDK.getInstance().initialize(activity,WGSDKInitListener) 有回调可检测初始化完毕与是否显示入口
 *
 * 点击调用
 * WegamersSDK.getInstance().startBrowser(context)
 * 或使用
 * WegamersSDK.getInstance().startBrowser(context, url)
 * 请在游戏主Activity onDestroy()中回调 WegamersSDK.getInstance().onDestroy();
 */
public class WegamersSDK {
    /**
     * Sent as the header version in place of the host app's version code by the statistics events
     * in com.syvitia.android.agent.
     */
    public static final int ANDROID_SDK_VERTION = 30000002;
    private static final String TAG = "WegamersSDK";
    /**
     * onShowEntrance is called synchronously inside initialize, while onInitComplete arrives later
     * through the service callback.
     */
    public interface WGSDKInitListener{
        void onInitComplete();
        void onShowEntrance(boolean show);
    }
    public enum NET_SERVER{
        NET_SERVER_DEV,
        NET_SERVER_QA,
        NET_SERVER_OUT,
    }
    /**
     * Receives the isHasNewMsg flag of each non-empty notice message, including messages whose
     * dialog is suppressed.
     */
    public interface WGMsgReddotListener {
        void onMsgReddot(boolean isNewMsg);
    }

    /**
     * Created on the first getInstance call. onDestroy sets it back to null, so the next call
     * builds an instance with no params, listeners or context.
     */
    private static WegamersSDK mInstance;
    private WeGamersSDKParams mSdkParams;
    private Dialog mNoticeDialog;
    /**
     * Stored by initialize and cast to Activity in showNoticeDialog, so it must be an Activity by
     * the time notices arrive.
     */
    private Context ctx;
    private WGServiceConnection mWGServiceConnection;
    /**
     * Non-null once a stub has been registered on the current connection, which stops a second
     * registration. It is cleared by onDestroy and onServiceDisconnected.
     */
    private IRemoteCallback.Stub mServiceCallback;
    private WGMsgReddotListener mReddotListener;
    /**
     * Set to false at the start of initialize and to true by the service's onInitComplete
     * callback. checkNewNoticeMessage delays its check while this is false.
     */
    private boolean isInitComplete;
    private WGSDKInitListener mInitListener;
    /**
     * While true, notice dialogs are not shown. checkMessage resets it to false on every new
     * check.
     */
    private boolean isInComBat;

    public static WegamersSDK getInstance() {
        if (mInstance == null) {
            mInstance = new WegamersSDK();
        }
        return mInstance;
    }

    public int initialize(Context context) {
        return initialize(context, null);
    }

    /**
     * Returns 0 once the service start is requested, or the 6004/6000/6001 code from checkParams.
     * The context and listener are stored even when the check fails.
     */
    public int initialize(Context context, WGSDKInitListener listener) {
        this.ctx = context;
        this.mInitListener=listener;

        int iRet = checkParams();
        MLog.e("WegamersSDK initialize check iRet ="+iRet);
        if (iRet > 0) {
            return iRet;
        }
        MLog.e("WegamersSDK initialize start");
        // Reset before the service starts, so a repeated initialize makes checkNewNoticeMessage
        // wait again until the service reports completion.
        isInitComplete=false;
        // Runs before the service is started, so the listener always hears onShowEntrance before
        // onInitComplete.
        checkISCanUser();
        if (WeGamersUtil.isTryWeGamersProcess()){
            WeGamersServiceForProcess.start(context, getConnection(),mSdkParams,"action_init");
        }else {
            WeGamersService.start(context, getConnection(),mSdkParams,"action_init");
        }
        return iRet;
    }

    /**
     * Decides entrance visibility from the API level alone: true on API 21 or later, false below
     * it. The same threshold makes checkNewNoticeMessage return 6003.
     */
    private void checkISCanUser() {
        if (Build.VERSION.SDK_INT >= 21) {
            if (mInitListener!=null){
                mInitListener.onShowEntrance(true);
            }
        }else{
            if (mInitListener!=null){
                mInitListener.onShowEntrance(false);
            }
        }
    }

    /**
     * One connection object is reused for every service start, so the callback registration state
     * lives in this single instance.
     */
    private ServiceCompat.IntentServiceConnection getConnection() {
        if (mWGServiceConnection == null) {
            mWGServiceConnection = new WGServiceConnection();
        }
        return mWGServiceConnection;
    }

    public void setWGMsgReddotListener(WGMsgReddotListener listener) {
        mReddotListener = listener;
    }

    /**
     * Returns 6003 below API 21, otherwise the checkParams code. If init has not finished, the
     * check runs once after 2000 ms on the main looper, whether or not init has completed by then.
     */
    public int checkNewNoticeMessage() {
        if (Build.VERSION.SDK_INT<21){
            return 6003;
        }

        int iRet = checkParams();
        if (iRet > 0) {
            return iRet;
        }

        if (!isInitComplete){
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkMessage();
                }
            },2000);
        }else{
            checkMessage();
        }
        return iRet;
    }

    private void checkMessage() {
        isInComBat=false;
        MLog.e("WegamersSDK checkNewNoticeMessage start");
        if (WeGamersUtil.isTryWeGamersProcess()){
            // This overload passes no params; the service received them with "action_init".
            WeGamersServiceForProcess.start(ctx, getConnection(),"action_check_notice");
        }else{
            WeGamersService.start(ctx, getConnection(),"action_check_notice");
        }
    }

    public void setInComBat(boolean state){
        isInComBat=state;
    }

    /**
     * Reached from the binder callback, which is why the UI work is posted with runOnUiThread. It
     * returns quietly when there is no message, no context, a finishing activity, or when in
     * combat.
     */
    private void showNoticeDialog(final MessageEvent event) {
        if (event == null||event.noticeMsg == null) {
            return;
        }
        if (ctx==null||((Activity)ctx).isFinishing()){
            return;
        }
        if (isInComBat){
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again on the UI thread because setInComBat may have been called between
                // the post and the run.
                if (isInComBat){
                    return;
                }
                // Only one notice dialog is kept; a visible earlier one is dismissed before the
                // new one replaces the reference.
                if (mNoticeDialog != null&&mNoticeDialog.isShowing()) {
                    mNoticeDialog.dismiss();
                }
                ViewGroup rootView = (ViewGroup) LayoutInflater.from(ctx).inflate(R.layout.layout_notice_dialog, null);
                mNoticeDialog = new Dialog(ctx, R.style.Dialog);
                mNoticeDialog.setContentView(rootView);
                ImageView iv_img = (ImageView) rootView.findViewById(R.id.iv_img);
                TextView tv_content = (TextView) rootView.findViewById(R.id.tv_content);
                int screenWidth = DisplayUtil.getScreenWidth();
                int screenHeight = DisplayUtil.getScreenHeight();
                // In landscape, the text width is bounded by the screen height. For example, a
                // 1920x1080 screen gives a max of 1080 minus dp2px(80) and a min of 540. In
                // portrait, the max is the width minus dp2px(180) and the min is half the width.
                if (screenWidth > screenHeight) {
                    tv_content.setMaxWidth(screenHeight - DisplayUtil.dp2px(80));
                    tv_content.setMinWidth(screenHeight / 2);
                } else {
                    tv_content.setMaxWidth(screenWidth - DisplayUtil.dp2px(180));
                    tv_content.setMinWidth(screenWidth / 2);
                }
                tv_content.setText(event.noticeMsg.content);
                // The image is loaded only for a non-empty URL; otherwise iv_img keeps whatever
                // the layout gives it.
                if (!TextUtils.isEmpty(event.noticeMsg.imgUrl)) {
                    SimpleImageLoader.getInstance().displayImage(iv_img, event.noticeMsg.imgUrl);
                }
                // The window is shown without focus, the immersive flags are applied to its decor
                // view, and then focus is restored, so showing the dialog does not bring the
                // system bars back.
                mNoticeDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                mNoticeDialog.show();
                WeGamersUtil.fullScreenImmersive(mNoticeDialog.getWindow().getDecorView());
                mNoticeDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

                // Tapping the body dismisses the dialog and opens the browser at targetUrl,
                // passing the whole notice serialized back to JSON.
                rootView.findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mNoticeDialog.dismiss();
                        if (WeGamersUtil.isTryWeGamersProcess()){
                            BrowserWebActivityForProcess.startBrowserWebActivity(ctx, event.noticeMsg.targetUrl, new Gson().toJson(event.noticeMsg));
                        }else{
                            BrowserWebActivity.startBrowserWebActivity(ctx, event.noticeMsg.targetUrl, new Gson().toJson(event.noticeMsg));
                        }
                    }
                });
                rootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mNoticeDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Does nothing if initialize never stored a context. Otherwise it stops the
     * "action_message_check" polling and the service of the same variant that initialize chose.
     */
    public void onDestroy() {
        if (ctx == null) {
            return;
        }
        if (WeGamersUtil.isTryWeGamersProcess()) {
            WeGamersUtil.stopPollingService(ctx,WeGamersServiceForProcess.class,"action_message_check");
            WeGamersServiceForProcess.stopService(ctx, new Intent(ctx, WeGamersServiceForProcess.class));
        }else{
            WeGamersUtil.stopPollingService(ctx,WeGamersService.class,"action_message_check");
            WeGamersService.stopService(ctx, new Intent(ctx, WeGamersService.class));
        }
        // The service is unbound, so a later start registers the callback again.
        mServiceCallback = null;

        // Only the references are dropped here; a visible dialog is not dismissed.
        mNoticeDialog = null;
        mInstance=null;
    }


    /**
     * @param context context
     */
    public int startBrowser(Context context) {
        // Opens the browser's default page and returns 0, or returns the checkParams error code
        // without opening anything.
        int iRet = checkParams();
        if (iRet > 0) {
            return iRet;
        }
        MLog.e("WegamersSDK startBrowser start");
        if (WeGamersUtil.isTryWeGamersProcess()){
            BrowserWebActivityForProcess.startBrowserWebActivity(context);
        }else {
            BrowserWebActivity.startBrowserWebActivity(context);
        }
        return 0;
    }


    /**
     * @param context context
     * @param url     浏览器打开的地址
     */
    public int startBrowser(Context context, String url) {
        int iRet = checkParams();
        if (iRet > 0) {
            return iRet;
        }
        MLog.e("WegamersSDK startBrowser2 start");
        if (WeGamersUtil.isTryWeGamersProcess()){
            // No notice JSON is passed because this open does not come from a notice.
            BrowserWebActivityForProcess.startBrowserWebActivity(context, url, null);
        }else{
            BrowserWebActivity.startBrowserWebActivity(context,url,null);
        }

        return 0;
    }

    /**
     * The order of the checks fixes the code: null params give 6004, then an empty account id
     * gives 6000, then an empty sdk id gives 6001. For example, params with both ids empty return
     * 6000.
     */
    private int checkParams() {
        if (mSdkParams == null) {
            MLog.e(TAG, "game params == null");
            return 6004;
        }

        if (TextUtils.isEmpty(mSdkParams.getGameAccountId())) {
            MLog.e(TAG, "game id == null");
            return 6000;
        }

        if (TextUtils.isEmpty(mSdkParams.getSdkId())) {
            MLog.e(TAG, "game sdkId == null");
            return 6001;
        }

        return 0;
    }


    /**
     * Must be called before initialize. The stored reference is read again by every checkParams
     * call.
     */
    public void setSdkParams(WeGamersSDKParams sdkParams) {
        this.mSdkParams = sdkParams;
    }


     class WGServiceConnection extends ServiceCompat.IntentServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);
            // mIntentService comes from IntentServiceConnection and is read after
            // super.onServiceConnected has run.
            if (mIntentService!=null){
                try {
                    // Registers only while no stub exists, so repeated connects do not register
                    // twice.
                    if (mServiceCallback==null){
                        mServiceCallback=new IRemoteCallback.Stub(){

                            @Override
                            public void onNoticeMessage(String json) throws RemoteException {
                                if (TextUtils.isEmpty(json))
                                {
                                    return;
                                }
                                // The red-dot listener is told before showNoticeDialog, so it
                                // still learns of new messages when the dialog is skipped.
                                final MessageEvent event=new Gson().fromJson(json,MessageEvent.class);
                                if (mReddotListener!=null){
                                    mReddotListener.onMsgReddot(event.isHasNewMsg);
                                }

                                showNoticeDialog(event);
                            }

                            @Override
                            public void onInitComplete() throws RemoteException {
                                isInitComplete=true;
                                if (mInitListener!=null){
                                    mInitListener.onInitComplete();
                                }
                            }
                        };
                        mIntentService.registerRemote(mServiceCallback);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (mIntentService!=null) {
                try {
                    // Unregistered before the fields are cleared. The fields are cleared even if
                    // this throws, so the next connect registers again.
                    mIntentService.unregisterRemote();
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    mIntentService=null;
                    mServiceCallback=null;
                }
            }
            // The parent handler runs last, after the callback has been unregistered and the
            // fields cleared.
            super.onServiceDisconnected(name);
        }
    }


}
