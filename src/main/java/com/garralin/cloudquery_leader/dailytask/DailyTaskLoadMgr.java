/*
 * Shows a vertical list of the business rows stored in the gallery database, hiding the row whose
 * id is "1" when its total count is zero. showLayout calls addLayout, which on first use inflates
 * the views and creates the adapter over bizList, and then calls initData, which refills bizList
 * and refreshes the adapter. That order matters because initData needs the adapter to exist.
 * destroyLayout drops both the views and the adapter, so the next showLayout rebuilds them from
 * scratch.
 */
package com.garralin.cloudquery_leader.dailytask;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.ManagerHub;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.dailytask.adapter.TaskLoadAdapter;
import com.garralin.base.dailytask.bean.BizRoot;
import com.garralin.base.dailytask.bean.TaskBiz;
import com.garralin.base.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class DailyTaskLoadMgr extends BaseLayout {

    private ViewGroup mDailyTaskLoadLayout;

    private View backView;
    private TextView tv_title;
    private RecyclerView recyclerView;
    private TaskLoadAdapter adapter;

    /**
     * Shared with TaskLoadAdapter, which reads this same list instance, so it is cleared and
     * refilled in place rather than replaced.
     */
    private List<BizRoot> bizList = new ArrayList<>();
    private StringBuffer strErr = new StringBuffer();

    public DailyTaskLoadMgr(Context ctx, ViewGroup container, ManagerHub mgr) {
        super(ctx, container, mgr);
    }

    /**
     * On a load failure it shows the error text and returns, leaving the previously shown rows in
     * place.
     */
    private void initData() {
        List<TaskBiz> bizsFromDb = new ArrayList<>();
        if (!GalleryDbManager.getInstance(mContext).loadBizs(bizsFromDb, strErr)) {
            ToastUtil.showMsg(mContext, strErr.toString());
            return;
        }
        bizList.clear();
        for (TaskBiz b : bizsFromDb) {
            // id为1且没有数据的业务不展示
            if ("1".equals(b.getId()) && b.getNumAll() == 0)
                continue;
            bizList.add(b);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Binds a new adapter to the empty list; rows appear only once initData fills it.
     */
    private void initRecycler() {
        bizList.clear();
        adapter = new TaskLoadAdapter(bizList);
        adapter.setOnItemClickListener(new TaskLoadAdapter.OnItemClickListener() {
            @Override
            public void onChildItemClick(TaskBiz taskBiz, TaskPrj taskPrj) {

            }

            @Override
            public void onItemClick(int position) {

            }
        });
        recyclerView.setAdapter(adapter);

    }

    private void initUI() {
        mDailyTaskLoadLayout = (ViewGroup) mInflater.inflate(R.layout.layout_daily_task_load, null);
        backView = mDailyTaskLoadLayout.findViewById(R.id.btnBack);
        tv_title = mDailyTaskLoadLayout.findViewById(R.id.tv_title);

        recyclerView = mDailyTaskLoadLayout.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        tv_title.setText("任务数据加载");
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnClick();
            }
        });

        initRecycler();
    }

    @Override
    protected void addLayout() {
        // Inflates only when the layout is null, attaches it if it is not yet in the container,
        // and otherwise just makes it visible.
        if (!ViewUtil
                .checkViewAdded(mUiContainer, mDailyTaskLoadLayout)) {
            // 如果没有添加过，则添加
            if (mDailyTaskLoadLayout == null) {
                // 界面没有加载过，则重新加载
                initUI();
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            mUiContainer.addView(mDailyTaskLoadLayout, params);
        } else {
            // 已经添加过的，则显示
            mDailyTaskLoadLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected boolean isVisible() {
        if (mDailyTaskLoadLayout != null
                && mDailyTaskLoadLayout.getVisibility() == View.VISIBLE)
            return true;

        return false;
    }

    @Override
    public void showLayout() {
        super.showLayout();
        addLayout();

        // Reloads rows on every direct show, whereas showLayoutFromStack only reattaches the views
        // and keeps the existing rows.
        initData();
    }

    @Override
    public void showLayoutFromStack() {
        addLayout();
    }

    @Override
    public void hiddenLayout() {
        if (mDailyTaskLoadLayout != null) {
            mDailyTaskLoadLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void destroyLayout() {
        if (mDailyTaskLoadLayout != null) {
            mUiContainer.removeView(mDailyTaskLoadLayout);
            mDailyTaskLoadLayout = null;
        }
        // The list and adapter are reset even when no layout existed, so a later showLayout always
        // starts from an empty list and a new adapter.
        bizList.clear();
        adapter = null;
    }

    @Override
    public void backBtnClick() {
        destroyLayout();
        super.backBtnClick();
    }

}
