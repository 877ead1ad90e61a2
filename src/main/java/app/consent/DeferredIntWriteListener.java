package app.consent;

import com.facebook.consent.f_2;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Behaves exactly like DeferredWriteListener: writes mode, fileName and getUserData(owner) as read at
 * completion, only on a passing check.
 */
public final class DeferredIntWriteListener implements OnCompleteListener {
    public final f_2 owner;
    public final String fileName;
    public final int mode;

    public DeferredIntWriteListener(f_2 owner, String fileName, int mode) {
        this.owner = owner;
        this.fileName = fileName;
        this.mode = mode;
    }

    @Override
    public final void onComplete(Task task) {
        TaskResultReporter.recordTaskResult(task, this.owner);
        if (f_2.isSignedIn(this.owner)) {
            f_2.writeUserDocument(mode, owner, fileName, f_2.getUserData(owner));
        }
    }
}
