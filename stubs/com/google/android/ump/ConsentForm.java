/*
 * Stand-in for com.google.android.ump.ConsentForm. show() puts the form up in an activity; the
 * user's answer is dismiss(), which calls the dismissed listener.
 */
package com.google.android.ump;

import android.app.Activity;

public final class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    private Activity shownIn;
    private OnConsentFormDismissedListener dismissedListener;

    ConsentForm() {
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
        if (listener != null) {
            listener.onConsentFormDismissed(null);
        }
    }
}
