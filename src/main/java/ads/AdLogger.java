/*
 * Writes each mediation load-cycle line to the Android info log under the tag "MA2", with no state
 * of its own.
 */
package ads;

import android.util.Log;

/**
 * The mediation's own log of load cycles.
 */
public final class AdLogger {
    private AdLogger() {
    }

    public static void log(StringBuilder line) {
        Log.i("MA2", line.toString());
    }
}
