/*
 * Runs an on-map editor where the user draws one or more polygons by tapping points, typing
 * coordinates or loading a given shape, and then passes the result on as WKT text. Map taps are
 * converted to geographic coordinates and routed through a TapDispatcher into clickMap. clickMap
 * checks the new point against saved polygons, appends it to the in-progress lists (positions,
 * points, lines, texts) and redraws everything into three vector data sources. savePolygon moves
 * the in-progress shape into polygonItems under a random UUID key, and finishAndSendCloud merges
 * saved and in-progress shapes into one Polygon or MultiPolygon WKT. An adjust mode lets one
 * selected vertex be nudged in four directions, with the ring re-validated after every step.
 */
package com.garralin.cloudquery_leader.news.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.cardview.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.ManagerHub;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.cloud.NewCloudMgr;
import com.garralin.cloudquery_leader.cloud.util.MultiPolygonCheackUtil;
import com.garralin.cloudquery_leader.drawing.check.PolygonValidator;
import com.garralin.cloudquery_leader.geometry.TapDispatcher;
import com.garralin.cloudquery_leader.tracking.MyLocationOverlay;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.GCJ02Util;
import com.garralin.cloudquery_leader.util.GeometryUtil;
import com.garralin.cloudquery_leader.util.LogUtils;
import com.garralin.cloudquery_leader.util.MapUtil;
import com.garralin.cloudquery_leader.util.PointUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.cloudquery_leader.view.CoordinateInputFragment;
import com.garralin.mobile.core.MapBounds;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.ScreenBounds;
import com.garralin.mobile.core.ScreenPos;
import com.garralin.mobile.core.Variant;
import com.garralin.mobile.datasources.LocalSpatialIndexType;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.graphics.Color;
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
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.io.WKBReader;

import garralin.tdtlibrary.util.GeoPoint;
import garralin.tdtlibrary.util.Spatialcalculate;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PolygonDrawLayout extends BaseLayout {
	// 多边形要素图层
	public VectorLayer polygonLayer = null;
	/**
	 * Camera focus and zoom captured by hiddenLayout, and restored by showLayoutFromStack when
	 * this screen comes back from the stack.
	 */
	private MapPos savedFocusPos;
	private float savedZoom;
	// 当前正在绘制的多边形点位
	private ArrayList<MapPos> positions = null;
	/**
	 * Saved polygons keyed by a random UUID string; null until the first savePolygon. It is a
	 * Hashtable, so iteration order, which also fixes the member order of the sent MultiPolygon,
	 * is not insertion order.
	 */
	private Map<String, PolygonItem> polygonItems;
	/**
	 * Shape text given as the second argument of startDrawing. The adjust button loads it into the
	 * editor only when nothing has been drawn or saved yet.
	 */
	private String initialWkt;

	/**
	 * One saved polygon together with every map element drawn for it, so the group can be redrawn
	 * or deleted as a unit. drawPolygonItem and movePoint rebuild polygon, lines, texts, points
	 * and areaLabel from positions. The marker is created once and reused, so its ID metadata
	 * keeps naming this item's key.
	 */
	class PolygonItem {
		public Text getAreaLabel() {
			return areaLabel;
		}

		public Marker getMarker() {
			return marker;
		}

		/**
		 * Keeps the given lists as passed; savePolygon hands in fresh copies, so later clearing of
		 * the in-progress lists does not empty them. positions needs at least three entries,
		 * because a JTS ring cannot be built from fewer.
		 */
		public PolygonItem(String unionKey, Polygon polygon, List<Line> lines, List<Text> texts,
				List<Point> points, Text areaLabel, List<MapPos> positions, Marker marker) {
			this.polygon = polygon;
			this.lines = lines;
			this.texts = texts;
			this.points = points;
			this.areaLabel = areaLabel;
			this.positions = positions;
			this.marker = marker;
			// xs, ys and wktPolygon are filled here and refreshed by movePoint when a vertex
			// moves, so the overlap checks in clickMap see the current shape.
			for (MapPos p : positions) {
				xs.add(p.getX());
				ys.add(p.getY());
			}

			wktPolygon = getWktPolygonByPos(positions);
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
			return texts;
		}

		private Polygon polygon; // 填充图形
		private List<Line> lines; // 边线
		private List<Text> texts; // 边线长度
		private List<Point> points; // 坐标点
		/**
		 * Area text placed at the plain average of the vertices.
		 */
		private Text areaLabel;
		/**
		 * Its "ID" metadata holds this item's key, which PolygonClickListener reads to find and
		 * remove the item.
		 */
		private Marker marker;// 删除
		private List<MapPos> positions; // 单体ploygon的position
		/**
		 * Must stay index-aligned with positions, because movePoint patches only the moved index
		 * instead of rebuilding these lists.
		 */
		private List<Double> xs = new ArrayList<Double>();
		private List<Double> ys = new ArrayList<Double>();

		/**
		 * JTS copy of the outline that clickMap uses in its intersects tests. movePoint replaces
		 * it after each accepted vertex move.
		 */
		private com.vividsolutions.jts.geom.Polygon wktPolygon;

		public com.vividsolutions.jts.geom.Polygon getWktPolygon() {
			return wktPolygon;
		}
	}
	/**
	 * Picks the area label unit: square meters when true; otherwise the square-meter value is
	 * divided by 666.66 and labeled in mu.
	 */
	private boolean areaInSquareMeters;
	/**
	 * Edit-mode codes. MODE_NONE means no vertex is selected, MODE_POINT means a vertex of the
	 * in-progress shape is selected, and MODE_POLYGON means a vertex of the saved item named by
	 * selectedPolygonKey is selected.
	 */
	private static int MODE_NONE = 113;

	private MapView mapView;
	private Projection projection;
	// 总体展示样式
	private PointStyle normalPointStyle;
	private PointStyle selectedPointStyle;
	private PointStyle lastPointStyle;
	private LineStyle lineStyle;
	private PolygonStyle polygonStyle;
	private TextStyle textStyle;

	// 点击事件中 必要变量
	private CardView infoCard;
	private ImageView cardCloseButton;
	private LinearLayout infoLayout;
	private ImageView layerButton;
	private ImageView locateIcon;
	/**
	 * Set when the user closes the info card, so leaving adjust mode does not show the card again;
	 * startDrawing resets it.
	 */
	private boolean cardHidden;
	private String selectedPolygonKey; // 选中多边形key
	private int selectedIndex = -1; // 选中图形中点的index
	/**
	 * selectedPos is the selected vertex's current coordinate and selectedPoint is the highlighted
	 * element drawn for it. Together with selectedIndex they describe the selection, and movePoint
	 * refuses to act unless all three are set.
	 */
	private MapPos selectedPos;
	private Point selectedPoint;

	// 编辑模式
	private View editOverlay;
	private ImageView doneEditButton, moveNorthButton, moveSouthButton, moveEastButton, moveWestButton;
	private int editMode = MODE_NONE; // MODE_POLYGON、MODE_POINT、MODE_NONE
	private static int MODE_POLYGON = 111;
	private static int MODE_POINT = 112;

	// 结构
	private View backButton;
	private TextView titleText;

	// 标识View
	private ImageView redrawLocationButton, coordinateInputButton, editModeButton;
	private ImageView locateButton;
	private ImageView confirmButton;
	private ImageView revokeButton;
	private ImageView clearButton;
	private Button finishButton;

	// 地图点击类型
	private int shapeType = 2; // 1定位 2勾绘
	/**
	 * Holds the edge lines and their length labels for the in-progress shape and for every saved
	 * item. Clearing it wipes all of them, so callers redraw saved items afterwards.
	 */
	public LocalVectorDataSource lineDataSource = null;
	// 多边形数据层
	private LocalVectorDataSource polygonDataSource = null;
	// 边框图层
	public VectorLayer lineLayer = null;
	// 点绘制图层
	public VectorLayer pointLayer = null;

	private ViewGroup rootView;
	/**
	 * Fetched from the app the first time setData or the relocation handler needs it.
	 */
	private MyLocationOverlay locationOverlay;
	// 地图单击分发
	private TapDispatcher mapTouchHandler = null;
	public LocalVectorDataSource pointDataSource = null;
	// 多边形图形数据源
	private ArrayList<Line> lines = null; // 边线缓存
	/**
	 * Parallel to lines: one length label per edge, in the same order. Once three or more points
	 * exist, the last entry of each list is the closing edge from the first vertex to the last,
	 * which clickMap and revoke strip and rebuild.
	 */
	private ArrayList<Text> texts = null;
	private ArrayList<Point> points = null; // 坐标点缓存
	/**
	 * Fill and area label of the in-progress shape; these stay null until the shape has three
	 * points.
	 */
	private Polygon polygon = null;
	private Text areaText = null;// 面积值
	/**
	 * Outcome of the latest clickMap. overlapFlag means the point was rejected for touching a
	 * saved polygon; invalidFlag means it was rejected because the ring would be invalid. The
	 * coordinate dialog reads both to stop feeding points.
	 */
	private boolean invalidFlag;
	private boolean overlapFlag;
	private boolean useLocation = false;

	/**
	 * Used only for postDelayed. A Handler built with no arguments runs posted Runnables on the
	 * thread that created it; handleMessage is empty because no messages are sent.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};

	/**
	 * context must be the MainActivity. The map view, and the projection used by every coordinate
	 * conversion here, are taken from it once.
	 */
	public PolygonDrawLayout(Context context, ViewGroup container, ManagerHub mgr) {
		super(context, container, mgr);
		MainActivity mainActivity = (MainActivity) context;
		mapView = mainActivity.getMapView();
		projection = mainActivity.getBaseProjection2();
	}

	// 重新画图
	private void drawPolygonItem(PolygonItem polygonItem) {
		// Rebuilds the fill, area label, edges, edge labels and vertex points of one saved item
		// from its positions, and adds them, plus its existing delete marker, to the data sources.
		// It only adds and never removes, so callers clear the data sources first. The item's old
		// element lists are replaced with the new ones.
		if (polygonItem == null)
			return;

		polygonItem.polygon = MapUtil.getPolygon(projection, polygonItem.getPositions(), polygonStyle);

		polygonItem.areaLabel = getTextOverlay(polygonItem.getPositions());

		polygonDataSource.add(polygonItem.getPolygon());
		polygonDataSource.add(polygonItem.getAreaLabel());
		polygonDataSource.add(polygonItem.getMarker());

		List<Line> newLines = new ArrayList<Line>();
		List<Text> newtexts = new ArrayList<Text>();

		List<MapPos> polygonPos = polygonItem.getPositions();
		// 存在两个以上点时生成边线
		if (polygonPos.size() >= 2) {
			// Saved items get the n-1 consecutive edges here, then the closing edge.
			for (int i = 0; i < polygonPos.size() - 1; i++) {
				Line line = MapUtil.getLine(projection, polygonPos.get(i), polygonPos.get(i + 1), lineStyle);
				Text text = getText(polygonPos.get(i), polygonPos.get(i + 1));
				newLines.add(line);
				newtexts.add(text);
			}
			// Example with four positions: the loop gives edges 0-1, 1-2 and 2-3, and this adds
			// 0-3. lines and texts then hold four entries each with the closing edge last, the
			// same layout clickMap keeps for the in-progress shape.
			if (polygonPos.size() >= 3) {
				Line line = MapUtil.getLine(projection, polygonPos.get(0), polygonPos.get(polygonPos.size() - 1), lineStyle);
				Text text = getText(polygonPos.get(0), polygonPos.get(polygonPos.size() - 1));
				newLines.add(line);
				newtexts.add(text);
			}
		}
		polygonItem.lines = newLines;
		polygonItem.texts = newtexts;
		for (Line l : polygonItem.getLines()) {
			lineDataSource.add(l);
		}
		for (Text t : polygonItem.getTexts()) {
			lineDataSource.add(t);
		}

		List<Point> points1 = new ArrayList<Point>();
		for (int i = 0; i < polygonPos.size(); i++) {
			Point p = null;
			// The selected style appears only while this exact item is being adjusted; the
			// reference comparison picks out the item under selectedPolygonKey. Otherwise the last
			// vertex gets lastPointStyle and the others get normalPointStyle.
			if (editMode == MODE_POLYGON && polygonItems.get(selectedPolygonKey) == polygonItem) {
				if (selectedIndex == i) {
					p = new Point(PubDef.getPosOnMapFrom84(projection, polygonPos.get(i)), selectedPointStyle);
				} else {
					if (i == polygonPos.size() - 1)
						p = new Point(PubDef.getPosOnMapFrom84(projection, polygonPos.get(i)), lastPointStyle);
					else
						p = new Point(PubDef.getPosOnMapFrom84(projection, polygonPos.get(i)), normalPointStyle);
				}
			} else {
				if (i == polygonPos.size() - 1)
					p = new Point(PubDef.getPosOnMapFrom84(projection, polygonPos.get(i)), lastPointStyle);
				else
					p = new Point(PubDef.getPosOnMapFrom84(projection, polygonPos.get(i)), normalPointStyle);
			}
			points1.add(p);
		}

		polygonItem.points = points1;
		for (Point p : polygonItem.getPoints()) {
			pointDataSource.add(p);
		}
	}

	private void sendTuban(String wktPoly) {
		// Hands the WKT to the news share manager. backBtnClick then tears this screen down, so
		// nothing here may be used after this call.
		mUiMgr.getNewsShareMgr().addTuban(wktPoly);
		backBtnClick();
	}

	// 删除图标
	private Marker addPolygonDeleteIv() {
		// maxX and minY accumulate the sums of x and y, which are divided by the count below, so
		// the marker sits at the vertex average with y nudged by 0.000001 before dividing.
		// Example: (116,39), (117,39), (117,40) give about (116.667, 39.333). positions must be
		// non-empty, so savePolygon builds the marker before clearing them.
		double maxX = 0F, minY = 0F;
		for (MapPos pos : positions) {
			maxX += pos.getX();
			minY += pos.getY();
		}

		MarkerStyleBuilder markerStyleBuilder = new MarkerStyleBuilder();
		markerStyleBuilder.setBitmap(PubDef.resIdToGwBitmap(mContext, R.drawable.icon_delete_polygon));
		markerStyleBuilder.setScaleWithDPI(true);
		markerStyleBuilder.setSize(20);

		MarkerStyle markstyleLine = markerStyleBuilder.buildStyle();
		Marker marker = new Marker(PubDef.getPosOnMapFrom84(projection,
				new MapPos(maxX / positions.size(), (minY + 0.000001) / positions.size())), markstyleLine);
		return marker;
	}

	// 面积标注
	private void addTextOverlay() {
		// Same calculation as getTextOverlay, applied to the in-progress positions, but the label
		// is stored in areaText and added to the polygon source here. Example: 1333.32 square
		// meters reads "2.0亩" when areaInSquareMeters is false and "1333.3平方米" when it is true.
		double maxX = 0F, minY = 0F;
		for (MapPos pos : positions) {
			maxX += pos.getX();
			minY += pos.getY();
		}

		DecimalFormat df = new DecimalFormat("##0.0");
		String lengthText = "";
		if (areaInSquareMeters) {
			lengthText = df.format(Spatialcalculate.toAreaMapPos(positions)) + "平方米";
		} else {
			lengthText = df.format(Spatialcalculate.toAreaMapPos(positions) / 666.66) + "亩";
		}
		areaText = new Text(PubDef.getPosOnMapFrom84(projection, new MapPos(maxX / positions.size(), minY / positions.size())), textStyle, lengthText);
		polygonDataSource.add(areaText);
	}

	private void changeLastPointToNormal() {
		// Redraws the last vertex with normalPointStyle; clickMap calls it before appending a new
		// last point. It reads points and positions at points.size()-1, so the two lists must be
		// aligned, and it removes the old element from the data source as well as from the list.
		if (points == null || points.size() <= 0)
			return;
		if (positions == null || positions.size() <= 0)
			return;
		int index = points.size() - 1;
		Point lastPoints = points.get(index);
		MapPos lastPostions = positions.get(index);

		Point normal = new Point(PubDef.getPosOnMapFrom84(projection, lastPostions), normalPointStyle);

		pointDataSource.remove(lastPoints);
		points.remove(index);

		pointDataSource.add(normal);
		points.add(index, normal);
	}

	private void changeNormalPointToLast() {
		// Inverse of changeLastPointToNormal: the current last vertex gets lastPointStyle again.
		// Used after a rejected point and after revoke drops the previous last point.
		if (points == null || points.size() <= 0)
			return;
		if (positions == null || positions.size() <= 0)
			return;
		int index = points.size() - 1;
		Point lastPoints = points.get(index);
		MapPos lastPostions = positions.get(index);

		Point last = new Point(PubDef.getPosOnMapFrom84(projection, lastPostions), lastPointStyle);

		pointDataSource.remove(lastPoints);
		points.remove(index);

		pointDataSource.add(last);
		points.add(index, last);
	}

	private boolean checkIsPolygon() {
		// Checks only the in-progress positions: at least three points, forming a polygon that
		// PolygonValidator accepts. Each failure shows its own centered toast and returns false.
		if (this.positions.size() < 3) {
			ToastUtil.showMsgInCenterLong(mContext, "绘制多边形至少需要三个点");
			return false;
		}

		if (!PolygonValidator.isValidPolygon(this.positions)) {
			ToastUtil.showMsgInCenterLong(mContext, "绘制的多边形不合法");
			return false;
		}
		return true;
	}

	// 清空
	private void clear() {
		// Resets the in-progress shape, wipes all three data sources and the vertex selection, and
		// also empties the saved polygons, so nothing drawn remains afterwards. editMode itself is
		// left as it was.
		positions.clear();
		points.clear();
		lines.clear();
		texts.clear();
		polygon = null;
		areaText = null;

		pointDataSource.clear();
		lineDataSource.clear();
		polygonDataSource.clear();

		editModeButton.setSelected(false);
		selectedIndex = -1;
		selectedPoint = null;
		selectedPos = null;

		if (polygonItems != null)
			polygonItems.clear();
	}

	private void clickMap(MapPos mappos) {
		// Rounds both coordinates to seven decimals by formatting with Locale.US, which always
		// uses a dot as decimal separator, and parsing the text back; if parsing fails, the raw
		// value is kept. Example: 116.123456789 becomes 116.1234568.
		MapPos currentPoint = new MapPos(StringUtil.getDouble(String.format(Locale.US, "%.7f", mappos.getX()), mappos.getX()), StringUtil.getDouble(String.format(Locale.US, "%.7f", mappos.getY()), mappos.getY()));

		// Both flags are reset on every call, so a caller feeding many points sees only the result
		// for the latest point.
		overlapFlag = false;
		invalidFlag = false;

		// Overlap is checked only against saved polygons. The in-progress shape is checked for
		// validity further down.
		if (polygonItems != null && polygonItems.size() != 0) {
			Iterator<Map.Entry<String, PolygonItem>> itr = polygonItems.entrySet().iterator();

			while (itr.hasNext()) {
				Map.Entry<String, PolygonItem> entry = itr.next();

				PolygonItem value = entry.getValue();

				// Rejects a point that lies inside any saved polygon, using the item's xs and ys
				// lists as the vertex arrays.
				boolean b = MultiPolygonCheackUtil.PositionPnpoly(value.getXs().size(), value.getXs(), value.getYs(),
						currentPoint.getX(), currentPoint.getY());

				if (b) {
					// Toasts are posted to the UI thread, so this works whichever thread calls
					// clickMap.
					ThreadUtil.runOnUiThread(new Runnable() {
						public void run() {
							ToastUtil.showMsg(mContext, "绘制的多边形相交");
						}
					});
					overlapFlag = true;
					return;
				}

				// When earlier points exist, the point is also rejected if the shape it would form
				// touches a saved polygon. With one earlier point, a two-point line, closed back
				// by getWktLineByPos, is tested. With two or more, the polygon of all points plus
				// the new one is tested. With no earlier point, only the containment test above
				// applies.
				if (positions != null && positions.size() > 0) {
					List<MapPos> testPos = new ArrayList<MapPos>();

					for (MapPos pos : positions) {
						testPos.add(pos);
					}

					testPos.add(currentPoint);

					if (positions.size() == 1) {
						LineString lineString = getWktLineByPos(testPos);

						if (value.getWktPolygon().intersects(lineString)) {

							ThreadUtil.runOnUiThread(new Runnable() {
								public void run() {
									ToastUtil.showMsg(mContext, "绘制的多边形相交");
								}
							});

							overlapFlag = true;
							return;

						}
					} else if (positions.size() >= 2) {
						com.vividsolutions.jts.geom.Polygon nowPolygon = getWktPolygonByPos(testPos);

						if (nowPolygon.intersects(value.getWktPolygon())) {
							ThreadUtil.runOnUiThread(new Runnable() {
								public void run() {
									ToastUtil.showMsg(mContext, "绘制的多边形相交");
								}
							});

							overlapFlag = true;
							return;
						}
					}
				}
			}
		}
		// The current last point is demoted before appending, so only the newest point carries
		// lastPointStyle.
		changeLastPointToNormal();

		positions.add(currentPoint);
		// Created before validation, but added to points only if the ring is accepted.
		Point point = new Point(PubDef.getPosOnMapFrom84(projection, currentPoint), lastPointStyle);
		// The ring is checked with the new point already appended. On success the edge lists are
		// patched and everything is redrawn; otherwise the point is taken back out.
		if (PolygonValidator.isValidRing(this.positions)) {
			points.add(point);
			// Removes the old closing edge before appending. Trace: after the third point, lines
			// holds 0-1, 1-2 and the closing 0-2. The fourth point sees size 3, removes 0-2, adds
			// 2-3 and then the new closing 0-3. At the third point the size is only 1, so nothing
			// is removed.
			if (lines.size() > 2)
				lines.remove(lines.size() - 1);
			if (texts.size() > 2)
				texts.remove(texts.size() - 1);
			// Adds the edge from the previous point to the new one; a lone first point adds no
			// edge.
			if (positions.size() >= 2) {
				MapPos p1 = positions.get(positions.size() - 2);
				MapPos p2 = positions.get(positions.size() - 1);
				Line line = MapUtil.getLine(projection, p1, p2, lineStyle);
				Text text = getText(p1, p2);
				lines.add(line);
				texts.add(text);
			}

			// 加闭合线
			if (positions.size() > 2) {
				MapPos p1 = positions.get(0);
				MapPos p2 = positions.get(positions.size() - 1);
				Line line = MapUtil.getLine(projection, p1, p2, lineStyle);
				Text text = getText(p1, p2);
				lines.add(line);
				texts.add(text);
			}

			// Redraws everything from scratch: saved items first, then the in-progress points,
			// edges and labels. Clearing first keeps elements from being added twice.
			polygonDataSource.clear();
			lineDataSource.clear();
			pointDataSource.clear();

			refreashGWMultiPolygons(polygonItems);
			for (Point p : points) {
				pointDataSource.add(p);
			}
			for (Line l : lines)
				lineDataSource.add(l);
			for (Text t : texts)
				lineDataSource.add(t);

			// The fill and area label appear only from the third point on.
			if (positions.size() >= 3) {
				polygon = MapUtil.getPolygon(projection, positions, polygonStyle);
				if (polygon != null)
					polygonDataSource.add(polygon);
				addTextOverlay();
			}
		} else {
			ThreadUtil.runOnUiThread(new Runnable() {
				public void run() {
					ToastUtil.showMsg(mContext, "绘制的多边形不合法");
				}
			});
			invalidFlag = true;
			// Removes the just-appended point by equality, then gives lastPointStyle back to the
			// previous last point that was demoted above.
			positions.remove(currentPoint);
			// 由于失败了，恢复最后一个点的状态
			changeNormalPointToLast();
		}
	}

	// 转wkt并发送云查询
	private void finishAndSendCloud() {
		// 绘制多边形
		List<MapPos> singlePos = new ArrayList<MapPos>();

		// Drawing mode (shapeType 2). With no in-progress points, saved polygons alone may be
		// sent. With some, the in-progress shape needs at least three points and must be valid,
		// and it becomes singlePos by reference.
		if (shapeType == 2) {
			if (positions.size() == 0) {
				if (polygonItems == null || polygonItems.size() == 0) {
					ToastUtil.showMsg(mContext, "绘制多边形至少需要三个点");
					return;
				}
			} else {
				if (this.positions.size() < 3) {
					ToastUtil.showMsg(mContext, "绘制多边形至少需要三个点");
					return;
				}

				if (!PolygonValidator.isValidPolygon(this.positions)) {
					ToastUtil.showMsg(mContext, "绘制的多边形不合法");
					return;
				}
				singlePos = this.positions;
			}
		} else if (shapeType == 1) {
			// Location mode (shapeType 1): instead of drawn points, a circle of radius 200 meters
			// around the map focus is sent.
			int[] location = new int[2];
			locateIcon.getLocationOnScreen(location);
			LogUtils.i("point", "" + mapView.getFocusPos().getX() + mapView.getFocusPos().getY());
			float radius = 200;// 200米半径
			float realRaius = com.garralin.cloudquery_leader.app.Spatialcalculate.getDistOnMap(PubDef.MapPos84ToGeoPoint(PubDef.getPos84FromPosOnMap(projection, mapView.getFocusPos())), radius);
			// The angle step is π/20, so the loop runs from π/20 up to 2π and yields about 40
			// points; floating-point accumulation decides whether 2π itself is reached. Each point
			// is offset from the focus in Mercator coordinates by realRaius times sin and cos,
			// then converted back to WGS84, so angle π/2 lies due east of the focus.
			double stepAngle = 0.15707963267948966;
			MapPos mapPos = PubDef.getPosMecFromPosOnMap(mapView.getFocusPos());
			for (double i = stepAngle; i <= Math.PI * 2; i += stepAngle) {
				singlePos.add(PubDef.MapPosMecToPos84(new MapPos(mapPos.getX() + realRaius * Math.sin(i), mapPos.getY() + realRaius * Math.cos(i))));
			}
		}

		// 内存中合并的所有位置
		List<MapPos> allPositions = new ArrayList<MapPos>();
		allPositions.addAll(singlePos);
		if (polygonItems != null && polygonItems.size() > 0) {
			Iterator it = polygonItems.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next(); // 获得key
				PolygonItem v = polygonItems.get(key); // 根据key来获得每个value

				allPositions.addAll(v.getPositions());
			}
		}

		MapPos posWgs84 = PointUtil.getCenterPosWgs84(projection, allPositions);

		if (mApp.is_gcj02)
			GCJ02Util.gps84ToGcj02(posWgs84);

		// In drawing mode, singlePos can be empty here only when saved polygons exist, and
		// saveWKTAndSendCloud relies on that.
		saveWKTAndSendCloud(singlePos);
	}

	// 边长标注
	private Text getText(MapPos p1, MapPos p2) {
		// Builds the length label for edge p1-p2 at its midpoint, in a smaller green style than
		// the area label. Lengths over 1000 meters are shown in kilometers with two decimals:
		// 1534.2 gives "1.53千米", while exactly 1000 stays "1000.00米".
		TextStyleBuilder textStyleBuilder1 = new TextStyleBuilder();
		textStyleBuilder1.setFontSize(DensityUtil.dip2px(mContext, 4));
		textStyleBuilder1.setStrokeWidth(DensityUtil.dip2px(mContext, 0.01f));
		textStyleBuilder1.setStrokeColor(new Color(0xFF24FF00));
		textStyleBuilder1.setColor(new Color(0xFF24FF00));
		textStyleBuilder1.setHideIfOverlapped(false);
		TextStyle textStyle1 = textStyleBuilder1.buildStyle();
		DecimalFormat df = new DecimalFormat("##0.00");
		float distance = com.garralin.cloudquery_leader.app.Spatialcalculate.toMetersComplete(PubDef.MapPos84ToGeoPoint(p1), PubDef.MapPos84ToGeoPoint(p2));
		String lengthText;
		if (distance > 1000) {
			lengthText = df.format(distance / 1000) + "千米";
		} else {
			lengthText = df.format(distance) + "米";
		}

		return new Text(PubDef.getPosOnMapFrom84(projection, new MapPos((p1.getX() + p2.getX()) / 2, (p1.getY() + p2.getY()) / 2)), textStyle1, lengthText);
	}

	// 面积标注
	private Text getTextOverlay(List<MapPos> poslist) {
		// maxX and minY accumulate sums of x and y, so the label sits at the plain vertex average.
		// poslist must be non-empty, or the division gives NaN coordinates.
		double maxX = 0F, minY = 0F;
		for (MapPos pos : poslist) {
			maxX += pos.getX();
			minY += pos.getY();
		}
		DecimalFormat df = new DecimalFormat("##0.0");
		String lengthText = "";
		if (areaInSquareMeters) {
			lengthText = df.format(Spatialcalculate.toAreaMapPos(poslist)) + "平方米";
		} else {
			lengthText = df.format(Spatialcalculate.toAreaMapPos(poslist) / 666.66) + "亩";
		}
		Text areaLabel = new Text(PubDef.getPosOnMapFrom84(projection, new MapPos(maxX / poslist.size(), minY / poslist.size())), textStyle, lengthText);
		return areaLabel;
	}

	/**
	 * Builds a JTS line through the positions and back to the first one, because the first
	 * coordinate is appended at the end. Two positions give three coordinates, out and back along
	 * one segment; clickMap uses this as the probe for a first edge.
	 */
	private LineString getWktLineByPos(List<MapPos> pos) {
		Coordinate[] coords = new Coordinate[pos.size() + 1];

		for (int i = 0; i < pos.size(); i++) {
			coords[i] = new Coordinate(pos.get(i).getX(), pos.get(i).getY());
		}

		coords[pos.size()] = coords[0];

		GeometryFactory polygonGeometryFactory = new GeometryFactory();

		LineString lineString = polygonGeometryFactory.createLineString(coords);

		return lineString;
	}

	/**
	 * Closes the ring by repeating the first coordinate, then builds a JTS polygon with no holes.
	 * JTS needs a closed ring of at least four coordinates, so at least three positions are
	 * required; with fewer, createLinearRing throws.
	 */
	private com.vividsolutions.jts.geom.Polygon getWktPolygonByPos(List<MapPos> pos) {
		Coordinate[] coords = new Coordinate[pos.size() + 1];

		for (int i = 0; i < pos.size(); i++) {
			coords[i] = new Coordinate(pos.get(i).getX(), pos.get(i).getY());
		}

		coords[pos.size()] = coords[0];

		GeometryFactory polygonGeometryFactory = new GeometryFactory();

		LinearRing linearRingCR = polygonGeometryFactory.createLinearRing(coords);

		com.vividsolutions.jts.geom.Polygon polygon = polygonGeometryFactory.createPolygon(linearRingCR, null);

		return polygon;
	}

	private void initClick() {
		// Wires every control. Most drawing actions first refuse to run while editModeButton is
		// selected and show the exit-adjust-mode toast, which keeps them from changing the lists
		// while a vertex is selected.
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backBtnClick();
			}
		});
		layerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopLayer(v);
			}
		});

		cardCloseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Records that the card was closed, so doneEditButton leaves it hidden.
				infoCard.setVisibility(View.GONE);
				cardHidden = true;
			}
		});

		revokeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (editModeButton.isSelected() == true) {
					ToastUtil.showMsgInCenterShort(mContext, "请先退出调整模式");
					return;
				}
				revoke();
			}
		});

		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// clear also removes every saved polygon, not just the in-progress shape.
				clear();
			}
		});

		finishButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (editModeButton.isSelected() == true) {
					ToastUtil.showMsgInCenterShort(mContext, "请先退出调整模式");
					return;
				}
				finishAndSendCloud();
			}
		});

		redrawLocationButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (editModeButton.isSelected() == true) {
					ToastUtil.showMsgInCenterShort(mContext, "请先退出调整模式");
					return;
				}

				// The button is disabled while this runs. clear discards saved polygons too, so
				// afterwards only the location circle can be sent.
				redrawLocationButton.setEnabled(false);
				clear();
				useLocation = false;

				if (useLocation) {
					shapeType = 1;
					cardHidden = false;
					infoLayout.setVisibility(View.GONE);
					editModeButton.setVisibility(View.GONE);
					locateIcon.setVisibility(View.GONE);
					if (locationOverlay == null) {
						locationOverlay = mApp.getMyLocationOverlay();
					}
					GeoPoint myPos = locationOverlay.getPoint();
					if (myPos == null || myPos.getLatitudeE6() == 0 || myPos.getLongitudeE6() == 0) {
						ToastUtil.showMsg(mContext, "暂未定位到您的位置，请稍后重试！");
						redrawLocationButton.setEnabled(true);
						return;
					} else {
						long diffInMs = System.currentTimeMillis() - locationOverlay.getLastGarralinFixTime();

						if (diffInMs > 60000) {
							ToastUtil.showMsg(mContext, "未获取到最新位置，请在开阔处重新定位！");
							redrawLocationButton.setEnabled(true);
							return;
						}

					}
					locateIcon.setVisibility(View.VISIBLE);

					mapView.setZoom(16f, 1.5f);
					mapView.setFocusPos(PubDef.getPosOnMapFromGeoPoint(projection, myPos), 1.5f);
					shapeType = 1;
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							finishAndSendCloud();
						}
					}, 1500);
				} else {
					// Switches to location mode, re-enables the button at once and, 500 ms later
					// on the handler, lets finishAndSendCloud send the circle built around the map
					// focus.
					redrawLocationButton.setEnabled(true);
					shapeType = 1;
					locateIcon.setVisibility(View.VISIBLE);
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							finishAndSendCloud();
						}
					}, 500);
				}
			}
		});

		coordinateInputButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (editModeButton.isSelected() == true) {
					ToastUtil.showMsgInCenterShort(mContext, "请先退出调整模式");
					return;
				}
				// 清空再次绘制
				clear();

				// Starts from an empty map (clear also drops saved polygons) and opens the
				// coordinate dialog. Its callback parses the text and replays each coordinate
				// through clickMap as if it had been tapped.
				FragmentManager fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
				final CoordinateInputFragment dialogFragment = new CoordinateInputFragment();
				dialogFragment.setContext(mContext);
				dialogFragment.show(fragmentManager, "");
				dialogFragment.setListener(new CoordinateInputFragment.DrawListener() {
					@Override
					public void onDrawClicked(String text) {

						// 通过;区分多个圈
						String[] auth = text.split(";|；");
						// Rings are separated by an ASCII or a full-width semicolon. With several
						// rings, each is parsed, replayed and saved as its own polygon. A parse
						// failure returns early and leaves the dialog open, and replay stops at
						// the first rejected point.
						if (auth.length > 1) {
							// 遍历多个圈
							for (int i = 0; i < auth.length; i++) {
								List<MapPos> positionList = new ArrayList<MapPos>();
								String input = auth[i];
								boolean ret = formatCoor(input, positionList);
								if (!ret)
									return;
								for (int j = 0; j < positionList.size(); j++) {
									clickMap(positionList.get(j));
									if (overlapFlag || invalidFlag) {
										break;
									}
								}

								if (overlapFlag || invalidFlag) {
									break;
								}

								if (positions.size() > 0)
									zoomToBound(positions);

								// A ring that does not form a valid polygon aborts the whole input
								// with the dialog still open, unless it is the last ring; then it
								// is left unsaved as the in-progress shape.
								if (!checkIsPolygon()) {
									if (i != auth.length - 1) {
										return;
									}
								} else {
									savePolygon();
								}
							}

						} else {
							// 单圈
							List<MapPos> positionList = new ArrayList<MapPos>();

							// A single ring is replayed but not saved, so it stays as the
							// in-progress shape and can still be extended, confirmed or adjusted.
							boolean ret = formatCoor(text, positionList);
							if (!ret)
								return;
							for (int j = 0; j < positionList.size(); j++) {
								clickMap(positionList.get(j));

								if (invalidFlag) {
									break;
								}
							}

							if (positions.size() > 0)
								zoomToBound(positions);
						}

						// 关闭对话框
						dialogFragment.dismiss();

						// The flag toasts are shown 500 ms later, after the dialog has been
						// dismissed.
						handler.postDelayed(new Runnable() {
							public void run() {
								if (overlapFlag) {
									ToastUtil.showMsgInCenterLong(mContext, "绘制的多边形相交");
								}
								if (invalidFlag) {
									ToastUtil.showMsgInCenterLong(mContext, "绘制的多边形不合法");
								}
							}
						}, 500);
					}
				});
			}
		});

		locateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (editModeButton.isSelected() == true) {
					ToastUtil.showMsgInCenterShort(mContext, "请先退出调整模式");
					return;
				}

				// Discards everything and switches to location mode, centered on the current
				// position. In that mode confirmButton does nothing, and finishAndSendCloud sends
				// a circle instead of drawn points.
				clear();
				setData(1);
			}
		});

		editModeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Entering adjust mode. If nothing has been drawn or saved, the initialWkt shape
				// is loaded first: the text is turned into WKB and read back as a JTS geometry,
				// and a read failure ends with a toast.
				if (editModeButton.isSelected() == false) {

					if ((polygonItems == null || polygonItems.size() == 0) && positions.size() == 0) {
						String wktPoly = initialWkt;

						if (TextUtils.isEmpty(wktPoly)) {
							ToastUtil.showMsgInCenterLong(mContext, "勾绘地块后可进行调整！");
							return;
						}

						byte[] wkb = GeometryUtil.getWkbFromWkt(wktPoly);

						// WKB转geometry
						WKBReader wkbReader = new WKBReader();
						Geometry geometry = null;
						try {
							geometry = wkbReader.read(wkb);
						} catch (Exception e) {
							ToastUtil.showMsgInCenterLong(mContext, "加载多边形失败！" + e.toString());
							return;
						}

						String geometryType = geometry.getGeometryType();

						// A single polygon is replayed vertex by vertex through clickMap and stays
						// as the in-progress shape; the final entry of the point list is skipped.
						// When the app's GCJ-02 flag is set, the points are converted first.
						if (geometryType.equalsIgnoreCase("Polygon")) {

							List<GeoPoint> edgeGeoPoints = null;

							ArrayList<GeoPoint> pointList = MapUtil.getGeoPointList(geometry);

							if (pointList != null && pointList.size() > 0) {
								if (mApp.is_gcj02) {
									edgeGeoPoints = new ArrayList<GeoPoint>();
									for (GeoPoint geoPoint : pointList) {
										edgeGeoPoints.add(GCJ02Util.gps84ToGcj02Geo(geoPoint));
									}
								} else {
									edgeGeoPoints = pointList;
								}
							}

							if (edgeGeoPoints != null && edgeGeoPoints.size() > 0) {
								for (int i = 0; i < edgeGeoPoints.size() - 1; i++) {
									clickMap(PubDef.GeoPointToMapPos84(edgeGeoPoints.get(i)));
								}
							}

						} else if (geometryType.equalsIgnoreCase("MultiPolygon")) {
							// Each member of a MultiPolygon is replayed the same way and then
							// saved with savePolygon, so every member becomes its own saved item.
							MultiPolygon multiPolygon = (MultiPolygon) geometry;

							int numPolygon = multiPolygon.getNumGeometries();

							for (int i = 0; i < numPolygon; i++) {
								Geometry g = multiPolygon.getGeometryN(i);

								ArrayList<GeoPoint> pointList = MapUtil.getGeoPointList(g);

								List<GeoPoint> edgeGeoPoints = null;

								if (pointList != null && pointList.size() > 0) {
									if (mApp.is_gcj02) {
										edgeGeoPoints = new ArrayList<GeoPoint>();
										for (GeoPoint geoPoint : pointList) {
											edgeGeoPoints.add(GCJ02Util.gps84ToGcj02Geo(geoPoint));
										}
									} else {
										edgeGeoPoints = pointList;
									}
								}

								if (edgeGeoPoints != null && edgeGeoPoints.size() > 0) {
									for (int j = 0; j < edgeGeoPoints.size() - 1; j++) {

										clickMap(PubDef.GeoPointToMapPos84(edgeGeoPoints.get(j)));

									}
									savePolygon();
								}
							}
						}
					}

					// Shows the adjust overlay and hides the controls that would change the
					// drawing. Two listeners are then swapped in: point clicks select a vertex,
					// and map taps do nothing, so no points are added while adjusting.
					editModeButton.setSelected(true);
					editOverlay.setVisibility(View.VISIBLE);
					editModeButton.setVisibility(View.GONE);
					infoCard.setVisibility(View.GONE);
					coordinateInputButton.setVisibility(View.INVISIBLE);
					layerButton.setVisibility(View.GONE);

					pointLayer.setVectorElementEventListener(new VectorElementEventListener() {
						@Override
						public boolean onVectorElementClicked(VectorElementClickInfo clickInfo) {
							// The clicked element's center is converted back to the geographic
							// coordinates stored in the position lists, so it can be matched
							// against them.
							VectorElement element = clickInfo.getVectorElement();
							com.garralin.mobile.geometry.Geometry geom = element.getGeometry();
							MapPos clickPos = geom.getCenterPos();
							clickPos = PubDef.getPos84FromPosOnMap(projection, clickPos);

							// 取消编辑状态
							if (editMode == MODE_POINT) {
								if (selectedIndex != -1) {
									Point p = null;
									if (points.size() > 0 && selectedIndex == points.size() - 1)
										p = new Point(PubDef.getPosOnMapFrom84(projection, selectedPos), lastPointStyle);
									else
										p = new Point(PubDef.getPosOnMapFrom84(projection, selectedPos), normalPointStyle);
									pointDataSource.remove(selectedPoint);
									points.remove(selectedIndex);

									pointDataSource.add(p);
									points.add(selectedIndex, p);
								}
							} else if (editMode == MODE_POLYGON) {
								if (polygonItems != null && polygonItems.size() > 0) {
									PolygonItem pItem = polygonItems.get(selectedPolygonKey);
									if (selectedIndex != -1) {
										Point p = null;
										if (pItem.getPoints().size() > 0 && selectedIndex == pItem.getPoints().size() - 1)
											p = new Point(PubDef.getPosOnMapFrom84(projection, selectedPos), lastPointStyle);
										else
											p = new Point(PubDef.getPosOnMapFrom84(projection, selectedPos), normalPointStyle);

										pointDataSource.remove(selectedPoint);
										pItem.getPoints().remove(selectedIndex);

										pointDataSource.add(p);
										pItem.getPoints().add(selectedIndex, p);
									}
								}
							}

							// Matching compares MapPos toString forms, checking in-progress
							// vertices first. A hit there sets MODE_POINT and swaps the clicked
							// element for a highlighted one at the same index. Saved items are
							// searched only if no in-progress vertex matches, which gives
							// MODE_POLYGON and sets selectedPolygonKey.
							editMode = MODE_NONE;

							for (int i = 0; i < positions.size(); i++) {
								MapPos touchPos = positions.get(i);
								if (clickPos.toString().equals(touchPos.toString())) {
									editMode = MODE_POINT;
									selectedIndex = i;
									selectedPos = positions.get(selectedIndex);
									selectedPoint = new Point(PubDef.getPosOnMapFrom84(projection, selectedPos), selectedPointStyle);
									pointDataSource.remove(element);
									points.remove(selectedIndex);

									pointDataSource.add(selectedPoint);
									points.add(selectedIndex, selectedPoint);
									break;
								}
							}
							if (editMode == MODE_POINT && selectedPoint != null) {
								return super.onVectorElementClicked(clickInfo);
							}

							if (polygonItems != null && polygonItems.size() != 0) {
								for (Map.Entry<String, PolygonItem> entry : polygonItems.entrySet()) {
									String mapkey = entry.getKey();
									PolygonItem pv = entry.getValue();
									List<MapPos> validGoaPosition = pv.getPositions();

									for (int i = 0; i < validGoaPosition.size(); i++) {
										MapPos poly = validGoaPosition.get(i);

										if (clickPos.toString().equals(poly.toString())) {
											editMode = MODE_POLYGON;
											selectedPolygonKey = mapkey;

											selectedIndex = i;
											selectedPos = validGoaPosition.get(selectedIndex);
											selectedPoint = new Point(PubDef.getPosOnMapFrom84(projection, selectedPos), selectedPointStyle);
											pointDataSource.remove(element);
											pv.getPoints().remove(selectedIndex);

											pointDataSource.add(selectedPoint);
											pv.getPoints().add(selectedIndex, selectedPoint);

											break;
										}
									}
								}
							}

							return super.onVectorElementClicked(clickInfo);
						}
					});

					// Empty tap listener: map taps are swallowed while adjusting.
					mapTouchHandler.setListener(new TapDispatcher.OnPositionClickListener() {
						@Override
						public void onPositionClick(MapPos pos) {
						}
					});
				}
			}
		});

		// Consumes every touch on the overlay, so touches do not reach the views below it.
		editOverlay.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		doneEditButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editModeButton.setSelected(false);
				editOverlay.setVisibility(View.GONE);
				editModeButton.setVisibility(View.VISIBLE);
				if (cardHidden == false) {
					infoCard.setVisibility(View.VISIBLE);
				}
				coordinateInputButton.setVisibility(View.VISIBLE);
				layerButton.setVisibility(View.VISIBLE);

				// Redraws the selected vertex in last or normal style, chosen by its index. The
				// selection and editMode are cleared only when a vertex was actually selected.
				boolean restored = false;
				if (editMode == MODE_POINT) {
					if (selectedIndex != -1) {
						Point p = null;
						if (points.size() > 0 && selectedIndex == points.size() - 1)
							p = new Point(PubDef.getPosOnMapFrom84(projection, selectedPos), lastPointStyle);
						else
							p = new Point(PubDef.getPosOnMapFrom84(projection, selectedPos), normalPointStyle);
						pointDataSource.remove(selectedPoint);
						points.remove(selectedIndex);

						pointDataSource.add(p);
						points.add(selectedIndex, p);
						restored = true;
					}
				} else if (editMode == MODE_POLYGON) {
					if (selectedIndex != -1) {
						PolygonItem pItem = polygonItems.get(selectedPolygonKey);

						List<Point> items = pItem.getPoints();

						Point p = null;
						if (items.size() > 0 && selectedIndex == items.size() - 1)
							p = new Point(PubDef.getPosOnMapFrom84(projection, selectedPos), lastPointStyle);
						else
							p = new Point(PubDef.getPosOnMapFrom84(projection, selectedPos), normalPointStyle);

						pointDataSource.remove(selectedPoint);
						pointDataSource.add(p);

						items.remove(selectedIndex);
						items.add(selectedIndex, p);
						restored = true;
					}
				}

				// 仅在恢复了选中点后重置选中状态
				if (restored) {
					selectedIndex = -1;
					selectedPos = null;
					selectedPoint = null;

					editMode = MODE_NONE;
				}
				// Restores a plain point-layer listener and routes map taps to clickMap again,
				// which ends adjust mode.
				pointLayer.setVectorElementEventListener(new VectorElementEventListener() {
					@Override
					public boolean onVectorElementClicked(VectorElementClickInfo clickInfo) {
						return super.onVectorElementClicked(clickInfo);
					}
				});
				mapTouchHandler.setListener(new TapDispatcher.OnPositionClickListener() {
					@Override
					public void onPositionClick(MapPos pos) {
						clickMap(pos);
					}
				});

			}
		});

		// Press-and-hold nudging. ACTION_DOWN moves one step and marks the button selected. Each
		// ACTION_MOVE moves another step once the press has lasted over 500 ms. ACTION_UP and
		// ACTION_CANCEL clear the selected look. Returning true keeps the move and up events
		// coming to this view. The south, east and west buttons repeat this pattern with direction
		// codes 2, 3 and 4.
		moveNorthButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				long downMills = event.getDownTime();
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						moveNorthButton.setSelected(false);
						break;

					case MotionEvent.ACTION_MOVE:
						if (event.getEventTime() - downMills > 500) {
							movePoint(1);
						}
						break;
					case MotionEvent.ACTION_DOWN:
						movePoint(1);
						long eventTime = event.getEventTime();
						if (moveNorthButton.isSelected() == false) {
							moveNorthButton.setSelected(true);
						}
						break;
				}
				return true;
			}
		});

		moveSouthButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				long downMills = event.getDownTime();
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						moveSouthButton.setSelected(false);
						break;

					case MotionEvent.ACTION_MOVE:
						if (event.getEventTime() - downMills > 500) {
							movePoint(2);
						}
						break;
					case MotionEvent.ACTION_DOWN:
						movePoint(2);
						long eventTime = event.getEventTime();
						if (moveSouthButton.isSelected() == false) {
							moveSouthButton.setSelected(true);
						}
						break;
				}
				return true;
			}
		});

		moveEastButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				long downMills = event.getDownTime();
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						moveEastButton.setSelected(false);
						break;

					case MotionEvent.ACTION_MOVE:
						if (event.getEventTime() - downMills > 500) {
							movePoint(3);
						}
						break;
					case MotionEvent.ACTION_DOWN:
						movePoint(3);
						long eventTime = event.getEventTime();
						if (moveEastButton.isSelected() == false) {
							moveEastButton.setSelected(true);
						}
						break;
				}
				return true;
			}
		});

		moveWestButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				long downMills = event.getDownTime();
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						moveWestButton.setSelected(false);
						break;

					case MotionEvent.ACTION_MOVE:
						if (event.getEventTime() - downMills > 500) {
							movePoint(4);
						}
						break;
					case MotionEvent.ACTION_DOWN:
						movePoint(4);
						long eventTime = event.getEventTime();
						if (moveWestButton.isSelected() == false) {
							moveWestButton.setSelected(true);
						}
						break;
				}
				return true;
			}
		});

		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (editModeButton.isSelected() == true) {
					ToastUtil.showMsgInCenterShort(mContext, "请先退出调整模式");
					return;
				}
				// Works only in drawing mode. checkIsPolygon looks only at the in-progress points,
				// so when only saved polygons exist it reports too few points. A valid shape is
				// moved into polygonItems by savePolygon.
				if (shapeType != 2) {
					return;
				}
				if ((polygonItems == null || polygonItems.size() == 0) && CollectionUtil.isEmpty(positions)) {
					ToastUtil.showMsgInCenterShort(mContext, "请先勾绘地块");
					return;
				}
				if (!checkIsPolygon()) {
					return;
				}
				savePolygon();
			}
		});
	}

	/**
	 * Parses free text into positions appended to positionList, returning false after a toast on
	 * any problem. Every unsigned decimal number is pulled out with a regex, so commas, spaces and
	 * other separators are ignored, and a minus sign is dropped: "-5" reads as 5.
	 */
	private boolean formatCoor(String input, List<MapPos> positionList) {
		// 格式化点 split会出现很多无用的空格，因此单纯用split()/\\s+/来获取坐标点是不够的

		List<Double> posArray = new ArrayList<Double>();
		// 提取数字（可含小数）
		String regex = "\\d+(\\.\\d+)?";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(input);
		while (m.find()) {
			String token = m.group(0);
			double value = Double.parseDouble(token);
			posArray.add(value);
		}

		// The numbers are read as x,y pairs, so the count must be even and non-zero.
		if (posArray.size() == 0 || posArray.size() % 2 == 1) {
			ToastUtil.showMsgInCenterShort(mContext, "请输入正确的坐标");
			return false;
		}

		// With at least two pairs, a closing pair that repeats the first pair is dropped. Example:
		// "116.1 39.1, 116.2 39.1, 116.2 39.2, 116.1 39.1" gives eight numbers; the last pair
		// equals the first, which leaves three positions.
		if (posArray.size() > 3) {
			// 检查首尾两个点的经纬度是否相等
			if (posArray.get(0).equals(posArray.get(posArray.size() - 2)) && posArray.get(1).equals(posArray.get(posArray.size() - 1))) {
				posArray.remove(posArray.size() - 1);
				posArray.remove(posArray.size() - 1);
			}
		}

		// Reads two numbers per pass: i is advanced inside the body, so i-1 is x and i is y. x
		// must lie in 70..140 and y in 0..60, and a value outside either range rejects the whole
		// input. When the app's GCJ-02 flag is set, each pair is converted before the final ring
		// check.
		for (int i = 0; i < posArray.size(); i++) {
			if (posArray.get(i) < 70 || posArray.get(i) > 140) {
				ToastUtil.showMsgInCenterShort(mContext, "请输入正确范围的坐标");
				return false;
			}

			if (posArray.get(++i) < 0 || posArray.get(i) > 60) {
				ToastUtil.showMsgInCenterShort(mContext, "请输入正确范围的坐标");
				return false;
			}

			MapPos mPos = new MapPos(posArray.get(i - 1), posArray.get(i));
			if (mApp.is_gcj02)
				mPos = GCJ02Util.gps84ToGcj02(mPos);

			positionList.add(mPos);
		}

		boolean result = PolygonValidator.isValidRing(positionList);

		if (!result) {
			ToastUtil.showMsgInCenterShort(mContext, "请输入正确的坐标");
			return false;
		}
		return true;
	}

	/**
	 * Builds the shared styles: small red dots for ordinary vertices, a bitmap for the selected
	 * vertex, small green dots for the last vertex, blue edges of width 2, a translucent blue fill
	 * and red area labels. startDrawing calls this before initLayer, and every drawing method
	 * reads these fields.
	 */
	private void initGeometryStyle() {
		PointStyleBuilder builder = new PointStyleBuilder();
		builder.setColor(new Color(0xFFBD2828));
		builder.setSize(10);
		normalPointStyle = builder.buildStyle();

		PointStyleBuilder pointStyleBuilder2 = new PointStyleBuilder();
		pointStyleBuilder2.setBitmap(PubDef.resIdToGwBitmap(mContext, R.drawable.selected_last_point));
		pointStyleBuilder2.setSize(30);
		selectedPointStyle = pointStyleBuilder2.buildStyle();

		PointStyleBuilder lastBuilder = new PointStyleBuilder();
		lastBuilder.setColor(new Color(0xFF1AFA29));
		lastBuilder.setSize(10);
		lastPointStyle = lastBuilder.buildStyle();

		LineStyleBuilder lineStyleBuilder = new LineStyleBuilder();
		lineStyleBuilder.setWidth(2.0f);
		lineStyleBuilder.setColor(new Color((0xFF0000FF)));
		lineStyle = lineStyleBuilder.buildStyle();

		PolygonStyleBuilder polygonStyleBuilder = new PolygonStyleBuilder();
		polygonStyleBuilder.setColor(new Color(0x660066CC));
		polygonStyle = polygonStyleBuilder.buildStyle();

		TextStyleBuilder textStyleBuilder1 = new TextStyleBuilder();
		textStyleBuilder1.setFontSize(DensityUtil.dip2px(mContext, 6));
		textStyleBuilder1.setStrokeWidth(DensityUtil.dip2px(mContext, 0.1f));
		textStyleBuilder1.setStrokeColor(new Color(0xFFFF0000));
		textStyleBuilder1.setColor(new Color(0xFFFF0000));
		textStyleBuilder1.setHideIfOverlapped(false);
		textStyle = textStyleBuilder1.buildStyle();
	}

	// 加载数据源 设置监听等
	private void initLayer() {
		// Creates three local data sources, each with its own layer added to the map (lines, then
		// polygons, then points), plus fresh in-progress lists. Delete clicks are handled on the
		// polygon layer. The TapDispatcher starts out calling clickMap for every tap offered to
		// it.
		pointDataSource = new LocalVectorDataSource(projection, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
		lineDataSource = new LocalVectorDataSource(projection, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
		polygonDataSource = new LocalVectorDataSource(projection, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);

		pointLayer = new VectorLayer(pointDataSource);
		lineLayer = new VectorLayer(lineDataSource);
		polygonLayer = new VectorLayer(polygonDataSource);

		((MainActivity) mContext).getMapView().getLayers().add(lineLayer);
		((MainActivity) mContext).getMapView().getLayers().add(polygonLayer);
		((MainActivity) mContext).getMapView().getLayers().add(pointLayer);

		polygonLayer.setVectorElementEventListener(new PolygonClickListener());
		positions = new ArrayList<MapPos>();
		points = new ArrayList<Point>();
		lines = new ArrayList<Line>();
		texts = new ArrayList<Text>();

		// 地图单击分发
		mapTouchHandler = new TapDispatcher();
		mapTouchHandler.setEnabled(true);
		mapTouchHandler.setListener(new TapDispatcher.OnPositionClickListener() {
			@Override
			public void onPositionClick(MapPos pos) {

				clickMap(pos);
			}
		});

		((MainActivity) mContext).getMapView().setMapEventListener(new MapEventListener() {
			@Override
			public void onMapClicked(MapClickInfo clickInfo) {
				// Only single clicks are converted to geographic coordinates and offered to the
				// dispatcher. Anything it does not consume, and every other click type, falls
				// through to the default handling.
				if (mapTouchHandler != null && clickInfo.getClickType() == ClickType.CLICK_TYPE_SINGLE) {
					MapPos clickPos = clickInfo.getClickPos();
					MapPos cPos = PubDef.getPos84FromPosOnMap(projection, clickPos);
					boolean isConsumed = mapTouchHandler.onTap(cPos);
					if (isConsumed)
						return;
				}
				super.onMapClicked(clickInfo);
			}

		});
	}

	// 切换图层页面
	private void initLayerSwitch(final PopupWindow popup, View view) {
		// Marks the button for the current map type (codes 2, 1, 4, 6 and 7 from MainActivity) as
		// selected.
		final RelativeLayout layoutVec = (RelativeLayout) view.findViewById(R.id.btn_vec);
		final RelativeLayout layoutYgzp = (RelativeLayout) view.findViewById(R.id.btn_ygzp);
		final RelativeLayout layoutTdtImagen = (RelativeLayout) view.findViewById(R.id.btn_tdt_imagen);
		final RelativeLayout layoutTdtTerrain = (RelativeLayout) view.findViewById(R.id.btn_tdt_terrain);
		final RelativeLayout ModecBtn = (RelativeLayout) view.findViewById(R.id.btn_custom_terrain);
		final ImageView iconMap = (ImageView) view.findViewById(R.id.map_icon);

		if (((MainActivity) mContext).getMapType() == 2) {
			layoutVec.setSelected(true);
			layoutYgzp.setSelected(false);
			layoutTdtImagen.setSelected(false);
			layoutTdtTerrain.setSelected(false);
			ModecBtn.setSelected(false);
		} else if (((MainActivity) mContext).getMapType() == 1) {
			layoutVec.setSelected(false);
			layoutYgzp.setSelected(true);
			layoutTdtImagen.setSelected(false);
			layoutTdtTerrain.setSelected(false);
			ModecBtn.setSelected(false);
		} else if (((MainActivity) mContext).getMapType() == 4) {
			layoutVec.setSelected(false);
			layoutYgzp.setSelected(false);
			layoutTdtImagen.setSelected(true);
			layoutTdtTerrain.setSelected(false);
			ModecBtn.setSelected(false);
		} else if (((MainActivity) mContext).getMapType() == 6) {
			layoutVec.setSelected(false);
			layoutYgzp.setSelected(false);
			layoutTdtImagen.setSelected(false);
			layoutTdtTerrain.setSelected(true);
			ModecBtn.setSelected(false);
		} else if (((MainActivity) mContext).getMapType() == 7) {
			layoutVec.setSelected(false);
			layoutYgzp.setSelected(false);
			layoutTdtImagen.setSelected(false);
			layoutTdtTerrain.setSelected(false);
			ModecBtn.setSelected(true);
		}

		// Each base-map button clears the whole drawing when it was not already selected, then
		// selects itself alone, switches the map and closes the popup. For this button and the
		// next two, refresh is set when leaving the terrain or custom button; in that case the
		// snap-detail and daily-task detail screens reload their layer data if they are on the
		// stack.
		layoutVec.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				boolean refresh = false;

				if (!layoutVec.isSelected()) {
					clear();
				}

				if (layoutTdtTerrain.isSelected() || ModecBtn.isSelected()) {
					refresh = true;
				}

				layoutVec.setSelected(true);
				layoutYgzp.setSelected(false);
				layoutTdtImagen.setSelected(false);
				layoutTdtTerrain.setSelected(false);
				ModecBtn.setSelected(false);

				((MainActivity) mContext).showOnlineMap();
				popup.dismiss();

				if (refresh) {
					if (mUiMgr.getSnapDetailMgr().isLayoutInStack()) {
						mUiMgr.getSnapDetailMgr().refreshLayerDatas(false);
					}
					if (mUiMgr.getDailyTaskPrjTbDetailMgr().isLayoutInStack()) {
						mUiMgr.getDailyTaskPrjTbDetailMgr().refreshLayerDatas(false);
					}
				}
			}
		});

		layoutYgzp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				boolean refresh = false;

				if (!layoutYgzp.isSelected()) {
					clear();
				}

				if (layoutTdtTerrain.isSelected() || ModecBtn.isSelected()) {
					refresh = true;
				}

				layoutVec.setSelected(false);
				layoutYgzp.setSelected(true);
				layoutTdtImagen.setSelected(false);
				layoutTdtTerrain.setSelected(false);
				ModecBtn.setSelected(false);

				((MainActivity) mContext).showOnlineMapImage();
				popup.dismiss();

				if (refresh) {
					if (mUiMgr.getSnapDetailMgr().isLayoutInStack()) {
						mUiMgr.getSnapDetailMgr().refreshLayerDatas(false);
					}
					if (mUiMgr.getDailyTaskPrjTbDetailMgr().isLayoutInStack()) {
						mUiMgr.getDailyTaskPrjTbDetailMgr().refreshLayerDatas(false);
					}
				}
			}
		});

		layoutTdtImagen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if (!layoutTdtImagen.isSelected()) {
					clear();
				}

				boolean refresh = false;
				if (layoutTdtTerrain.isSelected() || ModecBtn.isSelected()) {
					refresh = true;
				}

				layoutVec.setSelected(false);
				layoutYgzp.setSelected(false);
				layoutTdtImagen.setSelected(true);
				layoutTdtTerrain.setSelected(false);
				ModecBtn.setSelected(false);

				((MainActivity) mContext).showOnlineMapImage();
				popup.dismiss();
				if (refresh) {
					if (mUiMgr.getSnapDetailMgr().isLayoutInStack()) {
						mUiMgr.getSnapDetailMgr().refreshLayerDatas(false);
					}
					if (mUiMgr.getDailyTaskPrjTbDetailMgr().isLayoutInStack()) {
						mUiMgr.getDailyTaskPrjTbDetailMgr().refreshLayerDatas(false);
					}
				}
			}
		});

		// For the terrain and custom buttons, refresh is set only when neither of those two was
		// selected before, so switching between them skips the reload.
		layoutTdtTerrain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!layoutTdtTerrain.isSelected()) {
					clear();
				}

				boolean refresh = false;
				if (!layoutTdtTerrain.isSelected() && !ModecBtn.isSelected()) {
					refresh = true;
				}

				layoutVec.setSelected(false);
				layoutYgzp.setSelected(false);
				layoutTdtImagen.setSelected(false);
				layoutTdtTerrain.setSelected(true);
				ModecBtn.setSelected(false);

				((MainActivity) mContext).showGoogleMapImage();
				popup.dismiss();
				if (refresh) {
					if (mUiMgr.getSnapDetailMgr().isLayoutInStack()) {
						mUiMgr.getSnapDetailMgr().refreshLayerDatas(false);
					}
					if (mUiMgr.getDailyTaskPrjTbDetailMgr().isLayoutInStack()) {
						mUiMgr.getDailyTaskPrjTbDetailMgr().refreshLayerDatas(false);
					}
				}
			}
		});

		ModecBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!ModecBtn.isSelected()) {
					clear();
				}

				boolean refresh = false;
				if (!layoutTdtTerrain.isSelected() && !ModecBtn.isSelected()) {
					refresh = true;
				}

				layoutVec.setSelected(false);
				layoutYgzp.setSelected(false);
				layoutTdtImagen.setSelected(false);
				layoutTdtTerrain.setSelected(false);
				ModecBtn.setSelected(true);

				((MainActivity) mContext).showGoogleMapStreetView();
				popup.dismiss();

				if (refresh) {
					if (mUiMgr.getSnapDetailMgr().isLayoutInStack()) {
						mUiMgr.getSnapDetailMgr().refreshLayerDatas(false);
					}
					if (mUiMgr.getDailyTaskPrjTbDetailMgr().isLayoutInStack()) {
						mUiMgr.getDailyTaskPrjTbDetailMgr().refreshLayerDatas(false);
					}
				}
			}
		});
	}

	private void initUI() {
		// Inflates the layout, looks up every control and wires them through initClick; addLayout
		// calls this only while rootView is null.
		rootView = (ViewGroup) mInflater.inflate(R.layout.fragment_polygon, null);
		// 顶部控件
		backButton = rootView.findViewById(R.id.toolbar_btn_back);
		titleText = (TextView) rootView.findViewById(R.id.toolbar_text);
		titleText.setText("勾绘");
		infoCard = (CardView) rootView.findViewById(R.id.btn_card);
		TextView infoContent = (TextView) rootView.findViewById(R.id.text_info_content);
		cardCloseButton = (ImageView) rootView.findViewById(R.id.btn_card_close);
		layerButton = (ImageView) rootView.findViewById(R.id.btn_layer);
		locateIcon = (ImageView) rootView.findViewById(R.id.location_view);
		infoLayout = (LinearLayout) rootView.findViewById(R.id.button_layout);
		confirmButton = (ImageView) rootView.findViewById(R.id.img_positive);
		revokeButton = (ImageView) rootView.findViewById(R.id.img_backout);
		clearButton = (ImageView) rootView.findViewById(R.id.img_clear);
		finishButton = (Button) rootView.findViewById(R.id.btn_ok);
		finishButton.setText("勾绘完成");
		redrawLocationButton = (ImageView) rootView.findViewById(R.id.img_relocation);
		coordinateInputButton = (ImageView) rootView.findViewById(R.id.img_draw);
		editModeButton = (ImageView) rootView.findViewById(R.id.btn_edit);

		editOverlay = rootView.findViewById(R.id.go_adjust_edit_overlay);
		doneEditButton = (ImageView) rootView.findViewById(R.id.btn_done);
		moveNorthButton = (ImageView) rootView.findViewById(R.id.btn_move_north);
		moveSouthButton = (ImageView) rootView.findViewById(R.id.btn_move_south);
		moveEastButton = (ImageView) rootView.findViewById(R.id.btn_move_east);
		moveWestButton = (ImageView) rootView.findViewById(R.id.btn_move_west);

		locateButton = (ImageView) rootView.findViewById(R.id.img_locate);
		initClick();
	}

	/**
	 * Nudges the selected vertex one step in direction dir (1 north, 2 south, 3 east, 4 west) and
	 * redraws the affected shape. If the new ring fails validation, the vertex is put back and a
	 * toast is shown. A full selection (index, position and point) is required first.
	 */
	private void movePoint(int dir) {
		if (selectedIndex == -1 || selectedPos == null || selectedPoint == null) {
			ThreadUtil.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ToastUtil.showMsgInCenterLong(mContext, "选中勾绘点进行调整");
				}
			});

			return;
		}

		double nextX = selectedPos.getX();
		double nextY = selectedPos.getY();
		// Step sizes come from NewCloudMgr for a step value of 0.1. The east-west offset also
		// takes the current y, so its size depends on latitude.
		double moveStep = 0.1;
		switch (dir) {
			case 1:
				// move north
				nextY = selectedPos.getY() + NewCloudMgr.getMoveLat(moveStep);
				break;
			case 2:
				// move south
				nextY = selectedPos.getY() - NewCloudMgr.getMoveLat(moveStep);
				break;
			case 3:
				// move east
				nextX = selectedPos.getX() + NewCloudMgr.getMoveLng(selectedPos.getY(), moveStep);
				break;
			case 4:
				// move west
				nextX = selectedPos.getX() - NewCloudMgr.getMoveLng(selectedPos.getY(), moveStep);
				break;
		}

		// In-progress vertex: the new position is written into positions before the check, because
		// isValidRing tests the list itself. On failure, the old selectedPos is written back.
		if (editMode == MODE_POINT) {
			MapPos tmpPos = new MapPos(nextX, nextY, selectedPos.getZ());

			// 设置新的对应点位坐标
			positions.remove(selectedIndex);
			positions.add(selectedIndex, tmpPos);
			boolean result = PolygonValidator.isValidRing(positions);
			if (result) {

				selectedPos = tmpPos;

				// 1 重画多边形
				if (polygon != null) {
					polygonDataSource.remove(polygon);
				}
				if (areaText != null) {
					polygonDataSource.remove(areaText);
				}
				if (lines != null && lines.size() > 0) {
					for (Line line : lines) {
						lineDataSource.remove(line);
					}
				}
				if (texts != null && texts.size() > 0) {
					for (Text text : texts) {
						lineDataSource.remove(text);
					}
				}
				// 2 remove selected point 添加选中点
				pointDataSource.remove(selectedPoint);
				points.remove(selectedIndex);

				selectedPoint = new Point(PubDef.getPosOnMapFrom84(projection, selectedPos), selectedPointStyle);
				pointDataSource.add(selectedPoint);
				points.add(selectedIndex, selectedPoint);

				// 3 更新边框

				if (positions.size() >= 2) {
					// Edges and labels are rebuilt entirely: n-1 consecutive edges plus the
					// closing edge, the same layout clickMap keeps.
					lines.clear();
					texts.clear();

					for (int i = 0; i < positions.size() - 1; i++) {
						Line line = MapUtil.getLine(projection, positions.get(i), positions.get(i + 1), lineStyle);
						Text text = getText(positions.get(i), positions.get(i + 1));
						lines.add(line);
						texts.add(text);
						lineDataSource.add(line);
						lineDataSource.add(text);
					}
				}

				if (positions.size() >= 3) {
					Line line = MapUtil.getLine(projection, positions.get(0), positions.get(positions.size() - 1), lineStyle);
					Text text = getText(positions.get(0), positions.get(positions.size() - 1));
					lines.add(line);
					texts.add(text);
					lineDataSource.add(line);
					lineDataSource.add(text);
				}

				// 4 更新多边形
				if (positions.size() >= 3) {
					polygon = MapUtil.getPolygon(projection, positions, polygonStyle);
					if (polygon != null)
						polygonDataSource.add(polygon);
					addTextOverlay();
				}
			} else {
				// 多边形不合法，恢复原坐标
				ThreadUtil.runOnUiThread(new Runnable() {
					public void run() {
						ToastUtil.showMsg(mContext, "绘制的多边形不合法");
					}
				});

				positions.remove(selectedIndex);
				positions.add(selectedIndex, selectedPos);
			}

		} else if (editMode == MODE_POLYGON) {
			// Saved item: the same write, check and restore pattern, applied to the item's own
			// positions list. On success, every element of the item except its points is removed,
			// the point-in-polygon and JTS copies are updated, and the item is rebuilt. The delete
			// marker is re-added unchanged, so it stays where it was.
			MapPos tmpPos = new MapPos(nextX, nextY, selectedPos.getZ());

			PolygonItem pItem = polygonItems.get(selectedPolygonKey);

			if (pItem == null) {
				return;
			}

			List<MapPos> itemPos = pItem.getPositions();

			// 设置新的对应点位坐标
			itemPos.remove(selectedIndex);
			itemPos.add(selectedIndex, tmpPos);

			boolean result = PolygonValidator.isValidRing(itemPos);

			if (result) {
				// 1 移除当前单体多边形的图形和边线

				polygonDataSource.remove(pItem.getMarker());
				polygonDataSource.remove(pItem.getPolygon());
				polygonDataSource.remove(pItem.getAreaLabel());
				List<Line> pLines = pItem.getLines();
				for (Line l : pLines) {
					lineDataSource.remove(l);
				}
				for (Text t : pItem.getTexts()) {
					lineDataSource.remove(t);
				}
				// xs and ys are patched only at the moved index, which relies on them staying
				// aligned with positions.
				pItem.xs.set(selectedIndex, tmpPos.getX());
				pItem.ys.set(selectedIndex, tmpPos.getY());
				pItem.wktPolygon = getWktPolygonByPos(itemPos);

				selectedPos = tmpPos;
				// 2 remove selected point 添加选中点
				pointDataSource.remove(selectedPoint);
				pItem.getPoints().remove(selectedIndex);

				selectedPoint = new Point(PubDef.getPosOnMapFrom84(projection, selectedPos), selectedPointStyle);
				pointDataSource.add(selectedPoint);
				pItem.getPoints().add(selectedIndex, selectedPoint);

				// 3 重画多边形
				pItem.polygon = MapUtil.getPolygon(projection, pItem.getPositions(), polygonStyle);
				pItem.areaLabel = getTextOverlay(pItem.getPositions());

				polygonDataSource.add(pItem.getPolygon());
				polygonDataSource.add(pItem.getAreaLabel());
				polygonDataSource.add(pItem.getMarker());

				// 4 更新边框
				List<Line> newLines = new ArrayList<Line>();
				List<Text> newTexts = new ArrayList<Text>();

				if (pItem.getPositions().size() >= 2) {
					for (int i = 0; i < pItem.getPositions().size() - 1; i++) {
						Line line = MapUtil.getLine(projection, pItem.getPositions().get(i), pItem.getPositions().get(i + 1), lineStyle);
						newLines.add(line);
						newTexts.add(getText(pItem.getPositions().get(i), pItem.getPositions().get(i + 1)));
					}
				}
				if (pItem.getPositions().size() >= 3) {
					MapPos first = pItem.getPositions().get(0);
					MapPos last = pItem.getPositions().get(pItem.getPositions().size() - 1);
					newLines.add(MapUtil.getLine(projection, first, last, lineStyle));
					newTexts.add(getText(first, last));
				}
				pItem.lines = newLines;
				pItem.texts = newTexts;
				for (Line l : pItem.getLines()) {
					lineDataSource.add(l);
				}
				for (Text t : pItem.getTexts()) {
					lineDataSource.add(t);
				}
			} else {
				ThreadUtil.runOnUiThread(new Runnable() {
					public void run() {
						ToastUtil.showMsg(mContext, "绘制的多边形不合法");
					}
				});

				itemPos.remove(selectedIndex);
				itemPos.add(selectedIndex, selectedPos);
			}
		}
	}

	// 重新绘制图形
	private void refreashGWMultiPolygons(Map<String, PolygonItem> polygonItems) {
		// Redraws every saved item through drawPolygonItem; null means nothing has been saved yet.
		// Callers clear the data sources beforehand, since nothing is removed here.
		if (polygonItems == null) {
			return;
		} else {
			Iterator it = polygonItems.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				PolygonItem polygonItem = polygonItems.get(key);

				drawPolygonItem(polygonItem);
			}
		}
	}

	// 撤销
	private void revoke() {
		// Undoes the last point: it is dropped from positions and points, and the new last point
		// is re-marked. Two lines and two labels are removed, the closing edge and the newest
		// edge, and a new closing edge is added if three or more points remain. Trace with four
		// points: 0-1, 1-2, 2-3, 0-3 becomes 0-1, 1-2, then 0-2. Everything is then redrawn as in
		// clickMap.
		if (positions != null && positions.size() > 0)
			positions.remove(positions.size() - 1);

		if (points != null && points.size() > 0) {
			pointDataSource.remove(points.get(points.size() - 1));
			points.remove(points.size() - 1);

			changeNormalPointToLast();
		}
		if (lines != null && lines.size() > 0) {
			lineDataSource.remove(lines.get(lines.size() - 1));
			lines.remove(lines.size() - 1);
		}
		if (lines != null && lines.size() > 0) {
			lineDataSource.remove(lines.get(lines.size() - 1));
			lines.remove(lines.size() - 1);
		}
		if (texts != null && texts.size() > 0) {
			lineDataSource.remove(texts.get(texts.size() - 1));
			texts.remove(texts.size() - 1);
		}
		if (texts != null && texts.size() > 0) {
			lineDataSource.remove(texts.get(texts.size() - 1));
			texts.remove(texts.size() - 1);
		}

		if (positions != null && positions.size() > 2) {
			MapPos p1 = positions.get(0);
			MapPos p2 = positions.get(positions.size() - 1);
			Line line = MapUtil.getLine(projection, p1, p2, lineStyle);
			Text text = getText(p1, p2);
			lines.add(line);
			texts.add(text);
		}

		polygonDataSource.clear();
		lineDataSource.clear();
		pointDataSource.clear();

		refreashGWMultiPolygons(polygonItems);

		for (Point p : points) {
			pointDataSource.add(p);
		}
		for (Line l : lines) {
			lineDataSource.add(l);
		}
		for (Text t : texts) {
			lineDataSource.add(t);
		}

		if (positions.size() >= 3) {
			polygon = MapUtil.getPolygon(projection, positions, polygonStyle);
			if (polygon != null)
				polygonDataSource.add(polygon);

			addTextOverlay();
		}
	}

	/**
	 * Moves the in-progress shape into polygonItems under a new UUID key. positions are copied as
	 * plain x,y values, and the element lists are copied so the clears below do not empty the
	 * saved item; drawPolygonItem then rebuilds those elements. The delete marker is built from
	 * positions before they are cleared and is tagged with the key under "ID".
	 */
	private void savePolygon() {
		// 一体化多边形涉及的面积
		List<MapPos> targetPoss = new ArrayList<MapPos>();
		for (MapPos p : positions) {
			targetPoss.add(new MapPos(p.getX(), p.getY()));
		}
		Polygon cur_polygon = MapUtil.getPolygon(projection, targetPoss, polygonStyle);

		if (polygonItems == null) {
			polygonItems = new Hashtable<String, PolygonItem>();
		}

		List<Line> l = new ArrayList<Line>();
		for (Line li : lines) {
			l.add(li);
		}
		List<Text> t = new ArrayList<Text>();
		for (Text te : texts) {
			t.add(te);
		}

		List<Point> pts = new ArrayList<Point>();
		for (Point p : points) {
			pts.add(p);
		}

		Text areaLabel = getTextOverlay(targetPoss);
		String unionKey = UUID.randomUUID().toString();
		Marker marker = addPolygonDeleteIv();

		marker.setMetaDataElement("ID", new Variant(unionKey));

		polygonItems.put(unionKey, new PolygonItem(unionKey, cur_polygon, l, t, pts, areaLabel, targetPoss, marker));

		polygonDataSource.clear();
		pointDataSource.clear();
		lineDataSource.clear();

		// The in-progress state is cleared only after the item is stored, so the redraw below
		// shows saved items only.
		positions.clear();
		points.clear();
		lines.clear();
		texts.clear();

		refreashGWMultiPolygons(polygonItems);
	}

	// 生成WKT并发送
	private void saveWKTAndSendCloud(List<MapPos> singlePos) {

		// Builds the WKT text to send. If there is an in-progress or circle shape, the result is a
		// Polygon, or a MultiPolygon with the saved items first (in Hashtable order) and that
		// shape last. With only saved items, one item gives a Polygon and several give a
		// MultiPolygon.
		GeometryFactory geometryFactory = new GeometryFactory();

		String wktPolygonText;
		int lastIndex = 0;

		if (singlePos.size() != 0) {
			com.vividsolutions.jts.geom.Polygon wktPolygon = getWktPolygonByPos(singlePos);
			List<MapPos> singlePosWgs84 = new ArrayList<MapPos>();
			if (mApp.is_gcj02) {
				for (MapPos p : singlePos)
					singlePosWgs84.add(GCJ02Util.gcj02ToGps84(p));
			} else {
				for (MapPos p : singlePos)
					singlePosWgs84.add(GCJ02Util.gps84ToGcj02(p));
			}
			com.vividsolutions.jts.geom.Polygon wktPolygonWgs84 = getWktPolygonByPos(singlePosWgs84);
			Geometry geometryWgs84 = wktPolygonWgs84;

			// 已保存的多边形与当前多边形合并为MultiPolygon
			if (polygonItems != null && polygonItems.size() != 0) {
				// count is one more than the number of saved items, leaving the last slot for the
				// current shape; lastIndex fills the earlier slots in iteration order.
				int count = polygonItems.size() + 1;
				com.vividsolutions.jts.geom.Polygon[] polygons = new com.vividsolutions.jts.geom.Polygon[count];
				com.vividsolutions.jts.geom.Polygon[] polygonsWgs84 = new com.vividsolutions.jts.geom.Polygon[polygonItems.size() + 1];
				Iterator it = polygonItems.keySet().iterator();
				while (it.hasNext()) {
					String key = (String) it.next();
					PolygonItem v = polygonItems.get(key);
					polygons[lastIndex] = getWktPolygonByPos(v.getPositions());

					List<MapPos> itemPosWgs84 = new ArrayList<MapPos>();
					if (mApp.is_gcj02) {
						for (MapPos p : v.getPositions())
							itemPosWgs84.add(GCJ02Util.gcj02ToGps84(p));
					} else {
						for (MapPos p : v.getPositions())
							itemPosWgs84.add(GCJ02Util.gps84ToGcj02(p));
					}
					polygonsWgs84[lastIndex] = getWktPolygonByPos(itemPosWgs84);

					lastIndex++;
				}
				polygons[count - 1] = wktPolygon;
				wktPolygonText = geometryFactory.createMultiPolygon(polygons).toString();
				polygonsWgs84[count - 1] = wktPolygonWgs84;
				geometryWgs84 = geometryFactory.createMultiPolygon(polygonsWgs84);
			} else {
				wktPolygonText = wktPolygon.toString();
			}
			geometryWgs84.toString();

		} else if (polygonItems.size() == 1) {
			wktPolygonText = null;
			Iterator it = polygonItems.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				PolygonItem v = polygonItems.get(key);
				wktPolygonText = getWktPolygonByPos(v.getPositions()).toString();

				List<MapPos> singlePosWgs84 = new ArrayList<MapPos>();
				if (mApp.is_gcj02) {
					for (MapPos p : v.getPositions())
						singlePosWgs84.add(GCJ02Util.gcj02ToGps84(p));
				} else {
					for (MapPos p : v.getPositions())
						singlePosWgs84.add(GCJ02Util.gps84ToGcj02(p));
				}
				getWktPolygonByPos(singlePosWgs84).toString();
			}
		} else {
			com.vividsolutions.jts.geom.Polygon[] polygons = new com.vividsolutions.jts.geom.Polygon[polygonItems.size()];
			com.vividsolutions.jts.geom.Polygon[] polygonsWgs84 = new com.vividsolutions.jts.geom.Polygon[polygonItems.size()];
			Iterator it = polygonItems.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				PolygonItem v = polygonItems.get(key);
				polygons[lastIndex] = getWktPolygonByPos(v.getPositions());

				List<MapPos> singlePosWgs84 = new ArrayList<MapPos>();
				if (mApp.is_gcj02) {
					for (MapPos p : v.getPositions())
						singlePosWgs84.add(GCJ02Util.gcj02ToGps84(p));
				} else {
					for (MapPos p : v.getPositions())
						singlePosWgs84.add(GCJ02Util.gps84ToGcj02(p));
				}
				polygonsWgs84[lastIndex] = getWktPolygonByPos(singlePosWgs84);

				lastIndex++;
			}

			wktPolygonText = geometryFactory.createMultiPolygon(polygons).toString();
			geometryFactory.createMultiPolygon(polygonsWgs84).toString();
		}
		// sendTuban also closes this screen.
		sendTuban(wktPolygonText);
	}

	/**
	 * Sets the shape mode. For 1 (location mode), the drawing controls are hidden, the locate icon
	 * is shown, and the map is centered over 0.5 s on the current position. If no usable position
	 * exists, the account's center is used instead, and if that is missing too, the map is not
	 * moved. A position older than 60 seconds only triggers a warning toast.
	 */
	private void setData(int type) {
		shapeType = type;
		if (type == 1) {
			infoLayout.setVisibility(View.GONE);
			editModeButton.setVisibility(View.GONE);
			locateIcon.setVisibility(View.VISIBLE);
			if (locationOverlay == null) {
				locationOverlay = mApp.getMyLocationOverlay();
			}
			GeoPoint myPos = locationOverlay.getPoint();
			if (myPos == null || myPos.getLatitudeE6() == 0 || myPos.getLongitudeE6() == 0) {
				// The account center is stored in degrees and scaled by 1E6 into the integer form
				// GeoPoint takes: 39.9 becomes 39900000.
				if (mApp.getMyAccount() != null && mApp.getMyAccount().dCenterLon > 0 && mApp.getMyAccount().dCenterLat > 0) {
					myPos = new GeoPoint((int) (mApp.getMyAccount().dCenterLat * 1E6), (int) (mApp.getMyAccount().dCenterLon * 1E6));
				} else {
					return;
				}
			} else {
				long diffInMs = System.currentTimeMillis() - locationOverlay.getLastGarralinFixTime();

				if (diffInMs > 60000) {
					ToastUtil.showMsg(mContext, "未获取到最新位置，请在开阔处重新定位！");
				}
			}
			((MainActivity) mContext).getMapView().setFocusPos(PubDef.getPosOnMapFromGeoPoint(projection, myPos), 0.5f);
		}
	}

	/**
	 * Shows the base-map popup below the layer button, shifted 136 dp to the left. A background
	 * drawable plus outside-touchable lets taps outside the popup dismiss it, and the interceptor
	 * returns false so touches get normal handling.
	 */
	private void showPopLayer(View parent) {
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.map_layer_switch_pop_layout, null);
		PopupWindow popup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		initLayerSwitch(popup, contentView);

		popup.setTouchable(true);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOutsideTouchable(true);
		popup.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return false;
			}
		});
		// 弹出动画
		popup.setAnimationStyle(R.style.PopupWindowAnimationRightTopMenu);
		popup.showAsDropDown(parent, DensityUtil.dip2px(mContext, -136), 0);
	}

	private void zoomToBound(List<MapPos> deltaList) {

		// Fits the map to the bounds of the given positions, inside the screen area from the
		// status bar down to 90 dp above the bottom edge, with zero duration.
		ArrayList<GeoPoint> extremePoints = new ArrayList<>();
		for (int i = 0; i < deltaList.size(); i++) {
			extremePoints.add(PubDef.MapPos84ToGeoPoint(deltaList.get(i)));
		}
		MapBounds deltaBound = MapUtil.getMapBounds(projection, extremePoints);
		ScreenPos leftTopPos = new ScreenPos(0,
				com.garralin.base.util.DensityUtil.getStatusBarHeight(mContext));

		ScreenPos rightBottomPos = new ScreenPos(DensityUtil.getScreenWidth(mContext),
				DensityUtil.getScreenHeight(mContext) - DensityUtil.dip2px(mContext, 90));

		ScreenBounds zoomBound = new ScreenBounds(leftTopPos, rightBottomPos);
		mapView.moveToFitBounds(deltaBound, zoomBound, false, 0);
	}

	/**
	 * Deletes a saved polygon when its key is found in the clicked element's "ID" metadata, which
	 * savePolygon sets on the delete marker. Nothing happens while a vertex is selected for
	 * editing. All of the item's elements are removed from the three data sources and the item is
	 * removed from polygonItems; returning true marks the click as handled.
	 */
	private class PolygonClickListener extends VectorElementEventListener {
		@Override
		public boolean onVectorElementClicked(VectorElementClickInfo clickInfo) {
			if (editMode != MODE_NONE)
				return false;

			VectorElement element = clickInfo.getVectorElement();
			String polygonIndex = element.getMetaDataElement("ID").getString();
			if (polygonItems != null) {
				PolygonItem pItem = polygonItems.get(polygonIndex);

				if (pItem != null) {
					polygonDataSource.remove(pItem.getMarker());
					polygonDataSource.remove(pItem.getPolygon());
					polygonDataSource.remove(pItem.getAreaLabel());
					List<Line> lines = pItem.getLines();
					List<Text> texts = pItem.getTexts();
					for (Line l : lines) {
						lineDataSource.remove(l);
					}
					for (Text t : texts) {
						lineDataSource.remove(t);
					}
					for (Point p : pItem.getPoints()) {
						pointDataSource.remove(p);
					}

					polygonItems.remove(polygonIndex);
					return true;
				}
			}
			return false;
		}
	}

	// 开始绘图
	public void startDrawing(String wktPoly, String wktRegionPoly) {
		// Enters drawing mode and keeps wktRegionPoly as initialWkt. It uses views from initUI, so
		// the layout must be added first. Styles are built before initLayer because drawing reads
		// them, and the vertex selection and card state are reset.
		initialWkt = wktRegionPoly;
		shapeType = 2;
		infoLayout.setVisibility(View.VISIBLE);
		locateIcon.setVisibility(View.GONE);
		initGeometryStyle();
		initLayer();
		locateIcon.setVisibility(View.GONE);
		editModeButton.setVisibility(View.VISIBLE);
		editModeButton.setSelected(false);
		selectedIndex = -1;
		selectedPoint = null;
		selectedPos = null;
		cardHidden = false;
	}

	@Override
	protected void addLayout() {
		// Adds the root view once, inflating it on first use; if it is already attached, it is
		// only made visible again.
		if (!ViewUtil.checkViewAdded(mUiContainer, rootView)) {
			if (rootView == null)
				initUI();

			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mUiContainer.addView(rootView, lp);
		} else {
			rootView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void backBtnClick() {
		// Tears down the layers and state first, then resets the map's shown overlays and hands
		// back to the base class.
		destroyLayout();
		((MainActivity) mContext).showMap(false, false, false, false, false, false, false, false, false, false);
		super.backBtnClick();
	}

	@Override
	public void destroyLayout() {
		// Full teardown: removes the view, disables and drops the tap dispatcher, nulls the
		// in-progress lists, removes all three layers from the map and empties the saved polygons.
		// startDrawing must run again before any drawing method is used, because those methods
		// read the nulled lists and data sources.
		if (rootView != null) {
			mUiContainer.removeView(rootView);
			rootView = null;
		}

		if (mapTouchHandler != null) {
			mapTouchHandler.setEnabled(false);
			mapTouchHandler = null;
		}
		positions = null;
		points = null;
		lines = null;
		texts = null;
		polygon = null;
		areaText = null;

		editModeButton.setSelected(false);
		selectedIndex = -1;
		selectedPoint = null;
		selectedPos = null;

		if (pointLayer != null) {
			((MainActivity) mContext).getMapView().getLayers().remove(pointLayer);
			pointLayer = null;
			pointDataSource = null;
		}
		if (lineLayer != null) {
			((MainActivity) mContext).getMapView().getLayers().remove(lineLayer);
			lineLayer = null;
			lineDataSource = null;
		}
		if (polygonLayer != null) {
			((MainActivity) mContext).getMapView().getLayers().remove(polygonLayer);
			polygonLayer = null;
			polygonDataSource = null;
		}

		if (polygonItems != null)
			polygonItems.clear();
	}

	@Override
	public void hiddenLayout() {
		// Temporary hide: the layers leave the map but keep their data, and the camera is saved,
		// so showLayoutFromStack can put both back. The vertex selection is dropped.
		if (rootView != null) {
			rootView.setVisibility(View.GONE);
		}

		editModeButton.setSelected(false);
		selectedIndex = -1;
		selectedPoint = null;
		selectedPos = null;

		if (pointLayer != null) {
			((MainActivity) mContext).getMapView().getLayers().remove(pointLayer);
		}
		if (lineLayer != null) {
			((MainActivity) mContext).getMapView().getLayers().remove(lineLayer);
		}
		if (polygonLayer != null) {
			((MainActivity) mContext).getMapView().getLayers().remove(polygonLayer);
		}
		savedFocusPos = ((MainActivity) mContext).getMapView().getFocusPos();
		savedZoom = ((MainActivity) mContext).getMapView().getZoom();
	}

	@Override
	protected boolean isVisible() {
		return ((rootView == null) ? false : (rootView.getVisibility() == View.VISIBLE));
	}

	@Override
	public void showLayout() {
		// Attaches the view, sets the map's shown overlays through showMap, and moves the scale
		// bar padding to 10 dp by 60 dp.
		super.showLayout();
		addLayout();
		((MainActivity) mContext).showMap(false, false, false, false, false, false, true, false, false, false);
		((MainActivity) mContext).hideSobotButton();
		((MainActivity) mContext).getMapView().getOptions().setScaleBarPadding(new ScreenPos(DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 60)));
	}

	@Override
	public void showLayoutFromStack() {
		// Reverses hiddenLayout: the kept layers are re-added and the saved camera is restored at
		// once, with duration 0.
		addLayout();
		((MainActivity) mContext).showMap(false, false, false, false, false, false, true, false, false, false);
		if (pointLayer != null) {
			((MainActivity) mContext).getMapView().getLayers().add(pointLayer);
		}
		if (lineLayer != null) {
			((MainActivity) mContext).getMapView().getLayers().add(lineLayer);
		}
		if (polygonLayer != null) {
			((MainActivity) mContext).getMapView().getLayers().add(polygonLayer);
		}
		if (savedFocusPos != null) {
			((MainActivity) mContext).getMapView().setFocusPos(savedFocusPos, 0);
			((MainActivity) mContext).getMapView().setZoom(savedZoom, 0);
		}
		((MainActivity) mContext).hideSobotButton();
		((MainActivity) mContext).getMapView().getOptions().setScaleBarPadding(new ScreenPos(DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 60)));
	}
}
