package com.facebook.consent;

/**
 * Preferences and ids helper.
 */
public class c_2 {
    // ---- ads ----

    // ---- consent ----

    // ---- cloud and runtime ----
}
