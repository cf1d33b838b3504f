package com.renvatro.android.smartpanicsNG.service.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import app.eventlog.EventLogger;
import app.location.GeofenceHelper;
import app.location.NotificationHelper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

/**
 * Registers the saved geofences once and stops. It runs in the foreground so it is allowed to
 * start from the background.
 */
public class RestartPlayServicesService extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private GoogleApiClient apiClient;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

        super.onCreate();

        NotificationHelper notificationUtil = new NotificationHelper(getApplicationContext());

        String appName = getText(R.string.app_name).toString();
        String notificationText = "";

        // startForeground must be called right after creation, because a foreground service that
        // fails to call it in time is stopped by the system.
        startForeground(101, notificationUtil.createHighPriorityNotification(appName, notificationText).build());

        new EventLogger().insertLog("RestartPlayServicesService onCreate");

        // Registration happens in onCreate, so starting the service again while it is alive does
        // not register again. apiClient is never assigned here, so onConnected does not register
        // either.
        new GeofenceHelper(this).addGeofences(RenvaTroApplication.getInstance().loadGeofences());
        stopSelf();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnected(Bundle bundle) {
        if (apiClient != null) {
            new GeofenceHelper(this).addGeofences(RenvaTroApplication.getInstance().loadGeofences());
        }
        stopSelf();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        new EventLogger().insertLog("Error restarting GoogleApiClient");
        stopSelf();
    }
}
