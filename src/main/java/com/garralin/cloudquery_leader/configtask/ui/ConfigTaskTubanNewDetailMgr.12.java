package com.garralin.cloudquery_leader.configtask.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.app.utils.PhotoRangeCalculate;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudServiceRoot;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.GCJ02Util;
import com.garralin.cloudquery_leader.wyjz.bean.VideoLocation;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.MapPosVectorVector;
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

public class ConfigTaskTubanNewDetailMgr extends BaseLayout implements
		 View.OnClickListener, BaseFragment.OnKeyBoardLister {

    public  void snapBackBtnClick(){
        backBtnClick();
    }

    ConfigTaskTuban configTaskTuban;
	private Polygon playingPolygon;
	private Marker playingVideoMaker;
	private List<Media> medias = new ArrayList<>();

    LocalVectorDataSource m_vdsPolygon = null;
    private Hashtable<String, Marker> arrowMarkers = new Hashtable<>();
    private StringBuffer strErr = new StringBuffer();
    Map<String, String> tuBanKeyValue = new HashMap<>();

    public void showMediaLayer(Media media) {
        if(arrowMarkers != null){

            // Drops this media's previous arrow before a new one is drawn, so repeated calls for
            // the same id never stack markers. Media with an empty id skip this and are never
            // replaced.
            if(!TextUtils.isEmpty(media.getId()) && arrowMarkers.containsKey(media.getId())){
                m_vdsPolygon.remove(arrowMarkers.get(media.getId()));
                arrowMarkers.remove(media.getId());
            }
        }

        // Type 1 adds and records its marker here directly. photoICon stays null for it, so the
        // shared add further down does not draw it twice.
        if (media.getType() == 1){
            if(!TextUtils.isEmpty(media.getAzimuth())){
                MapPos p;
                if ((mApp.is_gcj02)) {
                    // gps84ToGcj02 takes latitude first, while MapPos is built longitude first.
                    // Keep the two argument orders as they are.
                    p = GCJ02Util.gps84ToGcj02(media.getLat(), media.getLon());
                } else {//默认为84
                    p = new MapPos(media.getLon(), media.getLat());
                }
                Marker photoICon1 = new Marker(PubDef.getPosOnMapFrom84(m_proj, p), getNomalMSB()
                        .buildStyle());
                float f = Float.parseFloat(media.getAzimuth());
                // Converts the azimuth into the marker rotation. For example, 90 becomes 270, and
                // 0 becomes 0 rather than 360. Java's % keeps the sign, so an azimuth above 360
                // gives a negative result, e.g. 370 gives -10.
                f = (360 - f) % 360;
                photoICon1.setRotation(f);
                m_vdsPolygon.add(photoICon1);
                arrowMarkers.put(media.getId(), photoICon1);
            }
        }

        Marker photoICon = null;
        if(media.getType() == 5){
            if(!TextUtils.isEmpty(media.getAzimuth())){
                MapPos p;
                if ((mApp.is_gcj02)) {
                    p = GCJ02Util.gps84ToGcj02(media.getLat(), media.getLon());
                } else {//默认为84
                    p = new MapPos(media.getLon(), media.getLat());
                }
                photoICon = new Marker(PubDef.getPosOnMapFrom84(m_proj, p), getPlaneMSB(2131166092)
                        .buildStyle());
                float f = Float.parseFloat(media.getAzimuth());
                f = (360 - f) % 360;
                photoICon.setRotation(f);
            }
        } else if(media.getType() == 2 || media.getType() == 7) {
            if (!TextUtils.isEmpty(media.getVideorecord())) {
                VideoLocation videoLocation = null;

                // A missing required key (endtime, timeinterval, items, position, angel) throws
                // and aborts the whole parse. The media then keeps its old video location and gets
                // no marker. altitude and yuntai are optional.
                try {
                    JSONObject json = new JSONObject(media.getVideorecord());
                    videoLocation = new VideoLocation();

                    // Both "starttime" and "startime" are accepted. Likewise x/lon and y/lat are
                    // accepted below, with x and y preferred.
                    if (json.has("starttime")) {
                        videoLocation.starttime = json.getDouble("starttime");
                    }else{
                        videoLocation.starttime = json.getDouble("startime");
                    }
                    videoLocation.endtime = json.getDouble("endtime");
                    videoLocation.timeinterval = json.getInt("timeinterval");
                    JSONArray items = json.getJSONArray("items");

                    videoLocation.itemsList = new ArrayList<>();

                    for (int i = 0; i < items.length(); i++) {

                        JSONObject itemObject = (JSONObject) items.get(i);

                        VideoLocation.Item item = videoLocation.new Item();
                        item.position = itemObject.getInt("position");
                        if(itemObject.has("x")){
                            item.x = itemObject.getDouble("x");
                        }else{
                            item.x = itemObject.getDouble("lon");
                        }

                        if(itemObject.has("y")){
                            item.y = itemObject.getDouble("y");
                        }else{
                            item.y = itemObject.getDouble("lat");
                        }

                        item.angel = itemObject.getDouble("angel");
                        if(itemObject.has("altitude")){
                            item.altitude = itemObject.getDouble("altitude");
                        }
                        if(itemObject.has("yuntai")){
                            item.yuntai = itemObject.getDouble("yuntai");
                        }
                        videoLocation.itemsList.add(item);
                    }
                    media.setVideoLocation(videoLocation);

                } catch (JSONException e) {

                    e.printStackTrace();
                    videoLocation = null;
                }

                // The first track item gives the marker's initial position and heading.
                if (videoLocation != null &&
                        videoLocation.itemsList != null &&
                        videoLocation.itemsList.size() > 0) {
                    MapPos p;
                    if ((mApp.is_gcj02)) {
                        p = GCJ02Util.gps84ToGcj02(videoLocation.itemsList.get(0).y, videoLocation.itemsList.get(0).x);
                    } else {//默认为84
                        p = new MapPos(videoLocation.itemsList.get(0).x, videoLocation.itemsList.get(0).y);
                    }
                    if(media.getType() == 7){

                        photoICon = new Marker(PubDef.getPosOnMapFrom84(m_proj, p), getPlaneMSB(2131166092)
                                .buildStyle());
                    }else {
                        photoICon = new Marker(PubDef.getPosOnMapFrom84(m_proj, p), getNomalMSB()
                                .buildStyle());

                    }

                    float f = (float) (360 - videoLocation.itemsList.get(0).angel);
                    f = f % 360;
                    photoICon.setRotation(f);
                }

            }
        }


        if(photoICon != null){
            m_vdsPolygon.add(photoICon);
            arrowMarkers.put(media.getId(), photoICon);
        }

        // Only types 1, 2 and 5 are kept in medias, and only these can be found later by
        // updateVideoMSEL. getId() must not be null here.
        if(media.getType() == 1 || media.getType() == 2 ||
                media.getType() == 5){
            int index = -1;
            //查看当前是否存在了
            for (int i = 0; i < medias.size(); i++) {
                Media media1 = medias.get(i);
                if(media.getId().equals(media1.getId())){
                    medias.set(i,media);
                    // Used only as a found flag. The loop does not stop, so every entry with this
                    // id is replaced.
                    index = 1;
                }
            }
            if(index == -1){
                medias.add(media);
            }


        }
    }


    private Projection m_proj;

    /**
     * Shows the video marker for one track item. All arrow markers are hidden rather than removed,
     * and the previous playing marker and polygon are removed first, so at most one of each is on
     * the map. index must not be negative. An index past the end hides the arrows and draws
     * nothing.
     */
    public void updateVideoMSEL(String videoId, int index) {
        for (Media media : medias) {
            if (videoId.equals(media.getId())) {
                for (String key : arrowMarkers.keySet()) {
                    Marker marker = arrowMarkers.get(key);
                    marker.setVisible(false);
                }
                if (playingVideoMaker != null) {
                    m_vdsPolygon.remove(playingVideoMaker);
                    playingVideoMaker = null;
                }
                if (playingPolygon != null) {
                    m_vdsPolygon.remove(playingPolygon);
                    playingPolygon = null;
                }
                if (media.getVideoLocation() != null && media.getVideoLocation().itemsList != null &&
                        media.getVideoLocation().itemsList.size() > 0) {
                    if (index < media.getVideoLocation().itemsList.size()) {
                        MapPos p;
                        if (mApp.is_gcj02) {
                            p = GCJ02Util.gps84ToGcj02(media.getVideoLocation().itemsList.get(index).y,
                                    media.getVideoLocation().itemsList.get(index).x);
                        } else {
                            p = new MapPos(media.getVideoLocation().itemsList.get(index).x,
                                    media.getVideoLocation().itemsList.get(index).y);
                        }
                        if (media.getType() == 7) {
                            double angel;

                            // Brings a negative angle into 0–360 for the range polygon, e.g. -30
                            // becomes 330.
                            if (media.getVideoLocation().itemsList.get(index).angel < 0) {
                                double angel1 = media.getVideoLocation().itemsList.get(index).angel;
                                angel = angel1 + 360;
                            } else {
                                angel = media.getVideoLocation().itemsList.get(index).angel;
                            }

                            MapPosVectorVector posVectorVector = new MapPosVectorVector();
                            PolygonStyleBuilder polygonStyleBuilder = new PolygonStyleBuilder();
                            // ARGB values: a mostly transparent red fill with a blue outline 2
                            // wide.
                            polygonStyleBuilder.setColor(new Color(0x33ff0000));
                            LineStyleBuilder lineStyleBuilder = new LineStyleBuilder();
                            lineStyleBuilder.setColor(new Color(0xff0000ff));
                            lineStyleBuilder.setWidth(2);
                            polygonStyleBuilder.setLineStyle(lineStyleBuilder.buildStyle());
                            playingPolygon = PhotoRangeCalculate.getPhotoRangePolygon(mContext, m_proj,
                                    media.getVideoLocation().itemsList.get(index).altitude,
                                    angel,
                                    media.getVideoLocation().itemsList.get(index).yuntai,
                                    77d,
                                    media.getVideoLocation().itemsList.get(index).x,
                                    media.getVideoLocation().itemsList.get(index).y,
                                    polygonStyleBuilder.buildStyle());


                            m_vdsPolygon.add(playingPolygon);

                            playingVideoMaker = new Marker(PubDef.getPosOnMapFrom84(m_proj, p), getPlaneMSB(2131166093)
                                    .buildStyle());
                        } else {
                            playingVideoMaker = new Marker(PubDef.getPosOnMapFrom84(m_proj, p), getSelMSB
                                    ().buildStyle());

                        }
                        // Uses the raw angle, not the normalized one. For example, -30 gives 390 %
                        // 360 = 30.
                        playingVideoMaker.setRotation((float)(360 - media.getVideoLocation().itemsList.get(index).angel) % 360);
                        m_vdsPolygon.add(playingVideoMaker);
                    }

                }
                // Only the first media with a matching id is handled.
                break;
            }
        }
    }

    class TaskChangeReceiver extends BroadcastReceiver {
        @SuppressWarnings("unused")
        @Override
        public void onReceive(Context context, Intent intent) {
            final boolean isAdd = intent.getBooleanExtra("isAdd", true);
            if (!isAdd) {
                ArrayList<String> taskIds = intent.getStringArrayListExtra("taskIds");
            }
        }
    }

    // 接收云查询完成的广播
    class CloudResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every guard returns quietly. Without a stored f_requestid nothing can be looked up.
            if (intent == null){
                return;
            }
            if (configTaskTuban == null){
                return;
            }

            ArrayList<String> ids = intent.getStringArrayListExtra("ids");
            if(CollectionUtil.isEmpty(ids)){
                return;
            }


            if (TextUtils.isEmpty(tuBanKeyValue.get("f_requestid"))) {
                return;
            }
            CloudServiceRoot cloudServiceRoot = new CloudServiceRoot();
            cloudServiceRoot.setRequestId(tuBanKeyValue.get("f_requestid"));
            // Errors are appended to the shared strErr buffer, which is never cleared here.
            boolean ret = CloudDbManager.getInstance(mContext).getRootCloudQueryFromDbByRequestId(cloudServiceRoot, strErr);
            if (ret) {
                if (CollectionUtil.isNotEmpty(cloudServiceRoot.getCloudServices())) {
                    List<CloudService> cloudServices = cloudServiceRoot.getCloudServices();
                    for (CloudService cloudService : cloudServices) {
                        for (String id : ids) {
                            if (cloudService.id.equals(id)) {
                                // The break leaves only the inner loop. If several services match
                                // ids, resetCloudIcon runs once per matching service.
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
