/*
 * Combines three roles: consent-flow controller, reader of the mediation settings bundled in
 * assets, and a set of ad-health reporters that each send one MJSDK.TGE event named after the
 * method. The flow starts in startConsent and passes through the SDK init listeners and the UMP
 * listeners. When it goes on, it reaches onConsentChecked(false), which makes and loads the
 * interstitial once. ConsentAdListener then keeps loadedAd up to date. Settings are read again
 * from mediation.json on every call, with nothing cached, and any failure gives empty strings.
 */
package com.facebook.consent;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdk;
import com.calratec.sdk.base.MJSDK;
import com.calratec.sdk.utils.LogUtil;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import ads.InterstitialAdController;
import app.consent.ConsentFormLoadListener;
import app.consent.SdkInitListener;
import callbacks.ResultCallback;
import core.AdError2;
import core.AdInstance;
import strings.StringLookup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Consent dialog controller, and the reporter of the ads' health (each report is one event).
 */
public class a_2 {
    private static a_2 instance;

    /**
     * Lazily built singleton; ConsentFormDismissedListener and onAdClosed act on it, while the
     * other paths act on whichever controller they were given.
     */
    public static synchronized a_2 getInstance() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    /** The mediation settings shipped in the app's assets. */
    public static final String MEDIATION_CONFIG = "mediation.json";
    /** Which settings the controllers read: 5 the "ma2" ones, 6 the "ma3" ones. */
    public static volatile int manT = 5;
    /** Revenue attribution to Firebase, Facebook and Tenjin. Nothing sets them. */
    public static volatile boolean fiAIp = false;
    /**
     * Like fiAIp, read only through its getter below.
     */
    public static volatile boolean foAIp = false;
    public static volatile boolean tjEt = false;

    /**
     * Opens and parses the whole asset on each call; a missing activity, a missing file or bad
     * JSON gives an empty object, so the lookups return "".
     */
    private static JSONObject mediationConfig() {
        Activity activity = MJSDK.currentActivity;
        if (activity == null) {
            return new JSONObject();
        }
        try (InputStream in = activity.getAssets().open(MEDIATION_CONFIG)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4 KB chunks; read returns -1 at the end of the stream, which ends the
            // loop.
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            // Decodes as UTF-8 explicitly instead of with the platform default.
            return new JSONObject(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            LogUtil.logErrorFormat("ma2 config unreadable", e.getMessage());
            return new JSONObject();
        }
    }

    /**
     * A two-level lookup: the section name, then the ad type as a string key. Name ma2 with type 2
     * reads the object under "ma2" and then "2" and returns it serialized, or "" when either level
     * is missing or is not an object.
     */
    private static String config(String name, int type) {
        JSONObject ofName = mediationConfig().optJSONObject(name);
        JSONObject config = ofName == null ? null : ofName.optJSONObject(String.valueOf(type));
        return config == null ? "" : config.toString();
    }

    /** The "ma2" config of an ad type (2 interstitial, 3 rewarded), "" without one. */
    public static String rScdACiIo(int type) {
        return config("ma2", type);
    }

    /** The "ma3" config of an ad type, "" without one. */
    public static String rScdACiIoBE(int type) {
        return config("ma3", type);
    }

    /**
     * The adapter list that a config key names for an ad type; a key without a list of its own
     * takes the type's default list (key ""). "" without either.
     */
    public static String rTtACiIo(String configKey, int type) {
        // For type 3 and key abc, it reads the array under lists, "3", "abc"; the fallback list
        // applies only when the type entry exists, and a missing type gives "" with no fallback.
        JSONObject lists = mediationConfig().optJSONObject("lists");
        JSONObject ofType = lists == null ? null : lists.optJSONObject(String.valueOf(type));
        JSONArray list = ofType == null ? null : ofType.optJSONArray(configKey);
        if (list == null && ofType != null) {
            list = ofType.optJSONArray("");
        }
        return list == null ? "" : list.toString();
    }

    public static int getManT() {
        return manT;
    }

    public static boolean iFiAIpSVD() {
        return fiAIp;
    }

    public static boolean iFoAIpSVD() {
        return foAIp;
    }

    public static boolean iTjEtSVD() {
        return tjEt;
    }

    /** The revenue that the attribution events carry: the impression's, in dollars. */
    public static float iCSAInEt(double revenue) {
        // Narrowing to float keeps about seven significant digits, so 0.0123456789 becomes about
        // 0.012345679.
        return (float) revenue;
    }

    /** The custom data that MAX hands back with the rewarded ad: the ids it is given. */
    public static String gMxCsDai(String tokens) {
        return tokens;
    }

    /** One report: an event of the method's name, with the given keys and values. */
    private static void report(String event, Object... keysAndValues) {
        // Arguments alternate between key and value; a trailing key without a value is ignored, so
        // ("a", 1, "b") sends only a = 1. Keys must be Strings because of the cast.
        JSONObject properties = new JSONObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            try {
                // JSONObject.put throws for a NaN or infinite double, so that pair is logged and
                // dropped while the rest is still sent; a null value leaves its key out.
                properties.put((String) keysAndValues[i], keysAndValues[i + 1]);
            } catch (JSONException e) {
                LogUtil.logErrorFormat("report value dropped", event, (String) keysAndValues[i]);
            }
        }
        MJSDK.TGE(event, properties.toString());
    }

    /** An impression's revenue for attribution: the JSON it is given, with the type it is given. */
    public void ckSdRi(String json, int type) {
        JSONObject properties;
        try {
            // The given fields are kept and type is added, replacing any type key already there;
            // JSON that cannot be parsed sends an empty object, without even the type.
            properties = new JSONObject(json).put("type", type);
        } catch (JSONException e) {
            properties = new JSONObject();
        }
        MJSDK.TGE("ckSdRi", properties.toString());
    }

    public static void aLdRt(int type) {
        // Each reporter below sends its arguments under the snake_case keys listed, in the same
        // order, with ints and longs as JSON numbers.
        report("aLdRt", "ad_type", type);
    }

    public static void sMMNUKW(int type) {
        report("sMMNUKW", "ad_type", type);
    }

    public static void sdLdRse(int type, boolean success, int maxAd) {
        // success goes out as a JSON boolean and max_ad as a number.
        report("sdLdRse", "ad_type", type, "success", success, "max_ad", maxAd);
    }

    public static void mFaLdRse(int type, boolean success) {
        report("mFaLdRse", "ad_type", type, "success", success);
    }

    public static void aHlJFTEe(String tag, String unit, int type, String activities) {
        report("aHlJFTEe", "tag", tag, "ad_unit_id", unit, "ad_type", type, "activities", activities);
    }

    public static void aHlLRt(String req, int type, String unit) {
        report("aHlLRt", "request_id", req, "ad_type", type, "ad_unit_id", unit);
    }

    public static void aHlLSc(String req, int type, String adt, String unit, boolean settled, long duration, int code,
                              String networks, String message, String price) {
        // settled is a JSON boolean, while price stays a string as given.
        report("aHlLSc", "request_id", req, "ad_type", type, "adt", adt, "ad_unit_id", unit, "settled", settled,
                "duration", duration, "code", code, "networks", networks, "msg", message, "price", price);
    }

    public static void aHlLFl(String req, int type, String unit, String message, long duration, String networks,
                              String lastMessage, String log) {
        report("aHlLFl", "request_id", req, "ad_type", type, "ad_unit_id", unit, "msg", message, "duration", duration,
                "networks", networks, "last_msg", lastMessage, "log", log);
    }

    public static void aHlLSctb(String req, int type, String unit, String log) {
        report("aHlLSctb", "request_id", req, "ad_type", type, "ad_unit_id", unit, "log", log);
    }

    public static void aHlLILRt(String req, int type, String adt, int priority, String unit) {
        report("aHlLILRt", "request_id", req, "ad_type", type, "adt", adt, "priority", priority, "ad_unit_id", unit);
    }

    public static void aHlLILSc(String req, int type, String adt, int priority, String unit, long latency, String price) {
        report("aHlLILSc", "request_id", req, "ad_type", type, "adt", adt, "priority", priority, "ad_unit_id", unit,
                "latency", latency, "price", price);
    }

    public static void aHlLILFl(String req, int type, String adt, int priority, String unit, String message, long latency) {
        report("aHlLILFl", "request_id", req, "ad_type", type, "adt", adt, "priority", priority, "ad_unit_id", unit,
                "msg", message, "latency", latency);
    }

    public static void aHlMxLScTest(int type, String result, String resultInfo) {
        // Unlike the other reporters, this one carries no request id or ad unit, only the type and
        // the result.
        report("aHlMxLScTest", "ad_type", type, "result", result, "result_info", resultInfo);
    }

    public static void aHlMxLSc(String req, int type, String adt, String unit, String name, String info, String result,
                                String resultInfo) {
        report("aHlMxLSc", "request_id", req, "ad_type", type, "adt", adt, "ad_unit_id", unit, "name", name, "info", info,
                "result", result, "result_info", resultInfo);
    }

    public static void aHlMxLFl(String req, int type, String adt, String unit, String name, String info) {
        report("aHlMxLFl", "request_id", req, "ad_type", type, "adt", adt, "ad_unit_id", unit, "name", name, "info", info);
    }

    /**
     * A null creative id is left out of the event, because JSONObject.put removes a key whose
     * value is null.
     */
    public static void aHlSwRt(String req, int type, String adt, int priority, String unit, String placement,
                               String creativeId, String reviewCreativeId) {
        report("aHlSwRt", "request_id", req, "ad_type", type, "adt", adt, "priority", priority, "ad_unit_id", unit,
                "placement", placement, "creative_id", creativeId, "review_creative_id", reviewCreativeId);
    }

    public static void aHlSwSc(String req, int type, String adt, int priority, String unit, String placement, double revenue,
                               String creativeId, String reviewCreativeId, String info, int code, int duration) {
        // A NaN or infinite revenue is dropped from this event by report's catch, and the other
        // keys are still sent.
        report("aHlSwSc", "request_id", req, "ad_type", type, "adt", adt, "priority", priority, "ad_unit_id", unit,
                "placement", placement, "revenue", revenue, "creative_id", creativeId, "review_creative_id", reviewCreativeId,
                "info", info, "code", code, "duration", duration);
    }

    public static void aHlSwCi(String req, int type, String adt, int priority, String unit, String placement, double revenue,
                               String creativeId, String reviewCreativeId) {
        report("aHlSwCi", "request_id", req, "ad_type", type, "adt", adt, "priority", priority, "ad_unit_id", unit,
                "placement", placement, "revenue", revenue, "creative_id", creativeId, "review_creative_id", reviewCreativeId);
    }

    public static void aHlSwCl(String req, int type, String adt, int priority, String unit, String placement, double revenue,
                               String creativeId, String reviewCreativeId, int duration) {
        report("aHlSwCl", "request_id", req, "ad_type", type, "adt", adt, "priority", priority, "ad_unit_id", unit,
                "placement", placement, "revenue", revenue, "creative_id", creativeId, "review_creative_id", reviewCreativeId,
                "duration", duration);
    }

    public static void aHlSwFl(String req, int type, String adt, String unit, String placement, int duration, String error) {
        report("aHlSwFl", "request_id", req, "ad_type", type, "adt", adt, "ad_unit_id", unit, "placement", placement,
                "duration", duration, "error", error);
    }

    /** The consent form once loaded; dropped when the user has closed it. */
    public ConsentForm consentForm;
    /** Set two seconds after an ads SDK has started. */
    public boolean adsStarted;
    /** Consent is known for this run: stored before, not needed, or given in the form. */
    public boolean consentSettled;
    /** The ad this controller drives, while it is loaded. */
    public AdInstance loadedAd;
    /** The interstitial this controller drives, made and loaded once the consent flow has ended. */
    public InterstitialAdController ad;

    /** A callback of this controller that DelayedCallbackTask takes; CallbackStartedTask follows it up. */
    public static class ControllerCallback implements ResultCallback {
        public final a_2 controller;

        public ControllerCallback(a_2 controller) {
            this.controller = controller;
        }
    }

    /**
     * Starts the ads SDK, AppLovin MAX when its SDK key is given, else Google's (with UMP); for
     * GDPR type 1 its start leads into the consent flow.
     */
    public void startConsent(Activity activity, String maxSdkKey) {
        // A null or empty key selects Google's SDK; both listeners get true as the delayed flag,
        // which for AdsInitListener schedules AdsStartedTask two seconds later.
        if (maxSdkKey != null && !maxSdkKey.isEmpty()) {
            AppLovinSdk.getInstance(activity).initializeSdk(new SdkInitListener(this, true));
        } else {
            MobileAds.initialize(activity, new AdsInitListener(this, true));
        }
    }

    /** Consent is settled without the form. */
    public static void settleConsent(a_2 controller) {
        controller.consentSettled = true;
    }

    /** Consent is settled: the user has answered the form. */
    static void settleConsentAnswered() {
        getInstance().consentSettled = true;
    }

    /**
     * A static bridge that lets listeners call the instance method with an explicit controller.
     */
    public static void onConsentChecked(a_2 controller, Boolean consentRequired) {
        controller.onConsentChecked(consentRequired);
    }

    /** True: consent is required, so it is asked with the form. False: start-up goes on. */
    public void onConsentChecked(Boolean consentRequired) {
        // consentRequired is unboxed here, so null is not accepted.
        if (consentRequired) {
            Activity activity = MJSDK.currentActivity;
            // This is a second UMP refresh after AdsInitListener's first; true tells
            // ConsentFormRequestListener to show the form once it has loaded.
            ConsentInformation information = UserMessagingPlatform.getConsentInformation(activity.getApplicationContext());
            ConsentRequestParameters parameters = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();
            information.requestConsentInfoUpdate(activity, parameters, new ConsentFormRequestListener(this, information, true), new ConsentFormRequestFailureListener(this));
        } else {
            // The interstitial is made once per controller; later false calls, such as one after a
            // failure that follows the form, leave the existing ad as it is.
            if (ad == null) {
                ad = new InterstitialAdController(StringLookup.lookup("", ""), MJSDK.currentActivity);
                // The listener is attached before startLoadAsync, so an early load result still
                // reaches this controller.
                ad.eventListener = new ConsentAdListener(this);
                ad.startLoadAsync();
            }
        }
    }

    /** Loads the consent form; showForm puts it up once loaded. A failed load counts as a failed update. */
    static void loadForm(a_2 controller, ConsentInformation information, boolean showForm) {
        // Form load errors go through ConsentFormRequestFailureListener, so they follow the same
        // continue-or-exit rule as a failed update.
        UserMessagingPlatform.loadConsentForm(MJSDK.currentActivity.getApplicationContext(),
                new ConsentFormLoadListener(controller, information, showForm),
                error -> new ConsentFormRequestFailureListener(controller).onConsentInfoUpdateFailure(error));
    }

    public static void setForm(a_2 controller, ConsentForm form) {
        controller.consentForm = form;
    }

    /** Puts the loaded form up; ConsentFormDismissedListener hears when the user closes it. */
    public void showCF() {
        // Needs a loaded form; consentForm is null before loading and null again after the user
        // closes the form.
        consentForm.show(MJSDK.currentActivity, new ConsentFormDismissedListener(this));
    }

    /** The ad (ConsentAdListener) loaded. */
    void onAdLoaded(AdInstance ad) {
        // The reported ad replaces any earlier one.
        loadedAd = ad;
    }

    /** The ad (ConsentAdListener) failed to load. */
    void onAdFailed(String unitId, AdError2 error) {
        loadedAd = null;
        // error must be non-null, since its message is read.
        LogUtil.logErrorFormat("ad %s failed to load: %s", unitId, error.message);
    }

    /** The ad (ConsentAdListener) closed: it is used up. */
    static void onAdClosed() {
        // Clears the singleton's ad, whichever controller's listener reported the close.
        getInstance().loadedAd = null;
    }
}
