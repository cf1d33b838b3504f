/*
 * Shows a full-screen countdown before an alarm is sent, letting the user cancel it or send it at
 * once. A java.util.Timer ticks every second on its own thread and posts an empty message to a
 * CountdownHandler, which runs updateCountdown on the thread that built the dialog. When the count
 * passes zero, the callback receives the alarm type and the dialog dismisses itself. Long presses
 * on the two buttons cancel (with optional biometric confirmation) or send immediately, and short
 * presses only show a hint. Since the constructor calls initViews, the countdown starts as soon as
 * the dialog is constructed, before it is shown.
 */
package app.alarm.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.settings.SeguridadFragment;

import app.eventlog.EventLogger;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import app.util.AppConstants;
import app.util.BiometricHelper;

public class CancelAlarmDialog extends Dialog {
	
	/**
	 * Receives the alarm type when the countdown ends or the alarm is sent at once; if null, the
	 * dialog just closes.
	 */
	ResultCallback callback;

	protected ImageView logoView;

	protected View headerView;
	private Handler handler;
	private TextView countdownLabel;
	private FragmentActivity activity;
	private String alarmType;
	private String cancelCode;
	private Timer timer;
	/**
	 * Milliseconds left. Each tick lowers it by 1000 and the label shows it divided by 1000, so a
	 * 5000 start displays 5, 4, 3, 2, 1, 0 and fires on the tick that shows 0.
	 */
	private int remainingMillis;
	/**
	 * Set by cancelAlarm so that a tick already queued in the handler does not report the alarm.
	 */
	private boolean cancelled = false;
	/**
	 * False only between a long press and the next showSnackbar call.
	 */
	private boolean snackbarEnabled = true;

	public CancelAlarmDialog(FragmentActivity activity, String alarmType, String cancelCode, ResultCallback callback) {
		super(activity, R.style.CustomDialogTheme);
		setContentView(R.layout.cancel_sos_alarm);
		this.activity = activity;
		this.alarmType = alarmType;
		this.cancelCode = cancelCode;
		this.callback = callback;
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Stretching the layout params to MATCH_PARENT makes the dialog cover the whole window
		// instead of wrapping its content.
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(layoutParams);

		// Read before initViews, because the timer started there counts this value down.
		remainingMillis = RenvaTroApplication.getConfig().getTimer();
		initViews();

	}

	/**
	 * Holds the dialog weakly so queued messages do not keep a dismissed dialog alive; messages
	 * that arrive after it is collected are dropped.
	 */
	static class CountdownHandler extends Handler {
		WeakReference<CancelAlarmDialog> alertWeakReference;

		public CountdownHandler(CancelAlarmDialog alertDialog) {
			alertWeakReference = new WeakReference<>(alertDialog);
		}

		@Override
		public void handleMessage(Message msg) {
			CancelAlarmDialog dialog = alertWeakReference.get();
			if (dialog != null) dialog.updateCountdown();
		}
	}

	/**
	 * Requires the config flag to be the exact string "true", getAlarmRestorations to be exactly 1
	 * and the device to be secure. On a biometric error nothing happens and the countdown keeps
	 * running.
	 */
	private void confirmCancel() {
		// biometric confirmation is asked only when it is enabled and available
		if(RenvaTroApplication.getConfig().getBiometricEnabled() != null
				&& RenvaTroApplication.getConfig().getBiometricEnabled().equals("true")
				&& RenvaTroApplication.getInstance().getAlarmRestorations() == 1
				&& SeguridadFragment.Companion.isDeviceSecure(activity)){
			BiometricHelper.authenticate(activity, new BiometricHelper.AuthCallback() {
				@Override
				public void onSuccess() {
					CancelAlarmDialog.this.cancelAlarm();
				}

				@Override
				public void onError() {
				}
			});
		} else{
			this.cancelAlarm();
		}
	}

	/**
	 * Matches the label exactly against five known types; any other label gets the app's green
	 * colour resource.
	 */
	private int getAlarmColor(String alarmType){
		if(alarmType.equals(AppConstants.SOS_LABEL)){
			return RenvaTroApplication.getAppConfig().getSosColor();
		}else if(alarmType.equals(AppConstants.ASSISTANCE_LABEL)){
			return RenvaTroApplication.getAppConfig().getAssistanceColor();
		}else if(alarmType.equals(AppConstants.FIRE_LABEL)){
			return RenvaTroApplication.getAppConfig().getFireColor();
		}else if(alarmType.equals(AppConstants.ON_MY_WAY_LABEL)){
			return RenvaTroApplication.getAppConfig().getOnMyWayColor();
		}else if(alarmType.equals(AppConstants.IM_HERE_LABEL)){
			return RenvaTroApplication.getAppConfig().getImHereColor();
		}else{
			return ContextCompat.getColor(activity, R.color.greenRenvaTro);
		}
	}

	/**
	 * Returning false lets the view also deliver a click when the finger lifts, so snackbarEnabled
	 * is cleared first to keep onCancelClick from showing its hint.
	 */
	private boolean onCancelLongClick(View v) {
		snackbarEnabled = false;
		Vibrator vibrator = (Vibrator) activity
				.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(500);
		this.confirmCancel();
		return false;
	}

	/**
	 * A short press does nothing but tell the user to hold the button, with the hint removed after
	 * 1500 ms.
	 */
	private void onCancelClick(View v) {
		showSnackbar(activity.getString(R.string.alert_keep_btn_press), 1500);
	}

	/**
	 * Same sequence as onCancelLongClick, except that it sends the alarm instead of cancelling it.
	 */
	private boolean onFireNowLongClick(View v) {
		snackbarEnabled = false;
		Vibrator vibrator = (Vibrator) activity
				.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(500);
		this.sendAlarmNow();
		return false;
	}

	private void onFireNowClick(View v) {
		showSnackbar(activity.getString(R.string.alert_keep_btn_press), 1500);
	}

	/**
	 * Shows the value before lowering it, so the last tick displays 0 while the value becomes
	 * -1000 and triggers the callback.
	 */
	private void updateCountdown() {
		countdownLabel.setText(String.valueOf(remainingMillis / 1000));
		remainingMillis -= 1000;

		if (remainingMillis == -1000 && !cancelled) {
			// Stops further ticks before reporting the alarm type and closing.
			timer.cancel();

			if (callback != null) {
				callback.onResult(alarmType);
			}
			
			// Any exception from dismiss is logged and swallowed so the tick cannot crash the
			// handler.
			try {
				this.dismiss();	
			} catch (Exception ex) {
				Log.d("CancelAlarmDialog", "Exception: " + ex.getMessage());
			}
		}
	}

	// the hint is skipped once right after a long press
	private void showSnackbar(String message, int duration) {
		// The snackbar is always built with indefinite length; it is shown only when enabled, and
		// its removal is posted after duration ms.
		Snackbar snackbar = Snackbar.make(findViewById(R.id.vieContentPage), message, Snackbar.LENGTH_INDEFINITE);
		snackbar.getView().setBackground(ContextCompat.getDrawable(findViewById(R.id.vieContentPage).getContext(), R.drawable.background_snackbar));
		if (snackbarEnabled) {
			snackbar.show();
			new Handler().postDelayed(() -> snackbar.dismiss(), duration);
		}
		// Reset after every call, so suppression covers exactly one hint.
		snackbarEnabled = true;
	}

	/**
	 * Wires both buttons, colours the header by alarm type, sets the title and starts the
	 * one-second timer.
	 */
	@SuppressLint("HandlerLeak")
	protected void initViews() {
		CardView cancelButton;
		CardView fireNowButton;
		
		cancelButton = findViewById(R.id.buttonCancel);
		cancelButton
				.setOnLongClickListener(v -> CancelAlarmDialog.this.onCancelLongClick(v));
		cancelButton.setOnClickListener(v -> CancelAlarmDialog.this.onCancelClick(v));

		fireNowButton = findViewById(R.id.buttonFireNow);
		fireNowButton
				.setOnLongClickListener(v -> CancelAlarmDialog.this.onFireNowLongClick(v));
		fireNowButton.setOnClickListener(v -> CancelAlarmDialog.this.onFireNowClick(v));

		countdownLabel = findViewById(R.id.labelTimer);
		countdownLabel.setTextColor(Color.parseColor(activity.getString(R.string.text_color)));

		TextView brandLabel = findViewById(R.id.act_event_estaqui_txt_title);
		brandLabel.setTextColor(Color.parseColor(activity.getString(R.string.text_color)));

		LinearLayout backLabel = findViewById(R.id.llBackTitle);

		backLabel.setBackgroundColor(getAlarmColor(alarmType));

		// Only SOS, fire and assistance have a title; a non-empty configured text takes precedence
		// over the built-in string, and other types keep the layout's text.
		if(alarmType.equals(AppConstants.SOS_LABEL)){
			if(!RenvaTroApplication.getAppConfig().getSosText().equals("")){
				brandLabel.setText(RenvaTroApplication.getAppConfig().getSosText());
			}else{
				brandLabel.setText(R.string.panic);
			}
		}else if(alarmType.equals(AppConstants.FIRE_LABEL)){
			if(!RenvaTroApplication.getAppConfig().getFireText().equals("")){
				brandLabel.setText(RenvaTroApplication.getAppConfig().getFireText());
			}else{
				brandLabel.setText(R.string.fire);
			}
		}else if(alarmType.equals(AppConstants.ASSISTANCE_LABEL)){
			if(!RenvaTroApplication.getAppConfig().getAssistanceText().equals("")){
				brandLabel.setText(RenvaTroApplication.getAppConfig().getAssistanceText());
			}else{
				brandLabel.setText(R.string.assistance);
			}
		}

		// The handler is tied to the looper of the thread running the constructor, where
		// updateCountdown will run.
		handler = new CountdownHandler(CancelAlarmDialog.this);
		timer = new Timer();

		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread; the message hands the tick over so views are updated
				// on the handler's thread.
				handler.sendEmptyMessage(0);
			}
		};

		// A zero delay shows the starting value immediately, then repeats every 1000 ms.
		timer.schedule(task, 0, 1000);
	}

	/**
	 * Skips the remaining countdown: stops the timer, reports the alarm type and closes, ignoring
	 * any dismiss failure.
	 */
	public void sendAlarmNow() {
		timer.cancel();

		if (callback != null) {
			callback.onResult(alarmType);
		}

		try {
			this.dismiss();
		} catch(Exception ignored) {}
	}

	/**
	 * For fire and assistance with a configured text, the log uses that text as the alarm name;
	 * otherwise it uses the raw type. The callback is not invoked here, so a cancelled alarm is
	 * never reported.
	 */
	public void cancelAlarm() {
		if(alarmType.equals(AppConstants.FIRE_LABEL) && !RenvaTroApplication.getAppConfig().getFireText().equals("")){
			new EventLogger().logAlarmCancel(RenvaTroApplication.getAppConfig().getFireText(), cancelCode, "");
		}else if(alarmType.equals(AppConstants.ASSISTANCE_LABEL) && !RenvaTroApplication.getAppConfig().getAssistanceText().equals("")){
			new EventLogger().logAlarmCancel(RenvaTroApplication.getAppConfig().getAssistanceText(), cancelCode, "");
		}else{
			new EventLogger().logAlarmCancel(alarmType, cancelCode, "");
		}
		timer.cancel();

		// Checked in updateCountdown so a message already queued before the timer stopped cannot
		// report the alarm.
		cancelled = true;

		try {
			this.dismiss();
		} catch(Exception ignored) {}
	}

	/**
	 * Empty so the back key cannot close the dialog; only the buttons or the countdown end it.
	 */
	@Override
	public void onBackPressed() {

	}

	/**
	 * Background priority: content background, else header background, else the drawable named
	 * app_background. The logo comes from the app's bitmap, else the drawable named logo. Nothing
	 * is set unless the content, header and logo views all exist.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout mContentView = findViewById(R.id.vieContentPage);
		ImageView background = findViewById(R.id.backgroundLayout);
		logoView = findViewById(R.id.logo);
		headerView = findViewById(R.id.header);

		if (mContentView != null && headerView != null && logoView != null) {
			BitmapDrawable bitmapDrawableBackground = RenvaTroApplication.getInstance().getContentBackground();
			BitmapDrawable logoBitmapDrawable = RenvaTroApplication.getInstance().getHeaderBackground();
			if (bitmapDrawableBackground != null) {
				background.setImageBitmap(bitmapDrawableBackground.getBitmap());
			}
			if (logoBitmapDrawable != null && bitmapDrawableBackground == null) {
				background.setImageBitmap(logoBitmapDrawable.getBitmap());
			}
			if (bitmapDrawableBackground == null && logoBitmapDrawable == null) {
				int id_background = activity.getResources().getIdentifier("app_background", "drawable", activity.getPackageName());
				background.setImageResource(id_background);
			}

			Bitmap logoBitMap = RenvaTroApplication.getInstance().getLogoBitmap();
			if(logoBitMap != null){
				logoView.setImageBitmap(logoBitMap);
			}else{
				int id_logo = activity.getResources().getIdentifier("logo", "drawable", activity.getPackageName());
				logoView.setImageResource(id_logo);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
