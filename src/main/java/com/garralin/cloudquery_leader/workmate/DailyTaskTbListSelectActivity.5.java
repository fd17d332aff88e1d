package com.garralin.cloudquery_leader.workmate;

import android.app.ProgressDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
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
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.GwEditText;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import multitype.SingleTypeAdapter;
import multitype.loadmore.LoadMoreAdapter;

/**
 * 日常任务图斑
 */

public class DailyTaskTbListSelectActivity extends BaseActivity implements View.OnClickListener {

    private GwEditText et_searchkey;
    /**
     * 表名
     */
    private String tableName;
    /**
     * 当前查询的总数
     */
    private int count;
    /**
     * 图斑集合
     */
    private List<ConfigTaskTuban> tuben = new ArrayList<>();
    private List<TaskWjbsPrj> taskWjbsPrjs = new ArrayList<>();
    /**
     * 现场检查集合
     */
    private List<TaskXcJgPrj> taskXcPrjs = new ArrayList<>();
    /**
     * 结果检查集合
     */
    private List<TaskXcJgPrj> taskJgPrjs = new ArrayList<>();
    private List<TaskXfjbPrj> taskXfjbPrjs = new ArrayList<>();

    /**
     * 调查执法集合
     */
    private List<TaskDczfPrj> taskDczfPrjs = new ArrayList<>();
    private List<Gallery> galleries = new ArrayList<>();
    /**
     * 加载更多适配器
     */
    private LoadMoreAdapter loadMoreAdapter;

    private SortType timeSortType = DEF_TIME_SORTTYPE;
    private ProgressDialog mProgress;

    private TaskPrj mTaskPrj;
    private TaskBiz mTaskBiz;

    /*调查执法筛选*/
    private TextView tv_dczf_num_my, tv_dczf_num_xf, tv_dczf_num_all;

    /**
     * This buffer is shared by the database calls and the background drone-time fetch.
     * StringBuffer's methods are synchronized, so it can be written from the worker thread.
     */
    private StringBuffer strErr = new StringBuffer();

    private TaskState currentState;
    private FilterBean mFilterBean;
    /**
     * 表示需要搜索专业经验范围
     */
    private List<TaskGroupInfo> searchGroupInfos;
    private BizRoot mBizRoot;

    private ConfigTaskDataManager taskDataManager;
    private SingleTypeAdapter commonAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * 初始化数据
     */
    private void initDatas() {
        // With no biz root, the method returns before checkSendBt is called.
        if (mBizRoot == null) {
            return;
        }
        // Only TaskBiz and LownerConfigInfo roots load data. Any other root just reaches
        // checkSendBt.
        if (mBizRoot instanceof TaskBiz) {
            if (mTaskBiz == null) {
                return;
            }
            // The biz id string picks which query runs and which list is filled. Ids outside "1"
            // to "6" load nothing.
            if ("1".equals(mTaskBiz.getId())) {
                // Offset 0 loads only the first page. The size-20 checks below treat 20 rows as
                // one full page.
                count = GalleryDbManager.getInstance(mContext).getGalleryList(mTaskPrj.getId(), timeSortType, currentState, et_searchkey.getText().toString().trim(), 0, galleries, strErr);
                // A count of -1 means the query failed, and strErr holds the reason.
                if (count != -1) {
                    if (galleries.size() == 0) {
                        if (loadMoreAdapter != null) {
                            if (galleries.size() == 20) {
                                loadMoreAdapter.loadingComplete();
                                loadMoreAdapter.setLoadMore(true);
                            } else {
                                loadMoreAdapter.setLoadMore(false);
                            }
                            commonAdapter.setItems(galleries);
                            loadMoreAdapter.notifyDataSetChanged();
                        }
                        return;
                    }
                    // 获取无人机飞行时间，图斑id:飞行时间
                    HashMap droneTimes = new HashMap<>();
                    StringBuilder ids = new StringBuilder();
                    for (Gallery gallery : galleries) {
                        ids.append(gallery.getId());
                        ids.append(",");
                    }
                    // This drops the trailing comma, for example "7,9," becomes "7,9". The length
                    // check keeps an empty builder from being indexed at -1.
                    if (ids.length() > 0) {
                        ids.deleteCharAt(ids.length() - 1);
                    }
                    if (mProgress == null) {
                        mProgress = new ProgressDialog(mContext);
                    }
                    // The dialog cannot be dismissed by back or outside touch, so the list cannot
                    // be used while drone times are still being fetched.
                    mProgress.setCancelable(false);
                    mProgress.setCanceledOnTouchOutside(false);
                    mProgress.setMessage("请稍后...");
                    mProgress.show();
                    // The drone-time lookup runs off the UI thread. Its result is applied in the
                    // nested UI-thread runnable, because that code touches the dialog, the gallery
                    // objects and the adapters.
                    ThreadUtil.runOnSubThreadC(new Runnable() {
                        @Override
                        public void run() {
                            // droneTimes is filled by getDroneTime, keyed by gallery id, with the
                            // flight time as the value. On failure getSuccess is false and strErr
                            // holds the message.
                            final boolean getSuccess = app.getSurveyLogic().getDroneTime(ids.toString(), droneTimes, strErr);
                            ThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mProgress != null && mProgress.isShowing()) {
                                        mProgress.dismiss();
                                    }
                                    if (!getSuccess) {
                                        ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                                    } else {
                                        for (Gallery gallery : galleries) {
                                            // A gallery id missing from the map gives
                                            // String.valueOf(null), the text "null", which is
                                            // passed to getLong with a default of 0L. Only a
                                            // server time later than the local drone time triggers
                                            // the updates below.
                                            if (gallery.getDroneTime() < StringUtil.getLong(String.valueOf(droneTimes.get(gallery.getId())), 0L)) {
                                                //将无人航飞状态改为待航飞
                                                gallery.setDroneState(1);
                                                gallery.setDroneTime(StringUtil.getLong(String.valueOf(droneTimes.get(gallery.getId())), 0L));
                                                //更新单图斑数据库
                                                GalleryDbManager.getInstance(mContext.getApplicationContext()).updateDroneState(mTaskBiz.getId(),
                                                        gallery.getId(), gallery.getDroneState(), gallery.getDroneTime(), strErr);
                                                //更改图斑待办提醒状态
                                                TaskPrj taskPrj = new TaskPrj();
                                                taskPrj.setBizId("1");
                                                Constant.checkTaskTbStateAfterInfoChange(gallery, taskPrj, GalleryDbManager.getInstance(mContext).queryTbState(gallery.getId(), strErr));
                                                //更新图斑更改时间
                                                if (!GalleryDbManager.getInstance(mContext).updateGalleryChangeTime(gallery.getBizid(), gallery.getId(), String.valueOf(System.currentTimeMillis()), strErr)) {
                                                    Log.e("haha", "backBtnClick: " + strErr);
                                                }
                                                //更改图斑调查状态
                                                if (gallery.getTaskState() == 2) {
                                                    // After the database update succeeds, the in-memory
                                                    // task state 2 becomes 3. If the update fails, the
                                                    // object keeps state 2 and only a log line is
                                                    // written.
                                                    if (!GalleryDbManager.getInstance(mContext).updateGalleryTaskState(gallery.getId(), gallery.getBizid(), strErr)) {
                                                        Log.e("haha", "修改图斑调查状态失败: " + strErr);
                                                    } else {
                                                        gallery.setTaskState(3);
                                                    }
                                                }
                                                // This writes the whole gallery back, including the
                                                // drone state and time set above.
                                                GalleryDbManager.getInstance(mContext).updateGallery(gallery, strErr);
                                            }
                                        }
                                        if (loadMoreAdapter != null) {
                                            if (galleries.size() == 20) {
                                                loadMoreAdapter.loadingComplete();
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
                } else {
                    Toast.makeText(mContext, strErr.toString(), Toast.LENGTH_SHORT).show();
                }
            } else if ("2".equals(mTaskBiz.getId())) {
                List<TaskWjbsPrj> list = new ArrayList<>();
                count = GalleryDbManager.getInstance(mContext.getApplicationContext()).getTaskWjbsPrjList(list, mFilterBean, et_searchkey.getText().toString().trim(), 0, strErr);
                if (count == -1) {
                    ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                    return;
                }
                // With no adapter the backing list is left untouched, though count has already
                // been updated.
                if (loadMoreAdapter != null) {
                    // Exactly 20 rows means a full page, so more may exist and load-more stays on.
                    // For example, 13 rows marks the last page and turns load-more off.
                    if (list.size() == 20) {
                        loadMoreAdapter.loadingComplete();
                        loadMoreAdapter.setLoadMore(true);
                    } else {
                        loadMoreAdapter.setLoadMore(false);
                    }
                    // This replaces the earlier contents instead of appending, so a reload starts
                    // again from page one.
                    taskWjbsPrjs.clear();
                    taskWjbsPrjs.addAll(list);
                    loadMoreAdapter.notifyDataSetChanged();
                }
            } else if ("3".equals(mTaskBiz.getId())) {
                //现场检查
                List<TaskXcJgPrj> list = new ArrayList<>();
                count = GalleryDbManager.getInstance(mContext.getApplicationContext()).getTaskXcPrjList(list, mFilterBean, et_searchkey.getText().toString().trim(), 0, strErr);
                if (count == -1) {
                    ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                    return;
                }
                if (loadMoreAdapter != null) {
                    if (list.size() == 20) {
                        loadMoreAdapter.loadingComplete();
                        loadMoreAdapter.setLoadMore(true);
                    } else {
                        loadMoreAdapter.setLoadMore(false);
                    }
                    taskXcPrjs.clear();
                    taskXcPrjs.addAll(list);
                    loadMoreAdapter.notifyDataSetChanged();
                }
            } else if ("4".equals(mTaskBiz.getId())) {
                //结果检查
                List<TaskXcJgPrj> list = new ArrayList<>();
                count = GalleryDbManager.getInstance(mContext.getApplicationContext()).getTaskJgPrjList(list, mFilterBean, et_searchkey.getText().toString().trim(), 0, strErr);
                if (count == -1) {
                    ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                    return;
                }
                if (loadMoreAdapter != null) {
                    if (list.size() == 20) {
                        loadMoreAdapter.loadingComplete();
                        loadMoreAdapter.setLoadMore(true);
                    } else {
                        loadMoreAdapter.setLoadMore(false);
                    }
                    taskJgPrjs.clear();
                    taskJgPrjs.addAll(list);
                    loadMoreAdapter.notifyDataSetChanged();
                }
            } else if ("5".equals(mTaskBiz.getId())) {
                List<TaskXfjbPrj> list = new ArrayList<>();
                count = GalleryDbManager.getInstance(mContext.getApplicationContext()).getTaskXfjbPrjList(list, mFilterBean, et_searchkey.getText().toString().trim(), 0, strErr);
                if (count == -1) {
                    ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                    return;
                }
                if (loadMoreAdapter != null) {
                    if (list.size() == 20) {
                        loadMoreAdapter.loadingComplete();
                        loadMoreAdapter.setLoadMore(true);
                    } else {
                        loadMoreAdapter.setLoadMore(false);
                    }
                    taskXfjbPrjs.clear();
                    taskXfjbPrjs.addAll(list);
                    loadMoreAdapter.notifyDataSetChanged();
                }
            } else if ("6".equals(mTaskBiz.getId())) {
                //调查执法
                List<TaskDczfPrj> list = new ArrayList<>();
                // Unlike the other biz queries, this one takes an extra argument, passed as null
                // here.
                count = GalleryDbManager.getInstance(mContext.getApplicationContext()).getTaskDczfPrjList(list, mFilterBean, null, et_searchkey.getText().toString().trim(), 0, strErr);
                if (count == -1) {
                    ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                    return;
                }
                // The three tab counters are refreshed on every load, each by its own query that
                // shares strErr.
                tv_dczf_num_all.setText("全部(" + GalleryDbManager.getInstance(mContext.getApplicationContext()).getDczfAllCount(strErr) + ")");
                tv_dczf_num_xf.setText("核实任务(" + GalleryDbManager.getInstance(mContext.getApplicationContext()).getDczfXfCount(strErr) + ")");
                tv_dczf_num_my.setText("我的(" + GalleryDbManager.getInstance(mContext.getApplicationContext()).getDczfMyCount(strErr) + ")");
                if (loadMoreAdapter != null) {
                    if (list.size() == 20) {
                        loadMoreAdapter.loadingComplete();
                        loadMoreAdapter.setLoadMore(true);
                    } else {
                        loadMoreAdapter.setLoadMore(false);
                    }
                    taskDczfPrjs.clear();
                    taskDczfPrjs.addAll(list);
                    loadMoreAdapter.notifyDataSetChanged();
                }
            }


        } else if (mBizRoot instanceof LownerConfigInfo) {
            List<ConfigTaskTuban> list = null;
            // This is the first page of the config table, 20 rows from offset 0, with the table
            // name joined into the SQL.
            String sql = "select * from " + tableName + " Limit 20 offset 0";
            // Without a filter, the raw page query is used and the total comes from the
            // parameterless size call.
            if (mFilterBean == null) {
                list = taskDataManager.selectDatas(sql, strErr);
                count = taskDataManager.selectDatasSize();
            } else {
                SelectCondition selectCondition;
                // An empty search key filters by mFilterBean only. Otherwise the search groups and
                // the trimmed key are added to the condition.
                if (TextUtils.isEmpty(et_searchkey.getText().toString().trim())) {
                    selectCondition = new SelectCondition(mFilterBean);
                } else {
                    selectCondition = new SelectCondition(mFilterBean, searchGroupInfos, et_searchkey.getText().toString().trim());
                }
                list = taskDataManager.selectDatas(selectCondition.whereClause, selectCondition.whereArgs, selectCondition.orderClause, "Limit 20 offset 0", strErr);
                count = taskDataManager.selectDatasSize(selectCondition.whereClause, selectCondition.whereArgs);
            }
            // This stops the pull-to-refresh spinner, and only in the config-task branch.
            swipeRefreshLayout.setRefreshing(false);
            if (loadMoreAdapter != null) {
                // selectDatas may return null, which is treated as an empty last page.
                if (list != null && list.size() == 20) {
                    loadMoreAdapter.loadingComplete();
                    loadMoreAdapter.setLoadMore(true);
                } else {
                    loadMoreAdapter.setLoadMore(false);
                }
                tuben.clear();
                // A null or empty result leaves tuben cleared, so the list shows nothing.
                if (CollectionUtil.isNotEmpty(list)) {
                    tuben.addAll(list);
                }
                loadMoreAdapter.notifyDataSetChanged();
            }
        }
        // This runs after every branch that does not return early. For biz "1" with results, it
        // runs before the background drone-time callback has updated the list.
        checkSendBt();
    }

}
