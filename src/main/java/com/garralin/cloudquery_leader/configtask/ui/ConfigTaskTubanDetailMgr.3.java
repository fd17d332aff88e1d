package com.garralin.cloudquery_leader.configtask.ui;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.cloud.bean.CloudAnalyzeMode;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.RegionEntity;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseWithAudioFragment;
import com.garralin.cloudquery_leader.tracking.LocationFixHelper;
import com.garralin.cloudquery_leader.tracking.MyLocationOverlay;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.record.AudioRecordButton;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.GCJ02Util;
import com.garralin.cloudquery_leader.util.MapUtil;
import com.garralin.cloudquery_leader.util.ProgressDilogUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.styles.MarkerStyleBuilder;

import garralin.tdtlibrary.util.GeoPoint;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigTaskTubanDetailMgr extends BaseLayout implements BaseFragment.OnKeyBoardLister, View.OnClickListener {

    private LinearLayout backPhotoReal;//返回
    private LinearLayout delPhotoReal;//删除
    private LinearLayout savePhotoReal;//上传
    private LinearLayout changePhotoReal;//切换
    private AudioRecordButton audioRecordBt;
    private ImageView backSnapDetail;  //返回icon
    private ImageView snapDetailIvCloud;
    private LinearLayout photoSnapDetail;
    private LinearLayout wySnapDetail; //拍摄点编辑
    private ImageView snapDetailIvNav; //定/跟导航icon
    private View dikuaiImg; //.地块
    private View view_draw;
    private ImageView snapDetailIvLocate;
    private ImageView snapDetailIvFocus;
    private LinearLayout wjbsJbxxDetail;
    private View tab2TitleView;

    ConfigTaskInfo taskInfo;
    ConfigTaskTuban configTaskTuban;
    private List<Media> medias = new ArrayList<>();
    ConfigTaskDataManager dataManager;
    BaseWithAudioFragment situationFragment;
    StringBuffer error = new StringBuffer();
    private LinearLayout task_detail_video_ll;

    private ProgressDialog mProgress;
    private ScrollLayout scrollLayout;

    private ImageView ivSync;
    ProgressDialog mProgressDialog;

    private Button bottomSaveShareBtn;
    private Button bottomCancelShareBtn;

    private LinearLayout task_2_task;



    private String mShareId;
    private String mChatMsgId;
    private List<RegionEntity> workAreaList = new ArrayList<>();
    private RegionEntity chosenRegion;
    private MyLocationOverlay myLocationOverlay;

    Map<String,String> tuBanKeyValue =new HashMap<>();


    private void bindClick() {
        backSnapDetail.setOnClickListener(this);
        photoSnapDetail.setOnClickListener(this);
        tab2TitleView.setOnClickListener(this);
        wySnapDetail.setOnClickListener(this);
        wjbsJbxxDetail.setOnClickListener(this);
        dikuaiImg.setOnClickListener(this);
        view_draw.setOnClickListener(this);
        snapDetailIvFocus.setOnClickListener(this);
        snapDetailIvLocate.setOnClickListener(this);
        snapDetailIvCloud.setOnClickListener(this);
        snapDetailIvNav.setOnClickListener(this);
        ivSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The keyboard is hidden and EditText focus cleared before the sync tip, so
                // pending input does not sit over the tip.
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(((Activity)mContext).getWindow().getDecorView().getWindowToken(), 0);
                if (((Activity)mContext).getCurrentFocus() != null && ((Activity)mContext).getCurrentFocus() instanceof EditText) {
                    ((Activity)mContext).getCurrentFocus().clearFocus();
                }

                showSyncTip(v);
            }
        });
        delPhotoReal.setOnClickListener(this);
        savePhotoReal.setOnClickListener(this);
        changePhotoReal.setOnClickListener(this);
        backPhotoReal.setOnClickListener(this);

        task_detail_video_ll.setOnClickListener(this);
        //录音

        audioRecordBt.setMaxRecordTime(180);//录音时间180秒
        checkAudioRecordPermission();


        audioRecordBt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Permission can be revoked while the screen is open, so it is rechecked on every
                // touch rather than only once at setup.
                Boolean aBoolean = ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
                if (aBoolean) {
                    //已有权限录音
                    if (!audioRecordBt.hasRecordPermission()) {
                        audioRecordBt.setHasRecordPromission(true);
                    }
                } else {
                    //请求权限录音
                    if (audioRecordBt.hasRecordPermission()) {
                        audioRecordBt.setHasRecordPromission(false);
                    }
                    Toast.makeText(mContext,"请打开录音权限，录音功能无法使用！",Toast.LENGTH_SHORT).show();
                    checkAudioRecordPermission();
                }
                // Returning false lets AudioRecordButton still handle the touch after the
                // permission flag is synced.
                return false;
            }
        });

        audioRecordBt.setOnAudioTouchListener(new AudioRecordButton.OnAudioTouchListener() {
            @Override
            public void onTouchStart() {
                // Scrolling is disabled while recording so that finger movement on the button does
                // not scroll the layout.
                scrollLayout.setEnable(false);
            }

            @Override
            public void onTouchEnd() {
                scrollLayout.setEnable(true);
            }
        });

        audioRecordBt.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener(){

            @Override
            public void onFinish(float seconds, final String filePath) {

                // With no situationFragment the finished recording is not saved or shown.
                if(situationFragment != null) {

                    // One dialog is created and reused for every recording. It cannot be dismissed
                    // by touching outside while the file is processed.
                    if (mProgress == null) {
                        mProgress = new ProgressDialog(mContext);
                        mProgress.setCanceledOnTouchOutside(false);
                    }
                    mProgress.setMessage("loading...");
                    mProgress.show();
                    Observable.create(new ObservableOnSubscribe<Media>() {
                        @Override
                        public void subscribe(ObservableEmitter<Media> e) throws Exception {
                            // MediaPlayer.create returns null when the file cannot be opened,
                            // which is routed to the error consumer.
                            MediaPlayer mediaPlayer = MediaPlayer.create(mContext, Uri.parse(filePath));
                            //录音
                            if (mediaPlayer != null) {
                                int duration = mediaPlayer.getDuration();
                                // The player is only needed for the duration, so it is released
                                // before the Media is built.
                                mediaPlayer.release();//释放资源
                                //保存媒体文件
                                duration = duration / 1000;
                                // Integer division truncates, so any clip shorter than 1000 ms
                                // would get length 0; it is raised to 1 second instead. For
                                // example, 850 ms gives 0 and is raised to 1, and 2999 ms gives 2.
                                if (duration == 0) {
                                    duration = 1;
                                }
                                Media current = new Media();
                                current.setId(UUID.randomUUID().toString());
                                current.setLocalPath(filePath);
                                current.setType(3);//音频文件
                                current.setTime(System.currentTimeMillis() + "");
                                current.setTimeLength(duration);
                                // The recording is linked to the tuban through its f_id.
                                current.setGalleryOrDailyTaskId(tuBanKeyValue.get("f_id"));

                                File file = new File(filePath);
                                String serverPath = "media/" + mApp.getUserID() + "/" + (tuBanKeyValue.get("f_id")) + "/" + current.getTime() + "/3/" + file.getName();
                                current.setServerpath(serverPath);

                                e.onNext(current);
                                e.onComplete();
                            }else{
                                e.onError(new Throwable("录音文件获取失败！"));
                            }
                        }
                    }).compose(RxJavaUtil.transformerToMain()).subscribe(new Consumer<Media>() {
                        @Override
                        public void accept(Media media) throws Exception {
                            if (mProgress != null && mProgress.isShowing()) {
                                mProgress.dismiss();
                            }

                            // The recording is added to the fragment only after the database
                            // insert succeeds, so the list shown never holds unsaved audio.
                            if(!dataManager.insertMedia(media,error)){
                                Toast.makeText(mContext,"保存语音失败："+error.toString(),Toast.LENGTH_SHORT).show();
                            }else{
                                situationFragment.addAudio(media);
                            }

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            if (mProgress != null && mProgress.isShowing()) {
                                mProgress.dismiss();
                            }
                            Toast.makeText(mContext,throwable.getMessage().toString(),Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });


        bottomSaveShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveShareTask(mShareId);
            }
        });
        bottomCancelShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelMyShareTask(mShareId);
            }
        });

        task_2_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hiddenLayout();
                // This layout is hidden first, then the tuban layout is shown with the same task
                // and tuban.
                mUiMgr.getConfigTaskTubanLayout().showLayout(taskInfo,configTaskTuban);
            }
        });


    }



    /**
     * 取消我的分享任务
     */
    private void cancelMyShareTask(final String shareId){
        // An empty share id stops here, before any dialog is shown or any request is made.
        if(TextUtils.isEmpty(shareId)){
            ToastUtil.showMsg(mContext,"任务分享id为空");
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            Common.SetProgressDialog(mProgressDialog, 0);
        }
        mProgressDialog.setMessage("数据获取中...");
        mProgressDialog.show();
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                // This runs inside the observable; the consumers touch UI and depend on
                // transformerToMain for the thread they run on.
                boolean isSuc = mApp.getSurveyLogic().cancelMyShareTask(shareId,error);
                if (isSuc) {
                    e.onNext("取消成功！");
                } else {
                    e.onError(new Throwable(error.toString()));
                }
            }
        }).compose(RxJavaUtil.transformerToMain()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // Cleanup after a successful cancel is keyed by mChatMsgId, not by the share id.
                afterCancelShareGallery(mChatMsgId);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    //一些choose处理
    private void chooseWorkArea() {

        // With no work areas the method returns early and chosenRegion keeps whatever it held
        // before.
        if(workAreaList == null || workAreaList.size() == 0){
            return;
        }

        String dailyTaskWorkAreaCode = "";
        for(TaskField taskField : configTaskTuban.getTaskFields()){
            if(taskField.f_fieldname.equals("f_xzqdm")){
                // String.valueOf turns a null field value into the text "null", which is why that
                // text is passed to StringUtil.getString alongside "".
                dailyTaskWorkAreaCode = StringUtil.getString(String.valueOf(taskField.getValue()),"null","");
                break;
            }
        }


        // chosenRegion is never reset here. If the code matches no region, an earlier choice
        // survives, and only a null value falls back to the first region below.
        if(!TextUtils.isEmpty(dailyTaskWorkAreaCode)){
            for(RegionEntity regionEntity : workAreaList){
                if(dailyTaskWorkAreaCode.equals(regionEntity.getCode())){
                    chosenRegion = regionEntity;
                    break;
                }
            }
        }else{

            if(myLocationOverlay == null){
                myLocationOverlay = mApp.getMyLocationOverlay();
            }

            double currentLon = 0;
            double currentLat = 0;

            if (myLocationOverlay != null) {
                // 首先查看位置是否有效
                AtomicInteger locatefix = new AtomicInteger();
                 LocationFixHelper.updateFixStatus(myLocationOverlay,
                        Common.IS_LOCATE_BY_CELL, mApp.getGaodeLocation(),
                        60 * 1000, mApp.getGaodedLocationTime(),200, locatefix);
                // Statuses 1 and 3 leave both coordinates at 0, which makes the bounding-box
                // search below skip.
                if (locatefix.get() == 3 || locatefix.get() == 1) {
                    // 定位状态不可用时不取坐标
                } else {
                    GeoPoint xy = myLocationOverlay.getPoint();

                    if (xy != null) {
                        // A zero latitude or longitude is treated as no position.
                        if (0 == xy.getLatitudeE6() || 0 == xy.getLongitudeE6()) {
                            // 坐标无效
                        }else{
                            MapPos mapPos;
                            // When is_gcj02 is set, the point is converted to GCJ-02 before the
                            // MapPos is built, so the region bounds are compared in that system.
                            if (!mApp.is_gcj02) {
                                mapPos = PubDef.GeoPointToMapPos84(xy);
                                currentLon = mapPos.getX();
                                currentLat = mapPos.getY();
                            } else {
                                GeoPoint geoPoint = GCJ02Util.gps84ToGcj02Geo(xy);
                                mapPos = PubDef.GeoPointToMapPos84(geoPoint);
                                currentLon = mapPos.getX();
                                currentLat = mapPos.getY();
                            }
                        }
                    }
                }
            }


            // Only strictly positive longitude and latitude are searched. The 0 left by an
            // unusable fix or an invalid point skips the search entirely.
            if(currentLon > 0 && currentLat > 0){

                //1、遍历区域范围，经度在范围内
                for(RegionEntity regionEntity : workAreaList){
                    // The comparisons are strict, so a point lying exactly on a region's edge is
                    // not inside it. Where regions overlap, the first one in list order wins.
                    if(currentLon < regionEntity.getXmax() && currentLon > regionEntity.getXmin()){
                        //2、纬度在范围内
                        if(currentLat < regionEntity.getYmax() && currentLat > regionEntity.getYmin()){
                            chosenRegion = regionEntity;
                            break;
                        }
                    }
                }
            }

            // With no code and no matching position, the first work area is used.
            if(chosenRegion == null){
                chosenRegion = workAreaList.get(0);
            }
        }

        if(chosenRegion == null){
            chosenRegion = workAreaList.get(0);
        }
    }


    /**
     * 放大到图斑范围
     */
    private boolean focusAndZoomToGalleryShapeOrMedia(final Gallery gallery) {

        if(gallery == null) return false;

        ArrayList<GeoPoint> gallery_points = null;
        ArrayList<GeoPoint> gallery_points_mask = null;

        ArrayList<GeoPoint> galleryList = new ArrayList<>();

        // The shape and shape1 points are merged so the zoom bound covers both.
        gallery_points = MapUtil.getGeoPointList(gallery.getShape());
        gallery_points_mask = MapUtil.getGeoPointList(gallery.getShape1());


        if(gallery_points != null){
            galleryList.addAll(gallery_points);
        }

        if(gallery_points_mask != null){
            galleryList.addAll(gallery_points_mask);
        }

        if(CollectionUtil.isNotEmpty(galleryList)){
            zoomToBound(galleryList);
            return true;
        }

        //没有图斑范围时，缩放到媒体位置
        ArrayList<GeoPoint> geoPointArrayList = new ArrayList<>();
        for(Media media : medias){
            // Only type 1 media supply points for the fallback zoom.
            if(media.getType() == 1){
                // Degrees are scaled to E6 integers, and the cast truncates. For example,
                // 39.9876543 becomes 39987654.
                geoPointArrayList.add(new GeoPoint((int)(media.getLat() * 1E06),(int)(media.getLon() * 1E06)));
            }
        }

        if(CollectionUtil.isNotEmpty(geoPointArrayList)){
            zoomToBound(geoPointArrayList);
            return true;
        }

        // false means there was neither a shape nor a type 1 media point to zoom to.
        return false;
    }


    private void getCloudTaskInfo(final boolean isAutoSync, final boolean isHandSync) {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDilogUtil.getProgressDialog(mContext);
        }
        mProgressDialog.setTitle("数据获取中");
        mProgressDialog.show();
        // The sync work runs on a sub-thread. Both flags are passed through unchanged to
        // SyncCallback together with this instance.
        ThreadUtil.runOnSubThreadC(new SyncCallback(ConfigTaskTubanDetailMgr.this,isAutoSync,isHandSync));
    }


    private MarkerStyleBuilder getCenterMSB() {
        MarkerStyleBuilder msb = new MarkerStyleBuilder();

        msb.setBitmap(PubDef.resIdToGwBitmap(mContext, R.drawable.ic_center_point));
        msb.setScaleWithDPI(true);
        msb.setSize(18f);
        msb.setAnchorPoint(0, 0);
        return msb;
    }







    private String getDistplayAnalyzeTypeJson(String value) {
        JSONObject alaylzeTypeJSonObj = new JSONObject();
        try {
            // Android's JSONObject throws on a null name and drops the key when the value is null.
            // Since the exception is only printed, a failure returns "{}".
            alaylzeTypeJSonObj.put(CloudAnalyzeMode
                    .getCloudAnalyzeModeName(mContext, 1), value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return alaylzeTypeJSonObj.toString();
    }



    private void deleteDrawScreenShot(){
        //删除地块绘制界面的截屏
        String[] args = new String[]{
                tuBanKeyValue.get("f_id"), String.valueOf(6)
        };
        // Only media of type 6 under this tuban's f_id are deleted.
        dataManager.deleteMedia("f_galleryid=? and f_type = ?",args);
    }

}
