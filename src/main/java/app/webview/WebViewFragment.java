/*
 * Shows a web page inside a fragment. It reads the URL and the opening screen from its arguments,
 * sets the title, and loads the URL after replacing placeholders such as {imei}, {iduenta},
 * {username}, {token}, {tel_idKey}, {latitud} and {longitud}. Coordinates need location services
 * turned on and location permissions granted; if either is missing, loading pauses for a dialog or
 * a permission request and resumes through onLocationSettingsResult, onRequestPermissionsResult or
 * onResume. The url field carries the partly filled address between these steps.
 */
package app.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.config.LoginResponse;
import app.util.CommonUtils;
import app.util.DeviceUtils;
import app.alarm.dialog.CustomMessageDialog;
import app.eventlog.EventLogger;
import app.location.CurrentLocationHelper;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.features.webview.WebViewBase;

import java.lang.reflect.Method;

import photo.PhotoDeviceFragment;

import session.SessionManager;

public class WebViewFragment extends Fragment {

    private String url;
    private static final String TAG = "x";
    private RelativeLayout loadingView;
    private ImageView backButton;
    private ImageView closeButton;
    private WebViewBase webView;
    private String source;
    /**
     * Set when the user chooses to open location settings; onResume reloads once on return and
     * then clears it.
     */
    private Boolean pendingLocationRequest = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_show_web_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Default source, kept when the arguments lack from_activity.
        source = "act_my_alerts";
        if (getArguments() != null) {
            url = getArguments().getString("EXTRA_URL");
        }
        setupViews(view);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupViews(View view) {
        TextView txtTitle;
        closeButton = view.findViewById(R.id.btnCerrar);
        backButton = view.findViewById(R.id.ivBack);
        loadingView = view.findViewById(R.id.view_loading);
        WebView alertsWebView = view.findViewById(R.id.fra_alerts_webview);

        loadingView.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(v -> goBack(alertsWebView, v));
        closeButton.setOnClickListener(v -> closeView(v));

        try {
            // setMixedContentMode is reached through reflection. Any exception from the lookup or
            // the call is only logged, and setup goes on with the WebView's default settings.
            Method settingsMethod = WebSettings.class.getMethod("setMixedContentMode", Integer.TYPE);
            if (settingsMethod == null) {
                Log.e("WebSettings", "Error getting setMixedContentMode method");
            } else {
                settingsMethod.invoke(alertsWebView.getSettings(), WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                Log.i("WebSettings", "Successfully set MIXED_CONTENT_COMPATIBILITY_MODE");
            }
        } catch (Exception e) {
            Log.e("WebSettings", "Error calling setMixedContentMode: " + e.getMessage(), e);
        }

        String title;
        txtTitle = view.findViewById(R.id.act_event_estaqui_txt_title);
        txtTitle.setTextColor(Color.parseColor(getString(R.string.text_color)));
        // The loadUrl calls below go through this wrapper, so it must be created before the first
        // load at the end of setup.
        webView = new WebViewBase(alertsWebView, requireActivity(), loadingView, null, backButton);
        // title depends on the screen that opened this view
        if (getArguments() != null) {
            // Poll screens get the surveys title and my-alarms gets the capitalized alarms string.
            // Any other source uses the configured utilities label, or the utilities resource when
            // that label is null or empty.
            source = getArguments().getString("from_activity", source);
            if (source.equals("act_polls") || source.equals("act_notification_poll")) {
                title = getString(R.string.encuestas);
            } else if (source.equals("act_my_alarms")) {
                String nomAlerta = PhotoDeviceFragment.capitalize(getString(R.string.my_alarms));
                title = nomAlerta;
            }
            else
                title = (RenvaTroApplication.getAppSettings().getUtilitiesLabel() != null && !RenvaTroApplication.getAppSettings().getUtilitiesLabel().isEmpty()) ? RenvaTroApplication.getAppSettings().getUtilitiesLabel() : getString(R.string.utilities);
        }
        else {
            // Without arguments, the configured utilities label is capitalized as is, with no
            // fallback to the resource.
            String nomAlerta = RenvaTroApplication.getAppSettings().getUtilitiesLabel();
            title = PhotoDeviceFragment.capitalize(nomAlerta);
        }

        txtTitle.setText(title);
        // The separator passed to buildCacheBuster depends on whether the URL already has a query
        // string.
        if (url != null) {
            loadUrl(url + CommonUtils.buildCacheBuster(!url.contains("?")));
        }

    }

    /**
     * True when either the GPS provider or the network provider is enabled.
     */
    private boolean isLocationEnabled()
    {
        LocationManager locationManager = (LocationManager) RenvaTroApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private static void goBack(WebView alertsWebView, View view) {
        // Does nothing when the WebView has no history to go back to.
        if (alertsWebView.canGoBack()) {
            alertsWebView.goBack();
        }
    }

    private static void closeView(View view) {
        HomeActivity.restoreTitleAndHideFrame();
    }

    /**
     * Handles the answer to the GPS dialog. True opens the system location settings and marks a
     * reload for onResume; false loads the saved URL with 0.0 for both coordinates.
     */
    private void onLocationSettingsResult(Object result) {
        Boolean confirm = (Boolean) result;

        if(confirm.booleanValue()) {
            this.pendingLocationRequest = true;
            Intent i = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
            startActivity(i);
        } else {
            // url already holds every other filled placeholder, because loadUrl saved it before
            // stopping.
            String urlAux = url;
            urlAux = urlAux.replace("{latitud}", String.valueOf(0.0));
            urlAux = urlAux.replace("{longitud}", String.valueOf(0.0));
            webView.loadUrl(urlAux, "");
        }
    }

    private void loadUrl(String urlSend) {
        // The back button is hidden at the start of each load.
        backButton.setVisibility(View.INVISIBLE);
        LoginResponse userData = SessionManager.getLoginResponse();
        boolean loadUrl = true;

        if (urlSend.contains("{imei}")) {
            String imei = DeviceUtils.getImei(requireContext());
            urlSend = urlSend.replace("{imei}", imei);
        }

        // The account, name and token placeholders are filled only when a login response exists;
        // otherwise they stay in the URL as literal text.
        if (urlSend.contains("{iduenta}") && userData != null) {
            String accId = String.valueOf(userData.getSmartPanic().getAccountId());
            urlSend = urlSend.replace("{iduenta}", accId);
        }

        if (urlSend.contains("{username}") && userData != null) {
            String user = userData.getSmartPanic().getName();
            urlSend = urlSend.replace("{username}", user);
        }

        if (urlSend.contains("{token}") && userData != null) {
            String token = userData.getSmartPanic().getUserToken();
            urlSend = urlSend.replace("{token}", token);
        }

        // The tel_idKey placeholder is filled only when the session holds a non-empty key.
        if (urlSend.contains("{tel_idKey}") && !SessionManager.getTelIdKey().isEmpty()) {
            String telIdKey = SessionManager.getTelIdKey();
            urlSend = urlSend.replace("{tel_idKey}", telIdKey);
        }

        // Coordinates are filled only when both placeholders appear; a URL with just one of them
        // loads with it untouched.
        if ((urlSend.contains("{latitud}")) && (urlSend.contains("{longitud}"))) {
            Location location;

            if (!this.isLocationEnabled())
            {
                // Loading stops here, and the dialog's answer continues through
                // onLocationSettingsResult.
                new CustomMessageDialog(requireContext(), null, getString(R.string.message_gps), true, getString(R.string.configuration_gps_android) , o -> onLocationSettingsResult(o)).show();
                loadUrl = false;
            }
            else {
                // Both fine and coarse permissions must be granted. The last passive-provider fix
                // is used, and with no fix both coordinates become 0.0.
                if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    LocationManager locationManager = (LocationManager) RenvaTroApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
                    location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                    if (location != null) {
                        urlSend = urlSend.replace("{latitud}", String.valueOf(location.getLatitude()));
                        urlSend = urlSend.replace("{longitud}", String.valueOf(location.getLongitude()));
                    } else {
                        urlSend = urlSend.replace("{latitud}", String.valueOf(0.0));
                        urlSend = urlSend.replace("{longitud}", String.valueOf(0.0));
                    }
                    webView.loadUrl(urlSend, "");
                    loadUrl = false;
                } else {
                    // Request code 3000 is the one onRequestPermissionsResult checks before
                    // reloading.
                    ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 3000);
                    loadUrl = false;
                }
            }
        }

        // The partly filled URL is saved so the dialog, permission and resume paths can finish the
        // remaining coordinate placeholders.
        url = urlSend;
        if (loadUrl) {
            webView.loadUrl(urlSend, "");
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. If it is granted, loadUrl runs again on the
        // saved URL; otherwise the page loads with 0.0 coordinates.
        if (requestCode == 3000) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadUrl(url);
            } else {
                String urlAux = url;
                urlAux = urlAux.replace("{latitud}", String.valueOf(0.0));
                urlAux = urlAux.replace("{longitud}", String.valueOf(0.0));
                webView.loadUrl(urlAux, "");
            }
        }
    }

    @Override
    public void onResume() {
        // Returning from location settings reloads the saved URL with the buildCacheBuster suffix
        // appended again, which runs the location checks once more.
        if (pendingLocationRequest) {
            loadUrl(url + CommonUtils.buildCacheBuster(!url.contains("?")));
            pendingLocationRequest = false;
        }

        super.onResume();
    }

    /**
     * Listener para los eventos de localización
     */
    CurrentLocationHelper.LocationListener2 locationListener = new CurrentLocationHelper.LocationListener2() {
        @Override
        public void onLocationChanged(Location location) {
            // Each location update logs an event, fills both coordinate placeholders in the saved
            // URL and loads the result, leaving url itself unchanged.
            new EventLogger().insertLog("TrackingService triggered by time");
            String urlAux = url;
            urlAux = urlAux.replace("{latitud}", String.valueOf(location.getLatitude()));
            urlAux = urlAux.replace("{longitud}", String.valueOf(location.getLongitude()));
            Log.i(TAG, "Open URL: " + urlAux);
            webView.loadUrl(urlAux, "");
        }
    };

}
