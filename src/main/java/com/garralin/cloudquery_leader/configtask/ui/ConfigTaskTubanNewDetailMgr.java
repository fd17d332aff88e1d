package com.garralin.cloudquery_leader.configtask.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.PanelManager;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.auto.helper.ConfigTaskGroupHelper;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.RegionEntity;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskTab3Fragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BasePhotoFragment;
import com.garralin.cloudquery_leader.tracking.MyLocationOverlay;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.record.AudioRecordButton;
import com.garralin.cloudquery_leader.util.GpsUtils;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.UploadProgressDialog;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;
import com.garralin.cloudquery_leader.workmate.db.ChatDbManager;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.vectorelements.Marker;
import com.garralin.mobile.vectorelements.Polygon;

import garralin.tdtlibrary.util.GeoPoint;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ConfigTaskTubanNewDetailMgr extends BaseLayout implements View.OnClickListener, BaseFragment.OnKeyBoardLister {

	class GalleryDelReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The flag defaults to true when absent, so only intents that set isAdd to false
			// explicitly reach the taskIds read.
			if (!intent.getBooleanExtra("isAdd", true)) {
				intent.getStringArrayListExtra("taskIds");
			}
		}
	}

private static final String F_ID="f_id";


public static final String TASK_ZJD = "zjd";

/**
 * These are compared against TaskField.f_fieldname, so each must match the column name exactly;
 * F_WKT maps to "f_spot".
 */
private static final String F_TBBH = "f_tbbh";
private static final String F_QLR = "f_qlr";
private static final String F_WKT = "f_spot";
private static final String F_LAT = "f_lat";
private static final String F_REQUESTID="f_requestid";
private static final String F_LON = "f_lon";
private static final String F_SHAPE = "f_shape";
private static final String F_SHAPE1 = "f_shape1";
private static final String F_ZDKZXX = "f_zdkzxx";
private static final String F_ZDWZ = "f_zdwz";
private static final String F_SFYDJZL = "f_sfydjzl";
private static final String F_STATUS = "f_status";
private static final String F_AUDIO="f_speak";
private static final String F_ISMYCREATE="f_ismycreate";
private RelativeLayout snapDetailWidgets;

private TextView tv_draw;
private View dikuaiImg;
private LinearLayout bottomAction;
private LinearLayout delPhotoReal;
private LinearLayout task_2_task;
private LinearLayout savePhotoReal;
private LinearLayout task_detail_video_ll;
private ImageView task_detail_video_iv;
private TextView task_detail_video_tv;
private ImageView iv_syn_media;

private GpsUtils mGpsUtils;
private GpsUtils.OnSatelliteListener mOnSatelliteListener;
ConfigTaskInfo taskInfo;
ConfigTaskTuban configTaskTuban;
ConfigTaskDataManager dataManager;
private ConfigTaskGroupHelper groupHelper;
private TextView wyTitle;

private ImageView ivSync;
private View popView;
private ImageView iv_syn_task_base;
private ImageView iv_syn_task_out;
private TextView tv_syn_confirm;
private TextView tv_syn_cancel;
private PopupWindow synPopupWindow;
private ProgressDialog mProgress;
private UploadProgressDialog uploadDialog;

private List<RegionEntity> workAreaList = new ArrayList<RegionEntity>();

private boolean mIsDeleted = false;
/**
 * Its contents are appended to the upload failure toast.
 */
private StringBuffer strErr=new StringBuffer();
ProgressDialog mProgressDialog;
private List<Media> medias = new ArrayList<Media>();
private Media drawMedia;
private Polygon playingPolygon;
private Marker playingVideoMaker;
LocalVectorDataSource m_vdsPolygon = null;
private VectorLayer m_layerPolygon = null;
private Hashtable<String, Marker> arrowMarkers = new Hashtable<String, Marker>();
StringBuffer error = new StringBuffer();

private ViewGroup snapDetailLayout;
private ImageView snapDetailIvCloud;
private BasePhotoFragment photoFragment;
private LinearLayout backPhotoReal;

private LinearLayout photoSnapDetail;
private ImageView backSnapDetail;
private ImageView snapDetailIvLocate;

private ImageView snapDetailIvNav;
private ImageView ivDikuai;
private TextView tvDikuai;
/** 分享的保存、取消共享按钮*/
private Button bottomSaveShareBtn,bottomCancelShareBtn;
private LinearLayout bottomActionLayout;
private LinearLayout wySnapDetail;
private LinearLayout wjbsJbxxDetail;
private View divider_base;
private View view_bg;
private int exitOffset;
private int maxOffset;
private int minOffset;
private View view_task_base;
private View view_draw;
private ScrollLayout scrollLayout;
private TextView tab1Tv, tab2Tv;
private LinearLayout tab2;
/**
 * Hashtable rejects null keys and values, so a tab name must not be null when a fragment is
 * stored.
 */
private Map<String, ConfigTaskTab3Fragment> tabFragments = new Hashtable<String, ConfigTaskTab3Fragment>();
Map<String, String> tuBanKeyValue = new HashMap<String, String>();
private Map<String, View> nameTabView = new HashMap<String, View>();
private String showAudioTabName = "";
private String showWktTabName = "";
private boolean m_bVideoResult = false;
private boolean showBottomAction = false;
private boolean m_bResult = false;
private GeoPoint lastLoca;
private boolean isNeedSave;//是否需要保存
private boolean plotAreaChange;//图斑面积属性值是否有改动
private boolean drawChange; // 图形是否有改动
private FragmentManager supportFragmentManager;
/**
 * 当前gps位置
 */
private MyLocationOverlay myLocationOverlay;
private boolean isDrawShap = false;

private RegionEntity chosenRegion;
/**
 * 是否是在线浏览状态。
 */
private boolean mIsOnlinePreview;

private boolean isNewAdd;

private StringBuffer strCloudAreaCode = new StringBuffer();
private StringBuffer strLocationName = new StringBuffer();
private StringBuffer returnId = new StringBuffer();

/**
 * 按面板滑动状态切换底部操作栏和各按钮的显示
 */
private ScrollLayout.OnScrollChangedListener mOnScrollChangedListener = new ScrollLayout.OnScrollChangedListener() {
	@Override
	public void onChildScroll(int top) {
	}

	@Override
	public void onScrollFinished(ScrollLayout.Status status) {
		// Only CLOSED hides the floating widgets; every other status shows them.
		if (status == ScrollLayout.Status.CLOSED) {
			if (snapDetailWidgets != null) {
				snapDetailWidgets.setVisibility(View.GONE);
			}
		} else if (snapDetailWidgets != null) {
			snapDetailWidgets.setVisibility(View.VISIBLE);
		}
		// On EXIT every bottom control is hidden; bottomActionLayout has no null check, so it must
		// exist before any scroll ends.
		if (status.equals(ScrollLayout.Status.EXIT)) {
			if (!mIsOnlinePreview && bottomAction != null && bottomAction.getVisibility() == View.VISIBLE) {
				bottomAction.setVisibility(View.GONE);
			}
			if (!mIsOnlinePreview && dikuaiImg != null && dikuaiImg.getVisibility() == View.VISIBLE) {
				dikuaiImg.setVisibility(View.GONE);
			}
			if (!mIsOnlinePreview && view_draw != null && view_draw.getVisibility() == View.VISIBLE) {
				view_draw.setVisibility(View.GONE);
			}
			if (mIsOnlinePreview && bottomSaveShareBtn != null && bottomSaveShareBtn.getVisibility() == View.VISIBLE) {
				bottomSaveShareBtn.setVisibility(View.GONE);
			}
			if (mCanCancel && bottomCancelShareBtn != null && bottomCancelShareBtn.getVisibility() == View.VISIBLE) {
				bottomCancelShareBtn.setVisibility(View.GONE);
			}
			bottomActionLayout.setVisibility(View.GONE);
		} else {
			// With the audio tab showing, the action bar appears only in editable mode (not online
			// preview, not cancelable share) and only after taskInfo is loaded.
			ConfigTaskTab3Fragment audioFragment = tabFragments.get(showAudioTabName);
			if (audioFragment != null && audioFragment.isVisible()) {
				if (!mIsOnlinePreview && !mCanCancel) {
					if (taskInfo != null) {
						bottomAction.setVisibility(View.VISIBLE);
						dikuaiImg.setVisibility(View.GONE);
						view_draw.setVisibility(View.GONE);
					}
				} else {
					bottomAction.setVisibility(View.GONE);
					dikuaiImg.setVisibility(View.GONE);
					view_draw.setVisibility(View.GONE);
				}
			}
			if (tabFragments != null && tabFragments.size() > 0) {
				// With the shape tab showing, the parcel image appears only when editing a loaded
				// task.
				ConfigTaskTab3Fragment wktFragment = tabFragments.get(showWktTabName);
				if (wktFragment != null && wktFragment.isVisible()) {
					if (!mIsOnlinePreview && taskInfo != null) {
						dikuaiImg.setVisibility(View.VISIBLE);
					} else {
						dikuaiImg.setVisibility(View.GONE);
					}
				}
			}
			// Unlike the EXIT branch, these buttons have no null check, so they must exist
			// whenever preview or cancel mode is on.
			if (mIsOnlinePreview && bottomSaveShareBtn.getVisibility() == View.GONE) {
				bottomSaveShareBtn.setVisibility(View.VISIBLE);
			}
			if (mCanCancel && bottomCancelShareBtn.getVisibility() == View.GONE) {
				bottomCancelShareBtn.setVisibility(View.VISIBLE);
			}
			if (photoFragment != null && photoFragment.isVisible() && showBottomAction
					&& !mCanCancel && !mIsOnlinePreview) {
				bottomActionLayout.setVisibility(View.VISIBLE);
			}
		}
		// Runs for every status, after visibility is settled.
		refreshWidgetLoc(status);
		if (photoFragment != null) {
			photoFragment.onScrollChange();
		}
	}

	@Override
	public void onScrollProgressChanged(float progress) {
	}
};

/**
 * 上传结果处理：111 上传完成，112 上传失败，113 上传进度
 */
private Handler mHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			// Upload finished: mark the tuban's status field as 4, persist it by its id, then mark
			// its media as uploaded.
			case 111: {
				List<TaskField> taskFields = configTaskTuban.getTaskFields();
				String id = null;
				// Counts matched fields so the scan stops once both f_status and f_id are seen;
				// this assumes each name occurs only once in the field list.
				int found = 0;
				for (TaskField field : taskFields) {
					if (field.f_fieldname.equals(F_STATUS)) {
						field.setValue(4);
						found++;
					} else if (field.f_fieldname.equals(F_ID)) {
						// The f_id value must be a String here, or the cast throws.
						id = (String) field.getValue();
						found++;
					}
					if (found == 2) {
						break;
					}
				}
				// With no f_id field, id stays null and nothing is written; the failure branch
				// runs even though the status field was already set to 4 in memory.
				if (id != null && dataManager.updateData(configTaskTuban, "f_id =? ", new String[]{id})) {
					// Only media of types 1, 2 and 3 under this gallery id are marked.
					if (!dataManager.updateMediaStatus(true,
							" f_galleryid = ? and ( f_type = ? or f_type =? or f_type =? )",
							new String[]{id, String.valueOf(1), String.valueOf(2), String.valueOf(3)})) {
						// A failed media update only shows a toast; the upload still counts as
						// successful below.
						ToastUtil.showMsg(mContext, "更新媒体信息错误!");
					}
					uploadDialog.dismiss();
					Toast.makeText(mContext, "上传成功！", Toast.LENGTH_SHORT).show();
					// Receivers match on the "task.uploaded" action and the bizid extra, so
					// taskInfo must be set before an upload completes.
					Intent intent = new Intent("task.uploaded");
					intent.putExtra("bizid", taskInfo.f_bizid);
					mContext.sendBroadcast(intent);
					Toast.makeText(mContext, "上传成功！", Toast.LENGTH_SHORT).show();
					// Leaves the detail view only after a successful database update.
					viewBack();
				} else {
					uploadDialog.dismiss();
					Toast.makeText(mContext, "上传失败" + strErr.toString(), Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case 112: {
				// Senders of 112 must put a String message in obj.
				String errMsg = (String) msg.obj;
				uploadDialog.dismiss();
				Toast.makeText(mContext, "上传失败：" + errMsg, Toast.LENGTH_SHORT).show();
				break;
			}
			case 113:
				// Progress arrives as arg1 and arg2 and goes straight to the dialog.
				uploadDialog.updateProgress(msg.arg1, msg.arg2);
				break;
			default:
				break;
		}
	}
};

public ConfigTaskTubanNewDetailMgr(Context context, ViewGroup layoutView,
                                   PanelManager panelManager) {
    super(context, layoutView, panelManager);

    // The context must be a MainActivity, or these casts throw.
    supportFragmentManager = ((MainActivity) mContext).getSupportFragmentManager();
    m_proj = ((MainActivity) context).getBaseProjection2();
    getGps();
}
/**
 * The button is disabled before the database call and stays disabled even if the update fails.
 */
private void afterCancelShareGallery(String msgId) {
	bottomCancelShareBtn.setEnabled(false);
	boolean success=ChatDbManager.getInstance(mContext).updateMessageIsSaveShareByID(2, null, msgId, error);
	if(success){
		Intent intent=new Intent("share.oper");
		intent.putExtra("msgId", msgId);
		// The cancel path broadcasts shareoper 2 and the save path broadcasts 1, both under the
		// "share.oper" action.
		intent.putExtra("shareoper",2);
		mContext.sendBroadcast(intent);
		
	}else{
		ToastUtil.showMsg(mContext,"消息取消失败："+error);
	}
}
private void afterSaveGallery(String msgId, String plotId) {
	bottomSaveShareBtn.setEnabled(false);
	// Also stores plotId against the message, which the cancel path passes as null.
	boolean success=ChatDbManager.getInstance(mContext).updateMessageIsSaveShareByID(1, plotId, msgId, error);
	if(success){
		Intent intent=new Intent("share.oper");
		intent.putExtra("msgId", msgId);
		intent.putExtra("shareoper",1);
		mContext.sendBroadcast(intent);
		
	}else{
		ToastUtil.showMsg(mContext,"消息保存失败："+error);
	}
}
private Projection m_proj;

private ImageView snapDetailIvFocus;

private ImageView iv_satellite;
private TextView tv_satellite;

private boolean mCanCancel;

private String mChatMsgId;

private AudioRecordButton audioRecordBt;

private CloudResultReceiver cloudResultReciver;
private GalleryDelReceiver mGalleryDelReceiver;

private List<CloudService> cloudServices;

private String mShareId;

private List<Media> onlineMedias;
private String mUserTarget;


}
