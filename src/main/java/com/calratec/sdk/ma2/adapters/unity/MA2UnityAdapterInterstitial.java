/*
 * Wraps the Unity Ads SDK as an interstitial adapter behind the MA2BaseAdapter contract, turning
 * SDK callbacks into AdapterListener events. init reads a game ID from the adapter's info map and
 * starts the SDK through InitListener; requestAd then loads the placement named by adapterInfo.id,
 * and show plays it. The placementId field and the inherited loadTime are the shared state: a
 * successful load sets both, and a load failure, a show failure or a finished show clears them.
 * isReady can therefore be true only between a successful load and the next show or expiry, so
 * calls must go init, requestAd, then show.
 */
package com.calratec.sdk.ma2.adapters.unity;

import strings.StringLookup;

import android.app.Activity;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.AdapterListener;

import com.calratec.sdk.ma2.adapters.MA2BaseAdapter;
import com.calratec.sdk.ma2.adapters.MA2BaseAdapter.ResultCallback;
import com.calratec.sdk.utils.LogUtil;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;

import listeners.InitListener;

import org.json.JSONObject;

public final class MA2UnityAdapterInterstitial extends MA2BaseAdapter {

    /**
     * Null until the SDK confirms a load; afterwards it holds the placement ID the SDK reported,
     * which show hands back to the SDK.
     */
    @Nullable
    public String placementId = null;

    public MA2UnityAdapterInterstitial(@NonNull Activity activity, @NonNull MA2BaseAdapter.MA2AdapterInfo info, @NonNull AdapterListener listener) {
        super(activity, info, listener);
    }

    @Override
    public int initTestRetryCount() {
        return 10;
    }

    @Override
    public void initTimeOut() {
        initTimeOut(2);
    }

    @Override
    public boolean isReady() {
        // Both checks are needed: a non-null placement proves a load finished, and the base
        // class's isExpired rejects an ad that is no longer valid.
        return placementId != null && !super.isExpired();
    }

    @Override
    public void show() {
        // Without a loaded ad, show reports a show failure at once and never calls the SDK.
        if (placementId == null) {
            String message = StringLookup.lookup("", "");
            listener.onAdShowFailed(this, message);
            return;
        }
        UnityAds.show(super.activityRef.get(), placementId, new IUnityAdsShowListener() {
            @Override
            public void onUnityAdsShowStart(String placementId) {
                // The SDK gives a single start callback, so the started and displayed events are
                // both fired from it.
                listener.onAdShowStarted(MA2UnityAdapterInterstitial.this);
                listener.onAdDisplayed(MA2UnityAdapterInterstitial.this);
            }

            @Override
            public void onUnityAdsShowClick(String placementId) {
                listener.onAdClicked(MA2UnityAdapterInterstitial.this);
            }

            @Override
            public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                // Clearing placementId and loadTime makes isReady false, so a failed ad must be
                // requested again before another show.
                MA2UnityAdapterInterstitial.this.placementId = null;
                MA2UnityAdapterInterstitial.this.loadTime = 0;
                JSONObject object = new JSONObject();
                try {
                    // The error is sent as its enum ordinal inside a JSON string, and the message
                    // entry is added only when the SDK supplies one. A failing put is swallowed,
                    // so the listener still gets whatever JSON was built, at worst "{}".
                    object.put(StringLookup.lookup("", ""), error.ordinal());
                    if (message != null) {
                        object.put(StringLookup.lookup("", ""), message);
                    }
                } catch (Exception ignored) {}
                listener.onAdShowFailed(MA2UnityAdapterInterstitial.this, object.toString());
            }

            @Override
            public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                // A shown ad is single-use: clearing the state here forces a fresh requestAd
                // before the next show.
                MA2UnityAdapterInterstitial.this.placementId = null;
                MA2UnityAdapterInterstitial.this.loadTime = 0;
                listener.onAdClosed(MA2UnityAdapterInterstitial.this);
            }
        });
    }

    @Override
    public boolean isNeedMainThreadInit() {
        return false;
    }

    @Override
    public final void init(@NonNull final ResultCallback callback) {
        // Returns false at once when there is no info map or no non-empty game ID. Otherwise the
        // result arrives later through InitListener, which receives this adapter and the callback.
        HashMap<String, String> infoMap = adapterInfo.info;
        if (infoMap == null) {
            callback.onResult(false);
            return;
        }
        try {
            final String gameId = infoMap.get(StringLookup.lookup("", ""));
            if (gameId == null || gameId.isEmpty()) {
                callback.onResult(false);
                return;
            }
            UnityAds.initialize(super.activityRef.get(), gameId, new InitListener(this, callback));
        } catch (Exception e) {
            LogUtil.logErrorFormat(StringLookup.lookup("", ""), e.getMessage());
            callback.onResult(false);
        }
    }

    @Nullable
    @Override
    public String getCreativeID() {
        return null;
    }

    @Override
    public boolean isNeedMainThreadLoad() {
        return false;
    }

    @Override
    public final void requestAd() {
        // adapterInfo.id is used both for this emptiness check and as the placement passed to
        // UnityAds.load, despite the local name.
        String gameId = adapterInfo.id;
        if (gameId == null || gameId.isEmpty()) {
            // No placement configured: report it as a load failure
            JSONObject extraInfoJsonObj = new JSONObject();
            try {
                // The payload carries the fixed code -9999 and a looked-up message, in the same
                // JSON shape used for SDK load failures.
                extraInfoJsonObj.put(StringLookup.lookup("", ""), -9999);
                extraInfoJsonObj.put(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
            } catch (Exception ignored) {}
            super.listener.onAdLoadFailed(this, extraInfoJsonObj.toString());
            return;
        }
        // The state is reset before loading so that isReady reads false while the request is in
        // flight and stays false if it fails.
        placementId = null;
        loadTime = 0L;
        UnityAds.load(adapterInfo.id, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                // loadTime is stamped with elapsedRealtime, a monotonic clock that keeps counting
                // through device sleep, so the load moment is not affected by wall-clock changes.
                MA2UnityAdapterInterstitial.this.placementId = placementId;
                MA2UnityAdapterInterstitial.this.loadTime = SystemClock.elapsedRealtime();
                listener.onAdLoaded(MA2UnityAdapterInterstitial.this);
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                MA2UnityAdapterInterstitial.this.placementId = null;
                MA2UnityAdapterInterstitial.this.loadTime = 0;
                JSONObject object = new JSONObject();
                try {
                    object.put(StringLookup.lookup("", ""), error.ordinal());
                    if (message != null) {
                        object.put(StringLookup.lookup("", ""), message);
                    }
                } catch (Exception ignored) {}
                listener.onAdLoadFailed(MA2UnityAdapterInterstitial.this, object.toString());
            }
        });
    }
}
