package com.garralin.cloudquery_leader.configtask.db.bean;

/**
 * 任务的列表显示配置(f_configinfo)：list.fieldname 为图斑在列表、地图上显示的字段。
 */
public class ListShowConfigInfo {
    private ListBean list;

    public ListBean getList() {
        return list;
    }

    public void setList(ListBean list) {
        this.list = list;
    }

    public static class ListBean {
        private String fieldname;

        public String getFieldname() {
            return fieldname;
        }

        public void setFieldname(String fieldname) {
            this.fieldname = fieldname;
        }
    }
}
