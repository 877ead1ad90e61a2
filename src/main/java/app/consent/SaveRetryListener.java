/*
 * Completes a save after a sign-in task, allowing one anonymous sign-in before giving up. It saves
 * through the four-argument writeSaveAndCheck, unlike ForcedSaveOnlyListener, which passes a fifth
 * argument of true.
 */
package app.consent;

import com.facebook.consent.f_2;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Like RetrySaveListener, but it saves through the four-argument writeSaveAndCheck and falls
 * back to reportNotSignedIn. One extra wait on getAuth(owner).signInAnonymously() comes first.
 */
public final class SaveRetryListener implements OnCompleteListener {
    public final f_2 owner;
    public final String fileName;
    public final String kind;
    public final String content;

    public SaveRetryListener(f_2 owner, String fileName, String kind, String content) {
        this.owner = owner;
        this.fileName = fileName;
        this.kind = kind;
        this.content = content;
    }

    @Override
    public final void onComplete(final Task task) {
        // Recorded before the check, so isSignedIn is asked only after this task's outcome is
        // stored.
        TaskResultReporter.recordTaskResult(task, owner);
        if (f_2.isSignedIn(owner)) {
            f_2.writeSaveAndCheck(owner, fileName, kind, content);
        } else {
            // Sign-in is attempted only once more; the inner listener does not chain another.
            f_2.getAuth(owner).signInAnonymously()
                    .addOnCompleteListener(new OnCompleteListener() {
                        @Override
                        public final void onComplete(Task task) {
                            // This records the anonymous sign-in's result, replacing the outer
                            // one.
                            TaskResultReporter.recordTaskResult(task, owner);
                            if (f_2.isSignedIn(owner)) {
                                f_2.writeSaveAndCheck(owner, fileName, kind, content);
                            } else {
                                // The fallback here is reportNotSignedIn, not the reportSaveFailed
                                // used by the other save listeners.
                                f_2.reportNotSignedIn(owner);
                            }
                        }
                    });
        }
    }
}
