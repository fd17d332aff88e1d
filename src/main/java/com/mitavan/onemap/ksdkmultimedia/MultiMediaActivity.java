/*
 * Runs a full-screen capture page that shows a camera preview next to a map view (hawkeyeView) and
 * lets the user take pictures or record video. Setup starts once the window is attached: views are
 * looked up, then intent extras pick the open mode, build the collector, view controller and
 * camera helper, and size the map container. After a photo, an event-bus event hands the collected
 * FiveParams to the map view, and its callback decides whether the preview and map swap sizes.
 * Leaving the page also goes through the map view, whose callback decides whether to finish. The
 * static state fields of H5MapBridge and FiveParamsCollector are shared with those classes: they
 * are reset to 0 on create and destroy and set to 2 or 10 along these paths.
 */
package com.mitavan.onemap.ksdkmultimedia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mitavan.onemap.ksdkmultimedia.config.FiveParamsMapResult;
import com.mitavan.onemap.ksdkmultimedia.config.CaptureTempFile;
import com.mitavan.onemap.ksdkmultimedia.data.TakePhotoEvent;
import com.mitavan.onemap.ksdkmultimedia.five.FiveParamsCollector;
import com.mitavan.onemap.ksdkmultimedia.five.FiveViewController;
import com.mitavan.onemap.ksdkmultimedia.hawkeye.HawkeyeView;
import com.mitavan.onemap.ksdkmultimedia.hawkeye.H5MapBridge;
import com.mitavan.onemap.ksdkmultimedia.helper.EventBusHelper;
import com.mitavan.zxjg.common.base.BaseActivity;
import com.mitavan.zxjg.common.business.data.FiveParams;
import com.mitavan.zxjg.common.business.interf.ICallBack;
import com.mitavan.zxjg.common.business.location.LocationUtils;
import com.mitavan.zxjg.common.safe.SecurityChecker;
import com.mitavan.zxjg.common.ui.widgets.CommonDialog;
import com.mitavan.zxjg.common.ui.widgets.ProgressDialogUtils;
import com.mitavan.zxjg.common.utils.ActivityUtils;
import com.mitavan.zxjg.common.utils.FileUtils;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//多媒体采集页面
public class MultiMediaActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static and assigned outside this class; setupHawkeye and both callbacks dereference it
     * without a null check, so it must be set before the window is attached.
     */
    public static HawkeyeView hawkeyeView;
    private static final String TAG = "MultiMediaActivity";
    /**
     * Read from the CAMERA_OPEN_STATUS extra. 1 starts in video mode, 2 makes the map full screen,
     * and 3 swaps the layout at start; any other value, including the default 0, starts in picture
     * mode with the small map.
     */
    private int cameraOpenStatus = 0;
    private boolean isPictureMode = true;
    private boolean isHawkeyeShown = true;

    //View
    private View bottomLayout;
    private TextView focusHintView;
    private View warningView;
    private View decorView;
    private Button takePictureButton;
    private FrameLayout surfaceContainer;
    private FrameLayout hawkeyeContainer;
    private LinearLayout backButton;
    private ImageView changeImage;
    private View pictureButton;
    private View videoButton;
    private LinearLayout topLayout;

    //核心逻辑控制
    private FiveParamsCollector dataProvider;
    private FiveViewController viewController;
    private CameraHelper cameraHelper;

    //成员变量
    private ProgressDialog loadingDialog;
    private ICallBack<FiveParamsMapResult> locationCallback;
    private int screenWidth;
    private int screenHeight;
    private int hawkeyeWidth;
    private int hawkeyeHeight;
    /**
     * 1 while the map is the large view and the preview the small one, else 0;
     * handleLocationResult skips switchCamera when it is 1, so an already swapped layout is not
     * toggled again.
     */
    private int pendingSwitchState = 0;
    /**
     * Set by switchCamera and cleared 500 ms later by dismissLoadingDialog; while it is set,
     * further swap requests are dropped.
     */
    private volatile boolean isSwitching;

    /* ==================== 生命周期管理 ==================== */

    @Override
    public void onAttachedToWindow() {
        // Views and components are set up here rather than in onCreate, after the layout set there
        // has been inflated into the window.
        super.onAttachedToWindow();
        initView();
        init();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_multimedia_sdk);
        // Both shared states are reset before any setup, so a value left by an earlier page does
        // not carry into this one.
        H5MapBridge.state.set(0);
        FiveParamsCollector.state.set(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With location off, only the dialog is shown and the security check is skipped;
        // confirming opens the system settings and closes this page.
        if (LocationUtils.isLocationServiceOff(this)) {
            new CommonDialog(this, R.style.dialog, "需要打开系统定位开关", this::openLocationSettings).show();
            return;
        }
        SecurityChecker.getInstance().check();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resources are released before the shared states are reset.
        resetResources();
        H5MapBridge.state.set(0);
        FiveParamsCollector.state.set(0);
    }

    /* ==================== 核心功能 ==================== */

    //资源回收
    private void resetResources() {
        // Release order is camera, then collector, then view controller; each field is nulled so a
        // repeated call skips it.
        if (cameraHelper != null) {
            cameraHelper.release();
            cameraHelper = null;
        }
        if (dataProvider != null) {
            dataProvider.release();
            dataProvider = null;
        }
        if (viewController != null) {
            viewController.release();
            viewController = null;
        }
        if (CaptureTempFile.tempFile != null) {
            // The file is removed here when the page is destroyed.
            CaptureTempFile.tempFile.delete();
        }
    }

    //初始化组件
    private void init() {
        Intent intentData = getIntent();
        // Without an intent nothing else is created; the page only shows an error and finishes on
        // confirm.
        if (null == intentData) {
            new AlertDialog.Builder(this)
                    .setTitle("系统提示")
                    .setMessage("入参错误，相机初始化错误!")
                    .setPositiveButton("确定", this::finishOnConfirm)
                    .show();
            return;
        }
        // The temp file and the event-bus registration are set up before the camera starts, so the
        // first TakePhotoEvent can reach onTakePhotoSuccess.
        CaptureTempFile.init(getApplicationContext());
        EventBusHelper.getInstance().register(this);
        cameraOpenStatus = intentData.getIntExtra("CAMERA_OPEN_STATUS", 0);
        // For example, status 1 gives video mode, while 0, 2 and 3 all give picture mode.
        isPictureMode = cameraOpenStatus != 1;
        dataProvider = new FiveParamsCollector(getApplicationContext(), intentData);
        // The collector is built first because the view controller and camera helper both take it;
        // setupHawkeye fills screenWidth and screenHeight, which the full-map branch below uses.
        viewController = new FiveViewController(decorView, dataProvider);
        setupHawkeye(intentData);
        cameraHelper = new CameraHelper(this, intentData, surfaceContainer, dataProvider);
        cameraHelper.start(isPictureMode);
        // Attached only after start, because it takes the back camera id from the started helper.
        viewController.attach(cameraHelper.getBackCameraId());
        // Status 2 hides the bottom bar and swap button and stretches the map to full screen;
        // status 3 swaps the layout at once and records the swap as 1.
        if (isHawkeyeFullMode()) {
            bottomLayout.setVisibility(View.GONE);
            changeImage.setVisibility(View.GONE);
            setViewSize(hawkeyeContainer, screenWidth, screenHeight);
        } else if (cameraOpenStatus == 3) {
            switchCamera();
            pendingSwitchState = 1;
        }
    }

    /* ==================== 定位相关 ==================== */

    //处理拍照返回结果
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTakePhotoSuccess(TakePhotoEvent msgEvent) {
        FiveParams data = msgEvent.getFiveParams();
        // State 2 marks a post-photo location exchange; the callback is kept in a field so case 1
        // below can register it again.
        FiveParamsCollector.state.set(2);
        locationCallback = this::handleLocationResult;
        hawkeyeView.drawLocationOrUpdate(data, locationCallback);
    }

    //拍照后定位结果回调，根据模式调整视图
    private void handleLocationResult(FiveParamsMapResult result) {
        int status = result.getStatus();
        FiveParamsMapResult.FiveParamsResultBean resultBean = result.getFiveParamsResult();

        // Only status 2 with a result bean is acted on; any other result leaves the views and
        // shared states as they were.
        if (resultBean != null && status == 2) {
            int mode = resultBean.getMode();
            switch (mode) {
                // Mode 1 waits for another result and keeps the states. Example: with
                // pendingSwitchState 0 it swaps to the large map, and a later mode 2 swaps back to
                // the large preview.
                case 1:
                    hawkeyeView.addH5LocationCallBack(locationCallback);
                    if (pendingSwitchState != 1) switchCamera();
                    bottomLayout.setVisibility(View.GONE);
                    setControlsVisible(false);
                    break;
                case 2:
                    if (pendingSwitchState != 1) switchCamera();
                    bottomLayout.setVisibility(View.VISIBLE);
                    setControlsVisible(true);
                    if (isHawkeyeFullMode()) {
                        bottomLayout.setVisibility(View.GONE);
                        changeImage.setVisibility(View.GONE);
                        setViewSize(hawkeyeContainer, screenWidth, screenHeight);
                    }
                    // 继续执行 default 分支，重置状态
                default:
                    // Reached from case 2 as well. It ends the exchange by setting the collector
                    // to 0 and the bridge to 2.
                    FiveParamsCollector.state.set(0);
                    H5MapBridge.state.set(2);
                    break;
            }
        }
    }

    /* ==================== UI处理 ==================== */

    //初始化视图
    private void initView() {
        decorView = this.getWindow().getDecorView();
        bottomLayout = findViewById(R.id.bottom_layout);
        focusHintView = findViewById(R.id.focus_hint);
        warningView = findViewById(R.id.tv_warning);
        takePictureButton = findViewById(R.id.take_picture);
        takePictureButton.setEnabled(false);
        surfaceContainer = findViewById(R.id.surface_container);
        hawkeyeContainer = findViewById(R.id.hawkeye_view_container);
        backButton = findViewById(R.id.back_tx);
        pictureButton = findViewById(R.id.picture);
        videoButton = findViewById(R.id.video);
        changeImage = findViewById(R.id.tv_change);
        topLayout = findViewById(R.id.top_layout);
        // Back, swap, picture and video clicks all go through onClick; the take-picture button
        // gets no listener here.
        backButton.setOnClickListener(this);
        changeImage.setOnClickListener(this);
        pictureButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        pictureButton.setSelected(true);
        takePictureButton.setEnabled(true);
    }

    //初始化Hawkeye，同时调整其大小位置，其参数来源于外部入参，涉及uuid和shape的解析
    private void setupHawkeye(Intent intent) {
        // A false value hides the container with INVISIBLE, so it still takes its space in the
        // layout.
        isHawkeyeShown = intent.getBooleanExtra("IS_HAWKEYE_SHOW", true);
        hawkeyeContainer.setVisibility(isHawkeyeShown ? View.VISIBLE : View.INVISIBLE);
        // The static view may still sit in a container from an earlier page; Android allows only
        // one parent, so addView would throw without this removal.
        if (hawkeyeView.getParent() != null)
            ((ViewGroup) (hawkeyeView.getParent())).removeView(hawkeyeView);
        hawkeyeContainer.addView(hawkeyeView);
        hawkeyeView.setBackgroundColor(0x000000);

        // Missing extras leave empty strings. SHAPE takes priority, and the SHAPE_PATH file is
        // read only when SHAPE is absent.
        String filePath = "", uuid = "", shape = "";
        if (intent.hasExtra("DBPATH")) filePath = intent.getStringExtra("DBPATH");
        if (intent.hasExtra("UUID")) uuid = intent.getStringExtra("UUID");
        if (intent.hasExtra("SHAPE")) shape = intent.getStringExtra("SHAPE");
        else if (intent.hasExtra("SHAPE_PATH"))
            shape = FileUtils.readFile(intent.getStringExtra("SHAPE_PATH"));
        hawkeyeView.setShapeInfo(filePath, uuid, shape);

        DisplayMetrics metrics = this.getApplicationContext().getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = hawkeyeContainer.getLayoutParams();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // The container is a square half the shorter screen side, e.g. 1080x2340 gives 540x540,
        // and switchCamera uses this as the small size.
        hawkeyeWidth = Math.min(metrics.heightPixels, metrics.widthPixels) / 2;
        hawkeyeHeight = Math.min(metrics.heightPixels, metrics.widthPixels) / 2;
        params.width = hawkeyeWidth;
        params.height = hawkeyeHeight;
        hawkeyeContainer.setLayoutParams(params);
    }

    //鹰眼是否全屏
    private boolean isHawkeyeFullMode() {
        return cameraOpenStatus == 2;
    }

    //调整视图大小
    private void setViewSize(ViewGroup view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    //统一设置控件显隐
    private void setControlsVisible(boolean visible) {
        surfaceContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        topLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        focusHintView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        changeImage.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        backButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        surfaceContainer.setVisibility(!visible ? View.INVISIBLE : View.VISIBLE);
    }

    //切换相机预览与鹰眼视图的大小与层级
    private void switchCamera() {
        if (isSwitching) return;
        // Returns without any change while a swap is pending or the page is closing.
        if (isFinishing() || isDestroyed()) return;
        isSwitching = true;
        final ProgressDialog dialog = ProgressDialogUtils.show(this, "切换中...");
        // The selected state of changeImage records the layout: selected means a full-screen map
        // with the preview in the small box, raised above it by its higher elevation.
        changeImage.setSelected(!changeImage.isSelected());
        if (changeImage.isSelected()) {
            setViewSize(hawkeyeContainer, screenWidth, screenHeight);
            setViewSize(surfaceContainer, hawkeyeWidth, hawkeyeHeight);
            hawkeyeContainer.setElevation(dpToPx(0));
            surfaceContainer.setElevation(dpToPx(2));
        } else {
            setViewSize(surfaceContainer, screenWidth, screenHeight);
            setViewSize(hawkeyeContainer, hawkeyeWidth, hawkeyeHeight);
            hawkeyeContainer.setElevation(dpToPx(2));
            surfaceContainer.setElevation(dpToPx(0));
        }
        // Swaps within the next 500 ms are ignored, because isSwitching stays set until this
        // delayed dismiss runs.
        new Handler(Looper.getMainLooper()).postDelayed(() -> dismissLoadingDialog(dialog), 500);
    }

    //关闭并释放Dialog
    private void dismissLoadingDialog(ProgressDialog dialog) {
        // The flag is cleared before the destroyed check, so a page that is closing never leaves
        // it set.
        isSwitching = false;
        if (isDestroyed()) return;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    //对话框确认后关闭页面
    private void finishIfTrue(boolean result) {
        if (result) {
            finish();
        }
    }

    //退出时定位结果回调，同步UI
    private void handleExitResult(FiveParamsMapResult result) {
        int status = result.getStatus();
        final FiveParamsMapResult.FiveParamsResultBean bean = result.getFiveParamsResult();
        // Only status 10, the exit check, is handled. Mode 1 keeps the page open with the hint
        // shown in a loading dialog. Mode 2 shows the hint and finishes only if the dialog reports
        // true; with no hint it stays open. Any other mode finishes at once.
        if (bean != null && status == 10) {
            int forbid = bean.getMode();
            String hint = bean.getHint();
            switch (forbid) {
                case 1:
                    // The exit callback is registered again to wait for a further result; any
                    // earlier loading dialog is replaced rather than stacked.
                    hawkeyeView.addH5LocationCallBack(locationCallback);
                    if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
                    if (!TextUtils.isEmpty(hint))
                        loadingDialog = ProgressDialogUtils.show(this, hint);
                    break;
                case 2:
                    if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
                    FiveParamsCollector.state.set(0);
                    H5MapBridge.state.set(2);
                    if (!TextUtils.isEmpty(hint))
                        new CommonDialog(this, R.style.dialog, hint, this::finishIfTrue, true).show();
                    break;
                default:
                    FiveParamsCollector.state.set(0);
                    H5MapBridge.state.set(2);
                    if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
                    finish();
            }
        }
    }

    //Dialog确认事件
    private void finishOnConfirm(DialogInterface dialog, int which) {
        finish();
    }

    /* ==================== 交互事件 ==================== */

    //返回时触发定位校验
    @Override
    public void onBackPressed() {
        requestLocationUpdate();
    }

    //点击事件处理
    @Override
    public void onClick(View v) {
        // Clicks that come too fast are dropped before any branch runs.
        if (ActivityUtils.isFastClick())
            return;
        int id = v.getId();
        if (id == R.id.back_tx) {
            requestLocationUpdate();
        } else if (id == R.id.picture) {
            // Tapping the mode that is already selected returns early, so the camera helper is
            // told only about real changes.
            if (pictureButton.isSelected()) return;
            pictureButton.setSelected(true);
            videoButton.setSelected(false);
            isPictureMode = true;
            cameraHelper.setPictureMode(isPictureMode);
        } else if (id == R.id.video) {
            if (videoButton.isSelected()) return;
            pictureButton.setSelected(false);
            videoButton.setSelected(true);
            isPictureMode = false;
            cameraHelper.setPictureMode(isPictureMode);
        } else if (id == R.id.tv_change) {
            switchCamera();
            // Read after the swap, so it follows the selected state; if the swap was dropped, the
            // selected state did not change and the value still matches the layout.
            pendingSwitchState = changeImage.isSelected() ? 1 : 0;
        }
    }

    //退出前请求定位校验
    private void requestLocationUpdate() {
        // State 10 marks the exit check. Replacing locationCallback makes later re-registrations
        // in handleExitResult use the exit handler, and the check sends the collector's current
        // FiveParams.
        FiveParamsCollector.state.set(10);
        locationCallback = this::handleExitResult;
        FiveParams exitFiveParams = dataProvider.getFiveParams();
        hawkeyeView.drawLocationOrUpdate(exitFiveParams, locationCallback);
    }

    //打开系统定位设置
    private void openLocationSettings(boolean result) {
        // The page closes right after opening settings, whatever the result argument is.
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        finish();
    }

    //显示缩放倍数
    public void setZoomText(float zoom) {
        // Formats to one decimal place, e.g. 2.0f gives "2.0x" and 3.46f gives "3.5x".
        String format = new DecimalFormat("0.0").format(zoom);
        focusHintView.setText(format + "x");
    }

    //显示警告提示，2秒后隐藏
    public void showWarning() {
        // Returns early while the warning is visible, so only one hide is scheduled for each
        // showing.
        if (warningView.getVisibility() == View.VISIBLE) {
            return;
        }
        warningView.setVisibility(View.VISIBLE);
        new Handler(Looper.getMainLooper()).postDelayed(this::hideWarning, 2000);
    }

    private void hideWarning() {
        warningView.setVisibility(View.GONE);
    }

    public int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel, e.g. 2 dp at density 2.75 gives
        // 5.5 + 0.5 = 6.
        return (int) (dp * density + 0.5f);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to the camera helper after the base class handles it.
        cameraHelper.onActivityResult(requestCode, resultCode, data);
    }

    //音量键交给相机处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For volume up and down, the camera helper's return value decides whether the event is
        // consumed; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return cameraHelper.onVolumeKeyDown();
        }
        return super.onKeyDown(keyCode, event);
    }
}
