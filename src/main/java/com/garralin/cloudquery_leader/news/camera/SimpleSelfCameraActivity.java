/*
 * Runs a full-screen capture screen that records a geotagged photo or short video for one gallery
 * item and hands the file path, longitude, latitude and heading back to the caller. onCreate reads
 * the intent extras, builds the media folder, then sets up sensors, views, listeners, the map,
 * location tracking, satellite status, the capture mode and the orientation listener in that
 * order. Sensor events keep the azimuth field current, and the location overlay keeps lastLocation
 * current; both are read when a capture starts and again when the result is built. A photo goes
 * from the capture button through CameraContainer.takePicture to onTakePictureEnd. A video goes
 * from the record button through startRecord and the recording callbacks, which add track points,
 * to onAnimtionEnd; both endings set RESULT_OK and finish.
 */
package com.garralin.cloudquery_leader.news.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.camera.MapViewController;
import com.garralin.cloudquery_leader.camera.heading.AngleListener;
import com.garralin.base.camera.old.view.CameraContainer;
import com.garralin.base.camera.old.view.CameraView;
import com.garralin.cloudquery_leader.gallery.CompassText;
import com.garralin.cloudquery_leader.tracking.MyLocationOverlay;
import com.garralin.cloudquery_leader.util.ActivityCollector;
import com.garralin.cloudquery_leader.util.FileUtil;
import com.garralin.cloudquery_leader.util.GpsUtils;
import com.garralin.cloudquery_leader.util.TimeUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.wyjz.bean.VideoLocation;
import com.garralin.mobile.ui.MapView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Listens to its own buttons, to capture completion from the camera container and to sensor
 * events; the sensor callbacks keep azimuth up to date for the overlay text, the map marker, the
 * watermark and the result.
 */
public class SimpleSelfCameraActivity extends Activity implements View.OnClickListener, CameraContainer.TakePictureListener, SensorEventListener {
    /**
     * True from a photo request until onTakePictureEnd, so a second tap or volume press while a
     * picture is pending only shows a toast.
     */
    private boolean processing = false;
    // 动作栏
    private View leftPanel;
    /**
     * Shown and hidden together with leftPanel around the delete-result flow.
     */
    private View rightPanel;
    // 拍照摄像控件
    private CameraContainer cameraContainer;
    // 按钮栏
    private LinearLayout toolLayout;
    // 预览
    private ImageView previewImage;
    //预览显示加载
    private ImageView loadingImage;
    //扩展按钮
    private ImageView extraIcon;
    // 拍照
    private ImageButton photoButton;
    // 录像
    private ImageButton videoButton;
    // 闪光灯
    private ImageView flashButton;
    // 摄像头
    private ImageView switchButton;
    // 聚焦
    private ImageView focusButton;
    // 提交布局
    private RelativeLayout resultLayout;
    //预览图片
    private ImageView thumbnailImage;
    // 结果按钮布局
    private LinearLayout resultButtonLayout;
    // 删除，取消，提交
    private TextView deleteText, cancelText, confirmText;
    // 返回按钮
    private View backButton;
    /**
     * Visible only in photo mode; updateRecordMode toggles it.
     */
    private View photoModeIndicator;
    //航向信息文字
    private TextView locationText;
    // 拍照和录像转换按钮
    private ImageView modeToggle;
    /**
     * Set from the isRecordMode extra and flipped by the mode toggle; also picks which button a
     * volume key presses.
     */
    private boolean recordMode = false; //是否为录像模式，默认是拍照
    private boolean recording = false; //是否正在录像中
    /**
     * Sent back as hasOperate on confirm or back; the shown code only ever reads it.
     */
    private boolean operated = false; //是否操作
    // 标记数据
    private String mediaFileName;
    /**
     * Built in onCreate as galleryDir/media/galleryId; both photo and video files are written
     * here.
     */
    private String mediaDir;
    private String galleryId;
    private String galleryDir;
    private Context context;
    private OrientationEventListener orientationListener = null;
    //录像按钮点击时间
    private long clickTime;
    /**
     * Timestamp of the previous record-button tap, starting at 0 so the first tap always passes
     * the one-second check.
     */
    private long lastClickTime = 0;

    private ViewGroup mapContainer = null;
    private MapView mapView = null;
    private MapViewController mapCamera = null; //核心地图显示类
    private int mapType = 1; //地图类型
    /**
     * Taken from mapCamera in initLocation and cleared in onDestroy; every capture path checks it
     * for null before reading a point.
     */
    private MyLocationOverlay locationTracker = null;//定位类，来自于核心地图显示类

    private LocationManager locationManager;
    private Criteria criteria;
    private Location lastLocation;//定位位置点
    private SensorManager sensorManager;//方向sensor
    private Sensor accelerometer;//加速器
    private Sensor magnetometer;//地磁
    private Sensor orientationSensor;
    private AngleListener headingFilter = new AngleListener();//角度监听者
    /**
     * Latest accelerometer and magnetometer readings, replaced by clones on each event;
     * computeAzimuth combines the two.
     */
    private float accelValues[] = new float[3];
    private float magneticValues[] = new float[3];
    /**
     * Heading in degrees from 0 up to 360, recomputed on every sensor event.
     */
    private double azimuth; //当前航向
    /**
     * Device rotation snapped to 0, 90, 180 or 270 by the orientation listener and passed to
     * startRecord.
     */
    private int orientationDegrees;

    private GpsUtils gpsUtils;
    private GpsUtils.OnSatelliteListener satelliteListener;

    private ImageView satelliteImage;
    private TextView satelliteText;

    //视频定位点集合
    private ArrayList<VideoLocation> mVideoLocationList = new ArrayList<VideoLocation>();
    private VideoLocation videoLocation; //视频定位信息
    /**
     * Number of track points in the current video; 0 means the next point opens a new
     * VideoLocation.
     */
    private int itemCount = 0; //记录视频关键点数量
    /**
     * Name of the current or last video, galleryId_time.mp4, used for the file delete, the
     * recording and the result path.
     */
    private String videoFileName;

    /**
     * 启动当前Activity
     *
     * @param activity    调用的Activity
     * @param gallery_dir 图斑目录
     * @param gallery_id  图斑编号
     * @param mapType     地图类型
     * @param requestCode 请求码
     */
    public static void start(Activity activity, String gallery_dir, String gallery_id, int mapType, int requestCode) {
        // The extra keys here are the ones onCreate reads; isRecordMode is not set, so a screen
        // opened this way starts in photo mode.
        Intent intent = new Intent(activity, SimpleSelfCameraActivity.class);
        intent.putExtra("gallery_dir", gallery_dir);
        intent.putExtra("gallery_id", gallery_id);
        intent.putExtra("map_type", mapType);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 拍照完成后播放动画
     */
    private void playEntryAnimation(View v) {
        // Scales from 0 to full size about the view centre while fading in, both over 100 ms
        // because the set shares its duration.
        ScaleAnimation s2 = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation al = new AlphaAnimation(0, 1);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(s2);
        set.addAnimation(al);
        set.setDuration(100);
        v.startAnimation(set);
    }

    /**
     * Turns the stored accelerometer and magnetometer vectors into a heading in degrees.
     */
    private double computeAzimuth() {
        double azimuth;
        float R[] = new float[9];
        float I[] = new float[9];
        float values[] = new float[3];
        SensorManager.getRotationMatrix(R, null, accelValues, magneticValues);
        // Remaps the axes X and Z so the heading follows the direction the back camera faces when
        // the phone is held upright rather than lying flat.
        SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_X, SensorManager.AXIS_Z, I);
        SensorManager.getOrientation(I, values);
        // getOrientation gives the azimuth in radians from -π to π, so this step yields -180 to
        // 180 degrees.
        azimuth = Math.toDegrees(values[0]);
        // Shifts negative headings into range: -90 becomes (−90+360)%360 = 270, while 45 becomes
        // 405%360 = 45.
        azimuth = (azimuth + 360) % 360;  //方向角范围0-360
        return azimuth;
    }

    //delete an existing video file with the same name
    private void deleteMediaFile() {
        // Runs just before startRecord, so a leftover file with the same name is removed first.
        File mediaFile = new File(mediaDir + File.separator + videoFileName);
        if (mediaFile.exists()) {
            mediaFile.delete();
        }
    }

    /**
     * 设置点击事件
     */
    private void setListeners() {
        toolLayout.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        // 切换摄录模式
        modeToggle.setOnClickListener(this);
        // 闪光灯
        flashButton.setOnClickListener(this);
        // 转换摄像头
        switchButton.setOnClickListener(this);
        // 聚焦
        focusButton.setOnClickListener(this);
        // 删除，提交，取消
        deleteText.setOnClickListener(this);
        // Cancel, confirm and delete all go through onClick via their view ids.
        cancelText.setOnClickListener(this);
        confirmText.setOnClickListener(this);
        extraIcon.setOnClickListener(this);
        // 返回
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // The container drives the video track through this listener: setLocation appends a point
        // and stop ends recording as the stop button would.
        cameraContainer.setOnVideoRecordListener(new CameraContainer.OnVideoRecordListener() {
            @Override
            public void setLocation() {
                addRecordPoint();
            }

            @Override
            public void startLocation() {
            }

            @Override
            public void stop() {
                stopRecording();
            }
        });
    }

    /**
     * Needs mapCamera, so it must run after initMap.
     */
    private void initLocation() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        locationManager.getBestProvider(criteria, true);
        // If the map has no location overlay, a toast is shown and setup stops here;
        // locationTracker stays null and both capture buttons then refuse to start.
        locationTracker = mapCamera.getLocationOverlay();
        if (locationTracker == null) {
            Toast.makeText(context, "请先定位再拍照", Toast.LENGTH_SHORT).show();
            return;
        }
        locationTracker.setOverlayVisible(false);
        locationTracker.isReady();
        // When a fix already exists, the map is centred on it and the marker is drawn with the
        // current azimuth straight away rather than on the next sensor event.
        if (locationTracker.getPoint() != null) {
            mapView.setFocusPos(mapCamera.getLocationPos(), 0.5f);
            lastLocation = locationTracker.getLastLocation();
            mapCamera.updateLocation(lastLocation.getLongitude(), lastLocation.getLatitude(), azimuth);

        }

        // Keeps lastLocation in step with the overlay so refreshDisplay and the capture paths see
        // the newest fix.
        locationTracker.setLocationListener(new MyLocationOverlay.OnLocationChangedListener() {
            @Override
            public void onLocationChanged(Location location) {
                lastLocation = locationTracker.getLastLocation();
            }
        });
        lastLocation = locationTracker.getLastLocation();
    }


    /**
     * 初始化地图
     */
    private void initMap() {
        mapCamera = new MapViewController(this);
        mapCamera.setMode(mapType);
        mapView = mapCamera.getMapView();
        // Returning false leaves every touch to the map's own handling.
        mapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // A view can belong to only one parent, so the shared map view is detached from any
        // earlier container before being added here.
        if (mapView.getParent() != null) {
            ((ViewGroup) mapView.getParent()).removeView(mapView);
        }
        mapContainer.addView(mapView);
    }

    /**
     * getDefaultSensor returns null for any sensor the device lacks; registerSensors skips those,
     * so only present sensors send events.
     */
    private void initSensors() {
        // 方向信息
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        registerSensors();
    }

    /**
     * 找View
     */
    private void findViews() {
        // 切换摄录像的布局
        leftPanel = findViewById(R.id.left_panel);
        // The left panel starts hidden and only reappears after a result is deleted.
        leftPanel.setVisibility(View.GONE);
        rightPanel = findViewById(R.id.right_panel);
        // 拍照摄像的控件
        cameraContainer = (CameraContainer) findViewById(R.id.camera_container);
        mapContainer = (ViewGroup) findViewById(R.id.photoMapView);
        // Limits passed straight to the camera container; their units are defined there.
        cameraContainer.setMaxTimeLength(15500);
        cameraContainer.setMaxPicSize(1024);
        // 按钮栏
        toolLayout = (LinearLayout) findViewById(R.id.llyt_tool);
        // 拍照后预览图片
        previewImage = (ImageView) findViewById(R.id.photo_preview);
        // 加载预览图片
        loadingImage = (ImageView) findViewById(R.id.image_loading);
        loadingImage.setVisibility(View.GONE);
        // 右下角按钮
        extraIcon = (ImageView) findViewById(R.id.btn_extra_icon);
        // 拍照,录像按钮，主按钮
        photoButton = (ImageButton) findViewById(R.id.button_capture);
        videoButton = (ImageButton) findViewById(R.id.button_record);
        //拍照 and 摄录转换按钮
        modeToggle = (ImageView) findViewById(R.id.toggle_mode);
        // 摄像头转换按钮
        switchButton = (ImageView) findViewById(R.id.button_switch_cam);
        switchButton.setVisibility(View.GONE);
        // 闪光灯按钮
        flashButton = (ImageView) findViewById(R.id.button_flash);
        focusButton = (ImageView) findViewById(R.id.button_focus);
        // 确认布局
        resultLayout = (RelativeLayout) findViewById(R.id.photo_ok_rlyt);
        //预览图片
        thumbnailImage = (ImageView) findViewById(R.id.photo_preview_iv);
        // 确认布局里的按钮
        resultButtonLayout = (LinearLayout) resultLayout.findViewById(R.id.recording_video_llyt);
        // These three are looked up inside the result button layout, not the whole window.
        deleteText = (TextView) resultButtonLayout.findViewById(R.id.delete);
        cancelText = (TextView) resultButtonLayout.findViewById(R.id.cancel);
        confirmText = (TextView) resultButtonLayout.findViewById(R.id.confirm);
        // 返回按钮
        backButton = findViewById(R.id.back);
        //拍照模式文字提示框
        photoModeIndicator = findViewById(R.id.mode_indicator);
        //航向角文字信息
        locationText = (TextView) findViewById(R.id.txt_loacation);
        satelliteText = (TextView) findViewById(R.id.tv_satellite);
        //卫星信号图片
        satelliteImage = (ImageView) findViewById(R.id.img_satellite);
        //隐藏模式切换和扩展按钮
        modeToggle.setVisibility(View.GONE);
        // The mode toggle and extra icon are hidden, so the capture mode is fixed by the launching
        // intent unless code elsewhere shows them.
        extraIcon.setVisibility(View.GONE);
    }


    /**
     * Each present sensor registers this activity at the normal rate; onDestroy unregisters all of
     * them at once.
     */
    private void registerSensors() {
        if (accelerometer != null)
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        if (magnetometer != null)
            sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_NORMAL);
        if (orientationSensor != null)
            sensorManager.registerListener(this, orientationSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    private void resetState() {
    }

    /**
     * Stored in a field so onPause, onResume and the back key can disable and enable it.
     */
    private final void initOrientation() {
        // 方向监听
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                Log.i("---->", "--rotation--" + orientation);
                // Snaps the angle to the nearest quarter turn: 50 gives 90, 200 gives 180, 320
                // gives 0; -1, sent when the angle is unknown, matches no range and falls to the
                // else branch, giving 0.
                if (orientation >= 0 && orientation <= 45 || orientation > 315) {
                    orientation = 0;
                } else if (orientation > 45 && orientation <= 135) {
                    orientation = 90;
                } else if (orientation > 135 && orientation <= 225) {
                    orientation = 180;
                } else if (orientation > 225 && orientation <= 315) {
                    orientation = 270;
                } else {
                    orientation = 0;
                }
                orientationDegrees = orientation;
            }
        };
        orientationListener.enable();
    }

    /**
     * Closes the time span of the current video track; nothing happens if no point was ever
     * recorded.
     */
    private void stampVideoEndTime() {
        if (videoLocation != null) {
            videoLocation.endtime = System.currentTimeMillis();
        }
    }

    /**
     * Called after every sensor event, so the compass text and map marker follow the heading live.
     */
    private void refreshDisplay() {
        //显示航向角信息
        locationText.setText(CompassText.toCompassDirection(azimuth));

        // The marker is only moved when both the controller and a last fix exist.
        if (mapCamera != null) {
            lastLocation = locationTracker.getLastLocation();
            if (lastLocation != null) {
                mapCamera.updateLocation(lastLocation.getLongitude(), lastLocation.getLatitude(), azimuth);
            }
        }
    }

    /**
     * Registers a listener that redraws the satellite icon and text whenever satellite status
     * changes; onDestroy removes the same listener.
     */
    public void startSatelliteTracking() {
        gpsUtils = GpsUtils.getInstance(this);
        satelliteListener = new GpsUtils.OnSatelliteListener() {
            @Override
            public void onSatelliteChange() {
                GpsUtils.refreshSatellite(satelliteImage, satelliteText);
            }
        };
        gpsUtils.addOnSatelliteListener(satelliteListener);
    }

    /**
     * 更新录制模式，true = 录像，false 拍照
     *
     * @param mode
     */
    public void updateRecordMode(boolean mode) {
        // false shows the photo button and mode indicator; true shows the video button; each
        // branch also sets the container mode and the toggle icon.
        if (!mode) {
            modeToggle.setImageResource(R.drawable.capture_video);
            photoButton.setVisibility(View.VISIBLE);
            videoButton.setVisibility(View.GONE);
            photoModeIndicator.setVisibility(View.VISIBLE);
            cameraContainer.switchMode(5);
        } else {
            modeToggle.setImageResource(R.drawable.capture_photo);
            photoButton.setVisibility(View.GONE);
            videoButton.setVisibility(View.VISIBLE);
            photoModeIndicator.setVisibility(View.GONE);
            cameraContainer.switchMode(0);
        }
    }

    //录像过程中定点
    public void addRecordPoint() {
        //视频定位信息
        if (itemCount == 0) {
            // The first point of a recording opens a new track with its start time, an interval of
            // 1 and an empty point list.
            videoLocation = new VideoLocation();
            videoLocation.starttime = System.currentTimeMillis();
            videoLocation.timeinterval = 1;
            videoLocation.itemsList = new ArrayList<VideoLocation.Item>();

        }
        VideoLocation.Item mItem = videoLocation.new Item();
        // The overlay point stores microdegrees as integers, so 116397000 becomes 116.397 degrees.
        mItem.x = locationTracker.getPoint().getLongitudeE6() * 1.0 / 1E6;
        mItem.y = locationTracker.getPoint().getLatitudeE6() * 1.0 / 1E6;
        mItem.angel = azimuth;
        //点位序号，1为起点
        mItem.position = ++itemCount;
        videoLocation.itemsList.add(mItem);
    }

    //停止视频录制
    public void stopRecording() {
        // Passes this activity as the listener, then resets the recording flag and restores the
        // idle record icon.
        cameraContainer.stopRecord(this);
        recording = false;
        videoButton.setBackgroundResource(R.drawable.video_rec_icon);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onAnimtionEnd(Bitmap bitmap, boolean type) {
        String mediaAddress;
        if (bitmap != null) {
            if (type) {
                stampVideoEndTime();
                previewImage.setImageBitmap(bitmap);
                loadingImage.setVisibility(View.VISIBLE);

                double jd = 0, wd = 0;
                // Longitude and latitude stay 0 when no fix is stored.
                if (lastLocation != null) {
                    jd = lastLocation.getLongitude();
                    wd = lastLocation.getLatitude();
                }

                mediaAddress = mediaDir + File.separator + videoFileName;

                Intent intent = new Intent();
                intent.putExtra("news_media_lon", jd);
                intent.putExtra("news_media_lat", wd);
                intent.putExtra("news_media_azimuth", azimuth);
                intent.putExtra("news_media_local_path", mediaAddress);
                setResult(RESULT_OK, intent);
                finish();
                // Reset after finish so any later track point would start a new track.
                itemCount = 0;
            } else {
                loadingImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Routes the system back action through the back button, so both ways out simply finish.
        backButton.callOnClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toggle_mode:
                // 录相中切换模式时,停止录像
                if (recordMode) {
                    stopRecording();
                }
                recordMode = !recordMode;

                updateRecordMode(recordMode);
                break;
            case R.id.button_record:
                //防止过快重复点击录像按钮，间隔1s
                clickTime = System.currentTimeMillis();
                android.util.Log.i("SelfCameraActivity", "onClick: " + (clickTime - lastClickTime));
                long timeD = clickTime - lastClickTime;
                lastClickTime = clickTime;
                if (timeD < 1000) {
                    return;
                }
                if (!recording) {
                    // Recording needs a non-zero overlay point and a non-zero last fix, because
                    // addRecordPoint and the result both read them; a zero latitude or longitude
                    // is treated as no fix.
                    if (locationTracker == null || locationTracker.getPoint() == null
                            || locationTracker.getPoint().getLatitudeE6() == 0
                            || locationTracker.getPoint().getLongitudeE6() == 0) {
                        ToastUtil.showMsg(context, "暂未定位到您的位置，请稍后重试！");
                        return;
                    }
                    lastLocation = locationTracker.getLastLocation();
                    if (lastLocation == null || lastLocation.getLatitude() == 0
                            || lastLocation.getLongitude() == 0) {
                        ToastUtil.showMsg(context, "暂未定位到您的位置，请稍后重试！");
                        return;
                    }
                    long time = System.currentTimeMillis();
                    // A millisecond timestamp in the name keeps each take distinct, for example
                    // A1_1700000000000.mp4.
                    videoFileName = galleryId + "_" + time + ".mp4";
                    deleteMediaFile();
                    // startRecord reports success; on failure the button stays idle and a toast is
                    // shown.
                    recording = cameraContainer.startRecord(mediaDir, videoFileName, orientationDegrees);
                    if (recording) {
                        // Clears the point counter so the first point of this take opens a new
                        // track.
                        itemCount = 0;
                        videoButton.setBackgroundResource(R.drawable.video_rec_icon_pressed);
                    } else {
                        ToastUtil.showMsg(context, "抱歉，暂无法录制视频！");
                    }
                } else {
                    stopRecording();
                }

                break;
            case R.id.button_capture:
                if (processing) {
                    ToastUtil.showMsg(context, "正在处理,请稍后重试!");
                    return;
                }
                // Set before the location checks, so each early return must clear it again, as the
                // two branches below do.
                processing = true;


                if (locationTracker == null || locationTracker.getPoint() == null
                        || locationTracker.getPoint().getLatitudeE6() == 0
                        || locationTracker.getPoint().getLongitudeE6() == 0) {
                    ToastUtil.showMsg(context, "暂未定位到您的位置，请稍后重试！");
                    processing = false;
                    return;
                }
                lastLocation = locationTracker.getLastLocation();
                if (lastLocation == null || lastLocation.getLatitude() == 0
                        || lastLocation.getLongitude() == 0) {
                    ToastUtil.showMsg(context, "暂未定位到您的位置，请稍后重试！");
                    processing = false;
                    return;
                }

                // The button stays unclickable until onTakePictureEnd makes it clickable again.
                photoButton.setClickable(false);
                long time = System.currentTimeMillis();
                mediaFileName = galleryId + "_" + time + ".jpg"; // 用于拍照流程

                // The container writes the photo under this folder using mediaFileName.
                cameraContainer.setRootPath(mediaDir + File.separator);
                // The watermark puts coordinates with five decimals on one line, 116.4 giving
                // 116.40000, and the compass direction with the capture time on another.
                String locationUtil = "Lon:" + new DecimalFormat("#.00000").format(lastLocation.getLongitude()) + "，" +
                        "Lat:" + new DecimalFormat("#.00000").format(lastLocation.getLatitude());
                String dateUtil = CompassText.toCompassDirection(azimuth) + "，" + TimeUtil.stampToDate(System.currentTimeMillis());

                cameraContainer.setWordWaterMark(locationUtil, dateUtil, "");
                cameraContainer.takePicture(this, mediaFileName);

                break;
            case R.id.button_switch_cam:
                cameraContainer.switchCamera();
                break;
            case R.id.button_focus:
                cameraContainer.switchMode(cameraContainer.getZoom());
                break;
            case R.id.button_flash:
                // Each tap moves to the next flash mode in the cycle ON → OFF → AUTO → TORCH → ON
                // and shows that mode's icon.
                if (cameraContainer.getFlashMode() == CameraView.FlashMode.ON) {
                    cameraContainer.setFlashMode(CameraView.FlashMode.OFF);
                    flashButton.setImageResource(R.drawable.auto_flash_off);
                } else if (cameraContainer.getFlashMode() == CameraView.FlashMode.OFF) {
                    cameraContainer.setFlashMode(CameraView.FlashMode.AUTO);
                    flashButton.setImageResource(R.drawable.full_flash_auto);
                } else if (cameraContainer.getFlashMode() == CameraView.FlashMode.AUTO) {
                    cameraContainer.setFlashMode(CameraView.FlashMode.TORCH);
                    flashButton.setImageResource(R.drawable.thumb_flash_off);
                } else if (cameraContainer.getFlashMode() == CameraView.FlashMode.TORCH) {
                    cameraContainer.setFlashMode(CameraView.FlashMode.ON);
                    flashButton.setImageResource(R.drawable.full_flash_on);
                }
                break;
            case R.id.cancel:
                resetState();
                break;
            case R.id.delete:
                String mediaAdd;
                // Removes the saved photo and brings back the camera and both panels so a new shot
                // can be taken.
                mediaAdd = mediaDir + File.separator + mediaFileName;
                File file = new File(mediaAdd);
                // 删除拍摄的文件
                file.delete();
                cameraContainer.setVisibility(View.VISIBLE);
                leftPanel.setVisibility(View.VISIBLE);
                rightPanel.setVisibility(View.VISIBLE);

                resultLayout.setVisibility(View.GONE);
                break;
            case R.id.confirm:
                resetState();
                System.out.println("bbbbbbbbbbb");
                Intent intent = new Intent();
                // Returns only the hasOperate flag, with no media path or position.
                intent.putExtra("hasOperate", operated);
                setResult(RESULT_OK, intent);
                finish();
                System.gc();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy.
        ActivityCollector.addActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_simple_self_camera);
        SurveyApp context1 = (SurveyApp) getApplication();

        context = this;
        galleryDir = getIntent().getStringExtra("gallery_dir");
        galleryId = getIntent().getStringExtra("gallery_id");
        recordMode = getIntent().getBooleanExtra("isRecordMode", false);
        mapType = getIntent().getIntExtra("map_type", 1);
        if (TextUtils.isEmpty(galleryId)) {
            ToastUtil.showMsg(context, "图斑编号为NULL!");
        }
        // With galleryDir /data/g and galleryId A1 this gives /data/g/media/A1; an empty id only
        // shows a toast and setup carries on.
        mediaDir = galleryDir + File.separator + "media" + File.separator + galleryId;
        FileUtil.mkDirs(mediaDir);

        initSensors();
        // Views must exist before setListeners and updateRecordMode use them, and initMap must
        // come before initLocation, which reads mapCamera.
        findViews();
        setListeners();
        initMap();
        initLocation();
        startSatelliteTracking();
        updateRecordMode(recordMode);
        initOrientation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops sensor events and frees the map controller so callbacks no longer reach this
        // finished screen.
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }

        if (mapCamera != null) {
            mapCamera.removeLocationMarker();
            mapCamera.release();
            mapCamera = null;
        }

        if (gpsUtils != null && satelliteListener != null) {
            gpsUtils.removeOnSatelliteListener(satelliteListener);
        }
        locationTracker = null;
        ActivityCollector.removeActivity(this);

        // Puts the screen back to portrait as the activity is torn down.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  //恢复竖屏
    }

    /**
     * Time of the last volume press, used to space volume-key captures at least one second apart.
     */
    private long lastKeyTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // The back key stops orientation updates and sets a result only when operated is
                // true, then falls through to default handling, which reaches onBackPressed.
                orientationListener.disable();
                if (operated) {
                    Intent intent = new Intent();
                    intent.putExtra("hasOperate", operated);
                    setResult(RESULT_OK, intent);
                }
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                // 音量键触发拍照或录像，间隔1s防抖
                long now = System.currentTimeMillis();
                // As with the record button, lastKeyTime moves on every press, so a key held or
                // pressed repeatedly within a second triggers only once.
                if (now - lastKeyTime > 1000) {
                    if (recordMode) {
                        videoButton.callOnClick();
                    } else {
                        photoButton.callOnClick();
                    }
                }
                lastKeyTime = now;
                // Consuming the press keeps volume keys as capture triggers instead of changing
                // the volume.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // The matching key-up is consumed too, so the system gets neither half of the volume
            // press.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Pauses the orientation, satellite and location listeners; onResume starts the same three
        // again.
        if (orientationListener != null) {
            orientationListener.disable();
        }
        if (gpsUtils != null) {
            gpsUtils.removeSatelliteListener();
        }

        if (locationTracker != null) {
            locationTracker.pause();
            locationTracker.unregisterListeners();
        }
        super.onPause();
    }


    @Override
    protected void onResume() {
        // Tracking resumes before the base class call, in the reverse order of onPause.
        if (locationTracker != null) {
            locationTracker.startTracking();
            locationTracker.registerListeners();
        }
        if (orientationListener != null) {
            orientationListener.enable();
        }
        if (gpsUtils != null) {
            gpsUtils.addSatelliteListener();
        }
        super.onResume();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Accelerometer and magnetometer events only store their values; the heading always comes
        // from computeAzimuth below, whichever sensor fired.
        double azimuthTemp = 0;
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            accelValues = event.values.clone();
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            magneticValues = event.values.clone();
        } else if (event.sensor.getType() == Sensor.TYPE_ORIENTATION)// 直接获取的角度-->范围变成 -180 ---180
        {
            // The legacy orientation sensor gives 0 to 360, so values above 180 are shifted down:
            // 270 becomes -90.
            azimuthTemp = event.values[0];
            if (azimuthTemp > 180) {
                azimuthTemp -= 360;
            }
            boolean isPad = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
            // On large or extra-large screens the angle is moved by another -90, so -90 becomes
            // -180, before being rounded and passed to the heading filter.
            azimuthTemp = isPad ? azimuthTemp - 90 : azimuthTemp;
            headingFilter.onAngleChanged(Math.round(azimuthTemp));
            Log.i("--YK-->", "-绕Y轴值->" + event.values[1]);
        }

        // Recomputed from the latest stored vectors on every event, then pushed to the compass
        // text and map marker.
        azimuth = computeAzimuth();
        refreshDisplay();
    }

    /**
     * 拍照结束后回调，显示缩略图并返回结果
     */
    @Override
    public void onTakePictureEnd(Bitmap bm) {
        // Makes the capture button clickable again and plays the scale and fade on the camera
        // view.
        photoButton.setClickable(true);
        playEntryAnimation(cameraContainer);
        //缩略图 and 预览图片

        thumbnailImage.setImageBitmap(bm);
        previewImage.setImageBitmap(bm);
        loadingImage.setVisibility(View.GONE);
        cameraContainer.setVisibility(View.VISIBLE);

        leftPanel.setVisibility(View.GONE);


        double jd = 0, wd = 0;
        // Uses the fix read when the capture started; longitude and latitude stay 0 only if none
        // is stored.
        if (lastLocation != null) {
            jd = lastLocation.getLongitude();
            wd = lastLocation.getLatitude();
        }
        String mediaAddress = mediaDir + File.separator + mediaFileName;
        // Cleared before the result is set, so the processing guard ends with the capture.
        processing = false;
        Intent intent = new Intent();
        intent.putExtra("news_media_lon", jd);
        intent.putExtra("news_media_lat", wd);
        intent.putExtra("news_media_azimuth", azimuth);
        intent.putExtra("news_media_local_path", mediaAddress);
        // The result carries the same four extras as the video path, so the caller reads photos
        // and videos the same way.
        setResult(RESULT_OK, intent);

        finish();
    }
}
