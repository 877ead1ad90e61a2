/*
 * Only records the task's success on owner through TaskResultReporter and then stops, whatever the
 * outcome.
 */
package app.consent;

import com.facebook.consent.f_2;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class ResultReportListener implements OnCompleteListener {
    public final f_2 owner;

    public ResultReportListener(f_2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onComplete(Task task) {
        TaskResultReporter.recordTaskResult(task, owner);
    }
}
