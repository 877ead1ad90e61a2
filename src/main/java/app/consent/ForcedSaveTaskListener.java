package app.consent;

import com.facebook.consent.f_2;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Same flow as SaveTaskListener, except the save passes true as its last argument. A failed check
 * goes straight to reportSaveFailed.
 */
public final class ForcedSaveTaskListener implements OnCompleteListener {
    public final f_2 owner;
    public final String fileName;
    public final String kind;
    public final String content;

    public ForcedSaveTaskListener(f_2 owner, String fileName, String kind, String content) {
        this.owner = owner;
        this.fileName = fileName;
        this.kind = kind;
        this.content = content;
    }

    @Override
    public final void onComplete(Task task) {
        TaskResultReporter.recordTaskResult(task, owner);
        if (f_2.isSignedIn(owner)) {
            f_2.writeSave(owner, fileName, kind, content, true);
        } else {
            f_2.reportSaveFailed(owner);
        }
    }
}
