package app.consent;

import com.facebook.consent.AppCore;

import java.util.concurrent.CountDownLatch;

/**
 * Runs AppCore.prepareDialogSound() and then releases one latch count, so a waiter continues only after that
 * call.
 */
public final class LatchCountDownRunnable implements Runnable {
    public final CountDownLatch latch;

    public LatchCountDownRunnable(CountDownLatch inited) {
        super();
        latch = inited;
    }

    @Override
    public final void run() {
        AppCore.prepareDialogSound();
        latch.countDown();
    }
}
