/*
 * Shows the project list of one task business as a panel in a shared container, with search by
 * name, time sorting and a state filter. setData must come after showLayout, because showLayout
 * builds the views through addLayout and initUI, and setData then binds the adapter and loads the
 * projects into prjList. filterPrjData rebuilds filterPrjList from prjList after every search,
 * sort, filter change or reload. The adapter holds filterPrjList itself, so notifying the adapter
 * is enough to redraw. Two broadcast receivers reload the data when a task of the shown business
 * is uploaded or changed, and destroyLayout unregisters them and resets the sort and filter state.
 */
package com.garralin.cloudquery_leader.dailytask;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.PanelManager;
import com.garralin.cloudquery_leader.R;
import com.garralin.base.bean.SortType;
import com.garralin.cloudquery_leader.dailytask.adapter.TaskPrjAdapter;
import com.garralin.cloudquery_leader.dailytask.adapter.TaskPrjStateAdapter;
import com.garralin.base.dailytask.bean.TaskBiz;
import com.garralin.base.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskState;
import com.garralin.cloudquery_leader.dailytask.upload.TaskUploadActivity;
import com.garralin.cloudquery_leader.gallery.bean.FilterBean;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.PopupWindowUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.cloudquery_leader.view.GwEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * 任务图斑管理-项目列表
 */
public class DailyTaskPrjListMgr extends BaseLayout {

    private ViewGroup mDailyTaskPrjListLayout;

    private View backView;

    private TextView tv_title;

    private GwEditText et_searchkey;

    private TextView tv_search;

    private View view_sort_time;

    private TextView tv_sort_time;

    private ImageView iv_sort_time;

    private View view_filter;

    private ImageView iv_filter;

    private TextView tv_filter;

    private View view_add;

    private View view_upload;

    private RecyclerView recyclerView;

    private TaskBiz mTaskBiz;

    private List<TaskPrj> prjList;
    /**
     * Projects that pass the current filter, in display order. The adapter is built on this same
     * list object, so the list is cleared and refilled, never replaced, while the adapter exists.
     */
    private List<TaskPrj> filterPrjList = new ArrayList<>();

    private TaskPrjAdapter prjAdapter;

    /**
     * Filter choices shown in the popup. initStateData rebuilds this list, and destroyLayout sets
     * it to null.
     */
    private List<TaskState> stateList = new ArrayList<>();

    /**
     * Sort order used on first show, and restored by destroyLayout.
     */
    private static final SortType  DEF_TIME_SORTTYPE = SortType.Desc;
    private SortType timeSortType = DEF_TIME_SORTTYPE;

    /**
     * The chosen state filter. Null, or an entry with state 9, keeps projects of every state.
     */
    private TaskState currentState;


    /**
     * Receives the error text from getTaskPrjList, so it can be logged when loading fails.
     */
    private StringBuffer strErr = new StringBuffer();


    public DailyTaskPrjListMgr(Context context, ViewGroup parentView, PanelManager uiMgr) {
        super(context, parentView, uiMgr);
    }


    /**
     * Flips only between Desc and Asc and leaves any other value as it is. It then updates the
     * icon and reapplies the filter with the current search text.
     */
    private void changeTimeSortType(){
        if(timeSortType == SortType.Desc){
            timeSortType = SortType.Asc;
        }else if(timeSortType == SortType.Asc){
            timeSortType = SortType.Desc;
        }
        refreshTimeSortView();

        filterPrjData(timeSortType,currentState,et_searchkey.getText().toString().trim());
    }

    /**
     * Needs prjList and prjAdapter, so it can only run after setData. Example: with the key "road"
     * and a filter entry of state 1, a project is kept only if its tb count is non-zero, its state
     * is 1 and its name contains "road". With no filter, or with state 9, only the count and name
     * checks apply.
     */
    private void filterPrjData(final SortType sort ,TaskState filterState ,String key){
        filterPrjList.clear();
        for (TaskPrj taskPrj:prjList) {
            // Projects with a tb count of zero are never listed.
            if(taskPrj.getTbNum() == 0){
                continue;
            }
            if(filterState != null && filterState.getState() != 9){
                if(taskPrj.getState() == filterState.getState()) {
                    if(TextUtils.isEmpty(key)){
                        filterPrjList.add(taskPrj);
                    }else if(taskPrj.getPrjName().contains(key)) {
                        filterPrjList.add(taskPrj);
                    }
                }
            }else{
                if(TextUtils.isEmpty(key)){
                    filterPrjList.add(taskPrj);
                }else if(taskPrj.getPrjName().contains(key)) {
                    filterPrjList.add(taskPrj);
                }
            }
        }
        // Compares assign times as plain strings, with "" passed to StringUtil.getString as the
        // fallback. For Desc the arguments are swapped, so "b" comes before "a".
        Collections.sort(filterPrjList, new Comparator<TaskPrj>() {
            @Override
            public int compare(TaskPrj taskBiz, TaskPrj t1) {
                String date1 = StringUtil.getString(taskBiz.getAssignTime(), "");
                String date2 = StringUtil.getString(t1.getAssignTime(), "");
                if(sort == SortType.Desc) {
                    return date2.compareTo(date1);
                }else {
                    return date1.compareTo(date2);
                }
            }
        });

        // The adapter wraps filterPrjList, so this call redraws the new contents and order.
        prjAdapter.notifyDataSetChanged();
    }

    /**
     * Creates and registers each receiver only while its field is null. unregistBroadcast releases
     * them and clears the fields, so a later initUI registers them again.
     */
    private void initBroadcast(){
        if(mUploadBroadcastReceiver == null){
            mUploadBroadcastReceiver = new TaskUploadedReceiver();
            mContext.registerReceiver(mUploadBroadcastReceiver,new IntentFilter("task.uploaded"));
        }
        if(mAddBroadcastReceiver == null){
            mAddBroadcastReceiver = new TaskChangeReceiver();
            mContext.registerReceiver(mAddBroadcastReceiver,new IntentFilter("task.change"));
        }
    }

    //上传完成 刷新页面
    private TaskUploadedReceiver mUploadBroadcastReceiver;
    /**
     * Reloads only when the bizid extra matches the business being shown. Broadcasts for other
     * businesses, or without the extra, are ignored.
     */
    class TaskUploadedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String bizId = intent.getStringExtra("bizid");
            if(bizId != null &&  mTaskBiz != null && mTaskBiz.getId() != null && mTaskBiz.getId().equals(bizId)){
                refreshData();
            }
        }
    }

    //项目添加 刷新页面
    private TaskChangeReceiver mAddBroadcastReceiver;

    /**
     * Makes the same business-id check as TaskUploadedReceiver, for the task.change action.
     */
    class TaskChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String bizId = intent.getStringExtra("bizid");
            if(bizId != null && mTaskBiz != null && mTaskBiz.getId() != null && mTaskBiz.getId().equals(bizId)){
                refreshData();
            }
        }
    }

    /**
     * Must run after initUI has found the views, because each listener is attached to one of them.
     */
    private void initClick(){
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DailyTaskPrjListMgr.this.backBtnClick();
            }
        });

        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchByName();
            }
        });

        et_searchkey.setOnClearListener(new GwEditText.OnClearListener() {
            @Override
            public void OnClear() {
                searchByName();
            }
        });

        view_sort_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeTimeSortType();
            }
        });

        view_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Highlights the filter icon while the popup is open; the popup's dismiss listener
                // clears it again.
                iv_filter.setSelected(true);
                showFilterPopWindow(view_filter);
            }
        });

        view_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a blank project under the shown business, with a random id, the current
                // user and ori 1, and hands it to the add panel. This needs mTaskBiz, which
                // setData provides.
                TaskPrj prj = new TaskPrj();
                prj.setId(UUID.randomUUID().toString());
                prj.setBizId(mTaskBiz.getId());
                prj.setUserid(mApp.getUserID());
                prj.setOri(1);
                mUiMgr.getDailyTaskPrjAddMgr().showLayout(prj);
            }
        });

        view_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The value 14 is sent both as the request_code extra and as the
                // startActivityForResult code. mContext must be a MainActivity, or the cast fails.
                Intent intent = new Intent(mContext, TaskUploadActivity.class);
                intent.putExtra("request_code", 14);
                intent.putExtra("bizId",mTaskBiz.getId());
                ((MainActivity)mContext).startActivityForResult(intent,14);
            }
        });
    }

    /**
     * Rebuilds the popup choices in a fixed order. The 全部 entry with state 9 comes first, then
     * states 0, 1 and 2, with labels from TaskPrj.getStateStr.
     */
    private void initStateData(){
        if(stateList == null){
            stateList = new ArrayList<>();
        }else{
            stateList.clear();
        }
        TaskState state0 = new TaskState(9,"全部",false);
        stateList.add(state0);

        TaskState state1 = new TaskState();
        state1.setState(0);
        state1.setStrState(TaskPrj.getStateStr(state1.getState()));
        stateList.add(state1);
        TaskState state2 = new TaskState();
        state2.setState(1);
        state2.setStrState(TaskPrj.getStateStr(state2.getState()));
        stateList.add(state2);
        TaskState state3 = new TaskState();
        state3.setState(2);
        state3.setStrState(TaskPrj.getStateStr(state3.getState()));
        stateList.add(state3);

        // Clears the filter, so a freshly built screen starts unfiltered until setData passes a
        // default state.
        currentState = null;
    }


    /**
     * Inflates the layout once and finds its views. refreshTimeSortView and initClick come after
     * the lookups because they use those views.
     */
    private void initUI(){
        mDailyTaskPrjListLayout = (ViewGroup) mInflater.inflate(R.layout.layout_dailytask_prj_list,null);

        backView = mDailyTaskPrjListLayout.findViewById(R.id.backview);
        tv_title = mDailyTaskPrjListLayout.findViewById(R.id.ctitle_name);

        et_searchkey = mDailyTaskPrjListLayout.findViewById(R.id.et_searchkey);
        tv_search = mDailyTaskPrjListLayout.findViewById(R.id.tv_search);

        view_sort_time = mDailyTaskPrjListLayout.findViewById(R.id.view_sort_time);
        tv_sort_time = mDailyTaskPrjListLayout.findViewById(R.id.tv_sort_time);
        iv_sort_time = mDailyTaskPrjListLayout.findViewById(R.id.iv_sort_time);

        view_filter = mDailyTaskPrjListLayout.findViewById(R.id.view_filter);
        iv_filter = mDailyTaskPrjListLayout.findViewById(R.id.iv_filter);
        tv_filter = mDailyTaskPrjListLayout.findViewById(R.id.tv_filter);

        recyclerView = mDailyTaskPrjListLayout.findViewById(R.id.recycler_prjlist);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext,RecyclerView.VERTICAL,false));

        view_add = mDailyTaskPrjListLayout.findViewById(R.id.view_add);

        view_upload = mDailyTaskPrjListLayout.findViewById(R.id.view_upload);

        refreshTimeSortView();
        initClick();

        initStateData();

        //注册广播
        initBroadcast();
    }

    /**
     * Desc shows the sort_asc_sel image and Asc the sort_desc_sel image. Any other value shows
     * sort_def.
     */
    private void refreshTimeSortView(){
        switch (timeSortType){
            case Desc:
                iv_sort_time.setImageResource(R.mipmap.sort_asc_sel);
                break;
            case Asc:
                iv_sort_time.setImageResource(R.mipmap.sort_desc_sel);
                break;
            default:
                iv_sort_time.setImageResource(R.mipmap.sort_def);
                break;
        }
    }

    /**
     * Called by the search button and by clearing the box. After clearing, the key is empty, so
     * only the state filter applies.
     */
    private void searchByName(){
        String key = et_searchkey.getText().toString().trim();
        filterPrjData(timeSortType,currentState,key);
    }

    /**
     * Builds a new full-screen popup on each opening. It is bound to the shared stateList, so
     * selection marks carry over between openings.
     */
    private void showFilterPopWindow(View anchor){
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_popwindow_filter_prj, null);

        RecyclerView filterStateRecycler = view.findViewById(R.id.recycler_view);
        filterStateRecycler.setLayoutManager(new LinearLayoutManager(mContext,RecyclerView.VERTICAL,false));

        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
        final TaskPrjStateAdapter stateAdapter = new TaskPrjStateAdapter(stateList);
        stateAdapter.setOnItemClickListener(new TaskPrjStateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Picking the entry that is already selected skips the refilter and only closes
                // the popup.
                if(!stateList.get(position).isSel()) {
                    for (TaskState ts:stateList) {
                        ts.setSel(false);
                    }
                    stateList.get(position).setSel(true);
                    stateAdapter.notifyDataSetChanged();

                    currentState = stateList.get(position);
                    filterPrjData(timeSortType,currentState,et_searchkey.getText().toString().trim());
                }
                // Closes the popup 50 ms later rather than at once, after the list has been
                // notified of the new mark.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        popupWindow.dismiss();
                    }
                }, 50L);
            }
        });
        filterStateRecycler.setAdapter(stateAdapter);

        // Tapping the popup's root view, outside the list, closes it with no change.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);

        PopupWindowUtil.showAsDropDown(popupWindow,anchor);

        // The label shows 有筛选 in orange when any entry is selected, including the 全部 entry;
        // otherwise it shows 筛选 in grey.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_filter.setSelected(false);
                tv_filter.setText("筛选");
                tv_filter.setTextColor(Color.parseColor("#333333"));
                for (TaskState ts: stateList) {
                    if(ts.isSel()){
                        tv_filter.setText("有筛选");
                        tv_filter.setTextColor(Color.parseColor("#DD590F"));
                        break;
                    }
                }
            }
        });
    }

    @Override
    protected void addLayout() {
        // The first show inflates the layout. If the layout is already in the container, it is
        // only made visible again, so the views and data kept through hiddenLayout remain.
        if (!ViewUtil.checkViewAdded(mUiContainer,mDailyTaskPrjListLayout)) {
            if (mDailyTaskPrjListLayout == null) {
                initUI();
            }
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mUiContainer.addView(mDailyTaskPrjListLayout,lp);
        }else{
            mDailyTaskPrjListLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean isVisible() {
        return mDailyTaskPrjListLayout != null && mDailyTaskPrjListLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showLayoutFromStack(){
        addLayout();
    }

    @Override
    public void showLayout() {
        super.showLayout();
        addLayout();
    }

    @Override
    public void hiddenLayout() {
        // Only hides the view. The receivers stay registered and the data is kept for
        // showLayoutFromStack.
        if (mDailyTaskPrjListLayout != null) {
            mDailyTaskPrjListLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void destroyLayout() {
        // Removing and nulling the layout makes the next addLayout call initUI again, which
        // rebuilds stateList and registers the receivers anew.
        if (mDailyTaskPrjListLayout != null) {
            mUiContainer.removeView(mDailyTaskPrjListLayout);
            mDailyTaskPrjListLayout = null;
        }

        unregistBroadcast();
        mTaskBiz = null;
        prjList = null;
        prjAdapter = null;

        // Sort and filter go back to their defaults, so the next setData starts fresh.
        timeSortType = DEF_TIME_SORTTYPE;
        currentState = null;
        stateList = null;
    }

    @Override
    public void backBtnClick() {
        // Releases the layout and the receivers before handing the back action to BaseLayout.
        destroyLayout();
        super.backBtnClick();
    }

    /**
     * Called by both receivers. It reloads from the database and reapplies the current sort,
     * filter and search text.
     */
    public void refreshData(){
        getPrjData();
    }

    /**
     * 获取项目列表数据
     */
    public void getPrjData(){
        //获取项目列表
        boolean bRet = GalleryDbManager.getInstance(mContext).getTaskPrjList(mTaskBiz.getId(), prjList,strErr);
        // On failure the error text is logged and the shown list stays as it was.
        if (!bRet) {
            Log.e( "haha", "getPrjData: " + strErr);
            return;
        }
        // Filters with the key that the search box currently holds.
        filterPrjData(timeSortType,currentState,et_searchkey.getText().toString().trim());
    }

    /**
     * Requires that showLayout has run, since tv_title and the other views are used here. Example:
     * with a defState of state 1, the state-1 entry in stateList is marked and the others are
     * cleared, so the popup opens with that choice.
     */
    public void setData(TaskBiz data ,TaskState defState){
        this.mTaskBiz = data;
        this.currentState = defState;

        tv_title.setText(StringUtil.getString(data.getName(), ""));

        if(currentState != null && CollectionUtil.isNotEmpty(stateList)){
            for (TaskState ts:stateList) {
                if(ts.getState() == currentState.getState()){
                    ts.setSel(true);
                }else{
                    ts.setSel(false);
                }
            }
            // Only the colour changes here; the 有筛选 text is set when the popup is dismissed.
            tv_filter.setTextColor(Color.parseColor("#DD590F"));
        }
        //有添加权限才可以添加
        if(mTaskBiz.canAddPrj()){
            view_add.setVisibility(View.VISIBLE);
        }else{
            view_add.setVisibility(View.GONE);
        }

        // Existing lists are cleared rather than replaced, so an adapter built on filterPrjList
        // keeps seeing the same object.
        if(prjList == null){
            prjList = new ArrayList<>();
        }else{
            prjList.clear();
        }
        if(filterPrjList == null){
            filterPrjList = new ArrayList<>();
        }else{
            filterPrjList.clear();
        }

        // destroyLayout nulls prjAdapter, so the first setData after a destroy creates a new
        // adapter. Later calls reuse the existing one.
        if(prjAdapter == null){
            prjAdapter = new TaskPrjAdapter(filterPrjList);
            prjAdapter.setOnItemClickListener(new TaskPrjAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    hiddenLayout();
                    mUiMgr.getDailyTaskTbListMgr().showLayout();
                    // position indexes filterPrjList, the filtered and sorted list the adapter
                    // shows, not prjList.
                    mUiMgr.getDailyTaskTbListMgr().setData(mTaskBiz,filterPrjList.get(position),new FilterBean());
                }

                @Override
                public void onItemProInfoClick(int position) {

                }
            });
            recyclerView.setAdapter(prjAdapter);
        }else{
            prjAdapter.notifyDataSetChanged();
        }

        getPrjData();
    }

    /**
     * Unregisters each receiver only while its field is set and then clears the field, so a second
     * call does nothing.
     */
    private void unregistBroadcast(){
        if(mUploadBroadcastReceiver != null){
            mContext.unregisterReceiver(mUploadBroadcastReceiver);
            mUploadBroadcastReceiver = null;
        }

        if(mAddBroadcastReceiver != null){
            mContext.unregisterReceiver(mAddBroadcastReceiver);
            mAddBroadcastReceiver = null;
        }
    }
}
