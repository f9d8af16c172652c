/*
 * Holds one lazily built instance of each module request service (tickets, app events, FAQ and app
 * states) behind a shared manager. Callers reach a service through sharedInstance followed by its
 * getter. Each getter builds its service on first use and returns that same object afterwards.
 */
package com.syvitia.crm.model;

import com.syvitia.crm.model.appevent.request.AppEventRequestService;
import com.syvitia.crm.model.faq.request.FAQRequestService;
import com.syvitia.crm.model.message.request.AppStatesRequestService;
import com.syvitia.crm.model.ticket.request.TicketRequestService;

public class IGGRequestServiceManager {

    private TicketRequestService ticketRequestService;
    private AppEventRequestService appEventRequestService;
    private FAQRequestService faqRequestService;
    private AppStatesRequestService appStatesRequestService;

    private static IGGRequestServiceManager instance;

    /**
     * Double-checked creation under the class lock. Nothing in this class resets the field, so the
     * same manager and its services are returned from then on.
     */
    public static IGGRequestServiceManager sharedInstance() {

        if (null == instance) {
            synchronized (IGGRequestServiceManager.class) {
                if (null == instance) {
                    instance = new IGGRequestServiceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each getter repeats the null check inside a lock on the manager, so only one instance of the
     * service is kept. All four getters share that same lock.
     */
    public AppEventRequestService getAppEventRequestService() {
        if(appEventRequestService == null) {
            synchronized (this) {
                if(appEventRequestService == null) {
                    this.appEventRequestService = new AppEventRequestService();
                }
            }
        }
        return appEventRequestService;
    }

    public AppStatesRequestService getAppStatesRequestService() {
        if(appStatesRequestService == null) {
            synchronized (this) {
                if(appStatesRequestService == null) {
                    this.appStatesRequestService = new AppStatesRequestService();
                }
            }
        }
        return appStatesRequestService;
    }

    public FAQRequestService getFAQRequestService() {
        if(faqRequestService == null) {
            synchronized (this) {
                if(faqRequestService == null) {
                    this.faqRequestService = new FAQRequestService();
                }
            }
        }
        return faqRequestService;
    }

    public TicketRequestService getTicketRequestService() {
        if(ticketRequestService == null) {
            synchronized (this) {
                if(ticketRequestService == null) {
                    this.ticketRequestService = new TicketRequestService();
                }
            }
        }
        return ticketRequestService;
    }
}
