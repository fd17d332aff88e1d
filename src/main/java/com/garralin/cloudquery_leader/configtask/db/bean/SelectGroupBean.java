package com.garralin.cloudquery_leader.configtask.db.bean;

import java.util.List;

/**
 * 二级选择中的一组：上级码表项及其下级选项。
 */
public class SelectGroupBean {
    public String id;
    public String name;
    private List<SelectBean> selectBeen;

    public SelectGroupBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public List<SelectBean> getSelectBeen() {
        return selectBeen;
    }

    public void setSelectBeen(List<SelectBean> selectBeen) {
        this.selectBeen = selectBeen;
    }
}
