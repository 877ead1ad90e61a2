/*
 * Drives the MAX rewarded unit the same way: MJSDK starts under a fresh name with ad health on,
 * and the revenue set on MaxRewardedAd is reset after each test. Beyond the load, show and reward
 * path, it checks that a pending APS bid goes with exactly one load through a local extra
 * parameter. It also checks that an extra parameter is read from an app string resource. The tests
 * read the unit's settings back through MaxRewardedAd.getInstance with the same unit id, so each
 * test uses its own id.
 */
package ads.rewarded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static util.TestSupport.await;
import static util.TestSupport.awaitReport;

import android.app.Activity;

import ads.AdsTestSupport.AppEvents;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.calratec.sdk.R;
import com.calratec.sdk.base.MJSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

/** The MAX rewarded unit as a caller drives it. */
@RunWith(RobolectricTestRunner.class)
public class AdsMaxUnitTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MJSDK.initSDK(activity, 3, "ads-" + UUID.randomUUID(), "sdk-key");
        MJSDK.isUseAdHealth = true;
    }

    @After
    public void tearDown() {
        MJSDK.isUseAdHealth = false;
        MaxRewardedAd.setRevenue(0);
    }

    @Test
    public void itLoadsShowsRewardsAndReportsEachStep() throws Exception {
        MaxRewardedAd.setRevenue(0.0125);
        MaxRewardedAdapter unit = new MaxRewardedAdapter("max-unit", activity);
        AppEvents app = new AppEvents();
        unit.setListener(app);
        unit.load();
        await(() -> app.events().contains("loaded"));
        assertTrue(unit.isReady());
        // The load report's result field holds the ad unit id.
        assertEquals("max-unit", awaitReport("aHlMxLScTest").getString("result"));

        unit.show("bonus");
        await(() -> app.events().contains("closed"));
        // "rewarded" arrives between the click and the close.
        assertEquals(Arrays.asList("loaded", "shown", "clicked", "rewarded", "closed"), app.events());
        assertEquals("bonus", awaitReport("aHlSwRt").getString("placement"));
        // Priority is revenue in millionths: 0.0125 × 1,000,000 = 12500.
        assertEquals(12500, awaitReport("aHlSwSc").getInt("priority"));
        JSONObject impression = awaitReport("ckSdRi");
        assertEquals(0.0125, impression.getDouble("publisher_revenue"), 1e-12);
        assertEquals(3, impression.getInt("type"));
        assertEquals(0.0125, awaitReport("aHlSwCl").getDouble("revenue"), 1e-12);
    }

    @Test
    public void aLoadFailureReachesTheCallerWithTheNetworksCode() throws Exception {
        MaxRewardedAd.failNextLoad(204, "no fill");
        MaxRewardedAdapter unit = new MaxRewardedAdapter("max-unit-failing", activity);
        AppEvents app = new AppEvents();
        unit.setListener(app);
        unit.load();
        await(() -> !app.events().isEmpty());
        assertEquals(Collections.singletonList("loadFailed:204"), app.events());
        // The report name joins code and message with an underscore: 204 and "no fill" give
        // "204_no fill".
        assertEquals("204_no fill", awaitReport("aHlMxLFl").getString("name"));
    }

    @Test
    public void aPendingApsBidGoesWithOneLoadOnly() {
        MaxRewardedAdapter unit = new MaxRewardedAdapter("max-unit-aps", activity);
        AppEvents app = new AppEvents();
        unit.setListener(app);
        Object bid = new Object();
        // A bid put in amazonResponse is to be handed over on the next load.
        unit.amazonResponse = bid;
        unit.load();
        // load takes the bid at once. The field is cleared and loadState is 2 before the ad has
        // loaded, and the bid sits under amazon_ad_response.
        assertNull(unit.amazonResponse);
        assertEquals(2, unit.loadState);
        assertEquals(bid, MaxRewardedAd.getInstance("max-unit-aps", activity).getLocalExtraParameter("amazon_ad_response"));
        await(() -> app.events().contains("loaded"));
        // Once the ad has loaded, loadState has moved on to 3.
        assertEquals(3, unit.loadState);

        // A second load with no bid waiting still completes, giving a second event and state 3
        // again.
        unit.load();
        await(() -> app.events().size() == 2);
        assertEquals(3, unit.loadState);
    }

    @Test
    public void theB2bExclusionIsReadFromTheAppsResources() {
        MaxRewardedAdapter unit = new MaxRewardedAdapter("max-unit-b2b", activity);
        String excluded = activity.getString(R.string.max_rv_disable_b2b_ad_unit_ids);
        // The test resources give this string as two ids joined by a comma, and the unit passes it
        // unchanged as disable_b2b_ad_unit_ids.
        assertEquals("max-rv,max-rv-second", excluded);
        assertEquals(excluded, MaxRewardedAd.getInstance("max-unit-b2b", activity).getExtraParameter("disable_b2b_ad_unit_ids"));
    }
}
