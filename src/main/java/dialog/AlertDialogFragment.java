/*
 * Full-screen dialog that either starts a timed trip or opens destination selection. The
 * constructor inflates the layout, sizes the window and calls initViews. initViews themes the
 * title, presets the hour and minute pickers from the alarm config and wires the buttons; onCreate
 * later fills the background and logo images. A plain tap on the time button only shows a hint. A
 * long press reads the pickers and either opens the alarm map when the time is zero or starts the
 * on-my-way service with the total in minutes. Cancel, tracking and the long press each vibrate
 * for half a second first.
 */
package dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.AlarmConfig;
import com.renvatro.android.smartpanicsNG.features.alarmonmyway.SelectAddressActivity;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;

import java.lang.reflect.Field;

import app.alarm.dialog.ResultCallback;

public class AlertDialogFragment extends Dialog {
    private static final String LOG_TAG = "@-" + AlertDialogFragment.class.getSimpleName();

    /**
     * Used for system services, strings and activity launches; the casts below require it to be an
     * Activity, and a HomeActivity on the zero-time path.
     */
    private Context context;

    // Alarm components
    private TextView messageText;
    private NumberPicker hoursPicker, minutesPicker;
    private CardView timeModeButton, trackingModeButton;
    private View trackingLayout;

    private ResultCallback listener;
    /**
     * Filled in onCreate, not in the constructor.
     */
    protected ImageView logoView;
    protected View headerView;


    public AlertDialogFragment(Context context, ResultCallback listener) {
        super(context, R.style.CustomDialogTheme);
        // The layout must be set before initViews runs, or its findViewById calls would find no
        // views.
        setContentView(R.layout.dialog_on_my_way);

        this.listener = listener;
        this.context = context;

        // Lets the lock screen activate while this window keeps the screen on, and hides the
        // status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // MATCH_PARENT in both directions makes the dialog cover the whole screen instead of
        // taking the theme's default size.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

        initViews();
    }

    /**
     * Vibrates, then closes the dialog; any exception from dismiss is printed instead of
     * propagating out of the click handler.
     */
    private void onCancelClicked(View view) {
        // Vibrar por 500 milisegundos
        Vibrator v = (Vibrator)context.getSystemService(Activity.VIBRATOR_SERVICE);
        v.vibrate(500);

        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens SelectAddressActivity with a slide-up transition; overridePendingTransition needs
     * context to be an Activity, and this handler leaves the dialog open.
     */
    private void onTrackingModeClicked(View view) {
        // Vibrar por 500 milisegundos
        Vibrator v = (Vibrator)context.getSystemService(Activity.VIBRATOR_SERVICE);
        v.vibrate(500);

        Intent intent = new Intent(context, SelectAddressActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);

    }


    /**
     * Long-press handler that commits the chosen time; it returns false, so the long press is not
     * marked as consumed.
     */
    private boolean onTimeModeLongClicked(View view) {
        // Vibrar por 500 milisegundos
        Vibrator v = (Vibrator)context.getSystemService(Activity.VIBRATOR_SERVICE);
        v.vibrate(500);

        // Total in minutes, e.g. 1 hour and 30 minutes gives 1 * 60 + 30 = 90.
        int timeValue = hoursPicker.getValue() * 60 + minutesPicker.getValue();

        // A zero time skips the timed service and opens the alarm map through HomeActivity, so
        // that cast must hold here.
        if (hoursPicker.getValue() == 0 && minutesPicker.getValue() == 0) {
            ((HomeActivity) context).startAlarmMap("");
        } else {
            // These extras turn destination tracking off and carry the minute count to
            // startOnMyWayService.
            Bundle extras = new Bundle();
            extras.putBoolean("DESTINATION_TRACKING_ENABLED", false);
            extras.putInt("DESTINATION_TIME", timeValue);
            RenvaTroApplication.getInstance().startOnMyWayService(extras);
        }

        // The dialog closes in both branches once the action has started.
        dismiss();
        return false;
    }


    /**
     * A plain tap takes no action; it only shows the alert_keep_btn_press message for 1500 ms.
     */
    private void onTimeModeClicked(View view) {
        showSnackbar(context.getString(R.string.alert_keep_btn_press), 1500);
    }



    /*************************************************************/
    /********************** C O M M O N **************************/
    /*************************************************************/

    private void tintPicker(final NumberPicker picker, int color) {
        // set selected text color
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // NumberPicker.setTextColor exists only from API 29, so older versions colour the
            // EditText child directly and change private fields for the wheel paint and the
            // divider through reflection.
            int pickerChildCount = picker.getChildCount();
            for (int j = 0; j < pickerChildCount; j++) {
                View pickerChild = picker.getChildAt(j);
                if (pickerChild instanceof EditText) {
                    // If a field is missing or cannot be accessed, the exception is swallowed, the
                    // rest of this block is skipped and the picker keeps only partial styling.
                    try {
                        // set text color
                        ((EditText) pickerChild).setTextColor(color);
                        picker.invalidate();

                        // set selector color
                        Field selectorWheelPaintField = picker.getClass()
                                .getDeclaredField("mSelectorWheelPaint");
                        // The field's accessibility flag is saved and restored around each
                        // reflective access.
                        boolean accessible = selectorWheelPaintField.isAccessible();
                        selectorWheelPaintField.setAccessible(true);
                        ((Paint) selectorWheelPaintField.get(picker)).setColor(color);
                        selectorWheelPaintField.setAccessible(accessible);
                        picker.invalidate();

                        // remove selection divider
                        Field selectionDividerField = picker.getClass()
                                .getDeclaredField("mSelectionDivider");
                        boolean dividerAccessible = selectionDividerField.isAccessible();
                        selectionDividerField.setAccessible(true);
                        // A null divider drawable removes the lines drawn around the selected
                        // value.
                        selectionDividerField.set(picker,null);
                        selectionDividerField.setAccessible(dividerAccessible);
                        picker.invalidate();
                    } catch (Exception ignored){}
                }
            }
        } else {
            // API 29 and above use the public setter.
            picker.setTextColor(color);
        }

    }


    private void showSnackbar(String message, int duration) {
        // Estilo para el Snackbar.
        final Snackbar snack = Snackbar.make(findViewById(R.id.vieContentPage), message, Snackbar.LENGTH_INDEFINITE);
        View snackbarView = snack.getView();
        final Context context = findViewById(R.id.vieContentPage).getContext();
        Drawable back = ContextCompat.getDrawable(context, R.drawable.background_snackbar);
        snackbarView.setBackground(back);
        snack.show();
        // Delay para ocultar el mensaje.
        Handler handler = new Handler();
        handler.postDelayed(snack::dismiss, duration);
    }

    @SuppressLint({"HandlerLeak", "ClickableViewAccessibility"})
    protected void initViews(){

        LinearLayout llBackTitle = findViewById(R.id.llBackTitle);
        // The header strip takes the app theme's primary colour.
        llBackTitle.setBackgroundColor(RenvaTroApplication.getAppData().getOnMyWayColor());

        messageText = findViewById(R.id.dialog_onmyway_txt);
        // text_color is a string resource parsed as a colour, so it must be in a format
        // Color.parseColor accepts, such as #RRGGBB.
        messageText.setTextColor(Color.parseColor(context.getString(R.string.text_color)));
        // A non-empty themed title is used; an empty one falls back to the on_the_go string.
        if (!RenvaTroApplication.getAppData().getOnTheGoLabel().equals(""))
            messageText.setText(RenvaTroApplication.getAppData().getOnTheGoLabel());
        else
            messageText.setText(context.getResources().getString(R.string.on_the_go));

        CardView cancelButton = findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(this::onCancelClicked);

        // Tiempo por defecto
        int hour = 0;
        // Default of 0 h 30 min, kept when there is no alarm config.
        int minute = 30;

        AlarmConfig config = RenvaTroApplication.getConfig().getAlarmConfig();
        if (config != null) {
            // The config value is split into hours and minutes, e.g. 90 gives hour 1 and minute
            // 30.
            int minutes = config.getSecons();
            hour = minutes / 60;
            minute = minutes % 60;
        }

        hoursPicker = findViewById(R.id.dia_on_my_way_numpick_hours);
        tintPicker(hoursPicker,Color.parseColor(context.getString(R.string.text_color)));
        minutesPicker = findViewById(R.id.dia_on_my_way_numpick_minutes);
        tintPicker(minutesPicker,Color.parseColor(context.getString(R.string.text_color)));
        // Six hours is the maximum: reaching it forces minutes to 0 and locks them, so a chosen
        // total tops out at 360 minutes; any other hour value unlocks the minutes again.
        hoursPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                if (newVal == 6) {
                    minutesPicker.setValue(0);
                    minutesPicker.setEnabled(false);
                } else {
                    minutesPicker.setEnabled(true);
                }
            }
        });
        // The ranges are set after the listener: hours 0 to 6, minutes 0 to 59.
        hoursPicker.setMinValue(0);
        hoursPicker.setMaxValue(6);

        minutesPicker.setMinValue(0);
        minutesPicker.setMaxValue(59);

        // setValue does not fire the change listener, so the six-hour rule is repeated below for
        // the preset value.
        hoursPicker.setValue(hour);

        if (hour == 6) {
            minutesPicker.setEnabled(false);
            minute = 0;
        }

        // Set after the guard, so a preset of six hours shows 00 minutes.
        minutesPicker.setValue(minute);

        // Pads minutes to two digits, e.g. 5 shows as 05.
        minutesPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        });

        trackingModeButton = findViewById(R.id.buttonTrackingMode);
        trackingModeButton.setOnClickListener(this::onTrackingModeClicked);

        timeModeButton = findViewById(R.id.buttonTimeMode);
        // Long press and tap are separate listeners: the long press does the work and the tap only
        // shows a hint.
        timeModeButton.setOnLongClickListener(this::onTimeModeLongClicked);
        timeModeButton.setOnClickListener(this::onTimeModeClicked);

        trackingLayout = findViewById(R.id.layoutTracking);

    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        // The view lookups here run after the constructor's setContentView.
        super.onCreate( savedInstanceState );

        RelativeLayout contentPage = findViewById(R.id.vieContentPage);
        ImageView backgroundImage = findViewById(R.id.backgroundLayout);
        logoView = findViewById(R.id.logo);
        headerView = findViewById(R.id.header);

        // Without the content page or the header, all image setup is skipped.
        if(contentPage == null || this.headerView == null)
            return;

        BitmapDrawable headerDrawable = RenvaTroApplication.getInstance().getHeaderDrawable();
        BitmapDrawable logoDrawable = RenvaTroApplication.getInstance().getLogoDrawable();

        // The header and then the logo are applied to the same background image, so when both
        // exist the logo bitmap is shown; with neither, the app_background drawable is looked up
        // by name.
        if(headerDrawable != null)
            backgroundImage.setImageBitmap(headerDrawable.getBitmap());


        if(logoDrawable != null)
            backgroundImage.setImageBitmap(logoDrawable.getBitmap());


        if(headerDrawable == null && logoDrawable == null)
            backgroundImage.setImageResource(RenvaTroApplication.getInstance().getResources().getIdentifier("app_background","drawable", RenvaTroApplication.getInstance().getPackageName()));


        // getLogoBitmap supplies the logo view; if it is null, the drawable named logo is resolved at
        // runtime, and getIdentifier returns 0 when no such resource exists.
        Bitmap logo = RenvaTroApplication.getInstance().getLogoBitmap();

        if(logo != null)
            logoView.setImageBitmap(logo);
        else {
            int id = RenvaTroApplication.getInstance().getResources().getIdentifier("logo","drawable", RenvaTroApplication.getInstance().getPackageName());
            logoView.setImageResource(id);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
