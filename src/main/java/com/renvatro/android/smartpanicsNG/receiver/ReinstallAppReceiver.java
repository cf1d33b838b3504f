/*
 * Writes one event-log line for every broadcast it receives, whatever the action, and does nothing
 * else.
 */
package com.renvatro.android.smartpanicsNG.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.eventlog.EventLogger;

public final class ReinstallAppReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new EventLogger().insertLog("ReinstallAppReceiver broadcast executed");
    }

}
