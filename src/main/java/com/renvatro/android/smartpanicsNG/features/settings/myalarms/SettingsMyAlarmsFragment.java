/*
 * Shows and stores the alarm settings screen: a countdown timer, SMS backup, background and sound
 * flags, shake detection with three sensitivity levels, a power-button mode, and a delayed alarm
 * with its duration, sound and repeat interval. onCreateView reads the power-button mode and fills
 * the sound list. initViews then loads every control from RenvaTroApplication's config and the
 * default SharedPreferences, and setupListeners attaches the listeners that react to user changes.
 * Most values are written back together by applySettings when the accept button is pressed. Shake
 * preferences and the power-button mode are saved the moment they change. Shake settings also go
 * straight into RenvaTroApplication.alarmThreshold and the application's sensor registration.
 */
package com.renvatro.android.smartpanicsNG.features.settings.myalarms;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.RepeatOption;
import com.renvatro.android.smartpanicsNG.domain.AlarmConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import adapter.RepeatOptionAdapter;
import app.util.AppPaths;

/**
 * Both buttons leave by popping the parent fragment manager's back stack, so the screen must be
 * added to that back stack.
 */
public class SettingsMyAlarmsFragment extends Fragment {
    private CardView btnAccept;
    private TextView labelTime;
    private AppCompatSeekBar seekBarTimer;
    private SwitchCompat smsBackupCheckBox;
    private SwitchCompat checkBackground;
    private SwitchCompat checkBackgroundSosDelay;
    private SwitchCompat checkSound;
    private SwitchCompat powerButtonCheckbox;
    private Switch shakeSwitch;
    private RadioGroup shakeRadioGroup;
    private RadioButton sensibilidadAltaButton;
    private RadioButton sensibilidadMediaButton;
    private RadioButton sensibilidadBajaButton;
    /**
     * Holds "ALTA", "MEDIA" or "BAJA" and is set wherever RenvaTroApplication.alarmThreshold is
     * set to 4, 10 or 16; here it is only logged.
     */
    public String nivelSensibilidadShake;
    /**
     * Mirrors the "shakeActivado" preference and gates activarShake, so it must be assigned before
     * that method is called.
     */
    private boolean shakeActivado;
    private NumberPicker numPickerHours;
    private NumberPicker numPickerMinute;

    private Spinner spinnerTimerDemorado;
    private ImageView btnCerrar;
    /**
     * Sound name passed to AlarmConfig on save; findSoundIndex sets it first, then every spinner
     * selection replaces it.
     */
    private String alertaSelected;

    /**
     * Display names backing the sound spinner; playSound lowercases them to find raw resources.
     * Index 0 is the no_sound entry, which is never played.
     */
    ArrayList<String> soundNames = new ArrayList<String>();

    /**
     * 0 or 1, read from config in onCreateView; the checkbox listener compares against it so only
     * real changes restart the service and save.
     */
    private int powerButtonMode;

    private LinearLayout layoutRepeticionAlarma;
    private Spinner spinnerRepeticionAlarma;
    /**
     * applySettings reads this list at the repeat spinner's position, so the spinner adapter must
     * be built from this same list in the same order.
     */
    private List<RepeatOption> listRepeatOptions;

    /**
     * Created on first need by buildAlertDialog and reused afterwards; onDestroy cancels it if it
     * is still showing.
     */
    private AlertDialog alertDialog;

    /**
     * The one preview currently playing, or null once it has finished and been released.
     */
    private MediaPlayer player = null;

    /**
     * Indicates that the selection in the spinner has been made by Fragment Startup
     */

    private boolean loadingCache = true;

    /**
     * Stays true after the first onResume until onCreateView clears it for a newly built view.
     */
    private boolean viewResumed = false;

    @Override
    public void onResume() {
        this.viewResumed = true;
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a showing warning dialog from outliving the fragment.
        if (alertDialog != null && alertDialog.isShowing())
            alertDialog.cancel();
    }

    /**
     * Activa escucha de sensor SHAKE
     */
    public void activarShake() {

        // Uses the sensor manager, detector and sensor held statically by RenvaTroApplication;
        // when shakeActivado is false nothing is registered, but the message is still logged.
        if (shakeActivado) {
            RenvaTroApplication.sensorManager.registerListener(RenvaTroApplication.shakeDetector, RenvaTroApplication.sensor, SensorManager.SENSOR_DELAY_UI); // DELAY
        }

        Log.i("SettingsMyAlarmsFragment:", "ACTIVADO ACELEROMETRO");
    }

    /**
     * DesActiva escucha de sensor SHAKE
     */
    public void desactivarShake() {
        // Removes the detector from every sensor it listens to, whatever the value of
        // shakeActivado.
        RenvaTroApplication.sensorManager.unregisterListener(RenvaTroApplication.shakeDetector);

        Log.i("SettingsMyAlarmsFragment:", "DESACTIVADO ACELEROMETRO");
    }


    /**
     * Saves all controls through applySettings before popping, so the settings are stored before
     * the previous screen returns.
     */
    private View.OnClickListener btnClick = view -> {
        applySettings();
        // Go back to main
        getParentFragmentManager().popBackStack();
    };

    /**
     * Pops without applySettings, so unsaved edits to the timer, toggles, delay and repeat are
     * dropped. Shake choices and a power-button change remain, because their listeners already
     * saved them.
     */
    private View.OnClickListener btnClickClose = view -> {
        getParentFragmentManager().popBackStack();
    };

    private CompoundButton.OnCheckedChangeListener oCheckSMSBackup = (buttonView, isChecked) -> {
        // The warning shows only for user changes after the fragment has resumed; the viewResumed
        // flag is cleared in onCreateView, so restoring the checked state during setup does not
        // open the dialog.
        if (isChecked && viewResumed && AppPaths.enabled) {
            if (alertDialog == null)
                buildAlertDialog();

            alertDialog.show();
        }
    };

    /**
     * Only shows or hides the repeat row; applySettings still reads the repeat spinner whether
     * sound is on or off.
     */
    private CompoundButton.OnCheckedChangeListener oCheckSound = (buttonView, isChecked) -> {
        setRepeatLayoutVisible(isChecked);
    };

    MediaPlayer.OnCompletionListener mediaCompleted = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Releasing the player and clearing the field lets playSound see null and skip stop
            // and release on a player that is already freed.
            mp.release();
            player = null;
            System.gc();
        }
    };

    protected void initViews(View view) {
        btnAccept = view.findViewById(R.id.btnAccept);
        btnCerrar = view.findViewById(R.id.btnCerrar);

        labelTime = view.findViewById(R.id.labelTime);

        seekBarTimer = view.findViewById(R.id.seekBarTimer);
        // The timer is stored in milliseconds but shown in seconds. Integer division drops the
        // remainder: 5500 shows as 5 and applySettings saves it back as 5000.
        seekBarTimer.setProgress(RenvaTroApplication.getConfig().getTimer() / 1000); //Lo mantiene en segundos
        labelTime.setText(String.valueOf(RenvaTroApplication.getConfig().getTimer() / 1000));
        seekBarTimer.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Updates the label for both user drags and programmatic progress changes.
                labelTime.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        btnAccept.setOnClickListener(btnClick);
        btnCerrar.setOnClickListener(btnClickClose);


        smsBackupCheckBox = view.findViewById(R.id.checkSMSBackup);
        // The checked state is restored before the listener below is attached, so restoring it
        // does not run oCheckSMSBackup.
        if (RenvaTroApplication.getInstance().getSmsBackupEnabled() == 1)
            smsBackupCheckBox.setChecked(true);
        else smsBackupCheckBox.setChecked(false);
        smsBackupCheckBox.setOnCheckedChangeListener(oCheckSMSBackup);

        checkBackground = view.findViewById(R.id.checkBackground);
        if (RenvaTroApplication.getConfig().getBackground() == 1)
            checkBackground.setChecked(true);
        else checkBackground.setChecked(false);

        checkSound = view.findViewById(R.id.checkSound);
        if (RenvaTroApplication.getConfig().getSoundEnabled() == 1)
            checkSound.setChecked(true);
        else checkSound.setChecked(false);
        // Attached after restoring the state, so on startup the repeat row's visibility comes from
        // the sound-enabled check further down, not from this listener.
        checkSound.setOnCheckedChangeListener(oCheckSound);


        powerButtonCheckbox = view.findViewById(R.id.checkSosOnPowerButton);
        // powerButtonMode was read in onCreateView. The checkbox listener is attached later in
        // setupListeners, so this restore neither starts nor stops the service.
        if (powerButtonMode == 1)
            powerButtonCheckbox.setChecked(true);
        else powerButtonCheckbox.setChecked(false);

        shakeSwitch = view.findViewById(R.id.switchShake);
        // The colour comes from a string resource parsed by Color.parseColor, which throws
        // IllegalArgumentException if the string is not a valid colour.
        shakeSwitch.setTextColor(Color.parseColor(getString(R.string.text_color)));

        shakeRadioGroup = view.findViewById(R.id.radioGroupShake);

        sensibilidadAltaButton = view.findViewById(R.id.shakeRadioButton1);
        sensibilidadAltaButton.setTextColor(Color.parseColor(getString(R.string.text_color)));

        sensibilidadMediaButton = view.findViewById(R.id.shakeRadioButton2);
        sensibilidadMediaButton.setTextColor(Color.parseColor(getString(R.string.text_color)));

        sensibilidadBajaButton = view.findViewById(R.id.shakeRadioButton3);
        sensibilidadBajaButton.setTextColor(Color.parseColor(getString(R.string.text_color)));

        // Shake state and sensitivity live in the default SharedPreferences, not in the
        // application config.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());

        // The switch listener is not attached yet, so setting the switch here writes no
        // preferences; this branch registers the sensor itself through activarShake.
        if (preferences.getBoolean("shakeActivado", false)) {
            shakeActivado = true;
            shakeSwitch.setChecked(true);
            shakeRadioGroup.setVisibility(View.VISIBLE);
            Switch switchValue = view.findViewById(R.id.switchShake);
            switchValue.setText(R.string.shake_activado);

            // The keys are tested in the order low, medium, high, and each defaults to true. With
            // nothing saved, low is chosen (threshold 16). With sensibilidadBaja false and no
            // medium key, medium is chosen (10). If all three are false, no button is checked and
            // alarmThreshold keeps its previous value.
            if (preferences.getBoolean("sensibilidadBaja", true)) {
                shakeRadioGroup.check(R.id.shakeRadioButton3);
                nivelSensibilidadShake = "BAJA";
                RenvaTroApplication.alarmThreshold = 16;
            } else if (preferences.getBoolean("sensibilidadMedia", true)) {
                shakeRadioGroup.check(R.id.shakeRadioButton2);
                nivelSensibilidadShake = "MEDIA";
                RenvaTroApplication.alarmThreshold = 10;
            } else if (preferences.getBoolean("sensibilidadAlta", true)) {
                shakeRadioGroup.check(R.id.shakeRadioButton1);
                nivelSensibilidadShake = "ALTA";
                RenvaTroApplication.alarmThreshold = 4;
            }
            // Registers the sensor listener when the screen is built and the preference says shake
            // is on.
            activarShake();
        } else {
            shakeActivado = false;
            shakeSwitch.setChecked(false);
            shakeRadioGroup.setVisibility(View.GONE);
            Switch switchValue = view.findViewById(R.id.switchShake);
            switchValue.setText(R.string.shake_desactivado);

            // Same restore as the enabled branch, so the hidden radio group already shows the
            // saved level when shake is switched on; sensor registration is not touched here.
            if (preferences.getBoolean("sensibilidadBaja", true)) {
                shakeRadioGroup.check(R.id.shakeRadioButton3);
                nivelSensibilidadShake = "BAJA";
                RenvaTroApplication.alarmThreshold = 16;
            } else if (preferences.getBoolean("sensibilidadMedia", true)) {
                shakeRadioGroup.check(R.id.shakeRadioButton2);
                nivelSensibilidadShake = "MEDIA";
                RenvaTroApplication.alarmThreshold = 10;
            } else if (preferences.getBoolean("sensibilidadAlta", true)) {
                shakeRadioGroup.check(R.id.shakeRadioButton1);
                nivelSensibilidadShake = "ALTA";
                RenvaTroApplication.alarmThreshold = 4;
            }
        }

        numPickerHours = view.findViewById(R.id.act_settings_my_alarm_numpick_hours);
        tintPicker(numPickerHours, Color.parseColor(getString(R.string.text_color)));
        numPickerMinute = view.findViewById(R.id.act_settings_my_alarm_numpick_minutes);
        tintPicker(numPickerMinute, Color.parseColor(getString(R.string.text_color)));

        // At 6 hours the minutes are forced to 0 and locked, which caps the delay at 6 h 00 min,
        // or 360 minutes; any lower hour unlocks them.
        numPickerHours.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                if (newVal == 6) {
                    numPickerMinute.setValue(0);
                    numPickerMinute.setEnabled(false);
                } else {
                    numPickerMinute.setEnabled(true);
                }
            }
        });

        numPickerHours.setMinValue(0);
        numPickerHours.setMaxValue(6);

        numPickerMinute.setMinValue(0);
        numPickerMinute.setMaxValue(59);

        // Pads minutes to two digits, so 5 shows as "05"; the hours picker keeps the default
        // format.
        NumberPicker.Formatter formatter = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        };
        numPickerMinute.setFormatter(formatter);


        spinnerTimerDemorado = view.findViewById(R.id.spinnerTimerDemorado);
        checkBackgroundSosDelay = view.findViewById(R.id.checkBackgroundSosDelay);
        if (RenvaTroApplication.getConfig().getAlarmConfig() != null) {
            AlarmConfig alarm = RenvaTroApplication.getConfig().getAlarmConfig();
            int hours = 0;
            int minutes = 30;
            if (alarm != null) {
                int totalMinutes = alarm.getSecons();
                // The stored value is split as hours = totalMinutes / 60 and minutes =
                // totalMinutes % 60, the inverse of applySettings, so it holds total minutes
                // despite the getter name: 90 shows as 1 h 30 min.
                hours = totalMinutes / 60;
                minutes = totalMinutes % 60;
            }

            // NumberPicker.setValue does not call the value-change listener, so the 6-hour lock is
            // applied by hand here.
            numPickerHours.setValue(hours);
            if(hours == 6){
                numPickerMinute.setEnabled(false);
                minutes = 0;
            }

            numPickerMinute.setValue(minutes);

            // When there is no AlarmConfig this whole block is skipped, and the pickers and this
            // switch stay as inflated.
            if (RenvaTroApplication.getConfig().getAlarmConfig().getBackground() == 1)
                checkBackgroundSosDelay.setChecked(true);
            else
                checkBackgroundSosDelay.setChecked(false);
        }
        // The adapter is backed by soundNames, so spinner positions equal indices in that list.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(requireContext(), R.layout.spinner_item, soundNames);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
        spinnerTimerDemorado.setAdapter(dataAdapter);

        // findSoundIndex also sets alertaSelected, so the saved sound survives a save even if no
        // selection event has changed it.
        int selectedIndex = findSoundIndex();

        // Set before the listener is attached; loadingCache absorbs the first selection callback
        // that follows.
        spinnerTimerDemorado.setSelection(selectedIndex);

        spinnerTimerDemorado.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // Get the name of the sound from the spinner
                alertaSelected = soundNames.get(position);

                Log.i("SmartPanics", "Seleccionado " + alertaSelected);

                // Fix for play sound when the fragment starts
                if (!loadingCache && position > 0) {
                    // Position 0 is the no_sound entry and is never played; only later user picks
                    // of other positions start a preview.
                    playSound(alertaSelected);
                } else {
                    // The first callback, which comes from the initial selection, only clears
                    // loadingCache; loadingCache is never set back to true.
                    loadingCache = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        layoutRepeticionAlarma = view.findViewById(R.id.layoutRepeticionAlarma);

        spinnerRepeticionAlarma = view.findViewById(R.id.spinnerRepeticionAlarma);

        // Delays 0, 1, 2, 5 and 10 match the numbers in the labels; applySettings passes the
        // chosen delay to saveSettings.
        listRepeatOptions = new ArrayList<RepeatOption>();
        listRepeatOptions.add(new RepeatOption(getString(R.string.never), 0));
        listRepeatOptions.add(new RepeatOption(getString(R.string.every_android) + " 1 " + getString(R.string.minute_android), 1));
        listRepeatOptions.add(new RepeatOption(getString(R.string.every_android) + " 2 " + getString(R.string.minutes), 2));
        listRepeatOptions.add(new RepeatOption(getString(R.string.every_android) + " 5 " + getString(R.string.minutes), 5));
        listRepeatOptions.add(new RepeatOption(getString(R.string.every_android) + " 10 " + getString(R.string.minutes), 10));

        // Shown here only when sound is enabled; otherwise the row keeps its inflated visibility
        // until checkSound is toggled.
        if (RenvaTroApplication.getConfig().getSoundEnabled() == 1) {
            layoutRepeticionAlarma.setVisibility(View.VISIBLE);
        }

        RepeatOptionAdapter repeatAdapter = new RepeatOptionAdapter(requireActivity(), listRepeatOptions);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
        spinnerRepeticionAlarma.setAdapter(repeatAdapter);
        // Maps the stored delay back to a spinner position through findRepeatIndex.
        int repeatIndex = findRepeatIndex(RenvaTroApplication.getConfig().getRepeatDelay());
        spinnerRepeticionAlarma.setSelection(repeatIndex);
    }

    /**
     * Linear search that returns the first option with this delay; an unlisted delay such as 3
     * falls back to position 0, the never option.
     */
    private int findRepeatIndex(int delay) {
        for (int i = 0; i < listRepeatOptions.size(); i++) {
            if (listRepeatOptions.get(i).getDelay() == delay) {
                return i;
            }
        }
        return 0;
    }

    private void setRepeatLayoutVisible(boolean show) {
        if (show) {
            layoutRepeticionAlarma.setVisibility(View.VISIBLE);
        } else {
            layoutRepeticionAlarma.setVisibility(View.GONE);
        }
    }

    // Before Android Q the picker has no setTextColor, so the wheel paint is tinted via reflection
    private void tintPicker(NumberPicker numberPicker, int color) {
        // Android Q (API 29) added NumberPicker.setTextColor.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            numberPicker.setTextColor(color);
        } else {
            // On older versions the EditText child showing the current value is coloured first.
            // Reflection then recolours the private mSelectorWheelPaint that draws the other wheel
            // values, and nulls mSelectionDivider so no divider is drawn. If either field is
            // missing, the exception is swallowed and the picker keeps whatever was already
            // applied.
            int count = numberPicker.getChildCount();
            for(int i = 0; i < count; i++) {
                View child = numberPicker.getChildAt(i);
                if(child instanceof EditText)
                    try {
                        ((EditText)child).setTextColor(color);
                        numberPicker.invalidate();
                        Field selectorWheelPaintField = numberPicker.getClass()
                                .getDeclaredField("mSelectorWheelPaint");
                        boolean accessible = selectorWheelPaintField.isAccessible();
                        selectorWheelPaintField.setAccessible(true);
                        ((Paint) selectorWheelPaintField.get(numberPicker)).setColor(color);
                        // Restores the field's previous accessibility flag after the paint has
                        // been changed.
                        selectorWheelPaintField.setAccessible(accessible);
                        numberPicker.invalidate();

                        Field selectionDividerField = numberPicker.getClass()
                                .getDeclaredField("mSelectionDivider");
                        accessible = selectionDividerField.isAccessible();
                        selectionDividerField.setAccessible(true);
                        selectionDividerField.set(numberPicker, null);
                        selectionDividerField.setAccessible(accessible);
                        numberPicker.invalidate();
                    } catch (Exception e) {
                    }
            }
        }
    }

    // Plays the selected sound when changing the spinner selection
    private void playSound(String name) {
        // Finds the raw resource named by the lowercased display name, so "Dew_drops" looks up
        // "dew_drops".
        int sonido = getResources().getIdentifier(name.toLowerCase(), "raw", requireActivity().getPackageName());
        // Stops and frees any preview still playing, so only one sound plays at a time.
        if (player != null) {
            player.stop();
            player.release();
        }
        player = MediaPlayer.create(requireContext(), sonido);
        // The completion listener releases this player and clears the field when playback ends.
        player.setOnCompletionListener(mediaCompleted);
        player.setLooping(false);
        player.setVolume(10, 10);
        player.start();
    }

    /**
     * Writes every control back: SMS backup on the application instance, the main settings through
     * saveSettings, then the delayed alarm as a new AlarmConfig. It is called by the accept button
     * and by the power-button listener.
     */
    private void applySettings() {

        RenvaTroApplication.getInstance().setSmsBackupEnabled((smsBackupCheckBox.isChecked()) ? 1 : 0);

        int bkg = (checkBackground.isChecked()) ? 1 : 0;
        int bkgDelay = (checkBackgroundSosDelay.isChecked()) ? 1 : 0;
        int sound = (checkSound.isChecked()) ? 1 : 0;

        // Keeps the config's existing path, or an empty string when it has none; this screen never
        // edits the path.
        String path = "";

        if (RenvaTroApplication.getConfig().getPath() != null) {
            path = RenvaTroApplication.getConfig().getPath();
        }

        // Converts the timer from seconds back to milliseconds, so progress 30 saves 30000. The
        // repeat delay is taken from listRepeatOptions at the spinner's selected position.
        RenvaTroApplication.getInstance().saveSettings(path, seekBarTimer.getProgress() * 1000, bkg, sound, powerButtonMode, listRepeatOptions.get(spinnerRepeticionAlarma.getSelectedItemPosition()).getDelay());
        // Hours and minutes are flattened to total minutes, so 2 h 15 min gives 135; initViews
        // splits the value back the same way.
        int minutes = numPickerHours.getValue() * 60 + numPickerMinute.getValue();
        RenvaTroApplication.getInstance().setAlarmConfig(new AlarmConfig(minutes, alertaSelected, bkgDelay));

    }

    /**
     * Uses requireContext, so the fragment must be attached; the single positive button only
     * dismisses the dialog.
     */
    private void buildAlertDialog() {
        alertDialog = new AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.app_name))
                .setMessage(
                        getString(R.string.alert_send_sms_android))
                .setCancelable(true)
                .setPositiveButton(getString(R.string.accept), new Dialog.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
    }

    /**
     * Returns the spinner position of the saved sound and sets alertaSelected as a side effect.
     * With no AlarmConfig, it chooses the no_sound entry at position 0.
     */
    private int findSoundIndex() {
        // Checks if there's one sound selected in the Preferences

        if (RenvaTroApplication.getConfig().getAlarmConfig() != null) {

            alertaSelected = RenvaTroApplication.getConfig().getAlarmConfig().getSound();

            // Falls back to index 0 when the stored sound name is not in soundNames.
            int index = soundNames.indexOf(alertaSelected);

            return Math.max(index, 0);

        } else {
            alertaSelected = getResources().getString(R.string.no_sound);
        }
        return 0;
    }

    /**
     * The order of adds fixes the spinner positions. Entry 0 is the no_sound label that
     * findSoundIndex falls back to and that is never played. Every other name must match a raw
     * resource once lowercased.
     */
    private void loadSoundNames() {
        soundNames.add(getResources().getString(R.string.no_sound));
        soundNames.add("Bubbles");
        soundNames.add("Charming_bell");
        soundNames.add("Chirps");
        soundNames.add("Dew_drops");
        soundNames.add("Flowers");
        soundNames.add("Good_News");
        soundNames.add("Harmonics");
        soundNames.add("Knock");
        soundNames.add("On_time");
        soundNames.add("Opener");
        soundNames.add("Postman");
        soundNames.add("Pure_Bell");
        soundNames.add("Temple_bell");
        soundNames.add("Tickety_tock");
        soundNames.add("Whistle");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_settings_my_alarms,
                container, false);

        // Cleared before initViews, so restored switch states are not treated as user changes
        // until the next onResume.
        viewResumed = false;

        // Read before initViews, which uses it to set the power-button checkbox.
        powerButtonMode = RenvaTroApplication.getConfig().getPowerButtonMode();

        // Sound names must exist before initViews builds the spinner adapter. Listeners are
        // attached last, so restoring values triggers none of them.
        loadSoundNames();
        initViews(view);
        setupListeners();

        return view;
    }

    /**
     * Attaches the listeners whose effects are immediate. The shake switch and sensitivity buttons
     * write to the default SharedPreferences at once. The power-button checkbox starts or stops
     * the service and saves everything.
     */
    private void setupListeners() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());

        shakeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                Log.i("SettingsMyAlarmsFragment", "SWITCH SHAKE PRESIONADO / VALOR: " + checked);

                if (checked) {
                    shakeActivado = true;

                    SharedPreferences.Editor shakeEditor = preferences.edit();
                    shakeEditor.putBoolean("shakeActivado", true);
                    shakeEditor.apply();
                    shakeEditor.commit();

                    activarShake();
                    Log.i("SettingsMyAlarmsFragment", "Funcion SHAKE ACTIVADA");
                } else {
                    shakeActivado = false;

                    SharedPreferences.Editor shakeEditor = preferences.edit();
                    shakeEditor.putBoolean("shakeActivado", false);
                    shakeEditor.apply();
                    shakeEditor.commit();

                    desactivarShake();
                    Log.i("SettingsMyAlarmsFragment", "Funcion SHAKE DESACTIVADA");
                }

                // The label and radio-group visibility are flipped from their current state rather
                // than set from checked; they stay matched because initViews set both from the
                // same preference.
                if (shakeSwitch.getText().toString().equals(getText(R.string.shake_activado).toString())) {
                    shakeSwitch.setText(R.string.shake_desactivado);
                } else {
                    shakeSwitch.setText(R.string.shake_activado);
                }

                if ((shakeRadioGroup.getVisibility() == View.VISIBLE)) {
                    shakeRadioGroup.setVisibility(View.GONE);
                } else {
                    shakeRadioGroup.setVisibility(View.VISIBLE);
                }
            }
        });

        // Each sensitivity button saves its own flag as true and the other two as false, so the
        // low, medium, high check in initViews finds the chosen level next time. The new threshold
        // takes effect at once through alarmThreshold.
        sensibilidadAltaButton.setOnClickListener(view -> {
            nivelSensibilidadShake = "ALTA";
            RenvaTroApplication.alarmThreshold = 4;

            SharedPreferences.Editor shakeEditor = preferences.edit();
            shakeEditor.putBoolean("sensibilidadBaja", false);
            shakeEditor.putBoolean("sensibilidadMedia", false);
            shakeEditor.putBoolean("sensibilidadAlta", true);
            shakeEditor.apply();
            shakeEditor.commit();

            Log.i("SettingsMyAlarmsFragment", "Nivel De SENSIBILIDAD del SHAKE = " + nivelSensibilidadShake);
        });

        sensibilidadMediaButton.setOnClickListener(view -> {
            nivelSensibilidadShake = "MEDIA";
            RenvaTroApplication.alarmThreshold = 10;

            SharedPreferences.Editor shakeEditor = preferences.edit();
            shakeEditor.putBoolean("sensibilidadBaja", false);
            shakeEditor.putBoolean("sensibilidadMedia", true);
            shakeEditor.putBoolean("sensibilidadAlta", false);
            shakeEditor.apply();
            shakeEditor.commit();

            Log.i("SettingsMyAlarmsFragment", "Nivel De SENSIBILIDAD del SHAKE = " + nivelSensibilidadShake);
        });

        sensibilidadBajaButton.setOnClickListener(view -> {
            nivelSensibilidadShake = "BAJA";
            RenvaTroApplication.alarmThreshold = 16;

            SharedPreferences.Editor shakeEditor = preferences.edit();
            shakeEditor.putBoolean("sensibilidadBaja", true);
            shakeEditor.putBoolean("sensibilidadMedia", false);
            shakeEditor.putBoolean("sensibilidadAlta", false);
            shakeEditor.apply();
            shakeEditor.commit();

            Log.i("SettingsMyAlarmsFragment", "Nivel De SENSIBILIDAD del SHAKE = " + nivelSensibilidadShake);
        });

        powerButtonCheckbox.setOnCheckedChangeListener((compoundButton, checked) -> {
            int newPowerButtonModeState = checked ? 1 : 0;

            // Acts only on a real change, so an event that repeats the current state does nothing.
            if (newPowerButtonModeState != powerButtonMode) {
                powerButtonMode = checked ? 1 : 0;
                togglePowerButtonService();
                // applySettings saves the new mode together with the current value of every other
                // control, not just the power-button mode.
                applySettings();
            }
        });
    }

    /**
     * Starts or stops the service from powerButtonMode, which must already hold the new value.
     */
    private void togglePowerButtonService() {
        if (powerButtonMode == 1) {
            RenvaTroApplication.getInstance().startPowerButtonService();
        } else {
            RenvaTroApplication.getInstance().stopPowerButtonService();
        }
    }
}
