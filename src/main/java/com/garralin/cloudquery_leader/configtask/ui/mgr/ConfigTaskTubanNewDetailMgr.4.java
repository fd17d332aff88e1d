package com.garralin.cloudquery_leader.configtask.ui.mgr;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.NetworkUtil2;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.PreferenceUtil;
import com.garralin.base.util.WktUtils;
import com.garralin.cloudquery_leader.app.net.interf.XcInterface;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.TabTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.TaskGroupInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskAutoUiGroupPhotoFragment;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskAutoUiGroupPhotoVerticalFragment;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskAutoUiPhotoFragment;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskTab3Fragment;
import com.garralin.cloudquery_leader.configtask.util.ConfigTaskUtil2;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.LogUtil2;
import com.garralin.cloudquery_leader.iquery.bean.BhdlAndMjBean;
import com.garralin.cloudquery_leader.iquery.bean.IQueryBean;
import com.garralin.cloudquery_leader.util.ProgressDilogUtil;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.MapPosVector;
import com.garralin.mobile.geometry.PolygonGeometry;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.Polygon;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ConfigTaskTubanNewDetailMgr extends BaseTaskDetailMgr implements View.OnClickListener, BaseFragment.OnKeyBoardLister {

    private final Map<String, ConfigTaskTab3Fragment> tab3Fragments = new Hashtable<>();
    private String currentTabKey = "";
    private String currentTabName = "";

    private List<MapPos> mapPositions = new ArrayList<>();

    /**
     * Guards the one-time approve record request made in refreshReviewStage.
     */
    private boolean approveRequested = false;

    private String getXcid() {
        // Returns null while no record is bound. Callers treat an empty or null result the same
        // way.
        if (regionList == null)
            return null;
        return regionList.getFieldValue("f_xcid");
    }

    private void loadPolygonPoints() {
        // Earlier positions are always discarded, so an empty or unparsable outcome leaves the
        // list empty.
        if(mapPositions == null) {
            mapPositions = new ArrayList<>();
        } else {
            mapPositions.clear();
        }

        String points =  getOutcomeValue();
        if(TextUtils.isEmpty(points))
            return;
        List<MapPos> list = new ArrayList<>();
        try{
            JSONArray jsonArray = new JSONArray(points);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONArray temp = jsonArray.getJSONArray(i);
                    // Entries with fewer than two numbers are skipped. If parsing fails, the
                    // positions added before the failure are kept.
                    if(temp.length() > 1) {
                        MapPos pt = new MapPos(temp.getDouble(0), temp.getDouble(1));
                        mapPositions.add(pt);
                    }
                }
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    private Polygon buildPolygon(List<MapPos> mapPositions){
        Coordinate[] coord = new Coordinate[mapPositions.size() + 1];
        for (int i = 0; i < mapPositions.size(); i++) {
            coord[i] = new Coordinate(mapPositions.get(i).getX(), mapPositions.get(i).getY());
        }
        // The first coordinate is repeated to close the ring, as JTS requires. JTS also needs at
        // least four coordinates, so at least three positions must be supplied.
        coord[mapPositions.size()] = coord[0];
        // 创建一个包含环形的多边形
        GeometryFactory fac = new GeometryFactory();
        LinearRing linear = fac.createLinearRing(coord);

        return  fac.createPolygon(linear, null);
    }

    private String getIxcjgtpd(){
        // Returns null while no record is bound.
        if(regionList == null)
            return null;

        return regionList.getFieldValue("f_ixcjgtpd");
    }

    /**
     * 获取图斑审核阶段，阶段变化时通知外业页签
     */
    private void refreshReviewStage() {
        if (skipReviewStage)
            return;
        // Records not created by the current user always query the stage. Records created by the
        // user query it only in status 4, 5 or 8. A missing status defaults to 2, which skips the
        // query.
        int ismycreate = NumberUtils.parseInt(regionList.getFieldValue("f_ismycreate"), 0);
        if (ismycreate == 1) {
            int status = NumberUtils.parseInt(regionList.getFieldValue("f_status"), 2);
            boolean change = status == 4 || status == 5 || status == 8;
            if (!change){
                return;
            }
        }

        ProgressDilogUtil.getProgressDialog(mContext).setTitle("获取图斑审核状态...");
        // Failed requests are retried up to three times, as decided by retryOnError. A final
        // failure is swallowed and reviewStage keeps its old value.
        Disposable disposable = ConfigTaskUtil2.requestReviewStage(mContext,
                configTaskInfo.f_bizid, regionList.getFid()).retry(3, e -> retryOnError(e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isSuccess) throws Exception {
                        // The Boolean result is ignored. The stage is read back from preferences
                        // under the per-user key "review_stage_<bizid>_<fid>", and 0 is used when
                        // nothing has been stored yet.
                        int stage = (Integer) PreferenceUtil.get(mContext, "user_" + mApp.getUserID(),"review_stage_" +  configTaskInfo.f_bizid + "_" + regionList.getFid(), 0);
                        if(reviewStage != stage) {
                            reviewStage = stage;
                            if(tab3Fragments != null && tab3Fragments.size() > 0){
                                // Hashtable iteration order is unspecified. If several keys
                                // contain "外业", which fragment receives the stage is not fixed,
                                // because only the first match is updated.
                                for (String key:tab3Fragments.keySet()) {
                                    if(key != null && key.contains("外业")){
                                        tab3Fragments.get(key).setReviewStage(reviewStage);
                                        break;
                                    }
                                }
                            }
                            // The approve records are requested once per manager, the first time a
                            // positive stage is seen. Later stage changes do not reload them.
                            if(reviewStage > 0 && !approveRequested) {
                                approveRequested = true;
                                loadApproveRecords();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });


        if (compositeDisposable == null)
            compositeDisposable = new CompositeDisposable();
        compositeDisposable.add(disposable);
    }

    private void loadXcHistory() {
        ConfigTaskInfo info = configTaskInfo;
        if (info == null || !info.isXc())
            return;

        if (progressDialog == null){
            progressDialog = new ProgressDialog(mContext);
        }
        progressDialog.setMessage("巡查记录获取中，请稍后……");
        // If the context is no longer valid, nothing is loaded and the dialog is not shown. The
        // message has already been set on the reused dialog.
        if (ContextUtil.isInvalid(mContext))
            return;
        progressDialog.show();

        final List<IQueryBean> results = new ArrayList<>();
        Disposable disposable = Observable.create(new ObservableOnSubscribe<List<IQueryBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<IQueryBean>> e) throws Exception {
                // A failed history request is only logged. Media copying and emission still run,
                // so the fragments get whatever results were filled in, possibly none.
                if(!XcInterface.getInstance(mContext).getXcTbHistory(getTbbh(), configTaskInfo.f_bizid, results, errorBuffer)) {
                    LogUtil2.d("iquery", "getXcHistory error: " + errorBuffer);
                }
                copyHistoryMedia(results);
                e.onNext(results);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<IQueryBean>>() {
                    @Override
                    public void accept(List<IQueryBean> results) throws Exception {
                        if (tab3Fragments != null && tab3Fragments.size() > 0) {
                            for (String key:tab3Fragments.keySet()) {
                                // Only one tab whose key contains "基本" receives the history. As
                                // with the review stage, Hashtable order decides which one when
                                // several match.
                                if(key != null && key.contains("基本")){
                                    tab3Fragments.get(key).setXcHistory(results);
                                    break;
                                }
                            }
                        }
                        if (photoFragment != null){
                            if (photoFragment instanceof ConfigTaskAutoUiPhotoFragment) {
                                ((ConfigTaskAutoUiPhotoFragment) photoFragment).reloadMediaList();
                            } else if (photoFragment instanceof ConfigTaskAutoUiGroupPhotoFragment) {
                                ((ConfigTaskAutoUiGroupPhotoFragment) photoFragment).refreshMediaList(false);
                            } else if (photoFragment instanceof ConfigTaskAutoUiGroupPhotoVerticalFragment) {
                                ((ConfigTaskAutoUiGroupPhotoVerticalFragment) photoFragment).reloadMedias(false);
                            }
                        }
                        refreshUi();
                        if (ContextUtil.isInvalid(mContext))
                            return;
                        progressDialog.dismiss();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (ContextUtil.isInvalid(mContext))
                            return;
                        progressDialog.dismiss();
                    }
                });
        if (compositeDisposable == null)
            compositeDisposable = new CompositeDisposable();
        compositeDisposable.add(disposable);
    }

    /**
     * 建立矩形wkt
     * @return
     */
    private String buildRectangleWkt(){
        String points =  getOutcomeValue();
        if(TextUtils.isEmpty(points))
            return null;
        try{
            JSONArray jsonArray = new JSONArray(points);
            int size = jsonArray.length();
            if(size == 0) {
                return null;
            }
            List<MapPos> mapPositionList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                JSONArray temp = jsonArray.getJSONArray(i);
                if(temp.length() > 1) {
                    MapPos pt = new MapPos(temp.getDouble(0), temp.getDouble(1));
                    mapPositionList.add(pt);
                }
            }
            if(CollectionUtils2.isEmpty(mapPositionList)){
                return null;
            }
            // A single point cannot define a rectangle, so null is returned. Null is also returned
            // for empty input and for parse errors.
            if(mapPositionList.size() >= 2 ){
                // The first two points are taken as opposite corners, and any further points are
                // ignored. For example, (0,0) and (2,1) give the ring (0,1), (2,1), (2,0), (0,0).
                MapPos temp1=mapPositionList.get(0);
                MapPos temp2=mapPositionList.get(1);

                MapPosVector pvRect = new MapPosVector();
                pvRect.add(new MapPos(temp1.getX(), temp2.getY()));
                pvRect.add(temp2);
                pvRect.add(new MapPos(temp2.getX(), temp1.getY()));
                pvRect.add(temp1);
                PolygonGeometry geom = new PolygonGeometry(pvRect);
                return WktUtils.toWkt(geom);
            }

        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    private void loadLastBhdl(final LastBhdlCallback callback) {
        ConfigTaskInfo info = configTaskInfo;
        // When the task is not a patrol task, the callback gets null immediately instead of a
        // failure.
        if (info == null || !info.isXc()){
            if(callback != null)
                callback.onGetLastBhdl(null);
            return;
        }

        // A new dialog is created for each call, unlike the shared progressDialog used for the
        // history.
        final ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setMessage("数据获取中，请稍后……");
        // With an invalid context this returns without calling the callback, so the caller gets
        // neither a result nor a failure.
        if (ContextUtil.isInvalid(mContext))
            return;
        dialog.show();

        Disposable disposable = Observable.create(new ObservableOnSubscribe<List<BhdlAndMjBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<BhdlAndMjBean>> e) throws Exception {
                List<BhdlAndMjBean> results = new ArrayList<>();
                if(!XcInterface.getInstance(mContext).getLastBhdlByTbbh(getTbbh(), configTaskInfo.f_bizid, results, errorBuffer))
                    throw new Exception(errorBuffer.toString());
                e.onNext(results);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<BhdlAndMjBean>>() {
                    @Override
                    public void accept(List<BhdlAndMjBean> results) throws Exception {
                        // Every tab fragment receives the results, not just one tab matched by
                        // name.
                        if (tab3Fragments != null && tab3Fragments.size() > 0) {
                            for (String key:tab3Fragments.keySet()) {
                                tab3Fragments.get(key).setLastBhdl(results);
                            }
                        }

                        if (ContextUtil.isInvalid(mContext))
                            return;
                        dialog.dismiss();
                        // The callback runs only while the context is valid, after the fragments
                        // have been updated.
                        if(callback != null)
                            callback.onGetLastBhdl(results);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (ContextUtil.isInvalid(mContext))
                            return;
                        dialog.dismiss();
                        if(callback != null)
                            callback.onFail(throwable.getMessage());
                    }
                });
        if (compositeDisposable == null)
            compositeDisposable = new CompositeDisposable();
        compositeDisposable.add(disposable);
    }

    public interface XcWktCallback {
        void onSuccess(String wkt);

        void onFail(String msg);
    }

    private interface LastBhdlCallback {
        void onGetLastBhdl(List<BhdlAndMjBean> results);

        void onFail(String msg);
    }

    private void loadXcWkt(final XcWktCallback callback) {
        // The checks run in order: online login, then network, then xcid. The first one that fails
        // is reported through onFail, and no request is made.
        if (!mApp.isOnlineLogin()) {
            if(callback != null)
                callback.onFail("离线登录状态，不支持使用该功能!");
            return;
        }

        if (!NetworkUtil2.isNetworkAvailable(mContext)) {
            if(callback != null)
                callback.onFail("当前网络连接不可用，请打开网络后再重试！");
            return;
        }

        if (TextUtils.isEmpty(this.getXcid())) {
            if(callback != null)
                callback.onFail("xcid为空");
            return;
        }

        // The container is created before subscribing, so the disposable can always be added.
        if (compositeDisposable == null)
            compositeDisposable = new CompositeDisposable();
        Disposable disposable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                StringBuffer wkt = new StringBuffer();
                // The xcid is read again on the worker thread, from the current regionList.
                if (!XcInterface.getInstance(mContext).getWktByXcid(getXcid(), wkt, errorBuffer))
                    throw new Exception(errorBuffer.toString());
                e.onNext(wkt.toString());
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String wkt) throws Exception {
                        if (callback != null)
                            callback.onSuccess(wkt);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (callback != null)
                            callback.onFail(throwable.getMessage());
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                });
        compositeDisposable.add(disposable);
    }


    /**
     * 绑定fields
     * @param infos
     * @param regionList
     */
    private void bindTabFields(List<TabTaskInfo> infos, ConfigTaskTuban regionList) {
        if (CollectionUtils2.isNotEmpty(infos)) {
            List<TaskField> fields = null;
            for (TabTaskInfo info :
                    infos) {
                // Tabs without groups keep whatever fields they already had. A null regionList
                // leaves an empty list on tabs that have groups.
                if (CollectionUtils2.isNotEmpty(info.infos)) {
                    fields = new ArrayList<>();
                    for (TaskGroupInfo taskGroupInfo :
                            info.infos) {
                        if (regionList != null) {
                            // Each group contributes at most one field, the first whose name
                            // matches. The result therefore follows group order and skips groups
                            // without a match.
                            for (TaskField field :
                                    regionList.getTaskFields()) {
                                // f_id is seen only while scanning before a match breaks the loop.
                                // info.f_id is set only when the f_id field comes earlier in the
                                // list than a matched field.
                                if("f_id".equals(field.f_fieldname))
                                    info.f_id = field.getStrValue();
                                if (field.f_fieldname.equals(taskGroupInfo.f_filedname)) {
                                    fields.add(field);
                                    break;
                                }
                            }
                        }
                    }
                    info.fields = fields;
                }
            }
        }
    }


    /**
     * 绑定fields，并记录f_speak、f_spot所在页签的名称
     */
    private void bindTabFieldsAndTabNames(List<TabTaskInfo> infos) {
        if (CollectionUtils2.isNotEmpty(infos)) {
            List<TaskField> fields = null;
            for (TabTaskInfo info :
                    infos) {
                if (CollectionUtils2.isNotEmpty(info.infos)) {
                    fields = new ArrayList<>();
                    for (TaskGroupInfo taskGroupInfo :
                            info.infos) {
                        // When several tabs hold f_speak or f_spot, the last such tab wins. Both
                        // names stay "" when no tab holds them.
                        if("f_speak".equals(taskGroupInfo.f_filedname)){
                            currentTabKey = info.tabName;
                        } else if("f_spot".equals(taskGroupInfo.f_filedname)){
                            currentTabName = info.tabName;
                        }
                        // This uses the manager's own regionList, not a passed-in record.
                        if (regionList != null) {
                            for (TaskField field :
                                    regionList.getTaskFields()) {
                                if("f_id".equals(field.f_fieldname))
                                    info.f_id = field.getStrValue();
                                if (field.f_fieldname.equals(taskGroupInfo.f_filedname)) {
                                    fields.add(field);
                                    break;
                                }
                            }
                        }
                    }
                    info.fields = fields;
                }
            }
        }
    }
}
