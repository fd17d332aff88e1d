package com.garralin.cloudquery_leader.dailytask;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import io.reactivex.disposables.CompositeDisposable;
import multitype.SingleTypeAdapter;
import multitype.loadmore.LoadMoreAdapter;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.R;
import com.garralin.base.bean.SortType;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudServiceRoot;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.dailytask.adapter.TaskPrjStateAdapter;
import com.garralin.cloudquery_leader.dailytask.bean.BatchFilterBean;
import com.garralin.cloudquery_leader.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfTb;
import com.garralin.cloudquery_leader.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskState;
import com.garralin.cloudquery_leader.gallery.bean.FilterBean;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.PopupWindowUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;
import com.garralin.cloudquery_leader.workmate.ShareActivity;

import java.util.ArrayList;
import java.util.List;

public class DailyTaskTbListMgr extends BaseLayout implements View.OnClickListener {

    /**
     * Result count shown as "共筛选出N条". It is reset to 0 on destroy.
     */
    private int count;

    private TaskBiz mTaskBiz;
    private TaskPrj mTaskPrj;

    private TextView tv_filter_num;
    private TextView tv_filter;
    private ImageView iv_filter;

    private FilterBean mFilterBean;
    private List<BatchFilterBean> batchFilterList = new ArrayList<>();
    private List<BatchFilterBean> selectBatchFilterList = new ArrayList<>();
    private List<View> wjbsFilterViews = new ArrayList<>();
    private List<View> rcxcFilterViews = new ArrayList<>();
    private List<View> xmjgFilterViews = new ArrayList<>();
    private List<View> xfjbFilterViews = new ArrayList<>();
    private List<View> dczfFilterViews = new ArrayList<>();

    private ImageView iv_sort_time;
    private static final SortType DEF_TIME_SORTTYPE = SortType.Desc;
    private SortType timeSortType = DEF_TIME_SORTTYPE;
    private CompositeDisposable compositeDisposable;
    private TaskState currentState;
    private List<TaskState> stateList = new ArrayList<>();
    private View view_new_msg;
    private Handler handler = new Handler();

    //根节点布局
    private ViewGroup mDailyTaskTbListLayout;
    private LoadMoreAdapter loadMoreAdapter;
    private SingleTypeAdapter commonAdapter;

    private UploadBroadcastReceiver mUploadBroadcastReceiver;
    private AddBroadcastReceiver mAddBroadcastReceiver;
    private DczfMsgReceiver mDczfMsgBroadcastReceiver;

    private void refreshFilterView(){
        // This local list hides the field of the same name, so the field keeps its old contents
        // after this method.
        List<BatchFilterBean> selectBatchFilterList = new ArrayList<>();
        for (BatchFilterBean batchFilterBean : batchFilterList) {
            if(batchFilterBean.isSelect()){
                selectBatchFilterList.add(batchFilterBean);
            }
        }
        // Operator precedence makes any selected batch enough on its own to show "有筛选". Otherwise
        // there must be at least one filter, and a single filter does not count if it is "我的" or
        // "内业web端下发", or, for biz id "7", "图斑" or "房屋". mFilterBean must be non-null here.
        if(mFilterBean.getFilters() != null && mFilterBean.getFilters().size() > 0
                && !(mFilterBean.getFilters().size() == 1 && (mFilterBean.getFilters().contains("我的") || mFilterBean.getFilters().contains("内业web端下发")))
                && !(mFilterBean.getFilters().size() == 1 && ("7".equals(mTaskBiz.getId()) && (mFilterBean.getFilters().contains("图斑") || mFilterBean.getFilters().contains("房屋"))))
                || selectBatchFilterList.size() > 0){
            tv_filter.setText("有筛选");
            tv_filter.setTextColor(Color.parseColor("#DD590F"));
            //显示筛选后数据
            handler.removeCallbacks(hideNumView);
            tv_filter_num.setText("共筛选出"+count+"条");
            tv_filter_num.setVisibility(View.VISIBLE);
            handler.postDelayed(hideNumView, 3000);
        }else{
            tv_filter.setText("筛选");
            tv_filter.setTextColor(Color.parseColor("#333333"));
            tv_filter_num.setVisibility(View.GONE);
        }


    }

    private void refreshNewMsgView(){
        // The new-message marker is hidden first and re-evaluated only for biz id "6".
        view_new_msg.setVisibility(View.GONE);
        if ("6".equals(mTaskBiz.getId())) {
            initDczfMsgData();
        }
    }


    private void refreshTimeSortView(){
        // The placement of default does not matter. It is taken only for values other than Asc and
        // Desc.
        switch (timeSortType){
            default:
                iv_sort_time.setImageResource(R.mipmap.ic_sort_up_down);
                break;
            case Asc:
                iv_sort_time.setImageResource(R.mipmap.ic_arrow_up_blue);
                break;
            case Desc:
                iv_sort_time.setImageResource(R.mipmap.ic_arrow_down_blue);
                break;
        }
    }


    private void searchByName(){
        initDatas();
    }

    private void showConfirmDlg(String content, TitleMessageDialog.TitleMessageDialogListener listener){
        TitleMessageDialog dlg = new TitleMessageDialog(mContext, null,content, 2);
        dlg.setCallback(listener);
        dlg.setButtonTexts("否","是");
        dlg.show();
        // The size is applied after show().
        dlg.setSize(0.85, 0.22);
    }

    class DczfMsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            if (mTaskBiz != null) {
                if ("6".equals(mTaskBiz.getId())) {
                }
            }
        }
    }

    class AddBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String bizid = intent.getStringExtra("bizid");
            // The list reloads only when the broadcast's bizid equals the current biz id. A
            // missing bizid, or no current biz, is ignored.
            if(null != bizid && null != mTaskBiz && null != mTaskBiz.getId() && mTaskBiz.getId().equals(bizid)) {
                initDatas();
            }
        }
    }

    class UploadBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String bizid = intent.getStringExtra("bizid");
            if(null != bizid && null != mTaskBiz && null != mTaskBiz.getId() && mTaskBiz.getId().equals(bizid)) {
                initDatas();
            }
        }
    }

    private void showFilterPopWindow(View view) {
        View filterView = LayoutInflater.from(mContext).inflate(R.layout.pop_state, null);
        RecyclerView recyclerView = filterView.findViewById(R.id.rv_state);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
        final PopupWindow popupWindow = new PopupWindow(filterView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
        TaskPrjStateAdapter taskPrjStateAdapter = new TaskPrjStateAdapter(stateList);
        taskPrjStateAdapter.setOnItemClickListener(new TaskPrjStateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Only choosing a different state clears the others, marks the new one and reloads
                // the list. Tapping the already selected state just closes the popup.
                if(!stateList.get(position).isSel()) { //如果用户本次选择的和上次不一致 需要刷新列表
                    for (TaskState taskState : stateList) {
                        taskState.setSel(false);
                    }
                    stateList.get(position).setSel(true);
                    taskPrjStateAdapter.notifyDataSetChanged();
                    currentState = stateList.get(position);
                    initDatas();
                }
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        popupWindow.dismiss();
                    }
                }, 50);
            }
        });

        recyclerView.setAdapter(taskPrjStateAdapter);

        // The popup fills the screen, so a tap on its background outside the list acts as "close".
        filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // Without a background drawable, PopupWindow on older platform versions does not dismiss
        // on outside touch or back.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        PopupWindowUtil.showAsDropDown(popupWindow, view);

        //筛选弹窗关闭后刷新筛选状态的显示
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_filter.setSelected(false);
                tv_filter.setText("筛选");
                tv_filter.setTextColor(Color.parseColor("#333333"));
                tv_filter_num.setVisibility(View.GONE);
                for (TaskState taskState : stateList) {
                    if(taskState.isSel()){
                        tv_filter.setText("有筛选");
                        tv_filter.setTextColor(Color.parseColor("#DD590F"));
                        //显示筛选后数据
                        handler.removeCallbacks(hideNumView);
                        tv_filter_num.setText("共筛选出"+count+"条");
                        tv_filter_num.setVisibility(View.VISIBLE);
                        handler.postDelayed(hideNumView, 3000);
                        break;
                    }
                }
            }
        });
    }

    boolean hasCloud = false;
    boolean hasShape = false;
    StringBuffer strErr = new StringBuffer();

    PopupWindow popupShareWindow;
    private View popView;


    /**
     * Hides only the count label and leaves the filter text and colour as they are.
     */
    private Runnable hideNumView = new Runnable() {
        @Override
        public void run() {
            tv_filter_num.setVisibility(View.GONE);
        }
    };

    private void showSharePopupWindow(View anchorView, TaskPrj prj, Gallery gallery){
        popView = LayoutInflater.from(mContext).inflate(R.layout.pop_detail_share, null);
        ImageView iv_download = popView.findViewById(R.id.iv_download);
        View layout_download = popView.findViewById(R.id.layout_download);
        ImageView iv_share_pic = popView.findViewById(R.id.iv_share_pic);
        View layout_share_pic = popView.findViewById(R.id.layout_share_pic);
        View layout_share_cloud = popView.findViewById(R.id.layout_share_cloud);
        View layout_share_team = popView.findViewById(R.id.layout_share_team);
        RecyclerView rv_team = popView.findViewById(R.id.rv_teams);
        rv_team.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));

        Button btn_ok = popView.findViewById(R.id.btn_ok);

        // Both flags are fields, so they are reset here to keep values from an earlier gallery out
        // of this popup.
        hasCloud = false;
        hasShape = false;
        // hasShape is set when either shape or shape1 is non-empty. The cloud lookup runs only
        // then, and only with a non-empty request id.
        if(!((gallery.getShape()==null||gallery.getShape().equals(""))&&(gallery.getShape1()==null||gallery.getShape1().equals("")))){
            hasShape = true;
            if(!TextUtils.isEmpty(gallery.getRequestId())){
                CloudServiceRoot searchRoot = new CloudServiceRoot();
                searchRoot.setRequestId(gallery.getRequestId());
                if(CloudDbManager.getInstance(mContext).getRootCloudQueryFromDbByRequestId(searchRoot, strErr)){
                    if (CollectionUtil.isNotEmpty(searchRoot.getCloudServices()))
                        for(CloudService cloudService : searchRoot.getCloudServices()) {
                            // The first cloud service with state 1 sets hasCloud and ends the
                            // scan.
                            if (cloudService.state == 1) {
                                hasCloud = true;
                                break;
                            }
                        }
                }
            }
        }

        layout_download.setSelected(false);
        layout_download.setOnClickListener(new DownloadClickListener(layout_download, layout_share_cloud, layout_share_team, prj, gallery, rv_team, btn_ok));

        layout_share_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popupShareWindow field is assigned further down, before the window is shown,
                // so it is set by the time any click arrives.
                popupShareWindow.dismiss();
                // The share-picture action only does something for biz id "6". In that case prj
                // and gallery must really be TaskDczfPrj and TaskDczfTb, or the casts throw
                // ClassCastException.
                if ("6".equals(mTaskBiz.getId())) {
                    ShareActivity.start(mContext, 5, (TaskDczfPrj)prj, (TaskDczfTb)gallery);
                }

            }
        });

        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupShareWindow.dismiss();
            }
        });

        // The window fills the screen at offset 0,0, and ADJUST_RESIZE makes the soft keyboard
        // shrink it rather than cover it.
        popupShareWindow = new PopupWindow(popView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
        popupShareWindow.setFocusable(true);
        popupShareWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupShareWindow.showAtLocation(anchorView, Gravity.TOP|Gravity.START,0,0);
    }

    private void unregistBroadcast() {
        // Each receiver is unregistered at most once and then nulled. Repeated calls are therefore
        // harmless, since unregistering an unregistered receiver throws IllegalArgumentException.
        if (null != mUploadBroadcastReceiver) {
            mContext.unregisterReceiver(mUploadBroadcastReceiver);
            mUploadBroadcastReceiver = null;
        }
        if (null != mAddBroadcastReceiver) {
            mContext.unregisterReceiver(mAddBroadcastReceiver);
            mAddBroadcastReceiver = null;
        }
        if (null != mDczfMsgBroadcastReceiver) {
            mContext.unregisterReceiver(mDczfMsgBroadcastReceiver);
            mDczfMsgBroadcastReceiver = null;
        }
    }

    @Override
    protected void addLayout() {
        // The layout is inflated once and reused. If it is already in the container it is only
        // made visible again.
        if (!ViewUtil.checkViewAdded(this.mUiContainer, this.mDailyTaskTbListLayout)) {
            if (mDailyTaskTbListLayout == null)
                initUI();
            ViewGroup.LayoutParams appLayoutParam = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            this.mUiContainer.addView(mDailyTaskTbListLayout, appLayoutParam);
        } else {
            this.mDailyTaskTbListLayout.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void backBtnClick() {
        // Teardown runs before the base class handles back, so receivers and subscriptions are
        // released first.
        destroyLayout();
        super.backBtnClick();
    }

    @Override
    public void hiddenLayout() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // mContext must be an Activity, because of this cast.
        imm.hideSoftInputFromWindow((((Activity) mContext).getWindow().getDecorView().getWindowToken()), 0);
        if (mDailyTaskTbListLayout != null)
            this.mDailyTaskTbListLayout.setVisibility(View.GONE);
    }

    @Override
    protected boolean isVisible() {
        if (this.mDailyTaskTbListLayout != null && this.mDailyTaskTbListLayout.getVisibility() == View.VISIBLE)
            return true;
        else
            return false;
    }

    @Override
    public void destroyLayout() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow((((Activity) mContext).getWindow().getDecorView().getWindowToken()), 0);
        if(this.mDailyTaskTbListLayout != null) {
            this.mUiContainer.removeView(mDailyTaskTbListLayout);
            this.mDailyTaskTbListLayout = null;
        }
        // Disposing cancels in-flight loads so they cannot touch views that were just removed.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }

        unregistBroadcast();

        mTaskBiz = null;
        mTaskPrj = null;
        loadMoreAdapter = null;
        commonAdapter = null;
        // Sort order goes back to the default, descending time.
        timeSortType = DEF_TIME_SORTTYPE;
        currentState = null;
        // stateList becomes null, unlike the other lists, which are cleared. It must be assigned
        // again before showFilterPopWindow or the dismiss listener runs.
        stateList = null;
        mFilterBean = null;
        wjbsFilterViews.clear();
        rcxcFilterViews.clear();
        xmjgFilterViews.clear();
        xfjbFilterViews.clear();
        dczfFilterViews.clear();
        count = 0;
        batchFilterList.clear();
        selectBatchFilterList.clear();
    }

}
