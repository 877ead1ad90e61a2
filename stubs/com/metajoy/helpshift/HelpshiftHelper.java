/*
 * Stand-in for the game framework's Helpshift support-chat helper.
 * Being given the activity does nothing.
 */
package com.metajoy.helpshift;

import android.app.Activity;

public final class HelpshiftHelper {
    private HelpshiftHelper() {
    }

    public static void setMainActivity(Activity activity) {
    }
}
