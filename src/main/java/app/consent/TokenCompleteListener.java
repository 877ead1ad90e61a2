/*
 * Writes the user document once sign-in holds. retryCount goes unchanged to f_2.writeUserDocument,
 * together with the manager, uid and the manager's user data. That data is read through
 * getUserData when the write happens, not when the listener is created.
 */
package app.consent;

import com.facebook.consent.f_2;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Reports the task result, then calls f_2.writeUserDocument with retryCount, uid and getUserData(manager)
 * if isSignedIn(manager) holds. Otherwise it runs the sign-in task once more and checks again.
 */
public final class TokenCompleteListener implements OnCompleteListener {
    public final f_2 manager;
    public final String uid;
    public final int retryCount;

    public TokenCompleteListener(f_2 consentManager, String id, int cnt) {
        super();
        manager = consentManager;
        uid = id;
        retryCount = cnt;
    }

    @Override
    public final void onComplete(Task task) {
        TaskResultReporter.recordTaskResult(task, manager);
        if (f_2.isSignedIn(manager)) {
            f_2.writeUserDocument(retryCount, manager, uid, f_2.getUserData(manager));
        } else {
            // If the check still fails after this single anonymous sign-in, nothing is written and
            // retryCount is not used again here.
            f_2.getAuth(manager).signInAnonymously().addOnCompleteListener(new OnCompleteListener() {
                @Override
                public final void onComplete(Task task) {
                    TaskResultReporter.recordTaskResult(task, TokenCompleteListener.this.manager);
                    if (f_2.isSignedIn(TokenCompleteListener.this.manager)) {
                        f_2.writeUserDocument(retryCount, TokenCompleteListener.this.manager, uid, f_2.getUserData(TokenCompleteListener.this.manager));
                    }
                }
            });
        }
    }
}
