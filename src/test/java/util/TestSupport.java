/*
 * Gives the tests polling waits that move Robolectric's paused main looper and flush
 * TaskScheduler's background thread together, so work hopping between them finishes in order. It
 * also reads back analytics events from the instance in MJSDK's static analytics field, and serves
 * a fixed HTTP body locally. await and settle move the looper's clock, not real time, in 100 ms
 * steps. awaitOnMain and drainBackground wait in real time. useAnalytics has to be called before
 * the reports helpers, since they read that field on every call.
 */
package util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.calratec.sdk.base.MJSDK;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Helpers of the tests. The main looper is paused and the SDK's background looper runs on the same
 * clock, so await lets both run, step by step; awaitOnMain waits in real time for the SDK's own
 * threads. Reports are read from the analytics instance that MJSDK sends them to.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper, 100 ms of its clock at a time, until done (at most 30 s). */
    public static void await(BooleanSupplier done) {
        // The condition is checked before every step, so an already-true condition costs no step.
        // 300 steps of 100 ms make 30 s of looper time, which passes far quicker in real time.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            step();
        }
        // Checked once more after the loop, so the last step's result counts.
        assertTrue("not reached in time", done.getAsBoolean());
    }

    /** Lets the given milliseconds of the main looper's clock pass. */
    public static void settle(long millis) {
        // Rounds up to whole 100 ms steps: settle(250) runs 3 steps, and settle(0) runs none.
        for (long passed = 0; passed < millis; passed += 100) {
            step();
        }
    }

    /** 100 ms of the main looper, then the background thread runs what was due by then. */
    private static void step() {
        // Runs the main-looper tasks that fall due within the next 100 ms of its clock, then lets
        // the background thread catch up.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        drainBackground();
    }

    /** Waits until the ordered background thread has run what was due, and what that queued. */
    public static void drainBackground() {
        // The background thread runs tasks in order, so a zero-delay countdown runs only after
        // everything queued before it. Three rounds also cover tasks queued by that work, and
        // those queued by them in turn.
        for (int i = 0; i < 3; i++) {
            CountDownLatch done = new CountDownLatch(1);
            TaskScheduler.INSTANCE.runInBackground(done::countDown, 0L);
            try {
                // A 10 s real-time limit per round, so a hung background task fails the test
                // instead of blocking it.
                assertTrue("background thread stuck", done.await(10, TimeUnit.SECONDS));
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set for the caller; the loop goes on to the next round.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Waits in real time (at most 15 s) for a condition, running the main looper's due tasks. */
    public static void awaitOnMain(BooleanSupplier condition) throws InterruptedException {
        // Uses the wall clock, not the looper's, because the awaited work runs on the SDK's own
        // threads.
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs only the tasks due now, without moving the looper's clock.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Sends the SDK's reports to a new analytics instance, as MJSDK.initSDK does. */
    public static void useAnalytics(Activity activity, String appId) {
        // The stub returns the existing instance for an app id, so events already sent under that
        // id are kept. The activity must not be null and appId must not be empty; otherwise the
        // field is set to null and reports cannot read it.
        ReflectionHelpers.setStaticField(MJSDK.class, "analytics", ThinkingAnalyticsSDK.sharedInstance(activity, appId));
    }

    /** Properties of the reports of one name, oldest first. */
    public static List<JSONObject> reports(String name) {
        List<JSONObject> found = new ArrayList<>();
        // Read on every call, so a later useAnalytics redirects the next lookups.
        ThinkingAnalyticsSDK analytics = ReflectionHelpers.getStaticField(MJSDK.class, "analytics");
        for (ThinkingAnalyticsSDK.Event event : analytics.getEvents()) {
            if (event.name.equals(name)) {
                found.add(event.properties);
            }
        }
        return found;
    }

    /** The first report of one name, once it has come. */
    public static JSONObject awaitReport(String name) {
        // Re-reads after the wait, because the first matching report may only appear during a
        // step.
        await(() -> !reports(name).isEmpty());
        return reports(name).get(0);
    }

    /** The latest report of one name. */
    public static JSONObject lastReport(String name) {
        List<JSONObject> found = reports(name);
        assertFalse("no " + name, found.isEmpty());
        return found.get(found.size() - 1);
    }

    /** How many reports of one name hold the given text. */
    public static int countReports(String name, String part) {
        int count = 0;
        for (JSONObject report : reports(name)) {
            // Matches anywhere in the JSON text, keys included, so a part equal to a key name
            // counts every report that has that key.
            if (report.toString().contains(part)) {
                count++;
            }
        }
        return count;
    }

    /** Serves one body under a path on 127.0.0.1, on a free port; the caller stops the server. */
    public static HttpServer serve(String path, String body) throws IOException {
        // Port 0 lets the system pick a free port; callers read it back from getAddress(). Backlog
        // 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Contexts match by path prefix, so any request path starting with this one gets the same
        // body, whatever its method.
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is known in advance, so the response goes out with that fixed length.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }
}
