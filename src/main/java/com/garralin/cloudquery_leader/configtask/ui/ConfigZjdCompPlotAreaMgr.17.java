package com.garralin.cloudquery_leader.configtask.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.tools.InfoPopWindow;
import com.garralin.cloudquery_leader.app.GWMultiPolygon;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.quicksnap.SnapDetailMgr;
import com.garralin.cloudquery_leader.gis.check.PolygonValidator;
import com.garralin.base.permission.annotation.Permission;
import com.garralin.base.permission.annotation.PermissionCancel;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.GeoCheckUtil;
import com.garralin.cloudquery_leader.util.MapUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.cloudquery_leader.geometry.TapDispatcher;
import com.garralin.mobile.core.MapBounds;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.MapPosVector;
import com.garralin.mobile.core.ScreenBounds;
import com.garralin.mobile.core.ScreenPos;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.ui.MapView;
import com.garralin.mobile.vectorelements.Billboard;
import com.garralin.mobile.vectorelements.Line;
import com.garralin.mobile.vectorelements.Marker;
import com.garralin.mobile.vectorelements.Point;
import com.garralin.mobile.vectorelements.Polygon;
import com.garralin.mobile.vectorelements.Text;

import garralin.tdtlibrary.util.GeoPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ConfigZjdCompPlotAreaMgr extends ConfigZjdPlotAreaMgr {

	/**
	 * Forwards a signature path to the popup with its request code. A missing code (-1) is
	 * ignored, and so is a result arriving after destroyLayout has cleared infoPop.
	 */
	class SignResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				int reuestcode = intent.getIntExtra("REQUESTCODE", -1);
				String path = intent.getStringExtra("sign");
				if (reuestcode != -1 && infoPop != null) {
					infoPop.onSignResult(reuestcode, path);
				}
			}
		}

	}

	@Override
	protected boolean isVisible() {
		return mPlotAreaLayout!=null && mPlotAreaLayout.getVisibility()==View.VISIBLE;
	}
	@Override
	protected void addLayout() {
		if(!ViewUtil.checkViewAdded(mUiContainer, mPlotAreaLayout)){
			if(mPlotAreaLayout==null) {
				initUI();
			}
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mUiContainer.addView(mPlotAreaLayout, lp);
		}else{
			mPlotAreaLayout.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void destroyLayout() {
		if(mPlotAreaLayout!=null){
			mUiContainer.removeView(mPlotAreaLayout);
			mPlotAreaLayout = null;
		}
		if(mNewPolygonOverlay!=null){
			mNewPolygonOverlay.setEnabled(false);
			mNewPolygonOverlay = null;
		}
		m_pointList = null;
		m_points = null;
		m_lines = null;
		m_texts_dist = null;
		m_tps_point = null;
		m_texts_angle = null;
		m_polygon = null;
		m_text_area = null;
		centerMarker = null;
		centerPos = null;
		iv_adjust_point.setSelected(false);
		selectPosIndex = -1;
		selectPoint = null;
		selectMapPos = null;
		if (m_layerPoint != null) {
			((MainActivity) mContext).getMapView().getLayers().remove(m_layerPoint);
			m_layerPoint = null;
			m_vdsPoint = null;
		}
		if (m_layerLine != null) {
			((MainActivity) mContext).getMapView().getLayers().remove(m_layerLine);
			m_layerLine = null;
			m_vdsLine = null;
		}
		if (m_layerPolygon != null) {
			((MainActivity) mContext).getMapView().getLayers().remove(m_layerPolygon);
			m_layerPolygon = null;
			m_vdsPolygon = null;
		}
		if (m_layerCenter != null) {
			((MainActivity) mContext).getMapView().getLayers().remove(m_layerCenter);
			m_layerCenter = null;
			m_vdsCenter = null;
		}
		if (polygons != null){
			polygons.clear();
		}

		((MainActivity) mContext).getMapView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		// The receiver is nulled after unregistering, so a second teardown does not unregister it
		// twice, which would throw IllegalArgumentException.
		if (signResultReciver != null) {
			mContext.unregisterReceiver(signResultReciver);
			signResultReciver = null;
		}
		infoPop = null;
	}
	@Override
	public void hiddenLayout() {
		if(mPlotAreaLayout!=null){
			mPlotAreaLayout.setVisibility(View.GONE);
		}
		iv_adjust_point.setSelected(false);
		selectPosIndex = -1;
		selectPoint = null;
		selectMapPos = null;

		if (m_layerPoint != null) {
			((MainActivity) mContext).getMapView().getLayers().remove(m_layerPoint);
		}
		if (m_layerLine != null) {
			((MainActivity) mContext).getMapView().getLayers().remove(m_layerLine);
		}
		if (m_layerPolygon != null) {
			((MainActivity) mContext).getMapView().getLayers().remove(m_layerPolygon);
		}
		if (m_layerCenter != null) {
			((MainActivity) mContext).getMapView().getLayers().remove(m_layerCenter);
		}
		mCenterPos = ((MainActivity) mContext).getMapView().getFocusPos();
		mZoomLevel = ((MainActivity) mContext).getMapView().getZoom();
	}
	@Override
	public void backBtnClick() {

		// Teardown runs before the base class handles back. After it, the last entry in the layout
		// list is the screen being returned to, which is refocused.
		destroyLayout();

		((MainActivity)mContext).showMap(false,
				false, false, false,
				false, false, false,
				false, false, false);

		super.backBtnClick();

		if (mUiMgr.getLayoutList().size() != 0) {
			List<BaseLayout> lis = mUiMgr.getLayoutList();
			if (lis.get(lis.size() - 1) instanceof SnapDetailMgr) {
				((SnapDetailMgr) (lis.get(lis.size() - 1))).focusAndZoomToGallery();
			} else if (lis.get(lis.size() - 1) instanceof ConfigTaskTubanDetailMgr) {
				mUiMgr.getConfigTaskTubanDetailMgr().focusAndZoomToShapeWithoutMedia();
			}
		}
	}


	/**
	 * Moves vertex index to newMapPos, rounded to 7 decimals, or refuses the move. All checks run
	 * against a copy, and posList is changed only after they pass, so a refused move leaves the
	 * shape and its labels untouched.
	 */
	final void updatePos(int index, MapPos newMapPos) {
		int intcoords = 7;
		String coords = "%." + intcoords + "f";
		// "%.7f" turns 116.123456789 into "116.1234568". The raw coordinate is passed as the
		// second argument in case the formatted text does not parse back.
		double x = StringUtil.getDouble(String.format(Locale.getDefault(), coords, newMapPos.getX()), newMapPos.getX());
		double y = StringUtil.getDouble(String.format(Locale.getDefault(), coords, newMapPos.getY()), newMapPos.getY());

		MapPos pos = new MapPos(x, y);
		// Both flags are reset here so they describe only this call's outcome.
		isCover = false;
		isIllegal = false;

		//判断是否相交
		//判断是否跨多边形移点 以及所修改点是否合法
		List<MapPos> posList;
		List<Point> points;
		List<Text> tps = null;
		List<Line> lines;
		List<Text> distTexts;
		List<Text> angleTexts;
		Polygon polygon;
		Text areaText;
		Billboard uploadMarker;
		if (POINTIN == POINT_IN_POLYGONS) {
			GWMultiPolygon gwMultiPolygon = polygons.get(polygonKey);
			posList = gwMultiPolygon.getPosList();
			points = gwMultiPolygon.getPoints();
			lines = gwMultiPolygon.getLines();
			distTexts = gwMultiPolygon.getDistTexts();
			angleTexts = gwMultiPolygon.getAngleTexts();
			polygon = gwMultiPolygon.getPolygon();
			areaText = gwMultiPolygon.getAreaTx();
			uploadMarker = gwMultiPolygon.getDelelteMarker();
		} else {
			posList = m_pointList;
			points = m_points;
			tps = m_tps_point;
			lines = m_lines;
			distTexts = m_texts_dist;
			angleTexts = m_texts_angle;
			polygon = m_polygon;
			areaText = m_text_area;
			uploadMarker = null;
		}

		// Candidate ring with the moved vertex in place, used by the overlap and validity checks
		// below.
		List<MapPos> newposLis = new ArrayList<>();
		for (int i = 0; i < posList.size(); i++) {
			if (i == index) {
				newposLis.add(pos);
			} else {
				newposLis.add(posList.get(i));
			}
		}

		// A free drawing point is checked against every stored polygon. The first overlap posts a
		// toast on the UI thread and returns before anything is modified.
		if (POINTIN == POINT_IN_POINTLIST || POINTIN == DEFAULT) {       //非多边形内点
			if (polygons != null && polygons.size() > 0) {
				for (Map.Entry<String, GWMultiPolygon> entry : polygons.entrySet()) {
					GWMultiPolygon value = entry.getValue();
					isCover = !isUpdatePosLegal(index, pos, value, newposLis);
					if (isCover) {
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
		} else if (POINTIN == POINT_IN_POLYGONS) {      //多边形内点进行移动
			if (polygons != null) {
				// Moving a vertex of a stored polygon only needs the cross check when another
				// polygon exists.
				if (polygons.size() > 1) { //当绘制宗地中多于一个宗地时做移动点检

					for (Map.Entry<String, GWMultiPolygon> entry : polygons.entrySet()) {
						GWMultiPolygon value = entry.getValue();
						// The polygon being edited is skipped so it is not tested against itself.
						if (value.equals(polygons.get(polygonKey))) {
							continue;
						}
						isCover = !isUpdatePosLegal(index, pos, value, posList);
						if (isCover) {  //移除跨其他polygon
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

				isCover = !GeoCheckUtil.isLegal(m_pointList, newposLis);
				if (isCover) {
					ThreadUtil.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtil.showMsg(mContext, "绘制的多边形相交");
						}
					});
					return;
				}

				// Rejects a ring that overlaps another polygon but is malformed by itself.
				isIllegal = !PolygonValidator.isValid(newposLis);
				if (isIllegal) {
					ThreadUtil.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtil.showMsg(mContext, "绘制的多边形不合法");
						}
					});
					isIllegal = true;
					return;
				}
			}

		}

		// Commit point: from here on the model and every map element follow the new position.
		posList.set(index, pos);
		//	updateUI
		points.get(index).setPos(m_proj.fromWgs84(pos));
		// tps stays null when editing a stored polygon, so this only runs for the free drawing.
		if (CollectionUtil.isNotEmpty(tps)) {
			tps.get(index).setPos(m_proj.fromWgs84(pos));
			tps.get(index).setStyle(getTextPointStyle(pos));
		}
		// With two vertices there is a single line at index 0. With n >= 3 the moved vertex
		// touches two edges: the one starting at index and the one ending there, (index - 1 + n) %
		// n. For n = 4 and index 0 that is edge 3; adding n keeps the modulo non-negative.
		if (posList.size() >= 2) {
			int lineIndex;
			boolean isNewLine;
			if (posList.size() == 2) {
				lineIndex = 0;
				isNewLine = index == 0;
			} else {
				updateLineAndDist(index, true, posList, lines, distTexts);
				lineIndex = (index - 1 + posList.size()) % posList.size();
				isNewLine = false;
			}
			updateLineAndDist(lineIndex, isNewLine, posList, lines, distTexts);

		}


		// Polygon outline, area label and delete marker only exist from three vertices on.
		if (posList.size() >= 3) {
			MapPosVector posVector = new MapPosVector();
			for (MapPos mapPos : posList) {
				posVector.add(m_proj.fromWgs84(mapPos));
			}
			polygon.setPoses(posVector);
			areaText.setPos(m_proj.fromWgs84(getAreaTextPos(posList)));
			areaText.setText(getAreaTextStr(posList));
			// uploadMarker is null for the free drawing, and the marker shares the area label's
			// position.
			if (uploadMarker != null) {
				uploadMarker.setPos(m_proj.fromWgs84(getAreaTextPos(posList)));
			}
			if (CollectionUtil.isNotEmpty(angleTexts)) {
				// The three angle labels updated are index-2, index-1 and index, wrapped around.
				// For n = 5 and index 0 that gives 3, 4 and 0.
				updateAngle((index - 2 + posList.size()) % posList.size(), posList, angleTexts);
				updateAngle((index - 1 + posList.size()) % posList.size(), posList, angleTexts);
				updateAngle(index, posList, angleTexts);
			}
		}

		mMapView.invalidate();
	}

	/**
	 * Fits all vertices (WGS84) into the screen area below the status bar and above the bottom 90
	 * dp.
	 */
	private void zoomToBound(List<MapPos> posList){
		java.util.ArrayList<garralin.tdtlibrary.util.GeoPoint> allPoints = new java.util.ArrayList<GeoPoint>();
		for(int i=0;i<posList.size();i++){
			allPoints.add(PubDef.MapPos84ToGeoPoint(posList.get(i)));
		}
		MapBounds mapBounds = MapUtil.getMapBounds(m_proj,allPoints);
		ScreenPos min = new ScreenPos(0,DensityUtil.getStatusBarHeight(mContext));
		ScreenPos max = new ScreenPos(DensityUtil.getScreenWidth(mContext),DensityUtil.getScreenHeight(mContext)-DensityUtil.dip2px(mContext,90));
		ScreenBounds temp = new ScreenBounds(min,max);
		mMapView.moveToFitBounds(mapBounds,temp,false,0);
	}


	@Override
	@Permission(value = Manifest.permission.RECORD_AUDIO, requestCode = 12)
	public void getAudioPermission(int workType){}


	@Override
	@PermissionCancel(rquestCode = 122)
	public void onTakeMediaPermissionCancel() {
		ToastUtil.showMsg(mContext, "请在设置中打开拍照权限，否则该功能无法使用！");
	}

	@Override
	public void changeMedia(Media gallery) {
		// Stores the new type, then reloads both tabs newest first: 202 into slot 0 and 203 into
		// slot 1. A null query result becomes an empty list, so the popup always gets a list.
		if (gallery != null) {
			dataManager.updateMediaTypetype(gallery.getTypeType(), " f_id = ? ",
					new String[]{gallery.getId()});
			if (infoPop != null) {
				String[] param = {tuBanKeyValue.get("f_id"), String.valueOf(202)};
				List<Media> lis_bgj_gallery = dataManager.selectMedias("f_galleryid=? and f_typetype = ? ",
						param, "order by f_time desc", null, strErr);
				if (lis_bgj_gallery == null) {
					lis_bgj_gallery = new ArrayList<Media>();
				}
				infoPop.setMediaList(0, lis_bgj_gallery);
				String[] param2 = {tuBanKeyValue.get("f_id"), String.valueOf(203)};
				List<Media> lis_zx_gallery = dataManager.selectMedias("f_galleryid=? and f_typetype = ? ",
						param2, "order by f_time desc", null, strErr);
				if (lis_zx_gallery == null) {
					lis_zx_gallery = new ArrayList<Media>();
				}
				infoPop.setMediaList(1, lis_zx_gallery);
			}
		}
	}

	@Override
	public void deleteMedia(Media gallery) {
		if (gallery != null) {

			// The delete also matches the current tuban's f_id, so media of other records are
			// untouched. Only the tab given by who is reloaded: 0 maps to 202, anything else to
			// 203.
			dataManager.deleteMedia("f_id = ? and f_galleryid = ?",
					new String[]{gallery.getId(), tuBanKeyValue.get("f_id")});
			if (infoPop != null) {
				String[] param;
				if (who == 0) {
					param = new String[]{tuBanKeyValue.get("f_id"), String.valueOf(202)};
				} else {
					param = new String[]{tuBanKeyValue.get("f_id"), String.valueOf(203)};
				}
				List<Media> listGallery = dataManager.selectMedias("f_galleryid=? and f_typetype = ? ",
						param, "order by f_time desc", null, strErr);
				if (listGallery == null) {
					listGallery = new ArrayList<Media>();
				}
				infoPop.setMediaList(who, listGallery);
			}
		}

	}

	private static int POINT_IN_POLYGONS;
	private static int POINT_IN_POINTLIST;
	private static int DEFAULT;

	private InfoPopWindow infoPop;
	private SignResultReceiver signResultReciver;
	private int who;

	ConfigTaskDataManager dataManager;

	Map<String,String> tuBanKeyValue = new HashMap<>();

	private boolean isCover;
	private boolean isIllegal;
	private ImageView iv_adjust_point;
	private MapPos mCenterPos;
	private ViewGroup mPlotAreaLayout;
	private float mZoomLevel;
	private String polygonKey;
	private Map<String, GWMultiPolygon> polygons;
	private MapPos selectMapPos;
	private Point selectPoint;
	private TapDispatcher mNewPolygonOverlay = null;
	public LocalVectorDataSource m_vdsPoint = null;
	public LocalVectorDataSource m_vdsLine = null;
	private LocalVectorDataSource m_vdsPolygon = null;
	private LocalVectorDataSource m_vdsCenter = null;
	public VectorLayer m_layerPoint = null;
	public VectorLayer m_layerLine = null;
	public VectorLayer m_layerPolygon = null;
	public VectorLayer m_layerCenter = null;
	ArrayList<MapPos> m_pointList = null;
	private ArrayList<Line> m_lines = null;
	private ArrayList<Text> m_texts_dist = null;
	private ArrayList<Text> m_tps_point = null;
	ArrayList<Text> m_texts_angle = null;
	private ArrayList<Point> m_points = null;
	private Polygon m_polygon = null;
	private Text m_text_area = null;
	private Marker centerMarker = null;
	private MapPos centerPos = null;
	StringBuffer strErr = new StringBuffer();
	private int selectPosIndex = -1;
	/**
	 * The edit mode starts as DEFAULT, which updatePos treats like editing the free point list.
	 */
	private int POINTIN = ConfigZjdCompPlotAreaMgr.DEFAULT;
	private MapView mMapView;
	private Projection m_proj;
}
