/*
 * Runs a full-screen capture screen that takes either a photo or a short video, chosen by the
 * mediaType extra, and hands the outcome back to the caller. A photo takes two clicks:
 * take_picture names the file and sets the folder, the shutter saves it, and onTakePictureEnd
 * shows it for confirm, reshoot or cancel. A video can only start once a position fix exists;
 * while it records, the recorder's setLocation callback appends a track point with longitude,
 * latitude and heading, and when onAnimtionEnd reports the video the track is closed and put into
 * the result Intent as JSON. Sensor events keep the heading current, and an orientation listener
 * keeps the quarter-turn rotation that is passed to the recorder.
 */
package com.garralin.cloudquery_leader.camera;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.camera.heading.AngleListener;
import com.garralin.base.camera.old.view.CameraContainer;
import com.garralin.base.camera.old.view.CameraView;
import com.garralin.cloudquery_leader.camera.view.FilterImageView;
import com.garralin.cloudquery_leader.tracking.MyLocationOverlay;
import com.garralin.cloudquery_leader.util.ActivityCollector;
import com.garralin.cloudquery_leader.util.FileUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.wyjz.bean.VideoLocation;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as the click listener for every button, as the capture container's picture
 * and animation callback, and as the listener for all three sensors.
 */
public class CameraActivity extends Activity implements View.OnClickListener,
        CameraContainer.TakePictureListener, SensorEventListener {
    /**
     * Photos are saved in picDir; video is recorded into tempDir and returned from there, while
     * videoDir is only cleared of a same-named file before each recording. All three come from
     * extras and are created in onCreate.
     */
    private String picDir;
    private String tempDir;
    private String videoDir;
    private SurveyApp app;
    private String videoName;
    /**
     * mediaType picks the start mode, where 3 means video, and is echoed back with subType in the
     * video result.
     */
    private int mediaType;
    private String placeType;
    /**
     * Read from the request_code extra with a default of -1, and only sent back in the broadcast
     * used on API 21 and below.
     */
    private int requestCode;
    private SimpleDateFormat sdf;
    private MyLocationOverlay locationOverlay;
    private View bottomBar, previewBar;
    private FilterImageView filterImage;
    private ImageView loadingView;
    private CameraContainer cameraContainer;
    private ImageButton takePictureButton, recordButton, modeButton;
    private ImageView switchButton, flashIcon, shutterButton;
    private RelativeLayout resultLayout;
    private ImageView resultImage;
    private LinearLayout bottomLayout;
    private TextView retakeText, cancelText, confirmText;
    // 存放照片的下标，即第几张照片
    private int index = -1;
    // 拍照的名称
    private String pictureName;
    private String bh;
    private String missionId;
    /**
     * lastClickTime and lastRecordTime debounce the record button; lastRecordTime starts at 0, so
     * the first click always passes.
     */
    private long lastClickTime;
    /**
     * Fix taken when a recording starts, and null until then.
     */
    private Location location;
    // 拍照的方向
    private int orientation;
    private OrientationEventListener orientationListener = null;
    private int subType;
    private long lastRecordTime = 0;
    private AngleListener azimuthFilter = new AngleListener();
    /**
     * Latest accelerometer and magnetic-field vectors, replaced by clones on each event and read
     * by computeAzimuth.
     */
    private float[] gravity = new float[3];
    private float[] geomagnetic = new float[3];
    /**
     * Heading in degrees within [0, 360), recomputed on every sensor event and copied onto each
     * track item.
     */
    private double azimuth;
    /**
     * Start time of the current video, formatted by sdf, and empty until a recording starts.
     */
    private String picTime = "";

    private boolean videoMode = false;
    /**
     * True only between a successful startRecord and onVideoStopped; a record click toggles on it.
     */
    private boolean recording = false;
    /**
     * Passed back on confirm and, when true, on the back key.
     */
    private boolean hasOperate = false;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;
    private Sensor orientationSensor;
    /**
     * Number of points in the current track; zero means the next addVideoLocationItem starts a new
     * VideoLocation.
     */
    private int itemCount = 0;
    private VideoLocation videoLocation;

    /**
     * 拍照
     */
    @Override
    public void onTakePictureEnd(Bitmap bm) {
        // The bm argument is unused; the preview is decoded from the file just written at picDir
        // plus pictureName. Re-enabling the take button ends the lock set by the take_picture
        // click, so pictureName cannot change while a shot is in progress.
        takePictureButton.setClickable(true);
        String pictureUri = picDir + File.separator + pictureName;
        Bitmap bitmap = BitmapFactory.decodeFile(pictureUri);
        resultImage.setImageBitmap(bitmap);
        cameraContainer.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        previewBar.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A null bitmap is ignored. For a photo this callback only hides the loading view; for a video
     * it closes the track, returns everything in one Intent and finishes.
     */
    @Override
    public void onAnimtionEnd(Bitmap bm, boolean isVideo) {
        if (bm != null) {
            if (isVideo) {
                // Stamps the track end time and stops sensors. It must come before toJson, which
                // reads endtime; a track without items gets its first one there.
                stopSensors();
                loadingView.setVisibility(View.GONE);
                Intent intent = new Intent();
                intent.putExtra("videoInfo", toJson(videoLocation));
                intent.putExtra("pic_type", mediaType);
                intent.putExtra("subType", subType);
                intent.putExtra("pic_index", index);
                // The returned path is in tempDir, where startRecord was told to write the file.
                intent.putExtra("video_path", tempDir + File.separator + videoName);
                intent.putExtra("pic_time", picTime);
                // With no fix taken, -1 is put for both coordinates.
                if (location != null) {
                    intent.putExtra("pic_lon", location.getLongitude());
                    intent.putExtra("pic_lat", location.getLatitude());
                } else {
                    intent.putExtra("pic_lon", -1);
                    intent.putExtra("pic_lat", -1);
                }
                setResult(RESULT_OK, intent);
                finish();
            } else {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Every button shares this handler, and the view id tells them apart.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_button:
                clearState();
                System.out.println("bbbbbbbbbbb");
                // On API 21 and below the result goes out as a broadcast with action
                // com.leader.activity_for_result carrying the result and request codes; on later
                // versions it is the normal activity result. Both carry hasOperate.
                if (Build.VERSION.SDK_INT <= 21) {
                    Intent intent = new Intent();
                    intent.setAction("com.leader.activity_for_result");
                    intent.putExtra("hasOperate", hasOperate);
                    intent.putExtra("result_code", RESULT_OK);
                    intent.putExtra("request_code", requestCode);
                    sendBroadcast(intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("hasOperate", hasOperate);
                    setResult(RESULT_OK, intent);
                }
                finish();
                System.gc();
                break;
            // Deletes the saved shot and brings back the live preview; pictureName is kept, so the
            // next shutter press reuses the same name.
            case R.id.reshoot_button:
                new File(picDir + File.separator + pictureName).delete();
                cameraContainer.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                previewBar.setVisibility(View.VISIBLE);
                resultLayout.setVisibility(View.GONE);
                break;
            case R.id.cancel_button:
                clearState();
                break;
            // Only prepares the shot: the button disables itself, the file name is built from bh,
            // the time catalog, missionId and index, and the container is pointed at picDir.
            case R.id.take_picture:
                takePictureButton.setClickable(false);
                pictureName = "JCTB_" + bh + "_" + Common.getTimeCatalog() + "_" + missionId + "_" + index + ".jpg";
                cameraContainer.setmPlaceType(placeType);
                cameraContainer.setRootPath(picDir + File.separator);
                break;
            case R.id.shutter_button:
                // Relies on take_picture having set pictureName first; before that it is null.
                cameraContainer.takePicture(this, pictureName);
                break;
            case R.id.flash_light:
                // Cycles ON, OFF, AUTO, TORCH and back to ON, changing the icon to match; any
                // other mode leaves both unchanged.
                if (cameraContainer.getFlashMode() == CameraView.FlashMode.ON) {
                    cameraContainer.setFlashMode(CameraView.FlashMode.OFF);
                    flashIcon.setImageResource(R.drawable.closelamp_selector);
                } else if (cameraContainer.getFlashMode() == CameraView.FlashMode.OFF) {
                    cameraContainer.setFlashMode(CameraView.FlashMode.AUTO);
                    flashIcon.setImageResource(R.drawable.lamp_selector);
                } else if (cameraContainer.getFlashMode() == CameraView.FlashMode.AUTO) {
                    cameraContainer.setFlashMode(CameraView.FlashMode.TORCH);
                    flashIcon.setImageResource(R.drawable.alotlamp_selector);
                } else if (cameraContainer.getFlashMode() == CameraView.FlashMode.TORCH) {
                    cameraContainer.setFlashMode(CameraView.FlashMode.ON);
                    flashIcon.setImageResource(R.drawable.onlamp_selector);
                }
                break;
            case R.id.switch_camera:
                cameraContainer.switchCamera();
                break;
            case R.id.switch_mode:
                if (videoMode) {
                    modeButton.setImageResource(R.drawable.switchmode_selector);
                    takePictureButton.setVisibility(View.VISIBLE);
                    recordButton.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.VISIBLE);
                    videoMode = false;
                    cameraContainer.switchMode(0);
                    // Leaving video mode also stops any recording in progress.
                    onVideoStopped();
                } else {
                    modeButton.setImageResource(R.drawable.photoswitch_selector);
                    takePictureButton.setVisibility(View.GONE);
                    recordButton.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.GONE);
                    videoMode = true;
                    cameraContainer.switchMode(5);
                }
                break;
            case R.id.record_video:
                // Every click, passed or dropped, moves lastRecordTime, so clicks less than a
                // second apart keep being dropped: of clicks at 5000, 5600 and 6300 ms only the
                // first passes, and one at 7400 passes again.
                lastClickTime = System.currentTimeMillis();
                long timeInterval = lastClickTime - lastRecordTime;
                lastRecordTime = lastClickTime;
                if (timeInterval < 1000)//如果两次点击时间少于1秒
                {
                    return;
                }
                if (!recording) {
                    // A fix is required because addVideoLocationItem reads the overlay's point for
                    // every track item.
                    if (locationOverlay == null || locationOverlay.getPoint() == null) {
                        ToastUtil.showMsg(this, "暂未定位到您的位置，请稍后重试！");
                        return;
                    }
                    picTime = sdf.format(new Date());
                    // The video carries the fix it was started at, as it carries that time.
                    location = locationOverlay.getLastLocation();
                    // The name depends only on bh and index, so recording again for the same index
                    // reuses it; deleteVideoFiles first removes any older file of that name from
                    // both folders.
                    videoName = "JCTB_" + bh + "_" + (index) + ".mp4";
                    deleteVideoFiles();
                    recording = cameraContainer.startRecord(tempDir, videoName, orientation);
                    if (recording) {
                        // Resetting the count makes the first location tick start a new track with
                        // a fresh start time.
                        itemCount = 0;
                        recordButton.setBackgroundResource(R.drawable.videorecorder_selector);
                    } else
                        ToastUtil.showMsg(this, "抱歉，暂无法录制视频！");
                    return;
                }
                // A click while recording stops it.
                onVideoStopped();
                break;
            default:
                break;
        }
    }

    /**
     * Deletes a file named videoName from tempDir and from videoDir, skipping either one when it
     * does not exist.
     */
    private void deleteVideoFiles()
    {
        File tempVideoFile = new File(tempDir + File.separator + videoName);
        if(tempVideoFile.exists())
            tempVideoFile.delete();
        File video = new File(videoDir + File.separator + videoName);
        if(video.exists())
            video.delete();
    }
    private void initLocationOverlay()
    {
        // The overlay is shared through the application object; if it is null, tracking never
        // starts and recording is refused with a toast.
        locationOverlay = app.getMyLocationOverlay();
        if (locationOverlay != null) {
            // 显示定位图标 跟踪模式
            locationOverlay.isReady();
            locationOverlay.startTracking();
        }
    }

    private void initSensors() {

        // getDefaultSensor returns null for a sensor the device lacks, and registerSensors skips
        // those. Location tracking starts at the same time, so a fix can arrive before the first
        // record click.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        registerSensors();
        initLocationOverlay();
    }
    public void addVideoLocationItem()
    {
        // Called from the recorder's setLocation callback and once from stopSensors. Coordinates
        // arrive as integer micro-degrees, so 116391234 becomes 116.391234, and positions are
        // 1-based because itemCount is pre-incremented.
        if(itemCount==0)
        {
            videoLocation = new VideoLocation();
            videoLocation.starttime = System.currentTimeMillis();
            videoLocation.timeinterval = 1;
            videoLocation.itemsList = new ArrayList<>();
        }
        VideoLocation.Item item = videoLocation.new Item();
        item.x = locationOverlay.getPoint().getLongitudeE6()*1.0/1e6;
        item.y = locationOverlay.getPoint().getLatitudeE6()*1.0/1e6;
        // Takes the computed azimuth field, within [0, 360), not the orientation-sensor value.
        item.angel = azimuth;
        item.position = ++itemCount;
        videoLocation.itemsList.add(item);
    }
    private void registerSensors() {

        // Every registration uses this activity at the normal rate, so onSensorChanged sorts
        // events by sensor type.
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

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
    private void clearState()
    {

    }
    @Override
    public void onSensorChanged(SensorEvent event) {
        // The matching source is updated first, then the azimuth field is recomputed from gravity
        // and geomagnetic whichever sensor fired.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            gravity = event.values.clone();
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagnetic = event.values.clone();
        } else if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            // This local shadows the field, and its value goes only to azimuthFilter, mapped to
            // (-180, 180]: 270 becomes -90, and -180 on a large screen.
            double azimuth = event.values[0];
            if (azimuth > 180)
                azimuth = azimuth - 360;
            // 大屏设备（平板）方向角偏移90度
            if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                    >= Configuration.SCREENLAYOUT_SIZE_LARGE)
            {
                azimuth-=90;
            }
            azimuthFilter.onAngleChanged(Math.round(azimuth));
        }
        azimuth= computeAzimuth();

    }

    private String toJson(VideoLocation video)
    {
        // Needs a non-null track with a list; stopSensors makes sure one exists. Items are written
        // in list order under items, and a JSONException is only printed, keeping whatever was put
        // before it.
        JSONObject content = new JSONObject();
        try {
            content.put("starttime",video.starttime);
            content.put("endtime",video.endtime);
            content.put("timeinterval",video.timeinterval);
            JSONArray itemsJson = new JSONArray();
            for(int i=0;i<video.itemsList.size();i++) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("position",video.itemsList.get(i).position);
                itemJson.put("x",video.itemsList.get(i).x);
                itemJson.put("y",video.itemsList.get(i).y);
                itemJson.put("angel",video.itemsList.get(i).angel);
                itemsJson.put(itemJson);
            }
            content.put("items",itemsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("test", content.toString());
        return content.toString();
    }
    private double computeAzimuth() {
        float R[] = new float[9];
        double azimuthDeg = 0;
        float outR[] = new float[9];
        float values[] = new float[3];
        // Builds the rotation matrix from the latest gravity and magnetic vectors, then remaps X
        // and Z so the heading follows the camera's viewing axis with the device held upright.
        SensorManager.getRotationMatrix(R, null, gravity, geomagnetic);
        SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_X,SensorManager.AXIS_Z , outR);
        SensorManager.getOrientation(outR, values);
        azimuthDeg = Math.toDegrees(values[0]);
        // getOrientation yields radians in [-π, π]; after conversion, adding 360 and taking the
        // remainder maps -90 to 270 and leaves 45 at 45.
        azimuthDeg = (azimuthDeg + 360.0) % 360.0;
        return azimuthDeg;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        // requestWindowFeature has to come before setContentView, or the platform throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_camera);
        requestCode = this.getIntent().getIntExtra("request_code", -1);
        picDir = getIntent().getStringExtra("pic_dir");
        videoDir = getIntent().getStringExtra("video_dir");
        tempDir = getIntent().getStringExtra("temp_dir");
        FileUtil.mkDirs(picDir);
        FileUtil.mkDirs(videoDir);
        FileUtil.mkDirs(tempDir);
        mediaType = getIntent().getIntExtra("mediaType", -1);
        subType = getIntent().getIntExtra("subType",-1);
        index = getIntent().getIntExtra("index", -1);
        missionId = getIntent().getStringExtra("missionId");
        bh = getIntent().getStringExtra("bh");
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        TextView view = (TextView) findViewById(R.id.txtHint);
        view.setText("提示：最长15s录制");
        app = (SurveyApp) getApplication();
        initSensors();
        bottomBar = findViewById(R.id.bottom_bar);
        previewBar = findViewById(R.id.preview_bar);
        cameraContainer = (CameraContainer) findViewById(R.id.camera_container);
        // 15500 ms is half a second above the 15 s shown in the hint.
        cameraContainer.setMaxTimeLength(15500);
        cameraContainer.setMaxPicSize(200);
        filterImage = (FilterImageView) findViewById(R.id.filter_image);
        filterImage.setVisibility(View.GONE);
        loadingView = (ImageView) findViewById(R.id.loading_view);
        loadingView.setVisibility(View.GONE);
        takePictureButton = (ImageButton) findViewById(R.id.take_picture);
        recordButton = (ImageButton) findViewById(R.id.record_video);
        modeButton = (ImageButton) findViewById(R.id.switch_mode);
        // With the mode and camera-switch buttons hidden, the user stays in the mode chosen below
        // from mediaType.
        modeButton.setVisibility(View.GONE);
        switchButton = (ImageView) findViewById(R.id.switch_camera);
        switchButton.setVisibility(View.GONE);
        flashIcon = (ImageView) findViewById(R.id.flash_light);
        shutterButton = (ImageView) findViewById(R.id.shutter_button);
        filterImage.setOnClickListener(this);
        takePictureButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        modeButton.setOnClickListener(this);
        flashIcon.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        shutterButton.setOnClickListener(this);
        resultLayout = (RelativeLayout) findViewById(R.id.result_layout);
        resultImage = (ImageView) findViewById(R.id.result_image);
        bottomLayout = (LinearLayout) resultLayout.findViewById(R.id.result_bottombar);
        retakeText = (TextView) bottomLayout.findViewById(R.id.reshoot_button);
        cancelText = (TextView) bottomLayout.findViewById(R.id.cancel_button);
        confirmText = (TextView) bottomLayout.findViewById(R.id.confirm_button);
        retakeText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        confirmText.setOnClickListener(this);
        // setLocation adds one track point per recorder tick, and stop ends recording the same way
        // a record click does.
        cameraContainer.setOnVideoRecordListener(new CameraContainer.OnVideoRecordListener() {

            @Override
            public void setLocation() {
                addVideoLocationItem();
            }

            @Override
            public void startLocation() {
            }

            @Override
            public void stop() {
                onVideoStopped();
            }
        });
        // mediaType 3 opens in video mode; any other value, including the -1 default, opens in
        // photo mode.
        if (mediaType != 3) {
            takePictureButton.setVisibility(View.VISIBLE);
            recordButton.setVisibility(View.GONE);
            bottomBar.setVisibility(View.VISIBLE);
            videoMode = false;

        } else {
            takePictureButton.setVisibility(View.GONE);
            recordButton.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.GONE);
            videoMode = true;
        }
        cameraContainer.switchMode(0);
        getIntent().getStringExtra("id");
        // The listener is created once here and then toggled by onPause and onResume.
        startOrientationListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers the case where no video finished, so stopSensors never unregistered the listener.
        if (sensorManager != null) sensorManager.unregisterListener(this);
        ActivityCollector.removeActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Orientation updates stop, and when hasOperate is set it becomes the result
                // before the default key handling runs.
                orientationListener.disable();
                if (hasOperate) {
                    Intent intent = new Intent();
                    intent.putExtra("hasOperate", hasOperate);
                    setResult(RESULT_OK, intent);
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (orientationListener != null) {
            orientationListener.enable();
        }
        super.onResume();
    }

    /**
     * Snaps the reported rotation to a quarter turn: 0 to 45 and above 315 give 0, up to 135 gives
     * 90, up to 225 gives 180, up to 315 gives 270, so 300 gives 270. A flat device reports -1,
     * which matches no range and keeps 0.
     */
    private final void startOrientationListener() {
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int degrees) {
                int ori = 0;
                if ((degrees >= 0 && degrees <= 45) || degrees > 315) {
                    ori = 0;
                } else if (degrees > 45 && degrees <= 135) {
                    ori = 90;
                } else if (degrees > 135 && degrees <= 225) {
                    ori = 180;
                } else if (degrees > 225 && degrees <= 315) {
                    ori = 270;
                }
                orientation = ori;
            }
        };
        orientationListener.enable();
    }

    private void stopSensors()
    {
        // A recording stopped before its first track tick (about a second after the recorder
        // started) gets its one item here.
        if(itemCount == 0)
            addVideoLocationItem();
        // Reached only from the video branch of onAnimtionEnd; after it, sensor events no longer
        // update azimuth.
        videoLocation.endtime = System.currentTimeMillis();
        if(sensorManager != null)
            sensorManager.unregisterListener(this);
    }
    public void onVideoStopped() {

        // Reached from a record click while recording, from switching to photo mode and from the
        // recorder's stop callback; the button returns to its start look so the next click starts
        // a new recording.
        cameraContainer.stopRecord(CameraActivity.this);
        recording = false;
        recordButton.setBackgroundResource(R.drawable.videorecorder_start_selector);
    }
}
