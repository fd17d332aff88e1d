package com.garralin.cloudquery_leader.configtask.ui;

import com.garralin.base.bean.GwPoint;
import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.PanelManager;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.GeoBound;
import com.garralin.cloudquery_leader.app.utils.PhotoRangeCalculate;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.cloud.bean.CloudAnalyzeMode;
import com.garralin.cloudquery_leader.cloud.bean.CloudMod;
import com.garralin.cloudquery_leader.cloud.bean.CloudQueryItem;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudServiceRoot;
import com.garralin.cloudquery_leader.cloud.bean.Constant;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.cloud.util.CloudUtil;
import com.garralin.cloudquery_leader.configtask.databus.RxBus;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManagerFactory;
import com.garralin.cloudquery_leader.configtask.db.auto.ConfigTaskGroupFactory;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.NewConnection;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.TabTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.TaskGroupInfo;
import com.garralin.cloudquery_leader.configtask.db.auto.dao.GroupCode;
import com.garralin.cloudquery_leader.configtask.db.auto.helper.ConfigTaskGroupHelper;
import com.garralin.cloudquery_leader.configtask.db.bean.AutoUICommom;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.RegionEntity;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskAutoUiPhotoFragment;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskTab3Fragment;
import com.garralin.cloudquery_leader.configtask.upload.ConfigTaskUploadManager;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BasePhotoFragment;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.record.AudioPlayer;
import com.garralin.cloudquery_leader.gallery.record.AudioRecordButton;
import com.garralin.cloudquery_leader.gallery.record.GalleryRecordUtil;
import com.garralin.base.permission.annotation.Permission;
import com.garralin.base.permission.annotation.PermissionCancel;
import com.garralin.cloudquery_leader.permission.aspect.PermissionAspect;
import com.garralin.cloudquery_leader.report.ErrorReporter;
import com.garralin.cloudquery_leader.tools.LoadingDialog;
import com.garralin.cloudquery_leader.tracking.LocationFixHelper;
import com.garralin.cloudquery_leader.tracking.MyLocationOverlay;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.GCJ02Util;
import com.garralin.cloudquery_leader.util.GeometryUtil;
import com.garralin.cloudquery_leader.util.GpsUtils;
import com.garralin.cloudquery_leader.util.JEXLUtil;
import com.garralin.cloudquery_leader.util.MapUtil;
import com.garralin.cloudquery_leader.util.PhoneUtil;
import com.garralin.cloudquery_leader.util.ProgressDilogUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.cloudquery_leader.video.bean.VideoInfo;
import com.garralin.cloudquery_leader.video.db.VideoDb;
import com.garralin.cloudquery_leader.view.ChoiceDialog;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;
import com.garralin.cloudquery_leader.view.UploadProgressDialog;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;
import com.garralin.cloudquery_leader.workmate.db.ChatDbManager;
import com.garralin.base.bean.GeoLocationBean;
import com.garralin.mobile.core.MapBounds;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.MapPosVectorVector;
import com.garralin.mobile.core.ScreenBounds;
import com.garralin.mobile.core.ScreenPos;
import com.garralin.mobile.datasources.LocalSpatialIndexType;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.graphics.Color;
import com.garralin.mobile.layers.VectorElementEventListener;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.LineStyleBuilder;
import com.garralin.mobile.styles.MarkerStyleBuilder;
import com.garralin.mobile.styles.PolygonStyleBuilder;
import com.garralin.mobile.ui.VectorElementClickInfo;
import com.garralin.mobile.vectorelements.Marker;
import com.garralin.mobile.vectorelements.Polygon;
import com.trycatch.mysnackbar.Prompt;
import com.trycatch.mysnackbar.TSnackbar;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKBReader;
import com.vividsolutions.jts.io.WKBWriter;
import com.vividsolutions.jts.io.WKTReader;
import garralin.tdtlibrary.util.GeoPoint;
import garralin.tdtlibrary.util.Spatialcalculate;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import java.io.File;
import java.lang.annotation.Annotation;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves whichever record is opened: the showLayout overloads reset the per-record
 * fields and rebuild the fragments, and destroyLayout or removeLayout release the view, the layer
 * contents and the broadcast receivers. It is the click listener for the panel's fixed buttons,
 * the keyboard listener of every tab fragment, and the ConfigTaskDetailHost whose setRequestId and
 * showYdbhTip are implemented at the end.
 */
public class ConfigTaskTubanNewDetailMgr extends BaseLayout implements View.OnClickListener, BaseFragment.OnKeyBoardLister, ConfigTaskDetailHost {

	/**
	 * Registered in showLayout for the task.change broadcast and unregistered (then set to null)
	 * in destroyLayout and removeLayout, so it is only live while the panel is shown.
	 */
	class GalleryDelReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// isAdd defaults to true, so an intent without the extra counts as an addition; only
			// an explicit false reaches the taskIds read.
			if (!intent.getBooleanExtra("isAdd", true)) {
				intent.getStringArrayListExtra("taskIds");
			}
		}
	}

/**
 * Column names of the record's fields. mHandler matches F_STATUS and F_ID through these constants,
 * but much of the class spells the same names as literals such as "f_id", so renaming a column
 * means changing both.
 */
private static final String F_ID="f_id";


/**
 * Value of taskInfo.f_remark for the point-based task kind: such records are placed by
 * f_lon/f_lat, show a point icon and different button texts, and the back check tests the position
 * instead of a shape. The code compares against the literal "zjd" rather than this constant.
 */
public static final String TASK_ZJD = "zjd";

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
/**
 * Container of the floating map buttons; refreshWidgetLoc moves its bottom margin with the panel
 * state, and the scroll handler hides it when the panel settles CLOSED.
 */
private RelativeLayout snapDetailWidgets;

/**
 * Label of view_draw; refreshDrawView switches it between the view-sketch and make-sketch texts
 * depending on whether a type 6 media row exists for the record.
 */
private TextView tv_draw;
/**
 * The shape button; refreshDikuaiView sets its text, selection and enabled state, and it is only
 * made visible while the tab holding f_spot is shown on an editable record.
 */
private View dikuaiImg;
/**
 * Bar shown under the tab that holds the f_speak field; the scroll and keyboard handlers hide it
 * when the panel exits and bring it back for normal, non-shared records.
 */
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
/**
 * The task definition, the open record and its table accessor are set together by
 * showLayout(taskInfo, tuban, ...). Many handlers read them without a null check, so none of those
 * handlers may run before that call.
 */
ConfigTaskInfo taskInfo;
ConfigTaskTuban configTaskTuban;
ConfigTaskDataManager dataManager;
/**
 * Reads the tab and group layout of the task table. showLayout builds it from the same .db path as
 * dataManager; refreshTabFrg and the conditional required-field rules in
 * isAllNotNullableFieldHasValue reuse it.
 */
private ConfigTaskGroupHelper groupHelper;
private TextView wyTitle;

private ImageView ivSync;
private View popView;
private ImageView iv_syn_task_base;
private ImageView iv_syn_task_out;
private TextView tv_syn_confirm;
private TextView tv_syn_cancel;
/**
 * Created once by showSyncTip and reused, so its checkbox views keep their selected state between
 * openings.
 */
private PopupWindow synPopupWindow;
/**
 * Dialog for voice-note processing, created on first use and reused; mProgressDialog is a separate
 * dialog for share, cloud and sync requests.
 */
private ProgressDialog mProgress;
/**
 * A new instance is made by each uploadData call and dismissed by mHandler on message 111 or 112.
 */
private UploadProgressDialog uploadDialog;

/**
 * Work areas of the task, refilled by refreshAndChooseWorkArea from the server or the offline
 * cache; chooseWorkArea picks chosenRegion from it.
 */
private List<RegionEntity> workAreaList = new ArrayList<RegionEntity>();

private boolean mIsDeleted = false;
/**
 * Error buffer handed to data and network calls on both UI and worker threads; after a failed
 * call, toasts print its contents.
 */
private StringBuffer strErr=new StringBuffer();
/**
 * Shared progress dialog for network actions. Each caller creates it on first use, and the callers
 * set it up differently (Common.SetProgressDialog, ProgressDilogUtil or plain), so its look
 * depends on which action created it first.
 */
ProgressDialog mProgressDialog;
/**
 * Media of the open record. Local records load them from the table, and previews take
 * onlineMedias. showMediaLayer replaces an entry with the same id or appends a new one, and the
 * marker methods look up media here by id.
 */
private List<Media> medias = new ArrayList<Media>();
/**
 * Newest type 6 media of the record, set or cleared by refreshDrawView.
 */
private Media drawMedia;
/**
 * Footprint polygon of the selected drone media. setArrowMSEL and updateVideoMSEL remove the old
 * one before adding a new one, so at most one is on the layer.
 */
private Polygon playingPolygon;
/**
 * Highlight marker for the current point of a playing video, kept to one on the layer in the same
 * way as playingPolygon.
 */
private Marker playingVideoMaker;
/**
 * Data source of this panel's vector layer. initLayer creates it with m_proj, and shape polygons,
 * the point marker, media markers and highlights are all added here, so clearing it wipes the
 * whole overlay.
 */
LocalVectorDataSource m_vdsPolygon = null;
private VectorLayer m_layerPolygon = null;
/**
 * Media id to its marker on m_vdsPolygon. Each marker lives in both, so code that clears or
 * removes from one also clears or removes from the other.
 */
private Hashtable<String, Marker> arrowMarkers = new Hashtable<String, Marker>();
/**
 * Second shared error buffer, used mainly for media queries and inserts.
 */
StringBuffer error = new StringBuffer();

/**
 * Root of the inflated panel. null means the UI is not built: addLayout then calls initUI, and the
 * destroy paths set it back to null after removing it from mUiContainer.
 */
private ViewGroup snapDetailLayout;
private ImageView snapDetailIvCloud;
/**
 * The photo tab; showLayout creates it as a ConfigTaskAutoUiPhotoFragment, and its checkChange and
 * resetChange take part in deciding whether to save.
 */
private BasePhotoFragment photoFragment;
private LinearLayout backPhotoReal;

private LinearLayout photoSnapDetail;
private ImageView backSnapDetail;
private ImageView snapDetailIvLocate;

private ImageView snapDetailIvNav;
private ImageView ivDikuai;
private TextView tvDikuai;
/** 分享的保存、取消共享按钮*/
private Button bottomSaveShareBtn;
    private Button bottomCancelShareBtn;
private LinearLayout bottomActionLayout;
private LinearLayout wySnapDetail;
private LinearLayout wjbsJbxxDetail;
private View divider_base;
private View view_bg;
/**
 * Exit offset of the panel (104 dp), kept so onContentLayoutHeightChange and showLayoutFromStack
 * can apply it again.
 */
private int exitOffset;
/**
 * Largest panel offset: half the real screen height plus 54 dp. moveToCenter and zoomToCenter use
 * it to find the map area left visible above the panel.
 */
private int maxOffset;
private int minOffset;
private View view_task_base;
private View view_draw;
/**
 * Sliding panel with OPENED, CLOSED and EXIT states. mOnScrollChangedListener reacts when it
 * settles, and each tab fragment and the photo fragment receive it when they are built.
 */
private ScrollLayout scrollLayout;
private TextView tab1Tv;
    private TextView tab2Tv;
private LinearLayout tab2;
/**
 * Tab name to its fragment. This is a Hashtable, whose iteration order is unspecified, so the save
 * loops visit tabs in no fixed order.
 */
private Map<String, ConfigTaskTab3Fragment> tabFragments = new Hashtable<String, ConfigTaskTab3Fragment>();
/**
 * String copies of selected field values, filled in showLayout and updated alongside the
 * TaskFields. f_lon and f_ismycreate are stored with String.valueOf even when null, so a missing
 * value appears as the text "null" rather than as null.
 */
Map<String, String> tuBanKeyValue = new HashMap<String, String>();
/**
 * Tab name to its header view, filled only for the first three tabs.
 */
private Map<String, View> nameTabView = new HashMap<String, View>();
/**
 * Names of the tabs that contain the f_speak and f_spot fields, set by initTabInfos; these decide
 * which bottom buttons appear for the visible tab.
 */
private String showAudioTabName = "";
private String showWktTabName = "";
/**
 * Written on a worker thread by sendVideo and read on the UI thread by the runnable that the
 * worker posts.
 */
private boolean m_bVideoResult = false;
private boolean showBottomAction = false;
/**
 * Result of the last addNewCloudQuery call, written inside the Rx emission of sendNewCloudQuery.
 */
private boolean m_bResult = false;
/**
 * Map focus recorded by the last recentring in locate; later calls recentre only if the map has
 * moved away from it.
 */
private GeoPoint lastLoca;
/**
 * Set true in showLayout; the save in backBtnClick and the save before sync run only while it is
 * true.
 */
private boolean isNeedSave;//是否需要保存
    /**
     * Marks a new shape from refreshLayerDatas; showLayout resets both this flag and drawChange,
     * and either one counts as an unsaved change on back or sync.
     */
    private boolean plotAreaChange = false;
    private boolean drawChange = false;
    /**
     * Field initializers run after the BaseLayout constructor returns, so mContext is already
     * available here; the constructor then assigns the same manager again.
     */
    private FragmentManager supportFragmentManager = ((MainActivity) mContext).getSupportFragmentManager();
/**
 * 当前gps位置
 */
private MyLocationOverlay myLocationOverlay;
/**
 * Set false before the drawing manager opens and true when refreshLayerDatas accepts a new shape.
 */
private boolean isDrawShap = false;

/**
 * Work area chosen for the record, or null before chooseWorkArea has run; locateToMyWorkArea zooms
 * to it.
 */
private RegionEntity chosenRegion;
    /**
     * True while previewing a shared record that is not stored locally: media come from
     * onlineMedias, sync and cloud query are refused, and the bottom bar offers the accept-share
     * button instead of editing actions.
     */
    private boolean mIsOnlinePreview = false;

/**
 * True for a record opened as new: saving inserts instead of updating, the first tab opens instead
 * of photos, editable groups are unlocked, and backing out without a shape offers to delete the
 * record.
 */
private boolean isNewAdd;

/**
 * Output buffers filled by addNewCloudQuery for each service: area code, location name and the id
 * the server assigned.
 */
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
		// Floating map buttons are hidden only when the panel settles CLOSED; any other state
		// shows them.
		if (status == ScrollLayout.Status.CLOSED) {
			if (snapDetailWidgets != null) {
				snapDetailWidgets.setVisibility(View.GONE);
			}
		} else if (snapDetailWidgets != null) {
			snapDetailWidgets.setVisibility(View.VISIBLE);
		}
		// On EXIT every action button is hidden. In any other state the buttons are restored
		// according to which fragment is visible and whether the record is a preview or a
		// revocable share.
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
			// The recording bar returns only for editable records (no preview, no revocable share)
			// with a task loaded; otherwise the audio tab shows no bottom buttons.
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
			// On the tab holding f_spot, the shape button shows only for non-preview records with
			// a task loaded.
			if (tabFragments != null && tabFragments.size() > 0) {
				ConfigTaskTab3Fragment wktFragment = tabFragments.get(showWktTabName);
				if (wktFragment != null && wktFragment.isVisible()) {
					if (!mIsOnlinePreview && taskInfo != null) {
						dikuaiImg.setVisibility(View.VISIBLE);
					} else {
						dikuaiImg.setVisibility(View.GONE);
					}
				}
			}
			if (mIsOnlinePreview && bottomSaveShareBtn.getVisibility() == View.GONE) {
				bottomSaveShareBtn.setVisibility(View.VISIBLE);
			}
			if (mCanCancel && bottomCancelShareBtn.getVisibility() == View.GONE) {
				bottomCancelShareBtn.setVisibility(View.VISIBLE);
			}
			// The photo save/delete bar needs the photo fragment visible and showBottomAction,
			// which setSnapSaveBtVisiable clears while photos are being edited.
			if (photoFragment != null && photoFragment.isVisible() && showBottomAction
					&& !mCanCancel && !mIsOnlinePreview) {
				bottomActionLayout.setVisibility(View.VISIBLE);
			}
		}
		// The floating buttons are repositioned for every settled state, then the photo fragment
		// is told the panel moved.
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
			// Sets f_status to 4 (submitted) in memory and reads f_id in the same pass; the scan
			// stops once both fields are found.
			case 111: {
				List<TaskField> taskFields = configTaskTuban.getTaskFields();
				String id = null;
				int found = 0;
				for (TaskField field : taskFields) {
					if (field.f_fieldname.equals(F_STATUS)) {
						field.setValue(4);
						found++;
					} else if (field.f_fieldname.equals(F_ID)) {
						id = (String) field.getValue();
						found++;
					}
					if (found == 2) {
						break;
					}
				}
				// Only when the record update by f_id succeeds are its media of types 1, 2 and 3
				// marked uploaded; a failed media update only shows a toast, and the success path
				// still continues.
				if (id != null && dataManager.updateData(configTaskTuban, "f_id =? ", new String[]{id})) {
					if (!dataManager.updateMediaStatus(true,
							" f_galleryid = ? and ( f_type = ? or f_type =? or f_type =? )",
							new String[]{id, String.valueOf(1), String.valueOf(2), String.valueOf(3)})) {
						ToastUtil.showMsg(mContext, "更新媒体信息错误!");
					}
					uploadDialog.dismiss();
					Toast.makeText(mContext, "上传成功！", Toast.LENGTH_SHORT).show();
					// Other screens learn of the upload through the task.uploaded broadcast
					// carrying the task's bizid, and then viewBack closes this panel.
					Intent intent = new Intent("task.uploaded");
					intent.putExtra("bizid", taskInfo.f_bizid);
					mContext.sendBroadcast(intent);
					Toast.makeText(mContext, "上传成功！", Toast.LENGTH_SHORT).show();
					viewBack();
				} else {
					uploadDialog.dismiss();
					Toast.makeText(mContext, "上传失败" + strErr.toString(), Toast.LENGTH_SHORT).show();
				}
				break;
			}
			// Sent by uploadData when preparing the upload database fails; obj carries the error
			// text.
			case 112: {
				String errMsg = (String) msg.obj;
				uploadDialog.dismiss();
				Toast.makeText(mContext, "上传失败：" + errMsg, Toast.LENGTH_SHORT).show();
				break;
			}
			// Progress update, passed to the dialog as two integers.
			case 113:
				uploadDialog.updateProgress(msg.arg1, msg.arg2);
				break;
			default:
				break;
		}
	}
};

/**
 * The context must be the MainActivity, since its fragment manager and base projection are read
 * here and the class casts it throughout.
 */
public ConfigTaskTubanNewDetailMgr(Context context, ViewGroup layoutView,
                                   PanelManager panelManager) {
    super(context, layoutView, panelManager);

    supportFragmentManager = ((MainActivity) mContext).getSupportFragmentManager();
    // Projection of the main map, used for every conversion between map positions and GeoPoints in
    // this class.
    m_proj = ((MainActivity) context).getBaseProjection2();
    // Runs the location-permission check once, at construction.
    getGps();
}
/**
 * The button is disabled first so the revoke cannot be sent twice. The chat message's share state
 * becomes 2, and other screens hear of it through share.oper; on failure the error buffer is
 * shown.
 */
private void afterCancelShareGallery(String msgId) {
	bottomCancelShareBtn.setEnabled(false);
	boolean success=ChatDbManager.getInstance(mContext).updateMessageIsSaveShareByID(2, null, msgId, error);
	if(success){
		Intent intent=new Intent("share.oper");
		intent.putExtra("msgId", msgId);
		intent.putExtra("shareoper",2);
		mContext.sendBroadcast(intent);
		
	}else{
		ToastUtil.showMsg(mContext,"消息取消失败："+error);
	}
}
/**
 * Same flow as afterCancelShareGallery but with share state 1 and the local record id, so the chat
 * message is tied to the saved record.
 */
private void afterSaveGallery(String msgId, String plotId) {
	bottomSaveShareBtn.setEnabled(false);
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
    /**
     * True when the opened record is a share the user may revoke; the bottom bar then offers the
     * cancel-share button in place of editing actions.
     */
    private boolean mCanCancel = false;

/**
 * Chat message id and share id of a shared record; showLayout's long overload sets them and
 * destroyLayout clears them.
 */
private String mChatMsgId;

/**
 * Voice-note button; recording limits and permission state are set in bindClick, and
 * permissionCancel clears its permission flag.
 */
private AudioRecordButton audioRecordBt;

/**
 * Receivers created and registered in showLayout(); the destroy paths unregister them and set them
 * to null so the next showing registers fresh ones.
 */
private CloudResultReceiver cloudResultReciver;
private GalleryDelReceiver mGalleryDelReceiver;

/**
 * Services built by sendNewCloudQuery from the app's cloud node list; its worker loop replaces
 * each entry's id with the one the server returns.
 */
private List<CloudService> cloudServices;

private String mShareId;

/**
 * Media of a previewed share, downloaded to local files and inserted by saveShareTask when the
 * share is accepted.
 */
private List<Media> onlineMedias;
private String mUserTarget;

    /**
     * 绑定点击事件监听器
     */
    private void bindClick()
    {
        // Runs once from initUI after every view has been looked up. Most buttons go to this
        // class's onClick, while sync, record, the share buttons and task_2_task get their own
        // listeners below.
        backSnapDetail.setOnClickListener(this);
        photoSnapDetail.setOnClickListener(this);
        wySnapDetail.setOnClickListener(this);
        wjbsJbxxDetail.setOnClickListener(this);
        tab2.setOnClickListener(this);
        dikuaiImg.setOnClickListener(this);
        view_draw.setOnClickListener(this);
        snapDetailIvFocus.setOnClickListener(this);
        snapDetailIvLocate.setOnClickListener(this);
        snapDetailIvCloud.setOnClickListener(this);
        snapDetailIvNav.setOnClickListener(this);
        /**
         * 同步按钮监听器
         */
        ivSync.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The keyboard is hidden and the input loses focus before the sync popup opens, so
                // a tab's pending text edit does not sit under the popup.
                InputMethodManager imm = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(((Activity) mContext)
                        .getWindow().getDecorView()
                        .getWindowToken(), 0);
                /**
                 * 隐藏软件盘以后，焦点还在子页面输入框上，所以需要清除焦点
                 */
                if (((Activity) mContext).getCurrentFocus() != null)
                {
                    if (((Activity) mContext).getCurrentFocus() instanceof EditText)
                    {
                        ((Activity) mContext).getCurrentFocus()
                                .clearFocus();
                    }
                }

                // showSyncTip refuses offline use and previews before building or showing the
                // popup.
                showSyncTip(v);
            }
        });
        /**
         * 拍摄界面，删除
         */
        delPhotoReal.setOnClickListener(this);
        /**
         * 拍摄界面，保存
         */
        savePhotoReal.setOnClickListener(this);
        /**
         * 拍摄界面，返回
         */
        backPhotoReal.setOnClickListener(this);
        //录音
        task_detail_video_ll.setOnClickListener(this);
        //录音按钮最长录音时间
        audioRecordBt.setMaxRecordTime(180);
        //检测录音权限
        checkAudioRecordPermission();
        // The permission is read again on every touch because the user can change it in system
        // settings while the panel is open; returning false lets the button still handle the touch
        // itself.
        audioRecordBt.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
                {
                    if (!audioRecordBt.isHasRecordPromission())
                    {
                        // 权限改为允许
                        audioRecordBt.setHasRecordPromission(true);
                    }
                } else
                {
                    // 录音权限关闭，重新检查是否开启
                    if (audioRecordBt.isHasRecordPromission())
                    {
                        // 权限改为禁止
                        audioRecordBt.setHasRecordPromission(false);
                    }
                    // Recording is blocked here only by clearing the button's permission flag; the
                    // toast and a new permission request follow.
                    Toast.makeText(mContext, "请打开录音权限，录音功能无法使用！", Toast.LENGTH_SHORT).show();
                    checkAudioRecordPermission();
                }
                return false;
            }
        });
        audioRecordBt
                .setOnAudioTouchListener(new AudioRecordButton.OnAudioTouchListener()
                {
                    @Override
                    public void onRecordStart()
                    {
                        // Scrolling is disabled while the record button is held, so a finger drag
                        // on it does not move the sliding layout. onRecordEnd turns it back
                        // on.
                        scrollLayout.setEnable(false);
                    }

                    @Override
                    public void onRecordEnd()
                    {
                        scrollLayout.setEnable(true);
                    }
                });
        // Called with the finished file. The note is saved only while a tab holding f_speak exists
        // and has a fragment, since that fragment shows the new entry.
        audioRecordBt
                .setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener()
                {
                    @Override
                    public void onAudioFinish(float seconds, final String filePath)
                    {
                        if (!TextUtils.isEmpty(showAudioTabName))
                        {
                            final ConfigTaskTab3Fragment fragment = tabFragments.get(showAudioTabName);
                            if (fragment != null)
                            {
                                // One dialog is created and reused, and it cannot be dismissed by
                                // tapping outside while the file is processed.
                                if (mProgress == null)
                                {
                                    mProgress = new ProgressDialog(mContext);
                                    mProgress.setCanceledOnTouchOutside(false);
                                }
                                mProgress.setMessage("loading...");
                                mProgress.show();

                                // Reading the file's length and building the Media runs inside the
                                // Rx emission; RxJavaUtil.transformerToMain decides the threads,
                                // and both callbacks dismiss the dialog before acting.
                                Observable.create(new ObservableOnSubscribe<Media>()
                                {
                                    @Override
                                    public void subscribe(ObservableEmitter<Media> e)
                                    {
                                        // 使用MediaPlayer获取录音文件的时长
                                        MediaPlayer mp = MediaPlayer.create(mContext,
                                                Uri.parse(filePath));
                                        // MediaPlayer.create returns null when the file cannot be
                                        // opened, and that case becomes an error toast instead of
                                        // a Media.
                                        if (mp != null)
                                        {
                                            // getDuration is in milliseconds and is divided as an
                                            // int, so for example 2500 ms gives 2 s and 800 ms
                                            // gives 0, which is then raised to 1.
                                            int duration = mp.getDuration();
                                            mp.release();
                                            // ms转为秒
                                            int duration1 = duration / 1000;
                                            // 防止时长出现0，当手动录制的时候，如果时长太短会返回0
                                            if (duration1 == 0)
                                            {
                                                duration1 = 1;
                                            }
                                            // A new random id is generated for every recording,
                                            // and the note is linked to the record through its
                                            // f_id.
                                            Media media = new Media();
                                            media.setId(UUID.randomUUID().toString());
                                            media.setLocalPath(filePath);
                                            media.setType(3);// 3：音频
                                            media.setTime(
                                                    System.currentTimeMillis() + "");
                                            // 录音时长
                                            media.setTimeLength(duration1);
                                            media.setGalleryOrDailyTaskId(
                                                    tuBanKeyValue.get("f_id"));
                                            // 设置服务端存储路径
                                            File file = new File(filePath);
                                            // Builds the server path
                                            // media/<userId>/<f_id>/<time>/3/<fileName>; for
                                            // example user 7, record abc, time 1700 and file a.amr
                                            // give media/7/abc/1700/3/a.amr.
                                            media.setServerpath("media/"
                                                    + mApp.getUserID()
                                                    + "/"
                                                    + tuBanKeyValue.get("f_id")
                                                    + "/"
                                                    + media.getTime()
                                                    + "/3/" + file.getName());
                                            e.onNext(media);
                                            e.onComplete();
                                        } else
                                        {
                                            e.onError(new Throwable("录音文件获取失败！"));
                                        }
                                    }
                                })
                                        .compose(RxJavaUtil.transformerToMain())
                                        .subscribe(new Consumer<Media>()
                                        {
                                            @Override
                                            public void accept(Media media)
                                            {
                                                // The note appears in the fragment only after the
                                                // row insert succeeds; a failed insert shows the
                                                // error buffer instead.
                                                if (mProgress != null && mProgress.isShowing())
                                                {
                                                    mProgress.dismiss();
                                                }
                                                // 保存音频文件信息到数据库
                                                if (!dataManager.insertMedia(media, error))
                                                {
                                                    Toast.makeText(mContext, "保存语音失败：" + error.toString(),
                                                            Toast.LENGTH_SHORT).show();
                                                } else
                                                {
                                                    // 保存成功，显示到界面上
                                                    fragment.addAudio(media);
                                                }
                                            }
                                        }, new Consumer<Throwable>()
                                        {
                                            @Override
                                            public void accept(Throwable throwable)
                                            {
                                                if (mProgress != null && mProgress.isShowing())
                                                {
                                                    mProgress.dismiss();
                                                }
                                                Toast.makeText(mContext, throwable.toString(),
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        });
                            }
                        }
                    }
                });
        // 分享时，保存确认按钮
        bottomSaveShareBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Both share buttons act on mShareId as set by the long showLayout overload; each
                // action checks for an empty id first.
                saveShareTask(mShareId);
            }
        });
        // 分享时，取消分享按钮
        bottomCancelShareBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                cancelMyShareTask(mShareId);
            }
        });
        task_2_task.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The panel is only hidden, not destroyed, so it keeps its state while the other
                // manager shows the record.
                hiddenLayout();
                mUiMgr.getSnapToTaskMgr().showLayout(taskInfo,configTaskTuban);
            }
        });
    }

    /**
     * 取消编辑分享任务
     */
    private void cancelMyShareTask(String shareId)
    {
        // The network call runs inside the Rx emission and only on success does
        // afterCancelShareGallery update the chat message; on failure the error buffer text
        // becomes the Throwable message shown in the toast.
        if (TextUtils.isEmpty(shareId))
        {
            ToastUtil.showMsg(mContext, "任务分享id为空");
            return;
        }
        // The shared dialog is created and set up on first use, then relabelled for this request.
        if (mProgressDialog == null)
        {
            mProgressDialog = new ProgressDialog(mContext);
            Common.SetProgressDialog(mProgressDialog, 0);
        }
        mProgressDialog.setMessage("数据获取中...");
        mProgressDialog.show();
        Observable.create(new ObservableOnSubscribe<String>()
        {
            @Override
            public void subscribe(ObservableEmitter<String> e)
            {
                if (mApp.getSurveyLogic()
                        .cancelMyShareTask(shareId, error))
                {
                    e.onNext("取消成功！");
                } else
                {
                    e.onError(new Throwable(error.toString()));
                }
            }
        })
                .compose(RxJavaUtil.transformerToMain())
                .subscribe(new Consumer<String>()
                {
                    @Override
                    public void accept(String string)
                    {
                        if (mProgressDialog != null && mProgressDialog.isShowing())
                        {
                            mProgressDialog.dismiss();
                        }
                        afterCancelShareGallery(mChatMsgId);
                    }
                }, new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable throwable)
                    {
                        if (mProgressDialog != null && mProgressDialog.isShowing())
                        {
                            mProgressDialog.dismiss();
                        }
                        Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 检查各页签是否有修改
     */
    private boolean checkTabFrgsChange()
    {
        // Returns true at the first tab fragment that reports unsaved edits and false when there
        // are no tabs; callers combine it with the photo fragment's checkChange and the shape and
        // sketch flags.
        if (tabFragments.size() != 0)
        {
            for (String key : tabFragments.keySet())
            {
                if (tabFragments.get(key).checkChange())
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shows the shared dialog and runs CloudInfoFetchRunnable on a worker thread. show comes from
     * the base-info checkbox, and refresh is true only after the user agreed in showSynDialog to
     * overwrite local data.
     */
    private void getCloudTaskInfo(boolean show, boolean refresh)
    {
        if (mProgressDialog == null)
        {
            mProgressDialog = ProgressDilogUtil.getProgressDialog(mContext);
        }
        mProgressDialog.setTitle("数据获取中");
        mProgressDialog.show();
        ThreadUtil.runOnSubThreadC(new CloudInfoFetchRunnable(this, show, refresh));
    }

    /**
     * 获取默认图标的style
     *
     * @return
     */
    private MarkerStyleBuilder getCenterMSB()
    {
        // Builds a new marker style on each call (size 18, scaled with DPI); showGalleryShapeLayer
        // uses it for the point of point-based records.
        MarkerStyleBuilder markerBuilder = new MarkerStyleBuilder();
        markerBuilder.setBitmap(PubDef.resIdToGwBitmap(mContext, R.drawable.mapview_center));
        markerBuilder.setScaleWithDPI(true);
        markerBuilder.setSize(18);
        markerBuilder.setAnchorPoint(0, 0);

        return markerBuilder;
    }

    /**
     * 选择处于当前拍摄点内的区域（往返于拍摄与要素表必有）
     */
    private void chooseWorkArea()
    {
        // Picks chosenRegion from workAreaList in three steps: the region whose code equals the
        // record's f_xzqdm, else the one whose box contains the current location, else the first
        // entry. Does nothing when the list is empty.
        if (workAreaList == null || workAreaList.size() == 0)
        {
            return;
        }

        // String.valueOf turns a null value into the text "null", and that text is passed to
        // StringUtil.getString together with an empty default.
        String f_xzqdm = "";
        List<TaskField> taskFields = configTaskTuban.getTaskFields();
        for (TaskField field: taskFields) {
            if(field.f_fieldname.equals("f_xzqdm")){
                f_xzqdm = StringUtil.getString(String.valueOf(field.getValue()),"null","");
                break;
            }
        }
        // 遍历工作区，找到并存储为选择状态
        if (!TextUtils.isEmpty(f_xzqdm))
        {
            // With a code present only a code match is tried; if nothing matches, the check after
            // the branch falls back to the first region.
            for (RegionEntity e : workAreaList)
            {
                if (f_xzqdm.equals(e.getCode()))
                {
                    chosenRegion = e;
                    break;
                }
            }
        } else
        {
            // x and y stay 0 without a usable fix, and the x > 0 && y > 0 test then skips the box
            // search, so only positions with positive coordinates are ever tested.
            double x = 0, y = 0;
            if (myLocationOverlay == null)
            {
                myLocationOverlay = mApp.getMyLocationOverlay();
            }
            if (myLocationOverlay != null)
            {
                AtomicInteger typeAi = new AtomicInteger();

                // LocationFixHelper reports its result in typeAi; types 3 and 1 are the cases
                // locate() treats as no position and as an out-of-date position, and both are
                // skipped here.
                LocationFixHelper.updateFixStatus(myLocationOverlay,
                        Common.IS_LOCATE_BY_CELL, mApp.getGaodeLocation(),
                        60000L,
                        mApp.getGaodedLocationTime(), 200, typeAi);
                if (typeAi.get() != 3 && typeAi.get() != 1)
                {
                    GeoPoint point = myLocationOverlay.getPoint();
                    // A point with a zero latitude or longitude E6 value is treated as no fix.
                    if (point != null
                            && point.getLatitudeE6() != 0
                            && point.getLongitudeE6() != 0)
                    {
                        // 判断是不是国测局坐标
                        if (mApp.is_gcj02)
                        {
                            // With is_gcj02 set, the location is converted before being compared
                            // with the region boxes.
                            point = GCJ02Util.gps84ToGcj02Geo(point);
                        }
                        MapPos pos = PubDef.GeoPointToMapPos84(point);
                        x = pos.getX();
                        y = pos.getY();
                    }
                }
            }

            if (x > 0 && y > 0)
            {
                for (RegionEntity e : workAreaList)
                {
                    // The comparisons are strict, so a point exactly on a box edge, for example x
                    // equal to xmin, does not select that region.
                    if (x < e.getXmax() && x > e.getXmin() && y < e.getYmax()
                            && y > e.getYmin())
                    {
                        chosenRegion = e;
                        break;
                    }
                }
            }
            // 获取当前定位信息失败，取第一个工作区
            if (chosenRegion == null)
            {
                // Reached when no box contained the location or there was no fix.
                chosenRegion = workAreaList.get(0);
            }
        }

        if (chosenRegion == null)
        {
            chosenRegion = workAreaList.get(0);
        }
    }

    /**
     * Removes the record's type 6 media, which refreshDrawView treats as the survey sketch;
     * refreshLayerDatas calls this after a new shape so an outdated sketch is not kept.
     */
    private void deleteDrawScreenShot()
    {
        String where = "f_galleryid=? and f_type = ?";
        String[] param = {tuBanKeyValue.get("f_id"), String.valueOf(6)};
        dataManager.deleteMedia(where, param);
    }

    /**
     * Zooms to the combined points of the Gallery's shape and shape1; without any, it zooms to the
     * positions of type 1 media in medias. Returns false for null input or when neither gives a
     * point.
     */
    private boolean focusAndZoomToGalleryShapeOrMedia(Gallery currentDetail)
    {
        if (currentDetail == null) return false;
        ArrayList<GeoPoint> targetPoints = new ArrayList<>();
        ArrayList<GeoPoint> shapes = MapUtil.getGeoPointList(currentDetail.getShape());
        ArrayList<GeoPoint> pointsC = MapUtil.getGeoPointList(currentDetail.getShape1());
        // 合并点串
        if (shapes != null)
        {
            targetPoints.addAll(shapes);
        }
        if (pointsC != null)
        {
            targetPoints.addAll(pointsC);
        }
        if (CollectionUtil.isNotEmpty(targetPoints))
        {
            zoomToBound(targetPoints);
            return true;
        } else
        {
            // 没有图斑的情况，查看下有没有位置拍照，定位到拍照位置
            ArrayList<GeoPoint> medias = new ArrayList<>();
            for (Media media : this.medias)
            {
                if (media.getType() == 1)
                {
                    // Degrees are multiplied by 1E6 and truncated to int for GeoPoint, so
                    // 30.1234567 becomes 30123456.
                    medias.add(new GeoPoint((int) (media.getLat() * 1E6),
                            (int) (media.getLon() * 1E6)));
                }
            }
            if (CollectionUtil.isNotEmpty(medias))
            {
                zoomToBound(medias);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a one-entry JSON object keyed by the display name of analyze mode 1; if put fails
     * the text is just {}.
     */
    private String getDistplayAnalyzeTypeJson(String value)
    {
        JSONObject object = new JSONObject();
        try
        {
            object.put(CloudAnalyzeMode.getCloudAnalyzeModeName(mContext, 1), value);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Navigation target: the centre of shape1 (or shape when shape1 is empty), otherwise the
     * position of the first type 1 media. Fields not filled keep whatever new GwPoint() holds, and
     * navToGallery refuses a zero latitude or longitude.
     */
    private GwPoint getGalleryCenter(){
        GwPoint center=new GwPoint();
        String fshape=tuBanKeyValue.get("f_shape1");
        if(TextUtils.isEmpty(tuBanKeyValue.get("f_shape1"))){
            fshape=tuBanKeyValue.get("f_shape");
        }
        ArrayList<GeoPoint> ptList= MapUtil.getGeoPointList(fshape);
        if(ptList!=null){
            // GeoBound's centre is used when it has one; otherwise the E6 coordinates are
            // averaged, e.g. (30000000,120000000) and (30000002,120000004) give 30.000001 and
            // 120.000002.
            GeoBound geoBound= new GeoBound(ptList);
            if(geoBound.mGeoCenter!=null){
                center=PubDef.GeoPointToGwPoint(geoBound.mGeoCenter);
            }else {
                double dLat=0 ,dLon=0;
                for (int i = 0; i < ptList.size(); i++) {
                    dLat=dLat+ptList.get(i).getLatitudeE6();
                    dLon=dLon+ptList.get(i).getLongitudeE6();
                }
                dLat=(int)(dLat/ptList.size());
                dLon=(int)(dLon/ptList.size());
                center.dLon=dLon/1000000;
                center.dLat=dLat/1000000;
            }
        }else{
            // Previewed records are not in the table, so their in-memory media are used; local
            // records read their media from the table.
            List<Media> mAllMedias = new ArrayList<>();
            if (mIsOnlinePreview) {
                mAllMedias = medias;

            } else {
                mAllMedias = dataManager.selectMediasByGalleryId(tuBanKeyValue.get("f_id"), error);


            }
            for(Media media : mAllMedias){
                if(media.getType() == 1){
                    center.dLat=media.getLat();
                    center.dLon=media.getLon();
                    break;
                }
            }
        }
        return center;
    }

    /**
     * Default media marker style (size 18, scaled with DPI); setArrowMSEL sets unselected
     * non-drone markers back to it.
     */
    private MarkerStyleBuilder getNomalMSB() {
        MarkerStyleBuilder markerStyleBuilder = new MarkerStyleBuilder();
        markerStyleBuilder.setBitmap(PubDef.resIdToGwBitmap(mContext, 2131166469));
        markerStyleBuilder.setScaleWithDPI(true);
        markerStyleBuilder.setSize(18f);

        return markerStyleBuilder;
    }

    /**
     * Style for drone media (types 5 and 7) at size 26. setArrowMSEL passes one resource id for
     * the selected marker and another when resetting, and showMediaLayer uses the latter.
     */
    private MarkerStyleBuilder getPlaneMSB(int markerIds) {
        MarkerStyleBuilder markerStyleBuilder = new MarkerStyleBuilder();
        markerStyleBuilder.setBitmap(PubDef.resIdToGwBitmap(mContext, markerIds));
        markerStyleBuilder.setScaleWithDPI(true);
        markerStyleBuilder.setSize(26f);
        return markerStyleBuilder;
    }

    /**
     * Style for the selected photo or video marker and for the current point of a playing type 2
     * video.
     */
    private MarkerStyleBuilder getSelMSB() {
        MarkerStyleBuilder markerStyleBuilder = new MarkerStyleBuilder();
        markerStyleBuilder.setBitmap(PubDef.resIdToGwBitmap(mContext, 2131166590));
        markerStyleBuilder.setScaleWithDPI(true);
        markerStyleBuilder.setSize(18f);
        return markerStyleBuilder;
    }

    /**
     * 初始化图层
     */
    private void initLayer() {
        // Each call creates a new data source and layer and adds them to the map; initUI runs it
        // whenever the panel is rebuilt.
        m_vdsPolygon = new LocalVectorDataSource(m_proj, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        m_layerPolygon = new VectorLayer(m_vdsPolygon);
        ((MainActivity) mContext).getMapView().getLayers().add(m_layerPolygon);
        m_layerPolygon.setVisible(true);
        // Returning false leaves clicks on this layer's elements unconsumed.
        m_layerPolygon.setVectorElementEventListener(new VectorElementEventListener() {
            @Override
            public boolean onVectorElementClicked(VectorElementClickInfo elementInfo) {
                return false;
            }
        });
        ((MainActivity) mContext).getMapView().getOptions().setScaleBarPadding(new ScreenPos(DensityUtil.dip2px(mContext, 10), DensityUtil.getRealHeight(mContext) * 0.5f + DensityUtil.dip2px(mContext, 120)));
    }

    /**
     * 初始化各tab的字段信息
     */
    private void initTabInfos(List<TabTaskInfo> tabInfos) {
        // For each tab, fills tabTaskInfo.fields with the record's own TaskField objects in the
        // tab's group order, notes which tabs hold f_speak and f_spot, and unlocks editable groups
        // for new or self-created records. The list holds the same field objects as
        // configTaskTuban, not copies, so a change to one is seen by both.
        if (CollectionUtil.isNotEmpty(tabInfos)) {
            Iterator<TabTaskInfo> iterator = tabInfos.iterator();
            while (iterator.hasNext()) {
                TabTaskInfo tabTaskInfo = iterator.next();
                List<TaskGroupInfo> taskGroupInfos = tabTaskInfo.infos;
                if (CollectionUtil.isNotEmpty(taskGroupInfos)) {
                    List<TaskField> taskFields = new ArrayList<>();
                    Iterator<TaskGroupInfo> taskGroupInfoIterator = taskGroupInfos.iterator();
                    while (taskGroupInfoIterator.hasNext()) {
                        TaskGroupInfo taskGroupInfo = taskGroupInfoIterator.next();
                        if (taskGroupInfo.f_filedname.equals("f_speak")) {
                            showAudioTabName = tabTaskInfo.tabName;
                        } else if (taskGroupInfo.f_filedname.equals("f_spot")) {
                            showWktTabName = tabTaskInfo.tabName;
                        }
                        // Groups of the editable control type get f_code "1" when the record is
                        // new or was created by this user.
                        if ((isNewAdd || getIsMyCreate()) && taskGroupInfo.f_controltype == AutoUICommom.EDITE_TYPE) {
                            taskGroupInfo.f_code = "1";
                        }
                        String filedname = null;
                        if (configTaskTuban != null) {

                            // This scan also copies f_id into tabTaskInfo.f_id, but only when f_id
                            // comes before the matching field in the list, because the loop stops
                            // at the match.
                            for (TaskField taskField : configTaskTuban.getTaskFields()) {
                                if (taskField.f_fieldname.equals("f_id")) {
                                    tabTaskInfo.f_id = (String) taskField.getValue();
                                }
                                filedname = taskField.f_fieldname;
                                if (filedname.equals(taskGroupInfo.f_filedname)) {
                                    taskFields.add(taskField);
                                    break;
                                }
                            }
                        }
                    }
                    // A tab whose group list is empty keeps its old fields value.
                    tabTaskInfo.fields = taskFields;
                }
            }
        }
    }


    /**
     * Inflates the panel once and looks up every view; bindClick and initLayer need those lookups
     * done, and refreshWidgetLoc needs snapDetailWidgets and scrollLayout. addLayout calls it only
     * while snapDetailLayout is null, so it runs again after each destroy.
     */
    private void initUI() {
        if (snapDetailLayout == null) {
            snapDetailLayout = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.layout_config_task_tuban_new_detail_snap_detail_layout, null);
        }
        backSnapDetail = snapDetailLayout.findViewById(R.id.snap_back);
        scrollLayout = snapDetailLayout.findViewById(R.id.scroll_layout_tuban);
        photoSnapDetail = snapDetailLayout.findViewById(R.id.config_snap_with_photo_detail);
        wySnapDetail = snapDetailLayout.findViewById(R.id.wy_layout);
        wyTitle = snapDetailLayout.findViewById(R.id.sd_wy_title);
        wjbsJbxxDetail = snapDetailLayout.findViewById(R.id.wjbs_layout);
        tab2 = snapDetailLayout.findViewById(R.id.snap_task_two);
        tab2Tv = snapDetailLayout.findViewById(R.id.sd_task_two);
        tab1Tv = snapDetailLayout.findViewById(R.id.sd_task_one);
        iv_satellite = snapDetailLayout.findViewById(R.id.iv_satellite);
        tv_satellite = snapDetailLayout.findViewById(R.id.tv_satellite);
        // The satellite listener is created once and reused; it is only registered when mGpsUtils
        // is not null.
        if (mOnSatelliteListener == null) {
            mOnSatelliteListener = new GpsUtils.OnSatelliteListener() {
                public void onSatelliteChange() {
                    GpsUtils.refreshSatellite(iv_satellite, tv_satellite);
                }
            };
        }
        if (mGpsUtils != null) {
            mGpsUtils.addOnSatelliteListener(mOnSatelliteListener);
        }
        snapDetailWidgets = snapDetailLayout.findViewById(R.id.snap_detail_widgets);
        snapDetailIvFocus = snapDetailLayout.findViewById(R.id.config_snap_fangda);
        snapDetailIvLocate = snapDetailLayout.findViewById(R.id.config_snap_dingwei);
        snapDetailIvCloud = snapDetailLayout.findViewById(R.id.config_snap_yunduan);
        snapDetailIvNav = snapDetailLayout.findViewById(R.id.config_snap_nav);
        ivSync = snapDetailLayout.findViewById(R.id.iv_sync_tuban);
        bottomActionLayout = snapDetailLayout.findViewById(R.id.bottom_action_layout);
        delPhotoReal = snapDetailLayout.findViewById(R.id.bottom_del_share_btn_photo_real);
        savePhotoReal = snapDetailLayout.findViewById(R.id.bottom_save_share_btn_photo_real);
        backPhotoReal = snapDetailLayout.findViewById(R.id.bottom_cancel_share_btn_photo_real);
        // For example a real height of 2000 px at density 3 gives 1000 + 162 = 1162 px.
        maxOffset = (int) (DensityUtil.getRealHeight(mContext) * 0.50) + DensityUtil.dip2px(mContext, 54.0F);
        scrollLayout.setMaxOffset(maxOffset);
        // 104 dp, for example 312 px at density 3.
        exitOffset = DensityUtil.dip2px(mContext, 104.0F);
        scrollLayout.setExitOffset(exitOffset);
        scrollLayout.setIsSupportExit(true);
        scrollLayout.setAllowHorizontalScroll(false);
        scrollLayout.setOnScrollChangedListener(mOnScrollChangedListener);
        // Panel listeners are set before the panel is opened.
        scrollLayout.setToOpen();
        bottomSaveShareBtn = snapDetailLayout.findViewById(R.id.config_bottom_save_share_btn);
        bottomCancelShareBtn = snapDetailLayout.findViewById(R.id.bottom_cancel_share_btn);

        bottomAction = snapDetailLayout.findViewById(R.id.config_bottom_actions_layout);
        task_2_task = snapDetailLayout.findViewById(R.id.snap_task_two_one);
        audioRecordBt = snapDetailLayout.findViewById(R.id.btn_record);
        dikuaiImg = snapDetailLayout.findViewById(R.id.dk_iv);
        ivDikuai = snapDetailLayout.findViewById(R.id.config_dikuai);
        tvDikuai = snapDetailLayout.findViewById(R.id.dk_tv);
        view_draw = snapDetailLayout.findViewById(R.id.view_draw);
        tv_draw = snapDetailLayout.findViewById(R.id.tv_draw);
        task_detail_video_ll = snapDetailLayout.findViewById(R.id.task_detail_video_ll);
        task_detail_video_iv = snapDetailLayout.findViewById(R.id.task_detail_video_iv);
        task_detail_video_tv = snapDetailLayout.findViewById(R.id.task_detail_video_tv);
        // Applies the initial bottom margin for whatever state the panel starts in.
        refreshWidgetLoc(scrollLayout.getCurrentStatus());
        bindClick();
        initLayer();
    }

    /**
     * mapType 1 opens Baidu Maps navigation and any other value opens an Amap route. The survey
     * logic's getBaiDu or getGaoDe check must succeed first; otherwise an error toast and report
     * are shown and nothing starts.
     */
    private void intoGuideMap(int mapType, GwPoint destPt) {
        StringBuffer ret = new StringBuffer();
        String uri = "";
        Intent it;
        it = new Intent();
        if (mapType == 1) {
            boolean isSucc = mApp.getSurveyLogic().getBaiDu(destPt, ret);
            if (!isSucc) {
                ToastUtil.showMsg(mContext, "导航失败" + ret.toString());
                ErrorReporter.report(mContext, "百度导航失败" + ret.toString());
                return;
            }
            uri = "baidumap://map/navi?location=" + destPt.dLat + "," + destPt.dLon;
        } else {
            boolean isSucc = mApp.getSurveyLogic().getGaoDe(destPt, ret);
            if (!isSucc) {
                ToastUtil.showMsg(mContext, "导航失败" + ret.toString());
                ErrorReporter.report(mContext, "高德导航失败" + ret.toString());
                return;
            }
            uri = "androidamap://route?sourceApplication=softname&dlat=" + destPt.dLat + "&dlon=" + destPt.dLon + "&dname=目的地&dev=0&m=0&t=2&showType=1";
        }
        it.setData(Uri.parse(uri));
        // Starting an intent that no app handles throws ActivityNotFoundException; navToGallery
        // checks the app is installed before coming here.
        mContext.startActivity(it);
    }

    /**
     * Re-applies the current state after the offsets change, so the panel snaps to the new
     * positions.
     */
    private void invalidateScrollLayout(ScrollLayout.Status mStatus) {
        switch (mStatus) {
            case OPENED:
                scrollLayout.setToOpen();
                break;
            case EXIT:
                scrollLayout.setToExit();
                break;
            case CLOSED:
                scrollLayout.setToClosed();
                break;
        }
    }

    /**
     * 判断当前编辑页面所有必填项是否已填，有未填项时将 f_status 置为 6
     */
    private boolean isAllNotNullableFieldHasValue() {
        // Two passes. First, conditional rules in the TAB group may change f_nullable on target
        // fields; then any required text field that is empty sets f_status to 6 in the field list
        // and in tuBanKeyValue and returns false. A null record or field list counts as complete.
        if (configTaskTuban == null) {
            return true;
        }
        List<TaskField> taskFields = configTaskTuban.getTaskFields();
        if (taskFields == null) {
            return true;
        }
        List<TaskGroupInfo> infos = groupHelper.getTaskGroupInfosByGroupCode(GroupCode.TAB);
        if (CollectionUtil.isNotEmpty(infos)) {
            for (TaskGroupInfo info : infos) {
                /***
                 * 将该条件字段置为必填字段
                 */

                if (info.hasNotnullConnection()) {//当前组内有关联
                    // For each connection, the first condition whose JEXL expression is true sets
                    // hasNotNull. The expression sees only the fields named in that condition's
                    // comma-separated fields string.
                    for (NewConnection connection : info.getNewConnection()) {
                        String targetFiled = connection.getTargetFiled();
                        List<NewConnection.ConditionsBean> conditionsBeans = connection.getConditions();


                        boolean hasNotNull = false;
                        if (!TextUtils.isEmpty(targetFiled)) {
                            if (CollectionUtil.isNotEmpty(conditionsBeans)) {
                                List<NewConnection.ConditionsBean.EffectsBean> effectsBeans = null;
                                for (NewConnection.ConditionsBean conditionsBean : conditionsBeans) {
                                    effectsBeans = conditionsBean.getEffects();
                                    if (CollectionUtil.isNotEmpty(effectsBeans)) {
                                        String fields = conditionsBean.getFields();
                                        // An empty fields string stops checking the rest of this
                                        // connection's conditions.
                                        if (TextUtils.isEmpty(fields)) {
                                            break;
                                        }
                                        String[] keys = null;
                                        // "f_a,f_b" becomes [f_a, f_b] and a single "f_a" becomes
                                        // [f_a]; a name with no matching field is simply absent
                                        // from keyValues.
                                        if (fields.contains(",")) {
                                            keys = fields.split(",");
                                        } else {
                                            keys = new String[1];
                                            keys[0] = fields;
                                        }
                                        Map<String, Object> keyValues = new HashMap<>();
                                        for (String key : keys) {
                                            for (TaskField taskField : configTaskTuban.getTaskFields()) {
                                                if (key.equals(taskField.f_fieldname)) {
                                                    keyValues.put(key, taskField.value);
                                                    break;
                                                }
                                            }
                                        }
                                        boolean isTrue = JEXLUtil.parseResult(conditionsBean.getCondition(), keyValues);
                                        if (isTrue) {
                                            hasNotNull = true;
                                            break;
                                        }
                                    }
                                }
                                // effectsBeans holds the effects of the last condition looked at,
                                // which is the matching one when hasNotNull is true. Each effect
                                // then sets f_nullable to 0 if required is 1 and to 1 otherwise;
                                // when nothing matched, f_nullable is left as it was.
                                if (effectsBeans != null) {
                                    for (NewConnection.ConditionsBean.EffectsBean effectsBean : effectsBeans) {
                                        if (hasNotNull) {
                                            int requiredValue = effectsBean.getRequired();
                                            String effectField = effectsBean.getTargetFiled();
                                            for (TaskField taskField : taskFields) {
                                                if (effectField.equals(taskField.f_fieldname)) {
                                                    taskField.f_nullable = requiredValue == 1 ? 0 : 1;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }


        // Only fields with f_nullable 0 that are stored as text are checked, and a null value
        // counts as empty. For example, a required text field holding null gives "", which sets
        // f_status to 6 and returns false.
        for (TaskField taskField : taskFields) {
            if (taskField.f_nullable == 0 && taskField.isTextInDb()) {
                String value = taskField.getValue() == null ? "" : String.valueOf(taskField.getValue());
                if (TextUtils.isEmpty(value)) {
                    for (TaskField field : configTaskTuban.getTaskFields()) {
                        if (field.f_fieldname.equals("f_status")) {
                            field.setValue(6);
                            tuBanKeyValue.put("f_status",String.valueOf(6));
                            break;
                        }
                    }
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 地图定位方法
     * 判断当前地图中心与上次定位点是否有较大变动，有变动时重新居中到当前定位点
     *
     * @param flag 是否弹出提示
     */
    final boolean locate(boolean flag) {
        // Returns false only when no position is known (type 3); an out-of-date fix (type 1) still
        // goes on, with a toast when flag is set. The map is recentred at zoom 16 the first time,
        // and after that only when the focus has drifted from lastLoca.
        if (myLocationOverlay == null) {
            myLocationOverlay = mApp.getMyLocationOverlay();
        }
        AtomicInteger locWarnType = new AtomicInteger();
        LocationFixHelper.updateFixStatus(myLocationOverlay
                , Common.IS_LOCATE_BY_CELL
                , mApp.getGaodeLocation()
                , 60000L
                , mApp.getGaodedLocationTime()
                , 200
                , locWarnType);
        Log.i("setLocate", "locWarnType:" + locWarnType);
        if (locWarnType.get() == 3) {
            if (flag) {
                ToastUtil.showMsg(mContext, "暂未定位到您的位置");
            }
            return false;
        } else if (locWarnType.get() == 1) {
            if (flag) {
                ToastUtil.showMsg(mContext, "未获取到最新位置，请在开阔处重新定位！");
            }

        }
        MapPos focusPos = ((MainActivity) mContext).getMapView().getFocusPos();
        GeoPoint nowLoca = PubDef.getGeoPointFromPosOnMap(m_proj, focusPos);
        // The first call has no earlier focus to compare with, so it always recentres.
        if (lastLoca == null) {
            zoomToCenter(myLocationOverlay.getPoint(), 16);
            lastLoca = nowLoca;
        } else {
            // The tolerance is 10 E6 units, about 1E-5 degree; for example a longitude change from
            // 114300000 to 114300015 differs by 15 and triggers a recentre.
            if (Math.abs(lastLoca.getLongitudeE6() - nowLoca.getLongitudeE6()) > 10
                    || Math.abs(lastLoca.getLatitudeE6() - nowLoca.getLatitudeE6()) > 10) {
                zoomToCenter(myLocationOverlay.getPoint(), 16);
                // The focus is read again after zooming so lastLoca holds where the map actually
                // ended up.
                focusPos = ((MainActivity) mContext).getMapView().getFocusPos();
                nowLoca = PubDef.getGeoPointFromPosOnMap(m_proj, focusPos);

                lastLoca = nowLoca;
            }
        }
        return true;

    }


    /**
     * Pans so the target sits in the middle of the map strip above the panel. For example, if the
     * full screen spans -2000 latitude units top to bottom and the area down to the panel edge
     * spans -1200, the focus moves to lat - 1000 + 600 = lat - 400. The target then lies 600 units
     * below the top, the middle of the 1200-unit strip; longitude is not changed.
     */
    private void moveToCenter(GeoPoint targetCenter) {
        if (mApp.is_gcj02) {
            targetCenter = GCJ02Util.gps84ToGcj02Geo(targetCenter);
        }
        ScreenPos ponit1 = new ScreenPos(0, DensityUtil.getStatusBarHeight(mContext));
        ScreenPos ponit2 = new ScreenPos(DensityUtil.getScreenWidth(mContext), DensityUtil.getScreenHeight(mContext));
        MapPos resMapPos1 = ((MainActivity) mContext).getMapView().screenToMap(ponit1);
        MapPos resMapPos2 = ((MainActivity) mContext).getMapView().screenToMap(ponit2);
        GeoPoint backGeopoint1 = PubDef.getGeoPointFromPosOnMap(m_proj, resMapPos1);
        GeoPoint backGeopoint2 = PubDef.getGeoPointFromPosOnMap(m_proj, resMapPos2);

        ScreenPos ponit3 = new ScreenPos(DensityUtil.getScreenWidth(mContext), DensityUtil.getScreenHeight(mContext) - (maxOffset - DensityUtil.dip2px(mContext, 44)));
        MapPos resMapPos3 = ((MainActivity) mContext).getMapView().screenToMap(ponit3);
        GeoPoint backGeopoint3 = PubDef.getGeoPointFromPosOnMap(m_proj, resMapPos3);

        int vlon = targetCenter.getLongitudeE6() + 0;
        int vlat = (int) (targetCenter.getLatitudeE6() + 1.0f / 2 * (backGeopoint2.getLatitudeE6() - backGeopoint1.getLatitudeE6()) - 1.0f / 2 * (backGeopoint3.getLatitudeE6() - backGeopoint1.getLatitudeE6()));
        targetCenter = new GeoPoint(vlat, vlon);
        ((MainActivity) mContext).getMapView().setFocusPos(PubDef.getPosOnMapFromGeoPoint(m_proj, targetCenter), 0.5f);
    }
    /**
     * Needs an online login and a network. Uses the gallery centre as destination; if both map
     * apps are installed the user chooses, otherwise the one installed app opens.
     */
    private void navToGallery() {
        if (!mApp.isOnlineLogin()) {
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        GwPoint galleryCenter = getGalleryCenter();
        // getGalleryCenter leaves a zero coordinate when there is neither a shape nor a located
        // photo.
        if (galleryCenter.dLat == 0 || galleryCenter.dLon == 0) {
            ToastUtil.showMsg(mContext, "无地块边界或照片，无法设置目的地！");
            return;
        }
        if (MapUtil.isInstalled(mContext, "com.baidu.BaiduMap") && MapUtil.isInstalled(mContext, "com.autonavi.minimap")) {
            // 两者都已安装，让用户选择
            showGuideDialog(galleryCenter);
        } else if (MapUtil.isInstalled(mContext, "com.baidu.BaiduMap")) {
            // 进入百度
            intoGuideMap(1, galleryCenter);
        } else if (MapUtil.isInstalled(mContext, "com.autonavi.minimap")) {
            // 进入高德
            intoGuideMap(2, galleryCenter);
        } else {
            String err = "没有安装百度地图或高德地图";
            ToastUtil.showMsg(mContext, err);
            ErrorReporter.report(mContext, err);
        }
    }

    /**
     * Clears the list and choice, then refills them: offline or without network from the cached
     * JSON saved per user and task, online from the server on a worker thread.
     */
    private void refreshAndChooseWorkArea() {
        chosenRegion = null;
        workAreaList.clear();
        if (!mApp.isOnlineLogin() || !ConnectUtil.isNetworkConnected(mContext)) {
            //离线处理
            String regionString = (String) SharedPrefrencesUtil.getData(mContext, "file_task_region" + mApp.getUserID(), taskInfo.f_bizid, "");
            // The literal text "null" is treated the same as no cached value.
            if (!TextUtils.isEmpty(regionString) && !regionString.equals("null")) {
                try {
                    JSONArray jsonArray = new JSONArray(regionString);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            RegionEntity regionEntity = new RegionEntity();
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            if (jsonObject.has("code")) {
                                regionEntity.setCode(jsonObject.getString("code"));
                            }
                            if (jsonObject.has("name")) {
                                regionEntity.setName(jsonObject.getString("name"));
                            }
                            if (jsonObject.has("x")) {
                                // x and y are read as strings and parsed with 0 as the default,
                                // while the box bounds are read directly as doubles.
                                regionEntity.setLon(StringUtil.getDouble(jsonObject.getString("x"), 0));
                            }
                            if (jsonObject.has("y")) {
                                regionEntity.setLat(StringUtil.getDouble(jsonObject.getString("y"), 0));
                            }
                            if (jsonObject.has("xmin")) {
                                regionEntity.setXmin(jsonObject.getDouble("xmin"));
                            }
                            if (jsonObject.has("ymin")) {
                                regionEntity.setYmin(jsonObject.getDouble("ymin"));
                            }
                            if (jsonObject.has("xmax")) {
                                regionEntity.setXmax(jsonObject.getDouble("xmax"));
                            }
                            if (jsonObject.has("ymax")) {
                                regionEntity.setYmax(jsonObject.getDouble("ymax"));
                            }
                            if (TextUtils.isEmpty(regionEntity.getCode()) || TextUtils.isEmpty(regionEntity.getName())) {
                                //没有编码或名称时，有下级区域才加入
                                if (CollectionUtil.isNotEmpty(regionEntity.getRegionEntityList())) {
                                    workAreaList.add(regionEntity);
                                }
                            } else {
                                workAreaList.add(regionEntity);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error drops any entries already added, so a half-read list is never
                    // used.
                    workAreaList.clear();
                }
                if (CollectionUtil.isNotEmpty(workAreaList)) {
                    chooseWorkArea();
                }
            }
            return;
        }
        // Online, the regions are fetched on a worker thread, and the list update and
        // chooseWorkArea run on the UI thread. Nothing is chosen if the fetch fails.
        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                StringBuffer errorInfo = new StringBuffer();
                List<RegionEntity> tempList = new ArrayList<RegionEntity>();
                // On failure nothing is posted, so workAreaList stays empty and chosenRegion null.
                if (mApp.getSurveyLogic().getRegionesByTaskId(taskInfo.f_bizid, tempList, errorInfo)) {
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            workAreaList.addAll(tempList);
                            chooseWorkArea();
                        }
                    });
                }
            }
        });
    }


    /**
     * Sets the shape button's look. The button is editable when the task allows editing
     * (f_allownedit 1) or the record is self-created, and its text depends on whether a shape
     * exists and on the point-based task kind.
     */
    private void refreshDikuaiView() {
        // f_ismycreate is held as text made by String.valueOf, so an Integer 1 appears here as
        // "1".
        if (taskInfo.f_allownedit == 1 || tuBanKeyValue.get("f_ismycreate").equals("1")) {//允许编辑
            //地块按钮可编辑
            dikuaiImg.setBackgroundResource(R.drawable.selector_select_view);
            if (!TextUtils.isEmpty(tuBanKeyValue.get("f_shape")) || !TextUtils.isEmpty(tuBanKeyValue.get("f_shape1"))) {
                if (!"zjd".equals(taskInfo.f_remark)) {
                    tvDikuai.setText("调整地块范围");
                } else {
                    tvDikuai.setText("确定宗地位置");
                }
                dikuaiImg.setSelected(true);
            } else {
                if (!"zjd".equals(taskInfo.f_remark)) {
                    tvDikuai.setText("勾绘地块范围");
                } else {
                    tvDikuai.setText("确定宗地位置");
                }
                dikuaiImg.setSelected(false);
            }
            dikuaiImg.setEnabled(true);
        } else {
            //地块按钮不可编辑
            dikuaiImg.setBackgroundResource(R.drawable.selector_select_disable_view);
            if (!TextUtils.isEmpty(tuBanKeyValue.get("f_shape")) || !TextUtils.isEmpty(tuBanKeyValue.get("f_shape1"))) {
                if (!"zjd".equals(taskInfo.f_remark)) {
                    tvDikuai.setText("调整地块范围");
                } else {
                    tvDikuai.setText("确定宗地位置");
                }
            } else {
                if (!"zjd".equals(taskInfo.f_remark)) {
                    tvDikuai.setText("勾绘地块范围");
                } else {
                    tvDikuai.setText("确定宗地位置");
                }
            }
            dikuaiImg.setSelected(true);
            dikuaiImg.setEnabled(false);
        }
        // For point-based tasks this block overrides the icon, text and background set above and
        // always enables the button. It is shown selected when a shape exists or both f_lon and
        // f_lat parse to positive numbers.
        if ("zjd".equals(taskInfo.f_remark)) {
            ivDikuai.setImageResource(R.drawable.icon_point);
            tvDikuai.setText("确定宗地位置");
            dikuaiImg.setBackgroundResource(R.drawable.selector_select_view);
            if (!TextUtils.isEmpty(tuBanKeyValue.get("f_shape")) || !TextUtils.isEmpty(tuBanKeyValue.get("f_shape1")) || (StringUtil.getDouble(tuBanKeyValue.get("f_lon"), 0) > 0 && StringUtil.getDouble(tuBanKeyValue.get("f_lat"), 0) > 0)) {
                dikuaiImg.setSelected(true);
            } else {
                dikuaiImg.setSelected(false);
            }
            dikuaiImg.setEnabled(true);
        } else {
            ivDikuai.setImageResource(R.drawable.dikuai_icon);
        }
    }

    /**
     * 刷新列表
     */
    final void refreshListDatas() {
        // Asks only the list and map managers that are in the layout stack to reload, so they show
        // the saved changes when the user returns to them.
        if (mUiMgr.getConfigTaskListMgr().isLayoutInStack()) {
            mUiMgr.getConfigTaskListMgr().refreshData();
        }
        if (mUiMgr.getConfigTaskAutoListMgr().isLayoutInStack()) {
            mUiMgr.getConfigTaskAutoListMgr().refreshData();
        }
        if (mUiMgr.getConfigTaskTubanMapMgr().isLayoutInStack()) {
            mUiMgr.getConfigTaskTubanMapMgr().refreshDatas();
        }
    }

    /**
     * Reads the tab layout again, re-links the record's fields to it and pushes each tab's data
     * into the existing fragment of the same name; tabs without a fragment are skipped.
     */
    final void refreshTabFrg() {
        if(groupHelper != null){
            List<TabTaskInfo> tabInfos = groupHelper.getTabInfos();
            initTabInfos(tabInfos);
            for (TabTaskInfo tabTaskInfo : tabInfos) {
                ConfigTaskTab3Fragment frg = tabFragments.get(tabTaskInfo.tabName);
                if(frg != null){
                    frg.initDatas(tabTaskInfo);
                }
            }
        }
    }

    /**
     * OPENED lifts the floating buttons to half the real height plus 4 dp (1012 px for 2000 px at
     * density 3), EXIT puts them 54 dp from the bottom, and CLOSED keeps the previous margin.
     */
    private void refreshWidgetLoc(ScrollLayout.Status state) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snapDetailWidgets.getLayoutParams();
        switch (state) {
            case OPENED:
                params.bottomMargin = (int) (DensityUtil.getRealHeight(mContext) * 0.5) + DensityUtil.dip2px(mContext, 4);
                break;
            case EXIT:
                params.bottomMargin = DensityUtil.dip2px(mContext, 54);
                break;
        }
        snapDetailWidgets.setLayoutParams(params);
    }

    /**
     * Each tab fragment saves and drops its original copy, then its field values are copied into
     * configTaskTuban by name; nothing is written to the table here.
     */
    private void saveConfigTuBan() {
        if (tabFragments.size() == 0) {
            return;
        }
        for (String key : tabFragments.keySet()) {
            ConfigTaskTab3Fragment frg = tabFragments.get(key);
            frg.save(null);
            frg.setOrginGallery(null);
            //内存保存
            TabTaskInfo tabInfo = frg.getTabInfo();
            saveConfigTuBan(tabInfo);
        }
    }

    /**
     * Copies each tab field's value onto the record's field with the same name, stopping at the
     * first match; a tab field with no counterpart is ignored.
     */
    private void saveConfigTuBan(TabTaskInfo tabInfo) {
        if (tabInfo != null) {
            for (TaskField tf : tabInfo.fields) {
                if (configTaskTuban != null) {
                    for (TaskField field : configTaskTuban.getTaskFields()) {
                        if (tf.f_fieldname.equals(field.f_fieldname)) {
                            field.setValue(tf.getValue());
                            break;
                        }
                    }
                }
            }
        }
    }
    /**
     * Accepts a previewed share into the local table. The work-area check and media downloads run
     * on a worker thread, and the table inserts and toasts run in the runnable posted to the UI
     * thread.
     */
    private void saveShareTask(final String shareUuid) {
            if (TextUtils.isEmpty(shareUuid)) {
                ToastUtil.showMsg(mContext, "任务id为空");
                return;
            }
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(mContext);
                Common.SetProgressDialog(mProgressDialog, 0);
            }
            mProgressDialog.setMessage("数据获取中...");
            mProgressDialog.show();
            ThreadUtil.runOnSubThreadC(new Runnable() {
                @Override
                public void run() {
                    //判断是否配置作业区，配置作业区时只接收作业区内的图斑
                    boolean isCanSave = true;
                    // When the task has work areas, the record is accepted only if its f_xzqdm
                    // equals a region's code or, for regions with sub-regions, one sub-region's
                    // code; a region fetch failure leaves it rejected.
                    if (taskInfo.configWorkArea()){
                        isCanSave = false;
                        String areaCode = null;
                        for(TaskField field : configTaskTuban.getTaskFields()){
                            if ("f_xzqdm".equals(field.f_fieldname)){
                                // String.valueOf turns a null value into "null", which is not
                                // empty, so a missing code still fetches the regions and simply
                                // finds no match.
                                areaCode = String.valueOf(field.getValue());
                                break;
                            }
                        }

                        if (!TextUtils.isEmpty(areaCode)) {
                            List<RegionEntity> regionEntityArrayList = new ArrayList<>();
                            if (mApp.getSurveyLogic().getRegionesByTaskId(taskInfo.f_bizid, regionEntityArrayList, strErr)
                                    && CollectionUtil.isNotEmpty(regionEntityArrayList)) {
                                for (RegionEntity regionEntity : regionEntityArrayList) {
                                    if (!CollectionUtil.isEmpty(regionEntity.getRegionEntityList())) {
                                        // 含下级区域时逐个比较下级区域代码
                                        for (RegionEntity em : regionEntity.getRegionEntityList()) {
                                            if (areaCode.equals(em.getCode())) {
                                                isCanSave = true;
                                                break;
                                            }
                                        }
                                    } else if (areaCode.equals(regionEntity.getCode())) {
                                        isCanSave = true;
                                    }
                                    if (isCanSave) {
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    final boolean finalIsCanSave = isCanSave;
                    final Runnable r;
                    if (finalIsCanSave){
                        // Without online media only the record itself is inserted.
                        if (CollectionUtil.isEmpty(onlineMedias)) {
                            r = new Runnable() {
                                @Override
                                public void run() {
                                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }
                                    // 先保存任务
                                    if (!dataManager.insertData(configTaskTuban, strErr)) {
                                        ToastUtil.showMsgInCenterLong(mContext, "保存任务失败："+strErr);
                                        return;
                                    }
                                    ToastUtil.showMsgInCenterLong(mContext, "保存成功");
                                    afterSaveGallery(mChatMsgId, tuBanKeyValue.get("f_id"));
                                }
                            };
                        }else {
                            // 下载在线媒体到本地
                            for (final Media media : onlineMedias) {
                                // The file name is the text after the last slash, so a URL ending
                                // in /a/photo1.jpg is saved as GALLERY_DIR_PATH/<f_id>/photo1.jpg;
                                // the local path is set only when the download succeeds.
                                if (media != null && !TextUtils.isEmpty(media.getDownloadUrl())) {
                                    String fileName = media.getDownloadUrl().substring(media.getDownloadUrl().lastIndexOf("/") + 1);
                                    String filePath = SurveyApp.GALLERY_DIR_PATH + File.separator + tuBanKeyValue.get("f_id");
                                    boolean bFlag = mApp.getSurveyLogic().downloadFile(media.getDownloadUrl(), fileName, filePath, error);
                                    if (bFlag) {
                                        //本地绝对路径
                                        media.setLocalPath(filePath + File.separator + fileName);
                                    }
                                }
                            }
                            r = new Runnable() {
                                @Override
                                public void run() {
                                    mProgressDialog.dismiss();
                                    // 先保存任务
                                    if (!dataManager.insertData(configTaskTuban, strErr)) {
                                        ToastUtil.showMsgInCenterLong(mContext, "保存任务失败："+strErr);
                                        return;
                                    }
                                    // A failed media insert does not stop the others; the toast
                                    // then reports a partial save with the error buffer.
                                    boolean success = true;
                                    if (CollectionUtil.isNotEmpty(onlineMedias)) {
                                        for (Media media : onlineMedias) {
                                            if (!dataManager.insertMedia(media, error)) {
                                                success = false;
                                            }
                                        }
                                    }
                                    if (success)
                                        ToastUtil.showMsg(mContext, "保存成功");
                                    else
                                        ToastUtil.showMsg(mContext, "任务部分保存成功："+error);
                                    afterSaveGallery(mChatMsgId, tuBanKeyValue.get("f_id"));
                                }
                            };

                        }
                    }else{
                        r = new Runnable() {
                            @Override
                            public void run() {
                                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                                ToastUtil.showMsgInCenterLong(mContext, "无此图斑作业区权限，无法接收");
                            }
                        };
                    }
                    // Every branch ends here, so the dialog is dismissed on the UI thread whatever
                    // the outcome.
                    ThreadUtil.runOnUiThread(r);
                }
            });
    }
    /**
     * 保存
     */
    private void saveTemp() {
        // Writes every tab into the record and clears the photo change flag, then inserts a new
        // record or updates an existing one by f_id; a submitted record (status 4) becomes 5
        // first.
        if (tabFragments.size() != 0) {
            for(String name : tabFragments.keySet()){
                ConfigTaskTab3Fragment fragment = tabFragments.get(name);
                fragment.save(null);
                fragment.setOrginGallery(null);
                saveConfigTuBan(fragment.getTabInfo());
            }
        }
        // photoFragment is used without a null check, so this may only run after showLayout has
        // built it.
        photoFragment.resetChange();

        if (isNewAdd) {
            if (!dataManager.insertData(configTaskTuban, strErr)) {
                ToastUtil.showMsg(mContext, strErr.toString());
                return;
            }
        }else {
            // For example a stored "4" becomes "5" in both tuBanKeyValue and the f_status field
            // before the update.
            if(String.valueOf(4).equals(tuBanKeyValue.get("f_status"))){
                //已提交任务状态更新为未提交已修改
                tuBanKeyValue.put("f_status", String.valueOf(5));
                for(TaskField field : configTaskTuban.getTaskFields()){
                    if (field.f_fieldname.equals("f_status")){
                        field.setValue(5);
                        break;
                    }
                }
            }
            // After the update, the list and map managers in the stack reload.
            dataManager.updateData(configTaskTuban, "f_id=?", new String[]{tuBanKeyValue.get("f_id")});
            refreshListDatas();
        }
    }

    /**************************************************图斑云查询***********************************************************/
    private void sendNewCloudQuery(final ConfigTaskTuban configTaskTuban) {
        // Starts a new cloud query on the record's shape for every available cloud service. The
        // requests run in an Rx emission, and the results are stored locally, the shared requestId
        // is kept in f_requestid, and the lists refresh.
        if (!mApp.isOnlineLogin()) {
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        cloudServices = CloudUtil.getCloudServicesFromNodes(mApp.getCloudNodeList());
        if (CollectionUtil.isEmpty(cloudServices)) {
            ToastUtil.showMsg(mContext, mContext.getResources().getString(R.string.cloud_no_service));
            return;
        }

        // shape1 is preferred when it is not empty, otherwise shape is used.
        String wktKey = "f_shape1";
        if (TextUtils.isEmpty(tuBanKeyValue.get(wktKey)))
            wktKey = "f_shape";

        String wkt = tuBanKeyValue.get(wktKey);

        Geometry geo;
        byte[] geoBytes;
        // The WKT is parsed once and kept both as a Geometry and as WKB bytes for every service; a
        // parse failure stops here with a toast.
        try {
            WKTReader wktReader = new WKTReader();
            geo = wktReader.read(wkt);

            WKBWriter wkbWriter = new WKBWriter();
            geoBytes = wkbWriter.write(geo);
        } catch (ParseException e) {
            e.printStackTrace();
            ToastUtil.showMsg(mContext, "获取多边形信息失败：" + e.getMessage());
            return;
        }

        if(geo == null){
            ToastUtil.showMsg(mContext, "获取多边形失败");
            return;
        }
        //获取中心点
        double centerLat = 0.0;
        double centerLon = 0.0;
        ArrayList<GeoPoint> geoPoints = MapUtil.getGeoPointList(geo);
        if (geoPoints == null || geoPoints.size() == 0){
        }else {
            // The sums are divided as longs first, so the mean is truncated to a whole E6 unit
            // before scaling; for example sums of 90000002 over 3 points give 30000000, which is
            // 30.0.
            long dLatSum = 0, dLonSum = 0;
            for(GeoPoint geoPoint : geoPoints) {
                dLatSum += geoPoint.mLat;
                dLonSum += geoPoint.mLon;
            }
            centerLat = dLatSum / geoPoints.size() / 1000000.0;
            centerLon = dLonSum / geoPoints.size() / 1000000.0;
        }

        // The area is divided by 666.66 and rounded half-up to two decimals; for example 6666.6
        // gives 10.00.
        BigDecimal b = new BigDecimal(MapUtil.getArea(wkt)/666.66); // 转换为亩
        b = b.setScale(2, BigDecimal.ROUND_HALF_UP);

        // 配置新增云查询
        String requestId = UUID.randomUUID().toString();
        String requestTime = Constant.SDF_REQUESTTIME_DB.format(new Date());
        // Every service gets its own new id but the same requestId, and that requestId is later
        // stored in f_requestid to find all services of this query.
        for(CloudService service : cloudServices) {
            service.id = UUID.randomUUID().toString();
            service.requestId = requestId;
            service.bh = "";
            // 平板上调整图片大小
            if (PhoneUtil.isPad(mContext)) {
                // On tablets the result image size is set to 530 by 426; phones keep the service's
                // own values.
                service.picWidth = 530;
                service.picHeight = 426;
            }
            service.type = 2;
            service.isCoorTrans = 0;
            service.wkt = geo.toText();
            service.shape = geoBytes;
            service.mj = b.doubleValue();
            // For example 10.00 gives sqrt(10 / π) ≈ 1.784; the value is in the same units as the
            // area figure.
            service.radius = (float) Math.sqrt(Float.parseFloat(String.valueOf(b)) / Math.PI);
            service.centerLat = centerLat;
            service.centerLon = centerLon;
            service.requestTime = requestTime;
            service.mod = CloudMod.Gallery.getValue();
            service.typeMark = 0;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
        }
        mProgressDialog.setTitle("请稍后...");
        mProgressDialog.show();
        Observable.create(new ObservableOnSubscribe<List<CloudService>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CloudService>> emitter) throws Exception {
                // Services are requested one after another, and the first failure ends the whole
                // emission with an error, so later services are not requested.
                for (CloudService cloudService : cloudServices) {
                    String argument = CloudUtil.changeNotArrayDateToJson(cloudService);
                    m_bResult = mApp.getSurveyLogic().addNewCloudQuery(cloudService.id, cloudService.nodeId,
                            cloudService.requestId, cloudService.tag, cloudService.typeMark, cloudService.bh, argument,
                            cloudService.centerLon, cloudService.centerLat, CloudMod.valueOf(cloudService.mod),
                            strCloudAreaCode, strLocationName, returnId, strErr);
                    if (!m_bResult) {
                        emitter.onError(new Throwable("新增云查询请求失败：" + strErr));
                        return;
                    }
                    PubDef.CountyInfo countyInfo = new PubDef.CountyInfo();
                    // The region name comes from the county table when the returned area code is
                    // known; the code and location name are copied from the output buffers.
                    if (UserDbManager.getInstance(mContext).getCountyNameByCode(strCloudAreaCode.toString(), countyInfo, strErr))
                        cloudService.regionName = countyInfo.name;
                    cloudService.regionCode = strCloudAreaCode.toString();
                    cloudService.locationName = strLocationName.toString();

                    // Any local row stored under the provisional id is deleted, then the id the
                    // server returned replaces it.
                    if (CloudDbManager.getInstance(mContext).isExistCloudId(cloudService.id, strErr))
                        CloudDbManager.getInstance(mContext).delCloudServiceFromDb(cloudService.id, strErr);
                    cloudService.id = returnId.toString();
                }
                emitter.onNext(cloudServices);
                emitter.onComplete();
            }
        }).compose(RxJavaUtil.<List<CloudService>>transformerToMain()).subscribe(new Consumer<List<CloudService>>() {
            @Override
            public void accept(List<CloudService> cloudServices) throws Exception {
                // Each service is stored with state 0 before the dialog closes.
                for (CloudService cloudService : cloudServices) {
                    cloudService.state = 0;
                    CloudDbManager.getInstance(mContext).addNewCloudToDb(cloudService, strErr);
                }
                mProgressDialog.dismiss();

                final LoadingDialog loadingDialog = new LoadingDialog(mContext);
                loadingDialog.setCancelable(false);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.show();
                // The loading dialog stays for a fixed 3 seconds and then closes itself.
                Observable.timer(3000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        loadingDialog.dismiss();
                    }
                });

                // 记录云查询请求id
                for (CloudService cloudService : cloudServices) {
                    // All services share one requestId, so the first non-empty one is stored and
                    // the loop ends.
                    if (!TextUtils.isEmpty(cloudService.requestId)) {
                        tuBanKeyValue.put("f_requestid", cloudService.requestId);

                        for(TaskField field : configTaskTuban.getTaskFields()){
                            if (field.f_fieldname.equals("f_requestid")){
                                field.setValue(cloudService.requestId);
                                break;
                            }
                        }

                        break;
                    }
                }
                // The record row is updated so f_requestid persists; the cloud icon changes and
                // the lists refresh even if this update fails.
                if (!dataManager.updateData(ConfigTaskTubanNewDetailMgr.this.configTaskTuban, "f_id = ?", new String[]{tuBanKeyValue.get("f_id")}))
                    ToastUtil.showMsg(mContext, "更新云查询错误!");

                if (snapDetailIvCloud != null)
                    snapDetailIvCloud.setImageResource(R.mipmap.icon_cloud_nomap);

                // 更新ui
                refreshListDatas();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mProgressDialog.dismiss();

                // Errors whose message contains the permission-scope text get the larger centred
                // message asking the user to work inside their jurisdiction.
                if (!throwable.getMessage().contains("云查询权限范围"))
                    ToastUtil.showMsgLongTime(mContext, "云查询请求失败：" + throwable.getMessage());
                else
                    ToastUtil.showMsgInCenterLongLager(mContext, "请在您所在的辖区权限范围内操作", 17);
            }
        });
    }
		
	/**
	 * Sends a video request for the record. It needs an online login and a network, and the
	 * request runs on a worker thread; on success it is saved locally and the video button
	 * switches to its waiting state.
	 */
	private void sendVideo(){
		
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
				// Takes the first field named f_tbbh; if there is none, tbbh stays unset.
				for (TaskField f : list) {
					if(f.f_fieldname.equals("f_tbbh")){
						video.tbbh = f.getValue()+"";
						break;
					}
				}
				video.bizId = taskInfo.f_bizid;
				video.bizName = taskInfo.f_bizname;
				video.requestTime = String.valueOf(System.currentTimeMillis());
				video.state = 1;
				StringBuffer sb = new StringBuffer();
				// addVideoRequest puts the new id into sb, and the request is stored in VideoDb
				// only when the server accepted it.
				m_bVideoResult =  mApp.getSurveyLogic().addVideoRequest(video,sb,strErr);
				if(m_bVideoResult){
					video.id = sb.toString();
					m_bVideoResult = VideoDb.getInstance(mContext).saveVideo(video,strErr);
				}
				ThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mProgressDialog.dismiss();
						if (m_bVideoResult) {
							ToastUtil.showMsg(mContext,"1分钟内将收到视频请求回复！");
							// Same waiting look that resetVideoIcon shows for a record with a
							// stored request.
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
		
	/**
	 * Pushes one field's new value into every tab fragment; how a fragment without that field
	 * reacts is up to setFieldValueAndRefresh.
	 */
	private void setTabRefreashField(String field,Object obj) {
		if(tabFragments.size() == 0)return;
		Set<String> keys = tabFragments.keySet();
		for (String key : keys) {
			ConfigTaskTab3Fragment fragment = tabFragments.get(key);
			fragment.setFieldValueAndRefresh(field, obj);
		}
	}
	
	/**
	 * Draws the record on the panel's layer: a point marker for point-based records, then the
	 * shape polygons, and finally passes the record to the photo fragment.
	 */
	private void showGalleryShapeLayer() {
		ConfigTaskInfo taskInfo = this.taskInfo;
		// Only positive f_lon and f_lat count as a position, and it is converted to GCJ-02 when
		// the app works in that system.
		if (taskInfo != null && "zjd".equals(taskInfo.f_remark)) {
			double lon = StringUtil.getDouble(tuBanKeyValue.get("f_lon"), 0);
			double lat = StringUtil.getDouble(tuBanKeyValue.get("f_lat"), 0);
			if (lon > 0 && lat > 0) {
				MapPos p;
				if (mApp.is_gcj02) {
					p = GCJ02Util.gps84ToGcj02(lat, lon);
				} else {
					p = new MapPos(lon, lat);
				}
				Marker marker = new Marker(PubDef.getPosOnMapFrom84(m_proj, p), this.getCenterMSB().buildStyle());
				m_vdsPolygon.add(marker);
			}
		}

		boolean firstTime = false;
		String mShape = null;
		// In GCJ-02 mode a value in f_shape_g is preferred and marks firstTime; otherwise shape1,
		// then shape, are used.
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
		// A WKT parse failure shows a toast and returns early, so the photo fragment is not given
		// the record.
		if (!TextUtils.isEmpty(mShape)) {
			WKTReader wktReader = new WKTReader();
			Geometry geom = null;
			try {
				geom = wktReader.read(mShape);
			} catch (Exception e) {
				ToastUtil.showMsg(mContext,"加载多边形失败！"+e.toString());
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
		// The photo fragment receives the same record object, not a copy.
		if (photoFragment != null && photoFragment instanceof ConfigTaskAutoUiPhotoFragment) {
			((ConfigTaskAutoUiPhotoFragment) photoFragment).setTuban(this.configTaskTuban);
		}		
	}
	
	/**
	 * Draws shape1, or shape when shape1 is empty, by converting the WKT to WKB and reading it
	 * back. Unlike showGalleryShapeLayer it does no GCJ-02 handling and draws no point marker, and
	 * the shape fallback uses a different second colour.
	 */
	private void showGalleryShapeLayerBeifen() {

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
	
	/**
	 * Lets the user choose between the two map apps; the choice goes straight to intoGuideMap.
	 */
	private void showGuideDialog(final GwPoint point) {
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
		// After show() the dialog is widened to 85% of the display width.
		p.width = (int) (d.getWidth() * 0.85);
		mChoice.getWindow().setAttributes(p);
	}

	
	/**
	 * Clears only the marker index and then draws the shape and the markers of media types 1, 2, 5
	 * and 7; callers that redraw clear m_vdsPolygon themselves first.
	 */
	final void showLayerData() {
		arrowMarkers.clear();
		showGalleryShapeLayer();
		for (Media media : this.medias) {
			if( media.getType() == 1 || media.getType() == 2
					|| media.getType() == 5
					|| media.getType() == 7){
				showMediaLayer(media);
			}
		}
	}

	/**
	 * Hides every tab fragment, shows the photo fragment and selects only the photo header. When
	 * the panel is exited nothing more happens; otherwise only the share save button (preview) or
	 * the cancel-share button (revocable share) is shown, and for normal records none.
	 */
	private void showPhotoFG(boolean preLoad) {
		FragmentTransaction ft = supportFragmentManager.beginTransaction();
		Set<String> keys = tabFragments.keySet();
		for (String key : keys) {
			ft.hide(tabFragments.get(key));
		}
		
		ft.show(photoFragment);
		ft.commitAllowingStateLoss();

		photoSnapDetail.setSelected(true);
		wySnapDetail.setSelected(false);
		wjbsJbxxDetail.setSelected(false);
		tab2.setSelected(false);
		
		// Button visibility is not touched while the panel is exited; the scroll handler sets it
		// when the panel comes back.
		if (scrollLayout == null || scrollLayout.getCurrentStatus() == ScrollLayout.Status.EXIT) {
			return;
		}
		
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
	
	/**
	 * Syncing outfield data first asks for confirmation because the server data overwrites local
	 * values; base-only sync starts at once without refresh.
	 */
	private void showSynDialog(final boolean baseTask, boolean outTask) {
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

	/**
	 * Refuses offline use, a missing network and previews, then shows the full-screen sync popup,
	 * building it on first use.
	 */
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
		
		if(mIsOnlinePreview){
			ToastUtil.showMsgInCenterLong(mContext, "预览时不可同步");
			return;
		}
		
		// The popup and its views are built only once, so checkbox selections stay as the user
		// left them.
		if(synPopupWindow == null){
			popView = LayoutInflater.from(mContext).inflate(R.layout.layout_config_task_tuban_new_detail_pop_view, null);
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
					// Pending edits are saved before a data sync so the sync starts from the
					// stored record.
					if(iv_syn_task_base.isSelected() || iv_syn_task_out.isSelected()){
						if(isNeedSave && 
								(checkTabFrgsChange() 
								|| photoFragment.checkChange() 
								|| plotAreaChange 
								|| drawChange)){
							saveTemp();
						}
						
						showSynDialog(iv_syn_task_base.isSelected(), iv_syn_task_out.isSelected());
					}
					// Media sync is handed to the photo fragment and only works when it is a
					// ConfigTaskAutoUiPhotoFragment.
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
			
			// Full-screen and focusable; tapping the dimmed background or cancel dismisses it.
			synPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			synPopupWindow.setFocusable(true);
			synPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		
		synPopupWindow.showAtLocation(view, Gravity.TOP | Gravity.START, 0, 0);
	}
    //endregion

    private void showTabFragment(String tabName) {
        // Hides the photo fragment, shows only the named tab and marks its header; then sets the
        // bottom buttons for preview, revocable share or normal records.
        FragmentTransaction localFragmentTransaction = supportFragmentManager.beginTransaction();
        localFragmentTransaction.hide(photoFragment);
        for (String name : tabFragments.keySet()) {
            if (name.equals(tabName)) {
                localFragmentTransaction.show(tabFragments.get(name));
            } else {
                localFragmentTransaction.hide(tabFragments.get(name));
            }
        }
        // commitNow applies the switch at once, so isVisible() checks made straight after, for
        // example by the scroll and keyboard handlers, see the new tab.
        localFragmentTransaction.commitNow();

        //设置选中状态
        if (nameTabView.size() != 0) {
            for (String name : nameTabView.keySet()) {
                if (name.equals(tabName)) {
                    nameTabView.get(name).setSelected(true);
                } else {
                    nameTabView.get(name).setSelected(false);
                }
            }
        }

        photoSnapDetail.setSelected(false);

        //隐藏抽屉时，不需要显示其它按钮
        if(scrollLayout != null && scrollLayout.getCurrentStatus() != ScrollLayout.Status.EXIT){
            if (mIsOnlinePreview) {
                bottomAction.setVisibility(View.GONE);
                dikuaiImg.setVisibility(View.GONE);
                view_draw.setVisibility(View.GONE);
                bottomSaveShareBtn.setVisibility(View.VISIBLE);
            } else if (mCanCancel){
                //可以撤销
                bottomAction.setVisibility(View.GONE);
                dikuaiImg.setVisibility(View.GONE);
                view_draw.setVisibility(View.GONE);
                bottomSaveShareBtn.setVisibility(View.GONE);
                bottomCancelShareBtn.setVisibility(View.VISIBLE);
                // For a revocable share this returns early, leaving the cancel-share button
                // visible.
                return;
            } else {
                // Normal records show the shape button only on the f_spot tab and the recording
                // bar only on the f_speak tab.
                if(tabName.equals(showWktTabName)){
                    dikuaiImg.setVisibility(View.VISIBLE);
                }else{
                    dikuaiImg.setVisibility(View.GONE);
                }

                if(tabName.equals(showAudioTabName)){
                    bottomAction.setVisibility(View.VISIBLE);
                }else{
                    bottomAction.setVisibility(View.GONE);
                }

                view_draw.setVisibility(View.GONE);
                bottomSaveShareBtn.setVisibility(View.GONE);
            }
            bottomCancelShareBtn.setVisibility(View.GONE);

        }

    }

    /**
     * Tears the panel down before handing back to the base class, so the map layers are shown
     * again without this record's overlay.
     */
    private void viewBack(){
        destroyLayout();
        //显示图层
        ((MainActivity)mContext).showAllLayers();


        //隐藏进度条
        ((MainActivity) mContext).hideLoading();

        super.backBtnClick();


        if (tabFragments.size() != 0) {
            for (String name : tabFragments.keySet()) {
                ConfigTaskTab3Fragment fragment = tabFragments.get(name);
            }
        }
    }

    /**
     * Decides what leaving the panel does: a new record without a shape may be deleted, changed
     * records are saved with a recomputed status and may be offered for upload, and unchanged ones
     * simply close.
     */
    @Override
    public void backBtnClick() {
        //先收起键盘
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);

        // For a new record, having no shape at all means leaving deletes it, and the user is asked
        // to confirm first.
        if(isNewAdd && (TextUtils.isEmpty(tuBanKeyValue.get("f_shape")) && TextUtils.isEmpty(tuBanKeyValue.get("f_shape1")))){
            String msg="未勾绘【地块范围】，返回将删除此次新增的地块，是否继续?";
            if("zjd".equals(taskInfo.f_remark)){
                msg="未确定【宗地类型】和【宗地位置】，返回将删除此次新增的宗地，是否继续?";
            }

            final TitleMessageDialog dialog = new TitleMessageDialog(mContext, null, msg, 2);
            dialog.setButtonTexts("否","是");
            dialog.setCallback(new TitleMessageDialog.TitleMessageDialogListener() {
                @Override
                public void onPositiveClick(TitleMessageDialog dlg) {
                    dialog.dismiss();

                    // The row is deleted by f_id before the panel closes.
                    dataManager.deleteData(" f_id  = ? ",new String[]{tuBanKeyValue.get("f_id")});

                    viewBack();
                }

                @Override
                public void onNegativeClick(TitleMessageDialog dlg) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            dialog.setSize(0.95, 0.28);

            return;
        }

        // Saving happens only while isNeedSave is true and something changed in photos, shape,
        // sketch or tabs; otherwise the panel just closes.
        if (isNeedSave && (photoFragment.checkChange()||plotAreaChange || drawChange || checkTabFrgsChange())) {
            saveConfigTuBan();
            photoFragment.resetChange();

            //照片数量和绘制的范围需要符合
            boolean isImageGood = false;
            boolean isoRangeGood = false;
            String[] args = new String[]{tuBanKeyValue.get("f_id")};
            String sql = "f_galleryid=?";

            // Point-based tasks count only media whose f_typetype is 201, 204 or 205; other tasks
            // count any media of the record.
            if("zjd".equals(taskInfo.f_remark)){
                args = new String[]{tuBanKeyValue.get("f_id") ,String.valueOf(201),String.valueOf(204),String.valueOf(205)};
                sql = "f_galleryid=? and (f_typetype=? or f_typetype=? or f_typetype=?)";
            }


            String orderBy = "order by f_time desc";
            List<?> listGalleryMedias = dataManager.selectMedias(sql, args, orderBy, null, error);

            if(CollectionUtil.isNotEmpty(listGalleryMedias)){
                isImageGood = true;
            }

            //如果有位置并且有图
            if("zjd".equals(taskInfo.f_remark)){
                // The position check is positive f_lon and f_lat for point-based tasks and a
                // non-empty shape for the others.
                Double lon = StringUtil.getDouble(tuBanKeyValue.get("f_lon"),0.0);
                Double lat = StringUtil.getDouble(tuBanKeyValue.get("f_lat"),0.0);
                if(lon>0&& lat>0){
                    isoRangeGood = true;
                }
            }else{
                if(TextUtils.isEmpty(tuBanKeyValue.get("f_shape"))&&TextUtils.isEmpty(tuBanKeyValue.get("f_shape1"))){
                    isoRangeGood = false;
                }else{
                    isoRangeGood = true;
                }
            }



            //region 判断照片和照片地址以及状态是否符合要求
            if (isImageGood && isoRangeGood && isAllNotNullableFieldHasValue()) {

                //开始判断状态
                if (String.valueOf(4).equals(tuBanKeyValue.get("f_status"))) {
                    // This runs only when media, position and required fields are all present; the
                    // required-field check runs last and can itself set status 6. Status 4 becomes
                    // 5, and any status other than 5 or 3 becomes 3, so 1 and 6 both become 3.
                    for (TaskField field : configTaskTuban.getTaskFields()) {
                        if (field.f_fieldname.equals("f_status")) {
                            field.setValue(5);
                            tuBanKeyValue.put("f_status", String.valueOf(5));
                            break;
                        }
                    }
                } else {
                    if (!(String.valueOf(5).equals(tuBanKeyValue.get("f_status")) || String.valueOf(3).equals(tuBanKeyValue.get("f_status")))) {
                        for (TaskField field : configTaskTuban.getTaskFields()) {
                            if (field.f_fieldname.equals("f_status")) {
                                field.setValue(3);
                                tuBanKeyValue.put("f_status", String.valueOf(3));
                                break;
                            }
                        }
                    }
                }

                // A second required check: text fields that are required and outfield (for
                // self-created records also base) fields, plus f_sfydjzl in any case. An empty one
                // sets status 6.
                boolean needChangeToErrorStatus = false;
                for (TaskField field : configTaskTuban.getTaskFields()) {
                    //判断必填字段是否有值
                    boolean isMyCreate = tuBanKeyValue.get("f_ismycreate").equalsIgnoreCase("1");
                    //如果是我创建的，判断 f_isoutwork == 1 || f_isbase == 1，否则只判断 f_isoutwork == 1
                    if (field.f_nullable == 0 && (isMyCreate ? (field.f_isoutwork == 1 || field.f_isbase == 1) : (field.f_isoutwork == 1))) {
                        //文本字段为空时标记
                        switch (field.f_fieldtype) {
                            case "varchar":
                            case "text":
                                String value = StringUtil.getString(String.valueOf(field.getValue()), "null", "");
                                if (TextUtils.isEmpty(value)) {
                                    needChangeToErrorStatus = true;
                                }
                                break;
                        }
                    } else if(field.f_fieldname.equals("f_sfydjzl")){
                        String value = StringUtil.getString(String.valueOf(field.getValue()), "null", "");
                        if (TextUtils.isEmpty(value)) {
                            needChangeToErrorStatus = true;
                            break;
                        }

                    }
                }
                //如果缺少必填项，改为错误状态
                if (needChangeToErrorStatus) {
                    for (TaskField field : configTaskTuban.getTaskFields()) {
                        if (field.f_fieldname.equals("f_status")) {
                            field.setValue(6);
                            tuBanKeyValue.put("f_status", String.valueOf(6));
                            break;
                        }
                    }
                }
            }
            //endregion


            //f_mode 为 2 时 f_ismy 都设为1
            if (taskInfo.f_mode == 2) {
                // For tasks with f_mode 2 every f_ismy field that is 0 becomes 1.
                for (TaskField field : configTaskTuban.getTaskFields()) {
                    if ("f_ismy".equals(field.f_fieldname) && (int) field.getValue() == 0) {
                        field.setValue(1);
                    }
                }
            }

            // An insert failure only shows the error; the flow still continues to the status
            // prompt.
            if (isNewAdd) {
                boolean ifSuccess = dataManager.insertData(configTaskTuban, strErr);
                if (!ifSuccess) {
                    ToastUtil.showMsg(mContext, strErr.toString());
                }
            } else {
                dataManager.updateData(configTaskTuban, "f_id =? ", new String[]{tuBanKeyValue.get("f_id")});
            }
            refreshListDatas();

            // Only status 5 or 3 offers an immediate upload; status 6 or any other value just
            // closes the panel.
            if ("5".equals(tuBanKeyValue.get("f_status")) || "3".equals(tuBanKeyValue.get("f_status"))) {
                String msg="该图斑已调查完毕，是否马上提交？";

                final TitleMessageDialog dialog = new TitleMessageDialog(mContext, null, msg, 2);
                dialog.setButtonTexts("稍后提交", "马上提交");
                dialog.setCallback(new TitleMessageDialog.TitleMessageDialogListener() {
                    @Override
                    public void onPositiveClick(TitleMessageDialog dlg) {
                        dialog.dismiss();

                        // Upload mode 2 without voice; the panel closes later through mHandler's
                        // success path.
                        uploadData(2, false);
                    }
                    @Override
                    public void onNegativeClick(TitleMessageDialog dlg) {
                        dialog.dismiss();

                        viewBack();
                    }
                });
                dialog.show();
                dialog.setSize(0.91, 0.24);
            } else {
                viewBack();
            }
        } else {
            viewBack();
        }

    }

    //上传数据
    private void uploadData(int mode, boolean voice){

        //判断是否在线登录和网络是否连接
        if (!mApp.isOnlineLogin()) {
            // Uploads only this record. A new progress dialog is shown, and the work runs on a new
            // thread that reports to mHandler.
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }

        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }

        uploadDialog = new UploadProgressDialog(mContext);
        final String ss = " <font color=\"#333333\">打包上传至</font><font color=\"#fa5148\">" +
                "云端" + "</font>";
        uploadDialog.setTitle(Html.fromHtml(ss));
        uploadDialog.setShowHeader(true);
        uploadDialog.setCancelable(false);
        uploadDialog.show();
        uploadDialog.setActionVisible(false);

        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ConfigTaskTuban> taskTubans = new ArrayList<>();
                taskTubans.add(configTaskTuban);
                //初始化上传数据库
                if(!ConfigTaskUploadManager.getInstance(mContext.getApplicationContext()).initUploadDb(SurveyApp.CONFIG_TASK_PATH + File.separator + taskInfo.f_tablename + ".db", SurveyApp.CONFIG_TASK_PATH, strErr)){
                    Message msg = new Message();
                    msg.what = 112;
                    msg.obj = strErr.toString();
                    mHandler.sendMessage(msg);
                    return;
                }
                if(!ConfigTaskUploadManager.getInstance(mContext).initUploadDbDatas(taskTubans, strErr)){
                    Message msg = new Message();
                    msg.what = 112;
                    msg.obj = strErr.toString();
                    mHandler.sendMessage(msg);
                    return;
                }
                // mHandler is passed on, and messages 111 and 113 handled there come from this
                // call, since this method itself only sends 112.
                ConfigTaskUploadManager.getInstance(mContext.getApplicationContext()).uploadGallery(mApp, taskInfo.f_bizid, mode, voice, taskTubans, mHandler, strErr);
            }
        }).start();
    }
    //显示图斑
    private void zoomToBound(ArrayList<GeoPoint> pts) {
        //GCJ02坐标系需要转换
        if (mApp.is_gcj02) {
            // Fits the points into the area from below the status bar down to the panel's maximum
            // offset plus 90 dp, so the shape is not hidden behind the panel; points are converted
            // first in GCJ-02 mode.
            ArrayList<GeoPoint> pt2s = new ArrayList<>();
            for (GeoPoint pt : pts) {
                pt2s.add(GCJ02Util.gps84ToGcj02Geo(pt));
            }
            pts = pt2s;
        }
        MapBounds mapBounds = MapUtil.getMapBounds(m_proj, pts);

        // 屏幕大小
        ScreenPos p1 = new ScreenPos(0, DensityUtil.getStatusBarHeight(mContext));
        ScreenPos p2 = new ScreenPos(DensityUtil.getScreenWidth(mContext), DensityUtil.getScreenHeight(mContext)-scrollLayout.maxOffset-DensityUtil.dip2px(mContext,90));

        ScreenBounds screenBounds = new ScreenBounds(p1, p2);

        ((MainActivity)mContext).getMapView().moveToFitBounds(mapBounds, screenBounds, false, 0.5f);
    }
    //缩放到
    private void zoomToCenter(GeoPoint pt, float zoom) {

        ((MainActivity)mContext).getMapView().setZoom(zoom, 0f);

        // 屏幕大小
        ScreenPos p1 = new ScreenPos(0, DensityUtil.getStatusBarHeight(mContext));
        // Sets the zoom at once, measures how many degrees the visible strip covers, and builds a
        // box of that size centred on pt for zoomToBound. The result keeps roughly that zoom with
        // pt centred.
        ScreenPos p2 = new ScreenPos(DensityUtil.getScreenWidth(mContext), DensityUtil.getScreenHeight(mContext)-(maxOffset-DensityUtil.dip2px(mContext,44)));

        MapPos mapPos1 = ((MainActivity)mContext).getMapView().screenToMap(p1);
        MapPos mapPos2 = ((MainActivity)mContext).getMapView().screenToMap(p2);

        GeoPoint geoPoint1 = PubDef.getGeoPointFromPosOnMap(m_proj, mapPos1);
        GeoPoint geoPoint2 = PubDef.getGeoPointFromPosOnMap(m_proj, mapPos2);
        // For example a strip spanning 2000 latitude and 1000 longitude E6 units gives corners at
        // lat ± 1000 and lon ± 500 around pt.
        GeoPoint leftTopGeoPoint = new GeoPoint(pt.getLatitudeE6() + Math.abs(geoPoint2.getLatitudeE6() - geoPoint1.getLatitudeE6()) / 2, pt.getLongitudeE6() - Math.abs(geoPoint2.getLongitudeE6() - geoPoint1.getLongitudeE6()) / 2);
        GeoPoint rightBottomGeoPoint = new GeoPoint(pt.getLatitudeE6() - Math.abs(geoPoint2.getLatitudeE6() - geoPoint1.getLatitudeE6()) / 2, pt.getLongitudeE6() + Math.abs(geoPoint2.getLongitudeE6() - geoPoint1.getLongitudeE6()) / 2);

        ArrayList<GeoPoint> pts = new ArrayList<>();
        pts.add(leftTopGeoPoint);
        pts.add(rightBottomGeoPoint);
        zoomToBound(pts);
    }

    /**
     * Adds the panel to the container when it is not there yet, building it first if needed;
     * otherwise just shows it again. The main map is then shown with all of its optional parts
     * switched off.
     */
    @Override
    protected void addLayout() {
        //加入布局
        if (!ViewUtil.checkViewAdded(mUiContainer, snapDetailLayout)) {
            if (snapDetailLayout == null) {
                initUI();
            }
            // -1 by -1 is MATCH_PARENT for both width and height.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
            mUiContainer.addView(snapDetailLayout, layoutParams);
        } else {
            snapDetailLayout.setVisibility(View.VISIBLE);
        }

        ((MainActivity) mContext).showMap(false, false, false, false, false, false, false, false, false, false);
    }


    //录音权限由权限切面检查
    @Permission(requestCode = 12, value = "android.permission.RECORD_AUDIO")
    public void checkAudioRecordPermission() {
    }

    /** Body of the woven getGps once the location permission is granted: the permission is all it asks for. */
    static final void getGps_aroundBody0(ConfigTaskTubanNewDetailMgr mgr, JoinPoint joinPoint) {
    }

    /** Body of the woven checkAudioRecordPermission once recording is allowed: the permission is all it asks for. */
    static final void checkAudioRecordPermission_aroundBody2(ConfigTaskTubanNewDetailMgr mgr, JoinPoint joinPoint) {
    }

    /** Throws t unchanged (checked ones too) from the woven getGps. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable t) throws T {
        // The cast to the type variable T is unchecked, so the Throwable is thrown unchanged,
        // checked exceptions included, without getGps having to declare them.
        throw (T) t;
    }
	/**
	 * Permission annotation of getGps, looked up by reflection on the first call and cached here.
	 */
	private static Annotation ajc$anno$0;
	/**
	 * Static part given to Factory.makeJP in getGps; it is declared null.
	 */
	private static final JoinPoint.StaticPart ajc$tjp_0 = null;
	

	/**
	 * Full teardown: removes the panel and overlay, drops listeners and receivers, resets preview
	 * and share state, releases audio playback and moves the scale bar back to its default place.
	 */
	@Override
	public void destroyLayout() {
		mIsDeleted = false;
		showBottomAction = false;
		// 关闭时需要清空所有自定义marker图标
		if(snapDetailLayout!=null) {
			mUiContainer.removeView(snapDetailLayout);
			snapDetailLayout = null;
			// The overlay and media list are cleared only when the panel existed.
			m_vdsPolygon.clear();
			arrowMarkers.clear();
			if(playingVideoMaker!=null){
				playingVideoMaker = null;
			}

			medias.clear();
		}
		// The satellite listener is removed so a destroyed panel no longer receives updates.
		if(mGpsUtils!=null&&mOnSatelliteListener!=null){
			mGpsUtils.removeOnSatelliteListener(mOnSatelliteListener);
		}
		if(mGpsUtils!=null){
			mGpsUtils.removeSatelliteListener();
		}

		// Receivers are unregistered and nulled so the next showLayout registers fresh ones.
		if(cloudResultReciver!=null) {
			mContext.unregisterReceiver(cloudResultReciver);
			cloudResultReciver = null;
		}

		if(mGalleryDelReceiver!=null) {
			mContext.unregisterReceiver(mGalleryDelReceiver);
			mGalleryDelReceiver = null;
		}

		// Share and preview fields are reset so the next record opens in normal mode unless its
		// caller sets them again.
		medias.clear();
		mIsOnlinePreview = false;
		if(onlineMedias != null) {
			onlineMedias.clear();
		}

		mChatMsgId = null;

		mCanCancel = false;

		mShareId = null;

		mUserTarget = null;
		// Any exception from releasing the player is ignored so the teardown always finishes.
		try {
			AudioPlayer.release();
		} catch (Exception e) {}

		//恢复默认制图比例尺位置
		((MainActivity) mContext).getMapView().getOptions().setScaleBarPadding(new ScreenPos(DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 60)));
	}

	/**
	 * Zooms to everything known about the record: its f_lon/f_lat point, shape1 (or shape when
	 * shape1 has no points) and each located type 1 photo. Returns false when there is nothing to
	 * show.
	 */
	public boolean focusAndZoomToGalleryShape() {
		ArrayList<GeoPoint> pts = new ArrayList<GeoPoint>();


		// Only a positive longitude and latitude count as a position.
		double lonTb = StringUtil.getDouble(tuBanKeyValue.get("f_lon"), 0);
		double latTb = StringUtil.getDouble(tuBanKeyValue.get("f_lat"), 0);

		GeoPoint geoPoint = null;
		if(lonTb > 0 && latTb > 0){
			geoPoint = new GeoPoint((int)(latTb * 1e6),(int)(lonTb * 1e6));
		}

		if (geoPoint !=null ) {
			pts.add(geoPoint);
		}
		ArrayList<GeoPoint> basepolygon = MapUtil.getGeoPointList(tuBanKeyValue.get("f_shape1"));
		if (basepolygon != null && basepolygon.size() > 0) {
			pts.addAll(basepolygon);
		} else {
			ArrayList<GeoPoint> shapePolygon = MapUtil.getGeoPointList(tuBanKeyValue.get("f_shape"));

			if (shapePolygon != null && shapePolygon.size() > 0) {
				pts.addAll(shapePolygon);
			}
		}
		for (Media m : medias) {
			if(m.getType()!=1||m.getLat()==0||m.getLon()==0) {
				continue;
			}
			GeoPoint pt = new GeoPoint((int) (m.getLat() * 1e6), (int) (m.getLon() * 1e6));
			if(CollectionUtil.isNotEmpty(pts)) {
				// Photos are inserted before the last point, so [P, s1, s2] with photo m becomes
				// [P, s1, m, s2]; order does not matter for the bounds.
				pts.add(pts.size() -1 , pt);
			}else{
				pts.add(pt);
			}
		}
		if (CollectionUtil.isNotEmpty(pts)) {
			//缩放至矢量
			zoomToBound(pts);
			return true;
		}
		return false;
	}
	
	/**
	 * Like focusAndZoomToGalleryShape but uses only f_shape (not shape1) plus the f_lon/f_lat
	 * point, and ignores media; refreshLayerDatas calls it after it has written the new shape into
	 * f_shape.
	 */
	public boolean focusAndZoomToShapeWithoutMedia() {
		double lonTb = StringUtil.getDouble(tuBanKeyValue.get("f_lon"), 0);
		double latTb = StringUtil.getDouble(tuBanKeyValue.get("f_lat"), 0);

		GeoPoint geoPoint = null;
		if(lonTb > 0 && latTb > 0){
			geoPoint = new GeoPoint((int)(latTb * 1e6),(int)(lonTb * 1e6));
		}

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


	/**
	 * Returns null before any task has been shown.
	 */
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
			ProceedingJoinPoint proceedingJoinPoint = new ConfigTaskTubanNewDetailMgr$AjcClosure1(args).linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$0;
			if (annotation == null) {
				// Read by reflection on the first call only and then cached in ajc$anno$0.
				annotation = ConfigTaskTubanNewDetailMgr.class.getDeclaredMethod("getGps").getAnnotation(Permission.class);
				ajc$anno$0 = annotation;
			}
			aspect.aProceedingJoinPoint(proceedingJoinPoint, (Permission) annotation);
		} catch (Throwable t) {
			// Any Throwable, checked ones included, is rethrown unchanged through rethrow$.
			throw rethrow$(t);
		}
	}

	/**
	 * True only when the record's f_ismycreate field holds 1; a missing record, field list or
	 * field gives false. The value is cast to Integer, so it must be stored as one.
	 */
	public boolean getIsMyCreate() {

		boolean isMyCreate = false;

		if (configTaskTuban != null) {
			List<TaskField> taskFieldList = configTaskTuban.getTaskFields();
			if (CollectionUtil.isNotEmpty(taskFieldList)) {
				for (TaskField taskField : taskFieldList) {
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

	/**
	 * Returns the f_id from tuBanKeyValue, or null when none is stored.
	 */
	public String getTubanId() {
		String val = tuBanKeyValue.get("f_id");
		if (val == null) {
			return null;
		} else {
			return val;
		}
	}

	/**
	 * Only hides the view; fields, fragments and the overlay stay, so another manager can be shown
	 * and this panel shown again later.
	 */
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

	/**
	 * Zooms to chosenRegion: to its box when all four bounds are non-zero, otherwise to its centre
	 * point at zoom 14. Returns false when there is no region or no usable coordinates.
	 */
	public boolean locateToMyWorkArea(){
		if(chosenRegion!=null){
			// A zero in any bound means the box is missing, and the centre point is tried instead.
			if(chosenRegion.getXmin()!=0d && chosenRegion.getXmax()!=0 && chosenRegion.getYmin()!=0 && chosenRegion.getYmax()!=0){
				MapPos posXmin,posXmax;

 				if(mApp.is_gcj02){
					posXmin = PubDef.getPosOnMapFrom84(m_proj,GCJ02Util.gps84ToGcj02(new MapPos(chosenRegion.getXmin(), chosenRegion.getYmin())));
					posXmax = PubDef.getPosOnMapFrom84(m_proj,GCJ02Util.gps84ToGcj02(new MapPos(chosenRegion.getXmax(), chosenRegion.getYmax())));

				}else{
					posXmin = PubDef.getPosOnMapFrom84(m_proj, new MapPos(chosenRegion.getXmin(), chosenRegion.getYmin()));
					posXmax = PubDef.getPosOnMapFrom84(m_proj, new MapPos(chosenRegion.getXmax(), chosenRegion.getYmax()));
 				}

				MapBounds mapbounds = new MapBounds(posXmin, posXmax);
				// Both moves take 500 ms, passed to the map as 0.5 seconds.
				int delaytimemills = 500; //动画时间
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

    /**
     * Click handler for the panel's fixed buttons: tab switching, photo actions, cloud query,
     * locate, shape drawing, zoom, video request and navigation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.snap_back:
                ((Activity) mContext).onBackPressed();
                break;
            case R.id.config_snap_with_photo_detail: {
                showPhotoFG(false);
                break;
            }
            case R.id.bottom_save_share_btn_photo_real: {
                if (photoFragment != null) {
                    photoFragment.onSavePhotoClick();
                }
                break;
            }
            case R.id.bottom_del_share_btn_photo_real: {
                if (photoFragment != null) {
                    photoFragment.onDelPhotoClick();
                }
                break;
            }

            case R.id.bottom_cancel_share_btn_photo_real: {
                if (photoFragment != null) {
                    photoFragment.onBackPhotoClick();
                    // Leaving the photo detail also removes the marker of a playing video.
                    if (playingVideoMaker != null) {
                        m_vdsPolygon.remove(playingVideoMaker);
                        playingVideoMaker = null;
                    }
                }
                break;
            }

            case R.id.wy_layout: {
                // Switching to a field tab also leaves any open photo detail by clicking the photo
                // back button.
                showTabFragment(wyTitle.getText().toString());
                backPhotoReal.callOnClick();
                break;
            }
            case R.id.wjbs_layout: {
                showTabFragment(tab1Tv.getText().toString());
                backPhotoReal.callOnClick();
                break;
            }
            case R.id.snap_task_two: {
                showTabFragment(tab2Tv.getText().toString());
                backPhotoReal.callOnClick();
                break;
            }
            case R.id.config_snap_yunduan: {
                // A previewed share must be accepted first, because the query result is stored on
                // the local record.
                if (mIsOnlinePreview) {
                    ToastUtil.showMsg(mContext, "接收下载后，才能支持云查询！");
                    return;
                }
                // Uses shape1 if it is not empty, otherwise shape; when both are empty the user is
                // told to draw first.
                if (TextUtils.isEmpty(!TextUtils.isEmpty(tuBanKeyValue.get("f_shape1")) ? tuBanKeyValue.get("f_shape1") : tuBanKeyValue.get("f_shape"))) {
                    //没有绘制
                    Toast.makeText(mContext, "您还未勾绘地块范围", Toast.LENGTH_SHORT).show();
                    return;
                }
                //开启云查询
                if (TextUtils.isEmpty(tuBanKeyValue.get("f_requestid"))) {
                    //没有发送云查询
                    sendNewCloudQuery(configTaskTuban);
                    return;
                }
                // An existing query is loaded by the stored requestId. Entries in state 1 open
                // their detail view; with none, a new query is sent when every entry is in state
                // 3, and otherwise the user is told analysis is still running.
                CloudServiceRoot cloudServiceRoot = new CloudServiceRoot();
                cloudServiceRoot.setRequestId(tuBanKeyValue.get("f_requestid"));
                if (CloudDbManager.getInstance(mContext).getRootCloudQueryFromDbByRequestId(cloudServiceRoot, strErr)) {
                    List<String> services = new ArrayList<>();
                    List<String> runingServices = new ArrayList<>();
                    for (CloudService cService : cloudServiceRoot.getCloudServices()) {
                        if (cService.state == 1) {
                            services.add(cService.tag);
                        } else if (cService.state == 3) {
                            runingServices.add(cService.tag);
                        }
                    }
                    // The overlay is cleared and the panel hidden before a detail view opens over
                    // the map.
                    if (services.size() > 0) {
                        m_vdsPolygon.clear();
                        arrowMarkers.clear();
                        hiddenLayout();
                        // Tags are checked in a fixed order, basic query first, then thematic,
                        // advanced and time series, and only the first tag present is shown.
                        if (services.contains("基础查询")) {
                            //点击某一项服务名
                            List<CloudService> cloudServices = cloudServiceRoot.getCloudServices();
                            for (CloudService cloudService : cloudServices) {
                                if (cloudService.tag.contains("基础查询")) {
                                    CloudService localCloudService = new CloudService();
                                    localCloudService.id = cloudService.id;
                                    // Stops at the first service whose detail cannot be loaded
                                    // from the cloud table.
                                    if (CloudDbManager.getInstance(mContext).getCloudQuerysFromDbById(localCloudService, strErr)) {
                                        mUiMgr.getCloudServiceDetailMgr().showLayout();
                                    } else {
                                        ToastUtil.showMsg(mContext, "获取云查询失败！" + strErr.toString());
                                        break;
                                    }
                                    // The record's f_tbmc becomes the query's display name, with a
                                    // placeholder when the field is missing, and is written back
                                    // to the cloud table.
                                    String showName = "待确定";
                                    List<TaskField> taskFields = configTaskTuban.getTaskFields();
                                    for (TaskField field : taskFields) {
                                        if (field.f_fieldname.equals("f_tbmc")) {
                                            showName = (String) field.getValue();
                                            break;
                                        }
                                    }
                                    localCloudService.bh = showName;
                                    //更新本地数据库
                                    CloudDbManager.getInstance(mContext.getApplicationContext()).updateCloud(localCloudService, error);
                                    mUiMgr.getCloudServiceDetailMgr().setData(cloudServiceRoot, localCloudService, CloudMod.Gallery, null, false, false, null, null);
                                }
                            }
                        } else if (services.contains("专题")) {
                            //点击某一项服务名
                            List<CloudService> cloudServices = cloudServiceRoot.getCloudServices();
                            for (CloudService cloudService : cloudServices) {
                                if (cloudService.tag.contains("专题")) {
                                    CloudService localCloudService = new CloudService();
                                    localCloudService.id = cloudService.id;//云查询id
                                    if (CloudDbManager.getInstance(mContext).getCloudQuerysFromDbById(localCloudService, strErr)) {
                                        mUiMgr.getCloudServiceDetailMgr().showLayout();
                                    } else {
                                        ToastUtil.showMsg(mContext, "获取云查询失败！" + strErr.toString());
                                        break;
                                    }
                                    String showName = "待确定";
                                    List<TaskField> taskFields = configTaskTuban.getTaskFields();
                                    for (TaskField field : taskFields) {
                                        if (field.f_fieldname.equals("f_tbmc")) {
                                            showName = (String) field.getValue();
                                            break;
                                        }
                                    }
                                    localCloudService.bh = showName;
                                    //更新本地数据库
                                    CloudDbManager.getInstance(mContext.getApplicationContext()).updateCloud(localCloudService, error);
                                    mUiMgr.getCloudServiceDetailMgr().setData(cloudServiceRoot, localCloudService, CloudMod.Gallery, null, false, false, null, null);
                                }
                            }
                        } else if (services.contains("高级查询")) {
                            //点击某一项服务名
                            List<CloudService> cloudServices = cloudServiceRoot.getCloudServices();
                            for (CloudService cloudService : cloudServices) {
                                if (cloudService.tag.contains("高级查询")) {
                                    CloudService localCloudService = new CloudService();
                                    localCloudService.id = cloudService.id;//云查询id
                                    if (CloudDbManager.getInstance(mContext).getCloudQuerysFromDbById(localCloudService, strErr)) {
                                        mUiMgr.getCloudVipDetailMgr().showLayout();
                                    } else {
                                        ToastUtil.showMsg(mContext, "获取云查询失败！" + strErr.toString());
                                        break;
                                    }
                                    String showName = "待确定";
                                    List<TaskField> taskFields = configTaskTuban.getTaskFields();
                                    for (TaskField field : taskFields) {
                                        if (field.f_fieldname.equals("f_tbmc")) {
                                            showName = (String) field.getValue();
                                            break;
                                        }
                                    }
                                    localCloudService.bh = showName;
                                    //更新本地数据库
                                    CloudDbManager.getInstance(mContext.getApplicationContext()).updateCloud(localCloudService, error);
                                    List<CloudQueryItem> phototypes = CloudUtil.getCloudQueryItemsFromAnalyzeTypes(localCloudService.analyzeType_exchange, cloudService.tag, mApp.getCloudNodeList());
                                    if (CollectionUtil.isNotEmpty(phototypes)) {
                                        for (CloudQueryItem tp :
                                                phototypes) {
                                            // An analyze item whose display name contains the
                                            // multi-year text opens the multi-year view and
                                            // returns; otherwise the single-period detail opens.
                                            if (tp.getDisplayname().contains("多年")) {
                                                //显示多年影像详情
                                                mUiMgr.getCloudVipDetailMgr().showLayout();
                                                mUiMgr.getCloudVipDetailMgr().setData(cloudServiceRoot, localCloudService, CloudMod.Gallery, cloudServiceRoot.getName(), false, false, null, null);
                                                return;
                                            }
                                        }
                                    }
                                    //显示单时相影像详情
                                    mUiMgr.getCloudServiceDetailMgr().showLayout();
                                    mUiMgr.getCloudServiceDetailMgr().setData(cloudServiceRoot, localCloudService, CloudMod.Gallery, cloudServiceRoot.getName(), false, false, null, null);
                                }
                            }
                        } else if (services.contains("时序")) {
                            //点击某一项服务名
                            List<CloudService> cloudServices = cloudServiceRoot.getCloudServices();
                            for (CloudService cloudService : cloudServices) {
                                if (cloudService.tag.contains("时序")) {
                                    CloudService localCloudService = new CloudService();
                                    localCloudService.id = cloudService.id;//云查询id
                                    if (CloudDbManager.getInstance(mContext).getCloudQuerysFromDbById(localCloudService, strErr)) {
                                        mUiMgr.getCloudVipDetailMgr().showLayout();
                                    } else {
                                        ToastUtil.showMsg(mContext, "获取云查询失败！" + strErr.toString());
                                        break;
                                    }
                                    String showName = "待确定";
                                    List<TaskField> taskFields = configTaskTuban.getTaskFields();
                                    for (TaskField field : taskFields) {
                                        if (field.f_fieldname.equals("f_tbmc")) {
                                            showName = (String) field.getValue();
                                            break;
                                        }
                                    }
                                    localCloudService.bh = showName;
                                    //更新本地数据库
                                    CloudDbManager.getInstance(mContext.getApplicationContext()).updateCloud(localCloudService, error);
                                    List<CloudQueryItem> phototypes = CloudUtil.getCloudQueryItemsFromAnalyzeTypes(localCloudService.analyzeType_exchange, cloudService.tag, mApp.getCloudNodeList());
                                    if (CollectionUtil.isNotEmpty(phototypes)) {
                                        for (CloudQueryItem tp :
                                                phototypes) {
                                            if (tp.getDisplayname().contains("多年")) {
                                                //显示多年影像详情
                                                mUiMgr.getCloudVipDetailMgr().showLayout();
                                                mUiMgr.getCloudVipDetailMgr().setData(cloudServiceRoot, localCloudService, CloudMod.Gallery, cloudServiceRoot.getName(), false, false, null, null);
                                                return;
                                            }
                                        }
                                    }
                                    //显示单时相影像详情
                                    mUiMgr.getCloudServiceDetailMgr().showLayout();
                                    mUiMgr.getCloudServiceDetailMgr().setData(cloudServiceRoot, localCloudService, CloudMod.Gallery, cloudServiceRoot.getName(), false, false, null, null);
                                }
                            }
                        }
                    } else {
                        // Only when every entry is in state 3 is a fresh query sent.
                        if (runingServices.size() == cloudServiceRoot.getCloudServices().size()) {
                            sendNewCloudQuery(configTaskTuban);
                        } else {
                            ToastUtil.showMsg(mContext, "正在分析中，请等待……");
                        }
                    }
                }
                break;
            }
            case R.id.config_snap_dingwei: {
                locate(true);
                break;
            }
            case R.id.dk_iv: {
                //绘制图斑
                if (!mApp.isOnlineLogin()) {
                    ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
                    return;
                }
                if (!ConnectUtil.isNetworkConnected(mContext)) {
                    ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
                    return;
                }
                // Drawing is allowed when the task permits editing or the record is self-created;
                // an existing shape must be confirmed before it is redrawn.
                if (taskInfo.f_allownedit == 1 || tuBanKeyValue.get("f_ismycreate").equals("1")) {
                    //走绘制图斑逻辑
                    if (TextUtils.isEmpty(tuBanKeyValue.get("f_shape")) && TextUtils.isEmpty(tuBanKeyValue.get("f_shape1"))) {
                        // isDrawShap is reset before drawing; refreshLayerDatas sets it back to
                        // true when a new shape arrives.
                        hiddenLayout();
                        isDrawShap = false;
                        mUiMgr.getConfigTaskPlotAreaMgr().showLayout();
                        mUiMgr.getConfigTaskPlotAreaMgr().setTask(taskInfo, configTaskTuban, false, 0);
                    } else {
                        TitleMessageDialog dialog = new TitleMessageDialog(mContext, null, "当前项目区已有图形存在，是否确认重新调整项目区位置范围？", 2);
                        dialog.setButtonTexts("取消", "确认调整");
                        dialog.setCallback(new TitleMessageDialog.TitleMessageDialogListener() {
                            @Override
                            public void onPositiveClick(TitleMessageDialog dialog1) {
                                dialog.dismiss();
                                hiddenLayout();
                                isDrawShap = false;
                                mUiMgr.getConfigTaskPlotAreaMgr().showLayout();
                                mUiMgr.getConfigTaskPlotAreaMgr().setTask(taskInfo, configTaskTuban, false, 0);

                            }

                            @Override
                            public void onNegativeClick(TitleMessageDialog dialog1) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        dialog.setSize(0.91D, 0.24D);
                    }
                } else {
                    Toast.makeText(mContext, "任务不支持绘制地块范围！", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            }

            case R.id.config_snap_fangda: {
                //缩放至图斑
                if (TextUtils.isEmpty(tuBanKeyValue.get("f_shape")) && TextUtils.isEmpty(tuBanKeyValue.get("f_shape1"))) {
                    // Without a shape, a positive point is still enough to zoom.
                    if (StringUtil.getDouble(tuBanKeyValue.get("f_lon"), 0) > 0 && StringUtil.getDouble(tuBanKeyValue.get("f_lat"), 0) > 0) {
                        focusAndZoomToGalleryShape();
                    } else {
                        Toast.makeText(mContext, "您还未勾绘地块范围", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    focusAndZoomToGalleryShape();
                }
                break;
            }
            case R.id.task_detail_video_ll: {
                //视频请求
                if (tuBanKeyValue.get("f_status").equals("1")) {
                    //未提交任务
                    ToastUtil.showMsg(mContext, "任务未提交，无法发送视频请求！");
                    return;
                }
                // A request is refused for unsubmitted records (status "1"), and only one request
                // per record is sent.
                if (VideoDb.getInstance(mContext).hasVideo(taskInfo.f_bizid,tuBanKeyValue.get("f_id"))) {
                    //已经发送过视频请求
                    ToastUtil.showMsg(mContext, "已发送视频请求，无需重复发送！");
                } else {
                    sendVideo();
                }
                break;
            }
            case R.id.config_snap_nav: {
                // refreshNavIcon marks this button selected when there is no destination, so a
                // selected button only shows the warning.
                if (snapDetailIvNav.isSelected()) {
                    if (mApp.getContentView() != null) {
                        TSnackbar snackbar = TSnackbar.make(mApp.getContentView(), "无地块边界或照片，无法设置目的地！", 0, 0);
                        snackbar.setMinHeight(0, DensityUtil.dip2px(mContext, 50));
                        snackbar.setPromptThemBackground(Prompt.WARNING);
                        snackbar.show();
                    } else ToastUtil.showMsgInCenterShort(mContext, "无地块边界或照片，无法设置目的地！");
                    return;
                }
                navToGallery();
            }
            default:
                break;
        }
    }

    /**
     * Applies the stored offsets again and re-snaps the panel and floating buttons when the
     * content height changes.
     */
    @Override
    public void onContentLayoutHeightChange(int height) {
        super.onContentLayoutHeightChange(height);
        if (scrollLayout != null) {
            scrollLayout.setMaxOffset(maxOffset);
            scrollLayout.setExitOffset(exitOffset);
            invalidateScrollLayout(scrollLayout.getCurrentStatus());
            refreshWidgetLoc(scrollLayout.getCurrentStatus());
        }
    }

    /**
     * Request code 12 is the one used by checkAudioRecordPermission, so only a refused recording
     * permission arrives here.
     */
    @PermissionCancel(rquestCode = 12)
    public void permissionCancel() {
        if (audioRecordBt.isHasRecordPromission()) {
            audioRecordBt.setHasRecordPromission(false);
            ToastUtil.showMsg(mContext, "权限拒绝后,可能导致功能无法正常使用!");
        }
    }

    /**
     * Shows the newest type 6 media as the current sketch, or the create-sketch state when there
     * is none.
     */
    public void refreshDrawView(){
        if(taskInfo == null)return ;
        String[] args = new String[]{
                tuBanKeyValue.get("f_id"),
                String.valueOf(6)
        };
        List<Media> list = dataManager.selectMedias("f_galleryid=? and f_type = ?", args, "order by f_time desc", null, error);

        if (CollectionUtil.isNotEmpty(list)) {
            drawMedia = list.get(0);
            tv_draw.setText("查看调查草图");
            view_draw.setSelected(true);
        } else {
            drawMedia = null;
            tv_draw.setText("生成调查草图");
            view_draw.setSelected(false);
        }

    }

    /**
     * 绘制多边形后，坐标刷新，跳到新图班中心等
     * @param wkt
     * @param newNumXzqdm
     * @param newNumXzqmc
     * @param newNumXzqdmSys
     */
    public void refreshLayerDatas(String wkt, String newNumXzqdm, String newNumXzqmc, String newNumXzqdmSys) {
        // Takes a newly drawn shape: checks it parses, stores it as both shape and shape1, updates
        // centre, area and region fields, drops the old sketch, redraws, saves and zooms to it. A
        // null or empty shape only shows the redraw-needed message.
        if (wkt != null){
            byte[] b = GeometryUtil.getWkbFromWkt(wkt);
            WKBReader reader=new WKBReader();
            Geometry geo = null;
            try {
                geo = reader.read(b);
            } catch (Exception e) {
                ToastUtil.showMsg(mContext, "加载多边形失败！" + e.toString());
                return;
            }

            // The shape is turned into WKB and read back, so a bad WKT fails here before anything
            // is written.
            ArrayList<GeoPoint> geoPointList = MapUtil.getGeoPointList(geo);
            if (geoPointList != null && geoPointList.size() != 0) {
                //计算平均坐标
                long latsum = 0, lonsum = 0;
                for (GeoPoint p1 : geoPointList) {
                    latsum += p1.mLat;
                    lonsum += p1.mLon;
                }

                double newLat = 0, newLon = 0;
                // Long division again truncates the mean to whole E6 units before scaling to
                // degrees.
                newLat = latsum / geoPointList.size() / 1e6;
                newLon = lonsum / geoPointList.size() / 1e6;

                if (newLat!=0&&newLon!=0){
                    // If the map has lost f_requestid it is restored from the field, so the cloud
                    // icon stays linked to the earlier query.
                    if (TextUtils.isEmpty(tuBanKeyValue.get("f_requestid"))){
                        for (TaskField field: configTaskTuban.getTaskFields()) {
                            if (field.f_fieldname.equals("f_requestid")){
                                tuBanKeyValue.put("f_requestid", field.getValue() == null ? null : (String) field.getValue());
                                break;
                            }
                        }
                    }
                    //重新绘制多边形
                    tuBanKeyValue.put("f_shape",wkt);
                    // The same WKT is written to shape and to shape1, so either lookup finds the
                    // new shape.
                    for (TaskField field: configTaskTuban.getTaskFields()) {
                        if (field.f_fieldname.equals("f_shape")){
                            field.setValue(wkt);
                            break;
                        }
                    }
                    tuBanKeyValue.put("f_shape1",wkt);
                    for (TaskField field: configTaskTuban.getTaskFields()) {
                        if (field.f_fieldname.equals("f_shape1")){
                            field.setValue(wkt);
                            break;
                        }
                    }

                    // The system region code is written only when one was passed in.
                    if (!TextUtils.isEmpty(newNumXzqdmSys)) {
                        for (TaskField field: configTaskTuban.getTaskFields()) {
                            if (field.f_fieldname.equals("f_xzqdmsys")){
                                field.setValue(newNumXzqdmSys);
                                break;
                            }
                        }
                    }
                    // Button state, sketch and overlay are refreshed before the tabs are saved,
                    // and the redraw marks plotAreaChange so leaving will save.
                    refreshDikuaiView();
                    deleteDrawScreenShot();//删除该图班已有的地块截图
                    refreshDrawView();
                    isDrawShap = true;
                    m_vdsPolygon.clear();
                    arrowMarkers.clear();
                    plotAreaChange = true;
                    showLayerData();
                    saveConfigTuBan();

                    // Only the first f_lat and first f_lon fields get the new centre, and the loop
                    // stops once both are set.
                    int changeAreaCount = 0;
                    String fieldName = "f_lat";
                    for (TaskField field: configTaskTuban.getTaskFields()) {
                        if (field.f_fieldname.equals(fieldName)){
                            field.setValue(newLat);
                            tuBanKeyValue.put(fieldName, String.valueOf(newLat));

                            changeAreaCount++;
                        } else if (field.f_fieldname.equals("f_lon")) {
                            field.setValue(newLon);
                            tuBanKeyValue.put("f_lon", String.valueOf(newLon));

                            changeAreaCount++;
                        }

                        if (changeAreaCount==2) {
                            break;
                        }
                    }

                    // The area is divided by 666.66 and formatted to one decimal; for example
                    // 6666.6 gives 10.0.
                    double dmj = Spatialcalculate.toArea(geoPointList);
                    DecimalFormat df = new DecimalFormat("##0.0");
                    if(configTaskTuban != null) {
                        //更新图斑参数
                        int changeTbFiledCount = 0;
                        // Each new value is also pushed into the tab fragments, so they hold it
                        // before saveTemp below copies tab values back into the record.
                        for (TaskField field: configTaskTuban.getTaskFields()) {
                            if (field.f_fieldname.equals("f_tbmj")){
                                field.setValue(Double.parseDouble(df.format(dmj / 666.66)));
                                //关联属性
                                setTabRefreashField("f_tbmj",field.getValue());

                                changeTbFiledCount++;
                            } else if (field.f_fieldname.equals("f_xzqdm")) {
                                if (!TextUtils.isEmpty(newNumXzqdm)) {
                                    field.setValue(newNumXzqdm);
                                    setTabRefreashField("f_xzqdm", field.getValue());
                                }
                                changeTbFiledCount++;
                            } else if (field.f_fieldname.equals("f_xzqmc")) {
                                if (!TextUtils.isEmpty(newNumXzqmc)) {
                                    field.setValue(newNumXzqmc);
                                    setTabRefreashField("f_xzqmc", field.getValue());
                                }
                                changeTbFiledCount++;
                            }

                            // The loop ends once the area and both region fields have been seen.
                            if (changeTbFiledCount == 3) {
                                break;
                            }
                        }
                    }

                    //刷新图斑列表数据
                    RxBus.getInstance().sendDataActoin("刷新数据", "refreshAdapter");

                    // The record is written to the table here, so the new shape is stored even if
                    // the user does not save again.
                    saveTemp();

                    resetCloudIcon();
                    this.focusAndZoomToShapeWithoutMedia();

                    return;
                }else {
                    ToastUtil.showMsgInCenterLong(mContext, "绘制地块信息丢失，请重绘");
                    return;
                }
            }
        }
        // Reached for a null WKT or a shape with no points.
        ToastUtil.showMsgInCenterLong(mContext, "绘制地块信息丢失，请重绘");
    }

    /**
     * Redraws the shape and, for local records only, reloads media from the table and draws
     * markers for types 1, 2 and 5; a preview keeps its media but gets only the shape.
     * locate(false) follows when zoomOnCreate is set.
     */
    public void refreshLayerDatas(boolean zoomOnCreate) {
        m_vdsPolygon.clear();
        arrowMarkers.clear();
        //加载挂接的地块截图
        showGalleryShapeLayer();

        // Previews are not in the table, so reading media from it is skipped for them.
        if (!mIsOnlinePreview) {
            medias.clear();
            List<Media> mediaList = dataManager.selectMediasByGalleryId(tuBanKeyValue.get("f_id"), error);
            medias.addAll(mediaList);
            for (Media media : medias) {
                if (media.getType() == 1
                        || media.getType() == 2
                        || media.getType() == 5) {
                    showMediaLayer(media);
                }
            }
            if (zoomOnCreate)
                locate(false);
        }
    }

    /**
     * Selects the navigation button when there is no destination: no parseable shape and no photo
     * with non-zero coordinates; onClick then only warns.
     */
    public void refreshNavIcon() {
        boolean isGalleryTubanShape = false;
        String strTubanGeo = tuBanKeyValue.get("f_shape1");
        if (TextUtils.isEmpty(strTubanGeo)) {
            strTubanGeo = tuBanKeyValue.get("f_shape");
        }
        List<GeoPoint> geoList = MapUtil.getGeoPointList(strTubanGeo);
        // Any parseable shape counts as a destination, even before the media are checked.
        if (geoList != null) {
            isGalleryTubanShape = true;
        } else {
            if (mIsOnlinePreview) {
                for (Media media : medias) {
                    if (media.getType() == 1) {
                        if (media.getLat() != 0.0 && media.getLon() != 0.0) {
                            isGalleryTubanShape = true;
                            break;
                        }
                    }
                }
            } else {
                List<Media> nMedias = dataManager.selectMediasByGalleryId(tuBanKeyValue.get("f_id"), error);
                for (Media media : nMedias) {
                    if (media.getType() == 1) {
                        if (media.getLat() != 0.0 && media.getLon() != 0.0) {
                            isGalleryTubanShape = true;
                            break;
                        }
                    }
                }
            }
        }
        if (isGalleryTubanShape) {
            snapDetailIvNav.setSelected(false);
        } else {
            snapDetailIvNav.setSelected(true);
        }
    }

    /**
     * Like destroyLayout but keeps the preview and share fields and the scale bar position; the
     * base class is told first.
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

        if (mGpsUtils != null && mOnSatelliteListener != null) {
            mGpsUtils.removeOnSatelliteListener(mOnSatelliteListener);
        }
        if (mGpsUtils != null) {
            mGpsUtils.removeSatelliteListener();
        }

        if (cloudResultReciver != null) {
            mContext.unregisterReceiver(cloudResultReciver);
            cloudResultReciver = null;
        }

        if (mGalleryDelReceiver != null) {
            mContext.unregisterReceiver(mGalleryDelReceiver);
            mGalleryDelReceiver = null;
        }

        try {
            AudioPlayer.release();
        } catch (Exception e) {

        }
    }
    /**
     * Keeps the request id of the cloud query started for this record in f_requestid (form values
     * and field) and shows its cloud icon.
     */
    @Override
    public void setRequestId(String requestId) {
        tuBanKeyValue.put("f_requestid", requestId);
        if (configTaskTuban != null) {
            configTaskTuban.setFieldValue("f_requestid", requestId);
        }
        resetCloudIcon();
    }

    /**
     * Tells the user the chosen sample number belongs to another task.
     */
    @Override
    public void showYdbhTip() {
        ToastUtil.showMsgInCenterLong(mContext, "样点编号不属于本任务，请重新选择样点位置");
    }


    /**
     * Chooses the cloud icon from the stored query: no query or preview gets the default icon; any
     * service in state 1 gives one icon, all in state 3 another, and anything else a third.
     */
    public void resetCloudIcon() {
        if (mIsOnlinePreview || TextUtils.isEmpty(tuBanKeyValue.get("f_requestid"))) {
            snapDetailIvCloud.setImageResource(2131166417);
            return;
        }

        CloudServiceRoot requestRoot = new CloudServiceRoot();
        requestRoot.setRequestId(tuBanKeyValue.get("f_requestid"));

        // If the root cannot be loaded, the icon stays as it was.
        boolean result = CloudDbManager.getInstance(mContext)
                .getRootCloudQueryFromDbByRequestId(requestRoot, strErr);
        if (result) {
            List<String> loadingList = new ArrayList<>();
            List<String> errorList = new ArrayList<>();

            // 状态 1 为加载中，3 为查询失败
            for (CloudService childCloudService : requestRoot.getCloudServices()) {
                if (childCloudService.state == 1) {
                    loadingList.add(childCloudService.tag);
                } else if (childCloudService.state == 3) {
                    errorList.add(childCloudService.tag);
                }
            }

            // For example states [3, 3, 0] have no 1 and only two errors out of three, so the
            // third icon is shown.
            if (loadingList.size() > 0) {
                snapDetailIvCloud.setImageResource(2131166421);
            } else if (errorList.size() == requestRoot.getCloudServices().size()) { // 查询失败
                snapDetailIvCloud.setImageResource(2131166417);
            } else { // 已查询
                snapDetailIvCloud.setImageResource(2131166419);
            }
        }
    }

    /**
     * 视频图标显示当前播放视频状态
     */
    public void resetVideoIcon() {
        // A stored request for this task and record shows the waiting look; otherwise the request
        // button.
        boolean isHave = VideoDb.getInstance(mContext)
                .hasVideo(taskInfo.f_bizid,tuBanKeyValue.get("f_id"));
        if (isHave) {
            task_detail_video_ll.setBackgroundResource(2131166600);
            task_detail_video_iv.setImageDrawable(mContext.getResources().getDrawable(2131166977));
            task_detail_video_tv.setText("等待呼叫");
        } else {
            task_detail_video_ll.setBackgroundResource(2131166598);
            task_detail_video_iv.setImageDrawable(mContext.getResources().getDrawable(2131166973));
            task_detail_video_tv.setText("视频请求");
        }
    }

    /**
     * Highlights the media with mediaID, restyling its marker and centring the map on it; drone
     * photos also get a footprint polygon. An empty id resets every marker to its normal style and
     * shows it, and any other id hides the markers that do not match.
     */
    public void setArrowMSEL(String mediaID) {
        MapPos pos = null;

        if (playingVideoMaker != null) {
            m_vdsPolygon.remove(playingVideoMaker);
            playingVideoMaker = null;
        }

        if (playingPolygon != null) {
            m_vdsPolygon.remove(playingPolygon);
            playingPolygon = null;
        }

        // The marker index is walked, and media are looked up by id in medias to pick the style
        // and position.
        Set<String> keys = arrowMarkers.keySet();
        for (String key : keys) {
            if (key.equals(mediaID)) {
                for (Media media : medias) {
                    if (media.getId().equals(key)) {
                        if (media.getType() == 1) {
                            arrowMarkers.get(key).setStyle(getSelMSB().buildStyle());
                            arrowMarkers.get(key).setVisible(true);
                            if (media.getLon() != 0.0 && media.getLat() != 0.0) {
                                pos = new MapPos(media.getLon(), media.getLat());
                            }
                        } else if (media.getType() == 2) {
                            arrowMarkers.get(key).setStyle(getSelMSB().buildStyle());
                            arrowMarkers.get(key).setVisible(true);
                            if (media.getVideoLocation() != null && media.getVideoLocation().items != null
                                    && media.getVideoLocation().items.size() > 0) {
                                pos = new MapPos(media.getVideoLocation().items.get(0).x,
                                        media.getVideoLocation().items.get(0).y);
                            }
                        } else if (media.getType() == 5) {
                            //大疆照片
                            arrowMarkers.get(key).setStyle(getPlaneMSB(2131166093).buildStyle());
                            arrowMarkers.get(key).setVisible(true);
                            if (media.getLon() != 0.0 && media.getLat() != 0.0) {
                                pos = new MapPos(media.getLon(), media.getLat());
                            }

                            //显示大疆照片视域范围
                            double azi = Double.valueOf(media.getAzimuth());
                            if (azi < 0.0) {
                                azi += 360.0;
                            }
                            MapPosVectorVector mvv = new MapPosVectorVector();

                            PolygonStyleBuilder polygonStyleBuilder = new PolygonStyleBuilder();
                            //设置填充色
                            polygonStyleBuilder.setColor(new Color(0x33FF0000));
                            LineStyleBuilder lineStyleBuilder = new LineStyleBuilder();
                            lineStyleBuilder.setColor(new Color(0xff0000ff));
                            lineStyleBuilder.setWidth(2);
                            polygonStyleBuilder.setLineStyle(lineStyleBuilder.buildStyle());
                            // The footprint is built from the photo's altitude, azimuth, yuntai
                            // value and position; it becomes playingPolygon only when a polygon is
                            // returned.
                            Polygon curPolygon = PhotoRangeCalculate.getPhotoRangePolygon(mContext, m_proj, media.getAltitude(), azi, media.getYuntai(), 77.0, media.getLon(), media.getLat(), polygonStyleBuilder.buildStyle());

                            playingPolygon = curPolygon;
                            if (playingPolygon != null) {
                                m_vdsPolygon.add(playingPolygon);
                            }
                        } else if (media.getType() == 7) {
                            arrowMarkers.get(key).setStyle(getPlaneMSB(2131166093).buildStyle());
                            arrowMarkers.get(key).setVisible(true);
                            if (media.getVideoLocation() != null && media.getVideoLocation().items != null
                                    && media.getVideoLocation().items.size() > 0) {
                                pos = new MapPos(media.getVideoLocation().items.get(0).x, media.getVideoLocation().items.get(0).y);
                            }
                        }
                        break;
                    }
                }

                // pos holds WGS84 longitude and latitude, and moveToCenter converts to GCJ-02 when
                // needed.
                if (pos != null) {
                    moveToCenter(PubDef.MapPos84ToGeoPoint(pos));
                }
            } else {
                if (mediaID.equals("")) {
                    for (Media m : medias) {
                        if (m.getId().equals(key)) {
                            if (m.getType() == 5 || m.getType() == 7)
                                arrowMarkers.get(key).setStyle(getPlaneMSB(2131166092).buildStyle());
                            else{
                                arrowMarkers.get(key).setStyle(getNomalMSB().buildStyle());
                            }
                        }
                    }

                    arrowMarkers.get(key).setVisible(true);
                } else {
                    // With a non-empty id, every marker other than the selected one is hidden.
                    arrowMarkers.get(key).setVisible(false);
                }
            }
        }
    }

    /**
     * Shows or hides the delete and save buttons of the photo bar; missing views are skipped.
     */
    public void setBottomActionVisiable(boolean isShow,boolean showSave){
        if(delPhotoReal!=null) {
            delPhotoReal.setVisibility(isShow?View.VISIBLE:View.GONE);
        }
        if(savePhotoReal!=null) {
            savePhotoReal.setVisibility(showSave?View.VISIBLE:View.GONE);
        }
    }

    /**
     * Set by the sketch screen; true makes leaving save the record.
     */
    public void setDrawChange(boolean flag) {
        drawChange = flag;
    }

    public void setScanMedias(List<Media> scanMedias) {
    }

    /**
     * Hides the photo bar while editing; otherwise shows it only for normal records, and remembers
     * the choice in showBottomAction for the scroll handler.
     */
    public void setSnapSaveBtVisiable(boolean inEdit) {
        showBottomAction = !inEdit;
        if (inEdit) {
            bottomActionLayout.setVisibility(View.GONE);
        } else if (!mCanCancel && !mIsOnlinePreview) {
            bottomActionLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * With the keyboard up, the panel closes, scrolling is locked and the action buttons hide.
     * When the keyboard goes, scrolling returns and, unless the panel is exited, buttons are
     * restored for the visible tab.
     */
    @Override
    public void showBaord(boolean isShow) {
        if(null!=scrollLayout&&scrollLayout.getVisibility()==View.VISIBLE){
            // Only the buttons currently visible for this record's mode are hidden.
            if (isShow){
                scrollLayout.setToClosed();
                scrollLayout.setEnable(false);
                if (!mIsOnlinePreview && bottomAction.getVisibility()== View.VISIBLE){
                    bottomAction.setVisibility(View.GONE);
                }
                if (!mIsOnlinePreview && dikuaiImg.getVisibility()==View.VISIBLE){
                    dikuaiImg.setVisibility(View.GONE);
                }
                if (!mIsOnlinePreview && view_draw.getVisibility()== View.VISIBLE){
                    view_draw.setVisibility(View.GONE);
                }
                if (mIsOnlinePreview && bottomSaveShareBtn.getVisibility()== View.VISIBLE){
                    bottomSaveShareBtn.setVisibility(View.GONE);
                }
                if (mCanCancel && bottomCancelShareBtn.getVisibility()== View.VISIBLE){
                    bottomCancelShareBtn.setVisibility(View.GONE);
                }
            }else {
                scrollLayout.setEnable(true);
                if (scrollLayout.getCurrentStatus() == ScrollLayout.Status.EXIT) {
                    return;
                }
                // On the audio tab, point-based records get the shape and sketch buttons while
                // other records get the recording bar.
                Fragment fragment = tabFragments.get(TextUtils.isEmpty(showAudioTabName) ? "" : showAudioTabName);
                if (fragment != null && fragment.isVisible()) {

                    if (mIsOnlinePreview) {
                        bottomAction.setVisibility(View.GONE);
                        dikuaiImg.setVisibility(View.GONE);
                        view_draw.setVisibility(View.GONE);
                        bottomSaveShareBtn.setVisibility(View.VISIBLE);
                        bottomCancelShareBtn.setVisibility(View.GONE);
                    }else {
                        if (mCanCancel){
                            bottomAction.setVisibility(View.GONE);
                            dikuaiImg.setVisibility(View.GONE);
                            view_draw.setVisibility(View.GONE);
                            bottomSaveShareBtn.setVisibility(View.GONE);
                            bottomCancelShareBtn.setVisibility(View.VISIBLE);
                        }else {
                            if (taskInfo!=null && "zjd".equals(taskInfo.f_remark)){
                                bottomAction.setVisibility(View.GONE);
                                dikuaiImg.setVisibility(View.VISIBLE);
                                view_draw.setVisibility(View.VISIBLE);
                            }else {
                                bottomAction.setVisibility(View.VISIBLE);
                                dikuaiImg.setVisibility(View.GONE);
                                view_draw.setVisibility(View.GONE);
                            }
                            bottomSaveShareBtn.setVisibility(View.GONE);
                            bottomCancelShareBtn.setVisibility(View.GONE);
                        }
                    }
                }
                if (tabFragments == null || tabFragments.size() <= 0) {
                    return;
                }
                // On the f_spot tab the shape button shows except for point-based records.
                fragment = tabFragments.get(showWktTabName);
                if (fragment != null && fragment.isVisible()) {

                    if (mIsOnlinePreview) {
                        bottomAction.setVisibility(View.GONE);
                        dikuaiImg.setVisibility(View.GONE);
                        view_draw.setVisibility(View.GONE);
                        bottomSaveShareBtn.setVisibility(View.VISIBLE);
                        bottomCancelShareBtn.setVisibility(View.GONE);
                    } else {
                        if (mCanCancel){
                            bottomAction.setVisibility(View.GONE);
                            dikuaiImg.setVisibility(View.GONE);
                            view_draw.setVisibility(View.GONE);
                            bottomSaveShareBtn.setVisibility(View.GONE);
                            bottomCancelShareBtn.setVisibility(View.VISIBLE);
                        }else {
                            bottomAction.setVisibility(View.GONE);
                            if (taskInfo!=null && "zjd".equals(taskInfo.f_remark)){
                                dikuaiImg.setVisibility(View.GONE);
                            }else {
                                dikuaiImg.setVisibility(View.VISIBLE);
                            }
                            view_draw.setVisibility(View.GONE);
                            bottomSaveShareBtn.setVisibility(View.GONE);
                            bottomCancelShareBtn.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }
    /**
     * Registers the cloud result and task change receivers once each, resumes satellite updates
     * and adds the panel.
     */
    @Override
    public void showLayout() {
        super.showLayout();
        if(null==cloudResultReciver) {
            cloudResultReciver = new CloudResultReceiver();

            IntentFilter localIntentFilter = new IntentFilter("new.cloud.result");
            mContext.registerReceiver(cloudResultReciver, localIntentFilter);
        }

        if(null==mGalleryDelReceiver){
            mGalleryDelReceiver = new GalleryDelReceiver();

            IntentFilter filter3 = new IntentFilter("task.change");
            mContext.registerReceiver(mGalleryDelReceiver, filter3);
        }

        if(null!=mGpsUtils){
            mGpsUtils.addSatelliteListener();
        }

        addLayout();


        ((MainActivity)mContext).hideSobotButton();
    }

    /**
     * Stores the share and preview data before delegating, because the four-argument overload
     * reads onlineMedias and the share flags through the fields.
     */
    public void showLayout(ConfigTaskInfo taskInfo,
                           ConfigTaskTuban tuban, boolean isNewAdd, boolean isOnlinePreview,
                           List<Media> onlineMedias,
                           boolean mCanCancel, String mShareId, String mUserTarget, String mChatMsgId
                           ){
        this.onlineMedias = onlineMedias;
        this.mChatMsgId = mChatMsgId;
        this.mCanCancel = mCanCancel;
        this.mShareId = mShareId;
        this.mUserTarget = mUserTarget;

        showLayout(taskInfo, tuban, isNewAdd, isOnlinePreview);

    }
    /**
     * Opens a record: keeps its task and flags, prepares the table, copies key fields into
     * tuBanKeyValue, loads media, builds the tab and photo fragments, draws and zooms, and sets
     * the button states.
     */
    public void showLayout(ConfigTaskInfo taskInfo, ConfigTaskTuban tuban, boolean isNewAdd, boolean isOnlinePreview) {

        this.taskInfo = taskInfo;
        this.configTaskTuban = tuban;
        // Voice notes are recorded beside the plot's photos (the camera's CONFIG_TASK_PATH/media/<f_id>).
        GalleryRecordUtil.setRecordDir(SurveyApp.CONFIG_TASK_PATH + File.separator + "media" + File.separator + tuban.getFid());
        this.isNewAdd = isNewAdd;
        this.mIsOnlinePreview = isOnlinePreview;
        showAudioTabName = "";
        showWktTabName = "";


        // Each task has its own .db file named after its table under CONFIG_TASK_PATH.
        String tablePath = SurveyApp.CONFIG_TASK_PATH + File.separator + taskInfo.f_tablename + ".db";

        dataManager = ConfigTaskDataManagerFactory.getConfigTaskDataManager(mContext, tablePath, taskInfo.f_tablename, configTaskTuban.getTaskFields());

        // Older tables gain the f_altitude and f_yuntai columns if they lack them, before any
        // media query runs.
        if (!dataManager.isFieldExist("f_altitude", new StringBuffer())){
            dataManager.addFieldtoTable("f_altitude", "DOUBLE", new StringBuffer());
        }

        if (!dataManager.isFieldExist("f_yuntai", new StringBuffer())){
            dataManager.addFieldtoTable("f_yuntai", "DOUBLE", new StringBuffer());
        }

        List<TaskField> fields = configTaskTuban.getTaskFields();

        // The map is rebuilt from scratch, so values of the previous record do not carry over;
        // fields missing from the record get no entry.
        tuBanKeyValue.clear();
        for (TaskField taskField : fields) {
            if (taskField.f_fieldname.equals("f_id")){
                tuBanKeyValue.put("f_id", taskField.getValue() != null ? (String) taskField.getValue() : null);
            }else if (taskField.f_fieldname.equals("f_shape")){
                tuBanKeyValue.put("f_shape", taskField.getValue() != null ? (String) taskField.getValue() : null);
            }else if (taskField.f_fieldname.equals("f_shape1")){
                tuBanKeyValue.put("f_shape1", taskField.getValue() != null ? (String) taskField.getValue() : null);
            }else if (taskField.f_fieldname.equals("f_requestid")){
                tuBanKeyValue.put("f_requestid", taskField.getValue() != null ? (String) taskField.getValue() : null);
            }
            else if (taskField.f_fieldname.equals("f_status")){
                tuBanKeyValue.put("f_status", taskField.getValue() != null ? String.valueOf(taskField.getValue()) : null);
            }

            else if (taskField.f_fieldname.equals("f_lat")){
                tuBanKeyValue.put("f_lat", taskField.getValue() != null ? String.valueOf(taskField.getValue()) : null);
            }else if (taskField.f_fieldname.equals("f_lon")){
                // These two use String.valueOf with no null check, so a null value is stored as
                // the text "null".
                tuBanKeyValue.put("f_lon", String.valueOf(taskField.getValue()));
            }
            else if (taskField.f_fieldname.equals("f_ismycreate")){
                tuBanKeyValue.put("f_ismycreate", String.valueOf(taskField.getValue()));
            }


            // A second chain for text fields that the first chain does not list.
            if (taskField.f_fieldname.equals("f_tbbh")){
                tuBanKeyValue.put("f_tbbh", taskField.getValue() != null ? String.valueOf(taskField.getValue()) : null);
            }else if (taskField.f_fieldname.equals("f_qlr")){
                tuBanKeyValue.put("f_qlr", taskField.getValue() != null ? String.valueOf(taskField.getValue()) : null);
            }else if (taskField.f_fieldname.equals("f_sfydjzl")){
                tuBanKeyValue.put("f_sfydjzl", taskField.getValue() != null ? String.valueOf(taskField.getValue()) : null);
            }
            else if (taskField.f_fieldname.equals("f_zdwz")){
                tuBanKeyValue.put("f_zdwz", taskField.getValue() != null ? String.valueOf(taskField.getValue()) : null);
            }
        }

        // Local records read media from the table, and previews copy onlineMedias.
        medias.clear();
        if (!mIsOnlinePreview){
            List<Media> list = dataManager.selectMedias("f_galleryid = ?", new String[]{tuBanKeyValue.get("f_id")}, null, null, error);
            medias.addAll(list);
        }else {
            if (CollectionUtil.isNotEmpty(onlineMedias)) {
                medias.addAll(onlineMedias);
            }
        }

        // showLayout() builds the panel views through addLayout, and the fragment setup below uses
        // those views.
        showLayout();

        // tab3 显示
        groupHelper = ConfigTaskGroupFactory.getFactory().getConfigTaskGroupHelper(SurveyApp.CONFIG_TASK_PATH + File.separator + taskInfo.f_tablename + ".db", taskInfo.f_tablename);

        List<TabTaskInfo> tabs = groupHelper.getTabInfos();

        initTabInfos(tabs);

        // Tab headers exist only for the first three tabs; a fourth tab still gets a fragment but
        // has no header to open it.
        tabFragments.clear();
        nameTabView.clear();
        if (CollectionUtil.isNotEmpty(tabs)){
            for(int index = 0; index < tabs.size(); index++){
                TabTaskInfo info = tabs.get(index);
                //动态添加VIEW
                ConfigTaskTab3Fragment fg = new ConfigTaskTab3Fragment(taskInfo, info, tuban, isNewAdd,
                        scrollLayout,
                        mIsOnlinePreview);
                tabFragments.put(info.tabName, fg);
                // The first tab hides the other two headers, and the second and third tabs show
                // them again, so the number of headers shown matches the number of tabs up to
                // three.
                if (index == 0){
                    nameTabView.put(info.tabName, wjbsJbxxDetail);
                    tab1Tv.setText(info.tabName);
                    wjbsJbxxDetail.setVisibility(View.VISIBLE);
                    tab2.setVisibility(View.GONE);
                    wySnapDetail.setVisibility(View.GONE);
                }else if (index == 1){
                    nameTabView.put(info.tabName, tab2);
                    tab2Tv.setText(info.tabName);
                    tab2.setVisibility(View.VISIBLE);
                    wySnapDetail.setVisibility(View.GONE);
                }else if (index == 2){
                    nameTabView.put(info.tabName, wySnapDetail);
                    wyTitle.setText(info.tabName);
                    wySnapDetail.setVisibility(View.VISIBLE);
                }
            }
        }

        // The photo fragment is rebuilt for every opened record.
        photoFragment = new ConfigTaskAutoUiPhotoFragment(mApp, scrollLayout,
                taskInfo,
                tuban,
                mIsOnlinePreview, onlineMedias);



        {
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();

            // Fragments already attached are detached before being added again to the same
            // container.
            transaction.add(R.id.tag_fragment, photoFragment);
            if (tabFragments.size() != 0) {
                Set<String> tabNames = tabFragments.keySet();
                Iterator<String> iterator = tabNames.iterator();
                while (iterator.hasNext()){
                    String name = iterator.next();
                    if(tabFragments.get(name).isAdded()){
                        transaction.detach(tabFragments.get(name));
                    }
                    transaction.add(R.id.tag_fragment, tabFragments.get(name));
                    tabFragments.get(name).setOnKeyBoardLister(this);
                }
            }
            transaction.commit();
            // 立即执行，使各fragment的视图随即可用
            supportFragmentManager.executePendingTransactions();
        }

        // New records open on the first field tab, existing ones on photos.
        if(isNewAdd){
            showTabFragment(tab1Tv.getText().toString());
        }else {
            showPhotoFG(true);
        }

        // Change flags start clear for every record, so only edits made after opening count.
        isNeedSave =  true;
        plotAreaChange = drawChange = false;
        // Overlay, icons and button states are refreshed only after the fragments exist.
        showLayerData();

        resetCloudIcon();
        resetVideoIcon();
        refreshNavIcon();

        refreshDikuaiView();
        refreshDrawView();

        // If the record has nothing to zoom to, the map goes to the current location instead.
        if(!focusAndZoomToGalleryShape()){
            locate(false);
        }

        {//处理分享功能
            // Self-created records that are not yet submitted (status not 4 or 5) hide the sync
            // button.
            if (tuBanKeyValue.get("f_ismycreate").equals("1")//自己发起
                    && !String.valueOf(4).equals(tuBanKeyValue.get("f_status"))
                    && !String.valueOf(5).equals(tuBanKeyValue.get("f_status"))){//没有提交
                ivSync.setVisibility(View.GONE);
            }else{
                ivSync.setVisibility(View.VISIBLE);

            }
        }

        if (taskInfo!=null && "zjd".equals(taskInfo.f_remark)){
            task_2_task.setVisibility(View.GONE);
        }else {
            task_2_task.setVisibility(View.GONE);
        }

        // Work areas are loaded only for tasks that have them configured.
        if (taskInfo!=null && taskInfo.configWorkArea()){
            refreshAndChooseWorkArea();
        }
    }

    /**
     * Shown again from the back stack: the panel is re-added and the stored offsets and widget
     * positions are applied again.
     */
    @Override
    public void showLayoutFromStack() {
        addLayout();

        if(null!=scrollLayout){
            scrollLayout.setMaxOffset(maxOffset);
            scrollLayout.setExitOffset(exitOffset);

            invalidateScrollLayout(scrollLayout.getCurrentStatus());

            refreshWidgetLoc(scrollLayout.getCurrentStatus());
        }

        ((MainActivity)mContext).hideSobotButton();
    }

    /**
     * Runs the same flow as the system back button.
     */
    public  void snapBackBtnClick(){
        backBtnClick();
    }

    /**
     * Draws or replaces the marker of one media item and keeps medias in step. Photos (type 1) and
     * drone photos (type 5) need an azimuth and point along it; videos (types 2 and 7) are placed
     * at the first point of their parsed track.
     */
    public void showMediaLayer(Media media) {
        if(arrowMarkers != null){

            // An existing marker for the same id is removed first, so redrawing never leaves
            // duplicates.
            if(!TextUtils.isEmpty(media.getId()) && arrowMarkers.containsKey(media.getId())){
                m_vdsPolygon.remove(arrowMarkers.get(media.getId()));
                arrowMarkers.remove(media.getId());
            }
        }

        if (media.getType() == 1){
            if(!TextUtils.isEmpty(media.getAzimuth())){
                MapPos p;
                if ((mApp.is_gcj02)) {
                    p = GCJ02Util.gps84ToGcj02(media.getLat(), media.getLon());
                } else {//默认为84
                    p = new MapPos(media.getLon(), media.getLat());
                }
                Marker photoICon1 = new Marker(PubDef.getPosOnMapFrom84(m_proj, p), getNomalMSB()
                        .buildStyle());
                // The rotation is (360 − azimuth) mod 360, so an azimuth of 90 gives 270.
                float f = Float.parseFloat(media.getAzimuth());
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
            // The track JSON accepts either starttime or startime, x/y or lon/lat, and reads the
            // angle from the key angel; any parse error drops the track so no marker is drawn.
            if (!TextUtils.isEmpty(media.getVideorecord())) {
                GeoLocationBean videoLocation = null;

                try {
                    JSONObject json = new JSONObject(media.getVideorecord());
                    videoLocation = new GeoLocationBean();

                    if (json.has("starttime")) {
                        videoLocation.startTime = (long) json.getDouble("starttime");
                    }else{
                        videoLocation.startTime = (long) json.getDouble("startime");
                    }
                    videoLocation.endTime = (long) json.getDouble("endtime");
                    videoLocation.timeInterval = json.getInt("timeinterval");
                    JSONArray items = json.getJSONArray("items");

                    videoLocation.items = new ArrayList<>();

                    for (int i = 0; i < items.length(); i++) {

                        JSONObject itemObject = (JSONObject) items.get(i);

                        GeoLocationBean.LocationItem item = videoLocation.new LocationItem();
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

                        item.angle = itemObject.getDouble("angel");
                        if(itemObject.has("altitude")){
                            item.altitude = itemObject.getDouble("altitude");
                        }
                        if(itemObject.has("yuntai")){
                            item.yuntai = itemObject.getDouble("yuntai");
                        }
                        videoLocation.items.add(item);
                    }
                    media.setVideoLocation(videoLocation);

                } catch (JSONException e) {

                    e.printStackTrace();
                    videoLocation = null;
                }

                // Type 7 gets the drone style and type 2 the normal style, both rotated by the
                // first point's angle.
                if (videoLocation != null &&
                        videoLocation.items != null &&
                        videoLocation.items.size() > 0) {
                    MapPos p;
                    if ((mApp.is_gcj02)) {
                        p = GCJ02Util.gps84ToGcj02(videoLocation.items.get(0).y, videoLocation.items.get(0).x);
                    } else {//默认为84
                        p = new MapPos(videoLocation.items.get(0).x, videoLocation.items.get(0).y);
                    }
                    if(media.getType() == 7){

                        photoICon = new Marker(PubDef.getPosOnMapFrom84(m_proj, p), getPlaneMSB(2131166092)
                                .buildStyle());
                    }else {
                        photoICon = new Marker(PubDef.getPosOnMapFrom84(m_proj, p), getNomalMSB()
                                .buildStyle());

                    }

                    float f = (float) (360 - videoLocation.items.get(0).angle);
                    f = f % 360;
                    photoICon.setRotation(f);
                }

            }
        }


        // Only a built marker is added to the layer and the index.
        if(photoICon != null){
            m_vdsPolygon.add(photoICon);
            arrowMarkers.put(media.getId(), photoICon);
        }

        // Types 1, 2 and 5 are kept in medias, replacing an entry with the same id or appending a
        // new one; type 7 is not stored here.
        if(media.getType() == 1 || media.getType() == 2 ||
                media.getType() == 5){
            int index = -1;
            //查看当前是否存在了
            for (int i = 0; i < medias.size(); i++) {
                Media media1 = medias.get(i);
                if(media.getId().equals(media1.getId())){
                    medias.set(i,media);
                    index = 1;
                }
            }
            if(index == -1){
                medias.add(media);
            }


        }
    }

    /**
     * Follows playback of a video: hides every media marker, removes the old highlight and draws
     * one at track point index, with a footprint for type 7. An index past the end of the track
     * draws nothing.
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
                if (media.getVideoLocation() != null && media.getVideoLocation().items != null &&
                        media.getVideoLocation().items.size() > 0) {
                    if (index < media.getVideoLocation().items.size()) {
                        MapPos p;
                        if (mApp.is_gcj02) {
                            p = GCJ02Util.gps84ToGcj02(media.getVideoLocation().items.get(index).y,
                                    media.getVideoLocation().items.get(index).x);
                        } else {
                            p = new MapPos(media.getVideoLocation().items.get(index).x,
                                    media.getVideoLocation().items.get(index).y);
                        }
                        if (media.getType() == 7) {
                            double angel;

                            // A negative angle is shifted into 0-360, so -45 becomes 315.
                            if (media.getVideoLocation().items.get(index).angle < 0) {
                                double angel1 = media.getVideoLocation().items.get(index).angle;
                                angel = angel1 + 360;
                            } else {
                                angel = media.getVideoLocation().items.get(index).angle;
                            }

                            MapPosVectorVector posVectorVector = new MapPosVectorVector();
                            PolygonStyleBuilder polygonStyleBuilder = new PolygonStyleBuilder();
                            polygonStyleBuilder.setColor(new Color(0x33ff0000));
                            LineStyleBuilder lineStyleBuilder = new LineStyleBuilder();
                            lineStyleBuilder.setColor(new Color(0xff0000ff));
                            lineStyleBuilder.setWidth(2);
                            polygonStyleBuilder.setLineStyle(lineStyleBuilder.buildStyle());
                            playingPolygon = PhotoRangeCalculate.getPhotoRangePolygon(mContext, m_proj,
                                    media.getVideoLocation().items.get(index).altitude,
                                    angel,
                                    media.getVideoLocation().items.get(index).yuntai,
                                    77d,
                                    media.getVideoLocation().items.get(index).x,
                                    media.getVideoLocation().items.get(index).y,
                                    polygonStyleBuilder.buildStyle());


                            m_vdsPolygon.add(playingPolygon);

                            playingVideoMaker = new Marker(PubDef.getPosOnMapFrom84(m_proj, p), getPlaneMSB(2131166093)
                                    .buildStyle());
                        } else {
                            playingVideoMaker = new Marker(PubDef.getPosOnMapFrom84(m_proj, p), getSelMSB
                                    ().buildStyle());

                        }
                        // The rotation is (360 − angle) mod 360, the same rule as the static
                        // markers.
                        playingVideoMaker.setRotation((float)(360 - media.getVideoLocation().items.get(index).angle) % 360);
                        m_vdsPolygon.add(playingVideoMaker);
                    }

                }
                break;
            }
        }
    }

    // 接收云查询完成的广播
    class CloudResultReceiver extends BroadcastReceiver {
        /**
         * Refreshes the cloud icon when a finished query id belongs to this record's stored
         * request; anything else is ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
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


            // Without a stored request there is nothing to match against.
            if (TextUtils.isEmpty(tuBanKeyValue.get("f_requestid"))) {
                return;
            }
            CloudServiceRoot cloudServiceRoot = new CloudServiceRoot();
            cloudServiceRoot.setRequestId(tuBanKeyValue.get("f_requestid"));
            boolean ret = CloudDbManager.getInstance(mContext).getRootCloudQueryFromDbByRequestId(cloudServiceRoot, strErr);
            if (ret) {
                if (CollectionUtil.isNotEmpty(cloudServiceRoot.getCloudServices())) {
                    List<CloudService> cloudServices = cloudServiceRoot.getCloudServices();
                    for (CloudService cloudService : cloudServices) {
                        for (String id : ids) {
                            // The icon is refreshed once per service matching one of the ids.
                            if (cloudService.id.equals(id)) {
                                resetCloudIcon();
                                break;
                            }
                        }

                    }
                }
            }
        }
    }}
