/*
 * Shows the rows of one configured task, read from its own local database, as an unsubmitted tab
 * (status 3 or 5) and a submitted tab (status 4), and uploads the unsubmitted rows the user picks.
 * onCreate reads the task, tuban and group info from the intent, opens the data manager and binds
 * the views, then loads both lists and draws the current tab. Before an upload, checkUploadImgs
 * compares each chosen record's media rows with the files on disk, and a confirm dialog decides
 * how records with missing photos are handled. The upload itself runs on a worker thread through
 * ConfigTaskUploadManager, which reports back to the shared handler; on success the records are
 * set to status 4 and both lists are reloaded. The submitted list fills in pages of SINGLE_LENGTH
 * rows as the user scrolls.
 */
package com.garralin.cloudquery_leader.configtask.ui;

import com.garralin.base.bean.GwMessage;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garralin.cloudquery_leader.BaseActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.download.DownloadTask;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManagerFactory;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.TaskGroupInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.db.bean.UploadGroupConfigTuban;
import com.garralin.cloudquery_leader.configtask.db.helper.AllConfigTaskInfoHelper;
import com.garralin.cloudquery_leader.configtask.upload.ConfigTaskUploadManager;
import com.garralin.cloudquery_leader.configtask.upload.adapter.ConfigTaskUploadAdapter;
import com.garralin.cloudquery_leader.configtask.upload.adapter.ConfigTaskUploadWeiExAdapter;
import com.garralin.cloudquery_leader.dailytask.bean.XfjbBackEntitiy;
import com.garralin.cloudquery_leader.gallery.bean.FilterBean;
import com.garralin.cloudquery_leader.gallery.bean.FilterBean.SortField;
import com.garralin.cloudquery_leader.gallery.bean.FilterBean.SortInfo;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.FileUtil;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.ConfirmDialog2;
import com.garralin.cloudquery_leader.view.TwoButtonDialog2;
import com.garralin.cloudquery_leader.view.UploadProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Implements OnClickListener so the sort, filter and filter-button views can share one onClick,
 * where they are told apart by view id.
 */
public class ConfigTaskUploadActivity extends BaseActivity implements OnClickListener {

    /**
     * Tab values held in mUploadType; setData, sortData and refreshUploadTypeView branch on them,
     * and YI_UPLOAD is also handed to the submitted-list adapter.
     */
    public static int YI_UPLOAD = 2;
    public static int WEI_UPLOAD = 1;
    /**
     * Page size for the submitted list. Example with 40 rows shown: initYiTaskData reloads with
     * limit 0,60, and loadMoreYtjData asks for limit 40,20.
     */
    private static int SINGLE_LENGTH = 20;//图斑上下载时的单次下载量
    private TextView tv_wei_upload, tv_yi_upload, tv_data_upload_none_name, tv_title_task_syn, tv_ybrw_bizname, tv_ybrw_cloud_open;
    private ListView data_wei_upload_lv, data_yi_upload_lv;
    private LinearLayout activity_data_upload_none;
    private ImageView iv_title_task_syn, iv_dczf_msg, iv_tab_dczf_msg, iv_ybrw_sel;
    private ExpandableListView expandWeiUploadExlist;
    private View ybrw_group, ybrw_biz_divider;
    private TextView timeTv, ytjTv, wtjTv, sddyTv, jcjdTv, nfspTv, phjgTv, gdbhTv, zzxmgzTv, tdwfxcTv, kswfxcTv, dzzhyhxcTv, clbzxcTv, qtTv;
    private LinearLayout rl_upload_btn;
    private ImageView sortImgTime, filterKplxIv;
    private View sortTimeView, filterView, filterKplxTop;
    /**
     * Holds the current sort field and order. Both tab handlers replace it with a new instance, so
     * switching tabs drops the previous sort.
     */
    private FilterBean filterBean = new FilterBean();
    private FrameLayout filterFrame;
    /**
     * Appended as is after the status condition, and in the submitted queries directly before the
     * limit clause. When non-empty it must be valid SQL that continues the where clause and end
     * with a space.
     */
    private String filterSql;
    //筛选面板
    private LinearLayout filterParentLl, filterTitleLl, snapKplxP;
    //筛选规则
    private TextView reset, ok;
    //筛选面板的view列表
    private List<View> filterViews = new ArrayList<View>();
    /**
     * Allows only one page load at a time: ScrollListener sets it false when a load starts and the
     * 291 handler sets it true again.
     */
    private boolean loadFinishFlag = true;

    private UploadProgressDialog dialog;
    UploadProgressDialog synDialog;
    private ProgressDialog mProgressDialog;
    boolean bResult;
    private int requestCode;

    /**
     * Backs the unsubmitted tab and carries the selection. getOtherUploadGalleryList reads each
     * item's chose flag, so refilling this list also decides which records a later upload sends.
     */
    private List<ConfigTaskTuban> allWtjGalleryList = new ArrayList<>();//所有未提交图斑
    private List<ConfigTaskTuban> allYtjGalleryList = new ArrayList<>();//所有已提交图斑
    /**
     * Grows a page at a time through the 291 message and is replaced by initYiTaskData; its size
     * is the offset for the next page.
     */
    private List<ConfigTaskTuban> allShowYtjGalleryList = new ArrayList<>();//显示的已提交图斑

    private ConfigTaskDataManager dataManager;
    private ConfigTaskUploadAdapter yiUploadAdapter;
    private ConfigTaskUploadWeiExAdapter uploadWeiExAdapter;
    private ArrayList<TaskGroupInfo> listGroupInfos;

    /**
     * Set in onCreate before initView, which uses it to enable the organ upload view.
     * uploadToOrganWithoutSyn also uses it to add the institution name to its prompt.
     */
    private boolean isHaveOrgan;//是否有所属单位
    /**
     * Set true after a successful upload; backHandle then sends task.change when the screen is
     * left.
     */
    private boolean isUpload = false;

    private ConfigTaskInfo taskInfo;
    /**
     * Its task field list is passed to the data manager factory in onCreate, so the intent has to
     * carry it.
     */
    private ConfigTaskTuban taskTuban;//当前录入界面的图斑
    private TextView uploadTv;
    private LinearLayout upload_selectall;
    private ImageView upload_select_gray_iv, upload_select_blue_iv;
    /**
     * Flipped by the select-all view; refreshSelAllView uses it to pick which of the two icons is
     * visible.
     */
    private boolean mIsSelAll = true;
    private View uploadMyView, uploadOrganView;
    private TextView uploadNumTv;
    /**
     * Starts on the unsubmitted tab; only the two tab handlers change it.
     */
    private int mUploadType = WEI_UPLOAD;
    private UploadProgressDialog uploadDialog;

    private RelativeLayout uploadWarringRl;
    private TextView uploadInfoContent;
    private TextView comformTv;
    /**
     * HTML text for the first-use notice overlay, rendered through Html.fromHtml in checkWarn.
     */
    private String upload_warring = " <font color=\"#333333\">【成果提交】默认提交到您的</font><font color=\"#4287FF\">单位云盘</font><font color=\"#333333\">，如果是通过工作组下发的任务则会提交到对应的</font><font color=\"#4287FF\">工作组云盘</font><font color=\"#333333\">，您可随时登录web端查看。</font>";
    private TextView tipView;
    private List<GwMessage> messageList = new ArrayList<GwMessage>();
    private int needImportNum = 99999999;
    private int importedNum = 0;
    private List<Gallery> galleryList = new ArrayList<Gallery>();
    /**
     * Error buffer shared by every data manager and upload manager call, including calls made on
     * worker threads. Its text is shown when a call reports failure.
     */
    StringBuffer strErr = new StringBuffer();

    private View titleTaskSyn;
    private TextView emptyTipView;//暂无数据提示
    private View tab_dczf_msg;
    private View divider_dczf_msg;
    private View frame_dczf_msg;
    private View frame_tj;
    private TextView tv_dczf_msg_top;
    private View view_dczf_msg_bottom;

    private long lastServerDczfMsgTime;
    private boolean hasDczfMsg = false;
    private View footer;
    private boolean isFirstIn = true;
    /**
     * Filled by synConfigTask with unhandled type-3 messages that carry data; only its first entry
     * is passed on to loadConfigData.
     */
    List<GwMessage> needSynMegs = new ArrayList<GwMessage>();
    /**
     * Created once in initView and reused by each missing-photo prompt, and each prompt sets its
     * own content and listener before the dialog is used.
     */
    private ConfirmDialog2 loseTipDialog;
    /**
     * Records whose checked photos are all missing, as found by the last media check. Each check
     * method clears it before it starts.
     */
    private List<ConfigTaskTuban> noImgsTuban = new ArrayList<ConfigTaskTuban>();
    /**
     * Records with some, but not all, checked photos missing. The same check fills it, and
     * uploadToCould reads both lists to choose its dialog branch.
     */
    private List<ConfigTaskTuban> havePartImgsTuban = new ArrayList<ConfigTaskTuban>();


    @Override
    public void onClick(View v) {
        // Only the time sort view has a branch here; the view id selects it.
        switch (v.getId()) {

            // Works as a toggle. When the list is already sorted by time, ASC flips to DESC with
            // the drop icon and any other order becomes ASC. When it is sorted by name or has no
            // field set, it restarts at ASC. The field is then set to time in every case, so a
            // second tap flips the order.
            case R.id.sort_time:
                if (filterBean.getSortField() != null) {
                    if (filterBean.getSortField() == SortField.f_lastmodifytime) {
                        if (filterBean.getSort() == SortInfo.ASC) {
                            filterBean.setSort(SortInfo.DESC);
                            sortImgTime.setImageResource(R.mipmap.drop);
                        } else {
                            filterBean.setSort(SortInfo.ASC);
                            sortImgTime.setImageResource(R.drawable.px_sj_img_x);
                        }
                    } else if (filterBean.getSortField() == SortField.f_name) {
                        sortImgTime.setImageResource(R.drawable.px_sj_img_x);
                        filterBean.setSort(SortInfo.ASC);
                    }
                } else {
                    sortImgTime.setImageResource(R.drawable.px_sj_img_x);
                    filterBean.setSort(SortInfo.ASC);
                }
                filterBean.setSortField(SortField.f_lastmodifytime);
                // Sorting runs before setData so the list is already in order when the adapter is
                // built or refreshed.
                sortData(mUploadType);
                setData(mUploadType);
                break;

        }
    }

    /**
     * Writes the selected count into the bottom label when that view is bound. refreshChooseNum
     * writes the same text, using a count it works out itself.
     */
    public void setUploadNum(int num) {
        if (uploadNumTv != null) {
            uploadNumTv.setText("选择：" + num);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_task_upload);
        setTitle("成果提交");
        // 判断当前账户是否有用所属单位
        if (app.getMyAccount() == null || app.getMyAccount().institution == null || app.getMyAccount().institution.equals("")) {
            isHaveOrgan = false;
        } else {
            isHaveOrgan = true;
        }
        // taskInfo and taskTuban are dereferenced just below, so both extras are required.
        // listGroupInfos may be absent and is null-checked where it is used.
        filterSql = getIntent().getStringExtra("filterSql");
        taskInfo = (ConfigTaskInfo) getIntent().getSerializableExtra("taskInfo");
        taskTuban = (ConfigTaskTuban) getIntent().getSerializableExtra("taskTuban");

        listGroupInfos = (ArrayList<TaskGroupInfo>) getIntent().getExtras().getSerializable("listGroupInfos");

        // The task database is at CONFIG_TASK_PATH/<f_tablename>.db; uploadData opens the same
        // path for its upload copy.
        String dbPath = SurveyApp.CONFIG_TASK_PATH + File.separator + taskInfo.f_tablename + ".db";
        dataManager = ConfigTaskDataManagerFactory.getConfigTaskDataManager(this, dbPath, taskInfo.f_tablename, taskTuban.getTaskFields());
        // -1 is kept when the caller passes no request code.
        requestCode = getIntent().getIntExtra("request_code", -1);

        // Order matters. Views are bound before listeners are attached, and the tab is styled
        // before setData, which may hide parts again for an empty list. Both lists are loaded
        // before setData shows one of them.
        initView();
        initClick();
        refreshSelAllView();
        refreshUploadTypeView();
        initWeiTaskData();
        initYiTaskData();
        setData(mUploadType);

        tv_title_task_syn.setVisibility(View.VISIBLE);
        iv_title_task_syn.setVisibility(View.VISIBLE);

        // Must run after initClick, because the overlay views it touches are bound there, not in
        // initView.
        checkWarn();
    }

    /**
     * Shows the notice overlay while the stored flag is still true. The flag defaults to true, so
     * a first visit shows the overlay, and the confirm button set up in initClick stores false.
     */
    private void checkWarn() {
        boolean firstAction = (boolean) SharedPrefrencesUtil.getData(this, "FRISTACTION", "fristUpload", true);
        if (firstAction) {
            // Every touch on the overlay is consumed, so none reaches the views underneath while
            // the notice is visible.
            uploadWarringRl.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            uploadWarringRl.setVisibility(View.VISIBLE);
            uploadInfoContent.setText(Html.fromHtml(upload_warring));
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before the base class tears the activity down.
        unregistBroadcast();
        super.onDestroy();
    }

    private void unregistBroadcast() {
        // The field is set to null after unregistering, so a second call does nothing.
        if (mDczfMsgBroadcastReceiver != null) {
            this.mContext.unregisterReceiver(mDczfMsgBroadcastReceiver);
            mDczfMsgBroadcastReceiver = null;
        }
    }

    private void initBroadcast() {
        // The null check keeps the receiver from being registered more than once; its filter lets
        // only the new.msg.config action through.
        if (mDczfMsgBroadcastReceiver == null) {
            mDczfMsgBroadcastReceiver = new ConfigMsgReceiver();
            IntentFilter myIntentFilter = new IntentFilter();
            myIntentFilter.addAction("new.msg.config");
            //注册广播
            mContext.registerReceiver(mDczfMsgBroadcastReceiver, myIntentFilter);
        }
    }

    private void initView() {
        // The dialog cannot be dismissed by touching outside it or by the back key, so the user
        // has to answer yes or no.
        if (loseTipDialog == null) {
            loseTipDialog = new ConfirmDialog2(m_Activity);
            loseTipDialog.setCanceledOnTouchOutside(false);
            loseTipDialog.setCancelable(false);
        }
        // The task sync entry and the message tab start hidden, and the results frame is the one
        // shown.
        titleTaskSyn = findViewById(R.id.title_task_syn_delete);
        titleTaskSyn.setVisibility(View.GONE);
        iv_title_task_syn = (ImageView) findViewById(R.id.iv_title_task_syn);
        tv_title_task_syn = (TextView) findViewById(R.id.tv_title_task_syn);
        tab_dczf_msg = findViewById(R.id.item_config_upload_msg);
        iv_tab_dczf_msg = (ImageView) findViewById(R.id.iv_config_upload_msg);
        divider_dczf_msg = findViewById(R.id.divider_config_upload_msg);
        tab_dczf_msg.setVisibility(View.GONE);
        divider_dczf_msg.setVisibility(View.GONE);
        frame_dczf_msg = findViewById(R.id.frame_config_upload_msg);
        frame_tj = findViewById(R.id.task_yi_upload_frame);
        frame_dczf_msg.setVisibility(View.GONE);
        frame_tj.setVisibility(View.VISIBLE);
        tv_dczf_msg_top = (TextView) findViewById(R.id.tv_config_upload_msg_top);
        iv_dczf_msg = (ImageView) findViewById(R.id.iv_config_upload_msg_center);
        view_dczf_msg_bottom = findViewById(R.id.view_config_upload_msg_bottom);
        tv_wei_upload = (TextView) findViewById(R.id.tv_data_upload_no_upload);
        tv_yi_upload = (TextView) findViewById(R.id.tv_data_upload_yi_upload);
        activity_data_upload_none = (LinearLayout) findViewById(R.id.activity_data_upload_none);
        tv_data_upload_none_name = (TextView) findViewById(R.id.tv_data_upload_none_name);
        data_yi_upload_lv = (ListView) findViewById(R.id.data_yi_upload_list_lv);
        data_wei_upload_lv = (ListView) findViewById(R.id.data_wei_upload_list_lv);
        expandWeiUploadExlist = (ExpandableListView) findViewById(R.id.lv);
        ybrw_group = findViewById(R.id.ybrw_group);
        ybrw_biz_divider = findViewById(R.id.ybrw_biz_divider);
        tv_ybrw_bizname = (TextView) findViewById(R.id.tv_biz_name);
        tv_ybrw_cloud_open = (TextView) findViewById(R.id.tv_cloud_exchange);
        iv_ybrw_sel = (ImageView) findViewById(R.id.iv_ybrw_sel);
        tv_ybrw_cloud_open.setVisibility(View.GONE);
        rl_upload_btn = (LinearLayout) findViewById(R.id.rl_upload_btn);
        uploadMyView = findViewById(R.id.upload_to_my_without_syn);
        uploadOrganView = findViewById(R.id.upload_to_organization_without_syn);
        tipView = (TextView) findViewById(R.id.tip_tv);
        tipView.setVisibility(View.GONE);
        emptyTipView = (TextView) findViewById(R.id.tv_conf_task_upload_empty_tip);

        // The organ upload entry can only be clicked when the account has an institution.
        if (!isHaveOrgan) {
            uploadOrganView.setEnabled(false);
        } else {
            uploadOrganView.setEnabled(true);
        }
        upload_selectall = (LinearLayout) findViewById(R.id.task_wei_upload_selectall);
        upload_select_gray_iv = (ImageView) findViewById(R.id.task_wei_upload_selectall_gray);
        upload_select_blue_iv = (ImageView) findViewById(R.id.task_wei_upload_selectall_blue);
        uploadNumTv = (TextView) findViewById(R.id.tv_data_upload_num);
        uploadTv = (TextView) findViewById(R.id.tv_data_upload_upload);
        filterTitleLl = (LinearLayout) findViewById(R.id.ll_filter_title);
        sortTimeView = findViewById(R.id.sort_time);
        timeTv = (TextView) findViewById(R.id.tv_sort_time);
        sortImgTime = (ImageView) findViewById(R.id.iv_sort_time);
        filterView = findViewById(R.id.sort_type);
        filterFrame = (FrameLayout) findViewById(R.id.fl_filter_frame);
        filterParentLl = (LinearLayout) findViewById(R.id.ll_filter_list);
        filterKplxTop = findViewById(R.id.filter_kplx);
        filterKplxIv = (ImageView) findViewById(R.id.filter_kplx_iv);

        ytjTv = (TextView) findViewById(R.id.filter_ytj);
        wtjTv = (TextView) findViewById(R.id.filter_wtj);
        snapKplxP = (LinearLayout) findViewById(R.id.ll_kplx_p);
        sddyTv = (TextView) findViewById(R.id.filter_sddy);
        jcjdTv = (TextView) findViewById(R.id.filter_jcjd);
        nfspTv = (TextView) findViewById(R.id.filter_nfsp);
        phjgTv = (TextView) findViewById(R.id.filter_phjg);
        gdbhTv = (TextView) findViewById(R.id.filter_pzsj);
        zzxmgzTv = (TextView) findViewById(R.id.filter_zzxmgz);
        tdwfxcTv = (TextView) findViewById(R.id.filter_tdwfcc);
        kswfxcTv = (TextView) findViewById(R.id.filter_kswfcc);
        dzzhyhxcTv = (TextView) findViewById(R.id.filter_dzzhyhcc);
        clbzxcTv = (TextView) findViewById(R.id.filter_sdcc);
        qtTv = (TextView) findViewById(R.id.filter_qt);
        // The order of filterViews is the order in which initClick attaches toggle listeners. The
        // list has to be filled here, before initClick runs.
        filterViews.add(ytjTv);
        filterViews.add(wtjTv);
        filterViews.add(sddyTv);
        filterViews.add(jcjdTv);
        filterViews.add(nfspTv);
        filterViews.add(phjgTv);
        filterViews.add(gdbhTv);
        filterViews.add(zzxmgzTv);
        filterViews.add(tdwfxcTv);
        filterViews.add(kswfxcTv);
        filterViews.add(dzzhyhxcTv);
        filterViews.add(clbzxcTv);
        filterViews.add(qtTv);

        reset = (TextView) findViewById(R.id.tv_filter_reset);
        ok = (TextView) findViewById(R.id.tv_filter_ok);
    }

    private void initClick() {
        // The on-screen back button takes the same path as the hardware back key.
        m_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                backHandle();
            }
        });
        titleTaskSyn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                synConfigTask();
            }
        });

        iv_ybrw_sel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        // Toggling only changes the flag and which of the two select-all icons is shown.
        upload_selectall.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mIsSelAll = !mIsSelAll;

                refreshSelAllView();
            }
        });

        // Opening the message tab hides the results frame and enables both result tabs, so either
        // can be tapped to come back. The frame text depends on whether the helper reports
        // isNewMsg equal to 1 for this bizid.
        tab_dczf_msg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                tab_dczf_msg.setSelected(true);
                frame_dczf_msg.setVisibility(View.VISIBLE);
                frame_tj.setVisibility(View.GONE);
                tv_wei_upload.setEnabled(true);
                tv_yi_upload.setEnabled(true);

                LownerConfigInfo info = AllConfigTaskInfoHelper.getHelper().getLowerConfigTask(taskInfo.f_bizid);
                if (info != null && info.isNewMsg == 1) {
                    refreshDczfMsgFrameView(true);
                } else {
                    refreshDczfMsgFrameView(false);
                }

            }
        });

        // Switching to the unsubmitted tab resets the sort state and clears every chose flag, so
        // the selection starts empty before the list is drawn.
        tv_wei_upload.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                tab_dczf_msg.setSelected(false);
                frame_dczf_msg.setVisibility(View.GONE);
                frame_tj.setVisibility(View.VISIBLE);
                mUploadType = WEI_UPLOAD;
                refreshUploadTypeView();
                filterBean = new FilterBean();
                refreshSortTimeIv();

                for (ConfigTaskTuban galleryBean : allWtjGalleryList) {
                    galleryBean.setChose(false);
                }
                setData(mUploadType);
            }
        });

        // The same steps for the submitted tab; here the flags cleared are those of the shown
        // submitted rows.
        tv_yi_upload.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                tab_dczf_msg.setSelected(false);
                frame_dczf_msg.setVisibility(View.GONE);
                frame_tj.setVisibility(View.VISIBLE);
                mUploadType = YI_UPLOAD;
                refreshUploadTypeView();
                filterBean = new FilterBean();
                refreshSortTimeIv();
                for (ConfigTaskTuban galleryBean : allShowYtjGalleryList) {
                    galleryBean.setChose(false);
                }
                setData(mUploadType);
            }
        });

        uploadMyView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                uploadToMyWithoutSyn();
            }
        });

        uploadOrganView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                uploadToOrganWithoutSyn();
            }
        });

        // These views share the activity's onClick and are told apart there by id.
        sortTimeView.setOnClickListener(this);
        filterView.setOnClickListener(this);

        filterFrame.setOnClickListener(this);
        //屏蔽父布局的点击事件可以阻止点击事件穿透到下层布局，避免点击父布局后整个布局被关闭了。
        filterParentLl.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Collapses or expands the kplx panel and switches its arrow icon to match.
        filterKplxTop.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (snapKplxP.getVisibility() == View.VISIBLE) {
                    snapKplxP.setVisibility(View.GONE);
                    filterKplxIv.setImageResource(R.drawable.filter_up);
                } else {
                    snapKplxP.setVisibility(View.VISIBLE);
                    filterKplxIv.setImageResource(R.drawable.filter_down);
                }
            }
        });

        // filterItem is final, so each listener toggles the selected state of its own view.
        for (final View filterItem : filterViews) {
            filterItem.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    filterItem.setSelected(!filterItem.isSelected());
                }
            });
        }
        reset.setOnClickListener(this);
        ok.setOnClickListener(this);

        // The main upload button starts the photo check flow in uploadToCould.
        uploadTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                uploadToCould();
            }
        });

        // The overlay views are bound here, which is why checkWarn is called after initClick.
        uploadWarringRl = (RelativeLayout) findViewById(R.id.upload_warring);
        uploadInfoContent = (TextView) findViewById(R.id.upload_warring_content);
        comformTv = (TextView) findViewById(R.id.comform);
        comformTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadWarringRl.setVisibility(View.GONE);
                // Storing false stops checkWarn from showing the overlay on later visits.
                SharedPrefrencesUtil.saveData(mContext, "FRISTACTION", "fristUpload", false);
            }
        });
    }

    /**
     * 重置数据
     */
    private void initWeiTaskData() {
        // Statuses 3 and 5 make up the unsubmitted list, with filterSql after them. On a null
        // result the error is toasted and the old contents stay. Otherwise the same list object is
        // cleared and refilled, so the field keeps its identity.
        String sql = "select * from " + taskInfo.f_tablename + " where f_status = 3 or f_status = 5 " + filterSql;
        List<ConfigTaskTuban> returnList = dataManager.selectDatas(sql, strErr);
        if (returnList == null) {
            ToastUtil.showMsg(mContext, strErr.toString());
        } else {
            allWtjGalleryList.clear();
            allWtjGalleryList.addAll(returnList);
        }
    }

    /**
     * 重置数据
     */
    private void initYiTaskData() {
        // Only status 4 rows are read. A null result leaves the shown list as it was.
        String sql = "select * from " + taskInfo.f_tablename + " where f_status = 4 " + filterSql;
        // The reload starts at the first row and covers the rows already shown plus one page.
        sql = sql + "limit 0," + (allShowYtjGalleryList.size() + SINGLE_LENGTH);
        List<ConfigTaskTuban> returnList = dataManager.selectDatas(sql, strErr);
        if (returnList == null) {
            ToastUtil.showMsg(mContext, strErr.toString());
        } else {
            allShowYtjGalleryList.clear();
            allShowYtjGalleryList.addAll(returnList);
        }
    }

    private void refreshSortTimeIv() {
        // Puts the sort icon back to its default after a tab switch has replaced filterBean.
        sortImgTime.setImageResource(R.mipmap.drop);
    }

    /**
     * Styles the two tabs for mUploadType. The selected tab is disabled, so tapping it again does
     * nothing. The unsubmitted tab shows the expandable list and the upload bar; the submitted tab
     * shows the flat list with its task header.
     */
    private void refreshUploadTypeView() {
        if (mUploadType == WEI_UPLOAD) {
            tv_yi_upload.setTextColor(Color.parseColor("#2F86FA"));
            tv_wei_upload.setTextColor(Color.parseColor("#FFFFFF"));
            tv_wei_upload.setBackgroundResource(R.drawable.upload_type_left_selected_bg);
            tv_yi_upload.setBackgroundResource(R.drawable.upload_type_right_bg);
            tv_wei_upload.setEnabled(false);
            tv_yi_upload.setEnabled(true);
            rl_upload_btn.setVisibility(View.VISIBLE);
            emptyTipView.setVisibility(View.VISIBLE);
            // Tasks whose f_remark is zjd use their own empty-list text.
            if(taskInfo!=null&&"zjd".equals(taskInfo.f_remark)){
                emptyTipView.setText(mContext.getString(R.string.no_upload_zjd_data));
            }else {
                emptyTipView.setText(mContext.getString(R.string.no_upload_task_data));
            }

            data_yi_upload_lv.setVisibility(View.GONE);
            data_wei_upload_lv.setVisibility(View.GONE);
            upload_selectall.setVisibility(View.INVISIBLE);
            expandWeiUploadExlist.setVisibility(View.VISIBLE);
            filterTitleLl.setVisibility(View.GONE);
            ybrw_group.setVisibility(View.GONE);
            ybrw_biz_divider.setVisibility(View.GONE);
        } else {
            tv_yi_upload.setTextColor(Color.parseColor("#FFFFFF"));
            tv_wei_upload.setTextColor(Color.parseColor("#2F86FA"));
            tv_wei_upload.setBackgroundResource(R.drawable.upload_type_left_bg);
            tv_yi_upload.setBackgroundResource(R.drawable.upload_type_right_selected_bg);
            tv_wei_upload.setEnabled(true);
            tv_yi_upload.setEnabled(false);
            rl_upload_btn.setVisibility(View.GONE);
            emptyTipView.setVisibility(View.GONE);
            upload_selectall.setVisibility(View.INVISIBLE);
            filterTitleLl.setVisibility(View.GONE);
            ybrw_group.setVisibility(View.VISIBLE);
            ybrw_biz_divider.setVisibility(View.VISIBLE);
            tv_ybrw_cloud_open.setVisibility(View.GONE);
            iv_ybrw_sel.setVisibility(View.GONE);
            data_yi_upload_lv.setVisibility(View.VISIBLE);
            data_wei_upload_lv.setVisibility(View.GONE);
            expandWeiUploadExlist.setVisibility(View.GONE);
        }
    }

    private void setData(int type) {
        // The empty view is hidden first, and each set*Data method shows it again when its list
        // turns out to be empty.
        activity_data_upload_none.setVisibility(View.GONE);

        if (type == WEI_UPLOAD) {
            setWeiData();
        } else if (type == YI_UPLOAD) {
            setYiData();
        }
    }

    /**
     * 更新选中的个数
     */
    private void refreshChooseNum() {
        // Counts the chose flags over the whole unsubmitted list. setWeiData registers this method
        // as the adapter's choose-change listener, and the 111 handler calls it after reloading.
        int nums = 0;
        if (CollectionUtil.isNotEmpty(allWtjGalleryList)) {
            for (ConfigTaskTuban galleryBeans : allWtjGalleryList) {
                if (galleryBeans.isChose()) {
                    nums++;
                }
            }
        }
        if (uploadNumTv != null) {
            uploadNumTv.setText("选择：" + nums);
        }
    }

    private void setWeiData() {
        // With nothing to submit, the upload bar, the list and the header are hidden and the empty
        // message is shown instead.
        if (CollectionUtil.isNotEmpty(allWtjGalleryList)) {

        } else {
            rl_upload_btn.setVisibility(View.GONE);
            expandWeiUploadExlist.setVisibility(View.GONE);
            ybrw_group.setVisibility(View.GONE);
            activity_data_upload_none.setVisibility(View.VISIBLE);
            tv_data_upload_none_name.setText("您暂时没有待提交数据");
            return;
        }
        rl_upload_btn.setVisibility(View.VISIBLE);
        expandWeiUploadExlist.setVisibility(View.VISIBLE);
        if (uploadWeiExAdapter == null) {
            // The whole unsubmitted list goes into a single group named after the task. The
            // adapter variant depends on the task: zjd tasks use the variant with 1, and other
            // tasks get the group infos when there are any.
            UploadGroupConfigTuban data = new UploadGroupConfigTuban();
            data.setName(taskInfo.getShowTaskName());
            data.setTuben(allWtjGalleryList);
            data.setConfigInfo(taskInfo.f_configinfo);
            List<UploadGroupConfigTuban> uploadGroupPrjs = new ArrayList<>();
            uploadGroupPrjs.add(data);
            if("zjd".equals(taskInfo.f_remark)){
                uploadWeiExAdapter = new ConfigTaskUploadWeiExAdapter(mContext, uploadGroupPrjs,1);
            }else {
                if (listGroupInfos != null && listGroupInfos.size() > 0) {
                    uploadWeiExAdapter = new ConfigTaskUploadWeiExAdapter(mContext, uploadGroupPrjs, listGroupInfos);
                } else {
                    uploadWeiExAdapter = new ConfigTaskUploadWeiExAdapter(mContext, uploadGroupPrjs);
                }
            }
            uploadWeiExAdapter.setOnChooseChangeListener(this::refreshChooseNum);

        } else {

            // Later calls keep the existing adapter and only hand it a new single-group list,
            // built the same way.
            UploadGroupConfigTuban data = new UploadGroupConfigTuban();
            data.setTuben(allWtjGalleryList);
            data.setName(taskInfo.getShowTaskName());
            data.setConfigInfo(taskInfo.f_configinfo);
            List<UploadGroupConfigTuban> uploadGroupPrjs = new ArrayList<>();
            uploadGroupPrjs.add(data);
            uploadWeiExAdapter.setGroupPrjs(uploadGroupPrjs);
        }

        expandWeiUploadExlist.setAdapter(uploadWeiExAdapter);

        //打开全部
        for (int i = 0; i < uploadWeiExAdapter.getGroupCount(); i++) {
            expandWeiUploadExlist.expandGroup(i);
        }
    }

    private void setYiData() {
        // The upload bar never shows on the submitted tab. The header falls back to 配置任务 when the
        // task has no display name.
        rl_upload_btn.setVisibility(View.GONE);
        tv_ybrw_bizname.setText(StringUtil.getString(taskInfo.getShowTaskName(), "配置任务"));
        if (CollectionUtil.isNotEmpty(allShowYtjGalleryList)) {
        } else {
            activity_data_upload_none.setVisibility(View.VISIBLE);
            data_yi_upload_lv.setVisibility(View.GONE);
            expandWeiUploadExlist.setVisibility(View.GONE);
            ybrw_group.setVisibility(View.GONE);
            ybrw_biz_divider.setVisibility(View.GONE);
            tv_data_upload_none_name.setText("您暂时没有已提交数据");
            return;
        }
        ybrw_group.setVisibility(View.VISIBLE);
        ybrw_biz_divider.setVisibility(View.VISIBLE);
        data_yi_upload_lv.setVisibility(View.VISIBLE);

        // Makes the same adapter choice as setWeiData, but over the shown submitted rows and with
        // YI_UPLOAD; later calls only update the adapter's data.
        if (yiUploadAdapter == null) {
            if("zjd".equals(taskInfo.f_remark)){
                yiUploadAdapter = new ConfigTaskUploadAdapter(allShowYtjGalleryList, YI_UPLOAD, taskInfo.f_configinfo,1);
            }else {
                if (listGroupInfos != null && listGroupInfos.size() > 0) {
                    yiUploadAdapter = new ConfigTaskUploadAdapter(allShowYtjGalleryList, YI_UPLOAD, taskInfo.f_configinfo, listGroupInfos);
                } else {
                    yiUploadAdapter = new ConfigTaskUploadAdapter(allShowYtjGalleryList, YI_UPLOAD, taskInfo.f_configinfo);
                }
            }
        } else {
            yiUploadAdapter.updateData(allShowYtjGalleryList, YI_UPLOAD, taskInfo.f_configinfo);
        }

        data_yi_upload_lv.setAdapter(yiUploadAdapter);

        //加载更多的底部视图
        footer = getLayoutInflater().inflate(R.layout.pull_listview_footer, null);
        // The footer is added and then removed straight away. ScrollListener adds it again while a
        // page loads, and the 291 handler removes it. Each call makes a new footer and a new
        // listener, and the listener reads the footer field.
        data_yi_upload_lv.addFooterView(footer);
        data_yi_upload_lv.setOnScrollListener(new ScrollListener());
        data_yi_upload_lv.removeFooterView(footer);
    }

    /**
     * Sorts, in place, the list behind the given tab.
     */
    private void sortData(int type) {
        if (type == WEI_UPLOAD) {
            sortData(allWtjGalleryList, filterBean);
        } else {
            sortData(allShowYtjGalleryList, filterBean);
        }
    }

    /**
     * Only a time sort changes the list. Items are ordered by the text their toString returns,
     * ascending for ASC and reversed for DESC. A name sort or no sort leaves the list as it is.
     */
    private void sortData(List<ConfigTaskTuban> list, FilterBean bean) {
        if (bean.getSortField() == SortField.f_lastmodifytime) {
            if (bean.getSort() == SortInfo.ASC) {
                Collections.sort(list, new Comparator<ConfigTaskTuban>() {
                    @Override
                    public int compare(ConfigTaskTuban lhs, ConfigTaskTuban rhs) {
                        return lhs.toString().compareTo(rhs.toString());
                    }
                });
            } else if (bean.getSort() == SortInfo.DESC) {
                Collections.sort(list, new Comparator<ConfigTaskTuban>() {
                    @Override
                    public int compare(ConfigTaskTuban lhs, ConfigTaskTuban rhs) {
                        return rhs.toString().compareTo(lhs.toString());
                    }
                });
            }
        }
    }

    private void refreshSelAllView() {
        // Blue icon when select-all is on, gray when it is off; only one of the two is visible at
        // a time.
        if (mIsSelAll) {
            upload_select_blue_iv.setVisibility(View.VISIBLE);
            upload_select_gray_iv.setVisibility(View.GONE);
        } else {
            upload_select_blue_iv.setVisibility(View.GONE);
            upload_select_gray_iv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uploads the chosen unsubmitted records. checkUploadImgs first sorts them into fully and
     * partly missing photos, and already resets the fully missing ones in the database. The four
     * branches below depend on which of the two result lists is empty; when both are empty the
     * upload prompt opens at once.
     */
    private void uploadToCould() {
        if (getUploadGalleryList().size() == 0) {
            ToastUtil.showMsg(mContext, "请先选择要上传的数据！");
            return;
        }
        // uploadList is the chosen set as it was at this point, and the dialog listeners below
        // keep working on it.
        List<ConfigTaskTuban> uploadList = getUploadGalleryList();
        checkUploadImgs(uploadList);
        if (havePartImgsTuban.size() == 0 && noImgsTuban.size() == 0) {
            uploadToWorkSpaceSyn();
        } else if (havePartImgsTuban.size() != 0 && noImgsTuban.size() != 0) {
            //有全部丢失，也有部分丢失的地块
            if (loseTipDialog == null) {
                return;
            }
            // Both kinds are present. On yes, the fully missing records leave uploadList, the
            // missing photo rows of each partial record are deleted, the list is reloaded and the
            // chose flags are set again by f_id. Example: with A, B and C chosen, A fully and B
            // partly missing, the upload goes on with B and C. A was already set to status 2, so
            // it drops out of the reload.
            loseTipDialog.show();
            StringBuffer sb = new StringBuffer();
            sb.append("是: 系统将遗失照片的记录删除,保障正常提交!\n");
            sb.append("否: 终止提交!");
            loseTipDialog.setContent(sb.toString());
            loseTipDialog.setListener(new ConfirmDialog2.ConfirmListener() {
                @Override
                public void onOk() {
                    loseTipDialog.dismiss();
                    //部分缺失要处理数据
                    boolean ok = true;
                    for (ConfigTaskTuban entity : noImgsTuban) {
                        for (Iterator<ConfigTaskTuban> iterator = uploadList.iterator(); iterator.hasNext(); ) {
                            ConfigTaskTuban next = iterator.next();
                            if (next.equals(entity)) {
                                iterator.remove();
                                break;
                            }
                        }
                    }
                    for (ConfigTaskTuban entity : havePartImgsTuban) {
                        // If any partial record returns false, the upload stops with an error
                        // toast.
                        if (!dealPartImgsTuban(entity)) {
                            ok = false;
                        }
                    }
                    // The reload drops records whose status was just set to 2, because only
                    // statuses 3 and 5 are read back.
                    initWeiTaskData();
                    //数据库中唯一识别的是f_id，用它判断重复就可以了
                    if (CollectionUtil.isNotEmpty(uploadList) && CollectionUtil.isNotEmpty(allWtjGalleryList)) {
                        for (ConfigTaskTuban uploadtuban : allWtjGalleryList) {
                            for (ConfigTaskTuban chooseTuban : uploadList) {
                                // Matching goes by f_id, the column the database tells rows apart
                                // by, so the reloaded objects get the flags the old ones had.
                                if (compareConfigTuban(uploadtuban, chooseTuban)) {
                                    uploadtuban.setChose(true);
                                }
                            }
                        }
                    }

                    uploadWeiExAdapter.notifyDataSetChanged();

                    if (ok) {
                        // uploadToWorkSpaceSyn rebuilds the list from the chose flags set just
                        // above.
                        uploadToWorkSpaceSyn();
                    } else {
                        ToastUtil.showMsg(mContext, "处理记录异常!");
                        return;
                    }
                }

                @Override
                public void onCancel() {
                    loseTipDialog.dismiss();
                    initWeiTaskData();
                    for (ConfigTaskTuban entity : noImgsTuban) {
                        for (Iterator<ConfigTaskTuban> iterator = uploadList.iterator(); iterator.hasNext(); ) {
                            ConfigTaskTuban next = iterator.next();
                            if (next.equals(entity)) {
                                iterator.remove();
                                break;
                            }
                        }
                    }
                    uploadWeiExAdapter.notifyDataSetChanged();
                }
            });
        } else if (havePartImgsTuban.size() != 0 && noImgsTuban.size() == 0) {
            //部分地块有部分图斑丢失
            if (loseTipDialog == null) {
                return;
            }
            loseTipDialog.show();
            StringBuffer sb = new StringBuffer();
            sb.append("是: 系统将遗失照片的记录删除,保障正常提交!\n");
            sb.append("否: 终止提交!");
            loseTipDialog.setContent(sb.toString());
            loseTipDialog.setListener(new ConfirmDialog2.ConfirmListener() {
                @Override
                public void onOk() {
                    loseTipDialog.dismiss();
                    //部分缺失要处理数据
                    boolean ok = true;
                    for (ConfigTaskTuban entity : havePartImgsTuban) {
                        if (!dealPartImgsTuban(entity)) {
                            ok = false;
                        }
                    }
                    initWeiTaskData();
                    if (CollectionUtil.isNotEmpty(uploadList) && CollectionUtil.isNotEmpty(allWtjGalleryList)) {
                        for (ConfigTaskTuban uploadtuban : allWtjGalleryList) {
                            for (ConfigTaskTuban chooseTuban : uploadList) {
                                if (compareConfigTuban(uploadtuban, chooseTuban)) {
                                    uploadtuban.setChose(true);
                                }
                            }
                        }
                    }
                    uploadWeiExAdapter.notifyDataSetChanged();
                    if (ok) {
                        uploadToWorkSpaceSyn();
                    } else {
                        ToastUtil.showMsg(mContext, "处理记录异常!");
                        return;
                    }
                }

                @Override
                public void onCancel() {
                    loseTipDialog.dismiss();
                    uploadWeiExAdapter.notifyDataSetChanged();
                }
            });
        } else if (havePartImgsTuban.size() == 0 && noImgsTuban.size() != 0) {
            if (loseTipDialog == null) {
                return;
            }
            loseTipDialog.show();
            StringBuffer sb = new StringBuffer();
            sb.append("是: 系统将遗失照片的记录删除,保障正常提交!\n");
            sb.append("否: 终止提交!");
            loseTipDialog.setContent(sb.toString());
            loseTipDialog.setListener(new ConfirmDialog2.ConfirmListener() {
                @Override
                public void onOk() {
                    loseTipDialog.dismiss();
                    //部分缺失要处理数据
                    boolean ok = true;
                    for (ConfigTaskTuban entity : noImgsTuban) {
                        for (Iterator<ConfigTaskTuban> iterator = uploadList.iterator(); iterator.hasNext(); ) {
                            ConfigTaskTuban next = iterator.next();
                            if (next.equals(entity)) {
                                iterator.remove();
                                break;
                            }
                        }
                    }
                    for (ConfigTaskTuban entity : havePartImgsTuban) {
                        if (!dealPartImgsTuban(entity)) {
                            ok = false;
                        }
                    }
                    initWeiTaskData();
                    if (CollectionUtil.isNotEmpty(uploadList) && CollectionUtil.isNotEmpty(allWtjGalleryList)) {
                        for (ConfigTaskTuban uploadtuban : allWtjGalleryList) {
                            for (ConfigTaskTuban chooseTuban : uploadList) {
                                if (compareConfigTuban(uploadtuban, chooseTuban)) {
                                    uploadtuban.setChose(true);
                                }
                            }
                        }
                    }
                    uploadWeiExAdapter.notifyDataSetChanged();
                    if (ok) {
                        uploadToWorkSpaceSyn();
                    } else {
                        ToastUtil.showMsg(mContext, "处理记录异常!");
                    }
                }

                @Override
                public void onCancel() {
                    // No reloads the list without marking anything chosen again; the reset records
                    // stay at status 2.
                    loseTipDialog.dismiss();
                    initWeiTaskData();
                    uploadWeiExAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * 提示照片缺失的图斑
     */
    private boolean dealImgs() {
        if (noImgsTuban.size() != 0 && havePartImgsTuban.size() != 0) {
            if (loseTipDialog != null) {
                loseTipDialog.show();
                StringBuffer sb = new StringBuffer();
                for (ConfigTaskTuban entity : noImgsTuban) {
                    sb.append(getTubanMc(entity) + " 图斑照片全部缺失 (已经重置成未调查)\n");
                }
                for (ConfigTaskTuban entity : havePartImgsTuban) {
                    sb.append(getTubanMc(entity) + " 图斑照片部分缺失 \n");
                }
                sb.append("是: 系统将遗失照片的记录删除,保障正常提交!\n");
                sb.append("否: 终止提交!");
                loseTipDialog.setContent(sb.toString());
                loseTipDialog.setListener(new ConfirmDialog2.ConfirmListener() {
                    @Override
                    public void onOk() {
                        loseTipDialog.dismiss();
                        for (ConfigTaskTuban entity : havePartImgsTuban) {
                            dealPartImgsTuban(entity);
                        }
                        initWeiTaskData();
                    }

                    @Override
                    public void onCancel() {
                        loseTipDialog.dismiss();
                        initWeiTaskData();
                        uploadWeiExAdapter.notifyDataSetChanged();
                    }
                });
            }
            return true;
        }
        if (havePartImgsTuban.size() != 0 && noImgsTuban.size() == 0) {
            if (loseTipDialog != null) {
                loseTipDialog.show();
                StringBuffer sb = new StringBuffer();
                for (ConfigTaskTuban entity : havePartImgsTuban) {
                    sb.append(getTubanMc(entity) + " 图斑照片部分缺失 \n");
                }
                sb.append("是: 系统将遗失照片的记录删除,保障正常提交!\n");
                sb.append("否: 终止提交!");
                loseTipDialog.setContent(sb.toString());
                loseTipDialog.setListener(new ConfirmDialog2.ConfirmListener() {
                    @Override
                    public void onOk() {
                        for (ConfigTaskTuban entity : havePartImgsTuban) {
                            dealPartImgsTuban(entity);
                        }
                        loseTipDialog.dismiss();
                        initWeiTaskData();
                        uploadWeiExAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancel() {
                        loseTipDialog.dismiss();
                        uploadWeiExAdapter.notifyDataSetChanged();
                    }
                });
            }
            return true;
        }
        if (havePartImgsTuban.size() == 0 && noImgsTuban.size() != 0) {
            if (loseTipDialog != null) {
                loseTipDialog.show();
                StringBuffer sb = new StringBuffer();
                for (ConfigTaskTuban entity : noImgsTuban) {
                    sb.append(getTubanMc(entity) + " 图斑照片全部缺失 (已经重置成未调查)\n");
                }
                sb.append("是: 系统将遗失照片的记录删除,保障正常提交!\n");
                sb.append("否: 终止提交!");
                loseTipDialog.setContent(sb.toString());
                loseTipDialog.setListener(new ConfirmDialog2.ConfirmListener() {
                    @Override
                    public void onOk() {
                        loseTipDialog.dismiss();
                        initWeiTaskData();
                        uploadWeiExAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancel() {
                        loseTipDialog.dismiss();
                        initWeiTaskData();
                        uploadWeiExAdapter.notifyDataSetChanged();
                    }
                });
            }
            return true;
        }
        return false;
    }

    /**
     * 获取图斑名称
     */
    private String getTubanMc(ConfigTaskTuban entity) {
        String mc = null;
        for (TaskField item : entity.getTaskFields()) {
            if (item.f_fieldname.equals("f_tbmc")) {
                mc = (String) item.getValue();
                break;
            }
        }
        return TextUtils.isEmpty(mc) ? "" : mc;
    }

    /**
     * 已申请的照片和只在服务器上的照片不参与检查
     */
    private static void removeUncheckedMedias(List<Media> medias) {
        if (CollectionUtil.isNotEmpty(medias)) {
            for (Iterator<Media> iterator = medias.iterator(); iterator.hasNext(); ) {
                Media media = iterator.next();
                // Filters the media before the missing-file check. A media row is kept only if
                // it is not applied and either has a local path or has no server path. Applied
                // rows are dropped, and so are rows with no local path but a server path,
                // since they exist only on the server. A row with neither path is kept and
                // then counts as missing.
                if (!media.isApplied() && (!TextUtils.isEmpty(media.getLocalPath()) || TextUtils.isEmpty(media.getServerpath()))) {
                    continue;
                }
                iterator.remove();
            }
        }
    }

    /**
     * 处理缺失的记录
     */
    private boolean dealPartImgsTuban(ConfigTaskTuban entity) {
        List<TaskField> taskFields = entity.getTaskFields();
        String fid = null;
        for (TaskField item : taskFields) {
            if (item.f_fieldname.equals("f_id")) {
                fid = (String) item.getValue();
                break;
            }
        }
        if (fid == null) {
            return false;
        }
        List<Media> medias = dataManager.selectMedias("f_galleryid =? ", new String[]{fid}, null, null, strErr);
        removeUncheckedMedias(medias);
        List<Media> notExistsMedias = new ArrayList<>();
        for (Media media : medias) {
            // A row with no local path counts as missing, the same as a row whose file is gone.
            if (TextUtils.isEmpty(media.getLocalPath())) {
                notExistsMedias.add(media);
            } else {
                File file = new File(media.getLocalPath());
                if (!file.exists()) {
                    //文件不存在
                    notExistsMedias.add(media);

                }
            }
        }
        if (notExistsMedias.size() == 0) {
            return false;
        } else if (notExistsMedias.size() != 0 && notExistsMedias.size() != medias.size()) {
            //部分删除
            for (Media media : notExistsMedias) {
                dataManager.deleteMedia("f_id = ?", new String[]{media.getId()});
            }
        } else {
            return false;
        }
        return true;
    }


    /**
     * 判断缺失
     */
    private boolean checkTubanImgs(ConfigTaskTuban entity) {
        havePartImgsTuban.clear();
        noImgsTuban.clear();
        List<TaskField> taskFields = entity.getTaskFields();
        String fid = null;
        for (TaskField item : taskFields) {
            if (item.f_fieldname.equals("f_id")) {
                fid = (String) item.getValue();
                break;
            }
        }
        if (fid == null) {
            return false;
        }
        List<Media> medias = dataManager.selectMedias("f_galleryid =? ", new String[]{fid}, null, null, strErr);
        List<Media> notExistsMedias = new ArrayList<>();
        for (Media media : medias) {
            if (TextUtils.isEmpty(media.getLocalPath())) {
                notExistsMedias.add(media);
            } else {
                File file = new File(media.getLocalPath());
                if (!file.exists()) {
                    //文件不存在
                    notExistsMedias.add(media);

                }
            }
        }
        if (notExistsMedias.size() == 0) {
            return false;
        }
        if (notExistsMedias.size() == medias.size()) {
            //所有画斑都不见了  重置该地块的任务状态为未调查
            //删除数据表的Media
            dataManager.deleteMedia("f_galleryid = ?", new String[]{fid});
            for (TaskField item : taskFields) {
                if (item.f_fieldname.equals("f_status")) {
                    item.setValue(2);
                    break;
                }
            }
            dataManager.updateData(entity, " f_id =? ", new String[]{fid});
            noImgsTuban.add(entity);
        } else if (notExistsMedias.size() != 0 && notExistsMedias.size() != medias.size()) {
            havePartImgsTuban.add(entity);
        } else {
            return false;
        }
        return true;
    }


    /**
     * 判断缺失
     */
    private void checkUpGroupImgs(UploadGroupConfigTuban entity) {
        noImgsTuban.clear();
        havePartImgsTuban.clear();
        List<ConfigTaskTuban> datas = entity.getTuben();
        for (ConfigTaskTuban tuban : datas) {
            List<TaskField> taskFields = tuban.getTaskFields();
            String fid = null;
            for (TaskField item : taskFields) {
                if (item.f_fieldname.equals("f_id")) {
                    fid = (String) item.getValue();
                    break;
                }
            }
            List<Media> medias = dataManager.selectMedias("f_galleryid =? ", new String[]{fid}, null, null, strErr);
            List<Media> notExistsMedias = new ArrayList<>();
            for (Media media : medias) {
                if (TextUtils.isEmpty(media.getLocalPath())) {
                    notExistsMedias.add(media);
                } else {
                    File file = new File(media.getLocalPath());
                    if (!file.exists()) {
                        //文件不存在
                        notExistsMedias.add(media);
                    }
                }
            }
            if (notExistsMedias.size() == 0) {
                continue;
            } else if (notExistsMedias.size() != 0 && notExistsMedias.size() == medias.size()) {
                //所有画斑都不见了  重置该地块的任务状态为未调查
                noImgsTuban.add(tuban);
                //删除数据表的Media
                dataManager.deleteMedia("f_galleryid = ?", new String[]{fid});
                for (TaskField item : taskFields) {
                    if (item.f_fieldname.equals("f_status")) {
                        item.setValue(2);
                        break;
                    }
                }
                dataManager.updateData(tuban, " f_id =? ", new String[]{fid});
            } else if (notExistsMedias.size() != 0 && notExistsMedias.size() != medias.size()) {
                havePartImgsTuban.add(tuban);
            }
        }
    }


    /**
     * 判断地块 对应图斑是否缺失
     */
    private void checkUploadImgs(List<ConfigTaskTuban> entity) {
        noImgsTuban.clear();
        havePartImgsTuban.clear();
        if(CollectionUtil.isEmpty(entity)){
            return;
        }
        for (ConfigTaskTuban tuban : entity) {
            List<TaskField> taskFields = tuban.getTaskFields();
            String fid = null;
            for (TaskField item : taskFields) {
                if (item.f_fieldname.equals("f_id")) {
                    fid = (String) item.getValue();
                    break;
                }
            }
            List<Media> medias = dataManager.selectMedias("f_galleryid =? ", new String[]{fid}, null, null, strErr);
            // Applied rows and server-only rows are filtered out before counting, so they never
            // make a record look incomplete.
            removeUncheckedMedias(medias);
            List<Media> notExistsMedias = new ArrayList<>();
            for (Media media : medias) {
                if (TextUtils.isEmpty(media.getLocalPath())) {
                    notExistsMedias.add(media);
                } else {
                    File file = new File(media.getLocalPath());
                    if (!file.exists()) {
                        //文件不存在
                        notExistsMedias.add(media);
                    }
                }
            }
            // A record with no missing file is skipped as complete. That includes a record with no
            // rows left after filtering.
            if (notExistsMedias.size() == 0) {
                continue;
            } else if (notExistsMedias.size() != 0 && notExistsMedias.size() == medias.size()) {
                //所有画斑都不见了  重置该地块的任务状态为未调查
               noImgsTuban.add(tuban);
                //删除数据表的Media
                for (Media media : notExistsMedias) {
                    // All checked rows are missing. Those rows are deleted one by one by id, while
                    // the filtered-out rows stay, and the record's f_status is set to 2 and
                    // written back. This happens during the check, so it stands even if the user
                    // later answers no.
                    dataManager.deleteMedia("f_id = ?", new String[]{media.getId()});
                }
                for (TaskField item : taskFields) {
                    if (item.f_fieldname.equals("f_status")) {
                        item.setValue(2);
                        break;
                    }
                }
                dataManager.updateData(tuban, " f_id =? ", new String[]{fid});
            } else if (notExistsMedias.size() != 0 && notExistsMedias.size() != medias.size()) {
                // Some rows are missing. The record is only noted here; dealPartImgsTuban deletes
                // its rows later, if the user agrees.
                havePartImgsTuban.add(tuban);
            }
        }
    }

    //提交外业成果 需要弹框提醒是否要提交
    private void uploadToWorkSpaceSyn() {
        // The selection is checked again here because the dialog listeners call this after the
        // list has been reloaded.
        if (getUploadGalleryList().size() == 0) {
            ToastUtil.showMsg(mContext, "请先选择要上传的数据！");
            return;
        }
        // Confirming sends the upload with type 2 and autoApply false.
        final TwoButtonDialog2 dialog = new TwoButtonDialog2(mContext, "提交外业成果", "是否将任务上传到云端？");
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The dialog window is widened to the full display width.
        params.width = this.getWindowManager().getDefaultDisplay().getWidth();
        dialog.getWindow().setAttributes(params);
        dialog.setLeftButtonText("取消");
        dialog.setRightButtonText("确定");
        dialog.setListener(new TwoButtonDialog2.ButtonListener() {
            @Override
            public void onLeftButtonClick() {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClick() {
                dialog.dismiss();
                upload(2, false);
            }
        });
    }

    /**
     * 上传
     *
     * @param type 1、我的  2、单位
     */
    private void upload(final int type, final boolean autoApply) {
        if (!app.isOnlineLogin()) {
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        if (getUploadGalleryList().size() == 0) {
            ToastUtil.showMsg(mContext, "请先选择要上传的数据！");
            return;
        }
        //开始上传

        uploadData(type, autoApply);
    }

    /**
     * The same selection check, then a prompt that uploads with type 1.
     */
    private void uploadToMyWithoutSyn() {
        if (getUploadGalleryList().size() == 0) {
            ToastUtil.showMsg(mContext, "请先选择要上传的数据！");
            return;
        }
        final TwoButtonDialog2 dialog = new TwoButtonDialog2(mContext, "工作组", "工作组可查看提交的任务！");
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = this.getWindowManager().getDefaultDisplay().getWidth();
        dialog.getWindow().setAttributes(params);
        dialog.setLeftButtonText("取消");
        dialog.setRightButtonText("确定");
        dialog.setListener(new TwoButtonDialog2.ButtonListener() {
            @Override
            public void onLeftButtonClick() {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClick() {
                dialog.dismiss();
                upload(1, false);
            }
        });
    }

    private void uploadToOrganWithoutSyn() {
        if (getUploadGalleryList().size() == 0) {
            ToastUtil.showMsg(mContext, "请先选择要上传的数据！");
            return;
        }
        String remark;
        // The prompt names the account's institution only when the account has one.
        if (isHaveOrgan) {
            remark = " <font color=\"#333333\">是否将地块/图斑上传到单位云盘？</font><br><font color=\"#fa5148\">(单位：" + app.getMyAccount().institution + ")</font>";
        } else {
            remark = " <font color=\"#333333\">是否将地块/图斑上传到单位云盘？</font>";
        }
        final TwoButtonDialog2 dialog = new TwoButtonDialog2(mContext, "单位云", Html.fromHtml(remark));
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = this.getWindowManager().getDefaultDisplay().getWidth();
        dialog.getWindow().setAttributes(params);
        dialog.setLeftButtonText("取消");
        dialog.setRightButtonText("确定");
        dialog.setListener(new TwoButtonDialog2.ButtonListener() {
            @Override
            public void onLeftButtonClick() {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClick() {
                dialog.dismiss();
                upload(2, false);
            }
        });
    }


    /**
     * Each call builds a new list of the records whose chose flag is set. uploadData's worker and
     * the 111 handler each call it separately, so the flags must stay unchanged from the start of
     * an upload until the success message is handled.
     */
    private List<ConfigTaskTuban> getUploadGalleryList() {
        return getOtherUploadGalleryList();
    }

    private List<ConfigTaskTuban> getOtherUploadGalleryList() {
        List<ConfigTaskTuban> returnList = new ArrayList<>();
        for (ConfigTaskTuban galleryBeans : allWtjGalleryList) {
            if (galleryBeans.isChose()) {
                returnList.add(galleryBeans);
            }
        }
        return returnList;
    }

    /**
     * Collects the unread messages for the task's bizid that are type 3, carry data and are not
     * handled, and starts loading the first one. A null result shows the error text. No messages,
     * or none that match, shows the no-update toast.
     */
    private void synConfigTask() {
        needSynMegs.clear();
        if (taskInfo == null) {
            ToastUtil.showMsg(mContext, "获取业务ID失败!");
            return;
        }
        List<GwMessage> list = UserDbManager.getInstance(mContext).getUnreadMessageByBizId(taskInfo.f_bizid, strErr);
        if (list == null) {

            ToastUtil.showMsg(mContext, strErr.toString());
            return;
        }
        if (CollectionUtil.isEmpty(list)) {
            ToastUtil.showMsg(mContext, "暂无数据更新!");
            return;
        }
        for (GwMessage item : list) {
            if (item.type == 3 && !TextUtils.isEmpty(item.data) && !item.isHandled) {
                needSynMegs.add(item);
            }
        }
        if (CollectionUtil.isNotEmpty(needSynMegs)) {
            loadConfigData(needSynMegs.get(0));
        } else {
            ToastUtil.showMsg(mContext, "暂无数据更新!");
            return;
        }
    }

    /**
     * 上传数据
     *
     * @param type 1、我的  2、单位
     */
    private void uploadData(final int type, final boolean autoApply) {
        uploadDialog = new UploadProgressDialog(mContext);
        String remark = " <font color=\"#333333\">打包上传至</font><font color=\"#fa5148\">" + "云端" + "</font>";
        uploadDialog.setTitle(Html.fromHtml(remark));
        uploadDialog.setShowHeader(true);
        uploadDialog.setCancelable(false);
        uploadDialog.show();
        uploadDialog.setActionVisible(false);
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (!ConfigTaskUploadManager.getInstance(ConfigTaskUploadActivity.this).initUploadDb(SurveyApp.CONFIG_TASK_PATH + File.separator + taskInfo.f_tablename + ".db", SurveyApp.CONFIG_TASK_PATH, strErr)) {
                    Message msg = new Message();
                    msg.what = 112;
                    msg.obj = strErr.toString();
                    handler.sendMessage(msg);
                    return;
                }
                // clearStatFields runs only when isGdzldj is true, and before the records are
                // copied.
                if (taskInfo.isGdzldj()) {
                    if (!ConfigTaskUploadManager.getInstance(mContext).clearStatFields(getUploadGalleryList(), strErr)) {
                        Message msg = new Message();
                        msg.what = 112;
                        msg.obj = strErr.toString();
                        handler.sendMessage(msg);
                        return;
                    }
                }

                if (!ConfigTaskUploadManager.getInstance(mContext).initUploadDbDatas(getUploadGalleryList(), strErr)) {
                    Message msg = new Message();
                    msg.what = 112;
                    msg.obj = strErr.toString();
                    handler.sendMessage(msg);
                    return;
                }
                //上传主函数
                ConfigTaskUploadManager.getInstance(ConfigTaskUploadActivity.this).uploadGallery(app, taskInfo.f_bizid, type, autoApply, getUploadGalleryList(), handler, strErr);
            }
        }).start();
    }


    /**
     * Receives upload and paging results on the main thread: 111 means success, 112 carries
     * failure text, 113 carries progress, and 291 carries a page of submitted rows.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 111) {

                //上传成功了，更新列表页面
                List<ConfigTaskTuban> dataList = getUploadGalleryList();
                // For each uploaded record, one pass over its fields sets f_status to 4, reads
                // f_id and sets f_changeshape to 0, and stops once all three have been seen.
                for (ConfigTaskTuban data : dataList) {
                    int found = 0;
                    String fid = null;
                    List<TaskField> taskFields = data.getTaskFields();
                    for (TaskField item : taskFields) {
                        if (item.f_fieldname.equals("f_status")) {
                            item.setValue(4);
                            found++;
                        } else if (item.f_fieldname.equals("f_id")) {
                            fid = (String) item.getValue();
                            found++;
                        } else if (item.f_fieldname.equals("f_changeshape")) {
                            item.setValue(0);
                            found++;
                        }
                        if (found == 3) {
                            break;
                        }
                    }
                    // Without an f_id the record cannot be written back. The dialog closes and the
                    // handler stops, leaving later records and the lists as they were.
                    if (fid == null) {
                        uploadDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "上传失败" + strErr.toString(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // For dcwy tasks, the entry whose bsm equals this f_id and whose wtbh is not
                    // empty supplies the new f_tbbh value.
                    if("dcwy".equals(taskInfo.f_remark)){
                        List<XfjbBackEntitiy> beans = ConfigTaskUploadManager.getInstance(mContext.getApplicationContext()).getXfjbBackEntities();
                        if(CollectionUtil.isNotEmpty(beans)){
                            for(XfjbBackEntitiy bean : beans){
                                if(fid.equals(bean.getBsm())&&!TextUtils.isEmpty(bean.getWtbh())){
                                    for (TaskField item : taskFields) {
                                        if ("f_tbbh".equals(item.f_fieldname)){
                                            item.setValue(bean.getWtbh());
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }

                    // For zjd tasks, the matching entry fills three fields: f_tbbh gets wtbh,
                    // f_bdcdydm gets wtbh plus a fixed suffix, and f_zdsxh gets wtbh from index 14
                    // on. Example: a 19-character wtbh gives a 5-character f_zdsxh. A wtbh of 14
                    // characters or fewer leaves f_zdsxh unchanged, but that field still counts
                    // toward the three matches.
                    if("zjd".equals(taskInfo.f_remark)){
                        List<XfjbBackEntitiy> beans = ConfigTaskUploadManager.getInstance(mContext.getApplicationContext()).getXfjbBackEntities();
                        if(CollectionUtil.isNotEmpty(beans)){
                            for(XfjbBackEntitiy bean : beans){
                                if(fid.equals(bean.getBsm())&&!TextUtils.isEmpty(bean.getWtbh())){
                                    int matched = 0;
                                    for (TaskField item : taskFields) {
                                        if ("f_tbbh".equals(item.f_fieldname)){
                                            item.setValue(bean.getWtbh());
                                        }else if("f_bdcdydm".equals(item.f_fieldname)){
                                            item.setValue(bean.getWtbh()+"F99990001");//不动产单元代码赋值
                                        }else if("f_zdsxh".equals(item.f_fieldname)){
                                            if(bean.getWtbh().length()>14){
                                                item.setValue(bean.getWtbh().substring(14));//地块顺序号赋值
                                            }
                                        }else {
                                            continue;
                                        }
                                        matched++;
                                        if (matched == 3) {
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }

                    // The changed fields are written to the row with this f_id. If the write
                    // fails, the handler stops with an error toast.
                    boolean updataData = dataManager.updateData(data, "f_id =? ", new String[]{fid});
                    if (!updataData) {
                        uploadDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "上传失败" + strErr.toString(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Media rows of types 1, 2 and 3 that belong to the record are given status
                    // true. A failure here only shows a toast, and the loop goes on.
                    boolean medOk = dataManager.updateMediaStatus(true, " f_galleryid = ? and ( f_type = ? or f_type =? or f_type =? )", new String[]{fid, String.valueOf(1), String.valueOf(2), String.valueOf(3)});
                    if (!medOk) {
                        ToastUtil.showMsg(mContext, "更新媒体信息错误!");
                    }
                }

                // The reload takes the records just set to status 4 out of the unsubmitted list
                // and puts them into the submitted one; the view and the count are then redrawn.
                initWeiTaskData();
                initYiTaskData();
                setData(mUploadType);
                refreshChooseNum();
                uploadDialog.dismiss();
                Toast.makeText(getApplicationContext(), "上传成功！", Toast.LENGTH_SHORT).show();
                isUpload = true;
                //发送通知告知刷新
                Intent intent_broad = new Intent("task.uploaded");
                // task.uploaded is sent with this task's bizid as an extra.
                intent_broad.putExtra("bizid", taskInfo.f_bizid);
                mContext.sendBroadcast(intent_broad);
            } else if (msg.what == 112) {
                String str = (String) msg.obj;
                uploadDialog.dismiss();
                Toast.makeText(getApplicationContext(), "上传失败：" + str, Toast.LENGTH_SHORT).show();
            } else if (msg.what == 113) {
                // arg1 and arg2 are passed straight to the dialog's updateProgress.
                int testNum = msg.arg1;
                int countWeigth = msg.arg2;
                uploadDialog.updateProgress(testNum, countWeigth);
            } else if (msg.what == 291) {
                // A null page is skipped, but the footer is still removed and loadFinishFlag
                // reset, so the next scroll to the end asks again.
                List<ConfigTaskTuban> prjVMInfos = (List<ConfigTaskTuban>) msg.obj;
                if (prjVMInfos != null) {
                    allShowYtjGalleryList.addAll(prjVMInfos);
                }
                yiUploadAdapter.notifyDataSetChanged();
                data_yi_upload_lv.removeFooterView(footer);
                loadFinishFlag = true;
            }
        }
    };

    @Override
    public void onBackPressed() {
        backHandle();
    }

    /**
     * An open filter panel is closed first, and the screen stays. Otherwise task.change is sent if
     * an upload succeeded here, and super.onBackPressed then carries out the back action without
     * calling this class's override again.
     */
    private void backHandle() {
        if (filterFrame.getVisibility() == View.VISIBLE) {
            filterFrame.setVisibility(View.GONE);
        } else {
            if (isUpload) {
                Intent intent = new Intent("task.change");
                mContext.sendBroadcast(intent);
            }
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 刷新底层消息页面
     *
     * @param isNew 是否有新消息
     */
    private void refreshDczfMsgFrameView(boolean isNew) {
        if (isNew) {
            tv_dczf_msg_top.setText("您有新的任务待同步！");
            iv_dczf_msg.setImageResource(R.drawable.config_task_msg);
            view_dczf_msg_bottom.setVisibility(View.VISIBLE);
        } else {
            String content = "当前外网web端暂无数据更新！";
            SpannableString stringBuilder = new SpannableString(content);
            ForegroundColorSpan fcs = new ForegroundColorSpan(mContext.getResources().getColor(R.color.fa3f55));
            // The no-update text gets colour and bold on the two characters at offsets 8 and 9;
            // the end offset 10 is exclusive. Any change to the string has to keep these offsets
            // inside it.
            stringBuilder.setSpan(fcs, 8, 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 8, 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_dczf_msg_top.setText(stringBuilder);
            iv_dczf_msg.setImageResource(R.drawable.no_config_task_msg);
            view_dczf_msg_bottom.setVisibility(View.GONE);
        }

    }

    /**
     * Any intent this receiver gets triggers refreshConfigMsgView.
     */
    class ConfigMsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshConfigMsgView();
        }

    }

    private ConfigMsgReceiver mDczfMsgBroadcastReceiver;

    final void refreshConfigMsgView() {
        // Sets the tab icon and the frame text from whether the helper reports isNewMsg equal to 1
        // for this task's bizid. A missing entry counts as no new message.
        LownerConfigInfo info = AllConfigTaskInfoHelper.getHelper().getLowerConfigTask(taskInfo.f_bizid);
        iv_tab_dczf_msg.setImageResource((info != null && info.isNewMsg == 1) ? R.drawable.config_task_msg_sel : R.drawable.haveread);
        if (info != null && info.isNewMsg == 1) {
            refreshDczfMsgFrameView(true);
        } else {
            refreshDczfMsgFrameView(false);
        }
    }

    /**
     * Downloads the data file that a message points to into TEMP_PATH. Each early exit also closes
     * synDialog if it is showing.
     */
    final void loadConfigData(GwMessage m) {
        //首先判断 各种连接状态
        if (!app.isOnlineLogin()) {
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            if (synDialog != null && synDialog.isShowing()) {
                synDialog.dismiss();
            }
            return;
        }
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            if (synDialog != null && synDialog.isShowing()) {
                synDialog.dismiss();
            }
            return;
        }

        String tempdownloadPath = SurveyApp.TEMP_PATH;

        //1.从消息的data提取服务器的文件相对路径，然后创建一个本地文件对象（此时尚未创建）
        String downloadFileName = null;//下载下来的本地文件名，取服务器路径的文件名部分
        // The local file name is the part of m.data after the last separator, so a/b/c.db gives
        // c.db. With no separator, or nothing after it, the load stops with an error toast.
        if (!TextUtils.isEmpty(m.data)) {
            int idx = m.data.lastIndexOf(File.separator);
            if (idx != -1) {
                downloadFileName = m.data.substring(idx + File.separator.length());
            }
        }
        if (TextUtils.isEmpty(downloadFileName)) {
            ToastUtil.showMsg(mContext, "数据文件路径错误：" + m.data);
            if (synDialog != null && synDialog.isShowing()) {
                synDialog.dismiss();
            }
            return;
        }
        // The temp folder is created and any earlier file with the same name is deleted, so the
        // download starts with no existing file at that name.
        FileUtil.mkDirs(tempdownloadPath);
        File destFile = new File(tempdownloadPath, downloadFileName);
        if (destFile.exists()) {
            //如果文件存在，把它删除
            destFile.delete();
        }
        //打开进度框
        if (synDialog == null) {
            // The progress dialog is created and shown only when none exists yet.
            synDialog = new UploadProgressDialog(mContext);
            synDialog.setMessageText("任务数据同步中...");
            synDialog.setTitle("任务加载");
            synDialog.setCancelable(false);
            synDialog.show();
        }
        // The download URL comes from getObsUrl for the path in m.data. DownloadTask saves the
        // file in the temp folder under the same name and reports to the listener given here.
        String fileUrl = app.getSurveyLogic().getObsUrl(m.data, strErr);
        DownloadTask task = new DownloadTask(fileUrl, tempdownloadPath, downloadFileName, new UploadProgressListener(this, m, destFile));
        task.start();
    }

    /**
     * Loads the next page of submitted rows when the list is scrolled to its end.
     */
    public final class ScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The end counts as reached when the last visible position plus one equals the item
            // count, for example position 19 visible with 20 items. loadFinishFlag stops a second
            // load from starting until the 291 message arrives.
            if (data_yi_upload_lv.getLastVisiblePosition() + 1 == totalItemCount && loadFinishFlag) {

                loadFinishFlag = false;
                data_yi_upload_lv.addFooterView(footer);
                // The query runs on a new thread after a one-second pause. The page goes back to
                // the main thread as a 291 message, and the shown list is changed only there.
                new Thread() {
                    public void run() {
                        super.run();
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        List<ConfigTaskTuban> prjVMInfos = loadMoreYtjData();
                        handler.obtainMessage(291, prjVMInfos).sendToTarget();

                    }
                }.start();


            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Only logs the state; paging is driven by onScroll.
            Log.i("加载状态", "---->" + scrollState);
        }
    }

    /**
     * 加载更多已提交的数据
     */
    private List<ConfigTaskTuban> loadMoreYtjData() {
        // This uses the same query as initYiTaskData and fetches one page. The offset comes from
        // allShowYtjGalleryList, which is only changed on the main thread by what 291. A null
        // result is returned as is, after a toast.
        String sql = "select * from " + taskInfo.f_tablename + " where f_status = 4 " + filterSql;
        // Example: with 40 rows shown, the clause is limit 40,20, which fetches the rows right
        // after the ones already shown.
        sql = sql + "limit " + allShowYtjGalleryList.size() + "," + SINGLE_LENGTH;
        List<ConfigTaskTuban> returnList = dataManager.selectDatas(sql, strErr);
        if (returnList == null) {
            ToastUtil.showMsg(mContext, strErr.toString());
        }
        return returnList;
    }


    /**
     * 比较地块
     */
    private boolean compareConfigTuban(ConfigTaskTuban uploadtuban, ConfigTaskTuban chooseTuban) {
        // Two records match when their f_id values are equal. A null argument gives false.
        if (uploadtuban == null || chooseTuban == null) {
            return false;
        }
        List<TaskField> fields1 = uploadtuban.getTaskFields();
        List<TaskField> fields2 = chooseTuban.getTaskFields();
        String id1 = null;
        for (TaskField item : fields1) {
            if (item.f_fieldname.equals("f_id")) {
                id1 = (String) item.getValue();
                break;
            }
        }
        String id2 = null;
        for (TaskField item : fields2) {
            if (item.f_fieldname.equals("f_id")) {
                id2 = (String) item.getValue();
                break;
            }
        }
        return id2.equals(id1);
    }
}
