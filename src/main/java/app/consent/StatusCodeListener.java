package app.consent;

import com.facebook.consent.f_2;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * A passing check calls readSave with fileName and kind. A failed one passes code 2 to reportStatus
 * instead of retrying.
 */
public final class StatusCodeListener implements OnCompleteListener {
    public final f_2 owner;
    public final String fileName;
    public final String kind;

    public StatusCodeListener(f_2 owner, String fileName, String kind) {
        this.owner = owner;
        this.fileName = fileName;
        this.kind = kind;
    }

    @Override
    public final void onComplete(Task task) {
        TaskResultReporter.recordTaskResult(task, owner);
        if (f_2.isSignedIn(owner)) {
            f_2.readSave(owner, fileName, kind);
        } else {
            f_2.reportStatus(owner, 2);
        }
    }
}
