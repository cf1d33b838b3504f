package accounts;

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

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.awcc.AccountUser;

import app.http.HttpGetRequest;
import app.http.ResultCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;

import com.google.gson.Gson;

import app.modules.AccountDetailFragment;

import app.util.CommonUtils;

public class AccountUsersFragment extends Fragment {

    private static final String TAG = "g";
    private RelativeLayout retryLayout;
    String accountId;
    private AppCompatButton retryButton;

    private ListView listView;
    private RelativeLayout loadingLayout;
    private SwipeRefreshLayout refreshLayout;
    private ArrayList<AccountUser> users = new ArrayList<>();

    private String responseJson = "";
    boolean loading = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.d(TAG, "onCreate");
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.account_users_fragment, container, false);
    }

    private void showRefresh() {
        refreshLayout.setRefreshing(true);
    }

    private static void onItemClicked(AdapterView<?> l, View v, int position, long id) {
    }

    private void onCloseClicked(View v) {
        // s0 and c1 are used as they stand.
        getParentFragmentManager().popBackStack();
    }

    private void onRetryClicked(View view) {
        loadUsers();
    }

    private void onRefresh() {
        reloadUsers();
    }

    /**
     * A new empty list and adapter are set before the request starts, so the old rows disappear
     * while loading.
     */
    private void reloadUsers() {
        users = new ArrayList<>();
        listView.setAdapter(new AccountUserAdapter(getActivity(), users));
        loadUsers();
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        Gson gson = new Gson();
        // The current users are stored as JSON so a recreated view can redraw them without a new
        // request. While loading or with no users, an empty string is saved so the restored view
        // fetches again.
        savedInstanceState.putString("REST_RESPONSE", (loading || users == null || users.isEmpty()) ? "" : gson.toJson(users));
        super.onSaveInstanceState(savedInstanceState);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getArguments() is only checked once here; the two label lines below call it again
        // without a check and fail if it returns null.
        if (getArguments() != null) {
            accountId = getArguments().getString(AccountDetailFragment.KEY_ACCOUNT_ID);
        }

        //Label de Asociado
        ((TextView) view.findViewById(R.id.labelAccount)).setText(getArguments().getString(AccountDetailFragment.KEY_ACCOUNT_NAME));

        //Label título
        ((TextView) view.findViewById(R.id.text_title)).setText(getArguments().getString(AccountDetailFragment.KEY_TITLE));

        //Botón de cerrar
        ((ImageView) view.findViewById(R.id.btnCerrar)).setOnClickListener(this::onCloseClicked);

        refreshLayout = view.findViewById(R.id.swipeContainer);
        retryLayout = view.findViewById(R.id.layoutReintentar);
        retryButton = view.findViewById(R.id.buttonReintentar);
        retryButton.setOnClickListener(this::onRetryClicked);

        listView = view.findViewById(R.id.list);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener((l, v, position, id) -> onItemClicked(l, v, position, id));

        // Restoring responseJson here decides below whether a request is needed at all.
        if (savedInstanceState != null && savedInstanceState.containsKey("REST_RESPONSE")) {
            responseJson = savedInstanceState.getString("REST_RESPONSE");
        }

        loadingLayout = view.findViewById(R.id.loading);
        loadingLayout.setVisibility(View.GONE);

        refreshLayout.setOnRefreshListener(this::onRefresh);

        refreshLayout.setColorSchemeResources(R.color.darkGrayRenvaTro,
                R.color.grayRenvaTro,
                R.color.darkGrayRenvaTro,
                R.color.black);

        // An empty responseJson means there is nothing to show yet, so a request is made.
        // Otherwise the saved users are redrawn from the bundle, or the current list is reused
        // when the view is recreated without a bundle.
        if (responseJson.equals("")) {
            loadUsers();
        } else {
            if (savedInstanceState != null) {
                drawUsers(savedInstanceState);
            } else {
                listView.setAdapter(new AccountUserAdapter(getActivity(), users));
            }
        }
    }

    public void loadUsers() {
        loading = true;
        retryLayout.setVisibility(View.GONE);

        // Posted rather than called directly, so the spinner is set once the layout is attached.
        refreshLayout.post(this::showRefresh);

        String httpPort = String.valueOf(RenvaTroApplication.getServerConfig().getHttpPort());

        // The cache buster is appended after the page and start query, so it has to begin with a
        // parameter separator.
        String initialUrl = RenvaTroApplication.getServerConfig().getServerUrl() + ":" + httpPort + "/Rest/Cuenta/" + accountId + "/Usuario?page=0&start=0";

        final String customUrl = initialUrl + CommonUtils.buildCacheBuster(false);

        String token = RenvaTroApplication.getAppConfigData().getToken();

        HttpGetRequest stringRequest = new HttpGetRequest(customUrl, token, new ResultCallback() {
            @Override
            public void onResult(boolean success, String result) {
                // The callback can arrive after the fragment is detached; getActivity() returning null stops
                // it touching views that are gone.
                if(AccountUsersFragment.this.getActivity() == null)
                    return;

                if(getLoadingLayout(AccountUsersFragment.this) != null)
                    getLoadingLayout(AccountUsersFragment.this).setVisibility(View.GONE);

                if(success)
                {
                    // The raw response is kept so a later onViewCreated without a saved state
                    // skips a new request.
                    setResponseJson(AccountUsersFragment.this, result);
                    AccountUsersFragment.this.parseUsers(result);
                }
                else {
                    Toast.makeText(getActivity(), R.string.connection_error_android, Toast.LENGTH_LONG).show();
                    retryLayout.setVisibility(View.VISIBLE);
                    // On success the spinner is stopped inside parseUsers instead.
                    getRefreshLayout(AccountUsersFragment.this).setRefreshing(false);
                }

                AccountUsersFragment.this.loading = false;
            }
        });
        stringRequest.execute();
    }

    private static RelativeLayout getLoadingLayout(AccountUsersFragment fragment) {
        return fragment.loadingLayout;
    }
    private static SwipeRefreshLayout getRefreshLayout(AccountUsersFragment fragment) {
        return fragment.refreshLayout;
    }

    private static void setResponseJson(AccountUsersFragment fragment, String result) {
        fragment.responseJson = result;
    }

    /**
     * On a parse error the spinner is stopped, an error is shown and the list stays as it was.
     */
    void parseUsers(String result) {
        try {
            Type typUsuario = new com.google.gson.reflect.TypeToken<ArrayList<AccountUser>>() {}.getType();
            Gson gson = new Gson();

            this.users = gson.fromJson(result, typUsuario);

            this.listView.setAdapter(new AccountUserAdapter(getActivity(), users));
            this.refreshLayout.setRefreshing(false);

        } catch (Exception e) {
            e.printStackTrace();
            this.refreshLayout.setRefreshing(false);
            Toast.makeText(getActivity(), R.string.connection_error_android, Toast.LENGTH_LONG).show();
            retryLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The bundle argument is not read; responseJson has already been copied from it in
     * onViewCreated.
     */
    private void drawUsers(Bundle bundle) {
        Type typUsuario = new com.google.gson.reflect.TypeToken<ArrayList<AccountUser>>() {}.getType();
        Gson gson = new Gson();
        this.users = gson.fromJson(responseJson, typUsuario);
        listView.setAdapter(new AccountUserAdapter(getActivity(), users));
    }
}
