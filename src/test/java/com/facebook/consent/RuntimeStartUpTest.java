/*
 * Starts MJSDK and checks the work that start-up sets going. This covers country detection from
 * the SIM and network, the delayed-init and polling reports, the notification sound, and the cloud
 * client's sign-in. It also covers the update and share dialogs and Facebook login outcomes. setUp
 * gives each test a fresh activity, a unique analytics app id and a shadowed TelephonyManager. It
 * also clears the cloud-client and polling singletons and the cached country, and tearDown resets
 * every MJSDK flag the tests change. Most checks use awaitOnMain, because results arrive from
 * background threads through the main looper.
 */
package com.facebook.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static util.TestSupport.awaitOnMain;
import static util.TestSupport.countReports;
import static util.TestSupport.drainBackground;
import static util.TestSupport.lastReport;
import static util.TestSupport.serve;
import static util.TestSupport.useAnalytics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.calratec.sdk.base.MJSDK;
import com.facebook.login.LoginManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class RuntimeStartUpTest {
    private Activity activity;
    /**
     * Shadow of the activity's TelephonyManager, so SIM state and network country can be set per
     * test.
     */
    private ShadowTelephonyManager phone;
    private String appId;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MJSDK.currentActivity = activity;
        appId = "runtime-" + UUID.randomUUID();
        useAnalytics(activity, appId);
        phone = shadowOf(activity.getSystemService(TelephonyManager.class));
        f_2.instance = null;
        PollingService.instance = null;
        // Cleared so detection runs again instead of keeping the last test's country.
        AppCore.country = "";
    }

    @After
    public void tearDown() {
        MJSDK.isUseFiC = false;
        MJSDK.fiTLS = "";
        MJSDK.isNeUr = 0;
        f_2.fiDbUrl = "";
        f_2.instance = null;
        PollingService.instance = null;
        MJSDK.currentActivity = null;
        ReflectionHelpers.setStaticField(MJSDK.class, "analytics", null);
    }

    @Test
    public void initSdkRunsTheDelayedInitThePollingAndFindsTheCountry() throws Exception {
        HttpServer server = serve("/fit.json", "{\"fit\":1}");
        try {
            f_2.fiDbUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/fit.json";
            MJSDK.isUseFiC = true;
            // A 500 ms entry with no preparation delay for the default notification sound, so
            // preparing it can succeed and set soundPrepared.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Settings.System.DEFAULT_NOTIFICATION_URI),
                    new ShadowMediaPlayer.MediaInfo(500, 0));
            // A ready SIM with network ISO de is expected to give DE, in upper case.
            phone.setSimState(TelephonyManager.SIM_STATE_READY);
            phone.setNetworkCountryIso("de");

            MJSDK.initSDK(activity, 3, appId, "");
            awaitOnMain(() -> "DE".equals(AppCore.getNCMx()));
            // nISDE must be reported exactly once, and pThR at least once.
            awaitOnMain(() -> countReports("fiTPE", "\"label\":\"nISDE\"") == 1 && countReports("fiTPE", "\"label\":\"pThR\"") >= 1);
            awaitOnMain(() -> AppCore.getInstance().soundPrepared);
            assertTrue(f_2.isSignedIn(f_2.getInstance()));

            AppCore.country = "";
            // With the SIM absent the network country is not used, and the expected result is US.
            phone.setSimState(TelephonyManager.SIM_STATE_ABSENT);
            MJSDK.initSDK(activity, 3, appId, "");
            awaitOnMain(() -> "US".equals(AppCore.getNCMx()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void countryDetectionWaitsWhileTheNewUserFlagIsUnset() throws Exception {
        // With fiTLS set to all and isNeUr at -1, detection is held back until the flag changes.
        MJSDK.fiTLS = "all";
        MJSDK.isNeUr = -1;
        phone.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        MJSDK.initSDK(activity, 3, appId, "");
        // Keeps the main looper running for 2.5 seconds, after which the country must still be
        // empty.
        long end = System.currentTimeMillis() + 2_500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("", AppCore.getNCMx());

        // Setting the flag to 0 lets detection go on and finish.
        MJSDK.isNeUr = 0;
        awaitOnMain(() -> "US".equals(AppCore.getNCMx()));
    }

    @Test
    public void countryDetectionEndsWithNoCountryWhenNeitherTheNetworkNorAnActivityGivesOne() throws Exception {
        MJSDK.fiTLS = "all";
        MJSDK.isNeUr = -1;
        phone.setSimState(TelephonyManager.SIM_STATE_READY);
        // A ready SIM with no network country, then no current activity: neither gives a country,
        // so detection ends empty even with AppCore.country preset to US.
        phone.setNetworkCountryIso(null);
        MJSDK.initSDK(activity, 3, appId, "");
        awaitOnMain(() -> AppCore.getFhC() == 1L);
        MJSDK.currentActivity = null;
        AppCore.country = "US";
        MJSDK.isNeUr = 0;
        awaitOnMain(() -> AppCore.getNCMx().isEmpty());
    }

    @Test
    public void pollingShortensItsNextWaitOnceWhenAsked() throws Exception {
        PollingService service = new PollingService();
        // pollSoon shortens only the next wait: within 11 seconds at least two pThR reports
        // arrive, and the flag is back to false.
        service.pollSoon = true;
        service.start();
        Thread.sleep(11_000);
        drainBackground();
        assertTrue(countReports("fiTPE", "\"label\":\"pThR\"") >= 2);
        assertFalse(service.pollSoon);
    }

    @Test
    public void aDialogClickRunsItsActionOnce() {
        AppCore app = AppCore.getInstance();
        // Type 1 opens the market link in the given package, here the Play Store app.
        app.shDlg("Update", "A new version is out", 1, "market://details?id=io.game", "com.android.vending",
                "https://play.google.com/store/apps/details?id=io.game");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=io.game", opened.getDataString());
        assertEquals("com.android.vending", opened.getPackage());
        // A second click starts nothing, so the action runs once only.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Type 2 shares: the fourth argument becomes the subject, the last the text, and an empty
        // package leaves the intent unbound to any app.
        app.shDlg("Share", "Tell a friend", 2, "String Paper", "", "Play with me");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("Play with me", shared.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("String Paper", shared.getStringExtra(Intent.EXTRA_SUBJECT));
        assertNull(shared.getPackage());
    }

    @Test
    public void facebookLoginOutcomesReachTheAppCoreAndFailuresAreReported() throws Exception {
        AppCore app = AppCore.getInstance();
        // Success sets fbLogin to 1 and a token, and reports tga_login_success with stype
        // facebook.
        app.lgFb();
        assertEquals(1, app.fbLogin);
        assertNotNull(app.fbToken);
        assertEquals("facebook", lastReport("tga_login_success").getString("stype"));

        // Cancelling gives fbLogin 3 with msg user cancel. An error gives 2, clears the token and
        // reports the error message with stype facebook.
        LoginManager.cancelNext();
        app.lgFb();
        assertEquals(3, app.fbLogin);
        assertEquals("user cancel", lastReport("tga_login_failed").getString("msg"));

        LoginManager.failNext("network down");
        app.lgFb();
        assertEquals(2, app.fbLogin);
        assertNull(app.fbToken);
        assertEquals("network down", lastReport("tga_login_failed").getString("msg"));
        assertEquals("facebook", lastReport("tga_login_failed").getString("stype"));
    }
}
