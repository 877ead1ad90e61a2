/*
 * Drives the AdMob interstitial unit through load, show and isReady, and checks both what the app
 * listener hears and what the SDK reports. setUp starts MJSDK under a fresh random name, turns on
 * isUseAdHealth and sends callbackExt into shownToApp. tearDown undoes these and the paid value
 * because they are static and would carry into the next test. Reports are fetched by name with
 * awaitReport, and revenue is checked in currency units derived from the micros set on
 * InterstitialAd.
 */
package ads.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static util.TestSupport.await;
import static util.TestSupport.awaitReport;
import static util.TestSupport.settle;

import android.app.Activity;

import ads.AdsTestSupport.AppEvents;

import com.calratec.sdk.base.MJSDK;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/** The AdMob interstitial unit as a caller drives it. */
@RunWith(RobolectricTestRunner.class)
public class AdsAdmobUnitTest {
    private Activity activity;
    private final List<String> shownToApp = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MJSDK.initSDK(activity, 3, "ads-" + UUID.randomUUID(), "sdk-key");
        MJSDK.isUseAdHealth = true;
        // Each string the SDK sends to the app is stored, and the test later parses it as JSON.
        MJSDK.callbackExt = shownToApp::add;
    }

    @After
    public void tearDown() {
        MJSDK.isUseAdHealth = false;
        MJSDK.callbackExt = null;
        InterstitialAd.setPaidValueMicros(0);
    }

    @Test
    public void itLoadsShowsAndReportsEachStep() throws Exception {
        // 2500 micros is 0.0025 in currency (2500 / 1,000,000), the value every revenue check
        // below expects.
        InterstitialAd.setPaidValueMicros(2500);
        AdmobInterstitialAdapter unit = new AdmobInterstitialAdapter("admob-unit", activity);
        AppEvents app = new AppEvents();
        unit.setListener(app);
        unit.load();
        await(() -> app.events().contains("loaded"));
        assertTrue(unit.isReady());
        // Duration depends on timing, so it is only required to be non-negative.
        assertTrue(awaitReport("aHlLSc").getLong("duration") >= 0);

        unit.show("level_end");
        await(() -> app.events().contains("closed"));
        // After show the ad plays through by itself: shown, clicked and closed all arrive with no
        // further calls.
        assertEquals(Arrays.asList("loaded", "shown", "clicked", "closed"), app.events());
        // A shown ad is used up, so the unit is not ready until it loads again.
        assertFalse(unit.isReady());
        assertEquals("level_end", awaitReport("aHlSwRt").getString("placement"));
        assertEquals(0.0025, awaitReport("aHlSwSc").getDouble("revenue"), 1e-12);
        JSONObject impression = awaitReport("ckSdRi");
        assertEquals(0.0025, impression.getDouble("publisher_revenue"), 1e-12);
        assertEquals("admob-unit", impression.getString("adunit_id"));
        // type is 2 for this interstitial, while the MAX rewarded test expects 3.
        assertEquals(2, impression.getInt("type"));
        assertEquals(0.0025, awaitReport("aHlSwCi").getDouble("revenue"), 1e-12);
        assertEquals(0.0025, awaitReport("aHlSwCl").getDouble("revenue"), 1e-12);
        await(() -> !shownToApp.isEmpty());
        // The app callback carries ecpm as the string "0.0025", not as a number.
        assertEquals("0.0025", new JSONObject(shownToApp.get(0)).getString("ecpm"));
    }

    @Test
    public void aLoadFailureReachesTheCallerWithTheNetworksCode() {
        // The code 3 given here must reach the caller unchanged.
        InterstitialAd.failNextLoad(3, "no fill");
        AdmobInterstitialAdapter unit = new AdmobInterstitialAdapter("admob-unit", activity);
        AppEvents app = new AppEvents();
        unit.setListener(app);
        unit.load();
        await(() -> !app.events().isEmpty());
        assertEquals(Collections.singletonList("loadFailed:3"), app.events());
        assertFalse(unit.isReady());
    }

    @Test
    public void aShowBeforeAnyLoadFailsWith101() {
        AdmobInterstitialAdapter unit = new AdmobInterstitialAdapter("admob-unit", activity);
        AppEvents app = new AppEvents();
        unit.setListener(app);
        unit.show("level_end");
        // Showing with nothing loaded fails synchronously with code 101, so no wait is needed.
        assertEquals(Collections.singletonList("showFailed:101"), app.events());
    }

    @Test
    public void aStoredRequestShowsItsAdOnceAsSoonAsItLoads() {
        AdmobInterstitialAdapter unit = new AdmobInterstitialAdapter("admob-unit", activity);
        AppEvents app = new AppEvents();
        unit.setListener(app);
        // A request stored before load makes the unit show the ad as soon as it loads.
        unit.request = new AdRequest.Builder().build();
        unit.load();
        await(() -> app.events().contains("closed"));
        // Shown without a show call.
        assertEquals(Arrays.asList("loaded", "shown", "clicked", "closed"), app.events());

        // A second load after the automatic show only loads. After two seconds the fifth event is
        // "loaded" and nothing follows it.
        unit.load();
        await(() -> app.events().size() == 5);
        settle(2000);
        assertEquals("loaded", app.events().get(4));
        assertEquals(5, app.events().size());
    }
}
