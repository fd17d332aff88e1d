/*
 * Shows a mixed list of BizRoot entries in which TaskBiz and LownerConfigInfo items each get a
 * title, a last-update date and either a sync button or an empty hint. Tapping a type-1 TaskBiz
 * row toggles an inline nested list of TaskPrj loaded from GalleryDbManager and served by
 * TaskLoadSecondAdapter; taps in that nested list reach onChildItemClick together with the parent
 * biz. Tapping the sync text passes the row position to onItemClick. mContext is captured in
 * onCreateViewHolder, so it is set before any row can be tapped, and updateData swaps in a whole
 * new list.
 */
package com.garralin.cloudquery_leader.dailytask.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.base.dailytask.bean.BizRoot;
import com.garralin.base.dailytask.bean.TaskBiz;
import com.garralin.base.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TaskLoadAdapter extends RecyclerView.Adapter<TaskLoadAdapter.TaskLoadViewHolder> {
    /**
     * onItemClick carries the row position from the sync button; onChildItemClick carries the
     * parent biz and the chosen project from an expanded nested list.
     */
    public interface OnItemClickListener{
        public void onItemClick(int pos);
        void onChildItemClick(TaskBiz biz,TaskPrj prj);
    }

    private OnItemClickListener mOnItemClickListener;

    private List<BizRoot> bizList;
    /**
     * Shared across every tap; getTaskPrjList receives it, and its text is shown in a toast when
     * that call returns false.
     */
    private StringBuffer strErr = new StringBuffer();

    /**
     * Static, so every instance shares one formatter, which turns an epoch-millisecond loadtime
     * into a year-month-day string.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");

    public TaskLoadAdapter(List<BizRoot> bizList) {
        this.bizList = bizList;
    }

    @Override
    public int getItemCount() {
        return bizList == null ? 0 : bizList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final TaskLoadViewHolder holder, final int position) {
        // The two entry types keep loadtime differently: TaskBiz gives a value parsed through
        // StringUtil.getLong with 0 as the fallback, while LownerConfigInfo exposes a numeric
        // field.
        if(bizList.get(position) instanceof TaskBiz) {
            final TaskBiz biz = (TaskBiz) bizList.get(position);
            holder.titleView.setText(StringUtil.getString(biz.getName(), ""));
            long loadtime = StringUtil.getLong(biz.getLoadtime(), 0);
            // A loadtime of 0 or below shows "暂无" instead of a date.
            if (loadtime > 0) {
                holder.timeView.setText("最新更新时间：" + sdf.format(new Date(loadtime)));
            } else {
                holder.timeView.setText("最新更新时间：暂无");
            }
            holder.emptyView.setVisibility(View.GONE);
            holder.syncView.setVisibility(View.VISIBLE);
        }else if(bizList.get(position) instanceof LownerConfigInfo){
            LownerConfigInfo configInfo = (LownerConfigInfo)bizList.get(position);

            holder.titleView.setText(StringUtil.getString(configInfo.getShowTaskName(), ""));
            long loadtime = configInfo.loadtime;
            if (loadtime > 0) {
                holder.timeView.setText("最新更新时间：" + sdf.format(new Date(loadtime)));
            } else {
                holder.timeView.setText("最新更新时间：暂无");
            }
            // Mode 2 counts totolTuben and every other mode counts myTuban; a zero count shows the
            // empty hint and hides sync, e.g. mode 2 with totolTuben 0 and myTuban 3 still shows
            // the empty hint.
            int totalTuban = configInfo.mode==2?configInfo.totolTuben:configInfo.myTuban;
            if(totalTuban==0){
                holder.emptyView.setVisibility(View.VISIBLE);
                holder.syncView.setVisibility(View.GONE);
            }else{
                holder.emptyView.setVisibility(View.GONE);
                holder.syncView.setVisibility(View.VISIBLE);
            }
        }
        // These resets run on every bind so a recycled holder never keeps another row's expanded
        // nested list or its adapter.
        holder.syncView.setText("全量同步");
        holder.subListView.setVisibility(View.GONE);
        holder.subListView.setAdapter(null);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read again at tap time using the position captured when the row was
                // bound.
                if(bizList.get(position) instanceof TaskBiz) {
                    final TaskBiz biz = (TaskBiz) bizList.get(position);

                    // Only type 1 reacts to a row tap; other TaskBiz types and config entries do
                    // nothing here.
                    if (biz.getType() == 1 ) {
                        // Works as a toggle: a hidden nested list is reloaded from the database
                        // and shown, and a visible one is only hidden, so every expansion builds a
                        // fresh list and adapter.
                        if (holder.subListView.getVisibility() == View.GONE) {
                            final List<TaskPrj> list = new ArrayList<>();
                            // A false return shows strErr in a toast; a true return with an empty
                            // list shows a "no other tasks" toast, and in both cases the nested
                            // list stays hidden.
                            if (GalleryDbManager.getInstance(mContext.getApplicationContext()).getTaskPrjList(list, strErr)) {
                                if (list.size() > 0) {
                                    holder.subListView.setVisibility(View.VISIBLE);
                                    holder.subListView.setLayoutManager(new LinearLayoutManager(mContext,RecyclerView.VERTICAL,false));
                                    TaskLoadSecondAdapter adapter = new TaskLoadSecondAdapter(biz,list);
                                    adapter.setOnItemClickListener(new TaskLoadSecondAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(int pos) {
                                            if(mOnItemClickListener!=null){
                                                // pos indexes the same list passed to
                                                // TaskLoadSecondAdapter, so it maps straight back to
                                                // the tapped project.
                                                mOnItemClickListener.onChildItemClick(biz,list.get(pos));
                                            }
                                        }
                                    });
                                    holder.subListView.setAdapter(adapter);
                                } else {
                                    ToastUtil.showMsgInCenterLong(mContext, "本地数据库中无其他任务");
                                }
                            } else {
                                ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                            }
                        } else {
                            holder.subListView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

        // The sync text reports the row position, not the entry, so the listener must look the
        // entry up in the same list.
        holder.syncView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener!=null)
                    mOnItemClickListener.onItemClick(position);
            }
        });
    }

    /**
     * Set in onCreateViewHolder from the parent's context and overwritten with each new holder;
     * the click handlers above depend on it.
     */
    private Context mContext;

    @NonNull
    @Override
    public TaskLoadViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_item_task_load_task,viewGroup,false);
        mContext = viewGroup.getContext();
        return new TaskLoadViewHolder(view);
    }

    /**
     * Holds the row's views and the nested RecyclerView that is expanded in place under a type-1
     * TaskBiz row.
     */
    class TaskLoadViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView timeView;
        private TextView stateView;
        private TextView syncView;
        private TextView emptyView;
        private RecyclerView subListView;
        public TaskLoadViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_item_title);
            timeView = itemView.findViewById(R.id.tv_item_update_time);
            stateView = itemView.findViewById(R.id.tv_item_state);
            syncView = itemView.findViewById(R.id.tv_item_sync);
            emptyView = itemView.findViewById(R.id.txt_none);
            subListView = itemView.findViewById(R.id.task_sublist);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mOnItemClickListener = listener;
    }

    /**
     * notifyDataSetChanged rebinds every visible row, and since binding hides the nested list, any
     * expanded row collapses after an update.
     */
    public void updateData(List<BizRoot> list){
        bizList = list;
        notifyDataSetChanged();
    }
}
