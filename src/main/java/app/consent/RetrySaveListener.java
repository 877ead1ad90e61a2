package app.consent;

import com.facebook.consent.f_2;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Records each task result, then saves with the last argument false when the owner check passes.
 * If the first check fails, it waits once on getAuth(owner).signInAnonymously() before falling back.
 */
public final class RetrySaveListener implements OnCompleteListener {
    public final f_2 owner;
    public final String fileName;
    public final String kind;
    public final String content;

    public RetrySaveListener(f_2 owner, String fileName, String kind, String content) {
        this.owner = owner;
        this.fileName = fileName;
        this.kind = kind;
        this.content = content;
    }

    @Override
    public final void onComplete(final Task task) {
        TaskResultReporter.recordTaskResult(task, owner);
        if (f_2.isSignedIn(owner)) {
            f_2.writeSave(owner, fileName, kind, content, false);
        } else {
            f_2.getAuth(owner).signInAnonymously()
                    .addOnCompleteListener(new OnCompleteListener() {
                        @Override
                        public final void onComplete(Task task) {
                            TaskResultReporter.recordTaskResult(task, owner);
                            if (f_2.isSignedIn(owner)) {
                                f_2.writeSave(owner, fileName, kind, content, false);
                            } else {
                                // A second failed check ends here with reportSaveFailed, and nothing
                                // further is retried.
                                f_2.reportSaveFailed(owner);
                            }
                        }
                    });
        }
    }
}
