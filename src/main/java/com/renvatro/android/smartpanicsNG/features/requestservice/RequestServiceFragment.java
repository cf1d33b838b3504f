/*
 * Shows the service-request menu. One entry opens the request form for the session user's account,
 * and three entries open a selection screen for fixed, mobile or video accounts. bindViews wires
 * each entry's click listener. It makes the fixes, mobiles and video entries visible only when the
 * matching AlarmGate flag equals 1. Every target fragment is opened through
 * HomeActivity.openFragmentWithBack with the parent fragment manager.
 */
package com.renvatro.android.smartpanicsNG.features.requestservice;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;

import awcc.AlarmGate;

public class RequestServiceFragment extends Fragment {

    // Tag fragment
    private static final String TAG = RequestServiceFragment.class.getSimpleName();

    /**
     * Passes the session account id under "idCuenta", the key RequestServiceFormFragment reads in
     * onCreateView. No "name" argument is set here, so the form's title keeps its resource text.
     */
    private void onOpenFormFragment(View view) {
        // Initialize new instance
        RequestServiceFormFragment fragment = new RequestServiceFormFragment();
        // Set arguments
        Bundle bundle = new Bundle();
        bundle.putString("idCuenta", RenvaTroApplication.getUserSession().getAccountId());
        fragment.setArguments(bundle);
        // Open fragment
        HomeActivity.openFragmentWithBack(getParentFragmentManager(), fragment);
    }

    /**
     * The three select handlers differ only in the "typeAcount" value they pass to
     * RequesServiceSelectFragment: "fixes", "mobiles" or "video".
     */
    private void onOpenFixesFragment(View view){
        // Initialize new instance
        RequesServiceSelectFragment fragment = new RequesServiceSelectFragment();
        // Set arguments
        Bundle bundle = new Bundle();
        bundle.putString("typeAcount","fixes");
        fragment.setArguments(bundle);
        // Open fragment
        HomeActivity.openFragmentWithBack(getParentFragmentManager(), fragment);
    }

    private void onOpenMobilesFragment(View view){
        // Initialize new instance
        RequesServiceSelectFragment fragment = new RequesServiceSelectFragment();
        // Set arguments
        Bundle bundle = new Bundle();
        bundle.putString("typeAcount","mobiles");
        fragment.setArguments(bundle);
        // Open fragment
        HomeActivity.openFragmentWithBack(getParentFragmentManager(), fragment);
    }

    private void onOpenVideoFragment(View view){
        // Initialize new instance
        RequesServiceSelectFragment fragment = new RequesServiceSelectFragment();
        // Set arguments
        Bundle bundle = new Bundle();
        bundle.putString("typeAcount","video");
        fragment.setArguments(bundle);
        // Open fragment
        HomeActivity.openFragmentWithBack(getParentFragmentManager(), fragment);
    }

    // Override methods
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.request_service, container, false);
        Log.d(TAG, "onCreate");
        // Get control
        bindViews(view);
        return view;
    }



    protected void bindViews(View view) {
        // To form each of kind of service
        LinearLayout viewSmartPanics = view.findViewById(R.id.viewSmartPanics);
        viewSmartPanics.setOnClickListener(this::onOpenFormFragment);
        // To redirect each of device by type service
        LinearLayout viewComptesFixes = view.findViewById(R.id.viewComptesFixes);
        viewComptesFixes.setOnClickListener(this::onOpenFixesFragment);
        // Only a flag value of exactly 1 changes visibility. Any other value leaves the visibility
        // set in the layout, since this code never hides the entry.
        if (AlarmGate.getFixesFlag() == 1) viewComptesFixes.setVisibility(View.VISIBLE);

        LinearLayout viewComptesMobiles = view.findViewById(R.id.viewComptesMobiles);
        viewComptesMobiles.setOnClickListener(this::onOpenMobilesFragment);
        if (AlarmGate.getMobilesFlag() == 1) viewComptesMobiles.setVisibility(View.VISIBLE);

        LinearLayout viewVideo = view.findViewById(R.id.viewVideo);
        viewVideo.setOnClickListener(this::onOpenVideoFragment);
        if (AlarmGate.getVideoFlag() == 1) viewVideo.setVisibility(View.VISIBLE);
    }
}
