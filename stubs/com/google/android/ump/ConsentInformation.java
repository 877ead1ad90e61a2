/*
 * Stand-in for com.google.android.ump.ConsentInformation. An update takes the consent status and
 * form availability that a test set with setServiceAnswer (a ConsentStatus: 0 unknown,
 * 1 not required, 2 required, 3 obtained), or fails once after failNextUpdate.
 */
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class ConsentInformation {
    /**
     * Names only two of the four states; the SDK's ConsentStatus also names UNKNOWN (0) and
     * OBTAINED (3).
     */
    public @interface ConsentStatus {
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    private static int serviceStatus;
    private static boolean serviceHasForm;
    private static boolean failNext;

    private int consentStatus;
    private boolean formAvailable;

    ConsentInformation() {
    }

    /** What the consent service answers from now on. */
    public static synchronized void setServiceAnswer(int status, boolean formAvailable) {
        serviceStatus = status;
        serviceHasForm = formAvailable;
        failNext = false;
    }

    /** The next update fails with a network error. */
    public static synchronized void failNextUpdate() {
        failNext = true;
    }

    public synchronized int getConsentStatus() {
        return consentStatus;
    }

    public synchronized boolean isConsentFormAvailable() {
        return formAvailable;
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener successListener, OnConsentInfoUpdateFailureListener failureListener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean fail;
            synchronized (ConsentInformation.class) {
                fail = failNext;
                failNext = false;
            }
            if (fail) {
                failureListener.onConsentInfoUpdateFailure(new FormError());
                return;
            }
            synchronized (this) {
                synchronized (ConsentInformation.class) {
                    consentStatus = serviceStatus;
                    formAvailable = serviceHasForm;
                }
            }
            successListener.onConsentInfoUpdateSuccess();
        });
    }
}
