/*
 * Failure listener that accepts a task failure and does nothing with the exception.
 */
package app.consent;

import com.google.android.gms.tasks.OnFailureListener;

public final class NoOpFailureListener implements OnFailureListener {
    public NoOpFailureListener() {
        super();
    }

    @Override
    public final void onFailure(Exception e) {
        // Failures are ignored.
    }
}
