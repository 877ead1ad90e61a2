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
        String storageKey = h_2.getInstance().gUILFN();
        String key = StringLookup.lookup("", "");
        c_2.setSPI(storageKey, key, 1);
        storageKey = h_2.getInstance().gUILFN();
        // Time of dismissal in seconds
        long dismissedAt = System.currentTimeMillis() / 1000L;
        key = StringLookup.lookup("", "");
        c_2.setSPL(storageKey, key, dismissedAt);
        a_2.settleConsentAnswered();
        a_2 consentDialogController = this.controller;
        consentDialogController.onConsentChecked(Boolean.valueOf(false));
        consentDialogController.consentForm = null;
    }
}
