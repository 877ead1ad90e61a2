/*
 * Passes the Unity Ads initialization outcome to an adapter's ResultCallback: true on completion
 * and false on failure. The error and message of a failure are not passed on, and only the
 * callback is kept.
 */
package listeners;

import com.calratec.sdk.ma2.adapters.MA2BaseAdapter;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;

/**
 * Hands the Unity Ads start result to the adapter's init callback.
 */
public final class InitListener implements IUnityAdsInitializationListener {
    public final MA2BaseAdapter.ResultCallback callback;

    public InitListener(MA2BaseAdapter adapter, MA2BaseAdapter.ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onInitializationComplete() {
        callback.onResult(true);
    }

    @Override
    public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
        callback.onResult(false);
    }
}
