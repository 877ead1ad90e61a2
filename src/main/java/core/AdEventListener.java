/*
 * Callbacks that an ad unit sends to its driver. Load results carry the unit id on failure and the
 * AdInstance otherwise, then show events follow.
 */
package core;

/**
 * What an ad unit tells the one who drives it.
 */
public interface AdEventListener {
    void onAdLoaded(AdInstance ad);

    void onAdLoadFailed(String adUnitId, AdError2 error);

    /** The ad started to show (or, at a load request, is still showing). */
    void onAdStarted(AdInstance ad);

    void onAdDisplayed(AdInstance ad);

    void onAdDisplayFailed(AdInstance ad, AdError2 error);

    void onAdClicked(AdInstance ad);

    void onUserRewarded(AdInstance ad);

    void onAdHidden(AdInstance ad);
}
