package com.garralin.cloudquery_leader.configtask.ui.fragment;

import android.annotation.SuppressLint;

import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;

/**
 * 耕地质量等级任务的土壤信息页签，与耕地质量更新任务的土壤信息表单相同。
 */
public class ConfigGdzldjTrxxFragment extends ConfigGdzlgxTrxxFragment {

    public ConfigGdzldjTrxxFragment() {
    }

    @SuppressLint({"NewApi", "ValidFragment"})
    public ConfigGdzldjTrxxFragment(ConfigTaskInfo taskInfo, ConfigTaskTuban tuban) {
        super(taskInfo, tuban);
    }

    public void setOnTakeMediaClickListner(OnTakeMediaClickListner listener) {
        setOnTakeMediaClickListener(listener);
    }

    public void initDatas(ConfigTaskTuban tuban) {
        updateTuban(tuban);
    }
}
