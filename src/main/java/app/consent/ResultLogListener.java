/*
 * Completion listener whose only effect is to store whether the task succeeded on owner; nothing
 * is saved, read or retried afterwards.
 */
package app.consent;

import com.facebook.consent.f_2;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class ResultLogListener implements OnCompleteListener {
    public final f_2 owner;

    public ResultLogListener(f_2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onComplete(Task task) {
        TaskResultReporter.recordTaskResult(task, owner);
    }
}
