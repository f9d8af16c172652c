/*
 * Turns a value that may be a Number or text into an int, with 0 for anything else.
 */
package com.syvitia.android.util;

/** Numbers from values that may come as text: anything that is no number gives 0. */
public class TypeUtil {

    public static int parseInt(Object value) {
        if (value instanceof Number) {
            // Numbers are truncated, so 3.9 gives 3.
            return ((Number) value).intValue();
        }
        try {
            // Text is trimmed first: " 42 " gives 42, while "4.2" gives 0 and null gives 0.
            return value == null ? 0 : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
