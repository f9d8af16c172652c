/*
 * Builds storage API URLs for one data-center node: IGGURLHelper.getHttpHead, then a host chosen
 * by the node, then the api path.
 */
package com.syvitia.sdk;

import com.syvitia.sdk.IGGSDKConstant.IGGIDC;

public class IGGStorage {
    private IGGIDC node;

    public IGGStorage(IGGIDC node) {
        this.node = node;
    }

    public String getAPIURL(String api) {
        String urlPrefix = "";
        // node must be non-null, since a switch on a null enum throws NullPointerException.
        switch (node) {
        case SND:
            urlPrefix = IGGURLHelper.getHttpHead() + "snd-storage.sdk.example/";
            break;
        case TW:
            // Only the FP family gets the partner host; a null family counts as IGG through
            // getFamily.
            if (IGGSDK.sharedInstance().getFamily() == IGGSDKConstant.IGGFamily.FP) {
                urlPrefix = IGGURLHelper.getHttpHead() + "tw-storage.partner.example/";
            } else {
                urlPrefix = IGGURLHelper.getHttpHead() + "tw-storage.sdk.example/";
            }
            break;
        case SG:
            urlPrefix = IGGURLHelper.getHttpHead() + "sg-storage.sdk.example/";
            break;
        case EU:
            urlPrefix = IGGURLHelper.getHttpHead() + "eu-storage.sdk.example/";
            break;
        }
        // A node outside the four cases leaves the prefix "", so the bare api string is returned.
        return urlPrefix +  api;
    }

    public IGGIDC getNode() {
        return node;
    }
}
