package app.consent;

import com.calratec.sdk.base.MJSDK;
import com.calratec.sdk.utils.LogUtil;
import com.facebook.consent.Telemetry;
import com.facebook.consent.f_2;
import com.facebook.consent.AppCore;
import util.TaskScheduler;

public final class DelayedInitRunnable implements Runnable {
    public final AppCore owner;

    public DelayedInitRunnable(AppCore appInstance) {
        super();
        owner = appInstance;
    }

    @Override
    public final void run() {
        LogUtil.logWarn("iiiiii");
        // The time taken before nISDE is passed to Telemetry.fiTPE under the label "nISDE".
        long timeStart = System.currentTimeMillis();
        AppCore.nISDE();
        Telemetry.fiTPE(timeStart, "nISDE");

        // awaitDialogSound is skipped when there is no current activity.
        if (null != MJSDK.currentActivity) {
            owner.awaitDialogSound(AppCore.neIPsUs());
        }
        // sendCrashDumps runs 5 seconds later on TaskScheduler, while iFi below runs at once.
        TaskScheduler.INSTANCE.runInBackground(() -> {
                owner.sendCrashDumps();
        }, 5000L);
        f_2.getInstance().iFi();
    }
}
