package app.consent;

import com.facebook.consent.f_2;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Like RetrySaveListener, but it saves through the four-argument OooO00o and falls back to
 * OooO0OO. One extra wait on OooO0o(owner).signInAnonymously() comes first.
 */
public final class SaveRetryListener implements OnCompleteListener {
    public final f_2 owner;
    public final String fileName;
    public final String kind;
    public final String content;

    public SaveRetryListener(f_2 owner, String fileName, String kind, String content) {
        this.owner = owner;
        this.fileName = fileName;
        this.kind = kind;
        this.content = content;
    }

    @Override
    public final void onComplete(final Task task) {
        TaskResultReporter.recordTaskResult(task, owner);
        if (f_2.OooO0O0(owner)) {
            f_2.OooO00o(owner, fileName, kind, content);
        } else {
            f_2.OooO0o(owner).signInAnonymously()
                    .addOnCompleteListener(new OnCompleteListener() {
                        @Override
                        public final void onComplete(Task task) {
                            TaskResultReporter.recordTaskResult(task, owner);
                            if (f_2.OooO0O0(owner)) {
                                f_2.OooO00o(owner, fileName, kind, content);
                            } else {
                                // A second failure stops here, so the retry chain is exactly one
                                // level deep.
                                f_2.OooO0OO(owner);
                            }
                        }
                    });
        }
    }
}
