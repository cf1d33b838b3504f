/*
 * Activity lifecycle callbacks that keep process-wide static flags about the app's visibility. A
 * started-activity counter raises inForeground when the first activity starts and lowers it when
 * the last one stops. Each resumed activity other than SplashActivity makes the
 * RenvaTroApplication handle a pending alarm. Saving instance state records whether the foremost
 * task belongs to one fixed package.
 */
package com.renvatro.android.smartpanicsNG.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.renvatro.android.smartpanicsNG.features.flowinit.SplashActivity;

import java.util.Iterator;
import java.util.List;

public class DebugFlags implements Application.ActivityLifecycleCallbacks {

    /**
     * Static, so every instance writes the same flags and other code reads them without a
     * reference to this object.
     */
    public static boolean inForeground = false;
    /**
     * Reflects only the most recent create or destroy event, not a count of live activities.
     */
    public static boolean noActivityAlive = true;
    public static boolean legacyAppOnTop = false;
    /** Debug switches, off in the app: start the alarm service even when a foreground start is not allowed. */
    public static boolean debug = false;
    /** Debug switch: a confirmed alarm opens the alarm map screen instead of going to the handler. */
    public static boolean showAlarmMap = false;

    /**
     * Example: A starts (1, foreground), B starts (2), A stops (1, still foreground), B stops (0,
     * background).
     */
    private int startedCount = 0;
    private Activity currentActivity;

    public DebugFlags() {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        this.noActivityAlive = false;
        Log.d("AppLifecycleCallback", "onActivityCreated");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        this.noActivityAlive = true;
        Log.d("AppLifecycleCallback", "onActivityDestroyed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.d("AppLifecycleCallback", "onActivityPaused");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d("AppLifecycleCallback", "onActivityResumed");
        currentActivity = activity;
        // Splash is skipped, so a pending alarm is handled only once a later screen resumes. The
        // cast requires the application to be a RenvaTroApplication.
        if(!(activity instanceof SplashActivity))
            ((RenvaTroApplication) activity.getApplication()).handlePendingAlarm();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Log.d("AppLifecycleCallback", "onActivitySaveInstanceState");
        String topActivity = "";
        ActivityManager activityManager = (ActivityManager) activity
                .getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager
                .getRunningTasks(10);

        Iterator<ActivityManager.RunningTaskInfo> iterator = runningTaskInfo.iterator();

        // Only the first running task is examined. With no task or no top activity, topActivity
        // stays empty and the comparison below yields false.
        if (iterator.hasNext()) {
            ActivityManager.RunningTaskInfo runningTask = iterator.next();
            if (runningTask.topActivity != null) {
                ComponentName componentInfo = runningTask.topActivity;
                String topPackageName = componentInfo.getPackageName();
                topActivity = runningTaskInfo.get(0).topActivity.getPackageName();
            }
        }
        Log.d("AppLifecycleCallback", "topActivity: " + topActivity);
        this.legacyAppOnTop = topActivity.contentEquals("com.renvatro.Smartpanics.LDSeguridad3");

    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount == 0) {
            inForeground = true;
        }
        startedCount += 1;
        Log.d("AppLifecycleCallback", "onActivityStarted");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount -= 1;
        if (startedCount == 0) {
            inForeground = false;
        }
        Log.d("AppLifecycleCallback", "onActivityStopped");
    }
}
