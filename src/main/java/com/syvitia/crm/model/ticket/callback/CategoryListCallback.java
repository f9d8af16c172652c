/*
 * Callback of the category list: onResult carries the categories, onError the exception behind a
 * failure.
 */
package com.syvitia.crm.model.ticket.callback;

import com.syvitia.crm.model.ticket.bean.Category;
import com.syvitia.sdk.error.IGGException;

import java.util.ArrayList;

/**
 * Ticket categories, or the failure with its cause.
 */
public interface CategoryListCallback {
    void onResult(IGGException error, ArrayList<Category> result);

    void onError(IGGException error, Exception ex);
}
