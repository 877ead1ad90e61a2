package app.consent;

import com.facebook.consent.f_2;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * After reporting the task result, calls readSave with uid and token if isSignedIn(manager) holds.
 * Otherwise it calls reportStatus(manager, 2), with no retry.
 */
public final class StatusCompleteListener implements OnCompleteListener {
    public final f_2 manager;
    public final String uid;
    public final String token;

    public StatusCompleteListener(f_2 consentManager, String id, String tk) {
        super();
        manager = consentManager;
        uid = id;
        token = tk;
    }

    @Override
    public final void onComplete(Task task) {
        TaskResultReporter.recordTaskResult(task, manager);

        if (f_2.isSignedIn(manager)) {
            f_2.readSave(manager, uid, token);
        } else {
            f_2.reportStatus(manager, 2);
        }
    }
}
