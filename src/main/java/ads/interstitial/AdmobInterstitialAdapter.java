/*
 * Wraps a Google Mobile Ads interstitial in the AdControllerBase lifecycle. load() chooses a
 * request and loadAd() resets the per-request tracking fields before calling InterstitialAd.load.
 * The load callback stores the ad, attaches full-screen and paid-event callbacks, and then
 * notifies listeners. show() displays the stored ad on the activity held in activityRef, and the
 * full-screen callbacks turn show, failure, dismissal and click into base-class notifications.
 * requestId, placement, showTime, reportTime and revenue are shared between the show path and the
 * callbacks, so every report for one load carries the same id and its timings. Most reports run as
 * TaskScheduler background tasks.
 */
package ads.interstitial;

import json.JsonParams;

import android.app.Activity;

import com.calratec.sdk.base.MJSDK;
import com.facebook.consent.a_2;
import com.facebook.consent.Prefs;
import com.facebook.consent.Telemetry;
import com.facebook.consent.AppCore;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.UUID;

import report.ParamFactory;

import util.TaskScheduler;

import admob.ResponseFiller;

import core.AdError2;

public final class AdmobInterstitialAdapter extends AdControllerBase {

    /**
     * The loaded ad, and the only thing isReady() checks. It is set in onAdLoaded and cleared on
     * load failure, on show failure and on dismissal, so another load is needed after an ad closes
     * or fails to show.
     */
    public InterstitialAd interstitialAd;
    /**
     * Revenue from the latest paid event, converted from micros to units. loadAd resets it to 0.0,
     * and the close and click health reports send its current value.
     */
    public double revenue = 0.0;
    /**
     * Wall-clock millis when the ad appeared on screen. A value of 0 means it was never shown, and
     * the close report then sends a duration of -1.
     */
    public long showTime = 0;
    /**
     * Millis at which the show health report ran. A value of 0 makes the revenue and show-error
     * reports send a duration of -1.
     */
    public long reportTime = 0;

    public AdmobInterstitialAdapter(final String adUnitKey, final Activity activity) {
        super(adUnitKey, activity);
    }

    @Override
    public final void show(final String placement) {
        // The ad is shown only while an ad is stored and the activity is still alive. Otherwise
        // listeners get show-failure code 101 and nothing is displayed.
        if (interstitialAd != null && activityRef.get() != null) {
            this.placement = placement;
            // The task reads this ad, as a failed show clears the field before the task runs.
            final InterstitialAd ad = interstitialAd;
            // The show report is built off the calling thread from the captured ad's response
            // info. It also stamps reportTime, so later revenue and show-error durations are
            // measured from when this task ran.
            if (MJSDK.getIsUseAdHealth()) {
                TaskScheduler.INSTANCE.runInBackground(() -> {
                    final JsonParams param = ParamFactory.create("admob", "parent");
                    param.put(getAdUnitId(), "parentid");
                    final AdapterResponseInfo info = ad.getResponseInfo().getLoadedAdapterResponseInfo();
                    if (info != null) {
                        ResponseFiller.fill(info, param, "name", "placement");
                    }

                    reportTime = System.currentTimeMillis();
                    a_2.aHlSwRt(requestId, 2, param.toString(), 0, getAdUnitId(), placement, ad.getResponseInfo().getResponseId(), "");
                }, 0L);
            }

            // Display does not wait for the background report above, which may finish after the ad
            // is already on screen.
            interstitialAd.show((Activity) activityRef.get());
        } else {
            notifyShowFailed(new AdError2(101, "show admob interstitial failed, null interstitialAd"));
        }
    }

    /**
     * Does nothing; the ad reference is dropped only by the callbacks that null interstitialAd.
     */
    @Override
    public final void destroy() {

    }

    @Override
    public final boolean isReady() {
        return interstitialAd != null;
    }

    @Override
    public final void load() {
        // With a stored request, state becomes 2, which makes onAdLoaded call showPendingAd(null)
        // as soon as the ad arrives. The stored request must be an AdRequest or the cast throws.
        // Without a stored request, a default AdRequest is built and state is left unchanged.
        if (request != null) {
            state = 2;
            loadAd((AdRequest) request);
        } else {
            loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Every load gets a fresh random UUID in requestId. All later health reports for this ad pass
     * that id, which ties together the load, show, click, close and revenue events.
     */
    public final void loadAd(final AdRequest adRequest) {
        revenue = 0.0;
        showTime = 0;
        reportTime = 0;
        loadStartTime = System.currentTimeMillis();
        requestId = UUID.randomUUID().toString();
        if (MJSDK.getIsUseAdHealth()) {
            TaskScheduler.INSTANCE.runInBackground(() -> {
                a_2.aHlLRt(requestId, 2, adUnitKey);
            }, 0L);
        }

        TaskScheduler.INSTANCE.runInBackground(() -> a_2.aLdRt(2), 0L);

        // If the activity has been collected, the method returns after the reports above were
        // already scheduled, and no load callback or listener notification follows.
        final Activity context = (Activity) activityRef.get();
        if (context == null)
            return;

        // Loading needs only the application context. Showing later needs the live activity again.
        InterstitialAd.load(context.getApplicationContext(), getAdUnitId(), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public final void onAdLoaded(final InterstitialAd ad) {
                super.onAdLoaded(ad);
                if (MJSDK.getIsUseAdHealth()) {
                    // The success report takes the ad parameter directly, because interstitialAd
                    // is assigned only after this task is queued.
                    TaskScheduler.INSTANCE.runInBackground(() -> reportLoadSuccess(ad), 0L);
                }

                interstitialAd = ad;
                // These callbacks close over this particular ad, so their reports keep describing
                // it even after the field is cleared or replaced.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public final void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        showTime = System.currentTimeMillis();

                        notifyShown();
                    }

                    @Override
                    public final void onAdFailedToShowFullScreenContent(final AdError error) {
                        super.onAdFailedToShowFullScreenContent(error);

                        // The response info is read on the callback thread before the field is
                        // cleared. reportShowError checks the health flag itself, which is why
                        // this task is queued unconditionally.
                        final AdapterResponseInfo info = ad.getResponseInfo().getLoadedAdapterResponseInfo();
                        TaskScheduler.INSTANCE.runInBackground(() -> reportShowError(info, error), 0L);

                        interstitialAd = null;
                        notifyShowFailed(new AdError2(error.getCode(), error.getMessage()));
                    }

                    @Override
                    public final void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();

                        final JsonParams param = ParamFactory.create("admob", "parent");
                        param.put(getAdUnitId(), "parentid");
                        final AdapterResponseInfo info = ad.getResponseInfo().getLoadedAdapterResponseInfo();
                        if (info != null) {
                            ResponseFiller.fill(info, param, "name", "placement");
                        }

                        final String responseId = ad.getResponseInfo().getResponseId();
                        // The breadcrumb is logged on every close, whether or not health reporting
                        // is on.
                        Telemetry.logEmbraceBreadcrumb("close inter:" + param.toString());
                        if (MJSDK.getIsUseAdHealth()) {
                            TaskScheduler.INSTANCE.runInBackground(() -> {
                                // The duration is the time on screen. For example, showTime 10_000
                                // and a close at 25_500 give 15500; if the ad was never marked
                                // shown, the duration is -1.
                                int duration = 0 != showTime ? (int) (System.currentTimeMillis() - showTime) : -1;
                                a_2.aHlSwCl(requestId, 2, param.toJson(), 0, adUnitKey, placement, revenue, responseId, "", duration);
                            }, 0L);
                        }

                        // The field is cleared before notifyClosed, so any listener that checks
                        // isReady() during the close callback already sees false.
                        interstitialAd = null;
                        notifyClosed();
                    }

                    @Override
                    public final void onAdImpression() {
                        super.onAdImpression();
                    }

                    @Override
                    public final void onAdClicked() {
                        super.onAdClicked();

                        final JsonParams param = ParamFactory.create("admob", "parent");
                        param.put(getAdUnitId(), "parentid");
                        final AdapterResponseInfo info = ad.getResponseInfo().getLoadedAdapterResponseInfo();
                        if (info != null) {
                            ResponseFiller.fill(info, param, "name", "placement");
                        }

                        if (MJSDK.getIsUseAdHealth()) {
                            // Unlike the other health reports, the click report runs on the
                            // callback thread instead of being scheduled.
                            a_2.aHlSwCi(requestId, 2, param.toString(), 0, getAdUnitId(), placement, revenue, ad.getResponseInfo().getResponseId(), "");
                        }

                        notifyClicked();
                    }
                });

                interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public final void onPaidEvent(final AdValue value) {
                        // Converts micros to units: 2_500 micros gives 0.0025. The field is
                        // updated before the report is queued, so close and click reports sent
                        // afterwards carry this value.
                        revenue = value.getValueMicros() / 1000000.0d;
                        TaskScheduler.INSTANCE.runInBackground(() -> reportRevenue(ad, value), 0L);
                    }
                });

                // A load started from a stored request (state 2) shows the ad right away, before
                // listeners hear that it loaded.
                if (2 == state) {
                    showPendingAd(null);
                }

                notifyLoaded();
            }

            @Override
            public final void onAdFailedToLoad(final LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // Clears any ad left from an earlier load, so isReady() reports false after a
                // failure.
                interstitialAd = null;
                if (MJSDK.getIsUseAdHealth()) {
                    TaskScheduler.INSTANCE.runInBackground(() -> reportLoadError(loadAdError), 0L);
                }

                notifyLoadFailed(new AdError2(loadAdError.getCode(), loadAdError.getMessage()));
            }

            private final void reportLoadSuccess(InterstitialAd ad) {
                final JsonParams param = ParamFactory.create("admob", "parent");
                param.put(getAdUnitId(), "parentid");
                final AdapterResponseInfo info = ad.getResponseInfo().getLoadedAdapterResponseInfo();
                if (info != null) {
                    ResponseFiller.fill(info, param, "name", "placement");
                }

                // The load duration comes from the base class. The remaining arguments are fixed
                // values passed the same way on every success.
                a_2.aHlLSc(requestId, 2, param.toString(), getAdUnitId(), false, getLoadDurationMillis(), -1, "", "", "");
            }

            private final void reportLoadError(LoadAdError error) {
                a_2.aHlLFl(requestId, 2, getAdUnitId(), error.getMessage(), getLoadDurationMillis(), "", "", "");
            }

            // Sends up to four reports for one paid event: a health show-success report, a revenue
            // record through ckSdRi, attribution events gated by a_2 and MJSDK flags, and the
            // external callback.
            private final void reportRevenue(InterstitialAd ad, AdValue value) {
                final JsonParams parent = ParamFactory.create("admob", "parent");
                parent.put(getAdUnitId(), "parentid");
                final AdapterResponseInfo info = ad.getResponseInfo().getLoadedAdapterResponseInfo();
                if (info != null) {
                    ResponseFiller.fill(info, parent, "name", "placement");
                }

                if (MJSDK.getIsUseAdHealth()) {
                    int duration = 0 != reportTime ? (int) (System.currentTimeMillis() - reportTime) : -1;
                    a_2.aHlSwSc(requestId, 2, parent.toString(), 0, getAdUnitId(), placement, value.getValueMicros() / 1000000.0d,
                            ad.getResponseInfo().getResponseId(), "", "", -1, duration);
                }

                final JsonParams params = new JsonParams();
                // A single try covers every put. If one put throws, the remaining fields are
                // skipped, but the partly filled params are still sent below.
                try {
                    params.put("interstitial", "adunit_format");

                    params.put(value.getValueMicros() / 1000000.0d, "publisher_revenue");
                    if (ad.getResponseInfo() != null) {
                        params.put(ad.getResponseInfo().getMediationAdapterClassName(), "network_name");
                    }
                    params.put(String.valueOf(value.getPrecisionType()), "precision");
                    params.put(ad.getAdUnitId(), "adunit_id");

                    params.put(Prefs.getCny(), "country");
                    params.put(ad.getAdUnitId(), "adgroup_id");
                } catch (final Exception e) {
                }

                a_2.getInstance().ckSdRi(params.toString(), 2);

                // This local shadows the revenue field. It holds the float returned by
                // a_2.iCSAInEt rather than the raw paid value, and that float decides whether
                // attribution events are sent.
                final float revenue = a_2.iCSAInEt(value.getValueMicros() / 1000000.0d);

                //上报归因数据
                if (revenue > 0.0F) {
                    if (a_2.iFiAIpSVD()) {
                        final JsonParams cache = new JsonParams();
                        try {
                            cache.put("admob", "ad_platform");
                            if (ad.getResponseInfo() != null && ad.getResponseInfo().getLoadedAdapterResponseInfo() != null) {
                                cache.put(ad.getResponseInfo().getLoadedAdapterResponseInfo().getAdSourceName(), "ad_source");
                            }
                            cache.put("interstitial", "ad_format");
                            cache.put(ad.getAdUnitId(), "ad_unit_name");
                            cache.put(revenue, "value");
                            cache.put("USD", "currency");
                            Telemetry.fiE("ad_impression", cache.toString());
                        } catch (final Exception e) {
                        }
                    }

                    if (a_2.iFoAIpSVD()) {
                        Telemetry.fEAIsn(revenue);
                    }

                    if (MJSDK.getIsUseTenjinRoas() && a_2.iTjEtSVD() && MJSDK.currentActivity != null) {
                        final JsonParams cache = new JsonParams();
                        cache.put(AppCore.getNCMx(), "country");
                        cache.put(ad.getAdUnitId(), "ad_unit_id");
                        cache.put("interstitial", "format");
                        if (info != null) {
                            cache.put(info.getAdSourceId(), "placement");
                            cache.put(info.getAdSourceId(), "network_placement");
                            cache.put(info.getAdSourceName(), "network_name");
                            cache.put(info.getAdSourceInstanceId(), "creative_id");
                        }
                        cache.put(String.valueOf(value.getPrecisionType()), "revenue_precision");
                        cache.put(revenue, "revenue");
                        cache.put(revenue, "publisher_revenue_decimal");
                        // Scales the converted revenue back to micros, so 0.0025 becomes about
                        // 2500.0 as a float.
                        cache.put(revenue * 1000000f, "publisher_revenue_micro");
                        cache.put("USD", "ad_revenue_currency");
                        Telemetry.tjAIiEe(cache.toString());
                    }
                }

                if (MJSDK.callbackExt != null) {
                    final JsonParams json = new JsonParams();
                    json.put(Prefs.getCny(), "country");
                    json.put(ad.getAdUnitId(), "adunit");
                    json.put("interstitial", "adtype");
                    if (info != null) {
                        json.put(info.getAdSourceId(), "placement");
                    }
                    // The ecpm field is the raw paid value as a string, for example "0.0025", not
                    // the converted revenue.
                    json.put(String.valueOf(value.getValueMicros() / 1000000.0d), "ecpm");
                    MJSDK.callbackExt.onAdShown(json.toString());
                }
            }

            private final void reportShowError(final AdapterResponseInfo info, final AdError error) {
                final JsonParams param = ParamFactory.create("admob", "parent");
                param.put(getAdUnitId(), "parentid");
                if (info != null) {
                    ResponseFiller.fill(info, param, "name", "placement");
                }

                if (MJSDK.getIsUseAdHealth()) {
                    // The error code and message travel as a nested JSON string, separate from the
                    // ad's response params.
                    int duration = 0 != reportTime ? (int) (System.currentTimeMillis() - reportTime) : -1;
                    final JsonParams bparam = new JsonParams();
                    bparam.put(error.getCode(), "code");
                    bparam.put(error.getMessage(), "msg");
                    a_2.aHlSwFl(requestId, 2, param.toString(), getAdUnitId(), placement, duration, bparam.toString());
                }
            }
        });
    }

}
