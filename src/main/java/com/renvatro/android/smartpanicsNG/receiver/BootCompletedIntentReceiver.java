/*
 * On device boot, restores background work when a server session exists and dealer mode is off.
 * That covers tracking for mode 2, stored geofences, the power button service, the Garnet or
 * Kbeacon scanning service and the heartbeat. Afterwards it logs a boot reconnect entry and
 * schedules BTAlarmReceiver to fire repeatedly, and that step runs for any action this receiver
 * gets.
 */
package com.renvatro.android.smartpanicsNG.receiver;

import app.location.GeofenceHelper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.btbutton.service.GarnetButtonService;
import com.renvatro.android.smartpanicsNG.features.btbutton.service.KbeaconButtonService;

import app.eventlog.EventLogger;

import config.bluetooth.BtButtonSettings;

import kbeacon.KbeaconCommand;

import dealer.DealerProvider;

import tracking.TrackingPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BootCompletedIntentReceiver extends BroadcastReceiver {

    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Log.i("TAG", "onReceive BOOT_COMPLETED");
            new EventLogger().insertLog( "BootCompleted: "+ intent.getAction());
            this.context=context;
            // Without a server session, or in dealer mode, nothing is restored, but the reconnect
            // alarm below is still scheduled.
            if (RenvaTroApplication.getServerConfig().getSession() != null) {

                if (!DealerProvider.isDealerMode()) {
                    if (TrackingPreferences.getTrackingMode() == 2) {
                        RenvaTroApplication.getInstance().startTracking(false);
                    }

                    // Geofences are re-registered only when the stored list is non-empty.
                    if(RenvaTroApplication.getInstance().loadGeofences().size()>0) {

                        GeofenceHelper geofenceHelper = new GeofenceHelper(context);
                        Log.i("GEOCERCAS","Reiniciar Geocercas");
                        geofenceHelper.addGeofences(RenvaTroApplication.getInstance().loadGeofences());
                    }

                    // Mode 1 starts the power button service; any other value explicitly stops it.
                    if (RenvaTroApplication.getConfig().getPowerButtonMode() == 1) {
                        RenvaTroApplication.getInstance().startPowerButtonService();
                    } else {
                        RenvaTroApplication.getInstance().stopPowerButtonService();
                    }

                    if (BtButtonSettings.isConfigured()) {



                        // Only button types 3 and 4 start a scanning service here, both with the
                        // START_SCAN command name; other configured types start nothing at boot.
                        if(RenvaTroApplication.getAppConfig().getPanicOption()== 3){
                            RenvaTroApplication.getInstance().startBluetoothService(GarnetButtonService.class, KbeaconCommand.START_SCAN.name());
                        }else if(RenvaTroApplication.getAppConfig().getPanicOption()== 4){
                            RenvaTroApplication.getInstance().startBluetoothService(KbeaconButtonService.class, KbeaconCommand.START_SCAN.name());
                        }

                    }
                    RenvaTroApplication.getInstance().scheduleHeartBeat(0);
                }
            }
        }

        // This block sits outside the action check, so any broadcast delivered here schedules the
        // alarm.
        try {


            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            String formatDate = sdf.format(new Date()).toString();
            new EventLogger().insertFullEntry("BTAlarm", formatDate.substring(0, 8), formatDate.substring(8, 14), "MUST_RECONNECT_BOOT", "BTAlarm", "", "");

            AlarmManager alarmManager = (AlarmManager) RenvaTroApplication.getInstance().getSystemService(Context.ALARM_SERVICE);

            Intent alarmIntent = new Intent(RenvaTroApplication.getInstance(), BTAlarmReceiver.class);
            // The same explicit intent and request code 0 identify one PendingIntent, so a later
            // setRepeating with it replaces the earlier alarm instead of adding a second; the
            // first run is one second from now. FLAG_IMMUTABLE is required on newer Android
            // versions, as in HomeActivity; without it getBroadcast throws.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(RenvaTroApplication.getInstance(), 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
            // Reconnect check every 15 minutes
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000L, AlarmManager.INTERVAL_FIFTEEN_MINUTES, pendingIntent);
        }catch (Exception e){
            Log.e("TAG", "Boot reconnect alarm could not be scheduled", e);
        }

    }



}
