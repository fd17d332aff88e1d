package com.garralin.cloudquery_leader.configtask.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskAutoUiPhotoFragment;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskTab3Fragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BasePhotoFragment;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.video.bean.VideoInfo;
import com.garralin.cloudquery_leader.video.db.VideoDb;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.GCJ02Util;
import com.garralin.cloudquery_leader.util.GeometryUtil;
import com.garralin.cloudquery_leader.util.MapUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.ChoiceDialog;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.vectorelements.Marker;
import com.garralin.mobile.vectorelements.Polygon;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.WKBReader;
import com.vividsolutions.jts.io.WKTReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigTaskTubanNewDetailMgr extends BaseLayout implements View.OnClickListener, BaseFragment.OnKeyBoardLister {

	private ScrollLayout scrollLayout;
	private LinearLayout photoSnapDetail,wySnapDetail,wjbsJbxxDetail;
	private LinearLayout bottomAction;
	private View dikuaiImg,divider_base;
	
	private View view_draw;
	private View view_task_base;
	private ImageView iv_syn_task_base;
	private ImageView iv_syn_task_out;
	private ImageView iv_syn_media;
	private TextView tv_syn_cancel;
	private TextView tv_syn_confirm;
    private View view_bg;
    	
	private List<Media> medias = new ArrayList<Media>();
	ProgressDialog mProgressDialog;
	LocalVectorDataSource m_vdsPolygon = null;

	private Hashtable<String, Marker> arrowMarkers = new Hashtable<String,Marker>();
	private BasePhotoFragment photoFragment;
	private Map<String, ConfigTaskTab3Fragment> tabFragments = new Hashtable<String, ConfigTaskTab3Fragment>();
	private LinearLayout tab2;
	private PopupWindow  synPopupWindow;
	private View popView;
	private StringBuffer strErr = new StringBuffer();
	Map<String,String> tuBanKeyValue  = new HashMap<String, String>();
	private Projection m_proj;
	        
	private boolean mIsOnlinePreview;
	private boolean mCanCancel;
	private boolean m_bVideoResult = false;
	private LinearLayout task_detail_video_ll;
	private ImageView task_detail_video_iv;
	private TextView task_detail_video_tv;

	private boolean isNeedSave;

	private boolean plotAreaChange;

	private boolean drawChange;
	ConfigTaskTuban configTaskTuban;
	ConfigTaskInfo taskInfo;
	
	private Button bottomSaveShareBtn;
	private Button bottomCancelShareBtn;

	/**
	 * Field initialisation casts mContext to MainActivity, so this layout can only be built with a
	 * MainActivity context.
	 */
	private FragmentManager supportFragmentManager = ((MainActivity)mContext).getSupportFragmentManager();
		
	private void sendVideo(){
		
		// The login check comes before the network check, so an offline login shows its own
		// message even with a network.
		if(!mApp.isOnlineLogin())
		{
			ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
			return;
		}
		
		if(!ConnectUtil.isNetworkConnected(mContext))
		{
			ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
			return;
		}
		
		// The dialog is created once and reused by later requests.
		if(mProgressDialog == null){
			mProgressDialog = new ProgressDialog(mContext);
			Common.SetProgressDialog(mProgressDialog, 0);
		}
		mProgressDialog.setTitle("请求中...");
		mProgressDialog.show();
		ThreadUtil.runOnSubThreadC(new Runnable() {
			@Override
			public void run() {
				VideoInfo video = new VideoInfo();
				video.tubanId = tuBanKeyValue.get("f_id");
				List<TaskField> list = configTaskTuban.getTaskFields();
				// Takes the first field named f_tbbh; if there is none, tubanNum stays unset.
				for (TaskField f : list) {
					if(f.f_fieldname.equals("f_tbbh")){
						video.tubanNum = f.getValue()+"";
						break;
					}
				}
				video.bizId = taskInfo.f_bizid;
				video.bizName = taskInfo.f_bizname;
				video.requestTime = String.valueOf(System.currentTimeMillis());
				video.state = 1;
				StringBuffer sb = new StringBuffer();
				// Set here on the worker thread and read in the UI callback below; the local save
				// runs only after the server request succeeds.
				m_bVideoResult =  mApp.getSurveyLogic().addVideoRequest(video,sb,strErr);
				if(m_bVideoResult){
					// The server returns the request id through sb, and it must be set before the
					// video is saved locally.
					video.requestId = sb.toString();
					m_bVideoResult = VideoDb.getInstance(mContext).saveVideo(video,strErr);
				}
				ThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mProgressDialog.dismiss();
						if (m_bVideoResult) {
							ToastUtil.showMsg(mContext,"1分钟内将收到视频请求回复！");
							task_detail_video_ll.setBackgroundResource(2131166600);
							task_detail_video_iv.setImageDrawable(mContext.getResources().getDrawable(2131166977));
							task_detail_video_tv.setText("等待呼叫");
						} else {
							ToastUtil.showMsg(mContext, "请求失败！"+strErr.toString());
						}
					}
				});
			}
		});
	}
		
	private void setTabRefreashField(String field,Object obj) {
		// Pushes the value to every tab fragment; with no tabs nothing happens.
		if(tabFragments.size() == 0)return;
		Set<String> keys = tabFragments.keySet();
		for (String key : keys) {
			ConfigTaskTab3Fragment fragment = tabFragments.get(key);
			fragment.setFieldValueAndRefresh(field, obj);
		}
	}
	
	private void showGalleryShapeLayer() {
		ConfigTaskInfo taskInfo = this.taskInfo;
		if (taskInfo != null && "zjd".equals(taskInfo.f_remark)) {
			double lon = StringUtil.getDouble(tuBanKeyValue.get("f_lon"), 0);
			double lat = StringUtil.getDouble(tuBanKeyValue.get("f_lat"), 0);
			// A missing or unparsable coordinate becomes 0, so no marker is drawn in that case.
			if (lon > 0 && lat > 0) {
				MapPos p;
				// The stored point is WGS-84 and is shifted to GCJ-02 only when the map uses it.
				if (mApp.is_gcj02) {
					p = GCJ02Util.gps84ToGcj02(lat, lon);
				} else {
					p = new MapPos(lon, lat);
				}
				Marker marker = new Marker(PubDef.getPosOnMapFrom84(m_proj, p), this.getCenterMSB().buildStyle());
				m_vdsPolygon.add(marker);
			}
		}

		// Records whether mShape came from f_shape_g, which decides below whether the GCJ-02
		// conversion is skipped.
		boolean firstTime = false;
		String mShape = null;
		// Shape priority in GCJ-02 mode is f_shape_g, then f_shape1, then f_shape; otherwise it is
		// f_shape1, then f_shape.
		if (mApp.is_gcj02 ) {
			List<TaskField> list = configTaskTuban.getTaskFields();
			for (TaskField taskField : list) {
				if ("f_shape_g".equals(taskField.f_fieldname)) {
					if (taskField.getValue() != null) {
						mShape = (String) taskField.getValue();
						firstTime = true;
					}
					break;
				}
			}
			// An empty f_shape_g counts as missing, so the flag is reset before falling back.
			if (TextUtils.isEmpty(mShape)) {
				firstTime = false;
				if ( !TextUtils.isEmpty(tuBanKeyValue.get("f_shape1"))) {
					mShape = tuBanKeyValue.get("f_shape1");
				} else if ( !TextUtils.isEmpty(tuBanKeyValue.get("f_shape"))) {
					mShape = tuBanKeyValue.get("f_shape");
				}
			}
		} else if ( !TextUtils.isEmpty(tuBanKeyValue.get("f_shape1"))) {
			mShape = tuBanKeyValue.get("f_shape1");
		} else if ( !TextUtils.isEmpty(tuBanKeyValue.get("f_shape"))) {
			mShape = tuBanKeyValue.get("f_shape");
		}
		if (!TextUtils.isEmpty(mShape)) {
			WKTReader wktReader = new WKTReader();
			Geometry geom = null;
			try {
				geom = wktReader.read(mShape);
			} catch (Exception e) {
				ToastUtil.showMsg(mContext,"加载多边形失败！"+e.toString());
				// A parse failure returns here, so the tuban is not passed to the photo fragment
				// either.
				return;
			}
			List<Polygon> list;
			// A shape taken from f_shape_g is drawn as it is; other shapes go through the GCJ-02 conversion
			if (mApp.is_gcj02  && !firstTime) {
				list = MapUtil.getGcj02PolygonListFromGeom( m_proj, geom,null,0xFF0000, 0xFF7CFC00);
			} else {
				list = MapUtil.getPolygonListFromGeom( m_proj, geom,null,0xFF0000, 0xFF7CFC00);
			}
			if (list != null && list.size() > 0) {
				for (Polygon item : list) {
					m_vdsPolygon.add(item);
				}
			}
		}
		if (photoFragment != null && photoFragment instanceof ConfigTaskAutoUiPhotoFragment) {
			((ConfigTaskAutoUiPhotoFragment) photoFragment).setTuban(this.configTaskTuban);
		}		
	}
	
	private void showGalleryShapeLayerBeifen() {

		// Same shape priority as the non-GCJ-02 path, but the WKT is parsed through WKB and never
		// shifted to GCJ-02.
		if (!TextUtils.isEmpty(tuBanKeyValue.get("f_shape1"))) {
			
			byte[] bs = GeometryUtil.getWkbFromWkt( tuBanKeyValue.get("f_shape1"));
			WKBReader wkbReader = new WKBReader();
			Geometry geom = null;
			try {
				geom = wkbReader.read(bs);
			} catch (Exception e) {
				ToastUtil.showMsg(mContext,"加载多边形失败！"+e.toString());
				return;
			}
			List<Polygon> list ;
			list = MapUtil.getPolygonListFromGeom( m_proj, geom,null,0xFF0000, 0xFF7CFC00);
			if (list != null && list.size() > 0) {
				for (Polygon item : list) {
					m_vdsPolygon.add(item); 
				}
			}
		}else if (!TextUtils.isEmpty(tuBanKeyValue.get("f_shape"))) {
			byte[] bs = GeometryUtil.getWkbFromWkt( tuBanKeyValue.get("f_shape"));
			WKBReader wkbReader = new WKBReader();
			Geometry geom = null;
			try {
				geom = wkbReader.read(bs);
			} catch (Exception e) {
				ToastUtil.showMsg(mContext,"加载多边形失败！"+e.toString());
				return;
			}
			List<Polygon> list ;
			list = MapUtil.getPolygonListFromGeom( m_proj, geom,null,0xFF0000, 0xFFFF0000);
			if (list != null && list.size() > 0) {
				for (Polygon item : list) {
					m_vdsPolygon.add(item); 
				}
			}
		}
	}
	
	private void showGuideDialog(final PubDef.GwPoint point) {
		final ChoiceDialog mChoice = new ChoiceDialog(mContext);
		mChoice.setListener(new ChoiceDialog.ChoiceListener() {

			@Override
			public void onTypeSelected(int type) {
				intoGuideMap(type, point);
			}
		});
		mChoice.show();
		WindowManager m = ((Activity) mContext).getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = mChoice.getWindow().getAttributes();
		// Width is 85% of the display width, e.g. a 1080 px wide display gives a 918 px dialog.
		p.width = (int) (d.getWidth() * 0.85);
		mChoice.getWindow().setAttributes(p);
	}

	
	final void showLayerData() {
		// Cleared before redrawing so markers from an earlier call do not remain.
		arrowMarkers.clear();
		// The tuban shape is drawn first, then media of types 1, 2, 5 and 7 only.
		showGalleryShapeLayer();
		for (Media media : this.medias) {
			if( media.getType() == 1 || media.getType() == 2
					|| media.getType() == 5
					|| media.getType() == 7){
				showMediaLayer(media);
			}
		}
	}

	private void showPhotoFG(boolean preLoad) {
		FragmentTransaction ft = supportFragmentManager.a();
		Set<String> keys = tabFragments.keySet();
		for (String key : keys) {
			ft.c(tabFragments.get(key));
		}
		
		ft.e(photoFragment);
		ft.b();

		photoSnapDetail.setSelected(true);
		wySnapDetail.setSelected(false);
		wjbsJbxxDetail.setSelected(false);
		tab2.setSelected(false);
		
		// The tab selection is always updated, but the bottom buttons change only while the scroll
		// layout exists and has not exited.
		if (scrollLayout == null || scrollLayout.getCurrentStatus() == ScrollLayout.Status.EXIT) {
			return;
		}
		
		// In preview only the save-share button is shown; otherwise only the cancel-share button
		// appears, and only when mCanCancel is set.
		if(mIsOnlinePreview){
			bottomAction.setVisibility(View.GONE);
			dikuaiImg.setVisibility(View.GONE);
			view_draw.setVisibility(View.GONE);
			bottomSaveShareBtn.setVisibility(View.VISIBLE);
			bottomCancelShareBtn.setVisibility(View.GONE);
		}else{		
			if (mCanCancel) {
				bottomAction.setVisibility(View.GONE);
				dikuaiImg.setVisibility(View.GONE);
				view_draw.setVisibility(View.GONE);
				bottomSaveShareBtn.setVisibility(View.GONE);
				bottomCancelShareBtn.setVisibility(View.VISIBLE);
			} else {
				bottomAction.setVisibility(View.GONE);
				dikuaiImg.setVisibility(View.GONE);
				view_draw.setVisibility(View.GONE);
				bottomSaveShareBtn.setVisibility(View.GONE);
				bottomCancelShareBtn.setVisibility(View.GONE);
			}
		}
		
	}
	
	private void showSynDialog(final boolean baseTask, boolean outTask) {
		// Syncing field data overwrites local data, so it asks for confirmation first; a base-only
		// sync starts at once.
		if(outTask){
			TitleMessageDialog dialog = new TitleMessageDialog(mContext, null, "外业信息会覆盖本地信息，是否继续同步",2);
			dialog.setButtonTexts("否", "是");
			dialog.setCallback(new TitleMessageDialog.TitleMessageDialogListener() {

				@Override
				public void onPositiveClick(TitleMessageDialog dialog) {
					dialog.dismiss();
					getCloudTaskInfo(baseTask, true);
				}

				@Override
				public void onNegativeClick(TitleMessageDialog dialog) {
					dialog.dismiss();
				}
			});
			dialog.show();
			dialog.setSize(0.95, 0.24);
		}else{
			this.getCloudTaskInfo(baseTask, false);
		}
	}

	private void showSyncTip(View view) {
		
		if(!mApp.isOnlineLogin()){
			ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
			return;
		}
		
		if(!ConnectUtil.isNetworkConnected(mContext))
		{
			ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
			return;
		}
		
		// Sync is refused in online preview, checked after the login and network checks.
		if(mIsOnlinePreview){
			ToastUtil.showMsgInCenterLong(mContext, "预览时不可同步");
			return;
		}
		
		// The popup and its listeners are built once, so the toggle states carry over between
		// openings.
		if(synPopupWindow == null){
			popView = LayoutInflater.from(mContext).inflate(2131362402, null);
			view_bg = popView.findViewById(R.id.view_bg);
			view_task_base = popView.findViewById(R.id.view_task_base);
			iv_syn_task_base = (ImageView) popView.findViewById(R.id.iv_syn_task_base);
			divider_base = popView.findViewById(R.id.divider_base);
			iv_syn_task_out = (ImageView) popView.findViewById(R.id.iv_syn_task_out);
			iv_syn_media = (ImageView) popView.findViewById(R.id.iv_syn_media);
			tv_syn_cancel = (TextView) popView.findViewById(R.id.tv_syn_cancel);
			tv_syn_confirm = (TextView) popView.findViewById(R.id.tv_syn_confirm);
						
			view_task_base.setVisibility(View.VISIBLE);
			divider_base.setVisibility(View.VISIBLE);
			
			iv_syn_task_base.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					iv_syn_task_base.setSelected(!iv_syn_task_base.isSelected());
				}
			});
			iv_syn_task_out.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					iv_syn_task_out.setSelected(!iv_syn_task_out.isSelected());
				}
			});
			iv_syn_media.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					iv_syn_media.setSelected(!iv_syn_media.isSelected());
				}
			});
			tv_syn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					synPopupWindow.dismiss();
				}
			});
			tv_syn_confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					synPopupWindow.dismiss();
					if(iv_syn_task_base.isSelected() || iv_syn_task_out.isSelected()){
						// Unsaved edits are kept as a temporary save first, so a sync does not
						// discard them.
						if(isNeedSave && 
								(checkTabFrgsChange() 
								|| photoFragment.checkChange() 
								|| plotAreaChange 
								|| drawChange)){
							saveTemp();
						}
						
						showSynDialog(iv_syn_task_base.isSelected(), iv_syn_task_out.isSelected());
					}
					// Media sync does not depend on the task options and can run together with
					// them.
					if(iv_syn_media.isSelected()){
						if(photoFragment instanceof ConfigTaskAutoUiPhotoFragment)
							((ConfigTaskAutoUiPhotoFragment)photoFragment).zoomCloudMedia(true);
					}
				}
			});
			view_bg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					synPopupWindow.dismiss();
				}
			});
			
			// A full-screen, focusable popup; a tap on view_bg closes it.
			synPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			synPopupWindow.setFocusable(true);
			synPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		
		synPopupWindow.showAtLocation(view, Gravity.TOP | Gravity.START, 0, 0);
	}
}
