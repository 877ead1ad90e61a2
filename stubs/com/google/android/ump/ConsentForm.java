/*
 * Stand-in for com.google.android.ump.ConsentForm. show() puts the form up in an activity; the
 * user's answer is dismiss(), which marks consent obtained and calls the dismissed listener.
 */
package com.google.android.ump;

import android.app.Activity;

public final class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    private final ConsentInformation information;
    private Activity shownIn;
    private OnConsentFormDismissedListener dismissedListener;

    ConsentForm(ConsentInformation information) {
        this.information = information;
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        shownIn = activity;
        dismissedListener = listener;
    }

    /** The activity the form is up in, or null while it is not shown. */
    public Activity getShownIn() {
        return shownIn;
    }

    /** The user answers and closes the form. */
    public void dismiss() {
        OnConsentFormDismissedListener listener = dismissedListener;
        shownIn = null;
        dismissedListener = null;
        information.obtained();
        if (listener != null) {
            listener.onConsentFormDismissed(null);
        }
    }
}
