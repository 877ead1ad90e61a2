/*
 * Stand-in for AppLovin MAX's MaxError (com.applovin.mediation): a code, a message and the
 * waterfall that failed.
 */
package com.applovin.mediation;

/**
 * MAX's error also gives the mediated network's code and message, absent here.
 */
public class MaxError {
    private final int code;
    private final String message;
    private final MaxAdWaterfallInfo waterfall;

    public MaxError(int code, String message, MaxAdWaterfallInfo waterfall) {
        this.code = code;
        this.message = message;
        this.waterfall = waterfall;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public MaxAdWaterfallInfo getWaterfall() {
        return waterfall;
    }
}
