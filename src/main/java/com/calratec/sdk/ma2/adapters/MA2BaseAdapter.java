/*
 * Abstract base of every network adapter, holding the config entry, the loader's listener and a
 * weak activity reference. It also keeps the bookkeeping a loader reads: init status, load status,
 * load timing and expiry. checkAndInitSDK makes a subclass's init run once and records its answer.
 * loadAdWithAdapter stamps the start time and calls requestAd, and setLoadEnd stamps the answer so
 * getLoadLatencyMs can time it. Priorities come from numeric config values, and getADT builds the
 * name and placement JSON that reports use.
 */
package com.calratec.sdk.ma2.adapters;

import android.app.Activity;
import android.os.SystemClock;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import ads.AdapterListener;

import json.JsonParams;

/**
 * Base of every network adapter. A loader builds one from a config entry, starts its network SDK
 * through checkAndInitSDK, loads through loadAdWithAdapter and hears the results through the
 * AdapterListener. A subclass supplies the two hooks: init (start the SDK once and answer) and
 * requestAd (ask the network for one ad).
 */
public abstract class MA2BaseAdapter {

    /** Answer of a network SDK's start. */
    public interface ResultCallback {
        void onResult(boolean success);
    }

    /**
     * One entry of the mediation config: the network's ad-unit or placement id ("id") and every
     * value of the entry ("network", "priority", "priority2" and the network's own keys).
     */
    public static class MA2AdapterInfo {
        public String id;
        public HashMap info;

        public static MA2AdapterInfo CreateFromJsonObject(JsonParams json) {
            MA2AdapterInfo bean = new MA2AdapterInfo();
            // A missing "id" gives whatever JsonParams.getString returns for an absent key;
            // nothing is checked here.
            bean.id = json.getString("id");
            // The entry's values are copied into a new map, so later changes to the JsonParams do
            // not reach the adapter.
            bean.info = new HashMap<>(json.values);
            return bean;
        }
    }

    /** An ad is given up one hour after it loaded. */
    public static final long EXPIRE_MILLIS = 3600000L;

    /** 0 idle, 1 loading, 2 loaded, 3 failed, 4 show started, 5 displayed. */
    public int status = 0;
    public final AdapterListener listener;
    public final MA2AdapterInfo adapterInfo;
    public final WeakReference<Activity> activityRef;
    /** elapsedRealtime of the last load, 0 while no ad is held. */
    public long loadTime = 0;
    /**
     * Starts false; nothing in this base class reads it.
     */
    public boolean isOpenTestMode = false;
    /** Revenue of the last paid event in micros, -1 while none is known. */
    public int isNativeRevenueOpen = -1;

    /** 0 not started, 4 pending, 2 ready, 3 failed. */
    private volatile int initStatus = 0;
    private short loadIndex = 0;
    private String adapterUUID = "";
    private long loadStartMillis = 0;
    private long loadEndMillis = 0;
    private volatile boolean loadEnd = false;
    private float adWidth = -1.0F;
    private float adHeight = -1.0F;

    public MA2BaseAdapter(Activity activity, MA2AdapterInfo info, AdapterListener listener) {
        this.activityRef = new WeakReference<>(activity);
        this.adapterInfo = info;
        this.listener = listener;
    }

    /** Starts the network SDK and answers once, true when it is ready. */
    public abstract void init(ResultCallback callback);

    /** Asks the network for one ad; the answer goes to the listener. */
    public abstract void requestAd();

    /** Starts the SDK on the first call; later calls leave its state as it is. */
    public final void checkAndInitSDK() {
        // The lock only covers the check-and-set. The first caller moves 0 to 4 and every later
        // one returns, even while the start is still pending.
        synchronized (this) {
            if (initStatus != 0) {
                return;
            }
            initStatus = 4;
        }
        // init runs outside the lock, so a slow or synchronous SDK start cannot block other
        // callers. Its answer stores 2 or 3, and if init answers twice the later answer wins.
        init(success -> initStatus = success ? 2 : 3);
    }

    public final int getInitStatus() {
        return initStatus;
    }

    /** The SDK did not answer in time: it counts as failed. */
    public void initTimeOut() {
        // With no argument, a timeout stores 3, the failed state.
        initTimeOut(3);
    }

    /** Sets the init status that a timed-out start leaves (2 lets the load go on). */
    public final void initTimeOut(int status) {
        // Overwrites whatever status is there, including a late 2 that init might already have
        // set.
        initStatus = status;
    }

    /** Attempts (2 s apart) that a loader waits for a pending start. */
    public int initTestRetryCount() {
        // The default of 20 attempts at 2 s apart gives a pending start about 40 s.
        return 20;
    }

    public final void loadAdWithAdapter() {
        // The start is stamped and the old end cleared before requestAd, so a network that answers
        // synchronously through setLoadEnd is still timed from this load.
        loadStartMillis = SystemClock.elapsedRealtime();
        loadEndMillis = 0;
        requestAd();
    }

    public final boolean getLoadEnd() {
        return loadEnd;
    }

    /** Marks the load as answered; its latency counts up to here. */
    public final void setLoadEnd(boolean end) {
        loadEnd = end;
        if (end) {
            // Only a true value stamps the end. Passing false keeps the previous stamp.
            loadEndMillis = SystemClock.elapsedRealtime();
        }
    }

    /** Milliseconds from the load to its answer, or to now while it is pending. */
    public final long getLoadLatencyMs() {
        // loadStartMillis stays 0 until the first loadAdWithAdapter, so -1 means never loaded.
        if (loadStartMillis == 0) {
            return -1;
        }
        // Example: a start at 10000 and an end at 10750 give 750; with no end yet and a current
        // time of 12000 the result is 2000.
        return (loadEndMillis != 0 ? loadEndMillis : SystemClock.elapsedRealtime()) - loadStartMillis;
    }

    public final boolean isExpired() {
        // With loadTime at 0 the result depends only on uptime, and turns true once the device has
        // been up for more than an hour.
        return SystemClock.elapsedRealtime() - loadTime > EXPIRE_MILLIS;
    }

    public boolean isReady() {
        return false;
    }

    /** A network that only bids has nothing to show. */
    public void show() {
        // Subclasses that can show override this. The base version answers at once with a show
        // failure.
        listener.onAdShowFailed(this, "show not supported");
    }

    /** Lets go of the held ad. */
    public void onDestroy() {
        // Resetting loadTime is all the base version does; subclasses that hold a network ad
        // override this.
        loadTime = 0;
    }

    public boolean isNeedMainThreadInit() {
        return false;
    }

    public boolean isNeedMainThreadLoad() {
        return false;
    }

    public boolean hasRevenueCallback() {
        return false;
    }

    /** Revenue of the shown ad in micros as the network paid it, -1 while unknown. */
    public final int getPostPriority() {
        return isNativeRevenueOpen;
    }

    public String getCreativeID() {
        return null;
    }

    public String getMaxAdReviewCreativeID() {
        return "";
    }

    /** The adapter as reports name it: network and placement. */
    public String getADT() {
        // The values are put straight into the map and serialized, e.g.
        // {"name":"admob","placement":"<id>"}.
        JsonParams params = new JsonParams();
        params.values.put("name", getAdNetwork());
        params.values.put("placement", getID());
        return params.toJson();
    }

    public final String getID() {
        return adapterInfo.id;
    }

    public final String getAdNetwork() {
        Object network = adapterInfo.info.get("network");
        // A missing "network" entry gives "" instead of null.
        return network == null ? "" : network.toString();
    }

    /** Expected revenue in micros from the config; the higher one wins. */
    public final int getPriority() {
        return infoInt("priority");
    }

    /** Breaks a tie of getPriority. */
    public final int getPriority2() {
        return infoInt("priority2");
    }

    private int infoInt(String key) {
        Object value = adapterInfo.info.get(key);
        // Only Number values count. For example, 1500000 gives 1500000, 2.7 gives 2, and the text
        // "1500000" or a missing key gives 0.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public final short getLoadIndex() {
        return loadIndex;
    }

    public final void setLoadIndex(short loadIndex) {
        // A short, so the index wraps past 32767.
        this.loadIndex = loadIndex;
    }

    public final void setAdapterUUID(String uuid) {
        this.adapterUUID = uuid;
    }

    public final void setAdSize(float width, float height) {
        this.adWidth = width;
        this.adHeight = height;
    }
}
