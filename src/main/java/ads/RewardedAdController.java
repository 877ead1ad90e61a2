/*
 * Sets up the rewarded controller (adType 3). A static registry keyed by placementId hands out one
 * controller per placement. Construction parses a_2.rScdACiIo(3) for the load limit and retry
 * count. It reads the "load" sub-config only when "aps" is positive. resetAdState re-reads the
 * config from the source that a_2.getManT() selects and rebuilds currentLineItem, plus an
 * ApsVideoAdapterB when a load config was enabled.
 */
package ads;

import android.app.Activity;

import ads.aps.ApsVideoAdapterB;

import com.calratec.sdk.ma2.adapters.MA2BaseAdapter;
import com.calratec.sdk.utils.LogUtil;
import com.facebook.consent.a_2;

import common.JsonParser;

import json.JsonParams;

import java.util.HashMap;

import mediation.RewardedAdapter;
import mediation.RewardedMultiIdAdapter;

import util.StringUtil;

public final class RewardedAdController extends AdControllerBase {

    public JsonParams loadConfig;
    public boolean hasLoadAdapter = false;

    // Instance registry
    public static HashMap instances = new HashMap();
    /**
     * getInstance holds this lock so that two threads asking for the same placement cannot create
     * two controllers.
     */
    public static final Object instanceLock = new Object();

    /**
     * The activity is used only when the controller is first created. Later calls for the same
     * placementId return the existing controller with its original activity.
     */
    public static RewardedAdController getInstance(String placementId, Activity context) {
        synchronized (instanceLock) {
            RewardedAdController existing = (RewardedAdController) instances.get(placementId);
            if (null == existing) {
                RewardedAdController controller = new RewardedAdController(placementId, context);
                instances.put(placementId, controller);
                return controller;
            }
            return existing;
        }
    }

    public RewardedAdController(String placementId, Activity activity) {
        super(placementId, activity);
        initConfig();
    }

    public final void initConfig() {
        adType = 3;
        if (null == adConfig) {
            String configJson = a_2.rScdACiIo(3);
            if (StringUtil.isBlank(configJson)) {
                LogUtil.logErrorFormat("ma2", TAG, "rv config error");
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
            // Unlike the interstitial controller, "load" is read only when "aps" is positive, so
            // loadConfig stays null otherwise.
            if (adConfig.containsKey("aps") && adConfig.getInt("aps") > 0) {
                hasLoadAdapter = true;
                loadConfig = adConfig.getJson("load");
            }
        }
    }

    @Override
    public final void resetAdState() {
        // For any getManT value other than 5 or 6, the current adConfig is kept. The numeric
        // limits and loadConfig keep their initConfig values.
        if (5 == a_2.getManT()) {
            String ma2 = a_2.rScdACiIo(3);
            if (StringUtil.isBlank(ma2)) {
                LogUtil.logErrorFormat("ma2", TAG, "rv config error");
                return;
            } else {
                adConfig = JsonParser.parse(ma2);
            }
        } else if (6 == a_2.getManT()) {
            String ma2 = a_2.rScdACiIoBE(3);
            if (StringUtil.isBlank(ma2)) {
                LogUtil.logErrorFormat("ma3", TAG, "rv config error");
                return;
            } else {
                adConfig = JsonParser.parse(ma2);
            }
        }
        // With no config or no activity, neither adapter is replaced.
        if (null != adConfig && null != activityRef.get()) {
            if (adConfig.containsKey("id1")) {
                currentLineItem = new RewardedMultiIdAdapter((Activity) activityRef.get(), MA2BaseAdapter.MA2AdapterInfo.CreateFromJsonObject(adConfig), lineItemListener);
            } else {
                currentLineItem = new RewardedAdapter((Activity) activityRef.get(), MA2BaseAdapter.MA2AdapterInfo.CreateFromJsonObject(adConfig), lineItemListener);
            }
            // Both checks must pass, so currentAdapter is left as it was unless initConfig saw a
            // positive "aps".
            if (null != loadConfig && hasLoadAdapter) {
                currentAdapter = new ApsVideoAdapterB((Activity) activityRef.get(), MA2BaseAdapter.MA2AdapterInfo.CreateFromJsonObject(loadConfig), adapterListener);
            }
        }
    }
}
