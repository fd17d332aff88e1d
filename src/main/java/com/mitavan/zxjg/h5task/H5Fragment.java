/*
 * Hosts an H5 task screen made of a main MitavanWebView, an optional ThirdH5WebView overlay for
 * external links, and a HawkeyeView kept off-screen behind them. On a fresh start it requests
 * storage, location, camera and audio permissions, then builds the WebView, loads the given URL or
 * a cached local page, and calls H5FileManager.load, whose callback reloads the start page and
 * rebuilds the HawkeyeView. onPause parks the WebView in AppContext.savedWebView, and a later
 * onViewCreated skips setup while onResume reattaches it. The subscriber methods and
 * handleActivityResult pass native results (captured media, chosen files, QR scans, UAV imports,
 * video calls) back to the page as JS calls, and media records are saved on a ThreadPool worker.
 */
package com.mitavan.zxjg.h5task;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.mitavan.onemap.db.DbManager;
import com.mitavan.onemap.db.base.DbHelper;
import com.mitavan.onemap.db.base.TakeRecordBean;
import com.mitavan.onemap.ksdkmultimedia.MultiMediaActivity;
import com.mitavan.onemap.ksdkmultimedia.data.FiveParamsEvent;
import com.mitavan.onemap.ksdkmultimedia.five.FiveState;
import com.mitavan.onemap.ksdkmultimedia.hawkeye.HawkeyeView;
import com.mitavan.zxjg.common.base.AppContext;
import com.mitavan.zxjg.common.base.BaseActivity;
import com.mitavan.zxjg.common.base.BaseFragment;
import com.mitavan.zxjg.common.business.data.FiveParams;
import com.mitavan.zxjg.common.business.location.LocationManager;
import com.mitavan.zxjg.common.business.location.LocationUtils;
import com.mitavan.zxjg.common.business.sink.IGPSInfo;
import com.mitavan.zxjg.common.thread.ThreadPool;
import com.mitavan.zxjg.common.ui.widgets.CommonDialog;
import com.mitavan.zxjg.common.utils.ByteUtils;
import com.mitavan.zxjg.common.utils.DeveloperModeChecker;
import com.mitavan.zxjg.common.utils.FileUtils;
import com.mitavan.zxjg.common.utils.PermissionsUtils;
import com.mitavan.zxjg.common.utils.ServiceManager;
import com.mitavan.zxjg.common.utils.ToastUtils2;
import com.mitavan.zxjg.h5task.base.OpenThirdH5EventBus;
import com.mitavan.zxjg.h5task.jsapi.JsFileApi;
import com.mitavan.zxjg.h5task.jsapi.JsToolApi;
import com.mitavan.zxjg.h5task.uav.UavDataEvent;
import com.mitavan.zxjg.h5task.uav.UavDataImporter;
import com.mitavan.zxjg.h5task.utils.FiveDataUploader;
import com.mitavan.zxjg.h5task.utils.H5FileManager;
import com.mitavan.zxjg.h5task.video.webrtc.bean.VideoCallBackEventBus;
import com.mitavan.zxjg.h5task.widget.MitavanWebView;
import com.mitavan.zxjg.h5task.widget.ThirdH5WebView;
import com.mitavan.zxjg.h5task.widget.WebViewCallBack;
import com.orhanobut.logger.Logger;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import events.CloseH5Event;
import events.DownloadApkEvent;
import events.MediaEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts the main MitavanWebView and an optional ThirdH5WebView overlay. The main WebView outlives
 * this fragment through AppContext.savedWebView, and most views are built on
 * AppContext.currentActivity rather than this fragment's own context.
 */
public class H5Fragment extends BaseFragment {

    /**
     * Set true by each MediaEvent. resetCameraTools reports it to four JS tool callbacks on the
     * next resume and then clears it, so the page sees true only once per capture.
     */
    private boolean cameraFlag;
    /** 按 key 缓存的附件记录对象 */
    private Map<String, TakeRecordBean> takeRecordCache;
    private H5ViewModel viewModel;

    /**
     * Built in passPermissions on a fresh start, or taken from AppContext.savedWebView in
     * onResume. It is null before that, which is why most uses below check it.
     */
    protected MitavanWebView webView;
    /**
     * Created on the first OpenThirdH5EventBus and reused for later links. It is shown and hidden
     * by toggling thirdWebViewLayout's visibility, not by removing the view.
     */
    protected ThirdH5WebView thirdWebView;

    /**
     * May be empty, in which case the start page is the cache file from H5FileManager. When empty
     * it can be restored from the "URL" key of the saved state.
     */
    private String url;

    /**
     * True only on a fresh start, when no MitavanWebView was saved; passed on to
     * H5FileManager.load.
     */
    protected boolean needPermissions = false;

    /**
     * Holds the HawkeyeView at index 0 and is shifted left by a full screen width, so the view
     * stays laid out but out of sight.
     */
    private FrameLayout hawkeyeContainer;

    private FrameLayout h5RootLayout;

    private FrameLayout thirdWebViewLayout;

    /**
     * Stores the start URL. A null or empty value means the cached local page is used instead.
     */
    public H5Fragment(String url) {
        this.url = url;
        Logger.t("KSDK_H5Fragment").d("H5Fragment CreateTime -> " + System.currentTimeMillis());
    }

    /**
     * 开启定位服务
     */
    private void openLocationSettings(boolean isConfirm) {
        // Opens the system location settings, then finishes the current activity when it is a
        // BaseActivity. onResume shows the dialog that leads here while location is off.
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        if (AppContext.currentActivity instanceof BaseActivity) {
            AppContext.currentActivity.finish();
        }
    }


    /**
     * 在H5界面中添加摄影视图
     */
    private void addHawkeyeView() {
        // The static MultiMediaActivity.hawkeyeView may still hold a view from an earlier call or
        // activity. It is detached and destroyed first, so repeated calls leave a single live
        // instance.
        WebView view = MultiMediaActivity.hawkeyeView;
        if (view != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view.destroy();
        }

        // 记录h5界面上添加的HawkeyeView
        MultiMediaActivity.hawkeyeView = new HawkeyeView(AppContext.currentActivity);
        if (MultiMediaActivity.hawkeyeView.getParent() != null) {
            ((ViewGroup) MultiMediaActivity.hawkeyeView.getParent()).removeView(MultiMediaActivity.hawkeyeView);
        }
        // 索引 0 表示添加到容器的最底层
        hawkeyeContainer.addView(MultiMediaActivity.hawkeyeView, 0);
        // init runs only after the view is attached to the container.
        MultiMediaActivity.hawkeyeView.init();
        // 隐藏hawkeyView
        Point point = new Point();
        // Reads the display width in pixels. On a 1080-pixel-wide screen, for example, the
        // container is moved to x = -1080, just past the left edge.
        AppContext.currentActivity.getWindowManager().getDefaultDisplay().getSize(point);
        int screenWidth = point.x;
        hawkeyeContainer.setTranslationX(-screenWidth);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the three containers are cached here; the WebViews and the HawkeyeView are added to
        // them later in code.
        View view = inflater.inflate(R.layout.fragment_h5, container, false);
        hawkeyeContainer = view.findViewById(R.id.hawkeye_view_fl);
        h5RootLayout = view.findViewById(R.id.sdk_h5_root);
        thirdWebViewLayout = view.findViewById(R.id.third_webView);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scoped to this fragment. processMedia uses it from a worker thread to save media
        // records.
        viewModel = new ViewModelProvider(this).get(H5ViewModel.class);

        // A URL saved in onSaveInstanceState is used only when the constructor gave none.
        if (savedInstanceState != null) {
            if (TextUtils.isEmpty(url)) {
                if (savedInstanceState.containsKey("URL")) {
                    url = savedInstanceState.getString("URL");
                }
            }
        }

        // A WebView left by an earlier instance means no permission request and no new WebView
        // here; onResume reattaches the saved one instead.
        if (AppContext.savedWebView instanceof MitavanWebView) {
            return;
        }

        needPermissions = true;

        // 权限申请
        requestPermissions();

    }

    /**
     * 打开外链的网页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openH5Url(OpenThirdH5EventBus eventBus){
        // The event already arrives on the main thread. Posting delays opening until the current
        // event dispatch has returned.
        new Handler(Looper.getMainLooper()).post(() -> openThirdH5Page(eventBus));
    }

    /**
     * 打开新的h5页面
     */
    private void openThirdH5Page(OpenThirdH5EventBus eventBus) {
        // The overlay is built once with the current activity as its context; later events only
        // load their URL into it.
        if (thirdWebView == null){
            thirdWebView = new ThirdH5WebView(AppContext.currentActivity);
            thirdWebViewLayout.addView(thirdWebView);
        }
        thirdWebView.loadUrl(eventBus.getUrl());
        thirdWebViewLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 权限申请
     */
    private void requestPermissions() {
        String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
        };

        // 当前的权限列表
        List<String> permissionList = new ArrayList<>(Arrays.asList(permissions));
        // What happens on grant or refusal is decided by the two callback methods of the listener
        // below.
        PermissionsUtils.getInstance().requestPermissions(AppContext.currentActivity, new PermissionsUtils.IPermissionsResult() {
            @Override
            public void passPermissions() {
                // The main WebView is built only once permissions pass. Its file-request callback
                // hands the page's pending files back through returnPendingFiles.
                webView = new MitavanWebView(AppContext.currentActivity);
                h5RootLayout.addView(webView);
                webView.setWebViewCallBack(new WebViewCallBack() {
                    @Override
                    public void onFileRequest() {
                        returnPendingFiles();
                    }
                });

                // The GPS service is optional; when it is not registered, nothing is initialised.
                IGPSInfo igpsInfo = ServiceManager.getService(IGPSInfo.class);
                if (igpsInfo != null){
                    igpsInfo.init();
                }

                // With no URL, the cached page is loaded only if the file already exists.
                // Otherwise the page stays empty until onLocationResult loads it.
                if (TextUtils.isEmpty(url)){
                    File cacheFile = H5FileManager.getInstance().getCacheFile();
                    if (cacheFile.exists()) {
                        String url = "file:///" + cacheFile.getAbsolutePath();
                        webView.loadUrl(url);
                    }
                }else {
                    webView.loadUrl(url);
                }

                // onLocationResult receives the Boolean result of H5FileManager.load.
                H5FileManager.getInstance().load(needPermissions, this::onLocationResult);
            }

            @Override
            public void forbidPermissions() {
                // Refusal shows a dialog whose button finishes the current activity when it is a
                // BaseActivity.
                new AlertDialog.Builder(AppContext.currentActivity).setTitle("系统提示")//设置对话框标题
                    .setMessage("授权失败，请通过后台应用设置重新授权后使用该功能!")//设置显示的内容
                    .setPositiveButton("确定", (dialog, which) -> {//添加确定按钮
                        if (AppContext.currentActivity instanceof BaseActivity) {
                            AppContext.currentActivity.finish();
                        }
                    }).show();
            }

            // On true, loads the start URL and reloads it 200 ms later. In every case the
            // HawkeyeView is rebuilt after 500 ms, including when the result is false.
            private void onLocationResult(Boolean aBoolean) {
                if (aBoolean) {
                    webView.loadUrl(getStartUrl());

                    // 延迟重新加载页面
                    new Handler(Looper.getMainLooper()).postDelayed(this::reloadWebView,
                        200);
                }

                // 延迟重新打开摄影
                new Handler(Looper.getMainLooper()).postDelayed(this::resetCamera,
                    500);
            }

            private void resetCamera() {
                addHawkeyeView();
            }

            private void reloadWebView() {
                webView.reload();
            }

        }, permissionList);
    }

    private String getStartUrl() {
        if (!TextUtils.isEmpty(url)){
            return url;
        }else{
            File cacheFile = H5FileManager.getInstance().getCacheFile();
            String url = "file:///" + cacheFile.getAbsolutePath();
            return url;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeH5(CloseH5Event event){
        // While the overlay is showing, a close event only hides it and keeps thirdWebView for
        // reuse. Otherwise it finishes the hosting activity.
        if (thirdWebViewLayout.getVisibility() == View.VISIBLE && thirdWebView != null){
            thirdWebViewLayout.setVisibility(View.GONE);
        }else {
            final Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }
    /**
     * 处理返回
     */
    public boolean handleBackPressed() {
        // 第三方页面可见时由其处理返回
        if (thirdWebViewLayout.getVisibility() == View.VISIBLE){
            // A visible overlay receives nativetojs_goBack, and the back press counts as handled.
            // If the overlay layout is visible but thirdWebView is null, control falls through to
            // the main page.
            if (thirdWebView != null){
                thirdWebView.evaluateJavascript("javascript:nativetojs_goBack()", null);
                return true;
            }
        }

        // Returns false only when no main WebView exists, which lets the activity perform its
        // default back action.
        if (webView != null) {
            webView.evaluateJavascript("javascript:nativetojs_goBack()", null);
            return true;
        }
        return false;
    }

    // 恢复处理
    @Override
    public void onResume() {
        super.onResume();
        // 检测手机是否打开了开发者模式
        DeveloperModeChecker.getInstance().init(AppContext.currentActivity);
        // Only one of three branches runs: the developer-mode warning (shown only while
        // AppContext.developerModeWarned is false), the location-off prompt, or the normal resume.
        // The normal resume returns before devNote.show().
        Dialog devNote;
        if (DeveloperModeChecker.getInstance().isDeveloperMode(AppContext.currentActivity)
            && !AppContext.developerModeWarned) {
            devNote = new CommonDialog(AppContext.currentActivity, R.style.dialog, "为保证举证安全，请关闭开发者模式",
                this::openSettings);
        }else if(!LocationUtils.isLocationEnabled(AppContext.currentActivity)){
            devNote = new CommonDialog(AppContext.currentActivity, R.style.dialog, "需要打开系统定位开关", this::openLocationSettings);
        }else{
            // The saved WebView is detached from its previous parent, which may be an earlier
            // fragment's layout, before it is shown and added here.
            if(AppContext.savedWebView instanceof MitavanWebView){
                webView = (MitavanWebView) AppContext.savedWebView;
                // 重新添加到主界面
                if (webView.getParent() != null){
                    ((ViewGroup)webView.getParent()).removeView(webView);
                }

                webView.show();
                h5RootLayout.addView(webView);
                webView.setWebViewCallBack(new WebViewCallBack() {
                    @Override
                    public void onFileRequest() {
                        returnPendingFiles();
                    }
                });
                // 如果传过来的url和缓存的url不一致，加载传过来的url
                if (!TextUtils.isEmpty(url) && !url.equals(webView.getUrl())){
                    // Only a non-empty URL that differs from the page already loaded replaces it.
                    webView.loadUrl(url);
                }

                // 延迟重新初始化摄影视图
                new Handler(Looper.getMainLooper()).postDelayed(this::addHawkeyeView,
                    500);
            }

            // 重新连接定位服务
            LocationManager.getInstance().resume();

            // 重置当前页面的拍照工具状态
            MitavanWebView currentWebView = thirdWebViewLayout.getVisibility() == View.VISIBLE ? thirdWebView : webView;
            // Targets the overlay while it is visible and the main page otherwise. Either may be
            // null, which resetCameraTools allows.
            resetCameraTools(currentWebView);

            return;
        }
        devNote.show();
    }

    /**
     * 把拍照工具的开关状态回传给页面，并停止监测
     */
    private void resetCameraTools(MitavanWebView webView ){
        // Does nothing until the target WebView and its JsToolApi exist.
        if (webView == null || webView.getJsToolApi() == null){
            return;
        }

        JsToolApi jsToolApi = webView.getJsToolApi();
        // Sends the same flag to all four tools, then clears it. The next resume reports false
        // unless another MediaEvent arrives first.
        jsToolApi.callJs("AICamera", cameraFlag);
        jsToolApi.callJs("reshoot", cameraFlag);
        jsToolApi.callJs("toolTakePhoto", cameraFlag);
        jsToolApi.callJs("takePhotoV2", cameraFlag);

        if (cameraFlag){
            cameraFlag = false;
        }

        // Ends any sensor watching the page started before the app left the foreground.
        if ( jsToolApi.getSensorWatcher() != null){
            jsToolApi.getSensorWatcher().stopWatching();
            jsToolApi.getSensorWatcher().release();
        }
    }

    /**
     * 开启系统页面
     */
    private void openSettings(boolean isConfirm) {
        // Opens the general system settings and finishes the current activity when it is a
        // BaseActivity. This is reached from the developer-mode dialog.
        startActivity(new Intent(Settings.ACTION_SETTINGS));
        if (AppContext.currentActivity instanceof BaseActivity) {
            AppContext.currentActivity.finish();
        }
    }

    @Override
    public void onPause() {
        // Stops location, then parks the WebView in AppContext.savedWebView on every pause (it may
        // be null). A later onViewCreated and onResume read it from there.
        super.onPause();

        // 停止定位服务
        LocationManager.getInstance().pause();

        // 保存WebView
        AppContext.savedWebView = webView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Location runs through start here, resume and pause in onResume and onPause, stop in
        // onStop and release in onDestroy, always with the application context.
        LocationManager.getInstance().start(AppContext.appContext);
    }

    @Override
    public void onStop() {
        super.onStop();

        LocationManager.getInstance().stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LocationManager.getInstance().release();

        // Destroys each page's JsToolApi, detaches the views and clears the fields. The main
        // WebView object itself is not destroyed, and AppContext.savedWebView still refers to it
        // from onPause.
        if (webView != null) {
            if (webView.getJsToolApi() != null){
                webView.getJsToolApi().destroy();
            }

            if (h5RootLayout != null){
                h5RootLayout.removeView(webView);
            }
            webView = null;
        }

        if (thirdWebView != null) {
            if (thirdWebView.getJsToolApi() != null){
                thirdWebView.getJsToolApi().destroy();
            }

            if (thirdWebViewLayout != null){
                thirdWebViewLayout.removeView(thirdWebView);
            }
            thirdWebView = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadApk(DownloadApkEvent updateAppEvent) {
        // Hands the download URL to any activity that can view it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateAppEvent.getUrl())));
    }

    /**
     * 接收无人机数据返回事件
     *
     * @param event 无人机数据事件对象
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUavDataBack(UavDataEvent event) {
        // The UAV result is reported to the main page only, never to the overlay.
        if (webView != null && webView.getJsToolApi() != null) {
            webView.getJsToolApi().callJs("toolUav", true);
        }
    }

    /**
     * 视频通信回调
     *
     * @param event 视频通信对象
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoCallBack(VideoCallBackEventBus event) {
        if (webView != null && webView.getJsToolApi() != null) {
            // Passes the event's code unchanged to toolVideoConnect.
            webView.getJsToolApi().callJs("toolVideoConnect", event.code);
        }
    }

    /**
     * 接收依赖库拍摄完毕的事件
     *
     * @param event 拍摄事件对象
     */
    @Subscribe(priority = 100)
    public void onRotationServiceEvent(MediaEvent event) {
        // No threadMode is given, so EventBus delivers this on the posting thread. Priority 100
        // places it ahead of lower-priority subscribers for the same event.
        cameraFlag = true;
        String id = event.getKey();
        if (takeRecordCache == null){
            takeRecordCache = new HashMap<>();
        }
        if (!takeRecordCache.containsKey(id)) {
            TakeRecordBean recordById = DbHelper.getInstance().getRecordById(id);
            if (recordById != null) {
                takeRecordCache.put(id, recordById);
            }
        }

        TakeRecordBean takeRecordBean = takeRecordCache.get(id);
        // A key with no database record shows a toast, sets FiveState.status to 0 and stops, so
        // nothing is saved or uploaded.
        if (takeRecordBean == null) {
            ToastUtils2.showToast(AppContext.currentActivity, "附件入库失败，参数对象为空");
            FiveState.status.set(0);
            return;
        }

        // Byte conversion, upload and database saving happen off the posting thread.
        ThreadPool.getInstance().execute(() -> processMedia(event, takeRecordBean));
    }

    private void processMedia(MediaEvent event, TakeRecordBean takeRecordBean) {
        byte[] bytes = ByteUtils.toBytes(event.getData());
        // Uploading uses the first FiveParams, so the list must be non-empty when needsUpload is
        // true. Progress text goes to updateJzHelperText.
        if (event.needsUpload()) {
            FiveDataUploader.getInstance().upload(event.getFiveParamsList().get(0),
                takeRecordBean, bytes, H5Fragment::updateJzHelperText);
        }

        // Saves whether or not an upload was started.
        boolean saved = viewModel.saveRecord(event, takeRecordBean, bytes);

        // A successful save with a live HawkeyeView posts a FiveParamsEvent on the main thread and
        // leaves the status alone. Otherwise FiveState.status becomes 2 when saved and 0 when not.
        if (saved && MultiMediaActivity.hawkeyeView != null) {
            new Handler(Looper.getMainLooper()).post(
                () -> postFiveParamsEvent(event));
        } else {
            FiveState.status.set(saved ? 2 : 0);
        }
    }

    private static void postFiveParamsEvent(MediaEvent event) {
        List<FiveParams> fiveParamsList = event.getFiveParamsList();
        EventBus.getDefault().post(new FiveParamsEvent(fiveParamsList.get(0)));
    }

    /**
     * Text is shown only when the current activity is an H5Activity; otherwise it is dropped.
     */
    private static void updateJzHelperText(String text) {
        if (AppContext.currentActivity instanceof H5Activity) {
            final H5Activity h5Activity = (H5Activity) AppContext.currentActivity;
            h5Activity.updateJzHelperView(text);
        }
    }

    /**
     * Dispatches on the request code. Codes not listed here are ignored.
     */
    public void handleActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 123) { // 文件选择后的返回
            handleFileChooserResult(resultCode, data);
        } else if (requestCode == 1002) { // 人脸信息返回
            if (data == null || !data.hasExtra("RESULT")) {
                return;
            }

            // A missing "RESULT" extra returns early; otherwise its Boolean goes to
            // recordFaceInfo.
            boolean faceRecordState = data.getBooleanExtra("RESULT", false);
            if (webView != null && webView.getJsToolApi() != null) {
                webView.getJsToolApi().callJs("recordFaceInfo", faceRecordState);
            }
        } else if (requestCode == 1111 || requestCode == 1112) {
            // 导入无人机拍照数据
            startDataImport(data);
        } else if (requestCode == 310101) {
            // 扫码返回
            if (data == null || data.getExtras() == null) {
                Toast.makeText(AppContext.appContext, "扫描二维码失败", Toast.LENGTH_LONG).show();
                return;
            }
            Bundle bundle = data.getExtras();
            // Only the two result types shown are handled; any other type is ignored without a
            // message.
            if (bundle.getInt("RESULT_TYPE") == 310200) {
                String result = bundle.getString("RESULT_STRING");
                if (webView != null && webView.getJsToolApi() != null) {
                    webView.getJsToolApi().callJs("scanQR", result);
                }
            } else if (bundle.getInt("RESULT_TYPE") == 310500) {
                Toast.makeText(AppContext.appContext, "解析二维码失败",Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Does nothing when no main WebView exists.
     */
    private void handleFileChooserResult(int resultCode, @Nullable Intent data) {
        if (webView == null) {
            return;
        }

        // 先判断mCameraFilePath
        if (!TextUtils.isEmpty(webView.mCameraFilePath)) {
            // A file written by the WebView's camera path takes precedence over the returned
            // intent. If the file exists, it is reported whatever resultCode is.
            File file = new File(webView.mCameraFilePath);
            if (file.exists()) {
                Uri fileUri = Uri.fromFile(file);
                notifyFileChosen(file);
                writeFileFingerprint(file);
                sendFilesToWeb(new Uri[]{fileUri});
                return;
            }
        }

        // 文件选择的返回
        if (data == null || resultCode != Activity.RESULT_OK) {
            // Sending null still completes the page's pending chooser callback, so a cancelled
            // pick does not leave it waiting.
            sendFilesToWeb(null);
            return;
        }

        // The content URI is resolved to a local file; a failure reports null, the same as a
        // cancel.
        File fileForResult = FileUtils.getFileFromUri(AppContext.currentActivity, data.getData());
        if (fileForResult == null) {
            sendFilesToWeb(null);
            return;
        }
        notifyFileChosen(fileForResult);
        writeFileFingerprint(fileForResult);
        sendFilesToWeb(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
    }

    /**
     * Takes the name before the last dot. "IMG_01.jpg" gives TEMP_DIR + "IMG_01.temp", "a.b.c"
     * gives "a.b.temp", a name with no dot is used whole, and ".hidden" gives ".temp". The file
     * holds "path:fingerprint".
     */
    public void writeFileFingerprint(File forResult) {
        String name = forResult.getName();
        String sub;
        int i = name.lastIndexOf(".");
        if (i == -1) {
            sub = name;
        } else {
            sub = forResult.getName().substring(0, i);
        }
        String tempPath = JsFileApi.TEMP_DIR + sub + ".temp";
        FileUtils.writeText(new File(tempPath), forResult.getPath() + ":" + FileUtils.computeFingerprint(forResult));
    }

    private void notifyFileChosen(File forResult) {
        if (webView != null) {
            // A 2048-byte "photo.jpg" produces
            // nativetojs_chooseFileComplete([{"fileName":"photo.jpg","fileSize":"2048"}]).
            // JSONObject.quote escapes quotes in the name, and the size is sent as a string.
            String fileName = forResult.getName();
            long size = forResult.length();
            // 文件名转义后再拼入脚本
            String jsonText = "[{\"fileName\":" + JSONObject.quote(fileName) + ",\"fileSize\":\"" + size + "\"}]";
            String format = "javascript:" + "nativetojs_chooseFileComplete" + "(" + jsonText + ")";
            webView.evaluateJavascript(format, null);
        }
    }

    /**
     * A null array means no file was chosen.
     */
    private void sendFilesToWeb(Uri[] uris) {
        if (webView != null) {
            webView.goBackToH5(uris);
        }
    }

    /**
     * 把页面请求的文件交回给H5
     */
    private void returnPendingFiles() {
        // Called through the WebView's own onFileRequest callback, so webView is set by then. A
        // null or empty pending list is answered with null.
        JsFileApi jsFileApi = webView.getJsFileApi();
        if (jsFileApi.getPendingFiles() != null && !jsFileApi.getPendingFiles().isEmpty()) {
            List<Uri> uriList = new ArrayList<>();
            for (File file : jsFileApi.getPendingFiles()) {
                uriList.add(Uri.fromFile(file));
            }
            sendFilesToWeb(uriList.toArray(new Uri[0]));
        } else {
            sendFilesToWeb(null);
        }
    }

    /**
     *  保存当前网页的地址
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Stores the "URL" key that onViewCreated reads back, together with the WebView's own
        // state.
        super.onSaveInstanceState(outState);
        if (webView != null){
            outState.putString("URL", webView.getUrl());
            webView.saveState(outState);
        }
    }

    /**
     * The spinner cannot be cancelled and stays until onDataSaved dismisses it. DbManager is
     * initialised before the importer runs.
     */
    public void startDataImport(@Nullable Intent data) {
        ProgressDialog progressDialog = new ProgressDialog(AppContext.currentActivity);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("正在写入无人机拍照数据，请稍后!");
        progressDialog.setTitle("数据写入");
        progressDialog.setOnKeyListener((dialog, keyCode, event) -> false);
        progressDialog.show();

        DbManager dbManager = DbManager.getInstance();
        dbManager.init(AppContext.currentActivity);
        UavDataImporter.getInstance()
            .importData(data, (success) -> onDataSaved(progressDialog, success));
    }

    private void onDataSaved(ProgressDialog progressDialog, Integer success) {
        progressDialog.dismiss();
        // Only the code 10 shows the success toast and reports toolUav to the main page; any other
        // code just closes the dialog.
        if (success == 10) {
            ToastUtils2.showToast(AppContext.currentActivity, "数据入库成功！");

            if (webView != null && webView.getJsToolApi() != null) {
                webView.getJsToolApi().callJs("toolUav", true);
            }
        }
    }
}
