/*
 * Runs a full-screen camera screen that takes geotagged photos and videos for one gallery and
 * records each capture as a Media row through GalleryDbManager. onCreate reads the intent extras,
 * loads the gallery or creates an id for a new one, derives the area from its shape, and then sets
 * up, in order, sensors, views, click handlers, the map and location. Sensor callbacks keep
 * mAzimuthDeg current, and the orientation listener keeps a snapped rotation that is passed to
 * recording. Shutter clicks check count limits and the location fix, then hand off to
 * CameraContainer, which calls back onTakePictureEnd or onAnimtionEnd, where the Media is saved.
 * Leaving the screen reports the gallery id and whether anything was added, by setResult or, on
 * SDK 21 and below, by broadcast.
 */
package com.garralin.cloudquery_leader.gallery.camera;

import com.garralin.cloudquery_leader.CameraSettingActivity;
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
import androidx.appcompat.app.AlertDialog;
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
import com.garralin.cloudquery_leader.app.Spatialcalculate;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.camera.MapViewController;
import com.garralin.cloudquery_leader.camera.heading.AngleListener;
import com.garralin.base.camera.old.view.CameraContainer;
import com.garralin.base.camera.old.view.CameraView;
import com.garralin.cloudquery_leader.dailytask.bean.PhotoFragFromTag;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfTb;
import com.garralin.cloudquery_leader.dailytask.bean.TaskJflzFw;
import com.garralin.cloudquery_leader.dailytask.bean.TaskWjbsTb;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXcJgTb;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXfjbTb;
import com.garralin.cloudquery_leader.tracking.MyLocationOverlay;
import com.garralin.cloudquery_leader.gallery.CompassText;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.bean.PhotoConfig;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.gallery.quicksnap.PlotAreaMgr;
import com.garralin.cloudquery_leader.util.ActivityCollector;
import com.garralin.cloudquery_leader.util.FileUtil;
import com.garralin.cloudquery_leader.util.GpsUtils;
import com.garralin.cloudquery_leader.util.MapUtil;
import com.garralin.cloudquery_leader.util.PointUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.TimeUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.util.UAVutil;
import com.garralin.cloudquery_leader.wyjz.bean.VideoLocation;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.ui.MapView;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.Polygon;

import garralin.tdtlibrary.offline.GeoPointEx;
import garralin.tdtlibrary.util.GeoPoint;
import garralin.tdtlibrary.util.PubDef;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:随手拍相机模式
 */

public class SelfCameraActivity extends Activity implements View.OnClickListener, CameraContainer.TakePictureListener, SensorEventListener {

    /**
     * Log tag; only the record-button debounce log uses it.
     */
    public static final String TAG = "SelfCameraActivity";

    /**
     * Extra key for the gallery type; onCreate defaults it to 909, and mNeedRecord is false only
     * when the value equals 908.
     */
    public static final String EXTRA_GALLERY_TYPE = "gallery_type";
    /**
     * Result key telling the caller whether to open the gallery detail: false when leaving with
     * nothing added, true after a capture or via the thumbnail.
     */
    public static final String RESULT_IS_SHOW_GALLERY_DETAIL = "is_show_gallery_detail";
    //from_tag 是别的地方跳转 从图库详情页面跳转
    public static final String EXTRA_FROM_TAG = "from_tag";
    /**
     * Values that callers put in EXTRA_FROM_TAG; this class does not branch on them and only
     * echoes mFromTag back under RESULT_FROM_TAG.
     */
    public static final int FROM_TAG_MAP = 1;
    public static final int FROM_TAG_DETAIL = 2;
    /**
     * Parent folder; captures are written under <this>/media/<galleryId>, built in onCreate.
     */
    public static final String EXTRA_GALLERY_SET_DIR = "gallery_dir";
    public static final String EXTRA_GALLERY_NAME = "gallery_name";
    /**
     * Business id; an empty value means a plain gallery is loaded, otherwise a business gallery is
     * looked up and this id is stamped onto it.
     */
    public static final String EXTRA_BIZID = "biz_id";
    public static final String EXTRA_GALLERY_ID = "gallery_id";
    /**
     * Boolean extra choosing whether the screen opens in video mode (default photo mode).
     */
    public static final String EXTRA_IS_RECORD_MODE = "isRecordMode";
    /**
     * Map mode handed to MapViewController.setMode; default 1.
     */
    public static final String EXTRA_MAP_TYPE = "map_type";
    public static final String EXTRA_TASK_STATE = "task_state";
    public static final String EXTRA_FROM_TASK = "from_task";
    public static final String EXTRA_F_TYPE_TYPE = "f_type_type";
    /**
     * Count of drone photos already taken, compared against the configured dronemax before calling
     * the drone app.
     */
    public static final String EXTRA_DRONE_NUM = "drone_num";

    /**
     * Result keys share their strings with the matching extras, so a caller reads back the same
     * names it sent, e.g. "gallery_id" for both.
     */
    public static final String RESULT_FROM_TAG = "from_tag";
    public static final String RESULT_IS_ADD = "isAdd";
    public static final String RESULT_GALLERY_ID = "gallery_id";
    public static final String RSULT_GALLERY_NAME = "gallery_name";
    /**
     * Taken from the "request_code" extra (default -1) and echoed only in the broadcast result
     * used on SDK 21 and below.
     */
    private int requestCode;
    private int mFromTag;
    //来自具体子业务，便于控制，涉案工地数目、随手拍通过权限配置，不需要判断图斑的数目
    public static final int LZGD_PHOTO_LIMIT = 5;
    /**
     * Null unless EXTRA_FROM_TASK is present; when it equals FROM_LZGD_TASK, photos and videos
     * share the fixed LZGD_PHOTO_LIMIT instead of the area-based config.
     */
    private PhotoFragFromTag mFromTask;

    private String mGallerySetDir;
    private String mGalleryName;
    private String mBizId;
    private int mTaskState;
    /**
     * Passed to each Media as its type-type and to the drone call as a string.
     */
    private int mFtypetype;

    private int mGalleryType;
    private String mGalleryId;
    /**
     * Folder that holds this gallery's files; photo and video paths, the delete action and
     * deleteSameFile all resolve names against it.
     */
    private String mGalleryDir;
    private String mSaveRoot;
    /**
     * Set to <galleryId>_<millis>.jpg at each photo shutter press; onTakePictureEnd stores it as
     * the local path and the delete action removes that file.
     */
    private String imgName;
    private int droneNum;
    /**
     * Set to <galleryId>_<millis>.mp4 when recording starts; onAnimtionEnd uses it as the saved
     * video's local path.
     */
    private String videoName;

    // 把时间设置为格式化后的时间
    private String updateTime = "";

    private ImageView mFlashView;
    private ImageView mSwitchCameraView;
    private ImageView mSettingView;
    private ImageView mVideoIconView;
    private LinearLayout mBarBottom;
    private ImageView mImgPreview;
    private ImageView mSwitchModeView;
    private ImageButton mCameraShutterButton;
    private LinearLayout btnThumbnailLayout;
    private ImageView mThumbView;
    private TextView mTextSave;
    private TextView mTextdel;
    private TextView mTextCancel;
    private ImageButton mRecordShutterButton;
    private RelativeLayout mImgFrame;
    private ImageView btn_call_uav;

    /**
     * Camera wrapper that takes pictures, records video, applies watermarks and calls back into
     * this activity.
     */
    private CameraContainer mContainer;

    /**
     * Current mode, flipped by the mode button; the volume keys press the record or photo shutter
     * depending on it.
     */
    private boolean mIsRecordMode = false;
    /**
     * Passed to saveMedia for every capture; false only for the 908 gallery type.
     */
    private boolean mNeedRecord;
    /**
     * Mirrors whether startRecord succeeded; the record button starts when false and stops when
     * true.
     */
    private boolean isRecording = false;
    private boolean hasOperate = false;// 标志按钮是否被点过，Intent返回此值
    private OrientationEventListener orientationEventListener = null;// 重力感应器

    /**
     * Time of the previous record-button press; a press less than 1000 ms after it is ignored, and
     * the time is updated even for ignored presses.
     */
    private long startTime = 0;
    private long endTime;//用于防止连续点击录像按钮

    /**
     * Shape area divided by 666.66, computed in onCreate; it stays 0 for a new gallery. It selects
     * the first PhotoConfig with areamin <= area < areamax, where a negative areamax has no upper
     * bound.
     */
    private double area;

    /**
     * Null for a brand-new gallery until the first capture creates and saves one; a shutter press
     * can replace it with a business-specific subtype reloaded from the database.
     */
    private Gallery mGallery = null;
    private Media mMedia = null;
    private List<Media> mMediaList = new ArrayList<Media>();

    /**
     * Becomes true after a capture is saved; it decides the detail flag in the result and whether
     * the thumbnail button does anything.
     */
    private boolean mIsAddNew = false;
    private Context mContext;

    private ViewGroup mMapLayout = null;
    private MapView mMapView = null;
    private MapViewController mPicMapManager = null;
    private int mMapType = 1;


    private MyLocationOverlay m_myLocationOverlay = null;
    /**
     * Latest fix from the location overlay, refreshed by sensor updates, the location listener and
     * each shutter check; photos take their lon/lat from it.
     */
    private Location mCurLocation;
    /**
     * Shape1 when non-empty, otherwise shape; it drives the area, is drawn by the map controller
     * and is passed to the drone app.
     */
    private String mGalleryShape;

    /**
     * Shared error buffer that GalleryDbManager calls write into; its text is shown in failure
     * toasts.
     */
    private StringBuffer mStrErr = new StringBuffer();
    /**
     * Device rotation snapped to 0, 90, 180 or 270 by the orientation listener, passed to
     * startRecord.
     */
    private int orientation;
    /**
     * Time of the last volume-key press, used to ignore presses within 1000 ms of it.
     */
    private long preVolumeTime = 0;

    // TYPE_ACCELEROMETER：加速度传感器
    // TYPE_MAGNETIC_FIELD：地磁传感器
    private SensorManager sm;

    private Sensor accelerometerSensor;
    private Sensor magneticFieldSensor;
    private Sensor orientationSensor;

    /**
     * Compass azimuth in degrees in [0, 360), recomputed on each sensor event; it is stored with
     * photos and track points and used for the watermark and map marker.
     */
    private double mAzimuthDeg;

    /**
     * Receives the rounded heading from the orientation sensor, kept apart from mAzimuthDeg.
     */
    private AngleListener orientationInfo = new AngleListener();
    private String placeType;
    /**
     * Counts track points in the current recording; 0 means the next setVideoLocation call starts
     * a new track.
     */
    private int m_position = 0;//移动轨迹的计数

    private View mHeaderBar;
    private View mRightBar;
    private View mBackView;
    private View mAzimuthView;//指北针
    private TextView mAzimuthTv;
    /**
     * Track of the current recording: start/end time and one item per setVideoLocation call.
     */
    private VideoLocation videoLocation;
    private Criteria criteria;
    private LocationManager lm;
    /**
     * Formats the recording start time as yyyy-MM-dd HH:mm:ss into updateTime.
     */
    private SimpleDateFormat timeSdf;

    private View gpsInfoLayout;
    private SurveyApp mApp;
    private TextView tv_satellite;
    private ImageView iv_satellite;
    private String NameId;
    private Location curLocation;
    private String videoNameId;
    private GpsUtils mGpsUtils;
    private GpsUtils.OnSatelliteListener mOnSatelliteListener;

    // 将变化的值赋值给aValues、mValues
    private float[] aValues = new float[3];
    /**
     * Latest accelerometer and magnetic readings; they are zero arrays until the first event of
     * each type arrives.
     */
    private float[] mValues = new float[3];

    /**
     * Accuracy changes are not acted on; only onSensorChanged drives the azimuth.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
    /**
     * Registers a listener that redraws the satellite icon and text on each satellite change;
     * onPause and onResume toggle the underlying updates and onDestroy removes this listener.
     */
    public void initGps() {
        mGpsUtils = GpsUtils.getInstance(this);
        mOnSatelliteListener = new GpsUtils.OnSatelliteListener() {
            @Override
            public void onSatelliteChange() {  //卫星状态改变会回调这个方法
                GpsUtils.refreshSatellite(iv_satellite, tv_satellite);
            }
        };
        mGpsUtils.addOnSatelliteListener(mOnSatelliteListener);//卫星状态监听
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // Readings are cloned so later events cannot overwrite the stored arrays between updates.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
            aValues = event.values.clone();
        else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
            mValues = event.values.clone();
        else if(event.sensor.getType() == Sensor.TYPE_ORIENTATION){
            // Folds the 0–360 heading into (-180, 180]: for example 270 becomes -90, while 180
            // stays 180.
            double x = event.values[0];
            if(x > 180)
                x -= 360;

            // Screen size classes of 3 and above (large and xlarge) get a further -90 shift; for
            // example a raw 10 becomes -80.
            int screenLayout = getResources().getConfiguration().screenLayout;
            if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= 3){ //平板
                x -= 90;
            }
            // Rounded to a whole number before being handed on, e.g. -80.4 becomes -80.
            orientationInfo.onAngleChanged(Math.round(x));
            Log.i("--YK-->","-绕Y轴值->"+event.values[1]);
        }
        // Runs for events of any type, so the azimuth and map marker refresh at the combined rate
        // of all three sensors, each time from the latest stored accelerometer and magnetic
        // values.
        this.mAzimuthDeg = calculateOrientation();
        updateView();
    }

    /**
     * Builds a rotation matrix from gravity and the geomagnetic field, remaps axes X and Z so the
     * heading is taken along the camera's view with the phone held upright, and reads the azimuth
     * from getOrientation.
     */
    private double calculateOrientation() {
        float[] values = new float[3];
        float[] R = new float[9];
        float[] outR = new float[9];

        SensorManager.getRotationMatrix(R, null, aValues, mValues);
        SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_X,
                SensorManager.AXIS_Z, outR);
        SensorManager.getOrientation(outR, values);
        double x = Math.toDegrees(values[0]);
        // getOrientation gives degrees in (-180, 180]; adding 360 and taking the remainder maps
        // them to [0, 360), e.g. -90 becomes 270 and 45 stays 45.
        return (360 + x) % 360;

    }

    private void saveFile() {
    }

    // 初始化传感器
    private void initSensors() {
        //传感器管理器
        sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        //传感器TYPE_ACCELEROMETER:加速度传感器  TYPE_MAGNETIC_FIELD:地磁传感器
        accelerometerSensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Any of these can be null on hardware without that sensor; registSensor skips null ones.
        magneticFieldSensor = sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        //方向传感器TYPE_ORIENTATION
        orientationSensor = sm.getDefaultSensor(Sensor.TYPE_ORIENTATION);

        //注册监听
        registSensor();
    }

    // 初始化点击事件
    private void initClick() {
        // All of these route to the switch in onClick(View).
        btnThumbnailLayout.setOnClickListener(this);
        mCameraShutterButton.setOnClickListener(this);
        mRecordShutterButton.setOnClickListener(this);
        mSwitchModeView.setOnClickListener(this);
        mFlashView.setOnClickListener(this);
        mSwitchCameraView.setOnClickListener(this);
        mSettingView.setOnClickListener(this);
        mTextdel.setOnClickListener(this);
        mTextSave.setOnClickListener(this);
        mTextCancel.setOnClickListener(this);
        btn_call_uav.setOnClickListener(this);

        // Back button: both branches send the same result and finish, differing only in the
        // show-detail flag, which is false when nothing was added and true after a capture.
        mBackView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!mIsAddNew) {
                    // On SDK 21 and below the result goes out as a broadcast that carries
                    // result_code and request_code explicitly; newer versions use setResult.
                    if(android.os.Build.VERSION.SDK_INT<= 21){
                        Intent intent = new Intent();
                        intent.setAction("com.leader.activity_for_result");
                        intent.putExtra(RESULT_FROM_TAG, mFromTag);
                        intent.putExtra(RESULT_IS_ADD, mIsAddNew);
                        intent.putExtra(RESULT_GALLERY_ID, mGalleryId);
                        intent.putExtra(RESULT_IS_SHOW_GALLERY_DETAIL, false);
                        intent.putExtra("result_code", RESULT_OK);
                        intent.putExtra("request_code", requestCode);
                        sendBroadcast(intent);
                    }else {
                        Intent intent = new Intent();
                        intent.putExtra(RESULT_FROM_TAG, mFromTag);
                        intent.putExtra(RESULT_IS_ADD, mIsAddNew);
                        intent.putExtra(RESULT_GALLERY_ID, mGalleryId);
                        intent.putExtra(RESULT_IS_SHOW_GALLERY_DETAIL, false);
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                }else {
                    if(android.os.Build.VERSION.SDK_INT<= 21){
                        Intent intent = new Intent();
                        intent.setAction("com.leader.activity_for_result");
                        intent.putExtra(RESULT_FROM_TAG, mFromTag);
                        intent.putExtra(RESULT_IS_ADD, mIsAddNew);
                        intent.putExtra(RESULT_GALLERY_ID, mGalleryId);
                        intent.putExtra(RESULT_IS_SHOW_GALLERY_DETAIL, true);
                        intent.putExtra("result_code", RESULT_OK);
                        intent.putExtra("request_code", requestCode);
                        sendBroadcast(intent);
                    }else {
                        Intent intent = new Intent();
                        intent.putExtra(RESULT_FROM_TAG, mFromTag);
                        intent.putExtra(RESULT_IS_ADD, mIsAddNew);
                        intent.putExtra(RESULT_GALLERY_ID, mGalleryId);
                        intent.putExtra(RESULT_IS_SHOW_GALLERY_DETAIL, true);
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                }

            }
        });
        // Container callbacks: stop ends recording as the record button would, setLocation appends
        // a track point, and startLocation does nothing.
        mContainer.setOnVideoRecordListener(new CameraContainer.OnVideoRecordListener() {
            @Override
            public void stop() {
                stopRecord();
            }

            @Override
            public void setLocation() {
                setVideoLocation();
            }

            @Override
            public void startLocation() {
            }
        });
    }

    /**
     * Needs initMapView first, because it reads mPicMapManager and mMapView.
     */
    private void initLocation() {

        // 获得LocationManager引用
        lm = (LocationManager) getSystemService(LOCATION_SERVICE);
        // 查找最好位置提供者
        criteria = new Criteria();
        // 高精度
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        // 较低的海拔精度
        criteria.setAltitudeRequired(false);
        // 不需要方向
        criteria.setBearingRequired(false);
        // 允许产生费用
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);//耗电量

        lm.getBestProvider(criteria, true);

        m_myLocationOverlay = mPicMapManager.getLocationOverlay();

        // Without an overlay the method returns early and m_myLocationOverlay stays null, so both
        // shutter buttons refuse to capture until a later fix is available.
        if (m_myLocationOverlay == null) {// 没有定位
            Toast.makeText(mContext, "请先定位再拍照", Toast.LENGTH_SHORT).show();
            return;
        }
        m_myLocationOverlay.setOverlayVisible(false);

        m_myLocationOverlay.isReady();
        GeoPoint loc = m_myLocationOverlay.getPoint();
        // When a point is already known, the map is centred on it at 0.5f and the marker gets the
        // current azimuth.
        if (loc != null) {
            MapPos pos = mPicMapManager.getLocationPos();
            mMapView.setFocusPos(pos, 0.5f);
            mCurLocation = m_myLocationOverlay.getLastLocation();
            mPicMapManager.updateLocation(mCurLocation.getLongitude(), mCurLocation.getLatitude(), mAzimuthDeg);
        }

        // Keeps mCurLocation in step with the overlay while the screen is open.
        m_myLocationOverlay.setLocationListener(new MyLocationOverlay.OnLocationChangedListener() {
            @Override
            public void onLocationChanged(Location location) {
                mCurLocation = m_myLocationOverlay.getLastLocation();
            }
        });

        mCurLocation = m_myLocationOverlay.getLastLocation();
    }

    /**
     * Creates the map controller, sets its mode and shape, and mounts its MapView into the ViewPic
     * container.
     */
    private void initMapView() {
        mPicMapManager = new MapViewController(this);
        mPicMapManager.setMode(mMapType);
        mPicMapManager.onMessage(mGalleryShape);
        mMapView = mPicMapManager.getMapView();
        mMapView.setOnTouchListener(new View.OnTouchListener() {
            // Returning false leaves the touch unconsumed, so the map still handles its own
            // gestures.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // A view can have only one parent; detaching first keeps addView from throwing when the
        // controller reuses a MapView that is still attached elsewhere.
        if (mMapView.getParent() != null)
            ((ViewGroup) mMapView.getParent()).removeView(mMapView);
        mMapLayout.addView(mMapView);
    }

    /**
     * Binds all widgets; initClick and the other init steps dereference these fields, so this must
     * run before them.
     */
    private void initView() {
        mHeaderBar = findViewById(R.id.header_bar);
        mHeaderBar.setVisibility(View.GONE);
        mRightBar = findViewById(R.id.right_bar);
        mContainer = (CameraContainer) findViewById(R.id.container);
        mMapLayout = (ViewGroup) findViewById(R.id.ViewPic);
        mContainer.setMaxTimeLength(15500);
        mContainer.setMaxPicSize(1024);

        btnThumbnailLayout = (LinearLayout) findViewById(R.id.btn_thumbnail);
        mThumbView = (ImageView) findViewById(R.id.iv_thumbnail);
        mVideoIconView = (ImageView) findViewById(R.id.iv_videoIcon);
        mVideoIconView.setVisibility(View.GONE);
        btn_call_uav = (ImageView) findViewById(R.id.btn_call_uav);

        mCameraShutterButton = (ImageButton) findViewById(R.id.btn_cameraShutter);
        mRecordShutterButton = (ImageButton) findViewById(R.id.btn_recordShutter);
        mSwitchModeView = (ImageView) findViewById(R.id.btn_mode);
        mSwitchCameraView = (ImageView) findViewById(R.id.btn_cameraMode);
        mSwitchCameraView.setVisibility(View.GONE);
        mFlashView = (ImageView) findViewById(R.id.btn_flashMode);
        mSettingView = (ImageView) findViewById(R.id.btn_setting);

        mImgFrame = findViewById(R.id.imgFram);
        mImgPreview = findViewById(R.id.imgPhone);
        mBarBottom = mImgFrame.findViewById(R.id.barbottom);
        mTextdel = mBarBottom.findViewById(R.id.textDel);
        mTextSave = mBarBottom.findViewById(R.id.textSave);
        mTextCancel = mBarBottom.findViewById(R.id.textCancel);

        mBackView = findViewById(R.id.take_back);
        mAzimuthView = findViewById(R.id.azimuth_view);
        mAzimuthTv = (TextView) findViewById(R.id.azimuth_tv);
        gpsInfoLayout = findViewById(R.id.gps_info_layout);
        tv_satellite = (TextView) findViewById(R.id.tv_satellite);
         iv_satellite = (ImageView) findViewById(R.id.iv_satellite);
    }

    private List<Integer> mTimeItems = new ArrayList<Integer>();

    /**
     * Called by the container during recording; when m_position is 0 it starts a new track with
     * the current time and interval 1. Each call then appends the overlay point in degrees (E6
     * integer / 1e6, e.g. 116397000 becomes 116.397) with the azimuth, numbering points 1, 2, 3
     * and so on. It relies on the location checks made before startRecord.
     */
    public void setVideoLocation() {
        if (m_position == 0) { //第一次提取数据
            videoLocation = new VideoLocation();
            videoLocation.starttime = System.currentTimeMillis();
            videoLocation.timeinterval = 1;
            videoLocation.itemsList = new ArrayList<VideoLocation.Item>();
        }

        VideoLocation.Item items = videoLocation.new Item();
        items.x = m_myLocationOverlay.getPoint().getLongitudeE6()*1.0/1e6;
        items.y = m_myLocationOverlay.getPoint().getLatitudeE6()*1.0/1e6;
        items.angel = mAzimuthDeg;
        m_position += 1;
        items.position = m_position;

        videoLocation.itemsList.add(items);
    }
    /**
     * Turns a track into JSON of the form {starttime, endtime, timeinterval, items:[{position, x,
     * y, angel}]}. It returns an empty string when no track exists. On a JSONException the partly
     * filled object is still returned.
     */
    private String changeNotArrayDateToJson(VideoLocation videoLocation) {

        if(this.videoLocation == null){
            return "";
        }

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("starttime", videoLocation.starttime);
            jsonObject.put("endtime", videoLocation.endtime);
            jsonObject.put("timeinterval", videoLocation.timeinterval);

            JSONArray jsonItems = new JSONArray();
            for(int i = 0; i < videoLocation.itemsList.size(); i++){
                JSONObject jsonItem = new JSONObject();
                jsonItem.put("position", videoLocation.itemsList.get(i).position);
                jsonItem.put("x", videoLocation.itemsList.get(i).x);
                jsonItem.put("y", videoLocation.itemsList.get(i).y);
                jsonItem.put("angel", videoLocation.itemsList.get(i).angel);
                jsonItems.put(jsonItem);
            }
            jsonObject.put("items", jsonItems);


        }catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("test", jsonObject.toString());
        return jsonObject.toString();
    }

    /**
     * Releases sensors, map controller, satellite listener and the ActivityCollector entry, then
     * requests portrait orientation.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sm != null) {
            sm.unregisterListener(this);
            sm = null;
        }
        if (mPicMapManager != null) {
            mPicMapManager.removeLocationMarker();
            mPicMapManager.release();
            mPicMapManager = null;
        }
        if (mGpsUtils != null && mOnSatelliteListener != null) {  //销毁时及时移除卫星状态监听
            mGpsUtils.removeOnSatelliteListener(mOnSatelliteListener);
        }
        m_myLocationOverlay = null;
        ActivityCollector.removeActivity(this);//移除Activity
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    private static final int COMPRESS = 1;
    /**
     * Photo mode shows the photo shutter and compass readout; video mode shows the record shutter
     * and hides the compass. The container mode codes 5 and 0 are the ones labelled photo and
     * video.
     */
    public void refreshMode(boolean isRecordMode) {
        if (!isRecordMode) {
            mSwitchModeView.setImageResource(R.drawable.btn_mode_photo);
            mCameraShutterButton.setVisibility(View.VISIBLE);
            mRecordShutterButton.setVisibility(View.GONE);
            mAzimuthView.setVisibility(View.VISIBLE);
            mContainer.switchMode(5);//拍照模式
        } else {
            mSwitchModeView.setImageResource(R.drawable.btn_mode_video);
            mCameraShutterButton.setVisibility(View.GONE);
            mRecordShutterButton.setVisibility(View.VISIBLE);
            mAzimuthView.setVisibility(View.GONE);
            mContainer.switchMode(0);//视频模式
        }
    }

    /**
     * Shows the "too far from the plot" prompt with OK and retake buttons wired to the listener's
     * onOk and onReWrite; both buttons dismiss the dialog.
     */
    public AlertDialog showDialog(boolean isSave, final PlotAreaMgr.onCheckListener listener) {
        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setView(R.layout.layout_prompt_info).create();
        // The dialog's content is installed when it is shown, so the findViewById calls below must
        // come after show().
        alertDialog.show();
        TextView textView = (TextView) alertDialog.findViewById(R.id.tv_exit_msg);
        TextView textViewSubmit = (TextView) alertDialog.findViewById(R.id.tv_exit);
        TextView textViewCancel = (TextView) alertDialog.findViewById(R.id.tv_exit_cancal);
        textView.setText("您离地块太远了，请在现场拍摄！");
        textViewCancel.setText("重新拍摄");
        textViewSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOk();
                }
                alertDialog.dismiss();
            }
        });
        textViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReWrite();
                }
                alertDialog.dismiss();
            }
        });
        return alertDialog;
    }

    /**
     * Consuming volume key-ups, together with onKeyDown, keeps the volume keys from changing the
     * system volume on this screen.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Volume keys act as a shutter: a press fires only if more than 1000 ms passed since the
     * previous press, and every press resets the timer. For example, presses at 0, 600 and 1700 ms
     * after a long idle fire, skip and fire.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                case KeyEvent.KEYCODE_VOLUME_UP:
                    long time = System.currentTimeMillis();
                    if (time - preVolumeTime > 1000) {
                        if (mIsRecordMode)
                            mRecordShutterButton.callOnClick();
                        else
                            mCameraShutterButton.callOnClick();
                    }
                    preVolumeTime = time;
                    return true;
                // Back disables the orientation listener and, if hasOperate is set, stores a
                // result; it then falls through to the default case and on to super.onKeyDown, so
                // normal back handling still follows.
                case KeyEvent.KEYCODE_BACK:
                    // 虚拟按钮也可能会触发点击事件
                    orientationEventListener.disable();
                    if (hasOperate == true) {
                        Intent intent = new Intent();
                        intent.putExtra("hasOperate", hasOperate);
                        setResult(Activity.RESULT_OK, intent);
                    }

                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The thumbnail only leaves the screen once something was added, returning with the
            // detail flag set.
            case R.id.btn_thumbnail:
                if (!mIsAddNew) {
                    return;
                }
                if(android.os.Build.VERSION.SDK_INT<= 21){
                    Intent intent = new Intent();
                    intent.setAction("com.leader.activity_for_result");
                    intent.putExtra(RESULT_FROM_TAG, mFromTag);
                    intent.putExtra(RESULT_IS_ADD, mIsAddNew);
                    intent.putExtra(RESULT_GALLERY_ID, mGalleryId);
                    intent.putExtra(RESULT_IS_SHOW_GALLERY_DETAIL, true);
                    intent.putExtra("result_code", RESULT_OK);
                    intent.putExtra("request_code", requestCode);
                    sendBroadcast(intent);
                }else {
                    Intent intent = new Intent();
                    intent.putExtra(RESULT_FROM_TAG, mFromTag);
                    intent.putExtra(RESULT_IS_ADD, mIsAddNew);
                    intent.putExtra(RESULT_GALLERY_ID, mGalleryId);
                    intent.putExtra(RESULT_IS_SHOW_GALLERY_DETAIL, true);
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
            case R.id.btn_cameraShutter:
                // Types 1 and 2 count photos and videos, the same values the save paths write. For
                // LZGD both types count against 5. Otherwise the first config whose area range
                // holds the area gives photomax: with ranges [0,10)→3 and [10,-1)→6, an area of
                // 12.5 gives 6. If no range matches, maxCount stays 0 and the shot is blocked.
                int count = GalleryDbManager.getInstance(mContext).getMediaCount(mGalleryId, 1, mStrErr);
                int videoCount = GalleryDbManager.getInstance(mContext).getMediaCount(mGalleryId, 2, mStrErr);
                int maxCount = 0;
                if(mFromTask == PhotoFragFromTag.FROM_LZGD_TASK){
                    count += videoCount;
                    maxCount = LZGD_PHOTO_LIMIT;
                }else{
                    if(mApp.getPhotoConfigs() != null && mApp.getPhotoConfigs().size() > 0){
                        for(PhotoConfig photoConfig:mApp.getPhotoConfigs()){
                            if(area >= photoConfig.getAreamin() && (area < photoConfig.getAreamax() || photoConfig.getAreamax() < 0)){
                                maxCount = photoConfig.getPhotomax();
                                break;
                            }
                        }
                    }else{
                        ToastUtil.showMsgInCenterLong(mContext,"未获取到照片数目配置，无法拍照！");
                        return;
                    }
                }
                if(count >= maxCount){
                    ToastUtil.showMsgInCenterLong(mContext,"已达到照片数目上线，无法继续拍照！");
                    return;
                }

                //如果定位不可用，或者当前点没有数据，那么不允许拍摄
                if (m_myLocationOverlay == null || m_myLocationOverlay.getPoint() == null
                        || m_myLocationOverlay.getPoint().getLatitudeE6() == 0
                        || m_myLocationOverlay.getPoint().getLongitudeE6() == 0) {
                    ToastUtil.showMsg(mContext,"暂未定位到您的位置，请稍后重试！");
                    return;
                }
                // The Location object must also exist and have non-zero coordinates, because the
                // watermark and photo position read it.
                mCurLocation = m_myLocationOverlay.getLastLocation();
                if(mCurLocation == null || mCurLocation.getLatitude() == 0 || mCurLocation.getLongitude() == 0){
                    ToastUtil.showMsg(mContext,"暂未定位到您的位置，请稍后重试！");
                    return;
                }

                //重新读取图斑信息
                if (mGallery != null&& mGallery.getId()!=null) {
                    boolean bSuccess = GalleryDbManager.getInstance(mContext).loadGallery(mGallery, mStrErr);
                    if(mGallery.getBizid() == null){
                        bSuccess = GalleryDbManager.getInstance(mContext).loadGallery(mGallery, mStrErr);
                    }else if("1".equals(mGallery.getBizid())){
                        bSuccess = GalleryDbManager.getInstance(mContext).loadGalleryById(mGallery.getId(), mGallery, mStrErr);
                    }else if("6".equals(mGallery.getBizid())){
                        TaskDczfTb taskDczfTb = new TaskDczfTb();
                        bSuccess = GalleryDbManager.getInstance(mContext).loadDczfTask(mGallery.getId(), taskDczfTb, mStrErr);
                        mGallery = taskDczfTb;
                    }else if("3".equals(mGallery.getBizid())){
                        TaskXcJgTb taskXcJgTb = new TaskXcJgTb();
                        bSuccess = GalleryDbManager.getInstance(mContext).loadXcjgTask(mGallery.getId(), taskXcJgTb, mStrErr);
                        mGallery = taskXcJgTb;
                    }else if("4".equals(mGallery.getBizid())){
                        TaskXcJgTb taskXcJcTb = new TaskXcJgTb();
                        bSuccess = GalleryDbManager.getInstance(mContext).loadXcjcTask(mGallery.getId(), taskXcJcTb, mStrErr);
                        mGallery = taskXcJcTb;
                    }else if("2".equals(mGallery.getBizid())){
                        TaskWjbsTb taskWjbsTb = new TaskWjbsTb();
                        bSuccess = GalleryDbManager.getInstance(mContext).loadWjbsTask(mGallery.getId(), taskWjbsTb, mStrErr);
                        mGallery = taskWjbsTb;
                    }else if("5".equals(mGallery.getBizid())){
                        TaskXfjbTb taskXfjbTb = new TaskXfjbTb();
                        bSuccess = GalleryDbManager.getInstance(mContext).loadXfjbTask(mGallery.getId(), taskXfjbTb, mStrErr);
                        mGallery = taskXfjbTb;
                    }else if("7".equals(mGallery.getBizid())){
                        TaskJflzFw taskXfjbTb = new TaskJflzFw();
                        bSuccess = GalleryDbManager.getInstance(mContext).loadJflzTask(mGallery.getId(), taskXfjbTb, mStrErr);
                        mGallery = taskXfjbTb;
                    }
                    // On a successful load, measures from the centre point of the shape's vertices
                    // to the current fix; at 1000 m or more it shows a warning toast, but the shot
                    // still goes ahead.
                    if (bSuccess) {
                        //判断最新拍摄点和闭合区域的距离
                        String strShape1;
                        if(!TextUtils.isEmpty(mGallery.getShape1())){
                            strShape1 = mGallery.getShape1();
                        }else{
                            strShape1 = mGallery.getShape();
                        }
                        if(strShape1!=null){
                            GeoPoint centerPosition = PointUtil.getCenterGeoPos(MapUtil.getListPoints(strShape1));
                            if(centerPosition!=null &&mCurLocation!=null){
                                double distance = Spatialcalculate.toMeters(centerPosition,PubDef.MapPosToGeoPoint(new MapPos(mCurLocation.getLongitude(),mCurLocation.getLatitude())));
                                if(distance >= 1000){
                                    Toast.makeText(mContext,"拍摄点已超过您勾绘的地块范围"+ 1+"公里！",Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                    }

                }

                //界面改变
                mCameraShutterButton.setClickable(false);
                imgName = mGalleryId + "_" + System.currentTimeMillis() + ".jpg";
                mContainer.setmPlaceType(placeType);

                // The trailing separator lets the container append imgName directly to the folder.
                mContainer.setRootPath(mGalleryDir + File.separator);
                // Coordinates use "#.00000": five decimals and no forced leading zero, e.g.
                // 116.3974 becomes "116.39740" and 0.5 becomes ".50000". The second line is the
                // compass direction and the current time.
                String lonLat = "Lon:" + new DecimalFormat("#.00000").format(mCurLocation.getLongitude()) + "，Lat:" + new DecimalFormat("#.00000").format(mCurLocation.getLatitude());
                String azimuthTime = CompassText.toCompassDirection(this.mAzimuthDeg) + "，" + TimeUtil.stampToDate(System.currentTimeMillis());
                // 照片上的经纬度、方位角和时间文字
                mContainer.setWordWaterMark(lonLat, azimuthTime, "");
                // The finished image comes back through onTakePictureEnd.
                mContainer.takePicture(this, imgName);

                break;
            case R.id.btn_recordShutter:
                // Mirrors the photo limit check, but adds photos into the video count for LZGD and
                // reads videomax from the matching config.
                count = GalleryDbManager.getInstance(mContext).getMediaCount(mGalleryId, 1, mStrErr);
                videoCount = GalleryDbManager.getInstance(mContext).getMediaCount(mGalleryId, 2, mStrErr);
                maxCount = 0;
                if(mFromTask == PhotoFragFromTag.FROM_LZGD_TASK){
                    videoCount += count;
                    maxCount = LZGD_PHOTO_LIMIT;
                }else{
                    if(mApp.getPhotoConfigs() != null && mApp.getPhotoConfigs().size() > 0){
                        for(PhotoConfig photoConfig:mApp.getPhotoConfigs()){
                            if(area >= photoConfig.getAreamin() && (area < photoConfig.getAreamax() || photoConfig.getAreamax() < 0)){
                                maxCount = photoConfig.getVideomax();
                                break;
                            }
                        }
                    }else{
                        ToastUtil.showMsgInCenterLong(mContext,"未获取到视频数目配置，无法录像！");
                        return;
                    }
                }
                if(videoCount >= maxCount){
                    ToastUtil.showMsgInCenterLong(mContext,"已达到视频数目上线，无法继续录像！");
                    return;
                }
                // 防止连续点击
                endTime = System.currentTimeMillis();
                Log.i(TAG, "onClick: "+(endTime-startTime));
                long interval = endTime - startTime;
                startTime = endTime;
                if (interval < 1000) {
                    return;
                }
                // A start runs the same location and distance checks as the photo shutter; a press
                // while recording stops.
                if (!isRecording) {
                    //如果定位不可用，或者当前点没有数据，那么不允许拍摄
                    if (m_myLocationOverlay == null || m_myLocationOverlay.getPoint() == null
                            || m_myLocationOverlay.getPoint().getLatitudeE6() == 0
                            || m_myLocationOverlay.getPoint().getLongitudeE6() == 0) {
                        ToastUtil.showMsg(mContext,"暂未定位到您的位置，请稍后重试！");
                        return;
                    }
                    mCurLocation = m_myLocationOverlay.getLastLocation();
                    if(mCurLocation == null || mCurLocation.getLatitude() == 0 || mCurLocation.getLongitude() == 0){
                        ToastUtil.showMsg(mContext,"暂未定位到您的位置，请稍后重试！");
                        return;
                    }

                    //重新读取图斑信息
                    if (mGallery != null&& mGallery.getId()!=null) {
                        boolean bSuccess = GalleryDbManager.getInstance(mContext).loadGallery(mGallery, mStrErr);
                        if(mGallery.getBizid() == null){
                            bSuccess = GalleryDbManager.getInstance(mContext).loadGallery(mGallery, mStrErr);
                        }else if("1".equals(mGallery.getBizid())){
                            bSuccess = GalleryDbManager.getInstance(mContext).loadGalleryById(mGallery.getId(), mGallery, mStrErr);
                        }else if("6".equals(mGallery.getBizid())){
                            TaskDczfTb taskDczfTb = new TaskDczfTb();
                            bSuccess = GalleryDbManager.getInstance(mContext).loadDczfTask(mGallery.getId(), taskDczfTb, mStrErr);
                            mGallery = taskDczfTb;
                        }else if("3".equals(mGallery.getBizid())){
                            TaskXcJgTb taskXcJgTb = new TaskXcJgTb();
                            bSuccess = GalleryDbManager.getInstance(mContext).loadXcjgTask(mGallery.getId(), taskXcJgTb, mStrErr);
                            mGallery = taskXcJgTb;
                        }else if("4".equals(mGallery.getBizid())){
                            TaskXcJgTb taskXcJcTb = new TaskXcJgTb();
                            bSuccess = GalleryDbManager.getInstance(mContext).loadXcjcTask(mGallery.getId(), taskXcJcTb, mStrErr);
                            mGallery = taskXcJcTb;
                        }else if("2".equals(mGallery.getBizid())){
                            TaskWjbsTb taskWjbsTb = new TaskWjbsTb();
                            bSuccess = GalleryDbManager.getInstance(mContext).loadWjbsTask(mGallery.getId(), taskWjbsTb, mStrErr);
                            mGallery = taskWjbsTb;
                        }else if("5".equals(mGallery.getBizid())){
                            TaskXfjbTb taskXfjbTb = new TaskXfjbTb();
                            bSuccess = GalleryDbManager.getInstance(mContext).loadXfjbTask(mGallery.getId(), taskXfjbTb, mStrErr);
                            mGallery = taskXfjbTb;
                        }else if("7".equals(mGallery.getBizid())){
                            TaskJflzFw taskXfjbTb = new TaskJflzFw();
                            bSuccess = GalleryDbManager.getInstance(mContext).loadJflzTask(mGallery.getId(), taskXfjbTb, mStrErr);
                            mGallery = taskXfjbTb;
                        }
                        if (bSuccess) {
                            //判断最新拍摄点和闭合区域的距离
                            String strShape1;
                            if(!TextUtils.isEmpty(mGallery.getShape1())){
                                strShape1 = mGallery.getShape1();
                            }else{
                                strShape1 = mGallery.getShape();
                            }
                            if(strShape1!=null){
                                GeoPoint centerPosition = PointUtil.getCenterGeoPos(MapUtil.getListPoints(strShape1));
                                if(centerPosition!=null &&mCurLocation!=null){
                                    double distance = Spatialcalculate.toMeters(centerPosition,PubDef.MapPosToGeoPoint(new MapPos(mCurLocation.getLongitude(),mCurLocation.getLatitude())));
                                    if(distance >= 1000){
                                        Toast.makeText(mContext,"拍摄点已超过您勾绘的地块范围"+ 1+"公里！",Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                        }

                    }

                    // One timestamp names the video and fills updateTime, so both match.
                    long time = System.currentTimeMillis() ;

                    updateTime = timeSdf.format(new Date(time));
                    videoName = mGalleryId + "_" + time + ".mp4";
                    // Removes any existing file with the same name before recording into it.
                    deleteSameFile();
                    // isRecording follows the returned success; on success the track counter
                    // resets so the first setLocation callback starts a new track.
                    boolean isSuccess = mContainer.startRecord(mGalleryDir, videoName, orientation);
                    isRecording = isSuccess;
                    if(isSuccess) {
                        //界面改变
                        m_position = 0;//从零开始计数
                        mRecordShutterButton.setBackgroundResource(R.drawable.btn_record_recording);
                    }else{
                        ToastUtil.showMsg(this,"抱歉，暂无法录制视频！");
                    }
                } else {
                    stopRecord();
                }
                break;
            case R.id.btn_setting:
                startActivity(new Intent(this, CameraSettingActivity.class));
                break;
            // Cycles the flash ON → OFF → AUTO → TORCH → ON, updating the icon to match.
            case R.id.btn_flashMode:
                if (mContainer.getFlashMode() == CameraView.FlashMode.ON) {
                    mContainer.setFlashMode(CameraView.FlashMode.OFF);
                    mFlashView.setImageResource(R.drawable.btn_flash_off);
                } else if (mContainer.getFlashMode() == CameraView.FlashMode.OFF) {
                    mContainer.setFlashMode(CameraView.FlashMode.AUTO);
                    mFlashView.setImageResource(R.drawable.btn_flash_auto);
                } else if (mContainer.getFlashMode() == CameraView.FlashMode.AUTO) {
                    mContainer.setFlashMode(CameraView.FlashMode.TORCH);
                    mFlashView.setImageResource(R.drawable.btn_flash_torch);
                } else if (mContainer.getFlashMode() == CameraView.FlashMode.TORCH) {
                    mContainer.setFlashMode(CameraView.FlashMode.ON);
                    mFlashView.setImageResource(R.drawable.btn_flash_on);
                }
                break;
            case R.id.btn_cameraMode:
                mContainer.switchCamera();
                break;
            // Leaving record mode calls stopRecord before the mode flips and the controls are
            // swapped.
            case R.id.btn_mode:
                if (mIsRecordMode) {
                    stopRecord();
                }
                mIsRecordMode = !mIsRecordMode;
                refreshMode(mIsRecordMode);
                break;
            // Deletes the last photo file named by imgName and returns from the preview frame to
            // the live camera.
            case R.id.textDel:
                // 删除已经保存到本地的图片
                File delFile = new File( mGalleryDir + File.separator + imgName);
                delFile.delete();
                mContainer.setVisibility(View.VISIBLE);
                mHeaderBar.setVisibility(View.VISIBLE);
                mRightBar.setVisibility(View.VISIBLE);
                mImgFrame.setVisibility(View.GONE);
                break;
            case R.id.textSave:
                saveFile();

                break;
            // Returns hasOperate to the caller and closes the screen.
            case R.id.textCancel:
                saveFile();
                System.out.println("bbbbbbbbbbb");
                Intent intent = new Intent();
                intent.putExtra("hasOperate", hasOperate);
                setResult(Activity.RESULT_OK, intent);
                finish();
                System.gc();
                break;
            // Drone photos use dronemax from the config whose area range holds the area (0 when
            // none matches). A missing config list, or droneNum at or above the maximum, blocks
            // the call.
            case R.id.btn_call_uav:
                int droneMax = 0;
                if(mApp.getPhotoConfigs() != null && mApp.getPhotoConfigs().size() > 0){
                    for(PhotoConfig photoConfig:mApp.getPhotoConfigs()){
                        if(area >= photoConfig.getAreamin() && (area < photoConfig.getAreamax() || photoConfig.getAreamax() < 0)){
                            droneMax = photoConfig.getDronemax();
                            break;
                        }
                    }
                }else{
                    ToastUtil.showMsgInCenterLong(mContext,"未获取到无人机拍照数目配置，无法拍照！");
                    return;
                }
                if(droneNum >= droneMax){
                    ToastUtil.showMsgInCenterLong(mContext,"已达到无人机拍照数目上线，无法继续拍照！");
                    return;
                }
                mApp.getUserName();
                mApp.getSurveyLogic().getSession(true);

                // After the drone app is opened, the callback clicks back so this screen returns
                // its result and finishes.
                UAVutil.callUAV(mContext, mGalleryId, mGalleryShape, String.valueOf(mFtypetype), mGalleryName == null?"": mGalleryName, new UAVutil.AfterGotoApp() {
                    @Override
                    public void afterGotoApp() {
                        mBackView.callOnClick();
                    }
                });
                break;
        }
    }

    /**
     * 停止录像
     */
    public void stopRecord() {
        //返回拍摄的视频
        mContainer.stopRecord(this);
        isRecording = false;
        mRecordShutterButton.setBackgroundResource(R.drawable.btn_record_not_recording);
    }

    /**
     * Grows the view from zero to full size around its centre while fading it in, over 100 ms, as
     * shutter feedback.
     */
    private void scaleAnimate(View view) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(0F, 1F, 0F, 1F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        AlphaAnimation animation = new AlphaAnimation(0F, 1F);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(animation);
        animationSet.setDuration(100);
        view.startAnimation(animationSet);

    }

    @Override
    public void onAnimtionEnd(Bitmap bitmap, boolean isVideo) {
        if (bitmap != null) {
            if (isVideo) {
                stopTimedMessage();
                mThumbView.setImageBitmap(bitmap);
                mVideoIconView.setVisibility(View.VISIBLE);
                //保存视频信息到数据库
                long time = System.currentTimeMillis();
                if (mGallery == null) {
                    mGallery = new Gallery();
                    mGallery.setId(mGalleryId);
                    mGallery.setCreatTime(String.valueOf(time));
                    mGallery.setLastModifyTime(String.valueOf(time));
                    if (!GalleryDbManager.getInstance(mContext).saveGallery(mGallery, true, mStrErr)) {
                        Log.e("haha", "onAnimtionEnd: " + mStrErr);
                        ToastUtil.showMsg(SelfCameraActivity.this, "保存随手拍失败：" + mStrErr);
                    }else{
                        if (!GalleryDbManager.getInstance(mContext).updateLastModifyTime(mGallery.getBizid(), mGalleryId, mGallery.getLastModifyTime(), mStrErr)) {
                            Log.e("haha", "onAnimtionEnd: " + mStrErr);
                        }
                    }
                }
                mMedia = new Media();
                mMedia.setId(UUID.randomUUID().toString());
                mMedia.setGalleryOrDailyTaskId(mGalleryId);
                mMedia.setLocalPath(mGalleryDir + File.separator + videoName);
                mMedia.setTime(String.valueOf(time));
                mMedia.setType(2);
                // Empty string when no track point was recorded during this video.
                mMedia.setVideorecord(changeNotArrayDateToJson(videoLocation));
                String serverPath = String.format(Locale.getDefault(),"media/%s/%s/%s/%s/%s.%s",mApp.getUserID(), mGalleryId, mMedia.getTime(), mMedia.getType(), mMedia.getId(), "mp4");
                mMedia.setServerpath(serverPath);
                mMedia.setTypeType(mFtypetype);
                if (!GalleryDbManager.getInstance(mContext).saveMedia(mMedia, mGallery, mNeedRecord, mStrErr)) {
                    Log.e("haha", "onAnimtionEnd: " + mStrErr);
                    ToastUtil.showMsg(mContext, "保存多媒体失败：" + mStrErr);
                }
                mMediaList.add(mMedia);
                // The media is added to the list and marked new even if saveMedia failed, so the
                // caller is still told something was added.
                m_position = 0;
                mIsAddNew = true;
            } else {
                mVideoIconView.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Stamps the end time on the current track before it is serialized.
     */
    private void stopTimedMessage() {
        if(videoLocation != null) {
            videoLocation.endtime = System.currentTimeMillis();
        }
    }
    /**
     * Restarts location tracking, the orientation listener and satellite updates that onPause
     * stopped.
     */
    @Override
    protected void onResume() {
        if (null != m_myLocationOverlay) {
            m_myLocationOverlay.startTracking();
            m_myLocationOverlay.registerListeners();
        }
        if (null != orientationEventListener) {
            orientationEventListener.enable();
        }
        //重新注册
       if (mGpsUtils != null) {
            mGpsUtils.addSatelliteListener();
        }
        super.onResume();
        Log.i("---yk---->","onResume"+(getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)+"");
    }

    /**
     * Stops orientation, satellite and location listeners while the screen is hidden.
     */
    @Override
    protected void onPause() {
        if (null != orientationEventListener) {
            orientationEventListener.disable();
        }
        //取消卫星状态监听
        if (mGpsUtils != null) {
            mGpsUtils.removeSatelliteListener();
        }

        if (m_myLocationOverlay != null) {
            m_myLocationOverlay.resume();
            m_myLocationOverlay.unregisterListeners();
        }
        super.onPause();
        Log.i("---yk---->","onPause"+(getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)+"");
    }

    /**
     * Reads the extras, resolves the gallery and its folder, then initializes components in
     * dependency order: views before click wiring, and the map before location.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);//添加Activity到列表管理中

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_take_photo);

        mApp = (SurveyApp) getApplication();
        mContext = this;
        requestCode = getIntent().getIntExtra("request_code", -1);
        mFromTag = getIntent().getIntExtra(EXTRA_FROM_TAG, 0);
        if(getIntent().hasExtra(EXTRA_FROM_TASK)){
            mFromTask = (PhotoFragFromTag) getIntent().getSerializableExtra(EXTRA_FROM_TASK);
        }
        mGallerySetDir = getIntent().getStringExtra(EXTRA_GALLERY_SET_DIR);
        //EXTRA_GALLERY_SET_DIR相当于图库的父文件夹的名字，图库ID就是图片和视频的文件夹名字
        mGalleryId = getIntent().getStringExtra(EXTRA_GALLERY_ID);
        mGalleryName = getIntent().getStringExtra(EXTRA_GALLERY_NAME);
        mGalleryType = getIntent().getIntExtra(EXTRA_GALLERY_TYPE, 909);
        mIsRecordMode = getIntent().getBooleanExtra(EXTRA_IS_RECORD_MODE, false);
        mMapType = getIntent().getIntExtra(EXTRA_MAP_TYPE, 1);
        mBizId = StringUtil.getString(getIntent().getStringExtra(EXTRA_BIZID), "");
        mTaskState = getIntent().getIntExtra(EXTRA_TASK_STATE, 0);
        mFtypetype = getIntent().getIntExtra(EXTRA_F_TYPE_TYPE,0);
        // Gallery type 908 turns off the record flag passed to saveMedia; every other value,
        // including the 909 default, turns it on.
        mNeedRecord = mGalleryType != 908;
        droneNum = getIntent().getIntExtra(EXTRA_DRONE_NUM,0);
        // With no gallery id a new UUID is used, mGallery stays null, and area and shape keep
        // their defaults until a capture creates the gallery.
        if (TextUtils.isEmpty(mGalleryId)) {//没有图库Id，新建一个
            mGalleryId = UUID.randomUUID().toString();
        } else {
            // An empty biz id loads a plain gallery by id; otherwise the business gallery is
            // fetched, with a blank Gallery as the fallback when none is found.
            if (TextUtils.isEmpty(mBizId)) {
                mGallery = new Gallery();
                mGallery.setId(mGalleryId);
                GalleryDbManager.getInstance(mContext).loadGallery(mGallery, mStrErr);
            } else {
                mGallery = GalleryDbManager.getInstance(mContext).getBizGallery(mBizId, mGalleryId, mStrErr);
            }
            if (mGallery == null) {
                mGallery = new Gallery();
            }
            mGallery.setId(mGalleryId);
            if (!TextUtils.isEmpty(mBizId)) {
                mGallery.setBizid(mBizId);
                mGallery.setTaskState(mTaskState);
            }
            if (TextUtils.isEmpty(mGallery.getShape1())) {
                mGalleryShape = mGallery.getShape();
            } else {
                mGalleryShape = mGallery.getShape1();
            }
            // An area of 0 picks the config range that starts at 0.
            area = MapUtil.getArea(mGalleryShape)/666.66;
        }

        // For example a set dir of "/x" and id "g1" gives "/x/media/g1", created if missing.
        mGalleryDir = mGallerySetDir + File.separator + "media" + File.separator + mGalleryId;
        FileUtil.mkDirs(mGalleryDir);

        timeSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        initSensors();
        initView();
        initClick();
        initMapView();
        initLocation();
        initGps();
        //初始化根目录
        mSaveRoot = "test";
        refreshMode(mIsRecordMode);
        startOrientationChangeListener();
        Log.i("---yk---->","onPause"+(getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)+"");

    }

    //注册传感器
    private void registSensor() {
        // Registers each available sensor at the normal rate; missing sensors are skipped.
        if (accelerometerSensor != null)
            sm.registerListener(this, accelerometerSensor,
                    SensorManager.SENSOR_DELAY_NORMAL);

        if (magneticFieldSensor != null)
            sm.registerListener(this, magneticFieldSensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
        if (orientationSensor != null)
            sm.registerListener(this, orientationSensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Snaps raw rotation to a quadrant: 0–45 and above 315 give 0, 46–135 give 90, 136–225 give
     * 180, 226–315 give 270. For example 200 gives 180, and ORIENTATION_UNKNOWN (-1), reported
     * when the device is flat, falls to the final else and gives 0.
     */
    private final void startOrientationChangeListener() {
        orientationEventListener = new OrientationEventListener(this) {

            @Override
            public void onOrientationChanged(int rotation) {
                Log.i("---->", "--rotation--" + rotation);

                if (((rotation >= 0) && (rotation <= 45)) || (rotation > 315)) {
                    rotation = 0;
                } else if ((rotation > 45) && (rotation <= 135)) {
                    rotation = 90;
                } else if ((rotation > 135) && (rotation <= 225)) {
                    rotation = 180;
                } else if ((rotation > 225) && (rotation <= 315)) {
                    rotation = 270;
                } else {
                    rotation = 0;
                }

                SelfCameraActivity.this.orientation = rotation;
            }
        };
        orientationEventListener.enable();
    }

    /**
     * Shows the compass direction and moves the map marker to the latest fix with the current
     * azimuth.
     */
    private void updateView() {
        this.mAzimuthTv.setText(CompassText.toCompassDirection(this.mAzimuthDeg));
        if (mPicMapManager != null && m_myLocationOverlay != null) {
            mCurLocation = m_myLocationOverlay.getLastLocation();
            if (mCurLocation != null) {
                mPicMapManager.updateLocation(mCurLocation.getLongitude(), mCurLocation.getLatitude(), mAzimuthDeg);
            }
        }
    }

    /**
     * Routes the system back action through the back button so it returns the same result.
     */
    @Override
    public void onBackPressed() {
        mBackView.callOnClick();
    }

    /**
     * Re-enables the shutter, shows the image and creates the gallery on first use. It then saves
     * a type-1 Media with position, azimuth and, when a fix exists, a rectangular footprint ahead
     * of the camera.
     */
    @Override
    public void onTakePictureEnd(Bitmap bitmap) {
        //界面改变
        mCameraShutterButton.setClickable(true);
        scaleAnimate(mContainer);
        mImgPreview.setImageBitmap(bitmap);
        mThumbView.setImageBitmap(bitmap);
        mVideoIconView.setVisibility(View.GONE);

        mContainer.setVisibility(View.VISIBLE);
        mHeaderBar.setVisibility(View.GONE);

        long time = System.currentTimeMillis();
        if (mGallery == null) {
            mGallery = new Gallery();
            mGallery.setId(mGalleryId);
            mGallery.setCreatTime(String.valueOf(time));
            mGallery.setLastModifyTime(String.valueOf(time));
            if (!GalleryDbManager.getInstance(mContext).saveGallery(mGallery, true, mStrErr)) {
                Log.e("haha", "onTakePictureEnd: " + mStrErr);
                ToastUtil.showMsg(SelfCameraActivity.this, "保存随手拍失败：" + mStrErr);
            }else{
                if (!GalleryDbManager.getInstance(mContext).updateLastModifyTime(mGallery.getBizid(), mGalleryId, mGallery.getLastModifyTime(), mStrErr)) {
                    Log.e("haha", "onTakePictureEnd: " + mStrErr);
                }
            }
        }

        //需要保存的数据
        mMedia = new Media();
        mMedia.setId(UUID.randomUUID().toString());
        mMedia.setGalleryOrDailyTaskId(mGalleryId);
        mMedia.setLocalPath(mGalleryDir + File.separator + imgName);
        mMedia.setTime(String.valueOf(time));
        mMedia.setType(1);
        String serverPath = String.format(Locale.getDefault(),"media/%s/%s/%s/%s/%s.%s",mApp.getUserID(), mGalleryId, mMedia.getTime(), mMedia.getType(), mMedia.getId(), "jpg");
        mMedia.setServerpath(serverPath);
        mMedia.setAzimuth(String.valueOf(mAzimuthDeg));
        mMedia.setTypeType(mFtypetype);
        if (mCurLocation != null) {
            mMedia.setLon(mCurLocation.getLongitude());
            mMedia.setLat(mCurLocation.getLatitude());

            //创建拍摄范围的缓冲区
            List<MapPos> listMapPos = new ArrayList<>();
            GeoPoint geoPoint = GeoPointEx.Double2GeoPoint(mMedia.getLon(),mMedia.getLat()) ;
            MapPos mapPos_84 = com.garralin.cloudquery_leader.app.PubDef.GeoPointToMapPos84(geoPoint);
            MapPos mapPos_4490 = mMapView.getOptions().getBaseProjection().fromWgs84(mapPos_84);
            Log.i("shape",mapPos_4490.getX()+"--"+mapPos_4490.getY());
            Log.i("shape","--"+mAzimuthDeg);
            // The azimuth string was written from mAzimuthDeg a few lines above, so it parses back
            // to the same degrees. The % 360 keeps the bearing below 360.
            double tmpBearing = Float.parseFloat(mMedia.getAzimuth()) % 360;
            Log.i("shape","-->"+tmpBearing);
            double cameraH = 15 ; // 拍摄点前方的距离 15米
            // Turns the compass bearing (clockwise from north) into a math angle (counterclockwise
            // from east): bearing 90 (east) gives 0, so the centre lands 15 units along +x.
            double angle = 90 - tmpBearing;

            // 缓冲区中心点
            MapPos centerPos = new MapPos(mapPos_4490.getX()+cameraH*Math.cos(angle/180*Math.PI),mapPos_4490.getY()+cameraH*Math.sin(angle/180*Math.PI));
            Log.i("shape","--atan2-->"+Math.atan(1));
            Log.i("shape","--atan0.5-->"+Math.atan(0.5));
            Log.i("shape","--atan0.5-->"+Math.sin(90));
            Log.i("shape","--atan0.5-->"+Math.cos(90));

            // 围绕中心点的四个角点
            MapPos mapPos1 = new MapPos(
                    centerPos.getX()+ Math.sqrt(5*5+10*10)*Math.cos((angle+ Math.toDegrees(Math.atan(2)))/180*Math.PI)
                    ,centerPos.getY()+ Math.sqrt(5*5+10*10)*Math.sin((angle+ Math.toDegrees(Math.atan(2)))/180*Math.PI));
            // Corners go back to WGS84 so the stored shape uses the same coordinates as the
            // media's lon/lat.
            MapPos mapPos1_84 = mMapView.getOptions().getBaseProjection().toWgs84(mapPos1);

            MapPos mapPos2 = new MapPos(
                    centerPos.getX()+ Math.sqrt(5*5+10*10)*Math.cos((angle+90+ Math.toDegrees(Math.atan(0.5)))/180*Math.PI)
                    ,centerPos.getY()+ Math.sqrt(5*5+10*10)*Math.sin((angle+90+ Math.toDegrees(Math.atan(0.5)))/180*Math.PI));
            MapPos mapPos2_84 = mMapView.getOptions().getBaseProjection().toWgs84(mapPos2);

            MapPos mapPos3 = new MapPos(
                    centerPos.getX()+ Math.sqrt(5*5+10*10)*Math.cos((angle+180+ Math.toDegrees(Math.atan(2)))/180*Math.PI)
                    ,centerPos.getY()+ Math.sqrt(5*5+10*10)*Math.sin((angle+180+ Math.toDegrees(Math.atan(2)))/180*Math.PI));
            MapPos mapPos3_84 = mMapView.getOptions().getBaseProjection().toWgs84(mapPos3);

            MapPos mapPos4 = new MapPos(
                    centerPos.getX()+ Math.sqrt(5*5+10*10)*Math.cos((angle+270+ Math.toDegrees(Math.atan(0.5)))/180*Math.PI)
                    ,centerPos.getY()+ Math.sqrt(5*5+10*10)*Math.sin((angle+270+ Math.toDegrees(Math.atan(0.5)))/180*Math.PI));
            MapPos mapPos4_84 = mMapView.getOptions().getBaseProjection().toWgs84(mapPos4);

            listMapPos.add(mapPos1_84);
            listMapPos.add(mapPos2_84);
            listMapPos.add(mapPos3_84);
            listMapPos.add(mapPos4_84);
            mMedia.setShape(getWkt(listMapPos));
        }
        //保存多媒体信息
        if (!GalleryDbManager.getInstance(mContext).saveMedia(mMedia, mGallery, mNeedRecord, mStrErr)) {
            Log.e("haha", "onTakePictureEnd: " + mStrErr);
            ToastUtil.showMsg(mContext, "保存多媒体失败：" + mStrErr);
        }
        mMediaList.add(mMedia);
        mIsAddNew = true;
    }

    /**
     * Closes the ring by repeating the first point, as a JTS LinearRing requires, so four corners
     * give five coordinates. It returns WKT such as POLYGON ((x1 y1, x2 y2, x3 y3, x4 y4, x1 y1)),
     * or null for an empty list.
     */
    private String getWkt(List<MapPos> mapPoslists){
        if(mapPoslists.size()==0) return null;

        Coordinate[] coordinates = new Coordinate[mapPoslists.size()+1];
        for(int i=0;i<mapPoslists.size();i++){
            coordinates[i] = new Coordinate(mapPoslists.get(i).getX(),mapPoslists.get(i).getY());
        }
        coordinates[mapPoslists.size()]=coordinates[0];
        GeometryFactory g1 = new GeometryFactory();
        LinearRing linear1=g1.createLinearRing(coordinates);
        Polygon polygon = g1.createPolygon(linear1 ,null);
        Log.i("shape","-->"+polygon.toText());
        return polygon.toText();
    }

    /**
     * Deletes a file already at the target video path so the recording starts from an empty file.
     */
    private void deleteSameFile(){
        File file = new File(mGalleryDir + File.separator + videoName);
        if(file.exists()){
            file.delete();
        }
    }
}
