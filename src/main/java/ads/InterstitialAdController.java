/*
 * Sets up the interstitial controller (adType 2). At construction it reads a_2.rScdACiIo(2) once,
 * parses it into adConfig and takes the load limit, retry count, aps flag and "load" sub-config
 * from it. resetAdState re-reads the config from one of two sources, chosen by a_2.getManT(), and
 * builds currentLineItem. When a load config exists, it also builds currentAdapter, with its type
 * chosen by the aps flag.
 */
package ads;

import android.app.Activity;

import ads.aps.ApsInterstitialAdapter;
import ads.aps.ApsVideoAdapter;

import com.calratec.sdk.ma2.adapters.MA2BaseAdapter;
import com.calratec.sdk.utils.LogUtil;
import com.facebook.consent.a_2;

import common.JsonParser;

import json.JsonParams;

import mediation.InterstitialAdapter;
import mediation.InterstitialMultiIdAdapter;

import util.StringUtil;

public final class InterstitialAdController extends AdControllerBase {

    public JsonParams loadConfig;
    public boolean useAlternateLoader = false;

    public InterstitialAdController(String placementId, Activity activity) {
        super(placementId, activity);
        initConfig();
    }

    public final void initConfig() {
        adType = 2;
        if (null == adConfig) {
            String configJson = a_2.rScdACiIo(2);
            if (StringUtil.isBlank(configJson)) {
                LogUtil.logError("ma2 inter config error");
                return;
            }
            adConfig = JsonParser.parse(configJson);
            if (adConfig.containsKey("mc")) {
                // The cast to short wraps large values. For example, an "mc" of 70000 becomes
                // 4464.
                maxLoads = (short) adConfig.getInt("mc");
            }
            if (adConfig.containsKey("rl")) {
                maxRetries = adConfig.getInt("rl");
            }
            // Only a positive "aps" value switches on the video loader. A missing value or a value
            // of zero keeps ApsInterstitialAdapter.
            if (adConfig.containsKey("aps") && adConfig.getInt("aps") > 0) {
                useAlternateLoader = true;
            }
            loadConfig = adConfig.getJson("load");
        }
    }

    @Override
    public final void resetAdState() {
        // For any getManT value other than 5 or 6, the existing adConfig is kept. The numeric
        // limits and loadConfig always keep their initConfig values.
        if (5 == a_2.getManT()) {
            String ma2 = a_2.rScdACiIo(2);
            if (StringUtil.isBlank(ma2)) {
                LogUtil.logError("ma2 inter config error");
                return;
            } else {
                adConfig = JsonParser.parse(ma2);
            }
        } else if (6 == a_2.getManT()) {
            String ma2 = a_2.rScdACiIoBE(2);
            if (StringUtil.isBlank(ma2)) {
                LogUtil.logError("ma3 inter config error");
                return;
            } else {
                adConfig = JsonParser.parse(ma2);
            }
        }
        // With no config or no activity, neither adapter is replaced.
        if (null != adConfig && null != activityRef.get()) {
            // An "id1" key selects the multi-id line item.
            if (adConfig.containsKey("id1")) {
                currentLineItem = new InterstitialMultiIdAdapter((Activity) activityRef.get(), MA2BaseAdapter.MA2AdapterInfo.CreateFromJsonObject(adConfig), lineItemListener);
            } else {
                currentLineItem = new InterstitialAdapter((Activity) activityRef.get(), MA2BaseAdapter.MA2AdapterInfo.CreateFromJsonObject(adConfig), lineItemListener);
            }
            if (null != loadConfig) {
                if (useAlternateLoader) {
                    currentAdapter = new ApsVideoAdapter((Activity) activityRef.get(), MA2BaseAdapter.MA2AdapterInfo.CreateFromJsonObject(loadConfig), adapterListener);
                } else {
                    currentAdapter = new ApsInterstitialAdapter((Activity) activityRef.get(), MA2BaseAdapter.MA2AdapterInfo.CreateFromJsonObject(loadConfig), adapterListener);
                }
            }
        }
    }
}
