package com.garralin.cloudquery_leader.configtask.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.garralin.base.util.ThreadUtil2;
import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.UiManager;
import com.garralin.cloudquery_leader.configtask.adapter.CommomAdapter;
import com.garralin.cloudquery_leader.configtask.adapter.ConfigTuBanListAdapter;
import com.wenld.multitypeadapter.wrapper.LoadMoreWrapper2;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDbFactory;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.presenter.ConfigTaskPresenter;
import com.garralin.cloudquery_leader.configtask.ui.mgr.ConfigTaskBaseListMgr;
import com.garralin.cloudquery_leader.configtask.util.ConfigTaskUtil2;
import com.garralin.cloudquery_leader.gallery.bean.FilterBean;
import com.garralin.cloudquery_leader.listener.Callback;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 配置任务的图斑列表(旧版表单的任务)：本地任务db中的图斑，按关键字和作业范围查询、分页显示，
 * 点开进入图斑详情，新增图斑时先建一条记录再进入详情。
 */
public class ConfigTaskListMgr extends ConfigTaskBaseListMgr {
    protected static final int PAGE_SIZE = 20;
    /**
     * 当前列表的搜索关键字
     */
    protected String keyword;

    public ConfigTaskListMgr(Context context, ViewGroup viewGroup, UiManager uiManager) {
        super(context, viewGroup, uiManager);
    }

    /**
     * 从任务列表打开一个任务。
     */
    public void setData(ConfigTaskInfo taskInfo, List<TaskField> taskFields, FilterBean filterBean) {
        initTask(0, null, 0, null, taskInfo, taskFields, filterBean);
    }

    @Override
    public void initTask(int taskStatus, String query, int pageNo, String granularity, ConfigTaskInfo taskInfo,
                         List<TaskField> taskFields, FilterBean filterBean) {
        super.initTask(taskStatus, query, pageNo, granularity, taskInfo, taskFields, filterBean);
        dbPath = ConfigTaskUtil2.getTaskDbPath(taskInfo);
        configTaskDb = ConfigTaskDbFactory.createDao(mContext, dbPath, taskInfo.f_tablename, taskFields);
        this.taskFields = configTaskDb.getTaskFields();
        presenter = new ConfigTaskPresenter(mContext, dbPath, taskInfo, this.taskFields);
        if (rootView != null) {
            updateTaskView();
        }
    }

    /**
     * 作业范围申请(作业区)：提交所选区划后重新读取作业范围。
     */
    public void registZyq(final String regionIds) {
        if (taskInfo == null) return;
        ThreadUtil2.runOnWorker(new Runnable() {
            @Override
            public void run() {
                final StringBuffer msg = new StringBuffer();
                final boolean ok = mApp.getSurveyLogic().regTaskZyq(taskInfo.f_bizid, regionIds, msg);
                ThreadUtil2.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            ToastUtil.showMsg(mContext, "作业范围申请已提交");
                            loadRegions(null);
                        } else {
                            ToastUtil.showMsg(mContext, "作业范围申请失败：" + msg);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected boolean isListEditable() {
        return editable;
    }

    @Override
    protected void reloadData() {
        loadData();
    }

    @Override
    protected void reloadData2() {
        loadData();
    }

    @Override
    protected void reloadData3() {
        loadData();
    }

    @Override
    protected void loadData() {
        if (taskInfo != null && configTaskDb != null) {
            initLocalTubans(false);
        }
    }

    @Override
    protected void updateTaskView() {
        if (taskInfo != null) {
            updateTaskView(taskInfo, taskFields, filterBean);
            loadData();
        }
    }

    @Override
    protected void setSearching(boolean value) {
        searchPanel.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    /**
     * 建立图斑列表和分页尾行。
     */
    @Override
    protected void initData() {
        tubanAdapter = createAdapter();
        tubanAdapter.setDatas(tubanList);
        loadMoreAdapter = new LoadMoreWrapper2(tubanAdapter);
        loadMoreAdapter.setLoadingLayout(R.layout.item_loading);
        loadMoreAdapter.setOnLoadMoreListener(new LoadMoreWrapper2.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadPage(keyword, tubanList.size());
            }
        });
        recyclerView.setAdapter(loadMoreAdapter);
    }

    protected CommomAdapter<ConfigTaskTuban> createAdapter() {
        ConfigTuBanListAdapter adapter = new ConfigTuBanListAdapter(0, taskInfo);
        adapter.setOnItemClickListener(new ConfigTuBanListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ConfigTaskTuban tuban, int position) {
                onTubanSelected(tuban);
            }

            @Override
            public void onDeleteClick(ConfigTaskTuban tuban, int position) {
                deleteTuban(tuban);
            }

            @Override
            public void onShareClick(ConfigTaskTuban tuban, int position) {
                showSharePopup(rootView, tuban);
            }

            @Override
            public void onSelectClick(ConfigTaskTuban tuban, int position) {
                toggleTubanChose(tuban, position);
            }

            @Override
            public void onSwipedExpand() {
            }

            @Override
            public void onSwipedClose() {
            }
        });
        return adapter;
    }

    /**
     * 删除本地新增的图斑；下发的图斑不能删除。
     */
    protected void deleteTuban(ConfigTaskTuban tuban) {
        if (!"1".equals(tuban.getFieldValue("f_ismycreate"))) {
            ToastUtil.showMsg(mContext, "下发的图斑不能删除");
            return;
        }
        configTaskDb.deleteData("f_id = ?", new String[]{tuban.getFid()});
        configTaskDb.deleteMedia("f_galleryid = ?", new String[]{tuban.getFid()});
        loadData();
    }

    @Override
    protected void onTubanExpand(ConfigTaskTuban tuban) {
        syncTuban(tuban);
    }

    /**
     * 打开图斑详情：有详情字段组的任务用新版详情页。
     */
    @Override
    protected void onTubanSelected(ConfigTaskTuban tuban) {
        showTuban(tuban, false);
    }

    protected void showTuban(ConfigTaskTuban tuban, boolean isNewAdd) {
        hiddenLayout();
        if (taskInfo.isUseNewDetail()) {
            mUiMgr.getConfigTaskTubanNewDetailMgr().showLayout(taskInfo, tuban, isNewAdd, false);
        } else {
            mUiMgr.getConfigTaskTubanDetailMgr().showLayout(taskInfo, tuban, isNewAdd, false);
        }
    }

    /**
     * 新增一个图斑：字段取默认值，f_id 为给出的编号(为空时生成)，状态为未调查，标为本人新增，
     * 然后进入详情填写。
     */
    @Override
    protected void startQuery(String id) {
        ConfigTaskTuban tuban = new ConfigTaskTuban();
        List<TaskField> fields = new ArrayList<>();
        for (TaskField field : taskFields) {
            TaskField copy = field.copyWithoutValue();
            if (!TextUtils.isEmpty(field.f_defaultvalue) && field.getDefaultValue() == null) {
                copy.value = field.f_defaultvalue;
            }
            fields.add(copy);
        }
        tuban.setTaskFields(fields);
        tuban.setFid(TextUtils.isEmpty(id) ? UUID.randomUUID().toString() : id);
        tuban.setFieldValue("f_status", 2);
        tuban.setFieldValue("f_ismycreate", 1);
        tuban.setFieldValue("f_createtime", System.currentTimeMillis());
        showTuban(tuban, true);
    }

    @Override
    protected void openAddPage() {
        startQuery(UUID.randomUUID().toString());
    }

    /**
     * 关键字搜索的字段
     */
    protected List<String> searchFields() {
        List<String> fields = new ArrayList<>();
        fields.add("f_tbbh");
        fields.add("f_tbmc");
        fields.add("f_ywbh");
        return fields;
    }

    private boolean hasField(String name) {
        for (TaskField field : taskFields) {
            if (name.equals(field.f_fieldname)) return true;
        }
        return false;
    }

    @Override
    protected void onSearchKeyword(String keyword) {
        loadTubans(keyword, false, null);
    }

    @Override
    protected boolean canSelectRegion() {
        return taskInfo != null && taskInfo.configWorkArea();
    }

    @Override
    public void refreshTubanList(List<ConfigTaskTuban> list, boolean goCurrent) {
        tubanList.clear();
        tubanMap.clear();
        appendTubans(false, list);
        if (goCurrent && savedIndex >= 0) {
            recyclerView.scrollToPosition(Math.min(savedIndex, Math.max(0, tubanList.size() - 1)));
        }
    }

    /**
     * 第一页：按关键字(搜索字段)和作业范围查询。
     */
    @Override
    protected void loadTubans(String keyword, boolean invalidate, Callback callBack) {
        this.keyword = keyword;
        if (configTaskDb == null) {
            if (callBack != null) callBack.onFail("任务未打开");
            return;
        }
        tubanList.clear();
        tubanMap.clear();
        loadPage(keyword, 0);
        if (callBack != null) callBack.onSuccess(true);
    }

    protected void loadPage(final String keyword, final int offset) {
        final StringBuilder where = new StringBuilder("1 = 1");
        final List<String> args = new ArrayList<>();
        if (!TextUtils.isEmpty(keyword)) {
            StringBuilder or = new StringBuilder();
            for (String field : searchFields()) {
                if (!hasField(field)) continue; // a task table without this column
                if (or.length() > 0) or.append(" or ");
                or.append(field).append(" like ?");
                args.add("%" + keyword + "%");
            }
            where.append(" and (").append(or).append(")");
        }
        where.append(buildRegionWhere());
        final StringBuffer error = new StringBuffer();
        List<ConfigTaskTuban> page = configTaskDb.selectDatas(where.toString(), args.toArray(new String[0]),
                " order by f_createtime desc", " limit " + PAGE_SIZE + " offset " + offset, error);
        if (page == null) {
            // 没有关键字列的任务表，按作业范围查询
            page = configTaskDb.selectDatas("1 = 1" + buildRegionWhere(), null,
                    " order by f_createtime desc", " limit " + PAGE_SIZE + " offset " + offset, error);
        }
        if (page == null) {
            ToastUtil.showMsg(mContext, "获取图斑失败：" + error);
            page = new ArrayList<>();
        }
        loadMoreAdapter.reset();
        appendTubans(page.size() == PAGE_SIZE, page);
    }
}
