/*
 * Appends the config's id1 after id, so when the first MAX unit fails to load, LoadState loads
 * this second one.
 */
package mediation;

import android.app.Activity;

import ads.AdapterListener;

/**
 * The interstitial line item with a second MAX ad unit ("id1"), tried when the first fails.
 */
public final class InterstitialMultiIdAdapter extends InterstitialAdapter {
    public InterstitialMultiIdAdapter(Activity activity, MA2AdapterInfo info, AdapterListener listener) {
        super(activity, info, listener);
        adUnitIds.add(String.valueOf(info.info.get("id1")));
    }
}
