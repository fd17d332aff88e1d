package com.garralin.cloudquery_leader.gallery.camerax

import android.media.MediaMetadataRetriever
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.garralin.base.camera.camerax.location.CameraListener
import com.garralin.base.util.LogUtil2
import com.garralin.base.util.ToastUtil
import com.garralin.cloudquery_leader.R
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo
import java.io.File

class CameraXActivity : AppCompatActivity(),
    CameraListener {

    private lateinit var mapLayout: RelativeLayout //地图视图
    private lateinit var mAzimuthTv: TextView

    private lateinit var mBackView: ImageView


    lateinit var mCompassView: CompassView

    private lateinit var mIvSatellite: ImageView //卫星个数标记
    private lateinit var mTvSatellite: TextView

    private var mWidth: Int? = 0
    /**
     * This starts as 0, copied from mWidth's initial value.
     */
    private var mHeight: Int? = mWidth
    private var layoutCompat: RelativeLayout? = null


    private var isCurrentFocus = false//拍照过程

    private var isTaking = false //正在添加拍摄水印

    private lateinit var mCloseCalibrateView: View//关闭校准提示

    private lateinit var mCalibrateView: View//校准提示

    private var mIsOnlyTakePicture = false//默认拍摄照片加视频
    private var mIsAddNew = false
    private var mCalibratePopWindow: CalibratePopWindow? = null

    private var mXcid: String? = null


    private var mTaskInfo: ConfigTaskInfo? = null
    private lateinit var mTvTest: TextView
    private lateinit var mTvMediaLouTip: TextView

    private fun initView() {
        mTvMediaLouTip=findViewById(R.id.tv_media_lou_tip)
        // Only the presence of the extra counts here, not its value.
        val isMediaStorage = intent.hasExtra("tuban_photoed_wkt")
        mTvMediaLouTip.visibility=if(isMediaStorage)View.VISIBLE else View.GONE
        mCompassView = findViewById(R.id.compassView)
        layoutCompat = findViewById(R.id.activity_ll_camera)
        mWidth = layoutCompat?.width
        mHeight = layoutCompat?.height
        mapLayout = findViewById(R.id.activity_camerax_map_layout)
        mAzimuthTv = findViewById(R.id.activity_camerax_azimuth_tv)
        mIvSatellite = findViewById(R.id.activity_camerax_iv_satellite)
        mTvSatellite = findViewById(R.id.activity_camerax_tv_satellite)
        mTvTest = findViewById(R.id.tv_test)
        mCalibrateView = findViewById(R.id.activity_camerax_calibrate)
        mCloseCalibrateView = findViewById(R.id.iv_calibrate_close)
        mCloseCalibrateView.setOnClickListener(View.OnClickListener {
            mCalibrateView.visibility = View.GONE
        })


        mBackView = findViewById(R.id.activity_camerax_back)

        mCalibratePopWindow = CalibratePopWindow(this@CameraXActivity)
        mBackView.setOnClickListener(View.OnClickListener {
            // The watermark check runs before the focus check, and either one blocks leaving with
            // a toast.
            if (isTaking) {
                ToastUtil.showToast(applicationContext, "正在添加水印,请稍后退出")
                return@OnClickListener
            }
            if (isCurrentFocus) {
                ToastUtil.showToast(applicationContext, "请稍后退出")
                return@OnClickListener
            }
            // Photo-only mode finishes directly without calling back().
            if (mIsOnlyTakePicture) {
                finish()

            } else {
                if (!mIsAddNew) {
                    back(null, showGalleryDetail = false, needMediaId = false)
                } else {
                    back(null)
                }
            }

        })

    }

    /**
     * Returns true only when the file exists and its bitrate metadata is above 500000 bits per
     * second, so 800000 gives true and exactly 500000 gives false. A null path, a missing file or
     * missing bitrate metadata gives false.
     */
    private fun needCompressVideo(filepath: String?): Boolean {
        if (filepath != null && File(filepath).exists()) {
            try {
                val mediaMetadataRetriever = MediaMetadataRetriever()
                mediaMetadataRetriever.setDataSource(filepath);
                val bitrate = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)
                val realBitrate = bitrate?.toLong()
                LogUtil2.log("CameraX", "onVideoFinish: $realBitrate")

                if (realBitrate != null) {
                    if (realBitrate > 500000) {
                        return true
                    }
                }
            } catch (e: Exception) {
                LogUtil2.log("CameraX", "onVideoFinish error: ${e.localizedMessage}")
            }

        }
        return false
    }

    /**
     * True only when task info is set, isXc() holds and mXcid is non-empty. A null mTaskInfo gives
     * false.
     */
    private fun needGetXcWkt(): Boolean {
        mTaskInfo?.run {
            if (isXc() && !TextUtils.isEmpty(mXcid)) {
                return true
            }
        }
        return false
    }


}
