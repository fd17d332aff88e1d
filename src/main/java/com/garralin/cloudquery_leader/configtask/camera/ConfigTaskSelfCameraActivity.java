/*
 * Runs a full-screen camera for one parcel record of a configured task. onCreate reads the intent
 * extras, loads the row whose f_id equals the gallery id from the task database and keeps its
 * shape. It then wires up the camera container, the map, the location overlay, the satellite
 * listener and the sensors. A shutter click, or a volume key, checks the per-type media limits and
 * the location fix, then asks the CameraContainer to capture; its callbacks onTakePictureEnd and
 * onAnimtionEnd build a Media row and insert it through the data manager. Accelerometer and
 * magnetic readings keep mAzimuthDeg current, which is stamped on photos, stored with each video
 * route point and pushed to the map marker. Leaving reports the gallery id and whether media was
 * added, by broadcast on SDK 21 and below and by setResult above that.
 */
package com.garralin.cloudquery_leader.configtask.camera;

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
import android.os.Build;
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

import com.alibaba.fastjson.JSON;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.Spatialcalculate;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.camera.MapViewController;
import com.garralin.cloudquery_leader.camera.heading.AngleListener;
import com.garralin.base.camera.old.view.CameraContainer;
import com.garralin.base.camera.old.view.CameraView;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManagerFactory;
import com.garralin.cloudquery_leader.configtask.db.auto.ConfigTaskGroupFactory;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.TaskGroupInfo;
import com.garralin.cloudquery_leader.configtask.db.auto.dao.GroupCode;
import com.garralin.cloudquery_leader.configtask.db.auto.helper.ConfigTaskGroupHelper;
import com.garralin.cloudquery_leader.configtask.db.bean.AutoMediaConfig;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.ListShowConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.db.helper.ConfigTaskHelper;
import com.garralin.cloudquery_leader.gallery.CompassText;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.bean.PhotoConfig;
import com.garralin.cloudquery_leader.gallery.quicksnap.PlotAreaMgr;
import com.garralin.cloudquery_leader.tracking.MyLocationOverlay;
import com.garralin.cloudquery_leader.util.ActivityCollector;
import com.garralin.cloudquery_leader.util.CollectionUtil;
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
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;

import garralin.tdtlibrary.offline.GeoPointEx;
import garralin.tdtlibrary.util.GeoPoint;
import garralin.tdtlibrary.util.PubDef;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click, capture-callback and sensor interfaces itself, so every button press,
 * every CameraContainer result and every sensor reading arrives on this one instance and shares
 * its fields.
 */
public class ConfigTaskSelfCameraActivity extends Activity implements View.OnClickListener,
        CameraContainer.TakePictureListener, SensorEventListener
{
    /**
     * Keys for the extras onCreate reads. The gallery set directory and the gallery id together
     * form the media folder, and the type extra selects the per-type limits and the visible
     * buttons.
     */
    public static final String EXTRA_GALLERY_SET_DIR = "gallery_dir";
    public static final String EXTRA_GALLERY_ID      = "gallery_id";
    public static final String EXTRA_GALLERY_NAME    = "gallery_name";
    public static final String EXTRA_GALLERY_TYPE    = "gallery_type";
    public static final String EXTRA_IS_RECORD_MODE  = "isRecordMode";
    public static final String EXTRA_MAP_TYPE        = "map_type";
    public static final String EXTRA_BIZID           = "biz_id";
    public static final String EXTRA_TASK_STATE      = "task_state";
    /**
     * The result keys have the same string values as the matching extras ("gallery_name",
     * "gallery_id", "from_tag"), so the caller reads the id and tag back under the keys it sent.
     */
    public static final String RSULT_GALLERY_NAME    = "gallery_name";
    public static final String RESULT_GALLERY_ID     = "gallery_id";
    public static final String RESULT_FROM_TAG       = "from_tag";
    /**
     * Capture counts supplied by the caller; droneNum is compared against the configured drone
     * maximum before the UAV call is made.
     */
    public static final String EXTRA_DRONE_NUM       = "drone_num";
    public static final String EXTRA_PHOTO_NUM       = "photo_num";
    public static final String EXTRA_VIDEO_NUM       = "video_num";

    public static final String EXTRA_F_TYPE_TYPE                 = "f_type_type";
    public static final String EXTRA_CONFIG_TASK_INFO            = "taskinfo";
    public static final String EXTRA_FROM_TAG                    = "from_tag";
    /**
     * Possible values of the from_tag extra; mFromTag is copied unchanged into every result this
     * screen sends.
     */
    public static final int    FROM_TAG_MAP                      = 1;
    public static final int    FROM_TAG_DETAIL                   = 2;

    public static final String RESULT_IS_ADD                     = "isAdd";
    public static final String RESULT_IS_SHOW_GALLERY_DETAIL     = "is_show_gallery_detail";
    public static final String TAG                               = "SelfCameraActivity";

    /**
     * Screen rotation snapped by the OrientationEventListener to 0, 90, 180 or 270, and handed to
     * startRecord when a recording begins.
     */
    private int                 orientation;
    /**
     * Field names looked up in the parcel row; F_SHAPE1 wins over F_SHAPE whenever it is
     * non-empty.
     */
    private static final String F_ID               = "f_id";
    private static final String F_SHAPE            = "f_shape";
    private static final String F_SHAPE1           = "f_shape1";
    /**
     * Set when a photo click passes the media limits. The failed-location paths and
     * onTakePictureEnd clear it, so a second press during a capture only shows a toast.
     */
    private boolean             isTaking           = false;

    /**
     * Formatted start time of the most recent recording, taken from the same millisecond value as
     * the video file name.
     */
    private String updateTime = "";
    private Context             mContext;

    /**
     * Built in initMapView, which must run before initLocation reads the overlay from it;
     * onDestroy releases it and sets it to null.
     */
    private MapViewController mPicMapManager   = null;

    private CameraContainer      mContainer;
    private ImageView            mThumbView, mVideoIconView;
    private ImageButton          mCameraShutterButton, mRecordShutterButton;
    private ImageView            mSwitchModeView,mSwitchCameraView,btn_call_uav;
    private ImageView            mFlashView, mSettingView;
    private ImageView            mImgPreview;
    private TextView             mTextdel, mTextSave, mTextCancel;
    private LinearLayout         mBarBottom, btnThumbnailLayout;
    private RelativeLayout       mImgFrame;
    private View                 mHeaderBar,mRightBar;

    /**
     * mIsRecordMode follows the mode switch, and isRecording is true between a successful
     * startRecord and stopRecord.
     */
    private boolean mIsRecordMode             = false;
    private boolean isRecording               = false;
    private boolean hasOperate                = false;
    /**
     * Becomes true after any media insert. It decides whether the thumbnail opens anything and
     * which detail flag the back button reports.
     */
    private boolean mIsAddNew                 = false;
    private String  mSaveRoot;
    private String  mGalleryId, mGalleryName;
    private String  mGalleryShape;
    private String  mBizId;
    private String  mGallerySetDir;                       // 相册集的路径
    private String  mGalleryDir;                        // 每一个相册的路径
    /**
     * The default is 909 when the extra is absent; 908 is the only value that turns mNeedRecord
     * off.
     */
    private int     mGalleryType;
    private int     mTaskState;
    private int     mFromTag;
    /**
     * Capture file names are built from the gallery id and the current millisecond time; for
     * example, id A1 at time 123 gives A1_123.jpg or A1_123.mp4.
     */
    private String  imgName, videoName;
    /**
     * Time of the last accepted or ignored record press. It starts at 0, so the first press always
     * passes the one-second check.
     */
    private long startTime = 0;
    private long endTime;

    private OrientationEventListener orientationEventListener = null;

    /**
     * mMedia is the most recently built row, and mMediaList collects every row inserted during
     * this visit.
     */
    private Media           mMedia      = null;
    private List<Media>     mMediaList  = new ArrayList<Media>();

    /**
     * Refreshed from the overlay's last location at startup, on each location change, on each
     * sensor update and before each capture.
     */
    private Location mCurLocation;

    private TextView tv_satellite;

    private ImageView iv_satellite;

    private ConfigTaskInfo taskInfo;
    /**
     * Taken from the "request_code" extra (default -1) and echoed back only in the SDK 21 and
     * below broadcast.
     */
    private int requestCode;
    private TextView                mAzimuthTv;
    private View                    mBackView, mAzimuthView, gpsInfoLayout;
    private ViewGroup                mMapLayout       = null;
    private MapView                  mMapView         = null;
    private MyLocationOverlay        m_myLocationOverlay = null;
    /**
     * Compass heading from 0 up to but not including 360, recomputed on every sensor event by
     * calculateOrientation.
     */
    private double                   mAzimuthDeg;
    private GpsUtils                 mGpsUtils;
    private GpsUtils.OnSatelliteListener mOnSatelliteListener;
    /**
     * One error buffer passed to every data manager call on this screen.
     */
    private StringBuffer             mStrErr          = new StringBuffer();
    /**
     * Holds the f_id, f_shape and f_shape1 values of the loaded parcel as strings; it stays empty
     * when no row matched.
     */
    private Map<String,String> tubanFieldKeyValue = new HashMap<>();

    private ConfigTaskDataManager dataManager;
    private String                placeType;
    /**
     * The accelerometer and magnetic sensors feed mAzimuthDeg; the orientation sensor feeds
     * orientationInfo only.
     */
    private Sensor  accelerometerSensor, magneticFieldSensor, orientationSensor;
    private SensorManager sm;
    private boolean mNeedRecord;

    private Criteria  criteria;
    private LocationManager lm;

    /**
     * Parcel shape area divided by 666.66, and 0 when no row was found; the UAV branch compares it
     * with each PhotoConfig's area range.
     */
    private double area;
    private int droneNum;
    private int photoNum;
    private int videoNum;
    private int  mFtypetype;
    private int  mMapType = 1;
    /**
     * Time of the last volume-key press, used to let the volume shutter fire at most once per
     * second.
     */
    private long preVolumeTime = 0;

    private SurveyApp mApp;

    /**
     * Receives the rounded orientation-sensor angle from onSensorChanged.
     */
    private AngleListener orientationInfo  = new AngleListener();

    /**
     * First row returned for the gallery id, or null when the query found none; the distance check
     * and the UAV label both read it.
     */
    private ConfigTaskTuban taskTuban;

    private SimpleDateFormat  timeSdf;
    /**
     * Number of route points in the current recording. When it is 0, the next setVideoLocation
     * starts a fresh VideoLocation.
     */
    private int    m_position   = 0; // 记录标签
    private List<Integer> mTimeItems    = new ArrayList<Integer>();
    /**
     * Serializes the recorded route into JSON with starttime, endtime, timeinterval and an items
     * array holding position, x, y and angel per point. Null input returns "". A JSONException is
     * only printed, so the text returned holds whatever keys were set before it. Two points give,
     * for example,
     * {"starttime":…,"endtime":…,"timeinterval":1,"items":[{"position":1,…},{"position":2,…}]}.
     */
    private String      changeNotArrayDateToJson(VideoLocation videoLocation)
    {
        if (videoLocation == null)
        {
            return "";
        }
        JSONObject jsonInfo = new JSONObject();
        try
        {
            jsonInfo.put("starttime", videoLocation.starttime);
            jsonInfo.put("endtime", videoLocation.endtime);
            jsonInfo.put("timeinterval", videoLocation.timeinterval);

            JSONArray itemsArr = new JSONArray();
            for (int i = 0; i < videoLocation.itemsList.size(); i++)
            {
                JSONObject itemsObj = new JSONObject();
                itemsObj.put("position", videoLocation.itemsList.get(i).position);
                itemsObj.put("x", videoLocation.itemsList.get(i).x);
                itemsObj.put("y", videoLocation.itemsList.get(i).y);
                itemsObj.put("angel", videoLocation.itemsList.get(i).angel);
                itemsArr.put(itemsObj);
            }
            jsonInfo.put("items", itemsArr);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        Log.i("test", jsonInfo.toString());
        return jsonInfo.toString();
    }

    /**
     * The order of setup steps matters. The extras and the parcel shape are read first because
     * initMapView sends mGalleryShape to the map. initView must come before initClick and
     * initMapView, which use the views it finds, such as mMapLayout. initMapView must come before
     * initLocation, which takes the overlay from mPicMapManager.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registered here and removed again in onDestroy.
        ActivityCollector.addActivity(this);
        // requestWindowFeature has to run before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_self_config_task_camera);
        mApp = (SurveyApp) getApplication();
        mContext = this;

        requestCode = getIntent().getIntExtra("request_code", -1);
        mFromTag = getIntent().getIntExtra(EXTRA_FROM_TAG, 0);
        mGallerySetDir = getIntent().getStringExtra(EXTRA_GALLERY_SET_DIR);
        mGalleryId = getIntent().getStringExtra(EXTRA_GALLERY_ID);
        mGalleryName = getIntent().getStringExtra(EXTRA_GALLERY_NAME);
        // With no extra the type is 909; only 908 changes behaviour here, through mNeedRecord.
        mGalleryType = getIntent().getIntExtra(EXTRA_GALLERY_TYPE, 909);
        mIsRecordMode = getIntent().getBooleanExtra(EXTRA_IS_RECORD_MODE, false);
        mMapType = getIntent().getIntExtra(EXTRA_MAP_TYPE, 1);
        mBizId = StringUtil.getString(getIntent().getStringExtra(EXTRA_BIZID), "");
        mTaskState = getIntent().getIntExtra(EXTRA_TASK_STATE, 0);
        mFtypetype = getIntent().getIntExtra(EXTRA_F_TYPE_TYPE, 0);
        mNeedRecord = mGalleryType == 908 ? false : true;

        droneNum=getIntent().getIntExtra(EXTRA_DRONE_NUM,0);
        photoNum=getIntent().getIntExtra(EXTRA_PHOTO_NUM,0);
        videoNum=getIntent().getIntExtra(EXTRA_VIDEO_NUM,0);

	    // onCreate reads taskInfo.f_tablename directly, so the caller must supply this extra.
	    taskInfo = (ConfigTaskInfo) getIntent().getSerializableExtra(EXTRA_CONFIG_TASK_INFO);

        // An empty id only shows a toast and setup continues; a null id is concatenated as the
        // text "null" in the path below.
        if (TextUtils.isEmpty(mGalleryId))
        {
            ToastUtil.showMsg(mContext, "图斑编号为NULL!");
        }
        // For example, a set directory /sd/set and id A1 give /sd/set/media/A1, which becomes the
        // container's root path for every capture.
        mGalleryDir = mGallerySetDir + File.separator + "media"
                + File.separator + mGalleryId;

        // Created up front so the photo and video files can be written into it.
        FileUtil.mkDirs(mGalleryDir);
        timeSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        //初始化图斑
        List<TaskField> taskFields =  new ConfigTaskHelper(taskInfo.f_tablename + ".db").getTaskFieldsByTableName(TaskField.class, taskInfo.f_tablename);
        // The database file is CONFIG_TASK_PATH/<table>.db, opened with the field list read from
        // the same table.
        dataManager = ConfigTaskDataManagerFactory.getConfigTaskDataManager(this, SurveyApp.CONFIG_TASK_PATH + File.separator + taskInfo.f_tablename+".db", taskInfo.f_tablename, taskFields);
        // 转义单引号，防止图斑编号破坏查询语句
        List<ConfigTaskTuban> taskTubans = dataManager.selectDatas("select * from "+taskInfo.f_tablename+" where f_id  =  '" + String.valueOf(mGalleryId).replace("'", "''") + "'",mStrErr);
        // Only the first matching row is used. With no match, taskTuban and mGalleryShape stay
        // null and area stays 0.
        if(taskTubans != null && taskTubans.size() >0){
            taskTuban = taskTubans.get(0);
            tubanFieldKeyValue.clear();
            // Only the id and the two shape fields are copied into the map; the other fields are
            // read later from taskTuban itself.
            for (TaskField taskField : taskTuban.getTaskFields()) {
                if(taskField.f_fieldname.equals("f_id")){
                    tubanFieldKeyValue.put("f_id",String.valueOf(taskField.getValue()));
                }else if(taskField.f_fieldname.equals(F_SHAPE)){
                    tubanFieldKeyValue.put(F_SHAPE,String.valueOf(taskField.getValue()));
                }else if(taskField.f_fieldname.equals(F_SHAPE1)){
                    tubanFieldKeyValue.put(F_SHAPE1,String.valueOf(taskField.getValue()));
                }
            }
            String s;
            // The second shape wins when it is non-empty, the same rule the shutter distance
            // checks use.
            if(!TextUtils.isEmpty(tubanFieldKeyValue.get(F_SHAPE1))){
                s =  tubanFieldKeyValue.get(F_SHAPE1);
            }else {
                s =  tubanFieldKeyValue.get(F_SHAPE);
            }
            mGalleryShape = s;
            // For example, a shape area of 1333.32 gives area 2.0 after the division below, which
            // is the unit the PhotoConfig ranges are compared in.
            area = MapUtil.getArea(mGalleryShape);
            area  = area/666.66;
         }

        // initSensors runs first, but sensor events reach onSensorChanged only after onCreate
        // returns, by which time initView has found mAzimuthTv.
        initSensors();
        initView();
        initClick();
        initMapView();
        initLocation();
        initGps();
        mSaveRoot = "test";
        // Applies the starting mode from the extra: it shows the matching shutter and switches the
        // container.
        refreshMode(mIsRecordMode);

        // Starts tracking the device rotation so a recording can pass the current orientation to
        // startRecord.
        startOrientationChangeListener();
    }

    /**
     * Sets up fine-accuracy, low-power location criteria, then takes the overlay from the map
     * controller. When there is no overlay it shows a toast and returns before attaching any
     * listener, leaving m_myLocationOverlay null, which both shutters treat as having no fix.
     */
    private void initLocation()
    {
        // 得到控制位置信息的管理器
        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // 过滤参数
        criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);// 高精度
        criteria.setAltitudeRequired(false);// 不查询海拔信息
        criteria.setBearingRequired(false);// 不查询方向信息
        criteria.setCostAllowed(true);// 是否允许付费
        criteria.setPowerRequirement(Criteria.POWER_LOW);// 设置低耗电
        lm.getBestProvider(criteria, true);

        m_myLocationOverlay = mPicMapManager.getLocationOverlay();
        if (m_myLocationOverlay == null)
        {
            Toast.makeText(mContext, "请先定位再拍照", Toast.LENGTH_SHORT).show();
            return;
        }
        m_myLocationOverlay.setOverlayVisible(false);//在照片界面隐藏定位图层
        m_myLocationOverlay.isReady();
        // With a point already available, the map is focused on it and the marker gets the last
        // location and the current heading.
        if (m_myLocationOverlay.getPoint() != null)
        {
            mMapView.setFocusPos(mPicMapManager.getLocationPos(), 0.5f);
            mCurLocation = m_myLocationOverlay.getLastLocation();
            mPicMapManager.updateLocation(mCurLocation.getLongitude(), mCurLocation.getLatitude(),
                    mAzimuthDeg);
        }
        // 监听
        m_myLocationOverlay.setLocationListener(new MyLocationOverlay.OnLocationChangedListener()
        {
            @Override
            public void onLocationChanged(Location location)
            {
                mCurLocation = m_myLocationOverlay.getLastLocation();
            }
        });
        // Read again at the end so mCurLocation is set even when no point was available above.
        mCurLocation = m_myLocationOverlay.getLastLocation();
    }

    /**
     * Creates the controller, sets its mode and sends it the parcel shape. The MapView is removed
     * from any existing parent first, because Android refuses to add a view that already has a
     * parent.
     */
    private void initMapView()
    {
        mPicMapManager = new MapViewController(this);
        mPicMapManager.setMode(mMapType);
        mPicMapManager.onMessage(mGalleryShape);
        mMapView = mPicMapManager.getMapView();
        // Returning false means the listener consumes nothing, so the map's own touch handling
        // still runs.
        mMapView.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return false;
            }
        });
        if (mMapView.getParent() != null)
        {
            ((ViewGroup) mMapView.getParent()).removeView(mMapView);
        }
        // mMapLayout comes from initView, so that method has to run first.
        mMapLayout.addView(mMapView);
    }

    private void initClick()
    {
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
        // Both back paths return the gallery id, mFromTag and mIsAddNew and then finish. They
        // differ only in RESULT_IS_SHOW_GALLERY_DETAIL: false when nothing was captured, true
        // after a capture.
        mBackView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Nothing was added during this visit, so the caller is told not to open the
                // gallery detail.
                if (mIsAddNew == false)
                {
                    // On SDK 21 and below the result goes out as a broadcast with action
                    // com.leader.activity_for_result, carrying result_code and request_code;
                    // otherwise it goes through setResult.
                    if(Build.VERSION.SDK_INT<=21){
                        Intent intent = new Intent();
                        intent.setAction("com.leader.activity_for_result");
                        intent.putExtra(RESULT_FROM_TAG, mFromTag);
                        intent.putExtra(RESULT_IS_ADD,mIsAddNew);
                        intent.putExtra(RESULT_GALLERY_ID,mGalleryId);
                        intent.putExtra(RESULT_IS_SHOW_GALLERY_DETAIL,false);
                        intent.putExtra("result_code", Activity.RESULT_OK);
                        intent.putExtra("request_code", requestCode);
                        sendBroadcast(intent);
                    }else {
                        Intent intent = new Intent();
                        intent.putExtra(RESULT_FROM_TAG, mFromTag);
                        intent.putExtra(RESULT_IS_ADD,mIsAddNew);
                        intent.putExtra(RESULT_GALLERY_ID,mGalleryId);
                        intent.putExtra(RESULT_IS_SHOW_GALLERY_DETAIL,false);
                        setResult(RESULT_OK,intent);
                    }
                    finish();
                    return;
                }

                // At least one media row was inserted, so the result asks for the gallery detail
                // to be shown.
                if(Build.VERSION.SDK_INT<=21){
                    Intent intent = new Intent();
                    intent.setAction("com.leader.activity_for_result");
                    intent.putExtra(RESULT_FROM_TAG, mFromTag);
                    intent.putExtra(RESULT_IS_ADD,mIsAddNew);
                    intent.putExtra(RESULT_GALLERY_ID,mGalleryId);
                    intent.putExtra(RESULT_IS_SHOW_GALLERY_DETAIL,true);
                    intent.putExtra("result_code", Activity.RESULT_OK);
                    intent.putExtra("request_code", requestCode);
                    sendBroadcast(intent);
                }else {
                    Intent intent = new Intent();
                    intent.putExtra(RESULT_FROM_TAG, mFromTag);
                    intent.putExtra(RESULT_IS_ADD,mIsAddNew);
                    intent.putExtra(RESULT_GALLERY_ID,mGalleryId);
                    intent.putExtra(RESULT_IS_SHOW_GALLERY_DETAIL,true);
                    setResult(RESULT_OK,intent);
                }
                finish();
            }
        });
        // 录像的开始和停止
        mContainer.setOnVideoRecordListener(new CameraContainer.OnVideoRecordListener()
        {
            // Each setLocation call from the container adds one route point through
            // setVideoLocation. startLocation does nothing, because the route is started lazily
            // when m_position is 0.
            @Override
            public void setLocation()
            {
                setVideoLocation();
            }

            @Override
            public void startLocation()
            {
            }

            // The container's stop signal goes through stopRecord, so the flag and the button icon
            // are reset the same way as for a manual stop.
            @Override
            public void stop()
            {
                stopRecord();
            }
        });

    }

    /**
     * getDefaultSensor returns null for a sensor the device lacks, and registSensor skips any
     * null, so missing sensors just produce no readings.
     */
    private void initSensors()
    {
        sm = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelerometerSensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magneticFieldSensor = sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        orientationSensor = sm.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        registSensor();
    }

    /**
     * Finds every view and hides the header bar and the camera-switch button. The buttons shown
     * depend on the type: types 202 and 203 hide both the mode switch and the UAV button. For
     * gdzldj or gdhc tasks the UAV button is set INVISIBLE instead of GONE, so it keeps its space
     * in the layout.
     */
    private void initView(){
        mHeaderBar = findViewById(R.id.header_view);
        mHeaderBar.setVisibility(View.GONE);
        mRightBar = findViewById(R.id.setting_bar);
        mContainer = (CameraContainer) findViewById(R.id.container);
        mMapLayout = (ViewGroup) findViewById(R.id.map);
        //长度
        mContainer.setMaxTimeLength(15500);
        //分辨率
        mContainer.setMaxPicSize(1024);
        btnThumbnailLayout = (LinearLayout) findViewById(R.id.thumbnail_layout);
        mThumbView = (ImageView) findViewById(R.id.thumbnail);
        mVideoIconView = (ImageView) findViewById(R.id.video_icon_thumbnail);
        mVideoIconView.setVisibility(View.GONE);
        btn_call_uav = (ImageView) findViewById(R.id.iv_call_uav_photo);
        mCameraShutterButton = (ImageButton) findViewById(R.id.shutter_button);
        mRecordShutterButton = (ImageButton) findViewById(R.id.shutter_recorder);
        mSwitchModeView = (ImageView) findViewById(R.id.mode_switch);
        mSwitchCameraView = (ImageView) findViewById(R.id.camera_switch);
        mSwitchCameraView.setVisibility(View.GONE);
        mFlashView = (ImageView) findViewById(R.id.btn_flash);
        mSettingView = (ImageView) findViewById(R.id.btn_setting);

        mImgFrame = (RelativeLayout) findViewById(R.id.imgframe);
        mImgPreview = (ImageView) findViewById(R.id.img);
        mBarBottom = (LinearLayout) mImgFrame.findViewById(R.id.setting_bar1);
        mTextdel = (TextView) mBarBottom.findViewById(R.id.textdel);
        mTextSave = (TextView) mBarBottom.findViewById(R.id.textsava);
        mTextCancel = (TextView) mBarBottom.findViewById(R.id.textcancel);

        mBackView = findViewById(R.id.iv_back_video);
        mAzimuthView = findViewById(R.id.ll_azimuth);
        mAzimuthTv = (TextView) findViewById(R.id.tv_azimuth_info);
        gpsInfoLayout = findViewById(R.id.ll_gps_info);
        tv_satellite = (TextView) findViewById(R.id.tv_satellite);
        iv_satellite = (ImageView) findViewById(R.id.iv_satellite);

        if(mFtypetype==202||
                mFtypetype==203) {//无人机图斑拍照时不显示拍摄模式按钮
            mSwitchModeView.setVisibility(View.GONE);
            btn_call_uav.setVisibility(View.GONE);
        }else{
            if(taskInfo!=null&&(taskInfo.isGdzldj()||taskInfo.isGdhc())){
                mSwitchModeView.setVisibility(View.VISIBLE);
                btn_call_uav.setVisibility(View.INVISIBLE);
            }else {
                mSwitchModeView.setVisibility(View.VISIBLE);
                btn_call_uav.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stamps the end time on the current route, if there is one. onAnimtionEnd calls it before
     * serializing, so the saved JSON includes endtime.
     */
    private void stopTimedMessage() {
        if(this.videoLocation != null){
            this.videoLocation.endtime = System.currentTimeMillis();
        }
    }

    /**
     * Snaps the raw angle to the nearest quarter turn; for example, 50 becomes 90, 200 becomes 180
     * and 316 becomes 0. ORIENTATION_UNKNOWN (-1) matches no range and falls to 0.
     */
    private void startOrientationChangeListener() {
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
                orientation = rotation;
            }
        };
        // Enabled here; onPause disables it and onResume enables it again.
        orientationEventListener.enable();
    }

    /**
     * Uses the shared GpsUtils instance. Each satellite change redraws the satellite icon and
     * count. onPause and onResume toggle the satellite listening, and onDestroy removes this
     * listener.
     */
    public void initGps() {
        mGpsUtils = GpsUtils.getInstance(this);
        // 卫星状态监听
        mOnSatelliteListener = new GpsUtils.OnSatelliteListener() {
            @Override
            public void onSatelliteChange() {
                GpsUtils.refreshSatellite(iv_satellite, tv_satellite);
            }
        };
        mGpsUtils.addOnSatelliteListener(mOnSatelliteListener);
    }

    /**
     * Acts only on a non-null bitmap. At the end of a video it sets the route end time, shows the
     * video thumbnail and inserts a type 2 Media row with the route JSON. It then resets
     * m_position so the next recording starts a new route, and marks that media was added. For a
     * non-video result it only hides the video icon, because photo rows are inserted in
     * onTakePictureEnd.
     */
    @Override
    public void onAnimtionEnd(Bitmap bitmap, boolean videoRecorder) {
        if (null != bitmap) {
            if (videoRecorder) {
                //录制视频结束
                this.stopTimedMessage();
                mThumbView.setImageBitmap(bitmap);
                mVideoIconView.setVisibility(View.VISIBLE);

                long time = System.currentTimeMillis();
                mMedia = new Media();
                mMedia.setId(UUID.randomUUID().toString());
                mMedia.setGalleryOrDailyTaskId(mGalleryId);
                mMedia.setLocalPath(mGalleryDir + File.separator + videoName);
                mMedia.setTime(String.valueOf(time));
                mMedia.setType(2);
                mMedia.setVideorecord(changeNotArrayDateToJson(this.videoLocation));//视频录制添加的路线
                // The server path is user/gallery/time/type/id; for example, user u1, gallery A1,
                // time 123, type 2 and id x give media/u1/A1/123/2/x.mp4.
                String mediaPathOnServer = String.format(Locale.getDefault(), "media/%s/%s/%s/%s/%s.%s", mApp.getUserID(), mGalleryId, mMedia.getTime(), mMedia.getType(), mMedia.getId(), "mp4");
                mMedia.setServerpath(mediaPathOnServer);
                mMedia.setTypeType(mFtypetype);
                dataManager.insertMedia(mMedia, mStrErr);
                mMediaList.add(mMedia);

                m_position = 0;
                mIsAddNew = true;
            } else {
                mVideoIconView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Re-enables the shutter that onClick disabled, plays the reveal animation and shows the
     * bitmap. It then builds a type 1 Media row with the heading as text. When a location is
     * known, it adds lon, lat and a footprint polygon. The row is inserted even without a
     * location, in which case it has no coordinates or shape. Clearing isTaking at the end allows
     * the next capture.
     */
    @Override
    public void onTakePictureEnd(Bitmap bitmap) {
        mCameraShutterButton.setClickable(true);
        scaleAnimate(mContainer);
        mImgPreview.setImageBitmap(bitmap);
        mThumbView.setImageBitmap(bitmap);
        mVideoIconView.setVisibility(View.GONE);
        mContainer.setVisibility(View.VISIBLE);
        mHeaderBar.setVisibility(View.GONE);

        long time = System.currentTimeMillis();
        mMedia = new Media();
        mMedia.setId(UUID.randomUUID().toString());
        mMedia.setGalleryOrDailyTaskId(mGalleryId);
        mMedia.setLocalPath(mGalleryDir + File.separator + imgName);
        mMedia.setTime(String.valueOf(time));
        mMedia.setType(1);
        String mediaPathOnServer = String.format(Locale.getDefault(), "media/%s/%s/%s/%s/%s.%s", mApp.getUserID(), mGalleryId, mMedia.getTime(), mMedia.getType(), mMedia.getId(), "jpg");
        mMedia.setServerpath(mediaPathOnServer);
        mMedia.setAzimuth(String.valueOf(mAzimuthDeg));
        mMedia.setTypeType(mFtypetype);
        if (mCurLocation != null) {
            mMedia.setLon(mCurLocation.getLongitude());
            mMedia.setLat(mCurLocation.getLatitude());

            // 在拍摄方向15米处为中心生成视野矩形
            List<MapPos> points = new ArrayList<>();
            MapPos mecPos = com.garralin.cloudquery_leader.app.PubDef.GeoPointToMapPosMec(GeoPointEx.Double2GeoPoint(mMedia.getLon(), mMedia.getLat()));
            Log.i("shape", mecPos.getX() + "--" + mecPos.getY());
            Log.i("shape", "--" + mAzimuthDeg);
            // The azimuth is parsed back from the string stored on the media, so the shape agrees
            // with the saved value. For example, mAzimuthDeg 0 gives azimuth 0 and angle 90, so
            // the center moves 15 toward +Y. mAzimuthDeg 90 gives azimuth 90 and angle 0, so
            // the center moves 15 toward +X.
            double azimuth = Float.parseFloat(mMedia.getAzimuth()) % 360.0f;
            Log.i("shape", "-->" + azimuth);
            double angle = 90.0 - azimuth;
            double centerY = mecPos.getY() + Math.sin(Math.toRadians(angle)) * 15.0;
            double centerX = mecPos.getX() + Math.cos(Math.toRadians(angle)) * 15.0;
            MapPos center = new MapPos(centerX, centerY);

            // The footprint is a 10 by 20 rectangle centred 15 ahead. Its half diagonal is sqrt(5²
            // + 10²) = sqrt(125) ≈ 11.18, and the corners sit atan(2) ≈ 63.43° and atan(0.5) ≈
            // 26.57° off the viewing direction.
            double halfDiagonal = Math.sqrt(125.0);
            // Relative to the centre, the corners fall at +5/−5 along the view and ±10 across it.
            // For mAzimuthDeg 0 (angle 90) the offsets from the camera work out to (−10, 20),
            // (−10, 10), (10, 10) and (10, 20): 10 to 20 ahead and 20 wide.
            double corner1 = (angle + Math.toDegrees(Math.atan(2.0))) / 180.0 * Math.PI;
            MapPos pos1 = com.garralin.cloudquery_leader.app.PubDef.MapPosMecToPos84(new MapPos(
                    center.getX() + halfDiagonal * Math.cos(corner1), center.getY() + halfDiagonal * Math.sin(corner1)));
            double corner2 = (angle + 90.0 + Math.toDegrees(Math.atan(0.5))) / 180.0 * Math.PI;
            MapPos pos2 = com.garralin.cloudquery_leader.app.PubDef.MapPosMecToPos84(new MapPos(
                    center.getX() + halfDiagonal * Math.cos(corner2), center.getY() + halfDiagonal * Math.sin(corner2)));
            double corner3 = (angle + 180.0 + Math.toDegrees(Math.atan(2.0))) / 180.0 * Math.PI;
            MapPos pos3 = com.garralin.cloudquery_leader.app.PubDef.MapPosMecToPos84(new MapPos(
                    center.getX() + halfDiagonal * Math.cos(corner3), center.getY() + halfDiagonal * Math.sin(corner3)));
            double corner4 = (angle + 270.0 + Math.toDegrees(Math.atan(0.5))) / 180.0 * Math.PI;
            MapPos pos4 = com.garralin.cloudquery_leader.app.PubDef.MapPosMecToPos84(new MapPos(
                    center.getX() + halfDiagonal * Math.cos(corner4), center.getY() + halfDiagonal * Math.sin(corner4)));
            // The corners are added in rotation order so the ring traces the rectangle's edges
            // without crossing itself.
            points.add(pos1);
            points.add(pos2);
            points.add(pos3);
            points.add(pos4);
            // The WKT holds the corners after MapPosMecToPos84 converts them back from the
            // projected plane.
            mMedia.setShape(getWkt(points));
        }
        // The row is inserted whether or not a location was available, and it is also kept in
        // mMediaList.
        dataManager.insertMedia(mMedia, mStrErr);
        mMediaList.add(mMedia);
        mIsAddNew = true;
        isTaking = false;
    }

    /**
     * Copies the points into coordinates and repeats the first one at the end, because a JTS
     * LinearRing must be closed. Four corners give a five-coordinate ring such as POLYGON ((x1 y1,
     * x2 y2, x3 y3, x4 y4, x1 y1)). An empty list returns null, and JTS rejects rings with one to
     * three coordinates.
     */
    private String getWkt(List<MapPos> points) {
        if (points.size() == 0) {
            return null;
        }
        Coordinate[] coordinates = new Coordinate[points.size() + 1];
        for (int i = 0; i < points.size(); i++) {
            coordinates[i] = new Coordinate(points.get(i).getX(), points.get(i).getY());
        }
        // 首尾闭合
        coordinates[points.size()] = coordinates[0];
        GeometryFactory factory = new GeometryFactory();
        Geometry polygon = factory.createPolygon(factory.createLinearRing(coordinates), null);
        Log.i("shape", "-->" + polygon.toText());
        return polygon.toText();
    }

    /**
     * Grows the view from zero to full size around its centre while fading it in, over 100 ms.
     */
    private void scaleAnimate(View view) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(100);
        view.startAnimation(animationSet);
    }

    /**
     * 删除同名的视频文件
     */
    private void deleteSameFile() {
        // Runs just before startRecord with the freshly named video, so any leftover file at that
        // path is removed before recording writes there.
        File file = new File(mGalleryDir + File.separator + videoName);
        if (file.exists()) {
            file.delete();
        }
    }

    public void permissionCancel() {
        ToastUtil.showMsg(mContext, "权限拒绝后,可能导致功能无法正常使用!");
    }

    public void videoCancel() {
        ToastUtil.showMsg(mContext, "请打开该权限,否则无法进行录制视频!");
    }

    /**
     * Photo mode shows the photo shutter and the heading display, and video mode shows the record
     * shutter and hides the heading. The mode switch stops a recording before flipping
     * mIsRecordMode and calling this.
     */
    public void refreshMode(boolean isRecordMode) {
        if (!isRecordMode) {
            mSwitchModeView.setImageResource(R.drawable.ic_take_photo_mode);
            mCameraShutterButton.setVisibility(View.VISIBLE);
            mRecordShutterButton.setVisibility(View.GONE);
            mAzimuthView.setVisibility(View.VISIBLE);
            mContainer.switchMode(5);
        } else {
            mSwitchModeView.setImageResource(R.drawable.ic_video_mode);
            mCameraShutterButton.setVisibility(View.GONE);
            mRecordShutterButton.setVisibility(View.VISIBLE);
            mAzimuthView.setVisibility(View.GONE);
            mContainer.switchMode(0);
        }
    }

    /**
     * 录制视频时记录的路线
     */
    private VideoLocation videoLocation;

    /**
     * The first call after a reset creates the route, with its start time and a timeinterval of 1.
     * Every call appends a point built from the overlay's E6 coordinates divided by one million
     * (for example, 116500000 gives 116.5) and the current heading. Positions count from 1.
     */
    public void setVideoLocation() {
        if (m_position == 0) {
            videoLocation = new VideoLocation();//设置线路图
            videoLocation.starttime = System.currentTimeMillis();
            videoLocation.timeinterval = 1;
            videoLocation.itemsList = new ArrayList<VideoLocation.Item>();
        }
        VideoLocation.Item item = videoLocation.new Item();
        item.x = m_myLocationOverlay.getPoint().getLongitudeE6() * 1.0 / 1000000;
        item.y = m_myLocationOverlay.getPoint().getLatitudeE6() * 1.0 / 1000000;
        item.angel = mAzimuthDeg;
        m_position++;
        item.position = m_position;
        videoLocation.itemsList.add(item);
    }

    /**
     * Asks the container to stop with this activity as the listener, then clears isRecording and
     * restores the start icon. The mode switch calls it too, whether or not a recording is
     * running.
     */
    public void stopRecord() {
        mContainer.stopRecord(this);
        isRecording = false;
        mRecordShutterButton.setBackgroundResource(R.drawable.ic_video_start);
    }

    /**
     * Shows the too-far tip dialog. show() runs before findViewById because the dialog's content
     * views only exist once it has been shown. Either button informs the listener, if it is
     * non-null, and then closes the dialog.
     */
    public AlertDialog showDialog(boolean isFar, final PlotAreaMgr.onCheckListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(R.layout.dialog_tip).create();
        dialog.show();
        TextView contentTv = (TextView) dialog.findViewById(R.id.dialog_content);
        TextView okTv = (TextView) dialog.findViewById(R.id.dialog_ok);
        TextView rewriteTv = (TextView) dialog.findViewById(R.id.dialog_rewrite);
        contentTv.setText("您离地块太远了，请在现场拍摄！");
        rewriteTv.setText("重新拍摄");
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOk();
                }
                dialog.dismiss();
            }
        });
        rewriteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReWrite();
                }
                dialog.dismiss();
            }
        });
        return dialog;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Photo path, in order: busy check, per-type media limit, zjd limit, location fix,
            // distance warning, then capture.
            case R.id.shutter_button:
            {
                if(isTaking){
                    ToastUtil.showMsg(mContext, "正在处理,请稍后重试!");
                    return ;
                }
                // f_pic_config is a JSON array of per-type limits. For the entry matching
                // mFtypetype, rows with this gallery id and type are counted, and capture is
                // blocked once the count reaches amount; for example, amount "5" with 5 rows stops
                // it. A non-numeric amount makes Integer.parseInt throw.
                if (taskInfo != null && !TextUtils.isEmpty(taskInfo.f_pic_config)) {
                    List<AutoMediaConfig> configs = JSON.parseArray(taskInfo.f_pic_config, AutoMediaConfig.class);
                    for(AutoMediaConfig config : configs){
                        if(config.getTypetype() == mFtypetype){
                            String amount = config.getAmount();
                            //目前只处理媒体数超过多少时 不让继续拍照的情况
                            String where = "f_galleryid=? and f_typetype=?";
                            if(dataManager.getMediaNum(where, new String[]{mGalleryId, String.valueOf(mFtypetype)},mStrErr) >= Integer.parseInt(amount)) {
                                Toast.makeText(mContext, "当前类型最多拍摄" + amount + "张照片和视频，无法继续拍照！", Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                    }
                }
                // zjd tasks also cap rows of type 201 at 399, whichever type is being captured.
                if("zjd".equals(this.taskInfo.f_remark)) {
                    String where = "f_galleryid=? and f_typetype=?";
                    if(dataManager.getMediaNum(where, new String[]{mGalleryId, String.valueOf(201)},mStrErr) >= 399) {
                        Toast.makeText(mContext, "实地照片最多拍摄399张照片和视频，无法继续拍照！", Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                // Set before the location checks; each early return below clears it again.
                isTaking = true;
                //防止未定位时进行拍照动作
                if (m_myLocationOverlay == null || m_myLocationOverlay.getPoint() == null || m_myLocationOverlay.getPoint().getLatitudeE6() == 0 || m_myLocationOverlay.getPoint().getLongitudeE6() == 0) {
                    isTaking = false;
                    ToastUtil.showMsg(mContext, "暂未定位到您的位置，请稍后重试！");
                    return;
                } else {
                    // Re-read right before capture so the stamp and the footprint use the newest
                    // fix.
                    mCurLocation = m_myLocationOverlay.getLastLocation();
                    if (mCurLocation == null || mCurLocation.getLatitude() == 0 || mCurLocation.getLatitude() == 0) {
                        isTaking = false;
                        ToastUtil.showMsg(mContext, "暂未定位到您的位置，请稍后重试！");
                        return;
                    }

                    //判断拍摄点与地块的距离
                    int radius = 1;
                    // Compares the centre of the parcel's points with the capture point. A
                    // distance of 1000 × radius metres or more, which is 1000 m with radius 1,
                    // only shows a toast, and the capture still goes ahead.
                    if(taskTuban!=null){
                        String shape = null;
                        if(!TextUtils.isEmpty(tubanFieldKeyValue.get(F_SHAPE1))){
                            shape =  tubanFieldKeyValue.get(F_SHAPE1);
                        }else {
                            shape =  tubanFieldKeyValue.get(F_SHAPE);
                        }
                        if(shape!=null) {
                            List<MapPos> szLay = MapUtil.getListPoints(shape);//地块上点
                            GeoPoint center = PointUtil.getCenterGeoPos(szLay);
                            if(center != null){
                                if(mCurLocation!=null) {
                                    // The current fix is packed into a MapPos as (longitude,
                                    // latitude) before converting it to a GeoPoint.
                                    if (Spatialcalculate.toMeters(center, PubDef.MapPosToGeoPoint(new MapPos(mCurLocation.getLongitude(), mCurLocation.getLatitude()))) >= 1000*radius) {
                                        Toast.makeText(mContext, "拍摄点已超过您勾绘的地块范围" + radius + "公里！", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    }

                    mCameraShutterButton.setClickable(false);//便于防止拍照时绘制到一个图层
                    // Each name gets a new millisecond stamp, so a later capture does not reuse an
                    // earlier file name.
                    imgName =mGalleryId+"_" + System.currentTimeMillis() + ".jpg";
                    mContainer.setmPlaceType(placeType);
                    //图斑目录
                    mContainer.setRootPath(mGalleryDir + File.separator);
                    //点击拍摄时文字信息
                    String DocStamp = "Lon:" + new DecimalFormat("#.00000").format(mCurLocation.getLongitude()) + "，Lat:" +
                            new DecimalFormat("#.00000").format(mCurLocation.getLatitude());
                    // The watermark's first line uses "#.00000", so coordinates keep five
                    // decimals: 116.5 prints as "116.50000" and 0.5 as ".50000". The second line
                    // is the compass text plus the current time.
                    String DocStamp1 = CompassText.toCompassDirection(mAzimuthDeg) + "，" + TimeUtil.stampToDate(System.currentTimeMillis());

                    mContainer.setWordWaterMark(DocStamp, DocStamp1, "");
                    // This activity is the TakePictureListener, and onTakePictureEnd later
                    // re-enables the shutter and clears isTaking.
                    mContainer.takePicture(this, imgName);
                }
                break;
            }
            case R.id.shutter_recorder:
                //防止连续点击
                endTime = System.currentTimeMillis();
                Log.i("SelfCameraActivity", "onClick: "+(endTime-startTime));
                // Presses less than 1000 ms after the previous one are ignored, but startTime
                // moves forward either way. With presses at 0, 600 and 1700, the 600 press is
                // ignored and the 1700 press is accepted, because 1700 − 600 = 1100.
                if((endTime-startTime)<1000) {//防止连续点击
                    startTime = endTime;
                    return ;
                }else {
                    startTime = endTime;
                }
                // Starting a recording runs the same limit, location and distance checks as a
                // photo, but without the isTaking guard.
                if (!this.isRecording) {
                    if(taskInfo != null && !TextUtils.isEmpty(taskInfo.f_pic_config)) {
                        List<AutoMediaConfig> configs = JSON.parseArray(taskInfo.f_pic_config, AutoMediaConfig.class);
                        for (AutoMediaConfig config : configs) {
                            if (config.getTypetype() == mFtypetype) {
                                String amount = config.getAmount();
                                //目前只处理媒体数超过多少时 不让继续拍照的情况
                                String where = "f_galleryid=? and f_typetype=?";
                                if (dataManager.getMediaNum(where, new String[]{mGalleryId, String.valueOf(mFtypetype)}, mStrErr) >= Integer.parseInt(amount)) {
                                    Toast.makeText(mContext, "当前类型最多拍摄" + amount + "张照片和视频，无法继续拍照！", Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                        }
                    }
                    if("zjd".equals(this.taskInfo.f_remark)) {
                        String where = "f_galleryid=? and f_typetype=?";
                        if(dataManager.getMediaNum(where, new String[]{mGalleryId, String.valueOf(201)},mStrErr) >= 399) {
                            Toast.makeText(mContext, "实地照片最多拍摄399张照片和视频，无法继续拍照！", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }

                    if (m_myLocationOverlay == null || m_myLocationOverlay.getPoint() == null || m_myLocationOverlay.getPoint().getLatitudeE6() == 0 || m_myLocationOverlay.getPoint().getLongitudeE6() == 0) {
                        ToastUtil.showMsg(mContext, "暂未定位到您的位置，请稍后重试！");
                        return;
                    } else {
                        mCurLocation = m_myLocationOverlay.getLastLocation();

                        if (mCurLocation == null || mCurLocation.getLatitude() == 0 || mCurLocation.getLatitude() == 0) {
                            ToastUtil.showMsg(mContext, "暂未定位到您的位置，请稍后重试！");
                            return;
                        }

                        //判断拍摄点与地块的距离
                        int radius = 1;
                        if(taskTuban!=null){
                            String shape = null;
                            if(!TextUtils.isEmpty(tubanFieldKeyValue.get(F_SHAPE1))){
                                shape =  tubanFieldKeyValue.get(F_SHAPE1);
                            }else {
                                shape =  tubanFieldKeyValue.get(F_SHAPE);
                            }
                            if(shape!=null) {
                                List<MapPos> szLay = MapUtil.getListPoints(shape);//地块上点
                                GeoPoint center = PointUtil.getCenterGeoPos(szLay);
                                if(center != null){
                                    if(mCurLocation!=null) {
                                        if (Spatialcalculate.toMeters(center, PubDef.MapPosToGeoPoint(new MapPos(mCurLocation.getLongitude(), mCurLocation.getLatitude()))) >= 1000*radius) {
                                            Toast.makeText(mContext, "拍摄点已超过您勾绘的地块范围" + radius + "公里！", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        }
                        // One millisecond value feeds both updateTime and the video file name.
                        long time = System.currentTimeMillis();
                        updateTime = timeSdf.format(new Date(time));
                        videoName = mGalleryId+"_" + time + ".mp4";

                        deleteSameFile();

                        //判断是否可开启录制
                        isRecording = mContainer.startRecord(mGalleryDir, videoName, orientation);
                        // On success the route counter is reset, so the first setLocation call
                        // starts a new route; on failure only a toast is shown.
                        if (isRecording) {
                            m_position = 0;
                            mRecordShutterButton.setBackgroundResource(R.drawable.ic_video_stop);
                        } else {
                            ToastUtil.showMsg(this, "抱歉，暂无法录制视频！");
                        }
                    }
                } else {
                    // A press while recording stops it through the same path as the container's
                    // stop signal.
                    this.stopRecord();
                }
                break;

            case R.id.mode_switch:
                if (mIsRecordMode) {
                    stopRecord();
                }
                mIsRecordMode = !mIsRecordMode;
                refreshMode(mIsRecordMode);
                break;
            // Cycles the flash ON, OFF, AUTO, TORCH and back to ON, updating the icon each time;
            // any other mode is left unchanged.
            case R.id.btn_flash:
                if (mContainer.getFlashMode() == CameraView.FlashMode.ON) {
                    mContainer.setFlashMode(CameraView.FlashMode.OFF);
                    mFlashView.setImageResource(R.drawable.ic_flash_off);
                } else if (mContainer.getFlashMode() == CameraView.FlashMode.OFF) {
                    mContainer.setFlashMode(CameraView.FlashMode.AUTO);
                    mFlashView.setImageResource(R.drawable.ic_flash_auto);
                } else if (mContainer.getFlashMode() == CameraView.FlashMode.AUTO) {
                    mContainer.setFlashMode(CameraView.FlashMode.TORCH);
                    mFlashView.setImageResource(R.drawable.ic_flash_torch);
                } else if (mContainer.getFlashMode() == CameraView.FlashMode.TORCH) {
                    mContainer.setFlashMode(CameraView.FlashMode.ON);
                    mFlashView.setImageResource(R.drawable.ic_flash_on);
                }
                break;
            // The camera-switch view is hidden in initView but still has its click wired.
            case R.id.camera_switch:
                mContainer.switchCamera();
                break;
            case R.id.btn_setting:
                startActivity(new Intent(this, CameraSettingActivity.class));
                break;
            // Does nothing until a capture has been added. After that it sends the same result as
            // the back button after a capture and finishes.
            case R.id.thumbnail_layout:
                if(this.mIsAddNew == false){
                    return;
                }
                if(Build.VERSION.SDK_INT<=21){
                    Intent intentIn = new Intent();
                    intentIn.setAction("com.leader.activity_for_result");
                    intentIn.putExtra(RESULT_FROM_TAG, mFromTag);
                    intentIn.putExtra(RESULT_IS_ADD,mIsAddNew);
                    intentIn.putExtra(RESULT_GALLERY_ID,mGalleryId);
                    intentIn.putExtra(RESULT_IS_SHOW_GALLERY_DETAIL,true);
                    intentIn.putExtra("result_code", Activity.RESULT_OK);
                    intentIn.putExtra("request_code", requestCode);
                    sendBroadcast(intentIn);
                }else {
                    Intent intentIn = new Intent();
                    intentIn.putExtra(RESULT_FROM_TAG, mFromTag);
                    intentIn.putExtra(RESULT_IS_ADD,mIsAddNew);
                    intentIn.putExtra(RESULT_GALLERY_ID,mGalleryId);
                    intentIn.putExtra(RESULT_IS_SHOW_GALLERY_DETAIL,true);
                    setResult(RESULT_OK,intentIn);
                }
                finish();
                break;

            // Uses the dronemax of the first photo config whose area range holds area, where a
            // negative areamax means no upper bound. For example, configs [0,5)→2 and [5,−1)→4
            // with area 7 give 4. If no config matches, numCan stays 0, so any droneNum of 0 or
            // more blocks the call.
            case R.id.iv_call_uav_photo:
                if(mApp.getPhotoConfigs() != null && mApp.getPhotoConfigs().size() > 0){
                    int numCan = 0;
                    for(PhotoConfig photoConfig : mApp.getPhotoConfigs()){
                        //面积小于最小范围时跳过处理
                        if(area < photoConfig.getAreamin()){
                            continue;
                        }

                        if(area >= photoConfig.getAreamin() && area < photoConfig.getAreamax()){
                            numCan = photoConfig.getDronemax();
                            break;
                        }else if(area >= photoConfig.getAreamin() && photoConfig.getAreamax() < 0){
                            numCan = photoConfig.getDronemax();
                            break;
                        }
                    }


                    if(droneNum >= numCan){
                        ToastUtil.showMsgInCenterLong(mContext, "已达到无人机拍照数目上线，无法继续拍照！");
                        return;
                    }

                    mApp.getUserName();
                    mApp.getSurveyLogic().getSession(true);

                    //获取地址
                    String name1 = null;
                    // Chooses which parcel field labels the UAV request: the list field name from
                    // f_configinfo, else the first LIST group field from the task database. If
                    // neither yields a name, it falls back to f_tbbh for zjd tasks and f_tbmc for
                    // the rest. A parse failure is printed and leads to the same fallback.
                    if(taskInfo != null){
                        if(!TextUtils.isEmpty(taskInfo.f_configinfo)){
                            try{
                                ListShowConfigInfo listShowConfigInfo = JSON.parseObject(taskInfo.f_configinfo, ListShowConfigInfo.class);
                                if (listShowConfigInfo != null && listShowConfigInfo.getList() != null) {
                                    name1 = listShowConfigInfo.getList().getFieldname();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }else{
                            //自己设置显示名称
                            String path = SurveyApp.CONFIG_TASK_PATH + File.separator+taskInfo.f_tablename+".db";
                            ConfigTaskGroupHelper taskGroupHelper = ConfigTaskGroupFactory.getFactory().getConfigTaskGroupHelper(path, taskInfo.f_tablename);
                            if(taskGroupHelper != null && taskGroupHelper.checkGroupExist()) {
                                List<TaskGroupInfo> taskGroups = taskGroupHelper.getTaskGroupInfosByGroupCodeWithOrderAsc(GroupCode.LIST);
                                if(CollectionUtil.isNotEmpty(taskGroups)){
                                    TaskGroupInfo taskGroupInfo = taskGroups.get(0);
                                    name1 = taskGroupInfo.f_filedname;
                                }
                            }
                        }
                    }
                    if(TextUtils.isEmpty(name1)) {
                        if("zjd".equals(taskInfo.f_remark)){
                            name1 = "f_tbbh";
                        }else {
                            name1 = "f_tbmc";
                        }
                    }

                    //获取地址内容
                    String value = "";
                    // Takes the first field of the loaded parcel whose name matches; the value
                    // stays "" when there is no parcel or no match.
                    if(taskTuban != null){
                        List<TaskField> taskFields = taskTuban.getTaskFields();
                        for(TaskField taskField : taskFields){
                            if(taskField.f_fieldname.equals(name1)){
                                value =  String.valueOf(taskField.getValue());
                                break;
                            }
                        }
                    }

                    // After the other app is launched, the callback clicks the back view, so the
                    // caller gets the same result as a manual back press.
                    UAVutil.callUAV(mContext, mGalleryId, mGalleryShape, String.valueOf(mFtypetype), value, new UAVutil.AfterGotoApp() {
                        @Override
                        public void afterGotoApp() {
                                mBackView.callOnClick();//返回上级页面
                        }
                    });
                }else{
                    ToastUtil.showMsgInCenterLong(mContext, "未获取到无人机拍照数目配置，无法拍照！");
                }

               break;
            // Deletes the file of the last photo name and shows the camera and bars again in place
            // of the preview frame.
            case R.id.textdel:
                File file = new File(mGalleryDir + File.separator + imgName);
                file.delete();
                mContainer.setVisibility(View.VISIBLE);

                mHeaderBar.setVisibility(View.VISIBLE);
                mRightBar.setVisibility(View.VISIBLE);
                mImgFrame.setVisibility(View.GONE);
                break;
            case R.id.textsava:
                saveFile();
                break;
            // Returns hasOperate in the result and finishes, without the gallery id or the added
            // flag.
            case R.id.textcancel:
                saveFile();
                System.out.println("bbbbbbbbbbb");
                Intent intent1 = new Intent();
                intent1.putExtra("hasOperate", hasOperate);
                setResult(Activity.RESULT_OK, intent1);
                finish();
                System.gc();
                break;
        }
    }

    private void saveFile() {

    }

    /**
     * Sends the hardware back key through the on-screen back button, so both report the same
     * result.
     */
    @Override
    public void onBackPressed() {
        mBackView.callOnClick();
    }

    /**
     * The back key disables the orientation listener and, when hasOperate is set, stores it as a
     * result, then passes the event on to super. The volume keys act as the shutter for the
     * current mode.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                orientationEventListener.disable();
                if (hasOperate) {
                    Intent intent = new Intent();
                    intent.putExtra("hasOperate", hasOperate);
                    setResult(Activity.RESULT_OK, intent);
                }
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                // 音量键作为快门，1秒内只响应一次
                long time = System.currentTimeMillis();
                // preVolumeTime moves forward on every volume press, even an ignored one, so
                // auto-repeat events from a held key arriving less than a second apart fire only
                // the first time.
                if (time - preVolumeTime > 1000) {
                    (mIsRecordMode ? mRecordShutterButton : mCameraShutterButton).callOnClick();
                }
                preVolumeTime = time;
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Volume key-ups are consumed as well as key-downs, so neither half of the press reaches the
     * default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
            return super.onKeyUp(keyCode, event);
        }
        return true;
    }

    /**
     * Releases what onCreate set up: sensor listening, the map controller and its marker, the
     * satellite listener and the overlay reference. It also removes the activity from the
     * collector, then requests portrait.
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

        if (mGpsUtils != null && mOnSatelliteListener != null) {
            mGpsUtils.removeOnSatelliteListener(mOnSatelliteListener);
        }
        m_myLocationOverlay = null;
        ActivityCollector.removeActivity(this);
        //强制竖屏显示
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Pauses the orientation listener, satellite listening and the overlay's listeners; onResume
     * turns each back on.
     */
    @Override
    protected void onPause() {
        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
        if (this.mGpsUtils != null) {
            this.mGpsUtils.removeSatelliteListener();
        }
        if(this.m_myLocationOverlay != null){
            this.m_myLocationOverlay.resume();
            this.m_myLocationOverlay.unregisterListeners();
        }
        super.onPause();
    }

    /**
     * Restarts overlay tracking and its listeners, the orientation listener and satellite
     * listening. The overlay part is skipped when initLocation found no overlay.
     */
    @Override
    protected void onResume() {
        if(m_myLocationOverlay != null){
            m_myLocationOverlay.startTracking();
            m_myLocationOverlay.registerListeners();
        }
        if (orientationEventListener != null) {
            orientationEventListener.enable();
        }
        if (this.mGpsUtils != null) {
            this.mGpsUtils.addSatelliteListener();
        }
        super.onResume();
    }

    /**
     * Latest accelerometer and magnetic readings; both stay zero-filled until the first event of
     * their type arrives.
     */
    private float[] aValues = new float[3];

    private float[] mValues = new float[3];

    /**
     * All three sensors report to this activity at SENSOR_DELAY_NORMAL; a sensor the device lacks
     * is skipped.
     */
    private void registSensor() {
        if (accelerometerSensor != null) {//TYPE_ACCELEROMETER---加速度传感器
            sm.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        if (magneticFieldSensor != null) {//TYPE_MAGNETIC_FIELD---磁场传感器
            sm.registerListener(this, magneticFieldSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        if (orientationSensor != null) {//TYPE_ORIENTATION---方向传感器
            sm.registerListener(this, orientationSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    //计算方向感应角度，结果为0到360度
    private double calculateOrientation() {
        //旋转矩阵
        float[] rotate = new float[9];
        float[] outR = new float[9];
        float[] values = new float[3];
        // Builds the rotation matrix from gravity and the magnetic field. It then remaps X and Z
        // so the azimuth follows the direction the back camera faces when the device is held
        // upright. getOrientation gives the azimuth in radians between −π and π; for example, −90°
        // becomes (−90 + 360) % 360 = 270.
        SensorManager.getRotationMatrix(rotate, null, aValues, mValues);
        SensorManager.remapCoordinateSystem(rotate, SensorManager.AXIS_X, SensorManager.AXIS_Z, outR);
        SensorManager.getOrientation(outR, values);
        return (Math.toDegrees(values[0]) + 360) % 360;
    }

    /**
     * The accelerometer and magnetic arrays are cloned because Android may reuse a SensorEvent's
     * values array. Orientation-sensor angles above 180 become negative (270 becomes −90), and
     * large screens subtract 90 more (−180). Events of every type recompute mAzimuthDeg and
     * refresh the view.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            aValues = event.values.clone();
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            mValues = event.values.clone();
        } else if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            double degree = event.values[0];

            if (degree > 180) {
                degree = degree - 360;
            }

            //大屏设备修正90度
            Configuration config = getResources().getConfiguration();
            // The masked screen size is at least LARGE for both large and xlarge screens.
            boolean big = (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
            if (big) {
                degree = degree - 90;
            }

            orientationInfo.onAngleChanged(Math.round(degree));
            Log.i("--YK-->", "-绕Y轴值->" + event.values[1]);
        }
        mAzimuthDeg = calculateOrientation();
        updateView();
    }

    /**
     * Shows the heading as compass text and moves the map's location marker to the newest fix with
     * that heading. Because it runs on every sensor event, the marker turns as the device turns.
     */
    private void updateView() {
        mAzimuthTv.setText(CompassText.toCompassDirection(mAzimuthDeg));
        //用于实时更改拍摄点的方向
        if (mPicMapManager != null) {
            this.mCurLocation = m_myLocationOverlay.getLastLocation();
            if (mCurLocation != null) {
                mPicMapManager.updateLocation(mCurLocation.getLongitude(), mCurLocation.getLatitude(), mAzimuthDeg);
            }
        }
    }

}
