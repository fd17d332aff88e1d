/*
 * Names five integer status codes, 2 through 6; no code is defined here below 2.
 */
package com.garralin.cloudquery_leader.configtask.db.bean;

/**
 * @des 校检后状态
 */
public class ConfigTbStatusDef {
  public static final int STATUS_WDC = 2;
  public static final int STATUS_YDC = 3;
  public static final int STATUS_YTJ = 4;
  public static final int STATUS_BCDC = 5;
  public static final int STATUS_WWC = 6;//未完成
}
