/*
 * A dictionary entry that maps one database row through its @TableField columns and can hold child
 * entries, so a set of entries forms a tree. copy and toSelectBean both walk that tree depth-first
 * and keep the children in list order. getFieldValues exposes the eight column values keyed by
 * column name, and getFieldValueMap filters that map down to the names a caller asks for.
 */
package com.garralin.cloudquery_leader.configtask.db.enumtb;

import com.garralin.base.db.annotation.FieldType;
import com.garralin.base.db.annotation.TableField;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.cloudquery_leader.configtask.db.bean.SelectEnumDomain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnumDomain {
    @TableField(fieldName = "f_id", fieldType = FieldType.LONG)
    public long f_id;
    @TableField(fieldName = "f_name", fieldType = FieldType.VARCHAR)
    public String f_name;
    @TableField(fieldName = "f_code", fieldType = FieldType.VARCHAR)
    public String f_code;

    @TableField(fieldName = "f_remark", fieldType = FieldType.VARCHAR)
    public String f_remark;

    @TableField(fieldName = "f_pid", fieldType = FieldType.LONG)
    public long f_pid;
    @TableField(fieldName = "f_corder", fieldType = FieldType.INT)
    public int f_corder;
    @TableField(fieldName = "f_dicno", fieldType = FieldType.LONG)
    public long f_dicno;
    @TableField(fieldName = "f_level", fieldType = FieldType.INT)
    public int f_level;

    private List<EnumDomain> childEnumDomains;

    /**
     * Deep copy: each column field is copied, and each child is copied recursively. A null child
     * list stays null on the clone, while an empty list becomes a new empty list.
     */
    public EnumDomain copy(){
        EnumDomain clone = new EnumDomain();
        clone.f_code = this.f_code;
        clone.f_corder = this.f_corder;
        clone.f_dicno = this.f_dicno;
        clone.f_id = this.f_id;
        clone.f_level = this.f_level;
        clone.f_name = this.f_name;
        clone.f_pid = this.f_pid;
        clone.f_remark = this.f_remark;
        if (this.childEnumDomains != null) {
            List<EnumDomain> cs = new ArrayList<EnumDomain>();
            for (EnumDomain c : this.getChildEnumDomains()) {
                cs.add(c.copy());
            }
            clone.setChildEnumDomains(cs);
        }

        new StringBuilder().append("copy: ").append(clone);

        return clone;
    }

    /**
     * Each child is converted recursively, so the returned SelectEnumDomain tree has the same
     * shape and child order as this entry's tree.
     */
    public SelectEnumDomain toSelectBean() {
        SelectEnumDomain model = new SelectEnumDomain(this);
        if (childEnumDomains != null) {
            List<SelectEnumDomain> childs = new ArrayList<>();
            for (EnumDomain child : childEnumDomains) {
                childs.add(child.toSelectBean());
            }
            model.setChildEnumDomains(childs);
        }
        return model;
    }

    public List<EnumDomain> getChildEnumDomains() {
        return childEnumDomains;
    }

    public void setChildEnumDomains(List<EnumDomain> childEnumDomains) {
        this.childEnumDomains = childEnumDomains;
    }

    /**
     * 获取一个类的所有字段和值
     *
     * @return 一个map
     */
    public Map<String, Object> getFieldValues() {
        // Keys are the same strings used in the @TableField annotations, and the long and int
        // fields are boxed. A new map is built on every call.
        Map<String, Object> ret = new HashMap<>();

        ret.put("f_id", f_id);
        ret.put("f_code", f_code);
        ret.put("f_name", f_name);
        ret.put("f_remark", f_remark);
        ret.put("f_pid", f_pid);
        ret.put("f_corder", f_corder);
        ret.put("f_dicno", f_dicno);
        ret.put("f_level", f_level);
        return ret;

    }

    /**
     * 获取某些字段的值
     *
     * @param fields 字段名称集合
     * @return 返回map
     */
    public Map<String, Object> getFieldValueMap(List<String> fields) {
        // When CollectionUtils2.isEmpty reports the list empty, the result is null rather than an
        // empty map, so callers must check for null.
        if (CollectionUtils2.isEmpty(fields)) {
            return null;
        }
        Map<String, Object> ret = new HashMap<>();
        Map<String, Object> origin = getFieldValues();
        for (String field : fields) {
            // Names that are not among the eight columns are skipped silently. For example,
            // ["f_code", "x"] yields a map holding only f_code.
            if (origin.containsKey(field)) {
                ret.put(field, origin.get(field));
            }
        }
        return ret;
    }

    @Override
    public String toString() {
        // f_id, f_remark and f_corder are left out of the text. The child size is 0 when no child
        // list is set.
        return "code: " + f_code +
                ", name: " + f_name +
                ", pid: " + f_pid +
                ", dicno: " + f_dicno +
                ", level: " + f_level +
                ", child size: " + (childEnumDomains == null ? 0 : childEnumDomains.size())
                ;
    }
}
