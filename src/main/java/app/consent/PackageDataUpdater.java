/*
 * Static helpers and one package-private instance method manage a per-package data file and its
 * version number. The version lives in RemoteConfigStore under the section "firebase_storage" with
 * the key "<lowercased package>_ver".
 */
package app.consent;

import com.calratec.sdk.utils.LogUtil;
import com.facebook.consent.f_2;

import util.RemoteConfigStore;

import java.io.File;

/**
 * Keeps a package's data file (eee.dat) up to date: the local version, and putting a downloaded
 * file in place.
 */
public final class PackageDataUpdater {
    private static final String SECTION = "firebase_storage";

    /** Version of the package's data file on this device; 0 before the first download. */
    public static int getLocalVersion(String pkgName) {
        // Lowercasing here and in dataFile keeps "Foo" and "foo" on the same version key and the
        // same folder.
        return RemoteConfigStore.getInstance().getInt(SECTION, pkgName.toLowerCase() + "_ver", 0);
    }

    public static void onUpdateFailed(String message) {
        LogUtil.logErrorFormat("update package data failed: %s", message);
    }

    /** The package's data file on this device. */
    public static File dataFile(String pkgName) {
        // The folder is f_2.fiStDdRtDy() joined directly with the lowercased name, with no
        // separator added here.
        return new File(f_2.fiStDdRtDy() + pkgName.toLowerCase(), "eee.dat");
    }

    /** Moves the downloaded eee.dat.tmp to the package's data file and keeps its version. */
    void onDownloaded(String pkgName, int version) {
        File target = dataFile(pkgName);
        // The package folder is created first, because renameTo fails when the target's parent is
        // missing.
        target.getParentFile().mkdirs();
        // The temporary file sits at the shared download root, not in the package folder. When the
        // move fails the method returns before writing, so getLocalVersion keeps reporting the old
        // number.
        if (!new File(f_2.fiStDdRtDy() + "eee.dat.tmp").renameTo(target)) {
            onUpdateFailed("cannot move eee.dat.tmp");
            return;
        }
        RemoteConfigStore.getInstance().putInt(SECTION, pkgName.toLowerCase() + "_ver", version);
    }
}
