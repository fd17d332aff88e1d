package com.garralin.cloudquery_leader.configtask.ui.mgr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.garralin.base.util.CollectionUtils;
import com.garralin.base.util.LogUtils;
import com.garralin.base.util.NetworkUtils;
import com.garralin.base.util.ThreadUtils;
import com.garralin.cloudquery_leader.BaseLayoutMgr;
import com.garralin.cloudquery_leader.LogUtil2;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.app.constant.Common;
import com.garralin.cloudquery_leader.app.net.interf.TaskInterface;
import com.garralin.cloudquery_leader.configtask.adapter.CommomAdapter;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDbFactory;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDao2;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.RegionEntity;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.presenter.ConfigTaskPresenter;
import com.garralin.cloudquery_leader.gallery.bean.FilterBean;
import com.garralin.cloudquery_leader.listener.Callback;
import com.garralin.cloudquery_leader.net.OkhttpUtils;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.wenld.multitypeadapter.wrapper.LoadMoreWrapper2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import config.AppConfig;
import config.PathConstants;

public abstract class ConfigTaskBaseListMgr extends BaseLayoutMgr {

    //视图控件
    protected ViewGroup rootView;
    protected LinearLayout bottomBar;
    protected View auxiliaryView;
    protected TextView titleText;
    protected ImageView backIcon;
    protected ImageView emptyIcon;
    protected View loadingView;
    protected ViewGroup listContainer;
    protected View emptyView;
    protected LoadMoreWrapper2 loadMoreAdapter;

    protected View filterView2;
    protected LinearLayout bottomBar2;
    protected View contentView2;


    //数据
    protected FilterBean filterBean;
    protected ConfigTaskPresenter presenter;
    protected ConfigTaskDao2 configTaskDb;
    /**
     * Keyed by task; openTaskDb reads only one entry.
     */
    protected Map<ConfigTaskInfo, List<TaskField>> taskFieldMap = new HashMap<ConfigTaskInfo, List<TaskField>>();
    protected ConfigTaskInfo taskInfo;
    protected List<TaskField> taskFields;
    protected String dbPath = null;
    protected CommomAdapter<ConfigTaskTuban> tubanAdapter;
    protected Map<String, ConfigTaskTuban> tubanMap = new HashMap<>();
    protected List<ConfigTaskTuban> tubanList = new ArrayList<>();
    protected List<RegionEntity> regionList = new ArrayList<>();
    protected List<RegionEntity> regionEntities = new ArrayList<>();
    protected List<RegionEntity> areaList = new ArrayList<>();

    protected RegionEntity currentRegion;
    protected String regionCodeField;
    protected boolean dataLoaded = false;
    protected Handler handler = new Handler();
    /**
     * Shared by all background steps and never cleared here, so messages from earlier failures can
     * appear in later errors.
     */
    protected StringBuffer errorMsg = new StringBuffer();
    protected CompositeDisposable disposables;
    protected TextView statusText;
    protected TextView countText;
    protected View contentView;


    protected ProgressDialog syncProgressDialog;
    protected ProgressDialog progressDialog;

    protected NewMsgReceiver networkReceiver;
    protected View newMsgDot;

    /**
     * currentIndex starts at 0; savedIndex is -1 until hiddenLayout stores a position.
     */
    protected int currentIndex = 0;
    protected int savedIndex = -1;
    protected boolean initialized;

    public interface OnGetReceivedDataFinishListener{
        void onFinish();
    }

    /**
     * Only the first row whose fid matches is refreshed. List index i is used directly as the
     * adapter position.
     */
    public void notifyTubanChanged(String id) {
        if (!CollectionUtils.isNotEmpty(tubanList) || TextUtils.isEmpty(id)) return;
        for (int i = 0; i < tubanList.size(); i++) {
            if (id.equals(tubanList.get(i).getFid())) {
                loadMoreAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * 打开任务数据库
     */
    protected ConfigTaskDao2 openTaskDb() {
        if (taskFieldMap != null && !taskFieldMap.isEmpty()) {
            Iterator<ConfigTaskInfo> iterator = taskFieldMap.keySet().iterator();
            if (iterator.hasNext()) {
                ConfigTaskInfo info = iterator.next();
                List<TaskField> fields = taskFieldMap.get(info);
                // dbPath is kept once set, so later calls reuse the same file.
                if (dbPath == null) {
                    dbPath = PathConstants.TASK_DB_DIR + File.separator + taskInfo.f_tablename + ".db";
                }
                return ConfigTaskDbFactory.createDao(mContext, dbPath, info.f_tablename, fields);
            }
        }
        return null;
    }

    protected abstract void reloadData2();

    public void loadRemoteTasks() {
        OkhttpUtils.getInstance(mContext).fetchRemoteTasks().compose(RxJavaUtil.transformerToMain())
                .subscribe(this::onRemoteTasksLoaded, this::onRemoteTasksError);

    }

    /**
     * 构建区域WHERE条件
     */
    protected String buildRegionWhere() {
        String regionWhere = "";
        // An empty string means no region filter; the result is appended after an existing
        // condition, so every non-empty result starts with " and ".
        if (currentRegion != null && !TextUtils.isEmpty(currentRegion.getCode())) {
            String regionCode = currentRegion.getCode();
            String codeField = regionCodeField;
            if (!TextUtils.isEmpty(regionCode)) {
                // Substring match on the code. For code 4201 this gives " and f like '%4201%'",
                // where f is regionCodeField.
                regionWhere = " and " + codeField + " like '%" + escapeSqlLiteral(regionCode) + "%'";
                //多选区域编码
                List<RegionEntity> choosedRegions = new ArrayList<>();
                // An extra exact-match group is added only when some, but not all, leaf regions
                // are chosen. Choosing none or all keeps the plain substring filter.
                if (CollectionUtils.isNotEmpty(areaList)) {
                    boolean allChoosed = true;
                    for (RegionEntity regionEntity : areaList) {
                        // A first-level region with no children counts as a leaf itself. One with
                        // children counts only through its children, so its own chosen flag is
                        // ignored.
                        if (CollectionUtils.isEmpty(regionEntity.getRegionEntityList())) {
                            //处理一级区域
                            if (regionEntity.isChosen()) {
                                choosedRegions.add(regionEntity);
                            } else {
                                allChoosed = false;
                            }
                        } else {
                            for (RegionEntity regionEntity1 : regionEntity.getRegionEntityList()) {
                                if (regionEntity1.isChosen()) {
                                    choosedRegions.add(regionEntity1);
                                } else {
                                    allChoosed = false;
                                }
                            }
                        }
                    }
                    if (choosedRegions.size() > 0 && !allChoosed) {
                        boolean isAppend = true;
                        if (regionWhere.length() != 0) {
                            regionWhere += "and (";
                        } else
                            isAppend = false;
                        StringBuilder sb = new StringBuilder();
                        for (RegionEntity regionEntity : choosedRegions) {
                            // Each code yields " f = 'code' or"; the trailing "or" is cut below.
                            // Two codes A and B give " f = 'A' or f = 'B' ".
                            sb.append(" ").append(codeField).append(" = '").append(escapeSqlLiteral(regionEntity.getCode())).append("' or");
                        }
                        sb.delete(sb.length() - 2, sb.length());
                        if (isAppend) {
                            regionWhere += sb.toString();
                            regionWhere += ")";
                        } else {
                            regionWhere = sb.toString();
                        }
                    }
                }
            }
        }
        return regionWhere;
    }

    /**
     * Doubles single quotes so a value cannot close the SQL literal: a'b becomes 'a''b'. A null
     * value becomes the text "null".
     */
    private static String escapeSqlLiteral(String value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Pulls status from the server for the given tubans, or for all tubans of the current region
     * when ids is empty, and writes it into the local task db. The callback gets onFail on any
     * error and onSuccess(false) after the last tuban.
     */
    protected void updateTubanStatus(List<String> ids, Callback callback) {
        if (currentRegion == null) {
            callback.onFail("所选作业区为空");
            return;
        }
        Disposable disposable = Observable.create(new ObservableOnSubscribe<List<ConfigTaskTuban>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ConfigTaskTuban>> emitter) throws Exception {
                List<ConfigTaskTuban> tubans = new ArrayList<>();
                // The db path and dao are rebuilt on every call, replacing any earlier
                // configTaskDb.
                dbPath = PathConstants.TASK_DB_DIR + File.separator + taskInfo.f_tablename + ".db";
                configTaskDb = ConfigTaskDbFactory.createDao(mContext, dbPath, taskInfo.f_tablename, taskFields);
                if (CollectionUtils.isEmpty(ids)) {
                    //查询当前
                    String sql = "select f_id from " + taskInfo.f_tablename + " where f_xzqdm like " +
                            "'" + escapeSqlLiteral(currentRegion.getCode()) + "%' or f_xzqdmsys like " +
                            "'" + escapeSqlLiteral(currentRegion.getCode()) + "%'";
                    List<ConfigTaskTuban> temp = configTaskDb.selectDatas(sql, errorMsg);
                    if (CollectionUtils.isNotEmpty(temp)) {
                        tubans.addAll(temp);
                    }
                } else {
                    for (String id : ids) {
                        ConfigTaskTuban tuban = configTaskDb.queryTubanById(id, errorMsg);
                        if (tuban != null) {
                            tubans.add(tuban);
                        }
                    }
                }
                LogUtils.logInfo("rxjava", "get tb size: " + tubans.size());
                emitter.onNext(tubans);
                emitter.onComplete();
            }
        }).map(new Function<List<ConfigTaskTuban>, List<ConfigTaskTuban>>() {
            @Override
            public List<ConfigTaskTuban> apply(List<ConfigTaskTuban> tubans) throws Exception {
                List<ConfigTaskTuban> res = new ArrayList<>();
                TaskInterface taskInterface = TaskInterface.getInstance(mContext);
                // A failed status query becomes an error, so the whole chain stops and the
                // callback gets onFail with the text collected in errorMsg.
                if (taskInterface.getTbTjStatus(taskInfo.f_bizid, tubans, res, errorMsg)) {
                    return res;
                } else {
                    throw new Exception("获取状态信息失败：" + errorMsg);
                }
            }
        }).flatMap(new Function<List<ConfigTaskTuban>, ObservableSource<ConfigTaskTuban>>() {
            @Override
            public ObservableSource<ConfigTaskTuban> apply(List<ConfigTaskTuban> tubans) throws Exception {
                // Splits the list so each tuban is written by its own doOnNext step; the first
                // thrown exception ends the chain for the rest.
                return Observable.fromIterable(tubans);
            }
        }).doOnNext(new Consumer<ConfigTaskTuban>() {
            @Override
            public void accept(ConfigTaskTuban tuban) throws Exception {
                boolean updateSuccess = configTaskDb.updateTuban(tuban, errorMsg);
                if (updateSuccess) {
                    //已有提交人且状态为2、10或1时，状态改为4
                    ConfigTaskTuban newTb = configTaskDb.queryTubanById(tuban.getFid(), errorMsg);
                    if (newTb != null && CollectionUtils.isNotEmpty(newTb.getTaskFields())) {
                        String userId = null;
                        for (TaskField field : newTb.getTaskFields()) {
                            if ("f_submit_userid".equals(field.f_fieldname)) {
                                userId = field.getStrValue();
                                break;
                            }
                        }
                        if (!TextUtils.isEmpty(userId)) {
                            for (TaskField field : newTb.getTaskFields()) {
                                if ("f_status".equals(field.f_fieldname)) {
                                    String value = field.getStrValue();
                                    if (String.valueOf(2).equals(value)
                                            || "10".equals(value)
                                            || "1".equals(value)) {
                                        field.setValue(4);
                                        configTaskDb.updateData(newTb, "f_id=?", new String[]{newTb.getFid()});
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
                if (updateSuccess) {
                    if (tuban.isChildTuban()) {
                        configTaskDb.queryTubanById(tuban.getParentid(), errorMsg);
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ConfigTaskTuban>() {
                               @Override
                               public void accept(ConfigTaskTuban tuban) throws Exception {

                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LogUtils.logException("rxjava", "error: ", throwable);
                                if (callback != null) {
                                    callback.onFail(throwable.getMessage());
                                }
                            }
                        }, new Action() {
                            @Override
                            public void run() throws Exception {
                                if (callback != null) {
                                    callback.onSuccess(false);
                                }
                            }
                        });
        disposables.add(disposable);
    }

    /**
     * Loads ids received by this user from the server and passes each matching local tuban to the
     * presenter. The listener is called once at the end, on the main thread, whether the chain
     * completed or failed.
     */
    protected void getMyReceivedTbs(OnGetReceivedDataFinishListener listener) {
        Disposable disposable = Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(ObservableEmitter<List<String>> emitter) throws Exception {
                List<String> ids = new ArrayList<>();
                if (taskInfo != null && !TextUtils.isEmpty(taskInfo.f_bizid)) {
                    TaskInterface server = TaskInterface.getInstance(mContext);
                    // A server failure is only logged; an empty list is still emitted, so the
                    // listener is still told to finish.
                    if (!server.queryMyReceivedDataIds(taskInfo.f_bizid, ids, errorMsg)) {
                        LogUtils.logError("haha", "queryMyReceivedDataIds error: " + errorMsg);
                    }
                }
                emitter.onNext(ids);
                emitter.onComplete();
            }
        }).flatMap(new Function<List<String>, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(List<String> ids) throws Exception {
                return Observable.fromIterable(ids);
            }
        }).doOnNext(new Consumer<String>() {
            @Override
            public void accept(String id) throws Exception {
                // The dao is created lazily on the first id if no earlier step opened it. Without
                // taskInfo, ids are skipped.
                if (configTaskDb == null) {
                    if (taskInfo != null) {
                        dbPath = PathConstants.TASK_DB_DIR + File.separator + taskInfo.f_tablename + ".db";
                        configTaskDb = ConfigTaskDbFactory.createDao(mContext, dbPath, taskInfo.f_tablename, taskFields);
                    }
                }
                if (configTaskDb != null) {
                    ConfigTaskTuban tuban = configTaskDb.queryTubanById(id, errorMsg);
                    if (tuban != null) {
                        if (presenter != null) {
                            presenter.onReceivedTuban(tuban);
                        }
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String s) throws Exception {
                                   LogUtils.logDebug("haha", "getMyReceivedTbs: " + s);

                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LogUtils.logException("haha", "getMyReceivedTbs error: ", throwable);
                                LogUtils.logError("haha", "getMyReceivedTbs error isMain: " + ThreadUtils.isMainThread());
                                if (listener != null) {
                                    listener.onFinish();
                                }
                            }
                        }, new Action() {
                            @Override
                            public void run() throws Exception {
                                LogUtils.logDebug("haha", "getMyReceivedTbs action, isMain " + ThreadUtils.isMainThread());
                                if (listener != null) {
                                    listener.onFinish();
                                }
                            }
                        });
        disposables.add(disposable);
    }

    /**
     * Replaces the cached row with the given object by fid, so the list shows the new values. A
     * tuban without an fid is ignored.
     */
    public void refreshTuban(ConfigTaskTuban tuban) {
        if (!CollectionUtils.isNotEmpty(tubanList)) return;
        if(tuban==null||tuban.getFid()==null)return;
        for (int i = 0; i < tubanList.size(); i++) {
            if(tuban.getFid().equals(tubanList.get(i).getFid())){
                tubanList.set(i, tuban);
                loadMoreAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * 初始化UI
     */
    protected void initUi() {
        initViews();

        loadRemoteTasks();

    }

    /**
     * 加载离线区域数据
     */
    protected void loadOfflineRegions() {
        // 清空区域列表
        regionList.clear();

        // 从SharedPreferences获取离线区域数据
        List<RegionEntity> offlineRegions = Common.getOfflineWorkAreaFromSp(mContext, mApp.getUserID(), taskInfo.f_bizid);

        if (offlineRegions != null) {
            regionList.addAll(offlineRegions);

        }
    }

    @Override
    public void hiddenLayout() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
        // Remembers the position so the list can be restored when shown again; -1 means nothing
        // saved.
        savedIndex = currentIndex;
    }

    @Override
    public void destroyLayout() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);
        unregisterReceivers();
        if (rootView != null) {
            mUiContainer.removeView(rootView);
            rootView = null;
        }

        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }

        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }

        if (tubanMap != null) {
            tubanMap.clear();
        }
        if (tubanList != null) {
            tubanList.clear();
        }
        if (regionEntities != null) {
            regionEntities.clear();
        }
        if (areaList != null) {
            areaList.clear();
        }
        if (regionList != null) {
            regionList.clear();
        }
        tubanAdapter = null;
        loadMoreAdapter.reset();
        loadMoreAdapter = null;

        filterBean = null;
        // Resets state to the field defaults, so a later open starts as on first creation.
        dataLoaded = false;
        currentIndex = 0;
        savedIndex = -1;

        // Dialogs may still be showing from running work, so they are dismissed here.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (syncProgressDialog != null && syncProgressDialog.isShowing()) {
            syncProgressDialog.dismiss();
        }
    }

    @Override
    protected boolean isVisible() {
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * Does nothing without a current region. Direct-sync tasks open the H5 db work only when
     * logged in online with a network; other tasks fetch new messages for the region codes.
     */
    protected void syncMessages(boolean force) {
        LogUtil2.log("haha", "同步: getNewMsgsAndHandle");
        if (currentRegion != null) {
            if (taskInfo.isSyncDataOnlineDirect()) {
                if (mApp.isOnlineLogin()) {
                    if (NetworkUtils.isNetworkAvailable(mContext)) {
                        ((MainActivity) mContext).openH5DbWork(taskInfo.f_classid,taskInfo.f_bizid, true);
                    }
                }
            } else {
                StringBuilder sb = new StringBuilder();
                // sb receives a flag from collectRegionCodes; only the text "true", in any case,
                // counts as set.
                List<String> ids = collectRegionCodes(taskInfo.f_granularity, currentRegion, regionList, sb);
                ((MainActivity) mContext).getNewMsgsAndHandle(taskInfo.f_bizid, ids, sb.toString().equalsIgnoreCase("true"), taskInfo.isGdzlgx(), force,new MainActivity.IMsgCount() {
                    @Override
                    public boolean isRegionHaveRedDot() {
                        if(currentRegion==null)return false;
                        return hasRegionRedDot(currentRegion.getCode(),getBizId());
                    }

                    @Override
                    public boolean isWebDataNullInDb() {
                        return isWebDataEmptyInDb();
                    }

                    @Override
                    public boolean msgCount(int count, MainActivity.IMsgCountCallback callback) {
                        // Above AppConfig.MAX_SYNC_TUBAN_COUNT, this returns false right away and
                        // the user's answer arrives later through callback. "No" calls
                        // handle(true); "Yes" calls handle(false) and opens the H5 db work.
                        if (count > AppConfig.MAX_SYNC_TUBAN_COUNT) {
                            ((MainActivity) mContext).runOnUiThread(() -> {
                                new AlertDialog.Builder(mContext).setTitle("图斑数量较大，是否跳转到新版本全量同步").setNegativeButton("否", (dialogInterface, i) -> {
                                    callback.handle(true);
                                }).setPositiveButton("是", (dialogInterface, i) -> {
                                    callback.handle(false);
                                    ((MainActivity) mContext).openH5DbWork(taskInfo.f_classid,taskInfo.f_bizid, true);
                                }).show();
                            });
                            return false;
                        }
                        return true;
                    }

                    @Override
                    public void goH5DBWork() {
                        ((MainActivity) mContext).openH5DbWork(taskInfo.f_classid,taskInfo.f_bizid, true);
                    }
                });
            }
        }
    }

}
