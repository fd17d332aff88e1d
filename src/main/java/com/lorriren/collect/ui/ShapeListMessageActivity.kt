/*
 * Shows the records of the current task and region either as a scrolling list or as markers and
 * outlines on a map, with search, a filter drawer, county and town pickers, and batch deletion.
 * initView loads the task and region into viewModel.dataQueryParam, wires every handler, builds
 * the map view and starts the first query. Query results come back through the rwzxGdzlDataList
 * observer, which feeds the list adapter and, through initLocation, the three GeoJSON sources
 * built in initDataLayers. isList (list or map) and sfplcj (map box selection) hold the mode, and
 * the back handlers undo these modes one step at a time.
 */
package com.lorriren.collect.ui

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.RadioGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.StringUtils
import com.google.gson.reflect.TypeToken
import com.quavefen.mapframe.core.MapSdkInitializer
import com.quavefen.mapframe.core.maps.GMapView
import com.quavefen.mapframe.core.util.Transformation
import com.quavefen.mapframe.ui.manager.ToolManager
import com.lorriren.collect.R
import com.lorriren.collect.adapter.ShapeListItemAdapter
import com.lorriren.collect.databinding.ActivityShapeListMessageV2Binding
import com.lorriren.collect.databinding.GykjMapBottomDragLayoutV2Binding
import com.lorriren.collect.databinding.GykjMapBundLayoutV2Binding
import com.lorriren.collect.databinding.GykjMapLeftBottomLayoutV2Binding
import com.lorriren.collect.databinding.GykjMapRightTopLayoutV2Binding
import com.lorriren.collect.databinding.GykjMapWarnningLayoutV2Binding
import com.lorriren.collect.databinding.GykjShapeListMoreDialogLayoutV2Binding
import com.lorriren.collect.listener.IDefaultMapEvent
import com.lorriren.collect.listener.MapEventListener
import com.lorriren.collect.vm.ShapeListMessageViewModel
import com.lorriren.collect.weight.AnwserDialog
import com.lorriren.collect.weight.MapLayerSwitchDialog
import com.lorriren.collect.weight.TaskMoreDialog
import com.lorriren.common.ThemeManager
import com.lorriren.common.arouter.router.RouterCenter
import com.lorriren.common.location.AMapLocationClientSingleton
import com.lorriren.datalibrary.bean.CountryBean
import com.lorriren.datalibrary.bean.TownsBean
import com.lorriren.datalibrary.bean.task.TaskInfoData
import com.lorriren.datalibrary.enump.FormPageConfigTypeEnum
import com.lorriren.datalibrary.model.MANIFEST_PERMISSION
import com.lorriren.datalibrary.model.SELECTFORMMODULEDETAILLIST
import com.lorriren.datalibrary.model.getCuntryBean
import com.lorriren.datalibrary.model.getTaskID
import com.lorriren.datalibrary.vo.collcet.FormDataVo
import com.lorriren.smartdialogmoudle.base.DialogAnimType
import com.lorriren.smartdialogmoudle.bean.SelectDialogListBean
import com.lorriren.smartdialogmoudle.dialogs.SimpleDialog
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.LatLngBounds
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.style.expressions.Expression
import com.mapbox.mapboxsdk.style.layers.LineLayer
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import com.mapbox.mapboxsdk.utils.BitmapUtils
import dagger.hilt.android.AndroidEntryPoint
import httpclient.HttpClientManager
import me.jessyan.autosize.AutoSizeCompat
import me.jessyan.autosize.AutoSizeConfig
import okhttp3.Request
import com.mapbox.turf.TurfMeasurement
import com.mapbox.turf.TurfTransformation

/**
 * 图层要素列表界面
 */

@AndroidEntryPoint
@Route(path = "/collect/ShapeListMessageActivity")
class ShapeListMessageActivity : Hilt_ShapeListMessageActivity<ShapeListMessageViewModel, ActivityShapeListMessageV2Binding>(),
    RadioGroup.OnCheckedChangeListener, ShapeListItemAdapter.OnItemClickListener, IDefaultMapEvent,
    DrawerLayout.DrawerListener, AMapLocationListener {

    //======================== for ViewModel =========================//

    private val SYNCMESSAGEACTIVITYREQUESTCODE = 1234
    /**
     * A return from the system location settings under this code runs checkAndStartLocationSetting
     * again. The prompt therefore repeats until location is on, or until the user cancels, which
     * finishes the activity.
     */
    private val GPS_REQUEST_CODE = 10

    /**
     * Kept in the companion so the flag holds for the whole process. A recreated activity then
     * does not add a second tile interceptor to the client returned by
     * HttpClientManager.getInstance().
     */
    private companion object {
        var tileInterceptorAdded = false
    }

    //======================== for View =========================//

    private lateinit var gMapView: GMapView //地图视图
    /**
     * Last AMap position as longitude and latitude. onLocationChanged writes it before it checks
     * isStopLoc, so it is updated even while the activity is paused.
     */
    private var currentPoint: Point? = null

    /**
     * Warning overlay shown on the map during box selection. It is only assigned in createMapUI,
     * which runs after the map style has loaded, so reading this lateinit before then throws.
     */
    private lateinit var gykjMapWarnningLayoutBinding: GykjMapWarnningLayoutV2Binding
    /**
     * Content view of the More popup. It is inflated once in initView and becomes the content of
     * the single PopupWindow that showPopup creates.
     */
    private lateinit var gykjShapeListMoreDialogLayoutBinding: GykjShapeListMoreDialogLayoutV2Binding
    /**
     * Created on the first showPopup and kept for the life of the activity. The three popup
     * handlers dismiss it with !!, which holds because they can only be clicked once the popup
     * exists.
     */
    private var popupWindow: PopupWindow? = null
    /**
     * Becomes true once the first AMap location reaches the map. Until then the tvLayer overlay
     * button does nothing instead of moving the map to the current location.
     */
    private var hasLatLng: Boolean = false
    /**
     * True while the map is in box-selection mode. onMapClick then toggles the tapped features in
     * viewModel.tempFeatures instead of opening a record, and onBackPressed leaves this mode
     * before it leaves the map.
     */
    private var sfplcj: Boolean = false
    /**
     * Set in onPause and cleared in onResume, so location updates that arrive in the background
     * are not pushed to the map.
     */
    private var isStopLoc: Boolean = false


    //======================== for Data=========================//

    private lateinit var mToolManager: ToolManager //地图中包含的自定义View管理器

    /**
     * True while llList is shown and false while flMap is shown. onSwitchListMapClick, onBackClick
     * and onBackPressed flip it together with the search bar, llYdzl and the drawer lock mode.
     * onDeleteSelectedClick and onSearchClick also branch on it.
     */
    private var isList: Boolean = true

    /**
     * initLocation and moveMapCamreaToDatas clear it too. Once records have positioned the camera,
     * a later location update no longer moves it.
     */
    private var isFirstLoc: Boolean = true // 是否首次定位
    /**
     * Toggled by the tvYdbh overlay button. It hides labels by making the text colour and halo
     * transparent, not by removing the layer.
     */
    private var showYdbh: Boolean = true // 是否显示样点编号

    /**
     * Binds the view model to the layout, then loads records. When online it first syncs the
     * submit status for the selected county; when offline it only queries locally. The town row
     * visibility is then set from the form module configuration.
     */
    fun initData() {
        binding.slmvm = viewModel

        if (NetworkUtils.isConnected()) {
            // The !! needs initTaskData to have found a country with an xzqdm. Without one this
            // line throws.
            viewModel.syncRwzxGdzlSubmitStatus2Local(viewModel.dataQueryParam.xzqdm!!)
        } else {
            viewModel.queryRwzxGdzlDatalistPage()
        }

        setTwonVisableByModel()
    }


    /**
     * Shows the town selector only under these conditions: the first entry of
     * SELECTFORMMODULEDETAILLIST has a QREA-type app config, and the first field of that config's
     * model has a tagQhlevel containing 乡 or 村. Every other case leaves it hidden, including an
     * empty list or a null tagQhlevel.
     */
    private fun setTwonVisableByModel(){
      binding.llTown.visibility = View.GONE //默认不显示

      if (SELECTFORMMODULEDETAILLIST.isNotEmpty()){
          // Only the first configured module is checked, so later modules never change the town
          // row.
          val qreaFormModuleAppConfig = SELECTFORMMODULEDETAILLIST.first().formModuleAppConfigList.filter { it.type == FormPageConfigTypeEnum.QREA.code }
          if (qreaFormModuleAppConfig.isNotEmpty()) {
              // Fields are tied to the config through modelId. Only the first matching field's
              // tagQhlevel is read.
              val qreaFormModuleFieldList = SELECTFORMMODULEDETAILLIST.first().formModuleFieldList.filter { it.modelId == qreaFormModuleAppConfig[0].modelId }
              if (qreaFormModuleFieldList.isNotEmpty() && qreaFormModuleFieldList.first().tagQhlevel != null) {
                if (qreaFormModuleFieldList.first().tagQhlevel!!.contains("乡")|| qreaFormModuleFieldList.first().tagQhlevel!!.contains("村")) {
                     binding.llTown.visibility = View.VISIBLE }
            }
        }
    }
}



    /**
     * Registers the LiveData observers that turn view model output into UI changes. A new record
     * list drives both the list adapter and the map sources.
     */
    override fun createObserver() {
        //数据 注册
        viewModel.rwzxGdzlDataList.observe(this) {
            (binding.rcShape.adapter as ShapeListItemAdapter).items = it
            // Clears the box selection and gives both point sources and the outline source an
            // empty collection. initLocation then refills geoJsonSource and shapeSource from the
            // new list.
            viewModel.tempFeatures.clear()
            viewModel.geoJsonSourceT?.setGeoJson(FeatureCollection.fromFeatures(viewModel.tempFeatures))
            viewModel.geoJsonSource?.setGeoJson(FeatureCollection.fromFeatures(viewModel.tempFeatures))
            viewModel.shapeSource?.setGeoJson(FeatureCollection.fromFeatures(viewModel.tempFeatures))
            //需要给地图添加定位
            initLocation(it)
        }

        // A change in either count only assigns slmvm again, so the data-bound views read the
        // counts once more.
        viewModel.allCount.observe(this) {
            if (binding != null) {
                binding.slmvm = viewModel
            }
        }
        viewModel.myCount.observe(this) {
            if (binding != null) {
                binding.slmvm = viewModel
            }
        }


        // _progress is read as a percentage. Only exactly 100 counts as finished, which shows a
        // toast and requeries so the synced data replaces the list. Null and lower values are
        // ignored.
        viewModel._progress.observe(this) {
            if (it != null && it == 100){
                ToastUtils.showShort("同步完成")
                viewModel.queryRwzxGdzlDatalistPage()
            }
        }

        // Writes the bare label. itemOnClick is what writes the label with a count in brackets
        // after a select box is tapped.
        viewModel.selectCount.observe(this) {
            binding.tvSelectCount.text = "已选择"
        }

        // Receives the full record once getFromDataDetail, called from gotoCollectAcitvity, has
        // produced it. The record goes to ShapeCollectMapActivity as JSON under shapdata. Request
        // code 10021 makes onActivityResult requery when that screen returns RESULT_OK.
        viewModel.itemFromData.observe(this) {
            //进入相应的 数据录入页面
            intent = Intent(this, ShapeCollectMapActivity::class.java)
            intent.putExtra("shapdata", GsonUtils.toJson(it))
            startActivityForResult(intent, 10021)
        }
    }

    /**
     * The order of steps matters. initTaskData must fill dataQueryParam before initData queries
     * with it. The adapter must be attached before any list arrives, because the data observer
     * casts rcShape.adapter. The More layout binding must exist before showPopup. The incoming
     * intent must carry extras, or the !! on the key lookup throws.
     */
    override fun initView(savedInstanceState: Bundle?) {
        hideTitle()
        ThemeManager.transportStatus(this, false)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        // 1 加载本地任务、用户、行政区信息
        initTaskData()
        // 按照key 跳转到任务存储Activity
        RouterCenter.gotoActivityForResult(
            "/STAGING/TaskMessageActivity",
            intent.extras!!.getString("key"),
            this, 10011
        )
        binding.rcShape.layoutManager =
            LinearLayoutManager(this)

        // A single adapter instance is used throughout. The delete button captures it below, and
        // the other handlers reach it again by casting rcShape.adapter.
        val shapeListAdapter = ShapeListItemAdapter(this)
        binding.rcShape.setAdapter(shapeListAdapter)

        binding.tvFilter.setOnClickListener(this::openFilterDrawer)

        //根据不同任务做特殊处理
        if (getTaskID() == "600d9d80-71e8-4473-88e3-576dd9d43b1f") {
            // For this task ID the filter drawer hides ll1, ll2, tvDwlx and viewLine1 and shows
            // the tvDr and tvDc groups with ll3 to ll8. The other known task ID does the reverse.
            // Any other ID keeps the visibilities set in the layout.
            binding.ll1.visibility = View.GONE
            binding.ll2.visibility = View.GONE
            binding.tvDwlx.visibility = View.GONE
            binding.viewLine1.visibility = View.GONE
            binding.tvDr.visibility= View.VISIBLE
            binding.viewLine2.visibility = View.VISIBLE
            binding.ll3.visibility = View.VISIBLE
            binding.ll4.visibility = View.VISIBLE
            binding.ll5.visibility = View.VISIBLE
            binding.tvDc.visibility = View.VISIBLE
            binding.viewLine3.visibility = View.VISIBLE
            binding.ll6.visibility = View.VISIBLE
            binding.ll7.visibility = View.VISIBLE
            binding.ll8.visibility = View.VISIBLE

        }else if (getTaskID() == "6999b6cf-3006-45a8-9666-610dcfdc3781"){
            binding.ll1.visibility = View.VISIBLE
            binding.ll2.visibility = View.VISIBLE
            binding.tvDwlx.visibility = View.VISIBLE
            binding.viewLine1.visibility = View.VISIBLE
            binding.tvDr.visibility= View.GONE
            binding.viewLine2.visibility = View.GONE
            binding.ll3.visibility = View.GONE
            binding.ll4.visibility = View.GONE
            binding.ll5.visibility = View.GONE
            binding.tvDc.visibility = View.GONE
            binding.viewLine3.visibility = View.GONE
            binding.ll6.visibility = View.GONE
            binding.ll7.visibility = View.GONE
            binding.ll8.visibility = View.GONE

        }

        // taskname comes from the task JSON read in initTaskData. A null mTaskInfo leaves the
        // title empty.
        binding.tvTitle.text = viewModel.mTaskInfo?.taskname
        // Each radio change in rgShapeType goes to onCheckedChanged, which sets isOnlySelectMy and
        // requeries.
        binding.rgShapeType.setOnCheckedChangeListener(this)

        // The spinner is stopped at once rather than when the query finishes.
        binding.swiperelayout.setOnRefreshListener {
            binding.swiperelayout.isRefreshing = false
            viewModel.queryRwzxGdzlDatalistPage()
        }

        binding.rlAddShape.setOnClickListener(this::onAddShapeClick)
        binding.drawerNavView.setOnClickListener(this::onDrawerNavViewClick)
        binding.rlCommiteShape.setOnClickListener(this::onCommitShapeClick)
        binding.llBack.setOnClickListener(this::onBackClick)

        binding.tvMore.setOnClickListener(this::onMoreClick)
        binding.tvRight.setOnClickListener(this::onSwitchListMapClick)
        binding.tvXs.setOnClickListener(this::onCountySelectClick)
        binding.tvXc.setOnClickListener(this::onTownSelectClick)
        binding.tvBtSarech.setOnClickListener(this::onShowSearchClick)
        binding.tvCancle.setOnClickListener(this::onCancelSearchClick)

        binding.ivClear.setOnClickListener(this::onClearSearchClick)
        // Only shows or hides the clear icon. Typed text does not filter anything until tvSarech
        // is tapped.
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (!StringUtils.isEmpty(s.toString())) {
                    binding.ivClear.visibility = View.VISIBLE
                } else {
                    binding.ivClear.visibility = View.GONE
                }
            }
        })

        binding.tvPlczBack.setOnClickListener(this::onBatchOperateBackClick)
        // The lambda passes the adapter created above, because in list mode onDeleteSelectedClick
        // deletes that adapter's current selection.
        binding.tvDeleteYd.setOnClickListener { v -> onDeleteSelectedClick(shapeListAdapter, v) }
        binding.tvWrj.setOnClickListener(this::onUnopenedFeatureClick)

        binding.ivAnwser.setOnClickListener(this::onAnswerClick)
        binding.tvSarech.setOnClickListener(this::onSearchClick)
        // All is the starting scope. onAllClick, onMineClick and onCheckedChanged keep tvAll and
        // tvMine in step with isOnlySelectMy.
        binding.tvAll.isSelected = true
        binding.tvAll.setOnClickListener(this::onAllClick)
        binding.tvMine.setOnClickListener(this::onMineClick)

        binding.tvTjzt.setOnClickListener(this::onSubmitStatusToggleClick)
        binding.tvDczt.setOnClickListener(this::onSurveyStatusToggleClick)
        binding.tvDwlx.setOnClickListener(this::onPointTypeToggleClick)
        binding.btnResetting.setOnClickListener(this::onResetFilterClick)

        binding.btnConfirm.setOnClickListener(this::onConfirmFilterClick)

        binding.rbCkgd.setOnClickListener(this::onCkgdClick)

        // The listener is needed for onDrawerClosed. Closing the drawer restores the fixed
        // checkboxes from dataQueryParam, so changes that were not confirmed are dropped.
        binding.drawerLayout.addDrawerListener(this)
        gykjShapeListMoreDialogLayoutBinding = GykjShapeListMoreDialogLayoutV2Binding.inflate(layoutInflater)
        // The map view is created, given the saved state and attached to flMap before the first
        // query runs. Its data layers are only built later, in the style callback.
        gMapView = createMapView()
        gMapView.onCreate(savedInstanceState)
        binding.flMap.addView(gMapView)
        initData()
        //判断当前权限
        startLocation()
    }

    /**
     * 跳转到录入要放的页面
     */
    private fun gotoCollectAcitvity(item: FormDataVo) {
        viewModel.getFromDataDetail(item)
    }


    /**
     * Initializes the map SDK, installs the tile interceptor once, and builds a GMapView whose
     * style callback creates the overlays and data layers. The callback then feeds the current
     * list into those layers, so a list that arrived before the style loaded still appears.
     */
    private fun createMapView(): GMapView {
        MapSdkInitializer.init(this)
        // The interceptor is added once per process. It only rewrites requests whose URL contains
        // "T=img_w".
        if (!tileInterceptorAdded) {
        tileInterceptorAdded = true
        // For imagery tiles (T=img_w) the level is read from the fourth &-separated part after l=
        // is removed. Example: a URL ending in T=img_w&x=5&y=6&l=19 splits into parts whose fourth
        // is l=19, giving level 19; 19 > 18, so T=img_w becomes T=no. With no fourth part the
        // level is 0 and the URL is unchanged. A fourth part that is not a number makes toInt
        // throw.
        HttpClientManager.getInstance().addInterceptor { chain ->
            val request: Request = chain.request()

            var url = chain.request().url.toString()

            val builder:Request.Builder = request.newBuilder()
            // 影像瓦片层级大于18时替换请求类型
            if (url.contains("T=img_w")) {
                val parts = url.split("&")
                val part = parts.getOrNull(3)
                val level = part?.replace("l=", "")?.toInt()?: 0
                if (level > 18){
                    url = url.replace("T=img_w","T=no")
                }
            }
           // Every request goes on with its URL rebuilt. Only imagery above level 18 is changed.
           builder.url(url)
            chain.proceed(builder.build())
        }
        }
        // The style comes from the offline JSON in the app assets.
        var mapOfflineStyleJson ="asset://style_test.json"
        val mapView = GMapView(this) { map: MapboxMap ->
            map.setStyle(mapOfflineStyleJson) {
                // Runs only after setStyle has loaded the style. initDataLayers adds images,
                // sources and layers to that style, so these steps cannot run any earlier.
                gMapView.mapBoxMap.setMaxZoomPreference(24.0)
                createMapUI()
                initDataLayers()
                // List updates that arrived before the style loaded may not have reached the
                // sources, so the current value is pushed through initLocation again.
                initLocation(viewModel.rwzxGdzlDataList.value)
            }
        }
        // registerMapEvent receives this activity as the IDefaultMapEvent handler, which is where
        // onMapClick is implemented. The listener is also bound to the new map view.
        val myMapEventListener = MapEventListener()
        myMapEventListener.registerMapEvent(this)
        mapView.mapEvent = myMapEventListener
        myMapEventListener.setMapView(mapView)
        return mapView
    }


    /**
     * Lays a full-size drag layout over the map with an 8 dp bottom margin, then places four
     * overlays through ToolManager: bottom-left, top-right, bottom-right, and the batch warning.
     * It is also the only place gykjMapWarnningLayoutBinding is assigned, which box selection and
     * onBackPressed rely on.
     */
    private fun createMapUI() {
        //浮动在地图上的区域
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        params.bottomMargin = SizeUtils.dp2px(8f)
        val gykjMapBottomDragLayoutBinding = GykjMapBottomDragLayoutV2Binding.inflate(
            layoutInflater
        )
        gMapView.addView(gykjMapBottomDragLayoutBinding.root, params)
        //用于保存自定义View示例和位置 并响应手势事件
        mToolManager = ToolManager.newInstance()
            .init(gMapView.context, gykjMapBottomDragLayoutBinding.mapRegion, true)


        // Left View 左  图层  工具
        val leftViewParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        leftViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM) //居底
        leftViewParams.leftMargin = SizeUtils.dp2px(14.5f)
        val gykjMapLeftBottomLayoutBinding = GykjMapLeftBottomLayoutV2Binding.inflate(
            layoutInflater
        )
        mToolManager.addView(gykjMapLeftBottomLayoutBinding.root, leftViewParams)
        //监听要放在 ToolManager初始化完成之后
        gykjMapLeftBottomLayoutBinding.tvLayer.setOnClickListener { v: View? ->
            if (hasLatLng) {
                //将当前位置移动到地图中心
                gMapView.moveToCurrentLocation(16.0, null)

            }
        }

        val gykjMapRightTopLayoutBinding = GykjMapRightTopLayoutV2Binding.inflate(
            layoutInflater
        )
        val rightTopLayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        rightTopLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        rightTopLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        rightTopLayoutParams.rightMargin = SizeUtils.dp2px(14.5f)
        rightTopLayoutParams.topMargin = SizeUtils.dp2px(14.5f)
        mToolManager.addView(gykjMapRightTopLayoutBinding.root, rightTopLayoutParams)
        //切换底图
        gykjMapRightTopLayoutBinding.tvMyLcation.setOnClickListener { v: View? ->
            showImgLayerSwitchDialog()
        }

        val gykjMapBundLayoutBinding = GykjMapBundLayoutV2Binding.inflate(
            layoutInflater
        )
        val rightBottomLayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        rightBottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        rightBottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        rightBottomLayoutParams.rightMargin = SizeUtils.dp2px(14.5f)
        mToolManager.addView(gykjMapBundLayoutBinding.root, rightBottomLayoutParams)
        //地图编号是否显示
        gykjMapBundLayoutBinding.tvYdbh.setOnClickListener { v: View? ->
            if (showYdbh) {
                // Hiding only makes the text and halo of symbolLayer transparent. The markers
                // stay, and symbolLayerT is not touched.
                val poiSymbolLayer = viewModel.symbolLayer
                poiSymbolLayer?.setProperties(PropertyFactory.textColor(Color.TRANSPARENT), PropertyFactory.textHaloColor(Color.TRANSPARENT))
                gykjMapBundLayoutBinding.tvYdbh.background = getDrawable(R.mipmap.gykj_hide_ydbh)
                showYdbh = false
            } else {
                val poiSymbolLayer = viewModel.symbolLayer
                // Restores the same red text with a white halo that initDataLayers gives
                // symbolLayer.
                poiSymbolLayer?.setProperties(PropertyFactory.textColor(Color.RED), PropertyFactory.textHaloColor(Color.WHITE))
                gykjMapBundLayoutBinding.tvYdbh.background = getDrawable(R.mipmap.gykj_show_ydbh)
                showYdbh = true
            }
        }

        //地图框选
        gykjMapBundLayoutBinding.tvSelect.setOnClickListener { v: View? ->
            val datas = viewModel.rwzxGdzlDataList.value
            // Box selection starts only if at least one record has both xzb and yzb. A null list
            // does nothing. An empty list, or one without any coordinates, shows a toast.
            if (datas != null) {
                if (datas.size > 0
                        && datas.any{it.defaultFields.xzb!=null&&it.defaultFields.yzb!=null}) {
                  // Entering box selection hides the title, search, commit and llYdzl bars, shows
                  // the batch bars and the warning overlay, and empties geoJsonSourceT so any
                  // search highlight disappears. tempFeatures itself is not cleared here.
                  sfplcj = true
                    binding.rlTitle.visibility = View.GONE
                    binding.rlSerach.visibility = View.GONE
                    binding.llCommit.visibility = View.GONE
                    binding.llYdzl.visibility = View.GONE
                    binding.llBottomPlcz.visibility = View.VISIBLE
                    binding.rlPlcz.visibility = View.VISIBLE

                    gykjMapWarnningLayoutBinding.root.visibility = View.VISIBLE
                    val poiSymbolLayer = viewModel.geoJsonSourceT
                    poiSymbolLayer?.setGeoJson(FeatureCollection.fromFeatures(ArrayList()))

                }else{ToastUtils.showShort("无地块范围")}
            }
            }



        //定位到全部要素
        gykjMapBundLayoutBinding.tvMyBund.setOnClickListener { v: View? ->
            //显示所有要素的定位
                moveMapCamreaToDatas(viewModel.rwzxGdzlDataList.value)

        }


        //批量操作
        gykjMapWarnningLayoutBinding= GykjMapWarnningLayoutV2Binding.inflate(
            layoutInflater
        )
        val wranningBottomLayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        wranningBottomLayoutParams.leftMargin = SizeUtils.dp2px(14.5f)
        mToolManager.addView(gykjMapWarnningLayoutBinding.root, wranningBottomLayoutParams)
        gykjMapWarnningLayoutBinding.root.visibility = View.GONE

        // The close button only hides the overlay. sfplcj stays true, so taps still toggle
        // selections until back is used.
        gykjMapWarnningLayoutBinding.ivColose.setOnClickListener{gykjMapWarnningLayoutBinding.root.visibility = View.GONE}

    }

    //初始化图层数据
    private fun initDataLayers() {
        // Rebuilds the data layers on the newly loaded style. It registers the three marker
        // images, removes any layers and sources left from before, creates whichever layer and
        // source objects viewModel is missing, and then adds them. The empty features list gives
        // every new source an empty starting collection.
        val features = ArrayList<Feature>()

        //初始化Point点图标
        gMapView.mapBoxMap.getStyle()!!.addImage(viewModel.W_WXJ_IMAGE,
            BitmapUtils.getBitmapFromDrawable(getDrawable(R.mipmap.c_wxj))!!
        )

        //初始化Point点图标
        gMapView.mapBoxMap.getStyle()!!.addImage(viewModel.W_YXJ_IMAGE,
            BitmapUtils.getBitmapFromDrawable(getDrawable(R.mipmap.c_yxj))!!
        )

        //初始化Point点图标
        gMapView.mapBoxMap.getStyle()!!.addImage(viewModel.W_CX_IMAGE,
            BitmapUtils.getBitmapFromDrawable(getDrawable(R.mipmap.c_chaxun))!!
        )
        // The layer and source objects live in viewModel, so a second pass (for example after the
        // activity is recreated) finds them non-null. Each one is removed by object and by ID
        // before being added again below.
        if (viewModel.symbolLayer != null) {
            gMapView.mapBoxMap.getStyle()!!.removeLayer(viewModel.symbolLayer!!)
            gMapView.mapBoxMap.getStyle()!!.removeLayer(viewModel.POI_LABELS_LAYER_ID)
        }
        if (viewModel.symbolLayerT != null) {
            gMapView.mapBoxMap.getStyle()!!.removeLayer(viewModel.symbolLayerT!!)
            gMapView.mapBoxMap.getStyle()!!.removeLayer(viewModel.POI_LABELS_LAYER_ID_T)
        }
        if (viewModel.shapeLayer != null) {
            gMapView.mapBoxMap.getStyle()!!.removeLayer(viewModel.shapeLayer!!)
            gMapView.mapBoxMap.getStyle()!!.removeLayer(viewModel.SHAPE_LAYER_ID)
        }
        // A source is only removed if the style really holds one with that ID.
        if (viewModel.geoJsonSource != null) {
            if (gMapView.mapBoxMap.getStyle()!!.getSource(viewModel.GEOJSON_SRC_ID) != null) {
                gMapView.mapBoxMap.getStyle()!!.removeSource(viewModel.geoJsonSource!!)
                gMapView.mapBoxMap.getStyle()!!.removeSource(viewModel.GEOJSON_SRC_ID)
            }
        }
        if (viewModel.geoJsonSourceT != null) {
            if (gMapView.mapBoxMap.getStyle()!!.getSource(viewModel.GEOJSON_SRC_ID_T) != null) {
                gMapView.mapBoxMap.getStyle()!!.removeSource(viewModel.geoJsonSourceT!!)
                gMapView.mapBoxMap.getStyle()!!.removeSource(viewModel.GEOJSON_SRC_ID_T)
            }
        }
        if (viewModel.shapeSource != null) {
            if (gMapView.mapBoxMap.getStyle()!!.getSource(viewModel.SHAPE_SRC_ID) != null) {
                gMapView.mapBoxMap.getStyle()!!.removeSource(viewModel.shapeSource!!)
                gMapView.mapBoxMap.getStyle()!!.removeSource(viewModel.SHAPE_SRC_ID)
            }
        }

        // Objects are only created when absent, so their settings are reused across passes.
        // Outlines from shapeSource are drawn as 2 px orange lines.
        if (viewModel.shapeLayer == null) { //线层图层样式
            viewModel.shapeLayer = LineLayer(viewModel.SHAPE_LAYER_ID, viewModel.SHAPE_SRC_ID)
                .withProperties(PropertyFactory.lineColor("#FFAE02"), PropertyFactory.lineWidth(2f))
        }
        if (viewModel.shapeSource == null) {
            viewModel.shapeSource =
                GeoJsonSource(viewModel.SHAPE_SRC_ID, FeatureCollection.fromFeatures(features))
        }
        // The record marker layer draws every feature with the W_WXJ_IMAGE icon anchored at its
        // bottom. The feature's ydbh property is shown as red text offset one em upward. Overlap
        // is allowed for both icon and text, so nothing is dropped where records crowd together.
        if (viewModel.symbolLayer == null) { //点图层样式
            viewModel.symbolLayer = SymbolLayer(viewModel.POI_LABELS_LAYER_ID,
                viewModel.GEOJSON_SRC_ID).withSourceLayer(viewModel.GEOJSON_SRC_ID).withProperties(
                PropertyFactory.visibility("visible"), PropertyFactory.iconImage(
                    viewModel.W_WXJ_IMAGE
                ), PropertyFactory.iconAnchor("bottom"), PropertyFactory.iconAllowOverlap(true),
                PropertyFactory.textOffset(
                    arrayOf(
                        0f, -1f
                    )
                ), PropertyFactory.textAllowOverlap(true), PropertyFactory.textField(Expression.get("ydbh")),
                PropertyFactory.textFont(arrayOf("FZHei-B01S Regular")), PropertyFactory.textSize(14f),
                PropertyFactory.textColor(Color.RED), PropertyFactory.textHaloColor(Color.WHITE), PropertyFactory.textHaloWidth(1f),
                PropertyFactory.textHaloBlur(0.5f)
            );
        }

        if (viewModel.geoJsonSource == null) {
            viewModel.geoJsonSource =
                GeoJsonSource(viewModel.GEOJSON_SRC_ID, FeatureCollection.fromFeatures(features))
        }

        // The highlight layer chooses the icon from the type property: 0 gives W_YXJ_IMAGE, 1
        // gives W_CX_IMAGE, and anything else gives W_YXJ_IMAGE. Features without type, such as
        // those added in showMoreSelectDialog, fall into that last case. Its text is transparent,
        // so only the icon shows.
        if (viewModel.symbolLayerT == null) { //点图层样式
            val type_iconExpression = Expression.switchCase(
                Expression.eq(
                    Expression.get("type"), "0"
                ), Expression.concat(viewModel.W_YXJ_IMAGE),
                Expression.eq(
                    Expression.get("type"),"1"), Expression.concat(viewModel.W_CX_IMAGE),
                Expression.concat(viewModel.W_YXJ_IMAGE))

            viewModel.symbolLayerT = SymbolLayer(viewModel.POI_LABELS_LAYER_ID_T,
                viewModel.GEOJSON_SRC_ID_T).withSourceLayer(viewModel.GEOJSON_SRC_ID_T).withProperties(
                PropertyFactory.visibility("visible"), PropertyFactory.iconImage(Expression.concat(type_iconExpression)),
                PropertyFactory.iconAnchor("bottom"), PropertyFactory.iconAllowOverlap(true),
                PropertyFactory.textOffset(
                    arrayOf(
                        0f, -1f
                    )
                ), PropertyFactory.textAllowOverlap(true), PropertyFactory.textField(Expression.get("ydbh")),
                PropertyFactory.textFont(arrayOf("FZHei-B01S Regular")), PropertyFactory.textSize(14f),
                PropertyFactory.textColor(Color.TRANSPARENT), PropertyFactory.textHaloColor(Color.TRANSPARENT), PropertyFactory.textHaloWidth(1f),
                PropertyFactory.textHaloBlur(0.5f)
            );
        }


        if (viewModel.geoJsonSourceT == null) {
            viewModel.geoJsonSourceT =
                GeoJsonSource(viewModel.GEOJSON_SRC_ID_T, FeatureCollection.fromFeatures(features))
        }

        // The order of adding sets the drawing order. Outlines are drawn below markers, and
        // symbolLayerT is placed above POI_LABELS_LAYER_ID so highlights cover the ordinary
        // markers.
        gMapView.mapBoxMap.getStyle()!!.addSource(viewModel.shapeSource!!)
        gMapView.mapBoxMap.getStyle()!!.addLayer(viewModel.shapeLayer!!)

        gMapView.mapBoxMap.getStyle()!!.addSource(viewModel.geoJsonSource!!)
        gMapView.mapBoxMap.getStyle()!!.addLayer(viewModel.symbolLayer!!)

        gMapView.mapBoxMap.getStyle()!!.addSource(viewModel.geoJsonSourceT!!)
        gMapView.mapBoxMap.getStyle()!!.addLayerAbove(viewModel.symbolLayerT!!,viewModel.POI_LABELS_LAYER_ID)
    }


    /**
     * Fills the map sources from a record list and positions the camera. It uses the first
     * record's point if it has one, otherwise the location of its shape, otherwise the bounds of
     * the task's country. A null or empty list goes straight to the country bounds. isFirstLoc is
     * cleared first, so later location updates leave the camera alone.
     */
    private fun initLocation(datas: List<FormDataVo>?) {
        isFirstLoc = false
        if (datas != null && datas.isNotEmpty()) {
            val features = ArrayList<Feature>()
            val shapesFeatures = ArrayList<Feature>()

            for (vo in datas) {
                if (vo.defaultFields.yzb != null && vo.defaultFields.xzb != null) {
                    val symbolFeature = Feature.fromGeometry(Point.fromLngLat(vo.defaultFields.xzb!!.toDouble(),vo.defaultFields.yzb!!.toDouble()))
                    symbolFeature.addStringProperty("ydbh",vo.mapMark)
                    symbolFeature.addStringProperty("ydid",vo.primaryKey.id)
                    symbolFeature.addStringProperty("type","0")
                    features.add(symbolFeature)
                }
                if (vo.defaultFields.shape != null && vo.defaultFields.shape!!.length > 0) {
                    // Outline features get only an id property and no ydid. onMapClick queries the
                    // marker layer alone, so taps on outlines are never matched to records.
                    val polygons = Transformation.parseGeometry(vo.defaultFields.shape!!)
                    val shapeFeature = Feature.fromGeometry(polygons)
                    shapeFeature.addStringProperty("id", vo.primaryKey.id)
                    shapesFeatures.add(shapeFeature)
                }
            }

            // shapeSource is only given a new collection when at least one outline exists. If the
            // new list has none, the data observer has already emptied it.
            if (shapesFeatures.isNotEmpty()) {
                viewModel.shapeSource?.setGeoJson(FeatureCollection.fromFeatures(shapesFeatures))
            }

            // With no points, geoJsonSource keeps the empty collection the data observer gave it.
            if (features.size > 0) {
                viewModel.geoJsonSource?.setGeoJson(FeatureCollection.fromFeatures(features))
            }

            // moveToLocation takes latitude first, so yzb is passed before xzb. Zoom 20 closes in
            // on that single record.
            if (datas[0].defaultFields.yzb!=null&&datas[0].defaultFields.xzb!=null) {
                gMapView.moveToLocation(datas[0].defaultFields.yzb!!.toDouble(),datas[0].defaultFields.xzb!!.toDouble(), 20.0, null)
            }else if (!datas[0].defaultFields.shape.isNullOrEmpty()){
                // The cast requires shapeToLocationGeometry to return a Point. Any other geometry
                // type throws ClassCastException.
                val point=  Transformation.shapeToLocationGeometry(datas[0].defaultFields.shape!!) as Point
                gMapView.moveToLocation(point.latitude(),point.longitude(), 20.0, null)
            }else{
                // The task ID chooses the stored country: one ID reads collect2, the other reads
                // collect, and any other ID keeps the collect default.
                var country:CountryBean? = getCuntryBean("collect")
                if (getTaskID() == "600d9d80-71e8-4473-88e3-576dd9d43b1f") {
                    country = getCuntryBean("collect2")
                }else if (getTaskID() == "6999b6cf-3006-45a8-9666-610dcfdc3781"){

                    country = getCuntryBean("collect")
                }

                // The camera only moves if all four extents are present. LatLngBounds.from takes
                // north, east, south and west, hence the order ymax, xmax, ymin, xmin.
                if (country?.xmax!=null && country.ymax!=null && country.xmin!=null && country.ymin!=null) {
                    gMapView.moveToLocation(
                       LatLngBounds.from(  country.ymax!!.toDouble(), country.xmax!!.toDouble()
                           ,country.ymin!!.toDouble(), country.xmin!!.toDouble())
                    , null)
                }
            }
        }else{
            // Same country fallback as above, used when the list is null or empty.
            var country:CountryBean? = getCuntryBean("collect")
            if (getTaskID() == "600d9d80-71e8-4473-88e3-576dd9d43b1f") {
                country = getCuntryBean("collect2")
            }else if (getTaskID() == "6999b6cf-3006-45a8-9666-610dcfdc3781"){

                country = getCuntryBean("collect")
            }

            if (country?.xmax!=null && country.ymax!=null && country.xmin!=null && country.ymin!=null) {
                gMapView.moveToLocation(
                   LatLngBounds.from(  country.ymax!!.toDouble(), country.xmax!!.toDouble()
                       ,country.ymin!!.toDouble(), country.xmin!!.toDouble())
                , null)
            }

        }
    }




    /**
     * 移动地图到所有的数据范围
     *
     * @param datas
     */
    private fun moveMapCamreaToDatas(datas: List<FormDataVo>?) {
        // Unlike initLocation, an outline is only collected for a record that also has a point.
        // The camera fits the bounds of the points alone. With no points it only shows a toast and
        // leaves both sources unchanged.
        if (datas != null && datas.isNotEmpty()) {
            val features = ArrayList<Feature>()
            val shapesFeatures = ArrayList<Feature>()

            for (vo in datas) {
                if (vo.defaultFields.yzb != null && vo.defaultFields.xzb != null) {
                    val symbolFeature = Feature.fromGeometry(Point.fromLngLat(vo.defaultFields.xzb!!.toDouble(),vo.defaultFields.yzb!!.toDouble()))
                    symbolFeature.addStringProperty("ydbh",vo.mapMark)
                    symbolFeature.addStringProperty("ydid",vo.primaryKey.id)
                    symbolFeature.addStringProperty("type","0")
                    features.add(symbolFeature)


                    if (vo.defaultFields.shape != null && vo.defaultFields.shape!!.length > 0) {
                        val polygons = Transformation.parseGeometry(vo.defaultFields.shape!!)
                        val shapeFeature = Feature.fromGeometry(polygons)
                        shapeFeature.addStringProperty("id", vo.primaryKey.id)
                        shapesFeatures.add(shapeFeature)
                    }

                }
            }

            if (shapesFeatures.isNotEmpty()) {
                viewModel.shapeSource?.setGeoJson(FeatureCollection.fromFeatures(shapesFeatures))
            }

            if (features.size > 0) {
                // Clearing the flag here stops the next location update from pulling the camera
                // away from the fitted records.
                isFirstLoc = false
                // The bounds come from point features only, so outlines do not widen the fitted
                // area.
                val bounds = Transformation.toLatLngBounds(features)
                viewModel.geoJsonSource?.setGeoJson(FeatureCollection.fromFeatures(features))
                gMapView.moveToLocation(bounds, null)

            }else{
                ToastUtils.showShort("无地块范围")
            }
        }else{
            ToastUtils.showShort("无地块范围")
        }
    }



    //从其他界面返回时候的回调
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Each block tests requestCode on its own. The sync code requeries on any result. Codes
        // 10011, 10021, 10041, 10051, 10061 and 10031 act only on RESULT_OK. GPS_REQUEST_CODE acts
        // on any result.
        super.onActivityResult(requestCode, resultCode, data)
         if (requestCode == SYNCMESSAGEACTIVITYREQUESTCODE){
           //跳转同步界面之后返回回来的场景
           viewModel.queryRwzxGdzlDatalistPage()
       }

        /**从选择周期和任务类型中获取返回值 */
        if (requestCode == 10011 && resultCode == Activity.RESULT_OK) {
            // 刷新地图界面图层要素显示
            viewModel.queryRwzxGdzlDatalistPage()
        }
        /**从采集新增界面中获取返回值 */
        if (requestCode == 10021 && resultCode == Activity.RESULT_OK) { //点击的是保存
            // 刷新地图界面图层要素显示
            viewModel.queryRwzxGdzlDatalistPage()
        }

        if (requestCode == 10041 && resultCode == Activity.RESULT_OK) { //点击的是保存
            // 刷新地图界面图层要素显示
            viewModel.queryRwzxGdzlDatalistPage()
        }

      if (requestCode == 10051 && resultCode == Activity.RESULT_OK) { //点击的是保存
            // 刷新地图界面图层要素显示
          val rbYnxzdkName = binding.rbYnxzdk.text.toString().trim()
          val rbJdhfhbhName = binding.rbJdhfhbh.text.toString().trim()
          val rbZdjsxmbhdiName = binding.rbZdjsxmbhdi.text.toString().trim()
          SELECTFORMMODULEDETAILLIST.forEach {
              val modelName = it.formModule.name
              if (modelName != null) {
                  if (modelName.contains(rbYnxzdkName)){
                      binding.rbYnxzdk.isChecked = it.isChecked
                  }else if (modelName.contains(rbJdhfhbhName)){
                      binding.rbJdhfhbh.isChecked = it.isChecked
                  }else if (modelName.contains(rbZdjsxmbhdiName)){
                      binding.rbZdjsxmbhdi.isChecked = it.isChecked
                  }

                  //单独判断
                  if (it.isChecked&&!modelName.contains(rbZdjsxmbhdiName)
                      &&!modelName.contains(rbJdhfhbhName)
                      &&!modelName.contains(rbYnxzdkName)) binding.rbCkgd.isChecked  = true
              }
          }

          // Only modules with isChecked set are passed to the next query.
          viewModel.dataQueryParam.formModuleDetailVoList = SELECTFORMMODULEDETAILLIST.filter { it.isChecked }.toMutableSet()
          viewModel.queryRwzxGdzlDatalistPage()


      }

        if (requestCode == 10061 && resultCode == Activity.RESULT_OK) {
            if (data!=null) {
                viewModel.selectTowns.clear()
                // The town picker returns JSON under select. An empty selection means all towns:
                // xzmc becomes 全部 and xzdm null. Otherwise names and codes are joined with commas
                // through TownNameMapper and TownCodeMapper, so two towns give two comma-separated
                // entries in each field. selectTowns keeps the list, and onTownSelectClick sends
                // it back to the picker.
                val select:List<TownsBean> = GsonUtils.fromJson(data.getStringExtra("select"), TownListTypeToken().type)
                if (select.isEmpty()){
                    viewModel.dataQueryParam.xzmc = "全部"
                    viewModel.dataQueryParam.xzdm = null
                }else{
                    viewModel.dataQueryParam.xzmc = select.joinToString(",", transform = TownNameMapper)
                    viewModel.dataQueryParam.xzdm = select.joinToString(",", transform = TownCodeMapper)
                    viewModel.selectTowns.addAll(select)
                }
                viewModel.queryRwzxGdzlDatalistPage()
            }

        }

        if (requestCode == GPS_REQUEST_CODE) {

            checkAndStartLocationSetting()
        }

        if (requestCode == 10031 && resultCode == Activity.RESULT_OK) {
            if (data!=null) {
                // Changing the county clears the town selection and stores the chosen county in
                // the task JSON through saveTaskInfo. A remote sync only runs for a different
                // county while online. Picking the same county, or being offline, only requeries
                // locally.
                val country = data.getSerializableExtra("data") as CountryBean
                var isReLoadRemote = true
                if (country.xzqdm == viewModel.dataQueryParam.xzqdm ) isReLoadRemote = false
                viewModel.selectTowns.clear() //县切换 取消选择的镇信息
                //修改view中显示的名称
                viewModel.dataQueryParam.xzqdm = country.xzqdm
                viewModel.dataQueryParam.xzqmc = country.xzqmc
                viewModel.dataQueryParam.xzdm = null //县切换 清空镇的选择
                viewModel.dataQueryParam.xzmc = "全部"
                //修改任务信息中记录当前选择行政区的Json字符串
                viewModel.mTaskInfo?.selectCountryString = GsonUtils.toJson(country)
                viewModel.saveTaskInfo()

                //重新加载数据
                if (isReLoadRemote && NetworkUtils.isConnected()) {
                    // The list is cleared in place only if the LiveData holds a MutableList.
                    // Otherwise the safe cast yields null and nothing is cleared.
                    val datas = viewModel.rwzxGdzlDataList.value
                    (datas as? MutableList)?.clear()
                    viewModel.syncRwzxGdzlSubmitStatus2Local(country.xzqdm!!)
                } else {
                    viewModel.queryRwzxGdzlDatalistPage()
                }

            }

        }

    }


    /**
     * 1 加载选择的区域信息  2 加载当前的用户信息  3 加载选择的任务信息
     */
    private fun initTaskData() {
        // Reads the task saved as JSON under task in SPUtils and picks the country by task ID, as
        // initLocation does. It stores regioncodes back into SPUtils and copies the country's code
        // and name into dataQueryParam. Without a country, xzqdm is left untouched, and the !! in
        // initData can then throw.
        val task = SPUtils.getInstance().getString("task")
        viewModel.mTaskInfo = GsonUtils.fromJson(task, TaskInfoData::class.java)
        viewModel.country =  getCuntryBean("collect")
        if (getTaskID() == "600d9d80-71e8-4473-88e3-576dd9d43b1f") {
           viewModel. country = getCuntryBean("collect2")
        }else if (getTaskID() == "6999b6cf-3006-45a8-9666-610dcfdc3781"){
            viewModel. country = getCuntryBean("collect")
        }
        SPUtils.getInstance().put("regioncodes", viewModel.mTaskInfo?.regioncodes)


        //更新到查询参数中
        if (viewModel.country != null) {
            viewModel.dataQueryParam.xzqdm = viewModel.country!!.xzqdm
            viewModel.dataQueryParam.xzqmc = viewModel.country!!.xzqmc
        }
    }

    /**
     * Undoes one mode per press. In the list, a hidden tvMore marks list batch mode, which is left
     * by clearing the adapter selection and restoring the bars; otherwise the activity finishes.
     * On the map, box selection is left first by clearing tempFeatures and the highlight source. A
     * further press returns to the list.
     */
    override fun onBackPressed() {
        if (isList) {
            if (binding.tvMore.visibility == View.GONE){ //说明 此时是批量删除状态 恢复到之前的效果
                binding.rlAreaSearch.visibility = View.VISIBLE
                binding.tvMore.visibility = View.VISIBLE
                binding.rlPlcjWarnning.visibility = View.GONE
                val adapter = (binding.rcShape.adapter as ShapeListItemAdapter)
                adapter.isShowSelect = false
                adapter.clearSelect()
                binding.tvSelectCount.text = "已选择"
                adapter.notifyDataSetChanged()

                //其他的控件也需要恢复
                binding.rlTitle.visibility = View.VISIBLE
                binding.llCommit.visibility = View.VISIBLE
                binding.llBottomPlcz.visibility = View.GONE
                binding.rlPlcz.visibility = View.GONE

            }else{
                finish()
            }

        } else {
            if (sfplcj) {
                sfplcj = false
                binding.rlSerach.visibility = View.VISIBLE
                binding.llYdzl.visibility = View.VISIBLE
                gykjMapWarnningLayoutBinding.root.visibility = View.GONE
                //恢复 批量操作的界面状态
                binding.rlTitle.visibility = View.VISIBLE
                binding.llCommit.visibility = View.VISIBLE
                binding.llBottomPlcz.visibility = View.GONE
                binding.rlPlcz.visibility = View.GONE
                viewModel.tempFeatures.clear()
                // If the highlight source does not exist yet, because the style never loaded, the
                // method returns here after the views have already been restored.
                val poiSymbolLayer = viewModel.geoJsonSourceT?:return
                poiSymbolLayer.setGeoJson(FeatureCollection.fromFeatures(viewModel.tempFeatures))
                
            } else {
                binding.tvRight.helper.setIconNormalLeft(getDrawable(R.mipmap.gykj_map_pic))
                binding.tvRight.text = "地图"
                binding.rlSerach.visibility = View.GONE
                binding.llList.visibility = View.VISIBLE
                binding.flMap.visibility = View.GONE
                binding.tvCancle.visibility = View.VISIBLE
                binding.llYdzl.visibility = View.GONE
                binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                isList = true

                // Going back to the list also clears any search highlight on the map.
                val poiSymbolLayer = viewModel.geoJsonSourceT?:return
                poiSymbolLayer.setGeoJson(FeatureCollection.fromFeatures(ArrayList()))
            }

        }
    }

    //======================== 布局控件的处理函数 =========================//

    private fun openFilterDrawer(v: View) {
        // Gravity 5 is Gravity.RIGHT, so this opens the drawer attached to the right edge.
        binding.drawerLayout.openDrawer(5)
    }

    /**
     * A new record gets the county code, county name and town name. Request code 10021 makes a
     * saved result requery.
     */
    private fun onAddShapeClick(v: View) {
        intent = Intent(this, ShapeCollectMapActivity::class.java)
        intent.putExtra("qhdm", viewModel.dataQueryParam.xzqdm)
        intent.putExtra("qhmc", viewModel.dataQueryParam.xzqmc)
        intent.putExtra("xzmc", viewModel.dataQueryParam.xzmc)
        startActivityForResult(intent, 10021)
    }

    private fun onDrawerNavViewClick(v: View) {
    }

    /**
     * Opens SubmitActivity for the current county and town filter. A RESULT_OK return under 10041
     * requeries.
     */
    private fun onCommitShapeClick(v: View) {
        intent = Intent(this, SubmitActivity::class.java)
        intent.putExtra("xzqdm", viewModel.dataQueryParam.xzqdm)
        intent.putExtra("xzqmc", viewModel.dataQueryParam.xzqmc)
        intent.putExtra("xzdm", viewModel.dataQueryParam.xzdm)
        intent.putExtra("xzmc", viewModel.dataQueryParam.xzmc)
        startActivityForResult(intent, 10041)
    }

    /**
     * The title back button finishes from the list. From the map it only makes the same view
     * changes as the second branch of onSwitchListMapClick, and it does not touch sfplcj or the
     * batch bars.
     */
    private fun onBackClick(v: View) {
        if (isList) {
            finish()
        } else {
            binding.tvRight.helper.setIconNormalLeft(getDrawable(R.mipmap.gykj_map_pic))
            binding.tvRight.text = "地图"
            binding.rlSerach.visibility = View.GONE
            binding.llList.visibility = View.VISIBLE
            binding.flMap.visibility = View.GONE
            binding.tvCancle.visibility = View.VISIBLE
            binding.llYdzl.visibility = View.GONE
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            isList = true
        }
    }

    private fun onMoreClick(v: View) {
        showPopup(binding.tvMore)
    }

    /**
     * Map mode locks the filter drawer closed and shows the search bar and llYdzl. List mode
     * unlocks the drawer again. isList is flipped last in each branch.
     */
    private fun onSwitchListMapClick(v: View) {
        if (isList) {
            binding.tvRight.helper.setIconNormalLeft(getDrawable(R.mipmap.gykj_cyd_list_pic))
            binding.tvRight.text = "列表"
            binding.rlSerach.visibility = View.VISIBLE
            binding.llList.visibility = View.GONE
            binding.flMap.visibility = View.VISIBLE
            binding.tvCancle.visibility = View.GONE
            binding.llYdzl.visibility = View.VISIBLE
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

            isList = false
        } else {
            binding.tvRight.helper.setIconNormalLeft(getDrawable(R.mipmap.gykj_map_pic))
            binding.tvRight.text = "地图"
            binding.rlSerach.visibility = View.GONE
            binding.llList.visibility = View.VISIBLE
            binding.flMap.visibility = View.GONE
            binding.tvCancle.visibility = View.VISIBLE
            binding.llYdzl.visibility = View.GONE
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)

            isList = true
        }
    }

    /**
     * The county picker returns a serializable CountryBean under data with request code 10031.
     */
    private fun onCountySelectClick(v: View) {
        startActivityForResult(Intent(this, AreaActivity::class.java), 10031)
    }

    /**
     * Sends the current county code and the current town selection as JSON so the picker can show
     * it. The result returns under 10061.
     */
    private fun onTownSelectClick(v: View) {
        val intent = Intent(this, TownsActivity::class.java)
        intent.putExtra("xzqhdm",viewModel.dataQueryParam.xzqdm)
        intent.putExtra("select", GsonUtils.toJson(viewModel.selectTowns))
        startActivityForResult(intent, 10061)
    }

    private fun onShowSearchClick(v: View) {
        binding.rlTitle.visibility = View.GONE
        binding.rlSerach.visibility = View.VISIBLE
        binding.tvCancle.visibility = View.VISIBLE
    }

    /**
     * Leaving search clears the text and requeries only if a vagueFilter was active. It then sets
     * the adapter to a copy of the current list, and any requery replaces that again through the
     * observer.
     */
    private fun onCancelSearchClick(v: View) {
        binding.rlTitle.visibility = View.VISIBLE
        binding.rlSerach.visibility = View.GONE
        val adapter = (binding.rcShape.adapter as ShapeListItemAdapter)
        //应该和编辑内容的内容同步
        binding.etSearch.text.clear()
        if (viewModel.dataQueryParam.vagueFilter != null) {
            viewModel.dataQueryParam.vagueFilter = null
            viewModel.queryRwzxGdzlDatalistPage()
        }
        val datas = viewModel.rwzxGdzlDataList.value
        if (datas != null) {
            adapter.items = datas.toList()
        }

    }

    /**
     * Unlike onCancelSearchClick, this requeries even when no filter was active, passing false to
     * queryRwzxGdzlDatalistPage.
     */
    private fun onClearSearchClick(v: View) {
        binding.etSearch.text.clear()
        viewModel.dataQueryParam.vagueFilter = null
    viewModel.queryRwzxGdzlDatalistPage(false)
    }

    /**
     * Leaves batch mode from the batch bar. On the map it restores search and llYdzl and hides the
     * warning; in the list it clears the adapter selection. Both then restore the title and commit
     * bars. tempFeatures and the highlight source are left as they are.
     */
    private fun onBatchOperateBackClick(v: View) {
        sfplcj = false
        //恢复 批量操作的界面状态
        if (!isList) {
            binding.rlSerach.visibility = View.VISIBLE
            binding.llYdzl.visibility = View.VISIBLE
            gykjMapWarnningLayoutBinding.root.visibility = View.GONE
        }else{
            //恢复 批量操作的界面状态
            binding.rlAreaSearch.visibility = View.VISIBLE
            binding.tvMore.visibility = View.VISIBLE
            binding.rlPlcjWarnning.visibility = View.GONE
            val adapter = (binding.rcShape.adapter as ShapeListItemAdapter)
            adapter.isShowSelect = false
            adapter.clearSelect()
            binding.tvSelectCount.text = "已选择"
            adapter.notifyDataSetChanged()
        }

        binding.rlTitle.visibility = View.VISIBLE
        binding.llCommit.visibility = View.VISIBLE
        binding.llBottomPlcz.visibility = View.GONE
        binding.rlPlcz.visibility = View.GONE
    }

    /**
     * In the list, the adapter's selection is deleted. On the map, it collects the records whose
     * primaryKey.id equals the ydid of a feature in tempFeatures. In both cases an empty selection
     * only shows a toast, and deletion waits for confirmation in showDeleteDialog.
     */
    private fun onDeleteSelectedClick (adapter: ShapeListItemAdapter,v: View) {
        if (isList) {
            //列表的 选择 删除
            if (adapter.getSelect() == null || adapter.getSelect().size == 0) {
                ToastUtils.showShort("请选择要删除的样点")
                return
            }
            showDeleteDialog(adapter.getSelect())
        } else { //地图框选 删除样点
            val datas = ArrayList<FormDataVo>()
            viewModel.rwzxGdzlDataList.value?.forEach { vo ->
                viewModel.tempFeatures.forEach { feature ->
                    if (vo.primaryKey.id == feature.getStringProperty("ydid")) datas.add(vo)
                }
            }
            if (datas.isEmpty()) {
                ToastUtils.showShort("请选择要删除的样点")
                return
            }
            showDeleteDialog(datas)

        }
    }

    private fun onUnopenedFeatureClick (v: View) {
          ToastUtils.showShort("功能暂未开放")
    }

    private fun onAnswerClick (v: View) {
        val dig = AnwserDialog(this, com.lorriren.common.R.style.my_dialog)
        dig.show()
    }

    /**
     * Search needs non-empty text and a loaded, non-empty list. In the list the text becomes
     * vagueFilter and the query does the filtering. On the map, records whose mapMark contains the
     * text are filtered here: none shows a toast, one is highlighted as a type 1 feature and
     * centred at zoom 16, and several open a chooser that only moves the map.
     */
    private fun onSearchClick (v: View) {

        val datas = viewModel.rwzxGdzlDataList.value
        val vagueFilter = binding.etSearch.text.toString()
        if (TextUtils.isEmpty(vagueFilter)) {
            ToastUtils.showShort("请输入查询内容")
            return
        }
        if (datas!=null&&datas.size>0){
            val filterDatas =  datas.filter { it.mapMark!=null&& it.mapMark!!.contains(vagueFilter) }

            if (isList) {
                viewModel.dataQueryParam.vagueFilter = vagueFilter
                viewModel.queryRwzxGdzlDatalistPage()
            }else{
              if (filterDatas.isEmpty()) {
                  ToastUtils.showShort("没有查询到相关内容")
              }else if (filterDatas.size == 1){  //只展示查询到的一个结果

                  // A single match without both coordinates does nothing at all.
                  if (filterDatas[0].defaultFields.yzb!=null&&filterDatas[0].defaultFields.xzb!=null) {
                      gMapView.moveToLocation(filterDatas[0].defaultFields.yzb!!.toDouble(), filterDatas[0].defaultFields.xzb!!.toDouble(), 16.0, null)
                      val symbolFeature = Feature.fromGeometry(Point.fromLngLat(filterDatas[0].defaultFields.xzb!!.toDouble() ,filterDatas[0].defaultFields.yzb!!.toDouble()))
                      symbolFeature.addStringProperty("ydbh",filterDatas[0].mapMark)
                      symbolFeature.addStringProperty("ydid",filterDatas[0].primaryKey.id)
                      symbolFeature.addStringProperty("type","1")
                      viewModel.geoJsonSourceT?.setGeoJson(FeatureCollection.fromFeature(symbolFeature))

                }

            }else{ //如果查询出来的样点有多个，应该显示一个列表，跳转到某一个样点
                showSelectDialog(filterDatas,true)
              }
             }


        }
    }

    private fun onAllClick (v: View) {
        binding.tvAll.isSelected = true
        binding.tvMine.isSelected = false
        binding.rbAll.isChecked=true

            viewModel.dataQueryParam.isOnlySelectMy = false
            viewModel.queryRwzxGdzlDatalistPage()

    }

    private fun onMineClick (v: View) {
        binding.tvAll.isSelected = false
        binding.tvMine.isSelected = true
        binding.rbMy.isChecked=true

            viewModel.dataQueryParam.isOnlySelectMy = true
            viewModel.queryRwzxGdzlDatalistPage()

    }


    /**
     * Both submit-status rows are toggled together, and the arrow icon is flipped. The visibility
     * of llTjzt decides which way the toggle goes.
     */
    private fun onSubmitStatusToggleClick (v: View) {
        if (binding.llTjzt.visibility == View.GONE) {
            binding.llTjzt.visibility = View.VISIBLE
            binding.llTjztV2.visibility = View.VISIBLE
            binding.tvTjzt.helper.setIconNormalRight(getDrawable(R.mipmap.gykj_up))
        } else {
            binding.tvTjzt.helper.setIconNormalRight(getDrawable(R.mipmap.gykj_down))
            binding.llTjzt.visibility = View.GONE
            binding.llTjztV2.visibility = View.GONE
        }
    }

    private fun onSurveyStatusToggleClick (v: View) {
        if (binding.llDczt.visibility == View.GONE) {
            binding.llDczt.visibility = View.VISIBLE
            binding.tvDczt.helper.setIconNormalRight(getDrawable(R.mipmap.gykj_up))
        } else {
            binding.tvDczt.helper.setIconNormalRight(getDrawable(R.mipmap.gykj_down))
            binding.llDczt.visibility = View.GONE
        }
    }


    /**
     * The visibility of ll1 serves as the state for both ll1 and ll2.
     */
    private fun onPointTypeToggleClick (v: View) {
        if (binding.ll1.visibility == View.GONE) {
            binding.ll1.visibility = View.VISIBLE
            binding.ll2.visibility = View.VISIBLE
            binding.tvDwlx.helper.setIconNormalRight(getDrawable(R.mipmap.gykj_up))
        } else {
            binding.tvDwlx.helper.setIconNormalRight(getDrawable(R.mipmap.gykj_down))
            binding.ll1.visibility = View.GONE
            binding.ll2.visibility = View.GONE
        }
    }


    /**
     * Clears every checkbox and the isChecked flag of every module, and sets
     * formModuleDetailVoList to the whole list. No query is made. surveyCondition and
     * submitCondition keep their values until confirm, so closing the drawer without confirming
     * makes syncPojo2UI check the fixed boxes again from them.
     */
    private fun onResetFilterClick (v: View) {

        binding.rbWdc.isChecked = false
        binding.rbYdc.isChecked = false
        binding.rbBcdc.isChecked = false
        binding.rbWtj.isChecked = false
        binding.rbBrtj.isChecked = false
        binding.rbTrtj.isChecked = false
        binding.tvDh.isChecked = false

        if (getTaskID() == "6999b6cf-3006-45a8-9666-610dcfdc3781") {
            binding.rbYnxzdk.isChecked = false
            binding.rbJdhfhbh.isChecked = false
            binding.rbZdjsxmbhdi.isChecked = false
            binding.rbCkgd.isChecked = false

        }else if (getTaskID() == "600d9d80-71e8-4473-88e3-576dd9d43b1f") {
            binding.rbDrNdhxpg.isChecked = false
            binding.rbDrJtjjzz.isChecked = false
            binding.rbDrTdzhzz.isChecked = false
            binding.rbDrGbzntjs.isChecked = false
            binding.rbDrJsyd.isChecked = false

            binding.rbDcNdhxpg.isChecked = false
            binding.rbDcJtjjzz.isChecked = false
            binding.rbDcTdzhzz.isChecked = false
            binding.rbDcGbzntjs.isChecked = false
            binding.rbDcJsyd.isChecked = false

            binding.rbDrXzyjjb.isChecked = false
        }

      SELECTFORMMODULEDETAILLIST.forEach { it.isChecked = false }
      viewModel.dataQueryParam.formModuleDetailVoList = SELECTFORMMODULEDETAILLIST
    }



    /**
     * Rebuilds the survey codes (1 to 3) and submit codes (1 to 4) from the fixed checkboxes. It
     * then copies the task-specific checkboxes onto SELECTFORMMODULEDETAILLIST and requeries.
     * Example: with rbWdc, rbBcdc and tvDh checked, surveyCondition holds 1 and 3 and
     * submitCondition holds 4.
     */
    private fun onConfirmFilterClick(v: View) {

        //固定的选项将筛选条件配置到dataQueryParam中
        viewModel.dataQueryParam.surveyCondition.clear()
        viewModel.dataQueryParam.submitCondition.clear()

        if (binding.rbWdc.isChecked) viewModel.dataQueryParam.surveyCondition.add("1")
        if (binding.rbYdc.isChecked) viewModel.dataQueryParam.surveyCondition.add("2")
        if (binding.rbBcdc.isChecked) viewModel.dataQueryParam.surveyCondition.add("3")

        if (binding.rbWtj.isChecked) viewModel.dataQueryParam.submitCondition.add("1")
        if (binding.rbBrtj.isChecked) viewModel.dataQueryParam.submitCondition.add("2")
        if (binding.rbTrtj.isChecked) viewModel.dataQueryParam.submitCondition.add("3")
        if (binding.tvDh.isChecked) viewModel.dataQueryParam.submitCondition.add("4")
        // closeDrawers only starts closing the drawer. onDrawerClosed later fills the fixed boxes
        // from the conditions stored just above, so they show what was confirmed.
        binding.drawerLayout.closeDrawers()

        //不固定的选项，按名称对应关系更新到 SELECTFORMMODULEDETAILLIST 中
        val rbYnxzdkname = binding.rbYnxzdk.text.toString().trim()
        val rbJdhfhbhname = binding.rbJdhfhbh.text.toString().trim()
        val rbZdjsxmbhdiname = binding.rbZdjsxmbhdi.text.toString().trim()
        // The rbDr and rbDc boxes are matched by their tag, with any ... removed, against the
        // module's taskChildData.id. The three fixed boxes are matched by label text against the
        // module name.
        val rbDrGbzntjsname = binding.rbDrGbzntjs.tag.toString().trim().replace("...","")
        val rbDrJsydname = binding.rbDrJsyd.tag.toString().trim().replace("...","")
        val rbDrJtjjzzname = binding.rbDrJtjjzz.tag.toString().trim().replace("...","")
        val rbDrNdhxpgname = binding.rbDrNdhxpg.tag.toString().trim().replace("...","")
        val rbDrTdzhzzname = binding.rbDrTdzhzz.tag.toString().trim().replace("...","")
        val rbDcGbzntjsname = binding.rbDcGbzntjs.tag.toString().trim().replace("...","")
        val rbDcJtjjzzname = binding.rbDcJtjjzz.tag.toString().trim().replace("...","")
        val rbDcJsydname = binding.rbDcJsyd.tag.toString().trim().replace("...","")
        val rbDcNdhxpgname = binding.rbDcNdhxpg.tag.toString().trim().replace("...","")
        val rbDcTdzhzzname = binding.rbDcTdzhzz.tag.toString().trim().replace("...","")
        val rbDrXzyjjbname = binding.rbDrXzyjjb.tag.toString().trim().replace("...","")



        if (getTaskID() == "600d9d80-71e8-4473-88e3-576dd9d43b1f") {
            SELECTFORMMODULEDETAILLIST.forEach {
                val tagname = it.taskChildData.id ?: return@forEach

                    // Modules whose dataTableName contains tr take the rbDr boxes, and those
                    // containing tc take the rbDc boxes. Each if runs on its own, so when several
                    // tags match, the last matching box decides isChecked.
                    if (it.formModule.dataTableName.contains("tr")) { //导入的是一个 表
                        if (tagname.contains(rbDrGbzntjsname)) it.isChecked = binding.rbDrGbzntjs.isChecked
                        if (tagname.contains(rbDrJsydname)) it.isChecked = binding.rbDrJsyd.isChecked
                        if (tagname.contains(rbDrJtjjzzname)) it.isChecked = binding.rbDrJtjjzz.isChecked
                        if (tagname.contains(rbDrNdhxpgname)) it.isChecked = binding.rbDrNdhxpg.isChecked
                        if (tagname.contains(rbDrTdzhzzname)) it.isChecked = binding.rbDrTdzhzz.isChecked

                        if (tagname.contains(rbDrXzyjjbname)) it.isChecked = binding.rbDrXzyjjb.isChecked
                    } else if (it.formModule.dataTableName.contains("tc")) {
                        if (tagname.contains(rbDcGbzntjsname)) it.isChecked = binding.rbDcGbzntjs.isChecked
                        if (tagname.contains(rbDcJsydname)) it.isChecked = binding.rbDcJsyd.isChecked
                        if (tagname.contains(rbDcJtjjzzname)) it.isChecked = binding.rbDcJtjjzz.isChecked
                        if (tagname.contains(rbDcNdhxpgname)) it.isChecked = binding.rbDcNdhxpg.isChecked
                        if (tagname.contains(rbDcTdzhzzname)) it.isChecked = binding.rbDcTdzhzz.isChecked
                    }

            }
        }else if (getTaskID() == "6999b6cf-3006-45a8-9666-610dcfdc3781"){
            SELECTFORMMODULEDETAILLIST.forEach {
                val modelname = it.formModule.name?:return@forEach
                    // Here the first matching label wins. A module that matches no label keeps its
                    // earlier isChecked.
                    if (modelname.contains(rbYnxzdkname)) it.isChecked = binding.rbYnxzdk.isChecked
                    else if (modelname.contains(rbJdhfhbhname)) it.isChecked = binding.rbJdhfhbh.isChecked
                    else if (modelname.contains(rbZdjsxmbhdiname)) it.isChecked = binding.rbZdjsxmbhdi.isChecked

            }
        }

        //没有选中的表单时查询全部表单
        if (SELECTFORMMODULEDETAILLIST.filter { it.isChecked }.toMutableSet().size == 0) {
            // When no module is checked, every module is queried.
            viewModel.dataQueryParam.formModuleDetailVoList = SELECTFORMMODULEDETAILLIST
        } else {
            viewModel.dataQueryParam.formModuleDetailVoList = SELECTFORMMODULEDETAILLIST.filter { it.isChecked }.toMutableSet()
        }

        viewModel.queryRwzxGdzlDatalistPage()

    }


    private fun onCkgdClick (v: View) {
    }

    /**
     * The sync targets the town code when one is set and the county code otherwise. The popup
     * exists here because this handler is only reached from the popup's own button.
     */
    private fun onAllSyncClick(view: View) {
            RouterCenter.gotoActivityForResult(
                "/collect/SyncMessageActivity",
                if (viewModel.dataQueryParam.xzdm == null) viewModel.dataQueryParam.xzqdm else viewModel.dataQueryParam.xzdm,
                this, SYNCMESSAGEACTIVITYREQUESTCODE
            )
            popupWindow!!.dismiss()
    }

    /**
     * Dismisses first, then syncs the submit status for the town code if set, otherwise the county
     * code. A null county code with no town makes the !! throw.
     */
    private fun onRefreshStatusClick(view: View) {
       popupWindow!!.dismiss()
        val xzqdm = if (viewModel.dataQueryParam.xzdm == null) viewModel.dataQueryParam.xzqdm else viewModel.dataQueryParam.xzdm
        //从服务器加载最新的状态
        viewModel.syncRwzxGdzlSubmitStatus2Local(xzqdm!!)
    }

    /**
     * Enters list batch mode: hides the title, commit, area search, tvMore and search bars, shows
     * the batch bars and the warning, and turns on the adapter's select boxes. onBackPressed later
     * reads the hidden tvMore as the sign of this mode.
     */
    private fun onBatchOperateClick(view: View) {

        binding.rlTitle.visibility = View.GONE
        binding.llCommit.visibility = View.GONE
        binding.llBottomPlcz.visibility = View.VISIBLE
        binding.rlPlcz.visibility = View.VISIBLE

        binding.rlAreaSearch.visibility = View.GONE
        binding.tvMore.visibility = View.GONE
        binding.rlSerach.visibility = View.GONE
        binding.rlPlcjWarnning.visibility= View.VISIBLE
        val adapter = (binding.rcShape.adapter as ShapeListItemAdapter)
        adapter.isShowSelect = true
        adapter.notifyDataSetChanged()
        popupWindow!!.dismiss()
    }




    // 与地图相关的方法 重写以下方法
    override fun onMapClick(latLng: LatLng): Boolean {

        // Builds a 1-metre circle around the tapped point and takes its bounding box as west,
        // south, east, north. The south-west and north-east corners are turned into screen pixels,
        // giving a small hit rectangle. Only the record marker layer is queried with it.
        val radians = TurfMeasurement.bbox(TurfTransformation.circle(Point.fromLngLat(latLng.getLongitude(), latLng.getLatitude()), 1.0, "metres"))

        val southwest = gMapView.mapBoxMap.getProjection().toScreenLocation(LatLng(radians[1],radians[0]))
        val northeast = gMapView.mapBoxMap.getProjection().toScreenLocation(LatLng(radians[3],radians[2]))


        val pixelRect = RectF(
            southwest.x.toInt().toFloat(),
            southwest.y.toInt().toFloat(), northeast.x
                .toInt().toFloat(),
            northeast.y.toInt().toFloat()
        )
        val features = gMapView.mapBoxMap.queryRenderedFeatures(pixelRect, viewModel.POI_LABELS_LAYER_ID)
        // A tap that hits no marker zooms in one level around the current camera centre, not
        // around the tapped point. Example: a miss at zoom 14 moves the camera to zoom 15 at the
        // same target.
        if (features.isEmpty()) {
            val level = gMapView.mapBoxMap.getCameraPosition().zoom+1
            val location = gMapView.mapBoxMap.getCameraPosition().target
            gMapView.moveToLocation(location.getLatitude(), location.getLongitude(), level, null)
            return false
        }

        // Hits are mapped back to records by comparing ydid with primaryKey.id. The result follows
        // the record order, and a record hit by several features appears once for each feature.
        var datas: List<FormDataVo>? = viewModel.rwzxGdzlDataList.value
        if (datas != null){
            val matchedDatas = ArrayList<FormDataVo>()
            for (vo in datas) {
                for (feature in features) {
                    if (vo.primaryKey.id == feature.getStringProperty("ydid")) matchedDatas.add(vo)
                }
            }
            datas = matchedDatas
      }else return false



        // In box selection, a single hit toggles that feature in tempFeatures and redraws the
        // highlight source, and several hits open the multi-select dialog. Outside it, one record
        // opens its detail and several open a chooser.
        if (sfplcj){
            if(features.size==1){ //已选中则移除，否则加入
                if (viewModel.tempFeatures.contains(features[0])) viewModel.tempFeatures.remove(features[0]) else viewModel.tempFeatures.add(features[0])
                viewModel.geoJsonSourceT!!.setGeoJson(FeatureCollection.fromFeatures(viewModel.tempFeatures))
            }else{
                if (datas.size>1){
                    showMoreSelectDialog(datas)
                }
            }
        }else{
            if (datas.size==1){
                gotoCollectAcitvity(datas[0])
            }else{
                if (datas.size>1){
                    showSelectDialog(datas,false)
                }


            }
        }

        // Returns false on every path, so the tap is never marked as consumed.
        return false
    }


    /**
     * Lists the records by mapMark. Picking one with coordinates highlights it as a type 1 feature
     * and centres the map at zoom 16. It then either only moves the map (isLocation) or opens the
     * record's detail. A pick without coordinates only closes the dialog.
     */
    private fun showSelectDialog(datas: List<FormDataVo>,isLocation:Boolean){

        val list:MutableList<SelectDialogListBean<*>> = ArrayList()
        for (vo in datas) {
            val bean = SelectDialogListBean<Any>()
            bean.value = vo.mapMark
            bean.key = vo.primaryKey.id
            bean.data = vo
            list.add(bean)
        }


        val selectDialog = SimpleDialog(this, 4)
        selectDialog
            .setItems(list)
            .setTitleText("请选择").setAnimType(DialogAnimType.SCALE_V)
            .setOnItemSelectListener { dialog, value ->
                val vo =  value.data as FormDataVo
                if (vo.defaultFields.yzb!=null && vo.defaultFields.xzb!=null) {
                    gMapView.moveToLocation(vo.defaultFields.yzb!!.toDouble(), vo.defaultFields.xzb!!.toDouble(), 16.0, null)
                    val symbolFeature = Feature.fromGeometry(Point.fromLngLat(vo.defaultFields.xzb!!.toDouble() ,vo.defaultFields.yzb!!.toDouble()))
                    symbolFeature.addStringProperty("ydbh",vo.mapMark)
                    symbolFeature.addStringProperty("ydid",vo.primaryKey.id)
                    symbolFeature.addStringProperty("type","1")
                    viewModel.geoJsonSourceT?.setGeoJson(FeatureCollection.fromFeature(symbolFeature))

                    if (isLocation) gMapView.moveToLocation(vo.defaultFields.yzb!!.toDouble(),vo.defaultFields.xzb!!.toDouble(), 16.0, null) else  gotoCollectAcitvity(vo)

               }

                dialog?.dismiss()
            }
        selectDialog.show()



    }

    /**
     * Preselects the entries already in tempFeatures, then removes all of the candidates from
     * tempFeatures before showing the dialog. Confirming adds back exactly the chosen ones and
     * redraws geoJsonSourceT. The features added there carry no type, so symbolLayerT shows them
     * with its fallback icon.
     */
    private fun showMoreSelectDialog(datas: List<FormDataVo>){

        val list:MutableList<SelectDialogListBean<*>> = ArrayList()
        for (vo in datas) {
            val bean = SelectDialogListBean<Any>()
            bean.value = vo.mapMark
            bean.key = vo.primaryKey.id
            bean.data = vo
            //判断之前是否 已经多选过
            if (viewModel.tempFeatures.any{feature -> feature.getStringProperty("ydid") == vo.primaryKey.id}){
                bean.setSelect(true)
            }
            list.add(bean)
        }

        val feautreFilterVos = datas

        feautreFilterVos.forEach {
               vo -> viewModel.tempFeatures.removeIf{it.getStringProperty("ydid") == vo.primaryKey.id}
        }



        val selectDialog = SimpleDialog(this, 5).setTitleText("请选择")
        selectDialog
            .setItems(list)
            .setMultiSelect(true).setOnMultiSelectListener { dialog, list ->

                list.forEach({sel->
                    val vo = (sel as SelectDialogListBean<*>).data as FormDataVo
                    // The !! on xzb and yzb holds because these records come from marker hits, and
                    // markers only exist for records that have both values.
                    val symbolFeature = Feature.fromGeometry(Point.fromLngLat(vo.defaultFields.xzb!!.toDouble()
                        ,vo.defaultFields.yzb!!.toDouble()))
                    symbolFeature.addStringProperty("ydbh",vo.mapMark)
                    symbolFeature.addStringProperty("ydid",vo.primaryKey.id)
                    viewModel.tempFeatures.add(symbolFeature)
                })

                viewModel.geoJsonSourceT!!.setGeoJson(FeatureCollection.fromFeatures(viewModel.tempFeatures))
                dialog.dismiss()

            }
        selectDialog.show()



    }

    /**
     * isStopLoc is cleared before the map resumes, so location updates reach the map again right
     * away.
     */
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

    /**
     * Requests MANIFEST_PERMISSION with code 1000 each time the activity starts, before starting
     * the map.
     */
    override fun onStart() {
        super.onStart()
        requestPermissions(MANIFEST_PERMISSION, 1000)
        gMapView.onStart()
    }

    override fun onStop() {
        super.onStop()
        gMapView.onStop()
    }

    /**
     * Dismisses a showing popup so its window is not left behind, then destroys the map and stops
     * the shared AMap location client for this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (popupWindow != null && popupWindow!!.isShowing) {
            popupWindow!!.dismiss()
        }

        gMapView.onDestroy()
        AMapLocationClientSingleton.stopLocation(this)
    }

    // 右上角更多 弹框
    // 同步信息 选择框区域 刷新状态
    /**
     * 点击更多按钮,展示的popwindow中的各itemView的点击效果
     *
     * @param anchor binding.tvMore
     */
    private fun showPopup(anchor: View) {
        //判断是否已经弹窗
        if (popupWindow != null && popupWindow!!.isShowing) {
            // A second tap on tvMore while the popup is showing only closes it.
            popupWindow!!.dismiss()
            return
        }
        //创建弹窗的卡片视图
        if (popupWindow == null) {
            val contentView = gykjShapeListMoreDialogLayoutBinding.root

            // The PopupWindow and its three click handlers are made once. Each later call applies
            // the transparent background and outside-touch dismissal again and shows it 40 px left
            // of and 10 px below the anchor.
            popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            gykjShapeListMoreDialogLayoutBinding.tvAllSync.setOnClickListener(this::onAllSyncClick)
            gykjShapeListMoreDialogLayoutBinding.tvRefreshStatus.setOnClickListener(this::onRefreshStatusClick)

            gykjShapeListMoreDialogLayoutBinding.tvBatchOperate.setOnClickListener(this::onBatchOperateClick)


        }

        //先设置透明
        popupWindow!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        //展示
        popupWindow!!.showAsDropDown(anchor, -40, 10)
        //点击外部消失
        popupWindow!!.setOutsideTouchable(true)
    }

     private fun showMoreDialog(item: FormDataVo) {
        val dig = TaskMoreDialog(this, com.lorriren.common.R.style.my_dialog)
        dig.listener = MoreSelectListener(item, this)
        dig.show()
    }


    /**
     * The view model deletes only after the positive button. The visible list changes only when
     * rwzxGdzlDataList is updated.
     */
    internal fun showDeleteDialog(delList: List<FormDataVo>){
        SimpleDialog(this, 0)
            .setTitleText("提示")
            .setContentText("确定要删除吗?")
            .setNegativeText("取消")
            .setPositiveText("确定").setNegativeListener { dialog: Dialog, isLeft: Boolean, value: String -> dialog.dismiss() }.setPositiveListener { dialog, isLeft, value ->
                dialog.dismiss()
                viewModel.deleteRwzxGdzlData(delList)
            }.show()
    }




    // 切换地图图层 比如切换到卫星图
    private fun showImgLayerSwitchDialog() {
        // Looks up the vector base layer by its name in the style. If its visibility is none, the
        // current choice is passed as tdt, otherwise as traffic. The layer itself goes to
        // ShapeListLayerCallback, which performs the switch.
        val layer = gMapView.styleLayerManager.getLayer("天地图矢量地图")
        val chooseLayer: String =  if (layer.getVisibility().value == "none") "tdt" else "traffic"

        val dig = MapLayerSwitchDialog(
            this,
            com.lorriren.common.R.style.my_dialog,
            chooseLayer,
            ShapeListLayerCallback(layer))
        dig.show()
    }



    /**
     * Stores the position, then under the activity's lock pushes it to the map unless the activity
     * is paused. Only while isFirstLoc is still true does an update also centre the map at zoom
     * 16. initLocation clears that flag, so this only happens if no record list has positioned the
     * camera yet.
     */
    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        if (null != aMapLocation) {
            val latitude = aMapLocation.getLatitude()
            val longitude = aMapLocation.getLongitude()
            currentPoint = Point.fromLngLat(longitude, latitude)
            synchronized(this) {
                if (gMapView == null || gMapView.getMapBoxMap() == null) {
                    return
                }
                if (gMapView.getMapBoxMap() != null && !isStopLoc) {
                    hasLatLng = true
                    gMapView.setLocation(latitude, longitude)
                    if (isFirstLoc) { //首次定位 就定位到所在位置
                        isFirstLoc = false
                        val level =16.0
                        gMapView.moveToCurrentLocation(level,null)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }
    /**
     * Every resource lookup first rescales the density to a design width of 720 through AutoSize,
     * passing whether the screen is wider than it is tall. Any failure is caught, so resources are
     * still returned.
     */
    override fun getResources(): Resources {
        try {
            val vertical = AutoSizeConfig.getInstance().screenWidth > AutoSizeConfig.getInstance().screenHeight
            AutoSizeCompat.autoConvertDensity(super.getResources(), 720F, vertical)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Throwable) {
            // 其他错误忽略
        }
        return super.getResources()
    }

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
    }

    override fun onDrawerOpened(drawerView: View) {
    }

    /**
     * Closing the drawer by any route restores the fixed checkboxes from dataQueryParam.
     */
    override fun onDrawerClosed(drawerView: View) {
        syncPojo2UI()
    }

    override fun onDrawerStateChanged(newState: Int) {

    }

    /**
     * Reverses the first part of onConfirmFilterClick. Codes 1 to 3 map to rbWdc, rbYdc and
     * rbBcdc, and codes 1 to 4 map to rbWtj, rbBrtj, rbTrtj and tvDh. Each box is cleared, then
     * checked if its code is present. The task-specific module boxes are not restored here.
     */
    private fun syncPojo2UI() {
        val surveyCondition = viewModel.dataQueryParam.surveyCondition
        binding.rbWdc.isChecked = false
        binding.rbYdc.isChecked = false
        binding.rbBcdc.isChecked = false
        if (surveyCondition.contains("1")) {
            binding.rbWdc.isChecked = true
        }
        if (surveyCondition.contains("2")) {
            binding.rbYdc.isChecked = true
        }
        if (surveyCondition.contains("3")) {
            binding.rbBcdc.isChecked = true
        }

        val submitCondition = viewModel.dataQueryParam.submitCondition
        binding.rbWtj.isChecked = false
        binding.rbBrtj.isChecked = false
        binding.rbTrtj.isChecked = false
        binding.tvDh.isChecked = false
        if (submitCondition.contains("1")) {
            binding.rbWtj.isChecked = true
        }
        if (submitCondition.contains("2")) {
            binding.rbBrtj.isChecked = true
        }
        if (submitCondition.contains("3")) {
            binding.rbTrtj.isChecked = true
        }
        if (submitCondition.contains("4")) {
            binding.tvDh.isChecked = true
        }
    }

    /**
     * 判断定位权限
     */
    private fun startLocation() {
        // With both fine and coarse location granted, it goes straight to the location-settings
        // check. Otherwise it asks through PermissionUtils, and if the callback still finds either
        // permission missing, it asks once more through the platform with request code 1.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            checkAndStartLocationSetting()
        } else {
            PermissionUtils.permission("LOCATION")
                .callback { isAllGranted, granted, deniedForever, denied ->
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        checkAndStartLocationSetting()
                    } else {
                        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), 1)
                    }
                }
                .request()
        }
    }

    /**
     * 判断GPS定位开关是否打开
     *
     * @return
     */
    fun isLocationEnabled(): Boolean {
        // Any mode other than off counts as enabled. A setting that cannot be found counts as
        // disabled.
        return try {
            //定位模式：0-位置关；1-打开位置，启用位置；2-打开位置，启用基于网络的位置；3-打开位置，启用GPS芯片位置
            val locationMode = Settings.Secure.getInt(contentResolver,
                Settings.Secure.LOCATION_MODE)
            locationMode != Settings.Secure.LOCATION_MODE_OFF
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 检查GPS是否打开，开启定位
     */
    private fun checkAndStartLocationSetting() {
        // With location off, a dialog that cannot be cancelled either finishes the activity or
        // opens the location settings. The return from settings arrives under GPS_REQUEST_CODE,
        // which runs this check again.
        if (!isLocationEnabled()) {
            val activity: Activity = this
            AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("当前应用缺少必要权限。\n\n请点击\"设置\"-\"权限\"-打开所需权限。")
                .setNegativeButton("取消") { dialog, which -> activity.finish() }
                .setPositiveButton("设置") { dialog, which ->
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    startActivityForResult(intent, GPS_REQUEST_CODE)
                }
                .setCancelable(false)
                .show()
        }else{
            //开启定位

            AMapLocationClientSingleton.startLocation(this)
        }
    }

    /**
     * Acts on the id of the tapped child view. rl_parent opens the record, tv_more opens the More
     * dialog, and iv_select updates the count label; three selected items show 已选择(3). The checks
     * are separate ifs, but a view has only one id, so at most one branch runs.
     */
    override fun itemOnClick(v: View, postion: Int, item: FormDataVo) { //点击列表的响应事件

        if (v.id == R.id.rl_parent) {
            gotoCollectAcitvity(item)
        }

        if (v.id == R.id.tv_more) {
            showMoreDialog(item)

        }

        if (v.id == R.id.iv_select) {
            val select = (binding.rcShape.adapter as ShapeListItemAdapter).getSelect()
            binding.tvSelectCount.text = "已选择(" + select.size + ")"
        }
    }

    /**
     * Runs on every change in rgShapeType. rb_my sets isOnlySelectMy to true, any other id sets it
     * to false, and both requery. onAllClick and onMineClick set the same flags and selections, so
     * changes to one path should be matched in the other.
     */
    override fun onCheckedChanged(p0: RadioGroup?, p1: Int) {
        if (p1 == R.id.rb_my) { //  只要这个控件有选择事件，就会触发下面方法
            binding.tvMine.isSelected = true
            binding.tvAll.isSelected = false
            viewModel.dataQueryParam.isOnlySelectMy = true
        }else{
            binding.tvAll.isSelected = true
            binding.tvMine.isSelected = false
            viewModel.dataQueryParam.isOnlySelectMy = false
        }

        viewModel.queryRwzxGdzlDatalistPage()
    }
}
