/*
 * Formats the current moment in the device locale, either with a caller-given SimpleDateFormat
 * pattern or with a default year-to-second pattern that has two spaces between date and time.
 */
package com.syvitia.crm.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class IGGTimeUtils {

    public static String getDefaultFormatCurrentTime() {
        String mTime = "yyyy-MM-dd  HH:mm:ss";
        return getFormatCurrentTime(mTime);
    }

    public static String getFormatCurrentTime(String mTime) {
        Date mDate = new Date();
        SimpleDateFormat mSim = new SimpleDateFormat(mTime, Locale.getDefault());
        String mCurTime = mSim.format(mDate);
        return mCurTime;
    }
}
