/*
 * This is the callback contract from a network adapter back to its loader. Each event names the
 * adapter that fired it, and the two failure events also carry a message.
 */
package ads;

import com.calratec.sdk.ma2.adapters.MA2BaseAdapter;

/**
 * What a network adapter tells its loader: one method per event.
 */
public interface AdapterListener {
    void onAdLoaded(MA2BaseAdapter adapter);

    void onAdLoadFailed(MA2BaseAdapter adapter, String msg);

    void onAdReady(MA2BaseAdapter adapter);

    void onAdShowStarted(MA2BaseAdapter adapter);

    void onAdDisplayed(MA2BaseAdapter adapter);

    void onAdShowFailed(MA2BaseAdapter adapter, String msg);

    void onAdClicked(MA2BaseAdapter adapter);

    void onAdRevenuePaid(MA2BaseAdapter adapter);

    /**
     * This is the only event without an adapter argument, so a listener cannot tell from it which
     * adapter granted the reward.
     */
    void onAdRewarded();

    void onAdClosed(MA2BaseAdapter adapter);
}
