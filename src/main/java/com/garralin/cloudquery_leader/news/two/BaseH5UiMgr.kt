/*
 * Shows a full-screen web page in an XWebView, with the address supplied by each subclass through
 * getUrlPath. addLayout builds the page on first use through initUi and initView. initView
 * connects the web helper to uploads on ObsSdk, to location updates from a lazily created
 * BDLocationClient, and to a progress dialog shown while the page loads. rootLayout is the shared
 * state: when it is null, no page exists. destroyLayout removes the page, destroys the web view
 * and sets rootLayout back to null, so the next addLayout rebuilds everything. Back presses move
 * through the web history first and close the page only when no history is left.
 */
package com.garralin.cloudquery_leader.news.two

import android.app.ProgressDialog
import android.content.Context
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.garralin.cloudquery_leader.BaseLayoutMgr
import com.garralin.cloudquery_leader.MainActivity
import com.garralin.cloudquery_leader.R
import com.garralin.cloudquery_leader.UiManager
import com.garralin.cloudquery_leader.util.ViewUtil
import com.garralin.cloudquery_leader.util.blocation.BDLocationClient
import com.garralin.cloudquery_leader.util.blocation.Utils
import com.garralin.cloudquery_leader.workbench.ObsSdk
import com.rennolia.xwebview.H5XWebViewUIUtil
import com.rennolia.xwebview.OnLocationStateListener
import com.rennolia.xwebview.XWebView
import org.json.JSONObject
import java.io.File

abstract class BaseH5UiMgr(c: Context?, root: ViewGroup?, uiManager: UiManager?) :
    BaseLayoutMgr(c, root, uiManager) {
    /**
     * Null until initUi inflates it and null again after destroyLayout; addLayout, hiddenLayout
     * and isVisible check it to tell whether a page exists.
     */
    private var rootLayout: ViewGroup? = null
    private lateinit var mWebView: XWebView
    private lateinit var mObsSdk: ObsSdk
    protected lateinit var mH5XWebViewUIUtil: H5XWebViewUIUtil
    protected lateinit var mProgressDialog: ProgressDialog
    /**
     * Kept as a Lazy object so destroyLayout can call isInitialized and avoid creating a location
     * client only to stop it.
     */
    private val mBDLocationClientLazy = lazy {
        BDLocationClient(mContext)
    }
    private val mBDLocationClient: BDLocationClient by mBDLocationClientLazy

    /**
     * Reuses a layout that is already inflated, but always runs initView again, so the web view
     * and all its listeners are set up anew.
     */
    private fun initUi() {
        if (rootLayout == null) {
            rootLayout = mInflater.inflate(R.layout.h5_layout, null) as ViewGroup
        }
        initView()
    }

    private fun initView() {
        mWebView = rootLayout!!.findViewById<XWebView>(R.id.h5_layout_webview)!!
        // Debug mode and the web console are turned on only when showConsole finds the marker
        // file.
        val isShowConsole = showConsole()
        if (isShowConsole) {
            mWebView!!.setDebugMode(true)
            mWebView!!.showWebConsole(true)
        }
        val ossBean = mApp.applyOss
        // Upload client built from the app's storage settings; both upload listeners below pass
        // their arguments to it unchanged.
        mObsSdk = ObsSdk(mContext,ossBean)
        mH5XWebViewUIUtil =
            H5XWebViewUIUtil(mContext, mWebView, { }, { })
        mH5XWebViewUIUtil.setPutFileByUrlListener { url, header, writeUrl, readUrl, onSuccess, onError ->
            mObsSdk.putFileByUrl(url, header, writeUrl, readUrl, onSuccess, onError)
        }
        mH5XWebViewUIUtil.setPutFileListener { localPath, servePath, isOpenFile, onSuccess, onError ->
            mObsSdk.putOBSFile(localPath, servePath, isOpenFile, onSuccess, onError)
        }
        mH5XWebViewUIUtil.setRequestPermissions { }
        // 定位监听
        mH5XWebViewUIUtil.setLocationListener(
            object : OnLocationStateListener {
                // Each location fix becomes a JSON string that is handed to the page's callback.
                // Most fields are read straight from the fix, plus a text description of locType
                // from Utils.
                override fun onAddLocationChangeListener(locationListener: (String) -> Unit): Boolean {

                    //注册监听函数
                    mBDLocationClient.registerListener {
                        val jsonObj = JSONObject()
                        // appLocationTime is the device clock when the fix arrives, separate from
                        // the fix's own time field.
                        jsonObj.put("appLocationTime", System.currentTimeMillis())
                        jsonObj.put("town", it.address.town)
                        jsonObj.put("province", it.address.province)
                        jsonObj.put("streetNumber",it.address.streetNumber)
                        jsonObj.put("cityCode",it.cityCode)
                        jsonObj.put("addrStr",it.addrStr)
                        jsonObj.put("time",it.time)
                        jsonObj.put("longitude",it.longitude)
                        jsonObj.put("latitude",it.latitude)
                        jsonObj.put("hasRadius",it.hasRadius())
                        jsonObj.put("hasSpeed",it.hasSpeed())
                        jsonObj.put("radius",it.radius)
                        jsonObj.put("speed",it.speed)
                        jsonObj.put("district",it.district)
                        jsonObj.put("locType",it.locType)
                        jsonObj.put("direction",it.direction)
                        jsonObj.put("locationDescribe",it.locationDescribe)
                        jsonObj.put("locationCNDescribe", Utils.locTypeDesc(it.locType))
                        locationListener.invoke(jsonObj.toString())

                    }
                    // Every bridge callback delegates to the location client and then reports
                    // true.
                    return true
                }

                override fun onRemoveLocationChangeListener(): Boolean {
                    //取消监听函数
                    mBDLocationClient.unregisterListener()
                    return true
                }

                override fun onRequestLocation(): Boolean {
                    //更新一次定位
                    mBDLocationClient.requestLocation()
                    return true
                }

                override fun onStart(): Boolean {
                    //开启定位
                    mBDLocationClient.start()
                    return true
                }

                override fun onStop(): Boolean {
                    // 停止定位
                    mBDLocationClient.stop()
                    return true
                }

            }
        )
        // Runs only after all the listeners above are set.
        mH5XWebViewUIUtil?.onMount()
        mProgressDialog = ProgressDialog(mContext)
        mProgressDialog.setTitle(null)
        mProgressDialog.setMessage("数据加载中,请稍后")
        mWebView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // The dialog stays up for any progress below 100 and is dismissed at 100; for
                // example, 40 shows it and 100 hides it.
                if (newProgress < 100) {
                    mProgressDialog.show()
                } else {
                    mProgressDialog.dismiss()
                }
            }
        }
        val url = getUrlPath()
        // A null from getUrlPath throws here, so every subclass must return an address.
        mWebView.loadUrl(url!!)
    }

    private fun showConsole(): Boolean {
        val isShowConsole: Boolean
        // Looks for a hidden file at the root of external storage. The console is on only when the
        // file exists and its text contains the fixed marker; otherwise the result is false.
        val checkFile = File(Environment.getExternalStorageDirectory(), ".debugH5.txt")
        if (checkFile.exists()) {
            val code: String = checkFile.readText()
            isShowConsole = code.contains("666666")
        } else {
            isShowConsole = false
        }
        return isShowConsole
    }

    override fun addLayout() {
        setImmersiveNew(true)
        // If the layout is already in the container it is only made visible again. Otherwise it is
        // built if missing and added so that it fills the container.
        if (!ViewUtil.checkViewAdded(mUiContainer, rootLayout)) {
            if (rootLayout == null) {
                initUi()
            }
            val params = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            mUiContainer.addView(rootLayout, params)
        } else {
            rootLayout!!.visibility = View.VISIBLE
        }
        (mContext as MainActivity).hideMainTopUi()
        (mContext as MainActivity).hideMainBottomUi()
    }

    override fun backBtnClick() {
        // Back steps through the web history first. Only when none is left is the page destroyed
        // and the base back handling run.
        if (mWebView.canGoBack()){
            mWebView.goBack()
        }else{
            destroyLayout()
            super.backBtnClick()
        }

    }

    override fun showLayout() {
        super.showLayout()
        addLayout()
    }

    override fun showLayoutFromStack() {
        // Unlike showLayout, this path does not call super.showLayout.
        addLayout()
    }

    override fun hiddenLayout() {
        if (rootLayout != null) {
            // Hiding keeps the view in the container, so addLayout can show it again without
            // reloading the page.
            rootLayout!!.visibility = View.GONE
        }
    }

    override fun isVisible(): Boolean {
        return if (rootLayout == null) {
            false
        } else {
            rootLayout!!.visibility == View.VISIBLE
        }
    }

    override fun destroyLayout() {
        // Only the first call after a build removes and destroys the view; after that rootLayout
        // is null, so repeated calls skip this part.
        if (rootLayout != null) {
            mUiContainer.removeView(rootLayout)
            mWebView.destroy()
            rootLayout = null
        }
        // The location client is stopped only if something has already created it.
        if (mBDLocationClientLazy.isInitialized()) {
            mBDLocationClient.unregisterListener()
            mBDLocationClient.stop()
        }
    }

    protected abstract fun getUrlPath(): String?

    fun setCookie(url: String?, cookieKey: String, cookieValue: String) {
        val webCookManager = CookieManager.getInstance()
        // For key "token" and value "abc" this gives "token=abc;path=/".
        val value: String = "$cookieKey=$cookieValue;path=/"
        // After session cookies are removed, the callback sets and flushes the same cookie again.
        // The direct set below does not wait for that removal to finish.
        webCookManager.removeSessionCookies {
            webCookManager.setCookie(url, value)
            webCookManager.flush()
        }
        webCookManager.flush()
        webCookManager.setAcceptCookie(true)
        webCookManager.setCookie(url, value)
    }
}
