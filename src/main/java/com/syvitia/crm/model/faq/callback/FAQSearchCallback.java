/*
 * Callback for a keyword search; one onResult overload carries the parsed search result, the other
 * the exception behind a failure.
 */
package com.syvitia.crm.model.faq.callback;

import com.syvitia.crm.model.faq.bean.FAQKeywordSearchResult;
import com.syvitia.sdk.error.IGGException;

/**
 * A keyword search's words and questions, or the failure with its cause.
 */
public interface FAQSearchCallback {
    void onResult(IGGException error, FAQKeywordSearchResult result);

    void onResult(IGGException error, Exception ex);
}
