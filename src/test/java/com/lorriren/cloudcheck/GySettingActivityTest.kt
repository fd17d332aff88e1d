package com.lorriren.cloudcheck

import com.blankj.utilcode.util.GsonUtils
import com.lorriren.ScreenSupport
import com.lorriren.datalibrary.GatewaySupport
import com.lorriren.datalibrary.bean.task.TaskInfoData
import com.lorriren.datalibrary.model.SELECTFORMMODULEDETAILLIST
import com.lorriren.datalibrary.model.TaskRepo
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The host app's session opens the hand-off screen, which loads the user's tasks and opens the task's screen set. */
@RunWith(RobolectricTestRunner::class)
class GySettingActivityTest {

    @After
    fun tearDown() = GatewaySupport.closeDatabase()

    @Test
    fun qualityTaskOpensTheParcelListAndFormTaskItsForms() {
        ScreenSupport.task("GW3001") // the tasks synced before (no network check passes here: the list is read from the device)
        val screen = ScreenSupport.openGySetting("2d11cef9-06e3-40bb-9539-a440522ac35c")
        val started = ScreenSupport.nextStarted()
        assertEquals("com.lorriren.staging.activity.ShapeListMessageActivity", started.component!!.className)
        assertEquals("GW3001", GsonUtils.fromJson(started.getStringExtra("key"), TaskInfoData::class.java).bizid)
        assertEquals(setOf("GW3001", "GW3002"), runBlocking { TaskRepo().getTaskPageListByUser(1001L)!!.map { it.bizid }.toSet() })
        ScreenSupport.waitFor("hand-off screen closed") { screen.isFinishing }

        SELECTFORMMODULEDETAILLIST.clear()
        ScreenSupport.openGySetting("6999b6cf-3006-45a8-9666-610dcfdc3781")
        assertEquals("com.lorriren.collect.ui.ShapeListMessageActivity", ScreenSupport.nextStarted().component!!.className)
        assertEquals("t_xxcj_nt", SELECTFORMMODULEDETAILLIST.single().formModule.dataTableName)
    }

    @Test
    fun taskNotOpenYetOnlyTellsSo() {
        val tasks = GatewaySupport.server.state().list("gwTasks")
        tasks.add(HashMap(tasks.first { it["bizid"] == "GW3001" }).apply { put("bizid", "GW3009"); put("id", "3009"); put("taskid", "7c1d0e2a-0000-4000-8000-000000000009") })
        try {
            ScreenSupport.task("GW3009")
            ScreenSupport.openGySetting("7c1d0e2a")
            ScreenSupport.waitFor("the not-open toast") { ScreenSupport.lastToast() == "该任务暂未开放!" }
            assertNull(ScreenSupport.started())
        } finally {
            tasks.removeIf { it["bizid"] == "GW3009" }
        }
    }

    @Test
    fun formTaskOpensItsFormsScreenAlsoWhenItsFormsFailToLoad() {
        ScreenSupport.task("GW3002")
        @Suppress("UNCHECKED_CAST") val forms = GatewaySupport.server.state().list("formModules") as MutableList<Any?>
        forms.add(0, null) // a broken record: the server answers the forms' request with an error (HTTP 500)
        try {
            ScreenSupport.openGySetting("6999b6cf-3006-45a8-9666-610dcfdc3781")
            assertEquals("com.lorriren.collect.ui.ShapeListMessageActivity", ScreenSupport.nextStarted().component!!.className)
        } finally {
            forms.removeAt(0)
        }
    }
}
