/*
 * Starts GarnetButtonService through the application with the START_SCAN command when its custom
 * action arrives; other actions are ignored.
 */
package com.renvatro.android.smartpanicsNG.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.btbutton.service.GarnetButtonService;

import kotlin.jvm.internal.Intrinsics;

/**
 * Broadcast Receiver that starts the Garnet button service when the START_BLUETOOTH_SERVICE action arrives.
 */
public final class StartBluetoothServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(Intrinsics.areEqual(intent.getAction(), "com.renvatro.android.smartpanicsNG.START_BLUETOOTH_SERVICE")) {
            // The literal "START_SCAN" equals KbeaconCommand.START_SCAN.name() as used at boot.
            RenvaTroApplication.getInstance().startBluetoothService(GarnetButtonService.class, "START_SCAN");
        }
    }
}
