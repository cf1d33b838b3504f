/*
 * Keeps the Bluetooth button services in step with the adapter: they are stopped when Bluetooth
 * turns off and started when it turns on. Nothing happens unless BtButtonSettings reports a
 * configured button. The button type in the app config picks the services: type 1 drives both
 * FlicButtonService and Flic2ButtonService, type 2 drives ValrtService, and any other type is left
 * alone. Intermediate adapter states match neither branch and change nothing.
 */
package com.renvatro.android.smartpanicsNG.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.btbutton.ValrtService;
import com.renvatro.android.smartpanicsNG.features.btbutton.service.Flic2ButtonService;
import com.renvatro.android.smartpanicsNG.features.btbutton.service.FlicButtonService;

import config.bluetooth.BtButtonSettings;

public class BluetoothStateChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {


            // The -1 default means an intent without EXTRA_STATE matches neither the off nor the
            // on branch.
            if(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_OFF) {
                if (BtButtonSettings.isConfigured()) {

                    if (RenvaTroApplication.getAppConfig().getButtonType() == 1) {
                        Intent intentService = new Intent(context, FlicButtonService.class);
                        // Both Flic services are stopped without checking which one is running;
                        // stopService on a service that is not running does nothing.
                        context.stopService(intentService);
                        intentService = new Intent(context, Flic2ButtonService.class);
                        context.stopService(intentService);
                    } else if (RenvaTroApplication.getAppConfig().getButtonType() == 2) {
                        Intent intentService = new Intent(context, ValrtService.class);
                        context.stopService(intentService);
                    }
                }
            }
            else
            if(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) {
                if (BtButtonSettings.isConfigured()) {

                    // From Android O, starting a service from the background needs
                    // startForegroundService, and the started service must then call
                    // startForeground soon or the system stops it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        Intent intentService;
                        if (RenvaTroApplication.getAppConfig().getButtonType() == 1) {
                            intentService = new Intent(context, FlicButtonService.class);
                            context.startForegroundService(intentService);
                            intentService = new Intent(context, Flic2ButtonService.class);
                            context.startForegroundService(intentService);
                        } else if (RenvaTroApplication.getAppConfig().getButtonType() == 2) {
                            intentService = new Intent(context, ValrtService.class);
                            context.startForegroundService(intentService);
                        }
                    } else {
                        // Before Android O the same type mapping is used with plain startService.
                        Intent intentService;
                        if (RenvaTroApplication.getAppConfig().getButtonType() == 1) {
                            intentService = new Intent(context, FlicButtonService.class);
                            context.startService(intentService);
                            intentService = new Intent(context, Flic2ButtonService.class);
                            context.startService(intentService);
                        } else if (RenvaTroApplication.getAppConfig().getButtonType() == 2) {
                            intentService = new Intent(context, ValrtService.class);
                            context.startService(intentService);
                        }
                    }
                }
            }
        }
    }
}
