/*
 * Shows a web page in a WebView, with a progress bar driven by ProgressChromeClient. onCreate
 * configures the view, then either loads the url extra under the title extra, or after a 500 ms
 * delay asks the survey logic for the privacy policy address and loads it. If that lookup fails,
 * the returned message is shown in a toast. Links clicked in the page load in the same view.
 */
package com.garralin.cloudquery_leader;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.garralin.cloudquery_leader.util.ToastUtil;

/**
 * 描述:网页
 */
public class WebActivity extends BaseActivity {
    private ProgressBar progressBar;
    private WebView webView;
    /**
     * Filled by getPrivacyUrl, this buffer with the address and messageBuffer with the failure
     * reason; both are created only when no url extra is given.
     */
    private StringBuffer urlBuffer;
    private StringBuffer messageBuffer;

    private void initWebView() {
        webView.setWebChromeClient(new ProgressChromeClient());

        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        // Loading the link in the same view and returning true keeps navigation inside this
        // activity instead of handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String loadUrl) {
                view.loadUrl(loadUrl);
                return true;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web);
        progressBar = findViewById(R.id.web_progressBar);
        webView = findViewById(R.id.webView);
        // Default title for the privacy page; it is replaced below when a url extra is present.
        tvTitle.setText("隐私政策声明");

        initWebView();
        // a page handed over by its address (the customer-service robot, RobotUtil) opens as it is
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            tvTitle.setText(getIntent().getStringExtra("title"));
            webView.loadUrl(url);
            return;
        }

        urlBuffer = new StringBuffer();
        messageBuffer = new StringBuffer();
        // The Handler is created on the main thread, so the lookup runs there after 500 ms, and
        // runOnUiThread then applies the result.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final boolean result = app.getSurveyLogic().getPrivacyUrl(urlBuffer, messageBuffer);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(result) {
                            webView.loadUrl(urlBuffer.toString());
                        } else  {
                            ToastUtil.showMsg(mContext, "获取地址失败：" + messageBuffer);
                        }
                    }
                });
            }
        }, 500);
    }

    //这里用WebChromeClient对WebView进行设置
    private class ProgressChromeClient extends WebChromeClient {
        //当前加载的进度回调，用来设置ProgressBar的进度
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            view.getProgress();
            super.onProgressChanged(view, newProgress);
            // At 100 the page has finished loading and the bar is hidden; any lower value shows it
            // again, so the next navigation brings it back.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }
    }
}
