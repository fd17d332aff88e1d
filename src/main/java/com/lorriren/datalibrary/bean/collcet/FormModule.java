/*
 * Room entity for one form template, stored in table xxcj_form_module and keyed by a String id.
 * Besides name and description it records the backing data table and preset table, the dictionary
 * type, display settings such as icon and color, extraction options, authorship, a version and
 * several status flags. Room reads and writes each column through the public getter and setter
 * pairs below, so each persisted field needs both. Converter is registered as this entity's
 * type-converter set.
 */
package com.lorriren.datalibrary.bean.collcet;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.lorriren.datalibrary.ormlib.converter.Converter;

import java.io.Serializable;

/**
 * The table name is fixed here; renaming it, or adding, removing or retyping any field, changes
 * the Room schema and needs a database version bump with a migration.
 */
@Entity(tableName = "xxcj_form_module")
@TypeConverters(Converter.class)
public class FormModule implements Serializable {
    /**
     * Fixed serialization version, so a serialized FormModule still reads back after compatible
     * edits.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 模版ID
     */
    @PrimaryKey
    @NonNull
    private String id;

    /**
     * Display name; it has no annotation, so Room stores it as a nullable TEXT column.
     */
    private String name;

    /**
     * 模板唯一标识
     */
    private String number;

    /**
     * 父模板类型
     * 可直接换为模板类型
     * template fill
     */
    private String parentTemplateNumber;

    /**
     * 模版描述
     */
    private String description;

    /**
     * 模版审核类型
     */
    private Integer checkType;

    /**
     * 数据表名称
     * 全局配置表 目前未创建
     */
    private String dataTableName;

    /**
     * 数据表ID
     */
    private String dataTableId;

    /**
     * 预置表id
     */
    private String presetTableId;
    /**
     * The preset table name and description go with presetTableId, and the three are set by
     * separate setters, so a caller changing the preset table has to update all three.
     */
    private String presetTableName;
    private String presetTableDescription;
    /**
     * sql 创建的表名
     */
    private String createSql;
    /**
     * 字典表 类型名
     * 2 调查模块 3 维修模块 4 监督检查模块
     * 字典表 type
     */
    private String typeDicName;
    /**
     * 根据number确定
     */
    private String typeDicNumber;
    /**
     * 地图链接
     */
    private String mapUrl;
    /**
     * 表单的操作
     */
    private String contentJson;
    /**
     * 唯一标识
     */
    private String icon;
    /**
     * 唯一标识
     */
    private Integer iconNumber;
    /**
     * 标识主题色
     */
    private String color;


    /**
     * 提取方式（1:逐项提取；2:分开提取）
     */
    private Integer extract;
    /**
     * 是否允许多表采集统计
     */
    private Integer extractIsCount;
    /**
     * 是否允许多表采集占比
     */
    private Integer extractIsRatio;
    /**
     * 模版所属的表格区域字段
     */
    private String tableAreaField;

    /**
     * 模版所属的表格区域字段ID
     */
    private String tableAreaFieldId;

    /**
     * 创建者
     */
    private String createBy;

    /**
     * 创建者名字
     */
    private String createByName;
    /**
     *
     * 0 表单采集  1 自定义模块  2 调查任务  提取方式（1:逐项提取；2:分开提取）
     */
    private Integer createType;
    /**
     * 创建时间
     */
    private Long createTime;
    /**
     * 版本
     */
    private Long moduleVersion;

    /**
     * 创建者名字
     */
    private String createName;
    /**
     * 0 数据存在 1 已删除
     */
    private Integer status;
    /**
     * 当前模版是否发布 0 已发布 1 已修改
     */
    private int publishStatus;
    /**
     * 0 数据存在 1 已删除
     */
    private Integer delFlag;
    /**
     * 表单编辑时间
     */
    private String updateTime;

    /**
     * Returns a boxed Integer that is null when unset; unboxing it directly would throw
     * NullPointerException.
     */
    public Integer getCheckType() {
        return checkType;
    }

    public String getColor() {
        return color;
    }

    /**
     * Returns the stored JSON text as is; parsing it is left to the caller.
     */
    public String getContentJson() {
        return contentJson;
    }

    public String getCreateBy() {
        return createBy;
    }

    public String getCreateByName() {
        return createByName;
    }

    public String getCreateName() {
        return createName;
    }

    public String getCreateSql() {
        return createSql;
    }

    /**
     * createTime is a Long while updateTime is a String, so the two need converting before they
     * can be compared.
     */
    public Long getCreateTime() {
        return createTime;
    }

    public Integer getCreateType() {
        return createType;
    }

    public String getDataTableId() {
        return dataTableId;
    }

    public String getDataTableName() {
        return dataTableName;
    }

    public Integer getDelFlag() {
        return delFlag;
    }

    public String getDescription() {
        return description;
    }

    public Integer getExtract() {
        return extract;
    }

    public Integer getExtractIsCount() {
        return extractIsCount;
    }

    public Integer getExtractIsRatio() {
        return extractIsRatio;
    }

    public String getIcon() {
        return icon;
    }

    public Integer getIconNumber() {
        return iconNumber;
    }

    public String getId() {
        return id;
    }

    public String getMapUrl() {
        return mapUrl;
    }

    /**
     * moduleVersion is a boxed Long and stays null until setModuleVersion is called.
     */
    public Long getModuleVersion() {
        return moduleVersion;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getParentTemplateNumber() {
        return parentTemplateNumber;
    }

    public String getPresetTableDescription() {
        return presetTableDescription;
    }

    public String getPresetTableId() {
        return presetTableId;
    }

    public String getPresetTableName() {
        return presetTableName;
    }

    /**
     * publishStatus is a primitive int, so Room maps it to a NOT NULL column. A freshly built
     * FormModule reads 0, which the field comment marks as published, until setPublishStatus is
     * called.
     */
    public int getPublishStatus() {
        return publishStatus;
    }

    public Integer getStatus() {
        return status;
    }

    public String getTableAreaField() {
        return tableAreaField;
    }

    public String getTableAreaFieldId() {
        return tableAreaFieldId;
    }

    public String getTypeDicName() {
        return typeDicName;
    }

    public String getTypeDicNumber() {
        return typeDicNumber;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setCheckType(@NonNull Integer checkType) {
        this.checkType = checkType;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * The JSON text is stored without validation; a malformed string is kept as is.
     */
    public void setContentJson(@NonNull String contentJson) {
        this.contentJson = contentJson;
    }

    public void setCreateBy(@NonNull String createBy) {
        this.createBy = createBy;
    }

    public void setCreateByName(@NonNull String createByName) {
        this.createByName = createByName;
    }

    public void setCreateName(@NonNull String createName) {
        this.createName = createName;
    }

    public void setCreateSql(@NonNull String createSql) {
        this.createSql = createSql;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setCreateType(Integer createType) {
        this.createType = createType;
    }

    public void setDataTableId(@NonNull String dataTableId) {
        this.dataTableId = dataTableId;
    }

    public void setDataTableName(@NonNull String dataTableName) {
        this.dataTableName = dataTableName;
    }

    public void setDelFlag(Integer delFlag) {
        this.delFlag = delFlag;
    }

    public void setDescription(@NonNull String description) {
        this.description = description;
    }

    public void setExtract(@NonNull Integer extract) {
        this.extract = extract;
    }

    public void setExtractIsCount(@NonNull Integer extractIsCount) {
        this.extractIsCount = extractIsCount;
    }

    public void setExtractIsRatio(@NonNull Integer extractIsRatio) {
        this.extractIsRatio = extractIsRatio;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconNumber(Integer iconNumber) {
        this.iconNumber = iconNumber;
    }

    /**
     * setId requires a non-null String because id is the primary key. Room rejects a null key on
     * insert, and two rows with the same id collide according to the DAO's conflict strategy.
     */
    public void setId(@NonNull String id) {
        this.id = id;
    }

    public void setMapUrl(String mapUrl) {
        this.mapUrl = mapUrl;
    }

    public void setModuleVersion(Long moduleVersion) {
        this.moduleVersion = moduleVersion;
    }

    public void setName(@NonNull String name) {
        this.name = name;
    }

    public void setNumber(@NonNull String number) {
        this.number = number;
    }

    public void setParentTemplateNumber(String parentTemplateNumber) {
        this.parentTemplateNumber = parentTemplateNumber;
    }

    public void setPresetTableDescription(@NonNull String presetTableDescription) {
        this.presetTableDescription = presetTableDescription;
    }

    public void setPresetTableId(@NonNull String presetTableId) {
        this.presetTableId = presetTableId;
    }

    public void setPresetTableName(@NonNull String presetTableName) {
        this.presetTableName = presetTableName;
    }

    /**
     * Takes a primitive int, so the value can never be null; passing 1 marks the template as
     * modified per the field comment.
     */
    public void setPublishStatus(int publishStatus) {
        this.publishStatus = publishStatus;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTableAreaField(@NonNull String tableAreaField) {
        this.tableAreaField = tableAreaField;
    }

    public void setTableAreaFieldId(@NonNull String tableAreaFieldId) {
        this.tableAreaFieldId = tableAreaFieldId;
    }

    public void setTypeDicName(@NonNull String typeDicName) {
        this.typeDicName = typeDicName;
    }

    public void setTypeDicNumber(@NonNull String typeDicNumber) {
        this.typeDicNumber = typeDicNumber;
    }

    /**
     * updateTime is kept as a String; no format is checked here.
     */
    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
