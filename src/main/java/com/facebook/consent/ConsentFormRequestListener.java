/*
 * Decides the next step once UMP has refreshed consent info in the form stage that
 * a_2.onConsentChecked(true) starts. A required status loads the form, which is shown once loaded
 * when showForm is set. Any other status, or no form at all, settles consent and continues when
 * getIsUseOGRDg is true, and ends the app with an error when it is false. Not required stores 3
 * and no form stores 4 in the consent preferences; other statuses, such as obtained or unknown,
 * store nothing.
 */
package com.facebook.consent;

import com.calratec.sdk.base.MJSDK;
import com.google.android.ump.ConsentInformation;

import ads.AppExitHelper;
import strings.StringLookup;

public final class ConsentFormRequestListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener {

    public final a_2 controller;
    public final ConsentInformation information;
    public final boolean showForm;

    public ConsentFormRequestListener(a_2 controller, ConsentInformation information, boolean showForm) {
        this.controller = controller;
        this.information = information;
        this.showForm = showForm;
    }

    @Override
    public final void onConsentInfoUpdateSuccess() {
        boolean isConsentFormAvailable = this.information.isConsentFormAvailable();
        if (isConsentFormAvailable) {
            int consentStatus = this.information.getConsentStatus();
            // REQUIRED is the only status that leads to the form; obtained, for one, takes the
            // generic branch below, which stores no value.
            if (consentStatus != ConsentInformation.ConsentStatus.REQUIRED) {
                if (consentStatus == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
                    if (MJSDK.getIsUseOGRDg()) {
                        Prefs.setSPI(AppCore.getInstance().gUILFN(), StringLookup.lookup("", ""), 3);
                        a_2.settleConsent(controller);
                        a_2.onConsentChecked(controller, false);
                        return;
                    }
                    AppExitHelper.exitWithError(StringLookup.lookup("", ""));
                    return;
                } else if (MJSDK.getIsUseOGRDg()) {
                    a_2.settleConsent(controller);
                    a_2.onConsentChecked(controller, false);
                    return;
                } else {
                    AppExitHelper.exitWithError(StringLookup.lookup("", ""));
                    return;
                }
            } else {
                a_2.loadForm(this.controller, this.information, this.showForm);
                return;
            }
        }

        if (MJSDK.getIsUseOGRDg()) {
            Prefs.setSPI(AppCore.getInstance().gUILFN(), StringLookup.lookup("", ""), 4);
            a_2.settleConsent(controller);
            a_2.onConsentChecked(controller, false);
            return;
        }
        AppExitHelper.exitWithError(StringLookup.lookup("", ""));
    }
}
