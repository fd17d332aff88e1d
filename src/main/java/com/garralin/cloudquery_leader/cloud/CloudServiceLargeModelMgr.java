/*
 * Hosts a full-screen page that shows the server's cloud-chat web app for one cloud query record
 * inside an XWebView, and lets the user share an archive PDF of that record. bindCloudService must
 * run after addLayout has built the views, because it fills the title and loads the page into the
 * WebView that initUI creates. The share popup hands template loading to LoadTemplatesTask on a
 * worker thread. Its UI-thread callback either shares a single template at once or lists several
 * for the user to pick, and generateAndShareArchive then downloads the PDF and passes it to
 * FileShareUtil. The templates list, errorMessage, templateAdapter and sharePopup are the state
 * those helper classes share with this manager.
 */
package com.garralin.cloudquery_leader.cloud;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.FileUtil2;
import com.garralin.base.util.LogUtil2;
import com.garralin.base.util.NetworkUtil2;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.PreferenceUtil;
import com.garralin.base.util.ThreadUtil2;
import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.BaseLayoutMgr;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.UiManager;
import com.garralin.cloudquery_leader.app.net.SurveyLogic;
import com.garralin.cloudquery_leader.app.net.interf.ExportInterface;
import com.garralin.cloudquery_leader.cloud.bean.CloudMod;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudServiceRoot;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.util.FileShareUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.cloudquery_leader.view.ShareDialog;
import com.garralin.cloudquery_leader.work.WorkH5UiActivity;
import com.garralin.cloudquery_leader.workmate.bean.ArchiveTemplateBean;
import com.wenld.multitypeadapter.CommonAdapter;
import com.rennolia.xwebview.H5XWebViewUIUtil;
import com.rennolia.xwebview.XWebView;
import com.rennolia.xwebview.base.BaseXWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

/**
 * Each instance owns one root view at a time; destroyLayout drops it and the WebView, so the next
 * addLayout rebuilds both from scratch.
 */
public class CloudServiceLargeModelMgr extends BaseLayoutMgr {

    private static final String TAG = "CloudServiceLargeModelM";

    private ViewGroup rootView;

    private View backButton;
    private View shareButton;
    private ImageView editIcon;
    private TextView numText;
    private TextView typeText;
        private ProgressBar progressBar;
        private XWebView webView;
    private H5XWebViewUIUtil webViewUtil;

    private CloudServiceRoot cloudServiceRoot;
    /**
     * Set by bindCloudService and null until the first bind; package-visible so LoadTemplatesTask
     * can read its requestId.
     */
    CloudService cloudService;
    private CloudMod cloudMod;

    /**
     * Read from the user preferences in bindCloudService and handed to the page through the h5Sdk
     * bridge, so the bridge returns null for it before the first bind.
     */
    private String token;
    private String extraParam;

    private View sharePopupView;
    /**
     * Recreated on each showSharePopup call; the template callback and the confirm listener
     * dismiss it directly.
     */
    PopupWindow sharePopup;
    private boolean busy = false;

    /**
     * Replaced each time a load returns more than one template; TemplateSelectListener refreshes
     * whichever adapter is stored here.
     */
    TemplateAdapter templateAdapter;
    /**
     * Shared error-text buffer passed to the cloud count lookup, the template request and the
     * archive download, and read back into the failure toasts.
     */
    StringBuffer errorMessage = new StringBuffer();
    /**
     * Passed to ShareInterface.getArchiveTemplate on a worker thread, then read on the UI thread
     * by the callback and the selection listeners, which keep the selection state in each bean.
     */
    final List<ArchiveTemplateBean> templates = new ArrayList();

    /**
     * Created lazily by the first generated archive and reused for later ones.
     */
    private ProgressDialog loadingDialog;

    public CloudServiceLargeModelMgr(Context context,
                                            ViewGroup containerView, UiManager uiManager) {
        super(context, containerView, uiManager);
    }

    private void onShareClick(View view) {
        showSharePopup(this.rootView);
    }

    /**
     * A numeric bh below the stored cloud count plus two gets the "NO." prefix: with a count of
     * 10, bh "11" shows as "NO.11" while "12" shows as "12". A non-numeric bh is shown as it is,
     * and an empty one hides the number view.
     */
    private void updateTitleViews() {

        //编号
        if (TextUtils.isEmpty(cloudService.bh)) {
            this.numText.setVisibility(View.GONE);
        } else {
            this.numText.setVisibility(View.VISIBLE);
            if (NumberUtils.isNumeric(cloudService.bh)) {
                int orderNum = NumberUtils.parseInt(cloudService.bh, 0);
                int countNum = CloudDbManager.getInstance(mContext.getApplicationContext()).getCloudCount(errorMessage);
                if (orderNum < countNum + 2) {
                    this.numText.setText("NO." + cloudService.bh);
                } else {
                    this.numText.setText(cloudService.bh);
                }
            } else {
                this.numText.setText(cloudService.bh);
            }
        }

        this.typeText.setText("大模型分析");

    }
    private void initClick() {
        backButton.setOnClickListener(view -> onBackClick(view));
        shareButton.setOnClickListener(view -> onShareClick(view));
    }
    private void initUI() {
        // Inflated without a parent; addLayout attaches it to the container with full-size layout
        // params afterwards.
        this.rootView = (ViewGroup) mInflater.inflate(R.layout.cloud_service_large_model_layout,null);
        this.backButton = rootView.findViewById(R.id.title_cloud_detail_pic_back);
        this.shareButton = rootView.findViewById(R.id.title_cloud_detail_pic_share);
        this.numText = rootView.findViewById(R.id.title_cloud_detail_pic_num);
        this.typeText = rootView.findViewById(R.id.title_cloud_detail_pic_type);
        this.editIcon = rootView.findViewById(R.id.iv_edit);
        this.editIcon.setVisibility(View.GONE);
        this.shareButton.setVisibility(View.VISIBLE);
        this.progressBar = (ProgressBar)rootView.findViewById(R.id.cloud_detail_largemodel_progress);
        this.progressBar.setVisibility(View.GONE);
        this.webView = (XWebView) rootView.findViewById(R.id.cloud_detail_largemodel_xwebview);

        //初始化webview
        initWebView();

        //初始化点击事件
        initClick();

    }

    /**
     * Builds a new popup view on each call. Each share option marks itself selected and clears the
     * others. It then rejects the tap when the network is down or the login is offline, resetting
     * its own selection. Past those checks it shows the refresh view, hides the template list and
     * starts a template load tagged with a generate flag and a share type.
     */
    protected void showSharePopup(View parent) {
        sharePopupView = LayoutInflater.from(mContext).inflate(R.layout.pop_layout_share, null);
        ImageView downloadIcon = sharePopupView.findViewById(R.id.iv_share_archive);
        View archiveItem = sharePopupView.findViewById(R.id.ly_share_archive);
        archiveItem.setVisibility(View.GONE);
        View weixinItem = sharePopupView.findViewById(R.id.ly_share_weixin);
        View qqItem = sharePopupView.findViewById(R.id.ly_share_qq);
        weixinItem.setSelected(false);
        qqItem.setSelected(false);
        LinearLayout downloadItem = sharePopupView.findViewById(R.id.pop_ll_download);
        View workCircleItem = sharePopupView.findViewById(R.id.ly_share_workcircle);
        View refreshView = sharePopupView.findViewById(R.id.ly_refresh);
        View templateContainer = sharePopupView.findViewById(R.id.ly_template);
        //模板列表
        RecyclerView recyclerView = sharePopupView.findViewById(R.id.recycler_view_share);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        Button btnConfirm = sharePopupView.findViewById(R.id.btn_confirm);
        //生成档案
        archiveItem.setSelected(false);
        downloadIcon.setImageResource(R.drawable.icon_pop_share);
        archiveItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadItem.setSelected(false);
                archiveItem.setSelected(true);
                if (!NetworkUtil2.isNetworkAvailable(mContext)) {
                    ToastUtil.showWarning(mContext, "当前网络连接不可用，请打开网络后再重试！");
                    archiveItem.setSelected(false);
                    return;
                }
                if(!mApp.isOnlineLogin()) {
                    ToastUtil.showWarning(mContext, "离线登录状态，不支持使用该功能!");
                    archiveItem.setSelected(false);
                    return;
                }
                // The archive route needs at least one of the listed messaging packages installed;
                // otherwise it only toasts and resets its selection.
                if (!ShareDialog.isAppInstalled(mContext, "com.tencent.mobileqq") &&
                        !ShareDialog.isAppInstalled(mContext, "com.tencent.mobileqq") &&
                        !ShareDialog.isAppInstalled(mContext, "com.tencent.mm") &&
                        !ShareDialog.isAppInstalled(mContext, "com.tencent.minihd.qq")) {
                    ToastUtil.showMsg(mContext, "未安装QQ或者微信，无法分享");
                    archiveItem.setSelected(false);
                } else {
                    refreshView.setVisibility(View.VISIBLE);
                    templateContainer.setVisibility(View.GONE);
                    startShareTask(refreshView, archiveItem, templateContainer, recyclerView, btnConfirm, true, 0);

                }
            }
        });


        weixinItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The install check runs before any selection change, so a missing app leaves
                // every option's selection as it was.
                boolean isWx = ShareDialog.isAppInstalled(mContext, "com.tencent.mm");
                if (!isWx) {
                    ToastUtil.showMsg(mContext, "您暂未安装微信，请先下载，再分享");
                } else {
                    weixinItem.setSelected(true);
                    qqItem.setSelected(false);
                    downloadItem.setSelected(false);
                    if (!NetworkUtil2.isNetworkAvailable(mContext)) {
                        ToastUtil.showWarning(mContext, "当前网络连接不可用，请打开网络后再重试！");
                        weixinItem.setSelected(false);
                        return;
                    }
                    if(!mApp.isOnlineLogin()) {
                        ToastUtil.showWarning(mContext, "离线登录状态，不支持使用该功能!");
                        weixinItem.setSelected(false);
                        return;
                    }
                    refreshView.setVisibility(View.VISIBLE);
                    templateContainer.setVisibility(View.GONE);
                    // Share type 1 reaches sharePdfFile as the share position for weixinItem;
                    // qqItem passes 2 and the archive and download routes pass 0.
                    startShareTask(refreshView, weixinItem, templateContainer, recyclerView, btnConfirm, true, 1);

                }
            }
        });

        qqItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isWx = ShareDialog.isAppInstalled(mContext, "com.tencent.mobileqq");
                if (!isWx) {
                    ToastUtil.showMsg(mContext, "您暂未安装QQ，请先下载，再分享");
                } else {
                    weixinItem.setSelected(false);
                    qqItem.setSelected(true);
                    downloadItem.setSelected(false);
                    if (!NetworkUtil2.isNetworkAvailable(mContext)) {
                        ToastUtil.showWarning(mContext, "当前网络连接不可用，请打开网络后再重试！");
                        qqItem.setSelected(false);
                        return;
                    }
                    if(!mApp.isOnlineLogin()) {
                        ToastUtil.showWarning(mContext, "离线登录状态，不支持使用该功能!");
                        qqItem.setSelected(false);
                        return;
                    }
                    refreshView.setVisibility(View.VISIBLE);
                    templateContainer.setVisibility(View.GONE);
                    startShareTask(refreshView, qqItem, templateContainer, recyclerView, btnConfirm, true, 2);
                }
            }
        });

        //下载
        downloadItem.setVisibility(View.GONE);
        // When tapped it starts a load with generate false, which makes generateAndShareArchive
        // open the offline PDF download screen instead of downloading here.
        downloadItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                archiveItem.setSelected(false);
                downloadItem.setSelected(true);
                weixinItem.setSelected(false);
                qqItem.setSelected(false);
                if (!NetworkUtil2.isNetworkAvailable(mContext)) {
                    ToastUtil.showWarning(mContext, "当前网络连接不可用，请打开网络后再重试！");
                    downloadItem.setSelected(false);
                    return;
                }
                if(!mApp.isOnlineLogin()) {
                    ToastUtil.showWarning(mContext, "离线登录状态，不支持使用该功能!");
                    downloadItem.setSelected(false);
                    return;
                }
                refreshView.setVisibility(View.VISIBLE);
                templateContainer.setVisibility(View.GONE);
                startShareTask(refreshView, downloadItem, templateContainer, recyclerView, btnConfirm, false, 0);
            }
        });

        workCircleItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the popup first, then opens WorkH5UiActivity on the server's chooseUser
                // page, e.g.
                // prefix/workring/#/chooseUser/<orgId>/2?requestIds=<requestId>&share=cloud&token=<stored
                // token>.
                sharePopup.dismiss();
                Intent intent = new Intent(mContext, WorkH5UiActivity.class);
                String token = (String) PreferenceUtil.getValue(mContext, "user", "access_token", "");
                String orgId = mApp.getMyAccount().orgId;
                String url = String.format(Locale.getDefault(),
                        "%s/workring/#/chooseUser/%s/2?requestIds=%s&share=cloud&token=%s",
                        SurveyLogic.getUrlPrefixWithoutPackage(), orgId,
                        cloudService.requestId, token);
                intent.putExtra("from_task_group", false);
                intent.putExtra("from_web_url", url);
                mContext.startActivity(intent);
            }
        });

        // A tap that no child view handles reaches this full-screen root and closes the popup.
        sharePopupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharePopup.dismiss();
            }
        });
        // Focusable, so the popup takes the back key and closes on it; SOFT_INPUT_ADJUST_RESIZE
        // lets it resize when a keyboard opens.
        sharePopup = new PopupWindow(sharePopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        sharePopup.setFocusable(true);
        sharePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        sharePopup.showAtLocation(parent, Gravity.START | Gravity.TOP, 0, 0); // 显示弹窗

    }

    /**
     * Runs the template request off the UI thread; the popup's views ride along in the task so its
     * callback can update this same popup.
     */
    private void startShareTask(View refreshView, View downloadItem, View templateContainer,
                                RecyclerView recyclerView, Button btnConfirm, Boolean generate, int shareType) {
        ThreadUtil2.execute(new LoadTemplatesTask(this, refreshView, downloadItem, generate, shareType, templateContainer, recyclerView, btnConfirm));
    }

    /**
     * The temp directory is created first so the WebView's log and work paths exist.
     * initWebViewUtil must come before setupWebView, which sets the token cookie through
     * webViewUtil.
     */
    private void initWebView() {
        String tmpPath = SurveyApp.TEMP_PATH;
        FileUtil2.ensureDir(tmpPath);
        this.webView.setHttpLogPath(tmpPath);
        this.webView.setWorkPath(tmpPath);
        initWebViewUtil();
        setupWebView();
        injectJsParams();
    }

    /**
     * Installs the h5Sdk bridge, progress reporting, settings, the navigation rule and the back
     * handler, then stores the saved access token as a cookie for the server prefix.
     */
    private void setupWebView() {
        // 用来定义前端调用APP的方法，js调用
        H5JsBridge jsBridge = new H5JsBridge(new H5Listener() {
            @Override
            public String getServerPath() {
                String serverPath = SurveyLogic.getUrlPrefixWithoutPackage()+"/";
                LogUtil2.d("dev___",serverPath);
                return serverPath;
            }

            @Override
            public String getToken() {
                return token;
            }

        });
        // Pages call these methods as h5Sdk.getServerPath() and h5Sdk.getToken(); the server path
        // is the URL prefix with a trailing slash added.
        webView.addJavascriptInterface(jsBridge, "h5Sdk");
        webView.setWebChromeClient(new ProgressChromeClient());

        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);   //将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        settings.setSupportZoom(true);   //支持缩放，默认为true。是下面那个的前提。
        settings.setBuiltInZoomControls(true); //设置内置的缩放控件。
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);  //设置可以访问文件
        settings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        settings.setLoadsImagesAutomatically(true); //支持自动加载图片
        settings.setDefaultTextEncodingName("utf-8");//设置编码格式
        settings.setJavaScriptEnabled(true);    //webview只是一个迷你浏览器，默认是不执行JS脚本的，所以要加设置
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(true);

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        webView.addWebViewClient(new BaseXWebView.XWebViewClient() {
            @Override
            public void onPageFinished(@Nullable WebView view, @Nullable String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(@Nullable WebView view, @Nullable String url, @Nullable Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // Any certificate error cancels the load instead of proceeding.
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                sslErrorHandler.cancel();
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(@Nullable WebView view, @Nullable WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(@Nullable WebView view, @Nullable String url) {
                return super.shouldInterceptRequest(view, url);
            }

            // Returns true on every path, so the WebView never navigates on its own. A null URL is
            // dropped, and a URL with the same scheme, host and port as the server prefix is
            // loaded here. Any other URL goes to an ACTION_VIEW intent, and a failure there, such
            // as no matching app, is only printed.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null) {
                    return true;
                }
                Uri target = Uri.parse(url);
                Uri server = Uri.parse(SurveyLogic.getUrlPrefixWithoutPackage());
                if (TextUtils.equals(target.getScheme(), server.getScheme())
                        && TextUtils.equals(target.getHost(), server.getHost())
                        && target.getPort() == server.getPort()) {
                    // 在当前 WebView 中加载 URL
                    view.loadUrl(url);
                    return true;
                }
                // 其他地址交给系统处理
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, target);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }


        });

        // Routes the WebView's own back event to backBtnClick, which tears the layout down before
        // the base back handling.
        webView.setBackListener(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                backBtnClick();
                return null;
            }
        });

        // h5 将 accessToken 存入 cookies
        String accessToken = (String) PreferenceUtil.getValue(
                mContext.getApplicationContext(),
                "user", "access_token", "");
        webViewUtil.setCookie(SurveyLogic.getUrlPrefixWithoutPackage(), "token", accessToken);

    }

    /**
     * The title back button goes through the host Activity's onBackPressed, so mContext must be an
     * Activity or the cast throws.
     */
    private void onBackClick(View view) {
        ((Activity) this.mContext).onBackPressed();
    }

    /**
     * Precondition: addLayout must already have run, because numText and webView only exist after
     * initUI.
     */
    public void bindCloudService(CloudService cs, CloudMod cm, String param) {
        this.cloudService = cs;
        this.cloudMod = cm;
        this.extraParam = param;

        this.token = (String) PreferenceUtil.getValue(this.mContext, "user", "access_token", "");
        updateTitleViews();

        // The page URL carries both values as query parameters, e.g.
        // prefix/cloud-chat/#/?token=<token>&requestId=<requestId>.
        String url = SurveyLogic.getUrlPrefixWithoutPackage()+"/cloud-chat/#/?token="+this.token+"&requestId="+this.cloudService.requestId;
        webView.loadUrl(url);

    }

    /**
     * Same as bindCloudService, but also keeps the root record.
     */
    public void loadCloudService(CloudServiceRoot root, CloudService cs, CloudMod cm, String param) {
        this.cloudServiceRoot = root;
        bindCloudService(cs, cm, param);
    }

    /**
     * sharePosition is the share type chosen in the popup (0, 1 or 2); a missing file shows an
     * error toast instead of sharing.
     */
    protected void sharePdfFile(String filePath, int sharePosition) {
        LogUtil2.log("haha", "sharePdf: " + filePath + ", isExist=" + FileUtil2.isFileExist(filePath));
        if (!FileUtil2.isFileExist(filePath)) {
            ToastUtil.showError(mContext, "分享失败：档案文件不存在");
            return;
        }
        FileShareUtil.sharePdf(mContext, filePath, sharePosition);
    }

    @Override
    protected void addLayout() {
        // Builds the UI only when rootView is null, that is on the first show or after
        // destroyLayout; if the view is still in the container it is simply made visible again.
        setImmersiveNew(true);
        if (!ViewUtil.checkViewAdded(this.mUiContainer, this.rootView)) {
            {
                if(this.rootView == null) {
                    initUI();
                }
                ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                this.mUiContainer.addView(this.rootView, lParams);
            }
        } else {
            this.rootView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void backBtnClick() {
        // Destroys first, so the view and WebView are released before the base back handling runs.
        this.destroyLayout();
        super.backBtnClick();
    }

    /**
     * Nulling rootView and webView makes the next addLayout rebuild the page, which then needs
     * another bind to load content; onUnMount pairs with the onMount in initWebViewUtil.
     */
    @Override
    public void destroyLayout() {

        if(rootView != null)
        {
            mUiContainer.removeView(rootView);
            rootView = null;
        }

        if (webView != null) {
            webView.clearCache(true);
            webView = null;
        }

        if (webViewUtil != null) {
            webViewUtil.onUnMount();
        }

    }



    @Override
    public void hiddenLayout() {
        if (this.rootView != null) {
            this.rootView.setVisibility(View.GONE);
        }
    }

    /**
     * False once the layout is destroyed as well as when it is hidden.
     */
    @Override
    protected boolean isVisible() {
        return this.rootView != null && this.rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * With generate false it only opens the offline download screen. Otherwise it shows a blocking
     * dialog, prepares a fresh folder and downloads the archive for this requestId and template on
     * a background thread. Back on the UI thread it dismisses the dialog and shares the file, or
     * shows a toast when the download fails or yields an empty file.
     */
    protected void generateAndShareArchive(ArchiveTemplateBean bean, Boolean generate, int shareType) {
        if (!generate) {
            openOfflinePdfDownload(bean);
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(mContext);
        }
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setMessage("正在生成档案文件，请稍等...");

        // Checked after the dialog is configured but before it is shown, since showing a dialog on
        // a destroyed Activity fails; in that case no download starts either.
        if (ContextUtil.isDestroyed(mContext)) {
            return;
        }
        loadingDialog.show();
        String pdfName = buildPdfFileName(bean);

        //删除旧文件
        String dir = SurveyApp.USER_PATH + File.separator + "cloud" + File.separator + "archive" + File.separator + cloudService.requestId + File.separator;
        File file = new File(dir);
        FileUtil2.deleteFile(file, false);
        if (!file.exists()) file.mkdirs();
        // Files land in USER_PATH/cloud/archive/<requestId>/<epoch millis>/<name>.pdf, so the
        // timestamp folder gives each run its own path.
        String dir2 = dir + new Date().getTime() + File.separator;
        File file2 = new File(dir2);
        if (!file2.exists()) file2.mkdirs();
        File pf = new File(dir2 + pdfName);
        if (pf.exists()) {
            pf.delete();
        }
        ThreadUtil2.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Blocking network call on the worker thread; pf, dir2 and shareType are captured,
                // so the UI callback shares the same file with the same choice.
                boolean result = ExportInterface.getInstance(mContext).downloadCloudArchiveByRequestId(pf, cloudService.requestId, bean.getId(), errorMessage);
                ThreadUtil2.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (result) {
                            // A reported success can still leave a zero-byte file, and such a file
                            // is not shared.
                            if (pf.length() == 0) {
                                ToastUtil.showMsg(mContext, "下载文件为空");
                            } else {
                                sharePdfFile(dir2 + pdfName, shareType);
                            }
                        } else {
                            ToastUtil.showMsg(mContext, "下载失败！" + errorMessage.toString());
                        }
                    }
                });
            }
        });
    }

    @Override
    public void showLayout() {
        super.showLayout();
        addLayout();
    }

    /**
     * Unlike showLayout, this skips super.showLayout and only re-attaches or re-shows the view.
     */
    @Override
    public void showLayoutFromStack() {
        addLayout();
    }

    /**
     * Names the file after the title number as displayed, so a prefixed "NO.7" gives "NO.7.pdf";
     * an empty title falls back to the fixed default name. The template argument is not used.
     */
    protected String buildPdfFileName(ArchiveTemplateBean bean) {
        return (TextUtils.isEmpty(this.numText.getText().toString()) ? "国土调查云云查询结果" : this.numText.getText().toString()) + ".pdf";
    }

    /**
     * Hands the download to H5OffinePkgPdfDownloadActivity with this record's id and the
     * template's id and name; basicAppInfo is sent empty and is_gallery false.
     */
    protected void openOfflinePdfDownload(ArchiveTemplateBean bean) {
        Intent intent = new Intent(mContext, H5OffinePkgPdfDownloadActivity.class);
        intent.putExtra("cloudId", this.cloudService.id);
        intent.putExtra("templateId", bean.getId());
        intent.putExtra("basicAppInfo", "");
        intent.putExtra("taskName", bean.getName());
        intent.putExtra("is_gallery", false);
        mContext.startActivity(intent);
    }



    /**
     * Both callbacks ignore their string and do nothing. This must run before setupWebView, which
     * uses webViewUtil for the cookie.
     */
    protected void initWebViewUtil() {
        this.webViewUtil = new H5XWebViewUIUtil(this.mContext, this.webView, new Function1<String, Unit>() {
            @Override
            public Unit invoke(String s) {
                return null;
            }
        }, new Function1<String, Unit>() {
            @Override
            public Unit invoke(String s) {
                return null;
            }
        });
        this.webViewUtil.onMount();
    }

    /**
     * User id and token are read once from the user preferences. They are sent both inside the
     * app-userinfo JSON and as separate keys, and the server path is sent under both
     * app-serverpath and app-serverPath.
     */
    protected void injectJsParams() {
        JSONObject userInfo = new JSONObject();
        String userId = (String) PreferenceUtil.getValue(
                mContext.getApplicationContext(),
                "user", "userId", "");
        String accessToken = (String) PreferenceUtil.getValue(
                mContext.getApplicationContext(),
                "user", "access_token", "");
        // Only the JSON step is guarded; if it throws, app-userinfo is skipped but the keys below
        // are still set.
        try {
            userInfo.put("userId", userId);
            userInfo.put("accessToken", accessToken);
            // 将用户信息注入到 js 中
            webView.putJsKeyValue("app-userinfo", userInfo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String serverPath = SurveyLogic.getUrlPrefixWithoutPackage() + "/";
        //将server路径注入到js中
        webView.putJsKeyValue("app-serverpath", serverPath);
        webView.putJsKeyValue("app-userId", userId);
        webView.putJsKeyValue("app-accessToken", accessToken);
        webView.putJsKeyValue("app-serverPath", serverPath);
        // 传递项目路径到 H5
        String assetsBasePath = "cloudquery_leader";
        webView.putJsKeyValue("app-publicPath", assetsBasePath);
        //将本地文件根目录注入到js中
        String fileBasePath = FileUtil2.getRootPath();
        webView.putJsKeyValue("app-rootPath", fileBasePath);
    }


    /**
     * Shows the bar at the current percentage while loading and hides it at 100; for example, 40
     * shows the bar at 40.
     */
    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            int progress = view.getProgress();
            super.onProgressChanged(view, newProgress);
            LogUtil2.d(TAG, "onProgressChanged: " + newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }
    }

    class H5JsBridge {
        private final H5Listener listener;

        public H5JsBridge(H5Listener listener) {
            this.listener = listener;
        }

        @JavascriptInterface
        public String getServerPath() {
            if (listener != null) {
                return listener.getServerPath();
            }
            return "";
        }
        @JavascriptInterface
        public String getToken() {
            if (listener != null) {
                return listener.getToken();
            }
            return "";
        }


    }

    /**
     * Supplies the values that H5JsBridge passes to the page; setupWebView implements it with an
     * anonymous class.
     */
    interface H5Listener {
        String getServerPath();
        String getToken();
    }

}
