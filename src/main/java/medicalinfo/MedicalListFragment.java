/*
 * Shows one account's medical records as a list fetched from the server, and opens a detail
 * fragment when a row is tapped. loadMedicalInfo marks the fragment as loading, shows the refresh
 * spinner and sends the request. Its callback keeps the raw response, and parseMedicalInfo swaps
 * in the new items with a new adapter. On save the parsed list is written as JSON, and
 * onViewCreated then either shows the saved list or fetches again. Swipe-to-refresh and the retry
 * button both start a new fetch.
 */
package medicalinfo;

import app.modules.AccountDetailFragment;

import app.http.HttpGetRequest;
import app.http.ResultCallback;

import app.util.CommonUtils;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.reflect.TypeToken;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.awcc.ProtectedPersonInfo;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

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

import com.renvatro.Smartpanics.LDSeguridad3.R;

public class MedicalListFragment extends Fragment {
	private static final String TAG = "e";

	private RelativeLayout loadingLayout;
	private SwipeRefreshLayout swipeRefresh;
	private RelativeLayout retryLayout;
	private AppCompatButton retryButton;
	private ListView listView;

	/**
	 * The list is replaced on each load or restore, never cleared, and each new list gets its own
	 * adapter. Row clicks index into this field, so it has to be the list the current adapter
	 * shows.
	 */
	private ArrayList<ProtectedPersonInfo> items = new ArrayList<>();

	/**
	 * An empty string means there is nothing to reuse, and onViewCreated then fetches.
	 */
	private String restResponse = "";
	String accountId;
	/**
	 * True from the start of a request until its callback finishes. While it is true, a save
	 * writes an empty string.
	 */
	boolean loading = false;

	private void onCloseClicked(View view) {
		getParentFragmentManager().popBackStack();
	}

	/**
	 * Puts an empty list on screen at once, so old rows disappear while the refresh runs, and then
	 * fetches.
	 */
	private void resetAdapter() {
		items = new ArrayList<>();
		listView.setAdapter(new MedicalInfoAdapter(getContext(), items));
		loadMedicalInfo();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Gson mapper = new Gson();
		// Stores the parsed list rather than the raw response, under the key that onViewCreated
		// reads back. While loading or with no items, an empty string is saved so the restored
		// view fetches again.
		String json = (loading || items == null || items.isEmpty()) ? "" : mapper.toJson(items);
		outState.putString("REST_RESPONSE", json);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (getArguments() != null) {
			// accountId becomes a path segment of the request built in loadMedicalInfo.
			accountId = getArguments().getString(AccountDetailFragment.KEY_ACCOUNT_ID);
		}

		TextView title = view.findViewById(R.id.labelAccount);
		title.setText(getArguments().getString(AccountDetailFragment.KEY_ACCOUNT_NAME));

		title = view.findViewById(R.id.text_title);
		title.setText(getArguments().getString(AccountDetailFragment.KEY_TITLE));

		ImageView btnCerrar = view.findViewById(R.id.btnCerrar);
		btnCerrar.setOnClickListener(v-> onCloseClicked(v));

		swipeRefresh = view.findViewById(R.id.swipeContainer);
		retryLayout = view.findViewById(R.id.layoutReintentar);
		retryButton = view.findViewById(R.id.buttonReintentar);
		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMedicalInfo();
			}
		});

		listView = view.findViewById(R.id.list);
		listView.setDividerHeight(0);
		// The tapped item and the account name go into a new MedicalDetailFragment. It replaces
		// the content of flDataAccount and is added to the back stack, so its close button returns
		// here.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ProtectedPersonInfo item = items.get(position);
				Bundle bundle = new Bundle();
				bundle.putString(AccountDetailFragment.KEY_ACCOUNT_NAME,
						MedicalListFragment.this.getArguments().getString(AccountDetailFragment.KEY_ACCOUNT_NAME));
				bundle.putParcelable(AccountDetailFragment.KEY_INFO, item);
				Fragment detailFragment = new MedicalDetailFragment();
				detailFragment.setArguments(bundle);
				getParentFragmentManager().beginTransaction().replace(R.id.flDataAccount, detailFragment).addToBackStack(null).commit();

			}
		});

		// The saved value can be an empty string, and the check at the end then still fetches.
		if (savedInstanceState != null && savedInstanceState.containsKey("REST_RESPONSE")) {
			restResponse = savedInstanceState.getString("REST_RESPONSE");
		}

		loadingLayout = view.findViewById(R.id.loading);
		// The loading overlay stays hidden; progress is shown by the swipe spinner.
		loadingLayout.setVisibility(View.GONE);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				resetAdapter();
			}
		});
		swipeRefresh.setColorSchemeResources(R.color.darkGrayRenvaTro, R.color.grayRenvaTro,
				R.color.darkGrayRenvaTro, R.color.black);

		// Three paths are possible. With no saved data, it fetches. With a saved string and a
		// saved state, it decodes the list. When the instance outlived its view, for example on
		// return from the detail screen, restResponse is non-empty, savedInstanceState is null,
		// and the items already held are shown again.
		if (restResponse.equals("")) {
			loadMedicalInfo();
		} else {
			if (savedInstanceState != null) {
				// The saved string is the list that onSaveInstanceState re-encoded, so it decodes
				// with the same list type as a server response.
				Type t = new TypeToken<ArrayList<ProtectedPersonInfo>>() {
				}.getType();
				items = new Gson().fromJson(restResponse, t);
				listView.setAdapter(new MedicalInfoAdapter(getContext(), items));
			} else {
				listView.setAdapter(new MedicalInfoAdapter(getContext(), items));
			}
		}
	}

	public void loadMedicalInfo() {
		loading = true;
		retryLayout.setVisibility(View.GONE);
		// setRefreshing is posted to the layout's message queue, so it runs on a later pass
		// instead of during this call.
		swipeRefresh.post(new Runnable() {
			@Override
			public void run() {
				swipeRefresh.setRefreshing(true);
			}
		});

		String port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
		String url = RenvaTroApplication.getServerConfig().getHost() + ":" + port + "/Rest/Cuenta/" + accountId
				+ "/MedicalInfo?page=1&start=0";
		String cache = CommonUtils.buildCacheBuster(false);
		url = url + cache;

		String token = RenvaTroApplication.getSession().getSessionToken();
		HttpGetRequest httpRequest = new HttpGetRequest(url, token, new ResultCallback() {

			@Override
			public void onResult(boolean isSuccess, String response) {
				// A result that arrives after the fragment has detached is dropped before any view
				// is touched. In that case loading is not reset.
				if (getContext() == null)
					return;

				if (loadingLayout != null)
					loadingLayout.setVisibility(View.GONE);
				if (isSuccess) {
					// Cleared again below if parsing fails, so a later save or restore path fetches
					// afresh.
					restResponse = response;
					parseMedicalInfo(response);
				} else {
					Toast.makeText(getContext(), R.string.connection_error_android, Toast.LENGTH_LONG).show();
					retryLayout.setVisibility(View.VISIBLE);
					swipeRefresh.setRefreshing(false);
				}
				// Cleared only after parsing, when items already holds the new list.
				loading = false;
			}
		});
		httpRequest.execute();
	}

	/**
	 * Any parse failure clears restResponse so a recreated view fetches again. It also stops the
	 * spinner and shows the same toast and retry layout as a network failure.
	 */
	void parseMedicalInfo(String response) {
		try {
			Type t = new TypeToken<ArrayList<ProtectedPersonInfo>>() {
			}.getType();
			items = new Gson().fromJson(response, t);
			listView.setAdapter(new MedicalInfoAdapter(getContext(), items));
			swipeRefresh.setRefreshing(false);
		} catch (Exception ex) {
			ex.printStackTrace();
			restResponse = "";
			swipeRefresh.setRefreshing(false);
			Toast.makeText(getContext(), R.string.connection_error_android, Toast.LENGTH_LONG).show();
			retryLayout.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
		Log.d(TAG, "onCreate");
		return inflater.inflate(R.layout.account_infomedica_fragments, container, false);
	}
}
