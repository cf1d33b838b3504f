/*
 * Shows the alarm panel details for one account from two JSON responses fetched with the session
 * token from the configured REST server. onViewCreated reads the account from the arguments, binds
 * the views, and either re-renders a saved panel response or calls loadPanel. loadPanel's callback
 * stores the response and hands it to fillPanel, which parses the first row and fills the text
 * fields. fillPanel then applies a stored catalog response or calls loadPanels, whose callback
 * passes the catalog to applyExtraData to label the panel and equipment. Both raw responses
 * survive through onSaveInstanceState.
 */
package symemex;

import com.google.gson.Gson;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.awcc.CatalogItem;
import com.renvatro.android.smartpanicsNG.domain.awcc.CatalogResponse;
import com.renvatro.android.smartpanicsNG.domain.awcc.PanelData;
import com.renvatro.android.smartpanicsNG.domain.awcc.PanelResponse;

import app.http.ResultCallback;

import app.modules.AccountDetailFragment;

import app.util.CommonUtils;

import app.http.HttpGetRequest;

import java.util.List;

/**
 * Detalle Panel de Alarma
 */
public class SymeMexFragment extends Fragment {

    /**
     * Bound in onViewCreated; fillPanel sets all of them except panelText and equipmentText, which
     * only applyExtraData sets.
     */
    TextView panelText,
            locationText,
            cellIdText,
            equipmentText,
            sim1Text,
            sim2Text,
            company1Text,
            company2Text;

    /**
     * Read from the arguments and inserted unquoted as the filter value in loadPanel's URL.
     */
    String accountId;
    /**
     * First row of the last parsed panel response; applyExtraData reads its codes, so fillPanel
     * must have set it first.
     */
    PanelData panelData;

    //Loading and error views
    private RelativeLayout loadingView;
    private RelativeLayout retryLayout;
    private AppCompatButton retryButton;

    //Control variables
    private String restResponse = "";
    /**
     * Raw catalog JSON; empty means not loaded, which makes fillPanel call loadPanels.
     */
    private String extraRestResponse = "";

    private static final String logTag = "b";

    public SymeMexFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container/*Puede ser nula*/, Bundle savedInstanceState) {
        Log.d(logTag, "onCreate");
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.account_symemex_fragments, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both raw strings are saved even when empty, so a recreated fragment can re-render from
        // JSON instead of requesting again.
        outState.putString("PANEL_REST_RESPONSE", restResponse);
        outState.putString("PANEL_EXTRA_DATA_REST_RESPONSE", extraRestResponse);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            accountId = getArguments().getString(AccountDetailFragment.KEY_ACCOUNT_ID);
        }

        //Labels
        ((TextView) view.findViewById(R.id.labelAccount)).setText(getArguments().getString(AccountDetailFragment.KEY_ACCOUNT_NAME));
        ((TextView) view.findViewById(R.id.text_title)).setText(getArguments().getString(AccountDetailFragment.KEY_TITLE));

        ((ImageView) view.findViewById(R.id.btnCerrar)).setOnClickListener(this::onCloseClicked);

        //Text Views
        panelText = view.findViewById(R.id.textViewPanel);
        locationText = view.findViewById(R.id.textViewUbicacion);
        cellIdText = view.findViewById(R.id.textViewCelullarId);
        equipmentText = view.findViewById(R.id.textViewEquipo);
        sim1Text = view.findViewById(R.id.textViewSim1);
        sim2Text = view.findViewById(R.id.textViewSim2);
        company1Text = view.findViewById(R.id.textViewEmpresa1);
        company2Text = view.findViewById(R.id.textViewEmpresa2);

        //Retry handling
        retryLayout = view.findViewById(R.id.layoutReintentar);
        retryButton = view.findViewById(R.id.buttonReintentar);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPanel();
            }
        });

        //The loading view starts hidden
        loadingView = view.findViewById(R.id.loading);
        loadingView.setVisibility(View.GONE);

        // A missing key leaves the empty default, which makes the check below call loadPanel.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("PANEL_REST_RESPONSE")) {
                restResponse = savedInstanceState.getString("PANEL_REST_RESPONSE");
            }

            if (savedInstanceState.containsKey("PANEL_EXTRA_DATA_REST_RESPONSE")) {
                extraRestResponse = savedInstanceState.getString("PANEL_EXTRA_DATA_REST_RESPONSE");
            }
        }

        // For example, on first creation restResponse is empty and loadPanel fetches it; after
        // rotation with a saved response, fillPanel parses it without a request.
        if (restResponse.equals("")) {
            loadPanel();
        } else {
            fillPanel(restResponse);
        }

        TextView cellPhoneConnection = view.findViewById(R.id.cell_phone_connection);
        cellPhoneConnection.setTextColor(Color.parseColor(getString(R.string.text_color)));
    }

    // Llena etiqueta del Panel y Equipo
    public void loadPanels() {
        retryLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

        String adminPort = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
        // Requests up to 500 catalog rows in a single page, and applyExtraData later scans them
        // for matching codes.
        String adminUrl = RenvaTroApplication.getServerConfig().getHost() + ":" + adminPort + "/Rest/t_paneles/?page=1&start=0&limit=500";
        adminUrl += CommonUtils.buildCacheBuster(false);
        String adminToken = RenvaTroApplication.getSession().getToken();

        HttpGetRequest typeRequest = new HttpGetRequest(adminUrl, adminToken, new ResultCallback() {
            @Override
            public void onResult(boolean success, String response) {
                // Detener si el fragment fue destruido
                if (getActivity() == null) {
                    return;
                }

                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }

                if (success) {
                    // The response is stored before it is applied and is written out by
                    // onSaveInstanceState; applyExtraData clears it again if it cannot be parsed.
                    extraRestResponse = response;
                    applyExtraData(response);
                } else {
                    Toast.makeText(getActivity(), R.string.connection_error_android, Toast.LENGTH_LONG).show();
                }
            }
        });

        typeRequest.execute();
    }

    // Carga Panel del API Rest
    public void loadPanel() {
        retryLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

        String adminPort = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
        // The filter is a JSON array matching pan_iidcuenta to accountId, encoded with Uri.encode;
        // for example, accountId 42 gives [{"property":"pan_iidcuenta","value":42}] before
        // encoding. limit=1 asks for one panel row.
        String adminUrl = RenvaTroApplication.getServerConfig().getHost() + ":" + adminPort + "/Rest/panel/?page=1&start=0&limit=1&filter=" + Uri.encode("[{\"property\":\"pan_iidcuenta\",\"value\":" + accountId + "}]");
        adminUrl += CommonUtils.buildCacheBuster(false);
        String adminToken = RenvaTroApplication.getSession().getToken();

        HttpGetRequest request = new HttpGetRequest(adminUrl, adminToken, new ResultCallback() {
            @Override
            public void onResult(boolean success, String response) {
                // Detener si el fragment fue destruido
                if (getActivity() == null) {
                    return;
                }

                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }

                if (success) {
                    // Only a successful response is stored, so after a failure restResponse stays
                    // empty and the retry button calls loadPanel again.
                    restResponse = response;
                    fillPanel(restResponse);
                } else {
                    Toast.makeText(getActivity(), R.string.connection_error_android, Toast.LENGTH_LONG).show();
                    retryLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        request.execute();
    }

    // Evento clic de botón Cerrar
    private void onCloseClicked(View v) {
        getParentFragmentManager().popBackStack();
    }

    // Setea campos del Resultado a las vistas correspondientes
    void fillPanel(String json) {
       try {
           // Only the first row is used, matching limit=1 in the request; an empty row list throws
           // here and is handled by the catch, which clears the response and shows the retry layout.
           panelData = new Gson().fromJson(json, PanelResponse.class).getRows().get(0);

           cellIdText.setText(panelData.getCelular());
           locationText.setText(panelData.getUbicacion());
           company1Text.setText(String.valueOf(panelData.getEmpresa1()));
           company2Text.setText(String.valueOf(panelData.getEmpresa2()));
           sim1Text.setText(panelData.getSim1());
           sim2Text.setText(panelData.getSim2());

           // A stored catalog is applied directly, with no second request; otherwise loadPanels
           // fetches it and its callback applies it.
           if (!"".equals(extraRestResponse)) {
               applyExtraData(extraRestResponse);
           } else {
               loadPanels();
           }
       } catch (Exception ex) {
           ex.printStackTrace();
           // Clearing it means a later recreation calls loadPanel instead of parsing the same bad
           // JSON again.
           restResponse = "";
           retryLayout.setVisibility(View.VISIBLE);
       }
    }

    void applyExtraData(String json) {
        try {
            List<CatalogItem> items = new Gson().fromJson(json, CatalogResponse.class).getRows();

            // Codes are compared after trimming, so a panel codigo of " A1" matches a catalog code
            // of "A1". One row can set both labels, and if several rows match, the last one wins.
            for (CatalogItem item : items) {
                if (panelData.getCodigo().trim().equals(item.getCodigo().trim()))
                    panelText.setText(item.getDescripcion());
                if (panelData.getGrps().trim().equals(item.getCodigo().trim()))
                    equipmentText.setText(item.getDescripcion());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Clearing it lets the next fillPanel call loadPanels instead of reapplying JSON that
            // could not be parsed.
            extraRestResponse = "";
        }
    }
}
