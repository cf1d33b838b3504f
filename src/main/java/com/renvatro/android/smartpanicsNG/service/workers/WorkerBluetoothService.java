/*
 * Background WorkManager job that revives the Bluetooth button service. Each run checks that the
 * Bluetooth button is enabled in settings and not currently connected. Only when both hold does it
 * send an app-specific broadcast, leaving a receiver to start the service.
 */
package com.renvatro.android.smartpanicsNG.service.workers;

import android.content.Context;
import android.content.Intent;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.eventlog.EventLogger;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import config.bluetooth.BtButtonSettings;

public final class WorkerBluetoothService extends Worker {

    private final String TAG = WorkerBluetoothService.class.getSimpleName();
    private final EventLogger logger = new EventLogger();

    public WorkerBluetoothService(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        logger.logTagged(TAG, "Worker activated");
        try {
            if (BtButtonSettings.isEnabled() && !RenvaTroApplication.getInstance().isBtConnected()) {
                logger.logTagged(TAG, "Sending Broadcast to start Bluettoth Service");
                Intent intent = new Intent("com.renvatro.android.smartpanicsNG.START_BLUETOOTH_SERVICE");
                getApplicationContext().sendBroadcast(intent);
            }

        } catch (Exception ex) {
            logger.logTagged(TAG, "Exception: " + ex.getLocalizedMessage());
        }
        // Success is returned even after an exception, so WorkManager treats every run as finished
        // and never retries it; errors reach only the event log.
        return Result.success();
    }
}
