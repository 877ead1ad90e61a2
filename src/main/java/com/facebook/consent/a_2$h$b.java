package com.facebook.consent;

import com.calratec.sdk.base.MJSDK;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import ads.AppExitHelper;
import strings.StringLookup;

public final class a_2$h$b implements ConsentInformation.OnConsentInfoUpdateFailureListener {

    public final a_2$h this$1;

    public a_2$h$b(a_2$h initCompleteListener) {
        this.this$1 = initCompleteListener;
    }

    @Override
    public final void onConsentInfoUpdateFailure(FormError formError) {
        a_2$h initCompleteListener;
        if (MJSDK.getIsUseOGRDg()) {
            initCompleteListener = this.this$1;
            initCompleteListener.this$0.onConsentChecked(Boolean.valueOf(false));
            return;
        }
        AppExitHelper.exitWithError(StringLookup.lookup("", ""));
    }
}
