/*
 * Renders TaskLzgdTb records in the same row layout as TaskJflzAdapter, but derives the status
 * from local data instead of a task state. Media in the gallery database comes first, then
 * filled-in fields checked by isTx, and otherwise the row reads "未填写". Titles count up from 1, and
 * taps hand the bound record to an ItemClickListener that must be set before binding.
 */
package com.garralin.cloudquery_leader.dailytask.adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.dailytask.bean.TaskLzgdTb;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;

import java.util.List;

public class TaskLzgdAdapter extends RecyclerView.Adapter<TaskLzgdAdapter.TaskLzgdViewHolder>{
    public interface ItemClickListener{
        public void onItemClick(TaskLzgdTb TaskLzgdTb);
    }

    /**
     * Stored by reference from the constructor; null is treated as empty by getItemCount.
     */
    private List<TaskLzgdTb> taskLzgdTbs;
    private ItemClickListener mItemClickListener;
    /**
     * Used by hasMedia, which queries the gallery database each time a row is bound.
     */
    private Context mContext;


    public TaskLzgdAdapter(List<TaskLzgdTb> taskLzgdTbs, Context context){
        this.taskLzgdTbs = taskLzgdTbs;
        this.mContext = context;
    }

    // 存在多媒体
    private boolean hasMedia(final TaskLzgdTb tb){
        // The count must be above zero to mean media exists; the StringBuffer is created per call
        // and not read afterwards.
        return GalleryDbManager.getInstance(mContext).getMediaCount(tb.getId(),new StringBuffer())>0;
    }

    // 存在填写
    private boolean isTx(final TaskLzgdTb tb){
        // 属性变更
        if(tb.getJslx()!=0) return true;

        // 情况描述
        if(!TextUtils.isEmpty(tb.getDesc())) return true;

        // 调查签字
        return !TextUtils.isEmpty(tb.getSign());
    }


    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return taskLzgdTbs==null?0:taskLzgdTbs.size();
    }

    @Override
    public void onBindViewHolder(@NonNull TaskLzgdViewHolder holder, int position) {
        final TaskLzgdTb tb = taskLzgdTbs.get(position);

        // 当前条目标题
        holder.titleView.setTextColor(tb.isNeedhc()? Color.RED:Color.parseColor("#333333"));

        // Numbering counts up, e.g. position 0 shows "房屋1" and position 4 shows "房屋5".
        holder.titleView.setText("房屋" + (position + 1 ) + "："+ tb.getTbbh());

        // Media takes precedence: a record with media shows "已调查" even when jslx is 0 and desc and
        // sign are empty, while one without media but with jslx 2 shows "已填写".
        if(hasMedia(tb)){
            holder.statusView.setTextColor(Color.parseColor("#3CB371"));
            holder.statusView.setText("已调查");
        }else if(isTx(tb)) {
            holder.statusView.setText("已填写");
            holder.statusView.setTextColor(Color.parseColor("#3a9efb"));
        }else{
            holder.statusView.setTextColor(Color.parseColor("#666666"));
            holder.statusView.setText("未填写");
        }

        // Only attached if a listener exists at bind time; the handler captures tb so the tap
        // reports this record.
        if(mItemClickListener!=null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.onItemClick(tb);
                }
            });
        }
    }

    @NonNull
    @Override
    public TaskLzgdViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Reuses the TaskJflz row layout, which is why the holder looks up the same view ids.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_item_taskjflz_fw,viewGroup,false);
        return new TaskLzgdViewHolder(view);
    }

    class TaskLzgdViewHolder extends RecyclerView.ViewHolder {
        TextView iconView;
        TextView titleView;
        TextView statusView;

        public TaskLzgdViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_biz_hd);
            titleView = itemView.findViewById(R.id.tv_biz_tittle);
            statusView = itemView.findViewById(R.id.tv_biz_status);
        }
    }

    /**
     * Rows bound before this call get no click handler until they are bound again.
     */
    public void setOnItemClickListener(ItemClickListener itemClickListener){
        mItemClickListener = itemClickListener;
    }
}
