package com.garralin.cloudquery_leader.configtask.ui.mgr;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;

import com.garralin.base.location.LocationChecker;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.CoordinateConverter;
import com.garralin.base.util.AreaUtil;
import com.garralin.base.util.LogUtil2;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.PreferenceUtil;
import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.app.net.interf.ReviewInterface;
import com.garralin.cloudquery_leader.app.net.interf.TaskInterface;
import com.garralin.cloudquery_leader.app.net.interf.XcInterface;
import com.garralin.cloudquery_leader.configtask.databus.ConfigTaskDataBus;
import com.garralin.cloudquery_leader.configtask.db.bean.ApproveRecordBean;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.RegionEntity;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.db.helper.ConfigTaskDbHelper;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskTab3Fragment;
import com.garralin.cloudquery_leader.configtask.util.ConfigTaskUtil2;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.iquery.bean.BhdlAndMjBean;
import com.garralin.cloudquery_leader.iquery.bean.BhdlUtil;
import com.garralin.cloudquery_leader.util.ProgressDilogUtil;
import com.garralin.mobile.core.MapPos;
import com.google.android.material.snackbar.Snackbar;

import garralin.tdtlibrary.util.GeoPoint;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import config.AppConfig;

/**
 * 图斑详情面板
 */
public class ConfigTaskTubanNewDetailMgr extends BaseTaskDetailMgr implements View.OnClickListener, BaseFragment.OnKeyBoardLister {

    /**
     * Tab fragments keyed by tab name; lookups take the first key containing "外业".
     */
    private final Map<String, ConfigTaskTab3Fragment> tab3Fragments = new Hashtable<>();
    /**
     * Set once review records have been requested, so repeated syncs do not fetch them again.
     */
    private boolean approveRequested = false;//是否已经请求过审核记录

    /**
     * Picks selectedRegion: an existing one is corrected from regionList, otherwise it is matched
     * by f_xzqdm, then by current location, then the first region.
     */
    private void matchRegionEntity() {
        if (regionList == null || regionList.size() == 0) return;//区域数据为空
        if (selectedRegion != null && !TextUtils.isEmpty(selectedRegion.getCode())) {
            for (RegionEntity it : regionList) {
                if (selectedRegion.getCode().equals(it.getCode())) {
                    selectedRegion.setLon(it.getLon());//用区域列表里的点位和范围进行纠正
                    selectedRegion.setLat(it.getLat());
                    selectedRegion.setXmax(it.getXmax());
                    selectedRegion.setXmin(it.getXmin());
                    selectedRegion.setYmax(it.getYmax());
                    selectedRegion.setYmin(it.getYmin());
                    break;
                }
            }
        }
        // The correction above copies only the point and extent; an existing selectedRegion is
        // kept even if its code is absent from the list.
        if (selectedRegion != null) {
            return;//已有区域，下面找匹配的就不需要了。
        }
        String fXzqdm = "";
        for (TaskField it : taskTuban.getTaskFields()) {
            if ("f_xzqdm".equals(it.f_fieldname)) {
                // A stored literal "null" counts as no code, so it falls through to the location
                // match.
                fXzqdm = NumberUtils.replaceText(it.getStrValue(), "null", "");
                break;
            }
        }
        if (!TextUtils.isEmpty(fXzqdm)) {
            //按行政区代码匹配
            for (RegionEntity it : regionList) {
                if (fXzqdm.equals(it.getCode())) {
                    selectedRegion = it;
                    break;
                }
            }
        } else {
            //没有行政区代码时按当前定位所在范围匹配
            double gpsX = 0, gpsY = 0;
            if (myLocationOverlay == null) {
                myLocationOverlay = mApp.getMyLocationOverlay();
            }
            if (myLocationOverlay != null) {
                AtomicInteger status = new AtomicInteger();
                LocationChecker.checkLocation(//判断使用 高德定位还是android gps定位得到的定位数据
                        myLocationOverlay,
                        AppConfig.locationMode,
                        mApp.getGaodeLocation(),
                        1000 * 60L,
                        mApp.getGaodedLocationTime(),
                        200,
                        status);
                // Only a checkLocation status other than 1 or 3 reads the position; with 1 or 3
                // gpsX and gpsY stay 0, so the range match below is skipped.
                if (status.get() == 3 || status.get() == 1) {
                    //not care
                } else {
                    GeoPoint location = myLocationOverlay.getMyLocation();
                    if (location != null && location.getLatitudeE6() != 0 && location.getLongitudeE6() != 0) {
                        if (AppConfig.needConvertCoord) {
                            location = CoordinateConverter.convert(location);
                        }
                        MapPos mapPos = AreaUtil.toMapPos(location);
                        gpsX = mapPos.getX();
                        gpsY = mapPos.getY();
                    }
                }
            }
            // A zero coordinate means no fix, so only positive projected values are tested; the
            // bounds are strict, so a point lying exactly on a region's edge matches no region.
            if (gpsX > 0 && gpsY > 0) {
                for (RegionEntity it : regionList) {
                    if (gpsX < it.getXmax() && gpsX > it.getXmin() && gpsY < it.getYmax() && gpsY > it.getYmin()) {
                        selectedRegion = it;
                        break;
                    }
                }
            }
        }
        // regionList has at least one element here because of the early return at the top, so the
        // first region is the fallback when both code and location fail.
        if (selectedRegion == null) {
            selectedRegion = regionList.get(0);
        }
    }

    private void deleteGalleryMedia() {
        String selection = "f_galleryid=? and f_type = ?";
        // Only media of type 6 in this gallery is removed.
        String[] selectionArgs = {getGalleryId(), String.valueOf(6)};
        mediaDao.deleteMedia(selection, selectionArgs);
    }

    /**
     * Clears the cached detail, gallery media and db records before the fields are reloaded, then
     * refreshes tabs, posts the refresh event, saves and hides loading.
     */
    private void refreshAfterUpdate() {
        clearDetail();
        deleteGalleryMedia();
        clearDbRecords();
        refreshing = true;
        refreshFields();
        loadedFields.clear();
        reloadRequested = true;
        reloadFields();
        refreshTabFragments();
        ConfigTaskDataBus.getInstance().post("刷新数据", "refreshAdapter");
        saveData2();
        updateView();
        hideLoading();
    }

    /**
     * Reloads this tuban from the server, syncs the review count, and redraws the detail when the
     * reload reports new data.
     */
    private void loadBhdlFromServer() {
        ProgressDilogUtil
                .getProgressDialog(mContext)
                .setMessage("获取图斑更新数据中...");
        // Captured before the reload so the stored row can be compared with it once loadTubanData
        // has rewritten it.
        final String oldBhdl = taskTuban.getBhdl();
        // Up to 3 resubscriptions, each only when onRegionLoadError accepts the error.
        Disposable disposable = ConfigTaskUtil2.loadTubanData(
                mContext, getTaskDao(), taskInfo.f_tablename, taskInfo.f_bizid, taskTuban.getFid(), false
        ).retry(3, this::onRegionLoadError)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // The review count stored per user, biz id and fid is read after the sync,
                        // defaulting to 0, and replaces the in-memory count only when it differs.
                        final int oldApproveCount = (Integer) PreferenceUtil.getValue(mContext,
                                "user_" + mApp.getUserID(),
                                "review_stage_" + taskInfo.f_bizid + "_" + taskTuban.getFid(), 0);
                        if (approveCount != oldApproveCount) { //同步接口信息时审核信息有变化
                            approveCount = oldApproveCount;
                            // The review tip is shown only while the tuban can still be edited in
                            // its current state.
                            if (isEditableInCurrentState()) {
                                approveTipView.setVisibility(View.VISIBLE);
                                approveTipText.setText(com.garralin.cloudquery_leader.R.string.str_gdjcph_yzghf);
                            } else {
                                approveTipView.setVisibility(View.GONE);
                            }
                            //刷新外业tab页面里的审核次数
                            if (tab3Fragments != null && tab3Fragments.size() > 0) {
                                for (String key : tab3Fragments.keySet()) {
                                    if (key != null && key.contains("外业")) {
                                        final ConfigTaskTab3Fragment fragment = tab3Fragments.get(key);
                                        fragment.setApproveCount(approveCount);
                                        break;
                                    }
                                }
                            }
                            // approveRequested limits the record fetch to the first positive count
                            // seen, across repeated syncs.
                            if (approveCount > 0 && !approveRequested) {
                                approveRequested = true;
                                loadApproveRecords();
                            }
                        }
                        if (aBoolean) {
                            String sql = "select * from " + taskInfo.f_tablename + " where f_id= \"" + taskTuban.getFid() + "\"";
                            List<ConfigTaskTuban> tubans = getTaskDao().selectDatas(sql, errorBuffer);
                            if (tubans.size() > 0) {
                                ConfigTaskTuban tuban = tubans.get(0);
                                updateTubanStatus(tuban);
                                ///判断图斑的变化地类是否变化了
                                boolean changed = true;
                                List<BhdlAndMjBean> oldList = BhdlUtil.parse(oldBhdl);
                                List<BhdlAndMjBean> newList = BhdlUtil.parse(tuban.getBhdl());
                                if (oldList != null && newList != null) {
                                    if (oldList.size() == newList.size()) {
                                        changed = false;
                                        for (int i = 0; i < oldList.size(); i++) {
                                            if (!oldList.get(i).getMj().equals(newList.get(i).getMj())) {
                                                changed = true;
                                                break;
                                            }
                                        }
                                    }
                                } else if (oldList == null && newList == null) {
                                    changed = false;
                                }
                                if (changed) {
                                    // The prompt appears only when this fid also has a temporarily
                                    // saved local copy.
                                    if (getTaskDao().isTempSaved(taskTuban.getFid())) {
                                        Snackbar.make(rootView,
                                                "该图斑已被他人巡查提交，本地暂时保存的数据将被覆盖。点击确定按钮，接口数据更新到本地db,并删除临时保存db里的该条数据",
                                                Snackbar.LENGTH_LONG
                                        ).setAction("确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        }).show();
                                    }
                                }
                                boolean readOnly = locked;
                                int notEditType;
                                LownerConfigInfo config;
                                // The edit restriction comes from the lowner config only when the
                                // tuban is not locked; otherwise it is 0.
                                if (!readOnly && (config = ConfigTaskDbHelper.getInstance()
                                        .getLownerConfigInfo(taskInfo.f_bizid)) != null) {
                                    notEditType = LownerConfigInfo.getTaskNotEditType(config.origin, config.endTime);
                                } else {
                                    notEditType = 0;
                                }
                                //只读状态下有子图斑时，按类型3以可编辑方式显示
                                if (readOnly && CollectionUtils2.isNotEmpty(tuban.getChildTaskTubanList())) {
                                    notEditType = 3;
                                    readOnly = false;
                                }
                                // The detail is drawn by the manager of the current tab, which may
                                // differ from this one.
                                BaseTaskDetailMgr mgr = mUiMgr.findMgr(currentTabId);
                                mgr.showTubanDetail(
                                        readOnly, notEditType, taskInfo, tuban, fieldMap, null, false, false
                                );
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showMsg(mContext, "获取图斑更新数据出错...:" + throwable.getMessage());
                    }
                });
        // Created lazily; every subscription joins it so they can be disposed together.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * Fetches basic info for bhdl on a background thread, writes non-empty values into matching
     * task fields, notifies the tabs and refreshes.
     */
    private void loadBasicInfo(final String bhdl) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        progressDialog.setTitle("信息获取中，请稍后...");
        // When the context is destroyed the dialog is not shown and the load is skipped entirely.
        if (ContextUtil.isDestroyed(mContext)) {
            return;
        }
        progressDialog.show();
        Disposable disposable = Observable.just(1)
                .map(new Function<Integer, Map<String, String>>() {
                    @Override
                    public Map<String, String> apply(Integer status) throws Exception {
                        boolean getBasic = true;
                        String bzdkStr = fieldValues.get("f_shape");
                        // Basic geometry is requested only when neither f_shape nor f_shape1
                        // already holds a value.
                        if (!TextUtils.isEmpty(bzdkStr) || !TextUtils.isEmpty(fieldValues.get("f_shape1"))) {
                            getBasic = false;
                        }
                        Map<String, String> map = new HashMap<>();
                        TaskInterface taskInterface = TaskInterface.getInstance(mContext);
                        boolean ret = taskInterface.getBasicInfo(taskInfo.f_bizid, bhdl, getBasic, map, errorBuffer);
                        if (!ret) {
                            // A failed call is only logged; the map may be empty or partial.
                            LogUtil2.log("haha", "getBasicInfo error: " + errorBuffer);
                        }
                        return map;
                    }
                })
                .map(new Function<Map<String, String>, List<TaskField>>() {
                    @Override
                    public List<TaskField> apply(Map<String, String> stringStringMap) throws Exception {
                        // A null result ends an RxJava 2 stream through the error consumer, which
                        // also runs refreshAfterUpdate.
                        if (stringStringMap.isEmpty()) return null;
                        List<TaskField> modifiedList = new ArrayList<>();
                        for (TaskField it : taskTuban.getTaskFields()) {
                            if (stringStringMap.containsKey(it.f_fieldname)) {
                                Object value = stringStringMap.get(it.f_fieldname);
                                // Empty or "null" values leave the existing field value untouched.
                                if (TextUtils.isEmpty((String) value) || "null".equals(value)) {
                                    continue;
                                }
                                if (it.isDecimal()) {
                                    // Unparseable numbers become 0.0 or 0; the field is updated in
                                    // place before being listed as modified.
                                    value = NumberUtils.parseDouble((String) value, 0.0);
                                } else if (it.isInt()) {
                                    value = NumberUtils.parseInt((String) value, 0);
                                }
                                it.setValue(value);
                                modifiedList.add(it);
                            }
                        }
                        return modifiedList;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<TaskField>>() {
                    @Override
                    public void accept(List<TaskField> modifiedList) throws Exception {
                        progressDialog.dismiss();
                        if (CollectionUtils2.isNotEmpty(modifiedList)) {
                            //更改了值
                            for (TaskField it : modifiedList) {
                                notifyTabFragments(it.f_fieldname, it.value);
                            }
                        }
                        // Both the success and the error path end here, so the view reloads either
                        // way.
                        refreshAfterUpdate();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        progressDialog.dismiss();
                        refreshAfterUpdate();
                    }
                });
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * Pushes the review count to the field tab and, for a positive count, loads review records
     * into it.
     */
    private void loadApproveRecords() {
        if (taskInfo == null || !taskInfo.canApprove()) return;
        // The count reaches the tab whose key contains "外业" even when it is 0; only the first such
        // key is used.
        if (approveCount >= 0 && tab3Fragments != null && tab3Fragments.size() > 0) {
            for (String key : tab3Fragments.keySet()) {
                if (key != null && key.contains("外业")) {
                    final ConfigTaskTab3Fragment fragment = tab3Fragments.get(key);
                    fragment.setApproveCount(approveCount);
                    break;
                }
            }
        }
        // Records are fetched only for a positive count.
        if (taskInfo.isXc()) {
            if (approveCount <= 0) return;
        } else {
            if (approveCount <= 0) return;
        }
        // Set before the request so a later sync does not start another fetch.
        approveRequested = true;//开始请求
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        progressDialog.setMessage("审核信息获取中，请稍后……");
        if (ContextUtil.isDestroyed(mContext)) {
            return;
        }
        progressDialog.show();
        Disposable disposable = Observable
                .create(new ObservableOnSubscribe<List<ApproveRecordBean>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<ApproveRecordBean>> emitter) throws Exception {
                        List<ApproveRecordBean> responseResult = new ArrayList<>();
                        ReviewInterface reviewInterface = ReviewInterface.getInstance(mContext);
                        boolean result = reviewInterface.getApproveRecord(taskInfo.f_bizid, getGalleryId(), responseResult, errorBuffer);
                        if (result) {
                            emitter.onNext(responseResult);
                            emitter.onComplete();
                        } else {
                            // Throwing inside create routes the failure to the error consumer,
                            // which ignores it.
                            throw new Exception(errorBuffer.toString());
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ApproveRecordBean>>() {
                    @Override
                    public void accept(List<ApproveRecordBean> beans) throws Exception {
                        if (tab3Fragments != null && tab3Fragments.size() > 0) {
                            for (String key : tab3Fragments.keySet()) {
                                if (key != null && key.contains("外业")) {
                                    final ConfigTaskTab3Fragment fragment = tab3Fragments.get(key);
                                    fragment.setApproveRecords(beans);
                                    break;
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * Loads the last outcome by tbbh for gdjcph tasks and reports it through the callback on the
     * main thread.
     */
    private void loadLastOutCome(final LastOutComeCallback callback) {
        // Tasks that are not gdjcph report a null outcome through onGetLastOutCome, not onFail.
        if (taskInfo == null || !taskInfo.isGdjcph()) {
            if (callback != null) {
                callback.onGetLastOutCome(null);
            }
            return;
        }
        final ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setMessage("数据获取中，请稍后……");
        // A destroyed context returns without calling either callback method.
        if (ContextUtil.isDestroyed(mContext)) {
            return;
        }
        dialog.show();
        Disposable disposable = Observable
                .create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                        StringBuilder responseResult = new StringBuilder();
                        XcInterface xcInterface = XcInterface.getInstance(mContext);
                        boolean result = xcInterface.getLastOutComeByTbbh(taskInfo.f_bizid, getTbbhValue(), responseResult, errorBuffer);
                        if (result) {
                            emitter.onNext(responseResult.toString());
                        } else {
                            throw new Exception(errorBuffer.toString());
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String outCome) throws Exception {
                        // After destruction neither the dialog nor the callback is touched.
                        if (ContextUtil.isDestroyed(mContext)) {
                            return;
                        }
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onGetLastOutCome(outCome);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (ContextUtil.isDestroyed(mContext)) {
                            return;
                        }
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onFail(throwable.getMessage());
                        }
                    }
                });
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * Receives the result of loadLastOutCome; onFail gets the error message.
     */
    private interface LastOutComeCallback {
        void onFail(String msg);

        void onGetLastOutCome(String outCome);
    }
}
