/*
 * Stores a task's success as owner's signed-in flag, so any failed task sets it to false.
 */
package app.consent;

import com.facebook.consent.f_2;
import com.google.android.gms.tasks.Task;

public abstract class TaskResultReporter {
    public static void recordTaskResult(Task task, f_2 owner) {
        f_2.setSignedIn(owner, Boolean.valueOf(task.isSuccessful()));
    }
}
