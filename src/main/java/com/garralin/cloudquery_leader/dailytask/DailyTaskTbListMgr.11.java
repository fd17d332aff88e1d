package com.garralin.cloudquery_leader.dailytask;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.dailytask.bean.BatchFilterBean;
import com.garralin.cloudquery_leader.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_leader.gallery.bean.FilterBean;
import multitype.SingleTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Task list screen with a slide-in filter panel. The id of mTaskBiz decides which group of filter
 * views is read and cleared, and the selected state of each view is the filter state itself.
 */
public class DailyTaskTbListMgr extends BaseLayout implements View.OnClickListener {

    private TaskBiz mTaskBiz;
    private FilterBean mFilterBean;
    private FrameLayout filterFrame;
    private TextView tv_wdc, tv_ydc, tv_bcdtj, tv_ytj, tv_wwt, tv_ywt, tv_whs;
    private ImageView iv_dczf_tasktype, iv_dczf_batch, iv_dczf_status_dc, iv_dczf_status_tj;
    private ImageView iv_level_dczf_sjly;
    private View ly_content_jflz_reset, ly_content_dczf_tasktype, ly_content_dczf_batch;
    private View ly_content_dczf_status_dc, ly_content_dczf_status_tj, ly_content_dczf_sjly;
    private View view_dczf_all, view_dczf_my;
    private ImageView iv_level_jflz_reset;
    private TextView tv_tdwfxc,tv_gjgy,tv_hygy,tv_fjmsq,tv_dzgy,tv_sdgy,tv_xf, tv_zyhd,tv_kswfxc,tv_clbzdxc,tv_zrbhq,tv_tdzzxm,tv_phjgxm,tv_nmjfxm,tv_qtstgnq,tv_slgy;
    private TextView tv_jflz_is_reset, tv_jflz_not_reset, tv_jflz_ytb;
    private TextView tv_wjbs_wyxz, tv_wjbs_xfzr;
    private TextView tv_dczf_all, tv_dczf_my, tv_dczf_nyxf, tv_dczf_wyxz, tv_dczf_wyxs;
    private TextView tv_dczf_status_wtj, tv_dczf_status_ytj, tv_dczf_status_wdc, tv_dczf_status_ydc, tv_dczf_status_bcdc;
    private TextView tv_lzgd_type_fw, tv_lzgd_type_tb, tv_wyxz, tv_yyssybhq;
    private SingleTypeAdapter<BatchFilterBean> batchFilterAdapter;

    /**
     * Each view list pairs with the string list of the same prefix below. The views are read on
     * apply, and the strings are what gets passed to mFilterBean.
     */
    private List<BatchFilterBean> batchFilterList = new ArrayList<>();
    private List<View> wjbsFilterViews = new ArrayList<>();
    private List<View> rcxcFilterViews = new ArrayList<>();
    private List<View> xmjgFilterViews = new ArrayList<>();
    private List<View> xfjbFilterViews = new ArrayList<>();
    private List<View> dczfFilterViews = new ArrayList<>();

    /**
     * Each string list is cleared and refilled in place on every apply and then handed to
     * mFilterBean, so one instance per business is reused rather than replaced.
     */
    private List<String> wjbsFilterStr = new ArrayList<>();
    private List<String> rcxcFilterStr = new ArrayList<>();
    private List<String> xmjgFilterStr = new ArrayList<>();
    private List<String> xfjbFilterStr = new ArrayList<>();
    private List<String> dczfFilterStr = new ArrayList<>();

    /**
     * Public entry for reloading from outside; it only delegates to initDatas.
     */
    public void refreshDatas() {
        initDatas();
    }

    // Reloads the list when a broadcast concerns the current task business
    class UploadBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String bizid = intent.getStringExtra("bizid");
            // Ignores broadcasts without a bizid, and any that arrive while no task business with
            // an id is set, so only the matching list reloads.
            if(bizid != null && mTaskBiz != null && mTaskBiz.getId() != null && mTaskBiz.getId().equals(bizid)) {
                initDatas();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // hide the filter panel
            case 2131231820:
                // Does nothing if the panel is already hidden.
                if(filterFrame.getVisibility() == View.VISIBLE){
                    filterFrame.setVisibility(View.GONE);
                }
                break;
            // Each option toggles on tap, so a second tap clears it. Nothing is applied until the
            // apply button is pressed.
            case R.id.tv_wdc:
                tv_wdc.setSelected(!tv_wdc.isSelected());
                break;
            case R.id.tv_ydc:
                tv_ydc.setSelected(!tv_ydc.isSelected());
                break;
            case R.id.tv_ytj:
                tv_ytj.setSelected(!tv_ytj.isSelected());
                break;
            case R.id.tv_wwt:
                tv_wwt.setSelected(!tv_wwt.isSelected());
                break;
            case R.id.tv_ywt:
                tv_ywt.setSelected(!tv_ywt.isSelected());
                break;
            case R.id.tv_whs:
                tv_whs.setSelected(!tv_whs.isSelected());
                break;
            case R.id.tv_bcdtj:
                tv_bcdtj.setSelected(!tv_bcdtj.isSelected());
                break;
            case R.id.tv_clbzdxc:
                tv_clbzdxc.setSelected(!tv_clbzdxc.isSelected());
                break;
            // Collapsible sections: the arrow follows visibility, down while the content is hidden
            // and up while it is shown.
            case R.id.iv_level_jflz_reset:
                if(ly_content_jflz_reset.getVisibility() == View.VISIBLE){
                    ly_content_jflz_reset.setVisibility(View.GONE);
                    iv_level_jflz_reset.setImageResource(R.mipmap.jiantou_down);
                }else{
                    ly_content_jflz_reset.setVisibility(View.VISIBLE);
                    iv_level_jflz_reset.setImageResource(R.mipmap.jiantou_up);
                }
                break;
            case R.id.iv_level_dczf_tasktype:
                if(ly_content_dczf_tasktype.getVisibility() == View.VISIBLE){
                    ly_content_dczf_tasktype.setVisibility(View.GONE);
                    iv_dczf_tasktype.setImageResource(R.mipmap.jiantou_down);
                }else{
                    ly_content_dczf_tasktype.setVisibility(View.VISIBLE);
                    iv_dczf_tasktype.setImageResource(R.mipmap.jiantou_up);
                }
                break;
            case R.id.iv_level_dczf_batch:
                if(ly_content_dczf_batch.getVisibility() == View.VISIBLE){
                    ly_content_dczf_batch.setVisibility(View.GONE);
                    iv_dczf_batch.setImageResource(R.mipmap.jiantou_down);
                }else{
                    ly_content_dczf_batch.setVisibility(View.VISIBLE);
                    iv_dczf_batch.setImageResource(R.mipmap.jiantou_up);
                }
                break;
            case R.id.iv_level_dczf_status_dc:
                if(ly_content_dczf_status_dc.getVisibility() == View.VISIBLE){
                    ly_content_dczf_status_dc.setVisibility(View.GONE);
                    iv_dczf_status_dc.setImageResource(R.mipmap.jiantou_down);
                }else{
                    ly_content_dczf_status_dc.setVisibility(View.VISIBLE);
                    iv_dczf_status_dc.setImageResource(R.mipmap.jiantou_up);
                }
                break;
            case R.id.iv_level_dczf_status_tj:
                if(ly_content_dczf_status_tj.getVisibility() == View.VISIBLE){
                    ly_content_dczf_status_tj.setVisibility(View.GONE);
                    iv_dczf_status_tj.setImageResource(R.mipmap.jiantou_down);
                }else{
                    ly_content_dczf_status_tj.setVisibility(View.VISIBLE);
                    iv_dczf_status_tj.setImageResource(R.mipmap.jiantou_up);
                }
                break;
            case R.id.iv_level_dczf_sjly:
                if(ly_content_dczf_sjly.getVisibility() == View.VISIBLE){
                    ly_content_dczf_sjly.setVisibility(View.GONE);
                    iv_level_dczf_sjly.setImageResource(R.mipmap.jiantou_down);
                }else{
                    ly_content_dczf_sjly.setVisibility(View.VISIBLE);
                    iv_level_dczf_sjly.setImageResource(R.mipmap.jiantou_up);
                }
                break;
            case R.id.tv_jflz_is_reset:
                tv_jflz_is_reset.setSelected(!tv_jflz_is_reset.isSelected());
                break;
            case R.id.tv_jflz_not_reset:
                tv_jflz_not_reset.setSelected(!tv_jflz_not_reset.isSelected());
                break;
            case R.id.tv_jflz_ytb:
                tv_jflz_ytb.setSelected(!tv_jflz_ytb.isSelected());
                break;
            case R.id.tv_wyxz:
                tv_wyxz.setSelected(!tv_wyxz.isSelected());
                break;
            case R.id.tv_xf:
                tv_xf.setSelected(!tv_xf.isSelected());
                break;

            case R.id.tv_wjbs_wyxz:
                tv_wjbs_wyxz.setSelected(!tv_wjbs_wyxz.isSelected());
                break;
            case R.id.tv_wjbs_xfzr:
                tv_wjbs_xfzr.setSelected(!tv_wjbs_xfzr.isSelected());
                break;
            case R.id.tv_tdwfxc:
                tv_tdwfxc.setSelected(!tv_tdwfxc.isSelected());
                break;

            case R.id.tv_gjgy:
                tv_gjgy.setSelected(!tv_gjgy.isSelected());
                break;
            case R.id.tv_hygy:
                tv_hygy.setSelected(!tv_hygy.isSelected());
                break;
            case R.id.tv_fjmsq:
                tv_fjmsq.setSelected(!tv_fjmsq.isSelected());
                break;
            case R.id.tv_dzgy:
                tv_dzgy.setSelected(!tv_dzgy.isSelected());
                break;
            case R.id.tv_sdgy:
                tv_sdgy.setSelected(!tv_sdgy.isSelected());
                break;
            case R.id.tv_tdzzxm:
                tv_tdzzxm.setSelected(!tv_tdzzxm.isSelected());
                break;
            case R.id.tv_zrbhq:
                tv_zrbhq.setSelected(!tv_zrbhq.isSelected());
                break;
            case R.id.tv_phjgxm:
                tv_phjgxm.setSelected(!tv_phjgxm.isSelected());
                break;
            case R.id.tv_nmjfxm:
                tv_nmjfxm.setSelected(!tv_nmjfxm.isSelected());
                break;
            case R.id.tv_qtstgnq:
                tv_qtstgnq.setSelected(!tv_qtstgnq.isSelected());
                break;
            case R.id.tv_slgy:
                tv_slgy.setSelected(!tv_slgy.isSelected());
                break;
            case R.id.tv_zyhd:
                tv_zyhd.setSelected(!tv_zyhd.isSelected());
                break;
            case R.id.tv_kswfxc:
                tv_kswfxc.setSelected(!tv_kswfxc.isSelected());
                break;

            case R.id.tv_yyssybhq:
                tv_yyssybhq.setSelected(!tv_yyssybhq.isSelected());
                break;

            case R.id.tv_dczf_all:
                tv_dczf_all.setSelected(!tv_dczf_all.isSelected());
                break;
            case R.id.tv_dczf_my:
                tv_dczf_my.setSelected(!tv_dczf_my.isSelected());
                break;
            case R.id.tv_dczf_nyxf:
                tv_dczf_nyxf.setSelected(!tv_dczf_nyxf.isSelected());
                break;
            case R.id.tv_dczf_wyxz:
                tv_dczf_wyxz.setSelected(!tv_dczf_wyxz.isSelected());
                break;
            case R.id.tv_dczf_wyxs:
                tv_dczf_wyxs.setSelected(!tv_dczf_wyxs.isSelected());
                break;
            case R.id.tv_dczf_status_wtj:
                tv_dczf_status_wtj.setSelected(!tv_dczf_status_wtj.isSelected());
                break;
            case R.id.tv_dczf_status_ytj:
                tv_dczf_status_ytj.setSelected(!tv_dczf_status_ytj.isSelected());
                break;
            case R.id.tv_dczf_status_wdc:
                tv_dczf_status_wdc.setSelected(!tv_dczf_status_wdc.isSelected());
                break;
            case R.id.tv_dczf_status_ydc:
                tv_dczf_status_ydc.setSelected(!tv_dczf_status_ydc.isSelected());
                break;
            case R.id.tv_dczf_status_bcdc:
                tv_dczf_status_bcdc.setSelected(!tv_dczf_status_bcdc.isSelected());
                break;
            // The two type options exclude each other: selecting one deselects the other, while
            // deselecting one leaves both unselected.
            case R.id.tv_lzgd_type_fw:
                tv_lzgd_type_fw.setSelected(!tv_lzgd_type_fw.isSelected());
                if(tv_lzgd_type_fw.isSelected()){
                    tv_lzgd_type_tb.setSelected(false);
                }
                break;
            case R.id.tv_lzgd_type_tb:
                tv_lzgd_type_tb.setSelected(!tv_lzgd_type_tb.isSelected());
                if(tv_lzgd_type_tb.isSelected()){
                    tv_lzgd_type_fw.setSelected(false);
                }
                break;

            // clear every filter selection
            case R.id.tv_reset:
                // Reset only clears the selection state of the views; the filters already in
                // mFilterBean and the shown list stay as they are until apply is tapped.
                // Businesses "6", "-7" and "7" share one set of views.
                if("2".equals(mTaskBiz.getId())){
                    for (View tv : wjbsFilterViews) {
                        tv.setSelected(false);
                    }
                }else if("3".equals(mTaskBiz.getId())){
                    for (View tv : rcxcFilterViews) {
                        tv.setSelected(false);
                    }
                }else if("4".equals(mTaskBiz.getId())){
                    for (View tv : xmjgFilterViews) {
                        tv.setSelected(false);
                    }
                }else if("5".equals(mTaskBiz.getId())){
                    for (View tv : xfjbFilterViews) {
                        tv.setSelected(false);
                    }
                }else if("6".equals(mTaskBiz.getId()) || "-7".equals(mTaskBiz.getId()) || "7".equals(mTaskBiz.getId())){
                    for (View tv : dczfFilterViews) {
                        tv.setSelected(false);
                    }
                }
                // Batch selections are cleared for every business, even one whose id matches none
                // of the branches above. The adapter is notified only once it exists.
                for(BatchFilterBean bb : batchFilterList){
                    bb.setSelect(false);
                }
                if(batchFilterAdapter != null){
                    batchFilterAdapter.notifyDataSetChanged();
                }
                break;
            // apply the selected filters and reload
            case R.id.tv_reset_btn:
                // Apply rebuilds the filter list from the selected views of the current business,
                // in list order. With nothing selected the bean gets an empty list; for an id not
                // listed here the bean is left as it was and the list is still reloaded.
                if("2".equals(mTaskBiz.getId())){
                    wjbsFilterStr.clear();
                    for(View tv : wjbsFilterViews){
                        if(tv.isSelected()) {
                            // Assumes every view in these lists is a TextView; any other view type
                            // throws ClassCastException here. Text is trimmed, so stray spaces in
                            // labels do not change the filter value.
                            wjbsFilterStr.add(((TextView) tv).getText().toString().trim());
                        }
                    }
                    mFilterBean.setFilters(wjbsFilterStr);
                }else if("3".equals(mTaskBiz.getId())){
                    rcxcFilterStr.clear();
                    for(View tv : rcxcFilterViews){
                        if(tv.isSelected()) {
                            rcxcFilterStr.add(((TextView) tv).getText().toString().trim());
                        }
                    }
                    mFilterBean.setFilters(rcxcFilterStr);
                }else if("4".equals(mTaskBiz.getId())){
                    xmjgFilterStr.clear();
                    for(View tv : xmjgFilterViews){
                        if(tv.isSelected()) {
                            xmjgFilterStr.add(((TextView) tv).getText().toString().trim());
                        }
                    }
                    mFilterBean.setFilters(xmjgFilterStr);
                }else if("5".equals(mTaskBiz.getId())){
                    xfjbFilterStr.clear();
                    for(View tv : xfjbFilterViews){
                        if(tv.isSelected()) {
                            xfjbFilterStr.add(((TextView) tv).getText().toString().trim());
                        }
                    }
                    mFilterBean.setFilters(xfjbFilterStr);
                }else if("6".equals(mTaskBiz.getId()) || "-7".equals(mTaskBiz.getId())){
                    // keep the "mine" filter if it was already set
                    boolean myDatas = false;
                    // Checked before the clear below. If the bean still holds this same list from
                    // an earlier apply, clearing first would drop the "我的" entry before it could
                    // be carried over.
                    if(mFilterBean != null && mFilterBean.getFilters() != null && mFilterBean.getFilters().contains("我的")){
                        myDatas = true;
                    }

                    dczfFilterStr.clear();
                    if(myDatas){
                        dczfFilterStr.add("我的");
                    }
                    for(View tv : dczfFilterViews){
                        if(tv.isSelected()) {
                            dczfFilterStr.add(((TextView) tv).getText().toString().trim());
                        }
                    }
                    mFilterBean.setFilters(dczfFilterStr);
                }else if("7".equals(mTaskBiz.getId())){
                    dczfFilterStr.clear();
                    for(View tv : dczfFilterViews){
                        if(tv.isSelected()) {
                            dczfFilterStr.add(((TextView) tv).getText().toString().trim());
                        }
                    }
                    // For business "7" the two views add "图斑" or "房屋" after the texts of the
                    // selected views. If both are selected, only "图斑" is added; if neither is,
                    // nothing is.
                    if(view_dczf_all.isSelected()){
                        dczfFilterStr.add("图斑");
                    }else if(view_dczf_my.isSelected()){
                        dczfFilterStr.add("房屋");
                    }
                    mFilterBean.setFilters(dczfFilterStr);
                }

                // Hide the panel before reloading, and redraw the filter views only after
                // initDatas has run with the new filters.
                filterFrame.setVisibility(View.GONE);
                initDatas();

                refreshFilterView();
                break;
            default:
                break;
        }
    }
}
