/*
 * Shows one account's technical service orders, fetched as JSON over HTTP, and lets the user
 * choose which service statuses are listed. onViewCreated builds a default list of six statuses
 * with enabled flags, wires the views, then either re-displays a saved response or calls
 * fetchServices. The HTTP callback hands the JSON to displayServices, which parses it into a
 * ServiceResponse and installs a ServiceOrderAdapter built from its rows and the current filters.
 * The filter panel edits a copy of the filters; accepting writes the flags back through
 * loadFilters, which pushes them into the adapter and rewrites the label. Swipe-to-refresh empties
 * the list and fetches again, and the raw response is kept in instance state so a recreated view
 * can show it without a new request.
 */
package app.dravito;

import com.google.gson.Gson;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.reflect.TypeToken;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.awcc.ServiceState;
import com.renvatro.android.smartpanicsNG.domain.awcc.ServiceResponse;

import app.http.HttpGetRequest;
import app.http.ResultCallback;

import app.modules.AccountDetailFragment;

import app.util.CommonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DraviToFragment extends Fragment {

    private static final String logTag = "i";

    /**
     * Read from the fragment arguments and placed as the account filter value in the request URL.
     */
    String accountId;
    TextView filterLabel;
    private ListView listView;
    private SwipeRefreshLayout swipeContainer;
    private AppCompatButton retryButton;
    private ImageView filterButton, closeFilterButton;
    private RelativeLayout retryLayout, loadingLayout;
    private LinearLayout filterPanel, filterListPanel;
    /**
     * Status filters, each with a code and an enabled flag of 1 or 0; loadFilters replaces the
     * whole list rather than editing it.
     */
    private List<ServiceState> filters;

    /**
     * Last parsed response; resetAdapter swaps its rows for an empty list before refetching.
     */
    private ServiceResponse serviceResponse;

    /**
     * Raw JSON of the last successful fetch; empty means nothing has been fetched yet, which makes
     * onViewCreated request the data.
     */
    private String restResponse = "";
    private final int requestCode = 2001;

    /**
     * Parses a JSON array of ServiceState into a new list, so the field never shares objects with
     * the list the panel edits.
     */
    private void loadFilters(String result) {
        TypeToken<List<ServiceState>> typeToken = new TypeToken<List<ServiceState>>() {};
        java.lang.reflect.Type type = typeToken.getType();
        filters = new Gson().fromJson(result, type);
        updateFilterLabel();
    }

    private void updateFilterLabel() {
        // Does nothing until filters and the list adapter exist; it needs the list adapter to be a
        // ServiceOrderAdapter, which displayServices and resetAdapter set.
        if (filters != null && listView.getAdapter() != null) {
            ((ServiceOrderAdapter) listView.getAdapter()).applyFilter(filters);
            filterLabel.setText(String.format(Locale.US, "%s: %s", getString(R.string.filters), ((ServiceOrderAdapter) listView.getAdapter()).getJoinedNames()));
        }
    }


    /**
     * Clears every enabled flag and then sets it only at the selected positions, so each
     * unselected status ends at 0. For example, selecting positions 0 and 2 of the six statuses
     * gives flags 1,0,1,0,0,0. The list is then serialized and reloaded as the new filters. With
     * no adapter, only the panel switch happens.
     */
    private void applySelectedFilters(StatusSelectionAdapter filterSelectionAdapter, List list, View v) {
        if (filterSelectionAdapter != null) {

            for (int i = 0; i < list.size(); i++) {
                ((ServiceState) list.get(i)).setEnabled(0);
            }

            for (Integer position : filterSelectionAdapter.getSelectedPositions()) {
                ((ServiceState) list.get(position)).setEnabled(1);
            }

            loadFilters(new Gson().toJson(list));

        }

        filterListPanel.setVisibility(View.GONE);
        filterPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Pops the most recent back stack entry of the parent fragment manager.
     */
    private void onCloseClicked(View v) {
        getParentFragmentManager().popBackStack();
    }

    private void onRetryClicked(View v) {
        fetchServices();
    }

    /**
     * The two panels swap visibility, so only one of them shows at a time.
     */
    private void showFilterList(View v) {
        filterPanel.setVisibility(View.GONE);
        filterListPanel.setVisibility(View.VISIBLE);
    }

    private void hideFilterList(View v) {
        filterListPanel.setVisibility(View.GONE);
        filterPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Runs once per view, so the same copied list and selection adapter are reused each time the
     * panel is opened.
     */
    private void setupFilterList(View view) {
        RecyclerView listFilters = view.findViewById(R.id.listFilters);
        CardView cvAceptarFiltroEstado = view.findViewById(R.id.cvAceptarFiltroEstado);
        TypeToken<List<ServiceState>> typeToken = new TypeToken<List<ServiceState>>() {};
        Type type = typeToken.getType();
        // deep copy of the current filters, edited until the user accepts
        List<ServiceState> list = new Gson().fromJson(new Gson().toJson(filters), type);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        listFilters.setNestedScrollingEnabled(false);
        listFilters.setLayoutManager(layoutManager);
        StatusSelectionAdapter filterSelectionAdapter = new StatusSelectionAdapter(getActivity(), list);
        // Pre-selects each row from its enabled flag; adapter position i must match list index i,
        // because applySelectedFilters indexes the list with the selected positions.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getEnabled().intValue() == 1) {
                filterSelectionAdapter.setSelected(i, true);
            } else {
                filterSelectionAdapter.setSelected(i, false);
            }
        }

        listFilters.setAdapter(filterSelectionAdapter);
        // The lambda captures this copy, so after an accept it holds the accepted flags and
        // reopening the panel shows them.
        cvAceptarFiltroEstado.setOnClickListener((View v) -> applySelectedFilters(filterSelectionAdapter, list, v));
    }


    /**
     * Installs an adapter over the now-empty rows so stale orders disappear while the refetch
     * runs.
     */
    private void resetAdapter() {
        serviceResponse.setRows(new ArrayList<>());
        listView.setAdapter(new ServiceOrderAdapter(getActivity(), serviceResponse.getRows(), filters));
        fetchServices();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {//El "onSaveInstanceState(Bundle outState)" especifica que datos deseas almacenar en el savedInstanceState.
        // onViewCreated reads this key back to skip the network call after recreation.
        savedInstanceState.putString("REST_RESPONSE", restResponse);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            this.accountId = getArguments().getString(AccountDetailFragment.KEY_ACCOUNT_ID);
        }
        ((TextView) view.findViewById(R.id.labelAccount)).setText(getArguments().getString(AccountDetailFragment.KEY_ACCOUNT_NAME));
        ((TextView) view.findViewById(R.id.text_title)).setText(getArguments().getString(AccountDetailFragment.KEY_TITLE));

        ((ImageView) view.findViewById(R.id.btnCerrar)).setOnClickListener((View v) -> onCloseClicked(v));

        // Codes "1" to "6"; finished and cancelled start disabled, the other four start enabled.
        this.filters = new ArrayList<>();
        this.filters.add(new ServiceState(getString(R.string.pending), "1", 1));
        this.filters.add(new ServiceState(getString(R.string.assigned), "2", 1));
        this.filters.add(new ServiceState(getString(R.string.in_execution), "3", 1));
        this.filters.add(new ServiceState(getString(R.string.finished), "4", 0));
        this.filters.add(new ServiceState(getString(R.string.cancelled), "5", 0));
        this.filters.add(new ServiceState(getString(R.string.on_my_way_android), "6", 1));
        filterLabel = view.findViewById(R.id.frag_ubi_txt_filter);
        // The starting label names the four enabled statuses; after any accepted edit the label
        // comes from the adapter's summary instead.
        filterLabel.setText(String.format(Locale.US, "%s: %s, %s, %s, %s", getString(R.string.filters), getString(R.string.pending), getString(R.string.assigned), getString(R.string.in_execution), getString(R.string.on_my_way_android)));
        swipeContainer = view.findViewById(R.id.swipeContainer);
        retryLayout = view.findViewById(R.id.layoutReintentar);
        retryButton = view.findViewById(R.id.buttonReintentar);
        retryButton.setOnClickListener(v -> onRetryClicked(v));
        listView = view.findViewById(R.id.listContactos);
        listView.setDividerHeight(0);
        // Tapping an order does nothing.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        loadingLayout = view.findViewById(R.id.loading);
        // The loading layout stays hidden; the swipe spinner is what shows progress during a
        // fetch.
        loadingLayout.setVisibility(View.GONE);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("REST_RESPONSE")) {
                this.restResponse = savedInstanceState.getString("REST_RESPONSE");
            }
        }
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                resetAdapter();
            }
        });
        swipeContainer.setColorSchemeResources(R.color.darkGrayRenvaTro, R.color.grayRenvaTro, R.color.darkGrayRenvaTro, R.color.black);
        // An empty saved response means no data yet, so a request is made; otherwise the saved
        // JSON is parsed again with no network call.
        if (this.restResponse.equals("")) {
            fetchServices();//Descarga
        } else
            displayServices(this.restResponse); //Muestra los servicios descargados en la llamada al servidor.
        filterPanel = view.findViewById(R.id.llFiltro);
        filterListPanel = view.findViewById(R.id.llFiltroLista);
        closeFilterButton = view.findViewById(R.id.ivCerrarFiltro);
        filterButton = view.findViewById(R.id.ivFiltro);
        filterButton.setOnClickListener(v -> showFilterList(v));
        closeFilterButton.setOnClickListener(v -> hideFilterList(v));
        // Must run after the filters are built above, since it copies them.
        setupFilterList(view);
    }

    /**
     * Starts an asynchronous GET; the result arrives in the callback, which either displays it or
     * shows an error toast.
     */
    public void fetchServices() {
        retryLayout.setVisibility(View.GONE);
        // Posting defers the call to the view's message queue, so it runs after the current layout
        // work instead of immediately.
        swipeContainer.post(new Runnable() {
            @Override
            public void run() {
                swipeContainer.setRefreshing(true);
            }
        });
        String port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
        // Requests page 1 with at most 100 rows, sorted by modification date descending and
        // filtered on this account; both JSON arrays are URI-encoded. For account "42" the filter
        // encodes [{"property":"stc_iid_cuenta","value":"42"}].
        String restOfUrl = RenvaTroApplication.getServerConfig().getBaseUrl() + ":" + port + "/Rest/search/ServTec?page=1&start=0&limit=100&sort=" + Uri.encode("[{\"property\":\"stc_dfecha_modificacion\",\"direction\":\"DESC\"}]") + "&filter=" + Uri.encode("[{\"property\":\"stc_iid_cuenta\",\"value\":\"" + accountId + "\"}]");
        restOfUrl += CommonUtils.buildCacheBuster(false);
        String token = RenvaTroApplication.getSessionManager().getToken();
        HttpGetRequest httpGetRequest = new HttpGetRequest(restOfUrl, token, new ResultCallback() {
            @Override
            public void onResult(boolean result, String restResp) {
                if (getActivity() == null) {   //Si no existe actividad, salir de este Fragment
                    return;
                }
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                }
                if (result) {   //Si hubo datos, actualizar los elementos de la lista y filtrarlos
                    // Only a successful response is stored, so a failed refresh keeps the previous
                    // JSON for instance state.
                    restResponse = restResp;
                    displayServices(restResp);
                } else {
                    Toast.makeText(getActivity(), R.string.connection_error_android, Toast.LENGTH_LONG).show();
                    // The spinner must be stopped here because displayServices, which normally
                    // stops it, is not called on failure.
                    swipeContainer.setRefreshing(false);
                }
            }
        });
        httpGetRequest.execute();
    }

    /**
     * Despliega todos los servicios técnicos obtenidos de la llamada Rest.
     */
    void displayServices(String restResp) {
        // If parsing fails, the error is printed, the spinner stops and the user is told.
        try {
            // The adapter gets the parsed rows plus the current filters, which later lets
            // updateFilterLabel apply accepted filters to it.
            serviceResponse = new Gson().fromJson(restResp, ServiceResponse.class);
            listView.setAdapter(new ServiceOrderAdapter(getActivity(), serviceResponse.getRows(), filters));
            swipeContainer.setRefreshing(false);
        } catch (Exception ex) {
            ex.printStackTrace();
            swipeContainer.setRefreshing(false);
            Toast.makeText(getActivity(), R.string.connection_error_android, Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onViewCreated does all view setup once this layout has been inflated.
        Log.d(logTag, "onCreate");
        return inflater.inflate(R.layout.account_dravito_fragement, container, false);
    }
}
