package app.consent;

import com.facebook.consent.f_2;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * After a task completes, calls OooO0o0 with uid and token if OooO0O0(manager) holds. Otherwise it
 * runs the j() task once more and checks again.
 */
public final class RetryCompleteListener implements OnCompleteListener {
    public final f_2 manager;
    public final String uid;
    public final String token;

    public RetryCompleteListener(f_2 consentManager, String id, String tk) {
        super();
        manager = consentManager;
        uid = id;
        token = tk;
    }

    @Override
    public final void onComplete(Task task) {
        TaskResultReporter.recordTaskResult(task, manager);
        if (f_2.OooO0O0(manager)) {
            f_2.OooO0o0(manager, uid, token);
        } else {
            // There is only one retry. If the check still fails after this task, nothing further
            // happens.
            f_2.OooO0o(manager).signInAnonymously().addOnCompleteListener(new OnCompleteListener() {
                @Override
                public final void onComplete(Task task) {
                    TaskResultReporter.recordTaskResult(task, RetryCompleteListener.this.manager);
                    if (f_2.OooO0O0(RetryCompleteListener.this.manager)) {
                        f_2.OooO0o0(RetryCompleteListener.this.manager, uid, token);
                    }
                }
            });
        }
    }
}
