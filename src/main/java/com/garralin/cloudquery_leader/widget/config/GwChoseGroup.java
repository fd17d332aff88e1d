package com.garralin.cloudquery_leader.widget.config;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;

/**
 * One choice row of a generated form: the field's name on the left, its chosen value (or 请选择)
 * on the right. A tap asks the listener to open the field's choice list; the caller writes the
 * chosen text back with {@link #setValueText}.
 */
public class GwChoseGroup {

    public interface OnChoseListener {
        void onChoseClick(TaskField taskField);
    }

    private final TaskField taskField;
    private final LinearLayout view;
    private final TextView valueView;
    private OnChoseListener onChoseListener;

    public GwChoseGroup(Activity activity, TaskField taskField) {
        this.taskField = taskField;
        float d = activity.getResources().getDisplayMetrics().density;
        view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setPadding((int) (16 * d), (int) (12 * d), (int) (16 * d), (int) (12 * d));
        TextView nameView = new TextView(activity);
        nameView.setText(taskField.f_alias);
        nameView.setTextColor(Color.BLACK);
        view.addView(nameView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        valueView = new TextView(activity);
        valueView.setGravity(Gravity.END);
        valueView.setTextColor(Color.DKGRAY);
        view.addView(valueView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Object value = taskField.getValue();
        setValueText(value == null ? null : String.valueOf(value));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChoseListener != null) {
                    onChoseListener.onChoseClick(GwChoseGroup.this.taskField);
                }
            }
        });
    }

    public View getView() {
        return view;
    }

    public void setValueText(String text) {
        valueView.setText(text == null || text.isEmpty() ? "请选择" : text);
    }

    public void setOnChoseListener(OnChoseListener listener) {
        this.onChoseListener = listener;
    }
}
