/*
 * Application subclass that registers itself as the lifecycle observer of its own activities and
 * remembers the last one created or resumed. The launcher lookup asks the package manager for this
 * package's MAIN and LAUNCHER activity, and isGameActivityTop compares that class name with the
 * one on top.
 */
package com.calratec.sdk.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

/**
 * The app's Application: it follows its activities so that the SDK can tell which one is on top.
 */
public class WfApp extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * A strong reference, held until that activity is destroyed; accessed only from lifecycle
     * callbacks and the getters.
     */
    private Activity topActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering in onCreate catches every activity, since the Application is created before
        // any of them.
        registerActivityLifecycleCallbacks(this);
    }

    /** Class name of the activity last created or resumed, or "" before any. */
    public String getTopActivityName() {
        return topActivity == null ? "" : topActivity.getClass().getName();
    }

    /** Class name of the launcher activity that the manifest declares, or "" if none. */
    public String getManifestLauncherActivity() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(getPackageName());
        // Only the first match is returned, so with several launcher activities the package
        // manager's order decides which one counts.
        for (ResolveInfo info : getPackageManager().queryIntentActivities(launcher, 0)) {
            return info.activityInfo.name;
        }
        return "";
    }

    /** True while the launcher (game) activity is the one on top. */
    public boolean isGameActivityTop() {
        String top = getTopActivityName();
        // The empty check keeps "" from matching when both lookups find nothing.
        return !top.isEmpty() && top.equals(getManifestLauncherActivity());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        topActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The field is cleared only when the destroyed activity is the one remembered, so
        // destroying a background activity leaves the top one in place.
        if (topActivity == activity) {
            topActivity = null;
        }
    }
}
