/*
 * Wraps a Google AdMob rewarded ad behind MA2BaseAdapter with the same lifecycle as the
 * interstitial adapter: requestAd loads an ad into rewardedAd, stamps loadTime and attaches
 * RewardFullScreenCallback and RewardPaidListener, and show presents the ad on the activity from
 * activityRef. Unlike the interstitial path, show also registers a reward listener that reports
 * onAdRewarded when the SDK says the user earned the reward. rewardedAd is set by a successful
 * load; a new request, a failed load, dismissal, show failure and onDestroy clear it, and isReady
 * depends on it together with the base class's expiry check.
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
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import ads.AdapterListener;

import org.json.JSONObject;

/**
 * Google AdMob 激励视频广告（RewardAd）适配器
 *
 */
public final class MA2AdmobAdapterRewardVideo extends MA2BaseAdapter {

    public static final int DEFAULT_VALUE = 0;

    // ==================== 核心广告对象 ==================== //
    /**
     * Google 激励视频广告实例
     */
    @Nullable
    public RewardedAd rewardedAd = null;

    public MA2AdmobAdapterRewardVideo(@NonNull Activity activity, @NonNull MA2AdapterInfo bean, @NonNull AdapterListener listener) {
        super(activity, bean, listener);
    }

    // 供同包的回调类访问监听器与收益字段
    public static AdapterListener getShowFailListener(MA2AdmobAdapterRewardVideo adapter) {
        // Each of these getters hands back the one listener field, so every callback event reaches
        // the same AdapterListener.
        return adapter.listener;
    }

    public static AdapterListener getPaidListener(MA2AdmobAdapterRewardVideo adapter) {
        return adapter.listener;
    }

    public static AdapterListener getClickListener(MA2AdmobAdapterRewardVideo adapter) {
        return adapter.listener;
    }

    public static AdapterListener getDismissListener(MA2AdmobAdapterRewardVideo adapter) {
        return adapter.listener;
    }

    public static AdapterListener getShowListener(MA2AdmobAdapterRewardVideo adapter) {
        return adapter.listener;
    }

    public static void setRevenue(MA2AdmobAdapterRewardVideo adapter, int revenue) {
        // Stores paid micros in isNativeRevenueOpen; a fresh load sets it back to -1 before any
        // paid event can arrive.
        adapter.isNativeRevenueOpen = revenue;
    }

    /**
     * 获取广告 ID
     */
    @Override
    @Nullable
    public String getCreativeID() {
        // Null is returned whenever no rewarded ad is held, for example while a request is pending
        // or after the ad was dismissed.
        if (rewardedAd != null) {
            return rewardedAd.getResponseInfo().getResponseId();
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the full-screen and paid callbacks stops the ad object from holding them, and
        // zeroing loadTime leaves the adapter in its no-ad state.
        if (rewardedAd != null) {
            rewardedAd.setFullScreenContentCallback(null);
            rewardedAd.setOnPaidEventListener(null);
            rewardedAd = null;
            loadTime = 0;
        }
    }

    /**
     * @return 广告是否已经准备好
     */
    @Override
    public boolean isReady() {
        // An ad object alone is not enough; the base class's isExpired must also report false.
        return rewardedAd != null && !isExpired();
    }

    /**
     * 展示激励视频广告
     */
    @Override
    public void show() {
        // With no ad, or no activity from activityRef, the else branch reports a show failure and
        // the SDK is never called.
        if (rewardedAd != null && activityRef.get() != null) {
            rewardedAd.show(activityRef.get(),
                    new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem item) {
                            // The RewardItem's type and amount are not passed on; the listener
                            // only learns that a reward was earned.
                            listener.onAdRewarded();
                        }
                    });
        } else {
            listener.onAdShowFailed(this, StringLookup.lookup("", ""));
        }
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
        // The callback always receives true because no SDK initialization step runs here.
        callback.onResult(true);
    }

    /**
     * 加载激励视频广告
     */
    @Override
    public final void requestAd() {
        // A null or empty unit id is reported as a load failure with code -9999, and no request
        // reaches the SDK.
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
            // Test mode swaps the configured id for a fixed unit id taken from StringLookup.
            if (isOpenTestMode) {
                adUnitID = StringLookup.lookup("", "");
            }
            AdRequest adRequest = new AdRequest.Builder().build();
            // Clearing the old ad first keeps isReady false until the new load reports back.
            rewardedAd = null;
            loadTime = 0;
            // RewardedAd.load returns at once; the result comes later through onAdFailedToLoad or
            // onAdLoaded.
            RewardedAd.load(activityRef.get(), adUnitID, adRequest,
                    new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            // After a failed load the adapter holds no ad and loadTime is 0, so
                            // isReady is false until a later request succeeds.
                            rewardedAd = null;
                            loadTime = 0;
                            JSONObject error = new JSONObject();
                            try {
                                error.put(StringLookup.lookup("", ""), loadAdError.getCode());
                                error.put(StringLookup.lookup("", ""), loadAdError.getMessage());
                            } catch (Exception ignored) {
                            }
                            listener.onAdLoadFailed(MA2AdmobAdapterRewardVideo.this, error.toString());
                        }

                        @Override
                        public void onAdLoaded(@NonNull RewardedAd ad) {
                            super.onAdLoaded(ad);
                            // Revenue is reset to -1 so a value from the previous ad is not
                            // attributed to this one.
                            isNativeRevenueOpen = -1;
                            rewardedAd = ad;
                            // The load time is taken from the monotonic elapsedRealtime clock.
                            loadTime = SystemClock.elapsedRealtime();
                            // Both callbacks are attached before onAdLoaded is reported, so an
                            // immediate show already routes its events.
                            rewardedAd.setFullScreenContentCallback(new RewardFullScreenCallback(MA2AdmobAdapterRewardVideo.this));
                            rewardedAd.setOnPaidEventListener(new RewardPaidListener(MA2AdmobAdapterRewardVideo.this));
                            listener.onAdLoaded(MA2AdmobAdapterRewardVideo.this);
                        }
                    });
        } catch (Exception e) {
            // A synchronous failure is logged and reported as a load failure with code -9999, and
            // the exception message is appended to the error text.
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
