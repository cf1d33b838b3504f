/*
 * Shows a paged, filterable list of an account's events, fetched from a REST search endpoint, with
 * a day header row placed before the first event of each day. Each filter control (emergency and
 * non-emergency toggles, fixed-count radios, current month, custom date range) calls applyFilters,
 * which stores the filter fields and calls resetEvents. resetEvents clears the list and calls
 * loadEvents, which builds the query URL from those fields and sends an HTTP GET. The callback
 * passes the JSON to showEvents, which replaces the list for page 1 and appends to the adapter for
 * later pages. Scrolling to the bottom requests the next page. List rows, paging counters and
 * filters are saved in the instance state and restored in onViewCreated, which must run first
 * because it binds every view the other methods use.
 */
package events;

import com.google.gson.Gson;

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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.http.HttpGetRequest;
import app.http.ResultCallback;
import app.util.CommonUtils;
import app.account.events.EventListAdapter;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.awcc.EventsResponse;
import com.renvatro.android.smartpanicsNG.domain.model.EventRecord;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Set;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;

import vehicles.VehicleMapFragment;

public class EventsFragment extends Fragment {

    private static final String TAG = "n";
    /**
     * Keys into the arguments Bundle, read by onViewCreated and getErrorImageRes. newInstance sets
     * none of them, so a caller that adds them must use these exact names.
     */
    public static String USER_NAME_KEY = "NOMBRE_USUARIO";
    public static String USER_PHONE_KEY = "TELEFONO_USUARIO";
    public static String USER_ADMIN_KEY = "ADMIN_USUARIO";
    public static String URL_KEY = "URL";
    private TextView nameLabel;
    private TextView phoneLabel;
    private ImageView groupImage;
    private ImageView adminImage;
    private ImageView closeButton;
    private ImageView emergencyImage;
    private ImageView noEmergencyImage;
    private ImageView filterImage;

    private ListView eventsList;
    /**
     * Last JSON received or restored from saved state. An empty string means nothing has been
     * loaded yet, and onViewCreated uses that to decide whether to fetch.
     */
    private String responseJson = "";
    /**
     * Holds both server rows and inserted day header records, so its size is not the number of
     * downloaded events.
     */
    private ArrayList<EventRecord> events = new ArrayList<>();
    private TextView noEventsLabel;
    private TextView titleEventView;
    private AppCompatButton retryButton;
    private RelativeLayout retryLayout;
    String userId, accountId;
    String recipientUserId;

    /**
     * currentPage starts at 1. totalItems is the total the server reports, and downloadedItems
     * counts only server rows (never headers). The scroll listener compares the two to decide
     * whether more pages exist.
     */
    int currentPage = 1;
    long totalItems = 0;
    long downloadedItems = 0;
    int pageLimit = 30;

    /**
     * Set by loadEvents and cleared in its HTTP callback, so the scroll listener does not start a
     * second request while one is in flight.
     */
    boolean isLoading = false;

    private SwipeRefreshLayout swipeRefresh;
    private RelativeLayout loadingLayout;
    private LinearLayout dataLayout;
    private LinearLayout emergencyFilterLayout;
    /**
     * The two alert toggles exclude each other: switching one on forces the other off, both in its
     * icon and in its flag.
     */
    private Boolean emergencyFilterOn = Boolean.FALSE, noEmergencyFilterOn = Boolean.FALSE;
    private LinearLayout listFilterLayout;
    private ImageView closeFilterImage;
    private AppCompatRadioButton filter20Radio;
    private AppCompatRadioButton filter100Radio;
    private AppCompatRadioButton monthFilterRadio;
    private AppCompatRadioButton rangeFilterRadio;
    private LinearLayout dateRangeLayout;

    /**
     * The value -1 (or "" for strings) means a filter is unset. When filterLimit is set, a single
     * page of that size is fetched and scroll paging stops. filterAlert is 1 for emergencies, 0
     * for non-emergencies and -1 for all.
     */
    int filterLimit = -1;
    String filterType = "";
    int filterAlert = -1;
    long dateFromMillis = -1;
    long dateToMillis = -1;
    String filterName = "";
    private TextView dateFromView;
    private TextView dateToView;
    /**
     * Radio that hideFilterList checks again when the panel closes. It starts as the 20-events
     * radio, and each accepted filter updates it.
     */
    private AppCompatRadioButton selectedFilterRadio;
    /**
     * Pending custom range. onRangeFilterChecked seeds it, the date picker edits it, and
     * onDateRangeAccept sends it. It stays null until the range radio is first checked.
     */
    private Date startDate;
    private Date endDate;
    /**
     * Tells the shared picker listener which bound the chosen date belongs to. It is set just
     * before each picker opens.
     */
    private boolean isPickingEndDate = false;
    /**
     * Shown only once both range text views contain a date.
     */
    private CardView acceptRangeCard;

    /**
     * Listener for the date picker.
     */
    private SlideDateTimeListener dateSelectedListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            // Start bound chosen. If the end now falls before it, the end moves to one day after
            // the new start. For example, a start at 14:00 on day 10 with an end on day 9 gives an
            // end at 14:00 on day 11.
            if (!isPickingEndDate) {
                startDate = date;
                dateFromMillis = startDate.getTime();
                // endDate must already be non-null here, which onRangeFilterChecked ensures.
                // Otherwise this line throws a NullPointerException.
                if (endDate.before(startDate)) {
                    Calendar endDateCal = Calendar.getInstance();
                    endDateCal.setTime(startDate);
                    endDateCal.add(Calendar.DAY_OF_MONTH, 1);
                    endDate = endDateCal.getTime();

                }
                dateFromView.setText(formatEventTime(startDate.getTime()));

                // Returning early keeps the accept card hidden until the other bound has also been
                // picked.
                if (dateToView.getText().toString().isEmpty()) {
                    return;
                }

            } else {
                // End bound chosen, the mirror case. If the end is before the start, the start
                // moves to one day before the end, and dateFromMillis follows it.
                endDate = date;
                dateToMillis = endDate.getTime();
                if (endDate.before(startDate)) {
                    Calendar startDateCal = Calendar.getInstance();
                    startDateCal.setTime(endDate);
                    startDateCal.add(Calendar.DAY_OF_MONTH, -1);
                    startDate = startDateCal.getTime();
                    dateFromMillis = startDate.getTime();
                }

                dateToView.setText(formatEventTime(endDate.getTime()));
                if (dateFromView.getText().toString().isEmpty()) {
                    return;
                }
            }
            // Reached only when both text views are non-empty, so the range can now be accepted.
            acceptRangeCard.setVisibility(View.VISIBLE);
        }

        @Override
        public void onDateTimeCancel() {

        }
    };

    /**
     * Every filter change goes through here and ends in resetEvents, so any new filter restarts at
     * page 1 with an empty list. For example, the 20-events radio passes limit 20 and dates -1,
     * -1, which clears any earlier range.
     */
    private void applyFilters(int limit,
                              String type,
                              int alert,
                              long dateFrom,
                              long dateTo,
                              String filterName) {

        filterLimit = limit;
        filterType = type;
        filterAlert = alert;
        dateFromMillis = dateFrom;
        dateToMillis = dateTo;
        this.filterName = filterName;

        resetEvents();
    }

    /**
     * Formats a time in millis to a string. Used for the date range view.
     *
     * @param timeInMillis Time to format.
     * @return Formatted string.
     */
    private String formatEventTime(long timeInMillis) {
        // Uses the device's default time zone with a fixed day/month/year hour:minute pattern,
        // matching what the range views display.
        SimpleDateFormat eventFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeInMillis);
        return eventFormat.format(cal.getTime());
    }

    private void onBackClick(View view) {
        // titleEventView is visible only when the arguments lacked ID_USUARIO (see onViewCreated).
        // In that mode, closing hides the parent VehicleMapFragment's container and shows its
        // config card instead of popping the back stack. The cast requires that the parent is of
        // that type.
        if (titleEventView.isShown()) {
            VehicleMapFragment fragment = (VehicleMapFragment) getParentFragment();
            fragment.getView().findViewById(R.id.flMoviles).setVisibility(View.GONE);
            fragment.getView().findViewById(R.id.cvConfView).setVisibility(View.VISIBLE);
        } else {
            getParentFragmentManager().popBackStack();
        }
    }

    /**
     * Callback when the user clicks the "Emergencies" filter.
     *
     * @param view Emergency filter button.
     */
    private void onEmergencyFilterClick(View view) {

        // Returns early before any adapter is set, which is the case until onViewCreated has
        // finished.
        if (eventsList.getAdapter() == null || eventsList.getAdapter().getCount() < 0) {
            return;
        }


        // Switching on requests only emergencies (alert 1) and turns the other toggle off.
        // Switching off sends -1, which drops the alert parameter from the URL. All other filters
        // are passed through unchanged.
        if (!(emergencyFilterOn)) {
            emergencyImage.setImageResource(R.drawable.ic_emergencia_on);
            noEmergencyImage.setImageResource(R.drawable.ic_no_emergencia_off);
            noEmergencyFilterOn = false;
            applyFilters(filterLimit,
                    filterType,
                    1,
                    dateFromMillis,
                    dateToMillis,
                    filterName);
        } else {
            emergencyImage.setImageResource(R.drawable.ic_emergencia_off);
            applyFilters(filterLimit,
                    filterType,
                    -1,
                    dateFromMillis,
                    dateToMillis,
                    filterName);
        }

        // The flag flips after applyFilters has been called, so that call sees the old state.
        emergencyFilterOn = !emergencyFilterOn;
    }


    private void onDateToClick(View view) {
        // Must run after onRangeFilterChecked, because startDate serves as both the initial date
        // and the picker's minimum. The maximum is the current time, so the end bound can never be
        // in the future.
        isPickingEndDate = true;
        SlideDateTimePicker.Builder dateBuilder = new SlideDateTimePicker.Builder(getActivity().getSupportFragmentManager())
                .setListener(dateSelectedListener).setInitialDate(isPickingEndDate ? startDate : endDate);
        dateBuilder.setMinDate(startDate);
        dateBuilder.setMaxDate(new Date());
        dateBuilder.build().show();

    }

    /**
     * Callback when the user clicks the date range accept button.
     *
     * @param view Accept button.
     */
    private void onDateRangeAccept(View view) {
        // A custom range turns paging back on (limit -1) and remembers the range radio, so
        // hideFilterList restores it.
        selectedFilterRadio = rangeFilterRadio;
        applyFilters(-1,
                filterType,
                filterAlert,
                startDate.getTime(),
                endDate.getTime(),
                filterName);
        listFilterLayout.setVisibility(View.GONE);
        emergencyFilterLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Callback when the user clicks the "no Emergencies" filter.
     *
     * @param view No emergency filter button.
     */
    private void onNoEmergencyFilterClick(View view) {

        if (eventsList.getAdapter() == null || eventsList.getAdapter().getCount() < 0) {
            return;
        }

        // Same logic as the emergency toggle, but switching on sends alert 0 and turns off the
        // emergency toggle.
        if (!(noEmergencyFilterOn)) {
            noEmergencyImage.setImageResource(R.drawable.ic_no_emergencia_on);
            emergencyImage.setImageResource(R.drawable.ic_emergencia_off);
            emergencyFilterOn = false;

            applyFilters(filterLimit,
                    filterType,
                    0,
                    dateFromMillis,
                    dateToMillis,
                    filterName);
        } else {
            noEmergencyImage.setImageResource(R.drawable.ic_no_emergencia_off);

            applyFilters(filterLimit,
                    filterType,
                    -1,
                    dateFromMillis,
                    dateToMillis,
                    filterName);
        }

       noEmergencyFilterOn = !noEmergencyFilterOn;
    }

    private void showFilterList(View view) {

        // Uses the same guard as the toggles, so the panel cannot open before the list exists.
        if (eventsList.getAdapter() == null || eventsList.getAdapter().getCount() < 0) {
            return;
        }

        // The filter panel and the emergency bar take turns: only one of them is visible at a
        // time.
        emergencyFilterLayout.setVisibility(View.GONE);
        listFilterLayout.setVisibility(View.VISIBLE);
    }

    private void hideFilterList(View view) {
        listFilterLayout.setVisibility(View.GONE);
        emergencyFilterLayout.setVisibility(View.VISIBLE);
        // If the radio is already checked, setChecked fires no change callback, so closing the
        // panel does not reload.
        selectedFilterRadio.setChecked(true);
    }

    private void onFilter20Checked(CompoundButton compoundButton, boolean checked) {
        if (checked) {
            selectedFilterRadio = filter20Radio;
            // Fixed limit of 20. The dates are reset to -1, so loadEvents falls back to its
            // default window. A fixed limit also stops the scroll listener from loading more
            // pages.
            applyFilters(20,
                    filterType,
                    filterAlert,
                    -1,
                    -1,
                    filterName);
            listFilterLayout.setVisibility(View.GONE);
            emergencyFilterLayout.setVisibility(View.VISIBLE);
        }
    }

    private void onFilter100Checked(CompoundButton compoundButton, boolean checked) {
        if (checked) {
            selectedFilterRadio = filter100Radio;
            // Same as the 20-events filter, with a limit of 100.
            applyFilters(100,
                    filterType,
                    filterAlert,
                    -1,
                    -1,
                    filterName);
            listFilterLayout.setVisibility(View.GONE);
            emergencyFilterLayout.setVisibility(View.VISIBLE);
        }
    }

    private void onMonthFilterChecked(CompoundButton compoundButton, boolean checked) {
        if (checked) {
            selectedFilterRadio = monthFilterRadio;
            // The upper bound is the current instant, and the lower bound is day 1 of this month
            // at 00:00:00. Milliseconds are not reset, so a call at 10:30:12.345 gives a start of
            // 00:00:00.345 on the 1st.
            Calendar date = Calendar.getInstance();
            dateToMillis = date.getTimeInMillis();
            date.set(Calendar.DAY_OF_MONTH, 1);
            date.set(Calendar.HOUR_OF_DAY, 0);
            date.set(Calendar.MINUTE, 0);
            date.set(Calendar.SECOND, 0);
            dateFromMillis = date.getTimeInMillis();
            applyFilters(-1, filterType, filterAlert, dateFromMillis, dateToMillis, filterName);
            listFilterLayout.setVisibility(View.GONE);
            emergencyFilterLayout.setVisibility(View.VISIBLE);
        }
    }

    private void onRangeFilterChecked(CompoundButton compoundButton, boolean checked) {
        if (checked) {

            // Seeds the pending range from one month ago to now and shows the range editor.
            // Nothing is loaded until the accept card is clicked.
            endDate = new Date();
            Calendar startDateCal = Calendar.getInstance();
            startDateCal.add(Calendar.MONTH, -1);
            startDate = startDateCal.getTime();
            dateRangeLayout.setVisibility(View.VISIBLE);

        } else {
            // Unchecking clears both range texts and hides the accept card, so a new range must be
            // picked from scratch.
            dateRangeLayout.setVisibility(View.GONE);
            dateFromView.setText("");
            dateToView.setText("");
            acceptRangeCard.setVisibility(View.GONE);
        }

    }

    private void onDateFromClick(View view) {

        // The picker opens at endDate and cannot go past it, so the start bound can never be after
        // the end bound chosen so far.
        isPickingEndDate = false;
        SlideDateTimePicker.Builder dateBuilder = new SlideDateTimePicker.Builder(getActivity().getSupportFragmentManager())
                .setListener(dateSelectedListener).setInitialDate(isPickingEndDate ? startDate : endDate);
        Calendar delayedDateCal = Calendar.getInstance();
        delayedDateCal.setTimeInMillis(System.currentTimeMillis() - 10000);
        dateBuilder.setMaxDate(endDate);
        dateBuilder.build().show();
    }

    /**
     * Creates a new instance for the given account.
     *
     * @param accountId Account id.
     * @return New events fragment.
     */
    public static EventsFragment newInstance(String accountId) {
        // Sets only ID_CUENTA. With no ID_USUARIO, onViewCreated hides the user data layout and
        // shows the title view, which switches onBackClick to its embedded-map mode.
        EventsFragment f = new EventsFragment();

        Bundle args = new Bundle();
        args.putString("ID_CUENTA", accountId);
        f.setArguments(args);

        return f;
    }

    /**
     * Resets the "Load More" feature of the events list as well as the current events list and
     * reloads them.
     */
    private void resetEvents() {
        // The list is replaced with an empty one before loading, so old rows vanish immediately.
        // downloadedItems is not cleared here, but showEvents resets it when page 1 arrives.
        currentPage = 1;
        totalItems = 0;
        events = new ArrayList<>();
        eventsList.setAdapter(new EventListAdapter(getActivity(), events, false));
        loadEvents();
    }

    private int getErrorImageRes(){
        // Error image shown by Picasso when the group image cannot load: the group master icon
        // when the admin argument is 1, otherwise the plain group icon.
        if (getArguments().getInt(USER_ADMIN_KEY) == 1)
            return R.drawable.ic_groupmaster_user;
        return R.drawable.ic_group_user;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // The saved rows include the inserted day headers, so the restored list can be shown as is
        // without inserting headers again.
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        dataLayout = view.findViewById(R.id.llDatos);
        titleEventView = view.findViewById(R.id.tvTitleEvent);

        // Missing keys leave userId, accountId and recipientUserId null. A null accountId ends up
        // as the text "null" in the request URL.
        if (getArguments() != null) {
            if (getArguments().containsKey("ID_USUARIO")) {
                userId = getArguments().getString("ID_USUARIO");
            }
            else {
                dataLayout.setVisibility(View.GONE);
                titleEventView.setVisibility(View.VISIBLE);
            }
            if (getArguments().containsKey("ID_CUENTA")) {
                accountId = getArguments().getString("ID_CUENTA");
            }
            if (getArguments().containsKey("REC_IUSUARIO")) {
                recipientUserId = getArguments().getString("REC_IUSUARIO");
            }
        }

        emergencyImage = view.findViewById(R.id.ivEmergencia);
        noEmergencyImage = view.findViewById(R.id.ivNoEmergencia);
        filterImage = view.findViewById(R.id.ivFiltro);
        emergencyFilterLayout = view.findViewById(R.id.llFiltroEmergencia);
        listFilterLayout = view.findViewById(R.id.llFiltroLista);
        closeFilterImage = view.findViewById(R.id.ivCerrarFiltro);
        // Both fields point at the 20-events radio, so that radio is the selection hideFilterList
        // restores until another filter is accepted.
        selectedFilterRadio = view.findViewById(R.id.rb20eventos);
        filter20Radio = view.findViewById(R.id.rb20eventos);
        filter100Radio = view.findViewById(R.id.rb100eventos);
        monthFilterRadio = view.findViewById(R.id.rbMesCurso);
        rangeFilterRadio = view.findViewById(R.id.rbEntreFechas);
        dateRangeLayout = view.findViewById(R.id.llEntreFechas);
        dateFromView = view.findViewById(R.id.date_from);
        dateToView = view.findViewById(R.id.date_to);
        acceptRangeCard = view.findViewById(R.id.cvAceptarEntreFechas);
        nameLabel = view.findViewById(R.id.labelName);
        phoneLabel = view.findViewById(R.id.labelPhone);
        groupImage = view.findViewById(R.id.ivGroup);
        adminImage = view.findViewById(R.id.ivAdmin);
        closeButton = view.findViewById(R.id.btnCerrar);


        // From here on, getArguments() is called without a null check, so this fragment needs an
        // arguments Bundle.
        nameLabel.setText(getArguments().getString(USER_NAME_KEY));
        phoneLabel.setText(getArguments().getString(USER_PHONE_KEY));

        if (! (getArguments().getInt(USER_ADMIN_KEY) == 1))
            adminImage.setImageResource(R.drawable.ic_user);

        // Both the network and memory caches are skipped, so the group image is downloaded again
        // every time the view is created.
        Picasso.get()
                .load(getArguments().getString(URL_KEY))
                .error(getErrorImageRes())
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(groupImage);

        closeButton.setOnClickListener(this::onBackClick);

        emergencyImage.setOnClickListener(this::onEmergencyFilterClick);
        noEmergencyImage.setOnClickListener(this::onNoEmergencyFilterClick);
        filterImage.setOnClickListener(this::showFilterList);
        closeFilterImage.setOnClickListener(this::hideFilterList);
        filter20Radio.setOnCheckedChangeListener(this::onFilter20Checked);
        filter100Radio.setOnCheckedChangeListener(this::onFilter100Checked);
        monthFilterRadio.setOnCheckedChangeListener(this::onMonthFilterChecked);
        rangeFilterRadio.setOnCheckedChangeListener(this::onRangeFilterChecked);
        dateFromView.setOnClickListener(this::onDateFromClick);
        dateToView.setOnClickListener(this::onDateToClick);
        acceptRangeCard.setOnClickListener(this::onDateRangeAccept);

        noEventsLabel = view.findViewById(R.id.labelNoEvents);
        retryLayout = view.findViewById(R.id.layoutReintentarEventos);
        retryButton = view.findViewById(R.id.buttonReintentarEventos);
        // Retry reloads the current page with the current filters and does not reset the list.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadEvents();
            }
        });



        eventsList = view.findViewById(R.id.listEventos);
        eventsList.setDividerHeight(0);
        eventsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {

            }
        });

        // Each value is restored only if present, so fields missing from the saved state keep
        // their defaults.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("REST_RESPONSE")) {
                responseJson = savedInstanceState.getString("REST_RESPONSE");
            }

            if (savedInstanceState.containsKey("CURRENT_PAGE")) {
                currentPage = savedInstanceState.getInt("CURRENT_PAGE");
            }

            if (savedInstanceState.containsKey("TOTAL_ITEMS")) {
                totalItems = savedInstanceState.getLong("TOTAL_ITEMS");
            }

            if (savedInstanceState.containsKey("DOWNLOADED_ITEMS")) {
                downloadedItems = savedInstanceState.getLong("DOWNLOADED_ITEMS");
            }

            if (savedInstanceState.containsKey("FILTER_LIMIT")) {
                filterLimit = savedInstanceState.getInt("FILTER_LIMIT");
            }

            if (savedInstanceState.containsKey("FILTER_NAME")) {
                filterName = savedInstanceState.getString("FILTER_NAME");
            }

            if (savedInstanceState.containsKey("FILTER_TYPE")) {
                filterType = savedInstanceState.getString("FILTER_TYPE");
            }
            if (savedInstanceState.containsKey("FILTER_ALERT")) {
                filterAlert = savedInstanceState.getInt("FILTER_ALERT");
            }
            if (savedInstanceState.containsKey("DATE_FROM")) {
                dateFromMillis = savedInstanceState.getLong("DATE_FROM");
            }
            if (savedInstanceState.containsKey("DATE_TO")) {
                dateToMillis = savedInstanceState.getLong("DATE_TO");
            }
        }

        // If no filter name was restored, the filters string resource is used as the default.
        if (filterName.equals("")) {
            filterName = getString(R.string.filters);
        }

        loadingLayout = view.findViewById(R.id.loading);
        loadingLayout.setVisibility(View.GONE);

        swipeRefresh = view.findViewById(R.id.swipeContainer);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                resetEvents();
            }
        });
        swipeRefresh.setColorSchemeResources(R.color.darkGrayRenvaTro, R.color.grayRenvaTro, R.color.darkGrayRenvaTro, R.color.black);

        // With no saved JSON, a first load starts. Saved JSON with saved state rebuilds the list
        // from it. Non-empty responseJson without saved state means this instance already holds
        // data, so the existing events list is shown again.
        if (responseJson.equals("")) {
            loadEvents();
        } else {
            if (savedInstanceState != null) {
                EventsResponse response = new Gson().fromJson(responseJson, EventsResponse.class);
                // This copies the restored rows, which already include day headers, and the adapter
                // shows that same list, so later pages append to the same data.
                events = new ArrayList<>(response.getRows());
                eventsList.setAdapter(new EventListAdapter(getActivity(), events, false));
                eventsList.setVisibility(View.VISIBLE);

                // A total of zero shows the empty label even though the restored list is empty.
                if (response.getTotal() == 0) {
                    noEventsLabel.setVisibility(View.VISIBLE);
                }
            } else {
                eventsList.setAdapter(new EventListAdapter(getActivity(), events, false));
            }
        }

        eventsList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The last row is visible when first + visible equals the total. For example,
                // first 20 plus visible 10 equals total 30. Because totalItemCount includes header
                // rows, this only detects the end of the list.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    // Paging continues only while no request is running, fewer rows have been
                    // fetched than the server total, and no fixed limit is set.
                    if (!isLoading && downloadedItems < totalItems && filterLimit == -1) {
                        currentPage++;
                        loadEvents();
                    }
                }
            }
        });
    }

    /**
     * Loads the events from the server using the current filters.
     */
    public void loadEvents() {

        noEventsLabel.setVisibility(View.GONE);
        isLoading = true;
        retryLayout.setVisibility(View.GONE);
        // Posting the call defers it until the SwipeRefreshLayout has been laid out, so the
        // spinner actually appears on the first load.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
            }
        });
        String port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
        String hostRoot = RenvaTroApplication.getServerConfig().getHost();
        // By default, the request asks for page currentPage with pageLimit rows (30), and start is
        // always 0.
        String page = "&page=" + currentPage;
        String limit = "&limit=" + pageLimit;
        String start = "&start=0";
        // Encodes a JSON sort list that orders by rec_tfechahora in descending order.
        String orderCriteria = Uri.encode("[{\"property\":\"rec_tfechahora\",\"direction\":\"DESC\"}," +
                "]");

        // A fixed limit always asks for page 1 of that size, whatever currentPage holds.
        if (filterLimit != -1) {
            start = "&start=0";
            page = "&page=1";
            limit = "&limit=" + filterLimit;
        }

        String date = "";
        String encodedDrFrom = "";
        String encodedDrTo = "";
        // An explicit range is used only when both bounds are set. -1 means unset. Both bounds are
        // sent URI-encoded as yyyy-MM-dd HH:mm:ss.
        if (dateFromMillis != -1 && dateToMillis != -1) {

            SimpleDateFormat utcSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            encodedDrTo = Uri.encode(utcSdf.format(dateToMillis));
            SimpleDateFormat defaultSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            encodedDrFrom = Uri.encode(defaultSdf.format(dateFromMillis));
            date = "&FechaDesde=" + encodedDrFrom + "&FechaHasta=" + encodedDrTo;
        } else {
            // With no explicit range, a date-only window from 5 days before today to tomorrow is
            // sent. For example, if today is day 10, FechaDesde is day 5 and FechaHasta is day 11,
            // so today's events are included.
            Date dateTo = new Date();
            SimpleDateFormat sdfTo = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

            Date dateFrom = CommonUtils.addDays(dateTo, -5);

            dateTo = CommonUtils.addDays(dateTo, 1);

            encodedDrTo = Uri.encode(sdfTo.format(dateTo));
            encodedDrFrom = Uri.encode(sdfTo.format(dateFrom));

            date = "&FechaDesde=" + encodedDrFrom + "&FechaHasta=" + encodedDrTo;
        }

        String alertType = "";
        // With -1, no Alertas parameter is sent at all, so every alert kind is returned.
        if (filterAlert != -1) {
            alertType = "&Alertas=" + filterAlert;
        }

        // The type filter is not sent to the server.
        filterType.equals("");

        String userUrl = "";
        // Limits the results to one recipient user by using an encoded JSON filter on
        // rec_iusuario.
        if (recipientUserId != null) {
            userUrl = Uri.encode("[{\"property\":\"rec_iusuario\",\"value\":\"" + recipientUserId + "\"}]");
            userUrl = "&filter=" + userUrl;
        }

        // Query order does not matter to the URL's meaning. accountId is inserted as is, without
        // encoding.
        String callUrl = hostRoot + ":" +
                port + "/rest/Search/ReporteHistorico?Origenes=&Cuentas=" + accountId + "&OrdenarFecha=ASC" + alertType + page + start + limit + "&sort=" + orderCriteria + userUrl + date;
        // Appends a cache buster so that repeated identical queries are not answered from a cache.
        callUrl += CommonUtils.buildCacheBuster(false);

        String token = RenvaTroApplication.getSession().getToken();

        new HttpGetRequest(callUrl, token, new ResultCallback() {
            @Override
            public void onResult(boolean result, String json) {
                // The response can arrive after the fragment has been detached. In that case,
                // touching views or showing a Toast is skipped.
                if (getActivity() == null) {
                    return;
                }

                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                }

                if (result) {
                    responseJson = json;
                    showEvents(json);
                } else {
                    Toast.makeText(getActivity(), R.string.connection_error_android, Toast.LENGTH_LONG).show();
                    swipeRefresh.setRefreshing(false);
                    // A failed next-page request moves currentPage back, so the next scroll asks
                    // for the same page again.
                    if (currentPage > 1) currentPage--;
                }
                // Cleared on both success and failure, which allows the scroll listener to trigger
                // again.
                isLoading = false;
            }
        }).execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; all binding happens in onViewCreated.
        Log.d(TAG, "onCreate");
        return inflater.inflate(R.layout.fragment_events, container, false);
    }

    /**
     * Appends the fetched events to the current events and creates the adapter for the list.
     *
     * @param json JSON containing the listed objects.
     */
    void showEvents(String json) {
        try {


            final EventsResponse response = new Gson().fromJson(json, EventsResponse.class);
            // The total is updated on every page, so the paging check in the scroll listener
            // follows the server's current count.
            totalItems = response.getTotal();
            // first page
            if (currentPage == 1) {
                // Page 1 replaces the list. downloadedItems is counted before the headers are
                // added.
                events = new ArrayList<>(response.getRows());
                Set<String> days = new HashSet<>();
                downloadedItems = events.size();
                for (EventRecord event : events) {
                    days.add(event.getDay());
                }
                // Adds a header before the first row of each day. next() returns the row,
                // previous() steps back, and add() inserts the header before it. The next call to
                // next() returns the same row again, but its day has already been removed from the
                // set. For example, rows A(day 1), B(day 1), C(day 2) become H1, A, B, H2, C.
                final ListIterator<EventRecord> iterator = events.listIterator();
                while (iterator.hasNext()) {
                    EventRecord item = iterator.next();
                    if (days.contains(item.getDay())) {
                        iterator.previous();
                        iterator.add(new EventRecord(item.getFechaHora().getTime(), true));
                        days.remove(item.getDay());
                    }
                }
                eventsList.setAdapter(new EventListAdapter(getActivity(), events, false));
                if (response.getTotal() == 0) {
                    noEventsLabel.setVisibility(View.VISIBLE);
                }
            } else {
                // other pages
                EventListAdapter adapter = (EventListAdapter) eventsList.getAdapter();

                // Later pages get headers only for days not already in the list, so a day split
                // across two pages keeps a single header.
                Set<String> days = new HashSet<>();
                for (EventRecord event : events) {
                    days.add(event.getDay());
                }
                List<EventRecord> serverEventsList = new ArrayList<>(response.getRows());
                downloadedItems += serverEventsList.size();
                Set<String> newRowsDays = new HashSet<>();
                for (EventRecord serverEvent : serverEventsList) {
                    if (!days.contains(serverEvent.getDay())) {
                        newRowsDays.add(serverEvent.getDay());
                    }
                }

                ListIterator<EventRecord> iterator = serverEventsList.listIterator();
                while (iterator.hasNext()) {
                    EventRecord item = iterator.next();
                    if (newRowsDays.contains(item.getDay())) {
                        iterator.previous();
                        iterator.add(new EventRecord(item.getFechaHora().getTime(), true));
                        newRowsDays.remove(item.getDay());
                    }
                }

                // Rows are appended through the adapter, which is notified after each one, so they
                // show up below the existing rows.
                for (EventRecord item : serverEventsList) {
                    adapter.add(item);
                    adapter.notifyDataSetChanged();
                }
            }
            swipeRefresh.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
            swipeRefresh.setRefreshing(false);
            Toast.makeText(getActivity(), R.string.connection_error_android, Toast.LENGTH_LONG).show();
            // When the response cannot be parsed, the page number goes back one so the next scroll
            // to the bottom asks for the same page again; page 1 is kept. isLoading is still
            // cleared by the caller.
            if (currentPage > 1) currentPage--;
        }
    }

}
