package app.consent;

import com.facebook.consent.e_2;
import com.facebook.consent.i_2;

import util.TaskScheduler;

public final class PollingThread extends Thread {
    public final i_2 service;

    public PollingThread(i_2 service) {
        this.service = service;
    }

    @Override
    public final void run() {
        super.run();
        setName("MJPh");
        i_2.nIPT();
        // The loop never exits. An interrupt only cuts the current sleep short, and polling
        // continues.
        while (true) {
            // Each cycle posts pThR and passes its start time to fiTPE.
            TaskScheduler.INSTANCE.runInBackground(new Runnable() {
                @Override
                public final void run() {
                    long j = System.currentTimeMillis();
                    i_2.pThR();
                    e_2.fiTPE(j, "pThR");
                }
            }, 0);
            try {
                // A pending request shortens the next wait once
                if (service.pollSoon) {
                    i_2 pollingService = service;
                    // The flag is cleared before sleeping, so a request raised during the 10 s
                    // wait earns another short wait. Without one, the wait returns to 120 s.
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
