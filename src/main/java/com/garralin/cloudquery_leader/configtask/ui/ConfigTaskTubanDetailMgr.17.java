package com.garralin.cloudquery_leader.configtask.ui;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.utils.PhotoRangeCalculate;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudServiceRoot;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.GCJ02Util;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;
import com.garralin.cloudquery_leader.wyjz.bean.VideoLocation;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.MapPosVectorVector;
import com.garralin.mobile.core.ScreenPos;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.graphics.Color;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.LineStyleBuilder;
import com.garralin.mobile.styles.PolygonStyleBuilder;
import com.garralin.mobile.vectorelements.Marker;
import com.garralin.mobile.vectorelements.Polygon;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigTaskTubanDetailMgr extends BaseLayout implements View.OnClickListener, BaseFragment.OnKeyBoardLister {
	private List<Media> medias = new ArrayList<Media>();

	ConfigTaskTuban configTaskTuban = null;

	private boolean mCanCancel = false;
	private String mShareId = null;
	private String mUserTarget = null;
	private String mChatMsgId = null;

	private int maxOffset, exitOffset;
	private Marker playingVideoMaker;
	private Polygon playingPolygon;
	private Projection m_proj;
	private List<Media> onlineMedias;
	private ScrollLayout scrollLayout;

	LocalVectorDataSource m_vdsPolygon = null;

	private Hashtable<String, Marker> arrowMarkers = new Hashtable<String, Marker>();

	private StringBuffer strErr = new StringBuffer();

	Map<String, String> tuBanKeyValue = new HashMap<>();


	class CloudResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts arriving while no tuban is shown, or with no ids, are ignored.
			if (intent == null || configTaskTuban == null) {
				return;
			}
			final ArrayList<String> ids = intent.getStringArrayListExtra("ids");
			if(CollectionUtil.isEmpty(ids)){
				return;
			}
			// 广播中的服务属于当前请求时，重置图标
			String requestId = tuBanKeyValue.get("f_requestid");
			if (!TextUtils.isEmpty(requestId)) {
				CloudServiceRoot cloudServiceRoot = new CloudServiceRoot();
				cloudServiceRoot.setRequestId(requestId);
				if (CloudDbManager.getInstance(mContext).getRootCloudQueryFromDbByRequestId(cloudServiceRoot, strErr)) {
					List<CloudService> cloudServices = cloudServiceRoot.getCloudServices();
					if(CollectionUtil.isNotEmpty(cloudServices)){
						for(CloudService cloudService : cloudServices){
							// The break leaves only the id loop, so resetCloudIcon can run once
							// for each matching service.
							for(String id : ids){
								if(cloudService.id.equals(id)){
									resetCloudIcon();
									break;
								}
							}
						}
					}
				}
			}
		}
	}

	class GalleryDelReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			boolean isAdd = intent.getBooleanExtra("isAdd", true);
			if (!isAdd) {
				ArrayList<String> taskIds = intent.getStringArrayListExtra("taskIds");

			}
		}
	}


	public void showLayout(ConfigTaskInfo configTaskInfo, ConfigTaskTuban configTaskTuban, boolean isRequest,
						   boolean isOnlinePreview, List<Media> onlineMedias, boolean canCancel, String shareId,
						   String userTarget, String mChatMsgId) {
		this.onlineMedias = onlineMedias;
		this.mChatMsgId = mChatMsgId;
		this.mCanCancel = canCancel;
		this.mShareId = shareId;
		this.mUserTarget = userTarget;
		// The extra sharing and preview fields are stored before delegating, so the base overload
		// sees them already set.
		showLayout(configTaskInfo, configTaskTuban, isRequest, isOnlinePreview);
	}

	@Override
	public void showLayoutFromStack() {
		addLayout();
		if (scrollLayout != null) {
			// Offsets saved from the earlier display are reapplied, because the layout is re-added
			// when it returns from the stack.
			scrollLayout.setMaxOffset(maxOffset);// 设置ScrollLayout最大偏移值
			scrollLayout.setExitOffset(exitOffset);
			invalidateScrollLayout(scrollLayout.getCurrentStatus());
			refreshWidgetLoc(scrollLayout.getCurrentStatus());
		}
		((MainActivity)mContext).onLayoutShown();
		((MainActivity)mContext).getMapView().getOptions().setScaleBarPadding(new ScreenPos(DensityUtil.dip2px(mContext, 10), DensityUtil.getRealHeight(mContext)*0.5f+ DensityUtil.dip2px(mContext, 120)));
	}

	public void showMediaLayer(Media media) {
		// Any arrow already drawn for this media id is removed first, so showing the same media
		// again replaces its marker instead of stacking a second one.
		if(arrowMarkers!=null&& !TextUtils.isEmpty(media.getId())&&arrowMarkers.containsKey(media.getId())) {
			m_vdsPolygon.remove(arrowMarkers.get(media.getId()));
			arrowMarkers.remove(media.getId());
		}
		Marker marker=null;
		if(media.getType()== 1&&!TextUtils.isEmpty(media.getAzimuth())) {
			MapPos mapPos;
			if (mApp.is_gcj02) {
				// gps84ToGcj02 takes latitude first, while the MapPos constructor in the other
				// branch takes longitude first.
				mapPos = GCJ02Util.gps84ToGcj02(media.getLat(), media.getLon());
			} else {
				mapPos = new MapPos(media.getLon(), media.getLat());
			}
			marker=new Marker(PubDef.getPosOnMapFrom84(m_proj, mapPos),getNomalMSB().buildStyle());
			// Azimuth is clockwise while marker rotation turns the other way, so it is mirrored
			// into 0..360: azimuth 90 gives 270, and azimuth 0 gives 360 % 360 = 0. A non-numeric
			// azimuth throws NumberFormatException here.
			marker.setRotation((360-Float.parseFloat(media.getAzimuth()))%360);
		}
		if(media.getType()==5){
			if(!TextUtils.isEmpty(media.getAzimuth())){
				MapPos mapPos;
				if (mApp.is_gcj02) {
					mapPos = GCJ02Util.gps84ToGcj02(media.getLat(), media.getLon());
				} else {
					mapPos = new MapPos(media.getLon(), media.getLat());
				}
				marker=new Marker(PubDef.getPosOnMapFrom84(m_proj, mapPos),
						getPlaneMSB(R.drawable.ic_map_plane).buildStyle());
				marker.setRotation((360-Float.parseFloat(media.getAzimuth()))%360);
			}
		}else if(media.getType()==2|| media.getType()==7){
			if(!TextUtils.isEmpty(media.getVideorecord())) {
				VideoLocation videoLocation = null;

				JSONObject vRecordObj = null;
				try {
					vRecordObj = new JSONObject(media.getVideorecord());
					videoLocation = new VideoLocation();
					// Both "starttime" and "startime" are accepted as the start key. If neither is
					// present, getDouble throws and the whole record is dropped.
					if (vRecordObj.has("starttime")) {
						videoLocation.starttime = vRecordObj.getDouble("starttime");
					} else {
						videoLocation.starttime = vRecordObj.getDouble("startime");
					}
					videoLocation.endtime = vRecordObj.getDouble("endtime");
					videoLocation.timeinterval = vRecordObj.getInt("timeinterval");

					JSONArray array = vRecordObj.getJSONArray("items");
					videoLocation.itemsList = new ArrayList<VideoLocation.Item>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject itemObj = (JSONObject) array.get(i);
						VideoLocation.Item item = videoLocation.new Item();
						item.position = itemObj.getInt("position");
						// Points may carry x/y or lon/lat. If neither pair is present, parsing
						// fails for the whole record.
						if(itemObj.has("x")){
							item.x = itemObj.getDouble("x");
						}else{
							item.x = itemObj.getDouble("lon");
						}
						if(itemObj.has("y")){
							item.y = itemObj.getDouble("y");
						}else{
							item.y = itemObj.getDouble("lat");
						}
						item.angel = itemObj.getDouble("angel");
						if (itemObj.has("altitude")) {
							item.altitude = itemObj.getDouble("altitude");
						}
						if (itemObj.has("yuntai")) {
							item.yuntai = itemObj.getDouble("yuntai");
						}

						videoLocation.itemsList.add(item);
					}
					media.setVideoLocation(videoLocation);
				} catch (JSONException e) {
					e.printStackTrace();
					videoLocation = null;
				}

				if (videoLocation != null && videoLocation.itemsList != null
						&& videoLocation.itemsList.size() > 0) {
					MapPos mapPos;
					if(mApp.is_gcj02){
						// Item y is the latitude and x the longitude, so y goes first into
						// gps84ToGcj02 and x first into MapPos.
						mapPos=GCJ02Util.gps84ToGcj02(videoLocation.itemsList.get(0).y , videoLocation.itemsList.get(0).x);
					}else {
						mapPos=new MapPos(videoLocation.itemsList.get(0).x, videoLocation.itemsList.get(0).y);
					}
					if(media.getType()==7){
						marker=new Marker(PubDef.getPosOnMapFrom84(m_proj, mapPos),getPlaneMSB(R.drawable.ic_map_plane).buildStyle());
					}else{
						marker=new Marker(PubDef.getPosOnMapFrom84(m_proj, mapPos),getNomalMSB().buildStyle());
					}
					// The first track point's angle sets the arrow direction, mirrored like
					// azimuth: 30 gives 330, and -30 gives 390 % 360 = 30.
					marker.setRotation((float) (360 - videoLocation.itemsList.get(0).angel) % 360);
				}
			}
		}
		// The marker is stored under the media id so a later call or updateVideoMSEL can find,
		// hide or replace it.
		if(marker!=null) {
			m_vdsPolygon.add(marker);
			arrowMarkers.put(media.getId(), marker);
		}
		// Only types 1, 2, 5 and 7 are tracked. A media with an existing id replaces the stored
		// entry in place, so the list holds one entry per id.
		if(media.getType()== 1||media.getType()== 2||media.getType()== 5||media.getType()== 7) {
			boolean isRep=false;
			for(int i=0;i<medias.size();i++){
				Media me=medias.get(i);
				if(media.getId().equals(me.getId())){
					medias.set(i,media);
					isRep=true;
				}
			}
			if(!isRep){
				medias.add(media);
			}
		}
	}

	public void snapBackBtnClick() {
		backBtnClick();
	}

	public void updateVideoMSEL(String id,int videoTime){
		for(Media media:medias){
			if(id.equals(media.getId())){
				// All direction arrows are hidden while a video position is shown, so only the
				// current playing marker points on the map.
				for(String mediaId:arrowMarkers.keySet()){
					arrowMarkers.get(mediaId).setVisible(false);
				}
				// Any previous playing marker and footprint polygon are removed first, so each
				// call leaves at most one of each on the map.
				if(playingVideoMaker!=null){
					m_vdsPolygon.remove(playingVideoMaker);
					playingVideoMaker=null;
				}
				if(playingPolygon!=null) {
					m_vdsPolygon.remove(playingPolygon);
					playingPolygon=null;
				}
				if(media.getVideoLocation()!=null&&media.getVideoLocation().itemsList!=null&&media.getVideoLocation().itemsList.size()>0){
					// videoTime is used directly as the item index. When it is past the end of the
					// track, no playing marker is drawn, but the arrow markers stay hidden.
					if(videoTime<media.getVideoLocation().itemsList.size()){
						MapPos mapPos;
						if(mApp.is_gcj02){
							mapPos=GCJ02Util.gps84ToGcj02(media.getVideoLocation().itemsList.get(videoTime).y, media.getVideoLocation().itemsList.get(videoTime).x);
						}else {
							mapPos=new MapPos(media.getVideoLocation().itemsList.get(videoTime).x,media.getVideoLocation().itemsList.get(videoTime).y);
						}
						if(media.getType() == 7){
							// A negative angle is moved into 0..360 before it is used as a
							// heading, so -30 becomes 330.
							double heading = media.getVideoLocation().itemsList.get(videoTime).angel < 0 ? 360f + media.getVideoLocation().itemsList.get(videoTime).angel : media.getVideoLocation().itemsList.get(videoTime).angel;
							MapPosVectorVector mapPosVector = new MapPosVectorVector();
							PolygonStyleBuilder styleBuilder = new PolygonStyleBuilder();
							styleBuilder.setColor(new Color(872349696));
							LineStyleBuilder lineStyleBuilder = new LineStyleBuilder();
							lineStyleBuilder.setColor(new Color(-16776961));
							lineStyleBuilder.setWidth(2.0f);
							styleBuilder.setLineStyle(lineStyleBuilder.buildStyle());
							playingPolygon = PhotoRangeCalculate.getPhotoRangePolygon(mContext, m_proj, media.getVideoLocation().itemsList.get(videoTime).altitude,
									heading, media.getVideoLocation().itemsList.get(videoTime).yuntai, 77, media.getVideoLocation().itemsList.get(videoTime).x, media.getVideoLocation().itemsList.get(videoTime).y, styleBuilder.buildStyle());
							m_vdsPolygon.add(playingPolygon);
							playingVideoMaker=new Marker(PubDef.getPosOnMapFrom84(m_proj, mapPos), getPlaneMSB(R.drawable.ic_map_cur_plane).buildStyle());
						}else{
							playingVideoMaker=new Marker(PubDef.getPosOnMapFrom84(m_proj, mapPos), getSelMSB().buildStyle());
						}
						playingVideoMaker.setRotation((float) (360 - media.getVideoLocation().itemsList.get(videoTime).angel) % 360);
						m_vdsPolygon.add(playingVideoMaker);
					}
				}
				break;
			}
		}
	}
}
