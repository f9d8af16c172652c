/*
 * Gets the service back, so the caller can continue with it without holding its own reference.
 */
package com.syvitia.sdk.promotion.listener;

import com.syvitia.sdk.promotion.IGGPromotionService;

/**
 * Told when IGGPromotionService.initialize has finished, with or without an advertising id.
 */
public interface IGGInitializationListener {
    void onInitializeFinished(IGGPromotionService service);
}
