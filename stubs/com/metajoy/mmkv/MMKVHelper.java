/*
 * Stand-in for the game framework's MMKV key-value store helper.
 * Being given the activity does nothing.
 */
package com.metajoy.mmkv;

import android.app.Activity;

public final class MMKVHelper {
    private MMKVHelper() {
    }

    public static void setMainActivity(Activity activity) {
    }
}
