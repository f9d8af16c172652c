/*
 * The code is a string, so success is tested by equality with "0", not by comparing it as a
 * number.
 */
package com.syvitia.sdk.promotion.listener;

import com.syvitia.sdk.promotion.model.IGGShowcase;

/**
 * Told the result of IGGPromotionService.loadShowcase: the showcase and code "0", or a null
 * showcase with the error code and its message.
 */
public interface IGGShowcaseLoadingListener {
    void onShowcaseLoaded(IGGShowcase showcase, String code, String msg);
}
