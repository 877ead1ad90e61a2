/*
 * Passes each callback from an adapter built from the config list to its MediationLoader. Every
 * callback is posted to the main thread with no delay, so loader state and listener calls happen
 * on that thread whatever thread the adapter used. Show, click and reward events map to the
 * loader's notify methods. Load results also cancel and drop the adapter's pending timer, so the
 * twenty-second timeout cannot report a second result for the same load.
 */
package ads;

import android.os.CountDownTimer;

import com.calratec.sdk.ma2.adapters.MA2BaseAdapter;

import core.AdError2;

import util.TaskScheduler;

public final class AdapterListenerBridge implements AdapterListener {

    public final MediationLoader loader;

    public AdapterListenerBridge(MediationLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onAdDisplayed(MA2BaseAdapter adapter) {
        TaskScheduler.runOnMainThread(() -> {
            loader.notifyDisplayed();
        }, 0L);
    }

    @Override
    public final void onAdRevenuePaid(MA2BaseAdapter adapter) {
        TaskScheduler.runOnMainThread(() -> {
            loader.handleRevenueCallback(adapter);
        }, 0L);
    }

    @Override
    public final void onAdClosed(MA2BaseAdapter adapter) {
        TaskScheduler.runOnMainThread(() -> {
            loader.onAdapterDestroyed(adapter);
            // Destroys whichever adapter is active, then clears it so that getCurrentNetworkName
            // and getCurrentPriceEcpm fall back to their defaults.
            MA2BaseAdapter active = loader.activeAdapter;
            if (active != null) {
                active.onDestroy();
            }
            loader.activeAdapter = null;
            loader.notifyClosed();
        }, 0L);
    }

    @Override
    public final void onAdReady(MA2BaseAdapter adapter) {
        TaskScheduler.runOnMainThread(() -> {
            // The loader hook runs before listeners hear notifyReady, so a subclass can record the
            // ready adapter first.
            loader.onAdapterReady(adapter);
            loader.notifyReady();
        }, 0L);
    }

    @Override
    public final void onAdShowStarted(MA2BaseAdapter adapter) {
        TaskScheduler.runOnMainThread(() -> {
            loader.onAdShown();
            loader.notifyShowStarted();
        }, 0L);
    }

    @Override
    public final void onAdShowFailed(MA2BaseAdapter adapter, String msg) {
        TaskScheduler.runOnMainThread(() -> {
            loader.onAdapterError(adapter, msg);
            // A show failure always reaches listeners as error code 101, carrying the adapter's
            // own message.
            loader.notifyShowFailed(new AdError2(101, msg));
        }, 0L);
    }

    @Override
    public final void onAdClicked(MA2BaseAdapter adapter) {
        TaskScheduler.runOnMainThread(() -> {
            loader.notifyClicked();
        }, 0L);
    }

    @Override
    public final void onAdRewarded() {
        TaskScheduler.runOnMainThread(() -> {
            loader.notifyRewarded();
        }, 0L);
    }

    @Override
    public final void onAdLoadFailed(MA2BaseAdapter adapter, String msg) {
        TaskScheduler.runOnMainThread(() -> {
            loader.onLoadFailed(adapter, msg);
            // The entry is already gone if the timer fired first, because it removes itself on
            // expiry; then nothing is cancelled.
            CountDownTimer timer = (CountDownTimer) loader.loadTimers.get(adapter);
            if (timer != null) {
                timer.cancel();
                loader.loadTimers.remove(adapter);
            }
        }, 0L);
    }

    @Override
    public final void onAdLoaded(MA2BaseAdapter adapter) {
        TaskScheduler.runOnMainThread(() -> {
            // The loaded adapter goes to the subclass hook onAdapterClosed; the timer is then
            // cancelled so it cannot later report a timeout.
            loader.onAdapterClosed(adapter);
            CountDownTimer timer = (CountDownTimer) loader.loadTimers.get(adapter);
            if (timer != null) {
                timer.cancel();
                loader.loadTimers.remove(adapter);
            }
        }, 0L);
    }

}
