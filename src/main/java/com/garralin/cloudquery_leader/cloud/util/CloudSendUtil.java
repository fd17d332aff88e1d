/*
 * Builds and submits cloud query requests for either an area with a known size or a drawn
 * geometry. Both entry points run the same pipeline. They check online login and network, then
 * derive the service list from the app's cloud nodes with basic tags forced on. Next they give
 * every service a shared request id, geometry, area and center, and submit the services one by one
 * inside an Observable. Success goes to a submit consumer that saves the records and drives the
 * success dialogs; a failed submission hides the sending view and reports afterFail(true). The
 * listener may be null, and every call on it is null-checked.
 */
package com.garralin.cloudquery_leader.cloud.util;

import android.app.Activity;
import android.text.TextUtils;

import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.ToastUtil;
import com.garralin.base.util.NetworkUtil2;
import com.garralin.base.util.WktUtils;
import com.garralin.base.util.AreaUtil;
import com.garralin.base.util.DeviceUtil;
import com.garralin.base.util.GeoPointUtils;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.app.net.interf.CloudQueryInterface;
import com.garralin.cloudquery_leader.cloud.bean.CloudMod;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudTag;
import com.garralin.cloudquery_leader.cloud.bean.Constant;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.mobile.core.MapPos;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKBWriter;
import com.vividsolutions.jts.io.WKTReader;

import garralin.tdtlibrary.util.GeoPoint;
import garralin.tdtlibrary.util.Spatialcalculate;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * 云查询请求发送工具类
 */
public class CloudSendUtil {
    /**
     * Callbacks for the caller's UI. showSendingView is called only after the request is fully
     * built, and hideSendingView comes before both afterSendSuccess and afterFail(true).
     * noNetOrOffline and afterFail(false) are called before any sending view appears.
     */
    public interface OnSendCloudListener {

        void showSendingView();

        void hideSendingView();

        void noNetOrOffline();

        /**
         * True means the submission itself failed; false means there were no services to query.
         */
        void afterFail(boolean sendFailForNet);

        void afterSendSuccess(String requestId);
    }

    /* 发送云查询请求，成功后显示提示框 */
    public static void sendGeometryQuery(final @NotNull Activity activity, final String wkt, final OnSendCloudListener listener) {
        // Delegates with showSuccessDialog set to true, so success is reported only after the
        // dialogs close.
        sendGeometryQueryWithOptions(activity, wkt, true, listener);
    }

    /* 按给定的面积与中心点发送云查询请求，wkt不为空时中心点由wkt计算 */
    public static void sendAreaQuery(final @NotNull Activity activity, final String wkt, final String areaCode, final String areaName,
                                     final double mj_mu, final double lon, final double lat, final boolean showSuccessDialog, final OnSendCloudListener listener) {
        // The activity's application must be a SurveyApp, or this cast throws ClassCastException.
        final SurveyApp app = (SurveyApp) activity.getApplication();

        // Offline login and an unavailable network both report noNetOrOffline and end the call
        // before any tag or service work.
        if (!app.isOnlineLogin()) {
            ToastUtil.showMsg(activity, "离线登录状态，不支持使用该功能!");
            if (listener != null) {
                listener.noNetOrOffline();
            }
            return;
        }
        if (!NetworkUtil2.isNetworkAvailable(activity)) {
            ToastUtil.showMsg(activity, "当前网络连接不可用，请打开网络后再重试！");
            if (listener != null) {
                listener.noNetOrOffline();
            }
            return;
        }

        // Tags and services are rebuilt from the app's current cloud nodes on every call.
        List<CloudTag> tags = CloudUtil.getCloudTagsFromNodes(app.getCloudNodeList());
        List<CloudTag> showNodes = CloudAnalyseTextFormatter.getShowNodes(tags);

        // Tags containing 基础 are forced on and locked; all others start off and stay changeable.
        // Any earlier selection on these tag objects is therefore overwritten.
        if (showNodes != null) {
            for (CloudTag tag : showNodes) {
                if (tag.getTag().contains("基础")) {
                    tag.setSel(true);
                    tag.setCanChangeSel(false);
                } else {
                    tag.setSel(false);
                    tag.setCanChangeSel(true);
                }
            }
        }

        final List<CloudService> services = CloudAnalyseTextFormatter.getCloudServices(showNodes);

        // An empty service list ends the call with afterFail(false), before the sending view is
        // shown.
        if (CollectionUtils2.isEmpty(services)) {
            ToastUtil.showMsg(activity, app.getResources().getString(R.string.no_cloud_query_item_tips));
            if (listener != null) {
                listener.afterFail(false);
            }
            return;
        }

        // A non-empty wkt replaces the given lon and lat with the vertex average of its geometry.
        // An empty wkt keeps lon and lat and leaves wkt and shape unset on the services.
        String wktTmp = wkt;
        Geometry geometry = null;
        byte[] shape = null;
        double radius = 0, centerLon = lon, centerLat = lat;
        if (!TextUtils.isEmpty(wktTmp)) {
            // 获取wkt相关的数据
            WKBWriter wkbWriter = new WKBWriter();
            WKTReader wktReader = new WKTReader();
            // The formatted wkt is parsed with JTS and also encoded as WKB for service.shape.
            try {
                wktTmp = WktUtils.formatWkt(wktTmp);
                geometry = wktReader.read(wktTmp);
                shape = wkbWriter.write(geometry);
            } catch (ParseException e) {
                e.printStackTrace();
                ToastUtil.showMsg(activity, "获取多边形信息失败：" + e.getMessage());
                return;
            }
            if (geometry == null) {
                ToastUtil.showMsg(activity, "获取多边形失败");
                return;
            }

            ArrayList<GeoPoint> pointsTmp = AreaUtil.getGeoPoints(geometry);
            if (CollectionUtils2.isNotEmpty(pointsTmp)) {
                long size1 = 0, size2 = 0;
                for (GeoPoint p : pointsTmp) {
                    size1 += p.mLat;
                    size2 += p.mLon;
                }
                // Coordinates are integer micro-degrees summed in a long, so the average divided
                // by 1e6 gives degrees. For example, mLat 30000000 and 30000002 give 60000002 / 2
                // / 1e6 = 30.000001. A geometry with no vertices gives a center of 0, 0.
                centerLat = size1 * 1.0 / pointsTmp.size() / 1e6;
                centerLon = size2 * 1.0 / pointsTmp.size() / 1e6;
            } else {
                centerLon = 0;
                centerLat = 0;
            }
        }
        // Radius of a circle whose area is mj_mu: mj_mu 3.14159 gives about 1.0. It is computed
        // whether or not a wkt was given.
        radius = Math.sqrt(mj_mu / Math.PI);

        // 保存数据
        String requestId = UUID.randomUUID().toString();
        // All services of one call share this requestId and requestTime. Each service gets its own
        // random id, which is later replaced by the server's id.
        String requestTime = Constant.SDF_REQUESTTIME_DB.format(new Date());
        for (CloudService service : services) {
            service.id = UUID.randomUUID().toString();
            service.requestId = requestId;
            service.bh = "";

            // 手机为平板时分辨率走该设定
            if (DeviceUtil.isTablet(app)) {
                service.picWidth = 530;
                service.picHeight = 426;
            }

            service.type = 2;
            service.isCoorTrans = 0;
            if (!TextUtils.isEmpty(wktTmp)) {
                // The stored wkt is the parsed geometry's own text, not the raw input string.
                service.wkt = geometry != null ? geometry.toText() : null;
                service.shape = shape;
            }
            service.mj = mj_mu;
            service.radius = (float) radius;
            service.centerLat = centerLat;
            service.centerLon = centerLon;
            service.requestTime = requestTime;
            service.mod = CloudMod.Gallery.getValue();
            service.typeMark = 0;
        }

        // From here on the request is being sent, and every later outcome first calls
        // hideSendingView.
        if (listener != null) {
            listener.showSendingView();
        }
        // buffer collects message text from every call below. The other three buffers receive the
        // server's region code, location name and id after each submission.
        final StringBuffer buffer = new StringBuffer();
        final StringBuffer regionCodeBuffer = new StringBuffer();
        final StringBuffer locationBuffer = new StringBuffer();
        final StringBuffer idBuffer = new StringBuffer();
        Observable<List<CloudService>> obser = Observable.create(new ObservableOnSubscribe<List<CloudService>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CloudService>> emitter) throws Exception {
                boolean success = true;
                for (CloudService service : services) {
                    // This path builds the query wkt with the given area code and area name.
                    String wkt = CloudAnalyseTextFormatter.getQueryWktWithArea(service, areaCode, areaName);
                    // 提交云查询请求
                    boolean res = CloudQueryInterface.getInstance(activity).addNewCloudQuery(service.id, service.nodeId, service.requestId, service.tag, service.typeMark, service.bh, wkt,
                            service.centerLon, service.centerLat, CloudMod.valueOf(service.mod), regionCodeBuffer, locationBuffer, idBuffer, buffer);
                    // The error message carries whatever addNewCloudQuery wrote into buffer.
                    if (!res) {
                        emitter.onError(new Throwable("新增云查询请求失败：" + buffer));
                        success = false;
                        break;
                    } else {
                        // 设置服务器对应的行政区编码
                        PubDef.CountyInfo bean = new PubDef.CountyInfo();
                        // The region name is filled only when the local lookup finds the server's
                        // code; regionCode is set either way.
                        boolean res1 = UserDbManager.getInstance(activity).getCountyNameByCode(regionCodeBuffer.toString(), bean, buffer);
                        if (res1) {
                            service.regionName = bean.name;
                        }
                        service.regionCode = regionCodeBuffer.toString();
                        service.locationName = locationBuffer.toString();

                        // 删除已有的同id请求记录
                        boolean res2 = CloudDbManager.getInstance(activity).isCloudServiceExist(service.id, buffer);
                        if (res2) {
                            CloudDbManager.getInstance(activity).deleteCloudService(service.id, buffer);
                        }
                    }

                    // Reached only after a successful submission. The same buffers serve every
                    // service, so this takes whatever addNewCloudQuery left in idBuffer.
                    service.id = idBuffer.toString();
                }

                // Nothing is emitted once the emitter is disposed, which in RxJava 2 also follows
                // the loop's own onError.
                if (!emitter.isDisposed()) {
                    if (success) {
                        emitter.onNext(services);
                        emitter.onComplete();
                    } else {
                        emitter.onError(new Throwable("新增云查询请求失败"));
                    }
                }
            }
        });
        obser.compose(RxJavaUtil.transformerToMain())
                .subscribe(new PolygonQuerySubmitConsumer(activity, buffer, listener, showSuccessDialog, requestId), new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        if (listener != null) {
                            listener.hideSendingView();
                        }
                        // A message containing 云查询权限范围 gets a fixed jurisdiction toast. Any other
                        // error shows its own message, which may be null.
                        if (throwable.getMessage() != null && throwable.getMessage().contains("云查询权限范围")) {
                            ToastUtil.showMsgWithGravity(activity, "请在您所在的辖区权限范围内操作", 17);
                        } else {
                            ToastUtil.showErrorMsg(activity, throwable.getMessage());
                        }
                        if (listener != null) {
                            listener.afterFail(true);
                        }
                    }
                });
    }

    /* 根据wkt计算中心点与面积后发送云查询请求，点几何会先生成圆形区域 */
    public static void sendGeometryQueryWithOptions(final @NotNull Activity activity, final String wkt, final boolean showSuccessDialog, final OnSendCloudListener listener) {
        // Uses the same checks, tag handling and submission as sendAreaQuery. Here, though, area
        // and center always come from the wkt, and the query wkt is built without an area code or
        // name.
        final SurveyApp app = (SurveyApp) activity.getApplication();

        if (!app.isOnlineLogin()) {
            ToastUtil.showMsg(activity, "离线登录状态，不支持使用该功能!");
            if (listener != null) {
                listener.noNetOrOffline();
            }
            return;
        }
        if (!NetworkUtil2.isNetworkAvailable(activity)) {
            ToastUtil.showMsg(activity, "当前网络连接不可用，请打开网络后再重试！");
            if (listener != null) {
                listener.noNetOrOffline();
            }
            return;
        }
        List<CloudTag> tags = CloudUtil.getCloudTagsFromNodes(app.getCloudNodeList());
        List<CloudTag> showNodes = CloudAnalyseTextFormatter.getShowNodes(tags);

        if (showNodes != null) {
            for (CloudTag tag : showNodes) {
                if (tag.getTag().contains("基础")) {
                    tag.setSel(true);
                    tag.setCanChangeSel(false);
                } else {
                    tag.setSel(false);
                    tag.setCanChangeSel(true);
                }
            }
        }

        final List<CloudService> services = CloudAnalyseTextFormatter.getCloudServices(showNodes);

        if (CollectionUtils2.isEmpty(services)) {
            ToastUtil.showMsg(activity, app.getResources().getString(R.string.no_cloud_query_item_tips));
            if (listener != null) {
                listener.afterFail(false);
            }
            return;
        }

        // 获取wkt相关的数据
        String wktTmp = wkt;
        WKBWriter wkbWriter = new WKBWriter();
        WKTReader wktReader = new WKTReader();
        Geometry geometry = null;
        byte[] shape = null;
        double mj_m = 0, centerLon = 0, centerLat = 0;
        try {
            wktTmp = WktUtils.formatWkt(wktTmp);
            geometry = wktReader.read(wktTmp);
            shape = wkbWriter.write(geometry);
        } catch (ParseException e) {
            e.printStackTrace();
            ToastUtil.showMsg(activity, "获取多边形信息失败：" + e.getMessage());
            return;
        }
        if (geometry == null) {
            ToastUtil.showMsg(activity, "获取多边形失败");
            return;
        }

        ArrayList<GeoPoint> pointsTmp = AreaUtil.getGeoPoints(geometry);
        // mj_m comes from AreaUtil.getArea only when the geometry has vertices; otherwise the area
        // and center stay 0.
        if (pointsTmp != null && pointsTmp.size() != 0) {
            long size1 = 0, size2 = 0;
            for (GeoPoint p : pointsTmp) {
                size1 += p.mLat;
                size2 += p.mLon;
            }
            centerLat = size1 * 1.0 / pointsTmp.size() / 1e6;
            centerLon = size2 * 1.0 / pointsTmp.size() / 1e6;
            mj_m = AreaUtil.getArea(geometry);
        }

        // A point geometry is replaced by a ring of points around it, and the area is recomputed
        // from that ring.
        if (wktTmp.contains("POINT")) {
            GeoPoint point = new GeoPoint((int) (centerLat * 1e6), (int) (centerLon * 1e6));
            float s = 200;
            // r is derived from the fixed 200 by GeoPointUtils.getMapDistance and is added to
            // Mercator coordinates as the ring radius.
            float r = GeoPointUtils.getMapDistance(point, s);
            // 计算圆周上的点列表
            MapPos mapPos0 = AreaUtil.geoPointToMercator(point);
            ArrayList<MapPos> dspPnts = new ArrayList<MapPos>();

            double angleSpan;
            int count = 40;

            // The angle steps by 2π/40, starting one step past zero and running up to 2π, so the
            // loop yields up to 40 points. Using sin for x and cos for y starts the ring just east
            // of north and runs it clockwise.
            angleSpan = Math.PI * 2 / count;
            for (double j = angleSpan; j <= Math.PI * 2; j += angleSpan) {
                MapPos mapPos = new MapPos(mapPos0.getX() + r * Math.sin(j), mapPos0.getY() + r * Math.cos(j));
                dspPnts.add(AreaUtil.convertMapPos(mapPos));
            }
            // The ring geometry replaces wktTmp and is parsed again, so service.wkt and
            // service.shape describe the circle, not the point.
            Geometry geometry1 = WktUtils.createGeometry(dspPnts);
            mj_m = Spatialcalculate.toAreaMapPos(dspPnts);
            wktTmp = geometry1.toString();
            try {
                wktTmp = WktUtils.formatWkt(wktTmp);
                geometry = wktReader.read(wktTmp);
                shape = wkbWriter.write(geometry);
            } catch (ParseException e) {
                e.printStackTrace();
                ToastUtil.showMsg(activity, "绘制点云查询失败：" + e.getMessage());
                return;
            }
        }

        // 获取亩
        BigDecimal decimal = BigDecimal.valueOf(mj_m / 666.66);
        decimal = decimal.setScale(2, RoundingMode.HALF_UP);

        // 保存数据
        String requestId = UUID.randomUUID().toString();
        String requestTime = Constant.SDF_REQUESTTIME_DB.format(new Date());
        for (CloudService service : services) {
            service.id = UUID.randomUUID().toString();
            service.requestId = requestId;
            service.bh = "";

            // 手机为平板时分辨率走该设定
            if (DeviceUtil.isTablet(app)) {
                service.picWidth = 530;
                service.picHeight = 426;
            }

            service.type = 2;
            service.isCoorTrans = 0;
            // geometry is non-null here, because a null result returned earlier.
            service.wkt = geometry.toText();
            service.shape = shape;

            service.mj = decimal.doubleValue();
            // The radius comes from the rounded mj, not from mj_m; for example, mj 3.14 gives
            // about 0.9997.
            service.radius = (float) Math.sqrt(service.mj / Math.PI);
            service.centerLat = centerLat;
            service.centerLon = centerLon;
            service.requestTime = requestTime;
            service.mod = CloudMod.Gallery.getValue();
            service.typeMark = 0;
        }

        if (listener != null) {
            listener.showSendingView();
        }
        final StringBuffer buffer = new StringBuffer();
        final StringBuffer regionCodeBuffer = new StringBuffer();
        final StringBuffer locationBuffer = new StringBuffer();
        final StringBuffer idBuffer = new StringBuffer();
        Observable<List<CloudService>> obser = Observable.create(new ObservableOnSubscribe<List<CloudService>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CloudService>> emitter) throws Exception {
                boolean success = true;
                for (CloudService service : services) {
                    // This path builds the query wkt from the service alone, with no area code or
                    // name.
                    String wkt = CloudAnalyseTextFormatter.getQueryWkt(service);
                    // 提交云查询请求
                    boolean res = CloudQueryInterface.getInstance(activity).addNewCloudQuery(service.id, service.nodeId, service.requestId, service.tag, service.typeMark, service.bh, wkt,
                            service.centerLon, service.centerLat, CloudMod.valueOf(service.mod), regionCodeBuffer, locationBuffer, idBuffer, buffer);
                    if (!res) {
                        emitter.onError(new Throwable("新增云查询请求失败：" + buffer));
                        success = false;
                        break;
                    } else {
                        // 设置服务器对应的行政区编码
                        PubDef.CountyInfo bean = new PubDef.CountyInfo();
                        boolean res1 = UserDbManager.getInstance(activity).getCountyNameByCode(regionCodeBuffer.toString(), bean, buffer);
                        if (res1) {
                            service.regionName = bean.name;
                        }
                        service.regionCode = regionCodeBuffer.toString();
                        service.locationName = locationBuffer.toString();

                        // 删除已有的同id请求记录
                        boolean res2 = CloudDbManager.getInstance(activity).isCloudServiceExist(service.id, buffer);
                        if (res2) {
                            CloudDbManager.getInstance(activity).deleteCloudService(service.id, buffer);
                        }
                    }

                    service.id = idBuffer.toString();
                }

                if (!emitter.isDisposed()) {
                    if (success) {
                        emitter.onNext(services);
                        emitter.onComplete();
                    } else {
                        emitter.onError(new Throwable("新增云查询请求失败"));
                    }
                }
            }
        });
        obser.compose(RxJavaUtil.transformerToMain())
                .subscribe(new AreaQuerySubmitConsumer(activity, buffer, listener, showSuccessDialog, requestId), new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        if (listener != null) {
                            listener.hideSendingView();
                        }
                        if (throwable.getMessage() != null && throwable.getMessage().contains("云查询权限范围")) {
                            ToastUtil.showMsgWithGravity(activity, "请在您所在的辖区权限范围内操作", 17);
                        } else {
                            ToastUtil.showErrorMsg(activity, throwable.getMessage());
                        }
                        if (listener != null) {
                            listener.afterFail(true);
                        }
                    }
                });
    }

}
