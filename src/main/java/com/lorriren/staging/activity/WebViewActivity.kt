/*
 * Shows a web page in a WebView and links it with native code in both directions. After each page
 * load, the "param" intent extra is passed to the page's getAndroidMessage function, as a JSON
 * value when it parses and as a quoted string otherwise. The page calls back through the object
 * exposed as Android: nav reads lat and lon from a JSON message and opens a map app picker on the
 * UI thread. The picker then asks for confirmation before starting directions in the chosen app,
 * and JavaScript alerts are confirmed at once without any UI.
 */
package com.lorriren.staging.activity

import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.lorrara.ktmvvm.base.activity.BaseVmDbActivity
import com.lorriren.common.util.ExportMapHelper
import com.lorriren.common.widgets.dialog.CollectionMapAppSelectDialog
import com.lorriren.datalibrary.model.getQuaryIdSize
import com.lorriren.smartdialogmoudle.dialogs.SimpleDialog
import com.lorriren.staging.databinding.ActivityWebViewBinding
import com.lorriren.staging.vm.WebViewModel

class WebViewActivity : BaseVmDbActivity<WebViewModel, ActivityWebViewBinding>() {
    override fun initView(savedInstanceState: Bundle?) {
        hideTitle()

        binding.llBack.setOnClickListener {
            finish()
        }
        val webSettings = binding.webview.settings
        // 开启javascript功能
        webSettings.javaScriptEnabled = true
        binding.webview.webChromeClient = MyWebChromeClient()
        // The base address comes from the survey.server system property when it is set, otherwise
        // from the built-in default; the H5 path is appended either way.
        binding.webview.loadUrl(System.getProperty("survey.server", "https://query.example") + "/cloudQueryH5")

        val message = intent.getStringExtra("param")
        // The title is the value from getQuaryIdSize for "stag" followed by the fixed suffix.
        val quaryIdSize= "${getQuaryIdSize("stag") }"
        // 号 定位点查询
        binding.tvTitle.setText(quaryIdSize+"号 定位点查询")


        binding.webview.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                // Runs on every finished page load, so navigation inside the WebView sends the
                // extra again; toJsArgument keeps the argument a valid JavaScript expression.
                binding.webview.evaluateJavascript("javascript:getAndroidMessage(${toJsArgument(message)})", null)
            }
        }
        binding.webview.addJavascriptInterface(MyJavaScriptInterface(), "Android")
        binding.webview.canGoBack()

    }

    override fun createObserver() {
    }

    /**
     * Null becomes the literal null. Text that parses as JSON is serialized again and stays a
     * literal of the same kind, e.g. {"id":3} arrives as an object. Text that fails to parse, e.g.
     * abc def, is serialized as a string and arrives quoted as "abc def".
     */
    private fun toJsArgument(raw: String?): String {
        if (raw == null) return "null"
        return try {
            GsonUtils.toJson(JsonParser().parse(raw))
        } catch (e: JsonParseException) {
            GsonUtils.toJson(raw)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroyed after super.onDestroy so the WebView's resources are released along with the
        // activity.
        binding.webview.destroy()
    }

    inner class MyJavaScriptInterface {
        /**
         * Only methods with this annotation can be called from the page. They run on a WebView
         * background thread, hence runOnUiThread for the dialog.
         */
        @JavascriptInterface
        fun nav(message:String) {
           ToastUtils.showShort(message)
            // With an Any value type, Gson turns JSON numbers into Double, so numeric lat and lon
            // cast directly; a missing or non-numeric field makes the cast throw.
            val json:Map<String,Any> =GsonUtils.fromJson(message,NavMapType().type)

            val lat = json["lat"] as Double
            val lon = json["lon"] as Double
            runOnUiThread { openNav(lat, lon) }
        }
    }

    /**
     * Longitude and latitude go to the picker as strings in that order; its callback returns an
     * app tag and four strings, and the third and fourth reach the direction helper.
     */
    fun openNav(lat:Double,lon:Double){
        val mCollectionMapAppSelectDialog = CollectionMapAppSelectDialog(this)
        mCollectionMapAppSelectDialog.setOnItemClickListener { dialogTag, s1, s2, s3, s4 ->
            var simpleDialog: SimpleDialog = SimpleDialog(
                this@WebViewActivity,
                0
            )
            simpleDialog.setTitleText("提示")
                        .setNegativeText("否")
                        .setPositiveText("是")

                // Only the baidu and gaode tags get content text and a positive action; every tag
                // gets the negative button, which just closes the confirmation.
                if (dialogTag == "baidu"){
                    simpleDialog =  simpleDialog.setContentText( "点击是跳转到百度地图APP")
                        simpleDialog.setPositiveListener { dialog1, isChecked, id ->
                            ExportMapHelper.baiduDirection(this@WebViewActivity, s3, s4)
                            // Confirming closes both the picker and the confirmation dialog.
                            mCollectionMapAppSelectDialog.dismiss()
                            dialog1.dismiss()
                        }

                } else if(dialogTag == "gaode"){
                    simpleDialog =  simpleDialog.setContentText( "点击是跳转到高德地图APP")

                        simpleDialog.setPositiveListener { dialog1, isChecked, id ->
                        ExportMapHelper.gaodeDirection(this@WebViewActivity, s3, s4)
                        mCollectionMapAppSelectDialog.dismiss()
                        dialog1.dismiss()
                    }

                }
            simpleDialog.setNegativeListener { dialog1, _, _  ->
                    dialog1.dismiss()
                }.show()


        }
        mCollectionMapAppSelectDialog.show(null, null, lon.toString(), lat.toString())


    }
    inner class MyWebChromeClient : WebChromeClient() {
        override fun onJsAlert(
            view: WebView?,
            url: String?,
            message: String?,
            result: JsResult?
        ): Boolean {
            // Confirming the result and returning true handles the alert here, so the page
            // continues at once and no dialog is shown.
            result?.confirm()
            return true
        }
    }

}
