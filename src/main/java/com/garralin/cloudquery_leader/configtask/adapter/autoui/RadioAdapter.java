/*
 * Lists the RadioBean options of one TaskField as a single-choice group. Tapping an option's radio
 * view makes that bean the only selected one in the data list and rebinds all rows. It then
 * reports the field, the chosen bean and its position to OnRadioClickListener.
 */
package com.garralin.cloudquery_leader.configtask.adapter.autoui;

import android.view.View;
import android.widget.TextView;

import cn.udesk.R;

import com.garralin.cloudquery_leader.configtask.adapter.CommomAdapter;
import com.garralin.cloudquery_leader.configtask.db.bean.RadioBean;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.regist.adapter.CommonViewHolder;

public class RadioAdapter extends CommomAdapter<RadioBean> {

    /**
     * Passed back unchanged with each click, so one listener can tell apart the adapters of
     * several fields.
     */
    private TaskField taskField;
    private OnRadioClickListener onRadioClickListener;

    public RadioAdapter(TaskField taskField) {
        this.taskField = taskField;
    }

    @Override
    public void bindData(final RadioBean radio, CommonViewHolder holder, final int position) {
        View imageView = holder.getView(R.id.radio);
        TextView textView = (TextView) holder.getView(R.id.location);
        imageView.setSelected(radio.isSelect);
        textView.setText(radio.name);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comparison is by identity, so every other bean is cleared even when its content
                // is equal; notifyDataSetChanged then redraws each row's selected state from
                // isSelect.
                for (RadioBean bean : datas) {
                    v.setSelected(bean == radio);
                    bean.isSelect = (bean == radio);
                }
                notifyDataSetChanged();
                if (onRadioClickListener != null) {
                    onRadioClickListener.onClick(taskField, radio, position);
                }
            }
        });
    }

    @Override
    public int getLayout(int position) {
        return R.layout.item_radio_7f0a019b;
    }

    public void setOnRadioClickListener(OnRadioClickListener onRadioClickListener) {
        this.onRadioClickListener = onRadioClickListener;
    }

    public interface OnRadioClickListener {
        void onClick(TaskField taskField, RadioBean radio, int position);
    }

}
