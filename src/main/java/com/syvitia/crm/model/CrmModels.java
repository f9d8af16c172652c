/*
 * Holds one API object per module (ping, FAQ, ticket and app event) behind a single shared
 * CrmModels, so callers reach every module API through getInstance. Each getter builds its object
 * on its first call and returns that same object afterwards.
 */
package com.syvitia.crm.model;

import com.syvitia.crm.model.appevent.api.AppEventModel;
import com.syvitia.crm.model.faq.api.FAQModel;
import com.syvitia.crm.model.message.api.PingTask;
import com.syvitia.crm.model.ticket.api.TicketApi;

public class CrmModels {

    private static CrmModels instance;

    /**
     * Double-checked on the class lock, so concurrent first calls create only one instance.
     */
    public static CrmModels getInstance() {
        if(instance == null){
            synchronized (CrmModels.class){
                if(instance == null){
                    instance = new CrmModels();
                }
            }
        }
        return instance;
    }


    /**
     * Each field stays null until its getter is first called.
     */
    private PingTask messageModel;
    private FAQModel faqModel;
    private TicketApi ticketModel;
    private AppEventModel appEventModel;

    /**
     * 获取 消息 模块的 api
     */
    public PingTask getMessageModel() {
        // The getters lock on this CrmModels object and repeat the null check inside the lock, so
        // only the first caller constructs the model.
        if (messageModel == null) {
            synchronized (this) {
                if (messageModel == null) {
                    messageModel = new PingTask();
                }
            }
        }
        return messageModel;
    }

    /**
     * 获取 FAQ 模块的 api
     */
    public FAQModel getFaqModel() {
        if (faqModel == null) {
            synchronized (this) {
                if (faqModel == null) {
                    faqModel = new FAQModel();
                }
            }
        }
        return faqModel;
    }

    /**
     * 获取 ticket 模块的 api
     */
    public TicketApi getTicketModel() {
        if (ticketModel == null) {
            synchronized (this) {
                if (ticketModel == null) {
                    ticketModel = new TicketApi();
                }
            }
        }
        return ticketModel;
    }


    /**
     * 获取 app_event 模块的 api
     */
    public AppEventModel getAppEventModel() {
        if (appEventModel == null) {
            synchronized (this) {
                if (appEventModel == null) {
                    appEventModel = new AppEventModel();
                }
            }
        }
        return appEventModel;
    }
}
