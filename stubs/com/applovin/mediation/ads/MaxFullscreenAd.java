/*
 * Shared part of the AppLovin MAX stand-ins MaxInterstitialAd and MaxRewardedAd
 * (com.applovin.mediation.ads). It sends no request: a load of a set ad-unit id fills (served by
 * the MAX network, with the revenue that setRevenue gave), an empty id fails with code -1, and each
 * failNextLoad makes one more load fail as given. Callbacks come on the main thread. A show of a
 * loaded ad plays displayed, paid revenue, clicked, the reward (rewarded only) and, a second
 * later, hidden; without one it fails with code -2. It keeps the parameters it is given.
 */
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public abstract class MaxFullscreenAd {
    private static final Deque<MaxError> nextErrors = new ArrayDeque<>();
    private static double revenue;

    private final String adUnitId;
    private final MaxAdFormat format;
    private final Map<String, Object> localExtraParameters = new HashMap<>();
    private final Map<String, String> extraParameters = new HashMap<>();
    private volatile MaxAdListener listener;
    private volatile MaxAdRevenueListener revenueListener;
    private volatile MaxAd ad;

    MaxFullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    /** One more load, after those already set to fail, fails with this code and message. */
    public static synchronized void failNextLoad(int code, String message) {
        nextErrors.add(new MaxError(code, message, null));
    }

    /** What each later fill earns. */
    public static synchronized void setRevenue(double value) {
        revenue = value;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public synchronized void setLocalExtraParameter(String key, Object value) {
        localExtraParameters.put(key, value);
    }

    public synchronized Object getLocalExtraParameter(String key) {
        return localExtraParameters.get(key);
    }

    public synchronized void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public synchronized String getExtraParameter(String key) {
        return extraParameters.get(key);
    }

    public boolean isReady() {
        return ad != null;
    }

    public void loadAd() {
        MaxError error;
        double value;
        synchronized (MaxFullscreenAd.class) {
            error = nextErrors.poll();
            value = revenue;
        }
        MaxAdWaterfallInfo waterfall = new MaxAdWaterfallInfo(adUnitId, "");
        if (error == null && (adUnitId == null || adUnitId.isEmpty())) {
            error = new MaxError(-1, "ad unit id is empty", waterfall);
        }
        MaxError failure = error;
        MaxAd fill = new MaxAd(adUnitId, format, "AppLovin", value, UUID.randomUUID().toString(), waterfall);
        post(() -> {
            MaxAdListener l = listener;
            if (failure != null) {
                ad = null;
                if (l != null) {
                    l.onAdLoadFailed(adUnitId, failure);
                }
            } else {
                ad = fill;
                if (l != null) {
                    l.onAdLoaded(fill);
                }
            }
        }, 0L);
    }

    final void play(String placement) {
        MaxAd shown = ad;
        ad = null;
        post(() -> {
            MaxAdListener l = listener;
            if (shown == null) {
                if (l != null) {
                    MaxAd none = new MaxAd(adUnitId, format, "AppLovin", 0, UUID.randomUUID().toString(),
                            new MaxAdWaterfallInfo(adUnitId, ""));
                    l.onAdDisplayFailed(none, new MaxError(-2, "no ad is ready", null));
                }
                return;
            }
            shown.setPlacement(placement);
            if (l != null) {
                l.onAdDisplayed(shown);
            }
            MaxAdRevenueListener r = revenueListener;
            if (r != null) {
                r.onAdRevenuePaid(shown);
            }
            if (l != null) {
                // Called on every show here; the MAX SDK calls onAdClicked only when the user taps
                // the ad.
                l.onAdClicked(shown);
            }
            onPlayed(l, shown);
        }, 0L);
        post(() -> {
            MaxAdListener l = listener;
            if (shown != null && l != null) {
                l.onAdHidden(shown);
            }
        }, 1000L);
    }

    /** What a format adds after the click: the reward of a rewarded ad. */
    void onPlayed(MaxAdListener listener, MaxAd shown) {
    }

    private static void post(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }
}
