package com.lorriren.timepickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * Date and time picker of the form widgets: one wheel per column that {@link Builder#setType} turns on
 * (year, month, day, hour, minute, second), a title bar with cancel and submit, shown as a bottom
 * dialog. Submit hands the picked moment to the {@link OnTimeSelectListener}.
 */
public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Builder b;
    private final NumberPicker[] wheels = new NumberPicker[6];
    private Dialog dialog;

    private TimePickerView(Builder b) {
        this.b = b;
    }

    public void show() {
        Context context = b.context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFF000000 | b.bgColor);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(b.titleBgColor);
        TextView cancel = button(context, b.cancelText, b.cancelColor);
        TextView submit = button(context, b.submitText, b.submitColor);
        View gap = new View(context);
        bar.addView(cancel);
        bar.addView(gap, new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(submit);
        root.addView(bar);

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        Calendar at = b.date != null ? (Calendar) b.date.clone() : Calendar.getInstance();
        for (int i = 0; i < 6; i++) {
            if (!b.type[i]) continue;
            NumberPicker wheel = new NumberPicker(context);
            wheels[i] = wheel;
            row.addView(wheel);
            TextView label = new TextView(context);
            label.setText(b.labels[i]);
            label.setTextColor(b.textColor);
            row.addView(label);
            wheel.setOnValueChangedListener((p, o, n) -> fitDays());
        }
        setRange(0, b.startDate != null ? b.startDate.get(Calendar.YEAR) : at.get(Calendar.YEAR) - 100,
                b.endDate != null ? b.endDate.get(Calendar.YEAR) : at.get(Calendar.YEAR) + 100);
        setRange(1, 1, 12);
        setRange(3, 0, 23);
        setRange(4, 0, 59);
        setRange(5, 0, 59);
        for (int i = 0; i < 6; i++) {
            if (wheels[i] != null) wheels[i].setValue(at.get(FIELDS[i]) + (i == 1 ? 1 : 0));
        }
        fitDays();
        if (wheels[2] != null) wheels[2].setValue(at.get(Calendar.DAY_OF_MONTH));
        root.addView(row);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            b.listener.onTimeSelect(picked().getTime(), v);
            dialog.dismiss();
        });
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    /** The moment the wheels show; columns that are off keep the start date's value. */
    Calendar picked() {
        Calendar c = b.date != null ? (Calendar) b.date.clone() : Calendar.getInstance();
        c.set(Calendar.MILLISECOND, 0);
        c.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (wheels[i] != null && i != 2) c.set(FIELDS[i], wheels[i].getValue() - (i == 1 ? 1 : 0));
        }
        int day = wheels[2] != null ? wheels[2].getValue()
                : (b.date != null ? b.date.get(Calendar.DAY_OF_MONTH) : Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return c;
    }

    private void fitDays() {
        if (wheels[2] == null) return;
        Calendar c = picked();
        setRange(2, 1, c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private void setRange(int i, int min, int max) {
        NumberPicker w = wheels[i];
        if (w == null) return;
        w.setMinValue(min);
        w.setMaxValue(max);
        w.setWrapSelectorWheel(b.cyclic);
    }

    private TextView button(Context context, String text, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(b.titleSize);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private String[] labels = {"", "", "", "", "", ""};
        private boolean cyclic;
        private int textColor = Color.DKGRAY;
        private int contentTextSize = 18;
        private String cancelText = "Cancel";
        private String submitText = "OK";
        private int cancelColor = Color.BLUE;
        private int submitColor = Color.BLUE;
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        private int bgColor = 0xFFFFFF;
        private int titleBgColor = 0xFFF5F5F5;
        private int titleSize = 16;
        private int dividerColor;
        private ViewGroup decorView;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(boolean[] type) { this.type = type; return this; }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        public Builder setCyclic(boolean cyclic) { this.cyclic = cyclic; return this; }

        public Builder isCyclic(boolean cyclic) { return setCyclic(cyclic); }

        public Builder setTextColor(int color) { textColor = color; return this; }

        public Builder setContentTextSize(int size) { contentTextSize = size; return this; }

        public Builder setCancelText(String text) { cancelText = text; return this; }

        public Builder setCancelColor(int color) { cancelColor = color; return this; }

        public Builder setSubmitText(String text) { submitText = text; return this; }

        public Builder setSubmitColor(int color) { submitColor = color; return this; }

        /** The moment the wheels start on. */
        public Builder setDate(Calendar date) { this.date = date; return this; }

        /** The years the year wheel offers. */
        public Builder setRangeDate(Calendar start, Calendar end) {
            startDate = start;
            endDate = end;
            return this;
        }

        public Builder setBackgroundColor(int color) { bgColor = color; return this; }

        public Builder setBgColor(int color) { return setBackgroundColor(color); }

        public Builder setTitleBgColor(int color) { titleBgColor = color; return this; }

        public Builder setTitleSize(int size) { titleSize = size; return this; }

        public Builder setDividerColor(int color) { dividerColor = color; return this; }

        /** Where the picker is shown; null (the callers' choice) shows it over the current window. */
        public Builder setDecorView(ViewGroup decorView) { this.decorView = decorView; return this; }

        public TimePickerView build() { return new TimePickerView(this); }
    }
}
