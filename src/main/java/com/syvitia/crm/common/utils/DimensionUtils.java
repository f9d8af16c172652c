package com.syvitia.crm.common.utils;

import android.content.res.Resources;

/**
 * Converts density-independent pixels to pixels of the device's screen.
 */
public class DimensionUtils {

    public static int dpToPx(int dp) {
        // Uses the system's density: at 2.75, 16 dp gives 44 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
