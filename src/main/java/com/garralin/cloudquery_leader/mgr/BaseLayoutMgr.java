package com.garralin.cloudquery_leader.mgr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garralin.base.util.FileUtil2;
import com.garralin.cloudquery_leader.UiManager;
import com.rennolia.xwebview.UtilKt;

import java.io.File;

/**
 * A main-screen panel (see the frame's BaseLayoutMgr) showing an H5 page shipped as an offline package: the asset zip getZipName()
 * is unpacked under FileUtil2.getRootPath()/h5/<zip name less .zip> and its index.html is loaded
 * into the WebView getWebViewId() of the layout getLayoutId().
 */
public abstract class BaseLayoutMgr extends com.garralin.cloudquery_leader.BaseLayoutMgr {
    /** The panel's root view, null until initUI and after destroyLayout. */
    protected ViewGroup mapContainer;
    protected WebView contentView;

    public BaseLayoutMgr(Context context, ViewGroup rootView, UiManager uiManager) {
        super(context, rootView, uiManager);
    }

    protected abstract int getLayoutId();

    protected abstract int getWebViewId();

    /** The page's zip in the app's assets. */
    protected abstract String getZipName();

    /** The tag of the panel's root view. */
    protected abstract String getViewTag();

    /** Adds the page's JS bridge; runs before the page loads. */
    protected abstract void initBridge();

    protected void initUI() {
        mapContainer = (ViewGroup) mInflater.inflate(getLayoutId(), mUiContainer, false);
        mapContainer.setTag(getViewTag());
        contentView = mapContainer.findViewById(getWebViewId());
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebView() {
        WebSettings settings = contentView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        contentView.setWebViewClient(new WebViewClient());
    }

    protected File getWebDir() {
        return new File(FileUtil2.getRootPath() + File.separator + "h5" + File.separator
                + getZipName().replaceFirst("\\.zip$", ""));
    }

    /** Unpacks the page's zip from the assets; a missing zip leaves the folder as it is. */
    protected void unzipWebResources() {
        File dir = getWebDir();
        dir.mkdirs();
        try {
            UtilKt.rxUnZip(mContext.getAssets().open(getZipName()), dir.getAbsolutePath()).blockingGet();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void loadWebPage() {
        contentView.loadUrl("file://" + getWebDir().getAbsolutePath() + File.separator + "index.html");
    }

    @Override
    public void hiddenLayout() {
        if (mapContainer != null) {
            mapContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLayoutFromStack() {
        addLayout();
    }

    @Override
    protected boolean isVisible() {
        return mapContainer != null && mapContainer.getParent() != null && mapContainer.getVisibility() == View.VISIBLE;
    }

    @Override
    public void destroyLayout() {
        if (mapContainer != null) {
            mUiContainer.removeView(mapContainer);
        }
        if (contentView != null) {
            contentView.destroy();
        }
        contentView = null;
        mapContainer = null;
    }
}
