/*
 * Stand-in for the game framework's Helpshift support-chat helper. It keeps the activity it works in.
 */
package com.metajoy.helpshift;

import android.app.Activity;

public final class HelpshiftHelper {
    public static Activity mainActivity;

    private HelpshiftHelper() {
    }

    public static void setMainActivity(Activity activity) {
        mainActivity = activity;
    }
}
