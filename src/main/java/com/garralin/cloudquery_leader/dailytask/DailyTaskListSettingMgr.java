/*
 * Shows a settings screen where the user picks which business items appear in a draggable visible
 * grid and which sit in a grid of hidden items they can add back. getBizsFromDb merges TaskBiz
 * rows from GalleryDbManager with LownerConfigInfo entries from AllConfigTaskInfoHelper,
 * optionally limited to one TaskGroup. It splits them by the order value stored per item id in
 * SharedPreferences. initData binds both grids to the shared lists, and each delete, drag or add
 * writes new order values back. showLayout must run addLayout, then getBizsFromDb, then initData,
 * because the grids, the lists and the adapters each depend on the step before.
 */
package com.garralin.cloudquery_leader.dailytask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.ManagerHub;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskGroup;
import com.garralin.cloudquery_leader.configtask.db.helper.AllConfigTaskInfoHelper;
import com.garralin.cloudquery_leader.dailytask.adapter.TaskBizAddAdapter;
import com.garralin.cloudquery_leader.dailytask.adapter.TaskBizDragAdapter;
import com.garralin.base.dailytask.bean.BizRoot;
import com.garralin.base.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.cloudquery_leader.view.DragGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DailyTaskListSettingMgr extends BaseLayout {

    /**
     * SharedPreferences name for per-item display order; keys are the TaskBiz id or
     * LownerConfigInfo lowerId, values are grid positions, and a negative value marks an item as
     * hidden.
     */
    public static final String SP_BIZ_SETTING = "SP_BIZ_SETTING";
    private ViewGroup mDailyTaskListSettingLayout;

    private DragGridView mGridViewVisible;
    private GridView mGridViewInVisible;
    private TaskBizDragAdapter mTaskBizDragAdapter;
    private TaskBizAddAdapter mTaskBizAddAdapter;

    private View backView;
    private ImageView ivNew;
    private boolean hasNewTask;
    private TextView tvTitle;

    /**
     * taskBizsTmp holds every loaded item in createTime order; mTaskBizList backs the visible drag
     * grid and mTaskBizAddList backs the hidden grid, so both adapters see edits to these lists
     * directly.
     */
    private List<BizRoot> taskBizsTmp = new ArrayList<>();
    private List<BizRoot> mTaskBizList = new ArrayList<>();
    private List<BizRoot> mTaskBizAddList = new ArrayList<>();

    private StringBuffer strErr = new StringBuffer();
    private TaskGroup taskGroup;
    private List<TaskGroup> taskGroupList;

    public DailyTaskListSettingMgr(Context ctx, ViewGroup container, ManagerHub mgr) {
        super(ctx, container, mgr);
    }

    /**
     * Rebuilds the item lists from the database and the config helper, then splits them by stored
     * order. On a load failure it shows a toast and returns, leaving the visible and hidden lists
     * unchanged.
     */
    private void getBizsFromDb() {
        taskBizsTmp.clear();
        List<TaskBiz> bizsFromDb = new ArrayList<>();
        if (!GalleryDbManager.getInstance(mContext).loadBizs(bizsFromDb, strErr)) {
            Log.e("haha", "getBizsFromDb: "+strErr);
            ToastUtil.showMsgInCenterLong(mContext ,"获取本地数据失败，请退出重试！");
            return;
        }
        List<LownerConfigInfo> lownerConfigInfos;
        // With a group set, only that class's config entries are taken, and database TaskBiz rows
        // join only if some child group id contains "empty". Without a group, every config entry
        // and every TaskBiz is taken.
        if (taskGroup != null) {
            //获取某个分类下的lowerConfigInfo
            lownerConfigInfos = AllConfigTaskInfoHelper.getHelper().getLowerConfigTaskByClass(taskGroup);
            if (CollectionUtil.isNotEmpty(taskGroup.taskGroups)) {
                for (TaskGroup taskGroup1 : taskGroup.taskGroups) {
                    if (taskGroup1.id.contains("empty")) {
                        //该分组下加入TaskBiz
                        taskBizsTmp.addAll(bizsFromDb);
                        break;
                    }
                }
            }
        } else {
            lownerConfigInfos = AllConfigTaskInfoHelper.getHelper().getAllLowerConfigTask();
            taskBizsTmp.addAll(bizsFromDb);
        }
        taskBizsTmp.addAll(lownerConfigInfos);
        if (taskBizsTmp.size() > 0) {
            Collections.sort(taskBizsTmp, new Comparator<BizRoot>() {
                @Override
                public int compare(BizRoot o1, BizRoot o2) {
                    String o1CreateTime = "";
                    if (o1 instanceof LownerConfigInfo) {
                        o1CreateTime = ((LownerConfigInfo) o1).createTime;
                    }
                    String o2CreateTime = "";
                    if (o2 instanceof LownerConfigInfo) {
                        o2CreateTime = ((LownerConfigInfo) o2).createTime;
                    }

                    // Descending string comparison: o2 is compared against o1, so larger
                    // createTime strings come first. Items that are not LownerConfigInfo use an
                    // empty time and so fall after any config entry that has a non-empty one.
                    return StringUtil.getString(o2CreateTime, "").compareTo(StringUtil.getString(o1CreateTime, ""));

                }
            });

            mTaskBizList.clear();
            mTaskBizAddList.clear();
            for (BizRoot biz : taskBizsTmp) {
                String id = "";
                if (biz instanceof TaskBiz) {
                    id = ((TaskBiz) biz).getId();
                } else if (biz instanceof LownerConfigInfo) {
                    id = ((LownerConfigInfo) biz).lowerId;
                }
                // An id never saved reads as 999, so new items land in the visible grid after all
                // saved positions. For example, saved orders 0 and 1 plus a new item give the
                // sequence 0, 1, 999.
                biz.setOrder((int) SharedPrefrencesUtil.getData(mContext, SP_BIZ_SETTING, id, 999));
                // -1 is written by onDel, so only items the user removed go to the hidden grid.
                if (biz.getOrder() < 0) {
                    mTaskBizAddList.add(biz);
                } else {
                    mTaskBizList.add(biz);
                }
            }

            // The visible grid is ordered by the stored order values; items with equal order keep
            // the createTime order from above, since the sort is stable.
            Collections.sort(mTaskBizList, new Comparator<BizRoot>() {
                @Override
                public int compare(BizRoot o1, BizRoot o2) {
                    return o1.getOrder() - o2.getOrder();
                }
            });

            // Builds one bucket per child group from the createTime-sorted list, not the
            // order-sorted one, and stores it on the child's bizRoots.
            if (taskGroup != null && CollectionUtil.isNotEmpty(taskGroup.taskGroups)) {
                taskGroupList = new ArrayList<>();
                //分组
                for (TaskGroup taskGroup1 : taskGroup.taskGroups) {
                    List<BizRoot> list = new ArrayList<>();
                    for (BizRoot biz : taskBizsTmp) {
                        if (biz instanceof  LownerConfigInfo) {
                            // A config entry joins the child whose id equals its classId. An entry
                            // with an empty classId, and every TaskBiz, joins each child whose id
                            // contains "empty".
                            if (taskGroup1.id.equals(((LownerConfigInfo) biz).classId) ||
                                    (TextUtils.isEmpty(((LownerConfigInfo) biz).classId) && taskGroup1.id.contains("empty"))) {
                                list.add(biz);
                            }
                        } else if (biz instanceof TaskBiz) {
                            if (taskGroup1.id.contains("empty")) {
                                list.add(biz);
                            }
                        }
                    }
                    taskGroup1.bizRoots = list;
                    taskGroupList.add(taskGroup1);
                }
            }
        }
    }

    private void initClick() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnClick();
            }
        });
    }

    /**
     * Creates each adapter only once and binds it to its grid. Later calls just refresh, since the
     * adapters already hold references to the same lists that getBizsFromDb refilled.
     */
    private void initData() {
        if (mTaskBizDragAdapter == null) {
            mTaskBizDragAdapter = new TaskBizDragAdapter(mTaskBizList);
            mTaskBizDragAdapter.setDragAdapterListener(new TaskBizDragAdapter.DragAdapterListener() {
                @Override
                public void onDel(int index) {
                    // Refuses to hide the last visible item, so the visible grid never becomes
                    // empty through deletion.
                    if (mTaskBizList.size() > 1) {
                        //mTaskBizList最小保留一个值
                        mTaskBizList.get(index).setOrder(-1);// order为-1 说明不显示
                        String id = "";
                        if (mTaskBizList.get(index) instanceof TaskBiz) {
                            id = ((TaskBiz) mTaskBizList.get(index)).getId();
                        } else if (mTaskBizList.get(index) instanceof LownerConfigInfo) {
                            id = ((LownerConfigInfo) mTaskBizList.get(index)).lowerId;
                        }
                        SharedPrefrencesUtil.saveData(mContext, SP_BIZ_SETTING, id, -1);

                        // The item is copied to the hidden list before remove(index), because
                        // after the removal index points at a different element.
                        mTaskBizAddList.add(mTaskBizList.get(index));
                        // mTaskBizAddAdapter is created further down in this same initData, so it
                        // exists before any delete click can arrive.
                        mTaskBizAddAdapter.notifyDataSetChanged();

                        mTaskBizList.remove(index);
                        mTaskBizDragAdapter.notifyDataSetChanged();

                        // Renumbers the remaining visible items 0..n-1 so their stored orders stay
                        // contiguous after the gap.
                        saveSP();// 重新保存设置
                    } else {
                        ToastUtil.showMsgInCenterLong(mContext, "最少保留一个展示项");
                    }
                }
            });
            mGridViewVisible.setAdapter(mTaskBizDragAdapter);
            mGridViewVisible.setOnChangeListener(new DragGridView.OnChangeListener() {
                @Override
                public void onChange(int from, int to) {
                    // Moves the item at from to to by successive swaps, shifting the items in
                    // between by one. For example, [A,B,C] with from=0 and to=2 becomes [B,A,C]
                    // and then [B,C,A].
                    BizRoot biz = mTaskBizList.get(from);
                    if (from < to) {
                        for (int i = from; i < to; i++) {
                            Collections.swap(mTaskBizList, i, i + 1);
                        }
                    } else if (from > to) {
                        for (int i = from; i > to; i--) {
                            Collections.swap(mTaskBizList, i, i - 1);
                        }
                    }
                    mTaskBizList.set(to, biz);
                    mTaskBizDragAdapter.notifyDataSetChanged();
                    // Persists the new positions of every visible item, not just the moved one.
                    saveSP();
                }
            });
        } else {
            mTaskBizDragAdapter.notifyDataSetChanged();
        }

        if (mTaskBizAddAdapter == null) {
            mTaskBizAddAdapter = new TaskBizAddAdapter(mTaskBizAddList);
            mTaskBizAddAdapter.setAddAdapterListener(new TaskBizAddAdapter.AddAdapterListener() {
                @Override
                public void onAdd(int index) {
                    // Sets the item's order to the current visible count, so it is appended at the
                    // end. With three visible items it gets order 3, matching its new index.
                    mTaskBizAddList.get(index).setOrder(mTaskBizList.size());
                    mTaskBizList.add(mTaskBizAddList.get(index));
                    mTaskBizDragAdapter.notifyDataSetChanged();

                    String id = "";
                    if (mTaskBizAddList.get(index) instanceof TaskBiz) {
                        id = ((TaskBiz) mTaskBizAddList.get(index)).getId();
                    } else if (mTaskBizAddList.get(index) instanceof LownerConfigInfo) {
                        id = ((LownerConfigInfo) mTaskBizAddList.get(index)).lowerId;
                    }
                    SharedPrefrencesUtil.saveData(mContext, SP_BIZ_SETTING, id,
                            mTaskBizAddList.get(index).getOrder());

                    // Removed only after its id and order have been read and saved, since index
                    // must still refer to this item until then.
                    mTaskBizAddList.remove(index);
                    mTaskBizAddAdapter.notifyDataSetChanged();
                }
            });
            mGridViewInVisible.setAdapter(mTaskBizAddAdapter);
        } else {
            mTaskBizAddAdapter.notifyDataSetChanged();
        }
    }

    private void initUI() {
        // Inflates the layout and wires the views. Both grids use three columns, and the new-task
        // icon is hidden.
        mDailyTaskListSettingLayout = (ViewGroup) mInflater.inflate(R.layout.layout_daily_task_list_setting, null);
        backView = mDailyTaskListSettingLayout.findViewById(R.id.btnBack);
        tvTitle = mDailyTaskListSettingLayout.findViewById(R.id.tv_title);
        tvTitle.setText("我的任务");
        ivNew = mDailyTaskListSettingLayout.findViewById(R.id.tv_new);
        ivNew.setVisibility(View.GONE);
        ivNew.setImageResource(R.drawable.new_task);

        mGridViewVisible = (DragGridView) mDailyTaskListSettingLayout.findViewById(R.id.gv_visible);
        mGridViewVisible.setNumColumns(3);
        mGridViewInVisible = (GridView) mDailyTaskListSettingLayout.findViewById(R.id.gv_invisible);
        mGridViewInVisible.setNumColumns(3);

        initClick();
    }

    /**
     * Writes each visible item's list index as its order, both on the object and in
     * SharedPreferences, so the stored order always mirrors the on-screen sequence.
     */
    private void saveSP() {
        for (int order = 0; order < mTaskBizList.size(); order++) {
            mTaskBizList.get(order).setOrder(order);
            String id = "";
            if (mTaskBizList.get(order) instanceof TaskBiz) {
                id = ((TaskBiz) mTaskBizList.get(order)).getId();
            } else if (mTaskBizList.get(order) instanceof LownerConfigInfo) {
                id = ((LownerConfigInfo) mTaskBizList.get(order)).lowerId;
            }
            SharedPrefrencesUtil.saveData(mContext, SP_BIZ_SETTING, id, order);
        }
    }

    @Override
    protected void addLayout(){
        // 先判断是否已经添加过了，如果添加了，就不需要重复添加了。
        if (!ViewUtil
                .checkViewAdded(mUiContainer, mDailyTaskListSettingLayout)) {
            // 如果没有添加过，则添加
            if (mDailyTaskListSettingLayout == null) {
                // 界面没有加载过，则重新加载
                initUI();
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            mUiContainer.addView(mDailyTaskListSettingLayout, params);
        } else {
            // 已经添加过的，则显示
            mDailyTaskListSettingLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean isVisible() {
        if (mDailyTaskListSettingLayout != null
                && mDailyTaskListSettingLayout.getVisibility() == View.VISIBLE)
            return true;

        return false;
    }

    @Override
    public void showLayout() {
        super.showLayout();

        addLayout();

        // The plain overload reuses whatever taskGroup is still stored, which is null after
        // destroyLayout, so the list is unfiltered in that case.
        getBizsFromDb();

        initData();
    }

    public void showLayout(TaskGroup taskGroup) {
        super.showLayout();
        // The group must be set before getBizsFromDb, which reads it to filter the items.
        this.taskGroup = taskGroup;
        addLayout();
        // The title is set after addLayout because tvTitle only exists once initUI has run.
        tvTitle.setText(taskGroup.name);
        getBizsFromDb();

        initData();
    }

    @Override
    public void showLayoutFromStack() {
        // Reattaches or reshows the existing views without reloading data, so the lists keep their
        // last state.
        addLayout();
    }

    @Override
    public void hiddenLayout() {
        if (mDailyTaskListSettingLayout != null)
            mDailyTaskListSettingLayout.setVisibility(View.GONE);
    }


    @Override
    public void destroyLayout() {
        // Resets everything only if the layout exists. Nulling the adapters makes the next
        // initData create new ones bound to the freshly inflated grids.
        if (mDailyTaskListSettingLayout != null) {
            mUiContainer.removeView(mDailyTaskListSettingLayout);
            mDailyTaskListSettingLayout = null;
            if (taskBizsTmp != null) {
                taskBizsTmp.clear();
            }
            if (mTaskBizList != null) {
                mTaskBizList.clear();
            }
            if (mTaskBizAddList != null) {
                mTaskBizAddList.clear();
            }
            mTaskBizDragAdapter = null;
            mTaskBizAddAdapter = null;
            hasNewTask = false;
            if (taskGroupList != null) {
                taskGroupList.clear();
            }
            taskGroup = null;
        }
    }

    @Override
    public void backBtnClick() {
        // Destroys this screen first, then asks the task list screen to refresh if it is still in
        // the stack, so that screen picks up the orders just saved.
        destroyLayout();
        super.backBtnClick();
        if (mUiMgr.getDailyTaskListMgr().isLayoutInStack()) {
            // 任务列表界面仍在堆栈中时，刷新其数据
            mUiMgr.getDailyTaskListMgr().refreshData();
        }
    }
}
