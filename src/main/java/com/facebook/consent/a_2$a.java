package com.facebook.consent;

import com.calratec.sdk.base.MJSDK;
import com.google.android.ump.ConsentInformation;

import ads.AppExitHelper;
import strings.StringLookup;

public final class a_2$a implements ConsentInformation.OnConsentInfoUpdateSuccessListener {

    public final a_2 this$0;
    public final ConsentInformation val$a;
    public final boolean val$b;

    public a_2$a(a_2 controller, ConsentInformation information, boolean showForm) {
        this.this$0 = controller;
        this.val$a = information;
        this.val$b = showForm;
    }

    @Override
    public final void onConsentInfoUpdateSuccess() {
        boolean isConsentFormAvailable = this.val$a.isConsentFormAvailable();
        a_2 consentDialogController;
        if (isConsentFormAvailable) {
            int consentStatus = this.val$a.getConsentStatus();
            // 2 is ConsentStatus.REQUIRED, 1 is ConsentStatus.NOT_REQUIRED
            if (consentStatus != 2) {
                if (consentStatus == 1) {
                    String storageKey;
                    String key;
                    if (MJSDK.getIsUseOGRDg()) {
                        storageKey = h_2.getInstance().gUILFN();
                        key = StringLookup.lookup("", "");
                        c_2.setSPI(storageKey, key, 3);
                        consentDialogController = this.this$0;
                        a_2.settleConsent(consentDialogController);
                        a_2.onConsentChecked(consentDialogController, Boolean.valueOf(false));
                        return;
                    }
                    AppExitHelper.exitWithError(StringLookup.lookup("", ""));
                    return;
                } else if (MJSDK.getIsUseOGRDg()) {
                    consentDialogController = this.this$0;
                    a_2.settleConsent(consentDialogController);
                    a_2.onConsentChecked(consentDialogController, Boolean.valueOf(false));
                    return;
                } else {
                    AppExitHelper.exitWithError(StringLookup.lookup("", ""));
                    return;
                }
            } else {
                a_2.loadForm(this.this$0, this.val$a, this.val$b);
                return;
            }
        }

        String storageKey2;
        String key2;
        if (MJSDK.getIsUseOGRDg()) {
            storageKey2 = h_2.getInstance().gUILFN();
            key2 = StringLookup.lookup("", "");
            c_2.setSPI(storageKey2, key2, 4);
            consentDialogController = this.this$0;
            a_2.settleConsent(consentDialogController);
            a_2.onConsentChecked(consentDialogController, Boolean.valueOf(false));
            return;
        }
        AppExitHelper.exitWithError(StringLookup.lookup("", ""));
    }
}
