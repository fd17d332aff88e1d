/*
 * Describes one column of a task table, with fields mapped from field-definition rows through
 * TableField annotations, together with a current value held as a plain Object. The type checks
 * read f_fieldtype, which may hold a type name or a numeric code. The value getters convert
 * whatever object is stored into a string, int, long or double, with fallbacks. getShowText
 * resolves dictionary-coded values through EnumDataManager, getMetaInfo and getDefaultValue parse
 * JSON columns with fastjson, and copy, copyWithoutValue and getShareJson duplicate or export the
 * definition.
 */
package com.garralin.cloudquery_leader.configtask.db.bean;

import android.text.TextUtils;

import com.garralin.cloudquery_leader.configtask.db.EnumDataManager;
import com.garralin.cloudquery_leader.configtask.db.enumtb.EnumDomain;

import com.alibaba.fastjson.JSON;
import com.garralin.base.db.annotation.FieldType;
import com.garralin.base.db.annotation.TableField;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.DefaultValueBean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskField implements Serializable {

  private MetaInfoBean metaInfo;//码表信息 只有码表时存在 这里的MetaInfo是从f_metainfo 里面的解析出来的
  @TableField(fieldName = "f_tablename")
  public String f_tablename;//来自表f_db_tables的f_tablename
  @TableField(fieldName = "f_fieldname")
  public String f_fieldname;
  @TableField(fieldName = "f_alias")
  public String f_alias;
  @TableField(fieldName = "f_fieldtype")
  public String f_fieldtype;
  @TableField(fieldName = "f_length", fieldType = FieldType.DOUBLE)
  public double f_length;
  @TableField(fieldName = "f_precision")
  public String f_precision;
  @TableField(fieldName = "f_nullable", fieldType = FieldType.INT)
  public int f_nullable;//是否必填 0不可为空，1可为空
  @TableField(fieldName = "f_order")
  public String f_order;
  @TableField(fieldName = "f_isbase", fieldType = FieldType.INT)
  public int f_isbase;//是否自定义字段 1为基础字段，0为自定义
  @TableField(fieldName = "f_isoutwork", fieldType = FieldType.INT)
  public int f_isoutwork;//是否可外部稿修改 字段
  @TableField(fieldName = "f_isedit", fieldType = FieldType.INT)
  public int f_isedit;//该字段是否绘制图面 0为不绘制，1位绘制
  /**
   * The Java field f_metadata maps to the f_metainfo column, and getShareJson writes it under the
   * key f_metadata rather than the column name.
   */
  @TableField(fieldName = "f_metainfo", fieldType = FieldType.VARCHAR)
  public String f_metadata;
  @TableField(fieldName = "f_displaytype", fieldType = FieldType.INT)
  public int f_displaytype;//NULL对应于基础字段，文本字段缺省显示方式为1，引用字段缺省显示方式为2：单选字段为3，多选字段为4，日期类型对应 5
  @TableField(fieldName = "f_dicno", fieldType = FieldType.VARCHAR)
  public String f_dicno;
  @TableField(fieldName = "f_fieldinneroutersys", fieldType = FieldType.INT)
  public int f_fieldinneroutersys;//该字段属内部还是外部字段，1-内部字段，0-外部字段
  @TableField(fieldName = "f_defaultvalue", fieldType = FieldType.VARCHAR)
  public String f_defaultvalue;
  @TableField(fieldName = "f_autoval", fieldType = FieldType.INT)
  public int f_autoval;//是否自动赋值0-否 1-系统赋值（基础表自动新增）2-系统赋值（基础表自动编辑）
  @TableField(fieldName = "f_rulereg", fieldType = FieldType.INT)
  public int f_rulereg;//是否可手动修改,0可手动编辑 1自动编辑只读
  @TableField(fieldName = "f_unit", fieldType = FieldType.VARCHAR)
  public String f_unit;
  @TableField(fieldName = "f_diclevel", fieldType = FieldType.INT)
  public int f_diclevel;//级联码表层级 0-1-2-3
  @TableField(fieldName = "f_ischopredic", fieldType = FieldType.INT)
  public int f_ischopredic;//是否选择到最末端级联节点 0否 1是

  public boolean isVisible = true;//用于字段是否显示，f_isoutwork 为0则有可能不显示
  /**
   * May hold numbers, strings or byte arrays; the getters below convert each of these kinds.
   */
  public Object value;

  public boolean canBeNull() {
    // Only 0 marks the field as required, and 0 is also the value of an unset int, so a field
    // built without this column counts as required.
    return f_nullable != 0;
  }

  public MetaInfoBean getMetaInfo() {
    // When f_metadata is non-empty, it is parsed again on each call and the result is stored. When
    // it is empty or fails to parse, the last stored metaInfo is returned, which may be one that
    // copy brought over.
    if (!TextUtils.isEmpty(f_metadata)) {
      try {
        metaInfo = JSON.parseObject(f_metadata, MetaInfoBean.class);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return metaInfo;
  }

  /**
   * @return 获取默认值，拿不到或者其他数值返回null
   */
  public DefaultValueBean getDefaultValue() {
    DefaultValueBean bean = null;
    try {
      // Every parse exception is swallowed, so malformed JSON gives null instead of an error.
      bean = JSON.parseObject(f_defaultvalue, DefaultValueBean.class);
    } catch (Exception ignored) {
    }
    return bean;
  }

  public TaskField copy() {
    TaskField taskField = new TaskField();

    taskField.f_tablename = this.f_tablename;
    taskField.f_fieldname = this.f_fieldname;
    taskField.f_alias = this.f_alias;
    taskField.f_fieldtype = this.f_fieldtype;
    taskField.f_length = this.f_length;
    taskField.f_precision = this.f_precision;
    taskField.f_nullable = this.f_nullable;
    taskField.f_order = this.f_order;
    taskField.f_isbase = this.f_isbase;
    taskField.f_isoutwork = this.f_isoutwork;
    taskField.f_isedit = this.f_isedit;
    taskField.f_metadata = this.f_metadata;
    taskField.f_displaytype = this.f_displaytype;
    taskField.f_dicno = this.f_dicno;
    taskField.f_fieldinneroutersys = this.f_fieldinneroutersys;
    taskField.f_defaultvalue = this.f_defaultvalue;
    taskField.f_autoval = this.f_autoval;
    taskField.f_rulereg = this.f_rulereg;
    taskField.f_unit = this.f_unit;
    taskField.f_diclevel = this.f_diclevel;
    taskField.f_ischopredic = this.f_ischopredic;

    // metaInfo and value are shared by reference with the source, so changing either object shows
    // in both copies.
    taskField.metaInfo = this.metaInfo;
    taskField.isVisible = this.isVisible;
    taskField.value = this.value;
    return taskField;
  }

  public boolean isNumber() {
    return isDecimal() || isInt();
  }

  public boolean isDecimal() {
    // f_fieldtype must be set, because a switch on a null String throws NullPointerException.
    // Matching is exact and case-sensitive against the listed names and codes.
    switch (f_fieldtype) {
      case "double":
      case "decimal":
      case "3":
      case "7":
        return true;
    }
    return false;
  }

  public boolean isInt() {
    switch (f_fieldtype) {
      case "int4":
      case "int":
      case "8":
        return true;
    }
    return false;
  }

  public boolean isTextInDb() {
    switch (f_fieldtype) {
      case "varchar":
      case "text":
      case "1":
      case "2":
      case "4":
      case "5":
      case "6":
      case "9":
      case "10":
        return true;
    }
    return false;
  }

  public boolean isBlob() {
    // Unlike the switches above, "blob" is matched ignoring case, and a null type simply gives
    // false.
    return "blob".equalsIgnoreCase(f_fieldtype);
  }

  /**
   * 没有码表(f_dicno 为空或 0)
   */
  public boolean isDicnoEmpty() {
    return TextUtils.isEmpty(f_dicno) || "0".equals(f_dicno);
  }

  /**
   * 值的文字形式，值为空时为 ""。
   */
  public String getStrValue() {
    return getStrValue("");
  }

  public String getStrValue(String defaultValue) {
    // A byte array is treated like null, because String.valueOf on it does not give its contents.
    // For example, both "" and a byte[] return defaultValue.
    if (value == null || value instanceof byte[]) return defaultValue;
    String str = String.valueOf(value);
    return str.isEmpty() ? defaultValue : str;
  }

  public int getIntValue(int defaultValue) {
    // Numbers are truncated by intValue. Other values are parsed as a double first, so "12.7"
    // gives 12 and "-3.9" gives -3, and unparsable text gives defaultValue.
    if (value instanceof Number) return ((Number) value).intValue();
    try {
      return value == null ? defaultValue : (int) Double.parseDouble(String.valueOf(value));
    } catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  public Long getLongValue() {
    if (value instanceof Number) return ((Number) value).longValue();
    try {
      // Returns a boxed Long so that null can mean missing or unparsable; "5e2" parses to 500.
      return value == null ? null : (long) Double.parseDouble(String.valueOf(value));
    } catch (NumberFormatException e) {
      return null;
    }
  }

  public double getDoubleValue() {
    if (value instanceof Number) return ((Number) value).doubleValue();
    try {
      // Missing and unparsable values both give 0, so they cannot be told apart from a stored
      // zero.
      return value == null ? 0 : Double.parseDouble(String.valueOf(value));
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  /**
   * 显示用的文字：有码表的字段显示码表名称，否则为值本身。
   */
  public String getShowText() {
    String str = getStrValue();
    // The lookup runs only when the field has a dictionary and a non-empty value. If f_dicno is
    // not an integer, the NumberFormatException is printed and the raw value is shown. An unknown
    // code, or an entry with an empty name, also shows the raw value.
    if (!isDicnoEmpty() && !str.isEmpty()) {
      try {
        EnumDomain domain = EnumDataManager.getInstance().getEnumDomainByCodeAndDicno(Integer.parseInt(f_dicno), str);
        if (domain != null && !TextUtils.isEmpty(domain.f_name)) return domain.f_name;
      } catch (NumberFormatException e) {
        e.printStackTrace();
      }
    }
    return str;
  }

  public TaskField copyWithoutValue() {
    // Goes through copy, so metaInfo is still shared; only value is cleared.
    TaskField field = copy();
    field.value = null;
    return field;
  }

  public void setValue(Object o) {
    this.value = o;
  }

  public Object getValue() {
    return this.value;
  }

  public JSONObject getShareJson() {
    JSONObject js = new JSONObject();
    try {
      js.put("f_tablename", f_tablename);
      js.put("f_fieldname", f_fieldname);
      js.put("f_alias", f_alias);
      js.put("f_fieldtype", f_fieldtype);
      js.put("f_length", f_length);
      js.put("f_precision", f_precision);
      js.put("f_nullable", f_nullable);
      js.put("f_order", f_order);
      js.put("f_isbase", f_isbase);
      js.put("f_isoutwork", f_isoutwork);
      js.put("f_metadata", f_metadata);
      js.put("f_isedit", f_isedit);
      js.put("f_displaytype", f_displaytype);
      js.put("f_dicno", f_dicno);
      js.put("f_fieldinneroutersys", f_fieldinneroutersys);
      js.put("f_defaultvalue", f_defaultvalue);
      js.put("f_autoval", f_autoval);
      js.put("f_rulereg", f_rulereg);
      js.put("f_unit", f_unit);
      js.put("f_diclevel", f_diclevel);
      js.put("f_ischopredic", f_ischopredic);
      // A null value or a null String column adds no key, because JSONObject.put with a null value
      // removes the mapping.
      js.put("value",value);
      return js;
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return null;
  }
}
