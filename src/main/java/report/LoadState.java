/*
 * Static helpers, with no instances, that flatten MAX results into short underscore-joined strings
 * for the reports.
 */
package report;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;

/**
 * Summaries of a MAX load for the reports.
 */
public final class LoadState {
    private LoadState() {
    }

    /** Identifies the MAX ad across the reports, as the line-item result report does. */
    public static int adDetails(MaxAd ad) {
        // Uses the ad's hashCode as its identity number, with 0 for a null ad.
        return ad != null ? ad.hashCode() : 0;
    }

    /** "network_placement" of the network that filled. */
    public static String networkSummary(MaxAd ad) {
        return ad.getNetworkName() + "_" + ad.getNetworkPlacement();
    }

    /** "waterfall_test" of the waterfall that filled, "" without one. */
    public static String waterfallSummary(MaxAd ad) {
        return waterfall(ad.getWaterfall());
    }

    /** "code_message" of a failed load. */
    public static String errorSummary(MaxError error) {
        // For example, code 204 with the message no fill gives 204_no fill.
        return error.getCode() + "_" + error.getMessage();
    }

    /** "waterfall_test" of the waterfall that failed, "" without one. */
    public static String errorWaterfallSummary(MaxError error) {
        return waterfall(error.getWaterfall());
    }

    private static String waterfall(MaxAdWaterfallInfo info) {
        // Shared by both waterfall summaries; a missing waterfall gives "" rather than null.
        return info != null ? info.getName() + "_" + info.getTestName() : "";
    }
}
