/*
 * Holds one ad unit's ids, a weak reference to its activity and a volatile state number, and turns
 * ad events into listener calls. Each notify method first sets adState where the event changes it.
 * It then reads eventListener once into a local and calls the listener only when that local is
 * non-null, so the state is updated even when no listener is attached.
 */
package core;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * One ad unit as the app drives it: its ids, its state, and the listener that hears its events.
 * adState is 0 idle (or closed), 1 loading, 2 loaded, 3 load failed, 4 showing, 5 show failed.
 */
public abstract class AdInstance {
    /**
     * Computed per instance from the runtime class, so each subclass logs under its own simple
     * name.
     */
    public final String TAG = getClass().getSimpleName();
    public final String adUnitId;
    /**
     * Weak, so this unit never keeps the activity alive; get() returns null once the activity has
     * been collected.
     */
    public final WeakReference<Activity> activityRef;
    /** Id of the current load cycle; every report of the cycle carries it. */
    public volatile String requestId = "";
    public volatile int adState = 0;
    /** When the load cycle started, and again when a show was reported. */
    public volatile long loadStartTime = 0L;
    /** Load cycles after which a load ends at the first ad ("mc" of the config). */
    public short maxLoads = 0;
    /** Load index of the cycle whose ad was last shown. */
    public volatile short shownLoadIndex = 0;
    /** Loaded line items dropped because an adapter of the list was shown instead. */
    public int discardCount = 0;
    public volatile AdEventListener eventListener;

    public AdInstance(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activityRef = new WeakReference<>(activity);
    }

    public abstract boolean isAdReady();

    /** Milliseconds since loadStartTime, -1 before any load. */
    public final long loadDuration() {
        // For example, loadStartTime 1000 and a clock of 1500 give 500; a start of zero means no
        // load has begun.
        return 0L != loadStartTime ? System.currentTimeMillis() - loadStartTime : -1L;
    }

    /** Back to idle, as when the ad that was showing has been destroyed by the caller. */
    public final void reset() {
        adState = 0;
    }

    public final void notifyReady() {
        adState = 2;
        // Read once into a local, so a concurrent change of the volatile field cannot make it null
        // between the check and the call.
        AdEventListener listener = eventListener;
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public final void notifyLoadFailed(AdError2 error) {
        adState = 3;
        AdEventListener listener = eventListener;
        if (listener != null) {
            // Unlike the other events, this one passes the unit id rather than the instance.
            listener.onAdLoadFailed(adUnitId, error);
        }
    }

    public final void notifyShowStarted() {
        adState = 4;
        AdEventListener listener = eventListener;
        if (listener != null) {
            listener.onAdStarted(this);
        }
    }

    public final void notifyDisplayed() {
        // Display, click and reward leave adState as it is.
        AdEventListener listener = eventListener;
        if (listener != null) {
            listener.onAdDisplayed(this);
        }
    }

    public final void notifyClicked() {
        AdEventListener listener = eventListener;
        if (listener != null) {
            listener.onAdClicked(this);
        }
    }

    public final void notifyRewarded() {
        AdEventListener listener = eventListener;
        if (listener != null) {
            listener.onUserRewarded(this);
        }
    }

    public final void notifyClosed() {
        adState = 0;
        AdEventListener listener = eventListener;
        if (listener != null) {
            listener.onAdHidden(this);
        }
    }

    public final void notifyShowFailed(AdError2 error) {
        // State 5 is set before the listener hears of the failure through the same path that
        // reportError uses.
        adState = 5;
        reportError(error);
    }

    /** Tells the listener that a show could not happen; the state stays as it is. */
    public final void reportError(AdError2 error) {
        AdEventListener listener = eventListener;
        if (listener != null) {
            listener.onAdDisplayFailed(this, error);
        }
    }
}
