/*
 * Static helpers over SharedPreferences files opened through the current activity's application
 * context, plus lookups of the locale's country and the package name. Every method except getCny
 * needs MJSDK.currentActivity to be set.
 */
package com.facebook.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.app.Activity;

import com.calratec.sdk.base.MJSDK;

/**
 * Preferences and ids helper.
 */
public class Prefs {
    /** Country of the current activity's locale, "" without an activity. */
    public static String getCny() {
        Activity activity = MJSDK.currentActivity;
        // Takes the configuration's first locale, so en-GB gives GB; getLocales needs API 24 or
        // later.
        return activity == null ? "" : activity.getResources().getConfiguration().getLocales().get(0).getCountry();
    }

    /** An int kept in the named preferences file; 0 when none. */
    public static int getSPI(String file, String key) {
        return spFile(file).getInt(key, 0);
    }

    public static void setSPI(String file, String key, int value) {
        // apply writes to disk asynchronously, but the in-memory copy updates at once, so a read
        // right after sees the new value.
        spFile(file).edit().putInt(key, value).apply();
    }

    /** A long, kept in the file's companion "<file>_l", so that an int and a long may share a key. */
    public static void setSPL(String file, String key, long value) {
        spFile(file + "_l").edit().putLong(key, value).apply();
    }

    private static SharedPreferences spFile(String file) {
        return MJSDK.currentActivity.getApplicationContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /** The app's package name, such as "com.a.b". */
    public static String gPN() {
        return MJSDK.currentActivity.getPackageName();
    }
}
