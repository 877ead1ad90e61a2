/*
 * Static logging helpers that write errors and warnings to the Android log under the tag "MJSDK".
 * They use a small formatter of their own instead of String.format.
 */
package com.calratec.sdk.utils;

import android.util.Log;

/**
 * The SDK's log: errors and warnings under one tag. A format's "%s" slots take the arguments in
 * order; what remains is appended.
 */
public final class LogUtil {
    private static final String TAG = "MJSDK";

    private LogUtil() {
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }

    public static void logErrorFormat(String format, String... args) {
        Log.e(TAG, format(format, args));
    }

    public static void logWarn(String message) {
        Log.w(TAG, message);
    }

    public static void logWarnFormat(String format, String... args) {
        Log.w(TAG, format(format, args));
    }

    private static String format(String format, String... args) {
        StringBuilder out = new StringBuilder();
        int from = 0;
        int used = 0;
        // The loop stops when no "%s" is left or the arguments run out. For example, "a %s b %s"
        // with ["x"] gives "a x b %s".
        for (int at = format.indexOf("%s"); at >= 0 && used < args.length; at = format.indexOf("%s", from)) {
            out.append(format, from, at).append(args[used++]);
            from = at + 2;
        }
        // The tail after the last filled slot is appended as it is, including any unfilled "%s".
        out.append(format.substring(from));
        for (; used < args.length; used++) {
            // Extra arguments are joined with a space each. For example, "load %s" with ["u","e"]
            // gives "load u e".
            out.append(' ').append(args[used]);
        }
        return out.toString();
    }
}
