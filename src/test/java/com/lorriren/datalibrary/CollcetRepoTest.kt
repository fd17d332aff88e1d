package com.lorriren.datalibrary

import androidx.lifecycle.MutableLiveData
import com.lorriren.datalibrary.dto.DataQueryParam
import com.lorriren.datalibrary.dto.Page
import com.lorriren.datalibrary.model.CollcetRepo
import com.lorriren.datalibrary.model.SELECTFORMMODULEDETAILLIST
import com.lorriren.datalibrary.model.TaskRepo
import com.lorriren.datalibrary.model.updateSelectFormModuleDetailVo
import com.lorriren.datalibrary.vo.collcet.FormDataVo
import com.lorriren.datalibrary.vo.collcet.FormModuleDetailVo
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.Json

/** A form task's module definitions, its records saved, paged, submitted and synced back. */
@RunWith(RobolectricTestRunner::class)
class CollcetRepoTest {
    private val repo = CollcetRepo()
    private val state get() = GatewaySupport.server.state()

    @Before
    fun setUp() {
        GatewaySupport.signIn()
        GatewaySupport.openTask("GW3002")
        SELECTFORMMODULEDETAILLIST.clear()
    }

    @After
    fun tearDown() = GatewaySupport.closeDatabase()

    /** The task's form modules as the task screen loads them: tasks and their children, then the modules. */
    private fun modules(): List<FormModuleDetailVo> = runBlocking {
        val tasks = TaskRepo()
        tasks.syncTask2Local(tasks.getTaskPageListByUser(1, 30)!!)
        val task = tasks.getTaskPageListByUser(1001L)!!.single { it.bizid == "GW3002" }
        repo.getFormModuleDetail(task.fromModuleIdList).onEach { updateSelectFormModuleDetailVo(it) }
    }

    private fun query(filter: String?) = DataQueryParam("110101", "东城区", null, null, 1001, filter, false, mutableListOf(), mutableListOf(),
        SELECTFORMMODULEDETAILLIST, Page(1, 20))

    private fun record(detail: FormModuleDetailVo, name: String) = FormDataVo.initFormDataVo(detail, "110101", "东城区", "全部").apply {
        detailFields!!["M23"] = name
        detailFields!!["M25"] = "POLYGON ((116.40 39.92, 116.42 39.92, 116.42 39.94, 116.40 39.94, 116.40 39.92))"
    }

    @Test
    fun recordIsSavedPagedSubmittedAndSyncedBack() = runBlocking {
        val detail = modules().single()
        assertEquals("t_xxcj_nt", detail.formModule.dataTableName)

        val vo = record(detail, "一号地")
        assertTrue(repo.save2Local(vo, true))
        var page = repo.getFormDataPageList(query("一号"))
        assertEquals(1, page.allCount)
        assertEquals(1, page.myCount)
        val stored = page.list!!.single()
        assertEquals("一号地", stored.record["M23"])
        assertEquals("11", stored.defaultFields.submitStatus) // complete, not yet submitted
        assertEquals(0, repo.getFormDataPageList(query("二号")).list!!.size)

        assertTrue(repo.submit(repo.getFormDataDetail(stored)))
        val sent = state.byId("formData", vo.primaryKey.id)
        assertEquals("一号地", (sent["data"] as Map<*, *>)["M23"])
        assertEquals("3201", sent["subTaskId"])
        assertEquals("21", repo.getFormDataPageList(query(null)).list!!.single().defaultFields.submitStatus)

        // another device: nothing local, the district's records come from the server
        assertTrue(repo.deleteList(listOf(stored)))
        assertEquals(0, repo.getFormDataPageList(query(null)).list!!.size)
        val progress = MutableLiveData<Int>()
        assertTrue(repo.syncRwzxGdzl2Local("110101", SELECTFORMMODULEDETAILLIST, progress, null))
        page = repo.getFormDataPageList(query(null))
        val back = page.list!!.single { it.primaryKey.id == vo.primaryKey.id }
        assertEquals("一号地", back.record["M23"])
        assertEquals("21", back.defaultFields.submitStatus)
        // the label point of a synced shape is its centre
        assertEquals(116.41, back.defaultFields.xzb!!.toDouble(), 1e-9)
        assertEquals(39.93, back.defaultFields.yzb!!.toDouble(), 1e-9)
    }

    @Test
    fun savingRulesAndRecordsDeletedOnTheWeb() = runBlocking {
        val detail = modules().single()
        // a record without its required name stays unfinished and is not submitted
        val unfinished = record(detail, "")
        assertTrue(repo.save2Local(unfinished, false))
        assertEquals("10", unfinished.defaultFields.submitStatus)
        assertFalse(repo.submit(unfinished))
        // records finished or submitted on the web are not saved
        assertFalse(repo.save2Local(record(detail, "三号地").apply { defaultFields.submitStatus = "22" }, false))
        assertFalse(repo.save2Local(record(detail, "四号地").apply { defaultFields.submitStatus = "13" }, false))
        assertEquals(listOf(unfinished.primaryKey.id), repo.getFormDataPageList(query(null)).list!!.map { it.primaryKey.id })

        // a record deleted on the web leaves the device when the modules are loaded again
        val gone = record(detail, "五号地")
        assertTrue(repo.save2Local(gone, false))
        assertTrue(repo.submit(repo.getFormDataDetail(gone)))
        state.byId("formData", gone.primaryKey.id)["delFlag"] = 1
        modules()
        assertEquals(listOf(unfinished.primaryKey.id), repo.getFormDataPageList(query(null)).list!!.map { it.primaryKey.id })
    }

    @Test
    fun recordDeletedOnTheWebIsNotSubmittedAgain() = runBlocking {
        val detail = modules().single()
        val gone = record(detail, "六号地")
        assertTrue(repo.save2Local(gone, false))
        assertTrue(repo.submit(repo.getFormDataDetail(gone)))
        state.byId("formData", gone.primaryKey.id)["delFlag"] = 1
        // submitting it again removes it from the device and reports that nothing was saved
        assertFalse(repo.submit(repo.getFormDataDetail(gone)))
        assertEquals(0, repo.getFormDataPageList(query(null)).list!!.size)
    }

    @Test
    fun formRepublishedUnderANewIdKeepsItsRecords() = runBlocking {
        val detail = modules().single()
        val kept = record(detail, "七号地")
        assertTrue(repo.save2Local(kept, false))
        // the web publishes the form again under a new id, on the same data table
        val old = detail.formModule.id
        state.list("formModules").add(Json.obj(Json.write(state.byId("formModules", old)).replace(old, "XXCJ-NT-2")))
        state.byId("taskChildren", "3201")["formmoduleid"] = "XXCJ-NT-2"
        SELECTFORMMODULEDETAILLIST.clear()
        assertEquals("XXCJ-NT-2", modules().single().formModule.id)
        assertEquals(listOf(kept.primaryKey.id), repo.getFormDataPageList(query(null)).list!!.map { it.primaryKey.id })
    }
}
