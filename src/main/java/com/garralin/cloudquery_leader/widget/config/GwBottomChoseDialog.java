package com.garralin.cloudquery_leader.widget.config;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garralin.cloudquery_leader.configtask.db.bean.SelectBean;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;

import java.util.List;

/**
 * A choice list for one form field that rises from the bottom of the screen: a title, one line
 * per item (the chosen one marked) and, when asked for, 清空 on the right, which hands on no item.
 * A tap on an item closes the list and hands the field and the item to the listener. The items
 * may be given after the dialog is shown.
 */
public class GwBottomChoseDialog<T extends SelectBean> extends Dialog {

    public interface OnGwBottomDgListener<T> {
        void onChose(TaskField field, T item);
    }

    private final TaskField taskField;
    private final TextView titleView;
    private final TextView rightView;
    private final LinearLayout list;
    private final float density;
    private OnGwBottomDgListener<T> listener;

    public GwBottomChoseDialog(Context context, TaskField taskField) {
        super(context);
        this.taskField = taskField;
        density = context.getResources().getDisplayMetrics().density;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setPadding(dp(16), dp(14), dp(16), dp(14));
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        rightView = new TextView(context);
        rightView.setText("清空");
        rightView.setTextColor(Color.parseColor("#037BFF"));
        rightView.setPadding(dp(16), dp(14), dp(16), dp(14));
        rightView.setVisibility(View.GONE);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onChose(GwBottomChoseDialog.this.taskField, null);
                }
            }
        });
        bar.addView(rightView);
        root.addView(bar);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(320)));
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private int dp(int value) {
        return (int) (value * density);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setRightTvVisible(boolean visible) {
        rightView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setDatas(List<T> datas) {
        list.removeAllViews();
        if (datas == null) {
            return;
        }
        for (final T item : datas) {
            TextView row = new TextView(getContext());
            row.setText(item.name);
            row.setPadding(dp(16), dp(12), dp(16), dp(12));
            row.setSelected(item.isSelect);
            row.setTextColor(!item.isEnabled ? Color.GRAY : item.isSelect ? Color.parseColor("#037BFF") : Color.BLACK);
            if (item.isEnabled) {
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (listener != null) {
                            listener.onChose(taskField, item);
                        }
                    }
                });
            }
            list.addView(row);
        }
    }

    public void setOnGwBottomDgListener(OnGwBottomDgListener<T> listener) {
        this.listener = listener;
    }
}
