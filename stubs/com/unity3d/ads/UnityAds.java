/*
 * Stand-in for Unity Ads (com.unity3d.ads.UnityAds). It sends no request: initialize succeeds for
 * a set game id; a load of a set placement fills once the SDK is initialized, an empty placement
 * fails with INVALID_ARGUMENT, and each failNextLoad makes one more load fail as given. Only a loaded
 * placement shows: start, click and then, a second later, complete (skipNextShow makes the next
 * one SKIPPED). Callbacks come on the main thread.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

public final class UnityAds {
    public enum UnityAdsInitializationError {
        /**
         * Unity Ads also has INTERNAL_ERROR and AD_BLOCKER_DETECTED here.
         */
        INVALID_ARGUMENT
    }

    public enum UnityAdsLoadError {
        /**
         * Unity Ads also has INTERNAL_ERROR and TIMEOUT.
         */
        INITIALIZE_FAILED, INVALID_ARGUMENT, NO_FILL
    }

    public enum UnityAdsShowError {
        /**
         * Unity Ads has more, such as NOT_INITIALIZED and ALREADY_SHOWING.
         */
        NOT_READY
    }

    public enum UnityAdsShowCompletionState {
        SKIPPED, COMPLETED
    }

    private static String gameId;
    private static final Set<String> loaded = new HashSet<>();
    private static final Deque<Object[]> nextLoadErrors = new ArrayDeque<>();
    private static boolean skipNext;

    private UnityAds() {
    }

    /** One more load, after those already set to fail, fails with this error and message. */
    public static synchronized void failNextLoad(UnityAdsLoadError error, String message) {
        nextLoadErrors.add(new Object[] {error, message});
    }

    /** The next show (one only) ends SKIPPED. */
    public static synchronized void skipNextShow() {
        skipNext = true;
    }

    public static void initialize(Context context, String id, IUnityAdsInitializationListener listener) {
        if (id == null || id.isEmpty()) {
            post(() -> listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "game id is empty"), 0L);
            return;
        }
        synchronized (UnityAds.class) {
            gameId = id;
        }
        post(listener::onInitializationComplete, 0L);
    }

    public static synchronized void load(String placementId, IUnityAdsLoadListener listener) {
        Object[] next = nextLoadErrors.poll();
        UnityAdsLoadError error = next == null ? null : (UnityAdsLoadError) next[0];
        String message = next == null ? null : (String) next[1];
        if (error == null && gameId == null) {
            error = UnityAdsLoadError.INITIALIZE_FAILED;
            message = "not initialized";
        } else if (error == null && (placementId == null || placementId.isEmpty())) {
            error = UnityAdsLoadError.INVALID_ARGUMENT;
            message = "placement is empty";
        }
        if (error != null) {
            UnityAdsLoadError failure = error;
            String text = message;
            post(() -> listener.onUnityAdsFailedToLoad(placementId, failure, text), 0L);
            return;
        }
        loaded.add(placementId);
        post(() -> listener.onUnityAdsAdLoaded(placementId), 0L);
    }

    public static synchronized void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        if (!loaded.remove(placementId)) {
            post(() -> listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "placement not loaded"), 0L);
            return;
        }
        UnityAdsShowCompletionState state = skipNext ? UnityAdsShowCompletionState.SKIPPED : UnityAdsShowCompletionState.COMPLETED;
        skipNext = false;
        // Nothing is drawn, and every show reports a click, where Unity Ads opens a full-screen ad
        // and reports a click only when the user taps it.
        post(() -> {
            listener.onUnityAdsShowStart(placementId);
            listener.onUnityAdsShowClick(placementId);
        }, 0L);
        post(() -> listener.onUnityAdsShowComplete(placementId, state), 1000L);
    }

    private static void post(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }
}
