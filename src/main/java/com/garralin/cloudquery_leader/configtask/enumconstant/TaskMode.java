package com.garralin.cloudquery_leader.configtask.enumconstant;

/**
 * 任务模式(f_mode)。
 */
public class TaskMode {
    /**
     * 下发：图斑下发到作业员
     */
    public static final int MODE_XF = 1;
    /**
     * 认领：作业员认领图斑(f_ismy)后作业
     */
    public static final int MODE_RL = 2;
}
