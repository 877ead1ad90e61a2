package com.facebook.consent;

/**
 * The follow-up that DelayedCallbackTask posts two seconds after its wait: it marks the
 * callback's controller started, as AdsStartedTask and SdkInitListener do.
 */
public final class b_2 implements Runnable {

    public final a_2.r target;

    public b_2(a_2.r target) {
        this.target = target;
    }

    @Override
    public final void run() {
        this.target.controller.adsStarted = true;
    }
}
