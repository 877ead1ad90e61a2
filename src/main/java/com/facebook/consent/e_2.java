package com.facebook.consent;

import com.calratec.sdk.base.MJSDK;

import json.JsonParams;

/**
 * Telemetry: each report is one analytics event.
 */
public class e_2 {
    // ---- ads ----

    // ---- cloud and runtime ----

    /** A breadcrumb: one report with its message (consent and ads both leave them). */
    public static void logEmbraceBreadcrumb(String message) {
        JsonParams params = new JsonParams();
        params.put(message, "message");
        MJSDK.TGE("breadcrumb", params.toJson());
    }

    /** Reports the milliseconds a step took since startMs, under its label. */
    public static void fiTPE(long startMs, String label) {
        JsonParams info = new JsonParams();
        info.put(label, "label");
        info.put(System.currentTimeMillis() - startMs, "ms");
        MJSDK.TGE("fiTPE", info.toJson());
    }
}
