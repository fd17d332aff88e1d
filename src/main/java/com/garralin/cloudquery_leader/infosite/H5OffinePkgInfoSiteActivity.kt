/*
 * Hosts the offline "infoSite" web package in a window pinned to the top of the screen. The
 * overrides supply the package name, bundled zip asset, layout and web view id that
 * H5OffinePkgBaseActivity asks for. initParams reads the caller's token and wires a JavaScript
 * bridge whose listener returns the server prefix and that token. The session token from
 * preferences is also set as a "token" cookie for the same server prefix.
 */
package com.garralin.cloudquery_leader.infosite

import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import com.garralin.base.util.PreferenceUtil
import com.garralin.cloudquery_leader.R
import com.garralin.cloudquery_leader.app.net.SurveyLogic
import com.garralin.cloudquery_leader.base.H5OffinePkgBaseActivity
import com.rennolia.xwebview.util.Log

class H5OffinePkgInfoSiteActivity: H5OffinePkgBaseActivity() {
    companion object{
        /**
         * This intent extra key is required, because initParams dereferences it with !!.
         */
        const val FROM_WEB_TOKEN = "from_web_token"
    }

    /**
     * Holds the token from the launching intent, and the bridge returns it each time the page
     * asks.
     */
    var token: String = ""

    override fun webAppName(): String {
        return "infoSite"
    }

    override fun assetsWebZipName(): String {
        return "infoSite.zip"
    }

    override fun layoutId(): Int {
        return R.layout.activity_web_container
    }

    override fun xWebViewId(): Int {
        return R.id.webview
    }

    override fun initParams() {
        // If the extra is missing, the !! throws NullPointerException, so every launch must put
        // FROM_WEB_TOKEN.
        token = intent.getStringExtra(FROM_WEB_TOKEN)!!
        initWebViewSettings()
    }


    override fun setLayoutParam() {
        val accessCenterWindow: Window = window
        val accessCenterParams = accessCenterWindow.attributes
        accessCenterParams.dimAmount = 0.0f // back暗区域透明度 1 ~ 0.
        // With top gravity and y of 0, the window sits flush against the top edge, and its height
        // is a fixed 1024 pixels.
        accessCenterParams.gravity = Gravity.TOP
        accessCenterParams.y = 0
        accessCenterParams.height = 1024
        accessCenterWindow.attributes = accessCenterParams

        // 窗口区域外的触摸事件交给后面的窗口处理
        accessCenterWindow.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        )
    }

    private fun initWebViewSettings() {
        // h5调用原生方法
        val h5sdk = H5Sdk(object : InfoSiteH5SdkListener {
            override fun getServerPath(): String {
                // Appends a trailing slash so the page can concatenate relative paths onto the
                // server prefix.
                val path = SurveyLogic.getUrlPrefixWithoutPackage() + "/"
                Log.i("devuser___", path)
                return path
            }

            override fun getToken(): String {
                return token
            }
        })
        // 支持html window.open()
        mWebView.settings.javaScriptCanOpenWindowsAutomatically = true
        // Pages reach the listener through the global name h5Sdk.
        mWebView.addJavascriptInterface(h5sdk, "h5Sdk") // H5走自己的Sdk
        mWebView.setBackListener {
            finish()
        }

        // This local shadows the field: the cookie takes the stored access_token, which defaults
        // to "" when none is saved, not the intent token.
        val token = PreferenceUtil.get(applicationContext, "user", "access_token", "") as String
        mH5XWebViewUIUtil.setCookie(
            SurveyLogic.getUrlPrefixWithoutPackage(),
            "token",
            token
        )
    }
}
