/*
 * When a user write fails, schedules another write ten seconds later through
 * ownerManager.retryUserWrite, passing the attempt count plus one.
 */
package app.consent;

import com.facebook.consent.f_2;
import com.google.android.gms.tasks.OnFailureListener;

import util.TaskScheduler;

public final class RetryFailureListener implements OnFailureListener {
    public final f_2 ownerManager;
    public final int attempt;
    public final String jsonString;
    public final String fileName;

    /**
     * The arguments come in a different order from the fields, with attempt first.
     */
    public RetryFailureListener(int attempt, f_2 ownerManager, String jsonString, String fileName) {
        this.ownerManager = ownerManager;
        this.attempt = attempt;
        this.jsonString = jsonString;
        this.fileName = fileName;
    }

    @Override
    public final void onFailure(Exception exception) {
        // Retry up to five times, ten seconds apart
        if (attempt < 5) {
            TaskScheduler.INSTANCE.runInBackground(new Runnable() {
                @Override
                public final void run() {
                    retryWrite(jsonString, fileName, attempt);
                }
            }, 10000L);
        }
    }

    private void retryWrite(String jsonString, String fileName, int attempt) {
        f_2 current = f_2.instance;
        // Passing attempt + 1 carries the count forward, so the check in onFailure ends the chain.
        this.ownerManager.retryUserWrite(attempt + 1, jsonString, fileName);
    }
}
