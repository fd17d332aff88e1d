/*
 * Shows a packaged web app inside an XWebView whose files live in a folder on external storage. In
 * release mode it unpacks a zip from the app assets when index.html is missing, or when the zip's
 * config.json version is higher than the local one. In debug mode it reads a per-app JSON file in
 * external storage, which can pick the folder, a hot-reload server address and a required
 * container version. initXWebView must run first: it sets mWebView and the mode flags, then
 * initWebPkg reads mWebPath, indexUrl, isHotMode, serveAddress and mCurrentSdkUseVersion after
 * webContainerPath sets them. Failures go to the listener, to a generated HTML error page, or to
 * both.
 */
package com.rennolia.xwebview

import android.content.Context
import android.os.Environment
import com.rennolia.xwebview.util.ZipUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.nio.charset.Charset
import org.json.JSONObject

/**
 * Every setting arrives through the constructor. The lambdas let the host decide debug mode,
 * console display and local-folder use, and receive the local web version after a load.
 */
class XWebViewHandle(
    private val mApplicationContext: Context,
    private val xWebView: XWebView,
    private val mWebAppName: String,
    private val mAssetsWebZipName: String,
    private val mAppPublicPath: String,
    private val mCheckNewVersion: (localVersion: Int) -> Unit,
    private val mInitEnv: () -> Boolean,
    private val mShowConsole: () -> Boolean,
    private val mIsDebugFromConfigJson: () -> Boolean
) {
    /**
     * Assigned only in initXWebView, so reloadPage or any load before that throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mWebView: XWebView

    /**
     * True only in debug mode when the config's "mode" is true; initWebPkg then loads serveAddress
     * instead of local files.
     */
    private var isHotMode: Boolean = false

    /**
     * Placeholder until initXWebView replaces it with defaultWebPath(); initWebPkg may then
     * replace it with the debug config's folder.
     */
    protected var mWebPath: File = File(Environment.getExternalStorageDirectory(), "/web")
    internal var indexUrl: String = "file:///$mWebPath/index.html"

    /**
     * Set from mIsDebugFromConfigJson in debug mode; unless true, webContainerPath ignores the
     * config's webContainerPath.
     */
    private var debugLocalDir: Boolean = false
    private var isDebugMode: Boolean = false

    private var serveAddress: String = ""
    private var mShowConsoleMode: Boolean = false

    /**
     * Filled from the config's "containerVersion"; 0 means it was never read, which initWebPkg
     * rejects in debug mode.
     */
    private var mCurrentSdkUseVersion = 0

    val appPublicPath: String
        get() = mAppPublicPath

    val assetsWebZipName: String
        get() = mAssetsWebZipName

    val webAppName: String
        get() = mWebAppName

    /**
     * Reflects mWebPath at call time, so the value differs before and after initXWebView.
     */
    val webPath: File
        get() = mWebPath

    /**
     * Builds "$mAppPublicPath/.web_$mWebAppName" under external storage, creates the folder if
     * absent and returns its absolute path. For example, "demo" and "shop" give
     * <storage>/demo/.web_shop. Every call repeats the mkdirs check.
     */
    private fun defaultWebPath(): String {
        val webPath = "$mAppPublicPath/.web_$mWebAppName"
        //建立文件夹
        kotlin.run {
            if (!File(Environment.getExternalStorageDirectory(), webPath).exists()) {
                File(Environment.getExternalStorageDirectory(), webPath).mkdirs()
            }
        }
        return File(Environment.getExternalStorageDirectory(), webPath).absolutePath
    }


    private fun initEnv(): Boolean {
        return mInitEnv.invoke()
    }


    private fun initH5PkgObserver(versionCode: Int) {
        mCheckNewVersion.invoke(versionCode)
    }


    private fun initWebPkg(
        mXWebViewStateListener: IXWebViewStateListener?,
        loadComplete: () -> Unit
    ) {
        // The parameter type allows null, but a null listener is rejected before any loading
        // starts.
        if (mXWebViewStateListener == null) {
            throw Exception("the mXWebViewStateListener is null ,please input mXWebViewStateListener as params")
        }
        // webContainerPath throws only in debug mode when the config file is missing; the error
        // page is then shown and no listener callback fires.
        try {
            mWebPath = File(webContainerPath())
        } catch (e: WebAppConfigNotFoundExcetion) {
            showErrorInfo(
                "读取配置文件出错",
                "${mWebAppName}_webAppConfig.txt 文件不存在,更新cmd.js文件,项目更目录下cmdConfig.json中修改webAppName字段值为$mWebAppName，如果运行在调试app修改debugWebAppName为字段值为$mWebAppName"
            )
            return
        }

        if (!mWebPath.exists()) {
            mWebPath.mkdirs()
        }
        // Example: containerVersion 4 with apiVersion 3 shows the upgrade page and returns. Like
        // the other early returns, this skips setWorkPath.
        if (isDebugMode) {
            if (mCurrentSdkUseVersion == 0) {
                showErrorInfo(
                    "cmd.js不匹配", "更新cmd.js后使用"
                )
                return
            } else if (mCurrentSdkUseVersion > mWebView.apiVersion) {
                showErrorInfo(
                    "api版本错误", "升级app容器sdk版本到${mCurrentSdkUseVersion}后使用"
                )
                return
            }
        }


        if (!isDebugMode) {
            val existEntryHtml = File(mWebPath, "index.html").exists()
            mXWebViewStateListener.onLoad()

            // No index.html yet, so the asset zip is the only source. assets.list("") lists the
            // root of the assets folder.
            if (!existEntryHtml) {
                if (mAssetsWebZipName.isEmpty()) {
                    mXWebViewStateListener.onError(Exception("the param mAssetsWebZipName is empty"))
                    showErrorInfo("加载出错...", "the param mAssetsWebZipName is empty")
                } else if (mApplicationContext.assets.list("")!!.contains(mAssetsWebZipName)) {

                    // subscribeOn(io) runs the unzip off the main thread, and observeOn(main)
                    // delivers the result on the UI thread, where loadUrl and the listener
                    // callbacks must run.
                    rxUnZip(
                        assetsInputStream = mApplicationContext.assets.open(mAssetsWebZipName),
                        extPath = mWebPath.absolutePath
                    )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                            {
                                //加载成功
                                mWebView.loadUrl(indexUrl)
                                mXWebViewStateListener.onComplete()
                                loadComplete.invoke()
                            },
                            {
                                mXWebViewStateListener.onError(it)
                            }
                        )

                } else {
                    val exceptionMsg = "the $mAssetsWebZipName name file is not exists in app assets path"
                    mXWebViewStateListener.onError(Exception(exceptionMsg))
                    showErrorInfo(
                        "加载出错...",
                        exceptionMsg
                    )
                }
            } else {
                // An empty zip name means the existing files are trusted without a version check.
                if (mAssetsWebZipName.isEmpty()) {
                    mWebView.loadUrl(indexUrl)
                    mXWebViewStateListener.onComplete()
                    loadComplete.invoke()
                } else {
                    if (mApplicationContext.assets.list("")!!.contains(mAssetsWebZipName)) {
                        // Reads only config.json from inside the asset zip to compare versions
                        // before deciding whether to re-extract.
                        rxReadZip(
                            assetsInputStream = mApplicationContext.assets.open(mAssetsWebZipName),
                            fileName = "config.json"
                        )
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe({
                                // Returns -1 when the text is not JSON or "version" is missing or
                                // not numeric.
                                fun readZipResult(msg: String): Int {
                                    try {
                                        return JSONObject(msg).getString("version").toInt()
                                    } catch (e: Exception) {
                                    }
                                    return -1
                                }
                                val currentNum = readZipResult(it.toString())
                                val lastNum = readLocalVersionCode()

                                // Example: asset version 12 against local 11 re-extracts over the
                                // folder, while 11 against 11 loads the existing files. If both
                                // versions are unreadable, -1 > -1 is false, so the existing files
                                // load.
                                if (currentNum > lastNum) {

                                    // A fresh asset stream is opened because the one used by
                                    // rxReadZip was already consumed.
                                    rxUnZip(
                                        assetsInputStream = mApplicationContext.assets.open(
                                            mAssetsWebZipName
                                        ),
                                        extPath = mWebPath.absolutePath
                                    )
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribeOn(Schedulers.io())
                                        .subscribe(
                                            {
                                                //加载成功
                                                mWebView.loadUrl(indexUrl)
                                                mXWebViewStateListener.onComplete()
                                                loadComplete.invoke()
                                            },
                                            {
                                                mXWebViewStateListener.onError(it)
                                            }
                                        )
                                } else {
                                    mWebView.loadUrl(indexUrl)
                                    mXWebViewStateListener.onComplete()
                                    loadComplete.invoke()
                                }
                            }, {
                                mXWebViewStateListener.onError(it)
                            })
                    } else {
                        val exceptionMsg =
                            "the $mAssetsWebZipName name file is not exists in app assets path"
                        mXWebViewStateListener.onError(Exception(exceptionMsg))
                        showErrorInfo(
                            "加载出错...",
                            exceptionMsg
                        )
                    }
                }
            }

        } else {
            //热加载模式
            if (isHotMode) {
                if (!mWebPath.exists()) {
                    mWebPath.mkdirs()
                }

                if (serveAddress.isEmpty()) {
                    showErrorInfo(
                        "未获取到热加载模式配置地址",
                        "检查cmd.js中serveAddress"
                    )
                } else {
                    mWebView.loadUrl(serveAddress)
                }
            } else {
                // Recomputed because mWebPath may now be the config's webContainerPath rather than
                // the default folder.
                indexUrl = "file:///$mWebPath/index.html"
                mXWebViewStateListener.onLoad()
                val h5ZipFile = File(mWebPath, "dist.zip")
                if (h5ZipFile.exists()) {
                    //删除旧的js、css、img目录, 解压 dist.zip 到 mWebPath
                    //并加载
                    val children = mWebPath.listFiles()
                    // Only the js, css and img directories are cleared, so files left from an
                    // older build cannot mix with the new dist.zip contents; other files are kept.
                    val dirNeedDeleteArray = children.filter { it.isDirectory && (it.name == "js" || it.name == "css" || it.name == "img") }
                    dirNeedDeleteArray.forEach { dirNeedDelete ->
                        dirNeedDelete.apply {
                            if (isDirectory) {
                                // The contents go first because File.delete removes only empty
                                // directories.
                                listFiles().forEach { fileNeedDeleted ->
                                    fileNeedDeleted.deleteRecursively()
                                }
                            }
                            delete()
                        }
                    }
                    ZipUtil.rxUnZip(h5ZipFile, "", mWebPath.absolutePath)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe({
                            // ZipUtil.rxUnZip emits a success flag. On true the zip is deleted so
                            // the next launch does not unpack it again.
                            if (it) {
                                h5ZipFile.delete()
                                //加载成功
                                mWebView.loadUrl(indexUrl)
                                mXWebViewStateListener.onComplete()
                                loadComplete.invoke()

                            } else {
                                mXWebViewStateListener.onError(Exception("unzip the ${h5ZipFile.absolutePath} not success"))
                            }
                        }, {
                            mXWebViewStateListener.onError(it)
                        })
                } else {
                    // With neither dist.zip nor index.html present, the page tells the developer
                    // where to push the package.
                    if (!File(mWebPath, "index.html").exists()) {
                        //如果文件不存在则提示打包文件夹到指定目录
                        showErrorInfo(
                            "离线包不存在",
                            "推送压缩包到:$mWebPath" + "目录"
                        )
                        mXWebViewStateListener.onError(
                            Exception("离线包不存在,推送压缩包到:$mWebPath" + "目录")
                        )
                    } else {
                        //加载成功
                        mWebView.loadUrl(indexUrl)
                        mXWebViewStateListener.onComplete()
                        loadComplete.invoke()
                    }
                }
            }
        }

        // This runs once the synchronous branch ends, usually before any background unzip
        // finishes, and it is skipped by the early returns above.
        mWebView.setWorkPath(mWebPath.absolutePath)
    }

    private fun initXWebViewSettings() {
        // mShowConsoleMode is set only in debug mode, so release builds never turn on the web
        // console.
        if (mShowConsoleMode) {
            mWebView.setDebugMode(true)
            mWebView.showWebConsole(true)
        }
    }

    /**
     * Returns the "version" of config.json in mWebPath, or -1 when the file is missing or
     * unparsable. getString coerces a number, so {"version":7} and {"version":"7"} both give 7.
     */
    private fun readLocalVersionCode(): Int {
        val localConfig = File(mWebPath.path, "config.json")
        fun readLocalResult(): Int {
            try {
                return JSONObject(localConfig.readText(Charset.defaultCharset())).getString("version").toInt()
            } catch (e: Exception) {

            }
            return -1
        }
        if (localConfig.exists()) {
            return readLocalResult()
        }
        return -1
    }

    private fun setDebugFromConfigJson(): Boolean {
        return mIsDebugFromConfigJson.invoke()
    }


    private fun showConsole(): Boolean {
        return mShowConsole.invoke()
    }


    /**
     * 错误信息提示到View
     */
    private fun showErrorInfo(errorTitle: String, errorInfo: String) {
        // Builds a minimal page with the title centred above the message in red, and loads it with
        // a null base URL so no local files are referenced.
        val body = "<!DOCTYPE html>" +
                "<html>" +
                "<head>" +
                "<meta charset='utf-8'>  <meta http-equiv='X-UA-Compatible' content='IE=edge'>" +
                " <meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, viewport-fit=cover'>" +
                "<title>$errorTitle</title></head><body> <div style='text-align:center'>$errorTitle</div><div style='color:red;text-align:center'>$errorInfo</div></body> " +
                "</html>"
        mWebView.loadDataWithBaseURL(
            null, body, "text/html", "utf-8", null
        )
    }

    /**
     * @return web资源目录
     *
     * 调试模式读取 "${mWebAppName}_webAppConfig.txt":
     *  "webContainerPath":"xxxxxx"
     *  "mode":true
     *  "serveAddress":"http://xxxx"
     *  "containerVersion": 3
     */
    @Throws(WebAppConfigNotFoundExcetion::class)
    private fun webContainerPath(): String {
        // Also sets isHotMode, serveAddress and mCurrentSdkUseVersion as side effects, which
        // initWebPkg reads right after.
        val defaultWebPath = defaultWebPath()
        var webPath = defaultWebPath
        val webAppConfig = File(Environment.getExternalStorageDirectory(), "${mWebAppName}_webAppConfig.txt")
        if (isDebugMode) {
            //读取配置文件获得
            if (!webAppConfig.exists()) {
                // The mode and address are reset and the default folder is still created before
                // throwing, so later code sees release-like values.
                isHotMode = false
                serveAddress = ""
                defaultWebPath()

                throw WebAppConfigNotFoundExcetion()
            } else {


                // If the file is unreadable or lacks webContainerPath, the outer catch falls back
                // to the default folder.
                try {
                    val configMsg = webAppConfig.readText()
                    val configJson = JSONObject(configMsg)
                    webPath = configJson.getString("webContainerPath")
                    // The fields are read in order, so a missing serveAddress also leaves
                    // containerVersion unread, and it stays at its earlier value.
                    try {
                        isHotMode = configJson.getBoolean("mode")
                        serveAddress = configJson.getString("serveAddress")
                        mCurrentSdkUseVersion = configJson.getInt("containerVersion")
                    } catch (e: Exception) {
                        isHotMode = false
                        serveAddress = ""
                        e.printStackTrace()
                    }
                } catch (e: Exception) {
                    webPath = defaultWebPath
                    isHotMode = false
                    serveAddress = ""
                    e.printStackTrace()
                }
            }
            // Without debugLocalDir the config's folder is dropped, yet its mode, serveAddress and
            // containerVersion still apply.
            if (!debugLocalDir) {
                webPath = defaultWebPath()
            }
        } else {
            webPath = defaultWebPath()
            isHotMode = false
            serveAddress = ""
        }

        return webPath
    }


    /**
     * 初始化webview
     */
    fun initXWebView(mXWebViewStateListener: IXWebViewStateListener) {
        // The debug-only lambdas are invoked only when initEnv reports debug mode.
        isDebugMode = initEnv()
        if (isDebugMode) {
            debugLocalDir = setDebugFromConfigJson()
            mShowConsoleMode = showConsole()
        }
        mWebView = xWebView
        // In release mode webContainerPath also returns this default folder, so the indexUrl set
        // here stays valid through initWebPkg.
        mWebPath = File(defaultWebPath())
        indexUrl = "file:///$mWebPath/index.html"
        initXWebViewSettings()

        // Runs only after index.html is loaded from local files, so readLocalVersionCode sees the
        // version of any freshly unpacked package.
        initWebPkg(mXWebViewStateListener) {
            //监听web版本号
            initH5PkgObserver(readLocalVersionCode())
        }
    }

    /**
     * 重新加载页面
     */
    fun reloadPage() {
        // Requires initXWebView to have run, since mWebView is lateinit.
        mWebView.reload()
    }

    /**
     * Thrown by webContainerPath only in debug mode when the config file does not exist.
     */
    class WebAppConfigNotFoundExcetion : Exception()
}
