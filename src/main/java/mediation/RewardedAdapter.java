/*
 * Loads a MAX rewarded ad for whichever id LoadState picks and turns MAX's reward event into the
 * listener's onAdRewarded. Two adapters on the same ad unit id get one shared MAX object, which is
 * why show attaches this adapter's listeners again before it shows.
 */
package mediation;

import android.app.Activity;

import ads.AdapterListener;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import lineitem.LoadState;

/**
 * The rewarded line item: a MAX rewarded ad unit (the config's "id").
 */
public class RewardedAdapter extends LoadState implements MaxRewardedAdListener {
    private volatile MaxRewardedAd rewardedAd;

    public RewardedAdapter(Activity activity, MA2AdapterInfo info, AdapterListener listener) {
        super(activity, info, listener);
    }

    @Override
    protected final void loadMax(String adUnitId) {
        // getInstance returns MAX's single object for the id rather than a new one, unlike the
        // interstitial load.
        MaxRewardedAd ad = MaxRewardedAd.getInstance(adUnitId, activityRef.get());
        ad.setListener(this);
        ad.setRevenueListener(this);
        ad.setLocalExtraParameter(AMAZON_AD_RESPONSE, payload);
        rewardedAd = ad;
        ad.loadAd();
    }

    @Override
    public final boolean isReady() {
        MaxRewardedAd ad = rewardedAd;
        return ad != null && ad.isReady() && !isExpired();
    }

    @Override
    public final void show() {
        // The MAX ad is one per unit: another placement's load may have taken its listeners.
        rewardedAd.setListener(this);
        rewardedAd.setRevenueListener(this);
        // Passes an empty placement and empty custom data to MAX.
        rewardedAd.showAd("", "");
    }

    @Override
    public final void onRewardedVideoStarted(MaxAd ad) {
    }

    @Override
    public final void onRewardedVideoCompleted(MaxAd ad) {
    }

    @Override
    public final void onUserRewarded(MaxAd ad, MaxReward reward) {
        listener.onAdRewarded();
    }
}
