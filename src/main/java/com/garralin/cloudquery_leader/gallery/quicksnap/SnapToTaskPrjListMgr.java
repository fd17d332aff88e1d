/*
 * Shows the task projects of one business type, loaded from the local gallery database, and turns
 * a chosen project plus a source record into a new gallery that it saves. The source is one of
 * three, set by the matching setData overload: a cloud service root, a bare gallery, or an
 * existing task project with its gallery. The full result sits in prjList, and filterPrjList, the
 * list the adapter draws, is refilled in place by filterPrjData from the sort order, the state
 * filter and the search keyword. The page layout must be added (addLayout runs initUI) before any
 * setData call, because setData writes to tv_title and recyclerView. A successful confirm closes
 * this page and then a SnapToTaskMgr page if that is the new top page.
 */
package com.garralin.cloudquery_leader.gallery.quicksnap;

import android.content.Context;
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
import android.widget.Toast;

import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.ManagerHub;
import com.garralin.cloudquery_leader.R;
import com.garralin.base.bean.SortType;
import com.garralin.cloudquery_leader.cloud.bean.CloudServiceRoot;
import com.garralin.cloudquery_leader.dailytask.adapter.TaskPrjStateAdapter;
import com.garralin.base.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfTb;
import com.garralin.base.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskState;
import com.garralin.cloudquery_leader.gallery.adapter.TaskPrjAdapter2;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.task2taskorcloud.Task2TaskUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.PopupWindowUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.cloudquery_leader.view.GwEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A stacked page managed through ManagerHub, whose widgets and adapter live only between addLayout
 * and destroyLayout.
 */
public class SnapToTaskPrjListMgr extends BaseLayout {
    /**
     * Starting assign-time order; destroyLayout also puts timeSortType back to this value.
     */
    private static final SortType DEF_TIME_SORTTYPE = SortType.Desc;
    private ViewGroup mDailyTaskPrjListLayout;

    private View backView;
    private TextView titleRightTv;
    private TextView tv_title;
    private GwEditText et_searchkey;
    private TextView tv_search;
    private View view_sort_time,view_filter;
    private ImageView iv_sort_time,iv_filter;
    private TextView tv_sort_time;
    private RecyclerView recyclerView;
    private TaskBiz mTaskBiz;
    private List<TaskPrj> prjList;
    /**
     * The adapter holds this exact list instance, so it is cleared and refilled and never replaced
     * while the adapter is in use.
     */
    private List<TaskPrj> filterPrjList=new ArrayList<>();
    private TaskPrjAdapter2 prjAdapter;
    /**
     * The first entry, state 9, acts as the match-all choice in filterPrjData.
     */
    private List<TaskState> stateList=new ArrayList<>();//状态列表数据
    private SortType timeSortType=DEF_TIME_SORTTYPE;//时间排序类型
    /**
     * Null means no state filter; it is set only by picking an item in the filter popup.
     */
    private TaskState currentState;
    /**
     * When non-null, the confirm button takes the cloud conversion path, whatever orgTaskPrj and
     * gallery hold.
     */
    private CloudServiceRoot serviceRoot;
    private TaskPrj orgTaskPrj;//多库转任务原任务图斑
    private Gallery gallery;
    /**
     * Shared error buffer that the database and conversion helpers write into; its text is what
     * the error toasts show.
     */
    private StringBuffer strErr = new StringBuffer();

    public SnapToTaskPrjListMgr(Context context, ViewGroup uiContainer, ManagerHub uiMgr) {
        super(context, uiContainer, uiMgr);
    }

    /**
     * 初始化数据
     * @param task
     */
    public void setData(TaskPrj task,
                        TaskBiz biz, Gallery gallery){
        // Source is an existing task project: later conversion uses orgTaskPrj, and serviceRoot is
        // cleared so the cloud path is not taken.
        this.orgTaskPrj = task;
        this.serviceRoot = null;
        this.gallery = gallery;
        this.mTaskBiz = biz;
        tv_title.setText(StringUtil.getString(biz.getName(),""));
        // Both lists are emptied rather than recreated, so an adapter already bound to
        // filterPrjList keeps pointing at live data.
        if (prjList == null) {
            prjList = new ArrayList<>();
        }else{
            prjList.clear();
        }
        if(filterPrjList==null){
            filterPrjList=new ArrayList<>();
        }else{
            filterPrjList.clear();
        }
        // The adapter is built once per layout lifetime, and destroyLayout nulls it so the next
        // setData binds a new one; its select callback is empty because the confirm handler reads
        // isSelect() from the rows instead.
        if(prjAdapter==null){
            prjAdapter=new TaskPrjAdapter2();
            prjAdapter.setDatas(filterPrjList);
            prjAdapter.setOnPrjSelectListener(new TaskPrjAdapter2.OnPrjSelectListener() {
                @Override
                public void onPrjSelected(int position) {

                }
            });
            recyclerView.setAdapter(prjAdapter);
        }else{
            prjAdapter.notifyDataSetChanged();
        }
        // Loads the rows for mTaskBiz and fills the adapter's list through filterPrjData.
        getPrjData();
    }

    /**
     * 初始化数据
     * @param serviceRoot
     */
    public void setData(CloudServiceRoot serviceRoot,
                        TaskBiz biz, Gallery gallery){
        // Cloud source: clearing orgTaskPrj and setting serviceRoot sends the confirm button down
        // the cloud path.
        this.orgTaskPrj = null;
        this.serviceRoot = serviceRoot;
        this.gallery = gallery;

        this.mTaskBiz = biz;
        tv_title.setText(StringUtil.getString(biz.getName(),""));
        if (prjList == null) {
            prjList = new ArrayList<>();
        }else{
            prjList.clear();
        }
        if(filterPrjList==null){
            filterPrjList=new ArrayList<>();
        }else{
            filterPrjList.clear();
        }
        if(prjAdapter==null){
            prjAdapter=new TaskPrjAdapter2();
            prjAdapter.setDatas(filterPrjList);
            prjAdapter.setOnPrjSelectListener(new TaskPrjAdapter2.OnPrjSelectListener() {
                @Override
                public void onPrjSelected(int position) {

                }
            });
            recyclerView.setAdapter(prjAdapter);
        }else{
            prjAdapter.notifyDataSetChanged();
        }
        getPrjData();
    }


    /**
     * 初始化数据
     * @param biz
     */
    public void setData(TaskBiz biz,Gallery gallery){
        // Bare gallery source: with serviceRoot and orgTaskPrj both null, confirm converts the
        // gallery itself, and only for target biz id "1".
        this.gallery = gallery;
        this.serviceRoot = null;

        this.orgTaskPrj = null;
        this.mTaskBiz = biz;
        tv_title.setText(StringUtil.getString(biz.getName(),""));
        if (prjList == null) {
            prjList = new ArrayList<>();
        }else{
            prjList.clear();
        }
        if(filterPrjList==null){
            filterPrjList=new ArrayList<>();
        }else{
            filterPrjList.clear();
        }
        if(prjAdapter==null){
            prjAdapter=new TaskPrjAdapter2();
            prjAdapter.setDatas(filterPrjList);
            prjAdapter.setOnPrjSelectListener(new TaskPrjAdapter2.OnPrjSelectListener() {
                @Override
                public void onPrjSelected(int position) {

                }
            });
            recyclerView.setAdapter(prjAdapter);
        }else{
            prjAdapter.notifyDataSetChanged();
        }
        getPrjData();
    }

    /**
     * Runs only from addLayout when no layout exists; it binds every widget, draws the sort icon
     * for the current order, wires the clicks and rebuilds the state list.
     */
    private void initUI() {
        mDailyTaskPrjListLayout = (ViewGroup) mInflater.inflate(R.layout.daily_task_prj_list_layout, null);
        backView = mDailyTaskPrjListLayout.findViewById(R.id.rl_back_btn);
        tv_title = (TextView) mDailyTaskPrjListLayout.findViewById(R.id.tv_title);
        titleRightTv = (TextView) mDailyTaskPrjListLayout.findViewById(R.id.tv_right_title_menu);
        titleRightTv.setVisibility(View.VISIBLE);
        titleRightTv.setText("确定");

        et_searchkey = (GwEditText) mDailyTaskPrjListLayout.findViewById(R.id.et_searchkey);
        tv_search = (TextView) mDailyTaskPrjListLayout.findViewById(R.id.tv_search);
        view_sort_time = mDailyTaskPrjListLayout.findViewById(R.id.view_sort_time);
        tv_sort_time = (TextView) mDailyTaskPrjListLayout.findViewById(R.id.tv_sort_time);
        iv_sort_time = (ImageView) mDailyTaskPrjListLayout.findViewById(R.id.iv_sort_time);

        view_filter = mDailyTaskPrjListLayout.findViewById(R.id.view_filter);
        iv_filter = (ImageView) mDailyTaskPrjListLayout.findViewById(R.id.iv_filter);

        recyclerView = (RecyclerView) mDailyTaskPrjListLayout.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        refreshTimeSortView();
        initClick();
        initStateData();
    }

    /**
     * Builds four choices, state 9 plus states 0, 1 and 2 with labels from TaskPrj.getStateStr,
     * and resets currentState so no filter is active.
     */
    private void initStateData() {
        if(stateList==null){
            stateList=new ArrayList<>();
        }else{
            stateList.clear();
        }
        // filterPrjData lets every project through for state 9, so this item clears the state
        // filter.
        TaskState state9=new TaskState(9,"全部",false);
        stateList.add(state9);
        TaskState state0=new TaskState();
        state0.setState(0);
        state0.setStrState(TaskPrj.getStateStr(state0.getState()));
        stateList.add(state0);
        TaskState state1=new TaskState();
        state1.setState(1);
        state1.setStrState(TaskPrj.getStateStr(state1.getState()));
        stateList.add(state1);
        TaskState state2=new TaskState();
        state2.setState(2);
        state2.setStrState(TaskPrj.getStateStr(state2.getState()));
        stateList.add(state2);
        currentState=null;
    }



    private void initClick(){
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnClick();
            }
        });
        // Confirm handler: it takes the first row whose isSelect() is true, so only one selection
        // is ever used, and shows a toast if none is selected.
        titleRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(prjAdapter==null){
                    return;
                }
                List<TaskPrj> data2 = prjAdapter.getDatas();
                if(data2==null){
                    return;
                }
                TaskPrj selectPrj = null;
                for (TaskPrj prjSelect: data2) {
                    if(prjSelect.isSelect()){
                        selectPrj = prjSelect;
                        break;
                    }
                }
                if(selectPrj == null){
                    Toast.makeText(mContext, "请选择需要转成的任务类型！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Set true only after drone flight results were copied; it is passed to
                // copyAndSaveMedias along with the new gallery.
                boolean droneResult = false;

                // Only the cloud-root setData sets serviceRoot (the other two clear it); it then
                // takes priority over orgTaskPrj and the gallery.
                if(serviceRoot!=null){
                    //云端挂接
                    Gallery newGallery = Task2TaskUtil.cloudServiceRoot2TaskYbrw(selectPrj, serviceRoot,strErr);
                    // A null gallery means conversion failed, and strErr holds the reason shown.
                    if(newGallery==null){
                        ToastUtil.showMsg(mContext,strErr.toString());
                    }else{
                        // On save, backBtnClick destroys this page first; the page that is then on
                        // top is closed too if it is a SnapToTaskMgr, which returns the user two
                        // levels.
                        if(GalleryDbManager.getInstance(mContext).saveGallery(newGallery,strErr)){
                            ToastUtil.showMsg(mContext,"成功!");
                            backBtnClick();
                            BaseLayout baseLayout = mUiMgr.topPage();
                            if(baseLayout!=null&&baseLayout instanceof SnapToTaskMgr){
                                baseLayout.backBtnClick();
                            }

                        }else{
                            ToastUtil.showMsg(mContext,strErr.toString());
                        }
                    }
                }else{
                    // Gallery-only path: only target biz id "1" is handled here; for any other biz
                    // id the click has no visible effect.
                    if(orgTaskPrj==null){
                        if("1".equals(selectPrj.getBizId())){
                            Gallery newGallery = Task2TaskUtil.gallery2TaskYbrw(selectPrj,gallery,strErr);
                            if(newGallery==null){
                                ToastUtil.showMsg(mContext,strErr.toString());
                            }else{
                                // The drone copy runs only when logged in online with a network
                                // connection; a copy failure stops everything before the save,
                                // while offline the copy is skipped and droneResult stays false.
                                if(mApp.isOnlineLogin()&&ConnectUtil.isNetworkConnected(mContext)){
                                    if(!copyDrone(gallery.getId(),newGallery.getId(),strErr)){
                                        ToastUtil.showMsg(mContext,"转换失败,无人机记录挂接失败:"+strErr.toString());
                                        return;
                                    }else{
                                        droneResult = true;
                                    }
                                }
                                // The new gallery is saved first, then the source gallery's medias
                                // are copied into it by id.
                                if(GalleryDbManager.getInstance(mContext).saveGallery(newGallery,strErr)){
                                    if(Task2TaskUtil.copyAndSaveMedias(gallery.getId(),newGallery,droneResult,strErr)){
                                        ToastUtil.showMsg(mContext,"成功!");
                                        backBtnClick();
                                        BaseLayout baseLayout = mUiMgr.topPage();
                                        if(baseLayout!=null&&baseLayout instanceof SnapToTaskMgr){
                                            baseLayout.backBtnClick();
                                        }
                                    }else{
                                        ToastUtil.showMsg(mContext,strErr.toString());
                                    }
                                }else{
                                    ToastUtil.showMsg(mContext,strErr.toString());
                                }
                            }

                        }
                    }else{
                        // Task-project path: only source project id "6" with target biz id "1"
                        // converts; orgTaskPrj must be a TaskDczfPrj and gallery a TaskDczfTb, or
                        // the casts throw ClassCastException.
                        if("6".equals(orgTaskPrj.getId())){
                            if("1".equals(selectPrj.getBizId())){
                                Gallery newGallery = Task2TaskUtil.taskXmjg2TaskYbrw(selectPrj, (TaskDczfPrj) orgTaskPrj, (TaskDczfTb) gallery,strErr);

                                if(newGallery==null){
                                    ToastUtil.showMsg(mContext,strErr.toString());
                                }else{
                                    if(mApp.isOnlineLogin()&&ConnectUtil.isNetworkConnected(mContext)){
                                        if(!copyDrone(gallery.getId(),newGallery.getId(),strErr)){
                                            ToastUtil.showMsg(mContext,"转换失败,无人机记录挂接失败:"+strErr.toString());
                                            return;
                                        }else{
                                            droneResult = true;
                                        }
                                    }
                                    if(GalleryDbManager.getInstance(mContext).saveGallery(newGallery,strErr)){
                                        if(Task2TaskUtil.copyAndSaveMedias(gallery.getId(),newGallery,droneResult,strErr)){
                                            ToastUtil.showMsg(mContext,"成功!");
                                            backBtnClick();
                                            BaseLayout baseLayout = mUiMgr.topPage();
                                            if(baseLayout!=null&&baseLayout instanceof SnapToTaskMgr){
                                                baseLayout.backBtnClick();
                                            }
                                        }else{
                                            ToastUtil.showMsg(mContext,strErr.toString());
                                        }
                                    }else{
                                        ToastUtil.showMsg(mContext,strErr.toString());
                                    }
                                }

                            }
                        } else{
                            // Any other source project id gets this toast and nothing is saved.
                            ToastUtil.showMsg(mContext,"该两种类型目前不支持互转!");
                            return;
                        }

                    }
                }
            }
        });

        // The search button and the clear action on the search box both refilter with the current
        // trimmed text; after a clear that text is empty.
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
            public void onClick(View v) {
                changeTimeSortType();
            }
        });

        // The filter icon stays highlighted while the popup is open, and the popup's dismiss
        // listener resets it.
        view_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_filter.setSelected(true);
                showFilterPopWindow(view_filter);
            }
        });
    }

    /**
     * Returns false for an empty source id. Otherwise it scans the media list of the current
     * gallery, and only if a media has type 5 or 4 does it ask the survey logic to copy flight
     * results from galleryId to id and return that result. With no such media, or if the query
     * fails, it returns true because there is nothing to copy.
     */
    private boolean copyDrone(String galleryId, String id, StringBuffer strErr) {
        if(TextUtils.isEmpty(galleryId)){
            return false;
        }
        List<Media> medias = new ArrayList<>();
        boolean copyDrone = false;
        if(GalleryDbManager.getInstance(mContext).queryMedias(gallery.getId(), medias,strErr)){
            for (Media media: medias) {
                if(media.getType()== 5||media.getType()== 4){
                    copyDrone = true;
                    break;
                }
            }
        }
        if(!copyDrone){
            return true;
        }else{
            return mApp.getSurveyLogic().copyFlyResults(galleryId,id,strErr);
        }
    }

    /**
     * Any SortType other than Asc and Desc shows the gray neutral icon.
     */
    private void refreshTimeSortView() {
        switch (timeSortType){
            case Asc:iv_sort_time.setImageResource(R.mipmap.sort_asc_pink);break;
            case Desc:iv_sort_time.setImageResource(R.mipmap.sort_desc_pink);break;
            default:iv_sort_time.setImageResource(R.mipmap.sort_default_gray);break;
        }
    }

    /**
     * Toggles between Desc and Asc only, so any other value stays as it is; it then redraws the
     * icon and refilters with the current state and keyword.
     */
    private void changeTimeSortType(){
        if(timeSortType==SortType.Desc){
            timeSortType=SortType.Asc;

        }else if(timeSortType==SortType.Asc){
            timeSortType=SortType.Desc;
        }
        refreshTimeSortView();
        filterPrjData(timeSortType,currentState,et_searchkey.getText().toString().trim());
    }

    private void searchByName(){
        filterPrjData(timeSortType,currentState,et_searchkey.getText().toString().trim());
    }

    /**
     * Clears and refills the adapter's list from prjList, then sorts it by assign time compared as
     * plain strings, so the order is lexicographic. A null time counts as "", so with times null,
     * "A" and "B", Asc gives null, A, B and Desc gives B, A, null.
     */
    private void filterPrjData(SortType sortType,TaskState state,String keyWord){
        //发布时间state和关键字
        filterPrjList.clear();
        for (TaskPrj prj:prjList) {
            // Projects with a tbNum of zero are never listed, whatever the other filters are.
            if(prj.getTbNum()==0){
                continue;
            }
            // A null state or state 9 lets every project through; any other state must equal the
            // project's state exactly.
            if (state!=null&&state.getState()!=9&&prj.getState()!=state.getState()){
                continue;
            }
            // The keyword is a case-sensitive substring match on the project name, and an empty
            // keyword matches every project.
            if (!TextUtils.isEmpty(keyWord)&&!prj.getPrjName().contains(keyWord)){
                continue;
            }
            filterPrjList.add(prj);
        }
        Collections.sort(filterPrjList, new Comparator<TaskPrj>() {
            @Override
            public int compare(TaskPrj o1, TaskPrj o2) {
                if(sortType == SortType.Desc){
                    return StringUtil.getString(o2.getAssignTime(), "")
                            .compareTo(StringUtil.getString( o1.getAssignTime(), ""));
                }else{
                    return StringUtil.getString( o1.getAssignTime(), "")
                            .compareTo(StringUtil.getString( o2.getAssignTime(), ""));
                }
            }
        });
        // The adapter is refreshed directly because filterPrjList is its own backing list.
        prjAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a new full-screen popup on each open, backed by the shared stateList, so the
     * selection marks persist between opens.
     */
    private void showFilterPopWindow(View anchorView) {
        View popupView = LayoutInflater.from(mContext).inflate(R.layout.task_prj_filter_layout, null);
        RecyclerView recyclerView = (RecyclerView) popupView.findViewById(R.id.recycler_view_state);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TaskPrjStateAdapter stateAdapter = new TaskPrjStateAdapter(stateList);
        stateAdapter.setOnItemClickListener(new TaskPrjStateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Picking an unselected state makes it the only selected one, stores it as
                // currentState and refilters; picking the selected one again changes nothing.
                if(!stateList.get(position).isSel()){
                    for (TaskState state:stateList) {
                        state.setSel(false);
                    }
                    stateList.get(position).setSel(true);
                    stateAdapter.notifyDataSetChanged();
                    currentState=stateList.get(position);
                    filterPrjData(timeSortType,currentState,et_searchkey.getText().toString().trim());
                }
                // In both cases the popup is dismissed 50 ms later through a Handler rather than
                // at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        popupWindow.dismiss();
                    }
                }, 50);
            }
        });
        recyclerView.setAdapter(stateAdapter);
        // A tap on the popup root outside the state list closes it without changing the filter.
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // With a background drawable and focus set, touches outside the popup and the back key can
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        PopupWindowUtil.showAsDropDown(popupWindow,anchorView);
        // Every way of closing the popup ends here and clears the highlight set by the filter
        // click.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_filter.setSelected(false);
            }
        });
    }


    /**
     * The layout is created lazily and added to the container only once; if it is already
     * attached, it is just made visible again.
     */
    @Override
    protected void addLayout() {
        if (!ViewUtil.checkViewAdded(mUiContainer, mDailyTaskPrjListLayout)) {
            if (mDailyTaskPrjListLayout == null) {
                initUI();
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mUiContainer.addView(mDailyTaskPrjListLayout, params);
        } else {
            mDailyTaskPrjListLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLayoutFromStack() {
        addLayout();
    }

    @Override
    public void showLayout() {
        super.showLayout();
        addLayout();
    }

    @Override
    public void hiddenLayout() {
        if (mDailyTaskPrjListLayout != null) {
            mDailyTaskPrjListLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Removes and drops the layout so the next addLayout rebuilds it through initUI, and resets
     * the sort order, state filter and state list. filterPrjList is kept, and the next setData
     * empties it.
     */
    @Override
    public void destroyLayout() {
        if (mDailyTaskPrjListLayout != null) {
            mUiContainer.removeView(mDailyTaskPrjListLayout);
            mDailyTaskPrjListLayout = null;
        }
        mTaskBiz = null;
        prjList = null;
        prjAdapter = null;
        timeSortType=DEF_TIME_SORTTYPE;
        currentState=null;
        stateList=null;
    }

    @Override
    protected boolean isVisible() {
        return mDailyTaskPrjListLayout != null && mDailyTaskPrjListLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * The page is torn down before the base class handles the back navigation, so mUiMgr.topPage()
     * afterwards returns the page beneath.
     */
    @Override
    public void backBtnClick() {
        destroyLayout();
        super.backBtnClick();
    }
    /**
     * Fills prjList from the database for mTaskBiz's id; on failure it logs strErr and returns,
     * and the previously cleared lists stay empty.
     */
    public void getPrjData() {
        if(!GalleryDbManager.getInstance(mContext).queryTaskPrjs(mTaskBiz.getId(),prjList,strErr)){
            Log.e("haha", "getPrjData: " + strErr );
            return;
        }
        // The first fill applies the current sort order and state filter but no keyword, even if
        // the search box holds text.
        filterPrjData(timeSortType,currentState,"");
    }

}
