package com.lorriren.datalibrary

import androidx.lifecycle.MutableLiveData
import com.lorriren.datalibrary.bean.MediasGdzlData
import com.lorriren.datalibrary.dto.Page
import com.lorriren.datalibrary.dto.RwzxGdzlDataQueryParam
import com.lorriren.datalibrary.dto.RwzxGdzlSubmitDo
import com.lorriren.datalibrary.model.RwzxGdzlRepo
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.math.BigDecimal

/** Sample points (耕地质量样点) with their media in Room, paged, submitted with uploads, synced back. */
@RunWith(RobolectricTestRunner::class)
class RwzxGdzlRepoTest {
    private val repo = RwzxGdzlRepo()
    private val state get() = GatewaySupport.server.state()

    @Before
    fun setUp() {
        GatewaySupport.signIn()
        GatewaySupport.openTask("GW3001")
    }

    @After
    fun tearDown() = GatewaySupport.closeDatabase()

    private fun point(id: String, ydbh: String) = RwzxGdzlSubmitDo().apply {
        this.id = id; this.ydbh = ydbh; xzqdm = "110101"; xzqmc = "东城区"; zlwz = "东华门"; zrqmc = "东华门责任区"; sz = "东华门街道"
        ydlx = "1"; dcdw = "东城区自然资源所"; dcry = "张三"; gdejdl = "0101"; cjsj = "2024-05-01 10:00:00"; tchd = 20
        lon = BigDecimal("116.40"); lat = BigDecimal("39.92"); deviceId = "DEV-1"
        mediasGdzlList = (0..2).map { n ->
            val f = File(RuntimeEnvironment.getApplication().filesDir, "$id-$n.jpg").apply { writeBytes(byteArrayOf(n.toByte(), 1, 2, 3)) }
            MediasGdzlData().apply { bsm = "$id-b$n"; type = "$n"; localpath = f.path }
        }
    }

    private fun query(xzqdm: String) = RwzxGdzlDataQueryParam("GW3001", xzqdm, "东城区", 1001, null, false, mutableListOf(), mutableListOf(), Page(1, 20))

    @Test
    fun pointIsStoredPagedSubmittedAndSyncedBack() = runBlocking {
        val point = point("YD-A1", "110101001")
        assertTrue(repo.submit2Local(point))

        // a city code finds the district's points (110100 -> 1101%)
        var page = repo.getRwzxGdzlDataPageList(query("110100"))
        assertEquals(1, page.allCount)
        assertEquals(1, page.myCount)
        assertEquals("11", page.list!![0].submitStatus) // complete, not yet submitted
        assertEquals(3, page.list!![0].mediasGdzlDataList.size)

        assertTrue(repo.submit(point))
        val sent = state.byId("rwzxGdzl", "YD-A1")
        assertEquals("21", sent["submitStatus"])
        val picurl = "/zhangsan/image/GW3001/110101001/YD-A1-0.jpg"
        assertArrayEquals(byteArrayOf(0, 1, 2, 3), state.`object`("landcloud3", picurl.removePrefix("/")).toFile().readBytes())
        page = repo.getRwzxGdzlDataPageList(query("110101"))
        assertEquals("21", page.list!![0].submitStatus)
        assertEquals(setOf(picurl, picurl.replace("-0.", "-1."), picurl.replace("-0.", "-2.")),
            page.list!![0].mediasGdzlDataList.map { it.picurl }.toSet())

        // a device without the point gets it back, media included, from the server
        assertTrue(repo.delete(page.list!!))
        assertEquals(0, repo.getRwzxGdzlDataPageList(query("110101")).list!!.size)
        assertTrue(repo.syncRwzxGdzl2Local("110101", MutableLiveData()))
        page = repo.getRwzxGdzlDataPageList(query("110101"))
        val back = page.list!!.single { it.id == "YD-A1" }
        assertEquals(3, back.mediasGdzlDataList.size)
        assertEquals("POINT (116.4 39.92)", back.shape)
    }

    @Test
    fun statusRulesOfSavingSubmittingAndSyncing() = runBlocking {
        // saving an incomplete point keeps it unfinished, and unfinished points are not submitted
        val unfinished = point("YD-B1", "110101002").apply { tchd = 0 }
        assertTrue(repo.submit2Local(unfinished))
        assertEquals("10", unfinished.submitStatus)
        assertFalse(repo.submit(unfinished))
        assertNull(state.byId("rwzxGdzl", "YD-B1"))
        // points finished or submitted on the web are neither saved nor submitted
        val web = point("YD-B2", "110101003").apply { submitStatus = "22" }
        assertFalse(repo.submit2Local(web))
        assertFalse(repo.submit(web))
        assertFalse(repo.submit2Local(point("YD-B3", "110101004").apply { submitStatus = "231" }))

        // sync: a point cancelled on the server (status -1) leaves the device, a returned one is to be submitted again
        state.list("rwzxGdzl").add(mutableMapOf("id" to "YD-B4", "ydbh" to "110101005", "bizid" to "GW3001", "xzqdm" to "110101",
            "lon" to 116.41, "lat" to 39.93, "userid" to 1001, "submitStatus" to "2313", "status" to 1))
        state.list("rwzxGdzl").add(mutableMapOf("id" to "YD-B1", "ydbh" to "110101002", "bizid" to "GW3001", "xzqdm" to "110101",
            "lon" to 116.41, "lat" to 39.93, "userid" to 1001, "submitStatus" to "21", "status" to -1))
        assertTrue(repo.syncRwzxGdzl2Local("110101", MutableLiveData()))
        val list = repo.getRwzxGdzlDataPageList(query("110101")).list!!.filter { it.id.startsWith("YD-B") }
        assertEquals(listOf("YD-B4"), list.map { it.id })
        assertEquals("21", list[0].submitStatus)
    }
}
