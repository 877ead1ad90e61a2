/*
 * Stand-in for the game framework's TCF consent-string helper.
 * Being given the activity does nothing.
 */
package com.metajoy.GDPRTcf;

import android.app.Activity;

public final class GDPRTcfTools {
    private GDPRTcfTools() {
    }

    public static void setMainActivity(Activity activity) {
    }
}
