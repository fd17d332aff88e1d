/*
 * Shows a task overview web page in a full-screen overlay and exposes a JavaScript object named
 * "h5Sdk" through which the page reads the task ids, token and server path and asks the app to
 * navigate or refresh. showTaskOverview stores the ids, token and dismiss listener before showing
 * the layout, and the bridge reads those fields whenever the page asks. On first use, initUI sets
 * up the web view, registers the bridge, unpacks the bundled zip and loads the page. Tapping the
 * container, the page's openTaskList call, or pressing back with no web history each notify the
 * listener and tear the overlay down.
 */
package com.garralin.cloudquery_leader.workbench;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.UiManager;
import com.garralin.cloudquery_leader.app.net.SurveyLogic;
import com.garralin.cloudquery_leader.mgr.BaseLayoutMgr;
import com.garralin.cloudquery_leader.util.ViewUtil;

import org.json.JSONObject;

public class WebH5TaskOverViewMgr extends BaseLayoutMgr {
    /**
     * These three start empty and are only filled by showTaskOverview; the bridge answers with
     * whatever values are current when the page calls, not the values at load time.
     */
    private String taskId = "";
    private String taskBizId = "";
    private String token = "";
    /**
     * Set per show and cleared by destroyLayout, so each close path checks it for null in case it
     * was already cleared.
     */
    private OnDismissListener dismissListener;

    public WebH5TaskOverViewMgr(Context context, ViewGroup rootView, UiManager uiManager) {
        super(context, rootView, uiManager);
    }

    @Override
    protected void addLayout() {
        setImmersiveNew(true);
        // An already attached container is only made visible again; otherwise it is inflated when
        // none exists yet and added at full size.
        if (!ViewUtil.checkViewAdded(mUiContainer, mapContainer)) {
            // A container that exists but is detached is reattached as it is, without inflating
            // again or reloading the page.
            if (mapContainer == null) {
                initUI();
            }
            ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mUiContainer.addView(mapContainer, param);
        } else {
            mapContainer.setVisibility(View.VISIBLE);
        }
        ((MainActivity) mContext).hideMainTopUi();
        ((MainActivity) mContext).showMainBottomUi();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.web_task_overview_layout;
    }

    @Override
    protected int getWebViewId() {
        return R.id.webview;
    }

    @Override
    protected String getZipName() {
        return "workOverView.zip";
    }

    @Override
    protected void initUI() {
        super.initUI();
        // Makes the web view background transparent, so anything behind it shows wherever the page
        // draws nothing.
        contentView.setBackgroundColor(Color.TRANSPARENT);
        initWebView();
        // The bridge must be registered and the files unpacked before loadWebPage, because a
        // WebView only exposes a JavaScript interface to pages loaded after it was added, and the
        // page needs its files on disk.
        initBridge();
        unzipWebResources();
        loadWebPage();
        // A tap on the container closes the overlay: the listener hears first, then the view is
        // detached and destroyed.
        mapContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
                removeLayout();
                destroyLayout();
            }
        });
    }

    @Override
    public void backBtnClick() {
        // Back first walks the page's own history and only closes the overlay once there is
        // nothing left to go back to.
        if (contentView.canGoBack()) {
            contentView.goBack();
        } else {
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
            destroyLayout();
            super.backBtnClick();
        }
    }

    @Override
    public void destroyLayout() {
        super.destroyLayout();
        // Cleared after the base teardown, so a later show needs a new listener passed to
        // showTaskOverview.
        dismissListener = null;
    }

    @Override
    protected void initBridge() {
        registerJsInterface();
    }

    @Override
    protected String getViewTag() {
        return "taskView";
    }


    /**
     * Every JsBridge method forwards to the anonymous listener built here, which reads this
     * manager's fields and context.
     */
    private void registerJsInterface() {
        JsBridge jsBridge = new JsBridge(new H5SdkListener() {
            @Override
            public String getServerPath() {
                // Appends a trailing slash, so the page can join relative paths directly onto the
                // prefix.
                return SurveyLogic.getUrlPrefixWithoutPackage() + "/";
            }

            @Override
            public String getTaskId() {
                // Packs both ids into one JSON string; for taskId "12" and taskBizId "34" the page
                // receives {"taskId":"12","taskBizId":"34"}. If put throws, the trace is printed
                // and whatever keys were already added are returned.
                JSONObject object = new JSONObject();
                try {
                    object.put("taskId", taskId);
                    object.put("taskBizId", taskBizId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return object.toString();
            }

            @Override
            public String getToken() {
                return token;
            }

            @Override
            public void openTaskList(String condition, String orderField) {
                // The bridge runs on the WebView's background thread; the overlay is closed on the UI thread.
                ((MainActivity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                        removeLayout();
                        destroyLayout();
                    }
                });
            }

            @Override
            public void openTaskList_zbph() {
                mContext.startActivity(new Intent(mContext, H5ZbphActivity.class));
            }

            @Override
            public void goWorkGroups() {
                // the work circle on its groups layout, as MainActivity.openGroupContacts opens it
                mContext.startActivity(new Intent(mContext, com.garralin.cloudquery_leader.workmate.ContactsActivity.class).putExtra("FLAG_LAYOUT", 114));
            }

            @Override
            public void refreshTaskList(String bizId) {
                Intent intent = new Intent("task.change");
                intent.putExtra("bizid", bizId);
                intent.putExtra("need_refresh_my", true);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        });
        // Lets page scripts open windows without a user gesture.
        contentView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Makes the bridge visible to page scripts as window.h5Sdk.
        contentView.addJavascriptInterface(jsBridge, "h5Sdk");
    }

    /**
     * The fields must be set before showLayout, because the page may query the bridge as soon as
     * it is shown.
     */
    public void showTaskOverview(String taskId, String taskBizId, String token, OnDismissListener dismissListener) {
        this.taskId = taskId;
        this.taskBizId = taskBizId;
        this.token = token;
        this.dismissListener = dismissListener;
        showLayout();
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * The app-side actions that JsBridge delegates to; registerJsInterface provides the only
     * implementation here.
     */
    interface H5SdkListener {
        String getServerPath();

        String getTaskId();

        String getToken();

        void openTaskList(String condition, String orderField);

        void openTaskList_zbph();

        void goWorkGroups();

        void refreshTaskList(String taskBizId);
    }

    /**
     * Only methods marked with JavascriptInterface can be called from the page. Each one returns
     * an empty string, or does nothing, when there is no listener.
     */
    class JsBridge {
        private final H5SdkListener listener;

        public JsBridge(H5SdkListener listener) {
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
        public String getTaskId() {
            if (listener != null) {
                return listener.getTaskId();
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

        @JavascriptInterface
        public void openTaskList(String condition, String orderField) {
            if (listener != null) {
                listener.openTaskList(condition, orderField);
            }
        }

        @JavascriptInterface
        public void openTaskList_zbph() {
            if (listener != null) {
                listener.openTaskList_zbph();
            }
        }

        @JavascriptInterface
        public void goWorkGroups() {
            if (listener != null) {
                listener.goWorkGroups();
            }
        }

        @JavascriptInterface
        public void refreshTaskList(String taskBizId) {
            if (listener != null) {
                listener.refreshTaskList(taskBizId);
            }
        }
    }

}
