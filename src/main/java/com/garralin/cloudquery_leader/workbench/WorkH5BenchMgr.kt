/*
 * Hosts an H5 workbench page inside an XWebView and connects its JavaScript requests to native
 * camera capture, file upload through ObsSdk, and location tracking through BDLocationClient.
 * addLayout runs initUI only when no view exists. initUI inflates the layout, sets up the web view
 * through XWebViewHandle, injects the stored user id and token, and registers every bridge
 * listener. Each listener answers the page through onJsResult, using the funKey and
 * jsClassInstanceName it received and passing either a result string or an error string. Camera
 * capture is asynchronous: the request keys are saved in fields and answered later by
 * takePictureEnd, and destroyLayout drops the view so the next show rebuilds everything.
 */
package com.garralin.cloudquery_leader.workbench

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import com.garralin.base.util.PreferenceUtil
import com.garralin.cloudquery_leader.BaseLayoutMgr
import com.garralin.base.util.LogUtil2
import com.garralin.cloudquery_leader.MainActivity
import com.garralin.cloudquery_leader.R
import com.garralin.cloudquery_leader.UiManager
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo
import com.garralin.cloudquery_leader.gallery.camerax.BaseCameraXActivity
import com.garralin.cloudquery_leader.gallery.camerax.CameraXActivity
import com.garralin.cloudquery_leader.util.ViewUtil
import com.garralin.cloudquery_leader.util.blocation.BDLocationClient
import com.garralin.cloudquery_leader.util.blocation.Utils
import com.rennolia.xwebview.IXWebViewStateListener
import com.rennolia.xwebview.XWebView
import com.rennolia.xwebview.XWebViewHandle
import com.rennolia.xwebview.showToast
import org.json.JSONObject
import config.PathConstants
import java.io.File

class WorkH5BenchMgr(context: Context, uiContainer: ViewGroup, uiManager: UiManager) :
    BaseLayoutMgr(context, uiContainer, uiManager) {
    /**
     * Root of the inflated layout. It is null until initUI runs and null again after
     * destroyLayout, and addLayout uses that to decide whether to rebuild.
     */
    private var mViewGroup: ViewGroup? = null
    var mWebView: XWebView? = null

    /**
     * Keys of the latest take-picture request, kept so takePictureEnd can answer it after the
     * camera returns. A second request made before then overwrites them, so only the newest
     * request gets a reply.
     */
    private var takePictureFunKey: String = ""
    private var takePictureJsClassInstanceName: String = ""
    private var mProgress: ProgressBar? = null
    /**
     * Assigned in initUI before any upload listener is registered. Using it before initUI throws,
     * because it is lateinit.
     */
    private lateinit var mObsSdk: ObsSdk

    private val mBDLocationClient: BDLocationClient by lazy { BDLocationClient(mContext) }

    /**
     * Blocking dialog shown while the page package loads. Cancel and outside touches are both
     * disabled, so only onComplete or onError can close it.
     */
    private val mProgressDialog: ProgressDialog by lazy {
        ProgressDialog(mContext).apply {
            setCanceledOnTouchOutside(false)
            setCancelable(false)
        }
    }

    private fun initUI() {
        mViewGroup = mInflater.inflate(R.layout.workbench_h5_layout, null) as ViewGroup
        mWebView = mViewGroup!!.findViewById<XWebView>(R.id.work_bench_xwebview)
        // The four trailing lambdas give the handle this class's package observer and the three
        // debug-file checks defined below.
        XWebViewHandle(
            mContext,
            this.mWebView!!,
            "workBench",
            "workBench.zip",
            "cloudquery_leader",
            { c -> this.initH5PkgObserver(c) },
            { this.initEnv() },
            { this.showConsole() },
            { this.setDebugFromConfigJson() }
        ).initXWebView(object : IXWebViewStateListener {
            override fun onLoad() {
                mProgressDialog.setTitle("加载中...")
                mProgressDialog.show()
            }

            override fun onComplete() {
                mProgressDialog.setTitle("加载完成")
                mProgressDialog.dismiss()
            }

            override fun onError(error: Throwable) {
                mProgressDialog.dismiss()
                // An error with no message only closes the dialog and shows no toast.
                error.localizedMessage?.let { errorMsg ->
                    mContext.showToast(errorMsg)
                }
            }

        })

        val jsonUserInfo = JSONObject()
        // Both values come from the "user" preferences with empty-string defaults, so with no
        // stored login the page gets empty strings instead of missing keys.
        val userId = PreferenceUtil.get(mContext, "user", "userId", "") as String
        val accessToken = PreferenceUtil.get(mContext, "user", "access_token", "") as String
        jsonUserInfo.put("userId", userId)
        jsonUserInfo.put("accessToken", accessToken)

        mWebView!!.putJsKeyValue("app-userinfo", jsonUserInfo.toString())
        mObsSdk = ObsSdk(mContext, mApp.applyOss)

        // Returns true right after launching the camera, and the media result reaches the page
        // later through takePictureEnd. Invalid JSON, or a missing mediaPath or mediaName, makes
        // the org.json parsing throw before the activity starts.
        mWebView!!.setTakePictureListener { funKey, paramJsonStr, jsClassInstanceName ->
            takePictureFunKey = funKey
            takePictureJsClassInstanceName = jsClassInstanceName

            val jsonObject = JSONObject(paramJsonStr)
            val mediaPath = jsonObject.getString("mediaPath")
            val mediaName = jsonObject.getString("mediaName")

            val intent = Intent(mContext, BaseCameraXActivity::class.java)
            intent.putExtra("mediaName", mediaName)
            intent.putExtra("mediaPath", mediaPath)
            (mContext as Activity).startActivityForResult(intent, TAKE_MEDIA)
            true
        }


        // Both upload listeners reply in the same shape. Success sends {"serverPath": value} as
        // the result with an empty error, and failure sends an empty result with {"error": value}.
        mWebView!!.setPutFile2CloudByUrlListener { funKey, localFilePath, reqHeader, writeUrl, readUrl, jsClassInstanceName ->
            mObsSdk.putFileByUrl(
                localFilePath,
                reqHeader,
                writeUrl,
                readUrl,
                { it ->
                    val json = JSONObject()
                    json.put("serverPath", it)
                    mWebView!!.onJsResult(funKey, json.toString(), "", jsClassInstanceName)
                },
                { error ->
                    val json = JSONObject()
                    json.put("error", error)
                    mWebView!!.onJsResult(funKey, "", json.toString(), jsClassInstanceName)
                }
            )

        }


        // Uploads by server key rather than by URLs, and reports back in the same success and
        // error shape as the listener above.
        mWebView!!.setPutFile2CloudListener { funKey, localFilePath, serverKey, jsClassInstanceName ->
            mObsSdk.putOBSFile(
                localFilePath,
                serverKey,
                0,
                { it ->
                    val json = JSONObject()
                    json.put("serverPath", it)
                    LogUtil2.log("dev_WorkH5BenchMgr", "17:38_initUI_164: it:$it")
                    mWebView!!.onJsResult(funKey, json.toString(), "", jsClassInstanceName)
                },
                { error ->
                    val json = JSONObject()
                    json.put("error", error)
                    mWebView!!.onJsResult(funKey, "", json.toString(), jsClassInstanceName)
                }
            )

        }



        // locationState picks the action: 0 starts, 1 stops, 2 requests once, 3 subscribes, and 4
        // unsubscribes. Any other value is ignored, and the page gets no reply.
        mWebView!!.setLocationStateListener { funKey, locationState, locationMsg, jsClassInstanceName ->
            when (locationState) {
                0 -> {
                    mBDLocationClient.start()
                    mWebView!!.onJsResult(funKey, "'start'", "", jsClassInstanceName)
                }

                1 -> {
                    mBDLocationClient.stop()
                    mWebView!!.onJsResult(funKey, "'stop'", "", jsClassInstanceName)
                }

                2 -> {
                    // The return value is embedded as text, so a result of 0 produces the reply
                    // {'requestLocation':'0'}.
                    val result = mBDLocationClient.requestLocation()
                    mWebView!!.onJsResult(
                        funKey,
                        "{'requestLocation':'$result'}",
                        "",
                        jsClassInstanceName
                    )
                }

                3 -> {
                    // Every location update calls onJsResult again with the same funKey. The page
                    // therefore gets a stream of replies until state 4 unregisters the listener.
                    mBDLocationClient.registerListener { location ->
                        val jsonLocation = JSONObject()
                        // Device clock at the moment of delivery, kept apart from the location's
                        // own time field.
                        jsonLocation.put("appLocationTime", System.currentTimeMillis())
                        jsonLocation.put("town", location.address.town)
                        jsonLocation.put("province", location.address.province)
                        jsonLocation.put("streetNumber", location.address.streetNumber)
                        jsonLocation.put("cityCode", location.cityCode)
                        jsonLocation.put("addrStr", location.addrStr)
                        jsonLocation.put("time", location.time)
                        jsonLocation.put("longitude", location.longitude)
                        jsonLocation.put("latitude", location.latitude)
                        jsonLocation.put("hasRadius", location.hasRadius())
                        jsonLocation.put("hasSpeed", location.hasSpeed())
                        jsonLocation.put("radius", location.radius)
                        jsonLocation.put("speed", location.speed)
                        jsonLocation.put("district", location.district)
                        jsonLocation.put("locType", location.locType)
                        jsonLocation.put("direction", location.direction)
                        jsonLocation.put("locationDescribe", location.locationDescribe)
                        // Readable description that Utils derives from the locType value.
                        jsonLocation.put("locationCNDescribe", Utils.locTypeDesc(location.locType))
                        mWebView!!.onJsResult(funKey, jsonLocation.toString(), "", jsClassInstanceName)
                    }
                }

                4 -> {
                    mBDLocationClient.unregisterListener()
                    mWebView!!.onJsResult(funKey, "'unregisterListener'", "", jsClassInstanceName)
                }
            }
        }


        // Sharing to WeChat is not handled here
        mWebView!!.setShareWeChatListener { _, _, _, _, _, _, _ -> }
    }

    private fun initH5PkgObserver(versionLocalCode: Int) {

    }

    /**
     * The three debug checks all read the same hidden file in the external storage root. This one
     * only tests whether the file exists, while the other two also need a marker string in its
     * contents; with no file, all three return false.
     */
    private fun initEnv(): Boolean {
        return File(
            Environment.getExternalStorageDirectory(), ".debugH5.txt"
        ).exists()
    }

    /**
     * Reads the whole file on every call and returns true only when the text contains this marker.
     */
    private fun setDebugFromConfigJson(): Boolean {
        val baseDir = Environment.getExternalStorageDirectory()
        val file = File(baseDir, ".debugH5.txt")
        return if (file.exists()) {
            file.readText().contains("88888")
        } else false
    }

    private fun showConsole(): Boolean {
        val baseDir = Environment.getExternalStorageDirectory()
        val file = File(baseDir, ".debugH5.txt")
        return if (file.exists()) {
            file.readText().contains("666666")
        } else false
    }

    /**
     * On first show, or after destroyLayout, this builds and attaches the view; if the view is
     * already attached it only makes it visible again. In both cases the main activity's top bar
     * is hidden and its bottom bar shown.
     */
    override fun addLayout() {
        setImmersiveNew(true)
        if (!ViewUtil.checkViewAdded(mUiContainer, mViewGroup)) {
            // A view that exists but is detached is added back without calling initUI, so the same
            // web view and listeners stay in use.
            if (mViewGroup == null) {
                initUI()
            }
            val layoutParams =
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            mUiContainer.addView(mViewGroup, layoutParams)
        } else {
            mViewGroup!!.visibility = View.VISIBLE
        }
        (mContext as MainActivity).hideMainTopUi()
        (mContext as MainActivity).showMainBottomUi()
    }


    /**
     * Removes the view before the base back handling runs, then calls hideMapShowWorkBench on the
     * main activity.
     */
    override fun backBtnClick() {
        destroyLayout()
        super.backBtnClick()
        (mContext as MainActivity).hideMapShowWorkBench()
    }

    /**
     * Only detaches and forgets the root view; nothing else is torn down here, and the next
     * addLayout calls initUI again.
     */
    override fun destroyLayout() {
        //主界面
        if (mViewGroup != null) {
            mUiContainer.removeView(mViewGroup)
            mViewGroup = null
        }
    }

    /**
     * Hides the view without detaching it, so the page keeps its state. It also closes the soft
     * keyboard using the window token of the activity's decor view.
     */
    override fun hiddenLayout() {
        if (mViewGroup != null && mViewGroup != null) {
            mViewGroup!!.visibility = View.GONE
        }
        val imm =
            mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(
            (mContext as Activity)
                .window
                .decorView.windowToken, 0
        )
    }


    /**
     * True only when a root view exists and is set to VISIBLE; a GONE or destroyed view counts as
     * hidden.
     */
    override fun isVisible(): Boolean {
        return mViewGroup != null && mViewGroup != null && mViewGroup!!.visibility == View.VISIBLE
    }

    fun getMProgress(): ProgressBar? {
        return mProgress
    }

    fun setMProgress(mProgress: ProgressBar?) {
        this.mProgress = mProgress
    }


    /**
     * Unlike showLayoutFromStack below, this runs the base showLayout before attaching.
     */
    override fun showLayout() {
        super.showLayout()
        addLayout()
    }

    override fun showLayoutFromStack() {
        addLayout()
    }


    /**
     * A null or empty mediaJson sends a fixed success object; any other value is passed through
     * unchanged. It answers the last stored take-picture keys and needs initUI to have run,
     * because mWebView is force-unwrapped.
     */
    fun takePictureEnd(mediaJson: String? = null) {
        if (TextUtils.isEmpty(mediaJson)) {
            mWebView!!.onJsResult(
                takePictureFunKey,
                "{state:'success'}",
                "",
                takePictureJsClassInstanceName
            )
        } else {
            mWebView!!.onJsResult(
                takePictureFunKey,
                mediaJson!!,
                "",
                takePictureJsClassInstanceName
            )
        }
    }


    /**
     * Opens CameraXActivity in photo mode as a task capture, passing the gallery id, the task info
     * and the main activity's map type. The result comes back under TAKE_MEDIA.
     */
    private fun takeMedia(fid: String, taskInfo: ConfigTaskInfo) {
        val intent = Intent(mContext, CameraXActivity::class.java).apply {
            putExtra("gallery_dir", PathConstants.GALLERY_DIR)
            putExtra("isRecordMode", false)
            putExtra("IS_TASK", true)
            putExtra("gallery_id", fid)
            putExtra("extra_map_type", (mContext as MainActivity).getMapType())
            putExtra("from_h5_task", true)
            putExtra("taskinfo", taskInfo)
            putExtra("request_code", TAKE_MEDIA)
        }
        (mContext as Activity).startActivityForResult(intent, TAKE_MEDIA)
    }

    companion object {
        /**
         * Request code shared by both camera launches, so an activity result cannot tell them
         * apart by its code alone.
         */
        var TAKE_MEDIA = 0x20221222
    }

}
