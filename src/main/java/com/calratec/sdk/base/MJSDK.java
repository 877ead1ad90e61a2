/*
 * Static front of the SDK. The game sets flags and values through the setters, starts the SDK with
 * initSDK, and forwards its activity lifecycle calls, which here only leave Telemetry breadcrumbs.
 * initSDK keeps the activity and creates the ThinkingAnalytics instance that TGE writes to, then
 * starts the consent flow and the core. Several flags that other parts read are public volatile
 * statics with getters, so a value set on one thread is seen on others.
 */
package com.calratec.sdk.base;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import java.util.ArrayList;
import java.util.List;

import com.facebook.consent.a_2;
import com.facebook.consent.Telemetry;
import com.facebook.consent.AppCore;

/**
 * The SDK's front: the app sets its options, starts it with initSDK and hands it its lifecycle.
 * Every member is static.
 */
public class MJSDK {

    /** The activity the SDK works in: the one initSDK was given. */
    public static Activity currentActivity;

    /** The analytics instance that initSDK starts; every report of the SDK goes to it. */
    static ThinkingAnalyticsSDK analytics;

    /**
     * Set by setGDPRType and read back by getGDPRType; 0 until the app sets it.
     */
    private static int gdprType;

    /** Greater than 0: the app is an Amazon build (the data downloads take its variant). */
    private static int isAmaP;
    /** The app's other options, kept as set. */
    private static int localMediationType;
    private static boolean isUseFirebaseFirstOpenTime;
    private static boolean isTestRank;
    private static boolean isUseYAM;
    private static boolean isUseLV;
    private static boolean isUseFiDBI;
    private static boolean isUseFiS;
    private static boolean isUseFiDB;
    private static boolean isUseFiCDM;
    private static long sII;
    /** The event scopes the app asked for, such as "ALL". */
    private static final List<String> eSC = new ArrayList<>();
    /** Where the SDK calls the game back. */
    private static Object unityListener;

    /**
     * Read back through getIsAmaP; 0 until set, which counts as not greater than 0.
     */
    public static void setIsAmaP(int value) {
        isAmaP = value;
    }

    public static int getIsAmaP() {
        return isAmaP;
    }

    public static void setLocalMediationType(int type) {
        localMediationType = type;
    }

    public static void setIsUseAdHealthLineItem(boolean use) {
        // Writes the volatile field declared further down, which getIsUseAdHealthLineItem reads.
        isUseAdHealthLineItem = use;
    }

    public static void setIsUseAdHealth(boolean use) {
        isUseAdHealth = use;
    }

    public static void setIsUseFirebaseFirstOpenTime(boolean use) {
        isUseFirebaseFirstOpenTime = use;
    }

    public static void setIsTestRank(boolean test) {
        isTestRank = test;
    }

    public static void setIsUseYAM(boolean use) {
        isUseYAM = use;
    }

    public static void setIsUseLV(boolean use) {
        isUseLV = use;
    }

    public static void setIsUseFiDBI(boolean use) {
        isUseFiDBI = use;
    }

    public static void setIsUseFiS(boolean use) {
        isUseFiS = use;
    }

    public static void setIsUseFiDB(boolean use) {
        isUseFiDB = use;
    }

    public static void setIsUseFiCDM(boolean use) {
        isUseFiCDM = use;
    }

    /**
     * The list does no duplicate check, so adding "ALL" twice stores it twice.
     */
    public static void addESC(String scope) {
        eSC.add(scope);
    }

    public static void setSII(long value) {
        sII = value;
    }

    public static void setUnityListener(Object listener) {
        unityListener = listener;
    }

    /** The activity's launch intent and each new intent. */
    public static void MJSDKOnNewIntent(Intent intent) {
        // Every lifecycle hook here only leaves a breadcrumb named after the method. The intent
        // itself is not read.
        Telemetry.logEmbraceBreadcrumb("MJSDKOnNewIntent");
    }

    public static void oMJAR(int requestCode, int resultCode, Intent data) {
        // The request and result codes go into the breadcrumb text; the data intent does not.
        Telemetry.logEmbraceBreadcrumb("oMJAR " + requestCode + " " + resultCode);
    }

    /** The game's activity is started. */
    public static void oGCSa() {
        Telemetry.logEmbraceBreadcrumb("oGCSa");
    }

    /** The game's activity is stopped. */
    public static void oGCSp() {
        Telemetry.logEmbraceBreadcrumb("oGCSp");
    }

    public static void MJSDKOnResume() {
        Telemetry.logEmbraceBreadcrumb("MJSDKOnResume");
    }

    public static void MJSDKOnPause() {
        Telemetry.logEmbraceBreadcrumb("MJSDKOnPause");
    }

    public static void onLowMemory() {
        Telemetry.logEmbraceBreadcrumb("onLowMemory");
    }

    public static void onTrimMemory(int level) {
        // The trim level is appended so that breadcrumbs of different levels can be told apart.
        Telemetry.logEmbraceBreadcrumb("onTrimMemory " + level);
    }

    /** The game's activity is destroyed. */
    public static void MJSDKOnAppExit() {
        Telemetry.logEmbraceBreadcrumb("MJSDKOnAppExit");
    }

    public static void setGDPRType(int type) {
        gdprType = type;
    }

    public static int getGDPRType() {
        return gdprType;
    }

    /**
     * Starts the SDK in the game's activity: analytics first (under the given analytics app id),
     * then each part of the SDK.
     */
    public static void initSDK(Activity activity, int mediationType, String analyticsAppId, String sdkKey) {
        // The activity is stored first, so the start steps below can read it through
        // currentActivity.
        currentActivity = activity;
        // TGE drops every event while analytics is null, so creating it before the consent and
        // core start keeps the reports those steps send.
        analytics = ThinkingAnalyticsSDK.sharedInstance(activity, analyticsAppId);

        // Started for every GDPR type; its init listeners run the consent flow for type 1.
        a_2.getInstance().startConsent(activity, sdkKey);
        // The core starts after consent has been started, in this fixed order on every initSDK
        // call.
        AppCore.getInstance().startUp();
    }

    /** Ad health reports and their line-item part; the app turns them on. */
    public static volatile boolean isUseAdHealth = false;
    /**
     * Volatile like isUseAdHealth, so setters and getters on different threads agree.
     */
    public static volatile boolean isUseAdHealthLineItem = false;
    /** Keeps the losers of a load as the next load's filter list. Nothing sets it. */
    public static volatile boolean isUseKpTtd = false;
    /** Tenjin ROAS revenue events. Nothing sets it. */
    public static volatile boolean isUseTenjinRoas = false;
    /** The MAX setup that the rewarded unit's breadcrumbs name. Nothing sets it. */
    public static volatile String aMy = "";
    /** Hears each paid impression of the AdMob and MAX units, when set. */
    public static volatile CallbackExt callbackExt;

    /** Hears a paid impression as JSON: country, ad unit, ad type, placement and eCPM. */
    public interface CallbackExt {
        void onAdShown(String json);
    }

    public static boolean getIsUseAdHealth() {
        return isUseAdHealth;
    }

    public static boolean getIsUseAdHealthLineItem() {
        return isUseAdHealthLineItem;
    }

    public static boolean getIsUseKpTtd() {
        return isUseKpTtd;
    }

    public static boolean getIsUseTenjinRoas() {
        return isUseTenjinRoas;
    }

    public static String gtAMy() {
        return aMy;
    }

    /** Whether the SDK runs its own consent dialog; without it each consent path ends the app. */
    public static boolean isUseOGRDg;

    /**
     * Plain static, not volatile: a write is only surely seen by the writing thread, or by others
     * once some synchronization happens in between.
     */
    public static boolean getIsUseOGRDg() {
        return isUseOGRDg;
    }

    /** Whether the country detection waits for the cloud's first-install time data. */
    public static boolean isUseFiC;
    /** Country detection list; when not empty, the detection runs without that data. */
    public static String fiTLS = "";
    /** New user: -1 not set yet (the country detection waits for it). */
    public static int isNeUr;

    /**
     * Read by the country detection together with getFiTLS and getIsNeUr.
     */
    public static boolean getIsUseFiC() {
        return isUseFiC;
    }

    /**
     * Starts as "", which the detection reads as an empty list.
     */
    public static String getFiTLS() {
        return fiTLS;
    }

    /**
     * An int field starts at 0, not -1, so it reads as set until something assigns -1.
     */
    public static int getIsNeUr() {
        return isNeUr;
    }

    /** Sends one report: an event name and its properties as JSON text. */
    public static void TGE(String event, String json) {
        // Calls made before initSDK return here, and their events are dropped, not queued.
        if (analytics == null) {
            return;
        }
        JSONObject properties;
        try {
            // Null or empty text gives empty properties. For example, {"level":3} becomes an
            // object with level 3, and plain text such as oops fails to parse.
            properties = json == null || json.isEmpty() ? new JSONObject() : new JSONObject(json);
        } catch (JSONException e) {
            // Text that is not a JSON object is still sent: oops becomes the properties
            // {"value":"oops"}.
            properties = new JSONObject();
            try {
                properties.put("value", json);
            } catch (JSONException ignored) {
                // a String value always fits
            }
        }
        analytics.track(event, properties);
    }
}
