/*
 * A Fragment, despite its name, that manages the paired panic button: it shows the button's
 * server-side action, opens the test and action-selection screens, and unpairs the button. When
 * the view is created it asks the server for the button registered to this device. If one exists,
 * its remote id and action are stored; if none exists, the local button is stopped and a container
 * screen is opened. Unpairing asks for confirmation, deletes the button on the server, then
 * forgets it locally according to its type, stops its service, clears BtButtonSettings and pops
 * back. A shared loading view is shown while these requests run.
 */
package com.renvatro.android.smartpanicsNG.features.btbutton;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import callbacks.Callback2;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.btbutton.service.Flic2ButtonService;
import com.renvatro.android.smartpanicsNG.features.btbutton.service.FlicButtonService;
import com.renvatro.android.smartpanicsNG.features.btbutton.service.GarnetButtonService;
import com.renvatro.android.smartpanicsNG.features.btbutton.service.KbeaconButtonService;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;

import app.util.AppConstants;
import app.util.DeviceUtils;

import app.device.BleManager;
import app.device.GattConnection;

import app.alarm.dialog.CustomMessageDialog;

import app.eventlog.EventLogger;

import io.flic.flic2libandroid.Flic2Button;
import io.flic.flic2libandroid.Flic2Manager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.bluetooth.PushManager;

import api.ButtonApi;
import api.ButtonApiClient;
import kbeacon.KbeaconCommand;

import config.bluetooth.BtButtonSettings;

public class ButtonHomeActivity extends Fragment {

    static final String TAG = ButtonHomeActivity.class.getSimpleName();

    private ImageView closeButton;
    private TextView actionText;
    private LinearLayout actionsView;

    private CardView panicTestButton;
    private CardView deleteButton;
    private RelativeLayout loadingView;


    /**
     * The server lookup starts before the click handlers are wired; its callbacks write to
     * actionText and loadingView, so those views must be found first.
     */
    private void initViews(View view) {
        closeButton = view.findViewById(R.id.btnCerrar);
        actionText = view.findViewById(R.id.textViewBtAction);
        actionsView = view.findViewById(R.id.viewBtActions);
        panicTestButton = view.findViewById(R.id.buttonPanicTest);
        deleteButton = view.findViewById(R.id.buttonPanicEliminar);
        loadingView = view.findViewById(R.id.view_loading);

        loadButtonAction();

        panicTestButton.setOnClickListener(this::onPanicTestClick);
        deleteButton.setOnClickListener(this::onDeleteClick);
        actionsView.setOnClickListener(this::onActionClick);
        closeButton.setOnClickListener(this::onCloseClick);
    }

    /**
     * Needs a stored button id; without one it only shows a toast. The server delete runs first,
     * and local forgetting happens only in its success callback.
     */
    private void unpairButtons() {
        Context ctx = getContext();
        if (ctx == null) return;

        if (BtButtonSettings.getButtonId().isEmpty()) {
            Toast.makeText(ctx, getResources().getString(R.string.bt_btn_not_found), Toast.LENGTH_SHORT).show();
            return;
        }

        if (!loadingView.isShown()) showLoading();

        ButtonApiClient buttonApi =
                new ButtonApiClient();

        // Arguments after the callback are the server host, the port parsed as an int (a
        // non-numeric port throws NumberFormatException before any request), an empty string and
        // the stored button id.
        buttonApi.deleteButton(new Callback2() {
            @Override
            public void onSuccess(Object data) {

                // Valida si fue exitosa la acción
                boolean isSuccess = false;
                try {
                    // Data that is null or not a Boolean fails the cast and leaves isSuccess
                    // false.
                    isSuccess = (boolean) data;
                } catch (Exception ignore) {
                }

                // Si no hay ID remoto guardado, se continúa igual
                if (BtButtonSettings.getRemoteId().isEmpty()) {
                    isSuccess = true;
                }

                if (isSuccess) {
                    List<GattConnection> gattConnections = new ArrayList<>();
                    List<Flic2Button> flic2Buttons = new ArrayList<>();

                    // Type 1 covers two libraries: both the known GATT buttons and the Flic2
                    // buttons are listed, and failing to read either list stops local unpairing.
                    if (RenvaTroApplication.getButtonConfig().getButtonType() == 1) {
                        try {
                            gattConnections = BleManager.getManager().getKnownButtons();
                        } catch (Exception e) {
                            // The log entry splits ValrtScanActivity.sessionId into characters 0
                            // to 7 and 8 to 13, so it must be at least 14 characters long or
                            // substring throws inside this catch.
                            new EventLogger().insertEntry("Error en FlicManager.getManager().getKnownButtons() " + e.getMessage(), ValrtScanActivity.sessionId.substring(0, 8), ValrtScanActivity.sessionId.substring(8, 14), "", "", "");
                            isSuccess = false;
                        }
                        try {
                            flic2Buttons = Flic2Manager.getInstance().getButtons();
                        } catch (Exception e) {
                            new EventLogger().insertEntry("Error en Flic2Manager.getInstance().getButtons() " + e.getMessage(), ValrtScanActivity.sessionId.substring(0, 8), ValrtScanActivity.sessionId.substring(8, 14), "", "", "");
                            isSuccess = false;
                        }

                        if (isSuccess) {
                            boolean forgotten = false;
                            if (!gattConnections.isEmpty()) {
                                // A failure on one button is logged and shown in a toast, but the
                                // loop continues; forgotten stays true if any button succeeded.
                                for (GattConnection button : gattConnections) {
                                    try {
                                        // Each forgotten button stops the service and clears
                                        // settings. The screen pops back once after the loops.
                                        BleManager.getManager().forgetButton(button);

                                        Intent serviceIntent = new Intent(ctx, FlicButtonService.class);
                                        serviceIntent.setAction(AppConstants.stopButtonKey);
                                        requireActivity().startService(serviceIntent);

                                        hideLoadingView(ButtonHomeActivity.this);
                                        BtButtonSettings.clear();
                                        forgotten = true;
                                    } catch (Exception e) {
                                        hideLoadingView(ButtonHomeActivity.this);
                                        new EventLogger().insertEntry("Error en FlicManager.getManager().forgetButton(" + button.getButtonId() + ") " + e.getMessage(), ValrtScanActivity.sessionId.substring(0, 8), ValrtScanActivity.sessionId.substring(8, 14), "", "", "");
                                        Toast.makeText(ctx, "No se pudo desemparejar el dispositivo.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                            if (!flic2Buttons.isEmpty()) {
                                for (Flic2Button bt : flic2Buttons) {
                                    try {
                                        Flic2Manager.getInstance().forgetButton(bt);

                                        Intent serviceIntent = new Intent(ctx, Flic2ButtonService.class);
                                        serviceIntent.setAction(AppConstants.stopButtonKey);
                                        requireActivity().startService(serviceIntent);

                                        hideLoadingView(ButtonHomeActivity.this);
                                        BtButtonSettings.clear();
                                        forgotten = true;
                                    } catch (Exception e) {
                                        hideLoadingView(ButtonHomeActivity.this);
                                        new EventLogger().insertEntry("Error en Flic2Manager.getInstance().forgetButton(" + bt.getUuid() + ") " + e.getMessage(), ValrtScanActivity.sessionId.substring(0, 8), ValrtScanActivity.sessionId.substring(8, 14), "", "", "");
                                        Toast.makeText(ctx, ButtonHomeActivity.this.getResources().getString(R.string.bt_btn_error_desvincular), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                            // With no buttons known to either library there is nothing to forget,
                            // so the settings are still cleared and the screen still closes.
                            if (gattConnections.isEmpty() && flic2Buttons.isEmpty()) {
                                hideLoadingView(ButtonHomeActivity.this);
                                BtButtonSettings.clear();
                                forgotten = true;
                            }
                            if (forgotten) {
                                // Navigates back once, however many buttons were forgotten.
                                goHome(ButtonHomeActivity.this);
                            }
                        } else {
                            hideLoadingView(ButtonHomeActivity.this);
                            Toast.makeText(ctx, ButtonHomeActivity.this.getResources().getString(R.string.bt_btn_error_desvincular), Toast.LENGTH_SHORT).show();
                        }
                    } else if (RenvaTroApplication.getButtonConfig().getButtonType() == 2) {
                        // Desvincular botón V.ALRT
                        new EventLogger().insertEntry("V forgetButton", ValrtScanActivity.sessionId.substring(0, 8), ValrtScanActivity.sessionId.substring(8, 14), "", "", "");
                        try {
                            // The V.ALRT device is removed by its stored address, and then its
                            // service is told to stop.
                            PushManager.getInstance(ctx).removeDevice(BtButtonSettings.getButtonAddress());

                            Intent serviceIntent = new Intent(ctx, ValrtService.class);
                            serviceIntent.setAction(AppConstants.stopButtonKey);
                            requireActivity().startService(serviceIntent);
                            
                            hideLoadingView(ButtonHomeActivity.this);
                            BtButtonSettings.clear();
                            goHome(ButtonHomeActivity.this);
                        } catch (Exception e) {
                            // The toast appears either way; the loading view is hidden only when
                            // it is still shown.
                            if (!getLoadingView(ButtonHomeActivity.this).isShown()) {
                                Toast.makeText(ctx, ButtonHomeActivity.this.getResources().getString(R.string.bt_btn_error_desvincular), Toast.LENGTH_SHORT).show();
                            } else {
                                hideLoadingView(ButtonHomeActivity.this);
                                Toast.makeText(ctx, ButtonHomeActivity.this.getResources().getString(R.string.bt_btn_error_desvincular), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // Otros tipos: detener su servicio
                        callStopButtonService(ButtonHomeActivity.this, false);
                    }
                }
                else {
                    // Reached when the server reported failure and a remote id is stored.
                    new EventLogger().insertEntry("Error DELETE rest/p_SpRemoteBtn", ValrtScanActivity.sessionId.substring(0, 8), ValrtScanActivity.sessionId.substring(8, 14), "", "", "");
                    hideLoadingView(ButtonHomeActivity.this);
                    Toast.makeText(ctx, getResources().getString(R.string.bt_btn_error_desvincular), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure() {
                hideLoadingView(ButtonHomeActivity.this);
                Toast.makeText(ctx, getResources().getString(R.string.bt_btn_error_desvincular), Toast.LENGTH_SHORT).show();
            }
        }, RenvaTroApplication.getServerConfig().getHost(),
                Integer.parseInt(RenvaTroApplication.getServerConfig().getPort()),
                "",
                BtButtonSettings.getButtonId());
    }

    private void loadButtonAction() {
        if (!loadingView.isShown()) showLoading();
        ButtonApi buttonApi =
                new ButtonApiClient();

        Context context = getContext();
        if (context == null) return;

        buttonApi.getButton(new Callback2() {
            @Override
            public void onSuccess(Object data) {
                JSONObject json = null;

                try {
                    // data is expected to be a JSON string; anything else leaves json null and
                    // only hides the loading view.
                    json = new JSONObject((String) data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (json != null) {
                    try {
                        // Only the first row is used. A total of 0 means the server has no button
                        // for this device, so the local button is stopped and the container screen
                        // is opened.
                        if (json.getInt("total") > 0) {
                            try {
                                JSONObject buttonObject = (JSONObject) json.getJSONArray("rows").get(0);
                                String action = buttonObject.getString("srb_action");
                                String buttonId = buttonObject.getString("Id");

                                // An empty action leaves the stored remote id and action
                                // unchanged.
                                if (action != null && !action.equals("")) {
                                    BtButtonSettings.setRemoteId(buttonId);
                                    BtButtonSettings.setAction(action);
                                    actionText.setText(context.getResources().getString(R.string.bt_btn_change_action_associated));
                                    hideLoadingView(ButtonHomeActivity.this);
                                }
                            } catch (Exception e) {
                                hideLoadingView(ButtonHomeActivity.this);
                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                                // Any error while reading the first row shows its message and
                                // leaves this screen.
                                getParentFragmentManager().popBackStack();
                            }
                        } else {
                            callStopButtonService(ButtonHomeActivity.this, true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideLoadingView(ButtonHomeActivity.this);
                    }
                } else {
                    hideLoadingView(ButtonHomeActivity.this);
                }

            }

            // Failure hides the loading view and shows a message.
            @Override
            public void onFailure() {
                hideLoadingView(ButtonHomeActivity.this);
                Toast.makeText(context, "No se pudo obtener la acción del botón.", Toast.LENGTH_SHORT).show();
            }
        }, RenvaTroApplication.getServerConfig().getHost(),
                Integer.parseInt(RenvaTroApplication.getServerConfig().getPort()),
                DeviceUtils.getDeviceId(context),
                "");
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    private void onPanicTestClick(View v) {
        HomeActivity.openFragmentWithBack(getParentFragmentManager(), new TestButtonActivity());
    }

    private void onDeleteClick(View v) {
        Context c = getContext();
        if (c == null) return;

        new CustomMessageDialog(c, null,
                getString(R.string.bt_btn_ask_forget),
                true,
                getString(R.string.bt_btn_confirm_forget),
                this::onConfirmDelete
        ).show();
    }

    private void onConfirmDelete(Object data) {
        // The dialog passes a Boolean, and true means the user confirmed.
        if ((boolean) data) {
            unpairButtons();
        }
    }

    private void onActionClick(View v) {
        Intent intent = new Intent(requireContext(), SelectActionBtActivity.class);
        // Request code 200 is matched in onActivityResult, where result 201 closes this screen.
        startActivityForResult(intent, 200);
    }

    private void onCloseClick(View v) {
        if (loadingView.isShown()) {
            hideLoading();
        }
        getParentFragmentManager().popBackStack();
    }




    /**
     * These static helpers are used from the anonymous callbacks, and each one only delegates to
     * the fragment's own member.
     */
    private static void hideLoadingView(ButtonHomeActivity fragment) {
        fragment.hideLoading();
    }

    private static RelativeLayout getLoadingView(ButtonHomeActivity fragment) {
        return fragment.loadingView;
    }

    private static void callStopButtonService(ButtonHomeActivity fragment, boolean showContainer) {
        fragment.stopButtonService(showContainer);
    }

    private static void goHome(ButtonHomeActivity fragment) {
        fragment.navigateHome();
    }

    /**
     * Maps button types 3 and 4 to their service class and container index; other types get index
     * 0 and no service to stop.
     */
    private void stopButtonService(boolean showContainer) {
        Context c = getContext();
        if (c == null) return;

        int index = 0;
        Class<?> serviceClass = null;

        if (RenvaTroApplication.getButtonConfig().getButtonType() == 3) {
            serviceClass = GarnetButtonService.class;
            index = 3;
        } else if (RenvaTroApplication.getButtonConfig().getButtonType() == 4) {
            serviceClass = KbeaconButtonService.class;
            index = 4;
        }

        // The device is removed by address for every type, before the stop intent is built.
        PushManager.getInstance(c).removeDevice(BtButtonSettings.getButtonAddress());
        Intent mIntent = null;
        if (serviceClass != null) {
            mIntent = new Intent(c, serviceClass);
            mIntent.setAction(KbeaconCommand.STOP_SERVICE.name());
        }

        hideLoading();
        BtButtonSettings.clear();
        // popBackStack only schedules the transaction, so requireActivity below can still find the
        // host activity.
        navigateHome();

        if (mIntent != null) requireActivity().startService(mIntent);


        if (showContainer) {
            // index tells the container which button type to show; only the no-button-found path
            // in loadButtonAction passes true.
            HomeActivity.openFragmentWithBack(getParentFragmentManager(), BtButtonContainerFragment.Companion.newInstance(index));
        }
    }

    private void navigateHome() {
        // Home state is refreshed before popping, so the screen returned to reflects the cleared
        // button.
        HomeActivity.updateBtButtonState();

        getParentFragmentManager().popBackStack();
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_action_bt, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onCreate");
        // Reapplies the saved language before the views are set up and filled with text.
        RenvaTroApplication.getInstance().setLanguage(RenvaTroApplication.getInstance().getLanguage());

        initViews(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200) {
            // Result 201 from the action picker closes this screen as well; any other result
            // leaves it open.
            if (resultCode == 201) {
                getParentFragmentManager().popBackStack();
            }
        }
    }
}
