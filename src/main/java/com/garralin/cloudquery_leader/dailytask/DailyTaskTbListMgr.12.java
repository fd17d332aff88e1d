package com.garralin.cloudquery_leader.dailytask;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_leader.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_leader.gallery.bean.FilterBean;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.view.GwEditText;
import java.util.ArrayList;
import java.util.List;

public class DailyTaskTbListMgr extends BaseLayout implements View.OnClickListener {

    private TextView tv_title;
    private GwEditText et_searchkey;
    private View view_new;
    private View view_sort_time;
    private TextView tv_new;
    private TextView tv_submit;
    private View view_dczf_all;
    private View view_dczf_xf;
    private View view_dczf_my;
    private View view_dczf_divider;

    private View ly_title_lzgd_type;
    private View ly_content_lzgd_type;
    private View ly_title_jflz_reset;
    private View ly_content_jflz_reset;
    private View ly_title_dczf_tasktype;
    private View ly_content_dczf_tasktype;
    private View view_jflz_ytb;

    private TextView tv_lzgd_type_tb;
    private TextView tv_lzgd_type_fw;

    private TaskBiz mTaskBiz;
    private TaskPrj mTaskPrj;

    private FilterBean mFilterBean;

    private List<View> dczfFilterViews = new ArrayList<>();

    public void setData(TaskBiz taskBiz, TaskPrj taskPrj, FilterBean bean) {
        this.mTaskBiz = taskBiz;
        this.mTaskPrj = taskPrj;
        mFilterBean = bean;

        ((MainActivity) mContext).loadOnlineData(mTaskBiz.getId());

        // Type 0 takes the title from the biz, any other type from the project, so mTaskPrj must
        // be non-null whenever the type is not 0.
        this.tv_title.setText(mTaskBiz.getType() == 0 ? StringUtil.getString(mTaskBiz.getName(), "")
                : StringUtil.getString(mTaskPrj.getPrjName(), ""));

        String hint = "请输入名称";
        if ("5".equals(mTaskBiz.getId())) {
            hint = "请输入编号";
        } else if ("6".equals(taskBiz.getId())) {
            hint = "请输入项目名称或项目位置";
        } else if ("1".equals(taskBiz.getId())) {
            hint = "请输入图斑编号";
        } else if ("-7".equals(taskBiz.getId()) || "7".equals(taskBiz.getId())) {
            hint = "请输入编号";
        }
        this.et_searchkey.setHint(hint);

        if ("6".equals(mTaskBiz.getId())) {
            view_sort_time.setVisibility(View.GONE);

            view_dczf_all.setVisibility(View.GONE);
            view_dczf_xf.setVisibility(View.VISIBLE);
            view_dczf_my.setVisibility(View.VISIBLE);
            tv_submit.setText("成果提交");

            // This leaves mFilterBean and its filter list non-null, so later getFilters() calls
            // need no null check. When null was passed in, mFilterBean is a new object, not one
            // the caller holds.
            if (mFilterBean == null || CollectionUtil.isEmpty(mFilterBean.getFilters())) {
                if (mFilterBean == null) {
                    mFilterBean = new FilterBean();
                }
                if (mFilterBean.getFilters() == null) {
                    List<String> selects = new ArrayList<>();
                    selects.add("内业web端下发");
                    mFilterBean.setFilters(selects);
                }
                // This covers a list that exists but is empty, where the setFilters branch above
                // did not run. For id "6" the default is the web-issued filter, which is why
                // view_dczf_xf is selected.
                if (mFilterBean.getFilters().size() == 0) {
                    mFilterBean.getFilters().add("内业web端下发");
                }

                view_dczf_all.setSelected(false);
                view_dczf_xf.setSelected(true);
                view_dczf_my.setSelected(false);
            } else {
                // The resource string is checked first, so it wins when both filters are present.
                // If neither matches, the selection states are left as they were.
                if (mFilterBean.getFilters().contains(mContext.getResources().getString(2131624239))) {
                    view_dczf_all.setSelected(false);
                    view_dczf_xf.setSelected(false);
                    view_dczf_my.setSelected(true);
                } else if (mFilterBean.getFilters().contains("内业web端下发")) {
                    view_dczf_all.setSelected(false);
                    view_dczf_xf.setSelected(true);
                    view_dczf_my.setSelected(false);
                }
            }
        } else if ("-7".equals(taskBiz.getId())) {
            view_sort_time.setVisibility(View.GONE);

            view_dczf_all.setVisibility(View.VISIBLE);
            view_dczf_xf.setVisibility(View.GONE);
            view_dczf_my.setVisibility(View.VISIBLE);
            tv_submit.setText("成果提交");

            // For ids "-7" and "7", an empty filter list means "all", so the list stays empty
            // rather than getting a default entry.
            if (mFilterBean == null || CollectionUtil.isEmpty(mFilterBean.getFilters())) {
                if (mFilterBean == null) {
                    mFilterBean = new FilterBean();
                }
                if (mFilterBean.getFilters() == null) {
                    List<String> selects = new ArrayList<>();
                    mFilterBean.setFilters(selects);
                }

                view_dczf_all.setSelected(true);
                view_dczf_xf.setSelected(false);
                view_dczf_my.setSelected(false);
            } else {
                if (mFilterBean.getFilters().contains(mContext.getResources().getString(2131624239))) {
                    view_dczf_all.setSelected(false);
                    view_dczf_xf.setSelected(false);
                    view_dczf_my.setSelected(true);
                } else if (mFilterBean.getFilters().contains("内业web端下发")) {
                    view_dczf_all.setSelected(false);
                    view_dczf_xf.setSelected(true);
                    view_dczf_my.setSelected(false);
                }
            }

        } else if ("7".equals(taskBiz.getId())) {
            // For id "7" these two views are dropped from dczfFilterViews before
            // refreshFilterView() runs below. Repeated setData calls are fine because List.remove
            // does nothing when the view is absent.
            dczfFilterViews.remove(tv_lzgd_type_tb);
            dczfFilterViews.remove(tv_lzgd_type_fw);

            view_sort_time.setVisibility(View.GONE);

            view_dczf_all.setVisibility(View.VISIBLE);
            view_dczf_xf.setVisibility(View.GONE);
            view_dczf_my.setVisibility(View.VISIBLE);
            tv_submit.setText("成果提交");

            if (mFilterBean == null || CollectionUtil.isEmpty(mFilterBean.getFilters())) {
                if (mFilterBean == null) {
                    mFilterBean = new FilterBean();
                }
                if (mFilterBean.getFilters() == null) {
                    List<String> selects = new ArrayList<>();
                    mFilterBean.setFilters(selects);
                }

                view_dczf_all.setSelected(true);
                view_dczf_xf.setSelected(false);
                view_dczf_my.setSelected(false);
            } else {
                // The order sets precedence: "图斑" beats "房屋", which beats the web-issued filter.
                // Here view_dczf_all stands for "图斑" and view_dczf_my for "房屋".
                if (mFilterBean.getFilters().contains("图斑")) {
                    view_dczf_all.setSelected(true);
                    view_dczf_xf.setSelected(false);
                    view_dczf_my.setSelected(false);
                } else if (mFilterBean.getFilters().contains("房屋")) {
                    view_dczf_all.setSelected(false);
                    view_dczf_xf.setSelected(false);
                    view_dczf_my.setSelected(true);
                } else if (mFilterBean.getFilters().contains("内业web端下发")) {
                    view_dczf_all.setSelected(false);
                    view_dczf_xf.setSelected(true);
                    view_dczf_my.setSelected(false);
                }
            }

        } else {
            // Every other id hides all dczf chips. The divider's visibility is only set here.
            view_sort_time.setVisibility(View.VISIBLE);

            view_dczf_all.setVisibility(View.GONE);
            view_dczf_xf.setVisibility(View.GONE);
            view_dczf_my.setVisibility(View.GONE);
            view_dczf_divider.setVisibility(View.GONE);
            tv_submit.setText("提交成果");
        }

        if (mTaskBiz.canAddTb()) {
            view_new.setVisibility(View.VISIBLE);
            if (mTaskBiz.getId() != null && "5".equals(mTaskBiz.getId())) {
                tv_new.setText("新增信访记录");
            } else {
                tv_new.setText("新增地块");
            }
        } else {
            view_new.setVisibility(View.GONE);
        }

        refreshFilterView();
        initRecycler();
        initDatas();

        // This runs after the canAddTb block, so the tv_new text set here is the one shown for
        // every id.
        if ("-7".equals(mTaskBiz.getId())) {
            ly_title_lzgd_type.setVisibility(View.VISIBLE);
            ly_content_lzgd_type.setVisibility(View.VISIBLE);
            view_jflz_ytb.setVisibility(View.GONE);
            ly_title_jflz_reset.setVisibility(View.GONE);
            ly_content_jflz_reset.setVisibility(View.GONE);
            tv_new.setText("新增房屋");
        } else if ("7".equals(mTaskBiz.getId())) {
            ly_title_lzgd_type.setVisibility(View.GONE);
            ly_content_lzgd_type.setVisibility(View.GONE);
            view_jflz_ytb.setVisibility(View.VISIBLE);
            ly_title_jflz_reset.setVisibility(View.VISIBLE);
            ly_content_jflz_reset.setVisibility(View.VISIBLE);
            tv_new.setText("新增房屋");
        } else {
            ly_title_lzgd_type.setVisibility(View.GONE);
            ly_content_lzgd_type.setVisibility(View.GONE);
            view_jflz_ytb.setVisibility(View.GONE);
            ly_title_jflz_reset.setVisibility(View.GONE);
            ly_content_jflz_reset.setVisibility(View.GONE);
            tv_new.setText("新增地块");
        }

        // Only id "7" shows the task-type filter section.
        if ("7".equals(mTaskBiz.getId())) {
            ly_title_dczf_tasktype.setVisibility(View.VISIBLE);
            ly_content_dczf_tasktype.setVisibility(View.VISIBLE);
        } else {
            ly_title_dczf_tasktype.setVisibility(View.GONE);
            ly_content_dczf_tasktype.setVisibility(View.GONE);
        }

        // Offline data is handled last, after the list and filters are set up.
        handleOfflineData();
    }

    @Override
    public void showLayout() {
        super.showLayout();
        addLayout();
    }

    @Override
    public void showLayoutFromStack() {
        // Unlike showLayout(), this does not call super.showLayout() when returning from the
        // stack.
        addLayout();
    }

    class UploadBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String bizid = intent.getStringExtra("bizid");
            // The list reloads only when the broadcast names the task currently shown. Broadcasts
            // that arrive before setData, or that have no bizid, are ignored.
            if (bizid != null && mTaskBiz != null && mTaskBiz.getId() != null &&
                    mTaskBiz.getId().equals(bizid)) {
                initDatas();
            }
        }
    }

    class AddBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String bizid = intent.getStringExtra("bizid");
            if (bizid != null && mTaskBiz != null && mTaskBiz.getId() != null &&
                    mTaskBiz.getId().equals(bizid)) {
                // reload the list for the matching task
                initDatas();
            }
        }
    }


    class DczfMsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mTaskBiz != null && "6".equals(mTaskBiz.getId())) {
            }
        }
    }
}
