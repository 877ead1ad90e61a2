/*
 * Runs MJSDK.initSDK under each consent answer and checks what the shared controller ends with: a
 * shown form, a stored status, a settled flag, an ad, or a finished activity and a killed process.
 * Stored status is 1 after the form is dismissed, 3 when consent is not required, and 0 when
 * nothing was stored. setUp turns on GDPR type 1 and the SDK's own dialog. tearDown restores every
 * static and controller field touched, since the controller is one instance shared by all tests.
 */
package com.facebook.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static util.TestSupport.await;
import static util.TestSupport.drainBackground;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Process;

import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkConfiguration.ConsentDialogState;
import com.calratec.sdk.base.MJSDK;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.util.concurrent.TimeUnit;

import ads.DelayedCallbackTask;
import strings.StringLookup;

/**
 * The consent flow that MJSDK.initSDK starts with GDPR type 1, through Google's SDK and UMP,
 * and through AppLovin MAX.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsentStartFlowTest {
    /**
     * Answers fed to ConsentInformation: 2 means consent is required, 1 means it is not.
     */
    private static final int REQUIRED = 2;
    private static final int NOT_REQUIRED = 1;

    private Activity activity;
    /**
     * Shared across tests, so its fields persist unless initSdk or tearDown clears them.
     */
    private final a_2 controller = a_2.getInstance();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MJSDK.setGDPRType(1);
        // With this flag on the flow may show a form; the tests expect that with it off, any
        // answer ends the app.
        MJSDK.isUseOGRDg = true;
    }

    @After
    public void tearDown() {
        MJSDK.setGDPRType(0);
        MJSDK.isUseOGRDg = false;
        MJSDK.currentActivity = null;
        AppLovinSdkConfiguration.setServiceState(ConsentDialogState.UNKNOWN);
        ConsentInformation.setServiceAnswer(0, false);
        controller.consentForm = null;
        controller.consentSettled = false;
        controller.ad = null;
        controller.loadedAd = null;
    }

    /** Starts the SDK (Google's path without a MAX key) and runs the main thread dry. */
    private void initSdk(String maxSdkKey) {
        // Cleared so that each assertion sees only what this start produced.
        controller.consentSettled = false;
        controller.ad = null;
        MJSDK.initSDK(activity, 3, "consent-test", maxSdkKey);
        // Idling the main looper lets the whole consent flow run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int storedStatus() {
        // Reads the stored status from the preferences file named by gUILFN(), under the key
        // StringLookup returns; with nothing stored, the tests expect 0.
        return Prefs.getSPI(AppCore.getInstance().gUILFN(), StringLookup.lookup("", ""));
    }

    private void assertAppExited() {
        assertTrue(activity.isFinishing());
        // Ending the app means both finishing the activity and killing this process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void consentRequiredShowsTheFormAndItsDismissalLetsStartUpGoOnAndIsRemembered() {
        ConsentInformation.setServiceAnswer(REQUIRED, true);
        initSdk("");

        ConsentForm form = controller.consentForm;
        assertSame(activity, form.getShownIn());
        assertNull(controller.ad);

        // Seconds, to match the stored timestamp checked below.
        long before = System.currentTimeMillis() / 1000L;
        form.dismiss();
        // Dismissing stores status 1 together with the time in seconds in the companion <gUILFN>_l
        // file. It then clears the form, settles the flow and creates the ad.
        assertEquals(1, storedStatus());
        long storedAt = activity.getSharedPreferences(AppCore.getInstance().gUILFN() + "_l", Context.MODE_PRIVATE)
                .getLong(StringLookup.lookup("", ""), 0L);
        assertTrue(storedAt >= before && storedAt <= System.currentTimeMillis() / 1000L);
        assertNull(controller.consentForm);
        assertTrue(controller.consentSettled);
        assertNotNull(controller.ad);

        // The next start finds the stored status and asks nothing.
        initSdk("");
        assertNull(controller.consentForm);
        assertTrue(controller.consentSettled);
        assertNotNull(controller.ad);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void consentNotRequiredStoresStatus3AndAFailedUpdateGoesOnUnsettled() {
        ConsentInformation.setServiceAnswer(NOT_REQUIRED, true);
        initSdk("");
        assertEquals(3, storedStatus());
        assertNull(controller.consentForm);
        assertTrue(controller.consentSettled);
        assertNotNull(controller.ad);

        ConsentInformation.failNextUpdate();
        // Clearing the preferences removes the stored status 3, which would otherwise let this
        // start skip the check.
        activity.getSharedPreferences(AppCore.getInstance().gUILFN(), Context.MODE_PRIVATE).edit().clear().commit();
        initSdk("");
        // A failed update with nothing stored leaves status 0 and the flow unsettled, yet the ad
        // is still made and the app keeps running.
        assertEquals(0, storedStatus());
        assertFalse(controller.consentSettled);
        assertNotNull(controller.ad);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void withoutTheSdksOwnDialogRequiredNotRequiredAndAFailedUpdateEachEndTheApp() {
        MJSDK.isUseOGRDg = false;
        // A negative answer queues a failed update instead of a service answer.
        for (int answer : new int[] {REQUIRED, NOT_REQUIRED, -1}) {
            // A fresh activity for each pass, since the previous pass finished its activity.
            activity = Robolectric.buildActivity(Activity.class).setup().get();
            // Cleared so each pass proves its own process kill.
            ShadowProcess.clearKilledProcesses();
            if (answer < 0) {
                ConsentInformation.failNextUpdate();
            } else {
                ConsentInformation.setServiceAnswer(answer, true);
            }
            initSdk("");
            assertNull(controller.consentForm);
            assertEquals(0, storedStatus());
            assertNull(controller.ad);
            assertAppExited();
        }
    }

    @Test
    public void maxWhereConsentDoesNotApplyStoresStatus3AndLaterStartsSkipTheCheck() {
        AppLovinSdkConfiguration.setServiceState(ConsentDialogState.DOES_NOT_APPLY);
        // Any non-empty key takes the AppLovin MAX path, where DOES_NOT_APPLY stores status 3 and
        // settles.
        initSdk("max-sdk-key");
        assertEquals(3, storedStatus());
        assertTrue(controller.consentSettled);
        assertNotNull(controller.ad);

        // Stored: even where consent now applies, no form is asked for.
        AppLovinSdkConfiguration.setServiceState(ConsentDialogState.APPLIES);
        ConsentInformation.setServiceAnswer(REQUIRED, true);
        initSdk("max-sdk-key");
        assertNull(controller.consentForm);
        assertTrue(controller.consentSettled);
        assertNotNull(controller.ad);
    }

    @Test
    public void maxWhereConsentAppliesShowsTheFormAndWithoutTheSdksDialogEndsTheApp() {
        AppLovinSdkConfiguration.setServiceState(ConsentDialogState.APPLIES);
        ConsentInformation.setServiceAnswer(REQUIRED, true);
        initSdk("max-sdk-key");
        assertSame(activity, controller.consentForm.getShownIn());
        controller.consentForm.dismiss();
        assertEquals(1, storedStatus());
        assertNotNull(controller.ad);

        // Cleared so the second start asks again instead of finding status 1.
        activity.getSharedPreferences(AppCore.getInstance().gUILFN(), Context.MODE_PRIVATE).edit().clear().commit();
        MJSDK.isUseOGRDg = false;
        initSdk("max-sdk-key");
        assertNull(controller.consentForm);
        assertAppExited();
    }

    @Test
    public void onceTheFlowHasEndedTheControllersInterstitialLoadsAndIsDroppedWhenClosed() {
        ConsentInformation.setServiceAnswer(NOT_REQUIRED, true);
        initSdk("");
        // The ad loads in the background. loadedAd is set once it has loaded and is the same
        // object as ad.
        await(() -> controller.loadedAd != null);
        assertSame(controller.ad, controller.loadedAd);

        // Showing the ad and closing it sets loadedAd back to null.
        controller.ad.showAd("consent");
        await(() -> controller.loadedAd == null);
    }

    @Test
    public void delayedCallbackTaskMarksTheControllerStartedTwoSecondsLater() throws InterruptedException {
        // A separate controller, so the shared instance's adsStarted is left alone.
        a_2 own = new a_2();
        new DelayedCallbackTask(new a_2.ControllerCallback(own)).onDelayElapsed();
        // At 1999 ms the flag is still false, and one more millisecond crosses the two-second mark
        // and sets it.
        ShadowLooper.idleMainLooper(1999, TimeUnit.MILLISECONDS);
        drainBackground();
        assertFalse(own.adsStarted);
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        drainBackground();
        assertTrue(own.adsStarted);
    }
}
