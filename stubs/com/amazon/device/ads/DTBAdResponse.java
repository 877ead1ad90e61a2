/*
 * Stand-in for Amazon Publisher Services' DTBAdResponse (com.amazon.device.ads): one bid per
 * requested size; a size's price point is made from its size and slot.
 */
package com.amazon.device.ads;

import java.util.ArrayList;
import java.util.List;

public class DTBAdResponse {
    private final List<DTBAdSize> ads;

    public DTBAdResponse(List<DTBAdSize> ads) {
        this.ads = new ArrayList<>(ads);
    }

    public List<DTBAdSize> getDTBAds() {
        return ads;
    }

    public String getPricePoints(DTBAdSize size) {
        return size.width + "x" + size.height + ":" + size.slotUUID;
    }
}
