package util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs the SDK's tasks: on the main thread, or in order on one background thread.
 */
public final class TaskScheduler {
    public static final TaskScheduler INSTANCE = new TaskScheduler();

    private static Handler mainHandler;

    private final ScheduledExecutorService background = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "sdk-background");
        thread.setDaemon(true);
        return thread;
    });

    private TaskScheduler() {
    }

    /** Posts a task to the main thread after a delay in milliseconds. */
    public static void runOnMainThread(Runnable task, long delayMillis) {
        synchronized (TaskScheduler.class) {
            if (mainHandler == null || mainHandler.getLooper() != Looper.getMainLooper()) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.postDelayed(task, delayMillis);
    }

    /** Runs a task on the background thread after a delay in milliseconds, after those before it. */
    public void runInBackground(Runnable task, long delayMillis) {
        background.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
