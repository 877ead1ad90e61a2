package ads;

import callbacks.DelayListener;
import callbacks.ResultCallback;

import com.facebook.consent.a_2;
import com.facebook.consent.CallbackStartedTask;

import util.TaskScheduler;

// Schedules the callback's follow-up task with a 2 second delay.
public final class DelayedCallbackTask implements DelayListener {

    public final ResultCallback callback;

    public DelayedCallbackTask(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onDelayElapsed() {
        if (null != callback) {
            // The callback must be an a_2.ControllerCallback, or the cast throws ClassCastException.
            // A null callback schedules nothing.
            a_2.ControllerCallback target = (a_2.ControllerCallback) callback;
            // The task runs 2000 ms after the delay elapses.
            TaskScheduler.INSTANCE.runInBackground(new CallbackStartedTask(target), 2000L);
        }
    }
}
