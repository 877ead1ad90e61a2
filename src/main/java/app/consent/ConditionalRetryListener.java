package app.consent;

import com.facebook.consent.f_2;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Reports the task result, then calls putToken with uid and token only when isSignedIn(manager) holds.
 * There is no retry.
 */
public final class ConditionalRetryListener implements OnCompleteListener {
    public final f_2 manager;
    public final String uid;
    public final String token;

    public ConditionalRetryListener(f_2 consentManager, String id, String tk) {
        super();
        manager = consentManager;
        uid = id;
        token = tk;
    }

    @Override
    public final void onComplete(Task task) {
        TaskResultReporter.recordTaskResult(task, manager);
        if (f_2.isSignedIn(manager)) {
            f_2.putToken(manager, uid, token);
        }
    }
}
