/*
 * Callback for fetching a single FAQ entry; the two onResult overloads are told apart by the type
 * of their second argument.
 */
package com.syvitia.crm.model.faq.callback;

import com.syvitia.crm.model.faq.bean.FAQInfo;
import com.syvitia.sdk.error.IGGException;

/**
 * One question, or the failure with its cause.
 */
public interface FAQInfoCallback {
    void onResult(IGGException error, FAQInfo result);

    void onResult(IGGException error, Exception ex);
}
