/*
 * AdsInitListener posts this through TaskScheduler.runInBackground with a 2000 ms delay; its only
 * effect is setting adsStarted to true on that listener's controller.
 */
package com.facebook.consent;

/**
 * Runs two seconds after Google's ads SDK has started: marks the SDK started on the controller,
 * as SdkInitListener does for MAX.
 */
public final class AdsStartedTask implements Runnable {

    public final AdsInitListener initListener;

    public AdsStartedTask(AdsInitListener initCompleteListener) {
        this.initListener = initCompleteListener;
    }

    @Override
    public final void run() {
        this.initListener.controller.adsStarted = true;
    }
}
