/*
 * Stand-in for the Play billing helper (a billing service, not rebuilt): a product as the store
 * lists it, with its price in the store's currency.
 */
package com.android.trivialdrives.util;

public class SkuDetails {
    private final String sku;
    private final String price;
    private final String mCurrencyCode;

    SkuDetails(String sku, String price, String currencyCode) {
        this.sku = sku;
        this.price = price;
        this.mCurrencyCode = currencyCode;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public String getmCurrencyCode() {
        return mCurrencyCode;
    }
}
