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
        AdsInitListener initCompleteListener;
        if (isConsentFormAvailable) {
            int consentStatus = this.information.getConsentStatus();
            if (consentStatus != ConsentInformation.ConsentStatus.REQUIRED) {
                String storageKey;
                String key;
                if (MJSDK.getIsUseOGRDg()) {
                    storageKey = h_2.getInstance().gUILFN();
                    key = StringLookup.lookup("", "");
                    c_2.setSPI(storageKey, key, 3);
                    initCompleteListener = this.initListener;
                    a_2.settleConsent(initCompleteListener.controller);
                    a_2.onConsentChecked(initCompleteListener.controller, Boolean.valueOf(false));
                    return;
                }
                AppExitHelper.exitWithError(StringLookup.lookup("", ""));
                return;
            } else if (MJSDK.getIsUseOGRDg()) {
                a_2.onConsentChecked(this.initListener.controller, Boolean.valueOf(true));
                return;
            } else {
                AppExitHelper.exitWithError(StringLookup.lookup("", ""));
                return;
            }
        }

        String storageKey2;
        String key2;
        if (MJSDK.getIsUseOGRDg()) {
            storageKey2 = h_2.getInstance().gUILFN();
            key2 = StringLookup.lookup("", "");
            c_2.setSPI(storageKey2, key2, 4);
            initCompleteListener = this.initListener;
            a_2.settleConsent(initCompleteListener.controller);
            a_2.onConsentChecked(initCompleteListener.controller, Boolean.valueOf(false));
            return;
        }
        AppExitHelper.exitWithError(StringLookup.lookup("", ""));
    }
}
