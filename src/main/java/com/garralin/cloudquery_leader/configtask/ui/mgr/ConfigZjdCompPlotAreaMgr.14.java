package com.garralin.cloudquery_leader.configtask.ui.mgr;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.FileUtil2;
import com.garralin.base.util.ImageUtil;
import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.BaseLayoutMgr;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.add.NewPolygonOverlay;
import com.garralin.cloudquery_leader.app.bean.GWMultiPolygon;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDao2;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDbFactory;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.util.ConfigTaskUtil2;
import com.garralin.cloudquery_leader.dialog.ConfigZjdMeasurePop;
import com.garralin.cloudquery_leader.gallery.quicksnap.QuickSnapLayout;
import com.garralin.base.permission.annotation.Permission;
import com.garralin.base.permission.annotation.PermissionCancel;
import com.garralin.cloudquery_leader.permission.aspect.PermissionAspect;
import com.garralin.cloudquery_leader.photopicker.PhotoPickerActivity;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.layers.VectorElementEventListener;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.ui.MapView;
import com.garralin.mobile.ui.VectorElementClickInfo;
import com.garralin.mobile.vectorelements.Line;
import com.garralin.mobile.vectorelements.Marker;
import com.garralin.mobile.vectorelements.Point;
import com.garralin.mobile.vectorelements.Polygon;
import com.garralin.mobile.vectorelements.Text;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import config.PathConstants;

public class ConfigZjdCompPlotAreaMgr extends ConfigZjdPlotAreaMgr  {
    private boolean changed ;

    private final MapView mapView2;

    private NewPolygonOverlay polygonOverlay2 = null;

    public LocalVectorDataSource pointDataSource2 = null; // 顶点图层数据
    public LocalVectorDataSource lineSource2 = null ;

    private LocalVectorDataSource polygonSource = null ;

    private LocalVectorDataSource areaSource= null ;
    public VectorLayer pointLayer2 = null ;
    public VectorLayer lineLayer = null;

    public VectorLayer polygonLayer = null ;

    public VectorLayer areaLayer = null ;

    /**
     * 记录界面上图形信息（顶点 or线 or 面）
     */
    ArrayList<MapPos> vertexPositions = null; //可拖动的顶点集合
    private ArrayList<Line> lines = null; //线集合
    private ArrayList<Text> labels = null; //线文本
    private ArrayList<Text> areaLabels = null;
    ArrayList<Text> vertexLabels2 = null; // 可拖动的顶点文本集合
    private ArrayList<Point> vertexPoints2 = null; //可拖动顶点集合,可动态修改位置

    private Polygon basePolygon = null;             // 底面
    private Text areaLabel2 = null; //底面文本
    private Marker centerMarker2 = null;
    private MapPos centerPos = null;
    private boolean isNewPlot ;
    final StringBuffer errorMessage = new StringBuffer();
    /**
     * -1 means no vertex is selected.
     */
    private int selectedIndex2 = -1;
    private Point selectedPoint2 ;
    private MapPos selectedPos;
    /**
     * 113 is the only state in which DeletePolygonClickListener acts.
     */
    private int clickState =  113;

    private int areaUnit = 1;
    private boolean dirty = false;
    private int currentStep2 = 1;

    private boolean useAltShape2;
    private ViewGroup rootView;
    private boolean cardHidden;
    private boolean cloudPending;
    private Map<String, GWMultiPolygon> polygonMap;
    /**
     * Holds string values of selected fields of the current tuban. f_id is the key for all media
     * queries and paths.
     */
    final Map<String, String> fieldMap = new HashMap<>();

    private ImageView btnScale;

    private ImageView lineButton;
    private ImageView addPointModeIcon;
    private ImageView angleButton;

    private ImageView btnRotate;
    private ImageView areaButton;
    private LinearLayout bottomLayout;
    private View endView;

    private View measureLayout;
    private ImageView locationIcon;
    private View hintView;
    private boolean initialized;
    private MapPos lastTapPos;
    private float areaValue;
    private int lastEditType ;
    private boolean adjustLengthFlag ;

    private PhotoResultReceiver resultReceiver ;
    private ConfigZjdMeasurePop measurePop2;
    private int mediaCategory;

    ConfigTaskDao2 configDb ;
    ConfigTaskInfo taskInfo2 ;
    private ConfigTaskTuban currentTuban ;
    @Override
    public void initForTuban(ConfigTaskTuban tuban) {
        useAltShape2 = false;
        currentTuban = tuban ;
        // The database file is ROOT_DIR/<table>.db, with the table name taken from the first task
        // field. The tuban must therefore have at least one task field.
        configDb =  ConfigTaskDbFactory.getDao(mContext, PathConstants.ROOT_DIR +
                File.separator + tuban.getTaskFields().get(0).f_tablename + ".db", tuban.getTaskFields().get(0).f_tablename, tuban.getTaskFields()) ;

        // Cleared first so that no values from a previously opened tuban remain. Only the listed
        // fields are kept, and f_id is the key under which media are stored.
        fieldMap.clear();
        for (TaskField taskField : tuban.getTaskFields()) {
            if ("f_id".equals(taskField.f_fieldname) || "f_shape".equals(taskField.f_fieldname) ||
                    "f_shape1".equals(taskField.f_fieldname)||  "f_status".equals(taskField.f_fieldname) ) {
                fieldMap.put(taskField.f_fieldname, taskField.getStrValue());
            }
        }
        bottomLayout.setVisibility(View.GONE);
        locationIcon.setVisibility(View.VISIBLE);
        initStyles();
        initLayer();
        hintView.setVisibility(View.GONE);
        btnScale.setSelected(false);
        lineButton.setSelected(false);
        addPointModeIcon.setSelected(false);
        angleButton.setSelected(false);
        btnRotate.setSelected(false);
        // The area button's state follows the dirty flag instead of being reset like the other
        // buttons.
        areaButton.setSelected(dirty);
        selectedIndex2 = -1;
        selectedPoint2 = null;
        selectedPos = null;
        cardHidden = false;
        cloudPending = false ;
    }

    /**
     * Callbacks for the two buttons of the over-distance dialog.
     */
    public interface onCheckListener{
        void onOk();
        void onReWrite();
    }

    private class DeletePolygonClickListener extends VectorElementEventListener {
        @Override
        public boolean onVectorElementClicked(VectorElementClickInfo clickInfo) {
            // Clicks are handled only while clickState is 113, its initial value. Returning false
            // lets the click pass on to other listeners.
            if (clickState != 113) {
                return false;
            }
            // Each deletable element must carry this metadata key. Its value is the key into
            // polygonMap.
            String id = clickInfo.getVectorElement().getMetaDataElement(
                    "key_polygon_delete_id").getString();
            if (polygonMap != null) {
                final GWMultiPolygon multiPolygon = polygonMap.get(id);
                if (multiPolygon != null) {
                    removePolygon(multiPolygon);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * ACTION_DOWN nudges once. Once the gesture has been held longer than 500 ms since its down
     * time, every further move event nudges again. Up or cancel clears the pressed state. The
     * method always returns true so that the rest of the gesture is delivered here.
     */
    private boolean handleTouchEvent(final View mIvSnap, final MotionEvent event, final int
            requestCode) {
        long lastTime = event.getDownTime();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                nudgeSelected(requestCode);
                long currentTime = event.getEventTime();
                if (!mIvSnap.isSelected()) {
                    mIvSnap.setSelected(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if ((event.getEventTime() - lastTime) > 500) {
                    nudgeSelected(requestCode);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIvSnap.setSelected(false);
                break;
        }
        return true;
    }

    @Override
    public void openPhotoPicker() {
        Intent intent = new Intent(mContext, PhotoPickerActivity.class);
        intent.putExtra("is_show_camera",false);
        intent.putExtra("select_mode",1);
        ((MainActivity)mContext).startActivityForResult(intent, 1112);
    }

    class PhotoResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without a REQUESTCODE extra, which defaults to -1, are ignored. Otherwise
            // the code and the sign string are passed to the popup.
            if (intent!=null) {
                int state = intent.getIntExtra("REQUESTCODE", -1);
                String sign = intent.getStringExtra("sign");
                if (state != -1) {
                    if (measurePop2 != null) {
                        measurePop2.setSignImage(state, sign);
                    }
                }
            }
        }
    }

    @Override
    public void startEditing(ConfigTaskInfo taskInfo, ConfigTaskTuban tuban, final boolean
            useAltShape, final int areaUnit, int editType, boolean adjustLength) {
        useAltShape2 = useAltShape;
        taskInfo2 = taskInfo ;
        // A null taskInfo counts as not a new plot.
        isNewPlot = (taskInfo!=null && ConfigTaskUtil2.isNewPlotTask(taskInfo));
        currentTuban = tuban ;
        this.areaUnit = areaUnit;
        lastEditType = editType ;
        adjustLengthFlag = adjustLength ;
        configDb =  ConfigTaskDbFactory.getDao(mContext, PathConstants.ROOT_DIR +
                File.separator + tuban.getTaskFields().get(0).f_tablename + ".db", tuban.getTaskFields().get(0).f_tablename, tuban.getTaskFields()) ;

        fieldMap.clear();
        for (TaskField taskField : tuban.getTaskFields()) {
            // Besides the fields kept by initForTuban, this also keeps f_lon, f_lat and f_zdkzxx.
            if ("f_id".equals(taskField.f_fieldname) || "f_shape".equals(taskField.f_fieldname) ||
                    "f_shape1".equals(taskField.f_fieldname)||  "f_status".equals(taskField.f_fieldname)
            || "f_lon".equals(taskField.f_fieldname)|| "f_lat".equals(taskField.f_fieldname)
                    || "f_zdkzxx".equals(taskField.f_fieldname)) {
                fieldMap.put(taskField.f_fieldname, taskField.getStrValue());
            }
        }
        bottomLayout.setVisibility(View.GONE);
        locationIcon.setVisibility(View.VISIBLE);

        hintView.setVisibility(View.GONE);
        btnScale.setSelected(false);
        lineButton.setSelected(false);
        addPointModeIcon.setSelected(false);
        angleButton.setSelected(false);
        btnRotate.setSelected(false);
        areaButton.setSelected(dirty);
        // Styles and layers are set up here only after the buttons are reset. initForTuban does
        // this in the opposite order.
        initStyles();
        initLayer();
        selectedIndex2 = -1;
        selectedPoint2 = null;
        selectedPos = null;
        cardHidden = false;
        cloudPending = false ;

        // After moving to the location, the editor always restarts at step 1 and the step UI is
        // refreshed to match.
        moveToLocation();
        currentStep2 = 1;
        updateStepUi();
    }

    /**
     * Returns null without showing anything if the activity is already destroyed. With a null
     * listener the buttons neither call back nor dismiss the dialog.
     */
    public AlertDialog showOverDistanceDialog(final onCheckListener checkListener) {
        AlertDialog xxDialog = new  AlertDialog.Builder(mContext)
                .setView(R.layout.plot_area_tip_dialog_layout).create();
        if(ContextUtil.isActivityDestroyed(mContext)){
            return null;
        }
        xxDialog.show();
        TextView contentTv = xxDialog.findViewById( R.id.content_tv);
        View okTv = xxDialog.findViewById(R.id.ok_tv);
        View resetWriteTv = xxDialog.findViewById(R.id.reset_write_tv);
        // The distance in the message is fixed at 1 km and is not computed here.
        contentTv.setText("您勾绘的范围距拍照点已超过"+1+"公里");
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkListener!=null) {
                    checkListener.onOk();
                    xxDialog.dismiss();
                }
            }
        });

        resetWriteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkListener!=null) {
                    checkListener.onReWrite();
                    xxDialog.dismiss();
                }
            }
        });

        return xxDialog;
    }

    private static JoinPoint.StaticPart startCaptureJoinPoint;
    private static Annotation permissionAnnotation2;

    @Override
    public void removeMedia(Media media) {
        // Matching on f_galleryid as well as the media id limits the delete to media of the
        // current tuban's f_id.
        if (media != null) {
            configDb.deleteMedia("f_id = ? and f_galleryid = ?",
                    new String[]{media.getId(), fieldMap.get("f_id")});
            if (measurePop2!=null) {
                String selection = "f_galleryid=? and f_typetype = ? and f_isdel != 1 ";
                String[] selectionPars = new String[]{fieldMap.get("f_id"), String.valueOf(
                        mediaCategory == 0 ? 202 : 203)};

                List<Media> list = configDb.selectMedias(selection, selectionPars,
                        "order by f_time desc", null, errorMessage);
                if (list == null) {
                    list = new ArrayList<>();
                }
                measurePop2.updateScanList(mediaCategory,list);
            }
        }
    }

    /**
     * Called by the permission handling when request 12, the one declared on h1, is cancelled.
     */
    @Override
    @PermissionCancel(rquestCode = 12)
    public void onCameraPermissionCancel() {
        ToastUtil.showToast(mContext, "请打开该权限,否则无法进行录制视频!");
    }

    /**
     * The deleted media may be of either type, so both lists are re-read: list 0 from type 202 and
     * list 1 from type 203.
     */
    @Override
    public void deleteMedia(Media media) {
        if (media != null) {
            configDb.deleteMediaOfType(media.getTypeType(), " f_id = ? ",
                    new String[]{media.getId()}) ;
            if (measurePop2!=null) {
                String selection = "f_galleryid=? and f_typetype = ? and f_isdel != 1 ";
                String[] selectionPars = new String[]{fieldMap.get("f_id"), String.valueOf(202)};

                List<Media> list = configDb.selectMedias(selection, selectionPars,
                        "order by f_time desc", null, errorMessage);
                if (list == null) {
                    list = new ArrayList<>();
                }
                measurePop2.updateScanList(0,list);

                String selection2 = "f_galleryid=? and f_typetype = ? and f_isdel != 1 ";
                String[] selectionPars2 = new String[]{fieldMap.get("f_id"), String.valueOf(203)};

                List<Media>  list2 = configDb.selectMedias(selection2, selectionPars2,
                        "order by f_time desc", null, errorMessage);
                if (list2 == null) {
                    list2 = new ArrayList<>();
                }
                measurePop2.updateScanList(1,list2);
            }
        }
    }

    @Override
    public void saveMediaFiles(ArrayList<String> photoPaths) {
        if (photoPaths!=null) {
            if (photoPaths.size()>0) {
                // Files go to ROOT_DIR/.media/<f_bizid>/<f_id>. taskInfo2 must already be set by
                // startEditing, or this line throws a NullPointerException.
                String dir = PathConstants.ROOT_DIR + File.separator + ".media" + File.separator +
                        taskInfo2.f_bizid + File.separator + fieldMap.get("f_id");

                for (String path : photoPaths) {
                    File file = new File(path);
                    if (file.exists()) {
                        if (!new File(dir).exists()) {
                            new File(dir).mkdirs();
                        }
                        String dirSavePath = dir + File.separator + file.getName();
                        File dirSaveFile = new File(dirSavePath);
                        // The copy is made only when no file of that name exists in the target
                        // folder yet. An existing file is kept as it is, but a new Media row is
                        // still inserted for it below.
                        if (!dirSaveFile.exists()) {
                            try {
                                dirSaveFile.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            FileUtil2.copyFile(path, dirSavePath);
                        }

                        // Re-encodes the saved copy at quality 40 for as long as it is still at
                        // least 10485760 bytes (10 × 1024 × 1024, i.e. 10 MiB). Each pass decodes
                        // the file as it is now and overwrites it, so the loop ends only once one
                        // pass brings it under that size.
                        while (dirSaveFile.length() >= 10485760L) {//超过10M压缩
                            Bitmap bm = BitmapFactory.decodeFile(dirSavePath);
                            ImageUtil.compressToFile(bm, dirSaveFile, 40);
                        }

                        Media taskMedia = new Media();
                        taskMedia.setId(UUID.randomUUID().toString());
                        taskMedia.setGalleryOrDailyTaskId(fieldMap.get("f_id"));
                        taskMedia.setLocalPath(dirSavePath);
                        taskMedia.setTime(String.valueOf(System.currentTimeMillis()));
                        taskMedia.setType(1);
                        // mediaCategory 0 maps to type 202 and any other value to 203. The queries
                        // that list media use the same mapping, so the two must stay in step.
                        if (mediaCategory == 0) {
                            taskMedia.setTypeType(202);
                        } else {
                            taskMedia.setTypeType(203);
                        }
                        configDb.insertMedia(taskMedia, errorMessage);
                    }
                }
            }
        }


        if (measurePop2!=null) {
                String selection = "f_galleryid=? and f_typetype = ? and f_isdel != 1 ";
                String[] selectionPars = new String[]{fieldMap.get("f_id"),
                        mediaCategory==0?String.valueOf(202):
                                String.valueOf(203)};

                List<Media> list = configDb.selectMedias(selection, selectionPars,
                        "order by f_time desc", null, errorMessage);
                // Unlike removeMedia, an empty or null result leaves the popup list as it was.
                if (CollectionUtils2.isNotEmpty(list)) {
                    measurePop2.updateScanList(mediaCategory, list);
                }
        }
    }

    @Override
    public void refreshMedia() {
        if (measurePop2!=null) {
            String selection = "f_galleryid=? and f_typetype = ? and f_isdel != 1 ";
            String[] selectionPars = new String[]{fieldMap.get("f_id"),
                    String.valueOf(mediaCategory==0?202:203)};

            List<Media> list = configDb.selectMedias(selection, selectionPars,
                    "order by f_time desc", null, errorMessage);
            if (CollectionUtils2.isNotEmpty(list)) {
                measurePop2.updateScanList(mediaCategory,list);
            }
        }
    }

    @Override
    protected void addLayout() {
        // The root view is built lazily on first use and then reused. When it is already attached
        // it is only made visible again.
        ContextUtil.setFullScreen((Activity)mContext, false);
        boolean hasAdded = ViewUtil.checkViewAdded(mUiContainer, rootView);
        if (!hasAdded) {
            if (rootView == null) {
                initUI();
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mUiContainer.addView(rootView, params);
        } else {
            rootView.setVisibility(View.VISIBLE);
        }
        ((MainActivity)mContext).resetMainViews();
        ((MainActivity)mContext).setToolbarVisibility(false, false, false, false, true, false);
        ((MainActivity)mContext).hideBottomViews();
        ((MainActivity)mContext).hideTopViews();
        ((MainActivity)mContext).hideSideViews();
        // Forces the map into the fixed tilt that this layout works in.
        refreshMapTilt();
    }

    /**
     * Tears down this layout first, restores the tilt setting saved in showLayout, then pops the
     * stack. Afterwards the layout now on top is refreshed.
     */
    @Override
    public void backBtnClick() {
        destroyLayout();
        mapView2.getOptions().setTiltable(initialized);
        ((MainActivity)mContext).resetMainViews();
        ((MainActivity)mContext).restoreMainViews();
        super.backBtnClick();
        // Only QuickSnapLayout and PhotoLayoutMgr on top of the stack are refreshed. Any other
        // layout is left as it is.
        if(mUiMgr.getLayoutStack().size()!=0){
            List<BaseLayoutMgr> baseLayoutMgrs = mUiMgr.getLayoutStack();
            BaseLayoutMgr baseLayoutMgr = baseLayoutMgrs.get(baseLayoutMgrs.size()-1);
            if(baseLayoutMgr instanceof  QuickSnapLayout){
                ((QuickSnapLayout)baseLayoutMgr).refreshData();
            } else if(baseLayoutMgr instanceof PhotoLayoutMgr){
                mUiMgr.getPhotoLayoutMgr(isNewPlot).refreshPhotos();
            }
        }
    }

    /**
     * Unlike hiddenLayout, this drops the layers and all shape references, so nothing can be
     * re-added afterwards. btnScale is still used here, so initUI must have run.
     */
    @Override
    public void destroyLayout() {
        if (rootView != null) {
            mUiContainer.removeView(rootView);
            rootView = null;
        }
        if (polygonOverlay2!= null) {
            polygonOverlay2.setClickEnabled(false);
            polygonOverlay2 = null;
        }

        vertexPositions = null; //可拖动的顶点集合
        vertexPoints2 = null; //可拖动顶点集合,可动态修改位置
        lines = null; //线集合
        labels = null; //线文本
        areaLabels = null;
        vertexLabels2 = null; // 可拖动的顶点文本集合
        basePolygon = null;             // 底面
        areaLabel2 = null; //底面文本
        centerMarker2 = null;
        centerPos = null;
        btnScale.setSelected(false);
        selectedIndex2 = -1;
        selectedPoint2 = null ;
        selectedPos = null;
        if (pointLayer2 != null) {
            ((MainActivity)mContext).getMapView().getLayers().remove(pointLayer2);
            pointLayer2 = null ;
            pointDataSource2 = null ;
        }
        if (lineLayer != null) {
            ((MainActivity)mContext).getMapView().getLayers().remove(lineLayer);
            lineLayer = null;
            lineSource2 = null ;
        }
        if (polygonLayer != null) {
            ((MainActivity)mContext).getMapView().getLayers().remove(polygonLayer);
            polygonLayer = null ;
            polygonSource = null ;
        }
        if (areaLayer != null) {
            ((MainActivity)mContext).getMapView().getLayers().remove(areaLayer);
            areaLayer = null ;
            areaSource = null ;
        }

        if (polygonMap != null) {
            polygonMap.clear();
        }
        ((MainActivity)mContext).getMapView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        // The receiver is unregistered once and nulled, so a second call does not unregister it
        // again.
        if (resultReceiver != null) {
            LocalBroadcastManager.getInstance(mContext.getApplicationContext())
                    .unregisterReceiver(resultReceiver);
            resultReceiver = null;
        }
        measurePop2 = null;
    }

    /**
     * Counts as visible only while the root view exists and is VISIBLE. A hidden or destroyed
     * layout reports false.
     */
    @Override
    protected boolean isVisible() {
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * Sets tilt to 90 with no animation and disables user tilting while this layout is shown.
     */
    @Override
    public void refreshMapTilt() {
        if (mapView2 != null) {
            mapView2.setTilt(90, 0);
            mapView2.getOptions().setTiltable(false);
        }
    }

    @Override
    public void showLayout() {
        super.showLayout();
        // Saves whether the map was tiltable before refreshMapTilt turns tilting off. backBtnClick
        // restores this value.
        initialized = mapView2.getOptions().isTiltable();
        addLayout();
    }

    /**
     * Removes the layers from the map but keeps the references so that showLayoutFromStack can add
     * them back.
     */
    @Override
    public void hiddenLayout() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
        btnScale.setSelected(false);
        selectedIndex2 = -1;
        selectedPoint2 = null ;
        selectedPos = null;

        if (pointLayer2 != null) {
            ((MainActivity)mContext).getMapView().getLayers().remove(pointLayer2);
        }
        if (lineLayer != null) {
            ((MainActivity)mContext).getMapView().getLayers().remove(lineLayer);
        }
        if (polygonLayer != null) {
            ((MainActivity)mContext).getMapView().getLayers().remove(polygonLayer);
        }
        if (areaLayer != null) {
            ((MainActivity)mContext).getMapView().getLayers().remove(areaLayer);
        }
        lastTapPos = ((MainActivity)mContext).getMapView().getFocusPos();
        // areaValue holds the map zoom here so the view can be restored later.
        areaValue = ((MainActivity)mContext).getMapView().getZoom();
    }

    @Override
    public void showLayoutFromStack() {
        addLayout();
        if (pointLayer2 != null) {
            ((MainActivity)mContext).getMapView().getLayers().add(pointLayer2);
        }
        if (lineLayer != null) {
            ((MainActivity)mContext).getMapView().getLayers().add(lineLayer);
        }
        if (polygonLayer != null) {
            ((MainActivity)mContext).getMapView().getLayers().add(polygonLayer);
        }
        if (areaLayer != null) {
            ((MainActivity)mContext).getMapView().getLayers().add(areaLayer);
        }
        // The camera is restored, with no animation, only if hiddenLayout has run before.
        if(lastTapPos!=null){
            ((MainActivity)mContext).getMapView().setFocusPos(lastTapPos, 0);
            ((MainActivity)mContext).getMapView().setZoom(areaValue, 0);
        }
    }

    /**
     * Called by the permission handling when request 122 is cancelled.
     */
    @Override
    @PermissionCancel(rquestCode = 122)
    public void onPhotoPermissionCancel() {
        ToastUtil.showToast(mContext, "请在设置中打开拍照和定位权限，否则该功能无法使用！");
    }

    /**
     * The permission check runs through PermissionAspect. The reflective lookup below finds this
     * method by the name "h1" and a single int parameter, so renaming it or changing its
     * parameters makes getDeclaredMethod throw NoSuchMethodException.
     */
    @Override
    @Permission(requestCode = 12, value = {"android.permission.RECORD_AUDIO", "android.permission.ACCESS_FINE_LOCATION"})
    public void h1(int position) throws NoSuchMethodException {
        try {
            JoinPoint joinPoint = Factory.makeJP(startCaptureJoinPoint, this, this,
                    Conversions.intObject(position));
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] closureArgs = {this, Conversions.intObject(position), joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new PermissionClosure(closureArgs)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = permissionAnnotation2;
            if (annotation == null) {
                // the annotation is read once by reflection and then cached
                annotation = ConfigZjdCompPlotAreaMgr.class.getDeclaredMethod("h1", int.class)
                        .getAnnotation(Permission.class);
                permissionAnnotation2 = annotation;
            }
            aspect.aProceedingJoinPoint(proceedingJoinPoint, (Permission) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Throws any Throwable unchanged, including checked ones, without wrapping. The cast to T is
     * erased, so no ClassCastException occurs. The return type only lets callers write "throw
     * rethrow(e)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }
}
