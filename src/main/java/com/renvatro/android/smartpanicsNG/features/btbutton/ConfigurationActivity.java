/*
 * Runs a wizard fragment that pairs a Flic or Flic2 Bluetooth button and checks it against the
 * server's records for this phone. setupViews builds a three-page ViewPager, and each page change
 * calls updateNavigation: page 1 starts scanning once the battery check passes, and page 2 forgets
 * every known button. startScan runs a Flic2 scan and a classic BLE scan side by side. When either
 * one pairs a button, ButtonApi is asked first by the phone's IMEI and, if that finds nothing, by
 * the button's identifier. Only a record that matches or is free stores the button in
 * BtButtonSettings and opens SelectActionBtActivity; rejections forget the paired buttons.
 */
package com.renvatro.android.smartpanicsNG.features.btbutton;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import config.bluetooth.BtButtonSettings;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.btbutton.service.Flic2ButtonService;
import com.renvatro.android.smartpanicsNG.features.btbutton.service.FlicButtonService;

import app.device.BleManager;
import app.device.GattConnection;
import app.device.WearableScanner;

import app.eventlog.EventLogger;

import io.flic.flic2libandroid.Flic2Button;
import io.flic.flic2libandroid.Flic2Manager;
import io.flic.flic2libandroid.Flic2ScanCallback;

import java.util.ArrayList;
import java.util.List;

import api.ButtonApi;
import api.ButtonApiClient;

import callbacks.Callback2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import bluetooth.beacons.FragmentListAdapter;

import panicbutton.BluetoothExplainFragment;
import panicbutton.PrepareBtFragment;
import panicbutton.TermsConfigFragment;

import app.util.AppConstants;
import app.util.BatteryOptimizer;
import app.util.DeviceUtils;

/**
 * A Fragment rather than an Activity, so every exit path leaves through popBackStack on the parent
 * fragment manager, and lifecycle checks use isAdded and requireContext.
 */
public class ConfigurationActivity extends androidx.fragment.app.Fragment {
    private ViewPager configPager;
    /**
     * Holds the FragmentListAdapter built in setupViews; it is never read again, only kept alive
     * alongside the pager.
     */
    private PagerAdapter pagerAdapter;
    private CardView nextButton;
    static final String TAG = "ConfigurationActivity";
    /**
     * Computed once when the class loads and shared by every instance; every log entry splits it
     * into characters 0–8 and 8–14, so it must be at least 14 characters long or substring throws.
     */
    static String deviceKey = DeviceUtils.getTimestamp();
    /**
     * pairingText, pressText and waitingImage are assigned only in startScan, so the static
     * accessors below return null until a scan has been started at least once.
     */
    private TextView pairingText;
    private ImageView btnCerrar;
    private TextView pressText;
    private View rootView;
    private ImageView waitingImage;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        // Inflates without attaching to the container, because the fragment manager attaches the
        // returned view itself.
        return inflater.inflate(R.layout.config_bt_activity, container, false);
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onCreate");

        // Re-applies the stored language before any strings are read, so the wizard's texts follow
        // the app setting rather than the system locale.
        RenvaTroApplication appContext = RenvaTroApplication.getInstance();
        appContext.setLanguage(appContext.getLanguage());

        // From Android O on, a service started while the app may be in the background must be
        // started with startForegroundService. Both button services are started either way, so
        // each scan path has its service running before pairing.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            getActivity().startForegroundService(new Intent(requireContext(), FlicButtonService.class));
            getActivity().startForegroundService(new Intent(requireContext(), Flic2ButtonService.class));
        }else{
            getActivity().startService(new Intent(requireContext(), FlicButtonService.class));
            getActivity().startService(new Intent(requireContext(), Flic2ButtonService.class));
        }

        // setupViews reads rootView, so it must be stored first; setupViews does not call
        // updateNavigation, so page 0's button state comes from the layout.
        rootView=view;
        setupViews();
    }

    @Override
    public void onDestroyView() {
        // Both scans are stopped before the view goes away, because their callbacks touch views
        // and use requireContext.
        Flic2Manager.getInstance().stopScan();
        BleManager.getInstance().stopScan();
        super.onDestroyView();
    }

    /**
     * These static helpers let the anonymous scan and API callbacks reach the fragment's private
     * fields and methods through an explicit instance.
     */
    static TextView getPairingText(ConfigurationActivity fragment){
        return fragment.pairingText;
    }

    static ImageView getWaitingImage(ConfigurationActivity fragment){
        return fragment.waitingImage;
    }

    static TextView getPressText(ConfigurationActivity fragment){
        return fragment.pressText;
    }

    /**
     * Each reset helper only forwards to the private forget method; callers pass
     * ConfigurationActivity.this.
     */
    static void resetFlicButtons(ConfigurationActivity fragment){
        fragment.forgetAllFlicButtons();
    }

    static void resetFlic2Buttons(ConfigurationActivity fragment){
        fragment.forgetAllFlic2Buttons();
    }

    /**
     * Called from onPageSelected, so each page change recomputes the next button's state and side
     * effects.
     */
    static void refreshNavigation(ConfigurationActivity fragment){
        fragment.updateNavigation();
    }

    /**
     * Tears down every classic BLE connection: it disconnects all, forgets each remaining
     * connection while clearing the stored button settings, then disconnects all again. Failures
     * are logged rather than thrown, so one bad connection does not stop the others.
     */
    private void forgetAllFlicButtons(){
        // The log columns are the two slices of deviceKey; the empty strings fill the remaining
        // columns of the entry.
        new EventLogger().insertEntry("FLIC start clean",deviceKey.substring(0,8),deviceKey.substring(8,14),"","","");

        try{
            // Disconnecting first means the forget loop below works on idle connections.
            BleManager.getInstance().disconnectAll();
        }catch (Exception ex){
            new EventLogger().insertEntry("FLIC error clean disconnectall "+ex.getMessage(),deviceKey.substring(0,8),deviceKey.substring(8,14),"","","");
        }

        // Re-reads the connection list after each pass and keeps going while any connection
        // remains.
        while(BleManager.getInstance().getConnections().size() > 0){
            for(GattConnection fb: BleManager.getInstance().getConnections()){
                try{
                    BleManager.getInstance().forgetConnection(fb);
                }catch (Exception ex){
                    new EventLogger().insertEntry("FLIC error clean forget "+ex.getMessage(),deviceKey.substring(0,8),deviceKey.substring(8,14),"","","");
                }
                BtButtonSettings.clear();
            }
        }

        // A second disconnectAll catches anything the forget loop left connected.
        try{
            BleManager.getInstance().disconnectAll();
        }catch (Exception ex){
            new EventLogger().insertEntry("FLIC error clean disconnectall "+ex.getMessage(),deviceKey.substring(0,8),deviceKey.substring(8,14),"","","");
        }
    }

    /**
     * Same loop for Flic2 buttons, without the surrounding disconnect steps. It re-reads the
     * manager's list until it is empty and logs each forget failure.
     */
    private void forgetAllFlic2Buttons(){
        while(Flic2Manager.getInstance().getButtons().size() > 0){
            for(Flic2Button fb: Flic2Manager.getInstance().getButtons()){
                try{
                    Flic2Manager.getInstance().forgetButton(fb);
                }catch (Exception ex){
                    EventLogger eventLogger = new EventLogger();
                    eventLogger.insertEntry("FLIC error clean forget "+ex.getMessage(),deviceKey.substring(0,8),deviceKey.substring(8,14),"","","");
                }
                // Stored settings are cleared once per button, even if forgetButton threw, so a
                // failed forget still leaves no enabled button behind.
                BtButtonSettings.clear();
            }
        }
    }

    /**
     * The pager pages in order: 0 is preparation, 1 is terms, 2 is the Bluetooth explanation.
     * updateNavigation's cases refer to these positions.
     */
    private List<Fragment> createPages() {
        List<Fragment> pages = new ArrayList<Fragment>();
        pages.add(PrepareBtFragment.Companion.newInstance());
        pages.add(TermsConfigFragment.Companion.newInstance());
        pages.add(BluetoothExplainFragment.Companion.newInstance(1));

        return pages;
    }

    /**
     * Acts as a back button: any page after the first steps back one page, and only page 0 leaves
     * the wizard.
     */
    private void onCloseClicked(View view) {
        if (configPager.getCurrentItem() == 0) {
            // If no button was confirmed (enabled is false after a failed or unfinished pairing),
            // both services get the stop action instead of being left running from onViewCreated.
            if (!BtButtonSettings.isEnabled()) {
                Intent flicStopIntent = new Intent(requireContext(),
                        FlicButtonService.class);
                flicStopIntent.setAction(AppConstants.stopButtonKey);
                this.getActivity().startService(flicStopIntent);

                Intent flic2StopIntent = new Intent(requireContext(),
                        Flic2ButtonService.class);
                flic2StopIntent.setAction(AppConstants.stopButtonKey);
                this.getActivity().startService(flic2StopIntent);
            }

            // Closes this fragment; the host activity stays.
            getParentFragmentManager().popBackStack();
        } else {
            // Example: on page 2 this moves to page 1, so onPageSelected runs updateNavigation
            // case 1 and calls scanIfPermitted again.
            configPager.setCurrentItem(configPager.getCurrentItem() - 1);
        }
    }

    /**
     * Moves forward one page; ViewPager clamps past the last page, and onPageSelected fires only
     * on a real change.
     */
    private void onNextClicked(View view) {
        configPager.setCurrentItem(configPager.getCurrentItem() + 1);
    }

    /**
     * Request code 2 ties this call to onRequestPermissionsResult, which starts the scan when that
     * code comes back.
     */
    private void scanIfPermitted() {
        // A true result means scanning can start at once; otherwise the scan waits for the
        // permission result.
        if (BatteryOptimizer.checkBatteryPermission(requireActivity(), 2)) {
            startScan();
        }
    }

    /**
     * Results come back here because the request was made with this fragment's activity; for code
     * 2 the scan starts whatever the grant results are.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult (requestCode, permissions, grantResults);
        // Any request code other than 2 closes the wizard.
        if (requestCode != 2 ) {
            getParentFragmentManager().popBackStack();
        } else {
            startScan();
        }
    }

    /**
     * Two switches run on the current page: the first sets up pages 0 and 1, the second handles
     * page 2.
     */
    private void updateNavigation() {
        // Cases 2 and 3 leave the next button untouched here; page 2 is handled by the second
        // switch.
        switch (configPager.getCurrentItem()) {
            case 1:
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setEnabled(true);

                // Reaching page 1 starts both scans if the battery check passes, so pairing begins
                // while the terms page is shown.
                scanIfPermitted();
                break;
            case 2:
                break;
            case 3:
                break;
            default:
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setEnabled(true);
                break;
        }

        // Page 2 is the last page, so the next button is hidden and disabled there.
        switch (configPager.getCurrentItem()) {
            case 2:
                nextButton.setVisibility(View.GONE);
                nextButton.setEnabled(false);
                // Flic2 buttons are forgotten before classic ones, and each forget also clears
                // BtButtonSettings, so arriving at page 2 wipes any earlier pairing.
                forgetAllFlic2Buttons();
                forgetAllFlicButtons();
                break;
            case 3:
                break;
            default:
                break;
        }
    }

    /**
     * Wires the close and next buttons, builds the pages and attaches the page listener that
     * drives updateNavigation.
     */
    protected void setupViews() {

        btnCerrar = rootView.findViewById(R.id.btnCerrar);
        // Both listeners only delegate; the page logic lives in onCloseClicked, onNextClicked and
        // updateNavigation.
        btnCerrar.setOnClickListener(v -> onCloseClicked(v));
        nextButton = rootView.findViewById(R.id.buttonSettingsNext);
        nextButton.setOnClickListener(view -> onNextClicked(view));

        List<Fragment> pages = this.createPages();
        this.configPager = rootView.findViewById(R.id.configPager);
        // The adapter receives the child fragment manager, so the pages belong to this wizard.
        this.pagerAdapter = new FragmentListAdapter(getChildFragmentManager(), pages);
        this.configPager.setAdapter(this.pagerAdapter);

        // Only onPageSelected does work; scroll callbacks are ignored.
        configPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                refreshNavigation(ConfigurationActivity.this); /* Update navigation if page changes. */
            }
        });
    }

    /**
     * Runs the Flic2 scan and the classic BLE scan together; the first path to report progress
     * stops the other's scan. The view fields used by all callbacks are bound here, after the
     * Flic2 scan has been started.
     */
    public void startScan() {
        // Both scans are stopped first, so calling startScan again (for example after returning to
        // page 1) does not leave two scans running.
        Flic2Manager.getInstance().stopScan();
        BleManager.getInstance().stopScan();
        // The Flic2 callback reports progress through onSyncing and the final pairing outcome
        // through onResult.
        Flic2Manager.getInstance().startScan(new Flic2ScanCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onEnd() {
                // When the Flic2 scan ends, the scan is closed on the manager.
                Flic2Manager.getInstance().stopScan();
            }

            @Override
            public void onResult(int result, int subCode, Flic2Button button) {
                // A result of 0 means the button was paired; anything else is shown as a failure
                if (result == 0) {

                    // On a successful pairing the server is asked, by this phone's IMEI, whether a
                    // button is already registered for it.
                    ButtonApi service = new ButtonApiClient();
                    // Response shape used below: a JSON string with an integer "total" and a
                    // "rows" array whose first element is the record.
                    service.findByImei(new Callback2() {
                        @Override
                        public void onSuccess(Object response) {
                            try {

                                JSONObject json = new JSONObject((String)response);
                                int total = json.getInt("total");
                                // total > 0 means this phone already has a button record; total 0
                                // or less falls through to the lookup by button.
                                if (total > 0) {
                                    JSONArray arr = json.getJSONArray("rows");
                                    JSONObject resp = (JSONObject) arr.get(0);

                                    // Example: the record's srb_button_uuid differs from the newly
                                    // paired uuid, so the new button is forgotten and the user is
                                    // told a device already exists.
                                    if (!resp.getString("srb_button_uuid").equals(button.getUuid())) {
                                        resetFlic2Buttons(ConfigurationActivity.this);
                                        Toast.makeText(requireContext(),
                                                getString(R.string.bt_exist_device),
                                                Toast.LENGTH_SHORT).show();
                                    } else {

                                        // Only this path copies the server's action and record Id
                                        // into settings; the lookup by button below stores the
                                        // uuid and address only.
                                        String action = resp.getString("srb_action");
                                        String id = String.valueOf(resp.getInt("Id"));
                                        // Setting enabled true marks the pairing as confirmed,
                                        // which also keeps onCloseClicked from stopping the
                                        // services.
                                        BtButtonSettings.setEnabled(true);
                                        BtButtonSettings.setUuid(button.getUuid());
                                        BtButtonSettings.setAddress(button.getAddress());
                                        BtButtonSettings.setAction(action);
                                        BtButtonSettings.setRecordId(id);

                                        getWaitingImage(ConfigurationActivity.this).setImageResource(R.drawable.ic_asistente_tb_2);
                                        getPressText(ConfigurationActivity.this).setText(getResources().getString(R.string.sync_ok));
                                        getPressText(ConfigurationActivity.this).setVisibility(TextView.VISIBLE);

                                        // Starts the Flic2 service so it picks up the newly stored
                                        // button settings.
                                        Intent service = new Intent(requireContext(),
                                                Flic2ButtonService.class);
                                        getActivity().startService(service);

                                        // Opens the action selection screen while this fragment is
                                        // popped just after.
                                        Intent selActivity = new Intent(requireContext(), SelectActionBtActivity.class);
                                        startActivity(selActivity);
                                    }
                                    // Both branches reach this pop, so a match or a mismatch
                                    // closes the wizard.
                                    getParentFragmentManager().popBackStack();
                                } else {
                                    // No record for this phone, so the server is asked about the
                                    // paired button by its uuid.
                                    service.findByDevice(new Callback2() {
                                        @Override
                                        public void onSuccess(Object response) {

                                            // If parsing fails, the catch pops once, forgets the
                                            // Flic2 buttons and returns.
                                            JSONObject json = null;
                                            try {
                                                json = new JSONObject((String)response);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                Toast.makeText(requireContext(),
                                                        getString(R.string.bt_not_button),
                                                        Toast.LENGTH_SHORT).show();
                                                getParentFragmentManager().popBackStack();
                                                resetFlic2Buttons(ConfigurationActivity.this);
                                                return;
                                            }
                                            try {

                                                // json is never null here, because a failed parse
                                                // returned above; the else branch that goes with
                                                // this check cannot run.
                                                if (json != null) {
                                                    int tot = json.getInt("total");

                                                    // Example: a total of 0 means no phone has claimed
                                                    // this button, so it is accepted and stored as for a
                                                    // match.
                                                    if (tot == 0) {
                                                        BtButtonSettings.setEnabled(true);
                                                        BtButtonSettings
                                                                .setUuid(button.getUuid());
                                                        BtButtonSettings
                                                                .setAddress(button.getAddress());

                                                        getWaitingImage(ConfigurationActivity.this).setImageResource(R.drawable.ic_asistente_tb_2);
                                                        getPressText(ConfigurationActivity.this).setText(getResources().getString(R.string.sync_ok));
                                                        getPressText(ConfigurationActivity.this).setVisibility(TextView.VISIBLE);
                                                        Intent service = new Intent(requireContext(),
                                                                Flic2ButtonService.class);
                                                        getActivity().startService(service);

                                                        Intent selActivity = new Intent(requireContext(), SelectActionBtActivity.class);
                                                        startActivity(selActivity);
                                                        getParentFragmentManager().popBackStack();
                                                    } else if (tot > 0) {
                                                        // The first row's srb_spimei is the phone the button
                                                        // is registered to.
                                                        JSONArray arr = json.getJSONArray("rows");
                                                        JSONObject resp = (JSONObject) arr.get(0);

                                                        String imei = resp.getString("srb_spimei");
                                                        // A record with an empty phone IMEI is treated as
                                                        // taken by another user and rejected.
                                                        if (imei == null || imei.equals("")) {
                                                            resetFlic2Buttons(ConfigurationActivity.this);
                                                            Toast.makeText(requireContext(),
                                                                    getString(R.string.bt_already_exist),
                                                                    Toast.LENGTH_SHORT).show();
                                                            getParentFragmentManager().popBackStack();
                                                        } else if (imei.equals(DeviceUtils.getImei(requireContext()))) {
                                                            BtButtonSettings.setEnabled(true);
                                                            BtButtonSettings
                                                                    .setUuid(button.getUuid());
                                                            BtButtonSettings
                                                                    .setAddress(button.getAddress());

                                                            getWaitingImage(ConfigurationActivity.this).setImageResource(R.drawable.ic_asistente_tb_2);
                                                            getPressText(ConfigurationActivity.this).setText(getResources().getString(R.string.sync_ok));
                                                            getPressText(ConfigurationActivity.this).setVisibility(TextView.VISIBLE);
                                                            Intent service = new Intent(requireContext(),
                                                                    Flic2ButtonService.class);
                                                            getActivity().startService(service);

                                                            Intent selActivity = new Intent(requireContext(), SelectActionBtActivity.class);
                                                            startActivity(selActivity);
                                                            getParentFragmentManager().popBackStack();
                                                        } else {
                                                            resetFlic2Buttons(ConfigurationActivity.this);
                                                            Toast.makeText(requireContext(),
                                                                    getString(R.string.bt_already_exist),
                                                                    Toast.LENGTH_SHORT).show();
                                                            getParentFragmentManager().popBackStack();
                                                        }
                                                    } else {
                                                        // A negative total is handled like a taken button.
                                                        resetFlic2Buttons(ConfigurationActivity.this);
                                                        Toast.makeText(requireContext(),
                                                                getString(R.string.bt_already_exist),
                                                                Toast.LENGTH_SHORT).show();
                                                        getParentFragmentManager().popBackStack();
                                                    }
                                                } else {
                                                    resetFlic2Buttons(ConfigurationActivity.this);
                                                    Toast.makeText(requireContext(),
                                                            getString(R.string.bt_already_exist),
                                                            Toast.LENGTH_SHORT).show();
                                                    getParentFragmentManager().popBackStack();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                Toast.makeText(requireContext(),
                                                        getString(R.string.bt_not_button),
                                                        Toast.LENGTH_SHORT).show();
                                                getParentFragmentManager().popBackStack();
                                                resetFlic2Buttons(ConfigurationActivity.this);
                                            }
                                        }

                                        @Override
                                        public void onError() {
                                            resetFlic2Buttons(ConfigurationActivity.this);
                                            Toast.makeText(requireContext(),
                                                    getString(R.string.bt_not_button),
                                                    Toast.LENGTH_SHORT).show();
                                            getParentFragmentManager().popBackStack();
                                        }
                                    },
                                    RenvaTroApplication.getServerConfig().getHost(),
                                    Integer.parseInt(RenvaTroApplication.getServerConfig().getPort()),
                                    button.getUuid(),
                                    "");
                                }
                            } catch (Exception e) {
                                // Any exception thrown while parsing or issuing the device lookup
                                // ends here; this path forgets the Flic2 buttons but leaves the
                                // wizard open.
                                Toast.makeText(requireContext(),
                                        getString(R.string.no_device_android),
                                        Toast.LENGTH_SHORT).show();
                                resetFlic2Buttons(ConfigurationActivity.this);
                            }
                        }

                        // A failed IMEI lookup for Flic2 shows a message and forgets the Flic2
                        // buttons.
                        @Override
                        public void onError() {
                            Toast.makeText(requireContext(),
                                    getString(R.string.no_device_android),
                                    Toast.LENGTH_SHORT).show();
                            resetFlic2Buttons(ConfigurationActivity.this);
                        }
                    }, RenvaTroApplication.getServerConfig().getHost(),
                            Integer.parseInt(RenvaTroApplication.getServerConfig().getPort()),
                            DeviceUtils.getImei(requireContext()),
                            "");
                } else {
                    // A non-zero result shows the failure image and text; isAdded and the catch
                    // guard against the fragment having been removed while pairing ran.
                    try {
                        if (isAdded()) {
                            getWaitingImage(ConfigurationActivity.this).setImageResource(R.drawable.ic_asistente_tb_error);
                            getPressText(ConfigurationActivity.this).setText(getResources().getString(R.string.sync_fail));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onAlreadyConnected(Flic2Button button) {
                // A button already connected to the Flic2 manager is only reported; the Flic2 scan
                // itself is not stopped here.
                Toast.makeText(requireContext(),
                        getResources().getString(R.string.bt_btn_already_connected),
                        Toast.LENGTH_SHORT).show();
                // Stopping the classic scan keeps it from reporting discoveries for the button
                // already handled.
                BleManager.getInstance().stopScan();
            }

            @Override
            public void onSyncing(String address) {
                // The Flic2 path has found a button, so the classic scan is stopped and cannot
                // compete.
                BleManager.getInstance().stopScan();
                String msgText = getString(R.string.bt_btn_syncing);
                // Settings stay disabled until the server check confirms the pairing.
                BtButtonSettings.setEnabled(false);
                getPressText(ConfigurationActivity.this).setText(msgText);
            }
        });

        // The log entry records that both scans were requested.
        EventLogger eventLogger = new EventLogger();
        eventLogger.insertEntry("FLIC scanNewButton",deviceKey.substring(0,8),deviceKey.substring(8,14),"","","");

        // These views are bound after Flic2 scanning has begun, but before the classic scan
        // starts.
        pairingText = rootView.findViewById(R.id.textPairing);
        pressText = rootView.findViewById(R.id.textViewPresioneUnaVez);
        waitingImage = rootView.findViewById(R.id.ivWaiting);

        // The classic scan reports discovery, connection and readiness in turn; only onReady goes
        // on to the server check.
        BleManager.getInstance().getScanner().startScan(new WearableScanner.ScanCallback2() {
            @Override
            public void onDiscovered(WearableScanner scanner, String address, int rssi, boolean isPrivate, int type) {
                // The classic scanner restarts its own scan until its deadline, so results can
                // still arrive after the wizard is closed.
                if (!isAdded()) return;
                String msgText;
                new EventLogger().insertEntry("FLIC on Discovered",deviceKey.substring(0,8),deviceKey.substring(8,14),"","","");

                // A discovery by the classic scanner stops the Flic2 scan, the counterpart of
                // onSyncing stopping the classic one.
                Flic2Manager.getInstance().stopScan();

                // Example: a button in private mode shows the hold-for-seven-seconds prompt
                // instead of the found message.
                if (isPrivate) {
                    new EventLogger().insertEntry("FLIC priv mode",deviceKey.substring(0,8),deviceKey.substring(8,14),"","","");
                    msgText = getResources().getString(R.string.bt_btn_press_seven_seconds);
                } else {
                    new EventLogger().insertEntry("FLIC not priv mde",deviceKey.substring(0,8),deviceKey.substring(8,14),"","","");
                    msgText = getResources().getString(R.string.bt_btn_found);
                }

                // Hides any earlier success or failure text so only the pairing message shows.
                if (getPressText(ConfigurationActivity.this).getVisibility() == TextView.VISIBLE) {
                    getPressText(ConfigurationActivity.this).setVisibility(TextView.GONE);
                }
                // The button counts as not enabled again until the server check confirms the new
                // one.
                BtButtonSettings.setEnabled(false);

                getPairingText(ConfigurationActivity.this).setText(msgText);
            }

            @Override
            public void onFailed(WearableScanner scanner, int errorCode) { }

            @Override
            public void onConnected(WearableScanner scanner, String address) {
                if (!isAdded()) return;
                EventLogger eventLogger = new EventLogger();
                String msgText;
                eventLogger.insertEntry("FLIC on ble connected",deviceKey.substring(0,8),deviceKey.substring(8,14),"","","");

                // Connected but not yet ready, so the button stays disabled while the status text
                // updates.
                BtButtonSettings.setEnabled(false);
                msgText = getResources().getString(R.string.bt_btn_connected);
                getPressText(ConfigurationActivity.this).setText(msgText);
            }

            @Override
            public void onReady(WearableScanner scanner, GattConnection connection) {
                if (!isAdded()) return;
                EventLogger eventLogger = new EventLogger();
                eventLogger.insertEntry("FLIC oncompleted",deviceKey.substring(0,8),deviceKey.substring(8,14),"","","");

                // Clears the press prompt before the server check decides what to show.
                if (getPressText(ConfigurationActivity.this).getVisibility() == TextView.VISIBLE) {
                    getPressText(ConfigurationActivity.this).setVisibility(TextView.GONE);
                }

                // Same two-step check as the Flic2 path: first by the phone's IMEI, then by the
                // connection address.
                ButtonApi service = new ButtonApiClient();
                service.findByImei(new Callback2() {
                    @Override
                    public void onSuccess(Object response) {
                        try {

                            // A total of 0 or less moves on to the lookup by the connection
                            // address.
                            JSONObject json = new JSONObject((String)response);
                            int total = json.getInt("total");
                            if (total > 0) {
                                JSONArray arr = json.getJSONArray("rows");
                                JSONObject resp = (JSONObject) arr.get(0);

                                // For classic buttons, the server's button uuid is compared with
                                // the connection address. That address is stored as the uuid and
                                // the connection name as the name.
                                if (!resp.getString("srb_button_uuid").equals(connection.getAddress())) {
                                    resetFlicButtons(ConfigurationActivity.this);
                                    Toast.makeText(requireContext(),
                                            getString(R.string.bt_exist_device),
                                            Toast.LENGTH_SHORT).show();
                                } else {

                                    // Action and record Id come from the server record; the
                                    // classic path stores the name in place of the Flic2 address.
                                    String action = resp.getString("srb_action");
                                    String id = String.valueOf(resp.getInt("Id"));
                                    BtButtonSettings.setEnabled(true);
                                    BtButtonSettings.setUuid(connection.getAddress());
                                    BtButtonSettings.setName(connection.getName());
                                    BtButtonSettings.setAction(action);
                                    BtButtonSettings.setRecordId(id);

                                    getWaitingImage(ConfigurationActivity.this).setImageResource(R.drawable.ic_asistente_tb_2);
                                    getPressText(ConfigurationActivity.this).setText(getResources().getString(R.string.sync_ok));
                                    getPressText(ConfigurationActivity.this).setVisibility(TextView.VISIBLE);

                                    // Starts the classic button service so it uses the newly
                                    // stored connection.
                                    Intent service = new Intent(requireContext(),
                                            FlicButtonService.class);
                                    getActivity().startService(service);

                                    Intent selActivity = new Intent(requireContext(), SelectActionBtActivity.class);
                                    startActivity(selActivity);
                                }
                                // Reached on both a match and a mismatch, so the wizard closes
                                // either way.
                                getParentFragmentManager().popBackStack();
                            } else {
                                // The connection address is what the server is asked about,
                                // matching the value stored as the uuid.
                                service.findByDevice(new Callback2() {
                                    @Override
                                    public void onSuccess(Object response) {

                                        JSONObject json = null;
                                        try {
                                            json = new JSONObject((String)response);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(requireContext(),
                                                    getString(R.string.bt_not_button),
                                                    Toast.LENGTH_SHORT).show();
                                            getParentFragmentManager().popBackStack();
                                            resetFlicButtons(ConfigurationActivity.this);
                                            return;
                                        }
                                        try {

                                            if (json != null) {
                                                int tot = json.getInt("total");

                                                // Example: total 0 means the address is
                                                // unregistered, so it is accepted and stored with
                                                // the connection name.
                                                if (tot == 0) {
                                                    BtButtonSettings.setEnabled(true);
                                                    BtButtonSettings
                                                            .setUuid(connection.getAddress());
                                                    BtButtonSettings
                                                            .setName(connection.getName());

                                                    getWaitingImage(ConfigurationActivity.this).setImageResource(R.drawable.ic_asistente_tb_2);
                                                    getPressText(ConfigurationActivity.this).setText(getResources().getString(R.string.sync_ok));
                                                    getPressText(ConfigurationActivity.this).setVisibility(TextView.VISIBLE);

                                                    Intent service = new Intent(requireContext(),
                                                            FlicButtonService.class);
                                                    getActivity().startService(service);

                                                    Intent selActivity = new Intent(requireContext(), SelectActionBtActivity.class);
                                                    startActivity(selActivity);
                                                    getParentFragmentManager().popBackStack();
                                                } else if (tot > 0) {
                                                    JSONArray arr = json.getJSONArray("rows");
                                                    JSONObject resp = (JSONObject) arr.get(0);

                                                    // srb_spimei decides the case: empty rejects, this
                                                    // phone's IMEI accepts, any other value rejects.
                                                    String imei = resp.getString("srb_spimei");
                                                    if (imei == null || imei.equals("")) {
                                                        resetFlicButtons(ConfigurationActivity.this);
                                                        Toast.makeText(requireContext(),
                                                                getString(R.string.bt_already_exist),
                                                                Toast.LENGTH_SHORT).show();
                                                        getParentFragmentManager().popBackStack();
                                                    } else if (imei.equals(DeviceUtils.getImei(requireContext()))) {
                                                        BtButtonSettings.setEnabled(true);
                                                        BtButtonSettings
                                                                .setUuid(connection.getAddress());
                                                        BtButtonSettings
                                                                .setName(connection.getName());

                                                        getWaitingImage(ConfigurationActivity.this).setImageResource(R.drawable.ic_asistente_tb_2);
                                                        getPressText(ConfigurationActivity.this).setText(getResources().getString(R.string.sync_ok));
                                                        getPressText(ConfigurationActivity.this).setVisibility(TextView.VISIBLE);

                                                        Intent service = new Intent(requireContext(),
                                                                FlicButtonService.class);
                                                        getActivity().startService(service);

                                                        Intent selActivity = new Intent(requireContext(), SelectActionBtActivity.class);
                                                        startActivity(selActivity);
                                                        getParentFragmentManager().popBackStack();
                                                    } else {
                                                        resetFlicButtons(ConfigurationActivity.this);
                                                        Toast.makeText(requireContext(),
                                                                getString(R.string.bt_already_exist),
                                                                Toast.LENGTH_SHORT).show();
                                                        getParentFragmentManager().popBackStack();
                                                    }
                                                } else {
                                                    // A negative total is rejected just as a taken
                                                    // button is.
                                                    resetFlicButtons(ConfigurationActivity.this);
                                                    Toast.makeText(requireContext(),
                                                            getString(R.string.bt_already_exist),
                                                            Toast.LENGTH_SHORT).show();
                                                    getParentFragmentManager().popBackStack();
                                                }
                                            } else {
                                                resetFlicButtons(ConfigurationActivity.this);
                                                Toast.makeText(requireContext(),
                                                        getString(R.string.bt_already_exist),
                                                        Toast.LENGTH_SHORT).show();
                                                getParentFragmentManager().popBackStack();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(requireContext(),
                                                    getString(R.string.bt_not_button),
                                                    Toast.LENGTH_SHORT).show();
                                            getParentFragmentManager().popBackStack();
                                            resetFlicButtons(ConfigurationActivity.this);
                                        }
                                    }

                                    @Override
                                    public void onError() {
                                        resetFlicButtons(ConfigurationActivity.this);
                                        Toast.makeText(requireContext(),
                                                getString(R.string.bt_not_button),
                                                Toast.LENGTH_SHORT).show();
                                        getParentFragmentManager().popBackStack();
                                    }
                                },
                                        RenvaTroApplication.getServerConfig().getHost(),
                                        Integer.parseInt(RenvaTroApplication.getServerConfig().getPort()),
                                        connection.getAddress(),
                                        "");
                            }
                        } catch (Exception e) {
                            // As in the Flic2 path, parse errors in the IMEI response forget the
                            // classic buttons without closing the wizard.
                            Toast.makeText(requireContext(),
                                    getString(R.string.no_device_android),
                                    Toast.LENGTH_SHORT).show();
                            resetFlicButtons(ConfigurationActivity.this);
                        }
                    }

                    // As in the Flic2 path, a failed IMEI lookup here shows a message and forgets
                    // the classic buttons.
                    @Override
                    public void onError() {
                        Toast.makeText(requireContext(),
                                getString(R.string.no_device_android),
                                Toast.LENGTH_SHORT).show();
                        resetFlicButtons(ConfigurationActivity.this);
                    }
                }, RenvaTroApplication.getServerConfig().getHost(),
                        Integer.parseInt(RenvaTroApplication.getServerConfig().getPort()),
                        DeviceUtils.getImei(requireContext()),
                        "");
            }
        });
    }
}
