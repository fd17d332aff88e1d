package com.garralin.cloudquery_leader.configtask.ui.mgr;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import com.garralin.base.util.CollectionUtil;
import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.GeometryUtil;
import com.garralin.base.util.ParseUtil;
import com.garralin.base.util.ThreadUtil;
import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.MediaPicViewActivity;
import com.garralin.cloudquery_leader.app.bean.GWMultiPolygon;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.dialog.ConfigZjdMeasurePop;
import com.garralin.cloudquery_leader.util.GeoCheckUtil;
import com.garralin.cloudquery_leader.util.LayerSwithUtil;
import com.garralin.cloudquery_leader.wyjz.util.PolygonUtil;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.MapPosVector;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.projections.EPSG4326;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.LineStyle;
import com.garralin.mobile.styles.TextStyle;
import com.garralin.mobile.styles.TextStyleBuilder;
import com.garralin.mobile.ui.MapView;
import com.garralin.mobile.vectorelements.Line;
import com.garralin.mobile.vectorelements.Marker;
import com.garralin.mobile.vectorelements.Point;
import com.garralin.mobile.vectorelements.Polygon;
import com.garralin.mobile.vectorelements.Text;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import settings.AppSettings;

/**
 * Vertex editing for the base outline plus the other polygons kept in polygonMap. Each move is
 * checked for overlap and validity before it is applied.
 */
public class ConfigZjdCompPlotAreaMgr extends ConfigZjdPlotAreaMgr {
	
	private boolean adjustLengthFlag;
	private final MapView mapView2;
	private final Projection projection2;
	public LocalVectorDataSource lineSource2 = null;
	private LocalVectorDataSource polygonSource = null;
	ArrayList<MapPos> vertexPositions = null;
	private ArrayList<Line> lines = null;
	private ArrayList<Text> labels = null;
	private ArrayList<Text> areaLabels = null;
	ArrayList<Text> vertexLabels2 = null;
	private ArrayList<Point> vertexPoints2 = null;
	private Polygon basePolygon = null;
	private Text areaLabel2 = null;
	private MapPos centerPos = null;
	private TextStyleBuilder textStyleBuilder;
	private TextStyle textStyle2;
	
	private LineStyle selectedLineStyle;
	
	private MapPos lastTapPos;
	
	private boolean measuring = false;
	private ConfigZjdMeasurePop measurePop2;
	private String currentKey; // 当前操作的key
	private Map<String, GWMultiPolygon> polygonMap; //操作过程中涉及到的地块集合
	 final StringBuffer errorMessage = new StringBuffer();
	 private final StringBuffer countyCode = new StringBuffer();
	 ConfigTaskDataManager configDb;
	
	// 状态
	private boolean isEditing2 = false;
	private int dragIndex = 0;
	private int clickState = 113;
	private ImageView locationIcon;
	private ImageView markerImage;
	private ConfigTaskTuban currentTuban;

	private boolean changed;
	
	private ViewGroup rootView;
	
	final Map<String, String> fieldMap = new HashMap<String, String>();
	final StringBuffer nameBuffer = new StringBuffer();
	final StringBuffer codeBuffer = new StringBuffer();
	
	private int mediaCategory;
	private ImageView btnMirror;
	
	private boolean editing;
	private float areaValue;
	private int currentStep2 = 1;

	/**
	 * Passes null for vertex point labels because a map polygon keeps none.
	 */
	private void refreshMultiPolygon(GWMultiPolygon gwPolygon) {
		if (gwPolygon == null) {
			return;
		}
		refreshGraphics(gwPolygon.getPosList(), gwPolygon.getPoints(), null, gwPolygon.getLines(), gwPolygon.getDistTexts(), gwPolygon.getAngleTexts(), gwPolygon.getPolygon(), gwPolygon.getAreaTx(),gwPolygon.getDelelteMarker());
	}
	
	/**
	 * Indexes points, areaLabels and labels by position, so each list must be at least as long as
	 * posList, or as lines for labels. Passing null for areaLabels, labels, vertexLabels2,
	 * polygon, areaLabel2 or the marker skips that part.
	 */
	private void refreshGraphics(List<MapPos> posList, List<Point> points, List<Text> areaLabels, List<Line> Lines, List<Text> labels, List<Text> vertexLabels2, Polygon polygon, Text areaLabel2, Marker delelteMarker) {
		for (int i = 0; i < posList.size(); i++) {
			points.get(i).setPos(projection2.fromWgs84(posList.get(i)));
			if (areaLabels != null) {
				areaLabels.get(i).setPos(projection2.fromWgs84(posList.get(i)));
				areaLabels.get(i).setStyle(createPointLabelStyle(posList.get(i)));
			}
		}
		
		if (posList.size() >= 2) {
			// 更新线和线段长度
			for (int i = 0; i < Lines.size(); i++) {
				MapPosVector position = Lines.get(i).getPoses();
				position.set(0, projection2.fromWgs84(posList.get(i)));
				position.set(1, projection2.fromWgs84(posList.get((i + 1) % posList.size())));
				Lines.get(i).setPoses(position);
				
				// 更新线段长度标记
				if (labels != null) {
					MapPos midPos = getMidPos(projection2.toWgs84(position.get(0)), projection2.toWgs84(position.get(1)));
					labels.get(i).setPos(projection2.fromWgs84(midPos));
					labels.get(i).setText(formatDistance(projection2.toWgs84(position.get(0)), projection2.toWgs84(position.get(1))));
					labels.get(i).setStyle(createEdgeLabelStyle(projection2.toWgs84(position.get(0)), projection2.toWgs84(position.get(1))));
				}
			}
		}
		
		if (posList.size() >= 3) {
			// 更新多边形
			if (polygon != null) {
				MapPosVector normalizedPos = new MapPosVector();
				for (MapPos pos : posList) {
					normalizedPos.add(projection2.fromWgs84(pos));
				}
				polygon.setPoses(normalizedPos);
			}
			
			// 更新面积标记
			if (areaLabel2 != null) {
				areaLabel2.setPos(projection2.fromWgs84(computeCentroid(posList)));
				areaLabel2.setText(formatArea(posList));
			}
			
			if (delelteMarker != null) {
				delelteMarker.setPos(projection2.fromWgs84(computeCentroid(posList)));
			}
			// 更新角度标签
			if (vertexLabels2 != null) {
				// Label i uses vertex i as current and the next two vertices, wrapping, as prev
				// and next. With 4 vertices, label 3 uses 3, 0 and 1.
				for (int i = 0; i < vertexLabels2.size(); i++) {
					MapPos current = posList.get(i);
					MapPos prev = posList.get((i + 1) % posList.size());
					MapPos next = posList.get((i + 2) % posList.size());
					EPSG4326 epsg4326 = new EPSG4326();
					vertexLabels2.get(i).setPos(projection2.fromWgs84(getAngleTextPos(epsg4326, prev, current, next)));
					
					double angle = GeometryUtil.getAngle(epsg4326, prev, current, next);
					String angleText = new DecimalFormat("##0.00").format(angle) + "°";
					vertexLabels2.get(i).setText(angleText);
					
					double baseAngle = GeometryUtil.getAzimuth(epsg4326, prev, current);
					// Sums the start azimuth and half the angle into a heading, e.g. 80 + 90 / 2 =
					// 125, which falls in the 105–165 band and gives anchor (-1, 1). Each band
					// sets both anchor values because textStyleBuilder is shared across labels.
					double textAngle = (baseAngle + angle / 2.0d) % 360;
					if (textAngle > 345 || textAngle <= 15) {
						textStyleBuilder.setAnchorPointX(0);
						textStyleBuilder.setAnchorPointY(-1);
					} else if (textAngle > 15 && textAngle <= 75) {
						textStyleBuilder.setAnchorPointX(-1);
						textStyleBuilder.setAnchorPointY(-1);
					} else if (textAngle > 75 && textAngle <= 105) {
						textStyleBuilder.setAnchorPointX(-1);
						textStyleBuilder.setAnchorPointY(0);
					} else if (textAngle > 105 && textAngle <= 165) {
						textStyleBuilder.setAnchorPointX(-1);
						textStyleBuilder.setAnchorPointY(1);
					} else if (textAngle > 165 && textAngle <= 195) {
						textStyleBuilder.setAnchorPointX(0);
						textStyleBuilder.setAnchorPointY(1);
					} else if (textAngle > 195 && textAngle <= 255) {
						textStyleBuilder.setAnchorPointX(1);
						textStyleBuilder.setAnchorPointY(1);
					} else if (textAngle > 255 && textAngle <= 285) {
						textStyleBuilder.setAnchorPointX(1);
						textStyleBuilder.setAnchorPointY(0);
					} else {
						textStyleBuilder.setAnchorPointX(1);
						textStyleBuilder.setAnchorPointY(-1);
					}
					
					vertexLabels2.get(i).setStyle(textStyleBuilder.buildStyle());
				}
			}
		}
	}
	
	private void refreshAngleText(int index, List<MapPos> posList, List<Text> vertexLabels2) {
		if (posList == null || vertexLabels2 == null || posList.size() <= index || vertexLabels2.size() <= index) {
			return;
		}
		
		MapPos current = posList.get(index);
		MapPos prev = posList.get((index + 1) % posList.size());
		MapPos next = posList.get((index + 2) % posList.size());
		
		// 创建新的角度标签
		Text newAngleLabel = createAngleText(new EPSG4326(), prev, current, next, index);
		
		// 移除旧的标签并添加新的标签
		lineSource2.remove(vertexLabels2.get(index));
		vertexLabels2.set(index, newAngleLabel);
		lineSource2.add(vertexLabels2.get(index));
	}
	
	private void refreshBaseGraphics() {
		refreshGraphics(vertexPositions, vertexPoints2, areaLabels, lines, labels, vertexLabels2, basePolygon, areaLabel2, null);
	}
	
	private void showMeasurePop() {
		fillKzInfo();
		// The popup is created once and reused. Data and listeners are set again on every show.
		if (measurePop2 == null) {
			measurePop2 = new ConfigZjdMeasurePop(mContext, rootView, 1);
		}
		

		measurePop2.setData(currentTuban, adjustLengthFlag, true, configDb);
		measurePop2.showAtLocation(rootView, Gravity.BOTTOM, 0 ,0);
		measurePop2.setPopListener(new ConfigZjdMeasurePop.OnPopListener() {
			
			@Override
			public void onGetSignFile(String pagerEditId, String path) {}
			
			@Override
			public void onGetSign(String pagerEditId, String path) {}
			
			@Override
			public void onSelectScan(int category) {
				mediaCategory = category;
				// Photo request codes 202 and 203 tell the two media categories apart when the
				// result comes back.
				if (AppSettings.TAKE_PHOTO_DIRECTLY) {
					if (mediaCategory == 0) {
						takeMedias(202);
					} else {
						takeMedias(203);
					}
				} else {
					if (mediaCategory == 0) {
						showPicSourceDialog(202);
					} else {
						showPicSourceDialog(203);
					}
				}
			}
			
			@Override
			public void onShowImgs(List<Media> mediaList, int selectedMediaIndex, int mediaCategory, boolean enableDelete) {
				ConfigZjdCompPlotAreaMgr.this.mediaCategory = mediaCategory;
				MediaPicViewActivity.start((MainActivity) mContext, selectedMediaIndex, false, mediaList, true, ConfigZjdCompPlotAreaMgr.this.mediaCategory, 1113);
			}
			
			@Override
			public void onSave() {
				if (measurePop2 != null) {
					// If the activity is finishing, returns before dismissing and before
					// saveResult.
					if (ContextUtil.isFinishing(mContext)) {
						return;
					}
					measurePop2.dismiss();
					ToastUtil.showMsg(mContext, "保存成功!");
				}
				saveResult();
			}
		});
		
		measurePop2.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Every dismissal steps back one step, including the one after a save.
				currentStep2--;
				updateStepUi();
			}
		});
	}
	

	/**
	 * isPre moves the line's start, which is vertex index. Otherwise it moves the end, vertex
	 * (index + 1) % size. The distance label is moved to the new midpoint.
	 */
	private void refreshLine(int index, boolean isPre, List<MapPos> posList, List<Line> lines,
			List<Text> labels) {
		if (posList == null || lines == null || lines.size() <= index) {
			return;
		}
		// 先更新线对象
		MapPosVector position = lines.get(index).getPoses();
		if (isPre) { // 修改线起点
			position.set(0, projection2.fromWgs84(posList.get(index)));
		} else {
			position.set(1, projection2.fromWgs84(posList.get((index + 1) % posList.size())));
		}
		lines.get(index).setPoses(position);
		
		// 修改线距离
		if (labels != null && labels.size() > index) {
			MapPos midPos = getMidPos(projection2.toWgs84(position.get(0)), projection2.toWgs84(position.get(1)));
			labels.get(index).setPos(projection2.fromWgs84(midPos));
			labels.get(index).setText(formatDistance(projection2.toWgs84(position.get(0)), projection2.toWgs84(position.get(1))));
		}
	}
	
	
	private void onLayerSwitchClick(View view) {
		LayerSwithUtil.showLayerSwithPop(mUiMgr, ((MainActivity) mContext).getMapLayerMgr());
	}
	
	private void addAreaText() {
		areaLabel2 = new Text(projection2.fromWgs84(getCenterPos2()),
				textStyle2, getAreaText());
		polygonSource.add(areaLabel2);
	}
	
	/**
	 * 更新顶点坐标，并修改图层显示
	 * 
	 * @param index 顶点索引
	 * @param pos   顶点坐标
	 */
	final void updateVertex(int index, MapPos pos) {
		// 坐标保留7位小数
		MapPos roundedPos = new MapPos(ParseUtil.toDouble(String.format(Locale.getDefault(), "%.7f", pos.getX()), pos.getX()),
				ParseUtil.toDouble(String.format(Locale.getDefault(), "%.7f", pos.getY()), pos.getY()));
		// Reset so a rejection from an earlier move does not carry over into this one.
		changed = false;
		editing = false;
		List<MapPos> tempPosList = null;
		List<Point> tempPoints = null;
		List<Text> tempAreaLabels = null;
		List<Line> tempLines = null;
		List<Text> tempLabels = null;
		List<Text> tempVertexLabels = null;
		Polygon tempGWPolygon = null;
		Text tempAreaLabel = null;
		Marker tempDelelteMarker = null;
		
		// When clickState is 111 the edited shape is the entry under currentKey in polygonMap.
		// Otherwise it is the base polygon, which has vertex labels but no delete marker.
		if (clickState != 111) {
			tempPosList = vertexPositions;
			tempPoints = vertexPoints2;
			tempAreaLabels = areaLabels;
			tempLines = lines;
			tempLabels = labels;
			tempVertexLabels = vertexLabels2;
			tempGWPolygon = basePolygon;
			tempAreaLabel = areaLabel2;
		} else {
			GWMultiPolygon multiPolygon = this.polygonMap.get(currentKey);
			tempPosList = multiPolygon.getPosList();
			tempPoints = multiPolygon.getPoints();
			tempLines = multiPolygon.getLines();
			tempLabels = multiPolygon.getDistTexts();
			tempVertexLabels = multiPolygon.getAngleTexts();
			tempGWPolygon = multiPolygon.getPolygon();
			tempAreaLabel = multiPolygon.getAreaTx();
			tempDelelteMarker = multiPolygon.getDelelteMarker();
		}
		List<MapPos> tempPosList2 = new ArrayList<MapPos>();
		for (int i = 0; i < tempPosList.size(); i++) {
			if (i == index) {
				tempPosList2.add(roundedPos);
			} else {
				tempPosList2.add(tempPosList.get(i));
			}
		}
		// 多边形相交、非法判断
		if (clickState == 111) {
			if (this.polygonMap != null && this.polygonMap.size() > 1) {
				for (Map.Entry<String, GWMultiPolygon> entry : this.polygonMap.entrySet()) {
					GWMultiPolygon plygon = entry.getValue();
					// Skips the polygon being edited so it is not tested against itself.
					if (!plygon.equals(this.polygonMap.get(currentKey))) {
						changed = !isEditLegal(index, roundedPos, plygon, tempPosList);
						if (changed) {
							// 多边形相交
							ThreadUtil.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									ToastUtil.showMsg(mContext, "绘制的多边形相交");
								}
							});
							return;
						}
					}
				}
			}
			// Tests the candidate outline against vertexPositions, the base outline, before the
			// self-validity check.
			changed = !GeoCheckUtil.isLegal(vertexPositions, tempPosList2);
			if (changed) {
				// 多边形相交
				ThreadUtil.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						ToastUtil.showMsg(mContext, "绘制的多边形相交");
					}
				});
				return;
			}
			editing = !PolygonUtil.isValid(tempPosList2);
			if (editing) {
				// 多边形非法
				ThreadUtil.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						ToastUtil.showMsg(mContext, "绘制的多边形不合法");
					}
				});
				editing = true;
				return;
			}
		} else if (clickState == 112 || clickState == 113) {
			if ((this.polygonMap != null && this.polygonMap.size() > 0)) {
				for (Map.Entry<String, GWMultiPolygon> entry : this.polygonMap.entrySet()) {
					GWMultiPolygon plygon = entry.getValue();
					changed = !isEditLegal(index, roundedPos, plygon, tempPosList2);
					if (changed) {
						// 多边形相交
						ThreadUtil.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								ToastUtil.showMsg(mContext, "绘制的多边形相交");
							}
						});
						return;
					}
				}
			}
		}
		// The stored vertex changes only here, after every check has passed. A rejected move
		// returns earlier and leaves geometry and labels as they were.
		tempPosList.set(index, roundedPos);
		// 移动定点，更新顶点信息
		tempPoints.get(index).setPos(projection2.fromWgs84(roundedPos));
		if (CollectionUtil.isNotEmpty(tempAreaLabels)) {
			tempAreaLabels.get(index).setPos(projection2.fromWgs84(roundedPos));
			tempAreaLabels.get(index).setStyle(createPointLabelStyle(roundedPos));
		}
		// 如果顶点小于2条边不考虑
		if (tempPosList.size() >= 2) {
			int indexNext = 0;
			boolean isPre = true;
			if (tempPosList.size() == 2) {
				indexNext = 0;
				isPre = index == 0 ? true : false;
			} else {
				refreshLine(index, true, tempPosList, tempLines, tempLabels);
				indexNext = (index - 1 + tempPosList.size()) % tempPosList.size();
				isPre = false;
			}
			refreshLine(indexNext, isPre, tempPosList, tempLines, tempLabels);
		}
		
		if (tempPosList.size() >= 3) {
			MapPosVector position = new MapPosVector();
			for (MapPos temp : tempPosList) {
				position.add(projection2.fromWgs84(temp));
			}
			tempGWPolygon.setPoses(position);
			
			// 移动定点，更新面积信息
			tempAreaLabel.setPos(projection2.fromWgs84(computeCentroid(tempPosList)));
			tempAreaLabel.setText(formatArea(tempPosList));
			if (tempDelelteMarker != null) {
				tempDelelteMarker.setPos(projection2.fromWgs84(computeCentroid(tempPosList)));
			}
			// 修改角度
			if (CollectionUtil.isNotEmpty(tempVertexLabels)) {
				// Angle label j uses vertices j, j+1 and j+2, so moving vertex k changes labels
				// k-2, k-1 and k. With 4 vertices and k = 0, that is labels 2, 3 and 0.
				refreshAngleText((index - 2 + tempPosList.size()) % tempPosList.size(), tempPosList, tempVertexLabels);
				refreshAngleText((index - 1 + tempPosList.size()) % tempPosList.size(), tempPosList, tempVertexLabels);
				refreshAngleText(index, tempPosList, tempVertexLabels);
			}
		}
		mapView2.invalidate();
	}
	
}
