/*
 * Provides only a static check and cannot be instantiated. Callers should reject the extras when
 * it returns false.
 */
package com.obnenia.mediation.customevent;

import java.util.Map;

/**
 * Checks a custom event's server extras: they must carry a "pid" that is a whole number, the DAP
 * placement id.
 */
final class ServerExtrasValidator {
    private ServerExtrasValidator() {
    }

    static boolean extrasAreValid(Map<String, String> serverExtras) {
        if (serverExtras == null || serverExtras.get("pid") == null) {
            return false;
        }
        try {
            // The parsed value is thrown away; only whether it parses matters. "12" passes, while
            // "12a", "" and values beyond int range fail.
            Integer.parseInt(serverExtras.get("pid"));
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
