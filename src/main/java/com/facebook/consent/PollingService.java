/*
 * Keeps one PollingThread per process. nIPT lowers the calling thread's priority, and pThR asks
 * the f_2 client to read the remote config again only when it reports signed in.
 */
package com.facebook.consent;

import app.consent.PollingThread;

/**
 * Polling: PollingThread reads the remote config again every 120 s, or once after 10 s when asked
 * (pollSoon), for instance after a data file failed to download.
 */
public class PollingService {
    static PollingService instance;

    /** Asks for the next poll soon; PollingThread clears it. */
    public volatile boolean pollSoon;

    /**
     * Guarded by this object's lock in start, so at most one PollingThread is ever created; a
     * finished thread is not replaced.
     */
    private PollingThread thread;

    public static synchronized PollingService getInstance() {
        if (instance == null) {
            instance = new PollingService();
        }
        return instance;
    }

    /** Starts the polling thread, once. */
    public synchronized void start() {
        if (thread == null) {
            thread = new PollingThread(this);
            thread.start();
        }
    }

    /** Set-up on the polling thread: it polls at low priority. */
    public static void nIPT() {
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
    }

    /** One poll: the remote config is read again once the client is signed in. */
    public static void pThR() {
        f_2 client = f_2.getInstance();
        // Without sign-in the poll is skipped, and pollSoon is not set to try again sooner.
        if (f_2.isSignedIn(client)) {
            client.rdCfg();
        }
    }
}
