/*
 * Runs the bookkeeping for one mediated ad load. Adapter callbacks use each adapter's load-end
 * flag so it is handled only once. They keep the highest-ranked loaded adapter in bestAdapter,
 * remove finished adapters from activeAdapters and append network outcomes to failedNetworkLog.
 * After each callback, checkLoadComplete decides, only while isLoading is false, whether to call
 * notifyReady or notifyLoadFailed. Report calls go to a_2 through TaskScheduler background tasks,
 * most of them gated by MJSDK switches, and they read fields such as requestId, failedNetworks and
 * lastErrorMessage when the task runs, not when it is scheduled.
 */
package ads;

import android.app.Activity;

import text.StringBuilderHelper;

import util.StringUtil;

import com.calratec.sdk.base.MJSDK;
import com.calratec.sdk.ma2.adapters.MA2BaseAdapter;
import com.calratec.sdk.utils.LogUtil;

import com.facebook.consent.a_2;

import java.util.ArrayList;
import java.util.Iterator;

import lineitem.LoadState;

import util.TaskScheduler;

import core.AdError2;

/**
 * Picks one best adapter among those that load and decides once per load whether it succeeded.
 * Once isLoading is true, checkLoadComplete returns at once and onLineItemLoaded skips its
 * finishing block.
 */
public abstract class MediationAdLoader extends DefaultMediationLoader {
    /**
     * Highest-ranked adapter that has loaded, compared first by getPriority and then by
     * getPriority2. It is null until one loads and is cleared by destroyActiveAdapters when it is
     * not ready.
     */
    public MA2BaseAdapter bestAdapter;

    public MediationAdLoader(String placementId, Activity activity) {
        super(placementId, activity);
    }

    /**
     * 处理适配器加载失败后的健康检查上报。
     *
     * @param pendingAdapter 加载失败的适配器
     * @param pendingAdID    失败原因
     */
    private void reportAdapterLoaded(MA2BaseAdapter pendingAdapter, String pendingAdID) {
        // Called only from a background task when both health switches are on; sends the adapter's
        // ADT, priority and load latency together with the error text passed to onLoadFailed.
        a_2.aHlLILFl(requestId, adType, pendingAdapter.getADT(), pendingAdapter.getPriority(), adUnitId, pendingAdID, pendingAdapter.getLoadLatencyMs());
    }


    /**
     * 独立方法 1：处理加载成功后的健康检查上报。
     *
     * @param loadState 包含适配器状态的对象
     */
    private void reportLoadSuccessHealth(LoadState loadState) {
        // A null maxAd is sent as 0, otherwise its hashCode is sent, with the flag fixed to true.
        a_2.sdLdRse(adType, true, loadState.maxAd != null ? loadState.maxAd.hashCode() : 0);
    }

    /**
     * 独立方法 2：上报加载成功的行项目详情。
     *
     * @param loadState 包含适配器状态的对象
     */
    private void reportLoadSuccessLineItem(LoadState loadState) {
        // An empty price is sent when no current adapter is set; every report that includes a
        // price uses the same fallback.
        String currentAdPrice = (currentAdapter != null) ? currentAdapter.getPrice() : "";
        a_2.aHlLILSc(requestId, adType, loadState.getADT(), loadState.getPriority(), adUnitId, loadState.getLoadLatencyMs(), currentAdPrice);
    }

    /**
     * 独立方法 3：上报加载成功的通用详情。
     *
     * @param loadState 包含适配器状态的对象
     */
    private void reportLoadSuccessDetail(LoadState loadState) {
        String currentAdPrice = (currentAdapter != null) ? currentAdapter.getPrice() : "";
        // Takes the error code from loadState, while the failure detail reports use lastErrorCode_Mediation.
        a_2.aHlLSc(requestId, adType, loadState.getADT(), adUnitId, false, loadDuration(), loadState.getErrorCode(), failedNetworks.join(), lastErrorMessage, currentAdPrice);
    }

    /**
     * 处理适配器加载完成后的健康检查上报。
     *
     * @param pendingAdapter 已完成加载的适配器
     */
    private void reportAdapterHealth(MA2BaseAdapter pendingAdapter) {
        String currentAdPrice = (currentAdapter != null) ? currentAdapter.getPrice() : "";
        a_2.aHlLILSc(requestId, adType, pendingAdapter.getADT(), pendingAdapter.getPriority(), adUnitId, pendingAdapter.getLoadLatencyMs(), currentAdPrice);
    }

    /**
     * reportLoadFailed, reportFailNoAdapter and reportFailTimeout make the same call with false;
     * each failure branch of checkLoadComplete schedules one of them even when the health switch
     * is off.
     */
    private void reportLoadFailed() {
        a_2.mFaLdRse(adType, false);
    }

    /**
     * Sends the joined outcome log; reportWaitAdapter and reportSuccessWait make the same call.
     */
    private void reportFillWait() {
        a_2.aHlLSctb(requestId, adType, adUnitId, failedNetworkLog.join());
    }

    /**
     * Same call as reportFailHealthAlt and reportFailLineItem: fixed text plus elapsed time,
     * joined failed networks, last error text and the joined outcome log.
     */
    private void reportLoadTimeout() {
        a_2.aHlLFl(requestId, adType, adUnitId, "load failed", loadDuration(), failedNetworks.join(), lastErrorMessage, failedNetworkLog.join());
    }

    private void reportFailDetail() {
        // Picks the network type to send: the best adapter's first, else the current line item's
        // when its status is 2, the value onLineItemLoaded sets, else empty.
        String adt = "";
        if (bestAdapter != null) {
            adt = bestAdapter.getADT();
        } else if (currentLineItem != null && 2 == currentLineItem.status) {
            adt = currentLineItem.getADT();
        }
        String currentAdPrice = (currentAdapter != null) ? currentAdapter.getPrice() : "";
        a_2.aHlLSc(requestId, adType, adt, adUnitId, false, loadDuration(), lastErrorCode_Mediation, failedNetworks.join(), lastErrorMessage, currentAdPrice);
    }

    private void reportFailNoAdapter() {
        a_2.mFaLdRse(adType, false);
    }

    private void reportFailHealthAlt() {
        a_2.aHlLFl(requestId, adType, adUnitId, "load failed", loadDuration(), failedNetworks.join(), lastErrorMessage, failedNetworkLog.join());
    }

    private void reportWaitAdapter() {
        a_2.aHlLSctb(requestId, adType, adUnitId, failedNetworkLog.join());
    }

    private void reportFailLineItem() {
        a_2.aHlLFl(requestId, adType, adUnitId, "load failed", loadDuration(), failedNetworks.join(), lastErrorMessage, failedNetworkLog.join());
    }

    private void reportFailAdapterDetail() {
        String adt = "";
        if (bestAdapter != null) {
            adt = bestAdapter.getADT();
        } else if (currentLineItem != null && 2 == currentLineItem.status) {
            adt = currentLineItem.getADT();
        }
        String currentAdPrice = (currentAdapter != null) ? currentAdapter.getPrice() : "";
        // Differs from reportFailDetail only in passing true instead of false as the fifth
        // argument.
        a_2.aHlLSc(requestId, adType, adt, adUnitId, true, loadDuration(), lastErrorCode_Mediation, failedNetworks.join(), lastErrorMessage, currentAdPrice);
    }

    private void reportFailTimeout() {
        a_2.mFaLdRse(adType, false);
    }

    private void reportSuccessWait() {
        a_2.aHlLSctb(requestId, adType, adUnitId, failedNetworkLog.join());
    }

    @Override
    public final void onFilterChecked(boolean fillSuccess) {
        // A failed filter check with no adapter still active sends the outcome log; the completion
        // check runs in every case, so an empty active set can settle the load here.
        if (!fillSuccess) {
            if (activeAdapters.isEmpty()) {
                if (MJSDK.getIsUseAdHealth()) {
                    TaskScheduler.INSTANCE.runInBackground(this::reportFillWait, 0L);
                }
            }
        }
        checkLoadComplete();
    }

    @Override
    public final void onLineItemLoaded(LoadState successState) {
        // Repeat callbacks for a line item already marked finished are ignored, so its reports and
        // reload happen once.
        if (successState.getLoadEnd()) {
            return;
        }
        // Status 2 is the value that checkLoadComplete and the report helpers test on
        // currentLineItem to count it as loaded.
        successState.status = 2;
        successState.setLoadEnd(true);

        if (MJSDK.getIsUseAdHealth() && MJSDK.getIsUseAdHealthLineItem()) {
            TaskScheduler.INSTANCE.runInBackground(() -> reportLoadSuccessLineItem(successState), 0L);
        }
        // Scheduled even when the health switch is off.
        TaskScheduler.INSTANCE.runInBackground(() -> reportLoadSuccessHealth(successState), 0L);

        // The reload for this line item's ad unit runs before the completion decision below.
        reloadAdapters(successState.getAdUnitId());

        // Finishes here only once loadIndex is past maxLoads and the load is not settled yet;
        // otherwise later callbacks decide.
        if (!isLoading && loadIndex > maxLoads) {
            isLoading = true;
            if (adType == 1) AdLogger.log(StringBuilderHelper.create("load banner success "));
            else if (adType == 2) AdLogger.log(StringBuilderHelper.create("load inter success "));
            else if (adType == 3) AdLogger.log(StringBuilderHelper.create("load rv success "));

            if (MJSDK.getIsUseAdHealth()) {
                TaskScheduler.INSTANCE.runInBackground(() -> reportLoadSuccessDetail(successState), 0L);
            }
            notifyReady();
        }
        // Recorded even when the load was already settled, so later failure reports read this code
        // and the text "success".
        lastErrorCode_Mediation = successState.getErrorCode();
        lastErrorMessage = "success";
    }

    @Override
    public final void onLoadFailed(MA2BaseAdapter failedAdapter, String errorMsg) {
        // Same one-time guard as onLineItemLoaded, keyed on the adapter's own load-end flag.
        if (failedAdapter.getLoadEnd()) {
            return;
        }
        // Status 3 marks a failed adapter, against 2 for a loaded one.
        failedAdapter.status = 3;
        failedAdapter.setLoadEnd(true);

        if (MJSDK.getIsUseAdHealth() && MJSDK.getIsUseAdHealthLineItem()) {
            TaskScheduler.INSTANCE.runInBackground(() -> reportAdapterLoaded(failedAdapter, errorMsg), 0L);
        }

        // Destroy exceptions are logged and swallowed, so the adapter is still removed from
        // activeAdapters below.
        try {
            failedAdapter.onDestroy();
        } catch (Exception e) {
            LogUtil.logError(StringBuilderHelper.create("adapter destroy exception:").append(e.getMessage()).toString());
        }

        // Removal holds activeAdaptersLock, the same lock checkLoadComplete holds while it scans
        // the set.
        synchronized (activeAdaptersLock) {
            activeAdapters.remove(failedAdapter);
        }
        // Only adapters with a load index past shownLoadIndex are logged and trigger a
        // completion check. An entry reads network, underscore, error, e.g. "X_timeout".
        if (failedAdapter.getLoadIndex() > shownLoadIndex) {
            failedNetworkLog.items.add(failedAdapter.getAdNetwork() + "_" + errorMsg);
            // When something has already loaded and this was the last active adapter, the outcome
            // log is sent before the completion check.
            if (bestAdapter != null || (currentLineItem != null && 2 == currentLineItem.status)) {
                if (activeAdapters.isEmpty()) {
                    if (MJSDK.getIsUseAdHealth()) {
                        TaskScheduler.INSTANCE.runInBackground(this::reportWaitAdapter, 0L);
                    }
                }
            }
        }

        // A failure at or below shownLoadIndex returns without a completion check, so the decision
        // waits for another callback.
        if (failedAdapter.getLoadIndex() > shownLoadIndex) {
            checkLoadComplete();
        }
    }

    /**
     * With loadIndex past maxLoads: succeed if something loaded; if nothing loaded and no adapter
     * is active, fail; if some are active, fail only when none of them is past shownLoadIndex.
     * Before that point, decide only once no adapter is active. Either way, fail if nothing
     * loaded, otherwise succeed.
     */
    public final void checkLoadComplete() {
        // Once a load is settled every later call returns here, so notifyReady or notifyLoadFailed
        // fires at most once while isLoading stays true.
        if (isLoading) {
            return;
        }
        if (loadIndex > maxLoads) {
            // Nothing counts as loaded when bestAdapter is null and the current line item is
            // absent or not at status 2.
            if (bestAdapter == null && (currentLineItem == null || 2 != currentLineItem.status)) {
                if (activeAdapters.isEmpty()) {
                    isLoading = true;
                    if (adType == 1) AdLogger.log(StringBuilderHelper.create("load banner fail:").append(lastErrorMessage).append(" "));
                    else if (adType == 2) AdLogger.log(StringBuilderHelper.create("load inter fail:").append(lastErrorMessage).append(" "));
                    else if (adType == 3) AdLogger.log(StringBuilderHelper.create("load rv fail").append(lastErrorMessage).append(" "));

                    if (MJSDK.getIsUseAdHealth()) {
                        TaskScheduler.INSTANCE.runInBackground(this::reportLoadTimeout, 0L);
                    }
                    TaskScheduler.INSTANCE.runInBackground(this::reportFailNoAdapter, 0L);
                    // Error code 101 is the one code that every failure branch passes.
                    notifyLoadFailed(new AdError2(101, "load failed"));
                    return;
                }
                // Still waiting while an adapter past the load limit is loading
                boolean hasPendingAdapter = false;
                // Example: with shownLoadIndex 2 and active adapters at load indexes 1 and 3, the
                // index 3 adapter keeps the load waiting; with only index 1 active, the load fails
                // now.
                synchronized (activeAdaptersLock) {
                    Iterator iterator = activeAdapters.iterator();
                    while (iterator.hasNext()) {
                        MA2BaseAdapter adapter = (MA2BaseAdapter) iterator.next();
                        if (adapter != null && adapter.getLoadIndex() > shownLoadIndex) {
                            hasPendingAdapter = true;
                            break;
                        }
                    }
                }
                if (!hasPendingAdapter) {
                    isLoading = true;
                    if (adType == 1) AdLogger.log(StringBuilderHelper.create("load banner fail:").append(lastErrorMessage).append(" "));
                    else if (adType == 2) AdLogger.log(StringBuilderHelper.create("load inter fail:").append(lastErrorMessage).append(" "));
                    else if (adType == 3) AdLogger.log(StringBuilderHelper.create("load rv fail").append(lastErrorMessage).append(" "));

                    if (MJSDK.getIsUseAdHealth()) {
                        TaskScheduler.INSTANCE.runInBackground(this::reportFailHealthAlt, 0L);
                    }
                    TaskScheduler.INSTANCE.runInBackground(this::reportLoadFailed, 0L);
                    notifyLoadFailed(new AdError2(101, "load failed"));
                }
                return;
            }
            // Past maxLoads with something loaded, success is declared even while other adapters
            // are still active.
            isLoading = true;
            if (adType == 1) AdLogger.log(StringBuilderHelper.create("load banner success "));
            else if (adType == 2) AdLogger.log(StringBuilderHelper.create("load inter success "));
            else if (adType == 3) AdLogger.log(StringBuilderHelper.create("load rv success "));

            if (MJSDK.getIsUseAdHealth()) {
                TaskScheduler.INSTANCE.runInBackground(this::reportFailDetail, 0L);
            }
            notifyReady();
        } else if (activeAdapters.isEmpty()) {
            if (bestAdapter == null && (currentLineItem == null || 2 != currentLineItem.status)) {
                isLoading = true;
                if (adType == 1) AdLogger.log(StringBuilderHelper.create("load banner fail:").append(lastErrorMessage).append(" "));
                else if (adType == 2) AdLogger.log(StringBuilderHelper.create("load inter fail:").append(lastErrorMessage).append(" "));
                else if (adType == 3) AdLogger.log(StringBuilderHelper.create("load rv fail").append(lastErrorMessage).append(" "));

                if (MJSDK.getIsUseAdHealth()) {
                    TaskScheduler.INSTANCE.runInBackground(this::reportFailLineItem, 0L);
                }
                TaskScheduler.INSTANCE.runInBackground(this::reportFailTimeout, 0L);
                notifyLoadFailed(new AdError2(101, "load failed"));
                return;
            }
            isLoading = true;
            if (adType == 1) AdLogger.log(StringBuilderHelper.create("load banner success "));
            else if (adType == 2) AdLogger.log(StringBuilderHelper.create("load inter success "));
            else if (adType == 3) AdLogger.log(StringBuilderHelper.create("load rv success "));

            if (MJSDK.getIsUseAdHealth()) {
                TaskScheduler.INSTANCE.runInBackground(this::reportFailAdapterDetail, 0L);
            }
            notifyReady();
        }
    }

    @Override
    public final void onAdapterClosed(MA2BaseAdapter closedAdapter) {
        // This callback is handled as a successful load: the adapter gets status 2, is logged as
        // "_success" and competes for bestAdapter.
        if (closedAdapter.getLoadEnd()) {
            return;
        }
        closedAdapter.status = 2;
        closedAdapter.setLoadEnd(true);

        if (MJSDK.getIsUseAdHealth() && MJSDK.getIsUseAdHealthLineItem()) {
            TaskScheduler.INSTANCE.runInBackground(() -> reportAdapterHealth(closedAdapter), 0L);
        }

        // The first adapter to arrive becomes best without comparison.
        if (bestAdapter == null) {
            bestAdapter = closedAdapter;
        } else {

            // With this switch on, losers are kept for getFilteredAdapterClasses. A displaced best goes to the
            // front of pendingAdapters and a losing newcomer goes to the end.
            if (MJSDK.getIsUseKpTtd()) {
                // Example: against a best with priority 5 and priority2 1, a newcomer with 5 and 3
                // wins on priority2, while one with 5 and 1 loses, because a tie on both keeps the
                // current best.
                if (closedAdapter.getPriority() > bestAdapter.getPriority()) {
                    synchronized (pendingLock) {
                        pendingAdapters.add(0, bestAdapter);
                    }
                    bestAdapter = closedAdapter;
                } else {
                    if (closedAdapter.getPriority() == bestAdapter.getPriority()) {
                        if (closedAdapter.getPriority2() > bestAdapter.getPriority2()) {
                            synchronized (pendingLock) {
                                pendingAdapters.add(0, bestAdapter);
                            }
                            bestAdapter = closedAdapter;
                        } else {
                            synchronized (pendingLock) {
                                pendingAdapters.add(closedAdapter);
                            }
                        }
                    } else {
                        synchronized (pendingLock) {
                            pendingAdapters.add(closedAdapter);
                        }
                    }
                }
            } else {
                // With the switch off only one loaded adapter is kept, so the displaced best is
                // destroyed here.
                if (closedAdapter.getPriority() > bestAdapter.getPriority()) {
                    try {
                        bestAdapter.onDestroy();
                    } catch (Exception e) {
                        LogUtil.logError(StringBuilderHelper.create("adapter destroy exception:").append(e.getMessage()).toString());
                    }
                    bestAdapter = closedAdapter;
                } else if (closedAdapter.getPriority() == bestAdapter.getPriority() && closedAdapter.getPriority2() > bestAdapter.getPriority2()) {
                    try {
                        bestAdapter.onDestroy();
                    } catch (Exception e) {
                        LogUtil.logError(StringBuilderHelper.create("adapter destroy exception:").append(e.getMessage()).toString());
                    }
                    bestAdapter = closedAdapter;
                } else {
                    // A losing newcomer is not kept either, so it is destroyed too.
                    try {
                        closedAdapter.onDestroy();
                    } catch (Exception e) {
                        LogUtil.logError(StringBuilderHelper.create("adapter destroy exception:").append(e.getMessage()).toString());
                    }
                }
            }
        }

        synchronized (activeAdaptersLock) {
            activeAdapters.remove(closedAdapter);
        }
        // Unlike in onLoadFailed, the completion check below runs whatever the load index is.
        if (closedAdapter.getLoadIndex() > shownLoadIndex) {
            failedNetworkLog.items.add(closedAdapter.getAdNetwork() + "_success");
            if (bestAdapter != null || (currentLineItem != null && 2 == currentLineItem.status)) {
                if (activeAdapters.isEmpty()) {
                    if (MJSDK.getIsUseAdHealth()) {
                        TaskScheduler.INSTANCE.runInBackground(this::reportSuccessWait, 0L);
                    }
                }
            }
        }

        checkLoadComplete();
    }

    @Override
    public final void destroyActiveAdapters() {
        // A best adapter that is not ready is destroyed on the main thread and dropped; a ready
        // one stays in bestAdapter.
        if (bestAdapter != null && !bestAdapter.isReady()) {
            // The adapter is captured in a local because bestAdapter is set to null before the
            // posted task runs.
            final MA2BaseAdapter dtAdapter = bestAdapter;
            TaskScheduler.runOnMainThread(() -> {
                if (dtAdapter != null) {
                    dtAdapter.onDestroy();
                }
            }, 0L);
            bestAdapter = null;
        }
        super.destroyActiveAdapters();
    }

    @Override
    public final ArrayList getFilteredAdapterClasses() {
        ArrayList<String> resultList = new ArrayList<>();
        ArrayList<String> tempKpTtdAdNetworks = new ArrayList<>();
        MA2BaseAdapter maxPriorityAdapter = null;
        ArrayList<MA2BaseAdapter> pendingDestroyInter = new ArrayList<>();
        synchronized (pendingLock) {
            // The index advances only when no element was removed, so a removal does not skip the
            // next entry.
            for (int i = 0; i < pendingAdapters.size(); ) {
                MA2BaseAdapter candidate = pendingAdapters.get(i);

                // For ad types 2 and 3, kept adapters that are no longer ready are taken out and
                // queued for destruction instead of being listed.
                if (2 == adType || 3 == adType) {
                    if (!candidate.isReady()) {
                        pendingDestroyInter.add(candidate);
                        pendingAdapters.remove(i);
                        continue;
                    }
                }

                Class<? extends MA2BaseAdapter> adClass = candidate.getClass();
                resultList.add(adClass.getName());
                tempKpTtdAdNetworks.add(candidate.getAdNetwork());

                // Same ranking as onAdapterClosed, and a full tie keeps the one found first, so
                // the earlier list entry wins.
                if (maxPriorityAdapter == null
                        || (candidate.getPriority() > maxPriorityAdapter.getPriority()
                        || (candidate.getPriority() == maxPriorityAdapter.getPriority()
                        && candidate.getPriority2() > maxPriorityAdapter.getPriority2())
                )) {
                    maxPriorityAdapter = candidate;
                }
                i++;
            }
            if (bestAdapter != null && bestAdapter.isReady()) {
                Class<? extends MA2BaseAdapter> adClass = bestAdapter.getClass();
                resultList.add(adClass.getName());
                tempKpTtdAdNetworks.add(bestAdapter.getAdNetwork());
            } else {
                // Destruction is posted to the main thread with the old reference before
                // bestAdapter is reassigned.
                final MA2BaseAdapter dtAdapter = bestAdapter;
                if (dtAdapter != null) {
                    TaskScheduler.runOnMainThread(() -> {
                        if (dtAdapter != null) {
                            dtAdapter.onDestroy();
                        }
                    }, 0L);
                }
                bestAdapter = maxPriorityAdapter;
                if (bestAdapter != null) {
                    pendingAdapters.remove(bestAdapter);
                }
            }
        }
        // Queued adapters are destroyed on the main thread after pendingLock is released.
        if (!pendingDestroyInter.isEmpty()) {
            TaskScheduler.runOnMainThread(() -> {
                for (MA2BaseAdapter adapter : pendingDestroyInter) {
                    adapter.onDestroy();
                }
                pendingDestroyInter.clear();
            }, 0L);
        }
        // The network of each listed adapter is appended to the outcome log with "_success".
        for (String adNetwork : tempKpTtdAdNetworks) {
            failedNetworkLog.items.add(StringUtil.concat(adNetwork, "_success"));
        }
        return resultList;
    }
}
