/*
 * Hosts the offline H5 page "locationModify", unpacked from locationModify.zip in assets.
 * initParams reads coordinates, azimuth, task and media ids and survey values from the launching
 * intent. It stores each one in the web view under a fixed JS key and exposes an H5Sdk bridge
 * named h5Sdk. When the page asks to go back, the activity finishes with RESULT_OK and an empty
 * Intent.
 */
package com.garralin.cloudquery_leader.configtask.ui

import android.content.Intent

import com.garralin.base.location.precise.PreciseDeviceType
import com.garralin.base.util.ContextUtil
import com.garralin.base.util.LogUtil2
import com.garralin.cloudquery_leader.R
import com.garralin.cloudquery_leader.base.H5OffinePkgBaseActivity
import com.garralin.cloudquery_leader.location.precise.PreciseDeviceInstructionActivity

class H5LocationModifyActivityOffinePkg : H5OffinePkgBaseActivity() {

    companion object {
        const val LAUNCH_LocationModify = 1194289

        /**
         * Keys for putJsKeyValue. bizid and mediaId are instead intent extra names; their values
         * reach the page as taskBizId and tbMediaId.
         */
        const val latKey = "f_lat"
        const val lonKey = "f_lon"
        const val azimuthKey = "azimuth"
        const val bizid = "bizid"
        const val mediaId = "mediaId"


        /**
         * Intent extra names the launcher must use. PARAMS_LAT and PARAMS_LON are read as doubles,
         * the others as strings.
         */
        const val PARAMS_LAT = "PARAMS_LAT"
        const val PARAMS_LON = "PARAMS_LON"
        const val PARAMS_AZIMUTH = "PARAMS_AZIMUTH"
        const val PARAMS_SHAPE = "PARAMS_SHAPE"
        const val PARAMS_IXCJG = "PARAMS_IXCJG"
        const val PARAMS_PIC = "PARAMS_PIC"
    }

    override fun canWebClickBack(): Boolean {
        return false
    }

    override fun xWebViewId(): Int {
        return R.id.webview
    }

    override fun layoutId(): Int {
        return R.layout.activity_web_container_without_statusbar
    }

    override fun webAppName(): String {
        return "locationModify"
    }


    override fun assetsWebZipName(): String {
        return "locationModify.zip"
    }

    override fun initParams() {
        ContextUtil.setStatusBarMode(this,false)
        // A missing coordinate defaults to 0.0 and reaches the page as the text "0.0".
        val lat = intent.getDoubleExtra(PARAMS_LAT, 0.0)
        val lon = intent.getDoubleExtra(PARAMS_LON, 0.0)
        val azimuth = intent.getStringExtra(PARAMS_AZIMUTH)
        val taskId = intent.getStringExtra(bizid)
        val tbmediaId = intent.getStringExtra(mediaId)
        val shape = intent.getStringExtra(PARAMS_SHAPE)
        val ixcjg = intent.getStringExtra(PARAMS_IXCJG)
        val pic = intent.getStringExtra(PARAMS_PIC)
        // 注入宿主环境数据
        mWebView.putJsKeyValue(azimuthKey, java.lang.String.valueOf(azimuth))
        mWebView.putJsKeyValue(latKey, java.lang.String.valueOf(lat))
        mWebView.putJsKeyValue(lonKey, java.lang.String.valueOf(lon))
        mWebView.putJsKeyValue("f_ixcjg_n1", java.lang.String.valueOf(ixcjg))// 现场调查结果
        mWebView.putJsKeyValue("f_shape", java.lang.String.valueOf(shape)) // 现场调查形状
        mWebView.putJsKeyValue("f_ixcjgtpd", java.lang.String.valueOf(pic)) // 现场调查结果图片点

        mWebView.putJsKeyValue("taskBizId", java.lang.String.valueOf(taskId)) // 任务id
        mWebView.putJsKeyValue("tbMediaId", java.lang.String.valueOf(tbmediaId)) // tb_media 的id


        LogUtil2.log("haha","initParams: "+mWebView.getJsValueByKey("statusbar_height","0"))

        //注册js监听
        val sdk = H5Sdk(object : LocModifyH5SdkListener {
            override fun showPreciseDeviceInstruction() {
                PreciseDeviceInstructionActivity.launch(
                    this@H5LocationModifyActivityOffinePkg,
                    PreciseDeviceType.BeidouFive
                )
            }
        })
        //注册js监听
        mWebView.settings.javaScriptCanOpenWindowsAutomatically = true
        // Scripts reach the bridge as window.h5Sdk. Android exposes injected objects only to pages
        // loaded after this call.
        mWebView.addJavascriptInterface(sdk, "h5Sdk")
    }

    /**
     * Called when the page requests back. It reports success with no extras and closes the screen.
     */
    override fun onWebClickBack() {
        setResult(RESULT_OK, Intent())
        finish()
    }

}
