/*
 * Runs the sliding detail panel for one Mission record over the main map. showLayout(missionId)
 * loads the record, copies its evidence fields into editMission and its media into the copy
 * tables, builds the views once, and fills the basic, evidence and attachment tabs. Edits go into
 * editMission. Captured media come back through onActivityResult and go straight into the copy
 * tables, and photos also get map markers. Save, clear and cloud-query workers set opSuccess and
 * errorBuffer, then send what 3, 4 or 5 to resultHandler. Four receivers act at once when the
 * panel is visible, or defer to showLayoutFromStack. backBtnClick drops the copies and tears
 * everything down.
 */
package com.garralin.cloudquery_leader.export;

import com.garralin.base.bean.GwPoint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.PanelManager;
import com.garralin.cloudquery_leader.PicViewActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.VideoViewActivity;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.GeoBound;
import com.garralin.cloudquery_leader.app.GridSpacingItemDecoration;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.Spatialcalculate;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.SurveyLogic;
import com.garralin.cloudquery_leader.camera.CameraActivity;
import com.garralin.cloudquery_leader.camera.TakePicActivity;
import com.garralin.cloudquery_leader.cloud.bean.BaseCloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudAnalyzeMode;
import com.garralin.cloudquery_leader.cloud.bean.CloudMod;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudServiceRoot;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.cloud.util.CloudUtil;
import com.garralin.cloudquery_leader.adapter2.MissionMediaAdapter;
import com.garralin.cloudquery_leader.database.WyjzDbManager;
import com.garralin.cloudquery_leader.export.util.CertUtil;
import com.garralin.cloudquery_leader.export.util.MissionUtil;
import com.garralin.cloudquery_leader.report.ErrorReporter;
import com.garralin.cloudquery_leader.photopicker.PhotoPickerActivity;
import com.garralin.cloudquery_leader.sort.MissionMediaComparator;
import com.garralin.cloudquery_leader.tools.LoadingDialog;
import com.garralin.cloudquery_leader.tools.NoteDialog;
import com.garralin.cloudquery_leader.tracking.MyLocationOverlay;
import com.garralin.cloudquery_leader.util.AssetUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.DencryptUtil;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.EditTextUtil;
import com.garralin.cloudquery_leader.util.FileUtil;
import com.garralin.cloudquery_leader.util.GpsUtils;
import com.garralin.cloudquery_leader.util.ImageUtil;
import com.garralin.cloudquery_leader.util.MapUtil;
import com.garralin.cloudquery_leader.util.Md5Util;
import com.garralin.cloudquery_leader.util.PhoneUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.cloudquery_leader.view.ChoiceDialog;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;
import com.garralin.cloudquery_leader.wyjz.bean.MediaTypeDef;
import com.garralin.cloudquery_leader.wyjz.bean.Mission;
import com.garralin.cloudquery_leader.wyjz.bean.MissionMedia;
import com.garralin.cloudquery_leader.wyjz.bean.PhotoTypeDef;
import com.garralin.cloudquery_leader.wyjz.bean.PolygonFillStyle;
import com.garralin.mobile.core.MapBounds;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.MapVec;
import com.garralin.mobile.core.ScreenBounds;
import com.garralin.mobile.core.ScreenPos;
import com.garralin.mobile.core.Variant;
import com.garralin.mobile.datasources.LocalSpatialIndexType;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.LineStyleBuilder;
import com.garralin.mobile.styles.MarkerStyleBuilder;
import com.garralin.mobile.styles.PolygonStyleBuilder;
import com.garralin.mobile.vectorelements.Marker;
import com.garralin.mobile.vectorelements.Polygon;
import com.garralin.mobile.vectorelements.Text;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKBWriter;
import com.vividsolutions.jts.io.WKTReader;

import garralin.tdtlibrary.util.GeoPoint;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mContext, mApp, mUiMgr, mInflater and mUiContainer are used here without being declared, so they
 * are inherited from BaseLayout; the overrides below call super.showLayout and super.backBtnClick.
 */
public class MissionDetailMgr extends BaseLayout {
	/**
	 * initTabUI resets currentTab to this value and shows it each time the views are built, so a
	 * rebuilt panel opens on the basic tab.
	 */
	private final static DetailTab DEFAULT_TAB = DetailTab.BASIC;

	private ViewGroup detailView;
	private ViewGroup widgetLayout;
	private View zoomToMissionBtn;
	private View locateBtn;
	private ImageView cloudIcon;
	private ScrollLayout scrollLayout;
	private ImageView backIcon;
	private TextView gpsCountText;
	private ImageView gpsIcon;
	private ImageView scrollToggleIcon;
	private ViewGroup basicTab;
	private ViewGroup jzTab;
	private ViewGroup attachTab;
	private ViewGroup deleteBtn;
	private ViewGroup navBtn;
	private ViewGroup clearBtn;
	private ViewGroup saveBtn;

	private ViewGroup basicPanel;
	private View basicHeader;
	private ImageView basicArrow;
	private View basicHeaderDivider;
	private View basicBody;
	private TextView taskNameText;
	private TextView tblxText;
	private TextView bzsmText;
	private TextView bzsmMoreText;
	private TextView bhLabelText;
	private EditText bhEdit;
	private LinearLayout tbbhLayout;
	private View tbbhDivider;
	private EditText tbbhEdit;
	private View xzqdmRow;
	private TextView xzqdmText;
	private View xzqdmDivider;
	private View xzqmcRow;
	private TextView xzqmcText;
	private View xzqmcDivider;
	private TextView tbmjText;
	private EditText tbmjEdit;
	private TextView tbmjUnitText;
	private TextView tzText;
	private TextView nydlbmText;
	private TextView sxText;
	private TextView centerLonText;
	private TextView centerLatText;
	private View extraHeader;
	private ImageView extraArrow;
	private View extraBody;
	private TextView cjxzqdmText;
	private TextView cjxzqmcText;
	private TextView sfzyjbntText;
	private TextView sfbaText;
	private TextView gzqlxdmText;
	private TextView detailLinkText;
	private ImageView extraIcon;

	private ViewGroup jzPanel;
	private View wyjgRow;
	private View wyjgYesBtn;
	private View wyjgNoBtn;
	private View wyjgDivider;
	private EditText wylxEdit;
	private EditText wyjlEdit;
	private View jzHeader;
	private ImageView jzArrow;
	private View jzBody;
	private LinearLayout tbyzxYes;
	private LinearLayout tbyzxNo;
	private LinearLayout sfjzYes;
	private LinearLayout sfjzNo;
	private View sfjzRow;
	private View sfjzDivider;
	private LinearLayout gdlxYes;
	private LinearLayout gdlxNo;
	private TextView wyrddlText;
	private EditText jzsmEdit;
	private TextView wjzlxText;
	private View wjzlxRow;
	private View wjzlxDivider;
	private EditText wybzEdit;
	private View wybzRow;
	private View wybzDivider;
	private TextView dcbzText;
	private EditText bghqsdwmcEdit;
	private TextView bghqsxzText;
	private TextView tbbjText;
	private TextView tbbjActionText;
	private ImageView gdArrow;
	private View gdBody;
	private TextView gdxhbzText;
	private ImageView czcArrow;
	private View czcBody;
	private TextView czcbzText;
	private EditText xxtbkdEdit;

	private ViewGroup attachPanel;
	private RelativeLayout photoTab;
	private RelativeLayout scanTab;
	private RelativeLayout videoTab;
	private View photoPanel;
	private TextView farHintText;
	private TextView nearHintText;
	private TextView featureHintText;
	private RecyclerView farRecycler;
	private RecyclerView nearRecycler;
	private RecyclerView featureRecycler;
	private View scanPanel;
	private RecyclerView scanRecycler;
	private View videoPanel;
	private RecyclerView videoRecycler;

	/**
	 * The five media lists are passed to their adapters in updateJctbAttachInfo. After that they
	 * are only cleared, added to or removed from, and never reassigned, so the list objects given
	 * to the adapters stay the ones this class edits.
	 */
	private List<MissionMedia> farPhotos = new ArrayList<>();
	private List<MissionMedia> nearPhotos = new ArrayList<>();
	private List<MissionMedia> featurePhotos = new ArrayList<>();
	private List<MissionMedia> scanMedias = new ArrayList<>();
	private List<MissionMedia> videos = new ArrayList<>();
	private MissionMediaAdapter farAdapter;
	private MissionMediaAdapter nearAdapter;
	private MissionMediaAdapter featureAdapter;
	private MissionMediaAdapter scanAdapter;
	private MissionMediaAdapter videoAdapter;
	/**
	 * Size given to every photo marker this class builds; it is applied with
	 * setScaleWithDPI(true).
	 */
	private float markerSize = 18.0F;
	/**
	 * updateJctbAttachInfo merges only the far, near and feature photo lists into this list, as
	 * input for addMediaMarkers. Scans and videos get no map markers.
	 */
	private List<MissionMedia> allMedias = new ArrayList<>();
	/**
	 * Taken from MainActivity in the constructor. fromWgs84 and toWgs84 on it convert between
	 * stored longitude/latitude and map positions.
	 */
	private Projection projection = null;
	/**
	 * Sources and layers are created together in initLayer and nulled in destroyLayout.
	 * markerSource must exist before any marker is added, which is why showLayout builds the views
	 * before loading media.
	 */
	private LocalVectorDataSource polygonSource = null;
	private LocalVectorDataSource textSource = null;
	private LocalVectorDataSource markerSource = null;
	public VectorLayer polygonLayer = null;
	public VectorLayer textLayer = null;
	public VectorLayer markerLayer = null;

	/**
	 * switchTab compares against this value to ignore taps on the tab already shown.
	 */
	private DetailTab currentTab = DEFAULT_TAB;
	/**
	 * Attachment sub-panel in use, matching showAttachPanel: 1 photos, 2 scans, 3 videos. It is
	 * also sent as the type extra to the picker and the video camera.
	 */
	private int attachType = 1;
	/**
	 * mission holds the record as stored. editMission starts as a copy of its evidence fields
	 * (getJzinfoFromAnother) and receives every edit. contrastJzinfoWithAnother between the two
	 * decides whether anything needs saving.
	 */
	private Mission mission = null;
	private Mission editMission = null;
	private int mapType;
	private String offlineMapPath;
	private PolygonFillStyle fillStyle;
	private ScrollLayout.Status scrollStatus;
	private MyLocationOverlay locationOverlay;
	private MissionMedia selectedMedia = null;
	private MissionMedia viewedMedia = null;
	/**
	 * deleteMission sets this so that backBtnClick skips the unsaved-changes check; destroyLayout
	 * resets it.
	 */
	private boolean missionDeleted = false;
	/**
	 * Every capture, import and delete sets mediaChanged. It is cleared after a successful save or
	 * clear, or after a confirmed exit.
	 */
	private boolean mediaChanged = false;
	/**
	 * infoChanged caches the last field comparison made in saveJzInfo, isChanged or
	 * updateJctbAttachInfo.
	 */
	private boolean infoChanged = false;
	/**
	 * resetJzInfo sets this when a saved record (state 1) is reset. It tells clear handling (case
	 * 4) to redraw the polygon style after the state dropped to 0.
	 */
	private boolean needSaveState = false;
	/**
	 * State captured at load time. destroyLayout broadcasts mission.state.change only if
	 * mission.state differs from it on exit.
	 */
	private int initialState;
	/**
	 * Separator passed to every chooser opened from the evidence tab.
	 */
	private String pathSeparator = "/";
	/**
	 * Signing key that CertUtil.verifyCert fills inside checkCert. takePhoto runs checkCert only
	 * while this buffer is empty, and echoDetailAttachPic signs each camera photo with it.
	 */
	private StringBuffer keyBuffer = new StringBuffer();
	/**
	 * Computed once in the constructor. addLayout copies openedHeight and exitHeight into
	 * maxOffset and exitOffset before initUI passes them to the ScrollLayout. zoomToBound and
	 * zoomToCenter subtract maxOffset from the screen height so the map target stays above the
	 * opened panel.
	 */
	private int openedHeight;
	private int maxOffset;
	private int exitHeight;
	private int exitOffset;
	private MissionDelReceiver missionDelReceiver;
	private TaskDelReceiver taskDelReceiver;
	private CloudResultReceiver cloudResultReceiver;
	private GpsCountReceiver gpsCountReceiver;
	/**
	 * Broadcast receivers set missionSourceDeleted, taskDeleted and cloudResultPending while this
	 * panel is hidden, and showLayoutFromStack acts on them. When the panel is visible, the
	 * receivers act and clear the flag at once.
	 */
	private boolean missionSourceDeleted = false;
	private boolean taskDeleted = false;
	private boolean cloudResultPending = false;
	/**
	 * The exit dialog sets this so the backBtnClick that follows skips the change check;
	 * backBtnClick clears it again.
	 */
	private boolean exitConfirmed = false;
	private ProgressDialog progressDialog;
	/**
	 * Worker threads write opSuccess and errorBuffer, and resultHandler reads them after the
	 * message arrives. errorBuffer is also the error out-parameter of most database calls here, so
	 * its text holds whatever those calls left in it.
	 */
	private boolean opSuccess = true;
	private StringBuffer errorBuffer = new StringBuffer();
	/**
	 * Marks a satellite-count broadcast received while hidden, so showLayoutFromStack refreshes
	 * the GPS icon on return.
	 */
	private boolean gpsPending = false;
	private NoteDialog noteDialog;
	/**
	 * hiddenLayout saves the map camera here and showLayoutFromStack restores it, so the shared
	 * map returns to where this panel left it.
	 */
	private MapPos savedFocusPos;
	private float savedZoom;

	/**
	 * Keeps the toggle icon and the floating widget row in step with the panel once a move
	 * settles. OPENED and EXIT both show the close icon; CLOSED shows the open icon.
	 */
	private ScrollLayout.OnScrollChangedListener scrollListener = new ScrollLayout.OnScrollChangedListener() {
		@Override
		public void onScrollProgressChanged(float progress) {

		}

		@Override
		public void onChildScroll(int top) {

		}

		@Override
		public void onScrollFinished(ScrollLayout.Status status) {
			switch (status) {
				case OPENED:
				case EXIT:
					scrollToggleIcon.setImageResource(R.mipmap.ic_btn_close);
					break;
				case CLOSED:
					scrollToggleIcon.setImageResource(R.mipmap.ic_btn_open);
					break;
			}
			// Moves the widget row to sit just above the panel edge. For CLOSED, refreshWidgetLoc
			// keeps the previous margin.
			refreshWidgetLoc(status);
			Log.i("MissionDetailMgr", "onScrollFinished: " + status.name());
		}
	};
	/**
	 * Finishes the three background operations on the thread that created this handler: what 3
	 * after saveJzInfo, 4 after a confirmed clear, 5 after requestCloudQuery. Each case dismisses
	 * the shared progress dialog, then branches on the opSuccess that the worker set before
	 * sending.
	 */
	private Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case 3:
					progressDialog.dismiss();
					if (opSuccess) {
						mediaChanged = false;

						infoChanged = false;
						// saveMissionInfo set editMission.state to 1, so the polygon is restyled
						// only when the stored state was something else.
						if (mission.state != editMission.state) {
							mission.state = editMission.state;
							refreshMissionStyle();
						}
						// The saved evidence fields are copied back into mission, so the next
						// comparison in saveJzInfo or isChanged starts from what was just stored.
						editMission.isApply = false;
						mission.getJzinfoFromAnother(editMission);
						ToastUtil.showMsg(mContext, "保存成功！");
					} else {
						// On failure nothing is reset, so mediaChanged and the edits stay pending
						// and backBtnClick still warns.
						ToastUtil.showMsg(mContext, "保存失败：" + errorBuffer);
						ErrorReporter.report(mContext, "保存失败：" + errorBuffer);
					}
					break;
				case 4:
					progressDialog.dismiss();
					if (opSuccess) {
						mediaChanged = false;
						// After a successful clear, editMission is replaced with a blank Mission
						// and copies back the reset values that resetJzInfo wrote into mission,
						// and then the panels are redrawn from mission.
						editMission = new Mission();
						editMission.getJzinfoFromAnother(mission);
						ToastUtil.showMsg(mContext, "清除成功！");

						showBasicInfo(mission);
						showJzInfo(mission);
						updateJctbAttachInfo(mission);
						// resetJzInfo sets needSaveState when it moves a state-1 record to state
						// 0, which changes the polygon's fill, so only then is the style redrawn.
						if (needSaveState) {
							refreshMissionStyle();
							needSaveState = false;
						}
					} else {
						ToastUtil.showMsg(mContext, "清除失败！");
						ErrorReporter.report(mContext, "清除失败：" + errorBuffer);
					}

					break;
				case 5:
					progressDialog.dismiss();
					if (opSuccess) {
						// The dialog ignores back and outside taps, so it stays up until the
						// three-second timer dismisses it on the main thread.
						LoadingDialog loadingDialog = new LoadingDialog(mContext);
						loadingDialog.setCancelable(false);
						loadingDialog.setCanceledOnTouchOutside(false);
						loadingDialog.show();
						// closes the loading dialog after three seconds
						Observable.timer(3000L, TimeUnit.MILLISECONDS)
								.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
								.subscribe(new Consumer<Long>() {
									@Override
									public void accept(Long aLong) {
										loadingDialog.dismiss();
									}
								});

						// 成功
						CloudService cloudService = (CloudService) msg.obj;
						// A new cloud record starts at state 0. refreshCloudIcon shows its own
						// icon for that state, and a tap on the cloud icon only toasts until
						// CloudResultReceiver reloads the record.
						cloudService.state = 0;
						// The local cloud record is written after the server call succeeded. A
						// write failure only toasts, and the service is still attached to mission.
						if (!CloudDbManager.getInstance(mContext).addNewCloudToDb(cloudService, errorBuffer)) {
							ToastUtil.showMsg(mContext, "将云查询记录写入数据库失败：" + errorBuffer);
						}
						mission.cloudService = cloudService;
						refreshCloudIcon(mission.cloudService.state);
					} else {
						progressDialog.dismiss();
						ToastUtil.showMsg(mContext, "云查询请求失败：" + errorBuffer);
					}
					break;
			}
		}
	};

	/**
	 * openedHeight is 45% of the real screen height plus 45 dp; exitHeight is 48 dp plus 45 dp.
	 * For example, a 2000 px screen at density 3 gives 900 + 135 = 1035 px opened and 144 + 135 =
	 * 279 px at exit. The context must be the MainActivity, whose projection is reused for every
	 * marker.
	 */
	public MissionDetailMgr(Context context, ViewGroup uiContainer, PanelManager uiMgr) {
		super(context, uiContainer, uiMgr);
		projection = ((MainActivity) context).getBaseProjection2();
		openedHeight = (int) (DensityUtil.getRealHeight(mContext) * 0.45) + DensityUtil.dip2px(mContext, 45.0F);
		exitHeight = DensityUtil.dip2px(mContext, 48.0F) + DensityUtil.dip2px(mContext, 45.0F);
		Log.i("MissionDetailMgr", "MissionDetailMgr: " + openedHeight);
		progressDialog = new ProgressDialog(mContext);
		Common.SetProgressDialog(progressDialog, 0);
	}

	/**
	 * Save path. It reads the free-text fields into editMission and returns early when a state-1
	 * record has neither media nor field changes. It then validates with checkJzInfo. Finally, on
	 * a worker thread, it promotes the copy media into the stored media and writes the evidence
	 * fields; resultHandler case 3 reports the result. Yes/no buttons and chooser results are
	 * already in editMission because their handlers write there directly.
	 */
	private void saveJzInfo() {
		editMission.wylx = wylxEdit.getText().toString().trim();
		editMission.wyjl = wyjlEdit.getText().toString().trim();
		editMission.jzsm = jzsmEdit.getText().toString().trim();
		editMission.wybz = wybzEdit.getText().toString().trim();
		editMission.bghqsdwmc = bghqsdwmcEdit.getText().toString().trim();
		editMission.xxtbkd = xxtbkdEdit.getText().toString().trim();
		// Only records created on the device have an editable tbbh; other records keep the value
		// copied at load.
		if (mission.isMyCreate) {
			editMission.tbbh = tbbhEdit.getText().toString().trim();
		}
		// The assignment inside the condition runs only when state is 1 and no media changed, so
		// infoChanged is refreshed only in that case. A record in any other state goes on to
		// validation even with no edits.
		if (mission.state == 1 && !mediaChanged
				&& !(infoChanged = !mission.contrastJzinfoWithAnother(editMission))) {
			ToastUtil.showMsg(mContext, "举证信息未更改，无需保存！");
			return;
		}
		if (checkJzInfo(editMission)) {
			progressDialog.setTitle("保存中");
			progressDialog.show();
			ThreadUtil.runOnSubThreadC(new Runnable() {
				@Override
				public void run() {
					// The two writes are chained with &&. If promoting the copy media fails,
					// saveMissionInfo is not called and the evidence fields stay unsaved. A
					// missing database manager counts as failure.
					opSuccess = WyjzDbManager.getInstance(mContext) != null
							&& WyjzDbManager.getInstance(mContext)
							.saveMediaFromCopyToMedia(mission.id, mission.tbbh, mission.xzqdm, errorBuffer)
							&& saveMissionInfo();
					Message message = new Message();
					message.what = 3;
					resultHandler.sendMessage(message);
				}
			});
		}
	}

	/**
	 * After confirmation, clearMission runs on a worker thread and resultHandler case 4 reports
	 * the result, rebuilds editMission and redraws all three tabs.
	 */
	private void showClearDialog() {
		final TitleMessageDialog dialog = new TitleMessageDialog(mContext, null, "确定清除图斑的调查信息和照片？", 2);
		dialog.setCallback(new TitleMessageDialog.TitleMessageDialogListener() {
			@Override
			public void onPositiveClick(TitleMessageDialog messageDialog) {
				dialog.dismiss();
				progressDialog.setTitle("清除中");
				progressDialog.show();
				ThreadUtil.runOnSubThreadC(new Runnable() {
					@Override
					public void run() {
						opSuccess = clearMission();
						Message message = new Message();
						message.what = 4;
						resultHandler.sendMessage(message);
					}
				});
			}

			@Override
			public void onNegativeClick(TitleMessageDialog messageDialog) {
				messageDialog.dismiss();
			}
		});
		dialog.show();
		dialog.setSize(Double.valueOf(0.85), Double.valueOf(0.22));
	}

	/**
	 * After confirmation, deleteMission runs synchronously on the UI thread and closes this panel
	 * itself when it succeeds.
	 */
	private void showDeleteDialog() {
		final TitleMessageDialog dialog = new TitleMessageDialog(mContext, null, "确定删除新增图斑？", 1);
		dialog.setCallback(new TitleMessageDialog.TitleMessageDialogListener() {
			@Override
			public void onPositiveClick(TitleMessageDialog messageDialog) {
				deleteMission();
				dialog.dismiss();
			}

			@Override
			public void onNegativeClick(TitleMessageDialog messageDialog) {
				messageDialog.dismiss();
			}
		});
		dialog.show();
		dialog.setSize(Double.valueOf(0.85), Double.valueOf(0.22));
	}

	/**
	 * Each receiver is unregistered at most once and its field nulled, so a second call, or a call
	 * before initBroadcast, does nothing.
	 */
	private void unregisterBroadcast() {
		if (missionDelReceiver != null) {
			mContext.unregisterReceiver(missionDelReceiver);
			missionDelReceiver = null;
		}
		if (taskDelReceiver != null) {
			mContext.unregisterReceiver(taskDelReceiver);
			taskDelReceiver = null;
		}
		if (cloudResultReceiver != null) {
			mContext.unregisterReceiver(cloudResultReceiver);
			cloudResultReceiver = null;
		}
		if (gpsCountReceiver != null) {
			mContext.unregisterReceiver(gpsCountReceiver);
			gpsCountReceiver = null;
		}
	}

	/**
	 * The other panels are set INVISIBLE rather than GONE, so they keep their layout space. A type
	 * other than 1, 2 or 3 changes nothing.
	 */
	private void showAttachPanel(int type) {
		if (type == 1) {
			selectAttachTab(photoTab);
			photoPanel.setVisibility(View.VISIBLE);
			scanPanel.setVisibility(View.INVISIBLE);
			videoPanel.setVisibility(View.INVISIBLE);
		} else if (type == 2) {
			selectAttachTab(scanTab);
			scanPanel.setVisibility(View.VISIBLE);
			photoPanel.setVisibility(View.INVISIBLE);
			videoPanel.setVisibility(View.INVISIBLE);
		} else if (type == 3) {
			selectAttachTab(videoTab);
			videoPanel.setVisibility(View.VISIBLE);
			photoPanel.setVisibility(View.INVISIBLE);
			scanPanel.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Routes a new item to the list and adapter for its kind, with that list's slot limit: 6 far,
	 * 9 near and 5 feature photos, 9 scans and 9 videos. The photo limits are the upper bounds in
	 * the hint texts. Unknown codes are ignored.
	 */
	private void addMediaToList(int type, int subType, MissionMedia media) {
		if (type == 1) {
			if (subType == 1) {
				addMedia(farAdapter, farPhotos, media, 6);
			} else if (subType == 2) {
				addMedia(nearAdapter, nearPhotos, media, 9);
			} else if (subType == 3) {
				addMedia(featureAdapter, featurePhotos, media, 5);
			}
		} else if (type == 2) {
			addMedia(scanAdapter, scanMedias, media, 9);
		} else if (type == 3) {
			addMedia(videoAdapter, videos, media, 9);
		}
	}

	/**
	 * Handles an album image (request 25). It re-encodes the image at JPEG quality 50 with a
	 * size-based sample factor and EXIF rotation, and makes an 80x80 thumbnail. It then fills the
	 * matching slot in scanMedias or creates a new item, and writes it to the copy tables with an
	 * empty signature.
	 */
	private void echoDetailAttachAlbumPic(Intent intent) {
		mediaChanged = true;
		// type, subtype and index are read from the returned intent and select the slot the item
		// goes into.
		int type = intent.getIntExtra("type", -1);
		int subType = intent.getIntExtra("subtype", -1);
		int index = intent.getIntExtra("index", -1);
		List<String> pickerResult = intent.getStringArrayListExtra("picker_result");
		String picPath = "";
		int orientation;
		String picTime;
		// The EXIF DateTime has colons in its date part and is reformatted to the dash form; when
		// it is missing, the current time is used. An exception keeps whatever time string was
		// reached, and any orientation not yet read stays 0.
		if (pickerResult != null && pickerResult.size() > 0) {
			String path = pickerResult.get(0);
			String time = "";
			orientation = 0;
			try {
				ExifInterface exif = new ExifInterface(path);
				time = exif.getAttribute("DateTime");
				orientation = exif.getAttributeInt("Orientation", 1);
				time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
						.format(!TextUtils.isEmpty(time)
						? new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.getDefault()).parse(time) : new Date());
			} catch (Exception e) {
				e.printStackTrace();
			}
			picTime = time;
			picPath = path;
		} else {
			picTime = "";
			orientation = 0;
		}
		int sampleSize;
		try {
			// sample down to roughly 300 KB of pixels
			sampleSize = (int) (Math.sqrt(FileUtil.getFileSize(picPath) * 1.0F / 307200.0F) + 0.5);
		} catch (IOException e) {
			e.printStackTrace();
			ErrorReporter.report(mContext, "获取文件" + picPath + "大小失败：" + e.toString());
			sampleSize = 1;
		}
		int degree = 0;
		// Uses the standard EXIF codes 3, 6 and 8 for 180, 90 and 270 degrees. Rotation is applied
		// only when PhoneUtil.getDefaultOrientation returns 1; otherwise degree stays 0.
		if (PhoneUtil.getDefaultOrientation((Activity) mContext) == 1) {
			if (orientation == 3) {
				degree = 180;
			} else if (orientation == 6) {
				degree = 90;
			} else if (orientation == 8) {
				degree = 270;
			}
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		Bitmap bitmap = ImageUtil.rotateImageView(degree, BitmapFactory.decodeFile(picPath, options));
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// A null bitmap means the file could not be decoded. Returning here leaves mediaChanged
		// set but adds no item.
		if (bitmap == null) {
			ToastUtil.showMsg(mContext, "抱歉，图片s处理失败，请重新选择！");
			ErrorReporter.report(mContext, "echoDetailAttachAlbumPic bmpUpload is null");
			return;
		}
		// Album images are stored at JPEG quality 50, while echoDetailAttachPic stores camera
		// images at 100.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
		bitmap.recycle();
		// The 80x80 thumbnail gets the same rotation as the main image.
		Bitmap thumbBitmap = ImageUtil.rotateImageView(degree, ImageUtil.getThumbBitmap(picPath, 80, 80));
		ByteArrayOutputStream thumbStream = new ByteArrayOutputStream();
		if (thumbBitmap == null) {
			ToastUtil.showMsg(mContext, "抱歉，图片t处理失败，请重新选择！");
			ErrorReporter.report(mContext, "echoDetailAttachAlbumPic thumbBitmap is null");
			return;
		}
		thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, thumbStream);
		thumbBitmap.recycle();
		boolean found = false;
		// Only scanMedias is searched for a slot with the same type, subtype and index; the picker
		// is opened only from the scan adapter's onReplace.
		for (MissionMedia media : scanMedias) {
			if (media.type != type || media.subType != subType || media.index != index) {
				continue;
			}
			// Album images carry no capture position or bearing, so position and angle are zeroed.
			media.pos.dLat = 0.0;
			media.pos.dLon = 0.0;
			media.data = stream.toByteArray();
			media.dataMini = thumbStream.toByteArray();
			media.updateTime = picTime;
			media.angle = (float) 0.0;
			// operateState 1 marks an item without a stored id and 2 one that already has an id.
			// Items in state 3 are left out of the photo counts in checkMediaCount and takePhoto.
			if (TextUtils.isEmpty(media.id)) {
				media.operateState = 1;
			} else {
				media.operateState = 2;
			}
			if (media.type == 1) {
				MarkerStyleBuilder builder = new MarkerStyleBuilder();
				builder.setBitmap(PubDef.resIdToGwBitmap(mContext, 2131166470));
				builder.setScaleWithDPI(true);
				builder.setSize(markerSize);
				if (media.markerOverlay == null) {
					media.markerOverlay = new Marker(projection.fromWgs84(new MapPos(media.pos.dLon, media.pos.dLat)),
							builder.buildStyle());
				}
				// The bearing is mirrored into the range 0 to 359: angle 90 gives 270, and angle 0
				// gives 360 % 360 = 0.
				media.markerOverlay.setRotation((360.0F - media.angle) % 360.0F);
				markerSource.add(media.markerOverlay);
			}
			// The item is flagged selected before unselectMedia clears the previous selection, and
			// then becomes selectedMedia, so the highlight moves to it.
			media.isSel = true;
			unselectMedia();
			selectedMedia = media;
			notifyMediaChanged(type, subType, media);
			// Album imports are saved to the copy tables with an empty signature buffer; only
			// camera photos are signed. Both writes only toast and report on failure, and the
			// in-memory item stays.
			if (WyjzDbManager.getInstance(mContext) == null
					|| !WyjzDbManager.getInstance(mContext)
					.saveMediaToCopy(media, PubDef.getMD5(Common.getKey()), new StringBuffer(), errorBuffer)) {
				ToastUtil.showMsg(mContext, "保存图片失败：" + errorBuffer);
				ErrorReporter.report(mContext, "保存图片失败：" + errorBuffer);
				Log.e("MissionDetailMgr", errorBuffer.toString());
			}
			if (WyjzDbManager.getInstance(mContext) == null
					|| !WyjzDbManager.getInstance(mContext)
					.saveCopyMediaChange(media.jctbid, media.jcbh, true, media.areaCode, errorBuffer)) {
				ToastUtil.showMsg(mContext, "更新图斑状态失败：" + errorBuffer);
				ErrorReporter.report(mContext, "更新图斑状态失败：" + errorBuffer);
				Log.e("MissionDetailMgr", errorBuffer.toString());
			}
			found = true;
			break;
		}
		// No slot matched, so a new item is built from this record's code, id and area and
		// appended through addMediaToList.
		if (!found) {
			MissionMedia media = new MissionMedia();
			media.areaCode = mission.xzqdm;
			media.jcbh = MissionUtil.getBh(mission);
			media.jctbid = mission.id;
			media.type = type;
			media.subType = subType;
			media.index = index;
			media.pos.dLon = 0.0;
			media.pos.dLat = 0.0;
			media.updateTime = picTime;
			media.data = stream.toByteArray();
			media.dataMini = thumbStream.toByteArray();
			media.operateState = 1;
			media.angle = (float) 0.0;
			media.isSel = true;
			unselectMedia();
			selectedMedia = media;
			addMediaToList(media.type, media.subType, media);
			if (WyjzDbManager.getInstance(mContext) == null
					|| !WyjzDbManager.getInstance(mContext)
					.saveMediaToCopy(media, PubDef.getMD5(Common.getKey()), new StringBuffer(), errorBuffer)) {
				ToastUtil.showMsg(mContext, "保存图片失败：" + errorBuffer);
				ErrorReporter.report(mContext, "保存图片失败：" + errorBuffer);
				Log.e("MissionDetailMgr", errorBuffer.toString());
			}
			if (WyjzDbManager.getInstance(mContext) == null
					|| !WyjzDbManager.getInstance(mContext)
					.saveCopyMediaChange(media.jctbid, media.jcbh, true, media.areaCode, errorBuffer)) {
				ToastUtil.showMsg(mContext, "更新图斑状态失败：" + errorBuffer);
				ErrorReporter.report(mContext, "更新图斑状态失败：" + errorBuffer);
				Log.e("MissionDetailMgr", errorBuffer.toString());
			}
			if (media.type == 1) {
				MarkerStyleBuilder builder = new MarkerStyleBuilder();
				builder.setBitmap(PubDef.resIdToGwBitmap(mContext, 2131166470));
				builder.setScaleWithDPI(true);
				builder.setSize(markerSize);
				if (media.markerOverlay == null) {
					media.markerOverlay = new Marker(projection.fromWgs84(new MapPos(media.pos.dLon, media.pos.dLat)),
							builder.buildStyle());
				}
				media.markerOverlay.setRotation((360.0F - media.angle) % 360.0F);
				markerSource.add(media.markerOverlay);
			}
		}
	}

	/**
	 * The chosen sub-tab is shown selected and disabled, so tapping it again does nothing; the
	 * other two are re-enabled.
	 */
	private void selectAttachTab(View view) {
		photoTab.setSelected(false);
		scanTab.setSelected(false);
		videoTab.setSelected(false);
		photoTab.setEnabled(true);
		scanTab.setEnabled(true);
		videoTab.setEnabled(true);
		view.setSelected(true);
		view.setEnabled(false);
	}

	/**
	 * BASIC and JZ break to the final line, which hides the attachment panel. ATTACH returns early
	 * after showing that panel and its current sub-panel.
	 */
	private void showTab(DetailTab tab) {
		switch (tab) {
			case BASIC:
				selectTab(basicTab);
				basicPanel.setVisibility(View.VISIBLE);
				jzPanel.setVisibility(View.GONE);
				break;
			case JZ:
				selectTab(jzTab);
				basicPanel.setVisibility(View.GONE);
				jzPanel.setVisibility(View.VISIBLE);
				break;
			case ATTACH:
				selectTab(attachTab);
				basicPanel.setVisibility(View.GONE);
				jzPanel.setVisibility(View.GONE);
				attachPanel.setVisibility(View.VISIBLE);
				showAttachPanel(attachType);
				return;
			default:
				return;
		}
		attachPanel.setVisibility(View.GONE);
	}

	/**
	 * Rebinds the slot at position index - 1, since index is 1-based: index 3 is position 2. When
	 * media.index equals what MissionUtil.getMaxIndex returns for the list, and that value is
	 * below maxCount, position maxIndex is announced as inserted. With maxCount 6, a value of 5
	 * triggers one insert and a value of 6 triggers none.
	 */
	private void addMedia(MissionMediaAdapter adapter, List<MissionMedia> list, MissionMedia media, int maxCount) {
		list.add(media);
		adapter.notifyItemChanged(media.index - 1);
		int maxIndex = MissionUtil.getMaxIndex(list);
		// a new empty slot appears after the last item while below the limit
		if (media.index == maxIndex && maxIndex < maxCount) {
			adapter.notifyItemInserted(maxIndex);
		}
	}

	/**
	 * Rebinds the item's row: videos in videoAdapter, photos in the adapter for their subtype.
	 * Types 1 and 2 both reach the final notify on scanAdapter at the same position. Null adapters
	 * are skipped, so nothing is notified after destroyLayout nulls them.
	 */
	private void refreshMediaItem(MissionMedia media) {
		if (media == null) {
			return;
		}
		int type = media.type;
		if (type == 3) {
			if (videoAdapter != null) {
				videoAdapter.notifyItemChanged(media.index - 1);
			}
			return;
		}
		if (type != 1 && type != 2) {
			return;
		}
		if (type == 1) {
			int subType = media.subType;
			if (subType == 1) {
				if (farAdapter != null) {
					farAdapter.notifyItemChanged(media.index - 1);
				}
			} else if (subType == 2) {
				if (nearAdapter != null) {
					nearAdapter.notifyItemChanged(media.index - 1);
				}
			} else if (subType == 3) {
				if (featureAdapter != null) {
					featureAdapter.notifyItemChanged(media.index - 1);
				}
			}
		}
		if (scanAdapter == null) {
			return;
		}
		scanAdapter.notifyItemChanged(media.index - 1);
	}

	/**
	 * Switches a photo marker between two icons chosen by isSel. With recreate, the old marker is
	 * removed and a new one is built at the stored position and bearing; otherwise only the
	 * existing marker's style is replaced. Non-photo media and media without a marker are skipped.
	 */
	private void refreshMediaMarker(MissionMedia media, boolean recreate) {
		if (media != null && media.type == 1 && media.markerOverlay != null) {
			MarkerStyleBuilder builder = new MarkerStyleBuilder();
			int resId;
			if (media.isSel) {
				resId = 2131166471;
			} else {
				resId = 2131166470;
			}
			builder.setBitmap(PubDef.resIdToGwBitmap(mContext, resId));
			builder.setScaleWithDPI(true);
			builder.setSize(markerSize);
			if (recreate) {
				Marker markerOverlay = media.markerOverlay;
				if (markerOverlay != null) {
					markerSource.remove(markerOverlay);
					media.markerOverlay = null;
				}
				media.markerOverlay = new Marker(projection.fromWgs84(new MapPos(media.pos.dLon, media.pos.dLat)),
						builder.buildStyle());
				media.markerOverlay.setRotation((360.0F - media.angle) % 360.0F);
				markerSource.add(media.markerOverlay);
			} else {
				media.markerOverlay.setStyle(builder.buildStyle());
				media.markerOverlay.autoNotifyElementChanged(true);
			}
		}
	}

	/**
	 * Builds a new normal-icon marker for every photo in the list and overwrites any markerOverlay
	 * reference it had. The "marker" metadata records type, subtype and index as text; for
	 * example, "1,2,3" is the near photo with index 3.
	 */
	private void addMediaMarkers(List<MissionMedia> list) {
		for (int i = 0; i < list.size(); i++) {
			MissionMedia media = list.get(i);
			if (media.type == 1) {
				MarkerStyleBuilder builder = new MarkerStyleBuilder();
				builder.setBitmap(PubDef.resIdToGwBitmap(mContext, 2131166470));
				builder.setScaleWithDPI(true);
				builder.setSize(markerSize);
				media.markerOverlay = new Marker(projection.fromWgs84(new MapPos(media.pos.dLon, media.pos.dLat)),
						builder.buildStyle());
				media.markerOverlay.setRotation((360.0F - media.angle) % 360.0F);
				media.markerOverlay.setMetaDataElement("marker",
						new Variant(media.type + "," + media.subType + "," + media.index));
				markerSource.add(media.markerOverlay);
			}
		}
	}

	/**
	 * Opens the album picker for one image, without a camera entry. Request code 25 routes the
	 * result to echoDetailAttachAlbumPic, which reads type, subtype and index from the returned
	 * intent.
	 */
	private void pickAlbumPhoto(List<MissionMedia> list, int type, int subType, int index) {
		Intent intent = new Intent(mContext, PhotoPickerActivity.class);
		intent.putExtra("type", attachType);
		intent.putExtra("subtype", subType);
		intent.putExtra("index", index);
		intent.putExtra("is_show_camera", false);
		intent.putExtra("select_mode", 0);
		intent.putExtra("request_code", 25);
		((Activity) mContext).startActivityForResult(intent, 25);
	}

	/**
	 * Only type 1 reaches checkMediaCount, once for each of its three subtypes, so scans and
	 * videos never block a save. The first subtype that falls short ends the check with a toast.
	 */
	private boolean checkPhotoCount() {
		for (int type = 1; type <= 3; type++) {
			if (type == 1) {
				for (int subType = 1; subType <= 3; subType++) {
					if (!checkMediaCount(type, subType)) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Each photo subtype needs at least minCount = 1 item whose operateState is not 3; any other
	 * type/subtype leaves minCount 0 and passes. Example: a far list holding one item in state 3
	 * counts 0, so it toasts the subtype and media names and returns false.
	 */
	private boolean checkMediaCount(int type, int subType) {
		List<MissionMedia> list = null;
		int minCount = 0;
		if (type == 1) {
			if (subType == 1) {
				list = farPhotos;
				minCount = 1;
			} else if (subType == 2) {
				list = nearPhotos;
				minCount = 1;
			} else if (subType == 3) {
				list = featurePhotos;
				minCount = 1;
			}
		}
		if (minCount == 0) {
			return true;
		}
		int count = 0;
		for (MissionMedia media : list) {
			// The count rises only for items not in state 3, and the loop returns as soon as the
			// count reaches the minimum.
			if (media.operateState != 3 && ++count >= minCount) {
				return true;
			}
		}
		if (count < minCount) {
			String name = (type == 1 ? PhotoTypeDef.photoTypeCodeToStr(subType) : "")
					+ MediaTypeDef.mediaTypeCodeToStr(type);
			ToastUtil.showMsg(mContext, name + "的数量不符合要求！");
			return false;
		}
		return true;
	}

	/**
	 * Rules, in order: a record not created on the device must have wyjg chosen (not -1), and
	 * every record needs wylx. Such a record with wyjg other than 0 needs no photos;
	 * device-created records, and records with wyjg 0, must pass checkPhotoCount.
	 */
	private boolean checkJzInfo(Mission info) {
		if (!mission.isMyCreate && info.wyjg == -1) {
			ToastUtil.showMsg(mContext, "请选择外业结果的正确性");
			return false;
		}
		if (TextUtils.isEmpty(info.wylx)) {
			ToastUtil.showMsg(mContext, "请填写外业类型");
			return false;
		}
		if (!mission.isMyCreate && info.wyjg != 0) {
			return true;
		}
		return checkPhotoCount();
	}

	/**
	 * Hides this panel (hiddenLayout saves the map and scroll state), then has the message manager
	 * show a chooser with type 8, preset to the current editMission value. Type 8 is the code
	 * setSelectResult handles for czcbz.
	 */
	private void showCzcbzSelect() {
		hiddenLayout();
		mUiMgr.getMessageMgr().showLayout();
		mUiMgr.getMessageMgr().showChooser(8, editMission.czcbz, pathSeparator);
	}

	/**
	 * States 0 and 1 each have their own icon. Every other value shares a third icon, which
	 * refreshCloudService also uses when there is no cloud record.
	 */
	private void refreshCloudIcon(int cloudState) {
		if (cloudState == 0) {
			cloudIcon.setImageResource(2131165629);
		} else if (cloudState == 1) {
			cloudIcon.setImageResource(2131165632);
		} else {
			cloudIcon.setImageResource(2131165631);
		}
	}

	/**
	 * Rebinds the row at index - 1 in the adapter for this kind. Unknown codes return without
	 * touching any adapter.
	 */
	private void notifyMediaChanged(int type, int subType, MissionMedia media) {
		RecyclerView.Adapter adapter;
		if (type == 1) {
			if (subType == 1) {
				adapter = farAdapter;
			} else if (subType == 2) {
				adapter = nearAdapter;
			} else if (subType == 3) {
				adapter = featureAdapter;
			} else {
				return;
			}
		} else if (type == 2) {
			adapter = scanAdapter;
		} else if (type == 3) {
			adapter = videoAdapter;
		} else {
			return;
		}
		adapter.notifyItemChanged(media.index - 1);
	}

	/**
	 * Handles a camera result (request 21). The full image is re-encoded at quality 100, a
	 * half-scale decode becomes the thumbnail, the capture file is deleted, and the matching slot
	 * is updated or a new item is created. Photos (type 1) also get position, bearing and a
	 * signature over the image bytes and a JSON block, and that signature is saved with them to
	 * the copy tables.
	 */
	private void echoDetailAttachPic(Intent intent) {
		mediaChanged = true;
		int mediaType = intent.getIntExtra("media_type", -1);
		int picType = intent.getIntExtra("pic_type", -1);
		int picIndex = intent.getIntExtra("pic_index", -1);
		String picPath = intent.getStringExtra("pic_path");
		String picTime = intent.getStringExtra("pic_time");
		// The bearing extra is read only for photos; scan items never receive it.
		double azimuth = -1.0;
		double lon = intent.getDoubleExtra("pic_lon", -1.0);
		double lat = intent.getDoubleExtra("pic_lat", -1.0);
		if (mediaType == 1) {
			azimuth = intent.getDoubleExtra("pic_azimuth", -1.0);
		}
		if (!new File(picPath).exists()) {
			ErrorReporter.report(mContext, "echoDetailAttachPic 拍照图片不存在");
			ToastUtil.showMsg(mContext, "抱歉，图片保存失败，请重新拍照！");
			return;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeFile(picPath, options);
		} catch (Error e) {
			ErrorReporter.report(mContext, "echoDetailAttachPic decodeFile失败：" + e.toString());
			ToastUtil.showMsg(mContext, "抱歉，图片s处理失败，请重新拍照！" + e.toString());
			return;
		} catch (Exception e) {
			ErrorReporter.report(mContext, "echoDetailAttachPic decodeFile失败：" + e.toString());
			ToastUtil.showMsg(mContext, "抱歉，图片s处理失败，请重新拍照！" + e.toString());
			return;
		}
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		if (bitmap == null) {
			ErrorReporter.report(mContext, "echoDetailAttachPic bmpUpload is null");
			ToastUtil.showMsg(mContext, "抱歉，图片s处理失败，请重新拍照！");
			return;
		}
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		// Reusing the options with inSampleSize 2 decodes at half width and height, a quarter of
		// the pixels, for the thumbnail.
		options.inSampleSize = 2;
		Bitmap thumbBitmap;
		try {
			thumbBitmap = BitmapFactory.decodeFile(picPath, options);
		} catch (Error e) {
			ErrorReporter.report(mContext, "echoDetailAttachPic thumb decodeFile失败：" + e.toString());
			ToastUtil.showMsg(mContext, "抱歉，图片t处理失败，请重新拍照！" + e.toString());
			return;
		} catch (Exception e) {
			ErrorReporter.report(mContext, "echoDetailAttachPic thumb decodeFile失败：" + e.toString());
			ToastUtil.showMsg(mContext, "抱歉，图片t处理失败，请重新拍照！" + e.toString());
			return;
		}
		ByteArrayOutputStream thumbStream = new ByteArrayOutputStream();
		if (thumbBitmap == null) {
			ErrorReporter.report(mContext, "echoDetailAttachPic thumbBitmap is null");
			ToastUtil.showMsg(mContext, "抱歉，图片t处理失败，请重新拍照！");
			return;
		}
		thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, thumbStream);
		if (bitmap != null && thumbBitmap != null) {
			// Both encodings are already in memory, so the capture file is deleted before the
			// bitmaps are recycled.
			FileUtil.deleteFile(picPath);
			bitmap.recycle();
			thumbBitmap.recycle();
			// Photos go to the list for their subtype and scans to scanMedias. The search below
			// looks only in that list.
			List<MissionMedia> list = null;
			if (mediaType == 1) {
				if (picType == 1) {
					list = farPhotos;
				} else if (picType == 2) {
					list = nearPhotos;
				} else if (picType == 3) {
					list = featurePhotos;
				}
			} else if (mediaType == 2) {
				list = scanMedias;
			}
			boolean found = false;
			// The match needs type, subtype and index all equal, so retaking a photo for an
			// occupied slot replaces that item in place.
			for (MissionMedia media : list) {
				if (media.type != mediaType || media.subType != picType || media.index != picIndex) {
					continue;
				}
				media.pos.dLat = lat;
				media.pos.dLon = lon;
				media.data = stream.toByteArray();
				media.dataMini = thumbStream.toByteArray();
				media.updateTime = picTime;
				if (media.type == 1) {
					media.angle = (float) azimuth;
				}
				if (TextUtils.isEmpty(media.id)) {
					media.operateState = 1;
				} else {
					media.operateState = 2;
				}
				media.isSel = true;
				unselectMedia();
				selectedMedia = media;
				notifyMediaChanged(mediaType, picType, media);
				if (media.type == 1) {
					MarkerStyleBuilder builder = new MarkerStyleBuilder();
					int resId;
					if (media.isSel) {
						resId = 2131166471;
					} else {
						resId = 2131166470;
					}
					builder.setBitmap(PubDef.resIdToGwBitmap(mContext, resId));
					builder.setScaleWithDPI(true);
					builder.setSize(markerSize);
					// Any existing marker is removed, and a new one is built at the new position
					// and bearing with the selected icon.
					Marker markerOverlay = media.markerOverlay;
					if (markerOverlay != null) {
						markerSource.remove(markerOverlay);
						media.markerOverlay = null;
					}
					if (media.markerOverlay == null) {
						media.markerOverlay = new Marker(projection.fromWgs84(new MapPos(media.pos.dLon, media.pos.dLat)),
								builder.buildStyle());
					}
					media.markerOverlay.setRotation((360.0F - media.angle) % 360.0F);
					markerSource.add(media.markerOverlay);
				}
				// The JSON holds longitude and latitude to six decimals, bearing to two, the user
				// name and the capture time; a longitude of 12.5 becomes "12.500000".
				// CertUtil.signPhoto signs it together with the image bytes, keyBuffer and device
				// id into signBuffer. A failure at either step toasts and returns before the copy
				// tables are written.
				StringBuffer signBuffer = new StringBuffer();
				if (media.type == 1) {
					JSONObject object = new JSONObject();
					try {
						object.put("longitude", String.format("%.6f", Double.valueOf(media.pos.dLon)));
						object.put("latitude", String.format("%.6f", Double.valueOf(media.pos.dLat)));
						object.put("azimuth", String.format("%.2f", Float.valueOf(media.angle)));
						object.put("username", mApp.getUserName());
						object.put("datetime", picTime);
					} catch (Exception e) {
						Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
						return;
					}
					if (!CertUtil.signPhoto(keyBuffer.toString(), mApp.getDevcieId(), media.data, object, signBuffer,
							errorBuffer)) {
						Toast.makeText(mContext, errorBuffer, Toast.LENGTH_LONG).show();
						return;
					}
				}
				if (WyjzDbManager.getInstance(mContext) == null
						|| !WyjzDbManager.getInstance(mContext)
						.saveMediaToCopy(media, PubDef.getMD5(Common.getKey()), signBuffer, errorBuffer)) {
					ToastUtil.showMsg(mContext, "保存图片失败：" + errorBuffer);
					ErrorReporter.report(mContext, "保存图片失败：" + errorBuffer);
					Log.e("MissionDetailMgr", errorBuffer.toString());
				}
				if (WyjzDbManager.getInstance(mContext) == null
						|| !WyjzDbManager.getInstance(mContext)
						.saveCopyMediaChange(media.jctbid, media.jcbh, true, media.areaCode, errorBuffer)) {
					ToastUtil.showMsg(mContext, "更新图斑状态失败：" + errorBuffer);
					ErrorReporter.report(mContext, "更新图斑状态失败：" + errorBuffer);
					Log.e("MissionDetailMgr", errorBuffer.toString());
				}
				found = true;
				stream = null;
				thumbStream = null;
				break;
			}
			// No slot matched. A new item is created for this record and appended, then signed and
			// saved the same way. Its marker uses the selected icon because isSel is already true.
			if (!found) {
				MissionMedia media = new MissionMedia();
				media.areaCode = mission.xzqdm;
				media.jcbh = MissionUtil.getBh(mission);
				media.jctbid = mission.id;
				media.type = mediaType;
				media.subType = picType;
				media.index = picIndex;
				media.pos.dLon = lon;
				media.pos.dLat = lat;
				media.updateTime = picTime;
				media.data = stream.toByteArray();
				media.dataMini = thumbStream.toByteArray();
				media.operateState = 1;
				if (mediaType == 1) {
					media.angle = (float) azimuth;
				}
				media.isSel = true;
				unselectMedia();
				selectedMedia = media;
				addMediaToList(media.type, media.subType, media);
				StringBuffer signBuffer = new StringBuffer();
				if (media.type == 1) {
					JSONObject object = new JSONObject();
					try {
						object.put("longitude", String.format("%.6f", Double.valueOf(media.pos.dLon)));
						object.put("latitude", String.format("%.6f", Double.valueOf(media.pos.dLat)));
						object.put("azimuth", String.format("%.2f", Float.valueOf(media.angle)));
						object.put("username", mApp.getUserName());
						object.put("datetime", picTime);
					} catch (Exception e) {
						Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
						return;
					}
					if (!CertUtil.signPhoto(keyBuffer.toString(), mApp.getDevcieId(), media.data, object, signBuffer,
							errorBuffer)) {
						Toast.makeText(mContext, errorBuffer, Toast.LENGTH_LONG).show();
						return;
					}
				}
				if (WyjzDbManager.getInstance(mContext) == null
						|| !WyjzDbManager.getInstance(mContext)
						.saveMediaToCopy(media, PubDef.getMD5(Common.getKey()), signBuffer, errorBuffer)) {
					ToastUtil.showMsg(mContext, "保存图片失败：" + errorBuffer);
					ErrorReporter.report(mContext, "保存图片失败：" + errorBuffer);
					Log.e("MissionDetailMgr", errorBuffer.toString());
				}
				if (WyjzDbManager.getInstance(mContext) == null
						|| !WyjzDbManager.getInstance(mContext)
						.saveCopyMediaChange(media.jctbid, media.jcbh, true, media.areaCode, errorBuffer)) {
					ToastUtil.showMsg(mContext, "更新图斑状态失败：" + errorBuffer);
					ErrorReporter.report(mContext, "更新图斑状态失败：" + errorBuffer);
					Log.e("MissionDetailMgr", errorBuffer.toString());
				}
				if (media.type == 1) {
					MarkerStyleBuilder builder = new MarkerStyleBuilder();
					int resId;
					if (media.isSel) {
						resId = 2131166471;
					} else {
						resId = 2131166470;
					}
					builder.setBitmap(PubDef.resIdToGwBitmap(mContext, resId));
					builder.setScaleWithDPI(true);
					builder.setSize(markerSize);
					media.markerOverlay = new Marker(projection.fromWgs84(new MapPos(media.pos.dLon, media.pos.dLat)),
							builder.buildStyle());
					media.markerOverlay.setRotation((360.0F - media.angle) % 360.0F);
					markerSource.add(media.markerOverlay);
				}
			}
			return;
		}
		ToastUtil.showMsg(mContext, "抱歉，图片处理失败，请重新拍照！");
	}

	/**
	 * Same select-and-disable pattern as selectAttachTab, applied to the three main tabs.
	 */
	private void selectTab(View view) {
		basicTab.setSelected(false);
		jzTab.setSelected(false);
		attachTab.setSelected(false);
		basicTab.setEnabled(true);
		jzTab.setEnabled(true);
		attachTab.setEnabled(true);
		view.setSelected(true);
		view.setEnabled(false);
	}

	/**
	 * showTab runs only when the tapped tab differs from the current one.
	 */
	private void switchTab(DetailTab tab) {
		if (currentTab == tab) {
			return;
		}
		currentTab = tab;
		showTab(tab);
	}

	/**
	 * Collects the items of the tapped type and subtype, sorts them with MissionMediaComparator
	 * and hands them to the viewer through Common. viewedMedia is set to the tapped item, so the
	 * request-23 result in onActivityResult can move the selection to it.
	 */
	private void viewPhoto(List<MissionMedia> list, int type, int subType, int index) {
		List<MissionMedia> sameTypeMedias = new ArrayList<>();
		for (MissionMedia media : list) {
			if (media.type == type && media.subType == subType) {
				sameTypeMedias.add(media);
				if (media.index == index) {
					viewedMedia = media;
				}
			}
		}
		Collections.sort(sameTypeMedias, new MissionMediaComparator());
		Common.setPrevMissionMedias(sameTypeMedias);
		PicViewActivity.start((Activity) mContext, index, false, 23);
	}

	/**
	 * Removes photo markers, deletes the record's stored media and then its copy media, and
	 * deletes its video files. Only the first delete decides the result; a failed copy delete is
	 * only logged and reported.
	 */
	private boolean clearMedia(Mission target) {
		removeMediaMarkers();
		if (WyjzDbManager.getInstance(mContext) != null
				&& WyjzDbManager.getInstance(mContext).deleteMissionMedias(target.id, errorBuffer)) {
			if (WyjzDbManager.getInstance(mContext) == null
					|| !WyjzDbManager.getInstance(mContext).deleteCopyMedias(target.id, errorBuffer)) {
				Log.e("MissionDetailMgr", errorBuffer.toString());
				ErrorReporter.report(mContext, "clearMedia " + errorBuffer);
			}
			deleteVideoFiles(target);
			// During a clear this runs on a worker thread, so the list clears are posted to
			// resultHandler. They are posted before message 4 is sent, so the handler clears the
			// lists first and case 4 then reloads them through updateJctbAttachInfo.
			resultHandler.post(new Runnable() {
				@Override
				public void run() {
					farPhotos.clear();
					nearPhotos.clear();
					featurePhotos.clear();
					scanMedias.clear();
					videos.clear();
				}
			});
			return true;
		}
		ErrorReporter.report(mContext, "clearMedia " + errorBuffer);
		return false;
	}

	/**
	 * Same chooser pattern as showCzcbzSelect, with type 7 for dcbz.
	 */
	private void showDcbzSelect() {
		hiddenLayout();
		mUiMgr.getMessageMgr().showLayout();
		mUiMgr.getMessageMgr().showChooser(7, editMission.dcbz, pathSeparator);
	}

	/**
	 * Ignores taps on the active sub-panel.
	 */
	private void switchAttachType(int type) {
		if (attachType == type) {
			return;
		}
		attachType = type;
		showAttachPanel(type);
	}

	/**
	 * Removes the item from the list for its kind and rebinds the whole adapter, since the
	 * positions after it shift. Unknown codes do nothing.
	 */
	private void removeMedia(int type, int subType, MissionMedia media) {
		RecyclerView.Adapter adapter;
		if (type == 1) {
			if (subType == 1) {
				farPhotos.remove(media);
				adapter = farAdapter;
			} else if (subType == 2) {
				nearPhotos.remove(media);
				adapter = nearAdapter;
			} else if (subType == 3) {
				featurePhotos.remove(media);
				adapter = featureAdapter;
			} else {
				return;
			}
		} else if (type == 2) {
			scanMedias.remove(media);
			adapter = scanAdapter;
		} else if (type == 3) {
			videos.remove(media);
			adapter = videoAdapter;
		} else {
			return;
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Handles a recorded video (request 22). The recording is encrypted into this record's video
	 * folder with the key hash, and a thumbnail is kept in dataMini. videoPath points at the
	 * encrypted copy, whose MD5 goes into videoFlag. The matching slot in videos is filled or a
	 * new item added, saved to the copy tables, and the unencrypted recording deleted. An
	 * encryption failure returns before anything except mediaChanged is touched.
	 */
	private void echoDetailAttachVideo(Intent intent) {
		mediaChanged = true;
		int type = intent.getIntExtra("pic_type", -1);
		int subType = intent.getIntExtra("subType", -1);
		int index = intent.getIntExtra("pic_index", -1);
		String videoPath = intent.getStringExtra("video_path");
		// pic_type, subType and pic_index are read from the returned intent and select the slot
		// the video goes into.
		String picTime = intent.getStringExtra("pic_time");
		String videoInfo = intent.getStringExtra("videoInfo");
		double lon = intent.getDoubleExtra("pic_lon", -1.0);
		double lat = intent.getDoubleExtra("pic_lat", -1.0);
		// The folder pattern WYJZ_PATH/<xzqdm>_<xzqmc>/video is shared with deleteVideoFiles and
		// onActivityResult. For area code 110101 and area name X, the path ends in 110101_X/video.
		String videoDir = SurveyApp.WYJZ_PATH + File.separator + mission.xzqdm + "_" + mission.xzqmc + File.separator
				+ "video";
		if (!DencryptUtil.encryptFile(videoPath, videoDir, FileUtil.getFileName(videoPath),
				PubDef.getMD5(Common.getKey()), errorBuffer)) {
			ErrorReporter.report(mContext, "加密视频文件失败: " + errorBuffer);
			ToastUtil.showMsg(mContext, "加密视频文件失败: " + errorBuffer);
			return;
		}
		// The thumbnail is taken from the unencrypted source. The source is deleted only later,
		// in the existing-item or the new-item branch, so it must still exist at this point. A null bitmap leaves
		// dataMini as an empty array.
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 3);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		if (bitmap != null) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			bitmap.recycle();
		}
		boolean found = false;
		for (MissionMedia media : videos) {
			if (media.type != type || media.subType != subType || media.index != index) {
				continue;
			}
			media.videoPath = SurveyApp.WYJZ_PATH + File.separator + mission.xzqdm + "_" + mission.xzqmc
					+ File.separator + "video" + File.separator + FileUtil.getFileName(videoPath);
			// The MD5 is taken over the encrypted file at videoPath, not over the original
			// recording.
			media.videoFlag = Md5Util.getFileMD5Byte(media.videoPath);
			media.dataMini = stream.toByteArray();
			media.updateTime = picTime;
			media.videoInfo = videoInfo;
			FileUtil.deleteFile(videoPath);
			if (TextUtils.isEmpty(media.id)) {
				media.operateState = 1;
			} else {
				media.operateState = 2;
			}
			media.isSel = true;
			unselectMedia();
			selectedMedia = media;
			notifyMediaChanged(type, subType, media);
			if (WyjzDbManager.getInstance(mContext) == null
					|| !WyjzDbManager.getInstance(mContext)
					.saveMediaToCopy(media, PubDef.getMD5(Common.getKey()), new StringBuffer(), errorBuffer)) {
				ToastUtil.showMsg(mContext, "保存视频失败：" + errorBuffer);
				ErrorReporter.report(mContext, "保存视频失败：" + errorBuffer);
				Log.e("MissionDetailMgr", errorBuffer.toString());
			}
			if (WyjzDbManager.getInstance(mContext) == null
					|| !WyjzDbManager.getInstance(mContext)
					.saveCopyMediaChange(media.jctbid, media.jcbh, true, media.areaCode, errorBuffer)) {
				ToastUtil.showMsg(mContext, "更新图斑状态失败：" + errorBuffer);
				ErrorReporter.report(mContext, "更新图斑状态失败：" + errorBuffer);
				Log.e("MissionDetailMgr", errorBuffer.toString());
			}
			found = true;
			break;
		}
		if (!found) {
			MissionMedia media = new MissionMedia();
			media.areaCode = mission.xzqdm;
			media.jcbh = MissionUtil.getBh(mission);
			media.jctbid = mission.id;
			media.type = type;
			media.subType = subType;
			media.index = index;
			media.pos.dLon = lon;
			media.pos.dLat = lat;
			media.updateTime = picTime;
			media.videoInfo = videoInfo;
			media.dataMini = stream.toByteArray();
			media.videoPath = SurveyApp.WYJZ_PATH + File.separator + mission.xzqdm + "_" + mission.xzqmc
					+ File.separator + "video" + File.separator + FileUtil.getFileName(videoPath);
			media.videoFlag = Md5Util.getFileMD5Byte(media.videoPath);
			media.operateState = 1;
			media.isSel = true;
			unselectMedia();
			selectedMedia = media;
			addMediaToList(media.type, media.subType, media);
			if (WyjzDbManager.getInstance(mContext) == null
					|| !WyjzDbManager.getInstance(mContext)
					.saveMediaToCopy(media, PubDef.getMD5(Common.getKey()), new StringBuffer(), errorBuffer)) {
				ToastUtil.showMsg(mContext, "保存视频失败：" + errorBuffer);
				ErrorReporter.report(mContext, "保存视频失败：" + errorBuffer);
				Log.e("MissionDetailMgr", errorBuffer.toString());
			}
			if (WyjzDbManager.getInstance(mContext) == null
					|| !WyjzDbManager.getInstance(mContext)
					.saveCopyMediaChange(media.jctbid, media.jcbh, true, media.areaCode, errorBuffer)) {
				ToastUtil.showMsg(mContext, "更新图斑状态失败：" + errorBuffer);
				ErrorReporter.report(mContext, "更新图斑状态失败：" + errorBuffer);
				Log.e("MissionDetailMgr", errorBuffer.toString());
			}
			FileUtil.deleteFile(videoPath);
		}
	}

	/**
	 * Deletes the files in the record's video folder whose name, between the first and last
	 * underscore, equals MissionUtil.getBh of the record. Nothing happens when that code is empty
	 * or the folder is missing.
	 */
	private void deleteVideoFiles(Mission target) {
		if (target != null && !TextUtils.isEmpty(MissionUtil.getBh(target))) {
			File dir = new File(SurveyApp.WYJZ_PATH + File.separator + target.xzqdm + "_" + target.xzqmc
					+ File.separator + "video");
			if (dir.exists() && dir.isDirectory()) {
				File[] files = dir.listFiles();
				if (files != null && files.length > 0) {
					for (int i = 0; i < files.length; i++) {
						String name = files[i].getName();
						int firstIndex = name.indexOf("_");
						int lastIndex = name.lastIndexOf("_");
						if (firstIndex != -1 && lastIndex != -1 && firstIndex < lastIndex) {
							// file names look like prefix_bh_index
							String bh = name.substring(firstIndex + 1, lastIndex);
							if (!TextUtils.isEmpty(bh) && bh.equals(MissionUtil.getBh(target))) {
								files[i].delete();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Finds the type-3 item with this subtype and index; media stays null if none matches. It is
	 * published through Common and the player starts with request 24. viewedMedia changes only
	 * when a match exists.
	 */
	private void playVideo(List<MissionMedia> list, int type, int subType, int index) {
		Iterator<MissionMedia> iterator = list.iterator();
		MissionMedia media;
		while (true) {
			if (!iterator.hasNext()) {
				media = null;
				break;
			}
			media = iterator.next();
			if (media.type == 3 && media.subType == subType && media.index == index) {
				viewedMedia = media;
				break;
			}
		}
		Common.setMissionMedia(media);
		VideoViewActivity.start((Activity) mContext, 24);
	}

	/**
	 * Same chooser pattern as showCzcbzSelect, with type 5 for gdxhbz.
	 */
	private void showGdxhbzSelect() {
		hiddenLayout();
		mUiMgr.getMessageMgr().showLayout();
		mUiMgr.getMessageMgr().showChooser(5, editMission.gdxhbz, pathSeparator);
	}

	/**
	 * Starts CameraActivity with request 22, passing the record's code, id and its pic, scan and
	 * temp folders. The result goes to echoDetailAttachVideo.
	 */
	private void recordVideo(List<MissionMedia> list, int type, int subType, int index) {
		Intent intent = new Intent(mContext, CameraActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("mediaType", attachType);
		bundle.putInt("subType", subType);
		bundle.putInt("index", index);
		bundle.putString("bh", MissionUtil.getBh(mission));
		bundle.putString("missionId", mission.id);
		bundle.putString("pic_dir",
				SurveyApp.WYJZ_PATH + File.separator + mission.xzqdm + "_" + mission.xzqmc + File.separator + "pic");
		bundle.putString("video_dir",
				SurveyApp.WYJZ_PATH + File.separator + mission.xzqdm + "_" + mission.xzqmc + File.separator + "scan");
		bundle.putString("temp_dir",
				SurveyApp.WYJZ_PATH + File.separator + mission.xzqdm + "_" + mission.xzqmc + File.separator + "temp");
		intent.putExtras(bundle);
		intent.putExtra("request_code", 22);
		((Activity) mContext).startActivityForResult(intent, 22);
	}

	/**
	 * Clears wyjg, wylx, wyjl (and tbbh for device-created records) on the given record and stores
	 * the result through clearMissionJz. State 1 becomes 0 and sets needSaveState; state 2 is kept
	 * and clears needSaveState; state 3 is kept; any other state becomes 0. Example: a saved
	 * state-1 record ends in state 0 with needSaveState true.
	 */
	private boolean resetJzInfo(Mission target) {
		target.wyjg = -1;
		target.wylx = "";
		target.wyjl = "";
		if (target.isMyCreate) {
			target.tbbh = "";
		}
		if (target.state == 1) {
			needSaveState = true;
		}
		int state = target.state;
		if (state == 2) {
			needSaveState = false;
			target.state = 2;
		} else if (state == 3) {
			target.state = 3;
		} else {
			target.state = 0;
		}
		return WyjzDbManager.getInstance(mContext) != null
				&& WyjzDbManager.getInstance(mContext).clearMissionJz(target, errorBuffer);
	}

	/**
	 * Same chooser pattern as showCzcbzSelect, with type 9 for bghqsxz.
	 */
	private void showBghqsxzSelect() {
		hiddenLayout();
		mUiMgr.getMessageMgr().showLayout();
		mUiMgr.getMessageMgr().showChooser(9, editMission.bghqsxz, pathSeparator);
	}

	/**
	 * Fits the polygon's points above the panel when MapUtil returns them; otherwise centres on
	 * the stored centre point. It does nothing when neither exists.
	 */
	private void zoomToMission(Mission target) {
		ArrayList<GeoPoint> geoPointList = MapUtil.getGeoPointList(target);
		if (geoPointList != null) {
			zoomToBound(geoPointList);
		} else if (target.center != null) {
			((MainActivity) mContext).getMapView()
					.setFocusPos(projection.fromWgs84(PubDef.GwPointToMapPos84(target.center)), 0.0F);
		}
	}

	/**
	 * Photos need three things before the camera opens: a signing key (checkCert runs only while
	 * keyBuffer is empty), a location fix from locate, and fewer than 20 photos not in state 3.
	 * Scans skip all three checks. The save folder is pic for photos and scan otherwise, created
	 * if missing. Request 21 routes the result to echoDetailAttachPic.
	 */
	private void takePhoto(List<MissionMedia> list, int type, int subType, int index) {
		if (type == 1) {
			if (TextUtils.isEmpty(keyBuffer.toString()) && !checkCert()) {
				return;
			}
			int photoCount = 0;
			if (!locate(false)) {
				return;
			}
			for (MissionMedia media : list) {
				if (media.type == 1 && media.operateState != 3) {
					photoCount++;
				}
			}
			// The count covers only the list passed in, which is the subtype list whose slot was
			// tapped.
			if (photoCount >= 20) {
				ToastUtil.showMsg(mContext, "照片总数不能超过20张！");
				return;
			}
		}
		Intent intent = new Intent(mContext, TakePicActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("picType", type);
		bundle.putInt("subType", subType);
		bundle.putInt("index", index);
		bundle.putInt("mapType", mapType);
		// The offline map path is forwarded only for mapType 4 with a non-empty path.
		if (mapType == 4 && !TextUtils.isEmpty(offlineMapPath)) {
			bundle.putString("offline_map_path", offlineMapPath);
		}
		String saveDir;
		if (type == 1) {
			saveDir = SurveyApp.WYJZ_PATH + File.separator + mission.xzqdm + "_" + mission.xzqmc + File.separator + "pic";
			FileUtil.mkDirs(saveDir);
			if (mission != null) {
				bundle.putString("shape", mission.shape);
			}
		} else {
			saveDir = SurveyApp.WYJZ_PATH + File.separator + mission.xzqdm + "_" + mission.xzqmc + File.separator + "scan";
			FileUtil.mkDirs(saveDir);
		}
		bundle.putString("savedir", saveDir);
		bundle.putBoolean("isMyCreate", mission.isMyCreate);
		bundle.putString("bh", MissionUtil.getBh(mission));
		bundle.putString("missionId", mission.id);
		bundle.putString("taskcode", mission.taskCode);
		// The centre goes through PubDef.correctXY before being passed; the call is made once for
		// latitude and once for longitude.
		bundle.putDouble("corrected_mission_lat", PubDef.correctXY(mission.center, null, mission).dLat);
		bundle.putDouble("corrected_mission_lon", PubDef.correctXY(mission.center, null, mission).dLon);
		intent.putExtras(bundle);
		intent.putExtra("request_code", 21);
		((Activity) mContext).startActivityForResult(intent, 21);
	}

	/**
	 * Same chooser pattern as showCzcbzSelect, with type 4 for tbbj.
	 */
	private void showTbbjSelect() {
		hiddenLayout();
		mUiMgr.getMessageMgr().showLayout();
		mUiMgr.getMessageMgr().showChooser(4, editMission.tbbj, pathSeparator);
	}

	/**
	 * Requests a cloud analysis of the record's polygon. It requires online login and a network.
	 * The WKT shape is converted to WKB with JTS, and a new CloudService is filled with a random
	 * id, centre, area, analysis types and region. A new thread calls
	 * SurveyLogic.addNewCloudQuery, and resultHandler case 5 stores and attaches the record on
	 * success.
	 */
	private void requestCloudQuery(Mission target) {
		if (!mApp.isOnlineLogin()) {
			ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
			return;
		}
		if (!ConnectUtil.isNetworkConnected(mContext)) {
			ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
			return;
		}
		WKTReader reader = new WKTReader();
		WKBWriter writer = new WKBWriter();
		Geometry geometry;
		byte[] shapeBytes;
		try {
			// A WKT that fails to parse toasts the parser message and stops before the progress
			// dialog appears.
			geometry = reader.read(target.shape);
			shapeBytes = writer.write(geometry);
		} catch (ParseException e) {
			e.printStackTrace();
			ToastUtil.showMsg(mContext, "获取多边形信息失败：" + e.getMessage());
			return;
		}
		if (geometry == null) {
			ToastUtil.showMsg(mContext, "获取多边形失败");
			return;
		}
		final CloudService cloudService = new CloudService();
		cloudService.missionId = target.id;
		cloudService.id = UUID.randomUUID().toString();
		GwPoint center = target.center;
		cloudService.centerLat = center.dLat;
		cloudService.centerLon = center.dLon;
		String analyzeTypes = mApp.getAnalyzeTypes();
		// An empty stored analysis list is replaced by the four default types, which are also
		// saved into mApp, so later requests reuse them.
		if (TextUtils.isEmpty(analyzeTypes)) {
			mApp.setAnalyzeTypes("地类分析、权属分析、基本农田分析、规划分析");
			analyzeTypes = "地类分析、权属分析、基本农田分析、规划分析";
		}
		cloudService.analyzeType_choose = getDistplayAnalyzeTypeJson(analyzeTypes);
		cloudService.analyzeType_exchange = analyzeTypes;
		cloudService.requestTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		cloudService.wkt = geometry.toText();
		cloudService.shape = shapeBytes;
		cloudService.type = 2;
		// area in mu
		cloudService.mj = new BigDecimal(MapUtil.getArea(target) / 666.66).setScale(2, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
		ArrayList<GeoPoint> geoPointList = MapUtil.getGeoPointList(target);
		GeoBound bound = new GeoBound(geoPointList);
		Spatialcalculate.toMeters(new GeoPoint(bound.getTop(), bound.getLeft()),
				new GeoPoint(bound.getTop(), bound.getRight()));
		Spatialcalculate.toMeters(new GeoPoint(bound.getTop(), bound.getLeft()),
				new GeoPoint(bound.getBottom(), bound.getLeft()));
		cloudService.regionCode = target.xzqdm;
		cloudService.regionName = target.xzqmc;
		cloudService.mod = CloudMod.Wy.getValue();
		progressDialog.setTitle("请稍后...");
		progressDialog.show();
		// The JSON body is built on the UI thread before the worker starts. The worker reads only
		// this string and fields of cloudService.
		final String cloudJson = CloudUtil.changeNotArrayDateToJson(cloudService);
		new Thread(new Runnable() {
			@Override
			public void run() {
				SurveyLogic surveyLogic = mApp.getSurveyLogic();
				String id = cloudService.id;
				opSuccess = surveyLogic.addNewCloudQuery(id, cloudService.nodeId, id, cloudService.tag,
						cloudService.typeMark, cloudService.bh, cloudJson, cloudService.centerLon, cloudService.centerLat,
						CloudMod.valueOf(cloudService.mod), new StringBuffer(), new StringBuffer(), new StringBuffer(), errorBuffer);
				Message message = new Message();
				message.what = 5;
				message.obj = cloudService;
				resultHandler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * Same chooser pattern as showCzcbzSelect, with type 3 for wjzlx; setSelectResult also toggles
	 * the wybz row for it.
	 */
	private void showWjzlxSelect() {
		hiddenLayout();
		mUiMgr.getMessageMgr().showLayout();
		mUiMgr.getMessageMgr().showChooser(3, editMission.wjzlx, pathSeparator);
	}

	/**
	 * Reloads everything the attachment tab shows from the copy tables. Each of the five lists is
	 * filled, or cleared when its load fails. Photo markers are rebuilt from the three photo
	 * lists, and the adapters are created on first use or told their data changed.
	 */
	private void updateJctbAttachInfo(Mission target) {
		MissionMedia changeMedia = new MissionMedia();
		changeMedia.jctbid = target.id;
		if (WyjzDbManager.getInstance(mContext) != null
				&& WyjzDbManager.getInstance(mContext).loadCopyMediaType(changeMedia, errorBuffer)) {
			// A copy media type of -2 sets infoChanged to true here. isChanged and saveJzInfo may
			// recompute it later from a field comparison.
			if (changeMedia.type == -2) {
				infoChanged = true;
			}
		} else {
			ErrorReporter.report(mContext, "updateJctbAttachInfo " + errorBuffer);
		}
		if (WyjzDbManager.getInstance(mContext) == null
				|| !WyjzDbManager.getInstance(mContext)
				.getCopyMediasByMission(target.id, 1, 1, farPhotos, PubDef.getMD5(Common.getKey()), errorBuffer)) {
			ErrorReporter.report(mContext, "updateJctbAttachInfo 远景 " + errorBuffer);
			farPhotos.clear();
		}
		if (WyjzDbManager.getInstance(mContext) == null
				|| !WyjzDbManager.getInstance(mContext)
				.getCopyMediasByMission(target.id, 1, 2, nearPhotos, PubDef.getMD5(Common.getKey()), errorBuffer)) {
			ErrorReporter.report(mContext, "updateJctbAttachInfo 近景" + errorBuffer);
			nearPhotos.clear();
		}
		if (WyjzDbManager.getInstance(mContext) == null
				|| !WyjzDbManager.getInstance(mContext)
				.getCopyMediasByMission(target.id, 1, 3, featurePhotos, PubDef.getMD5(Common.getKey()), errorBuffer)) {
			ErrorReporter.report(mContext, "updateJctbAttachInfo 特征" + errorBuffer);
			featurePhotos.clear();
		}
		if (WyjzDbManager.getInstance(mContext) == null
				|| !WyjzDbManager.getInstance(mContext)
				.getCopyMediasByMission(target.id, 2, 1, scanMedias, PubDef.getMD5(Common.getKey()), errorBuffer)) {
			ErrorReporter.report(mContext, "updateJctbAttachInfo 扫描件 " + errorBuffer);
			scanMedias.clear();
		}
		if (WyjzDbManager.getInstance(mContext) == null
				|| !WyjzDbManager.getInstance(mContext)
				.getCopyMediasByMission(target.id, 3, 1, videos, PubDef.getMD5(Common.getKey()), errorBuffer)) {
			ErrorReporter.report(mContext, "updateJctbAttachInfo 视频 " + errorBuffer);
			videos.clear();
		}
		// Only photos contribute markers; addMediaMarkers replaces each photo's markerOverlay
		// reference.
		allMedias.clear();
		if (farPhotos != null) {
			allMedias.addAll(farPhotos);
		}
		if (nearPhotos != null) {
			allMedias.addAll(nearPhotos);
		}
		if (featurePhotos != null) {
			allMedias.addAll(featurePhotos);
		}
		addMediaMarkers(allMedias);
		showAttachPanel(attachType);
		// Each adapter is built once per view lifetime from its list and kind codes. destroyLayout
		// nulls them, so a rebuilt view gets new ones; otherwise a reload only calls
		// notifyDataSetChanged. Photo adapters open the camera on capture and the viewer on
		// preview. The scan adapter also replaces items from the album. The video adapter records
		// on import and plays on play.
		if (farAdapter == null) {
			farAdapter = new MissionMediaAdapter(farPhotos, 1, 1);
			farAdapter.setListener(new MissionMediaAdapter.MediaClickListener() {
				@Override
				public void onCapture(int type, int subType, int index) {
					takePhoto(farPhotos, type, subType, index);
				}

				@Override
				public void onImport(int type, int subType, int index) {}

				@Override
				public void onPlay(int type, int subType, int index) {}

				@Override
				public void onReplace(int type, int subType, int index) {}

				@Override
				public void onPreview(int type, int subType, int index) {
					viewPhoto(farPhotos, type, subType, index);
				}
			});
			farRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
			farRecycler.setAdapter(farAdapter);
		} else {
			farAdapter.notifyDataSetChanged();
		}
		if (nearAdapter == null) {
			nearAdapter = new MissionMediaAdapter(nearPhotos, 1, 2);
			nearAdapter.setListener(new MissionMediaAdapter.MediaClickListener() {
				@Override
				public void onCapture(int type, int subType, int index) {
					takePhoto(nearPhotos, type, subType, index);
				}

				@Override
				public void onImport(int type, int subType, int index) {}

				@Override
				public void onPlay(int type, int subType, int index) {}

				@Override
				public void onReplace(int type, int subType, int index) {}

				@Override
				public void onPreview(int type, int subType, int index) {
					viewPhoto(nearPhotos, type, subType, index);
				}
			});
			nearRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
			nearRecycler.setAdapter(nearAdapter);
		} else {
			nearAdapter.notifyDataSetChanged();
		}
		if (featureAdapter == null) {
			featureAdapter = new MissionMediaAdapter(featurePhotos, 1, 3);
			featureAdapter.setListener(new MissionMediaAdapter.MediaClickListener() {
				@Override
				public void onCapture(int type, int subType, int index) {
					takePhoto(featurePhotos, type, subType, index);
				}

				@Override
				public void onImport(int type, int subType, int index) {}

				@Override
				public void onPlay(int type, int subType, int index) {}

				@Override
				public void onReplace(int type, int subType, int index) {}

				@Override
				public void onPreview(int type, int subType, int index) {
					viewPhoto(featurePhotos, type, subType, index);
				}
			});
			featureRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
			featureRecycler.setAdapter(featureAdapter);
		} else {
			featureAdapter.notifyDataSetChanged();
		}
		if (scanAdapter == null) {
			scanAdapter = new MissionMediaAdapter(scanMedias, 2, 1);
			scanAdapter.setListener(new MissionMediaAdapter.MediaClickListener() {
				@Override
				public void onCapture(int type, int subType, int index) {
					takePhoto(scanMedias, type, subType, index);
				}

				@Override
				public void onImport(int type, int subType, int index) {}

				@Override
				public void onPlay(int type, int subType, int index) {}

				@Override
				public void onReplace(int type, int subType, int index) {
					pickAlbumPhoto(scanMedias, type, subType, index);
				}

				@Override
				public void onPreview(int type, int subType, int index) {
					viewPhoto(scanMedias, type, subType, index);
				}
			});
			// Three columns, with spacing equal to the screen width minus three of one dimension
			// and two of another, halved. For 1080 px with 300 and 20 px, that is (1080 - 900 -
			// 40) / 2 = 70 px.
			scanRecycler.setLayoutManager(new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false));
			scanRecycler.addItemDecoration(new GridSpacingItemDecoration(3,
					(DensityUtil.getScreenPixel((Activity) mContext).x
					- mContext.getResources().getDimensionPixelOffset(2131099779) * 3
					- mContext.getResources().getDimensionPixelOffset(2131099778) * 2) / 2, false));
			scanRecycler.setAdapter(scanAdapter);
		} else {
			scanAdapter.notifyDataSetChanged();
		}
		if (videoAdapter == null) {
			videoAdapter = new MissionMediaAdapter(videos, 3, 1);
			videoAdapter.setListener(new MissionMediaAdapter.MediaClickListener() {
				@Override
				public void onCapture(int type, int subType, int index) {}

				@Override
				public void onImport(int type, int subType, int index) {
					recordVideo(videos, type, subType, index);
				}

				@Override
				public void onPlay(int type, int subType, int index) {
					playVideo(videos, type, subType, index);
				}

				@Override
				public void onReplace(int type, int subType, int index) {}

				@Override
				public void onPreview(int type, int subType, int index) {}
			});
			videoRecycler.setLayoutManager(new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false));
			videoRecycler.addItemDecoration(new GridSpacingItemDecoration(3,
					(DensityUtil.getScreenPixel((Activity) mContext).x
					- mContext.getResources().getDimensionPixelOffset(2131099779) * 3
					- mContext.getResources().getDimensionPixelOffset(2131099778) * 2) / 2, false));
			videoRecycler.setAdapter(videoAdapter);
		} else {
			videoAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Wraps the analysis-type text in a one-key JSON object keyed by the display name of analyze
	 * mode 1. If put throws, the empty object {} is returned.
	 */
	private String getDistplayAnalyzeTypeJson(String analyzeTypes) {
		JSONObject object = new JSONObject();
		try {
			object.put(CloudAnalyzeMode.getCloudAnalyzeModeName(mContext, 1), analyzeTypes);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	/**
	 * Same chooser pattern as showCzcbzSelect, with type 6 for wyrddl.
	 */
	private void showWyrddlSelect() {
		hiddenLayout();
		mUiMgr.getMessageMgr().showLayout();
		mUiMgr.getMessageMgr().showChooser(6, editMission.wyrddl, pathSeparator);
	}

	/**
	 * Fills the basic tab from the record, with the main section expanded and the extra section
	 * collapsed.
	 */
	private void showBasicInfo(Mission target) {
		basicBody.setVisibility(View.VISIBLE);
		basicArrow.setImageResource(2131166953);
		extraBody.setVisibility(View.GONE);
		extraArrow.setImageResource(2131166942);
		taskNameText.setText(MissionUtil.getTaskName(mContext, target.taskCode));
		tblxText.setText(StringUtil.getString(target.tblx, ""));
		String bzsm = StringUtil.getString(target.bzsm, "");
		bzsmText.setText(bzsm);
		String encoded;
		try {
			// Re-reading the GB2312 bytes as ISO-8859-1 yields one char per byte, so the length is
			// the GB2312 byte count: a Chinese character counts 2 and an ASCII character 1.
			// Fourteen Chinese characters (28 bytes) exceed 26 and get the more link; thirteen (26
			// bytes) do not.
			encoded = new String(bzsm.getBytes("GB2312"), "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			encoded = bzsm;
		}
		// long remarks get a "more" link that opens the full text
		if (encoded.length() > 26) {
			bzsmMoreText.setVisibility(View.VISIBLE);
			// A new NoteDialog with the full text is created on each fill; bzsmMoreText's click
			// handler shows the latest one.
			noteDialog = new NoteDialog(mContext);
			noteDialog.setTitleText("备注说明");
			noteDialog.setContent(bzsm);
		} else {
			bzsmMoreText.setVisibility(View.GONE);
		}
		xzqdmText.setText(StringUtil.getString(target.xzqdm, ""));
		xzqmcText.setText(StringUtil.getString(target.xzqmc, ""));
		// The area is formatted through the shared Common.df formatter.
		tbmjText.setText(String.valueOf(Common.df.format(target.tbmj)));
		tzText.setText(StringUtil.getString(target.tz, ""));
		nydlbmText.setText(StringUtil.getString(target.nydlbm, ""));
		sxText.setText(StringUtil.getString(target.sx, ""));
		cjxzqmcText.setText(StringUtil.getString(target.cjxzqmc, ""));
		cjxzqdmText.setText(StringUtil.getString(target.cjxzqdm, ""));
		sfzyjbntText.setText(PubDef.Sfzyjbnt.getStrFromCode(target.sfzyjbnt));
		sfbaText.setText(PubDef.Sfba.getStrFromCode(target.sfba));
		gzqlxdmText.setText(StringUtil.getString(target.gzqlxdm, ""));
		GwPoint center = target.center;
		if (center != null) {
			centerLonText.setText(String.valueOf(center.dLon));
			centerLatText.setText(String.valueOf(target.center.dLat));
		} else {
			centerLonText.setText("");
			centerLatText.setText("");
		}
		extraIcon.setVisibility(View.GONE);
		// Both branches show the display code and hide the tbbh row. The device-created branch
		// also loads tbbh into the hidden edit, which saveJzInfo and saveMissionInfo read back.
		if (target.isMyCreate) {
			bhLabelText.setText("图斑编号：");
			bhEdit.setText(StringUtil.getString(MissionUtil.getDisplayBh(target), ""));
			tbbhLayout.setVisibility(View.GONE);
			tbbhDivider.setVisibility(View.GONE);
			tbbhEdit.setText(StringUtil.getString(target.tbbh, ""));
		} else {
			bhLabelText.setText("图斑编号：");
			bhEdit.setText(StringUtil.getString(MissionUtil.getDisplayBh(target), ""));
			tbbhLayout.setVisibility(View.GONE);
			tbbhDivider.setVisibility(View.GONE);
		}
	}

	/**
	 * Takes the markers of the three photo lists off markerSource and drops their references; the
	 * lists themselves stay as they are.
	 */
	private void removeMediaMarkers() {
		List<MissionMedia> photos = new ArrayList<>();
		photos.addAll(farPhotos);
		photos.addAll(nearPhotos);
		photos.addAll(featurePhotos);
		for (MissionMedia media : photos) {
			if (media.type == 1) {
				Marker markerOverlay = media.markerOverlay;
				if (markerOverlay != null) {
					markerSource.remove(markerOverlay);
					media.markerOverlay = null;
				}
			}
		}
	}

	/**
	 * Fills the evidence tab from the record. All sections start collapsed. The wyjg, sfjz, wjzlx
	 * and wybz rows show only for records not created on the device. The tbyzx, sfjz and gdlx
	 * pairs each get one side selected, and wyjg -1 selects neither side.
	 */
	private void showJzInfo(Mission target) {
		jzBody.setVisibility(View.GONE);
		jzArrow.setImageResource(2131166953);
		gdBody.setVisibility(View.GONE);
		gdArrow.setImageResource(2131166942);
		czcBody.setVisibility(View.GONE);
		czcArrow.setImageResource(2131166942);
		if (target.isMyCreate) {
			wyjgRow.setVisibility(View.GONE);
			wyjgDivider.setVisibility(View.GONE);
			sfjzRow.setVisibility(View.GONE);
			sfjzDivider.setVisibility(View.GONE);
			wjzlxRow.setVisibility(View.GONE);
			wjzlxDivider.setVisibility(View.GONE);
			wybzRow.setVisibility(View.GONE);
			wybzDivider.setVisibility(View.GONE);
		} else {
			wyjgRow.setVisibility(View.VISIBLE);
			wyjgDivider.setVisibility(View.VISIBLE);
			sfjzRow.setVisibility(View.VISIBLE);
			sfjzDivider.setVisibility(View.VISIBLE);
			wjzlxRow.setVisibility(View.VISIBLE);
			wjzlxDivider.setVisibility(View.VISIBLE);
			wybzRow.setVisibility(View.VISIBLE);
			wybzDivider.setVisibility(View.VISIBLE);
		}
		int wyjg = target.wyjg;
		if (wyjg == -1) {
			wyjgYesBtn.setSelected(false);
			wyjgNoBtn.setSelected(false);
		} else if (wyjg == 0) {
			wyjgNoBtn.setSelected(true);
			wyjgYesBtn.setSelected(false);
		} else if (wyjg == 1) {
			wyjgYesBtn.setSelected(true);
			wyjgNoBtn.setSelected(false);
		}
		wylxEdit.setText(StringUtil.getString(target.wylx, ""));
		wyjlEdit.setText(StringUtil.getString(target.wyjl, ""));
		wyrddlText.setText(StringUtil.getString(target.wyrddl, ""));
		if (target.tbyzx) {
			tbyzxYes.setSelected(true);
			tbyzxNo.setSelected(false);
		} else {
			tbyzxYes.setSelected(false);
			tbyzxNo.setSelected(true);
		}
		if (target.sfjz) {
			sfjzYes.setSelected(true);
			sfjzNo.setSelected(false);
		} else {
			sfjzYes.setSelected(false);
			sfjzNo.setSelected(true);
		}
		jzsmEdit.setText(StringUtil.getString(target.jzsm, ""));
		wjzlxText.setText(StringUtil.getString(target.wjzlx, ""));
		wybzEdit.setText(StringUtil.getString(target.wybz, ""));
		dcbzText.setText(StringUtil.getString(target.dcbz, ""));
		bghqsdwmcEdit.setText(StringUtil.getString(target.bghqsdwmc, ""));
		bghqsxzText.setText(StringUtil.getString(target.bghqsxz, ""));
		tbbjText.setText(StringUtil.getString(target.tbbj, ""));
		String wjzlx = target.wjzlx;
		// This check runs after the row visibility above, so it decides the wybz row for every
		// record: the row shows only for LXJZ, even on device-created records.
		if (wjzlx != null && wjzlx.equals("LXJZ")) {
			wybzRow.setVisibility(View.VISIBLE);
			wybzDivider.setVisibility(View.VISIBLE);
		} else {
			wybzRow.setVisibility(View.GONE);
			wybzDivider.setVisibility(View.GONE);
		}
		if (target.gdlx) {
			gdlxYes.setSelected(true);
			gdlxNo.setSelected(false);
		} else {
			gdlxYes.setSelected(false);
			gdlxNo.setSelected(true);
		}
		gdxhbzText.setText(StringUtil.getString(target.gdxhbz, ""));
		czcbzText.setText(StringUtil.getString(target.czcbz, ""));
		xxtbkdEdit.setText(StringUtil.getString(target.xxtbkd, ""));
		EditTextUtil.setSelection(jzsmEdit);
		EditTextUtil.setSelection(wybzEdit);
		EditTextUtil.setSelection(bghqsdwmcEdit);
		EditTextUtil.setSelection(xxtbkdEdit);
	}

	/**
	 * Registers the four receivers on the activity context. addLayout calls this only when it
	 * builds the view, and destroyLayout undoes it through unregisterBroadcast.
	 */
	private void initBroadcast() {
		missionDelReceiver = new MissionDelReceiver();
		mContext.registerReceiver(missionDelReceiver, new IntentFilter("source.mission.del"));
		taskDelReceiver = new TaskDelReceiver();
		mContext.registerReceiver(taskDelReceiver, new IntentFilter("source.task.del"));
		cloudResultReceiver = new CloudResultReceiver();
		mContext.registerReceiver(cloudResultReceiver, new IntentFilter("new.cloud.result"));
		gpsCountReceiver = new GpsCountReceiver();
		mContext.registerReceiver(gpsCountReceiver, new IntentFilter("gps.count"));
	}

	/**
	 * Creates one KD-tree-indexed local source and vector layer each for polygons, labels and
	 * photo markers, and adds them to the map in that order. showLayoutFromStack re-adds them in
	 * the same order.
	 */
	private void initLayer() {
		polygonSource = new LocalVectorDataSource(projection, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
		textSource = new LocalVectorDataSource(projection, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
		markerSource = new LocalVectorDataSource(projection, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
		polygonLayer = new VectorLayer(polygonSource);
		textLayer = new VectorLayer(textSource);
		markerLayer = new VectorLayer(markerSource);
		((MainActivity) mContext).getMapView().getLayers().add(polygonLayer);
		((MainActivity) mContext).getMapView().getLayers().add(textLayer);
		((MainActivity) mContext).getMapView().getLayers().add(markerLayer);
	}

	/**
	 * Builds the panel once per view lifetime. The ScrollLayout receives the maxOffset and
	 * exitOffset that addLayout has just set, and opens. initWidgetUI must follow it because it
	 * reads the scroll status. initTabUI must follow the panel builders because showTab toggles
	 * their panels. initLayer comes last.
	 */
	private void initUI() {
		detailView = (ViewGroup) mInflater.inflate(R.layout.layout_mission_detail_detail_view, null);
		backIcon = (ImageView) detailView.findViewById(R.id.back_icon);
		backIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				backBtnClick();
			}
		});
		gpsCountText = (TextView) detailView.findViewById(R.id.gps_count_text);
		gpsIcon = (ImageView) detailView.findViewById(R.id.gps_icon_7f0804e1);
		scrollLayout = (ScrollLayout) detailView.findViewById(R.id.scroll_layout_7f0808b5);
		scrollLayout.setMinOffset(0);
		scrollLayout.setMaxOffset(maxOffset);
		scrollLayout.setExitOffset(exitOffset);
		Log.i("MissionDetailMgr", "initUI: " + exitOffset);
		scrollLayout.setIsSupportExit(true);
		scrollLayout.setAllowHorizontalScroll(false);
		scrollLayout.setOnScrollChangedListener(scrollListener);
		scrollLayout.setToOpen();
		initWidgetUI();
		initBasicUI();
		initJzUI();
		initAttachUI();
		initTabUI();
		initBottomBar();
		initLayer();
	}

	/**
	 * Starts an external navigation app: 1 selects the first app, any other value the second. The
	 * corrected centre is passed to the SurveyLogic call for that app, and afterwards point is
	 * written into that app's URI; a failed call toasts and reports instead.
	 */
	private void intoGuideMap(int mapApp) {
		Intent intent = new Intent();
		GwPoint point = new GwPoint();
		point.dLat = PubDef.correctXY(mission.center, null, mission).dLat;
		point.dLon = PubDef.correctXY(mission.center, null, mission).dLon;
		StringBuilder builder;
		if (mapApp == 1) {
			if (!mApp.getSurveyLogic().getBaiDu(point, errorBuffer)) {
				ToastUtil.showMsg(mContext, "导航失败" + errorBuffer.toString());
				ErrorReporter.report(mContext, "百度导航失败" + errorBuffer.toString());
				return;
			}
			builder = new StringBuilder();
			builder.append("baidumap://map/navi?location=");
			builder.append(point.dLat);
			builder.append(",");
			builder.append(point.dLon);
		} else {
			if (!mApp.getSurveyLogic().getGaoDe(point, errorBuffer)) {
				ToastUtil.showMsg(mContext, "导航失败" + errorBuffer.toString());
				ErrorReporter.report(mContext, "高德导航失败" + errorBuffer.toString());
				return;
			}
			builder = new StringBuilder();
			builder.append("androidamap://route?sourceApplication=softname&dlat=");
			builder.append(point.dLat);
			builder.append("&dlon=");
			builder.append(point.dLon);
			builder.append("&dname=目的地&dev=0&m=0&t=2&showType=1");
		}
		intent.setData(Uri.parse(builder.toString()));
		mContext.startActivity(intent);
	}

	/**
	 * Applies a saved status to the ScrollLayout; any other value leaves the panel where it is.
	 */
	private void invalidateScrollLayout(ScrollLayout.Status status) {
		switch (status) {
			case OPENED:
				scrollLayout.setToOpen();
				break;
			case CLOSED:
				scrollLayout.setToClosed();
				break;
			case EXIT:
				scrollLayout.setToExit();
				break;
			default:
				break;
		}
	}

	/**
	 * The evidence reset runs first and the media clear second. If the reset fails, the media stay
	 * in place and the handler reports failure.
	 */
	private boolean clearMission() {
		return resetJzInfo(mission) && clearMedia(mission);
	}

	/**
	 * Deletes a device-created record. The server cloud query is deleted in the background without
	 * waiting. The record and its media are deleted in the database, then the map overlays and
	 * local cloud record are removed. mission.del is broadcast with the task and area codes, and
	 * the panel closes with missionDeleted set, so no unsaved-changes prompt appears.
	 */
	private void deleteMission() {
		BaseCloudService cloudService = mission.cloudService;
		if (cloudService != null && !TextUtils.isEmpty(cloudService.id)) {
			ThreadUtil.runOnSubThreadC(new Runnable() {
				@Override
				public void run() {
					if (!mApp.getSurveyLogic().delCloudServiceFromServer(mission.cloudService.id, errorBuffer)) {
						Log.e("MissionDetailMgr", "删除图斑的云查询失败: " + errorBuffer);
					}
				}
			});
		}
		// Both database deletes must succeed before any in-memory or map cleanup; clearMedia then
		// also removes the markers, copy media and video files.
		if (WyjzDbManager.getInstance(mContext) != null
				&& WyjzDbManager.getInstance(mContext).deleteMissionCascade(mission.id, errorBuffer)
				&& WyjzDbManager.getInstance(mContext).deleteMissionMedias(mission.id, errorBuffer)) {
			clearMedia(mission);
			Polygon polygonOverlay = mission.polygonOverlay;
			if (polygonOverlay != null) {
				polygonSource.remove(polygonOverlay);
				mission.polygonOverlay = null;
			}
			Text textOverlay = mission.textOverlay;
			if (textOverlay != null) {
				textSource.remove(textOverlay);
				mission.textOverlay = null;
			}
			if (mission.cloudService != null && (CloudDbManager.getInstance(mContext) == null
					|| !CloudDbManager.getInstance(mContext).delCloudServiceByMissionIdFromDb(mission.id, errorBuffer))) {
				Log.e("MissionDetailMgr", "delMission: " + errorBuffer);
			}
			ToastUtil.showMsg(mContext, "删除成功！");
			Intent intent = new Intent("mission.del");
			intent.putExtra("taskcode", mission.taskCode);
			intent.putExtra("areacode", mission.xzqdm);
			mContext.sendBroadcast(intent);
			missionDeleted = true;
			backBtnClick();
		} else {
			ToastUtil.showMsg(mContext, "删除失败！" + errorBuffer.toString());
			ErrorReporter.report(mContext, "删除新增图斑失败: " + errorBuffer);
		}
	}

	private void onTbbjActionClick() {}

	/**
	 * When the last fix has non-zero E6 latitude and longitude, centres the map on it at zoom 16
	 * and returns true, warning only with showTip if the fix is older than 60 seconds. Without a
	 * fix it toasts, centres on Common.bjMapPos_Mercator and returns false, which stops takePhoto.
	 */
	private boolean locate(boolean showTip) {
		if (locationOverlay == null) {
			locationOverlay = mApp.getMyLocationOverlay();
		}
		if (locationOverlay.getPoint() != null && locationOverlay.getPoint().getLatitudeE6() != 0
				&& locationOverlay.getPoint().getLongitudeE6() != 0) {
			if (System.currentTimeMillis() - locationOverlay.getLocationTime() > 60000L && showTip) {
				ToastUtil.showMsg(mContext, "未获取到最新位置，请在开阔处重新定位！");
			}
			zoomToCenter(locationOverlay.getPoint(), 16.0F);
			return true;
		}
		ToastUtil.showMsg(mContext, "暂未定位到您的位置");
		zoomToCenter(PubDef.MapPosMecToGeoPoint(Common.bjMapPos_Mercator), 16.0F);
		return false;
	}

	/**
	 * Reloads mission's cloud record from CloudDbManager. If the lookup fails, the previous
	 * cloudService is kept; with no record at all, the third icon shows.
	 */
	private void refreshCloudService() {
		CloudService service = new CloudService();
		if (CloudDbManager.getInstance(mContext).getBasicMissionCloudQueryFromDb(mission.id, service, errorBuffer)) {
			mission.cloudService = service;
		}
		BaseCloudService cloudService = mission.cloudService;
		if (cloudService != null) {
			refreshCloudIcon(cloudService.state);
		} else {
			cloudIcon.setImageResource(2131165631);
		}
	}

	/**
	 * A device-created record still in state 0 counts as changed, and so does any media change.
	 * Otherwise only wylx and wyjl are re-read into editMission before comparing; other text
	 * fields are compared with the values already in editMission.
	 */
	private boolean isChanged() {
		if (mission.isMyCreate && mission.state == 0) {
			return true;
		}
		if (mediaChanged) {
			return true;
		}
		if (mission != null && editMission != null) {
			editMission.wylx = wylxEdit.getText().toString().trim();
			editMission.wyjl = wyjlEdit.getText().toString().trim();
			infoChanged = !mission.contrastJzinfoWithAnother(editMission);
		}
		return infoChanged;
	}

	/**
	 * Navigation needs online login and a network. With both apps installed, the user picks one in
	 * showGuideDialog; with one installed, that app opens directly; with none, a toast and report
	 * follow.
	 */
	private void navToMission() {
		if (!mApp.isOnlineLogin()) {
			ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
			return;
		}
		if (!ConnectUtil.isNetworkConnected(mContext)) {
			ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
			return;
		}
		if (MapUtil.isInstalled(mContext, "com.baidu.BaiduMap") && MapUtil.isInstalled(mContext, "com.autonavi.minimap")) {
			showGuideDialog();
			return;
		}
		if (MapUtil.isInstalled(mContext, "com.baidu.BaiduMap")) {
			intoGuideMap(1);
			return;
		}
		if (MapUtil.isInstalled(mContext, "com.autonavi.minimap")) {
			intoGuideMap(2);
			return;
		}
		ToastUtil.showMsg(mContext, "没有安装百度地图或高德地图");
		ErrorReporter.report(mContext, "没有安装百度地图或高德地图");
	}

	/**
	 * Binds the attachment views, starts on the photo sub-panel and wires the three sub-tabs to
	 * switchAttachType. The hint texts give the same upper bounds as the slot limits in
	 * addMediaToList.
	 */
	private void initAttachUI() {
		attachPanel = (ViewGroup) detailView.findViewById(R.id.attach_panel);
		photoTab = (RelativeLayout) attachPanel.findViewById(R.id.photo_tab);
		scanTab = (RelativeLayout) attachPanel.findViewById(R.id.scan_tab);
		videoTab = (RelativeLayout) attachPanel.findViewById(R.id.video_tab);
		photoPanel = attachPanel.findViewById(R.id.photo_panel);
		farHintText = (TextView) attachPanel.findViewById(R.id.far_hint_text);
		nearHintText = (TextView) attachPanel.findViewById(R.id.near_hint_text);
		featureHintText = (TextView) attachPanel.findViewById(R.id.feature_hint_text);
		farRecycler = (RecyclerView) attachPanel.findViewById(R.id.far_recycler);
		nearRecycler = (RecyclerView) attachPanel.findViewById(R.id.near_recycler);
		featureRecycler = (RecyclerView) attachPanel.findViewById(R.id.feature_recycler);
		scanPanel = attachPanel.findViewById(R.id.scan_panel);
		scanRecycler = (RecyclerView) attachPanel.findViewById(R.id.scan_recycler);
		videoPanel = attachPanel.findViewById(R.id.video_panel);
		videoRecycler = (RecyclerView) attachPanel.findViewById(R.id.video_recycler);
		attachType = 1;
		showAttachPanel(1);
		photoTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switchAttachType(1);
			}
		});
		scanTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switchAttachType(2);
			}
		});
		videoTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switchAttachType(3);
			}
		});
		farHintText.setText("（建议1-6张）");
		nearHintText.setText("（建议1-9张）");
		featureHintText.setText("（建议1-5张）");
		showAttachPanel(attachType);
	}

	/**
	 * Binds the basic tab. The header row, the four hidden rows, and the area edit with its unit
	 * are hidden permanently, so only the text fields that showBasicInfo fills are shown.
	 */
	private void initBasicUI() {
		basicPanel = (ViewGroup) detailView.findViewById(R.id.basic_panel);
		basicHeader = basicPanel.findViewById(R.id.basic_header);
		basicArrow = (ImageView) basicPanel.findViewById(R.id.basic_arrow);
		basicHeaderDivider = basicPanel.findViewById(R.id.basic_header_divider);
		basicBody = basicPanel.findViewById(R.id.basic_body);
		taskNameText = (TextView) basicPanel.findViewById(R.id.task_name_text);
		tblxText = (TextView) basicPanel.findViewById(R.id.tblx_text);
		bzsmText = (TextView) basicPanel.findViewById(R.id.bzsm_text);
		bzsmMoreText = (TextView) basicPanel.findViewById(R.id.bzsm_more_text);
		bhLabelText = (TextView) basicPanel.findViewById(R.id.bh_label_text);
		bhEdit = (EditText) basicPanel.findViewById(R.id.bh_edit);
		tbbhLayout = (LinearLayout) basicPanel.findViewById(R.id.tbbh_layout);
		tbbhDivider = basicPanel.findViewById(R.id.tbbh_divider_7f0807a7);
		tbbhEdit = (EditText) basicPanel.findViewById(R.id.tbbh_edit);
		xzqdmRow = basicPanel.findViewById(R.id.xzqdm_row);
		xzqdmText = (TextView) basicPanel.findViewById(R.id.xzqdm_text);
		xzqdmDivider = basicPanel.findViewById(R.id.xzqdm_divider);
		xzqmcRow = basicPanel.findViewById(R.id.xzqmc_row);
		xzqmcText = (TextView) basicPanel.findViewById(R.id.xzqmc_text);
		xzqmcDivider = basicPanel.findViewById(R.id.xzqmc_divider);
		tbmjText = (TextView) basicPanel.findViewById(R.id.tbmj_text);
		tbmjEdit = (EditText) basicPanel.findViewById(R.id.tbmj_edit);
		tbmjUnitText = (TextView) basicPanel.findViewById(R.id.tbmj_unit_text);
		tzText = (TextView) basicPanel.findViewById(R.id.tz_text);
		nydlbmText = (TextView) basicPanel.findViewById(R.id.nydlbm_text);
		sxText = (TextView) basicPanel.findViewById(R.id.sx_text);
		centerLonText = (TextView) basicPanel.findViewById(R.id.center_lon_text);
		centerLatText = (TextView) basicPanel.findViewById(R.id.center_lat_text);
		basicHeader.setVisibility(View.GONE);
		basicHeaderDivider.setVisibility(View.GONE);
		xzqdmRow.setVisibility(View.VISIBLE);
		xzqdmDivider.setVisibility(View.VISIBLE);
		xzqmcRow.setVisibility(View.VISIBLE);
		xzqmcDivider.setVisibility(View.VISIBLE);
		extraHeader = basicPanel.findViewById(R.id.extra_header);
		extraArrow = (ImageView) basicPanel.findViewById(R.id.extra_arrow);
		extraBody = basicPanel.findViewById(R.id.extra_body);
		cjxzqdmText = (TextView) basicPanel.findViewById(R.id.cjxzqdm_text);
		cjxzqmcText = (TextView) basicPanel.findViewById(R.id.cjxzqmc_text);
		sfzyjbntText = (TextView) basicPanel.findViewById(R.id.sfzyjbnt_text);
		sfbaText = (TextView) basicPanel.findViewById(R.id.sfba_text);
		gzqlxdmText = (TextView) basicPanel.findViewById(R.id.gzqlxdm_text);
		ViewGroup firstHiddenRow = (ViewGroup) basicPanel.findViewById(R.id.first_hidden_row);
		View firstHiddenDivider = basicPanel.findViewById(R.id.first_hidden_divider);
		ViewGroup secondHiddenRow = (ViewGroup) basicPanel.findViewById(R.id.second_hidden_row);
		View secondHiddenDivider = basicPanel.findViewById(R.id.second_hidden_divider);
		ViewGroup thirdHiddenRow = (ViewGroup) basicPanel.findViewById(R.id.third_hidden_row);
		View thirdHiddenDivider = basicPanel.findViewById(R.id.third_hidden_divider);
		ViewGroup fourthHiddenRow = (ViewGroup) basicPanel.findViewById(R.id.fourth_hidden_row);
		View fourthHiddenDivider = basicPanel.findViewById(R.id.fourth_hidden_divider);
		firstHiddenRow.setVisibility(View.GONE);
		firstHiddenDivider.setVisibility(View.GONE);
		secondHiddenRow.setVisibility(View.GONE);
		secondHiddenDivider.setVisibility(View.GONE);
		thirdHiddenRow.setVisibility(View.GONE);
		thirdHiddenDivider.setVisibility(View.GONE);
		fourthHiddenRow.setVisibility(View.GONE);
		fourthHiddenDivider.setVisibility(View.GONE);
		extraIcon = (ImageView) basicPanel.findViewById(R.id.extra_icon);
		detailLinkText = (TextView) basicPanel.findViewById(R.id.detail_link_text);
		tbmjEdit.setVisibility(View.GONE);
		tbmjUnitText.setVisibility(View.GONE);
		basicHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (basicBody.getVisibility() == View.VISIBLE) {
					basicArrow.setImageResource(2131166942);
					basicBody.setVisibility(View.GONE);
				} else {
					basicArrow.setImageResource(2131166953);
					basicBody.setVisibility(View.VISIBLE);
				}
			}
		});
		extraHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (extraBody.getVisibility() == View.VISIBLE) {
					extraArrow.setImageResource(2131166942);
					extraBody.setVisibility(View.GONE);
				} else {
					extraArrow.setImageResource(2131166953);
					extraBody.setVisibility(View.VISIBLE);
				}
			}
		});
		detailLinkText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {}
		});
		// Focusing or tapping tbbhEdit collapses the panel with setToClosed.
		tbbhEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					scrollLayout.setToClosed();
				}
			}
		});
		tbbhEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				scrollLayout.setToClosed();
			}
		});
		bzsmMoreText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				noteDialog.setCanceledOnTouchOutside(true);
				noteDialog.show();
			}
		});
	}

	/**
	 * Wires delete, navigate, clear and save. Delete and clear go through a confirmation dialog
	 * first.
	 */
	private void initBottomBar() {
		deleteBtn = (ViewGroup) detailView.findViewById(R.id.delete_btn_7f080797);
		navBtn = (ViewGroup) detailView.findViewById(R.id.nav_btn);
		clearBtn = (ViewGroup) detailView.findViewById(R.id.clear_btn);
		saveBtn = (ViewGroup) detailView.findViewById(R.id.save_btn_7f0807a5);
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDeleteDialog();
			}
		});
		navBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				navToMission();
			}
		});
		clearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showClearDialog();
			}
		});
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				saveJzInfo();
			}
		});
	}

	/**
	 * Binds the tab row and shows the default tab. The toggle icon opens or closes the panel and
	 * ignores the EXIT state.
	 */
	private void initTabUI() {
		scrollToggleIcon = (ImageView) detailView.findViewById(R.id.scroll_toggle_icon);
		basicTab = (ViewGroup) detailView.findViewById(R.id.basic_tab);
		jzTab = (ViewGroup) detailView.findViewById(R.id.jz_tab);
		attachTab = (ViewGroup) detailView.findViewById(R.id.attach_tab);
		currentTab = DEFAULT_TAB;
		showTab(currentTab);
		scrollToggleIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (scrollLayout.getCurrentStatus()) {
					case OPENED:
						scrollLayout.setToClosed();
						scrollToggleIcon.setImageResource(R.mipmap.ic_btn_open);
						break;
					case CLOSED:
						scrollLayout.setToOpen();
						scrollToggleIcon.setImageResource(R.mipmap.ic_btn_close);
						break;
					default:
						break;
				}
			}
		});
		basicTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switchTab(DetailTab.BASIC);
			}
		});
		jzTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switchTab(DetailTab.JZ);
			}
		});
		attachTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switchTab(DetailTab.ATTACH);
			}
		});
	}

	/**
	 * Keeps the widget row just above the panel: bottomMargin is the panel offset minus the back
	 * icon height, for example 1035 - 96 = 939 px when opened. CLOSED keeps the last margin.
	 */
	private void refreshWidgetLoc(ScrollLayout.Status status) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) widgetLayout.getLayoutParams();
		switch (status) {
			case OPENED:
				layoutParams.bottomMargin = maxOffset - DensityUtil.getViewHeight(backIcon);
				break;
			case EXIT:
				layoutParams.bottomMargin = exitOffset - DensityUtil.getViewHeight(backIcon);
				break;
			default:
				break;
		}
		widgetLayout.setLayoutParams(layoutParams);
	}

	/**
	 * Binds the evidence tab. Yes/no buttons and chooser results write into editMission
	 * immediately. Free text is read only when saving, and wylx and wyjl are also read in
	 * isChanged.
	 */
	private void initJzUI() {
		jzPanel = (ViewGroup) detailView.findViewById(R.id.jz_panel);
		jzHeader = jzPanel.findViewById(R.id.jz_header);
		jzArrow = (ImageView) jzPanel.findViewById(R.id.jz_arrow);
		jzBody = jzPanel.findViewById(R.id.jz_body);
		wyjgRow = jzPanel.findViewById(R.id.wyjg_row);
		wyjgYesBtn = jzPanel.findViewById(R.id.wyjg_yes_btn);
		wyjgNoBtn = jzPanel.findViewById(R.id.wyjg_no_btn);
		wyjgDivider = jzPanel.findViewById(R.id.wyjg_divider);
		wylxEdit = (EditText) jzPanel.findViewById(R.id.wylx_edit);
		wyjlEdit = (EditText) jzPanel.findViewById(R.id.wyjl_edit);
		LinearLayout wyrddlRow = (LinearLayout) jzPanel.findViewById(R.id.wyrddl_row);
		wyrddlText = (TextView) jzPanel.findViewById(R.id.wyrddl_text);
		tbyzxYes = (LinearLayout) jzPanel.findViewById(R.id.tbyzx_yes);
		tbyzxNo = (LinearLayout) jzPanel.findViewById(R.id.tbyzx_no);
		sfjzYes = (LinearLayout) jzPanel.findViewById(R.id.sfjz_yes);
		sfjzNo = (LinearLayout) jzPanel.findViewById(R.id.sfjz_no);
		sfjzRow = jzPanel.findViewById(R.id.sfjz_row);
		sfjzDivider = jzPanel.findViewById(R.id.sfjz_divider);
		wjzlxText = (TextView) jzPanel.findViewById(R.id.wjzlx_text);
		wjzlxRow = jzPanel.findViewById(R.id.wjzlx_row);
		wjzlxDivider = jzPanel.findViewById(R.id.wjzlx_divider);
		wybzEdit = (EditText) jzPanel.findViewById(R.id.wybz_edit);
		wybzRow = jzPanel.findViewById(R.id.wybz_row);
		wybzDivider = jzPanel.findViewById(R.id.wybz_divider);
		jzsmEdit = (EditText) jzPanel.findViewById(R.id.jzsm_edit);
		LinearLayout dcbzRow = (LinearLayout) jzPanel.findViewById(R.id.dcbz_row);
		dcbzText = (TextView) jzPanel.findViewById(R.id.dcbz_text);
		bghqsdwmcEdit = (EditText) jzPanel.findViewById(R.id.bghqsdwmc_edit);
		LinearLayout bghqsxzRow = (LinearLayout) jzPanel.findViewById(R.id.bghqsxz_row);
		bghqsxzText = (TextView) jzPanel.findViewById(R.id.bghqsxz_text);
		LinearLayout tbbjRow = (LinearLayout) jzPanel.findViewById(R.id.tbbj_row);
		tbbjText = (TextView) jzPanel.findViewById(R.id.tbbj_text);
		tbbjActionText = (TextView) jzPanel.findViewById(R.id.tbbj_action_text);
		LinearLayout gdHeader = (LinearLayout) jzPanel.findViewById(R.id.gd_header);
		gdArrow = (ImageView) jzPanel.findViewById(R.id.gd_arrow);
		gdBody = jzPanel.findViewById(R.id.gd_body);
		gdlxYes = (LinearLayout) jzPanel.findViewById(R.id.gdlx_yes);
		gdlxNo = (LinearLayout) jzPanel.findViewById(R.id.gdlx_no);
		LinearLayout gdxhbzRow = (LinearLayout) jzPanel.findViewById(R.id.gdxhbz_row);
		gdxhbzText = (TextView) jzPanel.findViewById(R.id.gdxhbz_text);
		LinearLayout czcHeader = (LinearLayout) jzPanel.findViewById(R.id.czc_header);
		czcArrow = (ImageView) jzPanel.findViewById(R.id.czc_arrow);
		czcBody = jzPanel.findViewById(R.id.czc_body);
		LinearLayout czcbzRow = (LinearLayout) jzPanel.findViewById(R.id.czcbz_row);
		czcbzText = (TextView) jzPanel.findViewById(R.id.czcbz_text);
		xxtbkdEdit = (EditText) jzPanel.findViewById(R.id.xxtbkd_edit);
		xxtbkdEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				// keep at most one decimal place
				String input = editable.toString();
				int dotIndex = input.indexOf(".");
				if (dotIndex <= 0) {
					return;
				}
				// Example: typing 3 after "1.2" gives "1.23", with dotIndex 1 and two decimals, so
				// delete(3, 4) removes the 3. Editing inside afterTextChanged calls the watcher
				// again, so a pasted "1.234" loses one digit per call until one decimal remains.
				// No dot, or a leading dot, is left alone.
				if (input.length() - dotIndex - 1 > 1) {
					editable.delete(dotIndex + 2, dotIndex + 3);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
		});
		EditTextUtil.setHintTextSize(jzsmEdit, 13);
		EditTextUtil.setHintTextSize(wybzEdit, 13);
		EditTextUtil.setHintTextSize(bghqsdwmcEdit, 13);
		EditTextUtil.setHintTextSize(xxtbkdEdit, 13);
		// wyjg 1 and 0 go into editMission immediately, mirrored by the button selection;
		// showJzInfo sets the selection back from the record.
		wyjgYesBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				editMission.wyjg = 1;
				wyjgYesBtn.setSelected(true);
				wyjgNoBtn.setSelected(false);
			}
		});
		wyjgNoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				editMission.wyjg = 0;
				wyjgNoBtn.setSelected(true);
				wyjgYesBtn.setSelected(false);
			}
		});
		jzHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (jzBody.getVisibility() == View.VISIBLE) {
					jzArrow.setImageResource(2131166942);
					jzBody.setVisibility(View.GONE);
				} else {
					jzArrow.setImageResource(2131166953);
					jzBody.setVisibility(View.VISIBLE);
				}
			}
		});
		wyrddlRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showWyrddlSelect();
			}
		});
		tbyzxYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {}
		});
		tbyzxNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {}
		});
		sfjzYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				editMission.sfjz = true;
				sfjzYes.setSelected(true);
				sfjzNo.setSelected(false);
			}
		});
		sfjzNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				editMission.sfjz = false;
				sfjzYes.setSelected(false);
				sfjzNo.setSelected(true);
			}
		});
		wjzlxRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showWjzlxSelect();
			}
		});
		dcbzRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDcbzSelect();
			}
		});
		bghqsxzRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showBghqsxzSelect();
			}
		});
		tbbjRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showTbbjSelect();
			}
		});
		tbbjActionText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onTbbjActionClick();
			}
		});
		gdHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (gdBody.getVisibility() == View.VISIBLE) {
					gdArrow.setImageResource(2131166942);
					gdBody.setVisibility(View.GONE);
				} else {
					gdArrow.setImageResource(2131166953);
					gdBody.setVisibility(View.VISIBLE);
				}
			}
		});
		gdlxYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				editMission.gdlx = true;
				gdlxYes.setSelected(true);
				gdlxNo.setSelected(false);
			}
		});
		gdlxNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				editMission.gdlx = false;
				gdlxYes.setSelected(false);
				gdlxNo.setSelected(true);
			}
		});
		gdxhbzRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showGdxhbzSelect();
			}
		});
		czcHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (czcBody.getVisibility() == View.VISIBLE) {
					czcArrow.setImageResource(2131166942);
					czcBody.setVisibility(View.GONE);
				} else {
					czcArrow.setImageResource(2131166953);
					czcBody.setVisibility(View.VISIBLE);
				}
			}
		});
		czcbzRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showCzcbzSelect();
			}
		});
		// Focusing or tapping the wylx and wyjl fields collapses the panel, the same way tbbhEdit
		// does.
		wylxEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					scrollLayout.setToClosed();
				}
			}
		});
		wylxEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				scrollLayout.setToClosed();
			}
		});
		wyjlEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					scrollLayout.setToClosed();
				}
			}
		});
		wyjlEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				scrollLayout.setToClosed();
			}
		});
	}

	/**
	 * Lets the user choose between the two navigation apps; the chosen code goes straight to
	 * intoGuideMap.
	 */
	private void showGuideDialog() {
		ChoiceDialog guideDialog = new ChoiceDialog(mContext);
		guideDialog.setListener(new ChoiceDialog.ChoiceListener() {
			@Override
			public void onTypeSelected(int which) {
				intoGuideMap(which);
			}
		});
		guideDialog.show();
		WindowManager.LayoutParams attributes = guideDialog.getWindow().getAttributes();
		// The dialog width is set to 85% of the display width after show, once its window exists.
		attributes.width = (int) (((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() * 0.85);
		guideDialog.getWindow().setAttributes(attributes);
	}

	/**
	 * Reads the certificate from the assets and verifies it with CertUtil.verifyCert, which fills
	 * keyBuffer. Returns true only when verification passes and the key is non-empty; otherwise a
	 * toast names the failing step.
	 */
	private boolean checkCert() {
		String cert = AssetUtil.readAssetsCert(mContext);
		String message;
		if (TextUtils.isEmpty(cert)) {
			message = "未获取到证书！";
		} else if (!CertUtil.verifyCert(cert, keyBuffer, errorBuffer)) {
			message = "证书验证失败--" + errorBuffer;
		} else {
			if (!TextUtils.isEmpty(keyBuffer.toString())) {
				return true;
			}
			message = "key不合法";
		}
		ToastUtil.showMsg(mContext, message);
		return false;
	}

	/**
	 * Binds the floating buttons above the panel (locate, zoom to record, cloud icon) and places
	 * them for the current scroll status.
	 */
	private void initWidgetUI() {
		widgetLayout = (ViewGroup) detailView.findViewById(R.id.widget_layout);
		zoomToMissionBtn = widgetLayout.findViewById(R.id.zoom_to_mission_btn);
		locateBtn = widgetLayout.findViewById(R.id.locate_btn);
		cloudIcon = (ImageView) widgetLayout.findViewById(R.id.cloud_icon);
		refreshWidgetLoc(scrollLayout.getCurrentStatus());
		locateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				locate(true);
			}
		});
		zoomToMissionBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mission != null) {
					zoomToMission(mission);
				}
			}
		});
		cloudIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A tap with no cloud record, or with a record in state 3 or 4, starts a new
				// request. State 0 toasts that analysis is running. State 1 hides this panel and
				// opens the cloud result detail for this record. Any other state does nothing.
				if (mission.cloudService != null && mission.cloudService.state != 4
						&& mission.cloudService.state != 3) {
					if (mission.cloudService.state == 0) {
						ToastUtil.showMsg(mContext, "正在分析中，请稍后……");
					} else if (mission.cloudService.state == 1) {
						// The display code is copied onto the cloud record before the detail view
						// receives it.
						mission.cloudService.bh = MissionUtil.getDisplayBh(mission);
						hiddenLayout();
						mUiMgr.getCloudServiceDetailMgr().showLayout();
						CloudServiceRoot root = new CloudServiceRoot();
						root.setRequestId(mission.cloudService.requestId);
						root.getCloudServices().add(mission.cloudService);
						mUiMgr.getCloudServiceDetailMgr()
								.setData(root, mission.cloudService, CloudMod.Wy, null, false, false, null, null);
					}
				} else {
					requestCloudQuery(mission);
				}
			}
		});
	}

	/**
	 * Rebuilds the polygon style from the record state (fill also from fillStyle, with a 2 px
	 * outline) and applies it to the record's overlay if one exists.
	 */
	private void refreshMissionStyle() {
		PolygonStyleBuilder polygonBuilder = new PolygonStyleBuilder();
		LineStyleBuilder lineBuilder = new LineStyleBuilder();
		lineBuilder.setWidth(2.0F);
		polygonBuilder.setColor(MissionUtil.getFillColor(mission.state, fillStyle));
		lineBuilder.setColor(MissionUtil.getLineColor(mission.state));
		polygonBuilder.setLineStyle(lineBuilder.buildStyle());
		Polygon polygonOverlay = mission.polygonOverlay;
		if (polygonOverlay != null) {
			polygonOverlay.setStyle(polygonBuilder.buildStyle());
		}
		// a tiny pan forces the map to redraw
		((MainActivity) mContext).getMapView().pan(new MapVec(1e-06, 1e-06), 0.1F);
	}

	/**
	 * Removes the highlight from the current selection's row and restyles its marker in place.
	 * selectedMedia still points at it, and the caller replaces it.
	 */
	private void unselectMedia() {
		MissionMedia media = selectedMedia;
		if (media == null) {
			return;
		}
		media.isSel = false;
		refreshMediaItem(media);
		refreshMediaMarker(selectedMedia, false);
	}

	/**
	 * Highlights viewedMedia in its row and rebuilds its marker with the selected icon.
	 */
	private void selectViewedMedia() {
		MissionMedia media = viewedMedia;
		if (media != null) {
			media.isSel = true;
			refreshMediaItem(media);
			refreshMediaMarker(viewedMedia, true);
		}
	}

	/**
	 * Confirming discards the edits: the change flags are cleared, editMission is dropped, and
	 * exitConfirmed makes the repeated backBtnClick skip the check.
	 */
	private void showExitDialog() {
		final TitleMessageDialog dialog = new TitleMessageDialog(mContext, null, "该图斑信息未保存，是否退出？", 1);
		dialog.setCallback(new TitleMessageDialog.TitleMessageDialogListener() {
			@Override
			public void onPositiveClick(TitleMessageDialog messageDialog) {
				dialog.dismiss();
				mediaChanged = false;
				infoChanged = false;
				editMission = null;
				exitConfirmed = true;
				backBtnClick();
			}

			@Override
			public void onNegativeClick(TitleMessageDialog messageDialog) {
				messageDialog.dismiss();
			}
		});
		dialog.show();
		dialog.setSize(Double.valueOf(0.85), Double.valueOf(0.22));
	}

	/**
	 * Prepares editMission as the row to store: state 1, plus id, isMyTask and task code from
	 * mission. Device-created records are saved with wyjg 0, and their tbbh is written first
	 * through updateTbbh. Runs on the save worker thread after the copy media were promoted.
	 */
	private boolean saveMissionInfo() {
		editMission.state = 1;
		editMission.id = mission.id;
		editMission.isMyTask = mission.isMyTask;
		editMission.taskCode = mission.taskCode;
		if (mission.isMyCreate) {
			editMission.wyjg = 0;
			WyjzDbManager.getInstance(mContext).updateTbbh(tbbhEdit.getText().toString().trim(), editMission.id,
					errorBuffer);
		}
		return WyjzDbManager.getInstance(mContext) != null
				&& WyjzDbManager.getInstance(mContext).saveMissionJz(editMission, errorBuffer);
	}

	/**
	 * Fits the bounds, without animation, into the screen area between the status bar and the top
	 * of the opened panel (screen height minus maxOffset).
	 */
	private void zoomToBound(ArrayList<GeoPoint> list) {
		MapBounds mapBounds = MapUtil.getMapBounds(projection, list);
		ScreenPos topLeft = new ScreenPos(0.0F, DensityUtil.getStatusBarHeight(mContext));
		ScreenPos bottomRight = new ScreenPos(DensityUtil.getScreenWidth(mContext),
				DensityUtil.getScreenHeight(mContext) - maxOffset);
		ScreenBounds bounds = new ScreenBounds(topLeft, bottomRight);
		((MainActivity) mContext).getMapView().moveToFitBounds(mapBounds, bounds, false, 0.0F);
	}

	/**
	 * Sets the zoom, measures how many E6 degrees the area above the panel spans, and builds a box
	 * of that size centred on point, so zoomToBound puts point in the middle of that area.
	 * Example: a span of 20000 by 10000 gives a top-left corner 10000 above and 5000 left of
	 * point, and the mirror for bottom-right.
	 */
	private void zoomToCenter(GeoPoint point, float zoom) {
		((MainActivity) mContext).getMapView().setZoom(zoom, 0.0F);
		ScreenPos topLeft = new ScreenPos(0.0F, DensityUtil.getStatusBarHeight(mContext));
		ScreenPos bottomRight = new ScreenPos(DensityUtil.getScreenWidth(mContext),
				DensityUtil.getScreenHeight(mContext) - maxOffset);
		MapPos topLeftPos = ((MainActivity) mContext).getMapView().screenToMap(topLeft);
		MapPos bottomRightPos = ((MainActivity) mContext).getMapView().screenToMap(bottomRight);
		GeoPoint topLeftPoint = PubDef.MapPos84ToGeoPoint(projection.toWgs84(topLeftPos));
		GeoPoint bottomRightPoint = PubDef.MapPos84ToGeoPoint(projection.toWgs84(bottomRightPos));
		GeoPoint boundTopLeft = new GeoPoint(point.getLatitudeE6()
				+ Math.abs(bottomRightPoint.getLatitudeE6() - topLeftPoint.getLatitudeE6()) / 2,
				point.getLongitudeE6() - Math.abs(bottomRightPoint.getLongitudeE6() - topLeftPoint.getLongitudeE6()) / 2);
		GeoPoint boundBottomRight = new GeoPoint(point.getLatitudeE6()
				- Math.abs(bottomRightPoint.getLatitudeE6() - topLeftPoint.getLatitudeE6()) / 2,
				point.getLongitudeE6() + Math.abs(bottomRightPoint.getLongitudeE6() - topLeftPoint.getLongitudeE6()) / 2);
		ArrayList<GeoPoint> list = new ArrayList<>();
		list.add(boundTopLeft);
		list.add(boundBottomRight);
		zoomToBound(list);
	}

	/**
	 * Routes the results of activities this panel started, but only while the panel is in the
	 * layout stack: 21 camera photo, 22 video, 25 album image, 23 viewer, 24 player. A viewer or
	 * player result flagged isDel deletes that media. Any other viewer or player result, OK or
	 * cancelled, moves the selection to the viewed item.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Log.i("MissionDetailMgr", "onActivityResult: ");
		if (!isLayoutInStack()) {
			return;
		}
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 21) {
				echoDetailAttachPic(intent);
				return;
			}
			if (requestCode == 22) {
				echoDetailAttachVideo(intent);
				return;
			}
			// Requests 23 and 24 fall through to the viewer/player handling below; 25 goes to the
			// album handler, and any other code is ignored.
			if (requestCode != 23 && requestCode != 24) {
				if (requestCode == 25) {
					echoDetailAttachAlbumPic(intent);
				}
				return;
			}
			// The deleted item comes from Common.getDelMedia. Its marker leaves the map, a video's
			// encrypted file is deleted, and the item leaves its list and the copy table. The copy
			// record is then marked changed. Failures are only logged.
			if (intent.getBooleanExtra("isDel", false)) {
				mediaChanged = true;
				MissionMedia delMedia = Common.getDelMedia();
				if (delMedia.type == 1) {
					Marker markerOverlay = delMedia.markerOverlay;
					if (markerOverlay != null) {
						markerSource.remove(markerOverlay);
					}
				}
				// The video path is derived as JCTB_<jcbh>_<index>.mp4 for a deleted video. The
				// delete is attempted whether or not such a file exists.
				if (delMedia.type == 3) {
					FileUtil.deleteFile(SurveyApp.WYJZ_PATH + File.separator + mission.xzqdm + "_" + mission.xzqmc
							+ File.separator + "video" + File.separator + "JCTB_" + delMedia.jcbh + "_" + delMedia.index
							+ ".mp4");
				}
				removeMedia(delMedia.type, delMedia.subType, delMedia);
				if (WyjzDbManager.getInstance(mContext) == null
						|| !WyjzDbManager.getInstance(mContext)
						.deleteCopyMedia(mission.id, delMedia.type, delMedia.subType, delMedia.index, errorBuffer)) {
					Log.e("MissionDetailMgr", errorBuffer.toString());
				}
				if (WyjzDbManager.getInstance(mContext) != null
						&& WyjzDbManager.getInstance(mContext)
						.saveCopyMediaChange(delMedia.jctbid, delMedia.jcbh, true, delMedia.areaCode, errorBuffer)) {
					return;
				}
				Log.e("MissionDetailMgr", "onActivityResult: " + errorBuffer);
				return;
			}
			// Nothing to do when the viewed item is already the selection.
			if (selectedMedia != null && viewedMedia != null && selectedMedia == viewedMedia) {
				return;
			}
		} else {
			// Reads as resultCode != CANCELED || (requestCode != 23 && requestCode != 24), so
			// anything other than a cancelled viewer or player result stops here.
			if (resultCode != Activity.RESULT_CANCELED || requestCode != 23 && requestCode != 24) {
				return;
			}
			if (selectedMedia != null && viewedMedia != null && selectedMedia == viewedMedia) {
				return;
			}
		}
		// Moves the highlight from the previous selection to the viewed item, which becomes
		// selectedMedia.
		unselectMedia();
		selectViewedMedia();
		selectedMedia = viewedMedia;
	}

	/**
	 * Drops a record's working media when leaving: markers and lists are cleared, the three photo
	 * adapters are nulled, and the copy rows are deleted. A database failure is reported, but the
	 * in-memory state is already gone.
	 */
	public void deleteCopyMedias(String missionId) {
		removeMediaMarkers();
		farPhotos.clear();
		nearPhotos.clear();
		featurePhotos.clear();
		scanMedias.clear();
		videos.clear();
		farAdapter = null;
		nearAdapter = null;
		featureAdapter = null;
		if (WyjzDbManager.getInstance(mContext) == null
				|| !WyjzDbManager.getInstance(mContext).deleteCopyMedias(missionId, errorBuffer)) {
			ErrorReporter.report(mContext, "deleteCopyMedias " + errorBuffer);
			Log.e("MissionDetailMgr", errorBuffer.toString());
		}
	}

	/**
	 * The type codes match those passed to ChooseLayout.showChooser: 3 wjzlx, 4 tbbj, 5 gdxhbz, 6 wyrddl, 7
	 * dcbz, 8 czcbz, 9 bghqsxz. The wybz row shows only for "LXJZ". Any other choice hides the row
	 * and clears its text.
	 */
	public void setSelectResult(String value, int type) {
		TextView view;
		switch (type) {
			case 3:
				editMission.wjzlx = value;
				wjzlxText.setText(StringUtil.getString(value, ""));
				if (value.equals("LXJZ")) {
					wybzRow.setVisibility(View.VISIBLE);
					wybzDivider.setVisibility(View.VISIBLE);
					return;
				}
				wybzRow.setVisibility(View.GONE);
				wybzDivider.setVisibility(View.GONE);
				wybzEdit.setText("");
				return;
			case 4:
				editMission.tbbj = value;
				view = tbbjText;
				break;
			case 5:
				editMission.gdxhbz = value;
				view = gdxhbzText;
				break;
			case 6:
				editMission.wyrddl = value;
				view = wyrddlText;
				break;
			case 7:
				editMission.dcbz = value;
				view = dcbzText;
				break;
			case 8:
				editMission.czcbz = value;
				view = czcbzText;
				break;
			case 9:
				editMission.bghqsxz = value;
				view = bghqsxzText;
				break;
			default:
				return;
		}
		view.setText(StringUtil.getString(value, ""));
	}

	/**
	 * Shows the panel, building it on first use. maxOffset and exitOffset are set before initUI
	 * reads them, and a view that is already added is just made visible again.
	 * MainActivity.showMap is called with every flag false, and the soft-input mode is set to 48
	 * while this panel is up.
	 */
	@Override
	protected void addLayout() {
		Log.i("MissionDetailMgr",
				"addLayout: " + DensityUtil.getRealHeight(mContext) + ", " + DensityUtil.getScreenHeight(mContext));
		maxOffset = openedHeight;
		exitOffset = exitHeight;
		// detailView is null on first use and after destroyLayout, so the views and receivers are
		// rebuilt together in both cases.
		if (!ViewUtil.checkViewAdded(mUiContainer, detailView)) {
			if (detailView == null) {
				initUI();
				initBroadcast();
			}
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
			mUiContainer.addView(detailView, params);
		} else {
			detailView.setVisibility(View.VISIBLE);
		}
		((MainActivity) mContext).showMap(false, false, false, false, false, false, false, false, false, false);
		((Activity) mContext).getWindow().setSoftInputMode(48);
	}

	/**
	 * With unsaved changes, a device-created record still in state 0 cannot be left (toast), and
	 * any other record gets the exit dialog; a deleted record or a confirmed exit skips this
	 * check. Otherwise the copy media are dropped, the layout is destroyed, MainActivity shows its
	 * layers again, the soft-input mode goes to 16, and the base class finishes the back action.
	 */
	@Override
	public void backBtnClick() {
		if (!missionDeleted && !exitConfirmed && isChanged()) {
			if (mission.isMyCreate && mission.state == 0) {
				ToastUtil.showMsg(mContext, "请保存或删除新增图斑后退出！");
				return;
			}
			showExitDialog();
			return;
		}
		exitConfirmed = false;
		if (mission != null) {
			deleteCopyMedias(mission.id);
		}
		destroyLayout();
		// showAllLayers ends by nudging the map, which redraws it.
		((MainActivity) mContext).showAllLayers();
		((Activity) mContext).getWindow().setSoftInputMode(16);
		super.backBtnClick();
	}

	/**
	 * Broadcasts mission.state.change with the task and area codes when the state differs from the
	 * one at load. Then it removes the view and map layers, nulls adapters, sources and layers,
	 * and unregisters the receivers. mission must be loaded before this runs.
	 */
	@Override
	public void destroyLayout() {
		if (mission.state != initialState) {
			Intent intent = new Intent("mission.state.change");
			intent.putExtra("taskcode", mission.taskCode);
			intent.putExtra("areacode", mission.xzqdm);
			mContext.sendBroadcast(intent);
		}
		if (detailView != null) {
			mUiContainer.removeView(detailView);
			detailView = null;
			farAdapter = null;
			nearAdapter = null;
			featureAdapter = null;
			scanAdapter = null;
			videoAdapter = null;
			missionDeleted = false;
		}
		if (polygonLayer != null) {
			((MainActivity) mContext).getMapView().getLayers().remove(polygonLayer);
			polygonLayer = null;
			polygonSource = null;
		}
		if (textLayer != null) {
			((MainActivity) mContext).getMapView().getLayers().remove(textLayer);
			textLayer = null;
			textSource = null;
		}
		if (markerLayer != null) {
			((MainActivity) mContext).getMapView().getLayers().remove(markerLayer);
			markerLayer = null;
			markerSource = null;
		}
		unregisterBroadcast();
	}

	/**
	 * Hides without destroying: the view goes GONE, and the three layers come off the map but are
	 * kept. The camera and scroll status are saved for showLayoutFromStack.
	 */
	@Override
	public void hiddenLayout() {
		if (detailView != null) {
			detailView.setVisibility(View.GONE);
		}
		if (textLayer != null) {
			((MainActivity) mContext).getMapView().getLayers().remove(textLayer);
		}
		if (polygonLayer != null) {
			((MainActivity) mContext).getMapView().getLayers().remove(polygonLayer);
		}
		if (markerLayer != null) {
			((MainActivity) mContext).getMapView().getLayers().remove(markerLayer);
		}
		savedFocusPos = ((MainActivity) mContext).getMapView().getFocusPos();
		savedZoom = ((MainActivity) mContext).getMapView().getZoom();
		scrollStatus = scrollLayout.getCurrentStatus();
	}

	/**
	 * Visible means the view exists and is not GONE; the receivers use this to decide between
	 * acting now and deferring.
	 */
	@Override
	protected boolean isVisible() {
		return detailView != null && detailView.getVisibility() == View.VISIBLE;
	}

	/**
	 * When the content height changes, re-applies the stored offsets and snaps the panel and
	 * widgets back to their current status.
	 */
	@Override
	public void onContentLayoutHeightChange(int height) {
		Log.i("haha",
				"onContentLayoutHeightChange: " + DensityUtil.getScreenHeight(mContext) + ", "
				+ DensityUtil.getRealHeight(mContext));
		scrollLayout.setMaxOffset(maxOffset);
		scrollLayout.setExitOffset(exitOffset);
		refreshWidgetLoc(scrollLayout.getCurrentStatus());
		invalidateScrollLayout(scrollLayout.getCurrentStatus());
	}

	/** Opens the stored mission missionId: its info, and a working copy of its media to edit. */
	public void showLayout(String missionId) {
		mission = new Mission();
		// A load failure toasts and returns before anything is shown.
		if (!WyjzDbManager.getInstance(mContext).loadMission(missionId, mission, errorBuffer)) {
			ToastUtil.showMsg(mContext, errorBuffer.toString());
			return;
		}
		// editMission starts as a copy of the evidence fields, so edits leave mission untouched
		// until a save succeeds.
		editMission = new Mission();
		editMission.getJzinfoFromAnother(mission);
		initialState = mission.state;
		// The stored media are copied into the copy tables. Every capture and delete works on
		// those rows until saveJzInfo promotes them, and backBtnClick deletes the copies on exit.
		WyjzDbManager.getInstance(mContext).copyFromMediaToCopy(missionId, errorBuffer);
		// Must come before the fills, because on first use it builds the views and the marker
		// source they write into.
		showLayout();
		showBasicInfo(mission);
		showJzInfo(mission);
		updateJctbAttachInfo(mission);
	}

	/**
	 * After the base bookkeeping, adds the view and repeats the showMap call with every flag
	 * false.
	 */
	@Override
	public void showLayout() {
		super.showLayout();
		addLayout();
		((MainActivity) mContext).showMap(false, false, false, false, false, false, false, false, false, false);
	}

	/**
	 * Runs when this panel returns to the top of the stack. If the task or record was deleted in
	 * the meantime, it backs out and clears both flags. Otherwise it shows a pending cloud result,
	 * re-adds the view and layers, and restores the camera, the scroll status and any pending GPS
	 * refresh.
	 */
	@Override
	public void showLayoutFromStack() {
		if (!taskDeleted && !missionSourceDeleted) {
			if (cloudResultPending) {
				refreshCloudService();
				ToastUtil.showMsg(mContext, "云查询分析已完成，可进行查看");
				cloudResultPending = false;
			}
			addLayout();
			// Each layer is removed before being added back, so it appears once and in polygon,
			// text, marker order.
			if (textLayer != null) {
				((MainActivity) mContext).getMapView().getLayers().remove(textLayer);
			}
			if (polygonLayer != null) {
				((MainActivity) mContext).getMapView().getLayers().remove(polygonLayer);
			}
			if (markerLayer != null) {
				((MainActivity) mContext).getMapView().getLayers().remove(markerLayer);
			}
			if (polygonLayer != null) {
				((MainActivity) mContext).getMapView().getLayers().add(polygonLayer);
			}
			if (textLayer != null) {
				((MainActivity) mContext).getMapView().getLayers().add(textLayer);
			}
			if (markerLayer != null) {
				((MainActivity) mContext).getMapView().getLayers().add(markerLayer);
			}
			// savedFocusPos stays null until hiddenLayout has run once; until then the camera is
			// left alone.
			if (savedFocusPos != null) {
				((MainActivity) mContext).getMapView().setFocusPos(savedFocusPos, 0.0F);
				((MainActivity) mContext).getMapView().setZoom(savedZoom, 0.0F);
			}
			if (scrollLayout != null) {
				invalidateScrollLayout(scrollStatus);
			}
			if (gpsPending) {
				GpsUtils.refreshSatellite(gpsIcon, gpsCountText);
				gpsPending = false;
			}
			return;
		}
		Log.i("MissionDetailMgr", "showLayoutFromStack: mission source del handle");
		backBtnClick();
		missionSourceDeleted = false;
		taskDeleted = false;
	}

	/**
	 * Refreshes the satellite icon and count at once when visible; otherwise gpsPending leaves the
	 * refresh to showLayoutFromStack.
	 */
	private class GpsCountReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			gpsPending = true;
			if (isVisible()) {
				GpsUtils.refreshSatellite(gpsIcon, gpsCountText);
				gpsPending = false;
			}
		}
	}

	/**
	 * Reacts only when the broadcast id list contains this record's cloud id. When visible, it
	 * reloads the record and toasts for state 1 (done) or state 3 (no result); otherwise
	 * cloudResultPending defers the reload.
	 */
	private class CloudResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ArrayList<String> ids = intent.getStringArrayListExtra("ids");
			if (ids != null && mission != null && mission.cloudService != null
					&& mission.cloudService.id != null && ids.contains(mission.cloudService.id)) {
				cloudResultPending = true;
				if (isVisible()) {
					refreshCloudService();
					if (mission.cloudService.state == 1) {
						ToastUtil.showMsg(mContext, "云查询分析已完成，可进行查看");
					}
					if (mission.cloudService.state == 3) {
						ToastUtil.showMsg(mContext, "该区域没有云查询结果");
					}
					cloudResultPending = false;
				}
			}
		}
	}

	/**
	 * Leaves the panel when the deleted task is this record's task. If the panel is hidden,
	 * taskDeleted makes showLayoutFromStack leave instead.
	 */
	private class TaskDelReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String taskCode = intent.getStringExtra("taskcode");
			if (mission != null && mission.taskCode != null && taskCode != null
					&& mission.taskCode.equals(taskCode)) {
				taskDeleted = true;
				if (isVisible()) {
					backBtnClick();
					taskDeleted = false;
				}
			}
		}
	}

	/**
	 * Same pattern as TaskDelReceiver, for a list of deleted record ids that contains this
	 * record's id.
	 */
	private class MissionDelReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("MissionDetailMgr", "onReceive: mission source del");
			List<String> missionIds = intent.getStringArrayListExtra("missionIds");
			if (missionIds != null && mission != null && mission.id != null
					&& missionIds.contains(mission.id)) {
				missionSourceDeleted = true;
				if (isVisible()) {
					Log.i("MissionDetailMgr", "onReceive: mission source del handle");
					backBtnClick();
					missionSourceDeleted = false;
				}
			}
		}
	}

	/**
	 * The three main tabs; showTab maps each one to its panel.
	 */
	private enum DetailTab {
		BASIC,
		JZ,
		ATTACH
	}
}
