/*
 * Describes one supervising task entry with counters, display flags and identifiers, and may nest
 * child tasks in childList. It extends BizRoot, and copy carries over BizRoot's state, mgcd, order
 * and selected values alongside its own fields. Origin and remark checks classify the task, and
 * the static tip method decides whether work is blocked. getShowTaskName trims the name in the
 * same way as ConfigTaskInfo, and TaskType maps an integer type code to a label.
 */
package com.garralin.cloudquery_leader.configtask.db.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.garralin.base.dailytask.bean.BizRoot;

import java.io.Serializable;
import java.util.List;

public class LownerConfigInfo extends BizRoot implements Serializable {

  public long loadtime;
  /**
   * fastjson reads and writes this field under the JSON key originId instead of lowerId.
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
  public int mode = 1;

  public int type;//主管表类型

  public String classId;
  public String locaDbpath;
  public String id;//任务id
  public int origin;//任务来源
  /**
   * level and taskStage start at -1 and mode at 1, so an object parsed without those keys keeps
   * these values. A stage of -1 is not TASK_STAGE_STOP and therefore never blocks work.
   */
  public int level = -1;//任务级别
  public int taskStage = -1;//任务阶段
  public String endTime;//结束时间
  public String filterLevel;//筛选的区划级别
  public String remark;
  public String pacName;//任务包名称
  public String taskCode;//任务编码
  public String bizCode;//业务编码
  public String userTag;//用户标识
  public List<LownerConfigInfo> childList;//子任务
  public int bizCount;//督察、国土调查(院)任务：图斑总数
  public int bizDone;//已调查未提交
  public int bizSubmit;//已提交

  /**
   * 任务阶段：暂停，禁止作业
   */
  public static final int TASK_STAGE_STOP = 3;
  /**
   * 任务来源：督察、国土调查(院)
   */
  public static final int ORIGIN_MITAVAN = 3;
  public static final int ORIGIN_GUOYUAN = 4;

  public boolean isMitavan() {
    return origin == ORIGIN_MITAVAN;
  }

  public boolean isGuoyuan() {
    return origin == ORIGIN_GUOYUAN;
  }

  public boolean isGdjcph() {
    return ConfigTaskInfo.REMARK_GDJCPH.equals(remark);
  }

  /**
   * 任务不可作业的原因，可以作业时为 null。
   *
   * @param origin    任务来源
   * @param endTime   结束时间
   * @param taskStage 任务阶段
   */
  public static String getTaskNotEditTip(int origin, String endTime, int taskStage) {
    // Only the stop stage, 3, produces a tip; any other stage, including the default -1, gives
    // null.
    if (taskStage == TASK_STAGE_STOP) {
      return "当前任务禁止作业";
    }
    return null;
  }

  public static boolean isTaskEditable(int origin, String endTime, int taskStage) {
    // A task is editable exactly when no tip is produced, so this method and the tip method always
    // agree.
    return getTaskNotEditTip(origin, endTime, taskStage) == null;
  }

  /**
   * 复制任务信息；withChildren 为 false 时不带子任务。
   */
  public LownerConfigInfo copy(boolean withChildren) {
    // Builds a fresh object field by field, and takes the BizRoot values through their accessors
    // plus the selected field. When withChildren is true, the same childList object is shared
    // rather than copied, so changes to it show in both objects. When it is false, the copy's
    // childList stays null.
    LownerConfigInfo info = new LownerConfigInfo();
    info.loadtime = loadtime;
    info.lowerId = lowerId;
    info.totolTuben = totolTuben;
    info.updatedTuben = updatedTuben;
    info.isSelected = isSelected;
    info.isShow = isShow;
    info.isNewMsg = isNewMsg;
    info.createTime = createTime;
    info.myTuban = myTuban;
    info.tableVersion = tableVersion;
    info.workArea = workArea;
    info.configTaskName = configTaskName;
    info.areaCode = areaCode;
    info.mode = mode;
    info.type = type;
    info.classId = classId;
    info.locaDbpath = locaDbpath;
    info.id = id;
    info.origin = origin;
    info.level = level;
    info.taskStage = taskStage;
    info.endTime = endTime;
    info.filterLevel = filterLevel;
    info.remark = remark;
    info.pacName = pacName;
    info.taskCode = taskCode;
    info.bizCode = bizCode;
    info.userTag = userTag;
    info.bizCount = bizCount;
    info.bizDone = bizDone;
    info.bizSubmit = bizSubmit;
    info.setState(getState());
    info.setMgcd(getMgcd());
    info.setOrder(getOrder());
    info.selected = selected;
    if (withChildren) info.childList = childList;
    return info;
  }

  /**
   * Same rule as ConfigTaskInfo.getShowTaskName, applied to configTaskName: a tail after the first
   * hyphen that is exactly 32 lowercase letters or digits is removed together with the hyphen.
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
     * Codes 0 to 6 have their own labels; any other value, including a negative one, falls to the
     * default label.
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
