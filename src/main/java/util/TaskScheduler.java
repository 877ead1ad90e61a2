/*
 * Keeps one daemon background HandlerThread, started when the singleton is created, and a
 * main-thread handler made on first use. Background tasks share one looper, so they run one at a
 * time and never overlap.
 */
package util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Runs the SDK's tasks: on the main thread, or in order on one background looper thread.
 */
public final class TaskScheduler {
    public static final TaskScheduler INSTANCE = new TaskScheduler();

    private static Handler mainHandler;

    private final Handler background;

    private TaskScheduler() {
        HandlerThread thread = new HandlerThread("sdk-background");
        // Daemon, so this thread alone never keeps the process running.
        thread.setDaemon(true);
        thread.start();
        background = new Handler(thread.getLooper());
    }

    /** Posts a task to the main thread after a delay in milliseconds. */
    public static void runOnMainThread(Runnable task, long delayMillis) {
        synchronized (TaskScheduler.class) {
            // Made on first use, and made again whenever the cached handler's looper is no longer
            // the current main looper.
            if (mainHandler == null || mainHandler.getLooper() != Looper.getMainLooper()) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.postDelayed(task, delayMillis);
    }

    /** Runs a task on the background thread after a delay in milliseconds, after those before it. */
    public void runInBackground(Runnable task, long delayMillis) {
        background.postDelayed(task, delayMillis);
    }
}
