package com.garralin.cloudquery_leader.dailytask;

import android.app.ProgressDialog;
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
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.GwEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import common.list.adapter.ListItemAdapter;
import multitype.loadmore.LoadMoreAdapter;

/**
 * Shows the task items of one task module (mTaskBiz) within a project, paged with a load-more
 * adapter. Some modules also refresh drone flight times from the server before display.
 */
public class DailyTaskTbListMgr extends BaseLayout implements View.OnClickListener {
    private LoadMoreAdapter loadMoreAdapter;
    private ListItemAdapter commonAdapter;

    /**
     * Result of the last first-page query. -1 marks a failed query.
     */
    private int count;
    private SortType timeSortType = DEF_TIME_SORTTYPE;
    private TaskState currentState;
    private TaskPrj mTaskPrj;//任务项目
    private TaskBiz mTaskBiz;//任务模块

    private FilterBean mFilterBean;//过滤器
    private List<BatchFilterBean> batchFilterList = new ArrayList<>();//批次列表
    private List<BatchFilterBean> selectBatchFilterList = new ArrayList<>();//选中的批次列表

    private ProgressDialog mProgress;

    private GwEditText et_searchkey;
    private TextView tv_dczf_num_all;//全部
    private TextView tv_dczf_num_xf;//核实任务
    private TextView tv_dczf_num_my;//我的

    private List<TaskWjbsPrj> taskWjbsPrjs = new ArrayList<>();
    private List<TaskXcJgPrj> taskXcPrjs = new ArrayList<>();
    private List<TaskXcJgPrj> taskJgPrjs = new ArrayList<>();
    private List<TaskXfjbPrj> taskXfjbPrjs = new ArrayList<>();
    private List<TaskDczfPrj> taskDczfPrjs = new ArrayList<>();
    private List<TaskLzgdBean> taskLzgdBeans = new ArrayList<>();
    private List<TaskJflzBean> taskJflzBeans = new ArrayList<>();
    private List<Gallery> galleries = new ArrayList<>();

    /**
     * Shared error sink passed to every database and network call, including the one on the worker
     * thread.
     */
    StringBuffer strErr = new StringBuffer();

    /**
     * Reloads the first page for the current biz id ("1" to "7" and "-7"). A query result of -1
     * means failure, and the message is then in strErr. A null mTaskBiz only stops the load-more
     * spinner.
     */
    private void initDatas() {
        if (mTaskBiz == null) {
            if (loadMoreAdapter != null) loadMoreAdapter.loadingComplete();
            return;
        }
        if ("1".equals(mTaskBiz.getId())) {
            // The query fills the galleries field directly, so the rows are already in place when
            // the early return below shows them.
            count = GalleryDbManager.getInstance(mContext).queryTaskGalleries(mTaskPrj.getId(), timeSortType, currentState, et_searchkey.getText().toString().trim(), 0, galleries, strErr);
            if (count == -1) {
                if (loadMoreAdapter != null) loadMoreAdapter.loadingComplete();
                Toast.makeText(mContext, strErr.toString(), Toast.LENGTH_SHORT).show();
                return;
            }
            // With no rows, an offline login or no network, the local rows are shown without the
            // drone time check. The toast below names the cause, and offline login is reported
            // before network loss.
            if (galleries.size() == 0 || !mApp.isOnlineLogin() || !ConnectUtil.isNetworkConnected(mContext)) {
                if (loadMoreAdapter != null) {
                    loadMoreAdapter.loadingComplete();
                    // Pages are 20 rows starting at offset 0, so exactly 20 rows means a further
                    // page may exist. Any other size turns load-more off.
                    if (galleries.size() == 20) {
                        loadMoreAdapter.setLoadMore(true);
                    } else {
                        loadMoreAdapter.setLoadMore(false);
                    }
                    // Only this branch hands a new list to commonAdapter. The other branches
                    // refill their field lists in place, so the same list instance stays
                    // referenced.
                    commonAdapter.setItems(galleries);
                    loadMoreAdapter.notifyDataSetChanged();
                }
                if (!mApp.isOnlineLogin()) {
                    ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
                } else if (!ConnectUtil.isNetworkConnected(mContext)) {
                    ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
                }
                return;
            }
            // Filled by getDroneTime, mapping each id to its remote drone time.
            final HashMap droneTimes = new HashMap<>();
            // Ids are joined with commas and the trailing comma is then dropped, e.g. ids 12 and
            // 15 give "12,15". The branch only reaches here with a non-empty list, so the length
            // check is a guard.
            final StringBuilder ids = new StringBuilder();
            for (Gallery gallery : galleries) {
                ids.append(gallery.getId());
                ids.append(",");
            }
            if (ids.length() > 0) {
                ids.deleteCharAt(ids.length() - 1);
            }
            if (mProgress == null) mProgress = new ProgressDialog(mContext);
            // The dialog cannot be dismissed by the user, so the list cannot be touched while
            // drone times are being fetched. It is created once and reused on later loads.
            mProgress.setCancelable(false);
            mProgress.setCanceledOnTouchOutside(false);
            mProgress.setMessage("请稍后...");
            mProgress.show();
            ThreadUtil.runOnSubThreadC(new Runnable() {
                @Override
                public void run() {
                    // The network call runs on a worker thread. Its results, the dialog and the
                    // adapter are only touched in the nested runnable on the UI thread.
                    boolean getSuccess = mApp.getSurveyLogic().getDroneTime(ids.toString(), droneTimes, strErr);
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mProgress != null && mProgress.isShowing()) {
                                mProgress.dismiss();
                            }
                            // On failure the spinner stops, but the items already shown are left
                            // as they were.
                            if (!getSuccess) {
                                if (loadMoreAdapter != null) {
                                    loadMoreAdapter.loadingComplete();
                                }
                                ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                            } else {
                                for (Gallery gallery : galleries) {
                                    // Only a strictly newer remote time marks the item as flown
                                    // (state 1) and stores that time. An id missing from
                                    // droneTimes becomes the text "null" before parsing, and 0 is
                                    // the fallback, so it never counts as newer.
                                    if (gallery.getDroneTime() < StringUtil.getLong(String.valueOf(droneTimes.get(gallery.getId())), 0)) {
                                        gallery.setDroneState(1);
                                        gallery.setDroneTime(StringUtil.getLong(String.valueOf(droneTimes.get(gallery.getId())), 0));
                                        GalleryDbManager.getInstance(mContext.getApplicationContext()).updateDroneState(mTaskBiz.getId(), gallery.getId(),
                                                gallery.getDroneState(), gallery.getDroneTime(), strErr);
                                        // This throwaway project carries only the biz id "1",
                                        // which is all the state check receives about the project
                                        // for this branch.
                                        TaskPrj taskPrj = new TaskPrj();
                                        taskPrj.setBizId("1");
                                        Constant.checkTaskTbStateAfterInfoChange(gallery, taskPrj, GalleryDbManager.getInstance(mContext)
                                                .getTaskState(gallery.getId(), strErr));
                                        if (!GalleryDbManager
                                                .getInstance(mContext)
                                                .updateTaskTime(gallery.getBizid(), gallery.getId(), String.valueOf(System.currentTimeMillis()), strErr)) {
                                            Log.e("haha", "backBtnClick: " + strErr);
                                        }
                                        // State 2 moves to 3 in memory only after the database
                                        // update succeeds, so the list never shows a state the
                                        // table does not hold.
                                        if(gallery.getTaskState() == 2) {
                                            if(!GalleryDbManager.getInstance(mContext).updateTaskSurveyState(gallery.getId(), gallery.getBizid(), strErr)){
                                                Log.e("haha", "修改图斑调查状态失败: " + strErr);
                                            } else {
                                                gallery.setTaskState(3);
                                            }
                                        }
                                        GalleryDbManager.getInstance(mContext).updateGallery(gallery, strErr);
                                    }
                                }
                                if (loadMoreAdapter != null) {
                                    loadMoreAdapter.loadingComplete();
                                    if (galleries.size() == 20) {
                                        loadMoreAdapter.setLoadMore(true);
                                    } else {
                                        loadMoreAdapter.setLoadMore(false);
                                    }
                                    commonAdapter.setItems(galleries);
                                    loadMoreAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                }
            });
            return;
        } else if ("2".equals(mTaskBiz.getId())) {
            List<TaskWjbsPrj> taskWjbsPrjList = new ArrayList<>();
            // A fresh local list receives the rows, so the field list is only replaced once the
            // query has not failed.
            count = GalleryDbManager.getInstance(mContext.getApplicationContext()).queryGalleries(taskWjbsPrjList, mFilterBean, et_searchkey.getText().toString().trim(), 0, strErr);
            if (count == -1) {
                ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                return;
            } else {
                // Without a load-more adapter this branch returns before refilling taskWjbsPrjs,
                // so the field keeps its previous rows. Branches 3 to 5 behave the same.
                if (loadMoreAdapter == null) return;
                loadMoreAdapter.loadingComplete();
                if (taskWjbsPrjList.size() == 20) {
                    loadMoreAdapter.setLoadMore(true);
                } else {
                    loadMoreAdapter.setLoadMore(false);
                }
                taskWjbsPrjs.clear();
                taskWjbsPrjs.addAll(taskWjbsPrjList);
                loadMoreAdapter.notifyDataSetChanged();
                return;
            }
        } else if ("3".equals(mTaskBiz.getId())) {
            List<TaskXcJgPrj> taskXcPrjList = new ArrayList<>();
            count = GalleryDbManager.getInstance(mContext.getApplicationContext()).queryXcGalleries(taskXcPrjList, mFilterBean, et_searchkey.getText().toString().trim(), 0, strErr);
            if (count == -1) {
                ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                return;
            } else {
                if (loadMoreAdapter == null) return;
                loadMoreAdapter.loadingComplete();
                if (taskXcPrjList.size() == 20) {
                    loadMoreAdapter.setLoadMore(true);
                } else {
                    loadMoreAdapter.setLoadMore(false);
                }
                taskXcPrjs.clear();
                taskXcPrjs.addAll(taskXcPrjList);
                loadMoreAdapter.notifyDataSetChanged();
                return;
            }
        } else if ("4".equals(mTaskBiz.getId())) {
            List<TaskXcJgPrj> taskJgPrjList = new ArrayList<>();
            count = GalleryDbManager.getInstance(mContext.getApplicationContext()).queryJgGalleries(taskJgPrjList, mFilterBean, et_searchkey.getText().toString().trim(), 0, strErr);
            if (count == -1) {
                ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                return;
            } else {
                if (loadMoreAdapter == null) return;
                loadMoreAdapter.loadingComplete();
                if (taskJgPrjList.size() == 20) {
                    loadMoreAdapter.setLoadMore(true);
                } else {
                    loadMoreAdapter.setLoadMore(false);
                }
                taskJgPrjs.clear();
                taskJgPrjs.addAll(taskJgPrjList);
                loadMoreAdapter.notifyDataSetChanged();
                return;
            }
        } else if ("5".equals(mTaskBiz.getId())) {
            List<TaskXfjbPrj> taskXfjbPrjList = new ArrayList<>();
            count = GalleryDbManager.getInstance(mContext.getApplicationContext()).queryXfjbGalleries(taskXfjbPrjList, mFilterBean, et_searchkey.getText().toString().trim(), 0, strErr);
            if (count == -1) {
                ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                return;
            } else {
                if (loadMoreAdapter == null) return;
                loadMoreAdapter.loadingComplete();
                if (taskXfjbPrjList.size() == 20) {
                    loadMoreAdapter.setLoadMore(true);
                } else {
                    loadMoreAdapter.setLoadMore(false);
                }
                taskXfjbPrjs.clear();
                taskXfjbPrjs.addAll(taskXfjbPrjList);
                loadMoreAdapter.notifyDataSetChanged();
                return;
            }
        } else if ("6".equals(mTaskBiz.getId())) {
            List<TaskDczfPrj> taskDczfPrjList = new ArrayList<>();
            count = GalleryDbManager.getInstance(mContext.getApplicationContext()).queryDczfGalleries(taskDczfPrjList, mFilterBean, batchFilterList, et_searchkey.getText().toString().trim(), 0, strErr);
            if (count == -1) {
                if (loadMoreAdapter != null) loadMoreAdapter.loadingComplete();
                ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                return;
            } else {
                // The selected batches are rebuilt as new objects each load. Later toggles on
                // batchFilterList therefore do not alter this snapshot.
                selectBatchFilterList.clear();
                for (BatchFilterBean b: batchFilterList) {
                    if(b.isSelect()){
                        selectBatchFilterList.add(new BatchFilterBean(b.getBatch(), true));
                    }
                }

                // The counts are set before any drone time fetch, so they appear even when the
                // branch returns early for offline or no network.
                tv_dczf_num_all.setText("全部" + "(" + GalleryDbManager.getInstance(mContext.getApplicationContext()).countAllDczf(strErr) + ")");
                tv_dczf_num_xf.setText("核实任务" + "(" + GalleryDbManager.getInstance(mContext.getApplicationContext()).countXfDczf(strErr) + ")");
                tv_dczf_num_my.setText("我的" + "(" + GalleryDbManager.getInstance(mContext.getApplicationContext()).countMyDczf(strErr) + ")");

                if (taskDczfPrjList.size() == 0 || !mApp.isOnlineLogin() || !ConnectUtil.isNetworkConnected(mContext)) {
                    if (loadMoreAdapter != null) {
                        loadMoreAdapter.loadingComplete();
                        if (taskDczfPrjList.size() == 20) {
                            loadMoreAdapter.setLoadMore(true);
                        } else {
                            loadMoreAdapter.setLoadMore(false);
                        }
                        taskDczfPrjs.clear();
                        taskDczfPrjs.addAll(taskDczfPrjList);
                        loadMoreAdapter.notifyDataSetChanged();
                    }
                    if (!mApp.isOnlineLogin()) {
                        ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
                    } else if (!ConnectUtil.isNetworkConnected(mContext)) {
                        ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
                    }
                    return;
                }
                final HashMap droneTimes = new HashMap<>();
                final StringBuilder ids = new StringBuilder();
                for (TaskDczfPrj taskDczfPrj : taskDczfPrjList) {
                    ids.append(taskDczfPrj.getGalleryId());
                    ids.append(",");
                }
                if (ids.length() > 0) {
                    ids.deleteCharAt(ids.length() - 1);
                }
                if (mProgress == null) mProgress = new ProgressDialog(mContext);
                mProgress.setCancelable(false);
                mProgress.setCanceledOnTouchOutside(false);
                mProgress.setMessage("请稍后...");
                mProgress.show();
                ThreadUtil.runOnSubThreadC(new Runnable() {
                    @Override
                    public void run() {
                        boolean getSuccess = mApp.getSurveyLogic().getDroneTime(ids.toString(), droneTimes, strErr);
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mProgress != null && mProgress.isShowing()) {
                                    mProgress.dismiss();
                                }
                                if (!getSuccess) {
                                    if (loadMoreAdapter != null) {
                                        loadMoreAdapter.loadingComplete();
                                    }
                                    ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                                } else {
                                    for (TaskDczfPrj taskDczfPrj : taskDczfPrjList) {
                                        // Same rule as the gallery branch: only a remote time
                                        // strictly newer than the stored one marks the project as
                                        // flown and replaces its time.
                                        if (taskDczfPrj.getDroneTime() < StringUtil.getLong(String.valueOf(droneTimes.get(taskDczfPrj.getGalleryId())), 0)) {
                                            taskDczfPrj.setDroneState(1);
                                            taskDczfPrj.setDroneTime(StringUtil.getLong(String.valueOf(droneTimes.get(taskDczfPrj.getGalleryId())), 0));
                                            GalleryDbManager.getInstance(mContext.getApplicationContext()).updateDroneState(mTaskBiz.getId(), taskDczfPrj.getGalleryId(),
                                                    taskDczfPrj.getDroneState(), taskDczfPrj.getDroneTime(), strErr);
                                            TaskDczfTb taskDczfTb = new TaskDczfTb();
                                            // The tb is read fresh from the database by project
                                            // id, so the state check and the saves below work on
                                            // stored data, not on the list row.
                                            GalleryDbManager.getInstance(mContext.getApplicationContext()).loadTaskTb(taskDczfPrj.getId(), taskDczfTb, strErr);
                                            Constant.checkTaskTbStateAfterInfoChange(taskDczfTb, taskDczfPrj, GalleryDbManager.getInstance(mContext)
                                                    .getTaskState(taskDczfTb.getId(), strErr));
                                            if (!GalleryDbManager
                                                    .getInstance(mContext)
                                                    .updateTaskTime(taskDczfTb.getBizid(), taskDczfTb.getId(),
                                                            String.valueOf(System.currentTimeMillis()), strErr)) {
                                                Log.e("haha", "backBtnClick: " + strErr);
                                            }
                                            // A project with a new flight is flagged as the user's
                                            // own before saving, which can change the "我的" count.
                                            taskDczfPrj.setMyTask(true);
                                            GalleryDbManager.getInstance(mContext).saveTaskPrj(taskDczfPrj,
                                                    true, strErr);
                                            GalleryDbManager.getInstance(mContext).saveTaskTb(taskDczfTb,
                                                    true, strErr);
                                            GalleryDbManager.getInstance(mContext).updateTaskPrj(taskDczfPrj, strErr);
                                        }
                                    }
                                    if (loadMoreAdapter != null) {
                                        loadMoreAdapter.loadingComplete();
                                        if (taskDczfPrjList.size() == 20) {
                                            loadMoreAdapter.setLoadMore(true);
                                        } else {
                                            loadMoreAdapter.setLoadMore(false);
                                        }
                                        taskDczfPrjs.clear();
                                        taskDczfPrjs.addAll(taskDczfPrjList);
                                        loadMoreAdapter.notifyDataSetChanged();
                                    }
                                    // Counts are queried again after the updates because this pass
                                    // may have changed flags on saved projects. The counts set
                                    // before the fetch may be stale at this point.
                                    tv_dczf_num_all.setText("全部" + "(" + GalleryDbManager.getInstance(mContext.getApplicationContext()).countAllDczf(strErr) + ")");
                                    tv_dczf_num_xf.setText("核实任务" + "(" + GalleryDbManager.getInstance(mContext.getApplicationContext()).countXfDczf(strErr) + ")");
                                    tv_dczf_num_my.setText("我的" + "(" + GalleryDbManager.getInstance(mContext.getApplicationContext()).countMyDczf(strErr) + ")");
                                }
                            }
                        });
                    }
                });
                return;
            }
        } else if ("-7".equals(mTaskBiz.getId())) {
            List<TaskLzgdBean> taskLzgdBeanList = new ArrayList<>();
            count = GalleryDbManager.getInstance(mContext.getApplicationContext())
                    .queryLzgdGalleries(taskLzgdBeanList, mFilterBean, batchFilterList, et_searchkey.getText().toString().trim(), 0, strErr);
            if (count == -1) {
                ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                return;
            } else {
                // Unlike branches 2 to 5, the rows and the counts below are still processed when
                // there is no load-more adapter.
                if (loadMoreAdapter != null) {
                    loadMoreAdapter.loadingComplete();
                    if (taskLzgdBeanList.size() == 20) {
                        loadMoreAdapter.setLoadMore(true);
                    } else {
                        loadMoreAdapter.setLoadMore(false);
                    }
                    taskLzgdBeans.clear();
                    taskLzgdBeans.addAll(taskLzgdBeanList);
                    loadMoreAdapter.notifyDataSetChanged();
                }
                selectBatchFilterList.clear();
                for (BatchFilterBean b: batchFilterList) {
                    if(b.isSelect()){
                        selectBatchFilterList.add(new BatchFilterBean(b.getBatch(), true));
                    }
                }

                tv_dczf_num_all.setText("全部" + "(" + GalleryDbManager.getInstance(mContext.getApplicationContext()).countAllLzgd(strErr) + ")");
                tv_dczf_num_xf.setText("核实任务" + "(" + GalleryDbManager.getInstance(mContext.getApplicationContext()).countXfLzgd(strErr) + ")");
                tv_dczf_num_my.setText("我的" + "(" + GalleryDbManager.getInstance(mContext.getApplicationContext()).countMyLzgd(strErr) + ")");
                return;
            }
        } else if("7".equals(mTaskBiz.getId())) {
            List<TaskJflzBean> taskJflzBeanList = new ArrayList<>();
            // The extra empty-string argument is passed only in this branch.
            count = GalleryDbManager.getInstance(mContext.getApplicationContext()).queryJflzGalleries(taskJflzBeanList,mFilterBean,batchFilterList,et_searchkey.getText().toString().trim(),0,"",strErr);
            if(count == -1) {
                ToastUtil.showMsgInCenterLong(mContext,strErr.toString());
                return;
            } else {
                if(loadMoreAdapter != null) {
                    loadMoreAdapter.loadingComplete();
                    if(taskJflzBeanList.size() == 20){
                        loadMoreAdapter.setLoadMore(true);
                    } else {
                        loadMoreAdapter.setLoadMore(false);
                    }
                    taskJflzBeans.clear();
                    taskJflzBeans.addAll(taskJflzBeanList);
                    loadMoreAdapter.notifyDataSetChanged();
                }
                selectBatchFilterList.clear();
                for (BatchFilterBean b: batchFilterList) {
                    if(b.isSelect()){
                        selectBatchFilterList.add(new BatchFilterBean(b.getBatch(), true));
                    }
                }

                // This biz fills only the first and last labels, with counts by type ("图斑", "房屋").
                // tv_dczf_num_xf keeps whatever text it had.
                tv_dczf_num_all.setText("图斑" + "(" + GalleryDbManager.getInstance(mContext.getApplicationContext()).countByType(mTaskBiz, "图斑", strErr)+")");
                tv_dczf_num_my.setText("房屋" + "(" + GalleryDbManager.getInstance(mContext.getApplicationContext()).countByType(mTaskBiz, "房屋", strErr)+")");
            }
        }
    }
}
