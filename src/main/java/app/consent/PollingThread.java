/*
 * Polls forever. Each cycle queues PollingService.pThR on the background scheduler, timed through
 * Telemetry.fiTPE, then sleeps two minutes, or ten seconds when service.pollSoon is set.
 * PollingService.nIPT runs once before the loop.
 */
package app.consent;

import com.facebook.consent.Telemetry;
import com.facebook.consent.PollingService;

import util.TaskScheduler;

public final class PollingThread extends Thread {
    public final PollingService service;

    public PollingThread(PollingService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        super.run();
        setName("MJPh");
        PollingService.nIPT();
        while (true) {
            // The poll is only queued, so the sleep starts at once and a slow pThR can overlap the
            // next cycle.
            TaskScheduler.INSTANCE.runInBackground(new Runnable() {
                @Override
                public final void run() {
                    long j = System.currentTimeMillis();
                    PollingService.pThR();
                    Telemetry.fiTPE(j, "pThR");
                }
            }, 0);
            try {
                // A pending request shortens the next wait once
                if (service.pollSoon) {
                    PollingService pollingService = service;
                    // Cleared before sleeping, so a request raised during the ten-second wait
                    // gives one more short wait.
                    pollingService.pollSoon = false;
                    Thread.sleep(10000);
                } else {
                    Thread.sleep(120000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
