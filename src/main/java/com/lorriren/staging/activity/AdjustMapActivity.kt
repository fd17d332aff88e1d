/*
 * Lets the user adjust a photo's recorded map position, shooting direction and shooting range. It
 * does this on a Mapbox map centred on the photo, and returns the changes to the caller. The photo
 * arrives as the "pic" extra and is kept in the view model. Button handlers and camera callbacks
 * write only the changed values into viewModel.result, leaving a field null when it is not
 * adjusted. The map UI is built in createMapUI once the style has loaded. The click handlers read
 * layers from that style, so they assume it is ready. showLastDialog hands viewModel.result back
 * to the caller with RESULT_OK.
 */
package com.lorriren.staging.activity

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
import com.lorriren.common.ThemeManager
import com.lorriren.datalibrary.bean.MediasGdzlData
import com.lorriren.smartdialogmoudle.dialogs.SimpleDialog
import com.lorriren.staging.R
import com.lorriren.staging.databinding.ActivityAdjustMapBinding
import com.lorriren.staging.listener.IDefaultMapEvent
import com.lorriren.staging.listener.MapEventListener
import com.lorriren.staging.vm.AdjustMapViewModel
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.geojson.Polygon
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.style.layers.FillLayer
import com.mapbox.mapboxsdk.style.layers.LineLayer
import com.mapbox.mapboxsdk.style.layers.Property
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import util.CoordinateRounder
import util.Cgcs2000Converter
import com.mapbox.turf.TurfMeasurement
import com.mapbox.turf.TurfTransformation
import kotlin.math.abs
import kotlin.math.absoluteValue

/**
 * Implements IDefaultMapEvent so that the MapEventListener created in createMapView forwards
 * camera move and idle events to onCameraMove and onCameraIdle.
 */
class AdjustMapActivity : BaseVmDbActivity<AdjustMapViewModel, ActivityAdjustMapBinding>(),
    IDefaultMapEvent {
    /**
     * Assigned in initMapView during initView, before any click handler or camera callback can
     * run.
     */
    lateinit var gMapView: GMapView

    /**
     * Rotated marker icon registered with the map style under the photo's bsm key. It is only
     * assigned in createMapUI, hence the isInitialized check in onDestroy.
     */
    lateinit var bitmapNew: Bitmap
    /**
     * Rotated arrow shown in the fixed ivCenter overlay. Each angle step recycles the previous
     * bitmap before replacing it.
     */
    var bitmapAdjust: Bitmap? = null


    override fun createObserver() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        // The photo must be stored before initMapView, because createMapUI and both camera
        // callbacks dereference viewModel.pic with !!.
        var pic: MediasGdzlData = intent.getSerializableExtra("pic") as MediasGdzlData
        viewModel.pic = pic
        MapSdkInitializer.initialize(this)
        ThemeManager.transportStatus(this, false)

        initClickEvent()
        initMapView(savedInstanceState)
    }


    private fun initClickEvent() {

        binding.tvComfire.setOnClickListener {
            // With no stored range, angle or latitude nothing was adjusted, so the screen closes
            // without setting a result; otherwise the user must confirm first.
            if (viewModel.result.psfw == null && viewModel.result.psjd == null && viewModel.result.lat84 == null) {
                finish()
            } else {
                showLastDialog()
            }
        }
        binding.ivAddZoom.setOnClickListener {
            // Zooms in one level around the current camera centre, leaving the target unchanged.
            var toZoom = gMapView.mapBoxMap.cameraPosition.zoom + 1
            var target = gMapView.mapBoxMap.cameraPosition.target
            gMapView.moveToLocation(target.latitude, target.longitude, toZoom, null)
        }
        binding.ivMultZoom.setOnClickListener {
            var toZoom = gMapView.mapBoxMap.cameraPosition.zoom - 1
            var target = gMapView.mapBoxMap.cameraPosition.target
            gMapView.moveToLocation(target.latitude, target.longitude, toZoom, null)
        }

        binding.llBack.setOnClickListener {
            finish()
        }

        // Entering angle mode leaves range mode: the range buttons and both sector layers are
        // hidden, and the angle buttons are toggled.
        binding.ivAdjustAngle.setOnClickListener {
            binding.ivAddShape.visibility = View.GONE
            binding.ivMultShape.visibility = View.GONE
            viewModel.showAdjustBound = false
            gMapView.mapBoxMap.style!!.getLayer(viewModel.PIC_LAYER_LINE_ID)!!
                .setProperties(PropertyFactory.visibility(Property.NONE))
            gMapView.mapBoxMap.style!!.getLayer(viewModel.PIC_LAYER_FILL_ID)!!
                .setProperties(PropertyFactory.visibility(Property.NONE))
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

        // Returns the camera to the photo's original position at zoom 18 and clears every stored
        // coordinate. Any stored angle and range are kept.
        binding.ivPicLocation.setOnClickListener {
            binding.ivAddAngle.visibility = View.GONE
            binding.ivMultAngle.visibility = View.GONE
            binding.ivAddShape.visibility = View.GONE
            binding.ivMultShape.visibility = View.GONE
            viewModel.showAdjustAngle = false
            viewModel.showAdjustBound = false
            gMapView.moveToLocation(
                viewModel.pic!!.lat84, viewModel.pic!!.lon84, 18.0, null
            )
            viewModel.result.lat84 = null
            viewModel.result.lon84 = null
            viewModel.result.lat2000 = null
            viewModel.result.lon2000 = null
            gMapView.mapBoxMap.style!!.getLayer(viewModel.PIC_LAYER_LINE_ID)!!
                .setProperties(PropertyFactory.visibility(Property.NONE))
            gMapView.mapBoxMap.style!!.getLayer(viewModel.PIC_LAYER_FILL_ID)!!
                .setProperties(PropertyFactory.visibility(Property.NONE))
        }

        binding.ivAddAngle.setOnClickListener {
            // Steps from the last adjusted angle, or from the original one, in 5 degree
            // increments, capped at 20 degrees above the original. Example: original 90 allows 95,
            // 100, 105 and 110, and the next press (115) shows the out-of-range toast.
            val psjd = viewModel.result.psjd ?: viewModel.pic!!.psjd
            val curPsjd = psjd + 5
            if (curPsjd > (viewModel.pic!!.psjd + 20)) {
                ToastUtils.showShort("超出可调整最大范围")
            } else {
                viewModel.result.psjd = curPsjd
                // Only the overlay arrow is rotated here. The sector polygon is rebuilt with the
                // new angle the next time range mode calls adjustBoundLength.
                val bitmapSrc = BitmapFactory.decodeResource(resources, R.mipmap.jt_s)
                bitmapAdjust?.recycle()
                bitmapAdjust = ImageUtils.rotate(
                    bitmapSrc, curPsjd + 0f.toInt(), bitmapSrc.height / 2f, bitmapSrc.width / 2f, true
                )
                binding.ivCenter.setImageBitmap(bitmapAdjust)
            }
        }

        binding.ivMultAngle.setOnClickListener {
            // Mirror of the increase handler: 5 degree steps, down to at most 20 degrees below the
            // original angle.
            val psjd = viewModel.result.psjd ?: viewModel.pic!!.psjd
            val curPsjd = psjd - 5
            if (curPsjd < (viewModel.pic!!.psjd - 20)) {
                ToastUtils.showShort("超出可调整最大范围")
            } else {
                viewModel.result.psjd = curPsjd
                val bitmapSrc = BitmapFactory.decodeResource(resources, R.mipmap.jt_s)
                bitmapAdjust?.recycle()
                bitmapAdjust = ImageUtils.rotate(
                    bitmapSrc, curPsjd + 0f.toInt(), bitmapSrc.height / 2f, bitmapSrc.width / 2f, true
                )
                binding.ivCenter.setImageBitmap(bitmapAdjust)
            }

        }

        // Toggles range mode and leaves angle mode. Turning it on redraws the sector from the
        // current range before the fill and dashed outline layers are made visible.
        binding.ivAdjustShape.setOnClickListener {
            binding.ivAddAngle.visibility = View.GONE
            binding.ivMultAngle.visibility = View.GONE
            viewModel.showAdjustAngle = false
            if (viewModel.showAdjustBound) {
                viewModel.showAdjustBound = false
                binding.ivAddShape.visibility = View.GONE
                binding.ivMultShape.visibility = View.GONE
                gMapView.mapBoxMap.style!!.getLayer(viewModel.PIC_LAYER_LINE_ID)!!
                    .setProperties(PropertyFactory.visibility(Property.NONE))
                gMapView.mapBoxMap.style!!.getLayer(viewModel.PIC_LAYER_FILL_ID)!!
                    .setProperties(PropertyFactory.visibility(Property.NONE))
            } else {
                viewModel.showAdjustBound = true
                binding.ivAddShape.visibility = View.VISIBLE
                binding.ivMultShape.visibility = View.VISIBLE
                val length = viewModel.result.psfw ?: viewModel.pic!!.psfw
                adjustBoundLength(length)
                gMapView.mapBoxMap.style!!.getLayer(viewModel.PIC_LAYER_LINE_ID)!!
                    .setProperties(PropertyFactory.visibility(Property.VISIBLE))
                gMapView.mapBoxMap.style!!.getLayer(viewModel.PIC_LAYER_FILL_ID)!!
                    .setProperties(PropertyFactory.visibility(Property.VISIBLE))
            }
        }

        binding.ivAddShape.setOnClickListener {
            // Range grows in 50 m steps and may differ from the original by at most 200 m.
            // Example: original 100 allows up to 300, while 350 gives a difference of 250 and is
            // rejected.
            val psfw = viewModel.result.psfw ?: viewModel.pic!!.psfw
            val curPsfw = psfw + 50
            if ((abs(curPsfw) - abs(viewModel.pic!!.psfw)).absoluteValue > 200) {
                ToastUtils.showShort("超出可调整最大范围")
            } else {
                adjustBoundLength(curPsfw)
            }
        }

        binding.ivMultShape.setOnClickListener {
            val psfw = viewModel.result.psfw ?: viewModel.pic!!.psfw
            val curPsfw = psfw - 50
            // Besides the 200 m limit, the range must stay positive. Example: original 100 allows
            // 50, but the next step to 0 is rejected.
            if (curPsfw <= 0 || (abs(curPsfw) - abs(viewModel.pic!!.psfw)).absoluteValue > 200) {
                ToastUtils.showShort("超出可调整最大范围")
            } else {
                adjustBoundLength(curPsfw)
            }
        }
    }


    /**
     * Stores the new range and rebuilds the sector in the shape source shared by the fill and line
     * layers. The sector is centred on the adjusted position and angle when set, otherwise on the
     * photo's own values.
     */
    private fun adjustBoundLength(length: Int) {
        viewModel.result.psfw = length
        val geoJsonLine: GeoJsonSource =
            gMapView.mapBoxMap.style!!
                .getSource(viewModel.GEOJSON_PIC_SHAPE_ID) as GeoJsonSource
        val psjd = viewModel.result.psjd ?: viewModel.pic!!.psjd
        val position = arrayListOf<LatLng>()
        // sector of +/-30 degrees around the shooting direction, wrapped into [-180, 180]
        var angleNet = psjd - 30
        var angleServer = psjd + 30
        if (angleNet < -180) {
            angleNet += 360
        }
        if (angleServer > 180) {
            angleServer -= 360
        }
        val lon84 = viewModel.result.lon84 ?: viewModel.pic!!.lon84
        val lat84 = viewModel.result.lat84 ?: viewModel.pic!!.lat84
        val star = Point.fromLngLat(lon84, lat84)
        // Point at the sector's clockwise edge, length metres from the centre along bearing
        // angleServer.
        val east = TurfMeasurement.destination(
            star,
            length.toDouble(),
            angleServer.toDouble(),
            "meters"
        )
        val west = TurfMeasurement.destination(
            star,
            length.toDouble(),
            angleNet.toDouble(),
            "meters"
        )

        // Ring of centre, both edge points and the centre again: a closed triangle whose first and
        // last positions match.
        position.add(LatLng(star.latitude(), star.longitude()))
        position.add(LatLng(east.latitude(), east.longitude()))
        position.add(LatLng(west.latitude(), west.longitude()))
        position.add(LatLng(star.latitude(), star.longitude()))
        val geom = Transformation.toPolygon(position)
        val polygonShapeFeature = Feature.fromGeometry(geom as Polygon)
        // Replacing the whole collection updates both sector layers at once, since they read the
        // same source.
        polygonShapeFeature.addStringProperty("uuid", viewModel.pic!!.bsm)
        geoJsonLine.setGeoJson(FeatureCollection.fromFeature(polygonShapeFeature))
    }


    /**
     * The style loads asynchronously. createMapUI only runs in the style callback, so the sources
     * and layers it adds exist only after that point.
     */
    private fun createMapView(): GMapView {
        MapSdkInitializer.initialize(this)
        val mapStyleUrl = "asset://style_test.json"
        val gMapView = GMapView(this) { style: MapboxMap ->
            style.setStyle(mapStyleUrl) { createMapUI() }
        }
        // The listener is wired both ways: it reports camera events back to this activity and
        // holds the map view.
        val mapEventListener: MapEventListener = MapEventListener()
        mapEventListener.registerMapEvent(this)
        gMapView.setMapEvent(mapEventListener)
        mapEventListener.setMapView(gMapView)
        return gMapView
    }

    /**
     * Adds the photo marker, a 20 m red circle and the hidden sector to the loaded style. Nothing
     * is added when the view model holds no photo.
     */
    private fun createMapUI() {
        val mediasGdzlData = viewModel.pic
        if (mediasGdzlData != null) {
            val points = mutableListOf<Feature>()
            val point = Feature.fromGeometry(
                Point.fromLngLat(
                    mediasGdzlData.lon84.toDouble(),
                    mediasGdzlData.lat84.toDouble()
                )
            )
            // The symbol layer's iconImage "{id}" reads this property, so the marker uses the
            // image registered under the same bsm key in imageMap.
            point.addStringProperty("id", mediasGdzlData.bsm)
            points.add(point)

            val psjd = mediasGdzlData.psjd
            if (TextUtils.isEmpty(psjd.toString())) {
                return
            }
            val bitmapSrc = BitmapFactory.decodeResource(resources, R.mipmap.jt_s)
            val bitmapSrcNew = BitmapFactory.decodeResource(resources, R.mipmap.jt_sn)

            // bitmapNew, rotated by the original angle, becomes the map marker, while bitmapAdjust
            // is the overlay arrow that later angle steps re-rotate.
            bitmapNew = ImageUtils.rotate(
                bitmapSrcNew,
                psjd + 0f.toInt(),
                bitmapSrc.height / 2f,
                bitmapSrc.width / 2f,
                true
            )

            bitmapAdjust = ImageUtils.rotate(
                bitmapSrc,
                psjd + 0f.toInt(),
                bitmapSrc.height / 2f,
                bitmapSrc.width / 2f,
                true
            )
            binding.ivCenter.setImageBitmap(bitmapAdjust)
            viewModel.imageMap[mediasGdzlData.bsm] = bitmapNew
            val layer =
                SymbolLayer(viewModel.PIC_LAYER_ID, viewModel.GEOJSON_PIC_ID)
                    .withProperties(PropertyFactory.iconImage("{id}"), PropertyFactory.iconAllowOverlap(true))
            val psrcBuildingGeoJsonSource =
                GeoJsonSource(
                    viewModel.GEOJSON_PIC_ID, FeatureCollection.fromFeatures(
                        points
                    )
                )
            // Images must be in the style before the symbol layer that references them is drawn.
            gMapView.mapBoxMap.style!!.addImages(viewModel.imageMap.toMap(HashMap()))
            gMapView.mapBoxMap.style!!.addSource(psrcBuildingGeoJsonSource)
            gMapView.mapBoxMap.style!!.addLayer(layer)
            gMapView.moveToLocation(mediasGdzlData.lat84, mediasGdzlData.lon84, 18.0, null)

            // Red outline of the 20 m radius, the same distance onCameraIdle and onCameraMove use
            // as the allowed movement limit. It is shown only between zoom 13 and 19.
            val circleGeometry = TurfTransformation.circle(
                Point.fromLngLat(
                    mediasGdzlData.lon84.toDouble(),
                    mediasGdzlData.lat84.toDouble()
                ), 20.0, "metres"
            )
            val circleFeature = Feature.fromGeometry(circleGeometry)
            circleFeature.addStringProperty("id", mediasGdzlData.id)
            val layerPicRed =
                LineLayer(viewModel.PIC_LAYER_RED_ID, viewModel.GEOJSON_PIC_RED_ID)
                    .withProperties(PropertyFactory.lineColor("#DD2B2B"), PropertyFactory.lineWidth(1f))
            layerPicRed.setMaxZoom(19.0f)
            layerPicRed.setMinZoom(13.0f)
            val psrcPicRedGeoJsonSource =
                GeoJsonSource(
                    viewModel.GEOJSON_PIC_RED_ID,
                    FeatureCollection.fromFeatures(listOf(circleFeature))
                )
            gMapView.mapBoxMap.style!!.addSource(psrcPicRedGeoJsonSource)
            gMapView.mapBoxMap.style!!.addLayer(layerPicRed)

            // Same sector construction as adjustBoundLength, but built from the photo's original
            // angle, range and position.
            val position = arrayListOf<LatLng>()
            val angle = mediasGdzlData.psjd
            var angleNet = angle - 30
            var angleServer = angle + 30
            if (angleNet < -180) {
                angleNet += 360
            }
            if (angleServer > 180) {
                angleServer -= 360
            }
            val star = Point.fromLngLat(
                mediasGdzlData.lon84.toDouble(),
                mediasGdzlData.lat84.toDouble()
            )
            val east = TurfMeasurement.destination(
                star,
                mediasGdzlData.psfw.toDouble(),
                angleServer.toDouble(), "meters"
            )
            val west = TurfMeasurement.destination(
                star,
                mediasGdzlData.psfw.toDouble(),
                angleNet.toDouble(), "meters"
            )

            position.add(LatLng(star.latitude(), star.longitude()))
            position.add(LatLng(east.latitude(), east.longitude()))
            position.add(LatLng(west.latitude(), west.longitude()))
            position.add(LatLng(star.latitude(), star.longitude()))

            val geom = Transformation.toPolygon(position)
            val polygonShapeFeature = Feature.fromGeometry(geom as Polygon)
            polygonShapeFeature.addStringProperty("uuid", mediasGdzlData.bsm)

            // Fill and dashed line start hidden, and only range mode makes them visible. Both use
            // GEOJSON_PIC_SHAPE_ID, which adjustBoundLength later overwrites.
            val layerFill =
                FillLayer(viewModel.PIC_LAYER_FILL_ID, viewModel.GEOJSON_PIC_SHAPE_ID)
                    .withProperties(
                        PropertyFactory.visibility(Property.NONE),
                        PropertyFactory.fillColor("#fd6e4e"),
                        PropertyFactory.fillOpacity(0.5f)
                    )
            layerFill.setMaxZoom(19.0f)
            layerFill.setMinZoom(13.0f)

            val layerLine =
                LineLayer(viewModel.PIC_LAYER_LINE_ID, viewModel.GEOJSON_PIC_SHAPE_ID)
                    .withProperties(
                        PropertyFactory.visibility(Property.NONE),
                        PropertyFactory.lineColor("#FFFFFF"),
                        PropertyFactory.lineWidth(1f),
                        PropertyFactory.lineDasharray(arrayOf(1.0f, 3.0f))
                    )
            layerLine.setMaxZoom(19.0f)
            layerLine.setMinZoom(13.0f)
            val lineGeoJsonSource =
                GeoJsonSource(
                    viewModel.GEOJSON_PIC_SHAPE_ID,
                    FeatureCollection.fromFeatures(listOf(polygonShapeFeature))
                )
            gMapView.mapBoxMap.style!!.addSource(lineGeoJsonSource)

            gMapView.mapBoxMap.style!!.addLayer(layerFill)
            gMapView.mapBoxMap.style!!.addLayer(layerLine)
        }


    }

    //界面初始化
    private fun initMapView(savedInstanceState: Bundle?) {
        gMapView = createMapView()
        gMapView.onCreate(savedInstanceState)
        // Inserted at index 0 so the map sits beneath the other views of rlMapRegion, such as the
        // centre arrow and buttons.
        binding.rlMapRegion.addView(gMapView, 0)
    }

    /**
     * The camera centre, under the fixed arrow, is the candidate position, and it is checked once
     * the camera stops.
     */
    override fun onCameraIdle() {
        binding.tvWarnning.visibility = View.GONE
        val target = gMapView.mapBoxMap.cameraPosition.target
        val center = Point.fromLngLat(target.longitude, target.latitude)
        val picLat = viewModel.pic!!.lat84
        val picLon = viewModel.pic!!.lon84
        val distance = TurfMeasurement.distance(
            Point.fromLngLat(picLon, picLat),
            center,
            "metres"
        )
        // Beyond 20 m the camera snaps back to the photo and any stored coordinates are dropped.
        // Because that move ends in another idle event, the check runs again near the original
        // point.
        if (distance > 20) {
            gMapView.moveToLocation(picLat, picLon, 18.0, null)
            viewModel.result.lat84 = null
            viewModel.result.lon84 = null
            viewModel.result.lat2000 = null
            viewModel.result.lon2000 = null
        } else if (CoordinateRounder.round(target.latitude, 7).toDouble() == CoordinateRounder.round(picLat, 7).toDouble() &&
            CoordinateRounder.round(target.longitude, 7).toDouble() == CoordinateRounder.round(picLon, 7).toDouble()
        ) {
            viewModel.result.lat84 = null
            viewModel.result.lon84 = null
            viewModel.result.lat2000 = null
            viewModel.result.lon2000 = null
        } else {
            // Otherwise the centre is stored to 7 decimals in WGS84 and in CGCS2000. The
            // converter's result is read as latitude at index 0 and longitude at index 1.
            val round = Cgcs2000Converter.convertTo2000(target.latitude, target.longitude, 7)
            viewModel.result.lon2000 = CoordinateRounder.round(round[1], 7).toDouble()
            viewModel.result.lat2000 = CoordinateRounder.round(round[0], 7).toDouble()
            viewModel.result.lon84 = CoordinateRounder.round(target.longitude, 7).toDouble()
            viewModel.result.lat84 = CoordinateRounder.round(target.latitude, 7).toDouble()
        }

    }


    /**
     * Gives live feedback while dragging: the warning shows whenever the centre is over 20 m from
     * the photo. onCameraIdle hides it again after correcting the position.
     */
    override fun onCameraMove() {
        val target = gMapView.mapBoxMap.cameraPosition.target
        val center = Point.fromLngLat(target.longitude, target.latitude)
        val picLat = viewModel.pic!!.lat84
        val picLon = viewModel.pic!!.lon84
        val distance = TurfMeasurement.distance(
            Point.fromLngLat(picLon, picLat),
            center,
            "metres"
        )
        if (distance > 20) binding.tvWarnning.visibility = View.VISIBLE else {
            binding.tvWarnning.visibility = View.GONE
        }
    }

    /**
     * The prompt says each photo can be adjusted only once. Cancelling just closes the dialog and
     * keeps the pending adjustments on screen.
     */
    private fun showLastDialog() {
        SimpleDialog(this, 0).setTitleText("提示").setContentText(
            "每个照片只可调整一次,\n 确定完成本次调整吗?"
        ).setNegativeText("取消").setPositiveText("确定")
            .setNegativeListener { dialog, pos, view ->
                dialog.dismiss()
            }.setPositiveListener { dialog, pos, view ->
                dialog.dismiss()
                val intent = Intent()
                // Returns the whole result object, including fields left null for values that were
                // not adjusted.
                intent.putExtra("result", viewModel.result)
                setResult(RESULT_OK, intent)
                finish()
            }.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The marker bitmap may never have been created if the style did not load or no photo was
        // present, so it is checked before recycling.
        if (::bitmapNew.isInitialized) {
            bitmapNew.recycle()
        }
        bitmapAdjust?.recycle()

    }



}
