/*
 * Callback of a repayment lookup: onResult carries the RepaymentInfo, onError the exception behind
 * a failure.
 */
package com.syvitia.crm.model.ticket.callback;

import com.syvitia.crm.model.ticket.bean.RepaymentInfo;
import com.syvitia.sdk.error.IGGException;

/**
 * A repayment's unpaid sum and items, or the failure with its cause.
 */
public interface RepaymentCallback {
    void onResult(IGGException error, RepaymentInfo result);

    void onError(IGGException error, Exception ex);
}
