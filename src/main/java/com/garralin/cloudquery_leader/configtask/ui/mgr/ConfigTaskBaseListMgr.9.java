package com.garralin.cloudquery_leader.configtask.ui.mgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.ToastUtil;
import com.garralin.base.util.NetworkUtil2;
import com.garralin.base.util.LogUtil2;
import com.garralin.cloudquery_leader.BaseLayoutMgr;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudServiceRoot;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDao2;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDbFactory;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.RegionEntity;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.listener.Callback;
import com.garralin.cloudquery_leader.view.FileShareDialog;
import com.garralin.cloudquery_leader.workmate.ShareActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import config.PathConstants;

public abstract class ConfigTaskBaseListMgr extends BaseLayoutMgr {

    private View shareView;



    /**
     * Updates the status of uploaded tubans and reloads the list, but only while this layout is on
     * the stack.
     */
    class TaskUploadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isLayoutInStack()) {
                // Per-tuban status updates apply only once the first load has finished; before
                // that a full reload is the only refresh.
                if (dataLoaded) {
                    List<String> tbids = new ArrayList<>();
                    if (intent.hasExtra("tbid")) {
                        String tbid = intent.getStringExtra("tbid");
                        if (!TextUtils.isEmpty(tbid)) {
                            tbids.add(tbid);
                        }
                    }
                    //批量提交的多个图斑
                    if (intent.hasExtra("tbids")) {
                        // When the batch list is present it replaces the list wholesale, so a
                        // single "tbid" sent alongside it is dropped.
                        tbids = intent.getStringArrayListExtra("tbids");
                    }
                    updateTubanStatus(tbids, new Callback() {
                        @Override
                        public void onSuccess(boolean state) {
                            // Reloads on any success without looking at the state flag; a failed
                            // update leaves the list as it is.
                            refreshData();
                        }

                        @Override
                        public void onFail(String msg) {

                        }
                    });
                } else {
                    refreshData();
                }
            }
        }
    }

    class BizRefreshReceiver extends BroadcastReceiver {

        private void refresh(){
            refreshData();
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isLayoutInStack()) {
                String bizId = intent.getStringExtra("bizid");
                // Broadcasts for other businesses are ignored, and so is everything while taskInfo
                // or its f_bizid is null.
                if (taskInfo != null && taskInfo.f_bizid != null && taskInfo.f_bizid.equals(bizId)) {
                    LogUtil2.debug("ConfigTaskBaseListMgr", "onReceive: bizId= " + bizId);
                    if (intent.getBooleanExtra("need_refresh_my", false)) {//刷新我签收的
                        // The received-by-me tubans are fetched first and the list is reloaded
                        // only after that finishes.
                        getMyReceivedTbs(() -> refresh());
                    } else {
                        refreshData();
                    }
                }
            }
        }
    }

    class TaskSplitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String tbid = intent.getStringExtra("tbid");
            // Unlike the other receivers, this one does not check isLayoutInStack and reacts even
            // when the layout is not showing.
            if (!NumberUtils.isEmpty(tbid)) {
                notifyTubanChanged(tbid);
            }
        }
    }

    class NewMsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isLayoutInStack()) {
                refreshData();
            }

        }
    }

    protected ViewGroup rootView;
    protected View contentView;
    protected LinearLayout listLayout;
    protected View filterPanel;
    protected TextView searchText;
    protected View emptyView2;

    protected ConfigTaskDao2 configTaskDb;

    protected ConfigTaskInfo taskInfo;
    protected List<TaskField> taskFields;
    protected boolean initialized;


    protected String dbPath = null;//数据库地址

    protected boolean dataLoaded = false;//是否初始化完成

    public interface OnGetReceivedDataFinishListener {
        void onFinish();
    }

    protected StringBuffer errorMsg = new StringBuffer();


    protected int pageNo;


    /**
     * 图斑列表中查找中的地区默认数据
     */
    protected boolean selectRegion(RegionEntity region, List<RegionEntity> regions) {
        boolean elementExists = false;
        if (region != null && !TextUtils.isEmpty(region.getCode()) && !TextUtils.isEmpty(region.getName())) {
            if (CollectionUtils2.isNotEmpty(regions)) {
                for (RegionEntity item : regions) {
                    // Cleared before its children are scanned, so a later match in the children
                    // can set it again.
                    item.setChosen(false);
                    if (CollectionUtils2.isNotEmpty(item.getRegionEntityList())) {
                        for (RegionEntity item2 : item.getRegionEntityList()) {
                            item2.setChosen(false);
                            if (region.getLevel() == 2) {
                                if (item2.getCode().equals(region.getCode())) {
                                    elementExists = true;
                                    item2.setChosen(true);
                                    item.setChosen(true);
                                } else {
                                    // Third-tier flags are cleared only under second-tier items
                                    // that did not match, so the matched item's children keep
                                    // their flags.
                                    if (CollectionUtils2.isNotEmpty(item2.getRegionEntityList())) {
                                        for (RegionEntity item3 : item2.getRegionEntityList()) {
                                            item3.setChosen(false);
                                        }
                                    }
                                }
                            } else if (region.getLevel() == 3) {
                                if (CollectionUtils2.isNotEmpty(item2.getRegionEntityList())) {
                                    for (RegionEntity item3 : item2.getRegionEntityList()) {
                                        item3.setChosen(false);
                                        if (region.getCode().equals(item3.getCode())) {
                                            elementExists = true;
                                            item3.setChosen(true);
                                            item2.setChosen(true);
                                            item.setChosen(true);
                                            region = item3;
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }
        return elementExists;

    }

    PopupWindow sharePopup;
    private final Map<String, String> fieldValueMap = new HashMap<>();
    boolean hasCloudService = false;//是否有云提供缓存

    private boolean hasShape = false;//是否有shape
    private int shareType = 0;//0档案 1微信 2QQ

    //弹出分享
    protected void showSharePopup(View parent, ConfigTaskTuban tuban) {
        // A new view is inflated on every call, so each popup's listeners are bound to the tuban
        // it was opened for.
        shareView = LayoutInflater.from(mContext).inflate(R.layout.pop_layout_share, null);
        View layArchive = shareView.findViewById(R.id.ly_share_archive);
        View layWorkCircle = shareView.findViewById(R.id.ly_share_workcircle);
        View layWeixin = shareView.findViewById(R.id.ly_share_weixin);
        View layQQ = shareView.findViewById(R.id.ly_share_qq);
        View lyrefresh = shareView.findViewById(R.id.ly_refresh);
        View lytemplate = shareView.findViewById(R.id.ly_template);
        RecyclerView templateRecycler = shareView.findViewById(R.id.recycler_view_share);
        templateRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        Button confirmBtn = shareView.findViewById(R.id.btn_confirm);
        // These fields are shared by every popup and are reset so one tuban's result does not
        // carry over to the next.
        hasCloudService = false;
        hasShape = false;
        // For example, a table named t1 opens CONFIG_TASK_DB_DIR/t1.db.
        dbPath = PathConstants.CONFIG_TASK_DB_DIR + File.separator + taskInfo.f_tablename + ".db";
        configTaskDb = ConfigTaskDbFactory.openDb(mContext, dbPath, taskInfo.f_tablename,tuban.getTaskFields());
        List<TaskField> fieldList = tuban.getTaskFields();
        // Only the five listed fields are kept, and the map is cleared first so values from an
        // earlier tuban cannot leak in.
        fieldValueMap.clear();
        for (TaskField field : fieldList) {
            if ("f_id".equals(field.f_fieldname) || "f_shape".equals(field.f_fieldname) || "f_shape1".equals(field.f_fieldname)
                    || "f_requestid".equals(field.f_fieldname)|| "f_tbmc".equals(field.f_fieldname)) {
                fieldValueMap.put(field.f_fieldname, field.getStrValue());
            }
        }
        //检查云提供是否有缓存
        if ((fieldValueMap.get("f_shape") != null&&!fieldValueMap.get("f_shape").equals(""))||(fieldValueMap.get("f_shape1") != null&&!fieldValueMap.get("f_shape1").equals(""))) {
            this.hasShape = true;
            String requestId = fieldValueMap.get("f_requestid");
            //测试是否有有效缓存
            if (!TextUtils.isEmpty(requestId)) {
                CloudServiceRoot cloudServiceRoot = new CloudServiceRoot();
                cloudServiceRoot.setRequestId(requestId);
                boolean result = CloudDbManager.getInstance(mContext).queryCloudServiceRoot(cloudServiceRoot, errorMsg);
                if (result&& CollectionUtils2.isNotEmpty(cloudServiceRoot.getCloudServices())) {
                    for (CloudService item : cloudServiceRoot.getCloudServices()) {
                        // One service with state 1 is enough, so the scan stops at the first one.
                        if (item.state == 1) {
                            hasCloudService = true;
                            break;
                        }
                    }
                }
            }
        }

        layArchive.setSelected(false);
        layArchive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every share button checks for a shape first. Archive sharing marks the button
                // selected before the network and login checks, then clears it on each failure
                // path.
                if (!hasShape) {
                    ToastUtil.showHintMsg(mContext, "勾绘地块后再进行档案分享");
                    return;
                }
                layArchive.setSelected(true);
                if (!NetworkUtil2.isConnected(mContext)) {
                    ToastUtil.showErrorMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
                    layArchive.setSelected(false);
                    return;
                } else if (!mApp.isOnlineLogin()) {
                    ToastUtil.showErrorMsg(mContext, "离线登录状态，不支持使用该功能!");
                    layArchive.setSelected(false);
                    return;
                }

                // Archive sharing needs just one of the listed messaging apps, unlike WeChat and
                // QQ sharing, which each need their own app.
                if (FileShareDialog.isAppInstalled(mContext, "com.tencent.mobileqq")||FileShareDialog.isAppInstalled(mContext,"com.tencent.mobileqq")||FileShareDialog.isAppInstalled(mContext,"com.tencent.mm")||FileShareDialog.isAppInstalled(mContext,"com.tencent.minihd.qq")) {
                    lyrefresh.setVisibility(View.VISIBLE);
                    lytemplate.setVisibility(View.GONE);
                    shareType = 0;
                    startShare(lyrefresh, layArchive, lytemplate, templateRecycler, confirmBtn, tuban);
                } else {
                    ToastUtil.showHintMsg(mContext, "未安装QQ或者微信，无法分享");
                    layArchive.setSelected(false);
                    return;
                }

            }
        });
        // Sharing to the work circle is not gated on a shape, the network or online login, and it
        // closes the popup before opening the share screen.
        layWorkCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //工作圈
                sharePopup.dismiss();
                ShareActivity.start(mContext,7,taskInfo,tuban);
            }
        });
        layWeixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!hasShape) {
                    ToastUtil.showHintMsg(mContext, "勾绘地块后再进行分享");
                    return;
                }

                if (!FileShareDialog.isAppInstalled(mContext, "com.tencent.mm")) {
                    ToastUtil.showHintMsg(mContext, "您暂未安装微信，请先下载，再分享");
                    return;
                }

                // Selecting WeChat clears QQ and the reverse, so at most one of the two is
                // selected.
                layWeixin.setSelected(true);
                layQQ.setSelected(false);
                if (!NetworkUtil2.isConnected(mContext)) {
                    ToastUtil.showErrorMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
                    layWeixin.setSelected(false);
                    return;
                } else if (!mApp.isOnlineLogin()) {
                    ToastUtil.showErrorMsg(mContext, "离线登录状态，不支持使用该功能!");
                    layWeixin.setSelected(false);
                    return;
                }

                lyrefresh.setVisibility(View.VISIBLE);
                lytemplate.setVisibility(View.GONE);
                shareType = 1;
                startShare(lyrefresh, layWeixin, lytemplate, templateRecycler, confirmBtn, tuban);
            }
        });
        layQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!hasShape) {
                    ToastUtil.showHintMsg(mContext, "勾绘地块后再进行分享");
                    return;
                }

                if (!FileShareDialog.isAppInstalled(mContext, "com.tencent.mobileqq")) {
                    ToastUtil.showHintMsg(mContext, "您暂未安装QQ，请先下载，再分享");
                    return;
                }
                layWeixin.setSelected(false);
                layQQ.setSelected(true);
                if (!NetworkUtil2.isConnected(mContext)) {
                    ToastUtil.showErrorMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
                    layQQ.setSelected(false);
                    return;
                } else if (!mApp.isOnlineLogin()) {
                    ToastUtil.showErrorMsg(mContext, "离线登录状态，不支持使用该功能!");
                    layQQ.setSelected(false);
                    return;
                }
                lyrefresh.setVisibility(View.VISIBLE);
                lytemplate.setVisibility(View.GONE);
                shareType = 2;
                startShare(lyrefresh, layQQ, lytemplate, templateRecycler, confirmBtn, tuban);

            }
        });

        // The root fills the whole popup, so a tap that no child consumes closes it.
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharePopup.dismiss();
            }
        });

        // The popup is full-screen and focusable so it takes touches and the back key while open.
        // The resize mode keeps the content above the soft keyboard.
        sharePopup = new PopupWindow(shareView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        sharePopup.setFocusable(true);
        sharePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // With MATCH_PARENT and a zero offset from the top start corner, the popup covers the
        // parent's window.
        sharePopup.showAtLocation(parent, Gravity.START | Gravity.TOP, 0, 0);

    }

}
