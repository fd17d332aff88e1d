/*
 * Binds TaskPrj items into rows of a single-choice list built on SimpleAdapter. Each bind shows
 * the project name, the assign time and the area, and marks the row from the item's select flag. A
 * click on a row toggles that item and clears the flag on every other item in getDatas(). It then
 * tells the optional OnClickListener the position and redraws the whole list, so the old mark and
 * the new mark both update.
 */
package com.garralin.cloudquery_leader.gallery.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garralin.base.dailytask.bean.TaskPrj;
import com.garralin.base.util.NumberUtils;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.regist.adapter.SimpleAdapter;
import com.garralin.cloudquery_leader.regist.adapter.SimpleHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SnapToTaskPrjAdapter extends SimpleAdapter<TaskPrj> {
    /**
     * Formats assign times, read as epoch milliseconds, for display; one instance is reused across
     * all binds of this adapter.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    @Override
    public int getLayoutId() {
        return R.layout.item_snap_task_prj_layout;
    }

    @Override
    public void bindData(final TaskPrj taskPrj, SimpleHolder holder, final int position) {
        ImageView selectImg = (ImageView) holder.findCachedView(R.id.select_img);
        RelativeLayout prjInfoLayout = (RelativeLayout) holder.findCachedView(R.id.ly_prj_info);
        ImageView iconView = (ImageView) holder.findCachedView(R.id.item_task_prj_iv);
        TextView nameView = (TextView) holder.findCachedView(R.id.item_task_prj_name_tv);
        TextView timeView = (TextView) holder.findCachedView(R.id.item_task_prj_time_tv);
        TextView areaView = (TextView) holder.findCachedView(R.id.item_task_prj_area_tv);

        // Selection is read back from the model on every bind, so a recycled row never keeps
        // another item's mark.
        selectImg.setSelected(taskPrj.isSelect());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<TaskPrj> datas = getDatas();
                for (int i = 0; i < datas.size(); i++) {
                    // The clicked item is toggled, so a second click on it clears the selection,
                    // and all others are cleared, so at most one stays selected. Example: with A
                    // selected, a click on B turns A off and B on; a second click on B leaves
                    // nothing selected.
                    if (i == position) {
                        taskPrj.setSelect(!taskPrj.isSelect());
                    }else {
                        datas.get(i).setSelect(false);
                    }
                }
                // The listener is also called for clicks that deselect; read isSelect() on the
                // item to tell the two cases apart.
                if (clickListener != null)
                    clickListener.onSelect(position);
                // A full refresh is needed because the row cleared by the loop may be anywhere in
                // the list. It also rebinds every row, so the position captured in each listener
                // stays current.
                notifyDataSetChanged();
            }
        });

        nameView.setText(NumberUtils.getValueOrDefault(taskPrj.getPrjName(),""));
        // 0 is passed as the fallback, and a result of 0 shows blank text instead of formatting
        // the epoch date.
        long timeLong = NumberUtils.parseLong(taskPrj.getAssignTime(),0L);
        if(timeLong == 0L){
            timeView.setText("");
        }else {
            timeView.setText(dateFormat.format(new Date(timeLong)));
        }
        areaView.setText(taskPrj.getArea());
    }

    private OnClickListener clickListener;
    public void setOnClickListener(OnClickListener listener){
       this.clickListener = listener;
    }

    public interface OnClickListener{
        void onSelect(int position);
    }
}
