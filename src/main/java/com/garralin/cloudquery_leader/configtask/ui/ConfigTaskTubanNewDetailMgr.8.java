package com.garralin.cloudquery_leader.configtask.ui;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.RegionEntity;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.record.AudioPlayer;
import com.garralin.base.permission.annotation.Permission;
import com.garralin.cloudquery_leader.permission.aspect.PermissionAspect;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.GCJ02Util;
import com.garralin.cloudquery_leader.util.GpsUtils;
import com.garralin.cloudquery_leader.util.MapUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.mobile.core.MapBounds;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.ScreenBounds;
import com.garralin.mobile.core.ScreenPos;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.vectorelements.Marker;

import garralin.tdtlibrary.util.GeoPoint;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ConfigTaskTubanNewDetailMgr extends BaseLayout implements
		View.OnClickListener,BaseFragment.OnKeyBoardLister
{
	private static Annotation ajc$anno$0;
	private static final JoinPoint.StaticPart ajc$tjp_0 = null;

	Map<String, String> tuBanKeyValue = new HashMap<String, String>();
	ConfigTaskTuban configTaskTuban;
	//任务信息
	ConfigTaskInfo taskInfo;
	private boolean showBottomAction = false;
	private boolean mIsDeleted = false;

	private GpsUtils mGpsUtils;
	private GpsUtils.OnSatelliteListener mOnSatelliteListener;

	private RegionEntity chosenRegion;
	private Projection m_proj;

	LocalVectorDataSource m_vdsPolygon = null;
	private Hashtable<String, Marker> arrowMarkers = new Hashtable<String, Marker>();
	private Marker playingVideoMaker;
	private List<Media> medias = new ArrayList<Media>();

	private boolean mCanCancel;

	private String mShareId;

	private String mUserTarget;
	private String mChatMsgId;
	private boolean mIsOnlinePreview;
	private List<Media> onlineMedias;

	private CloudResultReceiver cloudResultReciver;

	private TaskChangeReceiver mGalleryDelReceiver;
	
	class TaskChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean isAdd = intent.getBooleanExtra("isAdd", true);
			// The task id list is read only for removals; a missing flag counts as an addition.
			if(!isAdd) {
				intent.getStringArrayListExtra("taskIds");
			}
		}
	}
	private ViewGroup snapDetailLayout;

	@Override
	public void destroyLayout() {
		mIsDeleted = false;
		showBottomAction = false;
		// 关闭时需要清空所有自定义marker图标
		if(snapDetailLayout!=null) {
			mUiContainer.removeView(snapDetailLayout);
			snapDetailLayout = null;
			// m_vdsPolygon is cleared only while the detail layout exists; it is assumed to be set
			// whenever that layout is.
			m_vdsPolygon.clear();
			arrowMarkers.clear();
			if(playingVideoMaker!=null){
				playingVideoMaker = null;
			}

			medias.clear();
		}
		if(mGpsUtils!=null&&mOnSatelliteListener!=null){
			mGpsUtils.removeOnSatelliteListener(mOnSatelliteListener);
		}
		if(mGpsUtils!=null){
			mGpsUtils.removeSatelliteListener();
		}

		if(cloudResultReciver!=null) {
			// The field is nulled after unregistering so that a repeated destroyLayout does not
			// unregister twice, which Android rejects with an exception.
			mContext.unregisterReceiver(cloudResultReciver);
			cloudResultReciver = null;
		}

		if(mGalleryDelReceiver!=null) {
			mContext.unregisterReceiver(mGalleryDelReceiver);
			mGalleryDelReceiver = null;
		}

		medias.clear();
		mIsOnlinePreview = false;
		if(onlineMedias != null) {
			onlineMedias.clear();
		}

		mChatMsgId = null;

		mCanCancel = false;

		mShareId = null;

		mUserTarget = null;
		// Release errors are ignored so that the rest of the teardown still runs.
		try {
			AudioPlayer.release();
		} catch (Exception e) {}

		//恢复默认制图比例尺位置
		((MainActivity) mContext).getMapView().getOptions().setScaleBarPadding(new ScreenPos(DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 60)));
	}

	public boolean focusAndZoomToGalleryShape() {
		ArrayList<GeoPoint> pts = new ArrayList<GeoPoint>();


		double lonTb = StringUtil.getDouble(tuBanKeyValue.get("f_lon"), 0);
		double latTb = StringUtil.getDouble(tuBanKeyValue.get("f_lat"), 0);

		GeoPoint geoPoint = null;
		// The centre point counts only when both values are above zero, so a missing or unparsable
		// value (read as 0) leaves it out.
		if(lonTb > 0 && latTb > 0){
			// Degrees become integer millionths, e.g. lat 39.912345 gives 39912345.
			geoPoint = new GeoPoint((int)(latTb * 1e6),(int)(lonTb * 1e6));
		}

		if (geoPoint !=null ) {
			pts.add(geoPoint);
		}
		ArrayList<GeoPoint> basepolygon = MapUtil.getGeoPointList(tuBanKeyValue.get("f_shape1"));
		// f_shape1 takes precedence; f_shape is read only when f_shape1 yields no points.
		if (basepolygon != null && basepolygon.size() > 0) {
			pts.addAll(basepolygon);
		} else {
			ArrayList<GeoPoint> shapePolygon = MapUtil.getGeoPointList(tuBanKeyValue.get("f_shape"));

			if (shapePolygon != null && shapePolygon.size() > 0) {
				pts.addAll(shapePolygon);
			}
		}
		for (Media m : medias) {
			// Only media of type 1 that have both a non-zero latitude and longitude are added to
			// the bounds.
			if(m.getType()!=1||m.getLat()==0||m.getLon()==0) {
				continue;
			}
			GeoPoint pt = new GeoPoint((int) (m.getLat() * 1e6), (int) (m.getLon() * 1e6));
			if(CollectionUtil.isNotEmpty(pts)) {
				// Each qualifying media point goes just before the last collected point, so the
				// last point stays last; with an empty list it simply becomes the only point.
				pts.add(pts.size() -1 , pt);
			}else{
				pts.add(pt);
			}
		}
		// Returns false and leaves the map unchanged when no point was collected.
		if (CollectionUtil.isNotEmpty(pts)) {
			//缩放至矢量
			zoomToBound(pts);
			return true;
		}
		return false;
	}
	
	public boolean focusAndZoomToShapeWithoutMedia() {
		double lonTb = StringUtil.getDouble(tuBanKeyValue.get("f_lon"), 0);
		double latTb = StringUtil.getDouble(tuBanKeyValue.get("f_lat"), 0);

		GeoPoint geoPoint = null;
		if(lonTb > 0 && latTb > 0){
			geoPoint = new GeoPoint((int)(latTb * 1e6),(int)(lonTb * 1e6));
		}

		// Unlike focusAndZoomToGalleryShape, only f_shape is used, and the centre point is
		// appended at the end.
		ArrayList<GeoPoint> shapePolygon = MapUtil.getGeoPointList(tuBanKeyValue.get("f_shape"));
		if(geoPoint !=null ) {
			if(shapePolygon == null) {
				shapePolygon = new ArrayList<GeoPoint>();
			}
			shapePolygon.add(geoPoint);
		}
		if (CollectionUtil.isNotEmpty(shapePolygon)) {
			zoomToBound(shapePolygon);
			return true;
		}
		return false;
	}


	public String getBizId() {
		return taskInfo == null ? null : taskInfo.f_bizid;
	}

	@Permission(value = { android.Manifest.permission.ACCESS_FINE_LOCATION },requestCode = 233)
	public void getGps() {
		try {
			// 通过权限切面检查定位权限后再执行
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
			PermissionAspect aspect = PermissionAspect.aspectOf();
			Object[] args = {this, joinPoint};
			// The Permission aspect checks ACCESS_FINE_LOCATION before the body runs; any
			// Throwable it raises is rethrown unchanged in type.
			ProceedingJoinPoint proceedingJoinPoint = new ConfigTaskTubanNewDetailMgr$AjcClosure1(args).linkClosureAndJoinPoint(69648);
			// The annotation is looked up by reflection only on the first call and then kept in
			// the static field for later calls.
			Annotation annotation = ajc$anno$0;
			if (annotation == null) {
				annotation = ConfigTaskTubanNewDetailMgr.class.getDeclaredMethod("getGps").getAnnotation(Permission.class);
				ajc$anno$0 = annotation;
			}
			aspect.aProceedingJoinPoint(proceedingJoinPoint, (Permission) annotation);
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	public boolean getIsMyCreate() {

		boolean isMyCreate = false;

		if (configTaskTuban != null) {
			List<TaskField> taskFieldList = configTaskTuban.getTaskFields();
			if (CollectionUtil.isNotEmpty(taskFieldList)) {
				for (TaskField taskField : taskFieldList) {
					// Only the first field named f_ismycreate is checked; its value must be an
					// Integer, and only 1 means true.
					if (taskField.f_fieldname.equals("f_ismycreate")) {
						int ismycreate = (Integer) taskField.getValue();
						if (ismycreate == 1) {
							isMyCreate = true;
						}
						break;
					}
				}
			}
		}
		return isMyCreate;
	}

	public String getTubanId() {
		String val = tuBanKeyValue.get("f_id");
		if (val == null) {
			return null;
		} else {
			return val;
		}
	}

	@Override
	public void hiddenLayout() {
		if (snapDetailLayout != null) {
			snapDetailLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean isVisible() {
		return snapDetailLayout != null && snapDetailLayout.getVisibility() == View.VISIBLE;
	}

	public boolean locateToMyWorkArea(){
		if(chosenRegion!=null){
			// The bounds are used only when all four extents are non-zero; otherwise the region
			// centre is tried.
			if(chosenRegion.getXmin()!=0d && chosenRegion.getXmax()!=0 && chosenRegion.getYmin()!=0 && chosenRegion.getYmax()!=0){
				MapPos posXmin,posXmax;

 				// In GCJ-02 mode the WGS84 coordinates are converted before projecting, so they
 				// line up with the map tiles.
 				if(mApp.is_gcj02){
					posXmin = PubDef.getPosOnMapFrom84(m_proj,GCJ02Util.gps84ToGcj02(new MapPos(chosenRegion.getXmin(), chosenRegion.getYmin())));
					posXmax = PubDef.getPosOnMapFrom84(m_proj,GCJ02Util.gps84ToGcj02(new MapPos(chosenRegion.getXmax(), chosenRegion.getYmax())));

				}else{
					posXmin = PubDef.getPosOnMapFrom84(m_proj, new MapPos(chosenRegion.getXmin(), chosenRegion.getYmin()));
					posXmax = PubDef.getPosOnMapFrom84(m_proj, new MapPos(chosenRegion.getXmax(), chosenRegion.getYmax()));
 				}

				MapBounds mapbounds = new MapBounds(posXmin, posXmax);
				int delaytimemills = 500; //动画时间
				// The target screen area starts below the status bar.
				ScreenPos lefttop = new ScreenPos(0f, DensityUtil.getStatusBarHeight(mContext));
				ScreenPos rightbom = new ScreenPos(DensityUtil.getScreenWidth(mContext), DensityUtil.getScreenHeight(mContext));
				ScreenBounds screenbounds = new ScreenBounds(lefttop, rightbom);
				((MainActivity) mContext).getMapView().moveToFitBounds(mapbounds, screenbounds, false, delaytimemills / 1000.0f);
				return true;

			}else if(chosenRegion.getLat()!=0 && chosenRegion.getLon()!=0){
				int minDelay=500;

				((MainActivity) mContext).getMapView().setZoom(14, minDelay / 1000.0f);
				if (mApp.is_gcj02) {
					((MainActivity) mContext).getMapView().setFocusPos(PubDef.getPosOnMapFrom84(m_proj, GCJ02Util.gps84ToGcj02(chosenRegion.getLat(), chosenRegion.getLon())), minDelay / 1000.0f);
				} else {
					int lon = (int) (chosenRegion.getLon() * 1e6);
					int lat = (int) (chosenRegion.getLat() * 1e6);
					GeoPoint geoPoint = new GeoPoint(lat,lon);
					((MainActivity) mContext).getMapView().setFocusPos(PubDef.getPosOnMapFromGeoPoint(m_proj, geoPoint), minDelay / 1000.0f);
				}
				return true;
			}
		}
		return false;
	}

}
