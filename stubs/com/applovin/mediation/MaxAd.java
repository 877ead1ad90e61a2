/*
 * Stand-in for AppLovin MAX's MaxAd (com.applovin.mediation): one filled ad with what it was
 * served for.
 */
package com.applovin.mediation;

public class MaxAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final String networkName;
    private final double revenue;
    private final String creativeId;
    private final MaxAdWaterfallInfo waterfall;
    private volatile String placement = "";

    public MaxAd(String adUnitId, MaxAdFormat format, String networkName, double revenue, String creativeId,
                 MaxAdWaterfallInfo waterfall) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.networkName = networkName;
        this.revenue = revenue;
        this.creativeId = creativeId;
        this.waterfall = waterfall;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public String getNetworkName() {
        return networkName;
    }

    /** The network's own id for the ad: here the ad unit it was served for. */
    public String getNetworkPlacement() {
        return adUnitId;
    }

    public double getRevenue() {
        return revenue;
    }

    /**
     * Always "exact" here; MAX also gives "estimated", "publisher_defined" or "undefined".
     */
    public String getRevenuePrecision() {
        return "exact";
    }

    public String getCreativeId() {
        return creativeId;
    }

    /**
     * This returns the creative id; in MAX it is the separate Ad Review id.
     */
    public String getAdReviewCreativeId() {
        return creativeId;
    }

    public MaxAdWaterfallInfo getWaterfall() {
        return waterfall;
    }

    public String getPlacement() {
        return placement;
    }

    /** The placement the ad was shown for. */
    public void setPlacement(String placement) {
        this.placement = placement;
    }
}
