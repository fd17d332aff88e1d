package com.lorriren

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.UtilsTransActivity
import androidx.recyclerview.widget.RecyclerView
import com.lorriren.cloudcheck.GySettingActivity
import com.lorriren.common.location.AMapLocationClientSingleton
import com.lorriren.datalibrary.GatewaySupport
import com.lorriren.datalibrary.bean.task.TaskInfoData
import com.lorriren.datalibrary.model.TaskRepo
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The collection screens' tests: screens opened as the host app and the routes open them, on the stand-in server. */
object ScreenSupport {

    /** Runs the main thread until [done] holds: the screens' requests run on IO threads and post back. */
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out: $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /** The next screen started (by a route or an intent), if any so far; permission requests are passed over. */
    fun started(): Intent? {
        while (true) {
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return null
            if (next.action != "android.content.pm.action.REQUEST_PERMISSIONS" && next.component?.className != UtilsTransActivity::class.java.name) return next
        }
    }

    fun nextStarted(): Intent {
        var next: Intent? = null
        waitFor("a screen started") { next = started(); next != null }
        return next!!
    }

    /** Taps row [at] of a list as the user would, on a row view bound by the list's adapter. */
    fun tapRow(list: RecyclerView, at: Int, viewId: Int = 0) {
        @Suppress("UNCHECKED_CAST") val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val row = adapter.createViewHolder(list, adapter.getItemViewType(at))
        adapter.bindViewHolder(row, at)
        (if (viewId == 0) row.itemView else row.itemView.findViewById(viewId)).performClick()
    }

    /** A finger's tap on the middle of [v], through its window laid out afresh on the screen: it reaches whatever lies on top there. */
    fun tap(v: View) = com.garralin.cloudquery_leader.dailytask.DailyTestSupport.tap(v)

    /** The words row [at] of a list shows, on a row view bound by the list's adapter. */
    fun rowTexts(list: RecyclerView, at: Int): List<String> {
        @Suppress("UNCHECKED_CAST") val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val row = adapter.createViewHolder(list, adapter.getItemViewType(at))
        adapter.bindViewHolder(row, at)
        return shown(row.itemView)
    }

    /** The words [v] shows (its shown views' texts). */
    fun shown(v: View): List<String> = if (v.visibility != View.VISIBLE) emptyList() else when (v) {
        is TextView -> listOf(v.text.toString()).filter { it.isNotEmpty() }
        is ViewGroup -> (0 until v.childCount).flatMap { shown(v.getChildAt(it)) }
        else -> emptyList()
    }

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()
        ?: ShadowToast.getLatestToast()?.view?.let { text(it) }

    private fun text(v: View): String? = when (v) {
        is TextView -> v.text.toString()
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { text(v.getChildAt(it)) }
        else -> null
    }

    /** The host app's hand-off (MyTaskFragment2.openGySettingActivity): token, user JSON and the task code. */
    fun openGySetting(taskModel: String): GySettingActivity {
        Utils.init(RuntimeEnvironment.getApplication())
        val token = GatewaySupport.server.state().newSession("1001")
        val intent = Intent().setClassName(RuntimeEnvironment.getApplication(), GySettingActivity::class.java.name)
            .putExtra("taskModel", taskModel).putExtra("token", token)
            .putExtra("user", JSONObject().put("userId", "1001").put("rname", "张三").put("username", "zhangsan").toString())
        val screen = Robolectric.buildActivity(GySettingActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        return screen
    }

    /** The session and task of [bizid] as GySettingActivity leaves them (tasks synced to the device). */
    fun task(bizid: String): TaskInfoData = runBlocking {
        GatewaySupport.signIn()
        GatewaySupport.openTask(bizid)
        AMapLocationClientSingleton.init(RuntimeEnvironment.getApplication())
        val tasks = TaskRepo()
        tasks.syncTask2Local(tasks.getTaskPageListByUser(1, 30)!!)
        tasks.getTaskPageListByUser(1001L)!!.single { it.bizid == bizid }
    }

    fun json(task: TaskInfoData): String = GsonUtils.toJson(task)
}
