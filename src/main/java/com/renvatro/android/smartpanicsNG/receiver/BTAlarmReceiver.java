/*
 * Runs each time the repeating alarm set at boot fires. Only while ValrtService.reconnectPending
 * is set does it try to reconnect the saved Bluetooth button through PushManager. Each attempt
 * writes stamped event-log entries.
 */
package com.renvatro.android.smartpanicsNG.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.features.btbutton.ValrtService;

import app.eventlog.EventLogger;

import config.bluetooth.BtButtonSettings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.bluetooth.PushManager;

public class BTAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Context appContext = context.getApplicationContext();

        Log.d("BTAlarm", "Executed.");
        if(ValrtService.reconnectPending) {

            // The 14-character yyyyMMddHHmmss text is cut at index 8, so substring(0,8) is the
            // yyyyMMdd part and substring(8,14) the HHmmss part.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            String formatDate = sdf.format(new Date());
            new EventLogger().insertFullEntry("BTAlarm", formatDate.substring(0,8), formatDate.substring(8,14), "MUST_RECONNECT_1", "BTAlarm", "", "");


            String address = BtButtonSettings.getUuid();

            // With an empty saved address no connection is tried and only the first log entry is
            // written.
            if (!address.equals(""))
            {
                new EventLogger().insertFullEntry("BTAlarm", formatDate.substring(0,8), formatDate.substring(8,14), "MUST_RECONNECT_2 " + address, "BTAlarm", "", "");
                Log.d("BTAlarm", "Trying to connect to device: " + address + " | " + BtButtonSettings.getName());
                PushManager pushManager = PushManager.getInstance(appContext);
                // connectDevice runs only when isAvailable is true, and the toast shows if either
                // check fails.
                if (!pushManager.isAvailable() || !pushManager.connectDevice(address))
                    Toast.makeText(appContext, R.string.error_bluetooth_not_supported,
                            Toast.LENGTH_SHORT).show();
            }
        }
        else {
            Log.d("BTAlarm", "BT Reconnect NOT NEEDED");
        }
    }
}
