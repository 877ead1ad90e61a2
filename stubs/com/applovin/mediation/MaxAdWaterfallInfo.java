/*
 * Stand-in for AppLovin MAX's MaxAdWaterfallInfo (com.applovin.mediation): the waterfall that
 * served a request and the A/B test it ran under.
 */
package com.applovin.mediation;

/**
 * Holds only names; MAX's waterfall also gives network responses and latency.
 */
public class MaxAdWaterfallInfo {
    private final String name;
    private final String testName;

    public MaxAdWaterfallInfo(String name, String testName) {
        this.name = name;
        this.testName = testName;
    }

    public String getName() {
        return name;
    }

    public String getTestName() {
        return testName;
    }
}
