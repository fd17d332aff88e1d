/*
 * Defines task message type codes; most are ints, but the paint type is a String, so it must be
 * compared with equals against string values.
 */
package com.garralin.cloudquery_leader.app.constant;

public class TaskMessageTypeDef {
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_ASSIGN = 2;
    public static final int TYPE_REVOKE = 3;
    public static final String TYPE_PAINT = "100";  // 实景图斑绘制

    public static final int TYPE_DEL_TB = 14;  // 删除图斑
    public static final int TYPE_DEL_TASK = 15;  // 删除任务
    public static final int TYPE_RESET_TUBAN = 19;  // 重置图斑
    public static final int TYPE_YTB = 20;


}
