/*
 * Stand-in for AppLovin MAX's MaxRewardedAd (com.applovin.mediation.ads): one instance per ad
 * unit; the behaviour is MaxFullscreenAd's, and a show that plays to its end rewards the user.
 */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends MaxFullscreenAd {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId, MaxAdFormat.REWARDED);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd instance = instances.get(adUnitId);
        if (instance == null) {
            instance = new MaxRewardedAd(adUnitId);
            instances.put(adUnitId, instance);
        }
        return instance;
    }

    /**
     * customData is ignored here; the MAX SDK passes it on to the server-side reward callback.
     */
    public void showAd(String placement, String customData) {
        play(placement);
    }

    @Override
    void onPlayed(MaxAdListener listener, MaxAd shown) {
        if (listener instanceof MaxRewardedAdListener) {
            MaxRewardedAdListener rewarded = (MaxRewardedAdListener) listener;
            rewarded.onRewardedVideoStarted(shown);
            rewarded.onRewardedVideoCompleted(shown);
            rewarded.onUserRewarded(shown, new MaxReward() {
            });
        }
    }
}
