/*
 * Shows step-by-step usage instructions for one precise positioning device type, with two actions.
 * showDeviceType stores the type and calls showLayout, which leads to addLayout. addLayout
 * inflates and wires the views once per container lifetime and fills the title, step icons and
 * step texts from deviceType. The info button opens an item page by id for BeidouFive and
 * BeidouThree; for other types it downloads a manual on a background thread and shows it in a
 * full-screen pdf.js popup. The copy button puts a fixed per-type text on the clipboard, or the
 * configured link for other types; destroyLayout nulls the container, and the download callback
 * checks for that.
 */
package com.garralin.cloudquery_leader.location.precise;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garralin.base.location.precise.PreciseDeviceType;
import com.garralin.base.util.ThreadUtil2;
import com.garralin.base.util.ToastUtil;
import com.garralin.base.util.FileUtil2;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.BaseLayoutMgr;
import com.garralin.cloudquery_leader.UiManager;
import com.garralin.cloudquery_leader.util.ProgressDilogUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import config.BizFlagUtil;
import config.PathConstants;

public class PreciseDeviceInstructionMgr extends BaseLayoutMgr {
    /**
     * Item ids that openManual passes to openTaobaoItem through itemIdByType.
     */
    public final static String beidouFiveItemId = "699162938309";
    public final static String beidouThreeItemId = "671569094593";
    /**
     * Texts that copyDeviceLink puts on the clipboard for the matching type, looked up through
     * copyTextByType.
     */
    public final static String beidouFiveInfo = "5\u5317\u6597\u63a2\u9488\u6d4b\u91cf\u4eea \u4e94\u661f\u4e94\u9891 \u652f\u6301\u56fd\u571f\u8c03\u67e5\u4e91 \u63d0\u9ad8\u5916\u4e1a\u8c03\u67e5\u4e3e\u8bc1\u7cbe\u5ea6 \u3010\u4e0b\u5355\u94fe\u63a5\u3011https://m.tb.cn/h.UsbfW0P 9\u8f39Zhi4$RJbCdPHodNZ$:// CA1831,\u6253\u958b/";
    public final static String beidouThreeInfo = "3\u5317\u6597\u63a2\u9488\u6d4b\u91cf\u4eea \u4e09\u661f\u4e09\u9891 \u652f\u6301\u56fd\u571f\u8c03\u67e5\u4e91 \u63d0\u9ad8\u5916\u4e1a\u8c03\u67e5\u4e3e\u8bc1\u7cbe\u5ea6 \u3010\u4e0b\u5355\u94fe\u63a5\u3011https://m.tb.cn/h.UHNW8An 8fu\u8cea2$OKcsdPHMzAI$:// MU6304,\u6253\u958b/";

    /**
     * Root of the inflated layout. Null means the views are not built or were destroyed;
     * addLayout, isVisible and the download callback all test for that.
     */
    private ViewGroup container;
    private LinearLayout titleBack;
    private TextView titleText;

    private ImageView stepTwoIcon;
    private TextView stepTwoText;
    private ImageView stepThreeIcon;
    private TextView stepThreeText;
    private ImageView stepFourIcon;
    private TextView stepFourText;
    private View deviceInfoView;
    private TextView deviceInfoText;
    private View copyLinkView;

    /**
     * Read when texts are filled and when either button is clicked. If it is null,
     * showInstructionsFor falls to the Beidou texts, and neither map has an entry, so the fallback
     * paths run.
     */
    private PreciseDeviceType deviceType;
    /**
     * Created lazily on the first downloadManual and reused afterwards. destroyLayout dismisses it
     * if it is showing but keeps the instance.
     */
    private ProgressDialog progressDialog;

    /**
     * A type with no entry here sends a click to its fallback, copyLink or downloadManual. Both
     * maps are filled once in the static block and never changed afterwards.
     */
    private static final Map<PreciseDeviceType, String> copyTextByType = new HashMap<>();
    private static final Map<PreciseDeviceType, String> itemIdByType = new HashMap<>();
    static {
        copyTextByType.put(PreciseDeviceType.BeidouFive, beidouFiveInfo);
        copyTextByType.put(PreciseDeviceType.BeidouThree, beidouThreeInfo);
        itemIdByType.put(PreciseDeviceType.BeidouFive, beidouFiveItemId);
        itemIdByType.put(PreciseDeviceType.BeidouThree, beidouThreeItemId);
    }

    public PreciseDeviceInstructionMgr(Context context, ViewGroup uiContainer, UiManager uiMgr) {
        super(context, uiContainer, uiMgr);
    }

    private void bindClickListeners() {
        titleBack.setOnClickListener(this::onBackClick);
        deviceInfoView.setOnClickListener(this::onManualClick);
        copyLinkView.setOnClickListener(this::onCopyLinkClick);
    }

    /**
     * Fallback copy for types with no fixed text. It copies the URL from BizFlagUtil as an
     * unlabelled plain-text clip. If the URL is null or empty (TextUtils.isEmpty covers both), it
     * only shows a toast.
     */
    private void copyLink() {
        String url = BizFlagUtil.getLinkUrl(mContext);
        String txt;
        if (TextUtils.isEmpty(url)) {
            txt = "链接为空";
        } else {
            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText(null, url);
            cm.setPrimaryClip(mClipData);
            txt = "复制链接成功，快去分享给小伙伴吧！";
        }
        ToastUtil.showToast(mContext, txt);
    }

    /**
     * The container is inflated with no parent, so addLayout supplies the MATCH_PARENT params. The
     * step texts are chosen here from the current deviceType, and again in addLayout when an
     * attached container is shown.
     */
    private void initUi() {
        // An existing container is reused, so the lookups below bind to the same views; addLayout
        // only calls this while container is null.
        if (container == null) {
            container = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.precise_device_instruction_layout, null);
        }
        titleBack = (LinearLayout) container.findViewById(R.id.title_back);
        titleText = (TextView) container.findViewById(R.id.tv_title1);

        stepTwoIcon = (ImageView) container.findViewById(R.id.iv_precise_instruct_step2);
        stepTwoText = (TextView) container.findViewById(R.id.tv_precise_instruct_step2);
        stepThreeIcon = (ImageView) container.findViewById(R.id.iv_precise_instruct_step3);
        stepThreeText = (TextView) container.findViewById(R.id.tv_precise_instruct_step3);
        stepFourIcon = (ImageView) container.findViewById(R.id.iv_precise_instruct_step4);
        stepFourText = (TextView) container.findViewById(R.id.tv_precise_instruct_step4);
        deviceInfoView = container.findViewById(R.id.see_device_info);
        deviceInfoText = (TextView) container.findViewById(R.id.tv_see_device_info);
        copyLinkView = container.findViewById(R.id.copy_device_link);

        // Must run after every view field above is assigned, because both text setters write to
        // all of them.
        showInstructionsFor(deviceType);
    }

    /**
     * BeidouFive and BeidouThree copy their fixed text from copyTextByType. Any other type,
     * including ChineMobile or null, goes to copyLink.
     */
    private void copyDeviceLink() {
        if (copyTextByType.containsKey(deviceType)) {
            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            String text = copyTextByType.get(deviceType);
            ClipData mClipData = ClipData.newPlainText(null, text);
            cm.setPrimaryClip(mClipData);
            ToastUtil.showToast(mContext, "复制链接成功，快去分享给小伙伴吧！");
        } else {
            PreciseDeviceInstructionMgr.this.copyLink();
        }
    }

    private void onBackClick(View v) {
        backBtnClick();
    }

    private void onManualClick(View v) {
        openManual();
    }

    private void onCopyLinkClick(View v) {
        copyDeviceLink();
    }

    /**
     * Used for every type except ChineMobile, so BeidouFive, BeidouThree and a null type all get
     * these icons and texts.
     */
    private void setBeidouTexts() {
        titleText.setText("北斗探针设备操作");
        deviceInfoText.setText("查看设备信息");
        stepTwoIcon.setImageResource(R.drawable.icon_precise_instruct_beidou_step2_new);
        stepThreeIcon.setImageResource(R.drawable.icon_precise_instruct_beidou_step3_new);
        stepFourIcon.setImageResource(R.drawable.icon_precise_instruct_beidou_step4);
        stepTwoText.setText(mContext.getString(R.string.precise_instruct_beidou_step2));
        stepThreeText.setText(mContext.getString(R.string.precise_instruct_beidou_step3));
        stepFourText.setText(mContext.getString(R.string.precise_instruct_beidou_step4));
    }

    private void setChinaMobileTexts() {
        titleText.setText("融合定位终端设备操作");
        deviceInfoText.setText("查看用户手册");
        stepTwoIcon.setImageResource(R.drawable.icon_precise_instruct_cm_step2);
        stepThreeIcon.setImageResource(R.drawable.icon_precise_instruct_cm_step3_new);
        stepFourIcon.setImageResource(R.drawable.icon_precise_instruct_cm_step4);
        stepTwoText.setText(mContext.getString(R.string.precise_instruct_cm_step2));
        stepThreeText.setText(mContext.getString(R.string.precise_instruct_cm_step3));
        stepFourText.setText(mContext.getString(R.string.precise_instruct_cm_step4));
    }

    /**
     * The test is an identity comparison on the enum, so only ChineMobile gets setChinaMobileTexts
     * and every other value, null included, gets the Beidou set.
     */
    private void showInstructionsFor(PreciseDeviceType type) {
        if (type == PreciseDeviceType.ChineMobile) {
            setChinaMobileTexts();
        } else {
            setBeidouTexts();
        }
    }

    /**
     * Example: BeidouThree maps to item id 671569094593 and opens that item, while ChineMobile has
     * no entry and downloads the manual instead.
     */
    private void openManual() {
        if (itemIdByType.containsKey(deviceType)) {
            openTaobaoItem(itemIdByType.get(deviceType));
        } else {
            downloadManual();
        }
    }

    /**
     * The URL is read on the UI thread and captured by the runnable. The file name taken from it
     * names the saved file and is also the popup title.
     */
    private void downloadManual() {
        String url = BizFlagUtil.getLinkUrl(mContext);
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showToast(mContext, "用户手册地址为空");
            return;
        }
        // The dialog is shown before the background work starts, and the UI callback dismisses it
        // whether the download succeeds or fails.
        if (progressDialog == null) {
            progressDialog = ProgressDilogUtil.getProgressDialog(mContext);
        }
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("用户手册加载中……");
        progressDialog.show();

        final String localName = FileUtil2.getFileNameFromUrl(url);
        ThreadUtil2.runOnBackground(new Runnable() {
            @Override
            public void run() {
                StringBuffer msg = new StringBuffer();
                // Runs off the UI thread. msg is passed in, and whatever it holds afterwards is
                // shown in the failure toast.
                final boolean be = mApp.getSurveyLogic().downloadFile(url, localName, PathConstants.DOWNLOAD_DIR, msg);
                ThreadUtil2.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog may already be closed, because destroyLayout dismisses it if
                        // the screen is torn down mid-download.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // A destroyed screen has a null container. Returning here stops the popup
                        // from anchoring on a removed view and skips the result toast.
                        if (container == null) {
                            return;
                        }

                        if (be) {
                            // Rebuilds the path the download was given: DOWNLOAD_DIR, then the
                            // separator, then the file name.
                            String fullPathName = PathConstants.DOWNLOAD_DIR + File.separator + localName;
                            showManualPopup(
                                    container,
                                    fullPathName,
                                    localName
                            );
                        } else {
                            ToastUtil.showToast(mContext, "加载数据失败：" + String.valueOf(msg));
                        }
                    }
                });
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void showManualPopup(View parent, String filePath, String title) {
        View content = LayoutInflater.from(mContext).inflate(R.layout.pop_webview, null, false);
        // 创建PopupWindow对象，指定宽度和高度
        PopupWindow window = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        View back = content.findViewById(R.id.title_back);
        TextView titleTv = (TextView) content.findViewById(R.id.title_tv);
        WebView webView = (WebView) content.findViewById(R.id.pop_web_view);
        // 设置按钮的点击事件
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        titleTv.setText(title);
        WebSettings webSettings = webView.getSettings();
        // JavaScript and file access let the bundled pdf.js viewer run and read the downloaded
        // file through a file URL; universal access from file URLs stays off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // The path is URI-encoded, so characters such as spaces or & in it do not break the
        // viewer's file query parameter.
        webView.loadUrl("file:///android_asset/pdfjs/web/viewer.html?file=" + Uri.encode(filePath));

        // The parent view supplies the window token; with zero offsets and MATCH_PARENT size, the
        // popup covers the screen.
        window.showAtLocation(parent, Gravity.START, 0, 0);
    }

    /**
     * Builds a custom-scheme VIEW intent for the item id and starts it only if an activity
     * resolves it with MATCH_DEFAULT_ONLY; otherwise it shows a toast. FLAG_ACTIVITY_NEW_TASK lets
     * startActivity work from a non-Activity context.
     */
    private void openTaobaoItem(String itemId) {
        String taobaoScheme = "taobao://item.taobao.com/item.htm?id=" + itemId;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(taobaoScheme));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PackageManager pm = mContext.getPackageManager();
        ResolveInfo resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo != null) {
            mContext.startActivity(intent);
        } else {
            ToastUtil.showToast(mContext, "请安装淘宝");
        }
    }

    @Override
    protected void addLayout() {
        setImmersiveNew(true);

        // The views are built only once per container lifetime. Re-showing an attached container
        // refreshes its texts for the current deviceType and makes it visible again.
        if (!ViewUtil.checkViewAdded(mUiContainer, container)) {
            if (container == null) {
                initUi();
                bindClickListeners();
            }

            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mUiContainer.addView(container, lp);
        } else {
            showInstructionsFor(deviceType);
            container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void backBtnClick() {
        super.backBtnClick();
        destroyLayout();
    }

    @Override
    public void destroyLayout() {
        if (container != null) {
            mUiContainer.removeView(container);

            container = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void hiddenLayout() {
        if(null != container)
            container.setVisibility(View.GONE);
    }

    @Override
    protected boolean isVisible() {
        return container != null && container.getVisibility() == View.VISIBLE;
    }

    /**
     * The type is stored before showLayout because addLayout reads it when filling texts. For
     * example, the list screen's BeidouThree row calls this with BeidouThree.
     */
    public void showDeviceType(PreciseDeviceType deviceType) {
        this.deviceType = deviceType;
        showLayout();
    }

    @Override
    public void showLayout() {
        // super.showLayout runs first, then addLayout builds the views or reveals them.
        super.showLayout();
        addLayout();
    }

    @Override
    public void showLayoutFromStack() {
        addLayout();
    }
}
