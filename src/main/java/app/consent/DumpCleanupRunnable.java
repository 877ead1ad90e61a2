/*
 * Uploads a dump file through f_2.ulFiEF under the label "mjdump", with a callback that deletes
 * the local file. Then, if an activity is current, it polls AppCore.areDumpsSent with the stored
 * timestamp.
 */
package app.consent;

import android.app.Activity;

import com.calratec.sdk.base.MJSDK;
import com.facebook.consent.f_2;
import com.facebook.consent.AppCore;

import java.io.File;

public final class DumpCleanupRunnable implements Runnable {
    public final AppCore owner;
    public final String path;
    public final long timestamp;

    public DumpCleanupRunnable(AppCore appInstance, String filePath, long ts) {
        super();
        owner = appInstance;
        path = filePath;
        timestamp = ts;
    }

    @Override
    public final void run() {
        f_2.getInstance().ulFiEF("mjdump", path, true, () -> {
            final File tmp_file = new File(path);

            tmp_file.delete();
        });

        // The activity is read once, so later changes to MJSDK.currentActivity do not affect the
        // polling.
        Activity currentActivity = MJSDK.currentActivity;
        if (currentActivity != null) {
            // Up to 40 attempts, 500 ms apart.
            int i = 0;
            while (i < 40) {
                i++;
                try {
                    // Stops as soon as areDumpsSent returns true; at most about 20 s (40 × 500 ms).
                    if (AppCore.areDumpsSent(currentActivity.getApplication(), timestamp)) {
                        return;
                    }
                    Thread.sleep(500L);
                } catch (Throwable e) {
                    // Any throwable, including an interrupt during the sleep, ends the polling
                    // without a log.
                    return;
                }
            }
        }
    }
}
