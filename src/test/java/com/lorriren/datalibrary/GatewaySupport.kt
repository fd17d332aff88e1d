package com.lorriren.datalibrary

import android.app.Activity
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.lorriren.datalibrary.base.RDatabase
import com.lorriren.datalibrary.base.defaultNetWorkStructure
import com.lorriren.datalibrary.bean.user.UserData
import com.lorriren.datalibrary.model.updateTaskId
import com.lorriren.datalibrary.model.updateToken
import com.lorriren.datalibrary.model.updateUserData
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer

/**
 * Test setup of the gateway screens: one stand-in server per JVM (survey.server points at it), a
 * running screen (the repositories open the database from the top activity), and the session that
 * the host app hands over (GySettingActivity: token, user, task).
 */
object GatewaySupport {

    val server: StubServer by lazy {
        val set = System.getProperty("survey.server")
        set?.let { StubServer.of(it.substringAfterLast(':').toInt()) } ?: StubServer.of(StubServer.start(0)).also {
            System.setProperty("survey.server", it.baseUrl())
        }
    }

    /** Starts a screen and signs the user in as the host app does; returns the session token. */
    fun signIn(userId: String = "1001", rname: String = "张三", userRefName: String = "zhangsan"): String {
        val app = RuntimeEnvironment.getApplication()
        Utils.init(app)
        Robolectric.buildActivity(Activity::class.java).setup()
        val token = server.state().newSession(userId)
        SPUtils.getInstance().put("token", token)
        updateToken(token)
        defaultNetWorkStructure.addHeader("Logintoken", token)
        updateUserData(UserData(userId.toLong(), rname, userRefName))
        return token
    }

    fun openTask(bizid: String) {
        updateTaskId(bizid)
        defaultNetWorkStructure.addHeader("Taskid", bizid)
    }

    /** Closes the database of the finished test: each test has its own app data folder. */
    fun closeDatabase() {
        val field = RDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (field.get(null) as RDatabase?)?.close()
        field.set(null, null)
    }
}
