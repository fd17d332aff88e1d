package com.garralin.cloudquery_leader.configtask.ui.fragment;

import android.annotation.SuppressLint;

import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;

/**
 * 耕地质量等级任务的生物多样性页签：外业字段的编辑与录音。
 */
public class ConfigGdzldjSwdyxFragment extends ConfigTaskWyxxFragment {
    private ConfigGdzldjTrxxFragment.OnTakeMediaClickListner takeMediaListener;

    public ConfigGdzldjSwdyxFragment() {
    }

    @SuppressLint({"NewApi", "ValidFragment"})
    public ConfigGdzldjSwdyxFragment(ConfigTaskInfo taskInfo, ConfigTaskTuban tuban) {
        super(taskInfo, tuban, false);
    }

    public void setOnTakeMediaClickListner(ConfigGdzldjTrxxFragment.OnTakeMediaClickListner listener) {
        this.takeMediaListener = listener;
    }
}
