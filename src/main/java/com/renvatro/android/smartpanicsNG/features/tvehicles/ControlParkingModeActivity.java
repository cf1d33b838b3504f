/*
 * Shows one parking-mode switch row for each vehicle state passed in by the starting activity.
 * onCreate decodes the DEVICES and SELECTED_FILTERS JSON intent extras with Gson. Only then does
 * it call setupList, which hands the decoded states to a ParkingModeAdapter that handles the
 * server round trip for each switch.
 */
package com.renvatro.android.smartpanicsNG.features.tvehicles;

import com.google.gson.Gson;

import android.os.Bundle;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.domain.awcc.MobileUnitInfo;

import app.state.AlarmState;

import java.lang.reflect.Type;
import java.util.List;

import app.base.BaseActivity;

public class ControlParkingModeActivity extends BaseActivity {

    static final String TAG = FiltroMovilesCuentaActivity.class.getSimpleName();

    List<MobileUnitInfo> devices;
    List<AlarmState> selectedFilters;
    RecyclerView recyclerView;
    ParkingModeAdapter adapter;

    protected void setupList() {
        recyclerView = findViewById(R.id.listMoviles);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        // This listener ignores each update result, because the adapter itself puts a row's switch
        // back when an update fails.
        adapter = new ParkingModeAdapter(this, selectedFilters, new ParkingModeAdapter.ParkingModeListener() {
            @Override
            public void onResult(boolean success) {

            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.control_parking_mode_activity);
        Log.d(TAG, "onCreate");

        applyBranding();

        // The anonymous TypeToken keeps the generic element type, so Gson builds MobileUnitInfo
        // objects rather than untyped maps.
        Type listType = new TypeToken<List<MobileUnitInfo>>(){}.getType();

        devices = new Gson().fromJson(getIntent().getStringExtra("DEVICES"), listType);

        listType = new TypeToken<List<AlarmState>>(){}.getType();
        selectedFilters = new Gson().fromJson(getIntent().getStringExtra("SELECTED_FILTERS"), listType);

        // This must run after the extras are decoded, since the adapter receives selectedFilters.
        setupList();
    }
}
