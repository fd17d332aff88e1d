package com.garralin.cloudquery_leader.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

/**
 * A date picker that asks for a year only: the month and day columns are hidden, and the
 * listener gets the chosen year (with the month and day given at the start).
 */
public class YearPickerDialog extends DatePickerDialog {

    public YearPickerDialog(Context context, String title, int themeResId, OnDateSetListener listener,
                            int year, int month, int dayOfMonth) {
        super(context, themeResId, listener, year, month, dayOfMonth);
        setTitle(title);
        hideColumn("month");
        hideColumn("day");
    }

    private void hideColumn(String name) {
        int id = Resources.getSystem().getIdentifier(name, "id", "android");
        View column = id == 0 ? null : getDatePicker().findViewById(id);
        if (column != null) {
            column.setVisibility(View.GONE);
        }
    }
}
