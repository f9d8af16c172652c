/*
 * Formats the current moment as text, either with a pattern the caller gives or with a fixed
 * date-time pattern in the default locale.
 */
package com.syvitia.crm.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    //按指定格式返回当前时间
    public static String format2(String pattern) {
        Date date = new Date();
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String currentDateTime() {
        return format2("yyyy-MM-dd  HH:mm:ss");
    }


}
