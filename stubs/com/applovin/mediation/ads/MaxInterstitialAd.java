/*
 * Stand-in for AppLovin MAX's MaxInterstitialAd (com.applovin.mediation.ads); the behaviour is
 * MaxFullscreenAd's.
 */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;

public class MaxInterstitialAd extends MaxFullscreenAd {
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId, MaxAdFormat.INTERSTITIAL);
    }

    public void showAd() {
        play("");
    }
}
