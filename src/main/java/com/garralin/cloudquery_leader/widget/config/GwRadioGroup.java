package com.garralin.cloudquery_leader.widget.config;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garralin.cloudquery_leader.configtask.adapter.autoui.RadioAdapter;
import com.garralin.cloudquery_leader.configtask.db.bean.RadioBean;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One single-choice row of a generated form: the field's name and a button per dictionary item
 * (id to name). The item whose name is the field's value starts checked; a check hands the field
 * and the item to the listener.
 */
public class GwRadioGroup {

    private final TaskField taskField;
    private final LinearLayout view;
    private final List<RadioBean> radios = new ArrayList<>();
    private RadioAdapter.OnRadioClickListener onRadioClickListener;

    public GwRadioGroup(Activity activity, TaskField taskField, Map<String, String> enums) {
        this.taskField = taskField;
        float d = activity.getResources().getDisplayMetrics().density;
        view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setPadding((int) (16 * d), (int) (12 * d), (int) (16 * d), (int) (12 * d));
        TextView nameView = new TextView(activity);
        nameView.setText(taskField.f_alias);
        nameView.setTextColor(Color.BLACK);
        view.addView(nameView);
        RadioGroup group = new RadioGroup(activity);
        group.setOrientation(RadioGroup.HORIZONTAL);
        String current = taskField.getValue() == null ? null : String.valueOf(taskField.getValue());
        for (Map.Entry<String, String> e : enums.entrySet()) {
            final RadioBean bean = new RadioBean(e.getKey(), e.getValue(), e.getValue().equals(current));
            final int position = radios.size();
            radios.add(bean);
            RadioButton button = new RadioButton(activity);
            button.setId(View.generateViewId());
            button.setText(bean.name);
            group.addView(button);
            button.setChecked(bean.isSelect);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (RadioBean r : radios) {
                        r.isSelect = r == bean;
                    }
                    if (onRadioClickListener != null) {
                        onRadioClickListener.onClick(GwRadioGroup.this.taskField, bean, position);
                    }
                }
            });
        }
        view.addView(group);
    }

    public View getView() {
        return view;
    }

    public void setOnRadioClickListener(RadioAdapter.OnRadioClickListener listener) {
        this.onRadioClickListener = listener;
    }
}
