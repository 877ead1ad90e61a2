package com.facebook.consent;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import app.consent.DumpCleanupRunnable;

import com.calratec.sdk.base.MJSDK;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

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

    // ---- cloud and runtime ----

    /** Local folder of the crash dumps waiting to be sent, under the files dir. */
    static final String DUMPS = "mjdump";

    /** Copies a file over another; false when that fails. */
    public boolean cpFUFC(File source, File target) {
        try {
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            Log.e("MJSDK", "copy " + source + " failed", e);
            return false;
        }
    }

    /** Prints one line of the SDK's output. */
    public static void neLgOtPt(String tag, String message) {
        Log.i("MJSDK", tag.isEmpty() ? message : tag + ": " + message);
    }

    /** Sends the crash dumps left in the files dir, each on its own thread; each is deleted once sent. */
    public void OooOOoo() {
        Activity activity = MJSDK.currentActivity;
        File[] dumps = activity == null ? null : new File(activity.getFilesDir(), DUMPS).listFiles();
        if (dumps == null) {
            return;
        }
        for (File dump : dumps) {
            new Thread(new DumpCleanupRunnable(this, dump.getPath(), dump.lastModified()), "MJDump").start();
        }
    }

    /** Whether every crash dump made at or before the given time has been sent. */
    public static boolean OooO00o(Application app, long timestamp) {
        File[] left = new File(app.getFilesDir(), DUMPS).listFiles(file -> file.lastModified() <= timestamp);
        return left == null || left.length == 0;
    }
}
