/*
 * Works out a language tag from the default locale.
 */
package com.syvitia.android.util;

import java.util.Locale;

/** The language the community is shown in: the device's, as "en" or "zh-TW" style tags. */
public class LanguageUtil {

    public static String getShowLanguage() {
        Locale locale = Locale.getDefault();
        // Only Chinese keeps its country: zh_TW gives zh-TW, en_US gives en, and zh without a
        // country gives zh.
        if (locale.getCountry().isEmpty() || !"zh".equals(locale.getLanguage())) {
            return locale.getLanguage();
        }
        return locale.getLanguage() + "-" + locale.getCountry();
    }
}
