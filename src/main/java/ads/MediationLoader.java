/*
 * Runs an ad load cycle in three tiers. The APS adapter in currentAdapter loads first, and its
 * outcome, passing on any bid response, starts the line item in currentLineItem. A line item
 * failure then loads a list of adapters built from config. Each load starts a CountDownTimer kept
 * in loadTimers, and whichever comes first, the listener's result or the timer, ends that load;
 * getLoadEnd lets only the first one count. Work moves between the main thread and the background
 * through TaskScheduler, so the shared adapter list is locked. Subclasses supply the load mode,
 * the pending error and the result hooks.
 */
package ads;

import android.app.Activity;
import android.app.Application;
import android.os.CountDownTimer;

import ads.aps.ApsAdapterBase;

import impression.AdData;
import impression.ImpressionCallback;

import com.applovin.mediation.MaxAd;
import com.calratec.sdk.base.MJSDK;
import com.calratec.sdk.base.WfApp;
import com.calratec.sdk.ma2.adapters.MA2BaseAdapter;
import com.calratec.sdk.utils.LogUtil;

import common.ConfigParser;
import text.StringBuilderHelper;

import core.AdError2;
import core.AdEventListener;
import core.AdInstance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import json.AdStats;
import json.JsonParams;

import lineitem.LoadState;

import util.StringUtil;
import util.TaskScheduler;

public abstract class MediationLoader extends AdInstance implements AdData {

    /**
     * Receives this loader through onImpression once waitForRevenue decides the show can be
     * reported.
     */
    public ImpressionCallback listener;
    /**
     * The APS adapter that scheduleLoad starts each cycle. The resets clear it, and
     * reportAdapterLoadSuccess reads its price.
     */
    public ApsAdapterBase currentAdapter;
    /**
     * The line item that the APS tier hands on to through scheduleLineItemLoad. It is cleared at
     * every reset.
     */
    public LoadState currentLineItem;
    public String unitName;
    public String placement;
    /**
     * Message of the last line item failure, reset to "" each cycle and sent with the config error
     * report.
     */
    public String lastErrorMessage;
    /**
     * The log lines in startLoadCycle treat 1 as banner, 2 as interstitial and 3 as rewarded
     * video.
     */
    public int adType;
    /**
     * Adapter that the network name, price and id getters read. The close paths destroy it and set
     * it to null.
     */
    public MA2BaseAdapter activeAdapter;
    /**
     * Every config adapter that joined the current cycle. It is read and written only under
     * activeAdaptersLock, and destroyActiveAdapters empties it.
     */
    public ArrayList activeAdapters = new ArrayList();
    public final Object activeAdaptersLock = new Object();
    public ArrayList<MA2BaseAdapter> pendingAdapters = new ArrayList<>();
    public final Object pendingLock = new Object();
    /**
     * Maps an adapter or line item to its running timer. Writes come from both the main thread and
     * background tasks, hence the synchronized wrapper, and the weak keys drop the entries of
     * adapters nothing else still holds.
     */
    public Map loadTimers = Collections.synchronizedMap(new WeakHashMap());
    /**
     * Counts consecutive startLoadCycle calls in load mode 4; every other mode sets it back to 0.
     */
    protected int retryCount = 0;
    /**
     * Error code of the last failed line item, -1 when none. It is sent with the show success
     * report.
     */
    int lastErrorCode_Mediation = -1;
    public long showRequestTime = 0L;
    /**
     * Holds one "network_message" or "network_success" entry per APS result in this cycle. The
     * config error report sends it joined.
     */
    public AdStats failedNetworks = new AdStats();
    public AdStats failedNetworkLog = new AdStats();

    /**
     * Listener that records adapter status and routes load results to the APS tier's
     * onAdapterLoadError and onAdapterLoadSuccess. Status 4 means the show started, 5 that it
     * displayed, and 0 that it closed or the show failed. It notifies no listeners.
     */
    protected AdapterListener adapterListener = new AdapterListener() {
        @Override
        public final void onAdLoadFailed(MA2BaseAdapter adapter, String msg) {
            onAdapterLoadError(adapter, msg);
            CountDownTimer timer = (CountDownTimer) loadTimers.get(adapter);
            if (timer != null) {
                timer.cancel();
                loadTimers.remove(adapter);
            }
        }

        @Override
        public final void onAdLoaded(MA2BaseAdapter adapter) {
            onAdapterLoadSuccess(adapter);
            CountDownTimer timer = (CountDownTimer) loadTimers.get(adapter);
            if (timer != null) {
                timer.cancel();
                loadTimers.remove(adapter);
            }
        }

        @Override
        public final void onAdDisplayed(MA2BaseAdapter adapter) {
            adapter.status = 5;
        }

        @Override
        public final void onAdRevenuePaid(MA2BaseAdapter adapter) {
        }

        @Override
        public final void onAdClosed(MA2BaseAdapter adapter) {
            adapter.status = 0;
        }

        @Override
        public final void onAdReady(MA2BaseAdapter adapter) {
        }

        @Override
        public final void onAdShowStarted(MA2BaseAdapter adapter) {
            adapter.status = 4;
        }

        @Override
        public final void onAdShowFailed(MA2BaseAdapter adapter, String msg) {
            adapter.status = 0;
        }

        @Override
        public final void onAdRewarded() {
        }

        @Override
        public final void onAdClicked(MA2BaseAdapter adapter) {
        }
    };

    /**
     * Listener for line items. Each callback casts the adapter to LoadState, so only a LoadState
     * may report to it. It runs on the caller's thread and calls the notify methods directly,
     * unlike AdapterListenerBridge, which posts every callback to the main thread.
     */
    public AdapterListener lineItemListener = new AdapterListener() {
        private void reportLineItemTestSuccess(MA2BaseAdapter adapter) {
            LoadState lineItem = (LoadState) adapter;
            com.facebook.consent.a_2.aHlMxLScTest(adType, lineItem.getMaxResult(), lineItem.getMaxResultInfo());
        }

        private void reportLineItemFailed(MA2BaseAdapter adapter) {
            LoadState lineItem = (LoadState) adapter;
            com.facebook.consent.a_2.aHlMxLFl(requestId, adType, adapter.getADT(), adUnitId,
                    lineItem.getLineItemName(), lineItem.getLineItemInfo());
        }

        private void reportLineItemHealth(MA2BaseAdapter adapter) {
            LoadState lineItem = (LoadState) adapter;
            com.facebook.consent.a_2.aHlMxLSc(requestId, adType, adapter.getADT(), adUnitId,
                    lineItem.getLineItemName(), lineItem.getLineItemInfo(), lineItem.getMaxResult(),
                    lineItem.getMaxResultInfo());
        }

        @Override
        public final void onAdLoadFailed(MA2BaseAdapter adapter, String msg) {
            if (MJSDK.getIsUseAdHealth()) {
                TaskScheduler.INSTANCE.runInBackground(() -> reportLineItemFailed(adapter), 0L);
            }
            onAdapterLoadFailed((LoadState) adapter, msg);
            CountDownTimer timer = (CountDownTimer) loadTimers.get(adapter);
            if (timer != null) {
                timer.cancel();
                loadTimers.remove(adapter);
            }
        }

        @Override
        public final void onAdLoaded(MA2BaseAdapter adapter) {
            if (MJSDK.getIsUseAdHealth()) {
                TaskScheduler.INSTANCE.runInBackground(() -> reportLineItemHealth(adapter), 0L);
            }
            // Unlike the health report above, this report is sent whatever getIsUseAdHealth
            // returns.
            TaskScheduler.INSTANCE.runInBackground(() -> reportLineItemTestSuccess(adapter), 0L);
            // A line item success ends the tiers here; the config list is loaded only on failure.
            onLineItemLoaded((LoadState) adapter);
            CountDownTimer timer = (CountDownTimer) loadTimers.get(adapter);
            if (timer != null) {
                timer.cancel();
                loadTimers.remove(adapter);
            }
        }

        @Override
        public final void onAdDisplayed(MA2BaseAdapter adapter) {
            adapter.status = 5;
            notifyDisplayed();
        }

        @Override
        public final void onAdRevenuePaid(MA2BaseAdapter adapter) {
            handleRevenueCallback(adapter);
        }

        @Override
        public final void onAdClosed(MA2BaseAdapter adapter) {
            // This destroys whichever adapter is active, which need not be the one that closed.
            // Clearing it makes getCurrentNetworkName and getCurrentPriceEcpm fall back to defaults.
            onAdapterDestroyed(adapter);
            adapter.status = 0;
            MA2BaseAdapter active = activeAdapter;
            if (active != null) {
                active.onDestroy();
            }
            activeAdapter = null;
            notifyClosed();
        }

        @Override
        public final void onAdReady(MA2BaseAdapter adapter) {
            onAdapterReady(adapter);
            notifyReady();
        }

        @Override
        public final void onAdShowStarted(MA2BaseAdapter adapter) {
            adapter.status = 4;
            onAdShown();
            notifyShowStarted();
        }

        @Override
        public final void onAdShowFailed(MA2BaseAdapter adapter, String msg) {
            adapter.status = 0;
            onAdapterError(adapter, msg);
            notifyShowFailed(new AdError2(101, msg));
        }

        @Override
        public final void onAdRewarded() {
            notifyRewarded();
        }

        @Override
        public final void onAdClicked(MA2BaseAdapter adapter) {
            notifyClicked();
        }
    };

    /**
     * Set true when a cycle ends in a failure notice (mode 6 or a config error) and false at
     * reset. loadAdaptersFromConfig uses it so a config error is notified at most once per cycle.
     */
    protected boolean isLoading = false;
    /**
     * resetCount is a short that nothing shown raises, so with this default the reset-and-reload
     * branch in startLoadCycle is taken only if maxRetries is lowered.
     */
    int maxRetries = Integer.MAX_VALUE;
    public short resetCount = 0;
    short spareCount = 0;
    /**
     * Raised once per cycle and stamped on every adapter through setLoadIndex. As a short it wraps
     * from 32767 to -32768.
     */
    short loadIndex = 0;
    short spareLimit = 0;
    /**
     * Banner revenue callback counter, from 0 to 2. handleRevenueCallback uses it, and the resets
     * zero it.
     */
    short revenueCallbackCount = 0;

    public MediationLoader(String a, Activity activity) {
        super(a, activity);
    }

    private void reportAdapterInitStart(ApsAdapterBase adapter) {
        com.facebook.consent.a_2.aHlLILRt(requestId, adType, adapter.getADT(), 0, adUnitId);
    }

    private void reportPreload() {
        com.facebook.consent.a_2.aLdRt(adType);
    }

    private void reportLoadRequest() {
        com.facebook.consent.a_2.aHlLRt(requestId, adType, adUnitId);
    }

    private void reportLineItemLoadStart(LoadState loadState) {
        com.facebook.consent.a_2.aHlLILRt(requestId, adType, loadState.getADT(), 0, adUnitId);
    }

    /**
     * Clears the per-cycle state and raises loadIndex, then skips the APS and line item tiers and
     * loads the config list under the empty key. The cast requires this to be a
     * DefaultMediationLoader; any other subclass throws ClassCastException.
     */
    private void resetAndReload() {
        isLoading = false;
        currentAdapter = null;
        currentLineItem = null;
        lastErrorCode_Mediation = -1;
        revenueCallbackCount = 0;
        failedNetworks.items.clear();
        lastErrorMessage = "";
        failedNetworkLog.items.clear();
        DefaultMediationLoader loader = (DefaultMediationLoader) this;
        loader.loadIndex++;
        loader.destroyActiveAdapters();
        reloadAdapters("");
    }

    /**
     * Clears the same per-cycle state, lets the subclass reset its ad state, raises loadIndex,
     * destroys the old adapters and then starts the APS tier.
     */
    private void resetAndLoadNext() {
        isLoading = false;
        currentAdapter = null;
        currentLineItem = null;
        lastErrorCode_Mediation = -1;
        revenueCallbackCount = 0;
        failedNetworks.items.clear();
        lastErrorMessage = "";
        failedNetworkLog.items.clear();
        resetAdState();
        DefaultMediationLoader loader = (DefaultMediationLoader) this;
        loader.loadIndex++;
        loader.destroyActiveAdapters();
        // currentAdapter was set to null a few lines above, so this check and scheduleLoad see an
        // adapter only if resetAdState put one back. With null, checkApsAdapter fails straight
        // through to the line item tier.
        if (DebugSettings.INSTANCE.testMode && null != currentAdapter) {
            currentAdapter.isOpenTestMode = true;
        }
        scheduleLoad(currentAdapter, 0);
    }

    /**
     * Runs in the background. Init status 2 starts the load, and the bid response is stored as the
     * line item's payload. Status 4 retries after 2000 ms, and any other status fails the line
     * item as "init failed". The caller passes the same object for both LoadState parameters.
     */
    private void tryLoadLineItem(final LoadState currentLineItem, final Object listener, final LoadState currentLineItem2, final int retryCount) {
        currentLineItem.checkAndInitSDK();
        if (2 == currentLineItem.getInitStatus()) {
            currentLineItem.status = 1;
            currentLineItem.payload = listener;
            currentLineItem.setLoadIndex(loadIndex);
            currentLineItem.setAdapterUUID(requestId);
            if (MJSDK.getIsUseAdHealth() && MJSDK.getIsUseAdHealthLineItem()) {
                TaskScheduler.INSTANCE.runInBackground(() -> {
                    MediationLoader.this.reportLineItemLoadStart(currentLineItem);
                }, 0L);
            }
            currentLineItem.loadAdWithAdapter();
            CountDownTimer timer = new LongLoadTimer(this, currentLineItem);
            timer.start();
            // Stored so the line item listener can cancel the timer when a result arrives; a timer
            // that expires removes itself.
            loadTimers.put(currentLineItem, timer);
        } else if (4 == currentLineItem2.getInitStatus()) {
            // With this 2000 ms delay and the cap of 20 in checkLineItem, a line item that stays
            // at status 4 is retried 21 times, about 42 seconds, before failing with "init
            // timeout".
            TaskScheduler.runOnMainThread(() -> {
                MediationLoader.this.retryLineItemInit(currentLineItem, listener, retryCount);
            }, 2000L);
        } else {
            TaskScheduler.runOnMainThread(() -> {
                MediationLoader.this.onLineItemInitFailed(currentLineItem);
            }, 0L);
        }
    }

    private void reportLoadFailed(LoadState loadState, String str) {
        com.facebook.consent.a_2.aHlLILFl(requestId, adType, loadState.getADT(), 0, adUnitId, str, loadState.getLoadLatencyMs());
    }

    /**
     * Entry point on the main thread. A pending error is reported and ends the call. Otherwise
     * getLoadMode decides: modes 0, 3, 5 and unknown values load; mode 1 stops quietly; mode 2
     * loads only if no ad is ready; mode 4 waits for the game activity; mode 6 fails with code
     * 101. A load stamps the time and a new requestId, sends reports and resets in the background.
     */
    private void startLoadCycle() {
        AdError2 error = getPendingError();
        if (error != null) {
            TaskScheduler.runOnMainThread(() -> {
                MediationLoader.this.notifyError(error);
            }, 0L);
            return;
        }
        int mode = getLoadMode();
        switch (mode) {
            case 0:
            case 3:
            case 5:
                retryCount = 0;
                adState = 1;
                break;
            case 1:
                retryCount = 0;
                adState = 1;
                // Mode 1 stops the cycle without loading and without notifying anyone, leaving
                // isLoading false.
                isLoading = false;
                return;
            case 2:
                retryCount = 0;
                if (isAdReady()) {
                    adState = 2;
                    notifyReady();
                    return;
                }
                adState = 1;
                break;
            case 4: {
                // An ad is still marked as showing; go on loading only once the game activity is back on top.
                retryCount++;
                // Despite its name, this flag means loading may go on. The report at retryCount 5
                // is sent either way, and only once per streak, because the count keeps rising
                // past 5.
                boolean shouldSkipReport = false;
                Activity current = (Activity) activityRef.get();
                if (current != null) {
                    Application app = current.getApplication();
                    if (app instanceof WfApp) {
                        if (((WfApp) app).isGameActivityTop()) {
                            adState = 1;
                            shouldSkipReport = true;
                        }
                        if (retryCount == 5 && MJSDK.getIsUseAdHealth()) {
                            TaskScheduler.INSTANCE.runInBackground(() -> {
                                MediationLoader.this.reportNoClickHealth(app);
                            }, 0L);
                        }
                        if (shouldSkipReport) {
                            break;
                        }
                    }
                }
                // No activity, an Application that is not a WfApp, or another activity on top
                // leads here: listeners hear show-started again and nothing loads.
                adState = 4;
                notifyShowStarted();
                return;
            }
            case 6:
                retryCount = 0;
                isLoading = true;
                notifyLoadFailed(new AdError2(101, "status unknown error"));
                return;
            default:
                retryCount = 0;
                break;
        }
        // Start time of this load; reportShowSuccess later measures its elapsed value from here.
        loadStartTime = System.currentTimeMillis();
        // A fresh id links every report and every adapter of this cycle, through setAdapterUUID.
        requestId = UUID.randomUUID().toString();
        if (adType == 1) {
            AdLogger.log(StringBuilderHelper.create("load banner "));
        } else if (adType == 2) {
            AdLogger.log(StringBuilderHelper.create("load inter "));
        } else if (adType == 3) {
            AdLogger.log(StringBuilderHelper.create("load rv "));
        }
        if (MJSDK.getIsUseAdHealth()) {
            TaskScheduler.INSTANCE.runInBackground(() -> {
                MediationLoader.this.reportLoadRequest();
            }, 0L);
        }
        TaskScheduler.INSTANCE.runInBackground(() -> {
            MediationLoader.this.reportPreload();
        }, 0L);
        // Both branches run in the background and end by starting a tier that posts its own work.
        if (resetCount >= maxRetries) {
            TaskScheduler.INSTANCE.runInBackground(() -> {
                MediationLoader.this.resetAndReload();
            }, 0L);
        } else {
            TaskScheduler.INSTANCE.runInBackground(() -> {
                MediationLoader.this.resetAndLoadNext();
            }, 0L);
        }
    }

    private void reportLineItemMissing() {
        com.facebook.consent.a_2.sdLdRse(adType, false, 0);
    }

    /**
     * Runs on the main thread for each built adapter. It applies the size (-1 by default unless a
     * subclass overrides the getters) and the debug test flag, then starts init at attempt 0.
     */
    private void startAdapterLoad(MA2BaseAdapter adapter, String configKey) {
        adapter.setAdSize(getAdWidth(), getAdHeight());
        if (DebugSettings.INSTANCE.testMode) {
            adapter.isOpenTestMode = true;
        }
        scheduleAdapterInit(adapter, configKey, 0);
    }

    private void retryMainThreadInit(MA2BaseAdapter adapter, String configKey, int attempt) {
        scheduleAdapterInit(adapter, configKey, attempt + 1);
    }

    private void retryRevenueWait(MA2BaseAdapter adapter, short attempt, short delay) {
        waitForRevenue(adapter, (short) (attempt + 1), delay);
    }

    /**
     * Runs in the background. It gets the config text for this key and adType, then builds one
     * adapter per entry that has a "class" field. Each adapter joins activeAdapters and gets a
     * main-thread init task. Filtered classes are skipped, and any construction failure is
     * reported once at the end.
     */
    private void loadAdaptersFromConfig(String configKey) {
        String config = com.facebook.consent.a_2.rTtACiIo(configKey, adType);
        // With empty config the cycle fails with code 101. The isLoading check lets only the first
        // such failure per cycle notify listeners.
        if (StringUtil.isEmpty(config)) {
            LogUtil.logErrorFormat("ma2", unitName, "inter test config error");
            if (!isLoading) {
                isLoading = true;
                if (MJSDK.getIsUseAdHealth()) {
                    TaskScheduler.INSTANCE.runInBackground(() -> reportConfigError(), 0L);
                }
                notifyLoadFailed(new AdError2(101, "status unknown error"));
            }
            return;
        }
        AdStats adapterConfigs = ConfigParser.parseArray(config);
        ArrayList filtered;
        // Only when getIsUseKpTtd is on are the classes from getFilteredAdapterClasses skipped;
        // otherwise filtered stays null and nothing is skipped.
        if (MJSDK.getIsUseKpTtd()) {
            filtered = getFilteredAdapterClasses();
        } else {
            filtered = null;
        }
        boolean hasAdapter = false;
        boolean createFailed = false;
        ArrayList<MA2BaseAdapter> built = new ArrayList<>();
        for (JsonParams item : (List<JsonParams>) (List) adapterConfigs.items) {
            if (!item.containsKey("class")) {
                continue;
            }
            try {
                if (filtered != null && filtered.contains(item.getString("class"))) {
                    continue;
                }
                // Set before construction, so an entry that passes the filter but then fails to
                // build still counts as present for onFilterChecked.
                hasAdapter = true;
                // Each config entry names the adapter class to instantiate.
                MA2BaseAdapter adapter = (MA2BaseAdapter) Class.forName(item.getString("class"))
                        .asSubclass(MA2BaseAdapter.class)
                        .getDeclaredConstructor(Activity.class, MA2BaseAdapter.MA2AdapterInfo.class, AdapterListener.class)
                        .newInstance(activityRef.get(), MA2BaseAdapter.MA2AdapterInfo.CreateFromJsonObject(item),
                                new AdapterListenerBridge(this));
                // Joins the cycle as it is built, so the cycle waits for it; the init paths see
                // status 1 and do not join it again.
                adapter.status = 1;
                adapter.setLoadIndex(loadIndex);
                adapter.setAdapterUUID(requestId);
                synchronized (activeAdaptersLock) {
                    activeAdapters.add(adapter);
                }
                built.add(adapter);
            } catch (Exception e) {
                // A class that cannot be found or built only sets this flag; the remaining entries
                // are still built.
                createFailed = true;
            }
        }
        // Each adapter gets its own main-thread task for init and load, posted once every entry
        // has joined, so no early answer ends the cycle before the rest are in it.
        for (MA2BaseAdapter adapter : built) {
            TaskScheduler.runOnMainThread(() -> startAdapterLoad(adapter, configKey), 0L);
        }
        // One second later onFilterChecked learns whether any entry passed the filter. For
        // example, two entries whose classes are both filtered give false. It runs only when the
        // filter list is non-empty.
        if (filtered != null && !filtered.isEmpty()) {
            boolean anyAdapter = hasAdapter;
            TaskScheduler.runOnMainThread(() -> onFilterResult(anyAdapter), 1000L);
        }
        // handleAdapterCreateFailed runs once, however many entries failed.
        if (createFailed) {
            TaskScheduler.runOnMainThread(() -> handleAdapterCreateFailed(), 0L);
        }
    }

    private void onApsInitFailed(ApsAdapterBase adapter) {
        onAdapterLoadError(adapter, "init failed");
    }

    /**
     * Each retry comes back through scheduleLoad with attempt + 1, so the cap of 20 in
     * checkApsAdapter ends the loop.
     */
    private void retryApsInit(ApsAdapterBase adapter, int attempt) {
        scheduleLoad(adapter, attempt + 1);
    }

    private void onLineItemInitFailed(LoadState lineItem) {
        onAdapterLoadFailed(lineItem, "init failed");
    }

    /**
     * Goes back through scheduleLineItemLoad with the same payload, so the bid response survives
     * the retries.
     */
    private void retryLineItemInit(LoadState lineItem, Object payload, int attempt) {
        scheduleLineItemLoad(lineItem, payload, attempt + 1);
    }

    private void onFilterResult(boolean hasAdapter) {
        onFilterChecked(hasAdapter);
    }

    private void reportAdapterLoadFailed(MA2BaseAdapter adapter, String msg) {
        com.facebook.consent.a_2.aHlLILFl(requestId, adType, adapter.getADT(), 0, adUnitId, msg, adapter.getLoadLatencyMs());
    }

    private void retryBackgroundInit(MA2BaseAdapter adapter, String configKey, int attempt) {
        scheduleAdapterInit(adapter, configKey, attempt + 1);
    }

    /**
     * Runs in the background. It is the APS version of tryLoadLineItem: status 2 loads under a
     * twenty-second AdLoadTimer, 4 retries after 2000 ms, and any other status fails with "init
     * failed". Unlike config adapters, it never joins activeAdapters.
     */
    private void tryLoadApsAdapter(ApsAdapterBase adapter, int attempt) {
        adapter.checkAndInitSDK();
        if (2 == adapter.getInitStatus()) {
            adapter.status = 1;
            adapter.setLoadIndex(loadIndex);
            adapter.setAdapterUUID(requestId);
            if (MJSDK.getIsUseAdHealth() && MJSDK.getIsUseAdHealthLineItem()) {
                TaskScheduler.INSTANCE.runInBackground(() -> reportAdapterInitStart(adapter), 0L);
            }
            adapter.loadAdWithAdapter();
            CountDownTimer timer = new AdLoadTimer(this, adapter);
            timer.start();
            loadTimers.put(adapter, timer);
        } else if (4 == adapter.getInitStatus()) {
            TaskScheduler.runOnMainThread(() -> retryApsInit(adapter, attempt), 2000L);
        } else {
            TaskScheduler.runOnMainThread(() -> onApsInitFailed(adapter), 0L);
        }
    }

    private void reportLineItemResult(LoadState lineItem) {
        MaxAd maxAd = lineItem.maxAd;
        // Sends the MaxAd's hashCode, or 0 when the line item has no MaxAd.
        com.facebook.consent.a_2.sdLdRse(adType, false, maxAd != null ? maxAd.hashCode() : 0);
    }

    /**
     * Background path for adapters that need no main-thread init. Adapters built from config
     * already have status 1 and are not added again. Status 2 loads either on the main thread or
     * here under an AdapterLoadTimer. Status 4 retries after 2000 ms, and any other status fails
     * after 1000 ms.
     */
    private void loadAdapterInBackground(MA2BaseAdapter adapter, String configKey, int attempt) {
        adapter.checkAndInitSDK();
        if (1 != adapter.status) {
            adapter.status = 1;
            adapter.setLoadIndex(loadIndex);
            adapter.setAdapterUUID(requestId);
            synchronized (activeAdaptersLock) {
                activeAdapters.add(adapter);
            }
        }
        if (2 == adapter.getInitStatus()) {
            if (MJSDK.getIsUseAdHealth() && MJSDK.getIsUseAdHealthLineItem()) {
                TaskScheduler.INSTANCE.runInBackground(() -> reportBackgroundLoadStart(adapter), 0L);
            }
            if (adapter.isNeedMainThreadLoad()) {
                TaskScheduler.runOnMainThread(() -> loadOnMainThreadWithTimer(adapter), 0L);
            } else {
                adapter.loadAdWithAdapter();
                CountDownTimer timer = new AdapterLoadTimer(this, adapter);
                timer.start();
                loadTimers.put(adapter, timer);
            }
        } else if (4 == adapter.getInitStatus()) {
            TaskScheduler.runOnMainThread(() -> retryBackgroundInit(adapter, configKey, attempt), 2000L);
        } else {
            TaskScheduler.runOnMainThread(() -> onBackgroundInitFailed(adapter), 1000L);
        }
    }

    private void reportShowSuccess(MA2BaseAdapter adapter) {
        if (adapter != null) {
            // Only a LoadState carries result info; any other adapter sends "".
            String resultInfo = adapter instanceof LoadState ? ((LoadState) adapter).getMaxResultInfo() : "";
            // Milliseconds since the show was reported (loadStartTime), cast to int. It is -1 when
            // no such time was recorded.
            int elapsed = 0L != this.loadStartTime ? (int) (System.currentTimeMillis() - this.loadStartTime) : -1;
            com.facebook.consent.a_2.aHlSwSc(requestId, adType, adapter.getADT(), adapter.getPriority(), adUnitId, placement,
                    getCurrentPriceEcpm(), adapter.getCreativeID(), adapter.getMaxAdReviewCreativeID(), resultInfo,
                    lastErrorCode_Mediation, elapsed);
        }
    }

    /**
     * Pending errors reach the event listener as load failures for this ad unit.
     */
    private void notifyError(AdError2 error) {
        AdEventListener eventListener = this.eventListener;
        if (eventListener != null) {
            eventListener.onAdLoadFailed(adUnitId, error);
        }
    }

    private void reportMainThreadLoadStart(MA2BaseAdapter adapter) {
        com.facebook.consent.a_2.aHlLILRt(requestId, adType, adapter.getADT(), adapter.getPriority(), adUnitId);
    }

    /**
     * Background half of the main-thread init path: the load starts here, timed by a
     * HealthLoadTimer.
     */
    private void loadInBackgroundWithTimer(MA2BaseAdapter adapter) {
        adapter.loadAdWithAdapter();
        CountDownTimer timer = new HealthLoadTimer(this, adapter);
        timer.start();
        loadTimers.put(adapter, timer);
    }

    private void reportBackgroundLoadStart(MA2BaseAdapter adapter) {
        com.facebook.consent.a_2.aHlLILRt(requestId, adType, adapter.getADT(), adapter.getPriority(), adUnitId);
    }

    /**
     * Main-thread half of the background init path: the load starts here, timed by a
     * LineItemLoadTimer.
     */
    private void loadOnMainThreadWithTimer(MA2BaseAdapter adapter) {
        adapter.loadAdWithAdapter();
        CountDownTimer timer = new LineItemLoadTimer(this, adapter);
        timer.start();
        loadTimers.put(adapter, timer);
    }

    private void onBackgroundInitFailed(MA2BaseAdapter adapter) {
        onLoadFailed(adapter, "init failed");
    }

    private void reportAdapterLoadSuccess(MA2BaseAdapter adapter) {
        ApsAdapterBase aps = currentAdapter;
        // The APS bid price goes along with the report, or "" when no APS adapter is set.
        String bidInfo = aps != null ? aps.getPrice() : "";
        com.facebook.consent.a_2.aHlLILSc(requestId, adType, adapter.getADT(), adapter.getPriority(), adUnitId,
                adapter.getLoadLatencyMs(), bidInfo);
    }

    private void onMainThreadInitFailed(MA2BaseAdapter adapter) {
        onLoadFailed(adapter, "init failed");
    }

    /**
     * Runs on the main thread. Past the adapter's own retry cap it fails with "init timeout"; for
     * example, with a cap of 3, attempts 0 to 3 run and attempt 4 fails. Adapters that need
     * main-thread init are initialized here, and the rest go to loadAdapterInBackground.
     */
    private void initAndLoadAdapter(int attempt, MA2BaseAdapter adapter, String configKey) {
        if (attempt > adapter.initTestRetryCount()) {
            adapter.initTimeOut();
            onLoadFailed(adapter, "init timeout");
            return;
        }
        if (adapter.isNeedMainThreadInit()) {
            adapter.checkAndInitSDK();
            if (1 != adapter.status) {
                adapter.status = 1;
                adapter.setLoadIndex(loadIndex);
                adapter.setAdapterUUID(requestId);
                synchronized (activeAdaptersLock) {
                    activeAdapters.add(adapter);
                }
            }
            if (2 == adapter.getInitStatus()) {
                if (MJSDK.getIsUseAdHealth() && MJSDK.getIsUseAdHealthLineItem()) {
                    TaskScheduler.INSTANCE.runInBackground(() -> reportMainThreadLoadStart(adapter), 0L);
                }
                if (adapter.isNeedMainThreadLoad()) {
                    adapter.loadAdWithAdapter();
                    CountDownTimer timer = new MainThreadLoadTimer(this, adapter);
                    timer.start();
                    loadTimers.put(adapter, timer);
                } else {
                    // Init happened on the main thread, but the load itself moves to the
                    // background.
                    TaskScheduler.INSTANCE.runInBackground(() -> loadInBackgroundWithTimer(adapter), 0L);
                }
            } else if (4 == adapter.getInitStatus()) {
                TaskScheduler.runOnMainThread(() -> retryMainThreadInit(adapter, configKey, attempt), 2000L);
            } else {
                TaskScheduler.runOnMainThread(() -> onMainThreadInitFailed(adapter), 1000L);
            }
        } else {
            TaskScheduler.INSTANCE.runInBackground(() -> loadAdapterInBackground(adapter, configKey, attempt), 0L);
        }
    }

    /**
     * Runs on the main thread. Attempts 0 to 20 hand the adapter to a background
     * tryLoadApsAdapter, and attempt 21 gives up with "init time out". A null adapter fails at
     * once, which still starts the line item tier.
     */
    private void checkApsAdapter(int attempt, ApsAdapterBase adapter) {
        if (attempt > 20) {
            if (adapter != null) {
                adapter.initTimeOut();
            }
            onAdapterLoadError(adapter, "init time out");
            return;
        }
        if (adapter != null) {
            TaskScheduler.INSTANCE.runInBackground(() -> tryLoadApsAdapter(adapter, attempt), 0L);
        } else {
            onAdapterLoadError(adapter, "null adapter");
        }
    }

    /**
     * Same cap of 20 as checkApsAdapter. A null line item fails at once and falls back to the
     * config list under the empty key.
     */
    private void checkLineItem(int attempt, LoadState lineItem, Object payload) {
        if (attempt > 20) {
            if (lineItem != null) {
                lineItem.initTimeOut();
            }
            onAdapterLoadFailed(lineItem, "init timeout");
            return;
        }
        if (lineItem != null) {
            TaskScheduler.INSTANCE.runInBackground(() -> tryLoadLineItem(lineItem, payload, lineItem, attempt), 0L);
        } else {
            onAdapterLoadFailed(lineItem, "null adapter");
        }
    }

    private void reportNoClickHealth(Application application) {
        WfApp app = (WfApp) application;
        // Joins the top activity name and the manifest launcher activity with "_" for the "nocl"
        // report.
        String activities = app.getTopActivityName() + "_" + app.getManifestLauncherActivity();
        com.facebook.consent.a_2.aHlJFTEe("nocl", adUnitId, adType, activities);
    }

    private void reportConfigError() {
        com.facebook.consent.a_2.aHlLFl(requestId, adType, adUnitId, "test config error", loadDuration(),
                failedNetworks.join(), lastErrorMessage, "config error");
    }

    /**
     * Passes a construction failure on to the subclass, which must be a DefaultMediationLoader.
     */
    private void handleAdapterCreateFailed() {
        ((DefaultMediationLoader) this).onAdapterCreateFailed();
    }

    /**
     * Always posted to the main thread, even from there, so checkApsAdapter runs on a later pass
     * of the message loop.
     */
    public final void scheduleLoad(ApsAdapterBase adapter, int attempt) {
        TaskScheduler.runOnMainThread(() -> checkApsAdapter(attempt, adapter), 0L);
    }

    public final void scheduleLineItemLoad(LoadState lineItem, Object payload, int attempt) {
        TaskScheduler.runOnMainThread(() -> checkLineItem(attempt, lineItem, payload), 0L);
    }

    public void onAdapterReady(MA2BaseAdapter adapter) {
    }

    /**
     * Public start of a load; the whole cycle begins on the main thread.
     */
    public final void startLoadAsync() {
        TaskScheduler.runOnMainThread(() -> startLoadCycle(), 0L);
    }

    /**
     * Ends a line item load once, guarded by getLoadEnd. It marks status 3, reports, then loads
     * the config list named by the line item's ad unit. A null line item uses an empty key.
     */
    public final void onAdapterLoadFailed(LoadState lineItem, String message) {
        if (lineItem != null) {
            if (!lineItem.getLoadEnd()) {
                lineItem.status = 3;
                lineItem.setLoadEnd(true);
                if (MJSDK.getIsUseAdHealth() && MJSDK.getIsUseAdHealthLineItem()) {
                    TaskScheduler.INSTANCE.runInBackground(() -> reportLoadFailed(lineItem, message), 0L);
                }
                TaskScheduler.INSTANCE.runInBackground(() -> reportLineItemResult(lineItem), 0L);
                // Starts the config tier before the error code and message are stored.
                reloadAdapters(lineItem.getAdUnitId());
                lastErrorCode_Mediation = lineItem.getErrorCode();
                lastErrorMessage = message;
            }
        } else {
            // A missing line item is still reported and falls back to the config list under the
            // empty key.
            TaskScheduler.INSTANCE.runInBackground(() -> reportLineItemMissing(), 0L);
            reloadAdapters("");
        }
    }

    public void onAdapterDestroyed(MA2BaseAdapter adapter) {
    }

    public final void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    /**
     * Interstitials and rewarded videos leave a breadcrumb, with the adapter's ADT when there is
     * one; banners leave none. The health report runs in the background.
     */
    public final void onShowSuccess(MA2BaseAdapter adapter) {
        if (adType == 2) {
            if (adapter != null) {
                com.facebook.consent.Telemetry.logEmbraceBreadcrumb(StringBuilderHelper.create("show inter success:")
                        .append(adapter.getADT()).toString());
            } else {
                com.facebook.consent.Telemetry.logEmbraceBreadcrumb("show inter success");
            }
        } else if (adType == 3) {
            if (adapter != null) {
                com.facebook.consent.Telemetry.logEmbraceBreadcrumb(StringBuilderHelper.create("show rv success:")
                        .append(adapter.getADT()).toString());
            } else {
                com.facebook.consent.Telemetry.logEmbraceBreadcrumb("show rv success");
            }
        }
        if (MJSDK.getIsUseAdHealth()) {
            TaskScheduler.INSTANCE.runInBackground(() -> reportShowSuccess(adapter), 0L);
        }
    }

    /**
     * Ends an APS load once. The first call marks status 3, records "network_message" and starts
     * the line item tier with no payload; later calls for the same adapter are ignored. A null
     * adapter still starts the line item tier.
     */
    public final void onAdapterLoadError(MA2BaseAdapter adapter, String message) {
        if (adapter != null) {
            if (!adapter.getLoadEnd()) {
                adapter.status = 3;
                adapter.setLoadEnd(true);
                if (MJSDK.getIsUseAdHealth() && MJSDK.getIsUseAdHealthLineItem()) {
                    TaskScheduler.INSTANCE.runInBackground(() -> reportAdapterLoadFailed(adapter, message), 0L);
                }
                scheduleLineItemLoad(currentLineItem, null, 0);
                failedNetworks.items.add(adapter.getAdNetwork() + "_" + message);
            }
        } else {
            scheduleLineItemLoad(currentLineItem, null, 0);
        }
    }

    /**
     * Ends an APS load once with status 2. Only an ApsAdapterBase passes its bid response to the
     * line item tier, and the response is then cleared so it is handed on once; other adapters
     * only record "network_success".
     */
    public final void onAdapterLoadSuccess(MA2BaseAdapter adapter) {
        if (adapter != null) {
            if (!adapter.getLoadEnd()) {
                adapter.status = 2;
                adapter.setLoadEnd(true);
                if (MJSDK.getIsUseAdHealth() && MJSDK.getIsUseAdHealthLineItem()) {
                    TaskScheduler.INSTANCE.runInBackground(() -> reportAdapterLoadSuccess(adapter), 0L);
                }
                if (adapter instanceof ApsAdapterBase) {
                    ApsAdapterBase aps = (ApsAdapterBase) adapter;
                    scheduleLineItemLoad(currentLineItem, aps.adResponse, 0);
                    aps.adResponse = null;
                }
                failedNetworks.items.add(adapter.getAdNetwork() + "_success");
            }
        } else {
            scheduleLineItemLoad(currentLineItem, null, 0);
        }
    }

    /**
     * Clears the list under the lock at once, while each onDestroy is posted to the main thread
     * and so runs after the list is already empty.
     */
    public void destroyActiveAdapters() {
        synchronized (activeAdaptersLock) {
            for (MA2BaseAdapter adapter : (ArrayList<MA2BaseAdapter>) activeAdapters) {
                TaskScheduler.runOnMainThread(() -> adapter.onDestroy(), 0L);
            }
            activeAdapters.clear();
        }
    }

    /**
     * Returns "unknown" when no adapter is active or its network name is blank.
     */
    public final String getCurrentNetworkName() {
        MA2BaseAdapter active = this.activeAdapter;
        if (active != null) {
            String adNetwork = active.getAdNetwork();
            if (!StringUtil.isBlank(adNetwork)) {
                return adNetwork;
            }
        }
        return "unknown";
    }

    /**
     * Uses the post priority when it is positive, else the priority, scaled down by a million. For
     * example, a post priority of 2500000 gives 2.5, and a post priority of -1 with priority
     * 800000 gives 0.8. With no active adapter it returns 0.0.
     */
    public final double getCurrentPriceEcpm() {
        MA2BaseAdapter active = this.activeAdapter;
        if (active != null) {
            int postPriority = active.getPostPriority();
            return (postPriority > 0 ? (double) postPriority : active.getPriority()) / 1E06;
        }
        return 0.0;
    }

    /**
     * Default width handed to setAdSize; subclasses override it along with getAdHeight.
     */
    public float getAdWidth() {
        return -1.0F;
    }

    public final void handleRevenueCallback(MA2BaseAdapter adapter) {
        // Banners with a revenue callback report only on the second callback.
        boolean report = true;
        int delay;
        // For a banner with a revenue callback, the first call sets the count to 1 and reports
        // nothing, the second sets it to 2 and reports with 200 ms steps, and later calls do
        // nothing until a reset zeroes the count. Every other case reports each call with 1000 ms
        // steps.
        if (1 == adType && adapter.hasRevenueCallback()) {
            short count = revenueCallbackCount;
            delay = 200;
            if (count == 0) {
                revenueCallbackCount = 1;
                report = false;
            } else if (1 == count) {
                revenueCallbackCount = 2;
            } else {
                report = false;
            }
        } else {
            delay = 1000;
        }
        if (report) {
            waitForRevenue(adapter, (short) 0, (short) delay);
        }
    }

    public float getAdHeight() {
        return -1.0F;
    }

    public void onAdapterError(MA2BaseAdapter adapter, String message) {
    }

    /**
     * Posted to the main thread so initAndLoadAdapter runs there whatever thread the caller is on.
     */
    public final void scheduleAdapterInit(MA2BaseAdapter adapter, String configKey, int attempt) {
        TaskScheduler.runOnMainThread(() -> initAndLoadAdapter(attempt, adapter, configKey), 0L);
    }

    /**
     * Returns "unknown" when no adapter is active or its id is blank.
     */
    public final String getCurrentAdapterId() {
        MA2BaseAdapter active = this.activeAdapter;
        if (active != null) {
            String id = active.getID();
            if (!StringUtil.isBlank(id)) {
                return id;
            }
        }
        return "unknown";
    }

    public final void waitForRevenue(MA2BaseAdapter adapter, short attempt, short delay) {
        // Waits up to five times for the post priority to be known before reporting the show.
        if (attempt < 5 && adapter != null) {
            // -1 means the post priority is not known yet. For example, with a 1000 ms delay and
            // the value stuck at -1, attempts 0 to 4 each wait a second and attempt 5 reports
            // anyway, about five seconds later.
            if (-1 == adapter.getPostPriority()) {
                TaskScheduler.runOnMainThread(() -> retryRevenueWait(adapter, attempt, delay), delay);
            } else {
                onShowSuccess(adapter);
                ImpressionCallback callback = listener;
                if (callback != null) {
                    callback.onImpression(this);
                }
            }
        } else {
            // Reached after the fifth wait or with a null adapter; onShowSuccess accepts null.
            onShowSuccess(adapter);
            ImpressionCallback callback = listener;
            if (callback != null) {
                callback.onImpression(this);
            }
        }
    }

    /**
     * Destroys the current cycle's adapters before the new list is built in the background from
     * the config under this key.
     */
    public final void reloadAdapters(String configKey) {
        destroyActiveAdapters();
        TaskScheduler.INSTANCE.runInBackground(() -> loadAdaptersFromConfig(configKey), 0L);
    }

    public void onAdShown() {
    }

    public final void setListener(ImpressionCallback listener) {
        this.listener = listener;
    }

    /**
     * Called at the start of resetAndLoadNext, before currentAdapter is read for the APS tier.
     */
    protected abstract void resetAdState();

    /**
     * Told about one second after a filtered config load whether any entry passed the filter.
     */
    public abstract void onFilterChecked(boolean hasAdapter);

    /**
     * Receives a line item that loaded; no further tier is started after it.
     */
    public abstract void onLineItemLoaded(LoadState lineItem);

    /**
     * Receives config adapter failures, init timeouts and load timeouts; the AdapterListenerBridge
     * load-failure callback and the twenty-second timers end here.
     */
    public abstract void onLoadFailed(MA2BaseAdapter adapter, String message);

    /**
     * Called by AdapterListenerBridge when a config adapter reports a successful load.
     */
    public abstract void onAdapterClosed(MA2BaseAdapter adapter);

    public abstract AdError2 getPendingError();

    /**
     * Values 0 to 6 are handled in startLoadCycle; any other value loads with retryCount reset.
     */
    public abstract int getLoadMode();

    /**
     * Class names to skip in the config list; consulted only when getIsUseKpTtd is on.
     */
    public abstract ArrayList getFilteredAdapterClasses();
}
