/*
 * Shows a full-screen countdown dialog over a FragmentActivity. From it the user can cancel the
 * timer, fire it at once or add five minutes, and can take or cancel a photo. Each timer action
 * needs a long press, which vibrates and then sends a broadcast to the app's own package with the
 * action named in the EVENT extra. A short tap only shows a hint snackbar, and cancelling may
 * first require biometric approval. The host pushes the countdown text through setTimerText and
 * upload progress through onImageUploadUpdate, while the title pulse is paused in onStop and
 * resumed in onStart.
 */
package app.alarm.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.features.settings.SeguridadFragment;

import app.util.BiometricHelper;

public class CancelAlarmDialog2 extends Dialog {

    TextView titleText;
    boolean pending = false;
    ResultCallback callback;
    private LinearLayout backTitleLayout;
    private AnimatorSet pulseAnimator;
    protected ImageView logoImage;
    protected View headerView;
    /**
     * Cleared by each long-press handler so that the click delivered after the same press skips
     * its snackbar; showSnackbar sets it back to true on every call.
     */
    private boolean snackbarEnabled = true;

    private FragmentActivity activity;

    public CancelAlarmDialog2(@NonNull FragmentActivity ctx, ResultCallback callback) {
        super(ctx, R.style.CustomDialogTheme);
        setContentView(R.layout.cancel_delayed_alarm);
        this.callback = callback;
        this.activity = ctx;

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Width and height are both forced to MATCH_PARENT so the dialog covers the whole screen.
        WindowManager.LayoutParams lp
                = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

        // Must run after setContentView, because findViewById only finds views of the layout
        // already set.
        initViews();
    }

    /**
     * Asks for biometric approval first only when the biometric setting is the string "true",
     * alarm restorations equal exactly 1 and the device is secure; any other combination cancels
     * at once.
     */
    private void confirmCancel() {
        String alwaysAuth = RenvaTroApplication.getConfig().getBiometricEnabled();
        if (alwaysAuth != null && alwaysAuth.equals("true") && RenvaTroApplication.getInstance().getAlarmRestorations() == 1 && SeguridadFragment.Companion.isDeviceSecure(activity)) {
            BiometricHelper.authenticate(activity, new BiometricHelper.AuthCallback() {
                @Override
                public void onSuccess() {
                    sendTimerCancel();
                }

                @Override
                public void onError() {

                }
            });
        } else {
            sendTimerCancel();
        }

    }

    private void sendTimerNow() {
        // Receivers read the action from the EVENT extra; setPackage limits delivery to receivers
        // in this app's own package.
        Intent i = new Intent("com.renvatro.Smartpanics.LDSeguridad3.service.impl.OnMyWayService");
        i.putExtra("EVENT", "TIMER NOW");
        i.setPackage(RenvaTroApplication.getInstance().getPackageName());
        activity.sendBroadcast(i);
    }

    /**
     * Returning false leaves the press unconsumed, so Android still delivers the click on release;
     * with snackbarEnabled cleared, that click shows no hint.
     */
    private boolean onCancelLongPress(View view) {
        snackbarEnabled = false;
        ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
        confirmCancel();
        return false;
    }

    /**
     * A plain tap never acts on the timer; it only shows the keep-pressing hint for 1500 ms.
     */
    private void onCancelClick(View view) {
        showSnackbar(activity.getString(R.string.alert_keep_btn_press), 1500);
    }

    private boolean onFireNowLongPress(View view) {
        snackbarEnabled = false;
        ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
        sendTimerNow();
        return false;
    }

    private void onFireNowClick(View view) {
        showSnackbar(activity.getString(R.string.alert_keep_btn_press), 1500);
    }

    private boolean onFiveMinLongPress(View view) {
        snackbarEnabled = false;
        ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
        sendFiveMinute();
        return false;
    }

    private void onFiveMinClick(View view) {
        showSnackbar(activity.getString(R.string.alert_keep_btn_press), 1500);
    }

    private void sendTimerCancel() {
        Intent i = new Intent("com.renvatro.Smartpanics.LDSeguridad3.service.impl.OnMyWayService");
        i.putExtra("EVENT", "TIMER_CANCEL");
        i.setPackage(RenvaTroApplication.getInstance().getPackageName());
        activity.sendBroadcast(i);
    }

    /**
     * Sends TIMER_MIN, the event behind the five-minute button.
     */
    private void sendFiveMinute() {
        Intent i = new Intent("com.renvatro.Smartpanics.LDSeguridad3.service.impl.OnMyWayService");
        i.putExtra("EVENT", "TIMER_MIN");
        i.setPackage(RenvaTroApplication.getInstance().getPackageName());
        activity.sendBroadcast(i);
    }

    /**
     * Builds a fade between alpha 0.2 and 1 that loops for good, because the end listener restarts
     * the same set; onStop pauses it and onStart resumes it.
     */
    private void startPulseAnimation() {

        // fade backTitleLayout in from alpha 0.2 to 1
        ObjectAnimator alphaIn = ObjectAnimator.ofFloat(backTitleLayout, "alpha", 0.2f, 1f);
        alphaIn.setDuration(1000);
        alphaIn.setInterpolator(new AccelerateDecelerateInterpolator());

        // fade backTitleLayout back out to alpha 0.2
        ObjectAnimator alphaOut = ObjectAnimator.ofFloat(backTitleLayout, "alpha", 1f, 0.2f);
        alphaOut.setDuration(1000);
        alphaOut.setInterpolator(new AccelerateDecelerateInterpolator());

        // Playing the two fades one after the other gives a 2000 ms cycle, from 0.2 up to 1 and
        // back down.
        pulseAnimator = new AnimatorSet();
        pulseAnimator.playSequentially(alphaIn, alphaOut);
        pulseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                pulseAnimator.start();
            }
        });
    }

    /**
     * The snackbar is built on every call but shown only while snackbarEnabled is true;
     * LENGTH_INDEFINITE never times out on its own, so the posted Handler dismisses it after delay
     * milliseconds, which is 1500 for every caller here.
     */
    private void showSnackbar(String message, int delay) {
        Snackbar snackbar  = Snackbar.make(findViewById(R.id.vieContentPage),  message, Snackbar.LENGTH_INDEFINITE);

        snackbar.getView().setBackground(ContextCompat.getDrawable(findViewById(R.id.vieContentPage).getContext(), R.drawable.background_snackbar));

        if (snackbarEnabled) {
            snackbar.show();

            new Handler().postDelayed(() -> {
                snackbar.dismiss();
            }, delay);
        }

        // Reset on every call, so one long press suppresses exactly one following hint.
        snackbarEnabled = true;
    }

    @SuppressLint("HandlerLeak")
    protected void initViews() {


        backTitleLayout = findViewById(R.id.llBackTitle);
        startPulseAnimation();
        // startPulseAnimation only builds and assigns pulseAnimator, so it must come first or this
        // start call would hit null.
        pulseAnimator.start();

        titleText = findViewById(R.id.act_event_estaqui_txt_title_del);
        // An empty on-the-go label falls back to the on_the_go string resource; a non-empty one is
        // shown as it is.
        if (!RenvaTroApplication.getAppData().getOnTheGoLabel().equals("")) {
            titleText.setText(RenvaTroApplication.getAppData().getOnTheGoLabel());
        } else {
            titleText.setText(activity.getResources().getString(R.string.on_the_go));
        }
        backTitleLayout.setBackgroundColor(RenvaTroApplication.getAppData().getOnMyWayColor());
        CardView btnCancelar = findViewById(R.id.buttonCancel);
        btnCancelar.setOnLongClickListener(v -> {
            return onCancelLongPress(v);
        });

        btnCancelar.setOnClickListener(v -> {
            onCancelClick(v);
        });

        CardView btnRun = findViewById(R.id.buttonFireNow);
        btnRun.setOnLongClickListener(v -> {
            return onFireNowLongPress(v);
        });

        btnRun.setOnClickListener(v -> {
            onFireNowClick(v);
        });

        LinearLayout btnStay = findViewById(R.id.buttonFiveMin);
        btnStay.setOnLongClickListener(v -> {
            return onFiveMinLongPress(v);
        });

        btnStay.setOnClickListener(v -> {
            onFiveMinClick(v);
        });

        timerLabel = findViewById(R.id.labelTimer);
        // Color.parseColor throws IllegalArgumentException if the text_color string is not a valid
        // color such as "#RRGGBB".
        timerLabel.setTextColor(Color.parseColor(activity.getString(R.string.text_color)));

        progressBar = findViewById(R.id.progressBar);
        progressStatus = findViewById(R.id.progressStatus);
        // Tapping this button sends CANCEL_IMAGE through the same kind of broadcast as the timer
        // actions, but needs no long press.
        AppCompatButton cancelButton = findViewById(R.id.cancelPhotoButton);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent("com.renvatro.Smartpanics.LDSeguridad3.service.impl.OnMyWayService");
                i.putExtra("EVENT", "CANCEL_IMAGE");
                i.setPackage(RenvaTroApplication.getInstance().getPackageName());
                activity.sendBroadcast(i);
            }
        });
        LinearLayout btnCamara = findViewById(R.id.buttonCamara);
        // The activity must be a HomeActivity here, or the cast throws ClassCastException on tap.
        btnCamara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) activity).onTakePictureClick();
            }
        });
    }

    // back button is ignored so the dialog can't be closed
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Images are set only when both the content page and the header view exist in the layout.
        RelativeLayout layout = findViewById(R.id.vieContentPage);
        ImageView background = findViewById(R.id.backgroundLayout);
        logoImage = findViewById(R.id.logo);
        headerView = findViewById(R.id.header);

        if (layout != null && headerView != null) {

            BitmapDrawable drawableBg = RenvaTroApplication.getInstance().getContentBackground();
            BitmapDrawable drawableH = RenvaTroApplication.getInstance().getHeaderDrawable();
            if (drawableBg != null) {
                background.setImageBitmap(drawableBg.getBitmap());
            }
            // Both drawables go to the same background view, so when both exist the header
            // drawable, set second, is the one shown.
            if (drawableH != null) {
                background.setImageBitmap(drawableH.getBitmap());
            }
            if (drawableBg == null && drawableH == null) {
                // With neither drawable, the drawable named app_background is looked up by name;
                // getIdentifier returns 0 if no such drawable exists.
                int splashResourceId = RenvaTroApplication.getInstance().getResources().getIdentifier(
                        "app_background", "drawable", RenvaTroApplication.getInstance().getPackageName());
                background.setImageResource(splashResourceId);
            }

            // The logo follows the same rule: a stored bitmap wins, otherwise the drawable named
            // logo is used.
            Bitmap logo = RenvaTroApplication.getInstance().getLogoBitmap();
            if (logo != null) {
                logoImage.setImageBitmap(logo);
            } else {
                int logoResourceId = RenvaTroApplication.getInstance().getResources().getIdentifier(
                        "logo", "drawable", RenvaTroApplication.getInstance().getPackageName());
                logoImage.setImageResource(logoResourceId);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resumes the pulse paused in onStop; resume has no effect on a set that is not paused.
        if (pulseAnimator != null) {
            pulseAnimator.resume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (pulseAnimator != null) {
            pulseAnimator.pause();
        }
    }

    /**
     * Handles two kinds of upload update: an ON_MY_WAY_IMAGE_PROGRESS int, checked first, or an
     * ON_MY_WAY_IMAGE_STATUS boolean; an intent with neither key changes nothing.
     */
    public void onImageUploadUpdate(Intent intent) {
        if (intent.getExtras().containsKey("ON_MY_WAY_IMAGE_PROGRESS")) {
            int progress = intent.getExtras().getInt("ON_MY_WAY_IMAGE_PROGRESS");
            // update progress bar here
            if (progressBar != null && progressStatus != null) {
                // Progress 100 hides the status view; for example, 40 keeps it visible and moves
                // the bar to 40.
                if (progress == 100) {
                    progressStatus.setVisibility(View.GONE);
                } else {
                    progressStatus.setVisibility(View.VISIBLE);
                }

                progressBar.setProgress(progress);
            }
        } else if (intent.getExtras().containsKey("ON_MY_WAY_IMAGE_STATUS")) {
            // Success and failure both hide the status view; only the toast text differs.
            if (intent.getExtras().getBoolean("ON_MY_WAY_IMAGE_STATUS")) {
                // update UI here for success
                if (progressStatus != null) {
                    progressStatus.setVisibility(View.GONE);
                }
                Toast.makeText(activity, activity.getResources().getString(R.string.sending_image_ok), Toast.LENGTH_LONG).show();
            } else {
                // handle failure here
                if (progressStatus != null) {
                    progressStatus.setVisibility(View.GONE);
                }
                Toast.makeText(activity, activity.getResources().getString(R.string.sending_image_error), Toast.LENGTH_LONG).show();
            }
        }
    }

    TextView timerLabel;
    private ProgressBar progressBar;
    private View progressStatus;

    /**
     * Any exception thrown while setting the text is swallowed, so callers never see it.
     */
    public void setTimerText(String text) {
        try {
            timerLabel.setText(text);
        } catch (Exception ignored) {

        }
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }
}
