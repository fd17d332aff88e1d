/*
 * Shows the setup guide for a precise positioning device and offers two actions: opening the
 * device's info and copying a share text. onCreate reads the PreciseDeviceType extra that launch
 * puts in the intent. initViews then binds the step images and texts for that type, and
 * bindClickListeners wires the buttons. The static shareTexts and itemIds tables decide what each
 * action does: a type with an entry gets the copied text or its item page. Any other type falls
 * back to the manual URL from BizFlagUtil, which is either copied or downloaded in the background
 * and shown in a WebView popup.
 */
package com.garralin.cloudquery_leader.location.precise;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garralin.base.location.precise.PreciseDeviceType;
import com.garralin.base.util.FileUtil2;
import com.garralin.base.util.ThreadUtil2;
import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.BaseActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.util.ProgressDilogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import config.BizFlagUtil;
import config.PathConstants;

public class PreciseDeviceInstructionActivity extends BaseActivity {
    private View rootView;
    private LinearLayout titleBack;
    private TextView tvTitle;
    private ImageView ivStep2, ivStep3, ivStep4;
    private TextView tvStep2, tvStep3, tvStep4;
    /**
     * Set once in onCreate from the intent and may be null if the extra is missing.
     * bindStepsForType treats null as a non-ChineMobile type, and the map lookups treat it as
     * absent.
     */
    private PreciseDeviceType deviceType;
    private View seeDeviceInfoView;
    private TextView tvSeeDeviceInfo;
    private View copyLinkView;
    /**
     * Created on the first manual download and reused on later ones.
     */
    private ProgressDialog progressDialog;

    /**
     * Only BeidouFive and BeidouThree get entries in the static block, so every other type,
     * ChineMobile included, copies the manual URL instead.
     */
    private static final Map<PreciseDeviceType, String> shareTexts = new HashMap<>();
    /**
     * Item ids for the same two types; openDeviceInfo opens the item page for these and downloads
     * the manual for any other type.
     */
    private static final Map<PreciseDeviceType, String> itemIds = new HashMap<>();

    static {
        // 五星五频
        shareTexts.put(PreciseDeviceType.BeidouFive,
                "5北斗探针测量仪 五星五频 支持国土调查云 提高外业调查举证精度 【下单链接】" +
                        "https://m.tb.cn/h.UsbfW0P 9\u8f39Zhi4$RJbCdPHodNZ$:// CA1831,打開/");

        // 三星三频
        shareTexts.put(PreciseDeviceType.BeidouThree,
                "3北斗探针测量仪 三星三频 支持国土调查云 提高外业调查举证精度 【下单链接】" +
                        "https://m.tb.cn/h.UHNW8An 8fu\u8cea2$OKcsdPHMzAI$:// MU6304,打開/");
        itemIds.put(PreciseDeviceType.BeidouFive, "699162938309");
        itemIds.put(PreciseDeviceType.BeidouThree, "671569094593");
    }

    /*******************************************************************
     * initView
     *******************************************************************/
    private void initViews() {
        // Used as the anchor view when showManualPopup displays the downloaded manual.
        rootView = findViewById(R.id.root);
        // title
        titleBack = (LinearLayout) findViewById(R.id.title_back);
        // title_layout1 is hidden; tvTitle is filled later by the bind*Texts methods.
        findViewById(R.id.title_layout1).setVisibility(View.GONE);
        tvTitle = (TextView) findViewById(R.id.tv_title1);

        ivStep2 = (ImageView) findViewById(R.id.iv_precise_instruct_step2);
        tvStep2 = (TextView) findViewById(R.id.tv_precise_instruct_step2);
        ivStep3 = (ImageView) findViewById(R.id.iv_precise_instruct_step3);
        tvStep3 = (TextView) findViewById(R.id.tv_precise_instruct_step3);
        ivStep4 = (ImageView) findViewById(R.id.iv_precise_instruct_step4);
        tvStep4 = (TextView) findViewById(R.id.tv_precise_instruct_step4);

        seeDeviceInfoView = findViewById(R.id.see_device_info);
        tvSeeDeviceInfo = (TextView) findViewById(R.id.tv_see_device_info);
        copyLinkView = findViewById(R.id.copy_device_link);

        // Must run after every findViewById above, because the bind methods write straight into
        // these views.
        bindStepsForType(deviceType);
    }

    /*******************************************************************
     * bindClickListener
     *******************************************************************/
    private void bindClickListeners()
    {
        titleBack.setOnClickListener(this::onBackClick);
        seeDeviceInfoView.setOnClickListener(this::onSeeDeviceInfoClick);
        copyLinkView.setOnClickListener(this::onCopyLinkClick);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onSeeDeviceInfoClick(View view) {
        openDeviceInfo();
    }

    private void onCopyLinkClick(View view) {
        copyShareText();
    }

    /*******************************************************************
     * btn click
     *******************************************************************/
    private void copyManualUrl() {
        // mContext is passed as the Context for every system call in this class.
        String url = BizFlagUtil.getManualUrl(mContext);
        // Null and empty URLs are rejected here, as downloadManual does.
        if(TextUtils.isEmpty(url))
            ToastUtil.show(mContext, "链接为空");
        else{
            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText(null, url);
            cm.setPrimaryClip(mClipData);
            ToastUtil.show(mContext, "复制链接成功，快去分享给小伙伴吧！");
        }
    }

    private void copyShareText() {
        // A type without a share text falls back to copyManualUrl, which shows its own toast when
        // the URL is empty.
        if(shareTexts.containsKey(deviceType)) {
            String text = shareTexts.get(deviceType);
            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText(null, text);
            cm.setPrimaryClip(mClipData);
            ToastUtil.show(mContext, "复制链接成功，快去分享给小伙伴吧！");
        }
        else
            copyManualUrl();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.precise_device_instruction_layout);

        setTitle("操作指南");
        // On API 33 and up the typed getSerializableExtra overload is used; older versions use the
        // untyped one with a cast. Either way a missing extra yields null.
        deviceType = Build.VERSION.SDK_INT >= 33
            ? getIntent().getSerializableExtra("deviceType", PreciseDeviceType.class)
            : (PreciseDeviceType) getIntent().getSerializableExtra("deviceType");
        // initViews reads deviceType, so the extra must be read before it.
        initViews();
        bindClickListeners();
    }

    /**
     * Fills the title, the info button label and steps 2 to 4; step 1 keeps whatever the layout
     * defines.
     */
    private void bindBeidouTexts()
    {
        tvTitle.setText("北斗探针设备操作");
        tvSeeDeviceInfo.setText("查看设备信息");
        ivStep2.setImageResource(R.drawable.icon_precise_instruct_beidou_step2_new);
        ivStep3.setImageResource(R.drawable.icon_precise_instruct_beidou_step3_new);
        ivStep4.setImageResource(R.drawable.icon_precise_instruct_beidou_step4);
        tvStep2.setText(mContext.getString(R.string.precise_instruct_beidou_step2));
        tvStep3.setText(mContext.getString(R.string.precise_instruct_beidou_step3));
        tvStep4.setText(mContext.getString(R.string.precise_instruct_beidou_step4));
    }

    /**
     * Fills the same views for ChineMobile. The info button reads as the user manual, which
     * matches openDeviceInfo's fallback for types without an item id.
     */
    private void bindChinaMobileTexts()
    {
        tvTitle.setText("融合定位终端设备操作");
        tvSeeDeviceInfo.setText("查看用户手册");
        ivStep2.setImageResource(R.drawable.icon_precise_instruct_cm_step2);
        ivStep3.setImageResource(R.drawable.icon_precise_instruct_cm_step3_new);
        ivStep4.setImageResource(R.drawable.icon_precise_instruct_cm_step4);
        tvStep2.setText(mContext.getString(R.string.precise_instruct_cm_step2));
        tvStep3.setText(mContext.getString(R.string.precise_instruct_cm_step3));
        tvStep4.setText(mContext.getString(R.string.precise_instruct_cm_step4));
    }

    private void bindStepsForType(PreciseDeviceType deviceType)
    {
        // Only ChineMobile gets its own texts; any other value, null included, shows the Beidou
        // steps.
        if(deviceType == PreciseDeviceType.ChineMobile) {
            bindChinaMobileTexts();
        }
        else {
            bindBeidouTexts();
        }
    }

    private void openDeviceInfo()
    {
        if(itemIds.containsKey(deviceType)) {
            String itemId = itemIds.get(deviceType);
            openTaobao(itemId);
        }
        else
            downloadManual();
    }

    /**
     * Shows a spinner, downloads on a background thread, then on the UI thread hides the spinner
     * and either opens the file or shows the error text from msg.
     */
    private void downloadManual() {
        String url = BizFlagUtil.getManualUrl(mContext);
        if (TextUtils.isEmpty(url)) {
            ToastUtil.show(mContext, "用户手册地址为空");
            return;
        }

        if(progressDialog == null) {
            progressDialog = ProgressDilogUtil.getProgressDialog(mContext);
        }
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("用户手册加载中……");
        progressDialog.show();

        // The same fileName goes to downloadFile and is later joined with DOWNLOAD_DIR to find the
        // file, so both steps point at one path.
        String fileName = FileUtil2.getFileName(url);
        ThreadUtil2.runInBackground(new Runnable() {
            @Override
            public void run() {
                // msg is handed to downloadFile and shown in the failure toast.
                StringBuffer msg = new StringBuffer();
                boolean result = app.getSurveyLogic().downloadFile(url, fileName, PathConstants.DOWNLOAD_DIR, msg);
                ThreadUtil2.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The screen may have been left while the manual downloaded.
                        if (isFinishing() || isDestroyed())
                            return;
                        if(progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        if(result) {
                            // Rebuilt from the same directory and name that were passed to
                            // downloadFile.
                            String filePath = PathConstants.DOWNLOAD_DIR + File.separator + fileName;
                            showManualPopup(rootView, filePath, fileName);
                        }
                        else
                            ToastUtil.show(mContext, "加载数据失败：" + msg);
                    }
                });
            }
        });
    }

    /*******************************************************************
     * initView from pop_webview.xml
     *******************************************************************/

    @SuppressLint("SetJavaScriptEnabled")
    private void showManualPopup(View parent, String filePath, String fileName) {
        // The popup fills the screen, and its last constructor argument makes it focusable so it
        // receives key input.
        View popupView = LayoutInflater.from(mContext).inflate(R.layout.pop_webview, null, false);
        final PopupWindow popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        View titleBack = popupView.findViewById(R.id.title_back);
        TextView title_tv = (TextView) popupView.findViewById(R.id.title_tv);
        WebView webViewPop = (WebView) popupView.findViewById(R.id.pop_web_view);

        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        title_tv.setText(fileName);

        WebSettings mWebSetting = webViewPop.getSettings();
        // JavaScript and file access let the viewer page in assets load the local file. File URLs
        // may read other file URLs, but universal access from file URLs stays off.
        mWebSetting.setJavaScriptEnabled(true);
        mWebSetting.setAllowFileAccess(true);
        mWebSetting.setAllowFileAccessFromFileURLs(true);
        mWebSetting.setAllowUniversalAccessFromFileURLs(false);
        // The viewer page takes the downloaded file's local path from its file query parameter.
        String file = "file:///android_asset/pdfjs/web/viewer.html?file=" + filePath;
        webViewPop.loadUrl(file);
        popupWindow.showAtLocation(parent, Gravity.START, 0, 0);
    }

    /**
     * Puts the device type as a Serializable extra under the deviceType key, which is the key
     * onCreate reads.
     */
    public static void launch(Context context, PreciseDeviceType deviceType)
    {
        Intent intent = new Intent(context, PreciseDeviceInstructionActivity.class);
        intent.putExtra("deviceType", deviceType);
        context.startActivity(intent);
    }

    private void openTaobao(String itemId) {
        // Builds an item URI from the id, so each key in itemIds maps to one item page.
        String url = "taobao://item.taobao.com/item.htm?id=" + itemId;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets startActivity work even when mContext is not an Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The intent starts only if some activity resolves it; otherwise a toast asks the user to
        // install the app.
        if (mContext.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            mContext.startActivity(intent);
        } else {
            ToastUtil.show(mContext, "请安装淘宝");
        }
    }
}
