/*
 * A full-screen panel that converts one source record into another task type. The source is a
 * gallery item (alone or as a task project's plot), a config task plot or a cloud object. Each
 * showLayout overload sets its own source fields and nulls the rest, then the list of targets is
 * built: TaskBiz rows from the gallery database plus LownerConfigInfo config tasks whose local
 * database file exists. Confirm takes the selected row. A TaskBiz goes to taskBizToOther, which
 * converts through Task2TaskUtil and saves. A config task goes to checkWorkArea, which finds a
 * location and starts RegionLookupTask; that task fills the region buffers and calls
 * configTask2other on the UI thread. The shared error buffer collects failure text from all of
 * these calls.
 */
package com.garralin.cloudquery_leader.gallery.quicksnap;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.PanelManager;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.cloud.bean.CloudServiceRoot;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManagerFactory;
import com.garralin.cloudquery_leader.configtask.db.ParserConfigTaskManager;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.db.helper.AllConfigTaskInfoHelper;
import com.garralin.base.dailytask.bean.BizRoot;
import com.garralin.base.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfTb;
import com.garralin.base.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskWjbsPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskWjbsTb;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXcJgPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXcJgTb;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXfjbPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXfjbTb;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.regist.adapter.BaseRecyclerAdapter;
import com.garralin.cloudquery_leader.regist.adapter.CommonViewHolder;
import com.garralin.cloudquery_leader.sort.BizRootComparator;
import com.garralin.cloudquery_leader.task2taskorcloud.Task2TaskUtil;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.MapUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.cloudquery_leader.view.GwEditText;

import garralin.tdtlibrary.util.GeoPoint;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SnapToTaskMgr extends BaseLayout implements View.OnClickListener{
    /**
     * Null until initUI inflates it, and null again after destroyLayout; isVisible, hiddenLayout
     * and destroyLayout check it before use.
     */
    private ViewGroup snaptoTaskLayout;
    private LinearLayout titleBack;
    private TextView titleTv, titleRightTv;
    private GwEditText searchEtKey;
    private TextView tvSearch;
    private RecyclerView taskRecycler;
    /**
     * Created in initUI. Each row's selection is kept on the item itself (TaskBiz.isCurrent or
     * LownerConfigInfo.isSelected), not in the adapter.
     */
    private BaseRecyclerAdapter<BizRoot> tasksAdapter;
    /**
     * Set only by showLayout(TaskPrj, Gallery). When it is non-null, gallery holds that project's
     * plot, and taskBizToOther casts both according to the project's biz id.
     */
    private TaskPrj taskPrj;//这个地方需要传任务过来
    /**
     * The source record for gallery conversions. It is null for config task and cloud object
     * sources, so the targets that need a gallery reject those sources.
     */
    private Gallery gallery;
    /**
     * Set together by showLayout(ConfigTaskInfo, ConfigTaskTuban). A config task source counts as
     * present only when both are non-null.
     */
    private ConfigTaskTuban configTaskTuban;
    private ConfigTaskInfo configTaskInfo;
    private CloudServiceRoot serviceRoot;
    /**
     * Package-private so RegionLookupTask can fill them from its worker thread. configTask2other
     * then copies xzqdmBuf into f_xzqdm, and xzqmcBuf into both f_xzqmc and f_zlwz.
     */
    StringBuffer xzqdmBuf = new StringBuffer();
    StringBuffer xzqmcBuf = new StringBuffer();
    /**
     * Filled by getVillageCode in RegionLookupTask and copied into the f_xzqdmsys field of the
     * converted plot.
     */
    StringBuffer xzqdmSysBuf = new StringBuffer();

    /**
     * The full, unfiltered target list that getMyBizDataFromDb rebuilds. A search shows a filtered
     * copy, and clearing the search field puts this list back.
     */
    private List<BizRoot> taskBeen = new ArrayList<>();
    /**
     * Shared by every database, converter and lookup call in this class and in RegionLookupTask.
     * Failure toasts print its current contents.
     */
    StringBuffer error = new StringBuffer();

    public SnapToTaskMgr(Context context, ViewGroup parentContainer, PanelManager uiManager) {
        super(context, parentContainer, uiManager);
    }

    @Override
    protected boolean isVisible() {
        // The panel counts as visible only while it is inflated and set to VISIBLE; hiddenLayout
        // switches it to GONE without removing it.
        return snaptoTaskLayout != null && snaptoTaskLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void addLayout() {
        // On a first call, or after destroyLayout, the panel is inflated and added full screen. If
        // the view is still in the container, it only needs to be made visible again after
        // hiddenLayout.
        if (!ViewUtil.checkViewAdded(mUiContainer, snaptoTaskLayout)) {
            if (null == snaptoTaskLayout) {
                initUI();
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mUiContainer.addView(snaptoTaskLayout, params);
        } else {
            snaptoTaskLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The overloads null the source fields they do not use, because the conversion code picks its
     * path from which of gallery, taskPrj, configTaskInfo/configTaskTuban and serviceRoot are
     * non-null. The fields are set before showLayout because a first open runs initUI, which loads
     * the list from them. refreshDatas then reloads the list for a panel that already existed.
     */
    public void showLayout(Gallery gallery) {
        this.gallery = gallery;
        taskPrj = null;
        serviceRoot = null;
        configTaskInfo = null;
        configTaskTuban = null;
        showLayout();
        refreshDatas();
    }


    /**
     * The source is a plot that belongs to a task project. getMyBizDataFromDb then hides the
     * project's own biz type and adds the "-1" row.
     */
    public void showLayout(TaskPrj taskPrj, Gallery gallery) {
        this.taskPrj = taskPrj;
        this.gallery = gallery;
        serviceRoot = null;
        configTaskInfo = null;
        configTaskTuban = null;
        showLayout();
        refreshDatas();
    }

    /**
     * The source is a config task plot with no gallery. Among TaskBiz targets only "6" and "-1"
     * accept it, and checkWorkArea reads its location from the f_lon and f_lat fields.
     */
    public void showLayout(ConfigTaskInfo configTaskInfo,ConfigTaskTuban configTaskTuban) {
        this.taskPrj = null;
        gallery = null;
        serviceRoot = null;
        this.configTaskInfo = configTaskInfo;
        this.configTaskTuban = configTaskTuban;
        showLayout();
        refreshDatas();
    }

    /**
     * The source is a cloud object. TaskBiz targets "6" and "-1" accept it, but checkWorkArea
     * finds no coordinates for it, so config task targets are rejected.
     */
    public void showLayout(CloudServiceRoot serviceRoot) {
        this.taskPrj = null;
        gallery = null;
        this.configTaskInfo = null;
        configTaskTuban = null;
        this.serviceRoot = serviceRoot;
        showLayout();
        refreshDatas();
    }

    @Override
    public void showLayout() {
        super.showLayout();
        addLayout();
    }

    @Override
    public void showLayoutFromStack() {
        addLayout();
    }

    @Override
    public void backBtnClick() {
        // Back removes the panel and nulls it, so the next open inflates a new layout and a new
        // adapter.
        super.backBtnClick();
        destroyLayout();
    }

    @Override
    public void hiddenLayout() {
        if (snaptoTaskLayout != null)
            snaptoTaskLayout.setVisibility(View.GONE);
    }

    @Override
    public void destroyLayout() {
        if (snaptoTaskLayout != null) {
            mUiContainer.removeView(snaptoTaskLayout);
            snaptoTaskLayout = null;
        }
    }

    private void initUI() {
        if (null == snaptoTaskLayout) {
            snaptoTaskLayout = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.container_snaptotask, null);
            // Returning true consumes every touch on the panel background, so taps do not fall
            // through to views under this full-screen panel.
            snaptoTaskLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        titleBack = (LinearLayout) snaptoTaskLayout.findViewById(R.id.ll_title_back);
        titleTv = (TextView) snaptoTaskLayout.findViewById(R.id.tv_title_content);
        titleRightTv = (TextView) snaptoTaskLayout.findViewById(R.id.tv_title_right);
        searchEtKey = (GwEditText) snaptoTaskLayout.findViewById(R.id.et_snaptotask_searchKey);
        tvSearch = (TextView) snaptoTaskLayout.findViewById(R.id.tv_snaptotask_search);
        taskRecycler = (RecyclerView) snaptoTaskLayout.findViewById(R.id.rv_snaptotask_taskTypeRecycler);

        titleTv.setText("任务互转");
        titleBack.setOnClickListener(this);
        titleRightTv.setVisibility(View.VISIBLE);
        titleRightTv.setText("确定");
        titleRightTv.setOnClickListener(this);
        taskRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // Rows are either TaskBiz entries from the gallery database or LownerConfigInfo config
        // tasks. bindData shows the row's name and its own selected flag.
        tasksAdapter = new BaseRecyclerAdapter<BizRoot>() {
            @Override
            public int getLayoutId() {
                return R.layout.item_recycler_single_selector;
            }

            @Override
            public void bindData(final BizRoot bizRoot, CommonViewHolder holder, final int position) {
                ImageView icon = (ImageView) holder.getView(R.id.iv_selectItem_icon);
                TextView taskName = (TextView) holder.getView(R.id.tv_singleSelectItem_name);
                ImageView selectIv = (ImageView) holder.getView(R.id.iv_selectedIv_normal);
                if (bizRoot instanceof TaskBiz) {
                    TaskBiz bizItem = (TaskBiz) bizRoot;
                    taskName.setText(((TaskBiz) bizRoot).getName());
                    selectIv.setSelected(bizItem.isCurrent());
                } else if (bizRoot instanceof LownerConfigInfo) {
                    LownerConfigInfo item = (LownerConfigInfo) bizRoot;
                    taskName.setText(item.getShowTaskName());
                    selectIv.setSelected(item.isSelected);
                }
                // Tapping a row toggles it and clears every other row in the adapter's current
                // list, so at most one of those rows is selected. Example: with A selected and B
                // not, tapping B clears A and selects B, and tapping B again leaves nothing
                // selected.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<BizRoot> datas = getDatas();
                        for (int i = 0; i < datas.size(); i++) {
                            BizRoot s = datas.get(i);
                            if (s instanceof TaskBiz) {
                                TaskBiz item = (TaskBiz) s;
                                if (i == position) {
                                    item.setCurrent(!item.isCurrent());
                                } else {
                                    item.setCurrent(false);
                                }
                            } else if (s instanceof LownerConfigInfo) {
                                LownerConfigInfo item = (LownerConfigInfo) s;
                                if (i == position) {
                                    item.isSelected = !item.isSelected;
                                } else {
                                    item.isSelected = false;
                                }
                            }
                        }
                        // Rebinds every row so the cleared flags are visible before the tapped
                        // row's own action runs.
                        notifyDataSetChanged();
                        if(bizRoot instanceof TaskBiz) {
                            // Type "1" bypasses the confirm button and opens the project picker
                            // directly, whether the tap selected or cleared the row. A gallery
                            // source needs a drawn shape; a null or empty shape stops here with a
                            // hint (a config task or cloud object source has no gallery).
                            if("1".equals(((TaskBiz) bizRoot).getId())) {//如果选择了一般任务
                                if(gallery == null && serviceRoot == null) {
                                    // A config task plot: the project list converts a gallery or a cloud object.
                                    ToastUtil.showMsg(mContext, "该两种类型目前不支持互转!");
                                    return;
                                }
                                // The confirm button is hidden from here on, including when the
                                // shape check below stops the flow; tapping another row shows it
                                // again.
                                titleRightTv.setVisibility(View.GONE);
                                if(gallery != null && (gallery.getShape() == null || gallery.getShape().equals(""))) {
                                    ToastUtil.showMsg(mContext, "请先绘制图斑");
                                    return ;
                                }
                                mUiMgr.getSnapToTaskPrjListMgr().showLayout();
                                if(taskPrj != null) {//说明是举证任务过来
                                    mUiMgr.getSnapToTaskPrjListMgr().setData(taskPrj, (TaskBiz)bizRoot, gallery);
                                } else if(serviceRoot != null) {//云端对象机构互转一般任务
                                    mUiMgr.getSnapToTaskPrjListMgr().setData(serviceRoot, (TaskBiz)bizRoot, gallery);
                                } else {
                                    mUiMgr.getSnapToTaskPrjListMgr().setData((TaskBiz)bizRoot, gallery);
                                }
                            } else {
                                // Selecting or clearing any TaskBiz row other than "1" brings the
                                // confirm button back.
                                titleRightTv.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Any row other than the general task brings the confirm button back.
                            titleRightTv.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

        };
        getMyBizDataFromDb();//查数据
        taskRecycler.setAdapter(tasksAdapter);
        tasksAdapter.setDatas(taskBeen);
        tvSearch.setOnClickListener(this);
        // Clearing the search box restores the unfiltered list without reading the database again.
        searchEtKey.setOnClearListener(new GwEditText.OnClearListener() {
            @Override
            public void OnClear() {
                if (tasksAdapter != null) {
                    tasksAdapter.setDatas(taskBeen);
                }
            }
        });
    }

    /**
     * Reloads the target list for the current source fields. The adapter is null only if initUI
     * has never run.
     */
    private void refreshDatas() {
        getMyBizDataFromDb();
        if(tasksAdapter != null) {
            tasksAdapter.setDatas(taskBeen);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_back:
                backBtnClick();
                break;
            //确定
            case R.id.tv_title_right:
                // Confirm takes the first selected item in the adapter's current list, which after
                // a search holds only the filtered rows. A TaskBiz target converts at once. A
                // config task target first goes through the location checks and the background
                // region lookup.
                if (tasksAdapter == null) {
                    return;
                }
                List<BizRoot> datas = tasksAdapter.getDatas();
                if (datas == null) return;
                BizRoot biz = null;
                for (BizRoot item : datas) {
                    if (item instanceof TaskBiz) {
                        TaskBiz taskBiz = (TaskBiz) item;
                        if (taskBiz.isCurrent()) {
                            biz = taskBiz;
                            break;
                        }
                    } else if(item instanceof LownerConfigInfo) {
                        LownerConfigInfo configItem = (LownerConfigInfo) item;
                        if (configItem.isSelected) {
                            biz = configItem;
                            break;
                        }
                    }
                }
                if (biz == null) {
                    Toast.makeText(mContext, "请选择需要转成的任务类型！", Toast.LENGTH_SHORT).show();
                } else {
                    if(biz instanceof TaskBiz) {
                        taskBizToOther((TaskBiz)biz);
                    } else {
                        checkWorkArea((LownerConfigInfo)biz);
                    }
                }
                break;
            case R.id.tv_snaptotask_search://查询
                //根据输入的内容来，筛选列表，刷新界面
                List<BizRoot> newTasks;
                if (searchEtKey.getText() == null || searchEtKey.getText().equals("")) {
                    if (tasksAdapter == null) {
                        return;
                    }
                    newTasks = taskBeen;
                } else {
                    if (taskBeen == null) {
                        return;
                    }
                    // The filter is a case-sensitive substring match on the displayed name; for
                    // example, the key "拍" keeps the "-1" row named "随手拍". The result goes into a
                    // new list, so taskBeen itself is not narrowed.
                    String keyStr = searchEtKey.getText().toString();
                    newTasks = new ArrayList<>();
                    for (int i = 0; i < taskBeen.size(); i++) {
                        BizRoot bizItem = taskBeen.get(i);
                        if(bizItem instanceof TaskBiz) {
                            TaskBiz biz1 = (TaskBiz)bizItem;
                            if (biz1.getName().contains(keyStr)) {
                                newTasks.add(bizItem);
                            }
                        } else if(bizItem instanceof LownerConfigInfo) {
                            LownerConfigInfo item1 = (LownerConfigInfo) bizItem;
                            if (item1.getShowTaskName().contains(keyStr)) {
                                newTasks.add(bizItem);
                            }
                        }
                    }
                    if (tasksAdapter == null) {
                        return;
                    }
                }
                tasksAdapter.setDatas(newTasks);
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds taskBeen from the gallery database's biz list and the config tasks. If the database
     * call fails, it logs and returns before clearing, so the earlier list stays.
     */
    private void getMyBizDataFromDb() {
        List<TaskBiz> myBizs = new ArrayList<>();

        boolean b = GalleryDbManager.getInstance(mContext).getTaskBizList(myBizs, error);
        if (!b) {
            Log.e("haha", "getMyBizDataFromDb: " + error);
            return;
        }

        taskBeen.clear();
        for(TaskBiz myBiz : myBizs) {
            // Id "1" is skipped when its getNumAll() is 0; ids "-7" and "7" are always skipped.
            if (("1".equals(myBiz.getId()) && myBiz.getNumAll() == 0) || "-7".equals(myBiz.getId()) || "7".equals(myBiz.getId())) {
                continue;
            }
            // A project source cannot convert to its own biz type. For example, with a bizId of
            // "3", the row with id "3" is left out.
            if(taskPrj != null) {
                String bizId = taskPrj.getBizId();
                if(bizId != null && bizId.equals(myBiz.getId())) {
                    continue;
                }
            }
            taskBeen.add(myBiz);
        }
        // The synthetic "-1" row is offered only to sources that are not a plain gallery. It is
        // inserted first, but the sort below decides its final position.
        if(taskPrj != null || (configTaskTuban != null && configTaskInfo != null) || serviceRoot != null) {//说明是举证过来的,或者是配置化的过来的,或者是对象资料传过来的
            TaskBiz tb = new TaskBiz();
            tb.setId("-1");
            tb.setName("随手拍");
            taskBeen.add(0, tb);
        }

        //查任务工程
        List<LownerConfigInfo> taskFiles = AllConfigTaskInfoHelper.getHelper().getAllLowerConfigTask();
        if(taskFiles != null) {
            for (LownerConfigInfo file : taskFiles) {
                // Config tasks without a local database file are dropped. A config task source
                // also drops its own task, matched by its f_bizid against lowerId.
                if(TextUtils.isEmpty(file.locaDbpath) || !new File(file.locaDbpath).exists()) {
                    continue;
                }
                String dbPath = file.locaDbpath;
                if (!new File(dbPath).exists()) {
                    continue;
                }
                if(configTaskInfo == null || !configTaskInfo.f_bizid.equals(file.lowerId)) {
                    taskBeen.add(file);
                }
            }
        }
        // Both kinds of row share one list, ordered by BizRootComparator.
        Collections.sort(taskBeen, new BizRootComparator());
    }

    /**
     * Converts the source into the TaskBiz target chosen by id. Targets "2", "3", "4" and "5" take
     * only a gallery; "6" and "-1" branch on the source. Most paths build records with a
     * Task2TaskUtil converter, link drone results when online and connected, save the project and
     * then the plot, and copy media. "成功!" appears only when every step succeeds, and a failed
     * drone link stops before anything is saved.
     */
    private void taskBizToOther(TaskBiz bizItem) {
        boolean droneCopied = false;
        // A config task plot or a cloud object brings no gallery: only "6" and "-1" take them.
        if(gallery == null && !"6".equals(bizItem.getId()) && !"-1".equals(bizItem.getId())) {
            ToastUtil.showMsg(mContext, "该两种类型目前不支持互转!");
            return;
        }
        if("2".equals(bizItem.getId())) {
            // ids[0] is the project and ids[1] the plot. The plot's id is the target both for the
            // drone link and for the copied media.
            Object[] ids = Task2TaskUtil.gallery2TaskWjbs(gallery, error);
            TaskWjbsPrj proj = (TaskWjbsPrj) ids[0];
            TaskWjbsTb tb = (TaskWjbsTb) ids[1];
            // Drone results are linked only when logged in online with a network connection;
            // droneCopied tells copyAndSaveMedias whether this step ran.
            if(mApp.isOnlineLogin() && ConnectUtil.isNetworkConnected(mContext)) {
                if(!copyDrone(gallery.getId(), tb.getId(), error)) {
                    ToastUtil.showMsg(mContext, "转换失败,无人机记录挂接失败:" + error.toString());
                    return;
                }
                droneCopied = true;
            }
            // The project is saved before the plot, so a failure here returns before the plot or
            // any media is saved.
            if(!GalleryDbManager.getInstance(mContext).savePrj(proj, error)) {
                ToastUtil.showMsg(mContext, error.toString());
                return;
            }
            if(GalleryDbManager.getInstance(mContext).saveTb(tb, error)
                    && Task2TaskUtil.copyAndSaveMedias(gallery.getId(), tb, droneCopied, error)) {
                ToastUtil.showMsg(mContext, "成功!");
            }
            return;
        } else if("3".equals(bizItem.getId())) {
            Object[] ids = Task2TaskUtil.gallery2TaskXcjg(gallery, "3", error);
            if(ids != null) {
                TaskXcJgPrj proj = (TaskXcJgPrj) ids[0];
                TaskXcJgTb tb = (TaskXcJgTb) ids[1];
                tb.setBizid("3");
                if(mApp.isOnlineLogin() && ConnectUtil.isNetworkConnected(mContext)) {
                    if(!copyDrone(gallery.getId(), tb.getId(), error)) {
                        ToastUtil.showMsg(mContext, "转换失败,无人机记录挂接失败:" + error.toString());
                        return;
                    }
                    droneCopied = true;
                }
                if(!GalleryDbManager.getInstance(mContext).savePrj(proj, error)) {
                    ToastUtil.showMsg(mContext, error.toString());
                    return;
                }
                if(GalleryDbManager.getInstance(mContext).saveTb(tb, error)
                        && Task2TaskUtil.copyAndSaveMedias(gallery.getId(), tb, droneCopied, error)) {
                    ToastUtil.showMsg(mContext, "成功!");
                }
                return;
            }
        } else if("4".equals(bizItem.getId())) {
            Object[] ids = Task2TaskUtil.gallery2TaskXcjg(gallery, "4", error);
            if(ids != null) {
                TaskXcJgPrj proj = (TaskXcJgPrj) ids[0];
                TaskXcJgTb tb = (TaskXcJgTb) ids[1];
                if(mApp.isOnlineLogin() && ConnectUtil.isNetworkConnected(mContext)) {
                    if(!copyDrone(gallery.getId(), tb.getId(), error)) {
                        ToastUtil.showMsg(mContext, "转换失败,无人机记录挂接失败:" + error.toString());
                        return;
                    }
                    droneCopied = true;
                }
                // Target "4" uses the same converter as "3", with "4" passed in, but saves through
                // saveXcjgPrj and saveXcjgTb.
                if(!GalleryDbManager.getInstance(mContext).saveXcjgPrj(proj, error)) {
                    ToastUtil.showMsg(mContext, error.toString());
                    return;
                }
                if(GalleryDbManager.getInstance(mContext).saveXcjgTb(tb, error)
                        && Task2TaskUtil.copyAndSaveMedias(gallery.getId(), tb, droneCopied, error)) {
                    ToastUtil.showMsg(mContext, "成功!");
                }
                return;
            }
        } else if("5".equals(bizItem.getId())) {
            Object[] ids = Task2TaskUtil.gallery2TaskXfjb(gallery, error);
            if(ids != null) {
                TaskXfjbPrj proj = (TaskXfjbPrj) ids[0];
                TaskXfjbTb tb = (TaskXfjbTb) ids[1];
                if(mApp.isOnlineLogin() && ConnectUtil.isNetworkConnected(mContext)) {
                    if(!copyDrone(gallery.getId(), tb.getId(), error)) {
                        ToastUtil.showMsg(mContext, "转换失败,无人机记录挂接失败:" + error.toString());
                        return;
                    }
                    droneCopied = true;
                }
                if(!GalleryDbManager.getInstance(mContext).savePrj(proj, error)) {
                    ToastUtil.showMsg(mContext, error.toString());
                    return;
                }
                if(GalleryDbManager.getInstance(mContext).saveTb(tb, error)
                        && Task2TaskUtil.copyAndSaveMedias(gallery.getId(), tb, droneCopied, error)) {
                    ToastUtil.showMsg(mContext, "成功!");
                }
                return;
            }
        } else if("6".equals(bizItem.getId())) {
            // A cloud object is saved with no drone or media step, and the panel closes whether or
            // not saving succeeded.
            if(serviceRoot != null) {//说明是云端对象
                Object[] ids = Task2TaskUtil.cloudServiceRoot2TaskXmjg(serviceRoot, error);
                if(ids != null) {
                    TaskDczfPrj proj = (TaskDczfPrj) ids[0];
                    TaskDczfTb tb = (TaskDczfTb) ids[1];
                    if(GalleryDbManager.getInstance(mContext).savePrj(proj, true, error)) {
                        if(GalleryDbManager.getInstance(mContext).saveTb(tb, true, error)) {
                            ToastUtil.showMsg(mContext, "成功!");
                        }
                    } else {
                        ToastUtil.showMsg(mContext, error.toString());
                    }
                    backBtnClick();//返回任务列表
                    return;
                }
            } else if(configTaskInfo != null && configTaskTuban != null) {
                Object[] ids = Task2TaskUtil.configTask2TaskDczf(configTaskInfo, configTaskTuban, error);
                if(ids != null) {
                    TaskDczfPrj proj = (TaskDczfPrj) ids[0];
                    TaskDczfTb tb = (TaskDczfTb) ids[1];
                    if(mApp.isOnlineLogin() && ConnectUtil.isNetworkConnected(mContext)) {
                        if(!copyConfigTaskDrone(configTaskInfo, configTaskTuban, tb.getId())) {
                            ToastUtil.showMsg(mContext, "转换失败,无人机记录挂接失败:" + error.toString());
                            return;
                        }
                        droneCopied = true;
                    }
                    if(GalleryDbManager.getInstance(mContext).savePrj(proj, true, error)) {
                        if(GalleryDbManager.getInstance(mContext).saveTb(tb, true, error)
                                && Task2TaskUtil.copyAndSaveMediasfromConfig2Gallery(tb, configTaskInfo, configTaskTuban, droneCopied, error)) {
                            ToastUtil.showMsg(mContext, "成功!");
                        } else {
                            GalleryDbManager.getInstance(mContext).deletePrj(proj.getId(), proj.getBizId(), error);
                            ToastUtil.showMsg(mContext, error.toString());
                        }
                    }
                    backBtnClick();//返回任务列表
                    return;
                }
            } else if(taskPrj != null) {
                if(!"1".equals(taskPrj.getBizId())) {
                    ToastUtil.showMsg(mContext, "该两种类型目前不支持互转!");
                    return;
                }
                Object[] ids = Task2TaskUtil.taskYbrw2TaskXmjg(taskPrj, gallery, error);
                if(ids != null) {
                    TaskDczfPrj proj = (TaskDczfPrj) ids[0];
                    TaskDczfTb tb = (TaskDczfTb) ids[1];
                    if(mApp.isOnlineLogin() && ConnectUtil.isNetworkConnected(mContext)) {
                        if(!copyDrone(gallery.getId(), tb.getId(), error)) {
                            ToastUtil.showMsg(mContext, "转换失败,无人机记录挂接失败:" + error.toString());
                            return;
                        }
                        droneCopied = true;
                    }
                    if(!GalleryDbManager.getInstance(mContext).savePrj(proj, true, error)) {
                        ToastUtil.showMsg(mContext, error.toString());
                        return;
                    }
                    if(GalleryDbManager.getInstance(mContext).saveTb(tb, true, error)
                            && Task2TaskUtil.copyAndSaveMedias(gallery.getId(), tb, droneCopied, error)) {
                        ToastUtil.showMsg(mContext, "成功!");
                    }
                    return;
                }
            } else {
                Object[] ids = Task2TaskUtil.gallery2TaskDczf(gallery, error);
                if(ids != null) {
                    TaskDczfPrj proj = (TaskDczfPrj) ids[0];
                    TaskDczfTb tb = (TaskDczfTb) ids[1];
                    if(mApp.isOnlineLogin() && ConnectUtil.isNetworkConnected(mContext)) {
                        if(!copyDrone(gallery.getId(), tb.getId(), error)) {
                            ToastUtil.showMsg(mContext, "转换失败,无人机记录挂接失败:" + error.toString());
                            return;
                        }
                        droneCopied = true;
                    }
                    if(!GalleryDbManager.getInstance(mContext).savePrj(proj, true, error)) {
                        ToastUtil.showMsg(mContext, error.toString());
                        return;
                    }
                    if(GalleryDbManager.getInstance(mContext).saveTb(tb, true, error)
                            && Task2TaskUtil.copyAndSaveMedias(gallery.getId(), tb, droneCopied, error)) {
                        ToastUtil.showMsg(mContext, "成功!");
                    }
                    backBtnClick();//返回任务列表
                    return;
                }
            }
        } else if("-1".equals(bizItem.getId())) {//转到随手拍
            // Cloud object to gallery: the new gallery is saved with no drone or media step, then
            // the panel closes.
            if(serviceRoot != null) {
                Gallery newGallery = Task2TaskUtil.cloudServiceRoot2Gallery(serviceRoot, error);
                if(newGallery != null) {
                    if(GalleryDbManager.getInstance(mContext).saveTb(newGallery, true, error)) {
                        ToastUtil.showMsg(mContext, "成功!");
                    } else {
                        ToastUtil.showMsg(mContext, error.toString());
                    }
                    backBtnClick();
                    return;
                }
            } else if(configTaskInfo != null && configTaskTuban != null) {
                Gallery newGallery = Task2TaskUtil.configTask2Gallery(configTaskTuban, error);
                if(newGallery != null) {
                    if(mApp.isOnlineLogin() && ConnectUtil.isNetworkConnected(mContext)) {
                        if(!copyConfigTaskDrone(configTaskInfo, configTaskTuban, newGallery.getId())) {
                            ToastUtil.showMsg(mContext, "转换失败,无人机记录挂接失败:" + error.toString());
                            return;
                        }
                        droneCopied = true;
                    }
                    if(GalleryDbManager.getInstance(mContext).saveTb(newGallery, true, error)) {
                        if(Task2TaskUtil.copyAndSaveMediasfromConfig2Gallery(newGallery, configTaskInfo, configTaskTuban, droneCopied, error)) {
                            ToastUtil.showMsg(mContext, "成功!");
                        } else {
                            GalleryDbManager.getInstance(mContext).deleteGallery(newGallery.getId(), error);
                            ToastUtil.showMsg(mContext, error.toString());
                        }
                    }
                    backBtnClick();
                    return;
                }
            } else {
                // With no project left, the source is a plain gallery, which cannot convert into
                // the gallery type.
                if(taskPrj == null) {
                    ToastUtil.showMsg(mContext, "转化任务错误!");
                    return;
                }
                Gallery newGallery;
                if("6".equals(taskPrj.getBizId())) {
                    // Each project biz id picks a converter that casts taskPrj and gallery to that
                    // project's types, so gallery must be a plot of the matching class.
                    newGallery = Task2TaskUtil.taskDczf2Gallery((TaskDczfPrj) taskPrj, (TaskDczfTb) gallery, error);
                    if(newGallery != null) {
                        if(mApp.isOnlineLogin() && ConnectUtil.isNetworkConnected(mContext)) {
                            if(!copyDrone(gallery.getId(), newGallery.getId(), error)) {
                                ToastUtil.showMsg(mContext, "转换失败,无人机记录挂接失败:" + error.toString());
                                return;
                            }
                            droneCopied = true;
                        }
                        // A failed gallery save still closes the panel; media are copied only
                        // after a successful save.
                        if(!GalleryDbManager.getInstance(mContext).saveTb(newGallery, true, error)) {
                            ToastUtil.showMsg(mContext, error.toString());
                        } else if(Task2TaskUtil.copyAndSaveMedias(gallery.getId(), newGallery, droneCopied, error)) {
                            ToastUtil.showMsg(mContext, "成功!");
                        }
                        backBtnClick();
                        return;
                    }
                } else {
                    if("5".equals(taskPrj.getBizId())) {
                        newGallery = Task2TaskUtil.taskXfjb2Gallery((TaskXfjbPrj) taskPrj, (TaskXfjbTb) gallery, error);
                    } else if("3".equals(taskPrj.getBizId()) || "4".equals(taskPrj.getBizId())) {
                        newGallery = Task2TaskUtil.taskXcjg2Gallery((TaskXcJgPrj) taskPrj, (TaskXcJgTb) gallery, error);
                    } else if("2".equals(taskPrj.getBizId())) {
                        newGallery = Task2TaskUtil.taskWjbs2Gallery((TaskWjbsPrj) taskPrj, (TaskWjbsTb) gallery, error);
                    } else if("1".equals(taskPrj.getBizId())) {
                        newGallery = Task2TaskUtil.taskYbrw2Gallery(gallery, error);
                    } else {
                        // Any other project biz id returns without a message.
                        return;
                    }
                    if(newGallery != null) {
                        if(mApp.isOnlineLogin() && ConnectUtil.isNetworkConnected(mContext)) {
                            if(!copyDrone(gallery.getId(), newGallery.getId(), error)) {
                                ToastUtil.showMsg(mContext, "转换失败,无人机记录挂接失败:" + error.toString());
                                return;
                            }
                            droneCopied = true;
                        }
                        if(!GalleryDbManager.getInstance(mContext).saveTb(newGallery, true, error)) {
                            ToastUtil.showMsg(mContext, error.toString());
                            return;
                        }
                        if(Task2TaskUtil.copyAndSaveMedias(gallery.getId(), newGallery, droneCopied, error)) {
                            ToastUtil.showMsg(mContext, "成功!");
                        }
                        return;
                    }
                }
            }
        } else {
            return;
        }

        // Reached when a converter returned null in the "3", "4", "5", "6" or "-1" paths; it shows
        // whatever the converter left in error.
        ToastUtil.showMsg(mContext, error.toString());
    }

    //转换到配置化任务
    final void configTask2other(LownerConfigInfo targetLowerConfigInfo) {
        // Called on the UI thread by RegionLookupTask after the region buffers are filled. b first
        // records whether drone results were linked, then whether the media copy succeeded. The
        // branch depends on the source: a plain gallery, a project's plot, or a config task plot.
        boolean b = false;
        if(gallery != null && taskPrj == null) {//说明是随手拍互转过来的
            ConfigTaskTuban tb = Task2TaskUtil.gallery2ConfigTask(gallery, targetLowerConfigInfo, error);
            if(tb != null) {
                String tbId = null;
                int i = 0;
                // Reads the new plot's f_id and writes the region buffers into the region fields.
                // Five names match here (f_id, f_xzqdm, f_xzqmc, f_zlwz, f_xzqdmsys), so the loop
                // stops once five matches are counted.
                for(TaskField tf : tb.getTaskFields()) {
                    if(tf.f_fieldname.equals("f_id")) {
                        tbId = (String) tf.getValue();
                        i ++;
                    } else if(tf.f_fieldname.equals("f_xzqdm")){
                        tf.setValue(xzqdmBuf.toString());
                        i ++;
                    } else if(tf.f_fieldname.equals("f_xzqmc") || tf.f_fieldname.equals("f_zlwz")){
                        tf.setValue(xzqmcBuf.toString());
                        i ++;
                    } else if(tf.f_fieldname.equals("f_xzqdmsys")){
                        tf.setValue(xzqdmSysBuf.toString());
                        i ++;
                    }
                    if(i == 5) {
                        break;
                    }
                }
                // The drone link runs before the insert and stops the conversion if it fails.
                // Offline, b stays false and is passed on as "nothing linked".
                if(mApp.isOnlineLogin() && ConnectUtil.isNetworkConnected(mContext)) {
                    b = copyDrone(gallery.getId(), tbId, error);
                    if(!b) {
                        ToastUtil.showMsg(mContext, "转换失败,无人机记录挂接失败:" + error.toString());
                        return;
                    }
                }

                // The target table comes from the last key the map's iterator returns; with a
                // single entry, that is the target task's only ConfigTaskInfo. This local variable
                // shadows the configTaskInfo field.
                Map<ConfigTaskInfo, List<TaskField>> configInfos =  ParserConfigTaskManager.getInstance().getConfigInfos(targetLowerConfigInfo.locaDbpath);
                if(configInfos == null || configInfos.size() == 0) {
                    ToastUtil.showMsg(mContext,"转换失败,获取任务数据失败:" + error.toString());
                    return;
                }
                Iterator<ConfigTaskInfo> iter = configInfos.keySet().iterator();
                ConfigTaskInfo configTaskInfo = null;
                while (iter.hasNext()){
                    configTaskInfo = iter.next();
                }
                // The data manager is opened on the target's local database and table with the new
                // plot's fields. A failed insert shows the error and still closes the panel.
                ConfigTaskDataManager dataManager = ConfigTaskDataManagerFactory.getConfigTaskDataManager(mContext, targetLowerConfigInfo.locaDbpath, configTaskInfo.f_tablename, tb.getTaskFields());
                if(dataManager.insertData(tb, error)) {
                    b = Task2TaskUtil.copyAndSaveMediasfromGallery2Config(gallery.getId(), configTaskInfo, tb, b, error);
                    if(b) {
                        //判断转换后的图斑的完善程度
                        boolean perfectFlag = true;
                        List<TaskField> taskFields = tb.getTaskFields();
                        // A field with f_nullable 0 is required. Varchar, geometry and text fields
                        // count as missing when null or empty, blob fields only when null, and
                        // other types are not checked. Example: a required varchar field holding
                        // "" ends the scan with perfectFlag false.
                        for(TaskField tf : taskFields) {
                            if(tf.f_nullable == 0) {
                                if (tf.f_fieldtype.equals("varchar") || tf.f_fieldtype.equals("geometry") || tf.f_fieldtype.equals("text")) {
                                    if(TextUtils.isEmpty((String) tf.getValue())) {
                                        perfectFlag = false;
                                        break;
                                    }
                                }else if(tf.f_fieldtype.equals("blob") ){
                                    if(tf.getValue() == null) {
                                        perfectFlag = false;
                                        break;
                                    }
                                }
                            }
                        }
                        // An incomplete plot keeps the status it was inserted with, and the panel
                        // closes here without the update below.
                        if(perfectFlag == false) {
                            ToastUtil.showMsg(mContext, "成功!");
                            backBtnClick();
                            return;
                        } else {
                            ConfigTaskDataManager dataManager1 = dataManager;
                            // A complete plot gets f_status 3 only if at least one media row now
                            // points at it through f_galleryid; with no media, the inserted row is
                            // left unchanged.
                            List<Media> medias1 = dataManager1.selectMedias("f_galleryid = ?", new String[]{tbId}, null, null, error);
                            if (CollectionUtil.isNotEmpty(medias1)) {
                                for (TaskField tf : tb.getTaskFields()) {
                                    if (tf.f_fieldname.equals("f_status")) {
                                        tf.setValue(3);//完善
                                        break;
                                    }
                                }
                                // The update finds the row by f_id, using the tbId read before the
                                // insert.
                                dataManager.updateData(tb, "f_id=?", new String[]{tbId});
                            }
                        }
                        ToastUtil.showMsg(mContext, "成功!");
                    }
                } else {
                    ToastUtil.showMsg(mContext, error.toString());
                }
                backBtnClick();
            }
            return;
        } else if(taskPrj != null && gallery != null) {//说明是从对象任务转过来的
            // An object task's plot adds its outside description; another project's plot converts as a gallery.
            ConfigTaskTuban tb = taskPrj instanceof TaskDczfPrj ? Task2TaskUtil.taskDczf2ConfigTask((TaskDczfPrj) taskPrj, (TaskDczfTb) gallery, targetLowerConfigInfo, error)
                    : Task2TaskUtil.gallery2ConfigTask(gallery, targetLowerConfigInfo, error);
            if(tb != null) {
                // Follows the same steps as the gallery branch above: field filling, drone link,
                // insert, media copy and the completeness check.
                String tbId = null;
                int i = 0;
                for(TaskField tf : tb.getTaskFields()) {
                    if(tf.f_fieldname.equals("f_id")) {
                        tbId = (String) tf.getValue();
                        i ++;
                    } else if(tf.f_fieldname.equals("f_xzqdm")){
                        tf.setValue(xzqdmBuf.toString());
                        i ++;
                    } else if(tf.f_fieldname.equals("f_xzqmc") || tf.f_fieldname.equals("f_zlwz")){
                        tf.setValue(xzqmcBuf.toString());
                        i ++;
                    } else if(tf.f_fieldname.equals("f_xzqdmsys")){
                        tf.setValue(xzqdmSysBuf.toString());
                        i ++;
                    }
                    if(i == 5) {
                        break;
                    }
                }
                if(mApp.isOnlineLogin() && ConnectUtil.isNetworkConnected(mContext)) {
                    b = copyDrone(gallery.getId(), tbId, error);
                    if(!b) {
                        ToastUtil.showMsg(mContext, "转换失败,无人机记录挂接失败:" + error.toString());
                        return;
                    }
                }

                Map<ConfigTaskInfo, List<TaskField>> configInfos =  ParserConfigTaskManager.getInstance().getConfigInfos(targetLowerConfigInfo.locaDbpath);
                if(configInfos == null || configInfos.size() == 0) {
                    ToastUtil.showMsg(mContext,"转换失败,获取任务数据失败:" + error.toString());
                    return;
                }
                Iterator<ConfigTaskInfo> iter = configInfos.keySet().iterator();
                ConfigTaskInfo configTaskInfo = null;
                while (iter.hasNext()){
                    configTaskInfo = iter.next();
                }
                ConfigTaskDataManager dataManager = ConfigTaskDataManagerFactory.getConfigTaskDataManager(mContext, targetLowerConfigInfo.locaDbpath, configTaskInfo.f_tablename, tb.getTaskFields());
                if(dataManager.insertData(tb, error)) {
                    b = Task2TaskUtil.copyAndSaveMediasfromGallery2Config(gallery.getId(), configTaskInfo, tb, b, error);
                    if(b) {
                        //判断转换后的图斑的完善程度
                        boolean perfectFlag = true;
                        List<TaskField> taskFields = tb.getTaskFields();
                        for(TaskField tf : taskFields) {
                            if(tf.f_nullable == 0) {
                                if (tf.f_fieldtype.equals("varchar") || tf.f_fieldtype.equals("geometry") || tf.f_fieldtype.equals("text")) {
                                    if(TextUtils.isEmpty((String) tf.getValue())) {
                                        perfectFlag = false;
                                        break;
                                    }
                                }else if(tf.f_fieldtype.equals("blob") ){
                                    if(tf.getValue() == null) {
                                        perfectFlag = false;
                                        break;
                                    }
                                }
                            }
                        }
                        if(perfectFlag == false) {
                            ToastUtil.showMsg(mContext, "成功!");
                            backBtnClick();
                            return;
                        } else {
                            List<Media> medias = null;
                            ConfigTaskDataManager dataManager1 = dataManager;
                            medias = dataManager1.selectMedias("f_galleryid = ?", new String[]{tbId}, null, null, error);
                            if (CollectionUtil.isNotEmpty(medias)) {
                                for (TaskField tf : tb.getTaskFields()) {
                                    if (tf.f_fieldname.equals("f_status")) {
                                        tf.setValue(3);//完善
                                        break;
                                    }
                                }
                                dataManager.updateData(tb, "f_id=?", new String[]{tbId});
                            }
                        }
                        ToastUtil.showMsg(mContext, "成功!");
                    }
                } else {
                    ToastUtil.showMsg(mContext, error.toString());
                }
                backBtnClick();
            }
            return;
        } else if(configTaskInfo != null && configTaskTuban != null) {//说明是其他应用转过来的
            // The source's f_id is not read in this branch, so the name loop covers four fields
            // (f_xzqdm, f_xzqmc, f_zlwz, f_xzqdmsys) and stops at four matches.
            ConfigTaskTuban tb = Task2TaskUtil.configTask2ConfigTask(configTaskTuban, targetLowerConfigInfo, error);
            if(tb != null) {
                int i = 0;
                for(TaskField tf : tb.getTaskFields()) {
                    if(tf.f_fieldname.equals("f_xzqdm")){
                        tf.setValue(xzqdmBuf.toString());
                        i ++;
                    } else if(tf.f_fieldname.equals("f_xzqmc") || tf.f_fieldname.equals("f_zlwz")){
                        tf.setValue(xzqmcBuf.toString());
                        i ++;
                    } else if(tf.f_fieldname.equals("f_xzqdmsys")){
                        tf.setValue(xzqdmSysBuf.toString());
                        i ++;
                    }
                    if(i == 4) {
                        break;
                    }
                }
                if(mApp.isOnlineLogin() && ConnectUtil.isNetworkConnected(mContext)) {
                    // Drone results are linked from the source plot's f_id to the new plot's f_id;
                    // copyConfigTaskDrone reads both ids itself.
                    b = copyConfigTaskDrone(configTaskInfo, configTaskTuban, tb);
                    if(!b) {
                        ToastUtil.showMsg(mContext, "转换失败,无人机记录挂接失败:" + error.toString());
                        return;
                    }
                }

                Map<ConfigTaskInfo, List<TaskField>> configInfos =  ParserConfigTaskManager.getInstance().getConfigInfos(targetLowerConfigInfo.locaDbpath);
                if(configInfos == null || configInfos.size() == 0) {
                    ToastUtil.showMsg(mContext,"转换失败,获取任务数据失败:" + error.toString());
                    return;
                }
                Iterator<ConfigTaskInfo> iter = configInfos.keySet().iterator();
                // The last map key goes into newConfigTaskInfo, so the configTaskInfo field still
                // describes the source for the media copy below.
                ConfigTaskInfo newConfigTaskInfo = null;
                while (iter.hasNext()){
                    newConfigTaskInfo = iter.next();
                }
                ConfigTaskDataManager dataManager = ConfigTaskDataManagerFactory.getConfigTaskDataManager(mContext, targetLowerConfigInfo.locaDbpath, newConfigTaskInfo.f_tablename, tb.getTaskFields());
                if(dataManager.insertData(tb, error)) {
                    // Media are copied between the two config databases. This branch has no
                    // completeness check and no f_status update.
                    b = Task2TaskUtil.copyAndSaveMediasforConfig(configTaskInfo, configTaskTuban, newConfigTaskInfo, tb, b, error);
                    if(b) {
                        ToastUtil.showMsg(mContext, "成功!");
                    }
                } else {
                    ToastUtil.showMsg(mContext, error.toString());
                }
                backBtnClick();
            }
        }
    }

    /**
     * Checks a config task target before its region lookup. The target's database must yield a
     * ConfigTaskInfo, the user must be logged in online with a network connection, and the source
     * must give a non-zero longitude and latitude. It then starts RegionLookupTask on a worker
     * thread with the target's ConfigTaskInfo, whose f_remark and f_bizid choose the lookup. The
     * conversion itself continues later in configTask2other.
     */
    private void checkWorkArea(final LownerConfigInfo targetLowerConfigInfo) {
        Map<ConfigTaskInfo, List<TaskField>> configInfos =  ParserConfigTaskManager.getInstance().getConfigInfos(targetLowerConfigInfo.locaDbpath);
        if(configInfos == null || configInfos.size() == 0) {
            ToastUtil.showMsg(mContext,"转换失败,获取任务数据失败:" + error.toString());
            return;
        }

        // As in configTask2other, the last key returned by the map's iterator is taken as the
        // target's task info.
        Iterator<ConfigTaskInfo> iter = configInfos.keySet().iterator();
        ConfigTaskInfo targetTaskInfo = null;
        while (iter.hasNext()){
            targetTaskInfo = iter.next();
        }
        if(targetTaskInfo == null) {
            ToastUtil.showMsg(mContext,"转换失败,获取任务数据失败");
            return;
        }

        if(!mApp.isOnlineLogin()) {
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return ;
        }
        if(!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }

        // Both coordinates start at 0, which the check below treats as "no location".
        double lon = 0, lat = 0;
        if(gallery != null) {
            // Each coordinate separately falls back to the first vertex of the drawn shape when
            // the gallery stores 0. GeoPoint keeps degrees times 1e6, so a longitude E6 of
            // 116397000 becomes 116.397.
            if(gallery.getLon() == 0) {
                String shape = gallery.getShape();
                if(!TextUtils.isEmpty(shape)) {
                    List<GeoPoint> listPoints = MapUtil.getGeoPointList(shape);
                    if(CollectionUtil.isNotEmpty(listPoints)) {
                        lon = listPoints.get(0).getLongitudeE6() * 1.0 / 1e6;
                    }
                }
            } else {
                lon = gallery.getLon();
            }
            if(gallery.getLat() == 0) {
                String shape = gallery.getShape();
                if(!TextUtils.isEmpty(shape)) {
                    List<GeoPoint> listPoints = MapUtil.getGeoPointList(shape);
                    if(CollectionUtil.isNotEmpty(listPoints)) {
                        lat = listPoints.get(0).getLatitudeE6() * 1.0 / 1e6;
                    }
                }
            } else {
                lat = gallery.getLat();
            }
        } else if(configTaskTuban != null){
            // For a config plot, f_lon and f_lat are parsed from their text form with 0 as the
            // default, and the loop stops once both fields have been seen.
            int i = 0;
            for(TaskField tf : configTaskTuban.getTaskFields()) {
                if("f_lon".equals(tf.f_fieldname)) {
                    lon = StringUtil.getDouble(String.valueOf(tf.getValue()), 0);
                    i ++;
                }
                if("f_lat".equals(tf.f_fieldname)) {
                    lat = StringUtil.getDouble(String.valueOf(tf.getValue()), 0);
                    i ++;
                }
                if(i == 2) {
                    break;
                }
            }
        }
        // A cloud object source arrives here with both values at 0 and is rejected, as is any
        // source with either coordinate at 0.
        if(lon == 0 || lat == 0) {
            ToastUtil.showMsg(mContext, "未勾绘图斑，不可以转换");
            return;
        }

        ThreadUtil.runOnSubThreadC(new RegionLookupTask(this, targetTaskInfo, lon, lat, targetLowerConfigInfo));
    }

    /**
     * Links drone results from sourceId to targetId on the server only when the gallery has a
     * media of type 4 or 5. An empty sourceId returns false, which callers report as a failed
     * link. When getMedias fails or finds no such media, it returns true without a server call.
     * The media are read for the gallery field, and every caller here passes gallery.getId() as
     * sourceId.
     */
    private boolean copyDrone(String sourceId, String targetId, StringBuffer error) {
        if(TextUtils.isEmpty(sourceId)) {
            return false;
        }
        boolean b1 = false;
        boolean copyRes = false;
        List<Media> medias = new ArrayList<>();
        b1 = GalleryDbManager.getInstance(mContext).getMedias(gallery.getId(), medias, error);
        if(b1) {
            for(Media media : medias) {
                // The scan stops at the first media of type 4 or 5, since one is enough to trigger
                // the server copy.
                if(media.getType() == 5 || media.getType() == 4) {
                    copyRes = true;
                    break;
                }
            }
        }
        if(copyRes == false) {
            return true;
        }
        return mApp.getSurveyLogic().copyFlyResults(sourceId, targetId, error);
    }

    /**
     * Config-to-config variant: reads f_id from both plots and lists the source plot's media from
     * that plot's own local database. It asks the server to copy drone results only if one media
     * has type 4 or 5. Any null argument returns false; no media, or none of those types, returns
     * true.
     */
    private boolean copyConfigTaskDrone(ConfigTaskInfo configTaskInfo, ConfigTaskTuban configTaskTuban1, ConfigTaskTuban configTaskTuban2) {
        if(configTaskInfo == null || configTaskTuban1 == null || configTaskTuban2 == null) {
            return false;
        }
        boolean copyRes = false;
        List<Media> medias = null;
        String tbId1 = null;
        String tbId2 = null;
        for(TaskField tf : configTaskTuban1.getTaskFields()) {
            if(tf.f_fieldname.equals("f_id")) {
                tbId1 = (String) tf.getValue();
                break;
            }
        }
        for(TaskField tf : configTaskTuban2.getTaskFields()) {
            if(tf.f_fieldname.equals("f_id")) {
                tbId2 = (String) tf.getValue();
                break;
            }
        }
        // The source plot's database path is found in the task list through the source task's
        // f_bizid.
        LownerConfigInfo lowerConfigTask = AllConfigTaskInfoHelper.getHelper().getLowerConfigTask(configTaskInfo.f_bizid);
        ConfigTaskDataManager dataManager = ConfigTaskDataManagerFactory.getConfigTaskDataManager(mContext, lowerConfigTask.locaDbpath, configTaskInfo.f_tablename, configTaskTuban1.getTaskFields());
        medias = dataManager.selectMedias(" f_galleryid = ?", new String[]{tbId1}, null, null, error);
        if(CollectionUtil.isEmpty(medias)) {
            return true;
        }
        for(Media media : medias) {
            if(media.getType() == 5 || media.getType() == 4) {
                copyRes = true;
                break;
            }
        }
        if(copyRes == false) {
            return true;
        }
        return mApp.getSurveyLogic().copyFlyResults(tbId1, tbId2, error);
    }

    /**
     * Same as the two-plot variant, but the target is given as an id string, which is used when
     * the new record is a gallery or a task plot.
     */
    private boolean copyConfigTaskDrone(ConfigTaskInfo configTaskInfo, ConfigTaskTuban configTaskTuban, String tbId) {
        if(configTaskInfo == null || configTaskTuban == null || tbId == null) {
            return false;
        }
        boolean copyRes = false;
        List<Media> medias = null;
        String tbId1 = null;
        for(TaskField tf : configTaskTuban.getTaskFields()) {
            if(tf.f_fieldname.equals("f_id")) {
                tbId1 = (String) tf.getValue();
                break;
            }
        }

        LownerConfigInfo lowerConfigTask = AllConfigTaskInfoHelper.getHelper().getLowerConfigTask(configTaskInfo.f_bizid);
        ConfigTaskDataManager dataManager = ConfigTaskDataManagerFactory.getConfigTaskDataManager(mContext, lowerConfigTask.locaDbpath, configTaskInfo.f_tablename, configTaskTuban.getTaskFields());
        medias = dataManager.selectMedias(" f_galleryid = ?", new String[]{tbId1}, null, null, error);
        if(CollectionUtil.isEmpty(medias)) {
            return true;
        }
        for(Media media : medias) {
            if(media.getType() == 5 || media.getType() == 4) {
                copyRes = true;
                break;
            }
        }
        if(copyRes == false) {
            return true;
        }
        return mApp.getSurveyLogic().copyFlyResults(tbId1, tbId, error);
    }
}
