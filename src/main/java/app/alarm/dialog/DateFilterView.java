/*
 * Filters by a date range. It is a FilterOptionView row that reveals from and to fields while
 * selected, and each field opens a date-time picker. Both pickers share one listener, which reads
 * editingTo to decide which end the picked date sets, and keeps from no later than to by moving
 * the other end by one day. The Date fields start at one month ago and now, but each millis value
 * returned by the getters stays -1 until the user picks that end.
 */
package app.alarm.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvatro.Smartpanics.LDSeguridad3.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.base.BaseActivity;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;

public class DateFilterView extends FilterOptionView {
    Context ctx;
    RelativeLayout dateLayout;
    TextView dateFromView;
    TextView dateToView;

    /**
     * -1 means the end has not been picked; the getters return these values, not the default Date
     * fields.
     */
    long dateFromMillis = -1l;
    long dateToMillis = -1l;
    // true while the "to" date is being picked, false for the "from" date
    boolean editingTo = false;

    private Date dateFrom;
    private Date dateTo;

    private SlideDateTimeListener datePickerListener = new SlideDateTimeListener() {
        // Cancelling the picker leaves both ends unchanged.
        @Override
        public void onDateTimeCancel() {

        }

        @Override
        public void onDateTimeSet(Date date) {
            if (!editingTo) {
                dateFrom = date;
                dateFromMillis = date.getTime();

                // Picking a "from" date later than "to" moves "to" to one day after "from", and
                // updates its millis and label; e.g. from 1 March sets "to" to 2 March.
                if (dateTo.before(dateFrom)) {
                    Calendar c = Calendar.getInstance();
                    c.setTime(dateFrom);
                    c.add(Calendar.DATE, 1);

                    dateTo = c.getTime();
                    dateToMillis = dateTo.getTime();
                    dateToView.setText(formatTimestamp(dateTo.getTime()));
                }
                dateFromView.setText(formatTimestamp(dateFrom.getTime()));
            } else {
                dateTo = date;
                dateToMillis = date.getTime();

                // Picking a "to" earlier than "from" moves "from" to one day before it and updates
                // its millis; for example, "to" at noon on day 10 makes "from" noon on day 9.
                if (dateTo.before(dateFrom)) {
                    Calendar c = Calendar.getInstance();
                    c.setTime(dateTo);
                    c.add(Calendar.DATE, -1);

                    dateFrom = c.getTime();
                    dateFromMillis = dateFrom.getTime();
                }

                dateToView.setText(formatTimestamp(dateTo.getTime()));
            }
        }
    };

    public DateFilterView(Context ctx, String title, int filterId) {
        super(ctx, title, filterId, R.layout.filter_option_date);
        this.ctx = ctx;
        initViews();
    }

    /**
     * Uses the pattern dd/MM/yyyy HH:mm with Locale.US, so the label shows a day, month and
     * four-digit year, then a 24-hour time from 00:00 to 23:59.
     */
    private String formatTimestamp(long timestamp) {
        DateFormat formatoFecha = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timestamp);
        return formatoFecha.format(c.getTime());
    }

    private void initViews() {
        // Defaults: "to" is now and "from" is the same moment one month earlier; Calendar.add
        // clamps the day, so the 31st becomes the last day of a shorter month.
        dateTo = new Date();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        dateFrom = c.getTime();

        dateLayout = findViewById(R.id.date_layout);
        dateFromView = findViewById(R.id.date_from);
        dateToView = findViewById(R.id.date_to);

        dateFromView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the builder runs so the initial-date choice and the bounds below
                // target the "from" end.
                editingTo = false;

                // ctx must be a BaseActivity to supply the fragment manager for the picker.
                SlideDateTimePicker.Builder builder = new SlideDateTimePicker.Builder(((BaseActivity) ctx).getSupportFragmentManager())
                        .setListener(datePickerListener)
                        .setInitialDate(editingTo ? dateTo : dateFrom);
                Calendar minMin;
                if (!editingTo) {
                    minMin = Calendar.getInstance();
                    minMin.setTimeInMillis(System.currentTimeMillis() - 10000);
                    // The "from" picker is capped at the current "to" date, while the "to" picker
                    // runs from the current "from" date up to now.
                    builder.setMaxDate(dateTo);
                } else {
                    builder.setMinDate(dateFrom);
                    builder.setMaxDate(new Date());
                }
                builder.build().show();
            }
        });
        dateToView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the builder runs so the picker opens on the "to" end with its bounds.
                editingTo = true;

                SlideDateTimePicker.Builder builder = new SlideDateTimePicker.Builder(((BaseActivity) ctx).getSupportFragmentManager())
                        .setListener(datePickerListener)
                        .setInitialDate(editingTo ? dateTo : dateFrom);
                Calendar minMin;
                if (!editingTo) {
                    minMin = Calendar.getInstance();
                    minMin.setTimeInMillis(System.currentTimeMillis() - 10000);
                    builder.setMaxDate(dateTo);
                } else {
                    builder.setMinDate(dateFrom);
                    builder.setMaxDate(new Date());
                }
                builder.build().show();
            }
        });
    }

    /**
     * Returns -1 until a "from" date is picked, even though dateFrom already holds a default.
     */
    public long getDateFrom() {
        return dateFromMillis;
    }

    public long getDateTo() {
        return dateToMillis;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The date fields are shown only while this option is selected.
        dateLayout.setVisibility(selected ? View.VISIBLE : View.GONE);
    }
}
