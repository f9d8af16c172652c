/*
 * Serves as the process-wide entry point of the CRM help module. A lazily created singleton keeps
 * the application context, a locale and a static delegate, and builds one of four screen objects
 * from an integer type. init() or init(delegate) must run first: it stores the delegate, passes
 * the game id and app version to HttpClient2, and starts IGGMessageManager. destory() stops that
 * manager and resets CrmHttpClient. Each screen reports an analytics event when it opens and
 * starts the shared FAQ container activity with its own type constant; back() reopens it.
 */
package com.syvitia.crm;

import android.content.Context;

import com.syvitia.crm.IGGSence.IGGCRMSenceDelegate;
import com.syvitia.crm.common.http.HttpClient2;
import com.syvitia.crm.common.utils.IGGLogUtils;
import com.syvitia.crm.ext.analytics.TapEventReporter;
import com.syvitia.crm.ext.configure.IGGConfigure;
import com.syvitia.crm.ext.server_center.IGGCRMServerCenterConfigure;
import com.syvitia.crm.ext.server_center.IGGCRMServerCenterSelector;
import com.syvitia.crm.model.CrmHttpClient;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.util.DeviceUtil;

import java.util.Locale;

public class IGGCRM {
    /**
     * Created by the first sharedInstance call, so the Context passed to later calls is ignored.
     */
    private static IGGCRM iggCRM;
    private Context context;

    /**
     * Static so other classes can reach it through getApplicationContext() without an instance;
     * only the constructor sets it, so it is null until sharedInstance has run.
     */
    private static Context applicationCxt;

    /**
     * Written by init, init(delegate) and setIGGCRMDelegate, and the last call wins; null until
     * one of them runs.
     */
    private static IGGCRMDelegate iggcrmDelegate;

    /**
     * Null unless changeLocal was called; createSence hands the current value to each new screen,
     * so screens built before a change keep the old one.
     */
    private Locale locale; // 语言环境

    /**
     * The caller's context is kept for building screens, and the application context is derived
     * because it outlives any single Activity.
     */
    private IGGCRM(Context context) {
        this.context = context;
        applicationCxt = context.getApplicationContext();

        IGGLogUtils.printInfo("default useragent:"
                + System.getProperty("http.agent"));
    }

    public static Context getApplicationContext() {
        return applicationCxt;
    }

    public static IGGCRMDelegate getIGGCRMDelegate() {
        return iggcrmDelegate;
    }

    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each building one.
     */
    public static IGGCRM sharedInstance(Context context) {
        if (iggCRM == null) {
            synchronized (IGGCRM.class) {
                if (iggCRM == null) {
                    iggCRM = new IGGCRM(context);
                }
            }
        }

        return iggCRM;
    }

    /**
     * Only records the locale; the context argument is not used, so call this before createSence
     * for the locale to reach the new screen.
     */
    public void changeLocal(Context context, Locale locale) {
        this.locale = locale;
    }

    /**
     * 创建界面
     */
    public IGGSence createSence(int senceType, IGGCRMSenceDelegate iggCRMSenceDelegate) {
        IGGSence iggSence = null;

        // Maps the type constants declared below to screen classes; any other value, for example 0
        // or 5, falls to default and the method returns null.
        switch (senceType) {
            case FAILED_LOADING_SENCE: {
                iggSence = new FailedLoadingSence(context, iggCRMSenceDelegate);
            }
                break;
            case FAQ_SENCE: {
                iggSence = new FaqSence(context, iggCRMSenceDelegate);
            }
                break;
            case TICKET_SENCE: {
                iggSence = new TicketSence(context, iggCRMSenceDelegate);
            }
                break;
            case CHAT_SENCE: {
                iggSence = new ChatSence(context, iggCRMSenceDelegate);
            }
                break;

            default:
                break;
        }

        // Needed because an unknown type leaves iggSence null, and callers must then check the
        // null return themselves.
        if (iggSence != null) {
            // 设置语言环境到顶层
            iggSence.setLocale(locale);
        }

        return iggSence;
    }

    /**
     * 销毁等函数 销毁后，将不能再调用，不再接收推送<br>
     * 如果仅仅想继续使用，需要调用初始化等函数
     */
    public void destory() {
        // Stops polling and clears message listeners before the HTTP client is reset;
        // IGGMessageManager then throws on subscribe until init() is called again.
        IGGMessageManager.sharedMessageManager().stop();
        CrmHttpClient.getInstance().reset();
    }

    /**
     * FAQ页面失败提示 界面
     */
    public final static int FAILED_LOADING_SENCE = 1;
    /**
     * 主页 界面
     */
    public final static int FAQ_SENCE = 2;
    /**
     * 问题详细 界面
     */
    public final static int TICKET_SENCE = 3;
    /**
     * 聊天 界面
     */
    public final static int CHAT_SENCE = 4;

    /**
     * 初始化函数
     */
    public void init() {
        IGGLogUtils.printInfo("IGGID:"
                + (IGGAccountSession.currentSession != null ? IGGAccountSession.currentSession
                        .getIGGId() : ""));

        // The parameterless form always replaces any delegate set earlier with a new
        // SdkCrmDelegate.
        iggcrmDelegate = new SdkCrmDelegate();

        init(iggcrmDelegate);
    }

    /**
     * 带代理的初始化函数
     * 
     * @param iggcrmDelegate 开发者自己注入的代理
     */
    public void init(IGGCRMDelegate iggcrmDelegate) {
        IGGCRM.iggcrmDelegate = iggcrmDelegate;

        // HttpClient2 gets the version and game id before the message manager starts, because that
        // manager's init begins fetching state at once.
        HttpClient2.setAppVersionName(DeviceUtil.getAppVersionName(applicationCxt));
        // The delegate must not be null here, because getGameId is called on it directly.
        HttpClient2.setGameId(IGGCRM.iggcrmDelegate.getGameId());

        IGGMessageManager.sharedMessageManager().init();
    }

    /**
     * 更新IGGCRMDelegate
     */
    public void setIGGCRMDelegate(IGGCRMDelegate delegate) {
        // Swaps the delegate without updating HttpClient2, so the game id already sent stays
        // whatever init set.
        IGGCRM.iggcrmDelegate = delegate;
    }

    /**
     * 设置IGGCRM服务器环境参数以及IGGCRM各服务器的功能分配
     */
    public void setIGGCRMServerCenterConfigure(
            IGGCRMServerCenterConfigure iggCRMServerCenterConfigure) {
        IGGCRMServerCenterSelector.sharedInstance().setConfigure(iggCRMServerCenterConfigure);
    }

    /**
     * 配置推送模式
     * 
     * @param b true:GE推送 false:谷歌推送
     */
    public void setUseGeTuiMode(boolean b) {
        // IGGMessageManager reads this flag when GCM is unsupported or fails twice, to decide
        // whether to fall back to GeTui, so set it before starting push.
        IGGConfigure.sharedInstance().setUseGeTui(b);
    }

    /**
     * 主页
     */
    public static abstract class FAQSenceDelegate implements IGGCRMSenceDelegate {
        /**
         * Returns a null server id so that subclasses need only implement the remaining delegate
         * methods.
         */
        @Override
        public String getServerId() {
            return null;
        }
    }

    /**
     * FAQ页面失败提示
     */
    private static class FailedLoadingSence extends IGGSence {
        public FailedLoadingSence(Context context, IGGCRMSenceDelegate iggCRMSenceDelegate) {
            super(context, iggCRMSenceDelegate);
        }

        /**
         * 返回到一级页面，由于不存在一级页面，所以和open函数一致
         */
        @Override
        public void back() {
            // Going back reopens the container, so the analytics event is reported again.
            open();
        }

        /**
         * 关闭界面，只是关闭IGGSence打开的界面，不包括IGGSence宿主所在的Activity
         */
        @Override
        public void close() {
            super.close();
        }

        /**
         * IGGSence打开界面
         */
        @Override
        public void open() {
            TapEventReporter.reportContactUs();// 页面跳转，就上报一次
            // The container receives this screen's own type constant, the same value createSence
            // used to pick this class.
            startFAQContainerActivity(FAILED_LOADING_SENCE);
        }
    }

    /**
     * FAQ列表界面
     */
    private static class FaqSence extends IGGSence {
        public FaqSence(Context context, IGGCRMSenceDelegate iggCRMSenceDelegate) {
            super(context, iggCRMSenceDelegate);
        }

        /**
         * 返回到一级页面，与open函数一致
         */
        @Override
        public void back() {
            open();
        }

        /**
         * 关闭界面，只是关闭IGGSence打开的界面，不包括IGGSence宿主所在的Activity
         */
        @Override
        public void close() {
            super.close();
        }

        /**
         * IGGSence打开界面
         */
        @Override
        public void open() {
            // The FAQ list reports the help event, while the other three screens report
            // contact-us.
            TapEventReporter.reportHelp();
            startFAQContainerActivity(FAQ_SENCE);
        }
    }

    /**
     * 问题详细，即聊天详细界面
     */
    private static class TicketSence extends IGGSence {

        public TicketSence(Context context, IGGCRMSenceDelegate iggCRMSenceDelegate) {
            super(context, iggCRMSenceDelegate);
        }

        @Override
        public void back() {
            open();
        }

        @Override
        public void close() {
            super.close();
        }

        @Override
        public void open() {
            TapEventReporter.reportContactUs();
            startFAQContainerActivity(TICKET_SENCE);
        }
    }

    /**
     * Chat screen; it follows the same pattern, and back() reopens the container with CHAT_SENCE.
     */
    private static class ChatSence extends IGGSence {
        public ChatSence(Context context, IGGCRMSenceDelegate iggCRMSenceDelegate) {
            super(context, iggCRMSenceDelegate);
        }

        @Override
        public void back() {
            open();
        }

        @Override
        public void close() {
            super.close();
        }

        @Override
        public void open() {
            TapEventReporter.reportContactUs();
            startFAQContainerActivity(CHAT_SENCE);
        }
    }
}
