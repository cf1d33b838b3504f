/*
 * Lets the user view and edit the tracking settings of a user's device. The settings are fetched
 * over REST, shown on a screen with a list of options and two sub-pages, and written back with a
 * PUT. onCreateView inflates the layout and finds frequencyLayout. onViewCreated wires the widgets
 * and then either re-applies a cached response or fetches a new one. applyConfig parses the nested
 * "Config" string into the widgets, lock states and, for the local device only, tracking
 * preferences. The accept button runs toggleBatteryService and then saveConfig. lastResponse is
 * the state that fetch, save and instance-state saving all share.
 */
package app.tracking;


import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.settings.SeguimientoActivity;
import com.renvatro.android.smartpanicsNG.service.impl.BatteryService;

import app.http.HttpGetRequest;
import app.http.HttpPostStringRequest;
import app.http.HttpPutStringRequest;
import app.http.ResultCallback;

import app.alarm.dialog.CustomMessageDialog;

import app.util.CommonUtils;
import app.util.DeviceUtils;

import auth2.ConnectionMode;

import session.SessionManager;
import tracking.TrackingPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Fragment whose widget fields are assigned in onCreateView and onViewCreated. Every other
 * method assumes that both have already run.
 */
public class TrackingConfigFragment extends Fragment
{

    /**
     * Log tag for the lifecycle message in onCreateView.
     */
    private static final String TAG = SeguimientoActivity.class.getSimpleName();

    /**
     * Argument key under which the caller passes the user id. That id is appended to the REST path
     * used for both reading and writing the config.
     */
    public static String userIdKey = "ID_USUARIO";

    /**
     * userId, imei and pushToken come only from the fragment arguments and stay null if absent.
     * deviceId is read from the current device, so deviceId.equals(imei) means the device being
     * configured is this phone.
     */
    String userId;
    String imei;
    String deviceId;

    private LinearLayout optionsLayout;
    private LinearLayout trackingLayout;

    private LinearLayout controlLayout;

    private LinearLayout optionTrackingLayout;
    private LinearLayout optionControlLayout;

    private CardView optionsCard;
    private CardView acceptCard;

    private ImageView closeButton;

    private TextView titleText;
    private TextView subtitleText;

    /**
     * Token that sendPushLoginUpdate addresses its notification to. When it is null, no push is
     * sent.
     */
    private String pushToken;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        //1.0 Obtengo parametros de la aplicacion e inicializo datos
        if( getArguments() != null )
        {
            // Each argument is read only when present, so a missing key leaves the field null
            // rather than overwriting it.
            if( getArguments().containsKey( userIdKey ) )
                userId = getArguments().getString( userIdKey );

            if( getArguments().containsKey( "IMEI" ) )
                imei = getArguments().getString( "IMEI" );

            if( getArguments().containsKey( "PUSH_TOKEN" ) )
                pushToken = getArguments().getString( "PUSH_TOKEN" );
        }

        // Compared with imei in applyConfig and sendPushLoginUpdate to tell local from remote
        // configuration.
        deviceId = DeviceUtils.getImei( getContext() );

        //2.0 Obtengo componentes visuales
        optionsCard = view.findViewById(R.id.cvOptions);
        acceptCard = view.findViewById(R.id.btnAceptar);
        closeButton = view.findViewById(R.id.btnCerrar);

        titleText = view.findViewById(R.id.tvTitle);
        subtitleText = view.findViewById(R.id.tvSubTitle);

        optionsLayout = view.findViewById(R.id.llOptions);
        trackingLayout = view.findViewById(R.id.llTracking);
        controlLayout = view.findViewById(R.id.llControl);

        optionTrackingLayout = view.findViewById(R.id.llOptionTracking);
        optionControlLayout = view.findViewById(R.id.llOptionControl);

        // The spinner entries are ordered low, medium, high. getTrackingDistance, getTrackingTime
        // and frequencyIndexFromDistance all rely on positions 0, 1 and 2 meaning exactly that.
        frequencySpinner = view.findViewById( R.id.sFrecuencias );

        //Inicializo selector de frecuencia
        String[] frequencyArray = {getResources().getString(R.string.low_frequency), getResources().getString(R.string.medium_frequency), getResources().getString(R.string.high_frequency)};

        ArrayAdapter<String> frequencyAdapter = new ArrayAdapter<>(requireActivity(), R.layout.spinner_item, frequencyArray);
        frequencyAdapter.setDropDownViewResource( R.layout.spinner_item );
        frequencySpinner.setAdapter( frequencyAdapter );

        //3.0 Seteo escuchas
        closeButton.setOnClickListener(this::onCloseClick);
        trackingLayout.setOnClickListener(this::onTrackingOptionClick);
        controlLayout.setOnClickListener(this::onControlOptionClick);

        //PAGE LOADER
        retryLayout = view.findViewById( R.id.layoutReintentarSeguimiento );
        retryButton = view.findViewById( R.id.buttonReintentarSeguimiento );
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchConfig();
            }
        });

        noAvailableLayout = view.findViewById( R.id.layoutNoDisponible );
        refreshButton = view.findViewById( R.id.fra_mov_btn_refresh );
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchConfig();
            }
        });

        //4.0 Seteo configuracion al presionar Aceptar
        acceptCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleBatteryService();
                saveConfig();
            }
        });

        //LOADING
        loadingLayout = view.findViewById( R.id.loading );
        loadingLayout.setVisibility(View.GONE);

        //SPEED TEXT VIEW
        speedMaxLabel = view.findViewById( R.id.labelSpeedMax );
        speedMaxLabel.setTextColor( Color.parseColor( getString( R.string.text_color ) ) );

        // Shows the label for speed 0 before any config arrives. toProgressFromSpeed(0) is 0, so
        // the label reads "0Km/h".
        int velocidad = toProgressFromSpeed(0);
        speedMaxLabel.setText(velocidad + "Km/h");

        // setTrackingEnabled also touches frequencyLayout, which is non-null only because
        // onCreateView ran before this method.
        trackingToggle = view.findViewById(R.id.seguimientoToggle);
        setTrackingEnabled(false);
        // Re-checking the toggle with the value it already has does not fire this listener again,
        // so setTrackingEnabled calling setChecked(isChecked) causes no loop.
        trackingToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                frequencyLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);

                setTrackingEnabled(isChecked);
            }
        });

        batteryToggle = view.findViewById(R.id.bateriaToggle);
        batteryToggle.setChecked(false);
        batteryToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            }
        });

        heartBeatToggle = view.findViewById(R.id.HBToggle);
        heartBeatToggle.setChecked(false);
        heartBeatToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            }
        });

        // A maximum of 14 steps with speedStep 10 gives 0 to 140 km/h, the same as maxSpeedLimit.
        // For example, progress 7 shows "70Km/h".
        speedSeekBar = view.findViewById(R.id.seekBarSpeedMax);
        speedSeekBar.setMax(14);
        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                int velocidad = toRealSpeed(progressValue);

                speedMaxLabel.setText(velocidad + "Km/h");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                toRealTime(seekBar.getProgress());
            }
        });

        speedSeekBar.setProgress(toProgressFromSpeed(0));

        // The last server response survives recreation, so rotation re-applies it without a new
        // network request.
        if (savedInstanceState != null && savedInstanceState.containsKey("response"))
            lastResponse = savedInstanceState.getString("response");

        setTrackingEnabled(false);

        // An empty or missing response triggers a network fetch. Otherwise the cached body is
        // applied at once.
        if (lastResponse != null && !lastResponse.equals(""))
            applyConfig(lastResponse);
        else
            fetchConfig();

        //recupero elementos visuales
        if (savedInstanceState != null) {
            // The saved widget values are restored after applyConfig on purpose, so the user's
            // unsaved edits win over the server values just applied.
            if (savedInstanceState.containsKey("freqindex")) {
                Integer frequencyIndex = savedInstanceState.getInt("freqindex");
                frequencySpinner.setSelection(frequencyIndex);
                setupFrequencyListener();
            }


            // The speed was saved in km/h, not as bar progress, so it is converted back here. For
            // example, 80 becomes progress 8.
            if (savedInstanceState.containsKey("speed")) {
                Integer speed = savedInstanceState.getInt("speed");
                speedSeekBar.setProgress(toProgressFromSpeed(speed));
            }

            if (savedInstanceState.containsKey("enabled")) {
                boolean enabled = savedInstanceState.getBoolean("enabled");
                setTrackingEnabled(enabled);
            }

            if (savedInstanceState.containsKey("battery")) {
                boolean batteryEnabled = savedInstanceState.getBoolean("battery");
                batteryToggle.setChecked(batteryEnabled);
            }

            if (savedInstanceState.containsKey("heartBeat")) {
                boolean heartBeatEnabled = savedInstanceState.getBoolean("heartBeat");
                heartBeatToggle.setChecked(heartBeatEnabled);
            }

        }
    }

    /**
     * Shown when the config belongs to another device in an active group. It hides the options,
     * and the user can only refresh.
     */
    private void showUnavailableState() {
        noAvailableLayout.setVisibility(View.VISIBLE);
        subtitleText.setVisibility(View.GONE);
        optionsLayout.setVisibility(View.GONE);
    }

    /**
     * Maps the spinner position to 0, 1 or 2. Any position other than 0 or 1, including -1 when
     * nothing is selected, counts as high.
     */
    private int getFrequencyIndex() {
        int selectedIndex = frequencySpinner.getSelectedItemPosition();

        if (selectedIndex == 0) {//FRECUENCIA BAJA
            return 0;
        } else if (selectedIndex == 1) {//FRECUENCIA MEDIA
            return 1;
        } else {//FRECUENCIA ALTA
            return 2;
        }
    }

    /**
     * Hides every content panel and shows only the loader until the GET callback decides between
     * the config and the retry panel.
     */
    private void fetchConfig() {
        retryLayout.setVisibility(View.GONE);
        subtitleText.setVisibility(View.GONE);
        optionsLayout.setVisibility(View.GONE);

        noAvailableLayout.setVisibility(View.GONE);

        loadingLayout.setVisibility(View.VISIBLE);

        String port = String.valueOf( RenvaTroApplication.getServerSettings().getPort() );

        // Same resource URL that saveConfig PUTs to. The cache buster is appended so the GET is
        // not served stale.
        String url = RenvaTroApplication.getServerSettings().getAddress() + ":" + port + "/Rest/SmartPanic/" + userId;
        url += CommonUtils.buildCacheBuster( true );
        String sessionToken = RenvaTroApplication.getSession().getToken();

        Log.i("GROUP",url);

        new HttpGetRequest(url, new ResultCallback() {
            @Override
            public void onResult(boolean success, String body) {
                // The callback can arrive after the fragment has left its activity. The loader is
                // hidden first, and nothing else is touched once getActivity() is null.
                if( loadingLayout != null ) loadingLayout.setVisibility(View.GONE);
                if( getActivity() == null ) return;

                if (success) {
                    // Kept so that saveConfig can merge edits into the full server object and
                    // onSaveInstanceState can preserve it.
                    lastResponse = body;

                    applyConfig(body);
                } else {
                    // On network failure only the retry panel is visible. Its button calls
                    // fetchConfig again.
                    noAvailableLayout.setVisibility(View.GONE);
                    subtitleText.setVisibility(View.GONE);
                    optionsLayout.setVisibility(View.GONE);

                    retryLayout.setVisibility(View.VISIBLE);
                }
            }
        }, ConnectionMode.HYBRID).execute();
    }

    /**
     * Frequency to distance, written by saveConfig. Low is 3000, medium is 1500 and high is 500.
     * frequencyIndexFromDistance maps these exact values back to 0, 1 and 2.
     */
    private int getTrackingDistance() {
        int index = getFrequencyIndex();

        switch (index) {
            case 1:
                return 1500;
            case 2:
                return 500;
            default:
                return 3000;
        }
    }

    /**
     * Frequency to time, written alongside the distance. Low is 30, medium is 15 and high is 5,
     * matching the per-frequency constants below.
     */
    private int getTrackingTime() {
        int index = getFrequencyIndex();

        switch (index) {
            case 1:
                return 15;
            case 2:
                return 5;
            default:
                return 30;
        }
    }









    private final int defaultFrequencyIndex = 1;

    private final int mediumDistance = 500;
    private final int maxDistance = 2000;

    private final int defaultTrackingMode = 1;
    private final int minSpeedStep = 5;
    private final int defaultTrackingSeconds = 60;

    /**
     * Size of one seek bar step in km/h, shared by toRealSpeed and toProgressFromSpeed.
     */
    private final int speedStep = 10;
    private final int minSpeed = 0;
    private final int maxSpeedLimit = 140;


    /* BAJA */
    private final int lowFrequencyDistance = 3000;
    private final int lowFrequencyTime = 30;

    /* MEDIA */
    private final int mediumFrequencyDistance = 1500;
    private final int mediumFrequencyTime = 15;

    /* ALTA */
    private final int highFrequencyDistance = 500;
    private final int highFrequencyTime = 5;


    private RelativeLayout retryLayout;
    private RelativeLayout noAvailableLayout;
    private RelativeLayout loadingLayout;

    private AppCompatButton retryButton;
    private AppCompatButton refreshButton;

    AppCompatSeekBar speedSeekBar;

    TextView speedMaxLabel;

    SwitchCompat trackingToggle;
    SwitchCompat batteryToggle;
    SwitchCompat heartBeatToggle;

    LinearLayout frequencyLayout;
    private Spinner frequencySpinner;

    /**
     * Set only by the spinner listener, and only for the low and medium positions.
     */
    int selectedFrequencyIndex;

    /**
     * Holds the raw body of the last successful GET or PUT. It starts empty, which makes
     * onViewCreated fetch.
     */
    private String lastResponse = "";
    private boolean pendingOnWayAlert = false;


    private boolean pendingRefresh = false;

    /**
     * Snapshots of the toggles taken when a sub-page opens. onCloseClick restores them so that
     * closing without accepting discards the edits.
     */
    private boolean trackingEnabledSaved = false;
    private boolean batteryEnabledSaved = false;
    private boolean heartBeatEnabledSaved = false;


    /**
     * No-op result handler for the one-time message dialog.
     */
    private static void ignoreResult(Object result) {}




    /**
     * Works like a back action. From a sub-page it returns to the options list and reverts that
     * page's toggles. Otherwise it calls getParentFragmentManager().popBackStack().
     */
    private void onCloseClick(View view)
    {
        if (optionTrackingLayout.isShown())
        {
            titleText.setText(R.string.track_conf_title);
            subtitleText.setText(R.string.track_conf_sub_title_options);

            optionTrackingLayout.setVisibility(View.GONE);

            acceptCard.setVisibility(View.GONE);
            optionsLayout.setVisibility(View.VISIBLE);

            // Restoring the tracking switch fires its listener, which also re-syncs the frequency
            // row's visibility.
            trackingToggle.setChecked(trackingEnabledSaved);

        }
        else if (optionControlLayout.isShown())
        {
            titleText.setText(R.string.track_conf_title);
            subtitleText.setText(R.string.track_conf_sub_title_options);

            optionControlLayout.setVisibility(View.GONE);

            acceptCard.setVisibility(View.GONE);
            optionsLayout.setVisibility(View.VISIBLE);

            batteryToggle.setChecked(batteryEnabledSaved);

            heartBeatToggle.setChecked(heartBeatEnabledSaved);

        }
        else
            getParentFragmentManager().popBackStack();

    }

    /**
     * Opens the tracking sub-page with the accept button. It records the switch state so that
     * onCloseClick can undo changes.
     */
    private void onTrackingOptionClick(View view)
    {
        titleText.setText(R.string.tracking_1);
        subtitleText.setText(requireContext().getString(R.string.track_conf_sub_title_info_1));

        optionsLayout.setVisibility(View.GONE);

        optionTrackingLayout.setVisibility(View.VISIBLE);

        acceptCard.setVisibility(View.VISIBLE);

        //save seguimiento value
        trackingEnabledSaved = trackingToggle.isChecked();

    }

    /**
     * Opens the controls sub-page. It records both toggles so that onCloseClick can undo changes.
     */
    private void onControlOptionClick(View view)
    {
        titleText.setText(R.string.controls);
        subtitleText.setText("");

        optionsLayout.setVisibility(View.GONE);

        optionControlLayout.setVisibility(View.VISIBLE);
        acceptCard.setVisibility(View.VISIBLE);

        batteryEnabledSaved = batteryToggle.isChecked();
        heartBeatEnabledSaved = heartBeatToggle.isChecked();
    }


    // La barra avanza en pasos de speedStep km/h
    private int toRealSpeed(int barSpeed) {
        // Bar progress to km/h. For example, 12 becomes 120.
        int velocidad = barSpeed*speedStep;
        Log.i("VELOCIDAD","REAL "+velocidad);

        return velocidad;
    }

    /**
     * Adds minSpeedStep to the bar value. For example, 3 becomes 8.
     */
    private int toRealTime(int barTime) {
        int time = (barTime + minSpeedStep);
        Log.i("TIME","REAL "+time);
        return time;
    }

    private int toProgressFromSpeed(int speed) {
        Log.i("VELOCIDAD","VEL "+speed);

        // Integer division drops the remainder. For example, a server speedmax of 75 becomes
        // progress 7, which shows and saves as 70.
        int prog = speed/speedStep;

        Log.i("VELOCIDAD","CALC "+prog);
        return prog;
    }


    /**
     * Attached only after setSelection in applyConfig or in the restore code. Choosing high while
     * tracking is on shows the info dialog.
     */
    public void setupFrequencyListener()
    {
        frequencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The high position does not update selectedFrequencyIndex. saveConfig reads the
                // spinner directly, not this field.
                if (position == 2) {
                    //FRECUENCIA ALTA
                    if (trackingToggle.isChecked()) {
                        showInfoDialog();
                    }
                } else {
                    //Save current selected index
                    selectedFrequencyIndex = position;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    /**
     * Keeps the switch and the frequency row in step. The row is visible only while tracking is
     * on.
     */
    public void setTrackingEnabled(boolean enabled)
    {
        trackingToggle.setChecked(enabled);

        if (enabled) {
            // Aviso pendiente de seguimiento "en camino", se muestra una sola vez
            if (pendingOnWayAlert) {
                pendingOnWayAlert = false;
                new CustomMessageDialog(requireContext(), null, getString(R.string.activate_on_my_way_tracking_alert), false, null, TrackingConfigFragment::ignoreResult).show();
            }
            frequencyLayout.setVisibility(View.VISIBLE);
        } else {
            frequencyLayout.setVisibility(View.GONE);
        }
    }



    /**
     * Server distance to spinner position. 500 or less gives 2, 501 to 1500 gives 1, and anything
     * larger gives 0. For example, 1000 gives 1 and 3000 gives 0.
     */
    public int frequencyIndexFromDistance(int distance) {
        //FRECUENCIA ALTA
        if (distance <= mediumDistance) return 2;

        //FRECUENCIA MEDIA
        if ((distance > mediumDistance) && (distance <= mediumFrequencyDistance)) return 1;

        //FRECUENCIA BAJA - default
        return 0;
    }

    /**
     * Scans ActivityManager's list of running services for one whose class name matches
     * serviceClass.
     */
    public boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies a server body to the whole screen. It is called after a GET, after a successful PUT
     * and on recreation with a cached body.
     */
    void applyConfig(String json) {
        // 1. CONTEXTO ACTIVO
        if (getActivity() == null) return;

        try {
            Log.i("GROUP", json);
            // The body is an object whose "Config" field is itself a JSON-encoded string, so it is
            // parsed twice.
            JSONObject obj = new JSONObject(json);

            try {
                // An empty or blank Config is treated as "{}", so every value falls back to its
                // SessionManager or false default.
                String strConfig = obj.getString("Config");
                if (strConfig.trim().equals("")) strConfig = "{}";

                // The group lock is checked first and returns before any widget changes. If imei
                // was never passed, equals fails and a group-enabled config locks the screen.
                JSONObject objConfig = new JSONObject(strConfig);

                // 1. PRIORIDAD: ¿DISPOSITIVO VIGILADO?
                // Si el grupo está activo, pero NO es mi móvil, me bloqueo.
                if (objConfig.optInt("groupEnabled", 0) == 1 && !deviceId.equals(imei)) {
                    showUnavailableState();
                    return;
                }

                // Actualizar estado visual (Switch)
                setTrackingEnabled(objConfig.optInt("trackingEnabled", SessionManager.getTrackingEnabled()) == 2);

                // Actualizar Frecuencia
                int trackingDist = objConfig.optInt("trackingDistance", SessionManager.getTrackingDistance());
                // Local variable, so the selectedFrequencyIndex field is not updated here.
                int selectedFrequencyIndex = frequencyIndexFromDistance(trackingDist);
                frequencySpinner.setSelection(selectedFrequencyIndex);
                setupFrequencyListener();

                // Actualizar SeekBar
                int speedMax = objConfig.optInt("speedmax", SessionManager.getSpeedMax());
                // Shown value is rounded down to a 10 km/h step. See toProgressFromSpeed.
                speedSeekBar.setProgress(toProgressFromSpeed(speedMax));

                // Actualizar Toggles
                heartBeatToggle.setChecked(objConfig.optBoolean("HBcontrol", false));
                batteryToggle.setChecked(objConfig.optBoolean("battcontrol", false));

                // 2. PRIORIDAD: ¿DESHABILITADO POR API REMOTO?
                if (objConfig.optInt("trackingEnabled", SessionManager.getTrackingEnabled()) == 0) {
                    // Bloqueo Total
                    trackingToggle.setEnabled(false);
                    // trackingEnabled 0 disables every input and the accept card and shows the
                    // unavailable panel. saveConfig only ever writes 2 or 1, so this state comes
                    // from the server.
                    frequencySpinner.setEnabled(false);
                    acceptCard.setEnabled(false);
                    acceptCard.setCardBackgroundColor( requireContext().getColor( R.color.buttonDisabled ) );
                    speedSeekBar.setEnabled(false);
                    batteryToggle.setEnabled(false);
                    heartBeatToggle.setEnabled(false);

                    noAvailableLayout.setVisibility(View.VISIBLE);
                    subtitleText.setVisibility(View.GONE);
                    optionsLayout.setVisibility(View.GONE);
                    optionTrackingLayout.setVisibility(View.GONE);
                    optionControlLayout.setVisibility(View.GONE);
                    acceptCard.setVisibility(View.GONE);

                    titleText.setText(R.string.track_conf_title);
                    subtitleText.setText(R.string.track_conf_sub_title_options);
                } else {
                    // CASO NORMAL: APP LIBRE (groupEnabled es 0 o es mi móvil) Y API LIBRE
                    // Desbloqueo Total
                    trackingToggle.setEnabled(true);
                    // Any other value re-enables everything and returns to the options list. This
                    // is needed because an earlier response may have locked the widgets.
                    frequencySpinner.setEnabled(true);
                    acceptCard.setEnabled(true);
                    acceptCard.setCardBackgroundColor( requireContext().getColor( R.color.lockedColor ) );
                    speedSeekBar.setEnabled(true);
                    batteryToggle.setEnabled(true);
                    heartBeatToggle.setEnabled(true);

                    noAvailableLayout.setVisibility(View.GONE);
                    subtitleText.setVisibility(View.VISIBLE);
                    optionsLayout.setVisibility(View.VISIBLE);
                    optionTrackingLayout.setVisibility(View.GONE);
                    optionControlLayout.setVisibility(View.GONE);
                    acceptCard.setVisibility(View.GONE);

                    titleText.setText(R.string.track_conf_title);
                    subtitleText.setText(R.string.track_conf_sub_title_options);
                }

                // Only when the configured device is this phone are the values copied to local
                // preferences and tracking started or stopped. Remote devices change only on the
                // server.
                if (deviceId.equals(imei)) {

                    // Each preference falls back to the SessionManager value when its key is
                    // absent, so a missing field keeps the current local setting.
                    TrackingPreferences.setTrackingDistance(
                            objConfig.optInt("trackingDistance", SessionManager.getTrackingDistance())
                    );
                    TrackingPreferences.setTrackingEnabled(
                            objConfig.optInt("trackingEnabled", SessionManager.getTrackingEnabled())
                    );
                    TrackingPreferences.setTrackingTime(
                            objConfig.optInt("trackingTime", SessionManager.getTrackingTime())
                    );

                    TrackingPreferences.setSpeedMax(
                            objConfig.optInt("speedmax", SessionManager.getSpeedMax())
                    );
                    TrackingPreferences.setBatteryControl(
                            objConfig.optBoolean("battcontrol", SessionManager.getBatteryControl())
                    );
                    TrackingPreferences.setHeartBeatControl(
                            objConfig.optBoolean("HBcontrol", SessionManager.getHeartBeatControl())
                    );
                    // 2 means tracking is on. Both 1 and 0 stop it.
                    if (TrackingPreferences.getTrackingEnabled() == 2) {
                        RenvaTroApplication.getTrackingManager().startTracking(false);
                    } else {
                        RenvaTroApplication.getTrackingManager().stopTracking();
                    }

                }

            } catch (JSONException e) {
                // Errors from the nested config block fall back to the retry panel, the same as a
                // network failure.
                noAvailableLayout.setVisibility(View.GONE);
                subtitleText.setVisibility(View.GONE);
                optionsLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            // Any other failure, such as malformed outer JSON or a missing "Config" key, also
            // shows the retry panel.
            e.printStackTrace();
            noAvailableLayout.setVisibility(View.GONE);
            subtitleText.setVisibility(View.GONE);
            optionsLayout.setVisibility(View.GONE);
            retryLayout.setVisibility(View.VISIBLE);
        }
    }





    /**
     * After a successful save, notifies the configured device through the server's push queue so
     * that it can reload its settings.
     */
    private void sendPushLoginUpdate() {

        // Runs only when a push token was provided and the configured device is not this phone.
        if (pushToken == null) return;

        // No se notifica si es el mismo dispositivo
        if (deviceId.equals(imei)) return;

        JSONObject objPushRequest = new JSONObject();
        try {
            objPushRequest.put("Name", "");
            objPushRequest.put("ppq_estado", 0);
            // The message is a JSON string embedded in a field. It carries an UPDATE_LOGIN data
            // action addressed to pushToken.
            objPushRequest.put("ppq_msg", "{\"data\":{\"action\":\"UPDATE_LOGIN\"},\"notification\":{\"content_available\":true},\"to\":\""+ pushToken +"\"}");
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        String port = String.valueOf( RenvaTroApplication.getServerSettings().getPort() );
        String pushUrl = RenvaTroApplication.getServerSettings().getAddress() + ":" + port + "/rest/p_push_queue/";
        pushUrl += CommonUtils.buildCacheBuster( true );

        String sessionToken = RenvaTroApplication.getSession().getToken();

        Log.i("PUSH REQUEST", pushUrl);

        try {
            // The result is only logged, and exceptions from sending are ignored, so the save
            // outcome already shown to the user is unaffected.
            new HttpPostStringRequest(pushUrl, "application/json", objPushRequest.toString(), sessionToken, new ResultCallback() {
                @Override
                public void onResult(boolean success, String body) {
                    Log.i("PUSH REQUEST", "Push notification requested for user");
                }
            }).send();
        } catch( Exception e ) {

        }
    }

    /**
     * Runs before saveConfig on accept and applies the battery toggle locally, whether or not the
     * PUT later succeeds.
     */
    private void toggleBatteryService() {
        Intent intent;
        // When the toggle is off and the service is not running, nothing is sent. When it is
        // running, the same service is started with a stop action.
        if (!batteryToggle.isChecked()) {
            if (!isServiceRunning(getContext(), BatteryService.class))
                return;

            intent = new Intent(getContext(), BatteryService.class);
            intent.setAction("com.renvatro.android.smartpanicsNG.STOP_BATTERY_SERVICE");

        } else {
            intent = new Intent(getContext(), BatteryService.class);
        }
        // Both the start and stop requests go through startForegroundService.
        ContextCompat.startForegroundService( requireContext(), intent );
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        try {
            // Saves the response plus the current widget values so that onViewCreated can re-apply
            // the server state and then overlay the user's edits.
            state.putString("response", lastResponse);

            state.putInt("freqindex", frequencySpinner.getSelectedItemPosition());
            state.putBoolean("enabled", trackingToggle.isChecked());
            // Saved in km/h via toRealSpeed. The restore code converts it back with
            // toProgressFromSpeed.
            state.putInt("speed", toRealSpeed(speedSeekBar.getProgress()));
            state.putBoolean("battery", batteryToggle.isChecked());
            state.putBoolean("heartBeat", heartBeatToggle.isChecked());
        } catch (Exception e) {

        }

        super.onSaveInstanceState(state);
    }

    /**
     * Builds the PUT body from lastResponse, so it needs a prior successful load. With an empty
     * lastResponse, parsing throws and nothing is sent.
     */
    void saveConfig()
    {
        loadingLayout.setVisibility(View.VISIBLE);

        try {
            // Only the six settings below are overwritten. All other fields of the server object
            // and of Config are kept as received.
            JSONObject obj = new JSONObject(lastResponse);
            JSONObject objConfig;

            String strConfig = obj.getString("Config");
            if (strConfig.trim().equals(""))
                objConfig = new JSONObject();
            else
                objConfig = new JSONObject(obj.getString("Config"));

            // Writes 2 for on and 1 for off, never the remote-lock value 0.
            objConfig.put("trackingEnabled", trackingToggle.isChecked() ? 2 : 1);
            objConfig.put("trackingDistance", getTrackingDistance());
            objConfig.put("trackingTime",getTrackingTime());
            objConfig.put("speedmax", toRealSpeed(speedSeekBar.getProgress()));
            objConfig.put("battcontrol", batteryToggle.isChecked());
            objConfig.put("HBcontrol", heartBeatToggle.isChecked());

            // Config is stored back as a string, matching the double-encoded form applyConfig
            // parses.
            obj.put("Config", objConfig.toString());

            String port = String.valueOf( RenvaTroApplication.getServerSettings().getPort() );
            String url = RenvaTroApplication.getServerSettings().getAddress() + ":" + port + "/Rest/SmartPanic/" + userId;
            url += CommonUtils.buildCacheBuster( true );

            String sessionToken = RenvaTroApplication.getSession().getToken();

            // Same URL as fetchConfig, with the session token added.
            new HttpPutStringRequest(url, "application/json", obj.toString(), sessionToken, new ResultCallback() {
                @Override
                public void onResult(boolean success, String body) {
                    // Returns early if the fragment was detached while the request was in flight,
                    // because getText and the views need an attached fragment.
                    if( !TrackingConfigFragment.this.isAdded() ) return;
                    if( loadingLayout != null ) loadingLayout.setVisibility(View.GONE);

                    if (success) {
                        Toast.makeText( getActivity(), getText(R.string.edit_tracking_ok_android), Toast.LENGTH_LONG ).show();

                        // The PUT response body is applied like a fresh GET, so the screen and
                        // local preferences reflect what the server stored.
                        applyConfig(body);

                        // Sent only after a successful save.
                        sendPushLoginUpdate();
                    } else {
                        Toast.makeText( getActivity(), getText(R.string.edit_tracking_error_android), Toast.LENGTH_LONG ).show();
                    }
                }
            }).send();

            }
        catch (Exception e) {
            e.printStackTrace();
            loadingLayout.setVisibility(View.GONE);
            Toast.makeText( getActivity(), getText(R.string.edit_tracking_error_android), Toast.LENGTH_LONG ).show();
        }
    }

    /**
     * Shown when high frequency is chosen while tracking is on.
     */
    void showInfoDialog() {
        TrackingDialogFragment dialog = TrackingDialogFragment.newInstance();
        dialog.show(getChildFragmentManager(), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Log.d(  TAG, "onCreateView" );

        View myView = inflater.inflate( R.layout.config_seguimiento_dispositivo_fragments, container, false );
        // Found here rather than in onViewCreated because the tracking switch listener and
        // setTrackingEnabled use it there. The colon is appended to the frequency label at
        // inflation.
        frequencyLayout = myView.findViewById(R.id.lay_freq_report);
        TextView frequencyLabel = myView.findViewById(R.id.lbl_reporting_freq);
        frequencyLabel.setText(getString(R.string.reporting_frequency) + ":");

        return myView;
    }
}
