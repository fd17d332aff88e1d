package com.garralin.cloudquery_leader.dailytask;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garralin.base.dailytask.bean.BizRoot;
import com.garralin.base.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.ManagerHub;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.dailytask.adapter.TaskLoadAdapter;
import com.garralin.base.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_leader.gallery.bean.FilterBean;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * "See all" of the daily-work home: every business of the local gallery database; a tap opens its
 * plot list (form businesses, type 0) or its project list.
 */
public class DailyTaskListAllMgr extends BaseLayout {

    private ViewGroup mLayout;
    private TaskLoadAdapter adapter;
    private final List<BizRoot> bizList = new ArrayList<>();
    private final StringBuffer strErr = new StringBuffer();

    public DailyTaskListAllMgr(Context ctx, ViewGroup container, ManagerHub mgr) {
        super(ctx, container, mgr);
    }

    private void initData() {
        List<TaskBiz> bizs = new ArrayList<>();
        if (!GalleryDbManager.getInstance(mContext).loadBizList(bizs, strErr)) {
            ToastUtil.showMsg(mContext, strErr.toString());
            return;
        }
        bizList.clear();
        bizList.addAll(bizs);
        adapter.notifyDataSetChanged();
    }

    private void openBiz(TaskBiz biz) {
        hiddenLayout();
        if (biz.getType() == 0) {
            mUiMgr.getDailyTaskTbListMgr().showLayout();
            mUiMgr.getDailyTaskTbListMgr().setData(biz, null, new FilterBean());
        } else {
            mUiMgr.getDailyTaskPrjListMgr().showLayout();
            mUiMgr.getDailyTaskPrjListMgr().setData(biz, null);
        }
    }

    private void initUI() {
        mLayout = (ViewGroup) mInflater.inflate(R.layout.layout_daily_task_load, null);
        ((TextView) mLayout.findViewById(R.id.tv_title)).setText("全部任务");
        mLayout.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnClick();
            }
        });
        RecyclerView recyclerView = mLayout.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        adapter = new TaskLoadAdapter(bizList);
        adapter.setOnItemClickListener(new TaskLoadAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                if (bizList.get(pos) instanceof TaskBiz) {
                    openBiz((TaskBiz) bizList.get(pos));
                }
            }

            @Override
            public void onChildItemClick(TaskBiz biz, TaskPrj prj) {
                openBiz(biz);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void addLayout() {
        if (!ViewUtil.checkViewAdded(mUiContainer, mLayout)) {
            if (mLayout == null) {
                initUI();
            }
            mUiContainer.addView(mLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            mLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean isVisible() {
        return mLayout != null && mLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showLayout() {
        super.showLayout();
        addLayout();
        initData();
    }

    @Override
    public void showLayoutFromStack() {
        addLayout();
        initData();
    }

    @Override
    public void hiddenLayout() {
        if (mLayout != null) {
            mLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void destroyLayout() {
        if (mLayout != null) {
            mUiContainer.removeView(mLayout);
            mLayout = null;
        }
        bizList.clear();
        adapter = null;
    }

    @Override
    public void backBtnClick() {
        destroyLayout();
        super.backBtnClick();
    }
}
