/*
 * Room entity for one field of a form module, stored in table xxcj_form_module_field and keyed by
 * the string id, and Serializable so an instance can be passed whole. FormModuleFieldDo reads
 * tagMust, tagIcon, modelId and fieldDescription from lists of these objects to check submitted
 * form data. fieldValue carries a runtime value that is never written to the table. Boxed members
 * such as fieldLength, isDefault and sourceType can be null and map to nullable columns, while the
 * int members read 0 when unset.
 */
package com.lorriren.datalibrary.bean.collcet;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.lorriren.datalibrary.ormlib.converter.Converter;

import java.io.Serializable;

/**
 * The explicit tableName overrides Room's default of the class name, so SQL written against this
 * entity must use xxcj_form_module_field; Converter is registered for column types Room cannot
 * store directly.
 */
@Entity(tableName ="xxcj_form_module_field")
@TypeConverters(Converter.class)
public class FormModuleField implements Serializable {
    /**
     * Fixed version id for Java serialization; changing it makes instances serialized earlier fail
     * to deserialize.
     */
    private static final long serialVersionUID = 1L;

    //创建时间
    private Long createTime;
    //字典类别
    private String dicCategoryNumber;
    //字典类型
    private int dicType;
    //提取状态
    private int extractStatus;
    //字段中文描述
    private String fieldDescription;
    //字段长度
    private Integer fieldLength;
    //字段名称
    private String fieldName;
    //字段精度（针对小数）
    private Integer fieldPrecision;
    //字段类型
    private int fieldType;
    //字段类型名
    private String fieldTypeName;
    //字段的值
    @Ignore
    private Object fieldValue;

    //表单模块id
    private String formModuleId;
    //表单模块表id
    private String formModuleTableId;
    //ID
    @PrimaryKey
    @NonNull
    private String id;
    //是否默认
    private Integer isDefault;
    //主类型
    private int mainType;
    //模型id
    private String modelId;
    //选项
    private String options;
    //是否是主键
    private int primaryKey;
    //数据源字段名称
    private String sourceFieldName;
    //数据来源类别
    private Integer sourceType;
    //标签编辑
    private String tagEdit;
    //标签隐藏
    private String tagHide;
    //标签图标
    private String tagIcon;
    //标签是否必填
    private String tagMust;
    //标签区划代码
    private String tagQhdm;
    //标签区划等级
    private String tagQhlevel;
    //标签区划名称
    private String tagQhmc;
    //更新时间
    private String updateTime;

    public Long getCreateTime() {
        return createTime;
    }

    public String getDicCategoryNumber() {
        return dicCategoryNumber;
    }

    public int getDicType() {
        return dicType;
    }

    public int getExtractStatus() {
        return extractStatus;
    }

    /**
     * getCheckStatusCodeFinalField returns this text as the label of the first required field that
     * failed.
     */
    public String getFieldDescription() {
        return fieldDescription;
    }

    /**
     * Boxed, so null means no length was given, unlike the int columns, which read 0 when unset.
     */
    public Integer getFieldLength() {
        return fieldLength;
    }

    public String getFieldName() {
        return fieldName;
    }

    public Integer getFieldPrecision() {
        return fieldPrecision;
    }

    public int getFieldType() {
        return fieldType;
    }

    public String getFieldTypeName() {
        return fieldTypeName;
    }

    public Object getFieldValue() {
        return fieldValue;
    }

    public String getFormModuleId() {
        return formModuleId;
    }

    public String getFormModuleTableId() {
        return formModuleTableId;
    }

    public String getId() {
        return id;
    }

    public Integer getIsDefault() {
        return isDefault;
    }

    public int getMainType() {
        return mainType;
    }

    /**
     * FormModuleFieldDo uses this as the key into the form's detail field map. The value "-1"
     * drops the field from both required checks, and a "main" prefix drops it from
     * getCheckStatusCodeFinalField.
     */
    public String getModelId() {
        return modelId;
    }

    public String getOptions() {
        return options;
    }

    /**
     * An ordinary int column and not Room's key, which is id; it reads 0 when never set.
     */
    public int getPrimaryKey() {
        return primaryKey;
    }

    public String getSourceFieldName() {
        return sourceFieldName;
    }

    public Integer getSourceType() {
        return sourceType;
    }

    public String getTagEdit() {
        return tagEdit;
    }

    public String getTagHide() {
        return tagHide;
    }

    /**
     * FormModuleFieldDo compares this with "upload" to send a required field to the media check
     * instead of the text check.
     */
    public String getTagIcon() {
        return tagIcon;
    }

    /**
     * FormModuleFieldDo treats the field as required only when this string contains C100001, so
     * null or any other value means optional.
     */
    public String getTagMust() {
        return tagMust;
    }

    public String getTagQhdm() {
        return tagQhdm;
    }

    public String getTagQhlevel() {
        return tagQhlevel;
    }

    public String getTagQhmc() {
        return tagQhmc;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setDicCategoryNumber(String dicCategoryNumber) {
        this.dicCategoryNumber = dicCategoryNumber;
    }

    public void setDicType(int dicType) {
        this.dicType = dicType;
    }

    public void setExtractStatus(int extractStatus) {
        this.extractStatus = extractStatus;
    }

    public void setFieldDescription(String fieldDescription) {
        this.fieldDescription = fieldDescription;
    }

    public void setFieldLength(Integer fieldLength) {
        this.fieldLength = fieldLength;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setFieldPrecision(Integer fieldPrecision) {
        this.fieldPrecision = fieldPrecision;
    }

    public void setFieldType(int fieldType) {
        this.fieldType = fieldType;
    }

    public void setFieldTypeName(String fieldTypeName) {
        this.fieldTypeName = fieldTypeName;
    }

    /**
     * Changes only the in-memory object; the value is not persisted, so it has to be set again
     * after each load.
     */
    public void setFieldValue(Object fieldValue) {
        this.fieldValue = fieldValue;
    }

    public void setFormModuleId(String formModuleId) {
        this.formModuleId = formModuleId;
    }

    public void setFormModuleTableId(String formModuleTableId) {
        this.formModuleTableId = formModuleTableId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsDefault(Integer isDefault) {
        this.isDefault = isDefault;
    }

    public void setMainType(int mainType) {
        this.mainType = mainType;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public void setPrimaryKey(int primaryKey) {
        this.primaryKey = primaryKey;
    }

    public void setSourceFieldName(String sourceFieldName) {
        this.sourceFieldName = sourceFieldName;
    }

    public void setSourceType(Integer sourceType) {
        this.sourceType = sourceType;
    }

    public void setTagEdit(String tagEdit) {
        this.tagEdit = tagEdit;
    }

    public void setTagHide(String tagHide) {
        this.tagHide = tagHide;
    }

    public void setTagIcon(String tagIcon) {
        this.tagIcon = tagIcon;
    }

    public void setTagMust(String tagMust) {
        this.tagMust = tagMust;
    }

    public void setTagQhdm(String tagQhdm) {
        this.tagQhdm = tagQhdm;
    }

    public void setTagQhlevel(String tagQhlevel) {
        this.tagQhlevel = tagQhlevel;
    }

    public void setTagQhmc(String tagQhmc) {
        this.tagQhmc = tagQhmc;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
