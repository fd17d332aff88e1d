package com.garralin.cloudquery_leader.configtask.ui.fragment;

import android.annotation.SuppressLint;

import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;

/**
 * 耕地质量核查任务的基本信息页签(样地信息)，表单同耕地质量等级任务。
 */
public class ConfigGdhcJbxxFragment extends ConfigGdzldjJbxxFragment {

    public ConfigGdhcJbxxFragment() {
    }

    @SuppressLint({"NewApi", "ValidFragment"})
    public ConfigGdhcJbxxFragment(ConfigTaskInfo taskInfo, ConfigTaskTuban tuban) {
        super(taskInfo, tuban);
    }
}
