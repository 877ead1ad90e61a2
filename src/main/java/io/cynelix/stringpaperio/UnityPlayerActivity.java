/*
 * Hosts a UnityPlayer as the activity's whole content and forwards lifecycle, input, memory and
 * configuration events to it and to MJSDK. onCreate configures MJSDK and then initializes it,
 * registers this activity with several helpers, and rewrites the "unity" intent extra before
 * creating the player. Analytics auto-tracking starts one second after creation. The resumeState
 * field makes the first onResume resume the player, while later resumes call
 * EmbraceCustom.OnResume instead.
 */
package io.cynelix.stringpaperio;

import MyTool.EmbraceCustom;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.google.firebase.ext.EnumParam;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.calratec.sdk.base.MJSDK;
import com.metajoy.FCMMessage.FirebaseRemoteMessage;
import com.metajoy.GDPRTcf.GDPRTcfTools;
import com.metajoy.gameframework.UnityAndroidToolExtra;
import com.metajoy.helpshift.HelpshiftHelper;
import com.metajoy.mmkv.MMKVHelper;
import com.sellerel.SavesRestoringPortable;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayerActivity extends Activity
{
    /**
     * Created in onCreate, and the input, lifecycle and memory overrides below all dereference it.
     */
    protected UnityPlayer unityPlayer;
    UnityPlayerActivity mainActivity;

    /**
     * Stays 0 until the first onResume and is 1 from then on, which picks the resume branch.
     */
    int resumeState = 0;
    /**
     * Enables six auto-track event types on the shared ThinkingAnalyticsSDK instance for
     * EnumParam.S1's value, and does nothing if that instance is null.
     */
    public void startAutoTracking(){
        List<ThinkingAnalyticsSDK.AutoTrackEventType> autoTrackEventTypeList = new ArrayList<>();
        autoTrackEventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
        autoTrackEventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
        autoTrackEventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
        autoTrackEventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_VIEW_SCREEN);
        autoTrackEventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CLICK);
        autoTrackEventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);
        ThinkingAnalyticsSDK sdkinstance = ThinkingAnalyticsSDK.sharedInstance(this, EnumParam.S1.getvalue());
        if (sdkinstance != null) {
            sdkinstance.enableAutoTrack(autoTrackEventTypeList);
        }
    }
    /**
     * Subclasses can override this to rewrite the "unity" extra before the player is built; here
     * it returns its input unchanged, which is null when the extra is absent.
     */
    protected String transformUnityExtra(String str) {
        return str;
    }

    // Setup activity layout
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        // A window feature has to be requested before any content is added, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        SavesRestoringPortable.DoSmth(this);

        // These setters configure MJSDK before initSDK is called below; their arguments are passed
        // as they stand.
        MJSDK.setIsAmaP(0);
        MJSDK.setGDPRType(2);
        MJSDK.setLocalMediationType(3);
        MJSDK.setIsUseAdHealthLineItem(true);
        MJSDK.setIsUseAdHealth(true);
        MJSDK.setIsUseFirebaseFirstOpenTime(false);
        MJSDK.setIsTestRank(false);
        MJSDK.setIsUseYAM(false);
        MJSDK.setIsUseLV(false);
        MJSDK.setIsUseFiDBI(false);
        MJSDK.setIsUseFiS(true);
        MJSDK.setIsUseFiDB(false);
        MJSDK.setIsUseFiCDM(false);
        MJSDK.addESC("ALL");
        MJSDK.setSII(0L);
        MJSDK.setUnityListener(UnityAndroidToolExtra.currentcallbackinterfaceforunity);
        MJSDK.initSDK(this, 3, EnumParam.S1.getvalue(), EnumParam.S3.getvalue());
        // Mode 0 opens the "FCM_TOKEN_SP" preferences as private to this app, and the launch
        // intent goes along with them.
        FirebaseRemoteMessage.getInstance().initMessage(this.getApplicationContext(), this, getSharedPreferences("FCM_TOKEN_SP", 0), getIntent());
        HelpshiftHelper.setMainActivity(this);
        // The launch intent goes to MJSDK here; later intents reach it through onNewIntent.
        MJSDK.MJSDKOnNewIntent(getIntent());
        MMKVHelper.setMainActivity(this);
        GDPRTcfTools.setMainActivity(this);
        // The extra is written back before the UnityPlayer is constructed, so any code that reads
        // the intent afterward sees the transformed value.
        String cmds = transformUnityExtra(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmds);
        unityPlayer = new UnityPlayer(this);
        setContentView(unityPlayer);
        // Focus lets key events reach the player view.
        unityPlayer.requestFocus();

        // Init(true) is called only when the configuration locale's country is "US"; InitThread
        // runs in every case.
        if (getResources().getConfiguration().locale.getCountry().contentEquals("US"))
        {
            EmbraceCustom.Init(true);
        }

        EmbraceCustom.InitThread(unityPlayer);
        // The Handler posts to the looper of the thread running onCreate, and startAutoTracking
        // runs after 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startAutoTracking();
            }
        },1000L);

        mainActivity = this;
    }

    // Quit Unity
    @Override protected void onDestroy ()
    {
        EmbraceCustom.addBread("onDestroyBegin");

        EmbraceCustom.addBread("onDestroyUnityBegin");
        // The player is destroyed before super.onDestroy, and MJSDK is told about the app exit
        // after it.
        unityPlayer.destroy();
        EmbraceCustom.addBread("onDestroyUnityEnd");

        super.onDestroy();

        MJSDK.MJSDKOnAppExit();

        EmbraceCustom.addBread("onDestroyEnd");
    }
    // Force event injection of multiple-key events by overriding dispatchKeyEvent().
    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only ACTION_MULTIPLE events go straight to Unity; other events pass through normal
        // dispatch and reach onKeyDown or onKeyUp if no view consumes them.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return unityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results go only to MJSDK, and super is not called.
        MJSDK.oMJAR(requestCode, resultCode, data);

    }
    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override public boolean onKeyDown     (int keyCode, KeyEvent event) { return unityPlayer.injectEvent(event); }
    @Override public boolean onKeyUp       (int keyCode, KeyEvent event) { return unityPlayer.injectEvent(event); }
    /**
     * The value returned by injectEvent tells Android whether the event was consumed.
     */
    @Override public boolean onTouchEvent  (MotionEvent event)           { return unityPlayer.injectEvent(event); }
    /*API12*/ public boolean onGenericMotionEvent(MotionEvent event)     { return unityPlayer.injectEvent(event); }

    // Pause Unity
    @Override protected void onPause() {

        EmbraceCustom.addBread("onPauseBegin");

        // super.onPause runs before EmbraceCustom and MJSDK are notified.
        super.onPause();
        EmbraceCustom.OnPause();
        MJSDK.MJSDKOnPause();
    }

    // Resume Unity
    @Override protected void onResume() {

        // Example: the first resume sets resumeState to 1 and calls unityPlayer.resume; the second
        // and later resumes skip it and call EmbraceCustom.OnResume.
        if(resumeState == 0)
        {
            resumeState= 1;
            EmbraceCustom.addBread("onResumeBegin");

            super.onResume();

            EmbraceCustom.addBread("onResumeUnityBegin");
            unityPlayer.resume();
            EmbraceCustom.addBread("onResumeUnityEnd");
            EmbraceCustom.addBread("onResumeEnd");
        }else
        {
            EmbraceCustom.addBread("onResumeBegin");
            super.onResume();
            EmbraceCustom.OnResume();
        }

        // Runs after either branch, so MJSDK is notified on every resume.
        MJSDK.MJSDKOnResume();

    }



    // Low Memory Unity
    @Override public void onLowMemory()
    {
        super.onLowMemory();
        MJSDK.onLowMemory();
        unityPlayer.lowMemory();
    }

    // Trim Memory Unity
    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        MJSDK.onTrimMemory(level);
        // Only TRIM_MEMORY_RUNNING_CRITICAL makes the player release memory; other levels reach
        // MJSDK only.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
            unityPlayer.lowMemory();
    }

    // This ensures the layout will be correct.
    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        unityPlayer.configurationChanged(newConfig);
    }

    // Notify Unity of the focus change.
    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        unityPlayer.windowFocusChanged(hasFocus);
    }

    @Override protected void onStart()
    {
        super.onStart();
        MJSDK.oGCSa();
        // The player starts after super.onStart and after MJSDK's start call.
        unityPlayer.start();

    }

    @Override protected void onStop()
    {
        super.onStop();
        MJSDK.oGCSp();
        // The player stops after super.onStop and after MJSDK's stop call.
        unityPlayer.stop();
    }
    @Override protected void onNewIntent(Intent intent)
    {
        // super.onNewIntent is not called; MJSDK receives the new intent before it becomes the
        // current one.
        MJSDK.MJSDKOnNewIntent(intent);
        // Keep the latest intent as the activity's current one.
        setIntent(intent);
    }

}
