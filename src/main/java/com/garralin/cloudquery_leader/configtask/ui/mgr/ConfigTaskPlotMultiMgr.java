package com.garralin.cloudquery_leader.configtask.ui.mgr;

import com.garralin.cloudquery_leader.configtask.ui.ConfigTaskDetailHost;
import com.garralin.cloudquery_leader.BaseLayout;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.base.bean.MapMode;
import com.garralin.cloudquery_leader.tracking.LocationFixHelper;
import com.garralin.cloudquery_leader.tracking.MyLocationOverlay;
import com.garralin.base.util.AreaUtil;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.CoordinateConverter;
import com.garralin.base.util.DensityUtil;
import com.garralin.base.util.DeviceUtil;
import com.garralin.base.util.GeoPointUtils;
import com.garralin.base.util.NetworkUtil2;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.ThreadUtil2;
import com.garralin.base.util.ToastUtil;
import com.garralin.base.util.WktUtils;
import com.garralin.cloudquery_leader.BaseLayoutMgr;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.UiManager;
import com.garralin.cloudquery_leader.add.NewPolygonOverlay;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.app.net.interf.CloudQueryInterface;
import com.garralin.cloudquery_leader.cloud.CoordOffsetUtil;
import com.garralin.cloudquery_leader.cloud.bean.CloudMod;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.Constant;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.cloud.util.CloudAnalyseTextFormatter;
import com.garralin.cloudquery_leader.cloud.util.CloudSendUtil;
import com.garralin.cloudquery_leader.cloud.util.PolygonHitChecker;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDao2;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDbFactory;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.util.ConfigTaskUtil2;
import com.garralin.cloudquery_leader.dialog.SuccessDialog;
import com.garralin.cloudquery_leader.gallery.quicksnap.QuickSnapMgr;
import com.garralin.cloudquery_leader.util.LayerSwithUtil;
import com.garralin.cloudquery_leader.util.PointUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.cloudquery_leader.view.InputCoorFragment;
import com.garralin.cloudquery_leader.wyjz.util.GeometryUtil2;
import com.garralin.mobile.core.MapBounds;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.MapPosVector;
import com.garralin.mobile.core.ScreenBounds;
import com.garralin.mobile.core.ScreenPos;
import com.garralin.mobile.core.Variant;
import com.garralin.mobile.datasources.LocalSpatialIndexType;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.graphics.Color;
import com.garralin.mobile.layers.ClassificationType;
import com.garralin.mobile.layers.ClassificationVectorLayer;
import com.garralin.mobile.layers.VectorElementEventListener;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.LineStyle;
import com.garralin.mobile.styles.LineStyleBuilder;
import com.garralin.mobile.styles.MarkerStyle;
import com.garralin.mobile.styles.MarkerStyleBuilder;
import com.garralin.mobile.styles.PointStyle;
import com.garralin.mobile.styles.PointStyleBuilder;
import com.garralin.mobile.styles.PolygonStyle;
import com.garralin.mobile.styles.PolygonStyleBuilder;
import com.garralin.mobile.styles.TextStyle;
import com.garralin.mobile.styles.TextStyleBuilder;
import com.garralin.mobile.ui.ClickType;
import com.garralin.mobile.ui.MapClickInfo;
import com.garralin.mobile.ui.MapEventListener;
import com.garralin.mobile.ui.MapView;
import com.garralin.mobile.ui.VectorElementClickInfo;
import com.garralin.mobile.vectorelements.Line;
import com.garralin.mobile.vectorelements.Marker;
import com.garralin.mobile.vectorelements.Point;
import com.garralin.mobile.vectorelements.Polygon;
import com.garralin.mobile.vectorelements.Text;
import com.garralin.mobile.vectorelements.VectorElement;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryCollection;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKBReader;
import com.vividsolutions.jts.io.WKBWriter;
import com.vividsolutions.jts.io.WKTReader;

import config.AppConfig;
import config.PathConstants;

import garralin.tdtlibrary.util.GeoPoint;
import garralin.tdtlibrary.util.Spatialcalculate;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Relies on the base class for mContext, mApp, mUiMgr, mInflater and mUiContainer; mContext has to
 * be the MainActivity, because almost every map call casts it.
 */
public class ConfigTaskPlotMultiMgr extends BaseLayoutMgr {
   /**
    * The literal values 1, 2 and 3 used for drawType throughout the class match these names: 1 is
    * point (no vertices are kept and the map focus is used), 2 is line and 3 is polygon, as the
    * branches of finishDrawing show.
    */
   public static final int MODE_POINT = 1;
   public static final int MODE_LINE = 2;
   public static final int MODE_POLYGON = 3;
   public static final int SHAPE_POINT = 1;
   public static final int SHAPE_LINE = 2;
   private static final int DEFAULT_AREA_UNIT = 1;
   // Edit modes: 111 a vertex of a finished plot is selected, 112 a vertex of the current drawing, 113 nothing selected
   private static final int EDIT_PLOT = 111;
   private static final int EDIT_VERTEX = 112;
   private static final int EDIT_NONE = 113;
   /**
    * Starts in point mode, where addVertex ignores taps; setTaskData replaces it with the task's
    * spatial type.
    */
   int drawType = 1;
   /**
    * Overlay that turns single map taps into vertices; while adjust mode is on its listener is
    * swapped for one that does nothing, so taps only select.
    */
   private NewPolygonOverlay overlay = null;
   public LocalVectorDataSource pointSource = null;
   public LocalVectorDataSource lineSource = null;
   private LocalVectorDataSource polygonSource = null;
   public VectorLayer pointLayer = null;
   public ClassificationVectorLayer lineLayer = null;
   public ClassificationVectorLayer polygonLayer = null;
   /**
    * Vertices of the shape being drawn, in geographic coordinates (each passes through wgs84ToMap
    * before display) and rounded to seven decimals; index i here matches index i of pointElements,
    * which restoreLastPointStyle, moveVertex and the selection code rely on.
    */
   ArrayList<MapPos> vertices = null;
   /**
    * Segment lines of the current drawing in order; in polygon mode with three or more vertices
    * the last entry is the closing edge from the newest vertex back to the first, and textElements
    * keeps the same layout for the distance labels.
    */
   private ArrayList<Line> lineElements = null;
   private ArrayList<Text> textElements = null;
   private ArrayList<Point> pointElements = null;
   /**
    * Fill of the current polygon and its area label; both are rebuilt whenever the vertices change
    * and dropped by clearDrawing.
    */
   private Polygon drawnPolygon = null;
   private Text areaText = null;
   /**
    * Written by the cloud-query loop inside its observable and read by mainHandler to choose
    * between the success and the failure branch.
    */
   private boolean saveSucceeded = false;
   /**
    * Error buffer passed to database and network helpers and quoted in the failure toasts.
    */
   final StringBuffer errorMessage = new StringBuffer();
   /**
    * Passed to addNewCloudQuery and read back right after each call to set the region code,
    * location name and new id of each CloudService.
    */
   private final StringBuffer regionCodeBuf = new StringBuffer();
   private final StringBuffer locationNameBuf = new StringBuffer();
   private final StringBuffer idBuf = new StringBuffer();
   private final MapView mapView;
   private final Projection projection;
   /**
    * -1 means no vertex is selected; otherwise it is an index into vertices in edit mode 112, or
    * into the selected plot's positions in edit mode 111.
    */
   private int selectedIndex = -1;
   private int editMode = 113;
   /**
    * 1 shows areas as square metres with two decimals; any other value divides by 666.66 and shows
    * 亩 with one decimal, in both updateAreaLabel and createAreaText.
    */
   private int areaUnit = 1;
   private ImageView backButton;
   private ViewGroup layoutView;
   private CardView tipCard;
   private ImageView tipCloseButton;
   private ImageView layerButton;
   private ImageView centerPointButton;
   private LinearLayout operateLayout;
   private ImageView multiPolygonButton;
   private ImageView revokeButton;
   ImageView clearButton;
   private Button finishButton;
   private View tip2View;
   private TextView tip2Text;
   private ImageView tip2CloseButton;
   private ImageView inputCoordButton;
   private ImageView switchPointButton;
   /**
    * Remembers that the user closed each tip, so leaving adjust mode does not bring it back.
    */
   private boolean tipClosed;
   private boolean tip2Closed;
   private ImageView locateButton;
   private ImageView autoAddButton;
   /**
    * Camera position and zoom saved by hiddenLayout and restored by showLayoutFromStack.
    */
   private MapPos savedFocusPos;
   private float savedZoom;
   private TextView tipText;
   private boolean pendingSave;
   boolean isDcwyTask;
   ImageView adjustButton;
   private View moveView;
   private ImageView moveCloseButton;
   private ImageView moveTopButton;
   private ImageView moveBottomButton;
   private ImageView moveLeftButton;
   private ImageView moveRightButton;
   private MapPos selectedPos;
   /**
    * Finished polygon parts keyed by the UUID that is also stored as the "ID" metadata of each
    * part's marker. savePlot creates the map lazily as a Hashtable, whose iteration order is not
    * insertion order, so every loop over it, including the one that builds the saved MultiPolygon,
    * visits the parts in table order.
    */
   private Map<String, ConfigTaskPlotMultiMgr.PlotPolygon> plotPolygons;
   /**
    * Replacement point element, drawn with selectedPointStyle, that stands in for the selected
    * vertex both in pointSource and in the list that owns it.
    */
   private Point selectedPoint;
   /**
    * Cached string values of f_id, f_shape, f_shape1 and f_status for the record; the save methods
    * write new shapes here and read f_id for the where clause of each update.
    */
   final Map<String, String> fieldValues = new HashMap<>();
   /**
    * Non-null exactly while a location poll is scheduled on mainHandler; the auto-add toggle only
    * posts a fresh poll when this is null.
    */
   private Runnable locationPollRunnable;
   private MyLocationOverlay myLocationOverlay;
   /**
    * Passed as plain strings to the detail host's refreshLayerDatas on every save path.
    */
   final StringBuffer descriptionBuf = new StringBuffer();
   final StringBuffer titleBuf = new StringBuffer();
   final StringBuffer tagBuf = new StringBuffer();
   private List<CloudService> cloudServices;
   ConfigTaskDao2 taskDbHelper;
   ConfigTaskInfo taskInfo;
   /**
    * The record being edited; the save methods write its TaskField list and persist it with
    * taskDbHelper.
    */
   private ConfigTaskTuban currentTuban;
   /**
    * Chooses which shape field a save writes and reads: f_shape1 when true, f_shape otherwise.
    */
   private boolean useShape1;
   private PointStyle normalPointStyle;
   private PointStyle selectedPointStyle;
   private PointStyle vertexPointStyle;
   private LineStyle lineStyle;
   private PolygonStyle polygonStyle;
   private TextStyle textStyle;
   private String selectedPlotId;
   private String lastRequestId;
   /**
    * Outcome flags of the latest polygon-mode addVertex call, reset at its start; the
    * coordinate-input handler reads them to stop adding and to toast after its dialog closes.
    */
   private boolean intersectFound;
   private boolean invalidPolygon;
   ProgressDialog progressDialog;
   /**
    * Layer and source for other records of the same table that fall inside the visible screen;
    * drawVisibleTubans fills them.
    */
   private VectorLayer plotLayer;
   private LocalVectorDataSource plotSource;
   private final int timeoutMillis = 5000;
   private final int minPolygonPoints = 5;
   private volatile boolean busy = false;
   private final int maxVisiblePoints = 200;
   private final int maxQueryPoints = 200;
   /**
    * Rows from the last screen-bounds query; queryVisibleTubans replaces the whole list and
    * drawVisibleTubans reads it, both synchronized on this manager.
    */
   private List<ConfigTaskTuban> visibleTubans = new ArrayList<>();
   /**
    * Time of the last accepted refreshVisibleTubans call, used for its 500 ms throttle.
    */
   private long lastRefreshTime;
   /**
    * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
    * constructs the manager; besides the message below it carries the delayed toasts of coordinate
    * input and the location polling loop.
    */
   private final Handler mainHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
         // Message code 1 reports the end of a cloud-query request; on success msg.obj must hold
         // the CloudService to store.
         if (msg.what == 1) {
            ConfigTaskPlotMultiMgr.this.progressDialog.dismiss();
            // Only on success are the success dialog shown, the service stored and the screen
            // closed; the failure branch keeps the user on the drawing.
            if (ConfigTaskPlotMultiMgr.this.saveSucceeded) {
               final SuccessDialog successDialog = new SuccessDialog(ConfigTaskPlotMultiMgr.this.mContext);
               successDialog.setCancelable(false);
               successDialog.setCanceledOnTouchOutside(false);
               // A dialog cannot be shown on a destroyed activity, so in that case the whole
               // success handling stops here, including the database write below.
               if (ContextUtil.isActivityDestroyed(ConfigTaskPlotMultiMgr.this.mContext)) {
                  return;
               }

               successDialog.show();
               // Closes the success dialog by itself after 3.5 seconds, on the main thread.
               Observable.timer(3500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                  @Override
                  public void accept(Long aLong) throws Exception {
                     successDialog.dismiss();
                  }
               });
               CloudService cloudService = (CloudService)msg.obj;
               PubDef.CountyInfo countyBean = new PubDef.CountyInfo();
               // The region name is filled only when the county lookup succeeds; the region code
               // is copied in either case.
               if (UserDbManager.getInstance(ConfigTaskPlotMultiMgr.this.mContext).getCountyNameByCode(ConfigTaskPlotMultiMgr.this.regionCodeBuf.toString(), countyBean, ConfigTaskPlotMultiMgr.this.errorMessage)) {
                  cloudService.regionName = countyBean.name;
               }

               cloudService.regionCode = ConfigTaskPlotMultiMgr.this.regionCodeBuf.toString();
               cloudService.state = 0;
               // A failed local insert is only reported; the broadcast and the exit below still
               // run.
               if (!CloudDbManager.getInstance(ConfigTaskPlotMultiMgr.this.mContext).addCloudService(cloudService, ConfigTaskPlotMultiMgr.this.errorMessage)) {
                  ToastUtil.showMsg(ConfigTaskPlotMultiMgr.this.mContext, "将新增云查询写入数据库失败！---" + String.valueOf(ConfigTaskPlotMultiMgr.this.errorMessage));
               }

               // Notifies local receivers registered for the action basic.cloud.add.
               LocalBroadcastManager.getInstance(ConfigTaskPlotMultiMgr.this.mContext.getApplicationContext()).sendBroadcast(new Intent("basic.cloud.add"));
               ConfigTaskPlotMultiMgr.this.backBtnClick();
            } else {
               ConfigTaskPlotMultiMgr.this.progressDialog.dismiss();
               ToastUtil.showMsgWithTime(ConfigTaskPlotMultiMgr.this.mContext, "新增云查询请求失败：" + String.valueOf(ConfigTaskPlotMultiMgr.this.errorMessage), 4000L);
            }
         }

      }
   };

   /**
    * mContext must be a MainActivity, or the cast throws; the map view and projection are fixed
    * for the manager's whole life.
    */
   public ConfigTaskPlotMultiMgr(Context ctx, ViewGroup uiContainer, UiManager uiMgr) {
      super(ctx, uiContainer, uiMgr);
      MainActivity mainActivity = (MainActivity)ctx;
      this.mapView = mainActivity.getMapView();
      this.projection = mainActivity.getBaseProjection2();
   }

   /**
    * Runs off the main thread through refreshVisibleTubans. The source is cleared first, and rows
    * are drawn only when fewer than 200 came back; since the query stops at 200 rows, a full
    * result leaves the layer empty: 200 rows draw nothing, while 199 rows draw 199 shapes.
    */
   private synchronized void drawVisibleTubans() {
      if (this.isVisible()) {
         if (this.plotSource != null) {
            this.plotSource.clear();
            if (this.visibleTubans.size() >= 200) {
               return;
            }

            try {
               if (this.visibleTubans != null && this.visibleTubans.size() > 0) {
                  for(int i = 0; i < this.visibleTubans.size(); ++i) {
                     if (this.visibleTubans.size() < 200) {
                        this.drawTuban(this.visibleTubans.get(i), this.plotSource);
                     }
                  }
               }
            } catch (final Exception e) {
               // A failure in one record ends the rest of the loop; the toast is posted to the UI
               // thread and skipped if the screen has closed meanwhile.
               e.printStackTrace();
               ThreadUtil2.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                     if (ConfigTaskPlotMultiMgr.this.isVisible()) {
                        ToastUtil.showMsgShort(ConfigTaskPlotMultiMgr.this.mContext, "图层加载失败：" + e.getMessage());
                     }

                  }
               });
            }
         }
      }

   }

   /**
    * Picks which of a record's stored shapes to draw and adds the resulting elements to the given
    * source.
    */
   private void drawTuban(ConfigTaskTuban tuban, LocalVectorDataSource plotSource) {
      if (tuban != null) {
         int isGwk = 0;
         String wkt = null;
         int j = 0;
         String wkt1 = null;
         String wktG = null;

         // Scans the fields once, stopping as soon as all three shape fields have been seen.
         for (TaskField field : tuban.getTaskFields()) {
            if ("f_shape".equals(field.f_fieldname)) {
               wkt = field.getStrValue();
               ++j;
            } else if ("f_shape1".equals(field.f_fieldname)) {
               wkt1 = field.getStrValue();
               ++j;
            } else if ("f_shape_g".equals(field.f_fieldname)) {
               wktG = field.getStrValue();
               ++j;
            }

            if (j == 3) {
               break;
            }
         }

         // A non-empty f_shape1 takes precedence over f_shape.
         if (wkt1 != null && !wkt1.equals("")) {
            wkt = wkt1;
         }

         // With coordinate conversion on, a non-empty f_shape_g is drawn as it is (isGwk 1);
         // otherwise f_shape or f_shape1 is used and, with conversion on, goes through
         // createConvertedPolygons below.
         if (AppConfig.convertCoordinates && !TextUtils.isEmpty(wktG)) {
            isGwk = 1;
         } else {
            wktG = wkt;
         }

         if (wktG != null && !wktG.equals("")) {
            // "LTILINESTRING" only appears inside MULTILINESTRING, so drawShape receives
            // multi-line and point text; every other geometry, a single LINESTRING included, takes
            // the WKB polygon path below.
            if (!wktG.contains("LTILINESTRING") && !wktG.contains("POINT")) {
               byte[] bytes = WktUtils.wktToWkb(wktG);
               WKBReader wkbReader = new WKBReader();

               Geometry geometry;
               try {
                  geometry = wkbReader.read(bytes);
               } catch (Exception e) {
                  // Unparseable geometry skips this record without a message.
                  return;
               }

               List<Polygon> polygons;
               if (AppConfig.convertCoordinates && isGwk == 0) {
                  polygons = AreaUtil.createConvertedPolygons(this.projection, geometry, 16711680, -13662470);
               } else {
                  polygons = AreaUtil.createPolygons(this.projection, geometry, 16711680, -13662470);
               }

               if (polygons != null && polygons.size() > 0) {
                  for (Polygon polygon : polygons) {
                     plotSource.add(polygon);
                  }
               }
            } else {
               this.drawShape(wktG, plotSource);
            }
         }
      }
   }

   /**
    * Places the marker at the plain average of the current vertices, not at an area centroid; this
    * marker is the element that carries the plot id. The 1.0E-6 is added to the y sum before
    * dividing, so with four vertices the marker sits 2.5E-7 degrees above the mean. vertices must
    * not be empty, or the divisions give NaN.
    */
   private Marker createCenterMarker() {
      double ySum = 0.0D;
      double xSum = 0.0D;

      for (MapPos pos : this.vertices) {
         xSum += pos.getX();
         ySum += pos.getY();
      }

      MarkerStyleBuilder markerStyleBuilder = new MarkerStyleBuilder();
      markerStyleBuilder.setBitmap(AppConfig.loadBitmap(this.mContext, R.drawable.close_multi_icon));
      markerStyleBuilder.setScaleWithDPI(true);
      markerStyleBuilder.setSize(20.0F);
      MapPos centroid = AreaUtil.wgs84ToMap(this.projection, new MapPos(xSum / (double)this.vertices.size(), (ySum + 1.0E-6D) / (double)this.vertices.size()));
      MarkerStyle markerStyle = markerStyleBuilder.buildStyle();
      Marker marker = new Marker(centroid, markerStyle);
      return marker;
   }

   /**
    * Puts the current polygon's area at the vertex average. It only adds, so callers remove or
    * clear the old areaText first. Example: 1333.32 square metres shows as 1333.32平方米 with unit 1;
    * otherwise 1333.32 / 666.66 = 2.0 and the label reads 2.0亩.
    */
   private void updateAreaLabel() {
      double xSum = 0.0D;
      double ySum = 0.0D;

      for (MapPos pos : this.vertices) {
         xSum += pos.getX();
         ySum += pos.getY();
      }

      NumberFormat decimalFormat1 = new DecimalFormat("##0.0");
      NumberFormat decimalFormat2 = new DecimalFormat("##0.00");
      this.areaText = new Text(AreaUtil.wgs84ToMap(this.projection, new MapPos(xSum / (double)this.vertices.size(), ySum / (double)this.vertices.size())), this.textStyle, this.areaUnit == 1 ? decimalFormat2.format(Spatialcalculate.toAreaMapPos(this.vertices)) + "平方米" : decimalFormat1.format(Spatialcalculate.toAreaMapPos(this.vertices) / 666.66D) + "亩");
      this.polygonSource.add(this.areaText);
   }

   /**
    * A point element cannot take a new style here, so the newest vertex's point is swapped for a
    * new one with normalPointStyle at the same index; this runs before a new vertex takes over the
    * newest-vertex style. pointElements and vertices must have equal length.
    */
   private void restoreLastPointStyle() {
      if (this.pointElements != null && this.pointElements.size() > 0 && this.vertices != null && this.vertices.size() > 0) {
         int count = this.pointElements.size() - 1;
         Point point = this.pointElements.get(count);
         MapPos pos = this.vertices.get(count);
         Point newPoint = new Point(AreaUtil.wgs84ToMap(this.projection, pos), this.normalPointStyle);
         this.pointSource.remove(point);
         this.pointElements.remove(count);
         this.pointSource.add(newPoint);
         this.pointElements.add(count, newPoint);
      }
   }

   /**
    * Inverse of restoreLastPointStyle: the last point gets vertexPointStyle again, used after the
    * newest vertex has been removed.
    */
   private void highlightLastPointStyle() {
      if (this.pointElements != null && this.pointElements.size() > 0 && this.vertices != null && this.vertices.size() > 0) {
         int count = this.pointElements.size() - 1;
         Point point = this.pointElements.get(count);
         MapPos pos = this.vertices.get(count);
         Point newPoint = new Point(AreaUtil.wgs84ToMap(this.projection, pos), this.vertexPointStyle);
         this.pointSource.remove(point);
         this.pointElements.remove(count);
         this.pointSource.add(newPoint);
         this.pointElements.add(count, newPoint);
      }
   }

   /**
    * Check run before a polygon becomes a finished part: fewer than three vertices, or a shape
    * that GeometryUtil2.isValidPolygon rejects, shows a toast and returns false.
    */
   private boolean validatePolygon() {
      if (this.vertices.size() < 3) {
         ToastUtil.showMsgShort(this.mContext, "绘制多边形至少需要三个点");
         return false;
      } else if (GeometryUtil2.isValidPolygon(this.vertices)) {
         return true;
      } else {
         ToastUtil.showMsgShort(this.mContext, "绘制的多边形不合法");
         return false;
      }
   }

   /**
    * Resets the current drawing and also every finished part, and clears any adjust selection;
    * drawType and the layer of other records stay untouched.
    */
   private void clearDrawing() {
      this.vertices.clear();
      this.pointElements.clear();
      this.lineElements.clear();
      this.textElements.clear();
      this.drawnPolygon = null;
      this.areaText = null;
      this.pointSource.clear();
      this.lineSource.clear();
      this.polygonSource.clear();
      this.adjustButton.setSelected(false);
      this.editMode = 113;
      this.selectedIndex = -1;
      this.selectedPoint = null;
      this.selectedPos = null;
      if (this.plotPolygons != null) {
         this.plotPolygons.clear();
      }

   }

   /**
    * Single entry for new vertices, whether from a map tap, typed coordinates, loading a saved
    * shape or the location poll; point mode keeps no vertices.
    */
   private void addVertex(MapPos pos) {
      if (this.drawType == 1) {
         return;
      }

      // coordinates are rounded to 7 decimals
      MapPos newPos = new MapPos(NumberUtils.parseDouble(String.format(Locale.US, "%.7f", Double.valueOf(pos.getX())), pos.getX()), NumberUtils.parseDouble(String.format(Locale.US, "%.7f", Double.valueOf(pos.getY())), pos.getY()));
      // Line mode: the newest vertex gets the highlight style, one segment and its distance label
      // are appended, and the line and point sources are rebuilt from the lists.
      if (this.drawType == 2) {
         this.restoreLastPointStyle();
         this.vertices.add(newPos);
         Point point = new Point(AreaUtil.wgs84ToMap(this.projection, newPos), this.vertexPointStyle);
         this.pointElements.add(point);
         if (this.vertices.size() >= 2) {
            MapPos lastPos = this.vertices.get(this.vertices.size() - 2);
            MapPos endPos = this.vertices.get(this.vertices.size() - 1);
            VectorElement line = AreaUtil.createLine(this.projection, lastPos, endPos, this.lineStyle);
            Text segmentText = this.createSegmentLabel(lastPos, endPos);
            // Segments follow the terrain only when the map type is 3.
            line.attachTerrain(((MainActivity)this.mContext).getMapType() == 3);
            ((ArrayList)this.lineElements).add(line);
            this.textElements.add(segmentText);
         }

         this.lineSource.clear();
         this.pointSource.clear();

         for (Point p : this.pointElements) {
            this.pointSource.add(p);
         }

         for (Line l : this.lineElements) {
            this.lineSource.add(l);
         }

         for (Text t : this.textElements) {
            this.lineSource.add(t);
         }
      } else if (this.drawType == 3) {
         this.intersectFound = false;
         this.invalidPolygon = false;
         if (this.plotPolygons != null && this.plotPolygons.size() != 0) {
            for (Map.Entry<String, ConfigTaskPlotMultiMgr.PlotPolygon> entry : this.plotPolygons.entrySet()) {
               ConfigTaskPlotMultiMgr.PlotPolygon plotPolygon = entry.getValue();
               // A position inside a part is rejected at once; a first vertex outside all parts is
               // always accepted.
               if (!PolygonHitChecker.isPointInPolygon(plotPolygon.getXs().size(), plotPolygon.getXs(), plotPolygon.getYs(), newPos.getX(), newPos.getY())) {
                  if (this.vertices == null || this.vertices.size() <= 0) {
                     continue;
                  }

                  List<MapPos> othersPolyListCal = new ArrayList<>();
                  for (MapPos mapPos : this.vertices) {
                     othersPolyListCal.add(mapPos);
                  }

                  othersPolyListCal.add(newPos);
                  // With one existing vertex the candidate is the segment to the new point; with
                  // two or more it is the polygon through all the candidates. Example: vertices A
                  // and B plus a new C outside part P, where triangle ABC covers a corner of P, is
                  // rejected.
                  if (this.vertices.size() == 1) {
                     LineString currentGeo = WktUtils.createLineString(othersPolyListCal);
                     if (!plotPolygon.getGeometry().intersects(currentGeo)) {
                        continue;
                     }
                  } else if (this.vertices.size() < 2 || !WktUtils.createPolygon(othersPolyListCal).intersects(plotPolygon.getGeometry())) {
                     continue;
                  }
               }

               ThreadUtil2.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                     ToastUtil.showMsg(ConfigTaskPlotMultiMgr.this.mContext, "绘制的多边形相交");
                  }
               });
               // The position is dropped without touching the lists.
               this.intersectFound = true;
               return;
            }
         }

         this.restoreLastPointStyle();
         this.vertices.add(newPos);
         Point point = new Point(AreaUtil.wgs84ToMap(this.projection, newPos), this.vertexPointStyle);
         // The self-intersection check includes the new vertex; the point element created above is
         // kept only if it passes.
         if (GeometryUtil2.isNotSelfIntersecting(this.vertices)) {
            this.pointElements.add(point);
            // Removes the previous closing edge before the new segment is added. Trace with A, B
            // and C drawn (lines AB, BC, CA) when D is added: CA is removed, CD is appended and DA
            // is added as the new closing edge, giving AB, BC, CD, DA. With two vertices there is
            // no closing edge yet, so nothing is removed.
            if (this.lineElements.size() > 2) {
               this.lineElements.remove(this.lineElements.size() - 1);
            }

            if (this.textElements.size() > 2) {
               this.textElements.remove(this.textElements.size() - 1);
            }

            if (this.vertices.size() >= 2) {
               MapPos lastPos = this.vertices.get(this.vertices.size() - 2);
               MapPos endPos = this.vertices.get(this.vertices.size() - 1);
               VectorElement line = AreaUtil.createLine(this.projection, lastPos, endPos, this.lineStyle);
               Text segmentText = this.createSegmentLabel(lastPos, endPos);
               line.attachTerrain(((MainActivity)this.mContext).getMapType() == 3);
               ((ArrayList)this.lineElements).add(line);
               this.textElements.add(segmentText);
            }

            if (this.vertices.size() > 2) {
               MapPos firstPos = this.vertices.get(0);
               MapPos lastPos = this.vertices.get(this.vertices.size() - 1);
               VectorElement line = AreaUtil.createLine(this.projection, firstPos, lastPos, this.lineStyle);
               Text segmentText = this.createSegmentLabel(firstPos, lastPos);
               line.attachTerrain(((MainActivity)this.mContext).getMapType() == 3);
               ((ArrayList)this.lineElements).add(line);
               this.textElements.add(segmentText);
            }

            // All three sources are cleared and the finished parts are redrawn from their
            // positions, so the current elements re-added afterwards never appear twice.
            this.polygonSource.clear();
            this.lineSource.clear();
            this.pointSource.clear();
            this.redrawPlots(this.plotPolygons);

            for (Point p : this.pointElements) {
               this.pointSource.add(p);
            }

            for (Line l : this.lineElements) {
               this.lineSource.add(l);
            }

            for (Text t : this.textElements) {
               this.lineSource.add(t);
            }

            // A fill and area label appear once there are three vertices.
            if (this.vertices.size() >= 3) {
               this.drawnPolygon = AreaUtil.createPolygon(this.projection, this.vertices, this.polygonStyle);
               if (this.drawnPolygon != null) {
                  this.polygonSource.add(this.drawnPolygon);
               }

               this.updateAreaLabel();
            }
         } else {
            // On self-intersection the vertex is taken back out, and the previous last vertex gets
            // back the highlight that restoreLastPointStyle removed above.
            ThreadUtil2.runOnUiThread(new Runnable() {
               @Override
               public void run() {
                  ToastUtil.showMsg(ConfigTaskPlotMultiMgr.this.mContext, "绘制的多边形不合法");
               }
            });
            this.invalidPolygon = true;
            this.vertices.remove(newPos);
            this.highlightLastPointStyle();
         }
      }

   }

   /**
    * Checks the shape for the current mode, works out a centre in WGS84 and hands it to a
    * background task together with the polygon vertices. This is allowed when logged in online
    * with a connection, or when the task permits offline work.
    */
   private void finishDrawing() {
      if (this.mApp.isOnlineLogin() && NetworkUtil2.isConnected(this.mContext) || this.taskInfo.allowOfflineWork()) {
         ArrayList<MapPos> list = new ArrayList<>();
         MapPos centerWgs84;
         // Polygon mode accepts an empty current drawing only if finished parts exist; a non-empty
         // one needs at least three valid vertices. The list passed on is the live vertices list,
         // not a copy.
         if (this.drawType == 3) {
            list = this.vertices;
            if (list.size() == 0) {
               if (this.plotPolygons == null || this.plotPolygons.size() == 0) {
                  ToastUtil.showMsg(this.mContext, "绘制多边形至少需要三个点");
                  return;
               }
            } else {
               if (list.size() < 3) {
                  ToastUtil.showMsg(this.mContext, "绘制多边形至少需要三个点");
                  return;
               }

               if (!GeometryUtil2.isValidPolygon(this.vertices)) {
                  ToastUtil.showMsg(this.mContext, "绘制的多边形不合法");
                  return;
               }
            }

            // The centre covers the current vertices and every finished part, so it describes the
            // whole multi-part shape.
            ArrayList<MapPos> centerList = new ArrayList<>();
            centerList.addAll(list);
            if (this.plotPolygons != null && this.plotPolygons.size() > 0) {
               for (String key : this.plotPolygons.keySet()) {
                  centerList.addAll(this.plotPolygons.get(key).getPositions());
               }
            }

            centerWgs84 = PointUtil.getCenterPosWgs84(this.projection, centerList);
         } else if (this.drawType == 2) {
            if (this.vertices.size() < 2) {
               ToastUtil.showMsg(this.mContext, "绘制线需要两个点");
               return;
            }

            centerWgs84 = PointUtil.getCenterPosWgs84(this.projection, this.vertices);
         } else if (this.drawType == 1) {
            centerWgs84 = AreaUtil.mapToWgs84(this.projection, this.mapView.getFocusPos());
         } else {
            centerWgs84 = null;
         }

         if (centerWgs84 == null) {
            ToastUtil.showMsg(this.mContext, "未获取到中心点");
            return;
         }

         // With conversion on, the centre passes through toWgs84 before it is used.
         if (AppConfig.convertCoordinates) {
            centerWgs84 = CoordinateConverter.toWgs84(centerWgs84);
         }

         if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this.mContext);
         }

         this.progressDialog.setTitle(this.taskInfo.configWorkArea() ? "正在检测作业区..." : "正在查询...");
         if (ContextUtil.isActivityDestroyed(this.mContext)) {
            return;
         }

         this.progressDialog.show();
         // For line and point modes the list sent is the empty one created above; only polygon
         // mode sends vertices.
         ThreadUtil2.runInBackground(new LocateAndCheckTask(this, centerWgs84, list));
         return;
      }

      ToastUtil.showMsg(this.mContext, "离线登录状态，不支持使用该功能!");
   }

   /**
    * Reads one polygon from free text into squareBean. The pattern takes unsigned numbers only, so
    * any separator works and a minus sign is ignored. The count must be even and non-zero, and a
    * closing pair equal to the first pair is dropped. Example: "116.1,39.9 116.2,39.9 116.2,40.0
    * 116.1,39.9" gives 8 numbers, the repeated pair goes and 3 positions remain;
    * "116.1,39.9,116.2" gives 3 numbers and is rejected.
    */
   private boolean parseCoordinates(String coordinatesString, List<MapPos> squareBean) {
      List<Double> coordinatesList = new ArrayList<>();
      Pattern pattern = Pattern.compile("\\d+(\\.\\d+)?");
      Matcher matcher = pattern.matcher(coordinatesString);

      while(matcher.find()) {
         coordinatesList.add(Double.parseDouble(matcher.group(0)));
      }

      if (coordinatesList.size() != 0 && coordinatesList.size() % 2 != 1) {
         if (coordinatesList.size() > 3 && coordinatesList.get(0).equals(coordinatesList.get(coordinatesList.size() - 2)) && coordinatesList.get(1).equals(coordinatesList.get(coordinatesList.size() - 1))) {
            coordinatesList.remove(coordinatesList.size() - 1);
            coordinatesList.remove(coordinatesList.size() - 1);
         }

         for(int i = 0; i < coordinatesList.size(); i += 2) {
            // Each pair is x then y: x must lie in 70..140 and y in 0..60, both ends included. A
            // failing pair returns false, with the earlier positions already added to squareBean.
            if (coordinatesList.get(i) < 70.0D || coordinatesList.get(i) > 140.0D) {
               ToastUtil.showMsgCenter(this.mContext, "请输入正确范围的坐标");
               return false;
            }

            if (coordinatesList.get(i + 1) < 0.0D || coordinatesList.get(i + 1) > 60.0D) {
               ToastUtil.showMsgCenter(this.mContext, "请输入正确范围的坐标");
               return false;
            }

            MapPos mapPos = new MapPos(coordinatesList.get(i), coordinatesList.get(i + 1));
            // With conversion on, typed coordinates are taken as WGS84 and converted into the
            // drawing frame.
            if (AppConfig.convertCoordinates) {
               mapPos = CoordinateConverter.fromWgs84(mapPos);
            }

            squareBean.add(mapPos);
         }

         // Only self-intersection is checked here; overlap with finished parts is left to
         // addVertex.
         if (!GeometryUtil2.isNotSelfIntersecting(squareBean)) {
            ToastUtil.showMsgCenter(this.mContext, "请输入正确的坐标");
            return false;
         } else {
            return true;
         }
      } else {
         ToastUtil.showMsgCenter(this.mContext, "请输入正确的坐标");
         return false;
      }
   }

   /**
    * Reads up to 200 rows whose f_lon and f_lat lie strictly inside the screen's geographic
    * bounds.
    */
   private synchronized void queryVisibleTubans() {
      if (this.isVisible() && this.taskDbHelper != null) {
         // The first screen position is the bottom-left corner and the second the top-right corner
         // just below the status bar; on an unrotated map they give the lower-left and upper-right
         // geographic bounds.
         ScreenPos topLeft = new ScreenPos(0.0F, (float)DensityUtil.getScreenHeight(this.mContext));
         ScreenPos bottomRight = new ScreenPos((float)DensityUtil.getScreenWidth(this.mContext), (float)DensityUtil.getStatusBarHeight(this.mContext));
         MapPos leftBottom = AreaUtil.mapToWgs84(this.projection, ((MainActivity)this.mContext).getMapView().screenToMap(topLeft));
         MapPos rightTop = AreaUtil.mapToWgs84(this.projection, ((MainActivity)this.mContext).getMapView().screenToMap(bottomRight));
         if (AppConfig.convertCoordinates) {
            leftBottom = CoordinateConverter.toWgs84(leftBottom);
            rightTop = CoordinateConverter.toWgs84(rightTop);
         }

         String where = " f_lon < " + rightTop.getX() + " and f_lon > " + leftBottom.getX() + " and f_lat < " + rightTop.getY() + " and f_lat > " + leftBottom.getY();
         this.visibleTubans = this.taskDbHelper.selectDatas("select * from " + this.taskInfo.f_tablename + " where " + where + " Limit 200 offset 0", this.errorMessage);
      }
   }

   /**
    * Builds the distance label for one segment, placed at the midpoint of the two geographic
    * positions. Above 1000 metres it shows kilometres, otherwise metres, both with two decimals:
    * 1500 becomes 1.50千米, 850 becomes 850.00米, and exactly 1000 stays 1000.00米.
    */
   private Text createSegmentLabel(MapPos start, MapPos end) {
      TextStyleBuilder textStyleBuilder = new TextStyleBuilder();
      textStyleBuilder.setFontSize(DensityUtil.dip2px(this.mContext, 4.0F));
      textStyleBuilder.setStrokeWidth(DensityUtil.dip2px(this.mContext, 0.01F));
      textStyleBuilder.setStrokeColor(new Color(-14352640));
      textStyleBuilder.setColor(new Color(-14352640));
      textStyleBuilder.setHideIfOverlapped(false);
      textStyleBuilder.buildStyle();
      NumberFormat decimalFormat2 = new DecimalFormat("##0.00");
      float length = GeoPointUtils.getDistance(AreaUtil.mapPosToGeoPoint(start), AreaUtil.mapPosToGeoPoint(end));
      String distanceStr = length > 1000.0F ? decimalFormat2.format((double)(length / 1000.0F)) + "千米" : decimalFormat2.format((double)length) + "米";
      return new Text(AreaUtil.wgs84ToMap(this.projection, new MapPos((start.getX() + end.getX()) / 2.0D, (start.getY() + end.getY()) / 2.0D)), textStyleBuilder.buildStyle(), distanceStr);
   }

   /**
    * Uses the same layout and unit rule as updateAreaLabel but for any position list, and returns
    * the label without adding it to a source; used for finished parts.
    */
   private Text createAreaText(List<MapPos> vertices) {
      double xSum = 0.0D;
      double ySum = 0.0D;

      for (MapPos pos : vertices) {
         xSum += pos.getX();
         ySum += pos.getY();
      }

      NumberFormat decimalFormat1 = new DecimalFormat("##0.0");
      NumberFormat decimalFormat2 = new DecimalFormat("##0.00");
      Text textTemp = new Text(AreaUtil.wgs84ToMap(this.projection, new MapPos(xSum / (double)vertices.size(), ySum / (double)vertices.size())), this.textStyle, this.areaUnit == 1 ? decimalFormat2.format(Spatialcalculate.toAreaMapPos(vertices)) + "平方米" : decimalFormat1.format(Spatialcalculate.toAreaMapPos(vertices) / 666.66D) + "亩");
      return textTemp;
   }

   /**
    * Builds every style of the current drawing: normalPointStyle for ordinary vertices,
    * vertexPointStyle for the newest one, selectedPointStyle (a bitmap, size 30) for the vertex
    * chosen in adjust mode, plus the segment line, polygon fill and area text styles. setTaskData
    * calls it before any vertex can be drawn.
    */
   private void initStyles() {
      PointStyleBuilder pointStyleBuilder = new PointStyleBuilder();
      pointStyleBuilder.setColor(new Color(-4380632));
      pointStyleBuilder.setSize(10.0F);
      this.normalPointStyle = pointStyleBuilder.buildStyle();
      PointStyleBuilder pointStyleBuilder2 = new PointStyleBuilder();
      pointStyleBuilder2.setBitmap(AppConfig.loadBitmap(this.mContext, R.drawable.point_selected));
      pointStyleBuilder2.setSize(30.0F);
      this.selectedPointStyle = pointStyleBuilder2.buildStyle();
      PointStyleBuilder vertexStyleBuilder = new PointStyleBuilder();
      vertexStyleBuilder.setColor(new Color(-15009239));
      vertexStyleBuilder.setSize(10.0F);
      this.vertexPointStyle = vertexStyleBuilder.buildStyle();
      LineStyleBuilder lineStyleBuilder = new LineStyleBuilder();
      lineStyleBuilder.setWidth(2.0F);
      lineStyleBuilder.setColor(new Color(-16776961));
      this.lineStyle = lineStyleBuilder.buildStyle();
      PolygonStyleBuilder polygonStyleBuilder = new PolygonStyleBuilder();
      polygonStyleBuilder.setColor(new Color(1711302348));
      this.polygonStyle = polygonStyleBuilder.buildStyle();
      TextStyleBuilder textStyleBuilder = new TextStyleBuilder();
      textStyleBuilder.setFontSize(DensityUtil.dip2px(this.mContext, 6.0F));
      textStyleBuilder.setStrokeWidth(DensityUtil.dip2px(this.mContext, 0.1F));
      textStyleBuilder.setStrokeColor(new Color(-65536));
      textStyleBuilder.setColor(new Color(-65536));
      textStyleBuilder.setHideIfOverlapped(false);
      this.textStyle = textStyleBuilder.buildStyle();
   }

   /**
    * Moves the selected vertex by one step in adjust mode and redraws what depends on it; nothing
    * moves unless a vertex is selected and editMode is 111 or 112.
    */
   private void moveVertex(int btnType) {
      if (this.selectedIndex != -1 && this.selectedPos != null && this.selectedPoint != null) {
         double x = this.selectedPos.getX();
         double y = this.selectedPos.getY();
         double z = this.selectedPos.getZ();
         // Each press moves one step. 1 raises y (north), 2 lowers y, 3 lowers x (west) and 4
         // raises x. Each step is the offset CoordOffsetUtil returns for 1.0; the longitude offset
         // also takes the current latitude y.
         switch(btnType) {
         case 1:
            y += CoordOffsetUtil.metersToLatDegrees(1.0D);
            break;
         case 2:
            y -= CoordOffsetUtil.metersToLatDegrees(1.0D);
            break;
         case 3:
            x -= CoordOffsetUtil.metersToLonDegrees(this.selectedPos.getY(), 1.0D);
            break;
         case 4:
            x += CoordOffsetUtil.metersToLonDegrees(this.selectedPos.getY(), 1.0D);
         }

         // Current drawing: the vertex is replaced in place and kept only if the shape stays free
         // of self-intersection.
         if (this.editMode == 112) {
            MapPos newPos = new MapPos(x, y, z);
            this.vertices.remove(this.selectedIndex);
            this.vertices.add(this.selectedIndex, newPos);
            if (GeometryUtil2.isNotSelfIntersecting(this.vertices)) {
               this.selectedPos = newPos;
               if (this.drawnPolygon != null) {
                  this.polygonSource.remove(this.drawnPolygon);
               }

               if (this.areaText != null) {
                  this.polygonSource.remove(this.areaText);
               }

               if (this.lineElements != null && this.lineElements.size() > 0) {
                  for (Line line : this.lineElements) {
                     this.lineSource.remove(line);
                  }
               }

               if (this.textElements != null && this.textElements.size() > 0) {
                  for (Text text : this.textElements) {
                     this.lineSource.remove(text);
                  }
               }

               this.pointSource.remove(this.selectedPoint);
               this.pointElements.remove(this.selectedIndex);
               this.selectedPoint = new Point(AreaUtil.wgs84ToMap(this.projection, this.selectedPos), this.selectedPointStyle);
               this.pointSource.add(this.selectedPoint);
               this.pointElements.add(this.selectedIndex, this.selectedPoint);
               // All segments and labels are rebuilt from the vertex list. The closing edge and
               // fill below depend only on having three or more vertices, not on drawType.
               if (this.vertices.size() >= 2) {
                  this.lineElements.clear();
                  this.textElements.clear();

                  for(int i = 0; i < this.vertices.size() - 1; ++i) {
                     VectorElement line = AreaUtil.createLine(this.projection, this.vertices.get(i), this.vertices.get(i + 1), this.lineStyle);
                     Text segmentText = this.createSegmentLabel(this.vertices.get(i), this.vertices.get(i + 1));
                     line.attachTerrain(((MainActivity)this.mContext).getMapType() == 3);
                     ((ArrayList)this.lineElements).add(line);
                     this.textElements.add(segmentText);
                     this.lineSource.add(line);
                     this.lineSource.add(segmentText);
                  }
               }

               if (this.vertices.size() >= 3) {
                  VectorElement line = AreaUtil.createLine(this.projection, this.vertices.get(0), this.vertices.get(this.vertices.size() - 1), this.lineStyle);
                  Text segmentText = this.createSegmentLabel(this.vertices.get(0), this.vertices.get(this.vertices.size() - 1));
                  line.attachTerrain(((MainActivity)this.mContext).getMapType() == 3);
                  ((ArrayList)this.lineElements).add(line);
                  this.textElements.add(segmentText);
                  this.lineSource.add(line);
                  this.lineSource.add(segmentText);
               }

               if (this.vertices.size() >= 3) {
                  this.drawnPolygon = AreaUtil.createPolygon(this.projection, this.vertices, this.polygonStyle);
                  if (this.drawnPolygon != null) {
                     this.polygonSource.add(this.drawnPolygon);
                  }

                  this.updateAreaLabel();
               }
            } else {
               // On a rejected move the old position, still held in selectedPos, goes back into
               // the list, and the display is left as it was.
               ThreadUtil2.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                     ToastUtil.showMsg(ConfigTaskPlotMultiMgr.this.mContext, "绘制的多边形不合法");
                  }
               });
               this.vertices.remove(this.selectedIndex);
               this.vertices.add(this.selectedIndex, this.selectedPos);
            }
         } else if (this.editMode == 111) {
            // Finished part: its positions list is edited in place, so the list object held by the
            // PlotPolygon changes too.
            MapPos newPos = new MapPos(x, y, z);
            ConfigTaskPlotMultiMgr.PlotPolygon plotPolygon = this.plotPolygons.get(this.selectedPlotId);
            if (plotPolygon != null) {
               List<MapPos> positions = plotPolygon.getPositions();
               positions.remove(this.selectedIndex);
               positions.add(this.selectedIndex, newPos);
               if (GeometryUtil2.isNotSelfIntersecting(positions)) {
                  // The old fill, label, marker and segments come off before new ones are built;
                  // the marker itself is reused at its original spot.
                  this.polygonSource.remove(plotPolygon.getMarker());
                  this.polygonSource.remove(plotPolygon.getPolygon());
                  this.polygonSource.remove(plotPolygon.getAreaText());

                  for (Line line : plotPolygon.getLines()) {
                     this.lineSource.remove(line);
                  }

                  for (Text text : plotPolygon.getTexts()) {
                     this.lineSource.remove(text);
                  }

                  this.selectedPos = newPos;
                  this.pointSource.remove(this.selectedPoint);
                  plotPolygon.getPoints().remove(this.selectedIndex);
                  this.selectedPoint = new Point(AreaUtil.wgs84ToMap(this.projection, this.selectedPos), this.selectedPointStyle);
                  this.pointSource.add(this.selectedPoint);
                  plotPolygon.getPoints().add(this.selectedIndex, this.selectedPoint);
                  plotPolygon.polygon = AreaUtil.createPolygon(this.projection, plotPolygon.getPositions(), this.polygonStyle);
                  plotPolygon.areaText = this.createAreaText(plotPolygon.getPositions());
                  this.polygonSource.add(plotPolygon.getPolygon());
                  this.polygonSource.add(plotPolygon.getAreaText());
                  this.polygonSource.add(plotPolygon.getMarker());
                  // Segments join consecutive positions only, so no closing edge is drawn for a
                  // finished part.
                  List lines = new ArrayList<>();
                  List texts = new ArrayList<>();
                  if (plotPolygon.getPositions().size() >= 2) {
                     for(int i = 0; i < plotPolygon.getPositions().size() - 1; ++i) {
                        VectorElement line = AreaUtil.createLine(this.projection, plotPolygon.getPositions().get(i), plotPolygon.getPositions().get(i + 1), this.lineStyle);
                        Text text = this.createSegmentLabel(plotPolygon.getPositions().get(i), plotPolygon.getPositions().get(i + 1));
                        line.attachTerrain(((MainActivity)this.mContext).getMapType() == 3);
                        lines.add(line);
                        texts.add(text);
                     }
                  }

                  plotPolygon.lines = lines;
                  plotPolygon.texts = texts;

                  for (Line line : plotPolygon.getLines()) {
                     this.lineSource.add(line);
                  }

                  for (Text text : plotPolygon.getTexts()) {
                     this.lineSource.add(text);
                  }
               } else {
                  ThreadUtil2.runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                        ToastUtil.showMsg(ConfigTaskPlotMultiMgr.this.mContext, "绘制的多边形不合法");
                     }
                  });
                  positions.remove(this.selectedIndex);
                  positions.add(this.selectedIndex, this.selectedPos);
               }
            }
         }

      } else {
         // Without a selection, a short hint asks the user to pick a vertex.
         ThreadUtil2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               ToastUtil.showMsgShort(ConfigTaskPlotMultiMgr.this.mContext, "选中勾绘点进行调整");
            }
         });
      }
   }

   /**
    * Re-creates every element of one finished part from its positions and adds them to the
    * sources; callers clear the sources first, or elements would appear twice. The stored marker
    * is re-added unchanged.
    */
   private void redrawPlot(ConfigTaskPlotMultiMgr.PlotPolygon plot) {
      if (plot != null) {
         plot.polygon = AreaUtil.createPolygon(this.projection, plot.getPositions(), this.polygonStyle);
         plot.areaText = this.createAreaText(plot.getPositions());
         this.polygonSource.add(plot.getPolygon());
         this.polygonSource.add(plot.getAreaText());
         this.polygonSource.add(plot.getMarker());
         List lines = new ArrayList<>();
         List texts = new ArrayList<>();
         List<MapPos> mapPos = plot.getPositions();
         if (mapPos.size() >= 2) {
            for(int i = 0; i < mapPos.size() - 1; ++i) {
               VectorElement line = AreaUtil.createLine(this.projection, mapPos.get(i), mapPos.get(i + 1), this.lineStyle);
               Text text = this.createSegmentLabel(mapPos.get(i), mapPos.get(i + 1));
               line.attachTerrain(((MainActivity)this.mContext).getMapType() == 3);
               lines.add(line);
               texts.add(text);
            }
         }

         plot.lines = lines;
         plot.texts = texts;

         for (Line line : plot.getLines()) {
            this.lineSource.add(line);
         }

         for (Text text : plot.getTexts()) {
            this.lineSource.add(text);
         }

         List points = new ArrayList<>();

         // Vertex styles: in the part being edited the selected index gets the selected style;
         // apart from that the last position gets vertexPointStyle and the rest normalPointStyle.
         for(int i = 0; i < mapPos.size(); ++i) {
            Point point;
            if (this.editMode == 111 && this.plotPolygons.get(this.selectedPlotId) == plot) {
               if (this.selectedIndex == i) {
                  point = new Point(AreaUtil.wgs84ToMap(this.projection, mapPos.get(i)), this.selectedPointStyle);
               } else if (i == mapPos.size() - 1) {
                  point = new Point(AreaUtil.wgs84ToMap(this.projection, mapPos.get(i)), this.vertexPointStyle);
               } else {
                  point = new Point(AreaUtil.wgs84ToMap(this.projection, mapPos.get(i)), this.normalPointStyle);
               }
            } else if (i == mapPos.size() - 1) {
               point = new Point(AreaUtil.wgs84ToMap(this.projection, mapPos.get(i)), this.vertexPointStyle);
            } else {
               point = new Point(AreaUtil.wgs84ToMap(this.projection, mapPos.get(i)), this.normalPointStyle);
            }

            points.add(point);
         }

         plot.points = points;

         for (Point p : plot.getPoints()) {
            this.pointSource.add(p);
         }

      }
   }

   private void redrawPlots(Map<String, ConfigTaskPlotMultiMgr.PlotPolygon> plotPolygons) {
      if (plotPolygons != null) {
         for (String key : plotPolygons.keySet()) {
            this.redrawPlot(plotPolygons.get(key));
         }

      }
   }

   /**
    * Removes the newest vertex of the current drawing; finished parts are not affected.
    */
   private void undoLastVertex() {
      if (this.vertices != null && this.vertices.size() > 0) {
         this.vertices.remove(this.vertices.size() - 1);
      }

      if (this.pointElements != null && this.pointElements.size() > 0) {
         this.pointSource.remove(this.pointElements.get(this.pointElements.size() - 1));
         this.pointElements.remove(this.pointElements.size() - 1);
         this.highlightLastPointStyle();
      }

      if (this.lineElements != null && this.lineElements.size() > 0) {
         this.lineSource.remove(this.lineElements.get(this.lineElements.size() - 1));
         this.lineElements.remove(this.lineElements.size() - 1);
      }

      // Polygon mode drops two segments and two labels, the last segment and the closing edge,
      // then adds a new closing edge when more than two vertices remain. Trace: A, B, C, D with
      // AB, BC, CD, DA loses DA and CD and gains CA; A, B, C with AB, BC, CA ends with AB only.
      if (this.drawType == 3 && this.lineElements != null && this.lineElements.size() > 0) {
         this.lineSource.remove(this.lineElements.get(this.lineElements.size() - 1));
         this.lineElements.remove(this.lineElements.size() - 1);
      }

      if (this.textElements != null && this.textElements.size() > 0) {
         this.lineSource.remove(this.textElements.get(this.textElements.size() - 1));
         this.textElements.remove(this.textElements.size() - 1);
      }

      if (this.drawType == 3 && this.textElements != null && this.textElements.size() > 0) {
         this.lineSource.remove(this.textElements.get(this.textElements.size() - 1));
         this.textElements.remove(this.textElements.size() - 1);
      }

      if (this.drawType == 3) {
         if (this.vertices != null && this.vertices.size() > 2) {
            MapPos firstPos = this.vertices.get(0);
            MapPos lastPos = this.vertices.get(this.vertices.size() - 1);
            VectorElement line = AreaUtil.createLine(this.projection, firstPos, lastPos, this.lineStyle);
            Text segmentText = this.createSegmentLabel(firstPos, lastPos);
            line.attachTerrain(((MainActivity)this.mContext).getMapType() == 3);
            ((ArrayList)this.lineElements).add(line);
            this.textElements.add(segmentText);
         }

         this.polygonSource.clear();
      }

      // The sources are rebuilt from the lists; the polygon source is only cleared and refilled in
      // polygon mode.
      this.lineSource.clear();
      this.pointSource.clear();
      if (this.drawType == 3) {
         this.redrawPlots(this.plotPolygons);
      }

      for (Point point : this.pointElements) {
         this.pointSource.add(point);
      }

      for (Line line : this.lineElements) {
         this.lineSource.add(line);
      }

      for (Text text : this.textElements) {
         this.lineSource.add(text);
      }

      if (this.drawType == 3 && this.vertices.size() >= 3) {
         this.drawnPolygon = AreaUtil.createPolygon(this.projection, this.vertices, this.polygonStyle);
         if (this.drawnPolygon != null) {
            this.polygonSource.add(this.drawnPolygon);
         }

         this.updateAreaLabel();
      }

   }

   /**
    * Local save: f_requestid is blanked, the record is updated by f_id and, on success, the detail
    * host redraws with the new shape before the screen closes. A failed update shows a toast and
    * keeps the screen open.
    */
   private void saveAndExit(ConfigTaskTuban mCurrentTaskTuban) {
      for (TaskField field : mCurrentTaskTuban.getTaskFields()) {
         if (field.f_fieldname.equals("f_requestid")) {
            field.setValue("");
            break;
         }
      }

      String shapeWkt;
      if (this.useShape1) {
         shapeWkt = this.fieldValues.get("f_shape1");
      } else {
         shapeWkt = this.fieldValues.get("f_shape");
      }

      if (!this.taskDbHelper.updateData(mCurrentTaskTuban, " f_id = ?", new String[]{this.fieldValues.get("f_id")})) {
         new StringBuilder().append("accept: ").append((Object)this.errorMessage);
         ToastUtil.showMsg(this.mContext, "保存地块失败：" + String.valueOf(this.errorMessage));
         return;
      }

      ConfigTaskDetailHost.of(this.mUiMgr, this.taskInfo).refreshLayerDatas(shapeWkt, this.descriptionBuf.toString(), this.titleBuf.toString(), this.tagBuf.toString());
      ConfigTaskDetailHost.of(this.mUiMgr, this.taskInfo).refreshLayerDatas(false);
      ConfigTaskDetailHost.of(this.mUiMgr, this.taskInfo).refreshDrawView();
      this.backBtnClick();
   }

   /**
    * Turns the current vertices into a finished part. Positions are copied with x and y only, and
    * the element lists are copied, so clearing the current lists below does not empty the part's
    * lists.
    */
   private void savePlot() {
      List<MapPos> mapPos = new ArrayList<>();

      for (MapPos pos : this.vertices) {
         mapPos.add(new MapPos(pos.getX(), pos.getY()));
      }

      Polygon polygonTemp = AreaUtil.createPolygon(this.projection, mapPos, this.polygonStyle);
      if (this.plotPolygons == null) {
         this.plotPolygons = new Hashtable<>();
      }

      List<Line> lines = new ArrayList<>();
      for (Line line : this.lineElements) {
         lines.add(line);
      }

      List<Text> texts = new ArrayList<>();
      for (Text text : this.textElements) {
         texts.add(text);
      }

      List<Point> points = new ArrayList<>();
      for (Point point : this.pointElements) {
         points.add(point);
      }

      Text areaT = this.createAreaText(mapPos);
      String id = UUID.randomUUID().toString();
      // Must run before vertices.clear(), because the marker position is averaged from the current
      // vertices.
      Marker marker = this.createCenterMarker();
      marker.setMetaDataElement("ID", new Variant(id));
      this.plotPolygons.put(id, new ConfigTaskPlotMultiMgr.PlotPolygon(id, polygonTemp, lines, texts, points, areaT, mapPos, marker));
      // Afterwards the current drawing is empty and only the finished parts are redrawn.
      this.polygonSource.clear();
      this.pointSource.clear();
      this.lineSource.clear();
      this.vertices.clear();
      this.pointElements.clear();
      this.lineElements.clear();
      this.textElements.clear();
      this.redrawPlots(this.plotPolygons);
   }

   /**
    * Binds every control. Most editing buttons refuse to act while adjust mode is on, which shows
    * as adjustButton being selected.
    */
   private void initClick() {
      this.backButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            ConfigTaskPlotMultiMgr.this.backBtnClick();
         }
      });
      this.layerButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            ConfigTaskPlotMultiMgr.this.showLayerSwitch(v);
         }
      });
      this.tipCloseButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            ConfigTaskPlotMultiMgr.this.tipCard.setVisibility(View.GONE);
            ConfigTaskPlotMultiMgr.this.tipClosed = true;
         }
      });
      this.revokeButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (ConfigTaskPlotMultiMgr.this.adjustButton.isSelected()) {
               ToastUtil.showMsgCenter(ConfigTaskPlotMultiMgr.this.mContext, "请先退出调整模式");
            } else {
               ConfigTaskPlotMultiMgr.this.undoLastVertex();
            }

         }
      });
      // Clears the current drawing and all finished parts.
      this.clearButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            ConfigTaskPlotMultiMgr.this.clearDrawing();
         }
      });
      this.finishButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (ConfigTaskPlotMultiMgr.this.adjustButton.isSelected()) {
               ToastUtil.showMsgCenter(ConfigTaskPlotMultiMgr.this.mContext, "请先退出调整模式");
            } else {
               ConfigTaskPlotMultiMgr.this.finishDrawing();
            }

         }
      });
      this.tip2CloseButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            ConfigTaskPlotMultiMgr.this.tip2View.setVisibility(View.GONE);
            ConfigTaskPlotMultiMgr.this.tip2Closed = true;
         }
      });
      // Typed coordinates replace everything drawn so far, since clearDrawing runs first.
      this.inputCoordButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (ConfigTaskPlotMultiMgr.this.adjustButton.isSelected()) {
               ToastUtil.showMsgCenter(ConfigTaskPlotMultiMgr.this.mContext, "请先退出调整模式");
            } else {
               ConfigTaskPlotMultiMgr.this.clearDrawing();
               FragmentManager manager = ((FragmentActivity)ConfigTaskPlotMultiMgr.this.mContext).getSupportFragmentManager();
               final InputCoorFragment coorFragment = new InputCoorFragment();
               coorFragment.setContext(ConfigTaskPlotMultiMgr.this.mContext);
               coorFragment.show(manager, "");
               coorFragment.setOnDrawClickListener(new InputCoorFragment.OnDrawClickListener() {
                  @Override
                  public void onDrawClicked(String coordinates) {
                     // Splits on an ASCII or a full-width semicolon; each piece is one polygon.
                     String[] split = coordinates.split(";|；");
                     if (split.length > 1) {
                        // With several pieces, each is parsed, added vertex by vertex and saved as
                        // a finished part when valid. A parse error returns before the dialog is
                        // dismissed, so the user can correct the text. An intersecting or invalid
                        // vertex leaves the whole loop but still reaches the dismiss and the
                        // delayed toast. An invalid piece that is not the last also returns with
                        // the dialog open; an invalid last piece stays as the current drawing.
                        outer:
                        for(int i = 0; i < split.length; ++i) {
                           List<MapPos> polygonList = new ArrayList<>();
                           if (!ConfigTaskPlotMultiMgr.this.parseCoordinates(split[i], polygonList)) {
                              return;
                           }

                           for(int j = 0; j < polygonList.size(); ++j) {
                              ConfigTaskPlotMultiMgr.this.addVertex(polygonList.get(j));
                              if (ConfigTaskPlotMultiMgr.this.intersectFound || ConfigTaskPlotMultiMgr.this.invalidPolygon) {
                                 break outer;
                              }
                           }

                           // The map is fitted to each piece as it is entered.
                           if (ConfigTaskPlotMultiMgr.this.vertices.size() > 0) {
                              ConfigTaskPlotMultiMgr.this.fitBounds(ConfigTaskPlotMultiMgr.this.vertices);
                           }

                           if (!ConfigTaskPlotMultiMgr.this.validatePolygon()) {
                              if (i != split.length - 1) {
                                 return;
                              }
                           } else {
                              ConfigTaskPlotMultiMgr.this.savePlot();
                           }
                        }
                     } else {
                        // A single piece stays as the current drawing rather than becoming a part.
                        // Only invalidPolygon stops the loop, and every addVertex call resets the
                        // flags, so the delayed toast reflects the last vertex added.
                        List<MapPos> polygonList = new ArrayList<>();
                        if (!ConfigTaskPlotMultiMgr.this.parseCoordinates(coordinates, polygonList)) {
                           return;
                        }

                        for(int j = 0; j < polygonList.size(); ++j) {
                           ConfigTaskPlotMultiMgr.this.addVertex(polygonList.get(j));
                           if (ConfigTaskPlotMultiMgr.this.invalidPolygon) {
                              break;
                           }
                        }

                        if (ConfigTaskPlotMultiMgr.this.vertices.size() > 0) {
                           ConfigTaskPlotMultiMgr.this.fitBounds(ConfigTaskPlotMultiMgr.this.vertices);
                        }
                     }

                     coorFragment.dismiss();
                     // Repeats the reason 500 ms after the dialog has closed.
                     ConfigTaskPlotMultiMgr.this.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                           if (ConfigTaskPlotMultiMgr.this.intersectFound) {
                              ToastUtil.showMsgShort(ConfigTaskPlotMultiMgr.this.mContext, "绘制的多边形相交");
                           }

                           if (ConfigTaskPlotMultiMgr.this.invalidPolygon) {
                              ToastUtil.showMsgShort(ConfigTaskPlotMultiMgr.this.mContext, "绘制的多边形不合法");
                           }

                        }
                     }, 500L);
                  }
               });
            }
         }
      });
      this.tip2View.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            ConfigTaskPlotMultiMgr.this.inputCoordButton.callOnClick();
         }
      });
      // Switching to point mode first clears both the drawing and the finished parts.
      this.switchPointButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (ConfigTaskPlotMultiMgr.this.adjustButton.isSelected()) {
               ToastUtil.showMsgCenter(ConfigTaskPlotMultiMgr.this.mContext, "请先退出调整模式");
            } else {
               ConfigTaskPlotMultiMgr.this.clearDrawing();
               ConfigTaskPlotMultiMgr.this.setDrawType(1);
            }

         }
      });
      // Enters adjust mode. When nothing is drawn yet, the record's saved shape is first loaded
      // into the editor; after that, or when loading is skipped, the UI switches over and taps on
      // vertices select them instead of adding new ones.
      this.adjustButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            if (!ConfigTaskPlotMultiMgr.this.adjustButton.isSelected()) {
               if ((ConfigTaskPlotMultiMgr.this.plotPolygons == null || ConfigTaskPlotMultiMgr.this.plotPolygons.size() == 0) && ConfigTaskPlotMultiMgr.this.vertices.size() == 0) {
                  String wktStr;
                  int isGwk;
                  // With conversion on, f_shape_g is preferred and used without conversion (isGwk
                  // 1); otherwise f_shape or f_shape1 from fieldValues is used and, with
                  // conversion on, each point is converted from WGS84 below.
                  if (AppConfig.convertCoordinates) {
                     wktStr = ConfigTaskPlotMultiMgr.this.currentTuban.getFieldValue("f_shape_g");
                     if (!TextUtils.isEmpty(wktStr)) {
                        isGwk = 1;
                     } else {
                        if (!ConfigTaskPlotMultiMgr.this.useShape1) {
                           wktStr = ConfigTaskPlotMultiMgr.this.fieldValues.get("f_shape");
                        } else {
                           wktStr = ConfigTaskPlotMultiMgr.this.fieldValues.get("f_shape1");
                        }
                        isGwk = 0;
                     }
                  } else {
                     if (!ConfigTaskPlotMultiMgr.this.useShape1) {
                        wktStr = ConfigTaskPlotMultiMgr.this.fieldValues.get("f_shape");
                     } else {
                        wktStr = ConfigTaskPlotMultiMgr.this.fieldValues.get("f_shape1");
                     }
                     isGwk = 0;
                  }

                  // With no saved shape there is nothing to adjust: the toast shows and adjust
                  // mode is not entered.
                  if (TextUtils.isEmpty(wktStr)) {
                     ToastUtil.showMsgShort(ConfigTaskPlotMultiMgr.this.mContext, "勾绘地块后可进行调整！");
                     return;
                  }

                  byte[] bytes = WktUtils.wktToWkb(wktStr);
                  WKBReader wkbReader = new WKBReader();

                  Geometry geometry;
                  try {
                     geometry = wkbReader.read(bytes);
                  } catch (Exception e) {
                     ToastUtil.showMsgShort(ConfigTaskPlotMultiMgr.this.mContext, "加载多边形失败！" + e);
                     return;
                  }

                  String geomType = geometry.getGeometryType();
                  // A single polygon is loaded as the current drawing. Its last point repeats the
                  // first to close the ring, so it is skipped: ring A, B, C, D, A adds A, B, C, D.
                  // Other geometry types load nothing, but adjust mode still starts.
                  if (geomType.equalsIgnoreCase("Polygon")) {
                     ArrayList<GeoPoint> points = null;
                     ArrayList<GeoPoint> geoPoints = AreaUtil.getGeoPoints(geometry);
                     if (geoPoints != null && geoPoints.size() > 0) {
                        if (AppConfig.convertCoordinates && isGwk == 0) {
                           points = new ArrayList<>();
                           for (GeoPoint point : geoPoints) {
                              points.add(CoordinateConverter.geoPointFromWgs84(point));
                           }
                        } else {
                           points = geoPoints;
                        }
                     }

                     if (points != null && points.size() > 0) {
                        for(int j = 0; j < points.size() - 1; ++j) {
                           ConfigTaskPlotMultiMgr.this.addVertex(AreaUtil.geoPointToMapPos(points.get(j)));
                        }
                     }
                  } else if (geomType.equalsIgnoreCase("MultiPolygon")) {
                     // Each member of a multipolygon is added the same way and saved at once as a
                     // finished part, so later members are checked for overlap against the earlier
                     // ones.
                     GeometryCollection multiPolygon = (MultiPolygon)geometry;
                     int count = multiPolygon.getNumGeometries();

                     for(int i = 0; i < count; ++i) {
                        ArrayList<GeoPoint> points = AreaUtil.getGeoPoints(multiPolygon.getGeometryN(i));
                        if (points != null && points.size() > 0) {
                           if (AppConfig.convertCoordinates && isGwk == 0) {
                              ArrayList<GeoPoint> tempPoints = new ArrayList<>();
                              for (GeoPoint point : points) {
                                 tempPoints.add(CoordinateConverter.geoPointFromWgs84(point));
                              }

                              points = tempPoints;
                           }
                        } else {
                           points = null;
                        }

                        if (points != null && points.size() > 0) {
                           for(int j = 0; j < points.size() - 1; ++j) {
                              ConfigTaskPlotMultiMgr.this.addVertex(AreaUtil.geoPointToMapPos(points.get(j)));
                           }

                           ConfigTaskPlotMultiMgr.this.savePlot();
                        }
                     }
                  }
               }

               // Hides the tips, coordinate input and layer switch while the move panel is shown.
               ConfigTaskPlotMultiMgr.this.adjustButton.setSelected(true);
               ConfigTaskPlotMultiMgr.this.moveView.setVisibility(View.VISIBLE);
               ConfigTaskPlotMultiMgr.this.adjustButton.setVisibility(View.GONE);
               ConfigTaskPlotMultiMgr.this.tipCard.setVisibility(View.GONE);
               ConfigTaskPlotMultiMgr.this.tip2View.setVisibility(View.GONE);
               ConfigTaskPlotMultiMgr.this.inputCoordButton.setVisibility(View.GONE);
               ConfigTaskPlotMultiMgr.this.layerButton.setVisibility(View.GONE);
               // While adjusting, a tap on a point element selects the matching vertex; any
               // earlier selection first gets its normal or newest-vertex style back.
               ConfigTaskPlotMultiMgr.this.pointLayer.setVectorElementEventListener(new VectorElementEventListener() {
                  @Override
                  public boolean onVectorElementClicked(VectorElementClickInfo clickInfo) {
                     VectorElement element = clickInfo.getVectorElement();
                     com.garralin.mobile.geometry.Geometry elementGeometry = element.getGeometry();
                     MapPos mapPos = AreaUtil.mapToWgs84(ConfigTaskPlotMultiMgr.this.projection, elementGeometry.getCenterPos());
                     if (ConfigTaskPlotMultiMgr.this.editMode == 112) {
                        if (ConfigTaskPlotMultiMgr.this.selectedIndex != -1) {
                           Point point;
                           if (ConfigTaskPlotMultiMgr.this.pointElements.size() > 0 && ConfigTaskPlotMultiMgr.this.selectedIndex == ConfigTaskPlotMultiMgr.this.pointElements.size() - 1) {
                              point = new Point(AreaUtil.wgs84ToMap(ConfigTaskPlotMultiMgr.this.projection, ConfigTaskPlotMultiMgr.this.selectedPos), ConfigTaskPlotMultiMgr.this.vertexPointStyle);
                           } else {
                              point = new Point(AreaUtil.wgs84ToMap(ConfigTaskPlotMultiMgr.this.projection, ConfigTaskPlotMultiMgr.this.selectedPos), ConfigTaskPlotMultiMgr.this.normalPointStyle);
                           }

                           ConfigTaskPlotMultiMgr.this.pointSource.remove(ConfigTaskPlotMultiMgr.this.selectedPoint);
                           ConfigTaskPlotMultiMgr.this.pointElements.remove(ConfigTaskPlotMultiMgr.this.selectedIndex);
                           ConfigTaskPlotMultiMgr.this.pointSource.add(point);
                           ConfigTaskPlotMultiMgr.this.pointElements.add(ConfigTaskPlotMultiMgr.this.selectedIndex, point);
                        }
                     } else if (ConfigTaskPlotMultiMgr.this.editMode == 111 && ConfigTaskPlotMultiMgr.this.plotPolygons != null && ConfigTaskPlotMultiMgr.this.plotPolygons.size() > 0) {
                        ConfigTaskPlotMultiMgr.PlotPolygon plotPolygon = ConfigTaskPlotMultiMgr.this.plotPolygons.get(ConfigTaskPlotMultiMgr.this.selectedPlotId);
                        if (ConfigTaskPlotMultiMgr.this.selectedIndex != -1) {
                           Point point;
                           if (plotPolygon.getPoints().size() > 0 && ConfigTaskPlotMultiMgr.this.selectedIndex == plotPolygon.getPoints().size() - 1) {
                              point = new Point(AreaUtil.wgs84ToMap(ConfigTaskPlotMultiMgr.this.projection, ConfigTaskPlotMultiMgr.this.selectedPos), ConfigTaskPlotMultiMgr.this.vertexPointStyle);
                           } else {
                              point = new Point(AreaUtil.wgs84ToMap(ConfigTaskPlotMultiMgr.this.projection, ConfigTaskPlotMultiMgr.this.selectedPos), ConfigTaskPlotMultiMgr.this.normalPointStyle);
                           }

                           ConfigTaskPlotMultiMgr.this.pointSource.remove(ConfigTaskPlotMultiMgr.this.selectedPoint);
                           plotPolygon.getPoints().remove(ConfigTaskPlotMultiMgr.this.selectedIndex);
                           ConfigTaskPlotMultiMgr.this.pointSource.add(point);
                           plotPolygon.getPoints().add(ConfigTaskPlotMultiMgr.this.selectedIndex, point);
                        }
                     }

                     // Matching compares the text of positions: the clicked element's centre,
                     // converted to WGS84, against each stored vertex, searching current vertices
                     // before finished parts. A tap that matches nothing leaves editMode at 113,
                     // and moveVertex then does nothing even if selectedIndex keeps its old value.
                     ConfigTaskPlotMultiMgr.this.editMode = 113;

                     for(int iLoop = 0; iLoop < ConfigTaskPlotMultiMgr.this.vertices.size(); ++iLoop) {
                        if (mapPos.toString().equals(ConfigTaskPlotMultiMgr.this.vertices.get(iLoop).toString())) {
                           ConfigTaskPlotMultiMgr.this.editMode = 112;
                           ConfigTaskPlotMultiMgr.this.selectedIndex = iLoop;
                           ConfigTaskPlotMultiMgr.this.selectedPos = ConfigTaskPlotMultiMgr.this.vertices.get(ConfigTaskPlotMultiMgr.this.selectedIndex);
                           ConfigTaskPlotMultiMgr.this.selectedPoint = new Point(AreaUtil.wgs84ToMap(ConfigTaskPlotMultiMgr.this.projection, ConfigTaskPlotMultiMgr.this.selectedPos), ConfigTaskPlotMultiMgr.this.selectedPointStyle);
                           ConfigTaskPlotMultiMgr.this.pointSource.remove(ConfigTaskPlotMultiMgr.this.pointElements.get(ConfigTaskPlotMultiMgr.this.selectedIndex));
                           ConfigTaskPlotMultiMgr.this.pointElements.remove(ConfigTaskPlotMultiMgr.this.selectedIndex);
                           ConfigTaskPlotMultiMgr.this.pointSource.add(ConfigTaskPlotMultiMgr.this.selectedPoint);
                           ConfigTaskPlotMultiMgr.this.pointElements.add(ConfigTaskPlotMultiMgr.this.selectedIndex, ConfigTaskPlotMultiMgr.this.selectedPoint);
                           break;
                        }
                     }

                     // Finished parts are searched only when no current vertex matched.
                     if ((ConfigTaskPlotMultiMgr.this.editMode != 112 || ConfigTaskPlotMultiMgr.this.selectedPoint == null) && ConfigTaskPlotMultiMgr.this.plotPolygons != null && ConfigTaskPlotMultiMgr.this.plotPolygons.size() != 0) {
                        for (String key : ConfigTaskPlotMultiMgr.this.plotPolygons.keySet()) {
                           ConfigTaskPlotMultiMgr.PlotPolygon plotPolygon = ConfigTaskPlotMultiMgr.this.plotPolygons.get(key);
                           List<MapPos> positions = plotPolygon.getPositions();

                           for(int iLoop = 0; iLoop < positions.size(); ++iLoop) {
                              if (mapPos.toString().equals(positions.get(iLoop).toString())) {
                                 ConfigTaskPlotMultiMgr.this.editMode = 111;
                                 ConfigTaskPlotMultiMgr.this.selectedPlotId = key;
                                 ConfigTaskPlotMultiMgr.this.selectedIndex = iLoop;
                                 ConfigTaskPlotMultiMgr.this.selectedPos = positions.get(ConfigTaskPlotMultiMgr.this.selectedIndex);
                                 ConfigTaskPlotMultiMgr.this.selectedPoint = new Point(AreaUtil.wgs84ToMap(ConfigTaskPlotMultiMgr.this.projection, ConfigTaskPlotMultiMgr.this.selectedPos), ConfigTaskPlotMultiMgr.this.selectedPointStyle);
                                 ConfigTaskPlotMultiMgr.this.pointSource.remove(plotPolygon.getPoints().get(ConfigTaskPlotMultiMgr.this.selectedIndex));
                                 plotPolygon.getPoints().remove(ConfigTaskPlotMultiMgr.this.selectedIndex);
                                 ConfigTaskPlotMultiMgr.this.pointSource.add(ConfigTaskPlotMultiMgr.this.selectedPoint);
                                 plotPolygon.getPoints().add(ConfigTaskPlotMultiMgr.this.selectedIndex, ConfigTaskPlotMultiMgr.this.selectedPoint);
                                 break;
                              }
                           }
                        }
                     }

                     return super.onVectorElementClicked(clickInfo);
                  }
               });
               // Map taps do nothing while adjusting, so they cannot add vertices.
               ConfigTaskPlotMultiMgr.this.overlay.setOnClickedListener(new NewPolygonOverlay.OnClickedListener() {
                  @Override
                  public void onClick(MapPos pos) {
                  }
               });
            }

         }
      });
      // Consumes every touch on the move panel, so it does not pass to views beneath it.
      this.moveView.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            return true;
         }
      });
      // Leaves adjust mode: brings the controls back, shows each tip only if the user has not
      // closed it, and restores the selected vertex's normal style.
      this.moveCloseButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            ConfigTaskPlotMultiMgr.this.adjustButton.setSelected(false);
            ConfigTaskPlotMultiMgr.this.moveView.setVisibility(View.GONE);
            ConfigTaskPlotMultiMgr.this.adjustButton.setVisibility(View.VISIBLE);
            if (!ConfigTaskPlotMultiMgr.this.tipClosed) {
               ConfigTaskPlotMultiMgr.this.tipCard.setVisibility(View.VISIBLE);
            }

            if (!ConfigTaskPlotMultiMgr.this.tip2Closed) {
               ConfigTaskPlotMultiMgr.this.tip2View.setVisibility(View.VISIBLE);
            }

            ConfigTaskPlotMultiMgr.this.inputCoordButton.setVisibility(View.VISIBLE);
            ConfigTaskPlotMultiMgr.this.layerButton.setVisibility(View.VISIBLE);
            resetSelection: {
               if (ConfigTaskPlotMultiMgr.this.editMode == 112) {
                  if (ConfigTaskPlotMultiMgr.this.selectedIndex == -1) {
                     break resetSelection;
                  }

                  Point point;
                  if (ConfigTaskPlotMultiMgr.this.pointElements.size() > 0 && ConfigTaskPlotMultiMgr.this.selectedIndex == ConfigTaskPlotMultiMgr.this.pointElements.size() - 1) {
                     point = new Point(AreaUtil.wgs84ToMap(ConfigTaskPlotMultiMgr.this.projection, ConfigTaskPlotMultiMgr.this.selectedPos), ConfigTaskPlotMultiMgr.this.vertexPointStyle);
                  } else {
                     point = new Point(AreaUtil.wgs84ToMap(ConfigTaskPlotMultiMgr.this.projection, ConfigTaskPlotMultiMgr.this.selectedPos), ConfigTaskPlotMultiMgr.this.normalPointStyle);
                  }

                  ConfigTaskPlotMultiMgr.this.pointSource.remove(ConfigTaskPlotMultiMgr.this.selectedPoint);
                  ConfigTaskPlotMultiMgr.this.pointElements.remove(ConfigTaskPlotMultiMgr.this.selectedIndex);
                  ConfigTaskPlotMultiMgr.this.pointSource.add(point);
                  ConfigTaskPlotMultiMgr.this.pointElements.add(ConfigTaskPlotMultiMgr.this.selectedIndex, point);
               } else {
                  if (ConfigTaskPlotMultiMgr.this.editMode != 111 || ConfigTaskPlotMultiMgr.this.selectedIndex == -1) {
                     break resetSelection;
                  }

                  List<Point> points = ConfigTaskPlotMultiMgr.this.plotPolygons.get(ConfigTaskPlotMultiMgr.this.selectedPlotId).getPoints();
                  Point point;
                  if (points.size() > 0 && ConfigTaskPlotMultiMgr.this.selectedIndex == points.size() - 1) {
                     point = new Point(AreaUtil.wgs84ToMap(ConfigTaskPlotMultiMgr.this.projection, ConfigTaskPlotMultiMgr.this.selectedPos), ConfigTaskPlotMultiMgr.this.vertexPointStyle);
                  } else {
                     point = new Point(AreaUtil.wgs84ToMap(ConfigTaskPlotMultiMgr.this.projection, ConfigTaskPlotMultiMgr.this.selectedPos), ConfigTaskPlotMultiMgr.this.normalPointStyle);
                  }

                  ConfigTaskPlotMultiMgr.this.pointSource.remove(ConfigTaskPlotMultiMgr.this.selectedPoint);
                  ConfigTaskPlotMultiMgr.this.pointSource.add(point);
                  points.remove(ConfigTaskPlotMultiMgr.this.selectedIndex);
                  points.add(ConfigTaskPlotMultiMgr.this.selectedIndex, point);
               }

               // The selection is cleared in both edit modes before the listeners are reset.
               ConfigTaskPlotMultiMgr.this.selectedIndex = -1;
               ConfigTaskPlotMultiMgr.this.selectedPos = null;
               ConfigTaskPlotMultiMgr.this.selectedPoint = null;
               ConfigTaskPlotMultiMgr.this.editMode = 113;
            }

            // Point taps go back to the default handling, and map taps add vertices again.
            ConfigTaskPlotMultiMgr.this.pointLayer.setVectorElementEventListener(new VectorElementEventListener() {
               @Override
               public boolean onVectorElementClicked(VectorElementClickInfo clickInfo) {
                  return super.onVectorElementClicked(clickInfo);
               }
            });
            ConfigTaskPlotMultiMgr.this.overlay.setOnClickedListener(new NewPolygonOverlay.OnClickedListener() {
               @Override
               public void onClick(MapPos pos) {
                  ConfigTaskPlotMultiMgr.this.addVertex(pos);
               }
            });
         }
      });
      // Action codes follow MotionEvent: 0 (down) moves one step at once, 2 (move) repeats a step
      // on every move event once 500 ms have passed since the press, and 1 (up) and 3 (cancel)
      // clear the pressed look. Repeats therefore depend on move events arriving while the finger
      // stays down, not on a timer.
      this.moveTopButton.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            long firstTime = event.getDownTime();
            switch(event.getAction()) {
            case 0:
               ConfigTaskPlotMultiMgr.this.moveVertex(1);
               long firstMoveTime = event.getEventTime();
               if (!ConfigTaskPlotMultiMgr.this.moveTopButton.isSelected()) {
                  ConfigTaskPlotMultiMgr.this.moveTopButton.setSelected(true);
               }
               break;
            case 1:
            case 3:
               ConfigTaskPlotMultiMgr.this.moveTopButton.setSelected(false);
               break;
            case 2:
               if (event.getEventTime() - firstTime > 500L) {
                  ConfigTaskPlotMultiMgr.this.moveVertex(1);
               }
            }

            return true;
         }
      });
      // Same press handling as the up arrow, with step code 2.
      this.moveBottomButton.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            long firstTime = event.getDownTime();
            switch(event.getAction()) {
            case 0:
               ConfigTaskPlotMultiMgr.this.moveVertex(2);
               long firstMoveTime = event.getEventTime();
               if (!ConfigTaskPlotMultiMgr.this.moveBottomButton.isSelected()) {
                  ConfigTaskPlotMultiMgr.this.moveBottomButton.setSelected(true);
               }
               break;
            case 1:
            case 3:
               ConfigTaskPlotMultiMgr.this.moveBottomButton.setSelected(false);
               break;
            case 2:
               if (event.getEventTime() - firstTime > 500L) {
                  ConfigTaskPlotMultiMgr.this.moveVertex(2);
               }
            }

            return true;
         }
      });
      // Same press handling as the up arrow, with step code 3.
      this.moveLeftButton.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            long firstTime = event.getDownTime();
            switch(event.getAction()) {
            case 0:
               ConfigTaskPlotMultiMgr.this.moveVertex(3);
               long firstMoveTime = event.getEventTime();
               if (!ConfigTaskPlotMultiMgr.this.moveLeftButton.isSelected()) {
                  ConfigTaskPlotMultiMgr.this.moveLeftButton.setSelected(true);
               }
               break;
            case 1:
            case 3:
               ConfigTaskPlotMultiMgr.this.moveLeftButton.setSelected(false);
               break;
            case 2:
               if (event.getEventTime() - firstTime > 500L) {
                  ConfigTaskPlotMultiMgr.this.moveVertex(3);
               }
            }

            return true;
         }
      });
      // Same press handling as the up arrow, with step code 4.
      this.moveRightButton.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            long firstTime = event.getDownTime();
            switch(event.getAction()) {
            case 0:
               ConfigTaskPlotMultiMgr.this.moveVertex(4);
               long firstMoveTime = event.getEventTime();
               if (!ConfigTaskPlotMultiMgr.this.moveRightButton.isSelected()) {
                  ConfigTaskPlotMultiMgr.this.moveRightButton.setSelected(true);
               }
               break;
            case 1:
            case 3:
               ConfigTaskPlotMultiMgr.this.moveRightButton.setSelected(false);
               break;
            case 2:
               if (event.getEventTime() - firstTime > 500L) {
                  ConfigTaskPlotMultiMgr.this.moveVertex(4);
               }
            }

            return true;
         }
      });
      // Polygon mode only: the current drawing becomes a finished part after validatePolygon
      // passes. With finished parts but no current vertices, validatePolygon still runs and
      // reports too few points.
      this.multiPolygonButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (ConfigTaskPlotMultiMgr.this.adjustButton.isSelected()) {
               ToastUtil.showMsgCenter(ConfigTaskPlotMultiMgr.this.mContext, "请先退出调整模式");
            } else if (ConfigTaskPlotMultiMgr.this.drawType == 3) {
               if (ConfigTaskPlotMultiMgr.this.plotPolygons != null && ConfigTaskPlotMultiMgr.this.plotPolygons.size() != 0 || !CollectionUtils2.isEmpty(ConfigTaskPlotMultiMgr.this.vertices)) {
                  if (!ConfigTaskPlotMultiMgr.this.validatePolygon()) {
                     return;
                  }

                  ConfigTaskPlotMultiMgr.this.savePlot();
               } else {
                  ToastUtil.showMsgCenter(ConfigTaskPlotMultiMgr.this.mContext, "请先勾绘地块");
               }
            }

         }
      });
      // Asks the detail host to move the map to the user's work area; false means none was found.
      this.locateButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (!ConfigTaskDetailHost.of(ConfigTaskPlotMultiMgr.this.mUiMgr, ConfigTaskPlotMultiMgr.this.taskInfo).locateToMyWorkArea()) {
               ToastUtil.showMsgShort(ConfigTaskPlotMultiMgr.this.mContext, "抱歉，未获取到您的作业区！");
            }

         }
      });
      // Toggles the location poll. Turning it on clears everything drawn and posts the first run
      // at once; turning it off removes the pending run.
      this.autoAddButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (ConfigTaskPlotMultiMgr.this.autoAddButton.isSelected()) {
               ConfigTaskPlotMultiMgr.this.autoAddButton.setSelected(false);
               if (ConfigTaskPlotMultiMgr.this.locationPollRunnable != null) {
                  ConfigTaskPlotMultiMgr.this.mainHandler.removeCallbacks(ConfigTaskPlotMultiMgr.this.locationPollRunnable);
                  ConfigTaskPlotMultiMgr.this.locationPollRunnable = null;
               }

            } else {
               ConfigTaskPlotMultiMgr.this.autoAddButton.setSelected(true);
               ConfigTaskPlotMultiMgr.this.clearDrawing();
               if (ConfigTaskPlotMultiMgr.this.locationPollRunnable == null) {
                  ConfigTaskPlotMultiMgr.this.locationPollRunnable = ConfigTaskPlotMultiMgr.this.new LocationPollRunnable();
                  ConfigTaskPlotMultiMgr.this.mainHandler.post(ConfigTaskPlotMultiMgr.this.locationPollRunnable);
               }

            }
         }
      });
   }

   /**
    * Creates the four sources and layers and adds them to the shared map view, creates fresh
    * drawing lists and installs the tap handling; setTaskData calls it.
    */
   @SuppressLint({"ClickableViewAccessibility"})
   private void initLayer() {
      this.pointSource = new LocalVectorDataSource(this.projection, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
      this.lineSource = new LocalVectorDataSource(this.projection, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
      this.polygonSource = new LocalVectorDataSource(this.projection, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
      this.plotSource = new LocalVectorDataSource(this.projection, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
      this.pointLayer = new VectorLayer(this.pointSource);
      this.lineLayer = new ClassificationVectorLayer(this.lineSource, ClassificationType.Classification_Terrain);
      this.polygonLayer = new ClassificationVectorLayer(this.polygonSource, ClassificationType.Classification_Terrain);
      this.plotLayer = new VectorLayer(this.plotSource);
      ((MainActivity)this.mContext).getMapView().getLayers().add(this.lineLayer);
      ((MainActivity)this.mContext).getMapView().getLayers().add(this.polygonLayer);
      ((MainActivity)this.mContext).getMapView().getLayers().add(this.pointLayer);
      ((MainActivity)this.mContext).getMapView().getLayers().add(this.plotLayer);
      // The line and polygon layers are classified to terrain and switch to 2D according to the
      // current map type.
      this.lineLayer.set2dMode(MapMode.is2dMode(((MainActivity)this.mContext).getMapType()));
      this.polygonLayer.set2dMode(MapMode.is2dMode(((MainActivity)this.mContext).getMapType()));
      // Clicks on the polygon layer go to PlotClickListener, which deletes a finished part when
      // its marker is tapped.
      this.polygonLayer.setVectorElementEventListener(new ConfigTaskPlotMultiMgr.PlotClickListener());
      this.vertices = new ArrayList<>();
      this.pointElements = new ArrayList<>();
      this.lineElements = new ArrayList<>();
      this.textElements = new ArrayList<>();
      this.overlay = new NewPolygonOverlay();
      this.overlay.setClickEnabled(true);
      this.overlay.setOnClickedListener(new NewPolygonOverlay.OnClickedListener() {
         @Override
         public void onClick(MapPos pos) {
            ConfigTaskPlotMultiMgr.this.addVertex(pos);
         }
      });
      ((MainActivity)this.mContext).getMapView().setMapEventListener(new MapEventListener() {
         @Override
         public void onMapClicked(MapClickInfo mapClickInfo) {
            // The default handling runs when there is no overlay, when the click is not a single
            // click, or when the overlay does not take it; single clicks are offered to the
            // overlay in WGS84.
            if (ConfigTaskPlotMultiMgr.this.overlay == null || mapClickInfo.getClickType() != ClickType.CLICK_TYPE_SINGLE || !ConfigTaskPlotMultiMgr.this.overlay.dispatchClick(AreaUtil.mapToWgs84(ConfigTaskPlotMultiMgr.this.projection, mapClickInfo.getClickPos()))) {
               super.onMapClicked(mapClickInfo);
            }
         }

         @Override
         public void onMapMoved() {
            super.onMapMoved();
         }
      });
   }

   /**
    * Inflates the layout and looks up every control; addLayout calls it whenever no layout view
    * exists.
    */
   private void initUI() {
      this.layoutView = (ViewGroup)this.mInflater.inflate(R.layout.plot_area_layout, (ViewGroup)null);
      this.backButton = (ImageView)this.layoutView.findViewById(R.id.plot_area_back);
      this.tipCard = (CardView)this.layoutView.findViewById(R.id.plot_area_tip);
      this.tipText = (TextView)this.layoutView.findViewById(R.id.plot_area_tip_tv);
      this.tipCloseButton = (ImageView)this.layoutView.findViewById(R.id.plot_area_tip_close_iv);
      this.layerButton = (ImageView)this.layoutView.findViewById(R.id.plot_area_iv_layer);
      this.centerPointButton = (ImageView)this.layoutView.findViewById(R.id.new_plot_point_center_iv);
      this.operateLayout = (LinearLayout)this.layoutView.findViewById(R.id.plot_area_operate);
      this.multiPolygonButton = (ImageView)this.layoutView.findViewById(R.id.plot_area_iv_multipolygon);
      this.revokeButton = (ImageView)this.layoutView.findViewById(R.id.plot_area_iv_revoke);
      this.clearButton = (ImageView)this.layoutView.findViewById(R.id.plot_area_iv_clear);
      this.finishButton = (Button)this.layoutView.findViewById(R.id.plot_area_finish);
      this.tipText.setText("请点击地图绘制地块范围");
      this.tip2View = this.layoutView.findViewById(R.id.plot_area_tip2);
      this.tip2Text = (TextView)this.layoutView.findViewById(R.id.plot_area_tip_tv2);
      this.tip2CloseButton = (ImageView)this.layoutView.findViewById(R.id.plot_area_tip_iv2);
      this.inputCoordButton = (ImageView)this.layoutView.findViewById(R.id.iv_input_coord_group);
      this.locateButton = (ImageView)this.layoutView.findViewById(R.id.map_iv_locate_work_area);
      this.locateButton.setVisibility(View.VISIBLE);
      this.autoAddButton = (ImageView)this.layoutView.findViewById(R.id.plot_area_iv_auto_add_point);
      // The auto-add control starts hidden.
      this.autoAddButton.setVisibility(View.GONE);
      this.adjustButton = (ImageView)this.layoutView.findViewById(R.id.iv_adjust_point);
      this.moveView = this.layoutView.findViewById(R.id.ly_view_move);
      this.moveCloseButton = (ImageView)this.layoutView.findViewById(R.id.iv_move_close);
      this.moveTopButton = (ImageView)this.layoutView.findViewById(R.id.iv_move_top);
      this.moveBottomButton = (ImageView)this.layoutView.findViewById(R.id.iv_move_bottom);
      this.moveLeftButton = (ImageView)this.layoutView.findViewById(R.id.iv_move_left);
      this.moveRightButton = (ImageView)this.layoutView.findViewById(R.id.iv_move_right);
      this.switchPointButton = (ImageView)this.layoutView.findViewById(R.id.new_plot_switch_point_iv);
      this.initClick();
   }

   /**
    * Writes the current vertices plus all finished parts into the record. shapeWkt is built in the
    * drawing coordinates and shapeWktG in the other frame: each point goes through toWgs84 when
    * conversion is on, or fromWgs84 when it is off. The record is then sent as a cloud query when
    * online and connected, or saved locally otherwise.
    */
   final void saveMultiPolygon(List<MapPos> mapPosList) {
      GeometryFactory geometryFactory = new GeometryFactory();
      int i = 0;
      String shapeWkt;
      String shapeWktG;
      if (mapPosList.size() != 0) {
         com.vividsolutions.jts.geom.Polygon polygon = WktUtils.createPolygon(mapPosList);
         List<MapPos> gwkPosList = new ArrayList<>();
         if (AppConfig.convertCoordinates) {
            for (MapPos mapPos : mapPosList) {
               gwkPosList.add(CoordinateConverter.toWgs84(mapPos));
            }
         } else {
            for (MapPos mapPos : mapPosList) {
               gwkPosList.add(CoordinateConverter.fromWgs84(mapPos));
            }
         }

         com.vividsolutions.jts.geom.Polygon gwkPolygon = WktUtils.createPolygon(gwkPosList);
         Geometry geometry = gwkPolygon;
         // With finished parts the result is a MultiPolygon holding the parts in table order and
         // the current polygon last. Example: two parts plus a current drawing give an array of
         // three, with the current polygon at index 2.
         if (this.plotPolygons != null && this.plotPolygons.size() != 0) {
            int count = this.plotPolygons.size() + 1;
            com.vividsolutions.jts.geom.Polygon[] polygons = new com.vividsolutions.jts.geom.Polygon[count];
            com.vividsolutions.jts.geom.Polygon[] gwkPolygons = new com.vividsolutions.jts.geom.Polygon[this.plotPolygons.size() + 1];

            for (String key : this.plotPolygons.keySet()) {
               ConfigTaskPlotMultiMgr.PlotPolygon plotPolygon = this.plotPolygons.get(key);
               polygons[i] = WktUtils.createPolygon(plotPolygon.getPositions());
               List<MapPos> mapPosList2 = new ArrayList<>();
               if (AppConfig.convertCoordinates) {
                  for (MapPos mapPosTemp : plotPolygon.getPositions()) {
                     mapPosList2.add(CoordinateConverter.toWgs84(mapPosTemp));
                  }
               } else {
                  for (MapPos mapPosTemp : plotPolygon.getPositions()) {
                     mapPosList2.add(CoordinateConverter.fromWgs84(mapPosTemp));
                  }
               }

               gwkPolygons[i] = WktUtils.createPolygon(mapPosList2);
               ++i;
            }

            int last = count - 1;
            polygons[last] = polygon;
            shapeWkt = geometryFactory.createMultiPolygon(polygons).toString();
            gwkPolygons[last] = gwkPolygon;
            geometry = geometryFactory.createMultiPolygon(gwkPolygons);
         } else {
            shapeWkt = polygon.toString();
         }

         shapeWktG = geometry.toString();
      } else {
         // With an empty current list, nothing happens when there are no parts, one part gives a
         // Polygon and several give a MultiPolygon; an empty but non-null plotPolygons falls into
         // that last branch with zero members.
         if (this.plotPolygons == null) {
            return;
         }

         if (this.plotPolygons.size() == 1) {
            shapeWktG = null;
            shapeWkt = null;

            for (String key : this.plotPolygons.keySet()) {
               ConfigTaskPlotMultiMgr.PlotPolygon plotPolygon = this.plotPolygons.get(key);
               shapeWkt = WktUtils.createPolygon(plotPolygon.getPositions()).toString();
               List<MapPos> mapPosList3 = new ArrayList<>();
               if (AppConfig.convertCoordinates) {
                  for (MapPos mapPosTemp : plotPolygon.getPositions()) {
                     mapPosList3.add(CoordinateConverter.toWgs84(mapPosTemp));
                  }
               } else {
                  for (MapPos mapPosTemp : plotPolygon.getPositions()) {
                     mapPosList3.add(CoordinateConverter.fromWgs84(mapPosTemp));
                  }
               }

               shapeWktG = WktUtils.createPolygon(mapPosList3).toString();
            }
         } else {
            com.vividsolutions.jts.geom.Polygon[] polygons = new com.vividsolutions.jts.geom.Polygon[this.plotPolygons.size()];
            com.vividsolutions.jts.geom.Polygon[] gwkPolygons = new com.vividsolutions.jts.geom.Polygon[this.plotPolygons.size()];

            for (String key : this.plotPolygons.keySet()) {
               ConfigTaskPlotMultiMgr.PlotPolygon plotPolygon = this.plotPolygons.get(key);
               polygons[i] = WktUtils.createPolygon(plotPolygon.getPositions());
               List<MapPos> mapPosList3 = new ArrayList<>();
               if (AppConfig.convertCoordinates) {
                  for (MapPos mapPos : plotPolygon.getPositions()) {
                     mapPosList3.add(CoordinateConverter.toWgs84(mapPos));
                  }
               } else {
                  for (MapPos mapPos : plotPolygon.getPositions()) {
                     mapPosList3.add(CoordinateConverter.fromWgs84(mapPos));
                  }
               }

               gwkPolygons[i] = WktUtils.createPolygon(mapPosList3);
               ++i;
            }

            shapeWkt = geometryFactory.createMultiPolygon(polygons).toString();
            shapeWktG = geometryFactory.createMultiPolygon(gwkPolygons).toString();
         }
      }

      // Field assignment matches drawTuban: with conversion on, f_shape_g receives the
      // drawing-frame text and f_shape or f_shape1 the converted text; with conversion off the
      // roles swap. With useShape1 both fieldValues keys are set, but only the f_shape1 field
      // changes on the record.
      if (AppConfig.convertCoordinates) {
         for (TaskField field : this.currentTuban.getTaskFields()) {
            if (field.f_fieldname.equals("f_shape_g")) {
               field.setValue(shapeWkt);
               break;
            }
         }

         if (this.useShape1) {
            this.fieldValues.put("f_shape1", shapeWktG);
            this.fieldValues.put("f_shape", shapeWktG);

            for (TaskField field : this.currentTuban.getTaskFields()) {
               if (field.f_fieldname.equals("f_shape1")) {
                  field.setValue(shapeWktG);
                  break;
               }
            }
         } else {
            this.fieldValues.put("f_shape", shapeWktG);

            for (TaskField field : this.currentTuban.getTaskFields()) {
               if (field.f_fieldname.equals("f_shape")) {
                  field.setValue(shapeWktG);
                  break;
               }
            }
         }
      } else {
         for (TaskField field : this.currentTuban.getTaskFields()) {
            if (field.f_fieldname.equals("f_shape_g")) {
               field.setValue(shapeWktG);
               break;
            }
         }

         if (this.useShape1) {
            this.fieldValues.put("f_shape1", shapeWkt);
            this.fieldValues.put("f_shape", shapeWkt);

            for (TaskField field : this.currentTuban.getTaskFields()) {
               if (field.f_fieldname.equals("f_shape1")) {
                  field.setValue(shapeWkt);
                  break;
               }
            }
         } else {
            this.fieldValues.put("f_shape", shapeWkt);

            for (TaskField field : this.currentTuban.getTaskFields()) {
               if (field.f_fieldname.equals("f_shape")) {
                  field.setValue(shapeWkt);
                  break;
               }
            }
         }
      }

      if (this.mApp.isOnlineLogin() && NetworkUtil2.isConnected(this.mContext)) {
         this.uploadToCloud();
      } else {
         this.saveAndExit(this.currentTuban);
      }

   }

   /**
    * Stores a LineString of the vertices, x and y only, in f_shape or f_shape1, with no frame
    * conversion and no f_shape_g; an empty list does nothing.
    */
   final void saveLine(List<MapPos> mapPosList) {
      if (!CollectionUtils2.isEmpty(mapPosList)) {
         Coordinate[] coordinates = new Coordinate[mapPosList.size()];

         for(int i = 0; i < mapPosList.size(); ++i) {
            coordinates[i] = new Coordinate(mapPosList.get(i).getX(), mapPosList.get(i).getY());
         }

         String wkt = new GeometryFactory().createLineString(coordinates).toString();
         if (this.useShape1) {
            this.fieldValues.put("f_shape1", wkt);

            for (TaskField field : this.currentTuban.getTaskFields()) {
               if (field.f_fieldname.equals("f_shape1")) {
                  field.setValue(wkt);
                  break;
               }
            }
         } else {
            this.fieldValues.put("f_shape", wkt);

            for (TaskField field : this.currentTuban.getTaskFields()) {
               if (field.f_fieldname.equals("f_shape")) {
                  field.setValue(wkt);
                  break;
               }
            }
         }

         if (this.mApp.isOnlineLogin() && NetworkUtil2.isConnected(this.mContext)) {
            this.uploadToCloud();
         } else {
            this.saveAndExit(this.currentTuban);
         }

      }
   }

   /**
    * Follows the same save path as saveLine for a single point.
    */
   final void savePoint(MapPos mapPos) {
      Coordinate coordinate = new Coordinate(mapPos.getX(), mapPos.getY());
      GeometryFactory geometryFactory = new GeometryFactory();
      Geometry geometry = geometryFactory.createPoint(coordinate);
      if (this.useShape1) {
         this.fieldValues.put("f_shape1", geometry.toText());

         for (TaskField field : this.currentTuban.getTaskFields()) {
            if (field.f_fieldname.equals("f_shape1")) {
               field.setValue(geometry.toText());
               break;
            }
         }
      } else {
         this.fieldValues.put("f_shape", geometry.toText());

         for (TaskField field : this.currentTuban.getTaskFields()) {
            if (field.f_fieldname.equals("f_shape")) {
               field.setValue(geometry.toText());
               break;
            }
         }
      }

      if (this.mApp.isOnlineLogin() && NetworkUtil2.isConnected(this.mContext)) {
         this.uploadToCloud();
      } else {
         this.saveAndExit(this.currentTuban);
      }

   }

   /**
    * Sends the saved shape as a geometry query. On failure the record is saved locally, which
    * blanks f_requestid; on success the returned id is stored, status 4 advances to 5, the detail
    * host is refreshed and the screen closes.
    */
   private void uploadToCloud() {
      String wkt;
      if (this.useShape1) {
         wkt = this.fieldValues.get("f_shape1");
      } else {
         wkt = this.fieldValues.get("f_shape");
      }

      CloudSendUtil.sendGeometryQuery((Activity)this.mContext, wkt, new CloudSendUtil.OnSendCloudListener() {
         @Override
         public void afterFail(boolean resolveError) {
            ConfigTaskPlotMultiMgr.this.saveAndExit(ConfigTaskPlotMultiMgr.this.currentTuban);
         }

         @Override
         public void afterSendSuccess(String requestId) {
            ConfigTaskPlotMultiMgr.this.currentTuban.setFieldValue("f_requestid", requestId);
            if (!ConfigTaskPlotMultiMgr.this.taskDbHelper.updateData(ConfigTaskPlotMultiMgr.this.currentTuban, " f_id =? ", new String[]{ConfigTaskPlotMultiMgr.this.fieldValues.get("f_id")})) {
               new StringBuilder().append("accept: ").append((Object)ConfigTaskPlotMultiMgr.this.errorMessage);
            }

            // Status is compared as text: "4" in fieldValues becomes 5 both in the cache and on
            // the record, followed by a second update.
            if (String.valueOf(4).equals(ConfigTaskPlotMultiMgr.this.fieldValues.get("f_status"))) {
               ConfigTaskPlotMultiMgr.this.fieldValues.put("f_status", String.valueOf(5));
               ConfigTaskPlotMultiMgr.this.currentTuban.setFieldValue("f_status", 5);
               ConfigTaskPlotMultiMgr.this.taskDbHelper.updateData(ConfigTaskPlotMultiMgr.this.currentTuban, " f_id =? ", new String[]{ConfigTaskPlotMultiMgr.this.fieldValues.get("f_id")});
            }

            String shapeWkt_;
            if (ConfigTaskPlotMultiMgr.this.useShape1) {
               shapeWkt_ = ConfigTaskPlotMultiMgr.this.fieldValues.get("f_shape1");
            } else {
               shapeWkt_ = ConfigTaskPlotMultiMgr.this.fieldValues.get("f_shape");
            }

            ConfigTaskDetailHost.of(ConfigTaskPlotMultiMgr.this.mUiMgr, ConfigTaskPlotMultiMgr.this.taskInfo).refreshLayerDatas(shapeWkt_, ConfigTaskPlotMultiMgr.this.descriptionBuf.toString(), ConfigTaskPlotMultiMgr.this.titleBuf.toString(), ConfigTaskPlotMultiMgr.this.tagBuf.toString());
            ConfigTaskDetailHost.of(ConfigTaskPlotMultiMgr.this.mUiMgr, ConfigTaskPlotMultiMgr.this.taskInfo).refreshLayerDatas(false);
            ConfigTaskDetailHost.of(ConfigTaskPlotMultiMgr.this.mUiMgr, ConfigTaskPlotMultiMgr.this.taskInfo).refreshDrawView();
            ConfigTaskPlotMultiMgr.this.backBtnClick();
         }

         // CloudSendUtil shows and hides this progress dialog around the send.
         @Override
         public void hideSendingView() {
            if (ContextUtil.isActivityDestroyed(ConfigTaskPlotMultiMgr.this.mContext)) {
               return;
            }

            ConfigTaskPlotMultiMgr.this.progressDialog.dismiss();
         }

         @Override
         public void noNetOrOffline() {
         }

         @Override
         public void showSendingView() {
            if (ConfigTaskPlotMultiMgr.this.progressDialog == null) {
               ConfigTaskPlotMultiMgr.this.progressDialog = new ProgressDialog(ConfigTaskPlotMultiMgr.this.mContext);
            }

            ConfigTaskPlotMultiMgr.this.progressDialog.setTitle("请稍后...");
            if (ContextUtil.isActivityDestroyed(ConfigTaskPlotMultiMgr.this.mContext)) {
               return;
            }

            ConfigTaskPlotMultiMgr.this.progressDialog.show();
         }
      });
   }

   /**
    * Builds one cloud query per configured service for the saved shape and submits them together.
    * It needs an online login and a connection; with no services configured the record is saved
    * locally instead.
    */
   private void queryCloud() {
      if (!this.mApp.isOnlineLogin()) {
         ToastUtil.showMsg(this.mContext, "离线登录状态，不支持使用该功能!");
      } else if (!NetworkUtil2.isConnected(this.mContext)) {
         ToastUtil.showMsg(this.mContext, "当前网络连接不可用，请打开网络后再重试！");
      } else {
         this.cloudServices = CloudAnalyseTextFormatter.getCloudServices(this.mApp.getCloudNodeList());
         if (CollectionUtils2.isEmpty(this.cloudServices)) {
            ToastUtil.showMsg(this.mContext, this.mContext.getResources().getString(R.string.no_cloud_query_item_tips));
            this.saveAndExit(this.currentTuban);
         } else {
            String wkt;
            if (this.useShape1) {
               wkt = this.fieldValues.get("f_shape1");
            } else {
               wkt = this.fieldValues.get("f_shape");
            }

            WKTReader reader = new WKTReader();
            WKBWriter wkbWriter = new WKBWriter();

            Geometry geometry;
            byte[] modBytes;
            try {
               // The text is normalised, parsed and also encoded as WKB; a parse error stops with
               // a toast and nothing is saved.
               wkt = WktUtils.normalizeWkt(wkt);
               geometry = reader.read(wkt);
               modBytes = wkbWriter.write(geometry);
            } catch (ParseException e) {
               e.printStackTrace();
               ToastUtil.showMsg(this.mContext, "获取多边形信息失败：" + e.getMessage());
               return;
            }

            if (geometry == null) {
               ToastUtil.showMsg(this.mContext, "获取多边形失败");
            } else {
               ArrayList<GeoPoint> geopList = AreaUtil.getGeoPoints(geometry);
               double centerLatitude;
               double centerLongitude;
               double mj;
               // The centre is the integer mean of the points' mLat and mLon, and the long
               // division truncates before scaling to degrees. Example: 30123456, 30123457 and
               // 30123459 sum to 90370372, divide to 30123457 and give 30.123457.
               if (geopList.size() > 0) {
                  long latSum = 0L;
                  long lonSum = 0L;

                  for (GeoPoint geop1 : geopList) {
                     latSum += (long)geop1.mLat;
                     lonSum += (long)geop1.mLon;
                  }

                  centerLatitude = latSum / geopList.size() / 1000000.0D;
                  centerLongitude = lonSum / geopList.size() / 1000000.0D;
                  mj = AreaUtil.getArea(geometry);
               } else {
                  centerLatitude = 0.0D;
                  centerLongitude = 0.0D;
                  mj = 0.0D;
               }

               // A point shape is replaced by the circle polygon below, which also supplies the
               // area.
               if (wkt.contains("POINT")) {
                  GeoPoint point = new GeoPoint((int)(centerLatitude * 1000000.0D), (int)(centerLongitude * 1000000.0D));
                  // The radius is 200 metres converted to map units at the point and applied in
                  // Mercator coordinates, then each vertex goes back to WGS84.
                  float radius = GeoPointUtils.metersToMapUnits(point, 200.0F);
                  MapPos mapPos = AreaUtil.geoPointToMercator(point);
                  ArrayList<MapPos> poss = new ArrayList<>();

                  // approximate a 200 m circle around the point with 40 vertices
                  for(double angle = 0.15707963267948966D; angle <= 6.283185307179586D; angle += 0.15707963267948966D) {
                     double x = mapPos.getX() + Math.sin(angle) * radius;
                     double y = radius * Math.cos(angle) + mapPos.getY();
                     poss.add(AreaUtil.mercatorToWgs84(new MapPos(x, y)));
                  }

                  Geometry geomA = WktUtils.createPolygon(poss);
                  mj = Spatialcalculate.toAreaMapPos(poss);
                  String circleWkt = geomA.toString();

                  try {
                     geometry = reader.read(WktUtils.normalizeWkt(circleWkt));
                     modBytes = wkbWriter.write(geometry);
                  } catch (ParseException e) {
                     e.printStackTrace();
                     ToastUtil.showMsg(this.mContext, "绘制点云查询失败：" + e.getMessage());
                     return;
                  }
               }

               // The area is expressed in 亩 and rounded half-up to two decimals: 1000 square
               // metres gives 1000 / 666.66, about 1.5000, which rounds to 1.50.
               BigDecimal b = new BigDecimal(mj / 666.66D).setScale(2, RoundingMode.HALF_UP);
               String guid = UUID.randomUUID().toString();
               String time = Constant.SDF_REQUESTTIME_DB.format(new Date());

               // Every service shares one request id but gets its own id; on tablets the picture
               // size is set to 530 by 426.
               for (CloudService cloudServiceTemp : this.cloudServices) {
                  cloudServiceTemp.id = UUID.randomUUID().toString();
                  cloudServiceTemp.requestId = guid;
                  cloudServiceTemp.bh = "";
                  if (DeviceUtil.isTablet(this.mContext)) {
                     cloudServiceTemp.picWidth = 530;
                     cloudServiceTemp.picHeight = 426;
                  }

                  cloudServiceTemp.type = 2;
                  cloudServiceTemp.isCoorTrans = 0;
                  cloudServiceTemp.wkt = geometry.toText();
                  cloudServiceTemp.shape = modBytes;
                  cloudServiceTemp.mj = b.doubleValue();
                  // Radius of a circle with that area value: mj 1.50 gives sqrt(1.50 / π), about
                  // 0.69.
                  cloudServiceTemp.radius = (float)Math.sqrt(cloudServiceTemp.mj / 3.141592653589793D);
                  cloudServiceTemp.centerLat = centerLatitude;
                  cloudServiceTemp.centerLon = centerLongitude;
                  cloudServiceTemp.requestTime = time;
                  cloudServiceTemp.mod = CloudMod.Gallery.getValue();
                  cloudServiceTemp.typeMark = 0;
               }

               // Stored on the record in memory now; the success path writes it to the table,
               // while the error path's saveAndExit blanks it.
               this.currentTuban.setFieldValue("f_requestid", guid);
               if (this.progressDialog == null) {
                  this.progressDialog = new ProgressDialog(this.mContext);
               }

               this.progressDialog.setTitle("请稍后...");
               if (ContextUtil.isActivityDestroyed(this.mContext)) {
                  return;
               }

               this.progressDialog.show();
               // Registers each service with the server inside the observable, with results
               // delivered through RxJavaUtil.transformerToMain; the first failure ends the stream
               // with an error and stops the loop.
               Observable.create(new ObservableOnSubscribe<List<CloudService>>() {
                  @Override
                  public void subscribe(ObservableEmitter<List<CloudService>> emitter) throws Exception {
                     boolean invokeOK = true;

                     for (CloudService cloudServiceTemp : ConfigTaskPlotMultiMgr.this.cloudServices) {
                        String analyseText = CloudAnalyseTextFormatter.formatAnalyseText(cloudServiceTemp);
                        // regionCodeBuf, locationNameBuf and idBuf are passed in here and read
                        // back right after the call.
                        ConfigTaskPlotMultiMgr.this.saveSucceeded = CloudQueryInterface.getInstance(ConfigTaskPlotMultiMgr.this.mContext).addNewCloudQuery(cloudServiceTemp.id, cloudServiceTemp.nodeId, cloudServiceTemp.requestId, cloudServiceTemp.tag, cloudServiceTemp.typeMark, cloudServiceTemp.bh, analyseText, cloudServiceTemp.centerLon, cloudServiceTemp.centerLat, CloudMod.valueOf(cloudServiceTemp.mod), ConfigTaskPlotMultiMgr.this.regionCodeBuf, ConfigTaskPlotMultiMgr.this.locationNameBuf, ConfigTaskPlotMultiMgr.this.idBuf, ConfigTaskPlotMultiMgr.this.errorMessage);
                        if (!ConfigTaskPlotMultiMgr.this.saveSucceeded) {
                           emitter.onError(new Throwable("新增云查询请求失败：" + String.valueOf(ConfigTaskPlotMultiMgr.this.errorMessage)));
                           invokeOK = false;
                           break;
                        }

                        PubDef.CountyInfo countyBean = new PubDef.CountyInfo();
                        if (UserDbManager.getInstance(ConfigTaskPlotMultiMgr.this.mContext).getCountyNameByCode(ConfigTaskPlotMultiMgr.this.regionCodeBuf.toString(), countyBean, ConfigTaskPlotMultiMgr.this.errorMessage)) {
                           cloudServiceTemp.regionName = countyBean.name;
                        }

                        cloudServiceTemp.regionCode = ConfigTaskPlotMultiMgr.this.regionCodeBuf.toString();
                        cloudServiceTemp.locationName = ConfigTaskPlotMultiMgr.this.locationNameBuf.toString();
                        // Any local row under the temporary id is removed before the service takes
                        // the id from idBuf.
                        if (CloudDbManager.getInstance(ConfigTaskPlotMultiMgr.this.mContext).existsCloudService(cloudServiceTemp.id, ConfigTaskPlotMultiMgr.this.errorMessage)) {
                           CloudDbManager.getInstance(ConfigTaskPlotMultiMgr.this.mContext).deleteCloudService(cloudServiceTemp.id, ConfigTaskPlotMultiMgr.this.errorMessage);
                        }

                        cloudServiceTemp.id = ConfigTaskPlotMultiMgr.this.idBuf.toString();
                     }

                     if (invokeOK) {
                        emitter.onNext(ConfigTaskPlotMultiMgr.this.cloudServices);
                        emitter.onComplete();
                     }

                  }
               }).compose(RxJavaUtil.transformerToMain()).subscribe(new Consumer<List<CloudService>>() {
                  // Each service is stored locally with state 0. If the activity is gone after
                  // that, nothing further runs, including the record update. Otherwise two success
                  // dialogs open; the first closes after 3 s and the second after 3.5 s, and only
                  // then are the host layers refreshed and the screen closed.
                  @Override
                  public void accept(List<CloudService> cloudServices) throws Exception {
                     for (CloudService cloudService : cloudServices) {
                        cloudService.state = 0;
                        CloudDbManager.getInstance(ConfigTaskPlotMultiMgr.this.mContext).addCloudService(cloudService, ConfigTaskPlotMultiMgr.this.errorMessage);
                     }

                     if (ContextUtil.isActivityDestroyed(ConfigTaskPlotMultiMgr.this.mContext)) {
                        return;
                     }

                     ConfigTaskPlotMultiMgr.this.progressDialog.dismiss();
                     final SuccessDialog successDialog = new SuccessDialog(ConfigTaskPlotMultiMgr.this.mContext);
                     successDialog.setCancelable(false);
                     successDialog.setCanceledOnTouchOutside(false);
                     successDialog.show();
                     Observable.timer(3000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                           successDialog.dismiss();
                        }
                     });
                     if (!ConfigTaskPlotMultiMgr.this.taskDbHelper.updateData(ConfigTaskPlotMultiMgr.this.currentTuban, " f_id =? ", new String[]{ConfigTaskPlotMultiMgr.this.fieldValues.get("f_id")})) {
                        new StringBuilder().append("accept: ").append((Object)ConfigTaskPlotMultiMgr.this.errorMessage);
                     }

                     if (String.valueOf(4).equals(ConfigTaskPlotMultiMgr.this.fieldValues.get("f_status"))) {
                        ConfigTaskPlotMultiMgr.this.fieldValues.put("f_status", String.valueOf(5));
                        ConfigTaskPlotMultiMgr.this.currentTuban.setFieldValue("f_status", 5);
                        ConfigTaskPlotMultiMgr.this.taskDbHelper.updateData(ConfigTaskPlotMultiMgr.this.currentTuban, " f_id =? ", new String[]{ConfigTaskPlotMultiMgr.this.fieldValues.get("f_id")});
                     }

                     final SuccessDialog successDialog2 = new SuccessDialog(ConfigTaskPlotMultiMgr.this.mContext, String.valueOf(15));
                     successDialog2.setCancelable(false);
                     successDialog2.setCanceledOnTouchOutside(false);
                     if (ContextUtil.isActivityDestroyed(ConfigTaskPlotMultiMgr.this.mContext)) {
                        return;
                     }

                     successDialog2.show();
                     Observable.timer(3500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                           successDialog2.dismiss();
                           String shapeWkt_;
                           if (ConfigTaskPlotMultiMgr.this.useShape1) {
                              shapeWkt_ = ConfigTaskPlotMultiMgr.this.fieldValues.get("f_shape1");
                           } else {
                              shapeWkt_ = ConfigTaskPlotMultiMgr.this.fieldValues.get("f_shape");
                           }

                           ConfigTaskDetailHost.of(ConfigTaskPlotMultiMgr.this.mUiMgr, ConfigTaskPlotMultiMgr.this.taskInfo).refreshLayerDatas(shapeWkt_, ConfigTaskPlotMultiMgr.this.descriptionBuf.toString(), ConfigTaskPlotMultiMgr.this.titleBuf.toString(), ConfigTaskPlotMultiMgr.this.tagBuf.toString());
                           ConfigTaskDetailHost.of(ConfigTaskPlotMultiMgr.this.mUiMgr, ConfigTaskPlotMultiMgr.this.taskInfo).refreshLayerDatas(false);
                           ConfigTaskDetailHost.of(ConfigTaskPlotMultiMgr.this.mUiMgr, ConfigTaskPlotMultiMgr.this.taskInfo).refreshDrawView();
                           ConfigTaskPlotMultiMgr.this.backBtnClick();
                        }
                     });
                  }
               }, new Consumer<Throwable>() {
                  // On error the progress dialog closes, and a permission-range message gets its
                  // own centred hint (gravity 17) while any other message is shown in full; the
                  // record is then saved locally.
                  @Override
                  public void accept(Throwable throwable) throws Exception {
                     ConfigTaskPlotMultiMgr.this.progressDialog.dismiss();
                     if (throwable.getMessage().contains("云查询权限范围")) {
                        ToastUtil.showMsgWithGravity(ConfigTaskPlotMultiMgr.this.mContext, "请在您所在的辖区权限范围内操作", 17);
                     } else {
                        ToastUtil.showMsgLong(ConfigTaskPlotMultiMgr.this.mContext, throwable.getMessage());
                     }

                     ConfigTaskPlotMultiMgr.this.saveAndExit(ConfigTaskPlotMultiMgr.this.currentTuban);
                  }
               });
            }
         }
      }
   }

   /**
    * Draws a multi-line or point WKT from a record into the given source, treating its coordinates
    * as WGS84 through the projection; the lines and points get fixed styles, and automatic change
    * notification is turned off.
    */
   private void drawShape(String centerWkt, LocalVectorDataSource localVectorDataSource) {
      if (centerWkt.contains("LTILINESTRING")) {
         List<LineString> lineStringList = new ArrayList<>();
         MapPosVector mapPosVector = new MapPosVector();
         if (TextUtils.isEmpty(centerWkt)) {
            ToastUtil.showMsg(this.mContext, "加载线形失败！");
            return;
         }

         byte[] bytes = WktUtils.wktToWkb(centerWkt);
         WKBReader wkbReader = new WKBReader();

         try {
            // Only text naming MULTILINESTRING is split into members; any other text in this
            // branch is read as one LineString.
            if (centerWkt.contains("MULTILINESTRING")) {
               GeometryCollection multiLineString = (MultiLineString)wkbReader.read(bytes);
               int numGeometrys = multiLineString.getNumGeometries();

               for(int pos = 0; pos < numGeometrys; ++pos) {
                  lineStringList.add((LineString)multiLineString.getGeometryN(pos));
               }
            } else {
               lineStringList.add((LineString)wkbReader.read(bytes));
            }
         } catch (Exception e) {
            ToastUtil.showMsg(this.mContext, "加载线形失败！" + e);
            return;
         }

         for(int i1 = 0; i1 < lineStringList.size(); ++i1) {
            mapPosVector = new MapPosVector();
            Coordinate[] coordinates2 = lineStringList.get(i1).getCoordinates();

            for(int j = 0; j < coordinates2.length; ++j) {
               Coordinate coordinate = coordinates2[j];
               mapPosVector.add(this.projection.fromWgs84(new MapPos(coordinate.x, coordinate.y)));
            }

            LineStyleBuilder lineStyleBuilder = new LineStyleBuilder();
            lineStyleBuilder.setWidth(2.0F);
            lineStyleBuilder.setColor(new Color(-65536));
            LineStyle lineStyle = lineStyleBuilder.buildStyle();
            Line line = new Line(mapPosVector, lineStyle);
            line.autoNotifyElementChanged(false);
            localVectorDataSource.add(line);
         }

      } else {
         if (TextUtils.isEmpty(centerWkt)) {
            ToastUtil.showMsg(this.mContext, "加载点失败！");
            return;
         }

         byte[] bytes = WktUtils.wktToWkb(centerWkt);
         WKBReader wkbReader = new WKBReader();

         com.vividsolutions.jts.geom.Point point2;
         // A geometry that is not a single point fails the cast, and the exception is caught and
         // shown as a toast.
         try {
            point2 = (com.vividsolutions.jts.geom.Point)wkbReader.read(bytes);
         } catch (Exception e) {
            ToastUtil.showMsg(this.mContext, "加载点失败！" + e);
            return;
         }

         MapPos mapPos1 = this.projection.fromWgs84(new MapPos(point2.getX(), point2.getY()));
         PointStyleBuilder pointStyleBuilder = new PointStyleBuilder();
         pointStyleBuilder.setColor(new Color(-65536));
         pointStyleBuilder.setSize(10.0F);
         PointStyle pointStyle = pointStyleBuilder.buildStyle();
         Point point = new Point(mapPos1, pointStyle);
         point.autoNotifyElementChanged(false);
         localVectorDataSource.add(point);
      }
   }

   /**
    * Opens the layer switch popup for the current map type; the anchor view is not passed on.
    */
   private void showLayerSwitch(View anchor) {
      LayerSwithUtil.showLayerSwithPop(this.mUiMgr, ((MainActivity)this.mContext).getMapType());
   }

   /**
    * Shows the controls for the mode: polygon mode shows the part button, point mode hides the
    * editing controls and shows the centre-point marker, and line and polygon modes show the
    * adjust button. Line mode leaves the part button's visibility as it was.
    */
   private void setDrawType(int shapeType) {
      this.drawType = shapeType;
      if (shapeType == 3) {
         this.operateLayout.setVisibility(View.VISIBLE);
         this.multiPolygonButton.setVisibility(View.VISIBLE);
      } else if (shapeType == 2) {
         this.operateLayout.setVisibility(View.VISIBLE);
      } else if (shapeType == 1) {
         this.operateLayout.setVisibility(View.GONE);
         this.multiPolygonButton.setVisibility(View.GONE);
         this.adjustButton.setVisibility(View.GONE);
         this.centerPointButton.setVisibility(View.VISIBLE);
      }

      if (shapeType == 3 || shapeType == 2) {
         this.centerPointButton.setVisibility(View.GONE);
         this.adjustButton.setVisibility(View.VISIBLE);
      }

   }

   /**
    * Zooms to the positions without animation, leaving the status bar at the top and 90 dp at the
    * bottom free.
    */
   private void fitBounds(List<MapPos> points) {
      ArrayList<GeoPoint> geoPoints = new ArrayList<>();

      for(int i = 0; i < points.size(); ++i) {
         geoPoints.add(AreaUtil.mapPosToGeoPoint(points.get(i)));
      }

      MapBounds bounds2 = AreaUtil.getBounds(this.projection, geoPoints);
      ScreenPos topLeft = new ScreenPos(0.0F, (float)DensityUtil.getStatusBarHeight(this.mContext));
      ScreenPos bottomRight = new ScreenPos((float)DensityUtil.getScreenWidth(this.mContext), (float)DensityUtil.getScreenHeight(this.mContext) - DensityUtil.dip2px(this.mContext, 90.0F));
      ScreenBounds screenBounds = new ScreenBounds(topLeft, bottomRight);
      this.mapView.moveToFitBounds(bounds2, screenBounds, false, 0.0F);
   }

   /**
    * Adds the layout the first time, building it on demand; later calls just make it visible
    * again.
    */
   @Override
   protected void addLayout() {
      this.setImmersiveNew(false);
      if (!ViewUtil.checkViewAdded(this.mUiContainer, this.layoutView)) {
         if (this.layoutView == null) {
            this.initUI();
         }

         ViewGroup.LayoutParams lps = new ViewGroup.LayoutParams(-1, -1);
         this.mUiContainer.addView(this.layoutView, lps);
      } else {
         this.layoutView.setVisibility(View.VISIBLE);
      }

   }

   /**
    * Tears down layers and the drawing before leaving. A QuickSnapMgr left on top of the layout
    * stack is refreshed.
    */
   @Override
   public void backBtnClick() {
      // destroyLayout runs first, so the layers and drawing state are gone before the base class
      // handles the back step and the new top page is inspected.
      this.destroyLayout();
      ((MainActivity)this.mContext).showAllLayers();
      ((MainActivity)this.mContext).showMainBottomUi();
      super.backBtnClick();
      if (this.mUiMgr.getPages().size() != 0) {
         List<BaseLayout> activityStack = this.mUiMgr.getPages();
         BaseLayout topMgr = activityStack.get(activityStack.size() - 1);
         if (topMgr instanceof QuickSnapMgr) {
            ((QuickSnapMgr) topMgr).refrashDatas();
         }
      }

   }

   /**
    * Removes the layout and the four layers and drops all drawing state, so addVertex and the
    * redraw helpers need setTaskData again before they can run; adjustButton keeps its reference,
    * so setSelected is still allowed here. Also stops location polling.
    */
   @Override
   public void destroyLayout() {
      if (this.layoutView != null) {
         this.mUiContainer.removeView(this.layoutView);
         this.layoutView = null;
      }

      if (this.overlay != null) {
         this.overlay.setClickEnabled(false);
         this.overlay = null;
      }

      this.vertices = null;
      this.pointElements = null;
      this.lineElements = null;
      this.textElements = null;
      this.drawnPolygon = null;
      this.areaText = null;
      this.adjustButton.setSelected(false);
      this.editMode = 113;
      this.selectedIndex = -1;
      this.selectedPoint = null;
      this.selectedPos = null;
      if (this.pointLayer != null) {
         ((MainActivity)this.mContext).getMapView().getLayers().remove(this.pointLayer);
         this.pointLayer = null;
         this.pointSource = null;
      }

      if (this.lineLayer != null) {
         ((MainActivity)this.mContext).getMapView().getLayers().remove(this.lineLayer);
         this.lineLayer = null;
         this.lineSource = null;
      }

      if (this.polygonLayer != null) {
         ((MainActivity)this.mContext).getMapView().getLayers().remove(this.polygonLayer);
         this.polygonLayer = null;
         this.polygonSource = null;
      }

      if (this.plotLayer != null) {
         ((MainActivity)this.mContext).getMapView().getLayers().remove(this.plotLayer);
         this.plotLayer = null;
         this.plotSource = null;
      }

      if (this.plotPolygons != null) {
         this.plotPolygons.clear();
      }

      if (this.locationPollRunnable != null) {
         this.mainHandler.removeCallbacks(this.locationPollRunnable);
         this.locationPollRunnable = null;
         this.autoAddButton.setSelected(false);
      }

   }

   /**
    * Throttled to one run per 500 ms: calls at 0, 300 and 600 ms run at 0 and 600 only. Query and
    * draw run in order inside one task handed to ThreadUtil2.runSerially.
    */
   public void refreshVisibleTubans() {
      if (this.isVisible()) {
         long now = System.currentTimeMillis();
         if (now - this.lastRefreshTime > 500L) {
            this.lastRefreshTime = System.currentTimeMillis();
            ThreadUtil2.runSerially(new Runnable() {
               @Override
               public void run() {
                  ConfigTaskPlotMultiMgr.this.queryVisibleTubans();
                  ConfigTaskPlotMultiMgr.this.drawVisibleTubans();
               }
            });
         }

      }
   }

   /**
    * Unlike destroyLayout, this keeps the layers and drawing state, only detaching the layers from
    * the map, and saves the camera for showLayoutFromStack.
    */
   @Override
   public void hiddenLayout() {
      if (this.layoutView != null) {
         this.layoutView.setVisibility(View.GONE);
      }

      this.adjustButton.setSelected(false);
      this.editMode = 113;
      this.selectedIndex = -1;
      this.selectedPoint = null;
      this.selectedPos = null;
      if (this.pointLayer != null) {
         ((MainActivity)this.mContext).getMapView().getLayers().remove(this.pointLayer);
      }

      if (this.lineLayer != null) {
         ((MainActivity)this.mContext).getMapView().getLayers().remove(this.lineLayer);
      }

      if (this.polygonLayer != null) {
         ((MainActivity)this.mContext).getMapView().getLayers().remove(this.polygonLayer);
      }

      if (this.plotLayer != null) {
         ((MainActivity)this.mContext).getMapView().getLayers().remove(this.plotLayer);
      }

      this.savedFocusPos = ((MainActivity)this.mContext).getMapView().getFocusPos();
      this.savedZoom = ((MainActivity)this.mContext).getMapView().getZoom();
   }

   /**
    * False before the first addLayout and after destroyLayout, which stops the refreshes and the
    * drawing of other records.
    */
   @Override
   protected boolean isVisible() {
      return this.layoutView != null && this.layoutView.getVisibility() == View.VISIBLE;
   }

   /**
    * Loads a record into the editor. The layout must already exist, since setDrawType and the
    * reset below touch its views. task and tuban must be non-null, and tuban needs at least one
    * field, whose f_tablename names both the table and its file, configTaskDbDir plus the table
    * name plus .db.
    */
   public void setTaskData(ConfigTaskInfo task, ConfigTaskTuban tuban, boolean useShape1, int areaUnit) {
      this.useShape1 = useShape1;
      this.taskInfo = task;
      this.currentTuban = tuban;
      this.isDcwyTask = task != null && ConfigTaskUtil2.isDcwyTask(task);
      this.areaUnit = areaUnit;
      String dbPool = PathConstants.configTaskDbDir + File.separator + tuban.getTaskFields().get(0).f_tablename + ".db";
      this.taskDbHelper = ConfigTaskDbFactory.getDao(this.mContext, dbPool, tuban.getTaskFields().get(0).f_tablename, tuban.getTaskFields());
      this.fieldValues.clear();

      // Only these four fields are cached; every other field is read from the record itself.
      for (TaskField field : tuban.getTaskFields()) {
         if ("f_id".equals(field.f_fieldname) || "f_shape".equals(field.f_fieldname) || "f_shape1".equals(field.f_fieldname) || "f_status".equals(field.f_fieldname)) {
            this.fieldValues.put(field.f_fieldname, field.getStrValue());
         }
      }

      // Mode, styles and layers are set up in this order, so every style exists before initLayer
      // installs the tap handler that draws with them.
      this.setDrawType(task.f_spatialtype);
      this.initStyles();
      this.initLayer();
      this.adjustButton.setSelected(false);
      this.editMode = 113;
      this.selectedIndex = -1;
      this.selectedPoint = null;
      this.selectedPos = null;
      this.tipClosed = false;
      this.tip2Closed = false;
      // The work-area button shows only for tasks that configure a work area and for which
      // isDcwy() is false.
      if (!task.isDcwy() && task.configWorkArea()) {
         this.locateButton.setVisibility(View.VISIBLE);
      } else {
         this.locateButton.setVisibility(View.GONE);
      }

   }

   /**
    * Shows a fixed-text warning about a 1 km distance and returns the dialog, or null when the
    * activity is gone. Each button calls the listener and then dismisses the dialog; with a null
    * listener the buttons do nothing.
    */
   public AlertDialog showTipDialog(final ConfigTaskPlotMultiMgr.onCheckListener checkListener) {
      final AlertDialog alertDialog = (new AlertDialog.Builder(this.mContext)).setView(R.layout.plot_area_tip_dialog_layout).create();
      if (ContextUtil.isActivityDestroyed(this.mContext)) {
         return null;
      } else {
         alertDialog.show();
         TextView contentTV = (TextView)alertDialog.findViewById(R.id.content_tv);
         TextView okBtn = (TextView)alertDialog.findViewById(R.id.ok_tv);
         TextView reBtn = (TextView)alertDialog.findViewById(R.id.reset_write_tv);
         contentTV.setText("您勾绘的范围距拍照点已超过" + 1 + "公里");
         okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (checkListener != null) {
                  checkListener.onOk();
                  alertDialog.dismiss();
               }

            }
         });
         reBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (checkListener != null) {
                  checkListener.onReWrite();
                  alertDialog.dismiss();
               }

            }
         });
         return alertDialog;
      }
   }

   /**
    * Makes the layout visible and hides the main activity's side, bottom and top interface.
    */
   @Override
   public void showLayout() {
      super.showLayout();
      this.addLayout();
      ((MainActivity)this.mContext).showAllLayers();
      ((MainActivity)this.mContext).hideMainSideUi();
      ((MainActivity)this.mContext).hideSobotButton();
      ((MainActivity)this.mContext).hideMainBottomUi();
      ((MainActivity)this.mContext).hideMainTopUi();
   }

   /**
    * Reverses hiddenLayout: the layers go back on the map in the same order as in initLayer, and
    * the saved camera is restored instantly.
    */
   @Override
   public void showLayoutFromStack() {
      this.addLayout();
      ((MainActivity)this.mContext).showAllLayers();
      ((MainActivity)this.mContext).hideMainSideUi();
      if (this.lineLayer != null) {
         ((MainActivity)this.mContext).getMapView().getLayers().add(this.lineLayer);
      }

      if (this.polygonLayer != null) {
         ((MainActivity)this.mContext).getMapView().getLayers().add(this.polygonLayer);
      }

      if (this.pointLayer != null) {
         ((MainActivity)this.mContext).getMapView().getLayers().add(this.pointLayer);
      }

      if (this.plotLayer != null) {
         ((MainActivity)this.mContext).getMapView().getLayers().add(this.plotLayer);
      }

      if (this.savedFocusPos != null) {
         ((MainActivity)this.mContext).getMapView().setFocusPos(this.savedFocusPos, 0.0F);
         ((MainActivity)this.mContext).getMapView().setZoom(this.savedZoom, 0.0F);
      }

      ((MainActivity)this.mContext).hideSobotButton();
      ((MainActivity)this.mContext).hideMainBottomUi();
      ((MainActivity)this.mContext).hideMainTopUi();
   }

   /**
    * One finished polygon part. xs, ys and geometry are taken from positions once, in the
    * constructor, and serve the point-in-polygon and overlap tests in addVertex. redrawPlot and
    * moveVertex replace the display elements; positions is held by reference and edited in place,
    * and the marker never changes.
    */
   class PlotPolygon {
      private final List<Double> xs = new ArrayList<>();
      private final List<Double> ys = new ArrayList<>();
      private final String id;
      private Polygon polygon;
      private List<Line> lines;
      private List<Text> texts;
      private List<Point> points;
      private Text areaText;
      private final List<MapPos> positions;
      private final Marker marker;
      private final com.vividsolutions.jts.geom.Polygon geometry;

      public PlotPolygon(String id, Polygon polygon, List<Line> lines, List<Text> texts, List<Point> points, Text areaText, List<MapPos> positions, Marker marker) {
         this.id = id;
         this.polygon = polygon;
         this.lines = lines;
         this.texts = texts;
         this.points = points;
         this.areaText = areaText;
         this.positions = positions;
         this.marker = marker;

         for (MapPos mapPos : positions) {
            this.xs.add(mapPos.getX());
            this.ys.add(mapPos.getY());
         }

         this.geometry = WktUtils.createPolygon(positions);
      }

      public Text getAreaText() {
         return this.areaText;
      }

      public Marker getMarker() {
         return this.marker;
      }

      public List<Line> getLines() {
         return this.lines;
      }

      public List<Point> getPoints() {
         return this.points;
      }

      public Polygon getPolygon() {
         return this.polygon;
      }

      public List<MapPos> getPositions() {
         return this.positions;
      }

      public List<Double> getXs() {
         return this.xs;
      }

      public List<Double> getYs() {
         return this.ys;
      }

      public List<Text> getTexts() {
         return this.texts;
      }

      public String getId() {
         return this.id;
      }

      public com.vividsolutions.jts.geom.Polygon getGeometry() {
         return this.geometry;
      }
   }

   /**
    * Deletes a finished part when an element whose "ID" metadata matches it is tapped, which in
    * this class is the part's marker. It ignores taps while a vertex is selected for adjusting,
    * and returns true only when a part was removed.
    */
   private class PlotClickListener extends VectorElementEventListener {
      @Override
      public boolean onVectorElementClicked(VectorElementClickInfo clickInfo) {
         if (ConfigTaskPlotMultiMgr.this.editMode != 113) {
            return false;
         } else {
            String id = clickInfo.getVectorElement().getMetaDataElement("ID").getString();
            if (ConfigTaskPlotMultiMgr.this.plotPolygons != null) {
               ConfigTaskPlotMultiMgr.PlotPolygon plotPolygon = ConfigTaskPlotMultiMgr.this.plotPolygons.get(id);
               if (plotPolygon != null) {
                  ConfigTaskPlotMultiMgr.this.polygonSource.remove(plotPolygon.getMarker());
                  ConfigTaskPlotMultiMgr.this.polygonSource.remove(plotPolygon.getPolygon());
                  ConfigTaskPlotMultiMgr.this.polygonSource.remove(plotPolygon.getAreaText());
                  List<Line> lines = plotPolygon.getLines();
                  List<Text> texts = plotPolygon.getTexts();

                  for (Line line : lines) {
                     ConfigTaskPlotMultiMgr.this.lineSource.remove(line);
                  }

                  for (Text text : texts) {
                     ConfigTaskPlotMultiMgr.this.lineSource.remove(text);
                  }

                  for (Point point : plotPolygon.getPoints()) {
                     ConfigTaskPlotMultiMgr.this.pointSource.remove(point);
                  }

                  ConfigTaskPlotMultiMgr.this.plotPolygons.remove(id);
                  return true;
               }
            }

            return false;
         }
      }
   }

   /**
    * Callbacks for the two buttons of showTipDialog.
    */
   public interface onCheckListener {
      void onOk();

      void onReWrite();
   }

   /**
    * Polls the device position every 5 seconds while auto-add is selected; once it is deselected
    * the runnable does not repost itself, which ends the loop.
    */
   private class LocationPollRunnable implements Runnable {
      @Override
      public void run() {
         if (ConfigTaskPlotMultiMgr.this.autoAddButton.isSelected()) {
            if (ConfigTaskPlotMultiMgr.this.myLocationOverlay == null) {
               ConfigTaskPlotMultiMgr.this.myLocationOverlay = ConfigTaskPlotMultiMgr.this.mApp.getMyLocationOverlay();
            }

            if (ConfigTaskPlotMultiMgr.this.myLocationOverlay != null) {
               AtomicInteger statusCode = new AtomicInteger();
               LocationFixHelper.updateFixStatus(ConfigTaskPlotMultiMgr.this.myLocationOverlay, AppConfig.locationMode, ConfigTaskPlotMultiMgr.this.mApp.getGaodeLocation(), 60000L, ConfigTaskPlotMultiMgr.this.mApp.getGaodedLocationTime(), 200, statusCode);
               // Status 3 means no position yet and 1 an outdated one; any other status takes the
               // current point, skipping one whose latitude or longitude is zero.
               if (statusCode.get() == 3) {
                  ToastUtil.showMsg(ConfigTaskPlotMultiMgr.this.mContext, "暂未定位到您的位置");
               } else if (statusCode.get() != 1) {
                  GeoPoint currentLoc = ConfigTaskPlotMultiMgr.this.myLocationOverlay.getPoint();
                  if (currentLoc != null && currentLoc.getLatitudeE6() != 0 && currentLoc.getLongitudeE6() != 0) {
                     if (AppConfig.convertCoordinates) {
                        currentLoc = CoordinateConverter.geoPointFromWgs84(currentLoc);
                     }

                     // a new vertex is added only after moving more than 5 meters
                     if (ConfigTaskPlotMultiMgr.this.vertices == null || ConfigTaskPlotMultiMgr.this.vertices.size() == 0 || Spatialcalculate.toMetersMapPos(ConfigTaskPlotMultiMgr.this.vertices.get(ConfigTaskPlotMultiMgr.this.vertices.size() - 1), AreaUtil.geoPointToMapPos(currentLoc)) > 5.0F) {
                        ConfigTaskPlotMultiMgr.this.addVertex(AreaUtil.geoPointToMapPos(currentLoc));
                        // The map follows each new vertex over 0.5 seconds.
                        ConfigTaskPlotMultiMgr.this.mapView.setFocusPos(AreaUtil.geoPointToMap(ConfigTaskPlotMultiMgr.this.projection, currentLoc), 0.5F);
                     }
                  }
               } else {
                  ToastUtil.showMsg(ConfigTaskPlotMultiMgr.this.mContext, "未获取到最新位置，请在开阔处重新定位！");
               }
            }

            ConfigTaskPlotMultiMgr.this.mainHandler.postDelayed(this, 5000L);
         }

      }
   }
}
