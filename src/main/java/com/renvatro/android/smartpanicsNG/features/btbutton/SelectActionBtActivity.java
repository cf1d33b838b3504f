/*
 * Lets the user choose which alarm (panic, fire or assistance) a Bluetooth button will fire, and
 * saves that choice on the server and in BtButtonSettings. onCreate builds the choices from the
 * alarm settings into two lists kept in step, alarmItems and alarmLabels, so a spinner position
 * indexes both. The stored action, if any, is preselected. The finish button maps the chosen
 * item's id to an action label and calls associateAction, which either registers the button or
 * updates it. On a reply carrying a non-empty "Id" it saves the settings, returns result 201 and
 * finishes; back and close return 202.
 */
package com.renvatro.android.smartpanicsNG.features.btbutton;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import alarm.AlarmItem;
import app.base.BaseActivity;
import callbacks.Callback2;
import api.ButtonApi;
import api.ButtonApiClient;
import app.util.AppConstants;
import app.util.DeviceUtils;
import config.bluetooth.BtButtonSettings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectActionBtActivity extends BaseActivity {

    static final String TAG = SelectActionBtActivity.class.getSimpleName();

    /**
     * Views are found in bindViews; they are null until then.
     */
    private Spinner alarmSpinner;
    private CardView finishButton;
    private ImageView closeButton;
    /**
     * The intent that started this activity, set in bindViews and handed back unchanged as the
     * result intent on success and on cancel.
     */
    private Intent originalIntent;

    /**
     * Each state stays -1 until buildAlarmList reads the settings; a value of 0 or 2 keeps the
     * matching alarm out of the list.
     */
    int panicState = -1;
    int fireState = -1;
    int assistanceState = -1;

    /**
     * Parallel lists: the label at index i belongs to the item at index i, which is why
     * onFinishClicked can look up the item by spinner position.
     */
    List<AlarmItem> alarmItems;
    List<String> alarmLabels;

    /**
     * Picks between two requests by whether a server id is already stored: an empty id means the
     * button has never been registered, so registerButton is used; otherwise updateButton is sent
     * with the stored id.
     */
    private void associateAction(final String action) {

        if (progressDialog != null) {
            progressDialog.show();
        }
        ButtonApi actionService = new ButtonApiClient();
        if (BtButtonSettings.getServerId().equals("")) {
            actionService.registerButton(new Callback2() {
                @Override
                public void onSuccess(Object response) {
                    // The reply is expected to be a JSON string with an "Id" field; a null or
                    // empty reply counts as failure and a message is shown.
                    if (response != null && !response.equals("")) {
                        try {
                            JSONObject jsonObj = new JSONObject((String) response);
                            String id = jsonObj.getString("Id");
                            if (id != null && !id.equals("")) {
                                // Only the register path sets the configured flag; buildAlarmList
                                // reads the stored action only while this flag is true.
                                BtButtonSettings.setConfigured(true);
                                BtButtonSettings.setServerId(id);
                                BtButtonSettings.setAction(action);
                                Toast.makeText(SelectActionBtActivity.this, getString(R.string.bt_success), Toast.LENGTH_SHORT).show();
                                // 201 is the success code for the caller, returned with the same
                                // intent that launched this screen.
                                setResult(201, getResultIntent(SelectActionBtActivity.this));
                                progressDialog.dismiss();
                                finish();
                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(SelectActionBtActivity.this, "Hubo un problema al asociar la acción. Por favor, reintente.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            progressDialog.hide();
                            e.printStackTrace();
                        }

                    } else {
                        progressDialog.hide();
                        Toast.makeText(SelectActionBtActivity.this, "Hubo un problema al asociar la acción. Por favor, reintente.", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure() {
                    progressDialog.dismiss();
                    Toast.makeText(SelectActionBtActivity.this, "Hubo un problema al asociar la acción. Por favor, reintente.", Toast.LENGTH_SHORT).show();
                }
            }, RenvaTroApplication.getServerConfig().getHost(), Integer.parseInt(RenvaTroApplication.getServerConfig().getPort()),
                    BtButtonSettings.getName(), action, BtButtonSettings.getUuid(), DeviceUtils.getImei(this), "");
        } else {
            actionService.updateButton(new Callback2() {
                @Override
                public void onSuccess(Object response) {
                    if (response != null && !response.equals("")) {
                        try {
                            JSONObject jsonObj = new JSONObject((String) response);
                            try {
                                String id = jsonObj.getString("Id");
                                // A non-empty Id replaces the stored server id and the new action
                                // is saved; an empty Id leaves the settings untouched.
                                if (id != null && !id.equals("")) {
                                    BtButtonSettings.setServerId(id);
                                    BtButtonSettings.setAction(action);
                                    setResult(201, getResultIntent(SelectActionBtActivity.this));
                                    progressDialog.dismiss();
                                    finish();
                                } else {
                                    progressDialog.dismiss();
                                    Toast.makeText(SelectActionBtActivity.this, "Hubo un problema al asociar la acción. Por favor, reintente.", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                                Toast.makeText(SelectActionBtActivity.this, "Hubo un problema al asociar la acción. Por favor, reintente.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }

                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(SelectActionBtActivity.this, "Hubo un problema al asociar la acción. Por favor, reintente.", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure() {
                    progressDialog.dismiss();
                    Toast.makeText(SelectActionBtActivity.this, "Hubo un problema al asociar la acción. Por favor, reintente.", Toast.LENGTH_SHORT).show();
                }
            }, RenvaTroApplication.getServerConfig().getHost(), Integer.parseInt(RenvaTroApplication.getServerConfig().getPort()),
                    BtButtonSettings.getServerId(), BtButtonSettings.getName(), action, BtButtonSettings.getServerId(), DeviceUtils.getImei(this), "");

        }


    }

    /**
     * Returns the launching intent captured in bindViews, or null if bindViews has not run yet.
     */
    static Intent getResultIntent(SelectActionBtActivity activity) {
        return activity.originalIntent;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // 202 tells the caller no action was saved; the dialog is dismissed first so it is not
        // left showing on a finished activity.
        setResult(202, originalIntent);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        finish();
        return;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Steps must run in this order: alarmItems must exist before buildAlarmList clears it, and
        // bindViews must set alarmSpinner before bindSpinnerAdapter uses it.
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        RenvaTroApplication.getInstance().setLanguage(RenvaTroApplication.getInstance().getLanguage());
        setContentView(R.layout.config_bt_select_action_activity);
        alarmItems = new ArrayList<>();
        applyBranding();
        bindViews();
        refreshAlarmList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void refreshAlarmList() {
        buildAlarmList();
    }

    /**
     * Maps the spinner choice to an action through the item's id rather than its position, since
     * hidden alarms shift positions. Example: with panic hidden, position 0 is the item with id 2,
     * giving incendioLabel. An empty list, or an id outside 1 to 3, returns without sending
     * anything.
     */
    private void onFinishClicked(View view) {

        String action;
        switch (alarmItems.isEmpty() ? 0 : alarmItems.get(alarmSpinner.getSelectedItemPosition()).getId()) {
            case 1: {
                action = AppConstants.panicLabel;
                break;
            }
            case 2: {
                action = AppConstants.incendioLabel;
                break;
            }
            case 3: {
                action = AppConstants.asistenciaLabel;
                break;
            }
            default: {
                return;
            }
        }

        associateAction(action);

    }

    private void onCloseClicked(View view) {
        // Same cancel result as the back button.
        setResult(202, originalIntent);
        finish();

    }

    /**
     * Rebuilds the adapter from the current alarmLabels, using one layout for both the closed
     * spinner and its dropdown. Every flagged item calls setSelection, so if several were flagged
     * the last one would win.
     */
    public void bindSpinnerAdapter() {
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, alarmLabels);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
        // attaching data adapter to spinner
        alarmSpinner.setAdapter(dataAdapter);

        for (int i = 0; i < alarmItems.size(); i++) {
            if (alarmItems.get(i).isSelected()) {

                alarmSpinner.setSelection(i);

            }

        }
    }

    protected void bindViews() {
        alarmSpinner = findViewById(R.id.sAlarmas);

        finishButton = findViewById(R.id.btnFinish);
        finishButton.setOnClickListener((view) -> onFinishClicked(view));

        // Captured here, so getResultIntent returns null for any call made before bindViews.
        originalIntent = getIntent();

        closeButton = findViewById(R.id.btnCerrar);
        closeButton.setOnClickListener((view) -> onCloseClicked(view));
    }

    /**
     * Rebuilds both lists from scratch on each call. The stored action is used only when the
     * button is configured and the action is non-empty. When an action is stored, the matching
     * item is marked selected and every other shown item gets state 2. Example: panic state 1 with
     * stored action incendioLabel gives a panic item with state 2 that is not selected.
     */
    public void buildAlarmList() {

        panicState = RenvaTroApplication.getAppDataManager().getPanicState();
        fireState = RenvaTroApplication.getAppDataManager().getFireState();
        assistanceState = RenvaTroApplication.getAppDataManager().getAssistanceState();

        String action = null;

        if (BtButtonSettings.isConfigured() && !BtButtonSettings.getAction().equals("")) {
            action = BtButtonSettings.getAction();
        }
        // alarmItems is cleared in place, while alarmLabels gets a new list that is handed to a
        // new adapter in bindSpinnerAdapter.
        alarmItems.clear();
        alarmLabels = new ArrayList<>();

        if (panicState != 0 && panicState != 2) {
            int panicItemState = panicState;
            boolean selected = false;

            if (action != null) {
                if (action.equals(AppConstants.panicLabel)) {
                    selected = true;
                } else {
                    panicItemState = 2;
                }
            }


            // the icon arguments below are drawable resource ids
            AlarmItem panic = new AlarmItem(
                    1,
                    getString(R.string.panic),
                    2131230824,
                    getResources().getColor(R.color.alarm_panico),
                    panicItemState, selected);

            // Id 1 is the value onFinishClicked maps to panicLabel.
            alarmItems.add(panic);
            alarmLabels.add(getString(R.string.panic));
        }

        // Builds the item with id 2, which onFinishClicked maps to incendioLabel.
        if (fireState != 0 && fireState != 2) {

            // A custom name, upper-cased, replaces the default label and uses the edited-name
            // icon; each branch adds its own label so the two lists stay aligned.
            String fireName = RenvaTroApplication.getAppDataManager().getFireName().toUpperCase();

            int fireItemState = fireState;
            boolean selected = false;

            if (action != null) {
                if (action.equals(AppConstants.incendioLabel)) {
                    selected = true;
                } else {
                    fireItemState = 2;
                }
            }

            AlarmItem fire;
            if (!fireName.equals("")) {

                fire = new AlarmItem(2,
                        fireName,
                        R.drawable.alarm_name_edited,
                        getResources().getColor(R.color.alarm_fuego),
                        fireItemState, selected);
                alarmLabels.add(fireName);

            } else {
                fire = new AlarmItem(2,
                        getString(R.string.fire),
                        2131230822,
                        getResources().getColor(R.color.alarm_fuego),
                        fireItemState, selected);
                alarmLabels.add(getString(R.string.fire));
            }

            alarmItems.add(fire);
        }


        // Builds the item with id 3, which onFinishClicked maps to asistenciaLabel; naming follows
        // the same custom-or-default rule as the item above.
        if (assistanceState != 0 && assistanceState != 2) {

            String assistanceName = RenvaTroApplication.getAppDataManager().getAssistanceName().toUpperCase();

            int assistanceItemState = assistanceState;
            boolean selected = false;

            if (action != null) {
                if (action.equals(AppConstants.asistenciaLabel)) {
                    selected = true;
                } else {
                    assistanceItemState = 2;
                }
            }

            AlarmItem assistance;
            if (!assistanceName.equals("")) {
                assistance = new AlarmItem(3, assistanceName,
                        R.drawable.alarm_name_edited,
                        getResources().getColor(R.color.alarm_asistencia),
                        assistanceItemState, selected);
                alarmLabels.add(assistanceName);
            } else {
                assistance = new AlarmItem(3,
                        getString(R.string.assistance),
                        2131230819,
                        getResources().getColor(R.color.alarm_asistencia),
                        assistanceItemState, selected);
                alarmLabels.add(getString(R.string.assistance));
            }
            alarmItems.add(assistance);
        }

        // The spinner is rebound every time the list is rebuilt.
        bindSpinnerAdapter();
    }

}
