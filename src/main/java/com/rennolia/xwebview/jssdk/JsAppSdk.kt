package com.rennolia.xwebview.jssdk

import android.content.Context
import android.content.pm.PackageManager
import android.webkit.JavascriptInterface
import com.rennolia.xwebview.base.JsBaseSdk
import com.rennolia.xwebview.jssdk.listener.JsSdkListener
import org.json.JSONArray

/**
 * App Sdk：拍照、扫码、请求权限、应用信息
 */
class JsAppSdk(var mContext: Context, mJsListener: JsSdkListener) : JsBaseSdk(mJsListener) {
    private var mCameraListener: ((funKey: String, isPic: Boolean, paramsJsonStr: String, jsClassName: String) -> Unit)? = null
    private var mRequestPermissionListener: ((funKey: String, permissions: ArrayList<String>, jsClassName: String) -> Unit)? = null

    fun setCameraListener(cameraListener: (funKey: String, isPic: Boolean, paramsJsonStr: String, jsClassName: String) -> Unit) {
        mCameraListener = cameraListener
    }

    fun setRequestPermissionListener(requestPermissionListener: (funKey: String, permissions: ArrayList<String>, jsClassName: String) -> Unit) {
        mRequestPermissionListener = requestPermissionListener
    }

    @JavascriptInterface
    fun takePicture(funKey: String, paramsJsonStr: String) {
        log2Console(msg = "call takePicture,funKey:$funKey,paramsJson:$paramsJsonStr")
        mCameraListener?.invoke(funKey, true, paramsJsonStr, jsClassInstanceName)
    }

    @JavascriptInterface
    fun startScanQr(funKey: String, paramsJsonStr: String) {
        log2Console(msg = "call startScanQr,funKey:$funKey,paramsJson:$paramsJsonStr")
        mCameraListener?.invoke(funKey, false, paramsJsonStr, jsClassInstanceName)
    }

    /**
     * @param permissions json 数组，如 ["android.permission.CAMERA"]
     */
    @JavascriptInterface
    fun requestPermissions(funKey: String, permissions: String) {
        log2Console(msg = "call requestPermissions,funKey:$funKey,permissions:$permissions")
        try {
            val array = JSONArray(permissions)
            val list = ArrayList<String>()
            for (i in 0 until array.length()) {
                list.add(array.getString(i))
            }
            mRequestPermissionListener?.invoke(funKey, list, jsClassInstanceName)
        } catch (e: Exception) {
            mJsListener.jsOnStringResponse(funKey, "", e.localizedMessage ?: "", jsClassInstanceName)
        }
    }

    @JavascriptInterface
    fun getAppPackageName(funKey: String): String {
        return mContext.packageName
    }

    @JavascriptInterface
    fun getAppVersionName(funKey: String): String {
        return try {
            mContext.packageManager.getPackageInfo(mContext.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }
}
