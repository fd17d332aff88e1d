package com.garralin.cloudquery_leader.workmate;

import android.app.ProgressDialog;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import multitype.SingleTypeAdapter;
import multitype.loadmore.LoadMoreAdapter;
import com.garralin.cloudquery_leader.BaseActivity;
import com.garralin.base.bean.SortType;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.TaskGroupInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.base.dailytask.bean.BizRoot;
import com.garralin.cloudquery_leader.dailytask.bean.Constant;
import com.garralin.cloudquery_leader.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfPrj;
import com.garralin.base.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskState;
import com.garralin.cloudquery_leader.dailytask.bean.TaskWjbsPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXcJgPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXfjbPrj;
import com.garralin.cloudquery_leader.gallery.bean.FilterBean;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.GwEditText;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists task records for selection, paging rows in by biz type, or form-configured task rows when
 * the biz root is a LownerConfigInfo.
 */
public class DailyTaskTbListSelectActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private SortType timeSortType = DEF_TIME_SORTTYPE;
    /**
     * Shared buffer through which the database and network calls report error text for toasts and
     * logs.
     */
    private StringBuffer strErr = new StringBuffer();
    private CompositeDisposable compositeDisposable;
    private List<Gallery> galleries = new ArrayList<>();
    private List<TaskXcJgPrj> taskXcPrjs = new ArrayList<>();
    private List<TaskXcJgPrj> taskJgPrjs = new ArrayList<>();
    private List<TaskWjbsPrj> taskWjbsPrjs = new ArrayList<>();
    private List<TaskXfjbPrj> taskXfjbPrjs = new ArrayList<>();
    private TaskState currentState;
    private List<ConfigTaskTuban> tuben = new ArrayList<>();
    private TaskPrj mTaskPrj;
    private TaskBiz mTaskBiz;
    private LoadMoreAdapter loadMoreAdapter;
    private SingleTypeAdapter commonAdapter;
    private ProgressDialog mProgress;
    private GwEditText et_searchkey;
    private FilterBean mFilterBean;
    private BizRoot mBizRoot;
    private List<TaskDczfPrj> taskDczfPrjs = new ArrayList<>();
    private List<TaskGroupInfo> searchGroupInfos;
    private ConfigTaskDataManager taskDataManager;
    private TextView tv_dczf_num_all;
    private TextView tv_dczf_num_my;
    private TextView tv_dczf_num_xf;

    /**
     * Appends the next page for the current biz type or form config, then toggles load-more by
     * whether a full page of 20 came back.
     */
    private void loadMoreDatas() {
        // With no biz root there is nothing to page, so loading is a no-op.
        if(mBizRoot == null)return;
        if(mBizRoot instanceof TaskBiz) {
            if ("1".equals(mTaskBiz.getId())) {//图斑调查
                // Pages hold 20 rows, so the next page index is the number already loaded divided
                // by 20. For example, 40 loaded galleries request page 2. It is read here on the
                // calling thread and captured by the subscriber.
                int index = galleries.size() / 20;
                compositeDisposable.add(
                        Observable.create(new ObservableOnSubscribe<List<Gallery>>() {
                            @Override
                            public void subscribe(ObservableEmitter<List<Gallery>> e)  {
                                // This local list shadows the field of the same name. The query
                                // fills it with one page only.
                                List<Gallery> galleries = new ArrayList<>();
                                // queryGalleries signals failure with -1, and the message left in
                                // strErr becomes the error shown by the error consumer as a short
                                // toast.
                                if(GalleryDbManager.getInstance(mContext).queryGalleries(mTaskPrj.getId(),timeSortType, currentState,
                                        et_searchkey.getText().toString().trim(),index, galleries, strErr)!=-1){
                                    e.onNext(galleries);
                                    e.onComplete();
                                }else {
                                    e.onError(new Throwable(strErr.toString()));
                                }
                            }
                        }).compose(RxJavaUtil.transformerToMain())
                                .subscribe(new Consumer<List<Gallery>>() {
                                    @Override
                                    public void accept(List<Gallery> galleries) {
                                        // An empty or null page ends paging. The loading footer is
                                        // cleared and load-more is turned off, with no drone-time
                                        // lookup.
                                        if(galleries== null || galleries.size()==0){
                                            loadMoreAdapter.loadingComplete();
                                            // RecyclerView rejects adapter changes while it is
                                            // computing layout, so the update is posted to run
                                            // after the current layout pass; otherwise it is
                                            // applied at once. The same split is used for every
                                            // branch below.
                                            if(recyclerView.isComputingLayout()){
                                                recyclerView.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        loadMoreAdapter.setLoadMore(false);
                                                    }
                                                });

                                            }else {
                                                loadMoreAdapter.setLoadMore(false);
                                            }
                                            return;
                                        }

                                        final HashMap droneTimes = new HashMap<>();
                                        // Builds a comma-joined id list such as "a,b,c". The
                                        // trailing comma is removed below, and an empty page never
                                        // reaches here.
                                        StringBuilder sb = new StringBuilder();
                                        for(Gallery obj:galleries){
                                            sb.append(obj.getId());
                                            sb.append(",");
                                        }
                                        if(sb.length()>0){
                                            sb.deleteCharAt(sb.length()-1);
                                        }
                                        if(mProgress == null){
                                            mProgress = new ProgressDialog(mContext);
                                        }
                                        // The dialog cannot be dismissed by the user, so it blocks
                                        // the list until the drone-time lookup finishes and it is
                                        // dismissed below.
                                        mProgress.setCancelable(false);
                                        mProgress.setCanceledOnTouchOutside(false);
                                        mProgress.setMessage("请稍后...");
                                        mProgress.show();
                                        final List<Gallery> finalGalleries = galleries;
                                        final StringBuilder finalSb = sb;
                                        ThreadUtil.runOnSubThreadC(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Runs off the UI thread because it queries drone
                                                // times for the whole page. The result and the
                                                // progress dialog are handled back on the UI thread.
                                                final boolean ret = app.getSurveyLogic().getDroneTime(finalSb.toString(), droneTimes, strErr);
                                                ThreadUtil.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if(mProgress !=null && mProgress.isShowing()){
                                                            mProgress.dismiss();
                                                        }
                                                        if(!ret){
                                                            ToastUtil.showMsgInCenterLong(mContext,strErr.toString());
                                                        }else {
                                                            for(Gallery gallery:DailyTaskTbListSelectActivity.this.galleries){
                                                                // droneTimes holds the server time per gallery id.
                                                                // An id missing from the map gives
                                                                // String.valueOf(null), the text "null", which is
                                                                // then parsed with default 0. The local record is
                                                                // updated only when the server time is strictly
                                                                // newer.
                                                                if(gallery.getDroneTime()<StringUtil.getLong(String.valueOf(droneTimes.get(gallery.getId())),0)){
                                                                    gallery.setDroneState(1);
                                                                    gallery.setDroneTime(StringUtil.getLong(String.valueOf(droneTimes.get(gallery.getId())),0));
                                                                    // Persists the new drone state and time before the
                                                                    // task-state check and the later gallery update rely
                                                                    // on them.
                                                                    GalleryDbManager.getInstance(mContext.getApplicationContext()).updateDroneState(mTaskBiz.getId(),gallery.getId(),gallery.getDroneState(),gallery.getDroneTime(),strErr);
                                                                    TaskPrj tmpPrj = new TaskPrj();
                                                                    tmpPrj.setBizId("1");
                                                                    // A throwaway TaskPrj with biz id "1" is enough to
                                                                    // recheck the gallery's task state against the state
                                                                    // now stored.
                                                                    Constant.checkTaskTbStateAfterInfoChange(gallery,tmpPrj, GalleryDbManager.getInstance(mContext).queryTaskState(gallery.getId(),strErr));
                                                                    if (!GalleryDbManager.getInstance(mContext).updateGalleryTime(gallery.getBizid(), gallery.getId(),
                                                                            String.valueOf(System.currentTimeMillis()), strErr)) {
                                                                        Log.e("haha", "backBtnClick: " + strErr);
                                                                    }
                                                                    // A gallery in task state 2 moves to state 3 only if
                                                                    // updateCheckState succeeds. On failure the error is
                                                                    // logged and the state is left unchanged.
                                                                    if(gallery.getTaskState() == 2){
                                                                        if(!GalleryDbManager.getInstance(mContext).updateCheckState(gallery.getId(),gallery.getBizid(),strErr)){
                                                                            Log.e("haha", "修改图斑调查状态失败: " + strErr);
                                                                        }else {
                                                                            gallery.setTaskState(3);
                                                                        }
                                                                    }
                                                                    GalleryDbManager.getInstance(mContext).updateGallery(gallery, strErr);
                                                                    loadMoreAdapter.loadingComplete();
                                                                    if(recyclerView.isComputingLayout()){
                                                                        recyclerView.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                // Here galleries is the page just delivered to
                                                                                // accept, not the field. A full page of 20 keeps
                                                                                // load-more enabled; a shorter page means the end
                                                                                // has been reached.
                                                                                loadMoreAdapter.setLoadMore(galleries.size()==20);
                                                                                DailyTaskTbListSelectActivity.this.galleries.addAll(finalGalleries);
                                                                                commonAdapter.setItems(DailyTaskTbListSelectActivity.this.galleries);
                                                                                loadMoreAdapter.notifyDataSetChanged();
                                                                            }
                                                                        });

                                                                    }else {
                                                                        loadMoreAdapter.setLoadMore(galleries.size()==20);
                                                                        DailyTaskTbListSelectActivity.this.galleries.addAll(finalGalleries);
                                                                        commonAdapter.setItems(DailyTaskTbListSelectActivity.this.galleries);
                                                                        loadMoreAdapter.notifyDataSetChanged();
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                });
                                            }
                                        });

                                    }
                                },new Consumer<Throwable>(){
                                    @Override
                                    public void accept(Throwable throwable) {
                                        Toast.makeText(mContext,throwable.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }));
            } else if ("2".equals(mTaskBiz.getId())) {//外检布设
                int index = taskWjbsPrjs.size() / 20;
                List<TaskWjbsPrj> results = new ArrayList<>();
                // Biz ids "2" to "6" query synchronously on the calling thread. A -1 result shows
                // strErr as a long toast and leaves the list and the load-more state untouched.
                if(GalleryDbManager.getInstance(mContext.getApplicationContext()).queryWjbsPrjs(results, mFilterBean, et_searchkey.getText().toString().trim(), index, strErr)
                ==-1){
                    ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                    return;
                }
                // If the adapter is gone, the page just queried is dropped and nothing is
                // appended. The same guard appears in each branch below.
                if(loadMoreAdapter == null) return;
                loadMoreAdapter.loadingComplete();
                final List<TaskWjbsPrj> finalResults = results;
                if(recyclerView.isComputingLayout()){
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            loadMoreAdapter.setLoadMore(finalResults.size()==20);
                            taskWjbsPrjs.addAll(finalResults);
                            loadMoreAdapter.notifyDataSetChanged();
                        }
                    });
                }else {
                    // Same rule as the posted path: exactly 20 rows means another page may exist.
                    if(results.size()==20){
                        loadMoreAdapter.setLoadMore(true);
                    }else {
                        loadMoreAdapter.setLoadMore(false);
                    }
                    taskWjbsPrjs.addAll(results);
                    loadMoreAdapter.notifyDataSetChanged();
                }
            } else if ("3".equals(mTaskBiz.getId())) {
                int index = taskXcPrjs.size() / 20;
                List<TaskXcJgPrj> results = new ArrayList<>();
                if(GalleryDbManager.getInstance(mContext.getApplicationContext()).queryXcPrjs(results, mFilterBean, et_searchkey.getText().toString().trim(), index, strErr)
                ==-1){
                    ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                    return;
                }
                if(loadMoreAdapter == null) return;
                loadMoreAdapter.loadingComplete();
                final List<TaskXcJgPrj> finalResults = results;
                if(recyclerView.isComputingLayout()){
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            loadMoreAdapter.setLoadMore(finalResults.size()==20);
                            taskXcPrjs.addAll(finalResults);
                            loadMoreAdapter.notifyDataSetChanged();
                        }
                    });
                }else {
                    if(results.size()==20){
                        loadMoreAdapter.setLoadMore(true);
                    }else {
                        loadMoreAdapter.setLoadMore(false);
                    }
                    taskXcPrjs.addAll(results);
                    loadMoreAdapter.notifyDataSetChanged();
                }
            } else if ("4".equals(mTaskBiz.getId())) {
                int index = taskJgPrjs.size() / 20;
                List<TaskXcJgPrj> results = new ArrayList<>();
                if(GalleryDbManager.getInstance(mContext.getApplicationContext()).queryJgPrjs(results, mFilterBean, et_searchkey.getText().toString().trim(), index, strErr)
                ==-1){
                    ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                    return;
                }
                if(loadMoreAdapter == null) return;
                loadMoreAdapter.loadingComplete();
                final List<TaskXcJgPrj> finalResults = results;
                if(recyclerView.isComputingLayout()){
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            loadMoreAdapter.setLoadMore(finalResults.size()==20);
                            taskJgPrjs.addAll(finalResults);
                            loadMoreAdapter.notifyDataSetChanged();
                        }
                    });
                }else {
                    if(results.size()==20){
                        loadMoreAdapter.setLoadMore(true);
                    }else {
                        loadMoreAdapter.setLoadMore(false);
                    }
                    taskJgPrjs.addAll(results);
                    loadMoreAdapter.notifyDataSetChanged();
                }
            }else if("5".equals(mTaskBiz.getId())){
                int index = taskXfjbPrjs.size() / 20;
                List<TaskXfjbPrj> results = new ArrayList<>();
                if(GalleryDbManager.getInstance(mContext.getApplicationContext()).queryXfjbPrjs(results, mFilterBean, et_searchkey.getText().toString().trim(), index, strErr)
                ==-1){
                    ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                    return;
                }
                if(loadMoreAdapter == null) return;
                loadMoreAdapter.loadingComplete();
                final List<TaskXfjbPrj> finalResults = results;
                if(recyclerView.isComputingLayout()){
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            loadMoreAdapter.setLoadMore(finalResults.size()==20);
                            taskXfjbPrjs.addAll(finalResults);
                            loadMoreAdapter.notifyDataSetChanged();
                        }
                    });
                }else {
                    if(results.size()==20){
                        loadMoreAdapter.setLoadMore(true);
                    }else {
                        loadMoreAdapter.setLoadMore(false);
                    }
                    taskXfjbPrjs.addAll(results);
                    loadMoreAdapter.notifyDataSetChanged();
                }
            }else if("6".equals(mTaskBiz.getId())){
                int index = taskDczfPrjs.size() / 20;
                List<TaskDczfPrj> results = new ArrayList<>();
                // The third argument is passed as null here, unlike the other project queries,
                // which take no such argument.
                if(GalleryDbManager.getInstance(mContext.getApplicationContext()).queryDczfPrjs(results, mFilterBean, null, et_searchkey.getText().toString().trim(), index, strErr)
                ==-1){
                    ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                    return;
                }
                // Unlike the other branches, a missing adapter does not end the method here, so
                // the three counters below are still refreshed.
                if(loadMoreAdapter != null) {
                    loadMoreAdapter.loadingComplete();
                    final List<TaskDczfPrj> finalResults = results;
                    if(recyclerView.isComputingLayout()){
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                loadMoreAdapter.setLoadMore(finalResults.size()==20);
                                taskDczfPrjs.addAll(finalResults);
                                loadMoreAdapter.notifyDataSetChanged();
                            }
                        });
                    }else {
                        if(results.size()==20){
                            loadMoreAdapter.setLoadMore(true);
                        }else {
                            loadMoreAdapter.setLoadMore(false);
                        }
                        taskDczfPrjs.addAll(results);
                        loadMoreAdapter.notifyDataSetChanged();
                    }
                }
                // 刷新三类任务的数量
                tv_dczf_num_all.setText("全部(" + GalleryDbManager.getInstance(mContext.getApplicationContext()).countAllDczf(strErr) + ")");
                tv_dczf_num_xf.setText("核实任务(" + GalleryDbManager.getInstance(mContext.getApplicationContext()).countXfTasks(strErr) + ")");
                tv_dczf_num_my.setText("我的(" + GalleryDbManager.getInstance(mContext.getApplicationContext()).countMyDczf(strErr) + ")");
            }
        }else if(mBizRoot instanceof LownerConfigInfo){//表单配置的
            List<ConfigTaskTuban> finalResults;
            if(mFilterBean == null){
                // Offset-based paging for form-configured tasks: with 40 rows already in tuben
                // this sends "Limit 20 offset 40". With no filter there is no where clause,
                // ordering or search.
                finalResults = taskDataManager.selectDatas( null, null, null, "Limit 20" + " offset " + String.valueOf(tuben.size()), strErr);
            }else{
                SelectCondition selectCondition;
                // A blank search key falls back to a filter-only condition. Otherwise the key is
                // matched through searchGroupInfos as well.
                if (TextUtils.isEmpty(et_searchkey.getText().toString().trim())) {
                    selectCondition = new SelectCondition(mFilterBean);
                } else {
                    selectCondition = new SelectCondition(mFilterBean, searchGroupInfos, et_searchkey.getText().toString().trim());
                }
                 finalResults =  taskDataManager.selectDatas(
                        selectCondition.whereClause, selectCondition.whereArgs, selectCondition.orderClause, "Limit 20" + " offset " + String.valueOf(tuben.size()), strErr);
            }

            if(loadMoreAdapter == null) return;
            loadMoreAdapter.loadingComplete();
            if(recyclerView.isComputingLayout()){
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // selectDatas may return null. That is treated like an empty page:
                        // load-more stops and nothing is appended.
                        loadMoreAdapter.setLoadMore(finalResults!=null&&finalResults.size()==20);
                        if(CollectionUtil.isNotEmpty(finalResults)) {
                            tuben.addAll(finalResults);
                        }
                        loadMoreAdapter.notifyDataSetChanged();
                    }
                });
            }else {
                // Null or fewer than 20 rows ends paging for the form-configured list.
                if(finalResults!=null&&finalResults.size()==20){
                    loadMoreAdapter.setLoadMore(true);
                }else {
                    loadMoreAdapter.setLoadMore(false);
                }
                if(CollectionUtil.isNotEmpty(finalResults)) {
                    tuben.addAll(finalResults);
                }
                loadMoreAdapter.notifyDataSetChanged();
            }
        }
    }
}
