package ads;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import ads.interstitial.AdControllerBase;
import ads.rewarded.RewardedAdapterBase;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.calratec.sdk.ma2.adapters.MA2BaseAdapter;

import core.AdError2;

import json.JsonParams;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import util.TaskScheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Helpers of the ads tests: the main looper is paused and the SDK's background thread is real, so
 * a test lets both run, step by step, until what it waits for has happened.
 */
public final class AdsTestSupport {
    private AdsTestSupport() {
    }

    /** Runs the main looper, 100 ms of its clock at a time, until done (at most 30 s). */
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            step();
        }
        assertTrue("not reached in time", done.getAsBoolean());
    }

    /** Lets the given milliseconds of the main looper's clock pass. */
    public static void settle(long millis) {
        for (long passed = 0; passed < millis; passed += 100) {
            step();
        }
    }

    /**
     * One step: 100 ms of the main looper, then the background thread runs what it was given by
     * then (it runs in order, so a marker task ends it), so the clock never outruns its work.
     */
    private static void step() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        CountDownLatch drained = new CountDownLatch(1);
        TaskScheduler.INSTANCE.runInBackground(drained::countDown, 0L);
        try {
            assertTrue("background thread stuck", drained.await(10, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Properties of the analytics events of one name, oldest first. */
    public static List<JSONObject> reports(Activity activity, String appId, String name) {
        List<JSONObject> found = new ArrayList<>();
        for (ThinkingAnalyticsSDK.Event event : ThinkingAnalyticsSDK.sharedInstance(activity, appId).getEvents()) {
            if (event.name.equals(name)) {
                found.add(event.properties);
            }
        }
        return found;
    }

    /** Builds an adapter the way the loader does: by class name, from one config entry. */
    public static MA2BaseAdapter build(Activity activity, String className, String entry, AdapterListener listener)
            throws Exception {
        return Class.forName(className).asSubclass(MA2BaseAdapter.class)
                .getDeclaredConstructor(Activity.class, MA2BaseAdapter.MA2AdapterInfo.class, AdapterListener.class)
                .newInstance(activity, MA2BaseAdapter.MA2AdapterInfo.CreateFromJsonObject(new JsonParams(new JSONObject(entry))),
                        listener);
    }

    /** Keeps each event an adapter reports, as "event" or "event:message". */
    public static final class Recorder implements AdapterListener {
        private final List<String> events = new ArrayList<>();

        private synchronized void add(String event) {
            events.add(event);
        }

        public synchronized List<String> events() {
            return new ArrayList<>(events);
        }

        public synchronized void clear() {
            events.clear();
        }

        @Override
        public void onAdLoaded(MA2BaseAdapter adapter) {
            add("loaded");
        }

        @Override
        public void onAdLoadFailed(MA2BaseAdapter adapter, String msg) {
            add("loadFailed:" + msg);
        }

        @Override
        public void onAdReady(MA2BaseAdapter adapter) {
            add("ready");
        }

        @Override
        public void onAdShowStarted(MA2BaseAdapter adapter) {
            add("showStarted");
        }

        @Override
        public void onAdDisplayed(MA2BaseAdapter adapter) {
            add("displayed");
        }

        @Override
        public void onAdShowFailed(MA2BaseAdapter adapter, String msg) {
            add("showFailed:" + msg);
        }

        @Override
        public void onAdClicked(MA2BaseAdapter adapter) {
            add("clicked");
        }

        @Override
        public void onAdRevenuePaid(MA2BaseAdapter adapter) {
            add("revenue");
        }

        @Override
        public void onAdRewarded() {
            add("rewarded");
        }

        @Override
        public void onAdClosed(MA2BaseAdapter adapter) {
            add("closed");
        }
    }

    /** Keeps what a full-screen unit tells the app, in one vocabulary for both kinds of unit. */
    public static final class AppEvents implements AdControllerBase.Listener, RewardedAdapterBase.Listener {
        private final List<String> events = new ArrayList<>();

        private synchronized void add(String event) {
            events.add(event);
        }

        public synchronized List<String> events() {
            return new ArrayList<>(events);
        }

        @Override
        public void onLoaded() {
            add("loaded");
        }

        @Override
        public void onAdLoaded() {
            add("loaded");
        }

        @Override
        public void onLoadFailed(AdError2 error) {
            add("loadFailed:" + error.code);
        }

        @Override
        public void onAdLoadFailed(AdError2 error) {
            add("loadFailed:" + error.code);
        }

        @Override
        public void onShown() {
            add("shown");
        }

        @Override
        public void onAdDisplayed() {
            add("shown");
        }

        @Override
        public void onImpression() {
            add("started");
        }

        @Override
        public void onAdStarted() {
            add("started");
        }

        @Override
        public void onClicked() {
            add("clicked");
        }

        @Override
        public void onAdClicked() {
            add("clicked");
        }

        @Override
        public void onCompleted() {
            add("rewarded");
        }

        @Override
        public void onUserRewarded() {
            add("rewarded");
        }

        @Override
        public void onClosed() {
            add("closed");
        }

        @Override
        public void onAdHidden() {
            add("closed");
        }

        @Override
        public void onShowFailed(AdError2 error) {
            add("showFailed:" + error.code);
        }

        @Override
        public void onAdDisplayFailed(AdError2 error) {
            add("showFailed:" + error.code);
        }
    }
}
