package com.lorriren.cloudcheck

import com.lorriren.datalibrary.bean.task.TaskInfoData

/**
 * One task of the user's task list as the list request returns it, with the screen set that its
 * taskid opens.
 */
class JwTaskInfo : TaskInfoData() {
    var taskModelEnum: TaskModelEnum? = null
}
