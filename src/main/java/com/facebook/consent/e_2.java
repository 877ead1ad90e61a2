package com.facebook.consent;

/**
 * Telemetry: each report is one analytics event.
 */
public class e_2 {
    // ---- ads ----

    // ---- cloud and runtime ----
}
