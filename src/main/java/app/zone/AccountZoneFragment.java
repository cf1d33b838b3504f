/*
 * Shows the zones of one account in a pull-to-refresh list fetched from the server's REST zone
 * endpoint. The account id, name and title come from the fragment arguments. loadZones builds a
 * filtered query URL and sends a GET request with the user's session token, and its callback
 * passes the body to parseZones, which replaces the list and its adapter. The zone list is saved
 * as JSON in the instance state, so a recreated view can rebuild it without a network call.
 */
package app.zone;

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
import app.modules.AccountDetailFragment;
import app.util.CommonUtils;

import com.google.gson.reflect.TypeToken;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.awcc.Zone;
import com.renvatro.android.smartpanicsNG.domain.awcc.ZoneResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AccountZoneFragment extends Fragment {

    private final static String logTag = "c";

    private ListView listView;

    /**
     * Replaced, never cleared in place, and every replacement is paired with a new ZoneAdapter
     * because the adapter reads the exact list it was given.
     */
    private List<Zone> zones = new ArrayList<>();

    private RelativeLayout loadingLayout;

    private RelativeLayout retryLayout;

    private AppCompatButton retryButton;

    private SwipeRefreshLayout swipeRefresh;

    private String responseJson = "";

    String accountId;

    boolean loading = false;

    private void onCloseClicked(View view) {
        getParentFragmentManager().popBackStack();
    }

    /**
     * Attaches an empty adapter before the fetch, so a pull-to-refresh clears the old rows at once
     * instead of showing them while loading.
     */
    private void resetAndLoad() {
        zones = new ArrayList<>();
        listView.setAdapter(new ZoneAdapter(getContext(), zones));
        loadZones();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the parsed zone list, not the raw response body. The restore path therefore reads
        // it back as a list of Zone rather than as a ZoneResponse. While loading or with no zones,
        // an empty string is saved so the restored view fetches again.
        outState.putString("REST_RESPONSE", (loading || zones == null || zones.isEmpty()) ? "" : new Gson().toJson(zones));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            accountId = getArguments().getString(AccountDetailFragment.KEY_ACCOUNT_ID);
        }
        TextView textView = view.findViewById(R.id.labelAccount);
        textView.setText(getArguments().getString(AccountDetailFragment.KEY_ACCOUNT_NAME));
        textView = view.findViewById(R.id.text_title);
        textView.setText(getArguments().getString(AccountDetailFragment.KEY_TITLE));

        ((ImageView) view.findViewById(R.id.btnCerrar)).setOnClickListener((View v) -> {
            onCloseClicked(v);
        });

        swipeRefresh = view.findViewById(R.id.swipeContainer);
        retryLayout = view.findViewById(R.id.layoutReintentar);
        retryButton = view.findViewById(R.id.buttonReintentar);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadZones();
            }
        });
        listView = view.findViewById(R.id.list);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            }
        });
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("REST_RESPONSE")) {
                responseJson = savedInstanceState.getString("REST_RESPONSE");
            }
        }

        loadingLayout = view.findViewById(R.id.loading);
        loadingLayout.setVisibility(View.GONE);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                resetAndLoad();
            }
        });
        swipeRefresh.setColorSchemeResources(R.color.darkGrayRenvaTro, R.color.grayRenvaTro,
                R.color.darkGrayRenvaTro, R.color.black);
        // A fetch starts only when no JSON is held. With saved state, the list is rebuilt from the
        // saved JSON. Without saved state, the view was recreated on the same instance, and the
        // zones still in memory are reused.
        if (responseJson.equals("")) {
            loadZones();
        } else {
            if (savedInstanceState != null) {
                Type listType = new TypeToken<ArrayList<Zone>>() {
                }.getType();
                zones = new Gson().fromJson(responseJson, listType);
                listView.setAdapter(new ZoneAdapter(getContext(), zones));
            } else {
                listView.setAdapter(new ZoneAdapter(getContext(), zones));
            }
        }
    }

    public void loadZones() {
        loading = true;
        retryLayout.setVisibility(View.GONE);

        // setRefreshing is posted to run after the swipe layout has been laid out. When it is
        // called directly during view creation, the spinner may not appear.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
            }
        });
        String port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
        // Sort and filter are JSON arrays placed in the query string, and only the filter array is
        // URI-encoded. The filter leaves out codes matching PAR, code 0 and empty codes, and keeps
        // only this account. The account id is inserted unquoted. The request covers page 1, with
        // at most 200 rows.
        String requestUrl = RenvaTroApplication.getServerConfig().getHost() + ":" + port + "/Rest/Zona/?page=1&start=0&sort=[{\"property\":\"orderCodigo\",\"direction\":\"ASC\"}]&filter=";
        String filterJson = "[{\"property\":\"zon_ccodigo:LIKENOT\",\"value\":\"PAR\"},{\"property\":\"zon_ccodigo:NOT\",\"value\":\"0\"},{\"property\":\"zon_ccodigo:ISNOTNULLOREMPTYTRIM\",\"value\":\"\"},{\"property\":\"zon_iidcuenta\",\"value\":" + accountId + "}]";
        String encodedFilter = Uri.encode(filterJson);
        String limitParam = "&limit=200";
        requestUrl = requestUrl + encodedFilter + limitParam;
        String urlWithBuster = requestUrl + CommonUtils.buildCacheBuster(false);
        String sessionToken = RenvaTroApplication.getUserInfo().getSessionToken();
        new HttpGetRequest(urlWithBuster, sessionToken, new ResultCallback() {
            @Override
            public void onResult(boolean success, String result) {
                // The reply can arrive after the fragment has been detached. With no context it
                // returns before touching any views, and loading then stays true.
                if (getContext() == null) {
                    return;
                }
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                }
                if (success) {
                    responseJson = result;
                    parseZones(result);
                } else {
                    Toast.makeText(getContext(), R.string.connection_error_android, Toast.LENGTH_LONG).show();
                    retryLayout.setVisibility(View.VISIBLE);
                    // On failure the previous zones stay on screen and the spinner is stopped
                    // here. On success, parseZones stops it.
                    swipeRefresh.setRefreshing(false);
                }
                loading = false;
            }
        }).execute();
    }

    void parseZones(String response) {
        try {
            // If parsing or binding throws, the spinner is stopped, an error is shown and the
            // earlier list stays shown. responseJson has already been set to the raw body by the caller.
            ZoneResponse itemResponse = new Gson().fromJson(response, ZoneResponse.class);
            zones = itemResponse.getRows();
            listView.setAdapter(new ZoneAdapter(getContext(), zones));
            swipeRefresh.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
            swipeRefresh.setRefreshing(false);
            Toast.makeText(getContext(), R.string.connection_error_android, Toast.LENGTH_LONG).show();
            retryLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(logTag, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_zone_fragment, container, false);
        return view;
    }
}
