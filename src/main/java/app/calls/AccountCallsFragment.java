/*
 * Shows two lists for one account, its calls and its recorded audio calls, fetched from the
 * configured server's search endpoint with the current session id. onViewCreated wires the views,
 * then either redraws from the two JSON responses kept across recreation or calls loadCalls.
 * loadCalls fetches the calls and, only on success, chains to loadRecordedCalls; each result is
 * kept as raw JSON in a field, parsed with Gson and handed to its own adapter. A failed request
 * shows a toast and the retry layout, and both retry and pull-to-refresh restart the whole chain
 * from loadCalls. Tapping a recorded row opens AudioPlayerActivity on that recording.
 */
package app.calls;

import com.google.gson.Gson;

import android.content.Intent;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.awcc.CallsResponse;
import com.renvatro.android.smartpanicsNG.domain.awcc.RecordedCall;
import com.renvatro.android.smartpanicsNG.domain.awcc.RecordedCallsResponse;
import com.renvatro.android.smartpanicsNG.features.common.audioplayer.AudioPlayerActivity;

import app.http.HttpGetRequest;
import app.http.ResultCallback;

import app.modules.AccountDetailFragment;

import app.util.CommonUtils;

public class AccountCallsFragment extends Fragment {

    private static final String TAG = "e";

    String accountId;
    private RecyclerView callsList;
    private RecyclerView recordedCallsList;
    private SwipeRefreshLayout swipeRefresh;
    private RelativeLayout loadingView;
    private RelativeLayout retryLayout;
    private AppCompatButton retryButton;

    /**
     * Raw JSON of the last successful calls response; empty means nothing loaded yet, which makes
     * onViewCreated fetch again.
     */
    private String restResponse = "";
    /**
     * Raw JSON of the recorded calls response, set only after the calls request has already
     * succeeded.
     */
    private String recordedResponse = "";

    /**
     * Bound to the close image; pops the top entry of the parent fragment manager's back stack.
     */
    private void onCloseClicked(View view) {
        getParentFragmentManager().popBackStack();
    }

    /**
     * Keeps both raw responses, possibly empty, so a recreated fragment can redraw the lists
     * without a request; the keys must match the ones read in onViewCreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("REST_RESPONSE", restResponse);
        outState.putString("REST_GRABADAS_RESPONSE", recordedResponse);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            accountId = getArguments().getString(AccountDetailFragment.KEY_ACCOUNT_ID);
        }

        ((TextView) view.findViewById(com.renvatro.Smartpanics.LDSeguridad3.R.id.labelAccount))
                .setText(getArguments().getString(AccountDetailFragment.KEY_ACCOUNT_NAME));
        ((TextView) view.findViewById(com.renvatro.Smartpanics.LDSeguridad3.R.id.text_title))
                .setText(getArguments().getString(AccountDetailFragment.KEY_TITLE));
        ((ImageView) view.findViewById(com.renvatro.Smartpanics.LDSeguridad3.R.id.btnCerrar)).setOnClickListener(this::onCloseClicked);

        swipeRefresh = view.findViewById(com.renvatro.Smartpanics.LDSeguridad3.R.id.swipeContainer);
        retryLayout = view.findViewById(com.renvatro.Smartpanics.LDSeguridad3.R.id.layoutReintentar);
        retryButton = view.findViewById(com.renvatro.Smartpanics.LDSeguridad3.R.id.buttonReintentar);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads both lists, since loadCalls chains to loadRecordedCalls on success.
                loadCalls();
            }
        });

        // Outgoing calls list
        callsList = view.findViewById(com.renvatro.Smartpanics.LDSeguridad3.R.id.list);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        // With nested scrolling off, the list does not act as a nested scrolling child and leaves
        // scrolling to the enclosing layout.
        callsList.setNestedScrollingEnabled(false);
        callsList.setLayoutManager(llm);

        // Recorded calls list
        recordedCallsList = view.findViewById(com.renvatro.Smartpanics.LDSeguridad3.R.id.listGrabadas);
        // A second manager is needed because a LayoutManager can be attached to only one
        // RecyclerView at a time.
        llm = new LinearLayoutManager(getActivity());
        recordedCallsList.setNestedScrollingEnabled(false);
        recordedCallsList.setLayoutManager(llm);

        loadingView = view.findViewById(com.renvatro.Smartpanics.LDSeguridad3.R.id.loading);
        // Hidden from the start; the request callbacks only hide it again, and progress is shown
        // by the swipe indicator.
        loadingView.setVisibility(View.GONE);

        // Restores the saved JSON before the check below, so a recreated fragment can skip the
        // network.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("REST_RESPONSE")) {
                restResponse = savedInstanceState.getString("REST_RESPONSE");
            }
            if (savedInstanceState.containsKey("REST_GRABADAS_RESPONSE")) {
                recordedResponse = savedInstanceState.getString("REST_GRABADAS_RESPONSE");
            }
        }

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCalls();
            }
        });
        swipeRefresh.setColorSchemeResources(com.renvatro.Smartpanics.LDSeguridad3.R.color.darkGrayRenvaTro,
                com.renvatro.Smartpanics.LDSeguridad3.R.color.grayRenvaTro,
                com.renvatro.Smartpanics.LDSeguridad3.R.color.darkGrayRenvaTro,
                com.renvatro.Smartpanics.LDSeguridad3.R.color.black);

        // Both responses must be present to redraw from memory; if either is empty, for example
        // when the calls loaded but the recorded request failed before recreation, both are
        // fetched again.
        if (restResponse.equals("") || recordedResponse.equals("")) {
            loadCalls();
        } else {
            showCalls(restResponse);
            showRecordedCalls(recordedResponse);
        }

        // Changes the color of headings
        TextView heading = view.findViewById(com.renvatro.Smartpanics.LDSeguridad3.R.id.outbound_calls);
        String text_color = getString(com.renvatro.Smartpanics.LDSeguridad3.R.string.text_color);
        // Color.parseColor throws IllegalArgumentException if the text_color string is not a color
        // form it accepts, such as #RRGGBB.
        heading.setTextColor(Color.parseColor(text_color));

        heading = view.findViewById(com.renvatro.Smartpanics.LDSeguridad3.R.id.recorded_calls);
        heading.setTextColor(Color.parseColor(getString(com.renvatro.Smartpanics.LDSeguridad3.R.string.text_color)));
    }

    public void loadCalls() {
        // Clears the retry layout left by an earlier failure before the new attempt.
        retryLayout.setVisibility(View.GONE);
        // Posted to the view's message queue instead of set directly, so the indicator is turned
        // on after the current work, such as the first layout when called from onViewCreated.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
            }
        });

        String urlPort = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
        // Requests the first page of up to 25 rows, filtered on this account id and a fixed state
        // value, as a URI-encoded JSON array. The id is inserted without quotes, so accountId 42
        // gives
        // [{"property":"o2.rec_iidcuenta","value":42},{"property":"o.rec_nestado","value":8}]
        // before encoding, and a null id gives value null.
        String url = RenvaTroApplication.getServerConfig().getHost() + ":" + urlPort +
                "/rest/search/p_recepcion?page=1&start=0&limit=25&filter=" + Uri.encode( "[{\"property\":\"o2.rec_iidcuenta\",\"value\":" + accountId + "},{\"property\":\"o.rec_nestado\",\"value\":8}]");
        url += CommonUtils.buildCacheBuster(false);
        String sessionId = RenvaTroApplication.getSession().getSessionId();

        HttpGetRequest request = new HttpGetRequest(url, sessionId, new ResultCallback() {
            @Override
            public void onResult(boolean success, String result) {
                // The fragment may have been detached while the request ran; with no activity
                // there is no context for the toast, so the result is dropped and not stored.
                if (getActivity() == null) {
                    return;
                }
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                if (success) {
                    // Turned off here and on again by the runnable that loadRecordedCalls posts,
                    // so the indicator keeps showing while the second request runs.
                    swipeRefresh.setRefreshing(false);
                    restResponse = result;
                    showCalls(result);
                    // The recorded calls are requested only after the calls succeed; on failure
                    // the recorded list is not refreshed.
                    loadRecordedCalls();
                } else {
                    Toast.makeText(getActivity(), com.renvatro.Smartpanics.LDSeguridad3.R.string.connection_error_android, Toast.LENGTH_LONG).show();
                    swipeRefresh.setRefreshing(false);
                    // The retry button calls loadCalls, so both requests run again.
                    retryLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        request.execute();
    }

    public void loadRecordedCalls() {
        retryLayout.setVisibility(View.GONE);
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
            }
        });

        String urlPort = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
        String url = RenvaTroApplication.getServerConfig().getHost() + ":" + urlPort +
                "/rest/search/p_grabacion_audio?page=1&start=0&limit=25&filter=" + Uri.encode( "[{\"property\":\"gra_iidcuenta\",\"value\":" + accountId + "}]");
        url += CommonUtils.buildCacheBuster(false);
        String sessionId = RenvaTroApplication.getSession().getSessionId();

        HttpGetRequest request = new HttpGetRequest(url, sessionId, new ResultCallback() {
            @Override
            public void onResult(boolean success, String result) {
                if (getActivity() == null) {
                    return;
                }
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                if (success) {
                    // showRecordedCalls stops the refresh indicator on both of its paths, so this
                    // branch does not.
                    recordedResponse = result;
                    showRecordedCalls(result);
                } else {
                    Toast.makeText(getActivity(), com.renvatro.Smartpanics.LDSeguridad3.R.string.connection_error_android, Toast.LENGTH_LONG).show();
                    swipeRefresh.setRefreshing(false);
                    // Retry goes through loadCalls, so the calls are fetched again even though
                    // they had succeeded.
                    retryLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        request.execute();
    }

    void showRecordedCalls(String jsonResponse) {
        try {
            Gson mapper = new Gson();
            // This local shadows the field of the same name: the field keeps the raw JSON, this
            // one the parsed rows. Gson returns null for empty input, and the NullPointerException
            // from getRows is then caught below like a parse error.
            final RecordedCallsResponse recordedResponse = mapper.fromJson(jsonResponse, RecordedCallsResponse.class);
            RecordedCallsAdapter adapter = new RecordedCallsAdapter(getActivity(),
                    recordedResponse.getRows(), new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The position indexes the same rows list the adapter displays, so the clicked
                    // row and the call match.
                    RecordedCall call = recordedResponse.getRows().get(position);

                    Intent intent = new Intent(getContext(), AudioPlayerActivity.class);
                    intent.putExtra(AudioPlayerActivity.KEY_AUDIO_URL, call.getArchivoURL());
                    intent.putExtra(AudioPlayerActivity.KEY_AUDIO_NAME, call.getArchivo());
                    startActivity(intent);
                }
            });
            recordedCallsList.setAdapter(adapter);
            swipeRefresh.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
            swipeRefresh.setRefreshing(false);
        }
    }

    void showCalls(String jsonResponse) {
        try {
            Gson mapper = new Gson();
            final CallsResponse callsResponse = mapper.fromJson(jsonResponse, CallsResponse.class);
            CallsAdapter adapter = new CallsAdapter(getActivity(), callsResponse.getRows());
            callsList.setAdapter(adapter);
            swipeRefresh.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(com.renvatro.Smartpanics.LDSeguridad3.R.layout.account_calls_fragments, container, false);
    }
}
