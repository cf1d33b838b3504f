package app.accounts;

import com.google.gson.Gson;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.http.HttpGetRequest;
import app.http.ResultCallback;
import app.util.CommonUtils;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.Device;
import com.renvatro.android.smartpanicsNG.domain.awcc.AccountListResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import auth2.ConnectionMode;

import account.AccountDetailFragment;

/**
 * Shows the accounts list for one account id, reloads it on pull or retry, and keeps the last
 * response across state saves.
 */
public class AccountsFragment extends Fragment {

    private final static String TAG = "c";
    /** Argument keys the detail screen (account.AccountDetailFragment) reads: the ones put below. */
    public static final String ARG_ACCOUNT_LABEL = "NOMBRE_CUENTA";
    public static final String ARG_ACCOUNT_JSON = "INFO";

    private RelativeLayout retryLayout;
    private AppCompatButton retryButton;
    private ListView listView;
    private RelativeLayout loadingLayout;
    private SwipeRefreshLayout swipeContainer;

    private String responseJson = "";

    String accountId;
    AccountListResponse response;
    boolean loading = false;

    private void onCloseClicked(View view) {
        getParentFragmentManager().popBackStack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        return inflater.inflate(R.layout.account_users_fragment, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Gson mapper = new Gson();
        // Saves the parsed response as JSON, so a recreated fragment can skip the network call;
        // response may still be null if no load has finished.
        outState.putString("REST_RESPONSE", mapper.toJson(response));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only accountId is null-guarded; the label and title lookups below call getArguments()
        // again without a check.
        if (getArguments() != null) {
            accountId = getArguments().getString(app.modules.AccountDetailFragment.KEY_ACCOUNT_ID);
        }
        TextView accountLabel = view.findViewById(R.id.labelAccount);
        accountLabel.setText(getArguments().getString(app.modules.AccountDetailFragment.KEY_ACCOUNT_NAME));
        ImageView icon = view.findViewById(R.id.ivIcon);
        icon.setImageResource(2131231220);

        TextView title = view.findViewById(R.id.text_title);
        title.setText(getArguments().getString(app.modules.AccountDetailFragment.KEY_TITLE));
        ImageView ivCerrar = view.findViewById(R.id.btnCerrar);
        ivCerrar.setOnClickListener(v -> onCloseClicked(v));

        swipeContainer = view.findViewById(R.id.swipeContainer);
        retryLayout = view.findViewById(R.id.layoutReintentar);
        retryButton = view.findViewById(R.id.buttonReintentar);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadAccounts();
            }
        });

        listView = view.findViewById(R.id.list);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from response rather than from the adapter, so response must be the object
                // the adapter was built from.
                Device rowItem = response.getRows().get(position);
                Bundle bundle = new Bundle();
                bundle.putString(app.modules.AccountDetailFragment.KEY_ACCOUNT_NAME, getArguments().getString(app.modules.AccountDetailFragment.KEY_ACCOUNT_NAME));
                bundle.putString(app.modules.AccountDetailFragment.KEY_INFO, rowItem.getJson());
                Fragment fragment = new AccountDetailFragment();
                fragment.setArguments(bundle);

                getParentFragmentManager().beginTransaction().replace(R.id.flDataAccount, fragment).addToBackStack(null).commit();
            }
        });

        // A saved response makes responseJson non-empty, which skips the first load below.
        if (savedInstanceState != null && savedInstanceState.containsKey("REST_RESPONSE")) {
            responseJson = savedInstanceState.getString("REST_RESPONSE");
        }

        //Cargar y mostrar la informacion si fue guardada (al hacer scroll y regresar en la lista)
        loadingLayout = view.findViewById(R.id.loading);
        loadingLayout.setVisibility(View.GONE);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadAccounts();
            }
        });

        //Colores para el loading
        swipeContainer.setColorSchemeResources(
                R.color.darkGrayRenvaTro,
                R.color.grayRenvaTro,
                R.color.darkGrayRenvaTro,
                R.color.black);

        //primera carga
        if (responseJson.equals("")) {
            // An empty responseJson means nothing was loaded or saved yet, so fetch from the
            // server.
            loadAccounts();
        } else {
            // With saved state the list is rebuilt from JSON; otherwise the view was recreated
            // with the fragment kept, and the response already in memory is reused.
            if (savedInstanceState != null) {
                Gson mapper = new Gson();
                response = mapper.fromJson(responseJson, AccountListResponse.class);
                listView.setAdapter(new AccountListAdapter(getContext(), response.getRows()));
            } else {
                listView.setAdapter(new AccountListAdapter(getContext(), response.getRows()));
            }
        }
    }

    /**
     * Starts an HTTP fetch of the account's rows, showing the refresh spinner until the callback
     * runs.
     */
    public void loadAccounts() {

        loading = true;
        retryLayout.setVisibility(View.GONE);

        // Posted so the spinner is set after the layout is ready; setting it straight away may not
        // show.
        swipeContainer.post(new Runnable() {
            @Override
            public void run() {
                getSwipeContainer(AccountsFragment.this).setRefreshing(true);
            }
        });

        String port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
        // Asks for page 1 with up to 1000 rows; the filter JSON is URL-encoded and accountId is
        // placed unquoted as the value.
        String url = RenvaTroApplication.getServerConfig().getHost() + ":" + port + "/rest/search/smartpaniccuenta?page=1&start=0&limit=1000&filter=" + Uri.encode("[{\"property\":\"CuentaId\",\"value\":" + accountId + "}]");
        url += CommonUtils.buildCacheBuster(false);

        RenvaTroApplication.getLoader().show();

        HttpGetRequest request = new HttpGetRequest(url, new ResultCallback() {

            @Override
            public void onResult(boolean success, String result) {
                // The callback may arrive after the fragment has left its context; it then returns
                // without touching any views.
                if (getContext() == null) return;

                if (getLoadingLayout(AccountsFragment.this) != null) {
                    getLoadingLayout(AccountsFragment.this).setVisibility(View.GONE);
                }
                getSwipeContainer(AccountsFragment.this).post(new Runnable() {
                    @Override
                    public void run() {
                        getSwipeContainer(AccountsFragment.this).setRefreshing(false);
                    }
                });
                if (success) {
                    // The raw text is stored before parsing, so a later view rebuild skips the
                    // fetch even if parsing gives no rows.
                    setResponseJson(AccountsFragment.this, result);
                    parseAccounts(result);
                } else {
                    Toast.makeText(getContext(), R.string.connection_error_android, Toast.LENGTH_LONG).show();
                    retryLayout.setVisibility(View.VISIBLE);
                }

                // Also cleared on failure, so a retry is not blocked.
                loading = false;

            }
        }, ConnectionMode.HYBRID);
        request.execute();
    }

    /**
     * Rebuilds response from the rows array; rows that fail Device.parseJson are left out, and a
     * JSON error leaves an empty list.
     */
    void parseAccounts(String jsonResponse) {
        try {
            response = new AccountListResponse();
            //Translate JSON
            ArrayList<Device> accountList = new ArrayList<>();
            try {
                JSONObject object = new JSONObject(jsonResponse);

                JSONArray rows = object.getJSONArray("rows");
                for (int i = 0; i < rows.length(); i++) {
                    Device account = new Device();
                    if (account.parseJson(rows.getJSONObject(i))) accountList.add(account);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            response.setRows(accountList);

            listView.setAdapter(new AccountListAdapter(getContext(), response.getRows()));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Static accessors used by the anonymous callbacks to reach the fragment's fields.
     */
    private static RelativeLayout getLoadingLayout(AccountsFragment fragment) {
        return fragment.loadingLayout;
    }

    private static SwipeRefreshLayout getSwipeContainer(AccountsFragment fragment) {
        return fragment.swipeContainer;
    }

    private static void setResponseJson(AccountsFragment fragment, String responseJson) {
        fragment.responseJson = responseJson;
    }
}
