/*
 * Adapts an InterstitialAdController to the AdControllerBase interface. show, load and isReady
 * delegate straight to the controller, while bindListeners, called from the constructor, forwards
 * each controller event to the matching base-class notify method. Impression revenue reaches
 * ImpressionReporter, which is installed as the controller's listener.
 */
package ads.interstitial;

import android.app.Activity;

import com.calratec.sdk.ma2.adapters.MA2BaseAdapter;

import ads.InterstitialAdController;

import core.AdError2;
import core.AdEventListener;
import core.AdInstance;

public final class MA2InterstitialAdapter extends AdControllerBase {

    /**
     * Created once in the constructor, and all listeners are bound to this instance.
     */
    public final InterstitialAdController adapter;

    public MA2InterstitialAdapter(final String adUnitKey, final Activity activity) {
        super(adUnitKey, activity);
        this.adapter = new InterstitialAdController(adUnitKey, activity);
        // Must run after the controller is assigned, because bindListeners writes the controller's
        // listener fields.
        bindListeners();
    }

    @Override
    public final void show(final String placement) {
        adapter.showAd(placement);
    }

    @Override
    public final void destroy() {
        final InterstitialAdController controller = this.adapter;
        final MA2BaseAdapter activeAdapter = controller.activeAdapter;
        // With no active adapter, destroy leaves the controller as it is and does not reset it.
        if (activeAdapter != null) {
            activeAdapter.onDestroy();
            controller.activeAdapter = null;
            controller.reset();
        }
    }

    @Override
    public final boolean isReady() {
        return adapter.isAdReady();
    }

    @Override
    public final void load() {
        adapter.startLoadAsync();
    }

    public final void bindListeners() {
        adapter.eventListener = new AdEventListener() {
            @Override
            public final void onAdLoaded(final AdInstance ad) {
                // A load that finishes while a stored request is pending (state 2) drops that
                // request and moves state to 3. Unlike the AdMob adapter, nothing is shown
                // automatically here.
                if (2 == state) {
                    request = null;
                    state = 3;
                }
                MA2InterstitialAdapter.this.notifyLoaded();
            }

            @Override
            public final void onAdLoadFailed(final String sourceAdapterId, final AdError2 error) {
                MA2InterstitialAdapter.this.notifyLoadFailed(error);
            }

            @Override
            public final void onAdDisplayed(final AdInstance ad) {
                MA2InterstitialAdapter.this.notifyShown();
            }

            @Override
            public final void onAdHidden(final AdInstance ad) {
                MA2InterstitialAdapter.this.notifyClosed();
            }

            @Override
            public final void onAdDisplayFailed(final AdInstance ad, final AdError2 error) {
                MA2InterstitialAdapter.this.notifyShowFailed(error);
            }

            @Override
            public final void onAdClicked(final AdInstance ad) {
                MA2InterstitialAdapter.this.notifyClicked();
            }

            @Override
            public final void onUserRewarded(final AdInstance ad) {
                // Controller reward events are passed on as completion. Ad-start events below
                // become impression notifications.
                MA2InterstitialAdapter.this.notifyCompleted();
            }

            @Override
            public final void onAdStarted(final AdInstance ad) {
                MA2InterstitialAdapter.this.notifyImpression();
            }

        };
        // Impression revenue from the controller is reported by a new ImpressionReporter rather
        // than by this class.
        adapter.setListener(new ImpressionReporter());
    }

}
