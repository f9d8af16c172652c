/*
 * Reports three tap events (contact us, new ticket, help) through the shared
 * AppEventRequestService. Each method builds an AppEvent with a fixed name and the current time in
 * seconds, then commits it. The callback ignores both success and failure, so nothing about the
 * report reaches the caller.
 */
package com.syvitia.crm.ext.appevent;

import com.syvitia.crm.model.IGGRequestServiceManager;
import com.syvitia.crm.model.appevent.bean.AppEvent;
import com.syvitia.crm.model.appevent.response.CommitAppEventCallback;

import java.util.Date;

/**
 * <p/>
 * 事件上报的工具类
 * <p/>
 */
public class AppEventUtil {

    /**
     * 联系我们
     */
    public static void commitContactUsEvent() {
        AppEvent event = new AppEvent();
        event.setName("tap.contact_us");
        // Dividing milliseconds by 1000 drops the fraction, and the seconds are sent as a decimal
        // string, e.g. 5,999 ms gives "5".
        event.setTimestamp((new Date().getTime() / 1000) + "");
        // The service comes from the lazily built manager singleton. The commit runs with a
        // callback whose methods do nothing.
        IGGRequestServiceManager.sharedInstance().getAppEventRequestService().commitAppEvent(event, new CommitAppEventCallback() {
            @Override
            public void onResponse() {

            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    /**
     * 新的Ticket
     */
    public static void commitNewTicketEvent() {
        AppEvent event = new AppEvent();
        event.setName("tap.new_ticket");
        event.setTimestamp((new Date().getTime() / 1000) + "");
        IGGRequestServiceManager.sharedInstance().getAppEventRequestService().commitAppEvent(event, new CommitAppEventCallback() {
            @Override
            public void onResponse() {

            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    /**
     * 帮助点击
     */
    public static void commitHelpEvent() {
        AppEvent event = new AppEvent();
        event.setName("tap.help");
        event.setTimestamp((new Date().getTime() / 1000) + "");
        IGGRequestServiceManager.sharedInstance().getAppEventRequestService().commitAppEvent(event, new CommitAppEventCallback() {
            @Override
            public void onResponse() {

            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }
}
