/*
 * Stand-in for Amazon Publisher Services' DTBAdNetwork (com.amazon.device.ads): the mediation that
 * takes the bids.
 */
package com.amazon.device.ads;

public enum DTBAdNetwork {
    /**
     * Only MAX here; the SDK's enum names other mediations too.
     */
    MAX
}
