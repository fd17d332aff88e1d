/*
 * Reports a loaded task list on success or an error message otherwise.
 */
package com.lorriren.cloudcheck

interface TaskCallback {
    fun onSuccess(tasks: List<JwTaskInfo>)
    fun onFailure(e: String)
}
