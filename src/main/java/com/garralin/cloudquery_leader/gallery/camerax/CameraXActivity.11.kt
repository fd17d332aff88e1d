package com.garralin.cloudquery_leader.gallery.camerax

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.hardware.usb.UsbManager
import android.location.Location
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.garralin.base.bean.GeoLocationBean
import com.garralin.base.camera.CameraCoverView
import com.garralin.base.camera.camerax.CameraXFragment
import com.garralin.base.camera.camerax.CameraXMapView
import com.garralin.base.camera.camerax.location.CameraListener
import com.garralin.base.location.GwLocation
import com.garralin.base.util.LogUtil2
import com.garralin.cloudquery_leader.R
import com.garralin.mobile.core.MapPos
import com.garralin.mobile.vectorelements.Polygon
import com.garralin.mobile.vectorelements.VectorElementVector
import garralin.tdtlibrary.offline.GeoPointEx

class CameraXActivity : AppCompatActivity(), CameraListener {

    companion object {
        fun activityStart(act: Activity, dir: String?, newsId: String?, curMapType: Int, requestCode: Int) {
            val intent = Intent(act, CameraXActivity::class.java)
            intent.putExtra("gallery_dir", dir)
            intent.putExtra("gallery_id", newsId)
            intent.putExtra("extra_map_type", curMapType)
            intent.putExtra("only_take_picture", true)
            act.startActivityForResult(intent, requestCode)
        }
    }

    private lateinit var mFragment: CameraXFragment
    private lateinit var mMapView: CameraXMapView
    private var tvDegree: TextView? = null
    private var requestCode = 0

    private var mWidth: Int? = 0
    private var mHeight: Int? = 0

    private val mListPos = mutableListOf<MapPos>()
    private var mCurLocation: GwLocation? = null
    private var mCoverview: CameraCoverView? = null

    private val mListPolygonIntersect: MutableList<Polygon> = ArrayList()

    private var mPitch = 0.0// 倾角

    private var videoLocation : GeoLocationBean? = null
    private var videoLocAccuracy : Float? = null//精度
    private var mOpenGwAdditional = false
    private var isRecording = false
    private var m_position = 0//记录点的顺序

    override fun onVideoFinish(mOrientation: Int, mAzimuthDeg: Float, mPitch: Double, mRoll: Double, mCurLocation: Location) {
        LogUtil2.d("devlog_CameraXActivity","11:02_onVideoFinish_2020: lat:" + mCurLocation.latitude + " ,lon:" + mCurLocation.longitude)
        onRealVideoFinish(mOrientation, mAzimuthDeg, mPitch, mRoll, mCurLocation)
    }

    override fun onTakePictureFail(errorMsg: String) {
        isTaking = false
    }

    override fun openGwAdditionLocation(state: Boolean) {
        mOpenGwAdditional = state
        if (!state)
            mFragment.refreshPreciseTipView(null)
    }

    private var isCurrentFocus = false
    private var isTaking = false

    fun refreshCameraCover() {
        val listPos = mutableListOf<MapPos>()
        val pos = MapPos(mCurLocation!!.longitude, mCurLocation!!.latitude)

        // Needs mCurLocation to be set already, or the !! above throws. The pitch is shifted by 90
        // degrees for the mini map, so a pitch of 30 is passed as -60; 1.6f is passed as the fixed
        // height.
        mMapView.setCameraPosMini(pos, 1.6f, getMAzimuthDeg(), mPitch.toFloat() - 90f)
        // listPos starts empty and is handed to getGroudPosInScreen before it becomes polygon2.
        getGroudPosInScreen(
            pos, 1.6f, getMAzimuthDeg(),
            mPitch.toFloat() - 90f, listPos
        )

        val mTempList = mutableListOf<MapPos>()

        tvDegree!!.text = "方位角:${getMAzimuthDeg().toInt()},俯仰角:${mPitch.toInt()}"

        val polygon1 = createPolygon(mListPos)
        val polygon2 = createPolygon(listPos)
        val collection = VectorElementVector()
        // Only pieces of the mListPos polygon that fall inside the current view polygon end up in
        // collection.
        polygon1.polygonsIntersect(polygon2, collection)

        val listCoverLine = mutableListOf<CameraCoverView.CoverLine>()
        mListPolygonIntersect.clear()
        for (i in 0 until collection.size()) {
            val polygon = collection[i.toInt()] as Polygon
            mListPolygonIntersect.add(polygon)
            for (m in 0 until polygon.poses.size()) {
                val v1 = polygon.poses[m.toInt()]
                // The modulo wraps the last vertex back to the first, so the closing edge is
                // checked too; with 4 poses, m = 3 pairs with 0.
                val v2 = polygon.poses[((m + 1) % polygon.poses.size().toInt()).toInt()]
                // Only edges that lie on polygon1's own outline become cover lines; edges made by
                // the view cut are skipped.
                if (polygon1.isLineSegmentOnEdge(v1, v2)) {
                    // 交点是重叠的线段，得到线段两端点，与视锥体相交的原点
                    val s1 = mMapView.mapToScreenMini(v1, mWidth ?: 0, mHeight ?: 0, mMapView.optionsMini)
                    val s2 = mMapView.mapToScreenMini(v2, mWidth ?: 0, mHeight ?: 0, mMapView.optionsMini)
                    val newLine = CameraCoverView.CoverLine()
                    newLine.start = s1
                    newLine.end = s2
                    listCoverLine.add(newLine)
                }
            }
        }
        // A negative pitch hides every cover line, but mListPolygonIntersect keeps the pieces
        // found above.
        if (mPitch < 0) {
            listCoverLine.clear()
        }
        mCoverview!!.setListLine(listCoverLine)
        mCoverview!!.invalidate()
    }

    fun refreshSatellite(iv: ImageView, tv: TextView, gnssCount: Int) {
        var color: String
        tv.textSize = 13f
        when {
            // Any count below 2, including zero or a negative value, shows the weakest icon; 4 or
            // more shows the strongest.
            gnssCount < 2 -> {
                iv.setImageResource(R.drawable.satellite_0)
                tv.text = "极弱"
                color = "#999999"
            }

            gnssCount == 2 -> {
                iv.setImageResource(R.drawable.satellite_1)
                tv.text = "弱"
                color = "#F7043D"
            }

            gnssCount == 3 -> {
                iv.setImageResource(R.drawable.satellite_2)
                tv.text = "中"
                color = "#F7B504"
            }

            else -> {
                iv.setImageResource(R.drawable.satellite_3)
                tv.text = "强"
                color = "#0598F7"
            }

        }
        tv.setTextColor(Color.parseColor(color))
    }

    override fun setCurrentFocus(state: Boolean) {
        isCurrentFocus = state
    }

    override fun setRecordIng(recording: Boolean) {
        this@CameraXActivity.isRecording = recording
    }

    fun setVideoLocation() {
        // Position 0 starts a new GeoLocationBean, dropping points from any earlier recording.
        if (m_position == 0){
            videoLocation = GeoLocationBean().apply {
                time = System.currentTimeMillis()
                type = 1
                points = ArrayList()
            }
        }

        val vp = videoLocation!!.VideoPoint()
        // Without a location, the point is still added with its index and azimuth but no
        // coordinates, and the stored accuracy keeps its last value.
        if (mCurLocation != null) {
            val point = GeoPointEx.Double2GeoPoint(mCurLocation!!.longitude, mCurLocation!!.latitude)!!
            // Going through E6 integers keeps six decimals: longitudeE6 116397128 gives
            // 116.397128.
            vp.longitude = point.longitudeE6 * 1.0 / 1E6
            vp.latitude = point.latitudeE6 * 1.0 / 1E6
            videoLocAccuracy = mCurLocation!!.accuracy
        }
        vp.azimuth = getMAzimuthDeg()
        vp.index = m_position
        videoLocation!!.points.add(vp)
        // Incremented after adding, so each point's index equals its order in the list.
        m_position++
    }

    inner class USBReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            when(action){
                // Unplugging a USB device turns the additional location off, which also clears the
                // precise tip view.
                UsbManager.ACTION_USB_DEVICE_DETACHED ->{
                    openGwAdditionLocation(false)
                }
            }

        }
    }

    interface CompressCallback {
        fun onCompressFinish()
        fun onCompressFailed(errMsg: String?)
    }
}
