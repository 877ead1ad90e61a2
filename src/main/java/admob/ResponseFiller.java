/*
 * Copies two values from an AdMob adapter response into a report parameter set under keys the
 * caller chooses; it keeps no state and is only used through its static method.
 */
package admob;

import com.google.android.gms.ads.AdapterResponseInfo;

import json.JsonParams;

/**
 * Puts the ad source that served an AdMob response into report parameters: its name and its id
 * (the placement on that source).
 */
public final class ResponseFiller {
    private ResponseFiller() {
    }

    public static void fill(AdapterResponseInfo info, JsonParams params, String nameKey, String placementKey) {
        params.put(info.getAdSourceName(), nameKey);
        params.put(info.getAdSourceId(), placementKey);
    }
}
