package app.consent;

import com.facebook.consent.f_2;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Unlike the other forced listeners, a failed owner check does nothing here: no fallback and no
 * retry. The save goes through writeSaveAndCheck.
 */
public final class ForcedSaveOnlyListener implements OnCompleteListener {
    public final f_2 owner;
    public final String fileName;
    public final String kind;
    public final String content;

    public ForcedSaveOnlyListener(f_2 owner, String fileName, String kind, String content) {
        this.owner = owner;
        this.fileName = fileName;
        this.kind = kind;
        this.content = content;
    }

    @Override
    public final void onComplete(Task task) {
        TaskResultReporter.recordTaskResult(task, owner);
        if (f_2.isSignedIn(owner)) {
            f_2.writeSaveAndCheck(owner, fileName, kind, content, true);
        }
    }
}
