/*
 * Shows a DatePicker in a custom white layout inside an AlertDialog, limited to dates before the
 * moment of construction; the OK button reports year, zero-based month and day through
 * OnDateSetListener and dismisses, while the cancel button cancels. The custom view is built in
 * the constructor but only installed by showPicker, and the picked date survives state saving as
 * three Bundle ints.
 */
package com.garralin.cloudquery_leader.photopicker.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.garralin.cloudquery_leader.R;

import java.util.Calendar;

public class MyDatePickerDialog extends AlertDialog implements DatePicker.OnDateChangedListener{

    private static final String KEY_YEAR = "year";
    private static final String KEY_MONTH = "month";
    private static final String KEY_DAY = "day";

    private final DatePicker datePicker;
    private final OnDateSetListener dateSetListener;
    private final boolean ready = true;
    private final View contentView;
    private final Calendar calendar;

    public MyDatePickerDialog(Context context, OnDateSetListener listener,
                              int year, int monthOfYear, int dayOfMonth) {
        // Theme 0 leaves the theme choice to AlertDialog.
        this(context, 0, listener, year, monthOfYear, dayOfMonth);
    }

    public MyDatePickerDialog(Context context, int theme, OnDateSetListener listener,
                              int year, int monthOfYear, int dayOfMonth) {
        super(context, theme);

        dateSetListener = listener;
        calendar = Calendar.getInstance();

        contentView = LayoutInflater.from(getContext()).inflate(
                R.layout.date_picker_dialog, null);
        contentView.setBackgroundColor(0xffffffff);
        datePicker = (DatePicker) contentView.findViewById(R.id.datePicker);
        // Caps the selectable date at one second before construction time, so no future date can
        // be picked.
        datePicker.setMaxDate(System.currentTimeMillis() - 1000);
        // Registers this dialog as the change listener; the month argument is zero-based as in
        // Calendar.
        datePicker.init(year, monthOfYear, dayOfMonth, this);
        bindButtons();
    }

    private void bindButtons() {
        contentView.findViewById(R.id.date_picker_ok).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // With no listener the OK button neither reports nor dismisses.
                        if (dateSetListener != null) {
                            // Clearing focus first commits any value still being typed into the
                            // picker's fields before they are read.
                            datePicker.clearFocus();
                            dateSetListener.onDateSet(datePicker,
                                    datePicker.getYear(),
                                    datePicker.getMonth(),
                                    datePicker.getDayOfMonth());
                            dismiss();
                        }
                    }
                });

        contentView.findViewById(R.id.date_picker_cancle).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        cancel();
                    }
                });

    }

    public DatePicker getDatePicker() {
        return datePicker;
    }

    public void showPicker() {
        show();
        // The custom view is set after show() so it replaces the layout AlertDialog installs when
        // first shown.
        setContentView(contentView);
    }

    public void updateDate(int year, int monthOfYear, int dayOfMonth) {
        datePicker.updateDate(year, monthOfYear, dayOfMonth);
    }

    @Override
    public void onDateChanged(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
        // Re-initialises the picker with the same date and listener.
        datePicker.init(year, monthOfYear, dayOfMonth, this);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Bundle.getInt yields 0 for a missing key.
        int year = savedInstanceState.getInt(KEY_YEAR);
        int month = savedInstanceState.getInt(KEY_MONTH);
        int day = savedInstanceState.getInt(KEY_DAY);
        datePicker.init(year, month, day, this);
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        // Stores the current date under the keys onRestoreInstanceState reads back.
        state.putInt(KEY_YEAR, datePicker.getYear());
        state.putInt(KEY_MONTH, datePicker.getMonth());
        state.putInt(KEY_DAY, datePicker.getDayOfMonth());
        return state;
    }

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int month, int day);
    }
}
