/*
 * Logs a warning when the sign-out task completes, without checking whether it succeeded.
 */
package app.consent;

import com.calratec.sdk.utils.LogUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class GoogleLogoutListener implements OnCompleteListener<Void> {
    public GoogleLogoutListener() {
        super();
    }

    @Override
    public final void onComplete(Task<Void> task) {
        LogUtil.logWarn("google lgoout success");
        return;
    }
}
