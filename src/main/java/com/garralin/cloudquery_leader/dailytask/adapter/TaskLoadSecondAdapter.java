/*
 * Lists the names of TaskPrj entries in the nested list that TaskLoadAdapter expands inside a row,
 * and reports taps by position through OnItemClickListener. Positions index the list given to the
 * constructor, so the parent maps them back with list.get(pos).
 */
package com.garralin.cloudquery_leader.dailytask.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.base.dailytask.bean.TaskBiz;
import com.garralin.base.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_leader.util.StringUtil;

import java.util.List;

public class TaskLoadSecondAdapter extends RecyclerView.Adapter<TaskLoadSecondAdapter.TaskLoadSecondViewHolder>{
    public interface OnItemClickListener{
        public void onItemClick(int pos);
    }


    /**
     * Must be non-null, because getItemCount calls size on it directly.
     */
    private List<TaskPrj> mPrjList;
    private OnItemClickListener mOnItemClickListener;
    private TaskBiz mTaskBiz;


   public TaskLoadSecondAdapter(final TaskBiz taskBiz, List<TaskPrj> prjs){
       mPrjList = prjs;
       mTaskBiz = taskBiz;
   }

    @Override
    public int getItemCount() {
        // No null check here, unlike the other adapters; an empty list gives zero rows.
        return mPrjList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull TaskLoadSecondViewHolder taskLoadSecondViewHolder, final int i) {
        taskLoadSecondViewHolder.nameView.setText(StringUtil.getString(mPrjList.get(i).getPrjName(),""));

        // A handler is attached on every bind and the listener is checked only when tapped, so a
        // listener set after binding still receives taps.
        taskLoadSecondViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener!=null)
                    mOnItemClickListener.onItemClick(i);
            }
        });
    }

    @NonNull
    @Override
    public TaskLoadSecondViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_item_task_load_task_second,viewGroup,false);

        return new TaskLoadSecondViewHolder(view);
    }

    /**
     * Looks up the title and sync views once for each inflated row layout.
     */
    class TaskLoadSecondViewHolder extends RecyclerView.ViewHolder{
        private TextView nameView;
        private TextView syncView;
        public TaskLoadSecondViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_item_title);

            syncView = itemView.findViewById(R.id.tv_item_sync);
        }
    }

    /**
     * Replaces any earlier listener; rows already bound see the new one at their next tap.
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        mOnItemClickListener = listener;
    }

}
