/*
 * Reads and writes ints and longs in private SharedPreferences; the section picks the preferences
 * file and the key picks the entry. getInstance builds a new store each time from the application
 * context of MJSDK.currentActivity, so a current activity must be set before it is called.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import com.calratec.sdk.base.MJSDK;

/**
 * Numbers that the cloud part keeps between runs (versions of downloaded and uploaded files), in
 * the app's preferences: one preferences file per section.
 */
public final class RemoteConfigStore {
    private final Context context;

    private RemoteConfigStore(Context context) {
        this.context = context;
    }

    /** The store of the app that the SDK runs in. */
    public static RemoteConfigStore getInstance() {
        // Taking the application context keeps the store from holding on to the activity itself.
        return new RemoteConfigStore(MJSDK.currentActivity.getApplicationContext());
    }

    public int getInt(String section, String key, int defaultValue) {
        return prefs(section).getInt(key, defaultValue);
    }

    public void putInt(String section, String key, int value) {
        // commit writes synchronously, so the caller waits until the value is stored.
        prefs(section).edit().putInt(key, value).commit();
    }

    public long getLong(String section, String key, long defaultValue) {
        return prefs(section).getLong(key, defaultValue);
    }

    public void putLong(String section, String key, long value) {
        prefs(section).edit().putLong(key, value).commit();
    }

    private SharedPreferences prefs(String section) {
        return context.getSharedPreferences(section, Context.MODE_PRIVATE);
    }
}
