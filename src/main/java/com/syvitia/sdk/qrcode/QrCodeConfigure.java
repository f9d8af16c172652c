/*
 * Public mutable fields that default to zero, except orientation, which starts unspecified so the
 * system picks it.
 */
package com.syvitia.sdk.qrcode;

import android.content.pm.ActivityInfo;

import java.io.Serializable;

/**
 * How QrCodeController.present shows the scanner: the transition animations (both non-zero to
 * apply), a layout replacing the operation panel (0 keeps the default), the screen orientation the
 * scanner runs in, and the viewfinder border's margin and colour.
 */
public class QrCodeConfigure implements Serializable {
    /**
     * Fixed at 1 so a serialized configuration stays readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    public int activityInAnimation;
    public int activityOutAnimation;
    public int layoutId;
    public int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    public int borderMargin;
    public int borderColor;
}
