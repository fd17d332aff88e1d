/*
 * Lets the user adjust a photo's map position, direction and range, then returns the changes to
 * the caller. initView reads the photo record from the intent, wires up the buttons and builds the
 * map. Once the style loads, createMapUI draws the photo's arrow symbol, a 20-metre ring around it
 * and a hidden sector spanning psjd ±30 degrees out to psfw metres. Camera callbacks turn the map
 * centre into the adjusted position, angle buttons rotate the centre arrow, and shape buttons
 * redraw the sector. Every change collects in viewModel.result, which the confirm button hands
 * back as the "result" extra after a dialog, or finishes without it when result's psfw, psjd and
 * lat84 are all null.
 */
package com.lorriren.collect.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorrara.ktmvvm.base.activity.BaseVmDbActivity
import com.quavefen.mapframe.core.MapSdkInitializer
import com.quavefen.mapframe.core.maps.GMapView
import com.quavefen.mapframe.core.util.Transformation
import com.lorriren.collect.R
import com.lorriren.collect.databinding.ActivityAdjustMapV2Binding
import com.lorriren.collect.listener.IDefaultMapEvent
import com.lorriren.collect.listener.MapEventListener
import com.lorriren.collect.vm.AdjustMapViewModel
import com.lorriren.common.ThemeManager
import com.lorriren.datalibrary.bean.MediasGdzlData
import com.lorriren.smartdialogmoudle.dialogs.SimpleDialog
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.geojson.Polygon
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.style.layers.FillLayer
import com.mapbox.mapboxsdk.style.layers.LineLayer
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import util.CoordinateRounder
import util.Cgcs2000Converter
import com.mapbox.turf.TurfMeasurement
import com.mapbox.turf.TurfTransformation
import kotlin.math.abs

class AdjustMapActivity : BaseVmDbActivity<AdjustMapViewModel, ActivityAdjustMapV2Binding>(), IDefaultMapEvent {

    /**
     * Assigned in initMapView; bitmapNew is the arrow icon shown on the map, and bitmapAdjust is
     * the overlay centred on screen, replaced on each angle step.
     */
    lateinit var gMapView: GMapView
    lateinit var bitmapNew: Bitmap
    var bitmapAdjust: Bitmap? = null

    //---------------------------------------贴图相关-----------------------------------------//
    /**
     * 贴图相关
     */
    private fun createMapView(): GMapView {
        // The map SDK is initialised before the GMapView constructor runs.
        MapSdkInitializer.init(this)
        val map = GMapView(this) { map ->
            val styleUrl = "asset://style_test.json"
            // createMapUI runs only once the style has loaded, because it adds images, sources and
            // layers to mapBoxMap.style. It also reads gMapView, so this callback must run after
            // initMapView has assigned that field.
            map.setStyle(styleUrl) {
                createMapUI()
            }
        }

        // Camera events reach this activity's onCameraMove and onCameraIdle through this listener,
        // which is registered with the activity and given the map.
        val listener = MapEventListener()
        listener.registerMapEvent(this)
        map.setMapEvent(listener)
        listener.setMapView(map)
        return map
    }

    private fun createMapUI() {
        // Without a photo record nothing is drawn. After this check, pic, lon84 and lat84 are
        // dereferenced with !!, so they must be set.
        if (viewModel.pic == null) {
            return
        }
        val list = arrayListOf<Feature>()
        // The feature's "id" property holds bsm, which is also the key under which bitmapNew goes
        // into imageMap. The symbol layer's iconImage("{id}") uses that property to pick the icon.
        val feature = Feature.fromGeometry(Point.fromLngLat(viewModel.pic!!.lon84!!, viewModel.pic!!.lat84!!)).apply {
            addStringProperty("id", viewModel.pic!!.bsm)
        }
        list.add(feature)

        // With no psjd value the function returns before any source or layer is added, so no
        // symbol, ring or sector is drawn.
        if (TextUtils.isEmpty(viewModel.pic!!.psjd?.toString())) {
            return
        }
        val bmp = BitmapFactory.decodeResource(resources, R.mipmap.jt_s)
        val bmp1 = BitmapFactory.decodeResource(resources, R.mipmap.jt_sn)

        // Both arrows are rotated by psjd converted to whole degrees. The final true lets
        // ImageUtils recycle the decoded source bitmap.
        bitmapNew = ImageUtils.rotate(
            bmp1,
            (viewModel.pic!!.psjd!!.toInt() + 0f).toInt(),
            (bmp.height / 2).toFloat(),
            (bmp.width / 2).toFloat(),
            true
        )

        bitmapAdjust = ImageUtils.rotate(
            bmp,
            (viewModel.pic!!.psjd!!.toInt() + 0f).toInt(),
            (bmp.height / 2).toFloat(),
            (bmp.width / 2).toFloat(),
            true
        )


        binding.ivCenter.setImageBitmap(bitmapAdjust)

        // Every entry in imageMap is copied into the style below, so this one must be put in
        // before addImages runs.
        viewModel.imageMap.put(viewModel.pic!!.bsm!!, bitmapNew)

        val layer = SymbolLayer(viewModel.PIC_LAYER_ID, viewModel.GEOJSON_PIC_ID).withProperties(
            PropertyFactory.iconImage("{id}"),
            PropertyFactory.iconAllowOverlap(true)
        )

        val geoJsonSource = GeoJsonSource(viewModel.GEOJSON_PIC_ID, FeatureCollection.fromFeatures(list))
        // Images are registered before the layer that refers to them is added. The symbol source
        // and layer share GEOJSON_PIC_ID.
        gMapView.mapBoxMap.style!!.addImages(viewModel.imageMap.toMap(HashMap<String, Bitmap>()))
        gMapView.mapBoxMap.style!!.addSource(geoJsonSource)
        gMapView.mapBoxMap.style!!.addLayer(layer)

        // Zoom 18 on the photo is also the view onCameraIdle and ivPicLocation return to.
        gMapView.moveToLocation(viewModel.pic!!.lat84!!, viewModel.pic!!.lon84!!, 18.0, null)


        //方向肯定会有红点
        val redPoint =
            Feature.fromGeometry(
                TurfTransformation.circle(
                    Point.fromLngLat(viewModel.pic!!.lon84!!, viewModel.pic!!.lat84!!),
                    20.0, "metres"
                )
            )
        // The ring is a circle polygon of radius 20 metres around the photo. onCameraMove and
        // onCameraIdle apply the same 20-metre limit, so the ring shows how far the centre may be
        // dragged.
        redPoint.addStringProperty("id", viewModel.pic!!.id)
        val layerRed = LineLayer(viewModel.PIC_LAYER_RED_ID, viewModel.GEOJSON_PIC_RED_ID).withProperties(
            PropertyFactory.lineColor("#DD2B2B"),
            PropertyFactory.lineWidth(1f)
        )
        // The ring and both sector layers render only between zoom 13 and 19.
        layerRed.setMaxZoom(19f)
        layerRed.setMinZoom(13f)
        val geoJsonSourceRed =
            GeoJsonSource(viewModel.GEOJSON_PIC_RED_ID, FeatureCollection.fromFeatures(mutableListOf(redPoint)))
        gMapView.mapBoxMap.style!!.addSource(geoJsonSourceRed)
        gMapView.mapBoxMap.style!!.addLayer(layerRed)

        //绘制预估的多边形
        val list1 = arrayListOf<LatLng>()
        // The sector spans 30 degrees on each side of psjd, and both bounds are wrapped into the
        // -180..180 bearing range. For psjd 170 the bounds are 140 and 200, which wraps to -160.
        // For psjd -170 they are -200, which wraps to 160, and -140.
        var minAngle = viewModel.pic!!.psjd!! - 30
        var maxAngle = viewModel.pic!!.psjd!! + 30
        if (minAngle < -180) {
            minAngle += 360
        }
        if (maxAngle > 180) {
            maxAngle -= 360
        }
        val point = Point.fromLngLat(viewModel.pic!!.lon84!!, viewModel.pic!!.lat84!!)
        // Both edge points lie psfw metres from the photo along the two bearings. The list photo,
        // max, min, photo closes the triangle used as the sector polygon.
        val maxPoint = TurfMeasurement.destination(point, viewModel.pic!!.psfw!!.toDouble(), maxAngle.toDouble(), "meters")
        val minPoint = TurfMeasurement.destination(point, viewModel.pic!!.psfw!!.toDouble(), minAngle.toDouble(), "meters")
        list1.add(LatLng(point.latitude(), point.longitude()))
        list1.add(LatLng(maxPoint.latitude(), maxPoint.longitude()))
        list1.add(LatLng(minPoint.latitude(), minPoint.longitude()))
        list1.add(LatLng(point.latitude(), point.longitude()))
        val polygon = Transformation.toPolygon(list1) as Polygon
        val judgeFeature = Feature.fromGeometry(polygon)
        judgeFeature.addStringProperty("uuid", viewModel.pic!!.bsm)

        // Both sector layers start hidden, and ivAdjustShape toggles them. They read
        // GEOJSON_PIC_SHAPE_ID, whose data adjustBoundLength later replaces.
        val judgeLayer = FillLayer(viewModel.PIC_LAYER_FILL_ID, viewModel.GEOJSON_PIC_SHAPE_ID).withProperties(
            PropertyFactory.visibility(
                "none"
            ),
            PropertyFactory.fillColor("#fd6e4e"),
            PropertyFactory.fillOpacity(0.5f)
        )
        judgeLayer.setMaxZoom(19f)
        judgeLayer.setMinZoom(13f)
        val judgeLayerLine = LineLayer(viewModel.PIC_LAYER_LINE_ID, viewModel.GEOJSON_PIC_SHAPE_ID).withProperties(
            PropertyFactory.visibility(
                "none"
            ), PropertyFactory.lineColor("#FFFFFF"), PropertyFactory.lineWidth(1f),
            PropertyFactory.lineDasharray(arrayOf(1f, 3f))
        )
        judgeLayerLine.setMaxZoom(19f)
        judgeLayerLine.setMinZoom(13f)
        val judgeSource =
            GeoJsonSource(viewModel.GEOJSON_PIC_SHAPE_ID, FeatureCollection.fromFeatures(mutableListOf(judgeFeature)))
        gMapView.mapBoxMap.style!!.addSource(judgeSource)
        gMapView.mapBoxMap.style!!.addLayer(judgeLayer)
        gMapView.mapBoxMap.style!!.addLayer(judgeLayerLine)
    }//-----------------------------------地图事件------------------------------------//

    /**
     * 地图事件
     */
    override fun onCameraIdle() {
        // The warning shown while dragging is hidden as soon as the camera stops, whichever branch
        // follows.
        binding.tvWarnning.visibility = View.GONE
        val position = gMapView.mapBoxMap.cameraPosition
        val point = Point.fromLngLat(position.target.longitude, position.target.latitude)
        // This is the distance in metres from the photo's original point to the current map
        // centre.
        val distance =
            TurfMeasurement.distance(Point.fromLngLat(viewModel.pic!!.lon84!!, viewModel.pic!!.lat84!!), point, "metres")
        // Beyond the 20-metre ring the camera is sent back and the adjusted position is cleared. A
        // centre 25 m away is reset, while one 15 m away is kept.
        if (distance > 20) {
            //移动到原位置
            gMapView.moveToLocation(viewModel.pic!!.lat84!!, viewModel.pic!!.lon84!!, 18.0, null)
            viewModel.result.lat84 = null
            viewModel.result.lon84 = null
            viewModel.result.lat2000 = null
            viewModel.result.lon2000 = null

        } else {
            // Going by how it is used, index 0 is stored as the 2000 latitude and index 1 as the
            // longitude. All four values are rounded to 7 decimals.
            // A camera resting on the original position leaves the adjusted coordinates unset.
            if (CoordinateRounder.round(position.target.longitude, 7).toDouble() == CoordinateRounder.round(viewModel.pic!!.lon84!!, 7).toDouble() &&
                CoordinateRounder.round(position.target.latitude, 7).toDouble() == CoordinateRounder.round(viewModel.pic!!.lat84!!, 7).toDouble()
            ) {
                viewModel.result.lat84 = null
                viewModel.result.lon84 = null
                viewModel.result.lat2000 = null
                viewModel.result.lon2000 = null
                return
            }
            val arrays = Cgcs2000Converter.convertTo2000(position.target.latitude, position.target.longitude, 7)
            viewModel.result.lon2000 = CoordinateRounder.round(arrays[1], 7).toDouble()
            viewModel.result.lat2000 = CoordinateRounder.round(arrays[0], 7).toDouble()
            viewModel.result.lon84 = CoordinateRounder.round(position.target.longitude, 7).toDouble()
            viewModel.result.lat84 = CoordinateRounder.round(position.target.latitude, 7).toDouble()
        }
    }

    /**
     * 地图事件
     */
    override fun onCameraMove() {
        // This runs the same 20-metre test as onCameraIdle on every move, but only toggles the
        // warning text.
        val position = gMapView.mapBoxMap.cameraPosition
        val point = Point.fromLngLat(position.target.longitude, position.target.latitude)
        val distance =
            TurfMeasurement.distance(Point.fromLngLat(viewModel.pic!!.lon84!!, viewModel.pic!!.lat84!!), point, "metres")

        if (distance > 20) {
            binding.tvWarnning.visibility = View.VISIBLE
        } else {

            binding.tvWarnning.visibility = View.GONE
        }
    }

    /**
     * The saved state is forwarded to the map's onCreate. Index 0 places the map first among
     * rlMapRegion's children.
     */
    private fun initMapView(bundle: Bundle?) {
        gMapView = createMapView()
        gMapView.onCreate(bundle)
        binding.rlMapRegion.addView(gMapView, 0)
    }

    //---------------------------------视图点击事件------------------------------------//

    /**
     * 视图点击事件
     */
    private fun initClickEvent() {

        binding.tvComfire.setOnClickListener {
            // Leaves without a result when no angle, width or latitude is set in result. lon84 and
            // the 2000 fields are not checked because onCameraIdle always sets or clears them
            // together with lat84.
            if (viewModel.result.psfw == null && viewModel.result.psjd == null && viewModel.result.lat84 == null) {
                finish()
            } else {
                showLastDialog()
            }
        }

        binding.ivAddZoom.setOnClickListener {
            // Zooming keeps the current centre and changes the zoom level by one.
            val mapZoom = gMapView.mapBoxMap.cameraPosition.zoom + 1
            val center = gMapView.mapBoxMap.cameraPosition.target
            gMapView.moveToLocation(center.latitude, center.longitude, mapZoom, null)
        }

        binding.ivMultZoom.setOnClickListener {
            val mapZoom = gMapView.mapBoxMap.cameraPosition.zoom - 1
            val center = gMapView.mapBoxMap.cameraPosition.target
            gMapView.moveToLocation(center.latitude, center.longitude, mapZoom, null)
        }

        binding.llBack.setOnClickListener { finish() }

        // Entering angle mode closes shape mode and hides the sector, then toggles the angle
        // buttons; showAdjustAngle records which state is showing. The getLayer calls expect the
        // layers added by createMapUI.
        binding.ivAdjustAngle.setOnClickListener {
            binding.ivAddShape.visibility = View.GONE
            binding.ivMultShape.visibility = View.GONE
            viewModel.showAdjustBound = false
            gMapView.mapBoxMap.style!!.getLayer(viewModel.PIC_LAYER_LINE_ID)!!.setProperties(PropertyFactory.visibility("none"))
            gMapView.mapBoxMap.style!!.getLayer(viewModel.PIC_LAYER_FILL_ID)!!.setProperties(PropertyFactory.visibility("none"))

            if (viewModel.showAdjustAngle) {
                viewModel.showAdjustAngle = false
                binding.ivAddAngle.visibility = View.GONE
                binding.ivMultAngle.visibility = View.GONE
            } else {
                viewModel.showAdjustAngle = true
                binding.ivAddAngle.visibility = View.VISIBLE
                binding.ivMultAngle.visibility = View.VISIBLE
            }
        }

        // Returns the map to the photo, clears the adjusted coordinates and closes both modes.
        // result.psjd and result.psfw are kept.
        binding.ivPicLocation.setOnClickListener {
            binding.ivAddAngle.visibility = View.GONE
            binding.ivMultAngle.visibility = View.GONE
            binding.ivAddShape.visibility = View.GONE
            binding.ivMultShape.visibility = View.GONE
            viewModel.showAdjustAngle = false
            viewModel.showAdjustBound = false
            gMapView.moveToLocation(viewModel.pic!!.lat84, viewModel.pic!!.lon84, 18.0, null)
            viewModel.result.lat84 = null
            viewModel.result.lon84 = null
            viewModel.result.lat2000 = null
            viewModel.result.lon2000 = null
            gMapView.mapBoxMap.style!!.getLayer(viewModel.PIC_LAYER_LINE_ID)!!.setProperties(PropertyFactory.visibility("none"))
            gMapView.mapBoxMap.style!!.getLayer(viewModel.PIC_LAYER_FILL_ID)!!.setProperties(PropertyFactory.visibility("none"))
        }

        binding.ivAddAngle.setOnClickListener {
            // Steps start from the adjusted angle if there is one, otherwise from psjd. Each step
            // adds 5 degrees, up to 20 above the original: from 90, clicks give 95, 100, 105 and
            // 110, and 115 is refused with a toast.
            val current = viewModel.result.psjd ?: viewModel.pic!!.psjd!!
            val newAngle = current + 5
            if (newAngle > viewModel.pic!!.psjd!! + 20) {
                //超出调整范围
                ToastUtils.showShort("超出可调整最大范围")
                return@setOnClickListener
            }
            // Only the arrow is redrawn here. The sector follows the new angle the next time
            // adjustBoundLength runs.
            viewModel.result.psjd = newAngle
            val bmp = BitmapFactory.decodeResource(resources, R.mipmap.jt_s)
            val bitmap = ImageUtils.rotate(
                bmp,
                (newAngle + 0f).toInt(),
                (bmp.height / 2).toFloat(),
                (bmp.width / 2).toFloat(),
                true
            )
            // The previous overlay is recycled and replaced in ivCenter straight away.
            bitmapAdjust?.recycle()
            bitmapAdjust = bitmap
            binding.ivCenter.setImageBitmap(bitmapAdjust)
        }

        binding.ivMultAngle.setOnClickListener {
            val current = viewModel.result.psjd ?: viewModel.pic!!.psjd!!
            // This mirrors the increase button, with 20 below the original as the lowest allowed
            // value. From 90, 70 is accepted and 65 is refused.
            val newAngle = current - 5
            if (newAngle < viewModel.pic!!.psjd!! - 20) {
                //超出调整范围
                ToastUtils.showShort("超出可调整最大范围")
                return@setOnClickListener
            }
            viewModel.result.psjd = newAngle
            val bmp = BitmapFactory.decodeResource(resources, R.mipmap.jt_s)
            val bitmap = ImageUtils.rotate(
                bmp,
                (newAngle + 0f).toInt(),
                (bmp.height / 2).toFloat(),
                (bmp.width / 2).toFloat(),
                true
            )
            bitmapAdjust?.recycle()
            bitmapAdjust = bitmap
            binding.ivCenter.setImageBitmap(bitmapAdjust)
        }

        // Opening shape mode closes angle mode and redraws the sector at the current width before
        // showing it. Because adjustBoundLength writes that width into result.psfw, the confirm
        // button then goes to the dialog even if the width was never changed.
        binding.ivAdjustShape.setOnClickListener {
            binding.ivAddAngle.visibility = View.GONE
            binding.ivMultAngle.visibility = View.GONE
            viewModel.showAdjustAngle = false
            if (viewModel.showAdjustBound) {
                viewModel.showAdjustBound = false
                binding.ivAddShape.visibility = View.GONE
                binding.ivMultShape.visibility = View.GONE
                gMapView.mapBoxMap.style!!.getLayer(viewModel.PIC_LAYER_LINE_ID)!!.setProperties(PropertyFactory.visibility("none"))
                gMapView.mapBoxMap.style!!.getLayer(viewModel.PIC_LAYER_FILL_ID)!!.setProperties(PropertyFactory.visibility("none"))
            } else {
                viewModel.showAdjustBound = true
                binding.ivAddShape.visibility = View.VISIBLE
                binding.ivMultShape.visibility = View.VISIBLE
                val fieldWidth = viewModel.result.psfw ?: viewModel.pic!!.psfw!!
                adjustBoundLength(fieldWidth.toInt())
                gMapView.mapBoxMap.style!!.getLayer(viewModel.PIC_LAYER_LINE_ID)!!.setProperties(PropertyFactory.visibility("visible"))
                gMapView.mapBoxMap.style!!.getLayer(viewModel.PIC_LAYER_FILL_ID)!!.setProperties(PropertyFactory.visibility("visible"))
            }
        }

        binding.ivAddShape.setOnClickListener {
            // The width grows in 50-metre steps. From an original of 100, values 150 to 300 are
            // accepted and 350 is refused, since it differs by more than 200.
            val curFieldWidth = viewModel.result.psfw ?: viewModel.pic!!.psfw!!
            val newFieldWidth = curFieldWidth + 50
            if (abs(abs(newFieldWidth) - viewModel.pic!!.psfw!!.let { abs(it) }) > 200) {
                ToastUtils.showShort("超出可调整最大范围")
                return@setOnClickListener
            }
            adjustBoundLength(newFieldWidth)
        }

        binding.ivMultShape.setOnClickListener {
            val curFieldWidth = viewModel.result.psfw ?: viewModel.pic!!.psfw!!
            val newFieldWidth = curFieldWidth - 50
            // Shrinking stops below zero and at more than 200 under the original. From 100, 50 and
            // 0 are accepted and -50 is refused.
            if (newFieldWidth < 0 || abs(newFieldWidth - viewModel.pic!!.psfw!!) > 200) {
                ToastUtils.showShort("超出可调整最大范围")
                return@setOnClickListener
            }
            adjustBoundLength(newFieldWidth)
        }

    }

    /**
     * Stores the width in result and rebuilds the sector inside the existing source, so neither
     * sector layer has to be re-added. The apex and angle use the adjusted values when set,
     * otherwise the photo's own, with the same ±30-degree spread and wrap as createMapUI.
     */
    private fun adjustBoundLength(newFieldWidth: Int) {
        viewModel.result.psfw = newFieldWidth
        // The cast expects the source that createMapUI added.
        val source = gMapView.mapBoxMap.style!!.getSource(viewModel.GEOJSON_PIC_SHAPE_ID) as GeoJsonSource
        val angle = viewModel.result.psjd ?: viewModel.pic!!.psjd!!
        val list1 = arrayListOf<LatLng>()
        var minAngle = angle - 30
        var maxAngle = angle + 30
        if (minAngle < -180) {
            minAngle += 360
        }
        if (maxAngle > 180) {
            maxAngle -= 360
        }
        val point = Point.fromLngLat(
            viewModel.result.lon84 ?: viewModel.pic!!.lon84!!,
            viewModel.result.lat84 ?: viewModel.pic!!.lat84!!
        )
        val maxPoint = TurfMeasurement.destination(point, newFieldWidth.toDouble(), maxAngle.toDouble(), "meters")
        val minPoint = TurfMeasurement.destination(point, newFieldWidth.toDouble(), minAngle.toDouble(), "meters")
        list1.add(LatLng(point.latitude(), point.longitude()))
        list1.add(LatLng(maxPoint.latitude(), maxPoint.longitude()))
        list1.add(LatLng(minPoint.latitude(), minPoint.longitude()))
        list1.add(LatLng(point.latitude(), point.longitude()))
        val polygon = Transformation.toPolygon(list1) as Polygon
        val judgeFeature = Feature.fromGeometry(
            polygon
        )
        judgeFeature.addStringProperty("uuid", viewModel.pic!!.bsm)
        // The source's whole feature collection is replaced by the new sector.
        source.setGeoJson(FeatureCollection.fromFeature(judgeFeature))
    }

    /**
     * Only the positive button returns result with RESULT_OK. Cancelling just closes the dialog
     * and leaves the activity open.
     */
    private fun showLastDialog() {
        SimpleDialog(this, 0)
            .setTitleText("提示")
            .setContentText("每个照片只可调整一次,\n 确定完成本次调整吗?")
            .setNegativeText("取消")
            .setPositiveText("确定")
            .setNegativeListener { dialog, _, _ ->
                dialog.dismiss()
                //关闭
            }
            .setPositiveListener { dialog, _, _ ->
                dialog.dismiss()
                val intent = Intent()
                intent.putExtra("result", viewModel.result)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            .show()
    }

    override fun initView(savedInstanceState: Bundle?) {

        // viewModel.pic must be set before the map is built, since createMapUI and the camera
        // callbacks read it. The cast throws if the "pic" extra is missing or has another type.
        val extra = intent.getSerializableExtra("pic")
        viewModel.pic = extra as MediasGdzlData

        MapSdkInitializer.init(this)

        ThemeManager.transportStatus(this, false)

        // Click listeners are attached before the map exists; they read gMapView only when
        // clicked.
        initClickEvent()
        initMapView(savedInstanceState)
    }


    override fun createObserver() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // 地图样式未加载完成时 bitmapNew 尚未赋值
        if (this::bitmapNew.isInitialized) {
            bitmapNew.recycle()
        }
        bitmapAdjust?.recycle()
    }
}
