/*
 * Keeps two vector layers on a map view: a general plough layer and a layer of selected shapes.
 * initData must run first, because it creates both layers and their local data sources and
 * attaches them. A touch listener records the focus point on press and compares it on release;
 * moveMapGetPoints then clears both sources after a large pan, and onMapZoomChange does the same
 * after a large zoom change. Clicks on the shape layer are matched by their bsm value against
 * mRangeList and reported to the click listener. setLayerVisible detaches and reattaches the
 * layers, and top-level helpers format positions for logging.
 */
package com.garralin.cloudquery_leader.plough

import com.garralin.cloudquery_leader.plough.bean.RangeResult
import com.garralin.mobile.core.MapPos
import android.content.Context
import android.view.MotionEvent
import com.garralin.base.util.AreaUtil
import com.garralin.base.util.DensityUtil
import com.garralin.base.util.LogUtil2
import com.garralin.cloudquery_leader.app.SurveyApp
import com.garralin.cloudquery_leader.util.blocation.LocationDistanceUtil
import com.garralin.mobile.core.ScreenPos
import com.garralin.mobile.datasources.LocalSpatialIndexType
import com.garralin.mobile.datasources.LocalVectorDataSource
import com.garralin.mobile.layers.VectorElementEventListener
import com.garralin.mobile.layers.VectorLayer
import com.garralin.mobile.projections.Projection
import com.garralin.mobile.ui.MapView
import com.garralin.mobile.ui.VectorElementClickInfo
import io.reactivex.disposables.CompositeDisposable
import kotlin.math.abs

/**
 * Only strictly positive coordinates count as valid, so the initial (0,0) value of mLastMapPos
 * never triggers a distance-based clear.
 */
fun MapPos.isValid():Boolean{
    return this.x>0.0 && this.y>0.0
}
fun MapPos.toStr():String{
    return "x:$x,y:$y"
}
/**
 * For example, two points give "index:0,x:1.0,y:2.0,index:1,x:3.0,y:4.0".
 */
fun List<MapPos>.toStr():String{
    val builder= StringBuilder()
    this.forEachIndexed { index, mapPos ->
        if(index>0){
            builder.append(",")
        }
        builder.append("index:$index,${mapPos.toStr()}")
    }
    return builder.toString()
}
fun ArrayList<RangeResult.DataItem>.toString():String{
    val builder = StringBuilder()
    for((index,value) in this.withIndex()){
        if(index != 0){
            builder.append(",")
        }
        builder.append("index:$index,$value")
    }
    return builder.toString()
}

class PloughUiUtil(var mMapView: MapView, var mContext: Context) {

    /**
     * 地图当前展示图层
     */
    private lateinit var mPloughLayers: VectorLayer

    /**
     * 地图当前展示数据
     */
    private lateinit var mPloughDataSource: LocalVectorDataSource

    /**
     * 选中的图斑图层
     */
    private lateinit var mPloughShapeLayers: VectorLayer

    /**
     * 选中的图斑数据
     */
    private lateinit var mPloughShapeDataSource: LocalVectorDataSource

    private var compositeDisposable: CompositeDisposable? = null

    /**
     * Zoom threshold; crossing it in either direction forces a refresh in onMapZoomChange.
     */
    private var mMapLeval = 9

    /**
     * 当前显示图层缩放等级
     */
    private var mCurrentZoom = 5f
    private var mRealZoom = 5f

    /**
     * 是否允许绘制图层
     */
    private var mCanAdd = true

    /**
     * 是否在绘制图层
     */
    private var mIsAdding = false

    /**
     * 是否已经添加了图层
     */
    private var mIsLayerAdded = false

    private lateinit var mApp: SurveyApp
    private lateinit var mProj: Projection

    /**
     * Focus point in WGS84, recorded on each touch down and compared on touch up.
     */
    private var mLastMapPos = MapPos(0.0, 0.0)

    /**
     * Set in initData to half the screen height plus 54dp; for example, a 2000px screen at density
     * 3 gives 1000 + 162 = 1162.
     */
    protected var mMaxOffset: Int = 0

    /**
     * Searched by bsm when a shape is clicked, and passed whole to the click listener.
     */
    private var mRangeList = ArrayList<RangeResult.DataItem>()

    /**
     * 获取地图展视范围
     */
    private fun getMapShow(): MutableList<MapPos> {
        val leftBottomSceenPos = ScreenPos(
            0.toFloat(),
            DensityUtil.getMapBottom(mContext).toFloat()
        )
        val rightTopSceenPos = ScreenPos(
            DensityUtil.getScreenWidth(mContext).toFloat(),
            DensityUtil.getMapTop(mContext).toFloat()
        )
        val leftBottomMapPos = mMapView.screenToMap(leftBottomSceenPos)
        val rightTopMapPos = mMapView.screenToMap(rightTopSceenPos)
        val leftTopMapPos =
            mMapView.screenToMap(ScreenPos(0F, DensityUtil.getMapTop(mContext).toFloat()))
        val rightBottomMapPos = mMapView.screenToMap(
            ScreenPos(
                DensityUtil.getScreenWidth(mContext).toFloat(),
                DensityUtil.getMapBottom(mContext).toFloat()
            )
        )
        val mapshow= mutableListOf<MapPos>()
        mapshow.add(leftBottomMapPos)
        mapshow.add(rightBottomMapPos)
        mapshow.add(leftTopMapPos)
        mapshow.add(rightTopMapPos)
        return mapshow
    }

    /**
     * 地图移动或缩放后判断是否需要清空图层数据
     */
    private fun moveMapGetPoints(isZoom: Boolean) {
        LogUtil2.info(
            "xzgd",
            "moveMapGetPoints isZoom: $isZoom, isAdding: $mIsAdding, canAdd: $mCanAdd"
        )
        // The flag is reset only in the no-refresh branch below; after a clear it stays true.
        mIsAdding = true
        val currentPos = AreaUtil.getPos84FromPosOnMap(
            mMapView.options.baseProjection,
            mMapView.focusPos
        )
        val mapshow = getMapShow()
        val leftBottom84 = AreaUtil.getPos84FromPosOnMap(mMapView.options.baseProjection, mapshow[0])
        val rightTop84 = AreaUtil.getPos84FromPosOnMap(mMapView.options.baseProjection, mapshow[3])
        val slength = LocationDistanceUtil.getDistance(
            leftBottom84.x,
            leftBottom84.y,
            rightTop84.x,
            rightTop84.y
        )
        val distance = LocationDistanceUtil.getDistance(
            mLastMapPos.x,
            mLastMapPos.y,
            currentPos.x,
            currentPos.y
        )
        // 移动距离超过可视范围对角线的30%或缩放时清空图层
        if (mLastMapPos.isValid() && distance.toFloat() / slength.toFloat() > 0.3 || isZoom) {
            LogUtil2.info("xzgd", "moveMapGetPoints refresh data")
            mPloughDataSource.clear()
            mPloughShapeDataSource.clear()
        } else {
            mIsAdding = false
        }
    }

    fun initData() {
        mMaxOffset = (DensityUtil.getScreenHeight(mContext) * 0.5).toInt() + DensityUtil.dp2px(mContext,54f)
        // The context must be a SurveyApp, or this cast throws.
        mApp = mContext as SurveyApp
        val mapView = mMapView
        mProj = mapView.getOptions().baseProjection
        mPloughDataSource =
            LocalVectorDataSource(
                mProj,
                LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE
            )
        mPloughLayers = VectorLayer(mPloughDataSource)

        mPloughShapeDataSource =
            LocalVectorDataSource(
                mProj,
                LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE
            )
        mPloughShapeLayers = VectorLayer(mPloughShapeDataSource)
        mapView.layers.add(mPloughLayers)
        mapView.layers.add(mPloughShapeLayers)
        mIsLayerAdded = true
        mPloughShapeLayers.setVectorElementEventListener(object :
            VectorElementEventListener() {
            override fun onVectorElementClicked(clickInfo: VectorElementClickInfo?): Boolean {
                if (clickInfo == null || clickInfo.vectorElement == null) {
                    return super.onVectorElementClicked(clickInfo)
                }

                // Elements without a bsm metadata value fall through without calling the listener.
                val viarant =
                    clickInfo.vectorElement.getMetaDataElement("bsm")
                if (viarant != null) {
                    val clickBsm = viarant.string
                    val clickList = mRangeList.filter {
                        it.bsm == clickBsm
                    }
                    if (clickList.isEmpty()) {
                        return super.onVectorElementClicked(clickInfo)
                    }
                    // Only the first entry with a matching bsm is reported, together with the full
                    // list.
                    mOnClickPloughListener?.invoke(mRangeList, clickList[0])
                }

                return super.onVectorElementClicked(clickInfo)
            }
        })
        // Returning false leaves the touch to the map view, so panning and zooming keep working.
        mapView.setOnTouchListener { _, motionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_UP -> {
                    // 可移动后可以重新设置位置
                    moveMapGetPoints(false)
                }

                MotionEvent.ACTION_DOWN -> {
                    val currentPos = AreaUtil.getPos84FromPosOnMap(
                        mMapView.options.baseProjection,
                        mMapView.focusPos
                    )
                    mLastMapPos = currentPos
                }
            }
            return@setOnTouchListener false
        }
    }

    fun onMapZoomChange(fromZoom :Float, zoom: Float){
        mRealZoom = zoom
        LogUtil2.debug("xzgd", "onMapZoomChange " + fromZoom + " to " + zoom)
        // The difference is measured from mCurrentZoom, the zoom of the last refresh, not from
        // fromZoom. For example, from 5 to 6.5 gives 1.5 and refreshes, while going from 8.8 to
        // 9.1 refreshes only because it crosses the threshold.
        val doingDiff = abs(mCurrentZoom - zoom)
        if ((fromZoom >= mMapLeval && zoom < mMapLeval)
            || (fromZoom < mMapLeval && zoom >= mMapLeval)
            || doingDiff > 1F
        ) {
            moveMapGetPoints(true)
            mCurrentZoom = zoom
        }
    }

    /**
     * mIsLayerAdded makes repeated calls with the same value do nothing, so layers are never added
     * twice or removed when absent.
     */
    fun setLayerVisible(isVisible: Boolean) {
        if (isVisible) {
            if (mIsLayerAdded) {
                return
            }
            mMapView.layers.add(mPloughLayers)
            mMapView.layers.add(mPloughShapeLayers)
            mIsLayerAdded = true
        } else {
            if (!mIsLayerAdded) {
                return
            }
            mMapView.layers.remove(mPloughLayers)
            mMapView.layers.remove(mPloughShapeLayers)
            mIsLayerAdded = false
        }
    }

    /**
     * While null, clicks on matching shapes have no effect.
     */
    private var mOnClickPloughListener: ((ArrayList<RangeResult.DataItem>, RangeResult.DataItem) -> Unit)? = null

    fun setOnClickPloughListener(onClickPloughListener: (ArrayList<RangeResult.DataItem>, RangeResult.DataItem) -> Unit) {
        mOnClickPloughListener = onClickPloughListener
    }
}
