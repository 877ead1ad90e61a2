/*
 * Stores the sign-in task's success through f_2.setSignedIn before anything else, so later
 * isSignedIn checks see this result.
 */
package app.consent;

import com.facebook.consent.f_2;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Records whether sign-in succeeded. On failure it starts the getAuth(manager).signInAnonymously()
 * task and reports that task's result.
 */
public final class SignInCompleteListener implements OnCompleteListener {
    public final f_2 manager;

    public SignInCompleteListener(f_2 consentManager) {
        super();
        manager = consentManager;
    }

    @Override
    public final void onComplete(Task task) {
        f_2.setSignedIn(manager, Boolean.valueOf(task.isSuccessful()));
        if (task.isSuccessful()) {
            return;
        }
        // This result goes only to TaskResultReporter.recordTaskResult, not to setSignedIn. No
        // further attempt follows, whatever the outcome.
        f_2.getAuth(manager).signInAnonymously().addOnCompleteListener(new OnCompleteListener() {
            @Override
            public final void onComplete(Task task) {
                TaskResultReporter.recordTaskResult(task, manager);
            }
        });
    }
}
