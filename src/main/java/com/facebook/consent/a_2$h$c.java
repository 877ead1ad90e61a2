package com.facebook.consent;

/**
 * Runs two seconds after Google's ads SDK has started: marks the SDK started on the controller,
 * as SdkInitListener does for MAX.
 */
public final class a_2$h$c implements Runnable {

    public final a_2$h this$1;

    public a_2$h$c(a_2$h initCompleteListener) {
        this.this$1 = initCompleteListener;
    }

    @Override
    public final void run() {
        this.this$1.this$0.adsStarted = true;
    }
}
