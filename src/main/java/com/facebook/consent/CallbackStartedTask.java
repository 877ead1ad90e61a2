/*
 * Holds a ControllerCallback and, when run, sets adsStarted on that callback's controller; it
 * changes no other state.
 */
package com.facebook.consent;

/**
 * The follow-up that DelayedCallbackTask posts two seconds after its wait: it marks the
 * callback's controller started, as AdsStartedTask and SdkInitListener do.
 */
public final class CallbackStartedTask implements Runnable {

    public final a_2.ControllerCallback target;

    public CallbackStartedTask(a_2.ControllerCallback target) {
        this.target = target;
    }

    @Override
    public final void run() {
        this.target.controller.adsStarted = true;
    }
}
