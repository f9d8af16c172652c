/*
 * Defines the base for CRM screen entries: subclasses implement open and back, while hide and
 * close send broadcasts with fixed action strings to whatever receiver registered for them.
 * startFAQContainerActivity builds the launch Intent for IGGContainerActivity from the delegate
 * given at construction. It reads the delegate afresh on each call. It also uses the locale only
 * if setLocale ran before that call. The extras always carry entrance and vip_level, and carry
 * server_id, ticket_id, goto_question_way, category_sence and locale only when a value is present.
 */
package com.syvitia.crm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.syvitia.crm.module.Constant;
import com.syvitia.crm.module.IGGContainerActivity;

import java.util.Locale;

public abstract class IGGSence {
    private Context context;
    private IGGCRMSenceDelegate iggCRMSenceConfigureDelegate;
    private Locale locale;

    /**
     * Affects only later startFAQContainerActivity calls; passing null stops the locale extra from
     * being added.
     */
    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public IGGSence(Context context, IGGCRMSenceDelegate iggCRMSenceConfigureDelegate) {
        this.context = context;
        this.iggCRMSenceConfigureDelegate = iggCRMSenceConfigureDelegate;
    }

    /**
     * 打开对应界面方法
     */
    public abstract void open();

    /**
     * 隐藏对应界面方法
     */
    public void hide() {
        // The Intent names no target class or package, so every receiver registered for this
        // action gets it.
        Intent intent = new Intent();
        intent.setAction("Action_Hide_FAQContainerActivity");
        context.sendBroadcast(intent);
    }

    /**
     * 关闭对应界面方法
     */
    public void close() {
        Intent intent = new Intent();
        intent.setAction("Action_Close_FAQContainerActivity");
        context.sendBroadcast(intent);
    }

    /**
     * 返回对应界面的上一个界面方法
     */
    public abstract void back();

    protected void startFAQContainerActivity(int entrance) {
        Intent intent = new Intent();
        Bundle bundle = generateCommonParamBundle(entrance);
        // The delegate must be non-null here, and each getter is called twice, once to test and
        // once to store, so it should return the same value both times.
        if (iggCRMSenceConfigureDelegate.getServerId() != null) {
            setServerIdParam(bundle, iggCRMSenceConfigureDelegate.getServerId());
        }
        if (iggCRMSenceConfigureDelegate.getTicketId() != null) {
            setTicketIdParam(bundle, iggCRMSenceConfigureDelegate.getTicketId());
        }
        // The VIP type is sent as its enum ordinal, so the receiving side must decode it with the
        // same Constant.VIPType order; a null type falls back to PROFILE, so vip_level is always
        // present.
        if (iggCRMSenceConfigureDelegate.getVipType() != null) {
            setVipTypeParam(bundle, iggCRMSenceConfigureDelegate.getVipType().ordinal());
        } else {
            setVipTypeParam(bundle, Constant.VIPType.PROFILE.ordinal());
        }
        // -1 marks an unset way; any other value, including 0, is added.
        if (iggCRMSenceConfigureDelegate.getGotoTicketWay() != -1) {
            setGotoTicketWay(bundle, iggCRMSenceConfigureDelegate.getGotoTicketWay());
        }
        // Both null and empty category strings are skipped.
        if (!TextUtils.isEmpty(iggCRMSenceConfigureDelegate.getCategorySence())) {
            setCategorySence(bundle, iggCRMSenceConfigureDelegate.getCategorySence());
        }
        if (locale != null) {
            setLocale(bundle, locale);
        }
        intent.putExtras(bundle);
        // Needed because context may be an Application or Service rather than an Activity, and
        // starting an activity from such a context without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, IGGContainerActivity.class);
        context.startActivity(intent);
    }


    private Bundle generateCommonParamBundle(int entrance) {
        Bundle bundle = new Bundle();
        bundle.putInt("entrance", entrance);
        return bundle;
    }

    private void setServerIdParam(Bundle bundle, String serverId) {
        bundle.putString("server_id", serverId);
    }

    private void setVipTypeParam(Bundle bundle, int vipLevel) {
        bundle.putInt("vip_level", vipLevel);
    }

    private void setTicketIdParam(Bundle bundle, String ticket_id) {
        bundle.putString("ticket_id", ticket_id);
    }

    private void setGotoTicketWay(Bundle bundle, int goto_question_way) {
        bundle.putInt("goto_question_way", goto_question_way);
    }

    private void setCategorySence(Bundle bundle, String category_id) {
        bundle.putString("category_sence", category_id);
    }

    private void setLocale(Bundle bundle, Locale locale) {
        bundle.putSerializable("locale", locale);
    }

    /**
     * Queried each time startFAQContainerActivity runs, so changes in its values show up in the
     * next launch.
     */
    public interface IGGCRMSenceDelegate {
        Constant.VIPType getVipType();

        String getServerId();

        String getTicketId();

        int getGotoTicketWay();

        String getCategorySence();

    }
}
