/*
 * Shows a full-screen dialog that hosts a local H5 page in an XWebView. On first open it unpacks
 * the bundled iquery.zip into app storage, then loads index.html with a hash route. The route is
 * built from the server prefix, the stored access token and the coordinates. Call setLatLon before
 * the first show(), because onCreate builds the URL from dLat and dLon at that point. The page's
 * back() call through the h5sdk bridge closes the dialog.
 */
package com.garralin.cloudquery_leader.iquery.photo

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.WindowManager
import com.garralin.base.util.PreferenceUtil
import com.garralin.cloudquery_leader.R
import com.garralin.cloudquery_leader.app.net.SurveyLogic
import com.rennolia.xwebview.XWebView
import com.rennolia.xwebview.rxUnZip
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File

class PhotoHistoryH5Dialog(context: Context) :
    Dialog(context, R.style.h5Dialog) {

    private var mContext: Context

    private lateinit var h5WebView: XWebView
    private var dLat: Double = 0.0
    private var dLon: Double = 0.0

    private var webPath: File

    private var indexUrl: String

    init {
        mContext = context
        // Files unpacked into app-private storage stay there, so later opens skip extraction.
        webPath = File(context.filesDir, "cloudquery_leader/iquery_web")
        indexUrl = "file:///$webPath/index.html"
    }

    private fun initView() {
        h5WebView = findViewById<XWebView>(R.id.h5_container_webview)!!

        // Creates the target folder so the unzip has somewhere to write on first run.
        if (!webPath.exists()) {
            webPath.mkdirs()
        }

        h5WebView.setBackgroundColor(Color.TRANSPARENT)

        val h5Sdk = CH5Sdk(object : CH5SdkListener {
            override fun back() {
                dismiss()
            }
        })

        h5WebView.settings.javaScriptCanOpenWindowsAutomatically = true
        // Page scripts reach the CH5Sdk object under the name h5sdk, and its back() callback
        // dismisses this dialog.
        h5WebView.addJavascriptInterface(h5Sdk, "h5sdk")

        // The index.html file is the marker that extraction has already happened.
        if (!File(webPath, "index.html").exists()) {
            // 首次打开时从assets解压H5页面
            val inputStream = mContext.assets.open("iquery.zip")
            rxUnZip(inputStream, webPath.absolutePath)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer {
                    h5WebView.loadUrl(indexUrl + "#/" + SurveyLogic.getUrlPrefixWithoutPackage().replace("https://", "")+"/"+PreferenceUtil.getValue(mContext, "user", "access_token", "")+"/"+dLat+"/"+dLon)
                }, Consumer {
                    Log.e("PhotoHistoryH5Dialog", "Failed to extract iquery.zip", it)
                })
        } else {
            h5WebView.loadUrl(indexUrl + "#/" + SurveyLogic.getUrlPrefixWithoutPackage().replace("https://", "")+"/"+PreferenceUtil.getValue(mContext, "user", "access_token", "")+"/"+dLat+"/"+dLon)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.iquery_photo_h5_container_layout)
        initView()
    }

    /**
     * Returns this so the call can be chained before show().
     */
    fun setLatLon(dLat:Double, dLon:Double):PhotoHistoryH5Dialog{
        this.dLon = dLon
        this.dLat = dLat
        return this
    }

    override fun show() {
        super.show()
        // The window exists once super.show() has run, so its layout is adjusted here to fill the
        // screen, anchored at the bottom.
        val layoutParams = window!!.attributes
        layoutParams.gravity = Gravity.BOTTOM
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        // Clears the decor view's padding so the page reaches the screen edges.
        window!!.decorView.setPadding(0, 0, 0, 0)
        window!!.attributes = layoutParams
    }

}
