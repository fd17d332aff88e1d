package com.garralin.cloudquery_leader.dailytask;

import android.app.ProgressDialog;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.base.bean.SortType;
import com.garralin.cloudquery_leader.dailytask.bean.BatchFilterBean;
import com.garralin.cloudquery_leader.dailytask.bean.Constant;
import com.garralin.cloudquery_leader.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfTb;
import com.garralin.cloudquery_leader.dailytask.bean.TaskJflzBean;
import com.garralin.cloudquery_leader.dailytask.bean.TaskLzgdBean;
import com.garralin.cloudquery_leader.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskState;
import com.garralin.cloudquery_leader.dailytask.bean.TaskWjbsPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXcJgPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXfjbPrj;
import com.garralin.cloudquery_leader.gallery.bean.FilterBean;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.GwEditText;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import multitype.SingleTypeAdapter;
import multitype.loadmore.LoadMoreAdapter;

/**
 * DailyTaskTbListMgr
 *
 * @brief 日常巡查列表管理器
 */
public class DailyTaskTbListMgr extends BaseLayout implements View.OnClickListener {

    private TaskBiz mTaskBiz;
    private TaskPrj mTaskPrj;
    private FilterBean mFilterBean;
    private TaskState currentState;
    private GwEditText et_searchkey;
    private RecyclerView recyclerView;
    private SingleTypeAdapter commonAdapter;
    private LoadMoreAdapter loadMoreAdapter;
    private CompositeDisposable compositeDisposable;

    /**
     * Pages for business id "1" accumulate here. Its size sets the next page index, so clearing it
     * restarts paging at page 0.
     */
    private List<Gallery> galleries = new ArrayList<Gallery>();

    private SortType timeSortType = DEF_TIME_SORTTYPE;// 当前时间排序类型

    /**
     * This is a shared output buffer that every query and request in this class writes its error
     * text into.
     */
    StringBuffer strErr = new StringBuffer();
    private TextView tv_dczf_num_all;
    private TextView tv_dczf_num_xf;
    private TextView tv_dczf_num_my;
    private ProgressDialog mProgress;
    /**
     * Each business id appends to its own list. Each list's size drives the page index for that
     * branch only.
     */
    private List<TaskXcJgPrj> taskXcPrjs = new ArrayList<>();
    private List<TaskXcJgPrj> taskJgPrjs = new ArrayList<>();
    private List<TaskLzgdBean> taskLzgdBeans = new ArrayList<>();
    private List<BatchFilterBean> batchFilterList = new ArrayList<>();
    private List<TaskJflzBean> taskJflzBeans = new ArrayList<>();
    private List<TaskDczfPrj> taskDczfPrjs = new ArrayList<>();
    private List<TaskWjbsPrj> taskWjbsPrjs = new ArrayList<>();
    private List<TaskXfjbPrj> taskXfjbPrjs = new ArrayList<>();

    //加载更多的数据
    private void loadMoreDatas() {
        // Loads the next page for the current business id and appends it to the matching list. The
        // page index is always the loaded count divided by 20. Load-more is only left enabled
        // after a full page of 20, so the next call starts on a page boundary. For example, 40
        // loaded items give page 2. "-7" and "7" are separate branches, so the sign in the id
        // matters.
        if ("1".equals(mTaskBiz.getId())) {
            int i = galleries.size() / 20;
            //获取到所有的图片的，当前页面的图片
            Disposable disposable2 = Observable.create(new ObservableOnSubscribe<List<Gallery>>() {
                @Override
                public void subscribe(ObservableEmitter<List<Gallery>> emitter) {
                    // This local list shadows the galleries field inside subscribe. The appends in
                    // accept and its Runnables refer to the field.
                    List<Gallery> galleries = new ArrayList<>();
                    // A count of -1 means the query failed, and strErr then holds the message that
                    // is passed to onError.
                    int count = GalleryDbManager.getInstance(mContext).queryGalleries(mTaskPrj.getId(), timeSortType, currentState,
                            et_searchkey.getText().toString().trim(), i, galleries, strErr);
                    if (count != -1) {
                        emitter.onNext(galleries);
                        emitter.onComplete();
                    } else {
                        emitter.onError(new Throwable(strErr.toString()));
                    }
                }
            }).compose(RxJavaUtil.<List<Gallery>>transformerToMain()).subscribe(new Consumer<List<Gallery>>() {

                @Override
                public void accept(final List<Gallery> items) {
                    // An empty page, an offline login or no network skips the drone-time request.
                    // Whatever was read locally is still appended, and the page size decides
                    // whether more can load.
                    if (items == null || items.size() == 0 || !mApp.isOnlineLogin() || !ConnectUtil.isNetworkConnected(mContext)) {
                        loadMoreAdapter.loadingComplete();
                        // RecyclerView rejects adapter notifications while it is computing a
                        // layout. Posting the update defers it until the layout pass has finished.
                        // The idle branch below does the same work at once.
                        if (recyclerView.isComputingLayout()) {//当前RecyclerView状态不是空闲状态
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    loadMoreAdapter.setLoadMore(items.size() == 20);//设置是否加载更多，和是否显示加载更多
                                    galleries.addAll(items);
                                    commonAdapter.setItems(galleries);
                                    loadMoreAdapter.notifyDataSetChanged();
                                }
                            });
                        } else {//当前为空闲状态
                            if (items.size() != 20) {
                                loadMoreAdapter.setLoadMore(false);
                            } else {
                                loadMoreAdapter.setLoadMore(true);
                            }
                            galleries.addAll(items);
                            commonAdapter.setItems(galleries);
                            loadMoreAdapter.notifyDataSetChanged();
                        }
                        // The offline message takes precedence and returns. The network message is
                        // shown only for an online login.
                        if (!mApp.isOnlineLogin()) {
                            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
                            return;
                        }
                        if (!ConnectUtil.isNetworkConnected(mContext)) {
                            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
                        }
                        return;
                    }
                    // The map is filled by getDroneTime and keyed by gallery id. Each value is
                    // read back through String.valueOf, so an id with no entry yields the string
                    // "null", and StringUtil.getLong is given 0L as its default.
                    final HashMap map = new HashMap<>();
                    StringBuilder stringBuilder = new StringBuilder();
                    // Builds a comma-separated id list and then drops the trailing comma. For
                    // example, ids 11 and 12 give "11,12". The list is never empty here, because
                    // an empty page returned above.
                    for (Gallery item : items) {
                        stringBuilder.append(item.getId()).append(",");
                    }
                    if (stringBuilder.length() > 0) {
                        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                    }
                    // One dialog instance is reused across calls. It is made non-cancelable so the
                    // list cannot be scrolled or paged again while the request is running.
                    if (mProgress == null) {
                        mProgress = new ProgressDialog(mContext);
                    }
                    mProgress.setCancelable(false);
                    mProgress.setCanceledOnTouchOutside(false);
                    mProgress.setMessage("请稍后...");
                    mProgress.show();
                    // The drone-time request runs on a worker thread. Its result is handed back
                    // through runOnUiThread because the dialog, adapter and views may only be
                    // touched on the UI thread.
                    ThreadUtil.runOnSubThreadC(new Runnable() {
                        @Override
                        public void run() {
                            final boolean b = mApp.getSurveyLogic().getDroneTime(stringBuilder.toString(), map, strErr);
                            ThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The dialog is dismissed before either outcome is handled, so
                                    // it never stays open after a failure.
                                    if (mProgress != null && mProgress.isShowing()) {
                                        mProgress.dismiss();
                                    }
                                    // On failure the dialog is closed and load-more is reset, but
                                    // the page is not appended. The next attempt will request the
                                    // same page index again.
                                    if (!b) {
                                        if (loadMoreAdapter != null) {
                                            loadMoreAdapter.loadingComplete();
                                        }
                                        ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                                    } else {
                                        for (Gallery item : items) {
                                            // Only records whose remote drone time is newer than
                                            // the stored one are changed. Equal or older times
                                            // leave the record and the database untouched.
                                            if (item.getDroneTime() < StringUtil.getLong(String.valueOf(map.get(item.getId())), 0L)) {
                                                //数据库无人机状态更新
                                                item.setDroneState(1);
                                                item.setDroneTime(StringUtil.getLong(String.valueOf(map.get(item.getId())), 0L));
                                                GalleryDbManager.getInstance(mContext.getApplicationContext()).updateDroneState(mTaskBiz.getId(), item.getId(), item.getDroneState(), item.getDroneTime(), strErr);
                                                TaskPrj prj = new TaskPrj();
                                                // A fresh TaskPrj carrying only bizId "1", matching
                                                // this branch, is passed to the state check.
                                                prj.setBizId("1");
                                                //检查图斑任务完成状态
                                                Constant.checkTaskTbStateAfterInfoChange(item, prj, GalleryDbManager.getInstance(mContext).queryTbInfo(item.getId(), strErr));
                                                boolean b2 = GalleryDbManager.getInstance(mContext).updateLastModifyTime(item.getBizid(), item.getId(), String.valueOf((System.currentTimeMillis())), strErr);
                                                if (!b2) {
                                                    Log.e("haha", "backBtnClick: " + String.valueOf(strErr));
                                                }
                                                // The in-memory state moves from 2 to 3 only when
                                                // the database update succeeds. This keeps the item
                                                // in line with the stored state.
                                                if (item.getTaskState() == 2) {
                                                    boolean result = GalleryDbManager.getInstance(mContext).updateTbTaskState(item.getId(), item.getBizid(), strErr);
                                                    if (!result) {
                                                        Log.e("haha", "修改图斑调查状态失败: " + String.valueOf(strErr));
                                                    } else {
                                                        item.setTaskState(3);
                                                    }
                                                }
                                                // This runs last, so the saved gallery includes the
                                                // new drone state, drone time and any task-state
                                                // change made above.
                                                GalleryDbManager.getInstance(mContext).updateGallery(item, strErr);
                                            }
                                        }
                                        // Items are appended only after the drone-time loop. The
                                        // list therefore shows the updated values, and a failed
                                        // request appends nothing.
                                        if (loadMoreAdapter != null) {
                                            loadMoreAdapter.loadingComplete();
                                            if (recyclerView.isComputingLayout()) {//当前RecyclerView状态不是空闲状态
                                                recyclerView.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        loadMoreAdapter.setLoadMore(items.size() == 20);//设置是否加载更多，和是否显示加载更多
                                                        galleries.addAll(items);
                                                        commonAdapter.setItems(galleries);
                                                        loadMoreAdapter.notifyDataSetChanged();
                                                    }
                                                });
                                            } else {//当前为空闲状态
                                                if (items.size() != 20) {
                                                    loadMoreAdapter.setLoadMore(false);
                                                } else {
                                                    loadMoreAdapter.setLoadMore(true);
                                                }
                                                galleries.addAll(items);
                                                commonAdapter.setItems(galleries);
                                                loadMoreAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }

                                }
                            });
                        }
                    });
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    // This handles the onError raised when the gallery query returns -1. The toast
                    // shows the strErr text carried in the Throwable.
                    if (loadMoreAdapter != null) {
                        loadMoreAdapter.loadingComplete();
                    }
                    Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
            // Adding the subscription to the shared CompositeDisposable lets it be disposed
            // together with the others.
            compositeDisposable.add(disposable2);
        } else if ("2".equals(mTaskBiz.getId())) {
            int i = taskWjbsPrjs.size() / 20;
            //获取到所有的当前页面的问卷巡查
            List<TaskWjbsPrj> prjs = new ArrayList<>();
            // Unlike the gallery branch, this query runs synchronously on the calling thread, with
            // no drone-time step.
            int count = GalleryDbManager.getInstance(mContext.getApplicationContext()).queryWjbsPrjs(prjs, mFilterBean,
                    et_searchkey.getText().toString().trim(), i, strErr);
            if (count != -1) {
                // With no adapter the method returns early, and the fetched page is dropped.
                if (loadMoreAdapter == null) {
                    return;
                }
                loadMoreAdapter.loadingComplete();
                if (recyclerView.isComputingLayout()) {//当前RecyclerView状态不是空闲状态
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            loadMoreAdapter.setLoadMore(prjs.size() == 20);
                            taskWjbsPrjs.addAll(prjs);
                            loadMoreAdapter.notifyDataSetChanged();
                        }
                    });
                } else {//当前为空闲状态
                    if (prjs.size() == 20) {
                        loadMoreAdapter.setLoadMore(true);
                    } else {
                        loadMoreAdapter.setLoadMore(false);
                    }
                    taskWjbsPrjs.addAll(prjs);
                    loadMoreAdapter.notifyDataSetChanged();
                }
            } else {
                ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                if (loadMoreAdapter != null) {
                    loadMoreAdapter.loadingComplete();
                }
            }

        } else if ("3".equals(mTaskBiz.getId())) {
            int i = taskXcPrjs.size() / 20;
            //获取到所有的当前页面的现场巡查
            List<TaskXcJgPrj> prjs = new ArrayList<>();
            int count = GalleryDbManager.getInstance(mContext.getApplicationContext()).queryXcPrjs(prjs, mFilterBean,
                    et_searchkey.getText().toString().trim(), i, strErr);
            if (count != -1) {
                if (loadMoreAdapter == null) {
                    return;
                }
                loadMoreAdapter.loadingComplete();
                if (recyclerView.isComputingLayout()) {//当前RecyclerView状态不是空闲状态
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            loadMoreAdapter.setLoadMore(prjs.size() == 20);
                            taskXcPrjs.addAll(prjs);
                            loadMoreAdapter.notifyDataSetChanged();
                        }
                    });
                } else {//当前为空闲状态
                    if (prjs.size() == 20) {
                        loadMoreAdapter.setLoadMore(true);
                    } else {
                        loadMoreAdapter.setLoadMore(false);
                    }
                    taskXcPrjs.addAll(prjs);
                    loadMoreAdapter.notifyDataSetChanged();
                }
            } else {
                ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                if (loadMoreAdapter != null) {
                    loadMoreAdapter.loadingComplete();
                }
            }
        } else if ("4".equals(mTaskBiz.getId())) {
            int i = taskJgPrjs.size() / 20;
            //获取到所有的当前页面的整改核实
            List<TaskXcJgPrj> prjs = new ArrayList<>();
            int count = GalleryDbManager.getInstance(mContext.getApplicationContext()).queryJgPrjs(prjs, mFilterBean,
                    et_searchkey.getText().toString().trim(), i, strErr);
            if (count != -1) {
                if (loadMoreAdapter == null) {
                    return;
                }
                loadMoreAdapter.loadingComplete();
                if (recyclerView.isComputingLayout()) {//当前RecyclerView状态不是空闲状态
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            loadMoreAdapter.setLoadMore(prjs.size() == 20);
                            taskJgPrjs.addAll(prjs);
                            loadMoreAdapter.notifyDataSetChanged();
                        }
                    });
                } else {//当前为空闲状态
                    if (prjs.size() == 20) {
                        loadMoreAdapter.setLoadMore(true);
                    } else {
                        loadMoreAdapter.setLoadMore(false);
                    }
                    taskJgPrjs.addAll(prjs);
                    loadMoreAdapter.notifyDataSetChanged();
                }
            } else {
                ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                if (loadMoreAdapter != null) {
                    loadMoreAdapter.loadingComplete();
                }
            }
        } else if ("5".equals(mTaskBiz.getId())) {
            int i = taskXfjbPrjs.size() / 20;
            //获取到所有的当前页面的巡查举报
            List<TaskXfjbPrj> prjs = new ArrayList<>();
            int count = GalleryDbManager.getInstance(mContext.getApplicationContext()).queryXfjbPrjs(prjs, mFilterBean,
                    et_searchkey.getText().toString().trim(), i, strErr);
            if (count != -1) {
                if (loadMoreAdapter == null) {
                    return;
                }
                loadMoreAdapter.loadingComplete();
                if (recyclerView.isComputingLayout()) {//当前RecyclerView状态不是空闲状态
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            loadMoreAdapter.setLoadMore(prjs.size() == 20);
                            taskXfjbPrjs.addAll(prjs);
                            loadMoreAdapter.notifyDataSetChanged();
                        }
                    });
                } else {//当前为空闲状态
                    if (prjs.size() == 20) {
                        loadMoreAdapter.setLoadMore(true);
                    } else {
                        loadMoreAdapter.setLoadMore(false);
                    }
                    taskXfjbPrjs.addAll(prjs);
                    loadMoreAdapter.notifyDataSetChanged();
                }
            } else {
                ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                if (loadMoreAdapter != null) {
                    loadMoreAdapter.loadingComplete();
                }
            }
        } else if ("6".equals(mTaskBiz.getId())) {
            int i = taskDczfPrjs.size() / 20;
            //获取到所有的当前页面的调查走访
            List<TaskDczfPrj> prjs = new ArrayList<>();
            // Only this branch, "-7" and "7" also pass the batch filter list to the query.
            int count = GalleryDbManager.getInstance(mContext.getApplicationContext()).queryDczfPrjs(prjs, mFilterBean,
                    batchFilterList, et_searchkey.getText().toString().trim(), i, strErr);
            if (count != -1) {
                // An empty page sends no drone-time request. Only the offline and network messages
                // may follow.
                if (prjs.size() == 0) {
                    if (loadMoreAdapter != null || !mApp.isOnlineLogin() || !ConnectUtil.isNetworkConnected(mContext)) {
                        loadMoreAdapter.loadingComplete();
                        if (recyclerView.isComputingLayout()) {//当前RecyclerView状态不是空闲状态
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    loadMoreAdapter.setLoadMore(prjs.size() == 20);
                                    taskDczfPrjs.addAll(prjs);
                                    loadMoreAdapter.notifyDataSetChanged();
                                }
                            });
                        } else {//当前为空闲状态
                            if (prjs.size() == 20) {
                                loadMoreAdapter.setLoadMore(true);
                            } else {
                                loadMoreAdapter.setLoadMore(false);
                            }
                            taskDczfPrjs.addAll(prjs);
                            loadMoreAdapter.notifyDataSetChanged();
                        }
                    }
                    if (!mApp.isOnlineLogin()) {
                        ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
                        return;
                    }
                    if (!ConnectUtil.isNetworkConnected(mContext)) {
                        ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
                    }
                } else {
                    // Drone times for this business are keyed by each project's gallery id, not by
                    // the project id.
                    final HashMap map = new HashMap<>();
                    StringBuilder stringBuilder = new StringBuilder();
                    for (TaskDczfPrj prj : prjs) {
                        stringBuilder.append(prj.getGalleryId()).append(",");
                    }
                    if (stringBuilder.length() > 0) {
                        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                    }
                    if (mProgress == null) {
                        mProgress = new ProgressDialog(mContext);
                    }
                    mProgress.setCancelable(false);
                    mProgress.setCanceledOnTouchOutside(false);
                    mProgress.setMessage("请稍后...");
                    mProgress.show();
                    ThreadUtil.runOnSubThreadC(new Runnable() {
                        @Override
                        public void run() {
                            final boolean b = mApp.getSurveyLogic().getDroneTime(stringBuilder.toString(), map, strErr);
                            ThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mProgress != null && mProgress.isShowing()) {
                                        mProgress.dismiss();
                                    }
                                    if (!b) {
                                        if (loadMoreAdapter != null) {
                                            loadMoreAdapter.loadingComplete();
                                        }
                                        ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                                    } else {
                                        for (TaskDczfPrj prj : prjs) {
                                            if (prj.getDroneTime() < StringUtil.getLong(String.valueOf(map.get(prj.getGalleryId())), 0L)) {
                                                //数据库无人机状态更新
                                                prj.setDroneState(1);
                                                prj.setDroneTime(StringUtil.getLong(String.valueOf(map.get(prj.getGalleryId())), 0L));
                                                GalleryDbManager.getInstance(mContext.getApplicationContext()).updateDroneState(mTaskBiz.getId(), prj.getGalleryId(), prj.getDroneState(), prj.getDroneTime(), strErr);
                                                // The tb object is filled by queryDczfTb from the
                                                // project id. The state check and the last-modify
                                                // update that follow read its id and bizid.
                                                TaskDczfTb tb = new TaskDczfTb();
                                                GalleryDbManager.getInstance(mContext.getApplicationContext()).queryDczfTb(prj.getId(), tb, strErr);
                                                //检查图斑任务完成状态
                                                Constant.checkTaskTbStateAfterInfoChange(tb, prj, GalleryDbManager.getInstance(mContext).queryTbInfo(tb.getId(), strErr));
                                                boolean b2 = GalleryDbManager.getInstance(mContext).updateLastModifyTime(tb.getBizid(), tb.getId(), String.valueOf((System.currentTimeMillis())), strErr);
                                                if (!b2) {
                                                    Log.e("haha", "backBtnClick: " + String.valueOf(strErr));
                                                }
                                                // The project is marked as the user's own task
                                                // before both update calls, so the stored rows carry
                                                // that flag.
                                                prj.setMyTask(true);
                                                GalleryDbManager.getInstance(mContext).updateDczfPrj(prj, true, strErr);
                                                //此处为更改自己任务
                                                GalleryDbManager.getInstance(mContext).updateDczfTb(tb, true, strErr);
                                                // The project is saved after its tb has been
                                                // updated, so the save sees the flag and drone
                                                // values set above.
                                                GalleryDbManager.getInstance(mContext).saveDczfPrj(prj, strErr);
                                            }
                                        }
                                        if (loadMoreAdapter != null) {
                                            loadMoreAdapter.loadingComplete();
                                            if (recyclerView.isComputingLayout()) {//当前RecyclerView状态不是空闲状态
                                                recyclerView.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        loadMoreAdapter.setLoadMore(prjs.size() == 20);
                                                        taskDczfPrjs.addAll(prjs);
                                                        loadMoreAdapter.notifyDataSetChanged();
                                                    }
                                                });
                                            } else {//当前为空闲状态
                                                if (prjs.size() == 20) {
                                                    loadMoreAdapter.setLoadMore(true);
                                                } else {
                                                    loadMoreAdapter.setLoadMore(false);
                                                }
                                                taskDczfPrjs.addAll(prjs);
                                                loadMoreAdapter.notifyDataSetChanged();
                                            }
                                        }
                                        // The three tab counts are re-read from the database only
                                        // on the success path, after any drone updates have been
                                        // written.
                                        tv_dczf_num_all.setText("全部(" + GalleryDbManager.getInstance(mContext.getApplicationContext()).getDczfAllCount(strErr) + ")");
                                        tv_dczf_num_xf.setText("核实任务(" + GalleryDbManager.getInstance(mContext.getApplicationContext()).getDczfXfCount(strErr) + ")");
                                        tv_dczf_num_my.setText("我的(" + GalleryDbManager.getInstance(mContext.getApplicationContext()).getDczfMyCount(strErr) + ")");
                                    }
                                }
                            });
                        }
                    });
                }
            } else {
                ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                if (loadMoreAdapter != null) {
                    loadMoreAdapter.loadingComplete();
                }
            }
        } else if ("-7".equals(mTaskBiz.getId())) {
            int i = taskLzgdBeans.size() / 20;
            //获取到所有的当前页面的耕地流转
            List<TaskLzgdBean> beans = new ArrayList<>();
            int count = GalleryDbManager.getInstance(mContext.getApplicationContext()).queryLzgdBeans(beans, mFilterBean,
                    batchFilterList, et_searchkey.getText().toString().trim(), i, strErr);
            if (count != -1) {
                if (loadMoreAdapter == null) {
                    return;
                }
                loadMoreAdapter.loadingComplete();
                if (recyclerView.isComputingLayout()) {//当前RecyclerView状态不是空闲状态
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            loadMoreAdapter.setLoadMore(beans.size() == 20);//设置是否加载更多，和是否显示加载更多
                            taskLzgdBeans.addAll(beans);
                            loadMoreAdapter.notifyDataSetChanged();
                        }
                    });
                } else {//当前为空闲状态
                    if (beans.size() == 20) {
                        loadMoreAdapter.setLoadMore(true);
                    } else {
                        loadMoreAdapter.setLoadMore(false);
                    }
                    taskLzgdBeans.addAll(beans);
                    loadMoreAdapter.notifyDataSetChanged();
                }
            } else {
                ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                if (loadMoreAdapter != null) {
                    loadMoreAdapter.loadingComplete();
                }
            }
        } else if ("7".equals(mTaskBiz.getId())) {
            int i = taskJflzBeans.size() / 20;
            //获取到所有的当前页面的基坊流转
            List<TaskJflzBean> beans = new ArrayList<>();
            int count = GalleryDbManager.getInstance(mContext.getApplicationContext()).queryJflzBeans(beans, mFilterBean,
                    batchFilterList, et_searchkey.getText().toString().trim(), i, "", strErr);
            if (count != -1) {
                if (loadMoreAdapter == null) {
                    return;
                }
                loadMoreAdapter.loadingComplete();
                if (recyclerView.isComputingLayout()) {//当前RecyclerView状态不是空闲状态
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            loadMoreAdapter.setLoadMore(beans.size() == 20);//设置是否加载更多，和是否显示加载更多
                            taskJflzBeans.addAll(beans);
                            loadMoreAdapter.notifyDataSetChanged();
                        }
                    });
                } else {//当前为空闲状态
                    if (beans.size() == 20) {
                        loadMoreAdapter.setLoadMore(true);
                    } else {
                        loadMoreAdapter.setLoadMore(false);
                    }
                    taskJflzBeans.addAll(beans);
                    loadMoreAdapter.notifyDataSetChanged();
                }
            } else {
                ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                if (loadMoreAdapter != null) {
                    loadMoreAdapter.loadingComplete();
                }
            }
        }


    }

}
