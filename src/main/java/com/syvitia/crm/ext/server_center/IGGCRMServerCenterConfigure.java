/*
 * Mutable holder for the options that IGGCRMServerCenterSelector copies in setConfigure. These are
 * whether to use HTTPS, the IDC region (default SND) and the family (default IGG).
 */
package com.syvitia.crm.ext.server_center;

import com.syvitia.sdk.IGGSDKConstant;

public class IGGCRMServerCenterConfigure {

    private boolean isEnableSecurity = false;

    private IGGSDKConstant.IGGIDC idc = IGGSDKConstant.IGGIDC.SND;

    private IGGSDKConstant.IGGFamily family = IGGSDKConstant.IGGFamily.IGG;

    public IGGSDKConstant.IGGFamily getFamily() {
        return family;
    }

    public IGGSDKConstant.IGGIDC getIdc() {
        return idc;
    }

    public boolean isEnableSecurity() {
        return isEnableSecurity;
    }

    public void setEnableSecurity(boolean enableSecurity) {
        isEnableSecurity = enableSecurity;
    }

    public void setFamily(IGGSDKConstant.IGGFamily family) {
        // A null family is accepted. For TW the selector then falls back to the IGG domain.
        this.family = family;
    }

    public void setIdc(IGGSDKConstant.IGGIDC idc) {
        this.idc = idc;
    }
}
