/*
 * Completion handler for one package's data download. It carries the package name, the target
 * version and the start timestamp that the completion needs. A failed task is only logged through
 * PackageDataUpdater. A good one is handed to the owner's updater and the elapsed time is
 * reported.
 */
package app.consent;

import com.facebook.consent.Telemetry;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Completes a package data download: a good file is put in place under its new version, and the
 * time since the update began is reported.
 */
public final class DataFileDownloadListener implements OnCompleteListener {
    public final ConfigDownloadCallback owner;
    public final String pkgName;
    public final int newVersion;
    /**
     * The start of the update, passed unchanged to Telemetry.fiTPE.
     */
    public final long timestamp;

    public DataFileDownloadListener(ConfigDownloadCallback owner, String pkgName, int newVersion, long timestamp) {
        this.owner = owner;
        this.pkgName = pkgName;
        this.newVersion = newVersion;
        this.timestamp = timestamp;
    }

    @Override
    public final void onComplete(Task task) {
        if (!task.isSuccessful()) {
            PackageDataUpdater.onUpdateFailed("download failed");
            return;
        }
        // onDownloaded returns nothing, so the telemetry call below runs even when the file could
        // not be moved.
        owner.owner.onDownloaded(pkgName, newVersion);
        Telemetry.fiTPE(timestamp, pkgName);
    }
}
