/*
 * Failure callback that drops the exception it receives.
 */
package app.consent;

import com.google.android.gms.tasks.OnFailureListener;

public final class IgnoreFailureListener implements OnFailureListener {
    @Override
    public final void onFailure(Exception exception) {
    }
}
