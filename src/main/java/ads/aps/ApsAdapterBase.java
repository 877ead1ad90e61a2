/*
 * Base for the ad adapters in this package. It holds the last bid response and its price, which
 * the subclass load callbacks fill in. After a load, the host reads the price string and a JSON
 * descriptor built here.
 */
package ads.aps;

import json.JsonParams;

import android.app.Activity;

import com.amazon.device.ads.DTBAdResponse;
import com.calratec.sdk.ma2.adapters.MA2BaseAdapter;

import ads.AdapterListener;

public abstract class ApsAdapterBase extends MA2BaseAdapter {
    /**
     * Set by the subclass load callbacks. It stays null until a load succeeds with a response, and
     * goes back to null when a success arrives without one.
     */
    public DTBAdResponse adResponse  = null;
    public String price;

    public ApsAdapterBase(Activity act, MA2AdapterInfo info, AdapterListener s) {
        super(act, info, s);
    }

    /**
     * Reads the price point of the first ad only. Any failure, an empty ad list included, leaves
     * no price ("").
     */
    public final void extractPrice(DTBAdResponse adResponse) {
        // A null response leaves the previous price as it was instead of clearing it.
        if (adResponse == null) return;

        try {
            String sb = adResponse.getPricePoints(adResponse.getDTBAds().get(0));
            price = sb;
        } catch (Exception ignored) {
            price = "";
        }
    }

    @Override
    public final boolean isNeedMainThreadInit() {
        return false;
    }

    @Override
    public final boolean isNeedMainThreadLoad() {
        return false;
    }

    @Override
    public final String getCreativeID() {
        return null;
    }

    @Override
    public final String getADT() {
        JsonParams params = new JsonParams();
        params.values.put("parent", "amazonfb");
        params.values.put("parentid", getID());
        params.values.put("name", getAdNetwork());
        params.values.put("placement", getID());
        return params.toJson();
    }

    public final String getPrice() {
        // Returns "" before any load has set a price.
        if (price != null) return price;

        return "";
    }
}
