/*
 * Hosts a web page whose URL comes from the launching intent, loading it with a token cookie and
 * extra request headers, and registers a JavaScript object named jsH5Sdk so the page can close the
 * screen, open signing, download or open local files and clear its cache. Most exits hand data
 * back to the caller through setResult extras before finish. A page upload starts in
 * onShowFileChooser, which stores the page's ValueCallback in mFilePathCallback, goes out through
 * a camera, gallery or file-picker intent, and comes back in onActivityResult, which answers that
 * callback and clears it. Downloads are kept under workH5Path, which onCreate creates before
 * initView runs, and resolveInWorkH5Path checks every file name the page sends against that
 * directory.
 */
package com.garralin.cloudquery_leader.work

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.MimeTypeMap
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.Toast

import androidx.core.content.FileProvider

import com.garralin.base.log.AppLog
import com.garralin.base.util.ContextUtil
import com.garralin.base.util.ToastUtil
import com.garralin.base.util.LogUtil2
import com.garralin.base.util.DeviceUtil
import com.garralin.base.util.PreferenceUtil
import com.garralin.cloudquery_leader.PaintActivity
import com.garralin.cloudquery_leader.R
import com.garralin.cloudquery_leader.app.constant.Common
import com.garralin.cloudquery_leader.app.net.SurveyLogic
import com.garralin.cloudquery_leader.base.BaseXWVH5Activity
import com.garralin.cloudquery_leader.util.PhotoUtils
import com.rennolia.xwebview.util.Log

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable

import java.io.File
import java.util.Locale

import config.PathConstants

/**
 * mWebView, mH5XWebViewUIUtil and mProgressDialog come from the base class and are used right
 * after super.onCreate, so they must be ready by then.
 */
class WorkH5UiActivity : com.garralin.cloudquery_leader.base.BaseXWVH5Activity() {

    /**
     * This layout must hold the webview id and every main_bottom view looked up in initBottomView,
     * because those lookups use !!.
     */
    override fun layoutId(): Int {
        return R.layout.activity_web_container
    }

    override fun xWebViewId(): Int {
        return R.id.webview
    }

    /**
     * Both are read from the intent in onCreate and used to build the backpath value;
     * onOpenTaskDetailList returns taskBizId but takes taskId from the page.
     */
    private var taskId: String? = ""
    private var taskBizId: String? = ""
    /**
     * Holds the page's pending file-chooser answer; it is set in onShowFileChooser and is meant to
     * get one onReceiveValue, either a Uri array or null, before being set back to null.
     */
    var mFilePathCallback: ValueCallback<Array<Uri>>? = null

    /**H5 下载文件目录，onCreate 中初始化后再调用 initView*/
    private var workH5Path: String? = null

    /**
     * Turns a picker or camera result into the single Uri handed to the page; a cancelled result
     * or an unknown request code answers null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == FILECHOOSER_RESULTCODE) {
                val result = data?.data ?: return
                mFilePathCallback?.onReceiveValue(arrayOf(result))
            } else if (requestCode == TAKE_SYSTEM_PHOTO_CODE) {
                // Candidate Uris are collected here, but only the first one is delivered.
                val listUri: MutableList<Uri> = arrayListOf()

                if (data == null) {
                    //没有任何操作情况也是一般是系统相机拍完照直接走这里
                    imageUri?.let { listUri.add(it) }
                } else {
                    //有可能从图库选的是gif之类的
                    val str_data = data.dataString
                    // Multiple picks arrive in clipData and are added before dataString, so a clip
                    // item takes position 0; for example, two clip items plus a dataString give
                    // three entries, and the first clip item is sent.
                    if (data.clipData != null) {
                        val clipData = data.clipData ?: return
                        for (i in 0 until clipData.itemCount) {
                            listUri.add(clipData.getItemAt(i).uri)
                        }
                    }
                    if (str_data != null) {
                        listUri.add(Uri.parse(str_data))
                    }
                }
                if (mFilePathCallback == null) {
                    return
                }
                // Falls back to the camera output Uri stored by go2Camera when the returned intent
                // had neither clipData nor a dataString.
                if (listUri.isEmpty()) imageUri?.let { listUri.add(it) }
                val uri = listUri.getOrNull(0)
                // The page gets at most one Uri even when several were picked.
                mFilePathCallback!!.onReceiveValue(if (uri != null) arrayOf(uri) else null)
            } else {
                if (mFilePathCallback == null) {
                    return
                }
                mFilePathCallback!!.onReceiveValue(null)
            }
        } else {
            // A non-OK result still answers null, so the page's chooser request is closed.
            if (mFilePathCallback == null) {
                return
            }
            mFilePathCallback!!.onReceiveValue(null)
        }
        // Reset here so that the next chooser request starts clean.
        mFilePathCallback = null
    }

    /**
     * Extra keys shared with the calling screen: FROM_WEB_URL, TASK_ID, TASK_BIZ_ID,
     * FROM_TASK_GROUP, IS_SCAN, NEED_BOTTOM and STATUS_BAR_COLOR are read from the intent, while
     * IS_GO_BACK, BACK_PATH, BOTTOM_CLICK_VIEW and FROM_TASK_GROUP are written into results.
     */
    companion object {
        private const val TAG = "WorkH5UiActivity"
        const val FROM_WEB_URL = "from_web_url";
        const val IS_SCAN = "is_scan";
        const val NEED_BOTTOM = "need_bottom";
        const val FROM_TASK_GROUP = "from_task_group"
        const val TASK_ID = "task_id"
        const val TASK_BIZ_ID = "task_biz_id"

        /**
         * 底部导航被点击的项
         */
        const val BOTTOM_CLICK_VIEW = "bottom_click_view"

        /**
         * from h5 is exit
         */
        const val IS_GO_BACK = "is_go_back"

        /**
         * from h5 back path
         */
        const val BACK_PATH = "back_path"

        /**
         * 状态栏颜色
         */
        const val STATUS_BAR_COLOR = "status_bar_color"

        /**
         * 1资讯
         */
        const val BOTTOM_CLICK_INFO = 1;

        /**
         * 2云拍
         */
        const val BOTTOM_CLICK_CLOUD_SNAP = 2;

        /**
         * 3首页
         */
        const val BOTTOM_CLICK_HOME = 3;

        /**
         * 4工作台
         */
        const val BOTTOM_CLICK_WORKBENCH = 4;

        /**
         * 选择文件请求码
         */
        private const val FILECHOOSER_RESULTCODE = 1234

        /**
         * 系统相机调用结果
         */
        private const val TAKE_SYSTEM_PHOTO_CODE = 1235
    }

    /**
     * Shares the file through the FileProvider authority built from the package name, grants read
     * access to the viewer, and shows a toast instead of starting anything when no MIME type is
     * known.
     */
    fun openFileByOther(file: File) {
        // FileProvider.getUriForFile throws IllegalArgumentException unless the file lies under a
        // path configured for that provider.
        val uri: Uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.action = Intent.ACTION_VIEW

        val type = getMimeType(file)
        if (TextUtils.isEmpty(type)) {
            Toast.makeText(
                applicationContext,
                "不支持的文件类型", Toast.LENGTH_SHORT
            ).show()
        } else {
            intent.setDataAndType(
                uri, type
            )
            startActivity(intent)
        }
    }

    /**
     * Returns "" when the file has no extension and null when MimeTypeMap does not know it, and
     * openFileByOther treats both as empty; for example, report.PDF becomes pdf and then
     * application/pdf.
     */
    fun getMimeType(file: File): String? { //获取mimeType
        var type: String? = ""
        val extension = file.extension //获取文件后缀名
        if (!TextUtils.isEmpty(extension)) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                extension.lowercase(
                    Locale.getDefault()
                )
            ) //根据后缀名获得mimeType
        }
        return type
    }

    /**
     * Sets up the cookie, the backpath key, the headers, the page load, the JS bridge and the
     * chrome client in that order, and depends on workH5Path and fromTaskGroup already being set
     * by onCreate.
     */
    private fun initView(webUrl: String?) {
        // Reads the stored access token, empty when none is saved, and sets it as the token cookie
        // for the survey URL prefix.
        val accessToken = PreferenceUtil.getValue(
            applicationContext,
            "user",
            "access_token", ""
        ) as String
        mH5XWebViewUIUtil.setCookie(
            SurveyLogic.getUrlPrefixWithoutPackage(),
            "token",
            accessToken
        );
        // With fromTaskGroup true, taskId "12" and taskBizId "7", the page sees backpath
        // "workOverView:12,taskBizId:7"; otherwise it sees an empty string.
        if (fromTaskGroup) {
            mWebView.putJsKeyValue("backpath", "workOverView:$taskId,taskBizId:$taskBizId");
        } else {
            mWebView.putJsKeyValue("backpath", "");
        }
        mWebView.settings.domStorageEnabled = true
        // The dialog has no title, and onProgressChanged shows and hides it as the page loads.
        mProgressDialog.setTitle(null)
        mProgressDialog.setMessage("数据加载中,请稍后")
        LogUtil2.log("BaseXWebView", "initView: $webUrl")

        val headers: MutableMap<String, String> = HashMap()
        headers["appv"] = "5.037"
        //设备信息 手机品牌#手机型号#设备信息
        headers["phonemodel"] = Build.BRAND + "#" + Build.MODEL + "#" + DeviceUtil.getDeviceInfo(this);
        headers["traceid"] = com.garralin.cloudquery_leader.app.constant.Common.genTraceid()
        // onCreate has already returned for a null or empty URL, so the !! holds here.
        mWebView.loadUrl(webUrl!!, headers)


        // Each method in this listener runs when page script calls the jsH5Sdk object registered
        // below.
        val jsH5SdkTemp = JSH5Sdk()
        jsH5SdkTemp.setBackListener(object : JsListener {
            override fun getXApiVersion(): Int {
                return mWebView.apiVersion
            }

            override fun toPaint(dataid: String?, datauid: String?, name: String?) {
                ToastUtil.showToast(this@WorkH5UiActivity.applicationContext, "跳转到签名界面")
                PaintActivity.start(mWebView.context, dataid, datauid, name);
            }

            // Reports IS_GO_BACK true together with the path the page supplies, so the caller can
            // navigate there.
            override fun onBack(path: String?) {
                var intent = Intent()
                intent.putExtra(IS_GO_BACK, true)
                intent.putExtra(BACK_PATH, path)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

            override fun onBack() {
                finish()
            }

            // Reports IS_GO_BACK false plus fromTaskGroup, which sets this case apart from
            // onBack(path) for the caller.
            override fun goOldVersion() {
                var intent = Intent()
                intent.putExtra(WorkH5UiActivity.IS_GO_BACK, false)
                intent.putExtra(WorkH5UiActivity.FROM_TASK_GROUP, fromTaskGroup)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

            // The taskId parameter shadows the field, so the page's id is returned, while
            // taskBizId still comes from the intent; these keys are literal strings rather than
            // companion constants.
            override fun onOpenTaskDetailList(taskId: String?) {
                var intent = Intent()
                intent.putExtra("FORM_H5_TASK_OVERVIEW", true)
                intent.putExtra("TASK_ID", taskId)
                intent.putExtra("TASK_BIZ_ID", taskBizId)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }


            // A null url does nothing; a name outside workH5Path, such as "../x.pdf", makes the
            // page receive false at once without any download starting.
            override fun onDownload(url: String?, fileName: String) {
                url?.let {
                    if (resolveInWorkH5Path(fileName) == null) {
                        downFile2Listener(false, fileName)
                    } else {
                        onDownFileFromH5(url, fileName)
                    }
                }
            }

            // The url is not used here; only a file that resolves inside workH5Path is opened.
            override fun onOpenFile(url: String?, fileName: String?) {
                val file = resolveInWorkH5Path(fileName) ?: return
                openFileByOther(file)
            }

            // A null name or one outside workH5Path reports false.
            override fun checkFileExist(fileName: String?): Boolean {
                return resolveInWorkH5Path(fileName)?.exists() ?: false
            }

            override fun onClearCache() {
                clearCacheAndReload()
            }

        })
        mWebView.addJavascriptInterface(jsH5SdkTemp, "jsH5Sdk")
        mWebView.webChromeClient = object : WebChromeClient() {

            // Appends each console line to workH5.log under APP_PATH, for example
            // "lineNum:12,msg:hello" followed by a newline.
            override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                val msg =
                    "lineNum:" + consoleMessage.lineNumber() + ",msg:" + consoleMessage.message() + "\n"
                AppLog.writeLog(
                    applicationContext,
                    PathConstants.APP_PATH,
                    "workH5.log",
                    StringBuffer(msg),
                    false
                )
                return super.onConsoleMessage(consoleMessage)
            }

            override fun onReceivedTouchIconUrl(
                view: WebView,
                url: String,
                precomposed: Boolean
            ) {
                super.onReceivedTouchIconUrl(view, url, precomposed)
            }

            override fun onShowCustomView(view: View, callback: CustomViewCallback) {
                super.onShowCustomView(view, callback)
            }

            // The destroyed check stops the dialog from being shown or dismissed after the
            // activity is gone; below 100 it is shown, and at 100 it is dismissed.
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (ContextUtil.isDestroyed(this@WorkH5UiActivity)) return
                if (newProgress < 100) {
                    mProgressDialog.show()
                } else {
                    mProgressDialog.dismiss()
                }
            }

            // Every path returns true, which tells the WebView that this code will answer
            // filePathCallback.
            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                mFilePathCallback = filePathCallback

                val acceptType = fileChooserParams.acceptTypes
                // cookie 中 cameraDlg 为 true 时弹出选择框
                var mCamera = false
                // For a cookie string like "token=abc; cameraDlg=true", the pairs split on ';',
                // the key is trimmed and matched against cameraDlg, and toBoolean gives true only
                // for "true", ignoring case.
                val s = mH5XWebViewUIUtil.getCookie(SurveyLogic.getUrlPrefixWithoutPackage())
                val sp = s.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                for (tmp in sp) {
                    val sp1 =
                        tmp.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (sp1[0].trim { it <= ' ' } == "cameraDlg") {
                        mCamera = sp1[1].toBoolean()
                    }
                }

                if (mCamera) {
                    //自己可以弹出选项框
                    val accept = StringBuilder()

                    if (acceptType.isNotEmpty()) {
                        for (s in acceptType) {
                            accept.append(s).append(';')
                        }
                    }
                    var accept1 = "*/*"
                    if (accept.isNotEmpty()) {
                        accept1 = accept.toString()
                        accept1 = accept1.substring(0, accept1.length - 1)
                    }
                    showChooseDialog(accept1)
                } else {
                    Log.i("zhangsan", "acceptTypes:${acceptType[0]}")
                    if (acceptType.isNotEmpty()) {
                        if (acceptType[0] == "image/*") {
                            //只能调用相册
                            go2Photos()
                            return true
                        }
                        if (acceptType[0] == "image/bmp") {
                            //只能调用相机
                            go2Camera()
                            return true
                        }
                        if (acceptType[0] == "*/*") {
                            go2File()
                            return true
                        }
                    }
                    // Any other type is answered with null right away and cleared, so the request
                    // does not stay pending.
                    mFilePathCallback!!.onReceiveValue(null)
                    mFilePathCallback = null
                }
                return true
            }

            // The dialog cannot be cancelled, so each request ends in either granting every
            // requested resource or denying it.
            override fun onPermissionRequest(request: PermissionRequest) {
                AlertDialog.Builder(this@WorkH5UiActivity).setTitle("系统提示")
                    .setMessage("${request.origin} 请求使用: ${request.resources.joinToString(", ")}")
                    .setCancelable(false)
                    .setPositiveButton("允许") { _, _ -> request.grant(request.resources) }
                    .setNegativeButton("拒绝") { _, _ -> request.deny() }
                    .show()
            }
        }
    }

    var isClickDialog = false;
    /**
     * Steps back through the page history first, and falls back to the default back action, which
     * sets no result, only when there is no history.
     */
    override fun onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Item positions 0, 1 and 2 map to camera, photos and file in selectFun; cancelling the dialog
     * answers the page with null.
     */
    private fun showChooseDialog(accept: String?) {
        val strings = arrayOf<CharSequence>("打开相机", "选择图片", "选择文件")
        val dialog = AlertDialog.Builder(this)
            .setTitle("选择方式")
            .setIcon(R.mipmap.ic_launcher)
            .setItems(strings) { _, which ->
                isClickDialog = true
                selectFun(which)
            }
            .create()
        dialog.setOnCancelListener {
            mFilePathCallback!!.onReceiveValue(null)
            mFilePathCallback = null
        }
        dialog.show()
    }

    private fun selectFun(i: Int) {
        when (i) {
            0 -> go2Camera()
            1 -> go2Photos()
            2 -> go2File()
        }
    }

    private var imageUri: Uri? = null

    /**
     * The FileProvider content Uri replaces the file Uri and is kept in imageUri, so
     * onActivityResult can return it when the camera sends back no data.
     */
    private fun go2Camera() {
        val file =
            File(Environment.getExternalStorageDirectory().path + "/" + SystemClock.currentThreadTimeMillis() + ".jpg")
        imageUri = Uri.fromFile(file)
        imageUri = FileProvider.getUriForFile(
            this@WorkH5UiActivity,
            "$packageName.fileprovider",
            file
        )
        PhotoUtils.takePicture(this@WorkH5UiActivity, imageUri, TAKE_SYSTEM_PHOTO_CODE)
    }

    /**
     * EXTRA_MIME_TYPES limits the picker to images and videos; the result comes back under
     * FILECHOOSER_RESULTCODE, where only data.data is used.
     */
    private fun go2Photos() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "image/*|video/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
        startActivityForResult(intent, FILECHOOSER_RESULTCODE)
    }

    /**
     * Opens the system picker for any type, and its result also comes back under
     * FILECHOOSER_RESULTCODE.
     */
    private fun go2File() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("*/*")) // 过滤所有文件
        startActivityForResult(intent, FILECHOOSER_RESULTCODE)
    }

    /**
     * Dismisses the progress dialog if it is still showing, so it does not outlive its window.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mProgressDialog.isShowing) {
            mProgressDialog.dismiss()
        }
    }

    var fromTaskGroup = false
    /**
     * Order matters: base setup, a white status bar, the optional debug console, the download
     * directory, the intent extras, URL validation, initView, the bottom bar, the optional scan,
     * and last an optional status bar colour that overrides the white.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ContextUtil.setStatusBarColor(this, true, Color.WHITE)
        if (showConsole()) {
            mWebView.setDebugMode(true)
            // webview配置
            mWebView.showWebConsole(true)
        }
        // This must be set before initView, because the bridge callbacks and rxDownFile resolve
        // files against it.
        workH5Path = PathConstants.APP_PATH + File.separator + "workH5Chat"
        with(File(workH5Path)) {
            if (!this.exists()) {
                this.mkdirs()
            }
        }
        var url = intent.getStringExtra(FROM_WEB_URL);
        taskId = intent.getStringExtra(TASK_ID)
        taskBizId = intent.getStringExtra(TASK_BIZ_ID)
        fromTaskGroup = intent.getBooleanExtra(FROM_TASK_GROUP, false)
        // A null or empty URL shows an error toast and finishes, and the return keeps initView
        // from running.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showErrorToast(applicationContext, "${url}地址不合法")
            finish()
            return
        }
        initView(url)
        initBottomView()

        if (intent.getBooleanExtra(IS_SCAN, false)) {
            goScanQr(false);
        }
        // The colour value 0 counts as "not supplied", so an explicit 0 leaves the white bar
        // unchanged.
        var statusBarColor = intent.getIntExtra(STATUS_BAR_COLOR, 0)
        if (statusBarColor != 0) {
            ContextUtil.setStatusBarColor(this, true, statusBarColor);
        }
    }

    /**
     * 初始化底部 view
     */
    private fun initBottomView() {
        val bottomView = findViewById<View>(R.id.main_bottom)!!
        val newsView = findViewById<View>(R.id.main_bottom_news)!!
        val cloudSnapView = findViewById<View>(R.id.main_bottom_cloud_snap)!!
        val homeView = findViewById<View>(R.id.main_bottom_home)!!
        val workbenchView = findViewById<View>(R.id.main_bottom_workbench)!!
        val workCircleView = findViewById<View>(R.id.main_bottom_workcircle)!!

        // The bar is hidden unless the caller passes NEED_BOTTOM true.
        bottomView.visibility = if (intent.getBooleanExtra(NEED_BOTTOM, false)) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // The work-circle item is marked as current and gets no click listener.
        newsView.isSelected = false
        cloudSnapView.isSelected = false
        homeView.isSelected = false
        workbenchView.isSelected = false
        workCircleView.isSelected = true
        // Each of the other four tabs returns its BOTTOM_CLICK_VIEW code (1 to 4) and finishes,
        // leaving the switch to the caller.
        newsView.setOnClickListener {
            var intent = Intent()
            intent.putExtra(BOTTOM_CLICK_VIEW, BOTTOM_CLICK_INFO)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        cloudSnapView.setOnClickListener {
            var intent = Intent()
            intent.putExtra(BOTTOM_CLICK_VIEW, BOTTOM_CLICK_CLOUD_SNAP)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        homeView.setOnClickListener {
            var intent = Intent()
            intent.putExtra(BOTTOM_CLICK_VIEW, BOTTOM_CLICK_HOME)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        workbenchView.setOnClickListener {
            var intent = Intent()
            intent.putExtra(BOTTOM_CLICK_VIEW, BOTTOM_CLICK_WORKBENCH)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * 是否显示控制台
     */
    private fun showConsole(): Boolean {
        // The debug console is enabled only when .debugH5.txt exists at the root of external
        // storage and its whole text contains the marker checked here.
        val file = File(Environment.getExternalStorageDirectory(), ".debugH5.txt")
        return file.exists() && file.readText().contains("666666")
    }


    /* ==================== js 交互函数=========================== */


    /**
     * 解析 workH5Path 下的文件，不在该目录内时返回 null
     */
    private fun resolveInWorkH5Path(fileName: String?): File? {
        if (fileName == null) return null
        // Canonical paths resolve ".." and symbolic links before the prefix test.
        val base = File(workH5Path).canonicalFile
        val target = File(base, fileName).canonicalFile
        // The trailing separator accepts only real children; for example, with base /a/workH5Chat,
        // "doc.pdf" is accepted, while "../secret" (which becomes /a/secret) and "" (which becomes
        // the base itself) both give null.
        return if (target.path.startsWith(base.path + File.separator)) target else null
    }

    /**
     * 清除缓存并重新加载
     */
    private fun clearCacheAndReload() {
        // Posted to the UI thread because bridge methods can be called from another thread, and
        // WebView calls belong on the main thread.
        runOnUiThread {
            mWebView.clearCache(true)
            mWebView.reload()
        }
    }

    /* ==================== 附件上传下载=========================== */

    /**
     * H5 通过 js 调用下载文件
     * @param url 下载地址
     * @param fileName 带后缀的文件名
     */
    @SuppressLint("CheckResult")
    private fun onDownFileFromH5(url: String, fileName: String) {
        // The download runs on the io scheduler and its result arrives on the main thread; both
        // success and error end in callDownloadResult, and an error also shows a toast.
        rxDownFile(url, fileName)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe({
                downFile2Listener(it, fileName)
            }, {
                Toast.makeText(applicationContext, "下载失败" + ":" + it.message, Toast.LENGTH_SHORT)
                    .show()
                downFile2Listener(false, fileName)
            })
    }


    /**
     * 下载文件到 workH5Path，返回是否下载成功
     * @param url 下载地址
     * @param fileName 带后缀的文件名
     */
    @SuppressLint("CheckResult")
    private fun rxDownFile(url: String, fileName: String): Observable<Boolean> {
        // Saves into workH5Path under fileName and emits whether the download succeeded;
        // workH5Path is non-null once onCreate has run.
        return mH5XWebViewUIUtil.mH5HttpDownloader.rxDownloadFileOkHttp(
            url,
            workH5Path!!,
            fileName
        )
    }

    /**
     * 下载完文件后通知 H5，下载是否成功
     * @param b 是否下载成功
     */
    private fun downFile2Listener(b: Boolean, fileName: String) {
        // For b true and report.pdf, this runs
        // javascript:device.callDownloadResult(true,"report.pdf") in the page.
        val jsCode =
            "javascript:device.callDownloadResult($b,\"$fileName\")"
        mWebView.evaluateJavascript(jsCode) { }
    }
}
