package com.garralin.cloudquery_leader.gallery.camerax

import android.content.BroadcastReceiver
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.garralin.base.camera.camerax.CameraXMapView
import com.garralin.base.camera.camerax.location.CameraListener
import com.garralin.base.location.GwLocation
import com.garralin.base.util.ToastUtil
import com.garralin.base.view.GwContentWrapDialog
import com.garralin.cloudquery_leader.R

class CameraXActivity : AppCompatActivity(), CameraListener {
    private var mCurLocation: GwLocation? = null
    private var mLocationAccuracy = 0f
    private var mUsbReceiver: BroadcastReceiver? = null
    private lateinit var mAzimuthTv: TextView
    private lateinit var mMapView: CameraXMapView


    private fun showMediaCoverRatioOutOfRangeDlg(activity: CameraXActivity) {
        val dlg = GwContentWrapDialog(
            activity,
            "提示",
            activity.resources.getString(R.string.str_media_cover_ratio_out_tip)
        )
        // Back and outside taps cannot dismiss this dialog, so the user must choose one of the two
        // buttons.
        dlg.setCancelable(false)
        dlg.setCanceledOnTouchOutside(false)
        dlg.show()
        dlg.setLeftButtonText("否")
        dlg.setRightButtonText("是")
        dlg.setOnGWDialogListener(
            CameraXMediaCoverRatioListener(
                dlg,
                activity
            )
        )


    }

    private fun showNeedCalibrated(flag: Boolean) {
        val view = findViewById<ImageView>(R.id.iv_calibrate_view)
        // GONE, not INVISIBLE, so the hidden calibration image takes no layout space.
        var viewId = if (flag) View.VISIBLE else View.GONE
        if (flag) {
            ToastUtil.showToast(this, "请校准后重试")
        }
        view.visibility = viewId
    }

    private fun unregistReceiver() {
        // Copying to a local lets the null check and the unregister see the same value; clearing
        // the field afterwards stops a second call from unregistering again, which Android rejects
        // with an exception.
        val receiver = mUsbReceiver
        if (receiver != null) {
            unregisterReceiver(receiver)
            mUsbReceiver = null
        }
    }

    fun updateAzimuthView() {
        this.mAzimuthTv.setText(compassAngle2Position(mAzimuthDeg))
        // The sector overlay needs a position, so it is skipped until mCurLocation is set, while
        // the azimuth text still updates.
        if (mMapView != null && mCurLocation != null)
           mMapView.addAndUpdateSectorOverlay(
                mCurLocation!!.longitude,
                mCurLocation!!.latitude, mAzimuthDeg, mLocationAccuracy
            )
    }

}
