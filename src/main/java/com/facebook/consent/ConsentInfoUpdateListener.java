/*
 * Interprets the first UMP refresh that AdsInitListener starts. With a form available and consent
 * required, it hands over to the controller's form stage, which asks UMP again and loads the form.
 * Any other status stores 3, and no form stores 4, before consent is settled and start-up goes on.
 * When getIsUseOGRDg is false, each of these outcomes ends the app with an error instead.
 */
package com.facebook.consent;

import com.calratec.sdk.base.MJSDK;
import com.google.android.ump.ConsentInformation;

import ads.AppExitHelper;
import strings.StringLookup;

public final class ConsentInfoUpdateListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener {

    public final AdsInitListener initListener;
    public final ConsentInformation information;

    public ConsentInfoUpdateListener(AdsInitListener initCompleteListener, ConsentInformation consentInformation) {
        this.initListener = initCompleteListener;
        this.information = consentInformation;
    }

    @Override
    public final void onConsentInfoUpdateSuccess() {
        boolean isConsentFormAvailable = this.information.isConsentFormAvailable();
        if (isConsentFormAvailable) {
            int consentStatus = this.information.getConsentStatus();
            // Unlike ConsentFormRequestListener, every status other than REQUIRED, including
            // obtained and unknown, stores 3 here.
            if (consentStatus != ConsentInformation.ConsentStatus.REQUIRED) {
                if (MJSDK.getIsUseOGRDg()) {
                    Prefs.setSPI(AppCore.getInstance().gUILFN(), StringLookup.lookup("", ""), 3);
                    a_2.settleConsent(initListener.controller);
                    a_2.onConsentChecked(initListener.controller, false);
                    return;
                }
                AppExitHelper.exitWithError(StringLookup.lookup("", ""));
                return;
            } else if (MJSDK.getIsUseOGRDg()) {
                // true makes the controller issue a second update with ConsentFormRequestListener,
                // which then loads and shows the form.
                a_2.onConsentChecked(initListener.controller, true);
                return;
            } else {
                AppExitHelper.exitWithError(StringLookup.lookup("", ""));
                return;
            }
        }

        if (MJSDK.getIsUseOGRDg()) {
            Prefs.setSPI(AppCore.getInstance().gUILFN(), StringLookup.lookup("", ""), 4);
            a_2.settleConsent(initListener.controller);
            a_2.onConsentChecked(initListener.controller, false);
            return;
        }
        AppExitHelper.exitWithError(StringLookup.lookup("", ""));
    }
}
