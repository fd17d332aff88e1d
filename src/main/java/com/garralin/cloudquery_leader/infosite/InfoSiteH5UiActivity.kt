/*
 * Loads a web page given by URL into a web view, marked deprecated in favour of the offline
 * package. onCreate makes sure an infoSite folder exists, rejects an empty URL, and then calls
 * initView. initView sets a token cookie and loads the URL. It exposes a jsH5Sdk bridge whose
 * JsListener lets the page close the activity, return a path result, or clear the cache. Page
 * console output is appended to a log file, progress drives a loading dialog, and debug console
 * mode depends on a flag file on external storage.
 */
package com.garralin.cloudquery_leader.infosite

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.garralin.base.log.AppLog
import com.garralin.base.util.ContextUtil
import com.garralin.base.util.PreferenceUtil
import com.garralin.base.util.ToastUtil
import com.garralin.cloudquery_leader.R
import com.garralin.cloudquery_leader.app.net.SurveyLogic
import com.garralin.cloudquery_leader.base.BaseXWVH5Activity
import config.PathConstants
import java.io.File

@Deprecated("改用离线版本")
class InfoSiteH5UiActivity : BaseXWVH5Activity() {

    companion object {
        const val FROM_WEB_URL = "from_web_url"

        /**
         * Result extras: onBack(path) returns RESULT_OK with IS_GO_BACK set to true and BACK_PATH
         * set to the given path, which may be null.
         */
        const val IS_GO_BACK = "is_go_back"
        const val BACK_PATH = "back_path"
    }

    private var infoSiteH5Path: String? = null

    @SuppressLint("SetJavaScriptEnabled")
    private fun initView(url: String) {
        val token = PreferenceUtil.get(applicationContext, "user", "access_token", "") as String
        mH5XWebViewUIUtil.setCookie(
            SurveyLogic.getUrlPrefixWithoutPackage(),
            "token",
            token
        )
        mProgressDialog.setTitle(null)
        mProgressDialog.setMessage("数据加载中,请稍后")

        mWebView.loadUrl(url)
        val h5Sdk = JSH5Sdk()
        h5Sdk.setBackListener(object : JsListener {
            override fun getXApiVersion(): Int {
                return mWebView.apiVersion
            }

            override fun onBack() {
                finish()
            }

            // The result is set before finish, so the caller receives it in its activity-result
            // callback.
            override fun onBack(path: String?) {
                val intent = Intent()
                intent.putExtra(IS_GO_BACK, true)
                intent.putExtra(BACK_PATH, path)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

            override fun onClearCache() {
                // The bridge can call this off the main thread, so the web view work is posted to
                // the UI thread.
                clearCacheAndReload()
            }
        })
        mWebView.addJavascriptInterface(h5Sdk, "jsH5Sdk")
        mWebView.webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                val msg = StringBuffer()
                msg.append("lineNum:")
                    .append(consoleMessage.lineNumber())
                    .append(",msg:")
                    .append(consoleMessage.message())
                    .append("\n")
                AppLog.writeToFile(applicationContext, PathConstants.ROOT_PATH, "infoSiteH5.log", msg.toString(), false)
                return super.onConsoleMessage(consoleMessage)
            }

            override fun onReceivedTouchIconUrl(view: WebView, url: String, precomposed: Boolean) {
                super.onReceivedTouchIconUrl(view, url, precomposed)
            }

            // Progress below 100 shows the dialog and 100 dismisses it. The finishing check keeps
            // the dialog from being shown on an activity that is closing.
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (!ContextUtil.isActivityFinishing(this@InfoSiteH5UiActivity)) {
                    if (newProgress < 100) {
                        mProgressDialog.show()
                    } else {
                        mProgressDialog.dismiss()
                    }
                }
            }

            override fun onShowCustomView(
                view: View, callback: CustomViewCallback
            ) {
                super.onShowCustomView(view, callback)
            }
        }
    }

    private fun clearCacheAndReload() {
        runOnUiThread {
            mWebView.clearCache(true)
            mWebView.reload()
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_web_container
    }

    override fun xWebViewId(): Int {
        return R.id.webview
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (showConsole()) {
            //设置调试模式
            mWebView.setDebugMode(true)
            mWebView.showWebConsole(true)
        }

        // Ensures the infoSite folder under ROOT_PATH exists before any page loads.
        infoSiteH5Path = PathConstants.ROOT_PATH + File.separator + "infoSite"
        val dir = File(infoSiteH5Path!!)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val url = intent.getStringExtra(FROM_WEB_URL)
        // isEmpty is true for both null and "", so a missing extra also ends here, with a toast
        // that shows the value followed by the error text.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.show(applicationContext, "${url}地址不合法")
            finish()
            return
        }
        initView(url!!)

    }

    /**
     * Returns true only when .debugH5.txt exists in the external storage root and its text
     * contains the expected marker.
     */
    private fun showConsole(): Boolean {
        val flagFile = File(Environment.getExternalStorageDirectory(), ".debugH5.txt")
        if (flagFile.exists()) {
            val txt = flagFile.readText()
            return txt.contains("666666")
        }
        return false
    }
}
