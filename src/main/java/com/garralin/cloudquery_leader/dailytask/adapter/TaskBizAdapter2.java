/*
 * Draws BizRoot items with the layout_task_biz_adapter2_item row through SingleTypeAdapter. The
 * row root is a SwipeMenuLayout that swipes left to reveal a delete button. Only LownerConfigInfo
 * items have their fields filled: name, level, type text, group name, creation time and a state
 * icon. Row clicks and delete clicks go to the OnItemClickListner given to setOnItemClickListner.
 */
package com.garralin.cloudquery_leader.dailytask.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import multitype.SingleTypeAdapter;
import multitype.core.ItemViewHolder;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskGroup;
import com.garralin.cloudquery_leader.configtask.db.helper.AllConfigTaskInfoHelper;
import com.garralin.base.dailytask.bean.BizRoot;
import com.garralin.cloudquery_leader.view.cehua.SwipeMenuLayout;

public class TaskBizAdapter2 extends SingleTypeAdapter<BizRoot> {

    public TaskBizAdapter2(Context context) {
        super(context,BizRoot.class, R.layout.layout_task_biz_adapter2_item);
    }

    private OnItemClickListner onItemClickListner;
    @Override
    protected void convert(ItemViewHolder holder, BizRoot item, int position) {
        // The cast requires the row layout's root to be a SwipeMenuLayout. Swiping is switched on
        // again at every bind.
        SwipeMenuLayout view = (SwipeMenuLayout) holder.itemView;
        view.setSwipeEnable(true);
        view.setLeftSwipe(true);
        Button btnDel = (Button) holder.getView(R.id.btnDelete);
        // The delete handler captures the position and item from this bind.
        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListner!=null){
                    onItemClickListner.onDelClicked(position,item);
                }
            }
        });

        View layout = holder.getView(R.id.layoutContent);
        TextView tvName = layout.findViewById(R.id.tv_name_7f0805aa);
        TextView tvLevel = layout.findViewById(R.id.tvLevel);
        TextView tvType = layout.findViewById(R.id.tv_type_7f0805ac);
        TextView tvGroup = layout.findViewById(R.id.tvGroup);
        TextView tvTime=layout.findViewById(R.id.tvTime);
        ImageView ivState = layout.findViewById(R.id.iv_state_7f0805ab);
        // Other BizRoot subtypes skip this block, so their text views keep whatever the holder
        // showed before.
        if (item instanceof LownerConfigInfo) {
            LownerConfigInfo info = (LownerConfigInfo) item;
            tvName.setText(info.getShowTaskName());
            // mgcd 1 shows "内 | 外"; any other value shows "外".
            tvLevel.setText(info.getMgcd() == 1 ? "内 | 外" : "外");

            tvType.setText(LownerConfigInfo.TaskType.getStrByCode(info.type));
            //分组相关信息

            TaskGroup group = null;
            if (!TextUtils.isEmpty(info.classId)) {
                group = AllConfigTaskInfoHelper.getHelper().getTaskGroupById(info.classId);
            }
            if (group == null) {
                group = AllConfigTaskInfoHelper.getHelper().getTaskGroupByName("其他");//没有找到，默认标记为其他
            }
            // A missing group, or one with an empty name, shows "其他".
            if (group != null&&!TextUtils.isEmpty(group.name)){
                tvGroup.setText(group.name);
            }else {
                tvGroup.setText("其他");
            }
            // A null or empty createTime shows as empty text.
            tvTime.setText(TextUtils.isEmpty(info.createTime)?"":info.createTime);
            // State 1 uses the finished icon; any other state uses the to-do icon.
            ivState.setImageResource(info.getState()==1?R.mipmap.icon_mytask_finish:R.mipmap.icon_mytask_todo);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListner!=null){
                    onItemClickListner.onItemClicked(position,item);
                }
            }
        });
    }

    public void setOnItemClickListner(OnItemClickListner onItemClickListner) {
        this.onItemClickListner = onItemClickListner;
    }

    /**
     * Both callbacks receive the position first, then the item.
     */
    public interface OnItemClickListner{
         void onItemClicked(int position,BizRoot data);
         void onDelClicked(int position,BizRoot data);
    }
}
