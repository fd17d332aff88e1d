/*
 * Turns a list of TaskJflzFw records into rows that show a numbered title and a status label, and
 * passes row taps on to an ItemClickListener. onCreateViewHolder inflates each row and its holder
 * caches the text views. onBindViewHolder reads the record at the position, colors the title by
 * isNeedhc and takes the status from getTaskState, falling back to isTx for unlisted states. Call
 * setOnItemClickListener before rows are bound, because binding attaches a click handler only when
 * a listener is already present.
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
import com.garralin.cloudquery_leader.dailytask.bean.TaskJflzFw;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;

import java.util.List;

public class TaskJflzAdapter extends RecyclerView.Adapter<TaskJflzAdapter.TaskJflzViewHolder>{
    /**
     * The callback receives the tapped record itself, not its position, so the caller needs no
     * access to the list.
     */
    public interface ItemClickListener{
        public void onItemClick(TaskJflzFw TaskJflzFw);
    }

    /**
     * The constructor stores the caller's list without copying it, so later changes to it only
     * show on screen after the caller notifies the adapter; a null list is treated as empty.
     */
    private List<TaskJflzFw> TaskJflzFws;
    private ItemClickListener mItemClickListener;
    /**
     * Read only by hasMedia, where it is handed to GalleryDbManager.getInstance.
     */
    private Context mContext;


    public TaskJflzAdapter(List<TaskJflzFw> TaskJflzFws,Context context){
        this.TaskJflzFws = TaskJflzFws;
        this.mContext = context;
    }

    // 存在多媒体
    private boolean hasMedia(final TaskJflzFw tb){
        // True only when the gallery database holds more than zero media entries under the
        // record's id; the StringBuffer is created for each call and not read afterwards.
        return GalleryDbManager.getInstance(mContext).getMediaCount(tb.getId(),new StringBuffer())>0;
    }

    // 存在填写
    private boolean isTx(final TaskJflzFw tb){
        // 属性变更
        if(tb.getJslx()!=0) return true;

        // 情况描述
        if(!TextUtils.isEmpty(tb.getDesc())) return true;

        // 调查签字
        return !TextUtils.isEmpty(tb.getSign());
    }


    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never reached with a null list.
        return TaskJflzFws==null?0:TaskJflzFws.size();
    }

    @Override
    public void onBindViewHolder(@NonNull TaskJflzViewHolder holder, int position) {
        final TaskJflzFw fw = TaskJflzFws.get(position);

        // 当前条目标题
        holder.titleView.setTextColor(fw.isNeedhc()? Color.RED:Color.parseColor("#333333"));

        // Numbering counts down from the list size, e.g. with 5 records position 0 shows "房屋5" and
        // position 4 shows "房屋1".
        holder.titleView.setText("房屋" + (TaskJflzFws.size() - position) + "："+ fw.getTbbh());

        // States 1 and 4 get fixed labels; any other state asks isTx, which is true when getJslx
        // is non-zero or the description or signature is non-empty, e.g. state 0 with only a
        // signature shows "已填写".
        switch (fw.getTaskState()){
            case 1:
                holder.statusView.setTextColor(0xFF2AA300);
                holder.statusView.setText("已调查");
                break;
            case 4:
                holder.statusView.setTextColor(0xFF4287FF);
                holder.statusView.setText("补充调查");
                break;
            default:
                if(isTx(fw)) {
                    holder.statusView.setTextColor(Color.parseColor("#3a9efb"));
                    holder.statusView.setText("已填写");
                }else{
                    holder.statusView.setTextColor(Color.parseColor("#666666"));
                    holder.statusView.setText("未填写");
                }
                break;
        }

        if(mItemClickListener!=null) {
            // The handler captures fw, so a tap reports the record bound at this time rather than
            // re-reading the list.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.onItemClick(fw);
                }
            });
        }
    }

    @NonNull
    @Override
    public TaskJflzViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_item_taskjflz_fw,viewGroup,false);
        return new TaskJflzViewHolder(view);
    }

    /**
     * Caches the row's views once per inflated layout so each bind avoids repeated findViewById
     * lookups.
     */
    class TaskJflzViewHolder extends RecyclerView.ViewHolder {
        TextView iconView;
        TextView titleView;
        TextView statusView;

        public TaskJflzViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_biz_hd);
            titleView = itemView.findViewById(R.id.tv_biz_tittle);
            statusView = itemView.findViewById(R.id.tv_biz_status);
        }
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener){
        mItemClickListener = itemClickListener;
    }
}
