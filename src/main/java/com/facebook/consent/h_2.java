package com.facebook.consent;

import android.app.Activity;
import android.os.Process;

import com.calratec.sdk.base.MJSDK;

/**
 * The app core.
 */
public class h_2 {
    private static h_2 instance;

    public static synchronized h_2 getInstance() {
        if (instance == null) {
            instance = new h_2();
        }
        return instance;
    }

    // ---- ads ----

    // ---- consent ----
    /** Name of the preferences file that keeps the user's consent state. */
    public String gUILFN() {
        return "user_info";
    }

    /** Ends the app the Android way: the game's activity finishes, then the process ends. */
    public void exitApp() {
        Activity activity = MJSDK.currentActivity;
        if (activity != null) {
            activity.finish();
        }
        Process.killProcess(Process.myPid());
    }

    /** The ad that a_2 drives has closed: noted as a breadcrumb. */
    public static void oBC() {
        e_2.logEmbraceBreadcrumb("ad closed");
    }

    // ---- cloud and runtime ----
}
