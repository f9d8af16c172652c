/*
 * Builds the base CRM API host from a scheme, an IDC region and a family. A process-wide instance
 * holds these three settings, and only setConfigure changes them by copying from an
 * IGGCRMServerCenterConfigure. getServerCenterURL assembles the host from static tables of region
 * infixes and family domains, then logs and returns it. Callers that need a non-default host must
 * call setConfigure before getServerCenterURL.
 */
package com.syvitia.crm.ext.server_center;

import android.util.Log;

import com.syvitia.sdk.IGGSDKConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * The selector selected according to the needs of the IDC
 * The API address
 */

public class IGGCRMServerCenterSelector {

    private static final String TAG = "ServerCenterSelector";

    private static IGGCRMServerCenterSelector selector;

    /**
     * Family-to-domain table, in which only IGG and FP have entries.
     */
    private static Map<IGGSDKConstant.IGGFamily, String> hostsMap = new HashMap<>();

    /**
     * Region-to-infix table: TW gives "crm" + "-tw." + a domain from hostsMap.
     */
    private static Map<IGGSDKConstant.IGGIDC, String> idcsMap = new HashMap<>();

    private boolean isEnableSecurity = false;

    private IGGSDKConstant.IGGIDC idc = IGGSDKConstant.IGGIDC.SND;

    private IGGSDKConstant.IGGFamily family = IGGSDKConstant.IGGFamily.IGG;

    static {
        hostsMap.put(IGGSDKConstant.IGGFamily.IGG, "service.example");
        hostsMap.put(IGGSDKConstant.IGGFamily.FP, "partner.example");
        idcsMap.put(IGGSDKConstant.IGGIDC.TW, "-tw.");
        idcsMap.put(IGGSDKConstant.IGGIDC.SG, "-sg.");
        idcsMap.put(IGGSDKConstant.IGGIDC.EU, "-eu.");
    }

    private IGGCRMServerCenterSelector() {
    }

    private String httpSchemas() {
        return isEnableSecurity ? "https://" : "http://";
    }

    private void setEnableSecurity(boolean enableSecurity) {
        isEnableSecurity = enableSecurity;
    }

    private void setFamily(IGGSDKConstant.IGGFamily family) {
        this.family = family;
    }

    private void setIdc(IGGSDKConstant.IGGIDC idc) {
        this.idc = idc;
    }

    public synchronized static IGGCRMServerCenterSelector sharedInstance() {
        if (selector == null) {
            selector = new IGGCRMServerCenterSelector();
        }
        return selector;
    }

    public String getServerCenterURL() {

        String host = httpSchemas() + "crm.service.example";

        // A null idc keeps the default host built above, and so does any region that has no case
        // in the switch.
        if (this.idc != null) {

            switch (this.idc) {
                case TW:
                    // Only TW looks at the family: FP uses the partner domain, and any other
                    // value, null included, uses the IGG domain. SG and EU always use the IGG
                    // domain.
                    if (this.family == IGGSDKConstant.IGGFamily.FP) {
                        host = httpSchemas() + "crm" + idcsMap.get(IGGSDKConstant.IGGIDC.TW) + hostsMap.get(IGGSDKConstant.IGGFamily.FP);
                    } else {
                        host = httpSchemas() + "crm" + idcsMap.get(IGGSDKConstant.IGGIDC.TW) + hostsMap.get(IGGSDKConstant.IGGFamily.IGG);
                    }
                    break;
                case SG:
                    host =  httpSchemas() + "crm" + idcsMap.get(IGGSDKConstant.IGGIDC.SG) + hostsMap.get(IGGSDKConstant.IGGFamily.IGG);
                    break;
                case EU:
                    host =  httpSchemas() + "crm" + idcsMap.get(IGGSDKConstant.IGGIDC.EU) + hostsMap.get(IGGSDKConstant.IGGFamily.IGG);
                    break;
                case SND:
                    host =  httpSchemas() + "crm-snd.service.example";
                    break;
            }

        }
        Log.i(TAG, "CRM-Api-Host:" + host);
        return host;
    }

    public void setConfigure(IGGCRMServerCenterConfigure configure) {

        // A null configure is ignored, and the previous settings stay in place.
        if (configure != null) {
            setEnableSecurity(configure.isEnableSecurity());

            setIdc(configure.getIdc());

            setFamily(configure.getFamily());
        }
    }
}
