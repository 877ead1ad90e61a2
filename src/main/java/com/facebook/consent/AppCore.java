/*
 * Singleton hub for app-wide chores that all run against MJSDK.currentActivity: start-up threads
 * and country detection, a notification dialog with an optional sound, intents that open links or
 * share text, Facebook login and Google sign-out bookkeeping, a file copy, and sending crash
 * dumps. Country state goes from nISDE into fhC and ntC, and nCkFiT keeps the final code that
 * getNCMx hands to reports. The dialog sound is prepared on the main thread by prepareDialogSound
 * and marked ready through MediaPreparedListener. shDlg plays it only once that flag is set.
 */
package com.facebook.consent;

import android.app.Activity;
import android.os.Process;

import com.calratec.sdk.base.MJSDK;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import app.consent.CountryDetectThread;
import app.consent.DelayedInitRunnable;
import app.consent.DialogClickListener;
import app.consent.DumpCleanupRunnable;
import app.consent.FacebookLoginCallback;
import app.consent.GoogleLogoutListener;
import app.consent.LatchCountDownRunnable;
import app.consent.MediaPreparedListener;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import json.JsonParams;
import util.StringUtil;
import util.TaskScheduler;

/**
 * The app core.
 */
public class AppCore {
    private static AppCore instance;

    /**
     * Creates the one instance lazily; synchronized, so two threads calling for the first time
     * cannot each build their own.
     */
    public static synchronized AppCore getInstance() {
        if (instance == null) {
            instance = new AppCore();
        }
        return instance;
    }

    /** Name of the preferences file that keeps the user's consent state. */
    public String gUILFN() {
        return "user_info";
    }

    /** Ends the app the Android way: the game's activity finishes, then the process ends. */
    public void exitApp() {
        Activity activity = MJSDK.currentActivity;
        if (activity != null) {
            activity.finish();
        }
        // Killing the process's own pid ends the app whether or not an activity was there to
        // finish first.
        Process.killProcess(Process.myPid());
    }

    /** The ad that a_2 drives has closed: noted as a breadcrumb. */
    public static void oBC() {
        Telemetry.logEmbraceBreadcrumb("ad closed");
    }

    /** Local folder of the crash dumps waiting to be sent, under the files dir. */
    static final String DUMPS = "mjdump";

    /** Where the country comes from: -1 not known yet, 1 the mobile network, 0 the locale. */
    private static long fhC = -1L;
    /** The mobile network's country, when there is a SIM. */
    private static String ntC = "";
    /** The country code that start-up worked out. */
    static String country = "";

    /** The dialog's pending action (1 open a link, 2 share a text, 0 none) and its arguments. */
    public int dialogAction;
    public String dialogTarget;
    public String dialogPackage;
    public String dialogExtra;
    /** The dialog's sound is prepared. */
    public boolean soundPrepared;
    /**
     * Holds the one player, so the prepare-once check and shDlg's playback find it.
     */
    private MediaPlayer sound;

    /** Facebook login: the token, and the outcome (1 logged in, 2 failed, 3 cancelled). */
    String fbToken;
    int fbLogin;

    /**
     * Start-up of the cloud and runtime parts, handed on by MJSDK.initSDK: the delayed init on its
     * own thread (it signs in to the cloud), the polling, and the country detection.
     */
    public void startUp() {
        // Resets the country source to unknown, so getFhC reads -1 until nISDE runs again.
        fhC = -1L;
        // The delayed init gets its own named thread, so startUp returns without waiting for it.
        new Thread(new DelayedInitRunnable(this), "MJInit").start();
        // A repeated startUp starts new init and country threads each time, but
        // PollingService.start keeps the polling thread to one.
        PollingService.getInstance().start();
        new CountryDetectThread().start();
    }

    /** First start-up step: the country comes from the mobile network when there is a SIM. */
    public static void nISDE() {
        Activity activity = MJSDK.currentActivity;
        // Without an activity there is no TelephonyManager, and the locale source (0) is chosen.
        TelephonyManager phone = activity == null ? null : (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // A SIM that is absent, locked or otherwise not ready also gives source 0, and ntC then
        // keeps whatever value it had before.
        if (phone != null && phone.getSimState() == TelephonyManager.SIM_STATE_READY) {
            ntC = phone.getNetworkCountryIso();
            fhC = 1L;
        } else {
            fhC = 0L;
        }
    }

    public static long getFhC() {
        return fhC;
    }

    public static String getNtC() {
        return ntC;
    }

    /** Keeps the country code that start-up worked out. */
    public static void nCkFiT(String code) {
        country = code;
    }

    /** The country code, for the reports. */
    public static String getNCMx() {
        return country;
    }

    /** Whether sounds are on (the ringer is in normal mode). */
    public static boolean neIPsUs() {
        // Needs a current activity; silent and vibrate ringer modes both give false.
        AudioManager audio = (AudioManager) MJSDK.currentActivity.getSystemService(Context.AUDIO_SERVICE);
        return audio != null && audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    /** With sounds on, prepares the dialog's sound on the main thread and waits (at most 2 s) for that step. */
    public void awaitDialogSound(boolean soundOn) {
        if (!soundOn) {
            return;
        }
        // LatchCountDownRunnable receives the latch. The await returns after at most 2 s whether
        // or not the latch reached zero, and its boolean result is ignored.
        CountDownLatch inited = new CountDownLatch(1);
        TaskScheduler.runOnMainThread(new LatchCountDownRunnable(inited), 0L);
        try {
            inited.await(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so code further up can still see the interruption.
            Thread.currentThread().interrupt();
        }
    }

    /** Prepares the dialog's sound, once (main thread); MediaPreparedListener marks it ready. */
    public static void prepareDialogSound() {
        AppCore app = getInstance();
        Activity activity = MJSDK.currentActivity;
        // Once a player exists, later calls do nothing, so the sound is prepared at most once.
        if (activity == null || app.sound != null) {
            return;
        }
        try {
            MediaPlayer player = new MediaPlayer();
            player.setOnPreparedListener(new MediaPreparedListener(app));
            player.setDataSource(activity, Settings.System.DEFAULT_NOTIFICATION_URI);
            // prepareAsync returns at once; soundPrepared is only set later from
            // MediaPreparedListener, so shDlg stays silent until then.
            player.prepareAsync();
            // sound is assigned only after every setup step succeeded, so a failed attempt leaves
            // it null and a later call tries again.
            app.sound = player;
        } catch (Exception e) {
            Log.w("MJSDK", "no dialog sound: " + e.getMessage());
        }
    }

    /**
     * Shows a dialog whose OK runs its action once: 1 opens the link target in the app pkg (else
     * the link extra), 2 shares the text extra with the subject target through the app pkg.
     */
    public void shDlg(String title, String message, int action, String target, String pkg, String extra) {
        // The action and its arguments are stored on this object, which is handed to
        // DialogClickListener; a second shDlg before OK overwrites them.
        dialogAction = action;
        dialogTarget = target;
        dialogPackage = pkg;
        dialogExtra = extra;
        TaskScheduler.runOnMainThread(() -> {
            Activity activity = MJSDK.currentActivity;
            // The activity is read when the posted task runs, not at call time; if none is there,
            // no dialog appears and the stored action stays as set.
            if (activity == null) {
                return;
            }
            new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogClickListener(this)).show();
            // The sound plays only once preparation has finished; a dialog shown earlier stays
            // silent.
            if (soundPrepared) {
                sound.start();
            }
        }, 0L);
    }

    /** Opens a link, in the given app if any; when that app is missing, the fallback link. */
    public void openLink(String url, String type, String pkg, String fallbackUrl) {
        Activity activity = MJSDK.currentActivity;
        if (activity == null) {
            return;
        }
        Intent view = new Intent(Intent.ACTION_VIEW);
        // With no type, the system infers the MIME type from the URI; otherwise data and type are
        // set together, because setData and setType each clear the other.
        if (StringUtil.isEmpty(type)) {
            view.setData(Uri.parse(url));
        } else {
            view.setDataAndType(Uri.parse(url), type);
        }
        // A pinned package makes startActivity throw ActivityNotFoundException when that app is
        // not installed, which leads to the fallback link.
        if (!StringUtil.isEmpty(pkg)) {
            view.setPackage(pkg);
        }
        try {
            activity.startActivity(view);
        } catch (ActivityNotFoundException e) {
            // The fallback intent has no package, so any app that handles the link may take it;
            // this second startActivity is outside the try.
            if (!StringUtil.isEmpty(fallbackUrl)) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl)));
            }
        }
    }

    /** Shares a text with its subject, through the given app if any. */
    public void shareText(String subject, String type, String pkg, String text) {
        Activity activity = MJSDK.currentActivity;
        if (activity == null) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        // Defaults the MIME type to text/plain when none is given.
        send.setType(StringUtil.isEmpty(type) ? "text/plain" : type);
        send.putExtra(Intent.EXTRA_SUBJECT, subject);
        send.putExtra(Intent.EXTRA_TEXT, text);
        if (!StringUtil.isEmpty(pkg)) {
            send.setPackage(pkg);
        }
        try {
            activity.startActivity(send);
        } catch (ActivityNotFoundException e) {
            // When the target app is missing, the share is only logged and then dropped.
            Log.w("MJSDK", "no app to share with: " + pkg);
        }
    }

    /** Logs in with Facebook; FacebookLoginCallback hands the outcome back here. */
    public void lgFb() {
        LoginManager.getInstance().logIn(MJSDK.currentActivity, new FacebookLoginCallback(this));
    }

    public static void setFbToken(AppCore app, String token) {
        app.fbToken = token;
    }

    public static void setFbLoggedIn(AppCore app) {
        app.fbLogin = 1;
    }

    /** Reports the Facebook login. */
    public static void reportFbLogin(AppCore app) {
        JsonParams info = new JsonParams();
        // JsonParams.put takes the value first and the key second, so the payload is stype =
        // facebook; the token is not sent.
        info.put("facebook", "stype");
        MJSDK.TGE("tga_login_success", info.toJson());
    }

    /** The Facebook login failed. */
    public static void setFbLoginFailed(AppCore app) {
        // Clears the token, so a failed attempt leaves no earlier token behind.
        app.fbToken = null;
        app.fbLogin = 2;
    }

    /** The Facebook login was cancelled. */
    public static void setFbLoginCancelled() {
        // Unlike the other setters, this one writes to the singleton instead of a given instance.
        getInstance().fbLogin = 3;
    }

    /** Signs out of Google; GoogleLogoutListener logs the end. */
    public void lgOtGg() {
        // Needs a current activity; the sign-out runs asynchronously, and only its completion is
        // observed.
        GoogleSignIn.getClient(MJSDK.currentActivity, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut()
                .addOnCompleteListener(new GoogleLogoutListener());
    }

    /** Copies a file over another; false when that fails. */
    public boolean cpFUFC(File source, File target) {
        try {
            // REPLACE_EXISTING overwrites the target; without it, an existing target would throw
            // FileAlreadyExistsException, an IOException that would also end as false.
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            Log.e("MJSDK", "copy " + source + " failed", e);
            return false;
        }
    }

    /** Prints one line of the SDK's output. */
    public static void neLgOtPt(String tag, String message) {
        // An empty tag drops the prefix: ("", "hi") logs hi, while ("net", "hi") logs net: hi.
        Log.i("MJSDK", tag.isEmpty() ? message : tag + ": " + message);
    }

    /** Sends the crash dumps left in the files dir, each on its own thread; each is deleted once sent. */
    public void sendCrashDumps() {
        Activity activity = MJSDK.currentActivity;
        // listFiles gives null for a missing or unreadable folder, so having no activity and
        // having no folder both end here quietly.
        File[] dumps = activity == null ? null : new File(activity.getFilesDir(), DUMPS).listFiles();
        if (dumps == null) {
            return;
        }
        for (File dump : dumps) {
            // Each dump gets its own thread and carries its lastModified time, the same time that
            // areDumpsSent compares.
            new Thread(new DumpCleanupRunnable(this, dump.getPath(), dump.lastModified()), "MJDump").start();
        }
    }

    /** Whether every crash dump made at or before the given time has been sent. */
    public static boolean areDumpsSent(Application app, long timestamp) {
        // A dump counts as pending when it was modified at or before timestamp: for 1000, dumps at
        // 900 or 1000 give false, and one at 1001 is ignored.
        File[] left = new File(app.getFilesDir(), DUMPS).listFiles(file -> file.lastModified() <= timestamp);
        // A missing folder gives null, which counts as all sent.
        return left == null || left.length == 0;
    }
}
