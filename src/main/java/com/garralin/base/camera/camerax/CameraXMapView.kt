/*
 * Displays a map with a chosen basemap and draws on it a sector polygon, a location accuracy
 * circle and polygons parsed from WKT. The basemap is picked from six online raster tile layers
 * and two offline tile layers. Construction runs _init, which builds every data source, layer and
 * style in one pass and ends with initOfflineMap; the public methods rely on that setup having
 * finished. setMapType switches which basemap layers are visible. addAndUpdateSectorOverlay
 * replaces the sector and circle on each call, while addPhotoedWkt, refreshPhotoedWkt and addShape
 * add or swap WKT polygons in one shared vector data source.
 */
package com.garralin.base.camera.camerax

import android.app.Activity
import android.location.Location
import android.text.TextUtils
import com.garralin.base.camera.camerax.location.KLocationAndSerserManager
import com.garralin.base.camera.camerax.location.geoPoint
import com.garralin.base.camera.camerax.location.KDeviceSensor
import com.garralin.base.location.MyLocationOverlay
import com.garralin.base.util.AreaUtil
import com.garralin.base.util.CoordinateConverter
import com.garralin.base.util.DensityUtil
import com.garralin.base.util.SectorWktBuilder
import com.garralin.base.util.ToastUtil
import com.garralin.base.util.WktUtils
import com.garralin.mobile.R
import com.garralin.mobile.core.FloatVector
import com.garralin.mobile.core.MapPos
import com.garralin.mobile.core.MapRange
import com.garralin.mobile.core.StringVector
import com.garralin.mobile.datasources.CustomOfflineTdtTileDataSource
import com.garralin.mobile.datasources.HTTPTileDataSource
import com.garralin.mobile.datasources.LocalSpatialIndexType
import com.garralin.mobile.datasources.LocalVectorDataSource
import com.garralin.mobile.graphics.Color
import com.garralin.mobile.layers.CustomOfflineTdtTileLayer
import com.garralin.mobile.layers.RasterTileLayer
import com.garralin.mobile.layers.TileLayer
import com.garralin.mobile.layers.VectorLayer
import com.garralin.mobile.projections.EPSG4326
import com.garralin.mobile.projections.Projection
import com.garralin.mobile.styles.LineStyleBuilder
import com.garralin.mobile.styles.MarkerStyleBuilder
import com.garralin.mobile.styles.PolygonStyle
import com.garralin.mobile.styles.PolygonStyleBuilder
import com.garralin.mobile.styles.TextStyle
import com.garralin.mobile.styles.TextStyleBuilder
import com.garralin.mobile.ui.MapView
import com.garralin.mobile.vectorelements.Circle
import com.garralin.mobile.vectorelements.Polygon
import com.garralin.mobile.vectorelements.Text
import com.vividsolutions.jts.geom.Geometry
import com.vividsolutions.jts.io.WKTReader
import garralin.tdtlibrary.offline.GeoPointEx
import garralin.tdtlibrary.offline.TOfflineMapInfo
import garralin.tdtlibrary.offline.TOfflineMapManager
import java.io.File
import java.io.IOException
import config.AppConfig
import config.BizFlagUtil
import config.MapUrlConfig
import config.PathConstants

/**
 * Setup runs during construction through init and _init, so every lateinit field that _init
 * assigns is set before the constructor returns. Only the offline layers and their data sources
 * can be left unassigned, if initOfflineMap catches an IOException.
 */
class CameraXMapView(context: Activity) : MapView(context) {
    private lateinit var mProj: Projection
    private lateinit var mSatelliteDataSource: HTTPTileDataSource
    private lateinit var mSatelliteLabelDataSource: HTTPTileDataSource
    private lateinit var mStreetDataSource: HTTPTileDataSource
    private lateinit var mStreetLabelDataSource: HTTPTileDataSource
    private lateinit var mLayerSatellite: TileLayer
    private lateinit var mLayerSatelliteLabel: TileLayer
    private lateinit var mLayerStreet: TileLayer
    private lateinit var mLayerStreetLabel: TileLayer
    /**
     * Tile URL templates copied from MapUrlConfig in _init; each one feeds exactly one
     * HTTPTileDataSource.
     */
    private var mStrUrlSatellite = ""
    private var mStrUrlSatelliteLabel = ""
    private var mStrUrlStreet = ""
    private var mStrUrlStreetLable = ""

    //google
    private lateinit var m_layerGoogle: TileLayer
    private lateinit var m_GoogleDataSource: HTTPTileDataSource
    private var m_strGoogle = ""

    /**
     * Shared target of addPhotoedWkt and addShape. Polygons and labels from both end up in this
     * one data source.
     */
    private lateinit var mLayerLocation: VectorLayer
    private lateinit var mLocationDataSource: LocalVectorDataSource

    //我的定位
    private lateinit var mMyLocationOverlay: MyLocationOverlay
    lateinit var mKLocationAndSensorManager: KLocationAndSerserManager

    //GPS 定位圈
    private lateinit var mCircleLayer: VectorLayer
    private lateinit var mCircleDataSource: LocalVectorDataSource

    //google 路网
    private lateinit var m_layerGoogleStreet: TileLayer
    private lateinit var m_GoogleStreetDataSource: HTTPTileDataSource
    private var m_strGoogleStreet = ""

    //离线地图
    private lateinit var m_layerTdtOffline: CustomOfflineTdtTileLayer

    //离线地图的矢量注记
    private lateinit var m_layerTdtOfflineLabel: CustomOfflineTdtTileLayer
    private lateinit var m_vds_TdtOffline: CustomOfflineTdtTileDataSource

    //离线地图影像注记
    private lateinit var m_vds_TdtOffline_label: CustomOfflineTdtTileDataSource

    private lateinit var m_DeviceSensor: KDeviceSensor
    private var mActivity: Activity
    /**
     * Polygons from the most recent addPhotoedWkt call. Each call replaces the list, and
     * refreshPhotoedWkt removes only the polygons held here.
     */
    private var photoedPolygonList: List<Polygon>? = null
    /**
     * Labels added next to the photoed polygons; the list is created on the first label added.
     */
    private var photoedTextList: ArrayList<Text>? = null

    private lateinit var m_vdsSector: LocalVectorDataSource
    private lateinit var m_layerSector: VectorLayer
    private lateinit var mSectorBuilder: MarkerStyleBuilder
    /**
     * The sector polygon and accuracy circle currently shown. They are kept so the next
     * addAndUpdateSectorOverlay call can remove them before adding replacements.
     */
    private var mCoverRangePolygon: Polygon? = null
    private var mLocationCircle: Circle? = null
    /**
     * Both styles are built once in _init and reused for every sector polygon and accuracy circle.
     */
    private lateinit var mLocAccuracyPolygonStyle: PolygonStyle
    private lateinit var mCoverRangePolygonStyle: PolygonStyle

    init {
        // mActivity must be assigned before _init runs, because _init passes it to
        // KLocationAndSerserManager.getInstance.
        mActivity = context
        _init()
    }

    private fun _init() {
        // The base projection is set first. mProj is read back from options below, and every data
        // source and vector layer is built with it.
        options.baseProjection = EPSG4326()
        //获取定位服务和监听等信息
        mKLocationAndSensorManager = KLocationAndSerserManager.getInstance(mActivity)

        setZoom(16f, 1f)
        mProj = options.baseProjection
        options.isRotatable = false
        options.setZoomViewEnble(false)
        // User zoom is limited to 12 to 18. This lies inside the 1 to 18 range of every tile data
        // source, and the initial zoom of 16 falls within it.
        options.zoomRange = MapRange(12f, 18f)
        setZOrderOnTop(true)
        setZOrderMediaOverlay(true)
        mStrUrlSatellite = MapUrlConfig.Url_Satellite_Wgs84
        mStrUrlSatelliteLabel = MapUrlConfig.Url_Satellite_Label_Wgs84
        mStrUrlStreet = MapUrlConfig.Url_Street_Wgs84
        mStrUrlStreetLable = MapUrlConfig.Url_Street_Lable_Wgs84


        //google地图
        m_strGoogle =
            "http://mt0.google.cn/vt/lyrs=y@126&hl=zh-CN&gl=cn&src=app&s=G&x={x}&y={y}&z={z}"


        //google
        m_strGoogleStreet =
            "http://mt0.google.cn/vt/lyrs=m@207000000&hl=zh-CN&gl=CN&src=app&x={x}&y={y}&z={z}&s=Galile"

        // All six online sources serve zoom levels 1 to 18 and share the base projection.
        mSatelliteDataSource = HTTPTileDataSource(1, 18, mStrUrlSatellite, mProj)
        mSatelliteLabelDataSource = HTTPTileDataSource(1, 18, mStrUrlSatelliteLabel, mProj)
        mStreetDataSource = HTTPTileDataSource(1, 18, mStrUrlStreet, mProj)
        mStreetLabelDataSource = HTTPTileDataSource(1, 18, mStrUrlStreetLable, mProj)


        //google
        m_GoogleDataSource = HTTPTileDataSource(1, 18, m_strGoogle, mProj)
        m_GoogleStreetDataSource = HTTPTileDataSource(1, 18, m_strGoogleStreet, mProj)
        // The cache directory is created if it is missing. If mkdirs fails, the exists check below
        // skips setCachePath, and none of the six sources gets a cache path.
        val strDiskPath: String = PathConstants.mapCachePath
        val scaleDir = File(strDiskPath)
        if (!scaleDir.exists()) {
            scaleDir.mkdirs()
        }
        if (scaleDir.exists()) {
            mSatelliteDataSource.setCachePath(false, strDiskPath)
            mSatelliteLabelDataSource.setCachePath(false, strDiskPath)
            mStreetDataSource.setCachePath(false, strDiskPath)
            mStreetLabelDataSource.setCachePath(false, strDiskPath)
            //google
            m_GoogleDataSource.setCachePath(false, strDiskPath)
            m_GoogleStreetDataSource.setCachePath(false, strDiskPath)
        }

        // Each online source gets its own raster layer with preloading turned off. They are added
        // to the layer list in this order, ahead of every vector layer.
        mLayerSatellite = RasterTileLayer(mSatelliteDataSource)
        mLayerSatelliteLabel = RasterTileLayer(mSatelliteLabelDataSource)
        mLayerStreet = RasterTileLayer(mStreetDataSource)
        mLayerStreetLabel = RasterTileLayer(mStreetLabelDataSource)
        m_layerGoogle = RasterTileLayer(m_GoogleDataSource)
        m_layerGoogleStreet = RasterTileLayer(m_GoogleStreetDataSource)

        mLayerSatellite.setPreloading(false)
        mLayerSatelliteLabel.setPreloading(false)
        mLayerStreet.setPreloading(false)
        mLayerStreetLabel.setPreloading(false)
        m_layerGoogle.setPreloading(false)
        m_layerGoogleStreet.setPreloading(false)
        layers.add(mLayerSatellite)
        layers.add(mLayerSatelliteLabel)
        layers.add(mLayerStreet)
        layers.add(mLayerStreetLabel)
        layers.add(m_layerGoogle)
        layers.add(m_layerGoogleStreet)


        //GPS 定位的circle
        mCircleDataSource = LocalVectorDataSource(
            mProj,
            LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE
        )
        mCircleLayer = VectorLayer(mCircleDataSource)
        layers.add(mCircleLayer)
        mLocationDataSource = LocalVectorDataSource(
            mProj,
            LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE
        )
        mLayerLocation = VectorLayer(mLocationDataSource)
        layers.add(mLayerLocation)

        //angle
        m_vdsSector = LocalVectorDataSource(
            mProj,
            LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE
        )
        m_layerSector = VectorLayer(m_vdsSector)
        layers.add(m_layerSector)

        mSectorBuilder = MarkerStyleBuilder()
        mSectorBuilder.bitmap = AppConfig.loadBitmap(
            context,
            R.drawable.icon_sector_red3
        )
        mSectorBuilder.scaleWithDPI = true
        mSectorBuilder.size = 80f
        mSectorBuilder.anchorPointY = -0.727f
        // 定位范围样式
        val shadowStyleBuilder = PolygonStyleBuilder()
        shadowStyleBuilder.color = com.garralin.mobile.graphics.Color(0xAAAAAAAA.toInt())
        val lineStyleBuilder = LineStyleBuilder()
        lineStyleBuilder.width = 1f
        lineStyleBuilder.color = com.garralin.mobile.graphics.Color(0xFFFF0000.toInt())
        shadowStyleBuilder.lineStyle = lineStyleBuilder.buildStyle()
        mLocAccuracyPolygonStyle = shadowStyleBuilder.buildStyle()
        // 覆盖范围边界样式
        val polygonStyleBuilder = PolygonStyleBuilder()
        polygonStyleBuilder.color = com.garralin.mobile.graphics.Color(0x00FFFFFF)
        val lineStyleBuilder2 = LineStyleBuilder()
        lineStyleBuilder2.width = 1f
        lineStyleBuilder2.color = com.garralin.mobile.graphics.Color(0xFFFFFF00.toInt())
        val dashArray = FloatVector()
        dashArray.add(3f)
        dashArray.add(1f)
        lineStyleBuilder2.setDasharray(dashArray)
        polygonStyleBuilder.lineStyle = lineStyleBuilder2.buildStyle()
        mCoverRangePolygonStyle = polygonStyleBuilder.buildStyle()
        // The offline layers are added here, at the end of setup, so they come after all online
        // and vector layers in the layer list.
        initOfflineMap()
    }

    /**
     * Returns the base projection set at the start of _init.
     */
    val projection: Projection?
        get() = options.baseProjection

    /**
     * Converts a device Location to a map position. When AppConfig.useGcj02 is set, the point is
     * first converted from WGS-84 to GCJ-02, the same conversion addAndUpdateSectorOverlay
     * applies. The !! throws NullPointerException if AreaUtil.toMapPos returns null.
     */
    fun getMyLocationPos(location: Location): MapPos {
        val point = if (AppConfig.useGcj02) {
            // 转为GCJ-02坐标
            CoordinateConverter.gps84ToGcj02Geo(location.geoPoint())
        } else {
            location.geoPoint()
        }
        return AreaUtil.toMapPos(mProj, point)!!
    }


    /**
     * Builds a fresh style on each call. Font size and stroke width are converted from dp to
     * pixels, and labels are not hidden when they overlap.
     */
    private fun getPhotoedTextStyle(): TextStyle {
        val textStyle = TextStyleBuilder()
        textStyle.fontSize = DensityUtil.dp2px(context, 4f).toFloat()
        //描边
        textStyle.strokeWidth = DensityUtil.dp2px(context, 0.01f).toFloat()
        textStyle.strokeColor = Color(-0x1)
        textStyle.color = Color(-0x1)
        textStyle.isHideIfOverlapped = false
        return textStyle.buildStyle()
    }

    //隐藏所有底图
    private fun hideOnline() {
        // Hides every basemap, including the offline ones when they exist. setMapType uses this
        // for any unrecognised type.
        mLayerStreet.setVisible(false)
        mLayerStreetLabel.setVisible(false)
        mLayerSatellite.setVisible(false)
        mLayerSatelliteLabel.setVisible(false)
        setOfflineVisible(false)
        m_layerGoogle.setVisible(false)
        m_layerGoogleStreet.setVisible(false)
    }

    private fun setOfflineVisible(visible: Boolean) {
        // Without these checks, reading an unassigned lateinit layer would throw
        // UninitializedPropertyAccessException.
        if (::m_layerTdtOffline.isInitialized) m_layerTdtOffline.setVisible(visible)
        if (::m_layerTdtOfflineLabel.isInitialized) m_layerTdtOfflineLabel.setVisible(visible)
    }

    //加载离线地图
    private fun initOfflineMap() {

        //获取离线地图目录中的所有离线地图信息
        val manger = TOfflineMapManager(context, null)
        // searchLocalMaps lists the maps found under offlineMapPath. Each file path is mapPath
        // concatenated directly with mapName, with no separator inserted.
        manger.mapPath = PathConstants.offlineMapPath
        val mapInfoList: ArrayList<TOfflineMapInfo> =
            manger.searchLocalMaps()
        // An empty map folder yields an empty StringVector, which is still passed to both offline
        // data sources.
        val sv = StringVector()
        for (i in mapInfoList.indices) {
            val chile = mapInfoList[i]
            val strMapPath = chile.mapPath + chile.mapName
            sv.add(strMapPath)
        }
        try {
            // The two offline layers are only assigned if this block completes. hideOnline and
            // every show method set their visibility only when assigned, so after an IOException
            // those calls skip them.
            m_vds_TdtOffline =
                CustomOfflineTdtTileDataSource(1, 18, sv, options.baseProjection)
            // Both offline sources read the same files with 256-pixel tiles over zoom 1 to 18.
            // dataForImage and dataForLabel select what each one serves. Both layers start hidden
            // until setMapType(4).
            m_vds_TdtOffline.setTileSize(256)

            //影像数据
            m_vds_TdtOffline.dataForImage()
            m_layerTdtOffline = CustomOfflineTdtTileLayer(m_vds_TdtOffline)
            layers.add(m_layerTdtOffline)
            m_layerTdtOffline.setVisible(false)
            m_vds_TdtOffline_label = CustomOfflineTdtTileDataSource(
                1,
                18,
                sv,
                options.baseProjection
            )
            m_vds_TdtOffline_label.setTileSize(256)
            m_vds_TdtOffline_label.dataForLabel()
            m_layerTdtOfflineLabel = CustomOfflineTdtTileLayer(m_vds_TdtOffline_label)
            layers.add(m_layerTdtOfflineLabel)
            m_layerTdtOfflineLabel.setVisible(false)
        } catch (e: IOException) {
            // The IOException is only printed. Construction continues, and the view runs without
            // offline layers.
            e.printStackTrace()
        }
    }

    //谷歌地图
    private fun showGoogle() {
        // Each show method sets the visibility of every basemap layer, so the result does not
        // depend on which type was shown before.
        mLayerStreet.setVisible(false)
        mLayerStreetLabel.setVisible(false)
        mLayerSatellite.setVisible(false)
        mLayerSatelliteLabel.setVisible(false)
        setOfflineVisible(false)
        m_layerGoogle.setVisible(true)
        m_layerGoogleStreet.setVisible(false)
    }

    //Google路网
    private fun showGoogleStreet() {
        mLayerStreet.setVisible(false)
        mLayerStreetLabel.setVisible(false)
        mLayerSatellite.setVisible(false)
        mLayerSatelliteLabel.setVisible(false)
        setOfflineVisible(false)
        m_layerGoogle.setVisible(false)
        m_layerGoogleStreet.setVisible(true)
    }

    //影像地图
    private fun showSatellite() {
        mLayerStreet.setVisible(false)
        mLayerStreetLabel.setVisible(false)
        // Imagery is shown together with its label layer, and every other basemap is hidden.
        mLayerSatellite.setVisible(true)
        mLayerSatelliteLabel.setVisible(true)
        setOfflineVisible(false)
        m_layerGoogle.setVisible(false)
        m_layerGoogleStreet.setVisible(false)
    }

    //街道地图
    private fun showStreet() {
        // The street layer is shown together with its label layer, and every other basemap is
        // hidden.
        mLayerStreet.setVisible(true)
        mLayerStreetLabel.setVisible(true)
        mLayerSatellite.setVisible(false)
        mLayerSatelliteLabel.setVisible(false)
        setOfflineVisible(false)
        m_layerGoogle.setVisible(false)
        m_layerGoogleStreet.setVisible(false)
    }

    //离线影像地图
    private fun showTdtOfflineMapImg() {
        mLayerStreet.setVisible(false)
        mLayerStreetLabel.setVisible(false)
        mLayerSatellite.setVisible(false)
        mLayerSatelliteLabel.setVisible(false)
        // Shows both offline layers. If initOfflineMap failed, setOfflineVisible skips them and no
        // basemap becomes visible.
        setOfflineVisible(true)
        m_layerGoogle.setVisible(false)
        m_layerGoogleStreet.setVisible(false)
    }

    fun setMapType(mapType: Int) {
        // Maps the type code to a basemap: 1 imagery, 2 street, 4 offline, 6 the layer built from
        // m_strGoogle, and 7 the layer built from m_strGoogleStreet. Any other value, for example
        // 3, hides every basemap.
        when (mapType) {
            1 -> {
                showSatellite()
            }
            2 -> {
                showStreet()
            }
            4 -> {
                showTdtOfflineMapImg()
            }
            6 -> {
                showGoogle()
            }
            7 -> {
                showGoogleStreet()
            }
            else -> {
                hideOnline()
            }
        }
    }


    /***************************************方位角图标************************************************************/
    /***************************************方位角图标************************************************************/
    /***************************************方位角图标************************************************************/
    /**
     * 添加并更新方位覆盖范围及定位精度圈
     */
    fun addAndUpdateSectorOverlay(dLon: Double, dLat: Double, azimuth: Float, distance: Double) {
        // Input is WGS-84 longitude and latitude. It is converted to GCJ-02 when
        // AppConfig.useGcj02 is set, matching getMyLocationPos.
        var point = GeoPointEx.Double2GeoPoint(dLon, dLat)
        if (AppConfig.useGcj02) {
            point = CoordinateConverter.gps84ToGcj02Geo(point)
        }
        val mapPos = AreaUtil.toMapPos(mProj, point)
        // Removing the previous sector first keeps at most one sector polygon in m_vdsSector.
        if (mCoverRangePolygon != null) {
            m_vdsSector.remove(mCoverRangePolygon)
        }
        // SectorWktBuilder.build takes the centre, the azimuth, and the sector angle and radius
        // from BizFlagUtil. If toMapPos returned null, the raw longitude and latitude are used as
        // the centre.
        val angle = SectorWktBuilder.build(
            mapPos?.x ?: dLon, mapPos?.y ?: dLat, azimuth,
            BizFlagUtil.getSectorAngle(context), BizFlagUtil.getSectorRadius(
                context
            )
        )
        mCoverRangePolygon = Polygon(angle, mCoverRangePolygonStyle)
        m_vdsSector.add(mCoverRangePolygon)

        //删除之前定位范围
        if (mLocationCircle != null) {
            // The old accuracy circle is always removed. A new one is added only when distance is
            // above zero, so a distance of 0 leaves no circle on the map.
            mCircleDataSource.remove(mLocationCircle)
        }
        //GPS 添加定位范围
        if (distance > 0.0) {
            // distance becomes the circle radius, and mProj is passed along with it.
            mLocationCircle = Circle(
                mapPos, distance, mProj,
                mLocAccuracyPolygonStyle
            )
            mCircleDataSource.add(mLocationCircle)
        }
    }

    fun addPhotoedWkt(wkt: String?) {
        // Null or empty text returns early. So does WKT that WktUtils.parseGeometry cannot turn
        // into a geometry. Neither case changes the map or the tracked lists.
        if (TextUtils.isEmpty(wkt)) {
            return
        }
        val geometry = WktUtils.parseGeometry(wkt) ?: return
        // Assigning here replaces any earlier list. refreshPhotoedWkt can remove only the polygons
        // from this latest call.
        photoedPolygonList = AreaUtil.toPolygons(
            options.baseProjection, geometry,
            0x6600FE47, -0x1f0055
        )
        if (photoedPolygonList != null) {
            if (!photoedPolygonList!!.isEmpty()) {
                // Each polygon gets a label at the centre of its bounding box. The label goes into
                // the same data source and is recorded in photoedTextList.
                for (polygon in photoedPolygonList!!) {
                    mLocationDataSource.add(polygon)
                    //添加已举信息
                    val text = Text(
                        polygon.bounds.center,
                        getPhotoedTextStyle(),
                        "已举证"
                    )
                    mLocationDataSource.add(text)
                    if (photoedTextList == null) {
                        photoedTextList = ArrayList()
                    }
                    photoedTextList!!.add(text)
                }
            }
        }
    }

    fun addShape(shape: String?) {
        if (TextUtils.isEmpty(shape)) {
            return
        }
        // Unlike addPhotoedWkt, this method parses the text through WktUtils.formatWkt and a JTS
        // WKTReader. Any exception shows a toast with the error and returns without adding
        // anything.
        val reader = WKTReader()
        val geometry: Geometry
        geometry = try {
            reader.read(WktUtils.formatWkt(shape))
        } catch (e: Exception) {
            ToastUtil.show(context, "加载多边形失败！$e")
            return
        }
        // These polygons are added but not recorded anywhere, so refreshPhotoedWkt never removes
        // them.
        val shapePolygonList = AreaUtil.toPolygons(
            options.baseProjection, geometry,
            0xff0000, -0xff0100
        )
        if (shapePolygonList != null && shapePolygonList.size > 0) {
            for (polygon in shapePolygonList) {
                mLocationDataSource.add(polygon)
            }
        }
    }

    //如果已将举证范围加入到地图，则除去并重新加载
    fun refreshPhotoedWkt(wkt: String?) {
        // Removes the tracked polygons and labels from mLocationDataSource, then adds the new wkt.
        // If wkt is empty or unparseable, addPhotoedWkt returns early and the area is simply
        // cleared.
        if (photoedPolygonList != null) {
            if (!photoedPolygonList!!.isEmpty()) {
                for (polygon in photoedPolygonList!!) {
                    mLocationDataSource.remove(polygon)
                }
            }
        }
        if (photoedTextList != null) {
            if (!photoedTextList!!.isEmpty()) {
                for (text in photoedTextList!!) {
                    mLocationDataSource.remove(text)
                }
            }
        }
        addPhotoedWkt(wkt)
    }
}
