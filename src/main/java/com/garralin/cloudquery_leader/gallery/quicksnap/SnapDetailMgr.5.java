package com.garralin.cloudquery_leader.gallery.quicksnap;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.GeoBound;
import com.garralin.cloudquery_leader.app.Spatialcalculate;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.cloud.bean.CloudMod;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.Constant;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.cloud.util.CloudUtil;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.tools.LoadingDialog;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.MapUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.vividsolutions.jts.geom.Geometry;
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
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class SnapDetailMgr extends BaseLayout implements View.OnClickListener, BaseFragment.OnKeyBoardLister {

    private String mChatMsgId;
    Gallery gallery;
    StringBuffer error = new StringBuffer();
    private ProgressDialog mProgressDialog;//加载等待中
    private ImageView snapDetailIvCloud;


    /**
     * 分享接收随手拍
     **/
    private void saveShareGallery(final String snapId) {
        // An empty id stops here before the progress dialog is shown.
        if (TextUtils.isEmpty(snapId)) {
            ToastUtil.showMsg(mContext, "随手拍id为空");
            return;
        }
        //数据获取中
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            Common.SetProgressDialog(mProgressDialog, 0);
        }
        mProgressDialog.setTitle("数据获取中");
        mProgressDialog.show();
        //数据获取与保存
        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                Gallery gallery = new Gallery();
                // acceptSharedGallery fills the gallery passed in. On failure nothing is saved and
                // the dialog is closed.
                boolean res = mApp.getSurveyLogic().acceptSharedGallery(snapId, gallery, error);
                if (!res) {
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                            ToastUtil.showMsg(mContext, "获取随手拍失败：" + String.valueOf(error));
                        }
                    });
                    return;
                }
                // With no online media there is nothing to download, so the gallery is saved as
                // received.
                if (CollectionUtil.isEmpty(gallery.getOnlineMediaList())) {
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                            gallery.setGalleryType(907);
                            if (!GalleryDbManager.getInstance(mContext).saveGallery(gallery, true, error)) {
                                ToastUtil.showMsg(mContext, "保存随手拍失败：" + String.valueOf(error));
                            } else {
                                if (!GalleryDbManager.getInstance(mContext).updateLastModifyTime(gallery.getBizid(), gallery.getId(), gallery.getLastModifyTime(), error)) {
                                    Log.e("haha", "run: " + String.valueOf(error));
                                }
                                ToastUtil.showMsg(mContext, "保存成功");
                                afterSaveGallery(mChatMsgId, gallery.getId());
                            }
                        }
                    });
                } else {
                    List<Media> onlineMediaList = gallery.getOnlineMediaList();
                    for (Media media : onlineMediaList) {
                        if (media != null && !TextUtils.isEmpty(media.getDownloadUrl())) {
                            boolean dRes = false;
                            // The file name is the last path segment of the URL, with an extension
                            // added when it is missing. For example, ".../abc" with type 2 becomes
                            // "abc.mp4", and any type other than 2 or 3 gets ".jpg".
                            String fileName = media.getDownloadUrl().substring(media.getDownloadUrl().lastIndexOf("/") + 1);
                            String fileType = ".jpg";
                            switch (media.getType()) {
                                case 2:
                                    fileType = ".mp4";
                                    break;
                                case 3:
                                    fileType = ".mp3";
                                    break;
                            }
                            if (!fileName.endsWith(fileType)) {
                                fileName += fileType;
                            }
                            // Media files go under GALLERY_DIR_PATH/media/<snapId>, so each shared
                            // snap keeps its files in its own folder.
                            String dPath = SurveyApp.GALLERY_DIR_PATH + File.separator + "media" + File.separator + snapId;
                            dRes = mApp.getSurveyLogic().downloadFile(media.getDownloadUrl(), fileName, dPath, error);
                            // A failed download leaves localPath unset, and the loop moves on. The
                            // media record is still saved later, just without a local file.
                            if (dRes) {
                                media.setLocalPath(dPath + File.separator + fileName);
                            }
                        }
                    }
                    // Dismissing the dialog and showing toasts need the UI thread. The database
                    // saves run there as well.
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                            // The type is set just before saving, so the stored gallery always
                            // carries 907 in this path.
                            gallery.setGalleryType(907);
                            if (!GalleryDbManager.getInstance(mContext).saveGallery(gallery, true, error)) {
                                ToastUtil.showMsg(mContext, "保存随手拍失败：" + String.valueOf(error));
                            } else {
                                boolean saveMediaRes = true;
                                if (CollectionUtil.isNotEmpty(gallery.getOnlineMediaList())) {
                                    for (Media mediaItem : gallery.getOnlineMediaList()) {
                                        if (!GalleryDbManager.getInstance(mContext).saveMedia(mediaItem, gallery, true, error)) {
                                            saveMediaRes = false;
                                        }
                                    }
                                }
                                // One failed media save only changes the message to partial
                                // success. The gallery row itself is already stored.
                                ToastUtil.showMsg(mContext, saveMediaRes ? "保存成功" : "随手拍部分保存成功：" + String.valueOf(error));
                                afterSaveGallery(mChatMsgId, gallery.getId());
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * 提交云查询
     */
    private void sendCloudQuery(final Gallery gallery) {
        // Login mode and network are checked before any parsing or dialog, so a rejected call
        // leaves no dialog open.
        if (!mApp.isOnlineLogin()) {
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }
        //网络是否可用
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        //获取多边形信息
        Geometry geometry = null;
        byte[] shapeBytes = null;
        WKTReader reader = new WKTReader();
        WKBWriter write = new WKBWriter();
        try {
            //构建geometry
            geometry = reader.read(gallery.getShape());
            // The WKT is parsed once. Both the WKB bytes and the geometry's WKT text go into the
            // record.
            shapeBytes = write.write(geometry);
        } catch (com.vividsolutions.jts.io.ParseException e) {
            e.printStackTrace();
            ToastUtil.showMsg(mContext, "获取多边形信息失败：" + e.getMessage());
            return;
        }
        if (geometry == null) {
            ToastUtil.showMsg(mContext, "获取多边形失败");
            return;
        }
        //构建新的云查询记录
        final CloudService cloudService = new CloudService();
        cloudService.missionId = gallery.getId();//任务id
        cloudService.id = UUID.randomUUID().toString();
        //设置云查询中心位置
        ArrayList<GeoPoint> pointList = MapUtil.getGeoPointList(geometry);
        // With no points, centerLat and centerLon keep their defaults and the query is still sent.
        if (pointList != null && pointList.size() != 0) {
            long latSum = 0;
            long lonSum = 0;
            for (GeoPoint p : pointList) {
                latSum = latSum + p.mLat;
                lonSum = lonSum + p.mLon;
            }
            // Coordinates are integers scaled by 1e6. For example, mLat values 39900000 and
            // 39910000 sum to 79810000, averaging 39905000, which gives 39.905.
            cloudService.centerLat = latSum / pointList.size() / 1e6;//中心点纬度
            cloudService.centerLon = lonSum / pointList.size() / 1e6;//中心点经度
        }
        //分析项
        String analyzeTypement = mApp.getAnalyzeTypes();
        // An empty setting is replaced by the four default analyses and also written back to the
        // app, so later calls see it.
        if (TextUtils.isEmpty(analyzeTypement)) {
            mApp.setAnalyzeTypes("地类分析、权属分析、基本农田分析、规划分析");
            analyzeTypement = "地类分析、权属分析、基本农田分析、规划分析";
        }
        cloudService.analyzeType_choose = getDistplayAnalyzeTypeJson(analyzeTypement);
        cloudService.analyzeType_exchange = analyzeTypement;
        // millis is captured once. It gives both the request time and the gallery's last-modify
        // time set after success.
        long millis = System.currentTimeMillis();
        cloudService.requestTime = Constant.SDF_REQUESTTIME_DB.format(new Date(millis));//请求时间
        cloudService.wkt = geometry.toText();
        cloudService.shape = shapeBytes;
        cloudService.type = 2;
        //计算面积（平方米-->亩）
        BigDecimal bigMj = new BigDecimal(MapUtil.getArea(gallery.getShape()) / 666.66);
        double mj = bigMj.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        cloudService.mj = mj;
        ArrayList<GeoPoint> galleryPoints = MapUtil.getGeoPointList(gallery);
        GeoBound mBound = new GeoBound(galleryPoints);
        double xWidth = Spatialcalculate.toMeters(new GeoPoint(mBound.getTop(), mBound.getLeft()), new GeoPoint(mBound.getTop(), mBound.getRight()));
        double yHeight = Spatialcalculate.toMeters(new GeoPoint(mBound.getTop(), mBound.getLeft()), new GeoPoint(mBound.getBottom(), mBound.getLeft()));
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
        }
        mProgressDialog.setTitle("请稍后...");
        mProgressDialog.show();

        //设置业务类型为随手拍
        cloudService.mod = CloudMod.Gallery.getValue();
        final String json = CloudUtil.changeNotArrayDateToJson(cloudService);

        //开启异步
        Observable.create(new ObservableOnSubscribe<CloudService>() {
            @Override
            public void subscribe(ObservableEmitter<CloudService> e) {
                //云查询
                boolean res = mApp.getSurveyLogic().addNewCloudQuery(cloudService.id, cloudService.bh, json, cloudService.centerLon,
                        cloudService.centerLat, cloudService.id, CloudMod.valueOf(cloudService.mod), false, new StringBuffer(), new StringBuffer(), error);
                // error is the buffer that addNewCloudQuery writes into, and its text becomes the
                // failure message.
                if (res) {
                    e.onNext(cloudService);
                    e.onComplete();
                } else {
                    e.onError(new Throwable(error.toString()));
                }
            }
        }).compose(RxJavaUtil.transformerToMain())//异步线程之间的切换
                .subscribe(new Consumer<CloudService>() {
                    @Override
                    public void accept(CloudService resService) {
                        mProgressDialog.dismiss();
                        LoadingDialog reloadingDialog = new LoadingDialog(mContext);
                        reloadingDialog.setCancelable(false);
                        reloadingDialog.setCanceledOnTouchOutside(false);
                        reloadingDialog.show();
                        //延时任务
                        Observable.timer(3000, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) {
                                        reloadingDialog.dismiss();
                                    }
                                });
                        resService.state = 0;
                        boolean res1 = CloudDbManager.getInstance(mContext).addNewCloudToDb(resService, error);
                        // A failed database write is only reported, and the gallery updates below
                        // still run.
                        if (!res1) {
                            //不影响后续程序。。
                            ToastUtil.showMsg(mContext, "将云查询记录写入数据库失败：" + String.valueOf(error));
                        }
                        // The cloud id is set before the gallery is saved, so the stored gallery
                        // points at this query.
                        gallery.setCloudId(resService.id);
                        //保存随手拍
                        if (gallery.getGalleryType() == 908) {
                            gallery.setTaskState(1);
                        }
                        if (!GalleryDbManager.getInstance(mContext).saveGallery(gallery, true, error)) {
                            Log.e("haha", "accept: " + String.valueOf(error));
                        }
                        if(snapDetailIvCloud!=null){
                            snapDetailIvCloud.setImageResource(R.drawable.app_snap_cloud);
                        }
                        //设置随手拍云查询状态
                        boolean result = GalleryDbManager.getInstance(mContext).updateGalleryCloudState(gallery.getId(), false, error);
                        // The list is refreshed only when the cloud state update succeeds.
                        if (result) {
                            refreshListDatas();
                        } else {
                            Toast.makeText(mContext, error.toString(), Toast.LENGTH_SHORT).show();
                        }
                        //更新任务（随手拍）最后修改时间
                        gallery.setLastModifyTime(String.valueOf(millis));
                        if (!GalleryDbManager.getInstance(mContext).updateLastModifyTime(gallery.getBizid(), gallery.getId(), gallery.getLastModifyTime(), error)) {
                            Log.e("haha", "accept: " + String.valueOf(error));
                        }
                        newAddAdvCloudInfo(resService);

                    }
                }, new Consumer<Throwable>() {//处理上面抛出的异常
                    @Override
                    public void accept(Throwable throwable) {
                        // On failure nothing is written to either database. The dialog is closed
                        // and the message shown.
                        mProgressDialog.dismiss();
                        ToastUtil.showMsg(mContext, "云查询请求失败：" + throwable.getMessage());
                    }
                });
    }


}
