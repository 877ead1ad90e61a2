/*
 * Base of the interstitial controllers. Subclasses implement load, isReady, show and destroy, and
 * report each outcome through the protected notify methods, which forward to the caller's Listener
 * when one is set. Shared state lives in public volatile fields, so any thread reads the latest
 * request id, placement, stored request and load state. A load made with a stored request moves to
 * state 3 through showPendingAd, which then hands over to the subclass's show.
 */
package ads.interstitial;

import android.app.Activity;

import core.AdError2;

import java.lang.ref.WeakReference;

/**
 * Base of the full-screen interstitial units. A caller creates one with an ad-unit id and an
 * activity, sets its Listener, and calls load, isReady, show and destroy; the unit tells the
 * listener each event.
 */
public abstract class AdControllerBase {

    /** What the unit tells its caller. */
    public interface Listener {
        void onLoaded();

        void onLoadFailed(AdError2 error);

        void onShown();

        void onImpression();

        void onClicked();

        void onCompleted();

        void onClosed();

        void onShowFailed(AdError2 error);
    }

    /**
     * Returned by getAdUnitId unchanged.
     */
    public final String adUnitKey;
    /**
     * A weak reference does not keep the activity alive, so get() returns null once the activity
     * has been collected, and subclasses must check for that.
     */
    public final WeakReference<Activity> activityRef;
    /** Id of the current load; every report of it carries it. */
    public volatile String requestId = "";
    /**
     * Starts empty, like requestId, so readers never see null before the first load sets a value.
     */
    public volatile String placement = "";
    /** A request the caller stored: the next load uses it and shows the ad as soon as it loads. */
    public volatile Object request;
    /** 2 while a load with the stored request is pending, 3 once it has loaded. */
    public volatile int state = 0;
    /**
     * Wall-clock start of the load in milliseconds; 0 means no load has started, and
     * getLoadDurationMillis relies on that.
     */
    public volatile long loadStartTime = 0L;
    /**
     * Volatile so that a listener set on one thread is seen by the thread that fires events.
     */
    private volatile Listener listener;

    public AdControllerBase(String adUnitKey, Activity activity) {
        this.adUnitKey = adUnitKey;
        this.activityRef = new WeakReference<>(activity);
    }

    public abstract void load();

    public abstract boolean isReady();

    public abstract void show(String placement);

    public abstract void destroy();

    public final void setListener(Listener listener) {
        this.listener = listener;
    }

    public final String getAdUnitId() {
        return adUnitKey;
    }

    /** Milliseconds since the load started, -1 before any. */
    public final long getLoadDurationMillis() {
        // Example: a start at 1000 and a current time of 3500 give 2500; with loadStartTime still
        // 0 the result is -1.
        return 0L != loadStartTime ? System.currentTimeMillis() - loadStartTime : -1L;
    }

    /** Shows the ad that the stored request loaded, once: the request is dropped. */
    public final void showPendingAd(String placement) {
        // The request is dropped and the state set to 3 before show runs, so show and anything it
        // triggers already see the stored request as used.
        request = null;
        state = 3;
        show(placement);
    }

    protected final void notifyLoaded() {
        // The field is read once into a local, so a setListener(null) on another thread between
        // the check and the call cannot cause a NullPointerException. Every notify method follows
        // this pattern.
        Listener l = listener;
        if (l != null) {
            l.onLoaded();
        }
    }

    protected final void notifyLoadFailed(AdError2 error) {
        Listener l = listener;
        if (l != null) {
            l.onLoadFailed(error);
        }
    }

    protected final void notifyShown() {
        Listener l = listener;
        if (l != null) {
            l.onShown();
        }
    }

    protected final void notifyImpression() {
        Listener l = listener;
        if (l != null) {
            l.onImpression();
        }
    }

    protected final void notifyClicked() {
        Listener l = listener;
        if (l != null) {
            l.onClicked();
        }
    }

    protected final void notifyCompleted() {
        Listener l = listener;
        if (l != null) {
            l.onCompleted();
        }
    }

    protected final void notifyClosed() {
        Listener l = listener;
        if (l != null) {
            l.onClosed();
        }
    }

    protected final void notifyShowFailed(AdError2 error) {
        Listener l = listener;
        if (l != null) {
            l.onShowFailed(error);
        }
    }
}
