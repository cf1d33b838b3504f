/*
 * Offers one list of location filters and returns the chosen one to the caller as a result limit
 * plus an optional time window. onCreate sets the layout, applies branding and calls initViews.
 * initViews builds the seven options into one layout and gives them a shared click listener, so
 * only one option is highlighted. The filter button requires a selection and hands it to
 * setFilterResult. setFilterResult turns the option id into FILTER_LIMIT and millisecond bounds,
 * sets RESULT_OK and finishes. An invalid custom range shows a toast instead and leaves the screen
 * open.
 */
package com.renvatro.android.smartpanicsNG.features.tgroup.location;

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

public class FiltroUbicacionActivity extends BaseActivity {
    static final String logTag = "FiltroUbicacionActivity";

    List<FilterOptionView> filters;
    AppCompatButton filterButton;
    LinearLayout typeLayout;

    /**
     * These ids are the case labels in setFilterResult. filterIdBetweenDates must stay on the
     * DateFilterView because that case casts to it.
     */
    private final int filterIdLastLocation = 1;
    private final int filterIdLast30Locations = 2;
    private final int filterIdLast10Minutes = 3;
    private final int filterIdLastHour = 4;
    private final int filterIdLast10Hours = 5;
    private final int filterIdLastDay = 6;
    private final int filterIdBetweenDates = 7;

    /**
     * The highlighted option. It is null until the first tap, and the filter button will not go on
     * while it is.
     */
    FilterOptionView selectedFilter;

    /**
     * filterLimit starts at 1, so the last-location option returns a limit of 1 with both bounds
     * at -1. The 30-locations option sets only a limit, and every time-window option caps its
     * result at 100.
     */
    private void setFilterResult(FilterOptionView filter) {
        int filterLimit = 1;
        long dateFrom = -1;
        long dateTo = -1;

        switch (filter.getFilterId()) {
            case filterIdLastLocation: // Last location android
                break;
            case filterIdLast30Locations: // 30 ubicaciones
                filterLimit = 30;
                break;
            case filterIdLast10Minutes: // 10 minutos
                // Each relative window takes now as dateTo and subtracts a fixed span to get
                // dateFrom; e.g. at 14:25 the 10-minute option gives 14:15 to 14:25.
                Calendar calendar = Calendar.getInstance();
                dateTo = calendar.getTimeInMillis();
                calendar.add(Calendar.MINUTE, -10);
                dateFrom = calendar.getTimeInMillis();
                filterLimit = 100;
                break;
            case filterIdLastHour: // 1 hora
                // calendar was declared in the first time case; the later cases can assign it
                // because all switch cases share one scope.
                calendar = Calendar.getInstance();
                dateTo = calendar.getTimeInMillis();
                calendar.add(Calendar.HOUR_OF_DAY, -1);
                dateFrom = calendar.getTimeInMillis();
                filterLimit = 100;
                break;
            case filterIdLast10Hours: // 10 horas
                calendar = Calendar.getInstance();
                dateTo = calendar.getTimeInMillis();
                calendar.add(Calendar.HOUR_OF_DAY, -10);
                dateFrom = calendar.getTimeInMillis();
                filterLimit = 100;
                break;
            case filterIdLastDay: // 1 dia
                calendar = Calendar.getInstance();
                dateTo = calendar.getTimeInMillis();
                // Calendar.DATE steps back one calendar day at the same wall-clock time, rather
                // than a fixed count of milliseconds.
                calendar.add(Calendar.DATE, -1);
                dateFrom = calendar.getTimeInMillis();
                filterLimit = 100;
                break;
            case filterIdBetweenDates: // RANGO DE FECHAS
                DateFilterView dateFilterView = (DateFilterView) filter;

                dateFrom = dateFilterView.getDateFrom();

                // Today's day, month and year are read and all three are compared below, so only
                // an end date that is today is left unextended.
                calendar = Calendar.getInstance();
                int todayDay = calendar.get(Calendar.DATE);
                int todayMonth = calendar.get(Calendar.MONTH);
                int todayYear = calendar.get(Calendar.YEAR);

                // The calendar now holds the picked end date, and its day, month and year are
                // compared with today's values read above.
                calendar.setTime(new Date(dateFilterView.getDateTo()));
                // If the end date is not today, extend it to the end of that day
                if (calendar.get(Calendar.DATE) != todayDay || calendar.get(Calendar.MONTH) != todayMonth
                        || calendar.get(Calendar.YEAR) != todayYear) {
                    // Only the hour and minute are raised, so a past end date becomes 23:59 of
                    // that day and covers the whole day. Seconds and milliseconds are left as they
                    // were.
                    calendar.set(Calendar.HOUR_OF_DAY, 23);
                    calendar.set(Calendar.MINUTE, 59);
                    Log.i("DATE", "Es diferente dia");
                } else {
                    Log.i("DATE", "Es el mismo dia");
                }

                dateTo = calendar.getTime().getTime();

                // A missing start, an end before the start or an end after now shows a toast and
                // returns without setting a result.
                if (dateFrom == -1 || dateTo == -1 || dateTo < dateFrom || dateTo > new Date().getTime()) {
                    Toast.makeText(FiltroUbicacionActivity.this,
                            R.string.range_invalid_android, Toast.LENGTH_LONG).show();
                    return;
                }
                filterLimit = 100;
                break;
            // Reached only by ids outside the seven cases above, and it gives those the same 100
            // cap.
            default:
                filterLimit = 100;
        }

        Intent resultIntent = new Intent();
        String filterName;
        // The range label keeps hour and minute (dd-MM-yyyy HH:mm) because the end may be 23:59 or
        // the present time. Other options use their own title alone.
        if (filter.getFilterId() == filterIdBetweenDates) { // RANGO DE FECHAS
            String dateFormatString = "dd-MM-yyyy HH:mm";
            DateFormat df = new SimpleDateFormat(dateFormatString, Locale.US);

            String dateRange = df.format(new Date(dateFrom));
            dateRange += " - " + df.format(new Date(dateTo));

            filterName = filter.getTitle() + ", " + dateRange;
        } else {
            filterName = filter.getTitle();
        }
        // The caller reads these keys back: the display name, the limit and the two
        // epoch-millisecond bounds, where -1 means unbounded.
        resultIntent.putExtra("FILTER_NAME", filterName);
        resultIntent.putExtra("FILTER_LIMIT", filterLimit);
        resultIntent.putExtra("FILTER_DATE_FROM", dateFrom);
        resultIntent.putExtra("FILTER_DATE_TO", dateTo);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    protected void initViews() {
        typeLayout = findViewById(R.id.layout_type);

        filterButton = findViewById(R.id.button_filter);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a selection nothing is returned, and a toast asks the user to choose a
                // filter.
                if(selectedFilter != null) {
                    setFilterResult(selectedFilter);
                } else {
                    Toast.makeText(FiltroUbicacionActivity.this, R.string.select_filter, Toast.LENGTH_LONG).show();
                }
            }
        });

        filters = new ArrayList<>();

        View.OnClickListener onFilterClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FilterOptionView option =(FilterOptionView) view;

                // Re-tapping the selected option is ignored, and any other tap moves the
                // highlight, so exactly one option stays selected after the first tap.
                if (selectedFilter != option) {
                    if (selectedFilter != null){
                        selectedFilter.setSelected(false);
                    }

                    selectedFilter = option;
                    selectedFilter.setSelected(true);
                }
            }
        };

        // The id passed in is what setFilterResult uses.
        FilterOptionView filterOptionViewLastLocation = new FilterOptionView(this, getString(R.string.last_location_android), filterIdLastLocation);
        filters.add(filterOptionViewLastLocation);
        typeLayout.addView(filterOptionViewLastLocation);

        FilterOptionView filterOptionViewLast30Locations = new FilterOptionView(this, getString(R.string.last_30_locations_android), filterIdLast30Locations);
        filters.add(filterOptionViewLast30Locations);
        typeLayout.addView(filterOptionViewLast30Locations);

        FilterOptionView filterOptionViewLast10Minutes = new FilterOptionView(this, getString(R.string.last_10_minutes_android), filterIdLast10Minutes);
        filters.add(filterOptionViewLast10Minutes);
        typeLayout.addView(filterOptionViewLast10Minutes);

        FilterOptionView filterOptionViewLastHour = new FilterOptionView(this, getString(R.string.last_hour_android), filterIdLastHour);
        filters.add(filterOptionViewLastHour);
        typeLayout.addView(filterOptionViewLastHour);

        FilterOptionView filterOptionViewLast10Hours = new FilterOptionView(this, getString(R.string.last_10_hours_android), filterIdLast10Hours);
        filters.add(filterOptionViewLast10Hours);
        typeLayout.addView(filterOptionViewLast10Hours);

        FilterOptionView filterOptionViewLastDay = new FilterOptionView(this, getString(R.string.last_day_android), filterIdLastDay);
        filters.add(filterOptionViewLastDay);
        typeLayout.addView(filterOptionViewLastDay);

        DateFilterView betweenDates = new DateFilterView(this, getString(R.string.between_dates), filterIdBetweenDates);
        filters.add(betweenDates);
        typeLayout.addView(betweenDates);

        // All seven options share one listener, which makes the whole list a single-choice group.
        for (FilterOptionView view: filters) {
            view.setOnClickListener(onFilterClick);
        }

        // The title and the separator are tinted from the text_color string, which
        // Color.parseColor must be able to read.
        TextView title = findViewById(R.id.textView5);
        title.setTextColor(Color.parseColor(getString(R.string.text_color)));

        View separador = findViewById(R.id.view_separador_title);
        separador.setBackgroundColor(Color.parseColor(getString(R.string.text_color)));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initViews, because initViews looks up its views by
        // id.
        setContentView(R.layout.filtro_ubicacion);
        Log.d(logTag, "onCreate");
        applyBranding();
        initViews();
    }
}
