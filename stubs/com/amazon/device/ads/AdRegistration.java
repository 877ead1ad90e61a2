/*
 * Stand-in for Amazon Publisher Services' AdRegistration (com.amazon.device.ads): keeps the app key
 * and the settings it is given; bid requests need the app key first.
 */
package com.amazon.device.ads;

import android.content.Context;

public final class AdRegistration {
    private static AdRegistration instance;

    private final String appKey;
    private boolean logging;
    private boolean testing;
    private boolean geoLocation;
    private String[] mraidVersions;
    private MRAIDPolicy mraidPolicy;
    private DTBAdNetworkInfo adNetworkInfo;

    private AdRegistration(String appKey) {
        this.appKey = appKey;
    }

    public static synchronized AdRegistration getInstance(String appKey, Context context) {
        if (instance == null || !instance.appKey.equals(appKey)) {
            instance = new AdRegistration(appKey);
        }
        return instance;
    }

    static synchronized boolean isInitialized() {
        return instance != null;
    }

    public static synchronized void enableLogging(boolean enable) {
        instance.logging = enable;
    }

    public static synchronized void enableTesting(boolean enable) {
        instance.testing = enable;
    }

    public static synchronized void useGeoLocation(boolean use) {
        instance.geoLocation = use;
    }

    public static synchronized void setMRAIDSupportedVersions(String[] versions) {
        instance.mraidVersions = versions;
    }

    public static synchronized void setMRAIDPolicy(MRAIDPolicy policy) {
        instance.mraidPolicy = policy;
    }

    public static synchronized void setAdNetworkInfo(DTBAdNetworkInfo info) {
        instance.adNetworkInfo = info;
    }
}
