package com.facebook.consent;

import com.calratec.sdk.base.MJSDK;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import ads.AppExitHelper;
import strings.StringLookup;

public final class a_2$b implements ConsentInformation.OnConsentInfoUpdateFailureListener {

    public final a_2 this$0;

    public a_2$b(a_2 controller) {
        this.this$0 = controller;
    }

    @Override
    public final void onConsentInfoUpdateFailure(FormError formError) {
        a_2 consentDialogController;
        if (MJSDK.getIsUseOGRDg()) {
            consentDialogController = this.this$0;
            consentDialogController.onConsentChecked(Boolean.valueOf(false));
            return;
        }
        AppExitHelper.exitWithError(StringLookup.lookup("", ""));
    }
}
