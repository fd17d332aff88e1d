package com.garralin.cloudquery_leader.workmate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.garralin.cloudquery_leader.BaseActivity;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.dailytask.adapter.TaskBizSelectAdapter;
import com.garralin.base.dailytask.bean.BizRoot;
import com.garralin.cloudquery_leader.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_leader.gallery.bean.FilterBean;
import com.garralin.cloudquery_leader.workmate.bean.Personal;
import com.garralin.cloudquery_leader.workmate.bean.WorkGroup;
import java.util.ArrayList;
import java.util.List;

import udesk.udeskasr.R;

/**
 * Screen that shows data for the selected BizRoot. The user can switch it from a popup grid and
 * narrow results with toggle views. The trimmed text of each selected view is collected as a
 * filter string when the filter is submitted.
 */
public class DailyTaskTbListSelectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Reloads only when the broadcast's "bizid" extra equals the id of the current mTaskBiz.
     * Broadcasts for other ids, or without the extra, are ignored.
     */
    class AddBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String task_id = intent.getStringExtra("bizid");
            // Each null check comes before the call it guards, so a missing extra, task or task id
            // falls through without throwing.
            if (task_id != null && mTaskBiz != null && mTaskBiz.getId() != null
                && mTaskBiz.getId().equals(task_id)) {
                initDatas();
            }
        }
    }

    /**
     * Uses the same matching rule as AddBroadcastReceiver, so either an add or an upload event for
     * the current task triggers a reload.
     */
    class UploadBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String task_id = intent.getStringExtra("bizid");
            if (task_id != null && mTaskBiz != null && mTaskBiz.getId() != null
                && mTaskBiz.getId().equals(task_id)) {
                initDatas();
            }
        }
    }

    private ImageView title_iv_arror;

    private AddBroadcastReceiver mAddBroadcastReceiver;
    private UploadBroadcastReceiver mUploadBroadcastReceiver;

    private View ly_content_dczf_sjly;
    private View ly_content_dczf_status_dc;
    private View ly_content_dczf_status_tj;
    private View ly_content_dczf_tasktype;
    private FrameLayout filterFrame;
    private BizRoot mBizRoot;
    private List<View> dczfFilterViews = new ArrayList<>();
    private List<String> dczfFilterStr = new ArrayList<>();
    private FilterBean mFilterBean;
    private TextView tv_dczf_all;
    private TextView tv_dczf_my;
    private TextView tv_dczf_nyxf;
    private ImageView iv_level_dczf_sjly;
    private TextView tv_dczf_status_bcdc;
    private TextView tv_dczf_status_wdc;
    private TextView tv_dczf_status_wtj;
    private TextView tv_dczf_status_ydc;
    private TextView tv_dczf_status_ytj;
    private ImageView iv_dczf_status_dc;
    private ImageView iv_dczf_status_tj;
    private ImageView iv_dczf_tasktype;
    private TextView tv_dczf_wyxz;
    private TextView tv_dczf_wyxs;
    private TextView tv_whs;
    private TextView tv_wdc;
    private TextView tv_ydc;
    private TextView tv_zyhd;
    private TextView tv_wyxz;
    private TextView tv_slgy;
    private TextView tv_dzgy;
    private TextView tv_bcdtj;
    private TextView tv_ytj;
    private TextView tv_wwt;
    private TextView tv_ywt;
    private TextView tv_tdwfxc;
    private TextView tv_kswfxc;
    private TextView tv_tdzzxm;
    private TextView tv_sdgy;
    private TextView tv_yyssybhq;
    private TextView tv_phjgxm;
    private TextView tv_xf;
    private TextView tv_wjbs_wyxz;
    private TextView tv_wjbs_xfzr;
    private TextView tv_zrbhq;
    private TextView tv_gjgy;
    private TextView tv_hygy;
    private TextView tv_nmjfxm;
    private TextView tv_qtstgnq;
    private TextView tv_fjmsq;
    private TextView tv_clbzdxc;

    private List<BizRoot> bizList = new ArrayList<>();
    private PopupWindow popupWindow;
    /**
     * Builds a full-screen popup from top to bottom: a transparent strip as tall as the title bar,
     * a 3-column grid of bizList, and a dimmed filler. A tap anywhere except a grid item just
     * dismisses it. A new PopupWindow replaces the popupWindow field on every call.
     */
    private void showPopupWindow(final View view) {
        final GridView gridView = new GridView(mContext);
        gridView.setNumColumns(3);
        gridView.setBackgroundColor(Color.parseColor("#ffffff"));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
                // Choosing the entry that already equals mBizRoot only closes the popup. This
                // skips switchBiz, so the current filters and data are kept.
                if (!bizList.get(position).equals(mBizRoot)) {
                    mBizRoot = bizList.get(position);
                    switchBiz();
                }
                popupWindow.dismiss();
            }
        });

        LinearLayout content = new LinearLayout(mContext);
        content.setLayoutParams(
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        content.setOrientation(LinearLayout.VERTICAL);

        // Transparent strip over the title bar; tapping it closes the popup
        View v = new View(mContext);
        // The title height is read when the popup is built. Since the popup is shown at the
        // window's top-left, the strip then lies over the title bar and the grid starts just below
        // it.
        ViewGroup.LayoutParams headp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            rl_title.getHeight());
        v.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        content.addView(v, headp);
        content.addView(gridView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));


        // MATCH_PARENT after a WRAP_CONTENT grid in a vertical layout gives this filler all the
        // remaining height.
        ViewGroup.LayoutParams llp =
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Dimmed area below the grid; tapping it closes the popup
        View vb = new View(mContext);
        vb.setBackgroundColor(Color.parseColor("#88000000"));
        vb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        content.addView(vb, llp);
        popupWindow =
            new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // #00ffffff has zero alpha, so only the child views are visible.
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#00ffffff"));
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setFocusable(true);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the title arrow to the same image the filter sections use when hidden,
                // whichever way the popup was dismissed.
                title_iv_arror.setImageResource(2131165323);
            }
        });

        TaskBizSelectAdapter adapter = new TaskBizSelectAdapter(bizList);
        gridView.setAdapter(adapter);
        // The anchor view only supplies the window; the position is the top-left corner with no
        // offset.
        popupWindow.showAtLocation(view, Gravity.START | Gravity.TOP, 0, 0);
    }

    /**
     * Readers of this intent must use the same three keys. Personal and WorkGroup travel as
     * Serializable, and null values are stored as given.
     */
    public static void start(Context activity, int chatType, Personal personal, WorkGroup workGroup) {
        Intent intent = new Intent(activity, DailyTaskTbListSelectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_CHAT_TYPE", chatType);
        bundle.putSerializable("BUNDLE_PERSON", personal);
        bundle.putSerializable("BUNDLE_WORKGROUP", workGroup);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Only a TaskBiz with id "6" or a LownerConfigInfo gets setData, in both cases with a new
     * FilterBean, so earlier filter choices are dropped. Other types skip setData but still
     * refresh and reload. setData runs first so the filter view, list and query all see the new
     * selection.
     */
    private void switchBiz() {
        if (mBizRoot != null) {
            if (mBizRoot instanceof TaskBiz&&((TaskBiz) mBizRoot).getId().equals("6")) {
                setData((TaskBiz) mBizRoot, null, new FilterBean());
            } else if (mBizRoot instanceof LownerConfigInfo) {
                setData((LownerConfigInfo) mBizRoot, new FilterBean());
            }
            refreshFilterView();
            initRecycler();
            initDatas();
        }
    }

    /**
     * Each field is nulled after unregistering, so a second call does nothing instead of
     * unregistering an unknown receiver, which the platform rejects with an exception.
     */
    private void unregistBroadcast() {
        if (mUploadBroadcastReceiver != null) {
            mContext.unregisterReceiver(mUploadBroadcastReceiver);
            mUploadBroadcastReceiver = null;
        }
        if (mAddBroadcastReceiver != null) {
            mContext.unregisterReceiver(mAddBroadcastReceiver);
            mAddBroadcastReceiver = null;
        }
    }

    /**
     * The toggle views below only flip their selected state. Nothing reaches mFilterBean or
     * reloads until the submit view is clicked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_content_filter:
                // Closes the filter panel if it is open; when it is already hidden, this click
                // does nothing further here.
                if (filterFrame.getVisibility() == View.VISIBLE) {
                    filterFrame.setVisibility(View.GONE);
                    return;
                }
                break;

            // Each section header shows or hides its content. The icon is swapped between two
            // resources: the one ending in 323 goes with the hidden state and the one ending in
            // 326 with the shown state.
            case R.id.iv_dczf_sjly: {
                if (ly_content_dczf_sjly.getVisibility() == View.VISIBLE) {
                    ly_content_dczf_sjly.setVisibility(View.GONE);
                    iv_level_dczf_sjly.setImageResource(2131165323);
                    return;
                } else {
                    ly_content_dczf_sjly.setVisibility(View.VISIBLE);
                    iv_level_dczf_sjly.setImageResource(2131165326);
                    return;
                }
            }
            case R.id.iv_dczf_status_dc: {
                if (ly_content_dczf_status_dc.getVisibility() == View.VISIBLE) {
                    ly_content_dczf_status_dc.setVisibility(View.GONE);
                    iv_dczf_status_dc.setImageResource(2131165323);
                    return;
                } else {
                    ly_content_dczf_status_dc.setVisibility(View.VISIBLE);
                    iv_dczf_status_dc.setImageResource(2131165326);
                    return;
                }
            }
            case R.id.iv_dczf_status_tj: {
                if (ly_content_dczf_status_tj.getVisibility() == View.VISIBLE) {
                    ly_content_dczf_status_tj.setVisibility(View.GONE);
                    iv_dczf_status_tj.setImageResource(2131165323);
                    return;
                } else {
                    ly_content_dczf_status_tj.setVisibility(View.VISIBLE);
                    iv_dczf_status_tj.setImageResource(2131165326);
                    return;
                }
            }
            case R.id.iv_dczf_tasktype: {
                if (ly_content_dczf_tasktype.getVisibility() == View.VISIBLE) {
                    ly_content_dczf_tasktype.setVisibility(View.GONE);
                    iv_dczf_tasktype.setImageResource(2131165323);
                    return;
                } else {
                    ly_content_dczf_tasktype.setVisibility(View.VISIBLE);
                    iv_dczf_tasktype.setImageResource(2131165326);
                    return;
                }
            }
            // Clears the selection of every view in dczfFilterViews only. It does not change
            // mFilterBean or reload; that waits for submit.
            case R.id.tv_dczf_quit: {
                for (View temp : dczfFilterViews) temp.setSelected(false);
                return;
            }
            case R.id.tv_dczf_submit: {
                // "我的" is kept only if it is already in the current filters, and it always goes
                // first in the new list.
                boolean ismine = mFilterBean != null && mFilterBean.getFilters() != null &&
                    mFilterBean.getFilters().contains("我的");
                dczfFilterStr.clear();
                if (ismine) dczfFilterStr.add("我的");
                String text;
                for (View temp : dczfFilterViews) {
                    if (temp.isSelected()) {
                        // Every entry in dczfFilterViews must be a TextView, or this cast throws.
                        // Entries are added in list order, trimmed.
                        text = ((TextView) temp).getText().toString().trim();
                        dczfFilterStr.add(text);
                    }
                }
                mFilterBean.setFilters(dczfFilterStr);
                // The panel is hidden before reloading with the new filters, and the filter view
                // is redrawn afterwards.
                filterFrame.setVisibility(View.GONE);
                initDatas();
                refreshFilterView();
                return;
            }
            // These toggles change only view state; dczfFilterViews is read on submit to build the
            // filter list.
            case R.id.tv_dczf_my:
                tv_dczf_my.setSelected(!tv_dczf_my.isSelected());
                return;
            case R.id.tv_dczf_all:
                tv_dczf_all.setSelected(!tv_dczf_all.isSelected());
                return;
            case R.id.tv_dczf_nyxf:
                tv_dczf_nyxf.setSelected(!tv_dczf_nyxf.isSelected());
                return;
            case R.id.tv_dczf_wyxs:
                tv_dczf_wyxs.setSelected(!tv_dczf_wyxs.isSelected());
                return;
            case R.id.tv_dczf_wyxz:
                tv_dczf_wyxz.setSelected(!tv_dczf_wyxz.isSelected());
                return;

            case R.id.tv_dczf_status_bcdc:
                tv_dczf_status_bcdc.setSelected(!tv_dczf_status_bcdc.isSelected());
                return;
            case R.id.tv_dczf_status_wdc:
                tv_dczf_status_wdc.setSelected(!tv_dczf_status_wdc.isSelected());
                return;
            case R.id.tv_dczf_status_ydc:
                tv_dczf_status_ydc.setSelected(!tv_dczf_status_ydc.isSelected());
                return;
            case R.id.tv_dczf_status_wtj:
                tv_dczf_status_wtj.setSelected(!tv_dczf_status_wtj.isSelected());
                return;
            case R.id.tv_dczf_status_ytj:
                tv_dczf_status_ytj.setSelected(!tv_dczf_status_ytj.isSelected());
                return;

            case R.id.tv_wwt:
                tv_wwt.setSelected(!tv_wwt.isSelected());
                return;
            case R.id.tv_ywt:
                tv_ywt.setSelected(!tv_ywt.isSelected());
                return;
            case R.id.tv_xf:
                tv_xf.setSelected(!tv_xf.isSelected());
                return;
            case R.id.tv_wdc:
                tv_wdc.setSelected(!tv_wdc.isSelected());
                return;
            case R.id.tv_ydc:
                tv_ydc.setSelected(!tv_ydc.isSelected());
                return;
            case R.id.tv_zyhd:
                tv_zyhd.setSelected(!tv_zyhd.isSelected());
                return;
            case R.id.tv_slgy:
                tv_slgy.setSelected(!tv_slgy.isSelected());
                return;
            case R.id.tv_dzgy:
                tv_dzgy.setSelected(!tv_dzgy.isSelected());
                return;
            case R.id.tv_wyxz:
                tv_wyxz.setSelected(!tv_wyxz.isSelected());
                return;
            case R.id.tv_bcdtj:
                tv_bcdtj.setSelected(!tv_bcdtj.isSelected());
                return;
            case R.id.tv_ytj:
                tv_ytj.setSelected(!tv_ytj.isSelected());
                return;
            case R.id.tv_tdwfxc:
                tv_tdwfxc.setSelected(!tv_tdwfxc.isSelected());
                return;
            case R.id.tv_kswfxc:
                tv_kswfxc.setSelected(!tv_kswfxc.isSelected());
                return;
            case R.id.tv_whs:
                tv_whs.setSelected(!tv_whs.isSelected());
                return;
            case R.id.tv_tdzzxm:
                tv_tdzzxm.setSelected(!tv_tdzzxm.isSelected());
                return;
            case R.id.tv_sdgy:
                tv_sdgy.setSelected(!tv_sdgy.isSelected());
                return;
            case R.id.tv_yyssybhq:
                tv_yyssybhq.setSelected(!tv_yyssybhq.isSelected());
                return;
            case R.id.tv_phjgxm:
                tv_phjgxm.setSelected(!tv_phjgxm.isSelected());
                return;
            case R.id.tv_wjbs_wyxz:
                tv_wjbs_wyxz.setSelected(!tv_wjbs_wyxz.isSelected());
                return;
            case R.id.tv_wjbs_xfzr:
                tv_wjbs_xfzr.setSelected(!tv_wjbs_xfzr.isSelected());
                return;
            case R.id.tv_zrbhq:
                tv_zrbhq.setSelected(!tv_zrbhq.isSelected());
                return;
            case R.id.tv_gjgy:
                tv_gjgy.setSelected(!tv_gjgy.isSelected());
                return;
            case R.id.tv_hygy:
                tv_hygy.setSelected(!tv_hygy.isSelected());
                return;
            case R.id.tv_nmjfxm:
                tv_nmjfxm.setSelected(!tv_nmjfxm.isSelected());
                return;
            case R.id.tv_qtstgnq:
                tv_qtstgnq.setSelected(!tv_qtstgnq.isSelected());
                return;
            case R.id.tv_fjmsq:
                tv_fjmsq.setSelected(!tv_fjmsq.isSelected());
                return;
            case R.id.tv_clbzdxc:
                tv_clbzdxc.setSelected(!tv_clbzdxc.isSelected());
                return;
        }

    }
}
