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

import app.consent.ConsentFormLoadListener;
import app.consent.SdkInitListener;
import callbacks.ResultCallback;
import core.AdError2;
import core.AdInstance;

/**
 * Consent dialog controller, and the reporter of the ads' health (each report is one event).
 */
public class a_2 {
    private static a_2 instance;

    public static synchronized a_2 getInstance() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    // ---- ads ----

    // ---- consent ----
    /** The consent form once loaded; dropped when the user has closed it. */
    public ConsentForm OooO00o;
    /** Set two seconds after an ads SDK has started. */
    public boolean OooO0oO;
    /** Consent is known for this run: stored before, not needed, or given in the form. */
    public boolean consentSettled;
    /** The consent flow has ended and start-up goes on, consent settled or not. */
    public boolean consentFlowEnded;
    /** The ad this controller drives, while it is loaded. */
    public AdInstance loadedAd;

    /** A callback of this controller that DelayedCallbackTask takes; b_2 runs its follow-up. */
    public static class r implements ResultCallback {
        public final a_2 this$0;

        public r(a_2 controller) {
            this.this$0 = controller;
        }
    }

    /**
     * GDPR type 1: starts the ads SDK whose start leads into the consent flow, AppLovin MAX when
     * its SDK key is given, else Google's (with UMP).
     */
    public void startConsent(Activity activity, String maxSdkKey) {
        if (maxSdkKey != null && !maxSdkKey.isEmpty()) {
            AppLovinSdk.getInstance(activity).initializeSdk(new SdkInitListener(this, true));
        } else {
            MobileAds.initialize(activity, new a_2$h(this, true));
        }
    }

    /** Consent is settled without the form. */
    public static void OooO00o(a_2 controller) {
        controller.consentSettled = true;
    }

    /** Consent is settled: the user has answered the form. */
    static void OooO0Oo() {
        getInstance().consentSettled = true;
    }

    public static void OooO00o(a_2 controller, Boolean consentRequired) {
        controller.OooO00o(consentRequired);
    }

    /** True: consent is required, so it is asked with the form. False: start-up goes on. */
    public void OooO00o(Boolean consentRequired) {
        if (consentRequired) {
            Activity activity = MJSDK.currentActivity;
            ConsentInformation information = UserMessagingPlatform.getConsentInformation(activity.getApplicationContext());
            ConsentRequestParameters parameters = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();
            information.requestConsentInfoUpdate(activity, parameters, new a_2$a(this, information, true), new a_2$b(this));
        } else {
            consentFlowEnded = true;
        }
    }

    /** Loads the consent form; showForm puts it up once loaded. A failed load counts as a failed update. */
    static void OooO00o(a_2 controller, ConsentInformation information, boolean showForm) {
        UserMessagingPlatform.loadConsentForm(MJSDK.currentActivity.getApplicationContext(),
                new ConsentFormLoadListener(controller, information, showForm),
                error -> new a_2$b(controller).onConsentInfoUpdateFailure(error));
    }

    public static void OooO00o(a_2 controller, ConsentForm form) {
        controller.OooO00o = form;
    }

    /** Puts the loaded form up; a_2$c hears when the user closes it. */
    public void showCF() {
        OooO00o.show(MJSDK.currentActivity, new a_2$c(this));
    }

    /** The ad (a_2$j) loaded. */
    void OooO0O0(AdInstance ad) {
        loadedAd = ad;
    }

    /** The ad (a_2$j) failed to load. */
    void OooO0O0(String unitId, AdError2 error) {
        loadedAd = null;
        LogUtil.logErrorFormat("ad %s failed to load: %s", unitId, error.message);
    }

    /** The ad (a_2$j) closed: it is used up. */
    static void OooO0OO() {
        getInstance().loadedAd = null;
    }
}
