/*
 * Stand-in for Google Mobile Ads' AdapterResponseInfo (com.google.android.gms.ads): the ad source
 * that served a response.
 */
package com.google.android.gms.ads;

/**
 * In this stub, only the ad source getters exist; the Google Mobile Ads class also reports the
 * adapter class name, latency and error.
 */
public class AdapterResponseInfo {
    private final String adSourceName;
    private final String adSourceId;
    private final String adSourceInstanceId;

    public AdapterResponseInfo(String adSourceName, String adSourceId, String adSourceInstanceId) {
        this.adSourceName = adSourceName;
        this.adSourceId = adSourceId;
        this.adSourceInstanceId = adSourceInstanceId;
    }

    public String getAdSourceName() {
        return adSourceName;
    }

    public String getAdSourceId() {
        return adSourceId;
    }

    public String getAdSourceInstanceId() {
        return adSourceInstanceId;
    }
}
