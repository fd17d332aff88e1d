package com.garralin.cloudquery_leader.dailytask.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.base.dailytask.bean.BizRoot;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.base.dailytask.bean.TaskBiz;

import java.util.List;

/** The businesses shown on the daily-work home, in their order; each can be hidden. */
public class TaskBizDragAdapter extends BaseAdapter {

    public interface DragAdapterListener {
        void onDel(int index);
    }

    private DragAdapterListener listener;

    private final List<BizRoot> items;

    public TaskBizDragAdapter(List<BizRoot> items) {
        this.items = items;
    }

    /** The name shown for a business or a configured task. */
    static String nameOf(BizRoot biz) {
        if (biz instanceof TaskBiz) {
            return ((TaskBiz) biz).getName();
        } else if (biz instanceof LownerConfigInfo) {
            return ((LownerConfigInfo) biz).configTaskName;
        }
        return "";
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_biz_root, parent, false);
        ((TextView) view.findViewById(R.id.tvTaskName)).setText(nameOf(items.get(position)));
        ImageView action = view.findViewById(R.id.ivCheckBox);
        action.setVisibility(View.VISIBLE);
        action.setImageResource(android.R.drawable.ic_delete);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDel(position);
                }
            }
        });
        return view;
    }

    public void setDragAdapterListener(DragAdapterListener listener) {
        this.listener = listener;
    }
}
