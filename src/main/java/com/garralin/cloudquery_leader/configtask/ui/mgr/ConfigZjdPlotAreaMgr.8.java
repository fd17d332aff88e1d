package com.garralin.cloudquery_leader.configtask.ui.mgr;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.garralin.base.util.BitmapUtil;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.ToastUtil;
import com.garralin.base.util.DensityUtil;
import com.garralin.base.util.FileUtil2;
import com.garralin.base.util.FileHashUtils;
import com.garralin.base.util.PreferenceUtil;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.add.NewPolygonOverlay;
import com.garralin.cloudquery_leader.BaseLayoutMgr;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDao2;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.dialog.ConfigZjdMeasurePop;
import com.garralin.cloudquery_leader.gallery.quicksnap.QuickSnapLayout;
import com.garralin.base.permission.annotation.Permission;
import com.garralin.base.permission.annotation.PermissionCancel;
import com.garralin.cloudquery_leader.permission.aspect.PermissionAspect;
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
import com.garralin.mobile.vectorelements.VectorElement;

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

/**
 * Manages the homestead plot drawing screen: the map layers for vertices, edges, labels and plot
 * markers, the measurement popup and the media saved for the current record (keyed by fieldValues
 * "f_id").
 */
public class ConfigZjdPlotAreaMgr extends BaseLayoutMgr {
    public interface onCheckListener{
        void onOk();
        void onReWrite();
    }

    // Join point and cached annotation used by the permission aspect woven into h1
    private static JoinPoint.StaticPart permissionJoinPoint;
    private static Annotation permissionAnnotation;

    private final MapView mapView;

    private MeasureResultReceiver measureReceiver;
    ProgressDialog progressDialog;
    private NewPolygonOverlay polygonOverlay = null;

    public LocalVectorDataSource pointDataSource = null;
    public LocalVectorDataSource lineSource = null;
    private LocalVectorDataSource markSource = null;
    private LocalVectorDataSource labelSource = null;
    public VectorLayer pointLayer = null;
    public VectorLayer lineLayer = null;
    public VectorLayer markLayer = null;//面编号背景
    public VectorLayer textLayer = null;//面编号
    private ArrayList<MapPos> vertices = null;
    private ArrayList<Line> drawLines = null;//按拐点顺序画的线
    private ArrayList<Text> areaTexts = null;//面积标注
    private ArrayList<Text> vertexLabels = null;//点的编号标注
    private ArrayList<Point> vertexPoints = null;//拐点显示
    private Polygon areaPolygon = null;
    private Text areaLabel = null;
    private Marker centerMarker = null;
    private  MapPos anchorPos  = null;
    private MapPos lastPos;
    private MapPos lastPos2;
    private float lastAreaValue;//缩放级别值

    private ConfigZjdMeasurePop measurePop;
    private TextView tipText;
    private View drawBtn, coordPanel;
    private ImageView cameraIcon, arrowIcon, addIcon, clearIcon, adjustBtn;
    ImageView backIcon;
    private Button finishButton;

    final StringBuffer errorMsg = new StringBuffer();
    ConfigTaskDao2 configTaskDao;

    private Point selectedPoint = null;
    private int selectedIndex = -1;//选择点的索引
    /**
     * Clicks on plot markers are handled only while this equals 113.
     */
    private int drawType = 113;  //当前状态
    final Map<String, String> fieldValues = new HashMap<>();
    ConfigTaskInfo taskInfo;
    private ViewGroup containerView;
    private View contentView;
    private LinearLayout bottomBar;
    private View adjustMask;
    private Map<String, PlotAreaRecord> labelMap;//用于当前状态下的绘制编号的集合。
    /**
     * Tilt setting read before this screen forces a flat map; backBtnClick puts it back.
     */
    private boolean isReady;//进入前地图是否可倾斜
    private int galleryType;
    private boolean readOnly;
    private TextView hintText;

    @Override
    protected void addLayout() {
        setImmersiveNew(false);
        // The container is built once and reused; a second show only makes it visible again.
        if(!ViewUtil.checkViewAdded( mUiContainer, containerView)){
            if(containerView == null){
                initUI();
            }
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mUiContainer.addView(containerView, lp);
        }else {
            containerView.setVisibility(View.VISIBLE);
        }
        ((MainActivity)mContext).refreshMainUi();
        ((MainActivity)mContext).setMapToolsVisibility(false,false,false,false,true,false);
        ((MainActivity)mContext).closeTopPanel();
        ((MainActivity)mContext).closeBottomPanel();
        ((MainActivity)mContext).hideLocateInfo();
        // Runs after the main UI refresh so the forced flat, non-tiltable view is the last word on
        // tilt.
        refreshMapTilt();

        View compass = ((MainActivity) mContext).getCompassView();
        if(compass != null){
            ((RelativeLayout.LayoutParams) (compass.getLayoutParams())).removeRule(RelativeLayout.BELOW);
            ((RelativeLayout.LayoutParams) (compass.getLayoutParams())).topMargin = DensityUtil.dip2px(mContext, 120.0F);
            compass.setLayoutParams(((RelativeLayout.LayoutParams) (compass.getLayoutParams())));
        }
    }

    @Override
    public void backBtnClick() {
        // Layers and the receiver are released before tilt is restored and the previous screen is
        // shown.
        destroyLayout();
        mapView.getOptions().setTiltable(isReady);
        ((MainActivity)mContext).refreshMainUi();
        ((MainActivity)mContext).restoreMainUi();
        super.backBtnClick();
        // After popping, the screen now on top reloads its data so media or records changed here
        // appear there.
        if(mUiMgr.getLayoutStack().size() != 0){
            List<BaseLayoutMgr> mgrs = mUiMgr.getLayoutStack();
            BaseLayoutMgr mgr = mgrs.get(mgrs.size() - 1);
            if(mgr instanceof QuickSnapLayout){
                ((QuickSnapLayout)mgr).refreshData();
            }else if(mgr instanceof ConfigTaskRecordMgr){
                mUiMgr.getConfigTaskRecordMgr(readOnly).refreshList();
            }
        }
    }

    class MeasureResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing request code (-1) or a closed popup means the signature result is dropped.
            if (intent == null) return;
            int attCode = intent.getIntExtra("REQUESTCODE", -1);
            String fileName = intent.getStringExtra("sign");
            if (attCode != -1 && measurePop != null) {
                measurePop.setSignImage(attCode, fileName);
            }
        }
    };

    @Override
    public void destroyLayout() {
        if(containerView != null){
            mUiContainer.removeView(containerView);
            containerView = null;
        }
        if (polygonOverlay != null) {
            polygonOverlay.setClickEnabled(false);
            polygonOverlay = null;
        }
        vertices = null;
        vertexPoints = null;
        drawLines = null;
        areaTexts = null;
        vertexLabels = null;
        areaPolygon = null;
        areaLabel = null;
        centerMarker = null;
        anchorPos = null;

        // adjustBtn is dereferenced without a check, so this needs initUI to have run at least
        // once.
        adjustBtn.setSelected(false);
        selectedIndex = -1;
        selectedPoint = null;
        lastPos2 = null;

        // Layers are removed from the map and their sources dropped; a later show must build them
        // again.
        if (pointLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(pointLayer);
            pointLayer = null;
            pointDataSource = null;
        }
        if (lineLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(lineLayer);
            lineLayer = null;
            lineSource = null;
        }
        if (markLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(markLayer);
            markLayer = null;
            markSource = null;
        }

        if (textLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(textLayer);
            textLayer = null;
            labelSource = null;
        }

        if (this.labelMap != null) {
            this.labelMap.clear();
        }
        if (measureReceiver != null) {
            // Registered through the application context, so it is unregistered through the same
            // one.
            LocalBroadcastManager.getInstance(mContext.getApplicationContext()).unregisterReceiver(measureReceiver);
            measureReceiver = null;
        }
        measurePop = null;
    }

    public void removeMedia(Media media){
        if(media != null){
            // Deletes only the row that matches both the media id and the current record id.
            configTaskDao.deleteMedia("f_id = ? and f_galleryid = ?", new String[]{media.getId(),fieldValues.get("f_id")});
            if(measurePop != null){
                String[] searchArgs = new String[2];
                searchArgs[0] = fieldValues.get("f_id");
                searchArgs[1] = galleryType == 0?String.valueOf(202):String.valueOf(203);
                List<Media> mediaList = configTaskDao.selectMedias("f_galleryid=? and f_typetype = ? and f_isdel != 1 ", searchArgs, "order by f_time desc", null, errorMsg);
                // A null result becomes an empty list so the popup still clears the removed item.
                if(mediaList == null){
                    mediaList = new ArrayList<>();
                }
                measurePop.updateScanList(galleryType, mediaList);
            }
        }
    }

    /**
     * Asks for audio recording and fine location before the body runs.
     */
    @Permission(requestCode = 12, value = {"android.permission.RECORD_AUDIO", "android.permission.ACCESS_FINE_LOCATION"})
    public void h1(int stype) throws Throwable {
        // Hands the call to the permission aspect, which runs the method body once permissions are granted
        JoinPoint joinPoint = Factory.makeJP(permissionJoinPoint, this, this, Conversions.intObject(stype));
        PermissionAspect aspect = PermissionAspect.aspectOf();
        Object[] closureArgs = {this, Conversions.intObject(stype), joinPoint};
        ProceedingJoinPoint proceedingJoinPoint = new ConfigZjdPlotAreaMgrAjcClosure(closureArgs).linkClosureAndJoinPoint(69648);
        Annotation annotation = ConfigZjdPlotAreaMgr.permissionAnnotation;
        if (annotation == null) {
            annotation = ConfigZjdPlotAreaMgr.class.getDeclaredMethod("h1", int.class).getAnnotation(Permission.class);
            ConfigZjdPlotAreaMgr.permissionAnnotation = annotation;
        }
        aspect.aProceedingJoinPoint(proceedingJoinPoint, (Permission) annotation);
    }

    @PermissionCancel(rquestCode = 122)
    public void showPermissionDeniedTip() {
        ToastUtil.showMsg(mContext, "\u8bf7\u5728\u8bbe\u7f6e\u4e2d\u6253\u5f00\u62cd\u7167\u548c\u5b9a\u4f4d\u6743\u9650\uff0c\u5426\u5219\u8be5\u529f\u80fd\u65e0\u6cd5\u4f7f\u7528\uff01");
    }

    @Override
    public void hiddenLayout() {
        if(containerView != null){
            containerView.setVisibility(View.GONE);
        }

        // Unlike destroyLayout, layer references are kept so showLayoutFromStack can add the same
        // layers back.
        adjustBtn.setSelected(false);
        selectedIndex = -1;
        selectedPoint = null;
        lastPos2 = null;
        if (pointLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(pointLayer);
        }
        if (lineLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(lineLayer);
        }
        if (markLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(markLayer);
        }

        if (textLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(textLayer);
        }
        // Camera position and zoom are saved here and restored with no animation when the screen
        // returns from the stack.
        this.lastPos = ((MainActivity) mContext).getMapView().getFocusPos();
        lastAreaValue = ((MainActivity) mContext).getMapView().getZoom();
    }

    @Override
    protected boolean isVisible() {
        return containerView != null && containerView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void refreshMapTilt() {
        if(mapView != null){
            // A 90 degree tilt gives a straight top-down view, and disabling tilt keeps it there
            // while drawing.
            mapView.setTilt(90.0f, 0.0f);
            mapView.getOptions().setTiltable(false);
        }
    }

    @Override
    public void showLayout() {
        super.showLayout();
       // Must be read before addLayout, which turns tilting off; reading it later would always
       // give false.
       isReady = mapView.getOptions().isTiltable();
       addLayout();
    }

    @Override
    public void showLayoutFromStack() {
        addLayout();
        if (pointLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().add(pointLayer);
        }
        if (lineLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().add(lineLayer);
        }
        if (markLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().add(markLayer);
        }
        if (textLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().add(textLayer);
        }
        // Restored with zero duration so the map jumps back instead of animating.
        if (lastPos != null) {
            ((MainActivity) mContext).getMapView().setFocusPos(lastPos, 0f);
            ((MainActivity) mContext).getMapView().setZoom(lastAreaValue, 0f);
        }
    }

    public void saveMediaFiles(ArrayList<String> medias){
        if (medias != null && medias.size() > 0) {
            String appPath = PathConstants.ROOT_PATH + File.separator +
                    ".media" + File.separator;
            // Files go to ROOT_PATH/.media/<f_bizid>/<f_id>/<original file name>.
            String mediaPath = appPath + taskInfo.f_bizid + File.separator + fieldValues.get("f_id");

            for (String mediaFileName : medias) {
                File image = new File(mediaFileName);
                // Source paths that no longer exist are skipped silently.
                if (image.exists()) {
                    if (!new File(mediaPath).exists()) {
                        new File(mediaPath).mkdirs();
                    }
                    String dstFileName = mediaPath + File.separator +
                            image.getName();
                    File dstImage = new File(dstFileName);
                    // A file already at the destination is not copied again, but a new Media row
                    // is still inserted for it.
                    if (!dstImage.exists()) {
                        try {
                            dstImage.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        FileUtil2.copyFile(mediaFileName, dstFileName);
                    }
                    // Recompresses at quality 40 until the file is below 10 MB (10 * 1024 * 1024 =
                    // 10,485,760 bytes); each pass starts from the previous output.
                    while (dstImage.length() >= 10 * 1024 * 1024) {
                        Bitmap bmp = BitmapFactory.decodeFile(dstFileName);
                        BitmapUtil.compressToFile(bmp, dstImage, 40);
                    }
                    //保存到数据库
                    Media media = new Media();
                    media.setId(UUID.randomUUID().toString());
                    media.setGalleryOrDailyTaskId(fieldValues.get("f_id"));
                    media.setLocalPath(dstFileName);
                    media.setTime(String.valueOf(System.currentTimeMillis()));
                    media.setType(1);
                    if (galleryType == 0) {
                        // galleryType 0 stores type 202, any other value 203; removeMedia and the
                        // list queries use the same mapping.
                        media.setTypeType(202);
                    } else {
                        media.setTypeType(203);
                    }
                    media.setZsdm((String) PreferenceUtil.getParam(mContext, "user", "certcode", ""));
                    media.setPsry((String) PreferenceUtil.getParam(mContext, "user", "rname", ""));
                    // Hashes are taken after compression so they match the file actually stored.
                    media.setHash(FileHashUtils.getFileHash(media.getLocalPath()));
                    try {
                        media.setHash_sm3(Media.getFileSm3(media.getLocalPath()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showMsg(mContext, "\u62b1\u6b49\uff0c\u51fa\u9519\u4e86\uff0c\u8bf7\u91cd\u8bd5\uff1a" + e.getMessage());
                        // A failed hash or check code ends the whole call: rows already inserted
                        // stay, the remaining files are skipped and the popup is not refreshed.
                        return;
                    }
                    try {
                        media.calAndSetCheckCode(mContext);
                    } catch (Exception e) {
                        ToastUtil.showMsgLong(mContext, "\u62b1\u6b49\uff0c\u51fa\u9519\u4e86\uff0c\u8bf7\u91cd\u8bd5\uff1a" + e.getMessage());
                        return;
                    }

                    configTaskDao.insertMedia(media, errorMsg);
                }
            }
        }
        if (measurePop != null) {
            String[] searchArgs = new String[2];
            searchArgs[0] = fieldValues.get("f_id");
            searchArgs[1] = galleryType == 0 ? String.valueOf(202) : String.valueOf(203);
            List<Media> mediaList = configTaskDao.selectMedias("f_galleryid=? and f_typetype = ? and f_isdel != 1 ", searchArgs, "order by f_time desc", null, errorMsg);
            // Unlike removeMedia, a null or empty result leaves the popup list unchanged.
            if(CollectionUtils2.isNotEmpty(mediaList)){
                measurePop.updateScanList(galleryType, mediaList);
            }
        }
    }

    // Throws a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Groups every map element drawn for one finished plot so a click can remove all of them
     * together.
     */
    class PlotAreaRecord {
        private Text text;
        private final Marker marker;
        private List<Line> lines;
        private List<Point> points;
        private Polygon polygon;
        private final List<MapPos> positions;
        private final String id;
        private final List<Double> xs = new ArrayList<>();
        private final List<Double> ys = new ArrayList<>();
        private final com.vividsolutions.jts.geom.Polygon geometry;

        public PlotAreaRecord(String id, Polygon polygon, List<Line> lines,
                              List<Text> texts, List<Point> points, Text text, List<MapPos> positions, Marker marker) {
            this.id = id;
            this.polygon = polygon;
            this.lines = lines;
            this.texts = texts;
            this.points = points;
            this.text = text;
            this.positions = positions;
            this.marker = marker;

            // Coordinates are copied in vertex order, so xs.get(i) and ys.get(i) belong to the
            // same vertex.
            for (MapPos mapPos : positions) {
                xs.add(mapPos.getX());

                ys.add(mapPos.getY());
            }
            // Built once from the vertices given here; later changes to the positions list do not
            // update it.
            geometry = createPolygonGeometry(positions);
        }

        public Text getLabel() {
            return text;
        }

        public Marker getMarker() {
            return marker;
        }

        public List<Line> getLines() {
            return lines;
        }

        public List<Point> getPoints() {
            return points;
        }

        public Polygon getPolygon() {
            return polygon;
        }

        public List<MapPos> getPositions() {
            return positions;
        }

        public List<Double> getXs() {
            return xs;
        }

        public List<Double> getYs() {
            return ys;
        }

        public List<Text> getTexts() {
            return texts;
        }

        private List<Text> texts;

        public String getId() {
            return id;
        }

        public com.vividsolutions.jts.geom.Polygon getGeometry() {
            return geometry;
        }
    }

    private class ElementListener extends VectorElementEventListener {
        @Override
        public boolean onVectorElementClicked(VectorElementClickInfo vectorElementClickInfo) {
            // Returning false lets the click go to other listeners while another drawing state is
            // active.
            if (drawType != 113)
                return false;

            VectorElement vectorElement = vectorElementClickInfo.getVectorElement();
            // Plots are looked up by the "ID" metadata stored on the clicked element.
            String zjdbh = vectorElement.getMetaDataElement("ID").getString();
            if (labelMap != null) {
                PlotAreaRecord record = labelMap.get(zjdbh);
                if (record != null) {
                    // Marker, polygon and label live in markSource, while edges and their length
                    // texts live in lineSource.
                    markSource.remove(record.getMarker());
                    markSource.remove(record.getPolygon());
                    markSource.remove(record.getLabel());

                    List<Line> lines = record.getLines();
                    List<Text> texts = record.getTexts();
                    for (Line line : lines) {
                        lineSource.remove(line);
                    }

                    for (Text text : texts) {
                        lineSource.remove(text);
                    }

                    List<Point> points = record.getPoints();
                    for (Point point : points) {
                        pointDataSource.remove(point);
                    }

                    // The entry is removed last, after all of its elements have left the map;
                    // returning true consumes the click.
                    labelMap.remove(zjdbh);
                    return true;
                }
            }
            // Clicks on elements with no matching entry are passed on.
            return false;
        }
    }

}
