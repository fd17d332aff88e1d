package com.garralin.cloudquery_leader.dailytask.bean;

public class TaskStateDef {

    public static final int STATE_TODO=0;
    public static final int STATE_FINISH=1;

    /**
     * Only the exact text 已办 yields STATE_FINISH; null, unknown or padded text falls back to
     * STATE_TODO.
     */
    public static int getStateCodeFromStr(String state)
    {
        int stateCode=STATE_TODO;
        if ("已办".equals(state))
        {
            stateCode=STATE_FINISH;
        }
        return stateCode;
    }

    /** The other state: a finished task goes back to to-do, any other state to finished. */
    public static int reverseStateCode(int state) {
        return state == STATE_FINISH ? STATE_TODO : STATE_FINISH;
    }

    /** The text of the state a task with this state would move to (已办 or 待办). */
    public static String getReversedStateStrFromCode(int state) {
        return reverseStateCode(state) == STATE_FINISH ? "已办" : "待办";
    }
}
