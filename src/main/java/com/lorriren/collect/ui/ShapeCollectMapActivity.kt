/*
 * Runs a map screen for viewing and editing one collected record. It draws the record's point or
 * outline, builds tabbed form pages in a sliding panel, overlays photo arrows and sectors, and
 * tracks the device location. Setup starts in the map style callback, where createMapUI lays out
 * the panel, tools and outline layer before it reads the record from the intent and posts it to
 * the view model. createObserver reacts to view model values for markers, cloud queries, images
 * and closing. saveLocal and saveAddInitMessage copy page values back into the shared record, and
 * a seconds counter driven by handler decides what the cloud-query button does.
 */
package com.lorriren.collect.ui

import android.Manifest.permission.READ_PHONE_STATE
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.PopupWindow
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lorrara.ktmvvm.ext.dismissLoadingExt
import com.lorrara.ktmvvm.ext.showLoadingExt
import com.quavefen.mapframe.core.MapSdkInitializer
import com.quavefen.mapframe.core.maps.GMapView
import com.quavefen.mapframe.core.marker.bean.MarkerSetting
import com.quavefen.mapframe.core.util.Transformation
import com.quavefen.mapframe.ui.manager.ToolManager
import com.quavefen.mapframe.ui.view.bottom.SlidingUpPanelLayout
import com.lorriren.collect.R
import com.lorriren.collect.databinding.ActivityShapeCollectMapV2Binding
import com.lorriren.collect.databinding.GykjBottomFromMapCollectV2Binding
import com.lorriren.collect.databinding.GykjCollectLocationFromMapV2Binding
import com.lorriren.collect.databinding.GykjCollectMapLeftBottomLayoutV2Binding
import com.lorriren.collect.databinding.GykjCollectMapRightBottomLayoutV2Binding
import com.lorriren.collect.databinding.GykjMapCollectTitleLayoutV2Binding
import com.lorriren.collect.databinding.GykjShapeCollectMoreDialogLayoutV2Binding
import com.lorriren.collect.databinding.GykjSlidingFromMapV2Binding
import com.lorriren.collect.vm.ShapeCollectMapViewModel
import com.lorriren.collect.weight.MapLayerSwitchDialog
import com.lorriren.collect.weight.ShapeCollectSyncDialog
import com.lorriren.collect.weight.SuccessDialog
import com.lorriren.common.ThemeManager
import com.lorriren.common.location.AMapLocationClientSingleton
import com.lorriren.common.widgets.CommonTabPagerAdapter
import com.lorriren.common.widgets.dialog.CollectionMapAppSelectDialog
import com.lorriren.comp.beans.DataParseBean
import com.lorriren.comp.consts.CompFormRelateHelper
import com.lorriren.comp.exp.setOnViewClicks
import com.lorriren.comp.interfaces.CompInfo
import com.lorriren.comp.views.fragments.VertiaclListFragment
import com.lorriren.datalibrary.bean.MediasGdzlData
import com.lorriren.datalibrary.bean.QuaryParam
import com.lorriren.datalibrary.dto.cloudquery.CloudQueryTask
import com.lorriren.datalibrary.enump.TagIconEnum
import com.lorriren.datalibrary.model.SELECTFORMMODULEDETAILLIST
import com.lorriren.datalibrary.model.USERDATA
import com.lorriren.datalibrary.model.getCuntryBean
import com.lorriren.datalibrary.model.getFormModuleDetailVoById
import com.lorriren.datalibrary.model.getQuaryDataIdByYdid
import com.lorriren.datalibrary.model.getQuaryIdByYdid
import com.lorriren.datalibrary.model.getTaskID
import com.lorriren.datalibrary.model.updateQuaryId
import com.lorriren.datalibrary.vo.collcet.FormDataVo
import com.lorriren.datalibrary.vo.collcet.FormFieldRelateConfigVo
import com.lorriren.smartdialogmoudle.dialogs.SimpleDialog
import com.mapbox.geojson.BoundingBox
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.geojson.Polygon
import com.mapbox.mapboxsdk.camera.CameraUpdate
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.LatLngBounds
import com.mapbox.mapboxsdk.style.layers.FillLayer
import com.mapbox.mapboxsdk.style.layers.Layer
import com.mapbox.mapboxsdk.style.layers.LineLayer
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource

import dagger.hilt.android.AndroidEntryPoint

import java.io.File
import java.util.ArrayList
import java.util.UUID

import me.jessyan.autosize.AutoSizeCompat
import me.jessyan.autosize.AutoSizeConfig

import marker.MarkerManager

import com.mapbox.turf.TurfMeasurement
import com.mapbox.turf.TurfTransformation

/**
 * Acts as the sliding panel's listener, registered in initBottom, and as the location listener,
 * started once the map style loads. Most shared state lives in the view model, reached as
 * viewModel, and in the map and layout bindings created during setup.
 */
@AndroidEntryPoint
@Route(path = "/collect/ShapeCollectMapActivity")
class ShapeCollectMapActivity : Hilt_ShapeCollectMapActivity<ShapeCollectMapViewModel, ActivityShapeCollectMapV2Binding>(), SlidingUpPanelLayout.PanelSlideListener, AMapLocationListener {

    /**
     * Holds the last reported fix, built as longitude then latitude. onLocationChanged sets it
     * before it checks isStopLoc, so it keeps updating while paused. It stays null until the first
     * fix and is never reset to null.
     */
    var currentPoint: Point? = null

    /**
     * These lateinit bindings and mToolManager are assigned during initView and createMapUI, and
     * touching one earlier throws UninitializedPropertyAccessException. initView inflates the
     * sliding and bottom bindings, and the steps of createMapUI inflate the rest. The exception is
     * gykjShapeCollectMoreDialogLayoutBinding, which showMorePopup inflates on first use.
     */
    lateinit var gykjSlidingFromMapBinding: GykjSlidingFromMapV2Binding
    lateinit var gykjCollectLocationFromMapBinding: GykjCollectLocationFromMapV2Binding
    lateinit var gykjBottomFromMapCollectBinding: GykjBottomFromMapCollectV2Binding
    lateinit var mToolManager: ToolManager
    lateinit var mapLeftBottomLayoutBinding: GykjCollectMapLeftBottomLayoutV2Binding
    lateinit var mapRightBottomLayoutBinding: GykjCollectMapRightBottomLayoutV2Binding
    lateinit var gykjShapeCollectMoreDialogLayoutBinding: GykjShapeCollectMoreDialogLayoutV2Binding

    /**
     * Created on the first tap of the more button and reused after that; onDestroy dismisses it.
     */
    var morePopupWindow: PopupWindow? = null
    lateinit var gykjMapCollectTitleLayoutBinding: GykjMapCollectTitleLayoutV2Binding

    /**
     * isStopLoc is true between onPause and onResume, and while it is set onLocationChanged skips
     * map updates. hasLatLng turns true only after a fix is applied to the map. Because
     * currentPoint is assigned first, a true hasLatLng means currentPoint is non-null.
     */
    var isStopLoc: Boolean = false
    var hasLatLng: Boolean = false

    /**
     * While true, the next applied fix moves the camera to itself and then clears the flag. It
     * starts true for new records. createMapUI clears it when an existing record is opened, and
     * the my-location button in the location overlay sets it again.
     */
    var isFirstLoc = true
    /**
     * The setting is kept beside the manager so the shapDataLiveData observer can remove the old
     * marker before it adds a new one.
     */
    private var markManager: MarkerManager? = null
    private var setting: MarkerSetting? = null
    /**
     * Counts seconds for the cloud-query button. A value above 15 means the wait is over, and the
     * button then opens the result page. onDestroy sets 16 so runnable stops rescheduling.
     */
    var time: Int = 0
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Adds one to time each second on the main looper and reschedules itself until time passes 15;
     * it then swaps in the result icon and stops. Started at 0 it ticks 16 times, about 16
     * seconds. Started at 13 it ticks at 14, 15 and 16, about three seconds.
     */
    private val runnable = object : Runnable {
        override fun run() {
            time++
            if (time > 15) {
                mapRightBottomLayoutBinding.tvCloudQuary.background = resources.getDrawable(R.mipmap.gykj_quary_result)
            } else {
                handler.postDelayed(this, 1000)
            }
        }
    }
    /**
     * Folder for this record's photos. initView sets the base, and each shapDataLiveData value
     * appends the form module id and a separator.
     */
    lateinit var picPath: String
    /**
     * Created in createMapView; the lifecycle overrides forward their calls to it.
     */
    lateinit var gMapView: GMapView

    /**
     * The permission request goes out before super.onCreate, and its result is not awaited. IMEI
     * and getdeviceId check READ_PHONE_STATE themselves before they read device data.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        PermissionUtils.permission("LOCATION", "STORAGE", "CAMERA").request()
        super.onCreate(savedInstanceState)
        window.setSoftInputMode(32)
    }

    /**
     * Every call adapts the display density through AutoSize to a 720 design size before returning
     * resources. It passes whether the screen is wider than tall. Any exception is printed and
     * swallowed, so resources are still returned when the conversion fails.
     */
    override fun getResources(): Resources {
        try {
            try {
                val screenWidth = AutoSizeConfig.getInstance().screenWidth
                val screenHeight = AutoSizeConfig.getInstance().screenHeight
                AutoSizeCompat.autoConvertDensity(super.getResources(), 720.0f, screenWidth > screenHeight)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Throwable) {
        }
        return super.getResources()
    }

    /**
     * The map view is created, given onCreate with the saved state, then added to flMainFrame. The
     * rest of the UI waits for the style callback set up in createMapView.
     */
    fun initMapView(savedInstanceState: Bundle?) {
        createMapView()
        gMapView.onCreate(savedInstanceState)
        binding.flMainFrame.addView(gMapView)
    }

    /**
     * Loads the offline style from the assets file. Location updates start and the UI is built
     * only after the style has loaded, because createMapUI adds sources and layers and those need
     * a loaded style.
     */
    private fun createMapView() {
        MapSdkInitializer.init(this)
        val mapOfflineStyleJson = "asset://style_test.json"
        gMapView = GMapView(this) { mapboxMap ->
            mapboxMap.setStyle(mapOfflineStyleJson) { style ->
                AMapLocationClientSingleton.startLocation(this)
                createMapUI()
            }
        }
    }

    /**
     * Order matters here. initBottom creates mToolManager, which initMapTool and initTitle use,
     * and initTbLyaer creates tBSource, which the shape branches below write to. With no shapdata
     * extra a new record is built from the intent. Otherwise the record is parsed from JSON, and
     * the camera goes to its point, its shape or the area bounds.
     */
    private fun createMapUI() {
        this.initBottom()
        this.initMapTool()
        this.initLocationView()
        this.initTbLyaer()
        this.initTitle()
        val stringExtra = intent.getStringExtra("shapdata")
        val formDataVo: FormDataVo?
        if (stringExtra == null) {
            // qhdm and qhmc must be present in the intent, or the !! below throws. xzmc falls back
            // to an empty string.
            viewModel.isAdd = true
            val qhdm = intent.getStringExtra("qhdm")
            val qhmc = intent.getStringExtra("qhmc")
            val xzmc = intent.getStringExtra("xzmc") ?: ""
            val formModuleDetailVoById = getFormModuleDetailVoById("8d1386273bdf4d1d99ef970671d7c36c")
            formDataVo = FormDataVo.initFormDataVo(formModuleDetailVoById!!, qhdm!!, qhmc!!, xzmc)
            formDataVo.deviceId = IMEI
            // postValue delivers on the main thread later, so the shapDataLiveData observer runs
            // after this method returns.
            viewModel.shapDataLiveData.postValue(formDataVo)

        } else {
            // A JSON string that parses to null ends setup here, so no form pages are built and no
            // loading indicator is shown.
            formDataVo = GsonUtils.fromJson(stringExtra, FormDataVo::class.java) ?: return
            // An xzb of 0 counts as no point, so both xzb and yzb are cleared and the later
            // branches fall through to the shape or the area bounds. For example, an xzb of "0" or
            // "0.0" clears both.
            if (formDataVo.defaultFields.xzb != null) {
                if (formDataVo.defaultFields.xzb?.toDouble() == 0.0) {
                    formDataVo.defaultFields.xzb = null
                    formDataVo.defaultFields.yzb = null
                }
            }
            // An existing record keeps the camera on its own location, so the first GPS fix must
            // not recenter it.
            isFirstLoc = false
            formDataVo.deviceId = IMEI

            viewModel.shapDataLiveData.postValue(formDataVo)
            // xzb is used as longitude and yzb as latitude throughout. setLocation and LatLng take
            // latitude first, while this class's moveToLocation takes longitude first.
            if (formDataVo.defaultFields.yzb != null && formDataVo.defaultFields.xzb != null && !TextUtils.isEmpty(formDataVo.defaultFields.yzb.toString()) && !TextUtils.isEmpty(formDataVo.defaultFields.xzb.toString())) {
                gMapView.setLocation(formDataVo.defaultFields.yzb!!.toDouble(), formDataVo.defaultFields.xzb!!.toDouble())
                moveToLocation(formDataVo.defaultFields.xzb!!.toDouble(), formDataVo.defaultFields.yzb!!.toDouble())
                // The marker is added now. When the posted value reaches the shapDataLiveData
                // observer, markManager is already set, so that observer removes this setting and
                // adds an equal one instead of a second marker.
                markManager = MarkerManager(this.gMapView)
                setting = MarkerSetting(formDataVo.mapMark, LatLng(formDataVo.defaultFields.yzb!!.toDouble(), formDataVo.defaultFields.xzb!!.toDouble()), R.mipmap.gykj_map_location_star, "任务", "编号:" + formDataVo.mapMark, false)
                markManager!!.addMarker(setting!!)
            } else if (formDataVo.defaultFields.shape == null || formDataVo.defaultFields.shape!!.isEmpty()) {
                // With neither a point nor a shape, the camera fits the bounds of an area record.
                // The first task id switches the lookup key to collect2. The second task id keeps
                // collect, so both it and any other task read the collect entry. The rlWorkSpace
                // click handler repeats this lookup and must stay in step with it.
                var id = "collect"

                var countryBean = getCuntryBean("collect")
                if (getTaskID().equals("600d9d80-71e8-4473-88e3-576dd9d43b1f")) {
                    id = "collect2"
                    countryBean = getCuntryBean(id)
                } else if (getTaskID().equals("6999b6cf-3006-45a8-9666-610dcfdc3781")) {
                    countryBean = getCuntryBean(id)
                }
                // Bounds need all four extents. x values are longitudes and y values latitudes,
                // passed as north, east, south and west.
                if (countryBean != null && countryBean.xmax != null && countryBean.ymax != null && countryBean.xmin != null && countryBean.ymin != null) {
                    val latlngBaunds = LatLngBounds.from(
                        countryBean.ymax!!.toDouble(),
                        countryBean.xmax!!.toDouble(),
                        countryBean.ymin!!.toDouble(),
                        countryBean.xmin!!.toDouble()
                    )
                    gMapView.moveToLocation(latlngBaunds, null)
                }
            } else {
                // A shape that does not parse leaves the camera where it is.
                val geometry = Transformation.parseGeometry(formDataVo.defaultFields.shape!!)
                if (geometry != null) {
                    val feature = Feature.fromGeometry(geometry)
                    feature.addStringProperty("id", formDataVo.primaryKey.id)
                    viewModel.tBSource!!.setGeoJson(FeatureCollection.fromFeature(feature))
                    gMapView.moveToLocation(geometry, null)
                }
            }

            // Runs after all three branches, so a record with both a point and a shape still gets
            // its outline drawn, though the camera went to the point. When the shape branch has
            // already run, this replaces the collection with the same single feature.
            if (formDataVo.defaultFields.shape != null) {
                val geometry = Transformation.parseGeometry(formDataVo.defaultFields.shape!!)
                if (geometry != null) {
                    val feature = Feature.fromGeometry(geometry)
                    feature.addStringProperty("id", formDataVo.primaryKey.id)
                    viewModel.tBSource!!.setGeoJson(feature)
                }
            }

        }
        // Runs for both new and existing records, using the record built above.
        this.initFormView(formDataVo)

    }

    /**
     * Recomputed on every read. With READ_PHONE_STATE granted it returns the device id, or
     * getdeviceId's derived id when that is empty. Without the permission it returns a new random
     * UUID each time, so two reads do not match.
     */
    val IMEI: String
        get() {
            if (ContextCompat.checkSelfPermission(this, READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                val deviceId = PhoneUtils.getDeviceId()
                LogUtils.iTag("haha", "deviceId$deviceId")
                return if (!TextUtils.isEmpty(deviceId)) {
                    PhoneUtils.getDeviceId()!!
                } else {
                    getdeviceId()
                }
            } else {

                val uuid = UUID.randomUUID().toString()
                return uuid.replace("_", "")
            }

        }

    /**
     * Builds an id from device properties. board is "35" followed by one digit per property, each
     * the length of that Build string modulo 10; for example, a BOARD of 12 characters adds the
     * digit 2. The UUID's high half is the hash of board plus ANDROID_ID, and the low half is the
     * hash of the serial, or of the fixed fallback text when the permission is missing. If reading
     * the serial throws, a random UUID is returned instead.
     */
    @SuppressLint("HardwareIds")
    private fun getdeviceId(): String {
        // From Q on, the ABI digit comes from the number of supported ABIs; before Q it comes from
        // the length of CPU_ABI.
        val abLength = Build.CPU_ABI.length
        val abiLength = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) Build.SUPPORTED_ABIS.size else abLength
        val androidID = Settings.Secure.getString(application.contentResolver, Settings.Secure.ANDROID_ID)
        val board = "35" + Build.BOARD.length % 10 + Build.BRAND.length % 10 + abiLength % 10 + Build.DEVICE.length % 10 + Build.DISPLAY.length % 10 + Build.HOST.length % 10 + Build.ID.length % 10 + Build.MANUFACTURER.length % 10 + Build.MODEL.length % 10 + Build.PRODUCT.length % 10 + Build.TAGS.length % 10 + Build.TYPE.length % 10 + Build.USER.length % 10
        val serial: String = try {
            if (ContextCompat.checkSelfPermission(this, READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) PhoneUtils.getSerial() else "serialsss"
        } catch (exception: Exception) {
            val uniqueId = UUID.randomUUID().toString()
            return uniqueId.replace("_", "")
        }
        LogUtils.iTag("haha", "androidID$androidID")
        return UUID((board + androidID).hashCode().toLong(), serial.hashCode().toLong()).toString()
    }

    /**
     * Shows the loading indicator and builds the form 300 ms later on the main looper.
     * initFormViewTask dismisses the indicator in both of its branches.
     */
    private fun initFormView(formDataVo: FormDataVo?) {
        showLoadingExt("定位中...", resources.getColor(com.lorriren.common.R.color.hx_blue)).run {
            handler.postDelayed({
                initFormViewTask(formDataVo, this@ShapeCollectMapActivity)
            }, 300)
        }
    }

    /**
     * formDataVo and its detailFields must be non-null, or the !! calls throw. Each tab's fragment
     * is added to the adapter in the same step as its title, so titles line up with pages. Relate
     * config is set up before the pages are created, and prepareUnderControl runs only after
     * saveAddInitMessage has stored the form.
     */
    private fun initFormViewTask(formDataVo: FormDataVo?, shapeCollectMapActivity: ShapeCollectMapActivity) {
        val formModuleDetailVoById = getFormModuleDetailVoById(formDataVo!!.formModuleId)
        val detailFieldsCopy: Map<String, Any?> = formDataVo.detailFields!!
        // Values whose text contains POLYGON are left out of what the list pages receive. A null
        // value prints as "null" and is kept. For example, {a=1, shp=POLYGON((...))} keeps only a.
        val noPolygonData = LinkedHashMap<String, Any?>()
        detailFieldsCopy.forEach { thisField ->
            if (!thisField.value.toString().contains("POLYGON")) {
                noPolygonData[thisField.key] = thisField.value
            }
        }
        if (formModuleDetailVoById != null) {
            initRelateData(formModuleDetailVoById.formFieldRelateConfigList)
            val formModule = formModuleDetailVoById.formModule
            if (formModule != null && !TextUtils.isEmpty(formModule.contentJson)) {
                val contentJson = formModule.contentJson
                val dataParseBean = Gson().fromJson(contentJson, DataParseBean::class.java)
                if (dataParseBean != null) {
                    val formData = dataParseBean.formData
                    if (formData != null) {
                        var select = false
                        val commonTabPagerAdapter = CommonTabPagerAdapter(supportFragmentManager)
                        val stringList = ArrayList<String>()
                        // Two field kinds become tabs: each ROW_ITEM child of a POLYGON field, and
                        // each top-level row field. Other fields add nothing.
                        formData.fields?.forEach {
                            if (it.tagIcon == TagIconEnum.POLYGON.code) {
                                if (it.children != null) {
                                    // Each ROW_ITEM is expected to hold at least one child,
                                    // because its first child decides the page type. An upload
                                    // child gives a photo page rooted at picPath, and any other
                                    // child gives a list page.
                                    it.children?.forEach { field ->
                                        if (field.tagIcon == TagIconEnum.ROW_ITEM.code) {
                                            if (field.children[0].tagIcon == "upload") {
                                                // The whole record is stored as JSON under
                                                // collectCurrentData whenever a photo page is
                                                // created.
                                                SPUtils.getInstance().put("collectCurrentData", GsonUtils.toJson(formDataVo))
                                                val picsFragment = PicsFragment()
                                                val bundle = Bundle()
                                                bundle.putString("path", picPath)
                                                picsFragment.arguments = bundle
                                                commonTabPagerAdapter.addFragment(picsFragment)
                                            } else {
                                                val fragment = VertiaclListFragment()
                                                commonTabPagerAdapter.addFragment(fragment)
                                                val json = GsonUtils.toJson(field)
                                                val bundle = Bundle()
                                                bundle.putString("key", json)
                                                // Only list pages under a POLYGON field receive the
                                                // current values; top-level row pages get just their
                                                // field JSON.
                                                if (!noPolygonData.isEmpty()) {
                                                    val value = GsonUtils.toJson(noPolygonData)
                                                    bundle.putString("value", value)
                                                }
                                                fragment.arguments = bundle
                                            }
                                            stringList.add(field.label)
                                            select = true
                                        }
                                    }
                                }
                            } else if (it.tagIcon == "row") {
                                val fragment = VertiaclListFragment()
                                commonTabPagerAdapter.addFragment(fragment)
                                val json = GsonUtils.toJson(it)
                                val bundle = Bundle()
                                bundle.putString("key", json)
                                fragment.arguments = bundle
                                stringList.add(it.label)
                                select = true
                            }
                        }
                        // When no field matches, the pager gets no adapter. saveLocal,
                        // saveAddInitMessage and the refreshData observer then find no pages.
                        if (select) {
                            gykjBottomFromMapCollectBinding.viewpager.adapter = commonTabPagerAdapter
                            commonTabPagerAdapter.setTitleList(stringList)
                            // Setting the page limit to the page count keeps every fragment's
                            // binding inflated. saveLocal and the refreshData observer need this,
                            // because they skip fragments whose binding is null.
                            gykjBottomFromMapCollectBinding.viewpager.offscreenPageLimit = commonTabPagerAdapter.count
                            gykjBottomFromMapCollectBinding.tablayout.setupWithViewPager(gykjBottomFromMapCollectBinding.viewpager)
                        }
                    }
                }
            }

            // The panel opens fully once the form exists.
            gykjSlidingFromMapBinding.upPanelLayout.panelState = SlidingUpPanelLayout.PanelState.EXPANDED
            shapeCollectMapActivity.dismissLoadingExt()
            // Stores a snapshot of the freshly built form in SPUtils.
            shapeCollectMapActivity.saveAddInitMessage()
            CompFormRelateHelper.prepareUnderControl()
        } else {
            // A missing form module only dismisses the indicator; no pages are built and the panel
            // stays as it was.
            shapeCollectMapActivity.dismissLoadingExt()
        }
    }

    /**
     * A null list leaves the relate helper untouched; otherwise the helper gets a mutable copy.
     */
    private fun initRelateData(formDataVoList: List<FormFieldRelateConfigVo>?) {
        formDataVoList?.run {
            CompFormRelateHelper.initRelate(this.toMutableList())
        }
    }

    /**
     * Runs before the map exists. It fixes the photo folder and inflates the two panel bindings
     * that initBottom and initMapView rely on. picPath joins filesDir, a separator and userRefName
     * when that is set, then image, the task id and a trailing separator.
     */
    override fun initView(savedInstanceState: Bundle?) {
        hideTitle()
        MapSdkInitializer.init(this)
        ThemeManager.transportStatus(this, false)
        val path = if (TextUtils.isEmpty(USERDATA.userRefName)) "" else File.separator + USERDATA.userRefName
        picPath = this.filesDir.absolutePath + path + "image" + File.separator + getTaskID() + File.separator
        LogUtils.iTag("lujing", picPath)
        gykjSlidingFromMapBinding = GykjSlidingFromMapV2Binding.inflate(layoutInflater)
        gykjBottomFromMapCollectBinding = GykjBottomFromMapCollectV2Binding.inflate(layoutInflater)
        initMapView(savedInstanceState)
    }

    fun hideOrShowComite(isShow: Boolean) {
        gykjBottomFromMapCollectBinding.llSave.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * Removes the photo sector drawn by addPicShapeToMap. Layers are removed before their source,
     * since Mapbox will not remove a source that a layer still uses. The layer and source objects
     * stay in the view model, so the next addPicShapeToMap reuses them.
     */
    fun clearPicShap() {
        if (gMapView == null) return
        if (viewModel.fillLayer != null) {
            gMapView.getMapBoxMap().getStyle()!!.removeLayer(viewModel.fillLayer!!)
            gMapView.getMapBoxMap().getStyle()!!.removeLayer(viewModel.PIC_LAYER_FILL_ID)
        }
        if (viewModel.lineLayer != null) {
            gMapView.getMapBoxMap().getStyle()!!.removeLayer(viewModel.lineLayer!!)
            gMapView.getMapBoxMap().getStyle()!!.removeLayer(viewModel.PIC_LAYER_LINE_ID)
        }
        if (viewModel.shapeSource != null) {
            // The source is removed only while the style still holds it, so a second call in a row
            // does nothing.
            if (gMapView.getMapBoxMap().getStyle()!!.getSource(viewModel.GEOJSON_PIC_SHAPE_ID) != null) {
                gMapView.getMapBoxMap().getStyle()!!.removeSource(viewModel.shapeSource!!)
                gMapView.getMapBoxMap().getStyle()!!.removeSource(viewModel.GEOJSON_PIC_SHAPE_ID)
            }
        }
    }

    /**
     * Redraws the photo arrows. With mediasGdzlData null, each photo in picList that has psjd,
     * lon84 and lat84 gets an arrow turned by psjd degrees. Otherwise only that one photo is
     * drawn, with the jt_s icon, and picList is ignored. Each feature's id is its bsm, which is
     * also the key of its bitmap, so the symbol layer's {id} icon picks the matching image.
     */
    fun addPicToMap(mediasGdzlData: MediasGdzlData?, picList: List<MediasGdzlData>) {

        if (viewModel.picLayer != null) {
            gMapView.getMapBoxMap().getStyle()!!.removeLayer(viewModel.picLayer!!)
            gMapView.getMapBoxMap().getStyle()!!.removeLayer(viewModel.PIC_LAYER_ID)
        }
        if (viewModel.picSource != null) {
            if (gMapView.getMapBoxMap().getStyle()!!.getSource(viewModel.GEOJSON_PIC_ID) != null) {
                gMapView.getMapBoxMap().getStyle()!!.removeSource(viewModel.picSource!!)
                gMapView.getMapBoxMap().getStyle()!!.removeSource(viewModel.GEOJSON_PIC_ID)
            }
        }
        // Old bitmaps are removed from the style and recycled before the map is cleared, so
        // nothing in imageMap carries over between calls.
        for (key in viewModel.imageMap.keys) {
            gMapView.getMapBoxMap().getStyle()!!.removeImage(key)
            viewModel.imageMap[key]?.recycle()
        }
        viewModel.picFeatures.clear()
        viewModel.imageMap.clear()
        if (mediasGdzlData == null) {
            picList.forEach {
                // Photos missing a bearing or a coordinate are skipped. bsm must be non-null for
                // kept photos, since it becomes the image key.
                if (it.psjd != null && it.lon84 != null && it.lat84 != null) {
                    val fromLngLat = Point.fromLngLat(it.lon84!!.toDouble(), it.lat84!!.toDouble())
                    val feature = Feature.fromGeometry(fromLngLat)
                    feature.addStringProperty("id", it.bsm)
                    feature.addStringProperty("path", it.localpath)
                    val b = BitmapFactory.decodeResource(this.resources, R.mipmap.jt)
                    if (TextUtils.isEmpty((it.psjd!!.toInt()).toString())) return@forEach
                    viewModel.picFeatures.add(feature)
                    val bitmap_director: Bitmap = ImageUtils.rotate(b, (0.0F + it.psjd!!.toInt()).toInt(), (b.height / 2).toFloat(), (b.width / 2).toFloat(), true)
                    viewModel.imageMap[it.bsm!!] = bitmap_director

                }
            }
        } else {
            // A selected photo without a bearing or coordinates returns after the teardown above,
            // which leaves the map with no photo arrows at all.
            if (mediasGdzlData.psjd == null || mediasGdzlData.lon84 == null || mediasGdzlData.lat84 == null) {
                return
            }
            val it = mediasGdzlData
            val picFeatures = viewModel.picFeatures
            val fromLngLat = Point.fromLngLat(it.lon84!!.toDouble(), it.lat84!!.toDouble())
            val feature = Feature.fromGeometry(fromLngLat)
            feature.addStringProperty("id", it.bsm)
            feature.addStringProperty("path", it.localpath)
            val b = BitmapFactory.decodeResource(this.resources, R.mipmap.jt_s)
            if (TextUtils.isEmpty((it.psjd!!.toInt()).toString())) return
            picFeatures.add(feature)
            val bitmap_director: Bitmap = ImageUtils.rotate(b, (0.0F + it.psjd!!.toInt()).toInt(), (b.height / 2).toFloat(), (b.width / 2).toFloat(), true)
            val bsm = it.bsm
            viewModel.imageMap[bsm!!] = bitmap_director
        }
        // The layer and source are built once and kept in the view model. Later calls only replace
        // the source's features and add both back to the style.
        if (viewModel.picLayer == null) {
            viewModel.picLayer = (SymbolLayer(
                viewModel.PIC_LAYER_ID, viewModel.GEOJSON_PIC_ID
            ).withProperties(
                PropertyFactory.iconImage("{id}"), PropertyFactory.iconAllowOverlap(
                    true
                )
            ))
        }
        if (viewModel.picSource == null) {
            viewModel.picSource =
                GeoJsonSource(viewModel.GEOJSON_PIC_ID, FeatureCollection.fromFeatures(viewModel.picFeatures))
        } else {
            viewModel.picSource?.setGeoJson(FeatureCollection.fromFeatures(viewModel.picFeatures))
        }
        // The images are added before the layer that names them, passed as a copy of imageMap.
        gMapView.getMapBoxMap().getStyle()!!.addImages(HashMap(viewModel.imageMap))
        gMapView.getMapBoxMap().getStyle()!!.addSource(viewModel.picSource!!)
        gMapView.getMapBoxMap().getStyle()!!.addLayer(viewModel.picLayer!!)

    }

    /**
     * Clears the previous sector first, so at most one is shown. A photo missing coordinates,
     * bearing or radius leaves none.
     */
    fun addPicShapeToMap(mediasGdzlData: MediasGdzlData) {
        clearPicShap()
        if (mediasGdzlData.lat84 == null || mediasGdzlData.lon84 == null || mediasGdzlData.psjd == null || mediasGdzlData.psfw == null) {
            return
        }
        val shapeLatlngs = parseFeature(mediasGdzlData)
        // The fill and outline layers share one source and show only between zoom 13 and 18. Each
        // is created once and reused.
        if (viewModel.fillLayer == null) {
            viewModel.fillLayer = FillLayer(viewModel.PIC_LAYER_FILL_ID, viewModel.GEOJSON_PIC_SHAPE_ID)
                .withProperties(PropertyFactory.fillColor("#fd6e4e"), PropertyFactory.fillOpacity(0.5f))
            viewModel.fillLayer!!.setMaxZoom(18f)
            viewModel.fillLayer!!.setMinZoom(13f)
        }
        if (viewModel.lineLayer == null) {
            viewModel.lineLayer = LineLayer(viewModel.PIC_LAYER_LINE_ID, viewModel.GEOJSON_PIC_SHAPE_ID).withProperties(
                PropertyFactory.lineColor("#FFFFFF"),
                PropertyFactory.lineWidth(3f),
                PropertyFactory.lineDasharray(arrayOf(3f, 6f))
            )
            viewModel.lineLayer!!.setMaxZoom(18f)
            viewModel.lineLayer!!.setMinZoom(13f)
        }
        if (viewModel.shapeSource == null) {
            viewModel.shapeSource = (GeoJsonSource(
                viewModel.GEOJSON_PIC_SHAPE_ID,
                FeatureCollection.fromFeatures(shapeLatlngs)
            ))
        } else {
            viewModel.shapeSource?.setGeoJson(FeatureCollection.fromFeatures(shapeLatlngs))
        }
        // The source is added before the layers that read it; clearPicShap removed all three at
        // the start of the call.
        gMapView.getMapBoxMap().getStyle()!!.addSource(viewModel.shapeSource!!)
        gMapView.getMapBoxMap().getStyle()!!.addLayer(viewModel.fillLayer!!)
        gMapView.getMapBoxMap().getStyle()!!.addLayer(viewModel.lineLayer!!)
    }

    /**
     * Builds a closed triangle for a photo's field of view. Its points are the photo point, a
     * point psfw metres away at bearing psjd + 30, a point at psjd − 30, and the photo point
     * again. Bearings are wrapped into −180..180. For example, psjd 170 gives left 140 and right
     * 200, which wraps to −160; psjd −170 gives left −200, which wraps to 160. The feature carries
     * bsm under uuid.
     */
    fun parseFeature(mediasGdzlData: MediasGdzlData): List<Feature> {
        val objects: MutableList<Feature> = ArrayList()
        val latLngList_3S: MutableList<LatLng> = ArrayList()
        var left = mediasGdzlData.psjd!!.toInt() - 30
        var right = mediasGdzlData.psjd!!.toInt() + 30
        if (left < -180) {
            left += 360
        }
        if (right > 180) {
            right -= 360
        }
        val centre: Point = Point.fromLngLat(mediasGdzlData.lon84!!.toDouble(), mediasGdzlData.lat84!!.toDouble())
        // psfw is the sector radius in metres and must be set. A null value throws here, so the
        // caller checks it along with lat84, lon84 and psjd.
        val fan1: Point = TurfMeasurement.destination(centre, mediasGdzlData.psfw!!.toInt().toDouble(), right.toDouble(), "meters")
        val fan2: Point = TurfMeasurement.destination(centre, mediasGdzlData.psfw!!.toInt().toDouble(), left.toDouble(), "meters")
        // The ring starts and ends at the centre so the polygon closes.
        latLngList_3S.add(LatLng(centre.latitude(), centre.longitude()))
        latLngList_3S.add(LatLng(fan1.latitude(), fan1.longitude()))
        latLngList_3S.add(LatLng(fan2.latitude(), fan2.longitude()))
        latLngList_3S.add(LatLng(centre.latitude(), centre.longitude()))
        val pointList = Transformation.toPolygon(latLngList_3S)
        val feature = Feature.fromGeometry(pointList as Polygon)
        feature.addStringProperty("uuid", mediasGdzlData.bsm)
        objects.add(feature)
        return objects
    }

    /**
     * Observers are tied to the activity lifecycle, so they pause while it is stopped and are
     * removed when it is destroyed.
     */
    override fun createObserver() {
        // Pushes a record's values into the form pages. Each CompInfo view whose key has a
        // non-null value in detailFields gets that value, and a photo page gets mediasList when it
        // is non-null. Fields missing from the record keep what they show.
        viewModel.refreshData.observe(this) { formDataVo ->
            val viewpagerAdapter: CommonTabPagerAdapter? = gykjBottomFromMapCollectBinding.viewpager.adapter as? CommonTabPagerAdapter
            viewpagerAdapter?.fragmentList?.forEach { fragment: Fragment ->
                if (fragment is VertiaclListFragment) {
                    val binding = fragment.inflate
                    if (binding != null) {
                        for (i in 0..binding.llContainer.childCount) {
                            val compInfo = binding.llContainer.getChildAt(i)
                            if (compInfo is CompInfo) {
                                compInfo.json
                                val hashMap = formDataVo.detailFields
                                if (hashMap != null && compInfo.key != null && hashMap.containsKey(compInfo.key) && hashMap[compInfo.key] != null) {
                                    compInfo.setValue(hashMap[compInfo.key]!!)
                                }
                            }
                        }
                    }
                } else if (fragment is PicsFragment) {

                    val python = formDataVo.mediasList
                    if (python != null) {
                        fragment.setPics(python)
                    }
                }
            }
        }

        // Each value appends its formModuleId to picPath, so the path grows by one segment per
        // emission. A record with both coordinates replaces any earlier marker with one at the new
        // point. A record without them leaves the existing marker in place.
        viewModel.shapDataLiveData.observe(this) { formDataVo ->
            picPath = picPath + formDataVo.formModuleId + File.separator
            if (formDataVo.defaultFields.yzb != null && formDataVo.defaultFields.xzb != null) {
                if (markManager == null) {
                    markManager = MarkerManager(gMapView)
                } else {
                    markManager!!.removeMarker(setting!!)
                }
                setting = MarkerSetting(formDataVo.mapMark, LatLng(
                    formDataVo.defaultFields.yzb!!.toDouble(),
                    formDataVo.defaultFields.xzb!!.toDouble()
                ), R.mipmap.gykj_map_location_star, "任务", "编号:" + formDataVo.mapMark, false)
                markManager!!.addMarker(setting!!)
            }
        }

        // Returns RESULT_OK with an empty intent and closes. This is the only place in the class
        // that calls finish.
        viewModel.closeData.observe(this) {
            val intent = Intent()
            setResult(RESULT_OK, intent)
            finish()
        }

        // Links the new query id to the current record, restarts the countdown at 0 and shows the
        // success dialog; the button shows the result icon about 16 seconds later.
        // shapDataLiveData must already hold a record, and the id must be non-null.
        viewModel.quaryId.observe(this) { id ->
            updateQuaryId(viewModel.shapDataLiveData.value!!.primaryKey.id, id!!, "collect")
            time = 0
            showLoadDialog()
            handler.postDelayed(runnable, 1000)
        }
        // On failure, time goes back to 0 and the button shows the reserve icon, so the next tap
        // goes through the query path instead of opening results.
        viewModel.quaryFailure.observe(this) {
            if (it!!) {
                time = 0
                mapRightBottomLayoutBinding.tvCloudQuary.background = resources.getDrawable(R.mipmap.clude_reserve)
            }
        }
        // True asks the cloud for the newest image around the record point, sending a 20 metre
        // circle as WKT along with its area. The record must have both xzb and yzb, or the !!
        // calls throw. False removes the image layer that the imageDetailLiveData observer adds
        // under the same id.
        viewModel.showNewImg.observe(this) { showNewImg ->
            if (showNewImg!!) {
                val shapDataVo = viewModel.shapDataLiveData.value
                if (shapDataVo != null) {
                    val yzb = shapDataVo.defaultFields.yzb!!
                    val xzb = shapDataVo.defaultFields.xzb!!
                    val circlePolygon = TurfTransformation.circle(
                        Point.fromLngLat(
                            xzb.toDouble(),
                            yzb.toDouble()
                        ), 20.0, "metres"
                    )
                    viewModel.getCloudNewImage(
                        CloudQueryTask(
                            0,
                            "云查询最新遥感影像",
                            xzb.toDouble(),
                            yzb.toDouble(),
                            getTaskID(),
                            Transformation.geometryToWkt(circlePolygon),
                            TurfMeasurement.area(circlePolygon)
                        )
                    )
                }
            } else {
                val boxMap = gMapView.getMapBoxMap()
                if (boxMap != null) {
                    gMapView.styleLayerManager.removeImageLayer("imageSHowSource")
                }
            }
        }

        // Waits 10 seconds before fetching the result, matching the wait announced in
        // showMorePopupNewImg. This Handler is separate from handler, whose callbacks onDestroy
        // removes.
        viewModel.imageIdNewLiveData.observe(this) {
            Handler().postDelayed(Runnable { viewModel.getCloudResultById(it!!) }, 10000)
        }

        // location is JSON of two corner pairs, read as [[west, south], [east, north]]. For
        // example, [[110.0, 30.0], [111.0, 31.0]] gives west 110, south 30, east 111 and north 31.
        // The image layer is added under the id that the showNewImg observer removes, then the
        // panel collapses and the camera fits the box.
        viewModel.imageDetailLiveData.observe(this) { imageDetail ->
            val type = object : TypeToken<List<List<Number>>>() {}.type
            val tmp: List<List<Number>> = GsonUtils.fromJson(imageDetail.location, type)
            val bBox = BoundingBox.fromLngLats(tmp[0][0].toDouble(), tmp[0][1].toDouble(), tmp[1][0].toDouble(), tmp[1][1].toDouble())
            gMapView.styleLayerManager.addImageLayer("imageSHowSource", "卫星影像", bBox, imageDetail.images)
            gykjSlidingFromMapBinding.upPanelLayout.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
            moveToLocation(
                LatLngBounds.from(
                    bBox.north(),
                    bBox.east(),
                    bBox.south(),
                    bBox.west()
                )
            )
        }

    }

    private fun showLoadDialog() {
        SuccessDialog(this, com.lorriren.common.R.style.my_dialog).show()
    }

    /**
     * The overlay is added to flMainFrame hidden. Its back button hides it, shows rlDragmap again
     * and recenters on the last fix. The my-location button sets isFirstLoc, so the camera moves
     * now and again at the next applied fix; before any fix it only shows a waiting toast.
     */
    private fun initLocationView() {
        gykjCollectLocationFromMapBinding = GykjCollectLocationFromMapV2Binding.inflate(layoutInflater)
        gykjCollectLocationFromMapBinding.also { locationBinding ->
            binding.flMainFrame.addView(locationBinding.rlLocation)
            locationBinding.rlLocation.visibility = View.GONE
            locationBinding.tvBack.setOnClickListener {
                locationBinding.rlLocation.visibility = View.GONE
                gykjSlidingFromMapBinding.rlDragmap.visibility = View.VISIBLE
                if (currentPoint != null) {
                    moveToLocation(currentPoint!!.longitude(), currentPoint!!.latitude())
                }
            }
            locationBinding.rvLayer.setOnClickListener {
                showImgLayerSwitchDialog()
            }
            locationBinding.ivColose.setOnClickListener {
                gykjCollectLocationFromMapBinding.rlWarnning.visibility = View.GONE
            }
            locationBinding.rlMineLocation.setOnClickListener {
                if (hasLatLng) {
                    isFirstLoc = true
                    if (currentPoint != null) {
                        moveToLocation(currentPoint!!.longitude(), currentPoint!!.latitude())
                    }
                } else {
                    ToastUtils.showShort("正在获取位置，请稍后...")
                }
            }
            // Repeats the area-bounds lookup from createMapUI; the two must change together.
            locationBinding.rlWorkSpace.setOnClickListener {
                var id = "collect"

                var countryBean = getCuntryBean("collect")
                if (getTaskID().equals("600d9d80-71e8-4473-88e3-576dd9d43b1f")) {
                    id = "collect2"
                    countryBean = getCuntryBean(id)
                } else if (getTaskID().equals("6999b6cf-3006-45a8-9666-610dcfdc3781")) {
                    countryBean = getCuntryBean(id)
                }
                if (countryBean != null && countryBean.xmax != null && countryBean.ymax != null && countryBean.xmin != null && countryBean.ymin != null) {
                    val latlngBaunds = LatLngBounds.from(
                        countryBean.ymax!!.toDouble(),
                        countryBean.xmax!!.toDouble(),
                        countryBean.ymin!!.toDouble(),
                        countryBean.xmin!!.toDouble()
                    )
                    gMapView.moveToLocation(latlngBaunds, null)
                }
            }
        }
    }


    /**
     * Passes tdt when the named vector layer is hidden and traffic otherwise, and hands that layer
     * to ShapeCollectMapLayerCallback.
     */
    private fun showImgLayerSwitchDialog() {
        val style: Layer = gMapView.styleLayerManager.getLayer("天地图矢量地图")
        val type = if (style.visibility.value == "none") "tdt" else "traffic"
        MapLayerSwitchDialog(this, com.lorriren.common.R.style.my_dialog, type, ShapeCollectMapLayerCallback(style)).show()
    }

    /**
     * Places the two button groups at the lower left and lower right with a 340 dp bottom margin.
     * onPanelStateChanged restores that margin on DRAGGING and drops it on COLLAPSED. The views
     * reach the map only through mToolManager at the end, so initBottom must have run first.
     */
    private fun initMapTool() {
        val leftBottomLayoutParams = RelativeLayout.LayoutParams(-2, -2)
        leftBottomLayoutParams.addRule(12)
        leftBottomLayoutParams.leftMargin = SizeUtils.dp2px(14.5f)
        leftBottomLayoutParams.bottomMargin = SizeUtils.dp2px(340f)
        mapLeftBottomLayoutBinding = GykjCollectMapLeftBottomLayoutV2Binding.inflate(layoutInflater)
        mapLeftBottomLayoutBinding.root.tag = "move"
        val rightBottomLayoutParams = RelativeLayout.LayoutParams(-2, -2)
        rightBottomLayoutParams.addRule(12)
        rightBottomLayoutParams.addRule(11)
        rightBottomLayoutParams.rightMargin = SizeUtils.dp2px(14.5f)
        rightBottomLayoutParams.bottomMargin = SizeUtils.dp2px(340f)
        mapRightBottomLayoutBinding = GykjCollectMapRightBottomLayoutV2Binding.inflate(layoutInflater)
        mapRightBottomLayoutBinding.root.tag = "move"
        // hasLatLng is set only after currentPoint, so the !! here does not meet null.
        mapLeftBottomLayoutBinding.tvMyLocation.setOnClickListener {
            if (hasLatLng) {
                moveToLocation(currentPoint!!.longitude(), currentPoint!!.latitude())
            } else {
                ToastUtils.showShort("正在获取位置，请稍后...")
            }
        }
        // Prefers the record point. With no record or no shape it shows a toast; otherwise it goes
        // to the location the shape yields. For a null record the second condition is true, so it
        // shows the toast instead of reaching the !!.
        mapLeftBottomLayoutBinding.tvYdLocation.setOnClickListener {
            if (viewModel.shapDataLiveData.value != null && viewModel.shapDataLiveData.value?.defaultFields!!.yzb != null && viewModel.shapDataLiveData.value?.defaultFields!!.xzb != null) {
                moveToLocation(viewModel.shapDataLiveData.value!!.defaultFields.xzb!!.toDouble(), viewModel.shapDataLiveData.value!!.defaultFields.yzb!!.toDouble())
            } else if (viewModel.shapDataLiveData.value == null || viewModel.shapDataLiveData.value?.defaultFields!!.shape == null) {
                ToastUtils.showShort("无地块范围")
            } else {
                // The result of shapeToLocationGeometry is treated as a Point.
                val geometry = Transformation.shapeToLocationGeometry(viewModel.shapDataLiveData.value!!.defaultFields.shape!!)
                if (geometry != null) {
                    val point = geometry as Point
                    moveToLocation(point.longitude(), point.latitude())
                }
            }
        }
        // The navigation destination is the record point when yzb is set, else the shape's
        // location point. With no record loaded, nothing happens. xzb and yzb are passed as
        // longitude and latitude strings.
        mapRightBottomLayoutBinding.tvNav.setOnClickListener {
            if (viewModel.shapDataLiveData.value != null) {
                if (viewModel.shapDataLiveData.value!!.defaultFields.yzb != null) {
                    openNav(
                        viewModel.shapDataLiveData.value!!.defaultFields.xzb!!,
                        viewModel.shapDataLiveData.value!!.defaultFields.yzb!!
                    )
                } else if (viewModel.shapDataLiveData.value!!.defaultFields.shape != null) {
                    val geometry = Transformation.shapeToLocationGeometry(viewModel.shapDataLiveData.value!!.defaultFields.shape!!)
                    if (geometry != null) {
                        val point: Point = geometry as Point
                        openNav(point.longitude().toString(), point.latitude().toString())
                    }
                } else {
                    ToastUtils.showShort("无地块边界，无法设置目的地")
                }
            }
        }
        // Tap logic follows time. Until time passes 15 the button shows the querying icon. A
        // record that already has a stored query id sets time to 13, about three more seconds,
        // while one without asks the view model for an id, and that observer resets time to 0.
        // After 15, the tap opens WebViewActivity with the point as WKT, the stored token and the
        // record shape. Since time starts at 0, the first tap never opens results.
        mapRightBottomLayoutBinding.tvCloudQuary.setOnClickListener {
            if (viewModel.shapDataLiveData.value != null) {
                val point = if (viewModel.shapDataLiveData.value!!.defaultFields.yzb != null && viewModel.shapDataLiveData.value!!.defaultFields.xzb != null) {
                    Point.fromLngLat(viewModel.shapDataLiveData.value!!.defaultFields.xzb!!.toDouble(), viewModel.shapDataLiveData.value!!.defaultFields.yzb!!.toDouble())
                } else if (viewModel.shapDataLiveData.value?.defaultFields!!.shape != null) {
                    Transformation.shapeToLocationGeometry(viewModel.shapDataLiveData.value!!.defaultFields.shape!!) as Point
                } else {
                    null
                }
                if (point != null) {
                    val lat = point.latitude()
                    val lng = point.longitude()
                    val tmp = viewModel.shapDataLiveData.value
                    // Both ids are looked up by record id under the collect type, the same type
                    // the quaryId observer stores them with.
                    val quaryId = getQuaryIdByYdid(tmp!!.primaryKey.id, "collect")
                    val quaryIdDataId = getQuaryDataIdByYdid(tmp.primaryKey.id, "collect")
                    if (time > 15) {
                        val shap = Transformation.geometryToWkt(point)
                        val token = SPUtils.getInstance().getString("token")
                        val it = Intent(this, WebViewActivity::class.java)
                        val queryP = QuaryParam(getTaskID(), tmp.primaryKey.id, quaryId, lat, lng, shap, token, tmp.defaultFields.shape, USERDATA.userId.toString(), quaryIdDataId)
                        it.putExtra("param", GsonUtils.toJson(queryP))
                        startActivity(it)
                    } else {
                        mapRightBottomLayoutBinding.tvCloudQuary.background = resources.getDrawable(R.mipmap.gykj_quarying)
                        if (quaryId != null) {
                            time = 13
                            handler.postDelayed(runnable, 1000)
                        } else {
                            viewModel.getQuaryId(lat, lng, viewModel.shapDataLiveData.value!!.defaultFields.shape)
                        }
                    }
                } else {
                    ToastUtils.showShort("无地块范围，无法进行云查询")
                }
            } else {
                ToastUtils.showShort("无地块范围，无法进行云查询")

            }
        }
        mToolManager.addView(mapLeftBottomLayoutBinding.root, leftBottomLayoutParams)
        mToolManager.addView(mapRightBottomLayoutBinding.root, rightBottomLayoutParams)
    }

    /**
     * Must run first in createMapUI. It creates mToolManager over the sliding panel, puts the form
     * panel inside it and routes save and commit taps to BottomSubmitClick.
     */
    private fun initBottom() {
        gykjSlidingFromMapBinding.upPanelLayout.addPanelSlideListener(this)
        mToolManager = ToolManager.newInstance().init(gMapView.context, gykjSlidingFromMapBinding.upPanelLayout, java.lang.Boolean.TRUE)
        val bottomMeasuringMapBinding = gykjBottomFromMapCollectBinding.root
        val layoutParams = SlidingUpPanelLayout.LayoutParams(-1, -2)
        gykjSlidingFromMapBinding.upPanelLayout.addView(bottomMeasuringMapBinding, layoutParams)
        binding.flMainFrame.addView(gykjSlidingFromMapBinding.rlDragmap)
        setOnViewClicks(arrayOf<View>(gykjBottomFromMapCollectBinding.tvSave, gykjBottomFromMapCollectBinding.tvCommite), BottomSubmitClick(gykjBottomFromMapCollectBinding, this))
    }

    /**
     * The title bar sits at the top, with a top margin taken from the BarHeight value stored in
     * SPUtils. Back saves without a toast, and more toggles the popup.
     */
    private fun initTitle() {

        val leftBottomLayoutParams = RelativeLayout.LayoutParams(-2, -2)
        val barH = SPUtils.getInstance().getInt("BarHeight")
        leftBottomLayoutParams.addRule(10)
        leftBottomLayoutParams.topMargin = barH
        gykjMapCollectTitleLayoutBinding = GykjMapCollectTitleLayoutV2Binding.inflate(layoutInflater)
        mToolManager.addView(gykjMapCollectTitleLayoutBinding.root, leftBottomLayoutParams)

        gykjMapCollectTitleLayoutBinding.tvBack1.setOnClickListener { v: View? -> saveLocal(false) }
        gykjMapCollectTitleLayoutBinding.tvMore.setOnClickListener { v: View? -> showMorePopup(gykjMapCollectTitleLayoutBinding.tvMore) }

    }


    /**
     * The map's lifecycle follows the activity's.
     */
    override fun onStart() {
        super.onStart()
        gMapView?.onStart()

    }

    /**
     * After resume, location fixes reach the map again.
     */
    override fun onResume() {
        super.onResume()
        isStopLoc = false
        gMapView?.onResume()
    }

    /**
     * While paused, fixes still update currentPoint but not the map.
     */
    override fun onPause() {
        super.onPause()
        isStopLoc = true
        gMapView?.onPause()

    }


    override fun onStop() {
        super.onStop()
        gMapView?.onStop()
    }



    /**
     * time is pushed past 15 so runnable would not reschedule, and its callbacks are removed as
     * well. Photo bitmaps are recycled and location updates stop; the view model keeps its layer
     * objects.
     */
    override fun onDestroy() {
        time = 16
        super.onDestroy()
        handler.removeCallbacks(runnable)
        handler.removeCallbacksAndMessages(null)
        morePopupWindow?.dismiss()
        if (gMapView != null) {
            gMapView!!.onDestroy()
        }
        for (key in viewModel.imageMap.keys) {
            viewModel.imageMap[key]?.recycle()
        }
        viewModel.imageMap.clear()
        AMapLocationClientSingleton.stopLocation(this)
    }


    /**
     * Slide offsets are not used; only state changes move the buttons.
     */
    override fun onPanelSlide(panel: View?, slideOffset: Float) {
    }

    /**
     * The map buttons are removed before being re-added with new params, since a view can have
     * only one parent. COLLAPSED places them without a bottom margin. DRAGGING restores the same
     * 340 margin used in initMapTool.
     */
    override fun onPanelStateChanged(panel: View?, previousState: SlidingUpPanelLayout.PanelState?, newState: SlidingUpPanelLayout.PanelState?) {

        // Only COLLAPSED and DRAGGING are handled; EXPANDED and other states leave the buttons
        // where they are.
        if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            mToolManager.removeView(mapLeftBottomLayoutBinding.root)
            mToolManager.removeView(mapRightBottomLayoutBinding.root)
            val leftBottomLayoutParams = RelativeLayout.LayoutParams(-2, -2)
            leftBottomLayoutParams.addRule(12)
            leftBottomLayoutParams.leftMargin = SizeUtils.dp2px(14.5f)
            // The move tag is set again on each re-add, as in initMapTool.
            mapLeftBottomLayoutBinding.root.tag = "move"
            mToolManager.addView(mapLeftBottomLayoutBinding.root, leftBottomLayoutParams)
            val rightBottomLayoutParams = RelativeLayout.LayoutParams(-2, -2)
            rightBottomLayoutParams.addRule(12)
            rightBottomLayoutParams.addRule(11)
            rightBottomLayoutParams.rightMargin = SizeUtils.dp2px(14.5f)
            mapRightBottomLayoutBinding.root.tag = "move"
            mToolManager.addView(mapRightBottomLayoutBinding.root, rightBottomLayoutParams)
        }
        if (newState == SlidingUpPanelLayout.PanelState.DRAGGING) {
            mToolManager.removeView(mapLeftBottomLayoutBinding.root)
            val leftBottomLayoutParams = RelativeLayout.LayoutParams(-2, -2)
            leftBottomLayoutParams.addRule(12)
            leftBottomLayoutParams.leftMargin = SizeUtils.dp2px(14.5f)
            leftBottomLayoutParams.bottomMargin = SizeUtils.dp2px(340f)
            mapLeftBottomLayoutBinding.root.tag = "move"
            mToolManager.addView(mapLeftBottomLayoutBinding.root, leftBottomLayoutParams)
            mToolManager.removeView(mapRightBottomLayoutBinding.root)
            val rightBottomLayoutParams = RelativeLayout.LayoutParams(-2, -2)
            rightBottomLayoutParams.addRule(12)
            rightBottomLayoutParams.addRule(11)
            rightBottomLayoutParams.rightMargin = SizeUtils.dp2px(14.5f)
            rightBottomLayoutParams.bottomMargin = SizeUtils.dp2px(340f)
            mapRightBottomLayoutBinding.root.tag = "move"
            mToolManager.addView(mapRightBottomLayoutBinding.root, rightBottomLayoutParams)
        }
    }


    private fun initTbLyaer() {
        if (viewModel.tBLayer != null) {
            gMapView.getMapBoxMap().getStyle()!!.removeLayer(viewModel.tBLayer!!)
            gMapView.getMapBoxMap().getStyle()!!.removeLayer(viewModel.TB_LAYER_ID)
        }
        viewModel.tBLayer = LineLayer(
            viewModel.TB_LAYER_ID, viewModel.TB_SRC_ID
        ).withSourceLayer(viewModel.TB_SRC_ID).withProperties(
            PropertyFactory.lineColor("#FFAE02"),
            PropertyFactory.lineWidth(2f)
        )
        // The old source is removed only while the style still holds it. The layer is removed
        // above first, since a source in use is not removed.
        if (viewModel.tBSource != null) {
            if (gMapView.getMapBoxMap().getStyle()!!.getSource(viewModel.TB_SRC_ID) != null) {
                gMapView.getMapBoxMap().getStyle()!!.removeSource(viewModel.tBSource!!)
                gMapView.getMapBoxMap().getStyle()!!.removeSource(viewModel.TB_SRC_ID)
            }
        }
        viewModel.tBSource = (GeoJsonSource(viewModel.TB_SRC_ID, FeatureCollection.fromFeatures(java.util.ArrayList<Feature>())))
        gMapView.getMapBoxMap().getStyle()!!.addSource(viewModel.tBSource!!)
        gMapView.getMapBoxMap().getStyle()!!.addLayer(viewModel.tBLayer!!)
    }

    /**
     * Each fix updates currentPoint. When the map is ready and the screen is not paused, it sets
     * hasLatLng and moves the location dot. If isFirstLoc is set, it also clears the flag and
     * moves the camera once.
     */
    override fun onLocationChanged(amapLocation: AMapLocation?) {
        if (gMapView == null) return
        amapLocation?.let {
            val currentLatitude = it.latitude
            val currentLongtitude = it.longitude
            currentPoint = Point.fromLngLat(currentLongtitude, currentLatitude)
            synchronized(this@ShapeCollectMapActivity) {
                gMapView ?: return
                gMapView.getMapBoxMap() ?: return
                if (gMapView.getMapBoxMap() != null && !isStopLoc) {
                    hasLatLng = true
                    gMapView.setLocation(currentLatitude, currentLongtitude)
                    if (isFirstLoc) {
                        isFirstLoc = false
                        moveToLocation(currentLongtitude, currentLatitude)
                    }
                }
            }
        }
    }

    /**
     * Takes longitude first. While rlDragmap is visible, the target is moved into the upper part
     * of the view. The camera first centres on the target at zoom 16, then recentres on the point
     * shown at three quarters of the height. For a 1600 px tall map, y is 400 + 800 = 1200, so the
     * target ends up 400 px from the top. With rlDragmap gone, the camera just centres at zoom 16.
     */
    private fun moveToLocation(longitude: Double, latitude: Double) {
        if (gykjSlidingFromMapBinding.rlDragmap.visibility != View.GONE) {
            val cameraUpdate: CameraUpdate = CameraUpdateFactory.newLatLngZoom(LatLng(latitude, longitude), 16.0)
            gMapView.getMapBoxMap().moveCamera(cameraUpdate)
            val y: Float = gMapView.height / 2 / 2 + gMapView.height / 2 * 1f
            val x: Float = gMapView.width / 2 * 1f
            val latlng = gMapView.getMapBoxMap().getProjection().fromScreenLocation(PointF(x, y))
            gMapView.moveToLocation(latlng.getLatitude(), latlng.getLongitude(), 16.0, null)
        } else if (gMapView != null) {
            gMapView.moveToLocation(latitude, longitude, 16.0, null)
        }
    }

    /**
     * A null map or null bounds does nothing. Otherwise the camera fits the bounds with 30 px
     * padding, applies the same three-quarter offset as the point version, then moves at zoom 15.
     * The final zoom is therefore 15, whatever zoom the fit chose.
     */
    private fun moveToLocation(area: LatLngBounds?) {
        if (gMapView == null) {
            return
        }
        if (area == null) {
            return
        }

        val cameraUpdate: CameraUpdate = CameraUpdateFactory.newLatLngBounds(area, 30)
        gMapView.getMapBoxMap().moveCamera(cameraUpdate)
        val y: Float = gMapView.height / 2 / 2 + gMapView.height / 2 * 1f
        val x: Float = gMapView.width / 2 * 1f
        val latlng = gMapView.getMapBoxMap().getProjection().fromScreenLocation(PointF(x, y))
        gMapView.moveToLocation(latlng.getLatitude(), latlng.getLongitude(), 15.0, null)
    }

    /**
     * Tapping while the popup shows closes it. Otherwise the popup is built once, then the sync
     * entry is hidden in three cases: the record has no primary key id, no record is loaded, or
     * the module name contains the checked substring and the check status equals the checked
     * string. The new-image entry is hidden every time, and the popup drops below the more button
     * with offsets −40 and 10.
     */
    private fun showMorePopup(v: View) {
        // Reads shapDataLiveData.value with !! for each module in the list, so a record must be
        // loaded whenever the list is non-empty.
        val noPolygonFormDetailVo = SELECTFORMMODULEDETAILLIST.filter { it.formModule.id == viewModel.shapDataLiveData.value!!.formModuleId }

        val isNotConstruction = if (noPolygonFormDetailVo.isNotEmpty()) {
            noPolygonFormDetailVo[0].formModule.name.contains("非农建设")
        } else
            false
        if (morePopupWindow != null && morePopupWindow!!.isShowing) {
            // 关闭 PopupWindow
            gykjShapeCollectMoreDialogLayoutBinding.tvNewImg.visibility = View.GONE
            morePopupWindow!!.dismiss()
            return
        }
        if (morePopupWindow == null) {
            gykjShapeCollectMoreDialogLayoutBinding = GykjShapeCollectMoreDialogLayoutV2Binding.inflate(layoutInflater)
            morePopupWindow = PopupWindow(gykjShapeCollectMoreDialogLayoutBinding.root, -2, -2)
            gykjShapeCollectMoreDialogLayoutBinding.tvNewImg.setOnClickListener {
                showMorePopupNewImg()
            }
            gykjShapeCollectMoreDialogLayoutBinding.tvSync.setOnClickListener {
                morePopupWindow!!.dismiss()
                showSyncDialog()
            }
        }
        if (viewModel.shapDataLiveData.value != null && viewModel.shapDataLiveData.value!!.primaryKey.id == null) {
            gykjShapeCollectMoreDialogLayoutBinding.tvSync.visibility = View.GONE
        } else {
            if (viewModel.shapDataLiveData.value != null) {
                if (viewModel.shapDataLiveData.value!!.defaultFields.getCheckStatusStr() == "未调查" && isNotConstruction) {
                    gykjShapeCollectMoreDialogLayoutBinding.tvSync.visibility = View.GONE
                } else {
                    gykjShapeCollectMoreDialogLayoutBinding.tvSync.visibility = View.VISIBLE
                }
            } else {
                gykjShapeCollectMoreDialogLayoutBinding.tvSync.visibility = View.GONE
            }
        }
        gykjShapeCollectMoreDialogLayoutBinding.tvNewImg.visibility = View.GONE
        // 设置 PopupWindow 背景，确保点击外部可以关闭 PopupWindow
        morePopupWindow!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // 显示 PopupWindow
        morePopupWindow!!.showAsDropDown(v, -40, 10) // 水平和垂直偏移
        // 点击外部关闭 PopupWindow
        morePopupWindow!!.isOutsideTouchable = true
    }

    /**
     * Turning the image on needs a record with yzb; turning it off needs nothing. The toggle posts
     * the inverse of the current value. The showNewImg observer then starts the query or removes
     * the image layer, and the result arrives through imageIdNewLiveData after its 10 second
     * delay.
     */
    private fun showMorePopupNewImg() {
        if (!viewModel.showNewImg.value) {
            if (viewModel.shapDataLiveData.value == null) {
                ToastUtils.showShort("没有地块范围")
                return
            } else if (viewModel.shapDataLiveData.value!!.defaultFields.yzb == null) {
                ToastUtils.showShort("没有地块范围")
                return
            }
        }
        ToastUtils.showShort("10秒后查看影像结果")
        gykjShapeCollectMoreDialogLayoutBinding.showNewImg = viewModel.showNewImg
        viewModel.showNewImg.postValue(!viewModel.showNewImg.value)
        morePopupWindow!!.dismiss()
    }


    /**
     * At least one of the three flags must be checked. When checkedWy is set, a confirmation comes
     * first, and SyncConfirmCloseListener gets the flags and the sync dialog. Otherwise the view
     * model syncs at once and the dialog closes.
     */
    private fun showSyncDialog() {
        ShapeCollectSyncDialog(this, com.lorriren.common.R.style.my_dialog, object : ShapeCollectSyncDialog.ConfirmCallback {
            override fun onConfirm(
                context: Context,
                checkedNy: Boolean,
                checkedWy: Boolean,
                checkedImg: Boolean,
                shapeCollectSyncDialog: ShapeCollectSyncDialog
            ) {
                if (!checkedNy && !checkedWy && !checkedImg) {
                    ToastUtils.showShort("请选择至少一项同步内容!")
                } else {
                    if (checkedWy) {
                        SimpleDialog(context, 0).apply { setTitleText("提示").setNegativeText("否").setPositiveText("是").setContentText("外业信息会覆盖本地信息,是否继续同步") }.setNegativeListener { dialog, which, _ -> dialog.dismiss() }.setPositiveListener(SyncConfirmCloseListener(this@ShapeCollectMapActivity, checkedNy, checkedWy, checkedImg, shapeCollectSyncDialog)).show()
                    } else {
                        viewModel.syncRwzxGdzl2LocalById(checkedNy, checkedWy, checkedImg)
                        shapeCollectSyncDialog.dismiss()
                    }
                }
            }
        }).show()
    }

    /**
     * super is not called, so back never finishes the activity here. It closes the location
     * overlay if that is shown, and otherwise saves through saveLocal.
     */
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        if (::gykjCollectLocationFromMapBinding.isInitialized && gykjCollectLocationFromMapBinding.rlLocation.visibility == View.VISIBLE) {
            gykjCollectLocationFromMapBinding.rlLocation.visibility = View.GONE
            gykjSlidingFromMapBinding.rlDragmap.visibility = View.VISIBLE
        } else {
            saveLocal()
        }
    }

    /**
     * Copies each CompInfo value back into the record's detailFields, but only for keys the map
     * already has and only for non-null values; photo pages replace mediasList with their pics.
     * The record is changed in place, so LiveData observers are not notified. The view model then
     * saves with showToast and true.
     */
    private fun saveLocal(showToast: Boolean = false) {
        val viewpagerAdapter: CommonTabPagerAdapter? = gykjBottomFromMapCollectBinding.viewpager.adapter as? CommonTabPagerAdapter
        viewpagerAdapter?.fragmentList?.forEach { fragment: Fragment ->

            if (fragment is VertiaclListFragment) {
                val binding = fragment.inflate
                if (binding != null) {
                    for (i in 0..binding.llContainer.childCount) {
                        val compInfo = binding.llContainer.getChildAt(i)
                        if (compInfo is CompInfo) {
                            val json = compInfo.json
                            val hashMap = viewModel.shapDataLiveData.value?.detailFields
                            val key = compInfo.key
                            if (hashMap != null && key != null && hashMap.containsKey(key)) {
                                val value = compInfo.value
                                if (value != null) {
                                    hashMap.put(key, value)
                                }
                            }

                            json.toString()
                        }
                    }
                }
            } else if (fragment is PicsFragment) {
                viewModel.shapDataLiveData.value?.mediasList = fragment.pics
            }
        }

        viewModel.saveLocal(showToast, true)
    }

    /**
     * Does the same copy as saveLocal without photos, then stores two strings in SPUtils. picids
     * holds the mediasList items joined with a comma and space, or an empty string when the list
     * is null. cacheAdd holds detailFields as text, which reads "null" when the record or its map
     * is missing.
     */
    private fun saveAddInitMessage() {
        val viewpagerAdapter: CommonTabPagerAdapter? = gykjBottomFromMapCollectBinding.viewpager.adapter as? CommonTabPagerAdapter
        viewpagerAdapter?.fragmentList?.forEach { fragment: Fragment ->

            if (fragment is VertiaclListFragment) {
                val binding = fragment.inflate
                if (binding != null) {
                    for (i in 0..binding.llContainer.childCount) {
                        val compInfo = binding.llContainer.getChildAt(i)
                        if (compInfo is CompInfo) {
                            val json = compInfo.json
                            val hashMap = viewModel.shapDataLiveData.value?.detailFields
                            val key = compInfo.key
                            if (hashMap != null && key != null && hashMap.containsKey(key)) {
                                val value = compInfo.value
                                if (value != null) {
                                    hashMap.put(key, value)
                                }
                            }

                            json.toString()
                        }
                    }
                }
            }
        }
        SPUtils.getInstance().put("picids", viewModel.shapDataLiveData.value?.mediasList?.joinToString { it.toString() } ?: "")
        SPUtils.getInstance().put("cacheAdd", viewModel.shapDataLiveData.value?.detailFields.toString())


    }

    /**
     * Opens the map-app chooser with the destination given as longitude and latitude strings.
     * Choosing an item brings up a yes/no prompt. For the baidu and gaode items, the yes listener
     * receives the origin, the destination and the chooser wrapped in a Ref.ObjectRef, and no just
     * dismisses the prompt. Any other item shows the prompt with neither text nor a yes listener.
     */
    fun openNav(xzb: String, yzb: String) {
        val dialog = CollectionMapAppSelectDialog(this)
        dialog.setOnItemClickListener { item, startLon, startLat, origin, destination ->
            val simpleDialog =
                SimpleDialog(this@ShapeCollectMapActivity, 0).apply { setTitleText("提示").setNegativeText("否").setPositiveText("是") }
            when (item) {
                "baidu" -> {
                    simpleDialog.setContentText("点击是跳转到百度地图APP").setPositiveListener(
                        BaiduDirectionCloseListener(
                            this, origin, destination, kotlin.jvm.internal.Ref.ObjectRef<CollectionMapAppSelectDialog>().apply { element = dialog }
                        )
                    )
                }
                "gaode" -> {
                    simpleDialog.setContentText("点击是跳转到高德地图APP").setPositiveListener(
                        GaodeDirectionCloseListener(
                            this, origin, destination, kotlin.jvm.internal.Ref.ObjectRef<CollectionMapAppSelectDialog>().apply { element = dialog }
                        )
                    )
                }
            }
            simpleDialog.setNegativeListener { dialogs, _, action ->
                dialogs.dismiss()
            }
                .show()
        }
        dialog.show(null, null, "" + xzb, "" + yzb)
    }


}
