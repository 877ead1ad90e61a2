/*
 * Stand-in for Amazon Publisher Services' MRAIDPolicy (com.amazon.device.ads).
 */
package com.amazon.device.ads;

public enum MRAIDPolicy {
    /**
     * Only CUSTOM here; the SDK also has other policies, such as AUTO_DETECT.
     */
    CUSTOM
}
