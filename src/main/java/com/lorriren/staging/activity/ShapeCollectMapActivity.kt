package com.lorriren.staging.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.PopupWindow
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.example.tool.camrea.CameraActivity
import com.example.tool.camrea.adapter.ViewPagerAdapter
import com.lorriren.common.location.AMapLocationClientSingleton
import com.lorriren.common.widgets.dialog.CollectionMapAppSelectDialog
import com.lorriren.datalibrary.bean.DicData
import com.lorriren.datalibrary.bean.MediasGdzlData
import com.lorriren.datalibrary.bean.QuaryParam
import com.lorriren.datalibrary.bean.task.TaskInfoData
import com.lorriren.datalibrary.dto.cloudquery.CloudQueryTask
import com.lorriren.datalibrary.model.USERDATA
import com.lorriren.datalibrary.model.getCuntryBean
import com.lorriren.datalibrary.model.getQuaryDataIdByYdid
import com.lorriren.datalibrary.model.getQuaryIdByYdid
import com.lorriren.datalibrary.model.getTaskID
import com.lorriren.datalibrary.model.updateQuaryId
import com.lorriren.datalibrary.vo.RwzxGdzlDataVo
import com.lorriren.smartdialogmoudle.bean.SelectDialogListBean
import com.lorriren.smartdialogmoudle.dialogs.SimpleDialog
import com.lorriren.staging.R
import com.lorriren.staging.adapter.BottomPicsAdapter
import com.lorriren.staging.databinding.ActivityShapeCollectMapBinding
import com.lorriren.staging.databinding.GykjBottomFromMapCollectBinding
import com.lorriren.staging.databinding.GykjCollectLocationFromMapBinding
import com.lorriren.staging.databinding.GykjCollectMapLeftBottomLayoutBinding
import com.lorriren.staging.databinding.GykjCollectMapRightBottomLayoutBinding
import com.lorriren.staging.databinding.GykjMapCollectTitleLayoutBinding
import com.lorriren.staging.databinding.GykjShapeCollectMoreDialogLayoutBinding
import com.lorriren.staging.databinding.GykjSlidingFromMapBinding
import com.lorriren.staging.vm.ShapeCollectMapViewModel
import com.lorriren.staging.weight.MapLayerSwitchDialog
import com.lorriren.staging.weight.ShapeCollectSyncDialog
import com.lorriren.staging.weight.SuccessDialog
import com.mapbox.geojson.BoundingBox
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.LatLngBounds
import com.mapbox.mapboxsdk.style.layers.LineLayer
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import com.mapbox.turf.TurfMeasurement
import com.mapbox.turf.TurfTransformation
import com.quavefen.mapframe.core.MapSdkInitializer
import com.quavefen.mapframe.core.maps.GMapView
import com.quavefen.mapframe.core.marker.bean.MarkerSetting
import com.quavefen.mapframe.core.util.Transformation
import com.quavefen.mapframe.ui.manager.ToolManager
import com.quavefen.mapframe.ui.view.bottom.SlidingUpPanelLayout
import dagger.hilt.android.AndroidEntryPoint
import kotlin.jvm.internal.Ref
import marker.MarkerManager
import java.io.File
import java.math.BigDecimal
import java.util.UUID

/**
 * The collection map of one parcel (RwzxGdzlDataVo, passed as "shapdata"): the map with the
 * parcel's point and outline, the survey form bound to the view model, its photos, the cloud
 * query, navigation to the point, and sync with the server. Saving or submitting closes the
 * screen with RESULT_OK, so the list reloads.
 */
@Route(path = "/STAGING/ShapeCollectMapActivity")
@AndroidEntryPoint
class ShapeCollectMapActivity :
    Hilt_ShapeCollectMapActivity<ShapeCollectMapViewModel, ActivityShapeCollectMapBinding>(),
    AMapLocationListener, BottomPicsAdapter.OnItemClickListener {

    private val CAMERA_REQUEST = 10010
    private val TB_SRC_ID = "tb_source_id"
    private val TB_LAYER_ID = "tb_layer_id"
    private val QUARY_TYPE = "stag"

    lateinit var gMapView: GMapView
    lateinit var mToolManager: ToolManager
    lateinit var gykjSlidingFromMapBinding: GykjSlidingFromMapBinding
    lateinit var gykjBottomFromMapCollectBinding: GykjBottomFromMapCollectBinding
    lateinit var gykjCollectLocationFromMapBinding: GykjCollectLocationFromMapBinding
    lateinit var mapLeftBottomLayoutBinding: GykjCollectMapLeftBottomLayoutBinding
    lateinit var mapRightBottomLayoutBinding: GykjCollectMapRightBottomLayoutBinding
    lateinit var gykjMapCollectTitleLayoutBinding: GykjMapCollectTitleLayoutBinding
    private var moreBinding: GykjShapeCollectMoreDialogLayoutBinding? = null
    private var morePopupWindow: PopupWindow? = null
    private lateinit var picsAdapter: BottomPicsAdapter

    private var tbSource: GeoJsonSource? = null
    private var markManager: MarkerManager? = null
    private var marker: MarkerSetting? = null

    var currentPoint: Point? = null
    private var hasLatLng = false
    private var isFirstLoc = true
    private var isStopLoc = false

    /** True while the base photos (jgzp) are listed, false for the soil photos (tczp). */
    private var showBasePics = true
    /** The camera entry whose type the next photo gets. */
    private var cameraItem: MediasGdzlData? = null

    /** Seconds since the cloud query started; past 15 the result can be opened. */
    var time = 0
    private val handler = Handler(Looper.getMainLooper())
    private val runnable = object : Runnable {
        override fun run() {
            time++
            if (time > 15) {
                mapRightBottomLayoutBinding.tvCloudQuary.background = getDrawable(R.mipmap.gykj_quary_result)
            } else {
                handler.postDelayed(this, 1000)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        PermissionUtils.permission("LOCATION", "STORAGE", "CAMERA").request()
        super.onCreate(savedInstanceState)
        window.setSoftInputMode(32)
    }

    override fun initView(savedInstanceState: Bundle?) {
        hideTitle()
        val path = if (TextUtils.isEmpty(USERDATA.userRefName)) "" else File.separator + USERDATA.userRefName
        viewModel.picPath = filesDir.absolutePath + path + "image" + File.separator + getTaskID() + File.separator
        SPUtils.getInstance().getString("task", null)?.let {
            GsonUtils.fromJson(it, TaskInfoData::class.java)?.let { task -> viewModel.mTaskInfo = task }
        }
        gykjSlidingFromMapBinding = GykjSlidingFromMapBinding.inflate(layoutInflater)
        gykjBottomFromMapCollectBinding = GykjBottomFromMapCollectBinding.inflate(layoutInflater)
        gykjBottomFromMapCollectBinding.lifecycleOwner = this
        gykjBottomFromMapCollectBinding.gbfmc = viewModel

        MapSdkInitializer.init(this)
        gMapView = GMapView(this) { mapboxMap ->
            mapboxMap.setStyle("asset://style_test.json") { _ ->
                AMapLocationClientSingleton.startLocation(this)
                createMapUI()
            }
        }
        gMapView.onCreate(savedInstanceState)
        binding.flMainFrame.addView(gMapView)
        viewModel.getDicYdlx()
        viewModel.getDicSecendType()
    }

    /** initBottom makes mToolManager, which the tool and title views are added through. */
    private fun createMapUI() {
        initBottom()
        initMapTool()
        initLocationView()
        initTitle()
        initTbLayer()
        val data = intent.getSerializableExtra("shapdata") as RwzxGdzlDataVo? ?: RwzxGdzlDataVo()
        if (data.lat != null && data.lon != null) {
            isFirstLoc = false
            moveToLocation(data.lon!!.toDouble(), data.lat!!.toDouble())
        } else if (!TextUtils.isEmpty(data.shape)) {
            isFirstLoc = false
            Transformation.parseGeometry(data.shape!!)?.let { gMapView.moveToLocation(it, null) }
        } else {
            moveToWorkSpace()
        }
        data.shape?.takeIf { it.isNotEmpty() }?.let { shape ->
            Transformation.parseGeometry(shape)?.let { tbSource?.setGeoJson(Feature.fromGeometry(it)) }
        }
        viewModel.shapDataLiveData.value = data
        data.mediasGdzlDataList?.let {
            viewModel.parsePics(it)
            viewModel.checkPic(it)
        }
    }

    private fun initBottom() {
        mToolManager = ToolManager.newInstance().init(gMapView.context, gykjSlidingFromMapBinding.upPanelLayout, java.lang.Boolean.TRUE)
        gykjSlidingFromMapBinding.upPanelLayout.addView(
            gykjBottomFromMapCollectBinding.root, SlidingUpPanelLayout.LayoutParams(-1, -2)
        )
        binding.flMainFrame.addView(gykjSlidingFromMapBinding.rlDragmap)
        gykjSlidingFromMapBinding.upPanelLayout.panelState = SlidingUpPanelLayout.PanelState.EXPANDED
        val bottom = gykjBottomFromMapCollectBinding
        // The three tabs: base information, soil information, photos and video.
        bottom.rgTitle.setOnCheckedChangeListener { _, checkedId ->
            bottom.slJbxx.visibility = if (checkedId == R.id.rb_base) View.VISIBLE else View.GONE
            bottom.llTrxx.visibility = if (checkedId == R.id.rb_trxx) View.VISIBLE else View.GONE
            bottom.llSpzp.visibility = if (checkedId == R.id.rb_zpsp) View.VISIBLE else View.GONE
        }
        picsAdapter = BottomPicsAdapter(this)
        bottom.rvPics.layoutManager = GridLayoutManager(this, 3)
        bottom.rvPics.adapter = picsAdapter
        picsAdapter.items = viewModel.jgzpList
        bottom.rgPic.setOnCheckedChangeListener { _, checkedId ->
            showBasePics = checkedId == R.id.rb_base_pic
            picsAdapter.items = if (showBasePics) viewModel.jgzpList else viewModel.tczpList
            picsAdapter.notifyDataSetChanged()
        }
        bottom.tvBackPic.setOnClickListener { closeBigPic() }
        bottom.tvBackInternetPic.setOnClickListener { closeBigPic() }
        bottom.tvPicBack.setOnClickListener { closeBigPic() }
        bottom.tvYdlx.setOnClickListener { v ->
            showDicDialog(viewModel.ydlx.value) { dic ->
                viewModel.shapDataLiveData.value?.let {
                    it.ydlx = dic.code
                    it.ydlxmc = dic.name
                    viewModel.shapDataLiveData.value = it
                }
            }
        }
        bottom.tvGdejdl.setOnClickListener {
            showDicDialog(viewModel.ejgdlx.value) { dic ->
                viewModel.shapDataLiveData.value?.let {
                    it.gdejdl = dic.name
                    viewModel.shapDataLiveData.value = it
                }
            }
        }
        bottom.tvLoactionBt.setOnClickListener {
            gykjCollectLocationFromMapBinding.rlLocation.visibility = View.VISIBLE
            gykjSlidingFromMapBinding.rlDragmap.visibility = View.GONE
        }
        bottom.tvSave.setOnClickListener { viewModel.saveLocal(true, true) }
        bottom.tvCommite.setOnClickListener { viewModel.saveInternet(deviceId()) }
    }

    private fun showDicDialog(dics: List<DicData>?, onPick: (DicData) -> Unit) {
        if (dics.isNullOrEmpty()) {
            ToastUtils.showShort("没有可选项")
            return
        }
        val beans = mutableListOf<SelectDialogListBean<*>>()
        dics.forEach {
            val bean = SelectDialogListBean<Any>()
            bean.setKey(it.code)
            bean.setValue(it.name)
            bean.setData(it)
            beans.add(bean)
        }
        SimpleDialog(this, SimpleDialog.TYPE_SINGLE_SELECT).setItems(beans).setTitleText("请选择")
            .setOnItemSelectListener { dialog, selected ->
                onPick(selected.data as DicData)
                dialog.dismiss()
            }.show()
    }

    private fun initMapTool() {
        mapLeftBottomLayoutBinding = GykjCollectMapLeftBottomLayoutBinding.inflate(layoutInflater)
        mapRightBottomLayoutBinding = GykjCollectMapRightBottomLayoutBinding.inflate(layoutInflater)
        mapLeftBottomLayoutBinding.tvMyLocation.setOnClickListener {
            if (hasLatLng) {
                moveToLocation(currentPoint!!.longitude(), currentPoint!!.latitude())
            } else {
                ToastUtils.showShort("正在获取位置，请稍后...")
            }
        }
        mapLeftBottomLayoutBinding.tvYdLocation.setOnClickListener {
            val point = recordPoint()
            if (point == null) {
                ToastUtils.showShort("无地块范围")
            } else {
                moveToLocation(point.longitude(), point.latitude())
            }
        }
        mapRightBottomLayoutBinding.tvNav.setOnClickListener {
            val point = recordPoint()
            if (point == null) {
                ToastUtils.showShort("无地块边界，无法设置目的地")
            } else {
                openNav(point.longitude().toString(), point.latitude().toString())
            }
        }
        mapRightBottomLayoutBinding.tvCloudQuary.setOnClickListener { cloudQuery() }
        val left = RelativeLayout.LayoutParams(-2, -2)
        left.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        left.leftMargin = SizeUtils.dp2px(14.5f)
        left.bottomMargin = SizeUtils.dp2px(340f)
        val right = RelativeLayout.LayoutParams(-2, -2)
        right.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        right.rightMargin = SizeUtils.dp2px(14.5f)
        right.bottomMargin = SizeUtils.dp2px(340f)
        mToolManager.addView(mapLeftBottomLayoutBinding.root, left)
        mToolManager.addView(mapRightBottomLayoutBinding.root, right)
    }

    /** The parcel's point, else the point of its shape; null when it has neither. */
    private fun recordPoint(): Point? {
        val data = viewModel.shapDataLiveData.value ?: return null
        if (data.lat != null && data.lon != null) {
            return Point.fromLngLat(data.lon!!.toDouble(), data.lat!!.toDouble())
        }
        val shape = data.shape
        if (TextUtils.isEmpty(shape)) return null
        val geometry = Transformation.parseGeometry(shape!!) ?: return null
        return geometry as? Point ?: TurfMeasurement.center(Feature.fromGeometry(geometry)).geometry() as Point
    }

    /**
     * A first tap asks for a query id and starts the 15 second countdown; once it has run out the
     * query's result page opens.
     */
    private fun cloudQuery() {
        val data = viewModel.shapDataLiveData.value
        val point = recordPoint()
        if (data == null || point == null) {
            ToastUtils.showShort("无地块范围，无法进行云查询")
            return
        }
        val quaryId = getQuaryIdByYdid(data.id, QUARY_TYPE)
        if (time > 15) {
            val param = QuaryParam(
                getTaskID(), data.id, quaryId, point.latitude(), point.longitude(),
                Transformation.geometryToWkt(point), SPUtils.getInstance().getString("token"), data.shape,
                USERDATA.userId.toString(), getQuaryDataIdByYdid(data.id, QUARY_TYPE)
            )
            startActivity(Intent(this, WebViewActivity::class.java).putExtra("param", GsonUtils.toJson(param)))
        } else {
            mapRightBottomLayoutBinding.tvCloudQuary.background = getDrawable(R.mipmap.gykj_quarying)
            if (quaryId != null) {
                time = 13
                handler.postDelayed(runnable, 1000)
            } else {
                viewModel.getQuaryId(point.latitude(), point.longitude())
            }
        }
    }

    private fun initLocationView() {
        gykjCollectLocationFromMapBinding = GykjCollectLocationFromMapBinding.inflate(layoutInflater)
        val location = gykjCollectLocationFromMapBinding
        binding.flMainFrame.addView(location.rlLocation)
        location.rlLocation.visibility = View.GONE
        location.tvBack.setOnClickListener { closeLocationView() }
        location.rvLayer.setOnClickListener { showImgLayerSwitchDialog() }
        location.ivColose.setOnClickListener { location.rlWarnning.visibility = View.GONE }
        location.rlMineLocation.setOnClickListener {
            if (hasLatLng) {
                isFirstLoc = true
                moveToLocation(currentPoint!!.longitude(), currentPoint!!.latitude())
            } else {
                ToastUtils.showShort("正在获取位置，请稍后...")
            }
        }
        location.rlWorkSpace.setOnClickListener { moveToWorkSpace() }
        // The map centre becomes the parcel's point.
        location.tvGetLocation.setOnClickListener {
            val target = gMapView.getMapBoxMap().cameraPosition.target ?: return@setOnClickListener
            viewModel.shapDataLiveData.value?.let {
                it.lat = BigDecimal.valueOf(target.latitude)
                it.lon = BigDecimal.valueOf(target.longitude)
                viewModel.shapDataLiveData.value = it
            }
            closeLocationView()
        }
    }

    private fun closeLocationView() {
        gykjCollectLocationFromMapBinding.rlLocation.visibility = View.GONE
        gykjSlidingFromMapBinding.rlDragmap.visibility = View.VISIBLE
    }

    /** The bounds of the county chosen for the task. */
    private fun moveToWorkSpace() {
        val tag = if (getTaskID() == "2025cef9-06e3-40bb-9539-a440522ac35c") "stag2" else "stag"
        val country = getCuntryBean(tag) ?: return
        if (country.xmax != null && country.ymax != null && country.xmin != null && country.ymin != null) {
            gMapView.moveToLocation(LatLngBounds.from(country.ymax, country.xmax, country.ymin, country.xmin), null)
        }
    }

    private fun initTitle() {
        val params = RelativeLayout.LayoutParams(-2, -2)
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        params.topMargin = SPUtils.getInstance().getInt("BarHeight")
        gykjMapCollectTitleLayoutBinding = GykjMapCollectTitleLayoutBinding.inflate(layoutInflater)
        mToolManager.addView(gykjMapCollectTitleLayoutBinding.root, params)
        gykjMapCollectTitleLayoutBinding.tvBack1.setOnClickListener { viewModel.saveLocal(false, true) }
        gykjMapCollectTitleLayoutBinding.tvMore.setOnClickListener { showMorePopup(it) }
    }

    private fun initTbLayer() {
        val style = gMapView.getMapBoxMap().style ?: return
        tbSource = GeoJsonSource(TB_SRC_ID, FeatureCollection.fromFeatures(ArrayList<Feature>()))
        style.addSource(tbSource!!)
        style.addLayer(
            LineLayer(TB_LAYER_ID, TB_SRC_ID).withProperties(
                PropertyFactory.lineColor("#FFAE02"), PropertyFactory.lineWidth(2f)
            )
        )
    }

    override fun createObserver() {
        // One marker for the parcel's point, moved whenever the point changes.
        viewModel.shapDataLiveData.observe(this) { data ->
            if (data?.lat == null || data.lon == null || !::gMapView.isInitialized) return@observe
            if (markManager == null) markManager = MarkerManager(gMapView) else marker?.let { markManager!!.removeMarker(it) }
            marker = MarkerSetting(
                data.ydbh, LatLng(data.lat!!.toDouble(), data.lon!!.toDouble()),
                R.mipmap.gykj_map_location_star, "任务", "编号:" + data.ydbh, false
            )
            markManager!!.addMarker(marker!!)
        }
        viewModel.jgzpLiveData.observe(this) {
            if (showBasePics) {
                picsAdapter.items = viewModel.jgzpList
                picsAdapter.notifyDataSetChanged()
            }
        }
        viewModel.tczpLiveData.observe(this) {
            if (!showBasePics) {
                picsAdapter.items = viewModel.tczpList
                picsAdapter.notifyDataSetChanged()
            }
        }
        viewModel.bigPic.observe(this) { photos ->
            val bottom = gykjBottomFromMapCollectBinding
            if (viewModel.viewPagerAdapter == null) {
                viewModel.viewPagerAdapter = ViewPagerAdapter(photos, this)
                bottom.viewPager.adapter = viewModel.viewPagerAdapter
            } else {
                viewModel.viewPagerAdapter!!.setPhotos(photos)
            }
            bottom.viewPager.currentItem = viewModel.picListSelectPoition
            bottom.rvPics.visibility = View.GONE
            bottom.flVp.visibility = View.VISIBLE
        }
        viewModel.closeData.observe(this) {
            setResult(RESULT_OK, Intent())
            finish()
        }
        viewModel.quaryId.observe(this) { id ->
            viewModel.shapDataLiveData.value?.let { updateQuaryId(it.id, id!!, QUARY_TYPE) }
            time = 0
            SuccessDialog(this, com.lorriren.common.R.style.my_dialog).show()
            handler.postDelayed(runnable, 1000)
        }
        viewModel.quaryFailure.observe(this) {
            if (it == true) {
                time = 0
                mapRightBottomLayoutBinding.tvCloudQuary.background = getDrawable(R.mipmap.clude_reserve)
            }
        }
        viewModel.showNewImg.observe(this) { show ->
            val point = recordPoint()
            if (show == true && point != null) {
                val circle = TurfTransformation.circle(point, 20.0, "metres")
                viewModel.getCloudNewImage(
                    CloudQueryTask(
                        0, "云查询最新遥感影像", point.longitude(), point.latitude(), getTaskID(),
                        Transformation.geometryToWkt(circle)!!, TurfMeasurement.area(circle)
                    )
                )
            } else if (show == false && ::gMapView.isInitialized) {
                gMapView.styleLayerManager?.removeImageLayer("imageSHowSource")
            }
        }
        viewModel.imageIdNewLiveData.observe(this) { id ->
            handler.postDelayed({ viewModel.getCloudResultById(id!!) }, 10000)
        }
        // location is [[west, south], [east, north]].
        viewModel.imageDetailLiveData.observe(this) { detail ->
            val corners: List<List<Double>> = GsonUtils.fromJson(detail.location, ImageCornersType().type)
            val box = BoundingBox.fromLngLats(corners[0][0], corners[0][1], corners[1][0], corners[1][1])
            gMapView.styleLayerManager.addImageLayer("imageSHowSource", "卫星影像", box, detail.images)
            gykjSlidingFromMapBinding.upPanelLayout.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
            gMapView.moveToLocation(LatLngBounds.from(box.north(), box.east(), box.south(), box.west()), null)
        }
    }

    override fun itemOnClick(v: View, postion: Int, item: MediasGdzlData) {
        when (v.id) {
            R.id.rl_takePhoto -> takePhoto(item)
            R.id.rl_cloud_pic -> viewModel.getCludPics()
            R.id.rl_pic -> viewModel.loadPics(picsAdapter.items, item)
        }
    }

    private fun takePhoto(item: MediasGdzlData) {
        cameraItem = item
        File(viewModel.picPath).mkdirs()
        val intent = Intent(this, CameraActivity::class.java)
        intent.putExtra("type", "1")
        intent.putExtra("PHOTO_DIR", viewModel.picPath)
        intent.putExtra("USERNAME", USERDATA.rname ?: "")
        startActivityForResult(intent, CAMERA_REQUEST)
    }

    /** A photo joins the list it was taken for, before that list's cloud entry. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != CAMERA_REQUEST || resultCode != RESULT_OK || data == null) return
        val bundle = data.getBundleExtra("LAND_BUNDLE") ?: return
        val picpath = bundle.getString("PHOTO_PATH") ?: return
        val type = cameraItem?.type ?: "0"
        val media = MediasGdzlData(
            getTaskID(), USERDATA.rname ?: "", 0, false, picpath, type,
            TimeUtils.getNowString()
        )
        media.bsm = UUID.randomUUID().toString()
        media.jym = bundle.getString("CHECKCODE")
        bundle.getString("PHOTOINFO")?.takeIf { it.isNotEmpty() }?.let { info ->
            val params: Map<String, Any> = GsonUtils.fromJson(info, PhotoInfoMapType().type)
            (params["Longitude"] as? Double)?.let { media.lon84 = it }
            (params["Latitude"] as? Double)?.let { media.lat84 = it }
            params["PSRY"]?.let { media.psry = it.toString() }
        }
        val list = if (type == "0") viewModel.jgzpList else viewModel.tczpList
        list.add(list.size - 1, media)
        viewModel.savePic(media)
        (if (type == "0") viewModel.jgzpLiveData else viewModel.tczpLiveData).postValue(list)
    }

    private fun closeBigPic() {
        val bottom = gykjBottomFromMapCollectBinding
        bottom.rvPics.visibility = View.VISIBLE
        bottom.flVp.visibility = View.GONE
        bottom.llLocalBottom.visibility = View.GONE
        bottom.llInternetBottom.visibility = View.GONE
        bottom.tvPicBack.visibility = View.GONE
    }

    private fun showImgLayerSwitchDialog() {
        val layer = gMapView.styleLayerManager.getLayer("天地图矢量地图")
        val flag = if (layer.visibility.value == "none") "tdt" else "traffic"
        MapLayerSwitchDialog(this, com.lorriren.common.R.style.my_dialog, flag, ShapeCollectMapLayerCallback(layer)).show()
    }

    /** Sync is offered only for a parcel the server knows (it has an id). */
    private fun showMorePopup(v: View) {
        if (morePopupWindow?.isShowing == true) {
            morePopupWindow!!.dismiss()
            return
        }
        if (moreBinding == null) {
            moreBinding = GykjShapeCollectMoreDialogLayoutBinding.inflate(layoutInflater)
            moreBinding!!.showNewImg = viewModel.showNewImg
            morePopupWindow = PopupWindow(moreBinding!!.root, -2, -2)
            moreBinding!!.tvSync.setOnClickListener {
                morePopupWindow!!.dismiss()
                showSyncDialog()
            }
            moreBinding!!.tvNewImg.setOnClickListener {
                morePopupWindow!!.dismiss()
                if (!viewModel.showNewImg.value && recordPoint() == null) {
                    ToastUtils.showShort("没有地块范围")
                } else {
                    ToastUtils.showShort("10秒后查看影像结果")
                    viewModel.showNewImg.value = !viewModel.showNewImg.value
                }
            }
        }
        moreBinding!!.tvSync.visibility = if (TextUtils.isEmpty(viewModel.shapDataLiveData.value?.id)) View.GONE else View.VISIBLE
        morePopupWindow!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        morePopupWindow!!.isOutsideTouchable = true
        morePopupWindow!!.showAsDropDown(v, -40, 10)
    }

    /** Field data overwrites the local record, so choosing it asks first. */
    private fun showSyncDialog() {
        ShapeCollectSyncDialog(this, com.lorriren.common.R.style.my_dialog, object : ShapeCollectSyncDialog.ConfirmCallback {
            override fun onConfirm(context: Context, checkedNy: Boolean, checkedWy: Boolean, checkedImg: Boolean, shapeCollectSyncDialog: ShapeCollectSyncDialog) {
                if (!checkedNy && !checkedWy && !checkedImg) {
                    ToastUtils.showShort("请选择至少一项同步内容!")
                } else if (checkedWy) {
                    SimpleDialog(context, SimpleDialog.TYPE_MESSAGE).setTitleText("提示").setNegativeText("否").setPositiveText("是")
                        .setContentText("外业信息会覆盖本地信息,是否继续同步")
                        .setNegativeListener { dialog, _, _ -> dialog.dismiss() }
                        .setPositiveListener(SyncConfirmCloseListener(this@ShapeCollectMapActivity, checkedNy, checkedWy, checkedImg, shapeCollectSyncDialog))
                        .show()
                } else {
                    viewModel.syncRwzxGdzl2LocalById(checkedNy, checkedWy, checkedImg)
                    shapeCollectSyncDialog.dismiss()
                }
            }
        }).show()
    }

    /** xzb is the longitude and yzb the latitude of the destination. */
    fun openNav(xzb: String, yzb: String) {
        val picker = Ref.ObjectRef<CollectionMapAppSelectDialog>()
        picker.element = CollectionMapAppSelectDialog(this)
        picker.element.setOnItemClickListener { app, _, _, lon, lat ->
            val dialog = SimpleDialog(this, SimpleDialog.TYPE_MESSAGE).setTitleText("提示").setNegativeText("否").setPositiveText("是")
            if (app == "baidu") {
                dialog.setContentText("点击是跳转到百度地图APP").setPositiveListener(BaiduDirectionCloseListener(this, lon, lat, picker))
            } else {
                dialog.setContentText("点击是跳转到高德地图APP").setPositiveListener(GaodeDirectionCloseListener(this, lon, lat, picker))
            }
            dialog.setNegativeListener { d, _, _ -> d.dismiss() }.show()
        }
        picker.element.show(null, null, xzb, yzb)
    }

    @SuppressLint("HardwareIds")
    private fun deviceId(): String {
        val id = try {
            PhoneUtils.getDeviceId()
        } catch (e: SecurityException) {
            null
        }
        return if (!TextUtils.isEmpty(id)) id!! else Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    override fun onLocationChanged(location: AMapLocation?) {
        location ?: return
        currentPoint = Point.fromLngLat(location.longitude, location.latitude)
        if (!::gMapView.isInitialized || isStopLoc) return
        hasLatLng = true
        gMapView.setLocation(location.latitude, location.longitude)
        if (isFirstLoc) {
            isFirstLoc = false
            moveToLocation(location.longitude, location.latitude)
        }
    }

    private fun moveToLocation(longitude: Double, latitude: Double) {
        gMapView.moveToLocation(latitude, longitude, 16.0, null)
    }

    /** Back closes the location overlay, else saves; the screen closes once the save is done. */
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        if (::gykjCollectLocationFromMapBinding.isInitialized && gykjCollectLocationFromMapBinding.rlLocation.visibility == View.VISIBLE) {
            closeLocationView()
        } else {
            viewModel.saveLocal(false, true)
        }
    }

    override fun onStart() {
        super.onStart()
        gMapView.onStart()
    }

    override fun onResume() {
        super.onResume()
        isStopLoc = false
        gMapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        isStopLoc = true
        gMapView.onPause()
    }

    override fun onStop() {
        super.onStop()
        gMapView.onStop()
    }

    override fun onDestroy() {
        time = 16
        handler.removeCallbacksAndMessages(null)
        morePopupWindow?.dismiss()
        viewModel.viewPagerAdapter = null
        AMapLocationClientSingleton.stopLocation(this)
        gMapView.onDestroy()
        super.onDestroy()
    }
}
