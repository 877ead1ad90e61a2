/*
 * Base of the rewarded units. Subclasses implement the four lifecycle methods and report through
 * the protected on-methods, each forwarding to the Listener when one is set. Public volatile
 * fields carry the current request id, placement, stored APS bid and load state across threads.
 * getLoadDurationMillis times the load from loadStartTimeMillis.
 */
package ads.rewarded;

import android.app.Activity;

import core.AdError2;

/**
 * Base of the full-screen rewarded units. A caller creates one with an ad-unit id and an activity,
 * sets its Listener, and calls load, isReady, show and destroy; the unit tells the listener each
 * event.
 */
public abstract class RewardedAdapterBase {

    /** What the unit tells its caller. */
    public interface Listener {
        void onAdLoaded();

        void onAdLoadFailed(AdError2 error);

        void onAdStarted();

        void onAdDisplayed();

        void onAdClicked();

        void onUserRewarded();

        void onAdHidden();

        void onAdDisplayFailed(AdError2 error);
    }

    /**
     * Returned by getParentId unchanged.
     */
    public final String adUnitId;
    /** Id of the current load; every report of it carries it. */
    public volatile String requestId = "";
    /**
     * Starts empty, like requestId, so readers never see null before a value is set.
     */
    public volatile String placement = "";
    /** An APS bid the caller stored for the next load. */
    public volatile Object amazonResponse;
    /** 2 while a load that carries the APS bid is pending, 3 once it has loaded. */
    public volatile int loadState = 0;
    /**
     * Wall-clock start of the load in milliseconds; 0 means no load has started.
     */
    public volatile long loadStartTimeMillis = 0L;
    /**
     * Volatile so that the thread firing events sees the latest setListener.
     */
    private volatile Listener listener;

    public RewardedAdapterBase(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public abstract void load();

    public abstract boolean isReady();

    public abstract void show(String placement);

    public abstract void destroy();

    public final void setListener(Listener listener) {
        this.listener = listener;
    }

    public final String getParentId() {
        return adUnitId;
    }

    /** Milliseconds since the load started, -1 before any. */
    public final long getLoadDurationMillis() {
        // Example: a start at 5000 and a current time of 8200 give 3200; before any load the
        // result is -1.
        return 0L != loadStartTimeMillis ? System.currentTimeMillis() - loadStartTimeMillis : -1L;
    }

    protected final void onAdLoaded() {
        // The field is read once into a local, so a concurrent setListener(null) cannot strike
        // between the null check and the call. Every on-method below does the same.
        Listener l = listener;
        if (l != null) {
            l.onAdLoaded();
        }
    }

    protected final void onAdLoadFailed(AdError2 error) {
        Listener l = listener;
        if (l != null) {
            l.onAdLoadFailed(error);
        }
    }

    protected final void onAdStarted() {
        Listener l = listener;
        if (l != null) {
            l.onAdStarted();
        }
    }

    protected final void onAdDisplayed() {
        Listener l = listener;
        if (l != null) {
            l.onAdDisplayed();
        }
    }

    protected final void onAdClicked() {
        Listener l = listener;
        if (l != null) {
            l.onAdClicked();
        }
    }

    /**
     * The reward is its own event, separate from onAdHidden, so a caller can grant it whether or
     * not the ad is later closed.
     */
    protected final void onUserRewarded() {
        Listener l = listener;
        if (l != null) {
            l.onUserRewarded();
        }
    }

    protected final void onAdHidden() {
        Listener l = listener;
        if (l != null) {
            l.onAdHidden();
        }
    }

    protected final void onAdDisplayFailed(AdError2 error) {
        Listener l = listener;
        if (l != null) {
            l.onAdDisplayFailed(error);
        }
    }
}
