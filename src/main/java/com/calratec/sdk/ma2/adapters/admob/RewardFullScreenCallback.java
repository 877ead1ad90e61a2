/*
 * Relays the full-screen lifecycle events of one loaded rewarded ad to the owning
 * MA2AdmobAdapterRewardVideo's listener. Dismissal and show failure both clear the adapter's
 * rewardedAd, so the adapter must load again before showing another ad. Reward delivery itself is
 * not handled here; the adapter's show method registers that separately.
 */
package com.calratec.sdk.ma2.adapters.admob;

import strings.StringLookup;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import org.json.JSONObject;

/**
 * RewardedAd 的展示过程回调：
 * 展示 → 曝光 → 点击 → 关闭
 * 接收 Google 展示广告的状态
 */
public final class RewardFullScreenCallback extends FullScreenContentCallback {

    /**
     * 所属的广告适配器，事件统一交给它的监听器处理。
     */
    public final MA2AdmobAdapterRewardVideo adapter;

    public RewardFullScreenCallback(MA2AdmobAdapterRewardVideo adapter) {
        this.adapter = adapter;
    }

    /**
     * 广告事件——一次展现被记录。
     */
    @Override
    public void onAdImpression() {
        // Impressions are not forwarded to the listener; only the superclass hook runs.
        super.onAdImpression();
    }

    /**
     * 广告事件——点击被记录
     */
    @Override
    public void onAdClicked() {
        super.onAdClicked();
        MA2AdmobAdapterRewardVideo.getClickListener(adapter).onAdClicked(adapter);
    }

    /**
     * 广告事件——关闭显示
     */
    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        // The ad is released before onAdClosed, so a listener that reloads from that callback sees
        // no stale ad.
        adapter.rewardedAd = null;
        MA2AdmobAdapterRewardVideo.getDismissListener(adapter).onAdClosed(adapter);
    }

    /**
     * 广告事件——当广告无法显示
     */
    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        // A failed show also releases the ad, because the same rewarded ad object is not shown
        // again.
        adapter.rewardedAd = null;
        JSONObject object = new JSONObject();
        try {
            // The try exists because JSONObject.put declares JSONException; on failure the partly
            // filled object is still sent.
            object.put(StringLookup.lookup("", ""), adError.getCode());
            object.put(StringLookup.lookup("", ""), adError.getMessage());
        } catch (Exception ignored) {
        }
        MA2AdmobAdapterRewardVideo.getShowFailListener(adapter).onAdShowFailed(adapter, object.toString());
    }

    /**
     * 广告事件——当广告完整显示
     */
    @Override
    public void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
        MA2AdmobAdapterRewardVideo.getShowListener(adapter).onAdDisplayed(adapter);
    }
}
