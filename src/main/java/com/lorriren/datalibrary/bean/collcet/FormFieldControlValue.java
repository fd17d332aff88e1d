/*
 * Serializable bean for the value side of a form-field control: the content, its input type code,
 * the show, edit and required flags, and where selectable values come from. A
 * FormFieldControlConfig refers to a record of this kind through its formFieldControlValueId. The
 * accessors only read and write fields, with no checks or defaults.
 */
package com.lorriren.datalibrary.bean.collcet;

import java.io.Serializable;

public class FormFieldControlValue implements Serializable {
    /**
     * Kept at 1L so serialized copies stay readable across compatible edits of the field list.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Record identifier, unset until setId is called.
     */
    private String id;
    /**
     * 模版ID，关联xxcj_file_module的id
     */
    private String relateModelId;
    /**
     * 内容
     */
    private String valueContent;
    /**
     * 类型（datatime:日期时间；date:日期；number:数字；
     * string:字符串；radio:单选按钮；button:单选框；select:下拉框；
     * checkbox:多选按钮）
     */
    private Integer type;
    /**
     * 显示状态
     */
    private Integer showStatus;
    /**
     * 编辑状态
     */
    private Integer editStatus;
    /**
     * 必填状态
     */
    private Integer mustStatus;

    /**
     * 值类型 1是字典 2是表单内容
     */
    private Integer valueType;

    /**
     * 当值类型为字典时 根据字典查询
     */
    private String dicCategory;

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
     * dicCategory only matters when valueType is 1; with valueType 2 the choices come from form
     * content, and this field can stay null.
     */
    public String getDicCategory() {
        return dicCategory;
    }

    /**
     * The edit, required and show flags are boxed Integers; any of them may be null, so callers
     * should not unbox them directly.
     */
    public Integer getEditStatus() {
        return editStatus;
    }

    public String getId() {
        return id;
    }

    public Integer getMustStatus() {
        return mustStatus;
    }

    public String getRelateModelId() {
        return relateModelId;
    }

    public Integer getShowStatus() {
        return showStatus;
    }

    /**
     * Returns the input-type code as a boxed Integer, or null when it was never set.
     */
    public Integer getType() {
        return type;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public String getUpdateTime() {
        return updateTime;
    }


    /**
     * Returns the content text unchanged; nothing here parses it according to type.
     */
    public String getValueContent() {
        return valueContent;
    }

    public Integer getValueType() {
        return valueType;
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

    public void setDicCategory(String dicCategory) {
        this.dicCategory = dicCategory;
    }

    public void setEditStatus(Integer editStatus) {
        this.editStatus = editStatus;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMustStatus(Integer mustStatus) {
        this.mustStatus = mustStatus;
    }

    public void setRelateModelId(String relateModelId) {
        this.relateModelId = relateModelId;
    }

    public void setShowStatus(Integer showStatus) {
        this.showStatus = showStatus;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }



    public void setValueContent(String valueContent) {
        this.valueContent = valueContent;
    }

    public void setValueType(Integer valueType) {
        this.valueType = valueType;
    }
}
