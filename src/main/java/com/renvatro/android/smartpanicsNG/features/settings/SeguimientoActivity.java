/*
 * Loads the account's devices from the server and, for the entry whose IMEI matches the one
 * DeviceUtils reports for this device, shows TrackingConfigFragment with that entry's id and IMEI.
 * bindViews starts the first load and wires a retry button that repeats it. A failed request, a
 * failed parse or an unreadable row reveals the retry layout instead. onResume reapplies the
 * branding each time the screen returns.
 */
package com.renvatro.android.smartpanicsNG.features.settings;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.UserProfile;

import app.http.HttpGetRequest;
import app.http.ResultCallback;

import app.tracking.TrackingConfigFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.base.BaseActivity;

import app.util.DeviceUtils;
import app.util.CommonUtils;

import auth2.ConnectionMode;

public class SeguimientoActivity extends BaseActivity {
    static final String TAG = "SeguimientoActivity";
    private RelativeLayout retryLayout;
    private AppCompatButton retryButton;
    /**
     * Rebuilt on every response from the rows parsed so far.
     */
    private ArrayList<UserProfile> devices;

    protected void bindViews() {
        this.retryLayout = findViewById(R.id.layoutReintentarDispositivos);
        this.retryButton = findViewById(R.id.buttonReintentarDispositivos);
        this.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SeguimientoActivity.this.loadDevices();
            }
        });
        // The request starts as soon as the views are bound, so retryLayout has to be assigned
        // first because loadDevices hides it.
        loadDevices();
        ((TextView) findViewById(R.id.textView5)).setTextColor(Color.parseColor(getString(R.string.text_color)));
        findViewById(R.id.view_separador_tracking).setBackgroundColor(Color.parseColor(getString(R.string.text_color)));
    }

    /**
     * Hides the retry layout and shows the progress dialog before the asynchronous GET; the
     * callback hides the dialog whatever the outcome.
     */
    public void loadDevices() {
        this.retryLayout.setVisibility(View.GONE);
        this.progressDialog.show();
        String port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
        String serverAddress = RenvaTroApplication.getServerConfig().getHost() + ":" + port;
        // The URL carries host:port, a limit of 1000 rows, a URL-encoded JSON filter on group and
        // account, and a cache-busting suffix. For group 5 and account 7, the filter text before
        // encoding is [{"property":"GrupoId","value":5},{"property":"CuentaId","value":7}], with
        // the ids inserted unquoted.
        String url = ((serverAddress + "/rest/search/smartpaniccuenta?limit=1000") + "&filter=" + Uri.encode("[{\"property\":\"GrupoId\",\"value\":" + RenvaTroApplication.getAccount().getGroupId() + "},{\"property\":\"CuentaId\",\"value\":" + RenvaTroApplication.getAccount().getAccountId() + "}]")) + CommonUtils.buildCacheBuster(false);
        RenvaTroApplication.getAccount().refresh();
        new HttpGetRequest(url, new ResultCallback() {
            @Override
            public void onResult(boolean success, String response) {
                // A fresh list is started on each response, which drops the results of an earlier
                // attempt.
                SeguimientoActivity.this.devices = new ArrayList<>();
                if (SeguimientoActivity.this.progressDialog != null) {
                    SeguimientoActivity.this.progressDialog.hide();
                }
                if (success) {
                    try {
                        String imei = DeviceUtils.getImei(SeguimientoActivity.this);
                        JSONArray rows = new JSONObject(response).getJSONArray("rows");
                        for (int i = 0; i < rows.length(); i++) {
                            UserProfile profile = new UserProfile();
                            // A row that fails to parse stops the loop and shows retry; rows
                            // before it stay in devices, and any fragment already committed stays
                            // shown.
                            if (!profile.parseJson(rows.getJSONObject(i))) {
                                SeguimientoActivity.this.retryLayout.setVisibility(View.VISIBLE);
                                return;
                            }
                            SeguimientoActivity.this.devices.add(profile);
                            // Each row matching this device's IMEI replaces the container
                            // contents, so with several matches the last one committed is shown.
                            if (profile.getImei().equals(imei)) {
                                FragmentTransaction transaction = SeguimientoActivity.this.getSupportFragmentManager().beginTransaction();
                                Fragment fragment = new TrackingConfigFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString(TrackingConfigFragment.userIdKey, profile.getId());
                                bundle.putString("IMEI", profile.getImei());
                                fragment.setArguments(bundle);
                                transaction.replace(R.id.container, fragment);
                                transaction.commit();
                            }
                        }
                        // A successful response returns here even when no row matches, leaving the
                        // container as it was and retry hidden.
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                SeguimientoActivity.this.retryLayout.setVisibility(View.VISIBLE);
            }
        }, ConnectionMode.HYBRID).execute();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.config_seguimiento_activity);
        Log.d(TAG, "onCreate");
        bindViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeScreen();
    }

    /**
     * Brings the screen's look up to date when it comes back: the app branding is applied again.
     */
    private void resumeScreen() {
        applyBranding();
    }
}
