package com.garralin.cloudquery_leader.configtask.ui.fragment;

import android.annotation.SuppressLint;

import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;

/**
 * 图斑详情(旧版表单)的基本信息页签：基础字段的列表编辑，面积、区划、坐落位置可由绘制结果刷新。
 */
public class ConfigTaskAutoJbxxFragment extends ConfigTaskJbxxFragment {
    private ScrollLayout scrollLayout;

    public ConfigTaskAutoJbxxFragment() {
    }

    @SuppressLint({"NewApi", "ValidFragment"})
    public ConfigTaskAutoJbxxFragment(ScrollLayout scrollLayout, ConfigTaskInfo taskInfo, ConfigTaskTuban tuban) {
        super(taskInfo, tuban);
        this.scrollLayout = scrollLayout;
    }

    /**
     * 修改坐落位置(f_zlwz)
     */
    public void refreashZlwz(String zlwz) {
        save(null);
        for (TaskField taskField : tuban.getTaskFields()) {
            if ("f_zlwz".equals(taskField.f_fieldname)) {
                taskField.setValue(zlwz);
                break;
            }
        }
        initData();
    }

    /**
     * 换成同步后的图斑并刷新列表(界面已创建时)。
     */
    public void initDatas(ConfigTaskTuban tuban) {
        this.tuban = tuban;
        if (getView() != null) {
            initData();
        }
    }
}
