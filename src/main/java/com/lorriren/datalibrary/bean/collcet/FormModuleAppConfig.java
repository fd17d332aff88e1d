/*
 * Room entity in table xxcj_form_module_app_config for one configuration entry of a form template.
 * Its type code says which kind of setting it holds, and it records the module, field name, tag
 * and description summaries, app name and id, a source code and authorship. fieldValue is excluded
 * from the table by @Ignore, so it lives only on the object in memory and is null on any row Room
 * loads. The other fields persist through their getter and setter pairs.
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
 * Changing this table name or any persisted field changes the Room schema and needs a migration.
 */
@Entity(tableName = "xxcj_form_module_app_config")
@TypeConverters(Converter.class)
public class FormModuleAppConfig implements Serializable {
    /**
     * Fixed serialization version for compatible edits of this class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The String primary key is NOT NULL in the table, so an insert with a null id fails.
     */
    @NonNull
    @PrimaryKey
    private String id;
    /**
     * 表单id
     */
    private String formModuleId;
    /**
     * 应用（模块）名称
     */
    private String appName;

    /**
     * 应用（模块） 关联值类型spitStr
     * 聚合 将聚合内容存入
     */
    private String appId;

    /**
     * 来源值 (0:表单配置;1:聚合配置)
     */
    private Integer source;

    /**
     * 标签描述 汇总
     */
    private String fieldDescription;
    /**
     * 标签 汇总
     */
    private String tagIcon;

    /**
     * 模块ID，-1则是全局关联
     * 如：摄像头模版ID、检查模块ID等
     */
    private String modelId;
    /**
     * 模块 字段名
     */
    private String fieldName;
    /**
     * 字段值 转化后
     */
    @Ignore
    private Object fieldValue;

    /**
     * 0：table；（表格配置）
     * 1：field（字段配置）；
     * 2：showSet（指标表单显示控制）；
     * 3：fieldLogic（指标表单逻辑控制）；
     * 4：fieldLinkage（指标表单值联动）；
     * 5：authSet（数据权限设置）；
     * 6：searchSet（查询设置）；
     * 7：chart（图表设置）；
     * 8：statistics（图表统计设置）；
     * 9：countByFiled（图表按字段统计设置）；
     * 10：summation（表格求和设置）；
     * 11：tableCheck（表单校验设置）
     */
    private Integer type;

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
     * When source is 1, appId holds aggregated content rather than a single id, per the field
     * comment, so callers must check source before treating it as an id.
     */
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

    public String getFieldDescription() {
        return fieldDescription;
    }

    public String getFieldName() {
        return fieldName;
    }

    /**
     * Returns whatever setFieldValue stored, because Room never fills it. As an Object it must
     * hold a Serializable value, or Java serialization of this entity throws
     * NotSerializableException.
     */
    public Object getFieldValue() {
        return fieldValue;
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

    /**
     * Returns a boxed source code: 0 for form configuration, 1 for aggregate configuration, or
     * null when it was never set.
     */
    public Integer getSource() {
        return source;
    }

    public String getTagIcon() {
        return tagIcon;
    }

    /**
     * Returns the setting-kind code. Twelve codes, 0 to 11, are documented, so null or any value
     * outside that range matches no kind.
     */
    public Integer getType() {
        return type;
    }

    public String getUpdateBy() {
        return updateBy;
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

    public void setFieldDescription(String fieldDescription) {
        this.fieldDescription = fieldDescription;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    /**
     * Stored only in memory; it is lost when the entity is saved and loaded again through Room.
     */
    public void setFieldValue(Object fieldValue) {
        this.fieldValue = fieldValue;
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

    public void setSource(Integer source) {
        this.source = source;
    }

    public void setTagIcon(String tagIcon) {
        this.tagIcon = tagIcon;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }
}
