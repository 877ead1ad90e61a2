/*
 * Shares the load-state checks and show logic of the interstitial (adType 2) and rewarded (adType
 * 3) controllers on top of MediationAdLoader. getPendingError gates new loads on adState.
 * isAdReady and getLoadMode read bestAdapter, currentLineItem, currentAdapter and the
 * activeAdapters list (iterated under activeAdaptersLock) to report readiness. showAd posts
 * doShowAd to the main thread, which prefers bestAdapter over currentLineItem and moves the chosen
 * one and adState to 4. Adapter callbacks record timestamps and, when MJSDK.getIsUseAdHealth() is
 * true, send a_2 reports on background tasks.
 */
package ads;

import android.app.Activity;
import android.app.Application;

import com.calratec.sdk.base.MJSDK;
import com.calratec.sdk.base.WfApp;
import com.calratec.sdk.ma2.adapters.MA2BaseAdapter;
import com.facebook.consent.a_2;
import com.facebook.consent.Telemetry;

import text.StringBuilderHelper;

import json.JsonParams;

import java.util.ArrayList;

import core.AdError2;

import util.TaskScheduler;

// Abstract base for ad type controllers (interstitial, rewarded).
// Contains shared load-queue orchestration code generic over the ad type.
public abstract class AdControllerBase extends MediationAdLoader {

    /**
     * Subclasses fill this from their config string; while it is null, getPendingError returns
     * error 101 and getLoadMode falls back to 6.
     */
    public JsonParams adConfig;
    /**
     * Set by onAdShown. Zero means no show has been recorded, which makes reportAdClosed send -1.
     */
    public long showStartTime = 0L;

    public AdControllerBase(String placementId, Activity activity) {
        super(placementId, activity);
    }

    // ================================================================
    // Analytics report helpers (Runnable lambdas)
    // ================================================================

    private void reportAdClosed(String adt, int priority, double ecpm, String creativeID, String maxAdReviewCreativeID) {
        // Time since onAdShown set showStartTime. It is -1 if no show was ever recorded. The cast
        // truncates, so a span longer than Integer.MAX_VALUE ms wraps.
        int duration = 0L != showStartTime ? (int) ((System.currentTimeMillis() - showStartTime)) : -1;
        // requestId, adType, adUnitId and placement are read when the background task runs, not
        // when it was scheduled.
        a_2.aHlSwCl(requestId, adType, adt, priority, adUnitId,
                placement, ecpm, creativeID, maxAdReviewCreativeID, duration);
    }

    private void reportShowError(String adt, String errorMessage) {
        // This uses loadStartTime, which the show reports reset, not showStartTime. It is -1
        // while loadStartTime is unset.
        int loadTime = 0L != loadStartTime ? (int) (System.currentTimeMillis() - loadStartTime) : -1;
        a_2.aHlSwFl(requestId, adType, adt, adUnitId, placement, loadTime, errorMessage);
    }

    /**
     * The cast to WfApp holds because checkStuckPlayback schedules this only after an instanceof
     * WfApp check.
     */
    private void reportTopActivity(Application app) {
        WfApp wfApp = (WfApp) app;
        String topActivity = wfApp.getTopActivityName() + "_" + wfApp.getManifestLauncherActivity();
        a_2.aHlJFTEe("nocl", adUnitId, adType, topActivity);
    }

    /**
     * Reads activeAdapter when the task runs and restarts loadStartTime, so a later
     * reportShowError measures from this moment.
     */
    private void reportAdShownPrimary(String adUnitKey) {
        MA2BaseAdapter adapter = this.activeAdapter;
        if (null != adapter) {
            loadStartTime = System.currentTimeMillis();
            a_2.aHlSwRt(requestId, adType, adapter.getADT(), adapter.getPriority(),
                    adUnitId, adUnitKey, adapter.getCreativeID(), adapter.getMaxAdReviewCreativeID());
        }
    }

    /**
     * Same body as reportAdShownPrimary; doShowAd uses this one on the currentLineItem path.
     */
    private void reportAdShownSecondary(String adUnitKey) {
        MA2BaseAdapter adapter = this.activeAdapter;
        if (null != adapter) {
            loadStartTime = System.currentTimeMillis();
            a_2.aHlSwRt(requestId, adType, adapter.getADT(), adapter.getPriority(),
                    adUnitId, adUnitKey, adapter.getCreativeID(), adapter.getMaxAdReviewCreativeID());
        }
    }

    /**
     * ecpm comes from getCurrentPriceEcpm at run time. A null adapter sends nothing.
     */
    private void reportAdCached(MA2BaseAdapter adapter) {
        if (null != adapter) {
            a_2.aHlSwCi(requestId, adType, adapter.getADT(), adapter.getPriority(),
                    adUnitId, placement, getCurrentPriceEcpm(),
                    adapter.getCreativeID(), adapter.getMaxAdReviewCreativeID());
        }
    }

    /**
     * failedNetworkLog holds the "_mj1" entries doShowAd adds for adapters still loading at show
     * time.
     */
    private void reportPendingAdsPrimary() {
        a_2.aHlLSctb(requestId, adType, adUnitId, failedNetworkLog.join());
    }

    private void reportPendingAdsSecondary() {
        a_2.aHlLSctb(requestId, adType, adUnitId, failedNetworkLog.join());
    }

    // ================================================================
    // Stuck playback detection (Runnable lambda)
    // ================================================================

    private void checkStuckPlayback() {
        // With no activity, or an application that is not a WfApp, the check does nothing.
        Activity activity = (Activity) activityRef.get();
        if (null != activity) {
            Application app = activity.getApplication();
            if (app instanceof WfApp) {
                // If the game activity is back on top while adState still says playing (4),
                // adState drops to 0, so the next getPendingError stops answering 113.
                if (((WfApp) app).isGameActivityTop() && 4 == adState) {
                    adState = 0;
                }
                // retryCount is read when this task runs, 5 seconds after scheduling. The
                // top-activity report is sent only if it equals exactly 5 at that moment.
                if (5 == retryCount && MJSDK.getIsUseAdHealth()) {
                    TaskScheduler.INSTANCE.runInBackground(() -> reportTopActivity(app), 0L);
                }
            }
        }
    }

    // ================================================================
    // Template method overrides
    // ================================================================

    @Override
    public final void onAdapterReady(MA2BaseAdapter adapter) {
        if (MJSDK.getIsUseAdHealth()) {
            TaskScheduler.INSTANCE.runInBackground(() -> reportAdCached(adapter), 0L);
        }
    }

    @Override
    public final void onAdapterDestroyed(MA2BaseAdapter adapter) {
        if (2 == adType) {
            Telemetry.logEmbraceBreadcrumb(StringBuilderHelper.create("close inter:").append(adapter.getADT()).toString());
        } else if (3 == adType) {
            Telemetry.logEmbraceBreadcrumb(StringBuilderHelper.create("close rv:").append(adapter.getADT()).toString());
        }

        // The adapter values and ecpm are copied on the calling thread, so the report carries the
        // values from when the adapter was destroyed.
        if (MJSDK.getIsUseAdHealth()) {
            String adt = adapter.getADT();
            int priority = adapter.getPriority();
            String creativeId = adapter.getCreativeID();
            String maxAdCreativeId = adapter.getMaxAdReviewCreativeID();
            double ecpm = getCurrentPriceEcpm();
            TaskScheduler.INSTANCE.runInBackground(() -> reportAdClosed(adt, priority, ecpm, creativeId, maxAdCreativeId), 0L);
        }
    }

    /**
     * Returns null when a load may start, otherwise the reason it may not. Every state except 4
     * resets retryCount, so the counter tracks consecutive calls made while an ad is playing.
     */
    @Override
    public final AdError2 getPendingError() {
        if (null == adConfig) {
            return new AdError2(101, "checkLoadAd unknown error, not init second");
        }
        switch (adState) {
            case 0:
            case 3:
            case 5:
                retryCount = 0;
                break;
            // Loaded state blocks a new load only if isAdReady confirms that an ad can still be
            // shown. A stale loaded state lets the load proceed.
            case 2:
                retryCount = 0;
                if (isAdReady()) {
                    return new AdError2(112, "ad already loaded");
                }
                break;
            case 1:
                retryCount = 0;
                return new AdError2(111, "ad is loading");
            // Each call in this state schedules its own checkStuckPlayback 5 seconds later. For
            // example, three calls queue three checks, and retryCount reaches 3.
            case 4:
                retryCount++;
                TaskScheduler.INSTANCE.runInBackground(() -> checkStuckPlayback(), 5000L);
                return new AdError2(113, "ad is playing");
            default:
                retryCount = 0;
                return new AdError2(101, "checkLoadAd unknown error");
        }
        return null;
    }

    /**
     * Only adState 2 can answer true. A bestAdapter that is no longer ready is cleared as a side
     * effect, so doShowAd and getLoadMode stop seeing it.
     */
    @Override
    public final boolean isAdReady() {
        if (2 == adState) {
            // Past the load limit, in-flight adapters are ignored. For example, with loadIndex 3
            // and maxLoads 2, a ready bestAdapter answers true even while others load.
            if (loadIndex > maxLoads) {
                if (null != bestAdapter && bestAdapter.isReady()) {
                    return true;
                }
                bestAdapter = null;
                if (null != this.currentLineItem && 2 == this.currentLineItem.status && this.currentLineItem.isReady()) {
                    return true;
                }
            } else {
                // Within the load limit, any adapter still loading makes the answer false, even if
                // bestAdapter is ready.
                if (!activeAdapters.isEmpty()) {
                    return false;
                }
                if (null != bestAdapter && bestAdapter.isReady()) {
                    return true;
                }
                bestAdapter = null;
                if (null != this.currentLineItem && 2 == this.currentLineItem.status && this.currentLineItem.isReady()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks run in a fixed order: a currentAdapter status of 1, 4 or 6 wins first, then a missing
     * config gives 6, then the line item and adapters are checked.
     */
    @Override
    public final int getLoadMode() {
        if (null != currentAdapter) {
            if (1 == currentAdapter.status) {
                return 1;
            }
            if (4 == currentAdapter.status) {
                return 4;
            }
            if (6 == currentAdapter.status) {
                return 6;
            }
        }
        if (null == adConfig) {
            return 6;
        }
        if (loadIndex > maxLoads) {
            if (null != this.currentLineItem) {
                if (1 == this.currentLineItem.status) {
                    return 1;
                }
                if (2 == this.currentLineItem.status) {
                    return 2;
                }
                if (4 == this.currentLineItem.status) {
                    return 4;
                }
                if (6 == this.currentLineItem.status) {
                    return 6;
                }
            }
            // Past the load limit, results compare load indexes with shownLoadIndex, so that loads
            // begun before the last show count as old.
            if (!activeAdapters.isEmpty()) {
                boolean hasNewerLoading = false;
                synchronized (activeAdaptersLock) {
                    // For example, with shownLoadIndex 4 and a pending adapter at loadIndex 5,
                    // hasNewerLoading is true. If bestAdapter has loadIndex 4, it is old, so the
                    // result is 1.
                    for (MA2BaseAdapter pending : (ArrayList<MA2BaseAdapter>) activeAdapters) {
                        if (pending.getLoadIndex() > shownLoadIndex) {
                            hasNewerLoading = true;
                            break;
                        }
                    }
                }
                if (null != bestAdapter) {
                    if (bestAdapter.getLoadIndex() > shownLoadIndex) {
                        return 2;
                    }
                    return hasNewerLoading ? 1 : 0;
                }
                return hasNewerLoading ? 1 : 3;
            }
            if (null != bestAdapter) {
                return bestAdapter.getLoadIndex() > shownLoadIndex ? 2 : 0;
            }
            return 3;
        }
        if (null != this.currentLineItem) {
            if (1 == this.currentLineItem.status) {
                return 1;
            }
            if (4 == this.currentLineItem.status) {
                return 4;
            }
            if (6 == this.currentLineItem.status) {
                return 6;
            }
        }
        // Within the load limit, any adapter still loading gives 1 before bestAdapter is
        // considered.
        if (!activeAdapters.isEmpty()) {
            return 1;
        }
        if (null != bestAdapter) {
            return 2;
        }
        if (null != this.currentLineItem && 2 == this.currentLineItem.status) {
            return 2;
        }
        return 3;
    }

    /**
     * The report uses loadStartTime, which the shown reports restart, so loadTime is the time
     * since the show began.
     */
    @Override
    public final void onAdapterError(MA2BaseAdapter adapter, String errorMessage) {
        if (MJSDK.getIsUseAdHealth()) {
            String adt = adapter.getADT();
            TaskScheduler.INSTANCE.runInBackground(() -> reportShowError(adt, errorMessage), 0L);
        }
    }

    @Override
    public final void onAdShown() {
        showStartTime = System.currentTimeMillis();
    }

    // ================================================================
    // Showing the ad (identical in both controllers)
    // ================================================================

    private void doShowAd(String adUnitId) {
        // bestAdapter wins whenever it is loaded and ready. A ready currentLineItem is then
        // dropped and counted in discardCount.
        if (null != bestAdapter && 2 == bestAdapter.status && bestAdapter.isReady()) {
            this.activeAdapter = this.bestAdapter;
            this.bestAdapter = null;
            if (null != this.currentLineItem && 2 == this.currentLineItem.status) {
                this.discardCount++;
                this.currentLineItem = null;
            }
            this.placement = adUnitId;
            if (MJSDK.getIsUseAdHealth()) {
                TaskScheduler.INSTANCE.runInBackground(() -> reportAdShownPrimary(adUnitId), 0L);
            }
            // Status 4 and adState 4 are set before show(), so getPendingError answers 113 and
            // isAdReady answers false while the ad is up.
            this.activeAdapter.status = 4;
            // Loads at or below this index count as old in getLoadMode from now on.
            shownLoadIndex = loadIndex;
            adState = 4;
            // Adapters still loading at show time are logged with the "_mj1" suffix and reported
            // as one joined string.
            if (!activeAdapters.isEmpty()) {
                synchronized (activeAdaptersLock) {
                    for (MA2BaseAdapter pending : (ArrayList<MA2BaseAdapter>) activeAdapters) {
                        this.failedNetworkLog.items.add(pending.getAdNetwork() + "_mj1");
                    }
                }
                if (MJSDK.getIsUseAdHealth()) {
                    TaskScheduler.INSTANCE.runInBackground(() -> reportPendingAdsPrimary(), 0L);
                }
            }
            // show() comes last, after all state is updated, so callbacks it triggers see the
            // playing state.
            this.activeAdapter.show();
        } else if (null != this.currentLineItem && 2 == this.currentLineItem.status && this.currentLineItem.isReady()) {
            // This path keeps currentLineItem referenced, unlike the bestAdapter path, which
            // clears bestAdapter.
            this.activeAdapter = this.currentLineItem;
            this.placement = adUnitId;
            if (MJSDK.getIsUseAdHealth()) {
                TaskScheduler.INSTANCE.runInBackground(() -> reportAdShownSecondary(adUnitId), 0L);
            }
            this.currentLineItem.status = 4;
            shownLoadIndex = loadIndex;
            adState = 4;
            if (!activeAdapters.isEmpty()) {
                synchronized (activeAdaptersLock) {
                    for (MA2BaseAdapter pending : (ArrayList<MA2BaseAdapter>) activeAdapters) {
                        this.failedNetworkLog.items.add(pending.getAdNetwork() + "_mj1");
                    }
                }
                if (MJSDK.getIsUseAdHealth()) {
                    TaskScheduler.INSTANCE.runInBackground(() -> reportPendingAdsSecondary(), 0L);
                }
            }
            this.currentLineItem.show();
        } else {
            // Neither candidate is ready, so the caller gets error 114 and adState is unchanged.
            reportError(new AdError2(114, "ads not ready to show"));
        }
    }

    /**
     * Callable from any thread; the work always runs on the main thread.
     */
    public final void showAd(String adUnitId) {
        TaskScheduler.runOnMainThread(() -> doShowAd(adUnitId), 0L);
    }

}
