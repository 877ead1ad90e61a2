/*
 * Gives an APS adapter's load twenty seconds, with one-second ticks that do nothing. On expiry it
 * reports "load time out" through onAdapterLoadError and removes its own loadTimers entry.
 */
package ads;

import android.os.CountDownTimer;

import ads.aps.ApsAdapterBase;

public final class AdLoadTimer extends CountDownTimer {
    public AdLoadTimer(MediationLoader loader, ApsAdapterBase apsAdapter) {
        super(20000L, 1000L);
        this.loader = loader;
        this.apsAdapter = apsAdapter;
    }

    @Override
    public void onFinish() {
        loader.onAdapterLoadError(apsAdapter, "load time out");
        loader.loadTimers.remove(apsAdapter);
    }

    public final MediationLoader loader;
    public final ApsAdapterBase apsAdapter;

    @Override
    public void onTick(long j) {
    }
}
