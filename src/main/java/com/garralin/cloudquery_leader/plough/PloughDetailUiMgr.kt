/*
 * Shows a swipeable strip of plough parcels over the map and draws the selected parcel in one of
 * two ways. A parcel with a WKT shape is drawn as polygons; otherwise a downloaded image is
 * stretched over the parcel's footprint. showLayout(list, item) fills mPloughDetailList and builds
 * the pager, and each page change calls showGallery, which chooses between these two paths. Both
 * paths advance mGalleryGen so that late background work for an earlier parcel is dropped, and a
 * successful draw ends by fitting the camera to the parcel. destroyLayout removes the root view
 * and the map layers and advances the generation again.
 */
package com.garralin.cloudquery_leader.plough

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.garralin.base.util.AreaUtil
import com.garralin.base.util.CollectionUtils2
import com.garralin.base.util.CoordinateConverter
import com.garralin.base.util.DensityUtil
import com.garralin.base.util.ThreadUtil2
import com.garralin.base.util.ToastUtil
import com.garralin.base.util.WktUtils
import com.garralin.cloudquery_leader.BaseLayoutMgr
import com.garralin.cloudquery_leader.MainActivity
import com.garralin.cloudquery_leader.R
import com.garralin.cloudquery_leader.UiManager
import com.garralin.cloudquery_leader.app.SurveyApp
import com.garralin.cloudquery_leader.plough.bean.RangeResult
import com.garralin.cloudquery_leader.util.LayerSwithUtil
import com.garralin.cloudquery_leader.util.RxJavaUtil
import com.garralin.cloudquery_leader.util.SatelliteImageryUtil
import com.garralin.cloudquery_leader.util.UrlConnectionUtil
import com.garralin.cloudquery_leader.util.ViewUtil
import com.garralin.mobile.core.MapPos
import com.garralin.mobile.core.MapPosVector
import com.garralin.mobile.core.ScreenBounds
import com.garralin.mobile.core.ScreenPos
import com.garralin.mobile.core.ScreenPosVector
import com.garralin.mobile.datasources.BitmapOverlayRasterTileDataSource
import com.garralin.mobile.datasources.LocalSpatialIndexType
import com.garralin.mobile.datasources.LocalVectorDataSource
import com.garralin.mobile.layers.RasterTileLayer
import com.garralin.mobile.layers.TileSubstitutionPolicy
import com.garralin.mobile.layers.VectorLayer
import com.garralin.mobile.projections.Projection
import com.garralin.mobile.ui.MapView
import com.garralin.mobile.utils.BitmapUtils
import com.vividsolutions.jts.geom.Geometry
import com.vividsolutions.jts.io.WKTReader
import config.AppConfig
import garralin.tdtlibrary.util.GeoPoint
import io.reactivex.Single
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit
import kotlin.math.pow

class PloughDetailUiMgr(context: Context?, group: ViewGroup?, uiMgr: UiManager?) :
    BaseLayoutMgr(context, group, uiMgr) {

    /**
     * initLayer builds the polygon source and layer. Each new gallery request clears the source,
     * hiddenLayout detaches the layer, showLayoutFromStack re-attaches it and destroyLayout drops
     * it.
     */
    protected var m_vdsPolygon: LocalVectorDataSource? = null
    protected var m_layerPolygon: VectorLayer? = null
    private lateinit var mApp: SurveyApp
    /**
     * Holds the current image overlay. Every path that adds or clears an image removes the old one
     * first, so at most one overlay is on the map.
     */
    private var mPloughShapeLayers: RasterTileLayer? = null
    private lateinit var mViewPagerPlough: ViewPager2
    private var mRootView: ViewGroup? = null
    private var mPloughDetailItem: RangeResult.DataItem? = null
    private var mMapView: MapView? = null
    private lateinit var mTitleBack: View
    private lateinit var mLayer: ImageView
    private lateinit var mlocate: View
    private lateinit var mProj: Projection
    private val mPloughDetailList = arrayListOf<RangeResult.DataItem>()

    companion object {
        private const val TAG = "PloughDetailUiMgr"
    }

    private var mMaxOffset = 0

    /**
     * Request generation. Each gallery request keeps the value from ++mGalleryGen, and its late
     * work checks that this value is still current. A newer request or destroyLayout advancing the
     * counter makes that work drop out. The field is volatile so the worker-thread polygon loop
     * sees updates made on the UI thread.
     */
    @Volatile
    private var mGalleryGen = 0

    /**
     * Needs at least four corners, read as indexes 0 to 3 in order; an empty list returns after
     * the old overlay has already been removed.
     */
    internal fun addBitmapOnMapBySatellite(bitmap: Bitmap, pos84List: List<MapPos>) {
        if (mPloughShapeLayers != null) {
            mMapView!!.layers.remove(mPloughShapeLayers)
            mPloughShapeLayers = null
        }
        if (CollectionUtils2.isEmpty(pos84List)) {
            return
        }
        //初始化DataSource
        val bitmapSrc = BitmapUtils.createBitmapFromAndroidBitmap(bitmap)
        val pos2DList = MapPosVector()
        // Bitmap pixel anchors: bottom-left, bottom-right and top-right, paired in order with the
        // three map points built below. The edge from corner 0 to corner 1 therefore carries the
        // bitmap's width, and the edge from corner 1 towards corner 2 carries its height.
        val texPos = ScreenPosVector()
        val pos3 = ScreenPos(0f, bitmap.height.toFloat())
        val pos4 = ScreenPos(bitmap.width.toFloat(), bitmap.height.toFloat())
        val pos1 = ScreenPos(bitmap.width.toFloat(), 0f)
        texPos.add(pos3)
        texPos.add(pos4)
        texPos.add(pos1)

        // Holds the corners converted to the map's base projection for placement; pos84ListGt
        // keeps the same corners as GeoPoints for the camera fit.
        val wgsPosList = arrayListOf<MapPos>()
        val pos84ListGt = arrayListOf<GeoPoint>()
        if (CollectionUtils2.isNotEmpty(pos84List)) {
            for (posWgs84 in pos84List) {
                val pos2D =
                    AreaUtil.getPosOnMapFrom84(
                        (mContext as MainActivity).getMapView().options.baseProjection, posWgs84
                    )
                wgsPosList.add(pos2D)
                pos84ListGt.add(AreaUtil.mapPosToGeoPoint(posWgs84))
            }
        }
        //计算纹理在地图上显示的位置
        val distRight: Double =
            kotlin.math.sqrt(
                (wgsPosList[1].x - wgsPosList[0].x).toDouble()
                    .pow(2.0) + (wgsPosList[1].y - wgsPosList[0].y).toDouble().pow(2.0)
            )
        val distLeft: Double =
            kotlin.math.sqrt(
                (wgsPosList[3].x - wgsPosList[0].x).toDouble()
                    .pow(2.0) + (wgsPosList[3].y - wgsPosList[0].y).toDouble().pow(2.0)
            )
        // The map length the height edge needs to keep the bitmap's aspect ratio against edge 0–1.
        // Example: a 200x100 bitmap with an edge 0–1 of length 1000 gives 100*1000/200 = 500.
        val sWidth = bitmap.height * distRight / bitmap.width
        var pos3D = wgsPosList[0]
        var pos4D = wgsPosList[1]
        var posRD = wgsPosList[2]
        var posLD = wgsPosList[3]

        // Edges 3–0 and 1–2 are rescaled to sWidth about their midpoints. With sWidth 500 and
        // distLeft 800, the factor is 0.625, so this point lies 250 from the 3–0 midpoint towards
        // corner 0. distLeft scales both edges, so edge 1–2 is treated as having the same length
        // as edge 3–0.
        val left =
            (posLD.x + pos3D.x) / 2 + (pos3D.x - posLD.x) * (sWidth / distLeft) / 2
        val bottom =
            (posLD.y + pos3D.y) / 2 + (pos3D.y - posLD.y) * (sWidth / distLeft) / 2
        val pos3DShow =
            MapPos(left, bottom)

        val right =
            (pos4D.x + posRD.x) / 2 + (pos4D.x - posRD.x) * (sWidth / distLeft) / 2
        val top =
            (pos4D.y + posRD.y) / 2 + (pos4D.y - posRD.y) * (sWidth / distLeft) / 2
        val pos4DShow =
            MapPos(right, top)

        // Uses the same midpoint as pos4DShow but is displaced the other way, towards corner 2.
        val left1 =
            (pos4D.x + posRD.x) / 2 - (pos4D.x - posRD.x) * (sWidth / distLeft) / 2
        val bottom1 =
            (pos4D.y + posRD.y) / 2 - (pos4D.y - posRD.y) * (sWidth / distLeft) / 2

        val pos1DShow = MapPos(left1, bottom1)

        pos2DList.add(pos3DShow)
        pos2DList.add(pos4DShow)
        pos2DList.add(pos1DShow)
        val proj = (mContext as MainActivity).getMapView().options.baseProjection
        // The three point pairs place the bitmap on the map in the base projection.
        val datasourceGround: BitmapOverlayRasterTileDataSource =
            BitmapOverlayRasterTileDataSource(1, 18, bitmapSrc, proj, pos2DList, texPos)
        mPloughShapeLayers = RasterTileLayer(datasourceGround)
        mPloughShapeLayers!!.setTileSubstitutionPolicy(TileSubstitutionPolicy.TILE_SUBSTITUTION_POLICY_VISIBLE)
        mMapView!!.layers.add(mPloughShapeLayers)
        // The camera fits the original corners, not the rescaled ones.
        zoomToBound(pos84ListGt)
    }

    private fun initClick() {
        mTitleBack.setOnClickListener {
            backBtnClick()
        }
        mLayer.setOnClickListener {
            LayerSwithUtil.showLayerSwithPop(
                mUiMgr,
                (mContext as MainActivity).getMapType()
            )
        }
        mlocate.setOnClickListener {
            (mContext as MainActivity).setLocate(0)
        }
    }

    /**
     * Each call adds a new polygon layer to the map; initUI, the only caller, runs only while
     * mRootView is null.
     */
    private fun initLayer() {
        mMapView = (mContext as MainActivity).getMapView()
        mProj = mMapView!!.options.baseProjection
        m_vdsPolygon = LocalVectorDataSource(
            mProj,
            LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE
        )
        m_layerPolygon = VectorLayer(m_vdsPolygon)
        mMapView?.layers?.add(m_layerPolygon)
    }

    /**
     * Runs from addLayout only while mRootView is null, so after destroyLayout the next show
     * rebuilds the views, the polygon layer and the click handlers.
     */
    private fun initUI() {
        mRootView = mInflater.inflate(R.layout.plough_ui, null) as ViewGroup
        mTitleBack = mRootView!!.findViewById<View>(R.id.title_back)!!
        mLayer = mRootView!!.findViewById<ImageView>(R.id.plough_iv_layer)!!
        mlocate = mRootView!!.findViewById<View>(R.id.plough_iv_locate)!!
        mViewPagerPlough = mRootView!!.findViewById<ViewPager2>(R.id.plough_recycler_list)!!
        // The extras keys match what PloughModifyActivity.onCreate reads; nothing happens while no
        // item is selected.
        mRootView!!.findViewById<View>(R.id.plough_ll_modify)!!.setOnClickListener {
            mPloughDetailItem?.let {
                val intent = Intent(
                    mContext,
                    PloughModifyActivity::class.java
                )
                intent.putExtra("dlmc", it.dlmc)
                intent.putExtra("dlbm", it.dlbm)
                intent.putExtra("xmmc", it.xmmc)
                intent.putExtra("id", it.id)
                mContext.startActivity(intent)
            }

        }
        mApp = (mContext as MainActivity).applicationContext as SurveyApp
        initLayer()
        initClick()
    }

    /**
     * A non-empty WKT shape is drawn as polygons; otherwise imgPath is resolved to an image URL
     * and bbox supplies the image's footprint.
     */
    private fun showGallery(ploughDetailItem: RangeResult.DataItem) {
        if (!TextUtils.isEmpty(ploughDetailItem.shape)) {
            showGalleryShape(ploughDetailItem.shape)
        } else {
            val imgUrl = StringBuffer()
            val obsUrl = mApp.surveyLogic.getObsUrl(ploughDetailItem.imgPath, imgUrl)
            showImageGetSatelliteImagery(obsUrl!!, ploughDetailItem.bbox)
        }
    }

    /**
     * Clears the polygons and any image overlay at once, so an empty or unparsable shape leaves
     * nothing of the previous parcel on the map; a parse error also shows a toast.
     */
    private fun showGalleryShape(shape: String) {
        val gen = ++mGalleryGen
        m_vdsPolygon?.let {
            it.clear()
        }
        if (mPloughShapeLayers != null) {
            mMapView!!.layers.remove(mPloughShapeLayers)
            mPloughShapeLayers = null
        }
        if (TextUtils.isEmpty(shape)) {
            return
        }
        val reader = WKTReader()
        var geom: Geometry? = null

        try {
            geom = reader.read(WktUtils.normalizeWkt(shape))
        } catch (e: Exception) {
            ToastUtil.showErrorMsg(mContext, "加载多边形失败！$e")
            return
        }
        val ppPolygon =
            AreaUtil.createPolygons(mProj, geom, 0xff0000, -8586240)
        ppPolygon?.let {
            if (it.isNotEmpty()) {
                // Symbols are added on a worker thread. The gen check stops an older loop from
                // adding into a newer parcel's drawing, or from adding after destroyLayout.
                ThreadUtil2.runTask(Runnable {
                    for (textSymbol in ppPolygon) {
                        if (gen != mGalleryGen) break
                        m_vdsPolygon!!.add(textSymbol)
                    }
                })
            }
        }
        // The camera fit uses the outline text directly and does not wait for the polygon loop.
        val boundslist = AreaUtil.getGeoPointList(
            WktUtils.normalizeWkt(shape)
        )
        zoomToBound(boundslist)
    }

    /**
     * Only the polygons are cleared here. The previous overlay is removed inside
     * addBitmapOnMapBySatellite once the download succeeds, or here when the download fails.
     */
    private fun showImageGetSatelliteImagery(imageUrl: String, location: String) {
        // The download runs on the io scheduler. Both callbacks return to the UI thread and act
        // only if gen is still current.
        val gen = ++mGalleryGen
        m_vdsPolygon?.let {
            it.clear()
        }
        decodeObsUrl(imageUrl).subscribeOn(Schedulers.io())
            .subscribe(
                { bitmap ->
                    (mContext as MainActivity).runOnUiThread {
                        if (gen == mGalleryGen) {
                            // 处理解码后的 Bitmap
                            val sourceBounds: List<MapPos>? =
                                SatelliteImageryUtil.getBoundListByJsonLocationForPlough(location)
                            // The corners are taken from the bbox JSON only once the image has
                            // arrived.
                            addBitmapOnMapBySatellite(bitmap, sourceBounds!!)
                        }
                    }
                },
                {
                    // The overlay of an earlier item is removed
                    (mContext as MainActivity).runOnUiThread {
                        if (gen == mGalleryGen && mPloughShapeLayers != null) {
                            mMapView!!.layers.remove(mPloughShapeLayers)
                            mPloughShapeLayers = null
                        }
                    }
                }
            )
    }

    /**
     * When AppConfig.isConvertCoordinate is set, the points are first converted into a new list,
     * leaving the caller's list unchanged.
     */
    private fun zoomToBound(points: ArrayList<GeoPoint>) {
        var points = points
        if (AppConfig.isConvertCoordinate) {
            val pointsc = arrayListOf<GeoPoint>()
            for (point in points) {
                pointsc.add(CoordinateConverter.convertGeoPoint(point))
            }
            points = pointsc
        }

        val mapBounds = AreaUtil.getMapBounds(
            mMapView!!.options.baseProjection, points
        )

        //左上角
        val pos1Screen = ScreenPos(
            0f,
            (DensityUtil.getStatusBarHeight(mContext) + DensityUtil.dip2px(
                mContext,
                90f
            )).toFloat()
        )
        //右下角
        val pos2Screen = ScreenPos(
            DensityUtil.getScreenWidth(mContext).toFloat(),
            (DensityUtil.getScreenHeight(mContext) - DensityUtil.dip2px(mContext, 150f)).toFloat()
        )
        // The target screen rectangle spans the full width, from 90dp below the status bar down to
        // 150dp above the screen bottom, and the parcel is fitted inside that band.
        val screenBounds = ScreenBounds(pos1Screen, pos2Screen)
        (mContext as MainActivity).getMapView().moveToFitBounds(mapBounds, screenBounds, false, 0.5f)
    }

    /**
     * The root view is inflated once. It is added to the container if it is not already there;
     * otherwise it is only made visible. refreshMapTilt then runs every time.
     */
    override fun addLayout() {
        setImmersiveNew(false)
        if (!ViewUtil.checkViewAdded(mUiContainer, mRootView)) {
            if (mRootView == null) {
                initUI()
            }
            val params = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            mUiContainer.addView(mRootView, params)
        } else {
            mRootView!!.visibility = View.VISIBLE
        }
        (mContext as MainActivity).showAllLayers()
        (mContext as MainActivity).hideMainBottomUi()
        (mContext as MainActivity).hideMainTopUi()
        (mContext as MainActivity).hideMainSideUi()
        refreshMapTilt()
    }

    /**
     * Holds the tilt setting captured by showLayout before refreshMapTilt turns tilting off;
     * backBtnClick puts it back.
     */
    private var isTiltable = false
    /**
     * destroyLayout runs first. The saved tilt, the main screen's layers and its bottom bar are
     * then restored before the base class handles back.
     */
    override fun backBtnClick() {
        destroyLayout()
        mMapView!!.options.isTiltable = isTiltable
        (mContext as MainActivity).showAllLayers()
        (mContext as MainActivity).showMainBottomUi()
        super.backBtnClick()
    }

    /**
     * A non-200 response is reported through onError.
     */
    fun decodeObsUrl(url: String): Single<Bitmap> {
        return Single.create<Bitmap> { emitter ->
            try {
                val url = URL(url)
                val openConnection = UrlConnectionUtil.getConnection(url) as HttpURLConnection
                try {
                    openConnection.requestMethod = "GET"
                    openConnection.connectTimeout = 5000
                    if (openConnection.responseCode == HttpURLConnection.HTTP_OK) {
                        val inputStream = openConnection.inputStream

                        val byteArray = inputStream.use { it.readBytes() }

                        val bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
                        // 加载图片成功，调用回调函数并传递加载的图片
                        emitter.onSuccess(bitmap)
                    } else {
                        emitter.onError(IOException("HTTP " + openConnection.responseCode))
                    }
                } finally {
                    openConnection.disconnect()
                }
            } catch (e: Exception) {
                // 发生异常，请求失败
                emitter.onError(e)
            }
        }
    }

    /**
     * Advancing mGalleryGen first invalidates pending polygon loops and downloads. Nulling
     * m_layerPolygon makes the next initLayer create a fresh layer. The touch listener is replaced
     * by one that consumes no events.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun destroyLayout() {
        mGalleryGen++
        mRootView?.let {
            mUiContainer.removeView(it)
            mRootView = null
        }
        if (mPloughShapeLayers != null) {
            mMapView!!.layers.remove(mPloughShapeLayers)
            mPloughShapeLayers = null
        }

        if (m_layerPolygon != null) {
            mMapView?.layers?.remove(m_layerPolygon)
            m_layerPolygon = null
        }

        mMapView!!.setOnTouchListener { v, event -> false }
    }

    /**
     * Keeps the views and the polygon layer object and only detaches the layer, so
     * showLayoutFromStack can re-add it; the image overlay stays on the map.
     */
    override fun hiddenLayout() {
        mRootView?.let {
            it.visibility = View.GONE
        }
        m_layerPolygon?.let {
            mMapView?.layers?.remove(it)
        }
    }

    override fun isVisible(): Boolean {
        return (mRootView != null && mRootView!!.visibility == View.VISIBLE)
    }

    /**
     * Needs both account centre coordinates to be above zero; otherwise it shows a toast and
     * returns false. Without conversion, the degrees become micro-degree GeoPoint integers, so
     * latitude 30.5 becomes 30500000.
     */
    fun locateToMyArea(): Boolean {
        val accountInfo = mApp.myAccount
        return if (accountInfo != null && accountInfo.dCenterLon > 0 && accountInfo.dCenterLat > 0) {
            mMapView!!.setZoom(12f, 0.5f)
            if (AppConfig.isConvertCoordinate) {
                val pos = AreaUtil.getPosOnMapFrom84(
                    mMapView!!.options.baseProjection,
                    CoordinateConverter.convertToMapPos(
                        accountInfo.dCenterLat.toDouble(),
                        accountInfo.dCenterLon.toDouble()
                    )
                )
                mMapView!!.setFocusPos(pos, 0.5f)
            } else {
                val point = GeoPoint(
                    (accountInfo.dCenterLat * 1e6).toInt(),
                    (accountInfo.dCenterLon * 1e6).toInt()
                )
                val pos = AreaUtil.getPosOnMapFromGeoPoint(
                    mMapView!!.options.baseProjection,
                    point
                )
                mMapView!!.setFocusPos(pos, 0.5f)
            }
            true
        } else {
            ToastUtil.showMsg(mContext, "抱歉，未获取到您的政区位置！")
            false
        }
    }

    /**
     * The tilt setting saved in isTiltable lets backBtnClick undo the lock applied here.
     */
    override fun refreshMapTilt() {
        mMapView?.let {
            it.setTilt(90f, 0f)
            it.options.isTiltable = false
        }
    }

    /**
     * lon is passed as x and lat as y.
     */
    fun searchLoc(lon: Double, lat: Double) {
        val pos = AreaUtil.getPosOnMapFrom84(
            mMapView!!.options.baseProjection,
            MapPos(lon, lat)
        )
        mMapView!!.setFocusPos(pos, 0f)
    }

    /**
     * The tilt setting must be read before addLayout, because its refreshMapTilt overwrites it.
     */
    override fun showLayout() {
        super.showLayout()
        isTiltable = (mContext as MainActivity).getMapView().options.isTiltable
        addLayout()
    }

    /**
     * The incoming list is copied into mPloughDetailList, which the new PloughAdapter shares by
     * reference.
     */
    fun showLayout(ploughDetailList: ArrayList<RangeResult.DataItem>, ploughDetailItem: RangeResult.DataItem) {
        mPloughDetailList.clear()
        mPloughDetailList.addAll(ploughDetailList)
        mPloughDetailItem = ploughDetailItem
        showLayout()
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        val maxOffset = DensityUtil.dip2px(mContext, 10f)
        // maxOffset is 10dp converted to pixels, passed to the page transformer.
        mViewPagerPlough.setPageTransformer(YCustomTransformer(maxOffset))
        mViewPagerPlough.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Selecting a page makes its item the target of the modify button and redraws the
                // map for it.
                mPloughDetailItem = mPloughDetailList[position]
                mPloughDetailItem?.let { showGallery(it) }
            }
        })
        mViewPagerPlough.offscreenPageLimit = 1
        mViewPagerPlough.adapter = PloughAdapter(mPloughDetailList)
        // Items are matched by bsm, not by identity; no match leaves the pager on page 0.
        val index = mPloughDetailList.findIndex(ploughDetailItem)
        if (index != -1) {
            // The jump is delayed 100ms and delivered on the main thread. The resulting
            // onPageSelected draws the item again, and the generation counter discards whatever
            // the earlier request below still has pending.
            val take = Observable.timer(
                100, TimeUnit.MILLISECONDS
            ).compose(RxJavaUtil.transformerToMain())
            take.subscribe {
                mViewPagerPlough.setCurrentItem(index)
            }
        }
        // Draws the chosen item at once rather than waiting for the delayed page change.
        mPloughDetailItem?.let {
            showGallery(it)
        }
    }

    /**
     * Re-attaches the polygon layer that hiddenLayout removed.
     */
    override fun showLayoutFromStack() {
        addLayout()
        m_layerPolygon?.let {
            mMapView?.layers?.add(it)
        }
    }
}

/**
 * Converts the decoded Android bitmap into the map library's bitmap type with
 * createBitmapFromAndroidBitmap; any exception goes to onError.
 */
fun BitmapUtils.decodeObsUrl(url:String):Single<com.garralin.mobile.graphics.Bitmap>{
    val single=Single.create<com.garralin.mobile.graphics.Bitmap>{
        it.run {
            try {
                val connection= UrlConnectionUtil.getConnection(URL(url)) as HttpURLConnection
                connection.requestMethod="GET"
                connection.connectTimeout=5000
                if(connection.responseCode== HttpURLConnection.HTTP_OK){
                    val inputStream=connection.inputStream
                    val bs=inputStream.readBytes()
                    it.onSuccess(
                        BitmapUtils.createBitmapFromAndroidBitmap(
                            BitmapFactory.decodeByteArray(
                                bs,
                                0,
                                bs.size
                            )
                        )
                    )
                }
            } catch (e: Exception) {
                it.onError(e)
            }

        }

    }
    return single
}

/**
 * Scans the whole list and returns the last index whose bsm equals item's bsm, or -1 when none
 * does.
 */
fun ArrayList<RangeResult.DataItem>.findIndex(item:RangeResult.DataItem):Int{
    var index=-1
    this.forEachIndexed { idx, dataItem -> if(dataItem.bsm.equals(item.bsm)) index=idx }
    return index
}
