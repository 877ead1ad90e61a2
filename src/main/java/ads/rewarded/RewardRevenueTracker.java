/*
 * Reports impression revenue for rewarded ads served through the mediation loader. onImpression
 * posts reportRevenue to the main thread, which sends a revenue summary to a_2. When a_2.iCSAInEt
 * gives a positive value, reportRevenue also forwards an ad_impression event and the revenue to
 * further Telemetry sinks, each behind its own flag.
 */
package ads.rewarded;

import json.JsonParams;

import com.calratec.sdk.base.MJSDK;
import com.calratec.sdk.ma2.adapters.MA2BaseAdapter;
import com.facebook.consent.a_2;
import com.facebook.consent.Prefs;
import com.facebook.consent.Telemetry;
import com.facebook.consent.AppCore;

import impression.AdData;
import impression.ImpressionCallback;

import ads.MediationLoader;

import org.json.JSONObject;

import util.TaskScheduler;
import util.StringUtil;

public final class RewardRevenueTracker implements ImpressionCallback {
    
    public static void reportRevenue(final AdData ad) {
        JSONObject object = new JSONObject();
        try {
            object.put("adunit_format", "rewardvideo");
            // The summary is built inside a try, so a failed cast or JSON error here only leaves
            // the object partly filled.
            final MediationLoader mediationLoader = (MediationLoader)ad;
            // A non-positive eCPM is sent as 0.
            object.put("publisher_revenue", (mediationLoader.getCurrentPriceEcpm() > 0d ? mediationLoader.getCurrentPriceEcpm() : 0d));
            object.put("network_name", mediationLoader.getCurrentNetworkName());
            object.put("adunit_id", mediationLoader.adUnitId);
            object.put("country", Prefs.getCny());
            object.put("adgroup_id", mediationLoader.getCurrentAdapterId());
        } catch (Exception ignored) {
        }
        
        // The second argument here is a_2.getManT(), where the MAX adapter passes 3.
        a_2.getInstance().ckSdRi(object.toString(), a_2.getManT());
        
        // This cast sits outside any try, so callers must pass a MediationLoader.
        MediationLoader adData = (MediationLoader)ad;
        float revMicros = a_2.iCSAInEt(adData.getCurrentPriceEcpm());
        if (revMicros > 0f) {
            if (a_2.iFiAIpSVD()) {
                JsonParams params = new JsonParams();
                try {
                    params.values.put("ad_platform", "exampleads2");
                    params.values.put("ad_source", adData.getCurrentNetworkName());
                    params.values.put("ad_format", "rewardvideo");
                    params.values.put("ad_unit_name", adData.adUnitId);
                    params.values.put("value", revMicros);
                    params.values.put("currency", "USD");
                    
                    Telemetry.fiE("ad_impression", params.toJson());
                } catch (Exception ignored) {
                }
            }
            if (a_2.iFoAIpSVD()) {
                Telemetry.fEAIsn(revMicros);
            }
            if (MJSDK.getIsUseTenjinRoas() && a_2.iTjEtSVD() && MJSDK.currentActivity != null) {
                JsonParams params = new JsonParams();
                params.values.put("country", AppCore.getNCMx());
                params.values.put("ad_unit_id", adData.adUnitId);
                params.values.put("format", "REWARDED");
                // Both placement fields carry the current adapter id, and revenue precision is
                // always "exact".
                params.values.put("placement", adData.getCurrentAdapterId());
                params.values.put("network_placement", adData.getCurrentAdapterId());
                params.values.put("network_name", adData.getCurrentNetworkName());
                params.values.put("revenue_precision", "exact");
                params.values.put("revenue", revMicros);
                params.values.put("publisher_revenue_decimal", revMicros);
                params.values.put("publisher_revenue_micro", revMicros * 1_000_000);
                params.values.put("ad_revenue_currency", "USD");
                MA2BaseAdapter activeAdaapter = adData.activeAdapter;
                String creativeId;
                // creative_id falls back to "unknown" when no adapter is active or its creative id
                // is empty.
                if (activeAdaapter != null && !StringUtil.isEmpty((creativeId = activeAdaapter.getCreativeID()))) {
                    params.values.put("creative_id", creativeId);
                } else {
                    params.values.put("creative_id", "unknown");
                }
                Telemetry.tjAIiEe(params.toJson());
            }
        }
    }
    
    @Override
    public final void onImpression(final AdData ad) {
        // The work is posted to the main thread with no delay instead of running on the caller's
        // thread.
        TaskScheduler.runOnMainThread(() -> reportRevenue(ad), 0L);
    }
}
