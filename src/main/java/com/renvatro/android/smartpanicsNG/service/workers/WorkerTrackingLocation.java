/*
 * Runs as a WorkManager job that starts location tracking and then posts an ongoing notification
 * saying tracking is active. doWork calls start on the injected TrackingService before
 * showNotification, so the notification appears only if start returned without throwing. Because
 * of the extra TrackingService constructor argument, the worker has to be built by a WorkerFactory
 * that supplies it.
 */
package com.renvatro.android.smartpanicsNG.service.workers;

import app.location.NotificationHelper;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.features.flowinit.SplashActivity;

import tracking.TrackingService;

public final class WorkerTrackingLocation extends Worker {

    private final TrackingService locationManager;
    private final Context context;
    private final WorkerParameters workerParams;

    public WorkerTrackingLocation(Context appContext, WorkerParameters workerParams, TrackingService locationManager) {
        super(appContext, workerParams);
        this.context = appContext;
        this.workerParams = workerParams;
        this.locationManager = locationManager;
    }

    private void showNotification() {
        // Tapping the notification launches SplashActivity with the same action and category as
        // the home-screen launcher entry; FLAG_IMMUTABLE keeps the PendingIntent's contents fixed.
        Intent showTaskIntent = new Intent(context, SplashActivity.class);
        showTaskIntent.setAction(Intent.ACTION_MAIN);
        showTaskIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PendingIntent resultPi = PendingIntent.getActivity(context, 0,
                showTaskIntent, PendingIntent.FLAG_IMMUTABLE);

        String text = context.getResources().getString(R.string.notification_tracking_desc);
        NotificationHelper notificationHelper = new NotificationHelper(getApplicationContext());
        String appName = context.getResources().getString(R.string.app_name);
        NotificationCompat.Builder builder = notificationHelper.createServiceNotification(appName, text);
        builder.setOngoing(true);
        builder.setAutoCancel(false);
        builder.setContentIntent(resultPi);

        Notification n = builder.build();

        NotificationManagerCompat managerCompat = NotificationManagerCompat.from(context);
        // With a fixed id, a later run replaces this notification instead of adding a second one.
        managerCompat.notify(400, n);

    }

    @Override
    public Result doWork() {
        try {
            locationManager.start();
            showNotification();
            Log.d("spTag", "doWork starting");

            return Result.success();
        } catch (Exception ex) {
            Log.d("spTag", "doWork exception: " + ex.getLocalizedMessage());
            return Result.failure();
        }
    }
}
