/*
 * Builds the settings menu screen: it inflates the view binding, wires each row to open a
 * sub-screen through HomeActivity.openFragmentWithBack or to start an activity, and hides rows
 * based on account and app configuration values. onCreateView inflates the binding and calls
 * initViews, and onResume re-checks the tracking row and refreshes labels and the test, connection
 * and alarms rows. The tracking row fetches the account's device list over HTTP and opens tracking
 * settings for the device whose IMEI matches this handset. Log off asks for confirmation, calls a
 * server endpoint, clears local data and geofences, and restarts the app from the splash activity.
 */
package com.renvatro.android.smartpanicsNG.features.settings;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.binding.ConfigFragmentBinding;

import app.http.HttpGetRequest;
import app.http.ResultCallback;

import app.location.GeofenceHelper;

import app.alarm.dialog.CustomMessageDialog;

import app.tracking.TrackingConfigFragment;

import app.util.AppPaths;
import app.util.CommonUtils;
import app.util.DeviceUtils;
import app.util.BaseUrlProvider;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.Device;
import com.renvatro.android.smartpanicsNG.features.btbutton.BtButtonContainerFragment;
import com.renvatro.android.smartpanicsNG.features.btbutton.ButtonHomeActivity;
import com.renvatro.android.smartpanicsNG.features.btbutton.ConfigurationActivity;
import com.renvatro.android.smartpanicsNG.features.btbutton.ValrtScanActivity;
import com.renvatro.android.smartpanicsNG.features.connection.ServerFragment;
import com.renvatro.android.smartpanicsNG.features.flowinit.SplashActivity;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.features.log.LogActivity;
import com.renvatro.android.smartpanicsNG.features.settings.myalarms.SettingsMyAlarmsFragment;
import com.renvatro.android.smartpanicsNG.features.settings.test.SettingsTestFragment;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import config.bluetooth.BtButtonSettings;

import org.json.JSONArray;
import org.json.JSONObject;

import auth2.ConnectionMode;

import settings.LanguageFragment;
import settings.TermsFragment;
import settings.VersionFragment;

import tracking.TrackingPreferences;

import photo.PhotoDeviceFragment;

/**
 * Keeps no state beyond the binding and cached views, and re-reads the visibility flags from
 * RenvaTroApplication settings each time the views are set up or resumed.
 */
public final class SettingsFragment extends Fragment {
    public static final Companion Companion = new Companion();
    private static final String TAG;
    /**
     * Set in onCreateView before initViews runs; every cached view below comes from it, so none of
     * the view methods may run before inflation.
     */
    private ConfigFragmentBinding binding;
    private View viewConexion;
    private View viewAlarms;
    /**
     * Reassigned on each updateTrackingView call; its enabled flag blocks repeat taps while a
     * device request is in flight.
     */
    private LinearLayout viewSeguimiento;
    private LinearLayout llLogOff;
    private LinearLayout viewTest;
    private TextView textViewLanguage;
    private TextView textViewTest;

    /**
     * Variables de traducción
     */
    private TextView textViewLog;
    private TextView textViewConnection;
    private TextView textViewAlarm;
    private TextView textViewSecurity;
    private TextView textViewTracking;
    private TextView textViewSuggestClient;
    private TextView textViewTerms;
    private TextView textViewPanicBtn;

    static {
        // Resolves to "SettingsFragment" and is used only for the debug log in onCreateView.
        TAG = SettingsFragment.class.getSimpleName();
    }

    /**
     * The row shows only when a host is configured, the tracking interval is positive and the
     * tracking mode is exactly 1; any other combination hides it, for example interval 0 with mode
     * 1.
     */
    private void updateTrackingView() {
        viewSeguimiento = binding.viewSeguimiento;
        if (RenvaTroApplication.getServerConfig().getHost() != null && TrackingPreferences.getTrackingInterval() > 0
                && TrackingPreferences.getTrackingMode() == 1) {
            viewSeguimiento.setVisibility(View.VISIBLE);
            // The row is disabled before the request starts so that a second tap cannot start a
            // parallel fetch; loadTrackingData re-enables it on every completion path, including
            // failure and parse errors.
            viewSeguimiento.setOnClickListener(v -> {
                viewSeguimiento.setEnabled(false);
                loadTrackingData();
            });
        } else {
            viewSeguimiento.setVisibility(View.GONE);
        }
    }

    /**
     * Group and account ids go into the filter unquoted, so numeric ids become JSON numbers, e.g.
     * group 5 and account 12 give
     * [{"property":"GrupoId","value":5},{"property":"CuentaId","value":12}], which is then
     * URL-encoded after host:port. Locale.ENGLISH keeps the digits ASCII whatever the device
     * locale is.
     */
    public void loadTrackingData() {
        String smartPanicDevicesURL = String.format(Locale.ENGLISH,
                "%s:%s/rest/search/smartpaniccuenta?limit=1000&filter=%s",
                RenvaTroApplication.getServerConfig().getHost(),
                RenvaTroApplication.getServerConfig().getPort().toString(),
                Uri.encode(String.format(Locale.ENGLISH,
                        "[{\"property\":\"GrupoId\",\"value\":%s},{\"property\":\"CuentaId\",\"value\":%s}]",
                        RenvaTroApplication.getAccountSettings().getGroupId(),
                        RenvaTroApplication.getAccountSettings().getAccountId())
                )
        );
        // Appended after the filter, so the cache-buster text comes after the existing query
        // parameters.
        smartPanicDevicesURL += CommonUtils.buildCacheBuster(false);
        RenvaTroApplication.getAccountSettings().resetSession();
        new HttpGetRequest(smartPanicDevicesURL, new ResultCallback() {
            @Override
            public void onResult(boolean success, String result) {
                ArrayList<Device> devices = new ArrayList<>();
                if (success) {
                    try {
                        // The handset IMEI is read once per response and compared with each parsed
                        // row.
                        String imei = DeviceUtils.getImei(requireContext());
                        JSONObject jsonResult = new JSONObject(result);
                        // A response without a "rows" array throws here and ends in the catch
                        // block, which re-enables the row.
                        JSONArray rows = jsonResult.getJSONArray("rows");
                        for (int i = 0; i < rows.length(); i++) {
                            Device device = new Device();
                            // The first row that fails to parse stops the loop: fragments already
                            // opened for earlier matching rows stay open and later rows are
                            // ignored.
                            boolean parsed = device.parseJson(rows.getJSONObject(i));
                            if (parsed) {
                                devices.add(device);
                                // The tracking screen opens only for the row whose IMEI matches
                                // this handset; the entry is re-enabled once the scan ends.
                                if (Objects.equals(device.getImei(), imei)) {
                                    // If more than one row carries this handset's IMEI, each match
                                    // pushes its own TrackingConfigFragment onto the back stack.
                                    TrackingConfigFragment fragment = new TrackingConfigFragment();
                                    Bundle args = new Bundle();
                                    args.putString(TrackingConfigFragment.userIdKey, device.getId());
                                    args.putString("IMEI", device.getImei());
                                    args.putBoolean("DIMEN", true);
                                    fragment.setArguments(args);
                                    HomeActivity.openFragmentWithBack(
                                            getParentFragmentManager(),
                                            fragment
                                    );
                                }
                            } else {
                                viewSeguimiento.setEnabled(true);
                                return;
                            }
                        }
                        // Reached after all rows have parsed, whether or not any of them matched;
                        // when none matched, the tap just re-enables the row.
                        viewSeguimiento.setEnabled(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        viewSeguimiento.setEnabled(true);
                    }
                } else {
                    viewSeguimiento.setEnabled(true);
                }
            }
        }, ConnectionMode.HYBRID).execute();
    }

    public SettingsFragment() {
    }

    private void onLanguageClick(View view) {
        HomeActivity.openFragmentWithBack(
                getParentFragmentManager(),
                new LanguageFragment()
        );
    }

    /**
     * Nothing opens unless hasBluetoothPermissions returns true. A paired button always goes to
     * ButtonHomeActivity; otherwise panic option 1 opens ConfigurationActivity, 2 starts
     * ValrtScanActivity as an activity, 3 or 4 opens BtButtonContainerFragment with that option,
     * and any other value, 0 included, returns without opening anything.
     */
    private void onPanicBtnClick(View view) {
        if (hasBluetoothPermissions()) {
            Fragment fragment;
            if (BtButtonSettings.isPaired()) {
                fragment = new ButtonHomeActivity();
            } else {
                if (RenvaTroApplication.getAccountSettings().getPanicOption() == 1) {
                    fragment = new ConfigurationActivity();
                } else if (RenvaTroApplication.getAccountSettings().getPanicOption() == 2) {
                    startActivity(new Intent(requireContext(), ValrtScanActivity.class));
                    return;
                } else if (RenvaTroApplication.getAccountSettings().getPanicOption() == 3 || RenvaTroApplication.getAccountSettings().getPanicOption() == 4) {
                    fragment = BtButtonContainerFragment.Companion.newInstance(RenvaTroApplication.getAccountSettings().getPanicOption());
                } else {
                    return;
                }
            }
            HomeActivity.openFragmentWithBack(
                    getParentFragmentManager(),
                    fragment
            );
        }
    }

    private void onAlarmsClick(View view) {
        HomeActivity.openFragmentWithBack(
                getParentFragmentManager(),
                new SettingsMyAlarmsFragment()
        );
    }

    private void onTestClick(View view) {
        HomeActivity.openFragmentWithBack(
                getParentFragmentManager(),
                new SettingsTestFragment()
        );
    }

    private void onLogClick(View view) {
        startActivity(new Intent(requireContext(), LogActivity.class));
    }

    private void onConnectionClick(View view) {
        HomeActivity.openFragmentWithBack(
                getParentFragmentManager(),
                new ServerFragment()
        );
    }

    private void onSecurityClick(View view) {
        HomeActivity.openFragmentWithBack(
                getParentFragmentManager(),
                new SeguridadFragment()
        );
    }

    private void onSuggestClick(View view) {
        HomeActivity.openFragmentWithBack(
                getParentFragmentManager(),
                new SuggestClientFragment()
        );
    }

    private void onTermsClick(View view) {
        HomeActivity.openFragmentWithBack(
                getParentFragmentManager(),
                new TermsFragment()
        );
    }

    private void onVersionClick(View view) {
        HomeActivity.openFragmentWithBack(
                getParentFragmentManager(),
                new VersionFragment()
        );
    }

    /**
     * On API 31 and later, a missing BLUETOOTH_CONNECT grant triggers a request for CONNECT and
     * SCAN with request code 9000, a toast, and false; the user must tap again after granting.
     * Fine location is only checked here, never requested, and missing it also returns false with
     * a toast.
     */
    public boolean hasBluetoothPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(requireActivity(),
                        new String[]{
                                Manifest.permission.BLUETOOTH_CONNECT,
                                Manifest.permission.BLUETOOTH_SCAN
                        },
                        9000
                );
                showMessage(getString(R.string.bt_off));
                return false;
            }
        }
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            showMessage(getString(R.string.bt_ubi_off));
            return false;
        }
        return true;
    }

    /**
     * Posting to the main looper lets this run from any thread; requireContext is evaluated only
     * when the toast runs, and it throws if the fragment has been detached by then.
     */
    public void showMessage(String message) {
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
        );
    }

    /**
     * Must run after the binding is inflated. The language, suggest and panic rows are hidden when
     * their account flag is 0, and nothing here or in updateTexts shows them again. Their click
     * listeners are still attached while they are hidden.
     */
    protected void initViews() {

        /**
         * Inicializar los TextView de los menus para versión en diferentes idiomas
         */
        textViewLanguage = binding.textViewLanguage;
        textViewTest = binding.textViewTest;
        textViewLog = binding.textViewLog;
        textViewConnection = binding.textViewConnection;
        textViewAlarm =  binding.textViewAlarms;
        textViewSecurity = binding.textViewSecurity;
        textViewTracking = binding.textViewTracking;
        textViewSuggestClient = binding.textViewSuggestClient;
        textViewTerms = binding.textViewTerms;
        textViewPanicBtn = binding.textViewPanicBtn;

        viewAlarms = binding.viewAlarms;
        viewTest = binding.viewTest;
        viewConexion = binding.viewConexion;
        llLogOff = binding.llLogOff;

        View viewLanguage = binding.viewLenguaje;
        viewLanguage.setOnClickListener(this::onLanguageClick);
        if (RenvaTroApplication.getAccountSettings().getBtnIdioma() == 0) {
            viewLanguage.setVisibility(View.GONE);
        }

        viewAlarms.setOnClickListener(this::onAlarmsClick);
        viewTest.setOnClickListener(this::onTestClick);
        View viewLog = binding.viewLog;
        viewLog.setOnClickListener(this::onLogClick);
        viewConexion.setOnClickListener(this::onConnectionClick);

        View viewSecurity = binding.viewSeguridad;
        viewSecurity.setOnClickListener(this::onSecurityClick);

        View viewSuggest = binding.viewSuggestClient;
        viewSuggest.setOnClickListener(this::onSuggestClick);
        if (RenvaTroApplication.getAccountSettings().getBtnSugerir() == 0) {
            viewSuggest.setVisibility(View.GONE);
        }

        View viewTerms = binding.viewTerms;
        viewTerms.setOnClickListener(this::onTermsClick);
        View viewVersion = binding.viewVersion;
        viewVersion.setOnClickListener(this::onVersionClick);

        View viewPanicBtn = binding.viewPanicBtn;
        viewPanicBtn.setOnClickListener(this::onPanicBtnClick);
        if (RenvaTroApplication.getAccountSettings().getPanicOption() == 0) {
            viewPanicBtn.setVisibility(View.GONE);
        }

        // The terms row is forced visible regardless of configuration.
        viewTerms.setVisibility(View.VISIBLE);
        // The log-off listener is attached here, so it is bound once per view creation.
        setupLogOff();
        // Tracking
        updateTrackingView();
    }

    /**
     * Inflates without attaching to the container and wires the views before returning the root;
     * labels are filled later in onResume, not here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final String METHOD_NAME = "onCreate";
        Log.d(TAG, METHOD_NAME);
        binding = ConfigFragmentBinding.inflate(inflater, container, false);
        initViews();
        return binding.getRoot();
    }

    /**
     * The confirmation result comes back through onLogOffConfirmed, which acts only on a true
     * choice.
     */
    private void onLogOffClick(View view) {
        CustomMessageDialog dialog = new CustomMessageDialog(
                requireContext(),
                null,
                getString(R.string.quit_alert),
                true,
                PhotoDeviceFragment.capitalize(getString(R.string.yes)),
                this::onLogOffConfirmed
        );
        dialog.show();
    }

    /**
     * The choice is unboxed as a boolean, so a null or non-Boolean value throws instead of being
     * treated as no.
     */
    private void onLogOffConfirmed(Object choice) {
        if ((boolean) choice) performLogOff();
    }

    /**
     * The user id, IMEI and primaryGuid token are put into the query with no URL encoding. A
     * failed request does nothing, so the user stays logged in with no message.
     */
    private void performLogOff() {
        String baseUrl = BaseUrlProvider.getBaseUrl();
        String urlFormat = "/Rest/search/SmartPanicUpdIMEI?id=%s&IMEI=%s&oauth_token=%s";
        String urlEndPoint = String.format(urlFormat,
                RenvaTroApplication.getUserData().getUserId(), DeviceUtils.getImei(requireContext()), AppPaths.primaryGuid
        );
        String url = baseUrl + urlEndPoint;
        new HttpGetRequest(url, null, new ResultCallback() {
            @Override
            public void onResult(boolean success, String result) {
                if (success) {
                    Log.i("SettingsFragment", "Response: " + result);
                    // The host is cast to HomeActivity and captured before the restart so that it
                    // can be finished afterwards; the cast throws if the fragment sits in another
                    // activity.
                    HomeActivity home = (HomeActivity) getActivity();
                    // clear
                    new GeofenceHelper(requireContext()).removeGeofences();
                    RenvaTroApplication.getInstance().clearApplicationData();
                    // restarting the app
                    Context context = requireContext();
                    Intent intent = new Intent(context, SplashActivity.class);
                    // NEW_TASK with CLEAR_TASK starts the splash screen in a fresh task, so the
                    // back stack of the cleared session is dropped.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    // finish home activity;
                    home.finish();
                }
            }
        }).execute();
    }

    /**
     * Only 0 hides a view; any other value, negatives included, shows it, e.g. option 2 gives
     * VISIBLE.
     */
    private int toVisibility(int value) {
        return value == 0 ? View.GONE : View.VISIBLE;
    }

    /**
     * Runs on every resume, so labels are re-read from resources and capitalized each time the
     * screen returns to the front. The connection and alarms rows follow the app configuration
     * options through toVisibility, while the test row is always shown.
     */
    private void updateTexts() {

        /**
         * Etiquetas para versión
         */
        textViewLanguage.setText(PhotoDeviceFragment.capitalize(getString(R.string.language)));
        textViewTest.setText(PhotoDeviceFragment.capitalize(getString(R.string.test)));
        textViewLog.setText(PhotoDeviceFragment.capitalize(getString(R.string.log)));
        textViewConnection.setText(PhotoDeviceFragment.capitalize(getString(R.string.connection)));
        textViewAlarm.setText(PhotoDeviceFragment.capitalize(getString(R.string.my_alarms)));
        textViewSecurity.setText(PhotoDeviceFragment.capitalize(getString(R.string.security)));
        textViewTracking.setText(PhotoDeviceFragment.capitalize(getString(R.string.tracking)));
        textViewSuggestClient.setText(PhotoDeviceFragment.capitalize(getString(R.string.suggest_client_android)));
        textViewTerms.setText(PhotoDeviceFragment.capitalize(getString(R.string.license_agreement)));
        textViewPanicBtn.setText(PhotoDeviceFragment.capitalize(getString(R.string.bt_btn)));

        // Test
        viewTest.setVisibility(View.VISIBLE);
        int option = RenvaTroApplication.getAppConfig().getConnectionOption();
        viewConexion.setVisibility(toVisibility(option));
        option = RenvaTroApplication.getAppConfig().getAlarmsOption();
        viewAlarms.setVisibility(toVisibility(option));
    }

    /**
     * Because the tracking check repeats here after initViews, changes to the host or tracking
     * preferences made on other screens show up when the user comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateTrackingView();
        updateTexts();
    }

    private void setupLogOff() {
        llLogOff.setOnClickListener(this::onLogOffClick);
    }

    /**
     * Empty holder with a private constructor; the static Companion field is its only instance.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
