/*
 * Receives paid events for a loaded interstitial, stores the reported value on the adapter through
 * setRevenue, and only then notifies the listener, so onAdRevenuePaid can read the value that was
 * just stored.
 */
package com.calratec.sdk.ma2.adapters.admob;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;

/**
 * InterstitialAd 的收入回调：
 * 接收 Google 广告的收入回调
 */
public final class InterstitialPaidListener implements OnPaidEventListener {
    /**
     * 所属的广告适配器，事件统一交给它的监听器处理。
     */
    public final MA2AdmobAdapterInterstitial adapter;

    public InterstitialPaidListener(MA2AdmobAdapterInterstitial adapter) {
        this.adapter = adapter;
    }

    /**
     * 广告收益处理回调
     *
     * @param adValue 广告值
     */
    @Override
    public void onPaidEvent(@NonNull AdValue adValue) {
        // getValueMicros returns a long in millionths of the currency unit, narrowed to int here;
        // for example 2500 micros means 0.0025 of the unit.
        MA2AdmobAdapterInterstitial.setRevenue(adapter, (int) adValue.getValueMicros());
        MA2AdmobAdapterInterstitial.getPaidListener(adapter).onAdRevenuePaid(adapter);
    }
}
