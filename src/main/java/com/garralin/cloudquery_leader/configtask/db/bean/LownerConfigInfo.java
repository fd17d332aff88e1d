package com.garralin.cloudquery_leader.configtask.db.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.garralin.base.dailytask.bean.BizRoot;

import java.io.Serializable;

public class LownerConfigInfo extends BizRoot implements Serializable {

  public long loadtime;
  /**
   * fastjson reads and writes this field under the key "originId".
   */
  @JSONField(name = "originId")
  public String lowerId;
  public int totolTuben;//总个数
  public int updatedTuben;//已经个数
  public boolean isSelected;//是否被选中
  public int isShow;//是否展示此表
  public int isNewMsg;//是否是新消息
  public String createTime;//创建时间
  public int myTuban;//自己提交了多少
  public int tableVersion;//表版本号
  public String workArea;//协作区域
  //主管表 任务名称
  public String configTaskName;
  public String areaCode;
  /**
   * Defaults to 1 when the source does not set it.
   */
  public int mode = 1;

  public int type;//主管表类型

  public String classId;
  public String locaDbpath;

  /**
   * Same rule as ConfigTaskInfo.getShowTaskName, applied to configTaskName: the suffix must be
   * exactly 32 lowercase letters or digits.
   */
  public String getShowTaskName() {
    if (configTaskName == null) return configTaskName;
    int index = configTaskName.indexOf("-");
    if (index == -1) return configTaskName;
    String tableName = configTaskName.substring(index + 1);
    if (TextUtils.isEmpty(tableName)) return configTaskName;
    if (tableName.matches("^[a-z0-9]{32}$")) {
      return configTaskName.substring(0, index);
    }
    return configTaskName;
  }

  public static class TaskType {

    /**
     * Only codes 0 to 6 have names. Any other value, including negative ones, gives "其他".
     */
    public static String getStrByCode(int type) {
      String str;
      switch (type) {
        case 0:
          str = "重点专项";
          break;
        case 1:
          str = "日常管理";
          break;
        case 2:
          str = "在线调度";
          break;
        case 3:
          str = "云查询";
          break;
        case 4:
          str = "专题调研";
          break;
        case 5:
          str = "数据纠错";
          break;
        case 6:
          str = "注册申请";
          break;
        default:
          str = "其他";
          break;
      }
      return str;
    }
  }

}
