/*
 * Bounds a load that is both initialized and started on the main thread to twenty seconds, with
 * idle ticks. On expiry it calls onLoadFailed with "load timeout" and removes its loadTimers
 * entry.
 */
package ads;

import android.os.CountDownTimer;

import com.calratec.sdk.ma2.adapters.MA2BaseAdapter;

public final class MainThreadLoadTimer extends CountDownTimer {
    public MainThreadLoadTimer(MediationLoader loader, MA2BaseAdapter adapter) {
        super(20000L, 1000L);
        this.loader = loader;
        this.adapter = adapter;
    }

    @Override
    public void onFinish() {
        loader.onLoadFailed(adapter, "load timeout");
        loader.loadTimers.remove(adapter);
    }

    public final MediationLoader loader;
    public final MA2BaseAdapter adapter;

    @Override
    public void onTick(long j) {
    }
}
