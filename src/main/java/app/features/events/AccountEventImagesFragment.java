/*
 * Shows one account's events that carry images, fetched from the server's AWCC_ImagenesDeEventos
 * search, and shows a tapped event's JPEG in place of the list. loadEvents sends the GET request,
 * and on success parseEvents replaces the events list and sets a new adapter. onSaveInstanceState
 * stores the events as JSON so that onViewCreated can rebuild the list without a new request.
 * Pull-to-refresh clears and reloads the list, the retry button reloads it, and back first hides
 * an open image before leaving the screen.
 */
package app.features.events;

import android.graphics.Bitmap;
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

import com.google.gson.reflect.TypeToken;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.awcc.EventRecord;
import com.renvatro.android.smartpanicsNG.domain.awcc.EventImageResponse;

import app.http.HttpGetRequest;
import app.http.ResultCallback;

import app.modules.AccountDetailFragment;

import app.util.CommonUtils;
import app.util.BitmapCallback;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AccountEventImagesFragment extends Fragment {
    private static final String TAG = "d";
    /**
     * Read from the fragment arguments and sent as the cue_iid query parameter.
     */
    String accountId;
    private AppCompatButton retryButton;
    private RelativeLayout retryLayout;
    private RelativeLayout loadingView;
    private SwipeRefreshLayout swipeRefresh;
    private ListView listView;
    private ImageView imageView;

    /**
     * Replaced, not changed in place, on each parse, reset or restore. Item clicks index into it,
     * so it must be the same list the current adapter shows.
     */
    private List<EventRecord> events = new ArrayList<>();
    /**
     * An empty string means nothing was loaded or restored yet, which makes onViewCreated start a
     * fresh request.
     */
    private String responseJson = "";
    boolean loading = false;

    private void showRefreshing(){
        this.swipeRefresh.setRefreshing(true);
    }

    /**
     * Works in two stages: an open image is closed and the list shown again, and only then does
     * back pop the fragment.
     */
    private void onBackClicked(View v) {
        if (this.imageView.isShown()) {
            this.imageView.setVisibility(View.GONE);
            this.swipeRefresh.setVisibility(View.VISIBLE);
        } else {
            getParentFragmentManager().popBackStack();
        }
    }

    /**
     * Setting an adapter over a new empty list clears the screen at once while the reload runs.
     */
    private void resetAdapter() {
        this.events = new ArrayList<>();
        this.listView.setAdapter(new EventImageAdapter(this.getActivity(), this.events));
        this.loadEvents();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The parsed events are saved, not the raw response, and onViewCreated reads them back
        // with a TypeToken for ArrayList of EventRecord.
        outState.putString("REST_RESPONSE", new Gson().toJson(events));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null)
            accountId = getArguments().getString(AccountDetailFragment.KEY_ACCOUNT_ID);
        TextView title = view.findViewById(R.id.labelAccount);
        title.setText(getArguments().getString(AccountDetailFragment.KEY_ACCOUNT_NAME));

        TextView mainTitle = view.findViewById(R.id.text_title);
        mainTitle.setText(getArguments().getString(AccountDetailFragment.KEY_TITLE));

        ImageView backButton = view.findViewById(R.id.btnCerrar);
        backButton.setOnClickListener(v -> onBackClicked(v));

        this.imageView   = view.findViewById(R.id.image_view);
        this.swipeRefresh = view.findViewById(R.id.swipeContainer);
        this.retryLayout  = view.findViewById(R.id.layoutReintentar);
        this.retryButton = view.findViewById(R.id.buttonReintentar);
        this.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadEvents();
            }
        });
        this.listView     = view.findViewById(R.id.list);
        this.listView.setDividerHeight(0);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventRecord item = events.get(position);
                // Uri.encode turns the backslash into %5C, so folder "A" and file "B" give
                // Path=video%5CA and filename=B.jpg. The session OAuth token goes last so the log
                // line below can cut it off.
                String port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
                String url = RenvaTroApplication.getServerConfig().getHost() + ":" + port + "/rest/upload/get?search=RenvatroMiscFile&download=false&Path="
                        + Uri.encode("video\\" + item.getCarpeta())
                        + "&mimetype=image%2Fjpeg&filename=" + Uri.encode(item.getArchivo() + ".jpg")
                        + "&Oauth_Token=" + RenvaTroApplication.getSession().getOauthToken();

                // the token is left out of the log
                Log.d("Image URL", url.substring(0, url.lastIndexOf("&Oauth_Token=")));
                // A null bitmap means the download failed, so a toast is shown and the list stays.
                // Otherwise the image replaces the list until back is pressed.
                new EventImageDownloadTask(new BitmapCallback(){
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        if(bitmap != null){
                            imageView.setImageBitmap(bitmap);
                            swipeRefresh.setVisibility(View.GONE);
                            imageView.setVisibility(View.VISIBLE);
                        }else{
                            Toast.makeText(getActivity(),R.string.connection_error_android,Toast.LENGTH_LONG).show();
                        }
                    }
                }).execute(url);

            }
        });

        // Keeps the saved JSON so the check further down can rebuild the list instead of fetching
        // it again.
        if (savedInstanceState != null && savedInstanceState.containsKey("REST_RESPONSE")) {
            this.responseJson = savedInstanceState.getString("REST_RESPONSE");
        }
        ;

        this.loadingView     = view.findViewById(R.id.loading);
        this.loadingView.setVisibility(View.GONE);
        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                resetAdapter();
            }
        });
        this.swipeRefresh.setColorSchemeResources(R.color.darkGrayRenvaTro,
                R.color.grayRenvaTro,
                R.color.darkGrayRenvaTro,
                R.color.black);
        // With nothing saved, the events are loaded. With saved state, they are parsed back from
        // JSON. Otherwise the view is being rebuilt on the same instance after an earlier load, so
        // the in-memory events are reused.
        if (this.responseJson.equals("")) {
            this.loadEvents();
        } else {
            if (savedInstanceState != null) {
                Type listType = new TypeToken<ArrayList<EventRecord>>() {
                }.getType();
                events = new Gson().fromJson(responseJson, (listType));
                this.listView.setAdapter(new EventImageAdapter(this.getActivity(), events));
            } else {
                this.listView.setAdapter(new EventImageAdapter(this.getActivity(), events));
            }
        }
    }

    public void loadEvents() {
        loading = true;
        this.retryLayout.setVisibility(View.GONE);
        // Posted to the view's message queue so the spinner is started on the UI thread after the
        // current pass.
        this.swipeRefresh.post(() -> showRefreshing());

        String port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
        // Asks for the first page of at most 50 rows. The cache buster is called with false here,
        // where the URL already has a query string.
        String url = RenvaTroApplication.getServerConfig().getHost() + ":" + port + "/rest/search/AWCC_ImagenesDeEventos?cue_iid=" + accountId + "&page=1&start=0&limit=50";
        url = url + CommonUtils.buildCacheBuster(false);
        String authToken = RenvaTroApplication.getAppParams().getAuthToken();
        new HttpGetRequest(url, authToken, new ResultCallback() {
            @Override
            public void onResult(boolean success, String response) {
                // The reply can arrive after the fragment has left its activity, and the early
                // return keeps the toast and views from being touched then.
                if (getActivity() == null) {
                    return;
                }
                if (loadingView != null)
                    loadingView.setVisibility(View.GONE);
                // On success, parseEvents stops the spinner. On failure, this branch stops it and
                // shows the retry layout.
                if (success) {
                    responseJson = response;
                    AccountEventImagesFragment.this.parseEvents(response);
                } else {
                    Toast.makeText(getActivity(),R.string.connection_error_android,Toast.LENGTH_LONG).show();
                    swipeRefresh.setRefreshing(false);
                    retryLayout.setVisibility(View.VISIBLE);
                }
                loading = false;
            }
        }).execute();
    }

    /**
     * Any parse exception is only printed, which leaves the spinner running with no retry layout.
     * responseJson has already been set by then.
     */
    void parseEvents(String response) {
        try {
            Gson jsonMapper = new Gson();
            EventImageResponse apiResponse = jsonMapper.fromJson(response, EventImageResponse.class);
            events = apiResponse.getRows();
            listView.setAdapter(new EventImageAdapter(this.getActivity(), this.events));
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
        return inflater.inflate(R.layout.account_event_image_fragments, container,
                false);
    }
}
