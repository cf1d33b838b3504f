/*
 * Account module "notificaciones": lists who the monitoring station notifies for one account
 * (GET /Rest/Cuenta/{id}/Notificacion), one line per row with its name and destination. Same
 * header, retry and pull-to-refresh pattern as the other account modules, on the users layout.
 */
package app.notifications;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.http.HttpGetRequest;
import app.modules.AccountDetailFragment;
import app.util.CommonUtils;

import com.renvatro.Smartpanics.LDSeguridad3.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import session.SessionManager;
import settings.ConnectionPrefs;

public class AccountNotificationsFragment extends Fragment {

    private String accountId;
    private ListView listView;
    private SwipeRefreshLayout swipeContainer;
    private RelativeLayout retryLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.account_users_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = requireArguments();
        accountId = args.getString(AccountDetailFragment.KEY_ACCOUNT_ID);
        ((TextView) view.findViewById(R.id.labelAccount)).setText(args.getString(AccountDetailFragment.KEY_ACCOUNT_NAME));
        ((TextView) view.findViewById(R.id.text_title)).setText(args.getString(AccountDetailFragment.KEY_TITLE));
        ((ImageView) view.findViewById(R.id.ivIcon)).setImageResource(R.drawable.ic_module_notifications);
        view.findViewById(R.id.btnCerrar).setOnClickListener(v -> getParentFragmentManager().popBackStack());
        view.findViewById(R.id.loading).setVisibility(View.GONE);

        listView = view.findViewById(R.id.list);
        swipeContainer = view.findViewById(R.id.swipeContainer);
        retryLayout = view.findViewById(R.id.layoutReintentar);
        AppCompatButton retryButton = view.findViewById(R.id.buttonReintentar);
        retryButton.setOnClickListener(v -> loadNotifications());
        swipeContainer.setOnRefreshListener(this::loadNotifications);

        loadNotifications();
    }

    private void loadNotifications() {
        retryLayout.setVisibility(View.GONE);
        swipeContainer.setRefreshing(true);
        String url = ConnectionPrefs.getConnectedServer() + ":" + ConnectionPrefs.getConnectedPort()
                + "/Rest/Cuenta/" + accountId + "/Notificacion?page=1&start=0&limit=100"
                + CommonUtils.buildCacheBuster(false);
        new HttpGetRequest(url, SessionManager.getSessionToken(), (success, result) -> {
            if (getActivity() == null) return;
            swipeContainer.setRefreshing(false);
            if (success) {
                showNotifications(result);
            } else {
                retryLayout.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(), R.string.connection_error_android, Toast.LENGTH_LONG).show();
            }
        }).execute();
    }

    /** Rows come as a bare array or under "rows"; each line is "name: destination". */
    private void showNotifications(String json) {
        List<String> lines = new ArrayList<>();
        try {
            String trimmed = json.trim();
            JSONArray rows = trimmed.startsWith("[") ? new JSONArray(trimmed) : new JSONObject(trimmed).optJSONArray("rows");
            for (int i = 0; rows != null && i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                lines.add(row.optString("not_cnombre") + ": " + row.optString("not_cdestino"));
            }
        } catch (JSONException e) {
            retryLayout.setVisibility(View.VISIBLE);
            return;
        }
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, lines));
    }
}
