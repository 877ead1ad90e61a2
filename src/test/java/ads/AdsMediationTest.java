/*
 * Drives the interstitial and rewarded mediation units end to end under Robolectric, as an app
 * would: load, wait for the app listener's events, show, then check the event order and the JSON
 * reports the SDK emitted. setUp starts the SDK with a fresh id per test and turns health
 * reporting on. tearDown resets the paid values, the health flags and the shared rewarded
 * controllers, so no state carries into the next test. Network outcomes are scripted through
 * static hooks such as failNextLoad and setPaidValueMicros, called before the unit loads.
 */
package ads;

import static ads.AdsTestSupport.build;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static util.TestSupport.await;
import static util.TestSupport.awaitReport;
import static util.TestSupport.reports;
import static util.TestSupport.settle;

import android.app.Activity;
import android.content.res.AssetManager;

import ads.AdsTestSupport.AppEvents;
import ads.AdsTestSupport.Recorder;
import ads.interstitial.MA2InterstitialAdapter;
import ads.rewarded.MediationRewardedAdapter;

import com.amazon.device.ads.DTBAdResponse;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.calratec.sdk.base.MJSDK;
import com.calratec.sdk.ma2.adapters.MA2BaseAdapter;
import com.facebook.consent.a_2;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.unity3d.ads.UnityAds;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Interstitial and rewarded ads through mediation, as a caller of the public units drives them,
 * with the shipped mediation config and the stand-in networks.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsMediationTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A random UUID makes every test start the SDK under a different id.
        MJSDK.initSDK(activity, 3, "ads-" + UUID.randomUUID(), "sdk-key");
        MJSDK.isUseAdHealth = true;
        MJSDK.isUseAdHealthLineItem = true;
    }

    @After
    public void tearDown() {
        MJSDK.isUseAdHealth = false;
        MJSDK.isUseAdHealthLineItem = false;
        InterstitialAd.setPaidValueMicros(0);
        RewardedAd.setPaidValueMicros(0);
        // Rewarded controllers are shared per placement through this static map; clearing it stops
        // one test's controller from reaching the next.
        RewardedAdController.instances.clear();
    }

    /** Loads a unit until every adapter of the cycle has answered. */
    private AppEvents loadFully(MA2InterstitialAdapter unit) {
        AppEvents app = new AppEvents();
        unit.setListener(app);
        unit.load();
        // Waiting for loaded alone is not enough: adapters still running could answer later and
        // change bestAdapter or the events, so this also waits until none is active.
        await(() -> app.events().contains("loaded") && unit.adapter.activeAdapters.isEmpty());
        return app;
    }

    @Test
    public void anInterstitialPlaysTheBestAdapterAndReportsItsRevenue() throws Exception {
        // 1.7 in micros; the impression and close reports are expected to carry 1.7.
        InterstitialAd.setPaidValueMicros(1700000);
        MA2InterstitialAdapter unit = new MA2InterstitialAdapter("inter-unit", activity);
        AppEvents app = loadFully(unit);
        assertTrue(unit.isReady());
        // The APS bid went on to the MAX line item with its load.
        assertTrue(unit.adapter.currentLineItem.payload instanceof DTBAdResponse);

        unit.show("level_end");
        await(() -> app.events().contains("closed"));
        // The scripted ad clicks during its show, so the click always falls between shown and
        // closed.
        assertEquals(Arrays.asList("loaded", "shown", "clicked", "closed"), app.events());

        // Highest priority, its tie broken by the second priority.
        JSONObject shown = awaitReport("aHlSwRt");
        assertTrue(shown.getString("adt").contains("admob-inter-c"));
        assertEquals("level_end", shown.getString("placement"));
        JSONObject impression = awaitReport("ckSdRi");
        assertEquals("admob-inter-c", impression.getString("adgroup_id"));
        assertEquals("inter-unit", impression.getString("adunit_id"));
        // 1700000 micros come back as 1.7, compared with a tolerance of 1e-9 for the
        // floating-point conversion.
        assertEquals(1.7, impression.getDouble("publisher_revenue"), 1e-9);
        // The close report keeps the revenue of the ad that closed.
        assertEquals(1.7, awaitReport("aHlSwCl").getDouble("revenue"), 1e-9);
    }

    @Test
    public void aRewardedAdRewardsAndReportsItsRevenue() throws Exception {
        RewardedAd.setPaidValueMicros(2100000);
        MediationRewardedAdapter unit = new MediationRewardedAdapter("rv-unit", activity);
        AppEvents app = new AppEvents();
        unit.setListener(app);
        unit.load();
        // Same wait as loadFully, written out because loadFully takes only the interstitial unit.
        await(() -> app.events().contains("loaded") && unit.adapter.activeAdapters.isEmpty());
        assertTrue(unit.isReady());

        unit.show("bonus");
        await(() -> app.events().contains("closed"));
        // The rewarded flow adds rewarded between clicked and closed.
        assertEquals(Arrays.asList("loaded", "shown", "clicked", "rewarded", "closed"), app.events());
        JSONObject impression = awaitReport("ckSdRi");
        assertEquals("admob-rv", impression.getString("adgroup_id"));
        assertEquals("rv-unit", impression.getString("adunit_id"));
        assertEquals(2.1, impression.getDouble("publisher_revenue"), 1e-9);
    }

    @Test
    public void aLoadIsRefusedWhileLoadingLoadedOrPlayingAndWithoutConfig() {
        MA2InterstitialAdapter unit = new MA2InterstitialAdapter("inter-unit", activity);
        AppEvents app = new AppEvents();
        unit.setListener(app);
        unit.load();
        // This second load arrives while the first is still loading and is refused with 111; the
        // load after the cycle ends is refused with 112.
        unit.load();
        await(() -> app.events().contains("loaded") && unit.adapter.activeAdapters.isEmpty());
        unit.load();
        // settle gives a refusal time to arrive before the list is compared.
        settle(100);
        assertEquals(Arrays.asList("loadFailed:111", "loaded", "loadFailed:112"), app.events());

        unit.show("level_end");
        await(() -> app.events().contains("shown"));
        // A load during playback is refused with 113.
        unit.load();
        await(() -> app.events().contains("closed"));
        assertTrue(app.events().contains("loadFailed:113"));

        // With no current activity at construction, the unit gets no config, so its load fails
        // with 101.
        MJSDK.currentActivity = null;
        MA2InterstitialAdapter noConfig = new MA2InterstitialAdapter("inter-unit", activity);
        // Restored at once, so only this construction sees the missing activity.
        MJSDK.currentActivity = activity;
        AppEvents refused = new AppEvents();
        noConfig.setListener(refused);
        noConfig.load();
        settle(100);
        assertEquals(Collections.singletonList("loadFailed:101"), refused.events());
    }

    @Test
    public void theLoadModeFollowsWhatIsLoadingAndWhatLoaded() throws Exception {
        InterstitialAdController controller = new InterstitialAdController("inter-unit", activity);
        MA2BaseAdapter adapter = build(activity, "com.calratec.sdk.ma2.adapters.admob.MA2AdmobAdapterInterstitial",
                "{\"id\":\"x\"}", new Recorder());
        // With nothing loading and no best adapter the mode is 3; a best adapter makes it 2; an
        // active adapter makes it 1 even when a best adapter is present.
        assertEquals(3, controller.getLoadMode());
        controller.bestAdapter = adapter;
        assertEquals(2, controller.getLoadMode());
        controller.activeAdapters.add(adapter);
        assertEquals(1, controller.getLoadMode());

        // Past "mc" cycles, a best adapter counts only if it loaded after the last show.
        controller.activeAdapters.clear();
        // With loadIndex and shownLoadIndex both 2, an adapter of load index 2 loaded before the
        // last show and gives 0, while index 3 is newer and gives 2.
        controller.loadIndex = 2;
        controller.shownLoadIndex = 2;
        adapter.setLoadIndex((short) 2);
        assertEquals(0, controller.getLoadMode());
        adapter.setLoadIndex((short) 3);
        assertEquals(2, controller.getLoadMode());

        // A controller with no config gives mode 6.
        controller.adConfig = null;
        assertEquals(6, controller.getLoadMode());
    }

    @Test
    public void aCycleWhoseEveryAdapterFailsEndsInOneLoadFailure() {
        // MAX is scripted to fail twice and AdMob and Unity once each, so no network of the cycle
        // fills.
        MaxRewardedAd.failNextLoad(204, "no fill");
        MaxRewardedAd.failNextLoad(204, "no fill");
        RewardedAd.failNextLoad(3, "no fill");
        UnityAds.failNextLoad(UnityAds.UnityAdsLoadError.NO_FILL, "no fill");
        MediationRewardedAdapter unit = new MediationRewardedAdapter("rv-unit", activity);
        AppEvents app = new AppEvents();
        unit.setListener(app);
        unit.load();
        await(() -> app.events().contains("loadFailed:101"));
        // A long settle checks that no second failure and no late loaded event follow the single
        // 101.
        settle(3000);
        assertEquals(Collections.singletonList("loadFailed:101"), app.events());
        assertFalse(unit.isReady());
    }

    @Test
    public void anAdapterThatNeverAnswersTimesOutAndTheCycleEnds() throws Exception {
        // The first AdMob interstitial load never answers, so the cycle can end only through its
        // timeout.
        InterstitialAd.ignoreNextLoad();
        MA2InterstitialAdapter unit = new MA2InterstitialAdapter("inter-unit", activity);
        AppEvents app = new AppEvents();
        unit.setListener(app);
        unit.load();
        settle(5000);
        // After five seconds nothing has reached the app; loaded comes only later.
        assertTrue(app.events().isEmpty());
        await(() -> app.events().contains("loaded"));
        boolean timedOut = false;
        for (JSONObject report : reports("aHlLILFl")) {
            // Any load-failure report with the msg load timeout for admob-inter-a shows that the
            // timeout fired for that adapter.
            timedOut |= report.getString("msg").equals("load timeout") && report.getString("adt").contains("admob-inter-a");
        }
        assertTrue(timedOut);
    }

    /** The shipped mediation config. */
    private JSONObject shippedConfig() throws Exception {
        try (InputStream in = activity.getAssets().open(a_2.MEDIATION_CONFIG)) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Makes the SDK read the given mediation config. */
    private void use(JSONObject config) throws IOException {
        ConfigActivity other = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        other.serve(a_2.MEDIATION_CONFIG, config.toString());
        // The config lives in the other activity's assets; making that activity current is what
        // makes the SDK read it.
        MJSDK.currentActivity = other;
    }

    @Test
    public void aListWhoseEntriesAllFailToBuildEndsTheCycleOnce() throws Exception {
        // List 2 gets one entry whose class does not exist, so no listed adapter can be built;
        // with MAX failing too, the cycle must fail exactly once.
        use(shippedConfig().put("lists", new JSONObject("{\"2\":{\"\":[{\"class\":\"ads.NoSuchAdapter\"}]}}")));
        MaxInterstitialAd.failNextLoad(204, "no fill");
        MA2InterstitialAdapter unit = new MA2InterstitialAdapter("inter-unit", activity);
        AppEvents app = new AppEvents();
        unit.setListener(app);
        unit.load();
        await(() -> !app.events().isEmpty());
        settle(3000);
        assertEquals(Collections.singletonList("loadFailed:101"), app.events());
    }

    @Test
    public void aListedAdapterThatFillsAfterTheLineItemFailedLoadsTheCycle() {
        MaxInterstitialAd.failNextLoad(204, "no fill");
        // Three AdMob failures, yet the cycle is expected to end in a single loaded event once the
        // MAX line item has failed.
        for (int i = 0; i < 3; i++) {
            InterstitialAd.failNextLoad(3, "no fill");
        }
        MA2InterstitialAdapter unit = new MA2InterstitialAdapter("inter-unit", activity);
        AppEvents app = new AppEvents();
        unit.setListener(app);
        unit.load();
        await(() -> !app.events().isEmpty());
        settle(1000);
        assertEquals(Collections.singletonList("loaded"), app.events());
    }

    @Test
    public void anAdapterThatFillsButRanksLowerIsDestroyed() throws Exception {
        JSONObject config = shippedConfig();
        JSONArray list = config.getJSONObject("lists").getJSONObject("2").getJSONArray("");
        // Replaces list 2 with its third entry followed by its first.
        use(config.put("lists", new JSONObject().put("2", new JSONObject().put("", new JSONArray().put(list.get(2)).put(list.get(0))))));
        MA2InterstitialAdapter unit = new MA2InterstitialAdapter("inter-unit", activity);
        List<MA2BaseAdapter> built = new ArrayList<>();
        // A list subclass that records every adapter the controller adds, in build order.
        unit.adapter.activeAdapters = new ArrayList<MA2BaseAdapter>() {
            @Override
            public boolean add(MA2BaseAdapter adapter) {
                built.add(adapter);
                return super.add(adapter);
            }
        };
        loadFully(unit);
        // The first adapter built becomes the best, and the second, which also filled, is no
        // longer ready.
        assertSame(built.get(0), unit.adapter.bestAdapter);
        assertFalse(built.get(1).isReady());
    }

    @Test
    public void inTestModeARewardedConfigWithoutABidderLoads() throws Exception {
        JSONObject config = shippedConfig();
        // aps 0 takes the bidder out of the rewarded config.
        config.getJSONObject("ma2").getJSONObject("3").put("aps", 0);
        use(config);
        DebugSettings.INSTANCE.testMode = true;
        try {
            MediationRewardedAdapter unit = new MediationRewardedAdapter("rv-unit", activity);
            AppEvents app = new AppEvents();
            unit.setListener(app);
            unit.load();
            await(() -> app.events().contains("loaded"));
        } finally {
            DebugSettings.INSTANCE.testMode = false;
        }
    }

    @Test
    public void theSharedMaxRewardedAdPlaysToThePlacementThatShowsIt() {
        MediationRewardedAdapter first = new MediationRewardedAdapter("rv-unit", activity);
        MediationRewardedAdapter second = new MediationRewardedAdapter("rv-other", activity);
        AppEvents firstApp = new AppEvents();
        AppEvents secondApp = new AppEvents();
        first.setListener(firstApp);
        second.setListener(secondApp);
        for (MediationRewardedAdapter unit : Arrays.asList(first, second)) {
            // AdMob and Unity fail for both units, so each becomes ready through its MAX line
            // item.
            RewardedAd.failNextLoad(3, "no fill");
            UnityAds.failNextLoad(UnityAds.UnityAdsLoadError.NO_FILL, "no fill");
            unit.load();
            await(() -> unit.isReady() && unit.adapter.activeAdapters.isEmpty());
        }

        first.show("bonus");
        await(() -> firstApp.events().contains("closed"));
        assertTrue(firstApp.events().contains("rewarded"));
        // Only the placement that showed hears the show events; the other keeps just its loaded
        // event.
        assertEquals(Collections.singletonList("loaded"), secondApp.events());
    }

    @Test
    public void aShowWithNothingReadyReports114() {
        MA2InterstitialAdapter unit = new MA2InterstitialAdapter("inter-unit", activity);
        AppEvents app = new AppEvents();
        unit.setListener(app);
        unit.show("level_end");
        settle(100);
        // Showing before any load fails with 114, and nothing else reaches the app.
        assertEquals(Collections.singletonList("showFailed:114"), app.events());
    }

    @Test
    public void theRewardedControllerIsSharedPerPlacement() {
        MediationRewardedAdapter first = new MediationRewardedAdapter("rv-unit", activity);
        // The same placement id gives the same controller, and a different id gives a different
        // one.
        assertSame(first.adapter, new MediationRewardedAdapter("rv-unit", activity).adapter);
        assertNotSame(first.adapter, new MediationRewardedAdapter("rv-other", activity).adapter);
    }

    /** An activity whose assets hold only the file that a test gives. */
    public static final class ConfigActivity extends Activity {
        private AssetManager assets;

        void serve(String name, String text) throws IOException {
            File apk = new File(getCacheDir(), "assets.apk");
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
                // The file is stored as assets/name inside a zip, the layout AssetManager reads
                // from an APK path.
                out.putNextEntry(new ZipEntry("assets/" + name));
                out.write(text.getBytes(StandardCharsets.UTF_8));
            }
            // A fresh AssetManager holding only that zip, reached through reflection because its
            // constructor and addAssetPath are not public API.
            assets = ReflectionHelpers.callConstructor(AssetManager.class);
            ReflectionHelpers.callInstanceMethod(assets, "addAssetPath", ClassParameter.from(String.class, apk.getPath()));
        }

        @Override
        public AssetManager getAssets() {
            // Falls back to the normal assets until serve has run.
            return assets != null ? assets : super.getAssets();
        }
    }
}
