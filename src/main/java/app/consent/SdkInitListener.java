/*
 * Chooses the consent path from the stored preference value and the consent dialog state that the
 * ad SDK reports, and passes the outcome to a_2.onConsentChecked. Every branch that would use a
 * dialog other than the app's own exits with an error when MJSDK.getIsUseOGRDg() is false. The
 * delayed ads flag is handled separately and runs for any GDPR type.
 */
package app.consent;

import ads.AppExitHelper;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.calratec.sdk.base.MJSDK;
import com.facebook.consent.a_2;
import com.facebook.consent.Prefs;
import com.facebook.consent.Telemetry;
import com.facebook.consent.AppCore;

import strings.StringLookup;
import util.TaskScheduler;

/**
 * Runs after the ad SDK initialises. For GDPR type 1 it picks a consent path, then, if
 * delayedEnable, sets adsStarted two seconds later.
 */
public final class SdkInitListener implements AppLovinSdk.SdkInitializationListener {
    public final a_2 consentController;
    public final boolean delayedEnable;

    public SdkInitListener(a_2 consentController, boolean delayedEnable) {
        this.consentController = consentController;
        this.delayedEnable = delayedEnable;
    }

    @Override
    public final void onSdkInitialized(AppLovinSdkConfiguration sdkConfiguration) {
        Telemetry.logEmbraceBreadcrumb("max init success");
        // Any other GDPR type skips the consent decision entirely but still reaches the delayed
        // enable below.
        if (1 == MJSDK.getGDPRType()) {
            // Only a stored value of 0 consults the dialog state; any other value settles consent
            // and reports false.
            if (Prefs.getSPI(AppCore.getInstance().gUILFN(), StringLookup.lookup("", "")) == 0) {
                if (sdkConfiguration.getConsentDialogState() == AppLovinSdkConfiguration.ConsentDialogState.APPLIES) {
                    if (MJSDK.getIsUseOGRDg()) {
                        // APPLIES reports true without settling consent, leaving the decision
                        // open.
                        a_2.onConsentChecked(consentController, true);
                    } else {
                        AppExitHelper.exitWithError("must use our own gdpr dlg");
                    }
                } else if (sdkConfiguration.getConsentDialogState()
                        == AppLovinSdkConfiguration.ConsentDialogState.DOES_NOT_APPLY) {
                    if (MJSDK.getIsUseOGRDg()) {
                        // Stores 3 before settling, the same value ConsentFormLoadListener writes
                        // for NOT_REQUIRED.
                        Prefs.setSPI(AppCore.getInstance().gUILFN(), StringLookup.lookup("", ""), 3);
                        a_2.settleConsent(consentController);
                        a_2.onConsentChecked(consentController, false);
                    } else {
                        AppExitHelper.exitWithError("must use our own gdpr dlg");
                    }
                } else if (MJSDK.getIsUseOGRDg()) {
                    // Any other dialog state reports false but neither writes the preference nor
                    // settles consent.
                    a_2.onConsentChecked(consentController, false);
                } else {
                    AppExitHelper.exitWithError("must use our own gdpr dlg");
                }
            } else if (MJSDK.getIsUseOGRDg()) {
                a_2.settleConsent(consentController);
                a_2.onConsentChecked(consentController, false);
            } else {
                AppExitHelper.exitWithError("must use our own gdpr dlg");
            }
        }
        // Independent of the consent branch above; adsStarted is set from a background task 2000
        // ms later, not here.
        if (delayedEnable) {
            TaskScheduler.INSTANCE.runInBackground(new Runnable() {
                @Override
                public final void run() {
                    consentController.adsStarted = true;
                }
            }, 2000L);
        }
    }
}
