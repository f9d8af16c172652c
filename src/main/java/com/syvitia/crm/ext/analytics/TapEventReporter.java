/*
 * Reports three tap events (help, contact us and new ticket) to the app event model obtained from
 * the CrmModels singleton. Each method builds an AppEvent with a name from TapEvents and the
 * current time in whole seconds. It then hands the event over with a callback that ignores both
 * success and error. A failed report is therefore dropped silently, and callers get no result
 * either way.
 */
package com.syvitia.crm.ext.analytics;

import com.syvitia.crm.model.CrmModels;
import com.syvitia.crm.model.appevent.bean.AppEvent;
import com.syvitia.crm.model.appevent.callback.AppEventCallback;

import java.util.Date;

public class TapEventReporter {

    /**
     * 上报帮助
     */
    public static void reportHelp() {
        AppEvent appEvent = new AppEvent();
        appEvent.setName(TapEvents.TAP_HELP);
        // Epoch milliseconds are divided by 1000 and truncated, so 12345678 ms becomes "12345".
        appEvent.setTimestamp(String.valueOf(new Date().getTime() / 1000));
        CrmModels.getInstance().getAppEventModel().reportEvent(appEvent, new AppEventCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(Exception ex) {

            }
        });
    }

    /**
     * 上报联系我们
     */
    public static void reportContactUs() {
        AppEvent appEvent = new AppEvent();
        appEvent.setName(TapEvents.TAP_CONTACT_US);
        appEvent.setTimestamp(String.valueOf(new Date().getTime() / 1000));
        CrmModels.getInstance().getAppEventModel().reportEvent(appEvent, new AppEventCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(Exception ex) {

            }
        });
    }

    /**
     * 上报新建工单
     */
    public static void reportNewTicket() {
        AppEvent appEvent = new AppEvent();
        appEvent.setName(TapEvents.TAP_NEW_TICKET);
        appEvent.setTimestamp(String.valueOf(new Date().getTime() / 1000));
        CrmModels.getInstance().getAppEventModel().reportEvent(appEvent, new AppEventCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(Exception ex) {

            }
        });
    }
}
