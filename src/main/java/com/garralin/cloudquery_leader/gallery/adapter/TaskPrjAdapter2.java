/*
 * Binds TaskPrj projects to a list where at most one project is selected at a time. Tapping a row
 * toggles that project and clears every other one, then tells the listener the tapped position and
 * redraws all rows. Each row shows the project name, the assignment time formatted from a
 * millisecond value, and the area.
 */
package com.garralin.cloudquery_leader.gallery.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.base.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_leader.regist.adapter.BaseRecyclerAdapter;
import com.garralin.cloudquery_leader.regist.adapter.CommonViewHolder;
import com.garralin.cloudquery_leader.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TaskPrjAdapter2 extends BaseRecyclerAdapter<TaskPrj> {
    /**
     * One formatter per adapter, giving minute precision, for example "2020-01-05 14:30".
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private OnPrjSelectListener listener;

    @Override
    public int getLayoutId() {
        return R.layout.item_project;
    }

    @Override
    public void bindData(final TaskPrj item, CommonViewHolder holder, final int position) {
        ImageView imgSelect = (ImageView) holder.getView(R.id.view_select);
        RelativeLayout layoutContent = (RelativeLayout) holder.getView(R.id.layout_content);
        ImageView prj_icon = (ImageView) holder.getView(R.id.id_item_icon);
        TextView prjname_tv = (TextView) holder.getView(R.id.id_item_prjname);
        TextView time_tv = (TextView) holder.getView(R.id.id_item_time);
        TextView address_tv = (TextView) holder.getView(R.id.id_item_address);

        // The row's check icon mirrors the project's select flag.
        imgSelect.setSelected(item.isSelect());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loop keeps single selection. If item 2 is selected, tapping item 4 selects 4
                // and clears 2. Tapping item 2 again deselects it and leaves nothing selected.
                List<TaskPrj> projects = getDatas();
                for (int i = 0; i < projects.size(); i++) {
                    if (i == position) {
                        item.setSelect(!item.isSelect());
                    } else {
                        projects.get(i).setSelect(false);
                    }
                }
                // The listener gets the position for both a select and a deselect, so it has to
                // read isSelect to tell them apart.
                if (listener != null) {
                    listener.onPrjSelected(position);
                }
                // Every row is rebound so that the icons whose flags were cleared update too.
                notifyDataSetChanged();
            }
        });

        prjname_tv.setText(StringUtil.getString(item.getPrjName(), ""));
        // The assignment time is read as a long millisecond value with 0 as the default. A zero
        // result is shown as blank rather than formatted as a date.
        long timem = StringUtil.getLong(item.getAssignTime(), 0);
        if (timem != 0) {
            time_tv.setText(dateFormat.format(new Date(timem)));
        } else {
            time_tv.setText("");
        }
        address_tv.setText(item.getArea());
    }

    public void setOnPrjSelectListener(OnPrjSelectListener listener) {
        this.listener = listener;
    }

    public interface OnPrjSelectListener {
        void onPrjSelected(int position);
    }
}
