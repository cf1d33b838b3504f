/*
 * Runs an active alarm as a foreground service. onStartCommand reads the queue id, packet id,
 * codes and alarm type from the intent extras, publishes activeAlarm, shows an ongoing
 * notification with a cancel action, and starts a timer that asks LocationTracker for a fix every
 * 20 seconds. Each fix arrives in onLocationResult, which stores and broadcasts the position and
 * queues an AlarmEvent through PacketQueueManager. With automatic audio on and mode 0, SOS and
 * on-my-way alarms record 10-second clips in a loop: RecordingHandler message 0 stops and uploads
 * a clip, and message 1 starts the next one. Cancelling sets paused, which blocks new recordings,
 * and stopAlarm then tears down the timers, recorder and siren, queues a restoration packet and
 * stops the service.
 */
package com.renvatro.android.smartpanicsNG.service.impl;

import app.location.NotificationHelper;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.location2.GeoUtils;
import app.location2.LocationCallback;
import app.location2.LocationTracker;

import app.eventlog.EventLogger;

import app.transmit.AlarmEvent;
import app.transmit.FileEvent;
import app.transmit.PacketQueueManager;
import app.transmit.TokenUploadStarter;

import app.util.AppConstants;
import app.util.DeviceUtils;
import app.util.ReceiverRegistrar;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.Alarm;
import com.renvatro.android.smartpanicsNG.features.alarmiamhere.MapAlarmsActivity;
import com.renvatro.android.smartpanicsNG.features.btbutton.service.Flic2ButtonService;
import com.renvatro.android.smartpanicsNG.features.btbutton.service.FlicButtonService;
import com.renvatro.android.smartpanicsNG.features.settings.SeguridadFragment;

import events.Event;
import events.UploadCallback;

import org.greenrobot.eventbus.EventBus;
import session.SessionManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements LocationCallback so that LocationTracker.requestLocation, called from LocationHandler
 * with this service, delivers each fix straight to onLocationResult.
 */
public class AlarmBackgroundService extends Service implements LocationCallback {
	private static final String TAG = "@-" + AlarmBackgroundService.class.getSimpleName();
	/**
	 * Static so other components can read the running alarm; onStartCommand sets it just before
	 * showNotificationAndStart posts it on EventBus, and onDestroy resets it to null.
	 */
	public static Alarm activeAlarm = null;
	//notification
	private final static int NOTIFICATION_ID = 1200;
	//
	private static final int REALTIME_TIMEOUT = 20000;
	private BroadcastReceiver cancelReceiver;
	private BroadcastReceiver pauseReceiver;
	private BroadcastReceiver restartReceiver;
	private boolean firstFix;
	/**
	 * Taken from the PACKET_ID extra and passed unchanged to every AlarmEvent, while
	 * nextPacketId() supplies a fresh number for each event.
	 */
	private int packetId;
	private String code;
	/**
	 * code goes with alarm and audio events; cancelCode is sent only with the restoration packet.
	 */
	private String cancelCode;
	private String alarmType;
	/**
	 * These stay "0" / "0" / "OFF" until the first fix, so a restoration sent before any fix
	 * carries them; computeGeofenceCode parses latitude, longitude and accuracy as numbers, so
	 * they must always hold numeric text.
	 */
	private String latitude = "0", longitude = "0";
	private String accuracy = "0", positionMethod = "OFF";
	private float bearing = 0;
	private Timer locationTimer = null;
	private boolean alarmPending = false;
	private boolean paused = false;
	private boolean locationSent = false;
	// uploads
	long uploadId;
	/**
	 * uploadId is the file-upload queue created in onCreate for audio clips; queueId comes from
	 * the QUEUE_ID extra and carries the alarm, audio-alarm and restoration events.
	 */
	long queueId;

	/** AUDIO **/
	MediaRecorder recorder;
	/**
	 * Full path of the clip being recorded; it is handed to the FileEvent and then set to null.
	 */
	String recordingPath;
	/**
	 * Bare "<timestamp>.mp3" name that the audio AlarmEvent references once the file upload
	 * succeeds.
	 */
	String recordingFileName;
	private Timer audioTimer = null;
	private Handler locationHandler;
	private Handler recordHandler;
	/**
	 * Packet key of the latest audio alarm event; cleared before each new recording and after each
	 * stop.
	 */
	private String lastQueueKey;
	private MediaPlayer sirenPlayer;
	private Timer sirenTimer = null;
	private final IBinder binder = new LocalBinder();
	/**
	 * "I" until computeGeofenceCode first resolves it.
	 */
	private String geofenceCode = "I";
	/**
	 * Message 1 asks RecordingHandler to start the next clip; it is sent after failures and after
	 * a clip's audio alarm is delivered, which keeps the 10-second loop running until paused.
	 */
	protected void sendRecordFallback() {
		recordHandler.sendEmptyMessage(1);
	}
	
	public AlarmBackgroundService() {
		firstFix = true;
	}

	/**
	 * Writes a clip named "<imei>_<yyyyMMdd_HHmmss>.mp3" in a SmartPanics folder under the
	 * app-specific external files directory, then starts the 10-second audio timer.
	 */
	protected void startRecording() {
		new StringBuilder().append(Environment.getExternalStorageDirectory()
				.toString()).append("/SmartPanics/");
		String folderPath = getApplicationContext().getExternalFilesDir(null).toString()+"/SmartPanics/";
		File folder = new File(folderPath);
		if (!folder.exists()) {
			// mkdir creates only the last folder level, which is enough because
			// getExternalFilesDir already exists.
			folder.mkdir();
		}

		// The second-resolution timestamp gives each clip a distinct name; two starts within the
		// same second would reuse the same path.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss",
				new Locale("en_US"));
		String recId = sdf.format(new Date());
		recordingPath = folder
				+ "/"
				+ DeviceUtils.getImei(this)
				+ "_"
				+ recId
				+ ".mp3";
		recordingFileName = recId + ".mp3";
		Log.d("VoiceRecorder", recordingPath);
		// Any earlier recorder is released before a new one is built, so only one MediaRecorder
		// holds the microphone.
		if (recorder != null) {
			recorder.release();
		}
		recorder = new MediaRecorder();
		recorder.reset();
		// MediaRecorder needs source, output format and encoder set before the output file and
		// prepare(); changing this order makes prepare fail.
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		recorder.setOutputFile(recordingPath);
		// If prepare or start throws, message 1 makes RecordingHandler try a fresh recording
		// unless the alarm is paused.
		try {
			recorder.prepare();
			recorder.start();
			startAudioTimer();
			Log.d("VoiceRecorder", "Inicio grabacion");
			// The timestamp is split at characters 8 and 14 into the two log columns, so it must
			// be at least 14 characters long.
			String datestamp = DeviceUtils.getTimestamp();
			new EventLogger().insertEntry("STARTED RECORDING AUDIO",
					datestamp.substring(0, 8), datestamp.substring(8, 14), "",
					"", "");

		} catch (Exception ex) {
			sendRecordFallback();
		}
	}

	/**
	 * Runs on message 0 when the audio timer expires. If the recorder cannot stop, it logs an
	 * error and requests a new recording without uploading. Otherwise it uploads in two stages: a
	 * FileEvent on the uploadId queue, then, once the server answers, an AlarmEvent naming the
	 * clip on the queueId queue.
	 */
	protected void stopRecording() {
		try {
			recorder.stop();
			recorder.reset();
			String datestamp = DeviceUtils.getTimestamp();
			new EventLogger().insertEntry("STOPPED RECORDING AUDIO",
					datestamp.substring(0, 8), datestamp.substring(8, 14), "",
					"", "");
		}catch (Exception ex) {
			String datestamp = DeviceUtils.getTimestamp();
			new EventLogger().insertEntry("ERROR RECORDING AUDIO",
					datestamp.substring(0, 8), datestamp.substring(8, 14), "",
					"", "");
			sendRecordFallback();
			return;
		}
		Log.d("VoiceRecorder", "Fin grabacion");
		lastQueueKey = null;
		
		// Refreshes geofenceCode, which the audio AlarmEvent reads later, when the file upload
		// completes.
		computeGeofenceCode();
		Event audioUpload = new FileEvent(new UploadCallback() {

			@Override
			public void onSendBySms(List<String> messages, String number) {
				Log.d(TAG, "Adding sms to queue");
				RenvaTroApplication.getInstance().getSmsQueue().addSmsList(messages,
						number, true);
			}

			@Override
			public void onSendComplete(String key, long id, String response) {

				try {
					// the upload response must be a JSON array
					new JSONArray(response);
					// Queued only after the file is accepted; both the completion and the failure
					// of this event send message 1, so the next clip starts either way.
					Event audioAlarm = new AlarmEvent(new UploadCallback() {
						@Override
						public void onSendBySms(List<String> messages, String number) {
							Log.d(TAG, "Adding sms to queue");
							RenvaTroApplication.getInstance()
									.getSmsQueue()
									.addSmsList(messages, number, true);
						}

						@Override
						public void onSendComplete(String key, long id, String response) {
							sendRecordFallback();
						}

						@Override
						public void onSendFailed(String key, long id) {
							sendRecordFallback();
						}
					}, new Date().getTime(), alarmType, packetId,
							RenvaTroApplication.getInstance().nextPacketId(),
							code, DeviceUtils
									.getImei(AlarmBackgroundService.this),
							latitude, longitude, String.valueOf(accuracy),
							positionMethod, Math
									.round(DeviceUtils
											.getBatteryPercent(AlarmBackgroundService.this)),
							Math.round(bearing), alarmCode(),
							recordingFileName, "", "", "", geofenceCode);
					lastQueueKey = audioAlarm.getPacketKey();
					Log.d(TAG, audioAlarm.toUrlEncoded());
					PacketQueueManager.getInstance().sendPacket(audioAlarm,queueId);
					// Cleared so the name is sent only with this one audio alarm.
					recordingFileName = null;
				} catch (JSONException ex) {
					sendRecordFallback();
				}
			}

			@Override
			public void onSendFailed(String key, long id) {
				sendRecordFallback();
			}
		}, recordingPath, "audio/3gpp");
		Log.d(TAG, "audio - " + audioUpload.toUrlEncoded());
		PacketQueueManager.getInstance().sendPacket(audioUpload, uploadId);
		Log.d("Audio", recordingPath);
		// The FileEvent has already taken the path, so the field can be cleared for the next clip.
		recordingPath = null;
	}

	/**
	 * x is longitude and y is latitude. Both are formatted with seven decimals in Locale.US so the
	 * separator is always a dot, e.g. y = -33.4489 gives "-33.4489000"; accuracy is truncated, so
	 * 12.8 becomes "12".
	 */
	@Override
	public void onLocationResult(LocationTracker sender,
			Double x, Double y, float accuracy, String src, float bearing, float speed) {

		// A fix that arrives after cancellation stops the alarm and is not processed further.
		if (paused) {
			stopAlarm();
			return;
		}

		// Get position data for events
		this.latitude = String.format(Locale.US,"%.7f",y);
		this.longitude = String.format(Locale.US,"%.7f",x);
		this.accuracy = String.valueOf((int) accuracy);
		this.positionMethod = src;
		this.bearing = bearing;

		// Post updated position
		Intent posIntent = new Intent(
				"com.renvatro.Smartpanics.LDSeguridad3.POSITION_UPDATE_BROADCAST");
		posIntent.putExtra("POSITION_LATITUDE", latitude);
		posIntent.putExtra("POSITION_LONGITUDE", longitude);
		posIntent.putExtra("POSITION_ACCURACY", this.accuracy);
		posIntent.putExtra("POSITION_METHOD", positionMethod);
		posIntent.putExtra("POSITION_BEARING",bearing);
		// setPackage restricts the broadcast to receivers in this app.
		posIntent.setPackage(getPackageName());
		sendBroadcast(posIntent);

		
		if (firstFix) {
			firstFix = false;
		}
		// Every processed fix produces one alarm packet and one SMS-contacts broadcast.
		sendAlarm(x,y,accuracy,src);
	}

	@Override
	public void onLocationError(){

	}

	/**
	 * Queues an alarm only when a server address is set and the port parses to a non-zero number;
	 * Integer.parseInt throws on a non-numeric port. Fire and assistance alarms are sent under the
	 * custom label when one is configured, while alarmCode() still derives from alarmType. The
	 * position comes from the fix arguments, but bearing comes from the stored field.
	 */
	private void sendAlarm(Double x, Double y, float accuracy, String src){
		Log.d(TAG,"Send alarm x: "+x + " - y: "+y+" - acc: "+accuracy+" - Src: "+src);
		if (RenvaTroApplication.getServerConfig().getServerAddress() != null && Integer.parseInt(RenvaTroApplication.getServerConfig().getServerPort()) != 0) {
			String alarmLabel = alarmType;
			if (alarmType.equals(AppConstants.fireLabel)) {
				if (!RenvaTroApplication.getAppData().getFireLabel().equals("")) {
					alarmLabel = RenvaTroApplication.getAppData().getFireLabel();
				}
			}else if(alarmType.equals(AppConstants.assistanceLabel)){
				if (!RenvaTroApplication.getAppData().getAssistanceLabel().equals("")) {
					alarmLabel = RenvaTroApplication.getAppData().getAssistanceLabel();
				}
			}
			computeGeofenceCode();
			Event alarm = new AlarmEvent(new UploadCallback() {

				@Override
				public void onSendBySms(List<String> messages, String number) {
					// The SMS fallback is queued only when the SMS queue is empty, so repeated
					// fixes every 20 s do not pile up messages; the alarm still counts as sent.
					Log.d(TAG, "Adding sms to queue");
					if (RenvaTroApplication.getInstance()
							.getSmsQueue().size() == 0) {
						RenvaTroApplication.getInstance()
								.getSmsQueue().addSmsList(messages, number, true);
					}
					Intent in = new Intent( "com.renvatro.Smartpanics.LDSeguridad3.ALARM_SENT_OK_BROADCAST");
					sendBroadcast(in);

				}

				@Override
				public void onSendComplete(String key, long id, String response) {
					Intent in = new Intent( "com.renvatro.Smartpanics.LDSeguridad3.ALARM_SENT_OK_BROADCAST");
					sendBroadcast(in);
				}

				@Override
				public void onSendFailed(String key, long id) {
					Intent in = new Intent( "com.renvatro.Smartpanics.LDSeguridad3.ALARM_SENT_ERROR_BROADCAST");
					sendBroadcast(in);
				}
			}, new Date().getTime(), alarmLabel, packetId,
					RenvaTroApplication.getInstance().nextPacketId(), code, DeviceUtils
							.getImei(AlarmBackgroundService.this),
					String.format(Locale.US,"%.7f",y), String.format(Locale.US,"%.7f",x), String
							.valueOf(accuracy), src, Math.round(DeviceUtils
					.getBatteryPercent(AlarmBackgroundService.this)),
					Math.round(bearing), alarmCode(),
					"", "", "", "", geofenceCode);
			Log.d(TAG, alarm.toUrlEncoded());
			PacketQueueManager.getInstance().sendPacket(alarm, queueId);

		}
		// Runs even when no server is configured; here the coordinates use Double.toString rather
		// than the seven-decimal format.
		sendLocationBroadcast(y.toString(), x.toString(), accuracy);
	}


	/**
	 * Returned by onBind so that clients bound in the same process can call the service directly,
	 * e.g. sendRestoration.
	 */
	public class LocalBinder extends Binder {
		public AlarmBackgroundService getService() {
			return AlarmBackgroundService.this;
		}
	}

	/**
	 * Opens MapAlarmsActivity with the alarm's codes and type. Request code 0 with
	 * FLAG_UPDATE_CURRENT means each call updates the extras of the same PendingIntent;
	 * FLAG_IMMUTABLE is required for PendingIntents on Android 12 and above.
	 */
	private PendingIntent createAlarmIntent() {
		Intent alarmActivity = new Intent(AlarmBackgroundService.this,
				MapAlarmsActivity.class);
		alarmActivity.putExtra("code", code);
		alarmActivity.putExtra("cancelCode", cancelCode);
		alarmActivity.putExtra("alarm", alarmType);
		alarmActivity.putExtra("fromService", true);
		alarmActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		final int requestCode = 0;
		return PendingIntent.getActivity(getApplicationContext(), requestCode,
				alarmActivity, PendingIntent.FLAG_IMMUTABLE
						| PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Cancels the audio timer so message 0 is never sent, then stops the recorder without
	 * uploading the partial clip. Exceptions, such as a null or idle recorder, are ignored.
	 */
	private void pauseRecording() {
		if (RenvaTroApplication.getAppData().getEnvioAudioAuto() == 1
				&& RenvaTroApplication.getConfig().getMode() == 0) {
			cancelAudioTimer();
			try {
				recorder.stop();
				recorder.reset();
			} catch (Exception ex) {

			}
		}
	}

	/**
	 * Resumes the loop through message 1, which RecordingHandler ignores once the alarm is paused.
	 */
	private void requestRecording() {
		if (RenvaTroApplication.getAppData().getEnvioAudioAuto() == 1
				&& RenvaTroApplication.getConfig().getMode() == 0) {
			try {
				recordHandler.sendEmptyMessage(1);
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Hands the position and alarm type to the in-app receiver of the SendSmsContacts action.
	 */
	private void sendLocationBroadcast(String lat, String lon,
			float precision) {
		locationSent = true;
		Intent intent = new Intent(
				"com.renvatro.Smartpanics.LDSeguridad3.service.impl.SendSmsContacts");
		intent.putExtra("latitude", lat);
		intent.putExtra("longitude", lon);
		intent.putExtra("accuracy", precision);
		intent.putExtra("alarm", alarmType);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	/**
	 * The cancel action opens the alarm activity only when cancel-with-code is "true", alarm
	 * restorations equals 1 and the device is secured; in every other case it broadcasts the
	 * cancel action that cancelReceiver handles directly.
	 */
	private void showNotificationAndStart() {
		new EventLogger().logTagged(TAG,"showNotificationAndStart");

		NotificationHelper notificationHelper=new NotificationHelper(getApplicationContext());
		NotificationCompat.Builder builder = notificationHelper
				.createServiceNotification(getText(R.string.app_name).toString(),
						getAlarmTitle(alarmType));

		builder.setContentIntent(createAlarmIntent());

		PendingIntent cancelIntent = null;
		if (RenvaTroApplication.getConfig().getCancelWithCode()!=null && RenvaTroApplication.getConfig().getCancelWithCode().equals("true")
				&& RenvaTroApplication.getInstance().getAlarmRestorations() == 1 &&
				SeguridadFragment.Companion.isDeviceSecure(getApplicationContext())) {
			cancelIntent = createAlarmIntent();
		} else {
			final int requestCode = 0;
			Intent cancelBroadcast = new Intent("com.renvatro.Smartpanics.LDSeguridad3.service.impl.CancelAlarmBackgroundService");
			cancelIntent = PendingIntent.getBroadcast(AlarmBackgroundService.this,
					requestCode, cancelBroadcast,
					PendingIntent.FLAG_IMMUTABLE
							| PendingIntent.FLAG_UPDATE_CURRENT);
		}

		builder.addAction(new NotificationCompat.Action(
				R.drawable.ic_stop_red_32dp,
				getString(R.string.cancel_alarm), cancelIntent));
		builder.setOngoing(true);

		Notification notification;
		int current = Build.VERSION.SDK_INT;
		// On API 33 and above the service starts with the location foreground-service type; below
		// that the two-argument call is used.
		if (current < Build.VERSION_CODES.TIRAMISU) {
			notification = builder.build();
			startForeground(NOTIFICATION_ID, notification);
		}else {
			notification = builder.build();
			startForeground(NOTIFICATION_ID, notification,
					ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
		}

		// Stays true while the alarm runs; stopAlarm sets it back to false.
		RenvaTroApplication.getInstance().setCancelRequested(true);
		EventBus.getDefault().post(AlarmBackgroundService.activeAlarm);

	}

	/**
	 * One-shot timer of 10 s. It posts message 0 instead of stopping the recorder itself, so
	 * stopRecording runs on the handler's thread, the main thread where onCreate created the
	 * handler, not on the Timer thread.
	 */
	private void startAudioTimer() {
		audioTimer = new Timer();
		Log.d("Audio Timer", "started");
		audioTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Log.d("Audio Timer", "expired");
				recordHandler.sendEmptyMessage(0);
			}
		}, 10000);
	}

	/**
	 * Plays at once (delay 0), then every interval minutes × 60000 ms, e.g. 5 gives 300000 ms. It
	 * is only called when the interval is non-zero, because Timer rejects a period of 0. start()
	 * on a player that has finished plays it again from the beginning; exceptions, e.g. after the
	 * player is released, are ignored.
	 */
	private void startSirenTimer() {
		sirenTimer = new Timer();
		sirenTimer.schedule(new TimerTask() {
			@Override
			public void run() {

				try {
					sirenPlayer.start();
				} catch (Exception e) {

				}
			}
		}, 0, RenvaTroApplication.getConfig().getSirenIntervalMinutes()*60000);
	}

	/**
	 * A non-null locationTimer also tells onStartCommand that an alarm is already running.
	 */
	private void startLocationTimer() {
		locationTimer = new Timer();
		locationTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				locationHandler.sendEmptyMessage(0);
			}

		}, 500, REALTIME_TIMEOUT);
	}
	
	private void cancelAudioTimer() {
		if (audioTimer != null) {
			audioTimer.cancel();
		}
	}

	/**
	 * The player is released and nulled, so a second call (stopAlarm, then onDestroy) skips it;
	 * cancelling a Timer twice has no effect.
	 */
	private void stopSirenAndTimer() {
		if(sirenPlayer!=null){
			sirenPlayer.stop();
			sirenPlayer.release();
			sirenPlayer = null;
		}
		if(sirenTimer!=null){
			sirenTimer.cancel();
		}
	}

	private void cancelLocationTimer() {
		if (locationTimer != null) {
			locationTimer.cancel();
		}
	}

	/**
	 * Only while the code is still "I" and the geofence has more than two points does
	 * GeoUtils.checkGeofence run on the last stored position. Otherwise the code becomes "V", so
	 * once it differs from "I", every later call sets "V".
	 */
	private void computeGeofenceCode() {
		if (geofenceCode.equals("I")
				&& RenvaTroApplication.getConfig().getGeofence().getGeocercaCoords().size()>2) {
			geofenceCode = GeoUtils.checkGeofence(Double.valueOf(latitude), Double.valueOf(longitude), Float.valueOf(accuracy));
		} else {
			geofenceCode = "V";
		}
	}

	/**
	 * Maps the alarm type to a numeric class: SOS "1", fire "2", on-my-way "6", and any other
	 * type, e.g. assistance, "3".
	 */
	private String alarmCode() {
		String code = "3";

		if (alarmType.equals(AppConstants.sosLabel)) {
			code = "1";
		} else if (alarmType.equals(AppConstants.onMyWayLabel)) {
			code = "6";
		} else if (alarmType.equals(AppConstants.fireLabel)) {
			code = "2";
		}
		return code;
	}
	
	/**
	 * An unknown alarm type yields an empty title.
	 */
	private String getAlarmTitle(String alarm) {
		String title = "";
		if (alarm.equals(AppConstants.sosLabel)) {
			title = getString(R.string.panic);
		} else if (alarm.equals(AppConstants.onMyWayLabel)) {
			title = getString(R.string.on_the_go);
		} else if (alarm.equals(AppConstants.fireLabel)) {
			if (!RenvaTroApplication.getAppData().getFireLabel().equals("")) {
				title = RenvaTroApplication.getAppData().getFireLabel();
			} else {
				title = getString(R.string.fire);
			}

		}else if(alarm.equals(AppConstants.assistanceLabel)){
			if (!RenvaTroApplication.getAppData().getAssistanceLabel().equals("")) {
				title = RenvaTroApplication.getAppData().getAssistanceLabel();
			} else {
				title = getString(R.string.assistance);
			}
		}
		return title;

	}

	/**
	 * Sets paused first, which makes later fixes call stopAlarm and stops new recordings. The
	 * packet is queued only while a login response exists. It uses cancelCode, the last stored
	 * position and the label "<type> RESTORATION", with the custom fire or assistance label when
	 * one is set. Its callbacks only log, so no SMS fallback is queued.
	 */
	public void sendRestoration() {
		paused = true;
		if (SessionManager.getLoginResponse() != null) {
			String alarmLabel = alarmType + " RESTORATION";
			if (!alarmType.equals("")) {
				if (alarmType.equals(AppConstants.fireLabel)) {
					if (!RenvaTroApplication.getAppData().getFireLabel().equals("")) {
						alarmLabel = RenvaTroApplication.getAppData().getFireLabel()
								+ " RESTORATION";
					}
				} else if(alarmType.equals(AppConstants.assistanceLabel)){
					if (!RenvaTroApplication.getAppData().getAssistanceLabel().equals("")) {
						alarmLabel = RenvaTroApplication.getAppData().getAssistanceLabel()
								+ " RESTORATION";
					}
				}
			}
			computeGeofenceCode();
			Event restoration = new AlarmEvent(new UploadCallback() {

				@Override
				public void onSendBySms(List<String> messages, String number) {
					Log.d(TAG, "Adding sms to queue");
				}

				@Override
				public void onSendComplete(String key, long id, String response) {
					Log.d(TAG, "cancel onSendComplete");
				}

				@Override
				public void onSendFailed(String key, long id) {
					Log.d(TAG, "cancel onSendFailed");
				}
			}, new Date().getTime(), alarmLabel, packetId,
					RenvaTroApplication.getInstance().nextPacketId(), cancelCode, DeviceUtils
							.getImei(AlarmBackgroundService.this), latitude, longitude,
					accuracy, positionMethod, Math.round(DeviceUtils
					.getBatteryPercent(AlarmBackgroundService.this)),
					Math.round(bearing), alarmCode(), "", "", "", "", geofenceCode);

			Log.d(TAG, restoration.toUrlEncoded());
			PacketQueueManager.getInstance().sendPacket(restoration, queueId);

		}
	}

	/**
	 * Static handler for audio recording events
	 *
	 */
	static class RecordingHandler extends Handler {
		WeakReference<AlarmBackgroundService> serviceRef;

		public RecordingHandler(AlarmBackgroundService instance) {
			serviceRef = new WeakReference<AlarmBackgroundService>(
					instance);
		}

		@Override
		public void handleMessage(Message msg) {
			AlarmBackgroundService ref = serviceRef.get();
			if (ref != null) {
				if (msg.what == 0) {
					ref.stopRecording();
				} else if (msg.what == 1) {
					if (!ref.paused) {
						ref.lastQueueKey = null;
						ref.startRecording();
					}

				}
			}
		}
	}

	/**
	 * Each location timer tick requests one fix with the service as callback.
	 */
	static class LocationHandler extends Handler {

		WeakReference<AlarmBackgroundService> serviceRef;
		public LocationHandler(AlarmBackgroundService instance) {
			serviceRef = new WeakReference<AlarmBackgroundService>(instance);
		}
		@Override
		public void handleMessage(Message msg) {
			AlarmBackgroundService ref = serviceRef.get();
			if (ref != null) {
				Log.d(TAG, "Start retrieving current location");
				LocationTracker.requestLocation(ref, null);

			}

		}

	}

	/**
	 * Clears the button flags and cancel state, stops the timers and siren, cancels pending audio
	 * file uploads, and stops and releases the recorder. The alarm queue itself is not cancelled,
	 * so the restoration can still be delivered. Any exception still sends the restoration, and
	 * stopSelf runs in every case.
	 */
	void stopAlarm() {
		try {
			FlicButtonService.alarmRunning = false;
			Flic2ButtonService.alarmRunning = false;
			RenvaTroApplication.getInstance().setCancelRequested(false);
			cancelAudioTimer();
			stopSirenAndTimer();
			// cancel uploads
			PacketQueueManager.getInstance().cancelAllPackets(uploadId);
			cancelLocationTimer();
			if (recorder != null) {
				try {
					// stop() throws if the recorder never started or is already stopped; that is
					// ignored so release() still runs.
					recorder.stop();
				} catch (Exception ex) {
				}
				recorder.release();
			}
			sendRestoration();

		} catch (Exception e) {
			sendRestoration();
		} finally {

			stopSelf();
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// All three receivers and both handlers are created here, before onStartCommand or any
		// timer can use them.
		cancelReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				paused = true;
				stopAlarm();
			}
		};

		pauseReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				pauseRecording();
			}
		};

		restartReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				requestRecording();
			}
		};
		
		IntentFilter ifilter = new IntentFilter();
		ifilter.addAction("com.renvatro.Smartpanics.LDSeguridad3.service.impl.CancelAlarmBackgroundService");
		ReceiverRegistrar.INSTANCE.registerReceiverCompat(this,
				cancelReceiver,
				ifilter,
				false);

		ifilter = new IntentFilter();
		ifilter.addAction("com.renvatro.Smartpanics.LDSeguridad3.service.impl.PauseAudioService");
		ReceiverRegistrar.INSTANCE.registerReceiverCompat(this,
				pauseReceiver,
				ifilter,
				false);

		ifilter = new IntentFilter();
		ifilter.addAction("com.renvatro.Smartpanics.LDSeguridad3.service.impl.RestartAudioService");
		ReceiverRegistrar.INSTANCE.registerReceiverCompat(this,
				restartReceiver,
				ifilter,
				false);
		locationHandler = new LocationHandler(this);
		recordHandler = new RecordingHandler(this);

		// The audio upload queue exists only when automatic audio is on and mode is 0, the same
		// condition that enables recording. Encoding the path gives "sharedimages%5Cpostimages",
		// which is also the preset fallback.
		if (RenvaTroApplication.getAppData().getEnvioAudioAuto() == 1
				&& RenvaTroApplication.getConfig().getMode() == 0) {
			String uploadPath = "sharedimages%5Cpostimages";
			try {
				uploadPath = URLEncoder.encode("sharedimages\\postimages",
						"UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
			String token = RenvaTroApplication.getServerConfig().getSessionToken();
			TokenUploadStarter starter = new TokenUploadStarter(
					"/rest/upload/new?search=renvatroMiscFile&path="
							+ uploadPath, token);
			uploadId = PacketQueueManager.getInstance().createQueue(
					starter);
		}
	}

	@Override
	public void onDestroy() {
		// Setting paused blocks any recording restart still waiting on the handler.
		paused = true;
		cancelLocationTimer();
		cancelAudioTimer();
		stopSirenAndTimer();
		// Unregisters exactly the three receivers registered in onCreate.
		unregisterReceiver(cancelReceiver);
		unregisterReceiver(pauseReceiver);
		unregisterReceiver(restartReceiver);
		activeAlarm = null;
		super.onDestroy();
	}

	/**
	 * Returns START_STICKY in every case. A null intent, as on a sticky restart, or missing extras
	 * starts nothing, and a running location timer means an alarm is already active, so repeated
	 * start commands are ignored. Extras that are absent keep their previous values.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new EventLogger().logTagged(TAG, "onStartCommand");
		if(intent == null) return START_STICKY;
		if(intent.getExtras() == null) return START_STICKY;
		if(locationTimer!=null) return START_STICKY;

		if (intent.getExtras().containsKey("QUEUE_ID")) {
			queueId = intent.getExtras().getLong("QUEUE_ID");
		}

		if (intent.getExtras().containsKey("PACKET_ID")) {
			packetId = intent.getExtras().getInt(
					"PACKET_ID");
		}

		if (intent.getExtras().containsKey("CODE")) {
			code = (String) intent.getExtras().get("CODE");
		}

		if (intent.getExtras().containsKey("CANCEL_CODE")) {
			cancelCode = (String) intent.getExtras().get(
					"CANCEL_CODE");
		}

		if (intent.getExtras().containsKey("ALARM")) {
			alarmType = (String) intent.getExtras().get(
					"ALARM");
		}

		activeAlarm = new Alarm(queueId, packetId, code, cancelCode, alarmType);
		showNotificationAndStart();
		startLocationTimer();
		if (RenvaTroApplication.getAppData().getEnvioAudioAuto() == 1
				&& RenvaTroApplication.getConfig().getMode() == 0) {
			// Only SOS and on-my-way alarms record. The microphone permission is always required;
			// write storage permission is also required below API 33.
			if (alarmType.equals(AppConstants.sosLabel)
					|| alarmType.equals(AppConstants.onMyWayLabel)) {
				if (ContextCompat.checkSelfPermission(
						this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED && (
						(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) ||
								(
								ContextCompat.checkSelfPermission(this,
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
										== PackageManager.PERMISSION_GRANTED)
						)) {
					startRecording();
				}
			}
		}

		// Fire alarms use the fire truck siren and assistance alarms the ambulance sound. An
		// interval of 0 plays it once; any other value repeats it through startSirenTimer.
		if (RenvaTroApplication.getConfig().getSirenEnabled()==1) {
			if (alarmType.equals(AppConstants.fireLabel)) {
				sirenPlayer = MediaPlayer.create(this, R.raw.fire_truck_siren);
				sirenPlayer.setLooping(false);
				sirenPlayer.setVolume(10, 10);
				if (RenvaTroApplication.getConfig().getSirenIntervalMinutes()==0) {
					sirenPlayer.start();
				} else {
					startSirenTimer();
				}
			} else if (alarmType.equals(AppConstants.assistanceLabel)) {
				sirenPlayer = MediaPlayer.create(this, R.raw.ambulance);
				sirenPlayer.setLooping(false);
				sirenPlayer.setVolume(10, 10);
				if (RenvaTroApplication.getConfig().getSirenIntervalMinutes()==0) {
					sirenPlayer.start();
				} else {
					startSirenTimer();
				}
			}
		}
		return START_STICKY;
	}

}
