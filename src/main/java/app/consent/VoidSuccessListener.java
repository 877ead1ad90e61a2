/*
 * Success listener for tasks with no result value. A success triggers no action.
 */
package app.consent;

import com.google.android.gms.tasks.OnSuccessListener;

public final class VoidSuccessListener implements OnSuccessListener<Void> {
    public VoidSuccessListener() {
        super();
    }

    @Override
    public final void onSuccess(Void unused) {
        // The result is ignored.
    }
}
