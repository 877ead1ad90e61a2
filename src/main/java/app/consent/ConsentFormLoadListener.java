/*
 * Chooses the next consent step once a consent form has loaded, branching on the status held in
 * information. A REQUIRED status stores the form on owner, then shows it now or only reports that
 * consent is needed, depending on showDialog. Every other status settles consent and reports
 * false, but only while MJSDK.getIsUseOGRDg() is true; otherwise the app exits with an error.
 */
package app.consent;

import ads.AppExitHelper;

import com.calratec.sdk.base.MJSDK;
import com.facebook.consent.a_2;
import com.facebook.consent.Prefs;
import com.facebook.consent.AppCore;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import strings.StringLookup;

public final class ConsentFormLoadListener implements UserMessagingPlatform.OnConsentFormLoadSuccessListener {
    public final a_2 owner;
    public final ConsentInformation information;
    public final boolean showDialog;

    public ConsentFormLoadListener(a_2 owner, ConsentInformation information, boolean showDialog) {
        this.owner = owner;
        this.information = information;
        this.showDialog = showDialog;
    }

    @Override
    public final void onConsentFormLoadSuccess(ConsentForm form) {
        if (information.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            // The form is stored in both the show and the deferred path, so a later showCF call
            // can use it.
            a_2.setForm(owner, form);
            if (showDialog) {
                owner.showCF();
            } else {
                a_2.onConsentChecked(owner, true);
            }
        } else if (information.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
            // NOT_REQUIRED writes the value 3 to the preference before settling, which the
            // catch-all branch below does not do.
            if (MJSDK.getIsUseOGRDg()) {
                Prefs.setSPI(AppCore.getInstance().gUILFN(), StringLookup.lookup("", ""), 3);
                a_2.settleConsent(owner);
                a_2.onConsentChecked(owner, false);
                return;
            }
            AppExitHelper.exitWithError("must use our own gdpr dlg");
        } else if (MJSDK.getIsUseOGRDg()) {
            a_2.settleConsent(owner);
            a_2.onConsentChecked(owner, false);
        } else {
            AppExitHelper.exitWithError("must use our own gdpr dlg");
        }
    }
}
