package com.garralin.cloudquery_leader.configtask.ui.fragment;

import android.annotation.SuppressLint;

import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;

/**
 * 耕地质量核查任务的土壤(分类)信息页签，表单同耕地质量等级任务。
 */
public class ConfigGdhcTrxxFragment extends ConfigGdzldjTrxxFragment {

    public ConfigGdhcTrxxFragment() {
    }

    @SuppressLint({"NewApi", "ValidFragment"})
    public ConfigGdhcTrxxFragment(ConfigTaskInfo taskInfo, ConfigTaskTuban tuban) {
        super(taskInfo, tuban);
    }
}
