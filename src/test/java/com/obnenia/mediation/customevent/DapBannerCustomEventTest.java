/*
 * Checks DapBannerCustomEvent the way MoPub drives it. It is built by reflection from its class
 * name, loaded with a pid extra, and reports to a listener that records the loaded view and each
 * error code. One test follows a successful load through invalidation. The other expects each
 * queued banner error, and a pid that is not a number, to map to a particular MoPub error code.
 */
package com.obnenia.mediation.customevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.duapps.ad.banner.BannerAdView;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DapBannerCustomEventTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** What MoPub was told. */
    private static final class MoPub implements CustomEventBanner.CustomEventBannerListener {
        View loaded;
        final List<MoPubErrorCode> failures = new ArrayList<>();

        @Override
        public void onBannerLoaded(View bannerView) {
            loaded = bannerView;
        }

        @Override
        public void onBannerFailed(MoPubErrorCode errorCode) {
            failures.add(errorCode);
        }
    }

    @Test
    public void loadsHandsItsViewToMoPubAndInvalidatesOnce() throws Exception {
        DapBannerCustomEvent banner = byClassName();
        MoPub mopub = new MoPub();
        // The pid extra, read as an integer, becomes the banner's placement id, 123 here.
        banner.loadBanner(context, mopub, new HashMap<>(), extras("123"));
        BannerAdView view = (BannerAdView) mopub.loaded;
        assertEquals(123, view.getPlacementId());
        assertTrue(mopub.failures.isEmpty());

        FrameLayout parent = new FrameLayout(context);
        parent.addView(view);
        // Invalidating removes the view from its parent and destroys it. A second invalidate
        // leaves the re-added view in place, so it acts once only.
        banner.onInvalidate();
        assertEquals(0, parent.getChildCount());
        assertTrue(view.isDestroyed());
        parent.addView(view);
        banner.onInvalidate();
        assertEquals(1, parent.getChildCount());
    }

    @Test
    public void mapsDapErrorsToMoPubCodesAndFailsOnBadExtras() throws Exception {
        MoPub mopub = new MoPub();
        BannerAdView.failNext("no ad");
        byClassName().loadBanner(context, mopub, new HashMap<>(), extras("123"));
        BannerAdView.failNext("nativead is null");
        byClassName().loadBanner(context, mopub, new HashMap<>(), extras("123"));
        BannerAdView.failNext("timeout");
        byClassName().loadBanner(context, mopub, new HashMap<>(), extras("123"));
        // pid abc is not a number, so this load fails with ADAPTER_CONFIGURATION_ERROR.
        byClassName().loadBanner(context, mopub, new HashMap<>(), extras("abc"));

        assertNull(mopub.loaded);
        // Expected in call order: no ad gives NETWORK_NO_FILL, nativead is null gives
        // NETWORK_INVALID_STATE, and timeout gives UNSPECIFIED.
        assertEquals(List.of(MoPubErrorCode.NETWORK_NO_FILL, MoPubErrorCode.NETWORK_INVALID_STATE, MoPubErrorCode.UNSPECIFIED,
                MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR), mopub.failures);
    }

    /** As MoPub makes a custom event: by the class name its ad network gives. */
    private static DapBannerCustomEvent byClassName() throws Exception {
        return (DapBannerCustomEvent) Class.forName("com.obnenia.mediation.customevent.DapBannerCustomEvent")
                .getDeclaredConstructor().newInstance();
    }

    /**
     * MoPub passes the network's settings as string extras, and the banner's pid is one of them.
     */
    private static Map<String, String> extras(String pid) {
        Map<String, String> extras = new HashMap<>();
        extras.put("pid", pid);
        return extras;
    }
}
