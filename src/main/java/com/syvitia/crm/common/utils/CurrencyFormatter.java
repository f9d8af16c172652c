/*
 * Finds currency symbols through java.util.Currency, in one locale that all callers share.
 */
package com.syvitia.crm.common.utils;

import android.content.Context;

import java.util.Currency;
import java.util.Locale;

/**
 * Currency symbols in the locale the game hands to the support screens.
 */
public class CurrencyFormatter {
    /**
     * The field is static, so setLocale changes the result of every later call in the process.
     */
    private static Locale locale = Locale.getDefault();

    public static void setLocale(Context context, Locale newLocale) {
        locale = newLocale;
    }

    /** The symbol of an ISO 4217 code, e.g. "$" for "USD"; an unknown code is shown as it is. */
    public static String symbolOf(String currencyCode) {
        try {
            return Currency.getInstance(currencyCode).getSymbol(locale);
        } catch (RuntimeException e) {
            // Currency.getInstance throws a RuntimeException for an unknown code and for null;
            // null then becomes "".
            return currencyCode == null ? "" : currencyCode;
        }
    }
}
