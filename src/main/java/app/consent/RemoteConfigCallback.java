/*
 * After a successful config load, compares the remote ver in jsonParams with the stored aaa_ver.
 * When the remote one is higher, it starts a storage download of aaa.dat into a temp file and
 * hands completion to StorageDownloadCallback along with the new version. All of this runs on the
 * background scheduler.
 */
package app.consent;

import com.calratec.sdk.base.MJSDK;
import com.facebook.consent.Prefs;
import com.facebook.consent.f_2;

import config.ConfigLoadListener;
import json.JsonParams;
import strings.UrlBuilder;
import text.StringBuilderHelper;
import util.RemoteConfigStore;
import util.TaskScheduler;

public final class RemoteConfigCallback implements ConfigLoadListener {
    public final AppCallbacks callbacks;

    public RemoteConfigCallback(AppCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public final void onResult(final boolean flag, final JsonParams jsonParams) {
        TaskScheduler.INSTANCE.runInBackground(new Runnable() {
            @Override
            public final void run() {
                if (flag) {
                    // With the default of 0, any positive remote version triggers a download when
                    // no version has been stored.
                    int currentAppVersion = RemoteConfigStore.getInstance().getInt("firebase_storage", "aaa_ver", 0);
                    if (jsonParams != null) {
                        // A ver that is not an integer throws NumberFormatException inside this
                        // runnable, and nothing is downloaded.
                        int newVersion = Integer.parseInt(jsonParams.getString("ver"));
                        // Download the newer file only when the remote version is ahead of the stored one
                        if (newVersion > currentAppVersion) {
                            f_2 consentManager = f_2.getInstance();
                            // Any positive getIsAmaP() selects amazon; zero or less selects
                            // android.
                            String platform = MJSDK.getIsAmaP() > 0 ? "amazon" : "android";
                            // The remote folder is the package name with dots turned into
                            // underscores, then a double underscore and the platform, e.g.
                            // com.ex.app gives aaa/com_ex_app__android; the md5 value from
                            // jsonParams is passed along with it.
                            consentManager.fiStDdFe(UrlBuilder.build(StringBuilderHelper.create("aaa/")
                                            .append(Prefs.gPN().replace('.', '_')).append("__").append(platform),
                                            "/", "aaa.dat"),
                                    f_2.fiStDdRtDy() + "aaa.dat.tmp", jsonParams.getString("md5"),
                                    new StorageDownloadCallback(RemoteConfigCallback.this, newVersion));
                        }
                    }
                }
            }
        }, 0);
    }
}
