// Stand-in for com.github.jjobes:slidedatetimepicker (SlideDateTimePicker and its Builder), which no
// registry serves: only the members the app calls. It shows a plain date dialog and then a time
// dialog, and reports the chosen date and time to the listener.
package com.github.jjobes.slidedatetimepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.Calendar;
import java.util.Date;

public class SlideDateTimePicker {
    private final FragmentManager fragmentManager;
    private SlideDateTimeListener listener;
    private Date initialDate;
    private Date minDate;
    private Date maxDate;

    public SlideDateTimePicker(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    public void setListener(SlideDateTimeListener listener) {
        this.listener = listener;
    }

    public void setInitialDate(Date initialDate) {
        this.initialDate = initialDate;
    }

    public void setMinDate(Date minDate) {
        this.minDate = minDate;
    }

    public void setMaxDate(Date maxDate) {
        this.maxDate = maxDate;
    }

    public void show() {
        PickerDialog dialog = new PickerDialog();
        dialog.picker = this;
        dialog.show(fragmentManager, "SlideDateTimePicker");
    }

    public static class PickerDialog extends DialogFragment {
        SlideDateTimePicker picker;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar cal = Calendar.getInstance();
            if (picker != null && picker.initialDate != null) cal.setTime(picker.initialDate);
            DatePickerDialog dialog = new DatePickerDialog(requireContext(), (view, year, month, day) -> {
                cal.set(year, month, day);
                new TimePickerDialog(requireContext(), (v, hour, minute) -> {
                    cal.set(Calendar.HOUR_OF_DAY, hour);
                    cal.set(Calendar.MINUTE, minute);
                    if (picker != null && picker.listener != null) picker.listener.onDateTimeSet(cal.getTime());
                }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), DateFormat.is24HourFormat(requireContext())).show();
            }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            if (picker != null && picker.minDate != null) dialog.getDatePicker().setMinDate(picker.minDate.getTime());
            if (picker != null && picker.maxDate != null) dialog.getDatePicker().setMaxDate(picker.maxDate.getTime());
            return dialog;
        }

        @Override
        public void onCancel(@NonNull DialogInterface dialog) {
            super.onCancel(dialog);
            if (picker != null && picker.listener != null) picker.listener.onDateTimeCancel();
        }
    }

    public static class Builder {
        private final SlideDateTimePicker picker;

        public Builder(FragmentManager fm) {
            picker = new SlideDateTimePicker(fm);
        }

        public Builder setListener(SlideDateTimeListener listener) {
            picker.setListener(listener);
            return this;
        }

        public Builder setInitialDate(Date initialDate) {
            picker.setInitialDate(initialDate);
            return this;
        }

        public Builder setMinDate(Date minDate) {
            picker.setMinDate(minDate);
            return this;
        }

        public Builder setMaxDate(Date maxDate) {
            picker.setMaxDate(maxDate);
            return this;
        }

        public SlideDateTimePicker build() {
            return picker;
        }
    }
}
