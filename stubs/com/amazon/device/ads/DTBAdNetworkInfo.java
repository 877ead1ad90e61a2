/*
 * Stand-in for Amazon Publisher Services' DTBAdNetworkInfo (com.amazon.device.ads): names the
 * mediation that takes the bids.
 */
package com.amazon.device.ads;

public class DTBAdNetworkInfo {
    /**
     * The network is dropped here; the SDK keeps it.
     */
    public DTBAdNetworkInfo(DTBAdNetwork network) {
    }
}
