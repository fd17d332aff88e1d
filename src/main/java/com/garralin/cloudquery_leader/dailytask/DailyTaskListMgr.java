package com.garralin.cloudquery_leader.dailytask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.ManagerHub;
import com.garralin.cloudquery_leader.ModifyPersonInfoActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.ItemDecorationPowerful;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.configtask.db.auto.ConfigTaskGroupFactory;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.TaskGroupInfo;
import com.garralin.cloudquery_leader.configtask.db.auto.dao.GroupCode;
import com.garralin.cloudquery_leader.configtask.db.auto.helper.ConfigTaskGroupHelper;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskGroup;
import com.garralin.cloudquery_leader.configtask.db.dao.ConfigTaskDao;
import com.garralin.cloudquery_leader.configtask.db.helper.AllConfigTaskInfoHelper;
import com.garralin.cloudquery_leader.configtask.db.helper.ConfigTaskHelper;
import com.garralin.cloudquery_leader.dailytask.adapter.TaskBizAdapter;
import com.garralin.cloudquery_leader.dailytask.adapter.TaskFilterStatusAdapter;
import com.garralin.cloudquery_leader.dailytask.adapter.TaskFilterTimeAdapter;
import com.garralin.cloudquery_leader.dailytask.adapter.TaskFilterYwlyAdapter;
import com.garralin.base.dailytask.bean.BizRoot;
import com.garralin.cloudquery_leader.dailytask.bean.StringSelEntity;
import com.garralin.base.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfTb;
import com.garralin.base.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskState;
import com.garralin.cloudquery_leader.dailytask.bean.TaskStateDef;
import com.garralin.cloudquery_leader.dailytask.bean.TaskWjbsPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskWjbsTb;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXcJgPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXcJgTb;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXfjbPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXfjbTb;
import com.garralin.cloudquery_leader.dailytask.netbean.TaskBizListNetBean;
import com.garralin.cloudquery_leader.dailytask.netbean.TaskPrjListNetBean;
import com.garralin.cloudquery_leader.gallery.bean.FilterBean;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.gallery.record.GalleryRecordUtil;
import com.garralin.cloudquery_leader.net.NetworkApiClient;
import com.garralin.cloudquery_leader.message.TaskAssignActivity;
import com.garralin.cloudquery_leader.util.ActivityCollector;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.EditAfterTextChangedListenter;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.cloudquery_leader.view.GwEditText;
import com.garralin.cloudquery_leader.workmate.ContactsActivity;
import com.garralin.cloudquery_leader.workmate.bean.Personal;
import com.garralin.cloudquery_leader.workmate.db.ChatDbManager;

import garralin.tdtlibrary.util.GeoPoint;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.leolin.shortcutbadger.ShortcutBadger;

/***
 * 日常任务任务列表
 *
 */

public class DailyTaskListMgr extends BaseLayout {

    /**
     * These labels are turned back into state codes by TaskStateDef when filtering, so they must
     * be names it recognizes.
     */
    private static final String STR_STATUS_TODO = "待办";
    private static final String STR_STATUS_FINISH = "已办";

    private static final String STR_TIME_CUR_WEEK = "本周";
    private static final String STR_TIME_CUR_MONTH = "本月";
    private static final String STR_TIME_CUR_YEAR = "本年";

    private ViewGroup mDailyTaskListLayout;
    private GwEditText et_search;
    private RecyclerView task_recyclerview;

    private View task_list_top_back;
    private View filterView;
    private ImageView iv_filter;

    private View llYwly;
    private View llStatus;
    private View llTime;

    private RecyclerView rvYwly;
    private RecyclerView rvStatus;
    private RecyclerView rvTime;

    private ImageView ivYwly;
    private ImageView ivStatus;
    private ImageView ivTime;
    private TextView tvReset;
    private TextView tvOk;

    /**
     * taskGroups holds the applied group choices. tempTaskGroups holds the unconfirmed edits shown
     * in the panel.
     */
    private List<TaskGroup> taskGroups = new ArrayList<>();
    private List<TaskGroup> tempTaskGroups = new ArrayList<>();
    private TaskFilterYwlyAdapter ywlyAdapter;

    private View statusContent;
    private TextView statusTodo;
    private TextView statusFinish;
    private List<StringSelEntity> taskStatusList = new ArrayList<>();
    private List<StringSelEntity> tempTaskStatusList = new ArrayList<>();
    private TaskFilterStatusAdapter statusAdapter;

    private List<StringSelEntity> timeRanges = new ArrayList<>();
    private List<StringSelEntity> tempTimeRanges = new ArrayList<>();
    private TaskFilterTimeAdapter timeAdapter;


    private TextView top_msgnum_tv;
    private UserImgUpdateReceiver mUserImgUpdateReceiver;
    private TaskChangeReceiver mAddBroadcastReceiver;
    private CurrentBizChangeReceiver mCurrentBizChangeReceiver;
    private TaskUploadedReceiver mUploadBroadcastReceiver;
    private ImageView top_user_iv;
    private View top_user;
    private View top_search;
    private ImageView top_map_iv;

    private View load_view;
    private View load_new_view;
    private View see_all_view;


    private TextView latest_time_tv;
    private TextView latest_name_tv;
    private TextView latest_mynum_tv;
    private TextView latest_weinum_tv;

    private View latest_view;
    private View latest_summary_view;
    private View latest_none_view;

    /**
     * The group the page was opened for. null lists all entries.
     */
    private TaskGroup taskGroup;
    private List<BizRoot> allBizList;

    private io.reactivex.disposables.CompositeDisposable compositeDisposable;

    private TaskBiz currentBiz;
    /**
     * Kept between 0 and 99 after each refresh.
     */
    private int msgNum = 0;
    private TaskBizAdapter taskAdapter;
    /**
     * Backing list of taskAdapter. Always change it in place.
     */
    private List<BizRoot> filterBizList = new ArrayList<>();

    private ProgressDialog mProgress;

    private boolean isNew = true;

    public DailyTaskListMgr(Context context, ViewGroup parentView, ManagerHub uiMgr) {
        super(context, parentView, uiMgr);
    }

    private ImageView iv_setting;

    /**
     * Built once per page lifetime. addLayout calls this only while the layout is null, and it
     * registers the receivers that destroyLayout unregisters.
     */
    private void initUI() {
        mDailyTaskListLayout = (ViewGroup) mInflater.inflate(
                R.layout.layout_daily_task_list, null);
        task_list_top_back = mDailyTaskListLayout.findViewById(R.id.task_list_top_back);

        top_user = mDailyTaskListLayout.findViewById(R.id.top_user);
        top_user_iv = mDailyTaskListLayout.findViewById(R.id.top_user_iv);
        top_msgnum_tv = mDailyTaskListLayout.findViewById(R.id.top_msgnum_tv);
        top_search = mDailyTaskListLayout.findViewById(R.id.top_search);
        top_map_iv = mDailyTaskListLayout.findViewById(R.id.top_map_iv);
        et_search = mDailyTaskListLayout.findViewById(R.id.et_search);
        iv_setting = mDailyTaskListLayout.findViewById(R.id.iv_setting);
        iv_filter = mDailyTaskListLayout.findViewById(R.id.iv_filter);

        latest_view = mDailyTaskListLayout.findViewById(R.id.latest_view);
        latest_time_tv = mDailyTaskListLayout.findViewById(R.id.latest_time_tv);

        latest_summary_view = mDailyTaskListLayout.findViewById(R.id.latest_summary_view);
        latest_name_tv = mDailyTaskListLayout.findViewById(R.id.latest_name_tv);
        latest_mynum_tv = mDailyTaskListLayout.findViewById(R.id.latest_mynum_tv);
        latest_weinum_tv = mDailyTaskListLayout.findViewById(R.id.latest_weinum_tv);
        latest_none_view = mDailyTaskListLayout.findViewById(R.id.latest_none_view);

        see_all_view = mDailyTaskListLayout.findViewById(R.id.see_all_view);
        task_recyclerview = mDailyTaskListLayout.findViewById(R.id.task_recyclerview);
        task_recyclerview.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        load_view = mDailyTaskListLayout.findViewById(R.id.load_view);
        load_new_view = mDailyTaskListLayout.findViewById(R.id.load_new_view);

        filterView = mDailyTaskListLayout.findViewById(R.id.fl_filter);

        initClick();

        initBroadcast();

        // The grid views must be found before initFilterData attaches adapters to them.
        initFilterLayout(filterView);
        initFilterClick();

        initFilterData();

        refreshUserImg();

        // Besides the badge, this loads the business list into the new adapter.
        refreshMsgView();
        // the server's business list is stored locally, then the list is reloaded from there
        getMyBizData();
    }

    private long backTime = 0;

    private void initClick() {
        task_list_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnClick();
            }
        });
        top_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent contactsIntent = new Intent(mContext, ContactsActivity.class);
                mContext.startActivity(contactsIntent);
            }
        });
        top_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSoftInputFromWindow(et_search);
            }
        });
        top_map_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this page for good. It destroys the page, drops it from the page stack
                // and reshows the page now on top, then the map layers come back.
                destroyLayout();

                List<BaseLayout> pageLayouts = mUiMgr.getPages();
                pageLayouts.remove(DailyTaskListMgr.this);
                if (pageLayouts.size() > 0) {
                    pageLayouts.get(pageLayouts.size() - 1).showLayoutFromStack();
                }
                ((MainActivity) mContext).showAllLayers();
                SharedPrefrencesUtil.saveData(mContext, "user", "SP_LAST_MGR", 6);
            }
        });
        latest_summary_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        see_all_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hiddenLayout();
                mUiMgr.getDailyTaskListAllMgr().showLayout();
            }
        });
        load_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hiddenLayout();
                mUiMgr.getDailyTaskLoadMgr().showLayout();
            }
        });
        et_search.addTextChangedListener(new EditAfterTextChangedListenter() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Trimmed so whitespace-only text shows every entry. The applied filter choices
                // are reused as they are.
                searchKey = editable.toString().trim();
                filterBizData(searchKey, taskGroups, taskStatusList, timeRanges);
            }
        });
        iv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hiddenLayout();
                // With a chosen group, the settings page opens for that group.
                if (taskGroup == null) {
                    mUiMgr.getDailyTaskListSettingMgr().showLayout();
                } else {
                    mUiMgr.getDailyTaskListSettingMgr().showLayout(taskGroup);
                }
            }
        });
        iv_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (filterView.getVisibility() == View.GONE) {
                    filterView.setVisibility(View.VISIBLE);
                }
                // Reopening the panel resets the group choices to the applied ones, dropping edits
                // that were not confirmed with OK.
                copyTaskGroups(taskGroups, tempTaskGroups);
                ywlyAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initData() {
        initCurrentBizData();

        initMyBizData();
    }

    private void initCurrentBizData() {
        currentBiz = GalleryDbManager.getInstance(mContext).getCurrentBiz(strErr);
        refreshCurrentBizView();
    }

    private StringBuffer strErr = new StringBuffer();

    /**
     * allBizList is null after destroyLayout, so it is rebuilt here. filterBizList is cleared in
     * place because the adapter holds it.
     */
    private void initMyBizData() {
        if (allBizList == null) {
            allBizList = new ArrayList<>();
        } else {
            allBizList.clear();
        }
        if (filterBizList == null) {
            filterBizList = new ArrayList<>();
        } else {
            filterBizList.clear();
        }
        // The adapter and its click handlers are created once per layout and bound to
        // filterBizList.
        if (taskAdapter == null) {
            taskAdapter = new TaskBizAdapter(filterBizList, mContext);
            taskAdapter.setOnItemClickListener(new TaskBizAdapter.OnItemClickListener() {
                @Override
                public void OnTaskClick(BizRoot b, int position) {
                    if (b instanceof TaskBiz) {
                        TaskBiz bizItem = (TaskBiz) b;
                        // Businesses "2", "6", "-7" and "7" need a phone number stored in the
                        // "user" preferences. Without one, the profile editor opens with
                        // extra_info_type 1 and the click goes no further.
                        if (("2".equals(bizItem.getId()) || "6".equals(bizItem.getId()) || "-7".equals(bizItem.getId()) || "7".equals(bizItem.getId()))
                                && TextUtils.isEmpty((String) SharedPrefrencesUtil.getData(mContext, "user", "phone_num", ""))) {
                            Intent intent = new Intent(mContext, ModifyPersonInfoActivity.class);
                            intent.putExtra("extra_info", "");
                            intent.putExtra("extra_info_type", 1);
                            mContext.startActivity(intent);
                            return;
                        }
                        if (bizItem != null) {
                            hiddenLayout();
                            // Type 0 opens the form list with an empty filter. Any other type
                            // opens the project list.
                            if (bizItem.getType() == 0) {//表单
                                mUiMgr.getDailyTaskTbListMgr().showLayout();
                                mUiMgr.getDailyTaskTbListMgr().setData(bizItem, null, new FilterBean());
                            } else {//项目
                                mUiMgr.getDailyTaskPrjListMgr().showLayout();
                                mUiMgr.getDailyTaskPrjListMgr().setData(bizItem, null);
                            }
                        }
                    } else if (b instanceof LownerConfigInfo) {
                        onItemClick(b, position);
                    }
                }

                @Override
                public void OnCreateClick(BizRoot b, int position) {
                    if (b instanceof TaskBiz) {
                        TaskBiz bizItem = (TaskBiz) b;
                        //新建按钮
                        if (bizItem.getId().equals("2")) {
                            if (TextUtils.isEmpty((String) SharedPrefrencesUtil.getData(mContext, "user", "phone_num", ""))) {
                                Intent intent = new Intent(mContext, ModifyPersonInfoActivity.class);
                                intent.putExtra("extra_info", "");
                                intent.putExtra("extra_info_type", 1);
                                mContext.startActivity(intent);
                            } else {
                                // Business "2" needs a phone number before a project is created,
                                // like the item clicks.
                                TaskPrj prj = new TaskWjbsPrj();
                                prj.setId(UUID.randomUUID().toString());
                                prj.setBizId("2");

                                //添加项目文件夹
                                creatPrjDir(prj.getId());

                                // The same timestamp string is given to the project and to its
                                // first record.
                                long creatTime = System.currentTimeMillis();
                                prj.setCreateTime(String.valueOf(creatTime));
                                //给创建人和所有者赋值
                                prj.setUserid(mApp.getUserID());

                                //进行命名
                                int prjSize = GalleryDbManager.getInstance(mContext.getApplicationContext()).getWjbsPrjCount(strErr);
                                // -1 means the count failed. The toast is shown, but the detail
                                // page still opens, with the project left unnamed.
                                if (prjSize == -1) {
                                    ToastUtil.showMsgInCenterLong(mContext, "getWjbsPrjSize获取违建别墅项目数目出错：" + strErr);
                                } else {
                                    String prjName;
                                    // The number is the count plus one, padded to two digits below
                                    // 10. 0 existing projects gives "01", 8 gives "09", 9 gives
                                    // "10" and 99 gives "100".
                                    if (prjSize < 9) {
                                        prjName = "0" + (prjSize + 1);
                                    } else {
                                        prjName = "" + (prjSize + 1);
                                    }
                                    prj.setPrjName(prjName + "号");
                                    prj.setPrjNum(prjName);
                                }

                                Gallery g = new TaskWjbsTb();
                                g.setId(UUID.randomUUID().toString());
                                g.setPrjid(prj.getId());
                                g.setBizid("2");

                                g.setCreatTime(String.valueOf(creatTime));
                                hiddenLayout();
                                g.setMyCreate(true);
                                mUiMgr.getDailyTaskPrjTbDetailMgr().showLayout(prj, g, true,false,false,null,null,null,null,null,false);
                            }
                        } else if (bizItem.getId().equals("3")) {//巡查
                            TaskXcJgPrj prj = new TaskXcJgPrj();
                            // 工作编号
                            prj.setId(UUID.randomUUID().toString());
                            prj.setBizId("3");
                            prj.setUserid(mApp.getUserID());
                            // The folder is made before the detail page opens, so that page's
                            // record directory points at this project.
                            creatPrjDir(prj.getId());

                            long creatTime = System.currentTimeMillis();
                            prj.setCreateTime(String.valueOf(creatTime));

                            int prjSize = GalleryDbManager.getInstance(mContext.getApplicationContext()).getXcJgPrjCount(strErr);
                            if (prjSize == -1) {
                                ToastUtil.showMsgInCenterLong(mContext, "获取日常巡查项目数目出错：" + strErr);
                            } else {
                                String prjNum;
                                if (prjSize < 9) {
                                    prjNum = "0" + (prjSize + 1);
                                } else {
                                    prjNum = "" + (prjSize + 1);
                                }
                                prj.setPrjName(prjNum + "号");
                                prj.setPrjNum(prjNum);
                            }

                            Gallery g = new TaskXcJgTb();
                            g.setId(UUID.randomUUID().toString());
                            g.setPrjid(prj.getId());

                            g.setBizid("3");
                            g.setCreatTime(String.valueOf(creatTime));
                            g.setMyCreate(true);
                            hiddenLayout();
                            mUiMgr.getDailyTaskPrjTbDetailMgr().showLayout(prj, g, true,false,false,null,null,null,null,null,false);
                        } else if (bizItem.getId().equals("4")) {//检查
                            TaskXcJgPrj prj = new TaskXcJgPrj();
                            // 工作编号
                            prj.setId(UUID.randomUUID().toString());
                            prj.setBizId("4");
                            prj.setUserid(mApp.getUserID());
                            creatPrjDir(prj.getId());

                            long creatTime = System.currentTimeMillis();
                            prj.setCreateTime(String.valueOf(creatTime));

                            int prjSize = GalleryDbManager.getInstance(mContext.getApplicationContext()).getJgPrjCount(strErr);
                            if (prjSize == -1) {
                                ToastUtil.showMsgInCenterLong(mContext, "获取项目监管项目数目出错：" + strErr);
                            } else {
                                String prjNum;
                                if (prjSize < 9) {
                                    prjNum = "0" + (prjSize + 1);
                                } else {
                                    prjNum = "" + (prjSize + 1);
                                }
                                prj.setPrjName(prjNum + "号");
                                prj.setPrjNum(prjNum);
                            }

                            Gallery g = new TaskXcJgTb();
                            g.setId(UUID.randomUUID().toString());
                            g.setPrjid(prj.getId());

                            g.setBizid("4");
                            g.setCreatTime(String.valueOf(creatTime));
                            hiddenLayout();
                            g.setMyCreate(true);
                            mUiMgr.getDailyTaskPrjTbDetailMgr().showLayout(prj, g, true,false,false,null,null,null,null,null,false);
                        } else if (bizItem.getId().equals("5")) {//信访
                            TaskXfjbPrj prj = new TaskXfjbPrj();
                            prj.setId(UUID.randomUUID().toString());
                            prj.setBizId("5");

                            //添加项目文件夹
                            creatPrjDir(prj.getId());

                            long creatTime = System.currentTimeMillis();
                            prj.setCreateTime(String.valueOf(creatTime));
                            //给创建人和所有者赋值
                            prj.setUserid(mApp.getUserID());
                            prj.setMyCreate(true);

                            TaskXfjbTb tb = new TaskXfjbTb();
                            tb.setId(UUID.randomUUID().toString());
                            tb.setPrjid(prj.getId());
                            tb.setBizid("5");
                            tb.setCreatTime(String.valueOf(creatTime));

                            tb.setMyCreate(true);
                            tb.setUserid(mApp.getUserID());
                            GeoPoint gp = mApp.getMyLocationOverlay().getPoint();
                            // The default name needs a location. Without one nothing opens,
                            // although the project folder has already been created.
                            if (gp == null) {
                                ToastUtil.showMsgInCenterLong(mContext, "未获取到当前位置");
                                return;
                            }
                            // Coordinates are held in millionths of a degree, so 116397000 becomes
                            // 116.397.
                            double centerX = gp.getLongitudeE6() / 1e6;
                            double centerY = gp.getLatitudeE6() / 1e6;

                            // The dialog is reused across clicks. It cannot be dismissed while the
                            // default name is fetched, so the user cannot start a second creation
                            // meanwhile.
                            if (mProgress == null) {
                                mProgress = new ProgressDialog(mContext);
                            }
                            mProgress.setCancelable(false);
                            mProgress.setCanceledOnTouchOutside(false);
                            mProgress.setMessage("请稍后...");
                            mProgress.show();
                            //默认名称在子线程中获取
                            io.reactivex.disposables.Disposable disposable = Observable.create(new ObservableOnSubscribe<String>() {
                                @Override
                                public void subscribe(ObservableEmitter<String> e) {
                                    StringBuffer strDefaultName = new StringBuffer();
                                    if (!GalleryDbManager.getInstance(mContext).fetchDefaultName(mApp, centerX, centerY, strDefaultName, strErr)) {
                                        if (!e.isDisposed()) {
                                            e.onError(new Throwable("获取默认名称失败！" + strErr.toString()));
                                        }
                                    } else {
                                        e.onNext(strDefaultName.toString());
                                        e.onComplete();
                                    }
                                }
                            }).compose(RxJavaUtil.transformerToMain()).subscribe(new Consumer<String>() {
                                @Override
                                public void accept(String defaultName) throws Exception {
                                    // The dialog is closed first on both success and error.
                                    if (mProgress != null && mProgress.isShowing()) {
                                        mProgress.dismiss();
                                    }
                                    // The count is taken only after the default name arrives. If
                                    // it fails, the detail page is not opened at all, unlike the
                                    // other create paths. With 2 existing projects the name is the
                                    // default name followed by "03号".
                                    int prjSize = GalleryDbManager.getInstance(mContext.getApplicationContext()).getXfjbPrjCount(strErr);
                                    if (prjSize == -1) {
                                        ToastUtil.showMsgInCenterLong(mContext, "获取信访举报项目数目出错：" + strErr);
                                    } else {
                                        String prjName;
                                        if (prjSize < 9) {
                                            prjName = "0" + (prjSize + 1);
                                        } else {
                                            prjName = "" + (prjSize + 1);
                                        }
                                        prj.setPrjName(defaultName + prjName + "号");
                                        hiddenLayout();
                                        mUiMgr.getDailyTaskPrjTbDetailMgr().showLayout(prj, tb, true,false,false,null,null,null,null,null,false);
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    if (mProgress != null && mProgress.isShowing()) {
                                        mProgress.dismiss();
                                    }
                                    Toast.makeText(mContext, throwable.toString(), Toast.LENGTH_SHORT).show();
                                }
                            });
                            // Registered so that destroyLayout disposes a lookup still running
                            // when the page closes. compositeDisposable is created in showLayout,
                            // so this path relies on the page having been shown through it.
                            compositeDisposable.add(disposable);
                        } else if (bizItem.getId().equals("6")) {//地理国情
                            TaskDczfPrj prj = new TaskDczfPrj();
                            prj.setId(UUID.randomUUID().toString());
                            prj.setBizId("6");
                            prj.setUserid(mApp.getUserID());

                            prj.setSourceType(1);
                            //添加项目文件夹
                            creatPrjDir(prj.getId());

                            long creatTime = System.currentTimeMillis();
                            prj.setCreateTime(String.valueOf(creatTime));
                            prj.setMyTask(true);

                            // Business "6" opens at once, with no name or number assigned.
                            TaskDczfTb g = new TaskDczfTb();
                            g.setId(UUID.randomUUID().toString());
                            g.setPrjid(prj.getId());
                            g.setBizid("6");
                            g.setCreatTime(String.valueOf(creatTime));

                            g.setMyCreate(true);
                            g.setUserid(mApp.getUserID());
                            hiddenLayout();
                            mUiMgr.getDailyTaskPrjTbDetailMgr().showLayout(prj, g, true,false,false,null,null,null,null,null,false);
                        }
                    }
                }

                @Override
                public void onItemClick(BizRoot bizRoot, int position) {
                    if (bizRoot instanceof TaskBiz) {
                        TaskBiz clickBiz = (TaskBiz) bizRoot;
                        //项目详情
                        if (("2".equals(clickBiz.getId()) || "6".equals(clickBiz.getId()) || "-7".equals(clickBiz.getId()) || "7".equals(clickBiz.getId()))
                                && TextUtils.isEmpty((String) SharedPrefrencesUtil.getData(mContext, "user", "phone_num", ""))) {
                            Intent intent = new Intent(mContext, ModifyPersonInfoActivity.class);
                            intent.putExtra("extra_info", "");
                            intent.putExtra("extra_info_type", 1);
                            mContext.startActivity(intent);
                            return;
                        }
                        // A clicked business that differs from the current one is stored as
                        // current first. Ids are compared with null read as "".
                        if (currentBiz == null || !StringUtil.getString(currentBiz.getId(), "").equals(StringUtil.getString(clickBiz.getId(), ""))) {
                            if (GalleryDbManager.getInstance(mContext).setCurrentBiz(clickBiz.getId(), strErr)) {
                                currentBiz = clickBiz;
                                refreshCurrentBizView();
                            } else {
                                Log.e("haha", "onItemClick: " + strErr);
                            }
                        }
                        if (currentBiz != null) {
                            hiddenLayout();
                            if (currentBiz.getType() == 0) {//表单
                                mUiMgr.getDailyTaskTbListMgr().showLayout();
                                mUiMgr.getDailyTaskTbListMgr().setData(currentBiz, null, new FilterBean());
                            } else {//项目
                                mUiMgr.getDailyTaskPrjListMgr().showLayout();
                                mUiMgr.getDailyTaskPrjListMgr().setData(currentBiz, null);
                            }
                        }
                    } else if (bizRoot instanceof LownerConfigInfo) {
                        LownerConfigInfo clickBiz = (LownerConfigInfo) bizRoot;
                        //项目详情
                        if (clickBiz.isNewMsg == 1) {
                            if (TextUtils.isEmpty(clickBiz.locaDbpath) || !new File(clickBiz.locaDbpath).exists()) {
                                Intent intent = new Intent(ActivityCollector.getTopActivity(), TaskAssignActivity.class);
                                intent.putExtra("msg_type", 3);
                                mContext.startActivity(intent);
                                return;
                            }
                        }
                        String localDbPath = clickBiz.locaDbpath;
                        ConfigTaskDao dao = new ConfigTaskHelper(localDbPath);
                        List<ConfigTaskInfo> allInfos = dao.getConfigTaskInfos(ConfigTaskInfo.class);
                        Map<ConfigTaskInfo, List<TaskField>> alldatas = new HashMap();

                        if (allInfos!=null && allInfos.size()>0) {
                            for (ConfigTaskInfo info : allInfos) {
                                List<TaskField> taskFields = dao.getTaskFieldsByTableName(TaskField.class, info.f_tablename);
                                alldatas.put(info, taskFields);
                            }
                        }

                        // With no task table in the local database there is nothing to open, so
                        // the click stops with a message.
                        if (alldatas.size() == 0) {
                            ToastUtil.showMsg(mContext,"获取下发的任务错误!");
                            return;
                        }
                        // b stays null, so the list pages open without a preset filter.
                        FilterBean b = null;

                        //只处理第一个任务表
                        Iterator<ConfigTaskInfo> iterator = alldatas.keySet().iterator();
                        // With several tables only one is opened: whichever the HashMap iterates
                        // first. That need not be the first table in allInfos.
                        if (iterator.hasNext()) {
                            ConfigTaskInfo bizTmp = iterator.next();
                            //修改业务id,更新数据表中的业务数据
                            if(!clickBiz.lowerId.equals(bizTmp.f_bizid)){
                                bizTmp.f_bizid = clickBiz.lowerId;
                                bizTmp.f_bizname = clickBiz.configTaskName;
                                dao.updateTableInfo(bizTmp.f_bizid,bizTmp.f_bizname,bizTmp.f_tablename);
                            }
                            hiddenLayout();
                            ConfigTaskGroupHelper groupHelper = ConfigTaskGroupFactory.getFactory()
                                    .getConfigTaskGroupHelper(localDbPath, bizTmp.f_tablename);
                            // On a plain item click, tables flagged isGdzldj or isGdhc always open
                            // the original list page, even when grouping is configured.
                            if(groupHelper!=null && groupHelper.checkGroupExist() && !bizTmp.isGdzldj() && !bizTmp.isGdhc()) {
                                //根据分组配置显示新页面
                                List<TaskGroupInfo> listGroupInfo    = groupHelper.getTaskGroupInfosByGroupCodeWithOrderAsc(GroupCode.LIST);
                                List<TaskGroupInfo> searchGroupInfo  = groupHelper.getTaskGroupInfosByGroupCode(GroupCode.SEARCH);
                                List<TaskGroupInfo> filterGroupInfo  = groupHelper.getTaskGroupInfosByGroupCode(GroupCode.FILTER);

                                mUiMgr.getConfigTaskAutoListMgr().showLayout();
                                mUiMgr.getConfigTaskAutoListMgr().setData(bizTmp, listGroupInfo,searchGroupInfo, filterGroupInfo, alldatas.get(bizTmp), b);
                            }
                            else {
                                //原有页面
                                mUiMgr.getConfigTaskListMgr().showLayout();
                                mUiMgr.getConfigTaskListMgr().setData(bizTmp, alldatas.get(bizTmp), b);
                            }
                        }

                    }
                }

                @Override
                public void onMyTaskClick(BizRoot bizRoot, int position) {
                    if (bizRoot instanceof TaskBiz) {
                        TaskBiz bizItem = (TaskBiz) bizRoot;
                        if (bizItem != null) {
                            //我的任务
                            if (("2".equals(bizItem.getId()) || "6".equals(bizItem.getId()) || "-7".equals(bizItem.getId()) || "7".equals(bizItem.getId()))
                                    && TextUtils.isEmpty((String) SharedPrefrencesUtil.getData(mContext, "user", "phone_num", ""))) {
                                Intent intent = new Intent(mContext, ModifyPersonInfoActivity.class);
                                intent.putExtra("extra_info", "");
                                intent.putExtra("extra_info_type", 1);
                                mContext.startActivity(intent);
                                return;
                            }
                            hiddenLayout();
                            if (bizItem.getType() == 0) {//表单
                                mUiMgr.getDailyTaskTbListMgr().showLayout();
                                FilterBean f = new FilterBean();
                                List<String> ds = new ArrayList<>();
                                ds.add("我的");
                                f.setFilters(ds);
                                mUiMgr.getDailyTaskTbListMgr().setData(bizItem, null, f);
                            }
                        }
                    } else if (bizRoot instanceof LownerConfigInfo) {
                        LownerConfigInfo clickBiz = (LownerConfigInfo) bizRoot;
                        //项目详情
                        if (clickBiz.isNewMsg == 1) {
                            if (TextUtils.isEmpty(clickBiz.locaDbpath) || !new File(clickBiz.locaDbpath).exists()) {
                                Intent intent = new Intent(ActivityCollector.getTopActivity(), TaskAssignActivity.class);
                                intent.putExtra("msg_type", 3);
                                mContext.startActivity(intent);
                                return;
                            }
                        }

                        String localDbPath = clickBiz.locaDbpath;
                        ConfigTaskDao dao = new ConfigTaskHelper(localDbPath);
                        List<ConfigTaskInfo> allInfos = dao.getConfigTaskInfos(ConfigTaskInfo.class);
                        Map<ConfigTaskInfo, List<TaskField>> alldatas = new HashMap();

                        if (allInfos!=null && allInfos.size()>0) {
                            for (ConfigTaskInfo info : allInfos) {
                                List<TaskField> taskFields = dao.getTaskFieldsByTableName(TaskField.class, info.f_tablename);
                                alldatas.put(info, taskFields);
                            }
                        }

                        if (alldatas.size() == 0) {
                            ToastUtil.showMsg(mContext,"获取下发的任务错误!");
                            return;
                        }
                        // Config task lists opened from this button start with the "我的" filter.
                        FilterBean f = new FilterBean();
                        List<String> ds = new ArrayList<>();
                        ds.add("我的");
                        f.setFilters(ds);

                        //只处理第一个任务表
                        Iterator<ConfigTaskInfo> iterator = alldatas.keySet().iterator();
                        if (iterator.hasNext()) {
                            ConfigTaskInfo bizTmp = iterator.next();
                            //修改业务id,更新数据表中的业务数据
                            if(!clickBiz.lowerId.equals(bizTmp.f_bizid)){
                                bizTmp.f_bizid = clickBiz.lowerId;
                                bizTmp.f_bizname = clickBiz.configTaskName;
                                dao.updateTableInfo(bizTmp.f_bizid,bizTmp.f_bizname,bizTmp.f_tablename);
                            }
                            hiddenLayout();
                            ConfigTaskGroupHelper groupHelper = ConfigTaskGroupFactory.getFactory()
                                    .getConfigTaskGroupHelper(localDbPath, bizTmp.f_tablename);
                            // Unlike the plain item click, this path uses the grouped page for any
                            // table with grouping, without the isGdzldj or isGdhc exception.
                            if(groupHelper!=null && groupHelper.checkGroupExist()) {
                                //根据分组配置显示新页面
                                List<TaskGroupInfo> listGroupInfo    = groupHelper.getTaskGroupInfosByGroupCodeWithOrderAsc(GroupCode.LIST);
                                List<TaskGroupInfo> searchGroupInfo  = groupHelper.getTaskGroupInfosByGroupCode(GroupCode.SEARCH);
                                List<TaskGroupInfo> filterGroupInfo  = groupHelper.getTaskGroupInfosByGroupCode(GroupCode.FILTER);

                                mUiMgr.getConfigTaskAutoListMgr().showLayout();
                                mUiMgr.getConfigTaskAutoListMgr().setData(bizTmp, listGroupInfo,searchGroupInfo, filterGroupInfo, alldatas.get(bizTmp), f);
                            }
                            else {
                                //原有页面
                                mUiMgr.getConfigTaskListMgr().showLayout();
                                mUiMgr.getConfigTaskListMgr().setData(bizTmp, alldatas.get(bizTmp), f);
                            }
                        }

                    }
                }

                @Override
                public void onSubmitClick(BizRoot bizRoot, int position) {
                    if (bizRoot instanceof TaskBiz) {
                        TaskBiz bizItem = (TaskBiz) bizRoot;
                        if (bizItem != null) {
                            //已提交
                            if (("2".equals(bizItem.getId()) || "6".equals(bizItem.getId()))
                                    && TextUtils.isEmpty((String) SharedPrefrencesUtil.getData(mContext, "user", "phone_num", ""))) {
                                Intent intent = new Intent(mContext, ModifyPersonInfoActivity.class);
                                intent.putExtra("extra_info", "");
                                intent.putExtra("extra_info_type", 1);
                                mContext.startActivity(intent);
                                return;
                            }
                            hiddenLayout();
                            if (bizItem.getType() == 0) {//表单
                                mUiMgr.getDailyTaskTbListMgr().showLayout();
                                FilterBean f = new FilterBean();
                                List<String> ds = new ArrayList<>();
                                // Form lists are filtered by the text Gallery gives for state 2.
                                // Project lists get a ticked TaskState 2 with its label.
                                ds.add(Gallery.getStrState(2));
                                f.setFilters(ds);

                                mUiMgr.getDailyTaskTbListMgr().setData(bizItem, null, f);
                            } else {//项目
                                mUiMgr.getDailyTaskPrjListMgr().showLayout();
                                TaskState f = new TaskState();
                                f.setState(2);
                                f.setStrState(TaskPrj.getStateStr(f.getState()));
                                f.setSel(true);
                                mUiMgr.getDailyTaskPrjListMgr().setData(bizItem, f);
                            }
                        }
                    }
                    else if (bizRoot instanceof LownerConfigInfo) {
                        LownerConfigInfo clickBiz = (LownerConfigInfo) bizRoot;
                        //项目详情
                        if (clickBiz.isNewMsg == 1) {
                            if (TextUtils.isEmpty(clickBiz.locaDbpath) || !new File(clickBiz.locaDbpath).exists()) {
                                Intent intent = new Intent(ActivityCollector.getTopActivity(), TaskAssignActivity.class);
                                intent.putExtra("msg_type", 3);
                                mContext.startActivity(intent);
                                return;
                            }
                        }
                        String localDbPath = clickBiz.locaDbpath;
                        ConfigTaskDao dao = new ConfigTaskHelper(localDbPath);
                        List<ConfigTaskInfo> allInfos = dao.getConfigTaskInfos(ConfigTaskInfo.class);
                        Map<ConfigTaskInfo, List<TaskField>> alldatas = new HashMap();

                        if (allInfos!=null && allInfos.size()>0) {
                            for (ConfigTaskInfo info : allInfos) {
                                List<TaskField> taskFields = dao.getTaskFieldsByTableName(TaskField.class, info.f_tablename);
                                alldatas.put(info, taskFields);
                            }
                        }

                        if (alldatas.size() == 0) {
                            ToastUtil.showMsg(mContext,"获取下发的任务错误!");
                            return;
                        }
                        //只处理第一个任务表
                        Iterator<ConfigTaskInfo> iterator = alldatas.keySet().iterator();
                        if (iterator.hasNext()) {
                            ConfigTaskInfo bizTmp = iterator.next();
                            //修改业务id,更新数据表中的业务数据
                            if(!clickBiz.lowerId.equals(bizTmp.f_bizid)){
                                bizTmp.f_bizid = clickBiz.lowerId;
                                bizTmp.f_bizname = clickBiz.configTaskName;
                                dao.updateTableInfo(bizTmp.f_bizid,bizTmp.f_bizname,bizTmp.f_tablename);
                            }
                            hiddenLayout();
                            ConfigTaskGroupHelper groupHelper = ConfigTaskGroupFactory.getFactory()
                                    .getConfigTaskGroupHelper(localDbPath, bizTmp.f_tablename);
                            if(groupHelper!=null && groupHelper.checkGroupExist()) {
                                //根据分组配置显示新页面
                                List<TaskGroupInfo> listGroupInfo    = groupHelper.getTaskGroupInfosByGroupCodeWithOrderAsc(GroupCode.LIST);
                                List<TaskGroupInfo> searchGroupInfo  = groupHelper.getTaskGroupInfosByGroupCode(GroupCode.SEARCH);
                                List<TaskGroupInfo> filterGroupInfo  = groupHelper.getTaskGroupInfosByGroupCode(GroupCode.FILTER);

                                mUiMgr.getConfigTaskAutoListMgr().showLayout();
                                // No preset filter is passed for config tasks on this path.
                                mUiMgr.getConfigTaskAutoListMgr().setData(bizTmp, listGroupInfo,searchGroupInfo, filterGroupInfo, alldatas.get(bizTmp), null);
                            }
                            else {
                                //原有页面
                                mUiMgr.getConfigTaskListMgr().showLayout();
                                mUiMgr.getConfigTaskListMgr().setData(bizTmp, alldatas.get(bizTmp), null);
                            }
                        }
                    }
                }

                @Override
                public void onJflzTbClick(BizRoot bizRoot, int position) {
                    if (bizRoot instanceof TaskBiz) {
                        TaskBiz bizItem = (TaskBiz) bizRoot;
                        if (bizItem != null) {
                            //图斑
                            if (("2".equals(bizItem.getId()) || "6".equals(bizItem.getId()) || "-7".equals(bizItem.getId()) || "7".equals(bizItem.getId()))
                                    && TextUtils.isEmpty((String) SharedPrefrencesUtil.getData(mContext, "user", "phone_num", ""))) {
                                Intent intent = new Intent(mContext, ModifyPersonInfoActivity.class);
                                intent.putExtra("extra_info", "");
                                intent.putExtra("extra_info_type", 1);
                                mContext.startActivity(intent);
                                return;
                            }
                            hiddenLayout();
                            if (bizItem.getType() == 0) {//表单
                                mUiMgr.getDailyTaskTbListMgr().showLayout();
                                FilterBean f = new FilterBean();
                                List<String> ds = new ArrayList<>();
                                // The label is passed through as filter text to the form list.
                                ds.add("图斑");
                                f.setFilters(ds);
                                mUiMgr.getDailyTaskTbListMgr().setData(bizItem, null, f);
                            }
                        }
                    }
                }

                @Override
                public void onJflzFwClick(BizRoot bizRoot, int position) {
                    if (bizRoot instanceof TaskBiz) {
                        TaskBiz bizItem = (TaskBiz) bizRoot;
                        if (bizItem != null) {
                            //房屋
                            if (("2".equals(bizItem.getId()) || "6".equals(bizItem.getId()) || "-7".equals(bizItem.getId()) || "7".equals(bizItem.getId()))
                                    && TextUtils.isEmpty((String) SharedPrefrencesUtil.getData(mContext, "user", "phone_num", ""))) {
                                Intent intent = new Intent(mContext, ModifyPersonInfoActivity.class);
                                intent.putExtra("extra_info", "");
                                intent.putExtra("extra_info_type", 1);
                                mContext.startActivity(intent);
                                return;
                            }
                            hiddenLayout();
                            if (bizItem.getType() == 0) {//表单
                                mUiMgr.getDailyTaskTbListMgr().showLayout();
                                FilterBean f = new FilterBean();
                                List<String> ds = new ArrayList<>();
                                ds.add("房屋");
                                f.setFilters(ds);
                                mUiMgr.getDailyTaskTbListMgr().setData(bizItem, null, f);
                            }
                        }
                    }
                }

                @Override
                public void onXfClick(BizRoot bizRoot, int position) {
                    if (bizRoot instanceof TaskBiz) {
                        TaskBiz bizItem = (TaskBiz) bizRoot;
                        //内业web端下发
                        if ("6".equals(bizItem.getId()) || "-7".equals(bizItem.getId()) || "7".equals(bizItem.getId())) {
                            if (TextUtils.isEmpty((String) SharedPrefrencesUtil.getData(mContext, "user", "phone_num", ""))) {
                                Intent intent = new Intent(mContext, ModifyPersonInfoActivity.class);
                                intent.putExtra("extra_info", "");
                                intent.putExtra("extra_info_type", 1);
                                mContext.startActivity(intent);
                                return;
                            }
                            hiddenLayout();
                            if (bizItem.getType() == 0) {//表单
                                mUiMgr.getDailyTaskTbListMgr().showLayout();
                                FilterBean f = new FilterBean();
                                List<String> ds = new ArrayList<>();
                                ds.add("内业web端下发");
                                f.setFilters(ds);
                                mUiMgr.getDailyTaskTbListMgr().setData(bizItem, null, f);
                            }
                        }
                    }
                }

                @Override
                public void onWttzClick(BizRoot bizRoot, int position) {
                    if (bizRoot instanceof TaskBiz) {
                        TaskBiz bizItem = (TaskBiz) bizRoot;
                        if (bizItem != null) {
                            //问题台账
                            if (("2".equals(bizItem.getId()) || "6".equals(bizItem.getId()))
                                    && TextUtils.isEmpty((String) SharedPrefrencesUtil.getData(mContext, "user", "phone_num", ""))) {
                                Intent intent = new Intent(mContext, ModifyPersonInfoActivity.class);
                                intent.putExtra("extra_info", "");
                                intent.putExtra("extra_info_type", 1);
                                mContext.startActivity(intent);
                                return;
                            }
                            hiddenLayout();
                            if (bizItem.getType() == 0) {//表单
                                mUiMgr.getDailyTaskTbListMgr().showLayout();
                                FilterBean f = new FilterBean();
                                List<String> ds = new ArrayList<>();
                                ds.add("有问题");
                                f.setFilters(ds);
                                mUiMgr.getDailyTaskTbListMgr().setData(bizItem, null, f);
                            }
                        }
                    }
                }
            });
            task_recyclerview.setAdapter(taskAdapter);
        } else {
            taskAdapter.notifyDataSetChanged();
        }
        //从本地数据库获取
        getMyBizDataFromDb();
    }

    /**
     * Creates DAILYTASK_DIR_PATH/<prjid> when it is absent and makes it the record directory for
     * GalleryRecordUtil. It therefore runs before the project's detail page opens.
     */
    private void creatPrjDir(String prjid) {
        File dailyRoot = new File(SurveyApp.DAILYTASK_DIR_PATH);
        File prjDir = new File(dailyRoot.getAbsolutePath() + File.separator + prjid);
        if (!prjDir.exists()) {
            prjDir.mkdirs();
        }
        GalleryRecordUtil.setRecordDir(prjDir.getAbsolutePath());
    }

    private void getMyBizDataFromDb() {
        allBizList.clear();
        // TaskBiz entries are loaded when no group is chosen, or when the chosen group's id does
        // not contain "empty". Config tasks are always added below, limited to the chosen group
        // when there is one.
        boolean isAll = taskGroup == null ? true : taskGroup.id.contains("empty") ? false : true;
        if (isAll) {
            List<TaskBiz> bizList = new ArrayList();
            if(GalleryDbManager.getInstance(mContext).loadBizList(bizList, strErr)){
                for(TaskBiz biz: bizList){
                    // The order comes from SP_BIZ_SETTING keyed by business id, and defaults to
                    // 999 when never stored. A negative stored order hides the entry.
                    int order = (Integer)SharedPrefrencesUtil.getData(mContext, "SP_BIZ_SETTING", biz.getId(), 999);
                    biz.setOrder(order);
                    // Business "1" is also hidden while getNumAll() is 0.
                    if(order<0 || ("1".equals(biz.getId()) && biz.getNumAll()==0)){
                        continue;
                    }
                    allBizList.add(biz);
                }
            }
            else{
                Log.e("haha","getMyBizDataFromDb: "+strErr);
                return;
            }
        }
        List<LownerConfigInfo> allDatas;
        if(taskGroup==null) {
            allDatas = AllConfigTaskInfoHelper.getHelper().getAllLowerConfigTask();
        }
        else{
            allDatas = AllConfigTaskInfoHelper.getHelper().getLowerConfigTaskByClass(taskGroup);
        }
        for(LownerConfigInfo td: allDatas){
            // Config tasks whose local database path is empty or missing on disk are skipped
            // entirely.
            if(!TextUtils.isEmpty(td.locaDbpath) && new File(td.locaDbpath).exists()){
                td.setOrder((Integer)SharedPrefrencesUtil.getData(mContext, "SP_BIZ_SETTING",td.lowerId, 999));
                if(td.getOrder()<0){
                    continue;
                }
                allBizList.add(td);
            }
        }

        // Only the createTime of config tasks is compared, larger string first. TaskBiz entries
        // compare as "", so they sink below every config task that has a createTime.
        // Collections.sort is stable, so TaskBiz entries keep their load order among themselves.
        // The comparison is lexicographic, so it follows time order only while the strings share
        // one format and length.
        Collections.sort(allBizList, new Comparator<BizRoot>() {
            @Override
            public int compare(BizRoot o1, BizRoot o2) {
                String s1 = o1 instanceof LownerConfigInfo ? ((LownerConfigInfo)o1).createTime : "";
                String s2 = o2 instanceof LownerConfigInfo ? ((LownerConfigInfo)o2).createTime : "";
                return StringUtil.getString(s2,"").compareTo(StringUtil.getString(s1,""));
            }
        });
        if(CollectionUtil.isNotEmpty(allBizList)){
            for(BizRoot br: allBizList){
                String strLog = "";
                if(br instanceof  TaskBiz){
                    strLog = "getMyBizDataFromDb1: " + ((TaskBiz)br).getName();
                }
                else{
                    LownerConfigInfo con = (LownerConfigInfo)br;
                    TaskGroup group = AllConfigTaskInfoHelper.getHelper().getTaskGroupById(con.classId);
                    String worng = group ==null?"null":group.name;
                    strLog = "getMyBizDataFromDb2: " + con.configTaskName + ", " + con.classId + ", "+ worng;
                }

                Log.i("haha",strLog);
            }
        }

        // After a reload the full list is shown. The current search text and filter choices are
        // not reapplied here.
        filterBizList.clear();
        filterBizList.addAll(allBizList);
        taskAdapter.notifyDataSetChanged();
        // The see-all entry appears only when there are more than 4 entries.
        if (allBizList.size() <= 4) {
            see_all_view.setVisibility(View.GONE);
        }else {
            see_all_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * dest is cleared in place and filled with copies. This way an adapter bound to dest keeps its
     * list, and later edits in one list never change the other. A null src leaves dest empty.
     */
    private void copyTaskGroups(List<TaskGroup> src,List<TaskGroup> dest) {
        if (dest == null) {
            dest = new ArrayList<>();
        } else {
            dest.clear();
        }
        if (src == null) {
            return;
        }
        for (TaskGroup g : src) {
            dest.add(g.copy());
        }
    }

    /**
     * Same in-place copy rule, used for the status and time choices.
     */
    private void copyStringSels(List<StringSelEntity> src,List<StringSelEntity> dest) {
        if (dest == null) {
            dest = new ArrayList<>();
        } else {
            dest.clear();
        }
        if (src == null) {
            return;
        }
        for (StringSelEntity s : src) {
            dest.add(s.copy());
        }
    }

    private String searchKey;
    //从服务器获取业务列表
    private void getMyBizData() {
        // Without an online login, or without a network connection, the list comes only from the
        // local database.
        if (mApp.isOnlineLogin()) {
            if (!ConnectUtil.isNetworkConnected(mContext)) {
                getMyBizDataFromDb();
                return;
            }
        } else {
            getMyBizDataFromDb();
            return;
        }
        // Single-element arrays let the anonymous callbacks update the counts. bizNum is the
        // number of businesses returned, and hasDone counts items that reach the last subscriber.
        // The local list is reloaded once the two match. With 3 businesses, the reload happens
        // after the third item. An empty reply leaves both at 0, so the single placeholder item
        // triggers the reload.
        final int[] bizNum = {0};
        final int[] hasDone = {0};
        io.reactivex.disposables.Disposable disposable = NetworkApiClient.getInstance().getBizList(mApp.getSurveyLogic().getUrlPrefix())
                .map(new Function<String, TaskBizListNetBean>() {
                    @Override
                    public TaskBizListNetBean apply(String s) throws Exception {
                        Log.i("haha", "apply: " + s);
                        // A null parse result becomes an empty bean, so the next step sees no data
                        // instead of a null.
                        TaskBizListNetBean b = JSON.parseObject(s, TaskBizListNetBean.class);
                        if (b == null) {
                            b = new TaskBizListNetBean();
                        }
                        return b;
                    }
                })
                .flatMap(new Function<TaskBizListNetBean, ObservableSource<TaskBiz>>() {
                    @Override
                    public ObservableSource<TaskBiz> apply(TaskBizListNetBean bizListNetBean) throws Exception {
                        List<TaskBiz> bizs = bizListNetBean.getData();
                        if (bizs != null) {
                            bizNum[0] = bizs.size();
                        }
                        // The business table is emptied before the new rows are saved, so
                        // businesses missing from the reply disappear locally. A failed clear is
                        // only logged.
                        if(!GalleryDbManager.getInstance(mContext).clearBizTable(strErr)){
                            Log.e("haha","清空业务表数据失败: "+strErr);
                        }
                        if (CollectionUtil.isEmpty(bizs)) {
                            // An empty reply still emits one placeholder, so the last subscriber
                            // runs and the list is reloaded from the database.
                            return Observable.just(new TaskBiz());
                        }
                        return Observable.fromIterable(bizs);
                    }
                })
                .doOnNext(new Consumer<TaskBiz>() {
                    @Override
                    public void accept(TaskBiz taskBiz) throws Exception {
                        // Items with no id are not saved, but they still flow on to the counter
                        // below.
                        if (taskBiz == null || TextUtils.isEmpty(taskBiz.getId())) {
                            return;
                        }
                        if(GalleryDbManager.getInstance(mContext).saveBiz(taskBiz, strErr)){
                            //已办项目需下载回来
                            if (taskBiz.getId().equals("1") && GalleryDbManager.getInstance(mContext).needYbrwPrjSync(strErr)) {
                                getMyYbrwPrjData();
                            }
                        }
                        else{
                            // A failed save ends the stream. The error handler shows the message
                            // and falls back to the local data.
                            throw new Exception(strErr.toString());
                        }
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TaskBiz>() {
                          @Override
                          public void accept(TaskBiz taskBiz) throws Exception {
                              if (bizNum[0] > 0) {
                                  hasDone[0]++;
                              }
                              if (hasDone[0] == bizNum[0]) {
                                  getMyBizDataFromDb();
                              }
                          }
                      },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                ToastUtil.showMsg(mContext, throwable.getMessage());
                                getMyBizDataFromDb();
                            }
                        });
        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    //已办项目同步
    private void getMyYbrwPrjData() {
        NetworkApiClient.getInstance().getMyProjectList(mApp.getSurveyLogic().getUrlPrefix())
                .map(new Function<String, TaskPrjListNetBean>() {
                    @Override
                    public TaskPrjListNetBean apply(String s) throws Exception {
                        Log.i("haha", "getPrjData apply: " + s);

                        TaskPrjListNetBean b = JSON.parseObject(s, TaskPrjListNetBean.class);
                        return b;
                    }
                })

                .doOnNext(new Consumer<TaskPrjListNetBean>() {
                    @Override
                    public void accept(TaskPrjListNetBean taskPrjListNetBean) throws Exception {
                        List<TaskPrj> taskPrjs = taskPrjListNetBean.getData();
                        if (CollectionUtil.isNotEmpty(taskPrjs)) {
                            if(!GalleryDbManager.getInstance(mContext).saveTaskPrjs(taskPrjs, strErr)){
                                throw new Exception(strErr.toString());
                            }
                        }
                        if(!GalleryDbManager.getInstance(mContext).clearPrjTable(strErr)){
                            Log.e("haha", "accept: " + strErr);
                        }
                    }
                })

                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TaskPrjListNetBean>() {
                          @Override
                          public void accept(TaskPrjListNetBean taskPrjListNetBean) throws Exception {
                          }
                      },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Log.e("haha", "getMyYbrwPrjData error: " + throwable.getMessage());
                            }
                        });

    }

    private void getPrjData(final TaskBiz biz) {
        NetworkApiClient.getInstance().getPrjListByBizId(mApp.getSurveyLogic().getUrlPrefix(), biz.getId())
                .map(new Function<String, TaskPrjListNetBean>() {
                    @Override
                    public TaskPrjListNetBean apply(String s) throws Exception {
                        Log.i("haha", "getPrjData apply: " + s);

                        TaskPrjListNetBean b = JSON.parseObject(s, TaskPrjListNetBean.class);
                        return b;
                    }
                })

                .doOnNext(new Consumer<TaskPrjListNetBean>() {
                    @Override
                    public void accept(TaskPrjListNetBean taskPrjListNetBean) throws Exception {
                        // Only business "1" has its fetched projects saved. Replies for other ids
                        // are dropped.
                        if(biz.getId().equals("1")) {
                            List<TaskPrj> taskPrjs = taskPrjListNetBean.getData();
                            if (CollectionUtil.isNotEmpty(taskPrjs)) {
                                if(!GalleryDbManager.getInstance(mContext).saveTaskPrjs(taskPrjs, strErr)){
                                    throw new Exception(strErr.toString());
                                }
                            }
                            if(!GalleryDbManager.getInstance(mContext).clearPrjTable(strErr)){
                                Log.e("haha", "accept: " + strErr);
                            }
                        }
                    }
                })

                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TaskPrjListNetBean>() {
                          @Override
                          public void accept(TaskPrjListNetBean taskPrjListNetBean) throws Exception {
                          }
                      },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Log.e("haha", "getTaskPrjListByBizId error: " + biz.getId() + ",   " + throwable.getMessage());
                            }
                        });
    }

    /**
     * Registered on the page context. Each registration is undone in unregistBroadcast, which
     * destroyLayout calls.
     */
    private void initBroadcast() {
        mUserImgUpdateReceiver = new UserImgUpdateReceiver();
        mContext.registerReceiver(mUserImgUpdateReceiver, new IntentFilter(
                "user.img.update"));

        mCurrentBizChangeReceiver = new CurrentBizChangeReceiver();
        mContext.registerReceiver(mCurrentBizChangeReceiver, new IntentFilter(
                "current.biz.change"));

        mUploadBroadcastReceiver = new TaskUploadedReceiver();
        mContext.registerReceiver(mUploadBroadcastReceiver, new IntentFilter(
                "task.uploaded"));

        mAddBroadcastReceiver = new TaskChangeReceiver();
        mContext.registerReceiver(mAddBroadcastReceiver, new IntentFilter(
                "task.change"));
    }

    /**
     * The fields are nulled after unregistering, so a second call does nothing.
     */
    private void unregistBroadcast() {
        if (mUserImgUpdateReceiver != null) {
            mContext.unregisterReceiver(mUserImgUpdateReceiver);
            mUserImgUpdateReceiver = null;
        }
        if (mCurrentBizChangeReceiver != null) {
            mContext.unregisterReceiver(mCurrentBizChangeReceiver);
            mCurrentBizChangeReceiver = null;
        }
        if (mUploadBroadcastReceiver != null) {
            mContext.unregisterReceiver(mUploadBroadcastReceiver);
            mUploadBroadcastReceiver = null;
        }
        if (mAddBroadcastReceiver != null) {
            mContext.unregisterReceiver(mAddBroadcastReceiver);
            mAddBroadcastReceiver = null;
        }
    }

    public void refreshMsgView() {
        // The count is rebuilt from zero each time: chat messages, new messages of kinds 1 and 6,
        // and the ExceptDczf counts of kinds 2 and 3.
        msgNum = 0;
        msgNum += ChatDbManager.getInstance(mContext).getAllMessageNumFromDb();

        msgNum += UserDbManager.getInstance(mContext).getNewMessageNum(1, strErr);

        msgNum += UserDbManager.getInstance(mContext).getNewMessageNumExceptDczf(2, strErr);

        msgNum += UserDbManager.getInstance(mContext).getNewMessageNumExceptDczf(3, strErr);

        msgNum += UserDbManager.getInstance(mContext).getNewMessageNum(6, strErr);

        // The badge text is capped at 99. At 0 the label is hidden but keeps its space, and 0 is
        // passed on for the badge.
        if (msgNum > 0) {
            if (msgNum > 99) {
                msgNum = 99;
            }
            top_msgnum_tv.setVisibility(View.VISIBLE);
            top_msgnum_tv.setText("" + msgNum);
            ShortcutBadger.applyCount(mContext, msgNum);
        } else {
            top_msgnum_tv.setVisibility(View.INVISIBLE);
            ShortcutBadger.applyCount(mContext, 0);
        }

        // Pending friend requests are fetched only while the count is below 99, since the cap
        // would hide them anyway.
        if (msgNum < 99) {
            getReqFriNum();
        }

        // This also reloads the business list, so every message refresh re-reads the list from the
        // database.
        initMyBizData();
    }

    private void getReqFriNum() {
        // Skipped for an offline login or when there is no network.
        if(!mApp.isOnlineLogin()){
            return;
        }
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            return;
        }
        final List<Personal> friends = new ArrayList<>();
        // The server call runs on a background thread. msgNum and the views are touched only back
        // on the UI thread.
        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                if(mApp.getSurveyLogic().getWaitApplyFriendListFromServer(friends, strErr)){
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<Personal> temp = new ArrayList<>();
                            for(Personal p : friends){
                                // Only applications with status 0 are counted.
                                if(p.getFriendApplyStatus()== 0){
                                    temp.add(p);
                                }
                            }
                            // Adds to the count from refreshMsgView and caps it at 99 again. For
                            // example, 97 messages and 5 requests show 99.
                            msgNum += temp.size();
                            if (msgNum > 99) {
                                msgNum = 99;
                            }
                            if (msgNum > 0) {
                                top_msgnum_tv.setVisibility(View.VISIBLE);
                                top_msgnum_tv.setText("" + msgNum);
                                ShortcutBadger.applyCount(mContext, msgNum);
                            } else {
                                top_msgnum_tv.setVisibility(View.INVISIBLE);
                                ShortcutBadger.applyCount(mContext, 0);
                            }
                        }
                    });
                }
            }
        });
    }

    private void filterBizData(String searchKey, List<TaskGroup> taskGroups,
                          List<StringSelEntity> taskStatusList, List<StringSelEntity> timeRanges) {
        // filterBizList is the adapter's backing list, so it is cleared and refilled in place
        // rather than replaced.
        filterBizList.clear();
        List<BizRoot> desList = new ArrayList<>();
        // A null or empty key keeps every entry. Matching is a case-sensitive substring test on
        // the displayed name.
        if (TextUtils.isEmpty(searchKey)) {
            desList.addAll(allBizList);
        } else {
            for (BizRoot b : allBizList) {
                if (b instanceof TaskBiz) {
                    TaskBiz taskBiz = (TaskBiz) b;
                    if (taskBiz.getName() != null) {
                        if (taskBiz.getName().contains(searchKey)) {
                            desList.add(b);
                        }
                    }
                } else if (b instanceof LownerConfigInfo) {
                    LownerConfigInfo taskBiz = (LownerConfigInfo) b;
                    if (taskBiz.getShowTaskName() != null) {
                        if (taskBiz.getShowTaskName().contains(searchKey)) {
                            desList.add(b);
                        }
                    }
                }
            }
        }
        // A group filter counts only when some but not all groups are ticked. Ticking none or
        // every group leaves the list unfiltered by group. For example, 3 groups with all 3 ticked
        // gives false.
        boolean hasMulGroup = false;
        if(taskGroups!=null) {
            int selGroupNum = 0;
            for (TaskGroup g : taskGroups) {
                if (g.isSelected) {
                    selGroupNum++;
                }
            }
            hasMulGroup = selGroupNum > 0 && selGroupNum < taskGroups.size();
        }

        // With the two status entries this is true only when exactly one is ticked. Ticking both
        // behaves like ticking none.
        boolean hasStatus = false;
        if(taskStatusList!=null) {
            int statusNum = 0;
            for (StringSelEntity statusEntity : taskStatusList) {
                if (statusEntity.isSel()) {
                    statusNum++;
                }
            }
            hasStatus = statusNum > 0 && statusNum < taskStatusList.size();
        }
        boolean hasTime = false;
        if(timeRanges!=null) {
            for (StringSelEntity timeEntity : timeRanges) {
                if (timeEntity.isSel()) {
                    hasTime = true;
                    break;
                }
            }
        }
        if(!hasMulGroup && !hasStatus && !hasTime){
            filterBizList.addAll(desList);
        }
        else if(!hasMulGroup){//分组没筛选，考虑状态筛选
            for(BizRoot b: desList){
                if(b instanceof TaskBiz){
                    // TaskBiz entries are never matched against a status, so any active status
                    // filter drops all of them.
                    if(hasStatus){
                        continue;
                    }
                    filterBizList.add(b);
                }
                else if(b instanceof LownerConfigInfo){
                    LownerConfigInfo con = (LownerConfigInfo)b;
                    if(hasStatus){
                        for(StringSelEntity s: taskStatusList){
                            // The ticked label is turned back into a state code through
                            // TaskStateDef, so the status labels must be names it recognizes.
                            if(s.isSel() && con.getState() == TaskStateDef.getStateCodeFromStr(s.getName())){
                                filterBizList.add(con);
                            }
                        }
                    }
                    else{
                        filterBizList.add(con);
                    }
                }

            }
        }
        else{//考虑分组筛选

            List<String> selId = new ArrayList<>();
            boolean hasOther = false;
            for(TaskGroup group: taskGroups){
                if(group.isSelected){
                    selId.add(group.id);
                    // Only a ticked group named exactly "其他" lets entries outside the named groups
                    // through. These are TaskBiz entries, config tasks with no classId, and config
                    // tasks whose classId matches no known group.
                    if(group.name.equals("其他")){
                        hasOther = true;
                    }
                }
            }
            for(BizRoot b: desList){
                if(b instanceof TaskBiz){
                    // TaskBiz entries belong to no group. They appear only when "其他" is ticked and
                    // no status filter is active.
                    if(!hasOther) {
                        continue;
                    }
                    if(hasStatus){
                        continue;
                    }
                    filterBizList.add(b);
                }
                else if(b instanceof LownerConfigInfo){
                    LownerConfigInfo con = (LownerConfigInfo)b;
                    if(con.classId!=null) {
                        if (selId.contains(con.classId)) {
                            if (hasStatus) {
                                for (StringSelEntity s : taskStatusList) {
                                    if (s.isSel() && con.getState() == TaskStateDef.getStateCodeFromStr(s.getName())) {
                                        filterBizList.add(con);
                                    }
                                }
                            } else {
                                filterBizList.add(con);
                            }
                        } else {
                            if (!hasOther) {
                                continue;
                            }
                            // A classId that belongs to a known but unticked group stays excluded.
                            // Only classIds the helper does not know count as "其他".
                            TaskGroup otherGroup = AllConfigTaskInfoHelper.getHelper().getTaskGroupById(con.classId);
                            if (otherGroup != null) {
                                continue;
                            }
                            if (hasStatus) {
                                for (StringSelEntity s : taskStatusList) {
                                    if (s.isSel() && con.getState() == TaskStateDef.getStateCodeFromStr(s.getName())) {
                                        filterBizList.add(con);
                                    }
                                }
                            } else {
                                filterBizList.add(con);
                            }
                        }
                    }
                    else{
                        if (!hasOther) {
                            continue;
                        }
                        if (hasStatus) {
                            for (StringSelEntity s : taskStatusList) {
                                if (s.isSel() && con.getState() == TaskStateDef.getStateCodeFromStr(s.getName())) {
                                    filterBizList.add(con);
                                }
                            }
                        } else {
                            filterBizList.add(con);
                        }
                    }
                }

            }
        }
        taskAdapter.notifyDataSetChanged();
    }

    @Override
    protected void addLayout() {
        // When the layout is already attached it is only made visible again. A fresh layout is
        // built only after destroyLayout has cleared it.
        if (!ViewUtil.checkViewAdded(mUiContainer, mDailyTaskListLayout)) {
            if (mDailyTaskListLayout == null) {
                initUI();
            }
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mUiContainer.addView(mDailyTaskListLayout, lp);
        } else {
            mDailyTaskListLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void backBtnClick() {
        destroyLayout();

        super.backBtnClick();
        ((MainActivity) mContext).showAllLayers();
    }

    /**
     * Tears the page down so that the next show rebuilds the views, receivers, adapter and list.
     * Subscriptions are disposed only when a layout existed.
     */
    @Override
    public void destroyLayout() {
        if (mDailyTaskListLayout != null) {
            mUiContainer.removeView(mDailyTaskListLayout);
            mDailyTaskListLayout = null;

            if (compositeDisposable != null) {
                compositeDisposable.dispose();

            }
        }
        // Nulling these makes initMyBizData create a new list and a new adapter for the next
        // RecyclerView.
        allBizList = null;
        taskAdapter = null;
        isNew = true;
        unregistBroadcast();
        searchKey = null;
        InputMethodManager manager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);

        // The group choice is forgotten, so the next plain showLayout lists everything.
        taskGroup = null;
    }

    /**
     * Hides without tearing down. The receivers stay registered and keep refreshing the list.
     */
    @Override
    public void hiddenLayout() {
        if (mDailyTaskListLayout != null) {
            mDailyTaskListLayout.setVisibility(View.GONE);
        }
        InputMethodManager manager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    protected boolean isVisible() {
        return mDailyTaskListLayout != null
                && mDailyTaskListLayout.getVisibility() == View.VISIBLE;
    }

    public void refreshData() {
        initData();
    }

    /**
     * taskGroup must be set before initData, because getMyBizDataFromDb reads it to choose which
     * entries to load. null lists everything.
     */
    public void showLayout(TaskGroup taskGroup) {
        super.showLayout();
        this.taskGroup = taskGroup;
        addLayout();
        initData();
        // A missing or already disposed container is replaced, since destroyLayout disposes it.
        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        }

    }

    /**
     * Keeps whatever group was set earlier. After destroyLayout that is null.
     */
    @Override
    public void showLayout() {
        super.showLayout();
        addLayout();
        initData();
        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        }
    }

    /**
     * Returning from the stack reloads the data but leaves compositeDisposable as it is.
     */
    @Override
    public void showLayoutFromStack() {
        addLayout();
        initData();
    }

    /**
     * Focus is forced first, because the keyboard opens only for a focused view.
     */
    public void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager manager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(editText, 0);
    }

    /**
     * With no current business the header text is left as it was.
     */
    private void refreshCurrentBizView() {
        if (currentBiz != null) {
            latest_name_tv.setText(StringUtil.getString(currentBiz.getName(), ""));

            int numRen = GalleryDbManager.getInstance(mContext).countBizTasks(currentBiz, 9, strErr);
            latest_mynum_tv.setText("" + numRen);

            int numWei = GalleryDbManager.getInstance(mContext).countBizTasks(currentBiz, 0, strErr);
            latest_weinum_tv.setText("" + numWei);
        }
    }

    /**
     * 任务上传广播监听
     */
    class TaskUploadedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Refreshes only when the broadcast names a business under "bizid".
            String bizId = intent.getStringExtra("bizid");
            if (!TextUtils.isEmpty(bizId)) {
                refreshData();
            }
        }
    }

    /**
     * 任务变化广播监听
     */
    class TaskChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any task change reloads the current business and the whole list.
            refreshData();
        }
    }

    class CurrentBizChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Read under "bizId". The new business is stored first, and the header is reloaded
            // from the database only if storing worked.
            String bizId = intent.getStringExtra("bizId");
            if (currentBiz == null || !StringUtil.getString(currentBiz.getId(), "").equals(bizId)) {
                if(GalleryDbManager.getInstance(mContext).setCurrentBiz(bizId, strErr)){
                    initCurrentBizData();
                }
                else{
                    Log.e("haha","onReceive: "+strErr);
                }
            }
        }
    }

    /**
     * 头像更新广播监听
     */
    class UserImgUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshUserImg();
        }
    }

    //更新个人头像
    private void refreshUserImg() {
        // Nothing is loaded without an image URL, so the previous picture stays.
        if (!TextUtils.isEmpty(mApp.getUserImgUrl())) {
            Glide.with(mContext).load(mApp.getUserImgUrl()).apply(mApp.getMapUserImgOption()).into(top_user_iv);
        }
    }

    private void initFilterLayout(View filterView) {
        llYwly = filterView.findViewById(R.id.ll_ywly_title);
        ivYwly = filterView.findViewById(R.id.iv_ywly);
        rvYwly = filterView.findViewById(R.id.rv_ywly);
        rvYwly.setLayoutManager(new GridLayoutManager(mContext, 2));
        // One transparent 5 dp spacing decoration, built for 2 columns, is shared by all three
        // grids.
        ItemDecorationPowerful decoration = new ItemDecorationPowerful(2, Color.parseColor("#00ffffff"), DensityUtil.dip2px(mContext, 5));
        rvYwly.addItemDecoration(decoration);

        llStatus = filterView.findViewById(R.id.fl_status_title);
        ivStatus = filterView.findViewById(R.id.iv_status);
        rvStatus = filterView.findViewById(R.id.rv_status);
        rvStatus.setLayoutManager(new GridLayoutManager(mContext, 2));
        rvStatus.addItemDecoration(decoration);
        statusContent = filterView.findViewById(R.id.fl_status_content);
        statusTodo = filterView.findViewById(R.id.fl_status_todo);
        statusFinish = filterView.findViewById(R.id.fl_status_finish);

        llTime = filterView.findViewById(R.id.ll_time_title);
        ivTime = filterView.findViewById(R.id.iv_time);
        rvTime = filterView.findViewById(R.id.rv_time);
        rvTime.setLayoutManager(new GridLayoutManager(mContext, 2));
        rvTime.addItemDecoration(decoration);

        tvReset = filterView.findViewById(R.id.tv_reset);
        tvOk = filterView.findViewById(R.id.tv_ok);
    }

    private void initFilterClick() {
        filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the panel view closes it without applying the pending choices.
                filterView.setVisibility(View.GONE);
            }
        });
        llYwly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rvYwly.getVisibility() == View.VISIBLE) {
                    rvYwly.setVisibility(View.GONE);
                    ivYwly.setImageResource(R.drawable.ic_arr_down);
                } else {
                    rvYwly.setVisibility(View.VISIBLE);
                    ivYwly.setImageResource(R.drawable.ic_arr_up);
                }
            }
        });
        llStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rvStatus.getVisibility() == View.VISIBLE) {
                    rvStatus.setVisibility(View.GONE);
                    ivStatus.setImageResource(R.drawable.ic_arr_down);
                } else {
                    rvStatus.setVisibility(View.VISIBLE);
                    ivStatus.setImageResource(R.drawable.ic_arr_up);
                }
            }
        });
        llTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rvTime.getVisibility() == View.VISIBLE) {
                    rvTime.setVisibility(View.GONE);
                    ivTime.setImageResource(R.drawable.ic_arr_down);
                } else {
                    rvTime.setVisibility(View.VISIBLE);
                    ivTime.setImageResource(R.drawable.ic_arr_up);
                }
            }
        });
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset clears only the pending choices. The list changes once OK is pressed.
                for(TaskGroup group:tempTaskGroups){
                    group.isSelected = false;
                }
                ywlyAdapter.notifyDataSetChanged();
                for(StringSelEntity status:tempTaskStatusList){
                    status.setSel(false);
                }
                statusAdapter.notifyDataSetChanged();

                for(StringSelEntity time:tempTimeRanges){
                    time.setSel(false);
                }
                timeAdapter.notifyDataSetChanged();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pending choices are copied into the applied lists before filtering, and the
                // current search text is kept.
                copyTaskGroups(tempTaskGroups, taskGroups);
                copyStringSels(tempTaskStatusList, taskStatusList);
                copyStringSels(tempTimeRanges, timeRanges);
                filterBizData(searchKey, taskGroups, taskStatusList, timeRanges);
                filterView.setVisibility(View.GONE);
            }
        });
    }

    private void initFilterData() {
        //ywly
        taskGroups = AllConfigTaskInfoHelper.getHelper().getAllTaskGroup();
        // A null group list becomes empty, so copying and filtering need no null checks.
        if(taskGroups==null){
            taskGroups = new ArrayList<>();
        }

        // The adapters are bound to the temp lists, so ticking a box changes nothing until OK
        // copies them over.
        copyTaskGroups(taskGroups, tempTaskGroups);

        ywlyAdapter = new TaskFilterYwlyAdapter(tempTaskGroups);
        rvYwly.setAdapter(ywlyAdapter);

        //status
        taskStatusList.clear();
        // Both statuses start unticked, which means no status filter.
        taskStatusList.add(new StringSelEntity(STR_STATUS_TODO, false));
        taskStatusList.add(new StringSelEntity(STR_STATUS_FINISH, false));
        copyStringSels(taskStatusList, tempTaskStatusList);
        statusAdapter = new TaskFilterStatusAdapter(tempTaskStatusList);
        rvStatus.setAdapter(statusAdapter);
        //time
        timeRanges.clear();
        timeRanges.add(new StringSelEntity(STR_TIME_CUR_WEEK, false));
        timeRanges.add(new StringSelEntity(STR_TIME_CUR_MONTH, false));
        timeRanges.add(new StringSelEntity(STR_TIME_CUR_YEAR, false));
        copyStringSels(timeRanges, tempTimeRanges);
        timeAdapter = new TaskFilterTimeAdapter(tempTimeRanges);
        rvTime.setAdapter(timeAdapter);

    }


}
