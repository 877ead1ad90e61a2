/*
 * Loads video bids through the DTB SDK and reports results to the adapter listener, choosing a
 * portrait or landscape size from the activity's orientation when the adapter is built. init
 * registers the "appid" value from adapterInfo.info and sets the SDK's global options, reporting
 * through the callback. requestAd requests a video for adapterInfo.id, and its success callback
 * fills the base class's adResponse and price for later reads.
 */
package ads.aps;

import android.app.Activity;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.MRAIDPolicy;
import com.calratec.sdk.ma2.adapters.MA2BaseAdapter.ResultCallback;
import com.calratec.sdk.utils.LogUtil;

import java.util.HashMap;

import ads.AdapterListener;

import org.json.JSONObject;

public final class ApsVideoAdapterB extends ApsAdapterBase {
    /**
     * Decided once in the constructor; a rotation after that does not change the size that
     * requestAd requests.
     */
    public boolean portrait = true;

    public ApsVideoAdapterB(Activity act, MA2AdapterInfo info, AdapterListener s) {
        super(act, info, s);

        // 1 is Configuration.ORIENTATION_PORTRAIT
        if (act.getResources().getConfiguration().orientation == 1) {
            portrait = true;
        } else {
            // Any value other than 1 selects the landscape size, including an undefined
            // orientation.
            portrait = false;
        }
    }

    @Override
    public final void init(ResultCallback callback) {
        HashMap<String, Object> info = adapterInfo.info;
        // Without the info map no app id is available, so init answers false.
        if (info == null) {
            callback.onResult(false);
            return;
        }

        try {
            // A value that is not a String throws on the cast, and the catch turns that into
            // false.
            String appId = (String) info.get("appid");
            if (appId == null || appId.isEmpty()) {
                callback.onResult(false);
                return;
            }

            // Exceptions from registration or the settings below, for example from a null
            // activity, are logged and end in false.
            AdRegistration.getInstance(appId, activityRef.get().getApplicationContext());
            AdRegistration.enableLogging(isOpenTestMode);
            AdRegistration.enableTesting(isOpenTestMode);
            AdRegistration.useGeoLocation(false);
            String[] versions = {"1.0", "2.0", "3.0"};
            AdRegistration.setMRAIDSupportedVersions(versions);
            AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);
            AdRegistration.setAdNetworkInfo(new DTBAdNetworkInfo(DTBAdNetwork.MAX));
            callback.onResult(true);
        } catch (Exception e) {
            LogUtil.logErrorFormat("ma2 aps init exception", e.getMessage());
            callback.onResult(false);
        }
    }

    @Override
    public final void requestAd() {
        // Reports code -9999 and skips the request when the slot id is null or empty.
        if (adapterInfo.id == null || adapterInfo.id.isEmpty()) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("code", -9999);
                obj.put("msg", "id is null");
            } catch (Exception e) {}
            this.listener.onAdLoadFailed(this, obj.toString());
            return;
        }

        DTBAdRequest adLoader = new DTBAdRequest();
        // Portrait requests 320x480; otherwise the request is 480x320.
        if (portrait) {
            adLoader.setSizes(new DTBAdSize.DTBVideo(320, 480, adapterInfo.id));
        } else {
            adLoader.setSizes(new DTBAdSize.DTBVideo(480, 320, adapterInfo.id));
        }
        adLoader.loadAd(new DTBAdCallback() {
            @Override
            public void onSuccess(DTBAdResponse response) {
                // On a null response the listener still hears onAdLoaded, with no stored response
                // and the price set to "".
                if (response != null) {
                    adResponse = response;
                    extractPrice(response);
                } else {
                    adResponse = null;
                    price = "";
                }
                listener.onAdLoaded(ApsVideoAdapterB.this);
            }

            @Override
            public void onFailure(AdError adError) {
                JSONObject obj = new JSONObject();
                try {
                    // The reported number is the enum ordinal of the error code, so it depends on
                    // the SDK's declaration order.
                    obj.put("code", adError.getCode().ordinal());
                    obj.put("msg", adError.getMessage());
                } catch (Exception e) {}
                listener.onAdLoadFailed(ApsVideoAdapterB.this, obj.toString());
            }
        });
    }
}
