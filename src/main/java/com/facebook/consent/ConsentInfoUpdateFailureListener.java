/*
 * Handles a failed UMP request from AdsInitListener's first consent check: with getIsUseOGRDg true
 * it continues start-up through the controller, otherwise the app ends with an error.
 */
package com.facebook.consent;

import com.calratec.sdk.base.MJSDK;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import ads.AppExitHelper;
import strings.StringLookup;

public final class ConsentInfoUpdateFailureListener implements ConsentInformation.OnConsentInfoUpdateFailureListener {

    public final AdsInitListener initListener;

    public ConsentInfoUpdateFailureListener(AdsInitListener initCompleteListener) {
        this.initListener = initCompleteListener;
    }

    @Override
    public final void onConsentInfoUpdateFailure(FormError formError) {
        if (MJSDK.getIsUseOGRDg()) {
            initListener.controller.onConsentChecked(false);
            return;
        }
        AppExitHelper.exitWithError(StringLookup.lookup("", ""));
    }
}
