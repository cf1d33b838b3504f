/*
 * Listens for the VALRT_CONNECTED and VALRT_DISCONNECTED broadcasts that ValrtScanActivity
 * registers, and updates that activity's state text. A connection also starts the server check: a
 * ButtonApiClient looks up buttons by this phone's IMEI, and ButtonLookupCallback handles the
 * reply. Every broadcast, including a null intent, is logged under the activity's sessionId.
 */
package com.renvatro.android.smartpanicsNG.features.btbutton;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import app.eventlog.EventLogger;

import api.ButtonApi;
import api.ButtonApiClient;

import app.util.DeviceUtils;

class ValrtScanReceiver extends BroadcastReceiver {
	/**
	 * The scan screen whose state text is updated here and which the callbacks may finish.
	 */
	final ValrtScanActivity activity;
	ValrtScanReceiver(final ValrtScanActivity activity){
		this.activity = activity;
	}
	@Override
	public void onReceive(final Context context, final Intent intent) {
  new EventLogger().insertEntry("VSCAN onReceivee", ValrtScanActivity.sessionId.substring(0,8),ValrtScanActivity.sessionId.substring(8,14),"","","");
		// A null intent or an unknown action only produces a log entry.
		if (intent != null) {
			if (intent.getAction() != null && intent.getAction().equals("VALRT_CONNECTED")) {
        new EventLogger().insertEntry("VSCAN filter connected", ValrtScanActivity.sessionId.substring(0,8),ValrtScanActivity.sessionId.substring(8,14),"","","");
					ValrtScanActivity.getStateText(activity).setText(activity.getResources().getString(R.string.label_state) + activity.getResources().getString(R.string.connected));
					// request to verify is the device ids is already in the database
					final ButtonApi request = new ButtonApiClient();
					// The same client is passed to the callback, so a follow-up lookup by address
					// reuses it. If the configured port is not an integer, Integer.parseInt throws
					// NumberFormatException out of onReceive.
					request.findByImei(new ButtonLookupCallback(ValrtScanReceiver.this, request), RenvaTroApplication.getServerConfig().getHost(), Integer.parseInt(RenvaTroApplication.getServerConfig().getPort()), DeviceUtils.getImei(activity), "");
			} else if (intent.getAction() != null && intent.getAction().equals("VALRT_DISCONNECTED")) {
        new EventLogger().insertEntry("VSCAN filter disconnected", ValrtScanActivity.sessionId.substring(0,8),ValrtScanActivity.sessionId.substring(8,14),"","","");
				// A disconnection only changes the text; it sends no request and makes no change
				// to the pairing.
				ValrtScanActivity.getStateText(activity).setText(activity.getResources().getString(R.string.label_state) + activity.getResources().getString(R.string.disconnected));
			}
		} else {
			new EventLogger().insertEntry("VSCAN onReceive intent null", ValrtScanActivity.sessionId.substring(0,8),ValrtScanActivity.sessionId.substring(8,14),"","","");
		}
	}
}
