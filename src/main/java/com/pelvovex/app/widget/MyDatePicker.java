/*
 * Shows a date dialog and writes the chosen date into a TextView as the year, the month and
 * optionally the day, joined by a separator. Each showDatePicker call opens a themed
 * DatePickerDialog set to the current date. On confirmation the text is set first and the
 * DateListener is notified after. setShowDay and setSplit affect the next confirmed selection.
 */
package com.pelvovex.app.widget;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.widget.DatePicker;
import android.widget.TextView;

import com.pelvovex.app.R;
import com.pelvovex.app.listener.DateListener;

import java.util.Calendar;

/**
 * 日期选择器
 */
public class MyDatePicker {
    private Activity activity;
    private TextView textView;
    private Calendar calendar;
    private Dialog dialog;
    /**
     * Defaults to false, so only the year and month are written unless this is set to true.
     */
    private boolean showDay;
    private DateListener listener;
    /**
     * Null until set; the first confirmed selection replaces null with "." and that value then
     * stays.
     */
    private String split;

    public MyDatePicker(Activity activity, TextView textView, DateListener listener) {
        this.activity = activity;
        this.textView = textView;
        this.listener = listener;
    }

    public void setShowDay(boolean showDay) {
        this.showDay = showDay;
    }

    public void setSplit(String split) {
        this.split = split;
    }

    public void showDatePicker() {
        // Recreated on every call so that the dialog starts on today's date.
        calendar = Calendar.getInstance();
        dialog = new DatePickerDialog(activity, R.style.MyDialogStyle, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months are zero-based, so 1 is added and single digits are
                // zero-padded: month 0 gives "01" and month 10 gives "11"; day 5 likewise gives
                // "05".
                String tmpMonth = ((month + 1) < 10) ? ("0" + (month + 1))
                        : ((month + 1) + "");
                String tmpDay = (day < 10) ? ("0" + day) : (day + "");
                if (split == null) {
                    split = ".";
                }
                if (showDay) {
                    textView.setText(year + split + tmpMonth + split + tmpDay);
                } else {
                    textView.setText(year + split + tmpMonth);
                }
                listener.onDateChanged();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        dialog.show();
    }

}
