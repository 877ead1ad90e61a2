/*
 * Stand-in for com.duapps.ad.banner.BannerListener (DAP ad SDK): a banner's outcome.
 */
package com.duapps.ad.banner;

public interface BannerListener {
    void onAdLoaded();

    void onError(String message);
}
