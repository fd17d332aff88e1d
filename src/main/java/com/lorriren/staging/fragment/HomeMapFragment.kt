/*
 * Shows a map inside the fragment's main frame and, once the map style has loaded, lays out
 * overlay controls on it through a ToolManager. initView builds the GMapView, and the style
 * callback both sets viewModel.firstLocation and calls createMapUI, so the overlay bindings exist
 * only after the style is ready. Location fixes passed to onLocationChanged recenter the camera on
 * the first fix and afterwards only update the map's location. EventBus registration in onCreate
 * and unregistration in onDestroy bracket two subscribers that recolor the location control, while
 * each lifecycle callback is forwarded to the map view and scan results from onActivityResult go
 * to the view model.
 */
package com.lorriren.staging.fragment

import com.lorrara.ktmvvm.base.fragment.BaseVmDbFragment
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.location.AMapLocation
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.google.zxing.integration.android.IntentIntegrator
import com.quavefen.mapframe.core.MapSdkInitializer
import com.quavefen.mapframe.core.maps.GMapView
import com.quavefen.mapframe.ui.manager.ToolManager
import com.lorriren.common.R
import com.lorriren.common.location.AccurateLocation
import com.lorriren.common.location.StopServiceLocation
import com.lorriren.datalibrary.model.updateToken
import com.lorriren.staging.databinding.FragmentHomeMapBinding
import com.lorriren.staging.databinding.GykjHomeMapLogoutDialogLayoutBinding
import com.lorriren.staging.databinding.GykjMapBottomDragLayoutBinding
import com.lorriren.staging.databinding.GykjMapBottomLogoLayoutBinding
import com.lorriren.staging.databinding.GykjMapLeftBottomLayoutBinding
import com.lorriren.staging.databinding.GykjMapLeftTopLayoutBinding
import com.lorriren.staging.databinding.GykjMapRightBottomLayoutBinding
import com.lorriren.staging.databinding.GykjMapRightTopLayoutBinding
import com.lorriren.staging.databinding.GykjMapSearchLayoutBinding
import com.lorriren.staging.vm.HomeMapViewModel
import dagger.hilt.android.AndroidEntryPoint
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@AndroidEntryPoint
@Route(path = "/STAGING/HomeMapFragment")
class HomeMapFragment : Hilt_HomeMapFragment<HomeMapViewModel, FragmentHomeMapBinding>() {

    /*地图功能相关*/
    lateinit var gMapView: GMapView
    /**
     * Created in createMapUI over the bottom sheet's mapRegion; every overlay except the bottom
     * sheet itself is added through it, so it must not be used before the style callback has run.
     */
    lateinit var mToolManager: ToolManager
    /**
     * Inflated in createMapUI and attached directly to gMapView rather than through mToolManager.
     */
    lateinit var mapBottomDragLayoutBinding: GykjMapBottomDragLayoutBinding
    /**
     * Kept as a field because the EventBus subscribers restyle its tvLocation; they check
     * isInitialized since events can arrive before the style loads.
     */
    private lateinit var mapRightTopLayoutBinding: GykjMapRightTopLayoutBinding
    /**
     * Created lazily on the first showPopup call and then reused for every later call.
     */
    private var logOutPopupWindow: PopupWindow? = null

    //创建地图上的控件
    private fun createMapUI() {
        //添加底部弹出
        val frameParam = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The bottom sheet keeps clear of the "BottomHeight" value plus SizeUtils.dp2px(8f). The top
        // controls below add "BarHeight" the same way.
        val bbHeight = (SPUtils.getInstance().getInt("BottomHeight"))
        // Worked example: with BottomHeight 120 px on a density-2 screen, the margin is 16 + 120 =
        // 136 px.
        frameParam.bottomMargin = SizeUtils.dp2px(8f) + bbHeight
        mapBottomDragLayoutBinding =
            GykjMapBottomDragLayoutBinding.inflate(layoutInflater)
        // The sheet must be attached before ToolManager.init, because init receives the sheet's
        // mapRegion as its container.
        gMapView.addView(mapBottomDragLayoutBinding.root, frameParam)
        mToolManager = ToolManager.newInstance()
            .init(gMapView.context, mapBottomDragLayoutBinding.mapRegion, true)

        // Added to the top margin of each top-anchored control so that all of them move down
        // together.
        val tbHeight = (SPUtils.getInstance().getInt("BarHeight"))
        //首页搜索信息
        val mapSearch = GykjMapSearchLayoutBinding.inflate(layoutInflater)
        val mapSearchParam = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            SizeUtils.dp2px(45f)
        )
        // Worked example: with BarHeight 60 px on a density-2 screen, the top margin is 30 + 60 =
        // 90 px.
        mapSearchParam.topMargin = SizeUtils.dp2px(15f) + tbHeight
        mapSearchParam.leftMargin = SizeUtils.dp2px(14.5f)
        mapSearchParam.rightMargin = SizeUtils.dp2px(14.5f)
        mapSearchParam.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        // The listeners inside let use the mapSearch binding, not the value that addView returns.
        mToolManager.addView(mapSearch.root, mapSearchParam).let {
            mapSearch.ivHead.setOnClickListener {
                // Tapping the head image toggles the logout popup anchored below it.
                showPopup(mapSearch.ivHead)
            }
            mapSearch.ivScan.setOnClickListener {
            }
        }

        val mapLeftTopParam = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        mapLeftTopParam.leftMargin = SizeUtils.dp2px(14.5f)
        // Left column starts at 80 dp below the bar, while the right column starts at 90 dp.
        mapLeftTopParam.topMargin = SizeUtils.dp2px(80f) + tbHeight
        val mapLeftTopLayoutBinding = GykjMapLeftTopLayoutBinding.inflate(layoutInflater)
        // The "move" tag is set on the left-top, right-top, right-bottom and left-bottom controls;
        // the search bar carries no tag.
        mapLeftTopLayoutBinding.root.tag = "move"
        mToolManager.addView(mapLeftTopLayoutBinding.root, mapLeftTopParam)

        //定位控件
        val mapRightTopParam = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        mapRightTopParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        mapRightTopParam.rightMargin = SizeUtils.dp2px(14.5f)
        mapRightTopParam.topMargin = SizeUtils.dp2px(90f) + tbHeight
        mapRightTopLayoutBinding = GykjMapRightTopLayoutBinding.inflate(layoutInflater)
        mapRightTopLayoutBinding.root.tag = "move"
        mToolManager.addView(mapRightTopLayoutBinding.root, mapRightTopParam)

        val mapRightBottomParam = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        mapRightBottomParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        mapRightBottomParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        mapRightBottomParam.rightMargin = SizeUtils.dp2px(14.5f)
        val mapRightBottomLayoutBinding = GykjMapRightBottomLayoutBinding.inflate(layoutInflater)
        mapRightBottomLayoutBinding.root.tag = "move"
        mToolManager.addView(mapRightBottomLayoutBinding.root, mapRightBottomParam)

        val mapLeftBottomParam = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        mapLeftBottomParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        mapLeftBottomParam.leftMargin = SizeUtils.dp2px(14.5f)
        val mapBottomLogoLayoutBinding = GykjMapBottomLogoLayoutBinding.inflate(layoutInflater)
        mapBottomLogoLayoutBinding.root.id =
            View.generateViewId()
        // The left-bottom control gets its own params, anchored to the parent's bottom-left corner
        // with a 14.5 dp inset.
        val mapParamsLeft = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        mapParamsLeft.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        mapParamsLeft.leftMargin = SizeUtils.dp2px(14.5f)
        val mapLeftBottomLayoutBinding =
            GykjMapLeftBottomLayoutBinding.inflate(layoutInflater)
        mapLeftBottomLayoutBinding.root.tag = "move"
        mToolManager.addView(mapLeftBottomLayoutBinding.root, mapParamsLeft)
    }

    private fun createMapView(): GMapView {
        // The SDK initializer runs before every GMapView construction in this method.
        MapSdkInitializer.initialize(this.context)
        val url = "asset://style.json"
        // The GMapView callback only sets the style, so createMapUI and the firstLocation reset
        // wait until the style is loaded.
        return GMapView(mActivity) { gMapView ->
            //设置数据源和样式后，载入地图
            gMapView.setStyle(url) { map ->
                viewModel.firstLocation = true
                createMapUI()
            }
        }
    }

    /**
     * 退出登录弹框
     */
    private fun showPopup(v: View) {
        // A tap while the popup is showing dismisses it and returns, so the head image acts as a
        // toggle.
        if (logOutPopupWindow != null && logOutPopupWindow!!.isShowing) {
            logOutPopupWindow!!.dismiss()
            return
        }
        // The new binding is used only when the window is first created; later calls reuse the
        // window's original content.
        val gykjHomeMapLogoutDialogLayoutBinding =
            GykjHomeMapLogoutDialogLayoutBinding.inflate(layoutInflater)
        if (logOutPopupWindow == null) {
            logOutPopupWindow = PopupWindow(
                gykjHomeMapLogoutDialogLayoutBinding.root,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            gykjHomeMapLogoutDialogLayoutBinding.tvLogOut.setOnClickListener {
                // Logout stores an empty token, finishes every activity and then dismisses the
                // popup.
                updateToken("")
                ActivityUtils.finishAllActivities()
                logOutPopupWindow!!.dismiss()
            }
        }
        logOutPopupWindow?.run {
            //解决点击popupWindow之外的区域，popupWindow未消失问题
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            //在该控件的正下方,y轴偏移量
            showAsDropDown(v, -40, 10)
            isOutsideTouchable = true
        }

    }

    override fun initView(savedInstanceState: Bundle?) {
        // The map is created, handed the saved state, and only then attached to flMainFrame.
        gMapView = createMapView()
        gMapView.onCreate(savedInstanceState)
        this.binding.flMainFrame.addView(gMapView)
    }

    override fun createObserver() {
    }

    /**
     * A null fix is ignored. When firstLocation is true, the fix also moves the camera to zoom
     * 15.0 and clears the flag, so later fixes only update the location.
     */
    fun onLocationChanged(aMapLocation: AMapLocation?) {
        if (aMapLocation != null) {
            if (viewModel.firstLocation) {
                gMapView.setLocation(aMapLocation.latitude, aMapLocation.longitude)
                gMapView.moveToCurrentLocation(15.0, null)
                viewModel.firstLocation = false
            } else {
                gMapView.setLocation(aMapLocation.latitude, aMapLocation.longitude)
            }
        }
    }

    /**
     * Delivered on the main thread because it changes views. Ignored until createMapUI has run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocationConnect(location: AccurateLocation) {
        // This guard drops events that arrive before createMapUI has inflated the right-top
        // control.
        if (!::mapRightTopLayoutBinding.isInitialized) return
        mapRightTopLayoutBinding.tvLocation.getTextView()
            .setTextColor(resources.getColor(R.color.blue))
        mapRightTopLayoutBinding.tvLocation.setIcon(
            com.lorriren.staging.R.mipmap.gykj_icon_map_precise_location_pressed,
            com.lorriren.staging.R.mipmap.gykj_icon_map_precise_location_pressed
        )

    }

    /**
     * Mirrors onLocationConnect by restoring themeTextColor and the unpressed icon, with the same
     * initialization guard.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocationStop(stop: StopServiceLocation) {
        if (!::mapRightTopLayoutBinding.isInitialized) return
        mapRightTopLayoutBinding.tvLocation.getTextView()
            .setTextColor(resources.getColor(R.color.themeTextColor))
        mapRightTopLayoutBinding.tvLocation.setIcon(
            com.lorriren.staging.R.mipmap.gykj_icon_map_precise_location,
            com.lorriren.staging.R.mipmap.gykj_icon_map_precise_location
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // IntentIntegrator returns null for request codes it did not start, so those results go
        // only to super.
        val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (result != null) {
            if (result.contents != null) {
                val msg = result.contents
                ToastUtils.showShort(msg)
                LogUtils.d("扫描结果", msg)
                // Worked example: for the content "login:abc", the "login:" text is removed
                // everywhere and scanLogin receives "abc".
                viewModel.scanLogin(msg.replace("login:", ""))
            } else {
                // Null contents with a non-null result means the scan returned no content, so only
                // a toast is shown.
                ToastUtils.showShort("扫码失败，二维码错误!")
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        gMapView?.onDestroy()
        // Pairs with the registration in onCreate, so the subscribers stop receiving events after
        // destruction.
        EventBus.getDefault().unregister(this)
    }

    override fun onStart() {
        super.onStart()
        // Each lifecycle callback calls super first and then forwards to the map view.
        gMapView?.onStart()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens before initView, which is why both subscribers guard on
        // mapRightTopLayoutBinding.
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        gMapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        gMapView?.onPause()
    }

    override fun onStop() {
        super.onStop()
        gMapView?.onStop()
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        gMapView.onDestroy()
    }

}
