/*
 * Describes one configurable form field loaded from a database row: @TableField maps each
 * persisted column onto a field, while domain, domainJexl and domainFields have no column mapping.
 * Several flags are stored as codes and read through helpers: f_code "1" means enabled and
 * editable, f_notnull 1 means the value may be empty, and any non-zero f_visible means shown.
 * f_connection holds JSON rules that getNewConnection parses into NewConnection objects, which
 * hasNotnullConnection then inspects. The control-type checks classify f_controltype through
 * AutoUICommom.
 */
package com.garralin.cloudquery_leader.configtask.db.auto.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.garralin.base.db.annotation.FieldType;
import com.garralin.base.db.annotation.TableField;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.cloudquery_leader.configtask.db.bean.AutoUICommom;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaskGroupInfo implements Serializable {
    /**
     * Column f_id is stored in fid, and column f_fieldname in f_filedname; the other Java names
     * match their columns.
     */
    @TableField(fieldName = "f_id")
    public String fid;
    @TableField(fieldName = "f_tablename")
    public String f_tablename;
    @TableField(fieldName = "f_fieldid")
    public String f_fieldid;
    @TableField(fieldName = "f_fieldname")
    public String f_filedname;
    @TableField(fieldName = "f_fieldtype")
    public String f_fieldtype;
    @TableField(fieldName = "f_syscode")
    public String f_syscode;
    @TableField(fieldName = "f_code")
    public String f_code;//是否可编辑，0：不可编辑 1：可编辑
    @TableField(fieldName = "f_groupcode")
    public String f_groupcode;
    @TableField(fieldName = "f_subgroupname")
    public String f_subgroupname;
    /**
     * Columns marked FieldType.INT back int fields; the rest back String fields.
     */
    @TableField(fieldName = "f_controltype", fieldType = FieldType.INT)
    public int f_controltype;
    @TableField(fieldName = "f_tip")
    public String f_tip;
    @TableField(fieldName = "f_regexp")
    public String f_regexp;
    @TableField(fieldName = "f_grouporder", fieldType = FieldType.INT)
    public int f_grouporder;
    @TableField(fieldName = "f_casevalue")
    public String f_casevalue;
    @TableField(fieldName = "f_biztype", fieldType = FieldType.INT)
    public int f_biztype;
    @TableField(fieldName = "f_allowsort", fieldType = FieldType.INT)
    public int f_allowsort;
    @TableField(fieldName = "f_fieldorder", fieldType = FieldType.INT)
    public int f_fieldorder;
    @TableField(fieldName = "f_alias")
    public String f_alias;
    @TableField(fieldName = "f_subgroupcode")
    public String f_subgroupcode;
    @TableField(fieldName = "f_connection")
    public String f_connection;//连接规则，json格式

    /**
     * 是否显示，0：不显示 1：显示
     */
    @TableField(fieldName = "f_visible", fieldType = FieldType.INT)
    public int f_visible;
    /**
     * 是否能为空，0：不为空，1：可以为空
     */
    @TableField(fieldName = "f_notnull", fieldType = FieldType.INT)
    public int f_notnull;

    /**
     * 数字字典值
     */
    public String domain;

    /**
     * 动态数字字典
     */
    public String domainJexl;
    public NewConnection.ConditionsBean.DomainFields domainFields;

    public TaskGroupInfo() {
    }

    public boolean canBeNull() {
        // The sense is inverted: 1 means empty is allowed, so a fresh instance (0) is treated as
        // required.
        return f_notnull == 1;
    }

    public boolean canNotBeNull() {
        return !canBeNull();
    }

    /**
     * Builds a new instance and assigns the fields listed below one by one; the copy shares the
     * same String references.
     */
    public TaskGroupInfo copy() {
        TaskGroupInfo temp = new TaskGroupInfo();
        temp.fid = this.fid;
        temp.f_filedname = this.f_filedname;
        temp.f_tablename = this.f_tablename;
        temp.f_fieldid = this.f_fieldid;
        temp.f_fieldtype = this.f_fieldtype;
        temp.f_syscode = this.f_syscode;
        temp.f_code = this.f_code;
        temp.f_groupcode = this.f_groupcode;
        temp.f_subgroupname = this.f_subgroupname;
        temp.f_controltype = this.f_controltype;
        temp.f_tip = this.f_tip;
        temp.f_regexp = this.f_regexp;
        temp.f_grouporder = this.f_grouporder;
        temp.f_casevalue = this.f_casevalue;
        temp.f_biztype = this.f_biztype;
        temp.f_allowsort = this.f_allowsort;
        temp.f_fieldorder = this.f_fieldorder;
        temp.f_alias = this.f_alias;
        temp.f_subgroupcode = this.f_subgroupcode;
        temp.f_connection = this.f_connection;
        temp.f_notnull = this.f_notnull;
        temp.domain = this.domain;
        return temp;
    }

    public boolean isEditable() {
        // Comparing from the literal makes a null f_code give false instead of throwing. Only
        // exactly "1" counts, so "0", "" or any other text reads as not editable.
        return "1".equals(this.f_code);
    }

    public boolean isEnabled() {
        // Reads the same f_code flag as isEditable, so the two always agree; setEnabled writes it.
        return "1".equals(this.f_code);
    }

    @Deprecated
    public List<TaskGroupConnection> getConnection() {
        try {
            // Any parse exception is printed, and the method falls back to an empty list.
            return JSON.parseArray(f_connection, TaskGroupConnection.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public List<NewConnection> getNewConnection() {
        try {
            // Parse errors are swallowed silently here, so malformed JSON yields the same empty
            // list as having no rules.
            return JSON.parseArray(f_connection, NewConnection.class);
        } catch (Exception e) {
        }
        return new ArrayList<>();
    }

    /**
     * 是否控制另一个字段
     */
    public boolean hasNotnullConnection() {
        // f_connection is parsed anew on each call.
        List<NewConnection> newConnection = getNewConnection();
        if (CollectionUtils2.isNotEmpty(newConnection)) {
            for (NewConnection connection : newConnection) {
                String targetFiled = connection.getTargetFiled();
                List<NewConnection.ConditionsBean> conditions = connection.getConditions();
                // A connection counts only if it names a target field and has at least one
                // condition.
                if (!TextUtils.isEmpty(targetFiled) && CollectionUtils2.isNotEmpty(conditions)) {
                    for (NewConnection.ConditionsBean condition : conditions) {
                        List<NewConnection.ConditionsBean.EffectsBean> effects = condition.getEffects();
                        if (CollectionUtils2.isNotEmpty(effects)) {
                            for (NewConnection.ConditionsBean.EffectsBean effect : effects) {
                                effect.getRequired();
                                // The first effect under a qualifying connection ends the search
                                // with true. Conditions with no effects are skipped, and false
                                // means no such effect exists.
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    public void setEnabled(boolean enabled) {
        // Writes the same string codes that isEditable and isEnabled compare against.
        this.f_code = enabled ? "1" : "0";
    }

    public void setCanBeNull(boolean canbeNull) {
        // 1 permits empty values and 0 requires one, matching canBeNull.
        this.f_notnull = canbeNull ? 1 : 0;
    }

    public boolean isVisible() {
        // Any non-zero value counts as visible, not just 1. A fresh instance has 0 and stays
        // hidden until setVisible(true) is called or a loaded row sets the value.
        return f_visible != 0;
    }

    public void setVisible(boolean visible) {
        f_visible = visible ? 1 : 0;
    }

    public boolean isEditType() {
        // Which control-type codes count as each kind is decided in AutoUICommom; the checks below
        // follow the same pattern.
        return AutoUICommom.isEditType(this.f_controltype);
    }

    public boolean isTextType() {
        return AutoUICommom.isTextType(this.f_controltype);
    }

    public boolean isChooseType() {
        return AutoUICommom.isChooseType(this.f_controltype);
    }

    public boolean isRadioType() {
        return AutoUICommom.isRadioType(this.f_controltype);
    }

    public boolean isSignType() {
        return AutoUICommom.isSignType(this.f_controltype);
    }

    @Override
    public String toString() {
        // Lists the mapped columns and domain, but leaves out domainJexl and domainFields.
        return "TaskGroupInfo{" +
                "fid='" + fid + '\'' +
                ", f_tablename='" + f_tablename + '\'' +
                ", f_fieldid='" + f_fieldid + '\'' +
                ", f_filedname='" + f_filedname + '\'' +
                ", f_fieldtype='" + f_fieldtype + '\'' +
                ", f_syscode='" + f_syscode + '\'' +
                ", f_code='" + f_code + '\'' +
                ", f_groupcode='" + f_groupcode + '\'' +
                ", f_subgroupname='" + f_subgroupname + '\'' +
                ", f_controltype=" + f_controltype +
                ", f_tip='" + f_tip + '\'' +
                ", f_regexp='" + f_regexp + '\'' +
                ", f_grouporder=" + f_grouporder +
                ", f_casevalue='" + f_casevalue + '\'' +
                ", f_biztype=" + f_biztype +
                ", f_allowsort=" + f_allowsort +
                ", f_fieldorder=" + f_fieldorder +
                ", f_alias='" + f_alias + '\'' +
                ", f_subgroupcode='" + f_subgroupcode + '\'' +
                ", f_connection='" + f_connection + '\'' +
                ", f_visible=" + f_visible +
                ", f_notnull=" + f_notnull +
                ", domain='" + domain + '\'' +
                '}';
    }
}
