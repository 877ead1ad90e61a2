/*
 * Adapts a DAP banner ad to MoPub's custom banner event. loadBanner stores the MoPub listener,
 * validates the server extras and loads a BannerAdView for the "pid" placement. The view then
 * calls back into this object, which reports load or failure to the stored listener. onInvalidate
 * detaches and destroys the view.
 */
package com.obnenia.mediation.customevent;

import android.content.Context;
import android.util.Log;

import com.duapps.ad.banner.BannerAdView;
import com.duapps.ad.banner.BannerListener;
import com.mopub.common.util.Views;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

public class DapBannerCustomEvent extends CustomEventBanner implements BannerListener {

    /**
     * Set at the start of loadBanner; the callbacks do nothing while it is null.
     */
    private CustomEventBannerListener listener;
    private BannerAdView adView;

    @Override
    protected void loadBanner(Context context, CustomEventBannerListener customEventBannerListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        Log.d("DapBannerCustomEvent", "  custom event - loadBanner");
        listener = customEventBannerListener;

        if (ServerExtrasValidator.extrasAreValid(serverExtras)) {
            String pid = serverExtras.get("pid");
            // Create a banner ad view for the placement id from the server extras
            adView = new BannerAdView(context, Integer.valueOf(pid), 1, this);
            adView.load();

        } else {
            // Invalid extras fail at once, without creating a view.
            listener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
    }

    @Override
    protected void onInvalidate() {
        Log.d("DapBannerCustomEvent", "onInvalidate()---.mDapBanner : " + adView);
        if (adView != null) {
            Views.removeFromParent(adView);
            adView.onDestory();
            // Clearing the field makes a repeated call skip the teardown.
            adView = null;
        }
    }

    @Override
    public void onAdLoaded() {
        if (listener != null) {
            Log.d("DapBannerCustomEvent", "Dap banner ad loaded successfully. " + "Showing ad... " + adView);
            // Passes the same view that was loaded, so MoPub displays it.
            listener.onBannerLoaded(adView);
        }
    }

    @Override
    public void onError(String s) {
        if (listener != null) {
            Log.d("DapBannerCustomEvent", "Dap banner ad failed to load.");
            // Error text maps to MoPub codes: "no ad" to no fill, "nativead is null" to invalid
            // state, and any other text to unspecified.
            if (s.equals("no ad")) {
                listener.onBannerFailed(MoPubErrorCode.NETWORK_NO_FILL);
            } else if (s.equals("nativead is null")) {
                listener.onBannerFailed(MoPubErrorCode.NETWORK_INVALID_STATE);
            } else {
                listener.onBannerFailed(MoPubErrorCode.UNSPECIFIED);
            }
        }
    }
}
