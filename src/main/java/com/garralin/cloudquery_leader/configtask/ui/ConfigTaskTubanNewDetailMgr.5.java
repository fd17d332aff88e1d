package com.garralin.cloudquery_leader.configtask.ui;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.cloud.bean.CloudMod;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.Constant;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.cloud.util.CloudUtil;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.RegionEntity;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskTab3Fragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BasePhotoFragment;
import com.garralin.cloudquery_leader.tools.LoadingDialog;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.MapUtil;
import com.garralin.cloudquery_leader.util.PhoneUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKBWriter;
import com.vividsolutions.jts.io.WKTReader;

import garralin.tdtlibrary.util.GeoPoint;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class ConfigTaskTubanNewDetailMgr extends BaseLayout implements View.OnClickListener, BaseFragment.OnKeyBoardLister {
    ConfigTaskTuban configTaskTuban;
    private boolean isNewAdd;//新增任务
    private String mChatMsgId;
    ProgressDialog mProgressDialog;

    private BasePhotoFragment photoFragment;

    private List<Media> onlineMedias;//临时集合

    private List<CloudService> cloudServices;
    private ImageView snapDetailIvCloud;

    ConfigTaskDataManager dataManager;
    ConfigTaskInfo taskInfo;//标记图斑的父任务
    private Map<String,ConfigTaskTab3Fragment> tabFragments = new Hashtable<>();

    // 图斑字段键值
    Map<String, String> tuBanKeyValue = new HashMap<>();

    StringBuffer error = new StringBuffer();
    /**
     * This receives a shared tuban. An empty id is rejected before any dialog is shown. The check
     * and the downloads run off the UI thread, and the result is handled on the UI thread.
     */
    private void saveShareTask(final String shareUuid) {
            if (TextUtils.isEmpty(shareUuid)) {
                ToastUtil.showMsg(mContext, "任务id为空");
                return;
            }
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(mContext);
                Common.SetProgressDialog(mProgressDialog, 0);
            }
            mProgressDialog.setMessage("数据获取中...");
            mProgressDialog.show();
            ThreadUtil.runOnSubThreadC(new Runnable() {
                @Override
                public void run() {
                    //判断是否配置作业区，配置作业区时只接收作业区内的图斑
                    boolean isCanSave = true;
                    // When the parent task has a work area configured, saving starts out refused.
                    // It is allowed only if the tuban's f_xzqdm value matches a region of the
                    // task. If the code is empty or the region lookup fails, the tuban is
                    // rejected.
                    if (taskInfo.configWorkArea()){
                        isCanSave = false;
                        String areaCode = null;
                        for(TaskField field : configTaskTuban.getTaskFields()){
                            if ("f_xzqdm".equals(field.f_fieldname)){
                                areaCode = String.valueOf(field.getValue());
                                break;
                            }
                        }

                        if (!TextUtils.isEmpty(areaCode)) {
                            List<RegionEntity> regionEntityArrayList = new ArrayList<>();
                            if (mApp.getSurveyLogic().getRegionesByTaskId(taskInfo.f_bizid, regionEntityArrayList, strErr)
                                    && CollectionUtil.isNotEmpty(regionEntityArrayList)) {
                                for (RegionEntity regionEntity : regionEntityArrayList) {
                                    // A region that has child regions is matched only through its
                                    // children, never by its own code. A region without children
                                    // is compared directly.
                                    if (!CollectionUtil.isEmpty(regionEntity.getRegionEntityList())) {
                                        // 含下级区域时逐个比较下级区域代码
                                        for (RegionEntity em : regionEntity.getRegionEntityList()) {
                                            if (areaCode.equals(em.getCode())) {
                                                isCanSave = true;
                                                break;
                                            }
                                        }
                                    } else if (areaCode.equals(regionEntity.getCode())) {
                                        isCanSave = true;
                                    }
                                    if (isCanSave) {
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    final boolean finalIsCanSave = isCanSave;
                    final Runnable r;
                    if (finalIsCanSave){
                        if (CollectionUtil.isEmpty(onlineMedias)) {
                            r = new Runnable() {
                                @Override
                                public void run() {
                                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }
                                    // 先保存任务
                                    if (!dataManager.insertData(configTaskTuban, strErr)) {
                                        ToastUtil.showMsgInCenterLong(mContext, "保存任务失败："+strErr);
                                        return;
                                    }
                                    ToastUtil.showMsgInCenterLong(mContext, "保存成功");
                                    afterSaveGallery(mChatMsgId, tuBanKeyValue.get("f_id"));
                                }
                            };
                        }else {
                            // 下载在线媒体到本地
                            for (final Media media : onlineMedias) {
                                if (media != null && !TextUtils.isEmpty(media.getDownloadUrl())) {
                                    String fileName = media.getDownloadUrl().substring(media.getDownloadUrl().lastIndexOf("/") + 1);
                                    String filePath = SurveyApp.GALLERY_DIR_PATH + File.separator + tuBanKeyValue.get("f_id");
                                    // Downloads run one after another on the worker thread into a
                                    // folder named after the tuban's f_id. A failed download
                                    // leaves the media without a local path, but the media is
                                    // still inserted after the save.
                                    boolean bFlag = mApp.getSurveyLogic().downloadFile(media.getDownloadUrl(), fileName, filePath, error);
                                    if (bFlag) {
                                        //本地绝对路径
                                        media.setLocalPath(filePath + File.separator + fileName);
                                    }
                                }
                            }
                            r = new Runnable() {
                                @Override
                                public void run() {
                                    // The dialog cannot be null here, because it was created
                                    // before the worker thread started.
                                    mProgressDialog.dismiss();
                                    // 先保存任务
                                    if (!dataManager.insertData(configTaskTuban, strErr)) {
                                        ToastUtil.showMsgInCenterLong(mContext, "保存任务失败："+strErr);
                                        return;
                                    }
                                    boolean success = true;
                                    if (CollectionUtil.isNotEmpty(onlineMedias)) {
                                        for (Media media : onlineMedias) {
                                            // Every media is attempted even after one fails.
                                            // Failures collect in the shared error buffer, and any
                                            // failure turns the toast into a partial-success
                                            // message.
                                            if (!dataManager.insertMedia(media, error)) {
                                                success = false;
                                            }
                                        }
                                    }
                                    if (success)
                                        ToastUtil.showMsg(mContext, "保存成功");
                                    else
                                        ToastUtil.showMsg(mContext, "任务部分保存成功："+error);
                                    afterSaveGallery(mChatMsgId, tuBanKeyValue.get("f_id"));
                                }
                            };

                        }
                    }else{
                        r = new Runnable() {
                            @Override
                            public void run() {
                                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                                ToastUtil.showMsgInCenterLong(mContext, "无此图斑作业区权限，无法接收");
                            }
                        };
                    }
                    // All dialog and toast work, and the database inserts, run in the posted
                    // runnable on the UI thread. Only the region lookup and the media downloads
                    // stay on the worker thread.
                    ThreadUtil.runOnUiThread(r);
                }
            });
    }

    private StringBuffer strErr = new StringBuffer();
    private boolean m_bResult = false;
    private StringBuffer strCloudAreaCode = new StringBuffer();
    private StringBuffer strLocationName = new StringBuffer();
    private StringBuffer returnId = new StringBuffer();
    /**
     * 保存
     */
    private void saveTemp() {
        // Each tab saves its edits and feeds its tab info back before the tuban is inserted or
        // updated, so those edits are included in the write.
        if (tabFragments.size() != 0) {
            for(String name : tabFragments.keySet()){
                ConfigTaskTab3Fragment fragment = tabFragments.get(name);
                fragment.save(null);
                fragment.setOrginGallery(null);
                saveConfigTuBan(fragment.getTabInfo());
            }
        }
        photoFragment.resetChange();

        // A new tuban is inserted. An existing one is updated by f_id, and only this update path
        // refreshes the list.
        if (isNewAdd) {
            if (!dataManager.insertData(configTaskTuban, strErr)) {
                ToastUtil.showMsg(mContext, strErr.toString());
                return;
            }
        }else {
            // Status 4 becomes 5 both in the key-value map and in the field list. updateData
            // writes the field list, while the map is what later reads use.
            if(String.valueOf(4).equals(tuBanKeyValue.get("f_status"))){
                //已提交任务状态更新为未提交已修改
                tuBanKeyValue.put("f_status", String.valueOf(5));
                for(TaskField field : configTaskTuban.getTaskFields()){
                    if (field.f_fieldname.equals("f_status")){
                        field.setValue(5);
                        break;
                    }
                }
            }
            dataManager.updateData(configTaskTuban, "f_id=?", new String[]{tuBanKeyValue.get("f_id")});
            refreshListDatas();
        }
    }

    /**************************************************图斑云查询***********************************************************/
    private void sendNewCloudQuery(final ConfigTaskTuban configTaskTuban) {
        if (!mApp.isOnlineLogin()) {
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        cloudServices = CloudUtil.getCloudServicesFromNodes(mApp.getCloudNodeList());
        if (CollectionUtil.isEmpty(cloudServices)) {
            ToastUtil.showMsg(mContext, mContext.getResources().getString(R.string.cloud_no_service));
            return;
        }

        // f_shape1 is used when it has a value. Otherwise the query falls back to f_shape.
        String wktKey = "f_shape1";
        if (TextUtils.isEmpty(tuBanKeyValue.get(wktKey)))
            wktKey = "f_shape";

        String wkt = tuBanKeyValue.get(wktKey);

        Geometry geo;
        byte[] geoBytes;
        try {
            WKTReader wktReader = new WKTReader();
            geo = wktReader.read(wkt);

            WKBWriter wkbWriter = new WKBWriter();
            geoBytes = wkbWriter.write(geo);
        } catch (ParseException e) {
            e.printStackTrace();
            ToastUtil.showMsg(mContext, "获取多边形信息失败：" + e.getMessage());
            return;
        }

        // The query is abandoned if the WKT gives no geometry.
        if(geo == null){
            ToastUtil.showMsg(mContext, "获取多边形失败");
            return;
        }
        //获取中心点
        double centerLat = 0.0;
        double centerLon = 0.0;
        ArrayList<GeoPoint> geoPoints = MapUtil.getGeoPointList(geo);
        // With no points, the centre stays at 0,0.
        if (geoPoints == null || geoPoints.size() == 0){
        }else {
            long dLatSum = 0, dLonSum = 0;
            for(GeoPoint geoPoint : geoPoints) {
                dLatSum += geoPoint.mLat;
                dLonSum += geoPoint.mLon;
            }
            // The sums are long, so dividing by the point count is whole-number division before
            // scaling by 1,000,000. For example, 30000000 and 30000003 sum to 60000003, which
            // divides to 30000001 and gives 30.000001.
            centerLat = dLatSum / geoPoints.size() / 1000000.0;
            centerLon = dLonSum / geoPoints.size() / 1000000.0;
        }

        // The area is divided by 666.66 and rounded half-up to two places. For example, 6666.6
        // becomes 10.00.
        BigDecimal b = new BigDecimal(MapUtil.getArea(wkt)/666.66); // 转换为亩
        b = b.setScale(2, BigDecimal.ROUND_HALF_UP);

        // 配置新增云查询
        String requestId = UUID.randomUUID().toString();
        String requestTime = Constant.SDF_REQUESTTIME_DB.format(new Date());
        for(CloudService service : cloudServices) {
            service.id = UUID.randomUUID().toString();
            service.requestId = requestId;
            service.bh = "";
            // 平板上调整图片大小
            if (PhoneUtil.isPad(mContext)) {
                service.picWidth = 530;
                service.picHeight = 426;
            }
            service.type = 2;
            service.isCoorTrans = 0;
            service.wkt = geo.toText();
            service.shape = geoBytes;
            service.mj = b.doubleValue();
            // This is the radius of a circle whose area equals the rounded mj value. For example,
            // 3.14 gives a radius of about 1.0.
            service.radius = (float) Math.sqrt(Float.parseFloat(String.valueOf(b)) / Math.PI);
            service.centerLat = centerLat;
            service.centerLon = centerLon;
            service.requestTime = requestTime;
            service.mod = CloudMod.Gallery.getValue();
            service.typeMark = 0;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
        }
        mProgressDialog.setTitle("请稍后...");
        mProgressDialog.show();
        Observable.create(new ObservableOnSubscribe<List<CloudService>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CloudService>> emitter) throws Exception {
                for (CloudService cloudService : cloudServices) {
                    String argument = CloudUtil.changeNotArrayDateToJson(cloudService);
                    m_bResult = mApp.getSurveyLogic().addNewCloudQuery(cloudService.id, cloudService.nodeId,
                            cloudService.requestId, cloudService.tag, cloudService.typeMark, cloudService.bh, argument,
                            cloudService.centerLon, cloudService.centerLat, CloudMod.valueOf(cloudService.mod),
                            strCloudAreaCode, strLocationName, returnId, strErr);
                    // The first failed request ends the whole emission. Services already sent
                    // before it are not rolled back.
                    if (!m_bResult) {
                        emitter.onError(new Throwable("新增云查询请求失败：" + strErr));
                        return;
                    }
                    PubDef.CountyInfo countyInfo = new PubDef.CountyInfo();
                    if (UserDbManager.getInstance(mContext).getCountyNameByCode(strCloudAreaCode.toString(), countyInfo, strErr))
                        cloudService.regionName = countyInfo.name;
                    cloudService.regionCode = strCloudAreaCode.toString();
                    cloudService.locationName = strLocationName.toString();

                    // Any local record stored under the client-made id is removed before the id is
                    // replaced by the one the server returned.
                    if (CloudDbManager.getInstance(mContext).isExistCloudId(cloudService.id, strErr))
                        CloudDbManager.getInstance(mContext).delCloudServiceFromDb(cloudService.id, strErr);
                    cloudService.id = returnId.toString();
                }
                emitter.onNext(cloudServices);
                emitter.onComplete();
            }
        }).compose(RxJavaUtil.<List<CloudService>>transformerToMain()).subscribe(new Consumer<List<CloudService>>() {
            @Override
            public void accept(List<CloudService> cloudServices) throws Exception {
                for (CloudService cloudService : cloudServices) {
                    cloudService.state = 0;
                    CloudDbManager.getInstance(mContext).addNewCloudToDb(cloudService, strErr);
                }
                mProgressDialog.dismiss();

                final LoadingDialog loadingDialog = new LoadingDialog(mContext);
                loadingDialog.setCancelable(false);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.show();
                // This dialog cannot be cancelled and closes itself after 3 seconds.
                Observable.timer(3000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        loadingDialog.dismiss();
                    }
                });

                // 记录云查询请求id
                for (CloudService cloudService : cloudServices) {
                    if (!TextUtils.isEmpty(cloudService.requestId)) {
                        tuBanKeyValue.put("f_requestid", cloudService.requestId);

                        for(TaskField field : configTaskTuban.getTaskFields()){
                            if (field.f_fieldname.equals("f_requestid")){
                                field.setValue(cloudService.requestId);
                                break;
                            }
                        }

                        break;
                    }
                }
                // The request id is saved by rewriting the tuban's field list, matched by f_id.
                // That is why the field is set in the list as well as in the map.
                if (!dataManager.updateData(ConfigTaskTubanNewDetailMgr.this.configTaskTuban, "f_id = ?", new String[]{tuBanKeyValue.get("f_id")}))
                    ToastUtil.showMsg(mContext, "更新云查询错误!");

                if (snapDetailIvCloud != null)
                    snapDetailIvCloud.setImageResource(R.mipmap.icon_cloud_nomap);

                // 更新ui
                refreshListDatas();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mProgressDialog.dismiss();

                // A permission-range failure is recognised only by this text in the message and
                // gets its own prompt.
                if (!throwable.getMessage().contains("云查询权限范围"))
                    ToastUtil.showMsgLongTime(mContext, "云查询请求失败：" + throwable.getMessage());
                else
                    ToastUtil.showMsgInCenterLongLager(mContext, "请在您所在的辖区权限范围内操作", 17);
            }
        });
    }

}
