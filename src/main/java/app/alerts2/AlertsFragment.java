/*
 * Shows a grid of up to twelve configured alert entries and reacts to a tap in one of three ways:
 * it opens the compose screen, loads a page in an embedded web card, or passes the address to an
 * external browser. Entries with a non-empty alias go to AlertaComposeActivity. Entries without an
 * alias and with port 0 have their address placeholders filled from the device, the login session
 * and, when asked for, the current location. All other entries open in a browser. The scroll list
 * and the web card swap visibility, and onCreateView must find the views before onViewCreated
 * builds the web helper from them.
 */
package app.alerts2;

import app.location.CurrentLocationHelper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.config.HostInfo;
import app.config.LoginResponse;
import app.eventlog.EventLogger;
import app.util.AppConstants;
import app.util.CommonUtils;
import app.util.DeviceUtils;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.talerts.AlertaComposeActivity;
import com.renvatro.android.smartpanicsNG.features.view.IconButton;
import com.renvatro.android.smartpanicsNG.features.webview.WebViewBase;

import app.alarm.dialog.CustomMessageDialog;

import session.SessionManager;

import java.util.ArrayList;

public class AlertsFragment extends Fragment {


    private final static String logTag = "d";
    /**
     * Holds the address after loadUrl has filled the session placeholders; the location listener
     * and the GPS dialog still replace {latitud} and {longitud} in it, and onResume reloads it
     * after the settings screen.
     */
    private String currentUrl;
    /**
     * Filled from the application's alerts config in onViewCreated; each icon button's tag is an
     * index into this list, so its order must match the order of the option slots.
     */
    ArrayList<HostInfo> alerts;

    /**
     * Static so showAlertsList can reach it without an instance; each onCreateView overwrites
     * these fields with the widgets of the newest view.
     */
    private static ScrollView alertsScrollView;
    private RelativeLayout loadingLayout;
    private TextView loadingText;
    private static CardView webCard;
    private static ImageView backImage;
    private static WebViewBase webViewHelper;
    private ImageView closeButton;
    private WebView webPage;

    private CurrentLocationHelper locationTracker;
    private CurrentLocationHelper.LocationListener2 locationListener;
    /**
     * Set only when the user is sent to location settings, so that the next onResume runs loadUrl
     * again.
     */
    private Boolean mustRefresh = false;
    /**
     * Set to false only by a file-chooser result in onActivityResult.
     */
    private Boolean skipRefresh = true;

    /**
     * Returns to the list from outside the fragment and blanks the web view with about:blank;
     * unlike onCloseClicked it leaves the loading overlay and the web view visibility as they are.
     * The static fields are null until onCreateView has run.
     */
    public static void showAlertsList() {
        webCard.setVisibility(View.GONE);
        alertsScrollView.setVisibility(View.VISIBLE);
        webViewHelper.loadPage("about:blank", "");
        backImage.setVisibility(View.INVISIBLE);
    }


    /**
     * Each fix puts the coordinates into currentUrl and loads the result, e.g.
     * "p?la={latitud}&lo={longitud}" with a fix at -34.6, -58.4 loads "p?la=-34.6&lo=-58.4". It
     * must exist before loadUrl creates a tracker, which is why onCreateView calls this.
     */
    private void initLocationListener() {
        locationListener = new CurrentLocationHelper.LocationListener2() {
            @Override
            public void onLocationChanged(Location location) {
                new EventLogger().insertLog("TrackingService triggered by time");
                String currentLat = String.valueOf(location.getLatitude());
                String currentLng = String.valueOf(location.getLongitude());
                // currentUrl itself is left unchanged, so any later fix still finds the
                // placeholders and loads the page again with the new coordinates.
                String url = currentUrl.replace("{latitud}", currentLat).replace("{longitud}", currentLng);
                new EventLogger().insertLog("OPEN URL: " + url);
                Log.i(logTag, "Opern URL: " + url);
                webViewHelper.loadPage(url, "");
                backImage.setVisibility(View.INVISIBLE);
            }
        };
    }

    /**
     * gpsEnabled is cast to Boolean, so the dialog must pass a Boolean. Accepting opens the system
     * location settings and sets mustRefresh, so onResume retries on return; declining loads the
     * page without coordinates.
     */
    private void onGpsDialogResult(String title, Object gpsEnabled) {
        if ((Boolean) gpsEnabled) {
            mustRefresh = true;
            startActivity( new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        } else {
            // without a location the placeholders are left empty
            String url = currentUrl.replace("{latitud}", "").replace("{longitud}", "");
            webViewHelper.loadPage(url, title);
            backImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Besides hiding the card and blanking the page, it shows the loading overlay again and hides
     * the web view, so the next page starts from the loading state.
     */
    private void onCloseClicked(View view) {
        webCard.setVisibility(View.GONE);
        alertsScrollView.setVisibility(View.VISIBLE);
        webViewHelper.loadPage("about:blank", "");
        loadingLayout.setVisibility(View.VISIBLE);
        webPage.setVisibility(View.GONE);
        backImage.setVisibility(View.INVISIBLE);
    }


    /**
     * Steps back one entry in the web view history and does nothing when there is none.
     */
    private void onBackClicked(View view) {
        if (webPage.canGoBack())
            webPage.goBack();
    }

    /**
     * Fills the placeholders in a fixed order, then either loads at once or, when both location
     * placeholders are present, leaves the load to the location listener or the GPS dialog. With
     * no login response the account, username and token placeholders stay literally in the URL.
     * Example: "p?u={username}&la={latitud}&lo={longitud}" for user "user1" becomes
     * "p?u=user1&la={latitud}&lo={longitud}", which is stored in currentUrl and not loaded yet.
     */
    private void loadUrl(String url, String title) {
        LoginResponse loginResponse = SessionManager.getLoginResponse();
        String updatedUrl = url;

        // The IMEI placeholder is filled whether or not anyone is logged in.
        if (updatedUrl.contains("{imei}")) {
            updatedUrl = updatedUrl.replace("{imei}", DeviceUtils.getImei(requireContext()));
        }
        if (updatedUrl.contains("{iduenta}") && loginResponse != null) {
            updatedUrl = updatedUrl.replace("{iduenta}", String.valueOf((loginResponse.getSmartPanic().getAccountId())));
        }
        if (updatedUrl.contains("{username}") && loginResponse != null) {
            updatedUrl = updatedUrl.replace("{username}", loginResponse.getSmartPanic().getName());
        }
        if (updatedUrl.contains("{token}") && loginResponse != null) {
            updatedUrl = updatedUrl.replace("{token}", loginResponse.getSmartPanic().getUserToken());
        }
        // The placeholder stays as it is when the stored key is empty.
        if (updatedUrl.contains("{tel_idKey}") && !SessionManager.getTelIdKey().isEmpty()) {
            updatedUrl = updatedUrl.replace("{tel_idKey}", SessionManager.getTelIdKey());
        }

        boolean loadInWebView = true;

        // Only the two placeholders together start a location lookup; a URL holding just one of
        // them loads right away with it unreplaced.
        if (updatedUrl.contains("{latitud}") && updatedUrl.contains("{longitud}")) {
            loadInWebView = false;
            // The listener reads currentUrl, which is assigned after this branch, from the address
            // with the session values already filled in.
            locationTracker = new CurrentLocationHelper(requireContext(), locationListener, AppConstants.timeoutMillis, false);
            if (locationTracker.isGpsEnabled()) {
                Toast.makeText(requireContext(), R.string.getting_location_android, Toast.LENGTH_LONG).show();
                locationTracker.checkPermissionAndStart();
            } else {
                // inform about enabling GPS
                new CustomMessageDialog(requireContext(), null,
                        getString(R.string.message_gps),
                        true, getString(R.string.configuration_gps_android),
                        gpsEnabled -> onGpsDialogResult(title, gpsEnabled)
                ).show();

            }

        }

        // Stored even when the load is deferred, so the listener, the GPS dialog and onResume all
        // start from the address with the session values filled in.
        currentUrl = updatedUrl;

        if (loadInWebView) {
            new EventLogger().insertLog("OPEN URL: " + currentUrl);
            webViewHelper.loadPage(currentUrl, title);
            backImage.setVisibility(View.INVISIBLE);
        }

        // The card is shown in both branches, before any deferred location-based load happens.
        alertsScrollView.setVisibility(View.GONE);
        webCard.setVisibility(View.VISIBLE);
    }


    /**
     * Uses the raw configured URL with no placeholder filling; startActivity throws
     * ActivityNotFoundException when no app handles ACTION_VIEW for it.
     */
    private void launchBrowser(String url) {
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        startActivity(intent);

    }

    /**
     * Casts the context to Activity, so the fragment must be attached to an Activity when this
     * runs.
     */
    private void requestCameraPermissions() {
        ActivityCompat.requestPermissions((Activity) getContext(), new String[]{
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
        }, 55);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Back from the location settings the page is asked for again. Otherwise a resume hides
        // the web card unless the previous result set skipRefresh to false; that flag is then
        // reset so only one resume is skipped.
        if (mustRefresh) {
            mustRefresh = false;
            // currentUrl already holds the session values, so this pass finds only the location
            // placeholders and checks GPS again, showing the dialog once more if GPS is still off.
            loadUrl(currentUrl, "");
        } else if(webCard.isShown() && skipRefresh){
            webCard.setVisibility(View.GONE);
            alertsScrollView.setVisibility(View.VISIBLE);
        }else{
            skipRefresh = true;
        }
    }

    private TextView titleView;
    /**
     * A non-empty alias opens the compose screen with the name, icon path and alias. An empty
     * alias with port 0 loads the address in the web card under the alert name. Any other port
     * opens the address in an external browser.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            IconButton iconButton = (IconButton) v;
            // The tag is the index into alerts, set in onViewCreated.
            int itemTag = (int) iconButton.getTag();
            // unused slots are tagged with 200
            if (itemTag != 200) {
                String iconName = iconButton.getIconPath();
                int itemSelected = (int) v.getTag();
                HostInfo hostInfo = alerts.get(itemSelected);
                String alertName = hostInfo.getName();
                String alertCode = hostInfo.getAlias();
                if (alertCode != null && !alertCode.equals("")) {
                    Intent intent = new Intent(getActivity(), AlertaComposeActivity.class);
                    intent.putExtra("EXTRA_NAME", alertName);
                    intent.putExtra("EXTRA_ICON", iconName);
                    intent.putExtra("EXTRA_ALERT_CODE", alertCode);
                    intent.putExtra("EXTRA_TITLE", alertName);
                    AlertsFragment.this.startActivity( intent);
                } else {
                    if (hostInfo.getPort() == 0) {
                        titleView.setText(alertName);
                        currentUrl = hostInfo.getUrl();
                        // The flag passed is whether the URL has no query string yet, e.g. true
                        // for "host/page" and false for "host/page?a=1"; loadUrl overwrites
                        // currentUrl again with the filled-in address.
                        loadUrl(currentUrl + CommonUtils.buildCacheBuster(!currentUrl.contains("?")), alertName);
                    } else {
                        launchBrowser(hostInfo.getUrl());
                    }
                }

            }
        }
    };

    /**
     * Handles a long press the same way as a tap, with a 500 ms vibration first; it returns true
     * to consume the press only for slots whose tag is not 200.
     */
    private View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            IconButton iconButton = (IconButton) v;
            int itemTag = (int) iconButton.getTag();
            if (itemTag != 200) {
                Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(500);
                String iconName = iconButton.getIconPath();
                int itemSelected = (int) v.getTag();
                HostInfo hostInfo = alerts.get(itemSelected);
                String alertName = hostInfo.getName();
                String alertCode = hostInfo.getAlias();
                if (alertCode != null && !alertCode.equals("")) {
                    Intent intent = new Intent(getActivity(), AlertaComposeActivity.class);
                    intent.putExtra("EXTRA_NAME", alertName);
                    intent.putExtra("EXTRA_ICON", iconName);
                    intent.putExtra("EXTRA_ALERT_CODE", alertCode);
                    intent.putExtra("EXTRA_TITLE", alertName);
                    AlertsFragment.this.startActivity( intent);
                } else {
                    if (hostInfo.getPort() == 0) {
                        titleView.setText(alertName);

                        currentUrl = hostInfo.getUrl();
                        loadUrl(currentUrl + CommonUtils.buildCacheBuster(!currentUrl.contains("?")), alertName);
                    } else {
                        launchBrowser(hostInfo.getUrl());
                    }
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Forwards only file-chooser results to the web helper, and does not call super. Clearing
     * skipRefresh keeps the web card visible through the onResume that follows.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == WebViewBase.FILE_CHOOSER_REQUEST) {
            webViewHelper.onActivityResult(requestCode, resultCode, data);
            skipRefresh = false;
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(logTag, "onCreate");
        // When the config gives no list, every slot goes to the hidden branch below.
        alerts = RenvaTroApplication.getAlertsConfig().getAlerts();
        int[] alertsIds = new int[]{
                R.id.option1,
                R.id.option2,
                R.id.option3,
                R.id.option4,
                R.id.option5,
                R.id.option6,
                R.id.option7,
                R.id.option8,
                R.id.option9,
                R.id.option10,
                R.id.option11,
                R.id.option12,
        };
        // i runs from 1 to 12, so i - 1 indexes both alertsIds and alerts; any alerts past the
        // twelfth get no button.
        for (int i = 1; i <= 12; i++) {
            int alertId = alertsIds[i - 1];
            LinearLayout parentLayout = view.findViewById(alertId);

            if (alerts != null && i - 1 < alerts.size()) {

                HostInfo hostInfo = alerts.get(i - 1);
                // Each option layout must have the icon button as child 0 and the label as child
                // 1.
                IconButton iconButton = (IconButton) parentLayout.getChildAt(0);
                TextView labelTextView = (TextView) parentLayout.getChildAt(1);
                labelTextView.setText(hostInfo.getName());
                // The icon is chosen by alias when one is set, otherwise by the alert name.
                iconButton.setIconFormat(hostInfo.getAlias() != null && !hostInfo.getAlias().equals("") ? hostInfo.getAlias() : hostInfo.getName());
                iconButton.setOnLongClickListener(itemLongClickListener);
                iconButton.setOnClickListener(itemClickListener);
                iconButton.setTag(i - 1);

            } else {
                // Unused slots are hidden and fully transparent; their 200 tag goes on the parent
                // layout, not on an icon button.
                parentLayout.setVisibility(View.GONE);
                parentLayout.setTag(200);
                parentLayout.setAlpha(0);
            }
        }

        // Must run after onCreateView has found the web page, loading views and back image.
        webViewHelper = new WebViewBase(
                webPage,
                requireActivity(),
                loadingLayout,
                loadingText,
                backImage);
        closeButton.setOnClickListener((v) -> onCloseClicked(v));
        backImage.setOnClickListener((v) -> onBackClicked(v));
    }


    /**
     * Asks for both permissions together when either camera or microphone access is not yet
     * granted.
     */
    public void ensurePermissions() {
        int cameraPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
        int recordPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO);
        if (cameraPermission != PackageManager.PERMISSION_GRANTED || recordPermission != PackageManager.PERMISSION_GRANTED)
            requestCameraPermissions();
    }

    /**
     * Stores the widgets found in the inflated layout in fields, overwriting the static ones, and
     * starts with the loading overlay visible.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                         Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alerts, container, false);
        alertsScrollView = view.findViewById(R.id.fra_alerts_view_alerts);
        loadingLayout = view.findViewById(R.id.view_loading_text);
        loadingText = view.findViewById(R.id.view_loading_text_txt);
        webCard = view.findViewById(R.id.cvWv);
        titleView = view.findViewById(R.id.tvTitle);
        backImage = view.findViewById(R.id.ivBack);
        closeButton = view.findViewById(R.id.btnCerrar);
        webPage = view.findViewById(R.id.wvPage);
        loadingLayout.setVisibility(View.VISIBLE);
        // Runs on every view creation, so the permission prompt returns each time until both are
        // granted.
        ensurePermissions();
        // Created here so the listener exists before any tap can reach loadUrl.
        initLocationListener();
        return view;
    }

    /**
     * Stops only the most recent tracker created by loadUrl; the listener is cleared only when
     * such a tracker exists.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationTracker != null) {
            locationTracker.stopLocationUpdates();
            locationListener = null;
        }
    }
}
