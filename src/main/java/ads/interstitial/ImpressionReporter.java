/*
 * Reports interstitial impression revenue received through ImpressionCallback. onImpression moves
 * the work to a background task, and reportImpression treats the AdData as a MediationLoader to
 * read its eCPM, network and adapter id. reportImpression first sends an impression record to
 * a_2.ckSdRi, then converts the eCPM with a_2.iCSAInEt. Attribution events are sent only when the
 * converted value is positive, each one gated by a_2 flags or MJSDK settings.
 */
package ads.interstitial;

import json.JsonParams;

import ads.MediationLoader;

import com.calratec.sdk.base.MJSDK;
import com.calratec.sdk.ma2.adapters.MA2BaseAdapter;
import com.facebook.consent.a_2;
import com.facebook.consent.Prefs;
import com.facebook.consent.Telemetry;
import com.facebook.consent.AppCore;

import impression.AdData;
import impression.ImpressionCallback;

import org.json.JSONObject;

import util.StringUtil;
import util.TaskScheduler;

public final class ImpressionReporter implements ImpressionCallback {

    /**
     * data must be a MediationLoader. A failed cast inside the try is swallowed, but the second
     * cast below is outside any try and throws.
     */
    public static void reportImpression(final AdData data) {
        final JSONObject json = new JSONObject();

        try {
            json.put("adunit_format", "interstitial");

            final MediationLoader loader = (MediationLoader) data;
            // A zero or negative eCPM is reported as 0.0.
            json.put("publisher_revenue", loader.getCurrentPriceEcpm() > 0.0 ? loader.getCurrentPriceEcpm() : 0.0);
            json.put("network_name", loader.getCurrentNetworkName());
            json.put("adunit_id", loader.adUnitId);
            json.put("country", Prefs.getCny());
            json.put("adgroup_id", loader.getCurrentAdapterId());
        } catch (final Exception e) {
        }

        // The record type comes from a_2.getManT(), whereas the AdMob path passes a fixed 2.
        a_2.getInstance().ckSdRi(json.toString(), a_2.getManT());

        final MediationLoader loader = (MediationLoader) data;
        final float revenue = a_2.iCSAInEt(loader.getCurrentPriceEcpm());

        //上报归因数据
        if (revenue <= 0) return;
        // At this point the impression record has already been sent, even if the attribution
        // events below are skipped.
        if (a_2.iFiAIpSVD()) {
            final JsonParams params = new JsonParams();
            try {
                params.values.put("ad_platform", "metajoy2");
                params.values.put("ad_source", loader.getCurrentNetworkName());
                params.values.put("ad_format", "interstitial");
                params.values.put("ad_unit_name", loader.adUnitId);
                params.values.put("value", revenue);
                params.values.put("currency", "USD");
                Telemetry.fiE("ad_impression", params.toJson());
            } catch (final Exception e) {
            }
        }

        if (a_2.iFoAIpSVD()) {
            Telemetry.fEAIsn(revenue);
        }

        if (MJSDK.getIsUseTenjinRoas() && a_2.iTjEtSVD() && MJSDK.currentActivity != null) {
            final JsonParams params = new JsonParams();
            params.values.put("country", AppCore.getNCMx());
            params.values.put("ad_unit_id", loader.adUnitId);
            // Precision is always reported as "exact", and the format label differs from the
            // "interstitial" used elsewhere.
            params.values.put("format", "INTER");
            params.values.put("placement", loader.getCurrentAdapterId());
            params.values.put("network_placement", loader.getCurrentAdapterId());
            params.values.put("network_name", loader.getCurrentNetworkName());
            params.values.put("revenue_precision", "exact");
            params.values.put("revenue", revenue);

            params.values.put("publisher_revenue_decimal", revenue);
            params.values.put("publisher_revenue_micro", revenue * 1000000f);
            params.values.put("ad_revenue_currency", "USD");
            MA2BaseAdapter cur = loader.activeAdapter;
            String ca;
            // The creative id falls back to "unknown" when there is no active adapter or its id is
            // empty. The assignment inside the condition runs only when cur is non-null.
            if (cur == null || StringUtil.isEmpty(ca = cur.getCreativeID())) {
                ca = "unknown";
            }

            params.values.put("creative_id", ca);
            Telemetry.tjAIiEe(params.toJson());
        }
    }

    @Override
    public final void onImpression(final AdData data) {
        // Returns at once; the reporting runs later on a background task.
        TaskScheduler.INSTANCE.runInBackground(() -> reportImpression(data), 0L);
    }

}
