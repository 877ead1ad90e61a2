package com.facebook.consent;

import com.calratec.sdk.base.MJSDK;

/**
 * Preferences and ids helper.
 */
public class c_2 {
    // ---- ads ----

    // ---- consent ----

    // ---- cloud and runtime ----

    /** The app's package name, such as "com.a.b". */
    public static String gPN() {
        return MJSDK.currentActivity.getPackageName();
    }
}
