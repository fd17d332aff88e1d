/*
 * Shows one switch bound to AppConfig.isOldCamera and writes each toggle back to that field and to
 * the "user" preference store. Turning the switch on may also report the change once to the
 * server. OkhttpUtils posts the log on an IO thread, and the result is handled on the main thread.
 * A local boolean flag records whether a report has succeeded, so a failed report is tried again
 * the next time the switch is turned on.
 */
package com.garralin.cloudquery_leader

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.widget.SwitchCompat
import com.garralin.base.util.PreferenceUtil
import com.garralin.base.util.getBoolean
import com.garralin.base.util.putBoolean
import com.garralin.cloudquery_leader.net.OkhttpUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import org.json.JSONObject
import config.AppConfig

class CameraSettingActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_camera)
        val sw = findViewById<SwitchCompat>(R.id.setting_camera_switch)!!
        sw.isChecked = AppConfig.isOldCamera
        sw.setOnCheckedChangeListener { _, b ->
            AppConfig.isOldCamera = b
            //老相机事件通知
            if (b) {
                // The flag is stored locally, so the report is skipped once any earlier post has
                // been stored as successful.
                val isUploaded = this@CameraSettingActivity.getBoolean(SystemUtil.CameraUploadInfo)
                if (!isUploaded) {
                    val oa = OkhttpUtils.getInstance(applicationContext)
                    val observable: Observable<String> = oa.postSwitchCameraLogAsync(true)
                    observable
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .subscribe({ response ->
                                val jsonObject = JSONObject(response)
                                // Only a reply whose "code" is 200 stores true. For example, a
                                // reply with code 500 stores false, and the next switch-on posts
                                // again.
                                this@CameraSettingActivity.putBoolean(SystemUtil.CameraUploadInfo,
                                        jsonObject.getInt("code") == 200)
                            }) { this@CameraSettingActivity.putBoolean(SystemUtil.CameraUploadInfo, false)
                            }

                }
            }
            // This runs on every toggle, on or off, whatever happens to the server report.
            PreferenceUtil.put(applicationContext,
                    "user", "is_old_camera", b)
        }
    }
}
