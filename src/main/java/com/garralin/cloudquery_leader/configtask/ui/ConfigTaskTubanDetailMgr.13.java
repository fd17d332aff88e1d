package com.garralin.cloudquery_leader.configtask.ui;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskAutoJbxxFragment;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigZjdJbxxFragment;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigZjdPhotoFragment;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigZjdWy3Fragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseJbxxFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BasePhotoFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseWithAudioFragment;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.db.RegionDb;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.GeometryUtil;
import com.garralin.cloudquery_leader.util.MapUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.vectorelements.Marker;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.WKBReader;

import garralin.tdtlibrary.util.GeoPoint;
import garralin.tdtlibrary.util.Spatialcalculate;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Detail screen for one configured-task tuban. It keeps the task fields and the tuBanKeyValue map
 * in step when the shape or location changes.
 */
public class ConfigTaskTubanDetailMgr extends BaseLayout implements View.OnClickListener, BaseFragment.OnKeyBoardLister{
    /**当前正查看的图斑*/
    ConfigTaskTuban configTaskTuban;
    /**任务实体*/
    ConfigTaskInfo taskInfo;
    /**业务数据管理类*/
    ConfigTaskDataManager dataManager;

    BaseJbxxFragment jbxxFragment;

    BaseWithAudioFragment situationFragment;

    private BasePhotoFragment photoFragment;
    /**媒体文件列表*/
    private List<Media> medias = new ArrayList<Media>();

    /** 是否修改或删除地块区域图层*/
    private boolean plotAreaChange;
    /** 是否在线预览状态*/
    private boolean mIsOnlinePreview;

    private ProgressDialog mProgress;

    private ImageView snapDetailIvNav;
    /** 多边形数据源*/
    LocalVectorDataSource m_vdsPolygon = null;
    /** 方向*/
    private Hashtable<String, Marker> arrowMarkers = new Hashtable<String, Marker>();

    /**
     * Shared buffer that RegionDb and dataManager append errors to. It is never cleared here.
     */
    StringBuffer error = new StringBuffer();

    /**
     * Set to true after the user redraws the shape.
     */
    private boolean isDrawShap = false;

    /**图斑的存储数据*/
    Map<String, String> tuBanKeyValue = new HashMap<String, String>();

    /** 用户编辑，重新刷新图斑信息
     * @param f_shape 图斑最新的shape
     * @param f_xzqdm 行政区代码
     * @param f_qsdw 权属单位
     */
    public void refreshLayerDatasBeifen(String f_shape,String f_xzqdm,String f_qsdw) {
        if(TextUtils.isEmpty(tuBanKeyValue.get("f_requestid"))){
            for(TaskField taskField :configTaskTuban.getTaskFields()){
                if(taskField.f_fieldname.equals("f_requestid")){
                    // The field value is cast straight to String, so it must be a String or null.
                    // It is only filled when the map has no non-empty request id.
                    tuBanKeyValue.put("f_requestid", taskField.getValue()==null?null:(String)taskField.getValue());
                    break;
                }
            }
        }
        tuBanKeyValue.put("f_shape",f_shape);
        for(TaskField taskField :configTaskTuban.getTaskFields()){
            if(taskField.f_fieldname.equals("f_shape")){
                taskField.setValue(f_shape);
                break;
            }
        }
        //自定义任务存储字段 ，存储到字段1中了
        tuBanKeyValue.put("f_shape1",f_shape);
        for(TaskField taskField :configTaskTuban.getTaskFields()){
            if(taskField.f_fieldname.equals("f_shape1")){
                taskField.setValue(f_shape);
                break;
            }
        }

        if(f_shape!=null&&!f_shape.equals("")){

        }
        //刷新地块区域
        refreshDikuaiView();

        //删除原地块区域快照
        deleteDrawScreenShot();

        refreshDrawView();

        isDrawShap = true;

        // The old polygon and arrow markers are cleared only after the draw view is rebuilt.
        // showLayerData then draws from the updated shape. m_vdsPolygon starts as null, so it must
        // be assigned before this runs.
        m_vdsPolygon.clear();

        arrowMarkers.clear();

        plotAreaChange = true;

        showLayerData();

        //刷新基本信息
        jbxxFragment.save(null);

        // With a null shape the centroid, area and region updates are skipped, but the temp save,
        // zoom and dialog still run.
        if(f_shape!=null){
            //由wkb转geo
            byte[] wkb = GeometryUtil.getWkbFromWkt(f_shape);
            WKBReader reader = new WKBReader();
            Geometry dlGeometry = null;
            try {
                dlGeometry = reader.read(wkb);
            } catch (Exception e) {
                ToastUtil.showMsg(mContext, "加载多边形失败！"+e.toString());
                // A failed WKB parse leaves the new shape already written into the fields and the
                // key-value map, but skips the centroid, area, region lookup, saveTemp, the zoom
                // and the progress dialog.
                return;
            }

            //获取地理中心点
            ArrayList<GeoPoint> point3Ds = MapUtil.getGeoPointList(dlGeometry);
            if(point3Ds != null && point3Ds.size() != 0) {
                long latSum = 0;
                long lonSum = 0;
                for (GeoPoint point3D : point3Ds) {
                    latSum += point3D.mLat;
                    lonSum += point3D.mLon;
                }
                // Both sums are longs, so the average truncates: mLat values 39900000 and 39900003
                // sum to 79800003, and dividing by 2 gives 39900001. A closed ring repeats its
                // first vertex, so that vertex counts twice in the average.
                latSum = latSum / point3Ds.size();
                lonSum = lonSum / point3Ds.size();

                //刷新经纬度
                double lat = latSum / 1000000.0d;
                double lon = lonSum / 1000000.0d;
                int count0 = 0;
                for(TaskField taskField:configTaskTuban.getTaskFields()){
                    if(taskField.f_fieldname.equals("f_lat")){
                        taskField.setValue(lat);
                        tuBanKeyValue.put("f_lat", String.valueOf(lat));
                        count0++;
                    }else if(taskField.f_fieldname.equals("f_lon")){
                        taskField.setValue(lon);
                        tuBanKeyValue.put("f_lon", String.valueOf(lon));
                        count0++;
                    }
                    if(count0==2){
                        break;
                    }
                }
                //面积
                double mj = Spatialcalculate.toArea(point3Ds);
                DecimalFormat df = new DecimalFormat( "##0.0");
                DecimalFormat df2 = new DecimalFormat("##0.00");
                int count = 0;
                if(configTaskTuban!=null){
                    String xzqdm = f_xzqdm;
                    String qsdw = f_qsdw;
                    for(TaskField taskField :configTaskTuban.getTaskFields()){
                        if(taskField.f_fieldname.equals("f_tbmj")){
                            // Square metres to mu, kept to one decimal: 1333.32 square metres
                            // gives 2.0.
                            double tbms = mj/666.66 ;//平方米 转 亩
                            taskField.setValue(Double.parseDouble(df.format(tbms)));

                            if(jbxxFragment!=null&&jbxxFragment instanceof ConfigTaskAutoJbxxFragment){
                                /** 刷新图斑面积*/
                                ((ConfigTaskAutoJbxxFragment)jbxxFragment).refreashTbmj(Double.parseDouble(df.format(tbms)));
                            }else if(jbxxFragment!=null&&jbxxFragment instanceof ConfigZjdJbxxFragment){
                                // For the homestead fragment this overwrites the mu value with
                                // square metres at two decimals, so 250.456 becomes 250.46.
                                taskField.setValue(StringUtil.getDouble(df2.format(mj),0));
                                ((ConfigZjdJbxxFragment)jbxxFragment).refreashTbmj(StringUtil.getDouble(df2.format(mj),0));
                            }
                            count++;
                        }else if(taskField.f_fieldname.equals("f_xzqdm")){
                            // With no code passed in, the first region code found at the centroid
                            // is used. If the lookup fails or finds nothing, the field keeps its
                            // old value.
                            if((xzqdm==null||TextUtils.isEmpty(xzqdm))){
                                List<String> codes=new ArrayList<String>();
                                if(RegionDb.getInstance(mContext).getRegionCodesAt(lon,lat,codes,error)
                                        && CollectionUtil.isNotEmpty(codes)){
                                    xzqdm = codes.get(0);
                                }
                            }

                            if(xzqdm!=null&&!TextUtils.isEmpty(xzqdm)){
                                taskField.setValue(xzqdm);

                                if(jbxxFragment!=null&&jbxxFragment instanceof ConfigTaskAutoJbxxFragment){
                                    /** 刷新行政区代码*/
                                    ((ConfigTaskAutoJbxxFragment)jbxxFragment).refreashXzqdm(xzqdm);
                                }else if(jbxxFragment!=null&&jbxxFragment instanceof ConfigZjdJbxxFragment){
                                    ((ConfigZjdJbxxFragment)jbxxFragment).refreashXzqdm(xzqdm);
                                }
                            }
                            count++;
                        }else if(taskField.f_fieldname.equals("f_qsdw")){
                            // Same fallback as the region code, using the first region name at the
                            // centroid.
                            if((qsdw==null||TextUtils.isEmpty(qsdw))){
                                List<String> names=new ArrayList<String>();
                                if(RegionDb.getInstance(mContext).getRegionNamesAt(lon,lat,names,error)
                                        && CollectionUtil.isNotEmpty(names)){
                                    qsdw = names.get(0);
                                }
                            }

                            if(qsdw!=null&&!TextUtils.isEmpty(qsdw)){
                                taskField.setValue(qsdw);
                                if(jbxxFragment!=null&&jbxxFragment instanceof ConfigZjdJbxxFragment){
                                    /** 刷新权属单位*/
                                    ((ConfigZjdJbxxFragment)jbxxFragment).refreashQsdw(qsdw);
                                }
                            }
                            count++;
                        }

                        // The loop stops once three matches are counted. Region fields count even
                        // when no value could be set, so a missing field only means the whole list
                        // is scanned.
                        if(count==3){
                            break;
                        }
                    }
                }
            }
        }

        saveTemp();
        resetCloudIcon();

        //放大到地块
        focusAndZoomToGalleryShape();

        // The dialog is created once and reused. It cannot be cancelled, so only the two callbacks
        // below dismiss it.
        if(mProgress==null){
            mProgress = new ProgressDialog(mContext);
        }
        mProgress.setCancelable(false);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.setMessage("请稍后...");
        mProgress.show();
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                StringBuffer xxxx = new StringBuffer();
                /** 重新需要从后台来定位经纬度,地点名称*/
                xxxx.append("重新需要从后台来定位经纬度");
                xxxx.append(",地点名称");
                xxxx.append("?");
                e.onNext(xxxx.toString());
                e.onComplete();
            }
        }).compose(RxJavaUtil.transformerToMain()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                if(mProgress!=null&&mProgress.isShowing()){
                    mProgress.dismiss();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if(mProgress!=null&&mProgress.isShowing()){
                    mProgress.dismiss();
                }
                Toast.makeText(mContext,throwable.getMessage().toString(),Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** 重置定位按钮*/
    public void refreshNavIcon() {
        boolean havePoint = false;
        String f_shape1 = tuBanKeyValue.get("f_shape1");
        // f_shape1 wins over f_shape when it is non-empty.
        String wkt = !TextUtils.isEmpty(f_shape1)?f_shape1:tuBanKeyValue.get("f_shape");
        ArrayList<GeoPoint> geoPoints = MapUtil.getGeoPointList(wkt);
        if(geoPoints==null){
            //判断图斑经纬度是否存在
            if(StringUtil.getDouble(tuBanKeyValue.get("f_lon"),0.0)>0&&
                    StringUtil.getDouble(tuBanKeyValue.get("f_lat"),0.0)>0){
                havePoint = true;
            }
        }else{
            havePoint = true;
        }

        /**有无相关的举证中的照片*/
        boolean havemedia = false;
        if(!havePoint){
            // The medias field is used in online preview; otherwise photos are loaded by the
            // record's f_id.
            List<Media> medias = mIsOnlinePreview?this.medias:dataManager.selectMediasByGalleryId(tuBanKeyValue.get("f_id"),error);
            for(Media media:medias){
                // 类型1为照片
                if(media.getType()==1&&media.getLat()!=0&&media.getLon()!=0){
                    havemedia = true;
                    break;
                }
            }
        }

        // Selected means nothing here can be located: no shape, no coordinates and no located
        // photo.
        if(havePoint||havemedia){
            snapDetailIvNav.setSelected(false);
        }else{
            snapDetailIvNav.setSelected(true);
        }
    }

    /** 刷新宅基地图斑信息
     * @param lon
     * @param lat
     * @param shape
     * @param f_xzqdm
     * @param f_zdwz
     * @param f_xzqdmsys 行政区代码
     */
    public void refreshZjdLayerDatas(double lon,double lat,String shape,String f_xzqdm,String f_zdwz,String f_xzqdmsys) {
        for(TaskField taskField:configTaskTuban.getTaskFields()){
            if(taskField.f_fieldname.equals("f_requestid")){
                tuBanKeyValue.put("f_requestid", taskField.getValue()==null?null:(String)taskField.getValue());
                break;
            }
        }
        int count = 0;
        // Writes latitude, longitude, both shape fields and the changed-shape flag (set to 1),
        // stopping after five matches.
        for(TaskField taskField:configTaskTuban.getTaskFields()){
            if(taskField.f_fieldname.equals("f_lat")){
                taskField.setValue(lat);
                tuBanKeyValue.put("f_lat", String.valueOf(lat));
                count++;
            }else if(taskField.f_fieldname.equals("f_lon")){
                taskField.setValue(lon);
                tuBanKeyValue.put("f_lon", String.valueOf(lon));
                count++;
            }else if(taskField.f_fieldname.equals("f_shape1")){
                taskField.setValue(shape);
                tuBanKeyValue.put("f_shape1", shape);
                count++;
            }else if(taskField.f_fieldname.equals("f_shape")){
                taskField.setValue(shape);
                tuBanKeyValue.put("f_shape", shape);
                count++;
            }else if(taskField.f_fieldname.equals("f_changeshape")){
                taskField.setValue(1);
                count++;
            }
            if(count==5){
                break;
            }
        }

        // An empty system region code leaves the existing f_xzqdmsys value untouched.
        if(!TextUtils.isEmpty(f_xzqdmsys)){
            for(TaskField taskField :configTaskTuban.getTaskFields()){
                if(taskField.f_fieldname.equals("f_xzqdmsys")){
                    taskField.setValue(f_xzqdmsys);
                    break;
                }
            }
        }

        //刷新地块区域
        refreshDikuaiView();

        //删除原地块区域快照
        deleteDrawScreenShot();

        refreshDrawView();

        isDrawShap = true;

        // Same order as the general refresh: rebuild the views, clear the old polygon and arrows,
        // then redraw.
        m_vdsPolygon.clear();
        arrowMarkers.clear();
        plotAreaChange = true;
        showLayerData();
        //刷新基本信息
        jbxxFragment.save(null);
        count = 0;
        if(configTaskTuban!=null){
            for(TaskField taskField :configTaskTuban.getTaskFields()){
                if(taskField.f_fieldname.equals("f_xzqdm")){
                    if(!TextUtils.isEmpty(f_xzqdm)){
                        taskField.setValue(f_xzqdm);
                        if(jbxxFragment!=null&&jbxxFragment instanceof ConfigZjdJbxxFragment){
                            /** 刷新行政区代码*/
                            ((ConfigZjdJbxxFragment)jbxxFragment).refreashXzqdm(f_xzqdm);
                        }
                    }
                    count++;
                }else if(taskField.f_fieldname.equals("f_zdwz")){
                    /**自拟宅基地，需要反写宅基地坐落*/
                    if("zjd".equals(taskInfo.f_remark)&&!TextUtils.isEmpty(f_zdwz)){
                        taskField.setValue(f_zdwz);
                        if(jbxxFragment!=null&&jbxxFragment instanceof ConfigZjdJbxxFragment){
                            ((ConfigZjdJbxxFragment)jbxxFragment).refreashZdwz(f_zdwz);
                        }
                    }
                    count++;
                }
                // Stops once both f_xzqdm and f_zdwz have been seen.
                if(count==2){
                    break;
                }
            }
        }


        saveTemp();
        resetCloudIcon();

        //放大到形状
        focusAndZoomToShapeWithoutMedia();

        if(situationFragment!=null&&situationFragment instanceof ConfigZjdWy3Fragment){
            ((ConfigZjdWy3Fragment)situationFragment).refreshZdFwTipView();
        }

        String curentDataDesc = "";
        // The type chosen in the fragment wins over the stored f_zdlx field.
        if(jbxxFragment!=null&&jbxxFragment instanceof ConfigZjdJbxxFragment){
            curentDataDesc = ((ConfigZjdJbxxFragment)jbxxFragment).getZdlx();
        }
        if(TextUtils.isEmpty(curentDataDesc)){
            for(TaskField taskField :configTaskTuban.getTaskFields()){
                if(taskField.f_fieldname.equals("f_zdlx")){
                    // A null field value becomes the text "null", which is not empty, so
                    // getBhByZdlx is still called with it.
                    curentDataDesc = String.valueOf(taskField.getValue());
                    break;
                }
            }
        }
        String f_zdlx = curentDataDesc;
        if(!TextUtils.isEmpty(f_zdlx)){
            if(jbxxFragment!=null&&jbxxFragment instanceof ConfigZjdJbxxFragment){
                ((ConfigZjdJbxxFragment)jbxxFragment).getBhByZdlx(f_zdlx);
            }
        }

        if(photoFragment!=null&&photoFragment instanceof ConfigZjdPhotoFragment){
            ((ConfigZjdPhotoFragment)photoFragment).refreshDatas();
        }

    }
}
