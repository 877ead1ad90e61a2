/*
 * Stand-in for the game framework's Embrace crash-reporting helper (MyTool.EmbraceCustom). It
 * sends nothing: it logs the breadcrumbs it is given.
 */
package MyTool;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

public final class EmbraceCustom {
    private static final String TAG = "Embrace";

    private EmbraceCustom() {
    }

    public static void Init(boolean enabled) {
    }

    /** Watches the player's thread for hangs. */
    public static void InitThread(UnityPlayer player) {
        Log.i(TAG, "watching " + player);
    }

    public static void addBread(String message) {
        Log.i(TAG, message);
    }

    public static void OnPause() {
        addBread("OnPause");
    }

    public static void OnResume() {
        addBread("OnResume");
    }
}
