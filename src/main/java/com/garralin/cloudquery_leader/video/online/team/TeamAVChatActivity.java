/*
 * Screen for an incoming video call whose invitation arrives as a serialized CustomNotification in
 * the launching intent. On creation it rings and vibrates with a 45-second auto-hangup and watches
 * the login status. It also starts sensors plus a once-per-second loop that sends the device's
 * location and heading to the caller as a P2P text message. Accepting stops the ring, starts the
 * elapsed-time display and, once permissions are held, joins the room named by the notification
 * content; refusing sends a cancel notification to the caller. During the call the user can mute,
 * toggle the speaker, switch camera or replace the camera with MediaProjection screen sharing, and
 * onDestroy releases all of it.
 */
package com.garralin.cloudquery_leader.video.online.team;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.camera.heading.AngleListener;
import com.garralin.cloudquery_leader.tracking.MyLocationOverlay;
import com.garralin.cloudquery_leader.util.ActivityCollector;
import com.garralin.cloudquery_leader.util.ToastUtil;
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

public class TeamAVChatActivity extends Activity implements View.OnClickListener, SensorEventListener {
    private final int BASIC_PERMISSION_REQUEST_CODE = 256;
    /**
     * Identifies the screen-capture consent result in onActivityResult.
     */
    private static final int SCREEN_REQUEST_CODE_1 = 10000;
    private View inviteView;
    private View timerView;
    private AVChatCameraCapturer cameraCapturer;
    private AVChatSurfaceViewRenderer localRenderer;
    private SurveyApp app;
    private Runnable timeoutRunnable;
    private MediaPlayer ringPlayer;
    private CustomNotification callNotification;
    private Button screenShareButton;
    private Handler uiHandler;
    private Vibrator vibrator;
    private Timer timer;
    /**
     * Seconds since the call was accepted; only the timer thread changes it.
     */
    private int elapsedSeconds;
    private TextView timerText;
    private ImageView micButton;
    private ImageView auxButton;
    private ImageView speakerButton;
    private AVChatStateObserver stateObserver;
    /**
     * Start values mean microphone open and speaker on; each tap in onClick flips one and applies
     * it to the SDK.
     */
    boolean muted = false;
    boolean speakerOn = true;
    /**
     * Set true only after the user approves screen capture; it drives both the share button label
     * and what a tap on that button does.
     */
    private boolean screenSharing = false;

    /**
     * Runs on the Timer's background thread once a second, e.g. 125 seconds formats as 02:05. The
     * text is posted to the UI thread because views may only be touched there. A TimerTask can be
     * scheduled only once, so startTimer must not run twice in this activity.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            elapsedSeconds++;
            int secs = elapsedSeconds % 60;
            int mins = elapsedSeconds / 60;
            final String time = String.format(Locale.CHINA, "%02d:%02d", mins, secs);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    timerText.setText(time);
                }
            });
        }
    };

    private Observer<StatusCode> statusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode statusCode) {
            // When the SDK reports it will not log in again automatically, the ring stops, the
            // room is left and the screen closes.
            if (statusCode.wontAutoLogin()) {
                setRinging(false);
                leaveChannel();
                finish();
            }
        }
    };

    /**
     * The returned intent opens the system consent dialog, whose result arrives in
     * onActivityResult under SCREEN_REQUEST_CODE_1.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static Intent createScreenCaptureIntent2(Context context) {
        Log.i("haha", "createScreenCaptureIntent: ");
        MediaProjectionManager mainProjectionManager = (MediaProjectionManager) context.getSystemService(
                Context.MEDIA_PROJECTION_SERVICE);
        return mainProjectionManager.createScreenCaptureIntent();
    }

    /**
     * SDK failure codes arrive with e null, and exceptions arrive with code -1. finish leads to
     * onDestroy, which leaves the channel.
     */
    private void showConnectError(int code, Throwable e) {
        ToastUtil.showMsg(this, "视频连接失败--code:" + code + "  e:" + e);
        finish();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startScreenCapture(Intent mediaProjectionIntent) {
        Log.i("haha", "startScreenCapture: ");
        MediaProjection.Callback capturerCallback = new MediaProjection.Callback() {
            @Override
            public void onStop() {
                super.onStop();
            }
        };
        // Wraps the consent result in a screen capturer and installs it as the video source in
        // place of the camera capturer, then starts the preview again; both results are only
        // logged.
        AVChatScreenCapturer mp = AVChatVideoCapturerFactory.createScreenVideoCapturer(mediaProjectionIntent, capturerCallback);

        boolean aBoolean = AVChatManager.getInstance().setupVideoCapturer(mp);
        Log.i("haha", "startScreenCapture: " + aBoolean + ", " + AVChatManager.getInstance().startVideoPreview());
    }

    /**
     * When starting, the player is created lazily and looped; the vibrator is fetched and started
     * only while the field is still null, so vibration starts once per activity. When stopping,
     * the player is released and nulled only if it is playing.
     */
    private void setRinging(boolean on) {
        if (on) {
            if (ringPlayer == null) {
                ringPlayer = MediaPlayer.create(this, R.raw.avchat_ring);
            }
            ringPlayer.setLooping(true);
            playRinging();

            // 获取系统震动服务
            if (vibrator == null) {
                vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                long[] pattern = {100, 2000, 100, 3000, 100, 3000, 100, 3000, 100, 3000, 100, 3000, 100, 3000,
                        100, 3000, 100, 3000, 100, 3000, 100, 3000, 100, 3000, 100, 3000};
                // Android reads the pattern as alternating off and on durations in milliseconds,
                // beginning with an off delay; repeat index 0 loops it from the start until
                // cancel.
                vibrator.vibrate(pattern, 0);
            }

        } else {
            if (ringPlayer != null && ringPlayer.isPlaying()) {
                ringPlayer.stop();
                ringPlayer.release();
                ringPlayer = null;
            }

            if (vibrator != null) {
                // 去除震动
                vibrator.cancel();
            }
        }
    }

    private void initViews() {
        inviteView = findViewById(R.id.invite_container);
        timerView = findViewById(R.id.timer_container);
        ImageView refuseButton = (ImageView) findViewById(R.id.avchat_audio_mode_refuse_btn);
        ImageView acceptButton = (ImageView) findViewById(R.id.avchat_audio_mode_accpet_btn);
        localRenderer = (AVChatSurfaceViewRenderer) findViewById(R.id.glsurface_view);
        timerText = (TextView) timerView.findViewById(R.id.timer_text);
        ImageView switcherView = (ImageView) findViewById(R.id.avchat_switch_camera);
        micButton = (ImageView) findViewById(R.id.avchat_microphone_btn);
        auxButton = (ImageView) findViewById(R.id.avchat_switch_voice_to_video);
        speakerButton = (ImageView) findViewById(R.id.avchat_speaker_btn);
        ImageView closeButton = (ImageView) findViewById(R.id.avchat_close_btn);
        refuseButton.setOnClickListener(this);
        acceptButton.setOnClickListener(this);
        switcherView.setOnClickListener(this);
        micButton.setOnClickListener(this);
        auxButton.setOnClickListener(this);
        speakerButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        screenShareButton = (Button) findViewById(R.id.btn_screenShare);

        // 设置按钮上的文字
        updateShareButtonText();

        // When not sharing, a tap asks for consent, and the flag flips only in onActivityResult
        // after approval. When sharing, a tap restores the camera capturer and flips the flag back
        // at once.
        screenShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("haha", "btn_screenShare onClick: ");
                if (!screenSharing) {
                    // 设置为屏幕分享模式
                    requestScreenCapture();
                } else {
                    // 切换回摄像头模式
                    switchToCamera();
                    screenSharing = false;
                    updateShareButtonText();
                }
            }
        });

    }

    /**
     * Back does nothing, so the screen closes only through the buttons, the ring timeout, the
     * login-status or SDK events, or a connect error.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Stops preview, leaves the room named by the notification content and disables RTC. Any
     * exception is printed and swallowed, which also skips the later steps, so callers such as
     * onDestroy never see it.
     */
    private void leaveChannel() {
        try {
            AVChatManager.getInstance().stopVideoPreview();
            AVChatManager.getInstance().leaveRoom2(callNotification.getContent(), null);
            AVChatManager.getInstance().disableRtc();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 读取轨迹
    private MyLocationOverlay locationOverlay;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;
    private Sensor orientationSensor;

    // 方向角初始化
    private double azimuthDeg;
    /**
     * gravity and geomagnetic hold the latest accelerometer and magnetometer readings for
     * getAzimuth; both stay zero arrays until those sensors report.
     */
    private AngleListener orientationFilter = new AngleListener();
    private float[] gravity = new float[3];
    private float[] geomagnetic = new float[3];

    /**
     * The overlay may be null, in which case tracking is skipped and sendLocation reports 0 for
     * both coordinates; the send loop starts either way.
     */
    private void startLocationTracking() {
        app.getCurAreaEntity();
        locationOverlay = app.getMyLocationOverlay();
        if (null != locationOverlay) {
            locationOverlay.isReady();
            locationOverlay.startTracking();
        }

        startTicking();
    }

    /**
     * Any of the three sensors may be absent on a device; registerSensors registers only those
     * that were found.
     */
    private void initSensors() {
        // 实例化感应器
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        // 注册监听器
        registerSensors();

        startLocationTracking();
    }

    // 注册传感器监听
    private void registerSensors() {
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);

        }
        if (magnetometer != null) {
            sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_NORMAL);

        }
        if (orientationSensor != null) {
            sensorManager.registerListener(this, orientationSensor, SensorManager.SENSOR_DELAY_NORMAL);

        }
    }

    // 周期读取轨迹及方向角，并定位
    Handler tickHandler = new Handler();

    private void startTicking() {
        app.getCurAreaEntity();
        // The first tick runs on a new thread. After that the runnable reposts itself through
        // tickHandler, which was created on the main thread with the activity. Every later tick
        // therefore runs on the main looper once a second, until onDestroy removes it.
        new Thread(tickRunnable).start();
    }

    Runnable tickRunnable = new Runnable() {

        @Override
        public void run() {
            sendLocation();
            tickHandler.postDelayed(this, 1000);
        }
    };

    private double getAzimuth() {

        float[] R = new float[9];

        float[] remappedR = new float[9];
        float[] orientation = new float[3];

        // Computes the heading from the latest accelerometer and magnetometer vectors, not from
        // the orientation sensor.
        SensorManager.getRotationMatrix(R, null, gravity, geomagnetic);

        // Remapping X to X and Y to Z gives the heading for a device held upright with the screen
        // facing the user, instead of lying flat.
        SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_X, SensorManager.AXIS_Z, remappedR);

        SensorManager.getOrientation(remappedR, orientation);
        double azimuth = Math.toDegrees(orientation[0]);
        // After conversion the value lies in -180..180 degrees; adding 360 and taking the
        // remainder maps it to 0..360, e.g. -30 becomes 330 and 45 stays 45.
        azimuth = (azimuth + 360) % 360;
        return azimuth;
    }

    private void initHandler() {
        // Main-looper handler for the 45-second auto-hangup; it must exist before
        // startRingingWithTimeout runs.
        uiHandler = new Handler(getMainLooper());
    }

    private void readCallConfig() {
        // The invitation's content names the room to join and leave. Its sender account receives
        // the location messages and the cancel notification, and that account leaving ends the
        // call.
        callNotification = (CustomNotification) getIntent().getSerializableExtra("KEY_CALL_CONFIG");
    }

    /**
     * Renders local camera frames into the surface view; it is called once the room join reports
     * code 200.
     */
    private void startLocalPreview() {
        // 配置视频通话时本地画面的渲染参数
        AVChatManager.getInstance().setupLocalVideoRender(localRenderer, false, 0);
        AVChatManager.getInstance().startVideoPreview();
    }

    private void startCall() {
        joinChannel();
    }

    /**
     * Invoked by reflection from PermissionRequest2 after all requested permissions are granted,
     * or directly by request when none were missing.
     */
    @PermissionGranted(BASIC_PERMISSION_REQUEST_CODE)
    public void onPermissionGranted() {
        startCall();
    }

    private void cancelTimeout() {
        if (timeoutRunnable != null) {
            uiHandler.removeCallbacks(timeoutRunnable);
        }
    }

    private void sendLocation() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (locationOverlay != null && locationOverlay.getPoint() != null) {
                // The overlay point stores degrees times one million as integers, so 39904200
                // becomes 39.9042; x is longitude and y is latitude.
                double y = locationOverlay.getPoint().getLatitudeE6() * 1.0 / 1e6;
                double x = locationOverlay.getPoint().getLongitudeE6() * 1.0 / 1e6;
                jsonObject.put("x", String.valueOf(x));
                jsonObject.put("y", String.valueOf(y));
                jsonObject.put("mAzimuthDeg", String.valueOf(azimuthDeg));
            } else {
                // Without a position the message still goes out, with 0 for both coordinates plus
                // the current heading.
                jsonObject.put("x", String.valueOf(0));
                jsonObject.put("y", String.valueOf(0));
                jsonObject.put("mAzimuthDeg", String.valueOf(azimuthDeg));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sent every tick to the caller's account as a plain text message whose body is the JSON,
        // e.g. {"x":"116.4","y":"39.9","mAzimuthDeg":"330.0"}.
        IMMessage customMessage = MessageBuilder.createTextMessage(callNotification.getFromAccount(), SessionTypeEnum.P2P, jsonObject.toString());
        NIMClient.getService(MsgService.class).sendMessage(customMessage, false);
    }

    private void checkPermissions() {
        // The SDK lists the permissions the call needs but lacks. If none are missing the call
        // joins at once; otherwise PermissionRequest2 asks, and onPermissionGranted joins once all
        // are granted. This class declares no denied or rationale method, so a refusal leaves the
        // accepted screen without joining.
        List<String> lackPermissions = AVChatManager.getInstance().checkPermission(this);
        if (lackPermissions.isEmpty()) {
            startCall();
        } else {
            String[] permissions = new String[lackPermissions.size()];
            for (int i = 0; i < lackPermissions.size(); i++) {
                permissions[i] = lackPermissions.get(i);
            }
            PermissionRequest2.with(this).setRequestCode(BASIC_PERMISSION_REQUEST_CODE).setPermissions(permissions).request();
        }

    }

    /**
     * 开启常亮模式
     */
    private void keepScreenOn() {
        // These flags let the incoming-call screen appear over the lock screen, wake the display
        // and keep it on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    private void playRinging() {
        if (!ringPlayer.isPlaying()) {
            ringPlayer.start();
        }
    }

    private void startTimer() {

        timer = new Timer();
        // With delay 0 the first tick fires right away, so 00:01 follows shortly after the 00:00
        // set here.
        timer.schedule(timerTask, 0, 1000);
        timerText.setText("00:00");
    }

    private void joinChannel() {
        // RTC and video must be enabled and a capturer installed before joining; cameraCapturer is
        // kept so switchToCamera and the switch button can reuse it.
        AVChatManager.getInstance().enableRtc();
        AVChatManager.getInstance().enableVideo();
        cameraCapturer = AVChatVideoCapturerFactory.createCameraCapturer(false);
        AVChatManager.getInstance().setupVideoCapturer(cameraCapturer);
        // Drops any earlier observer so a repeated join does not deliver events twice.
        if (stateObserver != null) {
            AVChatManager.getInstance().observeAVChatState(stateObserver, false);
        }
        stateObserver = new AVChatStateAdapter() {
            @Override
            public void onUserJoined(String account) {
            }

            @Override
            public void onJoinedChannel(int code, String audioFile, String videoFile, int i) {
                // Only code 200 starts the local preview; any other code closes the screen.
                if (code == 200) {
                    startLocalPreview();
                } else {
                    showConnectError(code, null);
                }
            }

            @Override
            public void onUserLeave(String account, int event) {
                // Only the inviting account leaving ends the call; other participants may come and
                // go.
                if (callNotification.getFromAccount().equals(account)) {
                    finish();
                }
            }

            @Override
            public void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy) {
            }
        };
        //注册监听
        AVChatManager.getInstance().observeAVChatState(stateObserver, true);
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE, 0);
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_AUDIO_REPORT_SPEAKER, true);
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_VIDEO_FIXED_CROP_RATIO, 4);

        // The room name is the invitation content. Success needs no action because onJoinedChannel
        // starts the preview, and both failure paths close the screen.
        AVChatManager.getInstance().joinRoom2(callNotification.getContent(), AVChatType.VIDEO, new AVChatCallback<AVChatData>() {
            @Override
            public void onSuccess(AVChatData avChatData) {
            }

            @Override
            public void onFailed(int code) {
                showConnectError(code, null);
            }

            @Override
            public void onException(Throwable exception) {
                showConnectError(-1, exception);
            }
        });

    }

    private void sendCancelNotification() {
        CustomNotification customNotification = new CustomNotification();
        customNotification.setSessionId(callNotification.getFromAccount());
        customNotification.setSessionType(SessionTypeEnum.P2P);

        // Sent to the caller when the invitation is refused.
        customNotification.setContent("1");
        NIMClient.getService(MsgService.class).sendCustomNotification(customNotification);
    }

    private void startRingingWithTimeout() {
        setRinging(true);
        scheduleAutoHangup();
    }

    private void scheduleAutoHangup() {
        // Created once and reused so cancelTimeout removes the same instance. After 45000 ms, i.e.
        // 45 seconds unanswered, the ring stops and the screen closes.
        if (timeoutRunnable == null) {
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    setRinging(false);
                    finish();
                }
            };
        }
        uiHandler.postDelayed(timeoutRunnable,45000);
    }

    /**
     * Puts the camera capturer from joinChannel back as the video source.
     */
    private void switchToCamera() {
        // 切换回摄像头模式
        AVChatManager.getInstance().setupVideoCapturer(cameraCapturer);

    }

    private void requestScreenCapture() {
        Log.i("haha", "requestScreenCapture: ");
        // MediaProjection needs API 21 (Android 5.0); older devices get a toast instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 启动录屏的Intent
            startActivityForResult(createScreenCaptureIntent2(this), SCREEN_REQUEST_CODE_1);
        } else {
            // 通知用户，安卓版本不支持该功能
            Toast.makeText(this, "安卓5.0以下的设备不支持该功能", Toast.LENGTH_SHORT).show();
        }
    }

    private void updateShareButtonText() {
        if (screenSharing) {
            screenShareButton.setText("关闭屏幕共享");
        } else {
            screenShareButton.setText("开启屏幕共享");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avchat_close_btn:
                setRinging(false);
                leaveChannel();
                finish();

                break;
            // Refusing does not stop the ring here; finish leads to onDestroy, which does.
            case R.id.avchat_audio_mode_refuse_btn:
                cancelTimeout();
                sendCancelNotification();
                finish();

                break;
            // Ringing and the timeout stop, the timer view replaces the invitation, and the
            // permission check then decides when to join.
            case R.id.avchat_audio_mode_accpet_btn:
                setRinging(false);
                cancelTimeout();
                inviteView.setVisibility(View.GONE);
                timerView.setVisibility(View.VISIBLE);
                startTimer();
                checkPermissions();

                break;
            // Each tap flips the state, applies it to the SDK and updates the icon and toast to
            // match.
            case R.id.avchat_microphone_btn:
                muted = !muted;
                AVChatManager.getInstance().muteLocalAudio(muted);
                micButton.setImageResource(muted ? R.drawable.avchat_mute_btn_pressed : R.drawable.avchat_speaker_btn_normal);
                ToastUtil.showMsg(this, muted ? "关闭麦克风" : "打开麦克风");
                break;
            case R.id.avchat_speaker_btn:
                speakerOn = !speakerOn;
                AVChatManager.getInstance().setSpeaker(speakerOn);
                speakerButton.setImageResource(speakerOn ? R.drawable.avchat_speaker_mute_btn_normal : R.drawable.avchat_speaker_btn_pressed);
                ToastUtil.showMsg(this, !speakerOn ? "关闭扬声器" : "打开扬声器");
                break;
            // cameraCapturer is set in joinChannel.
            case R.id.avchat_switch_camera:
                cameraCapturer.switchCamera();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (SurveyApp) getApplication();
        ActivityCollector.addActivity(this);

        keepScreenOn();

        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.avchat_surface);
        initHandler();
        // The invitation and uiHandler must exist before the click handlers and the ring timeout
        // use them.
        readCallConfig();
        initViews();
        startRingingWithTimeout();
        // Registered here and removed in onDestroy with the same observer instance.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, true);

        // 设置轨迹等
        initSensors();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
        // Releases everything the call started: ring and vibration, the elapsed-time timer, SDK
        // observers, pending handler work including the auto-hangup, the room, the location tick
        // loop and the sensor listeners.
        setRinging(false);
        if (timer != null) {
            timer.cancel();
        }
        if (stateObserver != null) {
            AVChatManager.getInstance().observeAVChatState(stateObserver, false);
        }

        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        cancelTimeout();

        leaveChannel();
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, false);

        // 清楚Handler，退出Task
        tickHandler.removeCallbacks(tickRunnable);

        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionRequest2 picks the annotated callback in this class by request code.
        PermissionRequest2.handleResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("haha", "onActivityResult: " + resultCode + ", " + requestCode);
        if (requestCode == SCREEN_REQUEST_CODE_1) {
            // Only on approval does sharing start and the flag flip; a cancelled dialog leaves the
            // camera as the source.
            if (resultCode == RESULT_OK) {
                startScreenCapture(data);
                screenSharing = true;
                updateShareButtonText();
            } else {
                Toast.makeText(this, "您拒绝了屏幕录制权限", Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the keep-screen-on flag again each time the screen returns to the foreground.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Copies are kept because the system may reuse the event's values array.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            gravity = event.values.clone();
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagnetic = event.values.clone();
        } else if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            // The orientation sensor's 0..360 heading is shifted to -180..180, e.g. 270 becomes
            // -90. On screens of size class 3 or more (large or extra large) another 90 is
            // subtracted, giving -180. The rounded result goes only to orientationFilter.
            double azimuth = 0;
            azimuth = event.values[0];
            if (azimuth > 180) {
                azimuth -= 360;
            }
            boolean bLANDSCAPE = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= 3);
            if (bLANDSCAPE) {
                azimuth -= 90;
            }
            orientationFilter.onAngleChanged(Math.round(azimuth));
        }
        // Runs for every event type, so azimuthDeg, which sendLocation reads, follows the
        // accelerometer and magnetometer rather than the orientation value above.
        azimuthDeg = getAzimuth();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
