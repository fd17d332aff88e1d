/*
 * Runs a landscape capture screen that takes a geotagged, watermarked photo or a short video near
 * a sample point and hands the result back to the caller. Sensor events flow through
 * updateOrientation and getDirectionName, which keep northAzimuth and directionText current.
 * Location callbacks and EventBus events maintain currentLocation. A 2-second timer refreshes the
 * overlay and, while recording, logs positions and counts down. A photo arrives in getPhotoResult
 * and is rotated, watermarked, saved, EXIF-tagged and hashed; stopVideoRecording fills the same
 * photoInfo map for a video. Each capture opens ImagePreView, and its result either ends the
 * screen through finish or deletes the captured files.
 */
package com.example.tool.camrea;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import base.AppConfig;
import common.SimpleTask;

import check.CheckCodeGenerator;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.tool.R;
import com.example.tool.camrea.bean.PhotoBean;
import com.example.tool.camrea.view.CameraSurfaceView;
import com.example.tool.camrea.view.RectOnCamera;
import com.example.tool.camrea.view.WarnningDialog;
import com.google.gson.reflect.TypeToken;
import com.quavefen.mapframe.core.MapSdkInitializer;
import com.quavefen.mapframe.core.enumeration.GeometryType;
import com.quavefen.mapframe.core.maps.GMapView;
import com.quavefen.mapframe.core.maps.IOnMapReady;
import com.quavefen.mapframe.core.util.Transformation;
import com.lorriren.common.location.AMapLocationClientSingleton;
import com.lorriren.common.location.AccurateLocation;
import com.lorriren.common.location.StopServiceLocation;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Geometry;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.MapboxMapOptions;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.FillLayer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.pluginscalebar.ScaleBarOptions;
import com.mapbox.pluginscalebar.ScaleBarPlugin;

import geo.FeatureMeasure;
import com.mapbox.turf.TurfMeasurement;

import hash.FileMd5Utils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import util.ClickUtils;
import util.CoordinateRounder;
import util.EncodeUtils;
import util.Cgcs2000Converter;
import util.ImageUtils;
import util.TimeUtils;

/**
 * Every interface listed here routes its callbacks into this one object: sensor readings, focus
 * requests from RectOnCamera, photo bytes and zoom from CameraSurfaceView, the map-ready signal,
 * location fixes and button clicks. These callbacks read and write the same fields below, so most
 * state is touched from several places.
 */
public class CameraActivity extends AppCompatActivity implements SensorEventListener, RectOnCamera.IAutoFocus, View.OnClickListener,
        CameraSurfaceView.IPhotoCallBack, IOnMapReady, AMapLocationListener {


    /**
     * 照片集合
     */
    private ArrayList<PhotoBean> photos = new ArrayList<>();



    /**
     * 传感器管理
     */
    private SensorManager sensorManager;

    /**
     * 加速度矢量数据
     */
    private Sensor accelerometer;

    /**
     * 磁力计
     */
    private Sensor magnetometer;

    /**
     * 缩放级别
     */
    private int zoomLevel = 0;

    /**
     * x坐标
     */
    private double pointLon;

    /**
     * y坐标
     */
    private double pointLat;

    /**
     * 中心x坐标
     */
    private double centerLon;

    /**
     * 中心y坐标
     */
    private double centerLat;


    /**
     * 图片原始高度
     */
    private int shootElevation;

    /**
     * 图片原始宽度
     */
    private int shootWidthValue;

    /**
     * Formats angles and distances with exactly two decimals and no forced integer digit, so 12.5
     * becomes "12.50" and 0.5 becomes ".50".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.00");

    /**
     * 拍摄类型，1：照片；2：视频
     */
    private String captureType;

    /**
     * 拍照文件名后缀
     */
    private String extendName;

    /**
     * MD5 of the last saved photo or video file. It goes into photoInfo under FJHXZ and into the
     * check code, and finish reads it back from photoInfo.
     */
    private String fileMd5;
    /**
     * 用户显示的姓名
     */
    private String userName = "测试";

    /**
     * Remaining recording seconds, reduced by 2 on each 2 s timer tick and reset to 20 when recording stops.
     */
    private int countdownSeconds = 20;
    /**
     * 是否拍照
     */
    private boolean photoMode = true;

    /**
     * 相机视图obj
     */
    private CameraSurfaceView cameraSurfaceView;

    /**
     * 相机组件
     */
    private RectOnCamera rectOnCamera;

    /**
     * GeoJSON source holding the viewing-sector polygon. It is created once in updateMapLayers
     * after the map style has loaded; until then onSensorChanged skips drawing because it tests
     * this for null.
     */
    private GeoJsonSource shapeSource;

    /**
     * Latest sector polygon built by onSensorChanged. checkOverlap compares it with earlier shapes
     * and returns false while it is still null.
     */
    private Feature shapeFeature;

    /**
     * Source id shared by both layers below, so the fill and the dashed outline render whatever
     * shapeSource currently holds.
     */
    private String shapeSourceId = "pic_source_shape_id";

    /**
     * updateMapLayers removes any layer with this id before adding the layer again, so running it
     * twice replaces the layer rather than duplicating it.
     */
    private String fillLayerId = "pic_layer_fill_id";

    /**
     * 线图层ID
     */
    private String lineLayerId = "pic_layer_line_id";

    /**
     * The layer objects are built on the first updateMapLayers call and re-added on later calls
     * instead of being rebuilt.
     */
    private FillLayer fillLayer;

    private LineLayer lineLayer;



    /**
     * 地图对象
     */
    private GMapView mapView;

    /**
     * 当前对象的位置信息
     */
    private AMapLocation currentLocation;// 当前真实位置

    /**
     * gps状态文字
     */
    private String gpsStatusText = "";

    /**
     * gps图标
     */
    private ImageView gpsIcon;

    /**
     * gps信号强度显示
     */
    private TextView gpsText;

    /**
     * 拍照的经度
     */
    private TextView lngText;

    /**
     * 拍照的纬度
     */
    private TextView latText;

    /**
     * 样点编号
     */
    private TextView sampleCodeText;

    /**
     * 距离样点距离
     */
    private TextView distanceText;

    /**
     * 拍摄角度
     */
    private TextView agreeText;

    /**
     * 方向
     */
    private TextView azimuthText;

    private TextView descText;

    /**
     * Shows the remaining recording seconds written by timerTask; stopVideoRecording clears it.
     */
    private TextView videoTimeText;
    /**
     * 返回按钮
     */
    private ImageView backButton;

    /**
     * 关闭方向提示按钮
     */
    private ImageView closeButton;


    /**
     * 拍照按钮
     */
    private ImageButton takePicButton;

    /**
     * 切换拍照/视频按钮
     */
    private ImageView changeButton;

    /**
     * 视频拍摄过程中的位置记录
     */
    private List<Map> positionRecords;
    /**
     * Distance to the sample centre at the last overlay refresh. A value of 0 forces the next
     * refresh, and otherwise updateOverlay does nothing unless the new distance differs from this
     * by more than 10.
     */
    private double lastDistance = 0.0;
    /**
     * Position at the last watermark refresh when no sample centre is set; null makes the next
     * timer tick refresh.
     */
    private Point lastPoint = null;

    /**
     * 拍摄视频按钮
     */
    private ImageView videoButton;

    /**
     * 定位锁定变量
     */
    private Boolean locationFixed = false;

    /**
     * Latest accelerometer and magnetometer readings. onSensorChanged replaces whichever array
     * matches the event's sensor by reference, and both arrays feed
     * SensorManager.getRotationMatrix.
     */
    float[] accelValues = new float[3];
    float[] magnetValues = new float[3];
    /**
     * Heading at the last sector redraw. onStart resets it to 0 so that the next sensor event
     * redraws regardless of how far the heading moved.
     */
    private Double lastAzimuth = 0.0;
    /**
     * Compass label from getDirectionName, or 未知方向 while the phone lies flat. onClick refuses to
     * take a photo while it holds that value, and it is also written into the watermark text.
     */
    private String directionText = "未知方向";
    /**
     * Set as a side effect of getDirectionName and restored by getPhotoResult after its own call.
     * The sector, the angle label, the timer's position records and the video metadata all read
     * it.
     */
    private double northAzimuth = 0;  // 北方偏差角度

    /**
     * Metadata for the latest capture, keyed by the short codes used below. Each photo save or
     * video stop clears and refills it. It is sent to ImagePreView and returned by finish, and it
     * is created at the end of onCreate.
     */
    private Map<String, Object> photoInfo;

    /**
     * Optional output directory from the PHOTO_DIR extra. When set, file names are appended
     * directly to this string with no separator added, so it has to end with one.
     */
    private String photoDir;

    /**
     * Check code for the last capture, built from its hash, time, converted coordinates, angles,
     * user and app code and version. It is stored in photoInfo as JYM and returned by finish as
     * CHECKCODE.
     */
    private String checkCode;

    /**
     * 警告窗口
     */
    private WarnningDialog warningDialog;


    /**
     * Timestamps each position record logged while recording.
     */
    private DateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Activities are constructed on the main thread, so this handler uses the main looper and
     * timerTask can update views directly.
     */
    private Handler handler = new Handler(Looper.myLooper()) {};
    /**
     * Runs every 2 s from the first post in initViews until onDestroy removes it. Without a
     * location, it asks the location client to start on every tick. With a location, it refreshes
     * the overlay and, during recording, appends a record (time, lon, lat, current heading, fixed
     * height 1.72) and advances the countdown.
     */
    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            if (currentLocation == null) {
                AMapLocationClientSingleton.INSTANCE.startLocation(CameraActivity.this);
            } else {
                updateOverlay();
                if (cameraSurfaceView.isStartVideo()) {
                    Map map = new HashMap();
                    map.put("position", timeFormat.format(new Date()));
                    map.put("x", currentLocation.getLongitude());
                    map.put("y", currentLocation.getLatitude());
                    map.put("angle", northAzimuth);
                    map.put("height", 1.72d);
                    positionRecords.add(map);

                    // Each 2 s tick takes 2 seconds off. The toast fires once when the count drops
                    // to 3 or below, and the tick after the count reaches 0 stops recording, which
                    // resets the counter to 20.
                    if (countdownSeconds > 0) {
                        countdownSeconds = countdownSeconds - 2;
                        String text = "剩余时间:" + countdownSeconds + "秒";
                        videoTimeText.setText(text);
                        // Trace from 20: 18, 16, and so on down to 4. Then 2 satisfies both 2 <= 3
                        // and 4 > 3, so the warning shows exactly once. The next tick gives 0, and
                        // the tick after that stops recording.
                        if (countdownSeconds <= 3 && countdownSeconds + 2 > 3) {
                            ToastUtils.showShort("拍摄即将完成");
                        }
                    } else {
                        ToastUtils.showShort("拍摄完成");
                        stopVideoRecording();
                    }
                }
            }
            // Re-posted at the end of every tick, so the chain ends only when onDestroy removes
            // the callbacks.
            handler.postDelayed(this, 2000);
        }
    };

    /**
     * Returns true when the current fix is more than 1000 m from the sample centre, using Turf
     * great-circle distance. A missing location or a zero centre coordinate gives false, so no
     * warning appears. Callers only show a toast; capture continues either way.
     */
    private boolean isFarFromSample() {
        if (currentLocation == null || centerLon == 0d || centerLat == 0d) {
            return false;
        }

        double lon = currentLocation.getLongitude();
        double lat = currentLocation.getLatitude();

        Point current = Point.fromLngLat(lon, lat);
        Point samplePoint = Point.fromLngLat(centerLon, centerLat);
        double distance = TurfMeasurement.distance(samplePoint, current, "meters");

        if (distance > 1000) {
            return true;
        }
        return false;
    }

    /**
     * Builds an app-private path of the form files/tempVideo/<millis>.mp4 and creates the folder
     * if needed. The folder is found by cutting at the last '/', which is the File.separator on
     * Android.
     */
    private String createTempVideoPath() {
        String storePath = getFilesDir() + File.separator + "tempVideo" + File.separator;

        String filePath = storePath + System.currentTimeMillis() + ".mp4";

        File dir = new File(filePath.substring(0, filePath.lastIndexOf("/")));
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return filePath;
    }

    /**
     * 接收精确定位信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccurateLocation(AccurateLocation info) {
        if (info == null) {
            return;
        }
        // Non-positive coordinates are dropped, so only fixes with positive longitude and latitude
        // are accepted.
        if (info.getLon() <= 0 || info.getLat() <= 0) {
            return;
        }
        // Only updates an existing fix. Setting locationFixed stops onLocationChanged from
        // replacing currentLocation until the stop event clears the lock.
        if (currentLocation != null) {
            locationFixed = true;
            currentLocation.setLatitude(info.getLat());
            currentLocation.setLongitude(info.getLon());
            currentLocation.setAltitude(info.getAlt());
        }
    }

    /**
     * 定位服务停止时清除当前位置
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStopServiceLocation(StopServiceLocation stop) {
        // Clearing both the fix and the lock makes the timer restart location and lets the next
        // onLocationChanged fix be taken unconditionally.
        if (stop.getStop()) {
            locationFixed = false;
            currentLocation = null;
        }
    }

    @Override
    public void autoFocus() {
        // RectOnCamera calls this through IAutoFocus to trigger focusing on the surface view.
        cameraSurfaceView.setAutoFocus();
    }

    /**
     * Gates map drawing in updateOverlay. It is set by onPause, onStop and finish, and cleared by
     * onResume, onSaveInstanceState and style load.
     */
    private boolean isPaused = false;

    private boolean hasFrontCamera() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }

    /**
     * Orientation angles in degrees as returned by SensorManager.getOrientation: yaw in -180..180,
     * pitch in -90..90, roll in -180..180. Captures store roll and pitch truncated to int.
     */
    private double yawDegrees, pitchDegrees, rollDegrees;

    /**
     * Turns the two sensor arrays into yaw, pitch and roll, then picks a heading formula by
     * posture. A flat phone (pitch and roll within ±15, or roll past ±165) gives 未知方向 and leaves
     * northAzimuth unchanged. Other postures offset yaw by ±90 or 180 and wrap the result into
     * -180..180 before calling getDirectionName, which also stores it in northAzimuth. A posture
     * no branch matches, such as pitch exactly 15, keeps the previous values.
     */
    private void updateOrientation() {
        float[] rotation = new float[9];
        float[] orientation = new float[3];

        // The inclination matrix is not needed, so a scratch array is passed in its place.
        SensorManager.getRotationMatrix(rotation, new float[9], accelValues, magnetValues);
        SensorManager.getOrientation(rotation, orientation);

        yawDegrees = Math.toDegrees(orientation[0]);
        pitchDegrees = Math.toDegrees(orientation[1]);
        rollDegrees = Math.toDegrees(orientation[2]);

        // 判断手机姿态并计算方向角
        if ((pitchDegrees > -15 && pitchDegrees < 15) && ((rollDegrees > -15 && rollDegrees < 15) || rollDegrees < -165 || rollDegrees > 165)) {
            if (directionText == null || !directionText.equals("未知方向")) {
                directionText = "未知方向";
            }
        } else if ((pitchDegrees > -15 && pitchDegrees < 15) && rollDegrees >= 15 && rollDegrees <= 165) {
            // Rolled onto one side uses yaw - 90, wrapped. Example: yaw -100 gives -190, which
            // fails > -180, so yaw + 270 = 170 is used.
            double newAzimuth = yawDegrees - 90;
            newAzimuth = newAzimuth > -180 ? newAzimuth : yawDegrees + 270;
            String direction = getDirectionName(newAzimuth);
            if (!directionText.equals(direction)) {
                directionText = direction;
            }
        } else if ((pitchDegrees > -15 && pitchDegrees < 15) && rollDegrees >= -165 && rollDegrees <= -15) {
            // Rolled onto the other side uses yaw + 90. Example: yaw 120 gives 210, which is not
            // below 180, so yaw - 270 = -150 is used.
            double newAzimuth = yawDegrees + 90;
            newAzimuth = newAzimuth < 180 ? newAzimuth : yawDegrees - 270;
            String direction = getDirectionName(newAzimuth);
            if (!directionText.equals(direction)) {
                directionText = direction;
            }
        } else if ((pitchDegrees > -90 && pitchDegrees < -15)) {
            if (rollDegrees > -90 && rollDegrees < 90) {
                String direction = getDirectionName(yawDegrees);
                if (!directionText.equals(direction)) {
                    directionText = direction;
                }
            }
            if (rollDegrees < -90 || rollDegrees > 90) {
                String direction = null;
                if (yawDegrees > -180 && yawDegrees < -90) {
                    double newAzimuth = yawDegrees + 180;
                    newAzimuth = newAzimuth < 180 ? newAzimuth : yawDegrees - 180;
                    direction = getDirectionName(newAzimuth);
                } else if (yawDegrees > 90 && yawDegrees < 180) {
                    double newAzimuth = yawDegrees - 180;
                    newAzimuth = newAzimuth > -180 ? newAzimuth : yawDegrees + 180;
                    direction = getDirectionName(newAzimuth);
                } else if (yawDegrees > 0 && yawDegrees < 90) {
                    double newAzimuth = yawDegrees - 180;
                    newAzimuth = newAzimuth > -180 ? newAzimuth : yawDegrees + 180;
                    direction = getDirectionName(newAzimuth);
                } else if (yawDegrees > -90 && yawDegrees < 0) {
                    double newAzimuth = yawDegrees + 180;
                    newAzimuth = newAzimuth > 180 ? newAzimuth - 360 : newAzimuth;
                    direction = getDirectionName(newAzimuth);
                }
                if (!directionText.equals(direction)) {
                    directionText = direction;
                }
            }
        } else if ((pitchDegrees > 15 && pitchDegrees < 90)) {
            if (rollDegrees > -90 && rollDegrees < 90) {
                String direction = null;
                if (yawDegrees > -180 && yawDegrees < -90) {
                    double newAzimuth = yawDegrees + 180;
                    newAzimuth = newAzimuth < 180 ? newAzimuth : yawDegrees - 180;
                    direction = getDirectionName(newAzimuth);
                } else if (yawDegrees > 90 && yawDegrees < 180) {
                    double newAzimuth = yawDegrees - 180;
                    newAzimuth = newAzimuth > -180 ? newAzimuth : yawDegrees + 180;
                    direction = getDirectionName(newAzimuth);
                } else if (yawDegrees > 0 && yawDegrees < 90) {
                    double newAzimuth = yawDegrees - 180;
                    newAzimuth = newAzimuth > -180 ? newAzimuth : yawDegrees + 180;
                    direction = getDirectionName(newAzimuth);
                } else if (yawDegrees > -90 && yawDegrees < 0) {
                    double newAzimuth = yawDegrees + 180;
                    newAzimuth = newAzimuth > 180 ? newAzimuth - 360 : newAzimuth;
                    direction = getDirectionName(newAzimuth);
                }
                if (!directionText.equals(direction)) {
                    directionText = direction;
                }
            }
            if (rollDegrees < -90 || rollDegrees > 90) {
                String direction = getDirectionName(yawDegrees);
                if (!directionText.equals(direction)) {
                    directionText = direction;
                }
            }
        }
    }

    /**
     * Builds the result before closing. "images" holds every capture as JSON, and LAND_BUNDLE
     * carries CHECKCODE. When at least one capture exists, it also carries the newest path (index
     * 0), its hash and photoInfo as JSON. photoInfo gains SPKZXX only when position records exist,
     * plus XDGD fixed at 1.7. The result code is RESULT_OK on every path, including the back
     * button with no capture.
     */
    @Override
    public void finish() {
        // Set first so that a pending timer tick does not move the map while the screen closes.
        isPaused = true;

        Intent intent = new Intent();
        ArrayList<String> paths = new ArrayList<>();
        for (PhotoBean photoBean : photos) {
            paths.add(photoBean.getPath());
        }
        intent.putExtra("images", GsonUtils.toJson(photos));
        Bundle bundle = new Bundle();
        bundle.putString("CHECKCODE", checkCode);
        if (photos.size() > 0) {
            if (positionRecords.size() > 0) {
                photoInfo.put("SPKZXX", GsonUtils.toJson(positionRecords));
            }
            bundle.putString("PHOTO_PATH", photos.get(0).getPath());
            bundle.putString("FJHXZ", photoInfo.get("FJHXZ").toString());
            photoInfo.put("XDGD", 1.7);
            bundle.putString("PHOTOINFO", GsonUtils.toJson(photoInfo));

        }
        intent.putExtra("LAND_BUNDLE", bundle);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * Takes the sector source and both layers out of the style, then re-adds them; the objects
     * themselves are created on the first call only. The source starts as an empty collection and
     * is filled later by onSensorChanged. Both layers draw only between zoom 7 and 18. A loaded
     * style is required, which is why onBoxMapReady calls this from onStyleLoaded.
     */
    private void updateMapLayers() {
        if (fillLayer != null) {
            mapView.getMapBoxMap().getStyle().removeLayer(fillLayer);
            mapView.getMapBoxMap().getStyle().removeLayer(fillLayerId);
        }

        if (lineLayer != null) {
            mapView.getMapBoxMap().getStyle().removeLayer(lineLayer);
            mapView.getMapBoxMap().getStyle().removeLayer(lineLayerId);
        }

        // Layers are removed before the source because Mapbox will not remove a source that a
        // layer still uses.
        if (shapeSource != null) {
            if (mapView.getMapBoxMap().getStyle().getSource(shapeSourceId) != null) {
                mapView.getMapBoxMap().getStyle().removeSource(shapeSource);
                mapView.getMapBoxMap().getStyle().removeSource(shapeSourceId);
            }
        }

        List<Feature> shapes = new ArrayList<>();

        if (fillLayer == null) {
            fillLayer = new FillLayer(fillLayerId, shapeSourceId).withProperties(
                    PropertyFactory.fillColor("#fd6e4e"),
                    PropertyFactory.fillOpacity(0.5f));

            fillLayer.setMaxZoom(18.0f);
            fillLayer.setMinZoom(7f);
        }

        if (lineLayer == null) {
            lineLayer = new LineLayer(lineLayerId, shapeSourceId).withProperties(
                    PropertyFactory.lineColor("#FFFFFF"),
                    PropertyFactory.lineWidth(1f),
                    PropertyFactory.lineDasharray(new Float[]{3f, 6f})
            );
            lineLayer.setMaxZoom(18.0f);
            lineLayer.setMinZoom(7f);
        }

        if (shapeSource == null) {
            shapeSource = new GeoJsonSource(shapeSourceId, FeatureCollection.fromFeatures(shapes));
        }

        mapView.getMapBoxMap().getStyle().addSource(shapeSource);
        mapView.getMapBoxMap().getStyle().addLayer(fillLayer);
        mapView.getMapBoxMap().getStyle().addLayer(lineLayer);
    }

    /**
     * Receives the JPEG bytes from CameraSurfaceView. The task decodes, rotates, watermarks and
     * saves the image, writes EXIF, hashes the file and fills photoInfo and checkCode. It returns
     * the path, or a text containing 保存失败. On success, the photo joins photos at index 0 and
     * ImagePreView opens with request code 100.
     */
    @Override
    public void getPhotoResult(final byte[] obj) {
        // Location and heading are read here on the calling thread. getDirectionName stores the
        // truncated value, so northAzimuth is put back afterwards.
        final AMapLocation location = currentLocation;
        final double azimuth = northAzimuth;
        final int direction = (int) azimuth; // 方向角（取整）
        final String directionName = getDirectionName(direction);
        northAzimuth = azimuth;
        new SimpleTask<String>() {

            @Override
            public void onPostExecute(String s) {
                super.onPostExecute(s);
                // 保存成功后打开预览
                if (!s.contains("保存失败")) {
                    PhotoBean photo = new PhotoBean();
                    photo.setPath(s);
                    photo.setName(s);
                    // The description is taken from the watermark text RectOnCamera currently
                    // holds, which updateOverlay keeps setting.
                    final String str = (String) rectOnCamera.getWaterMark()[0];
                    rectOnCamera.getNorthAzimuth();
                    photo.setDesc(str);

                    photos.add(0, photo);
                    Intent intent = new Intent(CameraActivity.this, ImagePreView.class);
                    intent.putExtra("IMAGES_LIST_EXTRA", photos);
                    intent.putExtra("picMessage", GsonUtils.toJson(photoInfo));
                    CameraActivity.this.startActivityForResult(intent, 100);


                }

            }

            @Override
            public String doInBackground() {

                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;//获取原始图片大小
                BitmapFactory.decodeByteArray(obj, 0, obj.length, options);
                // Subsamples to roughly 1000 px on the long side. Example: 4000x3000 gives
                // 4000/1000 = 4.0, which rounds to 4. 1400 px gives 1, and 400 px rounds to 0 and
                // is raised to 1. BitmapFactory uses powers of two for this value, so 3 decodes
                // like 2.
                int ratio = Math.round(Math.max(options.outHeight, options.outWidth) / 1000.0f);
                options.inSampleSize = ratio <= 0 ? 1 : ratio;


                // 压缩图片
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeByteArray(obj, 0, obj.length, options);
                String filePath = null;
                // Everything below runs only when external storage reports mounted; otherwise the
                // task returns 保存失败 without writing a file.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // Maps the screen orientation to a back-camera rotation: 0→90, 90→180,
                    // 180→270, anything else→0.
                    int iOri = rectOnCamera.getCurrentOrientation();
                    if (iOri == 0)
                        iOri = 90;
                    else if (iOri == 90)
                        iOri = 180;
                    else if (iOri == 180)
                        iOri = 270;
                    else
                        iOri = 0;
                    // Type 1 is the front camera. Its rotation comes from RectOnCamera.getRotate
                    // minus 90, skipped at exactly 90 because it would be 0, and the bitmap is
                    // then passed to ImageUtils.mirror.
                    if (cameraSurfaceView.getCurrentCameraType() != 1) {
                        //后置摄像
                        bitmap = ImageUtils.rotate(bitmap, iOri);
                    } else {
                        //前置摄像
                        iOri = rectOnCamera.getRotate();
                        LogUtils.iTag("rotate", String.valueOf(iOri));
                        if (iOri != 90) {
                            bitmap = ImageUtils.rotate(bitmap, iOri - 90);
                        }
                        bitmap = ImageUtils.mirror(bitmap);
                    }
                    String sysTime = TimeUtils.formatTime(new Date());
                    // Uses the location taken when the capture arrived; 0 coordinates are recorded
                    // if it had been cleared by then.
                    double longitude = location == null ? 0 : location.getLongitude();
                    double latitude = location == null ? 0 : location.getLatitude();
                    // direction was truncated toward zero, so -3.7 became -3.

                    bitmap = ImageUtils.addWatermark(bitmap, userName + ";lon:" + longitude + "，" + "lat:" + latitude + ";" + directionName + "，" + sysTime);
                    // The default target is files/tempImage/<millis>.jpg. With PHOTO_DIR set, it
                    // becomes PHOTO_DIR + millis + extendName + ".jpg".
                    filePath = String.valueOf(CameraActivity.this.getFilesDir()) + File.separator + "tempImage" + File.separator + System.currentTimeMillis() + ".jpg";

                    if (!TextUtils.isEmpty(photoDir)) {
                        final String extendName_ = extendName == null ? "" : extendName;

                        filePath = photoDir + System.currentTimeMillis() + extendName_ + ".jpg";

                    }

                    // The save result is only kept here. EXIF, hashing and photoInfo still run,
                    // and this flag picks the return value at the end.
                    boolean success = ImageUtils.saveBitmap(bitmap, filePath, 100);


                    double positionAlt = location == null ? 0 : location.getAltitude();

                    // Roll and pitch are truncated toward zero, so -12.8 becomes -12.
                    int pointAngle = (int) rollDegrees;
                    int inclinometerAngle = (int) pitchDegrees;

                    // After the full decode, outWidth and outHeight describe the subsampled bitmap
                    // as decoded, before rotation.
                    shootWidthValue = options.outWidth;
                    shootElevation = options.outHeight;

                    // Index 0 is used as latitude and index 1 as longitude in everything below.
                    double[] pos2000 = Cgcs2000Converter.convertTo2000(latitude, longitude, 7);

                    // EXIF is written into the saved file in place. An IOException here is only
                    // logged, and the finally block still records the metadata.
                    try {
                        ExifInterface exif = new ExifInterface(filePath);
                        // ExifVersion（EXIF版本）
                        exif.setAttribute(ExifInterface.TAG_EXIF_VERSION, "0230");

                        // GPSLatitude（GPS纬度）
                        String latitudeStr = CoordinateRounder.round(pos2000[0], 7);
                        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, latitudeStr);

                        // GPSLongitude（GPS经度）
                        String longitudeStr = CoordinateRounder.round(pos2000[1], 7);
                        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, longitudeStr);

                        // GPSAltitude（GPS高度）
                        String altitudeStr = String.valueOf(1.7);
                        // The GPS altitude tag gets the constant 1.7. positionAlt goes into
                        // MakerNote and JDGD instead.
                        exif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE, altitudeStr);

                        // direction（方向角）
                        String dirStr = String.valueOf(direction);
                        exif.setAttribute(ExifInterface.TAG_GPS_IMG_DIRECTION, dirStr);

                        exif.setAttribute(ExifInterface.TAG_ARTIST, EncodeUtils.encode(userName));

                        exif.setAttribute(ExifInterface.TAG_SOFTWARE, AppConfig.getInstance().getCode());

                        // 设置图片的宽度和高度
                        exif.setAttribute(ExifInterface.TAG_PIXEL_X_DIMENSION, String.valueOf(options.outWidth));
                        exif.setAttribute(ExifInterface.TAG_PIXEL_Y_DIMENSION, String.valueOf(options.outHeight));

                        //焦距
                        exif.setAttribute(ExifInterface.TAG_FOCAL_LENGTH_IN_35MM_FILM, String.valueOf(zoomLevel));

                        // DateTime（日期时间）:使用系统时间
                        exif.setAttribute(ExifInterface.TAG_DATETIME, sysTime);

                        // MakerNote（自定义字段）
                        String customField = pointAngle + "," + direction + "," + inclinometerAngle + ","
                                + positionAlt;
                        // MakerNote joins roll, heading, pitch and altitude with commas, for
                        // example "-12,45,-30,52.3".
                        exif.setAttribute(ExifInterface.TAG_MAKER_NOTE, customField);
                        exif.saveAttributes();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // Because this finally block returns on each of its paths, it decides the
                        // result whether or not EXIF writing threw.
                        try {
                            // The hash is taken from the file as saved, after rotation, watermark
                            // and EXIF. A read failure is reported as a save failure.
                            fileMd5 = FileMd5Utils.getMd5(new File(filePath));
                        } catch (IOException e) {
                            return "保存失败";
                        }

                        // 无论EXIF是否写入成功，都记录照片信息并返回结果
                        photoInfo.clear();

                        // Coordinates are rounded to 7 decimals through CoordinateRounder.round
                        // and parsed back to Double; altitude is rounded to 2.
                        photoInfo.put("Longitude", Double.valueOf(CoordinateRounder.round(longitude, 7)));  //拍照点东经
                        photoInfo.put("Latitude", Double.valueOf(CoordinateRounder.round(latitude, 7)));  //拍照点北纬
                        photoInfo.put("PSFYJ", pointAngle);
                        photoInfo.put("PSJD", direction);  //拍摄角度
                        photoInfo.put("JDGD", Double.valueOf(CoordinateRounder.round(positionAlt, 2)));  //拍照点海拔高程
                        photoInfo.put("FJHXZ", fileMd5);  //附件唯一值
                        photoInfo.put("PSHGJ", inclinometerAngle);
                        photoInfo.put("PSJJ", zoomLevel);  //照片焦距
                        photoInfo.put("PSRY", userName);  //拍照人员
                        photoInfo.put("FJYSKD", shootWidthValue);  //附件原始图宽度
                        photoInfo.put("FJYSGD", shootElevation);  //附件原始图高度
                        // FJLX is "0" here and "4" in stopVideoRecording; otherwise both fill the
                        // same keys.
                        photoInfo.put("FJLX", "0");
                        photoInfo.put("PSSJ", sysTime);
                        photoInfo.put("ZSDM", AppConfig.getInstance().getCode());

                        photoInfo.put("lon2000", Double.valueOf(CoordinateRounder.round(pos2000[1], 7)));
                        photoInfo.put("lat2000", Double.valueOf(CoordinateRounder.round(pos2000[0], 7)));

                        // Built from the same rounded converted coordinates stored under lon2000
                        // and lat2000, and the same angles stored under PSFYJ, PSJD and PSHGJ.
                        checkCode = CheckCodeGenerator.build(fileMd5, sysTime, Double.valueOf(CoordinateRounder.round(pos2000[1], 7)),
                                Double.valueOf(CoordinateRounder.round(pos2000[0], 7)), pointAngle, direction, inclinometerAngle, userName, AppConfig.getInstance().getCode(), AppConfig.getInstance().getVersion());
                        photoInfo.put("JYM", checkCode);

                        if (success) {
                            return filePath;

                        } else {
                            return "保存失败！";
                        }
                    }
                } else {
                    return "保存失败";
                }


            }
        }.execute();
    }

    /**
     * Stores the level reported by CameraSurfaceView unchanged. It is later written to the EXIF 35
     * mm focal-length tag and to PSJJ.
     */
    @Override
    public void getZoom(int level) {
        zoomLevel = level;
        LogUtils.iTag("sss", String.valueOf(level));
    }

    /**
     * 判断定位是否开启
     */
    public boolean isLocationEnabled() {

        // A missing setting counts as disabled, and any mode other than off counts as enabled.
        int locationMode = 0;
        try {
            locationMode = Settings.Secure.getInt(this.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return locationMode != Settings.Secure.LOCATION_MODE_OFF;
    }

    /**
     * Sets the GPS icon and text from the accuracy status: 1 strong, 0 medium, -1 weak. When there
     * is no prior fix, the text starts as weak. It then decides whether to adopt the fix. Another
     * status code keeps the previous text.
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        int gpsLevel = location.getGpsAccuracyStatus();
        int gpsIcon_ = R.mipmap.gps_low;
        if (currentLocation == null) {
            gpsStatusText = "GPS信号弱";
        }

        if (gpsLevel == 1) {
            gpsIcon_ = R.mipmap.gps_heigh;
            gpsStatusText = "GPS信号强";
        } else if (gpsLevel == 0) {
            gpsIcon_ = R.mipmap.gps_midde;
            gpsStatusText = "GPS信号适中";
        } else if (gpsLevel == -1) {
            gpsStatusText = "GPS信号弱";
        }

        gpsIcon.setImageResource(gpsIcon_);
        gpsText.setText(gpsStatusText);
        // A fix is taken only while nothing is locked, and only when there is no current fix or
        // the new one lies under 20 m from it. With a current fix, a new one 25 m away is dropped
        // and one 12 m away is taken.
        if (!locationFixed && (currentLocation == null || TurfMeasurement.distance(Point.fromLngLat(currentLocation.getLongitude(), currentLocation.getLatitude()), Point.fromLngLat(location.getLongitude(), location.getLatitude()), "meters") < 20)) {
            currentLocation = location;
        }
    }

    /**
     * Must run before the registerListener calls in initViews, which use these sensors.
     */
    public void initSensors() {
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    /**
     * Pauses the overlay view and the map and sets isPaused so updateOverlay stops moving the map;
     * sensors and the timer keep running.
     */
    @Override
    public void onPause() {
        super.onPause();
        rectOnCamera.onPause();
        isPaused = true;
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        if (rectOnCamera != null) {
            rectOnCamera.onResume();
        }
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Forwards state to the map view so that initMap can restore it through mapView.onCreate.
        if (mapView != null) {
            isPaused = false;
            mapView.onSaveInstanceState(bundle);
        }
    }

    /**
     * Called when the countdown ends or the video button is pressed during recording. Resets the
     * countdown, stops the recorder, and fills photoInfo the way getPhotoResult does, but on the
     * calling thread from the live location and heading. Width and height come from whatever the
     * last photo set, or 0. A hash read failure is rethrown as RuntimeException. The video then
     * joins photos at index 0 and ImagePreView opens with request code 100, without picMessage.
     */
    private void stopVideoRecording() {
        countdownSeconds = 20;
        videoTimeText.setText("");
        String videoPath = cameraSurfaceView.stopVideo();
        String sysTime = TimeUtils.formatTime(new Date());
        double longitude = currentLocation == null ? 0 : currentLocation.getLongitude();
        double latitude = currentLocation == null ? 0 : currentLocation.getLatitude();

        double positionAlt = currentLocation == null ? 0 : currentLocation.getAltitude();

        int pointAngle = (int) rollDegrees;
        // Heading is truncated toward zero, matching the int direction stored for photos.
        int shotAngle = (int) northAzimuth;
        int inclinometerAngle = (int) pitchDegrees;

        double[] pos2000 = Cgcs2000Converter.convertTo2000(latitude, longitude, 7);

        try {
            fileMd5 = FileMd5Utils.getMd5(new File(videoPath));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        photoInfo.clear();

        photoInfo.put("Longitude", Double.valueOf(CoordinateRounder.round(longitude, 7)));  //拍照点东经
        photoInfo.put("Latitude", Double.valueOf(CoordinateRounder.round(latitude, 7)));  //拍照点北纬
        photoInfo.put("PSFYJ", pointAngle);
        photoInfo.put("PSJD", shotAngle);  //拍摄角度
        photoInfo.put("JDGD", Double.valueOf(CoordinateRounder.round(positionAlt, 2)));  //拍照点海拔高程
        photoInfo.put("FJHXZ", fileMd5);  //附件唯一值
        photoInfo.put("PSHGJ", inclinometerAngle);
        photoInfo.put("FJYSKD", shootWidthValue);  //附件原始图宽度
        photoInfo.put("FJYSGD", shootElevation);  //附件原始图高度
        photoInfo.put("PSJJ", zoomLevel);  //照片焦距
        photoInfo.put("PSRY", userName);  //拍照人员
        photoInfo.put("FJLX", "4");
        photoInfo.put("lon2000", Double.valueOf(CoordinateRounder.round(pos2000[1], 7)));
        photoInfo.put("lat2000", Double.valueOf(CoordinateRounder.round(pos2000[0], 7)));

        photoInfo.put("PSSJ", sysTime);
        photoInfo.put("ZSDM", AppConfig.getInstance().getCode());
        checkCode = CheckCodeGenerator.build(fileMd5, sysTime, Double.valueOf(CoordinateRounder.round(pos2000[1], 7)),
                Double.valueOf(CoordinateRounder.round(pos2000[0], 7)), pointAngle, shotAngle, inclinometerAngle, userName, AppConfig.getInstance().getCode(), AppConfig.getInstance().getVersion());

        photoInfo.put("JYM", checkCode);

        PhotoBean photo = new PhotoBean();
        photo.setPath(videoPath);
        photo.setName(videoPath);
        photo.setDesc("夹角:" + rectOnCamera.getNorthAzimuth());
        photos.add(0, photo);
        videoButton.setBackground(getResources().getDrawable(R.mipmap.video_start));
        Intent intent = new Intent(CameraActivity.this, ImagePreView.class);
        intent.putExtra("IMAGES_LIST_EXTRA", photos);
        startActivityForResult(intent, 100);
    }


    @Override
    public void onStart() {
        super.onStart();
        lastAzimuth = 0.0;
        if (mapView != null) {
            mapView.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isPaused = true;
        if (mapView != null) {
            mapView.onStop();
        }
    }

    /**
     * Each accelerometer or magnetometer event stores its array and recomputes orientation, so
     * northAzimuth can change on every event. The sector and the angle and direction labels are
     * redrawn only once shapeSource exists and the heading has moved enough.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            accelValues = event.values;
        }
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            magnetValues = event.values;
        }
        updateOrientation();  // 更新方向角计算

        double angle = northAzimuth;
        double diff = Math.abs(angle - lastAzimuth);
        diff = diff > 180 ? 360 - diff : diff;

        if (shapeSource != null) {

            // A redraw happens on the first reading after start (onStart resets lastAzimuth to 0)
            // or when the heading moved more than 15°. The difference is wrapped across ±180, so a
            // change from 170 to -170 counts as 20°.
            if (lastAzimuth == 0 || diff > 15.0f) {
                rectOnCamera.setNorthAzimuth(northAzimuth);
                agreeText.setText("拍摄角度:" + decimalFormat.format(northAzimuth) + "°");
                azimuthText.setText("方向:" + directionText);
                // The sector spans ±30° around the heading, wrapped into -180..180. Example:
                // heading 170 gives a max of 200, which becomes -160, while the min stays 140.
                double maxAngle = northAzimuth + 30;
                double minAngle = northAzimuth - 30;

                // 归一化角度
                maxAngle = maxAngle < -180d ? maxAngle + 360d : maxAngle;
                maxAngle = maxAngle > 180d ? maxAngle - 360d : maxAngle;
                minAngle = minAngle < -180d ? minAngle + 360d : minAngle;
                minAngle = minAngle > 180d ? minAngle - 360d : minAngle;

                // The sector is anchored at the LON/LAT extras, not at the live location. Each
                // edge reaches 300 m, and the ring is closed by repeating the centre.
                Point center = Point.fromLngLat(pointLon, pointLat); //中心点
                List<LatLng> points = new ArrayList<>();
                Point newPoint1 = TurfMeasurement.destination(center, 300, maxAngle, "meters");
                Point newPoint2 = TurfMeasurement.destination(center, 300, minAngle, "meters");
                points.add(new LatLng(center.latitude(), center.longitude()));
                points.add(new LatLng(newPoint1.latitude(), newPoint1.longitude()));
                points.add(new LatLng(newPoint2.latitude(), newPoint2.longitude()));
                points.add(new LatLng(center.latitude(), center.longitude()));

                Geometry shapePolygon = Transformation.toPolygon(points);
                shapeFeature = Feature.fromGeometry((Polygon) shapePolygon);
                shapeFeature.addStringProperty("uuid", "123456");
                shapeSource.setGeoJson(FeatureCollection.fromFeature(shapeFeature));


                lastAzimuth = northAzimuth;
            }


        }

    }

    /**
     * Maps an azimuth in degrees to a direction name. The ranges around 0, 90, -90 and ±180 get
     * the cardinal names, and the spans between get the intercardinal ones. Example: 92 gives 正东
     * and 100 gives 东南. Anything outside -180..180 gives 无法获取方向. It also assigns northAzimuth,
     * which is how updateOrientation publishes the heading.
     */
    private String getDirectionName(double azimuth) {
        northAzimuth = azimuth;
        if (azimuth >= -5 && azimuth < 5) {
            return "北";
        } else if (azimuth >= 5 && azimuth < 85) {
            return "东北";
        } else if (azimuth >= 85 && azimuth <= 95) {
            return "正东";
        } else if (azimuth >= 95 && azimuth < 175) {
            return "东南";
        } else if (azimuth >= 175 && azimuth <= 180 || azimuth >= -180 && azimuth < -175) {
            return "正南";
        } else if (azimuth >= -175 && azimuth < -95) {
            return "西南";
        } else if (azimuth >= -95 && azimuth < -85) {
            return "正西";
        } else if (azimuth >= -85 && azimuth < -5) {
            return "西北";
        } else {
            return "无法获取方向";
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Called on each timer tick while a location exists. With a sample centre, it works only on
     * the first pass or when the distance to the centre changed by more than 10 since
     * lastDistance. With a fix, it also draws a location circle and recentres the map, but only
     * when the map and style are ready and the screen is not paused. Without a sample centre, it
     * hides the distance label and refreshes only the watermark.
     */
    private void updateOverlay() {
        if (centerLon != 0 && centerLat != 0) {
            Point center = Point.fromLngLat(centerLon, centerLat); //中心点
            // Without a fix, the distance is measured from the LON/LAT extras.
            double lon = this.currentLocation == null ? this.pointLon : this.currentLocation.getLongitude();
            double lat = this.currentLocation == null ? this.pointLat : this.currentLocation.getLatitude();
            Point pos = Point.fromLngLat(lon, lat); //当前点
            double distance = TurfMeasurement.distance(center, pos, "meters");
            if (this.lastDistance == 0.0 || Math.abs(this.lastDistance - distance) > 10.0) {
                if (this.currentLocation != null) {
                    String text = "东经:" + this.currentLocation.getLongitude() + ";北纬:" + this.currentLocation.getLatitude() + ";拍摄角度:" + directionText + ";拍摄人员:" + this.userName;
                    this.lngText.setText("东经:" + this.currentLocation.getLongitude());
                    this.latText.setText("北纬:" + this.currentLocation.getLatitude());

                    this.rectOnCamera.setWaterMark(text);
                    if (this.mapView != null && this.mapView.getMapBoxMap() != null && this.mapView.getMapBoxMap().getStyle() != null && this.mapView.getMapBoxMap().getProjection() != null && !this.isPaused) {
                        // The circle radius is 20 m converted to pixels, so at 2 m per pixel it is
                        // 10 px. The map recentres on the fix at its current zoom.
                        double zoom = this.mapView.getMapBoxMap().getProjection().getMetersPerPixelAtLatitude(this.currentLocation.getLatitude());
                        Point locationPoint = Point.fromLngLat(this.currentLocation.getLongitude(), this.currentLocation.getLatitude());
                        Feature feature = Feature.fromGeometry(locationPoint);
                        FeatureCollection locationCollection = FeatureCollection.fromFeature(feature);
                        this.mapView.getStyleLayerManager().drawFeatures("location_c", locationCollection, GeometryType.point, PropertyFactory.circleColor(Color.WHITE), PropertyFactory.circleOpacity(0.5f), PropertyFactory.circleRadius((float) (20d / zoom)), PropertyFactory.circleStrokeWidth(0.5f), PropertyFactory.circleStrokeColor(Color.RED));
                        double zoom22 = this.mapView.getMapBoxMap().getCameraPosition().zoom;

                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(this.currentLocation.getLatitude(), this.currentLocation.getLongitude()), zoom22);
                        this.mapView.getMapBoxMap().moveCamera(cameraUpdate);
                        // Above 1000 m, the distance is recomputed in kilometres, so 1534 m shows
                        // as 1.53千米.
                        if (distance > 1000.0) {
                            distance = TurfMeasurement.distance(Point.fromLngLat(this.centerLon, this.centerLat), Point.fromLngLat(this.currentLocation.getLongitude(), this.currentLocation.getLatitude()), "kilometers");
                            this.distanceText.setText("距离样点:" + this.decimalFormat.format(distance) + "千米");
                        } else {
                            this.distanceText.setText("距离样点:" + this.decimalFormat.format(distance) + "米");
                        }

                        // lastDistance changes only on this map-ready path. While the map is not
                        // ready, the comparison keeps passing and every tick refreshes the texts.
                        this.lastDistance = distance;
                    }
                } else {
                    // No fix: the labels and watermark show the sample-centre coordinates, and
                    // lastDistance is left untouched, so this branch repeats on each tick.
                    if (distance > 1000.0) {
                        distance = TurfMeasurement.distance(Point.fromLngLat(this.centerLon, this.centerLat), Point.fromLngLat(this.pointLon, this.pointLat), "kilometers");
                        this.distanceText.setText("距离样点:" + this.decimalFormat.format(distance) + "千米");
                    } else {
                        this.distanceText.setText("距离样点:" + this.decimalFormat.format(distance) + "米");
                    }

                    String text = "东经:" + this.centerLon + ";北纬:" + this.centerLat + ";拍摄角度:" + directionText + ";拍摄人员:" + this.userName;
                    this.lngText.setText("东经:" + this.centerLon);
                    this.latText.setText("北纬:" + this.centerLat);
                    this.rectOnCamera.setWaterMark(text);
                }
            }
        } else if (this.lastPoint == null || this.currentLocation == null || FeatureMeasure.distanceBetween(Point.fromLngLat(this.lastPoint.longitude(), this.lastPoint.latitude()), Point.fromLngLat(this.currentLocation.getLongitude(), this.currentLocation.getLatitude())) > 3.0) {
            // Reached without a sample centre, on the first pass or when there is no fix, or after
            // moving more than 3 by FeatureMeasure.distanceBetween. lastPoint advances only when a
            // fix exists.
            this.distanceText.setVisibility(View.GONE);
            if (this.currentLocation != null) {
                String waterMark = "东经:" + this.currentLocation.getLongitude() + ";北纬:" + this.currentLocation.getLatitude() + ";拍摄角度:" + directionText + ";拍摄人员:" + this.userName;
                this.rectOnCamera.setWaterMark(waterMark);
                this.lastPoint = Point.fromLngLat(this.currentLocation.getLongitude(), this.currentLocation.getLatitude());
            } else {
                String waterMark = "东经:" + this.pointLon + ";北纬:" + this.pointLat + ";拍摄角度:" + directionText + ";拍摄人员:" + this.userName;
                this.rectOnCamera.setWaterMark(waterMark);
            }

        }
    }

    /**
     * Binds views and listeners, reads the launch extras, resizes the map box to 240 dp and the
     * buttons to 80 dp, registers sensors and starts the timer. It must run before initMap, which
     * adds the map into the layout set here. The "type" extra picks photo mode for "1" or video
     * mode for "2"; any other value leaves the buttons as the layout defines them.
     */
    private void initViews() {
        setContentView(R.layout.activity_camera);
        this.changeButton = this.findViewById(R.id.takeChange);
        this.gpsIcon = this.findViewById(R.id.iv_gps);
        this.gpsText = this.findViewById(R.id.tv_gps);
        this.sampleCodeText = this.findViewById(R.id.takepic_tbinfo_tv_bh);
        this.distanceText = this.findViewById(R.id.takepic_tbinfo_tv_dist);
        this.agreeText = this.findViewById(R.id.tv_agress);
        this.azimuthText = this.findViewById(R.id.activity_takepic_tv_azimuth);
        this.descText = this.findViewById(R.id.activity_takepic_tv_desc);
        this.videoTimeText = this.findViewById(R.id.activity_takevideo_time);
        this.latText = this.findViewById(R.id.tv_lat);
        this.lngText = this.findViewById(R.id.tv_lng);
        this.backButton = this.findViewById(R.id.iv_back);
        this.closeButton = this.findViewById(R.id.iv_close);
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.ll_azimuth_pop).setVisibility(View.GONE);
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        this.cameraSurfaceView = (CameraSurfaceView) this.findViewById(R.id.cameraSurfaceView);
        cameraSurfaceView.setAutoFocus();
        cameraSurfaceView.setIPhotoCallBack(this);

        this.rectOnCamera = (RectOnCamera) this.findViewById(R.id.rectOnCamera);
        rectOnCamera.onCreate();
        rectOnCamera.setIsOrdinary(true);
        rectOnCamera.setCameraSurfaceView(cameraSurfaceView);
        rectOnCamera.setIAutoFocus(this);


        this.captureType = this.getIntent().getStringExtra("type");

        this.extendName = this.getIntent().getStringExtra("extendName");

        final String sampleCode = this.getIntent().getStringExtra("TBBH");
        final String subtypeCodeName = this.getIntent().getStringExtra("SUBTYPE_NAME");
        sampleCodeText.setText("样点编号:" + sampleCode);


        descText.setText("");

        // Missing coordinates default to 0. A 0 centre coordinate turns off the sample-centre
        // logic in updateOverlay and isFarFromSample, and changes the starting position in
        // onBoxMapReady.
        pointLon = this.getIntent().getDoubleExtra("LON", 0);

        pointLat = this.getIntent().getDoubleExtra("LAT", 0);

        centerLon = this.getIntent().getDoubleExtra("CENTER_LON", 0);

        centerLat = this.getIntent().getDoubleExtra("CENTER_LAT", 0);

        // An empty or missing name falls back to 用户名 before it is used in watermarks, EXIF and
        // photoInfo.
        userName = this.getIntent().getStringExtra("USERNAME");
        if (TextUtils.isEmpty(userName)) {
            userName = "用户名";
        }

        photoDir = this.getIntent().getStringExtra("PHOTO_DIR");

        changeButton.setOnClickListener(this);
        this.takePicButton = this.findViewById(R.id.takePic);
        this.takePicButton.setOnClickListener(this);
        RelativeLayout mapViewParent = findViewById(R.id.activity_takepic_map_layout);
        RelativeLayout.LayoutParams layoutParams_ = (RelativeLayout.LayoutParams) mapViewParent.getLayoutParams();
        layoutParams_.height = SizeUtils.dp2px(240f);
        layoutParams_.width = SizeUtils.dp2px(240f);
        mapViewParent.setLayoutParams(layoutParams_);

        this.videoButton = this.findViewById(R.id.takeVideo);
        this.videoButton.setOnClickListener(this);


        // 获取按钮的布局参数
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) takePicButton.getLayoutParams();
        // 修改宽高
        layoutParams.height = SizeUtils.dp2px(80f);
        layoutParams.width = SizeUtils.dp2px(80f);
        // 应用新的布局参数
        takePicButton.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) changeButton.getLayoutParams();
        // 修改宽高
        layoutParams2.height = SizeUtils.dp2px(80f);
        layoutParams2.width = SizeUtils.dp2px(80f);
        // 应用新的布局参数
        changeButton.setLayoutParams(layoutParams2);

        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) videoButton.getLayoutParams();
        // 修改宽高
        layoutParams3.height = SizeUtils.dp2px(80f);
        layoutParams3.width = SizeUtils.dp2px(80f);
        // 应用新的布局参数
        videoButton.setLayoutParams(layoutParams3);
        // 初始化传感器

        initSensors();
        // 注册监听器
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        // The accelerometer reports at game rate and the magnetometer at UI rate; both land in
        // onSensorChanged.
        sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);


        if ("1".equals(captureType)) {
            this.videoButton.setVisibility(View.GONE);
            takePicButton.setVisibility(View.VISIBLE);
            rectOnCamera.setCameraType(1);
        } else if ("2".equals(captureType)) {
            takePicButton.setVisibility(View.GONE);
            videoButton.setVisibility(View.VISIBLE);
            rectOnCamera.setCameraType(2);
            ToastUtils.showShort("视频拍摄最长时间为20s");
        }

        // The first tick can only run after onCreate has returned on the main thread, by which
        // time photoInfo and positionRecords exist.
        handler.postDelayed(timerTask, 100);


    }


    /**
     * Creates the GMapView with this activity as its ready listener, restores its state and adds
     * it to the map box. The first SurfaceView child is made transparent and placed on top so the
     * map renders above the camera preview. If that child has no holder, the method returns early.
     */
    private void initMap(Bundle savedInstanceState) {
        MapboxMapOptions options = new MapboxMapOptions();
        options.setPrefetchesTiles(true);
        options.compassEnabled(true);
        options.rotateGesturesEnabled(true);
        options.tiltGesturesEnabled(true);
        options.logoEnabled(false);
        options.attributionEnabled(false);
        options.maxZoomPreference(17.99);
        options.scrollGesturesEnabled(true);
        mapView = new GMapView(this, this);
        mapView.onCreate(savedInstanceState);
        RelativeLayout mBottomLayout = this.findViewById(R.id.activity_takepic_map_layout);
        mBottomLayout.setVisibility(View.VISIBLE);
        mBottomLayout.addView(mapView);
        int index = 0;
        for (int mCount = mapView.getChildCount(); index < mCount; index++) {
            View mView = mapView.getChildAt(index);
            if (mView instanceof SurfaceView) {
                SurfaceView mSurfaceView = (SurfaceView) mView;
                SurfaceHolder holder = mSurfaceView.getHolder();
                if (holder == null) {
                    return;
                }

                holder.setKeepScreenOn(true);
                holder.setFormat(PixelFormat.TRANSPARENT);
                mSurfaceView.setZOrderOnTop(true);
                mSurfaceView.setZOrderMediaOverlay(true);
                break;
            }
        }
    }

    /**
     * Handles the preview result for any request code. An OK result ends the screen through
     * finish. Any other result deletes every file listed in photos, including earlier captures,
     * and clears photos and positionRecords, so the next capture starts a fresh set.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            finish();
        } else {
            for (PhotoBean p : photos) {
                String imgPath = p.getPath();
                File file = new File(imgPath);
                file.delete();
            }
            this.photos.clear();
            this.positionRecords.clear();
        }
    }

    /**
     * Loads the bundled style. Once it is loaded, this adds the sector source and layers, attaches
     * a metric scale bar and re-enables map updates. It then centres at zoom 15 on the sample
     * centre, or on the LON/LAT point when either centre coordinate is 0.
     */
    @Override
    public void onBoxMapReady(MapboxMap map) {
        map.setStyle("asset://style.json", new Style.OnStyleLoaded() {
            @Override
            public void onStyleLoaded(@NonNull Style style) {
                CameraActivity.this.updateMapLayers();
                ScaleBarOptions scaleBarOptions = new ScaleBarOptions(CameraActivity.this)
                        .setTextColor(R.color.black)
                        .setTextSize(30f)
                        .setBarHeight(5f)
                        .setBorderWidth(2f)
                        .setMetricUnit(true)
                        .setRefreshInterval(15)
                        .setMarginTop(30f)
                        .setMarginLeft(30f)
                        .setTextBarMargin(25f);
                ScaleBarPlugin plugin = new ScaleBarPlugin(mapView, map);
                plugin.create(scaleBarOptions);

                isPaused = false;

                CameraUpdate cameraPosition = CameraUpdateFactory.newLatLngZoom(centerLon != 0 && centerLat != 0 ? new LatLng(centerLat, centerLon) : new LatLng(pointLat, pointLon), 15);
                mapView.getMapBoxMap().moveCamera(cameraPosition);
            }
        });
    }

    /**
     * The switch and take-picture buttons both require a fix and location turned on, and each
     * warns without stopping when more than 1 km from the sample. The switch flips photoMode, the
     * visible capture button and captureType together. The video button skips the location checks.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.takeChange) {
            if (currentLocation == null) {
                ToastUtils.showShort("正在获取位置信息，请稍后重试");
                return;
            }
            if (!checkLocationEnabled()) {
                return;
            }

            if (isFarFromSample()) {
                ToastUtils.showShort("拍摄位置距离样点位置超过1千米,请调整位置重新拍摄");
            }

            if (photoMode) {
                changeButton.setImageResource(R.mipmap.gykj_camrea_status);
                photoMode = false;
                takePicButton.setVisibility(View.GONE);
                videoButton.setVisibility(View.VISIBLE);
                rectOnCamera.setCameraType(2);
                captureType = "2";
                ToastUtils.showShort("视频拍摄最长时间为20s");
            } else {
                videoButton.setVisibility(View.GONE);
                takePicButton.setVisibility(View.VISIBLE);
                rectOnCamera.setCameraType(1);
                captureType = "1";
                changeButton.setImageResource(R.mipmap.gykj_video_status);
                photoMode = true;
            }
        }
        if (v.getId() == R.id.takePic) {
            if (currentLocation == null) {
                ToastUtils.showShort("正在获取位置信息，请稍后重试");
                return;
            }
            if (!checkLocationEnabled()) {
                return;
            }

            if (isFarFromSample()) {
                ToastUtils.showShort("拍摄位置距离样点位置超过1千米,请调整位置重新拍摄");
            }

            // Rapid repeated taps are rejected before the shutter fires.
            if (ClickUtils.isFastClick()) {
                ToastUtils.showShort("点击间隔太短！");
                return;
            }
            // The direction must be known. checkOverlap only shows a warning, so the picture is
            // taken either way.
            if (currentLocation != null) {
                if (!directionText.equals("未知方向")) {
                    checkOverlap();
                    cameraSurfaceView.takePicture();
                } else {
                    ToastUtils.showShort("请调整手机姿态，重新获取方向");
                }
            } else {
                ToastUtils.showShort("未获取到坐标信息，请稍后重试");
            }
        }

        if (v.getId() == videoButton.getId()) {
            if (ClickUtils.isFastClick()) {
                ToastUtils.showShort("点击间隔太短！");
                return;
            }
            // The same button starts and stops; stopping here ends the recording before the
            // countdown does.
            if (cameraSurfaceView.isStartVideo()) {
                stopVideoRecording();
            } else {
                try {
                    String tempVideoPath;
                    // Video files are named like photos: PHOTO_DIR + millis + extendName + ".mp4",
                    // or an app-private temp path when PHOTO_DIR is empty.
                    if (!TextUtils.isEmpty(photoDir)) {
                        tempVideoPath = photoDir + System.currentTimeMillis() + (extendName == null ? "" : extendName) + ".mp4";
                    } else {
                        tempVideoPath = createTempVideoPath();
                    }
                    cameraSurfaceView.startVideo(tempVideoPath);

                    videoButton.setBackground(getResources().getDrawable(R.mipmap.video_stop));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private boolean checkLocationEnabled() {
        if (!isLocationEnabled()) {
            ToastUtils.showShort("请打开手机位置信息");
            return false;
        }
        return true;
    }

    /**
     * Parses the "shape" extra as a JSON list of GeoJSON feature strings.
     * Transformation.isOverlapping then compares the current sector against them with the 0.2
     * argument. Shows a toast on overlap. Returns false when there is no sector or when the list
     * is missing or empty.
     */
    private boolean checkOverlap() {
        if (this.shapeFeature == null) {
            return false;
        } else {
            String extra = this.getIntent().getStringExtra("shape");
            Type type = (new TypeToken<List<String>>() {
            }).getType();
            List<String> shapes = (List) GsonUtils.fromJson(extra, type);
            if (shapes != null && shapes.size() != 0) {
                List<Feature> exists = new ArrayList();

                for (String shape : shapes) {
                    Feature f1 = Feature.fromJson(shape);
                    exists.add(f1);
                }


                boolean b = Transformation.isOverlapping(this.shapeFeature, exists, 0.2);
                if (b) {
                    ToastUtils.showLong("根据系统计算，当前拍摄照片\n可能与之前拍摄的照片存在重复区域，请酌情使用");
                }

                return b;
            } else {
                return false;
            }
        }
    }

    /**
     * Order matters here. The map SDK and AppConfig initialise before super.onCreate and the
     * views. initViews precedes initMap because the map goes into its layout. photoInfo and
     * positionRecords come last, which works because timer ticks and clicks only run after
     * onCreate returns. Missing permissions are requested with code 1, and setup continues without
     * waiting for the answer.
     */
    @Override
    public void onCreate(Bundle bundle) {
        MapSdkInitializer.init(this);
        AppConfig.getInstance().init();



        super.onCreate(bundle);
        // 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE.
        this.setRequestedOrientation(0);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        this.initViews();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }

        EventBus.getDefault().register(this);

        initMap(bundle);

        photoInfo = new HashMap<>();
        positionRecords = new ArrayList<>();//位置记录
    }

    /**
     * Releases what the activity started: the EventBus registration, location updates, sensor
     * listeners, the timer chain and the map view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        AMapLocationClientSingleton.INSTANCE.stopLocation(this);
        sensorManager.unregisterListener(this);
        if (handler != null) {
            handler.removeCallbacks(timerTask);
            handler.removeCallbacksAndMessages(null);
            handler = null;
            timerTask = null;
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
    }


}
