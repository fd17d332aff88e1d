/*
 * Lets the user pick rows from one business list and share the picked rows into a single chat with
 * one person or one work group. onCreate reads the chat target, binds the views, builds bizList
 * with getBizsFromDb and calls switchBiz, which runs setData, refreshFilterView, initRecycler and
 * initDatas in that order; loadMoreDatas then appends pages of 20. Sharing runs one row at a time:
 * shareTasks sends the first picked row on a worker thread, and each success message handled by
 * mHandler starts the next, with shareSuccessNum serving as both counter and index. strErr,
 * mShareType and canShareDirect are shared between the UI thread and those workers.
 */
package com.garralin.cloudquery_leader.workmate;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garralin.base.bean.SortType;
import com.garralin.cloudquery_leader.BaseActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.click.ClickDebounceListener;
import com.garralin.cloudquery_leader.configtask.adapter.ConfigTuBanSelectAdapter;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManagerFactory;
import com.garralin.cloudquery_leader.configtask.db.ParserConfigTaskManager;
import com.garralin.cloudquery_leader.configtask.db.auto.ConfigTaskGroupFactory;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.TaskGroupInfo;
import com.garralin.cloudquery_leader.configtask.db.auto.dao.GroupCode;
import com.garralin.cloudquery_leader.configtask.db.auto.helper.ConfigTaskGroupHelper;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.db.helper.AllConfigTaskInfoHelper;
import com.garralin.cloudquery_leader.configtask.upload.ConfigTaskUploadManager;
import com.garralin.cloudquery_leader.dailytask.adapter.TaskBizSelectAdapter;
import com.garralin.cloudquery_leader.dailytask.adapter.TaskPrjStateAdapter;
import com.garralin.base.dailytask.bean.BizRoot;
import com.garralin.cloudquery_leader.dailytask.bean.Constant;
import com.garralin.base.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfTb;
import com.garralin.base.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskState;
import com.garralin.cloudquery_leader.dailytask.bean.TaskWjbsPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXcJgPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXfjbPrj;
import com.garralin.cloudquery_leader.gallery.bean.FilterBean;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.gallery.db.GalleryShareHelper;
import com.garralin.cloudquery_leader.gallery.quicksnap.QuickSnapMgr;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.PopupWindowUtil;
import com.garralin.cloudquery_leader.util.ProgressDilogUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.GwEditText;
import com.garralin.cloudquery_leader.workmate.Chat.ChatActivity;
import com.garralin.cloudquery_leader.workmate.bean.Personal;
import com.garralin.cloudquery_leader.workmate.bean.WorkGroup;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import multitype.SingleTypeAdapter;
import multitype.core.ItemViewHolder;
import multitype.loadmore.LoadMoreAdapter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for picking list rows to share into a chat. It is also the click listener for the filter
 * panel, because onCreate registers most panel views with setOnClickListener(this).
 */
public class DailyTaskTbListSelectActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * Built-in business set by setData(TaskBiz, ...). Its id, "1" to "6", picks the row type,
     * adapter, query and title rule used in initDatas, initRecycler, loadMoreDatas and
     * adapterConvert. setData for a configured business does not touch it, so it keeps whatever
     * built-in business was set last.
     */
    private TaskBiz mTaskBiz;
    /**
     * 传过来的工作组
     */
    public static final String BUNDLE_WORKGROUP ="BUNDLE_WORKGROUP" ;


    /**
     * 传过来的个人
     */
    public static final String BUNDLE_PERSON ="BUNDLE_PERSON" ;

    /**
     * 传过来的聊天类型
     */
    public static final String BUNDLE_CHAT_TYPE ="BUNDLE_CHAT_TYPE" ;

    /**
     * Blocking dialog shown while drone times are fetched for business "1". initDatas and
     * loadMoreDatas create it on first use and then reuse it.
     */
    private ProgressDialog mProgress;

    /**
     * Both receivers are registered at most once in initBroadcast and released in
     * unregistBroadcast, which nulls the fields so that a second call does nothing.
     */
    private UploadBroadcastReceiver mUploadBroadcastReceiver;
    private AddBroadcastReceiver mAddBroadcastReceiver;

    /**
     * Reloads the list when a "task.uploaded" broadcast carries a "bizid" extra equal to the
     * current built-in business id. Broadcasts without that extra, for another business, or
     * arriving while mTaskBiz is null are ignored.
     */
    class UploadBroadcastReceiver extends BroadcastReceiver {
        UploadBroadcastReceiver() {

        }

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            String taskId = arg1.getStringExtra("bizid");
            // All three ids must be present before they are compared, so a missing extra or a
            // business without an id never causes a reload; a match reloads from the first page
            // through initDatas.
            if (taskId != null && mTaskBiz != null && mTaskBiz.getId() != null) {
                if (mTaskBiz.getId().equals(taskId)) {
                    initDatas();
                }
            }
        }
    }

    /**
     * Same matching rule as UploadBroadcastReceiver, applied to the "task.change" action that
     * initBroadcast registers.
     */
    class AddBroadcastReceiver extends BroadcastReceiver {
        AddBroadcastReceiver() {

        }

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            String bizId = arg1.getStringExtra("bizid");
            if (bizId != null && mTaskBiz != null && mTaskBiz.getId() != null) {
                if (mTaskBiz.getId().equals(bizId)) {
                    initDatas();
                }
            }
        }
    }

    /**
     * Database file path of the configured task, built in setData from SurveyApp.CONFIG_TASK_PATH
     * and the table name. When no filter bean is set, initDatas places it after "select * from" in
     * its raw first-page statement.
     */
    private String tableName;
    /**
     * Only one pair is filled in onCreate, chosen by chat type: person with personalList for type
     * 1, or workGroup with workGroupList for type 2. Both lists are passed to sendShareMessage, so
     * the unused pair is passed as null.
     */
    private WorkGroup workGroup;
    private List<WorkGroup> workGroupList;
    private Personal person;
    private List<Personal> personalList;
    /**
     * 1 shares to one person and 2 to one work group. Every share path uses it to choose between
     * shareGallery and shareGalleryByWorkGroupIds.
     */
    private int m_ChatType;


    /**
     * The five status labels WTJ, WDC, YDC, BCDC and YTJ are loaded from string resources in
     * onCreate. SelectCondition compares them, ignoring case, against the filter strings and maps
     * each match to an f_status value.
     */
    private String WTJ;

    private String WDC;

    private String YDC;

    private String BCDC;

    private String YTJ;
    /**
     * Task description of the current configured business, taken from the first key of the parsed
     * config map in setData. Its share JSON, f_bizid and f_bizname go into every configured-row
     * share.
     */
    private ConfigTaskInfo taskInfo;
    /**
     * Query access to the configured task table, built in setData. It serves first pages,
     * load-more pages, row counts and the media lookup done before sharing.
     */
    private ConfigTaskDataManager taskDataManager;
    /**
     * Fields paired with taskInfo in the parsed config map. Case 111 of mHandler scans them for
     * the id of the shared row.
     */
    private List<TaskField> taskFields;


    private View ly_content_status;
    private ImageView iv_level_status;

    private TextView tv_ywt;
    private TextView tv_wwt;

    private View ly_title_status;


    // 默认为时间 降序
    private static final SortType DEF_TIME_SORTTYPE = SortType.Desc;
    private TextView tv_sort_time;
    private ImageView iv_sort_time;
    private View view_sort_time;
    /**
     * Current time order. changeTimeSortType flips it, refreshTimeSortView draws its icon, and the
     * business "1" gallery queries receive it directly.
     */
    private SortType timeSortType = DEF_TIME_SORTTYPE;

    private TextView tv_xf;

    private TextView tv_filter;
    private ImageView iv_filter;
    private View view_filter;

    private View ly_filter_wjbs;
    private View ly_filter_rcxc;
    private View ly_filter_xmjg;
    private View ly_filter_status;

    /**
     * Chip groups per business filter section, filled in onCreate. The four status chips belong to
     * several groups at once. The view_filter click clears every group but reselects only the
     * chips in dczfFilterViews.
     */
    private List<View> wjbsFilterViews = new ArrayList<>();

    private List<View> rcxcFilterViews = new ArrayList<>();

    private List<View> xmjgFilterViews = new ArrayList<>();
    private List<View> ybrwFilterViews = new ArrayList<>();

    private List<String> wjbsFilterStr = new ArrayList<>();

    private List<String> rcxcFilterStr = new ArrayList<>();

    private List<String> xmjgFilterStr = new ArrayList<>();

    private List<String> ybrwFilterStr  = new ArrayList<>();

    private View ly_filter_xfjb;
    private List<View> xfjbFilterViews = new ArrayList<>();

    private List<String> xfjbFilterStr = new ArrayList<>();

    private ImageView iv_level_xclx;
    private View ly_title_xclx;
    private View ly_content_xclx;

    /**
     * Businesses offered in the title popup, in grid order. getBizsFromDb rebuilds it, and the
     * popup's item position indexes straight into it.
     */
    private List<BizRoot> bizList = new ArrayList<>();

    /**
     * Rows of the configured task list. initDatas clears and refills this same list, loadMoreDatas
     * appends to it, and initRecycler hands it to the config adapter.
     */
    private List<ConfigTaskTuban> tuben = new ArrayList<>();



    private TextView  tv_dczf_num_xf;
    private View ly_filter_dczf;

    /*调查执法筛选*/
    private TextView tv_dczf_num_all;
    //我的
    private View view_dczf_my;
    private TextView tv_dczf_my;
    private TextView tv_dczf_num_my;

    //所有
    private View view_dczf_all;
    private TextView tv_dczf_all;

    //下发
    private TextView tv_dczf_nyxf;
    private View view_dczf_xf;
    private View view_dczf_divider;


    private ImageView iv_level_dczf_sjly;
    private View ly_title_dczf_sjly;
    private View ly_content_dczf_sjly;
    private List<View> dczfFilterViews = new ArrayList<>();
    /**
     * The submit button fills this list and then hands it to mFilterBean as the filter list, so
     * afterwards the bean and this field hold the same list object.
     */
    private List<String> dczfFilterStr = new ArrayList<>();

    private ImageView iv_dczf_tasktype;
    private View ly_title_dczf_tasktype;
    private View ly_content_dczf_tasktype;

    /**
     * Row lists for businesses "2", "5" and "6". initDatas clears and refills each in place,
     * because the adapter received this exact list object in initRecycler; loadMoreDatas appends
     * to it.
     */
    private List<TaskWjbsPrj> taskWjbsPrjs = new ArrayList<>();
    private List<TaskXfjbPrj> taskXfjbPrjs = new ArrayList<>();
    private List<TaskDczfPrj> taskDczfPrjs = new ArrayList<>();

    /**
     * Businesses "3" and "4" share the row type TaskXcJgPrj but keep separate lists, and
     * initRecycler binds the adapter to the list that matches the id.
     */
    private List<TaskXcJgPrj> taskXcPrjs = new ArrayList<>();
    private List<TaskXcJgPrj> taskJgPrjs = new ArrayList<>();

    /**
     * Rows for business "1". initDatas passes this field to getGalleryList, which fills it, and
     * load-more appends further pages to it.
     */
    private List<Gallery> galleries = new ArrayList<>();

    /**
     * Options of the state popup, built by initStateData. Each option's selected flag marks the
     * state that is currently picked.
     */
    private List<TaskState> stateList = new ArrayList<>();

    /**
     * Formats epoch-millisecond values from row fields as year-month-day hour:minute, with a fixed
     * locale.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    /**
     * Project passed to setData. Its id scopes the business "1" gallery queries, and its name
     * becomes the title when the business type is not 0. switchBiz passes null.
     */
    private TaskPrj mTaskPrj;
    /**
     * Business shown now, either a TaskBiz or a LownerConfigInfo. Every load, adapter and share
     * path first branches on its type.
     */
    private BizRoot mBizRoot;

    private TextView tv_title;
    private TextView tv_kswfxc;
    private TextView tv_clbzdxc;
    private TextView tv_bcdtj;//本次待提交
    private TextView tv_ytj;//已提交
    private TextView tv_ydc;//已调查
    private TextView tv_wdc;//未调查

    private TextView tv_dczf_status_wtj;//未提交
    private TextView tv_dczf_status_bcdc;//本次待调查
    private TextView tv_dczf_status_ydc;//已调查
    private TextView tv_dczf_status_wdc;//未调查
    private TextView tv_dczf_status_ytj;//已提交

    private View ly_content_dczf_status_tj;
    private ImageView  iv_dczf_status_tj;
    private View ly_title_dczf_status_tj;

    private View ly_content_dczf_status_dc;
    private ImageView  iv_dczf_status_dc;
    private View ly_title_dczf_status_dc;
    private TextView tv_whs;//未核实
    private TextView tv_zyhd;


    private ImageView iv_level_wtqk;
    private View ly_content_wtqk;
    private View ly_title_wtqk;
    private TextView tv_yyssybhq;
    private TextView tv_fjmsq;

    private ImageView iv_level_stqlx;
    private View ly_content_stqlx;
    private View ly_title_stqlx;

    private TextView tv_dczf_wyxs;
    private TextView tv_dczf_wyxz;
    private TextView tv_nmjfxm;
    private TextView tv_slgy;

    private TextView tv_phjgxm;

    private ImageView iv_level_xmlx;
    private View ly_content_xmlx;
    private View ly_title_xmlx;
    private TextView tv_zrbhq;

    private TextView tv_tdwfxc;

    private TextView tv_wyxz;
    private TextView tv_wjbs_wyxz;
    private TextView tv_wjbs_xfzr;

    private TextView tv_gjgy;
    private TextView reset;
    private TextView ok;
    private ImageView title_iv_arror;
    private View ly_content_sjly;
    private ImageView iv_level_sjly;
    private View ly_title_sjly;

    private TextView tv_dzgy;

    private TextView tv_hygy;
    private TextView tv_sdgy;

    private ImageView iv_level_source;
    private TextView tv_tdzzxm;
    private TextView tv_qtstgnq;


    private GwEditText et_searchkey;//搜索编辑框
    private TextView tv_search;//搜索按钮
    private View ly_title_source;
    private View ly_content_source;

    /**
     * The "发送" button in the title bar. checkSendBt sets its selected state to show whether any
     * row is picked, and a tap on it calls shareTasks.
     */
    private TextView titleRightTv;

    /**
     * Overlay holding the filter panels. view_filter opens it, and a tap on the overlay or the
     * submit button closes it.
     */
    private FrameLayout filterFrame;
    /**
     * Column groups that setData reads from the config database. searchGroupInfos names the fields
     * the search key is matched against and supplies the hint text, and listGroupInfos chooses the
     * list adapter. Both keep their previous values when the database has no group table.
     */
    private List<TaskGroupInfo> searchGroupInfos;
    private List<TaskGroupInfo> listGroupInfos;

    private View searchView;
    /**
     * Result of the last first-page query: -1 on a database error, otherwise the value the query
     * returned. refreshFilterView and the state popup show it in the "共筛选出…条" hint.
     */
    private int  count;
    private RecyclerView recyclerView;

    /**
     * Business picker popup. showPopupWindow replaces it on every open, and its grid and tap areas
     * dismiss it.
     */
    private PopupWindow popupWindow;

    private ConfigTuBanSelectAdapter configTubanAdapter;

    /**
     * Together with shareSuccessNum, this drives the share sequence. shareTasks sets it to the
     * number of picked rows, and case 5 of mHandler compares the two after each success.
     */
    private int shareNum;//需要分享的条数
    private int shareSuccessNum;//成功分享的条数
    /**
     * State picked in the state popup. null means no state filter; only the business "1" gallery
     * queries receive it.
     */
    private TaskState currentState;
    /**
     * Message codes for the share-record step: 3 when the record is created, 4 when it fails, 9
     * when it is not permitted. mHandler switches on the literal numbers.
     */
    private static final int POST_SUCCESS = 3;
    private static final int POST_FAIL = 4;
    private static final int POST_UNABLE = 9;

    private LownerConfigInfo mConfigInfo;
    private View backView;

    /**
     * Message codes for the chat-message step, handled by mHandler as 5 to 8. Code 6 reads an
     * "INT" extra, and codes 7 and 8 read a "STR" extra from the message data.
     */
    public static final int SEND_SUCCESS = 5;
    public static final int SEND_FAIL = 6;
    public static final int SEND_SAVE_FAIL = 7;
    public static final int SEND_EXCEPTION = 8;
    /**
     * Holds exactly one id, filled in onCreate: the person's id for chat type 1, or the work
     * group's id for type 2. Every shareGallery call receives it.
     */
    private List<String> targetUserIds;
    /**
     * Posts and cancels hideNumView only. It is separate from mHandler, which runs the share
     * sequence.
     */
    private Handler handler = new Handler();
    /**
     * Error buffer passed to every database and network call in this screen and read back for
     * toasts. Worker threads and the UI thread both write into this same buffer.
     */
    private StringBuffer strErr = new StringBuffer();
    /**
     * Picked configured rows for the running share, in list order. shareSuccessNum indexes the
     * next row to send.
     */
    private List<ConfigTaskTuban> shareConfigList = new ArrayList<>();
    /**
     * Picked dczf records for the running share, indexed the same way as shareConfigList.
     */
    private List<TaskDczfPrj> shareDczfList = new ArrayList<>();

    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadMoreAdapter loadMoreAdapter;
    /**
     * Holds the Rx subscriptions used for business "1" load-more and for the swipe-refresh delay.
     * onCreate creates it and onDestroy disposes it.
     */
    private CompositeDisposable compositeDisposable;

    /**
     * Filter strings and sort of the current list. The dczf tabs, the filter panel and
     * changeTimeSortType all edit it, and SelectCondition and the built-in queries read it.
     * setData for a configured business always leaves it non-null with a non-null filter list.
     */
    private FilterBean mFilterBean;
    private TextView tv_filter_num;

    /**
     * Adapter of the built-in business list. Its row type depends on the mTaskBiz id: Gallery for
     * "1", or the matching project type for the other ids.
     */
    private SingleTypeAdapter commonAdapter;

    private List<TaskGroupInfo> filterGroupInfos;

    /**
     * Hides the filter count hint. It is posted 3 seconds after the hint appears, and
     * refreshFilterView cancels it first so that each new hint gets its full 3 seconds.
     */
    private Runnable hideNumView = new Runnable() {
        @Override
        public void run() {
            tv_filter_num.setVisibility(View.GONE);
        }
    };

    /**
     * Set by each sendSingleShare call. It is true when the row has no media and the share was
     * tried at once, and false when a media upload was started instead. Only when it is true does
     * sendSingleShare itself post 3 or 4.
     */
    private boolean canShareDirect = true;
    /**
     * 5 for dczf records and 7 for configured rows. shareTasks sets it, and every mHandler branch
     * that builds or sends a share checks it; the other value makes that branch do nothing.
     */
    private int  mShareType = 5;

    /**
     * Created with the activity on the main thread, so messages posted from worker threads are
     * handled there. It drives the share sequence: 11 or 111 bring a media list and create the
     * share record, 3 sends the chat message, 5 counts a success and starts the next row, and the
     * other codes report failures.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Locals shared by the cases below; each case fills only those it uses.
            Runnable shareDczfRunnable = null;
            Runnable shareRunnable = null;
            TaskDczfPrj prj = null;
            TaskDczfTb tb = null;
            ConfigTaskTuban configTuban = null;
            switch (msg.what) {
                // POST_UNABLE. Closes the progress dialog and reports that there is no permission;
                // no later row is sent.
                case 9:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ToastUtil.showMsgInCenterLong(mContext, "暂无权限");
                    break;
                // POST_FAIL. Nothing after this sends the next row, so the rows after a failed one
                // are not shared.
                case 4:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Errors about the unit cloud snapshot are shown as they are
                    if (strErr.toString().contains("提交到单位云的随手拍")) {
                        ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                    } else {
                        ToastUtil.showMsgInCenterLong(mContext, "分享失败，网络请求失败：" + strErr.toString());
                    }
                    break;
                // SEND_EXCEPTION. The detail text arrives in the "STR" extra of the message data.
                case 8:
                    String str2 = msg.getData().getString("STR");
                    ToastUtil.showMsgInCenterLong(mContext, "分享失败,发送异常：" + str2);
                    break;
                // Both codes end the sequence and show the shared error buffer unchanged.
                case 12:
                case 112:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ToastUtil.showMsgInCenterLong(mContext, "分享失败：" + strErr.toString());
                    break;
                // SEND_SAVE_FAIL. The detail arrives in the "STR" extra.
                case 7:
                    String jsonStr = msg.getData().getString("STR");
                    ToastUtil.showMsgInCenterLong(mContext, "分享失败,保存到本地数据库失败：" + jsonStr);
                    break;
                // SEND_FAIL. The error code arrives in the "INT" extra.
                case 6:
                    int int2 = msg.getData().getInt("INT");
                    ToastUtil.showMsgInCenterLong(mContext, "分享失败," + "错误码：" + int2);
                    break;
                // msg.obj holds the Media list, and the data holds the "prj" and "tb" entries that
                // sendSingleShare(TaskDczfPrj, TaskDczfTb) puts into its upload bundle. JSON
                // building and the network share run on a worker thread; the outcome comes back as
                // message 3 or 4.
                case 11: {
                    final List<Media> medias = (List) msg.obj;
                    Bundle data = msg.getData();
                    prj = (TaskDczfPrj) data.getSerializable("prj");
                    tb = (TaskDczfTb) data.getSerializable("tb");
                    final TaskDczfPrj finalPrj = prj;
                    final StringBuffer shareId = new StringBuffer();
                    final StringBuffer imageUrl = new StringBuffer();
                    final TaskDczfTb finalTb = tb;
                    shareDczfRunnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Builds the share only for dczf sharing; with any other share
                                // type this runnable does nothing and posts nothing.
                                if (mShareType == 5) {
                                    JSONObject object = new JSONObject();
                                    JSONObject prjJson = finalPrj.getShareJson();
                                    JSONObject tbJson = finalTb.getShareJson();
                                    JSONArray imagesJsonArray = new JSONArray();
                                    for (Media media : medias) {
                                        if (!TextUtils.isEmpty(media.getServerpath()) && !media.getServerpath().startsWith("http")) {
                                            if (app.getApplyOss() != null && !TextUtils.isEmpty(app.getApplyOss().bucket) && !TextUtils.isEmpty(app.getApplyOss().endpoint)) {
                                                String url = String.format(Locale.getDefault(), "http://%s.%s/%s", app.getApplyOss().bucket, app.getApplyOss().endpoint, media.getServerpath());
                                                media.setServerpath(url);
                                            }
                                        }
                                        imagesJsonArray.put(media.getShareJson());
                                    }
                                    // JSON shape is {"prj": {..., "tb": {..., "list":
                                    // [media...]}}}, so the images sit under the tb object, which
                                    // sits under the project.
                                    tbJson.put("list", imagesJsonArray);
                                    prjJson.put("tb", tbJson);
                                    object.put("prj", prjJson);
                                    Log.i("haha", "run: " + object.toString());
                                    boolean rs = true;
                                    if (m_ChatType == 1) {
                                        rs = app.getSurveyLogic().shareGallery(shareId, finalTb.getId(), object.toString(), 1, targetUserIds, imageUrl, strErr);
                                    } else if (m_ChatType == 2) {
                                        rs = app.getSurveyLogic().shareGalleryByWorkGroupIds(shareId, finalTb.getId(), object.toString(), 1, targetUserIds, imageUrl, strErr);
                                    }
                                    // The share call writes the new share id and the image URL
                                    // text into the two buffers; they travel to case 3 together
                                    // with prj and tb.
                                    if (rs) {
                                        Message msg = new Message();
                                        msg.what = 3;
                                        Bundle data = new Bundle();
                                        data.putSerializable("prj", finalPrj);
                                        data.putSerializable("tb", finalTb);
                                        data.putString("shareId", shareId.toString());
                                        data.putString("imageUrl", imageUrl.toString());
                                        msg.setData(data);
                                        mHandler.sendMessage(msg);
                                    } else {
                                        mHandler.sendEmptyMessage(4);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mHandler.sendEmptyMessage(4);
                            }
                        }
                    };
                    ThreadUtil.runOnSubThreadC(shareDczfRunnable);
                    break;
                }
                // Configured-row counterpart of case 11: msg.obj holds the Media list and the data
                // holds "configTuban", the key used in sendSingleShare(ConfigTaskTuban).
                case 111: {
                    final List<Media> medias = (List) msg.obj;
                    configTuban = (ConfigTaskTuban) msg.getData().getSerializable("configTuban");
                    final ConfigTaskTuban finalTuban = configTuban;
                    final StringBuffer shareId = new StringBuffer();
                    final StringBuffer imageUrl = new StringBuffer();
                    shareRunnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Builds the share only for configured-row sharing; with another
                                // share type this runnable does nothing and posts nothing.
                                if (mShareType == 7) {
                                    JSONObject object = new JSONObject();
                                    object.put("info", taskInfo.getShareJson());
                                    JSONObject tbJson = finalTuban.getShareJson();
                                    JSONArray imagesJsonArray = new JSONArray();
                                    for (Media media : medias) {
                                        if (!TextUtils.isEmpty(media.getServerpath()) && !media.getServerpath().startsWith("http")) {
                                            if (app.getApplyOss() != null && !TextUtils.isEmpty(app.getApplyOss().bucket) && !TextUtils.isEmpty(app.getApplyOss().endpoint)) {
                                                String url = String.format(Locale.getDefault(), "http://%s.%s/%s", app.getApplyOss().bucket, app.getApplyOss().endpoint, media.getServerpath());
                                                media.setServerpath(url);
                                            }
                                        }
                                        imagesJsonArray.put(media.getShareJson());
                                    }
                                    tbJson.put("list", imagesJsonArray);
                                    // JSON shape is {"info": task description, "tb": {row...,
                                    // "list": [media...]}}.
                                    object.put("tb", tbJson);
                                    // The last field ending in "f_id" gives the id of the shared tuban
                                    String fId = "";
                                    for (TaskField field : taskFields) {
                                        if (field.f_fieldname.endsWith("f_id")) {
                                            fId = (String) field.getValue();
                                        }
                                    }
                                    boolean rs = true;
                                    if (m_ChatType == 1) {
                                        rs = app.getSurveyLogic().shareGallery(shareId, fId, object.toString(), 1, targetUserIds, imageUrl, strErr);
                                    } else if (m_ChatType == 2) {
                                        rs = app.getSurveyLogic().shareGalleryByWorkGroupIds(shareId, fId, object.toString(), 1, targetUserIds, imageUrl, strErr);
                                    }
                                    if (rs) {
                                        Message msg = new Message();
                                        msg.what = 3;
                                        Bundle data = new Bundle();
                                        data.putSerializable("configTuban", finalTuban);
                                        data.putString("shareId", shareId.toString());
                                        data.putString("imageUrl", imageUrl.toString());
                                        msg.setData(data);
                                        mHandler.sendMessage(msg);
                                    } else {
                                        mHandler.sendEmptyMessage(4);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mHandler.sendEmptyMessage(4);
                            }
                        }
                    };
                    ThreadUtil.runOnSubThreadC(shareRunnable);
                    break;
                }
                // The share record now exists, so the chat message is sent here on the UI thread.
                // The helper is chosen by share type, and case 5 later starts the next row.
                case 3: {
                    String shareId = msg.getData().getString("shareId");
                    String imageUrl = msg.getData().getString("imageUrl");
                    if (mShareType == 5) {
                        prj = (TaskDczfPrj) msg.getData().getSerializable("prj");
                        tb = (TaskDczfTb) msg.getData().getSerializable("tb");
                        sendTaskDczfMsg(shareId, imageUrl, prj);
                    } else if (mShareType == 7) {
                        configTuban = (ConfigTaskTuban) msg.getData().getSerializable("configTuban");
                        sendConfigTaskMsg(shareId, imageUrl, configTuban);
                    }
                    break;
                }
                // SEND_SUCCESS. Example with 3 picked rows: the first success makes the count 1
                // and sends row index 1, and the third success makes it 3, which equals shareNum.
                // The screen then closes its dialog, broadcasts ChatActivity.BROADCAST_REFRESH_MSG
                // and finishes.
                case 5:
                    shareSuccessNum++;
                    if (shareSuccessNum == shareNum) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        ToastUtil.showMsgInCenterLong(mContext, "分享成功！");
                        Intent intent = new Intent();
                        intent.setAction(ChatActivity.BROADCAST_REFRESH_MSG);
                        mContext.sendBroadcast(intent);
                        finish();
                    } else {
                        if (mShareType == 7) {
                            // The count doubles as the index of the next row; the bound check
                            // stops once the list is used up.
                            if (shareSuccessNum < shareConfigList.size()) {
                                shareRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        sendSingleShare(shareConfigList.get(shareSuccessNum));
                                    }
                                };
                                ThreadUtil.runOnSubThreadC(shareRunnable);
                            }
                        } else if (mShareType == 5) {
                            if (shareSuccessNum < shareDczfList.size()) {
                                // The next record's tb is loaded on the UI thread. If loading
                                // fails, 5 is posted again, so that record counts as done and the
                                // sequence moves on without sharing it.
                                final TaskDczfPrj finalDczfPrj = shareDczfList.get(shareSuccessNum);
                                final TaskDczfTb tb1 = new TaskDczfTb();
                                GalleryDbManager mGalleryDbManager = GalleryDbManager.getInstance(mContext.getApplicationContext());
                                if (!mGalleryDbManager.loadTaskDczfTb(finalDczfPrj.getId(), tb1, strErr)) {
                                    mHandler.sendEmptyMessage(5);
                                } else {
                                    ThreadUtil.runOnSubThreadC(new Runnable() {
                                        @Override
                                        public void run() {
                                            sendSingleShare(finalDczfPrj, tb1);
                                        }
                                    });
                                }
                            }
                        } else {
                            // A share type other than 5 or 7 cannot continue; the dialog closes
                            // with a message.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            ToastUtil.showMsgInCenterLong(mContext, "未识别分享数据类型！");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Binds one row for businesses "2" to "6". Rows are reused, so every view state (index, title,
     * time, colors, picture, area, select icon and click handlers) is set again on each call. It
     * also reads the row's gallery from the database on each bind to find its last picture.
     */
    private void adapterConvert(ItemViewHolder holder, final TaskPrj item, int position) {
        final View mRootView = holder.getView(R.id.root);
        final ImageView image_task_status = (ImageView) mRootView.findViewById(R.id.image_task_status);
        final TextView label_task_status = (TextView) mRootView.findViewById(R.id.label_task_status);
        // Both start hidden on every bind; nothing below makes them visible again.
        image_task_status.setVisibility(View.GONE);
        label_task_status.setVisibility(View.GONE);

        //序号
        ImageView index_bg = (ImageView) mRootView.findViewById(R.id.index_bg);
        TextView index = (TextView) mRootView.findViewById(R.id.index);
        // The index text shrinks as digits grow. Position 1233 gives "1234", 4 digits, size 16; 5
        // digits give 13; any other length gives 22.
        String indexStr = String.valueOf(position + 1);
        if (indexStr.length() == 4) {
            index.setTextSize(16);
        } else if (indexStr.length() == 5) {
            index.setTextSize(13);
        } else {
            index.setTextSize(22);
        }
        index.setText(indexStr);
        final ImageView selectImage = (ImageView) holder.getView(R.id.img_select);

        final TextView itemTitleTv = (TextView) mRootView.findViewById(R.id.items_main_tv);
        TextView itemTimeTv = (TextView) mRootView.findViewById(R.id.items_time_tv);
        TextView itemAreaTv = (TextView) mRootView.findViewById(R.id.main_area_tv);
        TextView itemTypeTv = (TextView) mRootView.findViewById(R.id.main_type_tv);
        TextView itemDCTypeTv = (TextView) mRootView.findViewById(R.id.main_dc_type_tv);

        // The label text comes from Gallery.getStrState. States 0, 1 and 2 each get their own
        // color, and unknown states reuse the color of state 0.
        itemTypeTv.setText(Gallery.getStrState(item.getState()));
        switch (item.getState()) {
            case 0:
                itemTypeTv.setTextColor(0xFFFF5858);
                break;
            case 1:
                itemTypeTv.setTextColor(0xFF4287FF);
                break;
            case 2:
                itemTypeTv.setTextColor(0xFF2AA300);
                break;
            default:
                itemTypeTv.setTextColor(0xFFFF5858);
                break;
        }

        if (item != null) {
            String showTitle = "";
            // Title rule: business "5" shows the code, or a placeholder until one exists; "6"
            // shows the project name, or the address when the name is empty; others show the
            // project name.
            if ("5".equals(mTaskBiz.getId())) {
                // The cast relies on the business "5" list holding only TaskXfjbPrj rows, as
                // initRecycler arranges.
                TaskXfjbPrj xfjb = (TaskXfjbPrj) item;
                showTitle = StringUtil.getString(xfjb.getCode(), "编号（提交后生成）");
            } else if ("6".equals(mTaskBiz.getId())) {
                if (!TextUtils.isEmpty(item.getPrjName())) {
                    showTitle = item.getPrjName();
                } else {
                    String dcfzTitle = ((TaskDczfPrj) item).getAddress();
                    showTitle = StringUtil.getString(dcfzTitle, "");
                }
            } else {
                String title = item.getPrjName();
                showTitle = StringUtil.getString(title, "");
            }

            itemTitleTv.setText(showTitle);

            if (item.isSelect()) {
                selectImage.setImageResource(R.drawable.asset_list_select);
                selectImage.setSelected(true);
            } else {
                selectImage.setImageResource(R.drawable.asset_list_unselect);
                selectImage.setSelected(false);
            }

            // The create time is epoch milliseconds as text; 0 stands for no value and leaves the
            // time blank.
            long time = StringUtil.getLong(item.getCreateTime(), 0);

            // For dczf rows with sourceType 1 the create time is shown. Other rows prefer the
            // assign time when it is above 0 and otherwise fall back to the create time. Example:
            // assign time 0 and create time 1000 shows the create time.
            if ("6".equals(mTaskBiz.getId())) {
                if (item instanceof TaskDczfPrj) {
                    TaskDczfPrj dczf = (TaskDczfPrj) item;
                    long assigntime = StringUtil.getLong(item.getAssignTime(), 0);
                    if (1 == dczf.getSourceType()) {
                        if (time == 0) {
                            itemTimeTv.setText("");
                        } else {
                            Date date = new Date(time);
                            itemTimeTv.setText(sdf.format(date));
                        }
                    } else {
                        if (assigntime > 0) {
                            Date date = new Date(assigntime);
                            itemTimeTv.setText(sdf.format(date));
                        } else {
                            if (time <= 0) {
                                itemTimeTv.setText("");
                            } else {
                                Date date = new Date(time);
                                itemTimeTv.setText(sdf.format(date));
                            }
                        }
                    }

                }
                // Business "6" shows two labels: itemTypeTv is reused for the submit state, and
                // itemDCTypeTv shows the survey state with its own colors for states 0, 1 and 4.
                itemDCTypeTv.setVisibility(View.VISIBLE);
                itemTypeTv.setText(Gallery.getStrTjState(item.getTjState()));

                itemDCTypeTv.setText(Gallery.getStrDcState(item.getState()));
                switch (item.getState()) {
                    case 0:
                        itemDCTypeTv.setTextColor(0xFFFF5858);
                        break;
                    case 1:
                        itemDCTypeTv.setTextColor(0xFF2AA300);
                        break;
                    case 4:
                        itemDCTypeTv.setTextColor(0xFF4287FF);
                        break;
                    default:
                        itemDCTypeTv.setTextColor(0xFFFF5858);
                        break;
                }

                // Submit state 0 keeps the first color; any other value takes the second.
                if (item.getTjState() == 0) {
                    itemTypeTv.setTextColor(0xFFFF5858);
                } else {
                    itemTypeTv.setTextColor(0xFF2AA300);
                }
            } else {
                if (time == 0) {
                    itemTimeTv.setText("");
                } else {
                    Date date = new Date(time);
                    itemTimeTv.setText(sdf.format(date));
                }
                itemDCTypeTv.setVisibility(View.GONE);
            }

            // The gallery row is looked up on the UI thread at every bind, and its last picture
            // path decides between the default icon and a Glide load.
            Gallery gallery = new Gallery();
            GalleryDbManager.getInstance(mContext.getApplicationContext()).loadTaskPrjGallery(item.getId(), item.getBizId(), gallery, strErr);

            if (TextUtils.isEmpty(gallery.getLastPicPath())) {
                image_task_status.setImageResource(R.drawable.gallery_default_icon);
            } else {
                String picFilePath = gallery.getLastPicPath();
                Glide.with(mContext)
                        .load(picFilePath)
                        .apply(new RequestOptions().centerCrop()
                                .placeholder(R.drawable.gallery_default_icon)
                                .error(R.drawable.ic_gallery_backup_err))
                        .into(image_task_status);
            }

            // An empty area marks the row as not yet drawn; otherwise the area text is shown with
            // the mu unit, e.g. "3.5" becomes "3.5亩".
            if (TextUtils.isEmpty(item.getArea())) {
                itemAreaTv.setTextColor(0xFFFF5858);
                itemAreaTv.setText("未勾绘");
            } else {
                itemAreaTv.setTextColor(0xFF999999);
                itemAreaTv.setText(StringUtil.getString(item.getArea(),"0") + "亩");
            }
        }

        // Both the row and the select icon flip the flag stored on the item, so the choice
        // survives view reuse and shareTasks reads it later. Only the row click is debounced.
        mRootView.setOnClickListener(new ClickDebounceListener() {

            @Override
            public void onDebouncedClick(View v) {
                item.setSelect(!item.isSelect());
                if (item.isSelect()) {
                    selectImage.setImageResource(R.drawable.asset_list_select);
                } else {
                    selectImage.setImageResource(R.drawable.asset_list_unselect);
                }
                checkSendBt();
            }
        });

        selectImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                item.setSelect(!item.isSelect());
                if (item.isSelect()) {
                    selectImage.setImageResource(R.drawable.asset_list_select);
                } else {
                    selectImage.setImageResource(R.drawable.asset_list_unselect);
                }
                checkSendBt();
            }
        });
    }

    /**
     * Needs mFilterBean to be non-null. Desc becomes Asc and Asc becomes Desc, and the bean's sort
     * follows. Any other current value leaves the bean at DESC without changing timeSortType. The
     * list then reloads in the new order.
     */
    private void changeTimeSortType() {
        mFilterBean.setSort(FilterBean.SortInfo.DESC);
        if (timeSortType == SortType.Desc) {
            timeSortType = SortType.Asc;
            mFilterBean.setSort(FilterBean.SortInfo.ASC);
        } else if (timeSortType == SortType.Asc) {
            timeSortType = SortType.Desc;
            mFilterBean.setSort(FilterBean.SortInfo.DESC);
        }
        refreshTimeSortView();
        initDatas();
    }

    /**
     * Sets the send button's selected state when at least one row is picked. For built-in
     * businesses the type of the first row decides whether Gallery.isSelected or TaskPrj.isSelect
     * is read; configured rows use isChose on tuben.
     */
    private void checkSendBt() {
        boolean hasSelected = false;
        if (mBizRoot != null) {
            if (mBizRoot instanceof TaskBiz) {
                if (commonAdapter != null) {
                    List datas = commonAdapter.getItems();
                    if (CollectionUtil.isNotEmpty(datas)) {
                        Object item = datas.get(0);
                        if (item instanceof Gallery) {
                            for (Object obj : datas) {
                                Gallery tb = (Gallery) obj;
                                if (tb.isSelected()) {
                                    hasSelected = true;
                                    break;
                                }
                            }
                        } else if (item instanceof TaskPrj) {
                            for (Object obj : datas) {
                                TaskPrj tb = (TaskPrj) obj;
                                if (tb.isSelect()) {
                                    hasSelected = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            } else if (mBizRoot instanceof LownerConfigInfo) {
                if (CollectionUtil.isNotEmpty(tuben)) {
                    for (ConfigTaskTuban tb : tuben) {
                        if (tb.isChose()) {
                            hasSelected = true;
                            break;
                        }
                    }
                }
            }
        }
        if (hasSelected) {
            titleRightTv.setSelected(true);
        } else {
            titleRightTv.setSelected(false);
        }
    }

    /**
     * Rebuilds bizList from the dczf business "6", when the database has it, plus every configured
     * business whose local database file exists. It then sorts the list and makes the first entry
     * the current business.
     */
    private void getBizsFromDb() {
        bizList.clear();
        BizRoot dczf = GalleryDbManager.getInstance(this.getApplicationContext()).getBizById("6", strErr);
        if (dczf != null) {
            // Each entry's order is read from the "SP_BIZ_SETTING" preferences under its id, with
            // 999 as the default; a negative stored value is replaced by 999.
            Integer order = (Integer) SharedPrefrencesUtil.getData(mContext, "SP_BIZ_SETTING", "6",
                    999);
            dczf.setOrder(order);
            if (dczf.getOrder() < 0) {
                dczf.setOrder(999);
            }
            bizList.add(dczf);
        }

        //配置业务
        List<LownerConfigInfo> lowners = AllConfigTaskInfoHelper.getHelper().getAllLowerConfigTask();
        if (CollectionUtil.isNotEmpty(lowners)) {
            for (LownerConfigInfo lown : lowners) {
                if (!TextUtils.isEmpty(lown.locaDbpath)) {
                    File file = new File(lown.locaDbpath);
                    if (file.exists()) {
                        Integer order = (Integer) SharedPrefrencesUtil.getData(mContext, "SP_BIZ_SETTING", lown.lowerId,
                                999);
                        lown.setOrder(order);
                        if (lown.getOrder() < 0) {
                            lown.setOrder(999);
                        }
                        bizList.add(lown);
                    }
                }
            }
        }
        //排序
        Collections.sort(bizList, new Comparator<BizRoot>() {

            @Override
            public int compare(BizRoot o1, BizRoot o2) {
                // Only configured businesses have createTime, and others compare as "". The newer
                // string comes first, so a built-in business sorts after every configured one that
                // has a non-empty time, because any non-empty string compares greater than "".
                String time1 = "";
                if (o1 instanceof LownerConfigInfo) {
                    time1 = ((LownerConfigInfo) o1).createTime;
                }
                String time2 = "";
                if (o2 instanceof LownerConfigInfo) {
                    time2 = ((LownerConfigInfo) o2).createTime;
                }
                return StringUtil.getString(time2, "").compareTo(StringUtil.getString(time1, ""));
            }
        });
        // With no businesses mBizRoot stays as it was, and switchBiz then does nothing when it is
        // null.
        if (bizList.size() > 0) {
            mBizRoot = bizList.get(0);
        }
    }

    /**
     * Joins the non-empty aliases of the search groups into a hint. Example: aliases "A", "" and
     * "B" give "请输入A或B". It returns null for a null or empty list, or when every alias is empty,
     * and setData then uses its own default hint.
     */
    private String getSearchHint(List<TaskGroupInfo> groupList) {
        if (groupList == null || groupList.size() == 0)
            return null;

        String name = "";
        for (TaskGroupInfo group : groupList) {
            if (TextUtils.isEmpty(group.f_alias))
                continue;
            if (!TextUtils.isEmpty(name)) {
                name += "或";
            }
            name += group.f_alias;
        }
        if (!TextUtils.isEmpty(name)) {
            return "请输入" + name;
        }

        return null;
    }

    /**
     * Registers the two reload receivers on mContext. The null checks make repeated calls register
     * each receiver only once.
     */
    private void initBroadcast() {
        if (mUploadBroadcastReceiver == null) {
            mUploadBroadcastReceiver = new UploadBroadcastReceiver();
            mContext.registerReceiver(mUploadBroadcastReceiver, new IntentFilter("task.uploaded"));
        }
        if (mAddBroadcastReceiver == null) {
            mAddBroadcastReceiver = new AddBroadcastReceiver();
            mContext.registerReceiver(mAddBroadcastReceiver, new IntentFilter("task.change"));
        }
    }

    /**
     * Wires the title bar, search box, sort, dczf tabs and the filter opener. It must run after
     * onCreate has found these views.
     */
    private void initClick() {
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the arrow to the same resource id the filter sections use when they expand;
                // the popup's dismiss listener restores the other id.
                title_iv_arror.setImageResource(2131165326);
                showPopupWindow(tv_title.getRootView());
            }
        });
        title_iv_arror.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_title.callOnClick();
            }
        });
        titleRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing is offered only when the adapter for the current business type exists;
                // otherwise there is nothing to share.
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
        // Tapping anywhere on the search bar focuses the edit box and opens the keyboard.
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
        // Clearing the box reloads the list without a search key.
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
                // A tap on an already selected tab does nothing. Only "我的" is removed from the
                // filters; any "内业web端下发" entry stays in the list.
                if (!view_dczf_all.isSelected()) {
                    view_dczf_all.setSelected(true);
                    view_dczf_xf.setSelected(false);
                    view_dczf_my.setSelected(false);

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
                        if (!CollectionUtil.isEmpty(mFilterBean.getFilters())) {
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

                    // Mirror of the "核实任务" tab: adds "我的" and drops "内业web端下发", with the same
                    // handling for a null bean or an empty list.
                    if (mFilterBean == null) {
                        mFilterBean = new FilterBean();
                        List<String> filters = new ArrayList<>();
                        filters.add("我的");
                        mFilterBean.setFilters(filters);

                    } else {
                        if (!CollectionUtil.isEmpty(mFilterBean.getFilters())) {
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

                // Opens the panel only when it is closed and a filter bean exists. Every chip
                // group is cleared first, so only filters currently in the bean show as selected.
                if (filterFrame.getVisibility() == View.GONE && mFilterBean != null) {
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
                                if (str.equals(((TextView) child).getText().toString().trim())) {
                                    child.setSelected(true);
                                    break;
                                }
                            }
                        }
                    }

                    filterFrame.setVisibility(View.VISIBLE);

                    // Only the dczf section is shown, whatever business is current.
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

    /**
     * 初始化数据
     */
    private void initDatas() {
        // Loads the first page of 20 rows for the current business into the list its adapter holds
        // and records the result in count. Search, sort, tabs, filter submit, broadcasts and swipe
        // refresh all reload through here. It returns early while no business or built-in business
        // is set.
        if (mBizRoot == null) {
            return;
        }
        if (mBizRoot instanceof TaskBiz) {
            if (mTaskBiz == null) {
                return;
            }
            if ("1".equals(mTaskBiz.getId())) {
                // getGalleryList fills the galleries field itself. A result of -1 means a database
                // error and is reported from strErr in the else branch.
                count = GalleryDbManager.getInstance(mContext).getGalleryList(mTaskPrj.getId(), timeSortType, currentState, et_searchkey.getText().toString().trim(), 0, galleries, strErr);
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
                    // Joins the row ids for one server request. Ids "a", "b" and "c" give "a,b,c"
                    // once the trailing comma is removed.
                    StringBuilder ids = new StringBuilder();
                    for (Gallery gallery : galleries) {
                        ids.append(gallery.getId());
                        ids.append(",");
                    }
                    if (ids.length() > 0) {
                        ids.deleteCharAt(ids.length() - 1);
                    }
                    // The dialog cannot be cancelled, so the list stays blocked until the worker
                    // reports back on the UI thread.
                    if (mProgress == null) {
                        mProgress = new ProgressDialog(mContext);
                    }
                    mProgress.setCancelable(false);
                    mProgress.setCanceledOnTouchOutside(false);
                    mProgress.setMessage("请稍后...");
                    mProgress.show();
                    // The drone-time request runs on a worker thread; all row and adapter updates
                    // happen in the runOnUiThread block.
                    ThreadUtil.runOnSubThreadC(new Runnable() {
                        @Override
                        public void run() {
                            final boolean getSuccess = app.getSurveyLogic().getDroneTime(ids.toString(), droneTimes, strErr);
                            ThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mProgress != null && mProgress.isShowing()) {
                                        mProgress.dismiss();
                                    }
                                    // On failure only strErr is shown; the adapter update at the
                                    // end of the success branch is skipped.
                                    if (!getSuccess) {
                                        ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                                    } else {
                                        // A row is updated only when the server time is later than
                                        // its stored one. Example: stored 100 and server 250 sets
                                        // droneState 1 and droneTime 250, and the row is written
                                        // back. A missing map entry reaches StringUtil.getLong as
                                        // the text "null" with default 0.
                                        for (Gallery gallery : galleries) {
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
                                                // A throwaway TaskPrj holding only biz id "1" is the
                                                // project information passed to the state check.
                                                Constant.checkTaskTbStateAfterInfoChange(gallery, taskPrj, GalleryDbManager.getInstance(mContext).queryTbState(gallery.getId(), strErr));
                                                //更新图斑更改时间
                                                if (!GalleryDbManager.getInstance(mContext).updateGalleryChangeTime(gallery.getBizid(), gallery.getId(), String.valueOf(System.currentTimeMillis()), strErr)) {
                                                    Log.e("haha", "backBtnClick: " + strErr);
                                                }
                                                //更改图斑调查状态
                                                if (gallery.getTaskState() == 2) {
                                                    if (!GalleryDbManager.getInstance(mContext).updateGalleryTaskState(gallery.getId(), gallery.getBizid(), strErr)) {
                                                        Log.e("haha", "修改图斑调查状态失败: " + strErr);
                                                    } else {
                                                        gallery.setTaskState(3);
                                                    }
                                                }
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
                // Page rule: exactly 20 rows may mean more exist, so load-more stays on, and a
                // shorter page turns it off. Example: 45 matches load 20 now, then 20 and 5
                // through loadMoreDatas, and the page of 5 ends load-more.
                if (loadMoreAdapter != null) {
                    if (list.size() == 20) {
                        loadMoreAdapter.loadingComplete();
                        loadMoreAdapter.setLoadMore(true);
                    } else {
                        loadMoreAdapter.setLoadMore(false);
                    }
                    // Cleared and refilled in place because initRecycler handed the adapter this
                    // list object.
                    taskWjbsPrjs.clear();
                    taskWjbsPrjs.addAll(list);
                    loadMoreAdapter.notifyDataSetChanged();
                }
            } else if ("3".equals(mTaskBiz.getId())) {
                //现场检查
                List<TaskXcJgPrj> list = new ArrayList<>();
                // Same steps and page rule as business "2", on the list of business "3".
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
                // Same steps and page rule, on the separate list of business "4".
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
                // Same steps and page rule as business "2", on the list of business "5".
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
                count = GalleryDbManager.getInstance(mContext.getApplicationContext()).getTaskDczfPrjList(list, mFilterBean, null, et_searchkey.getText().toString().trim(), 0, strErr);
                if (count == -1) {
                    ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                    return;
                }
                // Refreshes the three tab counts on every reload of business "6", so they follow
                // rows added or changed elsewhere.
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
            // With no filter bean the first page comes from a raw statement with no where or order
            // clause; the count uses the manager's own size query.
            String sql = "select * from " + tableName + " Limit 20 offset 0";
            if (mFilterBean == null) {
                list = taskDataManager.selectDatas(sql, strErr);
                count = taskDataManager.selectDatasSize();
            } else {
                // SelectCondition turns the bean's filters, sort and the search key (when one is
                // typed) into a where clause, its arguments and an order clause. The page query
                // and the count use the same where clause.
                SelectCondition selectCondition;
                if (TextUtils.isEmpty(et_searchkey.getText().toString().trim())) {
                    selectCondition = new SelectCondition(mFilterBean);
                } else {
                    selectCondition = new SelectCondition(mFilterBean, searchGroupInfos, et_searchkey.getText().toString().trim());
                }
                list = taskDataManager.selectDatas(selectCondition.whereClause, selectCondition.whereArgs, selectCondition.orderClause, "Limit 20 offset 0", strErr);
                count = taskDataManager.selectDatasSize(selectCondition.whereClause, selectCondition.whereArgs);
            }
            // Ends the spinner here as well, for loads not started by swipe refresh.
            swipeRefreshLayout.setRefreshing(false);
            if (loadMoreAdapter != null) {
                if (list != null && list.size() == 20) {
                    loadMoreAdapter.loadingComplete();
                    loadMoreAdapter.setLoadMore(true);
                } else {
                    loadMoreAdapter.setLoadMore(false);
                }
                tuben.clear();
                if (CollectionUtil.isNotEmpty(list)) {
                    tuben.addAll(list);
                }
                loadMoreAdapter.notifyDataSetChanged();
            }
        }
        // The send button follows the picks in the freshly loaded rows. For business "1" this runs
        // before the drone-time worker finishes.
        checkSendBt();
    }

    /**
     * Builds the adapter pair for the current business: an item adapter wrapped in LoadMoreAdapter
     * and bound to the list that initDatas refills. It must run after setData and before
     * initDatas. A built-in id outside "1" to "6" returns early and leaves the previous adapter on
     * the RecyclerView.
     */
    private void initRecycler() {
        if (mBizRoot == null) {
            return;
        }
        if (mBizRoot instanceof TaskBiz) {
            if ("1".equals(mTaskBiz.getId())) {
                commonAdapter = new SingleTypeAdapter<Gallery>(mContext,Gallery.class, R.layout.item_daily_task_tb_select) {
                    @Override
                    protected void convert(final ItemViewHolder holder, final Gallery item, int position) {
                        // Business "1" rows use their own binding, showing a picture, code, area,
                        // time and a task-state tag, instead of adapterConvert.
                        View   viewItem = holder.getView(R.id.item_task_tb_info);

                        ImageView     ivCheck = holder.getView(R.id.iv_select);
                        final ImageView imageView = viewItem.findViewById(R.id.iv_preview);
                        final TextView  tvBm      = viewItem.findViewById(R.id.tv_bm);
                        final TextView  tvBs      = viewItem.findViewById(R.id.tv_bs);
                        final TextView  tvTime    = viewItem.findViewById(R.id.tv_time);
                        final TextView  tvMj      = viewItem.findViewById(R.id.tv_mj);
                        TextView  tvName    = viewItem.findViewById(R.id.tv_name);
                        final TextView  tvState   = viewItem.findViewById(R.id.tv_state);
                        tvName.setVisibility(View.GONE);
                        tvBs.setVisibility(View.GONE);
                        tvState.setVisibility(View.VISIBLE);
                        if (item != null) {
                            if (TextUtils.isEmpty(item.getLastPicPath())) {
                                imageView.setImageResource(R.drawable.map_nopicture);
                            } else {
                                Glide.with(DailyTaskTbListSelectActivity.this.mContext)
                                        .load(item.getLastPicPath())
                                        .apply(new RequestOptions().centerCrop()
                                                .placeholder(R.drawable.map_nopicture)
                                                .error(R.drawable.img_error))
                                        .into(imageView);
                            }
                            tvBm.setText(item.getTbbh());
                            // An empty area shows as "0亩".
                            tvMj.setText(TextUtils.isEmpty(item.getMj()) ? "0亩" : (item.getMj() + "亩"));
                            try {
                                // The last-modify time is epoch milliseconds as text. A null or
                                // non-numeric value makes parseLong throw, and the time is left
                                // blank.
                                tvTime.setText(QuickSnapMgr.formatter.format(new Date(Long.parseLong(item.getLastModifyTime()))));
                            } catch (Exception e) {
                                e.printStackTrace();
                                tvTime.setText("");
                            }
                            String   strTaskState = Gallery.getStrState(item.getTaskState());
                            // The long "补充待提交" label is shortened to fit the tag.
                            tvState.setText("补充待提交".equals(strTaskState) ? "补充待交" : strTaskState);

                            // State 0 and any unlisted state share the default tag background; 1
                            // and 2 each get their own.
                            switch (item.getTaskState()) {
                                case 0:
                                default:
                                    tvState.setBackgroundResource(R.drawable.layer_item_task_tag_bg);
                                    break;
                                case 1:
                                    tvState.setBackgroundResource(R.drawable.layer_item_task_tag_bg_yiyue);
                                    break;
                                case 2:
                                    tvState.setBackgroundResource(R.drawable.layer_item_task_tag_bg_daishenhe);
                                    break;
                            }

                        }

                        ivCheck.setImageResource(item.isSelected() ? R.drawable.pic_checked : R.drawable.pic_unchecked);
                        ivCheck.setSelected(item.isSelected());
                        viewItem.setOnClickListener(new ClickDebounceListener() {
                            @Override
                            public void onDebouncedClick(View v) {
                                // Flips the row's own flag and redraws the list so that the check
                                // icon follows, then updates the send button.
                                item.setSelected(!item.isSelected());
                                notifyDataSetChanged();
                                checkSendBt();
                            }
                        });
                        ivCheck.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                item.setSelected(!item.isSelected());
                                notifyDataSetChanged();
                                checkSendBt();
                            }
                        });
                    }
                };

                loadMoreAdapter = new LoadMoreAdapter(commonAdapter);
                commonAdapter.setItems(galleries);

            loadMoreAdapter.setLoadMoreView(R.layout.load_more_view);
            recyclerView.setAdapter(loadMoreAdapter);
            // Load-more starts off; initDatas turns it on after a full first page.
            loadMoreAdapter.setLoadMore(false);
            loadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    loadMoreDatas();
                }
            });
            } else if("2".equals(mTaskBiz.getId())) {
                commonAdapter = new SingleTypeAdapter<TaskWjbsPrj>(mContext,TaskWjbsPrj.class, R.layout.item_daily_task_tb_select) {
                    @Override
                    protected void convert(final ItemViewHolder holder, final TaskWjbsPrj item, int position) {
                        adapterConvert(holder, item, position);
                    }
                };
                loadMoreAdapter = new LoadMoreAdapter(commonAdapter);
                commonAdapter.setItems(taskWjbsPrjs);

            loadMoreAdapter.setLoadMoreView(R.layout.load_more_view);
            recyclerView.setAdapter(loadMoreAdapter);
            loadMoreAdapter.setLoadMore(false);
            loadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    loadMoreDatas();
                }
            });
            } else if ("3".equals(mTaskBiz.getId()) || "4".equals(mTaskBiz.getId())) {
                //3、4 共用 TaskXcJgPrj
                commonAdapter = new SingleTypeAdapter<TaskXcJgPrj>(mContext,TaskXcJgPrj.class, R.layout.item_daily_task_tb_select) {
                    @Override
                    protected void convert(final ItemViewHolder holder, final TaskXcJgPrj item, int position) {
                        adapterConvert(holder, item, position);
                    }
                };
                loadMoreAdapter = new LoadMoreAdapter(commonAdapter);
                // One adapter class serves both ids, but each id is bound to its own list.
                if ("3".equals(mTaskBiz.getId())) {
                    commonAdapter.setItems(taskXcPrjs);
                } else if ("4".equals(mTaskBiz.getId())) {
                    commonAdapter.setItems(taskJgPrjs);
                }

            loadMoreAdapter.setLoadMoreView(R.layout.load_more_view);
            recyclerView.setAdapter(loadMoreAdapter);
            loadMoreAdapter.setLoadMore(false);
            loadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    loadMoreDatas();
                }
            });
            } else if ("5".equals(mTaskBiz.getId())) {
                commonAdapter = new SingleTypeAdapter<TaskXfjbPrj>(mContext,TaskXfjbPrj.class, R.layout.item_daily_task_tb_select) {
                    @Override
                    protected void convert(final ItemViewHolder holder, final TaskXfjbPrj item, int position) {
                        adapterConvert(holder, item, position);
                    }
                };
                loadMoreAdapter = new LoadMoreAdapter(commonAdapter);
                commonAdapter.setItems(taskXfjbPrjs);

            loadMoreAdapter.setLoadMoreView(R.layout.load_more_view);
            recyclerView.setAdapter(loadMoreAdapter);
            loadMoreAdapter.setLoadMore(false);
            loadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    loadMoreDatas();
                }
            });
            } else if ("6".equals(mTaskBiz.getId())) {
                commonAdapter = new SingleTypeAdapter<TaskDczfPrj>(mContext,TaskDczfPrj.class, R.layout.item_daily_task_tb_select) {
                    @Override
                    protected void convert(final ItemViewHolder holder, final TaskDczfPrj item, int position) {
                        adapterConvert(holder, item, position);
                    }
                };
                loadMoreAdapter = new LoadMoreAdapter(commonAdapter);
                commonAdapter.setItems(taskDczfPrjs);

            loadMoreAdapter.setLoadMoreView(R.layout.load_more_view);
            recyclerView.setAdapter(loadMoreAdapter);
            loadMoreAdapter.setLoadMore(false);
            loadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    loadMoreDatas();
                }
            });
            } else {
                return;
            }
        } else if (mBizRoot instanceof LownerConfigInfo) {
            // Adapter choice: a task with remark "zjd" uses mode 1, a task with list column groups
            // shows those columns, and any other task uses mode 0.
            if(taskInfo != null && "zjd".equals(taskInfo.f_remark)){
                configTubanAdapter = new ConfigTuBanSelectAdapter(taskInfo, 1);
            }else if(listGroupInfos != null && listGroupInfos.size() > 0){
                configTubanAdapter = new ConfigTuBanSelectAdapter(taskInfo, listGroupInfos);
            }else{
                configTubanAdapter = new ConfigTuBanSelectAdapter(taskInfo, 0);
            }

            loadMoreAdapter = new LoadMoreAdapter(configTubanAdapter);
            configTubanAdapter.setDatas(tuben);

            // A row tap here only refreshes the send button; the chosen flag is then read through
            // isChose.
            configTubanAdapter.setOnItemClickListener(new ConfigTuBanSelectAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(ConfigTaskTuban entity, int position) {
                    checkSendBt();
                }
            });
            loadMoreAdapter.setLoadMoreView(R.layout.load_more_view);
            // Unlike the built-in lists, the configured list starts with load-more on, and
            // initDatas then sets it from the size of the first page.
            loadMoreAdapter.setLoadMore(true);
            loadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    loadMoreDatas();
                }
            });
            recyclerView.setAdapter(loadMoreAdapter);
        }
    }

    /**
     * Rebuilds the five popup options: "全部" with code 9, unselected, then states 0 to 3 labelled
     * by Gallery.getStrState. currentState is reset to null, which means no state filter.
     */
    private void initStateData(){
        if(stateList == null){
            stateList = new ArrayList<>();
        }else{
            stateList.clear();
        }

        TaskState state = new TaskState(9, "全部", false);
        stateList.add(state);
        //未约
        TaskState state1 = new TaskState();
        state1.setState(0);
        state1.setStrState(Gallery.getStrState(state1.getState()));
        stateList.add(state1);
        //已约
        TaskState state2 = new TaskState();
        state2.setState(1);
        state2.setStrState(Gallery.getStrState(state2.getState()));
        stateList.add(state2);
        //待审核
        TaskState state3 = new TaskState();
        state3.setState(2);
        state3.setStrState(Gallery.getStrState(state3.getState()));
        stateList.add(state3);
        //已驳回
        TaskState state4 = new TaskState();
        state4.setState(3);
        state4.setStrState(Gallery.getStrState(state4.getState()));
        stateList.add(state4);
        currentState = null;
    }

    /**
     * Appends the next page of 20 rows to the current list. Built-in lists ask for page number
     * size/20, and configured lists ask for row offset tuben.size(). A page of exactly 20 keeps
     * load-more on, and a shorter page ends it.
     */
    private void loadMoreDatas() {
        if(mBizRoot == null)return;
        if(mBizRoot instanceof TaskBiz) {
            if ("1".equals(mTaskBiz.getId())) {//图斑调查
                // Page number from rows already held: 40 rows give page 2, the third page,
                // assuming every earlier page was full.
                int index = galleries.size() / 20;
                // Business "1" reads its page inside an Rx Observable composed with
                // RxJavaUtil.transformerToMain. The subscription is kept in compositeDisposable so
                // onDestroy can dispose it.
                compositeDisposable.add(
                        Observable.create(new ObservableOnSubscribe<List<Gallery>>() {
                            @Override
                            public void subscribe(ObservableEmitter<List<Gallery>> e)  {
                                // A fresh local list shadows the galleries field, so the query
                                // fills only the new page.
                                List<Gallery> galleries = new ArrayList<>();
                                if(GalleryDbManager.getInstance(mContext).queryGalleries(mTaskPrj.getId(),timeSortType, currentState,
                                        et_searchkey.getText().toString().trim(),index, galleries, strErr)!=-1){
                                    e.onNext(galleries);
                                    e.onComplete();
                                }else {
                                    // A -1 result becomes an error carrying the strErr text, which
                                    // the error consumer shows.
                                    e.onError(new Throwable(strErr.toString()));
                                }
                            }
                        }).compose(RxJavaUtil.transformerToMain())
                                .subscribe(new Consumer<List<Gallery>>() {
                                    @Override
                                    public void accept(List<Gallery> galleries) {
                                        // An empty page ends load-more without a server request.
                                        if(galleries== null || galleries.size()==0){
                                            loadMoreAdapter.loadingComplete();
                                            // RecyclerView does not accept adapter changes while
                                            // it computes a layout, so when isComputingLayout is
                                            // true the change is posted to run afterwards.
                                            if(recyclerView.isComputingLayout()){
                                                recyclerView.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        loadMoreAdapter.setLoadMore(false);
                                                    }
                                                });

                                            }else {
                                                loadMoreAdapter.setLoadMore(false);
                                            }
                                            return;
                                        }

                                        final HashMap droneTimes = new HashMap<>();
                                        StringBuilder sb = new StringBuilder();
                                        for(Gallery obj:galleries){
                                            sb.append(obj.getId());
                                            sb.append(",");
                                        }
                                        if(sb.length()>0){
                                            sb.deleteCharAt(sb.length()-1);
                                        }
                                        if(mProgress == null){
                                            mProgress = new ProgressDialog(mContext);
                                        }
                                        mProgress.setCancelable(false);
                                        mProgress.setCanceledOnTouchOutside(false);
                                        mProgress.setMessage("请稍后...");
                                        mProgress.show();
                                        final List<Gallery> finalGalleries = galleries;
                                        final StringBuilder finalSb = sb;
                                        ThreadUtil.runOnSubThreadC(new Runnable() {
                                            @Override
                                            public void run() {
                                                final boolean ret = app.getSurveyLogic().getDroneTime(finalSb.toString(), droneTimes, strErr);
                                                ThreadUtil.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if(mProgress !=null && mProgress.isShowing()){
                                                            mProgress.dismiss();
                                                        }
                                                        if(!ret){
                                                            ToastUtil.showMsgInCenterLong(mContext,strErr.toString());
                                                        }else {
                                                            for(Gallery gallery:finalGalleries){
                                                                // Same drone-time update as initDatas, applied to
                                                                // the new page before it is appended.
                                                                if(gallery.getDroneTime()<StringUtil.getLong(String.valueOf(droneTimes.get(gallery.getId())),0)){
                                                                    gallery.setDroneState(1);
                                                                    gallery.setDroneTime(StringUtil.getLong(String.valueOf(droneTimes.get(gallery.getId())),0));
                                                                    GalleryDbManager.getInstance(mContext.getApplicationContext()).updateDroneState(mTaskBiz.getId(),gallery.getId(),gallery.getDroneState(),gallery.getDroneTime(),strErr);
                                                                    TaskPrj tmpPrj = new TaskPrj();
                                                                    tmpPrj.setBizId("1");
                                                                    Constant.checkTaskTbStateAfterInfoChange(gallery,tmpPrj, GalleryDbManager.getInstance(mContext).queryTaskState(gallery.getId(),strErr));
                                                                    if (!GalleryDbManager.getInstance(mContext).updateGalleryTime(gallery.getBizid(), gallery.getId(),
                                                                            String.valueOf(System.currentTimeMillis()), strErr)) {
                                                                        Log.e("haha", "backBtnClick: " + strErr);
                                                                    }
                                                                    if(gallery.getTaskState() == 2){
                                                                        if(!GalleryDbManager.getInstance(mContext).updateCheckState(gallery.getId(),gallery.getBizid(),strErr)){
                                                                            Log.e("haha", "修改图斑调查状态失败: " + strErr);
                                                                        }else {
                                                                            gallery.setTaskState(3);
                                                                        }
                                                                    }
                                                                    GalleryDbManager.getInstance(mContext).updateGallery(gallery, strErr);
                                                                }
                                                            }
                                                            loadMoreAdapter.loadingComplete();
                                                            if(recyclerView.isComputingLayout()){
                                                                recyclerView.post(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        // Here galleries is the page passed to accept,
                                                                        // shadowing the field. The field is reached through
                                                                        // DailyTaskTbListSelectActivity.this so that the
                                                                        // page is appended to it.
                                                                        loadMoreAdapter.setLoadMore(galleries.size()==20);
                                                                        DailyTaskTbListSelectActivity.this.galleries.addAll(finalGalleries);
                                                                        commonAdapter.setItems(DailyTaskTbListSelectActivity.this.galleries);
                                                                        loadMoreAdapter.notifyDataSetChanged();
                                                                    }
                                                                });

                                                            }else {
                                                                loadMoreAdapter.setLoadMore(galleries.size()==20);
                                                                DailyTaskTbListSelectActivity.this.galleries.addAll(finalGalleries);
                                                                commonAdapter.setItems(DailyTaskTbListSelectActivity.this.galleries);
                                                                loadMoreAdapter.notifyDataSetChanged();
                                                            }
                                                        }
                                                    }
                                                });
                                            }
                                        });

                                    }
                                },new Consumer<Throwable>(){
                                    @Override
                                    public void accept(Throwable throwable) {
                                        Toast.makeText(mContext,throwable.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }));
            } else if ("2".equals(mTaskBiz.getId())) {//外检布设
                // Businesses "2" to "6" query their page on the UI thread and append it directly.
                int index = taskWjbsPrjs.size() / 20;
                List<TaskWjbsPrj> results = new ArrayList<>();
                if(GalleryDbManager.getInstance(mContext.getApplicationContext()).queryWjbsPrjs(results, mFilterBean, et_searchkey.getText().toString().trim(), index, strErr)
                ==-1){
                    ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                    return;
                }
                // Without an adapter there is nowhere to show the page, so it is dropped.
                if(loadMoreAdapter == null) return;
                loadMoreAdapter.loadingComplete();
                final List<TaskWjbsPrj> finalResults = results;
                if(recyclerView.isComputingLayout()){
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            loadMoreAdapter.setLoadMore(finalResults.size()==20);
                            taskWjbsPrjs.addAll(finalResults);
                            loadMoreAdapter.notifyDataSetChanged();
                        }
                    });
                }else {
                    if(results.size()==20){
                        loadMoreAdapter.setLoadMore(true);
                    }else {
                        loadMoreAdapter.setLoadMore(false);
                    }
                    taskWjbsPrjs.addAll(results);
                    loadMoreAdapter.notifyDataSetChanged();
                }
            } else if ("3".equals(mTaskBiz.getId())) {
                int index = taskXcPrjs.size() / 20;
                List<TaskXcJgPrj> results = new ArrayList<>();
                if(GalleryDbManager.getInstance(mContext.getApplicationContext()).queryXcPrjs(results, mFilterBean, et_searchkey.getText().toString().trim(), index, strErr)
                ==-1){
                    ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                    return;
                }
                if(loadMoreAdapter == null) return;
                loadMoreAdapter.loadingComplete();
                final List<TaskXcJgPrj> finalResults = results;
                if(recyclerView.isComputingLayout()){
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            loadMoreAdapter.setLoadMore(finalResults.size()==20);
                            taskXcPrjs.addAll(finalResults);
                            loadMoreAdapter.notifyDataSetChanged();
                        }
                    });
                }else {
                    if(results.size()==20){
                        loadMoreAdapter.setLoadMore(true);
                    }else {
                        loadMoreAdapter.setLoadMore(false);
                    }
                    taskXcPrjs.addAll(results);
                    loadMoreAdapter.notifyDataSetChanged();
                }
            } else if ("4".equals(mTaskBiz.getId())) {
                int index = taskJgPrjs.size() / 20;
                List<TaskXcJgPrj> results = new ArrayList<>();
                if(GalleryDbManager.getInstance(mContext.getApplicationContext()).queryJgPrjs(results, mFilterBean, et_searchkey.getText().toString().trim(), index, strErr)
                ==-1){
                    ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                    return;
                }
                if(loadMoreAdapter == null) return;
                loadMoreAdapter.loadingComplete();
                final List<TaskXcJgPrj> finalResults = results;
                if(recyclerView.isComputingLayout()){
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            loadMoreAdapter.setLoadMore(finalResults.size()==20);
                            taskJgPrjs.addAll(finalResults);
                            loadMoreAdapter.notifyDataSetChanged();
                        }
                    });
                }else {
                    if(results.size()==20){
                        loadMoreAdapter.setLoadMore(true);
                    }else {
                        loadMoreAdapter.setLoadMore(false);
                    }
                    taskJgPrjs.addAll(results);
                    loadMoreAdapter.notifyDataSetChanged();
                }
            }else if("5".equals(mTaskBiz.getId())){
                int index = taskXfjbPrjs.size() / 20;
                List<TaskXfjbPrj> results = new ArrayList<>();
                if(GalleryDbManager.getInstance(mContext.getApplicationContext()).queryXfjbPrjs(results, mFilterBean, et_searchkey.getText().toString().trim(), index, strErr)
                ==-1){
                    ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                    return;
                }
                if(loadMoreAdapter == null) return;
                loadMoreAdapter.loadingComplete();
                final List<TaskXfjbPrj> finalResults = results;
                if(recyclerView.isComputingLayout()){
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            loadMoreAdapter.setLoadMore(finalResults.size()==20);
                            taskXfjbPrjs.addAll(finalResults);
                            loadMoreAdapter.notifyDataSetChanged();
                        }
                    });
                }else {
                    if(results.size()==20){
                        loadMoreAdapter.setLoadMore(true);
                    }else {
                        loadMoreAdapter.setLoadMore(false);
                    }
                    taskXfjbPrjs.addAll(results);
                    loadMoreAdapter.notifyDataSetChanged();
                }
            }else if("6".equals(mTaskBiz.getId())){
                int index = taskDczfPrjs.size() / 20;
                List<TaskDczfPrj> results = new ArrayList<>();
                if(GalleryDbManager.getInstance(mContext.getApplicationContext()).queryDczfPrjs(results, mFilterBean, null, et_searchkey.getText().toString().trim(), index, strErr)
                ==-1){
                    ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                    return;
                }
                if(loadMoreAdapter != null) {
                    loadMoreAdapter.loadingComplete();
                    final List<TaskDczfPrj> finalResults = results;
                    if(recyclerView.isComputingLayout()){
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                loadMoreAdapter.setLoadMore(finalResults.size()==20);
                                taskDczfPrjs.addAll(finalResults);
                                loadMoreAdapter.notifyDataSetChanged();
                            }
                        });
                    }else {
                        if(results.size()==20){
                            loadMoreAdapter.setLoadMore(true);
                        }else {
                            loadMoreAdapter.setLoadMore(false);
                        }
                        taskDczfPrjs.addAll(results);
                        loadMoreAdapter.notifyDataSetChanged();
                    }
                }
                // 刷新三类任务的数量
                tv_dczf_num_all.setText("全部(" + GalleryDbManager.getInstance(mContext.getApplicationContext()).countAllDczf(strErr) + ")");
                tv_dczf_num_xf.setText("核实任务(" + GalleryDbManager.getInstance(mContext.getApplicationContext()).countXfTasks(strErr) + ")");
                tv_dczf_num_my.setText("我的(" + GalleryDbManager.getInstance(mContext.getApplicationContext()).countMyDczf(strErr) + ")");
            }
        }else if(mBizRoot instanceof LownerConfigInfo){//表单配置的
            // Configured rows are paged by offset. With 40 rows held, "Limit 20 offset 40" is
            // requested.
            List<ConfigTaskTuban> finalResults;
            if(mFilterBean == null){
                // With no filter bean the page carries no where or order clause.
                finalResults = taskDataManager.selectDatas( null, null, null, "Limit 20" + " offset " + String.valueOf(tuben.size()), strErr);
            }else{
                SelectCondition selectCondition;
                if (TextUtils.isEmpty(et_searchkey.getText().toString().trim())) {
                    selectCondition = new SelectCondition(mFilterBean);
                } else {
                    // Built with the same SelectCondition as initDatas, so later pages follow the
                    // same filter, search key and order as the first.
                    selectCondition = new SelectCondition(mFilterBean, searchGroupInfos, et_searchkey.getText().toString().trim());
                }
                 finalResults =  taskDataManager.selectDatas(
                        selectCondition.whereClause, selectCondition.whereArgs, selectCondition.orderClause, "Limit 20" + " offset " + String.valueOf(tuben.size()), strErr);
            }

            if(loadMoreAdapter == null) return;
            loadMoreAdapter.loadingComplete();
            if(recyclerView.isComputingLayout()){
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadMoreAdapter.setLoadMore(finalResults!=null&&finalResults.size()==20);
                        if(CollectionUtil.isNotEmpty(finalResults)) {
                            tuben.addAll(finalResults);
                        }
                        loadMoreAdapter.notifyDataSetChanged();
                    }
                });
            }else {
                if(finalResults!=null&&finalResults.size()==20){
                    loadMoreAdapter.setLoadMore(true);
                }else {
                    loadMoreAdapter.setLoadMore(false);
                }
                if(CollectionUtil.isNotEmpty(finalResults)) {
                    tuben.addAll(finalResults);
                }
                loadMoreAdapter.notifyDataSetChanged();
            }
        }
    }

	/**
	 * Updates the filter label. It shows "筛选" when the bean has no filters, or when its only
	 * filter is the one set by the "我的" or "内业web端下发" tab. Otherwise it shows "有筛选" plus a count
	 * hint that hides after 3 seconds. Needs mFilterBean to be non-null. Example: ["我的"] counts as
	 * unfiltered, ["我的", "X"] as filtered.
	 */
	private void refreshFilterView() {
		if ((mFilterBean.getFilters() == null || mFilterBean.getFilters().size() <= 0)
				|| ((mFilterBean.getFilters().size() == 1)
				&& (mFilterBean.getFilters().contains("我的")
				|| mFilterBean.getFilters().contains("内业web端下发")))) {
			// 筛选条件
			tv_filter.setText("筛选");
			tv_filter.setTextColor(Color.parseColor("#333333"));
			tv_filter_num.setVisibility(View.GONE);
		} else {
			// 筛选条件
			tv_filter.setText("有筛选");
			tv_filter.setTextColor(Color.parseColor("#DD590F"));
			// Cancels any pending hide so the new hint stays for the full 3 seconds.
			handler.removeCallbacks(hideNumView);
			tv_filter_num.setText("共筛选出" + count + "条");
			tv_filter_num.setVisibility(View.VISIBLE);
			handler.postDelayed(hideNumView, 3000);

		}
	}

	/**
	 * Shows one of three icons for timeSortType; a value other than Asc or Desc gets the unsorted
	 * icon.
	 */
	private void refreshTimeSortView() {
		switch (timeSortType) {
			case Asc:
				iv_sort_time.setImageResource(R.drawable.ic_time_ascid);
				break;
			case Desc:
				iv_sort_time.setImageResource(R.drawable.ic_time_desid);
				break;
			default:
				iv_sort_time.setImageResource(R.drawable.ic_time_nosortid);
				break;
		}
	}

	/**
	 * Search needs no separate query, because initDatas reads the search box on every load.
	 */
	private void searchByName() {
		initDatas();
	}
	/**
	 * Sends the chat message for one configured row once its share record exists; it runs on the
	 * UI thread from case 3. The row's fields give the id, name and location, while the share id
	 * and image URL text come from the share call.
	 */
	private void sendConfigTaskMsg(String shareId, String imageUrls, ConfigTaskTuban tuban) {
		String id = "";
		String name = "";
		String code = "";
		// Fields are matched by name substring ("tbmc", "xzqmc") or suffix ("f_id"). With several
		// matches the last one wins. A missing field leaves "", and a matching field with a null
		// value gives "null".
		for(TaskField field:tuban.getTaskFields()){
			if(field.f_fieldname.contains("tbmc")) {
				name = String.valueOf(field.getValue());
			}
			if(field.f_fieldname.contains("xzqmc")) {
				code = String.valueOf(field.getValue());
			}
			if(field.f_fieldname.endsWith("f_id")) {
				id = String.valueOf(field.getValue());
			}
		}

		JSONObject obj = new JSONObject();
		try {
			// Each value is joined to "" so it is stored as text; a null bizid becomes "null".
			obj.put("id", "" + id);
			obj.put("bizId", "" + taskInfo.f_bizid);
			obj.put("heading", "" + name);
			obj.put("loc", "" + code);
			obj.put("username_from", "" + app.getUserName());
			obj.put("image_url", "" + imageUrls);
			String contentStr = obj.toString();
			// Type 7 marks a configured-row message and carries the task's business name, and
			// mHandler is passed along. A false return only shows strErr; the sequence does not
			// move on.
			boolean success = app.getSurveyLogic().sendShareMessage(mHandler, personalList, workGroupList, contentStr,
					7, shareId, taskInfo.f_bizname, strErr);
			if (!success) {
				ToastUtil.showMsgInCenterShort(mContext, strErr.toString());
			}
		} catch (JSONException e) {

			ToastUtil.showMsgInCenterLong(mContext, "json创建失败: " + e.toString());
		}

	}

	/**
	 * Starts sharing one configured row; it runs on a worker thread. With no media the share
	 * record is created at once and 3 or 4 is posted. With media an upload is started, with a
	 * bundle under the same keys case 111 reads, and nothing is posted here.
	 */
	private void sendSingleShare(ConfigTaskTuban configTaskTuban) {

		StringBuffer shareId = new StringBuffer();
		StringBuffer imageUrls = new StringBuffer();
		boolean success = false;

		if (mShareType == 7) {

			String gallery_id = null;
			// The first field whose name ends in "f_id" gives the gallery id. If no field matches
			// or the value is empty, sharing is skipped, and the block at the end then posts 4
			// when canShareDirect is still true from an earlier row.
			for(TaskField field:configTaskTuban.getTaskFields()){
				if(field.f_fieldname.endsWith("f_id")){
					gallery_id = (String) field.getValue();
					break;
				}
			}

			if(!TextUtils.isEmpty(gallery_id)) {
				List<Media> medias = null;
				// A null media result skips sharing in the same way.
				medias = taskDataManager.selectMedias("f_galleryid = ?",
						new String[]{gallery_id}, null, null, strErr);

				if (medias != null) {
					if(CollectionUtil.isEmpty(medias)) {
						canShareDirect = true;
						try {
							JSONObject obj = new JSONObject();
							obj.put("info", taskInfo.getShareJson());

							JSONObject configtask = configTaskTuban.getShareJson();
							// With no media the "list" array is sent empty.
							configtask.put("list", new JSONArray());

							obj.put("tb", configtask);

							// Chat type 1 shares with the person, 2 with the work group; any other
							// type leaves success false, which leads to message 4.
							if(m_ChatType == 1)
								success = app.getSurveyLogic().shareGallery(shareId, gallery_id,
									obj.toString(), 1, targetUserIds, imageUrls, strErr);
							else if(m_ChatType == 2)
								success = app.getSurveyLogic().shareGalleryByWorkGroupIds(shareId, gallery_id,
										obj.toString(), 1, targetUserIds, imageUrls, strErr);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						// media files are uploaded first; the share continues when the upload reports back
						canShareDirect = false;
						Bundle bundle = new Bundle();
						bundle.putSerializable("configTuban", configTaskTuban);
						bundle.putString("shareId", shareId.toString());
						bundle.putString("imageUrl", imageUrls.toString());

						ConfigTaskUploadManager.getInstance(mContext.getApplicationContext()).
								uploadMediaWithBundle(app, medias, configTaskTuban, mHandler, bundle, strErr);
					}
				}
			}
		}

		// Only the direct path posts from here; the upload path leaves canShareDirect false.
		if(canShareDirect) {
			if (success) {
				Message sendMessage = new Message();
				sendMessage.what = 3;
				Bundle bundle = new Bundle();
				bundle.putSerializable("configTuban", configTaskTuban);
				bundle.putString("shareId", shareId.toString());
				bundle.putString("imageUrl", imageUrls.toString());
				sendMessage.setData(bundle);
				mHandler.sendMessage(sendMessage);
			} else {

				mHandler.sendEmptyMessage(4);

			}
		}
	}

	/**
	 * Dczf counterpart of the configured-row share: no media means an immediate share and message
	 * 3 or 4, while media means an upload with a bundle under "prj" and "tb", the keys case 11
	 * reads.
	 */
	private void sendSingleShare(TaskDczfPrj prj, TaskDczfTb taskDczfTb) {
        StringBuffer shareId = new StringBuffer();
        StringBuffer imageUrls = new StringBuffer();
        boolean success = false;

        if (mShareType == 5) {
            ArrayList<Media> medias = new ArrayList<Media>();
            // If the media query fails nothing is attempted, and the block at the end posts 4 when
            // canShareDirect is true from before.
            if (GalleryDbManager.getInstance(mContext).queryMediasByGalleryId(taskDczfTb.getId(), medias, strErr)) {
                if (CollectionUtil.isEmpty(medias)) {
                    canShareDirect = true;
                    try {
                        JSONObject obj = new JSONObject();

                        JSONObject prj_obj = prj.getShareJson();

                        JSONObject dczftb = taskDczfTb.getShareJson();
                        dczftb.put("list", new JSONArray());
                        prj_obj.put("tb", dczftb);
                        obj.put("prj", prj_obj);

                        if (m_ChatType == 1) {
                            success = app.getSurveyLogic().shareGallery(shareId, prj.getId(),
                                    obj.toString(), 1, targetUserIds, imageUrls, strErr);
                        }
                        else if (m_ChatType == 2) {
                            success = app.getSurveyLogic().shareGalleryByWorkGroupIds(shareId, prj.getId(),
                                    obj.toString(), 1, targetUserIds, imageUrls, strErr);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception while building or sending counts as a failure and leads to
                        // message 4.
                        success = false;
                    }
                }else{
                    // media files are uploaded first; the share continues when the upload reports back
                    canShareDirect = false;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("prj", prj);
                    bundle.putSerializable("tb", taskDczfTb);
                    bundle.putString("shareId", shareId.toString());
                    bundle.putString("imageUrl", imageUrls.toString());

                    GalleryShareHelper.getInstance(mContext).
                            uploadMediaFilesToOss(app, medias, taskDczfTb, mHandler, bundle, strErr);
                }
            }
        }

        if(canShareDirect) {
            if (success) {
                Message sendMessage = new Message();
                sendMessage.what = 3;
                Bundle bundle = new Bundle();
                bundle.putSerializable("prj", prj);
                bundle.putSerializable("tb", taskDczfTb);
                bundle.putString("shareId", shareId.toString());
                bundle.putString("imageUrl", imageUrls.toString());
                sendMessage.setData(bundle);
                mHandler.sendMessage(sendMessage);
            } else {

                mHandler.sendEmptyMessage(4);

            }
        }
    }

	/**
	 * Chat message for one dczf record: type 5 with an empty business name. Id, name and address
	 * come from prj, and imageUrls is the text the share call filled.
	 */
	private void sendTaskDczfMsg(String shareId, String imageUrls, TaskDczfPrj prj) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", prj.getId());
            obj.put("heading", prj.getPrjName());
            obj.put("loc", prj.getAddress());
            obj.put("type", "");
            obj.put("username_from", app.getUserName());
            obj.put("image_url", imageUrls.toString());

            String contentStr = obj.toString();
            boolean success = app.getSurveyLogic().sendShareMessage(mHandler, personalList, workGroupList, contentStr,
                    5, shareId, "",
                    strErr);
            if (!success) {
                ToastUtil.showMsgInCenterShort(mContext, strErr.toString());
            }
        } catch (JSONException e) {

            ToastUtil.showMsgInCenterLong(mContext, "json创建失败: " + e.toString());
        }

    }

	/**
	 * Switches the screen to a configured business. It parses the business's database file for the
	 * task description and fields, reads the column groups, builds the table manager, and sets
	 * title, hint and visible controls. If parsing fails it shows an error and leaves the previous
	 * task fields in place.
	 */
	private void setData(LownerConfigInfo data, FilterBean filterBean) {
		mConfigInfo = data;
		mFilterBean = filterBean;
		Map<ConfigTaskInfo, List<TaskField>> infos = ParserConfigTaskManager.getInstance().getConfigInfos(
				mConfigInfo.locaDbpath);
		if(infos == null || infos.size() == 0){
			ToastUtil.showMsg(mContext, "获取下发的任务错误!");
			return;
		}
		// Only the first key is used; when the map has several entries, which one comes first
		// depends on the map's iteration order.
		Iterator<ConfigTaskInfo> iterator = infos.keySet().iterator();
		if(iterator.hasNext()){
			taskInfo = iterator.next();
			taskFields = infos.get(taskInfo);
		}
		if (taskInfo == null) {
			ToastUtil.showMsg(mContext, "获取下发的任务错误!");
			return;
		}
		ConfigTaskGroupHelper configTaskGroupHelper =
				ConfigTaskGroupFactory.getFactory().getConfigTaskGroupHelper(mConfigInfo.locaDbpath,
						taskInfo.f_tablename);

		// Group lists are read only when the helper exists and the group table is present.
		if(configTaskGroupHelper != null && configTaskGroupHelper.checkGroupExist()){
			listGroupInfos =
					configTaskGroupHelper.getTaskGroupInfosByGroupCodeWithOrderAsc(GroupCode.LIST);
			searchGroupInfos =
					configTaskGroupHelper.getTaskGroupInfosByGroupCode(GroupCode.SEARCH);
			filterGroupInfos =
					configTaskGroupHelper.getTaskGroupInfosByGroupCode(GroupCode.FILTER);

		}

        // The data file sits under SurveyApp.CONFIG_TASK_PATH and is named after the task table,
        // e.g. table "t1" gives ".../t1.db".
        tableName = SurveyApp.CONFIG_TASK_PATH + File.separator + taskInfo.f_tablename + ".db";
        taskDataManager = ConfigTaskDataManagerFactory.getConfigTaskDataManager(mContext, tableName, taskInfo.f_tablename, taskFields);

        tv_title.setText(StringUtil.getString(mConfigInfo.getShowTaskName(), ""));

		String hint = getSearchHint(searchGroupInfos);
		if (TextUtils.isEmpty(hint)) {
			et_searchkey.setHint("请输入名称");
		} else {
			et_searchkey.setHint(hint);
		}

		// Ensures a bean with a non-null filter list, because SelectCondition and
		// refreshFilterView call getFilters() without a null check.
		if (mFilterBean == null) {
			mFilterBean = new FilterBean();
		}
		if (mFilterBean.getFilters() == null) {
			ArrayList<String> filters = new ArrayList<String>();
			mFilterBean.setFilters(filters);
		}

		// Configured lists show the time sort and hide the dczf tabs.
		view_sort_time.setVisibility(View.VISIBLE);

		view_dczf_all.setVisibility(View.GONE);
		view_dczf_xf.setVisibility(View.GONE);
		view_dczf_my.setVisibility(View.GONE);
		view_dczf_divider.setVisibility(View.GONE);

	}// 分享的调查包信息

    /**
     * Switches the screen to a built-in business: it stores business, project and filter bean,
     * then sets the title, the search hint and the controls for that business. For "6" it also
     * makes sure a tab filter is active.
     */
    private void setData(TaskBiz taskbiz, TaskPrj prjbiz, FilterBean bean) {
        mTaskBiz = taskbiz;
        mTaskPrj = prjbiz;
        mFilterBean = bean;

        // Type 0 titles by business name and other types by project name, so a non-zero type needs
        // prjbiz to be non-null.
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

        // Business "6" hides the time sort and the "all" tab and shows the "核实任务" and "我的" tabs.
        if ("6".equals(taskbiz.getId())) {
            //隐藏时间排序
            view_sort_time.setVisibility(View.GONE);
            //显示部分控件
            view_dczf_all.setVisibility(View.GONE);
            view_dczf_xf.setVisibility(View.VISIBLE);
            view_dczf_my.setVisibility(View.VISIBLE);
            if (mFilterBean != null && !CollectionUtil.isEmpty(mFilterBean.getFilters())) {
                // A filter equal to the text_sujiweb_down string selects the "我的" tab, and
                // "内业web端下发" selects the "核实任务" tab. With neither present the tab selection is
                // left as it is.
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
        // Sharing needs an online login and a network connection; either check failing stops here
        // with a message.
        if (!app.isOnlineLogin()) {
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }

        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }

        // Built-in businesses share from the adapter's rows as type 5, and configured ones share
        // from tuben as type 7.
        List<?> mlist = null;
        if (mBizRoot instanceof TaskBiz) {
            if (commonAdapter == null) {
                return;
            }
            mlist = commonAdapter.getItems();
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

        // Both lists are cleared so that a second send starts fresh.
        shareConfigList.clear();
        shareDczfList.clear();

        if (CollectionUtil.isNotEmpty(mlist)) {
            // The type of the first row decides the path. Only configured rows and dczf records
            // are shared, so other row types (such as Gallery) start nothing.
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

                // Resets the counter; it also serves as the index of the next row, starting at 0.
                shareNum = shareConfigList.size();
                shareSuccessNum = 0;
                if (progressDialog == null) {
                    progressDialog = ProgressDilogUtil.getProgressDialog(mContext);
                    progressDialog.setTitle("请稍等");
                }
                progressDialog.show();
                // The first row is sent from a worker thread, and every later row is started from
                // case 5 of mHandler.
                ThreadUtil.runOnSubThreadC(new Runnable() {
                    @Override
                    public void run() {
                        sendSingleShare(shareConfigList.get(shareSuccessNum));
                    }
                });
            } else if (obj instanceof TaskDczfPrj) {
                // Picks are read from each record's select flag, in list order.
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
                        TaskDczfPrj prj = shareDczfList.get(shareSuccessNum);
                        TaskDczfTb tb = new TaskDczfTb();

                        // If the record's tb cannot be loaded, 5 is posted, so that record counts
                        // as done and the sequence continues.
                        if (GalleryDbManager.getInstance(mContext.getApplicationContext()).fillTaskTb(
                                prj.getId(), tb, strErr)) {
                            DailyTaskTbListSelectActivity.this.sendSingleShare(prj, tb);
                        } else {
                            mHandler.sendEmptyMessage(5);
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
        // State filter popup over stateList. Picking a state that is not yet picked makes it the
        // only picked one, stores it in currentState and reloads; currentState affects only the
        // business "1" gallery queries.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_sort_preview, null);

        RecyclerView rv = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TaskPrjStateAdapter adapter = new TaskPrjStateAdapter(stateList);
        adapter.setOnItemClickListener(new TaskPrjStateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (!stateList.get(position).isSel()) {
                    for (TaskState state : stateList) {
                        state.setSel(false);
                    }
                    stateList.get(position).setSel(true);
                    adapter.notifyDataSetChanged();
                    currentState = stateList.get(position);

                    initDatas();
                }

                // The popup closes 50 ms after any item tap, whether or not the state changed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        popupWindow.dismiss();
                    }
                }, 50);
            }
        });
        rv.setAdapter(adapter);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        PopupWindowUtil.showAsDropDown(popupWindow, view);
        // On dismiss the label shows "有筛选" and the count hint whenever any state is picked, "全部"
        // included; otherwise it shows "筛选".
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_filter.setSelected(false);
                tv_filter.setText("筛选");
                tv_filter.setTextColor(Color.parseColor("#333333"));
                tv_filter_num.setVisibility(View.GONE);
                for (TaskState state : stateList) {
                    if (state.isSel()) {
                        tv_filter.setText("有筛选");
                        tv_filter.setTextColor(Color.parseColor("#DD590F"));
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
    /**
     * Full-screen business picker. It stacks a transparent strip the height of the title bar, a
     * three-column grid of bizList and a dimmed area below; a tap on either area closes it.
     */
    private void showPopupWindow(final View view) {
        final GridView gridView = new GridView(mContext);
        gridView.setNumColumns(3);
        gridView.setBackgroundColor(Color.parseColor("#ffffff"));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
                // Picking the business already shown only closes the popup; any other pick becomes
                // mBizRoot and is loaded through switchBiz.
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
        // A new popup replaces the field on every open, and the item listener above dismisses
        // whichever popup the field holds when it runs.
        popupWindow =
            new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#00ffffff"));
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setFocusable(true);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the arrow to the resource id the filter sections use when they
                // collapse.
                title_iv_arror.setImageResource(2131165323);
            }
        });

        TaskBizSelectAdapter adapter = new TaskBizSelectAdapter(bizList);
        gridView.setAdapter(adapter);
        // Anchored at the top-left of the window, so the transparent strip covers the title bar.
        popupWindow.showAtLocation(view, Gravity.START | Gravity.TOP, 0, 0);
    }

    /**
     * Opens this screen for one chat. onCreate reads and dereferences personal when chatType is 1
     * and workGroup when it is 2, so the matching argument must be non-null.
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
     * Loads mBizRoot: setData first (it sets the bean, task manager and title), then the filter
     * label, the adapter and the first page; initRecycler and initDatas depend on what setData
     * set.
     */
    private void switchBiz() {
        if (mBizRoot != null) {
            // Among built-in businesses only "6" is set up here, matching getBizsFromDb, which
            // adds no other built-in business.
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
     * Safe to call more than once: each receiver is unregistered only while its field is set, and
     * the field is then nulled.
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
     * Handles the filter panel: tapping the overlay closes it, section headers expand or collapse
     * their content, reset and submit act on the dczf chips, and every other chip toggles its
     * selected state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the overlay closes it; when it is already closed the tap falls through and
            // does nothing.
            case R.id.ll_content_filter:
                if (filterFrame.getVisibility() == View.VISIBLE) {
                    filterFrame.setVisibility(View.GONE);
                    return;
                }
                break;

            // Each header toggles its content between visible and gone and swaps its arrow icon to
            // match.
            case R.id.ly_title_dczf_sjly:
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
            case R.id.ly_title_dczf_status_dc:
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
            case R.id.ly_title_dczf_status_tj:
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
            case R.id.ly_title_dczf_tasktype:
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
            // Reset clears only the dczf chips; the bean keeps its filters until submit.
            case R.id.tv_reset:
            case R.id.tv_dczf_quit: {
                for (View temp : dczfFilterViews) temp.setSelected(false);
                return;
            }
            case R.id.tv_ok:
            case R.id.tv_dczf_submit: {
                // A "我的" filter set by the tab survives submit. Other entries, "内业web端下发"
                // included, are kept only if a selected chip carries the same text.
                boolean ismine = mFilterBean != null && mFilterBean.getFilters() != null &&
                    mFilterBean.getFilters().contains("我的");
                dczfFilterStr.clear();
                if (ismine) dczfFilterStr.add("我的");
                String text;
                for (View temp : dczfFilterViews) {
                    if (temp.isSelected()) {
                        text = ((TextView) temp).getText().toString().trim();
                        dczfFilterStr.add(text);
                    }
                }
                // The field list itself becomes the bean's filter list, so the next submit clears
                // the bean's filters as it rebuilds them.
                mFilterBean.setFilters(dczfFilterStr);
                filterFrame.setVisibility(View.GONE);
                initDatas();
                refreshFilterView();
                return;
            }
            // Chips only toggle here; the bean changes only on submit.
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

    /**
     * Reads the chat target from the intent, binds every view, groups the filter chips, loads the
     * status labels and then switches to the first business. Order matters: views before
     * initClick, compositeDisposable before the first load, and getBizsFromDb before switchBiz.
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
        // A missing chat-type extra reads as 0, which fills neither target.
        m_ChatType = bundle.getInt("BUNDLE_CHAT_TYPE");

        // 1: single chat, 2: work group
        if (m_ChatType == 1) {
            person = (Personal) bundle.getSerializable("BUNDLE_PERSON");
            personalList = new ArrayList<Personal>();
            personalList.add(person);

            // The single target id that all share calls receive.
            targetUserIds.add(person.getId());
        } else if (m_ChatType == 2) {
            workGroup = (WorkGroup) bundle.getSerializable("BUNDLE_WORKGROUP");
            workGroupList = new ArrayList<WorkGroup>();
            workGroupList.add(workGroup);

            this.targetUserIds.add(workGroup.getWorkId());
        }

        //标题栏
        backView = findViewById(R.id.tb_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        title_iv_arror = (ImageView) findViewById(R.id.title_iv_arror);
        title_iv_arror.setVisibility(View.VISIBLE);
        titleRightTv = (TextView) findViewById(R.id.tv_save);
        titleRightTv.setVisibility(View.VISIBLE);
        // The right title button becomes the send button.
        titleRightTv.setText("发送");

        //搜索框文字
        searchView = findViewById(R.id.sv_flyt);
        et_searchkey = (GwEditText) findViewById(R.id.et_searchkey);
        tv_search = (TextView) findViewById(R.id.tv_search);

        //排序控件
        view_sort_time = findViewById(R.id.ly_sort_uptime);
        tv_sort_time = (TextView) findViewById(R.id.tv_sort_uptime);
        iv_sort_time = (ImageView) findViewById(R.id.iv_sort_uptime);

        //筛选控件
        view_filter = findViewById(R.id.ly_filter);
        iv_filter = (ImageView) findViewById(R.id.iv_filter);
        tv_filter = (TextView) findViewById(R.id.tv_filter);

        //状态栏
        view_dczf_all = findViewById(R.id.ly_dczf_all);
        tv_dczf_num_all = (TextView) findViewById(R.id.tv_dczf_num_all);
        view_dczf_xf = findViewById(R.id.ly_dczf_xf);
        tv_dczf_num_xf = (TextView) findViewById(R.id.tv_dczf_num_xf);
        view_dczf_my = findViewById(R.id.ly_dczf_my);
        tv_dczf_num_my = (TextView) findViewById(R.id.tv_dczf_num_my);
        view_dczf_divider = findViewById(R.id.ly_dczf_divider);
        tv_filter_num = (TextView) findViewById(R.id.tv_filter_num);


        //recycleview控件
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.flyt_swipe);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));


        //筛选框布局的子控件
        filterFrame = (FrameLayout) findViewById(R.id.ly_frame);
        filterFrame.setOnClickListener(this);
        reset = (TextView) findViewById(R.id.tv_reset);
        reset.setOnClickListener(this);
        ok = (TextView) findViewById(R.id.tv_ok);
        ok.setOnClickListener(this);

        //筛选框
        ly_filter_status = findViewById(R.id.ly_filter_status);
        ly_filter_status.setOnClickListener(this);
        //状态
        ly_title_status = findViewById(R.id.ly_title_status);
        ly_title_status.setOnClickListener(this);
        iv_level_status = (ImageView) findViewById(R.id.iv_level_status);
        iv_level_status.setOnClickListener(this);
        ly_content_status = findViewById(R.id.ly_content_status);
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
        ly_filter_wjbs = findViewById(R.id.ly_filter_wjbs);
        ly_filter_wjbs.setOnClickListener(this);
        ly_title_source = findViewById(R.id.ly_title_source);
        ly_title_source.setOnClickListener(this);
        iv_level_source = (ImageView) findViewById(R.id.iv_level_source);
        iv_level_source.setOnClickListener(this);
        ly_content_source = findViewById(R.id.ly_content_source);
        ly_content_source.setOnClickListener(this);
        tv_wjbs_wyxz = (TextView) findViewById(R.id.tv_wjbs_wyxz);
        tv_wjbs_wyxz.setOnClickListener(this);
        tv_wjbs_xfzr = (TextView) findViewById(R.id.tv_wjbs_xfzr);
        tv_wjbs_xfzr.setOnClickListener(this);
        ly_title_stqlx = findViewById(R.id.ly_title_stqlx);
        ly_title_stqlx.setOnClickListener(this);
        iv_level_stqlx = (ImageView) findViewById(R.id.iv_level_stqlx);
        iv_level_stqlx.setOnClickListener(this);
        ly_content_stqlx = findViewById(R.id.ly_content_stqlx);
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
        ly_filter_rcxc = findViewById(R.id.ly_filter_rcxc);
        ly_filter_rcxc.setOnClickListener(this);
        //巡查类型
        ly_title_xclx = findViewById(R.id.ly_title_xclx);
        ly_title_xclx.setOnClickListener(this);
        iv_level_xclx = (ImageView) findViewById(R.id.iv_level_xclx);
        iv_level_xclx.setOnClickListener(this);
        ly_content_xclx = findViewById(R.id.ly_content_xclx);
        ly_content_xclx.setOnClickListener(this);
        tv_kswfxc = (TextView) findViewById(R.id.tv_kswfxc);
        tv_kswfxc.setOnClickListener(this);
        tv_tdwfxc = (TextView) findViewById(R.id.tv_tdwfxc);
        tv_tdwfxc.setOnClickListener(this);
        tv_clbzdxc = (TextView) findViewById(R.id.tv_clbzdxc);
        tv_clbzdxc.setOnClickListener(this);
        //项目结果
        ly_filter_xmjg = findViewById(R.id.ly_filter_xmjg);
        ly_filter_xmjg.setOnClickListener(this);
        //项目类型
        ly_title_xmlx = findViewById(R.id.ly_title_xmlx);
        ly_title_xmlx.setOnClickListener(this);
        iv_level_xmlx = (ImageView) findViewById(R.id.iv_level_xmlx);
        iv_level_xmlx.setOnClickListener(this);
        ly_content_xmlx = findViewById(R.id.ly_content_xmlx);
        ly_content_xmlx.setOnClickListener(this);
        tv_tdzzxm = (TextView) findViewById(R.id.tv_tdzzxm);
        tv_tdzzxm.setOnClickListener(this);
        tv_phjgxm = (TextView) findViewById(R.id.tv_phjgxm);
        tv_phjgxm.setOnClickListener(this);
        tv_nmjfxm = (TextView) findViewById(R.id.tv_nmjfxm);
        tv_nmjfxm.setOnClickListener(this);
        //数据来源
        ly_filter_xfjb = findViewById(R.id.ly_filter_xfjb);
        ly_filter_xfjb.setOnClickListener(this);
        ly_title_sjly = findViewById(R.id.ly_title_sjly);
        ly_title_sjly.setOnClickListener(this);
        iv_level_sjly = (ImageView) findViewById(R.id.iv_level_sjly);
        iv_level_sjly.setOnClickListener(this);
        ly_content_sjly = findViewById(R.id.ly_content_sjly);
        ly_content_sjly.setOnClickListener(this);
        tv_wyxz = (TextView) findViewById(R.id.tv_wyxz);
        tv_wyxz.setOnClickListener(this);
        tv_xf = (TextView) findViewById(R.id.tv_xf);
        tv_xf.setOnClickListener(this);

        //地调走访
        ly_filter_dczf = findViewById(R.id.ly_filter_dczf);
        ly_filter_dczf.setOnClickListener(this);
        //问题情况
        ly_title_wtqk = findViewById(R.id.ly_title_wtqk);
        ly_title_wtqk.setOnClickListener(this);
        iv_level_wtqk = (ImageView) findViewById(R.id.iv_level_wtqk);
        iv_level_wtqk.setOnClickListener(this);
        ly_content_wtqk = findViewById(R.id.ly_content_wtqk);
        ly_content_wtqk.setOnClickListener(this);
        tv_ywt = (TextView) findViewById(R.id.tv_ywt);
        tv_ywt.setOnClickListener(this);
        tv_wwt = (TextView) findViewById(R.id.tv_wwt);
        tv_wwt.setOnClickListener(this);
        tv_whs = (TextView) findViewById(R.id.tv_whs);
        tv_whs.setOnClickListener(this);
        //数据来源
        ly_title_dczf_sjly = findViewById(R.id.ly_title_dczf_sjly);
        ly_title_dczf_sjly.setOnClickListener(this);
        iv_level_dczf_sjly = (ImageView) findViewById(R.id.iv_level_dczf_sjly);
        ly_content_dczf_sjly = findViewById(R.id.ly_content_dczf_sjly);
        tv_dczf_wyxz = (TextView) findViewById(R.id.tv_dczf_wyxz);
        tv_dczf_wyxz.setOnClickListener(this);
        tv_dczf_nyxf = (TextView) findViewById(R.id.tv_dczf_nyxf);
        tv_dczf_nyxf.setOnClickListener(this);
        tv_dczf_wyxs = (TextView) findViewById(R.id.tv_dczf_wyxs);
        tv_dczf_wyxs.setOnClickListener(this);

        //任务类型
        ly_title_dczf_tasktype = findViewById(R.id.ly_title_dczf_tasktype);
        iv_dczf_tasktype = (ImageView) findViewById(R.id.iv_dczf_tasktype);
        ly_content_dczf_tasktype = findViewById(R.id.ly_content_dczf_tasktype);
        tv_dczf_all = (TextView) findViewById(R.id.tv_dczf_all);
        tv_dczf_my = (TextView) findViewById(R.id.tv_dczf_my);
        ly_title_dczf_tasktype.setOnClickListener(this);
        tv_dczf_all.setOnClickListener(this);
        tv_dczf_my.setOnClickListener(this);

        //调查状态_调查
        ly_title_dczf_status_dc = findViewById(R.id.ly_title_dczf_status_dc);
        iv_dczf_status_dc = (ImageView) findViewById(R.id.iv_dczf_status_dc);
        ly_content_dczf_status_dc = findViewById(R.id.ly_content_dczf_status_dc);
        tv_dczf_status_wdc = (TextView) findViewById(R.id.tv_dczf_status_wdc);
        tv_dczf_status_ydc = (TextView) findViewById(R.id.tv_dczf_status_ydc);
        tv_dczf_status_bcdc = (TextView) findViewById(R.id.tv_dczf_status_bcdc);
        ly_title_dczf_status_dc.setOnClickListener(this);
        tv_dczf_status_wdc.setOnClickListener(this);
        tv_dczf_status_ydc.setOnClickListener(this);
        tv_dczf_status_bcdc.setOnClickListener(this);
        //调查状态_统计
        ly_title_dczf_status_tj = findViewById(R.id.ly_title_dczf_status_tj);
        iv_dczf_status_tj = (ImageView) findViewById(R.id.iv_dczf_status_tj);
        ly_content_dczf_status_tj = findViewById(R.id.ly_content_dczf_status_tj);
        tv_dczf_status_wtj = (TextView) findViewById(R.id.tv_dczf_status_wtj);
        tv_dczf_status_ytj = (TextView) findViewById(R.id.tv_dczf_status_ytj);
        ly_title_dczf_status_tj.setOnClickListener(this);
        tv_dczf_status_wtj.setOnClickListener(this);
        tv_dczf_status_ytj.setOnClickListener(this);

        // Chip groups per filter section. The four status chips appear in several groups, so
        // clearing one group clears them for the others as well.
        wjbsFilterViews.clear();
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

        // Status labels come from string resources; SelectCondition maps each to an f_status
        // value.
        WDC = mContext.getResources().getString(R.string.checkentity_unimport);
        YDC = mContext.getResources().getString(R.string.checkentity_synchroed);
        BCDC = mContext.getResources().getString(R.string.dczf_bcdc_info);
        WTJ = mContext.getResources().getString(R.string.checkentity_unupload);
        YTJ = mContext.getResources().getString(R.string.checkentity_uploaded);

        //设置刷新效果监听器
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload waits one second on an Rx timer before running initDatas and stopping
                // the spinner. The timer subscription is kept in compositeDisposable, which is
                // created later in onCreate but before any refresh can happen.
                compositeDisposable.add(Observable.timer(1, TimeUnit.SECONDS)
                        .compose(RxJavaUtil.transformerToMain())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) {
                                initDatas();
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }));
            }
        });
        // Draws the initial sort icon, which is descending by default.
        refreshTimeSortView();
        initClick();
        initStateData();
        initBroadcast();

        // Creates a fresh container when none exists or the old one was disposed.
        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
        // Chooses the business that switchBiz then loads; with no businesses nothing is loaded.
        getBizsFromDb();

        switchBiz();
    }

    @Override
    protected void onDestroy() {

        unregistBroadcast();
        // Hides the keyboard using the decor view's window token before the window goes away.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        // Disposing stops the load-more and refresh callbacks from running after the screen is
        // gone.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Public entry point for reloading the first page of the current list.
     */
    public void refreshDatas() {
        initDatas();
    }

    /**
     * Makes the box focusable, focuses it and asks the input method to show the keyboard.
     */
    public void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0);
    }

    /**
     * 列表查询的 where 条件、参数与排序
     */
    private class SelectCondition {
        /**
         * Pieces that SelectCondition hands to ConfigTaskDataManager: a where clause with ?
         * placeholders, the matching arguments in the same order, and an order clause on
         * f_createtime. whereClause and whereArgs stay null when the bean has no filters.
         */
        private String whereClause;
        private String[] whereArgs;
        private String orderClause;


        /**
         * Used when the search box is empty: only filters and sort apply.
         */
        public SelectCondition(FilterBean bean) {//初始化数据的过滤条件
            buildFilterClause(bean);
        }

        /**
         * Used when a search key is typed: filters and sort plus a LIKE match on the search
         * fields.
         */
        public SelectCondition(FilterBean bean, List<TaskGroupInfo> groupinfos, String key) { //搜索数据的过滤条件
            buildSearchClause(bean, groupinfos, key);
        }

        /**
         * Builds up to two OR groups joined by AND: survey states (WDC to 2, YDC to 3, BCDC to 5)
         * and submit states (YTJ: f_status = 4, WTJ: f_status <> 4). Example: WDC and YTJ give " (
         * f_status = ?  ) and ( f_status = ?  )" with arguments "2" and "4".
         */
        private void buildFilterClause(FilterBean bean) {
            // Any sort other than DESC orders by create time ascending.
            if (bean.getSort() == FilterBean.SortInfo.DESC) {
                orderClause = " order by f_createtime desc";
            } else {
                orderClause = " order by f_createtime asc";
            }

            if (!CollectionUtil.isEmpty(bean.getFilters())) {
                // Sized to the number of filters as an upper bound; trimmed later to the arguments
                // actually used.
                whereArgs = new String[bean.getFilters().size()];


                StringBuffer sb = new StringBuffer();
                sb.append(" (");

                boolean isExist = false;
                int index = 0;
                // Survey-state group: each match adds " f_status = ? or" and one argument; filters
                // that match no label are skipped.
                for (int i = 0; i < bean.getFilters().size(); i++) {
                    String filter = bean.getFilters().get(i);
                    if (WDC.equalsIgnoreCase(filter)) {
                        sb.append(" f_status = ? or");
                        whereArgs[index] = "2";
                        index++;
                    } else if (YDC.equalsIgnoreCase(filter)) {
                        sb.append(" f_status = ? or");
                        whereArgs[index] = "3";
                        index++;
                    } else if(BCDC.equalsIgnoreCase(filter)){
                        sb.append(" f_status = ? or");
                        whereArgs[index] = "5";
                        index++;
                    }
                }

                // Cuts the trailing "or", closes the first group and opens the second.
                if (index > 0) {
                    sb.delete(sb.length()-2,sb.length());
                    sb.append(" )");
                    sb.append(" and");

                    sb.append(" (");
                }


                // Submit-state group; isExist records whether it has any term.
                for(int i = 0;i < bean.getFilters().size();i++){
                    String filter = bean.getFilters().get(i);
                    if (YTJ.equalsIgnoreCase(filter)) {
                        sb.append(" f_status = ? or");
                        whereArgs[index] = "4";
                        index++;
                        isExist = true;
                    } else if (WTJ.equalsIgnoreCase(filter)) {
                        // WTJ means not submitted, so it matches every status other than 4.
                        sb.append(" f_status <> ? or");
                        whereArgs[index] = "4";
                        index++;
                        isExist = true;
                    }
                }

                // Trims the arguments to the count used; filters matching no label (e.g. "我的")
                // leave an empty array.
                whereArgs = Arrays.copyOf(whereArgs, index);
                String data = sb.toString();

                // With submit terms the trailing "or" is cut and the group closed. Without them
                // the dangling "and (" (5 characters) is cut. Example: WDC alone gives " (
                // f_status = ?  ) ".
                if(isExist) {
                      if (data.endsWith("or")) {
                          sb.delete(sb.length() - 2, sb.length());
                      }

                      sb.append(" )");
                }else {
                   if (data.endsWith("and (")) {
                       sb.delete(sb.length() - 5, sb.length());
                   }
                }

                // When no filter matched a label the buffer is just " (", so whereClause stays
                // null and no condition is applied.
                if(!(" ( )".equals(sb.toString())) && !(" (".equals(sb.toString()))){
                    whereClause  = sb.toString();
                }
            }
        }

        /**
         * Same filter clause as buildFilterClause, then the search key is ANDed on as a LIKE
         * match.
         */
        private void buildSearchClause(FilterBean bean, List<TaskGroupInfo> groupinfos, String key) {
            if (bean.getSort() == FilterBean.SortInfo.DESC) {
                orderClause = " order by f_createtime desc";
            } else {
                orderClause = " order by f_createtime asc";
            }


            if (!CollectionUtil.isEmpty(bean.getFilters())) {
                whereArgs = new String[bean.getFilters().size()];

                StringBuffer sb = new StringBuffer();
                sb.append(" (");

                boolean isExist = false;
                int index = 0;
                for (int i = 0; i < bean.getFilters().size(); i++) {
                    String filter = bean.getFilters().get(i);
                    if (WDC.equalsIgnoreCase(filter)) {
                        sb.append(" f_status = ? or");
                        whereArgs[index] = "2";
                        index++;
                    } else if (YDC.equalsIgnoreCase(filter)) {
                        sb.append(" f_status = ? or");
                        whereArgs[index] = "3";
                        index++;
                    } else if(BCDC.equalsIgnoreCase(filter)){
                        sb.append(" f_status = ? or");
                        whereArgs[index] = "5";
                        index++;
                    }

                }

                if (index > 0) {
                    sb.delete(sb.length()-2,sb.length());
                    sb.append(" )");
                    sb.append(" and");

                    sb.append(" (");
                }

                for(int i = 0;i < bean.getFilters().size();i++){
                    String filter = bean.getFilters().get(i);
                    if (YTJ.equalsIgnoreCase(filter)) {
                        sb.append(" f_status = ? or");
                        whereArgs[index] = "4";
                        index++;
                        isExist = true;
                    } else if (WTJ.equalsIgnoreCase(filter)) {
                        sb.append(" f_status <> ? or");
                        whereArgs[index] = "4";
                        index++;
                        isExist = true;
                    }
                }

                whereArgs = Arrays.copyOf(whereArgs, index);
                String data = sb.toString();

                if(isExist) {
                    if (data.endsWith("or")) {
                        sb.delete(sb.length() - 2, sb.length());
                    }

                    sb.append(" )");
                }else{
                    if (data.endsWith("and (")) {
                        sb.delete(sb.length() - 5, sb.length());
                    }
                }

                if(!(" ( )".equals(sb.toString())) && !(" (".equals(sb.toString()))){
                    whereClause  = sb.toString();
                }

            }

            if (!TextUtils.isEmpty(key)) {
                // 转义单引号，避免关键字破坏 SQL 字符串
                String likeKey = key.replace("'", "''");
                // Each search field gets "field like '%key%'", joined with "or" and wrapped in
                // parentheses. Example: fields a and b with key "x" give " (a like '%x%'  or b
                // like '%x%'  )".
                if (groupinfos != null && groupinfos.size() > 0) {

                    String innerclause = "";
                    for (TaskGroupInfo info : groupinfos) {
                        if (TextUtils.isEmpty(innerclause)) {
                            innerclause = innerclause + " (";
                        } else {
                            innerclause = innerclause + " or ";
                        }
                        innerclause = innerclause + info.f_filedname + " like '%" + likeKey + "%' ";
                    }
                    if (!TextUtils.isEmpty(innerclause)) {
                        innerclause = innerclause + " )";
                    }

                    // With no filter clause the search match is the whole where clause; otherwise
                    // it is ANDed on.
                    if (whereClause == null || whereClause.length() == 0) {
                        whereClause = innerclause;
                    } else {
                        whereClause = whereClause + " and " + innerclause;
                    }


                } else {
                    // Without search groups only the f_tbmc column is matched.
                    String clause = " f_tbmc like '%" + likeKey + "%' ";

                    if (whereClause == null || whereClause.length() == 0) {
                        whereClause = clause;
                    } else {
                        whereClause = whereClause + " and" + clause;
                    }

                }
            }


        }
    }
}
