/*
 * Callback of a category lookup: onResult carries the related FAQ ids and form, onError the
 * exception behind a failure.
 */
package com.syvitia.crm.model.ticket.callback;

import com.syvitia.crm.model.ticket.bean.CategoryInfo;
import com.syvitia.sdk.error.IGGException;

/**
 * A ticket category's related questions and form, or the failure with its cause.
 */
public interface CategoryInfoCallback {
    void onResult(IGGException error, CategoryInfo result);

    void onError(IGGException error, Exception ex);
}
