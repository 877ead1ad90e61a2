/*
 * Gives a line item load five minutes (300000 ms), ticking each second without acting. On expiry
 * it fails the line item through onAdapterLoadFailed, which falls back to the config list, and
 * removes its own entry.
 */
package ads;

import android.os.CountDownTimer;

import lineitem.LoadState;

public final class LongLoadTimer extends CountDownTimer {
    public LongLoadTimer(MediationLoader loader, LoadState lineItem) {
        super(300000L, 1000L);
        this.loader = loader;
        loadState = lineItem;
    }

    @Override
    public void onFinish() {
        loader.onAdapterLoadFailed(loadState, "load timeout");
        loader.loadTimers.remove(loadState);
    }

    public final MediationLoader loader;
    public final LoadState loadState;

    @Override
    public void onTick(long j) {
    }
}
