/*
 * Edits a list of per-vehicle AlarmState filter entries and returns it to the caller. onCreate
 * decodes the DEVICES and SELECTED_FILTERS JSON extras, then setupList shows the entries in a
 * MobileFilterAdapter and wires three buttons. The all and none buttons overwrite entry counts in
 * place and redraw the list. Accept serializes that same selectedFilters list, with any changes,
 * back under SELECTED_FILTERS with RESULT_OK.
 */
package com.renvatro.android.smartpanicsNG.features.tvehicles;

import com.google.gson.Gson;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.domain.awcc.MobileUnitInfo;

import app.state.AlarmState;

import java.lang.reflect.Type;
import java.util.List;

import app.base.BaseActivity;

import filters.MobileFilterAdapter;

public class FiltroMovilesCuentaActivity extends BaseActivity {

    static final String TAG = FiltroMovilesCuentaActivity.class.getSimpleName();
    MobileFilterAdapter adapter;
    List<MobileUnitInfo> devices;
    List<AlarmState> selectedFilters;
    RecyclerView recyclerView;
    AppCompatButton allButton;
    AppCompatButton noneButton;
    AppCompatButton acceptButton;

    protected void setupList() {
        recyclerView = findViewById(R.id.listMoviles);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter receives the very list that accept later serializes, so any change made to
        // those objects is part of the result.
        adapter = new MobileFilterAdapter(this, selectedFilters, null);
        recyclerView.setAdapter(adapter);

        allButton = findViewById(R.id.buttonAll);
        noneButton = findViewById(R.id.buttonNone);
        acceptButton = findViewById(R.id.buttonAccept);

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter != null) {
                    Intent intent = new Intent();
                    intent.putExtra("SELECTED_FILTERS", new Gson().toJson(selectedFilters));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        allButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loop runs to devices.size() but indexes selectedFilters, so the two lists
                // must line up and selectedFilters needs at least that many entries; otherwise
                // get(i) throws IndexOutOfBoundsException.
                for(int i = 0; i < devices.size(); i++) {
                    selectedFilters.get(i).setCount(0);
                }

                // The entries were changed in place, so a full rebind is needed for every row to
                // show its new count.
                adapter.notifyDataSetChanged();
            }
        });

        noneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for(int i = 0; i < devices.size(); i++) {
                    // This is the same walk as the all button, writing 4 instead of 0 into each of
                    // the first devices.size() entries.
                    selectedFilters.get(i).setCount(4);
                }

                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filtro_moviles_cuenta);
        Log.d(TAG, "onCreate");

        applyBranding();

        Type listType = new TypeToken<List<MobileUnitInfo>>(){}.getType();

        devices = new Gson().fromJson(getIntent().getStringExtra("DEVICES"), listType);

        listType = new TypeToken<List<AlarmState>>(){}.getType();
        selectedFilters = new Gson().fromJson(getIntent().getStringExtra("SELECTED_FILTERS"), listType);

        setupList();
    }
}
