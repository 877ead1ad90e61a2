/*
 * Passes the interstitial's events on to its a_2 controller. Load results update the controller's
 * loaded ad. A hidden ad logs a breadcrumb and clears the singleton's loaded ad. A display failure
 * is only logged, and the remaining events are ignored.
 */
package com.facebook.consent;

import com.calratec.sdk.utils.LogUtil;

import strings.StringLookup;
import util.StringUtil;

import core.AdEventListener;
import core.AdInstance;
import core.AdError2;

public final class ConsentAdListener implements AdEventListener {

    public final a_2 controller;

    public ConsentAdListener(a_2 controller) {
        this.controller = controller;
    }

    @Override
    public final void onAdLoadFailed(String unitId, AdError2 error) {
        controller.onAdFailed(unitId, error);
    }

    @Override
    public final void onAdLoaded(AdInstance ad) {
        controller.onAdLoaded(ad);
    }

    @Override
    public final void onAdDisplayFailed(AdInstance adInstance, AdError2 adError2) {
        // A blank error message is replaced by a looked-up default text before logging.
        LogUtil.logErrorFormat(StringLookup.lookup("", ""),
                StringUtil.isBlank(adError2.message) ? StringLookup.lookup("", "") : adError2.message);
    }

    @Override
    public final void onAdHidden(AdInstance ad) {
        AppCore.oBC();
        a_2.onAdClosed();
    }

    @Override
    public final void onAdDisplayed(AdInstance ad) {
    }

    @Override
    public final void onAdClicked(AdInstance ad) {
    }

    @Override
    public final void onAdStarted(AdInstance ad) {
    }

    @Override
    public final void onUserRewarded(AdInstance ad) {
    }
}
