/*
 * Stand-in for Google Mobile Ads' RewardedAd (com.google.android.gms.ads.rewarded). It
 * sends no request: a load of a set ad-unit id fills, an empty id fails with code 1 (invalid
 * request), and each failNextLoad makes one more load fail as given. Callbacks come on the main thread.
 * show() plays shown, impression, paid value, clicked, the reward and, a second later, dismissed;
 * a second show of one ad fails.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;

import java.util.ArrayDeque;
import java.util.Deque;

public class RewardedAd {
    private static final Deque<LoadAdError> nextErrors = new ArrayDeque<>();
    private static long paidValueMicros;

    private final ResponseInfo responseInfo;
    private volatile FullScreenContentCallback contentCallback;
    private volatile OnPaidEventListener paidListener;
    private boolean shown;

    private RewardedAd(String adUnitId) {
        this.responseInfo = new ResponseInfo(adUnitId);
    }

    /** One more load, after those already set to fail, fails with this code and message. */
    public static synchronized void failNextLoad(int code, String message) {
        nextErrors.add(new LoadAdError(code, message));
    }

    /** What each later show pays, in micros. */
    public static synchronized void setPaidValueMicros(long valueMicros) {
        paidValueMicros = valueMicros;
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        LoadAdError error;
        synchronized (RewardedAd.class) {
            error = nextErrors.poll();
        }
        if (error == null && (adUnitId == null || adUnitId.isEmpty())) {
            error = new LoadAdError(1, "Invalid ad unit ID");
        }
        LoadAdError failure = error;
        post(() -> {
            if (failure != null) {
                loadCallback.onAdFailedToLoad(failure);
            } else {
                loadCallback.onAdLoaded(new RewardedAd(adUnitId));
            }
        }, 0L);
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        if (shown) {
            post(() -> {
                if (contentCallback != null) {
                    contentCallback.onAdFailedToShowFullScreenContent(new AdError(3, "The ad has already been shown."));
                }
            }, 0L);
            return;
        }
        shown = true;
        long valueMicros;
        synchronized (RewardedAd.class) {
            valueMicros = paidValueMicros;
        }
        post(() -> {
            if (contentCallback != null) {
                contentCallback.onAdShowedFullScreenContent();
                contentCallback.onAdImpression();
            }
            if (paidListener != null) {
                paidListener.onPaidEvent(new AdValue(3, valueMicros));
            }
            if (contentCallback != null) {
                contentCallback.onAdClicked();
            }
            rewardListener.onUserEarnedReward(new RewardItem() {
            });
        }, 0L);
        post(() -> {
            if (contentCallback != null) {
                contentCallback.onAdDismissedFullScreenContent();
            }
        }, 1000L);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        contentCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    private static void post(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }
}
