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
}
