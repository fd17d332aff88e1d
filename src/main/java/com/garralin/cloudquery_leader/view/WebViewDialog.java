/*
 * Shows a full-screen, title-less dialog holding a WebView with cancel and confirm buttons.
 * onCreate binds the views. loadPage then configures the WebView, loads the page and wires both
 * buttons to the given WebViewListener, so it has to be called after the dialog is shown. The
 * buttons don't dismiss the dialog.
 */
package com.garralin.cloudquery_leader.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;

public class WebViewDialog extends Dialog {
    private WebView webView;
    private TextView cancelView;
    private TextView confirmView;

    public WebViewDialog(Context context) {
        super(context);
    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.web);
        LinearLayout buttonLayout = (LinearLayout) findViewById(R.id.dialog_button);
        cancelView = (TextView) findViewById(R.id.web_dialog_cancel);
        confirmView = (TextView) findViewById(R.id.confirm);
    }

    public void loadPage(String url, final WebViewListener listener) {
        webView.setWebViewClient(new WebViewClient());
        // 属性设置
        WebSettings webSettings = webView.getSettings();
        // 设置此属性,可任意比例缩放
        webSettings.setUseWideViewPort(true);
        // 设置此属性, 缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);
        // 设置是否允许WebView使用File协议
        webSettings.setAllowFileAccess(true);
        // 设置允许JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);   //支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        // 加载地址
        webView.loadUrl(url);
        // 不显示收拢滚动条
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // 防止打开多个浏览器
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this same WebView and returning true keeps navigation inside
                // the dialog instead of handing the URL to another app.
                view.loadUrl(url);
                return true;
            }
        });
        // Each button only calls the listener, and the caller decides whether to dismiss.
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOk();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_webview);
        getWindow().setBackgroundDrawable(new ColorDrawable(0)); // 去圆角
        // -1 for width and height is MATCH_PARENT, so the dialog covers the whole screen.
        getWindow().setLayout(-1, -1);
        initViews();
    }

    public interface WebViewListener {
        void onOk();

        void onCancel();
    }
}
