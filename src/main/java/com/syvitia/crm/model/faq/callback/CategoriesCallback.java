/*
 * One overload carries the categories, and the other carries the failure together with its cause.
 */
package com.syvitia.crm.model.faq.callback;

import com.syvitia.crm.model.faq.bean.FAQType;
import com.syvitia.sdk.error.IGGException;

import java.util.ArrayList;

/**
 * FAQ categories, or the failure with its cause.
 */
public interface CategoriesCallback {
    void onResult(IGGException error, ArrayList<FAQType> result);

    void onResult(IGGException error, Exception ex);
}
