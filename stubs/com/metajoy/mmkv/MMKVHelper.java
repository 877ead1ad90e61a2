/*
 * Stand-in for the game framework's MMKV key-value store helper. It keeps the activity it works in.
 */
package com.metajoy.mmkv;

import android.app.Activity;

public final class MMKVHelper {
    public static Activity mainActivity;

    private MMKVHelper() {
    }

    public static void setMainActivity(Activity activity) {
        mainActivity = activity;
    }
}
