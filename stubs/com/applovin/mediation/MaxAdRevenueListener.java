/*
 * Stand-in for AppLovin MAX's MaxAdRevenueListener (com.applovin.mediation).
 */
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
