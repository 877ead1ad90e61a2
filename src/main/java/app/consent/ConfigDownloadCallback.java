/*
 * Runs when a package's metadata arrives, then continues on a background task. It reads the remote
 * "ver" value and compares it with PackageDataUpdater's local version for the package. If the
 * remote version is higher, it starts a download through f_2 and hands the new version and
 * timestamp to a DataFileDownloadListener. A failed read or missing metadata goes to
 * PackageDataUpdater.onUpdateFailed.
 */
package app.consent;

import callback.MetaDataCallback;
import json.JsonParams;

import com.calratec.sdk.base.MJSDK;
import com.facebook.consent.Prefs;
import com.facebook.consent.f_2;
import util.TaskScheduler;

/**
 * 配置下载回调监听器
 * 处理包下载和更新
 */
public final class ConfigDownloadCallback implements MetaDataCallback {
    public final PackageDataUpdater owner;
    public final String key;
    public final long timestamp;

    public ConfigDownloadCallback(PackageDataUpdater pkg, String pkgName, long ts) {
        super();
        owner = pkg;
        key = pkgName;
        timestamp = ts;
    }

    /**
     * A successful read whose remote version is equal or lower ends here, with no download and no
     * failure report.
     */
    private void onDownloaded(boolean success, String pkgName, JsonParams v, long ts) {
        if (success) {
            int pkg_ver = PackageDataUpdater.getLocalVersion(pkgName);

            if (null != v) {
                // Integer.parseInt throws NumberFormatException if "ver" is not a decimal integer.
                int new_ver = Integer.parseInt(v.getString("ver"));

                // For example, local 3 and remote 4 start a download, while remote 3 does nothing.
                if (new_ver > pkg_ver) {
                    f_2 firebaseClient = f_2.getInstance();
                    final String platform_key = (MJSDK.getIsAmaP() > 0) ? "amazon" : "android";
                    // For package name com.x.y, pkgName Maps and a non-Amazon build, this gives
                    // eee/com_x_y__android/maps/eee.dat.
                    String oname = "eee/" + Prefs.gPN().replace('.', '_') + "__" + platform_key + "/" + pkgName.toLowerCase() + "/eee.dat";

                    firebaseClient.fiStDdFe(oname, f_2.fiStDdRtDy() + "eee.dat.tmp", v.getString("md5"), new DataFileDownloadListener(this, pkgName, new_ver, ts));
                }
            } else {
                PackageDataUpdater.onUpdateFailed("null data");
            }
        } else {
            PackageDataUpdater.onUpdateFailed("read meta data failed");
        }
    }

    @Override
    public final void onMetaData(final boolean b, final JsonParams v) {
        // With a zero delay the work is queued at once, off the thread that delivered the
        // metadata.
        TaskScheduler.INSTANCE.runInBackground(() -> onDownloaded(b, key, v, timestamp), 0L);
    }
}
