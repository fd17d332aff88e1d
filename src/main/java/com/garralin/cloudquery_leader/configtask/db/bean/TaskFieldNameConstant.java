/*
 * Gathers fixed column names as string constants so they are spelled in one place. These cover
 * names, codes, area, coordinates, shapes, ids, status and times. F_ID and F_STATUS are the same
 * strings used literally in ConfigTaskInfo.getRelParentFieldName and ConfigTaskTuban.getStatus.
 */
package com.garralin.cloudquery_leader.configtask.db.bean;

/**
 * @des 固定的字段名称
 */
public class TaskFieldNameConstant {
  /**
   * 图斑名称
   */
  public static final String F_TBMC = "f_tbmc";
  /**
   * 图斑编号
   */
  public static final String F_TBBH = "f_tbbh";
  /**
   * 行政区代码
   */
  public static final String F_XZQDM = "f_xzqdm";
  public static final String F_XZQDMSYS = "f_xzqdmsys";//内业行政区代码
  public static final String F_TBMJ = "f_tbmj";//图斑面积
  public static final String F_ISMYCREATE = "f_ismycreate";//是否我自己创建的图斑
  public static final String F_ISMY = "f_ismy";//是否是我的任务范围内的图斑图斑
  public static final String F_REQUESTID = "f_requestid";

  public static final String F_LON = "f_lon";
  public static final String F_LAT = "f_lat";

  public static final String F_SHAPE = "f_shape";
  public static final String F_SHAPE1 = "f_shape1";//套合用

  public static final String F_ID = "f_id";
  public static final String F_STATUS = "f_status";

  public static final String F_CREATETIME = "f_createtime";//提交时间
  public static final String F_CJSJ = "f_cjsj";//创建时间
}
