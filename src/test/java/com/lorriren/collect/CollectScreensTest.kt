package com.lorriren.collect

import android.content.Intent
import com.blankj.utilcode.util.SPUtils
import com.lorriren.ScreenSupport
import com.lorriren.collect.ui.ShapeCollectMapActivity
import com.lorriren.collect.ui.ShapeListMessageActivity
import com.lorriren.comp.views.fragments.VertiaclListFragment
import com.lorriren.comp.views.widgets.CompInputTextView
import android.widget.EditText
import android.view.View
import android.view.ViewGroup
import com.lorriren.collect.ui.SubmitActivity
import com.lorriren.datalibrary.GatewaySupport
import com.lorriren.datalibrary.model.CollcetRepo
import com.lorriren.datalibrary.model.SELECTFORMMODULEDETAILLIST
import com.lorriren.datalibrary.model.updateSelectFormModuleDetailVo
import com.lorriren.datalibrary.vo.collcet.FormDataVo
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.app.Activity
import android.os.Bundle
import com.example.tool.camrea.CameraActivity
import com.lorriren.collect.ui.PicsFragment
import com.lorriren.datalibrary.base.RDatabase
import androidx.fragment.app.FragmentActivity
import com.lorriren.comp.beans.BottomRefDialogBean
import com.lorriren.comp.utils.bottomRefresh.BottomRefreshListDialog

/** The form-driven collection screens (V2) as the hand-off opens them for task GW3002. */
@RunWith(RobolectricTestRunner::class)
class CollectScreensTest {
    private val repo = CollcetRepo()

    @After
    fun tearDown() = GatewaySupport.closeDatabase()

    /** The hand-off's state for a form task: the task under "task" and its form modules loaded; the form's module. */
    private fun formTask() = runBlocking {
        val task = ScreenSupport.task("GW3002")
        SPUtils.getInstance().put("task", ScreenSupport.json(task))
        SELECTFORMMODULEDETAILLIST.clear()
        repo.getFormModuleDetail(task.fromModuleIdList).onEach { updateSelectFormModuleDetailVo(it) }.single()
    }

    /** The hand-off's state for a form task, one record saved (its map area [shape], WKT). */
    private fun formTaskWithRecord(name: String, shape: String = "POLYGON ((116.40 39.92, 116.42 39.92, 116.42 39.94, 116.40 39.94, 116.40 39.92))"): FormDataVo = runBlocking {
        FormDataVo.initFormDataVo(formTask(), "110101", "东城区", "全部").apply {
            detailFields!!["M23"] = name
            detailFields!!["M25"] = shape
            repo.save2Local(this, true)
        }
    }

    /** List and submit: the list shows the record; the submit screen sends the chosen records to the server. */
    @Test
    fun recordListedThenSubmitted() {
        val record = formTaskWithRecord("一号地")
        val list = Robolectric.buildActivity(ShapeListMessageActivity::class.java, Intent().putExtra("key", "")).setup().get()
        assertEquals("com.lorriren.staging.activity.TaskMessageActivity", ScreenSupport.nextStarted().component!!.className)
        ScreenSupport.waitFor("the record listed") { (list.binding.rcShape.adapter as com.lorriren.collect.adapter.ShapeListItemAdapter).items.any { it.primaryKey.id == record.primaryKey.id } }

        ScreenSupport.tap(list.binding.rlCommiteShape)
        val opened = ScreenSupport.nextStarted()
        assertEquals(SubmitActivity::class.java.name, opened.component!!.className)
        assertEquals("110101", opened.getStringExtra("xzqdm"))
        val submit = Robolectric.buildActivity(SubmitActivity::class.java, opened).setup().get()
        ScreenSupport.waitFor("records to submit") { submit.binding.epTask.expandableListAdapter != null }
        ScreenSupport.waitFor("the group's row laid out") { submit.binding.epTask.childCount > 0 }
        ScreenSupport.tap(submit.binding.epTask.getChildAt(0).findViewById(R.id.iv_select)) // the group's check: all its points
        ScreenSupport.tap(submit.binding.tvSubmit)
        ScreenSupport.waitFor("submitted") { submit.isFinishing }
        assertEquals("一号地", (GatewaySupport.server.state().byId("formData", record.primaryKey.id)["data"] as Map<*, *>)["M23"])
    }

    /** The list's filter drawer: 补充调查 ticked and 确定 keep only the records of that status. */
    @Test
    fun filterDrawerKeepsTheTickedStatus() {
        val record = formTaskWithRecord("六号地")
        val list = Robolectric.buildActivity(ShapeListMessageActivity::class.java, Intent().putExtra("key", "")).setup().get()
        ScreenSupport.nextStarted()
        val adapter = list.binding.rcShape.adapter as com.lorriren.collect.adapter.ShapeListItemAdapter
        ScreenSupport.waitFor("the record listed") { adapter.items.any { it.primaryKey.id == record.primaryKey.id } }
        list.binding.tvFilter.performClick()
        list.binding.rbBcdc.performClick()
        list.binding.btnConfirm.performClick()
        ScreenSupport.waitFor("the new record filtered out") { adapter.items.none { it.primaryKey.id == record.primaryKey.id } }
    }

    @Test
    fun selectDialogConfirmSetBeforeItsRows() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var picked: List<String?>? = null
        val dialog = BottomRefreshListDialog(activity).setTitle("请选择")
            .setConfirmCallBack(true, false) { list, _ -> picked = list.map { it.name } }
            .addDataListShowDialog(listOf(BottomRefDialogBean("水田", ""), BottomRefDialogBean("旱地", "").apply { isSelect = true }))
        dialog.confirmView.performClick()
        assertEquals(listOf("旱地"), picked)
    }

    private fun <T : View> find(v: View, type: Class<T>, found: MutableList<T> = mutableListOf()): List<T> {
        if (type.isInstance(v)) found.add(type.cast(v))
        if (v is ViewGroup) (0 until v.childCount).forEach { find(v.getChildAt(it), type, found) }
        return found
    }

    /** The form's name field (M23), once the collection map has built the form's tabs. */
    /** Opens the record list, taps the record's row and returns the screen that the row starts. */
    private fun openFromList(record: FormDataVo): Intent {
        val list = Robolectric.buildActivity(ShapeListMessageActivity::class.java, Intent().putExtra("key", "")).setup().get()
        ScreenSupport.nextStarted()
        val adapter = list.binding.rcShape.adapter as com.lorriren.collect.adapter.ShapeListItemAdapter
        ScreenSupport.waitFor("the record listed") { adapter.items.any { it.primaryKey.id == record.primaryKey.id } }
        ScreenSupport.tapRow(list.binding.rcShape, adapter.items.indexOfFirst { it.primaryKey.id == record.primaryKey.id }, R.id.rl_parent)
        return ScreenSupport.nextStarted()
    }

    private fun nameField(map: ShapeCollectMapActivity): EditText {
        var name: CompInputTextView? = null
        ScreenSupport.waitFor("the form shown") {
            name = map.supportFragmentManager.fragments.filterIsInstance<VertiaclListFragment>().flatMap { f -> f.view?.let { find(it, CompInputTextView::class.java) } ?: emptyList() }
                .firstOrNull { it.key == "M23" }
            name != null
        }
        return find(name!!, EditText::class.java).single()
    }

    /** The list's add button opens the collection map with the task's form, empty, for a new record. */
    @Test
    fun addedRecordOpensAnEmptyForm() {
        formTaskWithRecord("四号地")
        val list = Robolectric.buildActivity(ShapeListMessageActivity::class.java, Intent().putExtra("key", "")).setup().get()
        ScreenSupport.nextStarted()
        ScreenSupport.tap(list.binding.rlAddShape)
        val map = Robolectric.buildActivity(ShapeCollectMapActivity::class.java, ScreenSupport.nextStarted()).setup().get()
        assertEquals("", nameField(map).text.toString())
    }

    /** A record saved with an empty map area (no shape) is listed; the list frames the county instead, and the record opens on the map. */
    @Test
    fun recordWithoutShapeIsListed() {
        val record = formTaskWithRecord("六号地", "")
        assertEquals(ShapeCollectMapActivity::class.java.name, openFromList(record).component!!.className)
    }

    /** A listed record opens on the collection map with its server-defined form; the name typed there is saved on leaving. */
    @Test
    fun recordEditedInItsFormOnTheMap() {
        val record = formTaskWithRecord("二号地")
        val opened = openFromList(record)
        assertEquals(ShapeCollectMapActivity::class.java.name, opened.component!!.className)

        val map = Robolectric.buildActivity(ShapeCollectMapActivity::class.java, opened).setup().get()
        val name = nameField(map)
        assertEquals("二号地", name.text.toString()) // the record's values are in its form
        name.setText("二号田")
        map.onBackPressed()
        ScreenSupport.waitFor("saved and closed") { map.isFinishing }
        assertEquals("二号田", runBlocking { repo.getFormDataDetail(record) }.detailFields!!["M23"].toString())
    }

    /** On the collection map, 地块位置 for a record that has a map area and no point centres the map on a point inside that area. */
    @Test
    fun plotLocationOfARecordWithOnlyAnArea() {
        val record = formTaskWithRecord("七号地")
        val map = Robolectric.buildActivity(ShapeCollectMapActivity::class.java, openFromList(record)).setup().get()
        nameField(map)
        ScreenSupport.tap(map.mapLeftBottomLayoutBinding.tvYdLocation)
        val camera = map.gMapView.mapBoxMap.cameraPosition
        assertEquals(16.0, camera.zoom, 0.0)
        assertEquals(true, camera.target!!.longitude > 116.40 && camera.target!!.longitude < 116.42)
    }

    /** The record's cloud query is sent from the collection map; once it has run, the button opens its result page, served through the survey.server setting. */
    @Test
    fun cloudQueryOpensItsResultPage() {
        val record = formTaskWithRecord("五号地")
        val map = Robolectric.buildActivity(ShapeCollectMapActivity::class.java, openFromList(record)).setup().get()
        nameField(map)
        ScreenSupport.tap(map.findViewById(R.id.tv_cloud_quary)) // 云查询, over the map above the form
        ScreenSupport.waitFor("the query sent") { com.lorriren.datalibrary.model.getQuaryIdByYdid(record.primaryKey.id, "collect") != null }
        val sent = org.robolectric.shadows.ShadowDialog.getShownDialogs().single { it is com.lorriren.collect.weight.SuccessDialog }.window!!.decorView
        assertEquals(true, sent.width > 0 && sent.height > 0)
        assertEquals(listOf("云查询请求发送成功", "15秒左右后点击云查询查看查询结果"), ScreenSupport.shown(sent))
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(17))
        ScreenSupport.tap(map.findViewById(R.id.tv_cloud_quary))
        val web = Robolectric.buildActivity(com.lorriren.collect.ui.WebViewActivity::class.java, ScreenSupport.nextStarted()).setup().get()
        val page = shadowOf(web.findViewById<android.webkit.WebView>(R.id.webview)).lastLoadedUrl
        assertEquals(System.getProperty("survey.server") + "/cloudQueryH5", page)
        assertEquals(true, java.net.URL(page).readText().contains("getAndroidMessage"))
        web.MyJavaScriptInterface().nav("{\"lat\":39.93,\"lon\":116.41}") // the page's 导航
        val title = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<android.widget.TextView>(android.R.id.title)
        assertEquals("选择导航地图", title?.takeIf { it.isShown }?.text.toString())
        val choice = find(title!!.rootView, android.widget.TextView::class.java).single { it.text == "百度地图" }
        ScreenSupport.waitFor("the dialog laid out") { choice.height > 0 }
        val screen = choice.resources.displayMetrics // the choices read and tap like list rows: 16sp text (in whole pixels), 48dp high
        assertEquals(true, choice.textSize >= 15 * screen.scaledDensity && choice.height >= 48 * screen.density)
    }

    /** V2: the list's 更多 menu's 全部同步 opens 全量同步; its progress dialog's bar shows the sync's steps, at 100 when done. */
    @Test
    fun allSyncShowsItsProgress() {
        formTask()
        val list = Robolectric.buildActivity(ShapeListMessageActivity::class.java, Intent().putExtra("key", "")).setup().get()
        ScreenSupport.nextStarted()
        ScreenSupport.tap(list.binding.tvMore)
        ScreenSupport.tap(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById(R.id.tv_all_sync))
        val sync = Robolectric.buildActivity(com.lorriren.collect.ui.SyncMessageActivity::class.java, ScreenSupport.nextStarted()).setup().get()
        ScreenSupport.tap(sync.binding.btnConfirm)
        val shown = sync.dialogFragment!!.dialog!!
        ScreenSupport.waitFor("synced") { shown.findViewById<View>(R.id.rv_confirm).isShown }
        val bar = shown.findViewById<android.widget.ProgressBar>(R.id.progress_bar)
        assertEquals(100, bar.progress)
    }

    /** The record's photo tab starts the evidence camera; the photo it hands back is kept with the record. */
    @Test
    fun photoTakenForTheRecordIsKept() {
        val record = formTaskWithRecord("三号地")
        val map = Robolectric.buildActivity(ShapeCollectMapActivity::class.java, openFromList(record)).setup().get()
        var pics: PicsFragment? = null
        ScreenSupport.waitFor("the photo tab") { pics = map.supportFragmentManager.fragments.filterIsInstance<PicsFragment>().firstOrNull { it.view != null }; pics != null }

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO)
        val grid = pics!!.binding.rvPics // laid out as on a phone, the grid shows its take-photo cell
        grid.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1200, android.view.View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1080, 1200)
        assertEquals(true, grid.layoutManager!!.findViewByPosition(0)!!.findViewById<android.view.View>(R.id.rl_take_photo).height > 0)
        ScreenSupport.tapRow(pics!!.binding.rvPics, 0, R.id.rl_take_photo)
        val camera = shadowOf(map).nextStartedActivityForResult.intent
        assertEquals(CameraActivity::class.java.name, camera.component!!.className)
        assertEquals(true, java.io.File(camera.getStringExtra("PHOTO_DIR")!!).isDirectory) // the folder the camera saves into
        val shot = Bundle().apply { putString("CHECKCODE", "3F2A"); putString("PHOTO_PATH", camera.getStringExtra("PHOTO_DIR") + "1.jpg") }
        pics!!.onActivityResult(10010, Activity.RESULT_OK, Intent().putExtra("LAND_BUNDLE", shot)) // as the camera hands its result back
        val dao = RDatabase.getDatabase(map).mediasGdzlDao()
        ScreenSupport.waitFor("the photo kept") { runBlocking { dao.queryListByTbId(record.primaryKey.id) }.orEmpty().any { it.localpath == shot.getString("PHOTO_PATH") } }
    }
}
