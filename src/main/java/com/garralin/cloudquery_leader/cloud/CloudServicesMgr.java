package com.garralin.cloudquery_leader.cloud;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.ManagerHub;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.UpdateTaskActivity;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.base.bean.SortType;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.cloud.adapter.CloudServiceFilterAdapter;
import com.garralin.cloudquery_leader.cloud.adapter.RecyclerCloudServiceAdapter;
import com.garralin.cloudquery_leader.cloud.bean.CloudMod;
import com.garralin.cloudquery_leader.cloud.bean.CloudNode;
import com.garralin.cloudquery_leader.cloud.bean.CloudQueryItem;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudServiceReportBean;
import com.garralin.cloudquery_leader.cloud.bean.CloudServiceRoot;
import com.garralin.cloudquery_leader.cloud.bean.Constant;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.cloud.util.CloudUtil;
import com.garralin.cloudquery_leader.sort.CloudRootComparator;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.FileUtil;
import com.garralin.base.util.WktUtils;
import com.garralin.cloudquery_leader.util.LogUtils;
import com.garralin.cloudquery_leader.util.PhoneUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.cloudquery_leader.view.GwEditText;
import com.garralin.cloudquery_leader.view.HorizontalListView;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;
import com.garralin.cloudquery_leader.view.UploadProgressDialog;

import multitype.loadmore.LoadMoreAdapter;

import java.math.BigInteger;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 云查询管理器
 *
 */
public class CloudServicesMgr extends BaseLayout {

    /**
     * Root of the inflated screen. Null means initUI has not run yet, or destroyLayout has dropped
     * the views; the next addLayout then rebuilds every view, listener and receiver from scratch.
     */
    private ViewGroup cloudServiceLayout;//整个布局
    /**
     * addLayout shows the "and" title bar (with the snap and sync entries) when needShowSnap is
     * true, and the "or" title bar otherwise; only one of the two is visible at a time.
     */
    private View andTitleView, andBackView, andCloudView, andSnapView, midSyncView;
    private TextView andCloudTv, andSnapTv;//标题
    private ImageView andCloudIv, andSnapIv;
    /**
     * Buttons in the "or" title and the bottom bar: report selection, point and area query, the
     * VIP entry, the query/analysis type switch, the time and bh sort headers and the filter
     * button.
     */
    private View orTitleView, orBackView, reportView, pointView, polygonView, cloudVipView, frontLineVip,
            typeQueryView, typeAnalyseView, timeSortView, bhSortView, filterView;
    /**
     * Hidden while batch selection is active and shown again when backBtnClick leaves it.
     */
    private ImageView orTitleRightIv;
    /**
     * orTitleBackTv's text also serves as state: backBtnClick treats the text "取消" as "batch
     * selection is on".
     */
    private TextView orTitleTv, orTitleBackTv, tvQuery, tvAnalyse;
    private ImageView timeSortIv;
    /**
     * declareLayout holds the normal bottom actions and delLayout holds the report action; the
     * report click and backBtnClick swap their visibility.
     */
    private LinearLayout declareLayout, delLayout;
    private ImageView bhSortIv;
    private View andTitleRightView;
    private ImageView andTitleRightIv;
    private TextView andTitleRightTv;
    private View orTitleRightView;
    private TextView orTitleRightTv;
    /**
     * Shows the "共筛选出N条" count after a filter change; hideNumView hides it 3 seconds later.
     */
    private TextView tv_filter_num;
    
    /**
     * Rows shown in the list and the list handed to RecyclerCloudServiceAdapter. getDbClouds
     * refills it, loadMoreDatas appends to it, and deletion, rename, re-request and addNewCloud
     * change it in place. Adapter positions are taken as indexes into it.
     */
    List<CloudServiceRoot> filterCloudServices = new ArrayList<>();

    private RecyclerView recyclerView;
    private TextView refreshTv;
    private SwipeRefreshLayout srl;

    /**
     * Created once by getDbClouds together with loadMoreAdapter. destroyLayout sets both to null,
     * so the next getDbClouds builds them again and re-attaches its listeners.
     */
    RecyclerCloudServiceAdapter recyclerAdapter;
    private LoadMoreAdapter loadMoreAdapter;
    /**
     * The text of orTitleRightTv doubles as a mode flag. The orTitleRightView click compares the
     * text to these three constants to choose between sync, select all and unselect all, so
     * setting any other text there disables the button.
     */
    private static final String STR_SELECT_ALL = "全选";
    private static final String STR_UNSELECT_ALL = "全不选";
    /**
     * A single space is what the title-right text holds in normal mode; matching it means "start a
     * sync".
     */
    private static final String STR_SYN = " ";
    /**
     * The four receivers are created and registered in initBroadcast and unregistered and set to
     * null in unregistBroadcast.
     */
    private CloudAddReceiver mCloudAddBroadcast;
    private NewCloudResultReceiver mNewCloudResultBroadcast;
    private NoCloudResultReceiver mNoCloudResultBroadcast;
    private RenameCloudReceiver mRenameCloudBroadcast;

    /**
     * Rows per database page. getDbClouds asks for page 0, and loadMoreDatas asks for page size /
     * PAGE_SIZE; for example, 40 loaded rows give page 2. A page that comes back with exactly
     * PAGE_SIZE rows keeps the load-more footer active.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Shared modal dialog. delCloudService and both reQuery(root…) overloads create it lazily and
     * reuse it, while getAllClouds replaces it. The SERVER_GET_ALL_CLOUD handler dismisses it and
     * sets it to null, so the next lazy user builds a fresh one.
     */
    ProgressDialog mProgressDialog;
    /**
     * Draft ownership filter edited inside the filter panel. It is copied into mType only when
     * filter_ok is pressed, and showFilterView seeds it back from mType when the panel opens.
     */
    private int type;
    private List<String> filterList = new ArrayList<>();

    private int year;
    private int monthOfYear;
    private int dayOfMonth;
    private Calendar calendar;

    /**
     * Flags with the m prefix hold the applied filter; the others are the panel's drafts. The
     * time-limit pair, filterYear and filterMonth are only cleared, by the filter-chip click for a
     * "年" chip.
     */
    private boolean mIsTimeLimit = false, isTimeLimit = false;//是否限制时间
    private boolean mShowFavoriteOnly = false, showFavoriteOnly = false;//是否只显示收藏
    /**
     * Takes TYPE_NONE, TYPE_MY or TYPE_SHARE and is passed straight to CloudDbManager for both the
     * page query and the count query.
     */
    private int mType = 0;//显示自己的还是共享的

    /**
     * Horizontal strip of filter chips built from filterList. Tapping a chip removes that filter
     * and reloads the list.
     */
    private HorizontalListView filterLv;
    private CloudServiceFilterAdapter filterAdapter;
    /**
     * Values for mType and type. refreshFilterTypeView switches on them to highlight at most one
     * of the two type buttons.
     */
    public static final int TYPE_NONE = 0, TYPE_MY = 1, TYPE_SHARE = 2;
    private PopupWindow sortPopupWindow, filterPopupWindow;

    // 筛选
    private View filter_frame, filter_content, filter_type, filter_favorite,
            filter_type_content, filter_favorite_content, filter_time, filter_time_content;
    private TextView filter_type_my, filter_type_share, filter_ok, filter_reset, filter_time_sort_asc, filter_time_sort_desc;
    private ImageView filter_type_iv, filter_favorite_iv, filter_time_iv, filter_favorite_check;
    private View search_input_tips, ll_search;
    private GwEditText search_input_et;
    private View offline_tips;//离线模式下提示

    /**
     * Written by worker threads and read later on the main thread by mHandler and the
     * runOnUiThread callbacks. Every database and server call in this class reports failures into
     * the same strErr buffer.
     */
    boolean m_bResult = false;
    StringBuffer strErr = new StringBuffer();
    private StringBuffer cloudErrorType = new StringBuffer();

    private List<CloudService> finishedCloudServices = new ArrayList<>();//已完成下载的查询结果
    private List<CloudService> finishedCloudAnalyses = new ArrayList<>();//已完成下载的分析结果

    /**
     * Time and bh orders are applied one after the other in sortCloudServices. The header buttons
     * set the other order to None, but the filter panel changes only timeSortType, so both orders
     * can be active at once.
     */
    SortType timeSortType = SortType.Desc;//默认按时间降序排序
    SortType bhSortType = SortType.None;//默认不排序

    // 日期筛选
    private int filterYear = 0, filterMonth = 0;

    /**
     * Set by CloudAddReceiver. showLayoutFromStack consumes it to force a pull refresh, and
     * showLayout clears it because showLayout reloads anyway.
     */
    private boolean mIsCloudAdd = false;

    /**
     * When true, showLayoutFromStack reloads the list from the database and then clears the flag.
     */
    private boolean mHasNewBasicResult = false;

    /**
     * Public static switch that getAllClouds clears while it fetches and syncs. Every exit of that
     * flow sets it back to true: the handler's empty or failure branches, the offline checks in
     * synCloud, the final progress update and the dialog's stop action.
     */
    public static boolean NEED_LOOP_NEW_CLOUD_RESULT = true;//默认需要轮询
    /**
     * Passed as the first CloudRootComparator argument; !Ascend selects descending order.
     */
    private static final boolean Ascend = true;//升序排列

    /**
     * Server records fetched by getAllClouds. The SERVER_GET_ALL_CLOUD handler removes the entries
     * flagged deleted, then synCloud walks what is left, and its size is the total the progress
     * dialogs count towards.
     */
    private List<CloudService> mSynAllCloudServices = new ArrayList<>();
    private static final String TAG = "haha";
    /**
     * Number of sync entries handled so far, including skipped ones. The UI is told the sync is
     * finished when this equals mSynAllCloudServices.size().
     */
    private int mSynedNum = 0;
    private UploadProgressDialog uploadDialog;
    /**
     * The sync loop tests this before each entry. The dialog's action button sets it to false, so
     * the remaining entries are passed over without being counted.
     */
    private boolean mIsSyning = false;
    private static final int SERVER_GET_ALL_CLOUD = 9;

    /**
     * 0 selects query records and 1 selects analysis records. It picks the node list in reQuery,
     * the branch taken in onItemClick and the record type the database queries return.
     */
    private int cloudType = 0;

    /**
     * Passed as the second CloudRootComparator argument; !IsSortTime makes the comparator order by
     * bh instead of time.
     */
    private static final boolean IsSortTime = true;//选项是时间项还是编号项，用于排序
    /**
     * Main-thread handler used only to post and cancel hideNumView.
     */
    private Handler handler = new Handler();
    private boolean needShowSnap = false;

    /**
     * mHandler message codes. Only GET_RESULT_FAIL, DOWNLOAD_FAIL and REPORT_CLOUD_SUCCESS break
     * out of the switch and so end with a getDbClouds reload; every other code returns first.
     */
    private static final int GET_RESULT_FAIL = 1, DOWNLOAD_FAIL = 2, DOWNLOAD_INIT_FAIL = 3,
            DOWNLOAD_IMPORT_FAIL = 4, REPORT_CLOUD_FAIL = 5, REPORT_CLOUD_SUCCESS = 6;
    private static final int GET_NEW_CLOUD_RESULT = 7, DEL_CLOUD = 8;

    /**
     * Decides how mHandler reports a refresh. Refresh_progress dismisses mProgressDialog,
     * Refresh_pull stops the swipe spinner and resets its label, and Refresh_silent shows nothing
     * and only logs.
     */
    public enum RefreshType {
        Refresh_progress,
        Refresh_pull,
        Refresh_silent
    }

    /**
     * Set by initData. It keeps the last refresh style, and later handler messages read it even if
     * they come from a different action.
     */
    private RefreshType refreshType = RefreshType.Refresh_progress;

    /**
     * Builds no views; the layout is inflated on the first addLayout.
     */
    public CloudServicesMgr(Context context, ViewGroup parentLayout, ManagerHub uiMgr) {
        super(context, parentLayout, uiMgr);
    }

    //删除云查询记录，同时删除服务端与数据库中的记录
    private void delCloudService(final CloudServiceRoot root, final int position) {

        // Deletes one record, first on the server and then in the local database, on a worker
        // thread. The outcome travels back in m_bResult and a DEL_CLOUD message that carries the
        // record in obj and its adapter position in arg1; the handler then updates the list.
        if (!mApp.isOnlineLogin()) {
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }

        // The dialog is reused if one already exists; Common.SetProgressDialog styles a new one
        // only once.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            Common.SetProgressDialog(mProgressDialog, 0);
        }
        mProgressDialog.setTitle("删除中");
        mProgressDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The database row is removed only after the server delete succeeds, so a record
                // the server still holds stays in the local list when the server call fails.
                m_bResult = mApp.getSurveyLogic().delRootCloudServiceFromServer(root.getRequestId(), root.getTypeMark(), strErr);
                if (m_bResult) {
                    m_bResult = CloudDbManager.getInstance(mContext).delRootCloudServiceFromDb(root.getRequestId(), strErr);
                }
                // position is the index at click time. The handler removes by that index from the
                // adapter and by object identity from filterCloudServices.
                Message message = new Message();
                message.obj = root;
                message.what = DEL_CLOUD;
                message.arg1 = position;
                mHandler.sendMessage(message);
            }
        }).start();
    }

    //从服务器获取全部云查询与云分析记录
    private void getAllClouds() {

        // Fetches every query and analysis record from the server on a worker thread and hands
        // them to the SERVER_GET_ALL_CLOUD handler, which prunes deleted entries and starts
        // synCloud.
        if (!mApp.isOnlineLogin()) {
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }

        // Cleared here so the flag stays off for the whole fetch-and-sync flow; each end of that
        // flow sets it back to true.
        NEED_LOOP_NEW_CLOUD_RESULT = false;

        mProgressDialog = new ProgressDialog(mContext);
        if (mProgressDialog != null) {
            Common.SetProgressDialog(mProgressDialog, 0);
            mProgressDialog.setTitle("数据获取中");
            mProgressDialog.show();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The shared list is cleared and filled on the worker thread, and the handler
                // reads it only after the message arrives.
                mSynAllCloudServices.clear();
                List<CloudService> cloudQueryList = new ArrayList<>();
                List<CloudService> cloudAnalyseList = new ArrayList<>();
                // 0 asks for query records and 1 for analysis records. Because of &&, a failed
                // query fetch skips the analysis fetch and leaves m_bResult false, yet whatever
                // each list received is still added below.
                m_bResult = (mApp.getSurveyLogic().getPureCloudResult(cloudQueryList, 0, strErr) &&
                        mApp.getSurveyLogic().getPureCloudResult(cloudAnalyseList, 1, strErr));
                mSynAllCloudServices.addAll(cloudQueryList);
                mSynAllCloudServices.addAll(cloudAnalyseList);

                mHandler.sendEmptyMessage(SERVER_GET_ALL_CLOUD);
            }
        }).start();
    }

    /**
     * Reloads the first page of records from the database with the applied filters and sort, then
     * sorts them in memory and shows them. The first call also creates both adapters with their
     * click and load-more listeners. On a database failure it only shows a toast and leaves the
     * list as it was. It reads search_input_et, so initUI must have run.
     */
    private void getDbClouds() {
        //获取根查询结果信息
        boolean b = CloudDbManager.getInstance(mContext).getRootCloudQuerysFromDb(filterCloudServices,
                mType, mShowFavoriteOnly, search_input_et.getText().toString().trim(), timeSortType, cloudType, 0, PAGE_SIZE, strErr);
        if (!b) {
            ToastUtil.showMsg(mContext, "从数据库中获取云查询数据失败！---" + strErr);
            return;
        }
        // Applies the bh and time orders in memory on top of the order the query returned.
        sortCloudServices();

        if (recyclerAdapter == null || loadMoreAdapter == null) {
            recyclerAdapter = new RecyclerCloudServiceAdapter(mContext, filterCloudServices, true);
            recyclerAdapter.setOnRecyclerCloudClickListener(new RecyclerCloudServiceAdapter.OnCloudClickListener() {
                // Opens a record, based on its item states: state 1 counts as finished and state 3
                // as failed. If any item finished, the matching detail screen opens. If every item
                // failed, the whole record is requested again. Otherwise a "please wait" toast
                // appears. For example, states 1, 0, 3 open the detail screen and states 3, 3
                // re-request. The row is read from filterCloudServices by position, not from the
                // root argument.
                @Override
                public void onItemClick(final CloudServiceRoot root, final int position) {
                    //统计成功的项与失败的项
                    List<String> queryStateClouds = new ArrayList<>();
                    List<String> errorStateClouds = new ArrayList<>();
                    for (CloudService cloud : filterCloudServices.get(position).getCloudServices()) {
                        if (cloud.state == 1) {
                            queryStateClouds.add(cloud.tag);
                        } else if (cloud.state == 3) {
                            errorStateClouds.add(cloud.tag);
                        }
                    }
                    // Analysis records go to the analysis detail screen with the whole record.
                    if (cloudType == 1) {
                        if (queryStateClouds.size() > 0) {
                            hiddenLayout();
                            mUiMgr.getCloudAnalyseDetailMgr().showLayout();
                            mUiMgr.getCloudAnalyseDetailMgr().setData(filterCloudServices.get(position), false, false, null, null);
                        } else if (errorStateClouds.size() == filterCloudServices.get(position).getCloudServices().size()) {
                            reQuery(filterCloudServices.get(position));
                        } else {
                            ToastUtil.showMsg(mContext, "正在分析中，请等待……");
                        }
                    } else {
                        // The tags of the finished items are joined with commas, and the keywords
                        // are tried in a fixed order: "基础查询", then "专题", then "高级查询", then "时序";
                        // the first keyword found picks the branch. For example, finished tags
                        // "专题A" and "基础查询X" take the "基础查询" branch even though the "专题" item also
                        // finished.
                        if (queryStateClouds.size() > 0) {
                            StringBuilder analyseTypeChoose = new StringBuilder();
                            for (String queryState : queryStateClouds) {
                                if (analyseTypeChoose.length() > 0) {
                                    analyseTypeChoose.append(",");
                                }
                                analyseTypeChoose.append(queryState);
                            }

                            hiddenLayout();
                            if (analyseTypeChoose.toString().contains("基础查询")) {
                                // Walks every item of the record whose tag contains the keyword,
                                // whatever its state. Each match loads the full row by id into a
                                // fresh object and calls setData on the detail screen, so when
                                // several items match, the last one is what the screen shows.
                                for (CloudService cloudService : filterCloudServices.get(position).getCloudServices()) {
                                    if (cloudService.tag.contains("基础查询")) {
                                        CloudService cloudService1 = new CloudService();
                                        cloudService1.id = cloudService.id;

                                        // getCloudQuerysFromDbById fills the object whose id is
                                        // set. A failure ends the whole click handler after a
                                        // toast.
                                        if (!CloudDbManager.getInstance(mContext).getCloudQuerysFromDbById(cloudService1, strErr)) {
                                            ToastUtil.showMsg(mContext, "获取云查询失败！" + strErr.toString());
                                            return;
                                        }

                                        mUiMgr.getCloudServiceDetailMgr().showLayout();
                                        mUiMgr.getCloudServiceDetailMgr().setData(filterCloudServices.get(position),
                                                cloudService1, CloudMod.Normal, null, false, false, null, null);
                                    }
                                }
                            } else if (analyseTypeChoose.toString().contains("专题")) {
                                for (CloudService cloudService : filterCloudServices.get(position).getCloudServices()) {
                                    if (cloudService.tag.contains("专题")) {
                                        CloudService cloudService1 = new CloudService();
                                        cloudService1.id = cloudService.id;

                                        if (!CloudDbManager.getInstance(mContext).getCloudQuerysFromDbById(cloudService1, strErr)) {
                                            ToastUtil.showMsg(mContext, "获取云查询失败！" + strErr.toString());
                                            return;
                                        }

                                        mUiMgr.getCloudServiceDetailMgr().showLayout();
                                        mUiMgr.getCloudServiceDetailMgr().setData(filterCloudServices.get(position),
                                                cloudService1, CloudMod.Normal, null, false, false, null, null);
                                    }
                                }
                            } else if (analyseTypeChoose.toString().contains("高级查询")) {
                                for (CloudService cloudService : filterCloudServices.get(position).getCloudServices()) {
                                    if (cloudService.tag.contains("高级查询")) {
                                        CloudService cloudService1 = new CloudService();
                                        cloudService1.id = cloudService.id;

                                        if (!CloudDbManager.getInstance(mContext).getCloudQuerysFromDbById(cloudService1, strErr)) {
                                            ToastUtil.showMsg(mContext, "获取云查询失败！" + strErr.toString());
                                            return;
                                        }
                                        // The item's analyzeType_exchange is turned into query
                                        // items against the current cloud node list, and any
                                        // display name containing "多年" sends the item to the VIP
                                        // detail screen.
                                        List<CloudQueryItem> cloudQueryItems = CloudUtil.getCloudQueryItemsFromAnalyzeTypes(cloudService1.analyzeType_exchange,
                                                cloudService.tag, mApp.getCloudNodeList());

                                        hiddenLayout();
                                        boolean isMultiYear = false;
                                        if (CollectionUtil.isNotEmpty(cloudQueryItems)) {
                                            for (CloudQueryItem item : cloudQueryItems) {
                                                if (item.getDisplayname().contains("多年")) {
                                                    //多年期查询项
                                                    isMultiYear = true;
                                                    break;
                                                }
                                            }
                                        }
                                        // The multi-year path returns at once, so later matching
                                        // items are not shown. The plain path keeps looping, and a
                                        // later match replaces the data on the screen.
                                        if (isMultiYear) {
                                            mUiMgr.getCloudVipDetailMgr().showLayout();
                                            mUiMgr.getCloudVipDetailMgr().setData(filterCloudServices.get(position),
                                                    cloudService1, CloudMod.Normal, filterCloudServices.get(position).getName(),
                                                    false, false, null, null);
                                            return;
                                        } else {
                                            mUiMgr.getCloudServiceDetailMgr().showLayout();
                                            mUiMgr.getCloudServiceDetailMgr().setData(filterCloudServices.get(position),
                                                    cloudService1, CloudMod.Normal, null, false, false, null, null);
                                        }
                                    }
                                }
                            } else if (analyseTypeChoose.toString().contains("时序")) {
                                for (CloudService cloudService : filterCloudServices.get(position).getCloudServices()) {
                                    if (cloudService.tag.contains("时序")) {

                                        CloudService cloudService1 = new CloudService();
                                        cloudService1.id = cloudService.id;

                                        if (!CloudDbManager.getInstance(mContext).getCloudQuerysFromDbById(cloudService1, strErr)) {
                                            ToastUtil.showMsg(mContext, "获取云查询失败！" + strErr.toString());
                                            return;
                                        }

                                        List<CloudQueryItem> cloudQueryItems = CloudUtil.getCloudQueryItemsFromAnalyzeTypes(cloudService1.analyzeType_exchange,
                                                cloudService.tag, mApp.getCloudNodeList());

                                        hiddenLayout();
                                        boolean isMultiYear = false;
                                        if (CollectionUtil.isNotEmpty(cloudQueryItems)) {
                                            for (CloudQueryItem item : cloudQueryItems) {
                                                if (item.getDisplayname().contains("多年")) {
                                                    //多年期查询项
                                                    isMultiYear = true;
                                                    break;
                                                }
                                            }
                                        }
                                        if (isMultiYear) {
                                            mUiMgr.getCloudVipDetailMgr().showLayout();
                                            mUiMgr.getCloudVipDetailMgr().setData(filterCloudServices.get(position),
                                                    cloudService1, CloudMod.Normal, filterCloudServices.get(position).getName(),
                                                    false, false, null, null);
                                            return;
                                        } else {
                                            mUiMgr.getCloudServiceDetailMgr().showLayout();
                                            mUiMgr.getCloudServiceDetailMgr().setData(filterCloudServices.get(position),
                                                    cloudService1, CloudMod.Normal, null, false, false, null, null);
                                        }
                                    }
                                }
                            }
                        } else if (errorStateClouds.size() == filterCloudServices.get(position).getCloudServices().size()) {
                            //全是错误查询项，重新请求
                            reQuery(filterCloudServices.get(position));
                        } else {
                            ToastUtil.showMsg(mContext, "正在分析中，请等待……");
                        }
                    }
                }

                @Override
                public void changeFavoriteState(CloudServiceRoot root, int position) {
                    // The in-memory flag is flipped before the database write. If saving fails,
                    // the toast appears but the flipped flag stays in the list.
                    root.setFavorite(!root.isFavorite());
                    boolean m_bResult = CloudDbManager.getInstance(mContext).updateCloudFavorite(root.getRequestId(), root.isFavorite(), strErr);
                    if (!m_bResult) {
                        ToastUtil.showMsg(mContext, "保存收藏状态失败！---" + strErr);
                    }
                    //仅显示收藏时取消收藏则移除该项，否则刷新该项
                    if (mShowFavoriteOnly && !root.isFavorite()) {
                        recyclerAdapter.removeItem(position);
                    } else {
                        recyclerAdapter.notifyItemChanged(position);
                    }
                    // The outer adapter is notified as well, so that the wrapped list and the
                    // load-more footer stay in step with the inner adapter.
                    if (loadMoreAdapter != null) {
                        loadMoreAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void changeSel(CloudServiceRoot root, int position) {

                }

                @Override
                public void delete(CloudServiceRoot root, int position) {
                    // The confirm dialog looks the record up again by position when the user
                    // confirms, then passes it to delCloudService.
                    TitleMessageDialog dialog = new TitleMessageDialog(mContext, null,
                            "确定删除该条云查询记录？", 2);
                    dialog.setCallback(new TitleMessageDialog.TitleMessageDialogListener() {
                        @Override
                        public void onPositiveClick(TitleMessageDialog dialog) {
                            dialog.cancel();
                            CloudServiceRoot cloudServiceRoot = filterCloudServices.get(position);
                            delCloudService(cloudServiceRoot, position);
                        }

                        @Override
                        public void onNegativeClick(TitleMessageDialog dialog) {
                            dialog.cancel();
                        }
                    });
                    dialog.setButtonTexts("取消", "确定");
                    dialog.show();
                    dialog.setSize(0.85, 0.22);
                }

                // The retry button on a row rebuilds the record's items from the current node list
                // through the single-argument reQuery.
                @Override
                public void request(final CloudServiceRoot root, int position) {
                    //重新查询
                    reQuery(root);
                }
            });
            // LoadMoreAdapter wraps the list adapter, shows R.layout.layout_loading_more as a
            // footer and calls loadMoreDatas when that footer is reached.
            loadMoreAdapter = new LoadMoreAdapter(recyclerAdapter);
            loadMoreAdapter.setLoadMoreView(R.layout.layout_loading_more);
            loadMoreAdapter.setLoadMore(true);
            loadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    loadMoreDatas();
                }
            });
            // The RecyclerView gets the wrapper, not the inner adapter, so the position of a
            // notify call made on the wrapper refers to the wrapper's rows.
            recyclerView.setAdapter(loadMoreAdapter);
        } else {
            loadMoreAdapter.notifyDataSetChanged();
        }
        //在这里设置“已经加载完”还是“正在加载更多数据”
        if (filterCloudServices.size() == PAGE_SIZE) {
            // For example, a first page of 20 rows keeps the footer active and 13 rows turn it
            // off. A total of exactly 20 also keeps it, and the next loadMoreDatas then gets 0
            // rows and turns it off.
            loadMoreAdapter.setLoadMore(true);
        } else {
            loadMoreAdapter.setLoadMore(false);
        }
    }

    //重新请求单个查询项
    private void reQuery(final CloudService cloudService, final int position) {
        // 增加等待进度条
        if (mProgressDialog == null) {
            // Sends a single item again: the shared dialog is shown and AddQueryTask runs on a
            // background thread through ThreadUtil.runOnSubThreadS.
            mProgressDialog = new ProgressDialog(mContext);
            Common.SetProgressDialog(mProgressDialog, 0);
        }

        mProgressDialog.show();

        ThreadUtil.runOnSubThreadS(new AddQueryTask(this, cloudService));
    }

    //按当前可用的查询或分析节点重新构造并请求该记录下的各项
    private void reQuery(final CloudServiceRoot root) {

        // Query records are rebuilt from the cloud node list and analysis records from the analyse
        // node list; the toast text on failure follows the same choice.
        List<CloudNode> cloudNodes = cloudType == 0 ? mApp.getCloudNodeList() : mApp.getAnalyseNodeList();
        String tips = cloudType == 0 ? mContext.getResources().getString(R.string.load_css_failed) :
                mContext.getResources().getString(R.string.load_analyse_css_failed);
        // Nothing is sent for a null record, a record without items, or an empty node list.
        if (root == null || CollectionUtil.isEmpty(root.getCloudServices()) || CollectionUtil.isEmpty(cloudNodes)) {
            ToastUtil.showMsg(mContext, tips);
            return;
        }
        //取父查询项用于重新构造子项数据
        CloudService rootCloudService = new CloudService();
        // The first item's full database row acts as a template: its requestId, bh, shape, type,
        // position, area, mode and sharing fields are copied into every rebuilt item below.
        rootCloudService.id = root.getCloudServices().get(0).id;
        if (!CloudDbManager.getInstance(mContext).getCloudQuerysFromDbById(rootCloudService, strErr)) {
            ToastUtil.showMsg(mContext, "无法重启请求：" + strErr);
            return;
        }

        // One new item per currently available node, so the rebuilt record can gain or lose items
        // compared with what it had.
        List<CloudService> cloudServices = CloudUtil.getCloudServicesFromNodes(cloudNodes);
        if (CollectionUtil.isEmpty(cloudServices)) {
            ToastUtil.showMsg(mContext, tips);
            return;
        }

        // An item whose tag already exists in the record keeps that item's id, and an item with a
        // new tag gets a random UUID. For example, with old tags A and B and nodes A and C, A
        // keeps its id and C gets a new one, while B is no longer part of the record.
        for (CloudService cloudService : cloudServices) {
            boolean hasExisted = false;
            for (CloudService item : root.getCloudServices()) {
                if (cloudService.tag.equals(item.tag)) {
                    //沿用已有项的ID
                    cloudService.id = item.id;
                    hasExisted = true;
                    break;
                }
            }
            if (!hasExisted) {
                cloudService.id = UUID.randomUUID().toString();
            }

            //重新给必要字段赋值
            cloudService.requestId = rootCloudService.requestId;
            cloudService.bh = rootCloudService.bh;
            // Tablets get a fixed 530 by 426 picture size; other devices keep whatever
            // getCloudServicesFromNodes set.
            if (PhoneUtil.isPad(mContext)) {//平板使用固定的图片尺寸
                cloudService.picWidth = 530;
                cloudService.picHeight = 426;
            }
            cloudService.type = rootCloudService.type;
            cloudService.isCoorTrans = rootCloudService.isCoorTrans;
            cloudService.shape = rootCloudService.shape;
            // The WKT text is derived from the copied shape with WktUtils.wkbToWkt, and the
            // network request below depends on that text.
            cloudService.wkt = WktUtils.wkbToWkt(cloudService.shape);
            cloudService.mj = rootCloudService.mj;
            cloudService.radius = rootCloudService.radius;
            cloudService.centerLat = rootCloudService.centerLat;
            cloudService.centerLon = rootCloudService.centerLon;
            // The request time is set to now in the format the database uses for request times.
            cloudService.requestTime = Constant.SDF_REQUESTTIME_DB.format(new Date());
            cloudService.mod = rootCloudService.mod;
            cloudService.fromId = rootCloudService.fromId;
            cloudService.shareId = rootCloudService.shareId;
            cloudService.isFavorite = rootCloudService.isFavorite;
            // The analysis choice is cleared, so each rebuilt item starts without a previous
            // selection.
            cloudService.analyzeType_choose = "";
            cloudService.typeMark = rootCloudService.typeMark;
        }
        // The rebuilt list replaces the record's items in memory before any server call is made.
        root.setCloudServices(cloudServices);

        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            Common.SetProgressDialog(mProgressDialog, 0);
        }
        mProgressDialog.show();

        final List<CloudNode> cloudsNodeList = cloudNodes;
        ThreadUtil.runOnSubThreadS(new Runnable() {
            @Override
            public void run() {
                //补全查询范围与节点ID
                for (CloudService cloudService : root.getCloudServices()) {
                    // An item without WKT is reloaded from the database and its shape converted.
                    // If it still has none, the dialog closes and the whole run ends before
                    // anything is sent.
                    if (TextUtils.isEmpty(cloudService.wkt)) {
                        if (CloudDbManager.getInstance(mContext).getCloudQuerysFromDbById(cloudService, strErr)) {
                            cloudService.wkt = WktUtils.wkbToWkt(cloudService.shape);
                        }
                        if (TextUtils.isEmpty(cloudService.wkt)) {
                            ThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mProgressDialog.dismiss();
                                    ToastUtil.showMsg(mContext, "未获取到查询范围，无法重新请求！");
                                }
                            });
                            return;
                        }
                    }
                    // The item is read from the database again. When that read succeeds and the
                    // item has no node id, the node id is found by matching its tag against the
                    // chosen node list.
                    if (CloudDbManager.getInstance(mContext).getCloudQuerysFromDbById(cloudService, strErr)) {
                        if (TextUtils.isEmpty(cloudService.nodeId)) {
                            cloudService.nodeId = CloudUtil.getNodeIdByTag(cloudService.tag, cloudsNodeList);
                        }
                    }
                }

                boolean isSuccess = true;
                final List<String> oldIds = new ArrayList<>();
                for (final CloudService cloudService : root.getCloudServices()) {
                    StringBuffer infoTag = new StringBuffer();
                    StringBuffer infoId = new StringBuffer();
                    StringBuffer resultId = new StringBuffer();
                    String params = CloudUtil.changeNotArrayDateToJson(cloudService);
                    // Each item is sent to the server. On success, the server fills infoTag with a
                    // county code, infoId with a location name and resultId with the server's id
                    // for the item. The first failure closes the dialog, shows strErr for 4
                    // seconds and ends the run.
                    m_bResult = mApp.getSurveyLogic().addNewCloudQuery(cloudService.id, cloudService.nodeId, cloudService.requestId, cloudService.tag,
                            cloudService.typeMark, cloudService.bh, params, cloudService.centerLon, cloudService.centerLat,
                            CloudMod.valueOf(cloudService.mod), infoTag, infoId, resultId, strErr);
                    if (!m_bResult) {
                        isSuccess = false;
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mProgressDialog.dismiss();
                                com.garralin.base.util.ToastUtil.showToastFor(mContext, "重新请求失败：" + strErr, 4000L);
                            }
                        });
                        return;
                    }

                    // The county name comes from the user database by code. regionCode and
                    // locationName are set whether or not that lookup succeeds.
                    PubDef.CountyInfo info = new PubDef.CountyInfo();
                    if (UserDbManager.getInstance(mContext).getCountyNameByCode(infoTag.toString(), info, strErr)) {
                        cloudService.regionName = info.name;
                    }
                    cloudService.regionCode = infoTag.toString();
                    cloudService.locationName = infoId.toString();

                    //删除旧记录，改用服务端返回的ID
                    oldIds.add(cloudService.id);
                    // The item now carries the server id, and the local id goes into oldIds so its
                    // row can be deleted once every item has been sent.
                    cloudService.id = resultId.toString();
                }
                if (isSuccess) {
                    for (String oldId : oldIds) {
                        // Old rows are deleted only after all the sends have succeeded, and only
                        // the ids that exist in the database.
                        if (CloudDbManager.getInstance(mContext).isExistCloudId(oldId, strErr)) {
                            CloudDbManager.getInstance(mContext).delCloudServiceFromDb(oldId, strErr);
                        }
                    }
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Back on the main thread, each item is reset to state 0 with a new
                            // request time and written to the database as a new row under its
                            // server id.
                            mProgressDialog.dismiss();
                            //数据库中
                            for (CloudService cloudService : root.getCloudServices()) {
                                cloudService.state = 0;
                                cloudService.requestTime = Constant.SDF_REQUESTTIME_DB.format(new Date());
                                cloudService.resultTime = "";
                                cloudService.analyzeType_choose = "";
                                CloudDbManager.getInstance(mContext).addNewCloudToDb(cloudService, strErr);
                            }
                            //内存，设置到界面上
                            Collections.sort(root.getCloudServices(),
                                    new Comparator<CloudService>() {
                                        @Override
                                        public int compare(CloudService o1, CloudService o2) {
                                            // The comparison runs o2 against o1, so items are
                                            // ordered by requestTime string with the newest first,
                                            // after StringUtil.getString has normalised the value.
                                            // The record's own time then takes that first, newest
                                            // item's time.
                                            return StringUtil.getString(o2.requestTime, "null","").compareTo(
                                                    StringUtil.getString(o1.requestTime, "null",""));
                                        }
                                    });
                            root.setTime(root.getCloudServices().get(0).requestTime);
                            // The bh sort runs first and the time sort second. Collections.sort is
                            // stable, so when both are active, time decides the order and bh only
                            // orders rows that have equal times.
                            if (bhSortType == SortType.Asc) {
                                Collections.sort(filterCloudServices, new CloudRootComparator(Ascend, !IsSortTime));
                            } else if (bhSortType == SortType.Desc) {
                                Collections.sort(filterCloudServices, new CloudRootComparator(!Ascend, !IsSortTime));
                            }
                            if (timeSortType == SortType.Asc) {
                                Collections.sort(filterCloudServices, new CloudRootComparator(Ascend, IsSortTime));
                            } else if (timeSortType == SortType.Desc) {
                                Collections.sort(filterCloudServices, new CloudRootComparator(!Ascend, IsSortTime));
                            }
                            recyclerAdapter.updateData(filterCloudServices);
                            loadMoreAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    //重新请求该记录下已有的各项
    private void reQuery(final CloudServiceRoot root, final int position) {
        // Sends the record's existing items again without rebuilding them from the node list.
        // Unlike the single-argument version, each item's old row is deleted right after that
        // item's own send succeeds.
        if (root == null || CollectionUtil.isEmpty(root.getCloudServices())) {
            ToastUtil.showMsg(mContext, "无查询项");
            return;
        }

        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            Common.SetProgressDialog(mProgressDialog, 0);
        }
        mProgressDialog.show();

        ThreadUtil.runOnSubThreadS(new Runnable() {
            @Override
            public void run() {
                //补全查询范围与节点ID
                for (CloudService cloudService : root.getCloudServices()) {
                    if (TextUtils.isEmpty(cloudService.wkt)) {
                        if (CloudDbManager.getInstance(mContext).getCloudQuerysFromDbById(cloudService, strErr)) {
                            cloudService.wkt = WktUtils.wkbToWkt(cloudService.shape);
                        }
                        if (TextUtils.isEmpty(cloudService.wkt)) {
                            ThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mProgressDialog.dismiss();
                                    ToastUtil.showMsg(mContext, "未获取到查询范围，无法重新请求！");
                                }
                            });
                            break;
                        }
                    }
                    if (CloudDbManager.getInstance(mContext).getCloudQuerysFromDbById(cloudService, strErr)) {
                        if (TextUtils.isEmpty(cloudService.nodeId)) {
                            // Node ids are looked up in the cloud node list here, whatever
                            // cloudType is.
                            cloudService.nodeId = CloudUtil.getNodeIdByTag(cloudService.tag, mApp.getCloudNodeList());
                        }
                    }
                }

                boolean isSuccess = true;
                for (final CloudService cloudService : root.getCloudServices()) {
                    StringBuffer infoTag = new StringBuffer();
                    StringBuffer infoId = new StringBuffer();
                    StringBuffer resultId = new StringBuffer();
                    String params = CloudUtil.changeNotArrayDateToJson(cloudService);
                    m_bResult = mApp.getSurveyLogic().addNewCloudQuery(cloudService.id, cloudService.nodeId, cloudService.requestId, cloudService.tag,
                            cloudService.typeMark, cloudService.bh, params, cloudService.centerLon, cloudService.centerLat,
                            CloudMod.valueOf(cloudService.mod), infoTag, infoId, resultId, strErr);
                    if (!m_bResult) {
                        isSuccess = false;
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mProgressDialog.dismiss();
                                com.garralin.base.util.ToastUtil.showToastFor(mContext, "重新请求失败：" + strErr, 4000L);
                            }
                        });
                        return;
                    }

                    PubDef.CountyInfo info = new PubDef.CountyInfo();
                    if (UserDbManager.getInstance(mContext).getCountyNameByCode(infoTag.toString(), info, strErr)) {
                        cloudService.regionName = info.name;
                    }
                    cloudService.regionCode = infoTag.toString();
                    cloudService.locationName = infoId.toString();

                    //删除旧记录，改用服务端返回的ID
                    if (CloudDbManager.getInstance(mContext).isExistCloudId(cloudService.id, strErr)) {
                        CloudDbManager.getInstance(mContext).delCloudServiceFromDb(cloudService.id, strErr);
                    }
                    cloudService.id = resultId.toString();
                }
                if (isSuccess) {
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                            for (CloudService cloudService : root.getCloudServices()) {
                                cloudService.state = 0;
                                cloudService.requestTime = Constant.SDF_REQUESTTIME_DB.format(new Date());
                                cloudService.resultTime = "";
                                CloudDbManager.getInstance(mContext).addNewCloudToDb(cloudService, strErr);
                            }
                            if (bhSortType == SortType.Asc) {
                                Collections.sort(filterCloudServices, new CloudRootComparator(Ascend, !IsSortTime));
                            } else if (bhSortType == SortType.Desc) {
                                Collections.sort(filterCloudServices, new CloudRootComparator(!Ascend, !IsSortTime));
                            }
                            if (timeSortType == SortType.Asc) {
                                Collections.sort(filterCloudServices, new CloudRootComparator(Ascend, IsSortTime));
                            } else if (timeSortType == SortType.Desc) {
                                Collections.sort(filterCloudServices, new CloudRootComparator(!Ascend, IsSortTime));
                            }
                            recyclerAdapter.updateData(filterCloudServices);
                            loadMoreAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    //开始轮询新的云查询结果
    private void getNewCloudResult() {
        // Starts the 20-second poll only when the user is online and the network is up. Each call
        // starts a new poll chain, because the poller reposts itself.
        if (mApp.isOnlineLogin() && ConnectUtil.isNetworkConnected(mContext)) {
            new Thread(cloudResultPoller).start();
        }
    }

    //隐藏日期选择器中的“日”
    private void hideDay(DatePicker datePicker) {
        // On API 21 and later, the system "day" view inside the picker is looked up by its
        // resource id (0 means not found) and hidden. On older versions, the private day field is
        // found by reflection. Any exception is swallowed, and the picker then keeps its day
        // column.
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                int daySpinnerId = Resources.getSystem().getIdentifier("day", "id", "android");
                if (daySpinnerId != 0) {
                    View daySpinner = datePicker.findViewById(daySpinnerId);
                    if (daySpinner != null) {
                        daySpinner.setVisibility(View.GONE);
                    }
                }
            } else {
                for (Field field : datePicker.getClass().getDeclaredFields()) {
                    if ("mDaySpinner".equals(field.getName()) || "mDayPicker".equals(field.getName())) {
                        field.setAccessible(true);
                        // If field.get throws, the placeholder Object is cast to View and the
                        // ClassCastException is caught by the outer catch.
                        Object dayPicker = new Object();
                        try {
                            dayPicker = field.get(datePicker);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        ((View) dayPicker).setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否存在待查询的记录
     */
    private boolean needRequest() {
        // Returns true when any loaded record still has state 0, which marks it as waiting for
        // results. Only the pages already in memory are checked.
        if (filterCloudServices != null && filterCloudServices.size() > 0) {
            for (CloudServiceRoot root : filterCloudServices) {
                if (root.getState() == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    //每20秒检查一次是否有新的云查询结果
    Runnable cloudResultPoller = new Runnable() {
        // Asks the server for new results only while some loaded record is waiting, the user is
        // online and the network is up, and opens the update screen when any result comes back. It
        // then reposts itself through mHandler every 20000 ms whatever the outcome, so every run
        // after the first happens on mHandler's thread.
        @Override
        public void run() {
            if (needRequest() && mApp.isOnlineLogin() && ConnectUtil.isNetworkConnected(mContext)) {
                List<CloudService> requestIds = new ArrayList<>();
                if (mApp.getSurveyLogic().getCloudResult(requestIds, strErr)) {
                    if (requestIds.size() > 0) {
                        mHandler.sendEmptyMessage(GET_NEW_CLOUD_RESULT);
                    }
                }
            }
            mHandler.postDelayed(cloudResultPoller, 20000);
        }
    };
    /**
     * Main-thread dispatcher for the worker threads. It reads refreshType to choose which progress
     * indicator to stop, and m_bResult and strErr for the outcome.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case GET_RESULT_FAIL:
                    // A silent refresh neither closes an indicator nor shows a toast; the failure
                    // is only logged.
                    if (refreshType != RefreshType.Refresh_silent) {
                        if (refreshType == RefreshType.Refresh_progress) {
                            mProgressDialog.dismiss();
                        } else if (refreshType == RefreshType.Refresh_pull) {
                            srl.setRefreshing(false);
                            refreshTv.setText("下拉刷新");
                        }

                        ToastUtil.showMsg(mContext, "获取云查询和云分析结果失败！---" + strErr);
                    }
                    LogUtils.e(TAG, "获取云查询结果失败！---" + strErr);
                    break;
                case DOWNLOAD_FAIL:
                    if (refreshType != RefreshType.Refresh_silent) {
                        if (refreshType == RefreshType.Refresh_progress) {
                            mProgressDialog.dismiss();
                        } else if (refreshType == RefreshType.Refresh_pull) {
                            srl.setRefreshing(false);
                            refreshTv.setText("下拉刷新");
                        }

                        ToastUtil.showMsg(mContext, "下载云查询结果失败！---" + strErr);
                    }
                    LogUtils.e(TAG, "下载云查询结果失败！---" + strErr);
                    break;
                case DOWNLOAD_INIT_FAIL:
                    if (refreshType != RefreshType.Refresh_silent) {
                        if (refreshType == RefreshType.Refresh_progress) {
                            mProgressDialog.dismiss();
                        } else if (refreshType == RefreshType.Refresh_pull) {
                            srl.setRefreshing(false);
                            refreshTv.setText("下拉刷新");
                        }

                        ToastUtil.showMsg(mContext, "初始化云查询数据库失败！---" + strErr);
                    }
                    LogUtils.e(TAG, "初始化云查询数据库失败！---" + strErr);
                    return;

                case DOWNLOAD_IMPORT_FAIL:
                    if (refreshType == RefreshType.Refresh_silent) {
                        return;
                    }
                    if (refreshType == RefreshType.Refresh_progress) {
                        mProgressDialog.dismiss();
                    } else if (refreshType == RefreshType.Refresh_pull) {
                        srl.setRefreshing(false);
                        refreshTv.setText("下拉刷新");
                    }
                    ToastUtil.showMsg(mContext, "导出云查询数据失败！---" + strErr);
                    return;
                case REPORT_CLOUD_FAIL:
                    if (refreshType == RefreshType.Refresh_progress) {
                        mProgressDialog.dismiss();
                    } else if (refreshType == RefreshType.Refresh_pull) {
                        srl.setRefreshing(false);
                        refreshTv.setText("下拉刷新");
                    }
                    LogUtils.e(TAG, "向服务器确认已查收云查询结果失败！---" + strErr);
                    return;
                case REPORT_CLOUD_SUCCESS:
                    if (refreshType == RefreshType.Refresh_progress) {
                        mProgressDialog.dismiss();
                    } else if (refreshType == RefreshType.Refresh_pull) {
                        srl.setRefreshing(false);
                        refreshTv.setText("下拉刷新");
                    }
                    // Any text left in strErr is shown even on success.
                    if (strErr.length() > 0) {
                        ToastUtil.showMsg(mContext, strErr.toString());
                    }

                    // obj carries the finished item ids and the optional Bundle carries request
                    // ids. Both are re-sent as the "new.cloud.result" broadcast, which
                    // NewCloudResultReceiver also receives and answers with a silent refresh.
                    ArrayList<String> finishedCloudQueryIds = (ArrayList<String>) msg.obj;

                    ArrayList<String> wxPushIds = null;
                    if (msg.getData() != null) {
                        wxPushIds = msg.getData().getStringArrayList("requestIds");
                    }

                    //通知有新的云查询结果
                    Intent intent = new Intent("new.cloud.result");
                    intent.putStringArrayListExtra("ids", finishedCloudQueryIds);
                    intent.putStringArrayListExtra("requestIds", wxPushIds);
                    mContext.sendBroadcast(intent);
                    break;

                case DEL_CLOUD:
                    mProgressDialog.dismiss();
                    // On success, the row is removed from the adapter by its position and from
                    // filterCloudServices by identity; on failure, only a toast appears.
                    if (m_bResult) {
                        CloudServiceRoot root = (CloudServiceRoot) msg.obj;
                        if (recyclerAdapter != null && loadMoreAdapter != null) {
                            int position = msg.arg1;
                            recyclerAdapter.removeItem(position);
                            filterCloudServices.remove(root);
                            loadMoreAdapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtil.showMsg(mContext, "删除云查询记录失败！---" + strErr);
                    }
                    return;

                case SERVER_GET_ALL_CLOUD:
                    if (m_bResult) {
                        if (CollectionUtil.isNotEmpty(mSynAllCloudServices)) {
                            List<CloudService> delCloudServices = new ArrayList<>();

                            // Walks the list backwards and pulls out the entries the server marked
                            // deleted (isDeleted 1), so that the removals do not shift entries not
                            // yet visited.
                            for (int i = mSynAllCloudServices.size() - 1; i >= 0; i--) {
                                CloudService localCloudService = mSynAllCloudServices.get(i);
                                if (localCloudService != null && localCloudService.isDeleted == 1) {
                                    delCloudServices.add(localCloudService);
                                    mSynAllCloudServices.remove(localCloudService);
                                }
                            }

                            if (CollectionUtil.isNotEmpty(delCloudServices)) {
                                // A failed local delete is only logged, and the sync goes on with
                                // the remaining entries.
                                boolean isSuccess = CloudDbManager.getInstance(mContext).delCloudServicesFromDb(delCloudServices, strErr);
                                if (!isSuccess) {
                                    Log.e(TAG, "handleMessage: " + strErr);
                                }
                            }

                            // The plain dialog is closed and set to null before synCloud opens its
                            // own upload dialog.
                            if (CollectionUtil.isNotEmpty(mSynAllCloudServices)) {
                                if (mProgressDialog != null) {
                                    mProgressDialog.dismiss();
                                    mProgressDialog = null;
                                }

                                synCloud();
                            } else {
                                if (mProgressDialog != null) {
                                    mProgressDialog.dismiss();
                                    mProgressDialog = null;
                                }

                                // Nothing is left to sync, so the polling flag is restored at
                                // once.
                                NEED_LOOP_NEW_CLOUD_RESULT = true;
                                ToastUtil.showMsg(mContext, "同步完成");
                            }
                        } else {
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                                mProgressDialog = null;
                            }

                            NEED_LOOP_NEW_CLOUD_RESULT = true;
                            ToastUtil.showMsg(mContext, "无同步云查询数据");
                        }
                    } else {
                        NEED_LOOP_NEW_CLOUD_RESULT = true;
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }

                        ToastUtil.showMsg(mContext, "获取云查询数据失败：" + strErr);
                    }
                    return;

                case GET_NEW_CLOUD_RESULT:
                    // Opens UpdateTaskActivity with the ACTION_CLOUD_NEW action passed as a string
                    // extra.
                    Intent newCloudResultIntent = new Intent(mContext, UpdateTaskActivity.class);
                    newCloudResultIntent.putExtra("state", String.valueOf(PubDef.MessageAction.ACTION_CLOUD_NEW));
                    mContext.startActivity(newCloudResultIntent);
                    return;
                default:
                    return;
            }
            // Reached only by the codes that break out of the switch; it reloads the first page
            // from the database.
            getDbClouds();
        }
    };

    /**
     * Registers the receivers for "basic.cloud.add", "new.cloud.result", "cloud.result.none" and
     * "cloud.rename". initUI calls this each time the views are built, and unregistBroadcast
     * undoes it.
     */
    private void initBroadcast() {
        mCloudAddBroadcast = new CloudAddReceiver();
        mContext.registerReceiver(mCloudAddBroadcast, new IntentFilter("basic.cloud.add"));
        mNewCloudResultBroadcast = new NewCloudResultReceiver();
        mContext.registerReceiver(mNewCloudResultBroadcast, new IntentFilter("new.cloud.result"));
        mNoCloudResultBroadcast = new NoCloudResultReceiver();
        mContext.registerReceiver(mNoCloudResultBroadcast, new IntentFilter("cloud.result.none"));
        mRenameCloudBroadcast = new RenameCloudReceiver();
        mContext.registerReceiver(mRenameCloudBroadcast, new IntentFilter("cloud.rename"));
    }

    private void initClick() {
        andBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnClick();
            }
        });

        andSnapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hiddenLayout();
                mUiMgr.getQuickSnapMgr().showLayout(true);
            }
        });

        // The middle sync button and the "and" title's right button both start getAllClouds.
        midSyncView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAllClouds();
            }
        });

        orBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnClick();
            }
        });

        //进入批量选择状态
        reportView.setOnClickListener(new View.OnClickListener() {
            // Turns on batch selection. The title-right text becomes STR_SELECT_ALL and the back
            // text becomes "取消"; these two texts are what later clicks and backBtnClick check to
            // tell that the mode is on.
            @Override
            public void onClick(View v) {
                orTitleRightTv.setText(STR_SELECT_ALL);
                orTitleBackTv.setText("取消");
                orTitleBackTv.setTextColor(ContextCompat.getColor(mContext, R.color.tab_blue));
                declareLayout.setVisibility(View.GONE);
                delLayout.setVisibility(View.VISIBLE);
                reportView.setVisibility(View.GONE);
                orTitleRightIv.setVisibility(View.GONE);
                recyclerAdapter.updateView(true);
                loadMoreAdapter.notifyDataSetChanged();
            }
        });

        //点查询
        pointView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Point and area queries need online login and a network connection before the
                // new-query screen opens.
                if (!mApp.isOnlineLogin()) {
                    ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
                    return;
                }
                if (!ConnectUtil.isNetworkConnected(mContext)) {
                    ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
                    return;
                }
                addNewService(false);
            }
        });

        //区查询
        polygonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mApp.isOnlineLogin()) {
                    ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
                    return;
                }
                if (!ConnectUtil.isNetworkConnected(mContext)) {
                    ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
                    return;
                }
                addNewService(true);
            }
        });

        cloudVipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showMsg(mContext, R.string.cloud_vip_tip);
            }
        });

        //时间排序
        timeSortView.setOnClickListener(new View.OnClickListener() {
            // Cycles the time order: Asc goes to Desc, Desc goes to Asc, and None goes to Desc.
            // The bh order is reset to None, so after the reload only time decides the order.
            @Override
            public void onClick(View v) {
                timeSortView.setSelected(true);

                if (timeSortType == SortType.Asc) {
                    timeSortType = SortType.Desc;
                    timeSortIv.setImageResource(R.mipmap.ic_arrow_drop_down_white_24dp);
                } else if (timeSortType == SortType.Desc) {
                    timeSortType = SortType.Asc;
                    timeSortIv.setImageResource(R.mipmap.ic_arrow_drop_up_white_24dp);
                } else {
                    timeSortType = SortType.Desc;
                    timeSortIv.setImageResource(R.mipmap.ic_arrow_drop_down_white_24dp);
                }

                //重置编号排序
                bhSortType = SortType.None;
                bhSortIv.setImageResource(R.mipmap.ic_action_sort_vertical);

                getDbClouds();
            }
        });

        //编号排序
        bhSortView.setOnClickListener(new View.OnClickListener() {
            // Cycles the bh order in the same way and sets timeSortType to None. The database
            // query then runs without a time order, and sortCloudServices orders the page by bh
            // alone.
            @Override
            public void onClick(View v) {
                if (bhSortType == SortType.Asc) {
                    bhSortType = SortType.Desc;
                    bhSortIv.setImageResource(R.mipmap.ic_arrow_drop_down_white_24dp);
                } else if (bhSortType == SortType.Desc) {
                    bhSortType = SortType.Asc;
                    bhSortIv.setImageResource(R.mipmap.ic_arrow_drop_up_white_24dp);
                } else {
                    bhSortType = SortType.Desc;
                    bhSortIv.setImageResource(R.mipmap.ic_arrow_drop_down_white_24dp);
                }

                timeSortType = SortType.None;
                timeSortIv.setImageResource(R.mipmap.ic_action_sort_vertical);

                getDbClouds();
            }
        });

        //筛选
        filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterView.setSelected(true);
                showFilterView();
            }
        });

        // A pull runs initData in pull mode, which reloads the list and stops the spinner straight
        // away.
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshTv.setText("加载中");
                initData(RefreshType.Refresh_pull);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        filterLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chip text decides what is cleared: a chip containing "收藏" turns off
                // favourites only, one containing "年" clears the date limit, and "我的" or "分享"
                // resets the ownership filter. The list reloads before the chip is removed.
                String filter = filterList.get(position);
                if (filter.contains("收藏")) {
                    mShowFavoriteOnly = false;
                } else if (filter.contains("年")) {
                    mIsTimeLimit = false;
                    isTimeLimit = false;
                    filterYear = 0;
                    filterMonth = 0;
                } else if (filter.contains("我的") || filter.contains("分享")) {
                    mType = TYPE_NONE;
                }

                getDbClouds();

                filterList.remove(position);
                if (filterList.size() > 0) {
                    filterAdapter.notifyDataSetChanged();

                    // Cancelling the pending hide first makes a new count stay up for a full 3
                    // seconds, even when an earlier hide was still queued.
                    handler.removeCallbacks(hideNumView);
                    tv_filter_num.setText("共筛选出" + CloudDbManager.getInstance(mContext.getApplicationContext()).
                            getRootCloudQueryCount(mType, mShowFavoriteOnly,
                                    search_input_et.getText().toString().trim(), timeSortType, cloudType, strErr) + "条");
                    tv_filter_num.setVisibility(View.VISIBLE);
                    handler.postDelayed(hideNumView, 3000);
                } else {
                    filterLv.setVisibility(View.GONE);
                    tv_filter_num.setVisibility(View.GONE);
                }
            }
        });

        andTitleRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAllClouds();
            }
        });

        //同步或全选/全不选切换
        orTitleRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current title-right text picks the action: a sync in normal mode, otherwise
                // select all or unselect all, flipping the text each time.
                if (STR_SYN.equals(orTitleRightTv.getText().toString())) {
                    getAllClouds();
                } else if (STR_SELECT_ALL.equals(orTitleRightTv.getText().toString())) {
                    for (CloudServiceRoot root : filterCloudServices) {
                        root.setSelected(true);
                    }
                    recyclerAdapter.updateView(true);
                    loadMoreAdapter.notifyDataSetChanged();
                    orTitleRightTv.setText(STR_UNSELECT_ALL);
                } else if (STR_UNSELECT_ALL.equals(orTitleRightTv.getText().toString())) {
                    for (CloudServiceRoot root : filterCloudServices) {
                        root.setSelected(false);
                    }
                    recyclerAdapter.updateView(true);
                    loadMoreAdapter.notifyDataSetChanged();
                    orTitleRightTv.setText(STR_SELECT_ALL);
                }
            }
        });

        //生成报告按钮
        delLayout.setOnClickListener(new View.OnClickListener() {
            // Collects every selected record into a report bean list. backBtnClick then only
            // leaves batch selection, because the back text is "取消" at this point, and the report
            // activity starts with the list. If nothing is selected, only a toast appears.
            @Override
            public void onClick(View v) {
                ArrayList<CloudServiceReportBean> requestSelectedIds = new ArrayList<>();

                for (CloudServiceRoot root : filterCloudServices) {
                    if (root.isSelected()) {
                        CloudServiceReportBean reportBean = new CloudServiceReportBean();
                        reportBean.bh = root.getName();
                        reportBean.id = root.getRequestId();
                        reportBean.requestTime = root.getTime();
                        reportBean.state = root.getState();
                        requestSelectedIds.add(reportBean);
                    }
                }

                if (requestSelectedIds.size() > 0) {

                    backBtnClick();//退回到列表页

                    Intent intent = new Intent(mContext, CloudServiceReportActivity.class);
                    intent.putExtra("list", requestSelectedIds);
                    mContext.startActivity(intent);
                } else {
                    ToastUtil.showMsg(mContext, "请选择错误信息！");
                }
            }
        });

        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hint is swapped for the edit box, which gets focus and opens the soft
                // keyboard.
                search_input_tips.setVisibility(View.GONE);
                search_input_et.setVisibility(View.VISIBLE);

                search_input_et.setFocusable(true);
                search_input_et.setFocusableInTouchMode(true);
                search_input_et.requestFocus();
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(search_input_et, 0);
            }
        });

        search_input_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            // Each text change reloads the first page with the trimmed search text, so typing
            // resets any pages loaded further down.
            @Override
            public void afterTextChanged(Editable editable) {
                //搜索词变化后重新查询数据库
                getDbClouds();
            }
        });

        typeQueryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //与当前类型不一致时才切换
                if (cloudType != 0) {
                    // Switching between queries (0) and analyses (1) recolours the two tabs and
                    // reloads the list; tapping the active tab does nothing.
                    cloudType = 0;
                    tvQuery.setTextColor(ContextCompat.getColor(mContext, R.color.tab_blue));
                    tvAnalyse.setTextColor(ContextCompat.getColor(mContext, R.color.c_9C9C9C));
                    getDbClouds();
                }
            }
        });

        typeAnalyseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cloudType != 1) {
                    cloudType = 1;
                    tvQuery.setTextColor(ContextCompat.getColor(mContext, R.color.c_9C9C9C));
                    tvAnalyse.setTextColor(ContextCompat.getColor(mContext, R.color.tab_blue));
                    getDbClouds();
                }
            }
        });
    }

    private void initUI() {
        // Inflated without a parent; addLayout adds it to mUiContainer with match-parent sizes.
        cloudServiceLayout = (ViewGroup) mInflater.inflate(R.layout.layout_cloud_services, null);

        andTitleView = cloudServiceLayout.findViewById(R.id.rl_and_title);
        andBackView = andTitleView.findViewById(R.id.ll_back);
        andCloudView = andTitleView.findViewById(R.id.ll_cloud);
        andCloudTv = (TextView) andTitleView.findViewById(R.id.tv_top_cloud);
        andCloudIv = (ImageView) andTitleView.findViewById(R.id.iv_top_cloud);

        andSnapView = andTitleView.findViewById(R.id.ll_snap);
        andSnapTv = (TextView) andTitleView.findViewById(R.id.tv_top_snap);
        andSnapIv = (ImageView) andTitleView.findViewById(R.id.iv_top_snap);

        andTitleRightView = andTitleView.findViewById(R.id.ll_title_right);
        andTitleRightIv = andTitleRightView.findViewById(R.id.iv_title_right);
        andTitleRightTv = andTitleRightView.findViewById(R.id.tv_title_right);
        // Both title-right labels start as STR_SYN, which puts the title-right buttons in sync
        // mode.
        andTitleRightTv.setText(STR_SYN);

        orTitleView = cloudServiceLayout.findViewById(R.id.rl_or_title);
        orBackView = cloudServiceLayout.findViewById(R.id.ll_back_or);
        orTitleTv = (TextView) cloudServiceLayout.findViewById(R.id.tv_cloud);

        orTitleRightView = orTitleView.findViewById(R.id.ll_title_right_or);
        orTitleRightIv = orTitleView.findViewById(R.id.iv_title_right);
        orTitleRightTv = orTitleView.findViewById(R.id.tv_title_right);
        orTitleRightTv.setText(STR_SYN);
        orTitleBackTv = orTitleView.findViewById(R.id.tv_tilte_back_or);

        midSyncView = cloudServiceLayout.findViewById(R.id.ll_sync);

        delLayout = (LinearLayout) cloudServiceLayout.findViewById(R.id.ll_del);
        declareLayout = (LinearLayout) cloudServiceLayout.findViewById(R.id.ll_declare);
        reportView = cloudServiceLayout.findViewById(R.id.ll_declare_run);
        // Starts hidden; backBtnClick shows it when batch selection ends.
        reportView.setVisibility(View.GONE);
        pointView = cloudServiceLayout.findViewById(R.id.ll_point_under);
        polygonView = cloudServiceLayout.findViewById(R.id.ll_polygon_under);

        cloudVipView = cloudServiceLayout.findViewById(R.id.ll_cloud_vip);
        frontLineVip = cloudServiceLayout.findViewById(R.id.v_front_vip);

        typeQueryView = cloudServiceLayout.findViewById(R.id.ll_type_query);
        tvQuery = cloudServiceLayout.findViewById(R.id.tv_type_query);
        typeAnalyseView = cloudServiceLayout.findViewById(R.id.ll_type_analyse);
        tvAnalyse = cloudServiceLayout.findViewById(R.id.tv_type_analyse);
        // The tab colours follow cloudType, which survives hide and show but is reset to 0 by
        // destroyLayout.
        if (cloudType == 0) {
            tvQuery.setTextColor(ContextCompat.getColor(mContext, R.color.tab_blue));
            tvAnalyse.setTextColor(ContextCompat.getColor(mContext, R.color.c_9C9C9C));
        } else {
            tvQuery.setTextColor(ContextCompat.getColor(mContext, R.color.c_9C9C9C));
            tvAnalyse.setTextColor(ContextCompat.getColor(mContext, R.color.tab_blue));
        }

        timeSortView = cloudServiceLayout.findViewById(R.id.ll_time);
        timeSortIv = (ImageView) cloudServiceLayout.findViewById(R.id.iv_time);
        timeSortIv.setImageResource(R.mipmap.ic_arrow_drop_down_white_24dp);

        bhSortView = cloudServiceLayout.findViewById(R.id.ll_bh);
        bhSortIv = (ImageView) cloudServiceLayout.findViewById(R.id.iv_bh);
        bhSortIv.setImageResource(R.mipmap.ic_action_sort_vertical);

        filterView = cloudServiceLayout.findViewById(R.id.ll_filter);
        tv_filter_num = (TextView) cloudServiceLayout.findViewById(R.id.tv_filter_num);

        refreshTv = (TextView) cloudServiceLayout.findViewById(R.id.tv_refresh);
        srl = (SwipeRefreshLayout) cloudServiceLayout.findViewById(R.id.srl_cloud);
        recyclerView = (RecyclerView) cloudServiceLayout.findViewById(R.id.rlv_cloud_service);
        filterLv = (HorizontalListView) cloudServiceLayout.findViewById(R.id.lv_filter);
        // Colours of the pull-to-refresh spinner.
        srl.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED);

        offline_tips = cloudServiceLayout.findViewById(R.id.tv_offline_tips);
        refreshOfflineTips();
        //特定用户或专家用户显示该入口
        if (Common.isJilinUser(mContext) || Common.isExpert(mContext)) {
            // The VIP entry and its divider show only when Common.isJilinUser or Common.isExpert
            // returns true.
            frontLineVip.setVisibility(View.VISIBLE);
            cloudVipView.setVisibility(View.VISIBLE);
        } else {
            frontLineVip.setVisibility(View.GONE);
            cloudVipView.setVisibility(View.GONE);
        }

        // initFilterUI must run before initClick, because initClick attaches listeners to
        // ll_search and search_input_et, which initFilterUI looks up.
        initFilterUI();

        initClick();
        initBroadcast();
    }

    /**
     * Looks up the filter panel and search views and wires the panel. Edits change the draft
     * fields until filter_ok copies them into the applied ones; the time-order buttons change
     * timeSortType directly.
     */
    private void initFilterUI() {
        filter_frame = cloudServiceLayout.findViewById(R.id.filter_frame);
        filter_content = cloudServiceLayout.findViewById(R.id.filter_content);
        filter_type = cloudServiceLayout.findViewById(R.id.filter_type);
        filter_type_iv = (ImageView) cloudServiceLayout.findViewById(R.id.filter_type_iv);
        filter_type_content = cloudServiceLayout.findViewById(R.id.filter_type_content);
        filter_type_my = (TextView) cloudServiceLayout.findViewById(R.id.filter_type_my);
        filter_type_share = (TextView) cloudServiceLayout.findViewById(R.id.filter_type_share);
        filter_favorite = cloudServiceLayout.findViewById(R.id.filter_favorite);
        filter_favorite_iv = (ImageView) cloudServiceLayout.findViewById(R.id.filter_favorite_iv);
        filter_favorite_content = cloudServiceLayout.findViewById(R.id.filter_favorite_content);
        filter_favorite_check = (ImageView) cloudServiceLayout.findViewById(R.id.filter_favorite_check);
        filter_time = cloudServiceLayout.findViewById(R.id.filter_time);
        filter_time_iv = (ImageView) cloudServiceLayout.findViewById(R.id.filter_time_iv);
        filter_time_content = cloudServiceLayout.findViewById(R.id.filter_time_content);
        filter_time_sort_asc = (TextView) cloudServiceLayout.findViewById(R.id.filter_time_sort_asc);
        filter_time_sort_desc = (TextView) cloudServiceLayout.findViewById(R.id.filter_time_sort_desc);
        filter_ok = (TextView) cloudServiceLayout.findViewById(R.id.filter_ok);
        filter_reset = (TextView) cloudServiceLayout.findViewById(R.id.filter_reset);

        ll_search = cloudServiceLayout.findViewById(R.id.ll_search);
        search_input_et = (GwEditText) cloudServiceLayout.findViewById(R.id.search_input_et);
        search_input_tips = cloudServiceLayout.findViewById(R.id.search_input_tips);

        filter_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the dimmed frame outside the panel closes it and clears the filter
                // button's selected state.
                if (filter_frame.getVisibility() == View.VISIBLE) {
                    filter_frame.setVisibility(View.GONE);
                    filterView.setSelected(false);
                }
            }
        });
        filter_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //拦截点击事件
                return true;
            }
        });
        filter_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filter_type_content.getVisibility() == View.VISIBLE) {
                    filter_type_content.setVisibility(View.GONE);
                    filter_type_iv.setImageResource(R.drawable.ic_expand_less_gray_24dp);
                } else {
                    filter_type_content.setVisibility(View.VISIBLE);
                    filter_type_iv.setImageResource(R.drawable.ic_expand_more_gray_24dp);
                }
            }
        });
        filter_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filter_favorite_content.getVisibility() == View.VISIBLE) {
                    filter_favorite_content.setVisibility(View.GONE);
                    filter_favorite_iv.setImageResource(R.drawable.ic_expand_less_gray_24dp);
                } else {
                    filter_favorite_content.setVisibility(View.VISIBLE);
                    filter_favorite_iv.setImageResource(R.drawable.ic_expand_more_gray_24dp);
                }
            }
        });
        filter_type_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the active type clears it and tapping the other type switches to it. For
                // example, when type is TYPE_MY, tapping "my" gives TYPE_NONE and tapping "share"
                // gives TYPE_SHARE.
                type = type == TYPE_MY ? TYPE_NONE : TYPE_MY;
                refreshFilterTypeView(type);
            }
        });
        filter_type_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = type == TYPE_SHARE ? TYPE_NONE : TYPE_SHARE;
                refreshFilterTypeView(type);
            }
        });
        filter_favorite_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFavoriteOnly = !showFavoriteOnly;
                refreshFilterFavoriteView(showFavoriteOnly);
            }
        });
        filter_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filter_time_content.getVisibility() == View.VISIBLE) {
                    filter_time_content.setVisibility(View.GONE);
                    filter_time_iv.setImageResource(R.drawable.ic_expand_less_gray_24dp);
                } else {
                    filter_time_content.setVisibility(View.VISIBLE);
                    filter_time_iv.setImageResource(R.drawable.ic_expand_more_gray_24dp);
                }
            }
        });
        filter_time_sort_asc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the active order turns time ordering off (None), and tapping the other
                // one selects it. The list reloads only when the panel's OK is pressed.
                timeSortType = (timeSortType == SortType.Asc ? SortType.None : SortType.Asc);
                refreshTimeSortView();
            }
        });
        filter_time_sort_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeSortType = (timeSortType == SortType.Desc ? SortType.None : SortType.Desc);
                refreshTimeSortView();
            }
        });
        filter_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset restores only the drafts and sets the time order back to Desc; nothing
                // reloads until OK is pressed.
                showFavoriteOnly = false;
                type = TYPE_NONE;
                timeSortType = SortType.Desc;
                refreshFilterFavoriteView(showFavoriteOnly);
                refreshFilterTypeView(type);
                refreshTimeSortView();
            }
        });
        filter_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the drafts into mType and mShowFavoriteOnly and rebuilds the chips from
                // them. It then reloads the first page and shows the matching record count for 3
                // seconds.
                filterList.clear();
                mType = type;
                if (mType == TYPE_MY) {
                    filterList.add("我的");
                } else if (mType == TYPE_SHARE) {
                    filterList.add("分享");
                }
                mShowFavoriteOnly = showFavoriteOnly;
                if (mShowFavoriteOnly) {
                    filterList.add("仅显示收藏");
                }

                if (filterList.size() > 0) {

                    filterLv.setVisibility(View.VISIBLE);

                    // The chip adapter is built once around filterList; later changes to
                    // filterList only need a notify.
                    if (filterAdapter == null) {
                        filterAdapter = new CloudServiceFilterAdapter(filterList);
                        filterLv.setAdapter(filterAdapter);
                    } else {
                        filterAdapter.notifyDataSetChanged();
                    }

                } else {
                    filterLv.setVisibility(View.GONE);
                }

                getDbClouds();

                if (filterList.size() > 0) {
                    handler.removeCallbacks(hideNumView);
                    tv_filter_num.setText("共筛选出" + CloudDbManager.getInstance(mContext.getApplicationContext()).
                            getRootCloudQueryCount(mType, mShowFavoriteOnly, search_input_et.getText().toString().trim(), timeSortType, cloudType, strErr) + "条");
                    tv_filter_num.setVisibility(View.VISIBLE);
                    handler.postDelayed(hideNumView, 3000);
                } else {
                    tv_filter_num.setVisibility(View.GONE);
                }

                filter_frame.setVisibility(View.GONE);
                filterView.setSelected(false);
            }
        });
    }

    //将筛选结果数量显示3秒后隐藏
    private Runnable hideNumView = new Runnable() {
        @Override
        public void run() {
            // Runs 3 seconds after a count is shown.
            tv_filter_num.setVisibility(View.GONE);
        }
    };

    private class CloudAddReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The flag is kept even when the screen is hidden, so that showLayoutFromStack can
            // refresh when the screen comes back.
            mIsCloudAdd = true;

            if (isVisible()) {//正显示在界面上则直接刷新
                initData(RefreshType.Refresh_pull);
                mIsCloudAdd = true;
            }
        }
    }

    private class NewCloudResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {

            // New results reload the list without a dialog or toast.
            initData(RefreshType.Refresh_silent);//使用静默刷新
        }

    }

    private class NoCloudResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {

            initData(RefreshType.Refresh_silent);
        }

    }

    private class RenameCloudReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {

            // Finds the first loaded record with the broadcast's requestId, sets its name to the
            // "bh" extra and redraws that row. Records not yet paged in are left unchanged.
            arg1.getStringExtra("id");
            String requestId = arg1.getStringExtra("requestId");
            String bh = arg1.getStringExtra("bh");

            for (int i = 0; i < filterCloudServices.size(); i++) {
                if (requestId.equals(filterCloudServices.get(i).getRequestId())) {
                    filterCloudServices.get(i).setName(bh);
                    if (recyclerAdapter != null && loadMoreAdapter != null) {
                        loadMoreAdapter.notifyItemChanged(i);
                    }
                    break;
                }
            }
        }

    }

    public void initData(RefreshType refreshType) {
        // Stored before loading, because mHandler reads it for every later message, including ones
        // from other actions.
        this.refreshType = refreshType;
        getDbClouds();

        // getDbClouds runs synchronously, so a pull refresh is already finished by the time the
        // spinner is stopped here.
        if (refreshType == RefreshType.Refresh_pull) {
            srl.setRefreshing(false);
            refreshTv.setText("下拉刷新");
        }
    }

    private void refreshFilterTypeView(int type) {
        switch (type) {
            case TYPE_NONE:
                filter_type_my.setSelected(false);
                filter_type_share.setSelected(false);
                break;
            case TYPE_MY:
                filter_type_my.setSelected(true);
                filter_type_share.setSelected(false);
                break;
            case TYPE_SHARE:
                filter_type_my.setSelected(false);
                filter_type_share.setSelected(true);
                break;
        }
    }

    private void refreshFilterFavoriteView(boolean favoriteOnly) {
        // A blue cloud icon marks "favourites only" as on and a grey one marks it as off.
        filter_favorite_check.setImageResource(favoriteOnly ? R.drawable.ic_action_cloud_done_bule : R.drawable.ic_action_cloud_gray);
    }

    private void refreshTimeSortView() {
        if (timeSortType == SortType.Asc) {
            filter_time_sort_asc.setSelected(true);
            filter_time_sort_desc.setSelected(false);
        } else if (timeSortType == SortType.Desc) {
            filter_time_sort_asc.setSelected(false);
            filter_time_sort_desc.setSelected(true);
        } else {
            filter_time_sort_asc.setSelected(false);
            filter_time_sort_desc.setSelected(false);
        }
    }

    private void showFilterView() {
        // Opening the panel throws away unsaved draft edits by copying the applied filters back
        // into the drafts.
        filter_frame.setVisibility(View.VISIBLE);

        showFavoriteOnly = mShowFavoriteOnly;
        type = mType;
        refreshFilterFavoriteView(showFavoriteOnly);
        refreshFilterTypeView(type);
        refreshTimeSortView();
    }

    /**
     * 按编号与时间的排序方式对当前列表排序
     */
    private void sortCloudServices() {
        // Each order runs only when it is Asc or Desc. The time sort runs last and so decides the
        // final order, with bh breaking ties because the sort is stable.
        if (bhSortType == SortType.Asc) {
            Collections.sort(filterCloudServices, new CloudRootComparator(Ascend, !IsSortTime));
        } else if (bhSortType == SortType.Desc) {
            Collections.sort(filterCloudServices, new CloudRootComparator(!Ascend, !IsSortTime));
        }
        if (timeSortType == SortType.Asc) {
            Collections.sort(filterCloudServices, new CloudRootComparator(Ascend, IsSortTime));
        } else if (timeSortType == SortType.Desc) {
            Collections.sort(filterCloudServices, new CloudRootComparator(!Ascend, IsSortTime));
        }
    }

    @Override
    public void showLayoutFromStack() {
        // Returning from another screen re-adds the views without reloading, unless a new basic
        // result or a new record was flagged while the screen was away.
        addLayout();
        if (mHasNewBasicResult) {
            getDbClouds();
            mHasNewBasicResult = false;
        }

        if (mIsCloudAdd) {
            initData(RefreshType.Refresh_pull);
            mIsCloudAdd = false;
        }
    }

    public void addNewCloud(CloudServiceRoot cloudServiceRoot) {
        //请求后手动添加到集合中来
        filterCloudServices.add(0, cloudServiceRoot);
        List<CloudServiceRoot> cloudServiceRoots = new ArrayList<>(filterCloudServices);
        filterCloudServices.clear();
        timeSortType = SortType.Desc;
        mShowFavoriteOnly = false;
        filterList.clear();
        filterLv.setVisibility(View.GONE);

        filterCloudServices.addAll(cloudServiceRoots);
        Collections.sort(filterCloudServices, new CloudRootComparator(!Ascend, IsSortTime));
        // Without an existing adapter, a bare RecyclerCloudServiceAdapter is set with no load-more
        // wrapper and no click listener; the next getDbClouds replaces it because loadMoreAdapter
        // is still null.
        if (recyclerAdapter == null) {
            recyclerAdapter = new RecyclerCloudServiceAdapter(mContext, filterCloudServices, true);
            recyclerView.setAdapter(recyclerAdapter);
        } else {
            recyclerAdapter.updateData(filterCloudServices);
        }
    }

    @Override
    protected boolean isVisible() {
        return cloudServiceLayout != null && cloudServiceLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void addLayout() {
        // The layout is added once and only shown again on later calls, then the title bar is
        // chosen from needShowSnap.
        if (!ViewUtil.checkViewAdded(mUiContainer, cloudServiceLayout)) {
            if (cloudServiceLayout == null) {
                initUI();
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mUiContainer.addView(cloudServiceLayout, params);
        } else {
            cloudServiceLayout.setVisibility(View.VISIBLE);
        }
        if (needShowSnap) {
            andTitleView.setVisibility(View.VISIBLE);
            orTitleView.setVisibility(View.GONE);
        } else {
            andTitleView.setVisibility(View.GONE);
            orTitleView.setVisibility(View.VISIBLE);
        }
    }

    protected void addNewService(boolean isArea) {
        hiddenLayout();
        mUiMgr.getNewCloudMgr().showLayout();
        if (isArea) {
            // Area queries pass 2 and point queries pass 1 as the first argument; the second
            // argument is 2 in both cases.
            mUiMgr.getNewCloudMgr().setData(2, 2);
        } else {
            mUiMgr.getNewCloudMgr().setData(1, 2);
        }
    }

    @Override
    public void hiddenLayout() {
        if (cloudServiceLayout != null) {
            // The soft keyboard is closed before hiding; mContext must be an Activity.
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);

            cloudServiceLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void destroyLayout() {
        if (cloudServiceLayout != null) {
            // Drops the views and adapters and resets the applied filters, sorts and record type.
            // The loaded rows in filterCloudServices and the date-limit fields keep their values.
            mUiContainer.removeView(cloudServiceLayout);
            cloudServiceLayout = null;

            recyclerAdapter = null;
            loadMoreAdapter = null;
            filterAdapter = null;
            mShowFavoriteOnly = false;
            mType = TYPE_NONE;
            timeSortType = SortType.Desc;
            bhSortType = SortType.None;
            cloudType = 0;
        }
        // Runs even when the views were already gone; each receiver is unregistered only when its
        // field is not null.
        unregistBroadcast();
    }

    private void unregistBroadcast() {
        if (mCloudAddBroadcast != null) {
            mContext.unregisterReceiver(mCloudAddBroadcast);
            mCloudAddBroadcast = null;
        }

        if (mNewCloudResultBroadcast != null) {
            mContext.unregisterReceiver(mNewCloudResultBroadcast);
            mNewCloudResultBroadcast = null;
        }

        if (mNoCloudResultBroadcast != null) {
            mContext.unregisterReceiver(mNoCloudResultBroadcast);
            mNoCloudResultBroadcast = null;
        }

        if (mRenameCloudBroadcast != null) {
            mContext.unregisterReceiver(mRenameCloudBroadcast);
            mRenameCloudBroadcast = null;
        }
    }

    @Override
    public void backBtnClick() {
        // With "取消" showing, back only leaves batch selection: it restores the normal title,
        // clears every selection and redraws the rows. Otherwise it destroys this screen, shows
        // the map layers again and passes control to the base class.
        if ("取消".equals(orTitleBackTv.getText().toString())) {
            orTitleBackTv.setText("返回");
            orTitleBackTv.setTextColor(ContextCompat.getColor(mContext, R.color.title_black));

            orTitleRightTv.setText(STR_SYN);
            orTitleRightIv.setVisibility(View.VISIBLE);
            reportView.setVisibility(View.VISIBLE);

            declareLayout.setVisibility(View.VISIBLE);
            delLayout.setVisibility(View.GONE);
            for (CloudServiceRoot root : filterCloudServices) {
                root.setSelected(false);
            }
            recyclerAdapter.updateView(false);
            loadMoreAdapter.notifyDataSetChanged();
        } else {
            destroyLayout();
            ((MainActivity) mContext).showAllLayers();
            ((MainActivity) mContext).getMapMgr().setStateShow(6);
            super.backBtnClick();
        }
    }

    /**
     * Progress update for a plain ProgressDialog. It builds the message from mSynedNum and the
     * sync total, and closes the dialog 500 ms after the final count.
     */
    private void updateProgress(final int progress) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null) {
                    mProgressDialog.setProgress(progress);
                    String message = String.format("正在同步第%s/%s条记录……", mSynedNum, mSynAllCloudServices.size());
                    mProgressDialog.setMessage(message);
                }
                if (progress == mSynAllCloudServices.size()) {
                    NEED_LOOP_NEW_CLOUD_RESULT = true;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }
                            initData(RefreshType.Refresh_silent);
                            ToastUtil.showMsg(mContext, "同步完成");
                        }
                    }, 500);
                }
            }
        });
    }

    /**
     * Called from the sync thread and run on the main thread. It moves the upload dialog to
     * progress out of the list size. When progress reaches that size, it turns polling back on
     * and, 500 ms later, closes the dialog, reloads silently and shows "同步完成". For example, with 5
     * records, the fifth update ends the sync.
     */
    private void updateDialogProgress(final int progress) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uploadDialog != null) {
                    uploadDialog.updateProgress(progress, mSynAllCloudServices.size());
                }

                if (progress == mSynAllCloudServices.size()) {
                    NEED_LOOP_NEW_CLOUD_RESULT = true;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (uploadDialog != null) {
                                uploadDialog.dismiss();
                            }
                            initData(RefreshType.Refresh_silent);
                            ToastUtil.showMsg(mContext, "同步完成");
                        }
                    }, 500);
                }
            }
        });
    }

    /**
     * Walks every entry in mSynAllCloudServices on a worker thread. Each entry's basic info is
     * written to the database, and, unless the entry is already finished locally, its result
     * database or PDF report is downloaded. The upload dialog shows the progress, and its action
     * button can stop the walk.
     */
    private void synCloud() {
        if (!mApp.isOnlineLogin()) {
            NEED_LOOP_NEW_CLOUD_RESULT = true;
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }

        if (!ConnectUtil.isNetworkConnected(mContext)) {
            NEED_LOOP_NEW_CLOUD_RESULT = true;
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }

        if (uploadDialog == null) {
            uploadDialog = new UploadProgressDialog(mContext);
        }
        // The dialog cannot be cancelled by back or an outside tap; its action button is the only
        // way to stop the sync.
        uploadDialog.setShowHeader(false);
        uploadDialog.setUploading(true);
        uploadDialog.setCancelable(false);
        uploadDialog.setCanceledOnTouchOutside(false);
        if (mSynAllCloudServices != null) {
            uploadDialog.setMaxProgress(mSynAllCloudServices.size());
        }
        uploadDialog.setPercentFormat(new DecimalFormat("#0.0"));
        uploadDialog.setTitle("数据同步");
        uploadDialog.show();
        uploadDialog.setStatusText("数据同步中...");
        // The counter starts from zero and the dialog shows 0 before the worker starts.
        mSynedNum = 0;
        updateDialogProgress(0);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Set inside the worker, so the stop button's false value only has effect once
                // this line has run.
                mIsSyning = true;
                if (mSynAllCloudServices != null && mSynAllCloudServices.size() > 0) {

                    for (int i = 0; i < mSynAllCloudServices.size(); i++) {
                        if (mIsSyning) {
                            Log.i(TAG, "云查询同步中: " + i);
                            // Entries that are null, or that have typeMark 0 and no URL, are
                            // counted as done without any database write or download; && binds
                            // tighter than ||.
                            CloudService cloudService = mSynAllCloudServices.get(i);
                            //typeMark为0且没有URL的数据跳过
                            if (cloudService == null || cloudService.typeMark == 0 && TextUtils.isEmpty(cloudService.url)) {
                                mSynedNum++;
                                updateDialogProgress(mSynedNum);
                                continue;
                            }

                            //同步基本信息到数据库
                            CloudDbManager.getInstance(mContext).addCloudBasicInfoToDb(cloudService, strErr);

                            //状态不为1时才需要下载
                            int cloudState = CloudDbManager.getInstance(mContext).getCloudServiceState(cloudService.id, strErr);

                            // A local state of 1 means the entry is already finished, so nothing
                            // is downloaded; without a network connection the download is skipped
                            // as well.
                            if (cloudState != 1 && ConnectUtil.isNetworkConnected(mContext)) {
                                if (cloudService.typeMark == 0) {
                                    // Query results arrive as a database file at
                                    // CLOUD_TEMP_PATH/<id>.db. A non-empty file is imported with
                                    // the cloud node list, and an empty one marks the entry failed
                                    // (state 3). If the download fails or no file appears, the
                                    // entry is left as it was.
                                    boolean m_bResult = mApp.getSurveyLogic().downloadCloudResult(cloudService.id, cloudService.url, strErr);
                                    if (m_bResult) {
                                        if (FileUtil.isFileExist(SurveyApp.CLOUD_TEMP_PATH + File.separator + cloudService.id + ".db")) {
                                            long filesSize = 0;
                                            try {
                                                filesSize = FileUtil.getFileSize(SurveyApp.CLOUD_TEMP_PATH + File.separator + cloudService.id + ".db");
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                            if (filesSize != 0) {
                                                // 下载完成，导入数据库
                                                CloudDbManager.getInstance(mContext).importCloudFromDownload(mApp.getCloudNodeList(), SurveyApp.CLOUD_TEMP_PATH + File.separator + cloudService.id + ".db", strErr);
                                            } else {
                                                // 下载的文件为空，标记为失败
                                                cloudService.state = 3;
                                                boolean update = CloudDbManager.getInstance(mContext).updateCloudAnalyzeState(cloudService, strErr);
                                                if (!update) {
                                                    Log.e(TAG, "run: " + strErr.toString());
                                                }
                                            }
                                        }
                                    }
                                } else if (cloudService.typeMark == 1) {
                                    //下载分析PDF报告
                                    String typePath = SurveyApp.USER_PATH + File.separator
                                            + "cloud" + File.separator
                                            + "pdf" + File.separator;
                                    // Reports are saved under
                                    // USER_PATH/cloud/pdf/<requestId>/<id>/.
                                    String downPath = typePath + cloudService.requestId + File.separator + cloudService.id + File.separator;
                                    String bh = cloudService.bh;
                                    // A numeric bh below the last analyse bh plus 2 gets the
                                    // prefix "NO.". For example, with a last bh of 10 the limit is
                                    // 12, so "11" becomes "NO.11" and "12" stays "12". BigInteger
                                    // lets bh strings of any length be compared without overflow.
                                    if (StringUtil.isNumeric(bh)
                                            && new BigInteger(cloudService.bh).compareTo(BigInteger.valueOf(CloudDbManager.getInstance(mContext.getApplicationContext()).getLastAnalyseBh(strErr) + 2)) < 0) {
                                        bh = "NO." + cloudService.bh;
                                    }
                                    // The report name is the bh (possibly prefixed), then the tag,
                                    // then "p.pdf".
                                    String fileName = bh + cloudService.tag + "p.pdf";
                                    boolean m_bResult = mApp.getSurveyLogic().downloadCloudAnalysePdf(downPath, fileName, 1, cloudService.requestId, cloudService.tag, strErr);
                                    if (m_bResult) {
                                        cloudService.pdfPath = downPath + fileName;
                                        if (FileUtil.isFileExist(cloudService.pdfPath)) {
                                            long fileSize = 0;
                                            try {
                                                fileSize = FileUtil.getFileSize(cloudService.pdfPath);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                            if (fileSize != 0) {
                                                // A non-empty file marks the entry finished and
                                                // saves its PDF path; an empty file marks it failed
                                                // with state 3.
                                                if (!TextUtils.isEmpty(StringUtil.getString(cloudService.pdfPath, "null", ""))) {
                                                    cloudService.state = 1;
                                                    CloudDbManager.getInstance(mContext).updateCloudAnalyze(cloudService, strErr);
                                                } else {
                                                    cloudService.state = 3;
                                                    CloudDbManager.getInstance(mContext).updateCloudAnalyzeState(cloudService, strErr);
                                                }
                                            } else {
                                                // 下载的文件为空，标记为失败
                                                cloudService.state = 3;
                                                boolean update = CloudDbManager.getInstance(mContext).updateCloudAnalyzeState(cloudService, strErr);
                                                if (!update) {
                                                    Log.e(TAG, "run: " + strErr.toString());
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // Every entry reached here is counted, whether it downloaded, failed
                            // or was already done, so progress always ends at the list size unless
                            // the sync is stopped.
                            mSynedNum++;
                            updateDialogProgress(mSynedNum);
                        }
                    }
                }
            }
        }).start();

        uploadDialog.setActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping turns polling back on, ends the loop before its next entry and reloads
                // the list silently.
                NEED_LOOP_NEW_CLOUD_RESULT = true;
                mIsSyning = false;
                if (uploadDialog != null) {
                    uploadDialog.dismiss();
                }
                //同步是静默刷新
                initData(RefreshType.Refresh_silent);
            }
        });
    }

    /**
     * Public way to reload the list with no dialog or toast.
     */
    public void refreshData() {
        initData(RefreshType.Refresh_silent);
    }

    private void loadMoreDatas() {
        // The next page index comes from the number of rows already loaded; for example, 40 rows
        // give page 2. Rows added in the meantime can shift the boundary, for example 25 rows give
        // page 1 again, so excludeLoaded drops records already in the list.
        final int pages = filterCloudServices.size() / PAGE_SIZE;
        final List<CloudServiceRoot> pageResults = new ArrayList<>();
        boolean b = CloudDbManager.getInstance(mContext).getRootCloudQuerysFromDb(pageResults, mType, mShowFavoriteOnly,
                search_input_et.getText().toString().trim(), timeSortType, cloudType, pages, PAGE_SIZE, strErr);
        if (!b) {
            ToastUtil.showMsg(mContext, "从数据库中获取云查询数据失败！---" + strErr);
            return;
        }
        if (loadMoreAdapter != null) {
            // The footer leaves its loading state before the decision whether more pages may
            // follow.
            loadMoreAdapter.loadingComplete();
            //正在计算布局时延后更新
            if (recyclerView.isComputingLayout()) {
                // Changing the list during a layout pass is not allowed, so the append and notify
                // are posted to run after the layout finishes.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pageResults.size() == PAGE_SIZE) {
                            loadMoreAdapter.setLoadMore(true);
                        } else {
                            loadMoreAdapter.setLoadMore(false);
                        }
                        filterCloudServices.addAll(excludeLoaded(pageResults));
                        loadMoreAdapter.notifyDataSetChanged();
                    }
                });
            } else {
                if (pageResults.size() == PAGE_SIZE) {
                    loadMoreAdapter.setLoadMore(true);
                } else {
                    loadMoreAdapter.setLoadMore(false);
                }
                filterCloudServices.addAll(excludeLoaded(pageResults));
                loadMoreAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Keeps only the page rows whose requestId is not yet in filterCloudServices, comparing every
     * new row with every loaded one.
     */
    private List<CloudServiceRoot> excludeLoaded(List<CloudServiceRoot> pageResults) {
        List<CloudServiceRoot> newResults = new ArrayList<>();
        for (CloudServiceRoot result : pageResults) {
            boolean loaded = false;
            for (CloudServiceRoot root : filterCloudServices) {
                if (TextUtils.equals(root.getRequestId(), result.getRequestId())) {
                    loaded = true;
                    break;
                }
            }
            if (!loaded) {
                newResults.add(result);
            }
        }
        return newResults;
    }

    public void refreshOfflineTips() {
        // The offline hint shows unless the network is connected and the login is online.
        offline_tips.setVisibility(ConnectUtil.isNetworkConnected(mContext) && mApp.isOnlineLogin() ? View.GONE : View.VISIBLE);
    }

    public void showLayout(boolean needShowSnap) {
        // Stored before showLayout, because addLayout reads it to choose which title bar to show.
        this.needShowSnap = needShowSnap;
        showLayout();
    }

    @Override
    public void showLayout() {
        // The order matters: addLayout builds the views that initData needs, and the pending-add
        // flag is cleared because this load already includes any new record.
        super.showLayout();
        addLayout();
        mIsCloudAdd = false;
        initData(RefreshType.Refresh_progress);
        ((MainActivity) mContext).hideLoading();
    }

    public void changeFavoriteState(CloudService cloudService) {
        // Called from outside when an item's favourite mark changes; the row is removed only while
        // favourites-only is active and the item is no longer a favourite.
        if (recyclerAdapter != null && mShowFavoriteOnly && !cloudService.isFavorite) {
            recyclerAdapter.removeItem(cloudService);
        }
    }
}
