package com.garralin.cloudquery_leader.configtask.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.utils.PhotoRangeCalculate;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudServiceRoot;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigZjdWy3Fragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseJbxxFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseWithAudioFragment;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.record.AudioPlayer;
import com.garralin.cloudquery_leader.util.GpsUtils;
import com.garralin.cloudquery_leader.video.db.VideoDb;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;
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

/**
 * 任务列表->图斑明细列表界面
 *
 */
public class ConfigTaskTubanDetailMgr extends BaseLayout implements View.OnClickListener,
        BaseFragment.OnKeyBoardLister {

    private ViewGroup snapDetailLayout;
    private Projection m_proj;
    LocalVectorDataSource m_vdsPolygon = null;
    /**
     * Markers are keyed by media id, which setArrowMSEL matches against Media.getId().
     */
    private Hashtable<String,Marker> arrowMarkers=new Hashtable<String,Marker>();
    private ScrollLayout scrollLayout;
    private boolean isShowJbxxFG, isShowSituatFG;

    private ImageView snapDetailIvCloud;

    private TextView task_detail_video_tv;
    private LinearLayout task_detail_video_ll;
    private ImageView task_detail_video_iv;

    ConfigTaskInfo taskInfo;

    /***任务录入基本信息界面***/
    BaseJbxxFragment jbxxFragment;
    BaseWithAudioFragment situationFragment, situation2Fragment;//现状录入界面

    private Polygon playingPolygon;
    private Marker playingVideoMaker;
    private boolean mIsOnlinePreview;
    private boolean mIsDeleted = false;
    private List<Media> medias = new ArrayList<Media>();
    /**底部操作*/
    private boolean showBottomAction=false;
    private LinearLayout bottomActionLayout;
    private LinearLayout savePhotoReal;
    private LinearLayout delPhotoReal;

    private LinearLayout bottomAction;// 操作布局
    private boolean drawChange = false;

    private GpsUtils mGpsUtils;// GPS信息类
    private View view_draw;//绘制图斑区域
    private View dikuaiImg;
    private CloudResultReceiver cloudResultReciver;
    private GalleryDelReceiver mGalleryDelReceiver;
    private boolean isShowSituat2FG=false;
    private GpsUtils.OnSatelliteListener mOnSatelliteListener;
    //在线查看
    private Button bottomSaveShareBtn;
    private boolean mCanCancel;
    private Button bottomCancelShareBtn;

    class GalleryDelReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as an add, so nothing is read.
            boolean isAdd = intent.getBooleanExtra("isAdd", true);
            if(!isAdd){
                List<String> taskIds = intent.getStringArrayListExtra("taskIds");
            }
        }
    }


    private StringBuffer strErr=new StringBuffer();

    /**图斑明细*/
    Map<String,String> tuBanKeyValue = new HashMap<String,String>();


    /**
     * Map elements and media are cleared only when the layout was attached. Receivers are nulled
     * after unregistering, so a second call does not unregister them again, which Android would
     * reject with an exception.
     */
    @Override
    public void removeLayout() {
        super.removeLayout();
        mIsDeleted = false;
        if (snapDetailLayout != null) {
            mUiContainer.removeView(snapDetailLayout);
            snapDetailLayout = null;
            m_vdsPolygon.clear();
            arrowMarkers.clear();
            playingVideoMaker = null;
            medias.clear();
        }

        // The specific satellite listener is detached before the general satellite listening is
        // stopped.
        if(mGpsUtils != null){
            if(mOnSatelliteListener != null){
                mGpsUtils.removeOnSatelliteListener(mOnSatelliteListener);
            }
        }
        if(mGpsUtils != null){
            mGpsUtils.removeSatelliteListener();
        }
        if(cloudResultReciver!=null){
            mContext.unregisterReceiver(cloudResultReciver);
            cloudResultReciver = null;
        }
        if(mGalleryDelReceiver!=null){
            mContext.unregisterReceiver(mGalleryDelReceiver);
            mGalleryDelReceiver = null;
        }
        // Any failure while stopping audio is swallowed so teardown always finishes.
        try {
            AudioPlayer.stop();
        } catch (Exception e) {
        }
    }
    public void resetCloudIcon(){
        // Online previews and rows without a request id skip the database and always show the
        // plain cloud icon.
        if(mIsOnlinePreview || TextUtils.isEmpty(tuBanKeyValue.get("f_requestid"))){
            snapDetailIvCloud.setImageResource(R.drawable.cloud_result_icon);
            return;
        }
        CloudServiceRoot root = new CloudServiceRoot();
        root.setRequestId(tuBanKeyValue.get("f_requestid"));
        CloudDbManager dbMgr = CloudDbManager.getInstance(mContext);
        // If the lookup fails, the icon keeps whatever image it had before; the error text goes
        // into strErr.
        if(dbMgr.getRootCloudQueryFromDbByRequestId(root, strErr)){
            List<Integer> executing = new ArrayList<Integer>();
            List<Integer> executed = new ArrayList<Integer>();
            for (CloudService service : root.getCloudServices()) {
                // Only states 1 and 3 are counted; services in any other state make the stop icon
                // appear unless something is still in state 1.
                if (service.state == 1) {
                    executing.add(service.tag);
                } else if (service.state == 3) {
                    executed.add(service.tag);
                }
            }

            if (executing.size() > 0) {
                snapDetailIvCloud.setImageResource(R.drawable.cloud_result_doing_icon);
            } else {
                // If the service list is empty, both counts are 0, so the plain icon is shown.
                // Otherwise the plain icon needs every service in state 3. Any other mix with
                // nothing in state 1 shows the stop icon.
                if (executed.size() == root.getCloudServices().size())
                    snapDetailIvCloud.setImageResource(R.drawable.cloud_result_icon);
                else {
                    snapDetailIvCloud.setImageResource(R.drawable.cloud_result_stop_icon);
                }
            }
        }
    }

    public void resetVideoIcon(){
        // taskInfo must be set. The lookup is by the task's bizid and the row's f_id, and the
        // button shows the waiting state whenever a video record exists.
        boolean hasVideo = VideoDb.getInstance(mContext).hasVideo(taskInfo.f_bizid, tuBanKeyValue.get("f_id"));
        if (hasVideo) {
            task_detail_video_ll.setBackgroundResource(R.drawable.task_doing_status_bg);
            task_detail_video_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.gallery_icon_waitcall));
            task_detail_video_tv.setText("等待呼叫");
        }else{
            task_detail_video_ll.setBackgroundResource(R.drawable.task_unstart_status_bg);
            task_detail_video_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.gallery_icon_videorequest));
            task_detail_video_tv.setText("视频请求");
        }
    }

    /**
     * The previous video marker and footprint polygon are removed first, so at most one footprint
     * is on the map at a time. An empty sel restores every marker's normal style and shows it. Any
     * other value highlights the matching marker and hides the rest. sel must not be null.
     */
    public void setArrowMSEL(String sel) {
        if (playingVideoMaker != null) {
            m_vdsPolygon.remove(playingVideoMaker);
            playingVideoMaker = null;
        }
        if( playingPolygon != null ){
            m_vdsPolygon.remove(playingPolygon);
            playingPolygon = null;
        }

        // Keys are media ids; a marker only gets a style when a Media in medias has the same id.
        for(String key:arrowMarkers.keySet())
        {
        	if(key.equals(sel)){
        		for(Media media:medias){
        			if(media.getId().equals(key)){
        				MapPos loc = null;
        				if(media.getType() == 1){
        					arrowMarkers.get(key).setStyle(getSelMSB().buildStyle());
        					arrowMarkers.get(key).setVisible(true);
                    		// A zero longitude or latitude is treated as having no position, so
                    		// the map is not re-centred.
                    		if(0 != media.getLon() && 0 != media.getLat()){
                               loc = new MapPos(media.getLon(), media.getLat());
                            }
        				}else if(media.getType() == 2){
        					arrowMarkers.get(key).setStyle(getSelMSB().buildStyle());
        					arrowMarkers.get(key).setVisible(true);
        					// Video types centre on the first point of the recorded track; an
        					// empty or missing track leaves loc null.
        					if(media.getVideoLocation() != null && media.getVideoLocation().itemsList != null &&
        							media.getVideoLocation().itemsList.size() > 0) {
                                loc = new MapPos(media.getVideoLocation().itemsList.get(0).x, media.getVideoLocation().itemsList.get(0).y);
                            }
    					}else if (media.getType() == 5) {
    						arrowMarkers.get(key).setStyle(getPlaneMSB(R.drawable.plane_selected).buildStyle());
        					arrowMarkers.get(key).setVisible(true);
                            if (0 != media.getLon() && 0 != media.getLat()) {
                                loc = new MapPos(media.getLon(), media.getLat());
                            }
                            // The angle is shifted into 0..360 before the footprint is built: a
                            // stored azimuth of -30 becomes 330, and 45 stays 45. The unshifted
                            // copy is only used for the sign test.
                            double photoAzimuthInner = Double.valueOf(media.getAzimuth());
                            double photoAzimuth = Double.valueOf(media.getAzimuth());
                            if (photoAzimuthInner < 0) {
                                photoAzimuth += 360;
                            }
                            MapPosVectorVector vectorPos = new MapPosVectorVector();
                            PolygonStyleBuilder polyBuilder = new PolygonStyleBuilder();
                            polyBuilder.setColor(new Color(0x33FF0000));
                            LineStyleBuilder lsBuilder = new LineStyleBuilder();
                            lsBuilder.setColor(new Color(0xff0000ff));
                            lsBuilder.setWidth(2);
                            polyBuilder.setLineStyle(lsBuilder.buildStyle());
                            this.playingPolygon = PhotoRangeCalculate.getPhotoRangePolygon(mContext, m_proj,
                                    media.getAltitude(), photoAzimuth, media.getYuntai(),
                                    77.0,
                                    media.getLon(), media.getLat(),
                                    polyBuilder.buildStyle());

                            // The range calculation can return null; then no footprint is drawn
                            // and playingPolygon stays null.
                            if (this.playingPolygon != null) {
                                m_vdsPolygon.add(this.playingPolygon);
                            }
    					}else if (media.getType() == 7) {
    						arrowMarkers.get(key).setStyle(getPlaneMSB(R.drawable.plane_selected).buildStyle());
        					arrowMarkers.get(key).setVisible(true);
                            if (media.getVideoLocation() != null && media.getVideoLocation().itemsList != null &&
                            		media.getVideoLocation().itemsList.size() > 0) {
                                loc = new MapPos(media.getVideoLocation().itemsList.get(0).x, media.getVideoLocation().itemsList.get(0).y);
                            }
                        }
        				if(loc != null){
    	                    moveToCenter(PubDef.MapPos84ToGeoPoint(loc));
                        }
        				// Only the first media with this id is used.
        				break;
        			}
        		}
        	}else if(sel.equals(""))
        	{
        		for(Media media:medias){
        			if(media.getId().equals(key)){
        				// Types 5 and 7 go back to the plane icon; all other types go back to the
        				// normal arrow style.
        				if(media.getType() == 5 || media.getType() == 7){
            				arrowMarkers.get(key).setStyle(getPlaneMSB(R.drawable.plane).buildStyle());
            			}else{
        					arrowMarkers.get(key).setStyle(getNomalMSB().buildStyle());
            			}
        			}
        		}
    			// On an empty selection every marker is shown, including keys with no matching
    			// media, which keep their current style.
    			arrowMarkers.get(key).setVisible(true);
        	}else{
        		arrowMarkers.get(key).setVisible(false);
        	}
        }
    }

    public void setBottomActionVisiable(boolean showDel, boolean showSave) {
        // Each view is null-checked, so this may be called before the bottom views exist.
        if (delPhotoReal != null) {
            delPhotoReal.setVisibility(showDel ? View.VISIBLE : View.GONE);
        }
        if (savePhotoReal != null) {
            savePhotoReal.setVisibility(showSave ? View.VISIBLE : View.GONE);
        }
    }

    public void setDrawChange(boolean drawChange){
        this.drawChange = drawChange;
    }

    public void setScanMedias(List<Media> scanMedias){

        // The instanceof test also excludes null; only ConfigZjdWy3Fragment receives scan medias,
        // and other situation pages ignore them.
        if (situationFragment != null && situationFragment instanceof ConfigZjdWy3Fragment) {
            ((ConfigZjdWy3Fragment)situationFragment).setScanMedias(scanMedias);
        }
    }

    /*控制快照/录像的保存按钮是否显示*/
    public void setSnapSaveBtVisiable(boolean showSave ) {
    	// showBottomAction records the request even when the layout is left untouched. A
    	// cancellable share or an online preview never shows the bottom layout from here.
    	showBottomAction = !showSave;
    	if(!showSave && (mCanCancel || mIsOnlinePreview))
    		return ;
        bottomActionLayout.setVisibility(showSave ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showBaord(boolean isshow) {
        // Ignored while the slide panel is missing or hidden. When the keyboard opens, the panel
        // is collapsed and locked and the bottom controls are hidden. When it closes, they are
        // restored for whichever page is showing.
        if (scrollLayout == null
                || scrollLayout.getVisibility() != View.VISIBLE)
            return;
        if (isshow) {
            scrollLayout.setToClosed();
            scrollLayout.setEnable(false);
            if(!mIsOnlinePreview){
                if(bottomAction.getVisibility() == View.VISIBLE){
                    bottomAction.setVisibility(View.GONE);
                }
                if(dikuaiImg.getVisibility() == View.VISIBLE) {
                    dikuaiImg.setVisibility(View.GONE);
                }
                if(view_draw.getVisibility() == View.VISIBLE){
                    view_draw.setVisibility(View.GONE);
                }
            }else{
                if(bottomSaveShareBtn.getVisibility() == View.VISIBLE){
                    bottomSaveShareBtn.setVisibility(View.GONE);
                }
            }
            if(mCanCancel){
                if(bottomCancelShareBtn.getVisibility() == View.VISIBLE){
                    bottomCancelShareBtn.setVisibility(View.GONE);
                }
            }
        } else {
        	scrollLayout.setEnable(true);
            // If the panel has been exited, it stays unlocked but no bottom controls are restored.
            if (scrollLayout.getCurrentStatus() == ScrollLayout.Status.EXIT)
                return;
        	// Pages are checked in a fixed order: first situation, then the second situation page,
        	// then basic info. Only the first one flagged as showing decides the controls.
        	if (situationFragment != null && isShowSituatFG) {
                if(!mIsOnlinePreview) {
                    // A cancellable share shows only the cancel button. The early return skips the
                    // reset of the cancel button further down.
                    if(mCanCancel){//无保存共享
                        bottomAction.setVisibility(View.GONE);
                        dikuaiImg.setVisibility(View.GONE);
                        view_draw.setVisibility(View.GONE);
                        bottomSaveShareBtn.setVisibility(View.GONE);
                        bottomCancelShareBtn.setVisibility(View.VISIBLE);
                        return ;
                    }
                    // For zjd tasks, the drawing area and plot image replace the bottom action
                    // bar. Gdzldj and Gdhc tasks get neither.
                    if (taskInfo != null && "zjd".equals(taskInfo.f_remark)) {
                        bottomAction.setVisibility(View.GONE);
                        dikuaiImg.setVisibility(View.VISIBLE);
                        view_draw.setVisibility(View.VISIBLE);
                    } else {
                            if(taskInfo != null && (taskInfo.isGdzldj() ||
                                    taskInfo.isGdhc())){

                                bottomAction.setVisibility(View.GONE);
                            }else{
                                bottomAction.setVisibility(View.VISIBLE);
                            }
                            dikuaiImg.setVisibility(View.GONE);
                            view_draw.setVisibility(View.GONE);
                    }
                    bottomSaveShareBtn.setVisibility(View.GONE);
                }else{
                    bottomAction.setVisibility(View.GONE);
                    dikuaiImg.setVisibility(View.GONE);
                    view_draw.setVisibility(View.GONE);
                    bottomSaveShareBtn.setVisibility(View.VISIBLE);
                }
                bottomCancelShareBtn.setVisibility(View.GONE);
            } else if (situation2Fragment != null && isShowSituat2FG) {
                if(!mIsOnlinePreview) {
                    if(mCanCancel){//无保存共享
                        bottomAction.setVisibility(View.GONE);
                        dikuaiImg.setVisibility(View.GONE);
                        view_draw.setVisibility(View.GONE);
                        bottomSaveShareBtn.setVisibility(View.GONE);
                        bottomCancelShareBtn.setVisibility(View.VISIBLE);
                        return ;
                    }
                    if (taskInfo != null && "zjd".equals(taskInfo.f_remark)) {
                        bottomAction.setVisibility(View.GONE);
                        dikuaiImg.setVisibility(View.VISIBLE);
                        view_draw.setVisibility(View.VISIBLE);
                    } else {
                            if(taskInfo != null && (taskInfo.isGdzldj() ||
                                    taskInfo.isGdhc())){

                                bottomAction.setVisibility(View.GONE);
                            }else{
                                bottomAction.setVisibility(View.VISIBLE);
                            }
                            dikuaiImg.setVisibility(View.GONE);
                            view_draw.setVisibility(View.GONE);
                    }
                    bottomSaveShareBtn.setVisibility(View.GONE);
                }else{
                    bottomAction.setVisibility(View.GONE);
                    dikuaiImg.setVisibility(View.GONE);
                    view_draw.setVisibility(View.GONE);
                    bottomSaveShareBtn.setVisibility(View.VISIBLE);
                }
                bottomCancelShareBtn.setVisibility(View.GONE);
            } else if (jbxxFragment != null && isShowJbxxFG) {
                if(!mIsOnlinePreview) {
                    if(mCanCancel){//无保存共享
                        bottomAction.setVisibility(View.GONE);
                        dikuaiImg.setVisibility(View.GONE);
                        view_draw.setVisibility(View.GONE);
                        bottomSaveShareBtn.setVisibility(View.GONE);
                        bottomCancelShareBtn.setVisibility(View.VISIBLE);
                        return ;
                    }
                    bottomAction.setVisibility(View.GONE);
                    // On the basic-info page the plot image rule is the reverse of the situation
                    // pages: hidden for zjd tasks and shown for all others.
                    if (taskInfo != null && "zjd".equals(taskInfo.f_remark)) {
                        dikuaiImg.setVisibility(View.GONE);
                    } else {
                        dikuaiImg.setVisibility(View.VISIBLE);
                    }
                    view_draw.setVisibility(View.GONE);
                    bottomSaveShareBtn.setVisibility(View.GONE);
                }else{
                    bottomAction.setVisibility(View.GONE);
                    dikuaiImg.setVisibility(View.GONE);
                    view_draw.setVisibility(View.GONE);
                    bottomSaveShareBtn.setVisibility(View.VISIBLE);
                }
                bottomCancelShareBtn.setVisibility(View.GONE);
            } else {
                return;
            }

        }
    }
}
