package com.facebook.consent;

/**
 * Consent dialog controller, and the reporter of the ads' health (each report is one event).
 */
public class a_2 {
    private static a_2 instance;

    public static synchronized a_2 getInstance() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    // ---- ads ----

    // ---- consent ----
}
