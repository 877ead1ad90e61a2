/*
 * Gives the ads tests two helpers: build, which creates an adapter by reflection from a class name
 * and one JSON config entry, and two recorders that turn callbacks into plain strings that tests
 * compare as lists. Recorder listens to adapter-level callbacks, and a failure carries its message
 * after a colon. AppEvents listens to both the interstitial controller listener and the rewarded
 * listener. It maps each pair of same-meaning callbacks to one word, so one expected list fits
 * both kinds of unit. Both recorders lock on themselves and return copies, so a test can poll
 * events() while callbacks are still being added.
 */
package ads;

import android.app.Activity;

import ads.interstitial.AdControllerBase;
import ads.rewarded.RewardedAdapterBase;

import com.calratec.sdk.ma2.adapters.MA2BaseAdapter;

import core.AdError2;

import json.JsonParams;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the ads tests: an adapter built as the loader builds it, and recorders of what an
 * adapter and a unit report.
 */
public final class AdsTestSupport {
    /**
     * Holds only static members and nested types, so it is never instantiated.
     */
    private AdsTestSupport() {
    }

    /** Builds an adapter the way the loader does: by class name, from one config entry. */
    public static MA2BaseAdapter build(Activity activity, String className, String entry, AdapterListener listener)
            throws Exception {
        // Looks up the class, casts it to MA2BaseAdapter, where asSubclass throws
        // ClassCastException for any other type, and takes its (Activity, MA2AdapterInfo,
        // AdapterListener) constructor, which throws NoSuchMethodException if absent. A malformed
        // entry throws JSONException while the arguments are built, so the constructor never runs.
        return Class.forName(className).asSubclass(MA2BaseAdapter.class)
                .getDeclaredConstructor(Activity.class, MA2BaseAdapter.MA2AdapterInfo.class, AdapterListener.class)
                .newInstance(activity, MA2BaseAdapter.MA2AdapterInfo.CreateFromJsonObject(new JsonParams(new JSONObject(entry))),
                        listener);
    }

    /** Keeps each event an adapter reports, as "event" or "event:message". */
    public static final class Recorder implements AdapterListener {
        /**
         * Events are kept in arrival order, and a repeated callback is stored twice, so tests can
         * catch duplicates.
         */
        private final List<String> events = new ArrayList<>();

        private synchronized void add(String event) {
            events.add(event);
        }

        /**
         * Returns a snapshot, so a caller can compare or iterate it while callbacks keep adding.
         */
        public synchronized List<String> events() {
            return new ArrayList<>(events);
        }

        /**
         * Lets one recorder serve several adapters in turn, so each check reads the newest
         * adapter's first event at index 0.
         */
        public synchronized void clear() {
            events.clear();
        }

        @Override
        public void onAdLoaded(MA2BaseAdapter adapter) {
            add("loaded");
        }

        @Override
        public void onAdLoadFailed(MA2BaseAdapter adapter, String msg) {
            // The message is appended unchanged, so tests compare the adapter's whole failure
            // text, for example a JSON object with code and msg.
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

        /**
         * This callback takes no adapter, so the recorded event cannot tell which adapter
         * rewarded.
         */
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
        /**
         * Both listener interfaces write into this one list, so the order of events across them is
         * kept.
         */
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

        /**
         * onLoaded and onAdLoaded both become "loaded", so an expected list does not depend on
         * which interface the unit calls.
         */
        @Override
        public void onAdLoaded() {
            add("loaded");
        }

        @Override
        public void onLoadFailed(AdError2 error) {
            // Only the error's code is kept, so tests never compare the failure message of a unit.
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

        /**
         * An impression and an ad start both map to "started".
         */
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

        /**
         * A completed view is recorded as "rewarded", the same word onUserRewarded gives.
         */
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
