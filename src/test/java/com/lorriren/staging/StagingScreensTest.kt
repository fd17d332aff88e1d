package com.lorriren.staging

import android.content.Intent
import com.lorriren.ScreenSupport
import com.lorriren.datalibrary.GatewaySupport
import com.lorriren.datalibrary.dto.Page
import com.lorriren.datalibrary.dto.RwzxGdzlDataQueryParam
import com.lorriren.datalibrary.dto.RwzxGdzlSubmitDo
import com.lorriren.datalibrary.model.RwzxGdzlRepo
import com.lorriren.staging.activity.AreaActivity
import com.lorriren.staging.activity.ShapeCollectMapActivity
import com.lorriren.staging.activity.ShapeListMessageActivity
import com.lorriren.staging.activity.SubmitActivity
import com.lorriren.staging.activity.SyncMessageActivity
import com.lorriren.staging.activity.TaskMessageActivity
import com.lorriren.staging.adapter.TaskListItemAdapter
import com.lorriren.staging.adapter.TreeNodeListAdapter
import com.lorriren.staging.fragment.NoticeHistoryFragment
import com.lorriren.staging.fragment.StagingFragment
import com.lorriren.staging.fragment.HomeMapFragment
import com.google.zxing.client.android.Intents
import com.google.zxing.integration.android.IntentIntegrator
import android.app.Activity
import com.lorriren.datalibrary.bean.CountryBean
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import android.view.ViewGroup
import android.widget.RadioButton
import org.robolectric.Shadows.shadowOf
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal
import java.io.File
import org.robolectric.RuntimeEnvironment
import com.lorriren.datalibrary.bean.MediasGdzlData

/** The sample-point screens (V1) as the hand-off opens them for task GW3001. */
@RunWith(RobolectricTestRunner::class)
class StagingScreensTest {
    private val repo = RwzxGdzlRepo()

    @After
    fun tearDown() = GatewaySupport.closeDatabase()

    private fun point(id: String) = RwzxGdzlSubmitDo().apply {
        this.id = id; ydbh = "110101009"; xzqdm = "110101"; xzqmc = "东城区"; zlwz = "东华门"; zrqmc = "东华门责任区"; sz = "东华门街道"
        ydlx = "1"; dcdw = "东城区自然资源所"; dcry = "张三"; gdejdl = "0101"; cjsj = "2024-05-01 10:00:00"; tchd = 20
        lon = BigDecimal("116.40"); lat = BigDecimal("39.92"); deviceId = "DEV-1"; mediasGdzlList = mutableListOf()
    }

    private fun local() = runBlocking {
        repo.getRwzxGdzlDataPageList(RwzxGdzlDataQueryParam("GW3001", "110101", "东城区", 1001, null, false, mutableListOf(), mutableListOf(), Page(1, 20))).list!!
    }

    /** The point list shows the district's points (row number, point number, place and submit status), and the task's tabs open over it. */
    @Test
    fun pointListAndTaskTabs() {
        val task = ScreenSupport.json(ScreenSupport.task("GW3001"))
        runBlocking { repo.submit2Local(point("YD-S1"), false) }
        val list = Robolectric.buildActivity(ShapeListMessageActivity::class.java, Intent().putExtra("key", task)).setup().get()
        val tabs = ScreenSupport.nextStarted()
        assertEquals(TaskMessageActivity::class.java.name, tabs.component!!.className)
        val rows = list.binding.rcShape
        ScreenSupport.waitFor("the point listed") { rows.adapter!!.itemCount == 1 }
        assertEquals(listOf("1", "110101009", "东华门", "未提交", "更多"), ScreenSupport.rowTexts(rows, 0))

        // The task's notices and members, then its notice history
        val screen = Robolectric.buildActivity(TaskMessageActivity::class.java, tabs).setup().get()
        val main = screen.taskMainMessageFragment!!
        ScreenSupport.waitFor("notices and members") {
            main.binding.rvNotice.adapter!!.itemCount == 1 && main.binding.rvMember.adapter!!.itemCount == 1
        }
        main.binding.tvTaskHistoryMessage.performClick()
        ScreenSupport.waitFor("notice history shown") { screen.showFragment is NoticeHistoryFragment }
    }

    /** The offline sync brings the district's points from the server onto the device. */
    @Test
    fun syncBringsTheDistrictsPoints() {
        val task = ScreenSupport.json(ScreenSupport.task("GW3001"))
        GatewaySupport.server.state().list("rwzxGdzl").add(mutableMapOf("id" to "YD-S2", "ydbh" to "110101010", "bizid" to "GW3001",
            "xzqdm" to "110101", "lon" to 116.41, "lat" to 39.93, "userid" to 1001, "submitStatus" to "21", "status" to 1))
        val sync = Robolectric.buildActivity(SyncMessageActivity::class.java, Intent().putExtra("key", task)).setup().get()
        val title = sync.findViewById<android.widget.TextView>(com.lorrara.ktmvvm.R.id.tv_base_title)
        val bar = sync.findViewById<android.view.View>(com.lorrara.ktmvvm.R.id.ll_title_content).background as android.graphics.drawable.ColorDrawable
        assertEquals("全量同步", title.text.toString())
        assertEquals(true, title.currentTextColor != bar.color) // the title reads on the bar
        ScreenSupport.tap(sync.binding.btnConfirm)
        ScreenSupport.waitFor("point synced") { local().any { it.id == "YD-S2" } }
    }

    /** The task workbench lists the user's tasks (past ones under the second tab) and opens a field-check task's form list. */
    @Test
    fun workbenchListsTasksAndOpensOne() {
        val gw3002 = GatewaySupport.server.state().first("gwTasks", "bizid", "GW3002")
        val name = gw3002["taskname"]
        gw3002["taskname"] = "2024年耕地保护现场抽查"
        try {
            SPUtils.getInstance().put("task", ScreenSupport.json(ScreenSupport.task("GW3001")))
            val host = Robolectric.buildActivity(TaskMessageActivity::class.java).setup().get()
            val bench = ARouter.getInstance().build("/STAGING/StagingFragment").navigation() as StagingFragment
            host.supportFragmentManager.beginTransaction().add(android.R.id.content, bench).commitNow()
            bench.userVisibleHint = true
            ScreenSupport.waitFor("tasks loaded") { bench.viewModel.taskInfoList.value != null }
            ScreenSupport.tap(bench.binding.rbT2)
            val rows = bench.binding.rvTaskList
            ScreenSupport.waitFor("both tasks listed") { rows.adapter!!.itemCount == 2 }
            val at = (rows.adapter as TaskListItemAdapter).items.indexOfFirst { it.bizid == "GW3002" }
            ScreenSupport.tapRow(rows, at)
            assertEquals("com.lorriren.collect.ui.ShapeListMessageActivity", ScreenSupport.nextStarted().component!!.className)
        } finally {
            gw3002["taskname"] = name
        }
    }

    /** The district picker lists the task's regions; picking one returns and keeps it for the task. */
    @Test
    fun districtPickerReturnsTheChosenDistrict() {
        ScreenSupport.task("GW3001")
        SPUtils.getInstance().put("regioncodes", "110101")
        val area = Robolectric.buildActivity(AreaActivity::class.java).setup().get()
        val tree = area.binding.treeList
        val nodes = tree.adapter as TreeNodeListAdapter
        ScreenSupport.waitFor("regions listed") { nodes.count > 0 }
        var i = 0
        while (nodes.treeNodes[i].isDirectory) nodes.getView(i++, null, tree).performClick()
        val row = nodes.getView(i, null, tree) as ViewGroup
        (0 until row.childCount).map { row.getChildAt(it) }.filterIsInstance<RadioButton>().single().isChecked = true
        ScreenSupport.waitFor("picked") { area.isFinishing }
        val picked = shadowOf(area).resultIntent.getSerializableExtra("data") as CountryBean
        assertEquals(nodes.treeNodes[i].code, picked.xzqdm)
    }

    /** The submit screen sends the chosen points to the server. */
    @Test
    fun submitSendsChosenPoints() {
        SPUtils.getInstance().put("task", ScreenSupport.json(ScreenSupport.task("GW3001")))
        runBlocking { repo.submit2Local(point("YD-S3").apply { mediasGdzlList = (0..2).map { n ->
            MediasGdzlData().apply { bsm = "YD-S3-b$n"; type = "$n"; localpath = File(RuntimeEnvironment.getApplication().filesDir, "S3-$n.jpg").apply { writeBytes(byteArrayOf(n.toByte())) }.path }
        } }, false) }
        val submit = Robolectric.buildActivity(SubmitActivity::class.java).setup().get()
        ScreenSupport.waitFor("points to submit") { submit.binding.epTask.expandableListAdapter != null }
        ScreenSupport.waitFor("the group's row laid out") { submit.binding.epTask.childCount > 0 }
        ScreenSupport.tap(submit.binding.epTask.getChildAt(0).findViewById(R.id.iv_select)) // the group's check: all its points
        ScreenSupport.tap(submit.binding.tvSubmit)
        ScreenSupport.waitFor("submitted") { submit.isFinishing }
        assertEquals("21", GatewaySupport.server.state().byId("rwzxGdzl", "YD-S3")["submitStatus"])
    }

    /** On the home map, a scanned web-login code signs that web page in as the user. */
    @Test
    fun homeMapScanSignsTheWebPageIn() {
        SPUtils.getInstance().put("task", ScreenSupport.json(ScreenSupport.task("GW3001")))
        val host = Robolectric.buildActivity(TaskMessageActivity::class.java).setup().get()
        val home = ARouter.getInstance().build("/STAGING/HomeMapFragment").navigation() as HomeMapFragment
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, home).commitNow()
        home.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, "login:WEB-KEY-1"))
        val logins = GatewaySupport.server.state().map("qrLogins")
        ScreenSupport.waitFor("web page signed in") { logins.containsKey("WEB-KEY-1") }
        assertEquals("1001", (logins["WEB-KEY-1"] as Map<*, *>)["userId"].toString())
    }

    /** A listed point opens on the collection map; set to the map's centre there, it is saved on the device. */
    @Test
    fun pointSetOnTheMapIsSaved() {
        val task = ScreenSupport.json(ScreenSupport.task("GW3001"))
        runBlocking { repo.submit2Local(point("YD-S4"), false) }
        val list = Robolectric.buildActivity(ShapeListMessageActivity::class.java, Intent().putExtra("key", task)).setup().get()
        ScreenSupport.nextStarted()
        val rows = list.binding.rcShape
        ScreenSupport.waitFor("the point listed") { rows.adapter!!.itemCount == 1 }
        ScreenSupport.tapRow(rows, 0, R.id.rl_parent)
        val opened = ScreenSupport.nextStarted()
        assertEquals(ShapeCollectMapActivity::class.java.name, opened.component!!.className)
        val map = Robolectric.buildActivity(ShapeCollectMapActivity::class.java, opened).setup().get()
        ScreenSupport.waitFor("the map's tools") { map.findViewById<android.view.View>(R.id.tv_get_location) != null }
        assertEquals("样点类型:", ((map.findViewById<android.view.View>(R.id.tv_ydlx).parent as ViewGroup).getChildAt(0) as android.widget.TextView).text.toString())
        val soil = map.findViewById<RadioButton>(R.id.rb_trxx)
        ScreenSupport.tap(soil) // 土壤信息: the form's second tab, the map's 导航 and 云查询 stay above it
        assertEquals(listOf(false, true), listOf(map.findViewById<RadioButton>(R.id.rb_base).isChecked, soil.isChecked))
        val top = { id: Int -> IntArray(2).also { map.findViewById<android.view.View>(id).getLocationInWindow(it) }[1] }
        assertEquals(true, top(R.id.tv_cloud_quary) + map.findViewById<android.view.View>(R.id.tv_cloud_quary).height <= top(R.id.rg_title)) // 导航 and 云查询 (under it) not covered by the form
        ScreenSupport.tap(map.findViewById(R.id.tv_cloud_quary)) // 云查询: its request sent, the dialog says so
        ScreenSupport.waitFor("the query sent") { org.robolectric.shadows.ShadowDialog.getShownDialogs().any { it is com.lorriren.staging.weight.SuccessDialog } }
        val sent = org.robolectric.shadows.ShadowDialog.getShownDialogs().single { it is com.lorriren.staging.weight.SuccessDialog }
        assertEquals(true, sent.window!!.decorView.width > 0 && ScreenSupport.shown(sent.window!!.decorView).contains("云查询请求发送成功"))
        sent.dismiss()
        ScreenSupport.tap(map.findViewById(R.id.tv_loaction_bt)) // 定位: the point picker over the map
        ScreenSupport.tap(map.findViewById(R.id.tv_get_location))
        ScreenSupport.tap(map.findViewById(R.id.tv_save))
        ScreenSupport.waitFor("saved and closed") { map.isFinishing }
        assertEquals(116.40, local().single().lon!!.toDouble(), 1e-6)
    }

    /** On the collection map's photo tab, the 拍照 cell opens the evidence camera. */
    @Test
    fun photoCellOpensTheCamera() {
        val task = ScreenSupport.json(ScreenSupport.task("GW3001"))
        runBlocking { repo.submit2Local(point("YD-S5"), false) }
        val list = Robolectric.buildActivity(ShapeListMessageActivity::class.java, Intent().putExtra("key", task)).setup().get()
        ScreenSupport.nextStarted()
        ScreenSupport.waitFor("the point listed") { list.binding.rcShape.adapter!!.itemCount == 1 }
        ScreenSupport.tapRow(list.binding.rcShape, 0, R.id.rl_parent)
        val map = Robolectric.buildActivity(ShapeCollectMapActivity::class.java, ScreenSupport.nextStarted()).setup().get()
        ScreenSupport.tap(map.findViewById(R.id.rb_zpsp))
        val cell = map.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_pics).getChildAt(0) // the grid's first cell, as laid out
        ScreenSupport.tap(cell.findViewById(R.id.rl_takePhoto))
        assertEquals(com.example.tool.camrea.CameraActivity::class.java.name, ScreenSupport.nextStarted().component!!.className)
    }

    /** The staging result page is served through the survey.server setting. */
    @Test
    fun webPageComesFromTheServer() {
        val web = Robolectric.buildActivity(com.lorriren.staging.activity.WebViewActivity::class.java).setup().get()
        val page = shadowOf(web.findViewById<android.webkit.WebView>(R.id.webview)).lastLoadedUrl
        assertEquals(System.getProperty("survey.server") + "/cloudQueryH5", page)
        assertEquals(true, java.net.URL(page).readText().contains("getAndroidMessage"))
    }

    /** The result page's 导航 call, which comes on the page's script thread, opens the map chooser. */
    @Test
    fun pageNavOpensTheMapChooser() {
        val web = Robolectric.buildActivity(com.lorriren.staging.activity.WebViewActivity::class.java).setup().get()
        val bridge = web.MyJavaScriptInterface()
        var error: Throwable? = null
        Thread { try { bridge.nav("{\"lat\":39.92,\"lon\":116.40}") } catch (e: Throwable) { error = e } }.apply { start(); join() }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(null, error)
        assertEquals(true, org.robolectric.shadows.ShadowDialog.getShownDialogs().any { it is com.lorriren.common.widgets.dialog.CollectionMapAppSelectDialog })
    }
}
