package com.calratec.sdk.base;

import android.app.Activity;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

/**
 * The SDK's front: the app sets its options, starts it with initSDK and hands it its lifecycle.
 * Every member is static.
 */
public class MJSDK {
    private static final String TAG = "MJSDK";

    /** The activity the SDK works in: the one initSDK was given. */
    public static Activity currentActivity;

    /** The analytics instance that initSDK starts; every report of the SDK goes to it. */
    static ThinkingAnalyticsSDK analytics;

    // ---- options and start (app start) ----

    // ---- ads ----

    // ---- consent ----

    // ---- cloud and runtime ----

    /** Sends one report: an event name and its properties as JSON text. */
    public static void TGE(String event, String json) {
        Log.i(TAG, "event " + event + " " + json);
        if (analytics == null) {
            return;
        }
        JSONObject properties;
        try {
            properties = json == null || json.isEmpty() ? new JSONObject() : new JSONObject(json);
        } catch (JSONException e) {
            properties = new JSONObject();
            try {
                properties.put("value", json);
            } catch (JSONException ignored) {
                // a String value always fits
            }
        }
        analytics.track(event, properties);
    }
}
