/*
 * Plain serializable bean for one control rule on a form field. It records which template and
 * module the rule belongs to, which value record it points at through formFieldControlValueId, and
 * the condition, condition value and connect type that decide when the rule applies. Each getter
 * returns its field and each setter overwrites it, with no checks or defaults, so every field
 * stays null until set. The class carries no Room annotations.
 */
package com.lorriren.datalibrary.bean.collcet;

import java.io.Serializable;

/**
 * @desc   显示保存值为字符串 就需要转化成list(如：联动、校验、控制)
 */
public class FormFieldControlConfig implements Serializable {
    /**
     * Fixed version number for Java serialization, so instances written earlier still read back
     * after compatible field changes; removing or retyping a field still breaks old serialized
     * data.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Record identifier; it has no default, so whoever builds the object must assign it.
     */
    private String id;
    /**
     * 模版id
     * 模版ID，关联xxcj_file_module的id
     */
    private String formModuleId;
    /**
     * 模块ID，-1则是全局关联
     * 如：摄像头模版ID、检查模块ID等
     */
    private String modelId;
    /**
     * 表单值ID，关联xxcj_form_field_control_value的id
     */
    private String formFieldControlValueId;
    /**
     * 标签描述
     */
    private String fieldDescription;
    /**
     * 标签唯一值
     */
    private String tagIcon;
    /**
     * 排序
     */
    private Integer sort;
    /**
     * 关联条件（0：未选中，1：已选中）字典 xxcj_condition 如果多选 使用逗号间隔
     */
    private String condition;
    /**
     * 关联条件值
     */
    private String conditionValue;
    /**
     * 关联类型（0:且：1、或）
     */
    private Integer connectType;
    /**
     * 关联表ID
     */
    private String relateModelId;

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
     * 更新时间
     */
    private String updateTime;
    /**
     * 0 数据存在 1 已删除
     */
    private Integer delFlag;

    /**
     * Returns the raw condition string; several selected conditions still arrive as one
     * comma-joined String, so callers split it themselves, e.g. "0,1" yields two entries.
     */
    public String getCondition() {
        return condition;
    }

    public String getConditionValue() {
        return conditionValue;
    }

    /**
     * connectType is a boxed Integer and may be null; unboxing it straight into an int throws
     * NullPointerException, so compare with equals or check for null first.
     */
    public Integer getConnectType() {
        return connectType;
    }

    public String getCreateBy() {
        return createBy;
    }

    public Long getCreateTime() {
        return createTime;
    }

    /**
     * delFlag marks deletion instead of the record being removed; a null value matches neither 0
     * nor 1, so any filter must decide how to treat it.
     */
    public Integer getDelFlag() {
        return delFlag;
    }

    public String getFieldDescription() {
        return fieldDescription;
    }

    public String getFormFieldControlValueId() {
        return formFieldControlValueId;
    }

    public String getFormModuleId() {
        return formModuleId;
    }

    public String getId() {
        return id;
    }

    public String getModelId() {
        return modelId;
    }

    public String getRelateModelId() {
        return relateModelId;
    }

    public Integer getSort() {
        return sort;
    }

    public String getTagIcon() {
        return tagIcon;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    /**
     * updateTime is a String while createTime is a Long, so the two timestamps cannot be compared
     * or sorted together without converting one of them.
     */
    public String getUpdateTime() {
        return updateTime;
    }


    /**
     * Stores the string exactly as given; nothing here splits, trims or checks it against the
     * dictionary.
     */
    public void setCondition(String condition) {
        this.condition = condition;
    }

    public void setConditionValue(String conditionValue) {
        this.conditionValue = conditionValue;
    }

    public void setConnectType(Integer connectType) {
        this.connectType = connectType;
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

    public void setFieldDescription(String fieldDescription) {
        this.fieldDescription = fieldDescription;
    }

    public void setFormFieldControlValueId(String formFieldControlValueId) {
        this.formFieldControlValueId = formFieldControlValueId;
    }

    public void setFormModuleId(String formModuleId) {
        this.formModuleId = formModuleId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public void setRelateModelId(String relateModelId) {
        this.relateModelId = relateModelId;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public void setTagIcon(String tagIcon) {
        this.tagIcon = tagIcon;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

}
