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
        a_2 consentDialogController;
        if (isConsentFormAvailable) {
            int consentStatus = this.information.getConsentStatus();
            if (consentStatus != ConsentInformation.ConsentStatus.REQUIRED) {
                if (consentStatus == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
                    String storageKey;
                    String key;
                    if (MJSDK.getIsUseOGRDg()) {
                        storageKey = h_2.getInstance().gUILFN();
                        key = StringLookup.lookup("", "");
                        c_2.setSPI(storageKey, key, 3);
                        consentDialogController = this.controller;
                        a_2.settleConsent(consentDialogController);
                        a_2.onConsentChecked(consentDialogController, Boolean.valueOf(false));
                        return;
                    }
                    AppExitHelper.exitWithError(StringLookup.lookup("", ""));
                    return;
                } else if (MJSDK.getIsUseOGRDg()) {
                    consentDialogController = this.controller;
                    a_2.settleConsent(consentDialogController);
                    a_2.onConsentChecked(consentDialogController, Boolean.valueOf(false));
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

        String storageKey2;
        String key2;
        if (MJSDK.getIsUseOGRDg()) {
            storageKey2 = h_2.getInstance().gUILFN();
            key2 = StringLookup.lookup("", "");
            c_2.setSPI(storageKey2, key2, 4);
            consentDialogController = this.controller;
            a_2.settleConsent(consentDialogController);
            a_2.onConsentChecked(consentDialogController, Boolean.valueOf(false));
            return;
        }
        AppExitHelper.exitWithError(StringLookup.lookup("", ""));
    }
}
