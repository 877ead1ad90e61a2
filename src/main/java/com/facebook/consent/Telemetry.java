/*
 * Thin wrappers that turn telemetry calls into MJSDK.TGE events, building small JSON payloads with
 * JsonParams where one is needed.
 */
package com.facebook.consent;

import com.calratec.sdk.base.MJSDK;

import json.JsonParams;

/**
 * Telemetry: each report is one analytics event.
 */
public class Telemetry {
    /** A breadcrumb of the ads' way: one event with its message. */
    public static void logEmbraceBreadcrumb(String message) {
        JsonParams params = new JsonParams();
        // JsonParams.put takes the value first and the key second, so the payload is msg =
        // message.
        params.put(message, "msg");
        MJSDK.TGE("logEmbraceBreadcrumb", params.toJson());
    }

    /** A revenue event for Firebase attribution: the event under its own name. */
    public static void fiE(String event, String json) {
        // The event name passes through unchanged, so each caller chooses it.
        MJSDK.TGE(event, json);
    }

    /** An ad revenue value for Facebook attribution. */
    public static void fEAIsn(float revenue) {
        JsonParams params = new JsonParams();
        params.put(revenue, "value");
        MJSDK.TGE("fEAIsn", params.toJson());
    }

    /** A revenue event for Tenjin attribution. */
    public static void tjAIiEe(String json) {
        MJSDK.TGE("tjAIiEe", json);
    }

    /** Reports the milliseconds a step took since startMs, under its label. */
    public static void fiTPE(long startMs, String label) {
        JsonParams info = new JsonParams();
        info.put(label, "label");
        // Elapsed wall-clock time: a start of 1000 with the clock now at 1250 reports ms = 250; a
        // clock change in between skews it.
        info.put(System.currentTimeMillis() - startMs, "ms");
        MJSDK.TGE("fiTPE", info.toJson());
    }
}
