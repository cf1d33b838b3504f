/*
 * Handles alarm button broadcasts. It vibrates, then shows a login error when there is no session,
 * or else maps the intent action to an alarm label. handleWidgetAction logs the press and marks
 * events as not processed. For fire, assistance, SOS and on-my-way it opens SplashActivity with
 * the label; any other action gets a here-I-am alert in AlertaComposeActivity. One second later it
 * broadcasts WIDGET_ALARM_BROADCAST carrying the label.
 */
package com.renvatro.android.smartpanicsNG.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.flowinit.SplashActivity;
import com.renvatro.android.smartpanicsNG.features.talerts.AlertaComposeActivity;

import app.eventlog.EventLogger;
import session.SessionManager;

import app.util.AppConstants;
import app.util.DeviceUtils;

public class WidgetReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("Widget", "broadcast recibido");
		Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// The vibration comes before the session check, so the user gets feedback even when login
		// is missing.
		v.vibrate(500);

		if (SessionManager.getLoginResponse() == null) {
        	Toast.makeText(context, context.getText(R.string.login_error), Toast.LENGTH_LONG).show();
		} else {
			String alarmCode;

			// Any action not listed falls through to imHereLabel.
			if(intent.getAction().equals("com.renvatro.Smartpanics.LDSeguridad3.action.SmartPanicsSosIntent"))
				alarmCode = AppConstants.sosLabel;
			else if(intent.getAction().equals("com.renvatro.Smartpanics.LDSeguridad3.action.SmartPanicsSosTimerIntent"))
				alarmCode = AppConstants.onMyWayLabel;
			else if(intent.getAction().equals("com.renvatro.Smartpanics.LDSeguridad3.action.SmartPanicsFireIntent"))
				alarmCode = AppConstants.fireLabel;
			else if(intent.getAction().equals("com.renvatro.Smartpanics.LDSeguridad3.action.SmartPanicsAssistanceIntent"))
				alarmCode = AppConstants.assistanceLabel;
			else
				alarmCode = AppConstants.imHereLabel;

			handleWidgetAction(context, alarmCode);
		}
	}

	private void handleWidgetAction(Context context, final String alarmCode) {
		DeviceUtils.getTimestamp();

		if (alarmCode.equals(AppConstants.fireLabel)) {

			// A configured non-empty fire code replaces the label in the log entry; an empty one
			// falls back to fireLabel. Assistance follows the same rule.
			if(!RenvaTroApplication.getAppConfig().getFireAlarmCode().equals(""))
				new EventLogger().logWidgetClick(RenvaTroApplication.getAppConfig().getFireAlarmCode(), RenvaTroApplication.getAppConfig().getFireAlarmText(), "");
			else
				new EventLogger().logWidgetClick(AppConstants.fireLabel, RenvaTroApplication.getAppConfig().getFireAlarmText(), "");
		}
		else if (alarmCode.equals(AppConstants.assistanceLabel)) {
			if(!RenvaTroApplication.getAppConfig().getAssistanceAlarmCode().equals(""))
				new EventLogger().logWidgetClick(RenvaTroApplication.getAppConfig().getAssistanceAlarmCode(), RenvaTroApplication.getAppConfig().getAssistanceAlarmText(), "");
			else
				new EventLogger().logWidgetClick(AppConstants.assistanceLabel, RenvaTroApplication.getAppConfig().getAssistanceAlarmText(), "");
		}
		else if (alarmCode.equals(AppConstants.sosLabel)) {
			// SOS and on-my-way log the SPLB type as the text; the here-I-am case logs nothing.
			new EventLogger().logWidgetClick(AppConstants.sosLabel, RenvaTroApplication.getInstance().getSplbType(), "");
		}
		else if (alarmCode.equals(AppConstants.onMyWayLabel)) {
			new EventLogger().logWidgetClick(AppConstants.onMyWayLabel, RenvaTroApplication.getInstance().getSplbType(), "");
		}

		// Marked before the activity starts, so the flag is already false when the alarm flow
		// begins.
		RenvaTroApplication.getInstance().setEventsProcessed(false);

		Intent dialogIntent;
		if (alarmCode.equals(AppConstants.fireLabel) || alarmCode.equals(AppConstants.assistanceLabel) || alarmCode.equals(AppConstants.sosLabel) || alarmCode.equals(AppConstants.onMyWayLabel)) {

			dialogIntent = new Intent(RenvaTroApplication.getInstance(), SplashActivity.class);
			dialogIntent.putExtra("alarm_to_send", alarmCode);
			dialogIntent.setAction(Intent.ACTION_MAIN);
			dialogIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			// NEW_TASK is needed to start an activity from a receiver's non-activity context.
			dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		else {
			dialogIntent = new Intent(RenvaTroApplication.getInstance(), AlertaComposeActivity.class);
			// setFlags replaces any flags; the here-I-am alert always uses the fixed code SPEA.
			dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			dialogIntent.putExtra("EXTRA_NAME", context.getString(R.string.here_i_am));
			dialogIntent.putExtra("EXTRA_ALERT_CODE", "SPEA");
			dialogIntent.putExtra("EXTRA_IS_ESTOY_AQUI", true);
		}

		context.startActivity(dialogIntent);

		// The Handler binds to the looper of the thread running onReceive, normally the main
		// thread, and the runnable runs there after 1000 ms.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Codigo que se quiere ejecutar 1 segundo despues
				Intent alarmBroadcast = new Intent("com.renvatro.Smartpanics.LDSeguridad3.WIDGET_ALARM_BROADCAST");
				// alarmCode is final so the delayed runnable can capture it.
				alarmBroadcast.putExtra("alarm_to_send", alarmCode);
				context.sendBroadcast(alarmBroadcast);
			}
		}, 1000);

	}
}
