package com.garralin.cloudquery_leader.workmate;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.wenld.multitypeadapter.CommonAdapter;
import com.garralin.cloudquery_leader.BaseActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.configtask.adapter.ConfigTuBanSelectAdapter;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.dailytask.adapter.TaskPrjStateAdapter;
import com.garralin.cloudquery_leader.dailytask.bean.BizRoot;
import com.garralin.cloudquery_leader.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfTb;
import com.garralin.cloudquery_leader.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskState;
import com.garralin.cloudquery_leader.gallery.bean.FilterBean;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.PopupWindowUtil;
import com.garralin.cloudquery_leader.util.ProgressDilogUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.GwEditText;
import java.util.ArrayList;
import java.util.List;

public class DailyTaskTbListSelectActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private GwEditText et_searchkey;
    private View view_sort_time;
    private View view_dczf_all;
    private View view_dczf_my;
    private View view_dczf_xf;
    private View view_dczf_divider;

    private BizRoot mBizRoot;

    private CommonAdapter commonAdapter;
    private ConfigTuBanSelectAdapter configTubanAdapter;

    private List<ConfigTaskTuban> tuben = new ArrayList<>();

    private TaskBiz mTaskBiz;
    private TaskPrj mTaskPrj;
    private FilterBean mFilterBean;

    private List<TaskState> stateList = new ArrayList<>();
    private ImageView iv_filter;
    private TextView tv_filter;
    private TextView tv_filter_num;
    private int count;
    private TaskState currentState;
    private Handler handler = new Handler();
    /**
     * Hides the filter result count. It is posted with a delay after the filter popup closes.
     */
    private Runnable hideNumView = new Runnable() {
        @Override
        public void run() {
            tv_filter_num.setVisibility(View.GONE);
        }
    };

    //分享
    private int mShareType = 5;
    private int shareNum;
    private int shareSuccessNum;
    /**
     * Error text from the database lookup is appended here and is not cleared between shares.
     */
    private StringBuffer strErr = new StringBuffer();
    private List<ConfigTaskTuban> shareConfigList = new ArrayList<>();// 分享的图斑信息
    private List<TaskDczfPrj> shareDczfList = new ArrayList<>();// 分享的调查包信息

    private void setData(TaskBiz taskbiz, TaskPrj prjbiz, FilterBean bean) {
        mTaskBiz = taskbiz;
        mTaskPrj = prjbiz;
        mFilterBean = bean;

        // Type 0 uses the biz name as the title. Any other type reads mTaskPrj, so prjbiz must not
        // be null then.
        if (taskbiz.getType() == 0) {
            tv_title.setText(StringUtil.getString(taskbiz.getName(), ""));
        } else {
            tv_title.setText(StringUtil.getString(mTaskPrj.getPrjName(), ""));
        }

        if("5".equals(taskbiz.getId())){
            et_searchkey.setHint("请输入编号");
        }else if("6".equals(taskbiz.getId())){
            et_searchkey.setHint("请输入项目名称或项目位置");
        }else if("1".equals(taskbiz.getId())){
            et_searchkey.setHint("请输入图斑编号");
        } else {
            et_searchkey.setHint("请输入名称");
        }

        // Id "6" swaps time sorting for the all/issued/mine filter switches. The divider is hidden
        // only in the other branch.
        if ("6".equals(taskbiz.getId())) {
            //隐藏时间排序
            view_sort_time.setVisibility(View.GONE);
            //显示部分控件
            view_dczf_all.setVisibility(View.GONE);
            view_dczf_xf.setVisibility(View.VISIBLE);
            view_dczf_my.setVisibility(View.VISIBLE);
            // If the filters contain neither known source string, the selection states are left as
            // they were.
            if (mFilterBean != null && !CollectionUtil.isEmpty(mFilterBean.getFilters())) {
                if (mFilterBean.getFilters().contains(mContext.getResources().getString(R.string.text_sujiweb_down))) {
                    view_dczf_all.setSelected(false);
                    view_dczf_xf.setSelected(false);
                    view_dczf_my.setSelected(true);
                } else if (mFilterBean.getFilters().contains("内业web端下发")) {
                    view_dczf_all.setSelected(false);
                    view_dczf_xf.setSelected(true);
                    view_dczf_my.setSelected(false);
                }
            } else {
                //内业下发
                if (mFilterBean == null) {
                    mFilterBean = new FilterBean();
                }
                if (mFilterBean.getFilters() == null) {
                    List<String> mfilters = new ArrayList<>();
                    mfilters.add("内业web端下发");
                    mFilterBean.setFilters(mfilters);
                }

                if (mFilterBean.getFilters().size() == 0) {
                    mFilterBean.getFilters().add("内业web端下发");
                }
                view_dczf_all.setSelected(false);
                view_dczf_xf.setSelected(true);
                view_dczf_my.setSelected(false);
            }
        } else {
            view_sort_time.setVisibility(View.VISIBLE);
            view_dczf_all.setVisibility(View.GONE);
            view_dczf_xf.setVisibility(View.GONE);
            view_dczf_my.setVisibility(View.GONE);
            view_dczf_divider.setVisibility(View.GONE);
        }
    }

    /**
     * 集合分享
     */
    private void shareTasks() {
        if (!app.isOnlineLogin()) {
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }

        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }

        // Stays null when mBizRoot is neither TaskBiz nor LownerConfigInfo, so the empty check
        // below ends the call with the no-data toast.
        List<?> mlist = null;
        if (mBizRoot instanceof TaskBiz) {
            if (commonAdapter == null) {
                return;
            }
            mlist = commonAdapter.getItems();
            // mShareType records which kind of list is being shared: 5 for task-biz items, 7 for
            // config tubans.
            mShareType = 5;

        } else if (mBizRoot instanceof LownerConfigInfo) {
            if (configTubanAdapter == null) {
                return;
            }
            mlist = tuben;
            mShareType = 7;
        }

        if (CollectionUtil.isEmpty(mlist)) {
            Toast.makeText(mContext, "无数据可分享", Toast.LENGTH_SHORT).show();
            return;
        }

        shareConfigList.clear();
        shareDczfList.clear();

        if (CollectionUtil.isNotEmpty(mlist)) {
            // The first element alone decides how the whole list is treated, so the list is
            // expected to hold one element type. If the first item is neither ConfigTaskTuban nor
            // TaskDczfPrj, nothing is shared and no message is shown.
            Object obj = mlist.get(0);
            if (obj instanceof ConfigTaskTuban) {
// 过滤出选择的
                for (ConfigTaskTuban tuban : (List<ConfigTaskTuban>) mlist) {
                    if (tuban.isChose()) {
                        shareConfigList.add(tuban);
                    }
                }

                if (shareConfigList.size() == 0) {
                    Toast.makeText(mContext, "请选择要分享的条目", Toast.LENGTH_SHORT).show();
                    return;
                }

                shareNum = shareConfigList.size();
                shareSuccessNum = 0;
                if (progressDialog == null) {
                    progressDialog = ProgressDilogUtil.getProgressDialog(mContext);
                    progressDialog.setTitle("请稍等");
                }
                progressDialog.show();
                // Only the first selected tuban is sent here, with shareSuccessNum as its index.
                // shareNum and shareSuccessNum are reset just above so that index starts at 0.
                ThreadUtil.runOnSubThreadC(new Runnable() {
                    @Override
                    public void run() {
                        sendSingleShare(shareConfigList.get(shareSuccessNum));
                    }
                });
            } else if (obj instanceof TaskDczfPrj) {
                // Items are read through the TaskPrj type for isSelect() and cast back, so every
                // element must really be a TaskDczfPrj.
                for (TaskPrj prj : (List<TaskDczfPrj>) mlist) {
                    if (prj.isSelect()) {
                        shareDczfList.add((TaskDczfPrj) prj);
                    }
                }

                if (shareDczfList.size() == 0) {
                    Toast.makeText(mContext, "请选择要分享的条目", Toast.LENGTH_SHORT).show();
                    return;
                }

                //显示进度框
                shareNum = shareDczfList.size();
                shareSuccessNum = 0;

                if (progressDialog == null) {
                    progressDialog = ProgressDilogUtil.getProgressDialog(mContext);
                    progressDialog.setTitle("请稍等");
                }
                progressDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The project's tuban is filled from the local gallery database before
                        // sending. On failure, strErr gets the error text and message 5 is posted
                        // instead of a share.
                        TaskDczfPrj prj = shareDczfList.get(shareSuccessNum);
                        TaskDczfTb tb = new TaskDczfTb();

                        if (GalleryDbManager.getInstance(mContext.getApplicationContext()).fillTaskTb(
                                prj.getId(), tb, strErr)) {
                            DailyTaskTbListSelectActivity.this.sendSingleShare(prj, tb);
                        } else {
                            handler.sendEmptyMessage(5);
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * 状态筛选显示
     */
    private void showFilterPopWindow(View view) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_sort_preview, null);

        RecyclerView rv = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TaskPrjStateAdapter adapter = new TaskPrjStateAdapter(stateList);
        adapter.setOnItemClickListener(new TaskPrjStateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Single choice. Tapping the state that is already selected does not reload the
                // data, but the popup still closes.
                if (!stateList.get(position).isSel()) {
                    for (TaskState state : stateList) {
                        state.setSel(false);
                    }
                    stateList.get(position).setSel(true);
                    adapter.notifyDataSetChanged();
                    currentState = stateList.get(position);

                    initDatas();
                }

                // Closing 50 ms later leaves the selection change time to show before the popup
                // goes away.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        popupWindow.dismiss();
                    }
                }, 50);
            }
        });
        rv.setAdapter(adapter);
        // The popup fills the screen, so a tap anywhere outside the list closes it.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // A background drawable is set so that touches outside the popup and the back key can
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        PopupWindowUtil.showAsDropDown(popupWindow, view);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_filter.setSelected(false);
                tv_filter.setText("筛选");
                tv_filter.setTextColor(Color.parseColor("#333333"));
                tv_filter_num.setVisibility(View.GONE);
                // The label shows "有筛选" if any state is selected. The result count appears for 3
                // seconds, using whatever count holds when the popup closes.
                for (TaskState state : stateList) {
                    if (state.isSel()) {
                        tv_filter.setText("有筛选");
                        tv_filter.setTextColor(Color.parseColor("#DD590F"));
                        // Removing any hide still pending from an earlier dismiss keeps it from
                        // cutting the new 3-second display short.
                        handler.removeCallbacks(hideNumView);
                        tv_filter_num.setText("共筛选出" + count + "条");
                        tv_filter_num.setVisibility(View.VISIBLE);
                        handler.postDelayed(hideNumView, 3000);
                        break;
                    }
                }
            }
        });
    }

}
