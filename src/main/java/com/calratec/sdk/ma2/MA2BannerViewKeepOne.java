/*
 * Wraps a BannerAdRotator built with this view: the listener setters write into the rotator's
 * fields, and hasReadyAd walks the rotator's ads in a circle from just after the current index.
 */
package com.calratec.sdk.ma2;

import android.app.Activity;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import o.RevenueListener;

import p.BannerAdRotator;

import t.AdListener;

/**
 * 横幅广告实现
 */
public final class MA2BannerViewKeepOne extends RelativeLayout {

    @NonNull
    public final BannerAdRotator rotator;


    public MA2BannerViewKeepOne(@NonNull String id, @NonNull Activity activity) {
        super(activity.getApplicationContext());
        rotator = new BannerAdRotator(id, activity, this);
    }


    /**
     * Checks every ad once, starting after the current one and wrapping around,
     * and reports whether any of them is ready.
     */
    public final boolean hasReadyAd() {
        if (rotator.ads.isEmpty()) {
            return false;
        }
        int current = rotator.currentIndex;
        int index;
        // With three ads and current 1 the walk starts at 2; a current of -1 or the last index
        // starts it at 0.
        if (-1 == current || (index = current + 1) >= rotator.ads.size()) {
            index = 0;
        }
        int stop = rotator.currentIndex;
        if (-1 == stop) {
            stop = 0;
        }
        boolean ready;
        // Equal start and stop (no current ad, or only one ad) would skip the loop, so this ad is
        // checked first and the index advanced.
        if (index == stop) {
            ready = rotator.ads.get(index).isReady();
            if (ready) {
                return true;
            }
            index++;
            if (index >= rotator.ads.size()) {
                index = 0;
            }
        } else {
            ready = false;
        }
        if (!ready) {
            // For current 1 of three ads, this checks 2 then 0 and stops at 1.
            while (index != stop) {
                ready = rotator.ads.get(index).isReady();
                if (ready) {
                    return true;
                }
                index++;
                if (index >= rotator.ads.size()) {
                    index = 0;
                }
            }
            // The loop exits on the stop ad without testing it, so it is checked here.
            if (!ready && rotator.ads.get(index).isReady()) {
                return true;
            }
        }
        return false;
    }


    public void setListener(@Nullable AdListener listener) {
        rotator.listener = listener;
    }

    public void setRevenueListener(@Nullable RevenueListener listener) {
        rotator.revenueListener = listener;
    }

}
