/*
 * Failure handler for a game file upload task. It only logs the exception's message, and
 * String.valueOf turns a null message into the text "null" instead of throwing.
 */
package app.consent;

import com.calratec.sdk.utils.LogUtil;
import com.google.android.gms.tasks.OnFailureListener;

/**
 * Logs a failed game file upload; the stored version stays as it was.
 */
public final class GameFileUploadFailureListener implements OnFailureListener {
    @Override
    public final void onFailure(Exception exception) {
        LogUtil.logErrorFormat("uploadGameFile failed: %s", String.valueOf(exception.getMessage()));
    }
}
