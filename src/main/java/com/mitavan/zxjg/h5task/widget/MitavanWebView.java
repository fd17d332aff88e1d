/*
 * Wraps a WebView as the bridge between H5 pages and native code. Construction first initialises
 * shared helpers and the base database against AppContext.currentActivity. It then registers the
 * JavaScript API objects and configures settings and clients. The chrome client answers page
 * permission requests through a dialog and handles file uploads. Multi-select uploads launch a
 * system chooser that also offers camera intents, and other modes are passed to the
 * WebViewCallBack listener. Either way the WebView's callback stays pending until the hosting
 * activity passes the chosen URIs back through goBackToH5. Page-finished events go to the same
 * listener, and non-web URLs are handed to the system.
 */
package com.mitavan.zxjg.h5task.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.mitavan.onemap.db.DbManager;
import com.mitavan.onemap.db.base.DbHelper;
import com.mitavan.onemap.ksdkmultimedia.utils.PermissionUtils2;
import com.mitavan.zxjg.common.base.AppContext;
import com.mitavan.zxjg.common.business.interf.ICallBack;
import com.mitavan.zxjg.common.utils.CacheDirManager;
import com.mitavan.zxjg.common.utils.CommonInitializer;
import com.mitavan.zxjg.h5task.jsapi.H5TaskBaseJsApi;
import com.mitavan.zxjg.h5task.jsapi.JsBaseApi;
import com.mitavan.zxjg.h5task.jsapi.JsDbApi;
import com.mitavan.zxjg.h5task.jsapi.JsFileApi;
import com.mitavan.zxjg.h5task.jsapi.JsRecordApi;
import com.mitavan.zxjg.h5task.jsapi.JsToolApi;
import com.mitavan.zxjg.h5task.utils.CameraIntentUtils;
import com.mitavan.zxjg.h5task.utils.MitavanSafeUtils;
import com.orhanobut.logger.Logger;

import java.io.File;

/**
 * java与h5交互
 */
public class MitavanWebView extends WebView {
    /**
     * The hosting activity must check this code in its activity result and forward the resulting
     * URIs, or null, to goBackToH5.
     */
    public static final int REQUEST_CODE_FILE_CHOOSER = 123;
    private static final String TAG = "MitavanWebView";
    /**
     * Rewritten on every multi-select chooser launch with the file given to the camera intent, so
     * the result handler can read the captured photo from here.
     */
    public String mCameraFilePath;
    private JsFileApi jsFileApi;
    private JsToolApi jsToolApi;
    private H5TaskBaseJsApi h5TaskBaseJsApi;

    /**
     * Holds the WebView's pending upload callback from onShowFileChooser until goBackToH5 delivers
     * a result and clears it.
     */
    private ValueCallback<Uri[]> mUploadCallBack;
    private WebViewCallBack iWebViewCallBack;

    /**
     * init must run before initJsApi. Both use AppContext.currentActivity rather than the given
     * context, so that activity must already be set.
     */
    public MitavanWebView(@NonNull Context context) {
        super(context);
        init();
        initJsApi(this);
    }

    private void callBackFiles() {
        if (iWebViewCallBack != null) {
            iWebViewCallBack.onChooseFiles();
        }
    }

    private void init() {
        /**
         * 一些初始化
         */
        CommonInitializer.init(AppContext.currentActivity);

        DbManager.getInstance().init(AppContext.currentActivity);

        /**
         * 基础数据库初始化
         */
        String databaseName = MitavanSafeUtils.applySafeRule("MITAVAN1.0", "mitavanSdkBaseDB");
        // If database setup fails, a dialog is shown and confirming it finishes the activity. The
        // constructor still goes on to register the JS APIs.
        try {
            DbHelper.getInstance().initDatabase(AppContext.currentActivity, databaseName);
        } catch (Exception e) {
            new StringBuilder().append("init: ")
                    .append(e.getMessage());
            new AlertDialog.Builder(AppContext.currentActivity).setTitle("系统提示")
                    .setMessage("基础数据库初始化错误!")
                    .setPositiveButton("确定", (dialog, which) -> {
                        AppContext.currentActivity.finish();
                    })
                    .show();
        }
    }

    /**
     * Registers five API objects on one H5TaskBaseJsApi. References to the file and tool APIs are
     * kept so the host can reach them through the getters.
     */
    private void initJsApi(MitavanWebView mWebView) {
        h5TaskBaseJsApi = new H5TaskBaseJsApi(mWebView);
        h5TaskBaseJsApi.addBaseJsApi(new JsBaseApi());
        h5TaskBaseJsApi.addBaseJsApi(new JsDbApi());
        h5TaskBaseJsApi.addBaseJsApi(new JsRecordApi());
        jsFileApi = new JsFileApi();
        h5TaskBaseJsApi.addBaseJsApi(jsFileApi);
        jsToolApi = new JsToolApi();
        h5TaskBaseJsApi.addBaseJsApi(jsToolApi);
        initSettings(mWebView);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings(WebView mWebView) {
        WebSettings settings = mWebView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(false);
        settings.setBuiltInZoomControls(false);
        // LOAD_CACHE_ELSE_NETWORK serves cached resources even when they have expired, and goes to
        // the network only when nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setDomStorageEnabled(true);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public Bitmap getDefaultVideoPoster() {
                // A 1x1 bitmap replaces the default video poster, so videos without a poster show
                // no placeholder graphic.
                return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // The dialog cannot be cancelled, so the request ends with exactly one grant or
                // deny for every resource it named.
                new AlertDialog.Builder(AppContext.currentActivity).setTitle("系统提示")
                        .setMessage(request.getOrigin() + " 请求使用: " + TextUtils.join(", ", request.getResources()))
                        .setCancelable(false)
                        .setPositiveButton("允许", (dialog, which) -> request.grant(request.getResources()))
                        .setNegativeButton("拒绝", (dialog, which) -> request.deny())
                        .show();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true means the app now owns filePathCallback and must call
                // onReceiveValue later. Mode 1 (MODE_OPEN_MULTIPLE) opens the native chooser.
                // Other modes go to the listener, and if no listener is set the callback stays
                // pending.
                mUploadCallBack = filePathCallback;
                if (fileChooserParams.getMode() == 1) {
                    showFileChooser(fileChooserParams);
                } else {
                    callBackFiles();
                }
                return true;
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (iWebViewCallBack != null) {
                    iWebViewCallBack.onPageFinished(url);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                int errorCode = error.getErrorCode();
                String errorMessage = error.getDescription().toString();
                Logger.t(TAG).e("Error Code: " + errorCode + ", Error Message: " + errorMessage);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时拒绝加载
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // Schemes other than http and https, such as tel: or mailto:, are sent to the
                // system with ACTION_VIEW. Returning true stops the WebView from loading them
                // itself. If no app can open the URL, the exception is printed and the navigation
                // is dropped.
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        AppContext.currentActivity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else {
                    // Returning false lets the WebView load http and https links inside this view.
                    return false;
                }

            }
        });
    }

    private void showFileChooser(WebChromeClient.FileChooserParams fileChooserParams) {
        //权限申请
        if (!PermissionUtils2.hasPermissions(AppContext.currentActivity)) {
            PermissionUtils2.requestPermissions();
        }
        //选择文件
        Activity activity = AppContext.currentActivity;

        Intent mCameraIntent = CameraIntentUtils.createVideoCaptureIntent();
        // 图片将要保存到的文件路径
        mCameraFilePath = CacheDirManager.getInstance().getCacheDir() + File.separator + System.currentTimeMillis() + "_cache.jpg";
        Intent cameraIntent = CameraIntentUtils.createCameraIntent(activity, new File(mCameraFilePath));


        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        Intent chooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
        chooserIntent.addCategory(Intent.CATEGORY_OPENABLE);
        String acceptType;
        if (acceptTypes == null || acceptTypes.length <= 0 || TextUtils.isEmpty(acceptType = TextUtils.join(",", acceptTypes))) {
            chooserIntent.setType("*/*");
        } else if (acceptTypes.length == 1) {
            chooserIntent.setType(acceptType);
        } else {
            chooserIntent.setType("*/*");
            chooserIntent.putExtra(Intent.EXTRA_MIME_TYPES, acceptTypes);
        }

        Intent intent = new Intent(Intent.ACTION_CHOOSER);
        // 设置弹出框的标题
        intent.putExtra(Intent.EXTRA_TITLE, "选择");
        intent.putExtra(Intent.EXTRA_INTENT, chooserIntent);
        // The two camera intents appear as extra entries next to the content pickers. The result
        // returns to the activity under REQUEST_CODE_FILE_CHOOSER.
        intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent, mCameraIntent});
        activity.startActivityForResult(intent, REQUEST_CODE_FILE_CHOOSER);
    }

    public void addJsCallBack(String apiName, ICallBack<String> iCallBack) {
        h5TaskBaseJsApi.addJsCallBack(apiName, iCallBack);
    }

    public JsFileApi getJsFileApi() {
        return jsFileApi;
    }

    public JsToolApi getJsToolApi() {
        return jsToolApi;
    }

    public WebViewCallBack getWebViewCallBack() {
        return iWebViewCallBack;
    }

    /**
     * Delivers the result once and clears the callback, so later calls do nothing until the next
     * chooser request. Passing null tells the WebView that the selection was cancelled.
     */
    public void goBackToH5(Uri[] uris) {
        if (this.mUploadCallBack != null) {
            mUploadCallBack.onReceiveValue(uris);
            this.mUploadCallBack = null;
        }
    }

    /**
     * Hides the view by shifting it left by the full screen width, so it stays attached and laid
     * out. On a screen 1080 pixels wide, translationX becomes -1080. show() sets it back to 0.
     */
    public void hide() {
        Point point = new Point();
        AppContext.currentActivity.getWindowManager().getDefaultDisplay().getSize(point);
        setTranslationX(-point.x);
    }

    public void removeJsCallBack(String apiName) {
        h5TaskBaseJsApi.removeJsCallBack(apiName);
    }

    public void setWebViewCallBack(WebViewCallBack iWebViewCallBack) {
        this.iWebViewCallBack = iWebViewCallBack;
    }

    public void show() {
        setTranslationX(0);
    }
}
