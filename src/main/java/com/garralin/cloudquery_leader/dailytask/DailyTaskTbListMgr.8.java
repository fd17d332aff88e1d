package com.garralin.cloudquery_leader.dailytask;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.view.GwEditText;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

// Manages the daily task list screen.
// Members used here but declared elsewhere in the class:
//   private List<View> dczfFilterViews
//   private void initBroadcast()
//   private void initClick()
//   private void initDatas()
//   private void initStateData()
//   private void refreshTimeSortView()
public class DailyTaskTbListMgr extends BaseLayout implements View.OnClickListener {

    /**-----------------view------------------*/
    private ViewGroup mDailyTaskTbListLayout;
    private TextView tv_title;
    private View view_title_right;
    private TextView tv_title_right;
    private ImageView iv_title_right;
    private GwEditText et_searchkey;
    private TextView tv_search;
    private View view_sort_time;
    private TextView tv_sort_time;
    private ImageView iv_sort_time;
    private View view_filter;
    private ImageView iv_filter;
    private TextView tv_filter;
    private View view_dczf_all;
    private TextView tv_dczf_num_all;
    private View view_dczf_xf;
    private TextView tv_dczf_num_xf;
    private View view_dczf_my;
    private TextView tv_dczf_num_my;
    private View view_dczf_divider;
    private TextView tv_filter_num;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private View view_new;
    private TextView tv_new;
    private View view_upload;
    private View view_new_msg;
    private TextView tv_submit;
    private FrameLayout filterFrame;
    private TextView reset;
    private TextView ok;

    /**
     * These are the outer filter panel containers. Each one is bound together with its sections in
     * initUI.
     */
    private View ly_filter_dczf;
    private View ly_filter_wjbs;
    private View ly_filter_xmjg;
    private View ly_filter_xfjb;

    private View ly_filter_rcxc;
    private View ly_filter_status;
    private View ly_title_status;
    private ImageView iv_level_status;
    private View ly_content_status;
    private TextView tv_wdc;
    private TextView tv_ydc;
    private TextView tv_ytj;
    private TextView tv_bcdtj;
    private View ly_title_source;
    private ImageView iv_level_source;
    private View ly_content_source;
    private TextView tv_wjbs_wyxz;
    private TextView tv_wjbs_xfzr;
    private View ly_title_stqlx;
    private ImageView iv_level_stqlx;
    private View ly_content_stqlx;
    private TextView tv_gjgy;
    private TextView tv_zrbhq;
    private TextView tv_fjmsq;
    private TextView tv_slgy;
    private TextView tv_dzgy;
    private TextView tv_sdgy;
    private TextView tv_hygy;
    private TextView tv_zyhd;
    private TextView tv_yyssybhq;
    private TextView tv_qtstgnq;
    private View ly_title_xclx;
    private ImageView iv_level_xclx;
    private View ly_content_xclx;
    private TextView tv_kswfxc;
    private TextView tv_tdwfxc;
    private TextView tv_clbzdxc;
    private View ly_title_xmlx;
    private ImageView iv_level_xmlx;
    private View ly_content_xmlx;
    private TextView tv_tdzzxm;
    private TextView tv_phjgxm;
    private TextView tv_nmjfxm;
    private View ly_title_sjly;
    private ImageView iv_level_sjly;
    private View ly_content_sjly;
    private TextView tv_wyxz;
    private TextView tv_xf;

    private View ly_title_wtqk;
    private ImageView iv_level_wtqk;
    private View ly_content_wtqk;
    private TextView tv_ywt;
    private TextView tv_wwt;
    private TextView tv_whs;

    private View ly_title_dczf_sjly;
    private ImageView iv_level_dczf_sjly;
    private View ly_content_dczf_sjly;
    private TextView tv_dczf_wyxz;
    private TextView tv_dczf_nyxf;
    private TextView tv_dczf_wyxs;

    private View ly_title_dczf_tasktype;
    private ImageView iv_dczf_tasktype;
    private View ly_content_dczf_tasktype;
    private TextView tv_dczf_all;
    private TextView tv_dczf_my;

    private View ly_title_dczf_status_dc;
    private ImageView iv_dczf_status_dc;
    private View ly_content_dczf_status_dc;
    private TextView tv_dczf_status_wdc;
    private TextView tv_dczf_status_ydc;
    private TextView tv_dczf_status_bcdc;

    private View ly_title_dczf_status_tj;
    private ImageView iv_dczf_status_tj;
    private View ly_content_dczf_status_tj;
    private TextView tv_dczf_status_wtj;
    private TextView tv_dczf_status_ytj;

    private View view_jflz_ytb;
    private TextView tv_jflz_ytb;
    private View ly_title_jflz_reset;
    private ImageView iv_level_jflz_reset;
    private View ly_content_jflz_reset;
    private TextView tv_jflz_is_reset;
    private TextView tv_jflz_not_reset;

    private View ly_title_lzgd_type;
    private ImageView iv_level_lzgd_type;
    private View ly_content_lzgd_type;
    private TextView tv_lzgd_type_tb;
    private TextView tv_lzgd_type_fw;

    private View ly_title_dczf_batch;
    private ImageView iv_dczf_batch;
    private View ly_content_dczf_batch;
    private RecyclerView recycler_view_batch;

    /**
     * These lists are created along with the object and are only refilled in initUI, so they are
     * never null when initUI clears them.
     */
    private List<View> wjbsFilterViews = new ArrayList<>();
    private List<View> rcxcFilterViews = new ArrayList<>();
    private List<View> xmjgFilterViews = new ArrayList<>();
    private List<View> xfjbFilterViews = new ArrayList<>();

    private View backView;

    /**
     * This is created lazily at the end of initUI, not when the object is built.
     */
    private CompositeDisposable compositeDisposable;

    // Inflates the list layout, binds its views and click listeners, and fills the filter view lists.
    private void initUI() {
        // The layout is inflated with no parent. Because of that, the layout parameters on the
        // root element of the XML are not applied until the view is added to a container.
        mDailyTaskTbListLayout = (ViewGroup) mInflater.inflate(R.layout.dailytask_tb_list_layout, null);

        backView = mDailyTaskTbListLayout.findViewById(R.id.ivBack);
        tv_title = mDailyTaskTbListLayout.findViewById(R.id.tv_title_name);
        view_title_right = mDailyTaskTbListLayout.findViewById(R.id.ly_right);
        tv_title_right = mDailyTaskTbListLayout.findViewById(R.id.tv_right);
        iv_title_right = mDailyTaskTbListLayout.findViewById(R.id.iv_right);
        // The right title text and its icon are made visible every time initUI runs, whatever the
        // layout sets.
        tv_title_right.setVisibility(View.VISIBLE);
        iv_title_right.setVisibility(View.VISIBLE);
        et_searchkey = mDailyTaskTbListLayout.findViewById(R.id.et_searchkey);
        tv_search = mDailyTaskTbListLayout.findViewById(R.id.tv_search);
        view_sort_time = mDailyTaskTbListLayout.findViewById(R.id.ly_sort_time);
        tv_sort_time = mDailyTaskTbListLayout.findViewById(R.id.tv_sort_time);
        iv_sort_time = mDailyTaskTbListLayout.findViewById(R.id.iv_sort_time);
        view_filter = mDailyTaskTbListLayout.findViewById(R.id.ly_filter);
        iv_filter = mDailyTaskTbListLayout.findViewById(R.id.iv_filter);
        tv_filter = mDailyTaskTbListLayout.findViewById(R.id.tv_filter);
        view_dczf_all = mDailyTaskTbListLayout.findViewById(R.id.ly_dczf_all);
        tv_dczf_num_all = mDailyTaskTbListLayout.findViewById(R.id.tv_dczf_num_all);
        view_dczf_xf = mDailyTaskTbListLayout.findViewById(R.id.ly_dczf_xf);
        tv_dczf_num_xf = mDailyTaskTbListLayout.findViewById(R.id.tv_dczf_num_xf);
        view_dczf_my = mDailyTaskTbListLayout.findViewById(R.id.ly_dczf_my);
        tv_dczf_num_my = mDailyTaskTbListLayout.findViewById(R.id.tv_dczf_num_my);
        view_dczf_divider = mDailyTaskTbListLayout.findViewById(R.id.view_dczf_divider);
        tv_filter_num = mDailyTaskTbListLayout.findViewById(R.id.tv_filter_num);
        swipeRefreshLayout = mDailyTaskTbListLayout.findViewById(R.id.swipeRefreshLayout);
        recyclerView = mDailyTaskTbListLayout.findViewById(R.id.recyclerview);
        // A RecyclerView lays out no items until it has a LayoutManager, so this must be set
        // before the list can show data.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        view_new = mDailyTaskTbListLayout.findViewById(R.id.ly_new);
        tv_new = mDailyTaskTbListLayout.findViewById(R.id.tv_new);
        view_upload = mDailyTaskTbListLayout.findViewById(R.id.ly_upload);
        view_new_msg = mDailyTaskTbListLayout.findViewById(R.id.ly_new_msg);
        tv_submit = mDailyTaskTbListLayout.findViewById(R.id.tv_submit);

        filterFrame = mDailyTaskTbListLayout.findViewById(R.id.ly_filter_right);
        // Setting a click listener makes the filter panel clickable, so taps on its empty space
        // are taken by the panel and do not fall through to the list behind it.
        filterFrame.setOnClickListener(this);
        reset = mDailyTaskTbListLayout.findViewById(R.id.tv_reset);
        reset.setOnClickListener(this);
        ok = mDailyTaskTbListLayout.findViewById(R.id.tv_ok);
        ok.setOnClickListener(this);

        // This status section's four options are shared by the wjbs, rcxc, xmjg and xfjb filter
        // lists.
        ly_filter_status = mDailyTaskTbListLayout.findViewById(R.id.ly_filter_status);
        ly_title_status = mDailyTaskTbListLayout.findViewById(R.id.ly_title_status);
        iv_level_status = mDailyTaskTbListLayout.findViewById(R.id.iv_level_status);
        ly_content_status = mDailyTaskTbListLayout.findViewById(R.id.ly_content_status);
        tv_wdc = mDailyTaskTbListLayout.findViewById(R.id.tv_wdc);
        tv_ydc = mDailyTaskTbListLayout.findViewById(R.id.tv_ydc);
        tv_ytj = mDailyTaskTbListLayout.findViewById(R.id.tv_ytj);
        tv_bcdtj = mDailyTaskTbListLayout.findViewById(R.id.tv_bcdtj);

        // The outer panel, the section title, the arrow icon and the content container all send
        // their clicks to this class's onClick, along with each option. Clicks that miss an option
        // are still taken by the section and reach onClick with that container's view.
        ly_filter_status.setOnClickListener(this);
        ly_title_status.setOnClickListener(this);
        iv_level_status.setOnClickListener(this);
        ly_content_status.setOnClickListener(this);
        tv_wdc.setOnClickListener(this);
        tv_ydc.setOnClickListener(this);
        tv_ytj.setOnClickListener(this);
        tv_bcdtj.setOnClickListener(this);

        ly_filter_wjbs = mDailyTaskTbListLayout.findViewById(R.id.ly_filter_wjbs);
        ly_title_source = mDailyTaskTbListLayout.findViewById(R.id.ly_title_source);
        iv_level_source = mDailyTaskTbListLayout.findViewById(R.id.iv_level_source);
        ly_content_source = mDailyTaskTbListLayout.findViewById(R.id.ly_content_source);
        tv_wjbs_wyxz = mDailyTaskTbListLayout.findViewById(R.id.tv_wjbs_wyxz);
        tv_wjbs_xfzr = mDailyTaskTbListLayout.findViewById(R.id.tv_wjbs_xfzr);
        ly_filter_wjbs.setOnClickListener(this);
        ly_title_source.setOnClickListener(this);
        iv_level_source.setOnClickListener(this);
        ly_content_source.setOnClickListener(this);
        tv_wjbs_wyxz.setOnClickListener(this);
        tv_wjbs_xfzr.setOnClickListener(this);

        // The stqlx section has no outer ly_filter container of its own. Its ten options are added
        // to wjbsFilterViews below.
        ly_title_stqlx = mDailyTaskTbListLayout.findViewById(R.id.ly_title_stqlx);
        iv_level_stqlx = mDailyTaskTbListLayout.findViewById(R.id.iv_level_stqlx);
        ly_content_stqlx = mDailyTaskTbListLayout.findViewById(R.id.ly_content_stqlx);
        tv_gjgy = mDailyTaskTbListLayout.findViewById(R.id.tv_gjgy);
        tv_zrbhq = mDailyTaskTbListLayout.findViewById(R.id.tv_zrbhq);
        tv_fjmsq = mDailyTaskTbListLayout.findViewById(R.id.tv_fjmsq);
        tv_slgy = mDailyTaskTbListLayout.findViewById(R.id.tv_slgy);
        tv_dzgy = mDailyTaskTbListLayout.findViewById(R.id.tv_dzgy);
        tv_sdgy = mDailyTaskTbListLayout.findViewById(R.id.tv_sdgy);
        tv_hygy = mDailyTaskTbListLayout.findViewById(R.id.tv_hygy);
        tv_zyhd = mDailyTaskTbListLayout.findViewById(R.id.tv_zyhd);
        tv_yyssybhq = mDailyTaskTbListLayout.findViewById(R.id.tv_yyssybhq);
        tv_qtstgnq = mDailyTaskTbListLayout.findViewById(R.id.tv_qtstgnq);
        ly_title_stqlx.setOnClickListener(this);
        iv_level_stqlx.setOnClickListener(this);
        ly_content_stqlx.setOnClickListener(this);
        tv_gjgy.setOnClickListener(this);
        tv_zrbhq.setOnClickListener(this);
        tv_fjmsq.setOnClickListener(this);
        tv_slgy.setOnClickListener(this);
        tv_dzgy.setOnClickListener(this);
        tv_sdgy.setOnClickListener(this);
        tv_hygy.setOnClickListener(this);
        tv_zyhd.setOnClickListener(this);
        tv_yyssybhq.setOnClickListener(this);
        tv_qtstgnq.setOnClickListener(this);

        ly_filter_rcxc = mDailyTaskTbListLayout.findViewById(R.id.ly_filter_rcxc);
        ly_title_xclx = mDailyTaskTbListLayout.findViewById(R.id.ly_title_xclx);
        iv_level_xclx = mDailyTaskTbListLayout.findViewById(R.id.iv_level_xclx);
        ly_content_xclx = mDailyTaskTbListLayout.findViewById(R.id.ly_content_xclx);
        tv_kswfxc = mDailyTaskTbListLayout.findViewById(R.id.tv_kswfxc);
        tv_tdwfxc = mDailyTaskTbListLayout.findViewById(R.id.tv_tdwfxc);
        tv_clbzdxc = mDailyTaskTbListLayout.findViewById(R.id.tv_clbzdxc);
        ly_filter_rcxc.setOnClickListener(this);
        ly_title_xclx.setOnClickListener(this);
        iv_level_xclx.setOnClickListener(this);
        ly_content_xclx.setOnClickListener(this);
        tv_kswfxc.setOnClickListener(this);
        tv_tdwfxc.setOnClickListener(this);
        tv_clbzdxc.setOnClickListener(this);

        ly_filter_xmjg = mDailyTaskTbListLayout.findViewById(R.id.ly_filter_xmjg);
        ly_title_xmlx = mDailyTaskTbListLayout.findViewById(R.id.ly_title_xmlx);
        iv_level_xmlx = mDailyTaskTbListLayout.findViewById(R.id.iv_level_xmlx);
        ly_content_xmlx = mDailyTaskTbListLayout.findViewById(R.id.ly_content_xmlx);
        tv_tdzzxm = mDailyTaskTbListLayout.findViewById(R.id.tv_tdzzxm);
        tv_phjgxm = mDailyTaskTbListLayout.findViewById(R.id.tv_phjgxm);
        tv_nmjfxm = mDailyTaskTbListLayout.findViewById(R.id.tv_nmjfxm);
        ly_filter_xmjg.setOnClickListener(this);
        ly_title_xmlx.setOnClickListener(this);
        iv_level_xmlx.setOnClickListener(this);
        ly_content_xmlx.setOnClickListener(this);
        tv_tdzzxm.setOnClickListener(this);
        tv_phjgxm.setOnClickListener(this);
        tv_nmjfxm.setOnClickListener(this);

        ly_filter_xfjb = mDailyTaskTbListLayout.findViewById(R.id.ly_filter_xfjb);
        ly_title_sjly = mDailyTaskTbListLayout.findViewById(R.id.ly_title_sjly);
        iv_level_sjly = mDailyTaskTbListLayout.findViewById(R.id.iv_level_sjly);
        ly_content_sjly = mDailyTaskTbListLayout.findViewById(R.id.ly_content_sjly);
        tv_wyxz = mDailyTaskTbListLayout.findViewById(R.id.tv_wyxz);
        tv_xf = mDailyTaskTbListLayout.findViewById(R.id.tv_xf);
        ly_filter_xfjb.setOnClickListener(this);
        ly_title_sjly.setOnClickListener(this);
        iv_level_sjly.setOnClickListener(this);
        ly_content_sjly.setOnClickListener(this);
        tv_wyxz.setOnClickListener(this);
        tv_xf.setOnClickListener(this);

        // The wtqk section opens the dczf panel. Its options are the first entries of
        // dczfFilterViews.
        ly_filter_dczf = mDailyTaskTbListLayout.findViewById(R.id.ly_filter_dczf);
        ly_title_wtqk = mDailyTaskTbListLayout.findViewById(R.id.ly_title_wtqk);
        iv_level_wtqk = mDailyTaskTbListLayout.findViewById(R.id.iv_level_wtqk);
        ly_content_wtqk = mDailyTaskTbListLayout.findViewById(R.id.ly_content_wtqk);
        tv_ywt = mDailyTaskTbListLayout.findViewById(R.id.tv_ywt);
        tv_wwt = mDailyTaskTbListLayout.findViewById(R.id.tv_wwt);
        tv_whs = mDailyTaskTbListLayout.findViewById(R.id.tv_whs);
        ly_filter_dczf.setOnClickListener(this);
        ly_title_wtqk.setOnClickListener(this);
        iv_level_wtqk.setOnClickListener(this);
        ly_content_wtqk.setOnClickListener(this);
        tv_ywt.setOnClickListener(this);
        tv_wwt.setOnClickListener(this);
        tv_whs.setOnClickListener(this);

        ly_title_dczf_sjly = mDailyTaskTbListLayout.findViewById(R.id.ly_title_dczf_sjly);
        iv_level_dczf_sjly = mDailyTaskTbListLayout.findViewById(R.id.iv_level_dczf_sjly);
        ly_content_dczf_sjly = mDailyTaskTbListLayout.findViewById(R.id.ly_content_dczf_sjly);
        tv_dczf_wyxz = mDailyTaskTbListLayout.findViewById(R.id.tv_dczf_wyxz);
        tv_dczf_nyxf = mDailyTaskTbListLayout.findViewById(R.id.tv_dczf_nyxf);
        tv_dczf_wyxs = mDailyTaskTbListLayout.findViewById(R.id.tv_dczf_wyxs);
        // In this section only the title and its options get the listener. The arrow icon and the
        // content container stay unregistered, unlike in the sections above.
        ly_title_dczf_sjly.setOnClickListener(this);
        tv_dczf_wyxz.setOnClickListener(this);
        tv_dczf_nyxf.setOnClickListener(this);
        tv_dczf_wyxs.setOnClickListener(this);

        ly_title_dczf_tasktype = mDailyTaskTbListLayout.findViewById(R.id.ly_title_dczf_tasktype);
        iv_dczf_tasktype = mDailyTaskTbListLayout.findViewById(R.id.iv_dczf_tasktype);
        ly_content_dczf_tasktype = mDailyTaskTbListLayout.findViewById(R.id.ly_content_dczf_tasktype);
        tv_dczf_all = mDailyTaskTbListLayout.findViewById(R.id.tv_dczf_all);
        tv_dczf_my = mDailyTaskTbListLayout.findViewById(R.id.tv_dczf_my);
        // Like the dczf_sjly section, only the title and the two options are registered here.
        ly_title_dczf_tasktype.setOnClickListener(this);
        tv_dczf_all.setOnClickListener(this);
        tv_dczf_my.setOnClickListener(this);

        ly_title_dczf_status_dc = mDailyTaskTbListLayout.findViewById(R.id.ly_title_dczf_status_dc);
        iv_dczf_status_dc = mDailyTaskTbListLayout.findViewById(R.id.iv_dczf_status_dc);
        ly_content_dczf_status_dc = mDailyTaskTbListLayout.findViewById(R.id.ly_content_dczf_status_dc);
        tv_dczf_status_wdc = mDailyTaskTbListLayout.findViewById(R.id.tv_dczf_status_wdc);
        tv_dczf_status_ydc = mDailyTaskTbListLayout.findViewById(R.id.tv_dczf_status_ydc);
        tv_dczf_status_bcdc = mDailyTaskTbListLayout.findViewById(R.id.tv_dczf_status_bcdc);
        ly_title_dczf_status_dc.setOnClickListener(this);
        tv_dczf_status_wdc.setOnClickListener(this);
        tv_dczf_status_ydc.setOnClickListener(this);
        tv_dczf_status_bcdc.setOnClickListener(this);

        ly_title_dczf_status_tj = mDailyTaskTbListLayout.findViewById(R.id.ly_title_dczf_status_tj);
        iv_dczf_status_tj = mDailyTaskTbListLayout.findViewById(R.id.iv_dczf_status_tj);
        ly_content_dczf_status_tj = mDailyTaskTbListLayout.findViewById(R.id.ly_content_dczf_status_tj);
        tv_dczf_status_wtj = mDailyTaskTbListLayout.findViewById(R.id.tv_dczf_status_wtj);
        tv_dczf_status_ytj = mDailyTaskTbListLayout.findViewById(R.id.tv_dczf_status_ytj);
        ly_title_dczf_status_tj.setOnClickListener(this);
        tv_dczf_status_wtj.setOnClickListener(this);
        tv_dczf_status_ytj.setOnClickListener(this);

        view_jflz_ytb = mDailyTaskTbListLayout.findViewById(R.id.view_jflz_ytb);
        tv_jflz_ytb = mDailyTaskTbListLayout.findViewById(R.id.tv_jflz_ytb);
        // Only the option text is registered here; the view_jflz_ytb container gets no listener.
        tv_jflz_ytb.setOnClickListener(this);

        ly_title_jflz_reset = mDailyTaskTbListLayout.findViewById(R.id.ly_title_jflz_reset);
        iv_level_jflz_reset = mDailyTaskTbListLayout.findViewById(R.id.iv_level_jflz_reset);
        ly_content_jflz_reset = mDailyTaskTbListLayout.findViewById(R.id.ly_content_jflz_reset);
        tv_jflz_is_reset = mDailyTaskTbListLayout.findViewById(R.id.tv_jflz_is_reset);
        tv_jflz_not_reset = mDailyTaskTbListLayout.findViewById(R.id.tv_jflz_not_reset);
        ly_title_jflz_reset.setOnClickListener(this);
        tv_jflz_is_reset.setOnClickListener(this);
        tv_jflz_not_reset.setOnClickListener(this);

        ly_title_lzgd_type = mDailyTaskTbListLayout.findViewById(R.id.ly_title_lzgd_type);
        iv_level_lzgd_type = mDailyTaskTbListLayout.findViewById(R.id.iv_level_lzgd_type);
        ly_content_lzgd_type = mDailyTaskTbListLayout.findViewById(R.id.ly_content_lzgd_type);
        tv_lzgd_type_tb = mDailyTaskTbListLayout.findViewById(R.id.tv_lzgd_type_tb);
        tv_lzgd_type_fw = mDailyTaskTbListLayout.findViewById(R.id.tv_lzgd_type_fw);
        // In this section only the two options are registered. The title, the icon and the content
        // container get no listener, so a tap on the title does not reach onClick.
        tv_lzgd_type_tb.setOnClickListener(this);
        tv_lzgd_type_fw.setOnClickListener(this);

        ly_title_dczf_batch = mDailyTaskTbListLayout.findViewById(R.id.ly_title_dczf_batch);
        iv_dczf_batch = mDailyTaskTbListLayout.findViewById(R.id.iv_dczf_batch);
        ly_content_dczf_batch = mDailyTaskTbListLayout.findViewById(R.id.ly_content_dczf_batch);
        recycler_view_batch = mDailyTaskTbListLayout.findViewById(R.id.recycler_view_batch);
        // The batch list also needs its own LayoutManager before it can show any rows.
        recycler_view_batch.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        // Only the batch title is registered. recycler_view_batch gets a layout manager here but
        // no adapter, and its rows get no click listener.
        ly_title_dczf_batch.setOnClickListener(this);

        // Each filter list is cleared before it is filled, so calling initUI again rebuilds the
        // list instead of adding the same views twice.
        wjbsFilterViews.clear();
        // The four status options tv_wdc, tv_ydc, tv_ytj and tv_bcdtj open all four lists wjbs,
        // rcxc, xmjg and xfjb. The same view objects sit in every list, so a change made to one
        // through one list shows in the others.
        wjbsFilterViews.add(tv_wdc);
        wjbsFilterViews.add(tv_ydc);
        wjbsFilterViews.add(tv_ytj);
        wjbsFilterViews.add(tv_bcdtj);
        wjbsFilterViews.add(tv_wjbs_wyxz);
        wjbsFilterViews.add(tv_wjbs_xfzr);
        wjbsFilterViews.add(tv_gjgy);
        wjbsFilterViews.add(tv_zrbhq);
        wjbsFilterViews.add(tv_fjmsq);
        wjbsFilterViews.add(tv_slgy);
        wjbsFilterViews.add(tv_dzgy);
        wjbsFilterViews.add(tv_hygy);
        wjbsFilterViews.add(tv_zyhd);
        wjbsFilterViews.add(tv_yyssybhq);
        // The list order here is not the binding order: tv_sdgy is bound before tv_hygy but is
        // added after tv_yyssybhq. Reordering these lines changes each view's position in the
        // list.
        wjbsFilterViews.add(tv_sdgy);
        wjbsFilterViews.add(tv_qtstgnq);

        rcxcFilterViews.clear();
        rcxcFilterViews.add(tv_wdc);
        rcxcFilterViews.add(tv_ydc);
        rcxcFilterViews.add(tv_ytj);
        rcxcFilterViews.add(tv_bcdtj);
        rcxcFilterViews.add(tv_kswfxc);
        rcxcFilterViews.add(tv_tdwfxc);
        rcxcFilterViews.add(tv_clbzdxc);

        xmjgFilterViews.clear();
        xmjgFilterViews.add(tv_wdc);
        xmjgFilterViews.add(tv_ydc);
        xmjgFilterViews.add(tv_ytj);
        xmjgFilterViews.add(tv_bcdtj);
        xmjgFilterViews.add(tv_tdzzxm);
        xmjgFilterViews.add(tv_phjgxm);
        xmjgFilterViews.add(tv_nmjfxm);

        xfjbFilterViews.clear();
        xfjbFilterViews.add(tv_wdc);
        xfjbFilterViews.add(tv_ydc);
        xfjbFilterViews.add(tv_ytj);
        xfjbFilterViews.add(tv_bcdtj);
        xfjbFilterViews.add(tv_wyxz);
        xfjbFilterViews.add(tv_xf);

        // dczfFilterViews is declared elsewhere in the class and must already hold a list when
        // initUI runs, or clear() throws NullPointerException. It shares no views with the four
        // lists above.
        dczfFilterViews.clear();
        dczfFilterViews.add(tv_ywt);
        dczfFilterViews.add(tv_wwt);
        dczfFilterViews.add(tv_whs);
        dczfFilterViews.add(tv_dczf_wyxz);
        dczfFilterViews.add(tv_dczf_nyxf);
        dczfFilterViews.add(tv_dczf_wyxs);
        dczfFilterViews.add(tv_dczf_all);
        dczfFilterViews.add(tv_dczf_my);
        dczfFilterViews.add(tv_dczf_status_wdc);
        dczfFilterViews.add(tv_dczf_status_ydc);
        dczfFilterViews.add(tv_dczf_status_bcdc);
        dczfFilterViews.add(tv_dczf_status_wtj);
        dczfFilterViews.add(tv_dczf_status_ytj);
        dczfFilterViews.add(tv_lzgd_type_tb);
        dczfFilterViews.add(tv_lzgd_type_fw);
        // The filter views are added in section order, except that tv_jflz_ytb comes after the
        // lzgd_type options, even though it is bound before them.
        dczfFilterViews.add(tv_jflz_ytb);
        dczfFilterViews.add(tv_jflz_is_reset);
        dczfFilterViews.add(tv_jflz_not_reset);


        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reload the list one second after the pull, on the main thread
                Observable.timer(1, TimeUnit.SECONDS).compose(RxJavaUtil.<Long>transformerToMain())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) {
                                // initDatas runs before setRefreshing(false), so the spinner is
                                // still showing while the reload is started.
                                initDatas();
                                swipeRefreshLayout.setRefreshing(false);  //记得设置这个 圆环会一直转圈
                            }
                        });
            }
        });
        // These calls run only after every view and filter list above is bound and filled.
        refreshTimeSortView();
        initClick();
        initStateData();
        initBroadcast();

        // A disposed CompositeDisposable disposes anything added to it at once, so a fresh one is
        // made when the old one is null or already disposed; a live one is kept, so repeated
        // initUI calls do not drop subscriptions it already holds.
        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
    }

}
