/*
 * Shows a single-choice list of task entries in a RecyclerView built on the shared base adapter,
 * with a check box and a name on each row. A tap clears the selected flag on every item in the
 * adapter's data, then flips the tapped item, redraws all rows and passes the item to the
 * listener. The name comes from getName for TaskBiz and from getShowTaskName for LownerConfigInfo;
 * no other type gets its name set.
 */
package com.garralin.cloudquery_leader.adapter3;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.base.dailytask.bean.BizRoot;
import com.garralin.base.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_leader.regist.adapter.BaseRecyclerAdapter;
import com.garralin.cloudquery_leader.regist.adapter.CommonViewHolder;

public class BizRootAdapter extends BaseRecyclerAdapter<BizRoot> {
    private OnItemClickListener listener;

    @Override
    public int getLayoutId() {
        return R.layout.item_biz_root;
    }


    @Override
    public void bindData(BizRoot bizRoot, CommonViewHolder holder, int position) {
        ImageView ivCheckBox = holder.getView(R.id.ivCheckBox);
        TextView tvTaskName = holder.getView(R.id.tvTaskName);
        ivCheckBox.setSelected(bizRoot.selected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Because the tapped item is cleared along with the rest, the flip that follows
                // always sets it to true. A tap on an already selected row therefore keeps it
                // selected, and at most one item is ever selected.
                for (BizRoot b : getDatas()) {
                    b.selected = false;
                }
                bizRoot.selected = !bizRoot.selected;
                // Every row is redrawn because the row that was selected before also changes its
                // check box.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onSelected(bizRoot);
                }
            }
        });
        String name;
        // The check box state and click handler are already set above, so items of other types
        // still take part in selection.
        if (bizRoot instanceof TaskBiz) {
            name = ((TaskBiz) bizRoot).getName();
        } else if (bizRoot instanceof LownerConfigInfo) {
            name = ((LownerConfigInfo) bizRoot).getShowTaskName();
        } else {
            return;
        }
        tvTaskName.setText(name);
    }


    public void setListener(BizRootAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Called after the selected flags have been updated, so the item passed in is the one now
     * selected.
     */
    public interface OnItemClickListener {
        void onSelected(BizRoot bizRoot);
    }

}
