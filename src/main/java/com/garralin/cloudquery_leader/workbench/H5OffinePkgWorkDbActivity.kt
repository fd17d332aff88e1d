/*
 * Hosts the dbSync web app from dbSync.zip and exposes an H5Sdk bridge named h5Sdk whose listener
 * serves the task ids and token taken from the intent. initParams optionally tints the status bar,
 * passes the autoRun flag to the web view, stores the extras and then builds the bridge.
 * Navigation calls finish with an OK result flagged by TO_TASK_GROUP. refreshTaskList sends a
 * context broadcast rather than a local one, and the web view's back listener simply finishes.
 */
package com.garralin.cloudquery_leader.workbench

import android.app.Activity
import android.content.Intent
import com.garralin.base.util.ContextUtil
import com.garralin.cloudquery_leader.R
import com.garralin.cloudquery_leader.app.net.SurveyLogic
import com.garralin.cloudquery_leader.base.H5OffinePkgBaseActivity
import org.json.JSONException
import org.json.JSONObject

class H5OffinePkgWorkDbActivity : H5OffinePkgBaseActivity() {
    companion object {
        const val TO_PAGE = "to_page"


        const val IS_AUTO_RUN = "is_auto_run"

        const val TO_TASK_GROUP = "to_task_group"


        const val STATUS_BAR_COLOR = "status_bar_color"


        const val FROM_WEB_TASKID = "from_web_taskId"
        const val FROM_WEB_TASK_BIZ_ID = "from_web_taskBizId"
        const val FROM_WEB_TOKEN = "from_web_token"
    }

    override fun layoutId(): Int = R.layout.activity_web_container

    override fun webAppName(): String = "dbSync"

    override fun xWebViewId(): Int = R.id.webview

    var taskId = ""
    var taskBizId = ""
    var token = ""

    override fun assetsWebZipName(): String = "dbSync.zip"

    override fun initParams() {

        // A missing extra defaults to 0, which means no tint; this also means the colour value 0
        // can never be requested.
        val statusBarColor = intent.getIntExtra(STATUS_BAR_COLOR, 0)
        if (statusBarColor != 0) {
            ContextUtil.setStatusBarColor(this,true,statusBarColor)
        }

        intent.getStringExtra(TO_PAGE)
        // A missing extra means false, which reaches the web view as the string "false".
        val isAutoRun = intent.getBooleanExtra(IS_AUTO_RUN, false)


        val taskId = intent.getStringExtra(FROM_WEB_TASKID)
        val taskBizId = intent.getStringExtra(FROM_WEB_TASK_BIZ_ID)
        val token = intent.getStringExtra(FROM_WEB_TOKEN)


        // A missing task id is tolerated and leaves the field empty, unlike the biz id and token.
        taskId?.also {
            this.taskId = it
        }
        // A missing biz id or token throws NullPointerException here.
        this.taskBizId = taskBizId!!
        this.token = token!!


        mWebView.putJsKeyValue("autoRun", isAutoRun.toString())


        initWebViewSettings()
    }


    private fun initWebViewSettings() {
        val h5Sdk = H5Sdk(object : H5SdkListener {
            override fun getServerPath(): String {
                return SurveyLogic.getUrlPrefixWithoutPackage() + "/"
            }

            @Throws(JSONException::class)
            override fun getTaskId(): String {
                // With no task id extra, this yields, for example, {"taskId":"","taskBizId":"b1"}.
                val jsonObject = JSONObject()
                jsonObject.put("taskId", taskId)
                jsonObject.put("taskBizId", taskBizId)
                return jsonObject.toString()
            }

            override fun getToken(): String {
                return token
            }

            override fun goWorkGroups() {
                val data = Intent()
                // Unlike openTaskList, this puts no TASK_BIZ_ID, so the caller finds that extra
                // absent.
                data.putExtra(TO_TASK_GROUP, true)
                data.putExtra("FORM_H5_TASK_OVERVIEW", true)
                data.putExtra("TASK_ID", taskId)
                setResult(Activity.RESULT_OK, data)
                finish()
            }

            // Uses the ids passed by the page, not this activity's fields.
            override fun openTaskList(taskId: String, taskBizId: String) {
                val data = Intent()
                data.putExtra(TO_TASK_GROUP, false)
                data.putExtra("FORM_H5_TASK_OVERVIEW", true)
                data.putExtra("TASK_ID", taskId)
                data.putExtra("TASK_BIZ_ID", taskBizId)
                setResult(Activity.RESULT_OK, data)
                finish()
            }

            override fun openTaskList_zbph() {
                startActivity(
                    Intent(
                        this@H5OffinePkgWorkDbActivity.applicationContext,
                        H5ZbphActivity::class.java
                    )
                )
            }

            // Adds need_handle_split on top of the usual extras.
            override fun refreshTaskList(taskBizId: String) {
                val intent = Intent("task.change")
                intent.putExtra("bizid", taskBizId)
                intent.putExtra("need_refresh_my", true)
                intent.putExtra("need_handle_split", true)
                // Goes through applicationContext.sendBroadcast, so receivers registered only with
                // LocalBroadcastManager do not get it.
                applicationContext.sendBroadcast(intent)

            }

        })

        mWebView.settings.javaScriptCanOpenWindowsAutomatically = true
        mWebView.addJavascriptInterface(h5Sdk, "h5Sdk")
        // Finishing here sets no result, so the caller gets RESULT_CANCELED unless a result was
        // set earlier.
        mWebView.setBackListener {
            finish()
        }
    }

}
