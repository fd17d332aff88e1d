/*
 * Shows a date, date-time or year picker in an AlertDialog and reports the chosen value as text. A
 * build method inflates a DatePicker and a TimePicker, sizes their number wheels, sets them from
 * the title string and then shows the dialog. The two change listeners rewrite formattedDate on
 * every change and copy it into the dialog title. Flags, limits and the listener are read during
 * the build, so their setters must be called before building. The three format fields are static
 * and shared by all instances, and the buttons choose whether the dialog closes by setting its
 * mShowing field through reflection.
 */
package com.garralin.base.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.garralin.mobile.R;

import garralin.tdtlibrary.util.ThreadUtil;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DatePickDialogUtil implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {

    private final Activity activity;
    /**
     * Static and public, so a new value changes title parsing and output text for every instance.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
    public static SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy",Locale.getDefault());
    private AlertDialog dialog;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private boolean yearOnly = false;
    private boolean showTime =false;
    private OnPickerListener pickerListener;

    private String title;
    /**
     * Last selected value in the active format. It stays null until the build method's first
     * onDateChanged call, and it is what the confirm handlers deliver.
     */
    private String formattedDate;

    /**
     * -1 means no limit; initPickers passes any other value, in epoch milliseconds, to the
     * DatePicker.
     */
    private long maxDate = -1L;
    private long minDate = -1L;

    public DatePickDialogUtil(Activity activity, String title) {
        this.activity = activity;
        this.title = title;
    }

    /**
     * Looks up mShowing on the superclass of the dialog's runtime class, which for an AlertDialog
     * is Dialog. As the existing note says, false keeps the dialog open after the click and true
     * lets it close. If the lookup fails, the error is only printed.
     */
    private void setDialogShowing(final DialogInterface dialog, boolean showing) {
        try {
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            // 通过反射设置mShowing变量，控制点击按钮后对话框是否关闭
            field.set(dialog, showing);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Depth-first search that only descends into LinearLayout children. As soon as a nested
     * LinearLayout yields any pickers, that list is returned and pickers found at the current
     * level are dropped. A null group gives an empty list.
     */
    private List<NumberPicker> findNumberPickers(ViewGroup viewGroup) {

        List<NumberPicker> npList = new ArrayList<>();

        if (viewGroup != null) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {

                View child = viewGroup.getChildAt(i);

                if (child instanceof NumberPicker) {
                    npList.add((NumberPicker) child);
                } else if (child instanceof LinearLayout) {

                    List<NumberPicker> result = findNumberPickers((ViewGroup) child);

                    if (result.size() > 0) {
                        return result;
                    }
                }
            }
        }
        return npList;
    }

    /**
     * When showTime is set, dateTimeFormat is tried first. Otherwise, or when that does not match,
     * parses with the shared dateFormat and throws ParseException when the title does not match
     * it.
     */
    private Calendar parseToCalendar(String title) throws ParseException {
        Calendar calendar = Calendar.getInstance();
        if (showTime) {
            try {
                calendar.setTime(dateTimeFormat.parse(title));
                return calendar;
            } catch (ParseException ignored) {
            }
        }
        calendar.setTime(dateFormat.parse(title));
        return calendar;
    }

    private void initPickers(DatePicker datePicker, TimePicker timePicker) {

        Calendar initCalendar = Calendar.getInstance();

        // With no title, the pickers stay at the current time and title becomes today's text, or
        // the current year when yearOnly is set, so the dialog still has a title.
        if (title == null || "".equals(title)) {
            title = yearOnly ? yearFormat.format(new Date()) : DateUtils2.getDateString(System.currentTimeMillis());
        } else {
            try {
                initCalendar = parseToCalendar(title);
            } catch (ParseException e) {
                // A title that matches neither format only prints the error, and the pickers then
                // open at the current time.
                e.printStackTrace();
            }
        }

        // Calendar months count from 0, as DatePicker expects, so no offset is needed; init also
        // registers this object as the date listener.
        datePicker.init(initCalendar.get(Calendar.YEAR), initCalendar.get(Calendar.MONTH), initCalendar.get(Calendar.DATE), this);
        timePicker.setHour(initCalendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(initCalendar.get(Calendar.MINUTE));

        // Attached only after the initial hour and minute are set, so those setters do not run
        // onTimeChanged, which would post a title update before the dialog field is assigned.
        timePicker.setOnTimeChangedListener(this);

        if (minDate != -1) {
            datePicker.setMinDate(minDate);
        }

        if (maxDate != -1) {
            datePicker.setMaxDate(maxDate);
        }
    }

    public void setMaxDate(long maxDate) {
        this.maxDate = maxDate;
    }

    public void setMinDate(long minDate) {
        this.minDate = minDate;
    }


    /**
     * Gives a wheel a fixed width and 5 dp side margins, converted to pixels with
     * DensityUtil.dip2px. For the 48 used below, a wheel is 48 dp wide and takes 58 dp including
     * margins.
     */
    private void setPickerLayout(NumberPicker numberPicker, float width) {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(activity, width),ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(DensityUtil.dip2px(activity, 5),0,DensityUtil.dip2px(activity, 5),0);

        numberPicker.setLayoutParams(params);
    }

    private void styleNumberPickers(FrameLayout group, float width) {

        List<NumberPicker> numberPickers = findNumberPickers(group);
        for (NumberPicker numberPicker : numberPickers) {
            setPickerLayout(numberPicker, width);
        }
    }

    public void setYearOnly(boolean yearOnly) {
        this.yearOnly = yearOnly;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public void setOnPickerListener(OnPickerListener pickerListener) {
        this.pickerListener = pickerListener;
    }

    /**
     * Writes the static field, so the new format applies to every instance, both when reading the
     * title and in the confirmed text unless showTime or yearOnly selects another format.
     */
    public void setDateFormat(SimpleDateFormat dateFormat) {
        DatePickDialogUtil.dateFormat = dateFormat;
    }


    /**
     * Returns null without showing anything when the activity is already destroyed; otherwise it
     * returns a dialog that is already showing.
     */
    public AlertDialog buildDateDialog() {
        LayoutInflater inflater = activity.getLayoutInflater();
        ViewGroup dialogContent = (ViewGroup) inflater.inflate(R.layout.common_date, null);
        datePicker = (DatePicker) dialogContent.findViewById(R.id.datepicker);
        timePicker = (TimePicker) dialogContent.findViewById(R.id.timepicker);
        timePicker.setIs24HourView(true);

        styleNumberPickers(datePicker,48);
        styleNumberPickers(timePicker,48);

        initPickers(datePicker, timePicker);

        // Month and day wheels are hidden for yearOnly only when showTime is off; with showTime
        // on, the date-time format wins regardless of yearOnly.
        if (showTime) {
            timePicker.setVisibility(View.VISIBLE);
        } else {
            timePicker.setVisibility(View.GONE);
            if (yearOnly) {
                hideDateFields(datePicker,false,true,true);
            }
        }

       if (ContextUtil.isActivityDestroyed(activity)) {
           return null;
       }

        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(dialogContent)
                .setNeutralButton("\u4eca\u5929", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Moves both pickers to the current date and time, and their listeners
                        // refresh formattedDate and the title. Passing false keeps the dialog open
                        // after this button.
                        Calendar initCalendar = Calendar.getInstance();
                        initCalendar.setTimeInMillis(System.currentTimeMillis());

                        datePicker.updateDate(initCalendar.get(Calendar.YEAR), initCalendar.get(Calendar.MONTH), initCalendar.get(Calendar.DATE));
                        timePicker.setHour(initCalendar.get(Calendar.HOUR_OF_DAY));
                        timePicker.setMinute(initCalendar.get(Calendar.MINUTE));
                        setDialogShowing(dialog, false);
                    }
                })
                .setPositiveButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This positive button reports onCancel and then lets the dialog close,
                        // even if the neutral button set mShowing to false earlier.
                        if (pickerListener != null) {
                            pickerListener.onCancel();
                        }
                        setDialogShowing(dialog, true);
                    }
                })
                .setNegativeButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog1, int which) {
                        // This negative button delivers formattedDate through onOk and then lets
                        // the dialog close; without a listener the selection is dropped.
                        if (pickerListener != null) {
                            pickerListener.onOk(formattedDate);
                        }
                        setDialogShowing(dialog1, true);
                    }
                }).show();

        // The buttons exist only after the dialog has been shown, so styling them must follow
        // show().
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        neutralButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        negativeButton.setTextColor(activity.getResources().getColor(R.color.blue));
        positiveButton.setTextColor(activity.getResources().getColor(R.color.blue));
        neutralButton.setTextColor(activity.getResources().getColor(R.color.blue));

        // onDateChanged reads the pickers rather than its int arguments, so passing zeros still
        // computes formattedDate from the initial selection and sets the title. It must come after
        // dialog is assigned because the posted title update uses that field.
        DatePickDialogUtil.this.onDateChanged(datePicker, 0, 0, 0);

        return dialog;
    }

    /**
     * Same flow as buildDateDialog, with two differences: confirming also writes formattedDate
     * into target before notifying the listener, even with no listener set, and yearOnly does not
     * hide the month and day wheels here, though it still selects the year format.
     */
    public AlertDialog buildDateDialogWithTarget(final TextView target) {
        LayoutInflater inflater = activity.getLayoutInflater();
        ViewGroup dialogContent = (ViewGroup) inflater.inflate(R.layout.common_date, null);
        datePicker = (DatePicker) dialogContent.findViewById(R.id.datepicker);
        timePicker = (TimePicker) dialogContent.findViewById(R.id.timepicker);
        timePicker.setIs24HourView(true);

        styleNumberPickers(datePicker,48);
        styleNumberPickers(timePicker,48);

        initPickers(datePicker, timePicker);

        if (showTime) {
            timePicker.setVisibility(View.VISIBLE);
        } else {
            timePicker.setVisibility(View.GONE);
        }


        if (ContextUtil.isActivityDestroyed(activity)) {
            return null;
        }

        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(dialogContent)
                .setNeutralButton("\u4eca\u5929", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar initCalendar = Calendar.getInstance();
                        initCalendar.setTimeInMillis(System.currentTimeMillis());

                        datePicker.updateDate(initCalendar.get(Calendar.YEAR), initCalendar.get(Calendar.MONTH), initCalendar.get(Calendar.DATE));
                        timePicker.setHour(initCalendar.get(Calendar.HOUR_OF_DAY));
                        timePicker.setMinute(initCalendar.get(Calendar.MINUTE));
                        setDialogShowing(dialog, false);
                    }
                })
                .setPositiveButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (pickerListener != null) {
                            pickerListener.onCancel();
                        }
                        setDialogShowing(dialog, true);
                    }
                })
                .setNegativeButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog1, int which) {
                        target.setText(formattedDate);
                        if (pickerListener != null) {
                            pickerListener.onOk(formattedDate);
                        }
                        setDialogShowing(dialog1, true);
                    }
                }).show();

        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        neutralButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        negativeButton.setTextColor(activity.getResources().getColor(R.color.blue));
        positiveButton.setTextColor(activity.getResources().getColor(R.color.blue));
        neutralButton.setTextColor(activity.getResources().getColor(R.color.blue));

        DatePickDialogUtil.this.onDateChanged(datePicker, 0, 0, 0);

        return dialog;
    }

    /**
     * Combines this picker's date with timePicker's hour and minute. Seconds and milliseconds keep
     * the current clock values from getInstance, so with showTime the seconds in the text show
     * when the change happened. showTime takes precedence over yearOnly, which takes precedence
     * over dateFormat. The title update is posted with ThreadUtil.runOnUiThread and needs dialog
     * to be set.
     */
    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        final Calendar calendar = Calendar.getInstance();
        calendar.set(view.getYear(),
                view.getMonth(),
                view.getDayOfMonth(),
                timePicker.getHour(),
                timePicker.getMinute());

        SimpleDateFormat sdf = showTime ? dateTimeFormat : yearOnly ? yearFormat : dateFormat;
        formattedDate = sdf.format(calendar.getTime());
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.setTitle(formattedDate);
            }
        });
    }

    /**
     * Mirrors onDateChanged with the roles swapped: the date comes from the datePicker field and
     * the time from the view that changed.
     */
    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        final Calendar calendar = Calendar.getInstance();
        calendar.set(datePicker.getYear(),
                datePicker.getMonth(),
                datePicker.getDayOfMonth(),
                view.getHour(),
                view.getMinute());
        SimpleDateFormat sdf = showTime ? dateTimeFormat : yearOnly ? yearFormat : dateFormat;
        formattedDate =  sdf.format(calendar.getTime());

        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.setTitle(formattedDate);
            }
        });
    }

    /**
     * Receives the confirmed text in the active format, or a cancel notice from the positive
     * button.
     */
    public interface OnPickerListener {
        void onOk(String date);
        void onCancel();
    }

    /**
     * type "index" (any case) cuts at the first match and anything else at the last. side "front"
     * returns the text before the match; anything else returns the text from one character after
     * the match start. A missing delimiter gives an empty string. For "a-b-c" with "-", index and
     * front give "a", and last and back give "c".
     */
    public static String substringByDelimiter(String string, String s, String type, String side) {

        int index = type.equalsIgnoreCase("index") ? string.indexOf(s) : string.lastIndexOf(s);

        if (side.equalsIgnoreCase("front")) {
            return index!= -1 ? string.substring(0, index) : "";
        } else {
            return  index != -1 ? string.substring(index + 1) : "";
        }
    }

    /**
     * Relies on a spinner layout where the DatePicker's first child is a LinearLayout whose first
     * child holds the year, month and day wheels at positions 0, 1 and 2. Returns early for a null
     * picker or when nothing is to be hidden. Any cast or null error is caught and printed.
     */
    private void hideDateFields(DatePicker datePicker,boolean year, boolean month, boolean dayOfMonth) {

        if (datePicker == null || (!year && !month && !dayOfMonth)) return;

        try {
            LinearLayout layout0 = (LinearLayout) datePicker.getChildAt(0);
            LinearLayout layout1 = (LinearLayout) layout0.getChildAt(0);

            if (year) {
                //隐藏年份控件
                layout1.getChildAt(0).setVisibility(View.GONE);
            }
            if (month) {
                //隐藏月份控件
                layout1.getChildAt(1).setVisibility(View.GONE);
            }
            if (dayOfMonth) {
                //隐藏日期控件
                layout1.getChildAt(2).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
