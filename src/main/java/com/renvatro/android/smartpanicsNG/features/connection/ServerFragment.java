/*
 * Shows the stored server settings (ip, port, name and phone) and offers a test button that logs
 * in with the stored name and phone. If the response has no SmartPanic, the fragment resets
 * navigation, clears application data and shows a dialog that cannot be cancelled, whose accept
 * button sends the NAK broadcast. A good response is applied, tracking is refreshed, settings,
 * modules and geofences are requested, and the fragment closes by popping the back stack. Both
 * callbacks return early once the fragment is no longer added, so they do not touch views or the
 * context after it has gone.
 */
package com.renvatro.android.smartpanicsNG.features.connection;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import app.base.BaseActivity;
import callbacks.ResponseCallback;

import app.data.loaders.EventQueryLoader;

import login.ContactLoginBody;

import app.eventlog.EventLogger;

import app.config.LoginResponse;

import io.reactivex.schedulers.Schedulers;
import app.remote.GeofenceSyncer;
import app.remote.ModuleFetcher;
import app.remote.SettingsFetcher;

import io.reactivex.android.schedulers.AndroidSchedulers;
public class ServerFragment extends Fragment {

    static final String logTag = ServerFragment.class.getSimpleName();

    private RelativeLayout loadingView;

    private TextView ipLabel, portLabel, nameLabel, phoneLabel;


    private void hideLoadingView() {
        loadingView.setVisibility(View.GONE);
    }

    private void onCloseClicked(View view) {
        getParentFragmentManager().popBackStack();
    }

    /**
     * Unlike the activity's connect, there is no retry: a single failure logs a message and shows
     * a toast.
     */
    private void testConnection() {
        showLoadingView();
        ResponseCallback loginCallback = new ResponseCallback<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                // An answer that arrives after the screen was closed is dropped.
                if (!isAdded())
                    return;
                // The loading view is hidden before either branch, so it never stays on top of the
                // dialog or the toast.
                if (loadingView.isShown()) {
                    hideLoadingView();
                }

                if (loginResponse.getSmartPanic() == null) {
                    new EventLogger().insertLog(getResources().getString(R.string.no_account));

                    Toast.makeText(requireContext(), getResources().getString(R.string.no_account), Toast.LENGTH_LONG).show();
                    ((BaseActivity)getActivity()).resetNavigation();
                    RenvaTroApplication.getInstance().clearApplicationData();

                    AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                    builder.setMessage(R.string.nak_message);
                    // setCancelable(false), together with setCanceledOnTouchOutside(false) below,
                    // leaves the accept button as the only way to close the dialog.
                    builder.setCancelable(false).setPositiveButton(R.string.accept, (dialog, which) -> {
                        Intent intent = new Intent("com.renvatro.Smartpanics.LDSeguridad3.NAK_BROADCAST");
                        requireActivity().sendBroadcast(intent);
                    });
                    // If showing the dialog fails, the error is only printed and no broadcast is
                    // sent.
                    try {
                        Dialog nakDialog = builder.create();
                        nakDialog.setCanceledOnTouchOutside(false);
                        nakDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    RenvaTroApplication.getInstance().applyLoginResponse(loginResponse, false);          // Actualizamos los datos
                    RenvaTroApplication.getInstance().refreshTracking();
                    new SettingsFetcher().fetchSettings(null);                          // Pedimos las configuraciones al servidor
                    new ModuleFetcher().fetchModules(null);                             // Pedimos los módulos al servidor
                    new GeofenceSyncer().fetchGeofences(null);        // Pedimos las geocercas al servidor



                    Toast.makeText(requireContext(), getResources().getString(R.string.login_ok), Toast.LENGTH_LONG).show();
                    // The fragment closes only after success. On error it stays open, so the user
                    // can test again.
                    getParentFragmentManager().popBackStack();
                }
            }

            @Override
            public void onError(Throwable error) {
                if (!isAdded())
                    return;
                if (loadingView.isShown()) {
                    hideLoadingView();
                }
                new EventLogger().insertLog("Unable to connect to the server, contact your provider.");

                Toast.makeText(requireContext(), getResources().getString(R.string.login_error), Toast.LENGTH_LONG).show();

            }

            @Override
            public void onComplete() {
            }
        };
        EventQueryLoader loginLoader = new EventQueryLoader(Schedulers.io(), AndroidSchedulers.mainThread());
        // The login uses the stored server config, not the text shown in the labels.
        loginLoader.setQueryFilter(new ContactLoginBody(RenvaTroApplication.getServerConfig().getName(), RenvaTroApplication.getServerConfig().getPhone()));
        loginLoader.execute(loginCallback);
    }

    private void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * The labels are filled only when a server ip is stored; otherwise they keep their layout
     * text.
     */
    protected void bindViews(View view) {

        ipLabel = view.findViewById(R.id.labelIp);
        portLabel = view.findViewById(R.id.labelPuerto);
        nameLabel = view.findViewById(R.id.labelName);
        phoneLabel = view.findViewById(R.id.labelTelefono);
        loadingView = view.findViewById(R.id.view_loading);

        ImageView closeMenuButton = view.findViewById(R.id.btnCerrar);

        if (RenvaTroApplication.getServerConfig().getIp() != null) {
            ipLabel.setText("IP: " + RenvaTroApplication.getServerConfig().getIp());
            portLabel.setText(getString(R.string.port_ios) + ": " + RenvaTroApplication.getServerConfig().getPort());
            nameLabel.setText(getString(R.string.name_android) + ": " + RenvaTroApplication.getServerConfig().getName());
            phoneLabel.setText(getString(R.string.phone_number_ios) + ": " + RenvaTroApplication.getServerConfig().getPhone());
        }

        ((CardView) view.findViewById(R.id.buttonTest)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                testConnection();
            }
        });

        // Closing pops the back stack, the same way a successful test leaves.
        closeMenuButton.setOnClickListener(v -> onCloseClicked(v));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(logTag, "onCreate");

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.connection_server_configure_fragment, container, false);
        bindViews(view);

        return view;
    }
}
