package com.garralin.cloudquery_leader.workmate;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.garralin.cloudquery_leader.BaseActivity;
import com.garralin.cloudquery_leader.configtask.adapter.ConfigTuBanSelectAdapter;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.base.dailytask.bean.BizRoot;
import com.garralin.cloudquery_leader.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_leader.gallery.bean.FilterBean;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.view.GwEditText;
import java.util.ArrayList;
import java.util.List;

public class DailyTaskTbListSelectActivity extends BaseActivity implements View.OnClickListener {
    private View backView;
    private View searchView;
    private TextView tv_search;

    private GwEditText et_searchkey;

    private TextView tv_title;

    private ImageView title_iv_arror;

    private TextView titleRightTv;

    private View view_filter;
    private View view_sort_time;

    private View view_dczf_all;
    private View view_dczf_xf;
    private View view_dczf_my;

    private FrameLayout filterFrame;

    private View ly_filter_status;

    private View ly_filter_wjbs;
    private View ly_filter_rcxc;
    private View ly_filter_xmjg;
    private View ly_filter_xfjb;
    private View ly_filter_dczf;

    //筛选条件选中状态
    private List<View> wjbsFilterViews = new ArrayList<>();
    private List<View> rcxcFilterViews = new ArrayList<>();
    private List<View> xmjgFilterViews = new ArrayList<>();
    private List<View> xfjbFilterViews = new ArrayList<>();
    private List<View> dczfFilterViews = new ArrayList<>();

    private BizRoot mBizRoot;

    private FilterBean mFilterBean;

    //适配器
    private com.wenld.multitypeadapter.CommonAdapter commonAdapter;
    private ConfigTuBanSelectAdapter configTubanAdapter;

    /**
     * Wires every click handler; the views must already be bound, or the setter calls throw.
     */
    private void initClick() {
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title_iv_arror.setImageResource(2131165326);
                showPopupWindow(tv_title.getRootView());
            }
        });
        title_iv_arror.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow delegates to the title so both run the same popup code.
                tv_title.callOnClick();
            }
        });
        titleRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs the adapter that matches the type of mBizRoot; a TaskBiz with only
                // configTubanAdapter set falls through to the toast.
                if ((mBizRoot instanceof TaskBiz && commonAdapter != null) ||
                        (mBizRoot instanceof LownerConfigInfo && configTubanAdapter != null)) {
                    shareTasks();
                } else {
                    Toast.makeText(mContext, "无数据可分享", Toast.LENGTH_SHORT).show();
                }
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSoftInputFromWindow(et_searchkey);
            }
        });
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
        view_dczf_all.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicking the tab that is already selected does nothing and does not reload data.
                if (!view_dczf_all.isSelected()) {
                    // The three dczf tabs are mutually exclusive, so selecting one clears the
                    // other two.
                    view_dczf_all.setSelected(true);
                    view_dczf_xf.setSelected(false);
                    view_dczf_my.setSelected(false);

                    // Only the "我的" tag is taken out here; other tags in the list stay as they
                    // are.
                    if (mFilterBean != null && mFilterBean.getFilters() != null) {
                        if (mFilterBean.getFilters().contains("我的")) {
                            mFilterBean.getFilters().remove("我的");
                        }
                    }
                    initDatas();
                }

            }
        });
        view_dczf_xf.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!view_dczf_xf.isSelected()) {
                    view_dczf_xf.setSelected(true);
                    view_dczf_all.setSelected(false);
                    view_dczf_my.setSelected(false);

                    //内业web端下发
                    if (mFilterBean == null) {
                        mFilterBean = new FilterBean();
                        List<String> filters = new ArrayList<>();
                        filters.add("内业web端下发");
                        mFilterBean.setFilters(filters);

                    } else {
                        // A null or empty filter list is replaced by a new list containing only
                        // this tag.
                        if (!CollectionUtil.isEmpty(mFilterBean.getFilters())) {
                            // The tag is added and "我的" is dropped together, and only when this
                            // tag is absent, so switching from "我的" replaces it instead of keeping
                            // both.
                            if (!mFilterBean.getFilters().contains("内业web端下发")) {
                                mFilterBean.getFilters().add("内业web端下发");
                                if (mFilterBean.getFilters().contains("我的")) {
                                    mFilterBean.getFilters().remove("我的");
                                }
                            }
                        } else {
                            List<String> filters = new ArrayList<>();
                            filters.add("内业web端下发");
                            mFilterBean.setFilters(filters);
                        }
                    }
                    // Reload so the list reflects the changed filters.
                    initDatas();
                }
            }
        });
        view_dczf_my.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!view_dczf_my.isSelected()) {
                    view_dczf_my.setSelected(true);
                    view_dczf_all.setSelected(false);
                    view_dczf_xf.setSelected(false);

                    if (mFilterBean == null) {
                        mFilterBean = new FilterBean();
                        List<String> filters = new ArrayList<>();
                        filters.add("我的");
                        mFilterBean.setFilters(filters);

                    } else {
                        if (!CollectionUtil.isEmpty(mFilterBean.getFilters())) {
                            // Mirrors the "内业web端下发" branch: adding "我的" drops the other tag.
                            if (!mFilterBean.getFilters().contains("我的")) {
                                mFilterBean.getFilters().add("我的");
                                if (mFilterBean.getFilters().contains("内业web端下发")) {
                                    mFilterBean.getFilters().remove("内业web端下发");
                                }
                            }
                        } else {
                            List<String> filters = new ArrayList<>();
                            filters.add("我的");
                            mFilterBean.setFilters(filters);
                        }
                    }

                    initDatas();
                }
            }
        });

        view_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The panel only opens when it is hidden and a FilterBean exists; a click while it
                // is visible, or with no filters yet, does nothing here.
                if (filterFrame.getVisibility() == View.GONE && mFilterBean != null) {
                    // Every group is cleared first so no highlight from an earlier opening remains
                    // before the current filters are applied.
                    for (View child : wjbsFilterViews) {
                        child.setSelected(false);
                    }
                    for (View child : rcxcFilterViews) {
                        child.setSelected(false);
                    }
                    for (View child : xmjgFilterViews) {
                        child.setSelected(false);
                    }
                    for (View child : xfjbFilterViews) {
                        child.setSelected(false);
                    }
                    for (View child : dczfFilterViews) {
                        child.setSelected(false);
                    }
                    List<String> filters = mFilterBean.getFilters();
                    if (filters != null && filters.size() > 0) {
                        // Select the dczf filter view whose label matches each active filter
                        for (String str : filters) {
                            for (View child : dczfFilterViews) {
                                // The cast requires each dczf filter view to be a TextView, and
                                // its trimmed label must equal the filter string exactly.
                                if (str.equals(((TextView) child).getText().toString().trim())) {
                                    child.setSelected(true);
                                    // The inner loop stops at the first matching label.
                                    break;
                                }
                            }
                        }
                    }

                    filterFrame.setVisibility(View.VISIBLE);

                    // Only the dczf section is shown in this panel; status and the other filter
                    // groups are hidden.
                    ly_filter_status.setVisibility(View.GONE);

                    ly_filter_wjbs.setVisibility(View.GONE);
                    ly_filter_rcxc.setVisibility(View.GONE);
                    ly_filter_xmjg.setVisibility(View.GONE);
                    ly_filter_xfjb.setVisibility(View.GONE);
                    ly_filter_dczf.setVisibility(View.VISIBLE);
                }
            }
        });

    }
}
