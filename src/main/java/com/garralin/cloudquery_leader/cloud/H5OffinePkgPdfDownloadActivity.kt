/*
 * Hosts an offline-packaged web app for archive download and passes launch parameters to its
 * pages. initParams reads the intent extras and the stored access token, then pushes them into the
 * web view as JavaScript key-value pairs. The other overrides tell the base activity which layout,
 * web view id, web app name and bundled asset zip to use.
 */
package com.garralin.cloudquery_leader.cloud

import com.garralin.base.util.PreferenceUtil
import com.garralin.cloudquery_leader.R
import com.garralin.cloudquery_leader.app.net.SurveyLogic
import com.garralin.cloudquery_leader.base.H5OffinePkgBaseActivity

class H5OffinePkgPdfDownloadActivity : H5OffinePkgBaseActivity() {
    private var isGallery = false
    private var cloudId = ""
    private var taskName = "taskName"
    private var baseAppInfo = ""
    private var templateId = ""

    override fun initParams() {
        isGallery = intent.getBooleanExtra(IS_GALLERY, false)
        // The `!!` on these extras throws if the caller omits any of them, even one that the
        // current gallery mode never sends to the page.
        cloudId = intent.getStringExtra(CLOUD_ID)!!
        taskName = intent.getStringExtra(TASK_NAME)!!
//        基础信息
        baseAppInfo = intent.getStringExtra(BASIC_APP_INFO)!!
        templateId = intent.getStringExtra(TEMPLATE_ID)!!
        // Reads access_token from the "user" preferences, with an empty string as the default, and
        // casts the result to String.
        val tokenString: String = PreferenceUtil.get(this.applicationContext, "user", "access_token", "") as String
        mWebView.putJsKeyValue("login_token", tokenString)
        mWebView.putJsKeyValue("taskName", taskName)
        mWebView.putJsKeyValue("baseUrl", SurveyLogic.getUrlPrefixWithoutPackage())

        // Gallery mode sends basicAppInfo and other modes send cloudId; templateId is sent in both
        // cases.
        if (isGallery) {
            mWebView.putJsKeyValue("isGallery", "true")
            mWebView.putJsKeyValue("basicAppInfo", baseAppInfo)
        } else {
            mWebView.putJsKeyValue("isGallery", "false")
            mWebView.putJsKeyValue("cloudId", cloudId)
        }
        mWebView.putJsKeyValue("templateId", templateId)

    }

    override fun layoutId(): Int {
        return R.layout.activity_web_container
    }


    override fun xWebViewId(): Int {
        return R.id.webview
    }

    override fun webAppName(): String {
        return "archiveDownload"
    }

    override fun assetsWebZipName(): String {
        return "archiveDownload.zip"
    }

    /**
     * Intent extra keys that callers must set before starting this activity.
     */
    companion object {
        const val IS_GALLERY = "is_gallery"
        const val CLOUD_ID = "cloudId"
        const val TASK_NAME = "taskName"
        const val BASIC_APP_INFO = "basicAppInfo"
        const val TEMPLATE_ID = "templateId"
    }
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back closes the activity directly without calling super.
        finish()
    }

}
