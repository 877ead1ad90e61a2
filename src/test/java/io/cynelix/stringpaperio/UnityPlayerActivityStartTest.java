/*
 * Launches UnityPlayerActivity under Robolectric and follows each lifecycle call, input event,
 * focus, configuration and memory callback to the stub UnityPlayer's flags and to the breadcrumbs
 * MJSDK records in the analytics stub. Breadcrumbs are read back as the "msg" of events named
 * logEmbraceBreadcrumb. A second test checks that the app's own start sets the a_2 singleton's
 * adsStarted without a consent form.
 */
package io.cynelix.stringpaperio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static util.TestSupport.await;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.google.firebase.ext.EnumParam;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.calratec.sdk.base.MJSDK;
import com.facebook.consent.a_2;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The game's activity runs its lifecycle and hands each event to the Unity player and MJSDK. */
@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityStartTest {
    private static List<String> sdkBreadcrumbs(ThinkingAnalyticsSDK analytics) {
        List<String> names = new ArrayList<>();
        for (ThinkingAnalyticsSDK.Event event : analytics.getEvents()) {
            if (event.name.equals("logEmbraceBreadcrumb")) {
                // Returns the breadcrumb texts in the order they were sent; an event without "msg"
                // adds "" through optString.
                names.add(event.properties.optString("msg"));
            }
        }
        return names;
    }

    @Test
    public void lifecycleAndInputReachThePlayerAndTheSdk() {
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity activity = controller.get();
        UnityPlayer player = activity.unityPlayer;
        // The stub keeps one instance per app id, so this is the same instance the activity's SDK
        // reports to.
        ThinkingAnalyticsSDK analytics = ThinkingAnalyticsSDK.sharedInstance(activity, EnumParam.S1.getvalue());
        // Lets posted startup work run, so that the auto-track setup and the first breadcrumbs are
        // in place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The stub keeps types in first-seen order without duplicates, so this holds only if all
        // six are enabled in declaration order.
        assertEquals(List.of(ThinkingAnalyticsSDK.AutoTrackEventType.values()), analytics.getAutoTrackedTypes());
        // Only breadcrumbs added after this count are compared at the end, so the startup ones can
        // vary.
        int before = sdkBreadcrumbs(analytics).size();

        assertSame(player, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertSame(activity, MJSDK.currentActivity);
        assertTrue(player.started && player.resumed);
        assertTrue(sdkBreadcrumbs(analytics).containsAll(List.of("MJSDKOnNewIntent", "oGCSa", "MJSDKOnResume")));
        assertTrue(player.isFocused());

        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        MotionEvent touch = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1f, 1f, 0);
        // Both handlers must report the event as handled.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_A, key));
        assertTrue(activity.onTouchEvent(touch));
        // The very same event objects must arrive, in the order they were sent.
        assertEquals(List.of(key, touch), player.injectedEvents);

        activity.onWindowFocusChanged(true);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        activity.onConfigurationChanged(landscape);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        // RUNNING_LOW is only recorded as a breadcrumb; it does not reach the player's low-memory
        // call.
        assertEquals(0, player.lowMemoryCalls);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        activity.onLowMemory();
        assertTrue(player.windowFocused);
        assertSame(landscape, player.configuration);
        // RUNNING_CRITICAL and onLowMemory make one call each: 2 in all.
        assertEquals(2, player.lowMemoryCalls);

        Intent deepLink = new Intent().putExtra("unity", "-level 2");
        controller.newIntent(deepLink);
        // The new intent replaces the one the activity returns, so later reads see the deep link.
        assertSame(deepLink, activity.getIntent());

        controller.pause().stop();
        // Stopping must clear the player's started flag before destroy is reached.
        assertFalse(player.started);
        controller.destroy();
        assertTrue(player.destroyed);
        // Later breadcrumbs, in exact order: the two trims, low memory, new intent, pause, then
        // the exit on destroy.
        assertEquals(List.of("onTrimMemory " + ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW,
                "onTrimMemory " + ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL, "onLowMemory",
                "MJSDKOnNewIntent", "MJSDKOnPause", "oGCSp", "MJSDKOnAppExit"), sdkBreadcrumbs(analytics).subList(before, sdkBreadcrumbs(analytics).size()));
    }

    @Test
    public void theAppsOwnStartStartsTheAdsSdkAndShowsNoConsentForm() {
        a_2 controller = a_2.getInstance();
        // The singleton outlives earlier launches in this JVM, so the flag is cleared first or the
        // wait would pass at once.
        controller.adsStarted = false;
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        await(() -> controller.adsStarted);
        // A null form means the start never built a consent form.
        assertNull(controller.consentForm);
    }
}
