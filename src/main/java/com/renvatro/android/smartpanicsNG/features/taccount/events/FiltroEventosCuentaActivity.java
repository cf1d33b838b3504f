/*
 * Lets the user pick one event-type option and one date option, then returns both to the calling
 * activity as intent extras. onCreate sets the layout, applies branding and calls initViews.
 * initViews builds the option views into two layouts and gives each group its own click listener,
 * so each group has at most one highlighted option. The filter button checks that both groups have
 * a choice and passes them to setFilterResult. setFilterResult maps each option id to an alert
 * flag, type string, result limit and millisecond bounds, sets RESULT_OK and finishes, unless the
 * custom date range is rejected.
 */
package com.renvatro.android.smartpanicsNG.features.taccount.events;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.renvatro.Smartpanics.LDSeguridad3.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.base.BaseActivity;

import app.alarm.dialog.DateFilterView;
import app.alarm.dialog.FilterOptionView;

public class FiltroEventosCuentaActivity extends BaseActivity {
    static final String logTag = "FiltroEventosCuentaActivity";

    /**
     * Hold every option built in initViews, one list per group, so click listeners can be attached
     * in one pass once all views exist.
     */
    List<FilterOptionView> typeFilters;
    List<FilterOptionView> dateFilters;
    AppCompatButton filterButton;
    LinearLayout typeLayout;
    LinearLayout dateLayout;

    /**
     * These ids are the case labels in setFilterResult.
     */
    private final int filterIdAll = 1;
    private final int filterIdEmergency = 2;
    private final int filterIdNonEmergency = 3;
    private final int filterIdType4 = 4;
    private final int filterIdType5 = 5;
    private final int filterIdType6 = 6;

    private final int filterIdEvents20 = 10;
    private final int filterIdEvents100 = 7;
    private final int filterIdMonthToday = 8;
    private final int filterIdBetweenDates = 9;

    /**
     * The currently highlighted option in each group; each stays null until the user taps an
     * option there, which the filter button checks before calling setFilterResult.
     */
    FilterOptionView selectedTypeFilter;
    FilterOptionView selectedDateFilter;

    /**
     * Turns the two chosen options into result extras, where -1 in a numeric extra and an empty
     * FILTER_TYPE mean no constraint from that side. filterIdAll matches no case, so it leaves
     * filterType at -1 and typeString empty. Type ids 4 to 6 also keep filterType at -1 and
     * instead put a comma-separated list in typeString.
     */
    private void setFilterResult(FilterOptionView typeFilter, FilterOptionView dateFilter) {
        int filterType = -1;
        int filterLimit = -1;
        String typeString = "";
        switch (typeFilter.getFilterId()) {
            case filterIdEmergency: // Emergencias
                filterType = 1;
                break;
            case filterIdNonEmergency: // No emergencias
                filterType = 0;
                break;
            case filterIdType4:
                filterType = -1;
                typeString = "1";
                break;
            case filterIdType5:
                filterType = -1;
                typeString = "2";
                break;
            case filterIdType6:
                filterType = -1;
                typeString = "1,2";
                break;
        }

        // Both bounds stay -1 for the two count-based options, and filterLimit stays -1 for the
        // two date-based ones, so a date choice sets either a limit or a range, never both.
        long dateFrom = -1;
        long dateTo = -1;

        switch (dateFilter.getFilterId()) {
            case filterIdEvents20: // 20 eventos
                filterLimit = 20;
                break;
            case filterIdEvents100: // 100 eventos
                filterLimit = 100;
                break;
            case filterIdMonthToday: // Desde mes actual hasta hoy
                Calendar calendar = Calendar.getInstance();
                // dateTo is read before the calendar is rewound, so the window runs from the first
                // of this month at 00:00:00 up to this moment; e.g. tapped on the 15th at 10:30,
                // it spans the 1st at 00:00:00 to the 15th at 10:30.
                dateTo = calendar.getTimeInMillis();

                calendar.set(Calendar.DAY_OF_MONTH, 1); // Set as the first day of the month
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);

                dateFrom = calendar.getTimeInMillis();
                break;
            case filterIdBetweenDates: // RANGO DE FECHAS
                // filterIdBetweenDates is only ever given to the DateFilterView built in initViews,
                // so this cast relies on that id staying unique to it.
                DateFilterView dateFilterView = (DateFilterView) dateFilter;

                dateFrom = dateFilterView.getDateFrom();
                dateTo = dateFilterView.getDateTo();

                // A missing bound (-1), a reversed range or an end later than now shows a toast
                // and returns before setResult, so the screen stays open for the user to correct
                // the dates.
                if (dateFrom == -1 || dateTo == -1 || dateTo < dateFrom || dateTo > new Date().getTime()) {
                    Toast.makeText(FiltroEventosCuentaActivity.this,
                            R.string.range_invalid_android, Toast.LENGTH_LONG).show();
                    return;
                }
                break;
        }

        Intent resultIntent = new Intent();
        String filterName;
        // The custom range is labelled with both bounds as dd-MM-yyyy joined by " - ", after the
        // type title. Other date options use their own title. Locale.US keeps ASCII digits
        // whatever the device locale is.
        if (dateFilter.getFilterId() == filterIdBetweenDates) { // RANGO DE FECHAS
            String dateFormatString = "dd-MM-yyyy";
            DateFormat df = new SimpleDateFormat(dateFormatString, Locale.US);

            String dateRange = df.format(new Date(dateFrom));
            dateRange += " - " + df.format(new Date(dateTo));

            filterName = typeFilter.getTitle() + ", " + dateRange;
        } else {
            filterName = typeFilter.getTitle() + ", " + dateFilter.getTitle();
        }

        // The caller reads these keys back; FILTER_DATE_FROM and FILTER_DATE_TO are epoch
        // milliseconds, and FILTER_ALERT carries filterType.
        resultIntent.putExtra("FILTER_NAME", filterName);
        resultIntent.putExtra("FILTER_ALERT", filterType);
        resultIntent.putExtra("FILTER_LIMIT", filterLimit);
        resultIntent.putExtra("FILTER_TYPE", typeString);
        resultIntent.putExtra("FILTER_DATE_FROM", dateFrom);
        resultIntent.putExtra("FILTER_DATE_TO", dateTo);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    protected void initViews() {
        typeLayout = findViewById(R.id.layout_type);
        dateLayout = findViewById(R.id.layout_date);

        filterButton = findViewById(R.id.button_filter);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A choice is needed in both groups; otherwise nothing is returned and a toast
                // tells the user the filter is incomplete.
                if (selectedTypeFilter != null && selectedDateFilter != null) {
                    setFilterResult(selectedTypeFilter, selectedDateFilter);
                } else {
                    Toast.makeText(FiltroEventosCuentaActivity.this, R.string.filter_incomplete_android, Toast.LENGTH_LONG).show();
                }
            }
        });

        typeFilters = new ArrayList<>();

        View.OnClickListener onTypeFilterClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FilterOptionView option =(FilterOptionView) view;

                // Tapping the option that is already selected does nothing, so a selection cannot
                // be cleared. Tapping another option deselects the previous one first, which keeps
                // one highlighted option per group.
                if (selectedTypeFilter != option) {
                    if (selectedTypeFilter != null){
                        selectedTypeFilter.setSelected(false);
                    }

                    selectedTypeFilter = option;
                    selectedTypeFilter.setSelected(true);
                }
            }
        };
        View.OnClickListener onDateFilterClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FilterOptionView option =(FilterOptionView) view;

                if (selectedDateFilter != option) {
                    if (selectedDateFilter != null) {
                        selectedDateFilter.setSelected(false);
                    }

                    selectedDateFilter = option;
                    selectedDateFilter.setSelected(true);
                }
            }
        };

        // Each option carries the id that setFilterResult switches on, and options are added to
        // their layout in display order.
        FilterOptionView filterOptionViewAll = new FilterOptionView(this, getString(R.string.all), filterIdAll);
        typeFilters.add(filterOptionViewAll);
        typeLayout.addView(filterOptionViewAll);

        FilterOptionView filterOptionViewEmergency = new FilterOptionView(this, getString(R.string.emergency), filterIdEmergency);
        typeFilters.add(filterOptionViewEmergency);
        typeLayout.addView(filterOptionViewEmergency);

        FilterOptionView filterOptionViewNonEmergency = new FilterOptionView(this, getString(R.string.non_emergency), filterIdNonEmergency);
        typeFilters.add(filterOptionViewNonEmergency);
        typeLayout.addView(filterOptionViewNonEmergency);

        dateFilters = new ArrayList<>();

        FilterOptionView filterOptionViewEvents20 = new FilterOptionView(this, getString(R.string.events_20_android), filterIdEvents20);
        dateFilters.add(filterOptionViewEvents20);
        dateLayout.addView(filterOptionViewEvents20);

        FilterOptionView filterOptionViewEvents100 = new FilterOptionView(this, getString(R.string.events_100), filterIdEvents100);
        dateFilters.add(filterOptionViewEvents100);
        dateLayout.addView(filterOptionViewEvents100);

        FilterOptionView filterOptionViewMonthToday = new FilterOptionView(this, getString(R.string.month_up_today), filterIdMonthToday);
        dateFilters.add(filterOptionViewMonthToday);
        dateLayout.addView(filterOptionViewMonthToday);

        // The range option is a DateFilterView, whose getDateFrom and getDateTo supply the bounds
        // that setFilterResult validates.
        DateFilterView betweenDates = new DateFilterView(this, getString(R.string.between_dates), filterIdBetweenDates);
        dateFilters.add(betweenDates);
        dateLayout.addView(betweenDates);

        // Listeners are attached only after every view is built. The type and date groups use
        // separate listeners, so a choice in one group never clears the other.
        for (FilterOptionView view: typeFilters) {
            view.setOnClickListener(onTypeFilterClick);
        }
        for (FilterOptionView view: dateFilters) {
            view.setOnClickListener(onDateFilterClick);
        }

        // The titles and the separator are tinted from the text_color string resource, which must
        // be in a form Color.parseColor accepts, such as #RRGGBB.
        TextView title = findViewById(R.id.textView5);
        title.setTextColor(Color.parseColor(getString(R.string.text_color)));

        TextView eventTypeTitle = findViewById(R.id.textViewEventType);
        eventTypeTitle.setTextColor(Color.parseColor(getString(R.string.text_color)));

        TextView eventTitle = findViewById(R.id.textViewEvent);
        eventTitle.setTextColor(Color.parseColor(getString(R.string.text_color)));

        View separador = findViewById(R.id.view_separador);
        separador.setBackgroundColor(Color.parseColor(getString(R.string.text_color)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because initViews looks up its views by id.
        setContentView(R.layout.filtro_eventos_cuenta);
        Log.d(logTag, "onCreate");
        applyBranding();
        initViews();
    }
}
