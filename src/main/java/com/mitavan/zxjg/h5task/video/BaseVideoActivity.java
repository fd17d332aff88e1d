/*
 * Base for landscape video-call screens. onCreate reads the call line and JSON config from the
 * launching intent, falling back to empty beans. A subclass passes in a HawkeyeView through
 * setHawkeyeView and then calls initShapeInfo, which loads shape data and starts location updates
 * that draw the user's point. enableSpeakerphone saves the voice-call volume once and raises it to
 * maximum, and onDestroy puts audio back. Back press opens a confirm dialog; confirming posts
 * event 501 and finishes.
 */
package com.mitavan.zxjg.h5task.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.mitavan.onemap.ksdkmultimedia.config.FiveParamsMapResult;
import com.mitavan.onemap.ksdkmultimedia.five.FiveParamsManager;
import com.mitavan.onemap.ksdkmultimedia.hawkeye.HawkeyeView;
import com.mitavan.zxjg.common.business.data.FiveParams;
import com.mitavan.zxjg.common.business.location.LocationHelper;
import com.mitavan.zxjg.common.ui.widgets.CommonDialog;
import com.mitavan.zxjg.common.utils.FileUtils;
import com.mitavan.zxjg.h5task.R;
import com.mitavan.zxjg.h5task.video.webrtc.bean.VideoCallBackEventBus;
import com.mitavan.zxjg.h5task.video.webrtc.bean.VideoConfigBean;
import com.mitavan.zxjg.h5task.video.webrtc.bean.VideoLineBean;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseVideoActivity extends Activity {

    /**
     * videoLine and videoConfig are non-null once onCreate returns; fiveParams stays null until a
     * location update with positive coordinates arrives.
     */
    protected VideoLineBean videoLine;
    protected VideoConfigBean videoConfig;
    protected FiveParams fiveParams;
    private HawkeyeView hawkeyeView;
    private FiveParamsManager fiveParamsManager;
    /**
     * Volume captured by the first enableSpeakerphone call; volumeSaved limits the capture to once
     * per activity instance.
     */
    private int savedVolume=0;
    private boolean volumeSaved=false;

    /**
     * 恢复音频设置
     * */
    private void restoreAudio(){
        // The saved volume is written back only while the speaker is on, then the mode returns to
        // normal; exceptions are printed and swallowed so onDestroy can still finish.
        try{
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            if(audioManager != null) {
                if (audioManager.isSpeakerphoneOn()) {
                    audioManager.setSpeakerphoneOn(false);
                    audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, savedVolume, 0);
                }
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private static void handleMapResult(FiveParamsMapResult result) {
    }

    /**
     * Static, so every instance of every subclass shares them for the life of the process; nothing
     * in this class reads or sets them.
     */
    protected static AtomicBoolean callStarted = new AtomicBoolean(false);
    protected static AtomicBoolean callEnding = new AtomicBoolean(false);

    private void onLocationUpdate(FiveParams fiveParams, int locType) {
        // A zero or negative longitude or latitude is dropped and the previous fiveParams kept,
        // e.g. lon 0, lat 30 draws nothing.
        if (fiveParams.getLon() > 0 && fiveParams.getLat() > 0) {
            this.fiveParams = fiveParams;
            //绘制用户点位
            hawkeyeView.drawLocationOrUpdate(fiveParams, BaseVideoActivity::handleMapResult);
        }
    }

    /**
     * 跟进呼叫列表bean绘制蜂眼数图
     * */
    protected void initShapeInfo(Intent intent){
        // Needs setHawkeyeView first and runs after onCreate, since videoLine is read here;
        // without a view no location listener is registered.
        if(hawkeyeView==null)return;
        Intent intentApi = new Intent();
        String BSM = videoLine.getShapeTag();
        intentApi.putExtra("TB_BSM", BSM);
        intentApi.putExtra("USERNAME", videoLine.getMbUserName());
        // An inline SHAPE extra wins over SHAPE_PATH; with neither, an empty shape is passed.
        String shape="";
        if(intent.hasExtra("SHAPE")){
            shape = intent.getStringExtra("SHAPE");
        }else if(intent.hasExtra("SHAPE_PATH")){
            shape = FileUtils.readFileText(intent.getStringExtra("SHAPE_PATH"));
        }
        hawkeyeView.setShapeInfo("",BSM,shape);

        //位置通知
        fiveParamsManager = new FiveParamsManager(this, intentApi);
        fiveParamsManager.setEnabled(true);
        fiveParamsManager.setOnFiveParamsListener(this::onLocationUpdate);
    }

    protected void setHawkeyeView(HawkeyeView hawkeyeView){
        this.hawkeyeView = hawkeyeView;
    }

    /**
     * Only a confirmed dialog result posts code 501 with the hang-up text and closes the screen;
     * otherwise the call stays open.
     */
    private void hangUp(boolean result) {
        if (result) {
            EventBus.getDefault().post(new VideoCallBackEventBus(501, "主动挂断"));
            finish();
        }
    }

    /**
     * Looks at up to 20 running tasks and returns true if any task's top activity belongs to the
     * package com.mitavan.drone.module.
     */
    protected boolean isDroneModuleRunning(){
        ActivityManager mAm = (ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);

        //获得当前运行的task(任务)
        List<ActivityManager.RunningTaskInfo> taskList = mAm.getRunningTasks(20);
        for (ActivityManager.RunningTaskInfo rti : taskList) {
            ComponentName topActivity = rti.topActivity;
            if (topActivity.getPackageName().equals("com.mitavan.drone.module")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 开启扬声器
     * */
    @SuppressLint("WrongConstant")
    protected void enableSpeakerphone(){
        try{
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            // The call mode is set before the volume is read.
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            // Read once, before the volume is first raised to maximum, so restoreAudio can return
            // to it; it is read even when the speaker is already on.
            if(!volumeSaved){
                savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                volumeSaved = true;
            }
            // Maximum volume is applied only when turning the speaker on, so repeated calls do not
            // raise it again.
            if(!audioManager.isSpeakerphoneOn()){
                audioManager.setMode(AudioManager.MODE_IN_CALL); // 音频模式设置为通话模式
                audioManager.setSpeakerphoneOn(true); // 设置为免提模式
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 挂断确认弹窗
     */
    protected void showHangUpDialog() {
        // The dialog hands its boolean result to hangUp.
        CommonDialog dialog = new CommonDialog(BaseVideoActivity.this, R.style.dialog, "确定挂断视频互联", this::hangUp, true);
        dialog.show();
    }

    /**
     * 重写返回键事件
     */
    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; only a confirmed hang-up does.
        showHangUpDialog();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //设置横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        Intent intent = getIntent();
        // A missing extra leads to an empty bean, so subclasses can use videoLine without a null
        // check.
        videoLine = (VideoLineBean) intent.getSerializableExtra("VideoLineBean");
        if (videoLine == null)
            videoLine = new VideoLineBean();
        if (intent.hasExtra("VideoConfig")) {
            String videoConfigStr = intent.getStringExtra("VideoConfig");
            Gson gson = new Gson();
            // Gson returns null for an empty string, which the check below covers.
            videoConfig = gson.fromJson(videoConfigStr,VideoConfigBean.class);
        }
        if (videoConfig == null) {
            videoConfig = new VideoConfigBean();
        }
        setTitle("视频通话");
    }

    @Override
    protected void onDestroy() {
        // Audio is restored and the location listener detached before super.onDestroy.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        restoreAudio();
        if (fiveParamsManager != null) {
            fiveParamsManager.setEnabled(false);
            fiveParamsManager.setOnFiveParamsListener(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Location tracking is started on every resume.
        LocationHelper.getInstance().start();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
