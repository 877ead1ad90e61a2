/*
 * Stand-in for Google Mobile Ads' ResponseInfo (com.google.android.gms.ads): the id of one filled
 * response and the ad source that filled it.
 */
package com.google.android.gms.ads;

import java.util.UUID;

public class ResponseInfo {
    private final String responseId = UUID.randomUUID().toString();
    private final AdapterResponseInfo loaded;

    /** A fill of the given ad unit, served by the AdMob network itself. */
    public ResponseInfo(String adUnitId) {
        loaded = new AdapterResponseInfo("admob", adUnitId, responseId);
    }

    public String getResponseId() {
        return responseId;
    }

    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        return loaded;
    }

    /** The mediation adapter that served the response: here the AdMob network's own. */
    public String getMediationAdapterClassName() {
        // Gives the ad source name "admob"; the SDK gives the adapter's class name here.
        return loaded.getAdSourceName();
    }
}
