/*
 * Shows an account's weekly and alternative opening hours, fetched from the server as JSON.
 * loadSchedules requests the weekly schedule first and, only after that request succeeds, the
 * alternative one, so the two loads run one after the other. Each response is parsed with Gson
 * into ScheduleEntry lists and drawn as a WeeklyScheduleView in its own container, replacing the
 * previous view. The retry button and pull-to-refresh both restart from the weekly schedule. A
 * failed request ends the sequence and shows the retry layout.
 */
package app.schedules;

import com.google.gson.Gson;

import android.graphics.Color;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.http.HttpGetRequest;
import app.http.ResultCallback;

import app.alarm.dialog.WeeklyScheduleView;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.awcc.AlternateOpeningHours;
import com.renvatro.android.smartpanicsNG.domain.awcc.ScheduleEntry;

import app.modules.AccountDetailFragment;

import app.util.CommonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AccountSchedulesFragment extends Fragment {
    private static final String TAG = "b";

    /**
     * Type codes for loadSchedules and parseSchedules; they select the URL path, the JSON shape
     * and the target container.
     */
    private final int primaryType = 0;
    private final int alternativeType = 1;
    WeeklyScheduleView scheduleView;
    WeeklyScheduleView alternativeView;
    /**
     * Account whose schedules are loaded. It is read from the arguments and used as a URL path
     * segment, and stays null when there are no arguments.
     */
    String accountId;
    private RelativeLayout loadingLayout;
    private SwipeRefreshLayout swipeContainer;
    private RelativeLayout scheduleLayout;
    private RelativeLayout retryLayout;
    private RelativeLayout alternativeLayout;
    private AppCompatButton retryButton;

    private void closeFragment(View v) {
        getParentFragmentManager().popBackStack();
    }

    /**
     * Old views are removed first so a refresh replaces the schedule rather than stacking a second
     * view; showAlternativeSchedules does the same for its container.
     */
    private void showSchedules(List<ScheduleEntry> schedules) {
        scheduleLayout.removeAllViews();
        scheduleView = new WeeklyScheduleView(getContext(), schedules);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        scheduleView.setLayoutParams(lp);
        scheduleLayout.addView(scheduleView);
        scheduleLayout.invalidate();
        scheduleView.invalidate();
    }

    private void showAlternativeSchedules(List<ScheduleEntry> schedules) {
        alternativeLayout.removeAllViews();
        alternativeView = new WeeklyScheduleView(getContext(), schedules);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        alternativeView.setLayoutParams(lp);
        alternativeLayout.addView(alternativeView);
        alternativeLayout.invalidate();
        alternativeView.invalidate();
    }

    /**
     * Nothing extra is saved; a recreated view reloads both schedules from the server in
     * onViewCreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private RelativeLayout getLoadingLayout() {
        return loadingLayout;
    }

    private SwipeRefreshLayout getSwipeContainer() {
        return swipeContainer;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            accountId = getArguments().getString(AccountDetailFragment.KEY_ACCOUNT_ID);
        }
        TextView labelAccount = view.findViewById(R.id.labelAccount);
        labelAccount.setText(getArguments().getString(AccountDetailFragment.KEY_ACCOUNT_NAME));
        TextView title = view.findViewById(R.id.text_title);
        title.setText(getArguments().getString(AccountDetailFragment.KEY_TITLE));
        ImageView backButton = view.findViewById(R.id.btnCerrar);
        backButton.setOnClickListener(this::closeFragment);
        scheduleLayout = view.findViewById(R.id.layout_horario);
        alternativeLayout = view.findViewById(R.id.layout_horario_alternativo);
        swipeContainer = view.findViewById(R.id.swipeContainer);
        retryLayout = view.findViewById(R.id.layoutReintentar);

        retryButton = view.findViewById(R.id.buttonReintentar);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry always restarts from the weekly schedule, even when only the alternative
                // request failed.
                loadSchedules(primaryType);
            }
        });
        loadingLayout = view.findViewById(R.id.loading);
        loadingLayout.setVisibility(View.GONE);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadSchedules(primaryType);
            }
        });
        swipeContainer.setColorSchemeResources(R.color.darkGrayRenvaTro, R.color.grayRenvaTro, R.color.darkGrayRenvaTro, R.color.black);
        // The first load runs only after the swipe container and retry layout are bound, since
        // loadSchedules uses both.
        loadSchedules(primaryType);
        TextView textview_weekly = view.findViewById(R.id.textview_weekly);
        textview_weekly.setTextColor(Color.parseColor(getString(R.string.text_color)));
        TextView textview_alternatives = view.findViewById(R.id.textview_alternatives);
        textview_alternatives.setTextColor(Color.parseColor(getString(R.string.text_color)));
    }

    /**
     * Builds host:port/Rest/Cuenta/<accountId>/ followed by Horario for type 0 or
     * HorarioAlternativo otherwise, with page=1, start=0, limit=25 and a cache-buster suffix. For
     * example, account 42 and type 1 give
     * .../Rest/Cuenta/42/HorarioAlternativo?page=1&start=0&limit=25 plus the suffix.
     */
    public void loadSchedules(int type) {
        retryLayout.setVisibility(View.GONE);
        swipeContainer.post(new Runnable() {
            @Override
            public void run() {
                getSwipeContainer().setRefreshing(true);
            }
        });
        String path = type == primaryType ? "Horario" : "HorarioAlternativo";
        String port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
        String serverUrl = RenvaTroApplication.getServerConfig().getHost() + ":" + port;
        String url = serverUrl + "/Rest/Cuenta/" + accountId + "/" + path + "?page=1&start=0&limit=25";
        url += CommonUtils.buildCacheBuster(false);
        String token = RenvaTroApplication.getSession().getToken();

        HttpGetRequest req = new HttpGetRequest(url, token, new ResultCallback() {
            @Override
            public void onResult(boolean result, String data) {
                // The response can arrive after the fragment's view is gone; returning here keeps
                // the callback off destroyed views.
                if (getView() == null) {
                    return;
                }

                if (getLoadingLayout() != null) {
                    getLoadingLayout().setVisibility(View.GONE);
                }
                // parseSchedules catches its own errors, so a weekly response that fails to parse
                // still goes on to request the alternative schedule.
                if (result) {
                    getSwipeContainer().setRefreshing(false);
                    parseSchedules(data, type);
                    // The alternative schedule is requested once the weekly one has loaded.
                    if (type == primaryType) {
                        loadSchedules(alternativeType);
                    }
                } else {
                    // A failed request leaves the previous schedule in place, and the retry layout
                    // is shown.
                    Toast.makeText(getContext(), R.string.connection_error_android, Toast.LENGTH_LONG).show();
                    getSwipeContainer().setRefreshing(false);
                    retryLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        req.execute();
    }

    /**
     * Weekly data is a JSON array of ScheduleEntry. Alternative data is an array of
     * AlternateOpeningHours, each converted through the ScheduleEntry constructor so both render
     * with the same view. Any exception shows the same toast as a connection failure; if it
     * happens while parsing, the container keeps its previous content.
     */
    void parseSchedules(String data, int type) {
        try {
            if (type == primaryType) {
                Type collectionType = new com.google.gson.reflect.TypeToken<ArrayList<ScheduleEntry>>() {
                }.getType();
                Gson serializer = new Gson();
                ArrayList<ScheduleEntry> schedules = serializer.fromJson(data, collectionType);

                showSchedules(schedules);
            } else {
                Type collectionType = new com.google.gson.reflect.TypeToken<ArrayList<AlternateOpeningHours>>() {
                }.getType();
                Gson serializer = new Gson();
                ArrayList<AlternateOpeningHours> alternativeSchedules = serializer.fromJson(data, collectionType);

                ArrayList<ScheduleEntry> schedules = new ArrayList<>();
                for (AlternateOpeningHours alternateHours : alternativeSchedules) {
                    schedules.add(new ScheduleEntry(alternateHours));
                }

                showAlternativeSchedules(schedules);
            }
        } catch (Exception ex) {
            Toast.makeText(getContext(), R.string.connection_error_android, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");

        // Inflated with attachToRoot false because the fragment manager adds the view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_account_schedules, container, false);
        return view;
    }
}
