/*
 * Shows one account's event history in a paged list, with filters for count, alert kind and date
 * range, and a detail pane listing the observations of a tapped event. Every filter change goes
 * through applyFilter or onActivityResult into resetAndReload, which clears the list and calls
 * loadEvents. loadEvents builds the query URL from the shared filter and paging fields and sends a
 * token-authorized GET. Its callback hands the JSON to parseEvents, which drops some rows, adds
 * one marker row per new day and fills the adapter. onSaveInstanceState stores the list and the
 * filters so that onViewCreated can rebuild them without a new request.
 */
package app.account.events;

import com.google.gson.Gson;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.awcc.EventsResponse;
import com.renvatro.android.smartpanicsNG.domain.awcc.Observation;
import com.renvatro.android.smartpanicsNG.domain.model.EventRecord;

import app.http.HttpGetRequest;
import app.http.ResultCallback;
import app.modules.AccountDetailFragment;
import app.observations.ObservationParser;
import app.observations.ObservationsAdapter;
import app.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Set;

import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;

public class AccountEventsFragment extends Fragment {
    /**
     * Log tag used only by onCreateView.
     */
    private static final String TAG = "p";
    private ImageView emergencyIcon;
    private ImageView noEmergencyIcon;
    private ImageView filterIcon;
    private ImageView closeFilterIcon;
    private LinearLayout emergencyFilterLayout;
    private LinearLayout listFilterLayout;
    private LinearLayout dateRangeLayout;
    private TextView noEventsLabel;
    private SwipeRefreshLayout swipeRefresh;
    private ListView eventsList;
    String accountId;
    private RelativeLayout retryLayout;
    private RelativeLayout loadingLayout;
    private AppCompatButton retryButton;
    /**
     * Rows shown by the list, including the per-day marker rows that parseEvents inserts;
     * onEventItemClick indexes into this list by list position.
     */
    private ArrayList<EventRecord> events = new ArrayList<>();
    /**
     * Raw body of the last successful response; loadEvents sets it and onSaveInstanceState
     * restores it. Because it is a field, it survives a view rebuild without a saved state, and
     * onViewCreated then reuses the existing events instead of fetching again.
     */
    private String restResponse = "";
    //Pagination
    int currentPage = 1;
    /**
     * Total row count reported by the server; onScroll compares downloadedItems against it to
     * decide whether another page exists.
     */
    long totalItems = 0;
    /**
     * Raw rows received so far, counted before rows are dropped and before marker rows are added,
     * so it matches the server's total.
     */
    long downloadedItems = 0;
    int pageSize = 30;
    /**
     * Set true for the whole time a request is in flight, so that repeated onScroll calls at the
     * list end do not start overlapping page loads.
     */
    boolean isLoading = false;
    //Filtros
    int filterLimit = -1;
    String filterType = "";
    /**
     * 1 keeps only emergency events and 0 keeps only non-emergency events; the two toggle handlers
     * set these values.
     */
    int filterAlert = -1;
    long dateFromMillis = -1;
    long dateToMillis = -1;
    String filterName = "";

    //Historic report
    public static String HISTORIC_REPORT_KEY = "REPORTE_HISTORICO";
    boolean isHistoricReport = false;
    private AppCompatRadioButton radio20Events;
    private AppCompatRadioButton radio100Events;
    private AppCompatRadioButton radioCurrentMonth;
    private AppCompatRadioButton radioDateRange;
    private TextView dateFromView;
    private TextView dateToView;
    private CardView acceptDatesCard;
    /**
     * Working start and end values for the date-range pickers. They only reach dateFromMillis and
     * dateToMillis through onAcceptDatesClick or the picker callback.
     */
    private Date dateFrom;
    private Date dateTo;
    /**
     * The last filter option that was applied; onCloseFilterClick checks it again when the filter
     * panel closes without a new choice.
     */
    private AppCompatRadioButton selectedRadio;

    private RelativeLayout eventsLayout;
    private LinearLayout observationsLayout;
    private RecyclerView observationsList;
    private TextView observationsEmptyView;

    /**
     * Flags for the two alert toggles. At most one is true, because turning one on clears the
     * other.
     */
    private Boolean emergencyActive = false;
    private Boolean noEmergencyActive = false;

    /**
     * Tells the shared dateSelectedListener which field is being picked. The two date click
     * handlers set it before they open the picker.
     */
    private boolean pickingToDate = false;

    private SlideDateTimeListener dateSelectedListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeCancel() {
        }

        @Override
        public void onDateTimeSet(Date selectedDate) {
            // Start date chosen: if the current end lies after it, the end is moved to one day
            // after the new start, and the end text is cleared so that a new end must be picked.
            if (!pickingToDate) {
                dateFrom = selectedDate;
                dateFromMillis = selectedDate.getTime();

                if (dateFrom.before(dateTo)) {
                    Calendar nextDay = Calendar.getInstance();
                    nextDay.setTime(dateFrom);
                    nextDay.add(Calendar.DATE, 1);

                    dateTo = nextDay.getTime();
                }

                dateFromView.setText(formatMillis(dateFrom.getTime()));
                dateToView.setText("");

                // The end text was just cleared, so this branch always returns and keeps the
                // accept card hidden until an end date is chosen.
                if(dateToView.getText().toString().isEmpty()) {
                    acceptDatesCard.setVisibility(View.GONE);
                    return;
                }
            } else {
                dateTo = selectedDate;
                dateToMillis = selectedDate.getTime();

                // End date chosen: if it falls before the start, the start is pulled back to one
                // day before the new end, so the range stays ordered.
                if (dateTo.before(dateFrom)) {
                    Calendar previousDay = Calendar.getInstance();
                    previousDay.setTime(dateTo);
                    previousDay.add(Calendar.DATE, -1);

                    dateFrom = previousDay.getTime();
                    dateFromMillis = dateFrom.getTime();
                }

                dateToView.setText(formatMillis(dateTo.getTime()));

                // The accept card is shown only once both fields hold text.
                if(dateFromView.getText().toString().isEmpty()) {
                    return;
                }
            }

            acceptDatesCard.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Saves the current rows, with the marker rows already added, as an EventsResponse JSON
     * string, together with the paging and filter state. onViewCreated reads these keys back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        EventsResponse response = new EventsResponse();
        response.setRows(events);
        response.setTotal(totalItems);

        outState.putString("REST_RESPONSE", new Gson().toJson(response));

        outState.putInt("CURRENT_PAGE", currentPage);
        outState.putLong("TOTAL_ITEMS", totalItems);
        outState.putLong("DOWNLOADED_ITEMS", downloadedItems);
        outState.putInt("FILTER_LIMIT", filterLimit);
        outState.putString("FILTER_NAME", filterName);
        outState.putString("FILTER_TYPE", filterType);
        outState.putInt("FILTER_ALERT", filterAlert);
        outState.putLong("DATE_FROM", dateFromMillis);
        outState.putLong("DATE_TO", dateToMillis);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // The account id from the arguments goes into every request URL, and the historic flag is
        // passed on to each EventListAdapter.
        if (getArguments() != null) {
            accountId = getArguments().getString(AccountDetailFragment.KEY_ACCOUNT_ID);
            if (getArguments().containsKey(HISTORIC_REPORT_KEY))
                isHistoricReport = getArguments().getBoolean(HISTORIC_REPORT_KEY);
        }

        TextView labelAccount = v.findViewById(R.id.labelAccount);
        labelAccount.setText(getArguments().getString(AccountDetailFragment.KEY_ACCOUNT_NAME));

        ImageView buttonClose = v.findViewById(R.id.btnCerrar);
        buttonClose.setOnClickListener(this::onCloseClick);

        emergencyFilterLayout = v.findViewById(R.id.llFiltroEmergencia);
        listFilterLayout = v.findViewById(R.id.llFiltroLista);
        emergencyIcon = v.findViewById(R.id.ivEmergencia);
        noEmergencyIcon = v.findViewById(R.id.ivNoEmergencia);
        filterIcon = v.findViewById(R.id.ivFiltro);
        closeFilterIcon = v.findViewById(R.id.ivCerrarFiltro);
        radio20Events = v.findViewById(R.id.rb20eventos);
        selectedRadio = v.findViewById(R.id.rb20eventos);
        radio100Events = v.findViewById(R.id.rb100eventos);
        radioCurrentMonth = v.findViewById(R.id.rbMesCurso);
        radioDateRange = v.findViewById(R.id.rbEntreFechas);
        dateRangeLayout = v.findViewById(R.id.llEntreFechas);
        dateFromView = v.findViewById(R.id.date_from);
        dateToView = v.findViewById(R.id.date_to);
        acceptDatesCard = v.findViewById(R.id.cvAceptarEntreFechas);

        eventsLayout = v.findViewById(R.id.rlEventos);
        observationsLayout = v.findViewById(R.id.llObservaciones);
        observationsList = v.findViewById(R.id.rv_observaciones_evento);
        observationsEmptyView = v.findViewById(R.id.observaciones_is_empty);

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        observationsList.setLayoutManager(llm);

        emergencyIcon.setOnClickListener(this::onEmergencyClick);
        noEmergencyIcon.setOnClickListener(this::onNoEmergencyClick);
        filterIcon.setOnClickListener(this::onFilterClick);
        closeFilterIcon.setOnClickListener(this::onCloseFilterClick);

        radio20Events.setOnCheckedChangeListener(this::onRadio20Checked);
        radio100Events.setOnCheckedChangeListener(this::onRadio100Checked);
        radioCurrentMonth.setOnCheckedChangeListener(this::onRadioMonthChecked);
        radioDateRange.setOnCheckedChangeListener(this::onRadioDateRangeChecked);
        dateFromView.setOnClickListener(this::onDateFromClick);
        dateToView.setOnClickListener(this::onDateToClick);
        acceptDatesCard.setOnClickListener(this::onAcceptDatesClick);

        noEventsLabel = v.findViewById(R.id.labelNoEvents);

        // Initializing the swipe refresh layout.
        swipeRefresh = v.findViewById(R.id.swipeContainer);

        retryLayout = v.findViewById(R.id.layoutReintentarEventos);
        retryButton = v.findViewById(R.id.buttonReintentarEventos);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadEvents();
            }
        });

        eventsList = v.findViewById(R.id.listEventos);
        eventsList.setDividerHeight(0);
        eventsList.setOnItemClickListener(this::onEventItemClick);

        // Outside historic mode the list starts at the last 20 events. This default is set before
        // the saved state is read, so a restored filter takes priority over it.
        if (!isHistoricReport) {
            filterLimit = 20;
            filterName = getString(R.string.last_20_events);
        }

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("REST_RESPONSE")) {
                restResponse = savedInstanceState.getString("REST_RESPONSE");
            }
            if (savedInstanceState.containsKey("CURRENT_PAGE"))
                currentPage = savedInstanceState.getInt("CURRENT_PAGE");
            if (savedInstanceState.containsKey("TOTAL_ITEMS"))
                totalItems = savedInstanceState.getLong(("TOTAL_ITEMS"));
            if (savedInstanceState.containsKey("DOWNLOADED_ITEMS"))
                downloadedItems = savedInstanceState.getLong(("DOWNLOADED_ITEMS"));
            if (savedInstanceState.containsKey("FILTER_LIMIT"))
                filterLimit = savedInstanceState.getInt(("FILTER_LIMIT"));
            if (savedInstanceState.containsKey("FILTER_NAME"))
                filterName = savedInstanceState.getString(("FILTER_NAME"));
            if (savedInstanceState.containsKey("FILTER_TYPE"))
                filterType = savedInstanceState.getString(("FILTER_TYPE"));
            if (savedInstanceState.containsKey("FILTER_ALERT"))
                filterAlert = savedInstanceState.getInt(("FILTER_ALERT"));
            if (savedInstanceState.containsKey("DATE_FROM"))
                dateFromMillis = savedInstanceState.getLong(("DATE_FROM"));
            if (savedInstanceState.containsKey("DATE_TO"))
                dateToMillis = savedInstanceState.getLong(("DATE_TO"));
        }

        // Historic mode sets no default name, so the filter label falls back to a generic text.
        if (filterName.equals("")) filterName = getString(R.string.filters);

        loadingLayout = v.findViewById(R.id.loading);
        // The loading overlay starts hidden; progress is shown by the swipe-refresh spinner
        // instead.
        loadingLayout.setVisibility(View.GONE);

        // Initializing on refresh listener.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                resetAndReload();
            }
        });

        // Initializing the color scheme.
        swipeRefresh.setColorSchemeResources(R.color.darkGrayRenvaTro, R.color.grayRenvaTro, R.color.darkGrayRenvaTro, R.color.black);

        // An empty restResponse means nothing has been fetched yet, so a request is sent.
        // Otherwise the saved rows are shown as they are; they already contain the marker rows, so
        // parseEvents is not run again.
        if (restResponse.equals("")) {
            loadEvents();
        } else {
            if (savedInstanceState != null) {
                EventsResponse response = new Gson().fromJson(restResponse, EventsResponse.class);
                events = new ArrayList<>(response.getRows());
                eventsList.setAdapter(new EventListAdapter(getActivity(), events, isHistoricReport));
                if (response.getTotal() == 0) noEventsLabel.setVisibility(View.VISIBLE);
            } else {
                eventsList.setAdapter(new EventListAdapter(getActivity(), events, isHistoricReport));
            }
        }
        eventsList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible. For example, with firstVisibleItem 20,
                // visibleItemCount 10 and totalItemCount 30, the next page is requested, but only
                // in paged mode, with no request in flight and fewer rows downloaded than the
                // server total.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    if (filterLimit == -1 && !isLoading && downloadedItems < totalItems) {
                        currentPage++;
                        loadEvents();
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 returns a full filter set in the extras. It replaces every filter field
        // and reloads from page 1.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                filterLimit = data.getExtras().getInt("FILTER_LIMIT");
                filterType = data.getExtras().getString("FILTER_TYPE");
                filterAlert = data.getExtras().getInt("FILTER_ALERT");
                dateFromMillis = data.getExtras().getLong("FILTER_DATE_FROM");
                dateToMillis = data.getExtras().getLong("FILTER_DATE_TO");
                filterName = data.getExtras().getString("FILTER_NAME");

                resetAndReload();
            }
        }
    }

    /**
     * Goes back to page 1 with an empty list and a fresh adapter before fetching. parseEvents on
     * page 1 then sets downloadedItems again from the new response.
     */
    private void resetAndReload() {
        currentPage = 1;
        totalItems = 0;
        events = new ArrayList<>();
        eventsList.setAdapter(new EventListAdapter(getActivity(), events, isHistoricReport));
        loadEvents();
    }

    public void loadEvents() {
        noEventsLabel.setVisibility(View.GONE);
        isLoading = true;
        retryLayout.setVisibility(View.GONE);
        // Posting the spinner call puts it on the layout's message queue, so it also runs when
        // this method is called during onViewCreated.
        swipeRefresh.post(this::showRefreshing);

        String port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
        String ip = RenvaTroApplication.getServerConfig().getIp();

        // In paged mode, page 2 with pageSize 30 gives "&page=2&start=0&limit=30". A fixed limit
        // such as 20 always gives "&page=1&start=0&limit=20".
        String paging = "&page=" + currentPage + "&start=0&limit=" + pageSize;

        if (filterLimit != -1) {
            paging = "&page=1&start=0&limit=" + filterLimit;
        }

        String fromQueryParam = "";

        // Dates are sent only when both ends are set. The end carries a time and is URL-encoded
        // because it contains a space and colons, while the start is sent as a date only.
        if (this.dateFromMillis != -1 && this.dateToMillis != -1) {
            String dateTo = Uri.encode(new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.US).format(this.dateToMillis));
            String dateFrom = new SimpleDateFormat("MM-dd-yyyy", Locale.US).format(this.dateFromMillis);
            fromQueryParam = "&FechaDesde=" + dateFrom + "&FechaHasta=" + dateTo;
            // A start outside the current month adds a table parameter. Splitting the MM-dd-yyyy
            // start on "-" gives month, day and year, and the suffix is the year followed by the
            // two-digit month.
            if(!isSameMonth(new Date(this.dateFromMillis))) {
                String fromYear = dateFrom.split("-")[2];
                String fromMonth = dateFrom.split("-")[0];

                fromQueryParam += "&table=p_recepcion" + fromYear + fromMonth;
            }
        }

        String alertsParam = "";
        if(filterAlert != -1) {
            alertsParam = "&Alertas=" + filterAlert;
        }

        String typesParam = "";
        if(!filterType.equals("")) {
            typesParam = "&Tipos=" + filterType;
        }

        String sort = "&OrdenarFecha=ASC";

        // The request carries both an ascending OrdenarFecha parameter and an encoded JSON sort on
        // rec_tfechahora in descending order. A cache-busting suffix is appended after it.
        String url = ip + ":" + port + "/Rest/Search/ReporteHistorico?Origenes=&Cuentas=" + accountId + fromQueryParam + alertsParam + typesParam + sort + paging + "&sort=" + Uri.encode("[{\"property\":\"rec_tfechahora\",\"direction\":\"DESC\"}]");
        url += CommonUtils.buildCacheBuster(false);
        String token = RenvaTroApplication.getUserSession().getToken();
        Log.i("EventoFiltroURL", "URL -> " + url);

        new HttpGetRequest(url, token, new ResultCallback() {
            @Override
            public void onResult(boolean success, String result) {
                // The response can arrive after the fragment is detached. The check stops UI work
                // on a missing activity.
                if (getActivity() == null) return;
                if (loadingLayout != null) loadingLayout.setVisibility(View.GONE);
                if (success) {
                    restResponse = result;
                    parseEvents(result);
                } else {
                    Toast.makeText(getActivity(), R.string.connection_error_android, Toast.LENGTH_LONG).show();
                    swipeRefresh.setRefreshing(false);
                    // A failed page load undoes the page increment from onScroll, so the next
                    // scroll asks for the same page again.
                    if (currentPage > 1) currentPage--;
                }
                // Cleared on success and on failure alike, so paging is never left blocked.
                isLoading = false;
            }
        }).execute();
    }

    private void showRefreshing() {
        swipeRefresh.setRefreshing(true);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        return inflater.inflate(R.layout.account_events_fragments, container, false);
    }

    /**
     * Page 1 replaces the list and page 2 or later appends to the adapter. In both cases rows
     * whose getWebCliente is not 1 are removed, and a marker record built from an event's time
     * with a true flag is inserted before the first kept row of each day that has not been seen
     * yet.
     */
    void parseEvents(String result) {
        try {
            EventsResponse response = new Gson().fromJson(result, EventsResponse.class);

            totalItems = response.getTotal();

            if (currentPage == 1) {
                events = new ArrayList<>(response.getRows());
                downloadedItems = events.size();
                Set<String> datesEvents = new HashSet<>();

                for (EventRecord item : events) {
                    datesEvents.add(item.getDay());
                }

                // previous() followed by add() inserts the marker before the current row. The next
                // call to next() returns that same row again, but its day has been removed from
                // the set by then, so it is not marked twice.
                for (ListIterator<EventRecord> iterator = events.listIterator(); iterator.hasNext(); ) {
                    EventRecord value = iterator.next();

                    if (value.getWebCliente() == 1) {
                        if (datesEvents.contains(value.getDay())) {
                            iterator.previous();
                            iterator.add(new EventRecord(value.getFechaHora().getTime(), true));
                            datesEvents.remove(value.getDay());
                        }
                    } else {
                        iterator.remove();
                    }
                }

                eventsList.setAdapter(new EventListAdapter(getActivity(), events, isHistoricReport));

                // The empty label follows the server total, not the filtered list, so a page whose
                // rows were all dropped still shows no label.
                if (response.getTotal() == 0) noEventsLabel.setVisibility(View.VISIBLE);
            } else {
                EventListAdapter adapter = ((EventListAdapter) eventsList.getAdapter());
                // Days already in the list get no new marker, so a day that runs across a page
                // boundary keeps a single marker.
                Set<String> dates = new HashSet<>();

                for (EventRecord event : events) {
                    dates.add(event.getDay());
                }

                List<EventRecord> newEvents = new ArrayList<>(response.getRows());
                downloadedItems += newEvents.size();
                Set<String> newDates = new HashSet<>();

                for (EventRecord item : newEvents) {
                    if (!dates.contains(item.getDay())) {
                        newDates.add(item.getDay());
                    }
                }

                for (ListIterator<EventRecord> iterator = newEvents.listIterator(); iterator.hasNext(); ) {
                    EventRecord value = iterator.next();
                    if (value.getWebCliente() == 1) {
                        if (newDates.contains(value.getDay())) {
                            iterator.previous();
                            iterator.add(new EventRecord(value.getFechaHora().getTime(), true));
                            newDates.remove(value.getDay());
                        }
                    } else {
                        iterator.remove();
                    }
                }

                // Each row is added to the adapter on its own, with a change notification after
                // every add.
                for (EventRecord event : newEvents) {
                    adapter.add(event);
                    adapter.notifyDataSetChanged();
                }
            }

            swipeRefresh.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
            swipeRefresh.setRefreshing(false);
            Toast.makeText(getActivity(), R.string.connection_error_android, Toast.LENGTH_LONG).show();
            // A parse failure rolls back the page increment made by the scroll listener, so the
            // next scroll asks for the same page again. Page 1 is kept as is.
            if (currentPage > 1) currentPage--;
        }
    }

    /**
     * Sets all six filter fields at once and then reloads from page 1. Callers pass the current
     * values for the fields they do not change.
     */
    private void applyFilter(int limit, String type, int alert, long fromMillis, long toMillis, String name) {

        filterLimit = limit;
        filterType = type;
        filterAlert = alert;
        dateFromMillis = fromMillis;
        dateToMillis = toMillis;
        filterName = name;

        resetAndReload();
    }

    /**
     * Display format for the picker fields, day/month/year with hours and minutes, in the device's
     * default time zone.
     */
    private String formatMillis(long millis) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return dateFormat.format(calendar.getTime());
    }

    /**
     * True only when the date's month and year match the current ones. loadEvents uses it to
     * decide whether to add the table parameter.
     */
    private Boolean isSameMonth(Date date){
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);

        Calendar calNow = Calendar.getInstance();
        int monthNow = calNow.get(Calendar.MONTH);
        int yearNow = calNow.get(Calendar.YEAR);

        return monthNow == month && yearNow == year;
    }

//CLick Listeners
    private void onCloseClick(View v) {
        // While observations are open, close returns to the event list and resets the observation
        // views to their default visibility. Otherwise it leaves this screen by popping the
        // parent's back stack, or by swapping the parent's account panels when that stack is
        // empty.
        if(observationsLayout.isShown()) {
            observationsLayout.setVisibility(View.GONE);
            eventsLayout.setVisibility(View.VISIBLE);
            observationsList.setVisibility(View.VISIBLE);
            observationsEmptyView.setVisibility(View.GONE);
        } else {
            int backStackEntryCount = getParentFragment().getChildFragmentManager().getBackStackEntryCount();
            if (backStackEntryCount > 0) {
                getParentFragmentManager().popBackStack();
            } else {
                getParentFragment().getView().findViewById(R.id.flDataAccount).setVisibility(View.GONE);
                getParentFragment().getView().findViewById(R.id.llInfoAccount).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Turns emergency-only filtering (alert 1) on or off, and turns the no-emergency toggle off.
     * Every press reloads from page 1 with the other filters unchanged.
     */
    private void onEmergencyClick(View v) {
        if (eventsList.getAdapter() != null && eventsList.getAdapter().getCount() >= 0) {
            if (!emergencyActive) {
                emergencyIcon.setImageResource(R.drawable.ic_emergencia_on);
                noEmergencyIcon.setImageResource(R.drawable.ic_no_emergencia_off);
                noEmergencyActive = false;
                applyFilter(filterLimit, filterType, 1, dateFromMillis, dateToMillis, filterName);
            } else {
                emergencyIcon.setImageResource(R.drawable.ic_emergencia_off);
                applyFilter(filterLimit, filterType, -1, dateFromMillis, dateToMillis, filterName);
            }
            emergencyActive = !emergencyActive;
        }
    }

    private void onDateToClick(View v) {
        pickingToDate = true;
        // pickingToDate has just been set to true, so the picker opens at the start date.
        SlideDateTimePicker.Builder builder = new SlideDateTimePicker.Builder(getActivity().getSupportFragmentManager())
                .setListener(dateSelectedListener)
                .setInitialDate(pickingToDate ? dateFrom : dateTo);

        builder.setMinDate(dateFrom);

        // The end date is limited to the last day of the start date's month
        Calendar endOfFromMonth = Calendar.getInstance();
        endOfFromMonth.setTime(dateFrom);
        endOfFromMonth.set(Calendar.DAY_OF_MONTH, endOfFromMonth.getActualMaximum(Calendar.DAY_OF_MONTH));
        builder.setMaxDate(endOfFromMonth.getTime());

        builder.build().show();
    }

    /**
     * Applies the picked range in paged mode (limit -1) and remembers the range option as the one
     * to restore when the panel closes.
     */
    private void onAcceptDatesClick(View v) {
        selectedRadio = radioDateRange;
        applyFilter(-1, filterType, filterAlert, dateFrom.getTime(), dateTo.getTime(), filterName);
        listFilterLayout.setVisibility(View.GONE);
        emergencyFilterLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Mirror of onEmergencyClick for non-emergency events (alert 0), which turns the emergency
     * toggle off.
     */
    private void onNoEmergencyClick(View v) {
        if (eventsList.getAdapter() != null && eventsList.getAdapter().getCount() >= 0) {
            if (!noEmergencyActive) {
                noEmergencyIcon.setImageResource(R.drawable.ic_no_emergencia_on);
                emergencyIcon.setImageResource(R.drawable.ic_emergencia_off);
                emergencyActive = false;
                applyFilter(filterLimit, filterType, 0, dateFromMillis, dateToMillis, filterName);
            } else {
                noEmergencyIcon.setImageResource(R.drawable.ic_no_emergencia_off);
                applyFilter(filterLimit, filterType, -1, dateFromMillis, dateToMillis, filterName);
            }
            noEmergencyActive = !noEmergencyActive;
        }
    }

    private void onFilterClick(View v) {
        if (eventsList.getAdapter() != null && eventsList.getAdapter().getCount() >= 0) {
            emergencyFilterLayout.setVisibility(View.GONE);
            listFilterLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checking the stored option again fires its listener only if it is unchecked at that moment,
     * and in that case its filter is applied again.
     */
    private void onCloseFilterClick(View v) {
        listFilterLayout.setVisibility(View.GONE);
        emergencyFilterLayout.setVisibility(View.VISIBLE);
        selectedRadio.setChecked(true);
    }

    /**
     * A fixed count clears any date range (both ends -1) and fetches one page of 20;
     * onRadio100Checked does the same with 100.
     */
    private void onRadio20Checked(CompoundButton buttonView, boolean isChecked) {
        if(isChecked) {
            selectedRadio = radio20Events;
            applyFilter(20, filterType, filterAlert, -1, -1, filterName);
            listFilterLayout.setVisibility(View.GONE);
            emergencyFilterLayout.setVisibility(View.VISIBLE);
        }
    }

    private void onRadio100Checked(CompoundButton buttonView, boolean isChecked) {
        if(isChecked) {
            selectedRadio = radio100Events;
            applyFilter(100, filterType, filterAlert, -1, -1, filterName);
            listFilterLayout.setVisibility(View.GONE);
            emergencyFilterLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * From midnight on the first day of the current month until now, in paged mode. Milliseconds
     * are left from the current time.
     */
    private void onRadioMonthChecked(CompoundButton buttonView, boolean isChecked) {
        if(isChecked) {
            selectedRadio = radioCurrentMonth;
            Calendar calEnd = Calendar.getInstance();
            dateToMillis = calEnd.getTimeInMillis();
            calEnd.set(Calendar.DAY_OF_MONTH, 1);
            calEnd.set(Calendar.HOUR_OF_DAY, 0);
            calEnd.set(Calendar.MINUTE, 0);
            calEnd.set(Calendar.SECOND, 0);
            dateFromMillis = calEnd.getTimeInMillis();
            applyFilter(-1, filterType, filterAlert, dateFromMillis, dateToMillis, filterName);
            listFilterLayout.setVisibility(View.GONE);
            emergencyFilterLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the range editor with default working dates of one month ago until now. Nothing is
     * fetched until onAcceptDatesClick. Unchecking hides the editor and clears both fields and the
     * accept card.
     */
    private void onRadioDateRangeChecked(CompoundButton buttonView, boolean isChecked) {
        if(isChecked) {
            dateTo = new Date();
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.MONTH, -1);
            dateFrom = cal.getTime();
            dateRangeLayout.setVisibility(View.VISIBLE);
        } else {
            dateRangeLayout.setVisibility(View.GONE);
            dateFromView.setText("");
            dateToView.setText("");
            acceptDatesCard.setVisibility(View.GONE);
        }
    }

    private void onDateFromClick(View v) {
        pickingToDate = false;
        // pickingToDate is false here, so the picker opens at the current end date, and no start
        // later than now can be chosen.
        SlideDateTimePicker.Builder builder = new SlideDateTimePicker.Builder(getActivity().getSupportFragmentManager())
                .setListener(dateSelectedListener)
                .setInitialDate(pickingToDate ? dateFrom : dateTo);

        Calendar tenSecondsAgo = Calendar.getInstance();
        tenSecondsAgo.setTimeInMillis(System.currentTimeMillis() - 10000);

        builder.setMaxDate(new Date());

        builder.build().show();
    }

    private void onEventItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position indexes the events list directly, so marker rows are included in the
        // positions. When there are no observations, the empty text replaces the list and the
        // previous adapter is left in place.
        List<Observation> itemsObservaciones = ObservationParser.parse(events.get(position).getcObservaciones());
        if(itemsObservaciones.isEmpty()) {
            observationsList.setVisibility(View.GONE);
            observationsEmptyView.setVisibility(View.VISIBLE);
        } else {
            ObservationsAdapter adapter = new ObservationsAdapter(itemsObservaciones);
            observationsList.setAdapter(adapter);
        }
        eventsLayout.setVisibility(View.GONE);
        observationsLayout.setVisibility(View.VISIBLE);
    }
}
