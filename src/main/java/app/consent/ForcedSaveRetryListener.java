/*
 * Finishes a forced save once a sign-in task completes, allowing one anonymous sign-in before
 * giving up.
 */
package app.consent;

import com.facebook.consent.f_2;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Forced counterpart of RetrySaveListener: saves pass true, and a failed owner check waits once on
 * getAuth(owner).signInAnonymously() before reportSaveFailed.
 */
public final class ForcedSaveRetryListener implements OnCompleteListener {
    public final f_2 owner;
    public final String fileName;
    public final String kind;
    public final String content;

    public ForcedSaveRetryListener(f_2 owner, String fileName, String kind, String content) {
        this.owner = owner;
        this.fileName = fileName;
        this.kind = kind;
        this.content = content;
    }

    @Override
    public final void onComplete(final Task task) {
        // Recording comes before the check, so isSignedIn is asked only after this task's outcome
        // is stored on owner.
        TaskResultReporter.recordTaskResult(task, owner);
        if (f_2.isSignedIn(owner)) {
            f_2.writeSave(owner, fileName, kind, content, true);
        } else {
            // Only one extra attempt: the inner listener never signs in again, so at most two
            // sign-in tasks are seen per save.
            f_2.getAuth(owner).signInAnonymously()
                    .addOnCompleteListener(new OnCompleteListener() {
                        @Override
                        public final void onComplete(Task task) {
                            // This task is the anonymous sign-in, not the outer one, so its result
                            // replaces the one recorded above.
                            TaskResultReporter.recordTaskResult(task, owner);
                            if (f_2.isSignedIn(owner)) {
                                f_2.writeSave(owner, fileName, kind, content, true);
                            } else {
                                f_2.reportSaveFailed(owner);
                            }
                        }
                    });
        }
    }
}
