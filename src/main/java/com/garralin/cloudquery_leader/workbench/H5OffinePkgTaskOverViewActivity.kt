/*
 * Hosts the taskView web app from the bundled workOverView.zip and exposes an H5Sdk bridge to page
 * script under the name h5Sdk. initParams reads the task id, biz id and token from the launching
 * intent into fields, then builds the bridge, whose listener reads those fields when called.
 * Bridge navigation calls set an OK result carrying the TO_WORK_CIRCLE flag and task ids, then
 * finish, so the caller must route onward from that result. refreshTaskList instead sends an
 * in-process broadcast and keeps the screen open.
 */
package com.garralin.cloudquery_leader.workbench

import android.app.Activity
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garralin.cloudquery_leader.R
import com.garralin.cloudquery_leader.app.net.SurveyLogic
import com.garralin.cloudquery_leader.base.H5OffinePkgBaseActivity
import org.json.JSONException
import org.json.JSONObject

class H5OffinePkgTaskOverViewActivity : H5OffinePkgBaseActivity() {
    /**
     * Intent extra keys: the FROM_WEB_* keys are read in initParams, and TO_WORK_CIRCLE is written
     * into the result.
     */
    companion object {
        const val TO_PAGE = "to_page"


        const val TO_WORK_CIRCLE = "to_work_circle"

        const val FROM_WEB_TASKID = "from_web_taskId"
        const val FROM_WEB_TASK_BIZ_ID = "from_web_taskBizId"
        const val FROM_WEB_TOKEN = "from_web_token"
    }


    /**
     * These overrides give the base activity its layout, web view id, app name and asset zip.
     */
    override fun layoutId(): Int = R.layout.activity_web_container

    override fun webAppName(): String = "taskView"

    override fun xWebViewId(): Int = R.id.webview

    var taskId = ""
    var taskBizId = ""
    var token = ""

    override fun assetsWebZipName(): String = "workOverView.zip"

    override fun initParams() {
        intent.getStringExtra(TO_PAGE)


        // The locals shadow the fields of the same name, which is why the writes below go through
        // this.
        val taskId = intent.getStringExtra(FROM_WEB_TASKID)
        val taskBizId = intent.getStringExtra(FROM_WEB_TASK_BIZ_ID)
        val token = intent.getStringExtra(FROM_WEB_TOKEN)

        // Each !! throws NullPointerException if its extra is missing, so callers must always
        // supply all three.
        this.taskId = taskId!!
        this.taskBizId = taskBizId!!
        this.token = token!!

        // Runs after the fields are filled, so the bridge serves the intent values rather than the
        // empty defaults.
        initWebViewSettings()
    }

    private fun initWebViewSettings() {
        val h5Sdk = H5Sdk(object : H5SdkListener {
            override fun getServerPath(): String {
                return SurveyLogic.getUrlPrefixWithoutPackage() + "/"
            }

            @Throws(JSONException::class)
            override fun getTaskId(): String {

                // Packs both ids into one JSON string; for example, ids t1 and b1 give
                // {"taskId":"t1","taskBizId":"b1"}.
                val jsonObject = JSONObject()
                jsonObject.put("taskId", taskId)
                jsonObject.put("taskBizId", taskBizId)
                return jsonObject.toString()
            }

            override fun getToken(): String {
                return token
            }

            // Returns to the caller with TO_WORK_CIRCLE true and this activity's own ids.
            override fun goWorkGroups() {
                val data = Intent()
                data.putExtra(TO_WORK_CIRCLE, true)
                data.putExtra("FORM_H5_TASK_OVERVIEW", true)
                data.putExtra("TASK_ID", taskId)
                data.putExtra("TASK_BIZ_ID", taskBizId)
                setResult(Activity.RESULT_OK, data)
                finish()
            }

            // Builds the same result as goWorkGroups but with the flag false and the ids passed by
            // the page, which may differ from the fields.
            override fun openTaskList(taskId: String, taskBizId: String) {
                val data = Intent()
                data.putExtra(TO_WORK_CIRCLE, false)
                data.putExtra("FORM_H5_TASK_OVERVIEW", true)
                data.putExtra("TASK_ID", taskId)
                data.putExtra("TASK_BIZ_ID", taskBizId)
                setResult(Activity.RESULT_OK, data)
                finish()
            }

            // Opens H5ZbphActivity on top while this screen stays in the stack with no result set.
            override fun openTaskList_zbph() {
                startActivity(
                    Intent(
                        this@H5OffinePkgTaskOverViewActivity.applicationContext,
                        H5ZbphActivity::class.java
                    )
                )
            }

            // Only receivers registered through LocalBroadcastManager for the action task.change
            // get this broadcast.
            override fun refreshTaskList(taskBizId: String) {
                val intent = Intent("task.change")
                intent.putExtra("bizid", taskBizId)
                intent.putExtra("need_refresh_my", true)
                LocalBroadcastManager.getInstance(this@H5OffinePkgTaskOverViewActivity.applicationContext)
                    .sendBroadcast(intent)

            }
        })

        // Lets page script open windows without a user gesture.
        mWebView.settings.javaScriptCanOpenWindowsAutomatically = true
        // Page script reaches the bridge as window.h5Sdk.
        mWebView.addJavascriptInterface(h5Sdk, "h5Sdk")
    }

}
