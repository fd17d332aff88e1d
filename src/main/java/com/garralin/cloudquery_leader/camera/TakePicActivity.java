/*
 * Runs a full-screen camera screen for survey photos, and reports the saved picture back to the
 * caller. For picType 1 and problem photos it also embeds a map, tracks the current location
 * against a target point built from the corrected coordinates, and drives a compass from the
 * accelerometer and magnetometer. A capture goes from onClick, which sets captureStatus from the
 * location checks, to takePicture, and then to onPictureTaken, which saves directly or asks for
 * confirmation first. After saving it calls sendResult and finishes. onCreate must read the intent
 * extras and call initViews before initMap, and initMap must run before loadOfflineMap and
 * initLocation. Two broadcast receivers close the screen when its mission or task is deleted.
 */
package com.garralin.cloudquery_leader.camera;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.CrashHandler;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.camera.heading.ScaleHolder;
import com.garralin.base.camera.old.view.CameraView;
import com.garralin.base.camera.old.view.PicCameraContainer;
import com.garralin.base.camera.old.view.RotateCircleView;
import com.garralin.cloudquery_leader.report.ErrorReporter;
import com.garralin.cloudquery_leader.export.util.PlotNumberUtil;
import com.garralin.cloudquery_leader.tracking.MyLocationOverlay;
import com.garralin.cloudquery_leader.util.ActivityCollector;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.GpsUtils;
import com.garralin.cloudquery_leader.util.ImageUtil;
import com.garralin.cloudquery_leader.util.PhoneUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;
import com.garralin.mobile.core.StringVector;
import com.garralin.mobile.datasources.CustomOfflineTdtTileDataSource;
import com.garralin.mobile.layers.CustomOfflineTdtTileLayer;
import com.garralin.mobile.layers.RasterTileLayer;
import com.garralin.mobile.ui.MapView;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own picture callback, click listener and sensor listener, so captured JPEG
 * bytes, button taps and sensor readings all arrive on this one instance and share its fields.
 */
public class TakePicActivity extends Activity implements
		Camera.PictureCallback, View.OnClickListener, SensorEventListener {
	
	/**
	 * Set by MissionSourceReceiver when a deletion broadcast lists the current missionId. It stays
	 * set, so onResume can still finish the screen if the broadcast arrived while paused.
	 */
	private MissionSourceReceiver missionReceiver;
	private boolean missionDeleted;
	
	/**
	 * Same pattern as the mission flag, driven by a matching "taskcode" extra in a task deletion
	 * broadcast.
	 */
	private TaskSourceReceiver taskReceiver;
	private boolean taskDeleted;

    /**
     * Redrawn by updateCompass after ScaleHolder receives the new relative angle.
     */
    private RotateCircleView circleView;
    private RelativeLayout compassLayout;//指南针容器
    private ImageView compassImage;//指南针图片

	private View hintView;//图片信息

	/**
	 * Only one of these three panels is shown at a time; updateLayoutRotation picks it from the
	 * rounded device orientation (0, 90 or 270).
	 */
	private View normalPanel; //正常控制面板
	private View rightPanel; //向右旋转的控制面板
	private View leftPanel; //向左旋转的控制面板
	
	private PicCameraContainer cameraContainer;
	private Button captureButton;
	private ImageView flashButton;
	private ImageView previewImage;
	
	private LinearLayout infoLayout;
	private TextView codeText;//拍摄点编号
	private TextView distanceText;//距离中心
	/**
	 * Rotated and translated as one unit by updateLayoutRotation so the controls stay upright when
	 * the phone turns.
	 */
	private ViewGroup rotatingContainer;//手机旋转时，控制面板集合层
	private TextView titleText;
	private TextView angleText;
	private View rotatingBar;//手机旋转时，纵向图片信息栏

    private SensorManager sensorManager; //传感器管理
    private Sensor magnetometer;//磁力传感器
    private Sensor orientationSensor;//方向传感器
    private Sensor accelerometer;//重力传感器

	private static final String TAG = "TakePicActivity";
	/**
	 * Root folder for offline map files; loadOfflineMap appends offlineMapPath to it and returns
	 * quietly if the result does not exist.
	 */
	String staticMapDir = Environment.getExternalStorageDirectory().getPath()+"/tianditu/staticMap/";

	/**
	 * Replaced with cloned arrays by onSensorChanged; getAzimuth reads both arrays and combines
	 * them. Until the first readings arrive, both arrays hold zeros.
	 */
	private float[] gravityValue = new float[3]; //重力值
    private float[] geomagneticValues = new float[3]; //地磁值
    /**
     * Only sent back in the broadcast branch of sendResult; the setResult branch relies on the
     * framework's own request code.
     */
    private int requestCode;//请求code
    private boolean isProblem; //是否是问题照片
    private int picType; //照片类型
    private int subType; //照片分类 1=远景照，2=近景照，3利用特征
    /**
     * Used both in the non-problem file name and as the returned pic_index.
     */
    private int index; //照片下标
    /**
     * A value of 2 is turned into 1 in onCreate. A value of 4 loads offline image and label
     * layers; 4 and 5 also hide and restore tile layers while the map is touched.
     */
    private int mapType; //地图类型, 4=离线地图, 5=自定义离线地图
    private String bh; //编号
    private boolean isSelfCreated; //是否自主创建
    private String missionId; //任务id
    private String saveDir;//照片保存路径
    private String taskCode; //任务code
    /**
     * Become targetLocation in initLocation. Both default to -1 when the extras are missing.
     */
    private double correctedLon;//纠正经度
    private double correctedLat;//纠正纬度

    private long captureTime;
    /**
     * Holds the time of the last tap on the capture button, used by the one-second double-tap
     * guard in onClick.
     */
    private long lastClickTime = 0;
    /**
     * Set in onClick just before capture and read in onPictureTaken: 0 saves at once, while 1 and
     * 2 first show a confirmation dialog. resetCapture puts it back to 0.
     */
    private int captureStatus = 0; //拍照状态：0-正常拍摄，1-定位未刷新，2-距离过远
    /**
     * Recomputed on every sensor event while listeners are registered. Listeners are removed at
     * capture, so the value returned as pic_azimuth is the last heading read before the picture
     * arrived.
     */
    private double azimuth;//方位角
    /**
     * True only between onResume and onPause. While it is false, the receivers only set their
     * flags and onResume finishes the screen later.
     */
    private boolean resumed;

	/**
	 * Reused for every save. savePicture clears it first and then fills it with error text for the
	 * failure toast and report.
	 */
	private StringBuffer resultBuffer = new StringBuffer();
    /**
     * True during live preview. onStartPreview clears it and resetCapture sets it again. onResume
     * uses it to choose between preview and still image and to decide whether to register sensors,
     * and updateLayoutRotation uses it to choose which angle to lay out by.
     */
    private boolean isPreviewing = true;
    private SimpleDateFormat dateFormat;
    /**
     * Last rounded device orientation (0, 90, 180 or 270) from the orientation listener.
     */
    private int orientationDegrees = 0;
    /**
     * Returned by the camera container at capture. It rotates the saved bitmap and replaces
     * orientationDegrees for the layout while a captured image is shown.
     */
    private int rotationDegrees;

    private Context context;
    private SurveyApp surveyApp;
    private ViewGroup mapContainer = null;
    private MapView mapView = null;
    private MapViewController mapHelper=null;
    private CustomOfflineTdtTileLayer local=null;
    private CustomOfflineTdtTileLayer labelLayer=null;
    private RasterTileLayer rasterLayer=null;
    private GpsUtils gpsUtils = null;

    private MyLocationOverlay locationHelper = null;
    /**
     * Built in initLocation before currentLocation can become non-null, so a non-null
     * currentLocation implies this is set.
     */
    private Location targetLocation; //拍照中心点定位
    private Location currentLocation; //当前定位
    /**
     * Bearing in degrees from the current position to the target, in the range 0 to 360. It is
     * refreshed on location updates only for picType 1.
     */
    private double mapBearing;//当前拍照位置与图斑中心点的方位
    private String picPath = "";
    /**
     * Stamped in onStartPreview when the shutter is triggered and cleared by resetCapture.
     */
    private String picTime = ""; //照片拍摄时间，格式yyyy-MM-dd HH:mm:ss
    private String offlineMapPath = null;
    private OrientationEventListener orientationListener = null;
    private LocationManager locationManager;
    private Criteria criteria;

	/**
	 * Marks the mission as deleted when the broadcast's "missionIds" list contains this screen's
	 * missionId. It finishes at once only if the screen is resumed; otherwise onResume does it.
	 */
	private class MissionSourceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        	Log.i(TAG, "onReceive: mission source del");
        	
        	List<String> missionIds = intent.getStringArrayListExtra("missionIds");
        	if (missionIds != null && missionId != null) {
        		if (missionIds.contains(missionId)) {
        			missionDeleted = true;
        		}
        	}
        	
        	Log.i(TAG, "onReceive: mission source del handle");
        	
        	if (resumed && missionDeleted) {
        		finish();
        	}
        }
    }
	
	/**
	 * Matches the broadcast's "taskcode" extra against taskCode. A missing extra or a null
	 * taskCode never matches, so the flag stays unchanged.
	 */
	private class TaskSourceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        	String _taskCode = intent.getStringExtra("taskcode");
    		if (taskCode != null && taskCode.equals(_taskCode)) {
    			taskDeleted = true; 
    		}

        	if (resumed && taskDeleted) {
        		finish();
        	}
        }
    }

	/**
	 * Straight-line distance in metres from the current fix to the target, or -1 without a fix.
	 * Callers check currentLocation first, so the -1 never reaches the 500 m comparisons.
	 */
	private float distanceToTarget() {
        return currentLocation != null ? currentLocation.distanceTo(targetLocation) : -1;
    }

	/**
	 * Maps a heading to one of eight 45° sectors centred on the compass points. For example, 100°
	 * falls in [67.5, 112.5) and gives due east ("正东"). Values outside [0, 360) keep the due-north
	 * default.
	 */
	private String directionName(double azimuth)
    {
        String result = "正北";

        // North is the only sector that wraps past 0°, so it needs two ranges: below 22.5 and from
        // 337.5 up.
        if (azimuth>=0 && azimuth<22.5 || azimuth>=337.5 && azimuth<360)
        {
            result = "正北";
        }
        else if (azimuth>=22.5&& azimuth<67.5)
        {
            result = "东北";
        }
        else if (azimuth>=67.5&&azimuth<112.5)
        {
            result = "正东";
        }
        else if (azimuth>=112.5&&azimuth<157.5)
        {
            result = "东南";
        }
        else if (azimuth>=157.5&&azimuth<202.5)
        {
            result = "正南";
        }
        else if (azimuth>=202.5&&azimuth<247.5)
        {
            result = "西南";
        }
        else if (azimuth>=247.5&&azimuth<292.5)
        {
            result = "正西";
        }
        else if (azimuth>=292.5&&azimuth<337.5)
        {
            result = "西北";
        }

        return result;
    }
    
	/**
	 * Only GONE and VISIBLE are handled, so any other value does nothing. VISIBLE shows just the
	 * normal panel and leaves the side panels for updateLayoutRotation to set.
	 */
	private void setControlsVisible(int visibilty) {
		if (visibilty == View.GONE) {
			normalPanel.setVisibility(View.GONE);
			rightPanel.setVisibility(View.GONE);
			leftPanel.setVisibility(View.GONE);
			
			rotatingContainer.setVisibility(View.GONE);
		}
		else if (visibilty == View.VISIBLE) {
			rotatingContainer.setVisibility(View.VISIBLE);
			
			normalPanel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Needs mapHelper and mapView, so initMap must run first. Returns without change for an empty
	 * path or a missing file. Otherwise it builds two layers from the same file, one for imagery
	 * and one for labels, both at zoom 1–18 with 256-pixel tiles, and adds the label layer after
	 * the imagery layer.
	 */
	private void loadOfflineMap(String offlineMapPath) {
		if(TextUtils.isEmpty(offlineMapPath))
			return;
		String sdpath = staticMapDir+ offlineMapPath;
		File file = new File(sdpath);
		if (!file.exists())
			return;
		try {
			//将离线地图的影像和标注加载
			StringVector sv = new StringVector();
			sv.add(staticMapDir + offlineMapPath);

			//影像图层数据源
			CustomOfflineTdtTileDataSource custom = new CustomOfflineTdtTileDataSource(1, 18, sv, mapHelper.getProjection());
			custom.setTileSize(256);
			custom.dataForImage();//设置为影像
			local = new CustomOfflineTdtTileLayer(custom);
			//标注图层数据源
			custom = new CustomOfflineTdtTileDataSource(1, 18, sv, mapHelper.getProjection());
			custom.setTileSize(256);
			custom.dataForLabel();//设置为标注
			labelLayer = new CustomOfflineTdtTileLayer(custom);
			mapView.getLayers().add(local);
			mapView.getLayers().add(labelLayer);

			Log.i(TAG, "加载离线地图成功");
		} catch (Exception ex) {
		    // On failure the map stays without offline layers; the error is toasted and reported
		    // rather than thrown.
		    Toast.makeText(context, "加载离线地图失败: "+ex.toString(), Toast.LENGTH_LONG).show();
			ErrorReporter.report(context, "拍照加载离线地图失败："+ex.getMessage());
		}
	}

    /**
     * Rotates previewBitmap by rotationDegrees, writes it into saveDir and returns true only if
     * the file then exists. The buffer is cleared first, so it holds only this attempt's error
     * text. Problem photos are named "yyyyMMdd_HHmmss.jpg"; others are named
     * "JCTB_<bh>_<timestamp>_<missionId>_<index>.jpg".
     */
    private boolean savePicture(StringBuffer buffer) {
    	buffer.setLength(0);
    	
        try {
            long startDecode = System.currentTimeMillis();

            Bitmap capturedBitmap = ImageUtil.rotateImageView(rotationDegrees, previewBitmap);

            // A null result is logged and reported but does not stop the method; the existence
            // check further down decides the return value.
            if (capturedBitmap == null) {
                Log.e(TAG, "dest bitmap is null");
				ErrorReporter.report(context, "拍照旋转图片失败");
            }

            Date t = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
            String imgName = "";

            //问题照片以当前时间命名，其余以编号命名
            int currentIndex = 0;

            if(isProblem) {
                imgName = format.format(t) + ".jpg";
            } else {
                currentIndex = index;
                imgName = "JCTB_" + bh + "_"  + format.format(t) + "_" + missionId + "_" + currentIndex + ".jpg";
            }

            ImageUtil.saveBitmapFile(capturedBitmap, saveDir, imgName);
            
            // Set before the file is checked; sendResult reads it after a successful save.
            picPath = saveDir + File.separator + imgName;

			File file = new File(picPath);
            // Success is judged only by the file being present on disk.
            boolean saved = file.exists();

            if (!saved) {
            	buffer.append("jpg file not exist");
            }
            
            return saved;
		} catch (Exception e) {
        	// When there is an underlying cause, it is written to the crash file. The exception
        	// text always goes into the buffer for the caller's toast and report.
        	if(e.getCause() != null) {
                CrashHandler.getInstance().saveCrashInfoToFile(e.getCause());
            }

            buffer.append(e.toString());
            
        	Log.e(TAG, "save failed: " + e.toString());
        	e.printStackTrace();
        	
			return false;
        }
    }

    /**
     * 获取手机的旋转角度
     */
    private double getAzimuth(){
        // Builds a rotation matrix from the latest gravity and magnetic readings and remaps it
        // with the X and Z axes. This remap is the standard one for a phone held upright, so the
        // heading follows the direction the camera points. getOrientation gives radians from -π to
        // π, and the result is shifted into [0, 360): for example, -90° becomes (-90 + 360) % 360
        // = 270.
        float[] values = new float[3];
        float[] R = new float[9];
        float[] outR = new float[9];
        SensorManager.getRotationMatrix(R, null, gravityValue, geomagneticValues);
        //按X轴、Z轴重新映射坐标系
        SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_X, SensorManager.AXIS_Z,outR);
        SensorManager.getOrientation(outR, values);
        return (Math.toDegrees(values[0])+360)%360;//转换到[0,360)范围
    }

	/**
	 * Location.bearingTo returns degrees east of true north between -180 and 180. Negative values
	 * are shifted, so -45 becomes 315. Returns -1 when there is no fix.
	 */
	private double getBearingToTarget() {
        if (currentLocation == null) {
            return -1;
        }

        double bearing = currentLocation.bearingTo(targetLocation);
        if (bearing < 0) {
            bearing = (bearing + 360) % 360;
        }

        return bearing;
    }

    /**
     * Leaves preview mode. It triggers the capture through the container with this activity as
     * callback, keeps the rotation the container returns, and stamps the capture time.
     */
    private void onStartPreview() {
        isPreviewing = false;

        rotationDegrees = cameraContainer.takePicture(this);

        picTime = dateFormat.format(new Date());
    }

    /* 恢复原状态 */
    private void resetCapture() {
        captureStatus = 0;
        isPreviewing = true;
        
        previewImage.setVisibility(View.GONE);
        cameraContainer.setCameraPreview(true);
        cameraContainer.startPreview();
        captureButton.setVisibility(View.VISIBLE);
        flashButton.setVisibility(View.VISIBLE);

        // The hint is shown only in the map-based modes, matching initViews.
        if(picType == 1 || isProblem) {
        	hintView.setVisibility(View.VISIBLE);
        }

        registerSensorListeners();
        picTime = "";
    }

    /**
     * Listens for the two deletion actions. unregisterReceivers in onDestroy undoes both
     * registrations.
     */
    private void registerReceivers() {
    	missionReceiver = new MissionSourceReceiver();
    	registerReceiver(missionReceiver, new IntentFilter("source.mission.del"));
    	
    	taskReceiver = new TaskSourceReceiver();
    	registerReceiver(taskReceiver, new IntentFilter("source.task.del"));
    }
    
    /**
     * Needs mapHelper and mapView from initMap. The provider name from getBestProvider only labels
     * targetLocation, which takes the corrected coordinates. Tracking starts on the map's location
     * overlay, and the map is centred on the fix if one already exists.
     */
    private void initLocation() {
    	locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);

		String locationProvider;
		locationProvider = locationManager.getBestProvider(criteria, true);
		
        targetLocation = new Location(locationProvider);
        targetLocation.setLongitude(correctedLon);
        targetLocation.setLatitude(correctedLat);

        locationHelper = mapHelper.getLocationOverlay();
		if (locationHelper != null) {
			locationHelper.startTracking();
			if (locationHelper.getPoint() != null) {
				mapView.setFocusPos(mapHelper.getLocationPos(), 0.5f);
			}

			// Each update refreshes currentLocation; for picType 1 it also updates the bearing and
			// the distance label.
			locationHelper.setLocationListener(new MyLocationOverlay.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    currentLocation = locationHelper.getLastLocation();

                    if(picType == 1) {
                        if (currentLocation != null) {
                            mapBearing = getBearingToTarget();
                        }
                        updateDistanceText();
                    }
                }
            });

			currentLocation = locationHelper.getLastLocation();
		}
		else {
			// Without an overlay, currentLocation stays null and onClick skips its location
			// checks, so captures go straight through with status 0.
			Toast.makeText(surveyApp, "请先定位再拍照", Toast.LENGTH_SHORT).show();
		}
	}
    
    /**
     * Creates the map controller in mode mapType and moves its MapView into mapContainer. While a
     * finger is down, the touch listener switches to mode 2 and hides the offline layers, and on
     * release it restores the mode and the layers. Returning false on press leaves the gesture to
     * the map view, while returning true on release consumes that event.
     */
    private void initMap() {
        mapHelper = new MapViewController(this);
        mapHelper.setMode(mapType);

        mapView = mapHelper.getMapView();
        mapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mapHelper.setMode(2);
                        if(mapType == 4) {
                            if (local != null) {
                                local.setVisible(false);
                            }

                            if (labelLayer != null) {
                                labelLayer.setVisible(false);
                            }

                            return false;
                        }
                        else if(mapType == 5) {
                            if(rasterLayer != null) {
                                rasterLayer.setVisible(false);
                            }

                            return false;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        mapHelper.setMode(mapType);
                        if (mapType == 4) {
                            if (local != null) {
                                local.setVisible(true);
                            }

                            if (labelLayer != null) {
                                labelLayer.setVisible(true);
                            }

                            return true;
                        } else if (mapType == 5) {
                            if (rasterLayer != null) {
                                rasterLayer.setVisible(true);
                            }

                            return true;
                        }
                        return true;
                }

                return false;
            }
        });

        // A view that already has a parent cannot be added with addView, so the MapView is
        // detached first if the controller hands back an attached one.
        if (mapView.getParent() != null) {
            ((ViewGroup) mapView.getParent()).removeView(mapView);
        }

        mapContainer.addView(mapView);
    }
	
	/**
	 * Looks up the three sensors, any of which may be null on a given device. Listeners are
	 * registered later, in onResume and resetCapture. It runs from initViews before initLocation,
	 * so currentLocation is still null here and the distance label starts as unknown ("未知").
	 */
	private void initSensors() {
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);//磁力传感器
        orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);//方向传感器
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);//加速度传感器（重力传感器）

        if (picType == 1) {
			if (currentLocation != null) {
                mapBearing = getBearingToTarget();
            }
            updateDistanceText();
		}
	}

    /**
     * Finds the views and wires only the flash and capture buttons to onClick. Map modes show the
     * controls and hint; problem photos hide the title and make the info bar INVISIBLE so it keeps
     * its space. picType 2 hides all of these, and other picType values keep the layout defaults.
     */
    private void initViews() {
        cameraContainer = findViewById(R.id.camera_container);
        previewImage = findViewById(R.id.preview_image);

        cameraContainer.setCameraPreview(true);

        normalPanel = findViewById(R.id.normal_panel);
        rightPanel = findViewById(R.id.right_panel);
        leftPanel = findViewById(R.id.left_panel);

        rotatingContainer = findViewById(R.id.controls_panel_rotating);
        titleText = findViewById(R.id.title_map_control);
        angleText = findViewById(R.id.angle_text);
        flashButton = findViewById(R.id.take_picture_flash);
        rotatingBar = findViewById(R.id.pic_info_rotating);
        infoLayout = findViewById(R.id.pic_info_layout);
        codeText = findViewById(R.id.pic_info_code);
        distanceText = findViewById(R.id.pic_info_distance);
        hintView = findViewById(R.id.picture_hint_container);

        ImageView photoIcon = findViewById(R.id.take_picture_panel);
        TextView typeText = findViewById(R.id.tv_type);

        compassLayout=(RelativeLayout)findViewById(R.id.layout_compass);//指南针图片
        compassImage=(ImageView)findViewById(R.id.opengl_layout_compass_image);

        circleView = (RotateCircleView)findViewById(R.id.angleView);
        mapContainer = (ViewGroup) findViewById(R.id.custom_switcher_map_container);
        captureButton = (Button) findViewById(R.id.take_picture_panel_capture);
        flashButton.setOnClickListener(this);
        captureButton.setOnClickListener(this);

		if(picType == 1 || isProblem){
			setControlsVisible(View.VISIBLE);
			hintView.setVisibility(View.VISIBLE);

            if (isProblem) {
                titleText.setVisibility(View.GONE);
                infoLayout.setVisibility(View.INVISIBLE);
            }
            else {
                titleText.setVisibility(View.VISIBLE);
                infoLayout.setVisibility(View.VISIBLE);

                if (subType == 1) {//1=远景照
                    titleText.setText("远景照");
                } else if (subType == 2) {//2=近景照
                    titleText.setText("近景照");
                } else if (subType == 3) {//3利用特征
                    titleText.setText("利用特征");
                }

                // The number is formatted by PlotNumberUtil, and the result differs for
                // self-created plots.
                codeText.setText("编号：" + PlotNumberUtil.formatBh(bh, isSelfCreated));
            }

			// Created only in the map modes; onPause and onResume check it for null.
			gpsUtils = GpsUtils.getInstance(this);

		    initSensors();
		}
		else if(picType == 2){
			setControlsVisible(View.GONE);
			infoLayout.setVisibility(View.GONE);
			hintView.setVisibility(View.GONE);
		}
    }

    /**
     * Filled by onPictureTaken and read by savePicture; onDestroy drops it.
     */
    private Bitmap previewBitmap;

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        try {
            previewBitmap = ImageUtil.decodeByteArray(data);

            if (previewBitmap == null) {
                Log.e(TAG, "preview decode failed");
                ErrorReporter.report(context, "拍照preview decode failed");
            }

            previewImage.setImageBitmap(previewBitmap);
            captureButton.setVisibility(View.GONE);
            flashButton.setVisibility(View.GONE);

            if (picType == 1) {
    			hintView.setVisibility(View.INVISIBLE);
            }
    		
    		if (sensorManager != null) {
    			sensorManager.unregisterListener(this);
    		}
    		
    		// The screen finishes whether or not the save worked. After a failed save no result is
    		// set or broadcast, so the caller sees the default canceled result.
    		if (captureStatus == 0) {
    			boolean saveOK = savePicture(resultBuffer);
            	if (saveOK) {
            		sendResult();
                }
            	else {
            		ToastUtil.showMsg(TakePicActivity.this, "抱歉，图片保存失败，请重新拍照:" + resultBuffer);
            		ErrorReporter.report(context, "拍照中图片保存失败："+resultBuffer);
                }
            	
    			finish();
            }
    		else if (captureStatus == 1 || captureStatus == 2) {
    			// Status 2 asks to confirm a shot taken more than 500 m from the plot centre;
    			// status 1 asks to confirm when the location has not refreshed.
    			String message =  captureStatus == 2 ? "与图斑中心点距离大于500米，确定拍照？" : "未刷新到当前位置，确定拍照？";
                    
    			TitleMessageDialog dialog =
                        new TitleMessageDialog(context, message,
                                "系统提示", 2);
                dialog.setCallback(new TitleMessageDialog.TitleMessageDialogListener() {
                    @Override
                    public void onPositiveClick(TitleMessageDialog dialog) {
                        dialog.dismiss();
                        
                        boolean saveOK = savePicture(resultBuffer);
	                	if (saveOK) {
	                		sendResult();
	                    }
	                	else {
	                		ToastUtil.showMsg(TakePicActivity.this, "抱歉，图片保存失败，请重新拍照:" + resultBuffer);
                            ErrorReporter.report(context, "拍照中图片保存失败："+resultBuffer);
	                    }
	                	
                        finish();
                    }

					@Override
					public void onNegativeClick(TitleMessageDialog dialog) {
						dialog.dismiss();
						
						resetCapture();
					}
				});
                // The dialog cannot be dismissed by back or an outside tap, so one of the two
                // callbacks always runs.
                dialog.setCancelable(false);
                dialog.show();
                
                dialog.setSize(0.9D, 0.3D);
    		}
        }
		catch (Exception e) {
			e.printStackTrace();
        }
		finally
        {
            cameraContainer.setCameraPreview(false);
            cameraContainer.stopPreview();
        }
    }

    /* 拍照，记录照片拍摄时间 */
    private void takePicture() {
    	long startTime = System.currentTimeMillis();

        onStartPreview();
    }

    /**
     * Has three states: no fix gives unknown ("未知"); more than 500 m gives "abnormal" ("异常") in
     * red; otherwise the distance to one decimal, so 123.46 m shows as 123.5m. The label "距离中心："
     * is five characters, so the span from 5 to 7 colours exactly the two characters after it.
     */
    private void updateDistanceText() {
        SpannableString str;
        if (currentLocation != null) {
            if (distanceToTarget() > 500) {
                str = new SpannableString("距离中心：异常");
                str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.error_red)), 5, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                String distanceText = String.format(Locale.getDefault(), "距离中心：%.1fm", distanceToTarget());
                str = new SpannableString(distanceText);
            }
        } else {
            str = new SpannableString("距离中心：未知");
        }

        this.distanceText.setText(str);
    }

    /**
     * Outside the map modes, picType 2 hides everything and returns; other types are left alone.
     * In map modes, the layout uses orientationDegrees during preview or rotationDegrees after
     * capture, with the compass and hint hidden. On devices whose natural orientation is portrait,
     * 270 is added mod 360, so 90 becomes 0 and 0 becomes 270. A value of 180 matches no branch
     * and keeps the previous layout.
     */
    private void updateLayoutRotation() {
        if(picType != 1 && !isProblem) {
            if(picType == 2) {
                setControlsVisible(View.GONE);
                infoLayout.setVisibility(View.GONE);
                compassLayout.setVisibility(View.GONE);
                hintView.setVisibility(View.GONE);
            }

            return;
        } else {
            setControlsVisible(View.VISIBLE);
            hintView.setVisibility(View.VISIBLE);
        }

        if(isProblem) {
            infoLayout.setVisibility(View.INVISIBLE);
        } else {
            infoLayout.setVisibility(View.VISIBLE);
        }

        int ori = orientationDegrees;
        if(!isPreviewing) {
            ori = rotationDegrees;
            compassLayout.setVisibility(View.GONE);
            hintView.setVisibility(View.GONE);
        }

        Log.i(TAG, "orientation=" + ori);

        if(PhoneUtil.getDefaultOrientation(this) == Configuration.ORIENTATION_PORTRAIT) {
            ori = (ori + 270) % 360;
        }

        if (ori == 0) {
            normalPanel.setVisibility(View.VISIBLE);
            rightPanel.setVisibility(View.GONE);
            leftPanel.setVisibility(View.GONE);

            rotatingContainer.setRotation(0);
            rotatingContainer.setTranslationX(0);
            rotatingContainer.setTranslationY(0);
            	
            rotatingBar.setRotation(0);
            rotatingBar.setTranslationX(0);
            rotatingBar.setTranslationY(0);

            compassLayout.setRotation(0);
        } else if (ori == 90) {
            normalPanel.setVisibility(View.GONE);
            rightPanel.setVisibility(View.VISIBLE);
            leftPanel.setVisibility(View.GONE);

            rotatingContainer.setRotation(270);
            // Moves the rotated container left by half the screen width minus half of 40dp, and
            // down by half the screen height.
            rotatingContainer.setTranslationX(-(DensityUtil.getScreenPixel(this).x / 2 - DensityUtil.dip2px(this, 40) / 2));
            rotatingContainer.setTranslationY(DensityUtil.getScreenPixel(this).y / 2);
            	
            rotatingBar.setRotation(270);
            rotatingBar.setTranslationX(0);
            // If half the info bar's width is larger than the distance from the top to its
            // vertical centre (height/2 + top), the bar moves down by that excess plus 19dp;
            // otherwise it stays put. For example, width 600, height 80 and top 100 give 300 >
            // 140, so the shift is 160 px plus 19dp.
            rotatingBar.setTranslationY(infoLayout.getWidth() / 2 > (infoLayout.getHeight()/2 + infoLayout.getTop()) ? DensityUtil.dip2px(this, 19f) + infoLayout.getWidth() / 2 - (infoLayout.getHeight()/2 + infoLayout.getTop()) : 0);

            compassLayout.setRotation(270);
        } else if (ori == 270) {
        	normalPanel.setVisibility(View.GONE);
            rightPanel.setVisibility(View.GONE);
            leftPanel.setVisibility(View.VISIBLE);

            rotatingContainer.setRotation(90);//旋转容器（按钮，图片）
            rotatingContainer.setTranslationX(DensityUtil.getScreenPixel(this).x / 2 - DensityUtil.dip2px(this, 40) / 2);
            rotatingContainer.setTranslationY(DensityUtil.getScreenPixel(this).y / 2);
            
            rotatingBar.setRotation(90);
            // Shifting by the screen width minus (left + right) moves the bar's centre from (left
            // + right)/2 to the mirrored point screen width − (left + right)/2.
            rotatingBar.setTranslationX(DensityUtil.getScreenPixel(this).x - (rotatingBar.getLeft() + rotatingBar.getRight()));
            rotatingBar.setTranslationY(infoLayout.getWidth() / 2 > (infoLayout.getHeight()/2 + infoLayout.getTop()) ? DensityUtil.dip2px(this, 19f) + infoLayout.getWidth() / 2 - (infoLayout.getHeight()/2 + infoLayout.getTop()) : 0);

            compassLayout.setRotation(90);
        }
    }

    /**
     * Both branches carry the same extras. Up to Lollipop the result goes out as a broadcast that
     * includes result_code and request_code; later versions use setResult. Longitude and latitude
     * are 0 when there is no fix.
     */
    private void sendResult() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("com.leader.activity_for_result");
            broadcastIntent.putExtra("pic_path", picPath);
            broadcastIntent.putExtra("media_type", picType);
            broadcastIntent.putExtra("pic_type", subType);
            broadcastIntent.putExtra("pic_index", index);
            broadcastIntent.putExtra("pic_time", picTime);
            broadcastIntent.putExtra("pic_azimuth", azimuth);

            if (currentLocation != null) {
                broadcastIntent.putExtra("pic_lon", currentLocation.getLongitude());
                broadcastIntent.putExtra("pic_lat", currentLocation.getLatitude());
            }
            else {
                broadcastIntent.putExtra("pic_lon", 0);
                broadcastIntent.putExtra("pic_lat", 0);
            }

            broadcastIntent.putExtra("result_code", Activity.RESULT_OK);
            broadcastIntent.putExtra("request_code", requestCode);

            sendBroadcast(broadcastIntent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("pic_path", picPath);
            intent.putExtra("media_type", picType);
            intent.putExtra("pic_type", subType);
            intent.putExtra("pic_index", index);
            intent.putExtra("pic_time", picTime);
            intent.putExtra("pic_azimuth", azimuth);

            if (currentLocation != null) {
                intent.putExtra("pic_lon", currentLocation.getLongitude());
                intent.putExtra("pic_lat", currentLocation.getLatitude());
            }
            else {
                intent.putExtra("pic_lon", 0);
                intent.putExtra("pic_lat", 0);
            }

            setResult(Activity.RESULT_OK, intent);
        }
    }

    /**
     * Registers only the sensors the device has; each event then flows into onSensorChanged.
     */
    private void registerSensorListeners(){
		if (accelerometer != null) {//注册重力传感器监听
			sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		}
        if (magnetometer != null) {//注册磁力传感器监听
        	sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
        if (orientationSensor != null) {//注册方向传感器监听
        	sensorManager.registerListener(this, orientationSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Log.i(TAG, "onSensorChanged: ");

        //1，加速度的周轴示例在手机水平放置并且面朝上相对地面静止时，属性values[0]值为0，values[1]值为0，values[2]值为9.8，手机从该状态向右、向左、向上、向下、向前、向后平移时values[0]值渐增、渐减、渐减、渐增、渐减、渐增，单位为m/s2；
        //3，方向传感器的周轴示例当手机水平放置并且面朝上相对地面静止时，属性values[0]手机相对自身的水平指向方位角，单位是度（正北0度，左负右正）；属性values[1]是手机相对自身的垂直指向仰俯角，单位是度（水平0度，头向上负，头向下正）；属性values[2]is Y周轴倾转角度，单位是度（手机水平放置0度，顺时针旋转，角度增大）
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            gravityValue = event.values.clone();
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagneticValues = event.values.clone();
        } else if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            double angle = event.values[0];
            int angleState = angle > 180 ? 1 : (angle == 180 ? 0 : -1);
            int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        }

        azimuth = getAzimuth();

        updateCompass();
    }

	/**
	 * The compass image turns by minus the heading, so its north mark keeps pointing north. With a
	 * fix, the label shows the sector name and the heading to two decimals; for example, 100.456
	 * shows as "正东  100.46°". The marker angle is mapBearing minus azimuth, so a target at 30°
	 * with a heading of 350° gives -320, the same direction as +40.
	 */
	private void updateCompass() {
		compassImage.setRotation((float) (-azimuth));

		if (currentLocation != null) {
			DecimalFormat df = new DecimalFormat("#0.00");
	        angleText.setText(directionName(azimuth)+"  "+df.format(azimuth) + "°");
	        ScaleHolder.setAngle((float) (mapBearing - azimuth));
	        circleView.invalidate();

			String debugInfo = "手机当前朝向：" + azimuth + "°" + "\n";
			debugInfo += "图斑方位角：" + mapBearing + "°" + "\n";
			debugInfo += "指南针旋转角度：" + (float)(-azimuth) + "\n";
			debugInfo += "图斑点旋转角度：" + (float)(mapBearing - azimuth);

			double delta = Math.abs(azimuth-mapBearing);
			if(delta > 180.0) {
				delta = 360 - delta;
			}

			int state = delta < 90 ? -1 : (delta == 90 ? 0 : 1);

            // Enabled only when a fix exists at the time of the compass update.
            captureButton.setClickable(true);
		}
		else {
			angleText.setText("未知");
		}
    }

    @Override
    public void onAccuracyChanged(Sensor paramSensor, int paramInt) {

    }

    /**
     * resumed is cleared first, so deletion broadcasts arriving from now on only set flags.
     * Sensors are removed in map modes, the orientation listener is turned off, and location
     * tracking is paused with its overlay hidden.
     */
    @Override
    protected void onPause() {
    	resumed = false;
    	
    	if(picType == 1 || isProblem) {
    		sensorManager.unregisterListener(this);
        }
        
        orientationListener.disable();

        if (locationHelper != null) {
            locationHelper.pause();
            locationHelper.setOverlayVisible(false);
		}
        
        if(gpsUtils != null) {
            gpsUtils.removeSatelliteListener();
        }

        super.onPause();
    }

    /**
     * A deletion that arrived while paused finishes the screen here and skips the rest. Sensors
     * come back only while previewing, so a captured heading is not overwritten. The view then
     * shows either the live preview or the captured still.
     */
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	resumed = true;
    	
    	if (missionDeleted || taskDeleted) {
    		finish();
    		
    		return;
    	}
        
    	if((picType == 1 || isProblem) && isPreviewing) {
            registerSensorListeners();
        }

        if (orientationListener != null) {
            orientationListener.enable();
        }

		if (locationHelper != null) {
            locationHelper.resume();
            locationHelper.setOverlayVisible(true);
        }
		
		if(isPreviewing) {
            previewImage.setVisibility(View.GONE);
            cameraContainer.setCameraPreview(true);
        } else {
            previewImage.setVisibility(View.VISIBLE);
            cameraContainer.setCameraPreview(false);
        }

        if(gpsUtils != null) {
            gpsUtils.addSatelliteListener();
        }
    }

    /**
     * Detaches the map view, removes the offline layers in offline mode, drops references,
     * releases the map controller and unregisters both receivers.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(mapContainer != null && mapView != null) {
            mapContainer.removeView(mapView);
        }

        if(mapType == 4 && mapView != null) {
            if(local != null) {
                mapView.getLayers().remove(local);
            }

            if(labelLayer != null) {
                mapView.getLayers().remove(labelLayer);
            }
        }

        local = null;
        labelLayer = null;
        orientationListener = null;
        previewBitmap = null;
        locationHelper = null;

        if (mapHelper != null) {
            mapHelper.release();
            mapHelper = null;
        }
        
        unregisterReceivers();

        ActivityCollector.removeActivity(this);
    }

    private void unregisterReceivers() {
    	if (missionReceiver != null) {
            unregisterReceiver(missionReceiver);
            missionReceiver = null;
        }
    	
    	if (taskReceiver != null) {
            unregisterReceiver(taskReceiver);
            taskReceiver = null;
        }
	}

	/**
	 * Order matters: views must exist before the map (mapContainer), and the map before offline
	 * layers and location tracking (mapHelper). Missing numeric extras default to -1, and map type
	 * 2 is handled as 1.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityCollector.addActivity(this);

        Log.i(TAG, "onCreate: ");

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_take_pic);
        
        context = this;
        surveyApp = (SurveyApp) getApplication();

        requestCode = getIntent().getIntExtra("request_code", -1);
        isProblem = getIntent().getBooleanExtra("isProblem", false);
        picType = getIntent().getIntExtra("picType", -1);
        subType = getIntent().getIntExtra("subType", -1);
        index = getIntent().getIntExtra("index", -1);
        mapType = getIntent().getIntExtra("mapType", -1);

        saveDir = getIntent().getStringExtra("savedir");
        
        isSelfCreated = getIntent().getBooleanExtra("isMyCreate", false);
        bh = getIntent().getStringExtra("bh");
        missionId = getIntent().getStringExtra("missionId");
        taskCode = getIntent().getStringExtra("taskcode");
        correctedLat = getIntent().getDoubleExtra("corrected_mission_lat", -1);
        correctedLon = getIntent().getDoubleExtra("corrected_mission_lon", -1);

        if(mapType == 2) {
			mapType = 1;
		}

		if(mapType == 4) {
			offlineMapPath = getIntent().getStringExtra("offline_map_path");
		}

		if(mapType == 5) {
			String customPath = getIntent().getStringExtra("self_offline_map_path");
		}

        byte[] bytes = getIntent().getByteArrayExtra("shape");

        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

		registerReceivers();
		initViews();

		if (picType == 1 || isProblem) {
			mapContainer.setVisibility(View.VISIBLE);
			
			initMap();
			
			if(mapType == 4 && !TextUtils.isEmpty(offlineMapPath)) {
				loadOfflineMap(offlineMapPath);
            }

            initLocation();
        }
		else {
			mapContainer.setVisibility(View.GONE);
        }

        initOrientationListener();
    }
    
    /**
     * The flash button cycles ON, OFF, AUTO, TORCH and back to ON, updating the icon each time.
     */
    @Override
    public void onClick(View v) {
		switch (v.getId()) {
            case R.id.take_picture_retry: //重拍
                resetCapture();
                break;
            case R.id.take_picture_flash: //切换闪光灯模式
                if(cameraContainer.getFlashMode() == CameraView.FlashMode.ON) {
                    cameraContainer.setFlashMode(CameraView.FlashMode.OFF);
                    flashButton.setImageResource(R.drawable.light_off_white);
                } else if(cameraContainer.getFlashMode() == CameraView.FlashMode.OFF) {
                    cameraContainer.setFlashMode(CameraView.FlashMode.AUTO);
                    flashButton.setImageResource(R.drawable.light_auto_white);
                } else if(cameraContainer.getFlashMode() == CameraView.FlashMode.AUTO) {
                    cameraContainer.setFlashMode(CameraView.FlashMode.TORCH);
                    flashButton.setImageResource(R.drawable.light_torch_white);
                } else if(cameraContainer.getFlashMode() == CameraView.FlashMode.TORCH) {
                    cameraContainer.setFlashMode(CameraView.FlashMode.ON);
                    flashButton.setImageResource(R.drawable.light_open_white);
                }

                break;
            case R.id.take_picture_complete: //点击保存照片
                savePicture(resultBuffer);
                break;
            case R.id.take_picture_panel_capture: //点击拍照按钮
            	// lastClickTime is updated even for ignored taps, so taps at 0, 800 and 1600 ms
            	// capture only once, because each gap is under 1000 ms.
            	captureTime = System.currentTimeMillis();
            	long deltaTime = captureTime - lastClickTime;
            	
            	lastClickTime = captureTime;
            	
            	if (deltaTime < 1000) {
                    break;
                }

            	captureStatus = 0;
            	
            	// In map modes a capture needs a fix. A fix older than 60 seconds gives status 1.
            	// Otherwise, for picType 1 only, a distance over 500 m gives status 2, so problem
            	// photos skip the distance check.
            	if (picType == 1 || isProblem) {
            		if (locationHelper != null) {
            			currentLocation = locationHelper.getLastLocation();
            			// A latitude of exactly 0 is treated the same as having no fix.
            			if (currentLocation == null || currentLocation.getLatitude() == 0 || currentLocation.getLatitude() == 0) {
            				ToastUtil.showMsg(this, "暂未定位到您的位置，请稍后重试！");
            			
            				break;
						}
            			
            			// The fix age is measured against getLastGarralinFixTime; 60 × 1000 ms is
            			// one minute.
            			if (currentLocation != null && (System.currentTimeMillis() - locationHelper.getLastGarralinFixTime()) > 60 * 1000) {
                            captureStatus = 1;//定位超过一分钟未刷新
                        }
            			else if(picType == 1 && distanceToTarget() > 500) {
            				captureStatus = 2;//位置问题照片
            			}
            		}
            	}

                takePicture();
                
                break;
        }
	}

    /**
     * Rounds the raw angle into quadrants: 0–45 and above 315 give 0, 46–135 give 90, 136–225 give
     * 180 and 226–315 give 270, so 100 becomes 90. OrientationEventListener reports -1 when the
     * phone lies flat; -1 matches no range and maps to 0. The compass and layout refresh only when
     * the quadrant changes.
     */
    private final void initOrientationListener() {
    	orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int degrees) {
            	int right = 0;
            	if ((degrees >= 0 && degrees <= 45) || (degrees > 315)) {
                	right = 0;
                } else if (degrees > 45 && degrees <= 135) {
                	right = 90;
                } else if (degrees > 135 && degrees <= 225) {
                	right = 180;
                } else if (degrees > 225 && degrees <= 315){
                	right = 270;
                }

            	if (right == orientationDegrees) {
                    return;
                }

                orientationDegrees = right;

            	updateCompass();
                updateLayoutRotation();
            }
        };
        orientationListener.enable();
	}
}
