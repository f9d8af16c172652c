/*
 * Callback for a category's FAQ list; the onResult overload that runs depends on whether the
 * caller passes the list or an exception.
 */
package com.syvitia.crm.model.faq.callback;

import com.syvitia.crm.model.faq.bean.FAQInfo;
import com.syvitia.sdk.error.IGGException;

import java.util.ArrayList;

/**
 * A category's questions, or the failure with its cause.
 */
public interface FAQInfoListCallback {
    void onResult(IGGException error, ArrayList<FAQInfo> result);

    void onResult(IGGException error, Exception ex);
}
