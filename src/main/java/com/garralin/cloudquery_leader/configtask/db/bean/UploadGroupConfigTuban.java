package com.garralin.cloudquery_leader.configtask.db.bean;

import java.util.List;

/**
 * 上传界面中一个任务的分组：任务名称、列表显示配置和待上传的图斑。
 */
public class UploadGroupConfigTuban {
    private String name;
    private String configInfo;
    private List<ConfigTaskTuban> tuben;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getConfigInfo() {
        return configInfo;
    }

    public void setConfigInfo(String configInfo) {
        this.configInfo = configInfo;
    }

    public List<ConfigTaskTuban> getTuben() {
        return tuben;
    }

    public void setTuben(List<ConfigTaskTuban> tuben) {
        this.tuben = tuben;
    }
}
