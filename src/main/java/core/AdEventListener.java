package core;

/**
 * The events of one ad, in the order an ad goes through them.
 */
public interface AdEventListener {
    void onAdLoaded(AdInstance ad);

    void onAdLoadFailed(String adUnitId, AdError2 error);

    void onAdDisplayed(AdInstance ad);

    void onAdStarted(AdInstance ad);

    void onAdClicked(AdInstance ad);

    void onUserRewarded(AdInstance ad);

    void onAdHidden(AdInstance ad);

    void onAdDisplayFailed(AdInstance ad, AdError2 error);
}
