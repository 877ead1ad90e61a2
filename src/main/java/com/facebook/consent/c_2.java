package com.facebook.consent;

import android.app.Activity;

import com.calratec.sdk.base.MJSDK;

/**
 * Preferences and ids helper.
 */
public class c_2 {
    // ---- ads ----

    /** Country of the current activity's locale, "" without an activity. */
    public static String getCny() {
        Activity activity = MJSDK.currentActivity;
        return activity == null ? "" : activity.getResources().getConfiguration().getLocales().get(0).getCountry();
    }

    // ---- consent ----

    // ---- cloud and runtime ----
}
