/*
 * Shows a list of accounts of one kind to pick from when requesting a service. onCreateView
 * inflates the binding, then onViewCreated reads the account type argument and builds a server URL
 * for that type. It starts the authenticated request before bindViews runs, so loadAccounts first
 * sees a null emptyView. The response callback parses the JSON into accounts and shows them in the
 * RecyclerView, or reveals the retry layout when the request or parsing fails.
 */
package com.renvatro.android.smartpanicsNG.features.requestservice;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.accounts2.AccountsAdapter;
import app.binding.RequestServiceSelectBinding;
import app.eventlog.EventLogger;
import app.http.HttpGetRequest;
import app.http.ResultCallback;
import app.util.CommonUtils;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.model.accounts.Account;
import com.renvatro.android.smartpanicsNG.domain.model.accounts.AccountsResponse;

import com.google.gson.Gson;

import kotlin.text.StringsKt;

import java.util.ArrayList;

public final class RequesServiceSelectFragment extends Fragment {
    private final String tag = RequesServiceSelectFragment.class.getSimpleName(); // TAG for debugging
    private ArrayList<Account> rows = new ArrayList<>(); //Our accounts ArrayList
    private LinearLayoutManager linearLayoutManager; // Our layout manager
    private CardView viewLoading; // Loading view
    /**
     * Set in onViewCreated: 1 for fixes, 2 for mobiles, 3 for video. It stays 0 when the argument
     * matches none of these. It is passed to AccountsAdapter through getAccountType.
     */
    private int accountType; // Account type


    private RecyclerView recyclerview;
    private RelativeLayout emptyView;
    private ImageView btnCerrar;
    private AppCompatButton actionButton;

    private RequestServiceSelectBinding binding;

    /**
     * Needs binding from onCreateView. viewLoading is looked up by id in the passed view, while
     * the other views come from the binding. The close button pops this fragment off the parent
     * back stack.
     */
    public final void bindViews(View view){
         btnCerrar = binding.btnCerrar;

         viewLoading = view.findViewById(R.id.view_loading); // Our loading CardView

         recyclerview = binding.rvItemsList;

         emptyView = binding.layoutReintentarDispositivos; // An empty view layout container

         actionButton = binding.buttonReintentarDispositivos; // Reconnect button

        linearLayoutManager = new LinearLayoutManager(requireContext()); // Setup layout manager for our recyclerview

        recyclerview.setLayoutManager(linearLayoutManager); // Register layout manager in recyclerview

        btnCerrar.setOnClickListener(v -> getParentFragmentManager().popBackStack());

    } // End of bindViews

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(requireView(), bundle);

        //GET typeAccount from the fragment arguments
        String typeAccount = null;
        Bundle extras = getArguments();
        if(extras!=null){
            // The key is read exactly as spelled here. typeAccount stays null when there are no
            // arguments or the key is absent.
            typeAccount = extras.getString("typeAcount");
        }

        Log.d(tag, "onCreate");

        String port = RenvaTroApplication.getServerConfig().getPort().toString();

        // Gives the base URL as address, colon, port, and each account type appends its own path
        // to it.
        String url = RenvaTroApplication.getServerConfig().getServerAddress() + ":" + port;

        // StringsKt.equals with ignoreCase true accepts a null first argument and returns false
        // for it. So "Fixes" selects this branch, while a null or unknown type adds no path and
        // leaves accountType at 0.
        if (StringsKt.equals(typeAccount,"fixes", true)) {
            url += "/rest/search/cuentaByDealerAwcc?filter=";
            url += "[{\"property\":\"cue_nllaveul\",\"value\":\"1\"},{\"property\":\"_tip_nTipo:NOT\",\"value\":\"1,2,3,5\"}]&sort=[{\"property\":\"cue_cnombre\",\"direction\":\"ASC\"}]";
            accountType = 1;


        }
        if (StringsKt.equals(typeAccount,"mobiles", true)) {
            url += "/Rest/search/vehicle?filter=";
            url += "[{\"property\":\"tip_nTipo:NOTININT\",\"value\":\"3\"}]";
            accountType = 2;

        }
        if (StringsKt.equals(typeAccount,"video", true)) {
            url += "/rest/search/m_cuentas_video_links?page=1&start=0&limit=1000";
            accountType = 3;

        }




        // Appended after the type-specific path or query, so it always comes last in the URL.
        url += CommonUtils.buildCacheBuster(false);

        // Runs before bindViews, which is why loadAccounts checks emptyView for null.
        loadAccounts(url);

        bindViews(view); // Bind views to our fields
    } // End of onViewCreated


    private void loadAccounts(String url) {

        if (emptyView != null) emptyView.setVisibility(View.GONE);

        String awccToken = RenvaTroApplication.getInstance().getAwccUserToken(); //AWCC token goes here.

        // The callback uses recyclerview and viewLoading, which are assigned only in bindViews.
        HttpGetRequest httpGetRequest = new HttpGetRequest(url, awccToken, new ResultCallback() {
            @Override
            public void onResult(boolean result, @NonNull String response) {
                Log.d(tag, "result is: " + result + "\nresponse is: " + response);

                if (result) {
                    try {
                        Gson jsonMapper = new Gson(); //Json mapper
                        // Gson returns null for empty input. The resulting NullPointerException on
                        // the next line is caught below and shows the empty view.
                        AccountsResponse accountsResponse = jsonMapper.fromJson(response, AccountsResponse.class); // Transform json response into AccountsResponse
                        // The cast only works if getRows returns an ArrayList. A
                        // ClassCastException falls into the catch and shows the retry layout
                        // instead of a list.
                        rows = (ArrayList<Account>) accountsResponse.getRows();//Get accounts from response

                        AccountsAdapter adapter = new AccountsAdapter(rows, requireContext(), getAccountType(), viewLoading); //Our adapter for RecyclerView
                        recyclerview.setAdapter(adapter); //Set adapter for RecyclerView

                        // The loading card is hidden only here, on a successful parse.
                        viewLoading.setVisibility(View.GONE);

                    } catch (Exception e) {
                        e.printStackTrace();

                        if (emptyView != null) emptyView.setVisibility(View.VISIBLE);
                    }


                } else if (emptyView != null) {
                    // Show empty view.
                    emptyView.setVisibility(View.VISIBLE);

                }

            }
        });

        // The URL is logged before the request is executed, so it is recorded even if the request
        // fails.
        new EventLogger().insertLog(tag + " - Accounts URL: " + url);
        httpGetRequest.execute();


    } // End of loadAccounts

    public final int getAccountType() {
        return accountType;
    }

    @NonNull
    @Override
    public View onCreateView(
                @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
    @Nullable Bundle savedInstanceState) {
        // Passes false for attachToParent because the fragment manager attaches the returned root
        // itself.
        binding = RequestServiceSelectBinding.inflate(getLayoutInflater(), container, false);

        return binding.getRoot();

    }
}
