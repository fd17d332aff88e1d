package com.garralin.cloudquery_leader.workmate;

import android.content.Intent;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.garralin.cloudquery_leader.BaseActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.view.GwEditText;
import com.garralin.cloudquery_leader.workmate.bean.Personal;
import com.garralin.cloudquery_leader.workmate.bean.WorkGroup;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 日常任务选择图斑
 */
public class DailyTaskTbListSelectActivity extends BaseActivity implements View.OnClickListener {

    //-----------------------------------【控件定义】-------------------------
    //自定义标题栏
    //标题栏
    private View backView;
    private TextView tv_title;
    private ImageView title_iv_arror;
    private TextView titleRightTv;
    //搜索框
    private View searchView;
    private GwEditText et_searchkey;
    private TextView tv_search;
    //排序
    private View view_sort_time;
    private TextView tv_sort_time;
    private ImageView iv_sort_time;
    //筛选
    private View view_filter;
    private ImageView iv_filter;
    private TextView tv_filter;
    //状态栏
    private View view_dczf_all;
    private TextView tv_dczf_num_all;
    private View view_dczf_xf;
    private TextView tv_dczf_num_xf;
    private View view_dczf_my;
    private TextView tv_dczf_num_my;
    private View view_dczf_divider;
    private TextView tv_filter_num;
    //recycleview
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;

    //筛选框布局的子控件
    private FrameLayout filterFrame;
    private TextView reset;
    private TextView ok;
    //筛选框
    private View ly_filter_status;
    //状态
    private View ly_title_status;
    private ImageView iv_level_status;
    private View ly_content_status;
    private TextView tv_wdc;
    private TextView tv_ydc;
    private TextView tv_ytj;
    private TextView tv_bcdtj;
    //筛选框
    private View ly_filter_wjbs;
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

    //筛选框
    private View ly_filter_rcxc;
    private View ly_title_xclx;
    private ImageView iv_level_xclx;
    private View ly_content_xclx;
    private TextView tv_kswfxc;
    private TextView tv_tdwfxc;
    private TextView tv_clbzdxc;

    //筛选框
    private View ly_filter_xmjg;
    //项目类型
    private View ly_title_xmlx;
    private ImageView iv_level_xmlx;
    private View ly_content_xmlx;
    private TextView tv_tdzzxm;
    private TextView tv_phjgxm;
    private TextView tv_nmjfxm;

    //筛选框
    private View ly_filter_xfjb;
    //数据来源
    private View ly_title_sjly;
    private ImageView iv_level_sjly;
    private View ly_content_sjly;
    private TextView tv_wyxz;
    private TextView tv_xf;

    //筛选框
    private View ly_filter_dczf;
    //问题情况
    private View ly_title_wtqk;
    private ImageView iv_level_wtqk;
    private View ly_content_wtqk;
    private TextView tv_ywt;
    private TextView tv_wwt;
    private TextView tv_whs;

    //数据来源
    private View ly_title_dczf_sjly;
    private ImageView iv_level_dczf_sjly;
    private View ly_content_dczf_sjly;
    private TextView tv_dczf_wyxz;
    private TextView tv_dczf_nyxf;
    private TextView tv_dczf_wyxs;

    //任务类型
    private View ly_title_dczf_tasktype;
    private ImageView iv_dczf_tasktype;
    private View ly_content_dczf_tasktype;
    private TextView tv_dczf_all;
    private TextView tv_dczf_my;

    //调查状态_调查
    private View ly_title_dczf_status_dc;
    private ImageView iv_dczf_status_dc;
    private View ly_content_dczf_status_dc;
    private TextView tv_dczf_status_wdc;
    private TextView tv_dczf_status_ydc;
    private TextView tv_dczf_status_bcdc;
    //调查状态_统计
    private View ly_title_dczf_status_tj;
    private ImageView iv_dczf_status_tj;
    private View ly_content_dczf_status_tj;
    private TextView tv_dczf_status_wtj;
    private TextView tv_dczf_status_ytj;

    /**
     * Set once in onCreate; only 1 and 2 fill a target, any other value leaves targetUserIds
     * empty.
     */
    private int m_ChatType;
    private Personal person;
    private List<Personal> personalList;
    private WorkGroup workGroup;
    private List<WorkGroup> workGroupList;
    /**
     * Holds at most one id: the person's id for type 1 or the work group's id for type 2.
     */
    private List<String> targetUserIds;//向哪些人发送

//    ------------------------------------【相关变量】-----------------------------------------

    private List<View> wjbsFilterViews = new ArrayList<>();
    private List<View> rcxcFilterViews = new ArrayList<>();
    private List<View> xmjgFilterViews = new ArrayList<>();
    private List<View> xfjbFilterViews = new ArrayList<>();
    private List<View> dczfFilterViews = new ArrayList<>();
    /**
     * Display strings for the state filters, read from resources in onCreate; they stay null until
     * then.
     */
    private String WDC;
    private String YDC;
    private String BCDC;
    private String WTJ;
    private String YTJ;


    /**
     * Created in onCreate if it is absent or disposed.
     */
    private CompositeDisposable compositeDisposable;

    /**
     * Reads the chat target from the launching intent, binds every view, builds the filter groups,
     * then loads data. The intent must carry extras: a null bundle makes the first getInt throw.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emui_list);

        //得到跳转到该Activity的intent对象
        Intent intent = getIntent();
        //得到intent对象携带的数据
        Bundle bundle = intent.getExtras();

        targetUserIds = new ArrayList<String>();
        // A missing key yields 0, which matches neither branch below, so no target is added.
        m_ChatType = bundle.getInt("BUNDLE_CHAT_TYPE");

        // 1: single chat, 2: work group
        if (m_ChatType == 1) {
            // For type 1 the bundle must hold a Personal under this key; a missing entry makes
            // person.getId() throw.
            person = (Personal) bundle.getSerializable("BUNDLE_PERSON");
            personalList = new ArrayList<Personal>();
            personalList.add(person);

            targetUserIds.add(person.getId());
        } else if (m_ChatType == 2) {
            // For type 2 the bundle must hold a WorkGroup under this key; a missing entry makes
            // getWorkId() throw.
            workGroup = (WorkGroup) bundle.getSerializable("BUNDLE_WORKGROUP");
            workGroupList = new ArrayList<WorkGroup>();
            workGroupList.add(workGroup);

            // A group is addressed by its work id, not by the ids of its members.
            this.targetUserIds.add(workGroup.getWorkId());
        }

        //标题栏
        backView = (View) findViewById(R.id.tb_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        title_iv_arror = (ImageView) findViewById(R.id.title_iv_arror);
        title_iv_arror.setVisibility(View.VISIBLE);
        titleRightTv = (TextView) findViewById(R.id.tv_save);
        titleRightTv.setVisibility(View.VISIBLE);
        // The right-hand title button is shown and relabelled as the send action on this screen.
        titleRightTv.setText("发送");

        //搜索框文字
        searchView = (View) findViewById(R.id.sv_flyt);
        et_searchkey = (GwEditText) findViewById(R.id.et_searchkey);
        tv_search = (TextView) findViewById(R.id.tv_search);

        //排序控件
        view_sort_time = (View) findViewById(R.id.ly_sort_uptime);
        tv_sort_time = (TextView) findViewById(R.id.tv_sort_uptime);
        iv_sort_time = (ImageView) findViewById(R.id.iv_sort_uptime);

        //筛选控件
        view_filter = (View) findViewById(R.id.ly_filter);
        iv_filter = (ImageView) findViewById(R.id.iv_filter);
        tv_filter = (TextView) findViewById(R.id.tv_filter);

        //状态栏
        view_dczf_all = (View) findViewById(R.id.ly_dczf_all);
        tv_dczf_num_all = (TextView) findViewById(R.id.tv_dczf_num_all);
        view_dczf_xf = (View) findViewById(R.id.ly_dczf_xf);
        tv_dczf_num_xf = (TextView) findViewById(R.id.tv_dczf_num_xf);
        view_dczf_my = (View) findViewById(R.id.ly_dczf_my);
        tv_dczf_num_my = (TextView) findViewById(R.id.tv_dczf_num_my);
        view_dczf_divider = (View) findViewById(R.id.ly_dczf_divider);
        tv_filter_num = (TextView) findViewById(R.id.tv_filter_num);


        //recycleview控件
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.flyt_swipe);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Vertical and not reversed, so the first item is drawn at the top.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));


        //筛选框布局的子控件
        filterFrame = (FrameLayout) findViewById(R.id.ly_frame);
        // Setting a click listener also makes the overlay and the panel containers below
        // clickable, so a tap on them is handled here and does not reach the list underneath.
        filterFrame.setOnClickListener(this);
        reset = (TextView) findViewById(R.id.tv_reset);
        reset.setOnClickListener(this);
        ok = (TextView) findViewById(R.id.tv_ok);
        ok.setOnClickListener(this);

        //筛选框
        ly_filter_status = (View) findViewById(R.id.ly_filter_status);
        // The panel and its title, arrow and content containers all route to this activity, so
        // onClick must tell them apart by view.
        ly_filter_status.setOnClickListener(this);
        //状态
        ly_title_status = (View) findViewById(R.id.ly_title_status);
        ly_title_status.setOnClickListener(this);
        iv_level_status = (ImageView) findViewById(R.id.iv_level_status);
        iv_level_status.setOnClickListener(this);
        ly_content_status = (View) findViewById(R.id.ly_content_status);
        ly_content_status.setOnClickListener(this);
        tv_wdc = (TextView) findViewById(R.id.tv_wdc);
        tv_wdc.setOnClickListener(this);
        tv_ydc = (TextView) findViewById(R.id.tv_ydc);
        tv_ydc.setOnClickListener(this);
        tv_ytj = (TextView) findViewById(R.id.tv_ytj);
        tv_ytj.setOnClickListener(this);
        tv_bcdtj = (TextView) findViewById(R.id.tv_bcdtj);
        tv_bcdtj.setOnClickListener(this);

        //无居民地
        ly_filter_wjbs = (View) findViewById(R.id.ly_filter_wjbs);
        ly_filter_wjbs.setOnClickListener(this);
        ly_title_source = (View) findViewById(R.id.ly_title_source);
        ly_title_source.setOnClickListener(this);
        iv_level_source = (ImageView) findViewById(R.id.iv_level_source);
        iv_level_source.setOnClickListener(this);
        ly_content_source = (View) findViewById(R.id.ly_content_source);
        ly_content_source.setOnClickListener(this);
        tv_wjbs_wyxz = (TextView) findViewById(R.id.tv_wjbs_wyxz);
        tv_wjbs_wyxz.setOnClickListener(this);
        tv_wjbs_xfzr = (TextView) findViewById(R.id.tv_wjbs_xfzr);
        tv_wjbs_xfzr.setOnClickListener(this);
        ly_title_stqlx = (View) findViewById(R.id.ly_title_stqlx);
        ly_title_stqlx.setOnClickListener(this);
        iv_level_stqlx = (ImageView) findViewById(R.id.iv_level_stqlx);
        iv_level_stqlx.setOnClickListener(this);
        ly_content_stqlx = (View) findViewById(R.id.ly_content_stqlx);
        ly_content_stqlx.setOnClickListener(this);
        tv_gjgy = (TextView) findViewById(R.id.tv_gjgy);
        tv_gjgy.setOnClickListener(this);
        tv_zrbhq = (TextView) findViewById(R.id.tv_zrbhq);
        tv_zrbhq.setOnClickListener(this);
        tv_fjmsq = (TextView) findViewById(R.id.tv_fjmsq);
        tv_fjmsq.setOnClickListener(this);
        tv_slgy = (TextView) findViewById(R.id.tv_slgy);
        tv_slgy.setOnClickListener(this);
        tv_dzgy = (TextView) findViewById(R.id.tv_dzgy);
        tv_dzgy.setOnClickListener(this);
        tv_sdgy = (TextView) findViewById(R.id.tv_sdgy);
        tv_sdgy.setOnClickListener(this);
        tv_hygy = (TextView) findViewById(R.id.tv_hygy);
        tv_hygy.setOnClickListener(this);
        tv_zyhd = (TextView) findViewById(R.id.tv_zyhd);
        tv_zyhd.setOnClickListener(this);
        tv_yyssybhq = (TextView) findViewById(R.id.tv_yyssybhq);
        tv_yyssybhq.setOnClickListener(this);
        tv_qtstgnq = (TextView) findViewById(R.id.tv_qtstgnq);
        tv_qtstgnq.setOnClickListener(this);

        //日常巡查
        ly_filter_rcxc = (View) findViewById(R.id.ly_filter_rcxc);
        ly_filter_rcxc.setOnClickListener(this);
        //巡查类型
        ly_title_xclx = (View) findViewById(R.id.ly_title_xclx);
        ly_title_xclx.setOnClickListener(this);
        iv_level_xclx = (ImageView) findViewById(R.id.iv_level_xclx);
        iv_level_xclx.setOnClickListener(this);
        ly_content_xclx = (View) findViewById(R.id.ly_content_xclx);
        ly_content_xclx.setOnClickListener(this);
        tv_kswfxc = (TextView) findViewById(R.id.tv_kswfxc);
        tv_kswfxc.setOnClickListener(this);
        tv_tdwfxc = (TextView) findViewById(R.id.tv_tdwfxc);
        tv_tdwfxc.setOnClickListener(this);
        tv_clbzdxc = (TextView) findViewById(R.id.tv_clbzdxc);
        tv_clbzdxc.setOnClickListener(this);
        //项目结果
        ly_filter_xmjg = (View) findViewById(R.id.ly_filter_xmjg);
        ly_filter_xmjg.setOnClickListener(this);
        //项目类型
        ly_title_xmlx = (View) findViewById(R.id.ly_title_xmlx);
        ly_title_xmlx.setOnClickListener(this);
        iv_level_xmlx = (ImageView) findViewById(R.id.iv_level_xmlx);
        iv_level_xmlx.setOnClickListener(this);
        ly_content_xmlx = (View) findViewById(R.id.ly_content_xmlx);
        ly_content_xmlx.setOnClickListener(this);
        tv_tdzzxm = (TextView) findViewById(R.id.tv_tdzzxm);
        tv_tdzzxm.setOnClickListener(this);
        tv_phjgxm = (TextView) findViewById(R.id.tv_phjgxm);
        tv_phjgxm.setOnClickListener(this);
        tv_nmjfxm = (TextView) findViewById(R.id.tv_nmjfxm);
        tv_nmjfxm.setOnClickListener(this);
        //数据来源
        ly_filter_xfjb = (View) findViewById(R.id.ly_filter_xfjb);
        ly_filter_xfjb.setOnClickListener(this);
        ly_title_sjly = (View) findViewById(R.id.ly_title_sjly);
        ly_title_sjly.setOnClickListener(this);
        iv_level_sjly = (ImageView) findViewById(R.id.iv_level_sjly);
        iv_level_sjly.setOnClickListener(this);
        ly_content_sjly = (View) findViewById(R.id.ly_content_sjly);
        ly_content_sjly.setOnClickListener(this);
        tv_wyxz = (TextView) findViewById(R.id.tv_wyxz);
        tv_wyxz.setOnClickListener(this);
        tv_xf = (TextView) findViewById(R.id.tv_xf);
        tv_xf.setOnClickListener(this);

        //地调走访
        ly_filter_dczf = (View) findViewById(R.id.ly_filter_dczf);
        ly_filter_dczf.setOnClickListener(this);
        //问题情况
        ly_title_wtqk = (View) findViewById(R.id.ly_title_wtqk);
        ly_title_wtqk.setOnClickListener(this);
        iv_level_wtqk = (ImageView) findViewById(R.id.iv_level_wtqk);
        iv_level_wtqk.setOnClickListener(this);
        ly_content_wtqk = (View) findViewById(R.id.ly_content_wtqk);
        ly_content_wtqk.setOnClickListener(this);
        tv_ywt = (TextView) findViewById(R.id.tv_ywt);
        tv_ywt.setOnClickListener(this);
        tv_wwt = (TextView) findViewById(R.id.tv_wwt);
        tv_wwt.setOnClickListener(this);
        tv_whs = (TextView) findViewById(R.id.tv_whs);
        tv_whs.setOnClickListener(this);
        //数据来源
        ly_title_dczf_sjly = (View) findViewById(R.id.ly_title_dczf_sjly);
        // In this group only the title row and its three options get a listener; the arrow and the
        // content container do not.
        ly_title_dczf_sjly.setOnClickListener(this);
        iv_level_dczf_sjly = (ImageView) findViewById(R.id.iv_level_dczf_sjly);
        ly_content_dczf_sjly = (View) findViewById(R.id.ly_content_dczf_sjly);
        tv_dczf_wyxz = (TextView) findViewById(R.id.tv_dczf_wyxz);
        tv_dczf_wyxz.setOnClickListener(this);
        tv_dczf_nyxf = (TextView) findViewById(R.id.tv_dczf_nyxf);
        tv_dczf_nyxf.setOnClickListener(this);
        tv_dczf_wyxs = (TextView) findViewById(R.id.tv_dczf_wyxs);
        tv_dczf_wyxs.setOnClickListener(this);

        //任务类型
        ly_title_dczf_tasktype = (View) findViewById(R.id.ly_title_dczf_tasktype);
        iv_dczf_tasktype = (ImageView) findViewById(R.id.iv_dczf_tasktype);
        ly_content_dczf_tasktype = (View) findViewById(R.id.ly_content_dczf_tasktype);
        tv_dczf_all = (TextView) findViewById(R.id.tv_dczf_all);
        tv_dczf_my = (TextView) findViewById(R.id.tv_dczf_my);
        // Listeners here are attached after all four lookups, unlike the groups above; the set of
        // wired views is what counts, not the order.
        ly_title_dczf_tasktype.setOnClickListener(this);
        tv_dczf_all.setOnClickListener(this);
        tv_dczf_my.setOnClickListener(this);

        //调查状态_调查
        ly_title_dczf_status_dc = (View) findViewById(R.id.ly_title_dczf_status_dc);
        iv_dczf_status_dc = (ImageView) findViewById(R.id.iv_dczf_status_dc);
        ly_content_dczf_status_dc = (View) findViewById(R.id.ly_content_dczf_status_dc);
        tv_dczf_status_wdc = (TextView) findViewById(R.id.tv_dczf_status_wdc);
        tv_dczf_status_ydc = (TextView) findViewById(R.id.tv_dczf_status_ydc);
        tv_dczf_status_bcdc = (TextView) findViewById(R.id.tv_dczf_status_bcdc);
        ly_title_dczf_status_dc.setOnClickListener(this);
        tv_dczf_status_wdc.setOnClickListener(this);
        tv_dczf_status_ydc.setOnClickListener(this);
        tv_dczf_status_bcdc.setOnClickListener(this);
        //调查状态_统计
        ly_title_dczf_status_tj = (View) findViewById(R.id.ly_title_dczf_status_tj);
        iv_dczf_status_tj = (ImageView) findViewById(R.id.iv_dczf_status_tj);
        ly_content_dczf_status_tj = (View) findViewById(R.id.ly_content_dczf_status_tj);
        tv_dczf_status_wtj = (TextView) findViewById(R.id.tv_dczf_status_wtj);
        tv_dczf_status_ytj = (TextView) findViewById(R.id.tv_dczf_status_ytj);
        ly_title_dczf_status_tj.setOnClickListener(this);
        tv_dczf_status_wtj.setOnClickListener(this);
        tv_dczf_status_ytj.setOnClickListener(this);

        // Each list is cleared before filling so it never holds the same option twice.
        wjbsFilterViews.clear();
        // The four state options are the same view objects in the wjbs, rcxc, xmjg and xfjb lists,
        // so a state change made through one list shows up in the other three.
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
        // In this list tv_sdgy comes after tv_yyssybhq, which differs from the field order; code
        // that walks the list by position sees this order.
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

        // The dczf group has its own state views (tv_dczf_status_*) and does not share tv_wdc,
        // tv_ydc, tv_ytj or tv_bcdtj.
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

        // Loaded before the init calls at the end of onCreate, so the labels are already set when
        // those calls run.
        WDC = mContext.getResources().getString(R.string.checkentity_unimport);
        YDC = mContext.getResources().getString(R.string.checkentity_synchroed);
        BCDC = mContext.getResources().getString(R.string.dczf_bcdc_info);
        WTJ = mContext.getResources().getString(R.string.checkentity_unupload);
        YTJ = mContext.getResources().getString(R.string.checkentity_uploaded);

        //设置刷新效果监听器
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull waits one second before reloading.
                Observable.timer(1, TimeUnit.SECONDS)
                        .compose(RxJavaUtil.transformerToMain())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) {
                                // The list is reloaded first and the spinner is cleared
                                // afterwards, so the spinner stays up until initDatas returns.
                                initDatas();
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        });
            }
        });
        refreshTimeSortView();
        initClick();
        initStateData();
        initBroadcast();

        // A disposed CompositeDisposable disposes anything added to it at once, so a new one is
        // made here rather than reusing a disposed one.
        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
        // Runs after the disposable container exists and before switchBiz.
        getBizsFromDb();

        switchBiz();
    }

}
