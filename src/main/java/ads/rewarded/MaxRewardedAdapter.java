/*
 * Wraps an AppLovin MAX rewarded ad so it fits RewardedAdapterBase. load() resets per-request
 * state, creates a fresh requestId and starts the MAX request on a background task. show() passes
 * the placement through with a custom-data string built from that id. The MAX listener turns SDK
 * callbacks into the base class hooks and, when ad health is on, sends load, show, click, close
 * and failure reports keyed by requestId. The revenue listener forwards paid impressions to
 * several sinks and to MJSDK.callbackExt.
 */
package ads.rewarded;

import android.app.Activity;
import android.content.Context;

import text.StringBuilderHelper;
import util.StringUtil;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.calratec.sdk.R;
import com.calratec.sdk.base.MJSDK;
import com.facebook.consent.a_2;
import com.facebook.consent.Prefs;
import com.facebook.consent.Telemetry;
import com.facebook.consent.AppCore;

import java.util.UUID;

import json.JsonParams;

import report.ParamFactory;
import report.LoadState;

import util.TaskScheduler;

import core.AdError2;

public final class MaxRewardedAdapter extends RewardedAdapterBase {
    
    /**
     * Obtained once per ad unit and activity in the constructor; every load, show and readiness
     * check goes through it.
     */
    public final MaxRewardedAd rewardedAd;
    
    /**
     * Set by onAdLoaded and cleared at the start of each load(), so show() and reportAdShow only
     * see the ad from the current request; while null, no creative id or network details are
     * added.
     */
    public MaxAd loadedAd;
    /**
     * Wall-clock time of onAdDisplayed; 0 means nothing was displayed in this request, and
     * reportHidden then reports a play duration of -1.
     */
    public long displayTimeMillis = 0L;
    /**
     * Set by reportAdShow when the show report is built; reportDisplayFailed and the revenue
     * report measure from it and send -1 while it is still 0.
     */
    public long showStartTimeMillis = 0L;
    
    /**
     * Listeners are attached right after the MAX instance is obtained, so callbacks from the first
     * load already reach this adapter.
     */
    public MaxRewardedAdapter(String adUnitId, Activity parent) {
        super(adUnitId, parent);
        this.rewardedAd = MaxRewardedAd.getInstance(adUnitId, parent);
        setupListeners();
    }
    
    @Override
    public void show(String placement) {
        // Kept so later close, click, failure and revenue reports carry the placement of the most
        // recent show.
        this.placement = placement;
        
        if (MJSDK.getIsUseAdHealth()) {
            // Runs off the calling thread, and reportAdShow stamps showStartTimeMillis there, so
            // the stamp can land after showAd has been called.
            TaskScheduler.INSTANCE.runInBackground(() -> reportAdShow(placement), 0L);
        }
        
        // Custom data is requestId alone, or requestId, a comma and the loaded creative id:
        // requestId "abc" with creative "123" gives "abc,123". It goes through a_2.gMxCsDai before
        // reaching showAd, whose MAX placement argument is left empty.
        String tks = requestId;
        if (loadedAd != null) {
            tks = StringBuilderHelper.create(StringUtil.concat(requestId, ",")).append(loadedAd.getCreativeId()).toString();
        }
        rewardedAd.showAd("", a_2.gMxCsDai(tks));
    }
    
    @Override
    public void destroy() {
    }
    
    @Override
    public boolean isReady() {
        // Readiness comes straight from the MAX instance; this adapter keeps no flag of its own.
        return rewardedAd.isReady();
    }
    
    @Override
    public void load() {
        // A pending bidding response is attached as a local extra for this one request and then
        // cleared so the next load does not reuse it; loadState 2 records that it was attached,
        // and onAdLoaded moves it on to 3.
        if (amazonResponse != null) {
            rewardedAd.setLocalExtraParameter("amazon_ad_response", amazonResponse);
            amazonResponse = null;
            loadState = 2;
        }
        
        // Per-request fields are reset before the new requestId is made, so reports for the new
        // request do not pick up timings or creatives from the previous one.
        loadedAd = null;
        displayTimeMillis = 0L;
        showStartTimeMillis = 0L;
        loadStartTimeMillis = System.currentTimeMillis();
        // Every load, show, click and close report for this request is keyed by this random UUID.
        requestId = UUID.randomUUID().toString();
        
        Telemetry.logEmbraceBreadcrumb(StringBuilderHelper.create("load rv ").append(MJSDK.gtAMy()).toString());
        
        if (MJSDK.getIsUseAdHealth()) {
            TaskScheduler.INSTANCE.runInBackground(this::logLoadStart, 0L);
        }
        
        TaskScheduler.INSTANCE.runInBackground(() -> a_2.aLdRt(3), 0L);
        // Each task is queued with zero delay; startLoad calls a_2.sMMNUKW(3) and then
        // rewardedAd.loadAd(), so the MAX request itself is made off the caller's thread.
        TaskScheduler.INSTANCE.runInBackground(this::startLoad, 0L);
    }
    
    /**
     * Must run after rewardedAd is assigned. It reads excluded ad unit ids from the
     * max_rv_disable_b2b_ad_unit_ids string resource, which is only possible while
     * MJSDK.currentActivity is set.
     */
    public final void setupListeners() {
        String excludeB2bAdUnitIds = null;
        if (MJSDK.currentActivity != null) {
            Context appContext = MJSDK.currentActivity.getApplicationContext();
            excludeB2bAdUnitIds = appContext.getResources().getString(R.string.max_rv_disable_b2b_ad_unit_ids);
        }
        // An absent resource or the literal text "null", in any letter case, means no exclusion
        // list is sent to MAX.
        if (excludeB2bAdUnitIds != null && !excludeB2bAdUnitIds.equalsIgnoreCase("null")) {
            rewardedAd.setExtraParameter("disable_b2b_ad_unit_ids", excludeB2bAdUnitIds);
        }
        
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(final MaxAd ad) {
                // Stored before any report so show() and reportAdShow can read this ad's creative
                // and network.
                loadedAd = ad;
                
                // Only a load that carried a bidding response (state 2) moves to state 3; any
                // other state is left unchanged.
                if (2 == loadState) {
                    amazonResponse = null;
                    loadState = 3;
                }
                
                Telemetry.logEmbraceBreadcrumb(StringBuilderHelper.create("load rv success ").append(MJSDK.gtAMy()).toString());
                
                if (MJSDK.getIsUseAdHealth()) {
                    // Both reports are posted to the main thread rather than run inline; the
                    // waterfall test name falls back to an empty string when MAX returns no
                    // waterfall.
                    TaskScheduler.runOnMainThread(() -> reportLoaded(ad), 0L);
                }
                TaskScheduler.runOnMainThread(() -> {
                    String testName = "";
                    if (ad.getWaterfall() != null) {
                        testName = ad.getWaterfall().getTestName();
                    }
                    a_2.aHlMxLScTest(3, ad.getAdUnitId(), testName);
                }, 0L);
                
                // The base-class hook runs last, after the reports have been queued.
                MaxRewardedAdapter.this.onAdLoaded();
            }
            
            // Builds a parent JSON from parent id, network name and network placement. It sends
            // two success reports for the same requestId: one with the load duration and ad
            // details, one with network and waterfall summaries.
            private void reportLoaded(MaxAd ad) {
                JsonParams parent = ParamFactory.create("applovinmax", "parent");
                parent.put(getParentId(), "parentid");
                
                parent.put(ad.getNetworkName(), "name");
                parent.put(ad.getNetworkPlacement(), "placement");
                
                String testType = "";
                if (ad.getWaterfall() != null) {
                    testType = ad.getWaterfall().getTestName();
                }
                
                a_2.aHlLSc(requestId, 3, parent.toString(), getParentId(), false, getLoadDurationMillis(), LoadState.adDetails(ad), "", "", "");
                
                a_2.aHlMxLSc(
                        requestId,
                        3, parent.toString(), getParentId(),
                        LoadState.networkSummary(ad), LoadState.waterfallSummary(ad),
                        ad.getAdUnitId(),
                        testType
                );
            }
            
            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                // The failure report runs in the background while the base hook is called at once;
                // a null MaxError becomes code 101 for the hook but code -9999 in the report.
                TaskScheduler.INSTANCE.runInBackground(() -> reportDisplayFailed(ad, error), 0L);
                if (error != null) {
                    MaxRewardedAdapter.this.onAdDisplayFailed(new AdError2(error.getCode(), error.getMessage()));
                } else {
                    MaxRewardedAdapter.this.onAdDisplayFailed(new AdError2(101, "unknown error, MaxError null"));
                }
            }
            
            private void reportDisplayFailed(MaxAd ad, MaxError error) {
                JsonParams parent = ParamFactory.create("applovinmax", "parent");
                parent.put(getParentId(), "parentid");
                
                parent.put(ad.getNetworkName(), "name");
                parent.put(ad.getNetworkPlacement(), "placement");
                
                if (MJSDK.getIsUseAdHealth()) {
                    // Milliseconds from reportAdShow to this failure, or -1 when no show report
                    // stamped a start time; the long difference is narrowed to int.
                    int playDurationMillis = -1;
                    if (0L != showStartTimeMillis) {
                        playDurationMillis = (int)(System.currentTimeMillis() - showStartTimeMillis);
                    }
                    
                    JsonParams errorInfo = new JsonParams();
                    if (error != null) {
                        errorInfo.put(error.getCode(), "code");
                        errorInfo.put(error.getMessage(), "msg");
                    } else {
                        errorInfo.put(-9999, "code");
                        errorInfo.put("unknown error, MaxError null", "msg");
                    }
                    a_2.aHlSwFl(
                            requestId,
                            3, parent.toString(), getParentId(),
                            placement,
                            playDurationMillis,
                            errorInfo.toString()
                    );
                }
            }
            
            @Override
            public void onAdHidden(final MaxAd ad) {
                // Revenue in millionths, truncated, so 0.0125 becomes 12500. A negative revenue
                // stays negative here, while the decimal revenue field in reportHidden is clamped
                // to 0.0; values past int range saturate at Integer.MAX_VALUE under Java's
                // double-to-int rule.
                final int revenue = (int)(1_000_000L * ad.getRevenue());
                
                JsonParams parent = ParamFactory.create("applovinmax", "parent");
                parent.put(getParentId(), "parentid");
                
                parent.put(ad.getNetworkName(), "name");
                parent.put(ad.getNetworkPlacement(), "placement");
                
                // The close breadcrumb is logged whether or not ad health is on.
                Telemetry.logEmbraceBreadcrumb("close rv:" + parent.toString());
                
                if (MJSDK.getIsUseAdHealth()) {
                    // parent and revenue are built on the callback thread and handed to the
                    // background task; the base hook runs without waiting for the report.
                    TaskScheduler.INSTANCE.runInBackground(() -> reportHidden(parent, revenue, ad), 0L);
                }
                MaxRewardedAdapter.this.onAdHidden();
            }
            
            private void reportHidden(JsonParams parent, int revenue, MaxAd ad) {
                // Play time runs from onAdDisplayed to the moment this task runs, or -1 when no
                // display was seen in this request.
                int playDurationMillis = -1;
                if (0L != displayTimeMillis) {
                    playDurationMillis = (int)(System.currentTimeMillis() - displayTimeMillis);
                }
                a_2.aHlSwCl(
                        requestId,
                        3, parent.toString(), revenue,
                        getParentId(),
                        placement,
                        (ad.getRevenue() > 0.0d ? ad.getRevenue() : 0.0d),
                        ad.getCreativeId(),
                        ad.getAdReviewCreativeId(),
                        playDurationMillis
                );
            }
            
            @Override
            public void onAdClicked(final MaxAd ad) {
                int revenue = (int)(1_000_000L * ad.getRevenue());
                
                JsonParams parent = ParamFactory.create("applovinmax", "parent");
                parent.put(getParentId(), "parentid");
                
                parent.put(ad.getNetworkName(), "name");
                parent.put(ad.getNetworkPlacement(), "placement");
                
                // Unlike the close report, the click report is sent inline on the callback thread,
                // and only when ad health is on.
                if (MJSDK.getIsUseAdHealth()) {
                    a_2.aHlSwCi(
                            requestId,
                            3, parent.toString(), revenue,
                            getParentId(),
                            placement,
                            (ad.getRevenue() > 0.0d ? ad.getRevenue() : 0.0d),
                            ad.getCreativeId(),
                            ad.getAdReviewCreativeId()
                    );
                }
                MaxRewardedAdapter.this.onAdClicked();
            }
            
            @Override
            public void onAdDisplayed(MaxAd ad) {
                // Start point for the play duration reported when the ad is hidden.
                displayTimeMillis = System.currentTimeMillis();
                MaxRewardedAdapter.this.onAdDisplayed();
            }
            
            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                // Both branches log a breadcrumb, queue a report when ad health is on and call the
                // base hook with an AdError2; a null error goes to the hook as code 101 and into
                // the report as -9999.
                if (error != null) {
                    Telemetry.logEmbraceBreadcrumb(
                            StringBuilderHelper.create("load rv fail:").append(error.getMessage())
                                    .append(" ").append(MJSDK.gtAMy()).toString()
                    );
                    if (MJSDK.getIsUseAdHealth()) {
                        TaskScheduler.INSTANCE.runInBackground(() -> reportLoadFailed(error), 0L);
                    }
                    MaxRewardedAdapter.this.onAdLoadFailed(new AdError2(error.getCode(), error.getMessage()));
                } else {
                    Telemetry.logEmbraceBreadcrumb(StringBuilderHelper.create("load rv fail:unknown error ")
                            .append(MJSDK.gtAMy()).toString());
                    if (MJSDK.getIsUseAdHealth()) {
                        TaskScheduler.INSTANCE.runInBackground(this::reportUnknownError, 0L);
                    }
                    MaxRewardedAdapter.this.onAdLoadFailed(new AdError2(101, "unknown error, MaxError null"));
                }
            }
            
            // Used only for a null MaxError, so there is no error object to read; the load-failed
            // report carries adUnitId and the fixed message.
            private void reportUnknownError() {
                JsonParams errorInfo = new JsonParams();
                errorInfo.values.put("code", -9999);
                errorInfo.values.put("msg", "unknown error, MaxError null");
                a_2.aHlLFl(
                        requestId,
                        3, adUnitId, "unknown error, MaxError null",
                        getLoadDurationMillis(), "",
                        errorInfo.toJson(), ""
                );
            }
            
            // Sends two reports under the same requestId: the generic load failure with code and
            // message, then one with error and waterfall summaries from LoadState.
            private void reportLoadFailed(MaxError error) {
                JsonParams errorInfo = new JsonParams();
                errorInfo.put(error.getCode(), "code");
                errorInfo.put(error.getMessage(), "msg");
                a_2.aHlLFl(
                        requestId,
                        3, getParentId(), error.getMessage(),
                        getLoadDurationMillis(), "",
                        errorInfo.toString(), ""
                );
                
                JsonParams parent = ParamFactory.create("applovinmax", "parent");
                parent.put(getParentId(), "parentid");
                
                a_2.aHlMxLFl(
                        requestId,
                        3, parent.toString(), getParentId(),
                        LoadState.errorSummary(error), LoadState.errorWaterfallSummary(error)
                );
            }
            
            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
            }
            
            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
            }
            
            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                MaxRewardedAdapter.this.onUserRewarded();
            }
        });
        
        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(final MaxAd ad) {
                // A null ad is dropped; otherwise the revenue work is posted to the main thread.
                if (ad != null) {
                    TaskScheduler.runOnMainThread(() -> reportRevenue(ad), 0L);
                }
            }
            
            private void reportRevenue(MaxAd ad) {
                // Same millionths conversion as in onAdHidden.
                final int revenue = (int)(1_000_000L * ad.getRevenue());
                
                JsonParams parent = ParamFactory.create("applovinmax", "parent");
                parent.put(getParentId(), "parentid");
                
                parent.put(ad.getNetworkName(), "name");
                parent.put(ad.getNetworkPlacement(), "placement");
                
                // Marks a successful show from the revenue callback and is logged even when ad
                // health is off.
                Telemetry.logEmbraceBreadcrumb("show rv success:" + parent.toString());
                
                if (MJSDK.getIsUseAdHealth()) {
                    final String abTestId = ad.getWaterfall() != null ? ad.getWaterfall().getTestName() : "";
                    
                    // Stays a long until it is narrowed to int in the call below; it is -1 when
                    // reportAdShow has not run.
                    long printDurationMillis = -1;
                    if (0L != showStartTimeMillis) {
                        printDurationMillis = System.currentTimeMillis() - showStartTimeMillis;
                    }
                    
                    a_2.aHlSwSc(
                            requestId,
                            3, parent.toString(), revenue,
                            getParentId(),
                            placement,
                            (ad.getRevenue() > 0.0d ? ad.getRevenue() : 0.0d),
                            ad.getCreativeId(),
                            ad.getAdReviewCreativeId(),
                            abTestId, LoadState.adDetails(ad),
                            (int)printDurationMillis
                    );
                }
                
                // An exception while building the summary is swallowed, so a partly filled JSON
                // still reaches ckSdRi.
                JsonParams revenueInfo = new JsonParams();
                try {
                    revenueInfo.put("rewardvideo", "adunit_format");
                    revenueInfo.put((ad.getRevenue() > 0.0d ? ad.getRevenue() : 0.0d), "publisher_revenue");
                    revenueInfo.put(ad.getNetworkName(), "network_name");
                    revenueInfo.put(ad.getAdUnitId(), "adunit_id");
                    revenueInfo.put(Prefs.getCny(), "country");
                    revenueInfo.put(ad.getAdUnitId(), "adgroup_id");
                } catch (Exception ignored) {
                }
                a_2.getInstance().ckSdRi(revenueInfo.toString(), 3);
                
                // The raw revenue is converted by a_2.iCSAInEt, and none of the three forwards
                // below runs unless the result is positive.
                float revMicros = a_2.iCSAInEt(ad.getRevenue());
                if (revMicros > 0f) {
                    // Each sink has its own gate from a_2; the impression event is built inside a
                    // try, so a failure there only skips that event.
                    if (a_2.iFiAIpSVD()) {
                        JsonParams params = new JsonParams();
                        try {
                            params.put("appLovin", "ad_platform");
                            params.put(ad.getNetworkName(), "ad_source");
                            params.put(ad.getFormat().getLabel(), "ad_format");
                            params.put(ad.getAdUnitId(), "ad_unit_name");
                            params.put(revMicros, "value");
                            params.put("USD", "currency");
                            Telemetry.fiE("ad_impression", params.toString());
                        } catch (Exception ignored) {
                        }
                    }
                    
                    if (a_2.iFoAIpSVD()) {
                        Telemetry.fEAIsn(revMicros);
                    }
                    
                    // This forward also needs the MJSDK flag and a current activity;
                    // publisher_revenue_micro is the converted value times 1,000,000, so 0.002
                    // gives about 2000.
                    if (MJSDK.getIsUseTenjinRoas() && a_2.iTjEtSVD() && MJSDK.currentActivity != null) {
                        JsonParams params = new JsonParams();
                        params.put(AppCore.getNCMx(), "country");
                        params.put(ad.getAdUnitId(), "ad_unit_id");
                        params.put(ad.getFormat().getLabel(), "format");
                        params.put(ad.getPlacement(), "placement");
                        params.put(ad.getNetworkPlacement(), "network_placement");
                        params.put(ad.getNetworkName(), "network_name");
                        params.put(ad.getRevenuePrecision(), "revenue_precision");
                        params.put(revMicros, "revenue");
                        params.put(revMicros, "publisher_revenue_decimal");
                        params.put((revMicros * 1_000_000), "publisher_revenue_micro");
                        params.put("USD", "ad_revenue_currency");
                        params.put(ad.getCreativeId(), "creative_id");
                        Telemetry.tjAIiEe(params.toString());
                    }
                }
                
                // Callback
                if (MJSDK.callbackExt != null) {
                    // Sent whenever an external callback is set, whatever the revenue; ecpm is
                    // revenue per thousand as a string, so revenue 0.0025 gives an ecpm near 2.5.
                    JsonParams shownInfo = new JsonParams();
                    shownInfo.put(Prefs.getCny(), "country");
                    shownInfo.put(ad.getAdUnitId(), "adunit");
                    shownInfo.put(ad.getFormat().getLabel(), "adtype");
                    shownInfo.put(ad.getNetworkPlacement(), "placement");
                    shownInfo.put(String.valueOf(ad.getRevenue() * 1000d), "ecpm");
                    MJSDK.callbackExt.onAdShown(shownInfo.toString());
                }
            }
        });
    }
    
    /**
     * Logs the load request under the current requestId; load() queues it only when ad health is
     * on.
     */
    private void logLoadStart() {
        a_2.aHlLRt(requestId, 3, adUnitId);
    }
    
    private void startLoad() {
        a_2.sMMNUKW(3);
        rewardedAd.loadAd();
    }
    
    /**
     * Builds the show report from loadedAd when present: network name and placement, revenue in
     * millionths and both creative ids. With no loaded ad these stay empty or 0.
     */
    private void reportAdShow(String placement) {
        String tks = "";
        String adReviewCreativeId = "";
        int revSM = 0;
        
        JsonParams parent = ParamFactory.create("applovinmax", "parent");
        parent.put(getParentId(), "parentid");
        
        if (loadedAd != null) {
            String name = loadedAd.getNetworkName();
            String tdid = loadedAd.getNetworkPlacement();
            parent.put(name, "name");
            parent.put(tdid, "placement");
            
            revSM = (int)(1_000_000L * loadedAd.getRevenue());
            tks = loadedAd.getCreativeId();
            adReviewCreativeId = loadedAd.getAdReviewCreativeId();
        }
        // Stamped here, on the background task; the display-failed and revenue reports measure
        // their durations from this value.
        showStartTimeMillis = System.currentTimeMillis();
        a_2.aHlSwRt(
                requestId, 3, parent.toString(), revSM,
                getParentId(), placement,
                tks,
                adReviewCreativeId
        );
    }
    
    public static final int INITIAL_STATE = 0;
}
