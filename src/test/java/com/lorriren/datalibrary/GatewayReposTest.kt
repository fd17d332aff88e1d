package com.lorriren.datalibrary

import com.lorriren.datalibrary.bean.DataProvider
import com.lorriren.datalibrary.dto.NotifyListQueryDto
import com.lorriren.datalibrary.dto.RwzxGdzlSubmitDo
import com.lorriren.datalibrary.dto.cloudquery.CloudQueryTask
import com.lorriren.datalibrary.model.AreaRepo
import com.lorriren.datalibrary.model.CloudQueryRepo
import com.lorriren.datalibrary.model.CollcetRepo
import com.lorriren.datalibrary.model.DicRepo
import com.lorriren.datalibrary.model.LoginRepo
import com.lorriren.datalibrary.model.RwzxGdzlRepo
import com.lorriren.datalibrary.model.TaskRepo
import com.lorriren.datalibrary.model.clearUserSelectCountry
import com.lorriren.datalibrary.model.getCuntryBean
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.math.BigDecimal

/** Login, tasks, cloud queries, regions and dictionaries, uploads through the repositories. */
@RunWith(RobolectricTestRunner::class)
class GatewayReposTest {
    private val state get() = GatewaySupport.server.state()

    @Before
    fun setUp() {
        GatewaySupport.signIn()
        GatewaySupport.openTask("GW3001")
    }

    @After
    fun tearDown() = GatewaySupport.closeDatabase()

    @Test
    fun smsLoginRefusesAWrongCodeAndSignsInWithTheSentOne() = runBlocking {
        val login = LoginRepo()
        assertEquals(200, login.sendsmscode("13800000001"))
        val code = state.lastSms("13800000001")
        assertNull(login.toLogin("13800000001", if (code == "000000") "111111" else "000000"))
        assertNull(login.toLogin("13800000004", code)) // another phone's code
        val user = login.toLogin("13800000001", code)!!
        assertEquals(1001L, user.userId)
        assertEquals("张三", user.rname)
        // a used code is spent
        assertNull(login.toLogin("13800000001", code))
        // the signed-in app confirms a web page's QR key
        val scan = login.scanLogin("QR-KEY-1")!!
        assertEquals("OK", scan.status)
        assertNotNull(scan.data.id)
    }

    @Test
    fun tasksAreListedSyncedAndCountedLocally() = runBlocking {
        clearUserSelectCountry("stag")
        val repo = TaskRepo()
        val online = repo.getTaskPageListByUser(1, 30)!!
        assertEquals(setOf("GW3001", "GW3002"), online.map { it.bizid }.toSet())
        assertTrue(repo.syncTask2Local(online))
        assertEquals("110101", getCuntryBean("stag")!!.xzqdm)

        // one finished point of the staging task, saved on this device
        RwzxGdzlRepo().submit2Local(RwzxGdzlSubmitDo().apply {
            id = "YD-T1"; ydbh = "110101009"; xzqdm = "110101"; lon = BigDecimal("116.4"); lat = BigDecimal("39.92")
            mediasGdzlList = listOf(); submitStatus = "10"; bizid = "GW3001"
        })
        val local = repo.getTaskPageListByUser(1001L)!!.associateBy { it.bizid }
        assertEquals("110101", local["GW3001"]!!.regioncodes)
        assertEquals(1, local["GW3001"]!!.allCount)
        assertEquals(listOf("3201"), local["GW3002"]!!.fromModuleIdList.map { it.id })

        assertEquals("2024年耕地质量监测", repo.getTaskBaseMsgbyId("GW3001")!!.taskname)
        assertEquals(listOf("李四: "), repo.getMembers("GW3001", 1001)!!.map { it.rname })
        assertEquals("110101", repo.getProgress("东城区", "110101", "dcy", "1001")!!.single().xzqdm)
        assertEquals(listOf("样点采集要求"), repo.appNotifyList(NotifyListQueryDto(1001, "GW3001", 1, 10))!!.records.map { it.noticeName })
    }

    @Test
    fun cloudQueryIsRequestedAndItsIdKept() = runBlocking {
        val repo = CloudQueryRepo()
        val params = mapOf("type" to 0, "tag" to "基础查询", "lon" to 116.4, "lat" to 39.92, "rangewkt" to "POINT (116.4 39.92)", "mj" to 1.5, "taskid" to "GW3001")
        val messageId = repo.getQuaryMessageId(params)!!
        assertEquals("基础查询", (state.byId("gwCloudQueries", messageId)["param"] as Map<*, *>)["tag"])
        val requestId = repo.getOneRequestId(mapOf("param" to params, "userId" to 1001, "requestid" to messageId, "tags" to "基础查询"))!!
        assertNotNull(state.byId("gwCloudQueries", requestId))
        val imageId = repo.getCloudNewImage(CloudQueryTask(0, "影像更新", 116.4, 39.92, "GW3001", "POINT (116.4 39.92)", 1.5))!!
        assertEquals("影像更新", (state.byId("gwCloudQueries", imageId)["param"] as Map<*, *>)["tag"])
    }

    @Test
    fun regionsTownsShapesAndDictionaries() = runBlocking {
        val dic = DicRepo()
        assertEquals(listOf("水田", "水浇地", "旱地"), dic.getEjdlDicList()!!.map { it.name })
        assertEquals(listOf("农用地", "建设用地", "未利用地"), dic.getYdlxDicList()!!.map { it.name })
        assertNull(dic.getDicList("99999"))

        val areas = AreaRepo()
        val tree = DataProvider.parse(areas.getAreaList("GW3001", "110101,110102")!!, "110101")
        assertEquals(listOf("东城区", "西城区"), tree.map { it.title })
        assertTrue(tree[0].isChecked)
        val towns = areas.getTownList("GW3001", "110101", 4)!!
        assertEquals(listOf("东华门街道"), towns.single().children.map { it.xzqmc })
        val shape = areas.getCountryShape("GW3001", "110101,110102")!!
        assertEquals(116.32, shape.xmin, 1e-9)
        assertEquals(116.45, shape.xmax, 1e-9)
    }

    @Test
    fun fileIsUploadedByASignedAddress() = runBlocking {
        val repo = CollcetRepo()
        val photo = File(RuntimeEnvironment.getApplication().filesDir, "a.jpg").apply { writeBytes(byteArrayOf(9, 8, 7)) }
        val key = "/zhangsan/image/GW3002/FM02/a.jpg"
        assertEquals(key, repo.uploadFileToOss(key, "DEV-1", photo.path))
        assertArrayEquals(byteArrayOf(9, 8, 7), state.`object`("landcloud3", key.removePrefix("/")).toFile().readBytes())
        assertNull(repo.uploadFileToOss("/zhangsan/image/GW3002/FM02/none.jpg", "DEV-1", File(photo.parent, "none.jpg").path))
    }
}
