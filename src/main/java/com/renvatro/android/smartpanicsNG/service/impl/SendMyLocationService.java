package com.renvatro.android.smartpanicsNG.service.impl;

import android.content.Context;
import android.location.Location;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.eventlog.EventLogger;
import app.location.CurrentLocationHelper;
import app.transmit.LocationPacket;
import app.transmit.PacketQueueManager;
import app.transmit.PostStarter;
import app.util.CommonUtils;
import app.util.DeviceUtils;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SendMyLocationService extends Worker {

    private CurrentLocationHelper locationTracker;
    private long requestId;

    public SendMyLocationService(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        // The callback is given 3000 ms. sendLocation stops the updates, so only the first fix is
        // sent.
        locationTracker = new CurrentLocationHelper(getApplicationContext(), location -> sendLocation(location), 3000L, true);
        // The starter is registered before location starts, so requestId is set before any
        // callback can use it.
        requestId = PacketQueueManager.getInstance().createQueue(new PostStarter("/Rest/p_posicionesSP/" + CommonUtils.buildCacheBuster(true)));
        locationTracker.checkPermissionAndStart();
        return Result.success();
    }

    private void sendLocation(Location location) {
        new EventLogger().insertLog("SendMyLocationService: onLocationResult");
        locationTracker.stopLocationUpdates();
        // The time is taken from a GMT calendar. A Date is an instant, so the zone only matters to
        // whoever formats it.
        Date timestamp = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault()).getTime();
        long packetId = RenvaTroApplication.getInstance().nextSequence();

        LocationPacket locationPacket = new LocationPacket(location, timestamp, packetId,
                DeviceUtils.getBatteryPercent(getApplicationContext()), "Test",
                DeviceUtils.getImei(getApplicationContext()), "TRACKER");

        locationPacket.setTask(new SendLocationCallback(this));
        PacketQueueManager.getInstance().sendPacket(locationPacket, requestId);
    }
}
