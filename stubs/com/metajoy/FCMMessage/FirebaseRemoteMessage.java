/*
 * Stand-in for the game framework's Firebase Cloud Messaging helper. No messages arrive here:
 * setting it up does nothing.
 */
package com.metajoy.FCMMessage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public final class FirebaseRemoteMessage {
    private static final FirebaseRemoteMessage instance = new FirebaseRemoteMessage();

    public static FirebaseRemoteMessage getInstance() {
        return instance;
    }

    public void initMessage(Context context, Activity activity, SharedPreferences tokenPrefs, Intent launchIntent) {
    }
}
