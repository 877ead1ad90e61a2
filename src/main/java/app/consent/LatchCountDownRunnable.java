package app.consent;

import com.facebook.consent.h_2;

import java.util.concurrent.CountDownLatch;

/**
 * Runs h_2.prepareDialogSound() and then releases one latch count, so a waiter continues only after that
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
        h_2.prepareDialogSound();
        latch.countDown();
    }
}
