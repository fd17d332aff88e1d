/*
 * Represents one spot record as a list of TaskField entries, together with a type, a selection
 * flag and optional child-table spots. Lookups scan taskFields in order by f_fieldname, so getFid,
 * getStatus and getParentid are reads of particular fields. isChildTuban treats a non-empty parent
 * id as the mark of a child spot. getShareJson exports the type and each field's own share JSON,
 * but not the selection flag or the children.
 */
package com.garralin.cloudquery_leader.configtask.db.bean;

import android.text.TextUtils;

import com.garralin.cloudquery_leader.configtask.db.auto.bean.BaseField;
import com.garralin.cloudquery_leader.util.CollectionUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigTaskTuban implements Serializable {
  private int type;//图斑类型
  private List<TaskField> taskFields;//图斑字段
  private boolean isChose;//是否被选择
  private List<ConfigTaskTuban> childTaskTubanList;//子表(外业记录)图斑

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public List<TaskField> getTaskFields() {
    return taskFields;
  }

  public void setTaskFields(List<TaskField> taskFields) {
    this.taskFields = taskFields;
  }

  public void setChose(boolean chose) {
    isChose = chose;
  }

  public boolean isChose() {
    return isChose;
  }

  public String getFid() {
    // The search stops at the first field named BaseField.fid; if its value is null, the result is
    // null even if a later field has the same name.
    String fid = null;
    if(CollectionUtil.isNotEmpty(taskFields)){
      for (TaskField taskField : taskFields) {
        if (BaseField.fid.equals(taskField.f_fieldname)) {
          if (taskField.value == null) return fid;
          fid = String.valueOf(taskField.value);
          return fid;
        }
      }
    }
    return fid;
  }

  public void setFid(String fid) {
    setFieldValue(BaseField.fid, fid);
  }

  /**
   * 字段值的文字形式；没有该字段或值为空时为 null。
   */
  public String getFieldValue(String fieldName) {
    // fieldName must be non-null because equals is called on it. The first field with a matching
    // name decides the result.
    if (taskFields != null) {
      for (TaskField taskField : taskFields) {
        if (fieldName.equals(taskField.f_fieldname)) {
          return taskField.value == null ? null : String.valueOf(taskField.value);
        }
      }
    }
    return null;
  }

  /**
   * 修改字段值；没有该字段时不变并返回 false。
   */
  public boolean setFieldValue(String fieldName, Object value) {
    // Unlike the getters, this method does not stop at the first match: every field with that name
    // receives the value, and true means at least one was found.
    boolean found = false;
    if (taskFields != null) {
      for (TaskField taskField : taskFields) {
        if (fieldName.equals(taskField.f_fieldname)) {
          taskField.value = value;
          found = true;
        }
      }
    }
    return found;
  }

  /**
   * 调查状态 f_status
   */
  public String getStatus() {
    return getFieldValue("f_status");
  }

  /**
   * 子表图斑所属的主表图斑 id(f_parentid)
   */
  public String getParentid() {
    return getFieldValue("f_parentid");
  }

  public boolean isChildTuban() {
    // A missing f_parentid field and an empty value are treated alike, and both mean a main-table
    // spot.
    return !TextUtils.isEmpty(getParentid());
  }

  public List<ConfigTaskTuban> getChildTaskTubanList() {
    return childTaskTubanList;
  }

  public void setChildTaskTubanList(List<ConfigTaskTuban> childTaskTubanList) {
    this.childTaskTubanList = childTaskTubanList;
  }

  public JSONObject getShareJson() {
    JSONObject js = new JSONObject();
    try {
      js.put("type",this.type);
      JSONArray jsonArray = new JSONArray();
      for (TaskField taskField : taskFields) {
        jsonArray.put(taskField.getShareJson());
      }
      js.put("taskFields",jsonArray);
      return js;
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return null;
  }
}
