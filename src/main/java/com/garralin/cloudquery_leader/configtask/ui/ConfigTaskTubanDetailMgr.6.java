package com.garralin.cloudquery_leader.configtask.ui;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.garralin.cloudquery_leader.tools.LoadingDialog;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.Spatialcalculate;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.cloud.bean.CloudMod;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.Constant;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.cloud.util.CloudUtil;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseJbxxFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BasePhotoFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseWithAudioFragment;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.GeometryUtil;
import com.garralin.cloudquery_leader.util.MapUtil;
import com.garralin.cloudquery_leader.util.PhoneUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.video.bean.VideoInfo;
import com.garralin.cloudquery_leader.video.db.VideoDb;
import com.garralin.mobile.core.MapPos;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.WKBWriter;
import com.vividsolutions.jts.io.WKTReader;

import garralin.tdtlibrary.util.GeoPoint;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * 任务详情管理类
 */
public class ConfigTaskTubanDetailMgr extends BaseLayout
                                       implements View.OnClickListener,BaseFragment.OnKeyBoardLister{
    //---------------成员变量-------------------------------
    ConfigTaskDataManager dataManager;
    private StringBuffer strErr = new StringBuffer();

    ConfigTaskInfo taskInfo;
    //图斑信息
    ConfigTaskTuban configTaskTuban;
    //图斑字段值
    Map<String, String> tuBanKeyValue = new HashMap<>();

    private List<CloudService> cloudServices;

    //基本信息Fragment
    BaseJbxxFragment jbxxFragment;

    //情况说明Fragment
    BaseWithAudioFragment situationFragment;

    //信息采集Fragment
    private BasePhotoFragment photoFragment;

    private boolean m_bVideoResult = false;
    private TextView task_detail_video_tv;
    private LinearLayout task_detail_video_ll;
    private ImageView task_detail_video_iv;
    private boolean m_bResult = false;
    private StringBuffer strCloudAreaCode = new StringBuffer();
    private StringBuffer strLocationName = new StringBuffer();
    private StringBuffer returnId = new StringBuffer();
    private ImageView snapDetailIvCloud;
    private boolean isNewAdd;
    ProgressDialog mProgressDialog;

    private void saveTemp()
    {
        // The fragments save first and reset their stored originals, so later change checks
        // compare against what is being written now.
        jbxxFragment.save(null);
        jbxxFragment.setOriginPrj(null);//重置原始坐标系
        situationFragment.save(null);
        situationFragment.setOrginGallery(null);//重置多媒体备份list
        photoFragment.resetChange();//重置采集项的原始值

        // A new record is inserted, while an existing one is updated by f_id. Only the update
        // branch refreshes the list.
        if(isNewAdd){
            if(!dataManager.insertData(configTaskTuban, strErr)){
                ToastUtil.showMsg(mContext, strErr.toString());
            }
        }else {
            // A record in status 4 is moved to 5 on save. Both the map and the matching TaskField
            // must change, because updateData writes the fields.
            if(tuBanKeyValue.get("f_status").equals("4"))
            {
                tuBanKeyValue.put("f_status", "5");

                for (TaskField field : configTaskTuban.getTaskFields())
                {
                    if (field.f_fieldname.equals("f_status"))
                    {
                        field.setValue(5);
                        break;
                    }
                }
            }

            dataManager.updateData(configTaskTuban, "f_id=?",
                    new String[] { tuBanKeyValue.get("f_id") });
            refreshListDatas();
        }
    }

    //------------------------------------业务代码----------------------------------------
    /**
     * 发送云查询
     */
    private void sendNewCloudQuery(ConfigTaskTuban configTaskTuban)
    {
        if(!mApp.isOnlineLogin()){
            ToastUtil.showMsg(mContext,"离线登录状态，不支持使用该功能!");
            return;
        }

        //判断网络是否正常
        if (!ConnectUtil.isNetworkConnected(mContext))
        {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        else
        {
            //获取跟云查询相关配置信息
            cloudServices = CloudUtil.getCloudServicesFromNodes(mApp.getCloudNodeList());
            //判断是否配置有云查询服务
            if (CollectionUtil.isEmpty(cloudServices))
            {
                ToastUtil.showMsg(mContext, mContext.getResources().getString(2131624180));
                return;
            }
        }

        //获取空间信息
        String shape="";
        // f_shape1 takes precedence over f_shape whenever it is non-empty.
        if(TextUtils.isEmpty(tuBanKeyValue.get("f_shape1"))){
            shape = tuBanKeyValue.get("f_shape");
        }else{
            shape = tuBanKeyValue.get("f_shape1");
        }

        WKTReader wktReader = new WKTReader();
        WKBWriter wkbWriter = new WKBWriter();
        double center_lat=0;//纬度
        double center_lon=0;//经度

        Geometry g;
        try
        {
            g = wktReader.read(shape);

            wkbWriter.write(g);
        }
        catch (com.vividsolutions.jts.io.ParseException e)
        {
            e.printStackTrace();
            ToastUtil.showMsg(mContext, "获取多边形信息失败："+e.getMessage());
            return;
        }

        // A failed parse has already returned above. This covers a reader that yields no geometry.
        if(g==null){
            ToastUtil.showMsg(mContext, "获取多边形失败");
            return;
        }

        List<GeoPoint> lstGeo = MapUtil.getGeoPointList(g);

        double findArea = 0;
        if(lstGeo!=null&&lstGeo.size()!=0)
        {
            long points_lat=0,points_lon=0;
            for(GeoPoint ptTemp:lstGeo)
            {
                points_lat+=(long)ptTemp.mLat;
                points_lon+=(long)ptTemp.mLon;
            }
            // Each vertex is truncated to a whole unit with (long), summed, then integer-divided
            // by the count before scaling by 1E06. So this is a plain vertex mean, not an area
            // centroid. Example: mLat 30500000 and 30500001 give 61000001 / 2 = 30500000, then
            // 30.5.
            center_lat=points_lat/lstGeo.size()/1E06;
            center_lon=points_lon/lstGeo.size()/1E06;


            findArea = MapUtil.getArea(shape);//面积
        }

        //如果图斑是图斑整理定界或图斑核查
        if(taskInfo!=null && (taskInfo.isGdzldj()||taskInfo.isGdhc())){
            // Degrees go back to millionths for GeoPoint, so 30.5 becomes 30500000.
            GeoPoint findCenterPoint = new GeoPoint((int)(center_lat*1000000), (int)(center_lon*1000000));

            float findRadius = 200;
            float fRadius = Spatialcalculate.getDistOnMap(findCenterPoint, findRadius);

            MapPos findCenterMapPoint = PubDef.GeoPointToMapPosMec(findCenterPoint);
            ArrayList<MapPos> lstMapPoints = new ArrayList<MapPos>();
            //以中心点为圆心取40个点组成圆
            int findNum = 40;
            double findUnit = Math.PI * 2 / findNum;
            MapPos findTempMapPoint ;
            for (double i = findUnit; i <= Math.PI * 2; i += findUnit)
            {
                // The circle is built in Mercator coordinates, with sin for x and cos for y. Each
                // point is converted back to WGS84 before the polygon is made.
                findTempMapPoint = new MapPos(findCenterMapPoint.getX() + fRadius * Math.sin(i), findCenterMapPoint.getY() + fRadius * Math.cos(i));

                lstMapPoints.add(PubDef.MapPosMecToPos84(findTempMapPoint));
            }


            g = getWktPolygonByPos(lstMapPoints);

            //组装数据
            findArea = garralin.tdtlibrary.util.Spatialcalculate.toAreaMapPos(lstMapPoints);

            shape = g.toString();
        }

        // Dividing by 666.66 gives the area in mu, rounded half-up to two places. Example: 1333.32
        // gives 2.00.
        BigDecimal b = new BigDecimal(findArea / 666.66);
        double area = b.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();//图斑面积（亩）

        // 云查询公共请求id
        String requestId = UUID.randomUUID().toString();
        String requestTime = Constant.SDF_REQUESTTIME_DB.format(new Date());//请求时间

        // All services share one requestId but each gets its own id. Each id is a temporary UUID
        // until the server returns the real one.
        for (CloudService service:cloudServices){
            //主键
            service.id = UUID.randomUUID().toString();//云查询id
            service.requestId = requestId;

            //node id不变
            service.bh = "";//编号
            // Only tablets get a fixed picture size. Other devices keep whatever size the service
            // already carries.
            if (PhoneUtil.isPad(mContext)) {
                service.picWidth = 530;//图片宽度
                service.picHeight = 426;//图片高度
            }
            service.type = 2;
            service.isCoorTrans = 0; //默认0,不转换
            service.wkt = shape;
            service.shape = GeometryUtil.getWkbFromWkt(shape);

            service.mj = area;//亩
            // The radius comes from the mu value as sqrt(area / π), so an area of 3.14 gives a
            // radius of 1.0. The float parse goes through the string form of the rounded area.
            service.radius = (float) Math.sqrt(Float.parseFloat(String.valueOf(area)) / Math.PI);//半径
            service.centerLat = center_lat;//纬度
            service.centerLon = center_lon;//经度
            service.requestTime = requestTime;//请求时间
            service.mod = CloudMod.Gallery.getValue();
            service.typeMark = 0;
        }

        // The progress dialog is created once and reused by both requests.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
        }
        mProgressDialog.setTitle("请稍后...");
        mProgressDialog.show();

        Observable.create(new ObservableOnSubscribe<List<CloudService>>() {

            @Override
            public void subscribe(ObservableEmitter<List<CloudService>> e) throws Exception {

                boolean success = true;
                // The loop stops at the first failed request. onNext is emitted only when every
                // service succeeded, so the success handler never receives a partly registered
                // list.
                for (CloudService service:cloudServices){
                    String originalPic = CloudUtil.changeNotArrayDateToJson(service);

                    // The area code, location name and returned id come back through shared
                    // buffers. Each iteration reads them right after its own call.
                    m_bResult = mApp.getSurveyLogic().addNewCloudQuery(service.id, service.nodeId, service.requestId, service.tag, service.typeMark, service.bh, originalPic,
                            service.centerLon, service.centerLat, CloudMod.valueOf(service.mod), strCloudAreaCode, strLocationName, returnId, strErr);

                    //请求没有成功
                    if (!m_bResult){
                        success = false;
                        e.onError(new Throwable("新增云查询请求失败：" + strErr));
                        break;
                    }else {
                        PubDef.CountyInfo countyInfo = new PubDef.CountyInfo();
                        if(UserDbManager.getInstance(mContext).getCountyNameByCode(strCloudAreaCode.toString(), countyInfo, strErr)){
                            service.regionName = countyInfo.name;
                        }
                        service.regionCode=strCloudAreaCode.toString();
                        service.locationName=strLocationName.toString();

                        // This removes any local row still stored under the temporary UUID before
                        // the id is replaced by the one the server returned.
                        if(CloudDbManager.getInstance(mContext).isExistCloudId(service.id, strErr))
                        {
                            CloudDbManager.getInstance(mContext).delCloudServiceFromDb(service.id, strErr);
                        }

                        //修改本地对象的主键id
                        service.id = returnId.toString();
                    }
                }

                //新增云查询请求成功
                if (success) {
                    e.onNext(cloudServices);
                    e.onComplete();
                }
            }
        })
                .compose(RxJavaUtil.<List<CloudService>>transformerToMain())
                .subscribe(new Consumer<List<CloudService>>() {
                    @Override
                    public void accept(List<CloudService> cloudServices) throws Exception
                    {
                        // Services are stored locally with state 0, under the ids the server
                        // returned.
                        for (CloudService service1:cloudServices){
                            //把新增的云查询对象保存到本地
                            service1.state = 0;

                            CloudDbManager.getInstance(mContext).addNewCloudToDb(service1, strErr);
                        }

                        mProgressDialog.dismiss();

                        final LoadingDialog loadingDialog=new LoadingDialog(mContext);
                        loadingDialog.setCancelable(false);
                        loadingDialog.setCanceledOnTouchOutside(false);
                        loadingDialog.show();

                        // 3秒后关闭提示框
                        Observable.timer(3000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                loadingDialog.dismiss();
                            }
                        });

                        //保存云查询请求id
                        for (CloudService service1:cloudServices){
                            if(!TextUtils.isEmpty(service1.requestId)){
                                tuBanKeyValue.put("f_requestid",service1.requestId);
                                for (TaskField field : configTaskTuban.getTaskFields())
                                {
                                    if (field.f_fieldname.equals("f_requestid"))
                                    {
                                        field.setValue(service1.requestId);
                                        break;
                                    }
                                }
                                break;
                            }
                        }

                        // The tuban row is updated by f_id after the cloud rows are saved locally.
                        if(!dataManager.updateData(ConfigTaskTubanDetailMgr.this.configTaskTuban, "f_id = ?",
                                new String[]{tuBanKeyValue.get("f_id")})){
                            ToastUtil.showMsg(mContext, "更新云查询错误!");
                        }

                        if(snapDetailIvCloud!=null){
                            snapDetailIvCloud.setImageResource(2131166419);
                        }

                        refreshListDatas();//刷新列表
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mProgressDialog.dismiss();

                        // Permission-scope failures get a centered message instead of echoing the
                        // server text.
                        if (!throwable.getMessage().contains("云查询权限范围")){
                            ToastUtil.showMsgLongTime(mContext, "云查询请求失败：" + throwable.getMessage());
                        }else{
                            ToastUtil.showMsgInCenterLongLager(mContext, "请在您所在的辖区权限范围内操作",17);
                        }
                    }
                });
    }

    /**
     * 发送图斑视频请求
     */
    private void sendVideo() {
        if (!mApp.isOnlineLogin()) {
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }

        // 判断网络是否正常
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }

        // The spinner style is applied only when the dialog is first created here. A dialog
        // created by the cloud query keeps its default style.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            Common.SetProgressDialog(mProgressDialog, ProgressDialog.STYLE_SPINNER);
        }

        mProgressDialog.setTitle("请求中...");
        mProgressDialog.show();

        // The video request and the database write run off the UI thread. All view changes are
        // posted back with runOnUiThread.
        ThreadUtil.runOnSubThreadC(new Runnable() {

            @Override
            public void run() {
                // 视频请求对象
                VideoInfo video = new VideoInfo();
                video.tubanId = tuBanKeyValue.get("f_id");
                for (TaskField field : configTaskTuban.getTaskFields()) {
                    if (field.f_fieldname.equals("f_tbbh")) {
                        video.tbbh = "" + field.getValue();
                        break;
                    }
                }

                video.bizId = taskInfo.f_bizid;
                video.bizName = taskInfo.f_bizname;

                // The video requestTime is epoch milliseconds as text, unlike the formatted time
                // used for cloud queries.
                video.requestTime = String.valueOf(System.currentTimeMillis());

                video.state = 1;

                StringBuffer strVideoId = new StringBuffer();
                m_bVideoResult = mApp.getSurveyLogic().addVideoRequest(video, strVideoId, strErr);

                // The video is saved locally only after the server accepted it, under the id the
                // server returned. m_bVideoResult then reflects both steps.
                if (m_bVideoResult) {
                    // 操作数据库
                    video.id = strVideoId.toString();
                    m_bVideoResult = VideoDb.getInstance(mContext).saveVideo(video, strErr);
                }

                ThreadUtil.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mProgressDialog.dismiss();

                        if (m_bVideoResult) {
                            ToastUtil.showMsg(mContext, "1分钟内将收到视频请求回复！");
                            // On success, the button switches to the waiting state.
                            task_detail_video_ll.setBackgroundResource(2131166600);

                            Drawable drawable = mContext.getResources().getDrawable(2131166977);
                            task_detail_video_iv.setImageDrawable(drawable);
                            task_detail_video_tv.setText("等待呼叫");
                        } else {
                            ToastUtil.showMsg(mContext, "请求失败！" + strErr.toString());
                        }
                    }
                });
            }
        });
    }
}
