package com.lorriren.cloudcheck

import com.lorriren.datalibrary.GatewaySupport
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The task list that the host app's session opens, each task with the screen set it leads to. */
@RunWith(RobolectricTestRunner::class)
class TaskListRequestTest {
    private var tasks: List<JwTaskInfo>? = null
    private var failure: String? = null

    @After
    fun tearDown() = GatewaySupport.closeDatabase()

    @Test
    fun listsTheUsersTasksWithTheirScreenSet() = runBlocking {
        val token = GatewaySupport.signIn()
        requestTaskList(token, object : TaskCallback {
            override fun onSuccess(tasks: List<JwTaskInfo>) {
                this@TaskListRequestTest.tasks = tasks
            }

            override fun onFailure(e: String) {
                failure = e
            }
        }, 1001)
        assertNull(failure)
        assertEquals(
            mapOf("GW3001" to TaskModelEnum.TASK_ZLJC, "GW3002" to TaskModelEnum.TASK_GDBH),
            tasks!!.associate { it.bizid to it.taskModelEnum }
        )
    }
}
