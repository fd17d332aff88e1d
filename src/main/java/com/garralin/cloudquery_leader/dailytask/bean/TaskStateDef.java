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
}
