package com.garralin.cloudquery_leader.video.online.team;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.camera.heading.AngleListener;
import com.garralin.cloudquery_leader.tracking.MyLocationOverlay;
import com.garralin.cloudquery_leader.util.ActivityCollector;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.LogUtils;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.video.bean.VideoInfo;
import com.garralin.cloudquery_leader.video.db.VideoDb;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;
import com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.video.AVChatScreenCapturer;
import com.netease.nimlib.sdk.avchat.video.AVChatVideoCapturerFactory;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoService extends Service implements View.OnClickListener, SensorEventListener {

    private SurveyApp app;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    WindowManager windowManager;
    View floatView;
    WindowManager.LayoutParams floatParams;
    private View mainPanel,timerPanel;
    private CustomNotification callConfig;
    private Context appContext;
    private Handler mainHandler;

    private AVChatStateObserver stateObserver;
    private TextView timerText;
    private TextView nameText, codeText;
    private int screenHeight,screenWidth;
    private LinearLayout controlLayout,bottomLayout;
    private Timer callTimer;

    private int elapsedSeconds;
    private MediaPlayer ringPlayer;
    private Vibrator vibrator;
    private Runnable timeoutTask;
    private MyLocationOverlay mapOverlay;
    private Button shareButton;
    private ImageView stopShareButton;
    boolean micMuted = false;//是否静音
    boolean speakerOn = true;//是否开启扬声器
    private ImageView micButton,speakerButton,narrowButton;
    private AVChatSurfaceViewRenderer localRenderer ;
    private AVChatCameraCapturer cameraCapturer;
    private Activity topActivity;
    private boolean screenSharing = false;
    private int narrowWidth=250,narrowHeight=350,shareWidth=50,shareHeight=50;
    private boolean narrowed = false;
    /**
     * Restores the full-screen window at the origin and shows the controls that the narrow button
     * hid.
     */
    private View.OnClickListener expandClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            app.setVideo(true);
            narrowed = false;
            floatParams.width = screenWidth;
            floatParams.height = screenHeight;
            floatParams.x = 0;
            floatParams.y = 0;
            Log.i("haha", "inflate onclick: param width=" + floatParams.width + ", height=" + floatParams.height
                    + ",  x=" + floatParams.x + ", y=" + floatParams.y);
            windowManager.updateViewLayout(floatView, floatParams);
            floatView.setOnClickListener(null);
            controlLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            timerText.setVisibility(View.VISIBLE);
            narrowButton.setVisibility(View.VISIBLE);
        }
    };
    private boolean wasNarrowed = false;
    /**
     * This task runs on the Timer's own thread and hands only the formatted text to the UI thread.
     * A java.util.Timer refuses to schedule the same TimerTask twice, so startTimer may run at
     * most once per service instance.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            VideoService.this.elapsedSeconds++;
            final int min = elapsedSeconds / 60;
            final int sec = elapsedSeconds % 60;
            // For example, 125 elapsed seconds gives min 2 and sec 5, shown as "02:05".
            final String timeText = String.format(Locale.CHINA,"%02d:%02d",min,sec);

            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    timerText.setText(timeText);
                }
            });
        }
    };

    private Observer<StatusCode> statusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            if(code.wontAutoLogin()){
                //无法自动登录时退出
                setRingtoneActive(false);
                leaveChannel();
                stopSelf();
            }
        }
    };
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;
    private Sensor orientationSensor;
    private double azimuth;
    private AngleListener compassFilter = new AngleListener();
    private float gravity[] = new float[3];
    private float geomagnetic[] = new float[3];
    private StringBuffer errorMsg = new StringBuffer();
    private Handler reportHandler = new Handler();
    /**
     * The task reschedules itself every 1000 ms. The first run happens on the plain thread started
     * in startReporting, and every later run happens on the looper reportHandler was created on.
     * Removing the callbacks in onDestroy ends the chain.
     */
    Runnable reportTask = new Runnable() {
        @Override
        public void run() {
            sendLocationMessage();
            reportHandler.postDelayed(this,1000);
        }
    };

    @Override
    public void onCreate() {
        // The pixel sizes for the narrowed and sharing windows come from dp values here, replacing
        // the field defaults.
        this.narrowWidth = DensityUtil.dip2px(this,100);
        this.narrowHeight = DensityUtil.dip2px(this,140);
        this.shareWidth = DensityUtil.dip2px(this,24);
        this.shareHeight = DensityUtil.dip2px(this,24);
        Log.i("haha","service onCreate: ");
        super.onCreate();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        Log.i("haha","onCreate: screen width="+screenWidth+", height="+screenHeight);
        app = ((SurveyApp)getApplication());
        app.setVideo(true);
        app.setVideoService(VideoService.this);
        appContext = getApplicationContext();
        topActivity = ActivityCollector.getTopActivity();
        // Setup is posted as a later main-thread message rather than run here, so the floating
        // window, handler and views do not exist yet when onCreate returns.
        reportHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setupAfterDelay();
            }
        },50);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onScreenSizeChanged();
    }

    /**
     * timeoutTask exists only after scheduleTimeout has run.
     */
    private void cancelTimeout(){
        if(timeoutTask!=null) {
            mainHandler.removeCallbacks(timeoutTask);
        }
    }

    private void checkPermissions(){
        AVChatManager.getInstance();
        List<String> deniedPermissions = AVChatManager.checkPermission(appContext);
        if(deniedPermissions.isEmpty()) {
            onPermissionsGranted();
        }else{
            String []v = new String[deniedPermissions.size()];
            for(int i=0;i<deniedPermissions.size();i++){
                v[i] = deniedPermissions.get(i);
            }
            // Request code 256 must match the @PermissionGranted(256) handler below, which
            // performs the join once the user grants. When nothing is denied, the join happens
            // immediately.
            PermissionRequest2 r = PermissionRequest2.with(topActivity);
            r.setRequestCode(256);
            r.setPermissions(v);
            r.request();
        }
    }

    @PermissionGranted(256)
    public void onPermissionsGranted(){
        joinCall();
    }

    private void initFloatView(){
        floatParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager)getApplication().getSystemService(Context.WINDOW_SERVICE);
        // From Android O onward, overlay windows must use TYPE_APPLICATION_OVERLAY. Older releases
        // use TYPE_PHONE.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            floatParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }else{
            floatParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        floatParams.format = PixelFormat.RGBA_8888;
        // Because the window is not focusable, key input keeps going to the app underneath while
        // touches on the window still arrive.
        floatParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With TOP|LEFT gravity, x and y are offsets from the screen's top-left corner, which is
        // what the drag clamping and the narrowed x position assume.
        floatParams.gravity = Gravity.TOP | Gravity.LEFT;
        floatParams.width = screenWidth;
        floatParams.height = screenHeight;
        LogUtils.i("haha","createToucher: param width="+floatParams.width+", height="+floatParams.height
        +",  x="+floatParams.x+", y="+floatParams.y);
        // 新建悬浮窗实例
        floatView = LayoutInflater.from(getApplication()).inflate(R.layout.video_call_activity, null);
        windowManager.addView(floatView, floatParams);
        floatView.setOnTouchListener(new DragTouchListener());
        // This fires on every layout pass, including the one that updateViewLayout triggers.
        // onScreenSizeChanged only calls updateViewLayout when a dimension actually differs, so
        // the passes do not keep repeating.
        floatView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LogUtils.i("haha","onGlobalLayout: ");
                onScreenSizeChanged();
            }
        });
    }

    private void bindViews(){
        mainPanel = floatView.findViewById(R.id.layout_main_panel);
        timerPanel = floatView.findViewById(R.id.layout_timer_panel);
        ImageView closeButton = (ImageView)floatView.findViewById(R.id.close_button);
        ImageView answerButton = (ImageView)floatView.findViewById(R.id.answer_button);
        controlLayout = (LinearLayout)floatView.findViewById(R.id.layout_bottom);
        localRenderer = (AVChatSurfaceViewRenderer)floatView.findViewById(R.id.surface_local_view);
        timerText = (TextView)timerPanel.findViewById(R.id.tv_timer);
        ImageView switchCameraButton = (ImageView)floatView.findViewById(R.id.switch_camera_button);
        micButton = (ImageView)floatView.findViewById(R.id.microphone_button);
        narrowButton = (ImageView)floatView.findViewById(R.id.narrow_button);
        speakerButton = (ImageView)floatView.findViewById(R.id.speaker_icon);
        ImageView hangupButton = (ImageView)floatView.findViewById(R.id.hangup_button);

        closeButton.setOnClickListener(this);
        answerButton.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        micButton.setOnClickListener(this);
        narrowButton.setOnClickListener(this);
        speakerButton.setOnClickListener(this);
        hangupButton.setOnClickListener(this);

        shareButton = (Button) floatView.findViewById(R.id.start_share_btn);
        stopShareButton = (ImageView) floatView.findViewById((R.id.stop_share_button));
        shareButton.setOnClickListener(this);
        stopShareButton.setOnClickListener(this);
        stopShareButton.setOnTouchListener(new DragTouchListener());

        bottomLayout = (LinearLayout)floatView.findViewById(R.id.divide_line);
        nameText = (TextView)floatView.findViewById(R.id.tv_name);
        codeText = (TextView)floatView.findViewById(R.id.tv_code);
    }

    /**
     * This can run before any room was joined, for example on a login-status change while ringing.
     * The try/catch keeps teardown going if one of the SDK calls throws.
     */
    private void leaveChannel(){
        try {
            AVChatManager.getInstance().stopVideoPreview();
            // The room name must be the same callConfig content that joinRoom2 used.
            AVChatManager.getInstance().leaveRoom2(callConfig.getContent(),null);
            AVChatManager.getInstance().disableRtc();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void startLocation(){
        app.getCurAreaEntity();
        mapOverlay = app.getMyLocationOverlay();
        if(mapOverlay!=null) {
            // The return value of isReady is not used.
            mapOverlay.isReady();
            mapOverlay.startTracking();
        }
        startReporting();
    }

    private void initSensors(){
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        registerSensors();
        startLocation();
    }

    private void startReporting(){
        app.getCurAreaEntity();
        // Reporting begins with an immediate send and then repeats every second.
        new Thread(reportTask).start();
    }

    private void loadVideoRecord(){
        VideoInfo info = new VideoInfo();
        // The record is looked up by the id carried in the notification content, which is also the
        // room name.
        info.id = callConfig.getContent();
        boolean ret = VideoDb.getInstance(appContext).loadVideoById(info,errorMsg);
        if(ret){
            nameText.setText("名称:"+info.name);
            codeText.setText("编号:"+info.code);
        }else{
            ToastUtil.showMsg(appContext,"获取视频记录失败："+errorMsg.toString());
        }
        // The state is written as 2 whether or not the record loaded.
        VideoDb.getInstance(appContext).updateVideoState(info.id,2,errorMsg);
    }

    private void setupAfterDelay(){
        // The order matters: bindViews reads from floatView, so initFloatView comes first.
        // scheduleTimeout posts on mainHandler, so createMainHandler must precede
        // startIncomingCall.
        initFloatView();
        createMainHandler();
        bindViews();
        startIncomingCall();
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, true);
        initSensors();
    }

    private void createMainHandler(){
        mainHandler = new Handler(this.getMainLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Permission requests and the screen-capture request both go through the top Activity, so
        // the call cannot proceed without one.
        if(ActivityCollector.getTopActivity()==null){
            ToastUtil.showMsg(appContext, "视频通话无法正常打开 Activity is  null");
            stopSelf();
        }
        // callConfig supplies the room name (getContent) and the caller account (getFromAccount)
        // used for joining, leaving, hang-up and location messages.
        if(intent==null){
            stopSelf();
            return START_NOT_STICKY;
        }
        this.callConfig = (CustomNotification)intent.getSerializableExtra("KEY_CALL_CONFIG");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // The teardown stops the ring, timer, observers, handlers, room, location reporting and
        // sensors that were started during setup and answer.
        if(windowManager!=null && floatView!=null)
            windowManager.removeView(floatView);
        super.onDestroy();
        app.setVideo(false);
        app.setVideoService(null);
        setRingtoneActive(false);
        if(callTimer!=null)
            callTimer.cancel();
        if(stateObserver!=null)
            AVChatManager.getInstance().observeAVChatState(stateObserver,false);
        if(mainHandler!=null)
            mainHandler.removeCallbacksAndMessages(null);
        cancelTimeout();
        this.leaveChannel();
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, false);
        reportHandler.removeCallbacksAndMessages(null);
        if(sensorManager!=null)
            sensorManager.unregisterListener(this);
    }

    private void setRingtoneActive(boolean status){
        if(status){
            if(ringPlayer==null) {
                ringPlayer = MediaPlayer.create(this, R.raw.phone_call);
            }
            ringPlayer.setLooping(true);

            startRingtone();

            // Vibration starts only when the vibrator is first obtained, so later activations with
            // a non-null vibrator restart the ringtone but not the vibration.
            if (vibrator == null) {
                vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                // In a vibration pattern, off and on durations alternate, starting with an off
                // delay. The repeat index 0 loops the whole pattern until vibrator.cancel() is
                // called.
                long [] pattern={100,2000,100,3000,100,3000,100,3000,100,3000,100,3000,100,3000,100,3000,100,3000,100,3000,100,3000,100,3000,100,3000};
                vibrator.vibrate(pattern,0);
            }
        }else{
            // The player is released and cleared only while it is playing. Clearing it makes the
            // next activation create a fresh player.
            if(ringPlayer!=null && ringPlayer.isPlaying()) {
                ringPlayer.stop();
                ringPlayer.release();
                ringPlayer = null;
            }
            if(vibrator!=null){
                vibrator.cancel();
            }
        }
    }


    private void onScreenSizeChanged(){
        DisplayMetrics dm = getResources().getDisplayMetrics();
        boolean screenSizeChanged = false;
        LogUtils.i("haha","onScreenSizeChanged: "+screenHeight+", "+
                dm.heightPixels+", "+screenWidth+", "+dm.widthPixels);
        if(screenHeight!=dm.heightPixels) {
            screenHeight = dm.heightPixels;
            screenSizeChanged = true;
        }
        if(screenWidth!=dm.widthPixels) {
            screenWidth = dm.widthPixels;
            screenSizeChanged = true;
        }
        // Only the full-screen state follows display size changes. The narrowed and screen-sharing
        // sizes are left alone so a rotation does not blow them back up to full screen.
        if(screenSizeChanged && !narrowed && !screenSharing) {
            if (windowManager != null && floatView!=null && floatParams!=null) {
                if (floatParams.width != screenWidth || floatParams.height != screenHeight) {
                    floatParams.width = screenWidth;
                    floatParams.height = screenHeight;
                    LogUtils.i("haha", "updateview: " + floatParams.width + ", " + floatParams.height);
                    windowManager.updateViewLayout(floatView, floatParams);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        String str = null;
        switch (v.getId()){
            // Answering stops the ring and the timeout before showing the timer. The room is
            // joined only after permissions are confirmed.
            case R.id.answer_button:
                setRingtoneActive(false);
                cancelTimeout();

                mainPanel.setVisibility(View.GONE);
                timerPanel.setVisibility(View.VISIBLE);
                startTimer();

                checkPermissions();
                break;
            // Declining before answering only notifies the caller. No room has been joined at this
            // point, so none is left.
            case R.id.close_button:
                this.cancelTimeout();
                this.sendHangupNotification();
                stopSelf();
                break;
            // Hanging up after answering leaves the room before stopping the service.
            case R.id.hangup_button:
                setRingtoneActive(false);
                leaveChannel();
                stopSelf();
                break;
            case R.id.switch_camera_button:
                cameraCapturer.switchCamera();
                break;
            case R.id.microphone_button:
                micMuted = !micMuted;
                AVChatManager.getInstance().muteLocalAudio(micMuted); //设置是否静音
                micButton.setImageResource(micMuted ? R.mipmap.live_btn_mic_close : R.mipmap.live_btn_mic_open);
                str = micMuted ? "关闭麦克风" : "打开麦克风";
                ToastUtil.showMsg(this,str);
                break;
            case R.id.speaker_icon:
                //打开/关闭 扬声器
                speakerOn = !speakerOn;
                AVChatManager.getInstance().setSpeaker(speakerOn); //设置扬声器是否开启
                speakerButton.setImageResource(speakerOn ? R.mipmap.speaker_icon_open : R.mipmap.speaker_icon_close);
                str = speakerOn ? "打开扬声器" : "关闭扬声器";
                ToastUtil.showMsg(this,str);
                break;
            case R.id.narrow_button:
                app.setVideo(false);

                narrowed = true;
                // While the window is narrowed, a tap on it expands it again. The expand listener
                // removes itself.
                floatView.setOnClickListener(expandClickListener);

                {
                    floatParams.width = narrowWidth;
                    floatParams.height = narrowHeight;
                    // This pins the narrowed window to the right edge and keeps the current y. For
                    // example, a 1080 px wide screen with a 300 px narrowed width gives x = 780.
                    floatParams.x = screenWidth - narrowWidth;
                    Log.i("haha", "narrow onClick: param width=" + floatParams.width + ", height=" + floatParams.height
                            + ",  x=" + floatParams.x + ", y=" + floatParams.y);
                    windowManager.updateViewLayout(floatView, floatParams);
                }

                controlLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                timerText.setVisibility(View.GONE);
                narrowButton.setVisibility(View.GONE);
                break;
            case R.id.start_share_btn:
                if (!screenSharing) {
                    requestScreenCapture();
                } else{
                    restartCameraPreview();
                    screenSharing = false;
                    refreshScreenShareView();
                }
                break;
            case R.id.stop_share_button:
            {
                if (screenSharing) {
                    restartCameraPreview();
                    screenSharing = false;
                    refreshScreenShareView();
                }
                break;
            }
        }
    }

    /**
     * Switching back from screen capture reinstalls the camera capturer created in
     * startCallSession.
     */
    private void restartCameraPreview(){
        AVChatManager.getInstance().stopVideoPreview();
        AVChatManager.getInstance().setupVideoCapturer(cameraCapturer);
        AVChatManager.getInstance().startVideoPreview();
    }

    private void startRingtone(){
        if(!ringPlayer.isPlaying())
            ringPlayer.start();
    }

    private void refreshScreenShareView(){
        Log.i("haha", "refreshScreenShareView: " + screenSharing);
        if (screenSharing) {
            shareButton.setText("关闭屏幕共享");

            floatParams.width = shareWidth;
            floatParams.height = shareHeight;
            windowManager.updateViewLayout(floatView, floatParams);

            shareButton.setVisibility(View.GONE);
            stopShareButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setText("开启屏幕共享");

            // Sharing ends by restoring the size recorded at share start. The window position is
            // not restored.
            if(wasNarrowed) {
                floatParams.width = narrowWidth;
                floatParams.height = narrowHeight;
            }else{
                floatParams.width = screenWidth;
                floatParams.height = screenHeight;
            }
            windowManager.updateViewLayout(floatView, floatParams);

            shareButton.setVisibility(View.VISIBLE);
            stopShareButton.setVisibility(View.GONE);

        }
    }

    private void requestScreenCapture() {
        Log.i("haha", "requestScreenCapture: ");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The capture consent result comes back to the top Activity under request code 10000.
            // That Activity is expected to pass the result data to startScreenCapture.
            topActivity.startActivityForResult(createScreenCaptureIntent3(this), 10000);
        } else {
            Toast.makeText(this, "安卓5.0以下的设备不支持该功能", Toast.LENGTH_SHORT).show();
        }
    }

    @TargetApi(21)
    public void startScreenCapture(Intent data) {
        Log.i("haha","service startScreenCapture: ");
        AVChatScreenCapturer capturer = AVChatVideoCapturerFactory.createScreenVideoCapturer(data, new MediaProjection.Callback() {
            @Override
            public void onStop() {
                super.onStop();
            }
        });
        // The camera preview is stopped before the capturer is swapped.
        boolean stopOk = AVChatManager.getInstance().stopVideoPreview();
        boolean setupOk = AVChatManager.getInstance().setupVideoCapturer(capturer);
        boolean startOk = AVChatManager.getInstance().startVideoPreview();
        // The sharing flags and the window size change only when both setup and start succeeded.
        // wasNarrowed records the size to restore after sharing ends.
        if(setupOk && startOk){
            screenSharing = true;
            wasNarrowed = narrowed;
            refreshScreenShareView();
        }
        Log.i("haha","service startScreenCapture: "+stopOk+", "+setupOk+", "+startOk);
    }


    private void joinCall(){
        startCallSession();
    }

    private void startTimer(){
        callTimer = new Timer();
        callTimer.schedule(timerTask,0,1000);
        this.timerText.setText("00:00");
    }

    private void startLocalPreview() {
        AVChatManager.getInstance().setupLocalVideoRender(localRenderer, false, 0);
        AVChatManager.getInstance().startVideoPreview();
    }

    private void startCallSession(){
        loadVideoRecord();
        AVChatManager.getInstance().enableRtc();
        AVChatManager.getInstance().enableVideo();
        cameraCapturer = AVChatVideoCapturerFactory.createCameraPolicyCapturer(false);
        AVChatManager.getInstance().setupVideoCapturer(cameraCapturer);

        //注册监听
        if(stateObserver!=null)
            AVChatManager.getInstance().observeAVChatState(stateObserver, false);

        stateObserver = new AVChatStateAdapter() {
            @Override
            public void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed) {
                // Only code 200 counts as joined. Any other code ends the service through
                // showJoinError.
                if(code == 200) {
                    startLocalPreview();
                }else{
                    showJoinError(code,null);
                }
            }

            @Override
            public void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy) {
            }

            @Override
            public void onUserJoined(String account) {
            }

            @Override
            public void onUserLeave(String account, int event) {
                // Only the original caller leaving ends the call. Other participants leaving are
                // ignored.
                if(VideoService.this.callConfig.getFromAccount().equals(account))//对方退出
                    VideoService.this.stopSelf();
            }
        };
        AVChatManager.getInstance().observeAVChatState(stateObserver, true);

        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE, 0);
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_AUDIO_REPORT_SPEAKER, true);

        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_VIDEO_PREVIEW_QUALITY,5);
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_VIDEO_QUALITY,5);
        AVChatManager.getInstance().joinRoom2(callConfig.getContent(), AVChatType.VIDEO, new AVChatCallback<AVChatData>() {
            @Override
            public void onSuccess(AVChatData data) {
            }

            @Override
            public void onFailed(int code) {
                showJoinError(code, null);
            }

            @Override
            public void onException(Throwable e) {
                showJoinError(-1, e);
            }
        });
    }

    private void showJoinError(int code, Throwable e){
        ToastUtil.showMsg(this,"视频连接失败--code:"+code+"  e:"+e);
        stopSelf();
    }

    private void sendHangupNotification(){
        CustomNotification notifyMsg = new CustomNotification();
        notifyMsg.setSessionId(callConfig.getFromAccount());
        notifyMsg.setSessionType(SessionTypeEnum.P2P);
        // Sent to the caller as a P2P custom notification on decline.
        notifyMsg.setContent("1");
        NIMClient.getService(MsgService.class).sendCustomNotification(notifyMsg);
    }

    private void startIncomingCall(){
        setRingtoneActive(true);
        scheduleTimeout();
    }

    private void scheduleTimeout() {
        if(timeoutTask==null) {
            timeoutTask = new Runnable(){
                @Override
                public void run(){
                    setRingtoneActive(false);
                    VideoService.this.stopSelf();
                }
            };
        }
        // The incoming call rings for at most 45000 ms (45 s) before the service stops itself.
        // Answering or closing removes this callback through cancelTimeout.
        mainHandler.postDelayed(timeoutTask, 45000);
    }

    private void sendLocationMessage() {
        JSONObject json = new JSONObject();
        try {
            // Without a location fix, the message still goes out every second, with 0 for both
            // coordinates and the current azimuth.
            if (mapOverlay == null || mapOverlay.getPoint() == null) {
                json.put("x", String.valueOf(0));
                json.put("y", String.valueOf(0));
                json.put("mAzimuthDeg", String.valueOf(azimuth));
            } else {
                double y, x;
                // E6 values are microdegrees. For example, 39904200 becomes 39.9042 degrees.
                y = mapOverlay.getPoint().getLatitudeE6()*1.0/1000000;
                x = mapOverlay.getPoint().getLongitudeE6()*1.0/1000000;
                json.put("x", String.valueOf(x));
                json.put("y", String.valueOf(y));
                json.put("mAzimuthDeg", String.valueOf(azimuth));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 坐标，直接发送
        IMMessage imMessage = MessageBuilder.createTextMessage(callConfig.getFromAccount(), SessionTypeEnum.P2P, json.toString());
        NIMClient.getService(MsgService.class).sendMessage(imMessage, false);

    }

    private void registerSensors() {
        if (accelerometer != null) sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        if (magnetometer != null) sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_NORMAL);
        if(orientationSensor != null) sensorManager.registerListener(this,orientationSensor,SensorManager.SENSOR_DELAY_NORMAL);
    }

    private double computeAzimuth(){
        float R[] = new float[9];
        SensorManager.getRotationMatrix(R, null, gravity, geomagnetic);
        float[] values = new float[3];
        float[] outR = new float[9];
        // Remapping Y onto Z gives the heading of a device held upright, with the camera facing
        // forward, rather than one lying flat.
        SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_X, SensorManager.AXIS_Z, outR);
        SensorManager.getOrientation(outR, values);
        // For example, -90 degrees becomes (-90 + 360) % 360 = 270.
        double azimuth = (Math.toDegrees(values[0]) + 360) % 360;  // radian is in (-pi , pi), converted to degree in [0, 360)
        return azimuth;
    }

    /**
     * Drags the overlay window while keeping it fully on screen, and tells drags apart from taps.
     */
    private class DragTouchListener implements View.OnTouchListener {
        private  int lastRawX,lastRawY;
        int totalMoveX = 0,totalMoveY = 0;
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean result = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE: {
                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                    int dx = x - lastRawX;
                    int dy = y - lastRawY;
                    lastRawX = x;
                    lastRawY = y;
                    // Clamping keeps the window inside the screen. For example, with a 1080 px
                    // screen and a 300 px window, x is held to the range 0 to 780.
                    floatParams.x = floatParams.x + dx;
                    floatParams.y = floatParams.y + dy;
                    if(floatParams.x<0){
                        floatParams.x = 0;
                    }else if(floatParams.x>(screenWidth-floatParams.width)){
                        floatParams.x = screenWidth-floatParams.width;
                    }
                    if(floatParams.y<0){
                        floatParams.y = 0;
                    }else if(floatParams.y>(screenHeight-floatParams.height)){
                        floatParams.y = screenHeight-floatParams.height;
                    }
                    Log.i("haha", "move: width=" + floatParams.width + ", height=" + floatParams.height
                            + ",  x=" + floatParams.x + ", y=" + floatParams.y);
                    windowManager.updateViewLayout(floatView, floatParams);
                    // Movement is summed as path length per axis, so a drag that returns to its
                    // starting point still counts as a drag.
                    totalMoveX+=Math.abs(dx);
                    totalMoveY+=Math.abs(dy);
                    break;
                }
                case MotionEvent.ACTION_DOWN:
                    totalMoveX = 0;
                    totalMoveY = 0;
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                    break;

                case MotionEvent.ACTION_UP:
                    // a drag consumes the event so it is not treated as a click
                    if(Math.abs(totalMoveX)>10 || Math.abs(totalMoveY)>10) {
                        result = true;
                    }
                    break;
            }
            return result;
        }
    }

    @TargetApi(21)
    private static Intent createScreenCaptureIntent3(Context context) {
        Log.i("haha", "createScreenCaptureIntent: ");
        return ((MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE)).createScreenCaptureIntent();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            gravity = event.values.clone();
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagnetic = event.values.clone();
        } else if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            double angle = event.values[0];
            // This maps the angle into the range (-180, 180]. For example, 270 becomes -90.
            if (angle > 180)
                angle -= 360;
            // This compares the screen size class, not the rotation. Large and larger screens
            // shift the angle by 90 degrees.
            int orientation = getResources().getConfiguration().screenLayout&Configuration.SCREENLAYOUT_SIZE_MASK;
            if(orientation>=Configuration.SCREENLAYOUT_SIZE_LARGE){
                //大屏设备
                angle -= 90;
            }
            compassFilter.onAngleChanged(Math.round(angle));
        }

        // Every sensor event recomputes azimuth from the latest stored gravity and geomagnetic
        // readings. Readings from the orientation sensor go only to compassFilter.
        azimuth = computeAzimuth();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

}
