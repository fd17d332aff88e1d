package com.garralin.cloudquery_leader.configtask.ui;

import android.content.Context;
import android.view.ViewGroup;

import com.garralin.cloudquery_leader.UiManager;
import com.garralin.cloudquery_leader.configtask.adapter.CommomAdapter;
import com.garralin.cloudquery_leader.configtask.adapter.autoui.ConfigTuBanAutoListAdapter;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.TaskGroupInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.gallery.bean.FilterBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动表单任务(有字段组)的图斑列表：列表行显示列表字段组配置的字段，点开进入新版详情页。
 */
public class ConfigTaskAutoListMgr extends ConfigTaskListMgr {
    private List<TaskGroupInfo> listGroupInfos;
    private List<TaskGroupInfo> searchGroupInfos;

    public ConfigTaskAutoListMgr(Context context, ViewGroup viewGroup, UiManager uiManager) {
        super(context, viewGroup, uiManager);
    }

    public void setData(ConfigTaskInfo taskInfo, List<TaskGroupInfo> listGroupInfos, List<TaskGroupInfo> searchGroupInfos,
                        List<TaskGroupInfo> filterGroupInfos, List<TaskField> taskFields, FilterBean filterBean) {
        initGroupTask(0, null, 0, null, taskInfo, listGroupInfos, searchGroupInfos, filterGroupInfos, taskFields, filterBean);
    }

    public void initGroupTask(int taskStatus, String query, int pageNo, String granularity, ConfigTaskInfo taskInfo,
                              List<TaskGroupInfo> listGroupInfos, List<TaskGroupInfo> searchGroupInfos,
                              List<TaskGroupInfo> filterGroupInfos, List<TaskField> taskFields, FilterBean filterBean) {
        this.listGroupInfos = listGroupInfos;
        this.searchGroupInfos = searchGroupInfos;
        initTask(taskStatus, query, pageNo, granularity, taskInfo, taskFields, filterBean);
    }

    /**
     * 搜索字段组配置的字段；没有配置时用默认字段。
     */
    @Override
    protected List<String> searchFields() {
        if (searchGroupInfos == null || searchGroupInfos.isEmpty()) return super.searchFields();
        List<String> fields = new ArrayList<>();
        for (TaskGroupInfo info : searchGroupInfos) {
            fields.add(info.f_filedname);
        }
        return fields;
    }

    @Override
    protected CommomAdapter<ConfigTaskTuban> createAdapter() {
        ConfigTuBanAutoListAdapter adapter = new ConfigTuBanAutoListAdapter(listGroupInfos);
        adapter.setOnItemClickListener(new ConfigTuBanAutoListAdapter.OnItemClickListener() {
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
}
