/*
 * Reacts to Google Mobile Ads finishing its start-up. For GDPR type 1 it runs the consent check on
 * the main thread, and when built as delayed it has AdsStartedTask mark the controller started two
 * seconds later. The check first reads a stored int from the user_info preferences. A nonzero
 * value skips UMP. Zero asks UMP for fresh consent info, and ConsentInfoUpdateListener or
 * ConsentInfoUpdateFailureListener then carry the flow on to the controller.
 */
package com.facebook.consent;

import com.calratec.sdk.base.MJSDK;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import ads.AppExitHelper;
import strings.StringLookup;
import util.TaskScheduler;

public final class AdsInitListener implements OnInitializationCompleteListener {

    public final a_2 controller;
    public final boolean delayed;

    public AdsInitListener(a_2 consentDialogController, boolean delayed) {
        this.controller = consentDialogController;
        this.delayed = delayed;
    }

    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        // Any GDPR type other than 1 skips the consent check; the delayed marking below still runs
        // either way.
        if (1 == MJSDK.getGDPRType()) {
            TaskScheduler.runOnMainThread(() -> b(), 0L);
        }
        if (this.delayed) {
            TaskScheduler.INSTANCE.runInBackground(new AdsStartedTask(this), 2000L);
        }
    }

    private void b() {
        // Prefs.getSPI gives 0 for a key that was never written, so a first run takes the UMP
        // branch.
        if (Prefs.getSPI(AppCore.getInstance().gUILFN(), StringLookup.lookup("", "")) != 0) {
            if (MJSDK.getIsUseOGRDg()) {
                a_2.settleConsent(this.controller);
                a_2.onConsentChecked(this.controller, false);
                return;
            }
            AppExitHelper.exitWithError(StringLookup.lookup("", ""));
        } else {
            ConsentRequestParameters parameters = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();
            ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(MJSDK.currentActivity.getApplicationContext());
            consentInformation.requestConsentInfoUpdate(MJSDK.currentActivity, parameters, new ConsentInfoUpdateListener(this, consentInformation), new ConsentInfoUpdateFailureListener(this));
        }
    }
}
