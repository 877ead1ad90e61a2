/*
 * Checks the four APS bid adapters. Each one is built directly from an MA2AdapterInfo parsed from
 * a JSON entry, initialised with checkAndInitSDK and then asked to bid with loadAdWithAdapter. One
 * Recorder is shared across the adapters and cleared after each one. Failures reach onAdLoadFailed
 * as a JSON text with code and msg, and the tests compare that whole text.
 */
package ads.aps;

import static util.TestSupport.await;
import static util.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import ads.AdsTestSupport.Recorder;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdRequest;
import com.calratec.sdk.ma2.adapters.MA2BaseAdapter;

import json.JsonParams;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** The APS bid adapters, built as the controllers build them from the config's "load" entry. */
@RunWith(RobolectricTestRunner.class)
public class AdsApsAdaptersTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Parses an entry the same way AdsTestSupport.build does, for adapters constructed here
     * directly.
     */
    private static MA2BaseAdapter.MA2AdapterInfo info(String entry) throws Exception {
        return MA2BaseAdapter.MA2AdapterInfo.CreateFromJsonObject(new JsonParams(new JSONObject(entry)));
    }

    @Test
    public void eachApsAdapterInitsAndBidsWithThePricePointOfItsSlot() throws Exception {
        String entry = "{\"id\":\"aps-slot\",\"appid\":\"aps-app\",\"network\":\"aps\"}";
        Recorder recorder = new Recorder();
        for (ApsAdapterBase adapter : Arrays.asList(new ApsBannerAdapter(activity, info(entry), recorder),
                new ApsInterstitialAdapter(activity, info(entry), recorder), new ApsVideoAdapter(activity, info(entry), recorder),
                new ApsVideoAdapterB(activity, info(entry), recorder))) {
            // Init is checked straight after the call with no wait, so with appid present it must
            // reach status 2 synchronously.
            adapter.checkAndInitSDK();
            assertEquals(2, adapter.getInitStatus());
            adapter.loadAdWithAdapter();
            // The bid answers asynchronously, so the test polls until exactly one event is
            // recorded.
            await(() -> recorder.events().size() == 1);
            assertEquals("loaded", recorder.events().get(0));
            recorder.clear();
            // The exposed price must be the price point of the response's first ad and must end
            // with the slot id from the entry, here ":aps-slot".
            assertEquals(adapter.adResponse.getPricePoints(adapter.adResponse.getDTBAds().get(0)), adapter.getPrice());
            assertTrue(adapter.getPrice().endsWith(":aps-slot"));
            // All four adapter kinds must give this same text for the same entry.
            assertEquals("{\"parent\":\"amazonfb\",\"parentid\":\"aps-slot\",\"name\":\"aps\",\"placement\":\"aps-slot\"}",
                    adapter.getADT());
        }
    }

    @Test
    public void aMissingSlotFailsWithMinus9999AndAMissingAppIdFailsTheInit() throws Exception {
        Recorder recorder = new Recorder();
        // The entry has no id, so load must fail synchronously, before any wait, with code -9999.
        ApsAdapterBase adapter = new ApsVideoAdapter(activity, info("{\"appid\":\"aps-app\"}"), recorder);
        adapter.checkAndInitSDK();
        adapter.loadAdWithAdapter();
        assertEquals(Collections.singletonList("loadFailed:{\"code\":-9999,\"msg\":\"id is null\"}"), recorder.events());
        // Waits half a second to show that no late success or second failure follows the early
        // one.
        settle(500);
        assertEquals(1, recorder.events().size());

        ApsAdapterBase noApp = new ApsInterstitialAdapter(activity, info("{\"id\":\"aps-slot\"}"), recorder);
        noApp.checkAndInitSDK();
        // Without appid, init ends at status 3 instead of 2.
        assertEquals(3, noApp.getInitStatus());
    }

    @Test
    public void aFailedBidReachesOnAdLoadFailedWithTheErrorCode() throws Exception {
        Recorder recorder = new Recorder();
        ApsAdapterBase adapter = new ApsInterstitialAdapter(activity, info("{\"id\":\"aps-slot\",\"appid\":\"aps-app\"}"), recorder);
        adapter.checkAndInitSDK();
        DTBAdRequest.failNextLoad(AdError.ErrorCode.NO_FILL, "no bid");
        adapter.loadAdWithAdapter();
        await(() -> !recorder.events().isEmpty());
        // The code in the failure text is the ordinal of the SDK's ErrorCode enum, and msg is the
        // SDK's message unchanged.
        assertEquals(Collections.singletonList("loadFailed:{\"code\":" + AdError.ErrorCode.NO_FILL.ordinal() + ",\"msg\":\"no bid\"}"),
                recorder.events());
    }
}
