/*
 * Holds one task table's configuration row, whose fields are mapped to columns through TableField
 * annotations, and turns those raw columns into answers for the rest of the app. f_remark is
 * compared with the REMARK constants to classify the task. f_configargs is a JSON object string;
 * configArg parses it and configFlag and configText build on that. f_configinfo is parsed with
 * fastjson to find the list display field. isUseNewDetail also consults a per-table group database
 * under the app's config task path, and getShareJson exports the main columns as a JSONObject.
 */
package com.garralin.cloudquery_leader.configtask.db.bean;

import android.text.TextUtils;

import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.base.db.annotation.FieldType;
import com.garralin.base.db.annotation.TableField;
import com.garralin.cloudquery_leader.configtask.db.auto.ConfigTaskGroupFactory;
import com.garralin.cloudquery_leader.configtask.db.auto.helper.ConfigTaskGroupHelper;

import java.io.File;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigTaskInfo implements Serializable {
  /**
   * The is* methods compare f_remark with these exact strings using equals, so matching is
   * case-sensitive and a null remark matches none of them.
   */
  public static final String REMARK_GDZLDJ = "gdzlpd";
  public static final String REMARK_GDHC = "gdzlhc";
  public static final String REMARK_ZJD = "zjd";
  public static final String REMARK_GDZLGX = "gdzlgx";
  public static final String REMARK_GDZLGX2024 = "gdzlgx2024";
  public static final String REMARK_DCWY = "dcwy";
  public static final String REMARK_GDJCPH = "gdjcph";
  public static final String REMARK_RCBG = "rcbg";
  public static final String REMARK_XC = "xc";

  @TableField(fieldName = "f_bizid", fieldType = FieldType.VARCHAR)
  public String f_bizid;

  @TableField(fieldName = "f_bizname", fieldType = FieldType.VARCHAR)
  public String f_bizname;

  @TableField(fieldName = "f_tablename", fieldType = FieldType.VARCHAR)
  public String f_tablename;

  @TableField(fieldName = "f_needsign", fieldType = FieldType.INT)
  public int f_needsign;

  @TableField(fieldName = "f_allownew", fieldType = FieldType.INT)
  public int f_allownew;

  @TableField(fieldName = "f_allownedit", fieldType = FieldType.INT)
  public int f_allownedit;

  @TableField(fieldName = "f_tableversion", fieldType = FieldType.INT)
  public int f_tableversion;

  @TableField(fieldName = "f_mode", fieldType = FieldType.INT)
  public int f_mode;
  @TableField(fieldName = "f_granularity", fieldType = FieldType.INT)
  public int f_granularity;
  @TableField(fieldName = "f_remark", fieldType = FieldType.VARCHAR)
  public String f_remark;
  @TableField(fieldName = "f_configinfo", fieldType = FieldType.VARCHAR)
  public String f_configinfo;
  /**
   * JSON object string that configArg reads one key at a time; the keys read below include
   * newBtnText, allowNewQuery, allowSplitSpot, relField and isCancelOperArea.
   */
  @TableField(fieldName = "f_configargs", fieldType = FieldType.VARCHAR)
  public String f_configargs;
  //图斑自主拍照配置：0：默认是固定张数，不允许拍摄，需要上传自定义图片;1为:0-不拍摄照片 2--拍摄固定照片 3--拍摄可变照片
  @TableField(fieldName = "f_pic_config", fieldType = FieldType.VARCHAR)
  public String f_pic_config;
  //1标识是固定张数，配置内容是预设默认名称，否则可变张数，且可以自定义名称，例如gdzlhc就是非默认
  @TableField(fieldName = "f_pic_isdefault", fieldType = FieldType.INT)
  public int f_pic_isdefault = 1;
  //子表时为父表(主任务表)的表名，主表为空
  @TableField(fieldName = "f_parentobjid", fieldType = FieldType.VARCHAR)
  public String f_parentobjid;
  //绘制的图形类型：1 点，2 线，3 面
  @TableField(fieldName = "f_spatialtype", fieldType = FieldType.INT)
  public int f_spatialtype;
  @TableField(fieldName = "f_classid", fieldType = FieldType.VARCHAR)
  public String f_classid;

  /**
   * Drops the first hyphen and everything after it only when that tail is exactly 32 lowercase
   * letters or digits. For example, "Survey-" followed by 32 such characters gives "Survey", but
   * "A-B-C" is kept whole because "B-C" fails the pattern. A null name gives null, and a name with
   * no hyphen or ending in a hyphen is returned unchanged.
   */
  public String getShowTaskName() {
    if (f_bizname == null) return f_bizname;
    int index = f_bizname.indexOf("-");
    if (index == -1) return f_bizname;
    String tableName = f_bizname.substring(index + 1);
    if (TextUtils.isEmpty(tableName)) return f_bizname;
    if (tableName.matches("^[a-z0-9]{32}$")) {
      return f_bizname.substring(0, index);
    }
    return f_bizname;
  }

  public boolean isGdhc() {
    if (REMARK_GDHC.equals(f_remark)) return true;
    return false;
  }

  public boolean isZjd() {
    if (REMARK_ZJD.equals(f_remark)) return true;
    return false;

  }

  public boolean isGdzldj() {
    if (REMARK_GDZLDJ.equals(f_remark)) return true;
    return false;
  }

  public boolean isGdzlgx() {
    // Also true for the 2024 remark, so a check of isGdzlgx matches both values; call isGdzlgx2024
    // first when the two must be told apart.
    return REMARK_GDZLGX.equals(f_remark) || isGdzlgx2024();
  }

  public boolean isGdzlgx2024() {
    return REMARK_GDZLGX2024.equals(f_remark);
  }

  public boolean isDcwy() {
    return REMARK_DCWY.equals(f_remark);
  }

  public boolean isGdjcph() {
    return REMARK_GDJCPH.equals(f_remark);
  }

  public boolean isRcbg() {
    return REMARK_RCBG.equals(f_remark);
  }

  public boolean isXc() {
    return REMARK_XC.equals(f_remark);
  }

  /**
   * 子表(外业记录表)：f_parentobjid 为其父表名。
   */
  public boolean isChild() {
    return !TextUtils.isEmpty(f_parentobjid);
  }

  /**
   * f_configargs 中 key 的值，没有或格式错误时为 null。
   */
  private Object configArg(String key) {
    // f_configargs is parsed anew on every call, so each flag or text accessor below costs one
    // JSON parse. A parse error is only printed before null is returned.
    if (TextUtils.isEmpty(f_configargs)) return null;
    try {
      JSONObject js = new JSONObject(f_configargs);
      return js.has(key) ? js.get(key) : null;
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return null;
  }

  private boolean configFlag(String key) {
    Object value = configArg(key);
    // A flag is on only when the value's text is exactly "1" or "true". A JSON true and the number
    // 1 both become that text, while "yes", 2 or "TRUE" count as off.
    return value != null && ("1".equals(String.valueOf(value)) || "true".equals(String.valueOf(value)));
  }

  private String configText(String key) {
    Object value = configArg(key);
    // Any JSON type is turned into text with String.valueOf; for example, the number 3 gives "3".
    return value == null ? null : String.valueOf(value);
  }

  /**
   * 允许新增图斑
   */
  public boolean allowNewTb() {
    // Reads the f_allownew column itself rather than f_configargs, and only the value 1 allows
    // adding.
    return f_allownew == 1;
  }

  /**
   * 新增按钮的文字(f_configargs 的 newBtnText)，未配置时为空。
   */
  public String getAllowNewBtnStr() {
    return configText("newBtnText");
  }

  /**
   * 允许新建云查询(f_configargs 的 allowNewQuery)
   */
  public boolean allowNewQuery() {
    return configFlag("allowNewQuery");
  }

  public boolean allowSplitSpot() {
    return configFlag("allowSplitSpot");
  }

  public boolean allowOfflineWork() {
    return configFlag("allowOfflineWork");
  }

  public boolean canApprove() {
    return configFlag("canApprove");
  }

  public boolean isSyncDataOnlineDirect() {
    return configFlag("syncDataOnlineDirect");
  }

  public boolean needCallNewSpotApi() {
    return configFlag("newSpotApi");
  }

  public String getRegionDbVersion() {
    return configText("regionDbVersion");
  }

  /**
   * 子表中关联父表的字段，及父表中被关联的字段(f_configargs 的 relField、relParentField，默认 f_parentid、f_id)。
   */
  public String getRelFieldName() {
    // An empty configured value counts as missing, so relField set to "" falls back to f_parentid
    // in the same way as an absent key.
    String name = configText("relField");
    return TextUtils.isEmpty(name) ? "f_parentid" : name;
  }

  public String getRelParentFieldName() {
    String name = configText("relParentField");
    return TextUtils.isEmpty(name) ? "f_id" : name;
  }

  /**
   * 列表显示字段(f_configinfo 的 list.fieldname)
   */
  public String getListShowFieldname() {
    // fastjson maps f_configinfo onto ListShowConfigInfo. An empty string, a parse exception, or a
    // missing list object all give null.
    if (TextUtils.isEmpty(f_configinfo)) return null;
    try {
      ListShowConfigInfo info = com.alibaba.fastjson.JSON.parseObject(f_configinfo, ListShowConfigInfo.class);
      return info == null || info.getList() == null ? null : info.getList().getFieldname();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  public boolean isUseNewDetail() {
    //如果有第二套详情字段组，且不是挂牌，那么使用新详情页面
    ConfigTaskGroupHelper helper = ConfigTaskGroupFactory.getFactory().getConfigTaskGroupHelper(SurveyApp
      .CONFIG_TASK_PATH + File.separator + f_tablename + ".db", f_tablename);
    if (helper != null && helper.checkGroupExist()) {
      if (!REMARK_GDZLDJ.equals(f_remark)) return true;
    }
    return false;
  }

  public boolean configWorkArea() {
    // The default is true. The result becomes false only when isCancelOperArea is present and
    // reads as 1, and a parse failure or a non-int value is caught and also leaves true.
    if (!TextUtils.isEmpty(f_configargs)) {
      try {
        JSONObject js = new JSONObject(f_configargs);
        if (js.has("isCancelOperArea")) {
          int isCancelOperArea = js.getInt("isCancelOperArea");
          if (isCancelOperArea == 1) {
            return false;
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return true;
  }

  public JSONObject getShareJson() {
    // f_granularity, the picture settings, f_parentobjid, f_spatialtype and f_classid are not
    // exported. A null String field adds no key, because JSONObject.put with a null value removes
    // the mapping.
    JSONObject js = new JSONObject();
    try {
      js.put("f_bizname", this.f_bizname);
      js.put("f_bizid", this.f_bizid);
      js.put("f_tablename", this.f_tablename);
      js.put("f_needsign", this.f_needsign);
      js.put("f_allownew", this.f_allownew);
      js.put("f_allownedit", this.f_allownedit);
      js.put("f_tableversion", this.f_tableversion);
      js.put("f_mode", this.f_mode);
      js.put("f_remark", this.f_remark);
      js.put("f_configinfo", this.f_configinfo);
      js.put("f_configargs", this.f_configargs);
      return js;
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return null;
  }
}
