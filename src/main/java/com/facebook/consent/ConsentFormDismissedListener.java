/*
 * Runs when the user closes the UMP form: it records the answer and the time in preferences, marks
 * consent settled, and lets start-up go on.
 */
package com.facebook.consent;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

import strings.StringLookup;

public final class ConsentFormDismissedListener implements ConsentForm.OnConsentFormDismissedListener {

    public final a_2 controller;

    public ConsentFormDismissedListener(a_2 controller) {
        this.controller = controller;
    }

    @Override
    public final void onConsentFormDismissed(FormError formError) {
        // Stores 1 in the user_info file; the time below goes to the separate user_info_l file, so
        // the two values do not collide.
        Prefs.setSPI(AppCore.getInstance().gUILFN(), StringLookup.lookup("", ""), 1);
        // Time of dismissal in seconds
        Prefs.setSPL(AppCore.getInstance().gUILFN(), StringLookup.lookup("", ""), System.currentTimeMillis() / 1000L);
        a_2.settleConsentAnswered();
        // false means no further consent step, so the controller makes and loads its interstitial
        // if it has none yet.
        controller.onConsentChecked(false);
        // The form is dropped after use; showCF needs a new load before it can show it again.
        controller.consentForm = null;
    }
}
