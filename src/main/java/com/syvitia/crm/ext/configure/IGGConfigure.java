/*
 * Process-wide singleton of tuning values: an inSampleSize (default 2), a quality (default 90), a
 * selected position (default 1) and a boolean flag. The getters return the current values, and the
 * setters overwrite them without any range check.
 */
package com.syvitia.crm.ext.configure;

public class IGGConfigure {

    public static final int DEFAULT_INSAMPLESIZE = 2;

    public static final int DEFAULT_QUALITY = 90;

    private static final int DEFAULT_SUB_SELECT_POS = 1;

    private int inSampleSize = DEFAULT_INSAMPLESIZE;

    private int quality = DEFAULT_QUALITY;

    private int subSelcetPos = DEFAULT_SUB_SELECT_POS;

    private boolean isUseGeTui = false;

    private static IGGConfigure instance = null;

    private IGGConfigure() {}

    public static IGGConfigure sharedInstance() {
        // The outer null test skips the lock once the instance exists. The inner test stops two
        // threads that both passed the outer test from each creating an instance.
        if (instance == null) {
            synchronized (IGGConfigure.class) {
                if (instance == null) {
                    instance = new IGGConfigure();
                }
            }
        }
        return instance;
    }

    public int getInSampleSize() {
        return inSampleSize;
    }

    public int getQuality() {
        return quality;
    }

    public int getSubSelcetPos() {
        return subSelcetPos;
    }

    public boolean isUseGeTui() {
        return isUseGeTui;
    }

    public void setInSampleSize(int inSampleSize) {
        this.inSampleSize = inSampleSize;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setSubSelcetPos(int subSelcetPos) {
        this.subSelcetPos = subSelcetPos;
    }

    public void setUseGeTui(boolean useGeTui) {
        isUseGeTui = useGeTui;
    }
}
