/*
 * Shows a task's sample points as a filterable list and as markers on a map, and switches between
 * the two with the isList flag. Filters, the region and "mine only" are written into
 * viewModel.rwzxGdzlDataQueryParam, and then queryRwzxGdzlDatalistPage runs; the rwzxGdzlDataList
 * observer fills the adapter and the map in one place. The map is built by createMapView, and its
 * style-loaded callback runs createMapUI, then initDataLayers, then moveMapCamreaToDatas, so the
 * layer fields and gykjMapWarnningLayoutBinding exist only after the style has loaded. Two GeoJSON
 * sources share the map: geoJsonSource holds every point, and geoJsonSourceT shows search
 * highlights and the batch selection kept in tempFeatures. Location fixes arrive in
 * onLocationChanged from the AMap singleton; map updates are skipped while the screen is paused,
 * and results from child screens trigger a reload.
 */
package com.lorriren.staging.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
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
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.quavefen.mapframe.core.MapSdkInitializer
import com.quavefen.mapframe.core.maps.GMapView
import com.quavefen.mapframe.core.util.Transformation
import com.quavefen.mapframe.ui.manager.ToolManager
import com.lorriren.common.ThemeManager
import com.lorriren.common.arouter.router.RouterCenter
import com.lorriren.common.location.AMapLocationClientSingleton
import com.lorriren.datalibrary.bean.CountryBean
import com.lorriren.datalibrary.bean.task.TaskInfoData
import com.lorriren.datalibrary.model.MANIFEST_PERMISSION
import com.lorriren.datalibrary.model.getCuntryBean
import com.lorriren.datalibrary.vo.RwzxGdzlDataVo
import com.lorriren.smartdialogmoudle.base.DialogAnimType
import com.lorriren.smartdialogmoudle.bean.SelectDialogListBean
import com.lorriren.smartdialogmoudle.dialogs.SimpleDialog
import com.lorriren.staging.R
import com.lorriren.staging.adapter.ShapeListItemAdapter
import com.lorriren.staging.databinding.ActivityShapeListMessageBinding
import com.lorriren.staging.databinding.GykjMapBottomDragLayoutBinding
import com.lorriren.staging.databinding.GykjMapBundLayoutBinding
import com.lorriren.staging.databinding.GykjMapLeftBottomLayoutV1Binding
import com.lorriren.staging.databinding.GykjMapRightTopLayoutV1Binding
import com.lorriren.staging.databinding.GykjMapWarnningLayoutBinding
import com.lorriren.staging.databinding.GykjShapeListMoreDialogLayoutBinding
import com.lorriren.staging.listener.IDefaultMapEvent
import com.lorriren.staging.listener.MapEventListener
import com.lorriren.staging.vm.ShapeListMessageViewModel
import com.lorriren.staging.weight.AnwserDialog
import com.lorriren.staging.weight.MapLayerSwitchDialog
import com.lorriren.staging.weight.TaskMoreDialog
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.style.expressions.Expression
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import com.mapbox.mapboxsdk.utils.BitmapUtils

import dagger.hilt.android.AndroidEntryPoint

import com.mapbox.turf.TurfMeasurement
import com.mapbox.turf.TurfTransformation

import httpclient.HttpClientManager

/**
 * Other screens open this route through the router, and the launcher must put the task JSON string
 * under the "key" extra, because initTaskData and initView read it with !! and would throw without
 * it.
 */
@Route(path = "/STAGING/ShapeListMessageActivity")
@AndroidEntryPoint
class ShapeListMessageActivity :
    Hilt_ShapeListMessageActivity<ShapeListMessageViewModel, ActivityShapeListMessageBinding>(),
    RadioGroup.OnCheckedChangeListener, ShapeListItemAdapter.OnItemClickListener,
    IDefaultMapEvent, DrawerLayout.DrawerListener, AMapLocationListener {

    /**
     * All list and map refreshes run through these observers, so the query calls elsewhere only
     * change the parameters and ask the view model to reload.
     */
    public override fun createObserver() {
        viewModel.rwzxGdzlDataList.observe(this) {
            val adapter = binding.rcShape.adapter as ShapeListItemAdapter
            // A null list value throws here; the adapter gets the same list instance the view
            // model holds.
            adapter.items = it!!

            // The old batch selection and highlight refer to the previous data, so both sources
            // are emptied first; moveMapCamreaToDatas refills only the main source, and only when
            // the new list is non-empty, so an empty result leaves the map blank.
            tempFeatures.clear()
            geoJsonSourceT?.setGeoJson(FeatureCollection.fromFeatures(tempFeatures))
            geoJsonSource?.setGeoJson(FeatureCollection.fromFeatures(tempFeatures))
            moveMapCamreaToDatas(it)
        }
        // Binding the view model again makes data binding read the count fields a second time;
        // allCount and myCount share the same handler.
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
        // Only a progress value of exactly 100 acts: it shows a short toast and reloads the list,
        // which is how a status sync started from the popup ends.
        viewModel._progress.observe(this) {
            if (it != null) {
                if (it == 100) {
                    ToastUtils.showShort("刷新完成")
                    viewModel.queryRwzxGdzlDatalistPage()
                }
            }
        }
        // Any change in the selection count resets the label to its text without a number;
        // itemOnClick writes the version that carries the count.
        viewModel.selectCount.observe(this) {
            binding.tvSelectCount.setText("已选择")
        }
    }

    /**
     * Order matters here: initTaskData must fill mTaskInfo and the region before the title is set
     * and before the first query in initData, and the map view is added last so its style callback
     * can find the bindings and data.
     */
    override fun initView(savedInstanceState: Bundle?) {
        hideTitle()
        ThemeManager.transportStatus(this, false)
        val decorView = window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        initTaskData()
        // Opens the task message screen right away with the same task JSON; returning RESULT_OK
        // under 10011 reloads the list in onActivityResult.
        RouterCenter.gotoActivityForResult(
            "/STAGING/TaskMessageActivity", intent.extras!!.getString("key"), this, 10011
        )
        binding.rcShape.layoutManager = LinearLayoutManager(this)
        // The activity is the adapter's click listener, so row, more and select taps arrive in
        // itemOnClick.
        val adapter = ShapeListItemAdapter(this)
        binding.rcShape.adapter = adapter
        binding.tvFilter.setOnClickListener {
            binding.drawerLayout.openDrawer(Gravity.RIGHT)
        }
        binding.tvTitle.setText(viewModel.mTaskInfo?.taskname)
        binding.rgShapeType.setOnCheckedChangeListener(this)
        // The spinner is turned off at once, before the query finishes, so it does not stay up
        // while the reload runs.
        binding.swiperelayout.setOnRefreshListener {
            binding.swiperelayout.setRefreshing(false)
            viewModel.queryRwzxGdzlDatalistPage()
        }
        // Uses the same request code 10011 as the task message screen, so RESULT_OK from either
        // screen causes the same reload.
        binding.rlAddShape.setOnClickListener {
            RouterCenter.gotoActivityForresult(
                "/STAGING/ShapeCollectMapActivity",
                null,
                this,
                10011
            )
        }
        binding.ivAnwser.setOnClickListener {
            val anwserDialog = AnwserDialog(this, com.lorriren.common.R.style.my_dialog)
            anwserDialog.show()
        }

        binding.drawerNavView.setOnClickListener {

        }
        // Request code 10041 reloads the list when the submit screen returns RESULT_OK.
        binding.rlCommiteShape.setOnClickListener {

            var intent = Intent(this, SubmitActivity::class.java)
            startActivityForResult(intent, 10041)
        }
        // In list mode the back arrow leaves the screen; in map mode it runs the same switch back
        // to list mode as tvRight's else branch.
        binding.llBack.setOnClickListener {
            if (isList) {
                finish()
            } else {
                (binding.tvRight.helper).setIconNormalLeft(getDrawable(R.mipmap.gykj_map_pic))
                binding.tvRight.setText("地图")
                binding.rlSerach.visibility = View.GONE
                binding.llList.visibility = View.VISIBLE
                binding.flMap.visibility = View.GONE
                binding.tvCancle.visibility = View.VISIBLE
                binding.llYdzl.visibility = View.GONE
                binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                isList = true
            }
        }
        binding.tvMore.setOnClickListener {
            showPopup(binding.tvMore)
        }
        // Toggles between list mode and map mode. Map mode locks the drawer closed, so the filter
        // drawer cannot be swiped open over the map, and list mode unlocks it again.
        binding.tvRight.setOnClickListener {
            if (isList) {
                (binding.tvRight.helper).setIconNormalLeft(getDrawable(R.mipmap.gykj_cyd_list_pic))
                binding.tvRight.setText("列表")
                binding.rlSerach.visibility = View.VISIBLE
                binding.llList.visibility = View.GONE
                binding.flMap.visibility = View.VISIBLE
                binding.tvCancle.visibility = View.GONE
                binding.llYdzl.visibility = View.VISIBLE
                binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                isList = false
            } else {
                (binding.tvRight.helper).setIconNormalLeft(getDrawable(R.mipmap.gykj_map_pic))
                binding.tvRight.setText("地图")
                binding.rlSerach.visibility = View.GONE
                binding.llList.visibility = View.VISIBLE
                binding.flMap.visibility = View.GONE
                binding.tvCancle.visibility = View.VISIBLE
                binding.llYdzl.visibility = View.GONE
                binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                isList = true
            }
        }
        // Request code 10031 returns a serialized CountryBean under "data", which onActivityResult
        // writes into the query region.
        binding.tvXs.setOnClickListener {
            var intent = Intent(this, AreaActivity::class.java)
            startActivityForResult(intent, 10031)
        }
        binding.tvBtSarech.setOnClickListener {
            binding.rlTitle.visibility = View.GONE
            binding.rlSerach.visibility = View.VISIBLE
            binding.tvCancle.visibility = View.VISIBLE
        }
        // Cancelling search puts back a copy of the full loaded list, which undoes any substring
        // filter applied by tvSarech in list mode.
        binding.tvCancle.setOnClickListener {
            binding.rlTitle.visibility = View.VISIBLE
            binding.rlSerach.visibility = View.GONE
            val adapter1 = binding.rcShape.adapter as ShapeListItemAdapter
            viewModel.rwzxGdzlDataList.value?.let { it1 -> adapter1.items = it1.toList() }
            binding.etSearch.text.clear()
        }
        // Clearing drops the ydbh filter from the server query as well as the text, and then
        // queries again with the false argument.
        binding.ivClear.setOnClickListener {
            viewModel.rwzxGdzlDataQueryParam.ydbh = null
            viewModel.queryRwzxGdzlDatalistPage(false)
            binding.etSearch.text.clear()
        }
        // Only afterTextChanged does any work: the clear icon is shown whenever the field has
        // text; searching runs only on the search button.
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                var text = s.toString()
                binding.ivClear.visibility =
                    if (StringUtils.isEmpty(text)) View.GONE else View.VISIBLE

            }
        })
        // Leaves batch mode. In map mode it hides the warning overlay; in list mode it turns off
        // the row checkboxes and clears the adapter's selection. Both branches then restore the
        // title and commit bar.
        binding.tvPlczBack.setOnClickListener {

            sfplcj = false
            if (!isList) {
                binding.rlSerach.visibility = View.VISIBLE
                binding.llYdzl.visibility = View.VISIBLE
                gykjMapWarnningLayoutBinding.root.visibility = View.GONE
            } else {
                binding.rlAreaSearch.visibility = View.VISIBLE
                binding.tvMore.visibility = View.VISIBLE
                binding.rlPlcjWarnning.visibility = View.GONE
                val adapter1 = binding.rcShape.adapter as ShapeListItemAdapter
                adapter1.isShowSelect = false
                adapter1.clearSelect()
                binding.tvSelectCount.setText("已选择")
                adapter1.notifyDataSetChanged()
            }
            binding.rlTitle.visibility = View.VISIBLE
            binding.llCommit.visibility = View.VISIBLE
            binding.llBottomPlcz.visibility = View.GONE
            binding.rlPlcz.visibility = View.GONE
        }
        // In list mode the adapter's checked rows are deleted. In map mode the selection lives in
        // tempFeatures, so each feature's ydid is matched back to a loaded item. For example,
        // features with ydid a and b over items a, b and c delete a and b.
        binding.tvDeleteYd.setOnClickListener {
            if (isList) {
                var select = adapter.getSelect()
                if (select != null && select.size != 0) {
                    showDeleteDialog(select)
                } else {
                    ToastUtils.showShort("请选择要删除的样点")
                }
            } else {
                val rwzxGdzlDatumVos = viewModel.rwzxGdzlDataList.value
                val list = mutableListOf<RwzxGdzlDataVo>()
                rwzxGdzlDatumVos?.let {
                    it.forEach {
                        tempFeatures.forEach { feature ->
                            if (it.id == feature.getStringProperty("ydid")) {
                                list.add(it)
                            }
                        }
                    }
                }
                if (list.size == 0) {
                    ToastUtils.showShort("请选择要删除的样点")
                } else {
                    showDeleteDialog(list)
                }
            }
        }
        binding.tvWrj.setOnClickListener {
            ToastUtils.showShort("功能暂未开放")
        }
        // Matches loaded items whose ydbh contains the typed text. For example, "12" matches "A12"
        // and "B120". List mode shows the matches. In map mode one match is centred and
        // highlighted, and several matches open a picker that only moves the map.
        binding.tvSarech.setOnClickListener {
            val it = viewModel.rwzxGdzlDataList.value
            val text = binding.etSearch.text.toString()
            if (TextUtils.isEmpty(text)) {
                ToastUtils.showShort("请输入样点编号进行查询")
            } else if (it != null && it.size > 0) {
                val list = mutableListOf<RwzxGdzlDataVo>()
                it.forEach {
                    var ydbh = it.ydbh
                    if (ydbh != null) {
                        if (ydbh.contains(text)) {
                            list.add(it)
                        }
                    }
                }
                if (list.isEmpty()) {
                    ToastUtils.showShort("没有查询到相关内容")
                } else {
                    if (isList) {
                        val adapter1 = binding.rcShape.adapter as ShapeListItemAdapter
                        adapter1.items = list
                    } else {
                        // Note the argument order: moveToLocation takes latitude then longitude,
                        // while Point.fromLngLat takes longitude then latitude; a null or
                        // non-numeric coordinate throws.
                        if (list.size == 1) {
                            var rwzxGdzlDatumVo = list[0]
                            gMapView.moveToLocation(
                                rwzxGdzlDatumVo.lat!!.toDouble(),
                                rwzxGdzlDatumVo.lon!!.toDouble(),
                                16.0,
                                null
                            )
                            var feature = Feature.fromGeometry(
                                Point.fromLngLat(
                                    rwzxGdzlDatumVo.lon!!.toDouble(),
                                    rwzxGdzlDatumVo.lat!!.toDouble()
                                )
                            );
                            feature.addStringProperty("ydbh", rwzxGdzlDatumVo.ydbh)
                            feature.addStringProperty("ydid", rwzxGdzlDatumVo.id)
                            // Type "1" makes the temp layer draw the query icon. Setting a single
                            // feature replaces whatever the temp source showed, but tempFeatures
                            // itself is left as it was.
                            feature.addStringProperty("type", "1")
                            geoJsonSourceT?.setGeoJson(FeatureCollection.fromFeature(feature))
                        } else {
                            showSelectDialog(list, true)
                        }
                    }
                }
            }
        }
        // "All" is the starting filter; the click handlers keep these two text tabs and the radio
        // buttons in step.
        binding.tvAll.setSelected(true)
        binding.tvAll.setOnClickListener {
            binding.tvAll.setSelected(true)
            binding.tvMine.setSelected(false)
            // Checking the radio button fires onCheckedChanged when the check really changes, and
            // that sets the same flag and starts its own query as well as the one below.
            binding.rbAll.isChecked = true
            viewModel.rwzxGdzlDataQueryParam.isOnlySelectMy = false
            viewModel.queryRwzxGdzlDatalistPage()
        }
        binding.tvMine.setOnClickListener {
            binding.tvAll.setSelected(false)
            binding.tvMine.setSelected(true)
            binding.rbMy.isChecked = true
            viewModel.rwzxGdzlDataQueryParam.isOnlySelectMy = true
            viewModel.queryRwzxGdzlDatalistPage()
        }
        // Opens or collapses the submit-status filter section, which spans two rows, and flips its
        // arrow icon to match.
        binding.tvTjzt.setOnClickListener {
            if (binding.llTjzt.visibility == View.GONE) {
                binding.llTjzt.visibility = View.VISIBLE
                binding.llTjztV2.visibility = View.VISIBLE
                (binding.tvTjzt.helper).setIconNormalRight(getDrawable(R.mipmap.gykj_up))
            } else {
                (binding.tvTjzt.helper).setIconNormalRight(getDrawable(R.mipmap.gykj_down))
                binding.llTjzt.visibility = View.GONE
                binding.llTjztV2.visibility = View.GONE
            }
        }
        binding.tvDczt.setOnClickListener {
            if (binding.llDczt.visibility == View.GONE) {
                binding.llDczt.visibility = View.VISIBLE
                (binding.tvDczt.helper).setIconNormalRight(getDrawable(R.mipmap.gykj_up))
            } else {
                (binding.tvDczt.helper).setIconNormalRight(getDrawable(R.mipmap.gykj_down))
                binding.llDczt.visibility = View.GONE
            }
        }
        // Reset only unchecks the drawer's boxes; the query parameters change only when Confirm is
        // pressed.
        binding.btnResetting.setOnClickListener {
            binding.rbWdc.isChecked = false
            binding.rbYdc.isChecked = false
            binding.rbBcdc.isChecked = false
            binding.rbWtj.isChecked = false
            binding.rbBrtj.isChecked = false
            binding.rbTrtj.isChecked = false
            binding.tvDh.isChecked = false
        }
        // Rebuilds both condition lists from the checkboxes using codes "1" to "4". For example,
        // rbWdc and rbBcdc checked give surveyCondition ["1","3"]. Closing the drawer then fires
        // onDrawerClosed, which shows these same values again.
        binding.btnConfirm.setOnClickListener {
            viewModel.rwzxGdzlDataQueryParam.surveyCondition.clear()
            viewModel.rwzxGdzlDataQueryParam.submitCondition.clear()
            if (binding.rbWdc.isChecked) viewModel.rwzxGdzlDataQueryParam.surveyCondition.add("1")
            if (binding.rbYdc.isChecked) viewModel.rwzxGdzlDataQueryParam.surveyCondition.add("2")
            if (binding.rbBcdc.isChecked) viewModel.rwzxGdzlDataQueryParam.surveyCondition.add("3")

            if (binding.rbWtj.isChecked) viewModel.rwzxGdzlDataQueryParam.submitCondition.add("1")
            if (binding.rbBrtj.isChecked) viewModel.rwzxGdzlDataQueryParam.submitCondition.add("2")
            if (binding.rbTrtj.isChecked) viewModel.rwzxGdzlDataQueryParam.submitCondition.add("3")
            if (binding.tvDh.isChecked) viewModel.rwzxGdzlDataQueryParam.submitCondition.add("4")
            binding.drawerLayout.closeDrawers()
            viewModel.queryRwzxGdzlDatalistPage()
        }
        // Closing the drawer without confirming runs syncPojo2UI, which puts the checkboxes back
        // to the values last confirmed.
        binding.drawerLayout.addDrawerListener(this)
        // The popup layout is inflated once; showPopup keeps the PopupWindow and its listeners
        // across openings.
        gykjShapeListMoreDialogLayoutBinding =
            GykjShapeListMoreDialogLayoutBinding.inflate(layoutInflater)

        // The map's style loads asynchronously; layers, map controls and the first camera fit
        // happen later, in the style callback set up in createMapView.
        gMapView = createMapView()
        gMapView.onCreate(savedInstanceState)
        binding.flMap.addView(gMapView)

        initData();

        startLocation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * When both location permissions are already granted, it goes straight to the system location
     * check. Otherwise it asks for the LOCATION group, checks again in the callback, and falls
     * back to a direct request with request code 1.
     */
    private fun startLocation() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED
        ) {
            checkAndStartLocationSetting()
        } else {
            PermissionUtils.permission("LOCATION")
                .callback { isAllGranted, granted, deniedForever, denied ->
                    if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED
                    ) {
                        checkAndStartLocationSetting()
                    } else {
                        ActivityCompat.requestPermissions(
                            this,
                            arrayOf(
                                "android.permission.ACCESS_FINE_LOCATION",
                                "android.permission.ACCESS_COARSE_LOCATION"
                            ),
                            1
                        )
                    }
                }.request()
        }
    }

    /**
     * With location services off, a dialog that cannot be dismissed offers two choices: Cancel
     * closes this screen, and Settings opens the system location page. onActivityResult calls this
     * again for GPS_REQUEST_CODE whatever the result, so the dialog returns until location is on.
     */
    private fun checkAndStartLocationSetting() {
        if (!isLocationEnabled()) {
            AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("当前应用缺少必要权限。\n\n请点击\"设置\"-\"权限\"-打开所需权限。")
                .setNegativeButton("取消") { dialogInterface, i ->
                    finish()
                }
                .setPositiveButton("设置") { dialogInterface, i ->
                    startActivityForResult(
                        Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                        GPS_REQUEST_CODE
                    )
                }
                .setCancelable(false)
                .show()
        } else {
            // The singleton delivers fixes to this activity's onLocationChanged until onDestroy
            // stops it.
            AMapLocationClientSingleton.startLocation(this)
        }
    }

    fun initData() {
        viewModel.queryRwzxGdzlDatalistPage()
        // Setting the view model on the binding lets the layout's expressions read counts and
        // other view model fields.
        binding.slmvm = viewModel
    }

    /**
     * A missing LOCATION_MODE setting counts as disabled; any mode other than off counts as
     * enabled.
     */
    fun isLocationEnabled(): Boolean {
        val locationMode: Int
        try {
            locationMode = Settings.Secure.getInt(
                this.contentResolver,
                Settings.Secure.LOCATION_MODE
            )
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
            return false
        }
        return locationMode != Settings.Secure.LOCATION_MODE_OFF
    }

    /**
     * Parses the task JSON from the launch extras and saves the raw string under "task", which the
     * sync popup sends on later.
     */
    private fun initTaskData() {
        var taskData = intent.extras!!.getString("key")
        SPUtils.getInstance().put("task", taskData)
        viewModel.mTaskInfo = GsonUtils.fromJson(taskData, TaskInfoData::class.java)
        // Only two fixed task ids pick a bundled region. For other tasks the view model's country
        // stays as it was, and the region code and name below may then be null.
        if ("2d11cef9-06e3-40bb-9539-a440522ac35c" == viewModel.mTaskInfo?.taskid) {
            viewModel.country = getCuntryBean("stag")
        } else if ("2025cef9-06e3-40bb-9539-a440522ac35c" == viewModel.mTaskInfo?.taskid) {
            viewModel.country = getCuntryBean("stag2")
        }
        SPUtils.getInstance().put("regioncodes", viewModel.mTaskInfo?.regioncodes)
        viewModel.rwzxGdzlDataQueryParam.xzqdm = viewModel.country?.xzqdm
        viewModel.rwzxGdzlDataQueryParam.xzqmc = viewModel.country?.xzqmc
    }

    private lateinit var gykjShapeListMoreDialogLayoutBinding: GykjShapeListMoreDialogLayoutBinding
    private var popupWindow: PopupWindow? = null
    /**
     * Request code for the sync screen; its result reloads the list whatever the result code.
     */
    private val SYNCMESSAGEACTIVITYREQUESTCODE = 1234
    private val GPS_REQUEST_CODE = 10

    /**
     * A second tap on the anchor closes the popup. The window and its three item handlers are
     * created on the first call only and reused afterwards, and it opens 40 px left of and 10 px
     * below the anchor.
     */
    private fun showPopup(anchor: View) {
        if (popupWindow != null && popupWindow!!.isShowing) {
            popupWindow!!.dismiss()
            return
        }

        if (popupWindow == null) {
            val popupView: View = gykjShapeListMoreDialogLayoutBinding.root
            popupWindow = PopupWindow(
                popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Opens the sync screen with the task JSON saved by initTaskData, rather than the one
            // in the current intent.
            gykjShapeListMoreDialogLayoutBinding.tvAllSync.setOnClickListener {
                RouterCenter.gotoActivityForResult(
                    "/STAGING/SyncMessageActivity",
                    SPUtils.getInstance().getString("task"),
                    this,
                    SYNCMESSAGEACTIVITYREQUESTCODE
                )
                popupWindow!!.dismiss()
            }
            gykjShapeListMoreDialogLayoutBinding.tvRefreshStatus.setOnClickListener {
                popupWindow!!.dismiss()
                // Starts a status sync in the view model; the _progress observer reloads the list
                // when progress reaches 100.
                viewModel.syncRwzxGdzlSubmitStatus2Local()
            }
            // Enters list batch mode: the normal header, search and more button are hidden, and
            // the adapter shows its row checkboxes. onBackPressed later uses the hidden tvMore to
            // tell that this mode is active.
            gykjShapeListMoreDialogLayoutBinding.tvBatchOperate.setOnClickListener {
                binding.rlTitle.visibility = View.GONE
                binding.llCommit.visibility = View.GONE
                binding.llBottomPlcz.visibility = View.VISIBLE
                binding.rlPlcz.visibility = View.VISIBLE
                binding.rlAreaSearch.visibility = View.GONE
                binding.tvMore.visibility = View.GONE
                binding.rlSerach.visibility = View.GONE
                binding.rlPlcjWarnning.visibility = View.VISIBLE
                val adapter1 = binding.rcShape.adapter as ShapeListItemAdapter
                adapter1.isShowSelect = true
                adapter1.notifyDataSetChanged()
                popupWindow!!.dismiss()
            }
        }
        popupWindow!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow!!.showAsDropDown(anchor, -40, 10)
        popupWindow!!.isOutsideTouchable = true
    }

    /**
     * Each block is a separate if, so one result can match only its own request code. The sync
     * screen reloads whatever it returns, and the editing screens reload only on RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SYNCMESSAGEACTIVITYREQUESTCODE) {
            viewModel.queryRwzxGdzlDatalistPage()
        }
        if (requestCode == 10011 && resultCode == Activity.RESULT_OK) {
            viewModel.queryRwzxGdzlDatalistPage()
        }
        if (requestCode == 10021 && resultCode == Activity.RESULT_OK) {
            viewModel.queryRwzxGdzlDatalistPage()
        }

        if (requestCode == 10041 && resultCode == Activity.RESULT_OK) {
            viewModel.queryRwzxGdzlDatalistPage()
        }
        if (requestCode == GPS_REQUEST_CODE) {
            checkAndStartLocationSetting()
        }

        // Applies the region picked in AreaActivity to the query, stores it in the task info as
        // JSON and saves it, and then reloads.
        if (requestCode == 10031 && resultCode == Activity.RESULT_OK && data != null) {
            val bean = data.getSerializableExtra("data") as CountryBean
            viewModel.rwzxGdzlDataQueryParam.xzqdm = bean.xzqdm
            viewModel.rwzxGdzlDataQueryParam.xzqmc = bean.xzqmc
            viewModel.mTaskInfo?.selectCountryString = GsonUtils.toJson(bean)
            viewModel.saveTaskInfo()
            viewModel.queryRwzxGdzlDatalistPage()
        }
    }

    /**
     * Back steps out of the innermost mode first. In list mode a hidden tvMore marks batch mode,
     * which is exited; otherwise the screen finishes. In map mode, batch selection is exited and
     * cleared first, and the next back returns to list mode.
     */
    override fun onBackPressed() {
        if (isList) {
            if (binding.tvMore.visibility == View.GONE) {
                binding.rlAreaSearch.visibility = View.VISIBLE
                binding.tvMore.visibility = View.VISIBLE
                binding.rlPlcjWarnning.visibility = View.GONE
                val adapter1 = binding.rcShape.adapter as ShapeListItemAdapter
                adapter1.isShowSelect = false
                adapter1.clearSelect()
                binding.tvSelectCount.setText("已选择")
                adapter1.notifyDataSetChanged()

                binding.rlTitle.visibility = View.VISIBLE
                binding.llCommit.visibility = View.VISIBLE
                binding.llBottomPlcz.visibility = View.GONE
                binding.rlPlcz.visibility = View.GONE
            } else {
                finish()
            }
        } else {
            if (sfplcj) {
                sfplcj = false
                binding.rlSerach.visibility = View.VISIBLE
                binding.llYdzl.visibility = View.VISIBLE
                gykjMapWarnningLayoutBinding.root.visibility = View.GONE

                binding.rlTitle.visibility = View.VISIBLE
                binding.llCommit.visibility = View.VISIBLE
                binding.llBottomPlcz.visibility = View.GONE
                binding.rlPlcz.visibility = View.GONE
                // Leaving map batch mode drops the selection itself, not only its display.
                tempFeatures.clear()
                geoJsonSourceT?.setGeoJson(FeatureCollection.fromFeatures(tempFeatures))
            } else {
                (binding.tvRight.helper).setIconNormalLeft(getDrawable(R.mipmap.gykj_map_pic))
                binding.tvRight.setText("地图")
                binding.rlSerach.visibility = View.GONE
                binding.llList.visibility = View.VISIBLE
                binding.flMap.visibility = View.GONE
                binding.tvCancle.visibility = View.VISIBLE
                binding.llYdzl.visibility = View.GONE
                binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                isList = true
                // Returning to list mode clears any highlight left in the temp layer; the
                // tempFeatures list is not touched.
                geoJsonSourceT?.setGeoJson(FeatureCollection.fromFeatures(ArrayList<Feature>()))
            }
        }
    }

    /**
     * True while the list is shown and false while the map is shown; most handlers branch on it.
     */
    private var isList: Boolean = true
    /**
     * Fires only when the radio check really changes; it keeps the two tabs in step, sets the
     * "mine only" flag and reloads.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        if (checkedId == R.id.rb_my) {
            binding.tvMine.setSelected(true)
            binding.tvAll.setSelected(false)
            viewModel.rwzxGdzlDataQueryParam.isOnlySelectMy = true
        } else {
            binding.tvAll.setSelected(true)
            binding.tvMine.setSelected(false)
            viewModel.rwzxGdzlDataQueryParam.isOnlySelectMy = false
        }
        viewModel.queryRwzxGdzlDatalistPage()
    }


    /**
     * Stays true until the camera has been placed once, either by the data bounds or by the first
     * location fix, so a later fix does not pull the view away.
     */
    private var isFirstLoc = true
    private var showYdbh: Boolean = true
    /**
     * Set on the first fix taken while the screen is resumed; the "current location" camera moves
     * depend on it.
     */
    private var hasLatLng = false
    private val GEOJSON_SRC_ID = "poi_source_id"
    private val POI_LABELS_LAYER_ID = "poi_labels_layer_id"
    private var W_WXJ_IMAGE = "w_wxj_image"


    private var geoJsonSource: GeoJsonSource? = null
    private var symbolLayer: SymbolLayer? = null

    /**
     * Builds one type "0" feature per item, fills the main source and fits the camera to their
     * bounds. With a null or empty list it moves to the user's position at zoom 16, but only once
     * a fix exists. A null or non-numeric lon or lat throws.
     */
    private fun moveMapCamreaToDatas(datas: List<RwzxGdzlDataVo>?) {
        if (datas != null && datas.size > 0) {
            val features = mutableListOf<Feature>()
            datas.forEach {
                var feature =
                    Feature.fromGeometry(Point.fromLngLat(it!!.lon!!.toDouble(), it.lat!!.toDouble()))
                feature.addStringProperty("ydbh", it.ydbh)
                feature.addStringProperty("ydid", it.id)
                feature.addStringProperty("type", "0")
                features.add(feature)
            }

            if (features.size > 0) {
                // The data bounds now decide the camera, so the first location fix must not move
                // it again.
                isFirstLoc = false
                var bounds = Transformation.toLatLngBounds(features)
                geoJsonSource?.setGeoJson(FeatureCollection.fromFeatures(features))
                gMapView.moveToLocation(bounds, null)
            }

        } else {
            if (hasLatLng) {
                isFirstLoc = false
                gMapView.moveToCurrentLocation(16.0, null)
            }

        }
    }

    /**
     * Runs in the style-loaded callback. It registers the three marker images, removes any layers
     * and sources this activity added before, creates the layer and source objects once, and adds
     * them. Both sources start empty, so the points appear only through moveMapCamreaToDatas.
     */
    private fun initDataLayers() {

        val features = mutableListOf<Feature>()

        gMapView.getMapBoxMap().getStyle()!!.addImage(
            W_WXJ_IMAGE,
            BitmapUtils.getBitmapFromDrawable(
                getDrawable(R.mipmap.c_wxj)
            )!!
        )

        gMapView.getMapBoxMap().getStyle()!!.addImage(
            W_YXJ_IMAGE,
            BitmapUtils.getBitmapFromDrawable(
                getDrawable(R.mipmap.c_yxj)
            )!!
        )

        gMapView.getMapBoxMap().getStyle()!!.addImage(
            W_CX_IMAGE,
            BitmapUtils.getBitmapFromDrawable(
                getDrawable(R.mipmap.c_chaxun)
            )!!
        )

        // If this runs again, earlier objects are removed both by reference and by id before being
        // added again, so adding the same id twice cannot fail.
        if (symbolLayer != null) {
            gMapView.getMapBoxMap().getStyle()!!.removeLayer(symbolLayer!!)
            gMapView.getMapBoxMap().getStyle()!!.removeLayer(POI_LABELS_LAYER_ID)
        }
        if (geoJsonSource != null) {
            if (gMapView.getMapBoxMap().getStyle()!!.getSource(GEOJSON_SRC_ID) != null) {
                gMapView.getMapBoxMap().getStyle()!!.removeSource(geoJsonSource!!)
                gMapView.getMapBoxMap().getStyle()!!.removeSource(GEOJSON_SRC_ID)
            }
        }

        if (symbolLayerT != null) {
            gMapView.getMapBoxMap().getStyle()!!.removeLayer(symbolLayerT!!)
            gMapView.getMapBoxMap().getStyle()!!.removeLayer(POI_LABELS_LAYER_ID_T)
        }
        if (geoJsonSourceT != null) {
            if (gMapView.getMapBoxMap().getStyle()!!.getSource(GEOJSON_SRC_ID_T) != null) {
                gMapView.getMapBoxMap().getStyle()!!.removeSource(geoJsonSourceT!!)
                gMapView.getMapBoxMap().getStyle()!!.removeSource(GEOJSON_SRC_ID_T)
            }
        }

        // Main layer: one fixed icon per point with a red ydbh label and a white halo. The tvYdbh
        // toggle in createMapUI changes only this layer's text colours.
        if (symbolLayer == null) {
            symbolLayer =
                SymbolLayer(POI_LABELS_LAYER_ID, GEOJSON_SRC_ID).withSourceLayer(GEOJSON_SRC_ID).withProperties(
                    PropertyFactory.visibility("visible"),
                    PropertyFactory.iconImage(
                        W_WXJ_IMAGE
                    ),
                    PropertyFactory.iconAnchor("bottom"),
                    PropertyFactory.iconAllowOverlap(true),
                    PropertyFactory.textOffset(arrayOf(0f, -1f)),
                    PropertyFactory.textAllowOverlap(true),
                    PropertyFactory.textField(Expression.get("ydbh")),
                    PropertyFactory.textFont(arrayOf("FZHei-B01S Regular")),
                    PropertyFactory.textSize(14F),
                    PropertyFactory.textColor(Color.RED),
                    PropertyFactory.textHaloColor(Color.WHITE),
                    PropertyFactory.textHaloWidth(1F),
                    PropertyFactory.textHaloBlur(0.5F)
                )
        }

        if (geoJsonSource == null) {
            geoJsonSource = GeoJsonSource(
                GEOJSON_SRC_ID,
                FeatureCollection.fromFeatures(features)
            )
        }
        // Temp layer icon by the type property: "0" and a missing or other value use the YXJ
        // image, and "1" uses the query image. Features added by showMoreSelectDialog carry no
        // type, so they fall back to YXJ.
        if (symbolLayerT == null) {
            var type = Expression.switchCase(
                Expression.eq(Expression.get("type"), "0"), Expression.concat(W_YXJ_IMAGE),
                Expression.eq(Expression.get("type"), "1"), Expression.concat(W_CX_IMAGE),
                Expression.concat(W_YXJ_IMAGE)
            )

            symbolLayerT =
                SymbolLayer(POI_LABELS_LAYER_ID_T, GEOJSON_SRC_ID_T).withSourceLayer(GEOJSON_SRC_ID_T).withProperties(
                    PropertyFactory.visibility("visible"),
                    PropertyFactory.iconImage(Expression.concat(type)),

                    PropertyFactory.iconAnchor("bottom"),
                    PropertyFactory.iconAllowOverlap(true),
                    PropertyFactory.textOffset(arrayOf(0f, -1f)),
                    PropertyFactory.textAllowOverlap(true),
                    PropertyFactory.textField(Expression.get("ydbh")),
                    PropertyFactory.textFont(arrayOf("FZHei-B01S Regular")),
                    PropertyFactory.textSize(14F),
                    PropertyFactory.textColor(Color.TRANSPARENT),
                    PropertyFactory.textHaloColor(Color.TRANSPARENT),
                    PropertyFactory.textHaloWidth(1F),
                    PropertyFactory.textHaloBlur(0.5F)
                )
        }

        if (geoJsonSourceT == null) {
            geoJsonSourceT = GeoJsonSource(
                GEOJSON_SRC_ID_T,
                FeatureCollection.fromFeatures(features)
            )
        }


        // The main layer is added first, and the temp layer is placed above it by id, so
        // highlights draw over the regular markers.
        gMapView.getMapBoxMap().getStyle()!!.addSource(geoJsonSource!!);
        gMapView.getMapBoxMap().getStyle()!!.addLayer(symbolLayer!!);

        gMapView.getMapBoxMap().getStyle()!!.addSource(geoJsonSourceT!!);
        gMapView.getMapBoxMap().getStyle()!!.addLayerAbove(symbolLayerT!!, POI_LABELS_LAYER_ID);


    }

    /**
     * Adds the overlay controls to the map through ToolManager: a locate button at the bottom
     * left, the layer switch at the top right, the bundle at the bottom right and a warning
     * overlay. gykjMapWarnningLayoutBinding is assigned only here, so code that reads it depends
     * on the style having loaded.
     */
    private fun createMapUI() {
        val mapRegionLp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        mapRegionLp.bottomMargin = SizeUtils.dp2px(8f)
        val gykjMapBottomDragLayoutBinding =
            GykjMapBottomDragLayoutBinding.inflate(layoutInflater)
        gMapView.addView(gykjMapBottomDragLayoutBinding.getRoot(), mapRegionLp)
        // The ToolManager is tied to the mapRegion of the bottom drag layout; every control below
        // is placed in it with RelativeLayout rules.
        mToolManager =
            ToolManager.newInstance()
                .init(
                    gMapView.context,
                    gykjMapBottomDragLayoutBinding.mapRegion,
                    true
                )

        val tvLayerLp = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        tvLayerLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        tvLayerLp.leftMargin = SizeUtils.dp2px(14.5f)
        val gykjMapLeftBottomLayoutV1Binding = GykjMapLeftBottomLayoutV1Binding.inflate(layoutInflater)
        mToolManager!!.addView(
                gykjMapLeftBottomLayoutV1Binding.getRoot(),tvLayerLp
        )
        // Moves the camera to the user's position at zoom 16, but only after a location fix has
        // arrived.
        gykjMapLeftBottomLayoutV1Binding.tvLayer.setOnClickListener({ view ->
            if (hasLatLng) {
                gMapView.moveToCurrentLocation(16.0, null)
            }
        })

        val gykjMapRightTopLayoutV1Binding = GykjMapRightTopLayoutV1Binding.inflate(layoutInflater)
        val tvMyLayoutLp = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        tvMyLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        tvMyLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        tvMyLayoutLp.rightMargin = SizeUtils.dp2px(14.5f)
        tvMyLayoutLp.topMargin = SizeUtils.dp2px(14.5f)
        mToolManager!!.addView(gykjMapRightTopLayoutV1Binding.getRoot(), tvMyLayoutLp)
        gykjMapRightTopLayoutV1Binding.tvMyLcation.setOnClickListener({ view ->
            showImgLayerSwitchDialog();
        })
        val gykjMapBundLayoutBinding = GykjMapBundLayoutBinding.inflate(layoutInflater)
        val tvMyBundLayoutLp = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        tvMyBundLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        tvMyBundLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        tvMyBundLayoutLp.rightMargin = SizeUtils.dp2px(14.5f)
        mToolManager!!.addView(gykjMapBundLayoutBinding.getRoot(), tvMyBundLayoutLp)
        // Hides the labels by making their text and halo transparent instead of removing the
        // layer, so showing them again only restores red on white. The button's background image
        // follows the state.
        gykjMapBundLayoutBinding.tvYdbh.setOnClickListener({ view ->
            if (showYdbh) {
                symbolLayer?.setProperties(
                    PropertyFactory.textColor(Color.TRANSPARENT),
                    PropertyFactory.textHaloColor(Color.TRANSPARENT)
                )
                gykjMapBundLayoutBinding.tvYdbh.setBackground(getDrawable(R.mipmap.gykj_hide_ydbh))
                showYdbh = false
            } else {
                symbolLayer?.setProperties(
                    PropertyFactory.textColor(Color.RED),
                    PropertyFactory.textHaloColor(Color.WHITE)
                )
                gykjMapBundLayoutBinding.tvYdbh.setBackground(getDrawable(R.mipmap.gykj_show_ydbh))
                showYdbh = true
            }
        })
        // Enters map batch mode. The temp source is emptied on screen here, but tempFeatures keeps
        // its contents; map taps then toggle features in it through onMapClick.
        gykjMapBundLayoutBinding.tvSelect.setOnClickListener({ view ->
            sfplcj = true
            binding.let {
                binding.rlTitle.visibility = View.GONE
                binding.rlSerach.visibility = View.GONE
                binding.llCommit.visibility = View.GONE
                binding.llYdzl.visibility = View.GONE
                binding.llBottomPlcz.visibility = View.VISIBLE
                binding.rlPlcz.visibility = View.VISIBLE
            }

            gykjMapWarnningLayoutBinding.root.visibility = View.VISIBLE
            geoJsonSourceT?.setGeoJson(FeatureCollection.fromFeatures(ArrayList<Feature>()))
        })

        // Fits the camera to the currently loaded points again, or to the user's position when
        // there are none.
        gykjMapBundLayoutBinding.tvMyBund.setOnClickListener({ view ->
            moveMapCamreaToDatas(viewModel.rwzxGdzlDataList.value)
        })

        gykjMapWarnningLayoutBinding = GykjMapWarnningLayoutBinding.inflate(layoutInflater)
        val tvwarnningLayoutLp = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        tvwarnningLayoutLp.leftMargin = SizeUtils.dp2px(14.5f)
        mToolManager!!.addView(gykjMapWarnningLayoutBinding.getRoot(), tvwarnningLayoutLp)
        // The warning overlay stays hidden until map batch mode starts; its close icon hides it
        // again without leaving batch mode.
        gykjMapWarnningLayoutBinding.root.visibility = View.GONE
        gykjMapWarnningLayoutBinding.ivColose.setOnClickListener {
            gykjMapWarnningLayoutBinding.root.visibility = View.GONE
        }
    }

    private var currentPoint: Point? = null
    private var isStopLoc = false
    /**
     * Each fix records the point. Map updates are skipped when the map object is missing or while
     * the screen is paused, because isStopLoc is set in onPause. The first fix taken while resumed
     * recentres at zoom 16 unless the data bounds already placed the camera.
     */
    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        aMapLocation?.let {
            var latitude = it.latitude
            var longitude = it.longitude

            currentPoint = Point.fromLngLat(longitude, latitude)

            synchronized(this) {
                when (gMapView.getMapBoxMap()) {
                    null -> {
                        return
                    }
                }
                if (!isStopLoc) {
                    hasLatLng = true
                    gMapView.setLocation(latitude, longitude)
                    if (isFirstLoc) {
                        isFirstLoc = false
                        gMapView.moveToCurrentLocation(16.0, null)
                    }
                }
            }
        }
    }

    override fun onMapClick(latLng: LatLng): Boolean {
        // Screen rectangle around a 1 m circle at the click point
        val buff: DoubleArray =
            TurfMeasurement.bbox(
                TurfTransformation.circle(
                    Point.fromLngLat(latLng.getLongitude(), latLng.getLatitude()), 1.0, "metres"
                )
            )
        // bbox returns west, south, east, north, so bl is built from south/west and br from
        // north/east; the screen coordinates are cut to whole pixels before the query.
        val bl = gMapView.getMapBoxMap().getProjection().toScreenLocation(LatLng(buff[1], buff[0]))
        val br = gMapView.getMapBoxMap().getProjection().toScreenLocation(LatLng(buff[3], buff[2]))
        var clickRect = RectF(
            bl.x.toInt().toFloat(),
            bl.y.toInt().toFloat(),
            br.x.toInt().toFloat(),
            br.y.toInt().toFloat()
        )
        // Only the main layer is queried, so the hit test finds markers the temp layer draws only
        // when a main-layer marker sits at the same spot.
        var features = gMapView.getMapBoxMap().queryRenderedFeatures(clickRect, POI_LABELS_LAYER_ID);
        // A tap that hits no marker zooms in one level around the current camera centre.
        if (features.size == 0) {
            gMapView.getMapBoxMap().getCameraPosition().also {
                gMapView.moveToLocation(
                    it.target.getLatitude(),
                    it.target.getLongitude(),
                    it.zoom + 1,
                    null
                )
            }
            return false;
        } else {
            // Hit features are matched back to loaded items by ydid. For example, a tap over two
            // overlapping points A and B gives two items, and a picker opens.
            val datas = viewModel.rwzxGdzlDataList.value
            datas?.let {
                val list = mutableListOf<RwzxGdzlDataVo>()
                it.forEach {
                    features.forEach { feature ->
                        if (it.id == feature.getStringProperty("ydid")) {
                            list.add(it)
                        }
                    }
                }
                if (sfplcj) {
                    if (features.size == 1) {
                        var feature = features[0]
                        // A single hit toggles in or out of the batch selection; contains and
                        // remove compare with Feature equality, not by ydid.
                        if (tempFeatures.contains(feature)) {
                            tempFeatures.remove(feature)
                        } else {
                            tempFeatures.add(feature)
                        }
                        geoJsonSourceT!!.setGeoJson(FeatureCollection.fromFeatures(tempFeatures))
                    } else if (list.size > 1) {
                        showMoreSelectDialog(list)
                    }
                } else {
                    if (list.size == 1) {
                        // This assigns the Activity's own intent property, so later intent reads
                        // return this launch intent, not the one that started the screen.
                        intent = Intent(this, ShapeCollectMapActivity::class.java)
                        intent.putExtra("shapdata", list[0])
                        startActivityForResult(intent, 10021)
                    } else if (list.size > 1) {
                        showSelectDialog(list, false)
                    }
                }
            }
        }
        return false

    }

    /**
     * Holds the map batch selection and is drawn by the temp source. It is cleared whenever new
     * list data arrives and when map batch mode ends through back.
     */
    private val tempFeatures = mutableListOf<Feature>()
    /**
     * True while map batch mode is on; taps then toggle the selection instead of opening the edit
     * screen.
     */
    private var sfplcj: Boolean = false
    /**
     * Multi-select picker for overlapping markers in batch mode. Items already in tempFeatures are
     * shown pre-checked, and the checked items are added back as new features without a type
     * property.
     */
    private fun showMoreSelectDialog(datas: MutableList<RwzxGdzlDataVo>) {
        var selectDialogListBeans = mutableListOf<SelectDialogListBean<*>>()
        datas.forEach {
            var selectDialogListBean = SelectDialogListBean<Any>()
            selectDialogListBean.setValue(it.ydbh)
            selectDialogListBean.setKey(it.id)
            selectDialogListBean.setData(it)
            tempFeatures.forEach { feature ->
                if (feature.getStringProperty("ydid") == it.id) {
                    selectDialogListBean.setSelect(true)
                }
            }

            selectDialogListBeans.add(selectDialogListBean)
        }
        // The features offered in the dialog are re-added from its result
        datas.forEach { vo ->
            tempFeatures.removeIf { feature ->
                feature.getStringProperty("ydid") == vo.id
            }
        }
        // The confirm callback adds only the checked items, so unchecking one in the dialog
        // removes it from the selection.
        SimpleDialog(this, 5).setTitleText("请选择")
            .setItems(selectDialogListBeans).setMultiSelect(true)
            .setOnMultiSelectListener { dialog, selectedList ->
                selectedList.forEach {
                    var rwzxGdzlDatumVo = it.data as RwzxGdzlDataVo
                    var feature = Feature.fromGeometry(
                        Point.fromLngLat(
                            rwzxGdzlDatumVo.lon!!.toDouble(),
                            rwzxGdzlDatumVo.lat!!.toDouble()
                        )
                    );
                    feature.addStringProperty("ydbh", rwzxGdzlDatumVo.ydbh)
                    feature.addStringProperty("ydid", rwzxGdzlDatumVo.id)
                    tempFeatures.add(feature)
                }
                geoJsonSourceT!!.setGeoJson(FeatureCollection.fromFeatures(tempFeatures))

                dialog.dismiss()

            }.show()
    }

    /**
     * Single-select picker. The chosen point is centred at zoom 16 and highlighted with the query
     * icon. With isLocation false the edit screen then opens under 10021, whose RESULT_OK reloads
     * the list.
     */
    private fun showSelectDialog(datas: MutableList<RwzxGdzlDataVo>, isLocation: Boolean) {
        var selectDialogListBeans = mutableListOf<SelectDialogListBean<*>>()
        datas.forEach {
            var selectDialogListBean = SelectDialogListBean<Any>()
            selectDialogListBean.setData(it)
            selectDialogListBean.setValue(it.ydbh)
            selectDialogListBean.setKey(it.id)
            selectDialogListBeans.add(selectDialogListBean)
        }
        SimpleDialog(this, 4).setItems(selectDialogListBeans).setTitleText("请选择")
            .setAnimType(DialogAnimType.SCALE_V)
            .setOnItemSelectListener { dialog, selected ->
                var rwzxGdzlDatumVo = selected.data as RwzxGdzlDataVo
                gMapView.moveToLocation(rwzxGdzlDatumVo.lat!!.toDouble(), rwzxGdzlDatumVo.lon!!.toDouble(), 16.0, null)
                var feature =
                    Feature.fromGeometry(
                        Point.fromLngLat(
                            rwzxGdzlDatumVo.lon!!.toDouble(),
                            rwzxGdzlDatumVo.lat!!.toDouble()
                        )
                    );
                feature.addStringProperty("ydbh", rwzxGdzlDatumVo.ydbh)
                feature.addStringProperty("ydid", rwzxGdzlDatumVo.id)
                feature.addStringProperty("type", "1")
                geoJsonSourceT?.setGeoJson(FeatureCollection.fromFeature(feature))
                if (isLocation) {
                    gMapView.moveToLocation(
                        rwzxGdzlDatumVo.lat!!.toDouble(),
                        rwzxGdzlDatumVo.lon!!.toDouble(),
                        16.0,
                        null
                    )
                } else {
                    intent = Intent(this, ShapeCollectMapActivity::class.java)
                    intent.putExtra("shapdata", rwzxGdzlDatumVo)
                    startActivityForResult(intent, 10021)
                }
                dialog.dismiss()

            }.show()
    }

    override fun onStart() {
        super.onStart()
        // The permission list is requested again on every start with request code 1000, before the
        // map gets its start call.
        requestPermissions(MANIFEST_PERMISSION, 1000)
        gMapView.onStart()
    }

    override fun onResume() {
        super.onResume()
        // Location fixes may change the map again once the screen is in the foreground.
        isStopLoc = false
        gMapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        // From here on, fixes only update currentPoint until the screen resumes.
        isStopLoc = true
        gMapView.onPause()
    }

    override fun onStop() {
        super.onStop()
        gMapView.onStop()
    }

    /**
     * The popup is dismissed before the map is destroyed, and location updates to this activity
     * are stopped last.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (popupWindow != null && popupWindow!!.isShowing) {
            popupWindow!!.dismiss()
        }
        gMapView.onDestroy()
        AMapLocationClientSingleton.stopLocation(this);
    }

    private lateinit var mToolManager: ToolManager
    private lateinit var gMapView: GMapView
    private var geoJsonSourceT: GeoJsonSource? = null
    private var symbolLayerT: SymbolLayer? = null
    private val GEOJSON_SRC_ID_T = "poi_source_temp_id"
    private val POI_LABELS_LAYER_ID_T = "poi_labels_layer_temp_id"
    private var W_YXJ_IMAGE = "w_yxj_image"
    private var W_CX_IMAGE = "w_cx_image"

    /**
     * The flag belongs to the companion, so it lasts across recreated activities for the whole
     * process and stops extra interceptors piling onto the shared HTTP client.
     */
    private companion object {
        var tileInterceptorAdded = false
    }

    private fun createMapView(): GMapView {
        MapSdkInitializer.init(this)
        // Past level 18 the img_w tile requests are redirected to T=no; the interceptor is added
        // once per process.
        if (!tileInterceptorAdded) {
        tileInterceptorAdded = true
        HttpClientManager.getInstance().addInterceptor { chain ->
            val request = chain.request()
            val urlStr = chain.request().url.toString()
            val builder = request.newBuilder()
            if (urlStr.contains("T=img_w")) {
                // The level is read from the fourth &-separated part of the URL. For example,
                // "...T=img_w&x=1&y=2&l=19&..." gives "l=19", so level 19 is above 18 and the URL
                // is rewritten. A missing part counts as 0, while a part that is not "l=<number>"
                // throws NumberFormatException.
                var s = urlStr.split("&").getOrNull(3)
                var level = s?.replace("l=", "")?.toInt()
                if ((level ?: 0) > 18) {
                    var newUrl = urlStr.replace("T=img_w", "T=no")
                    builder.url(newUrl)
                } else {
                    builder.url(urlStr)
                }
            } else {
                builder.url(urlStr)
            }
            chain.proceed(builder.build())
        }
        }
        // The style callback runs after loading. createMapUI goes first so the warning binding
        // exists, then the layers are built, then the camera fits whatever list has already
        // loaded.
        var mapView = GMapView(this@ShapeListMessageActivity) { mapboxMap ->
            mapboxMap.setStyle("asset://style_test.json") { style: Style? ->
                gMapView.getMapBoxMap().setMaxZoomPreference(24.0)
                createMapUI()
                initDataLayers()
                moveMapCamreaToDatas(viewModel.rwzxGdzlDataList.value)
            }
        }
        // The listener sends map events such as taps back to this activity's onMapClick.
        val iDefaultMapEvent = MapEventListener()
        iDefaultMapEvent.registerMapEvent(this)
        mapView.setMapEvent(iDefaultMapEvent)
        iDefaultMapEvent.setMapView(mapView)
        return mapView
    }

    private lateinit var gykjMapWarnningLayoutBinding: GykjMapWarnningLayoutBinding

    /**
     * Asks for confirmation first; only the positive button passes the list to the view model for
     * deletion.
     */
    fun showDeleteDialog(delList: List<RwzxGdzlDataVo>) {
        SimpleDialog(this@ShapeListMessageActivity, 0)
            .setTitleText("提示").setContentText("确定要删除吗?").setNegativeText("取消").setPositiveText("确定")
            .setNegativeListener { dialog, isRight, text -> dialog.dismiss() }
            .setPositiveListener { dialog, isRight, text ->
                dialog.dismiss()
                viewModel.deleteRwzxGdzlData(delList)
            }.show()
    }

    private fun showMoreDialog(item: RwzxGdzlDataVo) {
        val taskMoreDialog = TaskMoreDialog(this, com.lorriren.common.R.style.my_dialog)
        // The dialog's choices for this row are handled by MoreSelectListener, which gets the item
        // and the activity.
        taskMoreDialog.listener = MoreSelectListener(item, this)
        taskMoreDialog.show()
    }

    private fun showImgLayerSwitchDialog() {
        val traffic = gMapView.getStyleLayerManager().getLayer("天地图矢量地图")
        // The dialog's current choice comes from the named base layer's visibility: "none"
        // preselects "tdt", and any other value preselects "traffic".
        var bottomLayerSelect = if (traffic.getVisibility().value == "none") "tdt" else "traffic"
        val imgLayerSwitchDialog = MapLayerSwitchDialog(
            this, com.lorriren.common.R.style.my_dialog, bottomLayerSelect,ShapeListLayerCallback(traffic)
        )
        imgLayerSwitchDialog.show()
    }

    /**
     * The row, the more button and the select box each have their own branch; a click on any other
     * view id does nothing.
     */
    override fun itemOnClick(v: View, postion: Int, item: RwzxGdzlDataVo) {
        if (v.id == R.id.rl_parent) {
            intent = Intent(this, ShapeCollectMapActivity::class.java)
            intent.putExtra("shapdata", item)
            startActivityForResult(intent, 10021)
        }
        if (v.id == R.id.tv_more) {
            showMoreDialog(item)
        }
        if (v.id == R.id.iv_select) {
            var select = (binding.rcShape.adapter as ShapeListItemAdapter).getSelect()
            // Shows the number of checked rows. For example, three checked rows read "已选择(3)".
            binding.tvSelectCount.setText("已选择(" + select.size + ")")
        }
    }

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
    }

    override fun onDrawerOpened(drawerView: View) {
    }

    override fun onDrawerClosed(drawerView: View) {
        // Restores the checkboxes from the confirmed parameters, so unconfirmed changes are
        // dropped when the drawer closes.
        syncPojo2UI()
    }

    override fun onDrawerStateChanged(newState: Int) {
    }

    /**
     * Unchecks every box, then checks the ones whose codes appear in the query parameters. For
     * example, surveyCondition ["2"] and submitCondition ["1","4"] check rbYdc, rbWtj and tvDh.
     */
    private fun syncPojo2UI(){
        var surveyCondition = viewModel.rwzxGdzlDataQueryParam.surveyCondition
        binding.rbWdc.isChecked = false
        binding.rbYdc.isChecked = false
        binding.rbBcdc.isChecked = false
        if(surveyCondition.contains("1")) binding.rbWdc.isChecked = true
        if(surveyCondition.contains("2")) binding.rbYdc.isChecked = true
        if(surveyCondition.contains("3")) binding.rbBcdc.isChecked = true

        var submitCondition = viewModel.rwzxGdzlDataQueryParam.submitCondition
        binding.rbWtj.isChecked = false
        binding.rbBrtj.isChecked = false
        binding.rbTrtj.isChecked = false
        binding.tvDh.isChecked = false
        if(submitCondition.contains("1")) binding.rbWtj.isChecked = true
        if(submitCondition.contains("2")) binding.rbBrtj.isChecked = true
        if(submitCondition.contains("3")) binding.rbTrtj.isChecked = true
        if(submitCondition.contains("4")) binding.tvDh.isChecked = true
    }

}
