/*
 * Shows the detail screen for one vehicle. onCreate reads the serialized unit and two integer
 * timings from the launching intent, inflates the layout and then builds a titled tab pager over
 * that unit. setupViews depends on onCreate having set mobileUnit first, because it reads the
 * unit's name and plate right away, and setupBaseViews runs after it.
 */
package com.renvatro.android.smartpanicsNG.features.tvehicles.detail;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.domain.awcc.MobileUnitInfo;
import com.renvatro.android.smartpanicsNG.features.common.tabs.SlidingTabLayout;

import app.base.BaseActivity;

import vehicle.detail.VehiclePagerAdapter;

public class VehicleDetailActivity extends BaseActivity {

    private static final String TAG = "VehicleDetailActivity";

    String title;

    protected MobileUnitInfo mobileUnit;
    protected int gpsTime;
    protected int alarmTime;

    TextView titleView;
    VehiclePagerAdapter adapter;
    SlidingTabLayout tabs;

    protected void setupViews() {

        this.titleView = this.findViewById(R.id.text_title);
        // The title joins name and plate with " - ", for example a name and a plate become "name -
        // plate".
        this.titleView.setText(this.mobileUnit.getNombre() + " - " + this.mobileUnit.getPatente());

        // Initialize the ViewPager and set an adapter
        ViewPager pager = findViewById(R.id.pager);
        // The adapter gets the same unit shown in the title, the result of getSupportFragmentManager() and this activity,
        // so every tab works from one MobileUnitInfo.
        this.adapter = new VehiclePagerAdapter(this.mobileUnit, this.getSupportFragmentManager(), this);
        pager.setAdapter(this.adapter);
        // Bind the tabs to the ViewPager
        this.tabs = findViewById(R.id.sliding_tabs);

        this.tabs.setBackgroundColor(0xFFABABAB);
        this.tabs.setDividerColors(0xFFFFFFFF);
        this.tabs.setFixed(true);
        // The pager is bound only after the colors and fixed mode are set, and the adapter is
        // already attached by this point.
        this.tabs.setViewPager(pager);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)  {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.moviles_vehicle_detail_activity);
        Log.d(TAG, "onCreate");

        this.mobileUnit = (MobileUnitInfo) this.getIntent().getSerializableExtra("MOVIL_DATA");
        // gpsTime and alarmTime fall back to 0 when the intent lacks the extra.
        this.gpsTime = this.getIntent().getIntExtra("TIEMPO_GPS", 0);
        this.alarmTime = this.getIntent().getIntExtra("TIEMPO_ALARMA", 0);

        this.title = this.getString(R.string.my_vehicles);

        this.setupViews();
        this.applyBranding();

    }
}
