/*
 * Relays the full-screen lifecycle events that the Google Mobile Ads SDK reports for one loaded
 * interstitial to the owning adapter's listener, which it gets through the adapter's static
 * getters. Dismissal and show failure both clear the adapter's interstitialAd, so isReady is false
 * afterwards and requestAd must run again before the next show. The callback is attached in the
 * adapter's onAdLoaded and detached in its onDestroy.
 */
package com.calratec.sdk.ma2.adapters.admob;

import strings.StringLookup;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import org.json.JSONObject;

/**
 * InterstitialAd 的展示过程回调：
 * 展示 → 曝光 → 点击 → 关闭
 * 接收 Google 展示广告的状态
 */
public final class InterstitialFullScreenCallback extends FullScreenContentCallback {

    /**
     * 所属的广告适配器，事件统一交给它的监听器处理。
     */
    public final MA2AdmobAdapterInterstitial adapter;

    public InterstitialFullScreenCallback(MA2AdmobAdapterInterstitial adapter) {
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
        MA2AdmobAdapterInterstitial.getClickListener(adapter).onAdClicked(adapter);
    }

    /**
     * 广告关闭显示时调用。
     */
    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        // The finished ad is dropped before the listener is told, so a listener that calls isReady
        // or requestAd from onAdClosed already sees no ad held.
        adapter.interstitialAd = null;
        MA2AdmobAdapterInterstitial.getDismissListener(adapter).onAdClosed(adapter);
    }

    /**
     * 当广告无法显示时调用。
     */
    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        adapter.interstitialAd = null;
        JSONObject object = new JSONObject();
        try {
            // JSONObject.put declares JSONException, hence the try; if a put fails, the partly
            // filled object is still serialized and sent to onAdShowFailed.
            object.put(StringLookup.lookup("", ""), adError.getCode());
            object.put(StringLookup.lookup("", ""), adError.getMessage());
        } catch (Exception ignored) {
        }
        MA2AdmobAdapterInterstitial.getShowFailListener(adapter).onAdShowFailed(adapter, object.toString());
    }

    /**
     * 当广告完整显示时调用。
     */
    @Override
    public void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
        MA2AdmobAdapterInterstitial.getShowListener(adapter).onAdDisplayed(adapter);
    }
}
