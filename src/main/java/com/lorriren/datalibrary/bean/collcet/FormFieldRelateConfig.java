/*
 * Serializable bean for the relate side of field links. For one template and module it keeps a
 * summary of the tags and a summary of the descriptions involved. Both summaries are single
 * Strings, so any list has to be built from them by the caller.
 */
package com.lorriren.datalibrary.bean.collcet;

import java.io.Serializable;

/**
 * @desc   显示保存值为字符串 就需要转化成list (如 被控制 、被联)
 */
public class FormFieldRelateConfig implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Record identifier, unset until setId is called.
     */
    private String id;
    /**
     * 模版id
     */
    private String formModuleId;
    /**
     * 模块ID，-1则是全局关联
     */
    private String modelId;
    /**
     * 标签描述 汇总
     */
    private String fieldDescription;
    /**
     * 标签 汇总
     */
    private String tagIcon;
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


    public String getCreateBy() {
        return createBy;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public Integer getDelFlag() {
        return delFlag;
    }

    /**
     * Returns the summarised description as one String; nothing here splits it.
     */
    public String getFieldDescription() {
        return fieldDescription;
    }

    public String getFormModuleId() {
        return formModuleId;
    }

    public String getId() {
        return id;
    }

    /**
     * A modelId of "-1" marks a global relation rather than one tied to a single module; compare
     * it as a String, because the field is not numeric.
     */
    public String getModelId() {
        return modelId;
    }

    public String getTagIcon() {
        return tagIcon;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    /**
     * updateTime is a String while createTime is a Long, so the two need converting before they
     * can be compared.
     */
    public String getUpdateTime() {
        return updateTime;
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

    public void setFormModuleId(String formModuleId) {
        this.formModuleId = formModuleId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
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
