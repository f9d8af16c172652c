/*
 * One overload carries the answer strings, and the other carries the failure with its cause.
 */
package com.syvitia.crm.model.faq.callback;

import com.syvitia.sdk.error.IGGException;

import java.util.ArrayList;

/**
 * The answer to a useful/useless rating, or the failure with its cause.
 */
public interface FAQEvaluationCallback {
    void onResult(IGGException error, ArrayList<String> result);

    void onResult(IGGException error, Exception ex);
}
