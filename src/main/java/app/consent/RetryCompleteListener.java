/*
 * Writes a token once sign-in holds. The finished task is first passed to
 * TaskResultReporter.recordTaskResult. If f_2.isSignedIn is then true, f_2.putToken gets uid and
 * token. Otherwise an anonymous sign-in starts, and its completion repeats the report-and-check.
 */
package app.consent;

import com.facebook.consent.f_2;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * After a task completes, calls putToken with uid and token if isSignedIn(manager) holds. Otherwise it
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
        if (f_2.isSignedIn(manager)) {
            f_2.putToken(manager, uid, token);
        } else {
            // Only one extra attempt is made. If isSignedIn is still false after it, the token is
            // not written and the chain ends.
            f_2.getAuth(manager).signInAnonymously().addOnCompleteListener(new OnCompleteListener() {
                @Override
                public final void onComplete(Task task) {
                    TaskResultReporter.recordTaskResult(task, RetryCompleteListener.this.manager);
                    if (f_2.isSignedIn(RetryCompleteListener.this.manager)) {
                        f_2.putToken(RetryCompleteListener.this.manager, uid, token);
                    }
                }
            });
        }
    }
}
