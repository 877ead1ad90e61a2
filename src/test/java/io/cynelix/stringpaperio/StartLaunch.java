/*
 * Drives one full launch of UnityPlayerActivity and prints how many input events reached the Unity
 * player. It asserts nothing, so it fails only if a lifecycle step or a dispatch throws.
 */
package io.cynelix.stringpaperio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The start command (see README): launches the game's activity in Robolectric through create,
 * start, resume, a key and a touch, pause, stop and destroy; the analytics stand-in prints the
 * events it is sent.
 * Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartLaunch {
    @Test
    public void launch() {
        // setup() runs create, start, postCreate, resume and makes the activity visible, so input
        // can be dispatched right away.
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity activity = controller.get();
        long now = SystemClock.uptimeMillis();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0));
        // Advances the paused main looper's clock by 2 s, so that work the activity posted with a
        // delay runs before teardown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        controller.pause().stop().destroy();
        // The count depends on the activity forwarding both the space key and the touch to its
        // player.
        System.out.println("injected into the Unity player: " + activity.unityPlayer.injectedEvents.size() + " events");
    }
}
