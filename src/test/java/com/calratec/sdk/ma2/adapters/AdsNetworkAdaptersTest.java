/*
 * Builds the AdMob and Unity interstitial and rewarded adapters by class name through
 * AdsTestSupport.build and checks the order of their callbacks, the reward rule, early failures
 * and expiry. The helper loaded does the shared setup: build, init, wait for status 2, load, then
 * require exactly one "loaded" event and isReady before returning the adapter. Class names are a
 * package prefix plus a kind suffix, so a moved or renamed adapter class fails at Class.forName.
 * The paid value set on InterstitialAd is static and is reset after each test.
 */
package com.calratec.sdk.ma2.adapters;

import static ads.AdsTestSupport.build;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static util.TestSupport.await;
import static util.TestSupport.settle;

import android.app.Activity;

import ads.AdsTestSupport.Recorder;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.unity3d.ads.UnityAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** The AdMob and Unity adapters, built by class name as the mediation loader builds them. */
@RunWith(RobolectricTestRunner.class)
public class AdsNetworkAdaptersTest {
    private static final String ADMOB = "com.calratec.sdk.ma2.adapters.admob.MA2AdmobAdapter";
    private static final String UNITY = "com.calratec.sdk.ma2.adapters.unity.MA2UnityAdapter";

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        InterstitialAd.setPaidValueMicros(0);
    }

    /**
     * Fails the calling test at once if anything other than a single "loaded" event arrives.
     */
    private MA2BaseAdapter loaded(String className, String entry, Recorder recorder) throws Exception {
        MA2BaseAdapter adapter = build(activity, className, entry, recorder);
        adapter.checkAndInitSDK();
        // Init may finish asynchronously, so the status is polled before the load is started.
        await(() -> adapter.getInitStatus() == 2);
        adapter.loadAdWithAdapter();
        await(() -> !recorder.events().isEmpty());
        assertEquals(Collections.singletonList("loaded"), recorder.events());
        assertTrue(adapter.isReady());
        return adapter;
    }

    @Test
    public void admobAdaptersLoadAndShowWithEachEventInOrder() throws Exception {
        InterstitialAd.setPaidValueMicros(2500);
        Recorder inter = new Recorder();
        MA2BaseAdapter interstitial = loaded(ADMOB + "Interstitial", "{\"id\":\"admob-inter\",\"network\":\"admob\"}", inter);
        interstitial.show();
        await(() -> inter.events().contains("closed"));
        // AdMob reports revenue right after display and before the click.
        assertEquals(Arrays.asList("loaded", "displayed", "revenue", "clicked", "closed"), inter.events());
        // getPostPriority equals the paid value in micros, 2500, with no conversion.
        assertEquals(2500, interstitial.getPostPriority());
        // A shown ad is used up.
        assertFalse(interstitial.isReady());

        Recorder rewarded = new Recorder();
        MA2BaseAdapter video = loaded(ADMOB + "RewardVideo", "{\"id\":\"admob-rv\",\"network\":\"admob\"}", rewarded);
        video.show();
        await(() -> rewarded.events().contains("closed"));
        // The rewarded variant adds "rewarded" between the click and the close.
        assertEquals(Arrays.asList("loaded", "displayed", "revenue", "clicked", "rewarded", "closed"), rewarded.events());
        assertFalse(video.isReady());
    }

    @Test
    public void unityAdaptersLoadAndShowAndOnlyACompletedShowRewards() throws Exception {
        // The game id sits under the key that the adapter computes for it.
        Recorder inter = new Recorder();
        loaded(UNITY + "Interstitial", "{\"id\":\"unity-inter\",\"\":\"unity-game\"}", inter).show();
        await(() -> inter.events().contains("closed"));
        // Unity adds showStarted before displayed and reports no revenue event.
        assertEquals(Arrays.asList("loaded", "showStarted", "displayed", "clicked", "closed"), inter.events());

        Recorder rewarded = new Recorder();
        MA2BaseAdapter video = loaded(UNITY + "RewardVideo", "{\"id\":\"unity-rv\",\"\":\"unity-game\"}", rewarded);
        video.show();
        await(() -> rewarded.events().contains("closed"));
        assertEquals(Arrays.asList("loaded", "showStarted", "displayed", "clicked", "rewarded", "closed"), rewarded.events());

        Recorder skipped = new Recorder();
        MA2BaseAdapter again = loaded(UNITY + "RewardVideo", "{\"id\":\"unity-rv\",\"\":\"unity-game\"}", skipped);
        // Marks the next Unity show as skipped: the ad still closes but must not reward.
        UnityAds.skipNextShow();
        again.show();
        await(() -> skipped.events().contains("closed"));
        assertFalse(skipped.events().contains("rewarded"));
    }

    @Test
    public void aMissingIdFailsTheLoadAtOnceWithoutAskingTheNetwork() throws Exception {
        for (String className : Arrays.asList(ADMOB + "Interstitial", ADMOB + "RewardVideo", UNITY + "Interstitial", UNITY + "RewardVideo")) {
            Recorder recorder = new Recorder();
            // The entry has no id, yet init still reaches status 2, so the failure comes from load
            // alone.
            MA2BaseAdapter adapter = build(activity, className, "{\"network\":\"n\",\"\":\"unity-game\"}", recorder);
            adapter.checkAndInitSDK();
            await(() -> adapter.getInitStatus() == 2);
            adapter.loadAdWithAdapter();
            // The failure must already be recorded before any wait, and after settle(500) no
            // second event may follow. The class name is the assertion message, so a failure names
            // the adapter.
            assertEquals(className, 1, recorder.events().size());
            assertTrue(recorder.events().get(0).startsWith("loadFailed:"));
            settle(500);
            assertEquals(className, 1, recorder.events().size());
        }
    }

    @Test
    public void aNetworkLoadFailureReachesOnAdLoadFailed() throws Exception {
        Recorder admob = new Recorder();
        MA2BaseAdapter inter = build(activity, ADMOB + "Interstitial", "{\"id\":\"admob-inter\"}", admob);
        inter.checkAndInitSDK();
        InterstitialAd.failNextLoad(3, "no fill");
        inter.loadAdWithAdapter();
        await(() -> !admob.events().isEmpty());
        // Both networks turn a load error into the same failure text that holds only the network's
        // message, so the code 3 given above does not appear.
        assertEquals(Collections.singletonList("loadFailed:{\"\":\"no fill\"}"), admob.events());
        assertFalse(inter.isReady());

        Recorder unity = new Recorder();
        MA2BaseAdapter video = build(activity, UNITY + "RewardVideo", "{\"id\":\"unity-rv\",\"\":\"unity-game\"}", unity);
        video.checkAndInitSDK();
        await(() -> video.getInitStatus() == 2);
        UnityAds.failNextLoad(UnityAds.UnityAdsLoadError.NO_FILL, "no fill");
        video.loadAdWithAdapter();
        await(() -> !unity.events().isEmpty());
        assertEquals(Collections.singletonList("loadFailed:{\"\":\"no fill\"}"), unity.events());
        assertFalse(video.isReady());
    }

    @Test
    public void anAdmobAdPastItsHourIsNotReady() throws Exception {
        MA2BaseAdapter adapter = loaded(ADMOB + "Interstitial", "{\"id\":\"admob-inter\"}", new Recorder());
        // Advances the main looper by 61 minutes, just past an hour, after which the loaded ad
        // reports not ready without any new call.
        ShadowLooper.idleMainLooper(61, TimeUnit.MINUTES);
        assertFalse(adapter.isReady());
    }
}
