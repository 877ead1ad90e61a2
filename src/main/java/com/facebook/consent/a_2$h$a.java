package com.facebook.consent;

import com.calratec.sdk.base.MJSDK;
import com.google.android.ump.ConsentInformation;

import ads.AppExitHelper;
import strings.StringLookup;

public final class a_2$h$a implements ConsentInformation.OnConsentInfoUpdateSuccessListener {

    public final a_2$h this$1;
    public final ConsentInformation val$a;

    public a_2$h$a(a_2$h initCompleteListener, ConsentInformation consentInformation) {
        this.this$1 = initCompleteListener;
        this.val$a = consentInformation;
    }

    @Override
    public final void onConsentInfoUpdateSuccess() {
        boolean isConsentFormAvailable = this.val$a.isConsentFormAvailable();
        a_2$h initCompleteListener;
        if (isConsentFormAvailable) {
            int consentStatus = this.val$a.getConsentStatus();
            // 2 is ConsentStatus.REQUIRED
            if (consentStatus != 2) {
                String storageKey;
                String key;
                if (MJSDK.getIsUseOGRDg()) {
                    storageKey = h_2.getInstance().gUILFN();
                    key = StringLookup.lookup("", "");
                    c_2.setSPI(storageKey, key, 3);
                    initCompleteListener = this.this$1;
                    a_2.settleConsent(initCompleteListener.this$0);
                    a_2.onConsentChecked(initCompleteListener.this$0, Boolean.valueOf(false));
                    return;
                }
                AppExitHelper.exitWithError(StringLookup.lookup("", ""));
                return;
            } else if (MJSDK.getIsUseOGRDg()) {
                a_2.onConsentChecked(this.this$1.this$0, Boolean.valueOf(true));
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
            initCompleteListener = this.this$1;
            a_2.settleConsent(initCompleteListener.this$0);
            a_2.onConsentChecked(initCompleteListener.this$0, Boolean.valueOf(false));
            return;
        }
        AppExitHelper.exitWithError(StringLookup.lookup("", ""));
    }
}
