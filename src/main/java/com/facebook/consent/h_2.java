package com.facebook.consent;

/**
 * The app core.
 */
public class h_2 {
    private static h_2 instance;

    public static synchronized h_2 getInstance() {
        if (instance == null) {
            instance = new h_2();
        }
        return instance;
    }

    // ---- ads ----

    /** The country that the Tenjin revenue events carry. Nothing in the ads code sets it. */
    public static volatile String nCMx = "";

    public static String getNCMx() {
        return nCMx;
    }

    // ---- consent ----

    // ---- cloud and runtime ----
}
