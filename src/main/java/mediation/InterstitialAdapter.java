/*
 * Loads a MAX interstitial for whichever id LoadState picks. Before the load starts, it attaches
 * this adapter as both listener and revenue listener and passes the APS bid as a local extra
 * parameter.
 */
package mediation;

import android.app.Activity;

import ads.AdapterListener;

import com.applovin.mediation.ads.MaxInterstitialAd;

import lineitem.LoadState;

/**
 * The interstitial line item: a MAX interstitial ad unit (the config's "id").
 */
public class InterstitialAdapter extends LoadState {
    private volatile MaxInterstitialAd interstitialAd;

    public InterstitialAdapter(Activity activity, MA2AdapterInfo info, AdapterListener listener) {
        super(activity, info, listener);
    }

    @Override
    protected final void loadMax(String adUnitId) {
        // A new MaxInterstitialAd is built for every attempt, so a retry on the next id never
        // reuses the failed object.
        MaxInterstitialAd ad = new MaxInterstitialAd(adUnitId, activityRef.get());
        ad.setListener(this);
        ad.setRevenueListener(this);
        ad.setLocalExtraParameter(AMAZON_AD_RESPONSE, payload);
        interstitialAd = ad;
        ad.loadAd();
    }

    @Override
    public final boolean isReady() {
        MaxInterstitialAd ad = interstitialAd;
        // Ready only with an ad object that MAX reports ready and that isExpired does not reject.
        return ad != null && ad.isReady() && !isExpired();
    }

    @Override
    public final void show() {
        interstitialAd.showAd();
    }
}
