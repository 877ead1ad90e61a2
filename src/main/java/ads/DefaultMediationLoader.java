/*
 * Sits between MediationLoader and the concrete controllers. It passes the ad-unit id and activity
 * up, and adds one final hook that turns an adapter build failure into a logged error and an empty
 * filter result.
 */
package ads;

import android.app.Activity;

import com.calratec.sdk.utils.LogUtil;

/**
 * The loader that every concrete controller is: MediationLoader casts itself to it.
 */
public abstract class DefaultMediationLoader extends MediationLoader {
    public DefaultMediationLoader(String adUnitId, Activity activity) {
        super(adUnitId, activity);
    }

    /**
     * Entries of the config list named a class that could not be built: the cycle is checked as
     * one whose filter found nothing, so it ends once the entries that were built have answered.
     */
    public final void onAdapterCreateFailed() {
        // adUnitId is the field MediationLoader keeps from the super call above.
        LogUtil.logErrorFormat("ma2", adUnitId, "adapter create failed");
        onFilterChecked(false);
    }
}
