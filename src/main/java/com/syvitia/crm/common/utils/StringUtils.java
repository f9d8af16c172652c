package com.syvitia.crm.common.utils;

import java.util.regex.Pattern;

/**
 * Checks on the text players type.
 */
public class StringUtils {
    private static final Pattern EMAIL = Pattern.compile("[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}");

    /** True for null and for text of blanks only. */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean isEmail(String text) {
        // Blanks around the text are trimmed before matching.
        return text != null && EMAIL.matcher(text.trim()).matches();
    }
}
