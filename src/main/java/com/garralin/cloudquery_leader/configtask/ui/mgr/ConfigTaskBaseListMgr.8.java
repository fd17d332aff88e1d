package com.garralin.cloudquery_leader.configtask.ui.mgr;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.LogUtil2;
import com.garralin.base.util.NetworkUtil2;
import com.garralin.base.util.PreferenceUtil;
import com.garralin.base.util.ThreadUtil2;
import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.AppLogger;
import com.garralin.cloudquery_leader.BaseLayoutMgr;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.net.interf.TaskInterface;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.RegionEntity;
import com.garralin.cloudquery_leader.configtask.presenter.ConfigTaskPresenter;
import com.garralin.cloudquery_leader.gallery.bean.FilterBean;
import com.garralin.cloudquery_leader.listener.Callback;
import com.garralin.cloudquery_leader.net.OkhttpUtils;
import com.garralin.cloudquery_leader.util.PopupWindowUtil;
import com.garralin.cloudquery_leader.util.ProgressDilogUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.view.GwEditText;
import com.garralin.cloudquery_leader.view.LogoffDialog;
import com.garralin.cloudquery_leader.view.LogoffDialog2;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base for config-task list screens: the area filter popup, region loading, red-dot marks and the
 * overflow menu. Subclasses supply reloadData3 and openAddPage.
 */
public abstract class ConfigTaskBaseListMgr extends BaseLayoutMgr {
    protected View moreMenu;
    protected String filterExtra;
    protected String filterValue;
    protected PopupWindow filterPopup;
    protected RegionEntity currentRegion;
    protected boolean initialised;
    protected ProgressDialog progressDialog;
    protected int pageNo;
    protected View filterView2;
    protected TextView mapListText;
    protected TextView titleText;
    protected LinearLayout toolLayout;
    protected ConfigTaskPresenter presenter;
    protected ConfigTaskInfo taskInfo;
    protected ViewGroup container;
    protected TaskBroadcastReceiver receiver;
    protected Map<String, ConfigTaskTuban> tubanMap = new HashMap<>();
    private RecyclerView areaRecycler;
    protected LinearLayout bottomBar;
    protected TextView chosenAreaText;
    protected ImageView arrowImage;
    protected View filterPanel;
    protected List<RegionEntity> regionList = new ArrayList<>();
    protected List<RegionEntity> regionEntities = new ArrayList<>();
    protected FilterBean filterBean;
    protected View allSelectView;
    private View emptyTipsView;
    protected GwEditText searchEdit;
    protected View contentView;
    protected CompositeDisposable disposables;
    protected boolean dataLoaded = false;
    private Boolean h5DbEnabled = false;
    /**
     * Opens the full-screen area picker over anchor. On dismiss it applies the chosen region and
     * reloads.
     */
    protected void showAreaPopup(View anchor){
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(mContext).inflate(R.layout.config_task_filter_area_layout,null);
        areaRecycler = (RecyclerView)view.findViewById(R.id.task_filter_area_recyclerview);
        emptyTipsView = view.findViewById(R.id.view_empty_tips);
        TextView emptyTipsText = (TextView)view.findViewById(R.id.tv_empty_tips);
        View selBackView = view.findViewById(R.id.view_area_sel_back);
        // For these tasks the empty-state text is blanked.
        if (taskInfo!=null && (taskInfo.isDcwy()||!taskInfo.configWorkArea())) {
            emptyTipsText.setText("");
        }

        // 初始化过滤弹出窗口
        filterPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Fills the list at once from whatever is already held. The branch below refreshes it
        // again, directly or after regions load.
        refreshRegionList();
        selBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterPopup.dismiss();
            }
        });
        filterPopup.setFocusable(true);
        filterPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        filterPopup.showAtLocation(anchor, Gravity.TOP | Gravity.START, 0, 0);
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                arrowImage.setImageResource(R.drawable.arror_down);
                boolean areaChanged = false;
                // Dismissing without a region that has a non-empty code leaves the list and label
                // untouched.
                if (currentRegion!=null && !TextUtils.isEmpty(currentRegion.getCode())) {
                    String str = chosenAreaText.getText().toString().trim();
                    initFilterParams();
                    // initFilterParams may clear currentRegion, so it is checked again. The label
                    // text was read before the reset so it can be compared with the new region
                    // name.
                    if (currentRegion==null) return;
                    String regionName = currentRegion.getName();
                    if (str != null && !str.equals(regionName)) {
                        areaChanged = true;
                        chosenAreaText.setText(regionName);
                    }
                    // The callback is passed only when the shown area name changed, so
                    // syncMessages runs only after a real area switch. Reopening the same area
                    // just reloads.
                    loadTubans(searchEdit.getText().toString(), false, !areaChanged ? null : new Callback() {
                        @Override
                        public void onSuccess(boolean value) {
                            syncMessages(false);
                        }

                        @Override
                        public void onFail(String code) {
                        }
                    });
                }
            }
        });
        // These tasks use only the held region list, and no server request is made.
        if (taskInfo != null && taskInfo.isDcwy()) {
            refreshRegionList();
        } else {
            // 设置区域列表数据
            loadRegions(new Callback() {
                @Override
                public void onSuccess(boolean value) {
                    // The list is redrawn only when the regions actually changed.
                    if (value) {
                        refreshRegionList();
                    }
                }

                @Override
                public void onFail(String code) {
                }
            });
        }
    }

    /**
     * Fetches the task's regions in the background. Callbacks always arrive on the UI thread,
     * except the early offline failures.
     */
    protected void loadRegions(final Callback callback)
    {
        if(!mApp.isOnlineLogin()){
            if(callback != null){
                callback.onFail("not online");
            }
            return;
        }

        if(!NetworkUtil2.isNetworkConnected(mContext)){
            if(callback != null){
                callback.onFail("network not connected");
            }
            return;
        }

        ThreadUtil2.runInBackground(new Runnable() {
            @Override
            public void run() {
                StringBuffer error = new StringBuffer();
                ArrayList<RegionEntity> dataList = new ArrayList<>();
                // This read must happen before getRegionesByTaskId, or the comparison below has
                // nothing earlier to compare against.
                String oldRegion = (String)PreferenceUtil.get(mContext, "file_task_region" + mApp.getUserID(),taskInfo.f_bizid, "");
                boolean b = TaskInterface.getInstance(mContext).getRegionesByTaskId(taskInfo.f_bizid, dataList, error);
                if(b){
                    // The stored region preference for this user and task is read again after the
                    // fetch and compared with the copy taken before it. Only a difference counts
                    // as a change, so a fetch that leaves the preference untouched never replaces
                    // regionList and reports false.
                    final boolean changed = !oldRegion.equals((String)PreferenceUtil.get(mContext, "file_task_region" + mApp.getUserID(),taskInfo.f_bizid, ""));
                    if(changed)
                    {
                        // regionList is replaced on the background thread, and the region tree is
                        // rebuilt from it before the UI thread resets filters and reloads.
                        regionList.clear();
                        regionList.addAll(dataList);
                        loadRegionTree();
                    }

                    ThreadUtil2.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(changed) {
                                initFilterParams();
                                loadTubans(null, false, null);
                            }

                            if(progressDialog != null && progressDialog.isShowing()){
                                // If the context is gone this returns before the callback, so
                                // callers get neither success nor failure.
                                if(ContextUtil.isDestroyed(mContext)) {
                                    return;
                                }
                                progressDialog.dismiss();
                            }
                            if(callback != null){
                                callback.onSuccess(changed);
                            }
                        }
                    });
                }else{
                    // A failed fetch is reported as onSuccess(false), the same as an unchanged
                    // list. onFail is reached only by the offline and no-network checks above, and
                    // those run on the caller's thread.
                    if(callback != null){
                        ThreadUtil2.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(false);
                            }
                        });
                    }
                }
            }
        });
    }
    protected void showConfirmDialog(String fileName, LogoffDialog.OnDialogListener listener){
        LogoffDialog logoffDialog = new LogoffDialog(mContext,null, fileName, 2);
        logoffDialog.setOnDialogListener(listener);
        logoffDialog.setButtonTexts("否","是");
        if(!ContextUtil.isDestroyed(mContext)) {
            logoffDialog.show();
            // The size is applied after show(), once the dialog window exists. Nothing is shown
            // for a destroyed context.
            logoffDialog.setDialogSize(0.85, 0.22);
        }
    }
    /**
     * Stores both filter values before the layout is shown so it can use them.
     */
    public void setFilter(String fd,String ds){
        filterValue = fd;
        filterExtra = ds;
        showLayout();
    }
    protected abstract void reloadData3();
    protected abstract void openAddPage();
    /**
     * Queries region codes that have red dots for tmTypes and marks them.
     */
    protected void loadRedDot(String tmTypes, final Callback callback){
        // With no region entities there is nothing to mark, so this fails before any request.
        if (CollectionUtils2.isEmpty(regionEntities)) {
            if(callback!=null){
                callback.onFail("");
            }
            return;
        }
        int userLevel =  (int)PreferenceUtil.get(mContext,"user","userLevel",0);
        LogUtil2.d("test", "userlevel === " + userLevel + ", taskInfo.f_granularity === " + taskInfo.f_granularity);
        // Red dots need a known level no coarser than the task granularity. For example, level 3
        // with granularity 2 fails, and level 0 always fails.
        if(userLevel==0 || userLevel > taskInfo.f_granularity) {
            if(callback!=null){
                callback.onFail("");
            }
            return;
        }
        Disposable subscribe = OkhttpUtils.getInstance(mContext)
                .queryRegionCodeUnique(tmTypes)
                .compose(RxJavaUtil.<String>transformerToMain())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String data) throws Exception {
                        JSONObject obj= new JSONObject(data);
                        if (obj.getInt("code")==200) { //请求成功
                            String userId = (String)PreferenceUtil.get(mContext, "user","userId","");
                            // The raw data is cached under "<userId>_<tmTypes>" before it is
                            // parsed. If data is not a JSON array, the exception thrown here is
                            // routed by RxJava to the error consumer, so the callback sees onFail.
                            PreferenceUtil.put(mContext,"reddot",userId + "_" + tmTypes,obj.get("data").toString());
                            JSONArray dataAry = obj.getJSONArray("data");
                            markRedDots(dataAry);
                            if(callback!=null){
                                callback.onSuccess(true);
                            }
                        } else {
                            if(callback!=null){
                                callback.onFail("");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if(callback!=null){
                            callback.onFail("");
                        }
                    }
                });
        // The set is created lazily and collects every red-dot request so they can be disposed
        // together.
        if (disposables == null) {
            disposables= new CompositeDisposable();
        }
        disposables.add(subscribe);
    }
    // 生成菜单
    protected void showMoreMenu(View anchor){
        anchor.setSelected(true);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_window_cloud_snap_more, null, false);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        contentView.findViewById(R.id.ly_search).setVisibility(View.GONE);
        View llAddNew = contentView.findViewById(R.id.ly_add_new);
        llAddNew.setVisibility(View.GONE);
        TextView tvAddNew = contentView.findViewById(R.id.tv_add_new);
        ImageView ivAddNew = contentView.findViewById(R.id.iv_add_new);
        ivAddNew.setVisibility(View.VISIBLE);
        ivAddNew.setImageResource(R.drawable.icon_filter_blue2);
        // The filter entry is highlighted when a region can be selected.
        if(canSelectRegion()) {
            tvAddNew.setText("有条件筛选");
            tvAddNew.setTextColor(Color.parseColor("#DD590F"));
        } else {
            tvAddNew.setText("条件筛选");
            tvAddNew.setTextColor(Color.parseColor("#333333"));
        }
        View llSyncData = contentView.findViewById(R.id.ly_sync_data);
        ImageView ivSyncData = contentView.findViewById(R.id.iv_sync_data);
        TextView tvSyncData = contentView.findViewById(R.id.tv_sync_data);
        ivSyncData.setVisibility(View.VISIBLE);
        ivSyncData.setImageResource(R.drawable.icon_manage_blue);
        tvSyncData.setText("批量操作");

        View llUploadData = contentView.findViewById(R.id.ly_upload_data);
        ImageView ivUploadData = contentView.findViewById(R.id.iv_upload_data);
        TextView tvUploadData = contentView.findViewById(R.id.tv_upload_data);
        ivUploadData.setVisibility(View.VISIBLE);
        ivUploadData.setImageResource(R.drawable.icon_refresh_blue);
        tvUploadData.setText("刷新状态");

        // Refreshing status is offered only once data has been loaded.
        if(dataLoaded){
            llUploadData.setVisibility(View.VISIBLE);
        }
        else{
            llUploadData.setVisibility(View.GONE);
        }

        View llSyncAllData = contentView.findViewById(R.id.ly_syncall_data);
        ImageView ivSyncAllData = contentView.findViewById(R.id.iv_syncall_data);
        TextView tvSyncAllData = contentView.findViewById(R.id.tv_syncall_data);
        llSyncAllData.setVisibility(View.GONE);
        ivSyncAllData.setVisibility(View.VISIBLE);
        ivSyncAllData.setImageResource(R.drawable.icon_sync_blue);
        tvSyncAllData.setText("全量同步");

        LinearLayout llAllDelete = (LinearLayout)contentView.findViewById(R.id.ll_all_delete);
        LinearLayout llH5Db = (LinearLayout)contentView.findViewById(R.id.ll_h5_db);
        llAllDelete.setVisibility(View.GONE);
        // The delete row appears only for these tasks, and then only when the table name is one of
        // the two listed.
        if(taskInfo.isGdjcph()) {
            if (taskInfo.f_tablename.equals("tbtsk_task_znglrw_20220610120751729") || taskInfo.f_tablename.equals("tbtsk_task_znglrw_20220928170337514")) {
                llAllDelete.setVisibility(View.VISIBLE);
            }
        }else {
            llAllDelete.setVisibility(View.GONE);
        }
        if(h5DbEnabled) {
            llH5Db.setVisibility(View.VISIBLE);
        }
        else {
            llH5Db.setVisibility(View.GONE);
        }
        // 绑定事件处理器
        llH5Db.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLogger.log("haha", "点击全量同步: llH5Db");
                popupWindow.dismiss();
                if (!NetworkUtil2.isNetworkConnected(mContext)) {
                    ToastUtil.showToast(mContext, "当前网络连接不可用，请打开网络后再重试！");
                    return;
                } else {
                    ((MainActivity) mContext).openH5Db(taskInfo.f_classid, taskInfo.f_bizid, false);
                }
            }
        });
        llAddNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                openAddPage();
            }
        });
        llSyncData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Forwards to filterPanel's own click handler, so filterPanel must be set and have
                // a listener.
                filterPanel.callOnClick();
            }
        });
        llUploadData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // One progress dialog is created lazily and then shared by every later status
                // refresh.
                if(progressDialog==null) {
                    progressDialog = ProgressDilogUtil.getProgressDialog(mContext);
                }
                progressDialog.setTitle("正在刷新状态……");
                // The dialog title is set first. On a destroyed context nothing is shown, and no
                // status refresh starts.
                if(ContextUtil.isDestroyed(mContext)) {
                    return;
                }
                progressDialog.show();
                updateTubanStatus(null, new Callback() {
                    @Override
                    public void onSuccess(boolean value) {
                        if(progressDialog != null && progressDialog.isShowing()){
                            if(ContextUtil.isDestroyed(mContext)) {
                                return;
                            }
                            progressDialog.dismiss();
                        }
                        ToastUtil.showToast(mContext, "状态刷新成功");
                        refreshList();
                    }

                    @Override
                    public void onFail(String code) {
                        if(progressDialog != null && progressDialog.isShowing()){
                            if(ContextUtil.isDestroyed(mContext)) {
                                return;
                            }
                            progressDialog.dismiss();
                        }
                        ToastUtil.showToast(mContext, "状态刷新失败："+code);
                    }
                });
            }
        });
        //删除按钮
        llAllDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                LogoffDialog2 logoffDialog = new LogoffDialog2(mContext, "     此功能仅适用于手机无法接收到下发图斑，\n     其他情况请勿使用此功能。。\n     删除完成，请重启应用 \n     是否进行获取图斑？", "请谨慎同步！", 3);
                // 把高亮字符串放入集合中
                List<String> highlightWords = new ArrayList<>();
                highlightWords.add("请谨慎同步！");
                highlightWords.add("删除此任务本地数据，请慎重操作");
                // 设置高亮标记列表
                logoffDialog.setHighlights(highlightWords);
                logoffDialog.setButtonTexts("取消", "确认");
                logoffDialog.setContentGravity(3);
                logoffDialog.setOnDialogListener(new LogoffDialog2.OnDialogListener() {
                    @Override
                    public void setConfirm(LogoffDialog2 dialog) {
                        dialog.dismiss();
                        // Local task data is deleted only after explicit confirmation.
                        deleteLocalTaskData();
                    }

                    @Override
                    public void setcancel(LogoffDialog2 dialog) {
                        dialog.dismiss();
                    }
                });
                if(!ContextUtil.isDestroyed(mContext)) {
                    logoffDialog.show();
                    logoffDialog.setWidthPercent(0.91);
                }
            }
        });
        //全量同步按钮
        llSyncAllData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // 创建 LogoffDialog2 实例
                LogoffDialog2 logoffDialog2 = new LogoffDialog2(mContext,"     请您将已调查的信息进行提交，再进行全量同步。\n     全量同步会删除此任务本地数据，请慎重操作。\n     是否确认要全量同步？","请谨慎同步！",3);
                // 把高亮字符串放入集合中
                List<String> highlightWords = new ArrayList<>();
                highlightWords.add("请谨慎同步！");
                highlightWords.add("删除此任务本地数据，请慎重操作");
                // 设置高亮标记列表
                logoffDialog2.setHighlights(highlightWords);
                logoffDialog2.setButtonTexts("取消","确认");
                logoffDialog2.setContentGravity(3);
                // 设置监听器
                logoffDialog2.setOnDialogListener(new LogoffDialog2.OnDialogListener() {
                    @Override
                    public void setConfirm(LogoffDialog2 dialog) {
                        dialog.dismiss();
                        // Confirming full sync only hides the bars here.
                        hideBars();
                    }
                    @Override
                    public void setcancel(LogoffDialog2 dialog) {
                        dialog.dismiss();
                    }
                });
                if(!ContextUtil.isDestroyed(mContext)) {
                    logoffDialog2.show();
                    logoffDialog2.setWidthPercent(0.91);
                }
            }
        });
        // The popup fills the screen, so a tap on the backdrop dismisses it.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // 设置dismiss监听事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // This undoes the selected state set when the menu opened, whatever closed it.
                anchor.setSelected(false);
            }
        });
        PopupWindowUtil.showAsDropDown(popupWindow, anchor);
    }
}
