/*
 * Handles a failed consent info update, or a failed form load that loadForm routes here, during
 * the form stage: with getIsUseOGRDg true start-up goes on without the form, otherwise the app
 * ends with an error.
 */
package com.facebook.consent;

import com.calratec.sdk.base.MJSDK;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import ads.AppExitHelper;
import strings.StringLookup;

public final class ConsentFormRequestFailureListener implements ConsentInformation.OnConsentInfoUpdateFailureListener {

    public final a_2 controller;

    public ConsentFormRequestFailureListener(a_2 controller) {
        this.controller = controller;
    }

    @Override
    public final void onConsentInfoUpdateFailure(FormError formError) {
        if (MJSDK.getIsUseOGRDg()) {
            controller.onConsentChecked(false);
            return;
        }
        AppExitHelper.exitWithError(StringLookup.lookup("", ""));
    }
}
