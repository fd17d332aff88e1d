/*
 * Shows a web query page in a WebView, passes it the "param" extra once loading finishes, and lets
 * the page ask for navigation to a point. initView enables JavaScript, installs the chrome and
 * page clients, and registers MyJavaScriptInterface as "Android". The page calls nav with JSON
 * coordinates, which moves to the UI thread and opens a map-app picker followed by a confirmation
 * dialog. onDestroy tears the WebView down after the base class.
 */
package com.lorriren.collect.ui

import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.lorrara.ktmvvm.base.activity.BaseVmDbActivity
import com.lorriren.collect.databinding.ActivityWebViewV2Binding
import com.lorriren.collect.vm.WebViewModel
import com.lorriren.common.util.ExportMapHelper
import com.lorriren.common.widgets.dialog.CollectionMapAppSelectDialog
import com.lorriren.datalibrary.model.getQuaryIdSize
import com.lorriren.smartdialogmoudle.dialogs.SimpleDialog
import java.lang.reflect.Type

class WebViewActivity : BaseVmDbActivity<WebViewModel, ActivityWebViewV2Binding>() {

    override fun createObserver() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        hideTitle()
        binding.llBack.setOnClickListener {
            finish()
        }
        val webSettings: WebSettings = binding.webview.settings
        webSettings.javaScriptEnabled = true

        binding.webview.webChromeClient = MyWebChromeClient()
        // The server base comes from the "survey.server" system property, with a fixed fallback
        // host.
        binding.webview.loadUrl(System.getProperty("survey.server", "https://gtdc.landcloud.org.cn") + "/cloudQueryH5")

        val param=intent.getStringExtra("param")
        // Parsing and re-serializing the extra yields a valid JSON literal to splice into the
        // script call. A missing or unparsable extra becomes the literal null, so the page
        // function always receives one argument.
        val paramJson = param?.let {
            runCatching {
                GsonUtils.toJson(GsonUtils.fromJson(it, JsonElement::class.java))
            }.getOrNull()
        } ?: "null"


        val quaryIdSize = getQuaryIdSize("collect").toString()
        // The title prefix is the count returned by getQuaryIdSize("collect").
        binding.tvTitle.text = quaryIdSize+"号 定位点查询"
        binding.webview.webViewClient = object : WebViewClient() {
            // Runs for each finished page load, so every navigation inside the WebView sends the
            // parameter again.
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                binding.webview.evaluateJavascript("javascript:getAndroidMessage($paramJson)",  null)

            }
        }


        // 将JavaScriptInterface与WebView绑定
        binding.webview.addJavascriptInterface(MyJavaScriptInterface(), "Android")

        binding.webview.canGoBack()
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.webview.destroy()


    }
    fun openNav(
        lat: Double,
        lon: Double
    ) {
        // Picking an app opens a yes/no dialog. Only "baidu" and "gaode" get content text and a
        // yes action, which starts directions with the picker's coordinates and closes both
        // dialogs; any other value shows the dialog with only a working no button.
        val mCollectionMapAppSelectDialog = CollectionMapAppSelectDialog(this)
        mCollectionMapAppSelectDialog.setOnItemClickListener { app, pos, navi, coord, coord2 ->
            val simpleDialog = SimpleDialog(this, 0)
            simpleDialog
                .setTitleText("提示")
                .setNegativeText("否")
                .setPositiveText("是")


            if (app == "baidu") {
                simpleDialog.setContentText("点击是跳转到百度地图APP").setPositiveListener { dialog, _, _ ->
                    ExportMapHelper.baiduDirection(this, coord, coord2)
                    mCollectionMapAppSelectDialog.dismiss()
                    dialog.dismiss()
                }

            } else if (app == "gaode") {
                simpleDialog.setContentText("点击是跳转到高德地图APP").setPositiveListener { dialog, _, _ ->
                    ExportMapHelper.gaodeDirection(this, coord, coord2)
                    mCollectionMapAppSelectDialog.dismiss()
                    dialog.dismiss()
                }
            }

            simpleDialog.setNegativeListener { dialog, _, _ ->
                dialog.dismiss()
            }.show()
        }
        // Longitude is passed before latitude in this call.
        mCollectionMapAppSelectDialog.show(null, null, lon.toString(), lat.toString())
    }
    inner class MyJavaScriptInterface {
        @JavascriptInterface
        fun nav(message: String) {
            // 在这里处理来自JavaScript的消息
            val type: Type = object : TypeToken<Map<String, Any>>() {}.type
            val map = GsonUtils.fromJson<Map<String, Any>>(message, type)
           // For a Map<String, Any>, Gson parses JSON numbers as Double, which these casts rely
           // on; a missing or non-numeric lat or lon throws here.
           val lat= map["lat"] as Double
            val lon = map["lon"] as Double
            // JavaScript interface methods are called off the main thread, so the dialogs are
            // opened through runOnUiThread.
            runOnUiThread { openNav(lat, lon) }


        }
    }

    inner class MyWebChromeClient : WebChromeClient() {

        /**
         * Confirms every alert at once and returns true, so page alerts never show a dialog and
         * the script continues immediately.
         */
        override fun onJsAlert(
            view: WebView,
            url: String,
            message: String,
            result: JsResult
        ): Boolean {

            // 取消显示默认对话框
            result.confirm()
            return true
        }
    }
}
