/*
 * Stand-in for com.duapps.ad.banner.BannerAdView (DAP ad SDK): a banner view for a placement id.
 * load() fills it when the placement id is set (above 0) and fails with "no ad" when it is not; a
 * test makes the next load fail with a message of its own (failNext).
 */
package com.duapps.ad.banner;

import android.content.Context;
import android.widget.FrameLayout;

public class BannerAdView extends FrameLayout {
    private static String failure;

    private final int placementId;
    private final BannerListener listener;
    private boolean destroyed;

    public BannerAdView(Context context, int placementId, int style, BannerListener listener) {
        super(context);
        this.placementId = placementId;
        this.listener = listener;
    }

    public static synchronized void failNext(String message) {
        failure = message;
    }

    public void load() {
        String message;
        synchronized (BannerAdView.class) {
            message = failure;
            failure = null;
        }
        if (message != null) {
            listener.onError(message);
        } else if (placementId <= 0) {
            listener.onError("no ad");
        } else {
            listener.onAdLoaded();
        }
    }

    public int getPlacementId() {
        return placementId;
    }

    public void onDestory() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
