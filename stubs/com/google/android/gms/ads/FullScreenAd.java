/*
 * Shared part of the Google Mobile Ads stand-ins InterstitialAd and RewardedAd (not a class of
 * the real SDK). It sends no request: a load of a set ad-unit id fills, an empty id fails with
 * code 1 (invalid request), and each failNextLoad makes one more load fail as given
 * (ignoreNextLoad: get no answer). Callbacks come on the main thread. A show plays shown,
 * impression, paid value, clicked, what its format adds (the reward) and, a second later,
 * dismissed; a second show of one ad fails.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Consumer;

public abstract class FullScreenAd {
    private static final LoadAdError NO_ANSWER = new LoadAdError(-1, "no answer");
    private static final Deque<LoadAdError> nextErrors = new ArrayDeque<>();
    private static long paidValueMicros;

    private final ResponseInfo responseInfo;
    private volatile FullScreenContentCallback contentCallback;
    private volatile OnPaidEventListener paidListener;
    private boolean shown;

    protected FullScreenAd(String adUnitId) {
        this.responseInfo = new ResponseInfo(adUnitId);
    }

    /** One more load, after those already set to fail, fails with this code and message. */
    public static synchronized void failNextLoad(int code, String message) {
        nextErrors.add(new LoadAdError(code, message));
    }

    /** One more load gets no answer, as when the network never replies. */
    public static synchronized void ignoreNextLoad() {
        nextErrors.add(NO_ANSWER);
    }

    /** What each later show pays, in micros. */
    public static synchronized void setPaidValueMicros(long valueMicros) {
        paidValueMicros = valueMicros;
    }

    /** Answers a load of the ad unit on the main thread: its error, or null when it fills. */
    protected static void answerLoad(String adUnitId, Consumer<LoadAdError> answer) {
        LoadAdError error;
        synchronized (FullScreenAd.class) {
            error = nextErrors.poll();
        }
        if (error == null && (adUnitId == null || adUnitId.isEmpty())) {
            error = new LoadAdError(1, "Invalid ad unit ID");
        }
        if (error == NO_ANSWER) {
            return;
        }
        LoadAdError failure = error;
        post(() -> answer.accept(failure), 0L);
    }

    /** Plays the ad; afterClick is what its format adds. */
    protected final void play(Runnable afterClick) {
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
        synchronized (FullScreenAd.class) {
            valueMicros = paidValueMicros;
        }
        post(() -> {
            if (contentCallback != null) {
                contentCallback.onAdShowedFullScreenContent();
                contentCallback.onAdImpression();
            }
            if (paidListener != null) {
                // Precision 3 is the SDK's PRECISE; the SDK's AdValue also carries a currency
                // code, which this one lacks.
                paidListener.onPaidEvent(new AdValue(3, valueMicros));
            }
            if (contentCallback != null) {
                // Called on every show here; the SDK calls onAdClicked only when the user taps the
                // ad.
                contentCallback.onAdClicked();
            }
            afterClick.run();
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
