/*
 * Appends the config's id1 after id, so when the first MAX rewarded unit fails to load, LoadState
 * loads this second one.
 */
package mediation;

import android.app.Activity;

import ads.AdapterListener;

/**
 * The rewarded line item with a second MAX ad unit ("id1"), tried when the first fails.
 */
public final class RewardedMultiIdAdapter extends RewardedAdapter {
    public RewardedMultiIdAdapter(Activity activity, MA2AdapterInfo info, AdapterListener listener) {
        super(activity, info, listener);
        adUnitIds.add(String.valueOf(info.info.get("id1")));
    }
}
