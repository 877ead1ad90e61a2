/*
 * Completion handler for the app-wide aaa.dat download, holding its owning RemoteConfigCallback
 * and the version being fetched. On success it renames the temporary file in the f_2.fiStDdRtDy()
 * folder, records the version and tells owner.callbacks. A failed download sets the poller's
 * pollSoon flag, while a failed rename is only logged.
 */
package app.consent;

import com.calratec.sdk.utils.LogUtil;
import com.facebook.consent.f_2;
import com.facebook.consent.PollingService;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import util.RemoteConfigStore;

import java.io.File;

/**
 * Completes the download of the app's data file: a good aaa.dat.tmp becomes aaa.dat, its version
 * is kept as "aaa_ver", and the owner's callbacks are told. After a failed download the next poll
 * comes soon.
 */
public final class StorageDownloadCallback implements OnCompleteListener {
    public final RemoteConfigCallback owner;
    public final int newVersion;

    public StorageDownloadCallback(RemoteConfigCallback owner, int newVersion) {
        this.owner = owner;
        this.newVersion = newVersion;
    }

    @Override
    public final void onComplete(Task task) {
        if (!task.isSuccessful()) {
            LogUtil.logError("download aaa.dat failed");
            // The next poll, soon, reads the config again and so tries once more.
            PollingService.getInstance().pollSoon = true;
            return;
        }
        File target = new File(f_2.fiStDdRtDy() + "aaa.dat");
        // A failed rename returns without setting pollSoon, unlike a failed download.
        if (!new File(f_2.fiStDdRtDy() + "aaa.dat.tmp").renameTo(target)) {
            LogUtil.logError("cannot move aaa.dat.tmp");
            return;
        }
        // The version is written only after the rename succeeds, so a failed move leaves "aaa_ver"
        // at its old number.
        RemoteConfigStore.getInstance().putInt("firebase_storage", "aaa_ver", newVersion);
        // Callbacks run after the version is stored, so a listener that reads "aaa_ver" already
        // sees newVersion.
        owner.callbacks.onDataUpdated(target.getPath(), newVersion);
    }
}
