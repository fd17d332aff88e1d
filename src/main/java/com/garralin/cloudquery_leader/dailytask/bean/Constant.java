package com.garralin.cloudquery_leader.dailytask.bean;

import com.garralin.base.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;

/** Task-state rules shared by the plot lists. */
public class Constant {

    /**
     * After a plot's information changed, its task state follows the stored one: a plot not yet
     * surveyed is now being surveyed; any other stored state stays (a finished plot is then marked
     * changed by the caller).
     */
    public static void checkTaskTbStateAfterInfoChange(Gallery tb, TaskPrj prj, int storedState) {
        tb.setTaskState(storedState == TaskPrj.STATE_NOT_START ? TaskPrj.STATE_IN_PROCESS : storedState);
    }
}
