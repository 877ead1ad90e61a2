/*
 * Wraps a Google AdMob interstitial behind MA2BaseAdapter: init reports success at once, requestAd
 * loads an ad for the configured unit id, and show presents it on the activity from activityRef. A
 * successful load stores the ad, stamps loadTime and attaches InterstitialFullScreenCallback and
 * InterstitialPaidListener, which reach the listener and the revenue field through the static
 * helpers. The interstitialAd field is the shared state: a successful load sets it, while a new
 * request, a failed load, dismissal, show failure and onDestroy clear it. isReady combines that
 * field with the base class's expiry check.
 */
package com.calratec.sdk.ma2.adapters.admob;

import strings.StringLookup;

import android.app.Activity;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calratec.sdk.ma2.adapters.MA2BaseAdapter;
import com.calratec.sdk.ma2.adapters.MA2BaseAdapter.ResultCallback;
import com.calratec.sdk.utils.LogUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import ads.AdapterListener;

import org.json.JSONObject;

/**
 * Google AdMob 插屏广告（InterstitialAd）适配器
 *
 */
public final class MA2AdmobAdapterInterstitial extends MA2BaseAdapter {

    // ==================== 核心广告对象 ==================== //
    /**
     * Google 插屏广告实例
     */
    @Nullable
    public InterstitialAd interstitialAd = null;

    public MA2AdmobAdapterInterstitial(@NonNull Activity activity, @NonNull MA2AdapterInfo bean, @NonNull AdapterListener listener) {
        super(activity, bean, listener);
    }

    // 供同包的回调类访问监听器与收益字段
    public static AdapterListener getShowFailListener(MA2AdmobAdapterInterstitial adapter) {
        // All five getters return the same listener instance; the separate names only mark which
        // event the calling callback is about to forward.
        return adapter.listener;
    }

    public static AdapterListener getPaidListener(MA2AdmobAdapterInterstitial adapter) {
        return adapter.listener;
    }

    public static AdapterListener getClickListener(MA2AdmobAdapterInterstitial adapter) {
        return adapter.listener;
    }

    public static AdapterListener getDismissListener(MA2AdmobAdapterInterstitial adapter) {
        return adapter.listener;
    }

    public static AdapterListener getShowListener(MA2AdmobAdapterInterstitial adapter) {
        return adapter.listener;
    }

    public static void setRevenue(MA2AdmobAdapterInterstitial adapter, int revenue) {
        // Holds the latest paid value in micros; onAdLoaded resets it to -1 for each new ad, so it
        // stays -1 until the current ad's first paid event.
        adapter.isNativeRevenueOpen = revenue;
    }

    /**
     * 获取广告 ID
     */
    @Override
    @Nullable
    public String getCreativeID() {
        // The response id is read only while an ad is held; before the first load completes, or
        // after dismissal or a failed show, the result is null.
        if (interstitialAd != null) {
            return interstitialAd.getResponseInfo().getResponseId();
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both SDK callbacks are detached so the ad object no longer holds them, then loadTime
        // returns to 0, matching the state the load paths use when no ad is held.
        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(null);
            interstitialAd.setOnPaidEventListener(null);
            interstitialAd = null;
            loadTime = 0;
        }
    }

    /**
     * @return 广告是否已经准备好
     */
    @Override
    public boolean isReady() {
        // isExpired comes from the base class and is consulted only when an ad object is present.
        return interstitialAd != null && !isExpired();
    }

    /**
     * 展示插屏广告
     */
    @Override
    public void show() {
        // A missing ad or an activity reference that yields null is reported through
        // onAdShowFailed without calling the SDK.
        if (interstitialAd == null || activityRef.get() == null) {
            listener.onAdShowFailed(this, StringLookup.lookup("", ""));
            return;
        }
        // Success is not reported here; the listener hears onAdDisplayed later, from
        // InterstitialFullScreenCallback.
        interstitialAd.show(activityRef.get());
    }

    /**
     * 该平台支持收益回调。
     *
     * @return boolean - 是否支持广告收益回调
     */
    @Override
    public boolean hasRevenueCallback() {
        return true;
    }

    @Override
    public boolean isNeedMainThreadInit() {
        return true;
    }

    @Override
    public boolean isNeedMainThreadLoad() {
        return true;
    }

    /**
     * 平台初始化，直接回报成功。
     */
    @Override
    public final void init(@NonNull ResultCallback callback) {
        // No SDK setup happens in this adapter, so the callback always receives true.
        callback.onResult(true);
    }

    /**
     * 加载插屏广告
     */
    @Override
    public final void requestAd() {
        // A null or empty unit id fails immediately with code -9999 without contacting the SDK,
        // and any previously loaded ad is left in place.
        if (adapterInfo.id == null || adapterInfo.id.isEmpty()) {
            JSONObject error = new JSONObject();
            try {
                error.put(StringLookup.lookup("", ""), -9999);
                error.put(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
            } catch (Exception ignored) {
            }
            listener.onAdLoadFailed(this, error.toString());
            return;
        }
        try {
            String adUnitID = adapterInfo.id;
            // In test mode the configured id is replaced by a fixed unit id from StringLookup.
            if (isOpenTestMode) {
                adUnitID = StringLookup.lookup("", "");
            }
            AdRequest adRequest = new AdRequest.Builder().build();
            // The previous ad and its timestamp are cleared before loading, so isReady stays false
            // while the request is pending.
            interstitialAd = null;
            loadTime = 0;
            // The load is asynchronous: the outcome arrives later through one of the two overrides
            // below, while exceptions thrown during the call itself go to the catch block.
            InterstitialAd.load(activityRef.get(), adUnitID, adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            interstitialAd = null;
                            loadTime = 0;
                            JSONObject error = new JSONObject();
                            try {
                                error.put(StringLookup.lookup("", ""), loadAdError.getCode());
                                error.put(StringLookup.lookup("", ""), loadAdError.getMessage());
                            } catch (Exception ignored) {
                            }
                            listener.onAdLoadFailed(MA2AdmobAdapterInterstitial.this, error.toString());
                        }

                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd ad) {
                            super.onAdLoaded(ad);
                            // The revenue field is reset before the new ad can fire any paid
                            // event.
                            isNativeRevenueOpen = -1;
                            interstitialAd = ad;
                            // elapsedRealtime is monotonic and keeps counting during deep sleep,
                            // so wall-clock changes do not affect the ad's measured age.
                            loadTime = SystemClock.elapsedRealtime();
                            // Callbacks are attached before onAdLoaded is reported, so a listener
                            // that shows the ad right away already has its events routed.
                            interstitialAd.setFullScreenContentCallback(new InterstitialFullScreenCallback(MA2AdmobAdapterInterstitial.this));
                            interstitialAd.setOnPaidEventListener(new InterstitialPaidListener(MA2AdmobAdapterInterstitial.this));
                            listener.onAdLoaded(MA2AdmobAdapterInterstitial.this);
                        }
                    });
        } catch (Exception e) {
            // Any exception raised while building the request or starting the load is logged and
            // then reported with the same -9999 code used for a missing id, with the exception
            // message appended to the text.
            LogUtil.logErrorFormat(StringLookup.lookup("", ""), e.getMessage());
            e.printStackTrace();
            JSONObject error = new JSONObject();
            try {
                error.put(StringLookup.lookup("", ""), -9999);
                error.put(StringLookup.lookup("", ""), StringLookup.lookup("", "") + e.getMessage());
            } catch (Exception ignored) {
            }
            listener.onAdLoadFailed(this, error.toString());
        }
    }
}
