/*
 * Adapts a MAX ad unit to the SDK's adapter type, acting as its own load, display and revenue
 * listener and forwarding each MAX event to the AdapterListener. requestAd clears the last ad and
 * error, then loads the first id. Each failure records its error and moves on to the next id in
 * adUnitIds; only the failure of the last id reaches the listener. The kept MaxAd or MaxError
 * feeds the report getters, which prefer the ad when both are present.
 */
package lineitem;

import android.app.Activity;
import android.os.SystemClock;

import ads.AdapterListener;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.calratec.sdk.ma2.adapters.MA2BaseAdapter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A line item: a MAX ad unit that the loader runs between the APS bid and the config list, with
 * the bid (payload) handed to MAX for the load. A multi-id line item tries its next ad unit when
 * one fails. It keeps the MAX ad, or the last MAX error, for the reports.
 */
public abstract class LoadState extends MA2BaseAdapter implements MaxAdListener, MaxAdRevenueListener {
    /** Key of the APS bid among MAX's local parameters. */
    public static final String AMAZON_AD_RESPONSE = "amazon_ad_response";

    /**
     * Set only by onAdLoaded and cleared only by requestAd; while it is set, it takes precedence
     * over maxError in the summaries.
     */
    public volatile MaxAd maxAd;
    /** The APS bid of this cycle, null when the bid failed. */
    public volatile Object payload;
    /**
     * Copy-on-write, so subclass constructors can append ids while reads go on; the first entry
     * always comes from info.id.
     */
    protected final List<String> adUnitIds = new CopyOnWriteArrayList<>();
    /**
     * Index into adUnitIds of the unit now loading; every requestAd resets it to 0.
     */
    private volatile int unitIndex = 0;
    private volatile MaxError maxError;

    public LoadState(Activity activity, MA2AdapterInfo info, AdapterListener listener) {
        super(activity, info, listener);
        adUnitIds.add(info.id);
    }

    /** Loads one MAX ad unit with this as its listeners. */
    protected abstract void loadMax(String adUnitId);

    /** MAX is started with the app. */
    @Override
    public final void init(ResultCallback callback) {
        // Reports success at once without starting anything.
        callback.onResult(true);
    }

    @Override
    public final void requestAd() {
        // Cleared before the load, so the getters describe only this cycle's outcome.
        unitIndex = 0;
        maxAd = null;
        maxError = null;
        loadMax(getAdUnitId());
    }

    @Override
    public final boolean hasRevenueCallback() {
        return true;
    }

    public final String getAdUnitId() {
        return adUnitIds.get(unitIndex);
    }

    /** Code of the last MAX error, -1 when none. */
    public final int getErrorCode() {
        MaxError error = maxError;
        return error != null ? error.getCode() : -1;
    }

    public final String getLineItemName() {
        MaxAd ad = maxAd;
        MaxError error = maxError;
        return ad != null ? report.LoadState.networkSummary(ad) : error != null ? report.LoadState.errorSummary(error) : "";
    }

    public final String getLineItemInfo() {
        MaxAd ad = maxAd;
        MaxError error = maxError;
        return ad != null ? report.LoadState.waterfallSummary(ad) : error != null ? report.LoadState.errorWaterfallSummary(error) : "";
    }

    /** The ad unit that filled, "" without a fill. */
    public final String getMaxResult() {
        MaxAd ad = maxAd;
        return ad != null ? ad.getAdUnitId() : "";
    }

    /** The A/B test the fill ran under, "" without one. */
    public final String getMaxResultInfo() {
        MaxAd ad = maxAd;
        return ad != null && ad.getWaterfall() != null ? ad.getWaterfall().getTestName() : "";
    }

    @Override
    public final String getCreativeID() {
        MaxAd ad = maxAd;
        return ad != null ? ad.getCreativeId() : null;
    }

    @Override
    public final String getMaxAdReviewCreativeID() {
        MaxAd ad = maxAd;
        return ad != null ? ad.getAdReviewCreativeId() : "";
    }

    @Override
    public final void onAdLoaded(MaxAd ad) {
        maxAd = ad;
        // -1 until onAdRevenuePaid stores the revenue in micros.
        isNativeRevenueOpen = -1;
        loadTime = SystemClock.elapsedRealtime();
        listener.onAdLoaded(this);
    }

    @Override
    public final void onAdLoadFailed(String adUnitId, MaxError error) {
        maxError = error;
        // With two ids, the first failure moves unitIndex to 1 and loads the second. A second
        // failure has no next id left, so it reports errorSummary of that last error.
        if (unitIndex + 1 < adUnitIds.size()) {
            unitIndex++;
            loadMax(getAdUnitId());
            return;
        }
        listener.onAdLoadFailed(this, report.LoadState.errorSummary(error));
    }

    @Override
    public final void onAdDisplayed(MaxAd ad) {
        // MAX sends one display event; the listener hears both a show start and a display from it.
        listener.onAdShowStarted(this);
        listener.onAdDisplayed(this);
    }

    @Override
    public final void onAdDisplayFailed(MaxAd ad, MaxError error) {
        listener.onAdShowFailed(this, report.LoadState.errorSummary(error));
    }

    @Override
    public final void onAdClicked(MaxAd ad) {
        listener.onAdClicked(this);
    }

    @Override
    public final void onAdRevenuePaid(MaxAd ad) {
        // Dollars times one million, truncated: a revenue of 1.7 becomes 1700000.
        isNativeRevenueOpen = (int) (ad.getRevenue() * 1000000);
        listener.onAdRevenuePaid(this);
    }

    @Override
    public final void onAdHidden(MaxAd ad) {
        // Clears the load time set in onAdLoaded before the listener hears the close.
        loadTime = 0;
        listener.onAdClosed(this);
    }
}
