/*
 * Shows the signed-in user's polls in a swipe-to-refresh list and opens a chosen poll's page in an
 * embedded web view. fetchPolls sends user and state filters through PollDataSource. On success
 * the response is saved in the app config and the cached copy is shown through PollsAdapter;
 * errors and empty results show the no-polls card. A tapped row builds a poll URL that loadUrl
 * fills with session values and either loads at once or defers until a location or the GPS dialog
 * answer arrives, with currentUrl as their shared state.
 */
package app.polls.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.features.webview.WebViewBase;

import com.renvatro.Smartpanics.LDSeguridad3.R;

import app.alarm.dialog.CustomMessageDialog;
import app.alerts.SpacingDecoration;
import app.config.LoginResponse;
import app.eventlog.EventLogger;
import app.location.CurrentLocationHelper;
import app.polls.PollDataSource;
import app.model.Poll;
import app.model.PollEntry;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import callbacks.ResponseCallback;
import app.util.AppConstants;
import app.util.AppPaths;
import app.util.BaseUrlProvider;
import app.util.CommonUtils;
import app.util.DeviceUtils;
import session.SessionManager;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

public class PollsFragment extends Fragment {

    private static final String TAG = PollsFragment.class.getSimpleName();


    private AppCompatButton retryButton;
    private TextView titleText;
    private TextView dateText;
    private RecyclerView pollsList;
    private TextView noPollsTextView;
    private View loadingLayout;
    private View retryLayout;
    private WebView webView;
    private WebViewBase pollWebView;
    private CardView noPollsCard;
    private CardView backButtonCard;
    private ImageView closeButton;
    private CardView webViewCard;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Last URL built or loaded; the location callback and the GPS dialog result read it to fill or
     * strip the coordinate placeholders.
     */
    private String currentUrl;
    /**
     * Created only when a URL needs coordinates; onDestroyView stops it if present.
     */
    private CurrentLocationHelper locationTracker;

    private PollsAdapter adapter;

    private RecyclerView.LayoutManager layoutManager;

    private PollDataSource pollRepository;


    /**
     * isRefresh selects the progress indicator: true relies on the swipe spinner, false shows the
     * full loading layout, and onComplete hides the matching one.
     */
    private void fetchPolls(final boolean isRefresh) {

        hideRetry();

        if(!isRefresh)
            showLoading();

        // The filters are set on the repository before execute, so the request carries this user's
        // id and enr_estado "0".
        HashMap<String, String> filters = new HashMap<>();
        filters.put("enr_eprcuser", RenvaTroApplication.getConfig().getUserId());
        filters.put("enr_estado", "0");

        pollRepository.setFilters(filters);

        pollRepository.execute(new ResponseCallback<PollEntry>() {

            @Override
            public void onSuccess(PollEntry response) {

                // A total below one counts as no polls: the empty card replaces the list, and the
                // previous adapter is not replaced.
                if (response.getTotal() <1) {

                    noPollsTextView.setVisibility(View.VISIBLE);
                    noPollsCard.setVisibility(View.VISIBLE);
                    pollsList.setVisibility(View.GONE);

                }else {

                    noPollsTextView.setVisibility(View.GONE);
                    noPollsCard.setVisibility(View.GONE);
                    // The response is stored in the app config first and the list is then built
                    // from getCachedPolls, so what is shown is the cached copy.
                    RenvaTroApplication.getConfig().savePolls(response);

                    displayPolls(RenvaTroApplication.getConfig().getCachedPolls());
                }

                // Runs after every successful fetch, empty or not, but only when the host activity
                // is HomeActivity.
                if (getActivity() instanceof HomeActivity){
                    HomeActivity.registerNotificationListener();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Both branches show the empty card and hide the list; only a non-refresh failure
                // also shows the retry layout.
                if(!isRefresh) {
                    swipeRefresh.setRefreshing(false);
                    noPollsTextView.setVisibility(View.VISIBLE);
                    noPollsCard.setVisibility(View.VISIBLE);
                    pollsList.setVisibility(View.GONE);
                    showRetry();
                }else{
                    hideLoading();
                    noPollsTextView.setVisibility(View.VISIBLE);
                    noPollsCard.setVisibility(View.VISIBLE);
                    pollsList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onComplete() {
                // Clears whichever indicator fetchPolls started: the swipe spinner for a refresh,
                // the loading layout otherwise.
                if (isRefresh)
                    swipeRefresh.setRefreshing(false);
                else
                    hideLoading();
            }

        });
    }

    /**
     * Any broadcast it receives triggers a full reload with the loading layout; the intent's
     * contents are not read.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            fetchPolls(false);
        }

    };

    private void onBackClicked(View v) {
        getParentFragmentManager().popBackStack();
    }

    /**
     * Leaves the poll page and brings the list back, showing the back button only when there is a
     * back stack entry to pop. The spinner is switched on here because the refresh fetch that
     * follows relies on it, and onComplete clears it.
     */
    private void onCloseClicked(View v) {
        webViewCard.setVisibility(View.GONE);
        swipeRefresh.setVisibility(View.VISIBLE);
        if(getParentFragmentManager().getBackStackEntryCount() != 0)
            backButtonCard.setVisibility(View.VISIBLE);
        swipeRefresh.setRefreshing(true);
        fetchPolls(true);
    }

    /**
     * Replaces the adapter on every call. The click listener indexes the same rows list by the
     * clicked position, so the adapter and the listener must read the same list.
     */
    private void displayPolls(PollEntry entries) {

        adapter = new PollsAdapter(entries.getRows());
        adapter.setListener(new PollClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                Poll item = entries.getRows().get(position);
                titleText.setText(item.getEncName());

                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());

                String date = sdf.format(item.getEnrollDate());
                dateText.setText(date);

                // The poll URL carries the poll key, the user id as imei and AppPaths.primaryGuid
                // as oauth_token, and is kept in currentUrl before loading.
                currentUrl = BaseUrlProvider.getBaseUrl() + String.format("/handler/EncuestaHTML?Id=%s&imei=%s&oauth_token=%s", item.getEncIdKey(), RenvaTroApplication.getConfig().getUserId(), AppPaths.primaryGuid);
                Log.d(TAG, "url: " + currentUrl);

                // The format string always contains "?", so the argument passed here is false.
                String cacheBuster = CommonUtils.buildCacheBuster(!currentUrl.contains("?"));
                loadUrl(currentUrl+cacheBuster);


                // The list and back button stay hidden while the web card is shown; onCloseClicked
                // reverses this.
                swipeRefresh.setVisibility(View.GONE);
                backButtonCard.setVisibility(View.GONE);
                webViewCard.setVisibility(View.VISIBLE);
            }
        });

        pollsList.setAdapter(adapter);
        pollsList.setVisibility(View.VISIBLE);
    }

    /**
     * Result of asking for GPS activation
     * @param requestActivation true to activate GPS in Settings, false to continue
     */
    private void onLocationSettingsResult(Object requestActivation) {

        // The dialog passes its answer as an Object, which is cast to boolean. True opens system
        // location settings and loads nothing. False loads currentUrl with both coordinate
        // placeholders removed, so lat={latitud} becomes lat=.
        if ((boolean) requestActivation) {

            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);

        } else {

            String url = currentUrl.replace("{latitud}", "");
            url = url.replace("{longitud}", "");

            pollWebView.loadUrl(url, "");
        }
    }

    /**
     * Fills session placeholders, then loads the URL unless it needs a location. Each placeholder
     * is replaced only when present. The account id, name and token also need a stored login
     * response, and {tel_idKey} needs a non-empty key; otherwise the placeholder text stays.
     */
    private void loadUrl(String url){

        LoginResponse loginResponse = SessionManager.getLoginResponse();

        if(url.contains("{imei}"))
            url  = url.replace("{imei}", DeviceUtils.getImei(requireContext()));
        if(url.contains("{iduenta}") && loginResponse != null)
            url  = url.replace("{iduenta}", String.valueOf(loginResponse.getSmartPanic().getAccountId()));
        if(url.contains("{username}") && loginResponse != null)
            url  = url.replace("{username}", loginResponse.getSmartPanic().getName());
        if(url.contains("{token}") && loginResponse != null)
            url  = url.replace("{token}", loginResponse.getSmartPanic().getUserToken());
        if(url.contains("{tel_idKey}") && !SessionManager.getTelIdKey().isEmpty())
            url  = url.replace("{tel_idKey}", SessionManager.getTelIdKey());

        boolean openLoader = true;
        // Only a URL with both {latitud} and {longitud} waits for a location; with just one of
        // them it loads at once with that placeholder unfilled.
        if(url.contains("{latitud}") && url.contains("{longitud}")) {

            openLoader = false;
            locationTracker = new CurrentLocationHelper(requireContext(), locationCallback , AppConstants.timeoutMillis, false);

            // With GPS on, the helper is started and locationCallback loads the page; with GPS
            // off, the dialog's answer goes to onLocationSettingsResult.
            if (locationTracker.isGpsEnabled()) {
                Toast.makeText(requireContext(), R.string.getting_location_android, Toast.LENGTH_LONG).show();
                locationTracker.checkPermissionAndStart();
            } else {
                        CustomMessageDialog dialog = new CustomMessageDialog(requireContext(),
                                null,
                                getString(R.string.message_gps),
                                true, getString(R.string.configuration_gps_android),
                                this::onLocationSettingsResult);

                dialog.show();
            }
        }

        // Stored whether or not loading is deferred, so the callback and the dialog result start
        // from the URL with session placeholders already filled.
        currentUrl = url;
        if(openLoader) {
            new EventLogger().insertLog("OPEN URL: " + currentUrl);
            pollWebView.loadUrl(currentUrl, "");
        }
    }

    /**
     * Each call loads currentUrl with latitude and longitude written as decimal strings, so -34.6
     * replaces {latitud}; it reads currentUrl rather than keeping its own copy.
     */
    CurrentLocationHelper.LocationListener2 locationCallback = new CurrentLocationHelper.LocationListener2() {
        @Override
        public void onLocationChanged(Location location) {

            new EventLogger().insertLog("TrackingService triggered by time");
            String url = currentUrl.replace("{latitud}", String.valueOf(location.getLatitude()));
            url = url.replace("{longitud}", String.valueOf(location.getLongitude()));
            new EventLogger().insertLog("OPEN URL: " + url);

            android.util.Log.i(TAG, "Opern URL: " + url);
            pollWebView.loadUrl(url, "");
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list reloads after returning from location settings or
        // another screen.
        fetchPolls(false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    protected void initViews(View view) {

        loadingLayout = view.findViewById(R.id.layout_loading);
        noPollsCard = view.findViewById(R.id.cvNoPolls);
        titleText = view.findViewById(R.id.text1);
        dateText = view.findViewById(R.id.text3);
        webView = view.findViewById(R.id.wbEncuestas);
        webViewCard = view.findViewById(R.id.cvWebView);
        closeButton = view.findViewById(R.id.btnCerrar);
        backButtonCard = view.findViewById(R.id.btnVolver);
        retryLayout = view.findViewById(R.id.layout_retry);
        retryButton = view.findViewById(R.id.btn_retry);

        pollsList = view.findViewById(R.id.listPolls);
        noPollsTextView = view.findViewById(R.id.tvNoPolls);
        swipeRefresh = view.findViewById(R.id.swipeContainer);

        pollsList.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(requireContext());

        // Spacing is 8 density-independent pixels converted to pixels, so a density of 2.0 gives
        // 16; the int cast truncates any fraction.
        int spacingSize = (int) (8f * RenvaTroApplication.getInstance().getDensity());
        SpacingDecoration itemDecoration = new SpacingDecoration(spacingSize, 1);
        pollsList.addItemDecoration(itemDecoration);

        pollsList.setLayoutManager(layoutManager);
        retryLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);

        // Built once per view. loadUrl, the location callback and the settings result all load
        // through it.
        pollWebView = new WebViewBase(webView, requireActivity(), null, null, null);
        // With an empty back stack, popping would do nothing, so the back button is hidden.
        if(getParentFragmentManager().getBackStackEntryCount() == 0)
            backButtonCard.setVisibility(View.GONE);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fetchPolls(false);
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchPolls(true);
            }
        });

        backButtonCard.setOnClickListener(v -> onBackClicked(v));

        closeButton.setOnClickListener(v -> onCloseClicked(v));

    }

    public void hideLoading() {

        loadingLayout.setVisibility(View.GONE);
    }

    void hideRetry() {

        retryLayout.setVisibility(View.GONE);
    }

    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        noPollsTextView.setVisibility(View.GONE);
        noPollsCard.setVisibility(View.GONE);
    }

    void showRetry() {

        retryLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.polls_fragment, container, false);

        // Created with the IO scheduler and the Android main-thread scheduler. onCreateView runs
        // before onViewCreated and onResume, so fetchPolls finds it set.
        pollRepository = new PollDataSource(Schedulers.io(), AndroidSchedulers.mainThread());

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Updates are stopped only if a coordinate URL created a tracker; the callback field is
        // cleared as well.
        if(locationTracker != null) {
            locationTracker.stopLocationUpdates();
            locationCallback = null;
        }
    }
}
