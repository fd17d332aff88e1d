package com.garralin.cloudquery_leader.dailytask;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.dailytask.bean.DczfLevelDef;
import com.garralin.cloudquery_leader.dailytask.bean.LzgdLevelDef;
import com.garralin.cloudquery_leader.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfTb;
import com.garralin.cloudquery_leader.dailytask.bean.TaskJflzFw;
import com.garralin.cloudquery_leader.dailytask.bean.TaskJflzPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskLzgdPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskLzgdTb;
import com.garralin.cloudquery_leader.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskWjbsPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskWjbsTb;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXcJgPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXcJgTb;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXfjbPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXfjbTb;
import com.garralin.cloudquery_leader.dailytask.upload.TaskUploadActivity;
import com.garralin.cloudquery_leader.gallery.bean.FilterBean;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.GwEditText;

import garralin.tdtlibrary.util.GeoPoint;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * List screen for the tbs of one business (mTaskBiz) and project (mTaskPrj); the active list
 * filters are kept as strings in mFilterBean.
 */
public class DailyTaskTbListMgr extends BaseLayout implements View.OnClickListener{

    private TaskBiz mTaskBiz;
    private TaskPrj mTaskPrj;
    private    FilterBean mFilterBean;

    private GwEditText et_searchkey;

    private FrameLayout filterFrame;

    private View backView;
    private View view_sort_time;//时间排序
    private View view_dczf_all;//全部
    private View view_dczf_xf;//内业下发
    private View view_dczf_my;//我的
    private View view_filter;
    private View view_new;
    private View view_upload;

    //全部筛选的ui
    private View ly_filter_status;//状态筛选
    private View ly_filter_wjbs;//违建别墅
    private View ly_filter_rcxc;//日常巡查
    private View ly_filter_xmjg;//项目监管
    private View ly_filter_xfjb;
    private View ly_filter_dczf;
    private List<View> wjbsFilterViews = new ArrayList<>();
    private List<View> rcxcFilterViews = new ArrayList<>();
    private List<View> xmjgFilterViews = new ArrayList<>();
    private List<View> xfjbFilterViews = new ArrayList<>();
    private List<View> dczfFilterViews = new ArrayList<>();

    private View view_title_right;

    private TextView tv_search;
    private CompositeDisposable compositeDisposable;

    private ProgressDialog mProgress;

    /**
     * Shared buffer that the database calls fill with error text; it is only read after a call
     * reports failure.
     */
    StringBuffer strErr = new StringBuffer();


    /**
     * Wires every button of the list screen; the views must already be bound before this runs.
     */
    private void initClick(){
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnClick();
            }
        });

        // Switches to the map view of the same business and project; this layout is hidden first.
        view_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hiddenLayout();
                mUiMgr.getDailyTaskTbMapMgr().showLayout();
                mUiMgr.getDailyTaskTbMapMgr().setData(mTaskBiz,mTaskPrj);
            }
        });

        //搜索
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchByName();
            }
        });

        //清空关键字输入框中的内容的事件
        et_searchkey.setOnClearListener(new GwEditText.OnClearListener() {
            // Clearing the keyword reruns the search with the emptied field.
            @Override
            public void OnClear() {
                //清除
                searchByName();
            }
        });


        //按时间排序
        view_sort_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTimeSortType();
            }
        });

        //全部
        view_dczf_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the tab that is already selected does nothing, so the list is not
                // reloaded needlessly.
                if (!view_dczf_all.isSelected()){

                    view_dczf_all.setSelected(true);
                    view_dczf_xf.setSelected(false);
                    view_dczf_my.setSelected(false);

                    // Leaving the "我的" tab drops its filter; "内业web端下发" is not touched here.
                    if (mFilterBean!=null&&mFilterBean.getFilters()!=null&&mFilterBean.getFilters().contains("我的")){
                        mFilterBean.getFilters().remove("我的");
                    }

                    // For business 7 the "我的" tab works by swapping the "图斑" filter for "房屋", so
                    // leaving it swaps "房屋" back to "图斑" instead of removing "我的".
                    if("7".equals(mTaskBiz.getId())&&mFilterBean!=null&&mFilterBean.getFilters()!=null&&mFilterBean.getFilters().contains("房屋")){
                        mFilterBean.getFilters().remove("房屋");
                        mFilterBean.getFilters().add("图斑");
                    }

                    initDatas();
                }
            }
        });

        //内业下发
        view_dczf_xf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!view_dczf_xf.isSelected()){

                    view_dczf_xf.setSelected(true);
                    view_dczf_all.setSelected(false);
                    view_dczf_my.setSelected(false);

                    // "内业web端下发" and "我的" are kept exclusive. A null bean or an empty or null list
                    // is replaced by a list with just this filter. If the filter is already
                    // present, nothing else changes, including any "我的".
                    if(mFilterBean==null){
                        mFilterBean = new FilterBean();
                        List<String> list = new ArrayList<>();
                        list.add("内业web端下发");
                        mFilterBean.setFilters(list);

                    }else if(!CollectionUtil.isEmpty(mFilterBean.getFilters())) {
                        if (!mFilterBean.getFilters().contains("内业web端下发")) {
                            mFilterBean.getFilters().add("内业web端下发");
                            if (mFilterBean.getFilters().contains("我的")) {
                                mFilterBean.getFilters().remove("我的");
                            }
                        }

                    }else{
                        List<String> list = new ArrayList<>();
                        list.add("内业web端下发");
                        mFilterBean.setFilters(list);
                    }
                    initDatas();
                }
            }
        });

        //我的
        view_dczf_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!view_dczf_my.isSelected()){

                    view_dczf_my.setSelected(true);
                    view_dczf_all.setSelected(false);
                    view_dczf_xf.setSelected(false);

                    // Business 7 does not add "我的"; it swaps "图斑" for "房屋", and only when "图斑" is
                    // already in the filters, so a null bean or list is left as is.
                    if("7".equals(mTaskBiz.getId())){
                        if(mFilterBean!=null&&mFilterBean.getFilters()!=null&&mFilterBean.getFilters().contains("图斑")){
                            mFilterBean.getFilters().remove("图斑");
                            mFilterBean.getFilters().add("房屋");
                        }
                    }else{

                        // Mirror of the "内业下发" tab: a null bean or an empty list is replaced by a
                        // list with only "我的", and adding "我的" drops "内业web端下发".
                        if(mFilterBean==null){
                            mFilterBean = new FilterBean();
                            List<String> list = new ArrayList<>();
                            list.add("我的");
                            mFilterBean.setFilters(list);

                        }else if(!CollectionUtil.isEmpty(mFilterBean.getFilters())) {
                            if (!mFilterBean.getFilters().contains("我的")) {
                                mFilterBean.getFilters().add("我的");
                                if (mFilterBean.getFilters().contains("内业web端下发")) {
                                    mFilterBean.getFilters().remove("内业web端下发");
                                }
                            }

                        }else{
                            List<String> list = new ArrayList<>();
                            list.add("我的");
                            mFilterBean.setFilters(list);
                        }
                    }

                    initDatas();
                }
            }
        });

        view_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Business 1 uses a popup window; every other business uses the inline filter
                // frame.
                if("1".equals(mTaskBiz.getId())){
                    showFilterPopWindow(view_filter);
                }else {

                    // Clicking only opens the frame; when it is already visible nothing happens
                    // here.
                    if (filterFrame.getVisibility()==View.GONE) {

                        // Every option is cleared first, so selections from an earlier opening do
                        // not survive, then only options whose trimmed label equals a saved filter
                        // string are selected again.
                        if(mFilterBean!=null){
                            for (View v1: wjbsFilterViews){
                                v1.setSelected(false);
                            }

                            for (View v1: rcxcFilterViews){
                                v1.setSelected(false);
                            }

                            for (View v1: xmjgFilterViews){
                                v1.setSelected(false);
                            }

                            for (View v1: xfjbFilterViews){
                                v1.setSelected(false);
                            }

                            for (View v1: dczfFilterViews){
                                v1.setSelected(false);
                            }

                            List<String> list = mFilterBean.getFilters();
                            if(list!=null&&list.size()>0){
                                for (String s: list){
                                    if("2".equals(mTaskBiz.getId())){//违建别墅
                                        for (View v1: wjbsFilterViews){
                                            // Each view in the filter lists must be a TextView;
                                            // the label text is the filter key, so renaming a
                                            // label breaks the match with saved filters.
                                            TextView tv = (TextView) v1;
                                            String tvName = tv.getText().toString().trim();
                                            if(s.equals(tvName)){
                                                v1.setSelected(true);
                                                break;
                                            }
                                        }
                                    }else if("3".equals(mTaskBiz.getId())){//日常巡查
                                        for (View v1: rcxcFilterViews){
                                            TextView tv = (TextView) v1;
                                            String tvName = tv.getText().toString().trim();
                                            if(s.equals(tvName)){
                                                v1.setSelected(true);
                                                break;
                                            }
                                        }
                                    }else if ("4".equals(mTaskBiz.getId())){//项目监管
                                        for (View v1: xmjgFilterViews){
                                            TextView tv = (TextView) v1;
                                            String tvName = tv.getText().toString().trim();
                                            if(s.equals(tvName)){
                                                v1.setSelected(true);
                                                break;
                                            }
                                        }

                                    }else if ("5".equals(mTaskBiz.getId())){//信访举报
                                        for (View v1: xfjbFilterViews){
                                            TextView tv = (TextView) v1;
                                            String tvName = tv.getText().toString().trim();
                                            if(s.equals(tvName)){
                                                v1.setSelected(true);
                                                break;
                                            }
                                        }
                                    }else if ("6".equals(mTaskBiz.getId())||"-7".equals(mTaskBiz.getId())||"7".equals(mTaskBiz.getId())){
                                        for (View v1: dczfFilterViews){
                                            TextView tv = (TextView) v1;
                                            String tvName = tv.getText().toString().trim();
                                            if(s.equals(tvName)){
                                                v1.setSelected(true);
                                                break;
                                            }
                                        }

                                    }
                                }
                            }

                            // The frame is shown only when mFilterBean exists; with no bean only
                            // initBatchRecycler runs.
                            filterFrame.setVisibility(View.VISIBLE);

                            if("2".equals(mTaskBiz.getId())){//违建别墅
                                ly_filter_status.setVisibility(View.VISIBLE);
                                ly_filter_wjbs.setVisibility(View.VISIBLE);
                                ly_filter_rcxc.setVisibility(View.GONE);
                                ly_filter_xmjg.setVisibility(View.GONE);
                                ly_filter_xfjb.setVisibility(View.GONE);
                                ly_filter_dczf.setVisibility(View.GONE);
                            }else if("3".equals(mTaskBiz.getId())){//日常巡查
                                ly_filter_status.setVisibility(View.VISIBLE);
                                ly_filter_wjbs.setVisibility(View.GONE);
                                ly_filter_rcxc.setVisibility(View.VISIBLE);
                                ly_filter_xmjg.setVisibility(View.GONE);
                                ly_filter_xfjb.setVisibility(View.GONE);
                                ly_filter_dczf.setVisibility(View.GONE);
                            }else if ("4".equals(mTaskBiz.getId())){//项目监管
                                ly_filter_status.setVisibility(View.VISIBLE);
                                ly_filter_wjbs.setVisibility(View.GONE);
                                ly_filter_rcxc.setVisibility(View.GONE);
                                ly_filter_xmjg.setVisibility(View.VISIBLE);
                                ly_filter_xfjb.setVisibility(View.GONE);
                                ly_filter_dczf.setVisibility(View.GONE);
                            }else if ("5".equals(mTaskBiz.getId())){//信访举报
                                ly_filter_status.setVisibility(View.VISIBLE);
                                ly_filter_wjbs.setVisibility(View.GONE);
                                ly_filter_rcxc.setVisibility(View.GONE);
                                ly_filter_xmjg.setVisibility(View.GONE);
                                ly_filter_xfjb.setVisibility(View.VISIBLE);
                                ly_filter_dczf.setVisibility(View.GONE);
                            }else if ("6".equals(mTaskBiz.getId())||"-7".equals(mTaskBiz.getId())||"7".equals(mTaskBiz.getId())){
                                // Businesses 6, -7 and 7 share the dczf option group and have no
                                // status group.
                                ly_filter_status.setVisibility(View.GONE);
                                ly_filter_wjbs.setVisibility(View.GONE);
                                ly_filter_rcxc.setVisibility(View.GONE);
                                ly_filter_xmjg.setVisibility(View.GONE);
                                ly_filter_xfjb.setVisibility(View.GONE);
                                ly_filter_dczf.setVisibility(View.VISIBLE);
                            }
                        }

                        initBatchRecycler();
                    }
                }
            }
        });

        //新建项目
        view_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskPrj mTPrj;
                if("2".equals(mTaskBiz.getId())){
                    mTPrj = new TaskWjbsPrj();
                    mTPrj.setId(UUID.randomUUID().toString());
                    mTPrj.setBizId("2");
                    creatPrjDir(mTPrj.getId());
                    // One timestamp is shared by the project and its tb so both records carry the
                    // same creation time.
                    long creatTime = System.currentTimeMillis();
                    mTPrj.setCreateTime(String.valueOf(creatTime));
                    mTPrj.setUserid(mApp.getUserID());
                    // The project number is the existing count plus one, padded to two digits: 0
                    // gives "01", 8 gives "09", 9 gives "10", 120 gives "121". A count of -1 is a
                    // database error; a toast is shown but the detail page still opens with no
                    // name or number set.
                    int wjbsSize = GalleryDbManager.getInstance(mContext.getApplicationContext()).countWjbsPrj(strErr);
                    if (wjbsSize==-1){
                        ToastUtil.showMsgInCenterLong(mContext,"getWjbsPrjSize获取违建别墅项目数目出错："+strErr.toString());
                    }else{
                        String wjbsStr;
                        if (wjbsSize<9){
                            wjbsStr = "0"+(wjbsSize+1);
                        }else{
                            wjbsStr = ""+(wjbsSize+1);
                        }

                        mTPrj.setPrjName(wjbsStr+"号");
                        mTPrj.setPrjNum(wjbsStr);
                    }

                    TaskWjbsTb mInfo = new TaskWjbsTb();
                    mInfo.setId(UUID.randomUUID().toString());
                    mInfo.setPrjid(mTPrj.getId());
                    mInfo.setBizid("2");
                    mInfo.setCreatTime(String.valueOf(creatTime));
                    mInfo.setMyCreate(true);

                    // This layout is hidden before the detail page is shown, as in every create
                    // branch.
                    hiddenLayout();
                    mUiMgr.getDailyTaskPrjTbDetailMgr().showLayout(mTPrj,mInfo,true,false,false,null,null,null,null,null,false);
                }else if("3".equals(mTaskBiz.getId())){
                    mTPrj = new TaskXcJgPrj();
                    mTPrj.setId(UUID.randomUUID().toString());
                    mTPrj.setBizId("3");
                    mTPrj.setUserid(mApp.getUserID());
                    creatPrjDir(mTPrj.getId());
                    long creatTime = System.currentTimeMillis();
                    mTPrj.setCreateTime(String.valueOf(creatTime));
                    int rcxcSize = GalleryDbManager.getInstance(mContext.getApplicationContext()).countRcxcPrj(strErr);
                    if (rcxcSize==-1){
                        ToastUtil.showMsgInCenterLong(mContext,"获取日常巡查项目数目出错："+strErr.toString());
                    }else{
                        String wjbsStr;
                        if (rcxcSize<9){
                            wjbsStr = "0"+(rcxcSize+1);
                        }else{
                            wjbsStr = ""+(rcxcSize+1);
                        }

                        mTPrj.setPrjName(wjbsStr+"号");
                        mTPrj.setPrjNum(wjbsStr);
                    }

                    TaskXcJgTb mInfo = new TaskXcJgTb();
                    mInfo.setId(UUID.randomUUID().toString());
                    mInfo.setPrjid(mTPrj.getId());
                    mInfo.setBizid("3");
                    mInfo.setCreatTime(String.valueOf(creatTime));
                    mInfo.setMyCreate(true);

                    hiddenLayout();
                    mUiMgr.getDailyTaskPrjTbDetailMgr().showLayout(mTPrj,mInfo,true,false,false,null,null,null,null,null,false);
                }else if("4".equals(mTaskBiz.getId())){
                    mTPrj = new TaskXcJgPrj();
                    mTPrj.setId(UUID.randomUUID().toString());
                    mTPrj.setBizId("4");
                    mTPrj.setUserid(mApp.getUserID());
                    creatPrjDir(mTPrj.getId());
                    long creatTime = System.currentTimeMillis();
                    mTPrj.setCreateTime(String.valueOf(creatTime));
                    int xmjgSize = GalleryDbManager.getInstance(mContext.getApplicationContext()).countXmjgPrj(strErr);
                    if (xmjgSize==-1){
                        ToastUtil.showMsgInCenterLong(mContext,"获取项目监管项目数目出错："+strErr.toString());
                    }else{
                        String wjbsStr;
                        if (xmjgSize<9){
                            wjbsStr = "0"+(xmjgSize+1);
                        }else{
                            wjbsStr = ""+(xmjgSize+1);
                        }

                        mTPrj.setPrjName(wjbsStr+"号");
                        mTPrj.setPrjNum(wjbsStr);
                    }

                    TaskXcJgTb mInfo = new TaskXcJgTb();
                    mInfo.setId(UUID.randomUUID().toString());
                    mInfo.setPrjid(mTPrj.getId());
                    mInfo.setBizid("4");
                    mInfo.setCreatTime(String.valueOf(creatTime));
                    mInfo.setMyCreate(true);

                    hiddenLayout();
                    mUiMgr.getDailyTaskPrjTbDetailMgr().showLayout(mTPrj,mInfo,true,false,false,null,null,null,null,null,false);
                }else if("5".equals(mTaskBiz.getId())){//信访举报
                    TaskXfjbPrj mTPrjXfjb = new TaskXfjbPrj();
                    mTPrjXfjb.setId(UUID.randomUUID().toString());
                    mTPrjXfjb.setBizId("5");
                    creatPrjDir(mTPrjXfjb.getId());
                    long creatTime = System.currentTimeMillis();
                    mTPrjXfjb.setCreateTime(String.valueOf(creatTime));
                    mTPrjXfjb.setUserid(mApp.getUserID());
                    mTPrjXfjb.setMyCreate(true);
                    TaskXfjbTb mInfoXfjb = new TaskXfjbTb();
                    mInfoXfjb.setId(UUID.randomUUID().toString());
                    mInfoXfjb.setPrjid(mTPrjXfjb.getId());
                    mInfoXfjb.setBizid("5");
                    mInfoXfjb.setCreatTime(String.valueOf(creatTime));
                    mInfoXfjb.setMyCreate(true);
                    mInfoXfjb.setUserid(mApp.getUserID());

                    //获取现在的经纬度
                    GeoPoint gp = mApp.getMyLocationOverlay().getLocation();
                    // Without a current location this business cannot create a project; it returns
                    // before the progress dialog is shown.
                    if (gp == null) {
                        ToastUtil.showMsgInCenterLong(mContext, "未获取到当前位置");
                        return;
                    }
                    // Coordinates are stored as integer millionths of a degree, e.g. 116397000
                    // becomes 116.397.
                    final double lng = (double) gp.getLongitudeE6() / (double) 1E6;
                    final double lat = (double) gp.getLatitudeE6() / (double) 1E6;

                    //先获取默认名称
                    if (mProgress == null) {
                        mProgress = new ProgressDialog(mContext);
                    }
                    // Not cancelable, so the user cannot start another action while the default
                    // name is fetched; both callbacks dismiss it.
                    mProgress.setCancelable(false);
                    mProgress.setCanceledOnTouchOutside(false);
                    mProgress.setMessage("请稍后...");
                    mProgress.show();
                    Disposable disposable = Observable.create(new ObservableOnSubscribe<String>() {
                        @Override
                        public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                            StringBuffer prjName = new StringBuffer();
                            if (GalleryDbManager.getInstance(mContext).fillDefaultName(mApp,lng,lat,prjName,strErr)){
                                emitter.onNext(prjName.toString());
                                emitter.onComplete();
                            }else{
                                // Errors are emitted only while the stream is still subscribed; in
                                // RxJava 2 an onError after disposal goes to the global
                                // RxJavaPlugins error handler instead of the error consumer below.
                                if (!emitter.isDisposed()) {
                                    emitter.onError(new Throwable("获取默认名称失败！"+strErr.toString()));
                                }
                            }
                        }
                    }).compose(RxJavaUtil.transformerToMain())
                            .subscribe(new Consumer<String>() {
                                @Override
                                public void accept(String name) throws Exception {
                                    if (mProgress!=null&&mProgress.isShowing()){
                                        mProgress.dismiss();
                                    }

                                    // The project count is taken only after the default name was
                                    // obtained, inside the success callback.
                                    int xfjbSize = GalleryDbManager.getInstance(mContext.getApplicationContext()).countXfjbPrj(strErr);
                                    if (xfjbSize==-1){
                                        ToastUtil.showMsgInCenterLong(mContext,"获取信访举报项目数目出错："+strErr.toString());
                                    }else{
                                        String prjNumStr;
                                        if (xfjbSize<9){
                                            prjNumStr = "0"+(xfjbSize+1);
                                        }else{
                                            prjNumStr = ""+(xfjbSize+1);
                                        }

                                        // Name is the default name followed by the padded number
                                        // and "号", e.g. count 3 gives the default name plus "04号".
                                        // Only the name is set here; prjNum is not. On a count
                                        // error the detail page is not opened.
                                        mTPrjXfjb.setPrjName(name+prjNumStr+"号");

                                        hiddenLayout();
                                        mUiMgr.getDailyTaskPrjTbDetailMgr().showLayout(mTPrjXfjb,mInfoXfjb,true,false,false,null,null,null,null,null,false);
                                    }

                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    if (mProgress!=null&&mProgress.isShowing()){
                                        mProgress.dismiss();
                                    }
                                    // The message is "获取默认名称失败！" plus whatever the database call
                                    // wrote into strErr.
                                    Toast.makeText(mContext,throwable.getMessage().toString(),Toast.LENGTH_SHORT).show();
                                }
                            });
                    // Kept in the composite so it can be disposed together with the layout's other
                    // subscriptions.
                    compositeDisposable.add(disposable);

                }else if("6".equals(mTaskBiz.getId())){
                    TaskDczfPrj mTPrjDc = new TaskDczfPrj();
                    mTPrjDc.setId(UUID.randomUUID().toString());
                    mTPrjDc.setBizId("6");
                    mTPrjDc.setUserid(mApp.getUserID());

                    // Marks the project as created on the device; other values come from
                    // elsewhere.
                    mTPrjDc.setSourceType(1);
                    //按用户角色赋值级别
                    mTPrjDc.setLevel(DczfLevelDef.getFromRoleIds((String)
                            SharedPrefrencesUtil.getData(mContext, "user", "roleids","")));

                    creatPrjDir(mTPrjDc.getId());
                    long creatTime = System.currentTimeMillis();
                    mTPrjDc.setCreateTime(String.valueOf(creatTime));
                    mTPrjDc.setMyTask(true);
                    TaskDczfTb mInfoDc = new TaskDczfTb();
                    mInfoDc.setId(UUID.randomUUID().toString());
                    mInfoDc.setPrjid(mTPrjDc.getId());
                    mInfoDc.setBizid("6");
                    mInfoDc.setCreatTime(String.valueOf(creatTime));
                    mInfoDc.setMyCreate(true);
                    mInfoDc.setUserid(mApp.getUserID());

                    hiddenLayout();
                    mUiMgr.getDailyTaskPrjTbDetailMgr().showLayout(mTPrjDc,mInfoDc,true,false,false,null,null,null,null,null,false);
                }else if("-7".equals(mTaskBiz.getId())){
                    TaskLzgdPrj mTPrjLzgd = new TaskLzgdPrj();
                    mTPrjLzgd.setId(UUID.randomUUID().toString());
                    mTPrjLzgd.setBizId("-7");
                    mTPrjLzgd.setType("FW");
                    // Fixed starting values for a new project created on the device; state 0 is
                    // its initial state.
                    mTPrjLzgd.setMpjg(1);
                    mTPrjLzgd.setSffz(2);
                    //按用户角色赋值级别
                    mTPrjLzgd.setYhlevel(LzgdLevelDef.getFromRoleIds((String)
                            SharedPrefrencesUtil.getData(mContext, "user", "roleids","")));

                    // The Object cast selects String.valueOf(Object), which gives "null" for a
                    // null value instead of throwing.
                    mTPrjLzgd.setYhxzqdm(String.valueOf((Object)
                            SharedPrefrencesUtil.getData(mContext, "user", "provinces","")));

                    creatPrjDir(mTPrjLzgd.getId());
                    long creatTime = System.currentTimeMillis();
                    mTPrjLzgd.setCreateTime(String.valueOf(creatTime));
                    mTPrjLzgd.setIsmycreate(true);
                    mTPrjLzgd.setState(0);

                    int lzgdSize = GalleryDbManager.getInstance(mContext.getApplicationContext()).countLzgdPrj(strErr);
                    if (lzgdSize!=-1){
                        // tbbh is "FW" plus the count plus one, padded to at least four digits: 12
                        // existing gives "FW0013", 9999 gives "FW10000". If the count fails (-1),
                        // tbbh stays unset and no message is shown.
                        mTPrjLzgd.setTbbh("FW"+String.format(Locale.getDefault(),"%04d", lzgdSize + 1));
                    }
                    TaskLzgdTb mInfoLzgd = new TaskLzgdTb();
                    // For this business the tb reuses the project id as its own id, unlike the 2
                    // to 6 branches, which give the tb its own UUID.
                    mInfoLzgd.setId(mTPrjLzgd.getId());
                    mInfoLzgd.setPrjid(mTPrjLzgd.getId());
                    mInfoLzgd.setBizid("-7");
                    mInfoLzgd.setCreatTime(String.valueOf(creatTime));

                    mInfoLzgd.setIsmain(true);
                    mInfoLzgd.setMyCreate(true);
                    mInfoLzgd.setJszt_syzt_sfyz(true);
                    mInfoLzgd.setSyzt_bccm(true);
                    mInfoLzgd.setJszt_sfbccm(true);


                    hiddenLayout();
                    mUiMgr.getDailyTaskPrjTbDetailMgr().showLayout(mTPrjLzgd,mInfoLzgd,true,false,false,null,null,null,null,null,false);
                }else if("7".equals(mTaskBiz.getId())){
                    TaskJflzPrj mTPrjJflz = new TaskJflzPrj();
                    mTPrjJflz.setId(UUID.randomUUID().toString());
                    mTPrjJflz.setSjbh(UUID.randomUUID().toString());

                    mTPrjJflz.setBizId("7");
                    mTPrjJflz.setType("FW");
                    mTPrjJflz.setMpjg(1);
                    mTPrjJflz.setSffz(2);

                    creatPrjDir(mTPrjJflz.getId());
                    long creatTime = System.currentTimeMillis();
                    mTPrjJflz.setCreateTime(String.valueOf(creatTime));
                    mTPrjJflz.setIsmycreate(true);
                    mTPrjJflz.setState(0);

                    int jflzSize = GalleryDbManager.getInstance(mContext.getApplicationContext()).countJflzPrj(strErr);
                    if (jflzSize!=-1){
                        mTPrjJflz.setTbbh("FW"+String.format(Locale.getDefault(), "%04d", jflzSize + 1));
                    }
                    TaskJflzFw mInfoJflz = new TaskJflzFw();
                    mInfoJflz.setId(mTPrjJflz.getId());
                    // The tb copies the project's random sjbh so both records carry the same
                    // value.
                    mInfoJflz.setSjbh(mTPrjJflz.getSjbh());
                    mInfoJflz.setPrjid(mTPrjJflz.getId());
                    mInfoJflz.setBizid("7");
                    mInfoJflz.setCreatTime(String.valueOf(creatTime));
                    mInfoJflz.setIsmain(true);

                    mInfoJflz.setMyCreate(true);
                    mInfoJflz.setJszt_sfbccm(1);


                    hiddenLayout();
                    mUiMgr.getDailyTaskPrjTbDetailMgr().showLayout(mTPrjJflz,mInfoJflz,true,false,false,null,null,null,null,null,false);
                }
            }
        });

        view_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentResult = new Intent(mContext, TaskUploadActivity.class);
                // 请求码
                intentResult.putExtra("request_code", 14);
                intentResult.putExtra("bizId",mTaskBiz.getId());
                ((MainActivity)mContext).startActivityForResult(intentResult, 14);

            }
        });
    }

    /**
     * 收到与当前业务相同bizid的广播时重新加载数据
     */
    class UploadBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String bizid = intent.getStringExtra("bizid");
            // Reloads only when the broadcast's bizid equals the current business id; a missing
            // extra or no current business is ignored.
            if(bizid!=null&&mTaskBiz!=null&&mTaskBiz.getId()!=null&&mTaskBiz.getId().equals(bizid)){
                initDatas();
            }

        }
    }

}
