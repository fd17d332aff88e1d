package com.garralin.cloudquery_leader.dailytask.upload.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garralin.base.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;

import java.util.List;

/** Buildings of a business in the submitted (or pending) list, with their submit state. */
public class TaskJflzUploadAdapter extends BaseAdapter {
    private List<Gallery> list;
    private int uploadType;

    public TaskJflzUploadAdapter(List<Gallery> list, int uploadType) {
        this.list = list;
        this.uploadType = uploadType;
    }

    /** uploadType: TaskUploadActivity.WEI_UPLOAD (1) or YI_UPLOAD (2). */
    public void setPrjList(List<Gallery> list, int uploadType) {
        this.list = list;
        this.uploadType = uploadType;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_2, parent, false);
        Gallery item = list.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(String.valueOf(item.getName()));
        ((TextView) view.findViewById(android.R.id.text2)).setText(uploadType == 2 ? "已提交" : "未提交");
        return view;
    }
}
