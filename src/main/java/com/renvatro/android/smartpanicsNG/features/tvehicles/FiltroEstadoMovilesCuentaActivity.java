/*
 * Lets the user pick which device states to filter by and returns the choice to the caller.
 * onCreate decodes the STATES list and the SELECTED_FILTERS id list from JSON intent extras.
 * setupList then builds a StateFilterAdapter over the states, marks the ids chosen earlier and
 * wires the accept button. Accept sends the adapter's current selection back as JSON under the
 * same SELECTED_FILTERS key with RESULT_OK, so the caller can pass it in again on the next launch.
 */
package com.renvatro.android.smartpanicsNG.features.tvehicles;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.domain.awcc.MobileDeviceState;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

import app.base.BaseActivity;

import filters.StateFilterAdapter;

public class FiltroEstadoMovilesCuentaActivity extends BaseActivity {

    static final String TAG = FiltroEstadoMovilesCuentaActivity.class.getSimpleName();
    StateFilterAdapter adapter;
    List<MobileDeviceState> states;
    List<Integer> selectedStates;
    RecyclerView recyclerView;
    AppCompatButton acceptButton;

    protected void setupList() {
        recyclerView = findViewById(R.id.listMoviles);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new StateFilterAdapter(this, states, null);
        // Ids are marked before the adapter is attached, so the first layout already shows the
        // earlier choices. The extra is required: if it is absent, Gson yields null and this loop
        // throws.
        for(Integer id: selectedStates) {
            adapter.setSelected(id, true);
        }

        recyclerView.setAdapter(adapter);

        acceptButton = findViewById(R.id.buttonAccept);

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter != null) {
                    Intent intent = new Intent();
                    intent.putExtra("SELECTED_FILTERS", new Gson().toJson(adapter.getSelected()));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        TextView titleTextView = findViewById(R.id.textViewTitle);
        // The colour comes from a string resource, so it must be in a format Color.parseColor
        // accepts, such as "#RRGGBB"; otherwise it throws IllegalArgumentException.
        titleTextView.setTextColor(Color.parseColor(getString(R.string.text_color)));

        View viewSeparador = findViewById(R.id.view_separador_title);
        viewSeparador.setBackgroundColor(Color.parseColor(getString(R.string.text_color)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filtro_estado_moviles_cuenta);
        Log.d(TAG, "onCreate");

        applyBranding();

        Type listType = new TypeToken<List<MobileDeviceState>>(){}.getType();
        states = new Gson().fromJson(getIntent().getStringExtra("STATES"), listType);

        listType = new TypeToken<List<Integer>>(){}.getType();
        // Selected states travel as their integer ids, not as state objects.
        selectedStates = new Gson().fromJson(getIntent().getStringExtra("SELECTED_FILTERS"), listType);

        setupList();
    }
}
