/*
 * Room entity for one child entry of a task. taskid and formmoduleid link it to a task and a form
 * module, and it names the business table, the map table and the filter strings used for that
 * entry. Rows are keyed by the string id. TaskInfoData holds a list of these in its ignored
 * fromModuleIdList, so they are stored in their own table rather than inside the task row.
 */
package com.lorriren.datalibrary.bean.task;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.lorriren.datalibrary.ormlib.converter.Converter;

import java.io.Serializable;

/**
 * No tableName is given, so Room names the table after the class, and renaming the class renames
 * the table.
 */
@Entity
@TypeConverters(Converter.class)
public class TaskChildData implements Serializable {
    private static final long serialVersionUID = 1L;
    //APP行政区划字段名
    private String appxzqfldname;
    //表单字段信息
    private String fldinfo;
    //表单模型ID
    private String formmoduleid;
    //ID
    @NonNull
    @PrimaryKey
    private String id;
    //矢量更新where条件
    private String readydtwhere;
    //就绪矢量名
    private String readytablename;
    //业务表名称
    private String tablename;
    //业务表关联地图数据表名称
    private String tablenamefj;
    //taskid
    private String taskid;
    //任务名称
    private String taskname;
    //顺序
    private Integer taskorder;
    //web行政区划字段名
    private String webxzqfldname;
    //where条件
    private String whereclause;

    public String getAppxzqfldname() {
        return appxzqfldname;
    }

    /**
     * Held as a single string column; this class does not parse whatever structure the text
     * carries.
     */
    public String getFldinfo() {
        return fldinfo;
    }

    public String getFormmoduleid() {
        return formmoduleid;
    }

    public String getId() {
        return id;
    }

    public String getReadydtwhere() {
        return readydtwhere;
    }

    public String getReadytablename() {
        return readytablename;
    }

    public String getTablename() {
        return tablename;
    }

    public String getTablenamefj() {
        return tablenamefj;
    }

    public String getTaskid() {
        return taskid;
    }

    public String getTaskname() {
        return taskname;
    }

    /**
     * Boxed, so a row with no order reads null rather than 0, and code that sorts by it must allow
     * for null.
     */
    public Integer getTaskorder() {
        return taskorder;
    }

    public String getWebxzqfldname() {
        return webxzqfldname;
    }

    public String getWhereclause() {
        return whereclause;
    }

    public void setAppxzqfldname(String appxzqfldname) {
        this.appxzqfldname = appxzqfldname;
    }

    public void setFldinfo(String fldinfo) {
        this.fldinfo = fldinfo;
    }

    public void setFormmoduleid(String formmoduleid) {
        this.formmoduleid = formmoduleid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setReadydtwhere(String readydtwhere) {
        this.readydtwhere = readydtwhere;
    }

    public void setReadytablename(String readytablename) {
        this.readytablename = readytablename;
    }

    public void setTablename(String tablename) {
        this.tablename = tablename;
    }

    public void setTablenamefj(String tablenamefj) {
        this.tablenamefj = tablenamefj;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public void setTaskname(String taskname) {
        this.taskname = taskname;
    }

    public void setTaskorder(Integer taskorder) {
        this.taskorder = taskorder;
    }

    public void setWebxzqfldname(String webxzqfldname) {
        this.webxzqfldname = webxzqfldname;
    }

    public void setWhereclause(String whereclause) {
        this.whereclause = whereclause;
    }

}
