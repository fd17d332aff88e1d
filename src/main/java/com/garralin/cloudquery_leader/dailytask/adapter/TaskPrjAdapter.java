/*
 * Renders TaskPrj rows with name, assignment time, survey progress and a colored state label. Two
 * kinds of tap are passed on by position: the whole row goes to onItemClick and the info container
 * goes to onItemProInfoClick. Both handlers are attached on every bind and check the listener only
 * when tapped, so the listener may be set at any time.
 */
package com.garralin.cloudquery_leader.dailytask.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.base.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_leader.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TaskPrjAdapter extends RecyclerView.Adapter<TaskPrjAdapter.TaskPrjViewHolder>{

    public interface OnItemClickListener{
        public void onItemClick(int pos);
        public void onItemProInfoClick(int pos);
    }

    private List<TaskPrj> prjList;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Instance field, so each adapter has its own formatter producing year-month-day hour:minute
     * text.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");


    public TaskPrjAdapter(List<TaskPrj> prjList){
        this.prjList = prjList;
    }

    @Override
    public int getItemCount() {
        return prjList==null?0:prjList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull TaskPrjViewHolder holder, final int position) {
        TaskPrj prj = prjList.get(position);
        holder.nameView.setText(StringUtil.getString(prj.getPrjName(),""));

        // StringUtil.getLong is given 0 as its fallback, and a value of 0 leaves the time blank
        // instead of formatting the epoch.
        long assignTime = StringUtil.getLong(prj.getAssignTime(),0);
        if(assignTime==0) {
            holder.timeView.setText("");
        }else {
            holder.timeView.setText(sdf.format(new Date(assignTime)));
        }
        holder.areaView.setText(prj.getArea());
        holder.areaView.setVisibility(View.GONE);
        // Surveyed count is total minus not-surveyed, e.g. getTbNum 10 and getTbNumWdc 3 show
        // "(已调查7/全部10)".
        holder.progressView.setText("(已调查"+(prj.getTbNum() - prj.getTbNumWdc())+"/全部" + prj.getTbNum() +")");
        holder.progressView.setVisibility(View.VISIBLE);
        // Label text comes from TaskPrj.getStateStr while color is picked here: states 1 and 2
        // have their own colors and any other state, including 0, gets the third.
        holder.stateView.setText(TaskPrj.getStateStr(prj.getState()));
        switch (prj.getState()){
            case 1:
                holder.stateView.setTextColor(0xFF4287FF);
                break;
            case 2:
                holder.stateView.setTextColor(0xFF2AA300);
                break;
            default:
                holder.stateView.setTextColor(0xFFFF5858);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener!=null)
                    mOnItemClickListener.onItemClick(position);
            }
        });

        // infoView is a child of the row, and once it has its own handler Android delivers taps on
        // it there rather than to the row's handler.
        holder.infoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener!=null)
                    mOnItemClickListener.onItemProInfoClick(position);
            }
        });
    }

    @NonNull
    @Override
    public TaskPrjViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_item_task_prj,viewGroup,false);

        return new TaskPrjViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Caches the row's views; infoView is a plain View because only its click is used.
     */
    class TaskPrjViewHolder extends RecyclerView.ViewHolder{
        View infoView;
        ImageView imgView;
        TextView nameView;
        TextView timeView;
        TextView areaView;
        TextView progressView;
        TextView stateView;

        public TaskPrjViewHolder(@NonNull View itemView) {
            super(itemView);

            infoView = itemView.findViewById(R.id.ll_prj_container);
            imgView = itemView.findViewById(R.id.iv_prj);
            nameView = itemView.findViewById(R.id.tv_prj_name);
            timeView = itemView.findViewById(R.id.tv_prj_time);
            areaView = itemView.findViewById(R.id.tv_prj_area_tittle);
            progressView = itemView.findViewById(R.id.tv_prj_progress);
            stateView = itemView.findViewById(R.id.tv_prj_state);
        }
    }
}
