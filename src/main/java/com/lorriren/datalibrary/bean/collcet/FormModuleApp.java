/*
 * Room entity in table xxcj_form_module_app that links a form template, through formModuleId, to
 * an application by appId and appName. It also holds Integer switches for showing the edit,
 * delete, detail, map and add actions, a content status, a source code and authorship fields. Each
 * column is read and written through its getter and setter pair, and the class holds no logic.
 */
package com.lorriren.datalibrary.bean.collcet;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.lorriren.datalibrary.ormlib.converter.Converter;

import java.io.Serializable;

/**
 * Changing this table name or any field changes the Room schema and needs a migration.
 */
@Entity(tableName = "xxcj_form_module_app")
@TypeConverters(Converter.class)
public class FormModuleApp implements Serializable {
    /**
     * Fixed serialization version for compatible edits of this class.
     */
    private static final long serialVersionUID = 1L;

    @NonNull
    @PrimaryKey
    private String id;

    /**
     * 模版ID
     */
    private String formModuleId;

    /**
     * 模版关联地址json 以后扩展
     * 共享模块 id
     */
    private String formModuleUrl;

    /**
     * Display name; a nullable TEXT column because it has no annotation.
     */
    private String name;

    /**
     * 关联的应用id
     */
    private String appId;

    /**
     * 关联的应用name
     */
    private String appName;


    /**
     * 是否展示编辑
     */
    private Integer editStatus;

    /**
     * 是否展示删除
     */
    private Integer delStatus;

    /**
     * 是否展示详情
     */
    private Integer detailStatus;
    /**
     * 详情地图按钮是否展示
     */
    private Integer mapStatus;
    /**
     * 新增按钮
     */
    private Integer addStatus;

    /**
     * 模版内容状态 0 表单种类  1  共享应用  2  共享模块
     */
    private Integer status;

    /**
     * 创建者
     */
    private String createBy;

    /**
     * 创建时间
     */
    private Long createTime;


    /**
     * 更新者
     */
    private String updateBy;

    /**
     * 0 数据存在 1 已删除
     */
    private Integer delFlag;

    /**
     * 来源  (0:表单采集;1:有序采集;2:独立应用)
     * 非这个版本编辑的应用 可能在其他地方使用
     */
    private int source;

    /**
     * Each display switch is a boxed Integer and may be null, so callers testing it should not
     * unbox it directly.
     */
    public Integer getAddStatus() {
        return addStatus;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getCreateBy() {
        return createBy;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public Integer getDelFlag() {
        return delFlag;
    }

    public Integer getDelStatus() {
        return delStatus;
    }

    public Integer getDetailStatus() {
        return detailStatus;
    }

    public Integer getEditStatus() {
        return editStatus;
    }

    public String getFormModuleId() {
        return formModuleId;
    }

    public String getFormModuleUrl() {
        return formModuleUrl;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public Integer getMapStatus() {
        return mapStatus;
    }

    public String getName() {
        return name;
    }

    /**
     * source is a primitive int, so Room stores it NOT NULL, and an object that never had
     * setSource called reads 0, which the field comment lists as form collection.
     */
    public int getSource() {
        return source;
    }

    /**
     * Returns the content status code; per the field comment, 0, 1 and 2 mark form kind, shared
     * app and shared module, and a null matches none of them.
     */
    public Integer getStatus() {
        return status;
    }

    public String getUpdateBy() {
        return updateBy;
    }



    public void setAddStatus(Integer addStatus) {
        this.addStatus = addStatus;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setDelFlag(Integer delFlag) {
        this.delFlag = delFlag;
    }

    public void setDelStatus(Integer delStatus) {
        this.delStatus = delStatus;
    }

    public void setDetailStatus(Integer detailStatus) {
        this.detailStatus = detailStatus;
    }

    public void setEditStatus(Integer editStatus) {
        this.editStatus = editStatus;
    }

    public void setFormModuleId(String formModuleId) {
        this.formModuleId = formModuleId;
    }

    public void setFormModuleUrl(String formModuleUrl) {
        this.formModuleUrl = formModuleUrl;
    }

    /**
     * The id must not be null, because Room rejects a null primary key on insert.
     */
    public void setId(@NonNull String id) {
        this.id = id;
    }

    public void setMapStatus(Integer mapStatus) {
        this.mapStatus = mapStatus;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }
}
