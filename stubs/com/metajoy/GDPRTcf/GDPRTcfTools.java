/*
 * Stand-in for the game framework's TCF consent-string helper. It keeps the activity it works in.
 */
package com.metajoy.GDPRTcf;

import android.app.Activity;

public final class GDPRTcfTools {
    public static Activity mainActivity;

    private GDPRTcfTools() {
    }

    public static void setMainActivity(Activity activity) {
        mainActivity = activity;
    }
}
