/*
 * Hosts a web page in an H5Fragment, with a second helper web view overlaid in a resizable frame.
 * start launches it from the current activity with the URL extra, and onCreate reads that URL,
 * applies web and screen setup and puts the fragment into h5_root. Activity results and back
 * presses go to the fragment first. The helper view is attached, sized as a share of its
 * container's height, shown or hidden, and receives a photo path through a JavaScript call.
 */
package com.mitavan.zxjg.h5task;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.mitavan.onemap.ksdkmultimedia.JzHelper.JzHelperView;
import com.mitavan.onemap.ksdkmultimedia.utils.ScreenUtils;
import com.mitavan.zxjg.common.base.AppContext;
import com.mitavan.zxjg.common.base.BaseActivity;
import com.mitavan.zxjg.common.utils.ActivityUtils;
import com.mitavan.zxjg.h5task.manager.H5TaskManager;
import com.mitavan.zxjg.h5task.utils.H5WebConfig;

public class H5Activity extends BaseActivity {

    private static final String TAG = "H5ActivityLife";

    protected String url;

    public static final int RECORD_FACE_INFO = 1002;//人脸信息采集界面

    private H5Fragment h5Fragment;

    /**
     * 开启H5Activity
     * @param url 要加载的页面地址
     */
    public static void start(String  url) {
        // AppContext.currentActivity serves as both the intent's context and the launcher, so it
        // must be non-null when start is called.
        Intent intent = new Intent(AppContext.currentActivity, H5Activity.class);
        intent.putExtra("URL", url);
        AppContext.currentActivity.startActivity(intent);
    }

    private FrameLayout jzHelperLayout;

    private JzHelperView jzHelperView;

    public void addJzHelperView(JzHelperView webView) {
        // Does nothing before onCreate has found the helper frame.
        if (jzHelperLayout == null) return;
        // Posting to the main looper keeps the view work on the UI thread whatever thread calls
        // this; the initial height is half the container's, e.g. 1600 px gives 800.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            this.jzHelperView = webView;
            jzHelperLayout.addView(webView);
            ViewGroup viewParent = (ViewGroup) jzHelperLayout.getParent();
            ViewGroup.LayoutParams params = webView.getLayoutParams();
            params.height = viewParent.getHeight() / 2;
            webView.setLayoutParams(params);
        });
    }

    /**
     * Counts back presses that ActivityUtils says to count; it is only ever incremented here.
     */
    int goBackCount = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (h5Fragment != null) {
            h5Fragment.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (ActivityUtils.shouldCountBackPress()) {
            goBackCount++;
        }
        // The fragment gets the first chance; otherwise presses are swallowed while the count is
        // at most 4, so after four counted presses the fifth raises it to 5 and closes the
        // activity.
        if ((h5Fragment != null && h5Fragment.handleBackPressed()) || goBackCount <= 4) return;
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_sdk);
        jzHelperLayout = findViewById(R.id.jz_helper);
        H5WebConfig.attach(this);
        ScreenUtils.adapt(this);
        H5TaskManager.getInstance().prepare();
        Intent intent = getIntent();
        // Without the extra, url stays null and the fragment is built with null.
        if (intent.hasExtra("URL")) {
            url = intent.getStringExtra("URL");
        }
        new StringBuilder().append("onCreate: ").append(url);
        H5Fragment h5Fragment = new H5Fragment(url);
        // Stored in the field so onActivityResult and onBackPressed can forward to it.
        this.h5Fragment = h5Fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.h5_root, h5Fragment).commit();
    }

    public void scrollJzHelper(JzHelperView webView, double dragRatio) {
        if (webView == null) return;
        webView.ratio = dragRatio;
        // Height is the container's height times one minus the ratio, e.g. 1600 px with ratio 0.25
        // gives 1200 px.
        double finalDragRatio = dragRatio;
        ViewGroup viewParent = (ViewGroup) jzHelperLayout.getParent();
        // Posted on the container so the resize runs on the UI thread with the container's height
        // at that time.
        viewParent.post(() -> {
            ViewGroup.LayoutParams params = webView.getLayoutParams();
            params.height = (int) (viewParent.getHeight() * (1.0 - finalDragRatio));
            webView.setLayoutParams(params);
        });
    }

    public void showJzHelperView(boolean isShow) {
        if (jzHelperLayout != null) jzHelperLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void updateJzHelperView(String path) {
        // Nothing is sent when no helper view has been attached or the path is empty.
        if (jzHelperView != null) {
            if (!TextUtils.isEmpty(path)) {
                // 转义后再拼入 JS 字符串字面量
                String escapedPath = path.replace("\\", "\\\\").replace("'", "\\'");
                // The script's return value is ignored because no result callback is given.
                jzHelperView.evaluateJavascript("javascript:takePhotoComplete('" + escapedPath + "')", null);
            }

        }
    }
}
